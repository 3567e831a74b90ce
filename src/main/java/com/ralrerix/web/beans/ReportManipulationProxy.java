/*
 * Wraps a WebReportManipulation so that each call producing a new report instance also updates the
 * report bean that owns it. Getters, flag setters and metric factories pass straight through to
 * the wrapped object. Calls that return an instance take one of two routes. Most go through
 * applyChangesOnBean, which clears the bean's collected pending changes and installs the instance
 * with a false flag. Drill, filter, quick-group, tabular, threshold, paging and reset calls
 * instead go directly to the bean's setReportInstance with a flag picked per call, and skip the
 * clearing. The constructor copies the bean's result and execution flags onto the wrapped object
 * before any call is made.
 */
package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebDerivedElements;
import com.ralrerix.web.objects.WebGraphProperties;
import com.ralrerix.web.objects.WebMetric;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebPercentToTotalMetric;
import com.ralrerix.web.objects.WebProperties;
import com.ralrerix.web.objects.WebRankMetric;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportManipulation;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.objects.WebResultWindow;
import com.ralrerix.web.objects.WebTransformationMetric;

import java.util.List;
import java.util.Map;

/**
 * This is class creates a {@link WebReportManipulation} that is
 * backed by a reportbean, so that when WebReportManipulation APIs are used,
 * the associated report bean is correctly setup, without causing side
 * effects.
 */
class ReportManipulationProxy implements WebReportManipulation {

    /**
     * The wrapped manipulation that does the real work. The constructor rejects null, so this is
     * non-null for the proxy's lifetime.
     */
    private WebReportManipulation _wrm;
    /**
     * The bean that receives each resulting instance. It is held as ReportBeanImpl because the
     * proxy calls clearApplyChangesOnCollectData and setReportInstance on it.
     */
    private ReportBeanImpl _rb;
    
    ReportManipulationProxy(WebReportManipulation wrm, ReportBean rb) {
        // Only wrm is checked. A null rb survives the cast and then fails with a
        // NullPointerException when its result flags are read two lines below.
        if (wrm == null) {
            throw new IllegalArgumentException("Null WebReportManipulation.");
        }
        
        this._wrm = wrm;
        // This cast throws ClassCastException if rb is any ReportBean other than ReportBeanImpl,
        // so callers must pass that implementation.
        this._rb = (ReportBeanImpl) rb;
        // The flags are pushed through this class's own setters, which delegate to _wrm. This way
        // later manipulation calls use the bean's current result and execution flags rather than
        // whatever the wrapped object held before.
        this.setResultFlags(_rb.getResultFlags());
        this.setExecutionFlags(_rb.getExecutionFlags());
    }
    
    /**
     * This getter and the accessors that follow, up to getGraphProperties, delegate directly and
     * never touch the bean.
     */
    public boolean getAcceptSQLManipulation() {
        return _wrm.getAcceptSQLManipulation();
    }

    public void setAcceptSQLManipulation(boolean b) {
        _wrm.setAcceptSQLManipulation(b);
    }

    public boolean getAcceptPartialResults() {
       return _wrm.getAcceptPartialResults();
    }

    public void setAcceptPartialResults(boolean b) {
       _wrm.setAcceptPartialResults(b);
    }

    public int getExecutionFlags() {
        return _wrm.getExecutionFlags();
    }

    public void setExecutionFlags(int i) {
        _wrm.setExecutionFlags(i);
    }

    public int getResultFlags() {
        return _wrm.getResultFlags();
    }

    public void setResultFlags(int i) {
        _wrm.setResultFlags(i);
    }

    public WebProperties getReportProperties() {
        return _wrm.getReportProperties();
    }

    public WebGraphProperties getGraphProperties() {
        return _wrm.getGraphProperties();
    }

    /**
     * This is read-only and does not install anything on the bean, so calling it has no effect on
     * the bean's pending changes.
     */
    public boolean isInstanceModified() throws WebObjectsException {
        return _wrm.isInstanceModified();
    }

    /**
     * The new instance goes through applyChangesOnBean, so the bean's collected pending data is
     * cleared as well as the instance being replaced.
     */
    public WebReportInstance applyChanges() throws WebObjectsException, WebReportValidationException {
        return applyChangesOnBean(_wrm.applyChanges());
    }

    public String getDeltaXML() throws WebObjectsException {
        return _wrm.getDeltaXML();
    }

    public WebReportInstance applyChanges(String s) throws WebObjectsException, WebReportValidationException {
        // With no source report given, -1 is passed as srcReportID. How -1 is treated is up to the
        // wrapped implementation.
        return applyChanges(s,-1);
    }
    
    public WebReportInstance applyChanges(String s, int srcReportID) throws WebObjectsException, WebReportValidationException {
        return applyChangesOnBean(_wrm.applyChanges(s,srcReportID));
    }

    public boolean requiresNewInstance() throws WebObjectsException {
        return _wrm.requiresNewInstance();
    }

    public int getManipulationType() {
        return _wrm.getManipulationType();
    }

    public int getValidationLevel() {
        return _wrm.getValidationLevel();
    }

    /**
     * This is the four-argument aggregation change. The five-argument overload further down also
     * routes through applyChangesOnBean.
     */
    public WebReportInstance changeDerivedMetricAggFromBase(String metric, int result, String commAgg, Boolean autoStyle) throws WebObjectsException, WebReportValidationException {
        return applyChangesOnBean(_wrm.changeDerivedMetricAggFromBase(metric,result,commAgg,autoStyle));
    }

    /**
     * These three factories only build metric objects and leave the bean alone. The bean is
     * updated only when the object is later passed to the matching add method.
     */
    public WebPercentToTotalMetric getNewPercentToTotalMetric(WebMetric baseMetric) throws IllegalArgumentException, WebObjectsException {
        return _wrm.getNewPercentToTotalMetric(baseMetric);
    }

    public WebRankMetric getNewRankMetric(WebMetric baseMetric) throws IllegalArgumentException, WebObjectsException {
        return _wrm.getNewRankMetric(baseMetric);
    }

    public WebTransformationMetric getNewTransformationMetric(WebMetric baseMetric, WebObjectInfo transformationObject) throws IllegalArgumentException, WebObjectsException {
        return _wrm.getNewTransformationMetric(baseMetric, transformationObject);
    }

    public WebReportInstance addDerivedMetric(String s, int i) throws WebObjectsException, WebReportValidationException {
        return applyChangesOnBean(_wrm.addDerivedMetric(s,i));
    }

    public WebReportInstance addDerivedMetric(String name, int result, String subtotalAgg) throws WebObjectsException, WebReportValidationException {
        return applyChangesOnBean(_wrm.addDerivedMetric(name, result, subtotalAgg));
    }

    public WebReportInstance addDerivedMetric(String s, int i, String s1, Boolean b) throws WebObjectsException, WebReportValidationException {
        return applyChangesOnBean(_wrm.addDerivedMetric(s,i,s1,b));
    }

    public WebReportInstance addDerivedMetric(String name, int result, String formula, Boolean reverseOperators, boolean showSubtotals) throws WebObjectsException, WebReportValidationException {
        return applyChangesOnBean(_wrm.addDerivedMetric(name,result,formula,reverseOperators,showSubtotals));
    }

    /**
     * An IllegalArgumentException from the wrapped call propagates before applyChangesOnBean runs,
     * so a rejected metric leaves the bean's collected data intact.
     */
    public WebReportInstance addPercentToTotalMetric(WebPercentToTotalMetric newMetric) throws IllegalArgumentException, WebObjectsException, WebReportValidationException {
        return applyChangesOnBean(_wrm.addPercentToTotalMetric(newMetric));
    }

    public WebReportInstance addRankMetric(WebRankMetric rankMetric) throws IllegalArgumentException, WebObjectsException, WebReportValidationException {
        return applyChangesOnBean(_wrm.addRankMetric(rankMetric));
    }

    public WebReportInstance addTransformationMetric(WebTransformationMetric newMetric) throws IllegalArgumentException, WebObjectsException, WebReportValidationException {
        return applyChangesOnBean(_wrm.addTransformationMetric(newMetric));
    }

    public WebReportInstance applyStyleByName(String styleName) throws IllegalArgumentException, WebObjectsException, WebReportValidationException {
        return applyChangesOnBean(_wrm.applyStyleByName(styleName));
    }

    public WebReportInstance applyStyleByID(String styleID) throws IllegalArgumentException, WebObjectsException, WebReportValidationException {
        return applyChangesOnBean(_wrm.applyStyleByID(styleID));
    }

    public WebReportInstance showAllThresholds(boolean b) throws WebObjectsException, WebReportValidationException {
        // This goes straight to setReportInstance rather than applyChangesOnBean, so the bean's
        // collected pending changes are not cleared here.
        WebReportInstance resultRI = _wrm.showAllThresholds(b);
        // showALLThresolds does not re-execute the report, its just a change to the
        // template, so the _bRunningFirstTime is false.
        return _rb.setReportInstance(resultRI, false);
    }

    public WebReportInstance showAllThresholds(boolean b, WebMetric m) throws IllegalArgumentException, WebObjectsException, WebReportValidationException {
        WebReportInstance resultRI = _wrm.showAllThresholds(b,m);
        // showALLThresolds does not re-execute the report, its just a change to the
        // template, so the _bRunningFirstTime is false.
        return _rb.setReportInstance(resultRI, false);
    }

    /**
     * The result window is returned as the wrapped object gives it, with no bean update.
     */
    public WebResultWindow getResultWindow() {
        return _wrm.getResultWindow();
    }

    public WebReportInstance drill(String elementPath, String[] arrSelectedAttributeIds, Map attributeFormIdsForAttribute) throws WebObjectsException {
        // If the wrapped drill throws WebObjectsException, setReportInstance is never reached and
        // the bean keeps its previous instance.
        WebReportInstance resultRI = _wrm.drill(elementPath,arrSelectedAttributeIds,attributeFormIdsForAttribute);
        
        // The above API causes the instance to change, so the _bRunningFirstTime is true.
        return _rb.setReportInstance(resultRI, true);
    }

    public WebReportInstance filterOnSelections(String[] selections, Map exclusions) throws WebObjectsException {
        WebReportInstance resultRI = _wrm.filterOnSelections(selections, exclusions);
        // The above API causes the instance to change, so the _bRunningFirstTime is true.
        return _rb.setReportInstance(resultRI, true);
    }

    /**
     * Quick-group calls also skip clearing the bean's collected changes; only the instance and its
     * true flag are set.
     */
    public WebReportInstance addQuickListGroup(String s, String s1, int i, int[] ai) throws WebObjectsException, WebReportValidationException {
        WebReportInstance resultRI = _wrm.addQuickListGroup(s,s1,i,ai);
        // The above API causes the instance to change, so the _bRunningFirstTime is true.
        return _rb.setReportInstance(resultRI, true);
    }

    public WebReportInstance addQuickListGroup(String s, String s1, int i, int[] ai, WebDerivedElements wdes) throws WebObjectsException, WebReportValidationException {
        WebReportInstance resultRI = _wrm.addQuickListGroup(s,s1,i,ai,wdes);
        // The above API causes the instance to change, so the _bRunningFirstTime is true.
        return _rb.setReportInstance(resultRI, true);
    }

    public WebReportInstance addQuickCalculationGroup(String s, String s1, int i, int[] ai, int j) throws WebObjectsException, WebReportValidationException {
        WebReportInstance resultRI = _wrm.addQuickCalculationGroup(s,s1,i,ai,j);
        // The above API causes the instance to change, so the _bRunningFirstTime is true.
        return _rb.setReportInstance(resultRI, true);
    }

    public WebReportInstance addQuickCalculationGroup(String s, String s1, int i, int[] ai, int j, WebDerivedElements wdes) throws WebObjectsException, WebReportValidationException {
        WebReportInstance resultRI = _wrm.addQuickCalculationGroup(s,s1,i,ai,j,wdes);
        // The above API causes the instance to change, so the _bRunningFirstTime is true.
        return _rb.setReportInstance(resultRI, true);
    }

    /**
     * Unlike the other instance-producing calls, this declares no checked exceptions, so any
     * failure here would have to be unchecked.
     */
    public WebReportInstance resetChanges() {
        WebReportInstance resultRI = _wrm.resetChanges();
        // The above API caused the current template to be swithced to the instance template.
        return _rb.setReportInstance(resultRI, false);
    }

    public WebReportInstance refresh(boolean b) throws WebObjectsException {
        // A refresh is installed with the false flag through applyChangesOnBean, just like an
        // applied change, and not with the true flag used for drill.
        return applyChangesOnBean(_wrm.refresh(b));
    }

    public WebReportInstance refresh(String sqlClause) throws WebObjectsException {
        return applyChangesOnBean(_wrm.refresh(sqlClause));
    }
    
    /**
     * Clears the data collected for pending changes on the report bean and
     * sets the new report instance on it.
     * 
     * @param resultRI is the new report instance created by the modified template
     * 
     * @return the new report instance
     */
    private WebReportInstance applyChangesOnBean(WebReportInstance resultRI) {

        // The collected data is cleared first, then the instance is installed with a false flag.
        // Callers receive whatever setReportInstance returns, so every delegating method above
        // returns the bean's view of the instance rather than resultRI itself.
        _rb.clearApplyChangesOnCollectData();
        
        return _rb.setReportInstance(resultRI, false);
    }
    
    public WebReportInstance changeDerivedMetric(int metric, String name, String formula) throws WebObjectsException, WebReportValidationException {
        // Passing null for autoStyle forwards an unset Boolean to the four-argument overload,
        // which then uses applyChangesOnBean.
        return changeDerivedMetric(metric, name, formula, null);
    }

    public WebReportInstance changeDerivedMetric(int metric, String name, String formula, Boolean autoStyle) throws WebObjectsException, WebReportValidationException {
        return applyChangesOnBean(_wrm.changeDerivedMetric(metric,name,formula,autoStyle));
    }
    
    public WebReportInstance changeDerivedMetric(int metric, String name, String formula, Boolean autoStyle, boolean topLevel) throws WebObjectsException, WebReportValidationException {
        return applyChangesOnBean(_wrm.changeDerivedMetric(metric, name, formula, autoStyle, topLevel));
    }

    /**
     * Making the report tabular is installed with the true flag and does not clear collected
     * changes.
     */
    public WebReportInstance makeTabular() throws WebObjectsException, WebReportValidationException {
        WebReportInstance resultRI = _wrm.makeTabular();
        // The above API causes the instance to change, so the _bRunningFirstTime is true.
        return _rb.setReportInstance(resultRI, true);
    }

    /**
     * The axis and selectAll arguments are forwarded unchanged. Only the instance is set, with the
     * false flag.
     */
    public WebReportInstance setCurrentPageByElement(String absPath,int axis, boolean selectAll) throws WebObjectsException, WebReportValidationException {
        WebReportInstance resultRI = _wrm.setCurrentPageByElement(absPath, axis, selectAll);
        // setCurrentPageByElement does not re-execute the report, its just a change to the
        // template, so the _bRunningFirstTime is false.
        return _rb.setReportInstance(resultRI, false);
    }

    /**
     * The formulas list is handed to the wrapped object as given. Its contents are not checked
     * here.
     */
    public WebReportInstance addShortcutMetric(int iMetric, int iStyle, List<WebObjectInfo> formulas) throws WebObjectsException, WebReportValidationException {
        return applyChangesOnBean(_wrm.addShortcutMetric(iMetric, iStyle, formulas));
    }

    /**
     * An expand or collapse is treated like an applied change: collected data is cleared and the
     * instance is installed with the false flag.
     */
    public WebReportInstance raExpandCollapse(String absRAPath, int aRegionType, int axis, int ordinal, boolean b) throws WebReportValidationException, WebObjectsException {
        return applyChangesOnBean(_wrm.raExpandCollapse(absRAPath, aRegionType,axis,ordinal,b));
    }
    
    /**
     * This returns only a string from the wrapped validator and installs no instance, so it is
     * safe to call for checking an expression without changing the bean.
     */
    public String validateExpression(String expression, boolean isUnicode, int validationMode, int extendedType) throws WebObjectsException {
        return _wrm.validateExpression(expression, isUnicode, validationMode, extendedType);
    }
    
    public WebReportInstance addDerivedMetric(String metric, int result, String formula, int length, int details, Boolean autoStyle) 
                throws WebObjectsException, WebReportValidationException {
        return applyChangesOnBean(_wrm.addDerivedMetric(metric, result, formula,length,details, autoStyle));
    }
    
    public WebReportInstance addDerivedMetric(String metric, int result, String formula, int length, int details, Boolean autoStyle, boolean topLevel) 
        throws WebObjectsException, WebReportValidationException {
        return applyChangesOnBean(_wrm.addDerivedMetric(metric, result, formula,length,details, autoStyle,topLevel));
    }
    
    /**
     * This overload takes two Boolean flags, unlike the one taking a single autoStyle. Both end in
     * applyChangesOnBean.
     */
    public WebReportInstance changeDerivedMetricAggFromBase(
                String name, int result, String formula, Boolean revOps, Boolean bApplyToAllSubDM) throws WebObjectsException, WebReportValidationException {
         
        return applyChangesOnBean(_wrm.changeDerivedMetricAggFromBase(name,result,formula,revOps,bApplyToAllSubDM));
    }  

    /**
     * The length and details integers are forwarded as is. The seven-argument overload below
     * differs only in passing bAutoChange through.
     */
    public WebReportInstance changeDerivedMetric(int metric, String name, String formula, int length, int details, Boolean autoStyle) 
            throws WebObjectsException, WebReportValidationException {
        return applyChangesOnBean(_wrm.changeDerivedMetric(metric,name,formula,length,details,autoStyle));
    }

    public WebReportInstance changeDerivedMetric(int metric, String name, String formula, int length, int details, Boolean autoStyle, boolean bAutoChange) throws WebObjectsException, WebReportValidationException {
        return applyChangesOnBean(_wrm.changeDerivedMetric(metric, name, formula, length,details, autoStyle, bAutoChange));
    }

}
