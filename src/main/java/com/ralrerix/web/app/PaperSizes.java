package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.beans.Messages;

import org.w3c.dom.Node;

/**
 * One "paper-size" entry, keyed by its "key" attribute inside PaperSizesList.
 */
public class PaperSizes extends AbstractConfigurationElement {

	/**
	 * The name of the node represented by this class.
	 */
	public final static String NODE_PAPER_SIZE = "paper-size";

	/**
	 * The key of this PaperSizes.
	 */
	public final static String ATT_KEY = "key";
	public final static String ATT_DESKTOP_KEY = "desktop-key";

	/**
	 * The description of the paper size.
	 */
	public final static String ATT_DESC = "desc";

	/**
	 * The description id.
	 */
	public final static String ATT_DESC_ID = "desc_id";
	/**
	 * The custom description id.
	 */
	public final static String ATT_CUSTOM_DESC_ID = "custom_desc_id";


	/**
	 * The class name used in log entries.
	 */
	private final static String CLASS_NAME = "com.ralrerix.web.app.PaperSizes";

	/**
	 * The key attribute that identifies each entry within the list.
	 */
	@Override
	protected String getKeyAttribute() {
		return "key";
	}

	/**
	 * The constructor that performs the initialization work for this object.
	 */
	public PaperSizes() {
		setNodeName(NODE_PAPER_SIZE);
	}

	/**
	 * The constructor that performs the initialization work for this object.
	 * Will initialize the configuration using the xml provided.
	 *
	 * @param node The root node of the xml document.
	 */
	public PaperSizes(Node node) {
		this(); // call main constructor

		// pass the root node to the ancestor's class for raw
		// parsing at this level
		initFromXML(node);
	}

	/**
	 * Gets the user friendly message represented by this node.
	 * This will check for the first appearance of a descriptor
	 * id for this key, and return that. If there is none, will
	 * return the description tag assigned to this paper size.
	 *
	 * @param resources The bundles in which to retrieve the message key.
	 *
	 * @return The paper size message.
	 */
	public String getMessage(Messages resources) {
		// A descriptor id, when present, takes priority over the literal description. The custom
		// descriptor id is not consulted here.
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASS_NAME, "getMessage", new Object[] { resources });

		// This assumes getStrAttribute never returns null for an absent attribute, since length()
		// is called on the result directly.
		if (getDescriptorID().length() > 0) {
			String descIdMsg = resources.getString(getDescriptorID());
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASS_NAME, "getMessage", descIdMsg);
			return descIdMsg;
		}

		String desc = getDescription();
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.exiting(CLASS_NAME, "getMessage", desc);
		return desc;
	}

	/**
	 * Sets the key.
	 */
	public void setKey(String key) {
		setStrAttribute(ATT_KEY, key);
	}
	/**
	 * Gets the desktop key.
	 */
	public String getDesktopKey() {
		return getStrAttribute(ATT_DESKTOP_KEY);
	}
	/**
	 * Sets the desktop key.
	 */
	public void setDesktopKey(String key) {
		setStrAttribute(ATT_DESKTOP_KEY, key);
	}
	/**
	 * The descriptor id
	 */
	public String getDescriptorID() {
		return getStrAttribute(ATT_DESC_ID);
	}
	/**
	 * The descriptor id
	 */
	public void setDescriptorID(String descriptorID) {
		setStrAttribute(ATT_DESC_ID, descriptorID);
	}
	/**
	 * Sets the paper size description.
	 *
	 * @param aDesc The new paper size description.
	 */
	public void setDescription(String aDesc) {
		setStrAttribute(ATT_DESC, aDesc);
	}

	/**
	 * The description of the paper size.
	 *
	 * @return The description.
	 */
	public String getDescription() {
		return getStrAttribute(ATT_DESC);
	}

	/**
	 * The custom descriptor id
	 */
	public String getCustomDescriptorID() {
		return getStrAttribute(ATT_CUSTOM_DESC_ID);
	}
	/**
	 * Sets the custom descriptor id
	 */
	public void setCustomDescriptorID(String descriptorID) {
		setStrAttribute(ATT_CUSTOM_DESC_ID, descriptorID);
	}
}
