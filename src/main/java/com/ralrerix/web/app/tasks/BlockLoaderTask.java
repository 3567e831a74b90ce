package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

/**
 * Returns the web component result, or a new block named by the
 * 'blockName' parameter, optionally with JUIL layouts.
 */
public class BlockLoaderTask extends WebComponentTask
{
    /**
     * include JUIL layouts in the block that is returned
     */
    public static final String TASK_PARAM_NAME_JUIL = "juil";

    /**
     * when specified, a block with this name is created and returned
     */
    public static final String TASK_PARAM_NAME_BLOCKNAME = "blockName";

    /**
     * either styleName or blockName must be specified.
     */
    public static final String TASK_PARAM_NAME_STYLENAME = "styleName";

    /**
     * if true, the task will include juil layouts in the result
     */
    private TaskParameterMetadata juilParam;

    private TaskParameterMetadata blockNameParam;

    private TaskParameterMetadata styleNameParam;

    public BlockLoaderTask()
    {
        // no session required, so pass false
        addSessionStateParam(false, null);
    }

    /**
     * Captures the metadata for the three known names so later lookups need no search by name;
     * unknown names only go to the base class.
     */
    protected void registerParameterMetadata(TaskParameterMetadata param)
    {
        super.registerParameterMetadata(param);
        if(param.getName().equals(TASK_PARAM_NAME_JUIL))
        {
            juilParam = param;
        }

        if(param.getName().equals(TASK_PARAM_NAME_BLOCKNAME))
        {
            blockNameParam = param;
        }

        if(param.getName().equals(TASK_PARAM_NAME_STYLENAME))
        {
            styleNameParam = param;
        }
    }

    protected void checkForRequiredParameters(RequestKeys requestKeys)
            throws TaskRequestMalformedException
    {
        super.checkForRequiredParameters(requestKeys);
        // The either-or rule applies only when both parameters were registered; otherwise only the
        // base checks run.
        if(styleNameParam != null && blockNameParam != null)
        {
            if(isStyleNameEmpty(requestKeys) && isBlockNameEmpty(requestKeys))
            {
                throw new TaskRequestMalformedException(
                        "Either 'blockName' or 'styleName' is required. They should not be empty at the same time. ");
            }
        }
    }

    /**
     * if blockName is not set, just call super
     * otherwise, create the block named by it
     */
    protected void serializeResult(BeanTaskRequestContext context,
                                   TaskOutput output) throws TaskException
    {

        // An empty or absent blockName falls back to the base serialization, so styleName drives
        // output in that case.
        if(isBlockNameEmpty(context.getRequestKeys()))
        {
            super.serializeResult(context, output);

        }
        else
        {
            try
            {
                String blockName = blockNameParam.getValue(context.getRequestKeys());
                BlockFactory factory = BlockFactory.getInstance();
                // The block replaces the root, keeping what is already in the primary content.
                Block block = factory.newBlock(blockName);

                // set the block with the original content of the markup
                // output
                context.setRootBlock(block, output.getPrimaryContent(true));

                // handle juil parameter
                processJuilParameter(context, output);
            }
            catch(Exception e)
            {
                // Any failure while building the named block is reported as a malformed request
                // carrying the cause's message.
                throw new TaskRequestMalformedException(e.getMessage());
            }
        }
    }

    /**
     * handling juil parameter
     */
    protected void transformBean(BeanTaskRequestContext context,
                                 TaskOutput output) throws TaskConfigurationException
    {
        super.transformBean(context, output);

        processJuilParameter(context, output);

    }

    /**
     * if juil parameter is true, add juil layouts to the output
     */
    private void processJuilParameter(BeanTaskRequestContext context,
                                      TaskOutput output) throws TaskConfigurationException
    {
        // A juil value that cannot be read is logged and skipped, so the task still returns output
        // without layouts.
        try
        {
            if(juilParam != null && juilParam.getBooleanValue(context.getRequestKeys()))
            {

                addJuilLayouts(output);
            }
        }
        catch(TaskRequestMalformedException e)
        {
            Log.logger.throwing(CLASS_NAME, "processJuilParameter", e);
        }
    }

    /**
     * Null and "" both count as empty, as does an unregistered blockName parameter.
     */
    private boolean isBlockNameEmpty(RequestKeys requestKeys)
    {
        if(blockNameParam != null)
        {
            String blockName = blockNameParam.getValue(requestKeys);
            if(blockName != null && !blockName.equals(""))
            {
                return false;
            }
        }

        return true;
    }

    private boolean isStyleNameEmpty(RequestKeys requestKeys)
    {
        if(styleNameParam != null)
        {
            String styleName = styleNameParam.getValue(requestKeys);
            if(styleName != null && !styleName.equals(""))
            {
                return false;
            }
        }

        return true;
    }

    private static final String CLASS_NAME = BlockLoaderTask.class.getName();

}
