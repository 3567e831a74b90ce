package com.ralrerix.web.app.tasks.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.web.tasks.config.TaskMetadataImpl;

import org.w3c.dom.Node;

/**
 * Configuration of a bean task: basic info, event infos and bean info.
 */
public class BeanTaskConfig extends AbstractConfigurationElementList
{
	// XML node name
	public static final String NODE_BEANTASK = "beanTask";

	// XML property name
	private static final String ATTR_CLASS = "class";
	private static final String ATTR_REGISTER_AS = "registerAs";
	private static final String ATT_ADMINTASK = "adminTask";
	private static final String ATT_PRIVILEGES = "privileges";

	// DTD file name
	private static final String DTD_FILE = "beanTask.dtd";
	
	public BeanTaskConfig() {
		super();
		setNodeName(NODE_BEANTASK);

		// Registration order fixes which child nodes are recognized; event infos are the only
		// list-valued children.
		registerElement("basicInfo", TaskMetadataImpl.class);
		registerElementInList(EventInfo.NODE_EVENTINFO, EventInfo.class);
		registerElement(BeanInfo.NODE_BEAN_INFO, BeanInfo.class);
		
		// Turn on DTD validation
		setUseValidation(true);
	}

	public BeanTaskConfig(Node node) {
		this();
		// Must follow this() so the child elements are registered before the XML is parsed.
		initFromXML(node);
	}

	/**
	 * Returns the 'registerAs" attribute of the task. The attribute 
	 * is used with the Web Registry to register the task to the
	 * web server application. 
	 * <p>
	 * @return The getRegisterAs name of the task
	 */	
	public String getRegisterAs() {
		return getStrAttribute(ATTR_REGISTER_AS);
	}

	/**
	 * Sets the 'registerAs" attribute of the task. The attribute 
	 * is used with the Web Registry to register the task to the
	 * web server application. 
	 */
	public void setRegisterAs(String registerAs) {
		setStrAttribute(ATTR_REGISTER_AS, registerAs);	
	}

	/**
	 * Determines whether or not the task resides in the administration
	 * portion of the RalreRix Web application. 
	 * 
	 * @return True if and only if the task gets dispatched to the 
	 *          administration section of Web.
	 */
	public boolean isAdminTask() {
		return getBoolAttribute(ATT_ADMINTASK);
	}

	/**
	 * Sets whether or not the task resides in the administration
	 * portion of the RalreRix Web application. 
	 * 
	 * @param adminBoolean Sets the boolean value. 
	 */
	public void setAdminTask(boolean adminBoolean) {
		setBoolAttribute(ATT_ADMINTASK, adminBoolean);
	}

	/**
	 * Returns the class name of this bean task.
	 * <p>
	 * @return The task class name.
	 */
	public String getBeanTaskClass() {
		return getStrAttribute(ATTR_CLASS);
	}

	/**
	 * Sets the class name for this bean task.
	 * <p>
	 * @param taskClassName The fully qualified class name of this
	 *              bean task.
	 */
	public void setBeanTaskClass(String taskClassName) {
		setStrAttribute(ATTR_CLASS, taskClassName);
	}
	
	/**
	 * Returns the privilege IDs of this bean task.
	 * <p>
	 * @return The task class privileges.
	 */
	public String getBeanTaskPrivileges() {
		return getStrAttribute(ATT_PRIVILEGES);
	}

	/**
	 * Sets the privileges for this bean task.	 
	 */
	public void setBeanTaskPrivileges(String privs) {
		setStrAttribute(ATT_PRIVILEGES, privs);
	}
		
	// Returns an array of EventInfo objects managed for this 
	// task.
	public EventInfo[] getEventInfoArray() {		
		AbstractConfigurationElement.FilteredList eventInfoList = getList(EventInfo.NODE_EVENTINFO);	
		EventInfo[] eventInfoArray = new EventInfo[eventInfoList.size()];
		
		for (int i = 0; i < eventInfoArray.length; i++) {
			eventInfoArray[i] = (EventInfo)eventInfoList.get(i);
		}
		
		return eventInfoArray;
	}

	public BeanInfo getBeanInfo() {
		return (BeanInfo)getElement(BeanInfo.NODE_BEAN_INFO);
	}

	public void setBeanInfo(BeanInfo bean) {
		setElement(BeanInfo.NODE_BEAN_INFO, bean);
	}	

	public TaskMetadataImpl getMetadata() {
		return (TaskMetadataImpl)getElement("basicInfo");		
	}

	public void setMetadata(TaskMetadataImpl meta) {
		setElement("basicInfo", meta);
	}

	public EventInfo getEventInfo(int eventIndex) {
		// Indexes past the end return null instead of throwing; a negative index is passed through
		// to the list.
		if (getList().size() > eventIndex) { 
			return (EventInfo)getList().get(eventIndex);
		}

		return null;
	}

	public void addEventInfo(EventInfo eventInfo) {
		put(eventInfo);
	}

	// Delegates to setSelfInitPath.
	public void setInitPath(String initPath) {
		super.setSelfInitPath(initPath);
	}
	
	public void setDeleted(boolean deleted) {
	    // Clearing removes the attribute entirely, so an undeleted task has no "deleted" attribute
	    // at all.
	    if (deleted) {
	        setStrAttribute("deleted", "1");
	    } else {
	        removeAttribute("deleted");
	    }	    
	}

	protected String getDTDFileName() {

		return DTD_FILE;
	}
}
