/*
 * Turns log records from a fixed set of API classes into pipe-delimited lines: timestamp, thread
 * name, Enter/Exit/Error, numeric interface code, method name, then fields that depend on the kind
 * of record. A record is written only if three checks pass: its level and message prefix mark it
 * as an entry, return or exception; its exact source class name maps to an interface code; and its
 * method name is registered in a static table that gives each method's parameter layout. Otherwise
 * format returns an empty string. The entry and exit writers read that layout (MethodInfo) to
 * decide which parameters to print, where the session ID sits and how the return value appears.
 * Parameter text is escaped so the "|" and "#" delimiters stay unambiguous. The static initializer
 * builds the table and the per-thread date helpers once, at class load.
 */
package com.ralrerix.utils.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * WebMimicLogFormatter is a Formatter subclass that formats
 * LogRecord messages in a way that mimics Web logging.
 */
public class WebMimicLogFormatter extends Formatter {

	/**
	 * Separates the fields of an output line. Any "|" inside a logged value is rewritten as the
	 * entity below, so splitting a line on "|" yields the intended fields.
	 */
	private static final String FIELD_DELIM       = "|";
	private static final String FIELD_DELIM_ENTITY= "&vbar;";
	/**
	 * Separates the key=value pairs inside the argument field. "#" is rewritten as the entity
	 * below in input and output values only; the return value and the session ID keep it.
	 */
	private static final String ARG_DELIM         = "#";
	private static final String ARG_DELIM_ENTITY  = "&pound;";
	/**
	 * Inputs print as "i" plus their 1-based position, and outputs as "o" plus a number that
	 * continues after the last input.
	 */
	private static final String IN_PREFIX         = "i";
	private static final String OUT_PREFIX        = "o";
	/**
	 * NULL stands for a null argument and OBJREF for any non-String one; VOID marks a method
	 * without a return value, and OMITTED marks one whose return value is flagged to be hidden.
	 */
	private static final String NULL_PARAM        = "NULL";
	private static final String OBJREF_PARAM      = "OBJREF";
	private static final String VOID_RETVAL       = "VOID";
	private static final String OMITTED_RETVAL    = "OMITTED";
	/**
	 * Single-letter fields mean month, day, hour, minute and second are not zero-padded, and
	 * milliseconds print with only as many digits as they need.
	 */
	private static final String TIMESTAMP_FORMAT  = "M/d/yyyy H:m:s:S";
	/**
	 * Falls back to "\n" if the property is not set.
	 */
	private static final String lineSeparator     = System.getProperty("line.separator", "\n");


	/**
	 * Kinds returned by getMessageType. When the result is NOT_LOGGABLE, format returns an empty
	 * string.
	 */
	private static final int MSG_TYPE_NOT_LOGGABLE = 0;
	private static final int MSG_TYPE_ENTER        = 1;
	private static final int MSG_TYPE_EXIT         = 2;
	private static final int MSG_TYPE_ERROR        = 3;

	/**
	 * Text written in the third field of each line.
	 */
	private static final String MSG_TYPE_STR_ENTER = "Enter";
	private static final String MSG_TYPE_STR_EXIT  = "Exit";
	private static final String MSG_TYPE_STR_ERROR = "Error";


	/**
	 * These codes are written as the fourth field. initializeIfaceMap assigns its tables the codes
	 * 1 to 16 in this same order, so renumbering here without reordering there breaks lookups.
	 * UNKNOWN_IFACE (-1) also serves in the method table as the session-ID index meaning "no
	 * session ID".
	 */
	private static final int UNKNOWN_IFACE         = -1;
	private static final int ADMIN_IFACE           = 1;
	private static final int CLUSTER_IFACE         = 2;
	private static final int CLUSTERNODE_IFACE     = 3;
	private static final int CLUSTERS_IFACE        = 4;
	private static final int DATAMARTSERVER_IFACE  = 5;
	private static final int DOCUMENTSERVER_IFACE  = 6;
	private static final int ELEMENTSERVER_IFACE   = 7;
	private static final int ENCRYPTOR_IFACE       = 8;
	private static final int FILELOADER_IFACE      = 9;
	private static final int INBOX_IFACE           = 10;
	private static final int OBJECTSERVER_IFACE    = 11;
	private static final int REPORTSERVER_IFACE    = 12;
	private static final int SCHEDULESERVER_IFACE  = 13;
	private static final int SERVERRESPONSE_IFACE  = 14;
	private static final int SERVERSESSION_IFACE   = 15;
	private static final int USERPRIVILEGE_IFACE   = 16;


    /**
     * Each thread gets its own copy of these values. The thread name is captured the first time
     * that thread formats a record, so a later rename of the thread does not show. The
     * SimpleDateFormat and Date are reused per thread because SimpleDateFormat must not be shared
     * across threads, and reuse avoids allocating them for every record.
     */
    private static ThreadLocal threadName = null;
    private static ThreadLocal localFormat = null;
	private static ThreadLocal localDate = null;


    /**
     * Maps an Integer interface code to a HashMap from method name to MethodInfo. It is filled by
     * the static initializer and only read afterwards.
     */
    private static Map ifaceMap = null;


	/**
	 * Returns a string corresponding to the logging of the specified LogRecord.
	 * If the formatter cannot handle the log message, it returns an empty string.
	 * @param record LogRecord to format
	 * @return String with formatted message
	 */
	public String format(LogRecord record)
	{
		// a property value record is logged as an entry followed by a return
		if( record.getMessage().equals("Property value") )
		{
		    // The same record is formatted twice, once as an entry and once as a return, with the
		    // same parameter array. Both halves need the FINE level, so at any other level each
		    // half yields "" and so does the combined result.
		    StringBuffer sb = new StringBuffer();
		    
		    // temporarily convert the message of the record to "ENTRY"
		    record.setMessage( "ENTRY" );
		    sb.append( this.format( record ) );
		    
		    // temporarily convert the message of the record to "RETURN"
		    record.setMessage( "RETURN" );
		    sb.append( this.format( record ) );
		    
		    // convert the message of the record back to "Property value"
		    record.setMessage( "Property value" );

		    // The original message is restored before returning, so the record leaves this method
		    // as it came in.
		    return sb.toString();
		}
		
		// Three filters follow, each returning "" on failure: the kind of message, the exact
		// source class name, and whether the method is registered for that interface.
		int type = getMessageType(record);
		 
		if (type == MSG_TYPE_NOT_LOGGABLE)
			return "";

		String sourceClassName = record.getSourceClassName();
		int ifaceCode = getIfaceCode(sourceClassName);

		if (ifaceCode  == UNKNOWN_IFACE)
			return "";

		String sourceMethodName = record.getSourceMethodName();

		WebMimicLogFormatter.MethodInfo minfo = getMethodInfo(ifaceCode, sourceMethodName);
		if (minfo == null)
			return "";

		// Each call overwrites this thread's reusable Date with the record's time before
		// formatting it.
		Date dateObj = (Date) localDate.get();
		SimpleDateFormat dateFormat = (SimpleDateFormat) localFormat.get();

		StringBuffer sb = new StringBuffer();
		
		// set generic output values
		dateObj.setTime(record.getMillis());
		String date = dateFormat.format(dateObj);
		// The common prefix reads "time|thread|Enter|code|method|". For example, an entry to
		// DatamartServer Execute gives "...|Enter|5|Execute|".
		sb.append(date).append(FIELD_DELIM);
		sb.append((String) threadName.get()).append(FIELD_DELIM);

		// format (fill in/print) specific output values
		sb.append(getMessageTypeString(type)).append(FIELD_DELIM);
		sb.append(ifaceCode).append(FIELD_DELIM);
		sb.append(sourceMethodName).append(FIELD_DELIM);
		// Each helper appends the fields for its kind of record. A helper that finds too few
		// parameters appends nothing, so the line ends with the method name and "|".
		switch (type)
		{
			case MSG_TYPE_ENTER:
				appendEntryInfo(minfo, record, sb);
				break;
			case MSG_TYPE_EXIT:
				appendExitInfo(minfo, record, sb);
				break;
			case MSG_TYPE_ERROR:
				appendErrorInfo(record, sb);
				break;
		}

		// finish with the line separator
		return sb.append(lineSeparator).toString();
	}
	
	
	/**
	 * Writes "inputs|sessionID". The parameter array must hold at least inputParamCount +
	 * outputParamCount values, or nothing is appended. Inputs are keyed by 1-based position; the
	 * session-ID slot is skipped in that list and written alone after the "|". Example:
	 * DatamartServer Execute has 4 inputs, 1 output and the session at index 0. With parameters
	 * [S, a, b, c, x] it appends "i2=a#i3=b#i4=c|S".
	 */
	private void appendEntryInfo(MethodInfo minfo, LogRecord record, StringBuffer sb)
	{
		
		// if not enough input parameters, then record is not for a full CDSSXMLXXX
		// API (instead, record is probably a tracing statement before WebQuery for, e.g.,
		// a getter property), so append nothing more
		int inputParamCount = minfo.inputParamCount;
		Object[] params = record.getParameters();
		int paramCount = (params == null ? 0 : params.length);
		if (paramCount < inputParamCount + minfo.outputParamCount) {
			return;
		}
		
		// now know that enough input (desired) parameters exist; however, there may still
		// not be output parameters, but if there are, they will come after the inputs
		
		int sessionIDNdx = minfo.sessionIDNdx;
		// build up i1=val1#i2=val2 string
		for (int i = 0; i < inputParamCount; i++)
		{
			Object argObj = params[i];
			String inputPrefix = IN_PREFIX;
			// Skipping a slot keeps the numbering of the others, so with the session at index 0
			// the first printed key is i2.
			if (i == sessionIDNdx) {
				continue;
			} else{
				sb.append(inputPrefix).append(i+1);
				sb.append("=").append(getParamValue(argObj, true));
				sb.append(ARG_DELIM);
			}
		}
		// Removes only a trailing "#". If no input was written, the buffer ends with the "|" after
		// the method name, and that is left intact.
		if (sb.toString().endsWith(ARG_DELIM))
			sb.delete(sb.length() - ARG_DELIM.length(), sb.length());

		sb.append(FIELD_DELIM);
		// A negative index (-1 in the table) means the method has no session ID, so the field
		// after "|" stays empty. A session ID has "|" and newlines escaped but keeps any "#".
		if(sessionIDNdx >=0){
			String sessionID = getParamValue(params[sessionIDNdx], false);
			sb.append(sessionID);
		}
	}


	/**
	 * Writes "outputs|return". The array needs at least outputParamCount values, plus one more
	 * when hasRetVal is true. Outputs are read from the start of the array and the return value
	 * from its last slot. Example: DocumentServer Execute has 6 inputs, 2 outputs and an omitted
	 * return value; with [p, q, r] it appends "o7=p#o8=q|OMITTED".
	 */
	private void appendExitInfo(MethodInfo minfo, LogRecord record, StringBuffer sb)
	{
		
		// if not enough (optional) output param or return value, then record is not for a full
		// CDSSXMLXXX API (instead, record is probably a tracing statement after WebQuery for, e.g.,
		// a setter property), so append nothing more
		int outputParamCount = minfo.outputParamCount;
		boolean hasRetVal = minfo.hasRetVal;
		Object[] params = record.getParameters();
		int paramCount = (params == null ? 0 : params.length);
		if (paramCount < (hasRetVal ? outputParamCount + 1 : outputParamCount))
			return;
			
		
		// now know that enough (optional) output parameters and return value exist;

		// build up o3=val3#o4=val4 string
		int outputNdx = minfo.inputParamCount + 1;
		for (int i = 0; i < outputParamCount; i++)
		{
			String argStr = null;
			// guard against a null output parameter
			if(params[i] != null){
				argStr = params[i].toString();
			}
			String outputPrefix = OUT_PREFIX;
			sb.append(outputPrefix).append(i+outputNdx);
			sb.append("=").append(getParamValue(argStr, true));
			sb.append(ARG_DELIM);
		}
		// As with inputs, only a trailing "#" is removed. With no outputs the field is empty,
		// giving for example "...|Connect||VOID".
		if (sb.toString().endsWith(ARG_DELIM))
			sb.delete(sb.length() - ARG_DELIM.length(), sb.length());

		sb.append(FIELD_DELIM);
		if (minfo.hasRetVal)
		{
			// When omitRetVal is set, the value is hidden but the line still records that the
			// method returned one.
			if (minfo.omitRetVal)
				sb.append(OMITTED_RETVAL);
			else
			{
				// The return value keeps any "#" but has "|" and newlines escaped, and any
				// non-String value becomes OBJREF.
				Object retObj = params[params.length - 1];
				sb.append(getParamValue(retObj, false));
			}
		}
		else
			sb.append(VOID_RETVAL);
	}


	/**
	 * The last field of an error line is the exception message, with newlines turned into spaces
	 * (parameters drop them instead) and "|" replaced by its entity. If there is no throwable, or
	 * the message is null or empty, the field stays empty.
	 */
	private void appendErrorInfo(LogRecord record, StringBuffer sb)
	{
		Throwable throwable = record.getThrown();
		if (throwable != null)
		{
			String errMsg = getExceptionMessage(throwable);
			if (errMsg != null && ! errMsg.equals(""))
			{
				// in case there are any field delimiters in the message,
				// replace it with a valid, safe value
				errMsg = replaceString(FIELD_DELIM, FIELD_DELIM_ENTITY, replaceString("\n", " ", errMsg));
				sb.append(errMsg);
			}
		}
	}


	/**
	 * Only "\n" is removed; a "\r" is kept. Replacing "|" before "#" is fine, because "&vbar;"
	 * contains no "#". Example: the input "a|b#c" becomes "a&vbar;b&pound;c", while the same text
	 * as a return value becomes "a&vbar;b#c".
	 */
	private String getParamValue(Object paramObj, boolean inputParam)
	{
		if (paramObj == null)
			return NULL_PARAM;
		if (! (paramObj instanceof String))
			return OBJREF_PARAM;

		String result = replaceString(FIELD_DELIM, FIELD_DELIM_ENTITY, replaceString("\n", "", (String) paramObj));
		if (inputParam)
			result = replaceString(ARG_DELIM, ARG_DELIM_ENTITY, result);

		return result;
	}


	/**
	 * Replaces every non-overlapping occurrence of oldStr, scanning the original s from left to
	 * right, so inserted text is never rescanned. If any argument is null, oldStr is empty, or
	 * there is no match, s is returned unchanged.
	 */
	private static String replaceString(String oldStr, String newStr, String s) {
		if (oldStr == null || newStr == null || s == null)
			return s;

		if (oldStr.equals("")) // avoid the case of inserting an infinite number of newStr's
			return s;

		int startPos = 0;
		int nextpos = -1;
		if ((nextpos = s.indexOf(oldStr, startPos)) < 0)
			return s;

		int len = oldStr.length();
		int addin = newStr.length();
		int offset = 0;
		int prevpos = -1;
		StringBuffer sb = new StringBuffer(s);

		// offset tracks where the current match now sits in the growing buffer. Trace for "a|b|c"
		// with "|" to "&vbar;": the first match is at 1, so offset is 1 and the buffer becomes
		// "a&vbar;b|c", after which offset is 7. The next match in s is at 3, so offset becomes
		// 7+(3-2)=8, which is where that "|" now sits in the buffer.
		while (true) {
			offset += nextpos - startPos;
			sb.replace(offset, offset + len, newStr);
			offset += addin;
			startPos = nextpos + len;
			if ((nextpos = s.indexOf(oldStr, startPos)) < 0)
				return sb.toString();
		}
	}
	
	
	/**
	 * Looks up in two levels: first the interface code, autoboxed to an Integer like the keys put
	 * in initializeIfaceMap, then the case-sensitive method name. It returns null if either is
	 * absent, and format then drops the record.
	 */
	private static MethodInfo getMethodInfo(int ifaceCode, String methodName)
	{
		HashMap methodMap = (HashMap) ifaceMap.get(ifaceCode);
		if (methodMap == null)
			return null;

		return (MethodInfo) methodMap.get(methodName);
	}
	

	/**
	 * Requires an exact match on the fully qualified class name. A subclass or any other class
	 * gets UNKNOWN_IFACE, and format then returns "".
	 */
	private static int getIfaceCode(String sourceClassName)
	{
		if (sourceClassName.equals("com.ralrerix.webapi.CDSSXMLAdmin"))
			return ADMIN_IFACE;

		if (sourceClassName.equals("com.ralrerix.webapi.CDSSXMLCluster"))
			return CLUSTER_IFACE;

		if (sourceClassName.equals("com.ralrerix.webapi.CDSSXMLClusterNode"))
			return CLUSTERNODE_IFACE;

		if (sourceClassName.equals("com.ralrerix.webapi.CDSSXMLClusters"))
			return CLUSTERS_IFACE;

		if (sourceClassName.equals("com.ralrerix.webapi.CDSSXMLDatamartServer"))
			return DATAMARTSERVER_IFACE;

		if (sourceClassName.equals("com.ralrerix.webapi.CDSSXMLDocumentServer"))
			return DOCUMENTSERVER_IFACE;

		if (sourceClassName.equals("com.ralrerix.webapi.CDSSXMLElementServer"))
			return ELEMENTSERVER_IFACE;

		if (sourceClassName.equals("com.ralrerix.webapi.CDSSXMLEncryptor"))
			return ENCRYPTOR_IFACE;

		if (sourceClassName.equals("com.ralrerix.webapi.CDSSXMLFileLoader"))
			return FILELOADER_IFACE;

		if (sourceClassName.equals("com.ralrerix.webapi.CDSSXMLInbox"))
			return INBOX_IFACE;

		if (sourceClassName.equals("com.ralrerix.webapi.CDSSXMLObjectServer"))
			return OBJECTSERVER_IFACE;

		if (sourceClassName.equals("com.ralrerix.webapi.CDSSXMLReportServer"))
			return REPORTSERVER_IFACE;

		if (sourceClassName.equals("com.ralrerix.webapi.CDSSXMLScheduleServer"))
			return SCHEDULESERVER_IFACE;

		if (sourceClassName.equals("com.ralrerix.webapi.CDSSXMLServerResponse"))
			return SERVERRESPONSE_IFACE;

		if (sourceClassName.equals("com.ralrerix.webapi.CDSSXMLServerSession"))
			return SERVERSESSION_IFACE;

		if (sourceClassName.equals("com.ralrerix.webapi.CDSSUserPrivilege"))
			return USERPRIVILEGE_IFACE;

		return UNKNOWN_IFACE;
	}


	/**
	 * Only two levels count. SEVERE with a message starting "EXCEPTION" is an error; FINE with one
	 * starting "ENTRY" or "RETURN" is an entry or an exit. Matching is by prefix, so "ENTRY x"
	 * also counts. Everything else, including other levels, is not loggable.
	 */
	private static int getMessageType(LogRecord record)
	{
		Level level = record.getLevel();
		if (level.equals(Level.SEVERE))
		{
			String msg = record.getMessage();
			if (msg.startsWith("EXCEPTION"))
				return MSG_TYPE_ERROR;
		}
		else if (level.equals(Level.FINE))
		{
			String msg = record.getMessage();
			if (msg.startsWith("ENTRY"))
				return MSG_TYPE_ENTER;
			else if (msg.startsWith("RETURN"))
				return MSG_TYPE_EXIT;
		}

		return MSG_TYPE_NOT_LOGGABLE;
	}

	
    /**
     * Maps a kind constant to the text of the third field.
     */
    private static String getMessageTypeString(int messageType)
    {
        switch (messageType)
        {
            case MSG_TYPE_ENTER:
                return MSG_TYPE_STR_ENTER;
            case MSG_TYPE_EXIT:
                return MSG_TYPE_STR_EXIT;
            case MSG_TYPE_ERROR:
                return MSG_TYPE_STR_ERROR;
            default:
                return "<unloggable message>";
        }
    }


	// create mappings from all API's to code-identified API, and all API methods to code-identified method
	private static void initializeIfaceMap()
	{
		// Each MethodInfo takes, in order: interface code, name, input count, output count, has
		// return value, session-ID index, omit return value. format looks a method up by the key
		// given to put. Example: Connect has 4 inputs, no outputs, no return value and no session
		// ID. Its entry lists i1 to i4 followed by an empty session field, and its exit writes
		// "||VOID".
		int ndx = 1;
		HashMap adminMap = new HashMap();
		ifaceMap.put(ndx, adminMap);
		adminMap.put("Connect",                   new MethodInfo(ndx, "Connect",                   4, 0, false, UNKNOWN_IFACE, false ));
		adminMap.put("Disconnect",                new MethodInfo(ndx, "Disconnect",                1, 0, false, UNKNOWN_IFACE, false ));
		adminMap.put("GetCluster",                new MethodInfo(ndx, "GetCluster",                1, 0,  true, UNKNOWN_IFACE, false ));
		adminMap.put("GetClusterNode",            new MethodInfo(ndx, "GetClusterNode",            1, 0,  true, UNKNOWN_IFACE, false ));
		adminMap.put("GetClusters",               new MethodInfo(ndx, "GetClusters",               0, 0,  true, UNKNOWN_IFACE, false ));
		adminMap.put("getRequestTimeOutMillis",   new MethodInfo(ndx, "getRequestTimeOutMillis",   0, 0,  true, UNKNOWN_IFACE, false ));
		adminMap.put("getServerBusyTimeOutMillis",new MethodInfo(ndx, "getServerBusyTimeOutMillis",0, 0,  true, UNKNOWN_IFACE, false ));
		adminMap.put("putRequestTimeOutMillis",   new MethodInfo(ndx, "putRequestTimeOutMillis",   1, 0, false, UNKNOWN_IFACE, false ));
		adminMap.put("putServerBusyTimeOutMillis",new MethodInfo(ndx, "putServerBusyTimeOutMillis",1, 0, false, UNKNOWN_IFACE, false ));
		adminMap.put("RefreshCluster",            new MethodInfo(ndx, "RefreshCluster",            1, 0, false, UNKNOWN_IFACE, false ));
		adminMap.put("putEncryption",             new MethodInfo(ndx, "putEncryption",             1, 0, false, UNKNOWN_IFACE, false ));
		adminMap.put("getEncryption",             new MethodInfo(ndx, "getEncryption",             0, 0,  true, UNKNOWN_IFACE, false ));


		// ndx advances once per block, so the order of the blocks fixes the codes; this block is
		// 2, matching CLUSTER_IFACE. Inserting a block out of order shifts every later code away
		// from its constant.
		ndx++;
		HashMap clusterMap = new HashMap();
		ifaceMap.put(ndx, clusterMap);
		clusterMap.put("Add",                   new MethodInfo(ndx, "Add",                    1, 0, false, UNKNOWN_IFACE, false ));
		clusterMap.put("get_Enum",              new MethodInfo(ndx, "get_Enum",               0, 0,  true, UNKNOWN_IFACE, false ));
		clusterMap.put("getCount",              new MethodInfo(ndx, "getCount",               0, 0,  true, UNKNOWN_IFACE, false ));
		clusterMap.put("getItem",               new MethodInfo(ndx, "getItem",                1, 0,  true, UNKNOWN_IFACE, false ));
		clusterMap.put("Remove",                new MethodInfo(ndx, "Remove",                 1, 0, false, UNKNOWN_IFACE, false ));

		ndx++;
		HashMap clusterNodeMap = new HashMap();
		ifaceMap.put(ndx, clusterNodeMap);
		clusterNodeMap.put("getBusyConnections",new MethodInfo(ndx, "getBusyConnections",0, 0, true, UNKNOWN_IFACE, false ));
		clusterNodeMap.put("getConnectionPoolSize",new MethodInfo(ndx, "getConnectionPoolSize",0, 0, true, UNKNOWN_IFACE, false ));
		clusterNodeMap.put("getFreeConnections",new MethodInfo(ndx, "getFreeConnections",0, 0, true, UNKNOWN_IFACE, false ));
		clusterNodeMap.put("getLoad",           new MethodInfo(ndx, "getLoad",           0, 0, true, UNKNOWN_IFACE, false ));
		clusterNodeMap.put("getLoadBalanceFactor",new MethodInfo(ndx, "getLoadBalanceFactor",0, 0, true, UNKNOWN_IFACE, false ));
		clusterNodeMap.put("getNodeName",       new MethodInfo(ndx, "getNodeName",       0, 0, true, UNKNOWN_IFACE, false ));
		clusterNodeMap.put("getOpenConnections",new MethodInfo(ndx, "getOpenConnections",0, 0, true, UNKNOWN_IFACE, false ));
		clusterNodeMap.put("getTimeoutsAbsolute",new MethodInfo(ndx, "getTimeoutsAbsolute",0, 0, true, UNKNOWN_IFACE, false ));
		clusterNodeMap.put("getWaitingThreads", new MethodInfo(ndx, "getWaitingThreads", 0, 0, true, UNKNOWN_IFACE, false ));
		clusterNodeMap.put("putConnectionPoolSize",new MethodInfo(ndx, "putConnectionPoolSize",1, 0, false, UNKNOWN_IFACE, false ));
		clusterNodeMap.put("putLoadBalanceFactor",new MethodInfo(ndx, "putLoadBalanceFactor",1, 0, false, UNKNOWN_IFACE, false ));
		clusterNodeMap.put("setKeepAlive",new MethodInfo(ndx, "setKeepAlive",1, 0, false, UNKNOWN_IFACE, false ));
		clusterNodeMap.put("getKeepAlive", new MethodInfo(ndx, "getKeepAlive", 0, 0, true, UNKNOWN_IFACE, false ));

		ndx++;
		HashMap clustersMap = new HashMap();
		ifaceMap.put(ndx, clustersMap);
		clustersMap.put("Add",                  new MethodInfo(ndx, "Add",     1, 0, false, UNKNOWN_IFACE, false ));
		clustersMap.put("get_Enum",             new MethodInfo(ndx, "get_Enum",0, 0,  true, UNKNOWN_IFACE, false ));
		clustersMap.put("getCount",             new MethodInfo(ndx, "getCount",0, 0,  true, UNKNOWN_IFACE, false ));
		clustersMap.put("getItem",              new MethodInfo(ndx, "getItem", 1, 0,  true, UNKNOWN_IFACE, false ));

		ndx++;
		HashMap datamartServerMap = new HashMap();
		ifaceMap.put(ndx, datamartServerMap);
		// The session ID is at index 0, so entry lines print it after the "|" and start their keys
		// at i2.
		datamartServerMap.put("Execute",            new MethodInfo(ndx, "Execute",            4, 1, true, 0, false ));
		datamartServerMap.put("GetExecutionStatus", new MethodInfo(ndx, "GetExecutionStatus", 2, 0, true, 0, false ));

		ndx++;
		HashMap documentServerMap = new HashMap();
		ifaceMap.put(ndx, documentServerMap);
		documentServerMap.put("AnswerPrompt",            new MethodInfo(ndx, "AnswerPrompt",            6, 1, true, 0, false ));
		// omitRetVal is true here, so exit lines print OMITTED in place of the returned value.
		documentServerMap.put("Execute",                 new MethodInfo(ndx, "Execute",                 6, 2, true, 0,  true ));
		documentServerMap.put("ExecuteDynamicDoc",       new MethodInfo(ndx, "ExecuteDynamicDoc",       7, 2, true, 0,  true ));
		documentServerMap.put("GetExecutionResults",     new MethodInfo(ndx, "GetExecutionResults",     4, 1, true, 0,  true ));
		documentServerMap.put("GetPromptAnswer",         new MethodInfo(ndx, "GetPromptAnswer",         2, 0, true, 0,  true ));
		documentServerMap.put("Refresh",                 new MethodInfo(ndx, "Refresh",                 6, 1, true, 0,  true ));

		ndx++;
		HashMap elementServerMap = new HashMap();
		ifaceMap.put(ndx, elementServerMap);
		elementServerMap.put("GetElements",                 new MethodInfo(ndx, "GetElements",                 9, 0, true, 0, true ));
		elementServerMap.put("GetHierarchy",                new MethodInfo(ndx, "GetHierarchy",                7, 0, true, 0, true ));

		ndx++;
		HashMap encryptorMap = new HashMap();
		ifaceMap.put(ndx, encryptorMap);
		encryptorMap.put("Decrypt",                        new MethodInfo(ndx, "Decrypt",                 2, 0, true, UNKNOWN_IFACE, true ));
		encryptorMap.put("Encrypt",                        new MethodInfo(ndx, "Encrypt",                 2, 0, true, UNKNOWN_IFACE, true ));
		encryptorMap.put("GetSignature",                   new MethodInfo(ndx, "GetSignature",            1, 0, true, UNKNOWN_IFACE, true ));
		encryptorMap.put("GenerateRandomKey",              new MethodInfo(ndx, "GenerateRandomKey",       0, 0, true, UNKNOWN_IFACE, true ));


		ndx++;
		HashMap fileLoaderMap = new HashMap();
		ifaceMap.put(ndx, fileLoaderMap);
		fileLoaderMap.put("LoadGraph",  new MethodInfo(ndx, "LoadGraph",  6, 0,  true, 0, true ));
		fileLoaderMap.put("SaveGraph",  new MethodInfo(ndx, "SaveGraph",  7, 0, false, 0, false));

		ndx++;
		HashMap inboxMap = new HashMap();
		ifaceMap.put(ndx, inboxMap);
		inboxMap.put("DuplicateMessage", new MethodInfo(ndx, "DuplicateMessage", 2, 0, true, 0, false ));
		inboxMap.put("GetInboxMessages", new MethodInfo(ndx, "GetInboxMessages", 5, 0, true, 0, true ));
		inboxMap.put("IsMessageSaved",   new MethodInfo(ndx, "IsMessageSaved",   2, 0, true, 0, false ));
		inboxMap.put("RemoveFromInbox",  new MethodInfo(ndx, "RemoveFromInbox",  3, 0, true, 0, false ));
		inboxMap.put("SaveToInbox",      new MethodInfo(ndx, "SaveToInbox",      4, 0, false, 0, false));
		inboxMap.put("SetMessageStatus", new MethodInfo(ndx, "SetMessageStatus", 2, 0, false, 0, false));

		ndx++;
		HashMap objectServerMap = new HashMap();
		ifaceMap.put(ndx, objectServerMap);
		objectServerMap.put("CreateFolder",       new MethodInfo(ndx, "CreateFolder",       4, 0,  true, 0, false ));
		objectServerMap.put("DeleteObject",       new MethodInfo(ndx, "DeleteObject",       3, 0, false, 0, false));
		objectServerMap.put("FindObject",         new MethodInfo(ndx, "FindObject",         7, 0,  true, 0,  true ));
		objectServerMap.put("GetFolderID",        new MethodInfo(ndx, "GetFolderID",        2, 0,  true, 0,  true ));
		objectServerMap.put("GetProperties",      new MethodInfo(ndx, "GetProperties",      3, 0,  true, 0,  true ));
		objectServerMap.put("getRoot",            new MethodInfo(ndx, "getRoot",            5, 0,  true, 0,  true ));
		objectServerMap.put("GetSearchResults",   new MethodInfo(ndx, "GetSearchResults",   5, 2,  true, 0,  true ));
		objectServerMap.put("PurgeSearch",        new MethodInfo(ndx, "PurgeSearch",        2, 0, false, 0, false));
		objectServerMap.put("Search",             new MethodInfo(ndx, "Search",             2, 0,  true, 0, false ));
		objectServerMap.put("SetProperties",      new MethodInfo(ndx, "SetProperties",      3, 0, false, 0, false));


		ndx++;
		HashMap reportServerMap = new HashMap();
		ifaceMap.put(ndx, reportServerMap);
		reportServerMap.put("AnswerPrompt",             new MethodInfo(ndx, "AnswerPrompt",             9, 1,  true, 0, false));
		reportServerMap.put("Drill",                    new MethodInfo(ndx, "Drill",                    5, 1, false, 0, false));
		reportServerMap.put("Execute",                  new MethodInfo(ndx, "Execute",                  9, 2,  true, 0,  true));
		reportServerMap.put("GetExecutionResults",      new MethodInfo(ndx, "GetExecutionResults",      6, 1,  true, 0,  true));
		reportServerMap.put("GetPromptAnswer",          new MethodInfo(ndx, "GetPromptAnswer",          2, 0,  true, 0,  true ));
		reportServerMap.put("ReBuildReport",            new MethodInfo(ndx, "ReBuildReport",            8, 1,  true, 0,  true));
		reportServerMap.put("Refresh",                  new MethodInfo(ndx, "Refresh",                 10, 1,  true, 0,  true ));
		reportServerMap.put("SaveAs",                   new MethodInfo(ndx, "SaveAs",                   9, 0,  true, 0, false ));
		reportServerMap.put("ExecuteFT",                new MethodInfo(ndx, "ExecuteFT",               10, 2,  true, 0,  true ));
		reportServerMap.put("ReBuildReportEx",          new MethodInfo(ndx, "ReBuildReportEx",          9, 2,  true, 0,  true));
		reportServerMap.put("GetReportElements",        new MethodInfo(ndx, "GetReportElements",        7, 0,  true, 0,  true ));
		reportServerMap.put("Export",                   new MethodInfo(ndx, "Export",                   5, 1,  true, 0,  true));


		ndx++;
		HashMap scheduleServerMap = new HashMap();
		ifaceMap.put(ndx, scheduleServerMap);
		scheduleServerMap.put("GetScheduleDetail",new MethodInfo(ndx, "GetScheduleDetail",2, 0, true, 0, true ));
		scheduleServerMap.put("GetSchedules",   new MethodInfo(ndx, "GetSchedules",   4, 0, true, 0, true ));
		scheduleServerMap.put("GetTriggers",    new MethodInfo(ndx, "GetTriggers",    2, 0, true, 0, true ));
		scheduleServerMap.put("Schedule",       new MethodInfo(ndx, "Schedule",       2, 0, false, 0, false));
		scheduleServerMap.put("Unschedule",     new MethodInfo(ndx, "Unschedule",     2, 0, false, 0, false));
		scheduleServerMap.put("GetSchedules2",  new MethodInfo(ndx, "GetSchedules2",  5, 0, true, 0, true ));

		ndx++;
		HashMap serverResponseMap = new HashMap();
		ifaceMap.put(ndx, serverResponseMap);
		serverResponseMap.put("getXML",               new MethodInfo(ndx, "getXML",         0, 0, true, UNKNOWN_IFACE, false ));
		serverResponseMap.put("getStatus",            new MethodInfo(ndx, "getStatus",      0, 0, true, UNKNOWN_IFACE, false ));

		ndx++;
		HashMap serverSessionMap = new HashMap();
		ifaceMap.put(ndx, serverSessionMap);
		serverSessionMap.put("ChangePassword",          new MethodInfo(ndx, "ChangePassword",           3, 0, false, 0, false));
		// CheckVersion has no inputs but two outputs. Its entry needs two parameters and prints an
		// empty input field and no session ("...|CheckVersion||"). Its exit needs three parameters
		// and prints o1 and o2, then the return value.
		serverSessionMap.put("CheckVersion",            new MethodInfo(ndx, "CheckVersion",             0, 2,  true, UNKNOWN_IFACE, false ));
		serverSessionMap.put("CloseSession",            new MethodInfo(ndx, "CloseSession",             2, 0, false, 0, false));
		serverSessionMap.put("CreateSession",           new MethodInfo(ndx, "CreateSession",            8, 0,  true, UNKNOWN_IFACE, false ));
		serverSessionMap.put("getDatamartServer",       new MethodInfo(ndx, "getDatamartServer",        0, 0,  true, UNKNOWN_IFACE, false ));
		serverSessionMap.put("getDocumentServer",       new MethodInfo(ndx, "getDocumentServer",        0, 0,  true, UNKNOWN_IFACE, false ));
		serverSessionMap.put("getElementServer",        new MethodInfo(ndx, "getElementServer",         0, 0,  true, UNKNOWN_IFACE, false ));
		serverSessionMap.put("getInbox",                new MethodInfo(ndx, "getInbox",                 0, 0,  true, UNKNOWN_IFACE, false ));
		serverSessionMap.put("getObjectServer",         new MethodInfo(ndx, "getObjectServer",          0, 0,  true, UNKNOWN_IFACE, false ));
		serverSessionMap.put("getPort",                 new MethodInfo(ndx, "getPort",                  0, 0,  true, UNKNOWN_IFACE, false ));
		serverSessionMap.put("GetProjects",             new MethodInfo(ndx, "GetProjects",              1, 0,  true, UNKNOWN_IFACE,  true));
		serverSessionMap.put("getRegularWorkingSetSize",new MethodInfo(ndx, "getRegularWorkingSetSize", 0, 0,  true, UNKNOWN_IFACE, false ));
		serverSessionMap.put("getReportServer",         new MethodInfo(ndx, "getReportServer",          0, 0,  true, UNKNOWN_IFACE, false ));
		serverSessionMap.put("getSearchWorkingSetSize",new MethodInfo(ndx, "getSearchWorkingSetSize", 0, 0,  true, UNKNOWN_IFACE, false ));
		serverSessionMap.put("getServerName",           new MethodInfo(ndx, "getServerName",            0, 0,  true, UNKNOWN_IFACE, false ));
		// The only input is the session ID, so the entry prints "||S". The exit needs three
		// parameters, prints o2 to o4, then VOID.
		serverSessionMap.put("GetUserInfo",             new MethodInfo(ndx, "GetUserInfo",              1, 3, false, 0, false));
		serverSessionMap.put("GetUserPrivilege",        new MethodInfo(ndx, "GetUserPrivilege",         1, 0,  true, 0, false ));
		serverSessionMap.put("putPort",                 new MethodInfo(ndx, "putPort",                  1, 0, false, UNKNOWN_IFACE, false ));
		serverSessionMap.put("putRegularWorkingSetSize",new MethodInfo(ndx, "putRegularWorkingSetSize", 1, 0, false, UNKNOWN_IFACE, false ));
		serverSessionMap.put("putSearchWorkingSetSize",new MethodInfo(ndx, "putSearchWorkingSetSize", 1, 0, false, UNKNOWN_IFACE, false ));
		serverSessionMap.put("putServerName",           new MethodInfo(ndx, "putServerName",            1, 0, false, UNKNOWN_IFACE, false ));
		serverSessionMap.put("getScheduleServer",       new MethodInfo(ndx, "getScheduleServer",        0, 0,  true, UNKNOWN_IFACE, false ));
		serverSessionMap.put("GetUserProjects",         new MethodInfo(ndx, "GetUserProjects",          4, 0,  true, UNKNOWN_IFACE,  true));
		serverSessionMap.put("putCreateNewConnection",  new MethodInfo(ndx, "putCreateNewConnection",   1, 0, false, UNKNOWN_IFACE, false));
		serverSessionMap.put("getCreateNewConnection",  new MethodInfo(ndx, "getCreateNewConnection",   0, 0,  true, UNKNOWN_IFACE, false));

		ndx++;
		HashMap userPrivilegeMap = new HashMap();
		ifaceMap.put(ndx, userPrivilegeMap);
		userPrivilegeMap.put("CheckPrivilege",   new MethodInfo(ndx, "CheckPrivilege",  1, 0,  true, UNKNOWN_IFACE, false ));

	}


	/**
	 * Runs once at class load. ifaceMap must be created before initializeIfaceMap runs, because
	 * that method puts entries into it.
	 */
	static
	{
		// initialValue runs the first time a given thread calls get, so each thread lazily
		// receives its own name, formatter and Date.
		threadName = new ThreadLocal() {
			protected Object initialValue() {
				return Thread.currentThread().getName();
			}
		};

		localFormat = new ThreadLocal() {
			protected Object initialValue() {
				return new SimpleDateFormat(TIMESTAMP_FORMAT);
			}
		};

		localDate = new ThreadLocal() {
			protected Object initialValue() {
				return new Date();
			}
		};

		ifaceMap = new HashMap();
		initializeIfaceMap();
	}

	
	/**
	 * Holds the parameter layout of one registered method, as read by the entry and exit writers.
	 */
	private static class MethodInfo
	{
		/**
		 * On entry, the number of leading parameters printed; on exit, the base for numbering
		 * outputs.
		 */
		final int inputParamCount;
		/**
		 * On entry, this many values must follow the inputs; on exit, the outputs are read from
		 * the front of the array.
		 */
		final int outputParamCount;
		/**
		 * When true, the exit line needs one extra parameter, the last, and prints it as the
		 * return value; when false, the exit line prints VOID.
		 */
		final boolean hasRetVal;
		/**
		 * The position among the inputs that is printed alone after the "|" on entry; a negative
		 * value means there is none.
		 */
		final int sessionIDNdx;
		/**
		 * Used only when hasRetVal is true; it makes the exit line print OMITTED instead of the
		 * value.
		 */
		final boolean omitRetVal;

		MethodInfo(int ifaceCode, String methodName, int inputParamCount, int outputParamCount,
				   boolean hasRetVal, int sessionIDNdx, boolean omitRetVal)
		{
			this.inputParamCount = inputParamCount;
			this.outputParamCount = outputParamCount;
			this.hasRetVal = hasRetVal;
			this.sessionIDNdx = sessionIDNdx;
			this.omitRetVal = omitRetVal;
		}
	}
}
