/*
 * Base for tasks that output a grid's formatting. The subclass supplies the WebTemplate from the
 * session's object factory and the request keys. processRequest fills a GridFormatTargets root
 * block in the primary output through ViewBeanTransformHelper, using the AppContext of the
 * AppTaskRequestContext. Every exception, including a TaskException from getTemplate, is rewrapped
 * in a new TaskException.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.app.transforms.ViewBeanTransformHelper;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;

abstract class AbstractGetGridFormatTask extends AbstractAppTask {

	public AbstractGetGridFormatTask(String k) {
		super(k);
		addMessageIDParam(true, null);
		addSessionStateParam(false, null);
	}
	
	/**
	 * Package-private and abstract, so implementing subclasses must live in this package.
	 */
	abstract WebTemplate getTemplate(WebObjectsFactory factory, RequestKeys rk) throws WebObjectsException, TaskException;


	@Override
	public void processRequest(TaskRequestContext context, TaskOutput output)
			throws TaskException {
		AppTaskRequestContext appContext = (AppTaskRequestContext) context;
		RequestKeys rk = context.getRequestKeys();
		WebIServerSession is = context.getWebIServerSession("sessionState", null);
		WebObjectsFactory factory = is.getFactory();
		try {
			WebTemplate template = getTemplate(factory, rk);
			
			// Requested before the null check, so a null template still leaves an empty
			// GridFormatTargets block.
			Block containerTarget = context.getRootBlock("GridFormatTargets", output.getPrimaryContent(true));
			if(template!=null) {
				ViewBeanTransformHelper.generateFormattingInfoBlock(template, appContext.getAppContext(), containerTarget);
			}
		} catch (Exception e) {
			throw new TaskException(e);
		}
	}
	
}
