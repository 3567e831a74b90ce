/*
 * Applies a batch of document view changes to an open RW document instance. processRequest finds
 * the instance by message ID and parses the docViewManipulationsXML parameter into
 * DocViewManipulationUnit objects with the inner SAX handler. It then walks the units in order,
 * calling the manipulator to add, remove or edit a view by each unit's method code, and makes a
 * unit's index the current view when the unit is flagged current. All changes are committed by one
 * applyChanges call after the loop. XML errors become malformed-request exceptions, while a
 * WebObjectsException is logged as a warning and wrapped.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.utils.xml.XMLSupportRuntimeException;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWManipulation;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * This task saves document views of a RW document.
 *
 */
public class SaveRWDocumentViewsTask 
    extends AbstractAppTask {

    /**
     * Class name passed to the logger when processRequest records a failure.
     */
    private static final String CLASS_NAME = 
        "com.ralrerix.web.app.tasks.SaveRWDocumentViewsTask";

    private static final String PARAM_NAME_DOCUMENT_VIEW_MANIPULATIONS_XML = 
        "docViewManipulationsXML";
    private static final String PARAM_DESC_DOCUMENT_VIEW_MANIPULATIONS_XML = 
        "XML for the manipulations of the document views.";
    
    private TaskParameterMetadata docViewManipulationsXMLParam;

    /**
     * Initializes the parameter metadata.
     */
    public SaveRWDocumentViewsTask() {

        super("This task saves document views of a RW document.");

        // Add the parameters for this task
        addSessionStateParam(false, null);
        // The message ID is required; it selects the RW instance whose views are changed.
        addMessageIDParam(true, null);
        
        docViewManipulationsXMLParam = addParameterMetadata(
            PARAM_NAME_DOCUMENT_VIEW_MANIPULATIONS_XML, 
            PARAM_DESC_DOCUMENT_VIEW_MANIPULATIONS_XML, true, null, 
                "xml", null);

    }

    /*
     * (non-Javadoc)
     * @see com.ralrerix.web.tasks.Task#processRequest(com.ralrerix.web.tasks.TaskRequestContext, com.ralrerix.web.tasks.TaskOutput)
     */
    @Override
    public void processRequest(TaskRequestContext context, TaskOutput output)
            throws TaskException {
        // The outer try covers everything through applyChanges, so a WebObjectsException from the
        // lookup, any manipulation or the commit is logged with the same message and wrapped.
        try {
            RequestKeys requestKeys = context.getRequestKeys();

            checkForRequiredParameters(requestKeys);

            WebIServerSession webIServerSession = context
                    .getWebIServerSession("sessionState",
                                          null);
            // A missing session is reported as a malformed request rather than as an internal
            // error.
            if (webIServerSession == null) {
                throw new TaskRequestMalformedException(
                        "Unable to obtain I-Server session for task.");
            }
            
            RWInstance rwInstance = webIServerSession.getFactory().getRWSource().getInstance(
                msgIDParam.getValue(requestKeys));
            
            String docViewManipulationsXML = 
                docViewManipulationsXMLParam.getValue(requestKeys);
            
            DocViewManipulationsParser parser = new DocViewManipulationsParser(
                docViewManipulationsXML);
            
            // Any parse failure is reported as a malformed request carrying only the exception's
            // message, and the instance has not been changed at that point.
            try {
                parser.parse();
            } catch (Exception e) {
                throw new TaskRequestMalformedException(e.getMessage());
            }
            
            // Units come back in the order of their mu elements; the list is null if the XML had
            // no mus element.
            List docViewManipulationUnits = parser.getManipulationUnits();
            
            RWManipulation rwManipulator = rwInstance.getRWManipulator();
            
            // Units are passed to the manipulator in the order they appeared in the XML.
            for (int i = 0; i < docViewManipulationUnits.size(); i++) {
                DocViewManipulationUnit docViewManipulationUnit = 
                    (DocViewManipulationUnit)docViewManipulationUnits.get(i);
                // Example: mtp 119 with n "Tablet", srx 1024, sry 768 and idx 2 calls
                // addDocumentView with those values; mtp 120 with idx 2 calls removeDocumentView
                // with only the index; mtp 122 calls editDocumentView with the same arguments as
                // an add.
                switch (docViewManipulationUnit.getManipulationMethod()) {
                case 119: // add view
                    rwManipulator.addDocumentView(
                        docViewManipulationUnit.getName(), 
                        docViewManipulationUnit.getResolutionX(), 
                        docViewManipulationUnit.getResolutionY(), 
                        docViewManipulationUnit.getDensity(), 
                        docViewManipulationUnit.getOrientation(), 
                        docViewManipulationUnit.getIndex(), 
                        false);
                    break;
                case 120: // remove view
                    rwManipulator.removeDocumentView(
                        docViewManipulationUnit.getIndex(), 
                        false);
                    break;
                case 122: // edit view
                    rwManipulator.editDocumentView(
                        docViewManipulationUnit.getName(), 
                        docViewManipulationUnit.getResolutionX(), 
                        docViewManipulationUnit.getResolutionY(), 
                        docViewManipulationUnit.getDensity(), 
                        docViewManipulationUnit.getOrientation(), 
                        docViewManipulationUnit.getIndex(), 
                        false);
                    break;
                // Unknown method codes change nothing here, but the current-view check below still
                // runs for them.
                default:
                    break;
                }
                
                // Checked after the switch for every unit, so a unit can both change a view and
                // make it current, or only set the current view.
                if (docViewManipulationUnit.isCurrentView()) {
                    rwManipulator.setCurrentDocumentView(
                        docViewManipulationUnit.getIndex(), 
                        false);
                }
            }
            
            // A single commit after all units have been passed to the manipulator.
            rwManipulator.applyChanges();
            
        } catch (WebObjectsException e) {
            // The same message is logged for any WebObjectsException in the try block, not only
            // for the instance lookup.
            Log.logger
                    .logp(
                          Level.WARNING,
                          CLASS_NAME,
                          "processRequest",
                          "Get RW instance failed.", e);
            throw new TaskInternalException(e);
        }
    }
    
    /**
     * Holds the raw XML and collects one unit per mu element; units stays null until a mus start
     * tag is seen.
     */
    private class DocViewManipulationsParser {
        private String manipulationsXML;
        private List<DocViewManipulationUnit> units;
        
        /**
         * Tag and attribute names of the expected XML: a mus element containing mu elements, each
         * carrying the attributes below.
         */
        private static final String TAG_MANIPULATION_UNITS = "mus";
        private static final String TAG_MANIPULATION_UNIT = "mu";
        private static final String ATT_MANIPULATION_METHOD = "mtp";
        private static final String ATT_NAME = "n";
        private static final String ATT_RESOLUTION_X = "srx";
        private static final String ATT_RESOLUTION_Y = "sry";
        private static final String ATT_DENSITY = "sd";
        private static final String ATT_ORIENTATION = "ori";
        private static final String ATT_INDEX = "idx";
        private static final String ATT_IS_CURRENT_VIEW = "icv";
        
        public DocViewManipulationsParser(String manipulationsXML) {
            this.manipulationsXML = manipulationsXML;
        }
        
        List<DocViewManipulationUnit> getManipulationUnits() {
            return units;
        }
        
        /**
         * Parses synchronously and fills units, so it must run before getManipulationUnits; SAX
         * and XML support exceptions propagate to the caller.
         */
        public void parse() throws XMLSupportRuntimeException, SAXException {
            SAXSupport.getInstance().parse(manipulationsXML,
                                           new DocViewManipulationsHandler());
        }

        private class DocViewManipulationsHandler extends AbstractHandler {
            /**
             * Only start tags matter here. The mus tag creates the list once, so several mus
             * elements feed one list, and each mu element must come after a mus start tag because
             * it adds to that list.
             */
            @Override
            protected void doStartElement(String uri, String name, String qName,
                          AttributesXt attributes)
            throws SAXSupportException {
                if (TAG_MANIPULATION_UNITS.equals(name)) {
                    if (units == null) {
                        units = new ArrayList<>();
                    }
                } else if (TAG_MANIPULATION_UNIT.equals(name)) {
                    DocViewManipulationUnit unit = new DocViewManipulationUnit();
                    // mtp and idx are read with no default, unlike the other attributes, which
                    // fall back to null, 0 or false when missing.
                    unit.setManipulationMethod(attributes.getIntValue(ATT_MANIPULATION_METHOD));
                    unit.setName(attributes.getStrValue(ATT_NAME, null));
                    unit.setResolutionX(attributes.getIntValue(ATT_RESOLUTION_X, 0));
                    unit.setResolutionY(attributes.getIntValue(ATT_RESOLUTION_Y, 0));
                    unit.setDensity(attributes.getIntValue(ATT_DENSITY, 0));
                    unit.setOrientation(attributes.getIntValue(ATT_ORIENTATION, 0));
                    unit.setIndex(attributes.getIntValue(ATT_INDEX));
                    unit.setCurrentView(attributes.getBoolValue(ATT_IS_CURRENT_VIEW, false));
                    
                    units.add(unit);
                }
            }

            @Override
            protected void doEndElement(String uri, String name, String qName) throws Exception {
            }
        }
    }
    
    /**
     * Plain value holder for one mu element; its fields keep Java defaults until the handler sets
     * them.
     */
    private class DocViewManipulationUnit {
        private int manipulationMethod;
        private String name;
        private int resolutionX;
        private int resolutionY;
        private int density;
        private int orientation;
        private int index;
        private boolean isCurrentView;
        
        int getManipulationMethod() {
            return manipulationMethod;
        }
        
        void setManipulationMethod(int manipulationMethod) {
            this.manipulationMethod = manipulationMethod;
        }
        
        String getName() {
            return name;
        }
        
        void setName(String name) {
            this.name = name;
        }
        
        int getResolutionX() {
            return resolutionX;
        }
        
        void setResolutionX(int resolutionX) {
            this.resolutionX = resolutionX;
        }
        
        int getResolutionY() {
            return resolutionY;
        }
        
        void setResolutionY(int resolutionY) {
            this.resolutionY = resolutionY;
        }
        
        int getDensity() {
            return density;
        }
        
        void setDensity(int density) {
            this.density = density;
        }
        
        int getOrientation() {
            return orientation;
        }
        
        void setOrientation(int orientation) {
            this.orientation = orientation;
        }
        
        int getIndex() {
            return index;
        }
        
        void setIndex(int index) {
            this.index = index;
        }
        
        boolean isCurrentView() {
            return isCurrentView;
        }
        
        void setCurrentView(boolean isCurrentView) {
            this.isCurrentView = isCurrentView;
        }
    }
}
