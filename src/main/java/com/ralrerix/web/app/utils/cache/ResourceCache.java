/*
 * A file-backed cache named "res" whose doLoad reads the file at the hint's path with the hint's
 * encoding through the current FileLoader, then wraps the text in a Resource. The hint object
 * itself is the cache key, so its equals and hashCode decide which lookups share an entry.
 */
package com.ralrerix.web.app.utils.cache;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.cache.FileCacheBase;

public class ResourceCache extends FileCacheBase {
	private static final String CLASS_NAME = "com.ralrerix.web.app.utils.cache.ResourceCache";

	private FileLoader _fileLoader = FileLoader.getInstance();

	ResourceCache() {
		super("res");
	}

	void setFileLoader(FileLoader fileLoader) {
		_fileLoader = fileLoader;
	}

	FileLoader getFileLoader() {
		return _fileLoader;
	}

	@Override
	protected Object doLoad(CacheHint hint) throws CacheException {
		// Every hint passed to this cache must be a ResourceCacheHint, or the cast throws
		// ClassCastException.
		ResourceCacheHint rcHint = (ResourceCacheHint) hint;
		String strContent = getFileLoader().getFileContents(rcHint.getPath(),
				rcHint.getEncode());
		return new Resource(strContent);
	}

	@Override
	protected Object getKey(CacheHint hint) {
		return hint;
	}
}
