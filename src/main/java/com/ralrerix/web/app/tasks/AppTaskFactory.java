package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.ObjectRegistry;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.DefaultMessageRouter;
import com.ralrerix.web.app.MSTRWebController;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.beans.WebAppFactory;
import com.ralrerix.web.beans.BeanFactory;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockRegistry;
import com.ralrerix.web.controller.ControllerHelper;
import com.ralrerix.web.platform.ContainerServices;
import com.ralrerix.web.tasks.TaskFactory;
import com.ralrerix.web.transform.StyleCatalog;

/**
 * The task factory is the application-level extension point to the task
 * framework. It offers access to the web controller and the style catalog.
 */
public abstract class AppTaskFactory implements TaskFactory
{
    /**
     * Used as the class name in log records.
     */
    private static final String CLASS_NAME = "com.ralrerix.web.app.tasks.AppTaskFactory";
    // Block Library initialization parameter key
    private static final String INIT_PARAM_BLOCK_LIBRARY = "blockLibrary";

    private static final String INIT_BEANFACTORY_CONFIG = "/WEB-INF/xml/config/beanFactoryConfig.xml";

    /**
     * Static fields, so the last init call sets them for all factory instances and request
     * contexts.
     */
    private static MSTRWebController mstrWebController;
    
    private static StyleCatalog styleCatalog;
            
    /**
     * Looks up the registered web controller. If none is registered, the
     * style catalog, bean factory and block factory are initialized here.
     */
    @Override
    public void init(ContainerServices cs)
    {
        // When a controller is registered, styleCatalog is not set here. AppTaskRequestContext
        // then falls back to the controller.
        mstrWebController = (MSTRWebController) ObjectRegistry.getInstance().lookup("com.ralrerix.web.controller.AppController.WebUniversal");
        if (mstrWebController == null)
        {
            AppContext apCtx = WebAppFactory.getInstance().newAppContext();
            
            //Set a reference to the container services 
            apCtx.setContainerServices(cs);
            
            //Get the style catalog from the file specified in the init parameter
            styleCatalog = ControllerHelper.initializeStyleCatalog(apCtx, "styleCatalogFile", "styleCatalog.xml");
           
            //The configuration file is the driver file that initializes the Bean
            //Factory with all of the objects created in the xml file.
            BeanFactory.getInstance().setConfigurationPath(INIT_BEANFACTORY_CONFIG);
            
            // Runs only when no controller is registered.
            initializeBlockFactory(cs);
            
        }
    }

    public static MSTRWebController getMSTRWebController()
    {
        return mstrWebController;
    }

    public static StyleCatalog getStyleCatalog()
    {
        return styleCatalog;
    }
    
    /**
     * This does the initialization of the Block Factory using the blockLibrary init param.
     * <br>
     * @param cs
     */
    protected void initializeBlockFactory(ContainerServices cs)
    {
        final String m = "initializeBlockFactory";
        BlockRegistry br = null;
        String serverConfigLocation = cs.getInitParameter("serverConfigFilesDefaultLocation");
        String blockLibraryFileName = cs.getInitParameter(INIT_PARAM_BLOCK_LIBRARY);
        // The two values are joined with no separator, so serverConfigFilesDefaultLocation must
        // end with one. For example, "/cfg/" + "blocks.xml" gives "/cfg/blocks.xml".
        String blockLibraryDir = serverConfigLocation + blockLibraryFileName;
        
        try
        {
            br = BlockRegistry.loadConfigurationFile(blockLibraryDir, new DefaultMessageRouter());
            // If there is a problem loading one of the blocks (not block library) then
            // throw the registry's exception
            if (br.hasException()) {
                // Sends block-level load errors to the same catch, so a faulty registry is never
                // set on BlockFactory.
                throw br.getException();
            }
            // Set the Block Library to the BlockFactory
            BlockFactory.getInstance().setBlockRegistry(br);
        }
        catch (Exception e)
        {
            // Failure is only logged. Startup continues without a new block registry.
            Log.logger.logp(Level.SEVERE, CLASS_NAME, m, "Failed to load Block Library.", e);
        }
    }
}
