package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

import org.xml.sax.SAXException;

/**
 * A WebRefNode object represents a metric that references another metric.  The referenced metric can be
 * any metric on an analysis such as another Web Level metric, Custom Group, or Consolidation metric.
 *
 * @see WebShortcutNode
 */
class WebRefNodeImpl extends WebNodeImpl implements WebRefNode {
    /**
     * The target is always a WebDerivedElementImpl. It is set either by setTarget or while parsing
     * the rn element.
     */
    private WebDerivedElementImpl target;
    /**
     * Only read from the vsb attribute during parsing and written back on build. No setter exists
     * here.
     */
    private boolean visible;
    
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebRefNodeImpl";
    
    WebRefNodeImpl(WebObjectsFactory fact, int nodeId, WebExpressionImpl expression){
        super(fact, 1, 15, nodeId, expression);
    }

    //WebRefNode Interface Methods        
    /**
     * Sets the target object that is referenced.
     * 
     * @param target New value for the target object. This must be a derived element.
     */
    public void setTarget(WebObjectInfo target) throws IllegalArgumentException{
		try {
	            	if(Log.logger.isLoggable(Level.FINE))
            		Log.logger.entering(CLASSNAME, "setTarget", new Object[] {target});
    	            // Any target that is not a WebDerivedElementImpl makes the cast throw
    	            // ClassCastException, after the node is already marked modified.
    	            setModified(true);
	            this.target = (WebDerivedElementImpl) target;
		}
		finally {
            if(Log.logger.isLoggable(Level.FINE))
            		Log.logger.exiting(CLASSNAME, "setTarget");
		}

    }

    /**
     * Retrieves the target object that is referenced.
     * 
     * @return The target object that is referenced.
     */
    public WebObjectInfo getTarget(){
            if(Log.logger.isLoggable(Level.FINE))
            		Log.logger.logp(Level.FINE, CLASSNAME, "getTarget", "Property value", target);
        return this.target;
    }
	
	//Implementation specific getTarget method
	WebDerivedElementImpl getTargetImpl(){ return this.target; }

	boolean getVisibleImpl() {return visible;}
	
	/**
	 *	Returns the Prompt Instance container.  *Not applicable
	 */
	public WebPromptInstances getPromptInstances() { return null; }

	public boolean containsPrompts() {return false;}

	public WebObjectInfo getDataSetObj() { return null; }
	public void setDataSetObj(WebObjectInfo dataSetObj){ }

    void buildTypeSpecificOis(WebXMLBuilder b, WebObjectInfoImpl oi){
        // With no target, nothing is added as a dependent.
        if(target != null){
            oi.addDependent(b, target);
        }
    }

    void buildTypeSpecificLongBody(WebXMLBuilder b) {
        // The rn element is written only when a target exists. It carries vsb and the target's
        // object node, and closeElement balances addChild.
        if(target != null){
            b.addChild("rn");
            b.addBoolAttribute("vsb",this.visible);
            target.buildObjectNode(b);
            b.closeElement();
        }
    }

    /**
     * The short form carries nothing for this node type.
     */
    void buildTypeSpecificShortXML(WebXMLBuilder b){
        ;
    }

    /**
     * Visibility comes from the current element's attributes. The handler then takes over the
     * nested rn element.
     */
    void handleTypeSpecificLong(SAXSupport sax, String s, AttributesXt a) throws SAXException{
	this.visible = a.getBoolValue("vsb");
	new RnHandler(sax);
    }

    void handleTypeSpecificShort(SAXSupport sax, String s, AttributesXt a) throws SAXException{
        ;
    }

    private class RnHandler extends AbstractHandler {

		RnHandler(SAXSupport sax) throws SAXSupportException {
			super(sax);
		}
        protected void doStartElement(String nsURI, String localName, String qName, AttributesXt a) throws SAXException{
            // The target is resolved by its rfd id from the dependent container and cast, so that
            // dependent must be a derived element.
            if (depth == 1) // rn element
                WebRefNodeImpl.this.target = (WebDerivedElementImpl)WebRefNodeImpl.this.dependentContainer.getDependent(a.getValue("rfd"));
        }

        protected void doEndElement(String nsURI, String localName, String qName) throws Exception{
        }
    }
}
