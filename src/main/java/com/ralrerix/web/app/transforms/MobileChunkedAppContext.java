package com.ralrerix.web.app.transforms;

import com.ralrerix.utils.xml.XMLUtils;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.beans.AppContextImpl;
import com.ralrerix.web.beans.BeanContext;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.WebBeanFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The bean context of the chunked mobile results: a copy of the context it wraps, plus what the
 * chunked transforms share while a report is rendered page by page: the page map (which chunk
 * holds which page), the element ID map, the size of the output against its limit, and the first
 * failure of a transform, and the styles of the rendered cells.
 * <p>
 * Chunk 0 holds the base data and chunk 1 the page map; pages and element maps take the chunks
 * from 2 on, in the order they are rendered.
 */
public class MobileChunkedAppContext extends AppContextImpl {

	private final PageMap pageMap = new PageMap();

	private final ElementIDMap elementIDMap = new ElementIDMap();

	private final MobileStyleManager mobileStyleManager = new MobileStyleManager();

	private int maxResultSize = -1;

	private long resultSize;

	private Exception transformException;

	public MobileChunkedAppContext(BeanContext context) {
		setStyleCatalog(context.getStyleCatalog());
		setMessagesManager(context.getMessagesManager());
		setMessages(context.getMessages());
		setFeatures(context.getFeatures());
		setEventHandlersCatalog(context.getEventHandlersCatalog());
		setContainerServices(context.getContainerServices());
		setRequestKeys(context.getRequestKeys());
		if (context instanceof AppContext) {
			AppContext app = (AppContext) context;
			setAppSessionManager(app.getAppSessionManager());
			setPageManager(app.getPageManager());
			setPreferences(app.getPreferences());
			setCurrentPage(app.getCurrentPage());
		}
	}

	public PageMap getPageMap() {
		return pageMap;
	}

	public ElementIDMap getElementIDMap() {
		return elementIDMap;
	}

	public MobileStyleManager getMobileStyleManager() {
		return mobileStyleManager;
	}

	/**
	 * Sets the largest output, in bytes, that the transforms may render; 0 or less for no limit.
	 */
	public void setMaxResultSize(int maxResultSize) {
		this.maxResultSize = maxResultSize;
	}

	public int getMaxResultSize() {
		return maxResultSize;
	}

	/**
	 * Adds the size of a rendered chunk to the output size.
	 */
	public void addResultSize(int size) {
		resultSize += size;
	}

	public boolean maxResultSizeExceeded() {
		return maxResultSize > 0 && resultSize > maxResultSize;
	}

	/**
	 * Keeps the first failure of a transform, for the task to report once the transform returns.
	 */
	public void setTransformException(Exception e) {
		if (transformException == null) {
			transformException = e;
		}
	}

	public Exception getTransformException() {
		return transformException;
	}

	/**
	 * Which chunks hold which pages of the grid or graph.
	 */
	public static class PageMap {

		private final List<int[]> pages = new ArrayList<int[]>();

		private int selectedPage;

		private int nextChunkIndex = 2;

		/**
		 * Starts a new grid: no pages, the first page selected.
		 */
		public void newGrid() {
			pages.clear();
			selectedPage = 0;
			nextChunkIndex = 2;
		}

		/**
		 * Marks the page (zero based) shown first.
		 */
		public void markSelectedPage(int page) {
			selectedPage = page;
		}

		/**
		 * Records a page rendered as chunkCount chunks (text and binary alternating, text first)
		 * and returns its first chunk.
		 */
		public int addPage(int page, int chunkCount) {
			int id = nextChunkIndex;
			pages.add(new int[] { page, id, chunkCount });
			nextChunkIndex += chunkCount;
			return id;
		}

		/**
		 * Takes the next chunk for other content (an element map) and returns it.
		 */
		public int addChunk() {
			return nextChunkIndex++;
		}

		/**
		 * Returns the chunk the next content will take, that is the number of chunks so far.
		 */
		public int getNextChunkIndex() {
			return nextChunkIndex;
		}

		/**
		 * Returns the page map as XML: <code>page_info</code> with "sel" (selected page), "rl"
		 * (row limit of a chunk) and "ec" (count of mapped elements), one <code>pg</code> per
		 * page ("id" first chunk, "cn" chunk count, "idx" page) and the extra content as is.
		 */
		public MarkupOutput getXML(ElementIDMap elementIDMap, String extra, int chunkRowLimit) {
			StringBuilder sb = new StringBuilder("<page_info sel=\"").append(selectedPage).append("\" rl=\"").append(chunkRowLimit)
					.append("\" ec=\"").append(elementIDMap == null ? 0 : elementIDMap.size()).append("\">");
			for (int[] p : pages) {
				sb.append("<pg id=\"").append(p[1]).append("\" cn=\"").append(p[2]).append("\" idx=\"").append(p[0]).append("\"/>");
			}
			if (extra != null) {
				sb.append(extra);
			}
			sb.append("</page_info>");
			MarkupOutput out = WebBeanFactory.getInstance().newMarkupOutput();
			out.append(sb.toString());
			return out;
		}
	}

	/**
	 * Short keys for the element IDs that the rendered pages refer to, sent once in a chunk of
	 * their own instead of in every page.
	 */
	public static class ElementIDMap {

		private final Map<String, Integer> ids = new LinkedHashMap<String, Integer>();

		/**
		 * Returns the key of the element ID, giving it the next one when new.
		 */
		public int getID(String elementID) {
			return keyOf(ids, elementID);
		}

		public int size() {
			return ids.size();
		}

		/**
		 * Returns the chunks of the map (none when it is empty), each taking the next chunk of
		 * the page map, and appends to keys an <code>element_map</code> entry naming each
		 * chunk, for the page map's XML.
		 */
		public List<MarkupOutput> getMapChunks(PageMap pageMap, StringBuffer keys) {
			List<MarkupOutput> chunks = new ArrayList<MarkupOutput>();
			if (ids.isEmpty()) {
				return chunks;
			}
			StringBuilder sb = new StringBuilder("<element_map>");
			appendKeys(sb, ids, "e", "id");
			sb.append("</element_map>");
			MarkupOutput chunk = WebBeanFactory.getInstance().newMarkupOutput();
			chunk.append(sb.toString());
			chunks.add(chunk);
			keys.append("<element_map chunk=\"").append(pageMap.addChunk()).append("\"/>");
			return chunks;
		}
	}

	/**
	 * The styles that the rendered cells refer to by key, sent once in the last chunk.
	 */
	public static class MobileStyleManager {

		private final Map<String, Integer> styles = new LinkedHashMap<String, Integer>();

		/**
		 * Returns the key of the style (its CSS text), giving it the next one when new.
		 */
		public int getStyleID(String style) {
			return keyOf(styles, style);
		}

		/**
		 * Returns the styles as XML: <code>&lt;styles&gt;&lt;s k="0" v="..."/&gt;...&lt;/styles&gt;</code>.
		 */
		public String getStyleXML() {
			StringBuilder sb = new StringBuilder("<styles>");
			appendKeys(sb, styles, "s", "v");
			return sb.append("</styles>").toString();
		}
	}

	/**
	 * Returns the key of the value in the map, giving it the next one (the map's size) when new.
	 */
	private static int keyOf(Map<String, Integer> keys, String value) {
		Integer k = keys.get(value);
		if (k == null) {
			k = Integer.valueOf(keys.size());
			keys.put(value, k);
		}
		return k.intValue();
	}

	/**
	 * Appends one <code>&lt;tag k="key" attribute="value"/&gt;</code> element per entry of the map.
	 */
	private static void appendKeys(StringBuilder sb, Map<String, Integer> keys, String tag, String attribute) {
		for (Map.Entry<String, Integer> e : keys.entrySet()) {
			sb.append('<').append(tag).append(" k=\"").append(e.getValue()).append("\" ").append(attribute).append("=\"")
					.append(XMLUtils.encodeXMLAttribute(e.getKey())).append("\"/>");
		}
	}
}
