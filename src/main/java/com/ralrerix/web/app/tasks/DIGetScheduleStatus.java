/*
 * Fetches the schedule history status of one or more cubes or subscriptions from the server and
 * converts the XML reply into the task's output. processRequest checks that at least one ID is
 * given and that the type is 3 or 255. getScheduleStatusXML then builds a gses command listing
 * every ID as a child element and sends it on the current session. The size parameter, 5 by
 * default, is passed through as the number of status entries to ask for.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.tasks.architect.XMLJSONFactory;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

/* ************************************
 * custom task to get the schedule history status
 * of given cubes (type 3) or subscriptions (type 255)
 * ************************************/
public class DIGetScheduleStatus extends AbstractAppTask {
	
	public static final String TASK_DESC = "Task to get schedule history status";

	private static final String PARAM_NAME_DIDS = "dids";
	private static final String PARAM_NAME_TYPE = "type";
	private static final String PARAM_NAME_SIZE = "size";

	protected  TaskParameterMetadata DIDsParam;
	protected  TaskParameterMetadata typeParam;
	protected  TaskParameterMetadata sizeParam;
	
	public DIGetScheduleStatus() {
		this(TASK_DESC);
	}
	
	public DIGetScheduleStatus(String taskDescription) {
		
		super(taskDescription);
		addSessionStateParam(false /* not required */, null /* no default name */);
		
		DIDsParam = addParameterMetadata(
        		PARAM_NAME_DIDS, 
        		"did array", 
        		true, 
        		null,
        		"string", 
        		null );
		
		// type defaults to 3, so a request naming only dids asks for cube status.
		typeParam = addParameterMetadata(
        		PARAM_NAME_TYPE, 
				"type of did", 
				false,
				"3",
				"int",
				null);
		
		sizeParam = addParameterMetadata(
        		PARAM_NAME_SIZE, 
				"how many status we want to receive from backend", 
				false,
				"5",
				"int",
				null);
	}	
	
	@Override
	public void processRequest(TaskRequestContext context, TaskOutput output)
			throws TaskException {

        RequestKeys requestKeys = context.getRequestKeys();
        checkForRequiredParameters(requestKeys);
        
        WebIServerSession webSession = context.getWebIServerSession("sessionState", null);
        
        String [] cubeIDs = DIDsParam.getArrayValue(requestKeys);
        int type = typeParam.getIntValue(requestKeys);
        int size = sizeParam.getIntValue(requestKeys);
        String resolvedFolderId = null;
        
        // Both checks run before the server is contacted: an empty dids array, or a type such as
        // 4, is rejected as malformed.
        if (cubeIDs.length > 0) {
        	if(type!=3&&type!=255){
        		throw new TaskRequestMalformedException("Invalid type parameter");
        	}
        } else {
        	throw new TaskRequestMalformedException("Invalid cube IDs parameter");
        }
        
        try {
        	resolvedFolderId = getScheduleStatusXML(webSession, cubeIDs, type, size);
        } catch (WebObjectsException woe) {
        	throw new TaskInternalException(woe);
        }
        
        // A null reply skips conversion and leaves the output empty.
        if (resolvedFolderId != null) {
        	
            XMLJSONFactory.getInstance().getXMLJSONConverter().populateTaskOutputFromXML(context, output, resolvedFolderId);		    
        }
  		return;
	}
	
	/**
	 * The type picks the child element name: 3 gives data and 255 gives subscription. Any other
	 * value returns null without sending anything, which only direct callers can reach, since
	 * processRequest filters such types out.
	 */
	public String getScheduleStatusXML(WebIServerSession webSession, String [] cubeIDs, int type, int size) 
			throws WebObjectsException {
		
		String sessionID = webSession.getSessionID(false); // no new session
		String resultXML = null;
		String childName = null;
	    XMLBuilder builder = null;
        if (type==3) {
        	childName = "data";
        } else if(type==255) {
        	childName = "subscription";
        }else{
        	return resultXML;
        }
	    builder = new XMLBuilder();
	    builder.addChild("st");
	    builder.addChild("sst");
	    builder.addChild("st");
	    builder.addChild("cmd");
	    builder.addChild("gses");

	    // sid takes the first 32 characters of the session ID, so a shorter ID makes substring
	    // throw; cn is the array length, so it matches the number of children the loop adds.
	    builder.addAttribute("sid", sessionID.substring(0, 32));
	    builder.addAttribute("cn", cubeIDs.length);
	    builder.addAttribute("tp", type);
	    builder.addAttribute("sz", size);
	    // For IDs A and B with type 255 and the default size, the command carries cn=2, tp=255,
	    // sz=5, followed by two subscription elements with did A and did B.
	    for (int i = 0; i < cubeIDs.length; i++) {
	    	builder.addChild(childName);
	        builder.addAttribute("did", cubeIDs[i]);
	        // Closing each child before the next addChild keeps the items as siblings under gses
	        // instead of nesting them.
	        builder.closeElement();
	    }
	    builder.closeAll();
	        
	    try {
	    	resultXML = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(builder.toString(), sessionID, null /* default player*/,
	                0L, new IntWrapper(), new StringWrapper());
	    	
	    } catch (MSTRWebAPIException we) {
	    	 // The API exception becomes the declared WebObjectsException, which processRequest
	    	 // turns into TaskInternalException.
	    	 throw new WebObjectsException(we);
	    }
	
	    return resultXML;
	}


}
