/*
 * Adds the ESRI map configuration to the extra-configuration block served by the parent task.
 * processRequest loads the configuration, name conversions and messages and builds an
 * ESRIConfigHelper before handing off to the superclass. The addParameters override then calls
 * parseXMLToJson. That method puts the helper's configuration block into the given block, or an
 * error message if building it fails.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.PageManager;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.Messages;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.config.esri.ESRIConfigurationInfo;
import com.ralrerix.web.config.nameconversion.MapNameConversions;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskRequestContext;

/**
 * Exposes additional configuration information for ESRI mapping functionality
 * 
 * @exclude
 */
public class GetESRIExtraConfigurationTask extends GetMapExtraConfigurationTask {
    
    // cached copy of the ESRI configuration and any other info
    private Block       configJsonBlock;
    private ESRIConfigHelper configHelper;

    private ESRIConfigurationInfo esriConfig;
    protected MapNameConversions nameConversion;
    private Messages msgs = null;

    private static final String CLASSNAME = "GetESRIExtraConfigurationTask";
    private static final String DESC = "Get extra ESRI map configurations";
    
    public GetESRIExtraConfigurationTask() {
        super(DESC);
    }
    /**
     * Construct the block with all the additional information
     */
    @Override
    public void addParameters(AppContext context, Block block) {
        // This depends on configHelper and esriConfig, which processRequest sets before the
        // superclass runs.
        parseXMLToJson(context, block);
    }

    @Override
    public void processRequest(TaskRequestContext context, MarkupOutput output) throws TaskException {
        AppContext appContext = ((AppTaskRequestContext)context).getAppContext();
        PageManager pageManager = appContext.getPageManager();
        // retrieve the configuration
        esriConfig = pageManager.getESRIConfiguration();
        // A missing configuration ends the request before the helper is built: the failure text is
        // written to the output and an exception is thrown.
        if (esriConfig == null) {
            final String FAILMSG = "Invalid ESRI Configuration"; 
            output.append(FAILMSG);
            throw new TaskException(FAILMSG);
        }
        nameConversion =  pageManager.getMapNameConversion();
        msgs = appContext.getMessages();
        configHelper = new ESRIConfigHelper(esriConfig, nameConversion, msgs);
        super.processRequest(context, output);
    }

    /** 
     * Adds the ESRI configuration in Json format to the block, or the error message if it fails
     */
    protected void parseXMLToJson(AppContext context, Block block) {
        final String METHODNAME = "parseXMLToJson";
        try {
            // generate a JSON configuration block
            configJsonBlock = (Block) configHelper.getJSonConfiguration(esriConfig).getProperty("ec").getValue();
            block.setOrCreateProperty("config", "Block", configJsonBlock);
            
        } catch (TaskException e) {
            Log.logger.logp(Level.WARNING, CLASSNAME, METHODNAME, "EXCEPTION", e);
            block.setOrCreateProperty("err", "String", e.getMessage());
        }
    }

}
