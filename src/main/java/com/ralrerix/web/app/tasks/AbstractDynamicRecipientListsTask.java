/*
 * Base for tasks that work on dynamic recipient lists. processRequest checks the required
 * parameters and gets the server session named by the session-state parameter. It then hands the
 * request keys and that session to the subclass's doProcessRequest. A returned block becomes the
 * root of the primary output, and a WebObjectsException is rethrown as a TaskInternalException.
 * The BLK_ constants give block names and property keys that subclasses use when building that
 * output.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.objects.WebContactsSource;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;

public abstract class AbstractDynamicRecipientListsTask extends AbstractAppTask {
	static final String BLK_DRL = "DynamicRecipientList";
	static final String BLK_DRL_DID = "did";
	static final String BLK_DRL_NAME = "n";
	static final String BLK_DRL_MAPPING_PROJECT_ID = "pid";
	static final String BLK_DRL_MAPPING_PROJECT_NAME = "pn";
	static final String BLK_DRL_MAPPING_CONTENT_ID = "cntid";
	static final String BLK_DRL_MAPPING_CONTENT_NAME = "cntn";
	static final String BLK_DRL_MAPPING_FIELDS = "dmf";
	static final String BLK_DRLMAPPING = "DynamicRecipientListMapping";
	static final String BLK_DRLMAPPING_PHYSICAL_ADDRESS = "phyaddr";
	static final String BLK_DRLMAPPING_DEVICE = "dev";
	static final String BLK_DRLMAPPING_UID = "uid";
	static final String BLK_DRLMAPPING_PERSONALIZATION = "pa";
	static final String BLK_DRLMAPPING_RECIPIENT_NAME = "rn";
	static final String BLK_DRLMAPPING_NOTIFICATION_ADDRESS = "na";
	static final String BLK_DRLMAPPING_NOTIFICATION_DEVICE = "nd";

	public AbstractDynamicRecipientListsTask(String k) {
		super(k);
		// Registers the session-state parameter as not required and with no default;
		// processRequest looks the session up by this parameter's name.
		addSessionStateParam(false, null);
	}
	
	@Override
	public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException 
	{
		RequestKeys rk = context.getRequestKeys();
		checkForRequiredParameters(rk);

		WebIServerSession is;
		
		is = context.getWebIServerSession(this.sessionStateParam.getName(), null);

		try
		{
			Block b = doProcessRequest(rk, is);
			// A null block leaves the primary output untouched.
			if(b !=null)
			{
				context.setRootBlock(b, output.getPrimaryContent(true));
			}			
		}
		catch(WebObjectsException woe)
		{
			throw new TaskInternalException(woe);
		}
	}
	
	/**
	 * Reaches the contacts source through the session's factory, object source and user services
	 * source; subclasses use it for contact operations.
	 */
	protected WebContactsSource getContactsSource(WebIServerSession is)
	{
		return is.getFactory().getObjectSource().getUserServicesSource().getContactsSource();		
	}
	
	/**
	 * Subclasses return the block to publish, or null for no output; a WebObjectsException they
	 * throw is wrapped by processRequest.
	 */
	protected abstract Block doProcessRequest(RequestKeys rk, WebIServerSession is) throws WebObjectsException, TaskException;	
}
