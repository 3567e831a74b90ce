package com.ralrerix.web.beans;

import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebFilter;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebSessionInfo;

/**
 * {@code ReportFilterExpressionBeanImpl} is an implementation of the ExpressionBean interface
 * for a report's filter. Extends free-form expression bean implementation
 */
class ReportFilterExpressionBeanImpl extends ExpressionBeanImpl 
{
    
	private static final String CLASSNAME = "com.ralrerix.web.beans.ReportFilterExpressionBeanImpl";
	
	/**
	 * Owning report bean; every filter lookup and locale read goes through it.
	 */
	private final ReportBean rb;


	ReportFilterExpressionBeanImpl(WebSessionInfo info, ReportBean rb)
	{
		super(info);
		this.rb = rb;
	}
	
	@Override
	public int getExpressionBeanType()
	{
		// Identifies this bean as the report filter, as opposed to other expression bean types.
		return 2;
	}

	@Override
	WebExpression getOriginalExpression() throws WebObjectsException, WebBeanException
	{		
		// The filter is read from the working set, so changes on the report instance that are not
		// yet saved are included.
		return rb.getReportInstance().getWorkingSet().getFilter().getExpression();
	}

	@Override
	public int getOutputFormat()
	{
		return rb.getOutputFormat();
	}
	
	@Override
	void preSynchronize()
	{
		((ReportBeanImpl) getParent()).ensurePageInfoReset();
	}
	
	/**
	 * Checks whether the new WebFilter object is suitable as a filter 
	 * replacement for this Expression Bean. 
	 * The replacement is acceptable if the IDs differ when compared with 
	 * the existing filter in the report bean.
	 * <p>
	 * If the specified filter is not acceptable a WebBeanException 
	 * is thrown with a localized message.
	 *  
	 * @param fltr <code>WebFilter</code>
	 * @throws WebBeanException
	 */
	@Override
	void checkFilterValidity(WebFilter fltr) throws WebBeanException
	{
		String fltId = fltr.getID();
		String oldFltId = null;
		try
		{
			oldFltId = rb.getReportInstance().getWorkingSet().getFilter().getID();
		}
		catch (WebObjectsException e)
		{
			Log.logger.logp(Level.WARNING, CLASSNAME, "checkFilterValidity", "cannot retrieve report filter ID", e);
			// With an empty old ID, a non-null new filter ID always differs from it, so the
			// replacement is accepted when the old ID cannot be read.
			oldFltId = "";
		}
		// A null ID, or the same filter again, is refused with a localized error in the session's
		// display locale.
		if (fltId == null  ||  fltId.equals(oldFltId))
			throw new WebBeanException(
					ErrorMsgLib.getAndFormatString(
							rb.getSessionInfo().getDisplayLocale(),
							-2147205005) );
	}

	ReportBean getRb()
	{
		return rb;
	}

	@Override
	public void populateObject(WebObjectInfo objInfo) throws WebBeanException {
		
		rb.populateObject(objInfo);
	}

	WebReportInstance resolveProxy() throws WebBeanException {
		
		// Assumes the report instance is a ReportInstanceProxy; any other implementation causes a
		// ClassCastException.
		return ((ReportInstanceProxy) getRb().getReportInstance()).getInstance();
	}
}
