/*
 * Reads or writes project setting item 153 of the session's current project on the active server
 * definition, and writes the resulting value to the task output as plain text. When sv is absent,
 * the stored value is returned. When sv is present, it is XML-escaped, stored and saved, and the
 * caller's unescaped sv is echoed back.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.xml.XMLUtils;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebProjectSetting;
import com.ralrerix.web.objects.WebServerDef;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

public class DISetURLWhiteListTask extends DIAbstractAppTask
{
	private static final String TASK_DESC = "task to manipulate DI URL white list project setting";

	private static final String PARAM_SETTING_VALUE = "sv";

	protected TaskParameterMetadata settingValueTaskParam;

	public DISetURLWhiteListTask(String taskDesc)
	{
		super(taskDesc);

		addSessionStateParam(false, null);
		settingValueTaskParam = addParameterMetadata(PARAM_SETTING_VALUE,"Setting value. If this parameter is provided, task will set the current setting with this value, otherwise this task will return the current setting value.",false, null, "string", null);
	}

	public DISetURLWhiteListTask()
	{
		this(TASK_DESC);
	}

	@Override
	public void processRequest(TaskRequestContext context, TaskOutput to) throws TaskException
	{
		// Required task input parameters
		RequestKeys rk = context.getRequestKeys();
		checkForRequiredParameters(rk);
		String settingValue = settingValueTaskParam.getValue(rk);

		WebIServerSession sessionState = context.getWebIServerSession("sessionState", null);
		WebObjectsFactory wof = sessionState.getFactory();
		WebObjectSource wos = wof.getObjectSource();

		try{
			WebServerDef activeSD = wos.getActiveServerDef() ;
			WebProjectSetting proj = activeSD.getProjectReferences().itemByID(sessionState.getProjectID()).getProjectSettings().getItemByID(153) ;
			// Only a null value selects the read path; any non-null sv, including an empty string,
			// is written.
			if (null == settingValue){
				settingValue = proj.getValue() ;
			}
			else{
				// The escaped form is what gets stored, while settingValue keeps the raw input for
				// output, so sv=a&b is echoed as a&b.
				proj.setValue(XMLUtils.escapeString(settingValue));

				// A null result from save is treated as failure and reported as TaskException, so
				// no value is echoed.
				if (wos.save(activeSD) == null){
					throw new TaskException("Set Project Setting Manipulation Failed.") ;
				}
			}
		}
		catch (WebObjectsException wose){
			throw new TaskInternalException(wose) ;
		}
		catch (IllegalArgumentException iae){
			// An IllegalArgumentException on either path replaces the output with this default
			// list instead of failing the request.
			settingValue = "http://*;https://*;ftp://*;" ;
		}

		to.getPrimaryContent(true).append(settingValue) ;
	}
}
