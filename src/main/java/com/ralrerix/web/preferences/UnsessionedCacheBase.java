package com.ralrerix.web.preferences;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.cache.CacheBase;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.log.Level;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This base class knows which default file to use depending upon whether or
 * not we have an iserver session during constructing.
 */
abstract class UnsessionedCacheBase extends CacheBase {
   /**
    * Logging source name for this class.
    */
   private static final String CLASSNAME = "com.ralrerix.web.preferences.UnsessionedCacheBase";

   UnsessionedCacheBase(String id) {
      // Cache of system default preference maps keyed by the corrected hint; arguments are passed
      // as they stand to CacheBase.
      super(id, false, -3, -2);
   }

   UnsessionedCacheBase(String id, String debugTag) {
      super(id, false, -3, -2, debugTag);
   }

   /**
    * @see com.ralrerix.utils.cache.CacheBase#getKey(com.ralrerix.utils.cache.CacheHint)
    * @exception ClassCastException
    *               when hint is cast to SysDefaultPrefType
    */
   protected Object getKey(CacheHint hint) {
      // correctLevel may return null, which gives a null key.
      SysDefaultPrefType sdt = correctLevel((SysDefaultPrefType) hint);
      return null != sdt ? (Object) sdt.getHint() : null;
   }

   /**
    * load the preferences file.
    * 
    * @see com.ralrerix.utils.cache.CacheBase#load(com.ralrerix.utils.cache.CacheHint)
    * @exception CacheException
    *               when there is a problem loading.
    */
   protected Object load(CacheHint hint) throws CacheException, ClassCastException {
      PreferencesMap prefs = null;
      // Anything other than a SysDefaultPrefType loads nothing.
      if (!(hint instanceof SysDefaultPrefType)) {
         return null;
      }
      SysDefaultPrefType defToLoad = correctLevel((SysDefaultPrefType) hint);
      if (defToLoad != null) {
         // Without an input stream the map stays empty rather than failing.
         prefs = create(defToLoad);
         load(prefs, defToLoad);
      }
      return prefs;
   }

   /**
    * @see com.ralrerix.utils.cache.CacheBase#unLoad(com.ralrerix.utils.cache.CacheHint)
    */
   protected void unLoad(CacheHint hint) {
   }

   /**
    * @see com.ralrerix.utils.cache.CacheBase#reLoad(com.ralrerix.utils.cache.CacheHint,
    *      java.lang.Object)
    */
   protected Object reLoad(CacheHint hint, Object prefsObj) throws CacheException {
      // No stateid updates to signal reload so we just force a reload here.
      return load(hint);
   }

   /**
    * @see com.ralrerix.utils.cache.CacheBase#store(com.ralrerix.utils.cache.CacheHint,
    *      java.lang.Object)
    */
   protected void store(CacheHint hint, Object obj) throws CacheException, ClassCastException {
      PreferencesMap preferences = (PreferencesMap) obj;
      // Stores to the corrected level's file, matching where load read from.
      SysDefaultPrefType def = correctLevel((SysDefaultPrefType) hint);
      store(preferences, def);
   }

   /**
    * create the correct type of preferences map implementation for type passed
    * in.
    * 
    * @param type
    *           the type that identifies where to store the default preferences
    *           to.
    * @return the sys defaults equivalent of the passed in preference type
    *         object.
    */
   abstract PreferencesMap create(SysDefaultPrefType type);

   /**
    * invoked from either the load() or store() methods to ensure the correct
    * definitions type is going to be used for the file location about to be
    * used.
    * 
    * @param def
    * @return
    */
   abstract SysDefaultPrefType correctLevel(SysDefaultPrefType def);

   /**
    * populates the empty preference map from the inputstream represented by the
    * cachehint.
    */
   private final void load(PreferencesMap prefs, SysDefaultPrefType prefsType) throws CacheException {
      InputStream ins = null;

      try {
         ins = prefsType.getInputStream();
         if (ins != null) {
            prefs.load(ins);
            // Customizations are applied with the file path relative to the loader root, after the
            // base contents.
            prefs.applyCustomizations(FileLoader.getInstance().getRelativePath(prefsType.getFilePath()));
         }
      } catch (MSTRCheckedException e) {
         // Checked failures are wrapped; IO errors are also logged before being rethrown.
         throw new CacheException(e);
      } catch (IOException e) {
         CacheException ex = new CacheException(e);
         Log.logger.logp(Level.SEVERE, CLASSNAME, "load", "EXCEPTION", ex);
         throw ex;
      } finally {
         // close the stream.
         if (ins != null) {
            try {
               ins.close();
            } catch (Exception ignored) {
               // A close failure is only logged so it cannot hide the load result.
               Log.logger.logp(Level.SEVERE, CLASSNAME, "load", "EXCEPTION", ignored);
            }
         }
      }
   }

   /**
    * persists the preferences to the type file location specified; an empty
    * map deletes the file.
    * 
    * @param prefs
    * @param prefsType
    * @throws CacheException
    */
   private final void store(PreferencesMap prefs, SysDefaultPrefType prefsType) throws CacheException {
      if (prefs == null || prefsType == null) {
         return;
      }
      // Clean maps are never written, so unchanged caches do not touch disk.
      if (!prefs.isDirty()) {
         return;
      }
      // An empty map removes the file instead of writing an empty one; a failed delete is only
      // logged.
      if (prefs.isEmpty()) {
         File file = new File(prefsType.getFilePath());
         if (file.exists()) {
            boolean success = file.delete();
            if (!success) {
               Log.logger.log(Level.INFO, "Delete File " + file.getName() + " Failed");
            }
         }
      } else {
         OutputStream os = null;
         try {
            os = prefsType.getOutputStream();
            // The project name is passed to save along with the stream.
            prefs.save(os, prefsType.getProjectName());
         } catch (MSTRCheckedException e) {
            throw new CacheException(e);
         } catch (IOException e) {
            CacheException ex = new CacheException(e);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "store", "EXCEPTION", ex);
            throw ex;
         } finally {
            try {
               if (os != null) {
                  os.close();
               }
            } catch (Exception ignored) {
               Log.logger.logp(Level.SEVERE, CLASSNAME, "store", "EXCEPTION", ignored);
            }
         }
      }
   }
}
