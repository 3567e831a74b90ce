package com.ralrerix.web.objects;

import java.util.List;

/**
 *
 * Interface describing filter object expression
 */
public interface WebExpression
{

	/**
	 * Gets the root node.
	 *
	 * @return WebNode
	 */
	public abstract WebNode getRootNode();

	/**
	 * Gets the sub expression count.
	 *
	 * @return int
	 */
	public abstract int getSubExpressionCount();

	/**
	 * Find node.
	 *
	 * @param id the id
	 * @return the web node
	 * @throws IllegalArgumentException the illegal argument exception
	 * @see #findNodeOrNull(int)
	 */
	public abstract WebNode findNode(int id) throws IllegalArgumentException;

	/**
	 * Import node (deep copy).
	 *
	 * @param nodeSource the node source
	 * @return the web node
	 * @throws IllegalArgumentException the illegal argument exception
	 */
	public abstract WebNode importNode(WebNode nodeSource)
			throws IllegalArgumentException;

	/**
	 * Clear.
	 *
	 * @throws UnsupportedOperationException the unsupported operation exception
	 */
	public abstract void clear() throws UnsupportedOperationException;

	/**
	 * Creates the operator node.
	 *
	 * @param opt the opt
	 * @param funcmask the funcmask
	 * @return the web operator node
	 */
	public abstract WebOperatorNode createOperatorNode(int opt, int funcmask);

	/**
	 * Creates the operator node.
	 *
	 * @param opt the opt
	 * @param funcmask the funcmask
	 * @param node the node
	 * @return the web operator node
	 */
	public abstract WebOperatorNode createOperatorNode(int opt, int funcmask,
			WebNode node);

	/**
	 * Creates the constant node.
	 *
	 * @param value the value
	 * @param datatype the datatype
	 * @return the web constant node
	 */
	public abstract WebConstantNode createConstantNode(String value,
			int datatype);

	/**
	 * Creates the constant node.
	 *
	 * @param value the value
	 * @param datatype the datatype
	 * @param nodeParent the node parent
	 * @return the web constant node
	 */
	public abstract WebConstantNode createConstantNode(String value,
			int datatype, WebNode nodeParent);

	/**
	 * Creates the time node.
	 *
	 * @param value the value
	 * @return the web time node
	 */
	public abstract WebTimeNode createTimeNode(String value);

	/**
	 * Creates the time node.
	 *
	 * @param value the value
	 * @param nodeParent the node parent
	 * @return the web time node
	 */
	public abstract WebTimeNode createTimeNode(String value,
			WebNode nodeParent);

	/**
	 * Creates the big decimal node.
	 *
	 * @param value the value
	 * @return the web big decimal node
	 */
	public abstract WebBigDecimalNode createBigDecimalNode(String value);

	/**
	 * Creates the big decimal node.
	 *
	 * @param value the value
	 * @param nodeParent the node parent
	 * @return the web big decimal node
	 */
	public abstract WebBigDecimalNode createBigDecimalNode(String value,
			WebNode nodeParent);

	/**
	 * Creates the shortcut node.
	 *
	 * @param objectInfo the object info
	 * @return the web shortcut node
	 * @throws IllegalArgumentException the illegal argument exception
	 */
	public abstract WebShortcutNode createShortcutNode(WebObjectInfo objectInfo)
			throws IllegalArgumentException;

	/**
	 * Creates the shortcut node.
	 *
	 * @param objectInfo the object info
	 * @param nodeParent the node parent
	 * @return the web shortcut node
	 * @throws IllegalArgumentException the illegal argument exception
	 */
	public abstract WebShortcutNode createShortcutNode(WebObjectInfo objectInfo,
			WebNode nodeParent) throws IllegalArgumentException;

	/**
	 * Creates the me node.
	 *
	 * @param node the node
	 * @return the web node
	 * @throws IllegalArgumentException the illegal argument exception
	 */
	public abstract WebNode createMeNode(WebNode node)
			throws IllegalArgumentException;

	/**
	 * Creates the form shortcut node.
	 *
	 * @param objectInfo the object info
	 * @param attributeForm the attribute form
	 * @return the web form shortcut node
	 * @throws IllegalArgumentException the illegal argument exception
	 */
	public abstract WebFormShortcutNode createFormShortcutNode(
			WebAttribute objectInfo, WebAttributeForm attributeForm)
			throws IllegalArgumentException;

	/**
	 * Creates the form shortcut node.
	 *
	 * @param objectInfo the object info
	 * @param attributeForm the attribute form
	 * @param node the node
	 * @return the web form shortcut node
	 * @throws IllegalArgumentException the illegal argument exception
	 */
	public abstract WebFormShortcutNode createFormShortcutNode(
			WebAttribute objectInfo, WebAttributeForm attributeForm,
			WebNode node) throws IllegalArgumentException;

	/**
	 * Creates the relationship node.
	 *
	 * @return the web relationship node
	 */
	public abstract WebRelationshipNode createRelationshipNode();

	/**
	 * Creates the relationship node.
	 *
	 * @param node the node
	 * @return the web relationship node
	 */
	public abstract WebRelationshipNode createRelationshipNode(WebNode node);

	/**
	 * Creates the elements object node.
	 *
	 * @return the web elements object node
	 */
	public abstract WebElementsObjectNode createElementsObjectNode();

	/**
	 * Creates the elements object node.
	 *
	 * @param objectInfo the object info
	 * @return the web elements object node
	 */
	public abstract WebElementsObjectNode createElementsObjectNode(
			WebObjectInfo objectInfo);

	/**
	 * Creates the elements object node.
	 *
	 * @param node the node
	 * @return the web elements object node
	 */
	public abstract WebElementsObjectNode createElementsObjectNode(WebNode node);

	/**
	 * Creates the elements object node.
	 *
	 * @param objectInfo the object info
	 * @param node the node
	 * @return the web elements object node
	 */
	public abstract WebElementsObjectNode createElementsObjectNode(
			WebObjectInfo objectInfo, WebNode node);

	/**
	 * Creates the metric rank operator node.
	 *
	 * @param objectInfo the object info
	 * @param rankDirection the rank direction
	 * @return the web operator node
	 * @throws IllegalArgumentException the illegal argument exception
	 */
	public abstract WebOperatorNode createMetricRankOperatorNode(
			WebObjectInfo objectInfo, int rankDirection)
			throws IllegalArgumentException;

	/**
	 * Creates the metric rank operator node.
	 *
	 * @param objectInfo the object info
	 * @param rankDirection the rank direction
	 * @param node the node
	 * @return the web operator node
	 * @throws IllegalArgumentException the illegal argument exception
	 */
	public abstract WebOperatorNode createMetricRankOperatorNode(
			WebObjectInfo objectInfo, int rankDirection, WebNode node)
			throws IllegalArgumentException;

	/**
	 * Creates the metric rank operator node.
	 *
	 * @param objectInfo the object info
	 * @param rankDirection the rank direction
	 * @param flag the flag
	 * @return the web operator node
	 * @throws IllegalArgumentException the illegal argument exception
	 */
	public abstract WebOperatorNode createMetricRankOperatorNode(
			WebObjectInfo objectInfo, int rankDirection, boolean flag)
			throws IllegalArgumentException;

	/**
	 * Creates the metric percent operator node.
	 *
	 * @param objectInfo the object info
	 * @param percentDirection the percent direction
	 * @return the web operator node
	 * @throws IllegalArgumentException the illegal argument exception
	 */
	public abstract WebOperatorNode createMetricPercentOperatorNode(
			WebObjectInfo objectInfo, int percentDirection)
			throws IllegalArgumentException;

	/**
	 * Creates the metric percent operator node.
	 *
	 * @param objectInfo the object info
	 * @param percentDirection the percent direction
	 * @param node the node
	 * @return the web operator node
	 * @throws IllegalArgumentException the illegal argument exception
	 */
	public abstract WebOperatorNode createMetricPercentOperatorNode(
			WebObjectInfo objectInfo, int percentDirection, WebNode node)
			throws IllegalArgumentException;

	/**
	 * Creates the metric percent operator node.
	 *
	 * @param objectInfo the object info
	 * @param percentDirection the percent direction
	 * @param flag the flag
	 * @return the web operator node
	 * @throws IllegalArgumentException the illegal argument exception
	 */
	public abstract WebOperatorNode createMetricPercentOperatorNode(
			WebObjectInfo objectInfo, int percentDirection, boolean flag)
			throws IllegalArgumentException;
	
	/**
	 * Gets the expression helper.
	 *
	 * @return the expression helper
	 */
	public abstract WebExpressionHelper getExpressionHelper();

	/**
	 * Sets the expression helper.
	 *
	 * @param exph the new expression helper
	 */
	public abstract void setExpressionHelper(WebExpressionHelper exph);

	/**
	 * Find tagged node.
	 *
	 * @param tag the tag
	 * @return the web node
	 */
	public abstract WebNode findTaggedNode(String tag);

    /**
     * Populate.
     *
     * @param exp the exp
     */
    public abstract void populate(WebExpression exp);
    
    /**
     * Tells whether the expression has changed since the flag was last cleared.
     */
    public abstract boolean isModified();
    
    public abstract void setModified(boolean modified);
    
    /**
     * Changes the function type of the given metric operator node and returns the resulting
     * operator node.
     */
    public abstract WebOperatorNode changeMetricFunctionType(WebOperatorNode nodeOperator, int type, int nodeValue);

    public abstract String getXML();
    
    /**
     * Returns the expression as XML. The flag selects whether modification information is written
     * out.
     */
    public abstract String getXML(boolean gmodified);
    
    /**
     * Creates a node that refers to a derived element and attaches it under the given node.
     */
    public abstract WebRefNode createRefNode(WebDerivedElement element,
			WebNode node) throws IllegalArgumentException;
    
    /**
     * Creates a group node under the given node.
     */
    public abstract WebGroupNode createGroupNode(WebNode node) throws IllegalArgumentException;
    
    /**
     * Creates a residue node for the attribute under the given parent.
     */
    public abstract WebResidueNode createResidueNode(WebAttribute residueObject,
			WebNode nodeParent) throws IllegalArgumentException;

	/**
	 * Replaces the contents of this expression with the ones parsed from the XML string.
	 */
	public abstract void populate(String expXML) throws WebObjectsException;

	/**
	 * Builds a node from its XML definition.
	 */
	public abstract WebNode createNode(String xmlDef) throws WebObjectsException;

	/**
	 * Builds a node from its XML definition and places it under nodeParent.
	 */
	public abstract WebNode createNode(String xmlDef, WebNode nodeParent) throws WebObjectsException;

	/**
	 * Creates an element-list node for the object using the given operator.
	 */
	public abstract WebElementsObjectNode createElementsInListNode(WebObjectInfo objectInfo, int operator);

	public abstract WebElementsObjectNode createElementsInListNode(WebObjectInfo objectInfo, int operator,
			WebNode nodeParent);

	/**
	 * Same lookup as findNode, but returns null rather than throwing when the id is absent.
	 */
	public abstract WebNode findNodeOrNull(int id);
	
	/**
	 * Returns the placeholder nodes held by this expression.
	 */
	public abstract List<WebNodePlaceHolder> getPlaceHolders();
}
