package com.ralrerix.web.app;

import com.ralrerix.utils.LRUHashList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.PropertiesCache;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.controller.ControllerHelper;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.platform.ContainerServices;
import com.ralrerix.web.preferences.EnumPreferenceLevels;
import com.ralrerix.web.preferences.PreferenceLevel;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;

import java.util.Properties;

/**
 * This class overrides the behavior of AbstractBrowserSettings for storing and retrieving values.
 * The values are stored in the Preference framework under the property name "browserSettings",
 * at the USER_PROJECT level.
 * 
 * If a namespace key is configured (see "namespaceKey" property below), values are stored
 * per namespace value, in a size-limited list:
 *   browserSettings=ns_{<namespace value>=<browser setting value>,<namespace value>=<browser setting value>,...}
 * Without a namespace key, the value is stored as is.
 */
public class PreferenceBrowserSettings extends AbstractBrowserSettings {
	
	private static final String CLASS_NAME = "com.ralrerix.web.app.PreferenceBrowserSettings";
	private static final String NAMESPACED_VALUE_PREFIX = "ns_";
	/**
	 * These defaults hold unless the "ContainerServices" properties override them. They are
	 * static, so they are read once per class load and shared by all instances.
	 */
	private static int _namespaceCapacity = 500;
	private static String _namespaceKey = null;
	private static String _defaultNamespaceValue = "-1";
	private boolean _preferenceChanges = false;
	
	
	static {
		final String bundleName = "ContainerServices";
		final String NAMESPACE_KEY = "namespaceKey";		
		final String NAMESPACE_CAPACITY_IN_PREFERENCES = "namespaceCapacityInPreferences";
		final String DEFAULT_NAMESPACE_VALUE = "defaultNamespaceValue";
		
		Properties props = PropertiesCache.getProperties(bundleName);
		if (props != null) {
			_namespaceKey = props.getProperty(NAMESPACE_KEY, _namespaceKey); 	
			// A non-numeric capacity value throws NumberFormatException, which fails class
			// initialization.
			_namespaceCapacity = Integer.parseInt(props.getProperty(NAMESPACE_CAPACITY_IN_PREFERENCES, String.valueOf(_namespaceCapacity)));
			_defaultNamespaceValue = props.getProperty(DEFAULT_NAMESPACE_VALUE, _defaultNamespaceValue);			
		}		
	}
	
	public PreferenceBrowserSettings(BrowserSettingDefinitionList browserSettingDefn, 
			Preferences preferences, ContainerServices containerServices){
		
		super(browserSettingDefn, preferences, containerServices); 
	}
	
	/**
	 * NOTE:  processBrowserSettings not supported here; the flag is ignored and a warning is logged.
	 * Please use the constructor without flag.
	 * 
	 * @param browserSettingDefn
	 * @param preferences
	 * @param containerServices
	 * @param processBrowserSettings
	 */
	public PreferenceBrowserSettings(BrowserSettingDefinitionList browserSettingDefn, Preferences preferences,
			ContainerServices containerServices, boolean processBrowserSettings) {	
		this(browserSettingDefn, preferences, containerServices);
		Log.logger.logp(Level.WARNING, CLASS_NAME, "<init>", "processBrowserSettings is not supported");
	}	
	
	/**
	 * Sets session for browser settings and clears the loaded browser settings values.
	 * 
	 * @param session
	 */
	@Override
	public void setSession(WebIServerSession session) {
		super.setSession(session);
		// Dropping the cached settings forces a reload under the new session.
		_bSet = null;
	}
	
	/**
	 * Clears session framework browser settings values.
	 */
	@Override
	public void clearSessionBrowserSettings() {
		// This clears the session-level values only; the stored preference is left as it is.
		super.clearSessionValues();
	}
	
	/**
	 * Flushes the browser settings and saves the preferences if any were changed.
	 *
	 */
	@Override
	public void flush() {		
		super.flush();
		
		try {
			if (_preferenceChanges) {
				// Preferences are saved only when a store actually changed something, and the flag
				// is reset even if the save fails.
				getPreferences().save();
			}
		} catch (PreferencesException e) {
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "flush", "Preferences cannot be saved. ", e);
		}
		
		_preferenceChanges = false;
	}		
	
	/**
	 * Loads the framework browser settings values with the preference data.
	 * 
	 * @return List of framework browser settings values
	 */
	@Override
	protected BrowserSettingElement loadValues() {	
		BrowserSettingElement bsElement = null;
				
		try {		
			// Loading is skipped without a project, a live session or preferences. The same guard
			// is used in storeValues.
			if ((getProjectKey(getSession()) != null) && (getSession().isAlive()) && (getPreferences() != null)) {

				// Loading always goes through the namespace parser, even when no namespace key is
				// set. A value stored without the "ns_" prefix is returned as it is.
				bsElement = loadNamespacedValues();
				
			}
		} catch (WebObjectsException e) {
			Log.logger.logp(Level.INFO, CLASS_NAME, 
					"loadValues", 
					"Preference requested (" + "browserSettings" + ") could not be loaded since " +
					"the session is no longer available: "+e.getMessage(), 
					e);		
		}
		
		// Callers always receive an element, never null; it is empty when nothing could be loaded.
		if (bsElement == null) {
			bsElement = new BrowserSettingElement();
		}
		
		return bsElement;
	}
	
	/**
	 * Stores the framework browser settings values in the preference framework,
	 * namespaced if a namespace key is configured.
	 * 
	 * @param bsElement framework browser setting values to be stored
	 */
	@Override
	protected void storeValues(BrowserSettingElement bsElement) {		
		try {		
			if ((getProjectKey(getSession()) != null) && (getSession().isAlive()) && (getPreferences() != null)) {
								
				if (canStore(bsElement)) {									
						
					// With no namespace key the raw value replaces the preference; with one, it is
					// merged into the per-namespace list.
					if (StringUtils.isNotEmpty(_namespaceKey)) {										
						storeNamespacedValues(bsElement);
					} else {
						storeValueInPreferences(getPreferences(), 
								"browserSettings", EnumPreferenceLevels.USER_PROJECT, 
								bsElement.getValue());
					}

				}

			}
		} catch (WebObjectsException e) {
			Log.logger.logp(Level.INFO, CLASS_NAME, 
					"storeValues", 
					"Preference requested (" + "browserSettings" + 
					") could not be store since " +
					"the session is no longer available: "+e.getMessage(), 
					e);		
		}
	}
	

	/**
	 * Reads the stored value and picks the entry for the current namespace value.
	 */
	private BrowserSettingElement loadNamespacedValues() {
		
		String bsValue = null;		
		String bsNamespacedValue = getPreferences().getValue("browserSettings");
		
		if (StringUtils.isNotEmpty(bsNamespacedValue)) {
		
			if (isNamespacedValue(bsNamespacedValue)) {
				
				bsNamespacedValue = bsNamespacedValue.substring(NAMESPACED_VALUE_PREFIX.length());
				
				// The list holds at most _namespaceCapacity entries, 500 by default; the least
				// recently used entries are dropped beyond that.
				LRUHashList nsMap = new LRUHashList(_namespaceCapacity);			
				
				nsMap.load(bsNamespacedValue);
				
				// An unknown namespace value gives null, so the element is empty for that
				// namespace.
				bsValue = (String) nsMap.get(getNamespaceValue());
				
			} else {												
				// old value
				bsValue = bsNamespacedValue;
			}
		}
			
		return new BrowserSettingElement(bsValue);
	}
	
	/**
	 * Adds the value for the current namespace value to the stored list and saves it.
	 */
	private void storeNamespacedValues(BrowserSettingElement bsElement) {				
		Preferences prefs = getPreferences();
		PreferenceLevel prefLevel = EnumPreferenceLevels.USER_PROJECT;
		String prefName = "browserSettings";
		LRUHashList nsMap = new LRUHashList(_namespaceCapacity);			
		String oldValue = prefs.getValue(prefName);		
		
		// Check for non-namespaced value (old PAC value)
		if (StringUtils.isNotEmpty(oldValue)) {
			
			// A value without the prefix is kept under the default namespace, "-1" by default, so
			// it is not lost when the namespaced form is first written.
			if (isNamespacedValue(oldValue)) {
				nsMap.load(oldValue.substring(NAMESPACED_VALUE_PREFIX.length()));
										
			} else {
				// default namespace	
				nsMap.put(_defaultNamespaceValue, oldValue);
			}			
		}
		
		// Add new value to hash list
		nsMap.put(getNamespaceValue(), bsElement.getValue());		
	
		// Example: with entries a=x and -1=y, the stored value becomes "ns_" followed by the list
		// text for those two entries.
		storeValueInPreferences(prefs, prefName, prefLevel, NAMESPACED_VALUE_PREFIX + nsMap.toString());											
	}
	
	/**
	 * Stores the value at the provided level.
	 * If saving generates a PreferencesException, the exception will be logged
	 * and value ignored.
	 * 
	 * @param prefs
	 * @param prefName
	 * @param prefLevel
	 * @param value
	 */
	private void storeValueInPreferences(Preferences prefs, String prefName, PreferenceLevel prefLevel, String value) {
		try {				
			prefs.setValue(prefName, prefLevel, value);				
			_preferenceChanges = true;
		} catch (PreferencesException pe) {
			
			// Both branches only log a warning. The value is dropped and _preferenceChanges stays
			// unchanged, so flush does not save it.
			if (!prefs.containsPreference(prefName)) {
				Log.logger.logp(Level.WARNING, CLASS_NAME, 
						"storeValueInPreferences", 
						"Preference requested (" + prefName + 
						") could not be saved since it's not available at the requested level " +
						"(" + prefLevel.getLabel() + "): "+ pe.getMessage());
			} else {
				Log.logger.logp(Level.WARNING, CLASS_NAME, 
						"storeValueInPreferences", 
						"Exception while saving preference " +
						"("+ prefName + ") value ("+ value + "): " + pe.getMessage());
			}			
		}
	}		
	
	private boolean isNamespacedValue(String bsValue) {
		// The prefix must sit at position 0; "ns_" appearing later in the value does not count.
		return (bsValue.indexOf(NAMESPACED_VALUE_PREFIX) == 0);
	}		
	
	private String getNamespaceValue() {		
		String nVal = null;
		
		if (StringUtils.isNotEmpty(_namespaceKey)) {
			// read the namespace key's value from the request keys
			// initialized using the ContainerServices
			nVal = ControllerHelper.initializeRequestKeys(_containerServices).getValue(_namespaceKey, 0);
		}
		
		if (StringUtils.isEmpty(nVal)) {
			nVal = _defaultNamespaceValue;
		}
		
		return nVal;
	}
}
