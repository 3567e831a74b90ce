package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskRequestContext;

/**
 * AbstractGetMapConfigurationTask is the abstract class that defines the
 * behavior of all maps configuration tasks.
 */
public abstract class AbstractGetMapConfigurationTask extends AbstractAppTask {
	/**
	 * Left for subclasses to fill; this class never reads or writes these fields.
	 */
	protected String configXMLString;
	protected String configJsonString;

	/**
	 * Constructs a new AbstractGetMapConfigurationTask
	 * 
	 * @param k
	 *            The identifier of this task
	 */
	public AbstractGetMapConfigurationTask(String k) {
		super(k);
	}

	/**
	 * Common processRequest that routes calls to the generateXMLConfiguration or
	 * generateJSonConfiguration methods depending on the taskContentType param
	 * 
	 * @param c
	 *            The TaskRequestContext
	 * @param o
	 *            The MarkupOutput where the task should write
	 * 
	 * @throws TaskException
	 *             Exception during processing of the MapsConfiguration task
	 */
	public void processRequest(TaskRequestContext c, MarkupOutput o) throws TaskException {
		// requires a session, even though it is not used here
		c.getWebIServerSession("sessionState", null);
		// Session lookup comes first so a request without a usable session fails before any
		// configuration is produced.
		RequestKeys keys = c.getRequestKeys();
		String taskContentType = keys.getValue("taskContentType");

		// Any content type other than "json" or "xml", including null, writes nothing.
		if ("json".equals(taskContentType)) {
			generateJSonConfiguration(c, o);
		} else if ("xml".equals(taskContentType)) {
			generateXMLConfiguration(c, o);
		}
	}

	/**
	 * Generates the JSon configuration. Does nothing by default; subclasses
	 * override it.
	 * 
	 * @param c
	 *            The TaskRequestContext
	 * @param o
	 *            The MarkupOutput where the task should write
	 * @throws TaskException
	 *             Exception during configuration
	 */
	protected void generateJSonConfiguration(TaskRequestContext c, MarkupOutput o) throws TaskException  {

	}

	/**
	 * Generates the XML configuration. Does nothing by default; subclasses
	 * override it.
	 * 
	 * @param c
	 *            The TaskRequestContext
	 * @param o
	 *            The MarkupOutput where the task should write
	 * @throws TaskException
	 *             Exception during configuration
	 */
	protected void generateXMLConfiguration(TaskRequestContext c, MarkupOutput o) throws TaskException  {

	}
}
