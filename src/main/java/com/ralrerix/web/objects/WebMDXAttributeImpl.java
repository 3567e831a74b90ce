/*
 * Represents a leaf attribute unit in the MDX display tree. It records the parent unit given at
 * construction, is neither a container nor prunable, and reports a fixed display unit type, with
 * both getters logging their value at FINE level.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

class WebMDXAttributeImpl extends WebMDXDisplayUnitImpl
{
    private WebMDXDisplayUnit parent;

    private static final String CLASSNAME = "com.ralrerix.web.objects.WebMDXAttributeImpl";
    
    public WebMDXAttributeImpl(WebObjectsFactory factory, WebObjectInfo displayable, WebMDXDisplayUnit parent)
    {
        super(factory, displayable);

        this.parent = parent;
        isContainer = false;
        isPrunable = false;
    }

    public int getDisplayUnitType()
    {
        // The type is a constant; the logging only records it.
        int unitType = 1048588;
        if (Log.logger.isLoggable(Level.FINE))
            {
        	Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMDXAttributeImpl", "getDisplayUnitType",
        	      "Property value", String.valueOf(unitType));
            }
        return unitType;
    }

    public WebMDXDisplayUnit getParent()
    {
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMDXAttributeImpl", "getParent",
            	      "Property value", parent);
        }

        return parent;
    }

}
