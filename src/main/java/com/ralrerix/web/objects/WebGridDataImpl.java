package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base for grid data; the grid exists only after a "gr" element has been parsed, so the counts
 * below are 0 until then.
 */
abstract class WebGridDataImpl
	implements	WebGridData
{

	// -- attributes --
	WebReportGridImpl grid;
	WebViewInstanceImpl view;
	boolean	reportTruncated;
	boolean	totalAvailable;
	protected WebReportGridFactory repFactory;
	/**
	 * list of changes in the rows in the grid received with Forms operations.
	 */
	private List<TransactionChange> changes = new ArrayList<TransactionChange>();
	/**
	 * marked rows in the report for Forms operations
	 */
	private List<Integer> markedRows = new ArrayList<Integer>();

	// -- constructors --
	protected WebGridDataImpl(WebViewInstanceImpl view) {
		this.view = view;
		// One factory per instance, tied to the view, builds all grid objects.
		repFactory = new WebReportGridFactory(view);
	}
	
	// -- implement the WebGridData interface --
	/**
	 * Returns the helper class used for programmatically looking up CSS values in stylesheets
	 */
	public WebCSSHelper getCSSHelper() {
		return repFactory.getCSSHelper();
	}
	
	public String getGridStyle() {
		return "";
	}
	
	public int getGridTotalColumns() {
		int result = 0;
		
		if (grid != null) {
			result = grid.getColumnHeaders().size();
		}
		
		return result;
	}

	public int getGridTotalRows() {
		int result = 0;
		
		if (grid != null) {
			result = grid.getGridRows().size();
		}
		
		return result;
	}

	public WebReportGrid getWebReportGrid() throws WebObjectsException {
		return grid;
	}

	public boolean isReportTruncated() {
		return	reportTruncated;
	}

	public boolean isTotalAvailable() {
		return	totalAvailable;
	}
	
	public boolean isShowBanding() {
		return false;
	}
	
	/**
	 * A failing template lookup is treated as having no subtotals.
	 */
	public boolean hasSubtotals() {
		boolean result = false;
		try {
			if (view.getTemplate() != null)
			 result = view.getTemplate().hasSubtotals();
		} catch (WebObjectsException e) {
		}
		
		return result;
	}
	
	protected void parseGridData(SAXSupport parser, String qName, AttributesXt atts) throws Exception {
		if ("gr".equals(qName)) {
			String val = atts.getValue("xmn");
			
			// Any non-empty "xmn" value marks the report as truncated.
			reportTruncated = val != null && val.length() > 0;
		
			// Only the exact string "1" counts as true; a missing attribute gives false.
			totalAvailable = "1".equals(atts.getValue("sr"));
			
			// A new "gr" element replaces any grid parsed before.
			grid = repFactory.createWebReportGrid();
		
			grid.doStart(parser, qName, atts);
		}
	}
	
	/**
	 * Every failure, including a missing property set or property, yields null rather than an
	 * exception.
	 */
	public String getNoDataCustomMessage() {
		WebPropertySet p;
		
		try {
			p = WebProjectPropertiesCache.getInstance().getPropertySet(repFactory.getWebObjectsFactory().getIServerSession(), "DefaultProjectProperties");
			
			if (p == null)
				return null;
			
			WebProperty prop = p.findItemByName("EmptyReportMessage");
			
			if(prop == null)
				return null;
			
			return prop.getValue(); 
		} catch (WebObjectsException e) {
		}
		
		return null;
	}
	
	public SimpleList getGraphAreas() throws WebObjectsException {
		return view.getGraphObject().getGraphAreas();
	}
	
	/**
	 * Returns the live list, so callers see later updates and their changes affect this object.
	 */
	public List<Integer> getMarkedRowIndices() {
		return markedRows;
	}
	
	/**
	 * Parses and registers the transactional changes.
	 * @param parser SaxSupport to parse the transaction changes
	 */
	void handleTransactionChanges(SAXSupport parser) {
		// Changes accumulate across calls and are not cleared here; setModifiedInObjects applies
		// all of them.
		parser.pushContentHandler(new ChangeTypesParser());
	}
	
	/**
	 * Marks the rows and elements that are affected by the transactional changes.
	 */
	void setModifiedInObjects() {
		// reset from last time...
		markedRows.clear();
		
		// Changes are applied in the order received, so an add followed by a delete of the same
		// ordinal leaves the row unmarked.
		for (Iterator<TransactionChange> iter = changes.iterator(); iter.hasNext();) {
			TransactionChange type = iter.next();
			
			// find the object
			WebRowImpl row = null;
			
			// guard against a row index outside of the grid
			try {
				// Row ordinals are absolute and 1-based; a block begin of 0 is read as starting at
				// 1. Example: blockBegin 51, ordinal 53 gives index 2.
				int first = grid.rowHeaders.blockBegin != 0 ? grid.rowHeaders.blockBegin : 1;
				// A block count of 0 falls back to the number of rows held.
				int count = grid.rowHeaders.blockCount != 0 ? grid.rowHeaders.blockCount : grid.getGridRows().size();
				int index;
				
				index = type.rowOrdinal - first;
				
				// Ordinals outside the loaded block are skipped silently.
				if (index >= 0 && index < count) {
					row = (WebRowImpl) grid.getGridRows().get(index);
				} else {
					// can't find the row
					continue;
				}
			} catch (IndexOutOfBoundsException e) {
				continue;
			}
			
			if (row == null) {
				continue;
			}
			
			switch (type.changeType) {
				case 2:
					// element change: mark the cell at the given column ordinal
					WebRowValueImpl rv = null;
					
					try {
						rv = (WebRowValueImpl) row.get(type.colOrdinal);
					} catch (IndexOutOfBoundsException e) {
						continue;
					}

					if (rv != null) {
						rv.setIsModifiedByTransaction(true);
					}
					break;

				case 1:
					// header change: find the matching header by walking up the parents of the last header
					WebHeaders headers = row.getHeaderElements();
					
					if (headers == null || headers.isEmpty()) {
						continue;
					}
					
					// The search starts from the innermost header of the row and climbs the
					// parents; a header that is its own parent ends the walk.
					WebHeaderImpl h = (WebHeaderImpl) headers.get(headers.size() - 1);
					
					while (h != null) {
						if (type.matches(h)) {
							break;
						}
						
						if (h.getParent() == h) {
							h = null;
						} else {
							h = (WebHeaderImpl) h.getParent();
						}
					}
					
					if (h != null) {
						// found the header, so now set it as modified
						h.setIsModifiedByTransaction(true);
					}
					break;
					
				case 4:
					// add row
					markedRows.add(new Integer(type.rowOrdinal));
					row.setIsMarkedForTransactionOperation(true);
					break;
					
				case 5:
					// delete row
					markedRows.remove(new Integer(type.rowOrdinal));
					row.setIsMarkedForTransactionOperation(false);
					break;
					
				default:
					// other change types are ignored
			}
		}
	}


	/**
	 * A Helper to parse the transactional changes
	 * 
	 * @see TransactionChange
	 */
	private	class	ChangeTypesParser
		extends AbstractHandler
	{
		protected void doStartElement(String uri, String localName, String rawName, AttributesXt attribs)
			throws Exception
		{
			if ("ctp".equals(localName)) {
				// Only "ctp" elements produce changes; every other element is ignored.
				changes.add(new TransactionChange(attribs));
			}
		}

		protected void doEndElement(String uri, String localName, String rawName)
			throws Exception
		{
			// here as empty stub
		}
	}

	/**
	 * A convenient holder of all the attributes of a Forms transaction change
	 * 
	 */
	private static class TransactionChange {
		// the types and meaning of the rest of the values depend on the change type
		int	changeType;
		int rowOrdinal;
		int colOrdinal;
		int axis;
		int	depth;
		int	baseFormID;
		
		TransactionChange(AttributesXt attribs) throws SAXSupportException {
			changeType = attribs.getIntValue("chtp", -1);
			
			// Types 4 and 5 read only the row ordinal.
			switch (changeType) {
				case 1:
					rowOrdinal = attribs.getIntValue("o", -1);
					axis = attribs.getIntValue("axis", -1);
					depth = attribs.getIntValue("dpt", -1);
					baseFormID = attribs.getIntValue("bfi", -1);
					break;
					
				case 2:
					rowOrdinal = attribs.getIntValue("rowo", -1);
					colOrdinal = attribs.getIntValue("colo", -1);
					break;
					
				case 4:
				case 5:
					rowOrdinal = attribs.getIntValue("o", -1);
					break;
					
				default:
					// ignore, keep the default values
			}		
		}
		
		/**
		 * Check if this change matches with the given header. 
		 * In that case the header should be marked as modified.
		 * 
		 * @param header the WebHeader to check for changes
		 * @return a boolean indicating if this change matches with the header
		 */
		public boolean matches(WebHeader header) {
			// check depth
			if (depth == header.getDepth() - 1) {
				WebTitleUnit unit = header.getTitleUnit(true);
				
				if (unit != null && unit instanceof WebSubTitle) {
					if (axis == unit.getAxisType() && ((WebSubTitle) unit).getBaseFormID() == baseFormID) {
						return true;
					}
				}
			}
			return false;
		}
		       
		public String toString() {
			return String.valueOf(this.changeType) 
				+ ":" + this.rowOrdinal;
		}
	}
}
