package com.ralrerix.web.objects;

/**
 * Represents a database connection map object that has a locale
 */
public interface WebLocalizedConnectionMap extends WebConnectionMap{	
    /**
     * Returns the locale of the connection map
     * 
     * @return WebLocaleObjectInfo A object containing the locale of the connection map
     */
	public WebLocaleObjectInfo getLocale(); 

}
