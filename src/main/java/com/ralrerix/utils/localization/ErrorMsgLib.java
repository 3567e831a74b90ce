package com.ralrerix.utils.localization;

import com.ralrerix.utils.FileDispenser;
import com.ralrerix.utils.FileFinder;
import com.ralrerix.utils.WebURLDecoder;
import com.ralrerix.utils.cache.ResourceBundleCache;
import com.ralrerix.utils.log.Level;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * This class provides methods to look for error details.
 *
 */

public class ErrorMsgLib
{

  private static final String CLASSNAME =
      "com.ralrerix.utils.localization.ErrorMsgLib";

  /** 
   * The resource path, or null if not found (use default implementation
   * that lives in the local package directory)
   */
  private static String resourcePath;

  /**
   * The default resource name
   */
  private static final String WEBAPIERRORS = "WebAPIErrors";

  /**
   * Prefix of the entry names that {@link #listWebAPIErrorsProperties()}
   * collects as lib property files when reading a jar.
   */
  private static final String FILE_PREFIX = getPackagePath() + WEBAPIERRORS;

  /**
   * Used as a marker to allow proper identification and stripping
   * of path prefixes during {@link #listWebAPIErrorsProperties()} execution
   */
  private static final String PROTOCOL_PATH_FILE = "file:";

  /**
   * Convert an LCID to a Java Locale object. If the specified locale is not
   * supported, the method returns the default Java locale.
   * 
   * @param iLCID
   *          The LCID code
   * @return The Java Locale object
   */
  public static Locale convertLCIDToJavaLocale(int iLCID)
  {
    try
    {
      return LocaleInfo.getInstance(iLCID).getLocale();
    }
    catch (IllegalArgumentException e)
    {
      // By default, return the default Java locale
      return Locale.getDefault();
    }
  }

  /**
   * Convert a Java Locale object to an LCID. If the specified locale is not
   * supported, the method returns the LCID of locale ENGLISH_US.
   * 
   * @param locale
   *          The Java Locale ID
   * @return The LCID locale code
   */
  public static int convertJavaLocaleToLCID(Locale locale)
  {
    try
    {
      // Unsupported locales fall back to LCID 1033, which is the code for ENGLISH_US.
      return LocaleInfo.getInstance(locale).getLocaleID();
    }
    catch (UnsupportedOperationException e)
    {
      // By default, return the locale ID of locale ENGLISH_US.
      return 1033;
    }
  }

  /**
   * Get the error details from an error code , in the default locale.
   * 
   * @param errorCode
   *          The integer error code
   * 
   * @return The String error detail providing additional information that
   *         relates the error
   * 
   */
  public static String getAndFormatString(int errorCode)
  {
    return getAndFormatString(Locale.getDefault(), errorCode);
  }

  /**
   * Get the formatted error details from an error code , in the default locale. 
   * {0}, {1} ... symbols will be replaced with strings that are passed in through 
   * the correspoding parameters. 
   * 
   * @param errorCode
   *          The integer error code
   * @param param
   *          a String array containing the parameters
   * 
   * @return The String error detail providing additional information that
   *         relates the error
   * 
   */
  public static String getAndFormatString(int errorCode, String[] param)
  {
    // Single quotes are doubled before formatting, because MessageFormat treats a lone quote as
    // the start of literal text and would drop it and leave later {n} unsubstituted.
    return MessageFormat.format(processForMessageFormat(getAndFormatString(errorCode)), (Object[]) param);
  }
  
  /**
   * Get the error details from an error code, in a specified locale.
   * 
   * @param locale
   *          The locale to search the error details by
   * @param errorCode
   *          The integer error code
   * 
   * @return The String error detail providing additional information that
   *         relates the error
   * 
   */

  public static String getAndFormatString(Locale locale, int errorCode)
  {   
    String errorDetail;
    if (null!=resourcePath)
    {
      try
      {
        // resourcePath ends with a separator, from validateDir or the package prefix, so this
        // gives a name such as "res/WebAPIErrors".
        errorDetail = getAndFormatString(locale, errorCode, resourcePath + WEBAPIERRORS);
      }
      catch (MissingResourceException e)
      {
        errorDetail = getAndFormatString(locale, errorCode, "com.ralrerix.utils.localization.WebAPIErrors");
        // Once the external bundle is missing, the path is switched to this package's own prefix,
        // so later lookups go straight to the in-package bundle instead of failing again.
        resourcePath = CLASSNAME.substring(0, CLASSNAME.lastIndexOf(".") + 1);
      }
    }
    else
    {
      errorDetail = getAndFormatString(locale, errorCode, "com.ralrerix.utils.localization.WebAPIErrors");
    }
    return errorDetail;
  }

  /**
   * Get the formatted error details from an error code, in a specified locale.
   * {0}, {1} ... symbols will be replaced with strings that are passed in through 
   * the correspoding parameters.
   * 
   * @param locale
   *          The locale to search the error details by
   * @param errorCode
   *          The integer error code
   * @param param
   *          a String array containing the parameters
   * @return The String error detail providing additional information that
   *         relates the error
   * 
   */

  public static String getAndFormatString(Locale locale, int errorCode, String[] param)
  {   
    String errorDetail = getAndFormatString(locale, errorCode);
    return MessageFormat.format(processForMessageFormat(errorDetail), (Object[]) param);
  }  

  public static String getAndFormatString(Locale locale, int errorCode, String resourceName)
  {
    // Keys are lowercase hex without a 0x prefix, so error code 255 looks up the key "ff".
    return ResourceBundleCache.getBundle(resourceName, locale).getString(Integer.toHexString(errorCode));
  }
  
  public static String getAndFormatString(Locale locale, int errorCode, String resourceName, String[] param)
  {
    return MessageFormat.format(processForMessageFormat(getAndFormatString(locale, errorCode, resourceName)), (Object[]) param);
  }

  /**
   * Dispenses WebAPIErrors property files into dir. After this, if the
   * {@link #WEBAPIERRORS} properties file exists in dir, "resources" will
   * be used as the resource path; otherwise the default library is used.
   * 
   * @param dir The directory where lib files go
   * @param resources The resource directory to source lib files
   * @see #getResourceName(String)
   * @see FileDispenser
   */
  public static void dispenseWebAPIErrors(String dir, String resources)  
  {
    // Errors are logged rather than thrown, so an empty list simply dispenses nothing.
    String[] toDispense = listWebAPIErrorsProperties();             
    
    FileDispenser args = new FileDispenser();
    String targetDir = validateDir(dir);

    for (int ii = 0; ii < toDispense.length; ii++)
    {
      args.setOriginalResourcePath(toDispense[ii]);

      try
      {
        // Only the file name is kept, so every entry lands flat in targetDir whatever its package
        // path.
        args.dispense(targetDir + getResourceName(toDispense[ii]));
      }
      catch (IOException ex)
      {
        Log.logger.logp(Level.SEVERE, CLASSNAME, "dispenseWebAPIErrors", "EXCEPTION", ex);
      }
    } 

    // This must run after dispensing, because it checks whether the base properties file now
    // exists in targetDir.
    configureResourcePath(targetDir, resources);
  }

  // sets the resource if available, otherwise the default "in-jar"
  // resource is used
  private static void configureResourcePath(String targetDir, 
      String resources)
  {
    String resource = targetDir + WEBAPIERRORS + ".properties";
    if (new File(resource).exists())
    {
      // A null resources argument gives "", which makes the bundle name the bare "WebAPIErrors".
      resourcePath = validateDir(resources);
      Log.logger.logp(Level.CONFIG, CLASSNAME, "configureResourcePath", "Using " + resource);
    }
    else
    {
      resourcePath = null;
      Log.logger.logp(Level.CONFIG, CLASSNAME, "configureResourcePath", "Using default com/ralrerix/utils/localization/WebAPIErrors properties - could not find: " + resource);        
    }
  }  

  // lists WebAPIErrors properties in the root of com.ralrerix.utils.localization
  // with respect to the running jar or class directory
  private static String[] listWebAPIErrorsProperties()
  {
    List ret = new ArrayList();    

    try
    {
      // The package directory is resolved through FileFinder's class loader, so it finds whichever
      // jar or directory that loader sees first.
      URL url = FileFinder.class.getClassLoader().getResource(getPackagePath());
      if (null != url)
      {
        String protocol = url.getProtocol();
        // Container-specific URL schemes that point inside an archive are all handled as jars; any
        // other scheme is read as a plain directory.
        if ("jar".equalsIgnoreCase(protocol) || "wsjar".equalsIgnoreCase(protocol) || "zip".equalsIgnoreCase(protocol) || "code-source".equalsIgnoreCase(protocol) || "vfs".equalsIgnoreCase(protocol) || "vfszip".equalsIgnoreCase(protocol))
        {
          listWebAPIErrorsPropertiesFromJar(ret, url);
        }
        else
        {
          listWebAPIErrorsPropertiesFromDir(ret, url);
        }
      }
      else
      {
        Log.logger.logp(Level.SEVERE, CLASSNAME, "listWebAPIErrorsProperties", 
            "Could not find: " + getPackagePath());
      }      
    }
    catch (Exception e)
    {
      Log.logger.logp(Level.SEVERE, CLASSNAME, "listWebAPIErrorsProperties", "EXCEPTION", e);
    }

    // On any failure the caller gets an empty array, never null.
    return (String[])ret.toArray(new String[ret.size()]);
  }

  private static void listWebAPIErrorsPropertiesFromJar(List ret, URL url) 
  throws IOException
  {
    // remove ! appendix of path to make available as a file - we're searching for jar
    String jarfile = decodeStripPrefixAndJarMark(url.getPath(), PROTOCOL_PATH_FILE);
    File jar = new File(jarfile);
    if (jar.exists())
    {
      // The jar is closed only when the scan completes; an IOException during enumeration
      // propagates to listWebAPIErrorsProperties, which logs it.
      JarFile file = new JarFile(jar);
      Enumeration entries = file.entries();
      while (entries.hasMoreElements())
      {
        ZipEntry entry = (ZipEntry)entries.nextElement();
        String name = entry.getName();
        // FILE_PREFIX includes the package path, so only entries directly named WebAPIErrors* in
        // this package match, including locale variants such as WebAPIErrors_de.properties.
        if (name.startsWith(FILE_PREFIX))
        {
          ret.add(entry.getName());
        }
      }
      file.close();
    }
    else
    {
      Log.logger.logp(Level.WARNING, CLASSNAME, "listWebAPIErrorsPropertiesFromJar", 
          "Could not find: " + jarfile);                
    }
  }

  // decodes a path (getPath() from a java.net.URL), removes the prefix
  // and cuts it at the jar mark
  private static String decodeStripPrefixAndJarMark(String path, String prefix)
  {
    try
    {
      // Decoding comes first so that escaped characters such as %20 match the real file path
      // before the existence checks; a plus sign in a path is kept as it is.
      path = WebURLDecoder.decodePath(path);
    }
    catch (UnsupportedEncodingException e)
    {
      Log.logger.logp(Level.SEVERE, CLASSNAME, "decodeStripPrefixAndJarMark", 
          "EXCEPTION", e);
    }

    int from = 0;
    if (path.startsWith(prefix))
    {
      from = prefix.length();
    }

    // For "file:/a!b/x.jar!/com/..." the prefix is stripped to give from=5, and the cut is made at
    // the '!' that follows x.jar.
    int mark = getJarMarkIndex(from, path);
    return path.substring(from, mark);    
  }
  
  /**
   * Returns the index of the first '!' whose preceding text, from "from" on, is an existing .jar
   * file, or path.length() when there is none. Each rejected '!' moves the search start past it.
   */
  public static int getJarMarkIndex(int from, String path)
  {
    // The working folder can have ! symbols in them but only up to the 
    // jar file is considered part of the jar file path
	// it is possible that ! symbol can be present in the jar file name as well.
	int mark = -1;
	if(from != -1) {	  
	  mark = path.indexOf((int)'!', from);
	  if(mark != -1) {
		if(!isJar(path.substring(from, mark))) {
		  // A directory holding '!' is skipped by recursing from after the mark, so the candidate
		  // path is now measured from the new start.
		  return getJarMarkIndex(mark + 1, path);
		}
	  } 
	}
	return mark != -1 ? mark : path.length();
  }

  private static boolean isJar(String path) {
	if(path != null) {	  
	  File f = new File(path);
	  return f.exists() && f.isFile() && f.getName().endsWith(".jar");
	}
	return false;
  }

  private static void listWebAPIErrorsPropertiesFromDir(List ret, URL url)
  {
    // The URL path is decoded here, so a directory whose name contains escaped characters is found.
    File f = new File(decodeStripPrefixAndJarMark(url.getPath(), PROTOCOL_PATH_FILE));
    if (f.isDirectory())
    {
      File[] files = f.listFiles(new FilenameFilter()
      {
        public boolean accept(File dir, String name)
        {
          return name.startsWith(WEBAPIERRORS);
        }
      });

      // listFiles returns null on an I/O error, even when isDirectory was true.
      for (int ii = 0; ii < files.length; ii++)
      {
        ret.add(getPackagePath() + files[ii].getName());
      }
    }
    else
    {
      Log.logger.logp(Level.SEVERE, CLASSNAME, "listWebAPIErrorsPropertiesFromDir",
          "Not a directory: " + url.toString());
    }
  }

  /*
   * Validates a path so the string ends with '/', \' or other chars,
   * appending '/' to the string if a directory is desired, unless null (empty)
   * is passed.
   * 
   * @param dir A string representing a path or path/lib to validate
   * @return A valid file string or the string value passed
   */
  private static String validateDir(String dir)
  {
    if (null==dir)
    {
        return "";
    }
    // Any of the three separators is accepted as a trailing one; otherwise a forward slash is
    // appended, for example "a/b" becomes "a/b/".
    return (!dir.endsWith(File.separator) && !dir.endsWith("/") && !dir.endsWith("\\")) ? (dir + "/") : dir;
  }

  // returns the path to this package. Returns the resource path com/ralrerix/utils/localization
  private static String getPackagePath()
  {
    return validateDir(ErrorMsgLib.class.getPackage().getName().replace('.', '/'));
  }

  // returns the file name part of a resource path
  private static String getResourceName(String resource)
  {
    return new File(resource).getName();
  }

  private static String processForMessageFormat(String errorDetail) {
    if (errorDetail != null) {
      // A null detail is passed through unchanged for MessageFormat to handle.
      return errorDetail.replaceAll("'", "''");
    }
    else {
      return errorDetail; 
    }
  }
}
