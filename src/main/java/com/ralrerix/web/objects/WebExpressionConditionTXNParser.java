/*
 * Extends the expression parser with SAX handlers for condition transaction expressions.
 * handleSimplifiedExpressionType picks a handler from a node's et attribute. Generic expressions
 * go to GeneralExprHandler, several filter types go to form, metric and element-list handlers with
 * a true flag, and other types fall back to the base parser. GeneralExprHandler unpacks the st
 * attribute into two node types, builds the left and right children up front, and fills them as
 * left tags (tx, m, exp) or right tags (tx2, m2, exp2) arrive. A nested exp tag starts an
 * OperationNodeHandler, which re-enters handleSimplifiedExpressionType for that node.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.webapi.EnumDSSXMLExpressionType;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

/**
 *
 * Parser for condition transaction expressions.
 */
public class WebExpressionConditionTXNParser extends WebExpressionParser {

    private static final String CLASSNAME = "com.ralrerix.web.objects.WebExpressionConditionTXNParser";


	public WebExpressionConditionTXNParser(WebObjectsFactory factory, ExpressionXMLTypes xmlType, String xmlDesc, WebObjectInfo curFormInfo)
    {
        super(factory, xmlType, xmlDesc, curFormInfo);

    }
    
    /**
     * 
     * class to parse the operator node of condition transaction
     */
    private class OperationNodeHandler extends AbstractHandler
    {
    	WebOperatorNodeImpl operationNode;
    	
    	/**
    	 * Fills the single operator node it is given, and that node becomes the parent of any
    	 * nested expression handler started from it.
    	 */
    	public OperationNodeHandler(SAXSupport parser, WebOperatorNodeImpl optNode)
    	{
    		super(parser);
    		operationNode = optNode;    	  		

    	}
    	
		@Override
		protected void doStartElement(String uri, String name, String qname,
				AttributesXt attr) throws Exception {
            if("nd".equals(name))
            {            	
            	//set attributes to operatorNode.
            	operationNode.setExpressionType(attr.getIntValue("et")); 
                // When missing, fn defaults to 0 and fnt to 1, while et is read without a default.
                operationNode.setFunction(attr.getIntValue("fn", 0));
            	operationNode.setFunctionType(attr.getIntValue("fnt", 1));
            	
            	// Calls the outer class's override, so a nested generic expression starts another
            	// GeneralExprHandler under this operator node.
            	handleSimplifiedExpressionType(parser, operationNode, attr); 
            }			
		}
		
		@Override
		protected void doEndElement(String uri, String name, String quame) throws Exception
		{
			
		}
    }
    
    private class GeneralExprHandler extends AbstractHandler{
    	WebNode parent;
    	WebNode leftChild;
    	WebNode rightChild;
    	/**
    	 * Holds the packed child types: the upper 16 bits give the left side, the lower 16 bits
    	 * the right, each one EnumWebXMLExpressionNodeTypes value.
    	 */
    	int subExprType;
    	/**
    	 * Set when the left side is a constant, which arrives as a c tag; no left node is built in
    	 * that case.
    	 */
    	boolean isConstLeftChild;
    	   
        private void init()
        {	
    		// upper 16 bits: left child type, lower 16 bits: right child type
    		switch(subExprType >> 16)
    		{
    		case EnumWebXMLExpressionNodeTypes.WebXMLExpressionNodeMetric:
    			leftChild = exp.createShortcutNode(null, parent, true);
    			break;
    		case EnumWebXMLExpressionNodeTypes.WebXMLExpressionNodeField:
    			leftChild = exp.createFieldShortCutNode(parent);
    			break;
    		case EnumWebXMLExpressionNodeTypes.WebXMLExpressionNodeOpt:
    			leftChild = exp.createOperatorNode(0, 0, parent);
    			break;
    		case EnumWebXMLExpressionNodeTypes.WebXMLExpressionNodeConst:	
    			isConstLeftChild = true; 
    			break;
    		}
    		
    		// Example: st 0x00040002 gives 4 (constant) on the left and 2 (metric) on the right.
    		// The right child then becomes a WebShortcutNodeOnGridUnitImpl built without parent. A
    		// right half of 0, 4 or any unlisted value builds no right child.
    		switch(subExprType & 0x0000FFFF)
    		{
    			case EnumWebXMLExpressionNodeTypes.WebXMLExpressionNodeMetric:
    				// With a constant on the left, the right node is built without parent and
    				// appended in doEndElement, after the c element has been handled.
    				if(isConstLeftChild)
    					rightChild = new WebShortcutNodeOnGridUnitImpl(exp.getFactory(), 1, -1, exp);
    				else
    					rightChild = exp.createShortcutNode(null, parent, true);
    				break;
    			case EnumWebXMLExpressionNodeTypes.WebXMLExpressionNodeField:
    				if(isConstLeftChild)
        				rightChild = new WebFieldShortcutNodeImpl(exp.getFactory(), 1, -1, exp);
    				else
    					rightChild = exp.createFieldShortCutNode(parent);    				
    				break;
    			case EnumWebXMLExpressionNodeTypes.WebXMLExpressionNodeOpt:
    				if(isConstLeftChild)
        				rightChild = new WebOperatorNodeImpl(exp.getFactory(), 0, -1, exp);
    				else
    					rightChild = exp.createOperatorNode(0, 0, parent);    					
    				break;				
    		}    		
        }
        public GeneralExprHandler(SAXSupport parser, WebNode parent, int subType)
        {
        	super(parser);
        	this.parent = parent;
        	this.subExprType = subType;
        	this.isConstLeftChild = false;
        	
        	// init reads parent and subExprType, so it must run after both are assigned.
        	init();
        }
                
		/**
		 * Returns true when the tag belongs to the requested side. A c tag matches on either side,
		 * so the first, left-side call from doStartElement takes it. For tx and m the tag is
		 * consumed even when no child was built for that side.
		 */
		private boolean exprChildNodeHandle(String tag, AttributesXt attr, boolean isLeftExprChild) throws Exception
		{
			WebNode exprNode = isLeftExprChild?leftChild : rightChild;
			if((isLeftExprChild && "tx".equals(tag)) || (!isLeftExprChild && "tx2".equals(tag)))
			{
				if(exprNode != null)
					fillFieldShortcutProps((WebFieldShortcutNodeImpl)(exprNode), attr);
				return true;				
			}
			else if((isLeftExprChild && "m".equals(tag)) || (!isLeftExprChild && "m2".equals(tag)))
			{
				WebMetric temObj = (WebMetric) getObjectInfo(EnumDSSXMLObjectTypes.DssXmlTypeMetric, attr);
				if(exprNode != null)
				{
					((WebShortcutNodeOnGridUnitImpl)(exprNode)).setTarget(temObj);
	                ((WebShortcutNodeOnGridUnitImpl)(exprNode)).setNodeKey(attr.getStrValue("nk", ""));
				}				
				return true;
			}
			else if((isLeftExprChild && "exp".equals(tag)) || (!isLeftExprChild && "exp2".equals(tag)) ) //for operation node case
            {        				        	
				// The new handler is not stored here and acts only through what its constructor
				// does with the parser.
				new OperationNodeHandler(parser, (WebOperatorNodeImpl)(exprNode));
				return true;
            }
		    else if("c".equals(tag)) //for general constant node
		    {
		    	new ConstantHandler(parser, parent, attr);
		    	return true;
		    }
		    return false;						
		}
		  @Override		  
    	  protected void doStartElement( String nsURI, String localName, String qName, AttributesXt attr ) throws Exception
          {
			  boolean hasHandled = false;
		      // Tries the left-side tags first and checks the right side only when the left call
		      // did not take the tag.
		      hasHandled = exprChildNodeHandle(localName, attr, true);   
		      if(!hasHandled)
		    	  hasHandled = exprChildNodeHandle(localName, attr, false);
          }
		  
		  @Override
		  protected void doEndElement( String uri, String name, String qName ) throws Exception
          {
              // Acts only on an nd end at this handler's depth 0. The right child is appended only
              // when the left side is a constant, because otherwise init already created it with
              // parent.
              if("nd".equals(name) && (super.depth == 0))//just like <exp><tx>..</tx>*****<c></c></exp>
              {
            	if(isConstLeftChild && rightChild != null)
            	{
            		parent.appendChild(rightChild);
            	}            
              }
          }          	

    }
    
    protected void handleSimplifiedExpressionType( SAXSupport parser, WebNodeImpl parent, AttributesXt attr ) throws Exception{
    	int intExpType = attr.getIntValue("et");
    	switch(intExpType)
    	{
    		case EnumDSSXMLExpressionType.DssXmlExpressionGeneric:
    		{
    			// st defaults to 0, whose halves match no case, so no left or right child is
    			// built.
    			int subExpType = attr.getIntValue("st", 0);
    			new GeneralExprHandler(parser, parent, subExpType);  //for general conditional transaction
    		}
    		break;
    		
    		case EnumDSSXMLExpressionType.DssXmlFilterSingleBaseFormQual:
    		case EnumDSSXMLExpressionType.DssXmlFilterListFormQual:
	        {	        	
	            new AttributeFormQualHandler(parser,parent, true);
	        }
	        break;
    		
    		case EnumDSSXMLExpressionType.DssXmlFilterSingleBaseFormExpression:
    		{
    			new AttributeFormExpressionHandler(parser, parent, true);
    		}
    		break;
    		
    		case EnumDSSXMLExpressionType.DssXmlFilterSingleMetricQual: 
	        {
	            new MetricQualHandler(parser, parent, true);
	        }
	        break;

    		case EnumDSSXMLExpressionType.DssXmlFilterMetricExpression:
	        {
	        	new MetricExpressionHandler(parser, parent, true);
	        }
	        break;
	        
            case EnumDSSXMLExpressionType.DssXmlFilterListQual:
            {
            	new AttributeElementListHandler(parser, parent,true);           	
            }
            break;

	        default:
	        	// Expression types not listed here use the base parser's handling.
	        	super.handleSimplifiedExpressionType(parser, parent, attr);
        }
    }
    
    private interface EnumWebXMLExpressionNodeTypes
    {
        /**
         * The values are single bits, but init compares each 16-bit half by equality. A half with
         * several bits set, such as 3, therefore matches no case and builds nothing.
         */
        static final int WebXMLExpressionNodeReserved = 0;
        static final int WebXMLExpressionNodeField = 1;
        static final int WebXMLExpressionNodeMetric = 2;
        static final int WebXMLExpressionNodeConst = 4;
        static final int WebXMLExpressionNodeOpt = 8;
    }

	@Override
	protected WebNodeImpl createMRPNode(boolean isASC, int rankingOption, int originalFVType, WebNode wni) {
		// Delegates to the expression's createMRPNode, passing null as the fourth argument and
		// true for both trailing flags.
		return (WebNodeImpl)exp.createMRPNode(isASC, rankingOption, originalFVType, null, wni, true, true);			
	}
	
	 private void fillFieldShortcutProps(WebFieldShortcutNodeImpl cc, AttributesXt attr) throws Exception
	 {
	   // nk and fk are read without defaults; dtp defaults to -1 and n to an empty string.
	   cc.setNodeKey(attr.getStrValue("nk"));
	   cc.setFieldKey(attr.getStrValue("fk"));
	   cc.setDataType(attr.getIntValue("dtp", -1));
	   cc.setDisplayName(attr.getStrValue("n", ""));
	 }
}
