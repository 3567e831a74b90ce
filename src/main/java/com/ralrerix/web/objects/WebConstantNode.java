package com.ralrerix.web.objects;

/**
 * The WebConstantNode represents a constant element in a prompt formula. For example, in
 * the formula "a>1", 1 is a constant node.
 * 
 * @see WebFilterNode 
 * @see WebFunctionNode
 * @see WebOperatorNode
 * @see WebParameterNode
 * 
 * @see WebValuePromptAnswer
 * @see WebObjectsFactory
 *
 */
public interface WebConstantNode extends WebValueNode {

	/**
	 * Returns the integer corresponding to the column's data type,
	 * such as VariantTypes.Date. For a list of possible values of this
	 * property and what they mean, see VariantType in WebMTObjectInfoConstants.
	 */
	int getType();

	/**
	 * Sets the integer corresponding to the column's data type,
	 * such as VariantTypes.Date. For a list of possible values of this
	 * property and what they mean, see VariantType in WebMTObjectInfoConstants.
	 * 
	 * @param varVariantType
	 */
	void setType(int varVariantType);
	
}
