package com.ralrerix.utils.serialization;

import com.ralrerix.utils.GZIPHelper;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A Persistable base class is designed to simplify implementation of two persistence interfaces (FlatState and XMLState) without
 * overwriting all relevant methods.
 * <br>To implement the support for one or both formats you should overwrite the corresponding protected methods:
 * doFlatState(FlatStateSerializer fss, int saveErrorFormat, FlatStateTokenizer fst), saveXMLState(StringBuffer strbuf, int saveErrorFormat)
 * and getStateHandler().
 * <p>If you need more control you may overwrite even the top-level public methods. Note that in this case it makes sense to call super.
 * 
 * @see com.ralrerix.utils.serialization.Persistable
 * @see com.ralrerix.utils.serialization.FlatStateSerializer
 * @see com.ralrerix.utils.serialization.FlatStateTokenizer
 */

public abstract class AbstractPersistable implements Persistable {
	/**
	 * Taken from the runtime class, so log records name the concrete subclass rather than
	 * AbstractPersistable.
	 */
	private final String CLASSNAME = getClass().getName();
	/**
	 * Determines if the XML state of the object is gzipped; by default <code>false</code> - the state is not gzipped.
	 * @return <code>true</code> if the state is gzipped.
	 */
	protected boolean isXMLStateZipped() {
		return false;
	}

	/**
	 * Defaults to TYPICAL_STATE_INFO, which goes through the XML path; a subclass that only
	 * implements flat state must be saved with MINIMAL_STATE_INFO.
	 */
	public String saveState() {
		return saveState(Persistable.TYPICAL_STATE_INFO);
	}

	public String saveState(int saveErrorFormat) {
		String retVal = null;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "saveState", "ENTRY");
		StringBuffer strbuf = new StringBuffer();
		try {
			saveState(strbuf, saveErrorFormat);
			retVal = strbuf.toString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "saveState", "RETURN", retVal);
		}
		return retVal;
	}

	public void saveState(StringBuffer strbuf, int saveErrorFormat) throws UnsupportedOperationException {
		saveState(strbuf, saveErrorFormat, 0);
	}

	/**
	 * Saves the state: MINIMAL_STATE_INFO in flat state format, any other format as XML state. You may overwrite this method if you
	 * need more control over the serialization process.
	 */
	public void saveState(StringBuffer strbuf, int saveErrorFormat, int stateFlags) throws UnsupportedOperationException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "saveState", "ENTRY");
		try {
			// Only MINIMAL_STATE_INFO selects flat state; TYPICAL, MAXIMAL and any other value
			// fall to XML.
			if (saveErrorFormat == MINIMAL_STATE_INFO)
				doFlatState(new FlatStateSerializer(strbuf), saveErrorFormat, null, stateFlags);
			else
				saveXMLState(strbuf, saveErrorFormat, stateFlags);
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "saveState", "RETURN");
		}
	}

	public boolean restoreState(String objState) {
		boolean consumed = true;
		
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "restoreState", "ENTRY", objState);
			// Null or empty input is reported as not consumed and nothing is restored.
			if (objState==null || objState.length()==0) return consumed = false;
			// "H4sI" is the base64 form of the gzip header
			boolean isGZipped = isXMLStateZipped() && objState.startsWith("H4sI");
			// A zipped state is decompressed first, since a zipped payload may hold flat state
			// rather than XML.
			String state = isGZipped ? GZIPHelper.getInstance().base64AndDecompress(objState, 16) : objState;
			// A flat state never starts with '<' because the serializer escapes it, so the first
			// character decides the format.
			if (state.charAt(0)!='<')
				doFlatState(null, MINIMAL_STATE_INFO, new FlatStateTokenizer(state), 0);
			else
				restoreXMLState(state);
		} catch (Exception e) {
			System.out.println(objState);
			e.printStackTrace();
			// print out the state which restore failed
			Log.logger.logp(Level.SEVERE, CLASSNAME, "restoreState", "Exception in restoring state for " + this.getClass().getName()
					+ " (see next message for details). The state is: " + objState);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "restoreState", "EXCEPTION", e);
			return consumed = false;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "restoreState", "ENTRY", String.valueOf(consumed));
		}
		return consumed;
	}

	public boolean restoreState(SAXSupport saxSupport, String iName, String iLName, String iQName, Attributes iAttrs) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "restoreState", "ENTRY", saxSupport);
		try {
			// The handler is pushed, and the element counts as consumed; parsing continues through
			// that handler.
			saxSupport.pushContentHandler(getStateHandler());
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "restoreState", "RETURN");
		}
		return true; // return false if this element was not consumed
	}

	protected void doFlatState(FlatStateSerializer fss, int saveErrorFormat, FlatStateTokenizer fst) {
		throw new UnsupportedOperationException("Flat state format is not supported in " + getClass().getName());
	}

	/**
	 * Flag-aware overloads delegate to the flag-less ones by default, so subclasses need to
	 * override only one of each pair.
	 */
	protected void doFlatState(FlatStateSerializer fss, int saveErrorFormat, FlatStateTokenizer fst, int stateFlags) {
		doFlatState(fss, saveErrorFormat, fst);
	}

	protected void saveXMLState(StringBuffer strbuf, int saveErrorFormat) {
		throw new UnsupportedOperationException("XML state format is not supported in " + getClass().getName());
	}

	protected void saveXMLState(StringBuffer strbuf, int saveErrorFormat, int stateFlags) {
		saveXMLState(strbuf, saveErrorFormat);
	}

	protected void restoreXMLState(String xmlstr) throws SAXException {
		SAXSupport.getInstance().parse(xmlstr, getStateHandler());
	}

	/**
	 * Each call makes a new anonymous handler that accepts and ignores every element, so XML
	 * restore succeeds without changing state.
	 */
	protected AbstractHandler getStateHandler() throws UnsupportedOperationException {
		// default handler ignores all elements
		return new AbstractHandler() {

			protected void doStartElement(String iName, String iLName, String iQName, AttributesXt iAttrs) {
			}

			protected void doEndElement(String iName, String iLName, String iQName) {
			}
		};
	}

}
