package com.ralrerix.web.app.tasks;

import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.platform.PostedFile;
import com.ralrerix.web.tasks.AbstractBaseTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

/**
 * Abstract class for all app tasks. All app tasks should extend from this class.
 */
public abstract class AbstractAppTask extends AbstractBaseTask {

	/**
	 * Set only by newRequestContext, so it is null until the framework has asked this task for a
	 * request context.
	 */
	private AppTaskRequestContext _appTaskContext;
	
	/**
	 * Constructs an AbstractAppTask
	 * @param k The identifier of this task
	 */
	public AbstractAppTask(String k) {
		super(k);
	}
	
	@Override
	public TaskRequestContext newRequestContext() {
		// Keeping the created context lets getDescriptor reach its AppContext later without a cast
		// from the caller.
		_appTaskContext = new AppTaskRequestContext();
		return _appTaskContext;
	}
	
	/**
	 * Gets the AppContext of this task's request context.
	 * @return The AppContext, or null if no request context was created
	 */
	private AppContext getAppContext() {
		if (_appTaskContext != null) {
			return _appTaskContext.getAppContext();
		}
		return null;
	}

	/**
	 * Returns the localized descriptor with the given number.
	 * @param objectID The descriptor number
	 * @return The descriptor string, or an empty string if no messages are available
	 */
	public String getDescriptor(int objectID) {
		String descriptor = "";
		AppContext appContext = this.getAppContext();
		if (appContext != null) {
			if (appContext.getMessages() != null) {
				// Descriptor keys take the form "mstrWeb.<number>", so objectID 1234 looks up
				// "mstrWeb.1234".
				descriptor = appContext.getMessages().getString("mstrWeb." + objectID);
			}
		}
		return descriptor;
	}

	/**
	 * Returns the file posted in the request's form field of that name.
	 * @throws TaskRequestMalformedException if no file was posted in it
	 */
	protected PostedFile retrieveUploadedFile(TaskRequestContext taskContext, String key) throws TaskException {
		PostedFile postedFile = taskContext.getContainerServices().getPostedFile(key);
		if (postedFile == null) {
			throw new TaskRequestMalformedException("There was no file uploaded for this Task invocation.");
		}
		return postedFile;
	}
	
}
