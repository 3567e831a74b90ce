package com.ralrerix.web.beans;

import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebFilter;

/**
 * ExpressionBean implementation class used by FilterBeanImpl objects.
 * 
 * 
 *
 */
class FilterExpressionBeanImpl extends ExpressionBeanImpl {

	/**
	 * Also the child name under which FilterBeanImpl finds this bean in getChild.
	 */
	public static final String BEAN_NAME = "fexb"; // filter expression bean
	// constructor
	FilterExpressionBeanImpl(FilterBeanImpl ftb) {
		super(ftb.getSessionInfo());
		setName(BEAN_NAME);
	}

	/**
	 * exp type of the bean, the filter expression type
	 */
	public int getExpressionBeanType() {
		return 4;
	}

	/**
	 * Original expression is the root expression of the parent bean. For
	 * FilterBeanImpl objects, it is the owning filter object's expression
	 */
	WebExpression getOriginalExpression() {
		WebExpression exp = null;
		try {
			exp = getFilterBeanImpl().getExpression();
		} catch (WebBeanException e) {
			setErrorInfo(new WebBeanErrorImpl(e));
		}
		return exp;
	}

	/**
	 * Output format of the owning filter bean.
	 */
	public int getOutputFormat() {
		return getFilterBeanImpl().getOutputFormat();
	}

	/**
	 * Nothing to prepare before synchronizing a filter expression.
	 */
	void preSynchronize() {
		// empty
	}

	public int getType() {
		return 515;
	}

	FilterBeanImpl getFilterBeanImpl() {
		// Always created by FilterBeanImpl, so the parent cast holds for beans built that way.
		return ((FilterBeanImpl) getParent());
	}

	public boolean handleRequest(RequestKeys keys) throws WebException {
		return super.handleRequest(keys);
	}

	/**
	 * Rejects a filter that refers to the filter being edited.
	 */
	void checkFilterValidity(WebFilter exp) throws WebBeanException {

		String filterID = exp.getID();
		String filterBeanObjID = getFilterBeanImpl().getObjectID();
		
		// A filter without an ID cannot match the edited one and is accepted.
		if (null != filterID) {
			if (filterID.equals(filterBeanObjID)) {
				throw new WebBeanException(ErrorMsgLib.getAndFormatString(getSessionInfo().getDisplayLocale(),
					-2147204997)); 	
			}
		}
	}

}
