/*
 * Creates a new report instance, either from a report ID given in the request or from a fixed
 * default ID, and returns its message ID in an MSG_ID block. Execution flags are set on the report
 * source before the instance is requested.
 */
package com.ralrerix.web.app.tasks.QueryBuilder;

import com.ralrerix.web.app.tasks.AbstractAppTask;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportSource;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

public class CreateQBRepIns extends AbstractAppTask {

	//Parameters
	private static final String QB_REPORT_ID =  "A61B85F4485D3B953003B195E58B5138"  ;
	public static final String PARAM_REPORT_ID = "reportid";
	
	//Parameters
	protected TaskParameterMetadata  reportIDTaskParam; 

	public CreateQBRepIns() {
		this("This task creates a report instance");
	}

	protected CreateQBRepIns(String description){
		super(description);
		addSessionStateParam( false, null );
		
		// Report ID 
		reportIDTaskParam = addParameterMetadata( PARAM_REPORT_ID, "Report ID", false, null);
		
	}
	
	public void processRequest(TaskRequestContext requestContext, TaskOutput output) throws TaskException {
		 
		RequestKeys requestKeys = requestContext.getRequestKeys();
		this.checkForRequiredParameters(requestKeys);		
		 
        WebIServerSession session = requestContext.getWebIServerSession("sessionState",null);
        WebObjectsFactory factory = session.getFactory();
		WebReportSource source = factory.getReportSource();
		
		WebReportInstance newInstance = null;
		String messageID = null;
		
		String strReportID = reportIDTaskParam.getValue(requestKeys);		
		
		// Only a missing parameter falls back to the default report; an empty string is passed
		// through unchanged.
		if (strReportID == null){
			strReportID = QB_REPORT_ID;
		}
		// The flags are set on the shared report source before getNewInstance, so they apply to
		// the instance it creates.
		source.setExecutionFlags(151519232);	
		
		try {
			newInstance = source.getNewInstance(strReportID);
			// The message ID is read before pollStatusOnly, and any failure in these three calls
			// is rethrown as TaskException.
			messageID = newInstance.getMessageID();
			newInstance.pollStatusOnly();
		}
		catch (WebObjectsException exWebObjects) {				
			throw new TaskException(exWebObjects);					
		}

		// send back result
		if (messageID != null) {
			Block rootBlock = BlockFactory.getInstance().newBlock();
			rootBlock.setName("MSG_ID");
			rootBlock.setOrCreateProperty("msgid", "String", messageID);
			requestContext.setRootBlock(rootBlock, output.getPrimaryContent(true));
		}
	}
}
