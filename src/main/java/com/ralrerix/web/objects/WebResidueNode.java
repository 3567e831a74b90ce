package com.ralrerix.web.objects;

/**
 * Node whose target is an attribute; setTarget may throw IllegalArgumentException.
 */
public interface WebResidueNode extends WebNode {

	/**
	 * Get the Attribute object that is the target of this node.
	 * 
	 * @return WebAttribute denoting target of this node.
	 */
	public WebAttribute getTarget();
	
	/**
	 * Set the Attribute object that is the target of this node.
	 * 
	 * @param target A WebAttribute object representing the target of this node
	 */
	public void setTarget(WebAttribute target) throws IllegalArgumentException;

	
}
