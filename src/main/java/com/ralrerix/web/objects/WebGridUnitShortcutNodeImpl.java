/*
 * Implements a shortcut expression node that points at a grid unit through a node key, an
 * attribute or metric object, and an attribute form. These values come either from setters, which
 * mark the node modified, or from parsing. A unit_object element installs a UnitObjectHandler that
 * resolves at, mt and fm children from the dependent container. For an attribute, an AtMiHandler
 * also collects form objects by ID so the parsed form can be swapped for that instance. Getters
 * prefer explicitly set values over parsed ones. The build methods write explicitly set values
 * back as a unit_object element and register them as dependents.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.HashMap;

import org.xml.sax.SAXException;

public class WebGridUnitShortcutNodeImpl extends WebShortcutNodeImpl implements WebGridUnitShortcutNode { 
    
    private String nodeKey;
    private WebObjectInfo objectInfo;
    private WebAttributeForm formInfo;
    private UnitObjectHandler uoHandler = null;
    private static final String CLASSNAME ="com.ralrerix.web.objects.WebGridUnitShortcutNodeImpl";
    
    /**
     * The node starts with an empty key and no target or form. Until a setter or a parse supplies
     * them, getTarget and getFormInfo return null.
     */
    WebGridUnitShortcutNodeImpl(WebObjectsFactory factory, int type, int subType, WebExpressionImpl parent) {
        // 17 is the shortcut node type
        super(factory, type, 17, subType, parent);
        nodeKey = "";
        objectInfo = null;
        formInfo = null;
    }
    
    public void setNodeKey(String nodeKey) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE,
                            CLASSNAME,
                            "setNodeKey", "Property value", nodeKey);
        }
        this.nodeKey = nodeKey;
        setModified(true);
    }
    
    public String getNodeKey() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE,
                            CLASSNAME,
                            "getNodeKey", "Property value", nodeKey);
        }
        return nodeKey;
    }

    /**
     * Null is rejected: the IllegalArgumentException is logged at SEVERE and thrown, and the
     * previous target stays unchanged. A target set here takes precedence over one found by
     * parsing.
     */
    public void setTarget(WebObjectInfo info) throws IllegalArgumentException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE,
                            CLASSNAME,
                            "setTarget", "Property value", info);
        }
        if (info != null) {
            objectInfo = info;
            setModified(true);
        } else {
            IllegalArgumentException iae = 
                new IllegalArgumentException("Argument to setTarget is null.");
            Log.logger.logp(Level.SEVERE,
                    CLASSNAME,
                    "setTarget", "EXCEPTION",iae);
            throw iae;
        }
    }
    
    /**
     * Resolution order is the explicitly set target, then the value held by the unit object
     * handler, else null. The handler value is read at call time, so it reflects what parsing has
     * recorded so far.
     */
    public WebObjectInfo getTarget() {
        WebObjectInfo value;
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE,
                    CLASSNAME,
                    "getTarget", "Property value", objectInfo);
        }
        if (objectInfo != null) {
            value = objectInfo;
        } else if (uoHandler != null) {
            value = uoHandler.getObjectInfo();
        } else {
            value = null;
        }
        
        return value;
    }

    /**
     * Follows the same null rule as setTarget, and a form set here wins over a parsed one.
     */
    public void setFormInfo(WebAttributeForm info) throws IllegalArgumentException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE,
                    CLASSNAME,
                    "setFormInfo", "Property value", info);
        }
        if (info != null) {
            formInfo = info;
            setModified(true);
        } else {
            IllegalArgumentException iae = 
                new IllegalArgumentException("Argument to setObjectInfo is null.");
            Log.logger.logp(Level.SEVERE,
                    CLASSNAME,
                    "setFormInfo", "EXCEPTION", iae);
            throw iae;
        }
    }
    
    /**
     * Uses the same precedence as getTarget: the set form, else the parsed form, else null.
     */
    public WebAttributeForm getFormInfo() {
        WebAttributeForm value;
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE,
                    CLASSNAME,
                    "getformInfo", "Property value", formInfo);
        }

        if (formInfo != null) {
            value = formInfo;
        } else if (uoHandler != null) {
            value = uoHandler.getFormInfo();
        } else {
            value = null;
        }
        
        return value;      
    }
    
    /**
     * For a unit_object element, the node key is overwritten with the nk attribute and a new
     * UnitObjectHandler replaces any earlier one. As a result, only the last unit_object parsed
     * feeds the getters.
     */
    void handleTypeSpecificLong(SAXSupport parser, String qName, AttributesXt atts) throws SAXException {
        if ("unit_object".equals(qName)) {
            nodeKey = atts.getValue("nk");  
            uoHandler = new UnitObjectHandler(parser);
        }
    }

    void handleTypeSpecificShort(SAXSupport parser, String qName, AttributesXt atts) throws SAXException {
        
    }
  
    void buildTypeSpecificShortXML(WebXMLBuilder bldr) {
        
    }
  
    /**
     * Only explicitly set values are registered. The object goes through addDependent and the form
     * through the builder's addUniqueDependent.
     */
    void buildTypeSpecificOis(WebXMLBuilder bldr, WebObjectInfoImpl oi) {
        if (objectInfo != null) {
            oi.addDependent(bldr, (WebObjectInfoImpl)objectInfo);
        }
        if (formInfo != null) {
            oi.getXMLBuilder().addUniqueDependent(bldr, (WebObjectInfoImpl)formInfo);
        }
    }
  
    /**
     * Writes nothing when neither field is set. Otherwise it opens unit_object, adds nk only when
     * the key is non-empty, writes the object node and then the form node, and closes the element.
     * The fields are checked directly rather than through the getters.
     */
    void buildTypeSpecificLongBody(WebXMLBuilder bldr) {
        if (objectInfo == null && formInfo == null) {
            return;
        }
        bldr.addChild("unit_object");
        if (StringUtils.isNotEmpty(nodeKey)) {
            bldr.addAttribute("nk", nodeKey);
        }
        if (objectInfo != null) {
            ((WebObjectInfoImpl)objectInfo).buildObjectNode(bldr);
        }
        if (formInfo != null) {
            ((WebObjectInfoImpl)formInfo).buildObjectNode(bldr);
        }
        bldr.closeElement();  
    }

    /**
     * Records the attribute or metric and the form that appear among the handler's depth-1
     * elements. Each one is looked up by its rfd reference in the node's dependent container.
     */
    private class UnitObjectHandler extends AbstractHandler {
        private WebObjectInfo objectInfo = null;
        private WebAttributeForm formInfo = null;
        private AtMiHandler atmiHandler = null;
        
        UnitObjectHandler(SAXSupport parser) {
            super(parser);
        }

        WebObjectInfo getObjectInfo() {
            return objectInfo;
        }
        
        WebAttributeForm getFormInfo() {
            return formInfo;
        }
        
        protected void doStartElement(String uri, String localName, String qName,
                AttributesXt atts) throws SAXException {
            // A later element with the same name overwrites the value taken from an earlier one.
            if (depth == 1) {
                if ("at".equals(localName)) {
                    objectInfo = (WebAttribute)WebGridUnitShortcutNodeImpl.this.dependentContainer.getDependent(atts.getValue("rfd"));
                    // An AtMiHandler is created only for an attribute, so the form swap below can
                    // happen only after an at element has been seen.
                    atmiHandler = new AtMiHandler(parser);
                } else if ("mt".equals(localName)) {
                    objectInfo = (WebMetric)WebGridUnitShortcutNodeImpl.this.dependentContainer.getDependent(atts.getValue("rfd"));
                } else if ("fm".equals(localName)) {
                    formInfo = (WebAttributeForm)WebGridUnitShortcutNodeImpl.this.dependentContainer.getDependent(atts.getValue("rfd"));
                }
            }
            
            // Checked on each start element this handler receives once the form, the object and
            // the AtMiHandler are all set. If the AtMiHandler's map holds a form with the same ID,
            // that instance replaces the one taken from the dependent container.
            if (formInfo != null && objectInfo != null && atmiHandler != null) {
                WebAttributeForm found = (WebAttributeForm)atmiHandler.getIDMap().get(formInfo.getID());
                if (found != null) {
                    formInfo = found;
                }
            }
        }

        protected void doEndElement(String uri, String localName, String qName)
                throws SAXException {
            //nothing to do here
        }
    }
    
    /**
     * Collects attribute form objects from oi elements into idMap, keyed by their did attribute,
     * for UnitObjectHandler to match by form ID.
     */
    private class AtMiHandler extends AbstractHandler {
        HashMap idMap = new HashMap();
        AtMiHandler(SAXSupport aParser) {
            super(aParser);
        }

        HashMap getIDMap() {
            return idMap;
        }
        
        protected void doStartElement(String uri, String localName, String qName,
                AttributesXt atts) throws SAXException {
            
            // Only oi elements at depth 3 whose tp equals the attribute form type are loaded. Each
            // is fetched from the object source by did, stored in the map, and then filled from
            // the element's attributes through handleOi.
            if (depth == 3 && "oi".equals(localName)) {
                String sSubType = atts.getValue("tp"); 
               
                // A non-numeric tp or a failing lookup skips that element without stopping the
                // parse.
                try {
                    if (sSubType != null && (EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm == Integer.parseInt(sSubType))){
                        String sId = atts.getValue("did");
                        WebObjectInfoImpl attr = (WebObjectInfoImpl)
                            WebGridUnitShortcutNodeImpl.this.factory.getObjectSource().getObject(sId, EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm);
                        
                        idMap.put(sId, attr);
                        attr.handleOi(parser, atts);
                    }
                } catch(Exception e) {
                }    
            }  
        }

        protected void doEndElement(String uri, String localName, String qName)
                throws SAXException {
            //nothing to do
        }
        
    }
}
