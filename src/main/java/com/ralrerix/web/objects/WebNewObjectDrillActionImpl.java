/*
 * Builds and reads the XML header of a drill action aimed at a single target object. setTarget
 * stores the object, rejecting a non-template target when the drill type is drill to template, and
 * buildHeader writes a da element whose child name depends on the target's type, followed by a da2
 * element with the drill unit source. On load, handleDa installs NewObjectDaHandler, which
 * resolves the target from did and tp through the factory's object source. The target field is
 * shared by setTarget, setTargetUsingID, buildHeader and the parse handler.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.webapi.EnumDSSXMLDrillType;
import com.ralrerix.webapi.EnumDSSXMLDrillUnitSource;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WebNewObjectDrillActionImpl extends WebDrillActionImpl implements WebNewObjectDrillAction {
   
	/**
	 * Stays null until set; buildHeader refuses to run without it.
	 */
	private WebObjectInfo target = null;
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebNewObjectDrillActionImpl";

	WebNewObjectDrillActionImpl(WebObjectsFactory factory, WebViewInstanceImpl baseInstance, int drillType) {
        super(factory, baseInstance, drillType);
    }

    /*--- interface methods ---*/

    @Override
    public WebObjectInfo getTarget() {
        if (Log.logger.isLoggable(Level.FINE)){
            Log.logger.logp(Level.FINE, CLASSNAME, "getTarget", "Property value", target);
        }
        return target;
    }

    @Override
    public void setTarget(WebObjectInfo target) throws IllegalArgumentException {
        if (Log.logger.isLoggable(Level.FINE)){
            Log.logger.logp(Level.FINE, CLASSNAME, "setTarget", "Property value", target);
        }
        // drilling to template requires a template target
    	if(drillType == EnumDSSXMLDrillType.DssXmlDrillToTemplate && target.getType() != EnumDSSXMLObjectTypes.DssXmlTypeTemplate ){
        	IllegalArgumentException e = new IllegalArgumentException("Target object type is incorrect for Drilling to Template.");
            Log.logger.logp(Level.SEVERE, CLASSNAME, "setTarget", "EXCEPTION", e);
        	throw e;
        }
        this.target = target;
    }
    
    /*--- implementation specific ---*/

    @Override
    void buildHeader(XMLBuilder xml) throws WebObjectsException {
    	
        // The inner message is formatted first and passed as the argument of the outer one; both
        // use the session's display locale, and the exception carries the outer code.
        if (null == target) {
        	String[] args={ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(), 
                    -2147481512)};
            String msg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(), 
                                    -2147205084, args);
            WebObjectsException e = new WebObjectsException(msg, -2147205084);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "buildHeader", "EXCEPTION", e);
            throw e;
        }

        // start building
        xml.addChild("da");
    
        // da attributes
        buildDAAttributesForHeader(xml);

        // target
        switch(target.getType()) {
            case EnumDSSXMLObjectTypes.DssXmlTypeFilter: 
                xml.addChild("f");
                break;
            case EnumDSSXMLObjectTypes.DssXmlTypeTemplate:
                xml.addChild("tm");
                break;
            case EnumDSSXMLObjectTypes.DssXmlTypeAttribute:
                xml.addChild("at");
                break;
            case EnumDSSXMLObjectTypes.DssXmlTypeDimension:
                xml.addChild("dm");
                break;
            case EnumDSSXMLObjectTypes.DssXmlTypeConsolidation:                
            	xml.addChild("con");                
                break;
            default:
                IllegalArgumentException e = new IllegalArgumentException("The target object type can only be Attribute, Dimension, Template, Consolidation or" +
                		" Filter(sub-type Custom Group)");
                Log.logger.logp(Level.SEVERE, CLASSNAME, "buildHeader", "EXCEPTION", e);
                throw e;
        }
        
        // Identity attributes go on whichever element the switch opened, and that element is
        // closed before da2 starts.
        xml.addAttribute("did", target.getID(), false)
            .addAttribute("tp", String.valueOf(target.getType()), false);

        xml.closeElement();

        // da2
        xml.addChild("da2");
        xml.addAttribute("dus", String.valueOf(drillUnitSource), false);
        // A missing drill unit is not an error here: dru is written only for the local source with
        // a unit set, otherwise da2 carries just dus.
        if (drillUnitSource == EnumDSSXMLDrillUnitSource.DssXmlDrillUnitLocal && isTemplateUnitSet()) {
            xml.addChild("dru");
            xml.addAttribute("fa", String.valueOf(templateUnitAxis), false);
            xml.addAttribute("fps", String.valueOf(templateUnitPosition), false);
            xml.closeElement();
        }
    }


    @Override
    protected void handleDa(SAXSupport parser, Attributes atts) throws SAXException {
        // The current target is not cleared, so it is kept unless the parsed da holds a recognized
        // target element.
        new NewObjectDaHandler(parser, atts);
    }

    void setTargetUsingID(String targetID, int targetTP) throws WebObjectsException {
        // Any WebObjectsException from the object source passes to the caller; the result replaces
        // target without setTarget's template check.
        target = factory.getObjectSource().getObject(targetID, targetTP);
    }
    
    private class NewObjectDaHandler extends DaHandler {
        
        NewObjectDaHandler(SAXSupport parser, Attributes atts) throws SAXSupportException {
            super(parser, atts);
        }
        
        @Override
        protected void doStartElement(String namespace,
                                      String localName,
                                      String qName,
                                      AttributesXt atts) throws Exception {
            super.doStartElement(namespace, localName, qName, atts);

            if (depth == 1) {
                // At depth 1 only these four names and cg are recognized; the fetched object is
                // assigned to target directly, so setTarget's check does not run.
                if ("tm".equals(localName) || "at".equals(localName) || "con".equals(localName) || "dm".equals(localName)) {
                    String targetID = atts.getStrValue("did");
                    int targetType = atts.getIntValue("tp");
                    target = factory.getObjectSource().getObject(targetID, targetType);
                } else if(("cg").equals(localName)) {
                	// custom group: loaded with an explicit sub-type
                	String targetID = atts.getStrValue("did");
                	int targetType = atts.getIntValue("tp");
                	// "cg" elements are loaded with the custom-group sub-type as an extra argument.
                	target = factory.getObjectSource().getObject(targetID, targetType, EnumDSSXMLObjectSubTypes.DssXmlSubTypeCustomGroup);
                }
            }      
        }
        
        @Override
        protected void doEndElement(String namespace,
                                    String localName,
                                    String qName) throws SAXException {
        }
    
    } // end NewObjectDaHandler class
}
