/*
 * Builds one group of grid column headers while SAX events are parsed, and links each header to
 * the header above it in a parent group. An inner handler reads "ch", "h" and "fv" elements at
 * depths 0, 1 and 2. It creates a header for each "h" and fills in its display text from "fv". It
 * walks the parent group's headers in step with the running column span, so each child gets the
 * parent whose span covers it. Headers are numbered in the order they are added, and the first and
 * last are flagged when "ch" ends.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.log.Debug;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.log.LoggerHelper;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * @exclude
 */
class WebColumnHeadersImpl implements WebHeaders {

	/**
	 * Supplies the column title cache, the header factory and the report grid that
	 * createHeaderElement and getIndex use.
	 */
	WebReportGridFactory gridFactory;
	List<WebHeader> headerElements;

	/**
	 * Created on the first doStart and reused afterwards, so its state object and text buffer
	 * persist across later parses.
	 */
	GridColumnHeaderElementsHandler handler;

	/**
	 * The header group above this one. When it is null, parsed headers get no parent.
	 */
	WebColumnHeadersImpl parentContainer;

	private int _positionInContainer;

	/*
	 * Tracks the position of headers by their column span.
	 */

	private ColumnWebHeaderPositionTracker headerPosition;

	WebColumnHeadersImpl(WebReportGridFactory gridFactory) {
		headerPosition = new ColumnWebHeaderPositionTracker();

		this.gridFactory = gridFactory;
		this.headerElements = new ArrayList<WebHeader>();
	}

	public int getPositionInContainer() {
		return _positionInContainer;

	}

	void setPositionInContainer(int newPositionInContainer) {
		this._positionInContainer = newPositionInContainer;
	}

	public int size() {
		return headerElements.size();
	}

	public WebHeader get(int index) {
		return headerElements.get(index);
	}

	public Enumeration elements() {
		return Collections.enumeration(headerElements);
	}

	public boolean isEmpty() {
		return headerElements.isEmpty();
	}

	/**
	 * Column header groups have no grid row, so callers always get null here.
	 */
	public WebRow getGridRow() {
		return null;
	}

	public WebHeader getCurrentElement() {
		throw new UnsupportedOperationException(
				"Operation not supported in column headers");
	}

	/**
	 * Prints only the parent's identity through toSuperString, not the parent's own container
	 * chain.
	 */
	public String toString() {
		return super.toString() + "=[container="
				+ (parentContainer != null ? parentContainer.toSuperString()
						: null) + ']';
	}

	public String toSuperString() {

		return super.toString();
	}

	/**
	 * Matches by identity (==) against the grid's column headers, and the resulting index selects
	 * this group's entry in the column title cache.
	 */
	int getIndex() throws MSTRUncheckedException {
		WebGridHeaders columnHeaders = gridFactory.getWebReportGrid()
				.getColumnHeaders();
		for (int i = 0; i < columnHeaders.size(); i++) {
			if (columnHeaders.get(i) == this) {
				return i;
			}
		}
		throw new MSTRUncheckedException("Column header group " + this
				+ " not found in main column grid headers collection");
	}

	/**
	 * The position is the list size before the add, so headers are numbered 0, 1, 2 in arrival
	 * order and each number equals the header's list index.
	 */
	void add(WebHeader head) {
		int currentHeaderElementsIndex = headerElements.size();
		headerElements.add(head);
		((WebHeaderImpl) head).setPositionInContainer(currentHeaderElementsIndex);

	}

	
	/**
	 * The first call constructs the handler with sax. Later calls push the existing handler back
	 * onto sax instead of building a new one.
	 */
	private void activateHandler(SAXSupport sax) {
		if (handler == null) {
			handler = new GridColumnHeaderElementsHandler(sax);
		} else {
			sax.pushContentHandler(handler);
		}
	}

	/**
	 * The opening element is passed on by hand because the handler is activated only after that
	 * element has started. This lets it see "ch" at depth 0.
	 */
	void doStart(SAXSupport sax, String qName, AttributesXt attributes)
			throws SAXException {
		activateHandler(sax);
		handler.doStartElement(null, qName, null, attributes);
	}

	void setParentContainer(WebColumnHeadersImpl parentContainer) {
		this.parentContainer = parentContainer;
	}

	WebColumnHeadersImpl getParentContainer() {
		return parentContainer;
	}

	/**
	 * Adds up each header's column span index in order and returns the first header at which the
	 * running total reaches cspIndex. For example, with values 2 and 3 the totals are 2 and 5, so
	 * cspIndex 4 returns the second header, and a cspIndex above 5 throws.
	 */
	WebHeader getVirtual(int cspIndex) throws WebObjectsException {
		int currentIndex = 0;
		Iterator<WebHeader> i = headerElements.iterator();
		while (i.hasNext()) {
			WebHeaderImpl h = (WebHeaderImpl) i.next();
			currentIndex += h.getColumnSpanIndex();
			if (currentIndex >= cspIndex) {
				return h;
			}
		}

		throw new WebObjectsException(
				"Could not find parent header element at column span index '"
						+ cspIndex + "'");
	}

	int getHeaderPosition(int headerIndexPos) {
		return headerPosition.getHeaderIndex(headerIndexPos);
	}

	/**
	 * Keeps parsing state in hstate and collects "fv" text in buffer until that element ends.
	 */
	private class GridColumnHeaderElementsHandler extends AbstractHandler {

		GridColumnHeaderElementState hstate;

		// this is to store the temporary values
		StringBuffer buffer;
		/**
		 * True only while inside an "fv" of a header that is not merged with its parent, so merged
		 * headers collect no text.
		 */
		boolean	parseChars = false;

		public GridColumnHeaderElementsHandler(SAXSupport sax) {
			super(sax);
			hstate = new GridColumnHeaderElementState();
			buffer = new StringBuffer();
		}

		public void doStartElement(String uri, String localName, String qName,
				AttributesXt attrs) throws SAXException {
			if (Debug.webReport.isLoggable(Level.INFO)) {
				Debug.webReport.log(Level.INFO, "*** column.elements.start "
						+ localName + " " + depth);
			}
			// Depth picks the expected element: "ch" resets the state, "h" creates and adds a
			// header, and "fv" sets that header's style, semantics, raw value, edit flag and
			// transaction action.
			switch (depth) {
            case 0: // ch
    			if (localName.equals("ch")) {
    				hstate.init();
    			}
    			break;
            	
			case 1: // h
				if (localName.equals("h")) {
					WebHeaderImpl he = hstate.createHeaderElement(localName,
							attrs);

					add(he);
				}
				break;

            case 2: // fv
    			if (localName.equals("fv")) {
    				WebHeaderImpl he = hstate.getHeaderElement();
    				if (he != null) {
    					he.setCssClassInternal(attrs.getValue("class"));
    					he.setSemantics(attrs.getIntValue("sm"));

                        he.setRawValue(attrs.getStrValue("rdv", ""));
                        he.setIsEditDisable(SAXSupport.getBoolAttribute(attrs, "ed", false));
                        he.setTransactionAction(SAXSupport.getIntAttribute(localName, attrs,
                                "thact", 0));
                        
    					// A header marked as the same as its parent (mh="1") keeps no display text
    					// of its own.
    					parseChars = !he.isSameAsParent();
    				} else {
    					throw new SAXException(
    							"Corrupted XML: form value not within context of a header element");
    				}
    			}
            	break;
			}
		}

		public void characters(char[] ch, int start, int length)
				throws SAXException {
			if (parseChars)
				buffer.append(ch, start, length);
		}

		protected void doEndElement(String uri, String localName, String qName)
				throws SAXException {
			if (Debug.webReport.isLoggable(Level.INFO)) {
				Debug.webReport.log(Level.INFO, "*** column.elements.end "
						+ localName + " " + depth);
			}
			switch (depth) {

            case 0: 
    			if(localName.equals("ch")){
    				// Runs once the whole group is parsed. With a single header, that header gets
    				// both the first and the last flag.
    				WebHeaderImpl firstHeaderElement = (WebHeaderImpl) headerElements.get(0);
    				WebHeaderImpl lastHeaderElement = (WebHeaderImpl) headerElements.get(headerElements.size()-1);
    				
    				firstHeaderElement.setIsFirst();
    				lastHeaderElement.setIsLast();
    			}
    		    break;

            case 2: 
    			// Moves the collected text into the display name, then empties the buffer and
    			// stops collecting until the next "fv" that allows it.
    			if (localName.equals("fv") && parseChars) {
                    hstate.getHeaderElement().setDisplayName(buffer.toString());
                    buffer.setLength(0);
                    parseChars = false;
    			}
    			break;
			}
		}

		/**
		 * Tracks the current header, the running column span of this group, and the running span
		 * of the parent headers consumed so far, so each child can be matched to its parent.
		 */
		private class GridColumnHeaderElementState {

			private static final String CLASSNAME = "com.ralrerix.web.objects.WebColumnHeadersImpl$GridColumnHeaderElementsHandler$GridColumnHeaderElementState";

			private WebHeaderImpl he;
			private WebHeaderImpl currentParent;
			private Enumeration<WebHeaderImpl> parentHeaders;

			/**
			 * cspIndex is the running end column of this group's headers, and parentSpan is the
			 * running end column of the parent headers walked so far.
			 */
			private int cspIndex, parentSpan;

			public GridColumnHeaderElementState() {
			}

			/**
			 * Restarts the span count and the parent walk for each new "ch" element, beginning at
			 * the parent group's first header.
			 */
			public void init() {
				cspIndex = 0;
				he = null;
				if (getParentContainer() != null) {
					parentHeaders = getParentContainer().elements();

					currentParent = parentHeaders.nextElement();
					parentSpan = currentParent.getColSpan();
				}
			}

			public WebHeaderImpl createHeaderElement(String qName,
					Attributes attrs) throws SAXException {
				try {
					// Uses this group's position in the grid's column headers to choose its title
					// entry.
					TitleInfo cti = gridFactory.getColumnTitleCache().get(
							getIndex());
					he = gridFactory.createHeaderElement(qName, attrs, cti,
							2);
					he.setIsDerivedElement(SAXSupport.getBoolAttribute(attrs, "idet", false));
					he.setOrdinal(SAXSupport.getIntAttribute(qName, attrs, "o"));
					he.setContainer(WebColumnHeadersImpl.this);

					String totalValue = SAXSupport.getStrAttribute(attrs, "tl", null);
					// Only the exact value "1" marks a total, and the total type is read only in
					// that case, defaulting to 0.
					he.setIsTotal(totalValue!=null && "1".equals(totalValue));

					if (he.isTotal()) {
						he.setTotalType(SAXSupport.getIntAttribute(qName, attrs, "sttp", 0));
					}
					
					he.setRowSpan(SAXSupport.getIntAttribute(qName, attrs, "rs"));
					// The "mix" attribute defaults to 1 when absent.
					he.setMix(SAXSupport.getIntAttribute(qName, attrs, "mix", 1));

					// If the metric index mapping cannot be saved, a warning is logged and the
					// header is still built and returned.
					if (he.getHeaderType() == EnumWebHeaderType.WebHeaderMetric){
						try {
							gridFactory.getWebReportGrid().
								saveMetricIndexMapping(SAXSupport.getStrAttribute(qName, attrs, "mix"),
									((WebMetricHeader)he).getWebMetric());
						} catch (Exception e) {
							Log.logger.logp(Level.WARNING, CLASSNAME,
								"createHeaderElement",
								"Could not store metric index mapping for drill paths",
								e);
						}
					}
					
					int csp = SAXSupport.getIntAttribute(qName, attrs, "csp");		// this is the colSpan
					he.setColSpan(csp);
					// For example, spans 1, 1 and 2 give end columns 1, 2 and 4.
					cspIndex += csp;
					he.setCspIndex(cspIndex);
					if (parentHeaders != null) {
						// Advances to the next parent once this header ends past the parents
						// covered so far. For example, parents with spans 2 and 3 and children
						// with spans 1, 1, 2 and 1 give ends 1, 2, 4 and 5. The first two children
						// get the first parent, and at end 4 the walk moves on (parentSpan becomes
						// 5), so the last two children get the second parent.
						if (parentSpan < cspIndex) {
							currentParent = parentHeaders.nextElement();
							parentSpan += currentParent.getColSpan();
						}
						he.setParent(currentParent);
					}
					String isMergedHeaderString = attrs.getValue("mh");
					// A merged header is flagged as the same as its parent and registered as that
					// parent's merged child. The parent group is also checked for a header at the
					// current span index, and getVirtual throws if it has none.
					if (isMergedHeaderString!=null && "1".equals(isMergedHeaderString)) {
						he.setSameAsParent(true);
						getParentContainer().getVirtual(
								hstate.getColumnSpanIndex());
						if (currentParent != null)
							currentParent.setMergedChild(he);
					}

					// the header is added.
					headerPosition.addHeader(csp);
				} catch (WebObjectsException e) {
					throw new SAXException(e);
				} catch (NoSuchElementException e) {
					throw new SAXException(new WebObjectsException(
							"Could not find element for column header with ordinal=" + he.getOrdinal() + ". " + LoggerHelper.getStackTrace(e)));
				}
				return he;
			}

			public WebHeaderImpl getHeaderElement() {
				return he;
			}

			public int getColumnSpanIndex() {
				return cspIndex;
			}
		}
	}

}
