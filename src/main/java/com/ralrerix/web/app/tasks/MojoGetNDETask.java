/*
 * Returns a JSON block describing one user-defined derived element of a document instance
 * identified by message ID. processRequest opens the document instance and calls getDe, which
 * searches every data set for the requested ID. The result goes to the block generator, and the
 * block is added to the primary content. Every exception is logged and rethrown as an internal
 * task error.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.transforms.MojoDEHelper;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.rw.RWDataSets;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWSource;
import com.ralrerix.web.objects.rw.RWUserDEObject;
import com.ralrerix.web.objects.rw.RWUserDEObjects;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

public class MojoGetNDETask extends AbstractAppTask
{
	private static final String CLASS_NAME = "com.ralrerix.web.app.tasks.MojoGetNDETask";
	
	private TaskParameterMetadata deIdParam;
	
    public MojoGetNDETask()
    {
        super("This task gets the document views for a RW document.");
        addSessionStateParam(false, null);
        addMessageIDParam(true, null);
        // Optional; when it is absent, getDe returns null and that null is handed to the block
        // generator.
        deIdParam = addParameterMetadata("deId", "NDE ID.", false, null, "simplestring", null);
    }
    
    @Override
    public void processRequest(TaskRequestContext ctx, TaskOutput resp) throws TaskException
    {
        try
        {
        	// Get the RequestKeys from the ctx.
        	RequestKeys req = ctx.getRequestKeys();
            
            ctx.setContentType("JSON");
            
            checkForRequiredParameters(req);
            
            WebIServerSession session = ctx.getWebIServerSession("sessionState", null);

			if (session == null) {
				throw new TaskRequestMalformedException("Unable to obtain I-Server session for task.");
			}

			// Get msgId
			String msgId = msgIDParam.getValue(req);
            
            // Get the RW source
            RWSource rwSource = session.getFactory().getRWSource();
            
            // The execution mode is set on the source before getInstance, so the instance is
            // fetched with it.
            rwSource.setPreviousExecutionMode(2);

			RWInstance instance = rwSource.getInstance(msgId);
			
			RWUserDEObject de = getDe(req, instance);

            // ----------------- MOJO PROTOCOL - START -------------------------
            //
            Block jsonBlock = MojoDEHelper.generateDEBlock(de);
            
            // Build the response
            resp.getPrimaryContent(true).addBlock(jsonBlock);
            //
            // ----------------- MOJO PROTOCOL - END -------------------------
        }
        catch (WebObjectsException e)
        {
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "processRequest", "Internal error.", e);
            throw new TaskInternalException(e);
        }
        catch (Exception e)
        {
            // This also catches the TaskException thrown by getDe for an unknown ID, rewrapping it
            // with code 0 and the original message.
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "processRequest", "Internal error.", e);
            throw new TaskInternalException(0, e.getMessage());
        }
    }

	/**
	 * Searches the document's data sets in order for a user-defined derived element with the given
	 * ID. It returns null when no ID is supplied and throws when an ID is supplied but not found.
	 */
	private RWUserDEObject getDe(RequestKeys req, RWInstance instance) throws WebObjectsException,
			TaskException
	{
		RWUserDEObject de = null;
		// Get derived element id
		String deId = deIdParam.getValue(req);
		if(StringUtils.isNotEmpty(deId))
		{
			RWDataSets rwDss = instance.getDefinition().getDataSets();

			// Stops at the first data set that holds the ID, so if two data sets share an ID, the
			// earlier one wins.
			for (int i = 0, len = rwDss.size(); i < len && de == null; i++)
			{
				RWUserDEObjects des = rwDss.get(i).getUserDEObjects();

				// A data set with no user-defined derived element collection is skipped.
				if (des != null)
				{
					de = des.get(deId);
				}
			}
			
			if(de == null)
			{
				throw new TaskException("Wrong derived eleme");
			}
		}
		
		return de;
	}
}
