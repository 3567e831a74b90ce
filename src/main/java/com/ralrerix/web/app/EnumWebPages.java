package com.ralrerix.web.app;

/**
 * Page names for special pages. Do not localize. 
 */

public interface EnumWebPages
{
	// do not localize

	/**
	 * Default page to use when no page is available.
	 */
	static final String WebPageDefault = "welcome"; //$NON-NLS-1$ 

	/**
	 * Page to use as an error page. The page name config.xml file is page.bean.name.error 
	 */
	static final String WebPageError = "error";  //$NON-NLS-1$ 
	/**
	 * Redirects are rendered through the page named "empty".
	 */
	static final String WebPageRedirect = "empty";  //$NON-NLS-1$ 

}
