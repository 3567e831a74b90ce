/*
 * Wraps a WebWorkingSet so that a report bean can hand it out in place of the raw set. Nearly
 * every method forwards its arguments to the wrapped set and returns its result unchanged, and any
 * exception from the wrapped set propagates as is. The two removeUnit overloads differ: they take
 * the report instance the wrapped set returns, pass it to the report bean's setReportInstance with
 * false, and return what that call returns. The wrapped set and the report bean are fixed at
 * construction. The wrapped set must be non-null, and the bean must be a ReportBeanImpl for the
 * cast to succeed.
 */
package com.ralrerix.web.beans;

import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebAttributeForms;
import com.ralrerix.web.objects.WebDerivedElements;
import com.ralrerix.web.objects.WebElementSource;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebFilter;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebMDXDisplayUnit;
import com.ralrerix.web.objects.WebMetric;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.objects.WebWorkingSet;

class WorkingSetProxy implements WebWorkingSet {

	/**
	 * The working set that every call is delegated to. It is assigned only in the constructor,
	 * after the null check, so the methods below can use it without checking for null.
	 */
	private WebWorkingSet _wws;

	/**
	 * Report bean that receives the report instance produced by removeUnit; no other method here
	 * uses it. The constructor does not check it for null. With a null bean, removeUnit throws a
	 * NullPointerException after the wrapped set's removeUnit has already run.
	 */
	private ReportBeanImpl _rb;

	/**
	 * Package-private, so only classes in this package can create the proxy.
	 */
	WorkingSetProxy(WebWorkingSet wws, ReportBean rb) {
		// Failing here, rather than on the first delegated call, reports a missing working set at
		// the point where the proxy is built.
		if (wws == null)
			throw new IllegalArgumentException("Null WebWorkingSet.");
		_wws = wws;
		// The downcast is needed because setReportInstance is called on ReportBeanImpl. Any other
		// ReportBean implementation throws ClassCastException here, while a null rb passes the
		// cast.
		_rb = (ReportBeanImpl) rb;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebWorkingSet#getAlias(com.ralrerix.web.objects.WebObjectInfo)
	 */
	public String getAlias(WebObjectInfo webobjectinfo)
			throws IllegalArgumentException {
		// Plain delegation: the argument and the result pass through untouched, and
		// IllegalArgumentException comes straight from the wrapped set.
		return _wws.getAlias(webobjectinfo);
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebWorkingSet#getAllForms(com.ralrerix.web.objects.WebAttribute)
	 */
	public WebAttributeForms getAllForms(WebAttribute webattribute)
			throws IllegalArgumentException, UnsupportedOperationException {
		return _wws.getAllForms(webattribute);
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebWorkingSet#getFormula(com.ralrerix.web.objects.WebMetric)
	 */
	public String getFormula(WebMetric webmetric)
			throws IllegalArgumentException {
		return _wws.getFormula(webmetric);
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebWorkingSet#getLimitSummary(int)
	 */
	public WebExpression getLimitSummary(int limitType)
			throws WebObjectsException {
		// limitType is passed through as given; this proxy does not check its range.
		return _wws.getLimitSummary(limitType);
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebWorkingSet#getViewForms(com.ralrerix.web.objects.WebAttribute)
	 */
	public WebAttributeForms getViewForms(WebAttribute webattribute)
			throws IllegalArgumentException, UnsupportedOperationException {
		return _wws.getViewForms(webattribute);
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebWorkingSet#getObject(java.lang.String, int)
	 */
	public WebObjectInfo getObject(String objectid, int objectclass)
			throws IllegalArgumentException {
		return _wws.getObject(objectid, objectclass);
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebWorkingSet#getObjectByName(java.lang.String, int)
	 */
	public WebObjectInfo getObjectByName(String objectName, int objectclass)
			throws IllegalArgumentException {
		return _wws.getObjectByName(objectName, objectclass);
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebWorkingSet#getObjectFilter()
	 */
	public SimpleList getObjectFilter() {
		// The returned list is the wrapped set's own result; the proxy makes no copy, so changes
		// to it are whatever the wrapped set allows.
		return _wws.getObjectFilter();
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebWorkingSet#getSortBy()
	 */
	public int getSortBy() {
		return _wws.getSortBy();
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebWorkingSet#getTemplateForms(com.ralrerix.web.objects.WebAttribute)
	 */
	public WebAttributeForms getTemplateForms(WebAttribute webattribute)
			throws IllegalArgumentException, UnsupportedOperationException {
		return _wws.getTemplateForms(webattribute);
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebWorkingSet#getUnitLimit(com.ralrerix.web.objects.WebObjectInfo)
	 */
	public WebExpression getUnitLimit(WebObjectInfo webobjectinfo) {
		return _wws.getUnitLimit(webobjectinfo);
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebWorkingSet#getWorkingSetForms(com.ralrerix.web.objects.WebAttribute)
	 */
	public WebAttributeForms getWorkingSetForms(WebAttribute webattribute)
			throws IllegalArgumentException {
		return _wws.getWorkingSetForms(webattribute);
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebWorkingSet#getWorkingSetObjects()
	 */
	public WebFolder getWorkingSetObjects() throws WebObjectsException {
		return _wws.getWorkingSetObjects();
	}

	/**
	 * Overload whose two int arguments are forwarded unchanged; its behavior is entirely that of
	 * the wrapped set.
	 */
	public WebFolder getWorkingSetObjects(int i, int j)
			throws WebObjectsException {
		return _wws.getWorkingSetObjects(i, j);
	}

	
	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebWorkingSet#isDerivedMetric(com.ralrerix.web.objects.WebMetric)
	 */
	public boolean isDerivedMetric(WebMetric webmetric)
			throws IllegalArgumentException {
		return _wws.isDerivedMetric(webmetric);
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebWorkingSet#isFormOnView(com.ralrerix.web.objects.WebAttribute, com.ralrerix.web.objects.WebAttributeForm)
	 */
	public boolean isFormOnView(WebAttribute webattribute, WebAttributeForm webattributeform) throws UnsupportedOperationException {
		return _wws.isFormOnView(webattribute, webattributeform);
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebWorkingSet#isFormOnWorkingSet(com.ralrerix.web.objects.WebAttribute, com.ralrerix.web.objects.WebAttributeForm)
	 */
	public boolean isFormOnWorkingSet(WebAttribute webattribute, WebAttributeForm webattributeform) throws UnsupportedOperationException {
		return _wws.isFormOnWorkingSet(webattribute, webattributeform);
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebWorkingSet#isOnTemplate(com.ralrerix.web.objects.WebObjectInfo)
	 */
	public boolean isOnTemplate(WebObjectInfo webobjectinfo) {
		return _wws.isOnTemplate(webobjectinfo);
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebWorkingSet#isSortAsc()
	 */
	public boolean isSortAsc() {
		return _wws.isSortAsc();
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebWorkingSet#add(com.ralrerix.web.objects.WebObjectInfo)
	 */
	public void add(WebObjectInfo webobjectinfo) throws WebObjectsException {
		// Unlike removeUnit, adding a unit forwards only to the wrapped set and does not involve
		// the report bean, so no report instance is handed back.
		_wws.add(webobjectinfo);
	}


	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebWorkingSet#setSortAsc(boolean)
	 */
	public void setSortAsc(boolean sortAsc) {
		// Sort settings live only on the wrapped set; getSortBy and isSortAsc read them back from
		// the same object, so a value set here is visible there.
		_wws.setSortAsc(sortAsc);
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebWorkingSet#setSortBy(int)
	 */
	public void setSortBy(int sortBy) {
		_wws.setSortBy(sortBy);
	}

	public WebElementSource getElementSource() {
		return _wws.getElementSource();
	}

	/**
	 * @see com.ralrerix.web.objects.WebWorkingSet#removeUnit(com.ralrerix.web.objects.WebObjectInfo)
	 */
	public WebReportInstance removeUnit(WebObjectInfo objectinfo)
			throws IllegalArgumentException, WebObjectsException,
			WebReportValidationException {
		// The unit is removed through the wrapped set first, because its resulting report instance
		// is what gets passed on. If that call throws, the report bean is never updated.
		WebReportInstance ri = _wws.removeUnit(objectinfo);
        // Returns the result of setReportInstance rather than ri, so callers get whatever the
        // report bean hands back. The false argument is the same in both overloads.
        return _rb.setReportInstance( ri , false);
	}

	/**
	 * @see com.ralrerix.web.objects.WebWorkingSet#removeUnit(com.ralrerix.web.objects.WebObjectInfo, boolean)
	 */
	public WebReportInstance removeUnit(WebObjectInfo objectinfo, boolean unkeep)
			throws IllegalArgumentException, WebObjectsException,
			WebReportValidationException {
		// Same flow as the single-argument overload, with unkeep forwarded unchanged to the
		// wrapped set.
		WebReportInstance ri = _wws.removeUnit(objectinfo,unkeep);
        // Keeping the hand-off identical to the other overload means both removal paths update the
        // report bean in the same way.
        return _rb.setReportInstance( ri , false);
	}

	/**
	 * @see com.ralrerix.web.objects.WebWorkingSet#getForms(com.ralrerix.web.objects.WebObjectInfo)
	 */
	public WebAttributeForms getForms(WebObjectInfo objectinfo)
			throws IllegalArgumentException, UnsupportedOperationException {
		return _wws.getForms(objectinfo);
	}

	public boolean canAddMDXUnit(WebMDXDisplayUnit webmdxdisplayunit)
			throws WebObjectsException {
		return _wws.canAddMDXUnit(webmdxdisplayunit);
	}

	public WebExpression getMetricsLimit() {
		return _wws.getMetricsLimit();
	}

	public void setXdaInfo(WebObjectInfo webobjectinfo, String xdaDimensionId,
			String xdaHierarchyId) {
		// The dimension and hierarchy ids are stored on the wrapped set. getXdaDimensionId and
		// getXdaHierarchyId below read them back from it for the same object info.
		_wws.setXdaInfo(webobjectinfo, xdaDimensionId, xdaHierarchyId);
	}

	public String getXdaDimensionId(WebObjectInfo webobjectinfo) {
		return _wws.getXdaDimensionId(webobjectinfo);
	}

	public String getXdaHierarchyId(WebObjectInfo webobjectinfo) {
		return _wws.getXdaHierarchyId(webobjectinfo);
	}

	/**
	 * Forwarded with no check of objectid here; any IllegalArgumentException comes from the
	 * wrapped set.
	 */
	public WebObjectInfo optObject(String objectid)
			throws IllegalArgumentException {
		return _wws.optObject(objectid);
	}

	public WebAttributeForms getBrowseFormsInWorkingSet(WebAttribute webattribute)
			throws IllegalArgumentException, UnsupportedOperationException {
		return _wws.getBrowseFormsInWorkingSet(webattribute);
	}

	public boolean hasDerivedElements(WebObjectInfo webobjectinfo)
			throws IllegalArgumentException, UnsupportedOperationException {
		return _wws.hasDerivedElements(webobjectinfo);
	}

	public WebDerivedElements getDerivedElements(WebAttribute webattribute) {
		return _wws.getDerivedElements(webattribute);
	}

	public boolean hasViewFilterOn(WebObjectInfo webobjectinfo) {
		return _wws.hasViewFilterOn(webobjectinfo);
	}

	public String getXDATechnicalName(WebObjectInfo webobjectinfo) {
		return _wws.getXDATechnicalName(webobjectinfo);
	}

	public boolean isPassThrough(WebObjectInfo webobjectinfo) {
		return _wws.isPassThrough(webobjectinfo);
	}

	public int getObjectDataType(WebObjectInfo webobjectinfo)
			throws IllegalArgumentException {
		return _wws.getObjectDataType(webobjectinfo);
	}

	public int getArity(WebAttribute webattribute) throws IllegalArgumentException {
		return _wws.getArity(webattribute);
	}

	public boolean isLockedAttribute(WebAttribute webattribute)
			throws IllegalArgumentException {
		return _wws.isLockedAttribute(webattribute);
	}

	public boolean isDerivedAttribute(WebAttribute webattribute)
			throws IllegalArgumentException {
		return _wws.isDerivedAttribute(webattribute);
	}

	/**
	 * Like the other getters, it returns the wrapped set's filter directly. WebObjectsException
	 * from the wrapped set propagates to the caller.
	 */
	public WebFilter getFilter() throws WebObjectsException
	{
		return _wws.getFilter();
	}

}
