package com.ralrerix.web.tasks;

import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.xforms.BlockTransformExecutionFailure;
import com.ralrerix.web.blocks.xforms.BlockTransformScriptInvalid;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebPrivilegesExpression;
import com.ralrerix.web.objects.WebResultSetInstance;
import com.ralrerix.web.platform.ContainerServices;

/**
 * The state of one request to a task: its request keys, container services, the
 * content type asked for, and the helpers a task uses to read its session and write
 * its blocks. The task processor creates it through the task's
 * <code>newRequestContext</code> and fills it before running the task.
 */
public interface TaskRequestContext
{
    public RequestKeys getRequestKeys();

    public void setRequestKeys(RequestKeys requestKeys);

    public ContainerServices getContainerServices();

    public void setContainerServices(ContainerServices containerServices);

    /**
     * @return the content type asked for by the request ("xml", "json", "html"...);
     * "xml" when the request names none
     */
    public String getContentType();

    public void setContentType(String contentType);

    /**
     * @return the mime type of the content: the one a task set, else the one that
     * matches the content type
     */
    public String getMimeType();

    public void setMimeType(String mimeType);

    /**
     * @return whether the task answered that its work is still running and the
     * client should poll again
     */
    public boolean getIsPolling();

    public void setIsPolling(boolean isPolling);

    /**
     * Sets the privileges a user needs to run the task.
     */
    public void setPrivileges(WebPrivilegesExpression privileges);

    /**
     * Returns the server session the request names: restored from the state held in the
     * request key <code>stateParamName</code>, else from the session id held in the
     * request key <code>idParamName</code> (which may be <code>null</code>).
     *
     * @return the session, or <code>null</code> if the request names none
     * @throws TaskException if the state given cannot be restored
     */
    public WebIServerSession getWebIServerSession(String stateParamName, String idParamName) throws TaskException;

    public BlockFactory getBlockFactory();

    /**
     * Adds the block to the output as its root block.
     */
    public void setRootBlock(Block block, MarkupOutput output);

    /**
     * The output's root block of the type (a plain block if the type is empty); when it has
     * none, creates one, adds it to the output as its root block and returns it.
     */
    public Block getRootBlock(String blockType, MarkupOutput output);

    /**
     * @return a block describing the message of the instance: its message id
     * ("msgID"), state id ("stateID") and status ("status")
     */
    public Block createMessageResultBlock(WebResultSetInstance instance) throws TaskException;

    /**
     * Applies the block transform script to the block.
     *
     * @return the transformed block; the block itself when the script is empty
     * @throws BlockTransformScriptInvalid if the script cannot be run
     */
    public Block transformBlock(Block block, String transformScript)
            throws BlockTransformScriptInvalid, BlockTransformExecutionFailure;
}
