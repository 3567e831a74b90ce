package com.ralrerix.web.objects;

/**
 * <b> WebTheme </b> is a WebObjectInfo that represents the RalreRix Theme object.
 */
public interface WebTheme extends WebObjectInfo {

	/**
	 * Determine if the theme is a link.
	 * 
	 * @return <code>true</code> if the theme is a link
	 */
	public boolean isLink();

	/**
	 * Set/unset the linked flag.
	 */
	public void setIsLink(boolean isLinked);

}
