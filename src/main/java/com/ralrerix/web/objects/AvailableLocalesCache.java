/*
 * Singleton cache loader for the server's locale objects. It finds the locales folder, populates
 * it with locale-type objects only, and returns it read-only. The folder name, flags and type
 * restriction come from overridable hooks, which load calls before populate.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.localization.WebAPIErrorCodes;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.log.LoggerHelper;
import com.ralrerix.webapi.EnumDSSXMLFolderNames;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

class AvailableLocalesCache extends com.ralrerix.web.objects.FolderSessionCache
{
  private static final String CLASSNAME = "com.ralrerix.web.objects.AvailableLocalesCache";
  private static final AvailableLocalesCache instance = new AvailableLocalesCache();

  public static com.ralrerix.web.objects.AvailableLocalesCache getInstance()
  {
    return instance;
  }

  private AvailableLocalesCache()
  {
    super("svrlocs");
  }

  @Override
  void addTypeRestrictions(WebFolder folder)
  {
    folder.getTypeRestrictions().add(EnumDSSXMLObjectTypes.DssXmlTypeLocale);
  }

  @Override
  int getFolderName()
  {
    return EnumDSSXMLFolderNames.DssXmlFolderNameLocales;
  }

  @Override
  void setObjectFlags(WebFolder folder)
  {
    folder.setFlags(257);
  }

  @Override
  protected Object load(CacheHint hint)
    throws CacheException
  {
    try
    {
      WebIServerSession session = (WebIServerSession)hint;
      WebObjectsFactory factory = session.getFactory();
      WebObjectSourceImpl objectSource = (WebObjectSourceImpl)factory.getObjectSource();
      String folderID;
      try
      {
        // Error logging is suppressed for this lookup because a failure with the unknown-object
        // code is handled below instead of being treated as an error.
        LoggerHelper.setSuppressNextErrorLog(true);
        folderID = objectSource.getFolderID(getFolderName(), false);
        LoggerHelper.setSuppressNextErrorLog(false);
      }
      catch (WebObjectsException exception)
      {
        switch (exception.getErrorCode())
        {
          // An unknown-object error falls back to a fixed folder ID; any other error code is
          // logged and rethrown as CacheException.
          case WebAPIErrorCodes.OBJSVR_E_OBJECT_UNKNOWN:
            // lookup failed with this error code: use the fixed folder ID instead
            folderID = "CF36CAC05FAC46A4A8CD58D968C538DB";
            break;
          default:
            CacheException cacheException = new CacheException(exception);
            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.objects.AvailableLocalesCache", "load", "EXCEPTION", cacheException);
            throw cacheException;
        }
      }
      WebFolderImpl folder=null;
      if (folderID != null)
      {
        // The block range is set on the object source before getObject, so the folder fetch uses
        // it.
        objectSource.setBlockBegin(0);
        objectSource.setBlockCount(-1);
        folder = (WebFolderImpl)objectSource.getObject(folderID, EnumDSSXMLObjectTypes.DssXmlTypeFolder, false);
        // The flag and type-restriction hooks must run before populate to affect what the folder
        // contains.
        setObjectFlags(folder);
        addTypeRestrictions(folder);
        folder.setParseDepnObjectDefinitions(true);
        folder.populate();
        // Made read-only after population because this folder is the value the cache holds.
        folder.setReadOnly(true);
      }
      // null when no folder ID was obtained.
      return folder;
    }
    catch (WebObjectsException exception)
    {
      throw new CacheException(exception);
    }
  }
}
