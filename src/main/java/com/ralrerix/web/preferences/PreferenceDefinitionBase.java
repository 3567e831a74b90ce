package com.ralrerix.web.preferences;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.xml.XMLBuilder;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * The PreferenceDefinitionBase class represents a definition of a preference that can be set.
 *
 */
public abstract class PreferenceDefinitionBase implements PreferenceDefinition
{

	protected String _name;
	protected String _description = "";
	protected String _value = "";
	protected String _type = "";
	protected PreferenceLevel _scope;
    protected PreferenceLevels _levels;
    /**
     * Preferences propagate to the cluster unless this is set false.
     */
    protected boolean _clusterPropagate = true;
	protected List<PreferenceAllowableValue> _allowableValues = new ArrayList<PreferenceAllowableValue>();

    private PreferencesMapSources preferencesMapSources;

	/**
	 * General validation for all preferences. Concrete implementations must
	 * validate for particular types.
	 * @throws PreferencesException
	 */
	protected abstract void validate(String id, Preferences prefs, Object context)
						throws PreferencesException;

	/** Adds the attributes matching this object to the XMLBuilder. */
	protected abstract void buildXmlAttributes(XMLBuilder bldr);

	protected abstract void setAttributes(Attributes atts, PreferenceLevels levels)
			throws PreferencesException;

	protected abstract void setAttributes(Attributes atts, PreferenceLevels levels, boolean doNull)
			throws PreferencesException;

	/**
	 * Returns the name of the PreferenceDefinition.
	 * @return      A String.
	 */
	public String getName()
	{
		return _name;
	}
	/**
	 * Returns the value of the PreferenceDefinition.
	 * @return      A String.
	 */
	public String getValue()
	{
		return _value;
	}

	/**
	 * Sets the value of the PreferenceDefinition.
	 */
	public void setValue(String _value)
	{
		this._value = _value;
	}

	/**
	 * Returns the description text of the PreferenceDefinition.
	 * @return      A String.
	 */
	public String getDescription()
	{
		return _description;
	}

	/**
	 * Sets the description text of the PreferenceDefinition.
	 */
	public void setDescription(String _description)
	{
		this._description = _description;
	}

	/**
	 * Returns the PreferenceLevel at which the PreferenceDefinition is set.
	 * @return      A PreferenceLevel.
	 */
	public PreferenceLevel getScope()
	{
		return _scope;
	}

	/**
	 * Sets the PreferenceLevel at which PreferenceDefinition is set.
	 * @param level     A PreferenceLevel.
	 *                  Must not be null.
	 * @exception java.lang.IllegalArgumentException
	 */
	public void setScope(PreferenceLevel level)
			throws IllegalArgumentException
	{
		if (level == null)
			throw new IllegalArgumentException("Preference level cannot be null");
		this._scope = level;
	}

	/**
	 * Sets the type of the PreferenceDefinition.
	 * @param type A String, e.g. "" or "boolean". A null type is stored as "".
	 */
	public void setType(String type)
	{
		if (type == null)
			_type = "";
		else
			_type = type;
	}

	/**
	 * Returns the type of the PreferenceDefinition.
	 * @return      A String, e.g. "" or "boolean".
	 */
	public String getType()
	{
		return _type;
	}

    public void setClusterPropagate(boolean clusterPropagate)
    {
        _clusterPropagate = clusterPropagate;
    }

    public boolean clusterPropagate()
    {
        return _clusterPropagate;
    }

	public List<PreferenceAllowableValue> getAllowableValues()
	{
		// The live list is returned, so callers that change it change this definition.
		return _allowableValues;
	}

    void setPreferencesMapSources(PreferencesMapSources preferencesMapSources)
    {
        this.preferencesMapSources = preferencesMapSources;
    }

    PreferencesMapSources getPreferenceMapSources()
    {
        return preferencesMapSources;
    }

	/** Delegates to the preferences map sources to find an appropriate overriding preferences map for a cached page */
	PreferencesMap getPreferencesMap(PreferenceLevel level, CacheHint hint) 
	{
		// Returns null when no sources have been set.
		return preferencesMapSources != null ? preferencesMapSources.get(level, hint) : null;
	}

	/** Builds an XML Element representing this Preference. */
	void buildXml(XMLBuilder bldr)
	{
		// Writes a "pr" element whose attributes come from the subclass.
		bldr.addChild("pr");
		buildXmlAttributes(bldr);
		bldr.closeElement();
	}

	/**
	 * Sets the valid scope(s) for this preference.
	 * @param levels Must be non-null.
	 * @throws com.ralrerix.utils.MSTRUncheckedException
	 */
	protected void setEnumPreferenceLevels(PreferenceLevels levels)
	{
		if (levels == null)
			throw new MSTRUncheckedException("PreferenceLevels enumeration cannot be null.");
		this._levels = levels;
	}

	/**
	 * Returns the valid scope(s) for this preference.
	 * @return A PreferenceLevels object.
	 */
	protected PreferenceLevels getEnumPreferenceLevels()
	{
		return _levels;
	}

	protected void setName(String name)
	{
		_name = name;
	}

	/**
	 * Outputs an XML representation of this preference, for debugging.
	 *
	 * @return An XML String of the preference
	 */
	@Override public String toString()
	{
		XMLBuilder bldr = new XMLBuilder();
		buildXml(bldr);
        return bldr.getBuffer().toString();
    }

}
