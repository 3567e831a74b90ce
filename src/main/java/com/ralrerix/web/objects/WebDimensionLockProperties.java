package com.ralrerix.web.objects;

/**
 * Dimension lock properties for the metrics and attributes
 */
public interface WebDimensionLockProperties
{
    /**
     * Returns the attribute with the specified id.
     * If the attribute does not exist in the collection returns 
     * an empty attribute.
     */
    public WebDimensionAttribute getAttributeByID(String id);
    
}
