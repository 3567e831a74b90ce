package com.ralrerix.utils.validator;

import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.PropertiesCache;
import com.ralrerix.utils.log.Level;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Implements a factory for loading known parameter validators.
 * This class support locating a parameter validator by its type or class name.  
 */
public class ParameterValidatorFactory {
    /**
     * Cache of validator instances keyed by class name, created lazily on the first successful
     * load.
     */
    private Map<String, ParameterValidator> validators;
    
    private static final String CLASS_NAME = "com.ralrerix.web.beans.ParameterValidatorFactory";
    
    private static final String PARAMETER_VALIDATORS_PROPS = "ParameterValidators.properties";
    private static Map< String, String > validatorsProps;
    /**
     * The singleton is created before the static block runs, which is safe only because the
     * constructor does not read validatorsProps.
     */
    private static ParameterValidatorFactory singleton = new ParameterValidatorFactory();
    static {
        initFromPropertyFile();
    }
    
    /*
     * Loads the ParameterValidators.properties file into the validatorsProps map.  
     */
    private static void initFromPropertyFile() {
        // Always allocated, so getByType never sees a null map even when the properties file is
        // absent.
        validatorsProps = new HashMap<String,String>();
        
        // Load the properties from the ParameterValidators.properties file
        Properties props = PropertiesCache.getProperties(PARAMETER_VALIDATORS_PROPS);
        if (props != null) {
            Enumeration em = props.keys();
            while (em.hasMoreElements()) {
                Object key = em.nextElement();
                // Keys and values are cast to String; a non-string entry would throw
                // ClassCastException during class initialisation.
                validatorsProps.put((String)key, (String)props.get(key));
            }
        }
    }
    
    public static ParameterValidatorFactory getInstance() {
        return singleton;
    }
    
    private ParameterValidatorFactory() {
    }

    public final static String TYPE_INT = "int";
    public final static String TYPE_FLOAT = "float";
    public final static String TYPE_BOOLEAN = "boolean";
    public final static String TYPE_STRING = "string";
    public final static String TYPE_SIMPLE_STRING = "simplestring";
    public final static String TYPE_GUID = "guid";
    public final static String TYPE_XML = "xml";
    
    /**
     * Retrieves the parameter validator for a specific parameter type, or alternatively,
     *   default third party validation rules.    
     *   
     * @param type one of the valid types defined in this class or a third party type.
     * @param className the name of the parameter validator to employ in locating an instance of the validator. 
     * @return A parameter validator, or null if there is no validator defined for the specified type.
     */
    public ParameterValidator get(String type, String className) {
        // An explicit class name takes precedence over the type; with both empty the result is
        // null.
        if (StringUtils.isNotEmpty(className)) {
            return getByClass(className);
        } else if (StringUtils.isNotEmpty(type)) {
            return getByType(type);
        }
        return null;
    }
    
    /**
     * Retrieves the parameter validator for a specific parameter type. 
     * @param type Name of the parameter type
     * @return A parameter validator or null if no validator is defined for the specified type.
     */
    public ParameterValidator getByType(String type) {
        // An unknown type maps to a null class name, which loadValidator turns into a null result
        // without logging.
        return getByClass(validatorsProps.get(type));
    }

    /**
     * Retrieves the parameter validator for a specific class. 
     * @param className Name of the parameter validator class
     * @return A parameter validator or null if no validator is defined for the specified type.
     */
    public ParameterValidator getByClass(String className) {
        // Any load failure is logged and reported as null, so callers cannot tell a bad class from
        // an unknown type.
        try {
            return loadValidator(className);
        } catch (Exception e) {
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "getByClass", "Could not load parameter validator", e);
        }
        return null;
    }
    
    private ParameterValidator loadValidator(String className) throws Exception {
        ParameterValidator result = null;
        if (className == null) {
            return null;
        }
        // One instance per class name is reused, so validators must hold no per-call state; the
        // map is not synchronised.
        if (validators!= null && validators.containsKey(className)) {
            result = validators.get(className);
        } else {  // Create a new parameter validator for this class
            try {
                // Only ClassNotFoundException is rewrapped here; other reflection errors or a
                // failed cast propagate to getByClass.
                result = (ParameterValidator)ReflectionHelper.newInstance(className);
                if (validators == null) {
                    validators = new HashMap<String,ParameterValidator>();
                }
                validators.put(className,result);
            } catch(ClassNotFoundException cnf) {
                throw new Exception("Unable to create an instance of the parameter validator: " + className);
            }
        }
        return result;
    }
}
