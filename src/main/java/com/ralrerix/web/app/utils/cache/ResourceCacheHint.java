/*
 * Identifies a cached resource by path, encoding and locale, joined into one key string for the
 * SimpleHint superclass, whose equals and hashCode are used unchanged. A null path is logged at
 * SEVERE and rejected with IllegalArgumentException.
 */
package com.ralrerix.web.app.utils.cache;

import com.ralrerix.utils.cache.SimpleHint;
import com.ralrerix.utils.log.Level;

public class ResourceCacheHint extends SimpleHint 
{
	private static final String CLASS_NAME = "com.ralrerix.web.app.utils.cache.ResourceCacheHint";

	protected String _encode = "";

	protected String _localeID = "";

	private String _path;

	protected ResourceCacheHint(String path, String encode) 
	{
		this(path, encode, "");
	}

	protected ResourceCacheHint(String path, String encode, String localeID) {
		// The key is built before the null check because super must run first; for example,
		// ("a.xml", "UTF-8", "") gives "a.xml::UTF-8::".
		super(path + "::" + encode + "::" + localeID);

		if (path == null) {
			IllegalArgumentException ae = new IllegalArgumentException(
					"The path to the resource is required.");
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "<init>", "EXCEPTION", ae);
			throw ae;
		}
		_path = path;
		_encode = encode;
		_localeID = localeID;
	}

	protected ResourceCacheHint(String path) 
	{
		// This passes a null encoding, so the key text for "a.xml" becomes "a.xml::null::", not
		// the "a.xml::::" that the manager's empty defaults produce.
		this(path, null);
	}

	

	protected String getPath() 
	{
		return _path;
	}

	public String getEncode() {
		return _encode;
	}

	
	public boolean equals(Object other) {
		return super.equals(other);
	}

	public int hashCode() {
		return super.hashCode();
	}

}
