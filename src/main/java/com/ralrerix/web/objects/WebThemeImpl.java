package com.ralrerix.web.objects;

/**
 * Internal implementation of the WebTheme object.
 * 
 */
class WebThemeImpl extends WebObjectInfoImpl implements com.ralrerix.web.objects.WebTheme {

	private boolean _isLink;

	WebThemeImpl(WebObjectsFactory factory) {
		// Same type 55 and subtype 14082 as the named constructor, set after super here because
		// this super call takes no subtype.
		super(factory, 55);
		setSubType(14082);
		_isLink = false;
	}

	WebThemeImpl(WebObjectsFactory factory, String name) {
		super(factory, name, 55, 14082);
		_isLink = false;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebTheme#isLink()
	 */
	public boolean isLink() {
		return _isLink;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebTheme#setIsLink(boolean)
	 */
	public void setIsLink(boolean isLinked) {
		_isLink = isLinked;
	}

	/**
	 * Build the XML content of the theme.
	 * 
	 * @param builder
	 *            the builder used
	 */
	void buildContentXML(WebXMLBuilder builder) {
		builder.addChild("thm");
		builder.addAttribute("id", getID());
		// The flag is written as 1 or 0, not as true or false.
		builder.addAttribute("link", _isLink ? 1 : 0);
		builder.closeElement();
	}
}
