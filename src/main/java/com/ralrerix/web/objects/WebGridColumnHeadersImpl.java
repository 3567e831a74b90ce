/*
 * Builds a grid's column header rows from SAX parse events and serves them back by index or
 * enumeration. doStart activates a nested handler and forwards the opening element to it. On "chs"
 * the handler records the block range and CSS class. On each "ch" it gets a new row from the
 * factory, links it to the previous row as its parent container, appends it and passes the element
 * on. When "chs" closes, every header in the last row is flagged as last row.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.xml.sax.SAXException;

class WebGridColumnHeadersImpl
	extends WebCssFormatContainerImpl
	implements WebGridHeaders
{
	private final static String CLASSNAME = "com.ralrerix.web.objects.WebGridColumnHeadersImpl";
	/**
	 * keep the headers, 1 WebHeaders per row
	 */
	private List<WebHeaders> gridColHeaders = new ArrayList<WebHeaders>();
	/**
	 * Created on the first doStart and kept, so later blocks reuse the same handler and its state.
	 */
	private GridColumnHeadersHandler handler;
	/**
	 * Block range from the pi and pc attributes of "chs"; 0 when an attribute is absent.
	 */
	private int blockBegin;
	private int blockCount;

	public WebGridColumnHeadersImpl(WebReportGridFactory gridFactory) {
		super(gridFactory);
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebGridHeaders#getBlockBegin()
	 */
	public int getBlockBegin() {
		if (Log.logger.isLoggable(Level.FINE)) { Log.logger.logp(Level.FINE, CLASSNAME, "getBlockBegin", "Property value", String.valueOf(blockBegin)); }
		return blockBegin;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebGridHeaders#getBlockCount()
	 */
	public int getBlockCount() {
		if (Log.logger.isLoggable(Level.FINE)) { Log.logger.logp(Level.FINE, CLASSNAME, "getBlockCount", "Property value", String.valueOf(blockCount)); }
		return blockCount;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebGridHeaders#get(int)
	 */
	public WebHeaders get(int index) {
		// Throws IndexOutOfBoundsException outside 0 to size() - 1, as ArrayList does.
		return gridColHeaders.get(index);
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebGridHeaders#size()
	 */
	public int size() {
		int result = gridColHeaders.size();
		if (Log.logger.isLoggable(Level.FINE)) { Log.logger.logp(Level.FINE, CLASSNAME, "size", "Property value", String.valueOf(result)); }

		return result;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebGridHeaders#elements()
	 */
	public Enumeration elements() {
		Enumeration e = Collections.enumeration(gridColHeaders);
		if (Log.logger.isLoggable(Level.FINE)) { Log.logger.logp(Level.FINE, CLASSNAME, "elements", "Property value", e); }

		return e;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebGridHeaders#isEmpty()
	 */
	public boolean isEmpty() {
		boolean result = gridColHeaders.isEmpty();
		if (Log.logger.isLoggable(Level.FINE)) { Log.logger.logp(Level.FINE, CLASSNAME, "isEmpty", "Property value", String.valueOf(result)); }

		return result;
	}

	/**
	 * The first call builds the handler for this parser; later calls push the existing handler
	 * onto the parser's content handler stack.
	 */
	private void activateHandler(SAXSupport parser) {
		// either create a handler or push the existing one to the stack
		if (handler == null) {
			handler = new GridColumnHeadersHandler(parser);
		} else {
			parser.pushContentHandler(handler);
		}
	}

	void doStart(SAXSupport parser, String qName, AttributesXt attributes) throws SAXException {
		activateHandler(parser);
		// The caller already holds this opening element, so it is forwarded directly; its name
		// goes in the local name slot, which is the one the handler tests.
		handler.doStartElement(null, qName, null, attributes);
	}

	void setBlockBegin(int blockBegin) {
		this.blockBegin = blockBegin;
	}

	void setBlockCount(int blockCount) {
		this.blockCount = blockCount;
	}

	void add(WebColumnHeadersImpl headers) {
		// The position is the index before appending: the first row gets 0, the third gets 2.
		int l = gridColHeaders.size();
		gridColHeaders.add(headers);
		headers.setPositionInContainer(l);
	}

	WebColumnHeadersImpl peek() {
		try {
			// Returns the most recently added row, or null when the list is empty, because get(-1)
			// throws and the exception is caught.
			return (WebColumnHeadersImpl) gridColHeaders.get(gridColHeaders.size() - 1);
		} catch (Exception e) {
			// catch all to prevent from index out of bounds, etc
		}
		return null;
	}

	private void labelWebHeaderLastRow() {
		// if we don't have any results, do nothing
		if (gridColHeaders.isEmpty()) {
			return;
		}
		// Only the final row is flagged; each of its headers is cast to WebHeaderImpl.
		WebHeaders lastRow = gridColHeaders.get(gridColHeaders.size() - 1);
		Enumeration e = lastRow.elements();
		while (e.hasMoreElements()) {
			WebHeaderImpl nextElement = (WebHeaderImpl) e.nextElement();
			nextElement.setIsLastRow();
		}
	}

	private final class GridColumnHeadersHandler
		extends AbstractHandler
	{
		public GridColumnHeadersHandler(SAXSupport parser) {
			super(parser);
		}

		protected void doStartElement(String uri, String localname, String qName, AttributesXt atts)
			throws SAXException
		{
			if (localname.equals("chs")) {
				// start of the column headers block
				setBlockBegin(atts.getIntValue("pi", 0));
				setBlockCount(atts.getIntValue("pc", 0));
				setCssClassInternal(atts.getValue("class"));
				chstate.init();
			} else if (localname.equals("ch")) {
				// Each "ch" element starts a new header row that parses its own content.
				chstate.createGridColumnHeaderElements().doStart(parser, localname, atts);
			}
		}

		protected void doEndElement(String uri, String localname, String qName)
			throws SAXException
		{
			if (localname.equals("chs")) {
				// Runs once the whole block has been read, so the last row is known.
				labelWebHeaderLastRow();
			}
		}

		private class GridColumnHeadersState {
			WebColumnHeadersImpl headerElements;

			public void init() {
			}

			public WebColumnHeadersImpl createGridColumnHeaderElements() {
				WebReportGridFactory factory = gridFactory;
				headerElements = factory.createColumnHeaderElements();
				// peek runs before add, so the parent is the previous row, or null for the first
				// row.
				headerElements.setParentContainer(peek());
				add(headerElements);
				return headerElements;
			}

			public WebColumnHeadersImpl getGridColumnHeaderElements() {
				return headerElements;
			}

		}

		GridColumnHeadersState chstate = new GridColumnHeadersState();
	}

}
