package com.ralrerix.web.app.tasks;

import com.ralrerix.web.app.utils.AndroidUtils;
import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;

/**
 * This is a task used by android only for setting document selector elements <br>
 * This class is for Android Reports and Documents:
 * <ul>
 * <li><code>setDocSelectorElements</code></li>
 * </ul>
 */
public class AndroidSetDocSelectorElementsTask extends RWManipulationTask {

	@Override
	protected void prepareBean(BeanTaskRequestContext context) throws TaskException {
		// The Android visualization flags are applied only after the parent has prepared the bean.
		super.prepareBean(context);

		RWBean webBean = (RWBean) context.getWebBean();
		try {
			// Requires the context to hold an RWBean; a bean failure is wrapped in a
			// TaskInternalException.
			AndroidUtils.setFlagsForAndroidVisualizations(webBean);
		} catch (WebBeanException e) {
			throw new TaskInternalException(e);
		}
	}
}
