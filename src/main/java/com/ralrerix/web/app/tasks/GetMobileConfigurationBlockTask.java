/*
 * Returns one mobile configuration block chosen by an integer type and version. processRequest
 * reads both parameters as integers, asks the singleton configuration manager for the block, and
 * sets it as root block. A configuration failure is given the browser locale before being wrapped
 * in a TaskInternalException.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.app.mobile.config.MobileConfigurationException;
import com.ralrerix.web.app.mobile.config.MobileConfigurationManager;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

import java.util.Locale;

public class GetMobileConfigurationBlockTask extends AbstractMobileConfigurationTask
{
	private static final String PARAM_NAME_CONFIG_BLOCK_TYPE = "configBlockType";
	private static final String PARAM_NAME_BLOCK_VERSION = "blockVersion";

	private final TaskParameterMetadata _configBlockParam;
	private final TaskParameterMetadata _blockVersionParam;

	public GetMobileConfigurationBlockTask()
	{
		super("Returns a mobile configuration block.");

		// Required, and read as an integer that tells the manager which block type to return.
		_configBlockParam = addParameterMetadata(PARAM_NAME_CONFIG_BLOCK_TYPE,
			"The type of mobile configuration block to retrieve.", true, null);

		// Optional; a request without blockVersion asks for version 0.
		_blockVersionParam = addParameterMetadata(PARAM_NAME_BLOCK_VERSION,
			"This indicates which version of the output to retrieve.", false, new Integer(0));
	}

	public void processRequest(TaskRequestContext context, MarkupOutput output)
		throws TaskException
	{
		RequestKeys order = context.getRequestKeys();
		checkForRequiredParameters(order);

		try
		{
			Block block = MobileConfigurationManager.getInstance().getConfigurationBlock(
				_configBlockParam.getIntValue(order),
				_blockVersionParam.getIntValue(order));

			context.setRootBlock(block, output);
		}
		catch(MobileConfigurationException e)
		{
			Locale browserLocale = getBrowserLocale(((AppTaskRequestContext)context).getAppContext());
			// The browser locale is set as the exception's default locale before wrapping, so it
			// goes along with the cause.
			e.setDefaultLocale(browserLocale);

			throw new TaskInternalException(e);
		}
	}
}
