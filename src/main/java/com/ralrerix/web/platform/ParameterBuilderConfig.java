/*
 * Process-wide singleton that holds the names of request parameters to carry forward, for example
 * in sessions. The names are two built-in defaults plus the comma-separated persist entry of
 * ParameterBuilder.properties, loaded lazily on first use. The list is dropped back to the
 * defaults whenever the Customizations observable notifies it. getPersistParameters picks the
 * matching values out of the current request and applies special rules to validateRandNum using
 * session attributes and a system preference. getPersistParametersInJson renders that result as an
 * object literal.
 */
package com.ralrerix.web.platform;

import com.ralrerix.utils.Customizations;
import com.ralrerix.utils.GenericJsonGenerator;
import com.ralrerix.utils.cache.PropertiesCache;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.StringTokenizer;

/*
 *  load the keys(keys will be used by ParameterBuilder to cache parameter values in sessions
 *  additional keys are read from ParameterBuilder.properties,
 *  entry name="persist"
 *  entries are separated by commas
 *
 */
public class ParameterBuilderConfig implements Observer{
	
	/**
	 * Created eagerly at class load, so the constructor's observer registration happens exactly
	 * once.
	 */
	private static final ParameterBuilderConfig _instance = new ParameterBuilderConfig();
	private static final String bundleName = "ParameterBuilder.properties";
	private static final String entryName = "persist";
	
	private ArrayList<String> _keyList;
	/**
	 * 0 means the list still holds only the defaults and the properties file must be read on next
	 * use; 1 means loading has been done.
	 */
	private int _isKeyListReady = 0; //0:false 1:true
	
	public static ParameterBuilderConfig getInstance(){
		return _instance;
	}
	
	private ParameterBuilderConfig(){
		
		Customizations.getInstance().addObserver(this);
		_keyList = new ArrayList<String>();
		// add default value
		_keyList.add("hiddensections");
		_keyList.add("validateRandNum");
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}
	
	/**
	 * Returns the live list itself, so callers see the same object that clear later replaces.
	 */
	private synchronized ArrayList<String> getKeys(){
		
		if( _isKeyListReady == 0){
			loadKeys(); //loadKeys() is synchronized as well
		}
		return _keyList;
	}
	
	private synchronized void loadKeys(){
		
		// Rechecked here because loadKeys takes the lock on its own and may be reached after
		// another thread has already loaded.
		if( _isKeyListReady != 0){
			return;
		}
		
		try
		{
			// A null result leaves only the defaults, and the ready flag is still set, so the file
			// is not read again until clear.
			Properties p = PropertiesCache.getProperties( bundleName );
			if (p != null)
			{
				String entryValue = null;				
				
				entryValue = p.getProperty( entryName );
				if ( null != entryValue){
					
					// Example: persist = a, b ,c appends a, b and c after the two defaults.
					// StringTokenizer skips empty tokens between adjacent commas, and duplicates
					// are kept.
					StringTokenizer entryTokens = new StringTokenizer(entryValue, ",");
					int tokenCount = entryTokens.countTokens();
					for (int i=0; i< tokenCount; i++){
						_keyList.add(entryTokens.nextToken().trim());						
					}							
				}				
			}				
		}		
		catch (MissingResourceException e)
		{
			// If the bundle is missing, or we cannot find the node, we ignore the exception and use the default value
		}
		
		// Also reached after a missing bundle, so that failure is not retried on each call.
		_isKeyListReady = 1;
	}
	
	// implement observer patter
	@Override
	public void update(Observable o, Object arg) {
		// Any notification resets the list, whatever the argument; the next getKeys reloads it.
		clear();		
	}
	
	/**
	 * Builds a new list instead of mutating the old one, so a list handed out earlier keeps its
	 * contents.
	 */
	private synchronized void clear(){
		_isKeyListReady = 0;
		_keyList = new ArrayList<String>();
		// add default value
		_keyList.add("hiddensections");
		_keyList.add("validateRandNum");		
	}

	/**
	 * Returns null only when the key list is empty; otherwise it returns a Parameters object,
	 * possibly with no entries.
	 */
	public Parameters getPersistParameters(ContainerServices cs) {
		
		Parameters cached = null;
		ArrayList<String> persistNameList = getKeys();
		if (persistNameList != null && persistNameList.size() > 0) {
			
			ContainerStringCollection formAndQueryStrings = cs.getFormAndQueryStrings();
			boolean isFormAndQueryStringEmpty = true;
			if(formAndQueryStrings != null && formAndQueryStrings.getNameCount() > 0){
				isFormAndQueryStringEmpty = false;
			}
			boolean queryStringHasRandNum = false;
			
			boolean isRandNumNew = false;
			if (cs.getSessionAttribute("isRandNumNew") != null && 
					"true".compareToIgnoreCase((String)cs.getSessionAttribute("isRandNumNew")) ==0){
				isRandNumNew = true;						
			}
			
			String validateRandNum = null;
			boolean validateRandNumFlag = false;
			try {
				// A preference lookup failure is logged as a warning and leaves the random number
				// check off.
				validateRandNumFlag = "1".equals(PreferencesMgr.getInstance().getSysDefaultPreferences().getValue("validateRandNum"));
			} catch (PreferencesException peException) {
				Log.logger.logp(Level.WARNING, "", "processRequest", peException.getMessage());					
			}
			
			cached = new Parameters();
			
			// then get the values from values from query string and form string
			if (!isFormAndQueryStringEmpty) {
				// Maps each request name in lowercase to its original spelling. If two names
				// differ only in case, the later one wins. Lookups are therefore case-insensitive
				// and the parameter keeps the request's spelling and first value.
				Map formNameMap = new HashMap();
				
				for(int i=0; i< formAndQueryStrings.getNameCount(); i++){							
					String name = formAndQueryStrings.getName(i);
					formNameMap.put(name.toLowerCase(), name);
				}
				
				for (int i = 0; i < persistNameList.size(); i ++){												
					String nameInFormAndQueryStrings = (String) formNameMap.get(persistNameList.get(i).toLowerCase());
					if(validateRandNumFlag && nameInFormAndQueryStrings != null 
								&& "validateRandNum".compareToIgnoreCase(nameInFormAndQueryStrings)==0){
								queryStringHasRandNum = true;
					}
					
					// A validateRandNum from the request is skipped when the check is on and the
					// session marks the number as new. Example: request value 5 with isRandNumNew
					// true is dropped, and the session value is added below instead.
					if (nameInFormAndQueryStrings!= null && !(validateRandNumFlag 
							&& "validateRandNum".compareToIgnoreCase(nameInFormAndQueryStrings)==0 
							&& isRandNumNew)) {
							cached.addParameter(nameInFormAndQueryStrings, formAndQueryStrings.getStringValue(nameInFormAndQueryStrings, 0));
					} 
				}							
			}
			
			// The session value is added when the check is on and either the request carried no
			// validateRandNum or the number is new. Without a session value, nothing is added.
			if (validateRandNumFlag && (!queryStringHasRandNum || isRandNumNew)) {
				// it could be a new visit or the url has a new randNum
				validateRandNum = (String) cs.getSessionAttribute("validateRandNum");
				// it could be a login
				if(validateRandNum != null) {
					cached.addParameter("validateRandNum", validateRandNum);
				} 
			}
		}		
		return cached;
	}
		
	/**
	 * Keys are written unquoted and values in single quotes after generic encoding. For example,
	 * two entries give {hiddensections:'x',validateRandNum:'5'}, and a null result gives {}.
	 */
	public String getPersistParametersInJson(ContainerServices cs){
		
		Parameters ps = getPersistParameters(cs);

		StringBuilder jsonString = new StringBuilder("{");

		if (ps != null) {
			String key = null;
			String value = null;
			boolean firstParameterPair = true;
			for ( Iterator i = ps.getIterator(); i.hasNext(); ){
				
				if(!firstParameterPair){
					jsonString.append(",");
				}else{
					firstParameterPair = false;
				}
				
				Parameter param = (Parameter)i.next();
				key = param.getKey();
				jsonString.append(key);
				jsonString.append(":");				
				value = param.getValue();
				// Encoding the value in JSON format
				jsonString.append("'");
				jsonString.append(GenericJsonGenerator.applyGenericEncoding(value));
				jsonString.append("'");
			}
		}
		jsonString.append("}");
		return jsonString.toString();
	}

}
