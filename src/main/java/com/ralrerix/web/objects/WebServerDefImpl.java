/*
 * Models a server definition object that owns its project references, server settings, channels,
 * LDAP settings, simple security plugin settings, a delta of pending setting changes and lazily
 * loaded fences. When the parser reports an "svrd" element, handleBody starts SvrdHandler, which
 * passes the "prjrefs", "ss" and "cns" child sections to the matching collection. buildXMLBody
 * writes those three sections back inside "svrd" in that order. isDirty joins the base flag with
 * the delta, LDAP, plugin and loaded-fence change flags, and markAsUnmodified resets the delta and
 * the LDAP and plugin flags.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

import org.xml.sax.SAXException;

class WebServerDefImpl extends WebObjectInfoImpl implements WebServerDef {
	private WebProjectReferencesImpl projReferences;

	private WebLDAPSettingsImpl ldapSettings;

    private WebSimpleSecurityPluginSettingsImpl sspSettings;

	private WebChannelsImpl channels;

	private WebServerSettingsImpl serverSettings;

	/**
	 * Settings record their edits here through appendSetServerSetting, and a non-empty delta is
	 * one of the conditions that make the object dirty.
	 */
	private WebServerDefDelta serverDefDelta;
	
	/**
	 * Stays null until the first getFences call.
	 */
	private WebFences webFences;
	
	private boolean applyOnSave;

	private static final String CLASSNAME = WebServerDefImpl.class.getName();

	WebServerDefImpl( WebObjectsFactory factory ) {
		super(factory, 33);
		init();
	}
	
	WebServerDefImpl( WebObjectsFactory factory, String id ) {
		super(factory, id, 33);
		init();
	}

	/**
	 * Both constructors share this method, so every instance starts with all collaborators created
	 * except webFences, and with applyOnSave false.
	 */
	private void init() {
		serverDefDelta = new WebServerDefDelta(factory, this);
		projReferences = new WebProjectReferencesImpl(factory, this);
		ldapSettings = new WebLDAPSettingsImpl(factory);
        sspSettings = new WebSimpleSecurityPluginSettingsImpl(factory);
		serverSettings = new WebServerSettingsImpl(factory, this);
		channels = new WebChannelsImpl(factory, this);
		applyOnSave = false;
	}

	/**
	 * Each public getter calls the inherited unCache before it returns its collaborator, so
	 * callers reach the collection only after that step has run.
	 */
	public WebProjectReferences getProjectReferences() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getProjectReferences",
					"ENTRY");
		}
		try {
			unCache();
			return projReferences;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getProjectReferences",
						"RETURN", projReferences);
			}
		}
	}

	public WebChannels getChannels() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getChannels", "ENTRY");
		}
		try {
			unCache();
			return this.channels;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getChannels", "RETURN",
						this.channels);
			}
		}
	}

	public WebServerSettings getServerSettings() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getServerSettings", "ENTRY");
		}
		try {
			unCache();
			return this.serverSettings;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getServerSettings",
						"RETURN", this.serverSettings);
			}
		}
	}
	
	public WebLDAPSettings getLDAPSettings() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getLDAPSettings", "ENTRY");
		}
		try {
			unCache();
			return this.ldapSettings;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getLDAPSettings",
						"RETURN", this.ldapSettings);
			}
		}
	}
	
	public WebSimpleSecurityPluginSettings getSimpleSecurityPluginSettings() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getSimpleSecurityPluginSettings", "ENTRY");
        }
        try {
            unCache();
            return this.sspSettings;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "getSimpleSecurityPluginSettings",
                        "RETURN", this.sspSettings);
            }
        }
    }
	
	/**
	 * The first call parses the fences for this object's ID and keeps the result. Later calls
	 * return that same instance. If parsing throws, webFences stays null and the next call tries
	 * again.
	 */
	public WebFences getFences() throws WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getWebFences", "ENTRY");
		}

		if (webFences == null) {
			webFences = new WebFencesImpl(factory).handleParseWebFences(getID());
		}
		return webFences;
	}

	void handleBody(SAXSupport parser, String localName, AttributesXt attributes)
	throws SAXException {
		super.handleBody(parser, localName, attributes);
		// Other elements are left to the superclass. The handler is built only for what its
		// constructor does with the parser, and no reference to it is kept.
		if ("svrd".equals(localName)) {
            new SvrdHandler(parser);
	    }
	}

	/**
	 * The section order here (project references, then settings, then channels) matches the
	 * children that SvrdHandler dispatches on.
	 */
	void buildXMLBody(WebXMLBuilder builder) {
		builder.addChild("svrd");
		builder.addAttribute("rfd", idAttr);
		
	    if ( projReferences != null )
	        projReferences.buildXMLBody( builder );
	    if ( serverSettings != null )
	        serverSettings.buildXMLBody( builder );
		if ( channels != null )
		    channels.buildXMLBody( builder );
		builder.closeElements("svrd", true);
	}

	WebServerDefDelta getServerDefDelta() {
		return this.serverDefDelta;
	}
	
	/**
	 * Fences count only after getFences has loaded them. Before that, only the delta and the LDAP
	 * and plugin flags decide the result. The cast assumes the stored fences are a WebFencesImpl.
	 */
	boolean isServerDefModified() {
		boolean modified = !this.serverDefDelta.isEmpty() || ldapSettings.isModified() || sspSettings.isModified();
		if ( webFences == null ) {
			return modified;
		} else {
			return modified || ((WebFencesImpl) webFences).isFenceModified();	
		}
	}
	
	public boolean getApplyOnSave() {
		return this.applyOnSave;
	}
	
	/**
	 * This class only stores the flag and never reads it.
	 */
	public void setApplyOnSave(boolean applyOnSave) {
		this.applyOnSave = applyOnSave;
	}
	
	public boolean isDirty() {
		return super.isDirty() || isServerDefModified();
	}
	
	/**
	 * Fence changes are not reset here, so modified loaded fences keep isDirty true after this
	 * call.
	 */
	void markAsUnmodified() {
		super.markAsUnmodified();
		getServerDefDelta().clear();
		this.ldapSettings.setModified(false);
		this.sspSettings.setModified(false);
	}

	private class SvrdHandler extends AbstractHandler {
		SvrdHandler( SAXSupport parser) throws SAXSupportException {
			super(parser);
		}

		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt qAttributes) throws SAXException {
			// Depth 1 means direct children of "svrd". Any other child name, and any deeper
			// element, is ignored.
			if (depth == 1) {
				// hand each direct child section to the collection that owns it
				if ( localName.equals("prjrefs") ) {
					projReferences.handlePrjRefs(parser);
				} else if ( localName.equals("ss") ) {
				   serverSettings.handleSS(parser);
				} else if ( localName.equals("cns")) {
					channels.handleCNS(parser);
				}
			}
		}

		protected void doEndElement(String uri, String localName, String qName)
				throws SAXException {
		}
	}
}
