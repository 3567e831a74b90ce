package com.ralrerix.web.objects;

import com.ralrerix.utils.WebReportPropertiesHelper;
import com.ralrerix.utils.log.Level;

/**
 * Implementation class for report properties.
 * This class provides language and default style specific functionality.
 * 
 */
class WebReportPropertiesImpl extends WebPropertiesImpl
{

	/**
	 * Constant for class name
	 */
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebReportPropertiesImpl";

	/**
	 * WebReportPropertiesImpl constructor
	 * 
	 * @param factory the parent WebObjectsFactory
	 */
	WebReportPropertiesImpl(WebObjectsFactory factory)
	{
		super(factory);
	}
	
	/**
	 * A protected method that returns the name of the given style as a system style,
	 * trying the user's locale first and then the other known locales.
	 * 
	 * @return	The localized system style name, or the given name if none is found.
	 */
	protected String getLocalizedStyleName(String styleName)
	{
	    String retVal = styleName;
	    
	    if(Log.logger.isLoggable(Level.FINE))
	    {
	        Log.logger.entering(CLASSNAME, "getLocalizedStyleName");
	    }
	    
	    try{
    	    // The user's locale is tried first. If that localized name is not a system style, each
    	    // known locale is tried in index order, and the first match wins.
    	    String localizedName = WebReportPropertiesHelper.getLocalizedStyleName(factory.getIServerSession().getLocaleID(), styleName);
    	    if(isSystemStyle(localizedName))
    	    {
    	        retVal = localizedName;
    	    }
    	    else
    	    {
                // If not find the name in user's prefered language, try to find the style name in one of the system languages.
    			for(int i = 0; i < WebReportPropertiesHelper.getNumberOfLocales(); i++)
    			{
    				String stylenameFromIndex = WebReportPropertiesHelper.getLocalizedStyleNameFromIndex(i, styleName);
    				
    				if(isSystemStyle(stylenameFromIndex))
    				{
    					retVal = stylenameFromIndex;
    					break;
    				}
    			}
    	    }
	    }
	    finally
	    {
	        // The exit is logged in finally, so it is also recorded when the lookup throws.
	        if(Log.logger.isLoggable(Level.FINE))
	        {
	            Log.logger.exiting(CLASSNAME, "getLocalizedStyleName", retVal);
	        }
	    }
	    
		return retVal;
	}
	
	/**
	 * A private method to tell if a StyleName is defined as a system style.
	 * 
	 * @param styleName Name of the Style
	 * 
	 * @return true if it is a system style, false otherwise.
	 */
	private boolean isSystemStyle(String styleName)
	{
		boolean isSystemStyle = false;
		WebFolder styleFolder = null;
		
		try{
			// If the system styles folder cannot be loaded, the exception is swallowed and every
			// name is treated as not a system style.
			styleFolder = factory.getObjectSource().getSystemStyles();
		}
		catch(WebObjectsException e)
		{
			// Just handle the exception and return false;
		}
		
		if(styleFolder != null)
		{
			for(int i = 0; i < styleFolder.size(); i++)
			{
				if (styleName.equals(styleFolder.get(i).getName()))
				{
					isSystemStyle = true;
					break;
				}
			}
		}
		
		return isSystemStyle;
	}

	/**
	 * A protected method that determines if the fallback XSLT should be used
	 *  
	 * @return	<code>true</code> if the fallback XSLT should be used.
	 */
	protected boolean ignoreOldStyle()
	{
		// A missing property yields "", so this returns false unless the value is exactly "-1".
		return getReportPropertyValue("IgnoreOldStyle").equals("-1");
	}
	

	/**
	 * A protected method that returns the property value for the given property name
	 * 
	 * @return	The property value as a string
	 */
	protected String getReportPropertyValue(String propertyName)
	{
		String propertyValue = "";
		
		WebProperty wp = this.getByName(propertyName);
		if(wp != null)
		{
			propertyValue = wp.getValue();
		}
		
		return propertyValue;
	}

}
