package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

import java.text.NumberFormat;
import java.text.ParseException;

/**
 * Base class for format objects. Most accessors go through
 * <code>getFormatPropertyGroupImpl</code>; subclasses may override them.
 * This class also builds the XML body of the format.
 */
abstract class WebFormatImplBase extends WebObjectInfoImpl implements WebFormat
{
    private static final String CLASS_NAME = "com.ralrerix.web.objects.WebFormatImplBase";

    private WebFormatHost host;
    private String formatName;

    WebFormatImplBase(WebObjectsFactory factory, String sysName)
    {
        // 23 is passed as the object type for every format object.
        super(factory, sysName, 23);
    }

    WebFormatImplBase(String formatName, WebFormatHost host)
    {
        // A null host leaves the factory null here.
        super(host == null ? null : host.getFactory(), 23);
        this.host = host;
        this.formatName = formatName;
    }

    /**
     * Get the value of an existing property.
     * Use <code>getIntValue</code>, <code>getFloatValue</code> or
     * <code>getBoolValue</code> for
     * fields that are not of type String
     * @return The property value.
     * @exception com.ralrerix.web.objects.WebObjectsException
     * if an application server exception
     * occurred.
     * @exception java.lang.IllegalArgumentException
     * if the property is not known
     */
	public String getValue(String propertySetName, String propertyName)
		throws WebObjectsException, IllegalArgumentException
	{
        // Throws a NullPointerException rather than IllegalArgumentException if the set or
        // property name is not found, unless the group lookup throws first.
        return getFormatPropertyGroupImpl().getItemByName(propertySetName).getItemByName(propertyName).getValue();
	}
	
	public String getValue(String propertySetName, String propertyName, String defaultValue)
	{
	    String result = defaultValue;
	    // Missing set or property yields defaultValue instead of an exception.
	    WebProperty property = getPropertyImpl(propertySetName, propertyName);
	    if (property != null)
	        result = property.getValue();
	    return result;
	}
	
	/**
	 * Get the int value of an existing property. 
	 * @return the property int value.
	 * @exception com.ralrerix.web.objects.WebObjectsException
	 * if an application server exception
	 * occurred.
	 * @exception java.lang.IllegalArgumentException
	 * if the property is not known
	 * @exception java.lang.NumberFormatException
	 * if the property isn't an int
	 */
	public int getIntValue(String propertySetName, String propertyName)
		throws WebObjectsException, IllegalArgumentException, NumberFormatException
	{
	    return Integer.parseInt(getValue(propertySetName, propertyName));
	}
	
	public int getIntValue(String propertySetName, String propertyName, int defaultValue)
	    throws WebObjectsException, NumberFormatException
    {
        int result = defaultValue;
        // A missing property gives the default, but a present non-integer value still throws
        // NumberFormatException.
        String value = getValue(propertySetName, propertyName, null);
        if (value != null)
            result = Integer.parseInt(value);
        return result;
    }
    
    /**
     * Get the float value of an existing property, parsed with the
     * locale of the session.
     * @return the float value.
     * @exception com.ralrerix.web.objects.WebObjectsException
     * if the value cannot be parsed or an application server exception
     * occurred.
     * @exception java.lang.IllegalArgumentException
     * if the property is not known
     */

    public float getFloatValue(String propertySetName, String propertyName)
        throws WebObjectsException, IllegalArgumentException, NumberFormatException
    {
        return toFloat(getValue(propertySetName, propertyName));
    }

    public float getFloatValue(String propertySetName, String propertyName, float defaultValue)
        throws WebObjectsException, NumberFormatException
    {
        float result = defaultValue;
        String value = getValue(propertySetName, propertyName, null);
        if (value != null)
            result = toFloat(value);
        return result;
    }

    /**
     * Encapsulates how values are interpreted as boolean types
     */
    final boolean toBoolean(String value)
    {
        // Only exactly "0" is false, so null, "", "-1" and "1" are all true; setValue(boolean)
        // writes "-1" for true.
        return !"0".equals(value);
    }
    
    float toFloat(String value) throws WebObjectsException
    {
        // Parsing follows the session locale, so "1,5" reads as 1.5 under a comma-decimal locale
        // but as 15 under an English one.
        NumberFormat nf = NumberFormat.getNumberInstance(getFactory().getIServerSession().getLocale());
        Number floatValue = null;
        
        try
        {
            // NumberFormat.parse stops at the first unparsable character, so "3.5px" parses to 3.5
            // rather than failing.
            floatValue = nf.parse(value);
        }
        catch (ParseException pe)
        {
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "toFloat", "EXCEPTION", pe);
            throw new com.ralrerix.web.objects.WebObjectsException(pe);
        }
        return floatValue.floatValue();
    }

    /**
     * Get the boolean value of an existing property. The value "0" is
     * returned as <code>false</code>, everything else is <code>true</code>
     * @return the boolean value.
     * @exception com.ralrerix.web.objects.WebObjectsException
     * if an application server exception
     * occurred.
     * @exception java.lang.IllegalArgumentException
     * if the property is not known
     */
    public boolean getBoolValue(String propertySetName, String propertyName)
        throws WebObjectsException, IllegalArgumentException, NumberFormatException
    {
        return toBoolean(getValue(propertySetName, propertyName));
    }

    public boolean getBoolValue(String propertySetName, String propertyName, boolean defaultValue)
        throws WebObjectsException, NumberFormatException
    {
        // When the property is missing the default is mapped to "1" or "0", which toBoolean turns
        // back into the same boolean.
        return toBoolean(getValue(propertySetName, propertyName, defaultValue ? "1" : "0"));
    }

    /**
     * Set the value of an existing property.
     * @param propertySetName the name of the property set
     * @param propertyName the name of the property
     * @param value the value to set
     * @exception com.ralrerix.web.objects.WebObjectsException
     * if an application server exception
     * occurred.
     * @exception java.lang.IllegalArgumentException
     * if the property is not known
     */
    public void setValue(String propertySetName, String propertyName, String value)
        throws WebObjectsException, IllegalArgumentException
    {
        getFormatPropertyGroupImpl().getItemByName(propertySetName).getItemByName(propertyName).setValue(value);
    }
    
    /**
     * Set the int value of an existing property.
     * @exception com.ralrerix.web.objects.WebObjectsException
     * if an application server exception
     * occurred.
     * @exception java.lang.IllegalArgumentException
     * if the property is not known
     */
    public final void setValue(String propertySetName, String propertyName, int value)
        throws WebObjectsException, IllegalArgumentException
    {
        setValue(propertySetName, propertyName, String.valueOf(value));
    }

    /**
     * Set the boolean value of an existing property. The value is
     * set to "0" for value is <code>false</code> and "-1" for value
     * is <code>true</code>.
     * @exception com.ralrerix.web.objects.WebObjectsException
     * if an application server exception
     * occurred.
     * @exception java.lang.IllegalArgumentException
     * if the property is not known
     */
    public final void setValue(String propertySetName, String propertyName, boolean value)
        throws WebObjectsException, IllegalArgumentException
    {
        setValue(propertySetName, propertyName, value ? "-1" : "0");
    }
    
    /**
     * Return whether the property uses its default value.
     * @exception com.ralrerix.web.objects.WebObjectsException
     * if an application server exception
     * occurred.
     * @exception java.lang.IllegalArgumentException
     * if the property is not known
     */
    public boolean getUseDefault(String propertySetName, String propertyName)
        throws WebObjectsException, IllegalArgumentException
    {
        return getFormatPropertyGroupImpl().getItemByName(propertySetName).getItemByName(propertyName).getUseDefault();
    }

    /**
     * Set whether the property uses its default value.
     * @exception com.ralrerix.web.objects.WebObjectsException
     * if an application server exception
     * occurred.
     * @exception java.lang.IllegalArgumentException
     * if the property is not known
     */
    public void setUseDefault(String propertySetName, String propertyName, boolean value)
        throws WebObjectsException, IllegalArgumentException
    {
        getFormatPropertyGroupImpl().getItemByName(propertySetName).getItemByName(propertyName).setUseDefault(value);
    }
    
    /**
     * Determine if the property set by that name exists
     */
    public boolean hasPropertySet(String propertySetName)
    {
        return getFormatPropertyGroupImpl().hasItemByName(propertySetName);
    }
    
    /**
     * Determine if the property exists
     */
    public boolean hasProperty(String propertySetName, String propertyName)
    {
        if (getFormatPropertyGroupImpl().hasItemByName(propertySetName))
            return getFormatPropertyGroupImpl().getItemByName(propertySetName).hasItemByName(propertyName);
        else
            return false;
    }

    /**
     * Convenience method for setting the value of a property only if the
     * provided value is not empty. If the <code>newValue</code> parameter is <code>null</code> or the
     * empty string ("") then nothing is done, otherwise the property is set
     * to <code>newValue</code>.
     * @param propertySetName the name of the property set
     * @param propertyName the name of the property
     * @param newValue the value to set
     * @exception com.ralrerix.web.objects.WebObjectsException
     * if an application server exception
     * occurred.
     * @exception java.lang.IllegalArgumentException
     * if the property is not known
     */
    public void setIfNotEmpty(String propertySetName, String propertyName, String newValue)
        throws WebObjectsException, IllegalArgumentException
    {
        // Null and "" leave the current value untouched, so this cannot be used to clear a
        // property.
        if (!StringUtils.isEmpty(newValue))
            setValue(propertySetName, propertyName, newValue);
    }

    /**
     * Returns the property sets as a format property group.
     */
    WebFormatPropertyGroupImpl getFormatPropertyGroupImpl()
    {
        // The cast assumes subclasses back this with a format property group.
        return (WebFormatPropertyGroupImpl)getPropertySetsImpl();
    }
    
    WebPropertyObj getPropertyImpl(String propertySetName, String propertyName)
    {
        WebPropertyGroupImpl pgi = getPropertySetsImpl();
        if (pgi == null)
            return null;
        
        WebPropertySetImpl psi = pgi.getByName(propertySetName);
        if (psi == null)
            return null;
        return (WebPropertyObj)psi.getByName(propertyName);
    }

    WebPropertyObj getPropertyImpl(String propertySetName, int propertyID)
    {
        WebPropertyGroupImpl pgi = getPropertySetsImpl();
        if (pgi == null)
            return null;
        
        WebPropertySetImpl psi = pgi.getByName(propertySetName);
        if (psi == null)
            return null;
        return (WebPropertyObj)psi.getByID(propertyID);
    }
    
    /**
     * Return the host of this format object
     */
    final WebFormatHost getHost()
    {
        return host;
    }
    
    final String getFormatName()
    {
        return formatName;
    }
    
    boolean isEmpty()
    {
        // A null group counts as empty, matching buildXMLBody, which writes nothing in that case.
        return getPropertySetsImpl() == null || getPropertySetsImpl().size() == 0;
    }
        
    void handleFmt(SAXSupport sax, AttributesXt attributes) throws SAXSupportException
    {
        getPropertySetsImpl().handlePropertySets(sax);
    }
    
    void buildXMLBody(WebXMLBuilder builder)
    {
        buildXMLBody(builder, false);
    }
    
    void buildXMLBody(WebXMLBuilder builder, boolean includeIds)
    {
        WebFormatPropertyGroupImpl propSets = getFormatPropertyGroupImpl();
        // With no property group the format name element is omitted entirely.
        if (propSets != null)
        {            
            builder.addChild(formatName);
            buildContentXml(builder, includeIds);
            builder.closeElements(formatName, true);    
        }
    }
    
    /**
     * Hook for subclasses to write format-level attributes before the property sets; this class
     * adds none.
     */
    void addAttributes(WebXMLBuilder builder, boolean dirtyOnly)
    {
    }

    void buildContentXml(WebXMLBuilder builder, boolean includeIds)
    {
        addAttributes(builder, false);
        getFormatPropertyGroupImpl().buildXMLBody(builder, false, false, includeIds);
    }
    
    boolean hasDelta()
    {
        // A format without property sets never reports a pending delta.
        WebFormatPropertyGroupImpl props = (WebFormatPropertyGroupImpl)getPropertySetsImpl();
        
        if (props == null)
            return false;
        
        return props.isDirty();
    }

    public boolean hasOwnProperty(String propertySetName, String propertyName)
    {
        // Without inheritance, any existing property counts as the format's own.
        return hasProperty(propertySetName, propertyName);
    }

    /**
     * Base formats contribute nothing to a delta; WebFormatImpl overrides this with its dirty
     * properties.
     */
    public void generateDeltaBody(RWDelta delta, boolean cleanAllAttr)
    {
    }
}
