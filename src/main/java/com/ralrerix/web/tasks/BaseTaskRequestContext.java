package com.ralrerix.web.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockContext;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockProperty;
import com.ralrerix.web.blocks.xforms.BlockTransformExecutionFailure;
import com.ralrerix.web.blocks.xforms.BlockTransformScriptInvalid;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebPrivilegesExpression;
import com.ralrerix.web.objects.WebResultSetInstance;
import com.ralrerix.web.platform.ContainerServices;

import java.util.HashMap;
import java.util.Map;

/**
 * The request context of the tasks that need no application tier. It restores server
 * sessions from the request and writes blocks into the output.
 */
public class BaseTaskRequestContext implements TaskRequestContext
{
    private static final String CLASS_NAME = "com.ralrerix.web.tasks.BaseTaskRequestContext";

    /**
     * The content type used when the request names none.
     */
    public static final String DEFAULT_CONTENT_TYPE = "xml";

    private RequestKeys requestKeys;

    private ContainerServices containerServices;

    private String contentType = DEFAULT_CONTENT_TYPE;

    private String mimeType;

    private boolean isPolling = false;

    /**
     * The privileges a user needs to run the task; <code>null</code> if none.
     */
    protected WebPrivilegesExpression mPrivileges;

    /**
     * The sessions restored for this request, by the name of the request key they came
     * from, so that every call in one request sees the same session.
     */
    private Map<String, WebIServerSession> sessions = new HashMap<String, WebIServerSession>();

    public RequestKeys getRequestKeys()
    {
        return requestKeys;
    }

    public void setRequestKeys(RequestKeys requestKeys)
    {
        this.requestKeys = requestKeys;
    }

    public ContainerServices getContainerServices()
    {
        return containerServices;
    }

    public void setContainerServices(ContainerServices containerServices)
    {
        this.containerServices = containerServices;
    }

    public String getContentType()
    {
        return contentType;
    }

    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }

    public String getMimeType()
    {
        if (mimeType != null)
        {
            return mimeType;
        }
        if ("json".equalsIgnoreCase(contentType))
        {
            return "application/json";
        }
        if ("jsonp".equalsIgnoreCase(contentType))
        {
            return "application/javascript";
        }
        if ("html".equalsIgnoreCase(contentType))
        {
            return "text/html";
        }
        return "text/xml";
    }

    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }

    public boolean getIsPolling()
    {
        return isPolling;
    }

    public void setIsPolling(boolean isPolling)
    {
        this.isPolling = isPolling;
    }

    public void setPrivileges(WebPrivilegesExpression privileges)
    {
        this.mPrivileges = privileges;
    }

    /**
     * Returns the session the request names, pinged as <code>getWebIServerSession(String, String,
     * true)</code> does, which keeps it alive.
     */
    public WebIServerSession getWebIServerSession(String stateParamName, String idParamName) throws TaskException
    {
        return getWebIServerSession(stateParamName, idParamName, true);
    }

    /**
     * Returns the session the request names, restored once per request.
     *
     * @param updateAccessTime whether to ping the session, which also updates its last
     * access time on the server
     * @throws TaskInternalException if the ping fails, with the code -2147209051 if the
     * session is not alive
     */
    public WebIServerSession getWebIServerSession(String stateParamName, String idParamName, boolean updateAccessTime)
            throws TaskException
    {
        String key = stateParamName + "|" + idParamName;
        WebIServerSession session = sessions.get(key);
        if (session == null)
        {
            session = restoreSessionFromStateOrId(stateParamName, idParamName);
            if (session != null)
            {
                sessions.put(key, session);
            }
        }
        if (session != null && updateAccessTime)
        {
            try
            {
                if (!session.isAlive())
                {
                    throw new TaskInternalException(-2147209051, "The session is not alive.");
                }
            }
            catch (WebObjectsException e)
            {
                throw new TaskInternalException(e.getErrorCode(), e.getMessage(), e);
            }
        }
        return session;
    }

    /**
     * Restores a new server session from the state in the request key
     * <code>stateParamName</code> or, when the request holds none, from the session id
     * in the request key <code>idParamName</code>.
     *
     * @return the session, or <code>null</code> if the request holds neither
     * @throws TaskRequestMalformedException if the state cannot be restored
     */
    protected WebIServerSession restoreSessionFromStateOrId(String stateParamName, String idParamName) throws TaskRequestMalformedException
    {
        RequestKeys keys = getRequestKeys();
        if (keys == null)
        {
            return null;
        }
        String state = (stateParamName == null) ? null : keys.getValue(stateParamName);
        String sessionID = (idParamName == null) ? null : keys.getValue(idParamName);
        if (StringUtils.isEmpty(state) && StringUtils.isEmpty(sessionID))
        {
            return null;
        }
        WebIServerSession session = WebObjectsFactory.getInstance().getIServerSession();
        if (StringUtils.isNotEmpty(state))
        {
            if (!session.restoreState(state))
            {
                Log.logger.logp(Level.WARNING, CLASS_NAME, "restoreSessionFromStateOrId",
                        "The session state in parameter '" + stateParamName + "' could not be restored.");
                throw new TaskRequestMalformedException("The session state could not be restored.");
            }
        }
        else
        {
            session.setSessionID(sessionID);
        }
        return session;
    }

    public BlockFactory getBlockFactory()
    {
        return BlockFactory.getInstance();
    }

    public void setRootBlock(Block block, MarkupOutput output)
    {
        output.setBlockContext(getBlockContext(output));
        output.addBlock(block);
    }

    public Block getRootBlock(String blockType, MarkupOutput output)
    {
        // The output's root block of that type when it has one, so that a task asking twice fills one block.
        for (int i = 0; i < output.getBlockCount(); i++)
        {
            if (java.util.Objects.equals(output.getBlock(i).getName(), StringUtils.isEmpty(blockType) ? null : blockType))
            {
                return output.getBlock(i);
            }
        }
        Block block = StringUtils.isEmpty(blockType)
                ? getBlockFactory().newBlock()
                : getBlockFactory().newBlock(blockType);
        setRootBlock(block, output);
        return block;
    }

    /**
     * @return the block context with which the blocks of the output are rendered: the
     * output's own, else a new one
     */
    protected BlockContext getBlockContext(MarkupOutput markupOutput)
    {
        BlockContext blockContext = markupOutput.getBlockContext();
        if (blockContext == null)
        {
            blockContext = new BlockContext();
        }
        return blockContext;
    }

    public Block createMessageResultBlock(WebResultSetInstance instance) throws TaskException
    {
        Block block = getBlockFactory().newBlock();
        block.setOrCreateProperty("msgID", "String", instance.getMessageID());
        block.setOrCreateProperty("stateID", "Integer", Integer.valueOf(instance.getStateID()));
        try
        {
            block.setOrCreateProperty("status", "Integer", Integer.valueOf(instance.getStatus()));
        }
        catch (WebObjectsException e)
        {
            throw new TaskInternalException(e.getErrorCode(), e.getMessage(), e);
        }
        return block;
    }

    /**
     * Applies a block transform script: property names separated by '/', the path from the block
     * to the block in it that is answered instead. An empty script answers the block itself.
     */
    public Block transformBlock(Block block, String transformScript)
            throws BlockTransformScriptInvalid, BlockTransformExecutionFailure
    {
        if (StringUtils.isEmpty(transformScript))
        {
            return block;
        }
        Block result = block;
        for (String name : transformScript.split("/", -1))
        {
            if (name.length() == 0)
            {
                throw new BlockTransformScriptInvalid("The block transform script names an empty property: " + transformScript);
            }
            BlockProperty property = result.getProperty(name);
            if (property == null || !(property.getValue() instanceof Block))
            {
                throw new BlockTransformExecutionFailure("The block has no block property '" + name + "' (" + transformScript + ")");
            }
            result = (Block) property.getValue();
        }
        return result;
    }
}
