/*
 * Replaces the distribution key and the search boxes of an existing report instance, identified by
 * msgid, and returns the new message id. Only msgid is required; keyid, n, statid and stafid are
 * optional and may drop out of the change. processRequest looks up the instance and sets the same
 * fixed flags on its manipulator. It then applies one delta built by getManipulationDeltaXML,
 * which always deletes the current key and search boxes. After those deletions it adds whichever
 * replacements the request supplies.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.utils.xml.XMLBuilderException;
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
import com.ralrerix.web.tasks.TaskRequestMalformedException;

public class DISaveDistributionInfo extends AbstractAppTask {
	private static final String TASK_DESC = "task to save the distribution key and number";
	
	private static final String PARAM_MESSAGE_ID = "msgid";
	
	private static final String PARAM_DISTRIBUTION_KEY_ID = "keyid";
	
	private static final String PARAM_DISTRIBUTION_NUM = "n";
	
	private static final String PARAM_SEARCH_TREE_ATTRIBUTE_ID = "statid";
	
	private static final String PARAM_SEARCH_TREE_ATTRIBUTE_FORM_ID = "stafid";

	protected TaskParameterMetadata msgIdTaskParam;
	
	protected TaskParameterMetadata distKeyTaskParam;
	
	protected TaskParameterMetadata distNumTaskParam;
	
	protected TaskParameterMetadata statidTaskParam;
	
	protected TaskParameterMetadata stafidTaskParam;
	
	public DISaveDistributionInfo(String description) {
		super(description);
		addSessionStateParam(false, null);
		msgIdTaskParam = addParameterMetadata(PARAM_MESSAGE_ID, PARAM_MESSAGE_ID, true, null,"guid", null);
		distKeyTaskParam = addParameterMetadata(PARAM_DISTRIBUTION_KEY_ID, "id of the distribution key", false, null, "string", null);
		// Defaults to 0. getManipulationDeltaXML parses it with Integer.valueOf, so a non-numeric
		// n raises NumberFormatException.
		distNumTaskParam = addParameterMetadata(PARAM_DISTRIBUTION_NUM, "distribution number", false, Integer.valueOf(0), "int", null);

		statidTaskParam = addParameterMetadata(PARAM_SEARCH_TREE_ATTRIBUTE_ID, "Search tree attribute ids", false, null, "string", null);
		stafidTaskParam = addParameterMetadata(PARAM_SEARCH_TREE_ATTRIBUTE_FORM_ID, "Search tree attribute ids", false, null, "string", null);
		
	}

	public DISaveDistributionInfo() {
		this(TASK_DESC);
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.tasks.Task#processRequest(com.ralrerix.web.tasks.TaskRequestContext, com.ralrerix.web.tasks.TaskOutput)
	 */
	public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException {
		RequestKeys keys = context.getRequestKeys();
		// Only msgid is checked here; every other parameter may be absent.
		checkForRequiredParameters(keys);

		WebIServerSession session = context.getWebIServerSession("sessionState", null);
		String msgId = msgIdTaskParam.getValue(keys);
		WebReportManipulation manipulation;
		String msgID = null;
		try {
			WebReportInstance reportInstance = session.getFactory().getReportSource().getInstance(msgId);
			manipulation = reportInstance.getReportManipulator();
			manipulation.setExecutionFlags(17301504);
			manipulation.setResultFlags(1234833824);
			//manipulations
			String manipulationXML = getManipulationDeltaXML(keys);
			msgID = manipulation.applyChanges(manipulationXML).getMessageID();
		} catch(WebObjectsException e) {
			throw new TaskException(e);
		} catch (WebReportValidationException e) {
			throw new TaskException(e);
		}
		

		// Create an XML response for the Internet browser
		if(msgID != null) {
			Block root = BlockFactory.getInstance().newBlock();
			root.setName("ROOT");
			root.setOrCreateProperty("msgid", "String", msgID);

			// Place content in output
			context.setRootBlock(root, output.getPrimaryContent(true));
		}
	}
	
	/**
	 * 
	 * Builds the manipulation delta XML that replaces the distribution key and the search boxes
	 * 
	 * @return delta XML
	 * @throws TaskRequestMalformedException 
	 * @throws XMLBuilderException
	 */
	private String getManipulationDeltaXML(RequestKeys keys) throws XMLBuilderException, TaskRequestMalformedException {
		
		XMLBuilder xmlBuilder = new XMLBuilder();
		String distKey = distKeyTaskParam.getValue(keys);
		// distNum is only used as the pf attribute of the added stb, so with no n the new key gets
		// pf 0.
		Integer distNum = Integer.valueOf(distNumTaskParam.getValue(keys));
		
		// Add the manipulation 
		xmlBuilder.addChild("vss");
		xmlBuilder.addChild("vpr");
		// The two manipulations that follow run unconditionally. Method 116 sets delete 1 on the
		// at element under stb with pf 0, and method 160 sets delete 1 on sidx. So a request with
		// no keyid and no statid or stafid just clears the key and the search boxes.
		xmlBuilder.addChild("report_manipulations");
		
		//remove original distribution key
		xmlBuilder.addChild("report_manipulation").
		addValueTag("report_manipulation_method", 116).
		addChild("stb").
		addAttribute("pf", 0).
		addChild("pas").
		addChild("at").
		addAttribute("delete", 1).						
		closeElement().
		closeElement().
		closeElement().
		closeElement();
		
		//add distribution key
		if(distKey!=null && !distKey.equals("")){
			// Only runs for a non-empty keyid: keyid A1 with n 4 adds an stb with pf 4 holding an
			// at element with atid A1 and delete 0. The four closeElement calls climb from at back
			// to report_manipulations.
			xmlBuilder.addChild("report_manipulation").
			addValueTag("report_manipulation_method", 116).
			addChild("stb").
			addAttribute("pf", distNum.intValue()).
			addChild("pas").
			addChild("at").
			addAttribute("atid", distKey).
			addAttribute("delete", 0).						
			closeElement().
			closeElement().
			closeElement().
			closeElement();
		}
		
		//remove original search boxes
		xmlBuilder.addChild("report_manipulation").
		addValueTag("report_manipulation_method", 160).
		addChild("sidxes").
		addChild("sidx").addAttribute("delete", 1).closeElement().
		closeElement().
		closeElement();
		
		String[] statids = statidTaskParam.getArrayValue(keys);
		String[] stafids = stafidTaskParam.getArrayValue(keys);
		// New search boxes are added only when both arrays have entries; if either is empty, the
		// boxes deleted above are not replaced.
		if(statids.length>0 && stafids.length>0){
			//add search boxes
			xmlBuilder.addChild("report_manipulation").
			addValueTag("report_manipulation_method", 160);
			xmlBuilder.addChild("sidxes");		
			
			for(int i=0; i < statids.length; i++) {				
				// Ids are paired by position: statid a,b with stafid x,y yields sidx (a,x) and
				// (b,y), each with delete 0.
				xmlBuilder.addChild("sidx").addAttribute("delete", 0).addAttribute("stat", statids[i]).addAttribute("stafid", stafids[i]).closeElement();						
			}
			
			// Closes sidxes, then the report_manipulation opened for the additions.
			xmlBuilder.closeElement();
			xmlBuilder.closeElement();
		}
		
		// All report_manipulation elements are closed by now, so this tag is added as a child of
		// report_manipulations.
		xmlBuilder.addValueTag("accept_sql_manipulation", 1);		
		// Closes report_manipulations, vpr and vss.
		xmlBuilder.closeAll();
		

		return xmlBuilder.toString();
	}
}
