/*
 * Variant of the form shortcut node that also serves as a grid unit shortcut. It carries a node
 * key that starts as an empty string and is marked modified when set. Its long body wraps the
 * inherited attribute and form output in a "unit_object" element, which carries the key as "nk"
 * only when the key is non-empty.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;

class WebFormShortcutNodeOnGridUnitImpl extends WebFormShortcutNodeImpl
        implements WebGridUnitShortcut {
    private static final String CLASSNAME = "com.ralrerix.web.objects,WebFormShortcutNodeOnGridUnitImpl";
    private String nodeKey = "";

    WebFormShortcutNodeOnGridUnitImpl(WebObjectsFactory webobjectsfactory,
            int i, int j, WebExpressionImpl webgridaxis) {
        // Passes 17 as the node type, rather than the form-shortcut type that the shorter parent
        // constructor fills in.
        super(webobjectsfactory, i, 17, j, webgridaxis);
    }

    public String getNodeKey() {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getNodeKey",
                    "Property value", nodeKey);

        return nodeKey;
    }

    public void setNodeKey(String s) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setNodeKey",
                    "Property value", s);
        }
        nodeKey = s;

        setModified(true);
    }

    void buildTypeSpecificLongBody(WebXMLBuilder webxmlbuilder) {

        // The element opened here is closed only after the parent's output, so the attribute and
        // form nodes nest inside it.
        webxmlbuilder.addChild("unit_object");

        if (StringUtils.isNotEmpty(nodeKey))
            webxmlbuilder.addAttribute("nk", nodeKey);

        super.buildTypeSpecificLongBody(webxmlbuilder);

        webxmlbuilder.closeElement();
    }

}
