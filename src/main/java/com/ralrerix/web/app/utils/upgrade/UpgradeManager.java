package com.ralrerix.web.app.utils.upgrade;

import com.ralrerix.utils.FileUtil;
import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.CacheRegistry;
import com.ralrerix.utils.cache.PropertiesCache;
import com.ralrerix.utils.log.InMemoryHandler;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.log.LogRecord;
import com.ralrerix.utils.log.Logger;
import com.ralrerix.web.app.WebAppRuntimeException;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

/**
 * This is the lowest level class for the upgrade process. This class
 * is responsable for loading all the modules, it can provide methods
 * to get all the events/reports that were generated during the process.
 *
 */
public class UpgradeManager {
    /** The CLASS_NAME value                                        */
    private static final String CLASS_NAME = UpgradeManager.class.getName();
    
    /** The _logHandler value                                       */
    private static InMemoryHandler _logHandler;

    static {
    	// Static, so every manager in the process shares one in-memory handler; run() flushes it,
    	// so messages only cover the most recent run.
    	_logHandler = new InMemoryHandler();
		getLogger().addHandler(_logHandler);    	
    }
    
    /**
     * Original default file refresh time, restored once the upgrade ends.
     */
    private int _filesRefreshTime = 0;
    
    /**
     * Static and overwritten by any constructor given a non-empty name, so the folder name is
     * shared by all managers and modules and reflects the last such constructor.
     */
    private static String CUSTOM_FOLDER = "_custom";
    
    /** The _modules value                                        */
    private UpgradeModule[] _modules;
    
    /**
     * Temporal character that will replace the actual slashes in the 
     * marked file path.
     */
    public static final char TEMP_PATH_CHAR = '@';

    /**
     * All 'special' file management will use this character to separate paths.
     */
    public static final char RELATIVE_PATH_CHAR = '/';
    
    /**
     * Portion of the file name where the original file path will be expanded.
     * For example, to mark a file like: 
     * <i>/res/main.xsl</i> with target <i>/res/</i> it would automatically be renamed to:
     * <br/>
     * <i>/res/main.xsl.mstr-upgrade@res@</i>
     */
    public static final String UPGRADE_MARK = ".mstr-upgrade";
    
    /**
     * Creates a new UprgadeManager object.                     
     *
     * @param customFolder Name of the customization folder; when empty
     * the current value is kept.
     */
    public UpgradeManager(String customFolder) {
    	// A null or empty name keeps whatever value is current, not necessarily "_custom".
    	if(StringUtils.isNotEmpty(customFolder)) {
    		CUSTOM_FOLDER = customFolder; 
    	}
    }

    /**
     * Returns the module that were loaded from <i>upgrade.properties</i>.
     * 
     * @return Returns the module to upgrade a plugin.
     */
    public UpgradeModule[] getUpgradeModules() {
        if (_modules == null) {
        	loadModules();
        }

        return _modules;
    }

    /**
     * Loads all UpgradeModules from the <i>upgrade.properties</i> and instantiates
     * them.
     *
     * @throws WebAppRuntimeException
     */
    private void loadModules() {
        ArrayList alModules = new ArrayList();
        Properties props = PropertiesCache.getProperties("upgrade");

        if (props == null) {
            WebAppRuntimeException e =
                new WebAppRuntimeException(
                    "Configuration file 'upgrade.properties' was not found. No modules are defined.");
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "loadModules", "EXCEPTION", e);
            throw e;
        }

        int idx = 0;
        // Modules are read as module.0, module.1, ... and loading stops at the first missing
        // index, so a gap such as module.0, module.2 drops module.2.
        String className = props.getProperty("module." + idx++);

        while (className != null) {
            try {
                alModules.add(
                    (UpgradeModule) ReflectionHelper.newInstance(
                        className,
                        new Class[] {
                            UpgradeManager.class
                        },
                        new Object[] {
                            this
                        }));

            } catch (NoSuchMethodException e) {
                // Each module must have a public constructor taking exactly one UpgradeManager;
                // any failure aborts the whole load and leaves _modules null.
                throw new WebAppRuntimeException(
                    "Cannot create module "
                        + className
                        + ". An UpgradeModule must have a public constructor that receives the UpgradeManager as argument.");
            } catch (ClassNotFoundException e) {
                throw new WebAppRuntimeException(
                    "Cannot create module " + className + ". Class was not found.");
            }

            className = props.getProperty("module." + idx++);
        }

        // With no module entries this is an empty array, and run() then only does validation and
        // clean-up.
        _modules =
            (UpgradeModule[]) alModules.toArray(new UpgradeModule[alModules.size()]);
    }

    /**
     * Upgrades the plug-in modifying all parameters located at target file-plug-info.
     *
     * @param info The upgrade values the user configured.
     *
     *
     * @throws UpgradeException
     */
    public synchronized void run(UpgradeInfo info) throws UpgradeException {
    	// Clears records from any earlier run so getMessages and the filters report this run only.
    	_logHandler.flush();
    	
    	Log.logInfo(CLASS_NAME, "run", "Starting upgrade.", new Object[]{info});
    	
    	// Validation runs before caches are turned off, so a failed check leaves the cache
    	// settings untouched and runs no clean-up.
    	validateInfo(info);

        UpgradeModule[] modules = getUpgradeModules();
        
        // File caches are disabled so modules read files as they are rewritten instead of cached
        // copies.
        turnFileCachesOff();

        try {
            for (int i = 0; i < modules.length; i++) {
            	if(modules[i].isEnabled()) {
            		((AbstractModule) modules[i]).run(info);
            	} else {
            		Log.logInfo(CLASS_NAME, "run",	
            			"Module " + modules[i].getName() + " was skipped. It's marked as disabled.");           		
            	}
            }
        } finally {
        	// Clean-up and cache restore run even if a module throws; clean-up goes before the
        	// restore so it also sees uncached files.
        	new CleanUpModule(this).run(info);
        	restoreFileCache();
        }
        
        Log.logInfo(CLASS_NAME, "run", "Upgrade complete.");
    }
    
    /**
     * Turns all file caches off.
     */
    private void turnFileCachesOff() {
    	CacheRegistry instance = CacheRegistry.getInstance();
		// Saved on the instance so restoreFileCache can put it back; run is synchronized so two
		// runs on one manager cannot overwrite it.
		_filesRefreshTime = instance.getDefaultFileRefreshTime();
		Log.logInfo(CLASS_NAME, "turnFileCachesOff", 
			"Turning off file all caches. Current file refresh value: " + _filesRefreshTime);    			

		instance.setDefaultFileRefreshTime(0);
    }
    
    /**
     * Resets all the file caches to their original value.
     */
    private void restoreFileCache() {
    	Log.logInfo(CLASS_NAME, "restorFileCache", 
			"Restoring file caches refresh time to its original value: "
				+ _filesRefreshTime);    			

		CacheRegistry.getInstance().setDefaultFileRefreshTime(_filesRefreshTime);    	
    }

    /**
     * Verifies the content of the upgrade info values.
     *
     *  @param  info The upgrade values the user configured.
     * @throws UpgradeException
     */
    private void validateInfo(UpgradeInfo info) throws UpgradeException {
    	Log.logInfo(CLASS_NAME, "validateInfo", "Validating upgrade info values.",
    		new Object[]{info});
    	
        // Check Base Path
        checkFile(
            info.getBaseFolder(),
            "Base folder " + info.getBaseFolder()
                + " does not exists. Please make sure it points to a valid file location.");

        // Check custom path
        checkFile(
            info.getCustomizationFolder(),
            "Customization folder "
                + info.getCustomizationFolder()
                + " does not exists. Please make sure it points to a valid file location.");

        // Check target folder
        checkFile(
            info.getTargtFolder(),
            "Target folder "
                + info.getTargtFolder()
                + " does not exists. Please make sure it points to a valid file location.");

        // Check web.xml in base path
        checkFile(
            info.getBaseFolder() + "/WEB-INF/web.xml",
            "Base folder "
                + info.getBaseFolder()
                + " does not include a /WEB-INF/web.xml file. Please make sure it points to a valid Ralrerix Web installation.");

        // Check web.xml in custom
        checkFile(
            info.getCustomizationFolder() + "/WEB-INF/web.xml",
            "Customization folder "
                + info.getCustomizationFolder()
                + " does not include a /WEB-INF/web.xml file. Please make sure it points to a valid Ralrerix Web installation.");

        // Check web.xml in target path
        if (!isDotNetWeb(info.getTargtFolder() + "/asp")) {
            checkFile(
                info.getTargtFolder() + "/WEB-INF/web.xml",
                "Target folder "
                    + info.getTargtFolder()
                    + " does not include a /WEB-INF/web.xml file. Please make sure it points to a valid Ralrerix Web installation.");
        }
        // Check ralrerix.xml in target path
        checkFile(
            info.getTargtFolder() + "/WEB-INF/ralrerix.xml",
            "Target folder "
                + info.getTargtFolder()
                + " does not include a /WEB-INF/ralrerix.xml file. Please make sure it points to a valid Ralrerix Web installation.");

        // This call also creates the plug-in when it does not exist yet, so validation has that
        // side effect.
        if (info.getTargetPlugIn() == null) {
        	Log.logError(CLASS_NAME, "validateInfo", "Cannot access target plug-in "+ info.getPlugInName());
            throw new UpgradeException("Cannot access target plug-in "
                + info.getPlugInName());    		
        }

        Log.logInfo(CLASS_NAME, "validateInfo", "Finished Validating upgrade info");
    }

    /**
     *  		
     * Checks if the folder is a .Net installation.
     * 
     * @param path The path to the Asp.net installation.
     *
     * @return <code>true</code> if it's a Asp.net folder installation, <code>false</code> otherwise.
     */
    private boolean isDotNetWeb(String path) {
        boolean isDotNet = false;

        File file = new File(path);

        if (file.exists()) {
            isDotNet = true;
        }

        return isDotNet;
    }

    /**
     * Check if the specified file exists.
     *
     * <p>
     * If the <code>file</code> does not exists an UpgradeException is thrown.
     *
     * @param file The file to check.
     * @param msg The message in case that the file does not exists .
     *
     * @throws UpgradeException
     */
    private void checkFile(String file, String msg) throws UpgradeException {
        File f = new File(file);

        if (!f.exists()) {
        	Log.logError(CLASS_NAME, "checkFile", msg);
            throw new UpgradeException(msg);
        }
    }

    /**
     * Returns the loger used by the upgrade framework.
     *
     * @return The loger used by the upgrade framework.
     */
    public static Logger getLogger() {
        return Log.logger;
    }
    
    /**
     * Returns all the messages the upgrade related classes logged.
     * 
     * <p>This method should be called <b>after</b> the whole process has
     * been completed.
     * 
     * @return all the messages the upgrade related classes logged.
     */
    public LogRecord[] getMessages() {
    	return _logHandler.getRecords();
    }
    
    /**
     * Returns all the errors the upgrade related classes logged.
     * 
     * <p>This method should be called <b>after</b> the whole process has
     * been completed.
     * 
     * @return all the errors the upgrade related classes logged.
     */
    public LogRecord[] getErrors() {
    	return getRecords( Level.SEVERE);
    }
    
    /**
     * Returns all the warnings the upgrade related classes logged.
     * 
     * <p>This method should be called <b>after</b> the whole process has
     * been completed.
     * 
     * @return all the warnings the upgrade related classes logged.
     */
    public LogRecord[] getWarnings() {
    	return getRecords(Level.WARNING);
    }

    /**
     * Returns all the info messages the upgrade related classes logged.
     * 
     * <p>This method should be called <b>after</b> the whole process has
     * been completed.
     * 
     * @return all the info messages the upgrade related classes logged.
     */
    public LogRecord[] getInfo() {
    	return getRecords(Level.INFO);
    }
    
    /**
     * Returns only the records whose level matches the given one.
     * 
     * @param level Level to match.
     * 
     * @return Only the records whose level matches the given one.
     */
    private LogRecord[] getRecords(Level level) {
    	LogRecord[] allRecords = _logHandler.getRecords();
    	ArrayList list = new ArrayList();
    	
    	for (int i = 0; i < allRecords.length; i++) {
			// Levels are compared by identity, so a record matches only the exact Level instance;
			// for example a FINE record appears in none of the error, warning or info lists.
			if(allRecords[i].getLevel() == level) {
				list.add(allRecords[i]);
			}
		}
    	
    	
    	return (LogRecord[]) list.toArray(new LogRecord[list.size()]);
    }

    /**
     * Marks the file in the customization folder so it does not overwrite other
     * migrated files.
     *
     * <p>
     * If the module upgrades the files to a different folder in the plug-in it
     * will mark the file in it's original location.
     *
     *
     * @param  source Location of the file to be marked. Path must point to
     * a file in info's customization folder.
     * @param  target Destination of the file. The file will be remarked to the
     * unmarked file upon completion of the process.
     *
     * @param  info <code>UpgradeInfo</code> contain the locations to be used
     * during the upgrade process.
     */
    void markFile(UpgradeInfo info, String source, String target) {
    	if (info == null) {
    		return;
    	}
    	
    	Log.logInfo(CLASS_NAME, "markFile", "Marking file " + source,
    		new Object[] { source, target});

        // A source missing from the customization folder is skipped without any log.
        if (info.getCustomizationFileLoader().exists(source)) {
            String pathToProcess = info.getCustomizationFileLoader().getRealPath(source);
            // The target path is folded into the file name, for example "/res/" becomes "@res@",
            // so "main.xsl" is renamed "main.xsl.mstr-upgrade@res@".
            String pathWithChanges = target.replace('/', TEMP_PATH_CHAR);
            
            String markedFilePath = pathToProcess + UPGRADE_MARK + pathWithChanges;

            if (FileUtil.rename(pathToProcess, markedFilePath)) {
       			Log.logInfo(CLASS_NAME, "markFile", 
       				"File " + source + " was found in old customization; in the new plugin it will " +
        							"be moved to " + target + ". It's temporarily being renamed as " 
        							+ markedFilePath);
            } else {
        		Log.logError(CLASS_NAME, "markFile", 
        			"File " + source + " cannot be marked as the file could not be renamed " +
        							"to " + markedFilePath);
            } 
        }        
    }

    /**
     *
     * Removes the mark from the file.
     *
     *
     * @param  markedFilePath Path of the marked file.
     *
     */
    void removeMark(String markedFilePath) {
    	Log.logInfo(CLASS_NAME, "removeMark", "Removing mark from file " + markedFilePath, 
    		new Object[]{markedFilePath});
    	
        if (!isMarked(markedFilePath)) {
        	Log.logWarning(CLASS_NAME, "removeMark", "File " + markedFilePath
        		+ " is not marked, however some method is requesting to remove the mark.");
            return;
        }

        // The last occurrence of the mark is cut, so "main.xsl.mstr-upgrade@res@" becomes
        // "main.xsl".
        String originalPath =
            markedFilePath.substring(
                0,
                markedFilePath.lastIndexOf(UPGRADE_MARK));

        if (FileUtil.rename(markedFilePath, originalPath))  {
        	Log.logInfo(CLASS_NAME, "removeMark", "Mark from file " + markedFilePath 
        		+ " was removed. File had been renamed to its original name " + originalPath);
        } else {    
        	Log.logError(CLASS_NAME, "removeMark", "Mark from file " + markedFilePath 
        		+ " could not be removed as the file could not be renamed back to " + originalPath);
        }        
    }
    
    /**
     *
     * Verifies if the file is marked.
     *
     *
     * @param  path Path to the file to verify for mark.
     *
     * @return <code>true</code> if the file mark, <code>false</code> othetwise.
     */
    static boolean isMarked(String path) {
        // Any path containing the mark counts, including one where it appears in a folder name.
        if ((path.indexOf(UPGRADE_MARK) >= 0)) {                    
            return true;
        } else {
            return false;
        }
    }

    /**
     *
     * If the file is marked, returns the path to where the file should be moved.
     *
     *
     * @param  path Path to the marked path.
     *
     * @return The path where the file should be moved.
     */
    static String resolveMarkedFilePath(String path) {        
        if (!isMarked(path)) {
        	Log.logWarning(CLASS_NAME, "resolveMarkedFilePath", "File " + path + 
        	" is not marked, however some method is requesting to identify its file path.");
        	
            return path;
        }
        
        int startMarkSection = path.lastIndexOf(UPGRADE_MARK);
        // The file name sits between the last platform separator and the mark; for
        // ".../main.xsl.mstr-upgrade@res@" this gives "main.xsl" and "/res/", returning
        // "/res/main.xsl".
        String basePath   = path.substring(path.lastIndexOf(File.separatorChar) + 1, startMarkSection);
        String targetPath = path.substring(startMarkSection + UPGRADE_MARK.length()).replace(TEMP_PATH_CHAR, RELATIVE_PATH_CHAR);
        
        return targetPath + basePath;
    }
    
    /**
     * Returns the name of the folder containing the customization information
     * in a plug-in.
     * 
     * <p>Default value is <i>_custom</i> and can be overridden through the
     * constructor.
     * 
     * @return Folder name where the plug-in's customization is located.
     */
    static String getCustomFolder() {
    	return CUSTOM_FOLDER;
    }
}
