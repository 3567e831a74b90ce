/*
 * Applies a report manipulation that changes where a data import table reads its data from, and
 * returns the message ID of the resulting instance. processRequest opens the report instance named
 * by msgid and sets the execution and result flags. It then passes the XML built by
 * getAutoMappingDeltaXML to applyChanges. That builder picks one of three source shapes from the
 * request: a URL, a file sheet index, or a credential-based source that carries dbRoleID,
 * sourceAccountID, an optional user name and optional report details. Only msgid is required;
 * every other parameter only shapes the XML.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportManipulation;
import com.ralrerix.web.objects.WebReportSource;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

public class DISetDataImportInfo extends AbstractAppTask
{
	private static final String TASK_DESC = "task to trigger set data import info RM for EMMA RI";

	private static final String PARAM_MESSAGE_ID = "msgid";
	private static final String PARAM_SOURCE_TABLE_ID = "tbid"; //the table needs to change source
	private static final String PARAM_SOURCE_URL = "url";  // new url
	private static final String PARAM_SHEET_INDEX = "shtIx";	// sheet number to change to.
	private static final String PARAM_DBROLE_ID = "dbRoleID"; //new credential id
	private static final String PARAM_SAID = "sourceAccountID"; //sourceAccountID id.
	private static final String PARAM_REPORT_ADDRESS = "reportAddress"; //report link
	private static final String PARAM_REPORT_DESC = "reportDesc"; //report descripition.
	private static final String PARAM_REPORT_MIME_TYPE = "reportMimetype"; //report mime type
	private static final String PARAM_REPORT_NAME = "reportName"; //report name
	private static final String PARAM_USER_DISPLAY_NAME = "userDisplayName"; //userDisplayName.

	protected TaskParameterMetadata msgIdTaskParam;
	protected TaskParameterMetadata tbIdTaskParam;
	protected TaskParameterMetadata urlTaskParam;
	protected TaskParameterMetadata shtIxTaskParam;
	protected TaskParameterMetadata dbRoleIDTaskParam;
	protected TaskParameterMetadata sourceAccountIDTaskParam;
	protected TaskParameterMetadata reportAddressTaskParam;
	protected TaskParameterMetadata reportDescTaskParam;
	protected TaskParameterMetadata reportMimetypeTaskParam;
	protected TaskParameterMetadata reportNameTaskParam;
	protected TaskParameterMetadata userDisplayNameTaskParam;

	public DISetDataImportInfo(final String desc)
	{
		super(desc);

		addSessionStateParam(false,null);
		msgIdTaskParam = addParameterMetadata(PARAM_MESSAGE_ID, "msgid", true, null, "guid", null);
		tbIdTaskParam  = addParameterMetadata(PARAM_SOURCE_TABLE_ID, "source table id", false, null, "guid", null);

		urlTaskParam  = addParameterMetadata(PARAM_SOURCE_URL, "the source url", false, null, "string", null);

		shtIxTaskParam = addParameterMetadata(PARAM_SHEET_INDEX, "sheet index to change", false, null, "string", null);
		dbRoleIDTaskParam = addParameterMetadata(PARAM_DBROLE_ID, "dbRoleID", false, "", "guid", null);
		sourceAccountIDTaskParam = addParameterMetadata(PARAM_SAID, "sourceAccountID", false, "", "string", null);

		reportAddressTaskParam   = addParameterMetadata(PARAM_REPORT_ADDRESS, "report address",  false, null, "string", null);
		reportDescTaskParam      = addParameterMetadata(PARAM_REPORT_DESC, "OAuth source report descripition", false, null, "string", null);
		reportMimetypeTaskParam  = addParameterMetadata(PARAM_REPORT_MIME_TYPE, "OAuth source report mimetype", false, null, "string", null);
		reportNameTaskParam      = addParameterMetadata(PARAM_REPORT_NAME, "OAuth source report name", false, null, "string", null);
		userDisplayNameTaskParam = addParameterMetadata(PARAM_USER_DISPLAY_NAME, "userDisplayName", false, null, "string", null);

	}

	public DISetDataImportInfo()
	{
		this(TASK_DESC);
	}

	@Override
	public void processRequest(final TaskRequestContext context, TaskOutput to) throws TaskException
    {
    	// The parent's processRequest runs before this task's own parameter check and session
    	// lookup.
    	super.processRequest(context, to);

		// Required task input parameters
		RequestKeys rk = context.getRequestKeys();
		checkForRequiredParameters(rk);
		WebIServerSession sessionState = context.getWebIServerSession("sessionState", null);
		// report_id carries the msgid parameter value, which is the key getInstance looks up.
		String report_id = msgIdTaskParam.getValue(rk);
		WebObjectsFactory wof = sessionState.getFactory();
		WebReportSource rsrc = wof.getReportSource();

		String msgID = null;
		WebReportInstance reportCube = null;
		WebReportInstance instance = null;
		WebReportManipulation manip = null;

		try {
			instance = rsrc.getInstance(report_id);
			manip = instance.getReportManipulator();
			// Both flags are set on the manipulator before applyChanges, so the manipulation
			// executes with them.
			manip.setExecutionFlags(17301504);
			manip.setResultFlags(1234833824);

			String dataImportRM = getAutoMappingDeltaXML(rk);
			reportCube = manip.applyChanges(dataImportRM);
			// applyChanges returns a new instance, and its message ID, not the incoming msgid, is
			// what the task reports.
			msgID = reportCube.getMessageID();

		} catch (WebObjectsException e) {
		    throw new TaskException(e);
		} catch (WebReportValidationException e) {
		    throw new TaskException(e);
		}

		// Without a message ID, nothing is written to the output.
		if (null != msgID)
	    {
	    	//Output the xml document to TaskOutput
	    	Block rootBlock = BlockFactory.getInstance().newBlock();
	    	rootBlock.setName("ROOT");
	    	rootBlock.setOrCreateProperty("msgid", "String", msgID);
	    	context.setRootBlock(rootBlock, to.getPrimaryContent(true));
	    }
    }

    private String  getAutoMappingDeltaXML(RequestKeys rk) throws TaskRequestMalformedException {
	String xmlRM=null;
    	String tbid=null;
	XMLBuilder xb = new XMLBuilder();

		//a subset of ID is needed to call the report manipulation
	    	tbid         = tbIdTaskParam.getValue(rk);
	    	String dbrid = dbRoleIDTaskParam.getValue(rk);
	    	String said  = sourceAccountIDTaskParam.getValue(rk);

	    	//construct the xml
	    	xb.addChild("vss");
	    	xb.addChild("vpr");
	    	xb.addChild("report_manipulations");
	    	xb.addChild("report_manipulation");
	    	xb.addValueTag("report_manipulation_method", 159);
	    	xb.addChild("idc");

	    		// The tbid attribute goes on idc, so every source element built below is nested
	    		// inside idc.
	    		xb.addAttribute("tbid",tbid);
	    		// Url based update. The dbrid is added if provided
	    		if (StringUtils.isNotEmpty(urlTaskParam.getValue(rk))){
	    			xb.addChild("url");
	    			xb.addValueTag("address", urlTaskParam.getValue(rk));
		    			//add the dbrid if provided
		    			if (StringUtils.isNotEmpty(dbrid)) xb.addValueTag("dbrid", dbrid);
	    		}
	    		//both dbrid and said is null or empty for file
	    		else if (!StringUtils.isNotEmpty(dbrid) && !StringUtils.isNotEmpty(said)){
	    			if (StringUtils.isNotEmpty(shtIxTaskParam.getValue(rk))) {//only one of sheet_index and url can exists.
	    				xb.addChild("fl");
	    				// getIntValue reads shtIx as an integer, so shtIx=2 is written as the
	    				// integer value 2.
	    				xb.addValueTag("sheet_index", shtIxTaskParam.getIntValue(rk));
	    			}
	    			else if (StringUtils.isNotEmpty(urlTaskParam.getValue(rk))) {
	    				xb.addChild("url");
	    				xb.addValueTag("address", urlTaskParam.getValue(rk));
	    			}
	    		}
	    		else {//OAuth connection. A different structure
	    			xb.addChild("oasrc");
				// This branch is reached when dbRoleID or sourceAccountID is non-empty; dbrid is
				// always written here, even when empty, while said is added only when present.
				xb.addAttribute("dbrid",dbrid);
				if (StringUtils.isNotEmpty(said)) xb.addAttribute("said",said);
	    			if (StringUtils.isNotEmpty(userDisplayNameTaskParam.getValue(rk))){
	    				xb.addChild("sinf");
			    		// sinf is opened and closed here, so the fl element below becomes its
			    		// sibling under oasrc rather than its child.
			    		xb.addAttribute("cn", 5);
					xb.addAttribute("un", userDisplayNameTaskParam.getValue(rk));
		    			xb.closeElement();
		    		}
		    		if (StringUtils.isNotEmpty(reportAddressTaskParam.getValue(rk))){
	    				xb.addChild("fl");
	    				xb.addAttribute("address",reportAddressTaskParam.getValue(rk));
	    				// Only reportAddress decides whether fl is written; the description, mime
	    				// type and name are copied as given, empty or not.
	    				xb.addAttribute("des",reportDescTaskParam.getValue(rk));
	    				xb.addAttribute("mimetype",reportMimetypeTaskParam.getValue(rk));
	    				xb.addAttribute("n",reportNameTaskParam.getValue(rk));
		    			xb.closeElement();
		    		}
	    		}
		// When a source element was opened, these three closes end it, idc and
		// report_manipulation, which places accept_sql_manipulation under report_manipulations.
		xb.closeElement();
		xb.closeElement();
    		xb.closeElement();
		xb.addValueTag("accept_sql_manipulation", 1);
		xb.closeAll();
		xmlRM = xb.toString();
		return xmlRM;
	}
}
