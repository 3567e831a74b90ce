/*
 * Gets the exported binary form of an RW instance from the document server. getData first checks
 * dataCache under the current export format, then calls populateDataCache. That method sends the
 * session ID, message ID, format, state ID and an XML extendable parameter to GetExportFormatData.
 * sendData sends the same parameters to SendBinaryData, which streams the result to a content
 * consumer. The format set through setFormatType decides which cache key, export format and
 * format-specific options are used.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.utils.xml.XMLBuilderException;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.webapi.IContentConsumer;
import com.ralrerix.webapi.IDSSXMLDocumentServer;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper for exporting an RW instance.
 * 
 * 
 */
/* default */class RWExportHelperImpl {

    private RWInstanceImpl       ownerInst;

    private static final String CLASSNAME = "com.ralrerix.web.objects.RWExportHelperImpl";

    private WebObjectsFactory   factory;

    private int                 exportFormat;

    private Map <Integer, byte[]>          dataCache = new HashMap <Integer, byte[]>();

    /* default */RWExportHelperImpl(WebObjectsFactory factory, RWInstanceImpl inst) {

        this.factory = factory;

        this.ownerInst = inst;
    }

    /* default */void flushData() {
        try {
            // Only the entries for formats 2 and 1 are removed; other keys stay.
            dataCache.remove(2);
            dataCache.remove(1);
        } catch (RuntimeException ex) {
        }
    }

    public byte[] getData() throws WebObjectsException {
        // The key is the current exportFormat, so calling setFormatType before getData picks a
        // different entry.
        byte[] data = dataCache.get(exportFormat);

        if (data == null) {
            data = populateDataCache();
        }

        return data;
    }

    public int getFormatType() {

        return exportFormat;
    }

    public void setFormatType(int formatType) {

        exportFormat = formatType;
    }

    private String getExtParams() {
        WebXMLBuilder b = new WebXMLBuilder();
        b.addChild("extendable_parameter");

        // Settings are requested with true; if null comes back, buildExportExtParam writes no
        // settings.
        buildExportExtParam(ownerInst.getExportSettingsImpl(true), factory, exportFormat, b);

        b.closeElement();
        return b.getBuffer().toString();
    }

    /**
     * Writes the export options of the extendable parameter.
     * @param exportSettings - may be null, then no settings are written
     * @param factory
     * @param exportFormat
     * @param b
     */
    /* default */static void buildExportExtParam(RWExportSettingsImpl exportSettings,
                                                 WebObjectsFactory factory,
                                                 int exportFormat,
                                                 XMLBuilder b) {
    	((WebIServerSessionImpl)factory.getIServerSession()).addWebServerExtParam(b);

        b.addChild("export_options")
         .addAttribute("ef", exportFormat);
        try {
            // Both values come from the system default preferences, with "0" when unset. A failure
            // is logged as a warning and the rest of export_options is still written, but if sio
            // fails, gle is skipped.
            b.addAttribute("sio", PreferencesMgr.getInstance().getSysDefaultPreferences().getValue("subtotalInOutlineMode", "0"));
            b.addAttribute("gle", PreferencesMgr.getInstance().getSysDefaultPreferences().getValue("enableGridline", "0"));
         }
         catch (XMLBuilderException e) {
            Log.logger.log(Level.WARNING, e.getMessage());            	 
        } catch (PreferencesException e) {
            Log.logger.log(Level.WARNING, e.getMessage());            	 
		}
         
        if (exportFormat == 1) {

            // The oe attribute is added only for format 1.
            b.addBoolAttribute("oe", WebUtils.isExportOfficeEnabledForUser(factory.getIServerSession()));
        }

        if (exportSettings != null) {

            exportSettings.buildExtParam(b);
        }

        WebReportPDFExportSettingsImpl.addClientTimeSettings(factory, b);

        b.closeElements("export_options", true);
    }

    private byte[] populateDataCache() throws WebObjectsException {

        byte[][] result = null;

        IntWrapper errCode = new IntWrapper();

        // The extendable parameter is rebuilt on every fetch, so current settings and preferences
        // apply each time.
        IDSSXMLDocumentServer svrObj = WebUtils.getDocumentServer();

        String extendableParams = getExtParams();

        try {
            result = svrObj.GetExportFormatData(factory.getIServerSession().getSessionID(),
                                                ownerInst.getMessageID(),
                                                exportFormat,
                                                ownerInst.getStateID(),
                                                extendableParams,
                                                errCode);

            // Element 0 is the exported content; element 1, when non-null, is an export cache ID
            // stored on the owning instance.
            byte[] object = result[0];

            byte[] exportCacheID = result[1];

            if (exportCacheID != null) {

                ownerInst.setExportCacheID(exportCacheID);
            }

            return object;

        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);

        }
    }
    
    void sendData(IContentConsumer consumer) throws WebObjectsException {
        IDSSXMLDocumentServer svrObj = WebUtils.getDocumentServer();

        String extendableParams = getExtParams();

        try {
            svrObj.SendBinaryData(factory.getIServerSession().getSessionID(), ownerInst.getMessageID(), exportFormat, ownerInst.getStateID(),
                    extendableParams, consumer);
        } catch (MSTRWebAPIException e) {
            // A WebObjectsException carried as the cause is rethrown as is, so callers see the
            // original error; other API failures are wrapped.
            Throwable t = e.getCause();
            if (t != null && t instanceof WebObjectsException) {
                throw (WebObjectsException)t;
            }
            throw new WebObjectsException(e);
        }
    }
}
