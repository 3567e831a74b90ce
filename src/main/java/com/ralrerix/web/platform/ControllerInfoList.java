package com.ralrerix.web.platform;

import com.ralrerix.utils.config.AbstractElementList;

import org.w3c.dom.NodeList;

/**
 * List of controller definitions, keyed by controller name.
 *
 */
public class ControllerInfoList extends AbstractElementList {

	/**
	 * Name of the root XML node of this class
	 */
	public static final String NODE_NAME = "controllers";

	public ControllerInfoList() {
		setNodeName(NODE_NAME);
	}

	@Override
    protected Class getListClass() {
		return ControllerInfo.class;
	}

	@Override
    protected String getListNodeName() {
		return ControllerInfo.NODE_NAME;
	}

	/**
	 * Retrieves details for the specified controller
	 *
	 * @param id Controller ID
	 *
	 * @return ControllerInfo object containing controller details
	 */
	public ControllerInfo getControllerInfo(String id) {
		return (ControllerInfo) get(id);
	}

	/**
	 * Builds one ControllerInfo per servlet node; a name already in the list merges the new entry
	 * into the existing one instead of adding a duplicate key.
	 */
	void initFromWebXML(NodeList servletEls) {
		// we assume all nodes are servlet nodes
		getSource("/WEB-INF/web.xml");
		for(int inx = 0; inx < servletEls.getLength(); inx++) {
			ControllerInfo info = (ControllerInfo) newChildInstance(getListNodeName(), getListClass());
			info.initFromWebXML(servletEls.item(inx));
			// A repeated servlet-name is merged via populate, so later entries extend the first
			// rather than replace it.
			if (containsKey(info.getName()))
				((ControllerInfo) get(info.getName())).populate(info);
			else
				put(info);
		}
	}

}
