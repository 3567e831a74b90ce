/*
 * Turns requests for legacy page names into a target URL on the main servlet. initializeApp reads
 * the init parameters and a preference once. For each request, processRequest chooses events from
 * the configured resource name and fills each event from the query string. It encodes those events
 * into a ParameterBuilder and stores the built string on the OldLinksRequest, where getPage reads
 * it back. Event handlers are created on first use and kept in fields for all later requests.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.beans.ServletEvent;
import com.ralrerix.web.app.beans.ServletWebComponent;
import com.ralrerix.web.app.beans.WebAppFactory;
import com.ralrerix.web.beans.BeanFactory;
import com.ralrerix.web.beans.ReportBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.beans.WebEvent;
import com.ralrerix.web.beans.WebEventHandler;
import com.ralrerix.web.controller.AppControllerImpl;
import com.ralrerix.web.controller.ControllerHelper;
import com.ralrerix.web.controller.RequestState;
import com.ralrerix.web.platform.ContainerServices;
import com.ralrerix.web.platform.ContainerStringCollection;
import com.ralrerix.web.platform.ParameterBuilder;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class OldLinksController extends AppControllerImpl {
    /**
     * Preference key read from the system default preferences; when it resolves to true,
     * getRunReportEvent forwards a true Duplicate query value.
     */
    private static final String PROPERTY_OBSERVE_DUPLICATE = "observeDuplicate";
    /**
     * Prefix for the source path of report-bean events (style and drill), in the form
     * "<path>.<eventID>"; also the fallback source for _servletPath.
     */
    private String _rbPath = ""; //$NON-NLS-1$
    /**
     * Prefix for the source path of servlet events and the target base of the built URL.
     */
    private String _servletPath = ""; //$NON-NLS-1$
    /**
     * Compared case-insensitively in processRequest to choose which events to build.
     */
    private String _resourceName = ""; //$NON-NLS-1$
    /**
     * Parameter name under which getLoadGraphEvent adds the graph bean's saved state.
     */
    private String _graphBeanName = ""; //$NON-NLS-1$
    /**
     * Stays false unless the preference lookup succeeds with a true value.
     */
    private boolean _observeDuplicate = false;

    private static final String CLASS_NAME = "com.ralrerix.web.app.OldLinksController"; //$NON-NLS-1$

    /**
     * Report-bean event handler, created on first use by getReportEventHandler and reused
     * afterwards.
     */
    private WebEventHandler _reportEvtHandler = null;

    /**
     * Servlet event handler, created on first use by getServletEventHandler and reused afterwards.
     */
    private WebEventHandler _servletEvtHandler = null;

    /**
     * Must run before processRequest, because every event path and the URL base depend on the
     * fields it sets.
     */
    @Override
    public void initializeApp(ContainerServices containerServices) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "initializeApp", new Object[] { containerServices }); //$NON-NLS-1$
        }

        try {
            _rbPath = containerServices.getInitParameter("reportBeanPath");

            if (_rbPath == null) {
                _rbPath = "mstrWeb.report.frame.rb";
            }

            _servletPath = containerServices.getInitParameter("mainServletPath");

            if (_servletPath == null) {
                // Takes the text before the first dot, so the default "mstrWeb.report.frame.rb"
                // gives "mstrWeb".
                _servletPath = _rbPath.substring(0, _rbPath.indexOf(".")); //$NON-NLS-1$
            }

            _graphBeanName = containerServices.getInitParameter("graphBeanName"); //$NON-NLS-1$

            // The jsp or asp page's page name
            _resourceName = containerServices.getInitParameter("resourceName"); //$NON-NLS-1$

            try {
                // The lookup defaults to "false" when the key is absent; a PreferencesException
                // leaves _observeDuplicate at false.
                String isObserveDuplicate = PreferencesMgr.getInstance().getSysDefaultPreferences()
                        .getValue(PROPERTY_OBSERVE_DUPLICATE, "false");
                // Boolean.valueOf(String) returns true only for "true" in any letter case, so
                // values such as "yes" or "1" turn the feature off.
                _observeDuplicate = Boolean.valueOf(isObserveDuplicate);
            } catch (PreferencesException e) {
                // keep the default
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASS_NAME, "initializeApp"); //$NON-NLS-1$
            }
        }
    }

    /**
     * Each request gets a new OldLinksRequest, which processRequest and getPage later cast back
     * to, so request state must come from here.
     */
    @Override
    public RequestState newRequestState() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "newRequestState"); //$NON-NLS-1$
        }

        OldLinksRequest requestState = new OldLinksRequest();

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "newRequestState", requestState); //$NON-NLS-1$
        }

        return requestState;
    }

    @Override
    public String getBaseURL(ContainerServices containerServices) {
        return null;
    }

    @Override
    public ExternalSecurity newExternalSecurity() {
        return null;
    }

    /**
     * Builds the event list, then writes each event, its ID flag and the event order into one
     * parameter string for getPage to return.
     */
    @Override
    public boolean processRequest(RequestState requestState) {

        ContainerStringCollection queryStrings = requestState.getContainerServices().getFormAndQueryStrings();

        ArrayList events = new ArrayList();
        WebEvent evt = null;
        ParameterBuilder paramBuilder = requestState.getContainerServices().newURIParameterBuilder();
        // RebuildReport.asp always runs the report first; a style change and a drill are appended
        // only when css or drillTo is present.
        if (_resourceName.equalsIgnoreCase("RebuildReport.asp")) {
            events.add(getRunReportEvent(requestState));
            if (queryStrings.getStringValue("css") != null) {
                events.add(getChangeReportStyleEvent(requestState));
            }
            if (queryStrings.getStringValue("drillTo") != null) {
                events.add(getDrillReportEvent(requestState));
            }
        } else if (_resourceName.equalsIgnoreCase("MSIGraphLoader.asp")) {
            events.add(getLoadGraphEvent(requestState, paramBuilder));
        } else {
            events.add(getDefaultEvent());
        }

        // Comma-separated IDs in event order with a trailing comma, e.g. run plus style gives
        // "4001,4017,".
        StringBuffer order = new StringBuffer();
        paramBuilder.setTargetBase(_servletPath);
        // Appends ";jsessionid=<value>" to the target path so the servlet URL keeps the caller's
        // session id.
        if (queryStrings.getStringValue("jsessionid") != null) {
            StringBuffer jsessionid = new StringBuffer();
            jsessionid.append(";jsessionid=").append(queryStrings.getStringValue("jsessionid"));
            paramBuilder.setTargetSuffix(jsessionid.toString());
        }
        for (int i = 0; i < events.size(); i++) {
            evt = (WebEvent) events.get(i);
            // A null event, from a missing handler or an unknown event ID, is skipped and left out
            // of the order list.
            if (evt != null) {
                paramBuilder.addEventInfo(evt, 352, 0);
                paramBuilder.addParameter(String.valueOf(evt.getID()), "1");
                order.append(evt.getID()).append(",");
            }
        }
        paramBuilder.addParameter(ServletEvent.URL_EVENT_ORDER_NAME, order.toString());

        ((OldLinksRequest) requestState).setPage(paramBuilder.toString());

        // Always returns true.
        return true;
    }

    @Override
    public String getPage(RequestState requestState) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "getPage", new Object[] { requestState }); //$NON-NLS-1$
        }

        String page = ((OldLinksRequest) requestState).getPage();

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "getPage", page); //$NON-NLS-1$
        }

        return page;
    }

    /**
     * Prints the stack trace and also logs the exception at SEVERE; nothing is passed back to the
     * caller.
     */
    @Override
    public void errorAfterRedirect(RequestState rs, Exception ex) {
        ex.printStackTrace();
        Log.logger.logp(Level.SEVERE, CLASS_NAME, "errorAfterRedirect", "EXCEPTION", ex);
    }

    String getPageName(RequestState requestState) {
        return requestState.getContainerServices().getHeaderValue("Location");
    }

    /**
     * Fetches event 3001 from the servlet handler and sets its source path, e.g. "mstrWeb.3001".
     * Returns null when the handler or the event is missing.
     */
    WebEvent getDefaultEvent() {
        WebEvent evt = null;

        WebEventHandler evtHandler = getServletEventHandler();
        if (evtHandler != null) {
            evt = evtHandler.getWebEvent(3001);
            if (evt != null) {
                StringBuffer sb = new StringBuffer();
                sb.append(_servletPath).append(".").append(evt.getID()); //$NON-NLS-1$

                evt.setSourcePath(sb.toString());
            }
        }

        return evt;
    }

    /**
     * Sets up an app context and session from the request, loads a report bean by the MessageID
     * query value, and adds the graph bean's saved state to paramBuilder under _graphBeanName.
     */
    WebEvent getLoadGraphEvent(RequestState requestState, ParameterBuilder paramBuilder) {
        ContainerStringCollection queryStrings = requestState.getContainerServices().getFormAndQueryStrings();

        WebEvent evt = null;
        WebEventHandler evtHandler = getServletEventHandler();
        if (evtHandler != null) {
            evt = evtHandler.getWebEvent(3056);
            if (evt != null) {
                StringBuffer sb = new StringBuffer();
                sb.append(_servletPath).append(".").append(evt.getID()); //$NON-NLS-1$

                evt.setSourcePath(sb.toString());
                evt.setArgumentValue(3127, "true");

                ReportBean reportBean = (ReportBean) BeanFactory.getInstance().newBean("ReportBean");

                ContainerServices ctnSvrs = requestState.getContainerServices();

                AppContext appContext = WebAppFactory.getInstance().newAppContext();
                RequestKeys requestKeys = ControllerHelper.initializeRequestKeys(ctnSvrs);
                appContext.setRequestKeys(requestKeys);
                appContext.setContainerServices(ctnSvrs);

                WebAppSessionManager appSessionMgr = appContext.getAppSessionManager();
                appSessionMgr.restoreStateFromRequest(requestKeys);
                try {
                    // A WebAppException here is ignored, so the report bean receives whatever
                    // active session the manager then holds.
                    appSessionMgr.initActiveSessionFromRequest(null);
                } catch (WebAppException e1) {
                }
                reportBean.setSessionInfo(appSessionMgr.getActiveSession());
                reportBean.setMessageID(queryStrings.getStringValue("MessageID"));

                try {
                    String checkState = reportBean.getViewBean().getGraphBean().saveState(0);

                    paramBuilder.addParameter(_graphBeanName, checkState);
                } catch (WebBeanException e) {
                    Log.logger.logp(Level.SEVERE, CLASS_NAME, "getLoadGraphEvent", e.getMessage());
                }
            }
        }

        return evt;
    }

    /**
     * Copies ReportID and MsgID into the run-report event. The view is "2" only when view equals
     * "Graph" exactly (case-sensitive); any other value, or none, gives "1".
     */
    WebEvent getRunReportEvent(RequestState requestState) {
        ContainerStringCollection queryStrings = requestState.getContainerServices().getFormAndQueryStrings();

        WebEvent evt = null;
        WebEventHandler evtHandler = getServletEventHandler();
        if (evtHandler != null) {
            evt = evtHandler.getWebEvent(4001);
            if (evt != null) {
                StringBuffer sb = new StringBuffer();
                sb.append(_servletPath).append(".").append(evt.getID()); //$NON-NLS-1$

                evt.setSourcePath(sb.toString());
                evt.setArgumentValue(1001, queryStrings.getStringValue("ReportID"));
                evt.setArgumentValue(4117, queryStrings.getStringValue("MsgID"));
                if (queryStrings.getStringValue("view") != null
                        && queryStrings.getStringValue("view").equals("Graph")) {
                    evt.setArgumentValue(4115, "2");
                } else {
                    evt.setArgumentValue(4115, "1");
                }

                if (_observeDuplicate) {
                    String duplicateValue = queryStrings.getStringValue("Duplicate");
                    // Forwarded only if Duplicate parses as true, e.g. "TRUE" passes but "false"
                    // or "1" does not.
                    if (duplicateValue != null && Boolean.valueOf(duplicateValue)) {
                        evt.setArgumentValue(4171, duplicateValue);
                    }
                }

                // Set only when StateID is present; otherwise the argument is left unset.
                if (queryStrings.getStringValue("StateID") != null) {
                    evt.setArgumentValue(4118, queryStrings.getStringValue("StateID"));
                }
            }
        }

        return evt;
    }

    /**
     * Report-bean event whose source path uses _rbPath rather than _servletPath; the style name
     * comes from the css query value.
     */
    WebEvent getChangeReportStyleEvent(RequestState requestState) {
        WebEvent evt = null;
        WebEventHandler evtHandler = getReportEventHandler();
        if (evtHandler != null) {
            evt = evtHandler.getWebEvent(4017);
            if (evt != null) {
                StringBuffer sb = new StringBuffer();
                sb.append(_rbPath).append(".").append(evt.getID()); //$NON-NLS-1$

                evt.setSourcePath(sb.toString());
                evt.setArgumentValue(4126, getStyleName(requestState));
            }
        }

        return evt;
    }

    /**
     * Drops everything from the last dot on, e.g. "blue.css" gives "blue". css must be non-null
     * and contain a dot, which processRequest checks only for null.
     */
    String getStyleName(RequestState requestState) {
        ContainerStringCollection queryStrings = requestState.getContainerServices().getFormAndQueryStrings();

        String cssName = queryStrings.getStringValue("css");

        return cssName.substring(0, cssName.lastIndexOf('.'));
    }

    /**
     * Splits drillTo on commas and derives the drill key and element from the parts, so drillTo
     * needs at least five tokens.
     */
    WebEvent getDrillReportEvent(RequestState requestState) {
        ContainerStringCollection queryStrings = requestState.getContainerServices().getFormAndQueryStrings();

        WebEvent evt = null;
        WebEventHandler evtHandler = getReportEventHandler();
        if (evtHandler != null) {
            evt = evtHandler.getWebEvent(4012);
            ArrayList a = parseDrillKey(queryStrings.getStringValue("drillTo"));
            if (evt != null) {
                StringBuffer sb = new StringBuffer();
                sb.append(_rbPath).append(".").append(evt.getID()); //$NON-NLS-1$

                evt.setSourcePath(sb.toString());
                evt.setArgumentValue(4033, getNewDrillKey(a));
                evt.setArgumentValue(4035, getDrillElement(a));
                evt.setArgumentValue(4124, "2");
            }
        }

        return evt;
    }

    /**
     * StringTokenizer skips empty fields, so "10,,30" yields two tokens and shifts later
     * positions.
     */
    private ArrayList<String> parseDrillKey(final String drillKey) {
        StringTokenizer tokens = new StringTokenizer(drillKey, ",");
        ArrayList<String> a = new ArrayList<String>(5);
        while (tokens.hasMoreElements()) {
            a.add(tokens.nextToken());
        }
        return a;
    }

    /**
     * Keeps tokens 0, 1 and 4 and puts -1 in place of token 2, e.g. "10,20,30,40,50" gives
     * "10,20,-1,50".
     */
    private String getNewDrillKey(final ArrayList<String> a) {
        StringBuilder sb = new StringBuilder().append(a.get(0)).append(",");
        sb.append(a.get(1)).append(",").append("-1,").append(a.get(4));
        return sb.toString();
    }

    /**
     * Returns null when token 2 is "-1"; otherwise it joins tokens 0 to 2 with "A", e.g.
     * "10A20A30".
     */
    private String getDrillElement(final ArrayList<String> a) {
        String elements = null;
        if (!a.get(2).equals("-1")) {
            elements = a.get(0) + "A" + a.get(1) + "A" + a.get(2);
        }
        return elements;
    }

    /**
     * Builds a ReportBean only to get its handler; the handler is cached so later calls skip the
     * bean.
     */
    private WebEventHandler getReportEventHandler() {
        if (_reportEvtHandler == null) {
            _reportEvtHandler = BeanFactory.getInstance().newBean("ReportBean").getWebEventHandler();
        }

        return _reportEvtHandler;
    }

    /**
     * Builds a ServletWebComponent once to get its handler, then reuses it.
     */
    private WebEventHandler getServletEventHandler() {
        if (_servletEvtHandler == null) {
            ServletWebComponent servletComponent = new ServletWebComponent();

            _servletEvtHandler = servletComponent.getWebEventHandler();
        }

        return _servletEvtHandler;
    }

    @Override
    public void terminateApp() {
        super.terminateApp();
    }
}
