/*
 * Reports as text/plain whether the request's session can still be resolved.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;

public class KeepSessionAliveTask extends AbstractAppTask
{
	private static final String TASK_DESC =
			"This task checks whether an Intelligence Server session is alive. " +
					"This can be used to prolong the life an already open session.";

	public KeepSessionAliveTask()
	{
		super( TASK_DESC );

		addSessionStateParam(false, null);
	}

	@Override
	public void processRequest( TaskRequestContext taskContext,
			TaskOutput taskOutput ) throws TaskException
	{
		// Looking up the session is the check itself; only the session-not-found code turns into
		// false, and any other lookup failure is rethrown.
		boolean alive = true;
		try {
			taskContext.getWebIServerSession("sessionState", null);
		} catch(TaskInternalException e) {
			// session not found
			if(e.getTaskErrorCode().intValue() == -2147209051) {
				alive = false;
			} else {
				throw e;
			}
		}

		MarkupOutput output = taskOutput.getPrimaryContent( true );
		output.append( Boolean.valueOf( alive ));
		output.setContentType("text/plain");
	}
}
