package com.ralrerix.web.objects;

/**Parent data display object that can contain a WebFormat object.
 */
public interface WebFormatHost {
	
	/**Returns the factory used to create objects in this WebFormatHost
	 */
	public WebObjectsFactory getFactory();
	
	/**Generates the appropriate format Position object and adds it as a Child of input param propertyObj
	 */
	public void generateFormatDelta(WebFormat iFormat, WebPropertyObj iPropertyObj);
}
