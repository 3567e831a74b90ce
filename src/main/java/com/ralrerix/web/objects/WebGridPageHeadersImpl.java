/*
 * Collects a grid's page header rows from SAX events and, in tree style, merges two incoming rows
 * into one. doStart activates a nested handler and forwards the opening element to it. At depth 0
 * a "phs" element sets tree style from its phss attribute and sets the CSS class. At depth 1 each
 * "ph" gets a new row from the factory, which is appended, given a title cache position and a
 * parent, and left to parse its content. When "phs" closes in tree style with exactly two rows,
 * the first row is matched level by level into the second.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Debug;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.xml.sax.SAXException;

class WebGridPageHeadersImpl
	extends WebCssFormatContainerImpl
	implements WebGridPageHeaders
{
	private final static String CLASSNAME = "com.ralrerix.web.objects.WebGridPageHeadersImpl";
	List<WebHeaders> gridHeaders;
	boolean treeStyle;

	private GridPageHeadersHandler handler;

	/**
	 * Constant, so getBlockBegin and getBlockCount always return 0.
	 */
	private final static int blockBegin = 0;
	private final static int blockCount = 0;
	
	// This is the metric header that sometime will come in pageheader
	private WebPageHeadersImpl _metricPageHeaders = null;
	
	public WebGridPageHeadersImpl(WebReportGridFactory gridFactory) {
		super(gridFactory);
		gridHeaders = new ArrayList<WebHeaders>();
	}

	public int getBlockBegin() {
		if (Log.logger.isLoggable(Level.FINE)) { Log.logger.logp(Level.FINE, CLASSNAME, "getBlockBegin", "Property value", String.valueOf(blockBegin)); }
		return blockBegin;
	}

	public int getBlockCount() {
		if (Log.logger.isLoggable(Level.FINE)) { Log.logger.logp(Level.FINE, CLASSNAME, "getBlockCount", "Property value", String.valueOf(blockCount)); }
		return blockCount;
	}

	public WebHeaders get(int index) {
		return gridHeaders.get(index);
	}

	public int size() {
		int result = gridHeaders.size();
		if (Log.logger.isLoggable(Level.FINE)) { Log.logger.logp(Level.FINE, CLASSNAME, "size", "Property value", String.valueOf(result)); }

		return result;
	}

	public Enumeration elements() {
		Enumeration e = Collections.enumeration(gridHeaders);
		if (Log.logger.isLoggable(Level.FINE)) { Log.logger.logp(Level.FINE, CLASSNAME, "elements", "Property value", e); }

		return e;
	}

	public boolean isEmpty() {
		boolean result = gridHeaders.isEmpty();
		if (Log.logger.isLoggable(Level.FINE)) { Log.logger.logp(Level.FINE, CLASSNAME, "isEmpty", "Property value", String.valueOf(result)); }

		return result;
	}

	public boolean isTreeStyle() {
		return treeStyle;
	}

	private void activateHandler(SAXSupport parser) {
		// either activate or create the handler
		if (handler == null) {
			handler = new GridPageHeadersHandler(parser);
		} else {
			parser.pushContentHandler(handler);
		}
	}

	void doStart(SAXSupport parser, String qName, AttributesXt atts)
		throws Exception
	{
		activateHandler(parser);
		handler.doStartElement(null, qName, null, atts);
	}

	private class GridPageHeadersHandler
		extends AbstractHandler
	{
		public GridPageHeadersHandler(SAXSupport parser) {
			super(parser);
		}

		public void doStartElement(String uri, String localname, String qName, AttributesXt attribs)
			throws Exception
		{
			if (Debug.webReport.isLoggable(Level.INFO)) {
				Debug.webReport.log(Level.INFO, "*** page.headers.start " + localname + " " + depth);					
			}
			// Depth 0 handles "phs" and depth 1 handles "ph"; elements at other depths are
			// ignored.
			switch (depth) {
				case 0:
					if (localname.equals("phs")) {
						// start of the block of headers
						treeStyle = attribs.getBoolValue("phss", false);
						setCssClassInternal(attribs.getValue("class"));
					}
					break;
				case 1:
					// one row per page header level
					if (localname.equals("ph")) {
						WebPageHeadersImpl headers = gridFactory.createPageHeaderElements();
						add(headers);
						// add has already run, so the list is never empty here. In tree style
						// every row uses title cache position 0. Otherwise the position is the
						// row's index: the third "ph" gets 2, and its parent is the current
						// element of row 1.
						if(isTreeStyle())
						{
							headers.setTitleCachePosition(0);							
						}	
						else if(!isEmpty())
						{						
							int position = size()-1;
							headers.setTitleCachePosition(position);
							if(position > 0)
							{
								// the parent is the current element of the previous level
								headers.setParent(get(position-1).getCurrentElement());
							}	
						}	
						headers.doStart(parser, localname, attribs);
					}
					break;
			}		
		}

		protected void doEndElement(String uri, String localname, String qName)
			throws SAXException
		{
			if (Debug.webReport.isLoggable(Level.INFO)) {
				Debug.webReport.log(Level.INFO, "*** page.headers.end " + localname + " " + depth);					
			}
			// The merge runs only at the closing "phs" with tree style on and exactly two rows;
			// afterwards one row remains.
			if (depth == 0 && treeStyle && gridHeaders.size() == 2) {
				if (localname.equals("phs")) {
					// The first row is the incoming one; the second, now at index 0, is the master
					// that keeps the result.
					WebPageHeadersImpl newHeaders = (WebPageHeadersImpl) gridHeaders.remove(0);
					WebPageHeadersImpl masterHeaders = (WebPageHeadersImpl) gridHeaders.get(0);
					processCurrentElements(newHeaders, masterHeaders);
				}
			}
		}

		/**
		 * Only the first header of each level is followed. If the master has an equal header, that
		 * header is flagged current, takes the incoming children when it has none, and the match
		 * continues one level down. Otherwise the incoming header is flagged current and appended
		 * to the master. A null level on either side ends the recursion.
		 */
		private void processCurrentElements(WebPageHeadersImpl newHeaders, WebPageHeadersImpl masterHeaders) {
			if (newHeaders == null || masterHeaders == null) {
				return;
			}

			// look at next level
			WebHeaderImpl header = (WebHeaderImpl) newHeaders.get(0);
			WebHeaderImpl match = findCurrent(header, masterHeaders);
			if (match != null) {
				if (header.getChildren() != null && match.getChildren() == null) {
					// when we find a current header, the other header might have loaded below
					match.setChildren(header.getChildren());
				}
				processCurrentElements((WebPageHeadersImpl) header.getChildren(), (WebPageHeadersImpl) match.getChildren());
			} else {
				header.setIsCurrentElement(true);
				masterHeaders.add(header);
			}
		}

		private WebHeaderImpl findCurrent(WebHeaderImpl header, WebPageHeadersImpl masterHeaders) {
			// Linear scan by equals; the first match is flagged current, and null means no match.
			for (int i = 0; i < masterHeaders.size(); i++) {
				WebHeaderImpl match = (WebHeaderImpl) masterHeaders.get(i);
				if (match.equals(header)) {
					match.setIsCurrentElement(true);
					return match;
				}
			}
			return null;
		}
	}
	
	void add(WebPageHeadersImpl headers) {
		// The position is the index before appending, so rows are numbered from 0.
		int l = gridHeaders.size();
		gridHeaders.add(headers);
		headers.setPositionInContainer(l);
	}

	/**
	 * A later "phs" element overwrites this with its phss attribute.
	 */
	void setPageTreeStyle(boolean treeStyle) {
		this.treeStyle = treeStyle;
	}
	
	void setMetricPageHeaders(WebPageHeadersImpl pageHeader)
	{
		// Only stored and returned here; the parsing code in this class does not read it.
		_metricPageHeaders = pageHeader;
	}
	
	WebPageHeadersImpl getMetricPageHeaders()
	{
		return _metricPageHeaders;
	}
}
