/*
 * Stops a running job on the server by its numeric ID. processRequest gets the session and checks
 * that the job ID was supplied. It then obtains the job monitor source from the session's factory
 * and asks that source's manipulator to kill the job. Failures from the manipulation or the admin
 * layer become TaskInternalException, and nothing is written to the output on success.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.admin.WebObjectsAdminException;
import com.ralrerix.web.objects.admin.monitors.JobSource;
import com.ralrerix.web.objects.admin.monitors.MonitorFactory;
import com.ralrerix.web.objects.admin.monitors.MonitorManipulationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

/**
 * Built on DIAbstractAppTask rather than AbstractAppTask, and registers jobid as its one request
 * parameter.
 */
public class DIKillJobTask extends DIAbstractAppTask
{
	private static final String TASK_DESC = "This task kill the given DI job";
	public static final String PARAM_JOB_ID = "jobid";
	protected TaskParameterMetadata jobIdParam;

        public DIKillJobTask(String desc)
        {
               super(desc);

               addSessionStateParam(false /* no default session state name */,
      		null /* no default name */);

               // Job ID parameter.
               this.jobIdParam = addParameterMetadata(PARAM_JOB_ID, "given job ID", 
				     true /* is required */, null /* no default */,
				     "int" /* SmartType is integer */,
				     null /* no custom data */);
	}

	public DIKillJobTask()
	{
		this(TASK_DESC);
	}

	@Override
	public void processRequest(TaskRequestContext context, MarkupOutput mo)
			throws TaskException
	{
		RequestKeys requestKeys = context.getRequestKeys();

		WebIServerSession webIServerSession = 
			context.getWebIServerSession("sessionState", null);

		// Verify we got everything
		checkForRequiredParameters(requestKeys);

        MonitorFactory moFactory = MonitorFactory.getInstance(webIServerSession.getFactory());
        // 1 is the job monitor
        JobSource jobSource = (JobSource)moFactory.getMonitorSource(1);

		// Read as an int and passed unchanged to kill.
		int intJobId = this.jobIdParam.getIntValue(requestKeys);

		try
		{
			// kill can fail with either exception type; both are wrapped the same way, so the
			// caller sees one kind of error.
			jobSource.getManipulator().kill(intJobId);
		}
		catch (MonitorManipulationException err) 
		{
			throw new TaskInternalException(err);
		}
		catch (WebObjectsAdminException err1){
			throw new TaskInternalException(err1);
		}
		}
}
