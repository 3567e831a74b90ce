package com.ralrerix.web.app.utils.upgrade;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.platform.ControllerInfo;
import com.ralrerix.web.platform.ControllerInfoList;

/**
 * Module to upgrade a specific XML configuration file.
 * This module comes with a default strategy to do so.
 * It will be useful if the normal behaviour does not apply in some cases, the
 * methods are proteced on purpose so developers can reuse code.
 *
 */
public abstract class  AbstractXMLConfigModule extends AbstractModule
{
    private static final String CLASS_NAME = "com.ralrerix.web.app.utils.upgrade.AbstractXMLConfigModule";
    private UpgradeInfo _info;
    
    public AbstractXMLConfigModule(UpgradeManager manager)
    {
        super(manager);
    }
    
    public void run(UpgradeInfo info) throws UpgradeException
    {
        // Stored so the protected helpers can reach the current upgrade through getUpgradeInfo();
        // they rely on run() having set it first.
        _info = info;
        Log.logInfo(CLASS_NAME, "run", "Start module "+ getName()+".");
        
        String globalValue = info.getTargetParameters().resolveConfigFilePath(initParameterName(), null);
        // The global file is processed first, then each controller that declares the parameter
        // itself.
        if (globalValue != null) // null means this parameter does not exist in the web.xml
        {
            processConfigFile(null);
        }
        ControllerInfoList controllers = info.getTargetParameters().getControllers();
        for (int i=0; i< controllers.size(); i++)
        {
            ControllerInfo controllerInfo = (ControllerInfo)controllers.get(i);
            String controllerName = controllerInfo.getName();
            String controllerValue = controllerInfo.getParameters().getParameterValue(initParameterName());
           
            // A controller is processed only if it sets the parameter and the path resolves for
            // that controller.
            if (controllerValue != null)
            {
                String value = info.getTargetParameters().resolveConfigFilePath(initParameterName(), controllerName);
                if (value != null)
                {
                    processConfigFile(controllerName);
                }
            }
        }
        Log.logInfo(CLASS_NAME, "run", "Completed module "+getName()+".");
        
    }
    
    /**
     * Called for each important affected file to be upgraded.
     * 
     * @param controllerName 'null' for global values ot the name of the controller
     * @throws UpgradeException
     */
    protected void processConfigFile(String controllerName) 
        throws UpgradeException
    {
        try
        {
            if (controllerName == null)
            {
                Log.logInfo(CLASS_NAME, "processConfigFile", "Start processing global configuratin file for parameter "+initParameterName());
            }
            else
            {
                Log.logInfo(CLASS_NAME, "processConfigFile", "Start processing configuration file for parameter "+ initParameterName()+" and controller "+controllerName);
            }
            
            AbstractConfigurationElement baseElement = getBaseElement(controllerName);
            AbstractConfigurationElement customizedElement = getCustomElement(controllerName);
            
            // A null result means base and customized are equal, so nothing is saved for this
            // file.
            AbstractConfigurationElement deltas = calculateDeltas(baseElement, customizedElement);
            if (deltas == null)
            {
                return;
            }
            AbstractConfigurationElement newElement = processDeltas(deltas);
            saveDeltas(newElement);
            
        }
        catch (ConfigException ex)
        {
            Log.logError(CLASS_NAME, "processConfigFile", "Unexpected error while processing configuration file! Upgrade will finish.", ex);
            // Any ConfigException ends this module with an UpgradeException; the finally block
            // still logs completion.
            throw new UpgradeException(ex);
        }
        finally
        {
            Log.logInfo(CLASS_NAME, "processConfigFile", "Completed processing configuration file.");
        }
    }

    /**
     * @return The UpgradeInfo instance which is used for this module
     */
    protected UpgradeInfo getUpgradeInfo()
    {
        return _info;
    }
    
    /*
     * Helper method to calculate deltas for elements that also use 
     * AbstractConfigElement internally
     */
    protected AbstractConfigurationElement calculateDeltas(AbstractConfigurationElement baseElement, AbstractConfigurationElement customizedElement)
     throws UpgradeException
     {
         Log.logInfo(CLASS_NAME, "calculateDeltas", "Start calculating deltas");
         try
         {
             AbstractConfigurationElement deltas = null;
             // equals() must compare configuration content, otherwise every file would produce
             // deltas.
             if (baseElement.equals(customizedElement))
             {
                 Log.logInfo(CLASS_NAME, "calculateDeltas", "Base and custom element are equal. No deltas are generated.");
                 return null;
             }
             else
             {
                 deltas = baseElement.deltas(customizedElement);
             }
             return deltas;
         }
         finally
         {
             Log.logInfo(CLASS_NAME, "calculateDeltas", "Completed calculating deltas.");
         }
    }

    /*
     * This method can be used to modify the deltas 
     * to your will, by default it returns the parameter
     */
    protected AbstractConfigurationElement processDeltas(AbstractConfigurationElement deltas)
    {
        Log.logInfo(CLASS_NAME, "processDeltas", "Using original deltas.");
        return deltas;
    }

    /*
     * Method to properly save the delta values to the webapplication.
     * @param deltas
     * @return ConfigurationElement, the location of the delta values is set to the new Element.
     */
    protected AbstractConfigurationElement saveDeltas(AbstractConfigurationElement deltas)
    throws UpgradeException
    {
        try
        {
            Log.logInfo(CLASS_NAME, "saveDeltas", "Start saving deltas.");

            String targetPlugInPath = getUpgradeInfo().getTargetPlugIn().getPath();
            // Deltas are written relative to the target plug-in folder, both roots set to that
            // path.
            deltas.setFileLoader(new FileLoader(targetPlugInPath, targetPlugInPath));
            deltas.save();
            
            Log.logInfo(CLASS_NAME, "saveDeltas", "Completed saving deltas.");
            return deltas;
        }
        catch (ConfigException e)
        {
            Log.logError(CLASS_NAME, "saveDeltas", "Error while saving deltas!", e);
            throw new UpgradeException(e);
        }
    }

    /*
     * Returns an instance of ConfigurationElement whos values are those from the baseInstance
     */
    protected AbstractConfigurationElement getBaseElement(String controllerName)
    throws ConfigException
    {
        AbstractConfigurationElement baseElement = newClassInstance();

        String value = getUpgradeInfo().getBaseParameters().resolveConfigFilePath(initParameterName(), controllerName);
        
        // When the base web.xml lacks the parameter, an empty unloaded element is returned, so all
        // customized values become deltas.
        if (value != null)
        {
            Log.logInfo(CLASS_NAME, "getBaseElement", "Using "+value + " as the base configuration file for parameter "+ initParameterName()+" and controller "+controllerName);
            baseElement.setFileLoader(getUpgradeInfo().getBaseFileLoader());
            baseElement.load(value);
        }
        else
        {
            Log.logWarning(CLASS_NAME, "getBaseElement", "Path for base element was not found. The parameter "+initParameterName() + " for controller "+controllerName+" did not exist in the base web.xml");
        }
        return baseElement;
    }


    /*
     * Returns an instance of ConfigurationElement whos values are those from the customInstance.
     */
    protected AbstractConfigurationElement getCustomElement(String controllerName)
    throws ConfigException
    {
        AbstractConfigurationElement customizedElement = newClassInstance();

        String customizedValue = getUpgradeInfo().getCustomizationParameters().resolveConfigFilePath(initParameterName(), controllerName);
        if (customizedValue != null)
        {
            Log.logInfo(CLASS_NAME, "getCustomElement", "Using "+customizedValue + " as the customzied configuration file for parameter "+ initParameterName()+" and controller "+controllerName);
            customizedElement.setFileLoader(getUpgradeInfo().getCustomizationFileLoader());
            customizedElement.load(customizedValue);
            
            String baseValue = getUpgradeInfo().getBaseParameters().resolveConfigFilePath(initParameterName(), controllerName);
            // A customized path different from the base one is marked for moving into ~upgraded,
            // since its content is now merged into the deltas.
            if ((baseValue != null)  && 
                    !baseValue.equals(customizedValue))
            {
                // Value is different but the config file has been upgraded
                // by merging it with the corresponding out-of-the box configuration file
                // so it will be moved to '/WEB-INF/xml/~upgraded'
                Log.logInfo(CLASS_NAME, "getCustomElement", "Path "+ customizedValue+" has been upgraded by merging it with the corresponding out-of-the box configuration file so it will be moved to '/WEB-INF/xml/~upgraded'.");
                // The manager may be null, in which case no file is marked.
                if (getUpgradeManager()!= null)
                {
                    getUpgradeManager().markFile(getUpgradeInfo(), customizedValue, "/WEB-INF/xml/~upgraded/");
                }
            }
        }
        else
        {
            Log.logWarning(CLASS_NAME, "getCustomElement", "Path for custom element was not found. The parameter "+initParameterName() + " for controller "+controllerName+" did not exist in the customized web.xml");
        }
        return customizedElement;
    }

    private AbstractConfigurationElement newClassInstance()
    {
        AbstractConfigurationElement newInstance=null;
        try
        {
            // elementClass() must name a public class with a public no-argument constructor;
            // otherwise this throws IllegalArgumentException.
            newInstance = (AbstractConfigurationElement)elementClass().newInstance();
        }
        catch (IllegalAccessException ex)
        {
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "newClassInstance", "EXCEPTION", ex);
            throw new IllegalArgumentException("Invalid class "+ elementClass()+". It needs to be a public  AbstractConfigurationElement");
        }
        catch (InstantiationException ex)
        {
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "newClassInstance", "EXCEPTION", ex);
            throw new IllegalArgumentException("Invalid class "+ elementClass()+". It needs to be a public  AbstractConfigurationElement");
        }
        return newInstance;
    }
    
    /**
     * Calculates a new path moving it to the proper place, and marks the 
     * file to be moved based on filesList.
     * 
     * @param path oldValue
     * @param newDirectory -> new path
     * @return the new path
     */
    protected String calculateNewPath(String path, String newDirectory)
    {
        Log.logInfo(CLASS_NAME, "calculateNewPath", "Calculating new path.", new Object[] {path, newDirectory});
        // Null or empty paths, and paths already present in the base install, are returned
        // unchanged and nothing is marked.
        if (StringUtils.isEmpty(path))
        {
            return path;
        }
        FileLoader baseFileLoader = getUpgradeInfo().getBaseFileLoader();
        if (baseFileLoader.exists(path))
        {
            // file exists, no need to rename the entry
            Log.logInfo(CLASS_NAME, "calculateNewPath", "Path "+ path + " already existed in base Ralrerix Web. New path is not necessary.");
            return path;
        }
        
        // Now let's find the filename
        int lastSlashes = path.lastIndexOf('/');
        // A path with no '/' is returned unchanged and is not marked.
        if (lastSlashes == -1)
        {
            // weird, shouldn't happen
            return path;
        }
        
        if (getUpgradeManager() != null)
        {
            getUpgradeManager().markFile(getUpgradeInfo(), path, newDirectory);
        }
        
        String plugInName = getUpgradeInfo().getPlugInName();
        String customizationPrefix = FileLoader.getCustomizationPrefix(plugInName);
        // Only the file name after the last '/' is kept: "/a/x.css" with directory "/style/"
        // becomes prefix + "/style/x.css".
        String newPath = customizationPrefix + newDirectory + path.substring(lastSlashes+1);
        Log.logInfo(CLASS_NAME, "calculateNewPath", "File " + path + " will now be located at: "+newPath);
        return newPath;
        }
        
    /**
     * Returns the initParameterName for this module
     */
    protected abstract String initParameterName();
    
    /**
     * @return base Class of the AbstractConfigurationElement
     */
    protected abstract Class elementClass();
}
