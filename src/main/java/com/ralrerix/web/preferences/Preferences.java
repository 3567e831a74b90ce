package com.ralrerix.web.preferences;

import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

/*******************************************************************************************
 * Preferences
 * The Preferences interface allows storing and retrieving of name/value pair preferences.
 *******************************************************************************************/
public interface Preferences {
	
	/*********************************************************************************************
	 * @name setValue()
	 * @return
	 * @param iname
	 * @param level
	 * @param ivalue
	 * @throws PreferencesException
	 *********************************************************************************************/
	void setValue(final String iname, final PreferenceLevel level, final String ivalue) throws PreferencesException;
	
	
	/*********************************************************************************************
	 * @name setValue()
	 * @return
	 * @param iname
	 * @param level
	 * @param ivalue
	 * @param context
	 * @throws PreferencesException
	 * Same as setValue(String iname, PreferenceLevel level, String ivalue)
	 * but allows to specify a context object
	 *********************************************************************************************/
	void setValue(final String iname, final PreferenceLevel level, final String ivalue, final Object context) throws PreferencesException;
	
	/*********************************************************************************************
	 * @name setValues()
	 * Store the given map of name/value pairs into preferences at this level - Optionaly send
	 * a context object
	 * @return void
	 * @param level
	 * @param values
	 * @param context
	 * @throws PreferencesException
	 *********************************************************************************************/
	void setValues(final PreferenceLevel level, final Map values) throws PreferencesException;
	/**
	 * Stores all name/value pairs at the given level, with an optional context passed along.
	 */
	void setValues(final PreferenceLevel level, final Map values, final Object context) throws PreferencesException;
	
	
	
	
	/*********************************************************************************************
	 * @name getDefinition()
	 * @return
	 * @param name
	 *********************************************************************************************/
	PreferenceDefinition getDefinition(final String name);
	
	/*********************************************************************************************
	 * @name containsPreference()
	 * @return
	 * @param name
	 *********************************************************************************************/
	boolean containsPreference(final String name);

	
	/**
	 * Adds a definition to these preferences.
	 */
	void addPreference(final PreferenceDefinition pref) throws IllegalArgumentException, PreferencesException;
	
	/*********************************************************************************************
	 * @name save()
	 * @return
	 * @throws PreferencesException
	 *********************************************************************************************/
	void save() throws PreferencesException;


	
	////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Public Methods
	//
	////////////////////////////////////////////////////////////////////////////////////////////////
	PreferenceLevel getLevel(String name);

	/*********************************************************************************************
	 * @name listNames()
	 * @return
	 *********************************************************************************************/
	Enumeration listNames();
	

	/*********************************************************************************************
	 * @name clear(level)
	 * @return void
	 * @param level
	 *********************************************************************************************/
	void clear(PreferenceLevel level);

	/*********************************************************************************************
	 * @name isDirty()
	 * @return
	 *********************************************************************************************/
	boolean isDirty();

	/*********************************************************************************************
	 * @name getEnumPreferenceLevels()
	 * @return
	 *********************************************************************************************/
	PreferenceLevels getEnumPreferenceLevels();

	/*********************************************************************************************
	 * @name getValueAt()
	 * @return
	 * @param istr
	 * @param level
	 *********************************************************************************************/
	String getValueAt(final String istr, final PreferenceLevel level);
	/**
	 * The getValue forms return the value the implementation resolves across levels. The deflt
	 * forms give a fallback for a missing value; getIntValue also gives deflt for a value that is
	 * not a number.
	 */
	String getValue(final String istr);
	String getValue(final String istr, final String deflt);
	int getIntValue(final String istr, final int deflt);
	
	/*********************************************************************************************
	 * @name getValueFrom()
	 * @return
	 * @param istr
	 * @param pref
	 *********************************************************************************************/
	String getValueFrom(String istr, PreferenceLevel pref);

	
	/*********************************************************************************************
	 * @name setValue()
	 * @return
	 * @param istr
	 * @param ivalue
	 * @throws PreferencesException
	 *********************************************************************************************/
	void setValue(final String istr, final String ivalue) throws PreferencesException;
	
	/**
	 * Same as setValue(iname, ivalue) but passes a context object.
	 */
	void setValue(final String iname, final String ivalue, final Object context) throws PreferencesException;
	
	
	/*********************************************************************************************
	 * @name setValues()
	 * Store the given map of name/value pairs into preferences - Optionaly send a context
	 * object
	 * @return void
	 * @param values
	 * @param context
	 * @throws PreferencesException
	 *********************************************************************************************/
	void setValues(final Map values) throws PreferencesException;
	/**
	 * Same as setValues(values) but passes a context object to validators.
	 */
	void setValues(final Map values, final Object context) throws PreferencesException;

	/*********************************************************************************************
	 * @name clear()
	 * Clear all values
	 * @return void
	 *********************************************************************************************/
	void clear();
	
	/*********************************************************************************************
	 * @name setPropagateChangeDepth()
	 * Sets the level down to which changes made at the given level are propagated
	 * @return void
	 * @param level
	 * @param prop_level
	 * @throws IllegalArgumentException
	 *********************************************************************************************/
	void setPropagateChangeDepth(final PreferenceLevel level, final PreferenceLevel prop_level) throws IllegalArgumentException;
	
	/*********************************************************************************************
	 * @name getPropagateChangeDepth()
	 * Returns the level down to which changes made at the given level are propagated
	 * @return
	 * @param level
	 *********************************************************************************************/
	PreferenceLevel getPropagateChangeDepth(final PreferenceLevel level);
	
	/*********************************************************************************************
	 * @name validate()
	 * Validates the given value for the given preference at the given level
	 * @return void
	 * @param iname
	 * @param level
	 * @param ivalue
	 * @throws PreferencesException
	 *********************************************************************************************/
	void validate(final String iname, final PreferenceLevel level, final String ivalue) throws PreferencesException;

	/*********************************************************************************************
	 * @name validate()
	 * This method is the same as the previous one but allows to specify context
	 * @return void
	 * @param iname
	 * @param level
	 * @param ivalue
	 * @param context object for value validation
	 * @throws PreferencesException
	 *********************************************************************************************/
	void validate(final String iname, final PreferenceLevel level, final String ivalue, final Object context) throws PreferencesException;
	
	
	/**
	 * Forms of validate without a level or context; they behave like the fuller forms documented
	 * nearby.
	 */
	void validate(final String iname, final String ivalue) throws PreferencesException;
	void validate(final String iname, final String ivalue, final Object context) throws PreferencesException;
	/**
	 * Validates a map of name/value pairs at one level.
	 */
	void validate(final PreferenceLevel level, Map preferences) throws PreferencesException;
	/*********************************************************************************************
	 * @name validate()
	 * Ensures all preferences are valid.
	 * @return void
	 * @param level
	 * @param preferences
	 * @param context object that will be forwarded to validators
	 * @throws PreferencesException if any validation fails
	 *********************************************************************************************/
	void validate(final PreferenceLevel level, Map preferences, Object context) throws PreferencesException;
	/**
	 * Validates a map of name/value pairs without naming a level.
	 */
	void validate(Map preferences) throws PreferencesException;
	/*********************************************************************************************
	 * @name validate()
	 * Ensures all preferences are valid.
	 * @return void
	 * @param preferences
	 * @param context object that will be forwarded to validators
	 * @throws PreferencesException if any validation fails
	 *********************************************************************************************/
	void validate(Map preferences, Object context) throws PreferencesException;

	/*********************************************************************************************
	 * @name clear(level, names)
	 * @return void
	 * @param level
	 * @param names
	 *********************************************************************************************/
	void clear(PreferenceLevel level, Collection names);

	/*********************************************************************************************
	 * @name getAllowableValues()
	 * Get the allowable values for the given preference.
	 * @return
	 * @param name
	 *********************************************************************************************/
	List<PreferenceAllowableValue> getAllowableValues(final String name);
	
	
	
} // end_class
