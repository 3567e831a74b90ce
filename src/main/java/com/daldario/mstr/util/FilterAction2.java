/*
 * Creates or updates server-side filter objects whose expression comes either from a text
 * definition or from a tree of XML section elements. createFilter and updateComplexFilter both
 * take the object source from the wrapped session, refill the filter's expression through the
 * private text setExpression, copy name and description onto the object and then save it,
 * returning the resulting ID. The public XML setExpression hands the tree to
 * SectionExpressionCreator. That class sets the root operator from each section's join attribute,
 * attaches one node per child element and recurses into nested sections.
 */
package com.daldario.mstr.util;

import com.daldario.mstr.MstrSession;
import com.ralrerix.web.objects.EnumWebPromptType;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebFilter;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebOperatorNode;
import com.ralrerix.web.objects.WebPrompt;
import com.ralrerix.web.objects.WebShortcutNode;
import com.ralrerix.webapi.EnumDSSXMLExpressionType;
import com.ralrerix.webapi.EnumDSSXMLFunction;
import com.ralrerix.webapi.EnumDSSXMLObjectFlags;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.List;

import org.jdom2.Element;

public class FilterAction2 {

	
	
	public static String createFilter(MstrSession serverSession, String name, String description, String definition, WebFolder folder) throws WebObjectsException {
		// Stays null, and is returned as null, when saveAs yields no object info.
		String filterID = null;
		
		//Set session
		WebIServerSession webiSession = serverSession.getWrapped();
		WebObjectSource objectSource = webiSession.getFactory().getObjectSource();
		
		//Create new filter (object type 1)
		WebFilter filter = (WebFilter) objectSource.getNewObject(EnumDSSXMLObjectTypes.DssXmlTypeFilter);
		
		// The expression is replaced before the name and description are set, so a definition that
		// populate rejects throws before anything is saved.
		setExpression(objectSource, filter.getExpression(), definition);
		
		filter.setDisplayName(name);
		filter.setDescription(description);
		// The description is stored twice: as the description and as the single entry of the
		// comments array.
		filter.setComments(new String[]{description});
		
		WebObjectInfo newFilter = objectSource.saveAs(filter, name, folder,  true);
		if(newFilter != null){
			filterID = newFilter.getID();
		}
		return filterID;
	}
	
	/**
	 * Works on the filter object passed in, so the caller's reference holds the new expression and
	 * names before save is even called.
	 */
	public static String updateComplexFilter(MstrSession serverSession, WebFilter filter, String name, String description, String definition, WebFolder folder) throws WebObjectsException {
		//Set session
		WebIServerSession webiSession = serverSession.getWrapped();
		WebObjectSource objectSource = webiSession.getFactory().getObjectSource();
		
		setExpression(objectSource, filter.getExpression(), definition);
		
		filter.setDisplayName(name);
		filter.setDescription(description);
		filter.setComments(new String[]{description});
		
		// The object returned by save replaces the local reference, and the ID returned is read
		// from that saved object.
		filter = (WebFilter)objectSource.save(filter);
		
		return filter.getID();

	}
	
	
	
	/**
	 * OR-ing in DssXmlObjectDefn adds that flag and keeps every flag already set; the flag stays
	 * set on the object source after the call. Clearing first makes the definition replace the old
	 * expression rather than extend it.
	 */
	private static void setExpression(WebObjectSource objectSource, WebExpression filterExpression, String definition) throws WebObjectsException {
		objectSource.setFlags(objectSource.getFlags() | EnumDSSXMLObjectFlags.DssXmlObjectDefn);
		filterExpression.clear();
		filterExpression.populate(definition);
	}
	
	/**
	 * After clear() the root node is cast to WebOperatorNode. The section's join attribute decides
	 * its function (see setToggleOperator), and a missing or unknown join throws before any child
	 * is added.
	 */
	public static void setExpression(WebObjectSource objectSource, WebExpression filterExpression, Element xmlNode) throws WebObjectsException {
		objectSource.setFlags(objectSource.getFlags() | EnumDSSXMLObjectFlags.DssXmlObjectDefn);
		filterExpression.clear();
		
		// Populate web operator WQL
		WebOperatorNode rootNode = (WebOperatorNode) filterExpression.getRootNode();
		SectionExpressionCreator creator = new SectionExpressionCreator(objectSource, filterExpression, rootNode, xmlNode);
		creator.fillExpression();
	}
	
	
	/**
	 * Builds one level of the expression tree: one instance per section element, each with its own
	 * parent operator node and NOT state, while nested sections get a fresh instance.
	 */
	private static class SectionExpressionCreator {
		
		private final WebObjectSource objectSource;
		private final WebExpression expression;
		private final WebOperatorNode rootNode;
		private final Element section;
		/**
		 * Set only by the 'OR NOT' and 'AND NOT' joins; when true, each child is wrapped in its
		 * own NOT node.
		 */
		private boolean isNot;
		
		public SectionExpressionCreator(WebObjectSource objectSource, WebExpression expression,
				WebOperatorNode rootNode, Element section) {
			this.objectSource = objectSource;
			this.expression = expression;
			this.rootNode = rootNode;
			this.section = section;
			// Runs in the constructor so the parent node's function is fixed before any child is
			// attached. With a null join none of the four strings match, and the constructor
			// throws.
			setToggleOperator(section.getAttributeValue("join"));
		}
		
		
		
		public void fillExpression() throws WebObjectsException {
			List<Element> list = section.getChildren();
			
			// Children are added in document order; a section with no child elements makes get(0)
			// throw IndexOutOfBoundsException.
			Element firstChild = list.get(0);
			createChild(firstChild);
			if(list.size()>1) {
				for(int i=1;i<list.size();i++) {
					createChild(list.get(i));
				}
			}
		}
		
		
		private void createChild(Element child) throws WebObjectsException {
			WebOperatorNode currentNode = rootNode;
			// A separate NOT node is created per child, so join 'AND NOT' with children A and B
			// gives the root NOT(A) and NOT(B) under an AND function.
			if(isNot) {
				// 14/21: NOT operator
				currentNode = expression.createOperatorNode(EnumDSSXMLExpressionType.DssXmlFilterBranchQual, EnumDSSXMLFunction.DssXmlFunctionNot, rootNode);
			}
			String join = child.getAttributeValue("join"); 
			if(join!=null) {
				// 14/19: AND operator, function replaced by the nested section's join
				WebOperatorNode operatorNode = expression.createOperatorNode(EnumDSSXMLExpressionType.DssXmlFilterBranchQual, EnumDSSXMLFunction.DssXmlFunctionAnd, currentNode);
				
				// The new creator's constructor reads the child's own join and overwrites the AND
				// function set just above.
				SectionExpressionCreator expressionCreator = new SectionExpressionCreator(objectSource, expression, operatorNode, child);
				
				expressionCreator.fillExpression();
				
			}
			else {
				String text = child.getText();
				// Leaf text starting with '?' names a prompt by path; all other text is parsed by
				// createNode as an expression under the current node.
				if(text.startsWith("?")) {
					createShortcutPromptNode(child, currentNode);
				}
				else {
					expression.createNode(text, currentNode);
				}
			}
			
		}
		
		private void createShortcutPromptNode(Element element, WebNode currentNode) throws WebObjectsException {
			String path = element.getText();
			// Drops the first two characters and the last one, so a text of length n yields n-3
			// characters, and a text shorter than 3 characters throws
			// StringIndexOutOfBoundsException.
			path = path.substring(2, path.length()-1);
			// Object type 10: prompt
			WebPrompt webPrompt = (WebPrompt) objectSource.getObjectByPath(path, EnumDSSXMLObjectTypes.DssXmlTypePrompt);
			// Prompts of type 4 go into a shortcut node, all others into an operator node; both
			// are attached to currentNode.
			if(webPrompt.getPromptType() == EnumWebPromptType.WebPromptTypeObjects) {
				// The cast holds because createChild always passes a WebOperatorNode.
				WebShortcutNode node = expression.createShortcutNode(null, (WebOperatorNode) currentNode);
				node.getPromptInstances().newPromptInstance(webPrompt);
			}
			else {
				WebOperatorNode node = expression.createOperatorNode(EnumDSSXMLExpressionType.DssXmlExpressionGeneric, EnumDSSXMLFunction.DssXmlFunctionReserved, (WebOperatorNode) currentNode);
				node.getPromptInstances().newPromptInstance(webPrompt);
			}
			
		}
		
		/**
		 * Matching ignores case, so 'or not' works like 'OR NOT'. The function goes to rootNode,
		 * the parent this creator attaches its children to.
		 */
		private void setToggleOperator(String operator) {
			int  functionType;
			// 19: AND, 20: OR
			if("AND".equalsIgnoreCase(operator)) {
				functionType = EnumDSSXMLFunction.DssXmlFunctionAnd; 
			}
			else if("OR".equalsIgnoreCase(operator)) {
				functionType = EnumDSSXMLFunction.DssXmlFunctionOr;
			}
			else if("OR NOT".equalsIgnoreCase(operator)) {
				isNot = true;
				functionType = EnumDSSXMLFunction.DssXmlFunctionOr;
			}
			else if("AND NOT".equalsIgnoreCase(operator)) {
				isNot = true;
				functionType = EnumDSSXMLFunction.DssXmlFunctionAnd;
			}
			else {
				throw new RuntimeException("Do not correct toggle operator: '"+operator+"'. \nAvailable values: 'AND', 'OR', 'AND NOT' and 'OR NOT'");
			}
			rootNode.setFunction(functionType);
		}
		
	}

}
