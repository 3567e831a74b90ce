package com.ralrerix.web.objects;

import java.util.Map;

/**
 * The WebBrowseHierarchyItem class represents a browse hierachy item.  
 */
public interface WebBrowseHierarchyItem extends WebDimensionAttribute
{
   /**
    * Returns the keys and the selected WebElements of this item.
    * @return Map The map which includes the keys and the selected WebElements (Map&lt;String, WebElement&gt;).
    */
   public Map<String, WebElement> getSelectedWebElements();

	/**
	 * Add a Element.
	 * @param elementID The element ID.
	 * @param elementName the element name.
	 * @return WebElement The selected WebElement.
	 */
	public WebElement add(String elementID, String elementName);
}
