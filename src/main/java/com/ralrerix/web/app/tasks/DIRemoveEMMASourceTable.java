/*
 * Removes one or more source tables from an existing report instance, identified by its msgid, and
 * returns the message id of the changed instance. The constructor registers a session state
 * parameter and two required parameters: msgid and did. processRequest looks up the instance
 * through the session's report source and sets fixed execution and result flags on its
 * manipulator. It then applies the delta XML built by getRemoveSourceTableDeltaXML from the did
 * value. Object-layer failures are rethrown as TaskException.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportManipulation;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

/**
 * task to edit emma source table
 *
 */
public class DIRemoveEMMASourceTable extends AbstractAppTask {
	private static final String TASK_DESC = "task to edit emma source table";
	
	private static final String PARAM_MESSAGE_ID = "msgid";
	
	private static final String PARAM_SOURCE_TABLE_ID = "did";
	
	protected TaskParameterMetadata msgIdTaskParam;
	
	protected TaskParameterMetadata srcTblTaskParam;
	
	public DIRemoveEMMASourceTable(String description) {
		super(description);
		addSessionStateParam(false, null);
		msgIdTaskParam = addParameterMetadata(PARAM_MESSAGE_ID, PARAM_MESSAGE_ID, true, null,"guid", null);
		// processRequest reads this with getValue and getRemoveSourceTableDeltaXML splits it on
		// commas, so "t1,t2" removes two tables.
		srcTblTaskParam = addParameterMetadata(PARAM_SOURCE_TABLE_ID, "source table id, can be multiple table id, use comma to seperate, or provide multiple did keys", true, null, "string", null);
	}

	public DIRemoveEMMASourceTable() {
		this(TASK_DESC);
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.tasks.Task#processRequest(com.ralrerix.web.tasks.TaskRequestContext, com.ralrerix.web.tasks.TaskOutput)
	 */
	public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException {
		RequestKeys keys = context.getRequestKeys();
		// Both msgid and did are required, so a request missing either is rejected here, before
		// any session or report access.
		checkForRequiredParameters(keys);

		WebIServerSession session = context.getWebIServerSession("sessionState", null);
		String msgId = msgIdTaskParam.getValue(keys);
		String didStr = srcTblTaskParam.getValue(keys);
		
		WebReportManipulation manipulation;
		// Stays null if applyChanges yields no message id, and then no response block is produced.
		String msgID = null;
		try {
			WebReportInstance reportInstance;
			reportInstance = session.getFactory().getReportSource().getInstance(msgId);
			manipulation = reportInstance.getReportManipulator();
			// These flag values are the same ones DISaveDistributionInfo sets before applying its
			// own delta.
			manipulation.setExecutionFlags(17301504);
			manipulation.setResultFlags(1234833824);
	
			// The delta XML is built before applyChanges, so an empty did list fails with a
			// TaskException and the instance is left unchanged.
			msgID = manipulation.applyChanges(getRemoveSourceTableDeltaXML(didStr)).getMessageID();
		} catch(WebObjectsException e) {
			throw new TaskException(e);
		} catch (WebReportValidationException e) {
			throw new TaskException(e);
		}
		

		// Create an XML response for the Internet browser
		if (msgID != null) {
			Block root = BlockFactory.getInstance().newBlock();
			root.setName("ROOT");
			root.setOrCreateProperty("msgid", "String", msgID);

			// Place content in output
			context.setRootBlock(root, output.getPrimaryContent(true));
		}
	}
	
	/**
	 * 
	 * Builds the manipulation delta XML that removes the given source tables
	 * @param dids comma separated source table ids
	 * 
	 * @return delta XML
	 * @throws TaskException 
	 */
	private String getRemoveSourceTableDeltaXML(String dids) throws TaskException {
		
		int i;
		// A did value that splits into no ids is rejected rather than sending a manipulation with
		// an empty ts element.
		String[] didArray = StringUtils.split(dids, ",");
		if(didArray.length == 0)
			throw new TaskException("Invalid did parameters");

		XMLBuilder xmlBuilder = new XMLBuilder();
		
		// Opens the vss, vpr, report_manipulations and report_manipulation elements, each nested
		// in the one before.
		xmlBuilder.addChild("vss");
		xmlBuilder.addChild("vpr");
		
		// Add the manipulation 
		xmlBuilder.addChild("report_manipulations");
		xmlBuilder.addChild("report_manipulation");
		xmlBuilder.addValueTag("report_manipulation_method", 117);

		// change the datasetSourceSet
		xmlBuilder.addChild("ts");
		// Each id becomes its own stb element with a did attribute, so "t1,t2" yields two sibling
		// stb elements inside ts.
		for(i=0;i<didArray.length;i++) {
	        xmlBuilder.addChild("stb");
	        xmlBuilder.addAttribute("did", didArray[i]);
			
			// Closing each stb here keeps the next one a sibling rather than a child.
			xmlBuilder.closeElement();	// stb
		}
		xmlBuilder.closeElement();	// ts
		
		
		// end of the first manipulation
		xmlBuilder.closeElement();
		
		// Closes report_manipulations, so accept_sql_manipulation is added as a child of vpr.
		xmlBuilder.closeElement();
		xmlBuilder.addValueTag("accept_sql_manipulation", 1);
		
		// Closes the still-open vpr and vss elements so toString returns a complete document.
		xmlBuilder.closeAll();
		

		return xmlBuilder.toString();
	}
}
