/*
 * Gives the report-wide subset view limit. Its original expression is the report instance's limit
 * summary for 515, with a subset view limit helper attached. Events go to a LimitEventHandler, and
 * prompts are checked before a change is accepted.
 */
package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSessionInfo;
import com.ralrerix.web.objects.WebSubsetViewLimitHelper;

class SubsetViewLimitBeanImpl extends AbstractLimitExpressionBean {
	SubsetViewLimitBeanImpl(WebSessionInfo sessionInfo, ReportBean rb) {
		super(sessionInfo, rb);
	}

	protected WebEventHandler newDefaultEventHandler() {
		return new LimitEventHandler();
	}

	public int getExpressionBeanType() {
		return 8;
	}

	WebExpression getOriginalExpression() throws WebObjectsException, WebBeanException {
		WebExpression expr = null;
		expr = getRb().getReportInstance().getLimitSummary(515);
		return expr;
	}

	void setExpressionHelper(WebExpression expression) throws WebBeanException {
		// set limit helper
		expression.setExpressionHelper(new WebSubsetViewLimitHelper(resolveProxy(), expression));
	}

	public void acceptChange() {
		checkForPrompts();
		super.acceptChange();
	}

	public void synchronize() {
		super.synchronize();

		// Only clears the report bean's re-prompt flag and never sets it back to true.
		if (!canRePrompt())
			getRb().setCanRePrompt(false);
	}

	private static final String CLASSNAME = "com.ralrerix.web.beans.SubsetViewLimitBeanImpl";
}
