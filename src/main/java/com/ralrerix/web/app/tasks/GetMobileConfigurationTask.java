/*
 * Returns one mobile configuration, chosen by a required configuration ID, as the request's root
 * block. The constructor registers four parameters. processRequest reads them and asks the
 * singleton MobileConfigurationManager for the configuration at the requested block version and
 * output type. It passes the result through the request context's block transform before setting
 * it as the root. Manager errors become internal task errors carrying the browser locale, while an
 * invalid or failing transform script is reported as a malformed request.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.app.mobile.config.MobileConfigurationException;
import com.ralrerix.web.app.mobile.config.MobileConfigurationManager;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.xforms.BlockTransformExecutionFailure;
import com.ralrerix.web.blocks.xforms.BlockTransformScriptInvalid;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

/**
 * This task returns the contents of a particular mobile configuration.
 * 
 * @see MobileConfigurationManager
 */
public class GetMobileConfigurationTask extends AbstractMobileConfigurationTask {
    private static final String PARAM_NAME_CONFIGURATION_ID = "configurationID";
    private static final String PARAM_NAME_BLOCK_VERSION = "blockVersion";
    private static final String PARAM_NAME_BLOCK_TRANSFORM = "blockTransform";
    private static final String PARAM_NAME_OUTPUT_TYPE = "outputType";
    
    private final TaskParameterMetadata _configurationIDParam;
    private TaskParameterMetadata _blockTransformParam;
    private final TaskParameterMetadata _blockVersionParam;
    private TaskParameterMetadata _outputType;
    
    public GetMobileConfigurationTask() {
        super("Returns the contents of a mobile configuration.");
        
        // parameters
        _configurationIDParam = addParameterMetadata(
                PARAM_NAME_CONFIGURATION_ID,
                "The ID of the configuration to retrieve.",
                true,
                null);
        // This parameter is optional. Its raw string value is passed straight to
        // trc.transformBlock together with the fetched configuration.
        _blockTransformParam = addParameterMetadata(
                PARAM_NAME_BLOCK_TRANSFORM,
                "This is a specification of a transform which is applied to the underlying Block tree. If omitted, then no transformation is applied.",
                false,
                null);
        // The registered default of 1 is the version used when the request carries no
        // blockVersion.
        _blockVersionParam = addParameterMetadata(
                PARAM_NAME_BLOCK_VERSION,
                "This indicates which version of the output to retrieve.",
                false,
                new Integer(1));
		// outputType is optional with a registered default of 2. Its int value is passed unchanged
		// to getConfiguration as the third argument.
		_outputType = addParameterMetadata(
				PARAM_NAME_OUTPUT_TYPE,
				"This indicates whether to return mobile client output or all output.",
				false,
				Integer.valueOf(2));
    }
    
    @Override
    public void processRequest(TaskRequestContext trc, MarkupOutput markupOutput) throws TaskException {
        final RequestKeys requestKeys = trc.getRequestKeys();
        checkForRequiredParameters(requestKeys);
        
        final String configurationID = _configurationIDParam.getValue(requestKeys);
		// This is read outside the try, so a failure while reading it is not converted by the
		// catch clauses below.
		final int type = _outputType.getIntValue(requestKeys);
        try {
            // The order matters: the configuration is fetched first and then transformed, and only
            // the transformed block is set as the root.
            trc.setRootBlock(trc.transformBlock(MobileConfigurationManager.getInstance().getConfiguration(
               
            		configurationID,
                _blockVersionParam.getIntValue(requestKeys),type),
                _blockTransformParam.getValue(requestKeys)),
				markupOutput);
        
        } catch (MobileConfigurationException e) {
            e.setDefaultLocale(getBrowserLocale(((AppTaskRequestContext)trc).getAppContext()));
            throw new TaskInternalException(e);
        } catch (BlockTransformScriptInvalid e) {
            throw new TaskRequestMalformedException(e.getMessage());
        } catch (BlockTransformExecutionFailure e) {
            throw new TaskRequestMalformedException(e.getMessage());
        }
    }
}
