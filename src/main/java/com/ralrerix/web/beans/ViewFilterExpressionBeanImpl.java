package com.ralrerix.web.beans;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForms;
import com.ralrerix.web.objects.WebElementSource;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSessionInfo;
import com.ralrerix.web.objects.WebWorkingSet;

/**
 * Expression bean that edits the filter of the report bean passed in at construction.
 */
class ViewFilterExpressionBeanImpl extends ExpressionBeanImpl {

	/**
	 * The report bean whose filter expression this bean works on.
	 */
	private final ReportBean rb;

	/**
	 * Runtime reference to class name, for log messages
	 */
	private static final String CLASSNAME = "com.ralrerix.web.beans.ViewFilterExpressionBeanImpl";

	ViewFilterExpressionBeanImpl(WebSessionInfo sessionInfo, ReportBean report) {
		super(sessionInfo);
		rb = report;
	}

	void init() {
		super.init();

		// Set after super.init so that the base initialization cannot overwrite it.
		matchCase = true;
	}

	public int getExpressionBeanType() {
		return 1;
	}

	WebExpression getOriginalExpression() throws WebObjectsException, WebBeanException {
		return rb.getReportInstance().getFilter().getExpression();
	}

	public int getOutputFormat() {
		return this.rb.getOutputFormat();
	}

	/**
	 * Fetch the element source from the superclass and change its type using
	 * the message ID of the parent report bean.
	 * 
	 * @param attribute
	 *            WebAttribute of the attribute we will show elements for.
	 * @return WebElementSource
	 */
	public WebElementSource getElementSource(WebAttribute attribute) throws WebBeanException, WebObjectsException {
		WebElementSource es = super.getElementSource(attribute);
		try {
			// Ties the element source to the parent report's message. If the message ID cannot be
			// read, the error is logged and the source is returned unchanged.
			es.changeType(2, ((ReportBean) this.getParent()).getMessageID());
		} catch (WebBeanException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, "getElementSource", e.getMessage());
		}
		return es;
	}

	/**
	 * Given a WebAttribute, return a WebAttributeForms object for use in
	 * elemsearch. If there is a current browse forms working set, return that.
	 * Otherwise, return the current form forms working set.
	 * 
	 * @param attrib
	 *            WebAttribute for this elemsearch
	 * @return WebAttributeForms
	 */
	WebAttributeForms getAttributeFormsForSearchFilter(WebAttribute attrib) {
		// Browse forms are used when there are any; otherwise the working set forms are used.
		// Returns null if the lookup fails.
		WebAttributeForms af = null;
		try {
			WebWorkingSet workingSet = ((ReportBean) this.getParent()).getReportInstance().getWorkingSet();
			af = workingSet.getBrowseFormsInWorkingSet(attrib);
			if (af != null && af.size() != 0) {
				return af;
			}
			af = workingSet.getWorkingSetForms(attrib);
		} catch (WebObjectsException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, "getAttributeFormsForSearchFilter", e.getMessage());
		} catch (WebBeanException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, "getAttributeFormsForSearchFilter", e.getMessage());
		}
		return af;
	}

	/**
	 * The page info must be reset before the filter is committed.
	 */
	void preSynchronize() {
		/*
		 * Make sure that the page info is reset prior to committing the
		 * filter.
		 */
		((ReportBeanImpl) this.getParent()).ensurePageInfoReset();
	}

	/**
	 * Prompts are checked before the base class accepts the change.
	 */
	public void acceptChange() {
		this.checkForPrompts();
		super.acceptChange();
	}

	public void synchronize() {
		super.synchronize();

		if (!this.canRePrompt()) {
			/*
			 * No re-prompt is possible for this filter; disable re-prompting
			 * on the report as well.
			 */
			rb.setCanRePrompt(false);
		}
	}

	void initElementSource(WebAttribute attrib, WebElementSource elementSource) throws UnsupportedOperationException {
		// add flag 2 to the element source flags before the default initialization
		elementSource.setFlags(elementSource.getFlags() | 2);

		super.initElementSource(attrib, elementSource);
	}
} // end class ViewFilterExpressionBeanImpl
