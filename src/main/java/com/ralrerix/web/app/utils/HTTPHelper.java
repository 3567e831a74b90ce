package com.ralrerix.web.app.utils;

import com.ralrerix.utils.Base64Harder;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.ValidationHelper;
import com.ralrerix.utils.WebTools;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.BrowserSettings;
import com.ralrerix.web.app.ErrorInfo;
import com.ralrerix.web.app.StringRequestKeys;
import com.ralrerix.web.app.beans.AppBeanError;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.beans.EnumSysBeanNames;
import com.ralrerix.web.app.beans.EnumSysBeanTypes;
import com.ralrerix.web.app.beans.PageComponent;
import com.ralrerix.web.beans.EnumBeanOutputFormat;
import com.ralrerix.web.beans.EnumRWBeanEvents;
import com.ralrerix.web.beans.EnumReportBeanEvents;
import com.ralrerix.web.beans.Messages;
import com.ralrerix.web.beans.MessagesManager;
import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.beans.ReportBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.beans.WebComponent;
import com.ralrerix.web.beans.WebEvent;
import com.ralrerix.web.beans.WebException;
import com.ralrerix.web.objects.EnumWebPreferences;
import com.ralrerix.web.objects.WebFeatures;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebProjectInstance;
import com.ralrerix.web.objects.WebProjectLookup;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.Locale;

/**
 * Static helpers for reading request parameters with fallbacks, mapping system bean names and
 * types, resolving locales and project aliases, and encoding header text.
 */
public class HTTPHelper {
	private static final String CLASS_NAME = "com.ralrerix.web.app.utils.HTTPHelper";	
	
	/**
	 * Both this legacy value and PREFERENCE_LOCALE_DEFAULT are treated as "default locale" by
	 * isDefaultLocale.
	 */
	static final int PREFERENCE_LOCALE_DEFAULT_OLD = 0; // Code below checks for both values whenever needed.
	static int PREFERENCE_LOCALE_DEFAULT = Integer.parseInt(EnumWebPreferences.PREFERENCE_LOCALE_DEFAULT);	
		
	/**
	 * Returns defaultValue when the request is null, the key is absent, or the value is empty and
	 * allowEmpty is false; with allowEmpty true an empty string is returned as is.
	 */
	public static String fixString(RequestKeys webRequest, String key, String defaultValue, boolean allowEmpty) {
		String methodName = "fixString";		
		if (Log.logger.isLoggable(Level.FINE)) {			
			Object[] objectArray = {webRequest,key,defaultValue,String.valueOf(allowEmpty)};
			Log.logger.entering(CLASS_NAME, methodName, objectArray);
		}		
		String value = null;
		if (webRequest != null) {
			value = webRequest.getValue(key);
		}
		if (value == null) {
			value = defaultValue;
		}else if (!allowEmpty && value.length()==0){
			value = defaultValue;
		}
		if (Log.logger.isLoggable(Level.FINE)) {			
			Log.logger.exiting(CLASS_NAME, methodName, value);
		}
		return value;
	}

	public static String fixString(RequestKeys webRequest, String key, String defaultValue) {
		return fixString(webRequest,key, defaultValue, false);
	}
	
	/**
	 * Parses value as an int: null or unparseable text gives defaultValue. An empty string gives
	 * defaultValue when allowZero is false and 0 when it is true, because f starts at 0 and no
	 * branch changes it.
	 */
	private static int processIntFixedValue(String value, int defaultValue, boolean allowZero){
		int f = 0;
		String methodName = "processIntFixedValue";
		if (Log.logger.isLoggable(Level.FINE)) {			
			Object[] objectArray = {value,String.valueOf(defaultValue),String.valueOf(allowZero)};
			Log.logger.entering(CLASS_NAME, methodName, objectArray);
		}		
		try {
			if (value != null && value.length()>0) {
				try{
					// Leading "+" or "-" is accepted by parseInt; text outside the int range, such
					// as "3000000000", throws and falls back to defaultValue.
					f = Integer.parseInt(value);
				}catch (NumberFormatException e){
					f = defaultValue;
				}
			}else if (value==null){
				f = defaultValue;
			}else if (!allowZero && value.length()==0){
				f = defaultValue;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {	
				Log.logger.exiting(CLASS_NAME, methodName, String.valueOf(f));
			}
		}
		return f;			
	}		
	
	/**
	 * Empty strings map to defaultValue here, never to 0.
	 */
	public static int fixInt(String value, int defaultValue) {
		return processIntFixedValue(value,defaultValue,false);
	}
	
	/**
	 * A null webRequest behaves like a missing key and yields defaultValue.
	 */
	public static int fixInt(RequestKeys webRequest, String key, int defaultValue, boolean allowZero) {
		String value = null;
		if (webRequest != null) {
			value = webRequest.getValue(key);
		}		
		return processIntFixedValue(value,defaultValue,allowZero);	
	}


	public static int fixInt(RequestKeys webRequest, String key, int defaultValue) {
		return fixInt(webRequest, key, defaultValue, false);
	}


    /**
     * Gets the enumeration value for the given name.
     * Delegates to {@link com.ralrerix.utils.ReflectionHelper#getEnumerationValue(String)}.
     */
	public static String getEnumerationValue(String ruleType) {
		return ReflectionHelper.getEnumerationValue(ruleType); 
	}	

	/**
	 * Gets the system bean type corresponding to a system bean name.
	 * 
	 * @param strName
	 *            The system bean name as defined in EnumSysBeanNames.
	 * @return The matching value from EnumSysBeanTypes, or 0 if none matches.
	 */
	public static int toSysBeanType(String strName) {
		String methodName = "toSysBeanType";
		int i = 0;
		if (Log.logger.isLoggable(Level.FINE)) {			
			Object[] objectArray = {strName};
			Log.logger.entering(CLASS_NAME, methodName, objectArray);
		}
		try {
			
			Class c = null;
			Class beanTypes = null;
			try {
				c = EnumSysBeanNames.class;
				beanTypes = EnumSysBeanTypes.class;
				Field[] fields = c.getFields();
	
				// The loop does not stop at the first match, so if several names hold equal values
				// the last matching field wins.
				for (int j = 0; j < fields.length; j++) {
					// A null strName never matches, so the result stays 0.
					if (fields[j].get(null).toString().equals(strName)) {
						i = beanTypes.getField(fields[j].getName()).getInt(null);
					}
	
				}
	
			} catch (NoSuchFieldException e) {
	
				Log.logger.logp(Level.SEVERE, CLASS_NAME, methodName, "EXCEPTION", e);
			} catch (IllegalArgumentException e) {
	
				Log.logger.logp(Level.SEVERE, CLASS_NAME, methodName, "EXCEPTION", e);
			} catch (IllegalAccessException e) {
	
				Log.logger.logp(Level.SEVERE, CLASS_NAME, methodName, "EXCEPTION", e);
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {		
				Log.logger.exiting(CLASS_NAME, methodName, String.valueOf(i));
			}
			
		}

		return i;
	}
	
	/**
	 * Gets the system bean name corresponding to a system bean type.
	 * 
	 * @param sysBean
	 *            The system bean type as defined in EnumSysBeanTypes.
	 * @return The matching name from EnumSysBeanNames, or an empty string if none matches.
	 */
	public static String toSysBeanName(int sysBean) {
		String methodName = "toSysBeanName";
		String name = "";
		if (Log.logger.isLoggable(Level.FINE)) {			
			Object[] objectArray = {String.valueOf(sysBean)};
			Log.logger.entering(CLASS_NAME, methodName, objectArray);
		}		
		try {
			Class c = null;
			Class beanTypes = null;
			try {
				c = EnumSysBeanNames.class;
				beanTypes = EnumSysBeanTypes.class;
				Field[] fields = beanTypes.getFields();
	
				for (int j = 0; j < fields.length; j++) {
					// getInt throws IllegalArgumentException for a non-int field; that exception
					// is logged and ends the scan early.
					if (fields[j].getInt(null) == sysBean) {
						name = c.getField(fields[j].getName()).get(null).toString();
					}
	
				}
	
			} catch (NoSuchFieldException e) {
	
				Log.logger.logp(Level.SEVERE, CLASS_NAME, methodName, "EXCEPTION", e);
			} catch (IllegalArgumentException e) {
	
				Log.logger.logp(Level.SEVERE, CLASS_NAME, methodName, "EXCEPTION", e);
			} catch (IllegalAccessException e) {
	
				Log.logger.logp(Level.SEVERE, CLASS_NAME, methodName, "EXCEPTION", e);
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {	
				Log.logger.exiting(CLASS_NAME, methodName, name);
			}
		}
		return name;
	}

    /**
	 *  This function builds a descriptor string based on sourceId's value,
	 *  using the US English messages.
	 */	
	public static String getDescriptor(int sourceId) {
		return getDescriptor(sourceId, new MessagesManager(Locale.US).getMessages());
	}
      
	/**
	 *  This function builds a descriptor string based on sourceId's value,
	 *  looked up as "mstrWeb.&lt;sourceId&gt;" in the given messages.
	 */
    public static String getDescriptor(int sourceId, Messages mf) {
        // For example, sourceId 42 is looked up under the key "mstrWeb.42".
        return mf.getString("mstrWeb." + sourceId);
    }

	/**
	 * Checks whether the argument at the given index within webEvent exists in webRequest.  If it does return true, else return false.
	 * 
	 * @param webRequest
	 * @param webEvent
	 * @param index
	 * @return boolean
	 */
	public static boolean isKeyExisting(RequestKeys webRequest, WebEvent webEvent, int index) {
		String methodName = "isKeyExisting";		
		if (Log.logger.isLoggable(Level.FINE)) {			
			Object[] objectArray = {webRequest,webEvent,String.valueOf(index)};
			Log.logger.entering(CLASS_NAME, methodName, objectArray);
		}
		boolean found = false;
		if (webEvent != null) {
			found = isKeyExisting(webRequest, webEvent.getArgumentName(index));
		}
		if (Log.logger.isLoggable(Level.FINE)) {			
			Log.logger.exiting(CLASS_NAME, methodName, String.valueOf(found));
		}
		return found;
	}

    /**
     * A key counts as present if the plain name or its ".x" or ".y" variant has a non-empty value.
     * An image submit button sends only the coordinate variants, so those are checked too.
     */
    public static boolean isKeyExisting(RequestKeys webRequest, String argumentName){
		boolean isFound = false;
		if (webRequest != null && argumentName != null) {
			if ((webRequest.getValue(argumentName) != null && webRequest.getValue(argumentName).length()>0) ||
				(webRequest.getValue(argumentName+".x") != null && webRequest.getValue(argumentName+".x").length()>0) ||
				(webRequest.getValue(argumentName+".y") != null) && webRequest.getValue(argumentName+".y").length()>0) {
					isFound = true;
				}
			}
		return isFound;
    }
	/**
	 * Builds the last row position based on the given bean
	 * 
	 * @param bean
	 * @return the number of template rows plus one, or "1" if it cannot be calculated
	 */
	public static String getLastRowPosition(ReportBean bean) {
		String methodName = "getLastRowPosition";		
		if (Log.logger.isLoggable(Level.FINE)) {			
			Object[] objectArray = {bean};
			Log.logger.entering(CLASS_NAME, methodName, objectArray);
		}		
		String lastRow = "1";
		try {
			if (bean != null) {
				int rowNum = bean.getReportInstance().getTemplate().getRows().size();
				// A template with 3 rows yields "4", the position after the last row.
				lastRow = String.valueOf(++rowNum); 
			}
		} catch (WebBeanException e) {
			Log.logger.logp(Level.WARNING, CLASS_NAME, methodName, "Problems when calculating last index on row template. Default will be used.", e);
		} catch (WebObjectsException e) {
			Log.logger.logp(Level.WARNING, CLASS_NAME, methodName, "Problems when calculating last index on row template. Default will be used.", e);
		}
		if (Log.logger.isLoggable(Level.FINE)) {			
			Log.logger.exiting(CLASS_NAME, methodName, lastRow);
		}
		return lastRow;
	}

	/**
	 * Get event handle and issue the apply change to prepare parent bean
	 * update on HTTP request
	 * @param parent 
	 */
	public static void processApplyChanges(WebComponent parent) throws WebException {
	    // A component may be both a ReportBean and an RWBean; each branch runs on its own, so both
	    // events could be handled. Handler failures are logged, not rethrown.
	    WebEvent e = null;
	    if(parent instanceof ReportBean) {
	        ReportBean rb = (ReportBean) parent;
	        e = rb.getWebEvent(EnumReportBeanEvents.REPORT_EVENT_APPLY_CHANGES);
	        if (e != null) {
	   	    	StringRequestKeys srk = new StringRequestKeys(e, 352);
	   	    	try {
		   	    	rb.handleRequest(srk);
	   	    	} catch (WebException ee) {
	   	    		Log.logger.logp(Level.WARNING, CLASS_NAME, "processApplyChanges", ee.getMessage(), ee);
	   	    	}
	   		}
	    } 
	    if(parent instanceof RWBean) {
	        RWBean rb = (RWBean) parent;
	        e = rb.getWebEvent(EnumRWBeanEvents.REPORT_WRITER_EVENT_APPLY_NOW);
	        if (e != null) {
	   	    	StringRequestKeys srk = new StringRequestKeys(e, 352);
	   	    	try {
		   	    	rb.handleRequest(srk);
	   	    	} catch (WebException ee) {
	   	    		Log.logger.logp(Level.WARNING, CLASS_NAME, "processApplyChanges", ee.getMessage(), ee);
	   	    	}
	   		}
	    }
	}


	/**
	 * Get event handle and issue the reset change to prepare parent bean
	 * update on HTTP request
	 * @param rb 
	 */
	public static void processResetChanges(ReportBean rb) throws WebException {
		// Unlike processApplyChanges, failures from handleRequest propagate to the caller, and rb
		// must not be null.
		WebEvent e = rb.getWebEvent(EnumReportBeanEvents.REPORT_EVENT_RESET_CHANGES);
		if (e != null) {
	    	StringRequestKeys srk = new StringRequestKeys(e, 352);
			rb.handleRequest(srk);
		}
	}
	
	/**
	 * Get output format in AppContext
	 * @param ctx to get features info
	 * @return output format int: 4 (accessible), 2 (DHTML) or 1 (plain HTML)
	 */
	public static int getOutputFormatToUse(AppContext ctx)	{
		
		if (ctx != null) {
			WebFeatures features = ctx.getFeatures();
			// A null feature set from getFeatures would throw here.
			if (features.isFeatureAvailable("accessibility")) {
				return EnumBeanOutputFormat.SCREEN_READER_FORMAT;
			} else if (features.isFeatureAvailable("dhtml")) {
				return EnumBeanOutputFormat.DHTML_FORMAT;
			} else {
				return EnumBeanOutputFormat.HTML_FORMAT;
			}
		} else {
			return EnumBeanOutputFormat.HTML_FORMAT;
		}
	}
	
	/**
	 * Get localized project alias
	 * @param serverName 
	 * @param projectName
	 * @return localized project alias, project name in case the preferences file can not be read
	 */
	public static String getProjectAlias(String serverName, String projectName) {
		return getProjectAlias(serverName, 0, projectName);
	}
	
	/**
	 * Port 0 is what the two-argument overload passes.
	 */
	public static String getProjectAlias(String serverName, int serverPort, String projectName) {
		try {
			WebIServerSession ses = WebObjectsFactory.getInstance().getIServerSession();
			ses.setServerName(serverName);
			ses.setServerPort(serverPort);
			ses.setProjectName(projectName);
			return getProjectAlias(ses);		
		} catch (MSTRUncheckedException e) {
			return projectName;
		}
	}
	
	/**
	 * Get localized project alias
	 * @param serverName 
	 * @param serverPort
	 * @param projectName
	 * @return localized project alias, project name in case the preferences file can not be read
	 */
	public static String getProjectAlias(String serverName, int serverPort, String projectName, Locale locale) {
		try {
			WebIServerSession ses = WebObjectsFactory.getInstance().getIServerSession();
			ses.setServerName(serverName);
			ses.setServerPort(serverPort);
			ses.setProjectName(projectName);
			if (locale != null)
				ses.setMetadataLocale(locale);
			return getProjectAlias(ses);
		} catch (MSTRUncheckedException e) {
			return projectName;
		}
	}
	
	/**
	 * Get localized project alias
	 * @param ses
	 * @return localized project alias, project name in case the preferences file can not be read
	 */
	public static String getProjectAlias(WebIServerSession ses) {
		// The fallback order is: project name on the session, then the name from metadata, then a
		// non-empty "projectAlias" preference, which takes priority.
		String name = ses.getProjectName();
		
		try {
			// If a server is not accessible, avoid retrieving project names.
			if (!WebTools.isConnected(ses.getServerName(), ses.getServerPort())) {
				return name;
			}
			
			// A PreferencesException here skips the metadata lookup too, so the session's project
			// name is returned.
			Preferences perf = PreferencesMgr.getInstance().getUserPreferences(ses);
			
			try {
				// The preferences are used first, but in case one is not defined,
				// obtain the project name from the metadata.
				name = WebProjectLookup.getInstance().getProjectName(ses, ses.getProjectID());
			} catch (WebObjectsException e) {
				// Ignore any errors in retrieving the project name. Continue normally.
			}
			
			if (null != perf) {
				String n = perf.getValue("projectAlias");
				if (null != n && n.length() > 0) {
					name = n;
				}
			}

			
		} catch (PreferencesException e) {
			//do nothing
		} catch(MSTRUncheckedException e){
			//do nothing
		}
		
		return name;
	}
	
	/**
	 * Get project
	 * @param ses
	 * @return public interface of a project in the metadata. Returns null in case the project was not found.
	 */
	public static WebProjectInstance getProject(WebIServerSession ses) {
		WebProjectInstance result = null;
		
		if (WebTools.isConnected(ses.getServerName(), ses.getServerPort())) {
			try {
			result = WebProjectLookup.getInstance().getProject(ses);
			} catch (WebObjectsException e) {
				// do nothing if the project could not be retrieved.
			}
		}
		return result;
	}	
	
	/**
     * Get output format in view
     * Always returns the plain HTML output format.
     * @see #getOutputFormatToUse(AppContext)
     */
    public static int getOutputFormatToUse(Preferences prefs, BrowserSettings itemInfo) {
        return getOutputFormatToUse(null);
    }
    
    /**
	 * Indicates whether a locale id is default 
	 * @param localeId
	 * @return true if localeId is equal to Default Locale, or else false
	 */
    private static boolean isDefaultLocale(int localeId) {
        return localeId == PREFERENCE_LOCALE_DEFAULT || localeId == PREFERENCE_LOCALE_DEFAULT_OLD;
    }

    /**
	 * Indicates whether a locale id is default 
	 * @param localeID
	 * @return true if localeID is equal to Default Locale, or else false
	 */
    public static boolean isDefaultLocale(String localeID) {
        // Null or non-numeric text becomes 1033, which is treated as not default. An empty string
        // is also mapped to 1033.
        return isDefaultLocale(fixInt(localeID, 1033));        
    }

    /**
	 * Gets a locale id to be used for a report request. If the locale id provided by the
	 * page controller is the Default, gets the locale from the HTTP header. If no app context
	 * is available, the locale is set to 1033.
	 *
	 * @param localeControllerID 
	 * @param appcontext for getting languages in HTTP Header
	 * @return a locale ID to be used for a report request
	 */
	public static int getLocale(String localeControllerID, AppContext appcontext) {
		String defaultLocale = "1033";
		int language = fixInt(localeControllerID, 1033);

		if (isDefaultLocale(language)) {
			if (appcontext != null) {
				defaultLocale = appcontext.getBrowserHeaderLocaleId();
				language = fixInt(defaultLocale, 1033);
			} else {
				language = 1033;
			}
		}
		return language;
	}

	/**
	 * This function gets the sent HTTP header language, or defaults to 1033.
	 *  
	 * @param appContext
	 * @return the locale id from the HTTP header
	 */
    public static int getBrowserLocale(AppContext appContext)
    {
        // appContext must not be null.
        return fixInt(appContext.getBrowserHeaderLocaleId(), 1033);
    }

	/**
	 * Error pages with errorType 3 and normal pages both follow the "iframe" request parameter.
	 * Other error pages follow it only when their ErrorInfo allows an iframe.
	 */
	public static boolean isIFrameRequest(PageComponent pageComponent)
	{
		if (pageComponent == null) {
			return false;
		} else {
			ErrorInfo errorInfo = null;
			AppContext appContext = pageComponent.getAppContext();
			AppBeanError error = pageComponent.getErrorInfo();
			
			// appContext is used without a null check, so the page component must carry a context.
			if (error != null) errorInfo = appContext.getPageManager().getErrorInfoList().getErrorInfo(error.getErrorCode());
			if (error!=null && 
					errorInfo!=null && 
						errorInfo.getErrorType() != 3) {
				if (errorInfo.allowIframe()) {
					return ValidationHelper.fixBoolean(appContext.getRequestKeys().getValue("iframe", 0), false); // check for iframe parameter
				} else {
					return false; // these errors do not allow an iframe
				}
			} else { // this is not displaying an error page - check for iframe parameter
				return ValidationHelper.fixBoolean(appContext.getRequestKeys().getValue("iframe", 0), false);
			}
		}
	}

    /**
     * Encodes a string as RFC 2047 base64 encoded words, splitting it
     * whenever a single encoded word would be too long.
     */
	public static String mimeEncode(String original) {
		String result;
		try {
			// The length test is on the encoded base64 text, while the split is on characters of
			// the original. A surrogate pair cut in two encodes each half on its own.
			result = Base64Harder.encodeBytes(original.getBytes(RFC_2047_CHARSET));
			if (result.length() > RFC_2047_AVAILABLE_LENGTH && original.length()>1) {
				// Split into two equivalent base64 strings
				result = mimeEncode(original.substring(0,original.length()/2)) + " " +
					mimeEncode(original.substring(original.length()/2));
			} else {
				// Prefix with MIME coder information
				result = RFC_2047_PREFIX + result + RFC_2047_SUFFIX;
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this fallback returning the raw text is not expected
			// to be reached.
			result = original;
		}
		return result;
	}

	/** RFC-2047: max length for a single MIME encoded word */
	private static final int RFC_2047_MAX_LENGTH 	= 75;

	private static final String RFC_2047_CHARSET 	= "UTF-8";
	
	private static final String RFC_2047_ENCODING 	= "B";
	private static final String RFC_2047_PREFIX 	= "=?" + RFC_2047_CHARSET + "?" + RFC_2047_ENCODING + "?";
	
	private static final String RFC_2047_SUFFIX 	= "?=";

	/** RFC-2047: available payload length for a single base64 string */
	private static final int RFC_2047_AVAILABLE_LENGTH 	= RFC_2047_MAX_LENGTH - RFC_2047_PREFIX.length() - RFC_2047_SUFFIX.length();
}
