package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.CustomizationInfo;
import com.ralrerix.utils.Customizations;
import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.config.ConfigurationFilesCache;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.tasks.config.BeanTaskConfig;
import com.ralrerix.web.platform.ContainerServices;
import com.ralrerix.web.tasks.AbstractBaseTask;
import com.ralrerix.web.tasks.Task;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskFactory;
import com.ralrerix.web.tasks.TaskNotFoundException;
import com.ralrerix.web.tasks.config.TaskFactoryInfo;
import com.ralrerix.web.tasks.config.TaskFactoryParam;
import com.ralrerix.web.tasks.config.TaskFactoryParamList;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <code>BeanTaskFactory</code> is the implementation of the <code>AppTaskFactory</code> that registers bean tasks defined by bean task XML configuration files.
 */
public class BeanTaskFactory extends AppTaskFactory {
	
	/**
	 * Used as the source class name in log records.
	 */
	private static final String CLASS_NAME = "com.ralrerix.web.app.tasks.BeanTaskFactory";

    /**
     * These are the fallback task classes used when a config file names no bean task class.
     */
    private static final String WEB_COMPONENT_TASK_CLASS = "com.ralrerix.web.app.tasks.WebComponentTask";
    private static final String BEAN_TASK_CLASS = "com.ralrerix.web.app.tasks.BeanTask";

    /**
     * Initialization parameter for the directory in which the bean task XML files are located
     */
    public static final String INIT_PARAM_BEAN_TASK_DIR = "beanTaskDir";

    /**
     * Initialization parameter for the default location of the server configuration files, such as bean task XMLs
     */
    public static final String INIT_PARAM_SERVER_CONFIG_FILES_DEFAULT_LOCATION = "serverConfigFilesDefaultLocation";

    /** The directory containing bean task XML files. */
    private File tasksDir = null;

    /**
     * Bean task infos, keyed by task ID.
     */
    private Map<String, BeanTaskInfo> beanTaskInfos;

    /**
     * user bean task IDs.
     */
    private List<String> userBeanTaskIDs;

    /**
     * admin bean task IDs.
     */
    private List<String> adminBeanTaskIDs;

    /**
     * File names of custom bean XMLs. This list is used to look up if the bean config file is in the customization directory
     */
    private List<String> customFiles = new ArrayList<String>();

    
	@Override
    public void init(ContainerServices containerServices) {
        init(containerServices, null);
    }
	
    /**
     * The "dir" factory parameter wins over the "beanTaskDir" init parameter. If neither is set,
     * beanTaskDir is null and startsWith throws.
     */
    public void init(ContainerServices containerServices, TaskFactoryInfo factoryInfo) {
        super.init(containerServices);
        
        String beanTaskDir = null;
        String beanTaskSubFolder = null;
        
        if (factoryInfo != null) {
        	TaskFactoryParamList factoryParams = factoryInfo.getParams();
        	if (factoryParams != null) {
        		TaskFactoryParam paramDir = factoryParams.getParam("dir");
        		TaskFactoryParam paramSubFolder = factoryParams.getParam("subFolder");
        		if (paramDir != null) {
        			beanTaskDir = paramDir.getValue();
        		}
        		if (paramSubFolder != null) {
        			beanTaskSubFolder = paramSubFolder.getValue();
        		}
        	}
        }
        
        if (beanTaskDir == null) {
        	beanTaskDir = containerServices.getInitParameter(INIT_PARAM_BEAN_TASK_DIR);
        }
        
        String serverConfigFilesDefaultLocation = containerServices.getInitParameter(INIT_PARAM_SERVER_CONFIG_FILES_DEFAULT_LOCATION);
        
        String beanTaskPath;
        // An "ABSOLUTE:" path is used as is. Otherwise it is appended to the default config
        // location with no separator added, so the location must end with one.
        if (beanTaskDir.startsWith("ABSOLUTE:")) {
        	beanTaskPath = beanTaskDir;
        } else {
        	beanTaskPath = serverConfigFilesDefaultLocation + beanTaskDir;
        }
        
        if (StringUtils.isNotEmpty(beanTaskSubFolder)) {
        	// For example, dir "tasks/" with subFolder "x" gives the path "tasks//x"-free form
        	// "tasks/" + "/x" = "tasks//x" only when dir already ends in a slash.
        	beanTaskPath += ("/" + beanTaskSubFolder);
        }
        this.tasksDir = new File(FileLoader.getInstance().getRealPath(beanTaskPath));
        // tasksDir must be set before this call, because initBeanTaskInfos lists files from it.
        this.initBeanTaskInfos(beanTaskPath);
    }
    
    /**
     * Create a new task.
     * Given a taskID, creates the task registered with this factory under that ID.
     */
	@Override
    public Task newTask(String taskID) throws TaskException {
        if (this.beanTaskInfos.containsKey(taskID)) {
            try {
            	BeanTaskInfo btf = this.beanTaskInfos.get(taskID);
                // Each call builds a new task instance and copies the ID, file path and parsed
                // privileges from the registered info; only a WebComponentTask reads a file.
                AbstractBaseTask task = (AbstractBaseTask) ReflectionHelper.newInstance(btf.getTaskFQCN());
                task.setID(btf.getTaskID());
                if (task instanceof WebComponentTask) {
                    ((WebComponentTask) task).setFilePath(btf.getFilePath());
                }
                task.setPrivileges(btf.getTaskPrivileges());
                return task;
            } catch (ClassNotFoundException cnfe) {
                String msg = "The class associated with the bean task '" + taskID + "' could not be found: " + cnfe.getMessage();
                Log.logger.logp(Level.SEVERE, CLASS_NAME, "newTask", msg, cnfe);
                throw new TaskConfigurationException(msg);
            }
        } else {
            // IDs that were deleted, failed to parse or were rejected by shouldAdd are never in
            // the map and end up here.
            throw new TaskNotFoundException("Task is not registered with this factory.");
        }
    }
	
	
    /**
	 * Iterator method to return the task IDs registered with this factory for the given category.
	 * @return Iterator<String> which will allow looping through a list of task IDs for this factory
     */
    public Iterator<String> getRegisteredTaskIDs(TaskFactory.TaskCategory category) {
        return getRegisteredTaskIDList(category).iterator();
    }
    
	@Override
    public List<String> getRegisteredTaskIDList(TaskFactory.TaskCategory category) {
    	// A fresh list is returned, so callers cannot change the registered ID lists. ALL gives
    	// user IDs followed by admin IDs.
    	ArrayList<String> registeredTaskIDs = new ArrayList<String>();
    	switch (category) {
    	case USER:
    		registeredTaskIDs.addAll(userBeanTaskIDs);
    		break;
    	case ADMIN:
    		registeredTaskIDs.addAll(adminBeanTaskIDs);
    		break;
    	case ALL:
    		registeredTaskIDs.addAll(userBeanTaskIDs);
    		registeredTaskIDs.addAll(adminBeanTaskIDs);
    		break;
    	}
        return registeredTaskIDs;
    }
    
	@Override
    public void destroy() {
        // do nothing
    }
	
    /**
     * Initialize the bean task config information. Read through all bean task xmls in the bean task folder, collecting information that can be directly stored on a task.
     * @param beanTaskPath the path where we will look for bean task configuration files
     */
	private void initBeanTaskInfos(String beanTaskPath) {
		// The collections are rebuilt on every init, so tasks from an earlier init do not survive.
		// customFiles is not cleared.
		this.beanTaskInfos = new Hashtable<String, BeanTaskInfo>();
		this.userBeanTaskIDs = new ArrayList<String>();
		this.adminBeanTaskIDs = new ArrayList<String>();
		
		FilenameFilter filter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".xml");
			}
		};

		// listFiles returns null if the directory is missing; addCustomFiles accepts null and
		// still returns an array.
		File[] files = this.tasksDir.listFiles(filter);
		files = addCustomFiles(files, beanTaskPath);
		for (int i = 0; i < files.length; i++) {
			BeanTaskInfo btf = this.parseBeanTaskInfo(files[i], beanTaskPath);
			// When two files register the same task ID, the later one replaces the map entry, but
			// the ID is added to the category list twice.
			if (btf.isTask() && shouldAdd(btf)) {
				this.beanTaskInfos.put(btf.getTaskID(), btf);
				if (btf.isAdminTask()) {
					this.adminBeanTaskIDs.add(btf.getTaskID());
				} else {
					this.userBeanTaskIDs.add(btf.getTaskID());
				}
			}
		}
    }
	
	/**
	 * Callback to determine if a bean task should be added to the list of tasks
	 * to add
	 * 
	 * @param beanTaskFolder
	 *            BeanTaskInfo object defining the bean task
	 * @return true if it should be added
	 */
	protected boolean shouldAdd(BeanTaskInfo beanTaskFolder) {
		// Defaults to true. For derived implementation to add authorization.
		return true;
	}

    /**
     * Parse the bean task info.
     * 
     * @param file the configuration file defining the application task
     * @param beanTaskPath the path where the bean config file resides
     * @return BeanTaskInfo value for the current task config file
     */
    private BeanTaskInfo parseBeanTaskInfo(File file, String beanTaskPath) {
    	String fn = file.getName();
        // This strips the ".xml" suffix; the filter guarantees it is there, so "report.xml"
        // becomes "report".
        String shortName = fn.substring(0, fn.length() - 4);
        String filePath = null;
        if (this.customFiles.contains(fn)) {
        	// Custom files are addressed by absolute path, because they do not live under
        	// beanTaskPath.
        	filePath = "ABSOLUTE:" + file.getAbsolutePath();
        } else {
        	filePath = beanTaskPath + "/" + fn;
        }
        BeanTaskInfo btf = new BeanTaskInfo();
        btf.setFilePath(filePath);
        
        BeanTaskConfig groupConfig;
		try {
			groupConfig = (BeanTaskConfig) ConfigurationFilesCache.getConfiguration(filePath, BeanTaskConfig.class);
		} catch (CacheException e1) {
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "parseBeanTaskInfo", e1.getMessage(), e1);
            // An unreadable config is logged and skipped rather than failing the whole factory
            // init.
            btf.setIsTask(false);
            return btf;
		}
        
    	// "registerAs" overrides the file-derived ID.
    	if (groupConfig.getRegisterAs() != null) {
    		btf.setTaskID(groupConfig.getRegisterAs());
    	} else {
    		btf.setTaskID(shortName);
    	}
    	btf.setIsAdminTask(groupConfig.isAdminTask());
    	// The class is chosen in this order: an explicit class, then BeanTask for web-bean
    	// configs, then WebComponentTask.
    	if (groupConfig.getBeanTaskClass() != null) {
    		btf.setTaskFQCN(groupConfig.getBeanTaskClass());
    	} else if (groupConfig.getBeanInfo().usesWebBean()) {
    		btf.setTaskFQCN(BEAN_TASK_CLASS);
    	} else {
    		btf.setTaskFQCN(WEB_COMPONENT_TASK_CLASS);
    	}
    	
    	if (StringUtils.isNotEmpty(groupConfig.getBeanTaskPrivileges())) {
    		btf.setTaskPrivileges(groupConfig.getBeanTaskPrivileges());
    	}
    	
    	// A file marked deleted is still parsed, but it is not registered.
    	if (groupConfig.isDeleted()) {
    		btf.setIsTask(false);
    	} else {
    		btf.setIsTask(true); 
    	}
    	return btf;
    }
    
	/**
	 * This method simply scans customization directories, adding to our list any
	 * bean task configuration files. Prevent overwriting of any base bean task
	 * files.
	 * 
     * @param baseFiles the base File objects for the bean task configuration files
     * @param beanTaskPath the path where we will search for customization files
	 * @return File array with all the custom files which are to be used for bean task creation
	 */
    private File[] addCustomFiles(File[] baseFiles, String beanTaskPath) {
    	// use ArrayList to allow easy adding
    	ArrayList<File> baseArray = new ArrayList<File>();
    	// keep track of file names of files added. In case a customization is
		// added in same path as the base file, these should not be overwritten
    	ArrayList<String> fileNames = new ArrayList<String>();
    	// Base files come first and keep their names, so a customization file with the same name
    	// never replaces a base file.
    	if (baseFiles != null) {
    		for (int i = 0; i < baseFiles.length; i++) {
    			baseArray.add(baseFiles[i]);
    			fileNames.add(baseFiles[i].getName());
    		}
    	}
    	
    	FileLoader fileLoader = FileLoader.getInstance();

		CustomizationInfo[] customs = Customizations.getInstance().getCustomizations();
    	// Customizations are scanned in order. For duplicate names across customizations, the
    	// first one wins.
    	for (int cc = 0; cc < customs.length; cc++) {
    		String customPath = customs[cc].getCustomPath(beanTaskPath);
    		// now, get all custom files from this location, using the 'real'
			// path from FileLoader so that the files of the customization
			// itself are listed.
    		
    		File customDirectory = new File(fileLoader.getRealPath(customPath));
    		
	    	// filter to get xml's
    		FilenameFilter filter = new FilenameFilter() {
    			@Override
    			public boolean accept(File dir, String name) {
    				return name.endsWith(".xml");
    			}
    		};

	    	File[] files = customDirectory.listFiles(filter);
    		if (files != null) {
    			for (int i = 0; i < files.length; i++) {
    				String fn = files[i].getName();
    				// Names are matched only by file name, not path, so customFiles later tells
    				// parseBeanTaskInfo to use the absolute path.
    				if (!fileNames.contains(fn)) {
    					fileNames.add(fn);
    					// store the file name for later lookup to determine if
						// the file is a custom file and the absolute path needs
						// to be used
    					customFiles.add(fn);
    					// add new file to array
    					baseArray.add(files[i]);
    				}
    			}
    		}
    	}
    	// return array of files with added files.
    	return baseArray.toArray(new File[baseArray.size()]);
    }
}
