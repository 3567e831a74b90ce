/*
 * Fetches a batch of objects in one server call. processRequest reads the schemaid and objects
 * parameters. applyGetObjectInBulk then builds a gob command that lists each requested object as
 * an oi element with id and type, and sends it on the session. A non-null XML reply is turned into
 * the task output by the XML-to-JSON converter.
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

public class GetObjectInBulkTask extends AbstractBaseTask {
    public GetObjectInBulkTask() {
	this("This task load objects in bulk");
    }
    
    protected GetObjectInBulkTask(String desc) {
	super(desc);
	addSessionStateParam(false, null);
	// Both parameters are optional with empty defaults. schemaid is typed guid, and objects is a
	// string in the form read by SplitAndAddObjectInPairs.
	schemaIDTaskParam = addParameterMetadata(PARAM_SCHEMAID,
		"The schema id to be worked on, empty if creating a new instance", false, "", "guid", null);
	    objsTaskParam = addParameterMetadata(PARAM_OBJ,
			"Array of objects", false, "", "string", null);
    }
    
    @Override
    public void processRequest(TaskRequestContext ctx, TaskOutput output)
	    throws TaskException {
        RequestKeys requestKeys = ctx.getRequestKeys();
        checkForRequiredParameters(requestKeys);

        
	WebIServerSession webISession = ctx
		    .getWebIServerSession("sessionState", null);
	String schemaID = schemaIDTaskParam.getValue(requestKeys);
	String objs = objsTaskParam.getValue(requestKeys);
	
	String response = null;
	try {
		response = applyGetObjectInBulk(webISession.getSessionID(false),
			schemaID, objs);
	} catch (WebObjectsException error) {
	    throw new TaskException(error);
	}

	// A null reply leaves the output unfilled rather than raising an error.
	if (response != null) {
	    XMLJSONFactory.getInstance().getXMLJSONConverter()
		    .populateTaskOutputFromXML(ctx, output, response);
	}
    }
    
    protected String applyGetObjectInBulk(String sessionID, String schemaID, String objs)
	    throws TaskException {
	// generate the XML command here
	XMLBuilder myCommand = ParserUtils.basicXMLBbuilder();
	XMLBuilder myTree = myCommand;
	myTree = myCommand.addChild("gob");
	// Only the first 32 characters of the session id go into sid, so a shorter id makes substring
	// throw StringIndexOutOfBoundsException. The full id is still passed to sendXMLCommand.
	myTree.addAttribute("sid", sessionID.substring(0, 32));
	myTree.addAttribute("xfg", 1);
	myTree.addAttribute("os", 1);
	myTree.addAttribute("siid", schemaID);
	myTree.addChild("idtypes");
	
	SplitAndAddObjectInPairs(myCommand, objs);
	myCommand.closeAll();

	IntWrapper wRespLen = new IntWrapper();
	StringWrapper wPrivInfo = new StringWrapper();
	try {
	    return DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(myCommand.toString(),
		    sessionID, null, 0, wRespLen, wPrivInfo);
	} catch (MSTRWebAPIException webApiError) {
	    throw new TaskException(webApiError);
	}
    }
    
    // objs holds "id,type" pairs separated by ';'
    private void SplitAndAddObjectInPairs(XMLBuilder myCommand, String objs)
    {
    		// For example, "A1, 3; B2,4;" splits into "A1, 3" and " B2,4" (split drops the
    		// trailing empty segment), giving oi oid=A1 ot=3 and oi oid=B2 ot=4. Each segment
    		// needs a comma, or index 1 is out of range and ArrayIndexOutOfBoundsException
    		// propagates. An empty objects string yields one empty segment and fails the same way.
    		String[] arrayOfObjectPairs = objs.split("[;]");
    		for ( int i = 0; i < arrayOfObjectPairs.length; i++)
    		{
    			String[] arrayOfObjTypePair = arrayOfObjectPairs[i].trim().split("[,]");
    			myCommand.addChild("oi");
    			myCommand.addAttribute("oid", arrayOfObjTypePair[0].trim());
    			myCommand.addAttribute("ot", arrayOfObjTypePair[1].trim());
    			myCommand.closeElement();
    		}
    		
    }
    
    public static final String PARAM_SCHEMAID = "schemaid";
    private static final String PARAM_OBJ = "objects";
    
    protected TaskParameterMetadata schemaIDTaskParam;
    protected TaskParameterMetadata objsTaskParam;

    
}
