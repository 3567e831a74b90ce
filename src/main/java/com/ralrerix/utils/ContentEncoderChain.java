/*
 * Passes a string through an ordered list of encoders, each one receiving the previous encoder's
 * output. Encoders are added by name. A nested singleton factory maps each name to a class name,
 * starting from built-in defaults that entries in a properties file can replace or extend. The
 * factory creates one instance per class by reflection and caches it. An unknown name or a failed
 * load yields null rather than an exception.
 */
package com.ralrerix.utils;

import com.ralrerix.utils.cache.PropertiesCache;
import com.ralrerix.utils.log.Level;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 
 * This class implements the CHAIN OF RESPONSIBILITY pattern. The chain maintains a list of
 * ContentEncoder objects in a certain order and passes the user-input through each encoder in turn.
 */
public class ContentEncoderChain {


    /**
     * Encoders run in the order they were added, so adding "HTML" then "JSON" feeds the HTML
     * encoder's output into the JSON encoder.
     */
    private List<ContentEncoder> contentEncoders = new LinkedList<ContentEncoder>();

 
    /**
     * Encode a String using all the content encoders in the chain
     * 
     * @param str The string to encode
     * @return The encoded string
     */
    public String encode(String str) {
        if (str == null) {
            return null;
        }
        
        // Held as a CharSequence because each encoder may return either a String or a
        // StringBuilder, and the next encoder is called through the matching overload.
        CharSequence ret = str; 
        if (contentEncoders != null) {
            for (ContentEncoder encoder : contentEncoders) {
                if (ret instanceof String) {
                    ret = encoder.encode((String) ret);
                }
                else if (ret instanceof StringBuilder) {
                    ret = encoder.encode((StringBuilder) ret);
                }
                else {
                    // Any other CharSequence type is copied into a new StringBuilder so that the
                    // StringBuilder overload can take it.
                    ret = encoder.encode(new StringBuilder(ret));
                }
            }
        }
                
        // With no encoders added, the input comes back unchanged as a String.
        return ret.toString();
    }
    
    /**
     * Add a new ContentEncoder to the end of the chain.
     * 
     * @param encoderName name of the encoder to add
     */
    public void add(String encoderName) {
        // The factory may return null for an unknown or unloadable name, and that null is still
        // appended to the list.
        contentEncoders.add(ContentEncoderFactory.getInstance().get(encoderName));
    }
    
    /**
     * This class is responsible for loading the encoder from the default mapping, optionally
     * overridden by the properties file.
     *
     */
    private static class ContentEncoderFactory {
        private Map<String, ContentEncoder> encoders;
        
        private static final String CLASS_NAME = "com.ralrerix.utils.ContentEncoderChain.ContentEncoderFactory";
        private static final String CONTENT_ENCODERS_PROPS = "ContentEncoders.properties";
        
        private static final String JSON_ENCODER = "JSON";
        private static final String HTML_ENCODER = "HTML";
        private static final String SCRIPT_ENCODER = "SCRIPT";
        /**
         * Filled in the static block below. The singleton's constructor does not read this map, so
         * creating the singleton on the next line before the map exists is harmless.
         */
        private static Map<String, String> contentEncodersProps = null;
        private static ContentEncoderFactory singleton = new ContentEncoderFactory();
        
        static {
            initDefaultImpl();
            // This must run after the defaults are in place, because a file entry with the same
            // key, such as HTML, overwrites the default class name, while new keys add encoders.
            replaceWithPropertyFile();
        }
        private static void initDefaultImpl() {
            contentEncodersProps = new HashMap<String, String>() ;
            contentEncodersProps.put(JSON_ENCODER, "com.ralrerix.utils.JsonEncoder");
            contentEncodersProps.put(HTML_ENCODER, "com.ralrerix.web.app.utils.HTMLEncoder");
            contentEncodersProps.put(SCRIPT_ENCODER, "com.ralrerix.web.app.utils.ScriptVariableJSONEncoder");
        }
        
        private static void replaceWithPropertyFile() {
            Properties contentEncodersPropFile = PropertiesCache.getProperties(CONTENT_ENCODERS_PROPS);       
            
            if (contentEncodersPropFile != null) {
                for (Enumeration<Object> keys = contentEncodersPropFile.keys(); keys.hasMoreElements();) {
                    Object key = keys.nextElement();
                    contentEncodersProps.put((String)key, (String)contentEncodersPropFile.get(key));
                }
            }
        }
        
        public static ContentEncoderFactory getInstance() {
            return singleton;            
        }

        public ContentEncoder get(String encoderName) {
            try {
                return loadContentEncoders(encoderName);
            } catch (Exception e) {
                // Every failure is logged here and turned into null, so callers never see an
                // exception.
                Log.logger.logp(Level.SEVERE, CLASS_NAME, "get", "Could not load content encoder", e);
                return null;
            }
        }
        ContentEncoder loadContentEncoders(String encoderName) throws Exception
        {      
            // A name missing from the mapping returns null without logging.
            String className = contentEncodersProps.get(encoderName);
            if (className == null) {
                return null;
            }
            // The cache is keyed by class name rather than encoder name, so two names mapped to
            // the same class share one instance.
            if (encoders != null && encoders.containsKey(className)) {
                return encoders.get(className);
            }
            
            ContentEncoder  newEncoder;
            
            try 
            {                      
                final Class<?> encoderClass = Class.forName(className);
            
                newEncoder = (ContentEncoder)encoderClass.newInstance();
                        
                if (this.encoders == null) {
                    this.encoders = new HashMap<String, ContentEncoder>();
                }
                
                // The instance is cached only after it has been created successfully, so a failed
                // class is looked up again on the next request.
                this.encoders.put(className, newEncoder);  
            } 
            catch (ClassNotFoundException ex) 
            {
                throw new Exception("Unable to create an instance of the encoder: " + className);
            } catch (InstantiationException e) {
                throw new Exception("Unable to create an instance of the encoder: " + className);
            } catch (IllegalAccessException e) {
                throw new Exception("Unable to create an instance of the encoder: " + className);
            }
            
            return newEncoder;
        }
    }  
}
