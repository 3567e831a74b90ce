package com.ralrerix.web.app;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.web.app.utils.HTTPHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This object is used as a container for the ShortcutList and Shortcut objects.
 * 
 * 
 */
public class ShortcutListSet extends AbstractConfigurationElementList
{
	/**
	 * Node name for shortcut list set
	 */
	public static final String NODE_SHORTCUT_LISTS = "shortcut-list-set";

	/**
	 * Name of this list
	 */
	public static final String ATT_NAME = "name";

	/**
	 * Base bean for this shortcut list set
	 */
	public static final String ATT_BASE_BEAN = "base-bean";

	/**
	 * File name that defines javascript functionality for the shortcuts
	 */
	public static final String ATT_JS_FILE = "javascript-file";

	/**
	 * Name of the javascript ShortcutIncludeHandler class
	 */
	public static final String ATT_SCRIPT_CLASS = "script-class";

	public static final String ATT_FEATURE_ID = "feature-id";

	/**
	 * Value for an event that is not defined.
	 */
	public static final int EVENT_UNDEFINED = -1;

	/**
	 * A mapping of each event in the shortcut lists to the actions that will be
	 * performed when that event occurs
	 */
	private HashList _eventMapping = null;

	private static final String CLASS_NAME = ShortcutListSet.class.getName();

	/**
	 * Create a new instance
	 */
	public ShortcutListSet()
	{
		super();

		setNodeName(NODE_SHORTCUT_LISTS);

		// WebAttributeList
		registerElement("attributes", WebAttributeList.class);

		registerElementInList(ShortcutList.NODE_SHORTCUTS,
				ShortcutList.class);
	}

	/**
	 * Used for the key when writing the xml
	 */
	protected String getKeyAttribute()
	{
		return ATT_NAME;
	}

	/**
	 * Construct a ShortcutListSet using the specified XML node.
	 * 
	 * 
	 * @param node
	 *            XML node that you want to construct this object from
	 */
	public ShortcutListSet(Node node)
	{
		this();
		// retrieve our control list set elements from our XML
		initFromXML(node);
	}

	/**
	 * Construct a ShortcutListSet using the specified XML node.
	 * 
	 * 
	 * @param node
	 *            XML node that you want to construct this object from
	 * 
	 * @param defaultList
	 *            default list.
	 */
	public ShortcutListSet(Node node, ShortcutListSet defaultList)
	{
		this();
		// The prototype must be set before parsing so the default set is in place when the XML is
		// read.
		setPrototype(defaultList);
		initFromXML(node);
	}

	/**
	 * Construct a ShortcutListSet using the specified XML document.
	 * 
	 * 
	 * @param xmlDocument
	 *            document that you want to construct this object from
	 */
	public ShortcutListSet(Document xmlDocument)
	{
		this();
		if (xmlDocument != null)
		{
			initFromXML(xmlDocument.getDocumentElement());
		}
	}

	/**
	 * Construct a ShortcutListSet using the specified XML document.
	 * 
	 * 
	 * @param xmlDocument
	 *            document that you want to construct this object from
	 * 
	 * @param defaultList
	 *            default list.
	 */
	public ShortcutListSet(Document xmlDocument, ShortcutListSet defaultList)
	{
		this();
		// With a null document the default list is not applied either, unlike the Node
		// constructor.
		if (xmlDocument == null)
		{
			return;
		}

		setPrototype(defaultList);
		initFromXML(xmlDocument.getDocumentElement());
	}

	/**
	 * Iterates through the shortcut configuration and builds a list of actions
	 * associated with each event in the shortcut.
	 */
	private void initEventMappings()
	{
		// Top-level lists use block IDs 0 to size()-1, so nested submenu blocks start numbering at
		// size().
		int menuBlockID = size();

		// An empty set leaves the mapping null, so getEventMapping retries the build on every
		// call.
		if (menuBlockID > 0)
		{
			_eventMapping = new HashList();

			for (int i = 0; i < size(); i++)
			{
				menuBlockID = initEventMapping((ShortcutList) get(i), i,
						menuBlockID);
			}
		}
	}

	/**
	 * Maps each event of each shortcut to its actions and returns the next free block ID for
	 * submenu numbering.
	 */
	private int initEventMapping(ShortcutList slist, int menublockID,
			int currentShortcutBlockID)
	{
		int currentMenuBlockID = currentShortcutBlockID;

		if (slist != null)
		{
			ShortcutList myShortcutList = slist;

			for (int i = 0; i < myShortcutList.size(); i++)
			{
				Shortcut myShortcut = (Shortcut) myShortcutList.get(i);

				// get the shortcut events
				FilteredList events = myShortcut.getShortcutEvents();

				for (int j = 0; j < events.size(); j++)
				{
					// get the event
					ShortcutEvent event = (ShortcutEvent) events.get(j);

					// Events missing either an action or an event ID are skipped.
					if (StringUtils.isNotEmpty(event.getAction())
							&& StringUtils.isNotEmpty(event.getEventId()))
					{
						// get event value
						String eventId = ReflectionHelper
								.getEnumerationValue(event.getEventId());
						// Events are grouped by their resolved enumeration value, so different
						// names with the same value share one action list.
						HashList eventActions = (HashList) _eventMapping
								.get(eventId);

						if (eventActions == null)
						{
							eventActions = new HashList();
							_eventMapping.add(eventId, eventActions);
						}

						// Shortcut name is built as "mb" + block + "o" + item index, e.g. block 2
						// item 3 gives "mb2o3"; the menu item name is the shortcut's name.
						EventActionMapping action = new EventActionMapping(
								String.valueOf(menublockID), "mb"
										+ String.valueOf(menublockID) + "o"
										+ String.valueOf(i), myShortcut
										.getName());

						if (event.getEventArgumentList() != null)
						{
							for (int k = 0; k < event
									.getEventArgumentList().size(); k++)
							{
								// Argument names are resolved as enumeration values and argument
								// values through resolveValue.
								action.getArguments()
										.add(
												HTTPHelper
														.getEnumerationValue(((ShortcutArgument) event
																.getEventArgumentList()
																.get(k))
																.getName()),
												((ShortcutArgument) event
														.getEventArgumentList()
														.get(k))
														.resolveValue());
							}
						}

						// Keyed by shortcut name plus event index, e.g. "Copy0", "Copy1".
						eventActions.add(myShortcut.getName() + j, action);
					}
				}

				if (myShortcut.getSubitemList() != null
						&& myShortcut.getSubitemList().size() > 0)
				{
					// The submenu gets the current free block ID and the counter is advanced for
					// it.
					currentMenuBlockID = initEventMapping(myShortcut
							.getSubitemList(), currentMenuBlockID,
							currentMenuBlockID + 1);
				}
			}
		}
		return currentMenuBlockID;
	}

	/**
	 * Retrieve a specific ShortcutList by using it's ID.
	 * 
	 * @param whichList
	 *            ID of the shortcutList to retrieve
	 * 
	 * @return The specified shortcutlist or null
	 */
	public ShortcutList getShortcutList(String whichList)
	{
		if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE))
		{
			Log.logger.entering(CLASS_NAME, "getShortcutList", new Object[]
			{ whichList });
		}

		ShortcutList myShortcutList = (ShortcutList) get(whichList);

		if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE))
		{
			Log.logger.exiting(CLASS_NAME, "getShortcutList", myShortcutList);
		}

		return myShortcutList;
	}

	/**
	 * Set the ID of this shortcut list set.
	 * 
	 * @param id
	 *            ID of the shortcut list set
	 */
	public void setName(String id)
	{
		setStrAttribute(ATT_NAME, id);
	}

	/**
	 * Retrieve the ID for this shortcut list set.
	 * 
	 * @return ID of this shortcut list set
	 */
	public String getName()
	{
		return getStrAttribute(ATT_NAME);
	}

	/**
	 * Set the name of the bean associated with the shortcut list set.
	 * 
	 * @param bean
	 *            name of base bean for this object
	 */
	public void setBaseBean(String bean)
	{
		setStrAttribute(ATT_BASE_BEAN, bean);
	}

	/**
	 * Retrieve the name of the base bean for this shortcut list set.
	 * 
	 * @return name of base bean for this shortcut list set
	 */
	public String getBaseBean()
	{
		return getStrAttribute(ATT_BASE_BEAN);
	}

	/**
	 * Set javascript control file name.
	 * 
	 * @param jsFile
	 *            javascript control file name
	 */
	public void setJavascriptFile(String jsFile)
	{
		setStrAttribute(ATT_JS_FILE, jsFile);
	}

	/**
	 * Retrieve javascript control file name of this shortcut list set.
	 * 
	 * @return javascript control file name of this shortcut list set
	 */
	public String getJavascriptFile()
	{
		return getStrAttribute(ATT_JS_FILE);
	}

	/**
	 * Set javascript ShortcutIncludeHandler class name
	 * 
	 * @param className
	 *            ShortcutIncludeHandler class name
	 */
	public void setScriptClass(String className)
	{
		setStrAttribute(ATT_SCRIPT_CLASS, className);
	}

	/**
	 * Retrieve javascript ShortcutIncludeHandler class name
	 * 
	 * @return javascript ShortcutIncludeHandler class name
	 */
	public String getScriptClass()
	{
		return getStrAttribute(ATT_SCRIPT_CLASS);
	}

	/**
	 * Retrieve the feature id of this shortcut list set.
	 * 
	 * @return feature id of this shortcut list set
	 */
	public String getFeatureId()
	{
		return getStrAttribute(ATT_FEATURE_ID);
	}

	/**
	 * Set the feature id of the shortcut list set.
	 * 
	 * @param id
	 *            feature id of the shortcut list set
	 */
	public void setFeatureId(String id)
	{
		setStrAttribute(ATT_FEATURE_ID, id);
	}

	/**
	 * Retrieve the WebAttributeList for this shortcut list set.
	 * 
	 * @return the WebAttributeList for this shortcut list set
	 */
	public WebAttributeList getAttributeList()
	{
		WebAttributeList result = (WebAttributeList) getElement("attributes");

		if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE))
		{
			Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASS_NAME,
					"getAttributeList", "Property value", result);
		}

		return result;
	}

	/**
	 * Retrieve the default list of this shortcut list set.
	 * 
	 * @return the default list for this shortcut list set
	 */
	public ShortcutListSet getDefaultListSet()
	{
		return (ShortcutListSet) getPrototype();
	}

	/**
	 * @return Returns HashList of mappings from event to action.
	 */
	public HashList getEventMapping()
	{
		// Built lazily on first call and cached; later changes to the lists are not reflected.
		if (_eventMapping == null)
		{
			initEventMappings();
		}

		return _eventMapping;
	}

	/**
	 * Class for mapping an event to a block of action.
	 */
	public static class EventActionMapping
	{
		private String _shortcutName = null;

		private String _menuItemName = null;

		private String _menuBlock = null;

		private HashList _arguments = null;

		public EventActionMapping(String menuBlock, String shortcutName,
				String menuItemName)
		{
			_menuBlock = menuBlock;
			_shortcutName = shortcutName;
			_menuItemName = menuItemName;
			_arguments = new HashList();
		}

		public String getShortcutName()
		{
			return _shortcutName;
		}

		public void setShortcutName(String name)
		{
			_shortcutName = name;
		}

		public String getMenuBlock()
		{
			return _menuBlock;
		}

		public void setMenuBlock(String name)
		{
			_menuBlock = name;
		}

		public String getMenuItemName()
		{
			return _menuItemName;
		}

		public void setMenuItemName(String name)
		{
			_menuItemName = name;
		}

		public HashList getArguments()
		{
			return _arguments;
		}
	}
}
