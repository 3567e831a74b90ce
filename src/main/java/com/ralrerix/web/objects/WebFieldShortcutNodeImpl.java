package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.webapi.EnumDSSXMLNodeType;

import org.xml.sax.SAXException;

/**
 * Expression node that refers to a field shortcut, identified by a node key
 * and a field key.
 */
public class WebFieldShortcutNodeImpl extends WebNodeImpl implements
		WebFieldShortcutNode {
	/**
	 * Empty rather than null until a setter or the "rwf" parse assigns it.
	 */
	private String nodeKey = "";

	private String fieldKey = "";

	private String name = "";

	/**
	 * Zero until set or parsed; the parse also falls back to 0 when "fldt" is absent.
	 */
	private int fieldType = 0;

	// class name constant used for logging
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebFieldShortcutNodeImpl";

	/**
	 * Constructor
	 */
	WebFieldShortcutNodeImpl(WebObjectsFactory wofactory, int expressionType, int key,
			WebExpressionImpl expression) {
		super(wofactory, expressionType, EnumDSSXMLNodeType.DssXmlNodeFieldShortcut, key,
				expression);
	}

	/**
	 * Sets a property for retrieving results. This must be an explicit
	 * definition for each exposed property.
	 * 
	 * @param nodeKey
	 *            The value to set for the property.
	 */
	@Override
	public void setNodeKey(String nodeKey) {
		// The guard keeps the logp call and its arguments from running when FINE logging is off.
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setNodeKey",
					"Property value", nodeKey);
		}
		this.nodeKey = nodeKey;
		// Every setter flags the node as modified; the parse below assigns the fields directly, so
		// loading XML never sets the flag.
		setModified(true);
	}

	/**
	 * Returns a property for retrieving results. This must be an explicit
	 * definition for each exposed property.
	 * 
	 * @return The value of the property.
	 */
	@Override
	public String getNodeKey() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getNodeKey",
					"Property value", nodeKey);
		}
		return nodeKey;
	}

	/**
	 * Sets a property for retrieving results. This must be an explicit
	 * definition for each exposed property.
	 * 
	 * @param fieldKey
	 *            The value to set for the property.
	 */
	@Override
	public void setFieldKey(String fieldKey) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setFieldKey",
					"Property value", fieldKey);
		}
		this.fieldKey = fieldKey;
		setModified(true);
	}

	/**
	 * Returns a property for retrieving results. This must be an explicit
	 * definition for each exposed property.
	 * 
	 * @return The value of the property.
	 */
	@Override
	public String getFieldKey() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getFieldKey",
					"Property value", fieldKey);
		}
		return fieldKey;
	}

	/**
	 * Sets a property for retrieving results. This must be an explicit
	 * definition for each exposed property.
	 * 
	 * @param name
	 *            The value to set for the property.
	 */
	@Override
	public void setName(String name) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setName",
					"Property value", name);
		}
		this.name = name;
		setModified(true);
	}

	/**
	 * Returns a property for retrieving results. This must be an explicit
	 * definition for each exposed property.
	 * 
	 * @return The value of the property.
	 */
	@Override
	public String getName() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getName",
					"Property value", name);
		}
		return name;
	}

	/**
	 * Sets a property for retrieving results. This must be an explicit
	 * definition for each exposed property.
	 * 
	 * @param fieldType
	 *            The value to set for the property.
	 */
	@Override
	public void setFieldType(int fieldType) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME,
					"setFieldType", "Property value", Integer.valueOf(fieldType));
		}
		this.fieldType = fieldType;
		// Boxed only for the log call; the field keeps the primitive value.
		setModified(true);
	}

	/**
	 * Returns a property for retrieving results. This must be an explicit
	 * definition for each exposed property.
	 * 
	 * @return The value of the property.
	 */
	@Override
	public int getFieldType() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME,
					"getFieldType", "Property value", Integer.valueOf(fieldType));
		}
		return fieldType;
	}

	/**
	 * Handles type specific SAX parsing for objects nodes.
	 * 
	 * @param caller
	 *            A reference to the parser itself.
	 * @param lcname
	 *            The element lower-case name to use for checks.
	 * @param attrs
	 *            A list of the attributes for the element.
	 * 
	 * @exception SAXException
	 *                Thrown on parsing errors.
	 */
	@Override
	void handleTypeSpecificLong(SAXSupport caller, String lcname,
			AttributesXt attrs) throws SAXException {
		// Only the "rwf" element is read; other elements leave all four fields unchanged.
		if ("rwf".equals(lcname)) {
			// The node key and field key are taken without a default, unlike the name and field
			// type below.
			nodeKey = attrs.getValue("nk");
			fieldKey = attrs.getValue("fk");
			name = attrs.getStrValue("n", attrs.getStrValue("fltxt", ""));
			// A missing "fldt" attribute gives 0, the same as the field's initial value.
			fieldType = attrs.getIntValue("fldt", 0);
		}
	}

	/**
	 * Handles type specific SAX parsing for objects lists.
	 * 
	 * @param caller
	 *            A reference to the parser itself.
	 * @param lcname
	 *            The element lower-case name to use for checks.
	 * @param attrs
	 *            A list of the attributes for the element.
	 * 
	 * @exception SAXException
	 *                Thrown on parsing errors.
	 */
	@Override
	void handleTypeSpecificShort(SAXSupport caller, String lcname,
			AttributesXt attrs) throws SAXException {
		// no support in short mode
	}

	/**
	 * Builds the entire short form XML for the type specific section.
	 * 
	 * @param outxml
	 *            The WebXMLBuilder to build to.
	 */
	@Override
	void buildTypeSpecificShortXML(WebXMLBuilder outxml) {
		// no support in short mode
	}

	/**
	 * Builds the OIS section for object lists.
	 * 
	 * @param outxml
	 *            A WebXMLBuilder to build to.
	 * @param ois
	 *            A reference to the object info session to use for the build.
	 */
	@Override
	void buildTypeSpecificOis(WebXMLBuilder outxml, WebObjectInfoImpl ois) {
		// no need to serialize type info
	}

	/**
	 * Builds the body section for objects.
	 * 
	 * @param outxml
	 *            A WebXMLBuilder to build to.
	 */
	@Override
	void buildTypeSpecificLongBody(WebXMLBuilder outxml) {
		// The long body is the only form written; the short XML and OIS builders write nothing for
		// this node.
		buildTypeSpecificBody(outxml);
	}

	/**
	 * Builds the body contents for the type specific section. Nothing is
	 * written unless both the node key and the field key are set.
	 */
	private void buildTypeSpecificBody(WebXMLBuilder outxml) {
		// The whole "rwf" element is left out unless both keys are non-empty, so a node with only
		// one key writes no body.
		if (!StringUtils.isEmpty(nodeKey) && !StringUtils.isEmpty(fieldKey)) {
			outxml.addChild("rwf");
			outxml.addAttribute("nk", nodeKey);
			outxml.addAttribute("fk", fieldKey);
			// The name goes out under the "n" attribute, which the parse above reads before
			// "fltxt".
			outxml.addAttribute("n", name);
			outxml.addAttribute("fldt", fieldType);
			outxml.closeElement();
		}
	}
}
