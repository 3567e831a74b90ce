package com.ralrerix.web.beans;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebAttributeForms;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.objects.WebSessionInfo;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebTemplateAttribute;
import com.ralrerix.web.objects.WebTemplateUnit;
import com.ralrerix.web.objects.WebViewMediaSettings;
import com.ralrerix.web.objects.WebWorkingSet;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;

class ReportEventHandlerImpl extends ObjectEventHandlerImpl implements EnumReportBeanEvents
{
    private ReportBeanImpl _rb = null;
    private WebEvent event = null;
    private RequestKeys keys = null;
    private boolean applyNow = true;

private class ReportEmailSubscriptionConfig
            extends
                ReportEventHandlerImpl.ReportSubscriptionConfig
            implements
                EmailSubscriptionConfig
{

    private ReportEmailSubscriptionConfig()
    {      super();
    }

    public String getAddressID( ) {  return getArgumentValue(4129);    }
    public String getDeviceID( ) {  return getArgumentValue(4131);    }
    public String getSubject( ) {  return getArgumentValue(4132);    }
    public String getZip( ) {  return getArgumentValue(4152);    }
}

private class ReportFileSubscriptionConfig
            extends
                ReportEventHandlerImpl.ReportSubscriptionConfig
            implements
                FileSubscriptionConfig
{
    private ReportFileSubscriptionConfig()
    {      super();
    }

    public String getLocationKey( ) {  return getArgumentValue(4180);    }
    public String getFileName( ) {  return getArgumentValue(4181);    }
    public String getNotificationAddressID( ) {  return getArgumentValue(4176);    }
    public String getNotificationAddressValue( ) {  return getArgumentValue(4177);    }
    public String getNotificationDeviceID( ) {  return getArgumentValue(4178);    }
    public String getZip( ) {  return getArgumentValue(4152);    }
}

    private boolean handleSetViewMediaSettings() throws WebObjectsException, WebException, WebBeanException
    {
        boolean result = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSetViewMediaSettings", "ENTRY");

        try
        {
            String availableModes = getArgumentValue(4228);
            String defaultMode = getArgumentValue(4229);
            String modesToAdd = getArgumentValue(4243);
            String modesToRemove = getArgumentValue(4244);
            WebViewMediaSettings settings = _rb.getReportInstance().getViewMediaSettings();
            boolean isDefault = settings.isDefault();

            if (StringUtils.isNotEmpty(availableModes))
                settings.setAvailableModes(Integer.parseInt(availableModes));

            // An empty default mode on a settings object that was still default resets the default
            // mode to 0; on non-default settings the current default mode is left as is.
            if (StringUtils.isNotEmpty(defaultMode))
                settings.setDefaultMode(Integer.parseInt(defaultMode));
            else if (isDefault)
                settings.setDefaultMode(0);

            // A default settings object with no explicit available modes takes the report's own
            // defaults; in every other case bit 1 is forced on, so the resulting mask always
            // includes that mode, e.g. a requested 6 becomes 7.
            if (isDefault && StringUtils.isEmpty(availableModes))
                settings.setReportDefaultAvailableModes();
            else
                settings.setAvailableModes(settings.getAvailableModes() | 1);

            // optional bit masks; malformed values are ignored
            if (StringUtils.isNotEmpty(modesToAdd))
            {
                try
                {
                    // The added and removed masks are applied after the base mask is settled, so
                    // they adjust whatever it became; removal runs last and wins when one bit
                    // appears in both, e.g. base 7, add 8, remove 9 gives 6.
                    settings.setAvailableModes(settings.getAvailableModes() | Integer.parseInt(modesToAdd));
                }
                catch (NumberFormatException e)
                {
                }
            }
            if (StringUtils.isNotEmpty(modesToRemove))
            {
                try
                {
                    settings.setAvailableModes(settings.getAvailableModes() & ~Integer.parseInt(modesToRemove));
                }
                catch (NumberFormatException e)
                {
                }
            }

            applyChangesOnCollectData();
            return result;
        }
        catch (NumberFormatException formatException)
        {
            WebException exception = new WebException("Illegal argument", formatException);
            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSetViewMediaSettings", "EXCEPTION", exception);
            throw exception;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSetViewMediaSettings", "RETURN", String.valueOf(result));
        }
    }

    private boolean handleSetResultSettings() throws WebBeanException
    {
        int i = 0;
        // A missing argument counts as false, so only an explicit "true" switches to the minimal
        // result settings; otherwise the method changes nothing and still returns true.
        if (getArgumentValue(4230) != null ? Boolean.parseBoolean(getArgumentValue(4230)) : false)
        {
            int viewMode = _rb.getViewMode();
            setDrillpathSettings(viewMode);
            _rb.setResultFlags(getMinimalResultFlags(viewMode));
            if (viewMode == 1)
                setMinimalReportPageInfo();
            _rb.getResultSettings().setNoFormatInXMLEnabled(true);
        }
        return true;
    }

    private void setMinimalReportPageInfo() throws WebBeanException
    {
        // Page info 1 is reduced to a single row at the top-left origin, with -1 passed for
        // columns per page.
        ReportPageInfo pageInfo = _rb.getReportPageInfo(1);
        pageInfo.setColumnsPerPage(-1);
        pageInfo.setRowsPerPage(1);
        pageInfo.setPageXPosition(0);
        pageInfo.setPageYPosition(0);
    }

    private int getMinimalResultFlags(int viewMode)
    {
        // View modes 2 and 3 get 0x400 added to this base, so they request 33686560 instead of
        // 33685536.
        int flags = 33685536;
        // graph view modes need one more flag
        if (viewMode == 2 || viewMode == 3)
            flags |= 0x400;
        return flags;
    }

    private void setDrillpathSettings(int viewMode) throws WebBeanException
    {
        PreferencesMgr mgr = PreferencesMgr.getInstance();
        WebSessionInfo sessionInfo = _rb.getSessionInfo();
        Object unused = null;
        boolean showMetricValueDrill = false;
        // Without a server session the user preferences are never read and metric value drilling
        // stays off.
        if (sessionInfo != null && sessionInfo instanceof WebIServerSession)
        {
            try
            {
                Preferences userPreferences = mgr.getUserPreferences((WebIServerSession) sessionInfo);
                // Either preference set to "1" turns metric value drilling on; any other value,
                // including null, leaves it off.
                showMetricValueDrill = "1".equals(userPreferences.getValue("drillShowMetricValueLink"))
                        || "1".equals(userPreferences.getValue("drillShowMetricValueRMC"));
            }
            catch (PreferencesException e)
            {
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "setDrillpathSettings", "PreferencesException ");
                // A preference read failure aborts the handler instead of falling back to no
                // metric value drilling.
                throw new WebBeanException(e);
            }
        }
        _rb.getResultSettings().getOptimizedDrillPathSettings().setMinImportance(3, showMetricValueDrill);
        if (viewMode == 2 || viewMode == 3)
            _rb.getResultSettings().setImageMapsEnabled(true);
    }

    private boolean handleRemoveMultipleUnitsFromWorkingSet() throws WebBeanException, WebException, WebObjectsException, WebReportValidationException
    {
        boolean result = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleRemoveMultipleUnitsFromWorkingSet", "ENTRY");

        try
        {
            validateWorkingSetReadyState();
            // list of "type,id[,formID]" entries separated by '!'
            String unitList = event.getArgumentValue(4213);
            // An empty list yields no tokens and only reapplies the data; a token with fewer parts
            // than its type needs makes nextToken throw NoSuchElementException, and a non-numeric
            // type throws NumberFormatException, both after earlier tokens have already been
            // removed.
            StringTokenizer st = new StringTokenizer(unitList, "!");
            WebReportInstance ri = getReportInstance();
            WebWorkingSet wset = ri.getWorkingSet();
            WebTemplate template = ri.getTemplate();
            while (st.hasMoreTokens())
            {
                String tk = st.nextToken();
                StringTokenizer st1 = new StringTokenizer(tk, ",");
                int type = Integer.parseInt(st1.nextToken());
                switch (type)
                {
                    case 1:
                    case 4:
                    case 7:
                    case 10:
                    case 12:
                    case 14:
                    case 47:
                    {
                        String objID = st1.nextToken();
                        WebObjectInfo obj;
                        // Type 10 is resolved with the extra argument 2566; the other types go
                        // through the lookup that replaces a filter with a CG.
                        if (type == 10)
                            obj = getObject(objID, type, 2566);
                        else
                            obj = getObjectReplaceFilterWithCG(objID, type);
                        removeUnit(wset, template, obj);
                        continue;
                    }
                    // Type 21 removes one attribute form from the working set only, and it needs
                    // both the attribute ID and the form ID.
                    case 21:
                    {
                        String attID = st1.nextToken();
                        String formID = st1.nextToken();
                        WebAttributeForms forms = wset.getWorkingSetForms((WebAttribute) getObject(attID, 12));
                        try
                        {
                            forms.remove((WebAttributeForm) getObject(formID, 21));
                            continue;
                        }
                        catch (IllegalArgumentException e)
                        {
                            throw new WebBeanException(e);
                        }
                    }
                    // Any type not listed above removes every metric, whatever else the token
                    // holds.
                    default:
                        removeAllMetrics(wset);
                        continue;
                }
            }
            applyChangesOnCollectData();
            return result;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleRemoveMultipleUnitsFromWorkingSet", "RETURN", String.valueOf(result));
        }
    }

    private boolean handleRemoveAllWorkingSetMetrics() throws WebObjectsException, WebBeanException, WebException, WebReportValidationException
    {
        boolean result = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleRemoveAllWorkingSetMetrics", "ENTRY");

        try
        {
            WebWorkingSet wset = getReportInstance().getWorkingSet();
            // With no working set nothing is removed, filters stay as they are, and false is
            // returned.
            if (wset != null)
            {
                removeAllMetrics(wset);
                applyChangesOnCollectData();
                // Filters are cleared only after the change has been applied to the data
                // collection.
                _rb.clearFilters();
                result = true;
            }
            return result;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleRemoveAllWorkingSetMetrics", "RETURN", String.valueOf(result));
        }
    }

    private void removeAllMetrics(WebWorkingSet set) throws WebObjectsException, WebReportValidationException, WebBeanException, WebException
    {
        // Only working set objects of types 4 and 7 are removed, then the template drops its
        // metrics, so the working set and the template stay consistent.
        Enumeration en = set.getWorkingSetObjects().elements();
        while (en.hasMoreElements())
        {
            WebObjectInfo info = (WebObjectInfo) en.nextElement();
            switch (info.getType())
            {
                case 4:
                case 7:
                    // The false flag is passed on every unit removed here.
                    set.removeUnit(info, false);
                    continue;
                default:
                    continue;
            }
        }
        getTemplate().removeMetrics();
    }

    private boolean handleEditAttributeForms() throws WebBeanException, WebObjectsException, WebException
    {
        boolean result = false;
        try
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleEditAttributeForms");

            String attributeID = getArgumentValue(4167);
            String formSettings = getArgumentValue(4196);
            List<String> formIDs = new ArrayList<>();
            List<String> displayedFormIDs = new ArrayList<>();
            // entries are "formID!displayed" separated by ';'
            List entries = InputArgumentHelper.parseInput(formSettings, ";");
            if (entries == null)
                entries = new ArrayList<>();
            for (int i = 0; i < entries.size(); i++)
            {
                String entry = (String) entries.get(i);
                // An entry without "!" gives -1 here, and substring then throws
                // StringIndexOutOfBoundsException; the part after "!" counts as displayed only
                // when it is exactly "1".
                int separator = entry.indexOf("!");
                String formID = entry.substring(0, separator);
                String displayed = entry.substring(separator + "!".length());
                formIDs.add(formID);
                if ("1".equals(displayed))
                    displayedFormIDs.add(formID);
            }

            // Parsing runs before the readiness checks, so malformed settings fail before the
            // working set or template is touched.
            validateWorkingSetReadyState();
            validateTemplateReadyState();

            WebAttribute attribute = (WebAttribute) getObjectSource().getObject(attributeID, 12);
            WebAttributeForms wsetForms = getReportInstance().getWorkingSet().getWorkingSetForms(attribute);
            for (int i = 0; i < formIDs.size(); i++)
            {
                String formID = formIDs.get(i);
                WebAttributeForm form = (WebAttributeForm) getObjectSource().getObject(formID, 21);
                // Every listed form is put into the working set first, because the displayed forms
                // below are looked up there by index.
                if (!wsetForms.contains(form))
                    wsetForms.add(form);
            }

            if (!getTemplate().contains(attribute))
            {
                int rowCount = getTemplate().getRows().size();
                // An attribute missing from the template is appended as a new last row, one past
                // the current row count.
                getTemplate().add(attribute, 1, rowCount + 1);
            }

            WebTemplateUnit templateUnit = getReportInstance().getTemplate().getTemplateUnit(attribute);
            if (templateUnit != null)
            {
                WebAttributeForms templateForms = ((WebTemplateAttribute) templateUnit.getTarget()).getForms();
                // Inserting the displayed forms at position 0 in reverse order leaves them in
                // input order at the front, e.g. A, B, C is added as C, then B, then A.
                for (int i = displayedFormIDs.size() - 1; i >= 0; i--)
                {
                    String formID = displayedFormIDs.get(i);
                    templateForms.add(wsetForms.get(wsetForms.indexOf((WebAttributeForm) getObjectSource().getObject(formID, 21))), 0);
                }
                // Walking backwards lets forms be removed without skipping the next one;
                // afterwards the template holds only the displayed forms.
                for (int i = templateForms.size() - 1; i >= 0; i--)
                {
                    WebAttributeForm form = templateForms.get(i);
                    if (!displayedFormIDs.contains(form.getID()))
                        templateForms.remove(form);
                }
            }

            // Working set forms not in the submitted list are dropped last, after the template has
            // already been adjusted; walking backwards keeps removal from skipping entries.
            for (int i = wsetForms.size() - 1; i >= 0; i--)
            {
                WebAttributeForm form = wsetForms.get(i);
                if (!formIDs.contains(form.getID()))
                    wsetForms.remove(form);
            }

            applyChangesOnCollectData();
            result = true;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleEditAttributeForms", String.valueOf(result));
        }
        return result;
    }

    private boolean handlerRedoEvent() throws WebBeanException
    {
        boolean result = false;
        try
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handlerRedoEvent");
            _rb.redo();
            result = true;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handlerRedoEvent", String.valueOf(result));
        }
        return result;
    }

    private boolean handleUndoEvent() throws WebBeanException
    {
        boolean result = false;
        try
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleUndoEvent");
            _rb.undo();
            result = true;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleUndoEvent", String.valueOf(result));
        }
        return result;
    }

    private boolean handleResetState() throws WebBeanException, WebException, WebObjectsException, WebReportValidationException
    {
        boolean result = false;
        try
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleResetState");
            // The state is marked as reset and its ID set to 0 before the data is collected again,
            // and filters are cleared only afterwards.
            _rb.setHasReset(true);
            _rb.setStateID(0);
            applyChangesOnCollectData();
            _rb.clearFilters();
            result = true;
            return true;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleResetState", String.valueOf(result));
        }
    }

    private boolean isShowApplicable(int type)
    {
        boolean applicable = true;
        // These types return false; every other type, including unknown ones, returns true.
        switch (type)
        {
            case 1:
            case 2:
            case 6:
            case 286:
            case 444:
            case 9999:
            case 10000:
            case 10001:
            case 10002:
            case 10003:
                applicable = false;
                break;
            default:
                break;
        }
        return applicable;
    }

    private boolean handleSetPropertyValues () throws WebObjectsException, WebException, WebBeanException, WebReportValidationException
    {
        boolean res = false;
        
        try
        {

		    if(Log.logger.isLoggable(Level.FINE))
		    {
    	    	Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSetPropertyValues");
		    }

		    validateReportManipulatorReadyState();
		
		    String style = getArgumentValue(4126);

            // When changes are deferred, the style is applied before the properties so that they
            // are set on the restyled report; the readiness check is then repeated on the
            // manipulator.
            if(applyNow == false && style != null && style.length() > 0)
            {
                getReportManipulator().applyStyleByName(style);      
                validateReportManipulatorReadyState();
            }
    		

            // Every request key starting with this argument's name carries one property as
            // "setID!setKey!propID!value".
            Enumeration it = keys.getKeyListByPrefix(event.getArgumentName(4146));

		    while(it.hasMoreElements())
		    {
			    String elem = keys.getValue((String)it.nextElement(), 0);
                
                if(elem != null && elem.length() != 0)
                {
				    String arr[] = new String[4];

				    InputArgumentHelper.parseInput(elem, "!", arr);         

                  	// A non-numeric set ID throws NumberFormatException; properties set from
                  	// earlier keys stay set.
                  	int propSetId = Integer.parseInt(arr[0]);
 			        String propSetKey = arr[1];
			        String propId = arr[2];
			        String propValue = arr[3];

   			        this.getReportInstance().setProperty(propSetId, propSetKey, propId, propValue);
                }
                else
                {
                     // An empty property entry stops the whole handler; nothing is applied after
                     // it.
                     throw new WebException("The property String passed in is null");
                }
		    }
		
		
		    // When changes apply at once, the style is applied after the properties; without a
		    // style the data is collected again instead.
		    if(applyNow == true)
		    {
                if(style != null && style.length() > 0)            
                    getReportManipulator().applyStyleByName(style);      
                else              
			        applyChangesOnCollectData();
    		}
            
            res = true;
        }
        finally
        {
    	    if(Log.logger.isLoggable(Level.FINE))
		    {
    			Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSetPropertyValues", String.valueOf(res));
    	    }
	    }
	    
	    return res;
    }

    private SubscriptionEventHelper getSubscriptionHelper(int contentType) throws WebObjectsException, WebBeanException, WebException
    {
        SubscriptionEventHelper helper = new SubscriptionEventHelper(getObjectsFactory());
        // The content type selects the delivery kind, as the callers below use it: 1 for email, 2
        // for file, 4 for print.
        helper.setSubscriptionContent(getReportInstance(), contentType, _rb.getViewMode());
        return helper;
    }

    private boolean handleSaveFileSubscription() throws WebObjectsException, WebException, WebBeanException
    {
        boolean result = false;
        try
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveFileSubscription");

            // The config reads its values from the current event arguments only when the helper
            // asks for them.
            result = getSubscriptionHelper(2).saveSubscription(new ReportFileSubscriptionConfig());

            return result;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveFileSubscription", String.valueOf(result));
        }
    }

    private boolean handleSavePrintSubscription() throws WebObjectsException, WebException, WebBeanException
    {
        boolean result = false;
        try
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSavePrintSubscription");

            result = getSubscriptionHelper(4).saveSubscription(new ReportPrintSubscriptionConfig());

            return result;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSavePrintSubscription", String.valueOf(result));
        }
    }

    private boolean handleSaveEmailSubscription() throws WebObjectsException, WebException, WebBeanException
    {
        boolean result = false;
        try
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveEmailSubscription");

            result = getSubscriptionHelper(1).saveSubscription(new ReportEmailSubscriptionConfig());

            return result;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveEmailSubscription", String.valueOf(result));
        }
    }
}
