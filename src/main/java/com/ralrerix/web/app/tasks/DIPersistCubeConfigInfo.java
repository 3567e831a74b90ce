package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.utils.xml.XMLBuilderException;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportManipulation;
import com.ralrerix.web.objects.WebReportSource;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

/**
 * Writes the partition setting (distribution key and number) and the search-tree index settings to
 * a report instance, then returns the new message ID.
 */
public class DIPersistCubeConfigInfo extends AbstractAppTask {
	// task description
	private static final String TASK_DESC = "task to save the distribution key and number";

	// request parameter keys
	private static final String PARAM_MESSAGE_ID = "msgid"; //$NON-NLS-1$
	private static final String PARAM_DISTRIBUTION_KEY_ID = "keyid"; //$NON-NLS-1$
	private static final String PARAM_DISTRIBUTION_NUM = "n"; //$NON-NLS-1$

	private static final String PARAM_SEARCH_TREE_ATTRIBUTE_ID = "statid";
	private static final String PARAM_SEARCH_TREE_ATTRIBUTE_FORM_ID = "stafid";
	private static final String PARAM_SEARCH_TREE_INDEX_CHAGNED = "stic";

	// params
	protected TaskParameterMetadata msgIdTaskParam;
	protected TaskParameterMetadata distKeyTaskParam;
	protected TaskParameterMetadata distNumTaskParam;
	protected TaskParameterMetadata statidTaskParam;
	protected TaskParameterMetadata stafidTaskParam;
	protected TaskParameterMetadata sticTaskParam;

	public DIPersistCubeConfigInfo(String strDescription) {
		super(strDescription);

		// add session state parameters
		addSessionStateParam(false, null);

		// required
		msgIdTaskParam = addParameterMetadata(PARAM_MESSAGE_ID, "msgid", true, //$NON-NLS-1$
				null, "guid", null);

		// optional
		distKeyTaskParam = addParameterMetadata(PARAM_DISTRIBUTION_KEY_ID,
				"id of the distribution key", false, //$NON-NLS-1$
				null, "string", null);

		// optional
		distNumTaskParam = addParameterMetadata(PARAM_DISTRIBUTION_NUM,
				"distribution number", false, new Integer(-1), //$NON-NLS-1$
				"int", null);
		
		//optional
		statidTaskParam = addParameterMetadata(PARAM_SEARCH_TREE_ATTRIBUTE_ID,
				"Search tree attribute ids", false, 
				null, "string", null);
		
		//optional
		stafidTaskParam = addParameterMetadata(PARAM_SEARCH_TREE_ATTRIBUTE_FORM_ID,
				"Search tree attribute form ids", false, 
				null, "string", null);
		
		//optional
		sticTaskParam = addParameterMetadata(PARAM_SEARCH_TREE_INDEX_CHAGNED,
				"Flag indicating whether the search tree indices are chagned", false, //$NON-NLS-1$
				Boolean.valueOf(false), "boolean", null);

	}

	public DIPersistCubeConfigInfo() {
		this(TASK_DESC);
	}

	/**
	 * 
	 * @param ctxt
	 *            the context
	 * @param taskOutput
	 *            the task output
	 */
	@Override
	public void processRequest(TaskRequestContext ctxt, TaskOutput taskOutput)
			throws TaskException {

		/**
		 * get parameters
		 */
		RequestKeys req = ctxt.getRequestKeys();
		// make sure required param is present
		checkForRequiredParameters(req);

		// get parameter values
		WebIServerSession session = ctxt.getWebIServerSession("sessionState", null);
		// msgid is required; the other parameters are optional and fall back to their defaults (-1
		// for n, false for stic).
		String msgid = msgIdTaskParam.getValue(req);

		/**
		 * - Use webapi to get webreport manipulator. - call applyChanges with
		 * proper manipulation xml body.
		 */
		final String msgidSpecify = msgid;
		String msgidNew = null;

		try {
			// Get webreportManipulator
			WebReportSource webRS = session.getFactory().getReportSource();
			WebReportManipulation webRM = webRS.getInstance(msgidSpecify)
					.getReportManipulator();

			// Execution and result flags are fixed bit masks passed straight to the report
			// manipulator.
			int flags = 17301504;

			webRM.setExecutionFlags(flags);
			int resultFlags = 1234833824;
			webRM.setResultFlags(resultFlags);

			String bodyXML = getManipulationDeltaXML(req);
			// Apply changes to report
			msgidNew = webRM.applyChanges(bodyXML).getMessageID();

		} catch (WebObjectsException e) {
			throw new TaskException(e);
		} catch (WebReportValidationException e) {
			throw new TaskException(e);
		}

		/**
		 * copy back data
		 */
		if (null != msgidNew) {

			// The root block exposes the message ID returned by applyChanges. No output is written
			// when that ID is null.
			final Block rootBlock;
			rootBlock = BlockFactory.getInstance().newBlock();
			rootBlock.setName("ROOT");
			rootBlock.setOrCreateProperty("msgid",
					"String", msgidNew); //$NON-NLS-1$

			ctxt.setRootBlock(rootBlock,
					taskOutput.getPrimaryContent(true));
		}
	}

	/**
	 * Returns manipulation delta xml.
	 * 
	 * @param req
	 *            the request keys
	 * @return the manipulation delta xml
	 * @throws XMLBuilderException
	 * @throws TaskRequestMalformedException
	 */
	private String getManipulationDeltaXML(RequestKeys req)
			throws XMLBuilderException, TaskRequestMalformedException {
		XMLBuilder body = new XMLBuilder();

		String distKey = distKeyTaskParam.getValue(req);

		// n defaults to -1, so a key with no number still adds the new property. Only 0 suppresses
		// it.
		Integer distNum = new Integer(distNumTaskParam.getValue(req));

		// vss
		// vpr
		// report_manipulations
		body.addChild("vss");
		body.addChild("vpr");
		body.addChild("report_manipulations");

		// Remove the old properties first
		if (null != distKey) {
			// report_manipulation
			// rmm
			// stb pf = 0
			// pas
			// at delete = 1
			// close all
			body.addChild("report_manipulation");
			// The existing partition setting is always removed first, so a key that is present but
			// empty simply clears it.
			body.addValueTag("report_manipulation_method", 116);

			body.addChild("stb")
			.addAttribute("pf", 0);

			body.addAttribute("autopa", 0);
			/*
			 * The attribute created is used to represent the distribution key,
			 * and then a property of the attribute data partition will be
			 * saved. The property contains the distribution number.
			 */
			body.addChild("pas")
					.addChild("at").addAttribute("delete", 1);

			// Close
			body.closeElement().closeElement().closeElement()
					.closeElement();
			
			//Not to amend the Property with empty distribution key id
			if(distKey.length()!=0 && (distNum.intValue()!=0))
			{
				// Add a new property
				body.addChild("report_manipulation").addValueTag(
						"report_manipulation_method", 116);

				body.addChild("stb")
						.addAttribute("pf", distNum.intValue());
				
				// The key "autopa", in any case, switches on automatic partitioning instead of
				// naming an attribute ID.
				if (distKey.equalsIgnoreCase("autopa"))
				{
					body.addAttribute("autopa",	1);
				}
				else
				{
					body.addChild("pas")
								.addChild("at")
								.addAttribute("atid", distKey)
								.addAttribute("delete", 0)
								.closeElement().closeElement();
				}

				// Close
				body.closeElement().closeElement();
			}
			
		}

		
		// ***************search tree property manipulation*********************
		//get values from attribute parser
		String[] statids = statidTaskParam.getArrayValue(req);
		String[] stafids = stafidTaskParam.getArrayValue(req);
		Boolean stic = Boolean.valueOf(sticTaskParam.getBooleanValue(req));
		
		// When stic is true, the existing search indices are always deleted. New ones are added
		// only if both ID lists are non-empty.
		if(stic)
		{		
			//remove properties first
//			rmm
//			sidxes
//			sidx
//			<sidx delete="1"/>
//			-/sidx
//			-/sidxes
//			-/rmm			
			body.addChild("report_manipulation");
			body.addValueTag("report_manipulation_method", 160)
				 .addChild("sidxes").addChild("sidx").addAttribute("delete",1).closeElement().closeElement().closeElement();

			
			// statids and stafids are paired by position. If stafids is shorter than statids, the
			// loop throws ArrayIndexOutOfBoundsException.
			if(statids.length>0 && stafids.length>0)
			{
//				rmm 
//				sidxes 
//				sidx 
//				<sidx stat="7CF9886C41212B192E4BCEBEE7B2FC81" stafid="059036034ED2C6DC84BE13B925785881" delete="0" />
//				-/sidx 
//				-/sidxes 
//				-/rmm
				
				//add new properties
				
				body.addChild("report_manipulation");
				body.addValueTag("report_manipulation_method", 160);

				body.addChild("sidxes");
				for (int i=0;i<statids.length;i++)
				{
					body.addChild("sidx").addAttribute("delete",0).addAttribute("stat", statids[i]).addAttribute("stafid", stafids[i]).closeElement();
				}

				body.closeElement(); //close sidxes
				body.closeElement(); //close report manipulation
				
			}
		}	

		// This tag is added after every manipulation, so it comes last inside
		// report_manipulations.
		body.addValueTag("accept_sql_manipulation", 1);
		body.closeAll();

		return body.toString();
	}

}
