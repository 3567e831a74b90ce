/*
 * Holds one settings string of the form key=value&key=value and gives access to its entries by
 * name. Parsing into an ordered key map happens on the first lookup, or in the constructor when
 * asked. Writing one entry rebuilds the whole string from the map. Setting the whole string drops
 * the map so that the next lookup parses again. Names and values are escaped on the way in and
 * unescaped on the way out, so an '&' or '=' inside them does not split the string.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;

import java.util.StringTokenizer;

class BrowserSettingElement {

    private static final String CLASS_NAME = "com.ralrerix.web.app.BrowserSettingElement";
    
	/**
	 * Raw settings string; it stays in step with _subKeys because every single-entry write
	 * rebuilds it.
	 */
	private String			_value = "";
	/**
	 * Parsed entries keyed and valued in escaped form, in the order they were added.
	 */
	private HashList<String, String>		_subKeys;
	/**
	 * Set only after a non-empty string has been parsed, so an empty or null string is parsed
	 * again on each access.
	 */
	private boolean			_initialized;
	private boolean			_persistable;
    /**
     * Raised by both setValue forms; nothing in this class clears it except setModified.
     */
    private boolean         _modified;
	
	public BrowserSettingElement() {
		super();
		_value = null;
		_subKeys = null;
		_initialized = false;
		_persistable = false;
		_modified = false;
	}
	
	public BrowserSettingElement(String value) {
		this(value, true);
	}
	
	public BrowserSettingElement(String value, boolean doInitialization) {
		super();
		_value = value;
		// With doInitialization false, parsing waits until the first getValue(name) or
		// setValue(name, value).
		if (doInitialization) {
			initializeSubKeys();
		}
		_persistable = false;
	}
	
	public BrowserSettingElement(String value, boolean doInitialization, boolean isPersistable) {
		this(value, doInitialization);
		_persistable = isPersistable;
	}
	
	public void setPersistable(boolean persistable) {
		if(Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)){
			Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASS_NAME, "setPersistable", "Property value", String.valueOf(persistable));
		}
		_persistable = persistable;
	}
	
	public boolean isPersistable() {
		if(Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)){
			Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASS_NAME, "isPersistable", "Property value", String.valueOf(_persistable));
		}
		return	_persistable;
	}
	
	public void setModified(boolean modified) {
		if(Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)){
			Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASS_NAME, "setModified", "Property value", String.valueOf(modified));
		}
        _modified = modified;
    }
    
    public boolean isModified() {
		if(Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)){
			Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASS_NAME, "isModified", "Property value", String.valueOf(_modified));
		}
        return  _modified;
    }
    
	public String getValue() {
		if(Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)){
			Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASS_NAME, "getValue", "Property value", _value);
		}
		return	_value;
	}
	
	/**
	 * Return an element value by name.
	 * 
	 * @param name	Element name.
	 * @return	Element value.
	 */
	public String getValue(String name) {
		if(Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)){
			Log.logger.entering(CLASS_NAME, "getValue", name);
		}
		
		String result = null;
		String encodedName = encodeSubValue(name);
		
		try {
			// Lazy parse of _value so that lookups see the current string.
			if (!_initialized) {
				initializeSubKeys();
			}
			if (_subKeys != null) {
				try {
					result = _subKeys.get(encodedName);
				}
				catch (Exception ex) {
					Log.logger.logp(com.ralrerix.utils.log.Level.WARNING, CLASS_NAME, "getValue", 
						"Element " + encodedName + " was not found, will return null.");
				}
			}
			
			// A missing entry stays null, because unescaping leaves null as null.
			result = decodeSubValue(result);
			return	result;
		} 
		finally {
			if(Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)){
				Log.logger.exiting(CLASS_NAME, "getValue", result);
			}
		}

	}
	
	public void setValue(String value) {
		if(Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)){
			Log.logger.entering(CLASS_NAME, "setValue", new Object[] {value});
		}
		
		_value = value;
		// Dropping the map and the flag forces a fresh parse of the new string on the next named
		// access.
		_subKeys = null;
		_initialized = false;
        _modified = true;
		
		if(Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)){
			Log.logger.exiting(CLASS_NAME, "setValue");
		}
	}
	
	public void setValue(String name, String value) {
		if(Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)){
			Log.logger.entering(CLASS_NAME, "setValue", new Object[] {name, value});
		}
		
		String encodedName = encodeSubValue(name);
		String encodedValue = encodeSubValue(value);
		
		if (!_initialized) initializeSubKeys();
		
		// Nothing changes when the name is null or the escaped value already matches, so an
		// unchanged write does not mark the element modified.
		if (encodedName != null && _subKeys != null && StringUtils.isNotEqual(encodedValue,_subKeys.get(encodedName))) {
			// Removing first means a changed entry moves to the end of the rebuilt string.
			if (_subKeys.containsKey(encodedName)) {
				_subKeys.remove(encodedName);	
			}
			// A null value only removes the entry; for example, setValue("a", null) on "a=1&b=2"
			// leaves "b=2".
			if (encodedValue != null) {
				_subKeys.add(encodedName,encodedValue);
			}
			
			_value = null;
			
			// Rebuilds the string from the escaped map; for example, entries a and b=2 after
			// setValue("a", "x=y") give "b=2&a=x$%3D$y".
			StringBuffer sb = new StringBuffer();
			for (int nCount=0; nCount<_subKeys.size(); nCount++) {
				sb.append(_subKeys.getKey(nCount));
				sb.append("=");
				sb.append(_subKeys.get(nCount));
				if (nCount < _subKeys.size() - 1) {
					sb.append("&");
				}
			}
			_value = sb.toString();
			_modified = true;
		}
		
		if(Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)){
			Log.logger.exiting(CLASS_NAME, "setValue");
		}
	}
	
	/**
	 *		Initialize sub key values from superkey's attribute
	 */
	private void initializeSubKeys() {
		if(Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)){
			Log.logger.entering(CLASS_NAME, "initializeSubKeys");
		}
		if (_subKeys == null) {
			_subKeys = new HashList<String, String>();
		}
		
		if (_value != null && _value.length() > 0) {
			StringTokenizer parser = new StringTokenizer(_value, "&");
			while (parser.hasMoreTokens()) {
				String str = parser.nextToken();
				int pos = str.indexOf("=");
				// Tokens with no '=' or with '=' first are skipped; only the first '=' splits, so
				// "k=a=b" maps k to "a=b".
				if (pos > 0) {
					String key = str.substring(0, pos);
					String value = str.substring(pos + 1);
					// With a duplicate key the last occurrence wins.
					if (_subKeys.containsKey(key)) {
						_subKeys.remove(key);
					}
					if (key != null) {
						_subKeys.add(key, value);
					}
				}
			}
			_initialized = true;
		}

		if(Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)){
			Log.logger.exiting(CLASS_NAME, "initializeSubKeys");
		}
	}
	
	/**
	 *		Encode sub value so that it will not interfere with sub key parsing.  That is,
	 *		the encoded value has no '=' or '&' charactor.
	 *		
	 */
	private String encodeSubValue(String value) {
		if(Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)){
			Log.logger.entering(CLASS_NAME, "encodeSubValue", value);
		}
		
		String result = null;
		if (value != null) {
			// '&' is replaced before '=', so neither inserted marker contains a character that
			// later splitting would act on.
			result = StringUtils.replaceString(value,"&","$%26$");
			result = StringUtils.replaceString(result,"=","$%3D$");
		}
		
		if(Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)){
			Log.logger.exiting(CLASS_NAME, "encodeSubValue", result);
		}

		return	result;
	}
	
	/**
	 *		Decoding value string from sub key by replacing the encoded string (for special 
	 *		charactors) with the real charactor.
	 *		
	 */
	private String decodeSubValue(String value) {
		if(Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)){
			Log.logger.entering(CLASS_NAME, "decodeSubValue", value);
		}
		
		String result = null;
		if (value != null) {
			result = StringUtils.replaceString(value,"$%26$","&");
			result = StringUtils.replaceString(result,"$%3D$","=");
		}
		
		if(Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)){
			Log.logger.exiting(CLASS_NAME, "decodeSubValue", result);
		}

		return	result;
	}
	
}
