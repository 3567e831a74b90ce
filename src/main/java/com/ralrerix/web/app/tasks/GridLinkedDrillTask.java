/*
 * Runs a grid drill on a report bean with its report instance set to async, and picks how to
 * serialize the result from the styleName parameter.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.ReportBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;

public class GridLinkedDrillTask extends BeanTask {
	private static final String PARAM_NAME_STYLE_NAME = "styleName";

	private TaskParameterMetadata styleNameParam;

	public GridLinkedDrillTask() {
		addSessionStateParam(false, null);
	}

	/**
	 * Keeps the styleName metadata as the parent registers each parameter; if none is registered
	 * the field stays null and serializeResult always defers to the parent.
	 */
	protected void registerParameterMetadata(TaskParameterMetadata tpm) {
		super.registerParameterMetadata(tpm);
		if (tpm.getName().equals(PARAM_NAME_STYLE_NAME)) {
			styleNameParam = tpm;
		}
	}

	protected void collectData(BeanTaskRequestContext beantaskrequestcontext) throws TaskException {
		ReportBean reportBean = (ReportBean) beantaskrequestcontext.getWebBean();
		try {
			// Async is set on the bean's report instance before the parent collects data.
			reportBean.getReportInstance().setAsync(true);
		} catch (WebBeanException e) {
			throw new TaskInternalException(e);
		}

		super.collectData(beantaskrequestcontext);
	}

	protected void serializeResult(BeanTaskRequestContext ctx, TaskOutput taskOutput) throws TaskException {
		RequestKeys keys = ctx.getRequestKeys();

		// An empty style name returns the message result of the bean's result-set instance instead
		// of the parent's styled output.
		if (styleNameParam != null && StringUtils.isEmpty(styleNameParam.getValue(keys))) {
			try {
				ReportExecutionTask.serializeMessageResult(ctx, taskOutput, ((ReportBean) ctx.getWebBean())
						.getResultSetInstance());
			} catch (WebBeanException e) {
				throw new TaskInternalException(e);
			}
		} else {
			super.serializeResult(ctx, taskOutput);
		}
	}
}
