package com.ralrerix.web.app;

import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebFeatures;
import com.ralrerix.web.preferences.Preferences;

import java.lang.reflect.Method;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A class to model a task bean property as specified by a defining xml file.
 * 
 */
public class WebBeanProperty extends AbstractConfigurationElement {
	// XML Attributes
	public static final String ATT_TYPE = "type";

	public static final String ATT_FEATURE_ID = "feature-id";

	public static final String ATT_COMPARE = "compare";

	public static final String ATT_SOURCE = "source";

	public static final String ATT_VALUE = "value";

	public static final String ATT_NAME = "name";

	// XML Nodes
	public static final String NODE_PROPERTY = "property";

	private static final String CLASS_NAME = "com.ralrerix.web.app.WebBeanProperty";

	private AppContext _appContext = null;

	/**
	 * The no-argument constructor sets the node name before any attribute is stored, so every
	 * other constructor chains to it first.
	 */
	public WebBeanProperty() {
		super();
		setNodeName(NODE_PROPERTY);
	}

	protected void initDefaultAttributes() {
		//create default attributes
		setStrAttribute(ATT_SOURCE, "const");
		setStrAttribute(ATT_TYPE, "string");
	}

	public WebBeanProperty(String name, int source, String value) {
		this();
		setStrAttribute(ATT_NAME, name);
		setStrAttribute(ATT_VALUE, value);
		setStrAttribute(ATT_SOURCE, toSourceName(source));
	}

	public WebBeanProperty(String name, String source, String value) {
		this();
		setStrAttribute(ATT_NAME, name);
		setStrAttribute(ATT_VALUE, value);
		setStrAttribute(ATT_SOURCE, source);
	}

	public WebBeanProperty(Node node) {
		this();
		initFromXML(node);
	}

	/*
	 * Convert ASW source names to int source codes
	 */
	private int toSourceCode(String source) {
		// Unknown names fall back to code 1, which getContextValue treats like a constant. Only
		// "browsersetting" ignores case, so "Request" maps to 1, not 2.
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASS_NAME, "toSourceCode", source);
		//default code
		int result = 1;
		// A null source throws NullPointerException here. getSource passes the raw attribute, not
		// the "const" fallback of getSourceName.
		if (source.equals("request"))
			result = 2;
		else if (source.equals("mstrapp"))
			result = 3;
		else if (source.equals("preference"))
			result = 6;
		else if (source.equals("feature"))
			result = 8;
		else if (source.equals("enum"))
			result = 4;
		else if (source.equals("const"))
			result = 5;
		else if (source.equalsIgnoreCase("browsersetting"))
			result = 7;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.exiting(CLASS_NAME, "toSourceCode", String.valueOf(result));
		return result;
	}

	/*
	 * Convert int source codes to ASW source names
	 */
	private String toSourceName(int source) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASS_NAME, "toSourceName", String.valueOf(source));
		//default name
		String result = null;
		// Codes outside 2..8, including 1, map to "default". Reading it back gives code 1, so an
		// unknown code survives a set/get round trip as 1.
		switch (source) {
			case 2:
				result = "request";
				break;
			case 3:
				result = "mstrapp";
				break;
			case 6:
				result = "preference";
				break;
			case 8:
				result = "feature";
				break;
			case 4:
				result = "enum";
				break;
			case 5:
				result = "const";
				break;
			case 7:
				// The mixed-case name still maps back to 7, because the reverse lookup ignores
				// case for this source only.
				result = "browserSetting";
				break;
			default:
				result = "default";
				break;
		}
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.exiting(CLASS_NAME, "toSourceName", result);
		return result;
	}

	/*
	 * Get the setter method defined by this property. The method will be on the class specified as a parameter.
	 */
	public Method getMethod(Class clazz) {
		String methodName, baseMethod;
		methodName = baseMethod = getName();
		// This name is used only in the error text. The lookup itself passes the bare property
		// name to ReflectionHelper.
		methodName = "set" + methodName.substring(0, 1).toUpperCase(Locale.ENGLISH) + methodName.substring(1);
		Method theMethod = null;
		try {
			theMethod = ReflectionHelper.getSetterMethod(clazz, baseMethod);
		} catch (IllegalArgumentException e) {
			// Placeholders are replaced longest first. Replacing "##" first would also consume
			// part of "####" and "#####".
			String message = "The property ## was not found on class ###. Please ensure #### is present in the class definition and that ##### is spelled correctly in the configuration file.";
			if (_appContext != null && _appContext.getMessages() != null)
				message = _appContext.getMessages().getString("mstrWeb.3255");
			message = StringUtils.replaceString(message, "#####", "\"" + baseMethod + "\"");
			message = StringUtils.replaceString(message, "####", methodName);
			message = StringUtils.replaceString(message, "###", clazz.getName());
			message = StringUtils.replaceString(message, "##", "\"" + baseMethod + "\"");
			WebAppConfigurationRuntimeException webAppEx = new WebAppConfigurationRuntimeException(message, e);
			Log.logger.logp(Level.WARNING, CLASS_NAME, "getMethod", "EXCEPTION", webAppEx);
			throw webAppEx;
		} catch (Exception e) {
			WebAppConfigurationRuntimeException webAppEx = new WebAppConfigurationRuntimeException(e);
			Log.logger.logp(Level.WARNING, CLASS_NAME, "getMethod", "EXCEPTION", webAppEx);
			throw webAppEx;
		}
		return theMethod;
	}

	/*
	 * Get the arguments for the setter method using this WebBeanProperty as the argument source.
	 */
	public Object[] getArguments(AppContext appContext) {
		return getArguments(appContext, null, null);
	}

	/*
	 * The class and object parameters are only used with "flag" type properties.
	 */
	public Object[] getArguments(AppContext appContext, Class newClazz, Object newObject) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASS_NAME, "getArguments", new Object[] { appContext, newClazz, newObject });
		String baseMethod = getName();
		Object[] arguments = null;
		// Each type branch casts or parses this value. A non-string or null value from a
		// non-constant source makes the numeric branches throw.
		Object value = getContextValue(appContext);
		if (getType().equals("int")) {
			arguments = new Object[] { new Integer((String) value) };
		} else if (getType().equals("flag") && newClazz != null && newObject != null) {
			int oldValue = 0;
			int newValue;
			String getMethod = null;
			newValue = Integer.parseInt(value.toString());
			String methodName = null;
			methodName = baseMethod;
			methodName = methodName.substring(0, 1).toUpperCase(Locale.ENGLISH) + methodName.substring(1);
			getMethod = "get" + methodName;
			try {
				// The new value is added to the bean's current value. With current 4 and
				// configured 2, the setter receives 6. If the getter is missing, the current value
				// stays 0.
				oldValue = ((Integer) ReflectionHelper.get(newObject, baseMethod)).intValue();
			} catch (IllegalArgumentException e) {
				Log.logger.logp(Level.WARNING, CLASS_NAME, "getArguments", "NoSuchMethodException.  Make sure the method '"
						+ getMethod + "' (expecting no arguments) exists in the target-bean.", e);
			}
			arguments = new Object[] { new Integer(oldValue + newValue) };
		} else if (getType().equals("boolean")) {
			Boolean newValue;
			// With a compare string, only an exact, case-sensitive match gives true. Otherwise
			// "true", "1", "1,0" or "0,1" give true and anything else, including null, gives
			// false.
			if (getCompare() != null && getCompare().length() > 0)
				newValue = (getCompare().equals((String) value) ? Boolean.TRUE : Boolean.FALSE);
			else {
				if ("true".equalsIgnoreCase((String) value) || "1".equals((String) value)
						|| "1,0".equals((String) value)
						|| "0,1".equals((String) value))
					newValue = Boolean.TRUE;
				else
					newValue = Boolean.FALSE;
			}
			arguments = new Object[] { newValue };
		} else if (getType().equals("float")) {
			arguments = new Object[] { new Float((String) value) };
		} else if (getType().equals("double")) {
			arguments = new Object[] { new Double((String) value) };
		} else if (getType().equals("string")) {
			arguments = new Object[] { (String) value };
		} else {
			arguments = new Object[] { value };
		}
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.exiting(CLASS_NAME, "getArguments", arguments);
		return arguments;
	}

	/*
	 * Get the value of this property using the defined source
	 */
	public Object getContextValue(AppContext appContext) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASS_NAME, "getContextValue", appContext);
		Object result = null;
		String value = getValue();
		// Sources that find no provider on the context leave the result null. Only browser
		// settings turn a missing value into an empty string.
		switch (getSource()) {
			case 5:
				result = value;
				break;
			case 4:
				result = ReflectionHelper.getEnumerationValue(value);
				break;
			case 8:
				// The feature availability is passed on as the text "true" or "false", so a
				// boolean type reads it through the "true" check.
				WebFeatures features = appContext.getFeatures();
				if (features != null) {
					result = String.valueOf(features.isFeatureAvailable(value));
				}
				break;
			case 2:
				RequestKeys requestKeys = appContext.getRequestKeys();
				if (requestKeys != null) {
					result = requestKeys.getValue(value);
				}
				break;
			case 7:
				BrowserSettings settings = appContext.getBrowserSettings();
				if (settings != null) {
					result = settings.getValue(value);
					if (result == null)
						result = "";
				}
				break;
			case 6:
				Preferences preferences = appContext.getPreferences();
				if (preferences != null) {
					result = preferences.getValue(value);
				}
				break;
			case 3:
				// Names not listed here leave the result null.
				if (value.compareToIgnoreCase("preference") == 0)
					result = appContext.getPreferences();
				else if (value.compareToIgnoreCase("messages") == 0)
					result = appContext.getMessages();
				else if (value.compareToIgnoreCase("sessionManager") == 0)
					result = appContext.getAppSessionManager();
				break;
			default:
				result = value;
				break;
		}
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.exiting(CLASS_NAME, "getContextValue", result);
		return result;
	}

	/*
	 * Set the name for this property
	 */
	public void setName(String name) {
		setStrAttribute(ATT_NAME, name);
	}

	/*
	 * Get the name for this parameter
	 */
	public String getName() {
		return getStrAttribute(ATT_NAME);
	}

	/*
	 * Set the source code for this parameter
	 */
	public void setSource(int source) {
		setStrAttribute(ATT_SOURCE, toSourceName(source));
	}

	/*
	 * Set the source name for this parameter
	 */
	public void setSourceName(String source) {
		setStrAttribute(ATT_SOURCE, source);
	}

	/*
	 * Return the source for this parameter
	 */
	public int getSource() {
		return toSourceCode(getStrAttribute(ATT_SOURCE));
	}

	/*
	 * Return the source name for this parameter. If no source is specified, the default (const) value is returned
	 */
	public String getSourceName() {
		String source = getStrAttribute(ATT_SOURCE);
		// Absent or empty falls back to "const", the same default set in initDefaultAttributes. It
		// keeps the key stable for properties built without a source.
		if (StringUtils.isEmpty(source))
			return "const";
		return source;
	}

	/*
	 * Set the value for this parameter
	 */
	public void setValue(String value) {
		setStrAttribute(ATT_VALUE, value);
	}

	/*
	 * Return the value for this parameter
	 */
	public String getValue() {
		return getStrAttribute(ATT_VALUE);
	}

	/*
	 * Set the type for this parameter.
	 */
	public void setType(String type) {
		setStrAttribute(ATT_TYPE, type);
	}

	/*
	 * Return the type for this parameter
	 */
	public String getType() {
		return getStrAttribute(ATT_TYPE);
	}

	/*
	 * Set the comparison string for this parameter. This is only valid for boolean types.
	 */
	public void setCompare(String compare) {
		setStrAttribute(ATT_COMPARE, compare);
	}

	/*
	 * Return the comparison string for this parameter.
	 */
	public String getCompare() {
		return getStrAttribute(ATT_COMPARE);
	}

	/*
	 * Set the feature id for this parameter.
	 */
	public void setFeatureId(String featureId) {
		setStrAttribute(ATT_FEATURE_ID, featureId);
	}

	/*
	 * Return the feature for this parameter.
	 */
	public String getFeatureId() {
		return getStrAttribute(ATT_FEATURE_ID);
	}

	/*
	 * Set the AppContext for this property. Used to localize error messages.
	 */
	public void setAppContext(AppContext appContext) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASS_NAME, "setAppContext", "Property value", appContext);
		_appContext = appContext;
	}

	protected String getPropertyNode() {
		return NODE_PROPERTY;
	}

	/**
	 * Null means no single attribute identifies the element. The key comes from getKey.
	 */
	protected String getKeyAttribute() {
		// The key is built from several attributes, see getKey()
		return null;
	}

	/**
	 * The key is name::source, plus ::featureId when one is set. For example "mode::request::F1".
	 * Two properties that differ only in value or type share a key.
	 */
	public Object getKey() {
		StringBuffer key = new StringBuffer(); 
		key.append(getName());
		key.append("::");
		key.append(getSourceName());
		if (getFeatureId() != null)
			key.append("::").append(getFeatureId());
		return key.toString();
	}

	/**
	 * Writes exactly the attributes that make up getKey, so the written element can be matched
	 * back to this property.
	 */
	public void setKey(Element xmlElement) {
		xmlElement.setAttribute(ATT_NAME, getName());
		xmlElement.setAttribute(ATT_SOURCE, getSourceName());
		if (getFeatureId() != null)
			xmlElement.setAttribute(ATT_FEATURE_ID, getFeatureId());
	}

	protected boolean isKeyAttribute(String attributeName) {
		return (ATT_NAME.equals(attributeName) || ATT_SOURCE.equals(attributeName) || ATT_FEATURE_ID.equals(attributeName));
	}
}
