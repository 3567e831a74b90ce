package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

import org.w3c.dom.Node;

/**
 * A "context" node listing ProjectInfo elements under "project", keyed by the integer id
 * attribute.
 */
public class ContextInfo extends AbstractConfigurationElementList {

	public static final String NODE_CONTEXT = "context";
	public static final String ATT_ID = "id";
	public static final String ATT_DESC = "desc";
	 private static final String CLASS_NAME = "com.ralrerix.web.app.ContextInfo";
	
	protected String getKeyAttribute() {
		return ATT_ID;
	}
	
	public  ContextInfo() {
		super();
		this.setNodeName(NODE_CONTEXT);
		this.registerElementInList("project", ProjectInfo.class);
	}
	
	/**
	 * 
	 * @param node 
	 */
	public ContextInfo(Node node) {
		this();
		initFromXML(node);
	}
	
	/**
	 * Returns the context ID.
	 * 
	 *
	 * @return Context ID
	 */
	public int getID() {
		return this.getIntAttribute(ATT_ID);
	}
	
	/**
	 * Set the context ID.
	 *
	 * @param id New context ID
	 */
	public void setID(int id) {
		this.setIntAttribute(ATT_ID, id);
	}
	
	/**
	 * Returns the default project info object.
	 *
	 * @return ProjectInfo object
	 */
	public ProjectInfo getDefaultProject() {
		ProjectInfo ret = null;
		
		if(Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)){
			Log.logger.entering(CLASS_NAME, "getDefaultProject");
		}
		
		ProjectInfo projectInfo = null;
		
		// The first project in list order that is marked default wins. The result is null if none
		// is marked default.
		for (int nCount=0; nCount<this.size(); nCount++) {
			projectInfo = (ProjectInfo) this.get(nCount);
			if (projectInfo.isDefault()) {
				ret = projectInfo;
				break;
			}
		}
		
		if(Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)){
		   Log.logger.exiting(CLASS_NAME, "getDefaultProject", ret);
		}

		
		return ret;
	}
	
	public Object getKey() {
		// The int ID is autoboxed to an Integer, so lookups by key must use an Integer and not a
		// String.
		return getID();
	}
	
	/**
	 * Returns description of this context.
	 *
	 * @return Description
	 */
	public String getDescription() {
		return this.getStrAttribute(ATT_DESC);
	}
	
	/**
	 * Set the description of this context.
	 *
	 * @param description New description
	 */
	public void setDescription(String description) {
		this.setStrAttribute(ATT_DESC, description);
	}

}
