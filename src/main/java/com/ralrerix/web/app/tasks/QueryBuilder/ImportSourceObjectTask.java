/*
 * Builds an XML command asking the server to import an object definition from an external source,
 * sends it under the caller's session, and returns the reply as task output. processRequest checks
 * the parameters, resolves the session and passes the session ID and request keys to GetCommand.
 * GetCommand builds the command, sends it and wraps the reply with its status. Tokens and client
 * credentials arrive as plain request parameters and are copied into stkn elements only when
 * non-empty.
 */
package com.ralrerix.web.app.tasks.QueryBuilder;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.tasks.AbstractAppTask;
import com.ralrerix.web.app.tasks.architect.XMLJSONFactory;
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

public class ImportSourceObjectTask extends AbstractAppTask {

	protected TaskParameterMetadata accessTokenParam;
	protected TaskParameterMetadata behaviorFlagsParam;
	protected TaskParameterMetadata clientIDParam;
	protected TaskParameterMetadata clientSecretParam;
	protected TaskParameterMetadata cubeIdParam;
	protected TaskParameterMetadata documentIDParam;
	protected TaskParameterMetadata flagsParam;
	protected TaskParameterMetadata instanceURLParam;
	protected TaskParameterMetadata refreshTokenParam;
	protected TaskParameterMetadata reportAddressParam;
	protected TaskParameterMetadata reportDescParam;
	protected TaskParameterMetadata reportMimetypeParam;
	protected TaskParameterMetadata reportNameParam;
	protected TaskParameterMetadata userDisplayNameParam;
	protected TaskParameterMetadata dbRoleIDparam;
	protected TaskParameterMetadata sourceAccountIDparam;

	public ImportSourceObjectTask() {
		this("This task gets the definition of an object from an external source, such as Salesforce.");
	}

	/**
	 * Parameters flagged true (flags, reportAddress, reportDesc, reportName, userDisplayName,
	 * dbRoleID) are required. The optional ones default to an empty string, or "0" for
	 * behaviorFlags, which are the values the checks in GetCommand compare against.
	 */
	protected ImportSourceObjectTask(String description) {
		super(description);
		addSessionStateParam(false, null);
		this.accessTokenParam = addParameterMetadata("accessToken", "accessToken", false, "");
		this.behaviorFlagsParam = addParameterMetadata("behaviorFlags", "behaviorFlags", false, "0");
		this.clientIDParam = addParameterMetadata("clientID", "clientID", false, "");
		this.clientSecretParam = addParameterMetadata("clientSecret", "clientSecret", false, "");
		this.cubeIdParam = addParameterMetadata("cubeId", "cubeId", false, "");
		this.documentIDParam = addParameterMetadata("documentID", "documentID", false, "");
		this.flagsParam = addParameterMetadata("flags", "flags", true, "");
		this.instanceURLParam = addParameterMetadata("instanceURL", "instanceURL", false, "");
		this.refreshTokenParam = addParameterMetadata("refreshToken", "refreshToken", false, "");
		this.reportAddressParam = addParameterMetadata("reportAddress", "reportAddress", true, "");
		this.reportDescParam = addParameterMetadata("reportDesc", "reportDesc", true, "");
		this.reportMimetypeParam = addParameterMetadata("reportMimetype", "reportMimetype", false, "");
		this.reportNameParam = addParameterMetadata("reportName", "reportName", true, "");
		this.userDisplayNameParam = addParameterMetadata("userDisplayName", "userDisplayName", true, "");
		this.dbRoleIDparam = addParameterMetadata("dbRoleID", "dbRoleID", true, "");
		this.sourceAccountIDparam = addParameterMetadata("sourceAccountID", "sourceAccountID", false, "");
	}

	/**
	 * A WebObjectsException while reading the session ID is rethrown as TaskException. A non-null
	 * result is parsed as XML and written into output by the shared converter.
	 */
	public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException {
		RequestKeys requestKeys = context.getRequestKeys();
		checkForRequiredParameters(requestKeys);
		WebIServerSession session = context.getWebIServerSession("sessionState", null);

		String returnedXMLAPIResult = null;
		try {
			returnedXMLAPIResult = GetCommand(session.getSessionID(false), requestKeys);
		} catch (WebObjectsException e) {
			throw new TaskException(e);
		}

		if (returnedXMLAPIResult != null) {
			XMLJSONFactory.getInstance().getXMLJSONConverter().populateTaskOutputFromXML(context, output,
					returnedXMLAPIResult);
		}
	}

	/**
	 * Builds st/sst/st/cmd/idc. Inside idc it nests oasrc, which holds sinf with its token
	 * children and then fl, followed by an optional idspaces block.
	 */
	private String GetCommand(String sessionID, RequestKeys requestKeys) throws TaskException {
		IntWrapper outStatus = new IntWrapper();
		StringWrapper outMessageId = new StringWrapper();

		XMLBuilder cmd = basicXMLBbuilder();
		cmd.addChild("idc");
		// Only the first 32 characters of the session ID go into sid, so a shorter session ID
		// makes substring throw StringIndexOutOfBoundsException. The full ID is still passed to
		// sendXMLCommand.
		cmd.addAttribute("sid", sessionID.substring(0, 32));
		if (this.cubeIdParam.getValue(requestKeys).length() > 0) {
			cmd.addAttribute("rid", this.cubeIdParam.getValue(requestKeys));
		}
		cmd.addAttribute("exef", 384);
		cmd.addAttribute("resf", 1);
		// With a cube id, behaviorFlags is copied as text. Without one it must parse as an int, so
		// "abc" throws NumberFormatException while "0" becomes 0.
		if (this.cubeIdParam.getValue(requestKeys).length() > 0) {
			cmd.addAttribute("fg", this.behaviorFlagsParam.getValue(requestKeys));
		} else {
			cmd.addAttribute("fg", Integer.parseInt(this.behaviorFlagsParam.getValue(requestKeys)));
		}
		cmd.addAttribute("bin", 0);

		cmd.addChild("oasrc");
		cmd.addAttribute("dbrid", this.dbRoleIDparam.getValue(requestKeys));
		// said is written only for a non-empty source account ID. dbrid is always written.
		if (!"".equals(this.sourceAccountIDparam.getValue(requestKeys))) {
			cmd.addAttribute("said", this.sourceAccountIDparam.getValue(requestKeys));
		}

		cmd.addChild("sinf");
		cmd.addAttribute("cn", 5);
		cmd.addAttribute("un", this.userDisplayNameParam.getValue(requestKeys));

		// Each token becomes its own stkn child of sinf, with n naming the token and v holding its
		// value. Empty parameters produce no element.
		if (!this.accessTokenParam.getValue(requestKeys).equals("")) {
			cmd.addChild("stkn");
			cmd.addAttribute("n", "SESSION_ID");
			cmd.addAttribute("v", this.accessTokenParam.getValue(requestKeys));
			cmd.closeElement();
		}
		if (!this.instanceURLParam.getValue(requestKeys).equals("")) {
			cmd.addChild("stkn");
			cmd.addAttribute("n", "SERVER_URL");
			// The literal value "undefined" is sent as the text "null" rather than forwarded as a
			// server URL.
			if (this.instanceURLParam.getValue(requestKeys).equals("undefined")
					|| this.instanceURLParam.getValue(requestKeys).equals("")) {
				cmd.addAttribute("v", "null");
			} else {
				cmd.addAttribute("v", this.instanceURLParam.getValue(requestKeys));
			}
			cmd.closeElement();
		}
		if (!this.refreshTokenParam.getValue(requestKeys).equals("")) {
			cmd.addChild("stkn");
			cmd.addAttribute("n", "REFRESH_TOKEN");
			cmd.addAttribute("v", this.refreshTokenParam.getValue(requestKeys));
			cmd.closeElement();
		}
		// Client ID and secret go out as a pair: if either one is empty, neither stkn is written.
		if ((!this.clientIDParam.getValue(requestKeys).equals("")) && (!this.clientSecretParam.getValue(requestKeys).equals(""))) {
			cmd.addChild("stkn");
			cmd.addAttribute("n", "CLIENT_ID");
			cmd.addAttribute("v", this.clientIDParam.getValue(requestKeys));
			cmd.closeElement();
			cmd.addChild("stkn");
			cmd.addAttribute("n", "CLIENT_SECRET");
			cmd.addAttribute("v", this.clientSecretParam.getValue(requestKeys));
			cmd.closeElement();
		}
		// Closes sinf so that fl is added beside it inside oasrc. The closeElement after fl then
		// closes oasrc, leaving idc open for idspaces.
		cmd.closeElement();

		cmd.addChild("fl");
		cmd.addAttribute("address", this.reportAddressParam.getValue(requestKeys));
		cmd.addAttribute("des", this.reportDescParam.getValue(requestKeys));
		cmd.addAttribute("mimetype", this.reportMimetypeParam.getValue(requestKeys));
		cmd.addAttribute("n", this.reportNameParam.getValue(requestKeys));
		cmd.closeElement();

		cmd.closeElement();

		// A document ID, when given, is sent as an idspace with tp 1. closeAll then ends every
		// element still open.
		if (!"".equals(this.documentIDParam.getValue(requestKeys))) {
			cmd.addChild("idspaces");
			cmd.addChild("idspace");
			cmd.addAttribute("tp", 1);
			cmd.addAttribute("v", this.documentIDParam.getValue(requestKeys));
		}
		cmd.closeAll();

		String responseBody = null;
		try {
			// outStatus and outMessageId are filled by this call. An API failure is rethrown as
			// TaskException.
			responseBody = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(cmd.toString(), sessionID, null,
					0L, outStatus, outMessageId);
		} catch (MSTRWebAPIException e) {
			throw new TaskException(e);
		}
		// Wrapping gives the converter one root element carrying status and mid. The body is
		// inserted as raw text only when non-empty, so an empty reply yields just the attributes.
		XMLBuilder responseXml = new XMLBuilder();
		responseXml.addChild("xmlAPIResponse");
		responseXml.addAttribute("status", outStatus.getInt());
		if (outMessageId != null) {
			responseXml.addAttribute("mid", outMessageId.getString());
		}
		if (StringUtils.isNotEmpty(responseBody)) {
			responseXml.addRawText(responseBody);
		}
		responseXml.closeAll();

		return responseXml.toString();
	}

	/**
	 * Opens the st, sst, st and cmd envelope and leaves cmd open for the caller's command element.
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
