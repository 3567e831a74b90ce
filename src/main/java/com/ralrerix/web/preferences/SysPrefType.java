package com.ralrerix.web.preferences;

import com.ralrerix.utils.FileFinder;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.concurrent.ReadWriteLock;
import com.ralrerix.utils.concurrent.ReadWriteLockFactory;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Observable;
import java.util.WeakHashMap;

/**
 * Identifies a system preference file by label; instances are also cache hints, and default types
 * are shared per server/project key.
 */
public class SysPrefType extends Observable implements CacheHint {
   protected static final String LABEL_DEFAULTS = "defaults";

   protected static final String USER_SYSTEM_DEFAULTS_FILE = "sys_definitions.xml";

   private static final String LABEL_DEFINITIONS = "definitions";

   private static SysPrefType sessionedType = null;

   /**
    * Shared with no session; the caller must synchronize access.
    */
   private static SysDefaultPrefType unsessionedDefaultType = new SysDefaultPrefType(LABEL_DEFAULTS);

   /**
    * Weak keys let entries be dropped once no key string is still referenced, so later calls may
    * build a new instance.
    */
   private static final Map sysPrefTypeMap = new WeakHashMap() /* <String, SysDefaultPrefType> */;

   private static final ReadWriteLock sysPrefTypeMapLock = ReadWriteLockFactory.getInstance().createLock();

   static final String SYS_PREFIX = "sys_";

   static final String XML_SUFFIX = ".xml";

   static final String PROPERTIES_SUFFIX = ".properties";

   /** label used by the type to identify it and create file names from. */
   protected String _label;

   protected String _filepath;

   private String _xmlFileName;

   private String _propertiesFileName;

   /**
    * creates the object to hold the type of preferences based off the
    * specified name.
    * 
    * @param label
    *           determines the xml definitions file to load.
    */
   SysPrefType(String label) {
      _label = label;
      _xmlFileName = SYS_PREFIX + _label + XML_SUFFIX;
      _propertiesFileName = SYS_PREFIX + _label + PROPERTIES_SUFFIX;
   }

   /**
    * base constructor for derived class uses
    * 
    * @param label
    * @param session
    */
   SysPrefType(String label, WebIServerSession session) {
      // Extra params from the session replace the sys_ prefix and label in file names; _label
      // stays null then, so getHint and getFilePrefix see null.
      if (session != null && session.getExtraParams() != null) {
         _xmlFileName = session.getExtraParams() + XML_SUFFIX;
         _propertiesFileName = session.getExtraParams() + PROPERTIES_SUFFIX;
      } else {
         _label = label;
         _xmlFileName = SYS_PREFIX + _label + XML_SUFFIX;
         _propertiesFileName = SYS_PREFIX + _label + PROPERTIES_SUFFIX;
      }
   }

   /**
    * get the preferences-definition-type.
    * 
    * @return the singleton representing the definition level.
    */
   public static synchronized SysPrefType getDefinition() {
      if (sessionedType == null) {
         sessionedType = new SysPrefType(LABEL_DEFINITIONS);
      }
      return sessionedType;
   }

   /**
    * gets the unsessioned default system preference type. <br/>
    * <b>BEWARE: one must handle concurrency themselves.</b>
    * 
    * @return a SysDefaultsPrefType initialized with the unsessioned defaults.
    */
   public static SysDefaultPrefType getUnsessionedDefaults() {
      return unsessionedDefaultType;
   }

   /**
    * get the default preference type for the any iserver without project.
    * 
    * @return a type with default base preferences values.
    * @throws PreferencesException
    */
   public static SysDefaultPrefType getDefault() throws PreferencesException {
      // An empty server name gives the properties file name in SysDefaultPrefType.getFileName.
      return getDefault("");
   }

   /**
    * gets the default system preference type for the iserver passed in.
    * 
    * @param serverName
    * @return a type with default base preferences values.
    */
   public static SysDefaultPrefType getDefault(String serverName) throws PreferencesException {
      SysDefaultPrefType retVal = null;
      try {
         String key = getServerProjectKey(serverName, null);
         // Double-checked lookup: the read lock is released before the write lock is taken, so the
         // map is checked again under the write lock before inserting.
         sysPrefTypeMapLock.readLock().acquire();
         retVal = (SysDefaultPrefType) sysPrefTypeMap.get(key);
         if (retVal == null) {
            sysPrefTypeMapLock.readLock().release();
            sysPrefTypeMapLock.writeLock().acquire();
            try {
               retVal = (SysDefaultPrefType) sysPrefTypeMap.get(key);
               if (retVal == null) {
                  WebIServerSession session = WebObjectsFactory.getInstance().getIServerSession();
                  session.setServerName(serverName);
                  retVal = new SysDefaultPrefType(LABEL_DEFAULTS, session);
                  sysPrefTypeMap.put(key, retVal);
               }
            } finally {
               // The write lock is released even when an exception is thrown; only
               // InterruptedException is caught.
               sysPrefTypeMapLock.writeLock().release();
            }
         } else {
            sysPrefTypeMapLock.readLock().release();
         }
      } catch (InterruptedException e) {
         throw new MSTRUncheckedException(e);
      }
      return retVal;
   }

   /**
    * gets the default system preference type for the iserver passed in.
    * 
    * @param serverName
    *           name of the server for which to get the default preference type
    * @param projectName
    *           associated with serverName
    * @return a type with default base preferences values.
    */
   public static SysDefaultPrefType getDefault(String serverName, String projectName) throws PreferencesException {
      WebIServerSession session = WebObjectsFactory.getInstance().getIServerSession();
      // A null server becomes "" so the server-only properties file is chosen rather than the xml
      // one.
      session.setServerName(null != serverName ? serverName : "");
      session.setProjectName(projectName);
      return getDefault(session);
   }

   /**
    * gets the default system preference type for the iserver passed in.
    * 
    * @param session
    * @return a type with default base preferences values.
    */
   public static SysDefaultPrefType getDefault(WebIServerSession session) throws PreferencesException {
      SysDefaultPrefType retVal = null;
      try {
         // Key is the server name, plus a newline and the project id when present; a null session
         // gives "".
         String key = getServerProjectKey(session);
         sysPrefTypeMapLock.readLock().acquire();
         retVal = (SysDefaultPrefType) sysPrefTypeMap.get(key);
         if (retVal == null) {
            sysPrefTypeMapLock.readLock().release();
            sysPrefTypeMapLock.writeLock().acquire();
            try {
               retVal = (SysDefaultPrefType) sysPrefTypeMap.get(key);
               if (retVal == null) {
                  retVal = new SysDefaultPrefType(LABEL_DEFAULTS, session);
                  sysPrefTypeMap.put(key, retVal);
               }
            } finally {
               sysPrefTypeMapLock.writeLock().release();
            }
         } else {
            sysPrefTypeMapLock.readLock().release();
         }
      } catch (WebObjectsException e) {
         throw new MSTRUncheckedException(e);
      } catch (InterruptedException e) {
         throw new MSTRUncheckedException(e);
      }
      return retVal;
   }

   /**
    * gets the current location of file to store preferences at; defaults to
    * the user system defaults file name.<br/>
    * NOTE: files can be location independent by just supplying a name without
    * any extra characters.
    */
   public synchronized String getFilePath() throws IllegalStateException {
      if (_filepath == null) {
         // Falls back to the bare user definitions file name, resolved by location-independent
         // lookup.
         _filepath = USER_SYSTEM_DEFAULTS_FILE;
      }
      return _filepath;
   }

   /**
    * sets the location of the file to store preferences at based on the passed
    * in filepath.
    * 
    * @param path
    *           is resolved and passed as the object's file path.
    * @throws FileNotFoundException
    * @throws IOException
    */
   public synchronized void setFilePath(String path) throws FileNotFoundException, IOException, IllegalArgumentException {
      _filepath = FileFinder.findPath(path);
      // Observable only notifies when setChanged was called first, so this call alone notifies no
      // one.
      notifyObservers(this);
   }

   /**
    * Determine prefix of file to store preferences at.
    * 
    * @return
    */
   String getFilePrefix() {
      return SYS_PREFIX + _label;
   }

   /**
    * @see com.ralrerix.utils.cache.CacheHint#getHint()
    */
   public String getHint() {
      return _label;
   }

   /**
    * Two instances of sys pref type are same when hints match.
    */
   public boolean equals(Object obj) {
      if (obj instanceof SysPrefType) {
         SysPrefType target = (SysPrefType) obj;
         return getHint().equals(target.getHint());
      }
      return false;
   }

   public int hashCode() {
      return getHint().hashCode();
   }

   /**
    * @see com.ralrerix.utils.cache.CacheHint#getCacheStateId(java.lang.String)
    */
   public Long getCacheStateId(String hint) {
      // A constant state id means the cache never detects changes itself; reload is forced in
      // subclasses.
      return ZERO_STATE_ID;
   }

   /**
    * @see com.ralrerix.utils.cache.CacheHint#setCacheStateId(java.lang.String,
    *      java.lang.Long)
    */
   public void setCacheStateId(String hint, Long stateID) {
      // no-op.
   }

   // Key of the type map: server name, followed by the project on a new line if any.
   private static String getServerProjectKey(String server, String project) {
      if (StringUtils.isEmpty(project)) {
         // Same key form as the session overload so both getDefault paths share entries.
         return server;
      } else {
         return (server + StringUtils.NEWLINE + project);
      }
   }

   private static String getServerProjectKey(WebIServerSession session) throws WebObjectsException {
      if (session == null) {
         return "";
      } else if (StringUtils.isEmpty(session.getProjectID())) {
         return session.getServerName();
      } else {
         return session.getServerName() + StringUtils.NEWLINE + session.getProjectID();
      }
   }

   @Override
   public String toString() {
      return getHint();
   }

   /**
    * @return String representing the xml file name for this definition.
    */
   String getXmlFileName() {
      return _xmlFileName;
   }

   /**
    * @return String representing the properties file name for this definition.
    */
   String getPropertiesFileName() {
      return _propertiesFileName;
   }

   /**
    * @return an input stream from the current file, or null if none is found.
    *         Caller must handle closing of the stream.
    * @throws IOException
    * @throws IllegalStateException
    *            if getFilePath throws an exception.
    */
   InputStream getInputStream() throws IOException {
      String filePath = getFilePath();
      // A valid file path is read directly; otherwise it is looked up as a resource, first by full
      // path, then by bare file name.
      if (FileFinder.checkIfValid(filePath, 5)) {
         return new FileInputStream(filePath);
      } else {
         URL url = FileFinder.findResource(filePath);
         if (url == null) {
            filePath = new File(filePath).getName();
            url = FileFinder.findResource(filePath);
         }
         if (url != null) {
            // Opens by the path that matched, which may be the stripped name.
            return FileFinder.getResourceAsStream(filePath);
         } else {
            return null;
         }
      }
   }
}
