package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.XMLBuilder;

/**
 * MonitorSortConditionImpl implements MonitorSortCondition interface.
 */
class MonitorSortConditionImpl implements MonitorSortCondition {

    /** Classname */
    private static final String CLASSNAME = "com.ralrerix.web.objects.admin.monitors.MonitorSortConditionImpl";
    
    /** Type of sort. */
    private int field;

    /** Sort order. */
    private int order;

    //------------------------------------------------------------------------------------------
    /** Constructor.
     * 
     */ 
    MonitorSortConditionImpl(int field, int order) {
        // No range check is made here; any int is stored and later written as the "field"
        // attribute by buildXML.
        this.field = field;
        this.order = order;
    }
   
    /**
     * Gets the type of sort.
     *
     * @return the type of sort.
     */
    public int getField() {
        // The level check avoids building the String.valueOf argument when FINE logging is off;
        // the getters and setters below follow the same pattern.
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getField", "Property value", String.valueOf(this.field));
        }
        return field;
    }
    
    /**
     * Gets the sort order.
     *
     * @return the sort order.
     */
    public int getOrder() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getOrder", "Property value", String.valueOf(this.order));
        }
        return order;
    }
    
    /**
     * Sets the type of sort.
     *
     * @param field the type of sort.
     */
    public void setField(int field) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setField", "Property value", String.valueOf(field));
        }
        this.field = field;
    }

    /**
     * Sets the sort order.
     *
     * @param order the sort order.
     */
    public void setOrder(int order)  {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setOrder", "Property value", String.valueOf(order));
        }
        
        this.order = order;
    }
    
    //----------------------------------------------------------------------------------------------------------
    /**
     * Builds the XML for sort condition.
     * 
     */    
    void buildXML(XMLBuilder xmlBuilder) {
        // Each condition becomes one "fs" element with "field" and "ord" attributes, nested under
        // whatever element the caller left open.
        xmlBuilder.addChild("fs");          
        xmlBuilder.addAttribute("field", this.field);
        xmlBuilder.addAttribute("ord", this.order);
        // Closes only the "fs" element, so the parent "fss" element stays open for the next
        // condition.
        xmlBuilder.closeElement();            
    }
}
