/*
 * Looks up each requested object by ID and type and returns its parent folder's ID and name, plus
 * a display path that starts at the Shared Reports or My Reports folder. processRequest checks
 * that the dids and types arrays are non-empty and equal in length, then fetches each object from
 * the session's object source. It passes each object's ancestors to getFilePath to build the path.
 * Results go into an "items" list under a root block that is written only after every object
 * succeeds, so one bad entry fails the whole request.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

/* ************************************
 * Task to get the parent folder and the folder path
 * of each given object.
 * ************************************/
public class DIGetObjectFolder extends AbstractAppTask{

	private static final String TASK_DESC = "Task to get folder information for a given object.";
	private static final String PARAM_NAME_DIDS = "dids";
	protected TaskParameterMetadata DIDsParam;
	private static final String PARAM_NAME_TYPES = "types";
	protected TaskParameterMetadata typesParam;
	private static final String PARAM_NAME_SHARED_FOLDER_ID = "sharedFolderId";
	protected TaskParameterMetadata SharedReportsIdParam;
	private static final String PARAM_NAME_MY_REPORTS_ID = "myReportsId";
	protected TaskParameterMetadata MyReportsIdParam;
	
    public DIGetObjectFolder ()
    {
    	// Parameters are added only after this call, so creating the task through the String
    	// constructor directly registers none of them.
    	this(TASK_DESC);
    	// Task requires a session
        addSessionStateParam(false, null );

        // dids and types are parallel arrays: types[i] is the numeric type of dids[i].
        DIDsParam = addParameterMetadata(
        		PARAM_NAME_DIDS, 
        		"did array", 
        		true, 
        		null,
        		"string", 
        		null );

        typesParam = addParameterMetadata(
        		PARAM_NAME_TYPES, 
				"type of did", 
				true,
				null,
				"string",
				null);
        
        // Both root-folder IDs are optional with no default; an absent one never matches an
        // ancestor, because equalsIgnoreCase returns false for null.
        SharedReportsIdParam = addParameterMetadata(PARAM_NAME_SHARED_FOLDER_ID, 
				"shared reports id",
				false, 
				null, 
				"string", 
				null);
        
        MyReportsIdParam = addParameterMetadata(PARAM_NAME_MY_REPORTS_ID, 
				"my reports id",
				false, 
				null, 
				"string", 
				null);

    }
    
    public DIGetObjectFolder (String desc)
    {
        super( desc );
    }
    

    /**
     * Walks the ancestors in the order getAncestors returns them and keeps nothing until an
     * ancestor's ID matches sharedFolderId or myReportFolderId, ignoring case. That ancestor adds
     * its fixed label, every later ancestor adds its name, and the object's own name ends the
     * path. For example, ancestors root, S (the shared folder ID), Sales and West with an object
     * named Revenue give Shared Reports\Sales\West\Revenue; if nothing matches, the result is just
     * Revenue.
     */
    private String getFilePath(WebObjectInfo objectInfo, SimpleList ancestors, String sharedFolderId, String myReportFolderId){
    	
    	int size = ancestors.size();
    	String sFolderPath = "";
    	boolean reportObject=false;
    	for(int i=0; i<size; i++){
    		WebFolder folder = (WebFolder)ancestors.item(i);
    		// Once reportObject is set, the first two branches can no longer fire, so only the
    		// first matching root gets a label and any later root is appended by name.
    		if (reportObject==false && folder.getID().equalsIgnoreCase(sharedFolderId)){
    			reportObject=true;
    			// "\\" is a single backslash in Java, so each segment ends with one backslash.
    			sFolderPath += "Shared Reports\\";
    		}
    		else if (reportObject==false && folder.getID().equalsIgnoreCase(myReportFolderId)){
    			reportObject=true;
    			sFolderPath += "My Reports\\";
    		}
        	else if (reportObject==true){
        		sFolderPath += folder.getName() + "\\";
        	}
    	}
    	String tmp = sFolderPath + objectInfo.getName();
		return tmp;
    }

    @Override
    public void processRequest( TaskRequestContext ctx, MarkupOutput  out) throws TaskException
    {
        // All the parameters are stored in RequestKeys.
        RequestKeys reqKeys = ctx.getRequestKeys();
        checkForRequiredParameters(reqKeys);

        String[] dids  = DIDsParam.getArrayValue(reqKeys);
        String[] types = typesParam.getArrayValue(reqKeys);
        String sharedFolderId = SharedReportsIdParam.getValue(reqKeys);
        String myReportFolderId = MyReportsIdParam.getValue(reqKeys);
        
        // A count mismatch, such as two dids and one type, is rejected before any lookup, since
        // the loop indexes both arrays by the same row.
        if (dids.length==0 || dids.length!=types.length)
        {
          throw new TaskRequestMalformedException("Invalid dids and types paramters.");
        }

        // get the webIServerSession using the Java WebObjects APIs
        WebIServerSession webSession = ctx.getWebIServerSession( "sessionState", null );
        WebObjectSource src = webSession.getFactory().getObjectSource();
        
        // Create a block factory
        BlockFactory factory = BlockFactory.getInstance();
        
        // Create a block for top level, so we can separate other contents        
        Block root = factory.newBlock();
        
        // Create a list for targets
        BlockList targets = factory.newBlockList();
        root.setOrCreateProperty("items", "List", targets);

        // One block per object with its parent folder and path
        for (int row=0; row<dids.length; row++)
        {
        	WebObjectInfo objectInfo;
			try {
				// Each type string must parse as an int; a value like "abc" ends the request as
				// malformed.
				int intType = Integer.parseInt(types[row]);
				objectInfo = src.getObject(dids[row], intType, true);
				// fid and fname come from the direct parent, while the path comes from the whole
				// ancestor chain.
				WebFolder folder = objectInfo.getParent();
				SimpleList ancestors = objectInfo.getAncestors();
				String filePath = getFilePath(objectInfo, ancestors, sharedFolderId, myReportFolderId);
		        Block targetBlock = factory.newBlock();
		        targetBlock.setOrCreateProperty( "did", "String", dids[row] );
		        targetBlock.setOrCreateProperty( "fid", "String", folder.getID() );
		        targetBlock.setOrCreateProperty( "fname", "String", folder.getName() );
		        targetBlock.setOrCreateProperty( "path", "String", filePath );
				targets.add(targetBlock);

			} catch (NumberFormatException e) {
				throw new TaskRequestMalformedException("Invalid type paramter.");
			} catch (WebObjectsException e) {
	            throw new TaskInternalException( e );
			} catch (IllegalArgumentException e1) {
				throw new TaskRequestMalformedException( e1 );
			}
        }
        // Reached only when every row succeeded, since any exception in the loop leaves before
        // this line.
        ctx.setRootBlock( root, out );
   
    }
}
