/*
 * Deletes one metadata object by sending a "dobj" XML command to the server session and passing
 * the server's XML reply back as task output. The constructor registers the session state and
 * three required parameters, keeping their metadata in fields. processRequest reads the values
 * through those fields, calls DeleteObject to build and send the command, and then converts the
 * reply. Server and session errors both surface as TaskException.
 */
package com.ralrerix.web.app.tasks.architect;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.tasks.AbstractAppTask;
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

public class DeleteObjectTask extends AbstractAppTask {
	public static final String PARAM_OBJECTID = "objectid";
	public static final String PARAM_OBJECTTYPE = "objecttype";
	public static final String PARAM_SCHEMAID = "schemaID";

	/**
	 * Parameter handles kept from the constructor so processRequest reads each value under the
	 * same name and type it was registered with.
	 */
	protected TaskParameterMetadata objectIDTaskParam;
	protected TaskParameterMetadata objectTypeTaskParam;
	protected TaskParameterMetadata schemaIDTaskParam;

	public DeleteObjectTask() {
		super("This task deletes the object from the metadata");	

		addSessionStateParam(true, null);
		objectIDTaskParam = addParameterMetadata(PARAM_OBJECTID,
				"The object id to be deleted", true, null, "guid", null);
		objectTypeTaskParam = addParameterMetadata(PARAM_OBJECTTYPE,
				"The object type to be deleted", true, null, "int", null);
		schemaIDTaskParam = addParameterMetadata(PARAM_SCHEMAID,
				"The schema ID", true, null, "guid", null);
	}
	
	public void processRequest(TaskRequestContext context, TaskOutput output)
                throws TaskException {
		RequestKeys requestKeys = context.getRequestKeys();
		WebIServerSession iServerSession = context.getWebIServerSession(
				"sessionState", null);

		String objectId = this.objectIDTaskParam.getValue(requestKeys);
		int objectType = this.objectTypeTaskParam.getIntValue(requestKeys);
		String schemaId = this.schemaIDTaskParam.getValue(requestKeys);
		String resultString = "";

		// An empty or missing object id skips the command entirely, so nothing is written to the
		// output.
		if (!StringUtils.isEmpty(objectId)) { 
			try {
				resultString = this.DeleteObject(iServerSession.getSessionID(false),
						objectId, objectType, schemaId);
			} catch (WebObjectsException e) { 
				throw new TaskException(e);
			}
			XMLJSONFactory.getInstance().getXMLJSONConverter().populateTaskOutputFromXML(context, output, resultString);
		
		}
	}	

	private String DeleteObject(String sessionId, String objectId, int objectType,
			String schemaId) throws TaskException {
		String returnXML = "";

		XMLBuilder builder = ParserUtils.basicXMLBbuilder();
		builder.addChild("dobj");
		// The sid attribute carries only the first 32 characters of the session id, while the full
		// id is passed separately to sendXMLCommand below.
		builder.addAttribute("sid", sessionId.substring(0, 32));
		builder.addAttribute("siid", schemaId);
		builder.addAttribute("oid", objectId);
		builder.addAttribute("ot", objectType);
		builder.closeAll();

		String requestXML = builder.toString();
		try {		
			// The IntWrapper and StringWrapper outputs are created fresh and then discarded, so
			// only the returned XML string is used; a server API failure is rethrown as
			// TaskException.
			returnXML = DSSXMLClassFactory.getServerSessionInstance()
				.sendXMLCommand(requestXML, sessionId, null, 0, new IntWrapper(),
						new StringWrapper());
		} catch (MSTRWebAPIException e) {
			throw new TaskException(e);
		}	

		return returnXML;
	}
}
