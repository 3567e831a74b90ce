/*
 * Enables JSONP responses for the inherited asynchronous dashboard import-and-save task.
 */
package com.ralrerix.web.app.tasks;

public class DesktopImportSaveDashboardTask extends ImportAsyncSaveRWDTask{

	@Override
	protected boolean supportsJSONP(){
		return true;
	}
	
	
}
