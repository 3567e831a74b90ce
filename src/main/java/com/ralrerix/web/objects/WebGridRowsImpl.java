/*
 * Holds grid rows in an insertion-ordered list. Package code appends rows with add, and callers
 * read them by index, count, emptiness or enumeration. The count, emptiness and enumeration reads
 * also log their result at FINE level when that level is enabled.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

class WebGridRowsImpl implements WebGridRows {
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebGridRowsImpl";
	/**
	 * This is a raw list. add accepts only WebRow, so the cast in get holds for rows added through
	 * it. An index outside 0..size()-1 makes get throw from the list.
	 */
	List rows = new ArrayList();

	protected WebGridRowsImpl(WebReportGridFactory gridElementFactory) {
	}

	public WebRow get(int index) {
		return (WebRow)rows.get(index);
	}

	public int size() {
        int ret = rows.size();
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE,
                    CLASSNAME,
                    "size", "Property value", String.valueOf(ret));
        }
		return ret;
	}

	public Enumeration elements() {
		Enumeration result = Collections.enumeration(rows);
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE,
                    CLASSNAME,
                    "elements", "Property value", result);
        }
		return result;
	}

	public boolean isEmpty() {
	      boolean ret = rows.isEmpty();
	        if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.logp(Level.FINE,
	                    CLASSNAME,
	                    "isEmpty", "Property value", String.valueOf(ret));
	        }
			return ret;
	}

	void add(WebRow row) {
		rows.add(row);
	}
}
