/*
 * Holds a grid's row headers together with the grid's data rows. The constructor gets row header
 * elements from the factory and gives them this object's headers list, so both refer to one list;
 * it also keeps their grid rows. doStart records the block range and CSS class from the opening
 * element, then activates the row header elements' handler for the content.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.xml.sax.SAXException;

class WebGridRowHeadersImpl
	extends WebCssFormatContainerImpl
	implements WebGridHeaders
{
	private final static String CLASSNAME
		= "com.ralrerix.web.objects.WebGridRowHeadersImpl";

	List headers;
	WebGridRows rows;

	/**
	 * Package-visible because the grid data code reads them directly to turn absolute row ordinals
	 * into list indexes; 0 means the attribute was absent.
	 */
	int blockBegin;
	int blockCount;

	WebRowHeadersImpl hes;
	
	public WebGridRowHeadersImpl(WebReportGridFactory gridFactory) {
		super(gridFactory);
		headers = new ArrayList();
		hes = gridFactory.createRowHeaderElements();
		hes.setGridRowHeaders(headers);
		rows = hes.getGridRows();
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
		return (WebHeaders) headers.get(index);
	}

	public int size() {
		int result = headers.size();
		if (Log.logger.isLoggable(Level.FINE)) { Log.logger.logp(Level.FINE, CLASSNAME, "size", "Property value", String.valueOf(result)); }

		return result;
	}

	public Enumeration elements() {
		Enumeration e = Collections.enumeration(headers);
		if (Log.logger.isLoggable(Level.FINE)) { Log.logger.logp(Level.FINE, CLASSNAME, "elements", "Property value", e); }

		return e;
	}

	public boolean isEmpty() {
		boolean result = headers.isEmpty();
		if (Log.logger.isLoggable(Level.FINE)) { Log.logger.logp(Level.FINE, CLASSNAME, "isEmpty", "Property value", String.valueOf(result)); }

		return result;
	}

	void setBlockBegin(int i) {
		blockBegin = i;
	}

	void setBlockCount(int i) {
		blockCount = i;
	}

	WebGridRows getGridRows() {
		return rows;
	}

	void doStart(SAXSupport parser, String phs, AttributesXt atts)
		throws SAXException
	{
		setBlockBegin(atts.getIntValue("pi", 0));
		setBlockCount(atts.getIntValue("pc", 0));
		setCssClassInternal(atts.getValue("class"));
		// Only the handler is activated; the opening element is handled above and not passed on.
		hes.activateHandler(parser);
	}
}
