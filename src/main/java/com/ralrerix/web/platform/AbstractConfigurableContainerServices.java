/*
 * Provides a servlet-container base class that resolves init parameters from one of two XML
 * configuration files and creates URI, hidden-input and namespace-encoder helpers from classes
 * named in an optional resource bundle. initGlobalObjects must run first. Under a shared lock it
 * initializes the file loader once and then reads the bundle, which fills static state that every
 * instance shares: which XML file to read, namespace keys, cookie capacity and encrypted parameter
 * names. Cookies are wrapped so that, when a namespace is active, one native cookie holds a list
 * of values keyed by namespace value. Values are encrypted and decrypted with a key generated
 * randomly when the class is initialized. Subclasses supply the controller name, the cookie lookup
 * and the form and query strings.
 */
package com.ralrerix.web.platform;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.LRUHashList;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.WebURLDecoder;
import com.ralrerix.utils.WebURLEncoder;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.ResourceBundleCache;
import com.ralrerix.utils.config.ConfigurationFilesCache;
import com.ralrerix.utils.crypto.CryptoHTML;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.preferences.PreferencesMgr;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Implements higher level servlet interfaces as well as XML configuration support.
 * The application parameters are read from /WEB-INF/ralrerix.xml when that
 * file exists, otherwise from /WEB-INF/web.xml.
 *
 * @see ApplicationParameters
 */
public abstract class AbstractConfigurableContainerServices
	implements ContainerServices
{
	/**
	 * Class name passed to the logger as the source class of log records.
	 */
	private static final String CLASSNAME = "com.ralrerix.web.platform.AbstractConfigurableContainerServices";

	/**
	 * Fallback implementation used when the bundle entry for the URI builder is missing, empty or
	 * names a class that cannot be loaded.
	 */
	private static final String defaultURIBuilderFQCN =
		"com.ralrerix.web.platform.DefaultURIBuilderImpl";
	private static final String defaultHiddenInputBuilderFQCN =
		"com.ralrerix.web.platform.DefaultHiddenInputBuilderImpl";
	private static final String defaultNamespaceEncoderFQCN =
    "com.ralrerix.web.platform.EmptyNamespaceEncoderImpl";
	/**
	 * Base name of the optional bundle read by initFromPropertiesFile; LoadableClass also quotes
	 * it in its log messages.
	 */
	private static final String bundleName = "ContainerServices";
	private static final String entryURIBuilder = "uriBuilder.class";
	private static final String entryHiddenInputBuilder = "hiddenInputBuilder.class";
  private static final String entryNamespaceEncoder = "namespaceEncoder.class";

	/**
	 * Shared static loaders, each pairing a fallback class with its bundle entry; load() fixes the
	 * class once during initialization.
	 */
	private static final LoadableClass uriBuilderClass  =
		new LoadableClass(defaultURIBuilderFQCN, entryURIBuilder);
	private static final LoadableClass hiddenInputBuilderClass =
		new LoadableClass(defaultHiddenInputBuilderFQCN, entryHiddenInputBuilder);
  private static final LoadableClass namespaceEncoderClass =
    new LoadableClass(defaultNamespaceEncoderFQCN, entryNamespaceEncoder);

  /**
   * Bundle entry whose value becomes the key of the cookie and session namespaces; "-1" is used
   * when it is absent or empty.
   */
  private static final String NAMESPACE_KEY = "namespaceKey";
  private static final String USE_NAMESPACE_IN_SESSION = "useNamespaceInSession";
  private static final String USE_NAMESPACE_IN_COOKIES = "useNamespaceInCookies";
  private static final String COOKIE_NAMESPACE_CAPACITY = "namespaceCapacityInCookies";
  private static final String CONFIG_PREPEND_SLASH_TO_RESOURCE = "prependSlashToResource";
  private static final String ENCRYPTED_REQUEST_NAMES = "encryptedRequestNames";
  /**
   * Lower-cased parameter names from the bundle that both encryption checks treat as encrypted;
   * filled during initialization and never cleared here.
   */
  private static Set<String> _encryptedNameSet = new HashSet<String>();
  private static Random random = new SecureRandom();
  /**
   * Static initializers run in textual order, so random is already set when getEncryptionKey runs;
   * the 16 key bytes exist only in memory.
   */
  private static final byte[] ENCRYPTION_KEY= getEncryptionKey();
  /**
   * Marks native cookie names that carry namespaced values; see getNativeName and getRealName.
   */
  private static final String NAMESPACE_PREFIX = "mstrNS_";
  private static ContainerServicesNamespace _cookieNamespace = new ContainerServicesNamespace();
  private static ContainerServicesNamespace _sessionNamespace = new ContainerServicesNamespace();
  /**
   * Capacity of the value list in each namespaced cookie; stays 15 unless the bundle gives a
   * parseable integer.
   */
  private static int _cookieNamespaceCapacity = 15;
  /**
   * Returned by getSessionNamespaceCapacity; this class never changes it from 100.
   */
  private static int _sessionNamespaceCapacity = 100;	
	
	/**
	 * Per-instance cache filled lazily by getApplicationParameters.
	 */
	private ApplicationParameters _appParameters;

	/**
	 * Only setPrependSlashToResourcePreference sets this, and this class never resets it to false.
	 */
	protected static boolean _prependSlashToResource = false;

  public static final String WEB_XML_PATH = "/WEB-INF/web.xml";
	public static final String APPLICATION_PARAMETERS_XML_PATH = "/WEB-INF/ralrerix.xml";

	/**
	 * Records whether the application XML existed at initialization; getApplicationParameters uses
	 * it to choose which file to read.
	 */
	private static boolean _useMicrostratetXML;

	/**
	 * Lock that makes FileLoader initialization happen once across instances.
	 */
	private static Object _mutex = new Object();

	/**
	 * Reads the optional bundle into static state. A missing bundle leaves every default in place,
	 * but the helper classes are still loaded. Runs after the loader has been initialized in
	 * initGlobalObjects.
	 */
	protected static void initFromPropertiesFile()
    {
        boolean bundleLoaded = false;

        try {
            // Checked before the bundle is read, so the choice of XML file is recorded even when
            // the bundle is missing.
            _useMicrostratetXML = FileLoader.getInstance().exists(
                    APPLICATION_PARAMETERS_XML_PATH);

            ResourceBundle bundle = ResourceBundleCache.getBundle(bundleName,
                    Locale.getDefault());
            // Set right after the bundle is found; entry-level failures below are caught locally
            // and do not clear it.
            bundleLoaded = true;
            uriBuilderClass.setDesiredClassName(bundle);
            hiddenInputBuilderClass.setDesiredClassName(bundle);
            namespaceEncoderClass.setDesiredClassName(bundle);
            // One key serves both namespaces. For example, namespaceKey=ns with only
            // useNamespaceInCookies=true gives the cookie namespace key "ns" and leaves the
            // session namespace untouched.
            String namespaceKey = getStringPropertyValue(bundle, NAMESPACE_KEY, "-1");
            if (getBooleanPropertyValue(bundle, USE_NAMESPACE_IN_COOKIES, false)) {
                _cookieNamespace.setKey(namespaceKey);
            }
            if (getBooleanPropertyValue(bundle, USE_NAMESPACE_IN_SESSION, false)) {
                _sessionNamespace.setKey(namespaceKey);
            }
            try {
                // A missing entry or a non-numeric value such as "abc" leaves the capacity at 15.
                _cookieNamespaceCapacity = Integer.parseInt(bundle.getString(COOKIE_NAMESPACE_CAPACITY));
            } catch (Exception e) {
                // ignore it
            }
            String encNameList = getStringPropertyValue(bundle, ENCRYPTED_REQUEST_NAMES, null);
            if (StringUtils.isNotEmpty(encNameList)) {
                // StringTokenizer skips empty tokens, so " Server,,PORT " yields {"server",
                // "port"} after trimming and lower-casing.
                StringTokenizer tokenizer = new StringTokenizer(encNameList, ",");
                int tokenCount = tokenizer.countTokens();
                for (int i = 0; i < tokenCount; i++) {
                    _encryptedNameSet.add(tokenizer.nextToken().trim().toLowerCase(Locale.US));
                }
            }
        } catch (MissingResourceException missingResource) {
            // the bundle is optional; the default classes are loaded below
        }

        // Runs whether or not the bundle was found; with no desired name, each loader falls back
        // to its default class.
        uriBuilderClass.load();
        hiddenInputBuilderClass.load();
        namespaceEncoderClass.load();

        // Logs the chosen classes only when a bundle existed to choose them.
        if (bundleLoaded && Log.logger.isLoggable(Level.CONFIG)) {
            uriBuilderClass.logConfig();
            hiddenInputBuilderClass.logConfig();
            namespaceEncoderClass.logConfig();
        }
    }

  /**
   * A missing or empty entry gives the default. Other text goes through Boolean.valueOf, so "TRUE"
   * yields true and "yes" yields false.
   */
  private static boolean getBooleanPropertyValue(ResourceBundle bundle, String bundleEntry, boolean defaultValue)
  {
     boolean result = defaultValue;
     try {
         String booleanProperty = bundle.getString(bundleEntry);
         if (StringUtils.isNotEmpty(booleanProperty)) {
            result = Boolean.valueOf(booleanProperty);
          }
     } catch(MissingResourceException e){}
     return result;
  }

  /**
   * Returns the default for a missing or empty entry, so an empty value never overrides it.
   */
  private static String getStringPropertyValue(ResourceBundle bundle, String bundleEntry, String defaultValue)
  {
      String result = defaultValue;
      try {
          String stringProperty = bundle.getString(bundleEntry);
          if (StringUtils.isNotEmpty(stringProperty)) {
              result = stringProperty;
          }
      } catch(MissingResourceException e){
          // do nothing     
      }
      return result;
  }

  /**
   * Names come from the parameter set of this controller only.
   */
  public Enumeration getInitParameterNames()
	{
		return getApplicationParameters().getParameterNames(getControllerName());
	}

	public String getInitParameter(String name)
	{
		return getControllerParameter(name, getControllerName());
	}

	/**
	 * Looks the name up in the parameters of the given controller rather than the current one.
	 */
	public String getControllerParameter(String name, String controllerName)
	{
		return getApplicationParameters().getParameter(name, controllerName);
	}

	/**
	 * Loads on the first call per instance. On CacheException it logs a warning and keeps an empty
	 * ApplicationParameters, so later calls do not retry the load.
	 */
	public ApplicationParameters getApplicationParameters()
	{
		if (_appParameters == null) {
			try {
				if (_useMicrostratetXML) {
					_appParameters = (ApplicationParameters)
			          ConfigurationFilesCache.getConfiguration(APPLICATION_PARAMETERS_XML_PATH, ApplicationParameters.class);
				} else {
					_appParameters = (ApplicationParameters)
          		ConfigurationFilesCache.getConfiguration(WEB_XML_PATH, ApplicationParameters.class);
				}
       	// Read only after a successful load; the fallback path leaves the flag unchanged.
       	setPrependSlashToResourcePreference(_appParameters.getParameter(CONFIG_PREPEND_SLASH_TO_RESOURCE, null));
 		  } catch (CacheException ce) {
				Log.logger.logp(Level.WARNING, CLASSNAME, "getApplicationParameters", "EXCEPTION", ce);
				_appParameters = new ApplicationParameters();
			}
		}
		return _appParameters;
	}

	private static void setPrependSlashToResourcePreference(String preference)
  {
      // Only "1" or "true", in any case, turn the flag on; null and other values leave it as it
      // was.
      if ("1".equalsIgnoreCase(preference) || "true".equalsIgnoreCase(preference))
        _prependSlashToResource = true;
  }

	/**
	 * Selects which controller's parameters getInitParameter and getInitParameterNames read.
	 */
	protected abstract String getControllerName();

	
	/*
	 * (non-Javadoc)
	 * @see com.ralrerix.web.platform.ContainerServices#initGlobalObjects()
	 */	
	public void initGlobalObjects()
	{
		// Only the first caller, when the loader has no context yet, initializes it and reads the
		// bundle. The cast requires the subclass to also implement ContainerServicesContext.
		synchronized (_mutex) {
			FileLoader loader = FileLoader.getInstance();
			if (loader.getContainerServicesContext() == null) {
				loader.init((ContainerServicesContext) this);
				initFromPropertiesFile();
			}
	   }
	   // Runs on every call, outside the lock.
	   FileLoader.getInstance().getRealPath("/WEB-INF/xml/");
	}

  protected static boolean isNamespacedName(String originalName)
  {
      // Matches the prefix anywhere in the name, not only at its start.
      return originalName.indexOf(NAMESPACE_PREFIX) != -1;
  }

  /**
   * Strips the prefix length from the front, so "mstrNS_user" becomes "user"; names without the
   * prefix are returned as given.
   */
  protected static String getRealName(String originalName)
  {
      String posName = originalName;
      if (isNamespacedName(posName)) {
          posName = originalName.substring(NAMESPACE_PREFIX.length());
      }
      return posName;
  }

	/**
	 * Returns a new builder on each call, initialized with this instance. Throws
	 * IllegalStateException when no class was loaded or it cannot be instantiated.
	 */
	public ParameterBuilder newURIParameterBuilder()
	{
		ParameterBuilder pb = (ParameterBuilder) uriBuilderClass.newInstance();
		pb.init(this);
		return pb;
	}

	public ParameterBuilder newHiddenInputParameterBuilder()
	{
		ParameterBuilder pb = (ParameterBuilder) hiddenInputBuilderClass.newInstance();
		pb.init(this);
		return pb;
	}

  public NamespaceEncoder newNamespaceEncoder()
  {
      NamespaceEncoder nsEncoder = (NamespaceEncoder) namespaceEncoderClass.newInstance();
      nsEncoder.init(this);
      return nsEncoder;
  }

  /**
   * Returns false for a null namespace as well as for one that is turned off.
   */
  protected static boolean useNamespace(ContainerServicesNamespace namespace)
  {
      return namespace != null && namespace.useNamespace();
  }

  protected static ContainerServicesNamespace getCookieNamespace()
  {
      return _cookieNamespace;
  }

  protected int getCookieNamespaceCapacity()
  {
      return _cookieNamespaceCapacity;
  }

  protected int getSessionNamespaceCapacity()
  {
      return _sessionNamespaceCapacity;
  }

  protected ContainerServicesNamespace getSessionNamespace()
  {
      return _sessionNamespace;
  }

  /**
   * Resolution order is the namespace's own value, then the request string under the namespace
   * key, then its default. For example, an empty value with the request holding ns=tab2 gives
   * "tab2".
   */
  protected String getNamespaceValue(ContainerServicesNamespace namespace)
  {
      String value = namespace.getValue();
      if (StringUtils.isEmpty(value)) {
          ContainerStringCollection fals = getFormAndQueryStrings();
          value = fals.getStringValue(namespace.getKey());
          if (StringUtils.isEmpty(value)) {
              // user didn't provide a namespace value, so falling back to the default value
              value = namespace.getDefaultValue();
          }
      }
      return value;
  }

  /**
   * Called once during static initialization to produce the key used by encrypt and decrypt.
   */
  private static byte[] getEncryptionKey() {
      byte[] key = new byte[16];
      random.nextBytes(key);
      return key;
  }

  /**
   * The configured list is checked first, ignoring case. Otherwise server, project, port and lb
   * are encrypted unless the system default preference includeSessionUrl is "1". For example, PORT
   * with includeSessionUrl "0" gives true. Any exception while reading the preference leaves the
   * result false.
   */
  public boolean isEncryptedParameter(String parameterName)
  {
      if (parameterName == null) {
          return false;
      }
      boolean isEncrypted = _encryptedNameSet.contains(parameterName.toLowerCase(Locale.US));
      if (!isEncrypted && ("server".equalsIgnoreCase(parameterName) || "project".equalsIgnoreCase(parameterName) ||
              "port".equalsIgnoreCase(parameterName) || "lb".equalsIgnoreCase(parameterName))) {
          try {
              // connection parameters are encrypted unless session information is included in URLs
              isEncrypted = !"1".equals(PreferencesMgr.getInstance().getSysDefaultPreferences().getValue("includeSessionUrl"));
          } catch (Exception e) {
          }
      }
      return isEncrypted;
  }

  /**
   * Like isEncryptedParameter but without lb. For the three connection names, the result depends
   * on the request value encryptedByRedir being exactly "true", so "TRUE" gives false. Any
   * exception leaves the result false.
   */
  public boolean isEncryptedByRedirect(String parameterName)
  {
      if (parameterName == null) {
          return false;
      }
      boolean isEncrypted = _encryptedNameSet.contains(parameterName.toLowerCase(Locale.US));
      if (!isEncrypted && ("server".equalsIgnoreCase(parameterName) || "project".equalsIgnoreCase(parameterName) ||
              "port".equalsIgnoreCase(parameterName))) {
          try {
              String encryptedByRedir = getFormAndQueryStrings().getStringValue("encryptedByRedir");
              isEncrypted = encryptedByRedir != null && "true".equals(encryptedByRedir);
          } catch (Exception e) {
          }
      }
      return isEncrypted;
  }

  /**
   * On MSTRUncheckedException it logs a warning and returns the input unchanged.
   */
  public String encrypt(String valueToEncrypt)
  {
      String encryptedValue = valueToEncrypt;
      try {
          encryptedValue = CryptoHTML.getInstance().encrypt(ENCRYPTION_KEY, valueToEncrypt);
      } catch (MSTRUncheckedException e) {
          Log.logger.logp(Level.WARNING, CLASSNAME, "encrypt", e.getMessage(), e);
      }
      return encryptedValue;
  }

  /**
   * Needs the same in-memory key that encrypt used. On MSTRUncheckedException it logs a warning
   * and returns the input unchanged.
   */
  public String decrypt(String valueToDecrypt)
  {
      String decryptedValue = valueToDecrypt;
      try {
          decryptedValue = CryptoHTML.getInstance().decrypt(ENCRYPTION_KEY, valueToDecrypt);
      } catch (MSTRUncheckedException e) {
          Log.logger.logp(Level.WARNING, CLASSNAME, "decrypt", e.getMessage(), e);
      }
      return decryptedValue;
  }

  /**
   * Uses the class-wide cookie namespace.
   */
  public GenericCookie newCookie(String name, String value)
  {
      return newCookie(name, value, getCookieNamespace());
  }

  /**
   * With an active namespace, the wrapper starts from an empty loaded value, and setValue then
   * stores the value under the current namespace value. Otherwise a plain cookie holds the value
   * directly.
   */
  public GenericCookie newCookie(String name, String value,ContainerServicesNamespace namespace)
  {
      GenericCookie cookie = null;
      if(Log.logger.isLoggable(Level.FINE)) {
          Log.logger.entering(CLASSNAME, "newCookie", new Object [] { name, value, namespace });
      }
      if (useNamespace(namespace)) {
          cookie = new CookieWrapper(name, "", namespace);
          cookie.setValue(value);
      } else {
          cookie = new CookieWrapper(name, value, null);
      }
      if(Log.logger.isLoggable(Level.FINE)) {
          Log.logger.exiting(CLASSNAME, "newCookie",cookie);
      }
      return cookie;
  }

  public GenericCookie getCookie(String name)
  {
      return getCookie(name, getCookieNamespace());
  }

  /**
   * Looks the cookie up by name in the list the subclass returns for the namespace; the result is
   * null when the name is absent.
   */
  public GenericCookie getCookie(String name, ContainerServicesNamespace namespace)
  {
      if(Log.logger.isLoggable(Level.FINE)) {
          Log.logger.entering(CLASSNAME, "getCookie", name);
      }
      GenericCookie cookie = (GenericCookie)getCookies(namespace).get(name);
      if(Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASSNAME, "getCookie",cookie);
      }
      return cookie;
  }

  /**
   * Subclasses return the request cookies for the namespace as a list keyed by cookie name.
   */
  protected abstract HashList getCookies(ContainerServicesNamespace namespace);

  protected String getNamespacePrefix()
  {
      return NAMESPACE_PREFIX;
  }
  
	/**
	 * Works in two modes: a plain name and value, or, with an active namespace, one native cookie
	 * whose value encodes an LRUHashList from namespace value to cookie value.
	 */
	protected class CookieWrapper implements GenericCookie
	{
	    private static final String INNER_CLASS_NAME=AbstractConfigurableContainerServices.CLASSNAME+
	                                                 "$CookieWrapper";
	    private ContainerServicesNamespace _namespace = null;    
	    /**
	     * Used only in namespaced mode; its capacity comes from getCookieNamespaceCapacity.
	     */
	    private LRUHashList _cookieValues;
	    private String _name;
	    private String _value;
	    private String _path;
     
	    /**
	     * Stays -1 unless setMaxAge changes it.
	     */
	    private int _maxAge = -1;
   
   	private boolean _isSecure = false;

	    private boolean _isHttpOnly = false;

	    /**
	     * In namespaced mode the native value is URL-decoded as UTF-8 and loaded into the list. If
	     * decoding fails, the list stays empty but the namespace is still set.
	     */
	    public CookieWrapper(String name, String value, ContainerServicesNamespace namespace)
       {
            if (namespace != null && namespace.useNamespace()) {
                _name = name;
                _cookieValues = new LRUHashList(getCookieNamespaceCapacity());
                try {
                    _cookieValues.load(WebURLDecoder.decode(value, "UTF-8"));
                } catch (UnsupportedEncodingException uee) {
                    Log.logger.logp(Level.SEVERE, INNER_CLASS_NAME, "<init>", "Cannot use UTF-8 encoding to decode cookie value ", uee);
                }
                _namespace = namespace;
            } else {
                _name = name;
                _value = value;
            }       
       }

	    public void setMaxAge(int maxAge)
	    {
	        _maxAge = maxAge;
	    }

	    public String getName()
	    {
	        return _name;
	    }

	    /**
	     * In namespaced mode the lookup uses the current namespace value, so one cookie returns
	     * different values under different namespaces.
	     */
	    public String getValue()
	    {
	        String posValue = null;
	        if (_namespace != null && _namespace.useNamespace()) {
	            posValue = (String)_cookieValues.get(getNamespaceValue(_namespace));
	        } else {
	            posValue = _value;
	        }
	        return posValue;
	    }

	    /**
	     * In namespaced mode the value is stored under the current namespace value and other
	     * namespaces' entries are kept.
	     */
	    public void setValue(String value)
	    {
	        if (_namespace != null && _namespace.useNamespace()) {
	            _cookieValues.put(getNamespaceValue(_namespace), value);
	        } else {
	            _value = value;
	        }
	    }

	    public void setPath(String path)
	    {
	        _path = path;
	    }

	    public String getPath()
	    {
	        return _path;
	    }

	    public int getMaxAge()
	    {
	        return _maxAge;
	    }

	    /**
	     * Adds the prefix in namespaced mode, so "user" becomes "mstrNS_user", which getRealName
	     * strips back to "user".
	     */
	    public String getNativeName()
	    {
	        if (useNamespace(_namespace)) {
	            return NAMESPACE_PREFIX + _name;
	        }
	        return _name;
	    }

	    /**
	     * In namespaced mode the list's toString form is URL-encoded as UTF-8; the constructor
	     * reverses the encoding before loading. If encoding fails, the result is null.
	     */
	    public String getNativeValue()
	    {
	        String nativeValue = null;
	        if (useNamespace(_namespace)) {
	            try {
	                nativeValue = WebURLEncoder.encode(_cookieValues.toString(), "UTF-8");
	            } catch (UnsupportedEncodingException uee) {
	                Log.logger.logp(Level.SEVERE, INNER_CLASS_NAME, "getNativeValue", "Cannot use UTF-8 encoding to encode cookie value ", uee);
	            }
	        } else {
	            nativeValue = _value;
	        }
	        return nativeValue;
	    }
	    
	    public void setSecure(boolean isSecure)
	    {
	        _isSecure = isSecure; 
	    }

	    public boolean isSecure()
	    {
	        return _isSecure;
	    }

	    public void setHttpOnly(boolean isHttpOnly)
	    {
	        _isHttpOnly = isHttpOnly;
	    }
	    
       public boolean isHttpOnly()
	    {
	        return _isHttpOnly;
	    }

	}   
       
       /**
        * Read-only name and value access over a HashList that the subclass supplies.
        */
       protected abstract class AbstractContainerStringCollection implements ContainerStringCollection  
       {
           
           protected abstract HashList getStringCollection();
           
           /**
            * Reports 1 when the name is present and 0 otherwise.
            */
           public int getStringValueCount(String name)
           {
               // there can be only one value per key
               if (getStringCollection().containsKey(name)) {
                   return 1;
               }
               return 0;
           }

           public String getStringValue(String name)
           {
               return getStringValue(name, 0);
           }

           /**
            * Every index reads the single value under the name; values that are not strings, and
            * absent names, give null.
            */
           public String getStringValue(String name, int valueIndex)
           {
               String posValue = null;
               Object strObj = getStringCollection().get(name);
               if (strObj != null && strObj instanceof String) {
                   posValue = (String)strObj;
               }
               return posValue;
           }

           /**
            * Names follow the key order of the backing list.
            */
           public String getName(int nameIndex)
           {
               return (String)getStringCollection().getKey(nameIndex);
           }

           public int getNameCount()
           {
               return getStringCollection().getKeyList().size();
           }

           /**
            * Returns the stored object whatever its type, unlike getStringValue.
            */
           public Object getValue(String name)
           {
               Object value = getStringCollection().get(name);
               return value;
           }

       }
    
	/**
	 * Resolves an implementation class from a bundle entry, falling back to a built-in class name.
	 */
	static class LoadableClass {
		private static final String CLASSNAME = AbstractConfigurableContainerServices.CLASSNAME + "$LoadableClass";

	private String desiredClassName = null;
	private String backupClassName = null;
	private java.lang.Class actualClass = null;
	private String bundleEntryName = null;

	/**
	 * Rejects a null or empty fallback at construction, so load always has a class name to try.
	 */
	LoadableClass(String backupClass, String bundleEntry) {
		if (backupClass != null && !backupClass.equals("")) {
		backupClassName = backupClass;
		bundleEntryName = bundleEntry;
		} else {
		throw new IllegalArgumentException("Null or empty backup class name");
	}
    }

	/**
	 * A missing entry is logged at INFO and leaves the desired name as it was.
	 */
	public void setDesiredClassName(ResourceBundle prop) {
		if (bundleEntryName != null && !bundleEntryName.equals("")) {
				try {
		desiredClassName = prop.getString(bundleEntryName);
		} catch (MissingResourceException mre) {
		Log.logger.logp(Level.INFO, CLASSNAME, "setDesiredClassName", "Missing entry '" + bundleEntryName + "' in bundle: " + bundleName);
		}
		}
	}

	/**
	 * Tries the desired name, or the fallback when none is set. If a distinct desired class fails,
	 * it logs a warning and tries the fallback. If that fails too, actualClass stays null.
	 */
	public void load() {
		if (desiredClassName == null || desiredClassName.equals("")) {
		desiredClassName = backupClassName;
		}

	try {
		actualClass = ReflectionHelper.classForName(desiredClassName);
	} catch (java.lang.ClassNotFoundException eBackup) {
		if (desiredClassName.equals(backupClassName)) {
		Log.logger.logp(Level.SEVERE, CLASSNAME, "load", "Unable to load class: " + backupClassName);
		} else {
		Log.logger.logp(Level.WARNING, CLASSNAME, "load", "Unable to load class '" + desiredClassName + "' specified as entry '" + bundleEntryName + "' in resource bundle '" + bundleName + ".properties'.");
			try {
		actualClass = ReflectionHelper.classForName(backupClassName);
			} catch (java.lang.ClassNotFoundException eDefault) {
		Log.logger.logp(Level.SEVERE, CLASSNAME, "load", "Unable to load class: " + desiredClassName);
	}
	}
	}
	}

	/**
	 * Creates an instance with the no-argument constructor. Throws IllegalStateException when load
	 * found no class or instantiation fails.
	 */
	public Object newInstance() {
		if (actualClass != null) {
			try {
		return actualClass.newInstance();
	} catch (java.lang.IllegalAccessException e) {
		throw new java.lang.IllegalStateException("Unable to create an instance of a class");
	} catch (java.lang.InstantiationException e) {
		throw new java.lang.IllegalStateException("Unable to create an instance of a class");
	}
		}
		throw new java.lang.IllegalStateException("Unable to create an instance of a class");
	}

	/**
	 * Must follow a successful load, since it reads actualClass.
	 */
	public void logConfig() {
		Log.logger.logp(Level.CONFIG, CLASSNAME, "logConfig", "Using " + actualClass.getName() + " for " + bundleEntryName);
	}

	}

}
