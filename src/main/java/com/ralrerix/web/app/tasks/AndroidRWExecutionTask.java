package com.ralrerix.web.app.tasks;

import com.ralrerix.web.app.utils.AndroidUtils;
import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

/**
 * Report and document execution task for Android.
 */
public class AndroidRWExecutionTask extends RWExecutionTask {

	/**
	 * Registers the parameter and keeps the 'messageID' parameter as the message id parameter.
	 */
	@Override
	protected void registerParameterMetadata(TaskParameterMetadata msgIDParam) {
		// The parent registration always runs first; the name check only decides whether this
		// parameter also becomes the message id parameter.
		super.registerParameterMetadata(msgIDParam);
		// Only a parameter named exactly "messageID" (case-sensitive) replaces msgIDParam; any
		// other name leaves it unchanged.
		if (msgIDParam.getName().equals("messageID")) {
			this.msgIDParam = msgIDParam;
		}
	}

	/**
	 * After set the flags in parent method, new flags will be set in this method.
	 */
	@Override
	protected void setGridResultFlags(BeanTaskRequestContext context) throws TaskInternalException,
			TaskRequestMalformedException {
		// The parent flags are set first, so the Android visualization flags are applied
		// afterwards on the same bean.
		super.setGridResultFlags(context);
		// The cast assumes the context holds an RWBean.
		RWBean webBean = (RWBean) context.getWebBean();
		try {
			AndroidUtils.setFlagsForAndroidVisualizations(webBean);
		} catch (WebBeanException e) {
			// A bean failure is wrapped so it surfaces as a TaskInternalException from the task.
			throw new TaskInternalException(e);
		}
	}
}
