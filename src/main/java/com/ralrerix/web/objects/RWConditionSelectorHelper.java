package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.webapi.EnumDSSXMLDataType;
import com.ralrerix.webapi.EnumDSSXMLExpressionType;
import com.ralrerix.webapi.EnumDSSXMLFunction;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.StringTokenizer;

/**
 * Helper class for creating the different parts of a condition selector's expression.
 */
public class RWConditionSelectorHelper {
	/**
	 * Creates a WebExpression using the provided attribute/metric ID, object
	 * type, element ids, and function type.
	 * @param os Factory providing the object source for building the expression
	 * @param objectId	Object ID of the attribute/metric to base the elements on
	 * @param objectType Type of the object to use in the condition
	 * @param elementIds Element ids delimited by the \u001e separator character
	 * @param operatorType Subtype for the operator
	 * @param functionType Function type to impose (normal, rank or percent)
	 * @param uiDataType The data type used for the element constants
	 * @return WebExpression The created expression
	 */
	public static WebExpression getControlExpression(WebObjectsFactory os, String objectId,
			int objectType, String formId, int operatorType, int functionType,
			String elementIds, String uiDataType)
			throws WebObjectsException {
		// Uses no attribute form and no inversion.
		return getControlExpression(os, objectId, objectType, formId,
				operatorType, functionType, elementIds, uiDataType, null, false);
	}
	
	/**
	 * Creates a WebExpression using the provided attribute/metric ID, object
	 * type, element ids, and function type.
	 * @param os Factory providing the object source for building the expression
	 * @param objectId	Object ID of the attribute/metric to base the elements on
	 * @param objectType Type of the object to use in the condition
	 * @param elementIds Element ids delimited by the \u001e separator character
	 * @param operatorType Subtype for the operator
	 * @param functionType Function type to impose (normal, rank or percent)
	 * @param uiDataType The data type used for the element constants
	 * @param nullformId ID of the attribute form used for the shortcut of an attribute, if any
	 * @param elementsInverse Whether the nodes inside the function are inverted
	 * @return WebExpression The created expression
	 */
	public static WebExpression getControlExpression(WebObjectsFactory os, String objectId,
			int objectType, String formId, int operatorType, int functionType,
			String elementIds, String uiDataType,
			String nullformId, boolean elementsInverse) throws WebObjectsException {
		WebObjectSource target = os.getObjectSource();
		WebExpression expression = target.newExpression();

		WebOperatorNode lastNode = null;
		WebObjectInfo info = target.getObject(objectId, objectType, false);
		boolean needFormId = StringUtils.isNotEmpty(nullformId);

		// Case 1 uses an operator node over a shortcut. Cases 2 and 3 use the metric rank and
		// metric percent operators. Any other function type throws.
		switch (functionType) {
		case 1:
			int functionSubtype;
			switch (objectType) {
				case EnumDSSXMLObjectTypes.DssXmlTypeMetric: 
					functionSubtype = EnumDSSXMLExpressionType.DssXmlFilterSingleMetricQual;
					break;
					
				case EnumDSSXMLObjectTypes.DssXmlTypeAttribute:
					// An attribute that has a form ID gets a form shortcut, and so uses a
					// different operator subtype.
					functionSubtype = needFormId ? EnumDSSXMLExpressionType.DssXmlFilterSingleBaseFormQual : EnumDSSXMLExpressionType.DssXmlFilterListQual;
					break;
					
				default:
					throw new WebObjectsException("Unable to create expression for object type: " 
							+  objectType);
			}
			WebNode currentNode = expression.getRootNode();
			// When inverted, an extra operator node wraps the condition, and the condition node is
			// created under it.
			if (elementsInverse) {
				lastNode = expression.createOperatorNode(functionSubtype,
						EnumDSSXMLFunction.DssXmlFunctionNot, currentNode);
				currentNode = lastNode;
			}

			lastNode = expression.createOperatorNode(functionSubtype,
					operatorType, currentNode);

			
			if (objectType == EnumDSSXMLObjectTypes.DssXmlTypeAttribute && needFormId) {
				WebAttribute attribute = (WebAttribute) info;
				WebAttributeForm form = (WebAttributeForm) target.getObject(nullformId, EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm, false);
				expression.createFormShortcutNode(attribute, form, lastNode);				
				
			} else {
				expression.createShortcutNode(info, lastNode);				
			}
			
			break;
		case 2:
			lastNode = expression.createMetricRankOperatorNode(info,
					operatorType);
			break;
		case 3:
			lastNode = expression.createMetricPercentOperatorNode(info,
					operatorType);
			break;
		default:
			throw new WebObjectsException(
					"Unsupported function type ("
							+ functionType
							+ ") when attempting to setControlExpression");
		}


			if (StringUtils.isNotEmpty(elementIds)) {
				StringTokenizer tok = new StringTokenizer(elementIds, "\u001e");
	
				while (tok.hasMoreTokens()) {
					String elem = tok.nextToken().trim();
					int uiDataTypeInt = Integer.parseInt(uiDataType);
					// Time data types get a time node, or a wildcard constant for "*"
					if (uiDataTypeInt == EnumDSSXMLDataType.DssXmlDataTypeDate ||
						uiDataTypeInt == EnumDSSXMLDataType.DssXmlDataTypeTimeStamp ||
						uiDataTypeInt == EnumDSSXMLDataType.DssXmlDataTypeTime) {
						
						// "*" is added as a constant of type 8 rather than parsed as a time.
						if ("*".equals(elem)) {
							expression.createConstantNode(elem, EnumDSSXMLDataType.DssXmlDataTypeChar, lastNode);
						} else {
							WebTimeNode n = expression.createTimeNode(elem, lastNode);
							n.setDataType(uiDataTypeInt);
						}
					} else {
						expression.createConstantNode(elem, Integer.parseInt(uiDataType), lastNode);
					}
				}
			}

		return expression;

	}

	/**
	 * Determine whether the given functionType should even be considered for inclusion into
	 * the control UI.
	 * @param objectType The type selecting which set of excluded functions applies.
	 * @param functionType The function option that is being considered
	 * @return whether the functionType should be included in the display.
	 */
	public static boolean isIncludeFunc(int objectType, int functionType) {
		switch (objectType) {
		case 1:
			switch (functionType) {
			case 7:
			case 8:
			case 9:
			case 44:
			case 55:
			case 57:
				return false;
			default:
				return true;
			}

		case 2:
		case 3:
			switch (functionType) {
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
			default:
				return true;
			}

		default:
			return true;
		}
	}

	/**
	 * Creates an operator node of the given operator type under the root node of the expression.
	 * @param expression The targeted expression
	 * @param operatorType Subtype of the created operator node
	 * @return WebOperatorNode The created operator node
	 */
	public static WebOperatorNode getRootOperatorNode(WebExpression expression, int operatorType) {
		return expression.createOperatorNode(EnumDSSXMLExpressionType.DssXmlFilterBranchQual, operatorType, expression.getRootNode());
	}
	
	/**
	 * Create an AND operator node for the given expression.
	 * @param expression of interest after it has been created
	 * @return WebOperatorNode Returns the AND operator node that can then be the base for other conditions or shortcut operators.
	 */
	public static WebOperatorNode getAndOperatorNode(WebExpression expression, WebNode currentNode) {
		return expression.createOperatorNode(EnumDSSXMLExpressionType.DssXmlFilterBranchQual, EnumDSSXMLFunction.DssXmlFunctionAnd, currentNode);
	}
	/**
	 * Create an OR operator node for the given expression.
	 * @param expression of interest after it has been created
	 * @return WebOperatorNode Returns the OR operator node that can then be the base for other conditions or shortcut operators.
	 */
	public static WebOperatorNode getOrOperatorNode(WebExpression expression, WebNode currentNode) {
		return expression.createOperatorNode(EnumDSSXMLExpressionType.DssXmlFilterBranchQual, EnumDSSXMLFunction.DssXmlFunctionOr, currentNode);
	}
	
	/**
	 * Get a NULL or NOT NULL operator node.
	 * @param expression of interest after it has been created
	 * @param currentNode Parent node for the new operator node
	 * @param objectId Object ID of the attribute for the shortcut
	 * @param nullExp true creates an IS NOT NULL operator, false an IS NULL one, as the callers use it
	 * @return WebOperatorNode Returns the operator node, which already has the shortcut to the attribute.
	 */
	public static WebOperatorNode getNULLOrNotNULLOperatorNode(WebObjectsFactory os, WebExpression expression, 
			WebOperatorNode currentNode, String objectId, boolean nullExp) throws
				WebObjectsException, IllegalArgumentException{

		WebOperatorNode operatorNode = expression.createOperatorNode(
				EnumDSSXMLExpressionType.DssXmlFilterSingleBaseFormQual, nullExp ? EnumDSSXMLFunction.DssXmlFunctionIsNotNull : EnumDSSXMLFunction.DssXmlFunctionIsNull, currentNode);

		WebObjectInfo attribute = os.getObjectSource().getObject(
				objectId, EnumDSSXMLObjectTypes.DssXmlTypeAttribute, false);
		expression.createShortcutNode(attribute, operatorNode);

		return operatorNode;
	}
	/**
	 * Adds a shortcut and an element to the given INLIST operator node.
	 * @param expression of interest after it has been created
	 * @param currentNode Current node for the triple addition, this will most likely be the operator
	 * 		appropriate for the addition of the triple relating to the passed mode.
	 * @return WebOperatorNode Returns the passed node, which now has the shortcut and the element.
	 */
	public static WebOperatorNode getInListOperatorNode(WebObjectsFactory os, WebExpression expression, String singleElementValue, 
			String identifier, String objectId, String attForm, int dssTFt, WebOperatorNode currentNode,
			boolean showByDesc) throws WebObjectsException {

		// showByDesc changes the object type used to look up the object.
		int objectType = showByDesc ? EnumDSSXMLObjectTypes.DssXmlTypeConsolidation : EnumDSSXMLObjectTypes.DssXmlTypeAttribute;
		WebObjectInfo attribute = os.getObjectSource().getObject(
				objectId, objectType, false);

		expression.createShortcutNode(attribute, currentNode);
		WebElementsObjectNode newElemNode =
			expression.createElementsObjectNode(attribute, currentNode);
		(newElemNode.getElements()).add(singleElementValue, identifier);
		
		return currentNode;
	}
}
