package com.ralrerix.web.app;

/**
 * Possible sources of WebSMProperty passed to setPropertyValue. Priority of these sources
 * goes is importance increases.
 * 
 * @see WebSMProperty
 * @see WebSMClient#setPropertyValue(WebSMProperty, Object)
 */

public interface EnumWebPropertySource
{

	/**
	 * These values increase in the order listed, from default at 1 to feature at 8. The class
	 * comment ties priority to that order, so renumbering changes which source wins.
	 */
	static final int WebPropertySourceDefault = 1;
	static final int WebPropertySourceRequest = 2;
	static final int WebPropertySourceApp = 3;
	static final int WebPropertySourceEnum = 4;
	static final int WebPropertySourceConst = 5;
	static final int WebPropertySourcePreference = 6;
	static final int WebPropertySourceBrowserSetting = 7;
	static final int WebPropertySourceFeature = 8;

}
