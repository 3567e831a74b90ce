package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.webapi.EnumDSSXMLNodeType;

import org.xml.sax.SAXException;

/**
 * The WebControlShortcutNode object is an expression node used for
 * RWControlShortcutNode. It describes a control shortcut node in the report
 * filter. WebNodeImpl class is the superclass.
 */
public class WebControlShortcutNodeImpl extends WebNodeImpl implements WebControlShortcutNode {

    /**
     * Empty rather than null before parsing. Both keys must be non-empty for the body to be
     * written.
     */
    private String nodeKey = "";

    private String controlKey = "";

    private static final String CLASSNAME = WebControlShortcutNodeImpl.class.getName();


    /**
     * Constructs the RWControlShortcutNode WebNode object (node type 19).
     */
    WebControlShortcutNodeImpl(WebObjectsFactory webObjectsFactory, int expressionType, int key,
            WebExpressionImpl expressionImpl) {
        super(webObjectsFactory, expressionType, EnumDSSXMLNodeType.DssXmlNodeControlShortcut, key, expressionImpl);
    }
    
    // javadoc in superclass
    public void setNodeKey(String nodeKey) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setNodeKey", "Property value", nodeKey);
        }
        this.nodeKey = nodeKey;
        // Setters flag the node as modified, while parsing assigns the fields directly without
        // doing so.
        setModified(true);
    }
    
    // javadoc in superclass
    public String getNodeKey() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getNodeKey", "Property value", nodeKey);
        }
        return nodeKey;
    }
    
    // javadoc in superclass
    public void setControlKey(String controlKey) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setControlKey", "Property value", controlKey);
        }
        this.controlKey = controlKey;
        setModified(true);
    }
    
    // javadoc in superclass
    public String getControlKey() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getControlKey", "Property value", controlKey);
        }
        return controlKey;
    }

    void handleTypeSpecificLong(SAXSupport saxSupport,
            String elemName,
            AttributesXt attributesXt) throws SAXException {
        
        // Only the rwf element carries the keys; other elements leave them unchanged.
        if ("rwf".equals(elemName)){
            nodeKey = attributesXt.getValue("nk");
            controlKey = attributesXt.getValue("ck");
        }

        return;
    }

    void handleTypeSpecificShort(SAXSupport saxSupport,
            String elemName,
            AttributesXt attributesXt) throws SAXException {

        // nothing special to handle in this method
        
        return;
    }

    void buildTypeSpecificShortXML(WebXMLBuilder builder){

        // nothing special to build for a object info in this method
    }

    void buildTypeSpecificOis(WebXMLBuilder builder,WebObjectInfoImpl oi){
        
        // nothing special to handle in this method
        
    }

    void buildTypeSpecificLongBody(WebXMLBuilder builder){
        buildTypeSpecificBody(builder);
    }
    
   private void buildTypeSpecificBody(WebXMLBuilder builder){
       
       // If either key is empty nothing is written, so a node with only one key is serialized
       // without any rwctl element.
       if(StringUtils.isEmpty(nodeKey) || StringUtils.isEmpty(controlKey)){
           return;
       }
       
       // Written under rwctl, although parsing reads the keys from rwf.
       builder.addChild("rwctl");
       builder.addAttribute("nk",nodeKey);
       builder.addAttribute("ck",controlKey);
       builder.closeElement();
   }
}
