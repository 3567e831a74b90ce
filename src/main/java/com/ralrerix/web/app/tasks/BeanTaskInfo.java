package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.web.objects.WebPrivilegesExpression;

/**
 * Class to hold information about bean tasks.
 *
 */
public class BeanTaskInfo {
	
	/**
     * Holds the String ID of the task. This is usually the name of the task that is used to identify it uniquely.
     */
    private String taskID; 
    
    /**
     * True if this is a task to be used. False if it is deleted.
     */
    private boolean isTask = false;
    
    /**
     * The path to the bean config file.
     */
    private String filePath;
    
    /**
     * Class name for this registered bean.
     */
    private String taskFQCN;
    
    /**
     * True if this is a admin task, false if it is user task
     */
    private boolean isAdminTask;

	/**
	 * Holds the security privileges expression required to be able to use this task. The expression includes privilege IDs that can be used to determine if the user has the necessary privileges to access this task.
	 */
    private
    String privileges;

	/**
	 * Holds the parsed security privileges required to be able to use this task.
	 * The expression includes privilege IDs that can be used to determine if the
	 * user has the necessary privileges to access this task.
	 */
    private WebPrivilegesExpression mPrivilegesExpr;

    /**
     * Get the ID of this Task.
	 * 
	 * @return String which is the ID of this Task.
     */
    public String getTaskID() {
        return this.taskID;
    }

    /**
     * Set the ID of the task
	 * 
	 * @param taskID
	 *            The String value which is the ID of the task
     */
	public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    /**
     * Returns true if this is a task to be used and exposed to the Web client. False if it is deleted.
	 * 
	 * @return boolean
     */
    public boolean isTask() {
        return this.isTask;
    }

    /**
     * Set the flag indicating if this task is to be used.
	 * 
	 * @param isTask
	 *            The boolean indicating if this task is to be used
     */
	public void setIsTask(boolean isTask) {
        this.isTask = isTask;
    }

    /**
     * Get the Fully Qualified Class Name of the task.
	 * 
	 * @return String which is the class name that is fully qualified with the package and type
     */
    public String getTaskFQCN() {
        return this.taskFQCN;
    }

    /**
     * Set the Fully Qualified Class Name of the task.
	 * 
	 * @param taskFQCN
	 *            The String value which is the class name that is fully
	 *            qualified with the package and type
     */
	public void setTaskFQCN(String taskFQCN) {
        this.taskFQCN = taskFQCN;
    }

    /**
     * Returns file path for this config file.
	 * 
	 * @return String value which is the path to this file
     */
    public String getFilePath() {
        return this.filePath;
    }

    /**
     * Set the filepath for this config file.
	 * 
	 * @param filePath
	 *            String the path to the config file
     */
	public void setFilePath(String filePath) {
        this.filePath  = filePath;
    }
    
    /**
     * Returns true if this is a admin task, false if it is User Tasks
	 * 
	 * @return boolean
     */
    public boolean isAdminTask() {
        return this.isAdminTask;
    }

    /**
     * Set the flag indicating if this is an admin task
	 * 
	 * @param isAdminTask
	 *            The boolean indicating if this task should be an admin task
     */
	public void setIsAdminTask(boolean isAdminTask) {
        this.isAdminTask = isAdminTask;
    }

	/**
	 * The expression is parsed lazily once and cached. If parsing fails, null is returned and a
	 * later call tries again.
	 */
	public WebPrivilegesExpression getTaskPrivileges() {

		if (this.mPrivilegesExpr == null) {
			String expression = getPrivileges();
			try {
           		// A null expression is passed straight to parse when no privileges were
           		// configured.
           		this.mPrivilegesExpr = WebPrivilegesExpression.parse(expression);
			} catch (ConfigException e) {
				// ignore the exception
			}
		}

		return this.mPrivilegesExpr;

	}

    private String getPrivileges() {
		return this.privileges;
    }

	public void setTaskPrivileges(String privileges) {
		this.privileges = privileges;
    }
}
