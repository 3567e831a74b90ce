/*
 * Declares an expression bean bound to one document unit, with its unit key, view bean and
 * dataset.
 */
package com.ralrerix.web.beans;

import com.ralrerix.web.objects.rw.RWDataSet;

public interface RWViewExpressionBean extends ExpressionBean {
	RWBean getRWBean();

	String getUnitKey();

	ViewBean getViewBean() throws WebBeanException;

	RWDataSet getDataset();
}
