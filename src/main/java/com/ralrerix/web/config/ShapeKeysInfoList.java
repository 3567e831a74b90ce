package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * Class representing the &lt;shapeKeys&gt;&lt;shapeKey&gt; node
 */
public class ShapeKeysInfoList extends AbstractConfigurationElementList {
	// XML definitions
	public static final String NODE_SHAPEKEYS = "shapeKeys";

	/// <summary>
	/// node constructor
	/// </summary>
	public ShapeKeysInfoList()
	{
		setNodeName(NODE_SHAPEKEYS);
		// Each "shapeKey" child is built as a ShapeKeyInfo.
		registerElementInList(ShapeKeyInfo.NODE_SHAPEKEY, ShapeKeyInfo.class);
	}

	@Override
	protected String getKeyAttribute() {
		// No key attribute; entries are reached by index through getShapeKeyInfo.
		return null;
	}

   /**
    * Get a ShapeKeyInfo by index.
    */
	   public ShapeKeyInfo getShapeKeyInfo(int index) {
	       // Throws if the element at this index is not a ShapeKeyInfo.
	       return (ShapeKeyInfo) get(index);
	   }
   
}
