/*
 * A document message tied to an RW instance. Its constructors either set a request type or bind an
 * instance. getRWInstance casts the result-set instance, with FINE-level entry and return logging,
 * and populate copies the contents of the instance's own message into this one. Extended
 * parameters are read by ExtParamHandler, which builds export settings from the "ef" attribute of
 * "export_options".
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWMessage;

import org.xml.sax.Attributes;

class RWMessageImpl extends AbstractDocumentMessageImpl implements RWMessage {
    private static final String CLASSNAME = "com.ralrerix.web.objects.RWMessageImpl";

    /**
     * Stays null until an export_options element with a non-empty ef has been parsed.
     */
    RWExportSettingsImpl exportSettings = null;


    RWMessageImpl(WebObjectsFactory factory, int requestType) {
        super(factory);
        super.setRequestType(requestType);
    }

    RWMessageImpl(WebObjectsFactory factory, String mId, int requestType) {
        super(factory, mId);
        super.setRequestType(requestType);
    }

    RWMessageImpl(WebObjectsFactory factory, String mId, RWInstance instance) {
        super(factory, mId, instance);
    }


    RWExportSettingsImpl getExportSettings() {
        return exportSettings;
    }

    void handleExtendableParams(SAXSupport parser, Attributes attributes) {
        new ExtParamHandler(parser);
    }

    void setStateID(int stateID) {
        // Sets both the local state id and the server state id, so the two stay equal.
        this.stateID = stateID;
        setServerStateID(stateID);
    }

    public RWInstance getRWInstance() throws WebObjectsException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getRWInstance", "ENTRY");
        }
        RWInstance ret = null;
        try {
            ret = (RWInstance)super.getResultSetInstance();
        } finally {
            // The finally block logs RETURN even when the lookup or cast throws; in that case ret
            // is still null.
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "getRWInstance", "RETURN", ret);
            }
        }
        return ret;
    }

    /**
     * Populates this message by copying the contents of the message
     * obtained from its RWInstance.
     */
    public void populate() throws WebObjectsException {


        RWInstance instance = getRWInstance();
        // Contents are copied from the message the bound instance returns, so the instance must be
        // reachable through getRWInstance.
        RWMessageImpl clone = (RWMessageImpl)instance.getMessage(true);
        super.copyContents(clone);

    }

    /**
     * Private handler that streams in the extended params
     * for a RWMessage.
     *
     * The "export_options" element carries the export format,
     * from which the export settings are created.
     */
    private class ExtParamHandler extends AbstractHandler {

        ExtParamHandler(SAXSupport parser) {
            super(parser);
        }

        protected void doStartElement(String namespaceURI, String localName,
                String qName, AttributesXt attributes) throws Exception {
            if ("export_options".equals(localName))  {
                // If ef is missing or empty, no settings are created and exportSettings keeps
                // whatever value it already had.
                int exportFormatType = 2;
                String exportFormatStr = attributes.getValue("ef");
                if (exportFormatStr != null && exportFormatStr.length() > 0) {
                    // A non-numeric ef makes parseInt throw NumberFormatException.
                    exportFormatType = Integer.parseInt(exportFormatStr);
                    //now we know the export format type, we can create the export settings
                    //based on the export format type.
                    exportSettings = com.ralrerix.web.objects.RWExportSettingsFactory.getInstance()
                       .createNewExportSettingsByExportFormat(exportFormatType, factory.getIServerSession(), getRWInstance());
                    // The new settings then read their own parameters from the same export_options
                    // attributes and parser.
                    exportSettings.handleExtendableParameters(parser, attributes);
                }
            }
        }

        protected void doEndElement(String namespaceURI, String localName,
                String qName) throws Exception {

        }

    }

}
