package com.ralrerix.utils.serialization;

import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.Attributes;

// Defines contract for serialized objects for XML and flat state formats.
public interface Persistable extends EnumWebPersistableState {

	/**
	 * Saves the state of the object, using the given save format.
	 * 
	 * @param saveErrorFormat an integer that specifies the format in which to write the state of the object. Possible values for this argument are:
	 *   <ul>
	 * <li>MINIMAL_STATE_INFO</li>
	 * <li>TYPICAL_STATE_INFO</li>
	 * <li>MAXIMAL_STATE_INFO</li>
	 * </ul>
	 * 
	 * @return the object state in the requested format.
	 * @throws UnsupportedOperationException if saving of state in the requested format is not supported, or state of the object in the requested format
	 * serialization is not implemented.
	 */
    public abstract String saveState(int saveErrorFormat);
    
	/**
	 * Saves the object using the default save format and return the result as a String.
	 * @return The object state in the default format.
	 * @throws UnsupportedOperationException if object state serialization is not implemented.
	 */
    public abstract String saveState();
    
    /**
	 * Saves the object state to a StringBuffer in a specified format.
	 * @param strbuf a StringBuffer specifying the end location of formatted object state.
	 * @param saveErrorFormat an integer that specifies the format of the end content in StringBuffer.
	 * @throws UnsupportedOperationException if object state serialization in the requested format is not implemented.
	 */
    public abstract void saveState(StringBuffer strbuf, int saveErrorFormat) throws UnsupportedOperationException;
	
    /**
	 * Saves the object state to a StringBuffer in a specified format and include additional property information.
	 * @param strbuf a StringBuffer specifying the end location of formatted object state
	 * @param saveErrorFormat an integer that specifies the format of the end content in StringBuffer
	 * @param saveFlags customized information which will be stored in the object state.
	 * @throws UnsupportedOperationException if object state serialization in the requested format is not implemented.
	 */
	public abstract void saveState(StringBuffer strbuf, int saveErrorFormat, int saveFlags) throws UnsupportedOperationException;
	
	/** Restores the object state from a string.
	 	* @param state a string to restore the object state, the format of the string (flat or XML) is detected automatically.
	 	* @return true if there was success in restoring the object state.
	 	*/
    public abstract boolean restoreState(String state);

	/** Restores state of the object using information from an existing XML SAX parser.
		* 
		* @param parser an existing XML SAX parser.
		* @param uri a Namespace URI.
		* @param localName an invoking element local name.
		* @param qName an invoking element name.
		* @param ph an invoking element attributes.
	 	* @return a boolean that is set to true if the element was consumed and false otherwise.
	*/
	public abstract boolean restoreState(SAXSupport parser, String uri, String localName, String qName, Attributes ph);

}
