package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.web.beans.Messages;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This class encapsulates configuration information for a shortcut list
 * This allows all configuration information to be accessed from one object.
 * 
 * 
 */
public class ShortcutList extends AbstractConfigurationElementList
{
	/**
	 * The node name for this element
	 */
	public static final String NODE_SHORTCUTS = "shortcut-list";

	/**
	 * Used as the source class name in log records.
	 */
	private static final String CLASS_NAME = ShortcutList.class.getName();

	/**
	 * The attribute for the name of this shortcut list
	 */
	public static final String ATT_NAME = "name";

	/**
	 * The attribute for the descriptor of this list, used for non-localizable
	 * cases
	 */
	public static final String ATT_DESC = "desc";

	/**
	 * The descriptor ID of this list, used for localized cases
	 */
	public static final String ATT_DESC_ID = "desc-id";

	/**
	 * The base bean of this list
	 */
	public static final String ATT_BASE_BEAN = "base-bean";

	/**
	 * The feature ID of this list
	 */
	public static final String ATT_FEATURE_ID = "feature-id";

	/**
	 * The feature ID used for enabling this list
	 */
	public static final String ATT_ENABLE_FEATURE_ID = "enable-feature-id";

	/**
	 * Holds "styles" for TYPE_STYLES; any other value, including absent, reads back as
	 * TYPE_DEFAULT.
	 */
	public static final String ATT_TYPE = "type";

	public static final int TYPE_DEFAULT = 0;

	public static final int TYPE_STYLES = 1;

	/**
	 * Make sure the shortcut list class is registered with this
	 * ConfigurationElement
	 */
	public ShortcutList()
	{
		super();

		// set up our node name
		setNodeName(NODE_SHORTCUTS);

		// WebAttributeList
		registerElement("attributes", WebAttributeList.class,
				true);

		// shortcuts
		registerElementInList("shortcut", Shortcut.class);
	}

	/**
	 * Used for the key when writing the xml
	 */
	protected String getKeyAttribute()
	{
		return ATT_NAME;
	}

	/**
	 * Construct a ShortcutList using the specified XML node.
	 * 
	 * 
	 * @param node
	 *            node that you want to construct this shortcut list from
	 */
	public ShortcutList(Node node)
	{
		this();
		// retrieve our control list elements from our XML
		initFromXML(node);
	}

	/**
	 * Construct a ShortcutList using the specified XML document.
	 * 
	 * 
	 * @param xmlDocument
	 *            document that you want to construct this shortcut list from
	 */
	public ShortcutList(Document xmlDocument)
	{
		this();
		if (xmlDocument != null)
		{
			initFromXML(xmlDocument.getDocumentElement());
		}
	}

	/**
	 * Returns the type of this shortcut list
	 */
	public int getType()
	{
		// Matching is case-insensitive, so "Styles" also yields TYPE_STYLES.
		return getTypeKey(getStrAttribute(ATT_TYPE));
	}

	/**
	 * Sets the type of this shortcutlist
	 */
	public void setType(int type)
	{
		if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE))
		{
			Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASS_NAME,
					"setType", "Property value", type);
		}

		if (type == TYPE_STYLES)
		{
			setStrAttribute(ATT_TYPE, "styles");
		}
		else
		{
			// Every type other than TYPE_STYLES is stored as an empty string, so unknown codes
			// read back as TYPE_DEFAULT.
			setStrAttribute(ATT_TYPE, "");
		}
	}

	/**
	 * Retrieve a specific shortcut by using it's ID.
	 * 
	 * 
	 * @param shortcutID
	 *            ID of the shortcut to retrieve
	 * 
	 * @return the specified shortcut or null
	 */
	public Shortcut getShortcut(String shortcutID)
	{
		if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE))
		{
			Log.logger
					.entering(CLASS_NAME, "getShortcut", shortcutID);
		}

		// Looks up by the list key, which is the shortcut's key attribute, not its feature ID.
		Shortcut myShortcut = (Shortcut) get(shortcutID);

		if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE))
		{
			Log.logger.exiting(CLASS_NAME, "getShortcut", myShortcut);
		}

		return myShortcut;
	}

	/**
	 * Retrieve a specific shortcut by using it's featureID.
	 * 
	 * 
	 * @param featureID
	 *            ID of the shortcut to retrieve
	 * 
	 * @return the specified shortcut or null
	 */
	public Shortcut getShortcutByFeatureId(String featureID)
	{
		if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE))
		{
			Log.logger.entering(CLASS_NAME, "getShortcutByFeatureId",
					featureID);
		}

		// A null feature ID matches nothing and returns null without scanning.
		if (featureID == null)
		{
			if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE))
			{
				Log.logger.exiting(CLASS_NAME, "getShortcutByFeatureId",
						null);
			}
			return null;
		}

		for (int i = 0; i < size(); i++)
		{
			Shortcut myShortcut = (Shortcut) get(i);

			// The first shortcut whose feature ID matches ignoring case wins; later duplicates are
			// unreachable here.
			if (featureID.equalsIgnoreCase(myShortcut.getFeatureId()))
			{
				if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE))
				{
					Log.logger.exiting(CLASS_NAME, "getShortcutByFeatureId",
							myShortcut);
				}
				return myShortcut;
			}
		}

		// if we didn't find a matching shortcut
		if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE))
		{
			Log.logger.exiting(CLASS_NAME, "getShortcutByFeatureId",
					null);
		}
		return null;
	}

	/**
	 * Set the name of the shortcut list.
	 * 
	 * @param name
	 *            name of the shortcut list
	 */
	public void setName(String name)
	{
		setStrAttribute(ATT_NAME, name);
	}

	/**
	 * Retrieve the name of this shortcut list.
	 * 
	 * @return name of this shortcut list
	 */
	public String getName()
	{
		return getStrAttribute(ATT_NAME);
	}

	/**
	 * Retrieve the descriptor of this shortcut list.
	 * 
	 * @return descriptor of this shortcut list
	 */
	public String getDescriptor()
	{
		return getStrAttribute(ATT_DESC);
	}

	/**
	 * Set the descriptor of the shortcut list.
	 * 
	 * @param desc
	 *            descriptor of the shortcut list
	 */
	public void setDescriptor(String desc)
	{
		setStrAttribute(ATT_DESC, desc);
	}

	/**
	 * Retrieve the descriptor ID of this shortcut list.
	 * 
	 * @return descriptor ID of this shortcut list
	 */
	public String getDescriptorID()
	{
		return getStrAttribute(ATT_DESC_ID);
	}

	/**
	 * Set the descriptor ID of the shortcut list.
	 * 
	 * @param id
	 *            descriptor ID of the shortcut list
	 */
	public void setDescriptorID(String id)
	{
		setStrAttribute(ATT_DESC_ID, id);
	}

	/**
	 * Set the name of the bean of the shortcut list.
	 * 
	 * @param bean
	 *            name of the bean of the shortcut list
	 */
	public void setBaseBean(String bean)
	{
		setStrAttribute(ATT_BASE_BEAN, bean);
	}

	/**
	 * Retrieve the bean of this shortcut list.
	 * 
	 * @return bean of this shortcut list
	 */
	public String getBaseBean()
	{
		return getStrAttribute(ATT_BASE_BEAN);
	}

	/**
	 * Set the feature ID of the shortcut list.
	 * 
	 * @param id
	 *            feature ID of the shortcut list
	 */
	public void setFeatureID(String id)
	{
		setStrAttribute(ATT_FEATURE_ID, id);
	}

	/**
	 * Retrieve the feature ID of this shortcut list.
	 * 
	 * @return feature ID of this shortcut list
	 */
	public String getFeatureID()
	{
		return getStrAttribute(ATT_FEATURE_ID);
	}

	/**
	 * Set the feature ID onto the shortcut list for enablement
	 * 
	 * @param id
	 *            enablement feature ID of the shortcut list
	 */
	public void setEnableFeatureId(String id)
	{
		setStrAttribute(ATT_ENABLE_FEATURE_ID, id);
	}

	/**
	 * Retrieve the enablement feature ID of this shortcut list.
	 * 
	 * @return Enablement feature ID of this shortcut list
	 */
	public String getEnableFeatureId()
	{
		return getStrAttribute(ATT_ENABLE_FEATURE_ID);
	}

	/**
	 * Retrieve the WebAttributeList for this shortcut list. This method will
	 * handle creating the WebAttributeList if none exists.
	 * 
	 * @return the WebAttributeList for this shortcut list
	 */
	public WebAttributeList getAttributeList()
	{
		return getAttributeList(true);
	}

	/**
	 * Retrieve the WebAttributeList for this shortcut list.
	 * 
	 * @param create
	 *            controls whether the AttributeList will be created if it does
	 *            not exist
	 * 
	 * @return the WebAttributeList for this shortcut list
	 */
	public WebAttributeList getAttributeList(boolean create)
	{
		WebAttributeList result = null;
		if (create)
		{
			// Creates and attaches an empty attributes element when none exists, so the result is
			// not null in this branch.
			result = (WebAttributeList) getOrCreateElement(
					"attributes",
					"attributes");
		}
		else
		{
			// May return null when no attributes element is configured.
			result = (WebAttributeList) getElement("attributes");
		}

		if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE))
		{
			Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASS_NAME,
					"getAttributeList", "Property value", result);
		}

		return result;
	}

	/**
	 * Retrieve the string for this shortcut list. If messages are given and a
	 * descriptor ID is set, the string for that ID is returned; otherwise the
	 * descriptor is returned.
	 * 
	 * @param msgs
	 *            Messages containing the string lookup file.
	 * 
	 * @return string associated with the ID.
	 */
	public String getString(Messages msgs)
	{
		if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE))
		{
			Log.logger.entering(CLASS_NAME, "getString", msgs);
		}

		String result = null;

		// A descriptor ID is used only when messages are supplied and the ID is non-empty;
		// otherwise the plain descriptor, possibly null, is returned.
		if (msgs != null && getDescriptorID() != null
				&& getDescriptorID().length() > 0)
		{
			result = msgs.getString(getDescriptorID());
			if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE))
			{
				Log.logger.exiting(CLASS_NAME, "getString", result);
			}
			return result;
		}

		result = getDescriptor();
		if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE))
		{
			Log.logger.exiting(CLASS_NAME, "getString", result);
		}

		return result;
	}

	/**
	 * Determines the type code for the given type string.
	 * 
	 * @return the type code
	 */
	private int getTypeKey(String stringType)
	{
		int typeKey = TYPE_DEFAULT;

		if ("styles".equalsIgnoreCase(stringType))
		{
			typeKey = TYPE_STYLES;
		}

		return typeKey;
	}

}
