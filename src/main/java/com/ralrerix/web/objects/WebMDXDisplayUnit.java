package com.ralrerix.web.objects;

/**
 * This interface provides more specific functionality for 
 * WebDisplayUnit objects contained within in MDX cube.
 *
 * 
 */
public interface WebMDXDisplayUnit extends WebDisplayUnit {
	 
	/**
	 * Returns the source object of this WebDisplayUnit.
	 * 
	 * 
	 * @return the source object of this WebDisplayUnit
	 *
	 */
	 public WebObjectInfo getSourceObject();
	 
	 /**
	  * Returns the container item or its parent. Returns null
	  * if there is no parent.
	  * 
	  * @return the container item or its parent
	  *
	  */
	 public WebMDXDisplayUnit getParent();
	 
	/**
	 * Determines if this WebDisplayUnit is prunable.
	 *  
	 * 
	 * @return true if this WebDisplayUnit is prunable
	 *
	 */
	 public boolean isPrunable();
	 
	 /**
	  * Determines if this WebMDXDisplayUnit is a container for other WebMDXDisplayUnits
	  * 
	  * 
	  * @return true if this is a container
	  * @return false if this is not a container
	  *
	  */
	 public boolean isContainer();
	 
	 /**
	  * Returns the MDX cube path for this Display Unit Item.
	  * 
	  * 
	  * @return the MDX cube path for this Display Unit Item.
	  *
	  */
	 public String getPathComponent();
	 
}
