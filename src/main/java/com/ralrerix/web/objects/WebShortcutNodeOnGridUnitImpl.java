/*
 * Places a shortcut node on a grid unit, adding a node key that is written as the nk attribute.
 * The long body of the parent is wrapped in a unit_object element, and nothing at all is written
 * when there is no target, including the rwds dataset that the parent writes on its own.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;

class WebShortcutNodeOnGridUnitImpl extends WebShortcutNodeImpl implements WebGridUnitShortcut{
    
    /**
     * Starts as "", so nk is left out until a non-empty key is set.
     */
    private String nodeKey = "";
        
    private static final String CLASSNAME = "com.ralrerix.web.objects.WebShortcutNodeOnGridUnitImpl";
    
    WebShortcutNodeOnGridUnitImpl(WebObjectsFactory factoryp, int id, int pos,
                        WebExpressionImpl expression) {
        super(factoryp, id, 17, pos,
                expression);
    }
    
    /**
     * get key of the corresponding to this detail shortcut node
     */
    public String getNodeKey(){
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME,
                "getNodeKey", "Property value", nodeKey);
        }   
        return nodeKey;
    }
    /**
     * set key of the corresponding to this detail shortcut node
     */
    public void setNodeKey(String nodeKey){
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME,
                "setNodeKey", "Property value", nodeKey);
        }
        this.nodeKey = nodeKey;
        // Any call marks the node modified, even with the same key.
        this.setModified(true);
    }
    
    void buildTypeSpecificLongBody(WebXMLBuilder builder) {
        if(this.getTarget() != null){
            builder.addChild("unit_object");
            // An empty or null key writes unit_object without nk.
            if (StringUtils.isNotEmpty(nodeKey)){
                builder.addAttribute("nk", nodeKey);
            }
            super.buildTypeSpecificLongBody(builder);
            builder.closeElement();
        }   
    }
}
