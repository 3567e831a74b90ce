package com.ralrerix.web.app.tasks;

/**
 * This class defines data service task
 * 
 */
public class RWDataServiceTask extends AbstractDataServiceTask {

	/**
	 * @see com.ralrerix.web.app.tasks.AbstractDataServiceTask#getMainTaskName()
	 */
	@Override
	protected String getMainTaskName() {
		// The data service runs through the RWExecute task.
		return "RWExecute";
	}
}
