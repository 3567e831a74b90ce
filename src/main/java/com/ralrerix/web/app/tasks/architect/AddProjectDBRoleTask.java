/*
 * Sets or adds a database role for a project, depending on the isPrimary parameter. processRequest
 * reads the request keys. When isPrimary is true, it builds an spd XML command, sends it with the
 * session ID and keeps the server's reply as content. Otherwise it looks up the session's current
 * project through the object factory and adds the role to it, leaving content empty. In both cases
 * the content string is then converted into the task output.
 */
package com.ralrerix.web.app.tasks.architect;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.tasks.architect.utils.ParserUtils;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebDBRole;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProject;
import com.ralrerix.web.tasks.AbstractBaseTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

public class AddProjectDBRoleTask extends AbstractBaseTask {
	public static final String		PARAM_DBROLEID	= "dbroleID";
	public static final String		PARAM_SCHEMAID	= "schemaID";
	public static final String		PARAM_FLAGS		= "flgs";
	public static final String		PARAM_ISPRIMARY = "isPrimary";
	protected TaskParameterMetadata dbroleIDTaskParam;
	protected TaskParameterMetadata schemaIDTaskParam;
	protected TaskParameterMetadata flagsTaskParam;
	protected TaskParameterMetadata isPrimaryTaskParam;

	public AddProjectDBRoleTask() {
		super("Set the project DBRole");
		addSessionStateParam(false, null);

		dbroleIDTaskParam = addParameterMetadata(PARAM_DBROLEID, "The dbrole ID to be set as project primary", true, null,
				"guid", null);

		schemaIDTaskParam = addParameterMetadata(PARAM_SCHEMAID, "The schema ID", false, null,
				"guid", null);

		flagsTaskParam = addParameterMetadata(PARAM_FLAGS, "Action flags to refresh SQL engine", false, null, "simplestring", null);
		// isPrimary defaults to false, so a request without it takes the add path rather than
		// sending the spd command.
		isPrimaryTaskParam = addParameterMetadata(PARAM_ISPRIMARY, "indicate if the dbrole is the primary", false, Boolean.valueOf(false),
				"boolean", null);
	}

	@Override
	public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException {
		RequestKeys requestKeys = context.getRequestKeys();
		checkForRequiredParameters(requestKeys);

		WebIServerSession session = context.getWebIServerSession("sessionState", null);

		String dbroleID = dbroleIDTaskParam.getValue(requestKeys);
		String schemaID = schemaIDTaskParam.getValue(requestKeys);
		String flags = flagsTaskParam.getValue(requestKeys);
		boolean isPrimary = isPrimaryTaskParam.getBooleanValue(requestKeys);

		String content = "";
		try {
			if (isPrimary) {
				content = SetProjectPrimaryDBRole(session.getSessionID(false), dbroleID, flags, schemaID);
			} else {
				AddProjectDBRole(session, dbroleID);
			}
		} catch (WebObjectsException e) {
			throw new TaskException(e);
		}
		// On the add path content is still the empty string here, so the converter receives an
		// empty string.
		XMLJSONFactory.getInstance().getXMLJSONConverter().populateTaskOutputFromXML(context, output, content);

	}

	private String SetProjectPrimaryDBRole(String SessionID, String ProjectID, String Flags, String SchemaID) throws TaskException {
		XMLBuilder builder = ParserUtils.basicXMLBbuilder();
		builder.addChild("spd");
		// Only the first 32 characters of the session ID go into the sid attribute, while the full
		// ID is passed to sendXMLCommand below; an ID shorter than 32 characters makes substring
		// throw.
		builder.addAttribute("sid", SessionID.substring(0, 32));
		// The caller passes the dbrole ID into this parameter, so prid carries that ID.
		builder.addAttribute("prid", ProjectID);
		builder.addAttribute("rsesaf", Flags);
		builder.addAttribute("rsesid", SchemaID);
		builder.closeAll();

		try {
			String content = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(builder.toString(), SessionID, null, 0L,
					new IntWrapper(), new StringWrapper());

			return content;
		} catch (MSTRWebAPIException e) {
			throw new TaskException(e);
		}

	}

	private void AddProjectDBRole(WebIServerSession session, String DBRoleID) throws TaskException, WebObjectsException, IllegalArgumentException {
		// The project is found by the session's current project ID among the project source's
		// projects.
		WebProject project = session.getFactory().getProjectSource().getProjects().itemByDSSID(session.getProjectID()).getProjectInfo();
		// populate runs before addDBRole so the project is loaded when the role is added. The role
		// is fetched by ID with the DBRole object type and cast to WebDBRole, so an object of
		// another class raises ClassCastException.
		project.populate();
		project.addDBRole((WebDBRole) session.getFactory().getObjectSource().getObject(DBRoleID, EnumDSSXMLObjectTypes.DssXmlTypeDBRole));
	}
}
