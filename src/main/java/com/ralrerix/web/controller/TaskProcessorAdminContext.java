/*
 * Bundles the values an admin page needs to show the task processor's state: container services,
 * request keys, the task factory, the registered task IDs, base URLs, the interface page set, the
 * current page, and iterators that a controller hands in. Almost every member is plain
 * setter-then-getter storage, so a caller must set a value before reading anything derived from
 * it. Two computed views build a fresh map on every call. One holds the init parameters read from
 * the container services. The other holds task descriptions, found by creating and initializing a
 * task for each stored ID through the factory.
 */
package com.ralrerix.web.controller;

import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.platform.ContainerServices;
import com.ralrerix.web.tasks.Task;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskFactory;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds the state used by the task processor administration interface.
 */
public class TaskProcessorAdminContext 
{
    /***************************************************************************
     **
     ** Instance Variables
     **
     ***************************************************************************/

    
    private ContainerServices cntrSvcs = null;

    private RequestKeys requestKeys;
    
    private TaskFactory taskFactory = null;
    
    private Iterator<String> envelopeNameIterator;
    
    private String currentPage;

    private String taskInterfaceBaseURL;
    private String taskExecutorBaseURL;

    private TaskProcessorController.InterfacePages interfacePages = null;
    
    private String applicationPath;
    
    private Iterator<TaskViewerController.OptionInfo> contentNameIterator;
    
    private Collection<String> taskIDsCol;
    
    /**
     * Holds one of the same USER or ADMIN values that TaskProcessor's authorization check tells
     * apart.
     */
    private TaskProcessor.TaskInvoker taskInvoker;

    /***************************************************************************
     **
     ** Public Method(s)
     **
     ***************************************************************************/

    public String getExecutorBaseURL()
    {
        return taskExecutorBaseURL;
    }

    public void setExecutorBaseURL(String taskExecutorBaseURL)
    {
        this.taskExecutorBaseURL = taskExecutorBaseURL;
    }

    public String getInterfaceBaseURL()
    {
        return taskInterfaceBaseURL;
    }

    public void setInterfaceBaseURL(String taskInterfaceBaseURL)
    {
        this.taskInterfaceBaseURL = taskInterfaceBaseURL;
    }


    public TaskProcessor.TaskInvoker getTaskInvoker() {
        return taskInvoker;
    }

    public void setTaskInvoker(TaskProcessor.TaskInvoker taskInvoker) {
        this.taskInvoker = taskInvoker;
    }
    
    public ContainerServices getContainerServices()
	{
		return cntrSvcs;
	}
    
	public void setContainerServices(ContainerServices cntrSvcs)
	{
		this.cntrSvcs = cntrSvcs;
	}
	
    public RequestKeys getRequestKeys()
    {
    	return requestKeys;
    }
    
    public void setRequestKeys(RequestKeys rk)
    {
    	this.requestKeys = rk;
    }
    
    /**
     * Copies every init parameter name and value from the container services into a new HashMap on
     * each call. The entries therefore come back in no fixed order, and an iterator already
     * returned does not see later changes. setContainerServices must have been called first.
     */
    public Iterator<Map.Entry<String, String>> getInitParamsIterator()
    {
    	// return iterator for Map<String,String> of init params
    	Map<String,String> initParamsMap = new HashMap<String,String>();
    	Enumeration<String> enumb = cntrSvcs.getInitParameterNames();
    	while (enumb.hasMoreElements())
    	{
    		String paramName = enumb.nextElement();
    		
    		initParamsMap.put(paramName, cntrSvcs.getInitParameter(paramName));
    	}
    	
    	return initParamsMap.entrySet().iterator();
    }
    
    

    
    public TaskFactory getTaskFactory()
    {
    	return taskFactory;
    }
    
    public void setTaskFactory(TaskFactory taskFactory)
    {
    	this.taskFactory = taskFactory;
    }
    
    public Iterator<String> getEnvelopeNameIterator()
    {
    	return envelopeNameIterator;
    }
    
    public void setEnvelopeNameIterator(Iterator<String> it)
    {
    	envelopeNameIterator = it;
    }

    public Iterator<TaskViewerController.OptionInfo> getContentNameIterator()
    {
    	return contentNameIterator;
    }
    
    public void setContentNameIterator(Iterator<TaskViewerController.OptionInfo> it)
    {
        contentNameIterator = it;
    }
    
	/**
	 * The interface pages field starts out null, so setInterfacePages must run before this method
	 * or the tab-name method is used.
	 */
	public Iterator<String> getInterfacePageNames() 
	{
		return interfacePages.getPageNames();
	}
	
	
    public Iterator<String> getInterfaceTabNames()
	{
	    return interfacePages.getTabNames();
    };
    
	public String getCurrentPage() 
	{
		return currentPage;
	}
	
	public void setCurrentPage(String page)
	{
		currentPage = page;
	}
	
	/**
	 * Looks up currentPage in the interface pages and returns that page's tab. Both setCurrentPage
	 * and setInterfacePages must have run, and the current page name must be one that getPage
	 * resolves.
	 */
	public String getCurrentTabName()
	{
		return interfacePages.getPage(currentPage).getTabName();
	}
	
	/**
	 * Walks the IDs stored by setTaskIDsCollection. For each one it creates a new task through the
	 * factory, initializes it with the container services, and maps the ID to its metadata
	 * description. An ID whose creation or init throws TaskException is left out of the map, so a
	 * broken task simply does not appear. Unlike TaskProcessor's instance cache, every call builds
	 * fresh task instances.
	 */
	public Iterator<Map.Entry<String, String>> getTaskIdDescriptionsIterator(Iterator<String> envelopeNamesIterator)
	{
		Map<String,String> map = new HashMap<String,String>();
		
	    Iterator<String> taskIdIterator = getTaskIdIterator();
	    
	    while (taskIdIterator.hasNext())
	    {
	    	String taskId = taskIdIterator.next();
	    	
	    	try
	    	{
		    	Task task = taskFactory.newTask(taskId);
		    	task.init(cntrSvcs);
		    	
		    	map.put(taskId, task.getMetadata().getDescription());
	    	}
	    	catch (TaskException te)
	    	{
	    	}
	    }
	    
	    return map.entrySet().iterator();
	}
	
	public void setInterfacePages(TaskProcessorController.InterfacePages pages)
	{
		interfacePages = pages;
	}
	
	public TaskProcessorController.InterfacePages getInterfacePages()
	{
		return interfacePages;
	}
	
	public void setApplicationPath(String path)
	{
		applicationPath = path;
	}
	
	public String getApplicationPath()
	{
		return applicationPath;
	}

	/**
	 * Works only after setTaskIDsCollection has supplied a collection, and each call starts a new
	 * pass over it.
	 */
	public Iterator<String> getTaskIdIterator() {
		return taskIDsCol.iterator();
	}

	public void setTaskIDsCollection(Collection<String> col) {
		this.taskIDsCol = col;	
	}
}
