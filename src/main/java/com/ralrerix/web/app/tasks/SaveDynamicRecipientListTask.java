/*
 * Saves a dynamic recipient list from request parameters. It loads the list by object ID and
 * populates it, or creates a new one when no ID is given. It then sets the name, resets some
 * optional mappings and fills the mappings from the drlXml parameter through the inner SAX handler
 * before saving. The handler writes into the same list object it is given, so the list that
 * parsing returns is the one that gets saved. A save failure whose error code matches the
 * name-exists code is rethrown as a task exception with a short message, and any other save
 * failure passes through unchanged.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.objects.WebContactsSource;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebSubscriptionDynamicRecipientList;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskParameterMetadata;

import org.xml.sax.Attributes;

/**
 * Task to save a DRL object.
 *
 */
public class SaveDynamicRecipientListTask 
    extends AbstractDynamicRecipientListsTask {

    /**
     * Compared with the error code of a failed save; on a match the caller gets the message "Name
     * already exists." instead of the original exception.
     */
    private static final int ERROR_CODE_NAME_EXISTS = -2147072521;
    
    private static final String PARAM_NAME_DRL_NAME = "name";
    private static final String PARAM_NAME_DRL_XML = "drlXml";
   
    /**
     * Metadata handles kept so doProcessRequest can read the name and mapping XML values from the
     * request keys.
     */
    private TaskParameterMetadata nameParam;
    private TaskParameterMetadata drlXmlParam;
    

    /**
     * Intializes the parameter metadata.
     */
    public SaveDynamicRecipientListTask() {
        
        super("This task saves a Dynamic Recipient List object.");
        
        // If no object id is set we creates a new DRL object 
        // otherwise we use it to load a DRL object.
        addObjectIDParam(false, null);
        nameParam = addParameterMetadata(PARAM_NAME_DRL_NAME, 
                "The name of the Dynamic Recipient List object", true, null);
        
        // The mapping XML is registered with the type "xml"; the element layout it must follow is
        // whatever DRLMappingParser reads.
        drlXmlParam = addParameterMetadata(PARAM_NAME_DRL_XML, 
            "The mapping field xml of the Dynamic Recipient List object", 
                true, null, "xml", null);
        
    }


    
    /*
     (non-Javadoc)
     * @see com.ralrerix.web.app.tasks.AbstractDynamicRecipientListsTask#doProcessRequest(com.ralrerix.web.beans.RequestKeys, com.ralrerix.web.objects.WebIServerSession)
     */
    @Override
    protected Block doProcessRequest(RequestKeys reqKeys, 
        WebIServerSession session) throws WebObjectsException, TaskException {
       
        // An empty or missing object ID selects the create path below instead of loading an
        // existing list.
        String objectId = objectIDParam.getValue(reqKeys);
        String name = nameParam.getValue(reqKeys);
        String drlXml = drlXmlParam.getValue(reqKeys);
        
        WebContactsSource cs = getContactsSource(session);
        
        // Load or create the dynamic recipient list object
        WebSubscriptionDynamicRecipientList drl = null;
        // Example: objectId "ABC" loads that list and populates it, so the save carries its loaded
        // data along with the changes below; objectId "" or null creates a fresh object. Both
        // paths pass the same type code 32 and cast the result.
        if (StringUtils.isNotEmpty(objectId)) {
            drl = (WebSubscriptionDynamicRecipientList) cs.getContact(objectId, 
                    32);
            
            // Load all the information
            drl.populate();
            
        } else {
            drl = (WebSubscriptionDynamicRecipientList) cs.getNewObject(
                    32);
        }
        
        // Name
        drl.setName(name);
        
        // Parse the mapping fields
        clearOptionalMappings(drl);
        // Clearing runs before parsing, so for a loaded list the cleared mappings end up null
        // unless the XML supplies them again; device, linked user and physical address are not
        // cleared and keep their loaded values when the XML omits them.
        DRLMappingParser parser = new DRLMappingParser(session.getFactory(), drl);
        // Parsing returns the same object that was passed to the parser, so drl still refers to
        // the list loaded or created above.
        drl = parser.parseMappingFields(drlXml);
      
        try {
            drl.save();
        } catch (WebObjectsException e) {
            
            // change the error message
            if (ERROR_CODE_NAME_EXISTS == e.getErrorCode()) {
                // Keeps the original error code but replaces the message.
                throw new TaskInternalException(e.getErrorCode(),
                        "Name already exists.");
            } else {
                // Any other error code propagates as the original WebObjectsException.
                throw e;
            }
        }
        
        // No output block is produced for this task.
        return null;
    }

    /**
     * Sets the recipient name, notification address, notification device and personalization
     * mappings to null.
     */
    private void clearOptionalMappings(
            WebSubscriptionDynamicRecipientList drl) {
        
        // no name
        drl.setMappingRecipientName(null);
        
        // no email
        drl.setMappingNotificationAddress(null);
        
        // no device
        drl.setMappingNotificationDevice(null);
        
        // No personalization
        drl.setMappingPersonalization(null);
        
    }



    /**
     * This class reads in the mapping fields information.
     */
    private class DRLMappingParser extends AbstractHandler {

        private WebObjectsFactory factory;
        /**
         * The list being filled; every mapping the handler finds is set on this object, and
         * parseMappingFields returns it as is.
         */
        private WebSubscriptionDynamicRecipientList curDrl;
        /**
         * Taken once from the factory in the constructor and used to look up the project and
         * content objects named by the drl element.
         */
        private WebObjectSource wos;
       
        /**
         * Constructor.
         * @param factory Web objects factory
         * @param curDrl The current drl
         */
        public DRLMappingParser(WebObjectsFactory factory, 
                WebSubscriptionDynamicRecipientList curDrl) {
            
            this.factory = factory;
            this.curDrl = curDrl;
            wos = factory.getObjectSource();
        }
                
        /**
         * Parses the mapping fields
         * @param mappingFieldsXml The mapping fields xml
         * @return The updated web subscription drl
         * @throws WebObjectsException When an error occurs.
         */
        public WebSubscriptionDynamicRecipientList parseMappingFields(
                String mappingFieldsXml) throws WebObjectsException {
            
            try {
                // Any exception from parsing, including malformed XML or a failed lookup inside
                // doStartElement, is wrapped in a WebObjectsException, so the caller sees one
                // exception type.
                SAXSupport.getInstance().parse(mappingFieldsXml, this);
            } catch (Exception e) {
                throw new WebObjectsException(e);
            }
           
            return curDrl;
        }
        
        
        /*
         (non-Javadoc)
         * @see com.ralrerix.utils.xml.AbstractHandler#doEndElement(java.lang.String, java.lang.String, java.lang.String)
         */
        @Override
        protected void doEndElement(String uri, String localName, String qName)
                throws Exception {
        }

        /*
         (non-Javadoc)
         * @see com.ralrerix.utils.xml.AbstractHandler#doStartElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
         */
        @Override
        protected void doStartElement(String uri, String localName,
                String qName, Attributes attributes) throws Exception {

            // The drl element carries the pid and cntid attributes naming the mapping project and
            // content objects; each is looked up through the object source with its own type code,
            // 32 and 3, and set on the list.
            if ("drl".equals(localName)) {
                
                // Mapping project
                String projectId = attributes.getValue("pid");
                WebObjectInfo projectObject = wos.getObject(projectId,  
                    32);
                curDrl.setMappingProject(projectObject);
                
                // Mapping content
                String contentId = attributes.getValue("cntid");
                WebObjectInfo contentObject = wos.getObject(contentId,  
                    3);
                curDrl.setMappingContent(contentObject); 
               
            } else if (depth == 3) { // mapping field xml is nested under drl
                
                // Any element at depth 3 other than drl is read as a mapping field built from its
                // attr_id and form_id attributes. The field is created before the tag name is
                // checked, so an unrecognized tag at that depth builds a field that is never set.
                // Example: an rn element with attr_id "A" and form_id "F" becomes the recipient
                // name mapping.
                WebSubscriptionDynamicRecipientList.MappingField mappingField = curDrl.newMappingField(
                        attributes.getValue("attr_id"),
                        attributes.getValue("form_id"));
                
                if ("dev".equals(localName)) { // Device 
                    curDrl.setMappingDevice(mappingField);
                } else if ("uid".equals(localName)) { // Linked User 
                    curDrl.setMappingLinkedUser(mappingField);
                } else if ("phyaddr".equals(localName)) { // Physical Address 
                    curDrl.setMappingPhysicalAddress(mappingField);
                } else if ("pa".equals(localName)) { // Personalization 
                    curDrl.setMappingPersonalization(mappingField);
                } else if ("rn".equals(localName)) { // Recipient Name 
                    curDrl.setMappingRecipientName(mappingField);
                } else if ("na".equals(localName)) { // Notification Address
                    curDrl.setMappingNotificationAddress(mappingField);
                } else if ("nd".equals(localName)) { // Notification Device
                    curDrl.setMappingNotificationDevice(mappingField);
                }
                
            }
            
        } // doStartElement
    }
}
