package com.ralrerix.web.blocks;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The content types that block output can be requested in (the task parameter
 * "taskContentType"), by key, each with its MIME type: "json", written by the JSON renderer, and
 * "xml", written by the XML renderer.
 */
public class ContentTypes {

	private static final ContentTypes instance = new ContentTypes();

	private final Map<String, ContentType> types = new LinkedHashMap<String, ContentType>();

	private ContentTypes() {
		types.put("json", new ContentType("application/json"));
		types.put("xml", new ContentType("text/xml"));
	}

	public static ContentTypes getInstance() {
		return instance;
	}

	/**
	 * Returns the content type of the key, or null.
	 */
	public ContentType getContentType(String key) {
		return types.get(key);
	}

	/**
	 * Returns the keys (Strings) of the content types.
	 */
	public Iterator<String> getContentTypeKeys() {
		return types.keySet().iterator();
	}

	/**
	 * A content type of block output.
	 */
	public static class ContentType {

		private final String mimeType;

		ContentType(String mimeType) {
			this.mimeType = mimeType;
		}

		public String getMimeType() {
			return mimeType;
		}
	}
}
