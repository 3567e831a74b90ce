/*
 * Changes the serve mode of a dataset by applying a one-step change document to an existing report
 * instance. processRequest reads the message ID and an integer serve mode, then sets fixed
 * execution and result flags on the instance's manipulator. It applies the XML from
 * getDatasetServerModeXML and returns the new instance's message ID as msgid on a ROOT block.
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
import com.ralrerix.web.objects.WebReportSource;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

/**
 * This task toggles the serve mode of a dataset.
 */
public class DIToggleDatasetServeMode extends AbstractAppTask {

	private static final String TASK_DESC = "task to toggle dataset serve mode";
	private static final String PARAM_SERVE_MODE = "serveMode";

	protected TaskParameterMetadata serveModeParam;

	public DIToggleDatasetServeMode() {
		this(TASK_DESC);
	}

	public DIToggleDatasetServeMode(String s) {
		super(TASK_DESC);
		addSessionStateParam(false, null);
		// The message ID is required; serveMode is declared required with a default of 2 in its
		// metadata.
		addMessageIDParam(true, null);
		serveModeParam = addParameterMetadata(PARAM_SERVE_MODE, "dataset serve mode", true,
				Integer.valueOf(2), "int", null);
	}

	@Override
	public void processRequest(TaskRequestContext arequestcontext, TaskOutput taskoutput) throws TaskException {
		RequestKeys reqKeys = arequestcontext.getRequestKeys();

		checkForRequiredParameters(reqKeys);

		WebIServerSession iServerSession = arequestcontext.getWebIServerSession("sessionState", null);

		String r_msgID = msgIDParam.getValue(reqKeys);
		// The int serve mode is written unchanged into the dsm tag by getDatasetServerModeXML.
		int serveMode = serveModeParam.getIntValue(reqKeys);
		String messageID = null;

		WebReportSource reportSrc = iServerSession.getFactory().getReportSource();
		try {
			WebReportInstance repInst = reportSrc.getInstance(r_msgID);
			WebReportManipulation repManipulator = repInst.getReportManipulator();
			repManipulator.setExecutionFlags(524288);
			repManipulator.setResultFlags(-2147483616);
			String deltaXML = getDatasetServerModeXML(serveMode);
			// This applyChanges call takes only the change document, with no timeout argument; the
			// returned instance supplies the message ID sent back.
			WebReportInstance wbRepInst = repManipulator.applyChanges(deltaXML);
			messageID = wbRepInst.getMessageID();

		} catch (WebObjectsException e) {
			// Object-layer and validation failures both surface as a plain TaskException.
			throw new TaskException(e);
		} catch (WebReportValidationException e) {
			throw new TaskException(e);
		}

		// isNotEmpty skips the ROOT block for a null ID and for an empty one, so in either case
		// the task writes no output.
		if (StringUtils.isNotEmpty(messageID)) {
			Block rootBlock = BlockFactory.getInstance().newBlock();
			rootBlock.setName("ROOT");
			rootBlock.setOrCreateProperty("msgid", "String", messageID);
			arequestcontext.setRootBlock(rootBlock, taskoutput.getPrimaryContent(true));
		}
	}

	/**
	 * Produces vss > vpr (with an empty vdx attribute) > report_manipulations, holding one
	 * report_manipulation with the method and dsm value tags, followed by accept_sql_manipulation
	 * and accept_partial_result, each with text 1; for serveMode 2 the dsm tag carries 2.
	 */
	private String getDatasetServerModeXML(int serveMode) {
		XMLBuilder builder = new XMLBuilder();
		builder.addChild("vss");
		builder.addChild("vpr");
		builder.addAttribute("vdx", "");
		// <report_manipulations>
		builder.addChild("report_manipulations");
		// <report_manipulation>
		builder.addChild("report_manipulation");
		// manipulation method 173: change the dataset serve mode
		builder.addValueTag("report_manipulation_method", 173);

		builder.addValueTag("dsm", serveMode);
		builder.closeElement(); // </report_manipulation>
		builder.addChild("accept_sql_manipulation");
		builder.addRawText("1");
		builder.closeElement();

		builder.addChild("accept_partial_result");
		builder.addRawText("1");
		builder.closeElement();
		builder.closeAll();
		return builder.toString();
	}
}
