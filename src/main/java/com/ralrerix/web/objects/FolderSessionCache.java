/*
 * Loads one folder per session for a cache, with subclasses choosing the folder and how it is
 * configured before it is populated and frozen read-only.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;

abstract class FolderSessionCache extends SessionCacheBase {

	protected FolderSessionCache(String sTag) {
		super(sTag);
	}

	/**
	 * Returns null when no folder ID is found; subclass flags and type restrictions are applied
	 * before populate, and WebObjectsException is wrapped as CacheException.
	 */
	protected Object load(CacheHint hint) throws CacheException {
		try {
			WebIServerSession session = (WebIServerSession)hint;
			WebObjectSourceImpl source = (WebObjectSourceImpl)session.getFactory().getObjectSource();

			String folderId = source.getFolderID(getFolderName(), false);

			WebFolderImpl folder = null;
			if(folderId != null) {
				folder = (WebFolderImpl)source.getObject(folderId, com.ralrerix.webapi.EnumDSSXMLObjectTypes.DssXmlTypeFolder, false);
				setObjectFlags(folder);
				addTypeRestrictions(folder);
				folder.populate();
				folder.setReadOnly(true);
			}
			
			return folder;
		}
		catch (WebObjectsException ex) {
			throw new CacheException(ex);
		}
	}

	abstract int getFolderName();
	
	abstract void setObjectFlags(WebFolder folder);
	
	abstract void addTypeRestrictions(WebFolder folder);

}
