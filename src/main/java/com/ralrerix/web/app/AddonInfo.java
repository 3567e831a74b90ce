/*
 * Configuration element for an addon node whose name attribute holds the add-on class name and
 * whose properties child lists values to inject. getAddOnInstance creates that class by reflection
 * and then, for each property with a non-null context value, invokes the property's method on the
 * new instance. The element's key is XMLmerge_id when that attribute is non-empty and name
 * otherwise, and setKey writes the same choice onto an element.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.addons.AppAddOns;
import com.ralrerix.web.app.beans.AppContext;

import java.lang.reflect.Method;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AddonInfo extends AbstractConfigurationElement
{
	private final static String CLASS_NAME = AddonInfo.class.getName();

	public static final String NODE_ADDON = "addon";
	public static final String ATT_NAME = "name";
	public static final String ATT_ID = "XMLmerge_id";

	public AddonInfo()
	{
		setNodeName(NODE_ADDON);
		// Registers the properties child so the configuration base parses it into a
		// WebBeanPropertyList.
		registerElement("properties", WebBeanPropertyList.class);
	}

	public AddonInfo(Node node)
	{
		this();
		initFromXML(node);
	}

	public AddonInfo(String addonName)
	{
		this();
		setName(addonName);
	}

	public String getName()
	{
		return getStrAttribute(ATT_NAME);
	}

	public void setName(String addonName)
	{
		setStrAttribute(ATT_NAME, addonName);
	}

	public String getXmlMergeId()
	{
		return getStrAttribute(ATT_ID);
	}

	public void setXmlMergeId(String name)
	{
		setStrAttribute(ATT_ID, name);
	}

	public WebBeanPropertyList getPropertyList()
	{
		return (WebBeanPropertyList) getElement("properties");
	}

	/**
	 * Get the add-on instance from the AddonInfo information. The point here
	 * is to decouple the implementation from the configuration information.
	 * 
	 * @param context
	 */
	public AppAddOns getAddOnInstance(AppContext context) throws WebAppException
	{
		try
		{
			// The name must be a fully qualified class name; a class that does not implement
			// AppAddOns makes the cast throw ClassCastException, and ClassNotFoundException
			// becomes a checked WebAppException below.
			AppAddOns addOns = (AppAddOns) ReflectionHelper.newInstance(getName());
			setAddonProperties(addOns, context);
			return addOns;
		}
		catch (ClassNotFoundException e)
		{
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "getAddOnInstance", "EXCEPTION", e);
			throw new WebAppException("Could not instatiate addon '" + getName() + "'. The class was not found. Please make sure the package and class name are correct.", e);
		}
	}

	@Override
	protected String getKeyAttribute()
	{
		// No single key attribute exists, because getKey chooses between XMLmerge_id and name.
		return null;
	}

	public Object getKey()
	{
        
        // For XMLmerge_id "a1" and name "X" the key is "a1"; with an empty id it is "X".
        if (StringUtils.isNotEmpty(getStrAttribute(ATT_ID))){
            return getStrAttribute(ATT_ID);
        }	    
        
		return getStrAttribute(ATT_NAME);
	}

	public void setKey(Element element)
	{
	    
	    if (StringUtils.isNotEmpty(getXmlMergeId())){
            element.setAttribute(ATT_ID,getXmlMergeId());
        }else{
            element.setAttribute(ATT_NAME, getName());
        }        
        
	}
    
    /*
     * Overriding because XML element Key could be either XMLmerge_id or name attribute.
     * 
     */
    protected boolean isKeyAttribute(String strName){
        // Both attributes are treated as key attributes, since either one can serve as the element
        // key.
        return ((ATT_ID.equals(strName)) || (ATT_NAME.equals(strName)));
    }
	
    private void setAddonProperties(AppAddOns addOns, AppContext context)
	{
		// Properties are applied in list order; a null context value skips a property, and any
		// failure stops at that property with a runtime exception, leaving earlier properties
		// already set.
		for (int i = 0; i < getPropertyList().size(); i++)
		{
			WebBeanProperty property = (WebBeanProperty) getPropertyList().get(i);
			try
			{
				Object value = property.getContextValue(context);
				if (value != null)
				{
					Method method = property.getMethod(addOns.getClass());
					// The arguments are fetched from the context again by getArguments, separately
					// from the null check above.
					method.invoke(addOns, property.getArguments(context));
				}
			}
			catch (Exception e)
			{
				Log.logger.logp(Level.SEVERE, CLASS_NAME, "setAddonProperties", "Error setting property '" + property.getName() + "' to add-on '" + getName() + "'.", e);
				throw new WebAppRuntimeException("Error setting property '" + property.getName() + "' to add-on '" + getName() + "'.", e);
			}
		}
	}
}
