/*
 * Sends a parse request for a query-builder expression tied to an existing report instance and
 * appends the server's reply to the primary content. processRequest reads every parameter, looks
 * up the instance by message ID and polls its status. It then passes the values to
 * ParseExpressionCommand, which builds a pqbr element and sends it under the session. Optional
 * parameters default to null and are left out of the command when absent.
 */
package com.ralrerix.web.app.tasks.QueryBuilder;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.tasks.AbstractAppTask;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportSource;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

public class ParseTask extends AbstractAppTask {
	/**
	 * These constants hold the same strings as the request keys registered in the constructor and
	 * the attribute names written in ParseExpressionCommand. That code uses literals rather than
	 * the constants, so a change to one needs matching changes to the others.
	 */
	public static final String PARAM_MESSAGE_ID = "msgid";
	public static final String PRAM_QUERY_INDEX = "qindex";
	public static final String PARAM_COLUMN_INDEX = "cindex";
	public static final String PARAM_JOIN_INDEX = "jindex";
	public static final String PARAM_EXP = "exp";
	public static final String PARAM_TKNSTRM = "tokenStrm";
	public static final String PARAM_TOKENFOLDER = "tokenFolder";
	public static final String PARAM_QBREX = "qbrex";
	public static final String PARAM_VALIDATE_ONLY = "vo";
	public static final String PARAM_EMMA_TABLEID = "tbid";
	public static final String XML_INDEX = "qi";

	protected TaskParameterMetadata messageIDTaskParam;
	protected TaskParameterMetadata qIndexTaskParam;
	protected TaskParameterMetadata cIndexTaskParam;
	protected TaskParameterMetadata jIndexTaskParam;
	protected TaskParameterMetadata expTaskParam;
	protected TaskParameterMetadata tokenStrmTaskParam;
	protected TaskParameterMetadata tokenFolderTaskParam;
	protected TaskParameterMetadata qbrexTaskParam;
	protected TaskParameterMetadata validateOnlyTaskParam;
	protected TaskParameterMetadata emmaTableIDTaskParam;

	public ParseTask() {
		this("This task validate or set an expression for selected column/join/where clause");
	}

	/**
	 * Only msgid and qbrex are required. Every other parameter defaults to null, which
	 * ParseExpressionCommand treats as "leave out".
	 */
	protected ParseTask(String description) {
		super(description);
		addSessionStateParam(false, null);
		this.messageIDTaskParam = addParameterMetadata("msgid", "Report Instance message ID", true, null);
		this.qbrexTaskParam = addParameterMetadata("qbrex", "Query Builder expression to parse", true, null);
		this.qIndexTaskParam = addParameterMetadata("qindex", "SQL Query Index", false, null);
		this.cIndexTaskParam = addParameterMetadata("cindex", "Column Index", false, null);
		this.jIndexTaskParam = addParameterMetadata("jindex", "Join Index", false, null);
		this.expTaskParam = addParameterMetadata("exp", "Expression", false, null);
		this.tokenStrmTaskParam = addParameterMetadata("tokenStrm", "Expression token stream", false, null);
		this.tokenFolderTaskParam = addParameterMetadata("tokenFolder", "Expression token folder", false, null);
		this.validateOnlyTaskParam = addParameterMetadata("vo", "Validate expression only, do not set expression", false, null);
		this.emmaTableIDTaskParam = addParameterMetadata("tbid", "EMMA Table ID", false, null);
	}

	public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException {
		RequestKeys requestKeys = context.getRequestKeys();
		checkForRequiredParameters(requestKeys);
		WebIServerSession session = context.getWebIServerSession("sessionState", null);

		String messageID = this.messageIDTaskParam.getValue(requestKeys);
		String qIndex = this.qIndexTaskParam.getValue(requestKeys);
		String cIndex = this.cIndexTaskParam.getValue(requestKeys);
		String jIndex = this.jIndexTaskParam.getValue(requestKeys);
		String exp = this.expTaskParam.getValue(requestKeys);
		String tokenStream = this.tokenStrmTaskParam.getValue(requestKeys);
		String tokenFolder = this.tokenFolderTaskParam.getValue(requestKeys);
		String qbrex = this.qbrexTaskParam.getValue(requestKeys);
		String validateOnly = this.validateOnlyTaskParam.getValue(requestKeys);
		String emmaTableID = this.emmaTableIDTaskParam.getValue(requestKeys);
		String returnedXMLAPIResult = null;
		try {
			// The instance must already exist under messageID, and pollStatusOnly is called on it
			// before the parse command is sent. Any WebObjectsException from the lookup or the
			// poll is rethrown as TaskException, and no command goes out.
			WebReportSource reportSource = session.getFactory().getReportSource();
			WebReportInstance webReportInst = reportSource.getInstance(messageID);

			int STATUS_STREAM_REQUEST = -1;
			webReportInst.pollStatusOnly();

			returnedXMLAPIResult = ParseExpressionCommand(session.getSessionID(false), messageID, qIndex, cIndex, jIndex, exp, tokenStream, tokenFolder, qbrex, validateOnly, emmaTableID);
		} catch (WebObjectsException e) {
			throw new TaskException(e);
		}

		// The reply is appended as it comes, with no status wrapper and no XML conversion, so the
		// caller receives the server's raw XML.
		if (returnedXMLAPIResult != null)
			output.getPrimaryContent(true).append(returnedXMLAPIResult);
	}

	/**
	 * Protected, so subclasses can change how the command is built or sent. mid, qbrex and fg are
	 * always written, while qindex, cindex, jindex, vo and exp appear only when non-null.
	 */
	protected String ParseExpressionCommand(String sessionID, String messageID, String qIndex, String cIndex, String jIndex, String exp, String tokenStream, String tokenFolder, String qbrex, String validateOnly, String emmaTableID) throws TaskException
	{
		XMLBuilder cmd = basicXMLBbuilder();
		cmd.addChild("pqbr");
		// sid takes only the first 32 characters of the session ID, so a shorter ID throws
		// StringIndexOutOfBoundsException.
		cmd.addAttribute("sid", sessionID.substring(0, 32));
		cmd.addAttribute("mid", messageID);
		// isEmpty is used here instead of a null check, so both null and "" leave tbid out.
		if (!StringUtils.isEmpty(emmaTableID)) {
			cmd.addAttribute("tbid", emmaTableID);
		}
		if (qIndex != null)
			cmd.addAttribute("qindex", qIndex);
		cmd.addAttribute("qbrex", qbrex);
		if (cIndex != null)
			cmd.addAttribute("cindex", cIndex);
		if (jIndex != null)
			cmd.addAttribute("jindex", jIndex);
		cmd.addAttribute("fg", "983040");
		if (validateOnly != null)
			cmd.addAttribute("vo", validateOnly);
		if (exp != null)
			cmd.addAttribute("exp", exp);
		// The token stream and token folder go in as raw text inside tknstrm and lsymfd child
		// elements rather than as attributes. Each child is closed so the next one becomes a
		// sibling under pqbr.
		if (tokenStream != null) {
			cmd.addChild("tknstrm");
			cmd.addRawText(tokenStream);
			cmd.closeElement();
		}
		if (tokenFolder != null) {
			cmd.addChild("lsymfd");
			cmd.addRawText(tokenFolder);
			cmd.closeElement();
		}
		cmd.closeAll();

		try {
			IntWrapper outStatus = new IntWrapper();
			StringWrapper outMessageId = new StringWrapper();
			// Returns the server's reply body directly. An API failure becomes a TaskException.
			return DSSXMLClassFactory.getServerSessionInstance()
					.sendXMLCommand(cmd.toString(), sessionID, null, 0L, outStatus, outMessageId);
		} catch (MSTRWebAPIException e) {
			throw new TaskException(e);
		}
	}

	/**
	 * Opens the st/sst/st/cmd envelope and leaves cmd open for pqbr.
	 */
	private XMLBuilder basicXMLBbuilder() {
		XMLBuilder xmlBuilder = new XMLBuilder();
		xmlBuilder.addChild("st");
		xmlBuilder.addChild("sst");
		xmlBuilder.addChild("st");
		xmlBuilder.addChild("cmd");
		return xmlBuilder;
	}
}
