/*
 * Limit expression bean for MDX reports. It takes its starting expression from the report
 * instance's limit summary and installs a WebMDXReportLimitHelper on that expression. It also
 * keeps an XDA dimension id and hierarchy id in its active node container. The event handler sets
 * these ids through setXdaInfo, the state serializer saves and restores them, and each call to
 * getMDXReportLimitHelper copies the current pair into the helper. It also chooses default
 * attribute forms from those allowed in report limits and flags the report bean when a limit is
 * removed.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.utils.xml.XMLBuilderException;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebAttributeForms;
import com.ralrerix.web.objects.WebElementSource;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebLimitExpressionHelper;
import com.ralrerix.web.objects.WebMDXReportLimitHelper;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSessionInfo;
import com.ralrerix.web.objects.WebTable;

class MDXReportLimitBeanImpl extends AbstractLimitExpressionBean {
	private static final String CLASSNAME = "com.ralrerix.web.beans.MDXReportLimitBeanImpl";	//$NON-NLS-1$

	/**
	 * Adds the two XDA ids to the base active node state; clear resets them together with the
	 * inherited state.
	 */
	private class MyActiveOpNodeContainer extends ActiveOpNodeContainer {
		private String xdaDimensionId;
		private String xdaHierarchyId;
		
		void clear(){
			super.clear();
			xdaDimensionId = null;
			xdaHierarchyId = null;
		}
	}
	
	MDXReportLimitBeanImpl(WebSessionInfo sessionInfo, ReportBean rb){
		super(sessionInfo, rb);
	}
	
	/**
	 * Using this handler means created subexpressions can record XDA ids on this bean.
	 */
	protected WebEventHandler newDefaultEventHandler() {
		return new MDXReportLimitEventHandler();
	}
	/**@return the MDX report limit expression bean type. */
	public int getExpressionBeanType(){
		return 7;
	}
	
	WebExpression getOriginalExpression() throws WebObjectsException, WebBeanException {
		return getRb().getReportInstance().getLimitSummary(3);
	}
	
	void setExpressionHelper(WebExpression exp) throws WebBeanException {
		// The helper is bound to the resolved bean and the expression; getMDXReportLimitHelper
		// depends on this helper being installed before it is called.
		exp.setExpressionHelper(new WebMDXReportLimitHelper(resolveProxy(), exp));
	}
	
	WebLimitExpressionHelper getLimitHelper(){
		return getMDXReportLimitHelper();
	}
	
	/** Get the underlying WebMDXReportLimitHelper helper */
	WebMDXReportLimitHelper getMDXReportLimitHelper(){
		// The current container ids, which may be null, are pushed into the helper on every call,
		// so the helper never holds a stale pair.
		WebMDXReportLimitHelper h = (WebMDXReportLimitHelper) getExpression().getExpressionHelper();
		h.setXdaInfo(getMyActiveNodeContainer().xdaDimensionId, 
			getMyActiveNodeContainer().xdaHierarchyId);
		return h;
	}
	
	void initElementSource(WebAttribute attr, WebElementSource es) throws UnsupportedOperationException {
		super.initElementSource(attr, es);
		try {
			//set the XML data sources
			WebTable sourceTable = getRb().getReportInstance().getSourceTable();
			// Builds one dsrcs element wrapping a single dsrc element that carries the report
			// object id, a fixed tp of 3, and the source table's id and XDA type.
			XMLBuilder dsrcsXml = new XMLBuilder();
			dsrcsXml.addChild("dsrcs"); //$NON-NLS-1$
			dsrcsXml.addChild("dsrc"); //$NON-NLS-1$
			dsrcsXml.addAttribute("did", getRb().getObjectID()); //$NON-NLS-1$
			dsrcsXml.addAttribute("tp", 3); //$NON-NLS-1$
			dsrcsXml.addAttribute("tbid",  //$NON-NLS-1$
				sourceTable.getID());
			dsrcsXml.addAttribute("xt",  //$NON-NLS-1$
				sourceTable.getXDAType());
			dsrcsXml.closeElement();
			// The two closeElement calls close dsrc and then dsrcs.
			dsrcsXml.closeElement();
			es.setDataSources(dsrcsXml.getBuffer().toString());
		} catch (MSTRCheckedException e) {
			// On failure the element source keeps only the base initialization, and the error code
			// and message are logged at WARNING.
			Log.logger.logp(Level.WARNING, CLASSNAME, "initElementSource",  //$NON-NLS-1$
				"(" + e.getErrorCode() + ")" +   //$NON-NLS-1$ //$NON-NLS-2$
				" Error obtaining dimension attribute: " + e.getMessage());			 //$NON-NLS-1$
		}
	}

	
	void buildStateInfoAttributes(XMLStateSerializer xs) throws XMLBuilderException {
		super.buildStateInfoAttributes(xs);
		MyActiveOpNodeContainer nodes = getMyActiveNodeContainer();
		// Both ids are written only when a dimension id is set, and the hierarchy id is written
		// alongside it whatever its value.
		if (nodes.xdaDimensionId != null) {
			xs.addAttribute("xdm", nodes.xdaDimensionId); //$NON-NLS-1$
			xs.addAttribute("xhr", nodes.xdaHierarchyId); //$NON-NLS-1$
		}
	}

	void handleStateInfoAttributes(AttributesXt xt) throws SAXSupportException {
		super.handleStateInfoAttributes(xt);
		MyActiveOpNodeContainer nodes = getMyActiveNodeContainer();
		// A missing attribute yields null, so restoring state that lacks xdm or xhr clears the
		// matching id.
		nodes.xdaDimensionId = xt.getStrValue("xdm", null); //$NON-NLS-1$
		nodes.xdaHierarchyId = xt.getStrValue("xhr", null); //$NON-NLS-1$
	}
	
	void setXdaInfo(String xdaDimensionId, String xdaHierarchyId) {
		getMyActiveNodeContainer().xdaDimensionId = xdaDimensionId;
		getMyActiveNodeContainer().xdaHierarchyId = xdaHierarchyId;
	}
	
	/** Get the extra active node container for extra node info like xda dimension ID... */
	private MyActiveOpNodeContainer getMyActiveNodeContainer() {
		// This cast holds as long as the container was produced by newActiveOpNodeContainer below.
		return (MyActiveOpNodeContainer) getActiveOpNodeContainer();
	}
	
	/** 
	 * create an extra active node container for extra node info like xda dimension ID..
	 * */
	ActiveOpNodeContainer newActiveOpNodeContainer() {
		return new MyActiveOpNodeContainer();
	}
	
	/* (non-Javadoc)
	 * @see com.ralrerix.web.beans.ExpressionBean#chooseDefaultForm(com.ralrerix.web.objects.WebAttribute)
	 */
	public WebAttributeForm chooseDefaultForm(WebAttribute attr) throws WebException,
			IndexOutOfBoundsException, WebBeanException, WebObjectsException {
			
		WebAttributeForm form = null;
		
		// Browse forms are tried first, and the attribute's full form list is searched only if
		// none of them qualify.
		WebAttributeForms browseForms = attr.getBrowseForms();
		
		form = chooseApplicableForm(browseForms);
		
		if (form == null) {
			WebAttributeForms attrForms = attr.getForms();
			form = chooseApplicableForm(attrForms);
		}
		
		// If neither list has a usable form, the exception is logged at SEVERE and then thrown.
		if (form == null) {
			WebException e = new WebException("Cannot find first form of attribute."); //$NON-NLS-1$
			Log.logger.logp(Level.SEVERE,
				CLASSNAME, "chooseDefaultForm", "EXCEPTION"  //$NON-NLS-1$//$NON-NLS-2$
				, e);
			throw e;			
		}
		
		return form;
	}

	
	/**
	 * @param forms the forms to search
	 * @return the first form usable in report limits, or null if none is
	 */
	private WebAttributeForm chooseApplicableForm(
		WebAttributeForms forms) throws IndexOutOfBoundsException{
		WebAttributeForm form = null;
		
		int nForms = forms.size();
		
		// Picks the first form in index order that canBeUsedInReportLimits allows; an empty
		// collection or no match returns null.
		for(int j = 0; j < nForms; j++) {
			WebAttributeForm f = forms.get(j);
			
			if(f.canBeUsedInReportLimits()) {
				form = f;
				break;
			}
		}
		
		return form;
	}

	/**
	 * Also marks the report bean to apply changes on collect data.
	 * @see com.ralrerix.web.beans.AbstractLimitExpressionBean#removeLimit(java.lang.String)
	 */
	void removeLimit(String unitId) {
		// The report bean is flagged to apply changes on collect data before the base removal
		// runs.
		getRb().setApplyChangesOnCollectData(true);
		super.removeLimit(unitId);
	}

}
