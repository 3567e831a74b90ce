package com.ralrerix.web.objects;

/**Iterator class used to iterate through the default properties in a WebFormatDef object.
 */
class WebFormatDefIteratorImpl extends WebFormatIteratorBase{

	 WebFormatDefIteratorImpl(WebFormatDefImpl iFormatDef) {
		reset(iFormatDef); 
	}

	/**Resets the iterator to the definition of the new Format Object passed in and starts at the first property.
	 * @param iFormat The WebFormat object whose definition will be enumerated.
	 */
	public void reset(WebFormat iFormat) {
		if (iFormat instanceof WebFormatDefImpl) {
			super.reset(((WebFormatDefImpl) iFormat).getPropertySetsImpl());
			this.format = (WebFormatDefImpl) iFormat;
			return;
		}
		super.reset(((WebFormatImpl) iFormat).getDefImpl().getPropertySetsImpl());
		this.format = (WebFormatImpl)iFormat;
	}
	
	/**
	 * Always reports the definition's default value, ignoring any value set on a format.
	 */
	public String getValue(){
		return this.propDef.getDefaultValue();
	}

	public boolean getUseDefault() {
		return true;
	}
}
