/*
 * Adds MDX-specific handling to the limit event handler. After a subexpression is created, XDA
 * dimension and hierarchy ids from the event arguments are stored on the bean. A constant prompt
 * replaces the value children of the active operator node with one empty value node that carries
 * the prompt instance. Any other prompt type, except object prompts, which are rejected, becomes a
 * new Equals operator node holding the prompt, and that node is passed to acceptChange.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.EnumWebPromptType;
import com.ralrerix.web.objects.WebConstantPrompt;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebOperatorNode;
import com.ralrerix.web.objects.WebPrompt;
import com.ralrerix.web.objects.WebValueNode;
import com.ralrerix.webapi.EnumDSSXMLDataType;
import com.ralrerix.webapi.EnumDSSXMLExpressionType;
import com.ralrerix.webapi.EnumDSSXMLFunction;

class MDXReportLimitEventHandler extends LimitEventHandler {
	private static final String CLASSNAME = "com.ralrerix.web.beans.MDXReportLimitEventHandler";	//$NON-NLS-1$
	
	/**
	 * @see com.ralrerix.web.beans.LimitEventHandler#handleCreateSubexpression()
	 */
	protected boolean handleCreateSubexpression() throws WebBeanException, WebObjectsException, WebException {
		boolean ret = super.handleCreateSubexpression();
		if(ret) {
			String xdaDimensionId = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_XDA_DIMENSION_ID);
			String xdaHierarchyId = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_XDA_HIERARCHY_ID);
			
			// The ids are stored only when the dimension id is non-empty, and the hierarchy id is
			// passed on as given.
			if(StringUtils.isNotEmpty(xdaDimensionId)) {
				//Set xda dimension id and xda hierarchy id on MDX report limit bean
				getMDXReportLimitBean().setXdaInfo(xdaDimensionId, xdaHierarchyId);
			}
		}
		return ret;
	}

	private MDXReportLimitBeanImpl getMDXReportLimitBean(){
		return (MDXReportLimitBeanImpl)getWebComponent();
	}
	
	/* 
	 * Adds a prompt to the limit; object prompts are rejected with a WebBeanException.
	 * (non-Javadoc)
	 * @see com.ralrerix.web.beans.LimitEventHandler#handleAddPromptShortcut()
	 */
	protected boolean handleAddPromptShortcut() throws WebBeanException, WebObjectsException,
			WebException {
		// The flag stays false if anything throws, so the FINE exit log in finally records an
		// incomplete call.
		boolean completed = false;
		try{
			if (Log.logger.isLoggable(Level.FINE)){
				Log.logger.entering(CLASSNAME, "handleAddPromptShortcut");	//$NON-NLS-1$
			}
			WebExpression exp2Modify = _eb.getExpression();
			String objectID = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_OBJECT_ID);
			// A missing or non-numeric type or subtype argument throws NumberFormatException
			// before any object is fetched.
			int objectType = Integer.parseInt(getArgumentValue(EXPRESSION_EVENT_ARGUMENT_OBJECT_TYPE));
			int objectSubType = Integer.parseInt(getArgumentValue(EXPRESSION_EVENT_ARGUMENT_OBJECT_SUBTYPE));
			String displayName = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_OBJECT_NAME);
			
			WebPrompt p = (WebPrompt) _eb.getSessionInfo().getFactory().getObjectSource()
				.getObject(objectID, objectType, objectSubType);
			// The prompt is populated before its type and data type are read.
			p.populate();
			
			//set the display name to the correct language.
			p.setDisplayName(displayName);
			
			if(p.getPromptType() == EnumWebPromptType.WebPromptTypeConstant) {
				int activeOpNodeId = _eb.getActiveOperatorNodeKey();
				// If no node has the active operator key, nothing is added, yet the method still
				// reports true.
				WebNode activeNode = _eb.getExpression().findNode(activeOpNodeId);
				
				if(activeNode != null) {
					// Iterating from the last index down lets children be removed without shifting
					// the ones still to be visited.
					for(int i = activeNode.getChildCount() - 1; i >= 0; i--) {
						WebNode child = activeNode.getChild(i);
						if(child instanceof WebValueNode) {
							activeNode.removeChild(child);
						}
					}
					int nodeDataType = ((WebConstantPrompt)p).getDataType();
										
					WebValueNode valueNode;
					// Date, Time and TimeStamp get a time node with the data type set explicitly,
					// BigDecimal gets a big decimal node, and any other type gets a constant node
					// of that type; each starts with an empty value.
					switch(nodeDataType) {
						case EnumDSSXMLDataType.DssXmlDataTypeDate: 	//fall through
						case EnumDSSXMLDataType.DssXmlDataTypeTime:	//fall through
						case EnumDSSXMLDataType.DssXmlDataTypeTimeStamp:	
							valueNode = _eb.getExpression().createTimeNode("", activeNode); //$NON-NLS-1$
							valueNode.setDataType(nodeDataType);
							break;
											
						case EnumDSSXMLDataType.DssXmlDataTypeBigDecimal:
							valueNode = _eb.getExpression().createBigDecimalNode("", activeNode); //$NON-NLS-1$
							break;
						default:
							valueNode = _eb.getExpression().createConstantNode("", nodeDataType, activeNode); //$NON-NLS-1$
					}
	
					// The prompt is attached to the new value node, which is what carries it in
					// the expression.
					valueNode.getPromptInstances().newPromptInstance(p);
				}
			}
			else {
				//object prompts cannot be added to a limit
				if(p.getPromptType() == EnumWebPromptType.WebPromptTypeObjects) {
					throw new WebBeanException("Object prompt cannot be added to limit.", 15); //$NON-NLS-1$
				}
				// The node is created as a generic node with the reserved function and then
				// switched to Equals before the prompt is attached.
				WebOperatorNode opNode = exp2Modify.createOperatorNode(EnumDSSXMLExpressionType.DssXmlExpressionGeneric, EnumDSSXMLFunction.DssXmlFunctionReserved);
				opNode.setFunction(EnumDSSXMLFunction.DssXmlFunctionEquals);
				opNode.getPromptInstances().newPromptInstance(p);
				((AbstractLimitExpressionBean) _eb).acceptChange(opNode);
			}
			completed = true;
		}
		finally{
			if (Log.logger.isLoggable(Level.FINE)){
				Log.logger.exiting(CLASSNAME, "handleAddPromptShortcut", 	//$NON-NLS-1$
					String.valueOf(completed));
			}		
		}
		
		return completed;
	}
}
