/*
 * Session cache loader that finds the folder of the configured type, populates it, and returns the
 * style objects found in it, or null when the object source gives no folder ID for that type.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

class AutoStylesCache extends com.ralrerix.web.objects.SessionCacheBase
{
  private static final String CLASSNAME = "com.ralrerix.web.objects.AutoStylesCache";
  private int folderType;

  AutoStylesCache(String cacheName, int folderType)
  {
    super(cacheName);
    this.folderType = folderType;
  }

  @Override
  protected Object load(CacheHint hint)
    throws CacheException
  {
    try
    {
      // The cache hint must be the WebIServerSession; any other hint fails this cast with
      // ClassCastException.
      WebIServerSession session = (WebIServerSession)hint;
      WebObjectsFactory factory = session.getFactory();
      String folderID = factory.getObjectSource().getFolderID(this.folderType);
      WebFolder result = null;
      if (folderID != null)
      {
        Object object = null;
        WebFolder folder = (WebFolder)factory.getObjectSource().getObject(folderID, EnumDSSXMLObjectTypes.DssXmlTypeFolder, false);
        folder.setFlags(268451909);
        folder.populate();
        result = folder.findTypedObjects(new int[] { EnumDSSXMLObjectTypes.DssXmlTypeStyle });
      }
      return result;
    }
    catch (WebObjectsException exception)
    {
      // Server errors are rethrown as CacheException so the cache layer sees a failed load.
      throw new CacheException(exception);
    }
  }
}
