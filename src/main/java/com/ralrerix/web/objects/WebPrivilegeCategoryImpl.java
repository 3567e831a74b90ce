package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.admin.users.WebPrivilegeCategory;
import com.ralrerix.web.objects.admin.users.WebPrivilegeEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * <p>
 * <code>WebPrivilegeCategoryImpl</code> is the implementation of
 * <code>WebPrivilegeCategory</code>. This class represents one category of
 * privileges.
 * </p>
 * 
 */
class WebPrivilegeCategoryImpl implements WebPrivilegeCategory {

	private static final String CLASSNAME = "com.ralrerix.web.objects.WebPrivilegeCategoryImpl";

	private WebObjectsFactory factory;

	private int type;

	private List privilegeList;

	private AbstractWebPrivilegeCategoriesImpl categories;

	private String name;

	/**
	 * <p>
	 * Creates a new instance of <code>WebPrivilegeCategoryImpl</code>.
	 * </p>
	 * 
	 * @param factory
	 * @param categories
	 * @param type
	 * @param selIds
	 * @param name
	 */
	WebPrivilegeCategoryImpl(WebObjectsFactory factory,
			AbstractWebPrivilegeCategoriesImpl categories, int type,
			int[] selIds, String name) {
		this.factory = factory;
		this.categories = categories;
		this.type = type;
		this.name = name;
		init(selIds);
	}

	/**
	 * <p>
	 * Initialize this instance of <code>WebPrivilegeCategoryImpl</code>.
	 * </p>
	 * 
	 * @param selIds
	 */
	private void init(int[] selIds) {
		// The list is always created, so a null selIds gives an empty category rather than a null
		// list.
		privilegeList = new ArrayList();
		if (selIds != null) {
			int preId = 0;
			WebCategorizedPrivilegeEntryImpl privEntry = null;
			for (int i = 0; i < selIds.length; i++) {
				preId = selIds[i];
				privEntry = new WebCategorizedPrivilegeEntryImpl(factory,
						preId, categories);
				privilegeList.add(privEntry);
				// The list is re-sorted after each add, so it stays sorted by name, ignoring case.
				// get(i) therefore indexes by name order, not by the order of selIds.
				Collections.sort(privilegeList, PRIVILEGE_ENTRY_COMPARATOR);
			}
		}
	}

	private static final Comparator PRIVILEGE_ENTRY_COMPARATOR = new PrivilegeEntryComparator();

	private static class PrivilegeEntryComparator implements Comparator {

		/**
		 * The comparison ignores case, so "Abc" and "abc" count as equal and their relative order
		 * is left to the sort.
		 */
		public int compare(Object o1, Object o2) {
			return ((WebPrivilegeEntry) o1).getName().compareToIgnoreCase(
					((WebPrivilegeEntry) o2).getName());
		}

	}

	// //////////////////////////////////////////////////////////////////////////
	// //////////////////////////// PROPERTIES //////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////

	/**
	 * <p>
	 * Returns an integer value that is the type of this object's privileges.
	 * </p>
	 * 
	 * @return An integer value that is this object's type.
	 */
	public int getType() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log
					.logger
					.logp(Level.FINE, CLASSNAME, "getType", "Property value",
							String.valueOf(type));
		}
		return type;
	}

	/**
	 * <p>
	 * Returns an integer number of <code>WebPrivilegeEntry</code> objects in
	 * this collection of privileges.
	 * </p>
	 * 
	 * @return An integer number of elements in this collection of privilege
	 *         entries.
	 */
	public int size() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "size", "Property value",
					String.valueOf(privilegeList.size()));
		}
		return privilegeList.size();
	}

	// //////////////////////////////////////////////////////////////////////////
	// ///////////////////////////// METHODS ////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////

	/**
	 * <p>
	 * Returns the <code>WebPrivilegeEntry</code> object for the privilege
	 * entry whose position in this collection of privilege entries for one
	 * category of privileges is specified by <i>i</i> (the position numbering
	 * starts from 0).
	 * </p>
	 * 
	 * @param i
	 *            An integer value that represents the position of the privilege
	 *            entry within the collection of objects.
	 * @return The <code>WebPrivilegeEntry</code> object located at position
	 *         <i>i</i> within the collection.
	 */
	public WebPrivilegeEntry get(int i) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "get", "ENTRY", String
					.valueOf(i));
		}
		WebPrivilegeEntry result = null;
		try {
			// An index outside 0 to size()-1 throws IndexOutOfBoundsException from the list. The
			// finally block still logs the exit, with a null result.
			result = (WebPrivilegeEntry) privilegeList.get(i);
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "get", result);
			}
		}
	}

	/**
	 * <p>
	 * Returns the <code>WebPrivilegeEntry</code> object for the privilege
	 * entry whose type is specified by <i>privilegeType</i>. If no privilege
	 * entry of this category has that type, this method will throw an
	 * <code>IllegalArgumentException</code> exception.
	 * </p>
	 * 
	 * @param privilegeType
	 *            The privilege type of this <code>WebPrivilegeEntry</code>
	 *            object.
	 * @return The <code>WebPrivilegeEntry</code> object that corresponds to
	 *         the privilege specified by <i>privilegeType</i>.
	 */
	public WebPrivilegeEntry getItemByPrivilegeType(int privilegeType) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getItemByPrivilegeType",
					"ENTRY", String.valueOf(privilegeType));
		}
		WebPrivilegeEntry result = null;
		try {
			// This is a linear search that returns the first entry with a matching type. Duplicate
			// types in selIds produce several entries, and only the one earliest in name order is
			// returned.
			for (int i = 0; i < privilegeList.size(); i++) {
				WebPrivilegeEntry entry = (WebPrivilegeEntry) privilegeList
						.get(i);
				if (entry.getType() == privilegeType) {
					result = entry;
					return result;
				}
			}
			throw new IllegalArgumentException(
					"Privilege not found in collection.");
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "getItemByPrivilegeType", result);
			}
		}
	}

	/**
	 * <p>
	 * Grants all the privileges in this collection.
	 * </p>
	 */
	public void grant() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "grant", "ENTRY");
		}
		try {
			// Entries are changed one at a time. If one throws, the entries before it stay changed
			// and the rest are left as they were.
			for (int i = 0; i < privilegeList.size(); i++) {
				((WebPrivilegeEntry) privilegeList.get(i)).grant();
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "grant");
			}
		}
	}

	/**
	 * <p>
	 * Revokes all the privileges in this collection.
	 * </p>
	 */
	public void revoke() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "revoke", "ENTRY");
		}
		try {
			for (int i = 0; i < privilegeList.size(); i++) {
				((WebPrivilegeEntry) privilegeList.get(i)).revoke();
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "revoke");
			}
		}
	}

	/**
	 * <p>
	 * Returns <code>true</code> if <i>all</i> the privileges in this category
	 * are granted locally. Returns <code>false</code> if at least one of them
	 * is not. If no privileges are in this category, returns
	 * <code>false</code>.
	 * </p>
	 * 
	 * @return <code>true</code> if all privileges in this category are granted
	 *         locally; <code>false</code> otherwise.
	 */
	public boolean isGrantedLocally() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "isGrantedLocally", "ENTRY");
		}
		boolean result = false;
		try {
			// An empty category counts as not granted, even though "every entry granted" would be
			// vacuously true.
			if (size() == 0) {
				result = false;
				return result;
			}
			for (int i = 0; i < privilegeList.size(); i++) {
				WebPrivilegeEntry entry = (WebPrivilegeEntry) privilegeList
						.get(i);
				if (!entry.isGrantedLocally()) {
					result = false;
					return result;
				}
			}
			result = true;
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "isGrantedLocally", String
						.valueOf(result));
			}
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// ////////////////////////// STRING PROPERTIES /////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * <p>
	 * Returns the name of this category.
	 * </p>
	 * 
	 * @return a <code>String</code> object that represents the name
	 *         for this category of privileges.
	 */
	public String getName() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getName", "Property value",
					String.valueOf(name));
		}
		return name;
	}
}
