package com.ralrerix.web.objects;

/**
 * The WebLimitExpressionHelper interface defines methods that can be used with
 * limit mode expressions. This interface extends the WebExpressionHelper
 * interface with the additional methods that add, remove, or replace the unit
 * nodes. In addition you can use this interface to remove all the limits
 * elements in a node.
 * <p>
 * The WebLimitExpressionHelper interface defines methods to add/remove/replace
 * the unit limits in an expression before you execute it.
 * </p>
 */
public interface WebLimitExpressionHelper extends WebExpressionHelper {
	/**
	 * Adds a new Predefined attribute <element> to the Group as a filter
	 * limit. If a limit element with the same ID and Type exists, this
	 * method does nothing. If a limit element with the same Type as
	 * 'elementNode' exists and has a diffrent ID, the new element is added,
	 * the <filterLimit> element is changed to the logical OR, and the type
	 * changes to '5'.
	 * 
	 * @param unitNode
	 * @throws WebObjectsException
	 */
	void addUnitLimit(WebNode unitNode) throws WebObjectsException;

	/**
	 * This method will replace the unit's common header with values from the
	 * node you pass in. If the unit does not exist, then the unit is added.
	 * This method should be used when you know that the unit already has
	 * limits and you want to replace all of them. Currently it removes all
	 * child elements from a unit node, sets the type, add one element with
	 * the ID/Desc, and changes the FilterLimit attribute.
	 * 
	 * @param unitNode
	 *            - A unit node object
	 */
	public void replaceUnitLimit(WebNode unitNode);

	/**
	 * Removes the unit from the limit expression tree. This is done by
	 * finding the unit node and removing it from the limits parent.
	 * 
	 * @param uid -
	 *            The unit id to be removed
	 */
	public void removeUnitLimit(String uid);

	/**
	 * Remove all the unit nodes from the limit expression tree.
	 */
	public void removeLimits ();

	/**
	 * Get the unit node for a the specified limit node. For example, the
	 * node representing an attribute limit will return it's UNIT (AMODULE,
	 * AFUNO) node.
	 * 
	 * @param node
	 * @return
	 */
	public WebNode getUnitNode (WebNode node);

	/**
	 * Get the unit child with a specific UID from all under limit parent
	 * node (AFUNOLIST). Find attribute with same unit ID, if it does not
	 * exist then try to find metric with same unit ID.
	 * 
	 * @param unitId
	 *            - UID of the unit to be found
	 * @return reference to unit child node
	 */
	public WebNode findUnitNode (String unitId);

	
	/**
	 * Get the unit id from the given node. For some
	 * node types it may be the UNO node (for attrs with more that one unit node),
	 * for others is a UNID node which must have get this child.
	 * 
	 * @param node
	 * @return
	 */
	public String getNodeUnitId (WebNode node);

	
	/**
	 * Get the group id from the given node. For some
	 * node types it may be the UNO node (for attrs with more that one unit node),
	 * for others is a UNDI node which must have get this child.
	 * 
	 * @param node
	 * @return
	 */
	public String getNodeGroupId (WebNode node);

	
	/**
	 * Get the limit type for the given node.
	 * 
	 * @param node
	 * @return
	 */
	public int getNodeLimitType (WebNode node);
	
	/**
	 * Checks whether the given node has unassigned prompts.
	 * 
	 * @param node
	 * @return
	 */
	public boolean hasUnussignedPrompts (WebNode node);

}
