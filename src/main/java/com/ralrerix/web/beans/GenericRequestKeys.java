package com.ralrerix.web.beans;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.SimpleListObj;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.web.blocks.ContentTypes;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.StringTokenizer;

public class GenericRequestKeys implements RequestKeys
{
	HashList _requestKeysTable = new HashList();
	private RequestKeyDecoder _requestKeyDecoder = null;
	private boolean _initialized = false;
	
	static private final String CLASSNAME = "com.ralrerix.web.beans.GenericRequestKeys";
	
	public GenericRequestKeys()
	{
		_requestKeyDecoder = new RequestKeyDecoder();
	}
	
	/**
	 * Readers call this lazily the first time they find the table uninitialized. Subclasses can
	 * override it to fill the table, but must keep setInitialized(true) so it runs only once.
	 */
	protected void initializeRequestKeys()
	{
		setInitialized(true);
	}

	/**
	 * Adds a name/value pair to this request.
	 * 
	 * @param name					The request parameter name
	 * @param value					The value to add
	 * 
	 * @return String				The value added
	 */
	public String add(String name, String value)
	{
		return add(name, value, null);
	}

	/**
	 * Adds a Object value for the name supplied. The object should be a String. If it is not String,
	 * then use the Object version of the overloaded getValueObject method to get it back.
	 */
	public Object addObject(String key, Object val)
	{
		addKeyValue(key, val);
		return val;
    }

	/**
	 * Manages the hashlist to store values. The actual adding of the Object
	 * to the hashlist is the responsibility of the calling method.
	 *
	 */
	protected LinkedList addKeyValue(String key, Object val)
	{
		Object keyObj = null;

		// Check if Key/Value pair exists
		keyObj = _requestKeysTable.get(key);

		LinkedList value = null;

		// If the name does not exist, add it to the hashtable.  Will be reused.
		if (keyObj == null) {
			value = new LinkedList();
			_requestKeysTable.add(key, value);
			// Adding any key marks the table as initialized, so initializeRequestKeys is no longer
			// run lazily by the readers.
			_initialized = true;
		}else {
			// It already exists so grab it and continue to add the value
			value = (LinkedList)keyObj;
		}

		// Add the value
		value.add(val);
		
		return value;

	}
	/**
	 * Adds a name/value pair to this request.
	 * 
	 * @param name					The request parameter name
	 * @param value					The value to add
	 * 
	 * @return String				The value added
	 */
	protected String add(String name, String value, String delim)
	{
		// The whole value is stored first, then each token is appended after it. For example,
		// "a,b" with delimiter "," stores three entries: "a,b", "a", "b".
		LinkedList args = addKeyValue(name, value);

		if (value != null && delim != null) {
			StringTokenizer tok = new StringTokenizer(value, delim);

			while (tok.hasMoreTokens()) {
				String nextToken = tok.nextToken();
	
				args.add(nextToken);
			}
		}

		return value;
	}

	/**
	 * Replaces a name/value pair to this request dictionary.
	 * 
	 * @param name					The request parameter name
	 * @param value					The value to replace
	 */
	public void setValue(String name, String value, int index)
	{
		setObjectAtIndex(name, value, index);
	}
	
	/**
	 * Set the value at a specific index
	 */
	public void setValueObject(String name, Object value, int index)
		{
		setObjectAtIndex(name, value, index);
	}
	
	protected void setObjectAtIndex(String name, Object value, int index)
	{
		// Verify 'initialize' was called.
		if (!_initialized) {
			// Initialize the server requests
			initializeRequestKeys();
		}

        try {            
            LinkedList values = (LinkedList)_requestKeysTable.get(name);

            if (values != null) {
        		// Insert the new value at the index
		        values.add(index, value);
                
                // Remove the old value.
                values.remove(index + 1);
                                
		    }            
        } catch (IllegalArgumentException iaex) {
            if (Log.logger.isLoggable(Level.FINEST)) {
                 Log.logger.logp(Level.FINEST,
			                     CLASSNAME,
				                 "setObjectAtIndex",
                                 "Property value");
            }                            
        } catch (IndexOutOfBoundsException ioobe) {
            if (Log.logger.isLoggable(Level.FINEST)) {        
                Log.logger.logp(Level.FINEST,
			                    CLASSNAME,
				                "setObjectAtIndex",
                                "Property value");
            }
        }        
	}	
	
	/**
	 * Removes the name and all its value(s) from the request.
	 * 
	 * @param name					The request parameter name
	 */
	public void remove(String name)
	{
		try {
			if (Log.logger.isLoggable(Level.FINEST)) {
				Log.logger.entering(
					CLASSNAME,
					"remove",
					new Object[] { name });
			}

			// Verify 'initialize' was called.
			if (!_initialized) {
				// Initialize the server requests
				initializeRequestKeys();
			}

			// Removing a key does not clear the decoder's cached map, so a name that was decoded
			// before can still return values.
			_requestKeysTable.remove(name);
		}catch (IllegalArgumentException iaex) {
			if (Log.logger.isLoggable(Level.FINEST)) {
				Log.logger.logp(
					Level.FINEST,
					CLASSNAME,
					"remove",
					"Property value");
			}
		}finally {
			if (Log.logger.isLoggable(Level.FINEST)) {
				Log.logger.exiting(
					CLASSNAME,
					"remove");
			}
		}
	}
	
	protected void setInitialized(boolean initialize)
	{
		_initialized = initialize;		
	}
	
	public boolean isEmpty()
	{
		boolean ret = false;
		
		try
		{		
			if (Log.logger.isLoggable(Level.FINEST))
				Log.logger.entering(CLASSNAME, "isEmpty");			
			
			if (!_initialized)
				initializeRequestKeys();

			ret = _requestKeysTable.isEmpty();
							
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINEST))
				Log.logger.exiting(CLASSNAME, "isEmpty", String.valueOf(ret));			
		}

		return ret;
	}
	
	/**
	 * Returns the number of names in this request.
	 *
	 * @returns int
	 */
	public int getNameCount()
	{
	 	int count = 0;

		try
		{		
			if (Log.logger.isLoggable(Level.FINEST))
				Log.logger.entering(CLASSNAME, "getNameCount");			
			
			if (!_initialized)
				initializeRequestKeys();

			count = _requestKeysTable.size();
							
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINEST))
				Log.logger.exiting(CLASSNAME, "getNameCount", String.valueOf(count));			
		}
		
		return count;
	}

	/**
	 * Returns the name at the specified index.
	 * 
	 * @param idx			zero-based integer index into the name table
	 * 
	 * @return present key if valid index given, null otherwise
	 */
	public String getName(int idx)
	{
	 	String name = null;

		try
		{		
			if (Log.logger.isLoggable(Level.FINEST))
				Log.logger.entering(CLASSNAME, "getName", new Object[] {String.valueOf(idx) });			
			
			if (!_initialized)
				initializeRequestKeys();

			try
			{
                name = (String) _requestKeysTable.getKey(idx);
			}
			catch (IndexOutOfBoundsException iob)
			{
				name = null;
			}						
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINEST))
				Log.logger.exiting(CLASSNAME, "getName", name);			
		}

		return name;
	}
	
	/**
	 * Returns a LinkedList object of all values for the specified key.
	 * 
	 * @return LinkedList
	 */
	protected LinkedList getAllValues(String key)
	{
		if (!_initialized) {
			// Initialize the server requests
			initializeRequestKeys();
		}

		LinkedList val = (LinkedList)_requestKeysTable.get(key);

        /*
		 * case sensitive access failed, so try a lower case equivalent
		 */
		if (val == null && key != null)
		{
			// Lower-casing uses the default locale, so the fallback key can differ between server
			// locales for letters whose case mapping is locale-specific.
			val = (LinkedList)_requestKeysTable.get(key.toLowerCase(Locale.getDefault()));
		}
        if (val == null)
        {
            // With no plain entry under the key, or its lower-case form, the value comes only from
            // the decoder: a pair packed into an "encNameVal." key, or a "defArg."-prefixed key.
            // Null means no source had it.
            val = _requestKeyDecoder.decodeValues(key);
        }
        else
        {
            LinkedList temp = _requestKeyDecoder.decodeValues(key);
            if (temp != null && val.containsAll(temp) == false)
            {
                // Decoded values are merged into the stored list itself, so later reads see them
                // without decoding again; the containsAll check stops a second read from appending
                // the same decoded values twice.
                val.addAll(temp);
            }
        }

        return val;
    }
	
	/**
	 * Returns number of values for the specified key.
	 * 
	 * @param key			A valid request attribute key
	 * 
	 * @return number of values for the given key; 0 if key is not valid
	 */
	public int getValueCount(String key)
	{
	 	int count = 0;

		try
		{		
			if (Log.logger.isLoggable(Level.FINEST))
				Log.logger.entering(CLASSNAME, "getValueCount", new Object[] { key });			

			LinkedList vals = getAllValues(key);

			if (vals != null)
			{
				count = vals.size();
				// Returning inside the try still runs the finally block, so the exit log records
				// the final count.
				return count;
			}

			count = 0;

			if (Log.logger.isLoggable(Level.FINEST))
				Log.logger.logp(Level.FINEST, CLASSNAME, "getValueCount", "Property value", String.valueOf(count));
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINEST))
				Log.logger.exiting(CLASSNAME, "getValueCount", String.valueOf(count));			
		}
		
		return count;
	}

	/**
	 * Returns the value(s) of the specified name as a string.
	 * 
	 * @param key						A valid request attribute key
	 * 
 	 * @return value string if key found, null if key not found			
	 */
	public String getValue(String key)
	{
	 	String value = null;

		try
		{		
			if (Log.logger.isLoggable(Level.FINEST))
				Log.logger.entering(CLASSNAME, "getValue", new Object[] { key });			
			
			LinkedList vals = getAllValues(key);

			// Check if we found a value
			if ( (vals == null) || vals.isEmpty()) {
				return null;
			}

			StringBuilder buf = new StringBuilder();
			int lastIdx = vals.size() - 1;
			
			// Values are joined with commas and no escaping, so a value that contains a comma
			// cannot be told apart from two values. The cast to String fails if an Object value
			// was stored with addObject.
			for (int i = 0; i < lastIdx; i++)
			{
				buf.append((String)vals.get(i));
				buf.append(",");
			}
			
			if (lastIdx >= 0)
				buf.append((String)vals.get(lastIdx));

			value = buf.toString();
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINEST))
				Log.logger.exiting(CLASSNAME, "getValue", value);			
		}
		
		return value;
	}
	
	/**
	 * Returns the i-th value of the specified key name as a String;
	 * index is zero-based
	 * 
	 * @param key				
	 * @param idx				
	 * 
	 * @return i-th value if key found and index valid, null otherwise
	 */
	public String getValue(String key, int idx)
	{
		String value = null;

		try
		{		
			if (Log.logger.isLoggable(Level.FINEST))
				Log.logger.entering(CLASSNAME, "getValue", new Object[] { key, String.valueOf(idx) });			
			
			Object objval = getObjectAtIndex(key, idx);
			// The cast throws ClassCastException when the stored object is not a String; only
			// index and argument errors become null.
			value = (String)objval;
			return value;
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINEST))
				Log.logger.exiting(CLASSNAME, "getValue", value);			
		}
	}

	/**
	 * Returns the i-th value of the specified key name as an int;
	 * index is zero-based
	 * 
	 * @param key				A valid request attribute key
	 * @param idx				zero-based index of attribute value
	 * 
	 * @return i-th int value of the attribute if key found and index valid, throws NumberFormatException otherwise
	 */
	public int getIntValue(String key, int idx)
	{
		String s = getValue(key, idx);
		// A missing key or index gives null here, which Integer.parseInt rejects with
		// NumberFormatException.
		int i = Integer.parseInt(s); // Throws NumberFormatException
		return i;
	}

	/**
	 * Returns the i-th value of the specified key name as an int;
	 * index is zero-based
	 * 
	 * @param key				
	 * @param idx				
	 * 
	 * @return
	 *	- i-th int value of the attribute if key found and index valid
	 *	- default value if the value cannot be parsed
	 */
	public int getIntValue(String key, int idx, int defaultValue)
	{
		String s = getValue(key, idx);
		int i;
		
		try
		{
			// A null from a missing key or index also lands in the catch and yields the default.
			i = Integer.parseInt(s); 
		}
		catch (NumberFormatException nfe)
		{
			if (Log.logger.isLoggable(Level.WARNING))
				Log.logger.logp(Level.WARNING, CLASSNAME, "getIntValue", nfe.getMessage(), nfe);
				
			i = defaultValue;
		}
		
		return i;
	}	

	/**
	 * Returns the i-th value of the specified key name as a String;
	 * index is zero-based. Nothing is checked by this method;  It is
	 * the caller's responsibility to use it correctly.
	 * 
	 * @param key				A valid request attribute key
	 * @param idx				A zero-based key index
	 * 
	 * @return i-th value if the key and index are valid, null otherwise
	 */
	protected Object getObjectAtIndex(String key, int idx)
	{
        Object retVal = null;
        
        try {        
		    LinkedList vals = getAllValues(key);

            if (vals != null) {
                // A negative or too-large index raises IndexOutOfBoundsException, which is turned
                // into null below.
                retVal = vals.get(idx);
            }
            
            return retVal;
        } catch (IllegalArgumentException iaex) {
            return null;
        } catch (IndexOutOfBoundsException ioobe) {
            return null;
        }
	}	

	/**
	 * Returns an Enumeration object of all values for the specified key.
	 * Type of the values held in opaque to the user; they will not do
	 * anything with this value.  The intent is to provide a mechanism
	 * that will allow the store and retrieval of non-String object
	 * values.
	 *
 	 * @return Enumeration of all of the values for a key as objects, null
	 *		   if key not found.
	 */
	public Enumeration getValueObject(String key)
	{
		LinkedList vals = getAllValues(key);

		if ( vals == null) {
			return null;
		}		
		
		// The enumeration is backed by the live list, so changes to this key during iteration can
		// fail it.
		return Collections.enumeration(vals);
	}


	/**
	 * Returns the i-th value of the specified key name as an Object;
	 * index is zero-based. Nothing is checked by this method;  It is
	 * the caller's responsibility to use it correctly.  The type held
	 * is opaque to the calling method.
	 * 
	 * @param key				A valid request attribute key
	 * @param idx				A zero-based key index
	 * 
	 * @return i-th value if the key and index are valid, null otherwise
	 */
	public Object getValueObject(String key, int idx)
	{
		Object val = getObjectAtIndex(key, idx);
		if (Log.logger.isLoggable(Level.FINEST))
			Log.logger.logp(Level.FINEST, CLASSNAME, "getValueObject", "Property value", new String[] {key, String.valueOf(idx), String.valueOf(val) });		
		return val;
	}		

	/**
	 * Returns an enumeration of Hashlist keys which start with the specified
	 * prefix.
	 *
	 * @param prefix			A non-null string.  If null or zero-length, will
	 *							return the entire key list.
	 *
	 * @return List of keys that have that prefix as a starting string.
	 */
	public Enumeration getKeyListByPrefix(String prefix)
	{
	 	Enumeration retList = null;

		try
		{		
			if (Log.logger.isLoggable(Level.FINEST))
				Log.logger.entering(CLASSNAME, "getKeyListByPrefix", new Object[] { prefix });			
			
			SimpleListObj list = new SimpleListObj();
			for (int i=0; i < _requestKeysTable.size(); i++) {
			
				// A null or empty prefix returns every key, in table order.
				if (prefix == null || prefix.length() == 0) {
					list.add(_requestKeysTable.getKey(i));
				}else {
					String key = _requestKeysTable.getKey(i).toString();
					if (key.startsWith(prefix)) {
						list.add(key);
					}
				}
			}
			retList = list.elements();						
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINEST))
				Log.logger.exiting(CLASSNAME, "getKeyListByPrefix", retList);			
		}

		return retList;
	}


    /**
     * Returns the contents of this Request Object as a string for logging purposes.   
     * 
     * @return string representation of this RequestKeys object
     */
    
    public String toString(){
    	StringBuilder sbKeys = new StringBuilder();
    	for(int i =0; i < _requestKeysTable.size(); i++){
    		sbKeys.append((String)_requestKeysTable.getKey(i)).append(":\n");
    		// This assumes every stored value is a list, which holds only for entries added
    		// through addKeyValue.
    		LinkedList vList = (LinkedList) _requestKeysTable.get(i);
    		for(int j = 0; j < vList.size(); j++){
    			sbKeys.append("\t").append(vList.get(j)).append("\n");
    		}
    		sbKeys.append("\n");
    	}
    	
    	sbKeys.append("=========================================================");
    	
    	return sbKeys.toString();
    }

    /**
     * Returns the contents of this RequestKeys Object in the form of an XML document.
     * 
     * @return 	Returns an XML representing the RequestKeys object.
     */
	public MarkupOutput getDebugOut()
	{
		MarkupOutput out = WebBeanFactory.getInstance ().newMarkupOutput ();
		out.setContentType (ContentTypes.getInstance ().getContentType ("xml").getMimeType ());
		
		int indentLevel = 2;
        generateIndent(out, indentLevel);
		out.append ("<request-keys class=\"");
		out.append (this.getClass ().getName ());
		out.append ("\" >\n");

        indentLevel++;
		for (int i = 0; i < getNameCount (); i++)
		{
			String name = getName (i);
			// The count includes decoded values, and getValue(name, n) reads from the same merged
			// list, so the two agree.
			int valueCount = getValueCount (name);

            generateIndent(out, indentLevel);
			out.append ("<key ");
            out.append("name=\"" + escapeAttribute(name) + "\" ");
            out.append("count=\"" + valueCount + "\" ");
			out.append (">\n");

			indentLevel++;
			for (int n = 0; n < valueCount; n++)
			{
                generateIndent(out, indentLevel);
				out.append ("<value><![CDATA[");
				out.append (escapeCData(getValue(name, n)));
				out.append ("]]></value>\n");
			}

			indentLevel--;
            generateIndent(out, indentLevel);
			out.append ("</key>\n");
		}

		indentLevel--;
        generateIndent(out, indentLevel);
		out.append ("</request-keys>\n");

		return out;
	}
	
	private void generateIndent(MarkupOutput out, int numOfTabs)
    {
        for(int i = 0; i < numOfTabs; i++)
            out.append("\t");
    }

	// Escapes XML special characters for use inside a double-quoted attribute
	private static String escapeAttribute(String text)
	{
		if (text == null)
			return null;
		// "&" is replaced first so the entities added afterwards are not escaped a second time.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// Splits any CDATA terminator so the value cannot close the section early
	private static String escapeCData(String text)
	{
		if (text == null)
			return null;
		// For example, "a]]>b" becomes "a]]]]><![CDATA[>b", which an XML reader puts back together
		// as "a]]>b".
		return text.replace("]]>", "]]]]><![CDATA[>");
	}
	
	/**
	 * It parses special request key for which the value is encoded
	 * using FlatState infrastructure. This parsing is deffered until the first
	 * call to request.get* api.
	 *
	 */ 
	private class RequestKeyDecoder
	{
	    private HashMap encodedKeyValueMap = null;

	    private void populateEncodedKeyValueMap()
	    {
	        encodedKeyValueMap = new HashMap();
	        // This calls the outer getKeyListByPrefix, so it scans the whole key table every time
	        // the map is built.
	        Enumeration encodedParams = getKeyListByPrefix("encNameVal.");
	        while (encodedParams.hasMoreElements())
	        {
	            String encodedParam = (String)encodedParams.nextElement();
	            String[] key_value = decodeNameValuePair(encodedParam);
	            if (key_value != null && key_value.length == 2)
	            {
                    LinkedList valueList = (LinkedList)encodedKeyValueMap.get(key_value[0]);
                    if( valueList == null )
                    {
                        valueList = new LinkedList();
                        valueList.add(key_value[1]);
    	                encodedKeyValueMap.put(key_value[0],valueList);
                    }
                    else
                    {
                        // A repeated encoded value for the same name is dropped, so each decoded
                        // list holds distinct values in first-seen order.
                        if(valueList.contains(key_value[1]) ==false )
                        {
                            valueList.add(key_value[1]);
                        }
                    }
	            }
	        }
	    }

	    LinkedList decodeValues(String key)
	    {
	        // The encoded map is built once, on the first read, from the keys present at that
	        // moment. Keys added later with the "encNameVal." prefix are never decoded.
	        if (encodedKeyValueMap == null) {
				populateEncodedKeyValueMap();
	        }
	        
            LinkedList val = null;
	        
	        val = (LinkedList) encodedKeyValueMap.get(key);
	        
	        if (val == null)
	        {
			/*
			 * We blindly encode all values, and attempt to decode them.
			 * So some param whose value is not encoded, will return null here.
			 * This is a perf hit, but so be it. We do this for all request 
			 * parameters, and only when an attempt is made to read the value. 
			 */
                
	            key = encodeDefaultTagName(key);
	            val = (LinkedList)_requestKeysTable.get(key);
	        }
	        
	        return val;
	    }
    
		private String encodeDefaultTagName(String defArg)
		{
		    FlatStateSerializer fss = new FlatStateSerializer();
    
		    fss.addStr(defArg);
		    String ftsDefArg = fss.getState();
    
			final String EM_DEFAULT_ARG_PREFIX = "defArg.";
			return EM_DEFAULT_ARG_PREFIX + ftsDefArg;
		}    
 	   
		private String[] decodeNameValuePair(String  encodedNameValue)
		{
		    String[] key_value = null;
			final String EM_NAME_VALUE_PREFIX = "encNameVal.";
		    String remaining;
            // The prefix is searched anywhere in the key, not only at the start; the text before
            // it is ignored.
            int prefixIndex = encodedNameValue.indexOf(EM_NAME_VALUE_PREFIX);
            String key = null;
            String value = null;
            
            if (prefixIndex >= 0) {
                remaining = encodedNameValue.substring(prefixIndex + EM_NAME_VALUE_PREFIX.length());

                FlatStateTokenizer fst = new FlatStateTokenizer(remaining);
                
                // A name with no second token decodes to an empty value rather than being skipped.
                if (fst.hasMoreTokens()) {                      
                  key = fst.nextStr();
                  value = "";
                  if (fst.hasMoreTokens()) {                   
                    value = fst.nextStr();
                  }
                  key_value = new String[2];
                  key_value[0] = key;
                  key_value[1] = value;
                }
              
            }
		    
		    return key_value;
		}	

	}

}
