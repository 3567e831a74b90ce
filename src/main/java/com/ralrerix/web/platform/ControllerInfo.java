/*
 * Configuration element for one controller, keyed by its name attribute and holding a child list
 * of parameters. It is filled either from a DOM node through the inherited XML loading, or from a
 * web.xml servlet element, where the servlet-name text becomes the name and each init-param
 * descendant becomes a parameter entry.
 */
package com.ralrerix.web.platform;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.XMLUtils;

import org.w3c.dom.Node;

public class ControllerInfo extends AbstractConfigurationElement {

public static final String NODE_NAME = "controller";

public static final String ATT_NAME = "name";

public ControllerInfo() {
    setNodeName(NODE_NAME);
    registerElement(ParameterInfoList.NODE_NAME, ParameterInfoList.class);
}

/**
 * this() must run first so the node name and the parameters child type are registered before
 * initFromXML reads the node.
 */
public ControllerInfo(Node le) {
    this();
    initFromXML(le);
}

@Override
protected String getKeyAttribute() {
    return ATT_NAME;
}

public ParameterInfoList getParameters() {
    return (ParameterInfoList) getElement(ParameterInfoList.NODE_NAME);
}

/**
 * Delegates to the parameter list, which returns null when no parameter has this name.
 */
public String getParameterValue(String name) {
    return getParameters().getParameterValue(name);
}

public void setName(String name) {
    setStrAttribute(ATT_NAME, name);
}

public String getName() {
    return getStrAttribute(ATT_NAME);
}

void initFromWebXML(Node el) {
    DOMSupport dom = DOMSupport.newInstance();
    getSource("/WEB-INF/web.xml");
    setName(XMLUtils.nodeValue(dom.getChild(el, "servlet-name")));
    // getDescendents collects init-param elements at any depth below the servlet element, not only
    // direct children.
    getParameters().initFromWebXML(dom.getDescendents(el, "init-param"));
}
}
