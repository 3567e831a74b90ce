/*
 * Configuration element for one named parameter, with the value stored as an attribute and an
 * optional description child. It can be loaded from a web.xml param element by reading its
 * param-name, param-value and description children.
 */
package com.ralrerix.web.platform;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.XMLUtils;

import org.w3c.dom.Node;

public class ParameterInfo extends AbstractConfigurationElement
{

    public static final String NODE_NAME = "parameter";

    public static final String ATT_NAME = "name";
    public static final String ATT_VALUE = "value";

    public ParameterInfo() {
    	setNodeName(NODE_NAME);
        // Registration lets getElement return the description child later in initFromWebXML.
        registerElement(Description.NODE_NAME, Description.class);
    }

    @Override
	protected String getKeyAttribute() {
        return ATT_NAME;
    }

    public void setName(String name) {
        setStrAttribute(ATT_NAME, name);
    }

    public String getName() {
        return getStrAttribute(ATT_NAME);
    }

    public void setValue(String value) {
        setStrAttribute(ATT_VALUE, value);
    }

    public String getValue() {
        return getStrAttribute(ATT_VALUE);
    }

	void initFromWebXML(Node el) {
		DOMSupport dom = DOMSupport.newInstance();
		getSource("/WEB-INF/web.xml");
		String name = XMLUtils.nodeValue(dom.getChild(el, "param-name"));
		String value = XMLUtils.nodeValue(dom.getChild(el, "param-value"));
		setName(name);
		setValue(value);
		Node descNode = dom.getChild(el, "description");
		// The description child is filled only when the source element has one.
		if (descNode != null) {
			Description desc = (Description) getElement(Description.NODE_NAME);
			desc.initFromWebXML(descNode);
		}
	}
    
    /**
     * Stores its text as the node value instead of an attribute and has no key attribute.
     */
    public static class Description extends AbstractConfigurationElement {

    	public static final String NODE_NAME = "description";

        @Override
		protected boolean useNodeValue() {
        	return true;
        }

        @Override
		protected String getKeyAttribute() {
            return null;
        }

        public String getValue() {
        	// Trimming happens on read only; the stored text keeps its whitespace, and null stays
        	// null.
        	String desc = getNodeValue();
        	if ( desc != null )
        		desc = desc.trim();
            return desc;
        }

        public void setValue(String desc) {
            setNodeValue(desc);
        }

		void initFromWebXML(Node el) {
			getSource("/WEB-INF/web.xml");
			setValue(XMLUtils.nodeValue(el));
		}

    }
}
