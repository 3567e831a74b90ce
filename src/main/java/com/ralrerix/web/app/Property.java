/*
 * Models one configurable property as a property XML element that maps a mapped property name onto
 * HTML and style property names, a target, an attribute name and a type. Its child propertyValue
 * elements are each read as a PropertyValue. All settings are read and written through the base
 * class's string and boolean attribute helpers. It can be built empty, from an XML string, from a
 * DOM node or from a DOM document, and each of these constructors runs the no-arg one first, so
 * the node name and child type are set before any XML is read.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.XMLSupportException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class Property extends AbstractConfigurationElementList {
	public final static String ATT_TARGET = "target";
	public final static String ATT_ATTR_NAME = "attrName";
	public final static String ATT_APPLIES_TO = "appliesTo";
	public final static String ATT_TYPE = "type";
	public final static String ATT_ENCODE_VALUE = "encodeValue";
	public final static String ATT_MAPPED_PROP_NAME = "mappedPropName";
	public final static String ATT_STYLE_NAME = "styleName";
	public final static String ATT_HTML_PROP_NAME = "htmlPropName";
	
	/**
	 * Source class name passed to the logger when XML parsing fails in the string constructor.
	 */
	private static final String CLASS_NAME = "com.ralrerix.web.app.Property";
	
	/**
	 * Default value of the type attribute; the other PROP_TYPE constants are alternative type
	 * strings, and no method in this class checks the stored type against them.
	 */
	public final static String PROP_TYPE_DEFAULT = "default";
	public final static String PROP_TYPE_COLOR = "color";
	public final static String PROP_TYPE_WEIGHT = "weight";
	public final static String PROP_TYPE_POSITION = "position";
	public final static String PROP_TYPE_SIZE = "size";
	public final static String PROP_TYPE_HEIGHT_MODE = "heightMode";
	public final static String PROP_TYPE_WIDTH_MODE = "widthMode";
	
	public final static String PROP_TYPE_BACK_STYLE = "backStyle";
	public final static String PROP_TYPE_LINE_HEIGHT = "lineHeight";
	public final static String PROP_TYPE_PADDING = "padding";
	public final static String PROP_TYPE_DECORATION = "decoration";
	public final static String PROP_TYPE_BORDER_STYLE = "borderStyle";
    public final static String PROP_TYPE_ZOOM = "zoom";
	
	public final static String PROP_TYPE_ALIGN = "align";
    /**
     * Default value of appliesTo; PROP_APPLIES_TO_NONE is the other named value.
     */
    public final static String PROP_APPLIES_TO_ALL = "all";
    public final static String PROP_APPLIES_TO_NONE = "none";
    
    public final static String NODE_PROPERTY = "property";
    
	public Property() {
		super();
		
		setNodeName(Property.NODE_PROPERTY);
		// Registers PropertyValue as the class built for each propertyValue child; the XML
		// constructors call this() so this runs before initFromXML.
		registerElementInList(PropertyValue.NODE_PROPERTY_VALUE, PropertyValue.class);
	}	
	
	@Override
	protected String getKeyAttribute() {
		// The mapped property name is this element's key, not the HTML or style property name.
		return Property.ATT_MAPPED_PROP_NAME;
	}

	@Override
	protected void initDefaultAttributes() {
		// Defaults registered here: appliesTo is all, type is default, encodeValue is false, and
		// htmlPropName, styleName, mappedPropName, attrName and target are empty strings rather
		// than null.
		setStrAttribute(ATT_HTML_PROP_NAME, "");
		setStrAttribute(ATT_STYLE_NAME, "");
		setStrAttribute(ATT_MAPPED_PROP_NAME, "");
		setStrAttribute(ATT_APPLIES_TO, PROP_APPLIES_TO_ALL);
		setStrAttribute(ATT_ATTR_NAME, "");
		setStrAttribute(ATT_TARGET, "");
		setStrAttribute(ATT_TYPE, PROP_TYPE_DEFAULT);
		setBoolAttribute(ATT_ENCODE_VALUE, false);
	}
	
	/**
	 * Initialize the Property object with Xml contained in a String
	 *
	 * @param xml The Xml contained in a String
	 * @throws WebAppConfigurationRuntimeException
	 */
	public Property(String xml) {
		this();
		try {
			// A null document from the parser is tolerated and leaves the object as the no-arg
			// constructor built it.
			Document doc = DOMSupport.newInstance().parse(xml);
			if (doc != null) {
				initFromXML(doc.getDocumentElement());
			}
		}
		catch (XMLSupportException xse) {
			// A parse failure is logged twice, with the error code and message at SEVERE and the
			// raw XML at INFO, then rethrown wrapped in an unchecked exception so callers need no
			// throws clause.
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "<init>", "("
					+ xse.getErrorCode() + ") " + "Error parsing the xml information for initializing this instance"
					+ ": " + xse.getMessage());
			Log.logger.logp(Level.INFO, CLASS_NAME, "<init>", "XML Contents that failed parsing: " + xml);
			throw new WebAppConfigurationRuntimeException(xse);
		}
	}
	
	/**
	 * Initialize the Property object with the root Xml element
	 *
	 * @param root The Xml document node
	 */
	public Property(Node root) {
		this();
		// A null node skips initFromXML instead of failing.
		if (root != null) {
			initFromXML(root);
		}
	}
		
	/**
	 * Initialize the Property object with the XML object
	 * 
	 * @param doc XML object
	 */
	public Property(Document doc) {
		this();
		if (doc != null) {
			initFromXML(doc.getDocumentElement());
		}
	}
	
	
	/**
	 * getValueList returns the base class's filtered list, and getPropertyValues returns its
	 * HashList of propertyValue children.
	 */
	public AbstractConfigurationElement.FilteredList getValueList() {
		return getFilteredList();
	}

	public HashList getPropertyValues() {
		return getList();
	}

	public String getHTMLPropertyName() {
		return getStrAttribute(ATT_HTML_PROP_NAME);
	}
	
	public void setHTMLPropertyName(String htmlPropName) {
		setStrAttribute(ATT_HTML_PROP_NAME, htmlPropName);
	}

	public String getStylePropertyName() {
		return getStrAttribute(ATT_STYLE_NAME);
	}
	
	public void setStylePropertyName(String stylePropName) {
		setStrAttribute(ATT_STYLE_NAME, stylePropName);
	}

	public String getAttrName() {
		return getStrAttribute(ATT_ATTR_NAME);
	}
	
	public void setAttrName(String attrName) {
		setStrAttribute(ATT_ATTR_NAME, attrName);
	}
	
	public String getTarget() {
		return getStrAttribute(ATT_TARGET);
	}
	
	public void setTarget(String target) {
		setStrAttribute(ATT_TARGET, target);
	}
	
	public String getMappedPropertyName() {
		return getStrAttribute(ATT_MAPPED_PROP_NAME);
	}
	
	public void setMappedPropertyName(String mappedPropName) {
		setStrAttribute(ATT_MAPPED_PROP_NAME, mappedPropName);
	}

	public boolean getEncodeValue() {
		return getBoolAttribute(ATT_ENCODE_VALUE);
	}
	
	public void setEncodeValue(boolean encodeValue) {
		setBoolAttribute(ATT_ENCODE_VALUE, encodeValue);
	}

	public String getPropertyType() {
		return getStrAttribute(ATT_TYPE);
	}
	
	public void setPropertyType(String type) {
		setStrAttribute(ATT_TYPE, type);
	}

	public String getAppliesTo() {
		return getStrAttribute(ATT_APPLIES_TO);
	}
	
	public void setAppliesTo(String appliesTo) {
		setStrAttribute(ATT_APPLIES_TO, appliesTo);
	}
	
}
