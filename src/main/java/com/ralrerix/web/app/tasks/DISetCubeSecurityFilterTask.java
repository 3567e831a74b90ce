/*
 * Sends one server command that assigns security filters on a cube to a list of users or groups,
 * and returns the server's reply as a message ID. processRequest parses the filter parameter as a
 * JSON array and builds a nested XML command with XMLBuilder. For each entry, WebExpressionParser
 * turns the expression into filter XML. The command is then posted with the current session ID.
 * Any parse, lookup or send failure is rethrown as TaskException, and the send happens only after
 * every entry has been built, so no partial command goes out.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.xml.XMLBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.WebExpressionParser;
import com.ralrerix.web.objects.WebFilter;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

public class DISetCubeSecurityFilterTask extends AbstractAppTask
{
	public static final String PARAM_CUBE_ID = "cubeid";
	public static final String PARAM_FILTER_MAPPING = "filter";

	protected TaskParameterMetadata cubeIDTaskParam;
	protected TaskParameterMetadata filterTaskParam;

	public DISetCubeSecurityFilterTask()
	{
		this("This task sets the security filter of the EMMA cube");
	}

	protected DISetCubeSecurityFilterTask (String description)
	{
		super(description);

		addSessionStateParam(false, null);

		// Both parameters are marked required by the third argument, and processRequest checks
		// this through checkForRequiredParameters before doing any session work.
		cubeIDTaskParam = addParameterMetadata(PARAM_CUBE_ID, "Cube ID", true, "", "guid", null);
		filterTaskParam = addParameterMetadata(PARAM_FILTER_MAPPING, "Security filters for each user/user group", true, "", "string", null);
	}

	@Override
	public void processRequest(TaskRequestContext context, TaskOutput to) throws TaskException
	{
		// Required task input parameters
		RequestKeys rk = context.getRequestKeys();
		checkForRequiredParameters(rk);

		WebIServerSession sessionState = context.getWebIServerSession("sessionState", null);
		WebObjectsFactory wof = sessionState.getFactory();
		WebObjectSource wos = wof.getObjectSource();

		String cubeIDs = cubeIDTaskParam.getValue(rk);
		String filterMapping = filterTaskParam.getValue(rk);

		String xmlCommand="";

		JSONArray jsonArray = null;
		try {
			// The filter value must be a JSON array of objects, each with a string uid, an integer
			// fg and a string exp, for example [{"uid":"U1","fg":0,"exp":"..."}]; text that is not
			// an array fails here.
			jsonArray = new JSONArray(filterMapping);
		} catch (JSONException e) {
			throw new TaskException(e);
		}

		XMLBuilder xb = new XMLBuilder();
		xb.addChild("st");
		xb.addChild("sst");
		xb.addChild("st");
		xb.addChild("cmd");
		// The attributes added next land on ssfs, the innermost open element, and each user entry
		// becomes a child of it.
		xb.addChild("ssfs");

		String sessionID;
		try {
			sessionID = sessionState.getSessionID(false);
		} catch (WebObjectsException e) {
			throw new TaskException(e);
		}
		// Only the first 32 characters of the session ID go into the command; this call sits
		// outside any try, so a shorter ID makes substring throw StringIndexOutOfBoundsException
		// unwrapped.
		xb.addAttribute("sid", sessionID.substring(0, 32));
		xb.addAttribute("cube_id", cubeIDs);

		for (int i=0,len=jsonArray.length(); i<len; i++) {
			JSONObject expObj = null;
			WebFilter expFilter = null;
			try {
				xb.addChild("u");
				// An array element that is not an object fails this cast with ClassCastException,
				// which the generic catch below wraps in TaskException.
				expObj = (JSONObject)jsonArray.get(i);
				xb.addAttribute("uid", expObj.getString("uid"));
				xb.addAttribute("fg", expObj.getInt("fg"));

				// A fresh filter object for each entry keeps one user's parsed expression out of
				// the next user's XML.
				expFilter = (WebFilter)wos.getNewObject(1, 256);
				new WebExpressionParser(wof, WebExpressionParser.ExpressionXMLTypes.SIMPLIFIED, expObj.getString("exp"), expFilter).parse();
				xb.addRawXML(expFilter.getXML());

			} catch (JSONException e) {
				throw new TaskException(e);
			} catch (Exception e) {
				throw new TaskException(e);
			}

			// Closes the u element so that the next entry becomes its sibling under ssfs rather
			// than being nested inside it.
			xb.closeElement();
		}

		xb.closeAll();

		try {
			xmlCommand = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xb.toString(), sessionID, null, 0L, new IntWrapper(), new StringWrapper());
		} catch (MSTRWebAPIException e) {
			throw new TaskException(e);
		}

		// A null reply leaves the task output empty instead of writing an MSG_ID block.
		if (xmlCommand != null)
		{
			Block rootBlock = BlockFactory.getInstance().newBlock();
			rootBlock.setName("MSG_ID");
			rootBlock.setOrCreateProperty("msgid", "String", xmlCommand);
	    	context.setRootBlock(rootBlock, to.getPrimaryContent(true));
		}

	}

}
