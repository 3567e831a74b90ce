/*
 * Static helpers that build pieces of a WebExpression filter tree for condition selectors.
 * getControlExpression creates a fresh expression from the object source. It hangs a
 * qualification, rank or percent operator node off it according to the function type, then adds
 * one operand per selected element. The other helpers add branch (root, AND, OR), null-test and
 * in-list nodes to an expression the caller already holds. The caller builds the tree top down by
 * passing each returned node as the parent of the next. No method keeps state between calls.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebOperatorNode;
import com.ralrerix.webapi.EnumDSSXMLDataType;
import com.ralrerix.webapi.EnumDSSXMLExpressionType;
import com.ralrerix.webapi.EnumDSSXMLFunction;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

/*
 * This class provides helper methods that build parts of a WebExpression
 * for condition selectors.
 */

public class RWConditionSelectorHelper {

	/**
	 * Shorthand for the full overload with a null form id and isCustomSql false. An attribute is
	 * therefore qualified as an element list, and no Not node is inserted.
	 */
	public static WebExpression getControlExpression(WebObjectsFactory wof,
			String selectedAttributeObject, int selectedObjectType,
			String selectedObjectFunction, int operator, int functionType,
			String selectedTypeAndElements, String selectedAttributeElementsDataType)
			throws WebObjectsException, WebBeanException {
		return getControlExpression(wof, selectedAttributeObject,
				selectedObjectType, selectedObjectFunction, operator,
				functionType, selectedTypeAndElements,
				selectedAttributeElementsDataType, null, false);
	}

	/*
	 * This function takes all of the information that the user selected
	 * and returns the constructed WebExpression.
	 */
	public static WebExpression getControlExpression(WebObjectsFactory wof,
			String attributeId, int objectType, String attributeName,
			int selectedOperator, int functionType,
			String elements, String selectedAttributeElementsDataType, String formId,
			boolean isCustomSql) throws WebObjectsException,
			WebBeanException {

		// Get the WebObjectSource object
		WebObjectSource objectSource = wof.getObjectSource();

		// Create WebOperatorNode and WebExpression objects
		WebOperatorNode nodeOperator = null;
		// This new expression is the one returned; every node below is created under its root or
		// under nodes hanging from it.
		WebExpression expression = objectSource.newExpression();

		// Create the object info shortcut, using the id and type
		WebObjectInfo objectInfo = objectSource.getObject(attributeId,
				objectType, false);

		// A non-empty form id switches an attribute from an element-list qualification to a form
		// qualification on that form.
		boolean showDropdown = StringUtils.isNotEmpty(formId);


		// For the different functionTypes, generate different sections of
		// the expression node tree.
		switch (functionType) {

		// Function type 1 is a plain qualification whose expression type comes from the object
		// type; any object type other than metric or attribute throws before any node is created.
		case 1:

			int formType;
			switch (objectType) {
			case EnumDSSXMLObjectTypes.DssXmlTypeMetric:
				formType = EnumDSSXMLExpressionType.DssXmlFilterSingleMetricQual;
				break;
			case EnumDSSXMLObjectTypes.DssXmlTypeAttribute:
				// For example, an attribute with formId set gets DssXmlFilterSingleBaseFormQual,
				// and the same attribute with a null or empty formId gets DssXmlFilterListQual.
				formType = showDropdown ? EnumDSSXMLExpressionType.DssXmlFilterSingleBaseFormQual : EnumDSSXMLExpressionType.DssXmlFilterListQual;
				break;
			default:
				throw new WebBeanException("Unable to create expression for object type: " + objectType);
			}

			WebNode nodeForOperatorNode = expression.getRootNode();

			/* If it is user originated custom SQL metric, then we need to wrap
			 * it inside a custom SQL metric operator node
			 */
			if(isCustomSql){
				// With isCustomSql, a Not operator node of the same expression type is created
				// under the root first, so the selected operator node becomes its child rather
				// than the root's.
				nodeForOperatorNode = expression.createOperatorNode(formType, EnumDSSXMLFunction.DssXmlFunctionNot, nodeForOperatorNode);
			}
			// Create the operator node
			nodeOperator = expression.createOperatorNode(formType,
					selectedOperator, nodeForOperatorNode);

			// Create the shortcut node
			if ((objectType == EnumDSSXMLObjectTypes.DssXmlTypeAttribute)
					&& showDropdown) {
				// Reached only for an attribute with a non-empty formId; the form shortcut ties
				// the attribute to that form as the operator's operand.
				WebAttributeForm form = (WebAttributeForm) objectSource.getObject(formId, EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm, false);
				expression.createFormShortcutNode((WebAttribute) objectInfo, form, nodeOperator);
			} else {
				// Metrics, and attributes without a form id, get a plain object shortcut as the
				// operand.
				expression
						.createShortcutNode(objectInfo, nodeOperator);
			}
			break;
		// Rank and percent nodes are built around objectInfo by the expression itself, so no
		// separate shortcut node is added for these cases.
		case 2:
			// Create the rank operator node in the expression
			nodeOperator = expression.createMetricRankOperatorNode(objectInfo,
					selectedOperator);
			break;
		// The percent node is built the same way as the rank node, differing only in the function
		// it applies.
		case 3:
			// Create the percent operator node in the expression
			nodeOperator = expression.createMetricPercentOperatorNode(
					objectInfo, selectedOperator);
			break;
		default:
			throw new WebBeanException(
					"Unsupported function type ("
							+ functionType
							+ ") when attempting to setControlExpression");
		}

		// Create the element nodes from selected elements, if any
		if (StringUtils.isNotEmpty(elements) ) {
			RWEventHandlerImpl.StringSplitTokenizer stringtokenizer = new RWEventHandlerImpl.StringSplitTokenizer(
					elements, "\u001e");

			while (stringtokenizer.hasMoreTokens()) {
				String elementName = stringtokenizer.nextToken().trim();
				// The type string is parsed on every token, so a non-numeric value throws
				// NumberFormatException, but only when elements is non-empty.
				int type = Integer.parseInt(selectedAttributeElementsDataType);

				if (type == EnumDSSXMLDataType.DssXmlDataTypeDate ||
						type == EnumDSSXMLDataType.DssXmlDataTypeTimeStamp ||
						type == EnumDSSXMLDataType.DssXmlDataTypeTime){
					// For date, timestamp and time types, a lone "*" is kept as a character
					// constant instead of being turned into a time node.
					if ("*".equals(elementName)){
						expression.createConstantNode(elementName,
								EnumDSSXMLDataType.DssXmlDataTypeChar, nodeOperator);
					} else {
						// The data type differentiates date time and time
						expression.createTimeNode(elementName, nodeOperator).setDataType(type);
					}

				} else {
					// Every other data type becomes a constant node carrying that numeric data
					// type.
					expression.createConstantNode(elementName,
							Integer.parseInt(selectedAttributeElementsDataType), nodeOperator);
				}
			}

		}
		return expression;

	}

	/*
	 * This function checks to see if the next operator should be included in
	 * the browser.
	 */

	public static boolean isIncludeFunc(int functionType, int operator) {
		// Only the listed operator codes are excluded for each function type; any other pair,
		// including an unknown function type, returns true. For example, (1, 8) gives false and
		// (2, 7) gives true.
		switch (functionType) {
		case 2:
		case 3:
			switch (operator) {
			case 4:
			case 5:
			case 6:
			case 8:
			case 14:
			case 16:
			case 19:
			case 20:
			case 23:
			case 24:
				return false;
			}
			break;
		case 1:
			switch (operator) {
			case 7:
			case 8:
			case 9:
			case 44:
			case 55:
			case 57:
				return false;
			}
			break;
		}
		return true;

	}

	/**
	 * Creates a branch node with the caller's operator directly under the expression root and
	 * returns it as the parent for further nodes.
	 */
	public static WebOperatorNode getRootOperatorNode(WebExpression expression,
			int operator) {
		WebOperatorNode rootNode = expression.createOperatorNode(
				EnumDSSXMLExpressionType.DssXmlFilterBranchQual, operator, expression
						.getRootNode());
		return rootNode;
	}

	/**
	 * AND branch node under rootNode; the qualifications to be combined are created beneath the
	 * returned node.
	 */
	public static WebOperatorNode getAndOperatorNode(WebExpression expression,
			WebNode rootNode) {
		WebOperatorNode andOperatorNode = expression.createOperatorNode(
				EnumDSSXMLExpressionType.DssXmlFilterBranchQual,
				EnumDSSXMLFunction.DssXmlFunctionAnd, rootNode);
		return andOperatorNode;
	}

	/**
	 * Same as getAndOperatorNode, but the branch combines its children with OR.
	 */
	public static WebOperatorNode getOrOperatorNode(WebExpression expression,
			WebNode rootNode) {
		WebOperatorNode andOperatorNode = expression.createOperatorNode(
				EnumDSSXMLExpressionType.DssXmlFilterBranchQual,
				EnumDSSXMLFunction.DssXmlFunctionOr, rootNode);
		return andOperatorNode;
	}

	/**
	 * isNot true yields an IsNotNull test and false an IsNull test; the attribute shortcut created
	 * afterwards becomes that test's operand.
	 */
	public static WebOperatorNode getNULLOrNotNULLOperatorNode(
			WebObjectsFactory wof, WebExpression expression, WebOperatorNode orNode,
			String attributeId, boolean isNot) throws WebObjectsException,
			IllegalArgumentException {

		WebOperatorNode nodeOperator = expression.createOperatorNode(
				EnumDSSXMLExpressionType.DssXmlFilterSingleBaseFormQual,
				isNot ? EnumDSSXMLFunction.DssXmlFunctionIsNotNull
						: EnumDSSXMLFunction.DssXmlFunctionIsNull, orNode);
		// create shortcut node
		WebObjectSource objectSource = wof.getObjectSource();
		WebObjectInfo objectInfo = objectSource.getObject(attributeId,
				EnumDSSXMLObjectTypes.DssXmlTypeAttribute, false);
		expression.createShortcutNode(
				objectInfo, nodeOperator);
		return nodeOperator;
	}

	/**
	 * showDropdown makes the id be looked up as a consolidation rather than an attribute. The
	 * shortcut and an elements node holding the single element are both added under orNode.
	 */
	public static WebOperatorNode getInListOperatorNode(WebObjectsFactory wof, WebExpression expression,
			String elementId, String elementValue, String attributeId, String attributeValue,
			int attributeType, WebOperatorNode orNode, boolean showDropdown) throws WebObjectsException, WebBeanException {

		// Create the shortcut node and the elements node
		WebObjectSource objectSource = wof.getObjectSource();
		WebObjectInfo objectInfo = objectSource.getObject(attributeId,
				showDropdown ? EnumDSSXMLObjectTypes.DssXmlTypeConsolidation : EnumDSSXMLObjectTypes.DssXmlTypeAttribute, false);
		expression.createShortcutNode(
				objectInfo, orNode);

		expression.createElementsObjectNode(objectInfo, orNode).getElements().add(elementId, elementValue);

		// orNode is returned unchanged, so the caller can keep adding operands to it.
		return orNode;
	}

}
