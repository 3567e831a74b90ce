package com.ralrerix.web.preferences;

import com.ralrerix.utils.FileFinder;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProjectLookup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Preference type for system default files; the file name is derived from the session's server and
 * project, and the path is resolved lazily on first getFilePath call.
 */
public class SysDefaultPrefType extends SysPrefType {
   protected static final String ADMIN_SYSTEM_DEFAULTS_FILE = "sys_defaults.xml";

   private boolean updated75x;

   private Set updatedServersForOldProjectNameFiles = new HashSet();

   private final FileName75xFilter old75XFilter = new FileName75xFilter();

   private final OldProjectNameFilter oldProjectNameFilter = new OldProjectNameFilter();

   private WebIServerSession session;

   /**
    * package-private constructor - use the factory methods of SysPrefType to
    * obtain an instance of it.
    * 
    * @param label
    */
   SysDefaultPrefType(String label) {
      super(label);
   }

   /**
    * create the object to hold the type of location to store the default
    * system preferences at.
    * 
    * @param label
    *           determines the xml definitions file to load.
    * @param session
    *           helps determine the default system preferences file to open.
    */
   SysDefaultPrefType(String label, WebIServerSession session) {
      super(label, session);
      if (session != null) {
         // A copy is kept so later changes to the caller's session do not alter the server or
         // project this type resolves to.
         this.session = session.createCopy();
      }
   }

   public synchronized String getFilePath() {
      // Resolution happens here rather than in the constructor so the working folder is checked at
      // first use; once _filepath is set it is never recomputed.
      autoSetFilePath();
      return _filepath;
   }

   /**
    * @see com.ralrerix.utils.cache.CacheHint#getHint()
    */
   public String getHint() {
      return getFileName();
   }

   public String getServerName() {
      if (session != null) {
         return session.getServerName();
      }
      return null;
   }

   public String getProjectName() {
      if (session != null) {
         return session.getProjectName();
      }
      return null;
   }

   public String getProjectDSSID() {
      try {
         return (session != null ? session.getProjectID() : null);
      } catch (WebObjectsException e) {
         // Callers of these getters do not declare WebObjectsException, so it is rethrown
         // unchecked.
         throw new MSTRUncheckedException(e);
      }
   }

   WebIServerSession getSession() {
      return session;
   }

   /**
    * Delegates to the hint-based comparison, but getHint here returns the file name, so two types
    * are equal when they map to the same file.
    */
   public boolean equals(Object o) {
      return super.equals(o);
   }

   public int hashCode() {
      return super.hashCode();
   }

   // Extra methods used by the system default itself.
   private void autoSetFilePath() throws IllegalArgumentException {
      /*
       * Dynamically determine location...
       */
      if (StringUtils.isEmpty(_filepath)) {
         // Without a session, or without an existing working folder, only the bare file name is
         // stored so the location can be found dynamically later.
         if (session == null) {
            /*
             * No iserver session present, so just supply the file name and let
             * the location be figured out dynamically.
             */
            _filepath = getFileName();
         } else {
            /*
             * See if we have a preference files folder; if so, use the full
             * location and upgrade any old style file names in it.
             */
            File preferenceFilesFolder = new File(getWorkingDir());
            if (preferenceFilesFolder.exists()) {
               _filepath = new File(preferenceFilesFolder, getFileName()).getAbsolutePath();
               // Upgrades run after _filepath is set because they call getFilePath to find the
               // folder; setting it first also stops autoSetFilePath from recursing.
               upgrade75xFileNames();
               upgradeProjectNames2IDs();
               notifyObservers();
            } else {
               /*
                * Folder hasn't been created yet so the folder and file are
                * figured out dynamically.
                */
               _filepath = getFileName(); // filename only for VFS dynamic
            }
         }
      }
   }

   /**
    * determine prefix of file to store default preferences at.
    * 
    * @return
    */
   String getServerProjectFilePrefix() {
      return getFilePrefix() + '_';
   }

   /**
    * determines and returns the name of the default preferences file to use
    * based on the contents of this object.
    * 
    * @return the file to load/save preferences from/to.
    */
   private String getFileName() {
      // Order matters: a null server name gives the xml name, an empty server name the properties
      // name, a project id wins over extra params, and the server-only name is the fallback.
      String fileName;
      if (session == null) {
         fileName = super.getXmlFileName();
      } else if (session.getServerName() == null) {
         fileName = super.getXmlFileName();
      } else if ("".equals(session.getServerName())) {
         fileName = super.getPropertiesFileName();
      } else if (StringUtils.isNotEmpty(getProjectDSSID())) {
         // Project-level name from prefix, server and project id, for example sys_defaults_
         // followed by the coupled server and id and .properties.
         fileName = ServerProjectCoupler.getName(getServerProjectFilePrefix(), getServerName(), getProjectDSSID(), PROPERTIES_SUFFIX);
      } else if (session.getExtraParams() != null) {
         fileName = session.getExtraParams();
      } else {
         fileName = ServerProjectCoupler.getName(getServerProjectFilePrefix(), ServerProjectCoupler.getName(getServerName()), null, PROPERTIES_SUFFIX);
      }
      return fileName;
   }

   /**
    * go through all files that look like old sys default file names and rename
    * them. They would start with the server/project file prefix and end with
    * .xml; this same file name will now end in .properties. The renaming is
    * done only once per instance of this type.
    */
   private void upgrade75xFileNames() {
      // Runs at most once per instance, and only after a listing succeeds; a failed listing leaves
      // the flag clear so it is retried.
      if (updated75x) {
         return;
      }
      File preferenceFilesFolder = new File(getFilePath()).getParentFile();

      if (preferenceFilesFolder.exists()) {
         File[] oldFilesList = preferenceFilesFolder.listFiles(old75XFilter);
         if (oldFilesList != null) {
            for (int i = 0; i < oldFilesList.length; i++) {
               if (oldFilesList[i].isFile()) {
                  String origName = oldFilesList[i].getName();
                  if (origName != null) {
                     // Only the last .xml is replaced, so a name like sys_defaults_a.xml becomes
                     // sys_defaults_a.properties.
                     String newName = origName.substring(0, origName.lastIndexOf(".xml")) + PROPERTIES_SUFFIX;
                     File newFile = new File(preferenceFilesFolder, newName);
                     // An existing .properties file is never overwritten; the old .xml is left in
                     // place.
                     if (!newFile.exists()) {
                        boolean success = oldFilesList[i].renameTo(newFile);
                        if (!success) {
                           Log.logger.log(Level.INFO, "Rename File " + oldFilesList[i].getName() + " to File " + newFile.getName() + " Failed");
                        }
                        System.out.println(oldFilesList[i].getAbsolutePath() + " -> " + newFile.getAbsolutePath());
                     }
                  }
               }
            }
            updated75x = true;
         }
      }
   }

   /**
    * renames project level files that still carry the project name to use the
    * project id instead; done once per server.
    */
   private void upgradeProjectNames2IDs() {
      // Project-name files exist only per named server, so an empty or missing server has nothing
      // to rename.
      if (session == null || StringUtils.isEmpty(session.getServerName())) {
         return;
      } else if (updatedServersForOldProjectNameFiles.contains(session.getServerName())) {
         return;
      }
      try {
         if (StringUtils.isNotEmpty(session.getProjectID())) {
            File preferenceFilesFolder = new File(getFilePath()).getParentFile();
            if (preferenceFilesFolder.exists()) {
               // the filter performs the renaming
               preferenceFilesFolder.listFiles(oldProjectNameFilter);
            }
         }
      } catch (WebObjectsException e) {
         throw new MSTRUncheckedException(e);
      }
      // The server is marked done even when no project id was present or the folder was missing,
      // so the scan is not repeated for it.
      updatedServersForOldProjectNameFiles.add(session.getServerName());
   }

   /**
    * Returns an output stream for the current file.
    */
   OutputStream getOutputStream() throws IOException {
      return new FileOutputStream(getFilePath());
   }

   private String getWorkingDir() {
      try {
         // Falls back to the system temp folder when the definitions file's folder cannot be
         // found.
         return FileFinder.findDir(SysPrefType.getDefinition().getFilePath());
      } catch (IOException e) {
         return System.getProperty("java.io.tmpdir");
      }
   }

   // ************************************************************************************

   private final class FileName75xFilter implements FilenameFilter {
      public boolean accept(File dir, String name) {
         // Matches names with this type's server/project prefix and an .xml suffix.
         return name.startsWith(getServerProjectFilePrefix()) && name.endsWith(XML_SUFFIX);
      }
   }

   private final class OldProjectNameFilter implements FilenameFilter {
      public boolean accept(File dir, String name) {
         if (name.startsWith(getServerProjectFilePrefix()) && name.endsWith(PROPERTIES_SUFFIX)) {
            // Only names containing "$" are treated as server/project coupled names.
            if (name.lastIndexOf("$") > -1) {
               String extractedSvrName = ServerProjectCoupler.getServer(getServerProjectFilePrefix(), name);
               if (session.getServerName().equals(extractedSvrName)) {
                  String extractedProjectName = ServerProjectCoupler.getProject(".properties", name);
                  // A 32-character project part is taken to be already an id and is skipped.
                  if (extractedProjectName != null && extractedProjectName.length() != 32) {
                     try {
                        String projectDssId = WebProjectLookup.getInstance().getProjectID(session, extractedProjectName);
                        if (projectDssId == null) {
                           return false;
                        } else {
                           String newFileName = ServerProjectCoupler.getName(getServerProjectFilePrefix(), extractedSvrName, projectDssId, PROPERTIES_SUFFIX);
                           File renamed = new File(dir, newFileName);
                           // Never overwrite an existing id-named file; the name-based file stays
                           // as it is.
                           if (renamed.exists()) {
                              return false;
                           }
                           File oldFile = new File(dir, name);
                           boolean success = oldFile.renameTo(renamed);
                           if (!success) {
                              Log.logger.log(Level.INFO, "Rename File " + oldFile.getName() + " to File " + renamed.getName() + " Failed");
                           }
                           System.out.println(oldFile.getAbsolutePath() + " -> " + renamed.getAbsolutePath());
                           return true;
                        }
                     } catch (Exception e) {
                        // Any lookup or rename failure just leaves this file unrenamed; the filter
                        // result itself is ignored by the caller.
                        return false;
                     }
                  }
               }
            }
         }
         return false;
      }
   }
}
