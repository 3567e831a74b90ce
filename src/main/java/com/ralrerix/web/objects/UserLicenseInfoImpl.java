/*
 * Holds one user's license details read from XML: an enabled flag, the license types granted and
 * the user entity. handleUserLicenseInfo reads the enabled attribute from the opening element and
 * then hands its children to an inner handler, which resolves the user reference through the
 * container's dependents and appends each license type value. The getters return these values and
 * log them at FINE level.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.IntArrayList;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.admin.licensing.UserLicenseInfo;
import com.ralrerix.web.objects.admin.users.WebUserEntity;

import org.xml.sax.SAXException;

class UserLicenseInfoImpl implements UserLicenseInfo {
	
	private static final String CLASSNAME = "com.ralrerix.web.objects.UserLicenseInfoImpl";
	/**
	 * Grows by one entry per license_type element parsed.
	 */
	private IntArrayList licenseTypes = new IntArrayList();
	private boolean isEnabled;
	private WebUserEntity user;

    UserLicenseInfoImpl() {    
    }
    
    public int[] getLicenseTypes() {
        int[] licenses = licenseTypes.toArray();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getLicenseTypes", "Property value", licenses);
		}
		return licenses;
    }
    
    public boolean isEnabled() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "isEnabled", "Property value", String.valueOf(isEnabled));
		}
		return isEnabled;
    }
    
    public WebUserEntity getUser() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getUser", "Property value", user);
		}
		return user;
    }
    
    public String getUserName() {
		// Null when no u element was parsed, so the name and ID getters return null instead of
		// failing.
		String userName = user != null ? user.getName() : null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getUserName", "Property value", userName);
		}
		return userName;
    }
    
    public String getUserID() {
		String userId = user != null ? user.getID() : null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getUserID", "Property value", userId);
		}
		return userId;
    }
    
    void handleUserLicenseInfo(final SAXSupport parser, final AttributesXt attribs, final WebObjectInfoImpl container) throws SAXException {
        // A missing enabled attribute counts as disabled.
        isEnabled = attribs.getBoolValue("enabled", false);
        new UserLicenseInfoHandler(parser, container);
    }    

    private class UserLicenseInfoHandler extends AbstractHandler {

        private WebObjectInfoImpl container;
        
        UserLicenseInfoHandler(SAXSupport parser, WebObjectInfoImpl container) {
            super(parser);
            this.container = container;
        }

        protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt attribs) throws SAXException {
            // Only direct children are read; the u element carries no user data itself, only an
            // rfd key that must already resolve to a dependent of the container, which is then
            // cast to WebUserEntity.
            if(depth == 1) {
                if("u".equals(localName)) {
		            String key = attribs.getStrValue("rfd");
		            user = (WebUserEntity)container.getDependent(key);
                }
                else if("license_type".equals(localName)) {
                    int licenseType = attribs.getIntValue("v");
                    // Types are kept in document order, duplicates included.
                    licenseTypes.append(licenseType);
                }
            }
        }

        protected void doEndElement(String namespaceURI, String localName, String qName) throws SAXException {
            
        }
    }
}
