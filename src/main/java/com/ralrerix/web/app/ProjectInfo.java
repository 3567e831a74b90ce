package com.ralrerix.web.app;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElementList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The values that contains the additional information for the project.
 */
public class ProjectInfo extends AbstractConfigurationElementList {

	/**
	 * The name of the node represented by this class.
	 */
	public final static String NODE_PROJECT = "project";

	/**
	 * The 'id' attribute for this project.
	 */
	public final static String ATT_ID = "id";

	/**
	 * The 'default' attribute for this project.
	 */
	public final static String ATT_DEFAULT = "default";

	/**
	 * The 'name' attribute for this project.
	 */
	public final static String ATT_NAME = "name";

	/**
	 * The class name of this class.
	 */
	private final static String CLASS_NAME = "com.ralrerix.web.app.ProjectInfo";

	/**
	 * The constructor that performs the initialization work for this object.
	 */
	public ProjectInfo() {
		setNodeName(NODE_PROJECT);
		// The list's entries are "folder-link" children; getRootFolder scans them in order.
		registerElementInList("folder-link", FolderLink.class);
	}

	/**
	 * No key attribute; the key is provided by getKey.
	 * @return null
	 */
	@Override
	protected String getKeyAttribute() {
		return null;
	}

	/**
	 * Passthrough of the identification key. Returns the getID value.
	 * Note that if this project has no ID, 
	 * an empty string will be returned.
	 * @see com.ralrerix.utils.config.ConfigurationElement#getKey()
	 * @return identification key
	 */
	@Override
	public Object getKey() {
		// An empty string is returned instead of null, so an id-less project still has a non-null
		// key. Every id-less project then shares the key "".
		String key = getID();
		if (StringUtils.isEmpty(key)) {
			return "";
		}
		return key;
	}

	@Override
	public void setKey( Element e ){
		// The id attribute is written only when it is non-empty, so an id-less project serializes
		// without one.
		if( !StringUtils.isEmpty(getID())){
			e.setAttribute(ProjectInfo.ATT_ID,getID());
		}
	}

	/**
	 * The 'id' attribute is the key attribute.
	 * @see com.ralrerix.utils.config.AbstractConfigurationElement#isKeyAttribute(java.lang.String)
	 */
	@Override
	protected boolean isKeyAttribute(String key) {
		return ATT_ID.equals(key);
	}

	/**
	 * The constructor that performs the initialization work for this object.
	 * Will initialize the configuration using the xml provided.
	 *
	 * @param node The root node of the xml document.
	 */
	public ProjectInfo(Node node) {
		this(); // call main constructor

		// pass the root node to the ancestor's class for raw
		// parsing at this level
		initFromXML(node);
	}
	/**
	 * The ID is used as the unique key.
	 *
	 * @return the ID
	 */
	public String getID(){
		return getStrAttribute(ATT_ID);
	}

	/**
	 * The ID is used as the unique key.
	 *  If the id is blank/null, the project will be set to default.
	 *
	 * @param id  new ID to be set
	 */
	public void setID(String id){
		// An empty or null id also marks the project as default, but a non-empty id never clears
		// that flag.
		if (StringUtils.isEmpty(id)) {
			setIsDefault(true);
		}
		setStrAttribute(ATT_ID, id);
	}

	/**
	 * Returns the first found root folder link.
	 *
	 * @return The folder link that is root, if found.
	 */
	public FolderLink getRootFolder() {
		FolderLink fl = null;

		// Returns the first root link in list order. The result is null if the list is empty or
		// has no root link.
		for (int i= 0; i < size(); i++) {
			FolderLink curLink = (FolderLink)get(i);
			if (curLink.isRoot()) {
				fl = curLink;
				break;
			}
		}

		return fl;
	}

	/**
	 * True if this is the default project
	 * @return true if this is the default project
	 */
	public boolean isDefault(){
		return getBoolAttribute(ATT_DEFAULT);
	}

	/**
	 * Sets this as the default property.
	 *
	 * @param defaultProject new value for the default attribute to be set
	 */
	public void setIsDefault(boolean defaultProject){
		setBoolAttribute(ATT_DEFAULT, defaultProject);
	}

	/**
	 * Name of project
	 * @return name of project
	 */
	public String getName() {
		return getStrAttribute(ATT_NAME);
	}

	/**
	 * Sets name of the project
	 * @param name 	new project name
	 */
	public void setName(String name) {
		setStrAttribute(ATT_NAME, name);
	}
}
