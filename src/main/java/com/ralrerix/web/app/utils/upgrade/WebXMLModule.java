package com.ralrerix.web.app.utils.upgrade;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.web.platform.ApplicationParameters;
import com.ralrerix.web.platform.ControllerInfo;
import com.ralrerix.web.platform.ControllerInfoList;
import com.ralrerix.web.platform.ParameterInfo;
import com.ralrerix.web.platform.ParameterInfoList;

/**
 * Module in charge of migrating changes from the old <i>web.xml</i>
 * to the new <i>ralrerix.xml</i>.
 */
public class WebXMLModule extends AbstractModule {
    /** The CLASS_NAME value                                        */
    private static final String CLASS_NAME =
        "com.ralrerix.utils.upgrade.WebXmlModule";

    /**
     * New instance of a WebXMLModule.
     *
     *
     * @param upgradeManager Upgrade manager that called this method.
     */
    public WebXMLModule(UpgradeManager upgradeManager) {
        super(upgradeManager);
    }

    /**
     * Entry point to start processing.
     *
     * @param  info User info that contains the plup-in installation information.
     *
     * @throws UpgradeException If error occurs during the upgrade.
     */
    public void run(UpgradeInfo info) throws UpgradeException {
    	Log.logInfo(CLASS_NAME, "run", "Start module " + getName() +".", new Object[] {info});
    	
        ApplicationParameters baseParams = info.getBaseParameters();
        ApplicationParameters customParams = info.getCustomizationParameters();

        // If they are both the same, no extra deltas were made so no need to touch the xml
        if (baseParams.equals(customParams)) {
            return;
        }

        ApplicationParameters deltas = (ApplicationParameters) baseParams.deltas(customParams);
        // Path parameters are dropped first so the folder rewrite below never touches them.
        deltas = processDeltas(deltas);
        deltas = updateCustomParameters(deltas, info);

        saveDeltas(info, deltas);
        
        Log.logInfo(CLASS_NAME, "run", "Completed module " + getName() +".");
    }

    /**
     * Pre-process all deltas. File paths should be removed since
     * in the new folder structure they will be calculated in runtime.
     *
     * @param  parameters All the deltas.
     *
     * @return The processed deltas.
     */
    private ApplicationParameters processDeltas(ApplicationParameters parameters) {
        // These file-path parameters are removed from global and controller deltas because the new
        // layout computes them at runtime.
        String[] params =
            new String[] {
                "configFile",
                "styleCatalogFile",
                "localesFile",
                "mdBeanEventsFile",
                "appBeanEventsFile" };

        for (int i = 0; i < params.length; i++) {
            if ((parameters.getGlobalParameters() != null)
                && (parameters.getGlobalParameters().containsKey(params[i]))) {
                parameters.getGlobalParameters().delete(params[i]);
            }

            if (parameters.getControllers() != null) {
                for (int j = 0; j < parameters.getControllers().size(); j++) {
                    ControllerInfo info =
                        (ControllerInfo) parameters.getControllers().get(j);
                    if ((info.getParameters() != null)
                        && (info.getParameters().containsKey(params[i]))) {
                        info.getParameters().delete(params[i]);
                    }
                }
            }
        }

        return parameters;
    }

    /**
     * Applies the deltas to a new <i>ralrerix.xml</i>.
     *
     * @param  info User info that contains the target path.
     *
     * @param  params Parameter deltas.
     *
     * @return The 'ralrerix.xml' containing all the deltas.
     *
     * @throws UpgradeException If it cannot write the file in the target folder.
     */
    private ApplicationParameters saveDeltas(
        UpgradeInfo info,
        ApplicationParameters params)
        throws UpgradeException {
        // Set file loader
        try {
            // The file is written under the target plug-in's own folder, not the target
            // application root.
            params.setFileLoader(
                new FileLoader(info.getTargetPlugIn().getPath()));

            // Elements marked deleted must be removed before saving, or they would be written back
            // into the saved file.
            params.cleanUpDeletedElements(); // This has to do with the Config saving system, deleted child elements are marked as deleted, 
            
            // but the actual element is not flagged as deleted
            // when the dom is created from the object, those extra elements are added
            params.saveChangesAs("/WEB-INF/ralrerix.xml");
        } catch (ConfigException e) {
        	Log.logError(CLASS_NAME, "saveDeltas", "Error while saving " +
        			"ralrerix.xml. Upgrade will be aborted.");
            throw new UpgradeException(e);
        }          
        
        return params;
    }


    /**
     * Returns a description of the module.
     *
     * @return A short desription of the module.
     */
    public String getDescription() {
        return "This module upgrades modifications to the web.xml to the new ralrerix.xml";
    }

    /**
     * Returns the name of the module.
     *
     * @return The name of the module.
     */
    public String getName() {
        return "Web XML";
    }

    /**
     * Updates parameters in new <i>ralrerix.xml</i> to fully identify 
     * parameters added from the old plug-in. The old plug-in location 
     * would be identified by an <i>_custom</i> folder, while in the new
     * deployment files from the customization will be located in the new
     * <i>plug-in</i> folder. The method recalculates the paths pointing
     * to the old customization folder to point to the new plug-in folder.
     * For example it will replace <i>_custom/res/en_us.xml</i>
     *  with <i>plugins/myplugin/res/en_us.xml</i>.
     *
     *
     * @param  parameters Set of parameters to change their values.
     * @param  info Information provided by the user to identify the 
     * name of the new plug-in.
     *
     * @return New set of parameters pointing the customization  
     * resources to the new <i>plug-in</i> folder.
     */
    private ApplicationParameters updateCustomParameters(
        ApplicationParameters parameters, UpgradeInfo info) {
        String customFolder = UpgradeManager.getCustomFolder();
        String targetFolder = "plugins/" + info.getPlugInName();

        ParameterInfoList params = parameters.getGlobalParameters();

        if (params != null) {
            for (int j = 0; j < params.size(); j++) {
                ParameterInfo info2 = (ParameterInfo) params.get(j);
                String parValue = info2.getValue();

                if ((parValue != null)
                    && (parValue.contains(customFolder))) {
                    // Plain text replacement, so "$" or "\" in the plug-in name is kept as is;
                    // "_custom/res/en_us.xml" becomes "plugins/myplugin/res/en_us.xml".
                    info2.setValue(parValue.replace(customFolder, targetFolder));
                }
            }
        }

        ControllerInfoList controllers = parameters.getControllers();

        if (controllers != null) {
            for (int k = 0; k < controllers.size(); k++) {
                ControllerInfo info3 =
                    (ControllerInfo) controllers.get(k);
                ParameterInfoList params2 = info3.getParameters();

                if (params2 != null) {
                    for (int i = 0; i < params2.size(); i++) {
                        ParameterInfo info2 =
                            (ParameterInfo) params2.get(i);
                        String parValue = info2.getValue();

                        if ((parValue != null)
                            && (parValue.contains(customFolder))) {
                            info2.setValue(
                                parValue.replace(customFolder, targetFolder));
                        }
                    }
                }
            }
        }
        return parameters;
    }    
}
