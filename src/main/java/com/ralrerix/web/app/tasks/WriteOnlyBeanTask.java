package com.ralrerix.web.app.tasks;

import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;

/**
 * A simple task class that writes out only the root block. 
 */
public class WriteOnlyBeanTask extends BeanTask
{
    /**
     * Writes only the root block into the primary content.
     */
    @Override
    protected void serializeResult(BeanTaskRequestContext ctx, TaskOutput output) throws TaskException
    {
        ctx.getRootBlock(null, output.getPrimaryContent(true));
    }
}
