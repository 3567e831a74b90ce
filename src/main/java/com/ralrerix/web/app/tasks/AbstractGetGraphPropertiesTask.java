/*
 * Base for tasks that output a chart's properties. The subclass finds the WebGraph through the
 * session's object factory and the request keys. processRequest then gets a GraphProperties root
 * block in the primary output and fills it through ViewBeanTransformHelper with the request's
 * AppContext. The cast relies on the request context being the AppTaskRequestContext made by
 * AbstractAppTask.newRequestContext.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.app.transforms.ViewBeanTransformHelper;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.objects.WebGraph;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;

public abstract class AbstractGetGraphPropertiesTask extends AbstractAppTask {

	public AbstractGetGraphPropertiesTask(String k)
	{
		super(k);
		addMessageIDParam(true, null);
		addSessionStateParam(false, null);
	}
	
	protected abstract WebGraph getGraphObject(WebObjectsFactory webObjectsFactory, RequestKeys rk) throws WebObjectsException, TaskException;


	@Override
	public void processRequest(TaskRequestContext c, TaskOutput o)
			throws TaskException {
		AppTaskRequestContext ac = (AppTaskRequestContext) c;
		RequestKeys rk = c.getRequestKeys();
		WebIServerSession is = c.getWebIServerSession("sessionState", null);
		WebObjectsFactory factory = is.getFactory();
		try {
			WebGraph webGraph = getGraphObject(factory, rk);
			
			// The root block is requested before the null check, so a null graph still yields an
			// unfilled GraphProperties block.
			Block graphProperties = c.getRootBlock("GraphProperties", o.getPrimaryContent(true));
			if(webGraph!=null) {
				ViewBeanTransformHelper.generateGraphProperties(webGraph, ac.getAppContext(), graphProperties);
			}
		} catch (WebObjectsException e) {
			throw new TaskException(e);
		} catch (Exception e) {
			// This catch also takes any TaskException from getGraphObject, wrapping it in a new
			// TaskException.
			throw new TaskException(e);
		}
	}
	

	
}
