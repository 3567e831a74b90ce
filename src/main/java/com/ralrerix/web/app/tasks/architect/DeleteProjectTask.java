/*
 * Deletes a project from the metadata by building a "delproj" XML command, sending it through the
 * server session and turning the server's XML reply into task output. The public constructor
 * delegates to the protected one, so subclasses can give their own description while still
 * registering the session state and the required project id parameter. processRequest validates
 * the required parameters and then calls the protected, overridable deleteProject.
 */
package com.ralrerix.web.app.tasks.architect;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.tasks.architect.utils.ParserUtils;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.AbstractBaseTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

public class DeleteProjectTask extends AbstractBaseTask {

	public static final String PARAM_PROJECTID = "projectid";

	protected TaskParameterMetadata projectIDTaskParam;
	/**
	 * Sent as the fg attribute of the delproj command.
	 */
	private static final int DssDeleteProject = 0x0001;

	public DeleteProjectTask() {
		this("This task deletes a project from md");
	}

	protected DeleteProjectTask(String description) {
		super(description);

		addSessionStateParam(false, null);
		projectIDTaskParam = addParameterMetadata(PARAM_PROJECTID,
				"The project id to be deleted", true, null, "guid", null);

	}

	public void processRequest(TaskRequestContext context, TaskOutput output)
			throws TaskException {

		RequestKeys requestKeys = context.getRequestKeys();
        // Required parameters are checked before the session or project id is read, so a request
        // that lacks the project id fails here.
        checkForRequiredParameters(requestKeys);
		WebIServerSession iServerSession = context.getWebIServerSession(
				"sessionState", null);

		String projectId = this.projectIDTaskParam.getValue(requestKeys);

		String output_string = null;

		try {
			output_string = this.deleteProject(iServerSession.getSessionID(false),projectId);
		} catch (WebObjectsException e) {
			throw new TaskException(e);
		}

		// A null reply leaves the output untouched instead of passing null to the converter.
		if (output_string != null) {
			XMLJSONFactory.getInstance().getXMLJSONConverter().populateTaskOutputFromXML(
					context, output, output_string);
		}
	}

	protected String deleteProject(String sessionId, String projectid)
			throws TaskException {
		String returnXML = null;

		XMLBuilder builder = ParserUtils.basicXMLBbuilder();

		builder.addChild("delproj");
		// As in DeleteObjectTask, sid holds only the first 32 characters of the session id, while
		// the full id goes to sendXMLCommand.
		builder.addAttribute("sid", sessionId.substring(0, 32));
		builder.addAttribute("fg", DssDeleteProject);
		builder.addAttribute("did", projectid);

		builder.closeAll();

		String requestXML = builder.toString();
		try {
			returnXML = DSSXMLClassFactory.getServerSessionInstance()
					.sendXMLCommand(requestXML, sessionId, null, 0,
							new IntWrapper(), new StringWrapper());
		} catch (MSTRWebAPIException e) {
			throw new TaskException(e);
		}

		return returnXML;

	}

}
