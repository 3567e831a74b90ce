/*
 * Runs a document execution without waiting for results, then hands output to a binary results
 * task. minimalData sets the result set's maximum wait to zero; serializeResult passes the result
 * set's message ID as msgID and lets a new DocumentBinaryResultsTask, initialised with the same
 * container services, write into the same output.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebResultSetInstance;
import com.ralrerix.web.tasks.DocumentBinaryResultsTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;

public class RWBinaryExecutionTask extends RWExecutionTask {

	@Override
	protected boolean minimalData(BeanTaskRequestContext context)
			throws TaskException {
		try {
			final RWBean webBean = (RWBean)context.getWebBean();
			final WebResultSetInstance resultsInstance = webBean.getResultSetInstance();
	
			// The zero wait is set before returning, whatever state the results are in.
			resultsInstance.setMaxWait(0);
			
			// always return true
			return true;
		} catch (WebBeanException e) {
			throw new TaskInternalException(e);
		}
	}

	@Override
	protected void serializeResult(BeanTaskRequestContext context,
			TaskOutput output) throws TaskException {
		try {
			final RWBean webBean = (RWBean)context.getWebBean();					
			final WebResultSetInstance resultsInstance = webBean.getResultSetInstance();
			// msgID is added to this request's keys before the delegate processes the same context
			// and output.
			context.getRequestKeys().add("msgID", resultsInstance.getMessageID());
			DocumentBinaryResultsTask binaryTask = new DocumentBinaryResultsTask();
			binaryTask.init(context.getContainerServices());
			binaryTask.processRequest(context, output);
		} catch (WebBeanException e) {
			throw new TaskInternalException(e);
		}
	}

}
