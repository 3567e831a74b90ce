package com.ralrerix.web.beans;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.utils.config.ConfigurationFilesCache;
import com.ralrerix.utils.localization.LocaleInfo;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.localization.EnumLocalizationType;
import com.ralrerix.web.objects.localization.WebLocalizationFactory;
import com.ralrerix.web.objects.localization.WebLocalizationManager;

import java.util.Locale;

import org.w3c.dom.Document;

/**
 *
 * <p>     Description: Locale Manager class, which generates Locale information
 *                      by reading a configuration file.                          <br>
 *
 *
 */

public class MessagesManager extends AbstractConfigurationElement {

    /**
     * Constructs the singleton instance of MessagesManager.
     */
    private static class SingletonHelper {
        /**
         * The holder class defers construction until the first getInstance call, and init may
         * later replace this field.
         */
        private static MessagesManager instance = new MessagesManager();
    }

    /**
     * Returns the singleton instance of MessagesManager. <br>        
     *                                                                               
     * By default the singleton is constructed from the classpath; if the init method
     * was called, it is the instance constructed from the provided file path.                     
     *                                                                               
     * @see #init(String)        used to populate the MessageManager with conf file
     */
    public static MessagesManager getInstance() {
        // The instance can change after init runs, so callers should not cache it across a call to
        // init.
        return SingletonHelper.instance;
    }

    private static final String CLASSNAME = "com.ralrerix.web.beans.MessagesManager";

    /**
     * Name of the configuration file: <br>        
     *                                                                               
     * locales.xml.                                                                       
     * @see MessagesManager                                                         
     */
    public static final String LOCALES_XML = "locales.xml";

    /**
     * The first part of the name of the node where this object is found in the configuration tree.
     */
    public static final String NODE_NAME = "locales";

    /**
     * The attribute defining the resource bundle from where the locales-specific messages are obtained.
     */
    protected static final String ATT_RESOURCE_BUNDLE = "resource-bundle";

    /**
     * The attribute defining the version of the locales.xml file.
     */
    protected static final String ATT_VERSION = "version";

    private Locale _defaultLocale;

    private String _defaultLocaleId;
    
    /**
     * The MessagesBundle used as a resource for messages.
     */
    protected static final String DEFAULT_MESSAGES_BUNDLE = "resources.MessagesBundle";

    /**
     * The default locale used to retrieve messages (US English).
     */
    protected static final Locale DEFAULT_LOCALE = Locale.US;

    /**
     * Set by init; kept for reference to the path the current singleton was read from.
     */
    private static String filePath;    

    /**
     * Static flag read by the no-argument constructor; init clears it so the cache-driven
     * construction does not also read locales.xml from the classpath, then sets it back.
     */
    private static boolean constructFromClasspath=true;    

    /**
     * Contructs an instance of MessagesManager, reading locales.xml from the classpath
     * unless the construction is driven by init.
     * @see #init(String)
     */
        
    public MessagesManager() {

        // initialize self
        setNodeName(NODE_NAME);

        // register children lists
        registerElementList("locale", MessageInfoImpl.class);
        // Both lists hold MessageInfoImpl elements; "locale" holds fully supported locales and
        // "supported" holds partially supported ones.
        registerElementList("supported", MessageInfoImpl.class);

        // Defaults are set before any configuration is read, so a missing or unreadable
        // locales.xml still leaves a usable US English default.
        _defaultLocale = MessagesManager.DEFAULT_LOCALE;
        _defaultLocaleId = getLocaleId(MessagesManager.DEFAULT_LOCALE);

        // constructFromClasspath is false only while init builds the instance from a file
        if (constructFromClasspath) {
            initLocalesXMLFromClasspath();
        } 

    }

    /**
     * <p>Constructs an instance of MessagesManager from using values provided and sets 
     * default messages bundle name to MessagesBundle. Sets default LocaleID 
     * based on the JavaLocale information passed. <br> </p>        
     *                                                                               
     * @param javaLocale This will automatically extract LocaleId value for MessageManager.
     *                                                                               
     * @see java.util.Locale                                                       
     * @see MessagesManager#MessagesManager(java.lang.String, java.util.Locale)                                                         
     */
    public MessagesManager(Locale javaLocale) {
        // The locale ID is the LCID of the Java locale in decimal text, so Locale.US gives "1033".
        this(String.valueOf(LocaleInfo.convertJavaLocaleToLCID(javaLocale)), javaLocale);
    }

    /**
     * constructs an instance of MessagesManager from using values provided and sets 
     * default messages bundle name to MessagesBundle. <br>
     *           
     * @param localeId
     * @param javaLocale
     * @see java.util.Locale                                                       
     * @see MessagesManager#MessagesManager(java.lang.String, java.lang.String, java.util.Locale)                                                         
     */
    private MessagesManager(String localeId, Locale javaLocale) {
        this(DEFAULT_MESSAGES_BUNDLE, localeId, javaLocale);
    }

    /**
     * Contructs an instance of MessagesManager by passed DOM Document object.
     */
    public MessagesManager(Document dom) {
        // Runs the no-argument constructor first, so the classpath locales.xml is read before the
        // given document is applied over it.
        this();
        // initialize self
        if (dom != null) {
            initFromXML(dom.getDocumentElement());
        }
    }

    /**
     * Contructs an instance of MessagesManager having the specified messages bundle 
     * with specified localeId and javaLocale object.
     */
    private MessagesManager(String messagesBundle, String localeId, Locale javaLocale) {
        // The no-argument constructor reads locales.xml, which can set the bundle attribute;
        // setting it afterwards lets the given bundle name win.
        this();
        _defaultLocale = javaLocale;
        _defaultLocaleId = localeId;
        setBundleName(messagesBundle);
    }

    /**
     * Initialize default attributes of MessageManger objects constructed by parameterless constructor.
     * ATT_RESOURSE_BUNDLE is set to DEFAULT_MESSAGES_BUNDLE
     */
    protected void initDefaultAttributes() {
        setBundleName(DEFAULT_MESSAGES_BUNDLE);
    }

    /**
     * returns  Messages Object for java locale provided.<br>
     *  
     * @param javaLocale corresponding Messages Object to be returned.  
     * @see #getMessages(String, Locale)                                                 
     *               
     */

    public Messages getMessages(Locale javaLocale) {        
        Messages ret = null;        
        
        try {
            if (Log.logger.isLoggable(Level.FINEST)) {
                Log.logger.entering(CLASSNAME, "getMessages",
                                new Object[] {
                                        javaLocale
                                        });
            }
            
            // The locale ID is derived from the Java locale, so the pair passed on always agrees.
            ret = getMessages(getLocaleId(javaLocale), javaLocale);
            
        } finally {
            if (Log.logger.isLoggable(Level.FINEST)) {
                Log.logger.exiting(CLASSNAME, "getMessages", ret);
            }
        }
        
        return ret;
    }

    /**<p> returns  Messages Object for java local provided.</p> <br> 
     * @param localeId  locale ID for Messages to be returned.
     * @param javaLocale locale for Messages Object to be returned.
     * @see #getMessages(java.util.Locale)
     * @see com.ralrerix.utils.localization.LocaleInfo
     *                                                                     
     */
    private Messages getMessages(String localeId, Locale javaLocale) {
        
        MessagesImpl ret = null;
        
        try {
            if (Log.logger.isLoggable(Level.FINEST)) {
                Log.logger.entering(CLASSNAME, "getMessages",
                                new Object[] {
                                        javaLocale
                                        });
            }
            
            // A new MessagesImpl is built on every call, using the bundle name current at that
            // moment.
            ret = new MessagesImpl(getBundleName(), localeId, javaLocale);
            ret.setMessagesManager(this);
        } finally {
            if (Log.logger.isLoggable(Level.FINEST)) {
                Log.logger.exiting(CLASSNAME, "getMessages", ret);
            }
        }
        return ret;
    }

    /**
     * Returns Messages Object for specified locale ID.   <br>      
     * <p>If locale is not matched with any defined locale, MessagesObject is returned with default locale.</p>
     */  
    public Messages getMessages(String localeId) {
        
        Messages retMessages = null;

        Locale locale = null;
        
        if (localeId != null) {
            // An "H:" prefixed ID is turned into an LCID first; any other ID passes through
            // unchanged.
            String language = getBrowserLocale(localeId);
            
            if (language != null) {
                MessageInfo info = getMessageInfo(language);
                // Configured language and country both have to be present; otherwise the ID is
                // tried as a numeric LCID.
                if (info != null && info.getLanguage() != null && info.getCountry() != null)
                        retMessages = getMessages(language, new Locale(info.getLanguage(), info.getCountry()));
                else {
                    try {
                        // A non-numeric ID throws NumberFormatException and an unknown LCID may
                        // throw IllegalArgumentException; both leave retMessages null.
                        locale = (LocaleInfo.getInstance(Integer.parseInt(language))).getLocale();
                        
                        if (locale != null) {
                            retMessages = getMessages(locale);
                        }
                    } catch (NumberFormatException nfe) {
                        // falls back to the default messages below
                    } catch (IllegalArgumentException iae) {
                        // falls back to the default messages below
                    }
                }
            } 
        }
        
        // A null, unmatched or unparsable ID falls back to the default locale, so this method
        // never returns null from here.
        if (retMessages == null) {
            retMessages = getMessages();
        }
        
        return retMessages;
      }

    /**
     * Returns returns  Messages Object for default java local.   <br>      
     */
    public Messages getMessages() {
        Messages retMessages = null;

        retMessages = getMessages (_defaultLocaleId, _defaultLocale);

        if (Log.logger.isLoggable(Level.FINEST)) {
            Log.logger.logp(Level.FINEST, CLASSNAME, "getMessages", "Property value", retMessages);
        }
        return retMessages;

    
    }

    /**
     * returns the Bundle Name
     */  
    public String getBundleName() {
        return getStrAttribute(ATT_RESOURCE_BUNDLE);
    }

    /**
     * Sets the Bundle Name From the Parameter Passed.
     * @param bundleName Bundle Name to be Set 
     */
    public void setBundleName(String bundleName) {
        setStrAttribute(ATT_RESOURCE_BUNDLE, bundleName);
    }

    /**
     * returns list of supported locales by this MessagesManager and AP fully support
     * all the features for these locales. <br>
     *
     * @see MessageInfoImpl
     *                                                                                                       
     */

    public HashList getMessageInfo() {
        return getList("locale").getElements();
    }

    /**
     * Returns MessageInfo for requested localeId.
     * this method just gets the properties of some localeId/java Local mapping.
     */
    
    public MessageInfo getMessageInfo(String localeId) {
        // The element key is the locale ID, so this looks up the configured entry for that ID, or
        // returns null if none.
        return (MessageInfo) getElement(localeId);
    }

    public com.ralrerix.utils.config.AbstractConfigurationElement.FilteredList getMessageInfoList() {
        return getList("locale");
    }

    public com.ralrerix.utils.config.AbstractConfigurationElement.FilteredList getPartiallySupportedMessageInfoList() {
        return getList("supported");
    }

    public String getBrowserLocale(String localeId) {
        
        String brlocale = localeId;
        
        // "H:" prefix carries an Accept-Language header value
        if (localeId.indexOf("H:") == 0) {
            // The two characters of the prefix are dropped before the Accept-Language value is
            // parsed.
            Locale javaLocale[] = LocaleInfo.parseAcceptLanguage(localeId.substring(2));
            
            WebLocalizationManager manager = WebLocalizationFactory.getInstance().createManager(null);
            
            Locale[] supportedLocales = null;
            try {
                // On failure supportedLocales stays null and is passed on to the best-match search
                // as it is.
                supportedLocales = manager.getAvailableLocales(64).get(EnumLocalizationType.WEB_SUPPORTED);
            } catch (WebObjectsException e) {
                supportedLocales = null;
            }
            
            Locale bestSupportedLocale = LocaleInfo.findBestSupportedLocale(javaLocale, supportedLocales);
            if (bestSupportedLocale != null) {
                brlocale = String.valueOf(LocaleInfo.convertJavaLocaleToLCID(bestSupportedLocale));
            } else {
                // With no supported match, the US English LCID is used.
                brlocale = "1033";
            }
        }
        return brlocale;
    }

    /**
     * Returns localeId for requested java locale.
     */
    public static String getLocaleId (Locale javaLocale) {
        return String.valueOf(LocaleInfo.convertJavaLocaleToLCID(javaLocale));
    }

    protected String getKeyAttribute() {
        // Returns null, so elements of this type have no key attribute.
        return null;
    }
    

    /**
     * Reads the configuration elements froma XML file given as resource.
     * File Name locales.xml, searched in the classpath.
     */ 
    private void initLocalesXMLFromClasspath() {
        //Reads the configuration elements from a xml file on the classpath
        try {
            // A ConfigException is swallowed here, so a missing locales.xml leaves the built-in
            // defaults in place.
            initFromResource(LOCALES_XML);
        } catch (ConfigException ce) {
        }
    }

    /**
     * Reads the configuration elements froma XML file which which path is given as input parameter.
     * <p> If no file path is given, the configuration is read as resource (using initLocalesXMLFromClasspath)
     * </p>
     * 
     */ 
    public void load(String filePath) throws ConfigException {
        //Reads configuration from the given file name
        if (StringUtils.isNotEmpty(filePath)){
            // Only a non-empty path is loaded as a file; null or "" reads locales.xml from the
            // classpath.
            super.load(filePath);
        }
        // If file name is not given , goes for default, reads resource named locales.xml
        else
            initLocalesXMLFromClasspath();

    }

    /**
     * Calls LocalInfo.init with this Object.
     */ 
    public void applyCustomizations() throws ConfigException {
        super.applyCustomizations();
        // LocaleInfo is initialized from this manager after the base customizations are applied,
        // so it sees the customized locale lists.
        LocaleInfo.init(this);
    }

    /** 
     * Replaces the singleton instance with one constructed from the file specifed by path (as input parameter) <br>  
     * 
     * @param  filePath name of the xml file; locales.xml if empty.
     */
    
    public static void init(String filePath) {
        try{
            if (StringUtils.isEmpty(filePath)) {
                filePath = LOCALES_XML;
            }
            MessagesManager.filePath = filePath;
            // Must be cleared before the cache constructs the instance, or the constructor would
            // also read the classpath file.
            constructFromClasspath = false;
            SingletonHelper.instance = (MessagesManager) ConfigurationFilesCache
            .getConfiguration(filePath, MessagesManager.class);

        } catch(CacheException ce) {
        } finally {
            // Reset whether or not the load succeeded, so later no-argument constructions read
            // the classpath file.
            constructFromClasspath = true;
        }
    }
}
