/*
 * Sends an expression to the server for validation or setting against a schema and a list of
 * tables, then returns the server's reply as task output. processRequest reads the parameters, and
 * applyParse builds a "ve" command and sends it on the user's session. ExpressionParser.checkError
 * then inspects the reply: a nonzero status with a non-empty expression becomes a localized
 * TaskException, and any other reply is converted by the shared XML/JSON converter.
 */
package com.ralrerix.web.app.tasks.architect;

import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.tasks.AbstractAppTask;
import com.ralrerix.web.app.tasks.architect.utils.ExpressionParser;
import com.ralrerix.web.app.tasks.architect.utils.ParserUtils;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

public class ParseTask extends AbstractAppTask {

	private static final String PARAM_SCHEMAID = "schemaid";
	public static final String PARAM_EXP = "exp";
	public static final String PARAM_TBLS = "tbls";
	public static final String PARAM_VALIDATE_ONLY = "vo";

	protected TaskParameterMetadata schemaIDTaskParam;
	protected TaskParameterMetadata expTaskParam;
	protected TaskParameterMetadata tblsIDTaskParam;
	protected TaskParameterMetadata validateOnlyTaskParam;

	public ParseTask() {
		this("This task validate or set an expression for selected column/join/where clause");
	}

	/**
	 * Subclasses can pass their own description while registering the same four parameters.
	 */
	protected ParseTask(String desc) {
		super(desc);
		addSessionStateParam(false, null);
		schemaIDTaskParam = addParameterMetadata(PARAM_SCHEMAID,
				"The schema id to be worked on", true, "", "guid", null);
		expTaskParam = addParameterMetadata(PARAM_EXP, "Expression", true, "",
				"string", null);
		tblsIDTaskParam = addParameterMetadata(PARAM_TBLS,
				"The list of table ids", true, "", "string", null);
		// Optional with a null default, so the "vo" attribute is left out of the command unless
		// the request sends it.
		validateOnlyTaskParam = addParameterMetadata(PARAM_VALIDATE_ONLY,
				"Validate expression only, do not set expression", false, null,
				"simplestring", null);

	}

	@Override
	public void processRequest(TaskRequestContext requestContext,
			TaskOutput taskOutput) throws TaskException {
		RequestKeys reqKeys = requestContext.getRequestKeys();
		// Check required
		checkForRequiredParameters(reqKeys);
		WebIServerSession webSession = requestContext.getWebIServerSession(
				"sessionState", null);

		String schemaID = schemaIDTaskParam.getValue(reqKeys);
		String expression = expTaskParam.getValue(reqKeys);
		String tableIDs = tblsIDTaskParam.getValue(reqKeys);
		String validateOnly = validateOnlyTaskParam.getValue(reqKeys);

		String sessionID = null;
		try {
			sessionID = webSession.getSessionID(false);
		} catch (WebObjectsException e) {
			throw new TaskException(e);
		}

		String parseResult = null;
		parseResult = applyParse(sessionID, schemaID, expression, tableIDs,
				validateOnly);

		int parseStatus = ExpressionParser.checkError(parseResult);
		// An empty expression never raises an error here, whatever the status is.
		if (parseStatus != 0 && !expression.equals("")) {

			// Status -2147214845 is replaced by -2147214839 before the message lookup, so both
			// codes produce the same text.
			if (parseStatus == -2147214845)
				parseStatus = -2147214839;
			String errMsg = ErrorMsgLib.getAndFormatString(
					webSession.getDisplayLocale(), parseStatus);
			// With no localized text, the message falls back to the code, e.g. "invalid syntax
			// code: -2147214839".
			if (errMsg == null || errMsg.equals(""))
				errMsg = "invalid syntax code: " + parseStatus;
			throw new TaskException(errMsg);
		}
		if (parseResult != null) {
			XMLJSONFactory.getInstance().getXMLJSONConverter().populateTaskOutputFromXML(requestContext, taskOutput,
					parseResult);
		}
	}

	protected String applyParse(String sessionID, String schemaID,
			String expression, String tableIDs, String validateOnly)
			throws TaskException {
		// <ve sid="" siid="" exp="" vo=""><tbs><oi did=""/></tbs></ve>
		XMLBuilder xml = ParserUtils.basicXMLBbuilder();
		xml.addChild("ve");
		// Only the first 32 characters of the session id are sent; a shorter id throws
		// StringIndexOutOfBoundsException.
		xml.addAttribute("sid", sessionID.substring(0, 32));
		xml.addAttribute("siid", schemaID);

		if (expression != null)
			xml.addAttribute("exp", expression);

		if (validateOnly != null)
			xml.addAttribute("vo", validateOnly);

		SplitAndAddTblsID(xml, tableIDs);

		// Closes "ve"; SplitAndAddTblsID closes its own "tbs" element.
		xml.closeElement();
		xml.closeAll();
		String parseResult = null;
		try {
			parseResult = DSSXMLClassFactory.getServerSessionInstance()
					.sendXMLCommand(xml.toString(), sessionID, null, 0,
							new IntWrapper(), new StringWrapper());
		} catch (MSTRWebAPIException e) {
			throw new TaskException(e);
		}
		return parseResult;
	}

	/**
	 * Splits the comma list and trims each id, so "A, B" adds two "oi" entries with did "A" and
	 * "B". An empty string adds no "tbs" element, and "A,,B" adds an entry with an empty did.
	 */
	private void SplitAndAddTblsID(XMLBuilder xml, String tableIDs) {
		if (tableIDs.equals(""))
			return;
		String[] ids = tableIDs.split("[,]");
		xml.addChild("tbs");
		for (int i = 0; i < ids.length; i++) {
			xml.addChild("oi");
			xml.addAttribute("did", ids[i].trim());
			xml.closeElement();
		}
		xml.closeElement();
	}

}
