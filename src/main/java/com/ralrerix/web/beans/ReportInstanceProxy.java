/*
 * Wraps a WebReportInstance for a ReportBeanImpl owner and keeps the two in step. Most calls go
 * straight to the wrapped instance and return its result unchanged. The drill instance, working
 * set and report manipulators are handed back wrapped in new proxies that carry the owner. The
 * result settings proxy is built once in the constructor and cached. The async, max wait, polling
 * frequency and result flag setters also push the new value to the owner, and a bPropagate flag of
 * false stops the owner's own calls from echoing back here.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebDatamart;
import com.ralrerix.web.objects.WebDerivedElements;
import com.ralrerix.web.objects.WebDrillInstance;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebFilter;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebGraph;
import com.ralrerix.web.objects.WebGraphLabels;
import com.ralrerix.web.objects.WebGridWidths;
import com.ralrerix.web.objects.WebMDXCube;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebPrompts;
import com.ralrerix.web.objects.WebPropertyGroup;
import com.ralrerix.web.objects.WebPropertySet;
import com.ralrerix.web.objects.WebReportData;
import com.ralrerix.web.objects.WebReportExportSettings;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportManipulation;
import com.ralrerix.web.objects.WebReportMessage;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.objects.WebResultSettings;
import com.ralrerix.web.objects.WebResultWindow;
import com.ralrerix.web.objects.WebSchedule;
import com.ralrerix.web.objects.WebScheduleTrigger;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebViewMediaSettings;
import com.ralrerix.web.objects.WebVisualizationSettings;
import com.ralrerix.web.objects.WebWorkingSet;
import com.ralrerix.webapi.IContentConsumer;

import org.xml.sax.Attributes;

/**
 * A WebReportInstance proxy owned by a ReportBean. It delegates all
 * WebReportInstance methods to a wrapped WebReportInstance implementation.
 * 
 */
class ReportInstanceProxy implements WebReportInstance, BeanProxy
{
    /**
     * The wrapped instance, non-null from construction on; never reassigned in this class, so
     * every forwarded call reaches the same object.
     */
    private WebReportInstance _wri;
    /**
     * Owner that receives propagated settings; it may become null through setOwner, and the
     * propagating setters check for null before touching it.
     */
    private ReportBeanImpl _rb;

    /**
     * Built once from the wrapped instance's settings at construction time; getResultSettings
     * returns this same object on every call instead of asking the wrapped instance again.
     */
    private WebResultSettings resultSettings;

    ReportInstanceProxy(WebReportInstance report, ReportBean bean)
    {
        // Both arguments are checked before any field is set, so a null report fails here with a
        // clear message rather than with a NullPointerException at the getResultSettings call
        // below.
        if (report == null)
        {
            throw new IllegalArgumentException("Null WebReportInstance.");
        }
        if (bean == null)
        {
            throw new IllegalArgumentException("Null ReportBean.");
        }
        _wri = report;
        // A ReportBean that is not a ReportBeanImpl fails this cast with a ClassCastException; the
        // concrete type is needed for the package-level two-argument setters called on the owner
        // later.
        _rb = (ReportBeanImpl) bean;

        // Runs after _rb is assigned so that the result settings proxy is created with the real
        // owner.
        resultSettings = ResultSettingsProxy.create(_wri.getResultSettings(),
                                                    _rb);
    }

    /**
     * Casting null succeeds, so detaching is allowed; afterwards the setters still update the
     * wrapped instance but skip every owner update.
     */
    void setOwner(ReportBean rb)
    {
        // rb can be null
        _rb = (ReportBeanImpl) rb;
    }

    /**
     * Gives package code the unwrapped instance; setters called directly on it do not reach the
     * owner.
     */
    WebReportInstance getInstance()
    {
        return _wri;
    }

    //
    // methods in WebReportInstance
    //
    public WebDrillInstance getDrillInstance() throws WebObjectsException
    {
        // A new DrillInstanceProxy is made on each call, so two calls return distinct wrapper
        // objects around what the wrapped instance returns.
        WebDrillInstance di = _wri.getDrillInstance();
        WebDrillInstance drp = new DrillInstanceProxy(di, _rb);
        return drp;
    }

    public String getMessageID()
    {
        return _wri.getMessageID();
    }

    public int getStateID()
    {
        return _wri.getStateID();
    }

    public int getSaveStateID()
    {
        return _wri.getSaveStateID();
    }

    public int getStatus() throws WebObjectsException
    {
        return _wri.getStatus();
    }

    public WebVisualizationSettings getVisualizationSettings()
            throws WebObjectsException
    {
        return _wri.getVisualizationSettings();
    }

    public WebTemplate getTemplate() throws WebObjectsException
    {
        return _wri.getTemplate();
    }

    public WebTemplate getTemplate(boolean updated) throws WebObjectsException
    {
        return _wri.getTemplate(updated);
    }

    public WebFilter getFilter() throws WebObjectsException
    {
        return _wri.getFilter();
    }

    public WebFilter getFilter(boolean updated) throws WebObjectsException
    {
        return _wri.getFilter(updated);
    }

    public boolean isAsync()
    {
        return _wri.isAsync();
    }

    /**
     * The public entry point always propagates to the owner.
     */
    public void setAsync(boolean async)
    {
        setAsync(async, true);
    }

    /**
     * With bPropagate false only the wrapped instance changes, which lets the owner push a value
     * here without being called back. Example: setAsync(true, true) with an owner sets async true,
     * the owner's max wait to 0 without echo, then the wrapped max wait to 0; setAsync(false,
     * true) changes only the async flag and leaves max wait as it was.
     */
    void setAsync(boolean async, boolean bPropagate)
    {
        // this method is for bean -> (impl, proxy)
        // and impl -> proxy propagation
        _wri.setAsync(async);

        if (true == bPropagate && _rb != null)
        {
            // Only turning async on touches max wait, keeping the rule that async goes with a zero
            // wait.
            if (true == async)
            {
                // set MaxWait to 0 if the app sets async explicitly
                _rb.setMaxWait(0, false);
                // The wrapped instance is set directly instead of through this.setMaxWait, which
                // would propagate to the owner a second time and set async again.
                _wri.setMaxWait(0);
            }
        }

    }

    public int getMaxWait()
    {
        return _wri.getMaxWait();
    }

    /**
     * The public entry point always propagates to the owner.
     */
    public void setMaxWait(int maxWait)
    {
        setMaxWait(maxWait, true);
    }

    public boolean isReadOnly()
    {
        return _wri.isReadOnly();
    }

    /**
     * Example with an owner: setMaxWait(0) sets the wrapped wait to 0, the owner's wait to 0
     * without echo, then async true; setMaxWait(30) ends with async false. Without an owner, or
     * with bPropagate false, only the wait changes and async is left as it was.
     */
    void setMaxWait(int maxWait, boolean bPropagate)
    {
        // this method is for bean -> (impl, proxy)
        // and impl -> proxy propagation
        _wri.setMaxWait(maxWait);
        if (true == bPropagate)
        {
            if (_rb != null)
            {
                _rb.setMaxWait(maxWait, false);

                // Async is derived from the wait only inside the owner branch, so the two values
                // are kept consistent only while an owner is attached.
                _wri.setAsync(0 == maxWait);
            }
        }
    }

    public int getPollingFrequency()
    {
        return _wri.getPollingFrequency();
    }

    public void setPollingFrequency(int pollingFrequency)
    {
        setPollingFrequency(pollingFrequency, true);
    }

    // similar to setMaxWait, keep the propagation to _rb
    void setPollingFrequency(int pollingFrequency, boolean bPropagate)
    {
        // Unlike max wait, the polling frequency has no effect on async or on the wait.
        _wri.setPollingFrequency(pollingFrequency);

        if (true == bPropagate && _rb != null)
        {
            _rb.setPollingFrequency(pollingFrequency, false);
        }
    }

    public WebReportData getResults() throws WebObjectsException
    {
        return _wri.getResults();
    }

    public String getResultsAsXML() throws WebObjectsException
    {
        return _wri.getResultsAsXML();
    }

    public String getResultsAsJSON() throws WebObjectsException
    {
        return _wri.getResultsAsJSON();
    }

    public int getResultFlags()
    {
        return _wri.getResultFlags();
    }

    /**
     * The wrapped instance receives the owner-adjusted flags, while the owner's setResultFlagsImpl
     * receives the caller's raw value, not the adjusted one computed below.
     */
    public void setResultFlags(int resultFlags)
    {
        setResultFlagsImpl(resultFlags);
        if (_rb != null)
        {
            _rb.setResultFlagsImpl(resultFlags);
        }
    }

    /**
     * The value that reaches the wrapped instance is the bean-adjusted one, not the caller's raw
     * flags; without an owner the raw flags are applied.
     */
    void setResultFlagsImpl(int resultFlags)
    {
        if (_rb != null)
        {
            // The parameter is overwritten here, so from this point on only the adjusted value is
            // used.
            resultFlags = _rb.adjustResultFlags(resultFlags);
        }

        _wri.setResultFlags(resultFlags);
    }

    public WebResultWindow getResultWindow()
    {
        return _wri.getResultWindow();
    }

    /**
     * Each call wraps the working set in a new proxy with the current owner, which may be null
     * after setOwner(null).
     */
    public WebWorkingSet getWorkingSet() throws WebObjectsException
    {
        WebWorkingSet ws = _wri.getWorkingSet();
        WorkingSetProxy wsp = new WorkingSetProxy(ws, _rb);
        return wsp;

    }

    public WebReportManipulation getReportManipulator(boolean modifiable)
            throws WebObjectsException
    {
        // Both overloads wrap the manipulator in a new ReportManipulationProxy with the owner;
        // only the argument passed to the wrapped instance differs.
        WebReportManipulation reportManip = _wri
                .getReportManipulator(modifiable);
        ReportManipulationProxy wsp = new ReportManipulationProxy(reportManip,
                                                                  _rb);
        return wsp;
    }

    public WebReportManipulation getReportManipulator()
            throws WebObjectsException
    {
        WebReportManipulation reportManip = _wri.getReportManipulator();
        ReportManipulationProxy wsp = new ReportManipulationProxy(reportManip,
                                                                  _rb);
        return wsp;
    }

    public WebGraph getGraphObject() throws WebObjectsException
    {
        return _wri.getGraphObject();
    }

    public int pollStatus() throws WebObjectsException
    {
        return _wri.pollStatus();
    }

    public int pollStatusOnly() throws WebObjectsException
    {
        return _wri.pollStatusOnly();
    }

    public String pollStatusOnly(String fields) throws WebObjectsException
    {
        return _wri.pollStatusOnly(fields);
    }

    public void setSaveAsFlags(int flags)
    {
        _wri.setSaveAsFlags(flags);
    }

    public int getSaveAsFlags()
    {
        return _wri.getSaveAsFlags();
    }

    /**
     * Save-as settings are not propagated to the owner; they live only on the wrapped instance.
     */
    public void setSaveAsDisplayMode(int mode)
    {
        _wri.setSaveAsDisplayMode(mode);
    }

    public int getSaveAsDisplayMode()
    {
        return _wri.getSaveAsDisplayMode();
    }

    public WebObjectInfo saveAs(WebFolder folder) throws WebObjectsException
    {
        return _wri.saveAs(folder);
    }

    public WebObjectInfo saveAs(WebFolder folder, String name,
            String description) throws WebObjectsException
    {
        return _wri.saveAs(folder, name, description);
    }

    public WebObjectInfo saveAs(WebFolder folder, String name)
            throws WebObjectsException
    {
        return _wri.saveAs(folder, name);
    }

    /**
     * The returned instance is passed back as is, not wrapped in a proxy, so changes made through
     * it do not reach the owner.
     */
    public WebReportInstance directSave(int flags) throws WebObjectsException
    {
        return _wri.directSave(flags);
    }

    public WebReportInstance directSave(int flags, String newName)
            throws WebObjectsException
    {
        return _wri.directSave(flags, newName);
    }

    public WebReportInstance directSave(int flags, String newName, int flags2)
            throws WebObjectsException
    {
        return _wri.directSave(flags, newName, flags2);
    }

    public String saveState()
    {
        return _wri.saveState();
    }

    public String saveState(int flags)
    {
        return _wri.saveState(flags);
    }

    public void saveState(StringBuffer sb, int saveFlags, int dataFlags)
            throws UnsupportedOperationException
    {
        _wri.saveState(sb, saveFlags, dataFlags);
    }

    public void saveState(StringBuffer sb, int saveFlags)
            throws UnsupportedOperationException
    {
        _wri.saveState(sb, saveFlags);
    }

    /**
     * Restoring state goes only to the wrapped instance; the cached resultSettings proxy in this
     * class is not rebuilt afterwards.
     */
    public boolean restoreState(String state)
    {
        return _wri.restoreState(state);
    }

    public WebPrompts getPrompts() throws WebObjectsException
    {
        return _wri.getPrompts();
    }

    public WebPrompts getPrompts(String xmlPath) throws WebObjectsException
    {
        return _wri.getPrompts(xmlPath);
    }

    public WebReportMessage getMessage() throws WebObjectsException
    {
        return _wri.getMessage();
    }

    public WebReportMessage getMessage(boolean forceFetch)
            throws WebObjectsException
    {
        WebReportMessage rm;
        // Unlike the drill instance and working set, the message is returned unwrapped.
        rm = _wri.getMessage(forceFetch);
        return rm;

    }

    public boolean isPrompted() throws WebObjectsException
    {
        return _wri.isPrompted();
    }

    public boolean isPrompted(boolean repromptAfterErrors)
            throws WebObjectsException
    {
        return _wri.isPrompted(repromptAfterErrors);
    }

    public boolean isRepromptable()
    {
        return _wri.isRepromptable();
    }

    public void schedule(WebScheduleTrigger trigger, boolean runOnce,
            boolean getLatestData) throws WebObjectsException,
            IllegalArgumentException
    {
        _wri.schedule(trigger, runOnce, getLatestData);
    }

    /**
     * PropertyObjects Related
     */
    public SimpleList getPropertySetFilter(int type)
    {
        return _wri.getPropertySetFilter(type);
    }

    public WebPropertyGroup getPropertySets(int type)
            throws WebObjectsException
    {
        return _wri.getPropertySets(type);
    }

    public WebPropertySet getPropertySet(int type, String name)
            throws WebObjectsException, IllegalArgumentException
    {
        return _wri.getPropertySet(type, name);
    }

    public void setProperty(int type, String propertySet, String name,
            String value) throws IllegalArgumentException, WebObjectsException
    {
        _wri.setProperty(type, propertySet, name, value);
    }

    public void setDefaultForProperty(int type, String name, String value)
            throws IllegalArgumentException, WebObjectsException
    {
        _wri.setDefaultForProperty(type, name, value);
    }

    public void setDefaultForTemplateProperty(String name, String value)
            throws IllegalArgumentException, WebObjectsException
    {
        _wri.setDefaultForTemplateProperty(name, value);
    }

    public WebGridWidths getGridWidths() throws WebObjectsException
    {
        return _wri.getGridWidths();
    }

    public WebReportExportSettings getExportSettings()
    {
        return _wri.getExportSettings();
    }

    /**
     * Returns the proxy cached in the constructor rather than the wrapped instance's current
     * settings object.
     */
    public WebResultSettings getResultSettings()
    {
        return resultSettings;
    }

    public void setSerializeReportData(boolean serializeReportData)
    {
        _wri.setSerializeReportData(serializeReportData);
    }

    public boolean isSerializeReportData()
    {
        return _wri.isSerializeReportData();
    }

    /**
     * SAX-driven variant of restoreState; the parse event is forwarded unchanged, and this proxy
     * keeps no state of its own for the parse.
     */
    public boolean restoreState(SAXSupport support, String namespace,
            String local, String qname, Attributes atts)
    {
        return _wri.restoreState(support, namespace, local, qname, atts);
    }

    public com.ralrerix.web.objects.WebSubscription createNewSubscription(
            int type) throws WebObjectsException
    {
        return _wri.createNewSubscription(type);
    }

    public com.ralrerix.web.objects.WebGridData getGridData()
            throws WebObjectsException
    {
        return _wri.getGridData();
    }

    public SimpleList getTemplatePropertySetFilter()
    {
        return _wri.getTemplatePropertySetFilter();
    }

    public com.ralrerix.web.objects.WebPropertyGroup getTemplatePropertySets()
            throws WebObjectsException
    {
        return _wri.getTemplatePropertySets();
    }

    public com.ralrerix.web.objects.WebPropertySet getTemplatePropertySet(
            String name) throws WebObjectsException, IllegalArgumentException
    {
        return _wri.getTemplatePropertySet(name);
    }

    public void setTemplateProperty(String propertySet, String property,
            String value) throws WebObjectsException, IllegalArgumentException
    {
        _wri.setTemplateProperty(propertySet, property, value);
    }

    public com.ralrerix.web.objects.WebTable getSourceTable()
            throws WebObjectsException
    {
        return _wri.getSourceTable();
    }

    public boolean isModified()
    {
        return _wri.isModified();
    }

    public void CancelReprompt() throws WebObjectsException
    {
        _wri.CancelReprompt();
    }

    public byte[] getPDFData() throws WebObjectsException
    {
        return _wri.getPDFData();
    }

    public int getExecutionMode()
    {
        return _wri.getExecutionMode();
    }

    /**
     * Execution mode is not propagated to the owner, unlike async and max wait.
     */
    public void setExecutionMode(int mode)
    {
        _wri.setExecutionMode(mode);

    }

    public String getExcelData() throws WebObjectsException
    {
        return _wri.getExcelData();
    }

    public java.lang.String getCSVData() throws WebObjectsException
    {
        return _wri.getCSVData();
    }

    public byte[] getBinaryData() throws IllegalStateException,
            WebObjectsException
    {
        return _wri.getBinaryData();
    }

    public boolean isReprompted()
    {
        return _wri.isReprompted();
    }

    public byte[] getExcelBinaryData() throws WebObjectsException
    {
        return _wri.getExcelBinaryData();
    }

    public String getPlainTextData() throws WebObjectsException
    {
        return _wri.getPlainTextData();
    }

    public WebDatamart getDatamartInfo(boolean updated)
            throws WebObjectsException
    {
        return _wri.getDatamartInfo(updated);
    }

    public boolean isDatamart() throws WebObjectsException
    {
        return _wri.isDatamart();
    }

    public boolean isDrilled()
    {
        return _wri.isDrilled();
    }

    public void clearDatamartInfo()
    {
        _wri.clearDatamartInfo();
    }

    public WebSchedule createNewSchedule(WebScheduleTrigger trigger)
            throws WebObjectsException
    {
        return _wri.createNewSchedule(trigger);
    }

    public WebMDXCube getMDXCube() throws WebObjectsException
    {
        return _wri.getMDXCube();
    }

    public void schedule(WebScheduleTrigger trigger, boolean runOnce,
            boolean getLatestData, boolean sendNow) throws WebObjectsException,
            IllegalArgumentException
    {
        _wri.schedule(trigger, runOnce, getLatestData, sendNow);
    }

    public boolean isResolved() throws WebObjectsException
    {
        return _wri.isResolved();
    }

    /**
     * Returns the wrapped instance, not this proxy, so work done on the resolved object skips
     * owner propagation.
     */
    public Object resolve()
    {
        return _wri;
    }

    public WebGraphLabels getGraphLabels(int axisId)
    {
        return _wri.getGraphLabels(axisId);
    }

    public void sendExportData(IContentConsumer consumer)
            throws WebObjectsException
    {
        _wri.sendExportData(consumer);
    }

    public WebViewMediaSettings getViewMediaSettings()
            throws WebObjectsException
    {
        return _wri.getViewMediaSettings();
    }

    public String saveDerivedElements(String name, String description,
            String objectID, String parent, boolean overwrite)
            throws WebObjectsException, WebReportValidationException
    {
        return _wri.saveDerivedElements(name, description, objectID, parent,
                                        overwrite);
    }

    public String getCubeName()
    {
        return _wri.getCubeName();
    }

    public WebExpression getLimitSummary(int direction)
            throws WebObjectsException
    {
        return _wri.getLimitSummary(direction);
    }

    public boolean isPromptStatus()
    {
        return _wri.isPromptStatus();
    }

    public boolean isPromptStatus(int status)
    {
        return _wri.isPromptStatus(status);
    }

    public boolean isResultOrPromptStatus(int status)
    {
        return _wri.isResultOrPromptStatus(status);
    }

    public boolean isResultStatus()
    {
        return _wri.isResultStatus();
    }

    public boolean isResultStatus(int status)
    {
        return _wri.isResultStatus(status);
    }

    public WebExpression getUnitLimit(WebObjectInfo unit)
    {
        return _wri.getUnitLimit(unit);
    }

    public void setUnitLimit(WebObjectInfo unit, WebExpression limit)
    {
        _wri.setUnitLimit(unit, limit);
    }

    public void removeUnitLimit(String unitID)
    {
        _wri.removeUnitLimit(unitID);
    }

    public Boolean shouldAppendCSS()
    {
        return _wri.shouldAppendCSS();
    }

    public String getIconPath() throws WebObjectsException
    {
        return _wri.getIconPath();
    }

    /**
     * Forwarded unchanged; any WebObjectsException from the wrapped instance reaches the caller.
     */
    public void setIconPath(String iconPath) throws WebObjectsException
    {
        _wri.setIconPath(iconPath);
    }

    public String getCacheID()
    {
        return _wri.getCacheID();
    }

    public String getCacheLastUpdate()
    {
        return _wri.getCacheLastUpdate();
    }

    public int getCacheType()
    {
        return _wri.getCacheType();
    }

    /**
     * Expansion level settings live only on the wrapped instance and are not propagated to the
     * owner.
     */
    public void setDefaultExpansionLevel(WebAttribute elem, final int level)
    {
        _wri.setDefaultExpansionLevel(elem, level);
    }

    public int getDefaultExpansionLevel(WebAttribute elem)
    {
        return _wri.getDefaultExpansionLevel(elem);
    }

    public boolean isExpansionLevelInhereted(WebAttribute elem)
    {
        return _wri.isExpansionLevelInhereted(elem);
    }

    /**
     * Any exception the wrapped instance throws passes through unchanged, so callers see the same
     * three exception types.
     */
    public WebDerivedElements getDerivedElements(WebAttribute elem)
            throws WebObjectsException, UnsupportedOperationException,
            IllegalArgumentException
    {
        return _wri.getDerivedElements(elem);

    }

    public int getXdaType() throws WebObjectsException
    {
        return _wri.getXdaType();
    }

    /**
     * Forwarded like the other getters, with no owner involvement.
     */
    @Override
    public int getDESourceMode(WebAttribute objAttribute)
            throws WebObjectsException
    {
        return _wri.getDESourceMode(objAttribute);
    }

}
