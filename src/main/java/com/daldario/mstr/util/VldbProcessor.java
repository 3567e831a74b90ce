/*
 * Reads, writes or resets one named property inside a named property set of an object. Each method
 * sets flags 127 on the object and populates it, then finds the property set by name and the
 * property inside it. Write assigns a value and saves, clear switches the property back to its
 * default and saves, and get returns the property without saving.
 */
package com.daldario.mstr.util;

import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProperty;
import com.ralrerix.web.objects.WebPropertyGroup;
import com.ralrerix.web.objects.WebPropertySet;

public class VldbProcessor {

    public static void writeProperty(WebObjectInfo obj, String propertySet, String property,
            String value) throws WebObjectsException      
    {
        // Flags are set before populate so the populate call loads with them.
        obj.setFlags(127);
        obj.populate();
        WebPropertyGroup propertyGroup = obj.getPropertySets();
        WebPropertySet ps = propertyGroup.findItemByName(propertySet);
        WebProperty p = ps.findItemByName(property);
        // The value is passed as a string and persisted by save on the property.
        p.setValue(value);
        p.save();
    }

    public static WebProperty getProperty(WebObjectInfo obj, String propertySet, String property)
            throws WebObjectsException      
    {
        obj.setFlags(127);
        obj.populate();
        WebPropertyGroup propertyGroup = obj.getPropertySets();
        WebPropertySet ps = propertyGroup.findItemByName(propertySet);
        // The property is returned as found; nothing is saved here.
        return ps.findItemByName(property);
    }

    public static void clearProperty(WebObjectInfo obj, String propertySet, String property)
        throws WebObjectsException     
    {
        obj.setFlags(127);
        obj.populate();
        WebPropertyGroup propertyGroup = obj.getPropertySets();
        WebPropertySet ps = propertyGroup.findItemByName(propertySet);
        WebProperty p = ps.findItemByName(property);
        // Reverts to the default rather than assigning a value, then saves.
        p.setUseDefault(true);
        p.save();
    }
}
