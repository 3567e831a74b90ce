/*
 * Holds one template subtotal: its numeric type, defining metric, name, index and an optional
 * instance, and having an instance is what makes it active. createInstance and the handle* methods
 * make axis, unit or group-by instances from a numeric code, and deActivate undoes whichever kind
 * is attached. SubtotalsHandler fills the type and definition metric from parsed XML. The build*
 * methods write them back out, and each instance-specific builder writes only when the attached
 * instance's getType matches its kind (1 axis, 2 unit, 3 group-by).
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

/**
 * <code>WebTemplateSubtotalImpl</code> implementation.
 */
class WebTemplateSubtotalImpl implements WebTemplateSubtotal {

    // constructor
    WebTemplateSubtotalImpl(WebObjectsFactory factory,
                                   WebTemplateImpl  template,
                                   int index) {
        this.factory = factory;
        this.ownerTemplate = template;
        this.index = index;
    }

    
    public int getType() {
        return type;
    }

    
    public WebMetric getDefinition () throws UnsupportedOperationException {
        return definitionMetric;
    }

    
    public boolean isActive() {
        // Active depends only on an instance being attached; type, name and definition can all be
        // set while inactive.
        if (wsi != null)
            return true;
        else 
            return false;
    }

    
    public int getIndex() {
        return index;
    }

    
    public WebSubtotalInstance getInstance() {
        return wsi;
    }
    
    
    public WebSubtotalInstance createInstance(int binarySubtotalType){
        WebSubtotalInstance item = null;
        try{
            // The FINE check makes sure the argument array for the entry trace is built only when
            // tracing is on.
            if (Log.logger.isLoggable(Level.FINE)) 
                Log.logger.entering(CLASSNAME, "createInstance", 
                        new Object[]{String.valueOf(binarySubtotalType)});
            // Code 2 gives a unit instance and 3 a group-by instance; any other value, such as 1
            // or 0, falls to an axis instance.
            switch(binarySubtotalType){
                case 2: // unit subtotal
                    item = new WebUnitSubtotalInstanceImpl(factory, ownerTemplate, this);
                    break;
                case 3: // group-by subtotal
                    item = new WebGroupBySubtotalInstanceImpl(factory, ownerTemplate, this);
                    break;    
                default:
                    item = new WebAxisSubtotalInstanceImpl(factory, ownerTemplate, this);
                    break;
            }
            
            // The new instance becomes the attached one, replacing any previous instance, so
            // isActive returns true afterwards.
            setSubtotalInstanceInternally(item);
            return item;
        }finally{
            // The exit trace runs even if a constructor throws, and in that case it logs a null
            // item.
            if (Log.logger.isLoggable(Level.FINE)){
                Log.logger.exiting(CLASSNAME, "createInstance", item);	
            }
        }
    }
    
    public void deActivate() {
        try{
            if (Log.logger.isLoggable(Level.FINE)){
                Log.logger.entering(CLASSNAME, "deActivate");	
            }
            //Remove the subtotals
            if (wsi!=null){
                // The switch uses the attached instance's own getType, not templateSubtotalType;
                // an instance of any other type is only detached.
                switch(wsi.getType()){
                    case 1: // axis subtotal: clear the style on every axis
                        WebAxisSubtotalInstanceImpl axisSubtotal = (WebAxisSubtotalInstanceImpl)this.getInstance();
                        // Axes 1 through 3 each get style 1 for an axis subtotal.
                        for (int axis = 1; axis <= 3; axis++)
                            axisSubtotal.setStyle(axis, 1);
                        break;
                    case 2:
                    	WebUnitSubtotalInstanceImpl unitSubtotal = (WebUnitSubtotalInstanceImpl)this.getInstance();
                    	unitSubtotal.getUnits().clear();
                    	break;
                    case 3:
                        inActivateSubtotal();
                        break;
                }
                // In every case the instance is dropped afterwards, so isActive becomes false.
                wsi = null;
            }
        }finally{
            if (Log.logger.isLoggable(Level.FINE)){
                Log.logger.exiting(CLASSNAME, "deActivate");	
            }	
        }
    }
    // records the removal of this subtotal in the template delta
    private void inActivateSubtotal(){
        // The removal is recorded in the template delta under this subtotal's index.
        ownerTemplate.getTemplateDelta().appendRemoveSubtotalToDelta(getIndex());
    }
    
    // handle subtotal of TMD state XML 
    void handleSubtotal (SAXSupport parser) {
        // The handler writes the parsed type and definition metric straight into this object's
        // fields.
        new SubtotalsHandler(parser);
    }
   
    void handleAxisSubtotal (SAXSupport parser) {
        // Each call builds a new axis instance, which parses its own content.
        WebAxisSubtotalInstanceImpl item = new WebAxisSubtotalInstanceImpl(factory, ownerTemplate, this);
        item.handleSubtotal(parser);
    }
    
    
    /**
     * Used to populate the subtotal from TMD state.
     * 
     * @param wsi The Instance of this subtotal.
     */
    void setSubtotalInstanceInternally(WebSubtotalInstance wsi){
        this.wsi = wsi;
    }
    
    
    /**
     * Sets the type of Subtotal described by the binary Subtotal Type.
     */
    void setTemplateSubtotalTypeInternally(int binarySubtotalType){
        this.templateSubtotalType = binarySubtotalType;
    }
    
    
    /**
     * Sets the subtotal name
     * @param name
     */
    void setNameInternally(String name){
        this.name = name;
    }

    void handleUnitSubtotal (SAXSupport parser) {
        WebUnitSubtotalInstanceImpl item = new WebUnitSubtotalInstanceImpl(factory, ownerTemplate, this);
        item.handleSubtotal(parser);
    }
    
    void handleGroupBySubtotal(SAXSupport parser){
    	// An existing group-by instance is reused, so repeated group-by content collects in one
    	// instance; in any other case a new instance parses it.
    	if (isActive()){
    		if(getInstance().getType() == 3){
    			((WebGroupBySubtotalInstanceImpl)getInstance()).handleSubtotal(parser);
    			return;
    		}
    	}
    	
    	WebGroupBySubtotalInstanceImpl item = new WebGroupBySubtotalInstanceImpl(factory, ownerTemplate, this);
    	item.handleSubtotal(parser);
    }

   
    
    private class SubtotalsHandler extends AbstractHandler {
        
    	SubtotalsHandler(SAXSupport parser) {
            super(parser);
        }
            
        protected void doStartElement(String uri, String localName, String qName,
                                      AttributesXt attributes) 
                                                throws SAXException {
            if(depth==2 && "mt".equals(localName)) {
                // The rfd attribute of a depth-2 mt element names a dependent in the template's
                // container, and that dependent is cast to WebMetric.
                String rfd = attributes.getValue("rfd");
                definitionMetric = 
                (WebMetric)ownerTemplate.getDependentContainer().getDependent(rfd);                
            }

        }

        protected void doEndElement(String uri, String localName, String qName) 
                                                throws SAXException {
            if(depth==2) {
                if("subtotal_type".equals(localName)) {
                    // The text of subtotal_type must be an integer, because Integer.parseInt
                    // throws NumberFormatException on anything else.
                    type = Integer.parseInt(getText());
                }
            }
        }
    }

    // get the property of the subtotal
    public String getName() {
        return name;
    }
    
    /**
     * Adds subtotal def to OBI
     * 
     * @param doc is the OBI being generated
     */
    void buildOis(WebXMLBuilder doc){
        
        // The definition metric is registered as a dependent of the template's container; among
        // instances, only a unit instance adds its own dependents.
        WebObjectInfoImpl obi = ownerTemplate.getDependentContainer();
        
        if(definitionMetric != null){
            obi.addDependent(doc, (WebMetricImpl)definitionMetric);
        }
            
            if (wsi != null){
            // There is a subtotal instance
            if (wsi instanceof WebUnitSubtotalInstanceImpl){
                ((WebUnitSubtotalInstanceImpl) wsi).buildOis(doc);
                
            }
        }
    }
    
    // Builds the XML body for Instance-less Subtotal.
    void buildXMLBody(WebXMLBuilder doc) {
        // write subtotal def

    	doc.addChild("sb");
        doc.addAttribute("ix", getIndex());
        // The tstt attribute is left out when templateSubtotalType is still 0, its initial value.
        if (templateSubtotalType != 0)
        	doc.addAttribute("tstt", templateSubtotalType);
        doc.addAttribute("n", getName());
        buildSubtotalDefinition(doc);
        doc.closeElements("sb", true);
            
    }

    // Builds the Subtotal Definition. This node is an independent node.
    void buildSubtotalDefinition(WebXMLBuilder doc) {
        
        // dfnsb wraps the subtotal_type text and, if there is one, the definition metric's object
        // node.
        doc.addChild("dfnsb").addChild("subtotal_type");
        doc.addText(String.valueOf(getType()));
        doc.closeElement(); // subtotal_type
        if(definitionMetric != null)
            ((WebObjectInfoImpl)definitionMetric).buildObjectNode(doc);
        doc.closeElements("dfnsb", true); // dfnsb
    }

    // Build a subtotal if and only if the subtotal instance is of Axis Type.
    void buildAxisSubtotal(WebXMLBuilder doc) {
        // write subtotal def
        if (!isActive())
            return;
        // Only an active type-1 instance is written; an inactive subtotal or another kind writes
        // nothing.
        if(wsi.getType() != 1)
        	return;
    	doc.addChild("sb");
        doc.addAttribute("ix", getIndex());
	    ((WebAxisSubtotalInstanceImpl)wsi).buildXMLBody(doc);
        doc.closeElements("sb", true);
    }

    void buildUnitSubtotal(WebXMLBuilder doc) {
        // write subtotal def
        if (!isActive())
            return;
        // Only an active type-2 instance is written.
        if(wsi.getType() != 2)
            return;

        doc.addChild("sb");
        doc.addAttribute("ix", getIndex());
	    ((WebUnitSubtotalInstanceImpl)wsi).buildXMLBody(doc);
        doc.closeElements("sb", true);
    }
    
    void buildGroupBySubtotal(WebXMLBuilder doc){
    	// write subtotal def
        if (!isActive())
            return;
        // One sb element is written for each subtotal unit, and every one carries this subtotal's
        // index, so three units give three sb elements with the same ix.
        if(wsi.getType() != 3)
            return;
       
        //There may be more than one sbi per subtotal  
         
        SimpleList subtotalUnits = ((WebGroupBySubtotalInstanceImpl)wsi).getListOfSubtotalUnits();
      
        // add the sb nodes for each correspondence.
        for(int i =0; i<subtotalUnits.size(); i++ ){
        	WebGroupBySubtotalUnitSimpleListImpl subtotal = (WebGroupBySubtotalUnitSimpleListImpl)subtotalUnits.item(i);
        	
        	doc.addChild("sb");
            doc.addAttribute("ix", getIndex());
            subtotal.buildXMLBody(doc);
            doc.closeElements("sb", true);
        }
        
    }
    
    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebTemplateSubtotal#getTemplateSubtotalType()
     */
    public int getTemplateSubtotalType() {
        return this.templateSubtotalType;
    }
    
    public WebTemplateSubtotal getSubtotalForMetric(WebMetric metric){
    	// The metric is ignored here, and this subtotal is returned for any argument.
    	return this;
    }
    
    // my params
    private int type;
    /**
     * 0 means no binary subtotal type has been set.
     */
    private int templateSubtotalType = 0;
    private String name;
    private int index;
    /**
     * Null while inactive; set by createInstance or setSubtotalInstanceInternally and cleared by
     * deActivate.
     */
    private WebSubtotalInstance wsi;
    private WebObjectsFactory factory;
    WebTemplateImpl ownerTemplate;
    private WebMetric definitionMetric;
    private static final String CLASSNAME = WebTemplateSubtotalImpl.class.getName();
   
}
