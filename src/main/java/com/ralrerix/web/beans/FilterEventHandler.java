/*
 * Handles client requests for a filter bean. It binds the current component as the filter bean and
 * returns false at once when the keys carry no event. Otherwise it passes the request to the
 * parent handler, logging any exception as severe and rethrowing it wrapped in a WebException.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.log.Level;

/**
 * Event handler for a filter bean
 * 
 *
 */

public class FilterEventHandler extends AbstractEditableObjectBeanEventHandler {
	
	private FilterBean _filterBean;
	private final static String CLASSNAME = "com.ralrerix.web.beans.FilterEventHandler";
	
	public FilterEventHandler() {
		super();

		setHandlerType(1048576);
	}

	/*
	 * Handles an initial event request from the client
	 */
	public boolean processRequest(RequestKeys keys) throws WebException {
		_filterBean = (FilterBean) getWebComponent();
		setObjectBean(_filterBean);

		boolean processed = false;

		if (getWebEvent(keys) == null)
			return processed;

		try {
	
			processed = super.processRequest(keys);
	
			return processed;
	
		} catch (Exception t) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, "processRequest", t.getMessage(), t);
		
			throw new WebException(t);
		}
	}

}
