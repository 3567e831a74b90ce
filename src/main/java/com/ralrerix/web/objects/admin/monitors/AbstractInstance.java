package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

/**
 * 
 * Each machine can have many instances (one for each project and one for the
 * iserver) in which many counters can exist.
 * 
 */
public abstract class AbstractInstance extends
		AbstractNameMessageLocalizable implements Instance {

	private String name;
	private String helpMessage;
	private ArrayList counterList;
	private AbstractCategory ownerCategory;

	private static final String CLASSNAME = "com.ralrerix.web.objects.admin.monitors.AbstractInstance";

	/**
	 * 
	 * @param ownerCategory
	 *            category this instance belongs to
	 * @param name
	 *            name of this instance
	 * @param helpMessage
	 *            help text for this instance
	 */
	protected AbstractInstance(AbstractCategory ownerCategory, String name,
			String helpMessage) {

		// The owner category is kept as given, so getOwnerCategory returns null if null was passed
		// in.
		this.ownerCategory = ownerCategory;
		this.name = name;
		this.helpMessage = helpMessage;

		// A null help message is stored as an empty string, so getHelpMessage and toString never
		// see null from this field.
		if (helpMessage == null) {
			this.helpMessage = "";
		}

		// All access to the counter list synchronizes on the list itself; any new method that
		// touches it must take the same lock.
		counterList = new ArrayList();
	}

	/**
	 * Returns the name of the instance.
	 * 
	 * @return name of the instance
	 */
	public String getName() {

		if (Log.logger.isLoggable(Level.FINE)) {
			String entryType = "Property value";

			Log.logger
					.logp(Level.FINE, CLASSNAME, "getName", entryType, name);

		}

		// return the name
		return name;
	}

	/**
	 * 
	 * Get a Counter item from this collection by its index.
	 * 
	 * @param index
	 *            the index of the item to get
	 * @return Counter Object at the specified index
	 */
	public Counter get(int index) {

		if (Log.logger.isLoggable(Level.FINE)) {
			String entryType = "ENTRY";
			String paramValue = String.valueOf(index);

			Log.logger.logp(Level.FINE, CLASSNAME, "get", entryType, paramValue);

		}

		// The lookup is locked, but the logging is kept outside the lock so the list is not held
		// while the logger runs.
		Counter c = null;
		synchronized (counterList) {
			// An index below 0 or at or beyond size() throws IndexOutOfBoundsException from the
			// list.
			c = (Counter) counterList.get(index);
		}

		if (Log.logger.isLoggable(Level.FINE)) {
			String entryType = "RETURN";
			String paramValue = String.valueOf(c);

			Log.logger.logp(Level.FINE, CLASSNAME, "get", entryType, paramValue);

		}

		// return the counter
		return c;
	}

	/**
	 * Get a Counter item from this collection using a string key.
	 * 
	 * @param name
	 *            the name of the item to get.
	 * @return a Counter object with the given name
	 */
	public Counter getItemByName(String name) {

		Counter counter = null;

		if (Log.logger.isLoggable(Level.FINE)) {
			String entryType = "ENTRY";

			Log.logger.logp(Level.FINE, CLASSNAME, "getItemByName", entryType,
					name);

		}

		// The finally block logs the RETURN entry on both paths: with the match when found, and
		// with null when the exception is thrown.
		try {

			synchronized (counterList) {

				// Loops through list of counters and returns counter object if
				// name matches, else if none of the elements match the name
				// then an error is thrown
				for (int i = 0; i < counterList.size(); i++) {

					Counter current = (Counter) counterList.get(i);

					// Calling equals on the argument means a null name throws NullPointerException
					// once the list holds at least one counter; with an empty list it goes
					// straight to the exception.
					if (name.equals(current.getName())) {
						counter = current;
						return counter;

					}

				}

				// Only reached when no counter matches; an empty list always ends here.
				throw new IllegalArgumentException(
						"Item with given name not found in collection.");

			}

		} finally {

			if (Log.logger.isLoggable(Level.FINE)) {
				String entryType = "RETURN";

				Log.logger.logp(Level.FINE, CLASSNAME, "getItemByName",
						entryType, counter);

			}

		}

	}

	/**
	 * Get the number of items in the collection.
	 * 
	 * @return the size of the collection
	 */
	public int size() {

		// The -1 is only an initial value; the locked read always replaces it.
		int size = -1;

		synchronized (counterList) {

			size = counterList.size();

		}

		if (Log.logger.isLoggable(Level.FINE)) {
			String entryType = "Property value";
			String propValue = String.valueOf(size);

			Log.logger.logp(Level.FINE, CLASSNAME, "size", entryType, propValue);

		}

		return size;
	}

	/**
	 * 
	 * Determine if the collection is empty.
	 * 
	 * @return true if empty and false if not empty
	 */
	public boolean isEmpty() {

		boolean empty = false;

		synchronized (counterList) {

			empty = counterList.isEmpty();

		}

		if (Log.logger.isLoggable(Level.FINE)) {
			String entryType = "Property value";
			String propValue = String.valueOf(empty);

			Log.logger.logp(Level.FINE, CLASSNAME, "isEmpty", entryType,
					propValue);

		}

		return empty;
	}

	/**
	 * Get an enumeration of the items in this collection.
	 * 
	 * @return an <code>Enumeration</code> of items in the collection
	 */
	public Enumeration elements() {

		Enumeration ret = null;

		synchronized (counterList) {

			// The enumeration walks the live list after the lock is released, so an add or remove
			// during iteration is not guarded by it.
			ret = Collections.enumeration(counterList);

		}

		return ret;

	}

	protected void add(Counter counterToAdd) {

		synchronized (counterList) {
			counterList.add(counterToAdd);

		}

	}

	protected void remove(Counter counterToRemove) {

		synchronized (counterList) {
			// When the counter is not in the list, indexOf returns -1 and remove(-1) throws
			// IndexOutOfBoundsException. Only the first equal entry is removed.
			counterList.remove(counterList.indexOf(counterToRemove));

		}

	}

	public Category getOwnerCategory() {

		return ownerCategory;
	}

	public String getHelpMessage() {

		if (Log.logger.isLoggable(Level.FINE)) {
			String entryType = "Property value";

			Log.logger.logp(Level.FINE, CLASSNAME, "getHelpMessage", entryType,
					helpMessage);

		}

		return helpMessage;
	}

	public String toString() {

		return "n=" + name + " hmsg=" + helpMessage;
	}

}
