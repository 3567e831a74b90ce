/*
 * Models a shortcut node in an expression that points at a target object and optionally at a
 * dataset object. Both are written as dependents of the parent object in buildTypeSpecificOis and
 * then referred to by rfd in the long body, where a filter target is written inline, a cached rd
 * block is replayed, and anything else writes its own object node. The two calls share deRfd: for
 * a derived element target the first records the id the element had before addDependent changed
 * it, with a use count, and the second lowers that count and puts the old id back when it reaches
 * zero, so buildTypeSpecificOis must run before buildTypeSpecificLongBody for each node. Parsing
 * goes the other way, finding target and dataset by rfd and using small handlers for rwds and rd
 * content.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.utils.xml.SAXXMLStringDumper;
import com.ralrerix.webapi.EnumDSSXMLNodeType;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

class WebShortcutNodeImpl extends WebPromptableNodeImpl implements
		WebShortcutNode {

        /**
         * Object the shortcut points to; set by setTarget or by parsing, and may stay null.
         */
        private WebObjectInfoImpl target;
        /**
         * Optional dataset object, written inside an rwds element and read back by RwdsHandler.
         */
        private WebObjectInfoImpl dataSetObj;
        /**
         * Raw XML of an rd element as captured by RdHandler while parsing; replayed verbatim when
         * the long body is built.
         */
        private String rd;
        
        private static final String CLASSNAME = "com.ralrerix.web.objects.WebShortcutNodeImpl";
        
        /**
         * Id the derived element target got from addDependent in buildTypeSpecificOis; it is the
         * key into the target's rdf map and is cleared again at the end of the long body.
         */
        private String deRfd;
    
	// 5: shortcut filter element type
	WebShortcutNodeImpl(WebObjectsFactory factoryp, int expressionType, int key,
			            WebExpressionImpl expression) {
		super(factoryp, expressionType, EnumDSSXMLNodeType.DssXmlNodeShortcut, key,
				expression);
	}
    
    /**
     * Lets a subclass choose a node type other than the shortcut node type used by the first
     * constructor.
     */
    WebShortcutNodeImpl(WebObjectsFactory factoryp, int expressionType, int nodeType ,int key,
                        WebExpressionImpl expression) {
        super(factoryp, expressionType, nodeType, key,
                expression);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ralrerix.web.objects.WebShortcutNode#setTarget(com.ralrerix.web.objects.WebObjectInfo)
     */
    public void setTarget(WebObjectInfo targetp) throws IllegalArgumentException {
        final String METHOD = "setTarget";
        try
        {
            if(Log.logger.isLoggable(Level.FINE))
            {
    		    Log.logger.entering(CLASSNAME, METHOD, new Object[]
    		            { targetp });
            }
    	
    		// Unlike WebShortcutImpl.setTarget, there is no null or type check: null clears the
    		// target, and the node is marked modified even when the same target is set again.
    		setModified(true);
    		// The exit log is in finally, so it is still written when this cast throws
    		// ClassCastException.
    		target = (WebObjectInfoImpl)targetp;
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, METHOD);
            }
        }
    }

    
    /*
     * (non-Javadoc)
     * 
     * @see com.ralrerix.web.objects.WebShortcutNode#getTarget()
     */
    public WebObjectInfo getTarget() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME,
                "getTarget", "Property value", target);
        }   
    	return target;
    }

    
    /*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrerix.web.objects.WebShortcutNode#setDataSetObj(com.ralrerix.web.objects.WebObjectInfo)
	 */
	public void setDataSetObj(WebObjectInfo targetp) {
            final String METHOD = "setDataSetObj";
            try
            {
                if(Log.logger.isLoggable(Level.FINE))
                {
                    Log.logger.entering(CLASSNAME, METHOD, new Object[]
    		    { targetp });
                }
    	
    		setModified(true);
    		dataSetObj = (WebObjectInfoImpl)targetp;
            }
            finally
            {
                if(Log.logger.isLoggable(Level.FINE))
                {
                    Log.logger.exiting(CLASSNAME, METHOD);
                }
            }
	}

		
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrerix.web.objects.WebShortcutNode#getDataSetObj()
	 */
	public WebObjectInfo getDataSetObj() {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME,
                    "getDataSetObj", "Property value", dataSetObj);
            }
                
    	
    	return dataSetObj;
	}

	void generateTypedDisplayXMLInfo(WebXMLBuilder xmlBuilder) {
		// Without a target nothing is written.
		if (target != null) {
			target.generateShortDisplayOi(xmlBuilder);
		}
	}
    
    
    void generateTypedDisplayXMLInfo(Document doc, Element parentElem) {
        if (target != null) {
            Element node = doc.createElement("oi");
            
            node.setAttribute("did", target.getID());
            node.setAttribute("tp", String.valueOf(target.getType()));
            String displayName = target.getDisplayName();
            // A null display name becomes "", so disp_n is always present on the oi element.
            if (displayName == null){
                displayName = "";
            }
            node.setAttribute("disp_n", displayName);
            
            parentElem.appendChild(node);
        }
    }    

	
	void buildTypeSpecificOis(WebXMLBuilder builder, WebObjectInfoImpl parentObj) {
            super.buildTypeSpecificOis(builder, parentObj);
            
            if(target != null){
                // 48: derived element target
                if(target.getType() == EnumDSSXMLObjectTypes.DssXmlTypeConsolidationElement) {
                    // The id before registration is needed to detect whether addDependent gave the
                    // derived element a new id.
                    String oldUid = target.getIdAttrInternally();   
                    parentObj.addDependent(builder, target);
                    this.deRfd = target.getIdAttrInternally();
                    Map rdfMap = ((WebDerivedElementImpl)target).getRdfMap();
                    WebDerivedElementImpl.RdfSetting rdfSetting = null;
                    
                    // First registration under a new id: the old id is stored with count 1. For
                    // example, id "A" renamed to "B" gives rdfMap["B"] = {A, 1}.
                    if(!deRfd.equals(oldUid)) {                   
                        rdfSetting = new WebDerivedElementImpl.RdfSetting();
                        rdfSetting.setId(oldUid);
                        rdfSetting.setCount(1);
                        rdfMap.put(deRfd, rdfSetting);                     
                    }  else {
                        // The id did not change, which happens when another node already renamed
                        // this element; its use count goes up, so {A, 1} becomes {A, 2}. If no
                        // entry exists, nothing is recorded.
                        rdfSetting = (WebDerivedElementImpl.RdfSetting)rdfMap.get(deRfd);
                        if(rdfSetting != null) rdfSetting.setCount(rdfSetting.getCount()+1);                        
                    }
                    
                }
                else{
                    parentObj.addDependent(builder, target);
                }
            } 
            
            if(this.dataSetObj!=null)
            {
                // The dataset becomes a dependent whether or not there is a target.
                parentObj.addDependent(builder, dataSetObj);
            }
        
		
	}

	void buildTypeSpecificLongBody(WebXMLBuilder builder) {
            if(target != null)
            {
                // 1: filter target
                if( target.getType() == EnumDSSXMLObjectTypes.DssXmlTypeFilter )
                {
                    builder.addChild(WebUtils.getObjectNodeName(target.getType()));
                builder.addAttribute("rfd", target
                        .getIdAttrInternally());
                    // The filter's id map is cleared before its expression and prompt instances
                    // write their object infos.
                    WebFilter filter =(WebFilter)target;
                    ((WebObjectInfoImpl)filter).clearIdMap();

                if(filter.getExpression() != null)
                {
                    WebExpressionImpl expr = (WebExpressionImpl)filter.getExpression();
                    // Object infos of the expression and prompts go into mi/in, followed after in
                    // closes by the prompt instance body and the expression body.
                    builder.addChild("mi");
                    builder.addChild("in");                    
                    expr.buildOis(builder, (WebObjectInfoImpl)filter);
                    ((WebPromptInstancesImpl)filter.getPromptInstances()).buildOis(builder, (WebObjectInfoImpl)filter);
                    builder.closeElement();
                    ((WebPromptInstancesImpl)filter.getPromptInstances()).buildXMLBody(builder);
                    expr.buildXMLBody(builder, false);
                    builder.closeElement();
                }
                builder.closeElements(WebUtils.getObjectNodeName(target
                        .getType()), true);
            } 
            // use cached rd xml to export the grid definition
            else if(StringUtils.isNotEmpty(this.rd)){
                builder.addChild("rd");
                builder.addAttribute("rfd", target.idAttr);
                builder.addRawXML(rd);
                builder.closeElement();
            } else {
                target.buildObjectNode(builder);
            }
            
            // Undoes the bookkeeping of buildTypeSpecificOis: with {A, 2}, the first node lowers
            // the count to 1; the second lowers it to 0, sets the element's id back to "A" and
            // removes the entry. deRfd is set only for derived element targets, so the cast holds.
            if(StringUtils.isNotEmpty(this.deRfd)){
                WebDerivedElementImpl deTarget = (WebDerivedElementImpl)target;
                Map rdfMap = deTarget.getRdfMap();
                WebDerivedElementImpl.RdfSetting rdfSetting  = (WebDerivedElementImpl.RdfSetting)rdfMap.get(deRfd);
                if(rdfSetting != null){
                    rdfSetting.setCount(rdfSetting.getCount()-1);
                    if(rdfSetting.getCount() == 0){
                        deTarget.setIDAttrInternally(rdfSetting.getId());
                        rdfMap.remove(deRfd);
                    }
                }   
                this.deRfd = null;
                
            }
           
            }    
           
        
            // The dataset is written even when there is no target.
            if(this.dataSetObj!=null)
            {
            	builder.addChild("rwds");
                dataSetObj.buildObjectNode(builder);
                builder.closeElement();
            }  
		
	}

	void handleTypeSpecificLong(SAXSupport saxs, String elemName,
			                    AttributesXt atts) throws SAXException {
            
            // An rwds element only carries the dataset, so it is handed to its own handler and the
            // target is not touched.
            if("rwds".equals(elemName))
            {
		new RwdsHandler(saxs);
                return;
            }
            
            String rfd = atts.getValue("rfd");
            
            // A non-empty emet replaces the node's display name and, below, the target's display
            // name.
            if (emet != null && emet.length() > 0) {
                displayName = emet;
            }
            
            // Without an rfd the target keeps its current value and no nested content is read.
            if (rfd != null && rfd.length() > 0) {
                target = dependentContainer.getDependent(rfd);
                if ( emet != null && emet.length() > 0 ) {
                    target.setDisplayName( emet );
                }
                //if display name is empty, get it from the target 
                if(displayName == null || displayName.length() == 0)
                {
                   // When neither emet nor an earlier name gave a display name, the target's own
                   // is used.
                   this.displayName = target.getDisplayName();
                }
                
                // An f element is parsed by the target itself, while an rd element is kept as raw
                // XML in rd.
                if ("f".equals(elemName))
	        {
        	    	target.handleEmbedded(saxs);
		}
                else if("rd".equals(elemName))
		{
		    new RdHandler(saxs);
		}
            }            
    }

	void handleTypeSpecificShort(SAXSupport saxs, String elemName,
			                     AttributesXt atts) throws SAXException {

            // The target is replaced by the object built from the short element; only a custom
            // group reads further content from it.
            this.target = WebObjectInfoImpl.handleShortObjectElt(elemName, atts,
                    factory);
		// Currently this is only used for Custom Group
            if (target instanceof WebFilterCustomGroupImpl)
            {
                WebFilterCustomGroupImpl cg = (WebFilterCustomGroupImpl) target;
        	cg.handleShortBody(saxs, elemName, atts);
            }
		
	}

	void buildTypeSpecificShortXML(WebXMLBuilder builder) {
            if (target != null) {
                // Mirrors handleTypeSpecificShort: a custom group writes its full short XML, any
                // other target only its short object element.
                if (target instanceof WebFilterCustomGroupImpl) {
                    target.buildShortXML(builder);
                } else {
                    target.buildShortObjectElt(builder);
                }
            }
            

		
	}
    
    protected int[] getTypesAllowed(){
        return new int[]{4};
    }
    
    class RwdsHandler extends AbstractHandler{

		RwdsHandler(SAXSupport saxs) {
			super(saxs);
		}

		protected void doStartElement(String uri, String localName,
			String qName, AttributesXt atts) throws SAXException {
			// Only the element directly under rwds names the dataset; deeper elements are ignored.
			if(depth == 1){
				String rfd = atts.getValue("rfd");
				if (rfd != null && rfd.length() > 0) {
					dataSetObj = dependentContainer.getDependent(rfd);
				}
			}
			
		}

		protected void doEndElement(String uri, String localName, String qName)
			throws SAXException {
			
			
		}
    	
    }
    
    class RdHandler extends SAXXMLStringDumper{
        RdHandler(SAXSupport saxs) {
            super(saxs);           
        }
        
        protected void doEndElement(String uri, String localName,
                String qName) throws SAXException, SAXSupportException {
            super.doEndElement(uri,localName,qName);
            // The dumped string is stored once depth is back to 0.
            if (this.depth == 0){
                rd = this.getString();
            }
        }
    }
	
}
