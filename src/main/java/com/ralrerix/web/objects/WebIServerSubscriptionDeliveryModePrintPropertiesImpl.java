/*
 * Maps print delivery settings onto the string-valued property map inherited from the base class.
 * Flags are kept as "true"/"false" text and numbers as decimal text. The constructor seeds these
 * defaults: collation on, print range off, pages 1 to 1 and one copy. The static key set decides
 * which names count as print delivery settings.
 */
package com.ralrerix.web.objects;

import java.util.HashMap;

class WebIServerSubscriptionDeliveryModePrintPropertiesImpl extends WebIServerSubscriptionDeliveryModePropertiesImpl implements WebSubscriptionDeliveryModePrintProperties, Cloneable
{
    
    /**
     * Only the keys matter here; the null values are never read, since isDeliverySettingsProperty
     * checks membership alone.
     */
    private static final HashMap<String,String> printDelProps = new HashMap<String, String>(4);
    static {
        printDelProps.put("collate", null);
        printDelProps.put("number_of_copies", null);
        printDelProps.put("first_page", null);
        printDelProps.put("last_page", null);
        printDelProps.put("expiration_date", null);
        printDelProps.put("ExecutionFlags", null);
        printDelProps.put("use_print_range", null);
        printDelProps.put("ContactCollectionMode", null);
    }
    
    @Override
    public int getCopies()
    {
        return getIntValue("number_of_copies");
    }
    
    @Override    
    public void setCopies(int iCopies)
    {
        setIntValue("number_of_copies", iCopies);
    }
    
    @Override
    public int getRangeStart()
    {
        return getIntValue("first_page");
    }
    
    @Override    
    public void setRangeStart(int iPrintRangeStart)
    {
        setIntValue("first_page", iPrintRangeStart);
    }
    
    @Override
    public boolean usePrintRange()
    {
        // This flag is stored as "true"/"false" text, not the "1"/"0" form used by
        // getBooleanValue, so it goes through the string accessors on both read and write.
        return getStringValue("use_print_range").equals("true");
    }
    
    @Override        
    public void setUsePrintRange(boolean bUsePrintRange)
    {
        setStringValue("use_print_range", bUsePrintRange ? "true" : "false");
    }
    
    @Override
    public int getRangeEnd()
    {
        return getIntValue("last_page");
    }
    
    @Override    
    public void setRangeEnd(int iPrintRangeEnd)
    {
        setIntValue("last_page", iPrintRangeEnd);
    }
    
    /**
     * Orientation is not stored: isPortrait always returns false and setPortrait discards its
     * argument.
     */
    @Override
    public boolean isPortrait()
    {
        return false;
    }
    
    @Override        
    public void setPortrait(boolean bPortrait)
    {
    }
    
    @Override
    public boolean isCollated()
    {
        return getStringValue("collate").equals("true");
    }
    
    @Override        
    public void setCollate(boolean bCollate)
    {
        setStringValue("collate", bCollate ? "true" : "false");
    }
    
    @Override    
    public int getMode()
    {
        // Fixed mode value reported by every print properties object, whatever its settings.
        return 4;
    }
    
    
    WebIServerSubscriptionDeliveryModePrintPropertiesImpl() {
        setCollate(true);
        setUsePrintRange(false);
        setRangeStart(1);
        setRangeEnd(1);
        setCopies(1);
    }
    
    @Override
    public Object clone()
    {
        // Builds a new object through the constructor, so the result carries the defaults seeded
        // there rather than this object's current entries.
        return new WebIServerSubscriptionDeliveryModePrintPropertiesImpl();
    }
    
    @Override
    boolean isDeliverySettingsProperty(String name)
    {
        // For example, "collate" gives true and "zip" gives false; the set holds eight names.
        return printDelProps.containsKey(name);
    }
}
