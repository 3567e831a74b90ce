/*
 * Holds the service settings of one server instance: the login, the startup mode and the restarter
 * flag. populate fills them from XML, and updateConfiguration sends changes back as XML. Each
 * setter stores its values and marks its group as changed. isModified reports whether any group is
 * marked, and updateConfiguration writes only the marked groups before passing the document to the
 * owning machine's bridge. Modes are held as ints: 1 is automatic, 2 manual, 3 disabled, and 0 is
 * any other text.
 */
package com.ralrerix.web.objects.admin.serverconfig;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

class ServiceConfigurationImpl implements ServiceConfiguration {

/**
 * The capability flags start permissive, so they still hold when the parsed XML has no login or
 * startup_mode element. No group starts marked, so isModified is false until a setter runs.
 */
public ServiceConfigurationImpl(ServerInstanceImpl instance) {
	ownerInstance = instance;
	loginChanged = false;
	modeChanged = false;
	restarterChanged = false;
	loginModifiable = true;
	defaultLogin = "";
	passwordRequired = true;
	manualSupported = true;
	disabledSupported = true;
}



/**
@see com.ralrerix.web.objects.admin.serverconfig.ServiceConfiguration#getLogin()
*/
public String getLogin() { 
	if (Log.logger.isLoggable(Level.FINE)) {
		Log.logger.logp(Level.FINE, CLASSNAME, "getLogin",
			"Property value", login); 
	}
	return login; 
}

/**
@see com.ralrerix.web.objects.admin.serverconfig.ServiceConfiguration#getMode()
*/
public int getMode() { 
	if (Log.logger.isLoggable(Level.FINE)) {
		Log.logger.logp(Level.FINE, CLASSNAME, "getMode",
			"Property value", String.valueOf(mode)); 
	}
	return mode; 
}

/**
@see com.ralrerix.web.objects.admin.serverconfig.ServiceConfiguration#setConfiguration(String, String)
*/
public void setConfiguration(String login, String password) {
	final String METHODNAME = "setConfiguration";
	if (Log.logger.isLoggable(Level.FINE)) {
		// The password is logged as null, so its value never reaches the log.
		Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME,
			"ENTRY", new Object[]{ login, null });
	}
	// The mark makes the next updateConfiguration write a login element with this login and
	// password.
	loginChanged = true;
	this.login = login;
	this.password = password;
	if (Log.logger.isLoggable(Level.FINE)) {
		Log.logger.exiting(CLASSNAME, METHODNAME);
	}
}

/**
@see com.ralrerix.web.objects.admin.serverconfig.ServiceConfiguration#setConfiguration(String, String, int)
*/
public void setConfiguration(String login, String password, int mode) {
	final String METHODNAME = "setConfiguration";
	if (Log.logger.isLoggable(Level.FINE)) {
		Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY",
			new Object[]{login, null, String.valueOf(mode)});
	}
	// Both groups are marked, so the next update writes a login element and a startup_mode
	// element.
	loginChanged = true;
	modeChanged = true;
	this.login = login;
	this.password = password;
	this.mode = mode;
	if (Log.logger.isLoggable(Level.FINE)) {
		Log.logger.exiting(CLASSNAME, METHODNAME);
	}	
}

/**
@see com.ralrerix.web.objects.admin.serverconfig.ServiceConfiguration#setConfiguration(int)
*/
public void setConfiguration(int mode) {
	final String METHODNAME = "setConfiguration";
	if (Log.logger.isLoggable(Level.FINE)) {
		Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY",
			new Object[]{ String.valueOf(mode) });
	}	
	// Only the mode is marked; the login is sent only if an earlier call marked it too.
	modeChanged = true;
	this.mode = mode;
	if (Log.logger.isLoggable(Level.FINE)) {
		Log.logger.exiting(CLASSNAME, METHODNAME);
	}	
}

/**
@see com.ralrerix.web.objects.admin.serverconfig.ServiceConfiguration#isRestarterEnabled()
*/
public boolean isRestarterEnabled() { 
	return restarterEnabled; 
}

/**
@see com.ralrerix.web.objects.admin.serverconfig.ServiceConfiguration#setRestarterEnabled(boolean)
*/
public void setRestarterEnabled(boolean restarterEnabled) { 
	// The next update writes the restarter element, even when the value is unchanged.
	restarterChanged = true;
	this.restarterEnabled = restarterEnabled; 
}

boolean isModified() { 
	// With booleans, | gives the same result as ||; it just evaluates every operand.
	return((loginChanged | modeChanged) | restarterChanged); 
}

void updateConfiguration() throws ServerConfigException {
	// Build the service configuration xml.
	StringBuffer xml = new StringBuffer(256);
	xml.append("<service_configuration>");
	// Example: after setConfiguration(2) alone, the result is
	// <service_configuration><startup_mode>manual</startup_mode></service_configuration>.
	if (loginChanged) {
		// Both values are escaped, so a quote or ampersand in the password cannot end the
		// attribute early.
		xml.append("<login pwd=\"" + escapeXml(password) + "\">");
		xml.append(escapeXml(login));
		xml.append("</login>");
	}
	if (modeChanged) {
		xml.append("<startup_mode>");
		// A mode outside 1 to 3 is written as an empty element.
		xml.append(convertEnumToMode(mode));
		xml.append("</startup_mode>");
	}
	if (restarterChanged) {
		xml.append("<restarter restart_if_process_unexpectedly_quit=\"");
		xml.append(restarterEnabled ? "1" : "0");
		xml.append("\" />");
	}
	xml.append("</service_configuration>");

	// Set the service configuration.
	ServerMachineImpl machine = ownerInstance.getOwnerMachine();
	// The instance is identified by machine name, server type name and instance name; the XML is
	// the last argument.
	machine.getBridge().SetServiceConfiguration(
		machine.getMachineName(),
		ServerMachineImpl.convertIntToServerName(
			ownerInstance.getServerType()),
		ownerInstance.getName(), 
		xml.toString());
}

/**
Escapes the xml special characters of a text or attribute value; null stays null.
*/
private static String escapeXml(String value) {
	// A null value is returned as null, not as an empty string.
	if (value == null) {
		return null;
	}
	StringBuffer escaped = new StringBuffer(value.length());
	for (int i = 0; i < value.length(); i++) {
		char c = value.charAt(i);
		// Each of the five XML special characters becomes its entity; for example a"b&c becomes
		// a&quot;b&amp;c.
		switch (c) {
			case '&':
				escaped.append("&amp;");
				break;
			case '<':
				escaped.append("&lt;");
				break;
			case '>':
				escaped.append("&gt;");
				break;
			case '"':
				escaped.append("&quot;");
				break;
			case '\'':
				escaped.append("&apos;");
				break;
			default:
				escaped.append(c);
		}
	}
	return escaped.toString();
}

/**
Reads the configuration values from the given xml.
*/
void populate(String xml) throws ServerConfigException {
	try {
		// The handler writes straight into this object's fields as elements are parsed. A
		// SAXException is wrapped in ServerControlException.
		SAXSupport.getInstance().parse(xml, new ConfigHandler());
	} catch (SAXException ex) {
		throw new ServerControlException(ex);
	}
}

private class ConfigHandler extends AbstractHandler {
	
	protected void doStartElement(String namespace, String localName, 
		String qName, AttributesXt atts) throws SAXException {
		
		// Attributes are read on every start tag at any depth, while element text is taken only at
		// end tags.
		if (localName.equals("restarter")) {
			restarterEnabled = atts.getBoolValue(
				"restart_if_process_unexpectedly_quit");
		} else if (localName.equals("login")) {
			// A missing attribute defaults to true, and defaultLogin keeps its current value when
			// its attribute is absent.
			loginModifiable = atts.getBoolValue("is_modifiable", true);
			defaultLogin = atts.getStrValue("default_service_login", defaultLogin);
			passwordRequired = atts.getBoolValue("is_password_required", true);
		} else if (localName.equals("startup_mode")) {
			disabledSupported = atts.getBoolValue("can_be_disabled", true);
			manualSupported = atts.getBoolValue("can_be_manual", true);
		}
	}

	protected void doEndElement(String namespace, String localName, 
		String qName) throws SAXException {
		
		// If on the second depth, then update the current login and mode.
		if (depth == 2) {
			// The login text replaces the current login, and the startup_mode text is mapped
			// through convertModeToEnum.
			if (localName.equals("login")) {
				login = this.getText();
			} else if (localName.equals("startup_mode")) {
				mode = convertModeToEnum(this.getText());
			}
		}
	}
}
	

/**
 * The match is exact and case-sensitive, so "Automatic" or null gives 0.
 */
static int convertModeToEnum(String modeStrValue) {
	if ("automatic".equals(modeStrValue)) {
		return 1;
	} else if ("manual".equals(modeStrValue)) {
		return 2;
	} else if ("disabled".equals(modeStrValue)) {
		return 3;
	} 
	return 0;
}

/**
 * This reverses convertModeToEnum for 1 to 3; any other int gives "", which maps back to 0.
 */
static String convertEnumToMode(int mode) {
	switch(mode) {
		case 1:
			return "automatic";
		case 2:
			return "manual";
		case 3:
			return "disabled";
		default:
			return "";
	}
}

/**
@see com.ralrerix.web.objects.admin.serverconfig.ServiceConfiguration#isLoginModifiable()
*/
public boolean isLoginModifiable() {
	return loginModifiable;
}

/**
@see com.ralrerix.web.objects.admin.serverconfig.ServiceConfiguration#getDefaultLogin()
*/
public String getDefaultLogin() {
	return defaultLogin;
}

/**
@see com.ralrerix.web.objects.admin.serverconfig.ServiceConfiguration#isPasswordRequired()
*/
public boolean isPasswordRequired() {
	return passwordRequired;
}

/**
@see com.ralrerix.web.objects.admin.serverconfig.ServiceConfiguration#supportsMode(int)
*/
public boolean supportsMode(int mode) {
	// Mode 1 is supported whatever the XML says; any value other than 1, 2 or 3 gives false.
	boolean result = false;
	switch(mode) {
		case 1:
			result = true;
			break;
		case 2:
			result = manualSupported;
			break;
		case 3:
			result = disabledSupported;
			break;
	}
	return result;
}

/**
 * populate reads login from XML, but password is set only through setConfiguration.
 */
String login;
String password;
int mode;
/**
 * These marks are set by the setters and read by isModified and updateConfiguration.
 */
boolean loginChanged;
boolean modeChanged; 
boolean restarterChanged;
boolean restarterEnabled;
/**
 * These capability values are filled by ConfigHandler and exposed through the getters and
 * supportsMode.
 */
boolean loginModifiable;
String defaultLogin;
boolean passwordRequired;
boolean manualSupported;
boolean disabledSupported;
/**
 * The owner supplies the machine, server type and instance name used by updateConfiguration.
 */
ServerInstanceImpl ownerInstance;
private static final String CLASSNAME = 
	"com.ralrerix.web.objects.admin.serverconfig.ServiceConfigurationImpl";
}
