/*
 * Keeps one privilege type number as the identity of a privilege entry. Equality, hash code,
 * ordering and string form all come from that int, while the name and description are looked up
 * for it in the display locale of the factory's server session.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.WebPrivilegeHelper;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.admin.users.WebPrivilegeEntry;

/**
 * The WebBasePrivlegeEntryImpl class define some basic methods shared by the implementations
 * of {@link com.ralrerix.web.objects.admin.users.WebUserPrivilegeEntry} and {@link com.ralrerix.web.objects.admin.users.WebGroupPrivilegeEntry}.
 */
abstract class WebBasePrivilegeEntryImpl implements WebPrivilegeEntry,
	Comparable<WebPrivilegeEntry> {

    WebObjectsFactory factory;
    int privilegeType;

    WebBasePrivilegeEntryImpl(WebObjectsFactory factory, int privilegeType) {
	this.factory = factory;
	this.privilegeType = privilegeType;
    }

    public int getType() {
	final String CLASSNAME = "com.ralrerix.web.objects.WebBasePrivilegeEntryImpl";

	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.logp(Level.FINE, CLASSNAME, "getType", "Property value",
		    String.valueOf(this.privilegeType));
	}
	return this.privilegeType;
    }

    public boolean equals(Object obj) {
	if (obj instanceof WebBasePrivilegeEntryImpl) {
	    WebBasePrivilegeEntryImpl pe = (WebBasePrivilegeEntryImpl) obj;
	    // Only the privilege types are compared, so entries of different subclasses with the same
	    // type are equal; hashCode returns the same int, which keeps the two consistent.
	    return pe.getType() == this.privilegeType;
	}
	return false;
    }

    public int hashCode() {
	return this.privilegeType;
    }

    public String getName() {
	String name = null;
	try {
	    // Any failure, including getting the session or its locale, yields an empty name rather
	    // than an exception.
	    name = WebPrivilegeHelper.getName(factory.getIServerSession()
		    .getDisplayLocale(), privilegeType);
	} catch (Exception e) {
	    name = "";
	}
	return name;
    }

    public String getDescription() {
    	String description = null;
    	try {
    	    description = WebPrivilegeHelper.getDescription(factory.getIServerSession()
    		    .getDisplayLocale(), privilegeType);
        } catch (Exception e) {
    	description = "";
        }
    	return description;
    }
    public String toString() {
	return String.valueOf(this.privilegeType);
    }

    public int compareTo(WebPrivilegeEntry privilege) {
        // Orders ascending by type: type 3 against type 5 gives -2, so 3 sorts first.
        return getType() - privilege.getType();
    }
}
