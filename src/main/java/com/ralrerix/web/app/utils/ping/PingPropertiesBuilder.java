package com.ralrerix.web.app.utils.ping;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.ResourceBundleCache;
import com.ralrerix.utils.log.Level;

import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This is a bean to easily obtain values of required ping properties  
 * 
 * Reads values from the ping_security resource bundle.
 */
public class PingPropertiesBuilder {
	
	private static final String CLASS_NAME = "com.ralrerix.web.app.utils.ping.PingPropertiesBuilder";

	// The resource properties file containing the listing of parameters
    private static final ResourceBundle propsSecurity 
    	= ResourceBundleCache.getBundle("resources.ping_security");

    /**
     * Collection of constant keys to the ping_security.properties file.
     * Each key is also the property name in the properties file.
     */
    private static final String GROUP_NAME_FOR_IMPORT = "GROUP_NAME_FOR_IMPORT";
    private static final String PING_START_URL_KEY = "PING_SP_URL";
    private static final String PING_AGENT_CONFIG_FILE_KEY = "AGENT_CONFIG_FILE";


    // private variables to store the actual values.	
	private static String groupNameLookupVal;
    private static String pingStartURLVal;
	private static String pingAgentConfigFileVal;
	

    // static initializer to populate the static properties
	static
	{
		// These three values are read once at class load; a missing key is logged and leaves an
		// empty string, not null.
		setGroupNameLookupVal(getStringPropertyValue(GROUP_NAME_FOR_IMPORT));
		setPingStartURLVal(getStringPropertyValue(PING_START_URL_KEY));
		setPingAgentConfigFileVal(getStringPropertyValue(PING_AGENT_CONFIG_FILE_KEY));
	}
    
    /**
     * The constructor is private, so this map-building code runs only if something inside the
     * class creates an instance.
     */
    private PingPropertiesBuilder()
    {
        populatePropertiesFromBundle(PingPropertiesBuilder.propsSecurity);
    }

    /**
     * method that uses the resource bundle as a source for 
     * values to store as properties for the ping authentication 
     * 
     * @param resourceBundle A bundle of properties
     * @return A collection of key value pairs for every key with a non-empty value
     * 
     */
    private static Map<String, String> populatePropertiesFromBundle(ResourceBundle resourceBundle) 
    {
    	final String methodName = "populatePropertiesFromBundle";
    	
        Map<String, String> loadedProperties = new HashMap<String, String>();
        
        // Keys with an empty value are logged as SEVERE and left out of the returned map, so a
        // caller sees them as absent.
        for (String key : resourceBundle.keySet()) 
        {
            String parameterValue = resourceBundle.getString(key);

            if (StringUtils.isEmpty(parameterValue))
            {
            	if(Log.logger.isLoggable(Level.SEVERE))
            	{
            		Log.logger.logp(Level.SEVERE, CLASS_NAME, methodName
            				, "key of " + key + " did not have a value!");
            	}

                continue;
            }

            loadedProperties.put(key, parameterValue);
        }

        return loadedProperties;
    }
    
    /**
     * Generic static method to retrieve a string property from the underlying property field
     * 
     * @param keyName The name of the property you are wanting to obtain the value of
     * @return the value of the property from the resource bundle, or an empty string if it is missing
     */
    private static String getStringPropertyValue(String keyName)
    {
    	String retPropertyValue = "";
    	
        final String methodName = "getStringPropertyValue";
    	
    	try
		{
			// A missing key throws MissingResourceException from the bundle; catching it here
			// means class loading never fails over a missing property.
			retPropertyValue = propsSecurity.getString(keyName);
		}catch(MissingResourceException mre)
		{
			String msg = "Could not find property '" + keyName; 
			
			Log.logger.logp(Level.SEVERE, CLASS_NAME, methodName, msg);
		}
    	
    	
    	return retPropertyValue;
    }
    
    /**
     * Generic static method to retrieve an integer property from the underlying property field
     * 
     * @param keyName The name of the property you are wanting to obtain the value of
     * @param defaultValue The value returned if the property is missing or not an integer
     * @return the value of the property from the resource bundle
     */
    private static int getIntPropertyValue(String keyName, int defaultValue)
    {
    	int retIntVal;
    	
		// Any failure, including a missing key or text that is not an integer such as "12a",
		// yields defaultValue.
		try 
		{
			retIntVal = Integer.parseInt(propsSecurity.getString(keyName));
		}catch(Exception e)
		{
			retIntVal = defaultValue;
		}
		
		return retIntVal;
    }

	/**
	 * Each getter returns the value set at class load unless its public setter has replaced it
	 * since.
	 */
	public static String getGroupNameLookupVal()
	{
		return groupNameLookupVal;
	}

	public static void setGroupNameLookupVal(String groupNameLookupVal)
	{
		PingPropertiesBuilder.groupNameLookupVal = groupNameLookupVal;
	}

	public static String getPingStartURLVal()
	{
		return pingStartURLVal;
	}

	public static void setPingStartURLVal(String pingStartURLVal)
	{
		PingPropertiesBuilder.pingStartURLVal = pingStartURLVal;
	}

	public static String getPingAgentConfigFileVal()
	{
		return pingAgentConfigFileVal;
	}

	public static void setPingAgentConfigFileVal(String pingAgentConfigFileVal)
	{
		PingPropertiesBuilder.pingAgentConfigFileVal = pingAgentConfigFileVal;
	}

}
