/*
 * Represents one server setting read from an "s" element and tied to its owning server definition.
 * For setting 72, the constructor loads the value into the owner's LDAP settings object, and for
 * setting 112 it loads it into the simple security plugin settings object. getValue and
 * buildXMLBody give precedence to the LDAP object's XML once it is modified. setValue records each
 * change in the owner's delta and refuses setting 72.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

import org.xml.sax.SAXException;

class WebServerSettingImpl implements WebServerSetting {
	private WebServerDefImpl ownerServerDef;

	private int id;

	private int dataType;

	private String value;

	private static final String CLASSNAME = 
		WebServerSettingImpl.class.getName();
	
	WebServerSettingImpl(WebObjectsFactory factory, WebServerDefImpl sd,
			int id, int dataType, String value) throws SAXException{
		this.ownerServerDef = sd;
		this.id = id;
		this.dataType = dataType;
		this.value = value;

		// A null or empty value clears the shared settings object instead of loading it. For
		// example, v="" on setting 72 calls clearInternal. The raw string is still kept in
		// this.value either way.
		if ( this.id == 72 ) {
		    if(this.value != null && this.value.length() > 0)
                ((WebLDAPSettingsImpl)this.ownerServerDef.getLDAPSettings()).loadFromXML(this.value);
            else
                ((WebLDAPSettingsImpl)this.ownerServerDef.getLDAPSettings()).clearInternal();
		} else if ( this.id == 112 ) {
            if(this.value != null && this.value.length() > 0)
                ((WebSimpleSecurityPluginSettingsImpl)this.ownerServerDef.getSimpleSecurityPluginSettings()).loadFromXML(this.value);
            else
                ((WebSimpleSecurityPluginSettingsImpl)this.ownerServerDef.getSimpleSecurityPluginSettings()).clearInternal();
        }
	}

	public int getID() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getID", "Property value",
					String.valueOf(id));
		}
		return this.id;
	}

	public int getDataType() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getDataType",
					"Property value", String.valueOf(this.dataType));
		}
		return this.dataType;
	}

	public String getValue() {
		String result = null;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getValue", "ENTRY");
		}

		try {
			// For setting 72, a modified LDAP object replaces the stored string. Every other ID,
			// including 112, returns the raw value.
			if (this.id == 72 && ((WebLDAPSettingsImpl)ownerServerDef.getLDAPSettings()).isModified()) {
				result = ((WebLDAPSettingsImpl)ownerServerDef.getLDAPSettings()).getXML();
			} else {
				result = this.value;
			}

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getValue", "RETURN",
						result);
			}

		}
		return result;
	}

	public void setValue(String value) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setValue", "ENTRY", value);
		}
		try {
		    // The throw happens before the delta append, so a refused edit leaves no trace in the
		    // owner's delta.
		    if (this.id == 72) {
                throw new UnsupportedOperationException("Please use the WebLDAPSettings interface to modify the DssXmlServerAuthSettings server setting.");
            }
		    // The forced type is stored before the delta append, so both the recorded change and
		    // every later "dt" attribute carry 8, whatever type was parsed.
		    if (this.id == 148) {
                this.dataType = 8;
            }
		    // The delta is appended before the field is updated. If the append throws, the old
		    // value stays.
		    this.ownerServerDef.getServerDefDelta().appendSetServerSetting(this.id,
					dataType, value);
			this.value = value;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "setValue", "RETURN");
			}
		}
	}

	/**
	 * Writes the ix, dt and v attributes that SSHandler reads back, so a build-and-parse round
	 * trip keeps ID, type and value.
	 */
	void buildXMLBody(WebXMLBuilder builder) {
		builder.addChild("s");

		builder.addAttribute("ix", String.valueOf(id));
		builder.addAttribute("dt", getDataType());

		if (this.id == 72 && ((WebLDAPSettingsImpl)ownerServerDef.getLDAPSettings()).isModified()) {
            builder.addAttribute("v", ((WebLDAPSettingsImpl)ownerServerDef.getLDAPSettings()).getXML());
        } else {
            builder.addAttribute("v", getValue());
        }
		builder.closeElement();
	}
}
