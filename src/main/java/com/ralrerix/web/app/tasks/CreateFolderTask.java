/*
 * Creates a folder under a given parent folder through the session's object source, and returns
 * the new folder's ID. The String constructor registers an optional session state, a required
 * parent folder ID of type "simplestring", a required name and an optional description. The
 * no-argument constructor delegates to it with TASK_DESC. For json or jsonp content types the ID
 * is sent as an "fid" property of a root block. For any other content type it is appended as plain
 * text.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

/**
 * This Task creates a default type of folder </br>
 * Required parameters: </br>
 * folderID </br>
 * name </br>
 * 
 * Optional parameters: </br>
 * sessionState </br>
 * description </br>
 * 
 */
public class CreateFolderTask extends AbstractAppTask
{
    private static final String TASK_DESC = "This creates a folder in the metadata and returns the id of the ";

    public static final String PARAM_NAME_FOLDER_ID = "folderID";
    private static final String PARAM_DESC_FOLDER_ID = "The ID of the parent folder";

    public static final String PARAM_NAME_FOLDER_NAME = "name";
    public static final String PARAM_DESC_FOLDER_NAME = "The name of the new folder";

    public static final String PARAM_NAME_FOLDER_DESC = "description";
    public static final String PARAM_DESC_FOLDER_DESC = "This description of the new folder";

    protected TaskParameterMetadata nameParam;
    
    protected TaskParameterMetadata descParam;

    protected TaskParameterMetadata folderId;

    public CreateFolderTask()
    {
        this(TASK_DESC);
    }

    public CreateFolderTask(String description)
    {
        super(description);
        // Optional. processRequest looks the session up by the literal name "sessionState".
        addSessionStateParam(false, null);
        folderId = addParameterMetadata(PARAM_NAME_FOLDER_ID,
                PARAM_DESC_FOLDER_ID, true, null, "simplestring", null);

        nameParam = addParameterMetadata(PARAM_NAME_FOLDER_NAME,
                PARAM_DESC_FOLDER_NAME, true, null);

        // Optional with a null default, so desc may be null when it reaches createFolder.
        descParam = addParameterMetadata(PARAM_NAME_FOLDER_DESC,
                PARAM_DESC_FOLDER_DESC, false, null);
    }

    /**
     * @see com.ralrerix.web.tasks.Task#processRequest(com.ralrerix.web.tasks.TaskRequestContext,
     *      com.ralrerix.web.tasks.TaskOutput)
     */
    public void processRequest(TaskRequestContext trc, TaskOutput to)
            throws TaskException
    {

        RequestKeys rKeys = trc.getRequestKeys();
        // Rejects a request without folderID or name before the session is used.
        checkForRequiredParameters(rKeys);

        try
        {
            WebIServerSession wisession = trc.getWebIServerSession(
                    "sessionState", null);
            String id = folderId.getValue(rKeys);
            String name = nameParam.getValue(rKeys);
            String desc = descParam.getValue(rKeys);

            // Arguments go as name, parent ID, description. The returned string is the new
            // folder's node ID, used as the whole response.
            String nodeId = wisession.getFactory().getObjectSource()
                    .createFolder(name, id, desc);

            // Always return the new node ID.
            if ("json".equals(trc.getContentType())
                    || "jsonp".equals(trc.getContentType()))
            {                
                // The block holds a single String property, "fid", so a JSON client reads the new
                // ID from that one field.
                Block block = BlockFactory.getInstance().newBlock();
                block.setOrCreateProperty("fid", "String", nodeId);
                trc.setRootBlock(block, to.getPrimaryContent(true));
            }
            else
            {                
                // Plain output is the bare ID with nothing around it.
                to.getPrimaryContent(true).append(nodeId);
            }
        }
        catch (WebObjectsException e)
        {
            // Any failure in creating the folder is rethrown as a TaskInternalException.
            throw new TaskInternalException(e);
        }

        return;
    }

}
