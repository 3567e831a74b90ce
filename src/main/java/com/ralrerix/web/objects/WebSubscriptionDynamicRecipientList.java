/*
 * Contract for a recipient list that is both a contact and an editable object. It holds a mapping
 * project and mapping content, plus one mapping field for each of physical address, linked user,
 * device, recipient name, notification address, notification device and personalization. Each
 * mapping field is a pair of attribute ID and attribute form ID, built with newMappingField.
 * getSubscriptions lists the related subscriptions and may throw WebObjectsException.
 */
package com.ralrerix.web.objects;

public interface WebSubscriptionDynamicRecipientList extends WebSubscriptionContact, EditableObject {

    public MappingField newMappingField(String attributeId, String attributeFormId);
    
    public WebObjectInfo getMappingProject();
    
    public void setMappingProject(WebObjectInfo mappingInfo);

    public WebObjectInfo getMappingContent();
    
    public void setMappingContent(WebObjectInfo mappingInfo);

    public MappingField getMappingPhysicalAddress();
    public void setMappingPhysicalAddress(MappingField mappingField);
    
    public MappingField getMappingLinkedUser();
    public void setMappingLinkedUser(MappingField mappingField);
    
    public MappingField getMappingDevice();
    public void setMappingDevice(MappingField mappingField);
    
    public MappingField getMappingRecipientName();
    public void setMappingRecipientName(MappingField mappingField);
    
    public MappingField getMappingNotificationAddress();
    public void setMappingNotificationAddress(MappingField mappingField);
    
    public MappingField getMappingNotificationDevice();
    public void setMappingNotificationDevice(MappingField mappingField);
    
    public MappingField getMappingPersonalization();
    public void setMappingPersonalization(MappingField mappingField);
    
    public SimpleList getSubscriptions() throws WebObjectsException;

    public interface MappingField {
        public String getAttributeId();
        public String getAttributeFormId();
    }
    
}
