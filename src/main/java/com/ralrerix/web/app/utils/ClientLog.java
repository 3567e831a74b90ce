/*
 * Adds client-side timing to generated web pages. Static settings, changed through the setters,
 * decide whether tracing is on, which view modes and monitor levels apply, and where results go.
 * initializePerformance writes the JavaScript timer functions, the report routine and a hidden
 * form and frame into the page. logStartTime and logEndTime then wrap page sections in startTimer
 * and stopTimer calls, which fill the script's global name and time arrays. On the server,
 * processPerformance appends given name and time lists as tab-separated rows to the monitor log
 * file; all settings sit in static fields shared by every caller.
 */
package com.ralrerix.web.app.utils;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.WebAppException;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.beans.MarkupOutput;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

public class ClientLog {
    /**
     * View modes are bit flags and can be combined; every test uses (mode & flag) != 0, so for
     * example 12 selects both the alert and the inline display.
     */
    public static final int	VIEW_MODE_LOG_FILE				= 1;
    public static final int	VIEW_MODE_HTML_REPORT			= 2;
    public static final int	VIEW_MODE_BROWSER_ALERT			= 4;
    public static final int	VIEW_MODE_BROWSER_INLINE		= 8;

    /**
     * Monitor levels are bit flags as well: ALL is 15, the OR of page 1, detailed 2, method 4 and
     * action 8, so it passes every level test in this class.
     */
    public static final int	MONITOR_LEVEL_PAGE				= 1;
    public static final int	MONITOR_LEVEL_DETAILED			= 2;
    public static final int	MONITOR_LEVEL_ALL				= 15;
    public static final int	MONITOR_LEVEL_METHOD			= 4;
    public static final int	MONITOR_LEVEL_ACTION			= 8;
    
    /**
     * Monitor types are tested by equality in processPerformance but by bit test in
     * initializePerformance, so a combined value 3 passes the bit tests and fails the equality.
     */
    public static final int	MONITOR_TYPE_LIVE				= 1;
    public static final int	MONITOR_TYPE_STATIC				= 2;
    
    private static final String CLASS_NAME = "com.ralrerix.web.app.utils.ClientLog";

    /**
     * Gate for all timer and report output; only setMonitorLevel turns it on, and nothing in this
     * class turns it off again.
     */
    private static boolean _traceIsOn = false;

    private static int _viewMode = VIEW_MODE_BROWSER_ALERT;
    /**
     * Starts at 0, so no level test matches and no timer markers are written until setMonitorLevel
     * is called.
     */
    private static int _monitorLevel = 0;
    private static int _monitorType = MONITOR_TYPE_LIVE;

    private static String _monitorLogFile = "";
    private static String _loggingPage = "";
    private static String _loggingForm = "";
    
    private static AppContext _appContext = null;

	/**
	 * Maps each URL object ID to the next cycle number for log file rows; created lazily and
	 * cleared whenever a new log file is started.
	 */
	private static volatile Hashtable<String, Integer> _counters = null;


    /**
     * Defaults to MONITOR_LEVEL_DETAILED, so the marker only appears when the configured level
     * includes bit 2, for example 2, 3 or 15.
     */
    public static void logStartTime(String name, MarkupOutput output){
	if (Log.logger.isLoggable(Level.FINE))
	    Log.logger.entering(CLASS_NAME, "logStartTime", new Object[] {name, output});
	
        logStartTime(name, output, MONITOR_LEVEL_DETAILED);
        
	if (Log.logger.isLoggable(Level.FINE))
	    Log.logger.exiting(CLASS_NAME, "logStartTime");
    }

    public static void logStartTime(String name, MarkupOutput output, int level){
	if (Log.logger.isLoggable(Level.FINE))
	    Log.logger.entering(CLASS_NAME, "logStartTime", new Object[] {name, output, String.valueOf(level)});
     
        // Swap out hyphens with underscores, the name is used inside a JavaScript identifier.
        name = StringUtils.replaceString(name,"-","_");
        
        // Emits the marker only if tracing is on and the requested level shares a bit with the
        // configured one; startTimer must already be defined by the initializePerformance script
        // earlier in the page, or the browser call fails.
        if (_traceIsOn && ((level & _monitorLevel) != 0)) { 
	    output.append("\n<SCRIPT LANGUAGE=\"JavaScript\">\n"); 
	    // The name becomes part of identifiers built with eval: 'grid-1' turns into 'grid_1',
	    // giving grid_1_timerStart and globalTimers.grid_1 in the browser.
	    output.append("startTimer('" + name + "');"); 
	    output.append("</SCRIPT>\n"); 
	}
	
    	if (Log.logger.isLoggable(Level.FINE))
	    Log.logger.exiting(CLASS_NAME, "logStartTime");
    }

    /**
     * Uses the same default level as the one-argument logStartTime, so a start and end pair
     * written with the short forms is either emitted together or skipped together.
     */
    public static void logEndTime(String name, MarkupOutput output){
	if (Log.logger.isLoggable(Level.FINE))
	    Log.logger.entering(CLASS_NAME, "logEndTime", new Object[] {name, output});
	
    	logEndTime(name, output, MONITOR_LEVEL_DETAILED);
    	
	if (Log.logger.isLoggable(Level.FINE))
	    Log.logger.exiting(CLASS_NAME, "logEndTime");
    }

    public static void logEndTime(String name, MarkupOutput output, int level) {
	if (Log.logger.isLoggable(Level.FINE))
	    Log.logger.entering(CLASS_NAME, "logEndTime", new Object[] {name, output, String.valueOf(level)});
	    
        // Swap out hyphens with underscores, the name is used inside a JavaScript identifier.
        name = StringUtils.replaceString(name,"-","_");
        
        // stopTimer reads the start time stored under the same sanitized name, so the names given
        // to logStartTime and logEndTime must match once hyphens are replaced.
        if (_traceIsOn && ((level & _monitorLevel) != 0)) {
	    output.append("\n<SCRIPT LANGUAGE=\"JavaScript\">\n");
	    output.append("stopTimer(\"" + name + "\");\n");
	    output.append("</SCRIPT>\n");
	}

	if (Log.logger.isLoggable(Level.FINE))
	    Log.logger.exiting(CLASS_NAME, "logEndTime");
    }

    /**
     * Writes nothing unless tracing is on, the type equals MONITOR_TYPE_LIVE, the view mode has
     * the log file bit, a log file path is set and names is not empty. times is read at the same
     * indexes as names, so it needs at least as many entries, and both lists must hold Strings for
     * the casts.
     */
    public static void processPerformance(ArrayList names, ArrayList times, String sourceURL, String urlObjectID) {
        if (Log.logger.isLoggable(Level.FINE))
    	    Log.logger.entering(CLASS_NAME, "processPerformance", new Object[] {names, times, sourceURL, urlObjectID});
    	    
        if (_traceIsOn && _monitorType == MONITOR_TYPE_LIVE && (_viewMode & VIEW_MODE_LOG_FILE) != 0) {
	    if (_monitorLogFile != null && _monitorLogFile.length() > 0 && names.size() > 0) {
                StringBuffer sb = new StringBuffer();
                String urlID = "n/a";
                String newLine = "\n";
                String URLName;
                String URLTime;
                boolean useNameAsID = false;
                
                // Without an object ID, each row uses its own component name as the ID, the cycle
                // column stays n/a and the counters are left untouched.
                if (urlObjectID == null || urlObjectID.length() == 0)
                    useNameAsID = true;
                
                // A missing file means a new log: the header row is written first and the cycle
                // counters restart, so cycle numbers begin again at 1 in each new file.
                if (!FileUtils.fileExists(_monitorLogFile)){
                    addFileHeader(sb);
                    
                    if (!useNameAsID) {
                        if (_counters != null) {
                            _counters.clear();
                        } else {
                            _counters = new Hashtable<>();
                        }
                    }
                }
                
                if (!useNameAsID) {
                    if (_counters == null)
                        _counters = new Hashtable<>();
                    
                    // Cycle numbering per object ID: the first call for 'home' writes cycle 1 and
                    // stores 2, and the next call writes 2 and stores 3. Every row from one call
                    // shares the same cycle.
                    int cycleCount = 1;
                    if (_counters.containsKey(urlObjectID))
                        cycleCount = _counters.get(urlObjectID).intValue();
                    _counters.put(urlObjectID, cycleCount+1);
                    urlID = String.valueOf(cycleCount);
                }
                        
                for (int i=0; i<names.size(); i++) {
                    URLName = (String) names.get(i);
                    URLTime = (String) times.get(i);
                    
                    if (useNameAsID)
                        urlObjectID = URLName;
                    
                  	// Each row holds nine tab-separated values: constant 1, cycle, object ID,
                  	// constant 1, access time, response time, constant 0, the object ID again and
                  	// the source URL.
                  	sb.append("1" + "\t");
                    sb.append(urlID + "\t");
                    sb.append(urlObjectID + "\t");
                    sb.append("1" + "\t");
                    sb.append(getDateTime() + "\t");
                    sb.append(URLTime + "\t");
                    sb.append("0" + "\t");
                    sb.append(urlObjectID + "\t");
                    sb.append(sourceURL + newLine);
                }
        
                // A write failure is printed to standard output and swallowed, so the caller never
                // sees it, and the counters have already advanced.
                try{
                    FileUtils.setTextFileContents(_monitorLogFile, sb.toString(), false, true);
                }catch(WebAppException e){
                    System.out.println("Error writting the client performance log file: " + e.getMessage());
                }
            }
        }
        
	if (Log.logger.isLoggable(Level.FINE))
	    Log.logger.exiting(CLASS_NAME, "processPerformance");
    }

    /**
     * Writes the client-side framework into the page and must come before any logStartTime or
     * logEndTime output; it writes nothing while tracing is off. _appContext must already be set,
     * because the hidden fields at the end need its namespace encoder.
     */
    public static void initializePerformance(MarkupOutput output) {
        if (Log.logger.isLoggable(Level.FINE))
    	    Log.logger.entering(CLASS_NAME, "initializePerformance", new Object[] {output});
            
        if (_traceIsOn) {
            output.append("<SCRIPT LANGUAGE=\"JAVASCRIPT\">");
            output.append("var globalLogNames = new Array();\n"); 
            output.append("var globalLogTimes = new Array();\n");
            output.append("var globalTimers = new Object;\n");
            
	    // Browser detection feeds getObj_mfc, which finds an element through document.all,
	    // getElementById or document.layers depending on which the browser offers.
	    output.append("var bIsIE4_mfc = (document.all) ? true : false;" + "\t\t// IE 4+ " + "\n"); 
	    output.append("var bIsW3C_mfc = (document.getElementById && !bIsIE4_mfc) ? true : false;" + "\t\t// N6" + "\n");
	    output.append("var bIsNN4_mfc = (document.layers) ? true : false;" + "\t// NC4" + "\n");
	    output.append("function getObj_mfc(vObject) {" + "\n");
	    output.append("if (bIsIE4_mfc)" + "\n");
	    output.append("return eval(\"document.all.\" + vObject);" + "\n");
	    output.append("else if (bIsW3C_mfc)" + "\n");
	    output.append("return document.getElementById(vObject);" + "\n");
	    output.append("else" + "\n");
	    output.append("if (document.layers[vObject])" + "\n");
	    output.append("return document.layers[vObject];" + "\n");
	    output.append("else" + "\n");
	    output.append("return eval(\"document.\" + vObject);" + "\n");
	    output.append("}" + "\n");			
	    output.append("function returnFormField_mfc(oForm, sField){" + "\n");
	    output.append("var col = null;" + "\n");
	    output.append("var elem = null;" + "\n");
	    output.append("col = oForm.elements;" + "\n");
	    output.append("for (var i=0; i<col.length; i++){" + "\n");
	    output.append("elem = col[i];" + "\n");
	    output.append("if (elem.id == sField) {" + "\n");
	    output.append("return elem;" + "\n");
	    output.append("}" + "\n");
	    output.append("}" + "\n");
	    output.append("return elem;" + "\n");
	    output.append("}" + "\n");

            // logClientTimes turns the recorded names and times into a query string, comma lists
            // and a text message. For example, components a=10 and b=5 give url
            // 'nm=a&tm=10&nm=b&tm=5&mfc_urlObjID=...&url=...' and names 'a,b,'.
            output.append("function logClientTimes(urlObjID, sourceURL){\n");
            output.append("var url = \"\";\n");
            output.append("var msg = \"\";\n");
            output.append("var names = \"\";\n");
            output.append("var times = \"\";\n");
            output.append("var i;\n");
            output.append("var compName;\n"); 
            output.append("var compTime;\n");
            output.append("for (i=0; i < globalLogNames.length; i++){\n"); 
            output.append("compName = globalLogNames[i];\n");
            output.append("compTime = globalLogTimes[i];\n");
            output.append("url = url + \"nm=\" + compName + \"&tm=\" + compTime + \"&\";\n");
            output.append("names = names + compName + ',';\n");
            output.append("times = times + compTime + ',';\n");
            output.append("msg = msg + compName + \"  = \" + compTime + \"\\n\";\n");
            output.append("}\n");
            output.append("url = url + \"mfc_urlObjID=\" + urlObjID + \"&url=\" + sourceURL;\n");
           
	    // The on-page report appears only when the view mode asks for an alert or an inline box
	    // and the level includes page or detailed; with view mode 12 both the alert and the box
	    // appear.
	    if (((_viewMode & VIEW_MODE_BROWSER_ALERT) != 0 || (_viewMode & VIEW_MODE_BROWSER_INLINE) != 0) && 
	        ((_monitorLevel & MONITOR_LEVEL_PAGE) != 0 || (_monitorLevel & MONITOR_LEVEL_DETAILED) != 0)) { 
                output.append("var t = (msg.length > 0) ? 'Performance Report:' : 'No components were analyzed';\n");
		
		if ((_viewMode & VIEW_MODE_BROWSER_ALERT) != 0) 
            	    output.append("alert(t + '\\n\\n' + msg);");
		
		if ((_viewMode & VIEW_MODE_BROWSER_INLINE) != 0) {
		    output.append("var dd = document.createElement('div');\n");
		    output.append("dd.style.position = 'absolute'; dd.style.bottom = '1px'; dd.style.left = '500px'; dd.style.padding='5px'; dd.style.border = '4px double #000000'; dd.style.backgroundColor = '#FCFCBD';\n");
            	    output.append("dd.innerHTML = '<h4 style=\"margin-top: 0px\">' + t + '</h4>' + msg.replace(/\\n/g, '<br />');\n");
            	    output.append("document.body.appendChild(dd);\n");
		}
	    }
	    
            if (_loggingPage != null && _loggingPage.length() > 0) {
	        output.append("var pageUrl = \"");
	        output.append(_loggingPage);
                output.append("?\" + url;\n");
            } else {
                output.append("var pageUrl = \"../jsp/Client_Log.jsp?\" + url;\n");
            }
            
            // Only the live type fills the hidden form with the comma lists. oForm is declared
            // here, and both submit blocks below also require the live bit, so they only run where
            // oForm exists.
            if ((_monitorType & MONITOR_TYPE_LIVE) != 0) {
            	    output.append("var oForm = getObj_mfc('performanceForm');\n");
    		    output.append("if (oForm){\n");
		    output.append("var aField = getObj_mfc('nm');\n");
            	    output.append("aField.value = names;\n");
		    output.append("aField = getObj_mfc('tm');\n");
		    output.append("aField.value = times;\n");
		    output.append("aField = getObj_mfc('mfc_urlObjID');\n");
		    output.append("aField.value = urlObjID;\n");
		    output.append("aField = getObj_mfc('url');\n");
		    output.append("aField.value = sourceURL;");
                    output.append("}\n");
            }
	    
	    // HTML report mode posts the form to a new window, so the server-side report opens
	    // visibly.
	    if ((_viewMode & VIEW_MODE_HTML_REPORT) != 0 && (_monitorType & MONITOR_TYPE_LIVE)!= 0 && 
		((_monitorLevel & MONITOR_LEVEL_PAGE) != 0 || (_monitorLevel & MONITOR_LEVEL_DETAILED) != 0)) {		
            	    output.append("if (oForm){\n");
		    output.append("oForm.target = '_new';\n");
		    output.append("oForm.submit();\n");
	            output.append("}\n");
	    }		     
	    
            // Log file mode posts into the hidden performance frame instead, and only when the
            // HTML report bit is off, so the form is submitted at most once per logClientTimes
            // call.
            if ((_viewMode & VIEW_MODE_LOG_FILE) != 0 && (_monitorType & MONITOR_TYPE_LIVE)!= 0 && (_viewMode & VIEW_MODE_HTML_REPORT) == 0 &&
	    	((_monitorLevel & MONITOR_LEVEL_PAGE) != 0 || (_monitorLevel & MONITOR_LEVEL_DETAILED) != 0)) {	            
		    output.append("if (oForm){\n");
    		    output.append("oForm.submit();\n");
                    output.append("}\n");
            }
            
    	    output.append("}\n");	

            // startTimer stores the current time in globalTimers under the component name.
            // stopTimer subtracts that time and appends the name and the elapsed milliseconds to
            // the parallel global arrays that logClientTimes reads.
            output.append("function startTimer(componentId){\n");
            output.append("eval(\"var \" + componentId + \"_timerStart = new Date();\");\n");
            output.append("eval(\"globalTimers.\" + componentId + \" = \" + componentId + \"_timerStart.getTime();\");\n");
            output.append("}\n");
            output.append("function stopTimer(componentId){\n");
            output.append("var timerEnd = new Date();\n");
            output.append("var totalTime;\n");
            output.append("eval(\"totalTime = timerEnd - globalTimers.\" + componentId + \";\");\n");
            output.append("globalLogNames[globalLogNames.length] = componentId;\n");
            output.append("globalLogTimes[globalLogTimes.length] = totalTime;\n");
            output.append("}\n");
            output.append("</SCRIPT>");
            
            // An empty logging form setting is replaced with the default path and stored, so later
            // getLoggingForm calls return that default.
            if (_loggingForm == null || _loggingForm.length() == 0)
                _loggingForm = "../jsp/ClientPerformanceForm.jsp";
                
                output.append("<IFRAME ID=\"performance\" NAME=\"performance\" STYLE=\"display:none; height:1px; top:1px; left:-500px\" SRC=\"");
	      output.append("\" FRAMEBORDER=\"0\" ATOMICSELECTION=\"no\" SCROLLING=\"no\">");
	      output.append("</IFRAME>");
	      // getObj_mfc in logClientTimes looks up this form as performanceForm; without a
	      // script-set target it posts into the hidden frame named performance.
	      output.append("<FORM ID=\"performanceForm\" NAME=\"performanceForm\" METHOD=\"POST\" TARGET=\"performance\" ACTION=\""); 
	      output.append(_loggingPage);
	      output.append("\">\n");
	      // Hidden fields
	      HTMLHelper.newInputHidden("mfc_urlObjID", "urlID", _appContext.getContainerServices().newNamespaceEncoder()).render(output);
	      HTMLHelper.newInputHidden("nm", "componentName", _appContext.getContainerServices().newNamespaceEncoder()).render(output);
	      HTMLHelper.newInputHidden("tm", "componentType", _appContext.getContainerServices().newNamespaceEncoder()).render(output);
	      HTMLHelper.newInputHidden("url", "urlRequested", _appContext.getContainerServices().newNamespaceEncoder()).render(output);
	      output.append("</FORM>\n");
        }
        
    	if (Log.logger.isLoggable(Level.FINE))
	    Log.logger.exiting(CLASS_NAME, "initializePerformance");
    }
    
    /**
     * Loads the separate client action logger only for the method or action levels (4 or 8, so 15
     * qualifies). It checks only that an app context is set, not the trace flag. The numeric view
     * mode and level go straight into the script as literals.
     */
    public static void initializePerformanceClientActions(MarkupOutput output) {
        if (_appContext != null && (_monitorLevel & (MONITOR_LEVEL_ACTION|MONITOR_LEVEL_METHOD)) != 0) {
            output.append("<SCRIPT LANGUAGE=\"JAVASCRIPT\">");
            output.append("if (typeof(ralrerix) != 'undefined') {\n");
            output.append("   insertDynamicScript('mstrLogImplScript','" + _appContext.getResourcesFolder("JavaScript") + "mstrLogImpl.js');\n");
            output.append("   loadInit('mstrLogImplScript', 'initClientLogParameters()');\n");
            output.append("   function initClientLogParameters() {\n");
            output.append("        ralrerix.log = new mstrLogImpl();\n");
            output.append("        ralrerix.log.logMode = " + _viewMode + ";\n");
            output.append("        ralrerix.log.logLevel = " + _monitorLevel + ";\n");
            output.append("    }\n");
            output.append("}\n");
            output.append("</SCRIPT>");
        }
    }

    public static void setViewMode(int viewMode){
	if (Log.logger.isLoggable(Level.FINE))
	    Log.logger.logp(Level.FINE, CLASS_NAME, "setViewMode", "Property value", String.valueOf(viewMode)); 
	    
        _viewMode = viewMode;
    } 

    public static void setMonitorType(int type){
	if (Log.logger.isLoggable(Level.FINE))
	    Log.logger.logp(Level.FINE, CLASS_NAME, "setMonitorType", "Property value", String.valueOf(type)); 
	    
        _monitorType = type;
    } 

    /**
     * Any level from 1 to 15 turns tracing on; other values are stored but leave the flag as it
     * was. So after 3 and then 0, initializePerformance still writes its script while no timer
     * marker matches.
     */
    public static void setMonitorLevel(int level){
	if (Log.logger.isLoggable(Level.FINE))
	    Log.logger.logp(Level.FINE, CLASS_NAME, "setMonitorLevel", "Property value", String.valueOf(level)); 
	    
        if (level >= MONITOR_LEVEL_PAGE && level <= MONITOR_LEVEL_ALL) {
            _traceIsOn = true;
        }
        _monitorLevel = level;
    } 

    /**
     * Read on each processPerformance call; a null or empty path stops file output.
     */
    public static void setMonitorLogFile(String logFile){
	if (Log.logger.isLoggable(Level.FINE))
	    Log.logger.logp(Level.FINE, CLASS_NAME, "setMonitorLogFile", "Property value", logFile); 
	    
        _monitorLogFile = logFile;
    } 

    public static void setLoggingForm(String loggingForm){
	if (Log.logger.isLoggable(Level.FINE))
	    Log.logger.logp(Level.FINE, CLASS_NAME, "setLoggingForm", "Property value", loggingForm); 
	    
        _loggingForm = loggingForm;
    } 

    public static String getLoggingForm(){
	if (Log.logger.isLoggable(Level.FINE))
	    Log.logger.logp(Level.FINE, CLASS_NAME, "getLoggingForm", "Property value", _loggingForm); 
	    
        return _loggingForm;
    } 

    /**
     * Used both as the form action and as the base of pageUrl in the generated script.
     */
    public static void setLoggingPage(String loggingPage){
	if (Log.logger.isLoggable(Level.FINE))
	    Log.logger.logp(Level.FINE, CLASS_NAME, "setLoggingPage", "Property value", loggingPage); 
	    
        _loggingPage = loggingPage;
    } 
    
    public static boolean getTraceIsOn(){
	if (Log.logger.isLoggable(Level.FINE))
	    Log.logger.logp(Level.FINE, CLASS_NAME, "getTraceIsOn", "Property value", String.valueOf(_traceIsOn)); 
	    
        return _traceIsOn ;
    } 

    public static int getViewMode(){
	if (Log.logger.isLoggable(Level.FINE))
	    Log.logger.logp(Level.FINE, CLASS_NAME, "getViewMode", "Property value", String.valueOf(_viewMode)); 
	    
        return _viewMode;
    } 

    public static int getMonitorType(){
	if (Log.logger.isLoggable(Level.FINE))
	    Log.logger.logp(Level.FINE, CLASS_NAME, "getMonitorType", "Property value", String.valueOf(_monitorType)); 
	    
        return _monitorType;
    } 

    public static int getMonitorLevel(){
	if (Log.logger.isLoggable(Level.FINE))
	    Log.logger.logp(Level.FINE, CLASS_NAME, "getMonitorLevel", "Property value", String.valueOf(_monitorLevel)); 
	    
        return _monitorLevel;
    } 

    public static String getMonitorLogFile(){
	if (Log.logger.isLoggable(Level.FINE))
	    Log.logger.logp(Level.FINE, CLASS_NAME, "getMonitorLogFile", "Property value", _monitorLogFile); 
	    
        return _monitorLogFile;
    } 

    public static String getLoggingPage(){
	if (Log.logger.isLoggable(Level.FINE))
	    Log.logger.logp(Level.FINE, CLASS_NAME, "getLoggingPage", "Property value", _loggingPage); 
	    
        return _loggingPage;
    } 

    public static AppContext getAppContext(){
	if (Log.logger.isLoggable(Level.FINE))
	    Log.logger.logp(Level.FINE, CLASS_NAME, "getAppContext", "Property value", _appContext); 
	    
        return _appContext;
    }

    /**
     * Must be set before initializePerformance runs with tracing on;
     * initializePerformanceClientActions also needs it for the script folder.
     */
    public static void setAppContext(AppContext appContext){
	if (Log.logger.isLoggable(Level.FINE))
	    Log.logger.logp(Level.FINE, CLASS_NAME, "setAppContext", "Property value", appContext);
	 
        _appContext = appContext;
    }


    /*
     * Returns the current date and time as month/day/year hour:minute:second:millisecond
     */
    private static String getDateTime(){
        
	if (Log.logger.isLoggable(Level.FINE))
	    Log.logger.entering(CLASS_NAME, "getDateTime");
		
        // Calendar months are zero-based, hence the +1. No field is zero-padded, so five past nine
        // with 3 seconds and 42 ms reads 9:5:3:42. Uses the default time zone and locale.
        Calendar calendar = Calendar.getInstance();
	
        String sbDate = Integer.toString(calendar.get(Calendar.MONTH) + 1)
	       + "/" + Integer.toString(calendar.get(Calendar.DAY_OF_MONTH))
	       + "/" + Integer.toString(calendar.get(Calendar.YEAR))
	       + " " + Integer.toString(calendar.get(Calendar.HOUR_OF_DAY))
	       + ":" + Integer.toString(calendar.get(Calendar.MINUTE))
	       + ":" + Integer.toString(calendar.get(Calendar.SECOND))
	       + ":" + Integer.toString(calendar.get(Calendar.MILLISECOND));

	if (Log.logger.isLoggable(Level.FINE))
	    Log.logger.exiting(CLASS_NAME, "getDateTime", sbDate);

	return sbDate;

    }

    private static void addFileHeader(StringBuffer sb){
	if (Log.logger.isLoggable(Level.FINE))
	    Log.logger.entering(CLASS_NAME, "addFileHeader", new Object[] {sb});
			    
	// One tab-separated line: eight column names plus a trailing empty column, giving nine fields
	// like each data row.
	sb.append("ThreadID" + "\t");
	sb.append("CycleID" + "\t");
	sb.append("URLObjectID" + "\t");
	sb.append("URLID" + "\t");
	sb.append("URLAccessTime" + "\t");
	sb.append("URLResponseTime (mili-sec)" + "\t");
	sb.append("PageWait (mili-sec)" + "\t");
	sb.append("URL" + "\t");
	sb.append("\t");
	sb.append("\n");

	if (Log.logger.isLoggable(Level.FINE))
	    Log.logger.exiting(CLASS_NAME, "addFileHeader");

    }
}
