package com.ralrerix.web.blocks;

import com.ralrerix.web.blocks.renderers.BlockRenderer;
import com.ralrerix.web.blocks.renderers.JsonRenderer;
import com.ralrerix.web.blocks.renderers.XmlRendererANF;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The content types that block output can be requested in (the task parameter
 * "taskContentType"), each with its MIME type and renderer.
 */
public class ContentTypes {

	private static final ContentTypes instance = new ContentTypes();

	private final Map<String, ContentType> types = new LinkedHashMap<String, ContentType>();

	private ContentTypes() {
		types.put("json", new ContentType("application/json", JsonRenderer.class));
		types.put("xml", new ContentType("text/xml", XmlRendererANF.class));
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
	 * A content type: its MIME type and the renderer that writes blocks in it.
	 */
	public static class ContentType {

		private final String mimeType;

		private final Class<? extends BlockRenderer> rendererClass;

		ContentType(String mimeType, Class<? extends BlockRenderer> rendererClass) {
			this.mimeType = mimeType;
			this.rendererClass = rendererClass;
		}

		public String getMimeType() {
			return mimeType;
		}

		/**
		 * Returns a new renderer for this content type.
		 */
		public BlockRenderer newRenderer() {
			try {
				return rendererClass.newInstance();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
