package com.ralrerix.web.objects;

/**
 * Defines the methods of a web node placeholder used to store information on a web node,
 * without wasting regular storage space someplace else.
 */
public interface WebNodePlaceHolder {

	/**
	 * Gets the icon index of this node.
	 * @return The icon index of this node.
	 */
	public int getIndex();
	
	/**
	 * Sets the icon index of this node.
	 * @param index The new icon index of this node.
	 */
	public void setIndex(int index);
	
	/**
	 * Gets the icon name of this node.
	 * @return The icon name of this node.
	 */
	public String getName();
	
	/**
	 * Sets the icon name of this node.
	 * @param name The new icon name of this node.
	 */
	public void setName(String name);
}
