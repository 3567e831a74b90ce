/*
 * Holds one relationship setting of an expression node and moves it between memory and three XML
 * forms: long, short and display. The setting is made of four integer type codes, an optional
 * guide object, a list of directed join attributes and an expression. Setters pass a modified flag
 * up to the owning node, and setGuide derives relationshipType from the guide's object type.
 * Writers emit only non-zero codes and non-empty parts. Readers first call reset and then create a
 * SAX handler with the parser; the handler fills the fields from the direct children of the
 * relationship element. The long form names the guide by an rfd key, which is looked up in the
 * dependentContainer passed to handleLongXML, while the short form carries the guide inline.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WebRelationshipImpl implements WebRelationship
{
  /**
   * A value of 0 in any of the four codes means unset; every writer below skips a zero code, so
   * erType 0 with joinType 2 yields only a join_type element holding 2.
   */
  private int erType;
  private int joinType;
  private int partialType;
  private int relationshipType;
  /**
   * Filled by setGuide or by either reader, and cleared by setRelationshipType and reset; it is
   * kept as the implementation class because the writers call its XML-building methods.
   */
  private WebObjectInfoImpl guide;
  private WebDirectedAttributesImpl joinAttributes;
  private WebExpressionImpl expression;
  private WebObjectsFactory factory;
  private WebNodeImpl parentNode;
  private static final String CLASSNAME = "com.ralrerix.web.objects.WebRelationshipImpl";
  /**
   * Set only by handleLongXML and not cleared by reset; GuideHandler, the expression and the join
   * attributes resolve rfd references against it while long XML is parsed.
   */
  private WebObjectInfoImpl dependentContainer = null;
  
  /**
   * reset runs here so that joinAttributes starts as an empty list rather than null, and
   * getJoinAttributes returns a usable object right away.
   */
  WebRelationshipImpl(WebObjectsFactory factory)
  {
    this.factory = factory;
    reset();
  }
  
  /**
   * Replaces joinAttributes with a new list instead of clearing it, so a list returned earlier by
   * getJoinAttributes is no longer attached; parentNode and dependentContainer stay as they were,
   * and no modified flag is raised.
   */
  void reset()
  {
    erType = 0;
    joinType = 0;
    partialType = 0;
    relationshipType = 0;
    guide = null;
    joinAttributes = new WebDirectedAttributesImpl(factory);
    expression = null;
  }
  
  void setParentNode(WebNodeImpl node) 
  {
    parentNode = node;
  }
  
  /**
   * Without a parent node the flag goes nowhere, so changes to a relationship that is not attached
   * to a node are not recorded anywhere.
   */
  void setModified(boolean modified) 
  {
    if (parentNode != null) 
    {
      parentNode.setModified(modified);
    }
  }
  
  public int getERType()
  {
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, "getERType", "Property value", String.valueOf(erType));
    return(erType);
  }
  
  public void setERType(int type)
  {
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, "setERType", "Property value", String.valueOf(type));
    erType = type;
    setModified(true);
  }
  
  public int getJoinType()
  {
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, "getJoinType", "Property value", String.valueOf(joinType));
    return(joinType);
  }
  
  public void setJoinType(int type)
  {
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, "setJoinType", "Property value", String.valueOf(type));
    joinType = type;
    setModified(true);
  }
  
  public int getPartialType()
  {
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, "getPartialType", "Property value", String.valueOf(partialType));
    return(partialType);
  }
  
  public void setPartialType(int type)
  {
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, "setPartialType", "Property value", String.valueOf(type));
    partialType = type;
    setModified(true);
  }
  
  public int getRelationshipType()
  {
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, "getRelationshipType", "Property value", String.valueOf(relationshipType));
    return(relationshipType);
  }
  
  
  /**
   * Codes 3, 4 and 5 are refused with an IllegalArgumentException and nothing changes; any other
   * code is stored, the guide is dropped and the node is marked modified.
   */
  public void setRelationshipType(int type)
  {
    try
    {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering(CLASSNAME, "setRelationshipType", new Object[]{String.valueOf(type)});
      switch (type)
      {
        // these relationship types require a guide object, set through setGuide
        case 3:
        case 4:
        case 5:
          IllegalArgumentException e = new IllegalArgumentException("Cannot change to " +
            "relationship type " + type + " without setting guide object.");
          Log.logger.logp(Level.SEVERE, CLASSNAME, "setRelationshipType", "EXCEPTION", e);
          throw e;
        default:
          // After setGuide with an attribute has set code 4, setRelationshipType(2) leaves code 2
          // and a null guide.
          relationshipType = type;
          guide = null;
          setModified(true);
      }
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "setRelationshipType");
    }
  }
  
  public WebObjectInfo getGuide()
  {
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, "getGuide", "Property value", guide);
    return(guide);
  }
  
  /**
   * A null argument fails on guide.getType() with a NullPointerException before any field is
   * touched.
   */
  public void setGuide(WebObjectInfo guide)
    throws IllegalArgumentException
  {
    try
    {
      
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering(CLASSNAME, "setGuide", new Object[]{guide});
      // the relationship type follows from the type of the guide object
      switch (guide.getType())
      {
        // The guide's object type decides the code: metric gives 8, attribute 4, fact 3 and table
        // 5.
        case EnumDSSXMLObjectTypes.DssXmlTypeMetric:
          relationshipType = 8;
          break;
        case EnumDSSXMLObjectTypes.DssXmlTypeAttribute:
          relationshipType = 4;
          break;
        case EnumDSSXMLObjectTypes.DssXmlTypeFact:
          relationshipType = 3; 
          break;
        case EnumDSSXMLObjectTypes.DssXmlTypeTable:
          relationshipType = 5;
          break;
        // The exception is thrown before relationshipType or guide is assigned, so a rejected
        // guide leaves the previous type and guide in place.
        default:
          IllegalArgumentException e = new IllegalArgumentException("Guide objects must " +
            "be of type attribute, metric, table, or fact.");
          Log.logger.logp(Level.SEVERE, CLASSNAME, "setGuide", "EXCEPTION", e);
          throw e;
      }
      // The cast requires the WebObjectInfoImpl implementation; the type code has already been
      // written at this point.
      this.guide = (WebObjectInfoImpl)guide;
      setModified(true);
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "setGuide");
    }
  }
  
  public WebDirectedAttributes getJoinAttributes()
  {
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, "getJoinAttributes", "Property value", joinAttributes);
    return(joinAttributes);
  }
  
  
  /**
   * Creates an empty expression on first call, so after any call to this getter every writer emits
   * an exp element, even for a relationship that had none.
   */
  public WebExpression getExpression()
  {
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, "getExpression", "Property value", expression);
    if (expression == null)
      expression = new WebExpressionImpl(factory);
    return(expression);
  }

  /**
   * Writes the display form through the builder. It opens and closes the relationship element
   * itself, and nested parts are delegated to their own short display methods.
   */
  void generateDisplayXML(WebXMLBuilder xml)
    throws WebObjectsException 
  {
    xml.addChild("relationship");
    if (erType != 0)
    {
      xml.addChild("er_type");
      xml.addText(String.valueOf(erType));
      xml.closeElement();
    }
    if (joinType != 0)
    {
      xml.addChild("join_type");
      xml.addText(String.valueOf(joinType));
      xml.closeElement();
    }
    if (partialType != 0)
    {
      xml.addChild("partial_type");
      xml.addText(String.valueOf(partialType));
      xml.closeElement();
    }
    if (relationshipType != 0)
    {
      xml.addChild("relationship_type");
      xml.addText(String.valueOf(relationshipType));
      xml.closeElement();
    }
    if (guide != null)
    {
      xml.addChild("guide");
      // The guide is written as its short display object, inside a guide wrapper.
      guide.generateShortDisplayOi(xml);
      xml.closeElement();
    }
    if (joinAttributes != null)
    {
      if (joinAttributes.size() > 0)
      {
        xml.addChild("join_attributes");
        // Each join_attribute holds the attribute's short display object followed by a direction
        // element; the two closing calls below end direction and then join_attribute.
        for (int i = 0; i < joinAttributes.size(); i++)
        {
          xml.addChild("join_attribute");
          WebDirectedAttribute dirattr = joinAttributes.get(i);
          WebAttributeImpl attr = (WebAttributeImpl)dirattr.getAttribute();
          attr.generateShortDisplayOi(xml);
          xml.addChild("direction");
          xml.addText(String.valueOf(dirattr.getDirection()));
          xml.closeElement();  
          xml.closeElement();  
        }
        // Ends the join_attributes wrapper, which is written only when at least one attribute
        // exists.
        xml.closeElement(); 
      }
    }
    if (expression != null)
    {
      xml.addChild("exp");
      // Only the expression's root node is serialized, and that node writes its own subtree.
      WebNodeImpl exproot = (WebNodeImpl)expression.getRootNode();
      exproot.generateDisplayXMLNode(xml);
      xml.closeElement(); 
    }
    xml.closeElement();
  }
  

  /**
   * Builds the same display form as DOM elements. The relationship element is appended to the
   * parent first, and the children are attached to it afterwards.
   */
  void generateDisplayXML(Document document,Node parent)
  {
    Element element = document.createElement("relationship");
    parent.appendChild(element);
    if (erType != 0)
    {
      Element erTypeElement = document.createElement("er_type");
      erTypeElement.appendChild(document.createTextNode(String.valueOf(erType)));
      element.appendChild(erTypeElement);
    }
    if (joinType != 0)
    { 
      Element joinTypeElement = document.createElement("join_type");
      joinTypeElement.appendChild(document.createTextNode(String.valueOf(joinType)));
      element.appendChild(joinTypeElement);  
    }
    if (partialType != 0)
    {
      Element partialTypeElement = document.createElement("partial_type");
      partialTypeElement.appendChild(document.createTextNode(String.valueOf(partialType)));
      element.appendChild(partialTypeElement);
    }
    if (relationshipType != 0) 
    {
     Element relTypeElement = document.createElement("relationship_type");
     relTypeElement.appendChild(document.createTextNode(String.valueOf(relationshipType)));
     element.appendChild(relTypeElement);
    }
    if (guide!= null)
    {
      Element guide_Element = document.createElement("guide");
      Element objElement = document.createElement("oi");
      objElement.setAttribute("did",guide.getID());
      objElement.setAttribute("tp",String.valueOf(guide.getType()));
      // A null display name is written as an empty disp_n attribute, so the attribute is always
      // present.
      objElement.setAttribute("disp_n",guide.getDisplayName() == null?"":guide.getDisplayName());
      element.appendChild(guide_Element);
      guide_Element.appendChild(objElement);
    }
    if (joinAttributes != null)
    {
      if (joinAttributes.size() > 0)
      {
        Element joinAttributes_Element = document.createElement("join_attributes");
        element.appendChild(joinAttributes_Element);

        for(int i = 0;i<joinAttributes.size();i++)
        {
          WebDirectedAttribute dirattr = joinAttributes.get(i);
          Element joinAttribute_Element = document.createElement("join_attribute");
          joinAttributes_Element.appendChild(joinAttribute_Element);
          Element objElement = document.createElement("oi");
          objElement.setAttribute("did",dirattr.getAttribute().getID());
          objElement.setAttribute("tp",String.valueOf(dirattr.getAttribute().getType()));
          // Here disp_n comes from getName, with a null name written as an empty string.
          objElement.setAttribute("disp_n",dirattr.getAttribute().getName() == null?"":dirattr.getAttribute().getName());
          joinAttribute_Element.appendChild(objElement);
          Element direction_Element = document.createElement("direction");
          joinAttribute_Element.appendChild(direction_Element);
          direction_Element.appendChild(document.createTextNode(String.valueOf(dirattr.getDirection())));
        }
      }
    }
    if (expression != null)
    {
      Element exp_element = document.createElement("exp");
      element.appendChild(exp_element);
      WebNodeImpl exproot = (WebNodeImpl)expression.getRootNode();
      exp_element.appendChild(exproot.generateDisplayXMLNode(document));
    }
  }
  

   /**
    * Adds the guide as a dependent of the given object and lets the expression and the join
    * attributes add their own dependents to the same object.
    */
   void buildOis(WebXMLBuilder xml, WebObjectInfoImpl node)
  {
    if (guide != null)
      node.addDependent(xml, guide);
    if (expression != null)
      expression.buildOis(xml, node);
    if (joinAttributes != null)
      joinAttributes.buildOis(xml, node);
   }
  
  
  /**
   * The node is saved before reset so that the handlers created during parsing can resolve rfd
   * keys. The new handler is not stored here.
   */
  void handleLongXML(SAXSupport parser, Attributes attributes,WebObjectInfoImpl node)
  {
    dependentContainer = node;
    reset();
    new LongXMLHandler(parser);
  }
  
  
  /**
   * Writes the long form with the guide as a full object node. Unlike the other two writers, this
   * method does not close the relationship element it opens.
   */
  void buildXMLBody(WebXMLBuilder xml)
  {
    xml.addChild("relationship");
    if (erType != 0)
    {
      xml.addChild("er_type");
      xml.addText(String.valueOf(erType));
      xml.closeElement();
    }
    if (joinType != 0)
    {
      xml.addChild("join_type");
      xml.addText(String.valueOf(joinType));
      xml.closeElement();
    }
    if (partialType != 0)
    {
      xml.addChild("partial_type");
      xml.addText(String.valueOf(partialType));
      xml.closeElement();
    }
    if (relationshipType != 0)
    {
      xml.addChild("relationship_type");
      xml.addText(String.valueOf(relationshipType));
      xml.closeElement();
    }
    if (guide != null)
    {
      xml.addChild("guide");
      guide.buildObjectNode(xml);
      xml.closeElement();
    }
    if (joinAttributes != null)
    {
      if (joinAttributes.size() > 0)
      {
        xml.addChild("join_attributes");
        joinAttributes.buildXMLBody(xml);
        xml.closeElement(); 
      }
    }
    if (expression != null)
    {
      // Remove-empty is switched on only for this call and switched back to false afterwards, so
      // other users of the expression see the flag as false.
      expression.setRemoveEmpty(true);
      expression.buildXMLBody(xml, false);
      expression.setRemoveEmpty(false);
    }
  }
  

  /**
   * Reads the long form. At depth 1 it handles only the direct children of relationship, and it
   * passes nested guide, exp and join_attributes content to their own handlers.
   */
  private class LongXMLHandler extends com.ralrerix.utils.xml.AbstractHandler {
    
    LongXMLHandler(com.ralrerix.utils.xml.SAXSupport parser) 
    {
      super(parser);
    }
    
    protected void doStartElement(String namespaceURI, String localName, String qName, com.ralrerix.utils.xml.AttributesXt attributes)
      throws org.xml.sax.SAXException
    {
      if (depth == 1)
      {
        if ("guide".equals(localName))
        {
          new GuideHandler(parser);
        }
        else if ("exp".equals(localName))
        {
          // Each exp element replaces any existing expression with a new one, which parses the
          // element using dependentContainer for references.
          expression = new WebExpressionImpl(factory);
          expression.handleRoot(parser,dependentContainer,attributes);
        }
        else if ("join_attributes".equals(localName))
        {
          // A new list replaces the one made by reset, so join attributes are never merged with
          // earlier ones.
          joinAttributes = new WebDirectedAttributesImpl(factory);
          joinAttributes.handleLongXML(parser, dependentContainer);
        }
      }
      
    }
    
    protected void doEndElement(String namespaceURI, String localName, String qName)
      throws org.xml.sax.SAXException
    {
      if (depth == 1)
      {
        // The four codes are read when their element ends, when the text has been collected;
        // element names not listed here are ignored.
        String text = getText();
        if ("relationship_type".equals(localName))
          relationshipType = WebUtils.convertStringToInt(text);
        else if ("join_type".equals(localName))
          joinType = WebUtils.convertStringToInt(text);
        else if ("partial_type".equals(localName))
          partialType = WebUtils.convertStringToInt(text);
        else if ("er_type".equals(localName))
          erType = WebUtils.convertStringToInt(text);
      }
    }
  }
  /**
   * Unlike handleLongXML, this leaves dependentContainer alone, because the short form carries the
   * guide inline.
   */
  void handleShortXML(SAXSupport parser, Attributes attrs) throws SAXException 
  {
    reset();
    new ShortXMLHandler(parser);
  }

  /**
   * Writes the short form; each zero code is skipped, and each non-zero code becomes a one-line
   * element through chained builder calls.
   */
  void buildShortXML(WebXMLBuilder xml)
  {
    xml.addChild("relationship");
    if (erType != 0)
      xml.addChild("er_type").addRawText(String.valueOf(erType)).closeElement();
    if (joinType != 0)
      xml.addChild("join_type").addRawText(String.valueOf(joinType)).closeElement();
    if (partialType != 0)
      xml.addChild("partial_type").addRawText(String.valueOf(partialType)).closeElement();
    if (relationshipType != 0)
      xml.addChild("relationship_type").addRawText(String.valueOf(relationshipType)).closeElement();
    if (guide != null) {
      xml.addChild("guide");
      guide.buildShortObjectElt(xml);
      xml.closeElement();
    }
    // Both checks are combined, so an empty join list writes no wrapper.
    if (joinAttributes != null && joinAttributes.size() > 0)
    {
      xml.addChild("join_attributes");
      joinAttributes.buildShortXML(xml);
      xml.closeElement(); 
    }
    if (expression != null)
    {
      expression.setRemoveEmpty(true);
      // Same remove-empty toggling as buildXMLBody, around the short writer.
      expression.buildShortXML(xml, false);
      expression.setRemoveEmpty(false);
    }
    xml.closeElement();
  }

  /**
   * Reads the short form with the same depth-1 rule and text conversion as LongXMLHandler.
   */
  class ShortXMLHandler extends AbstractHandler {
		
		
		ShortXMLHandler(SAXSupport parser)
		{
			super(parser);
		}
		
		protected void doStartElement(String namespaceURI,String localName, String qName, AttributesXt attributes) throws SAXException{
			
			if (depth == 1) {
        if ("guide".equals(localName))
        {
          // The guide is rebuilt directly from the guide element's attributes, with no lookup in
          // dependentContainer.
          guide = WebObjectInfoImpl.handleShortObjectElt(localName, attributes, factory);
        }
        else if ("exp".equals(localName))
        {
          expression = new WebExpressionImpl(factory);
          expression.handleShortXML(parser, attributes);
        }
        else if ("join_attributes".equals(localName))
        {
          joinAttributes = new WebDirectedAttributesImpl(factory);
          joinAttributes.handleShortXML(parser, attributes);
        }
			}		
		}
		
		protected void doEndElement(String namespaceURI, String localName, String qName) throws org.xml.sax.SAXException
		{
      if (depth == 1) 
      {
        String text = getText();
        if ("relationship_type".equals(localName))
        {
          relationshipType = WebUtils.convertStringToInt(text);
        }
        else if ("join_type".equals(localName))
        {
          joinType = WebUtils.convertStringToInt(text);
        }
        else if ("partial_type".equals(localName))
        {
          partialType = WebUtils.convertStringToInt(text);
        }
        else if ("er_type".equals(localName))
        {
          erType = WebUtils.convertStringToInt(text);
        }
      }
		}
	}
	/**
	 * Handles the content of a long-form guide element; its depth-1 start elements are the object
	 * references inside guide.
	 */
	private class GuideHandler extends com.ralrerix.utils.xml.AbstractHandler {
    
    GuideHandler(com.ralrerix.utils.xml.SAXSupport parser) 
    {
      super(parser);
    }
    
    protected void doStartElement(String namespaceURI, String localName, String qName, com.ralrerix.utils.xml.AttributesXt attributes)
      throws org.xml.sax.SAXException
    {
    	if (depth == 1){
	    	// The guide is given only as an rfd key into the dependents of dependentContainer, so
	    	// handleLongXML must have set that container first.
	    	String rfd = attributes.getValue("rfd");
	    	if(StringUtils.isNotEmpty(rfd)){
	    		// A missing or empty rfd leaves guide as reset left it, which is null.
	    		guide = dependentContainer.getDependent(rfd);
	    	}
    	}
    }
      
    protected void doEndElement(String namespaceURI, String localName, String qName)
      throws org.xml.sax.SAXException
    {
      // do nothing
    }
  }
}
