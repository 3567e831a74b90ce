/*
 * Creates a new report instance and returns its message ID in a block named MSG_ID. The report
 * comes from reportID, or from the built-in EMMA_REPORT_ID when the request omits it, and
 * extParams is passed along with it. processRequest reads both optional parameters and asks the
 * session's report source for the instance. When a message ID comes back, it writes the block and,
 * unless extParams carries the <mgo>1</mgo> marker, records the ID through the inherited
 * saveLastMsgIDtoCookie.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportSource;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

public class DICreateEMMAReportInstance extends DIAbstractAppTask {

	private static final String TASK_DESC = "Task to create a new EMMA report instance";
	/**
	 * Registered below as the default value of reportID, so a request without reportID builds an
	 * instance of this report.
	 */
	private static final String EMMA_REPORT_ID = "4B43EC5548911FC01AF5D3ACE3F16256";
	

	private static final String PARAM_REPORT_ID = "reportID";
	private static final String PARAM_EXT_PARAMS = "extParams";

	protected TaskParameterMetadata reportIDTaskParam;
	protected TaskParameterMetadata extParamsTaskParam;


	public DICreateEMMAReportInstance(String taskDescription) {
		super(taskDescription);
		this.addSessionStateParam(false, null);
		reportIDTaskParam = this.addParameterMetadata(PARAM_REPORT_ID,"EMMA cube ID, if not provide, will use the predefined report ID to create one blank empty EMMA report instance", false, EMMA_REPORT_ID, "guid", null);
		extParamsTaskParam = this.addParameterMetadata(PARAM_EXT_PARAMS,"optional extendable parameter when executing the report", false, null, "string", null);
	}	

	public DICreateEMMAReportInstance() {
		this(TASK_DESC);
	}
	public void processRequest(TaskRequestContext context, TaskOutput taskOutput) throws TaskException {		
		RequestKeys requestKeys = context.getRequestKeys();
		// Neither parameter here is required, so this check only applies whatever the base class
		// registers, such as the session-state parameter.
		this.checkForRequiredParameters(requestKeys);
        WebIServerSession sessionState = context.getWebIServerSession("sessionState", null); // we will reuse the session state
        // get the parameter values
		String reportID = reportIDTaskParam.getValue(requestKeys);
		String extParams = extParamsTaskParam.getValue(requestKeys);

		WebReportSource reportSource = sessionState.getFactory().getReportSource();
        // Set on the session's report source before the instance is created. The value is passed
        // through unchanged.
        reportSource.setExecutionFlags(151519232);
        
        String msgId = null;
        try {
	        // create a report instance
	        WebReportInstance reportInstance = reportSource.getNewInstanceEx(reportID, extParams, this.getRequestTimeout());        
	        msgId = reportInstance.getMessageID();
		} catch (WebObjectsException e) {
			// Failure stops the task here, so no block is written and no cookie is touched.
			throw new TaskException(e);
		}
		
		// Without a message ID the task produces no output at all.
		if (msgId != null) {
	        Block rootBlock = BlockFactory.getInstance().newBlock();
	        rootBlock.setName("MSG_ID");
	        rootBlock.setOrCreateProperty("msgid", "String", msgId);
	        context.setRootBlock(rootBlock, taskOutput.getPrimaryContent(true));
            // isEmpty is checked first so indexOf never runs on null. For example, extParams
            // "<mgo>1</mgo>" skips the cookie, while "<mgo>0</mgo>" or no extParams saves it.
            if (StringUtils.isEmpty(extParams) || extParams.indexOf("<mgo>1</mgo>") < 0)
            {
	            // Record in cookie as the lastMsgID
	            saveLastMsgIDtoCookie(context, sessionState, msgId);
            }
		}
                
	}
	
}
