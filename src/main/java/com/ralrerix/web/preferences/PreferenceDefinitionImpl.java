/*
 * Describes one preference: its name, value, description, type, scope, cluster-propagation flag
 * and list of allowable values. validateAll first checks a proposed value against the allowable
 * values. It then passes the value to validateTransmute, a hook that subclasses override to
 * convert it. setAttributes reads the fields from SAX attributes, either fully or incrementally,
 * and buildXmlAttributes writes them back out under the same attribute names. toString renders the
 * definition as XML through buildXml.
 */
package com.ralrerix.web.preferences;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.utils.xml.XMLUtils;

import org.xml.sax.Attributes;

public class PreferenceDefinitionImpl
  extends PreferenceDefinitionBase
{
  /**
   * Applies the levels before anything else, so the scope can default to the last level in their
   * order.
   */
  protected PreferenceDefinitionImpl(String name, PreferenceLevels levels)
    throws MSTRUncheckedException
  {
    this._name = name;
    setEnumPreferenceLevels(levels);
    this._scope = levels.getLast();
  }

  protected PreferenceDefinitionImpl() {}
  
  /**
   * Returns the value that should be stored. If the allowable-value check throws, the transmute
   * hook is never reached.
   */
  final String validateAll(String proposedValue, Preferences rootPreferences, Object pref)
    throws PreferencesException
  {
    validateAllowableValues(proposedValue, rootPreferences, pref);
    
    return validateTransmute(proposedValue, rootPreferences, pref);
  }
  
  /**
   * Only the exceptions matter here; any value converted by validateTransmute is discarded.
   */
  protected void validate(String proposedValue, Preferences rootPreferences, Object pref)
    throws PreferencesException
  {
    validateAll(proposedValue, rootPreferences, pref);
  }
  
  protected void validateAllowableValues(String proposedValue, Preferences rootPreferences, Object pref) throws PreferencesException {
    // A null value, or an empty allowable list, means that any value passes.
    if ((proposedValue == null) || (getAllowableValues().size() == 0))
    {
      return;
    }
    
    boolean isAllowed = false;
    for (int i = 0; i < getAllowableValues().size(); i++)
    {
      // The match is exact and case-sensitive against each allowable value's getValue(). For
      // example, "Yes" fails against an allowed "yes".
      if (proposedValue.equals(
        getAllowableValues().get(i).getValue()))
      {
        isAllowed = true;
        
        break;
      }
    }
    
    if (!isAllowed) {
      throw new PreferencesException("Not allowed: " + proposedValue);
    }
  }
  
  /**
   * Returns the value unchanged by default. Subclasses override it to normalise the value.
   */
  protected String validateTransmute(String proposedValue, Preferences rootPreferences, Object pref)
    throws PreferencesException
  {
    return proposedValue;
  }
  
  protected void setAttributes(Attributes attributes, PreferenceLevels levels)
    throws PreferencesException
  {
    setAttributes(attributes, levels, false);
  }
  
  /**
   * In full mode every field is assigned from its attribute, so a missing attribute is passed on
   * as null. In incremental mode only the attributes that are present overwrite current fields,
   * and the name is never touched.
   */
  protected void setAttributes(Attributes attributes, PreferenceLevels levels, boolean isIncremental)
    throws PreferencesException
  {
    setEnumPreferenceLevels(levels);
    if (!isIncremental) {
      setName(attributes.getValue("n"));
    }
    if (!isIncremental) {
      setValue(attributes.getValue("v"));
    } else if (attributes.getValue("v") != null) {
      setValue(attributes.getValue("v"));
    }
    if (!isIncremental) {
      setDescription(attributes.getValue("des"));
    } else if (attributes.getValue("des") != null) {
      setDescription(attributes.getValue("des"));
    }
    if (!isIncremental) {
      setType(attributes.getValue("dt"));
    } else if (attributes.getValue("dt") != null) {
      setType(attributes.getValue("dt"));
    }
    String scopeType = attributes.getValue("scp");
    if (!isIncremental)
    {
      // A missing or empty scp falls back to the last level in full mode. In incremental mode it
      // leaves the current scope as it is.
      setScope((scopeType == null) || ("".equals(scopeType)) ? levels.getLast() : levels.parse(scopeType));
    } else if ((scopeType != null) && (!"".equals(scopeType))) {
      setScope(levels.parse(scopeType));
    }
    if (!isIncremental)
    {
      // clusterPropagate defaults to true, which is why buildXmlAttributes writes it only when it
      // is false.
      setClusterPropagate(getBoolValue(attributes, "clusterPropagate", true));
    } else if (attributes.getValue("clusterPropagate") != null) {
      setClusterPropagate(getBoolValue(attributes, "clusterPropagate", true));
    }
  }
  
  protected void buildXmlAttributes(XMLBuilder xmlBuilder)
  {
    xmlBuilder.addAttribute("n", XMLUtils.escapeString(getName()));
    xmlBuilder.addAttribute("v", XMLUtils.escapeString(getValue()));
    // dt is left out when the type is null or empty, whereas n, v and des are always written.
    if ((getType() != null) && (getType().length() > 0)) {
      xmlBuilder.addAttribute("dt", XMLUtils.escapeString(getType()));
    }
    xmlBuilder.addAttribute("des", XMLUtils.escapeString(getDescription()));
    xmlBuilder.addAttribute("scp", getScope().getLabel());
    // The class attribute is written only for subclass instances, recording the runtime class
    // name.
    if (!getClass().getName().equals(PreferenceDefinitionImpl.class.getName())) {
      xmlBuilder.addAttribute("class", getClass().getName());
    }
    if (!clusterPropagate()) {
      xmlBuilder.addAttribute("clusterPropagate", "false");
    }
    // Allowable values are nested as allowableValue children inside one allowableValues element.
    // Each child is closed before the next one opens.
    if (getAllowableValues().size() > 0) {
      xmlBuilder.addChild("allowableValues");
      for (int i = 0; i < getAllowableValues().size(); i++)
      {
        PreferenceAllowableValue value = getAllowableValues().get(i);
        xmlBuilder.addChild("allowableValue");
        value.buildXmlAttributes(xmlBuilder);
        xmlBuilder.closeElement();
      }
      xmlBuilder.closeElement();
    }
  }
  
  /**
   * Trims the value and accepts only "true"/"1" or "false"/"0", case-sensitive. For example, "
   * TRUE " logs a SEVERE message and yields defaultValue, and a missing attribute yields
   * defaultValue silently.
   */
  private static boolean getBoolValue(Attributes attributes, String name, boolean defaultValue)
  {
    String value = attributes.getValue(name);
    if (value != null)
    {
      value = value.trim();
      if ((value.equals("true")) || (value.equals("1"))) {
        return true;
      }
      if ((value.equals("false")) || (value.equals("0"))) {
        return false;
      }
      Log.logger.logp(Level.SEVERE, "com.ralrerix.web.preferences.PreferenceDefinitionImpl", "getBoolValue", "Using default of '" + defaultValue + "' for attribute '" + name + "', which must be 0, false, 1, or true - instead encountered: " + value);
    }
    

    return defaultValue;
  }
  
  public String toString()
  {
    XMLBuilder xmlBuilder = new XMLBuilder();
    buildXml(xmlBuilder);
    return xmlBuilder.getBuffer().toString();
  }
  
  private static final String CLASSNAME = "com.ralrerix.web.preferences.PreferenceDefinitionImpl";
  public static final String Att_Scope = "scp";
  public static final String Att_Class = "class";
  public static final String Att_ClusterPropagate = "clusterPropagate";
  public static final String Tag_AllowableValues = "allowableValues";
  public static final String Tag_AllowableValue = "allowableValue";
  public static final String Att_DescriptionID = "des-id";
}
