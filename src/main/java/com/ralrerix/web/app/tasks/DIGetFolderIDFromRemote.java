/*
 * Asks the server, through a raw XML command, for the ID of a folder on a remote server and
 * returns it as the "fid" property of a one-block response. processRequest reads the folder,
 * message and database role parameters and hands them to getfolderIdXML. That method builds a gfid
 * command keyed by the current session and sends it on that session. The reply string becomes the
 * property value unchanged, and server failures reach the caller as TaskInternalException.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

/* ************************************
 * custom task to get remote folder's ID
 * based on given 
 * 		folder name on remote server
 * 		message ID
 * 		db role
 * ************************************/
public class DIGetFolderIDFromRemote extends AbstractAppTask {
	
	public static final String TASK_DESC = "Task to get remote folder Id";

	private static final String PARAM_FOLDER_NAME = "folderName";
	private static final String PARAM_MESSAGE_ID = "msgid";
	private static final String PARAM_DBROLE_ID = "dbrid";

	protected  TaskParameterMetadata folderNameParam;
	protected  TaskParameterMetadata messageIdParam;
	protected  TaskParameterMetadata dbRoleParam;
	
	public DIGetFolderIDFromRemote() {
		this(TASK_DESC);
	}
	
	public DIGetFolderIDFromRemote(String taskDescription) {
		
		super(taskDescription);
		// The session parameter is optional here; processRequest looks the session up by the name
		// "sessionState".
		addSessionStateParam(false /* not required */, null /* no default name */);
		
		// Only folderName is required, so checkForRequiredParameters rejects a request lacking it,
		// while msgid and dbrid may be absent.
		folderNameParam = addParameterMetadata(PARAM_FOLDER_NAME, "folder Id", 
				true /* is required */, null /* no default */,
				"guid",
				null /* no custom data */ );

		messageIdParam = addParameterMetadata(PARAM_MESSAGE_ID, "message id", 
				false /* is required */, null /* no default */,
				"guid",
				null /* no custom data */ );

		dbRoleParam = addParameterMetadata(PARAM_DBROLE_ID, "db role id", 
				false /* is required */, null /* no default */,
				"guid",
				null /* no custom data */ );
	}	
	
	@Override
	public void processRequest(TaskRequestContext context, MarkupOutput out)
			throws TaskException {

        RequestKeys requestKeys = context.getRequestKeys();
        // Runs before any value is read, so a missing folderName fails the request before the
        // server is contacted.
        checkForRequiredParameters(requestKeys);
        
        WebIServerSession webSession = context.getWebIServerSession("sessionState", null);
        
        int strFolderName = folderNameParam.getIntValue(requestKeys);
        String strMessageID = messageIdParam.getValue(requestKeys);
        String strDBroleID = dbRoleParam.getValue(requestKeys);
        String remoteFolderID = null;
        
        try {
        	// The WebObjectsException from getfolderIdXML is rewrapped so callers see only task
        	// exceptions.
        	remoteFolderID = getfolderIdXML(webSession, strFolderName, strMessageID, strDBroleID);
        } catch (WebObjectsException woe) {
        	throw new TaskInternalException(woe);
        }
        // Create a block factory
        BlockFactory factory = BlockFactory.getInstance();
        // Create a block for top level, so we can separate other contents        
        Block root = factory.newBlock();
        root.setOrCreateProperty("fid", "String", remoteFolderID);
        context.setRootBlock(root, out);

        return;
	}
	
	public String getfolderIdXML(WebIServerSession webSession, int prmFolderName, String prmMessageID, String prmDBroleID) throws WebObjectsException {
		
		// false asks for the existing session ID without creating one; the same ID goes inside the
		// command and is also used to send it.
		String sessionID = webSession.getSessionID(false); // no new session
		String resultXML = null;
	    XMLBuilder builder = null;
	        
	    builder = new XMLBuilder();
	    // The st/sst/st/cmd envelope is the same one the projects and schedule status tasks build;
	    // the command element goes inside it.
	    builder.addChild("st");
	    builder.addChild("sst");
	    builder.addChild("st");
	    builder.addChild("cmd");
	
	    builder.addChild("gfid");
	    // Only the first 32 characters of the session ID go into sid, so the ID must be at least
	    // 32 characters long or substring throws StringIndexOutOfBoundsException.
	    builder.addAttribute("sid", sessionID.substring(0, 32));
	    builder.addAttribute("fdn", prmFolderName);
	    builder.addAttribute("mid", prmMessageID);
	    builder.addAttribute("dbrid", prmDBroleID);
	    // closeAll closes every element still open, so toString yields a complete document.
	    builder.closeAll();
	        
	    try {
	    	// The two wrapper objects are fresh out-parameters whose contents are not read
	    	// afterwards.
	    	resultXML = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(builder.toString(), sessionID, null /* default player*/, 
	    		0L, new IntWrapper(), new StringWrapper());
	    	
	    } catch (MSTRWebAPIException we) {
	    	 // The API exception is converted to the WebObjectsException this method declares.
	    	 throw new WebObjectsException(we);
	    }
	
	    return resultXML;
	}


}
