package com.ralrerix.utils.serialization;

import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.Attributes;

/**
 * A default implementation of Persistable interface where typical
 * methods of Persistable interface are overridden with no-op bodies
 * <P>
 * For most use cases, this class can be used as base class to avoid
 * creating a class directly implementing Persistable
 * <P>
 * For typical usage of Persistable, consult interface Persistable
 * 
 * @see Persistable
 */
public class PersistableAdapter implements Persistable {

	/**
	 * Returns an empty state string.
	 */
	public String saveState(int flags) {
		// An empty string is the "no state" result, so subclasses that hold nothing to persist
		// need not override this.
		return "";
	}

	/**
	 * Uses flag value 1, so a subclass that overrides only saveState(int) also changes what this
	 * no-argument form returns.
	 */
	public String saveState() {
		// delegate all work to the underlying method
		return saveState(TYPICAL_STATE_INFO);
	}

	/**
	 * Accepts any state; always succeeds.
	 */
	public boolean restoreState(String stateBuf) {
		// Returning true for every input, including null or empty, means a restore through the
		// base class never reports failure.
		return true;
	}

	/**
	 * Persists nothing; derived classes override this to write their state in XML format.
	 *
	 *@param buf The buffer where the object will be persisted in XML format.
	 *@param recursiveLevel Determines how deep should the persistence go recursively.
	 *@param flags Used to tell what kind of elements want to be persisted.
	 */
	public void saveState(StringBuffer buf, int recursiveLevel, int flags) {
	}

	/**
	 * Persists nothing.
	 */
	public void saveState(StringBuffer buf, int flags) {
	}

	/**
	 * Accepts any SAX element; always succeeds.
	 * Derived classes override this to restore their state.
	 *
	 * @return       True if success. False if failure.     
	 */    
	public boolean restoreState(SAXSupport saxSupport, String uri,
			String localName, String strEleName, Attributes attr) {
		// Ignores every parsed element and its attributes and always reports success, so unknown
		// elements never abort a restore.
		return true;
	}

}
