package com.ralrerix.utils.serialization;

import com.ralrerix.utils.log.Level;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;

/**
 * A collection of appenders for saving strings, ints and objects into a FlatState string. For the format's description see
 * FlatStateDelimiters interface.
 * 
 * Collaborates with FlatStateTokenizer.
 * 
 * @see FlatStateTokenizer
 * @see Persistable
 */

public class FlatStateSerializer implements FlatStateDelimiters {

	private StringBuffer buf;
	/**
	 * True once a scalar value has been written; sub-blocks reset it, so no '.' is written after a
	 * closing '_'. Example: addStr("a"), addObject(x), addStr("b") gives "a-x_b".
	 */
	private boolean needDelim;
	private static final String CLASSNAME = "com.ralrerix.utils.serialization.FlatStateSerializer";

	// default construction
	public FlatStateSerializer() {
		buf = new StringBuffer();
	}

	/**
	 * Writes into the caller's buffer and appends after any existing content.
	 */
	public FlatStateSerializer(StringBuffer iBuf) {
		buf = iBuf;
	}

	public String getState() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.utils.serialization.FlatStateSerializer", "getState", "Property value",
					buf.toString());
		return buf.toString();
	}

	/**
	 * add string member
	 */
	public void addStr(String value) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.utils.serialization.FlatStateSerializer", "addStr", "Property value", value);
		if (needDelim)
			buf.append(CH_DELIM);
		appendValue(value);
		needDelim = true;
	}

	/**
	 * add int member
	 */
	public final void addInt(int value) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.utils.serialization.FlatStateSerializer", "addInt", "Property value", String.valueOf(value));
		addStr(String.valueOf(value));
	}

	/**
	 * add boolean member
	 */
	public final void addBoolean(boolean value) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.utils.serialization.FlatStateSerializer", "addBoolean", "Property value",
					String.valueOf(value));
		addStr(value ? "1" : "0");
	}

	/**
	 * add boolean member
	 */
	public final void addBooleanObj(Boolean value) {
		if (value == null)
			addNull();
		else
			addStr(value.booleanValue() ? "1" : "0");
	}

	/**
	 * Add Persistable object member.
	 * <p>The method always saves the state with MINIMAL_STATE_INFO format.
	 * 
	 * @see FlatStateTokenizer
	 */
	public void addObject(Persistable obj) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.utils.serialization.FlatStateSerializer", "addObject", "Property value", obj);
		if (obj == null)
			addNull();
		else {
			// Nested objects are always saved as flat state, wrapped in '-' and '_'; their own
			// content is not escaped again here.
			buf.append(CH_BRA).append(obj.saveState(Persistable.MINIMAL_STATE_INFO)).append(CH_KET);
			needDelim = false;
		}
	}

	/**
	 * Add Persistable object member, saved with MINIMAL_STATE_INFO format and the given state flags.
	 * 
	 * @see FlatStateTokenizer
	 */
	public void addObject(Persistable obj, int saveErrorFormat) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.utils.serialization.FlatStateSerializer", "addObject", "Property value", obj);
		if (obj == null)
			addNull();
		else {
			buf.append(CH_BRA);
			// The third argument is passed through as state flags, not as a save format.
			obj.saveState(buf, Persistable.MINIMAL_STATE_INFO, saveErrorFormat);
			buf.append(CH_KET);
			needDelim = false;
		}
	}

	/**
	 * Add collection of Persistable objects.
	 */
	public void addObjects(Collection coll) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.utils.serialization.FlatStateSerializer", "addObjects", "Property value", coll);
		if (coll != null)
			addObjects(Collections.enumeration(coll));
		else
			addNull();
	}

	/**
	 * Add elements of given enumeration as Persistable objects
	 */
	public void addObjects(Enumeration coll) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.utils.serialization.FlatStateSerializer", "addObjects", "Property value", coll);
		if (coll != null) {
			// Each object inside is written as its own "-..._" block, so the list looks like
			// "--a_-b__". A null element becomes "*0".
			buf.append(CH_BRA);
			while (coll.hasMoreElements())
				addObject((Persistable) coll.nextElement());
			buf.append(CH_KET);
			needDelim = false;
		} else
			addNull();
	}

	/**
	 * Add collection of objects as String values (using toString()).
	 */
	public void addValues(Collection coll) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.utils.serialization.FlatStateSerializer", "addValues", "Property value", coll);
		if (coll != null)
			addValues(Collections.enumeration(coll));
		else
			addNull();
	}

	/**
	 * Add element of given enumeration as String values (using toString()).
	 */
	public void addValues(Enumeration coll) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.utils.serialization.FlatStateSerializer", "addValues", "Property value", coll);
		if (coll == null)
			addNull();
		else {
			buf.append(CH_BRA);
			int elCount = 0;
			while (coll.hasMoreElements()) {
				if (elCount > 0)
					buf.append(CH_DELIM);
				// A null element throws NullPointerException from toString rather than being
				// written as "*0".
				appendValue(coll.nextElement().toString());
				elCount++;
			}
			buf.append(CH_KET);
			needDelim = false;
		}
	}

	/**
	 * Written without escaping, so it reads as the null marker and not as a literal value.
	 */
	private void addNull() {
		if (needDelim)
			buf.append(CH_DELIM);
		buf.append(STR_NULL);
		needDelim = true;
	}

	private void appendValue(String str) {
		int len;
		if (str == null)
			buf.append(STR_NULL);
		else {
			len = str.length();
			for (int i = 0; i < len; i++) {
				char ch = str.charAt(i);
				if (ch == CH_ESCAPE || ch == CH_BRA || ch == CH_KET || ch == CH_DELIM || ch == CH_LESS)
					buf.append(CH_ESCAPE);
				buf.append(ch);
			}
		}
	}

}
