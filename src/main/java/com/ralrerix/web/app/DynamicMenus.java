package com.ralrerix.web.app;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.utils.config.ConfigurationFilesCache;
import com.ralrerix.utils.log.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Caches Menu Set definitions built with XML files of structure ShortcutListSet.
 * 
 * @see ShortcutListSet
 * 
 */
public class DynamicMenus extends AbstractConfigurationElementList
{
	private static final String CLASS_NAME = "com.ralrerix.web.app.DynamicMenus"; //$NON-NLS-1$

	public static final String NODE_MENUS = "menus"; //$NON-NLS-1$

	/**
	 * Constructor - nothing to construct.
	 */
	public DynamicMenus()
	{
		super();
		setNodeName(NODE_MENUS);
		registerElementInList("shortcut-list-set", ShortcutListSet.class); //$NON-NLS-1$
	}

	/**
	 * Constructor allowing caller to load preset DOM Node.
	 * 
	 * @param node
	 */
	public DynamicMenus(Node node)
	{
		// A null node leaves the list empty, with only the shortcut-list-set registration.
		this();
		if (node != null)
		{
			initFromXML(node);
		}
	}

	/**
	 * Constructor allowing caller to load preset DOM Document.
	 * 
	 * @param doc
	 */
	public DynamicMenus(Document doc)
	{
		this();
		if (doc != null)
		{
			initFromXML(doc.getDocumentElement());
		}
	}

	/**
	 * Returns ShortcutListSet that has been pre-defined, or named XML file.
	 * 
	 * @param menuName
	 * @return
	 */
	public ShortcutListSet getMenuSet(String menuName)
	{
		// The argument array is built only when FINE tracing is enabled.
		if (Log.logger.isLoggable(Level.FINE))
		{
			Object[] par = { menuName };
			Log.logger.entering(CLASS_NAME, "getMenuSet", par); //$NON-NLS-1$
		}

		// Sets defined in the pageConfig, or loaded earlier, are found here first.
		ShortcutListSet list = (ShortcutListSet) get(menuName);

		if (list == null)
		{
			// A null or empty name with no defined entry returns null and loads nothing.
			if (StringUtils.isNotEmpty(menuName))
			{
				try
				{
					// Otherwise the name is used as a configuration file name and looked up
					// through the shared file cache.
					list = (ShortcutListSet) ConfigurationFilesCache.getConfiguration(menuName, ShortcutListSet.class);
				}
				catch (CacheException e)
				{
					Log.logger.logp(Level.WARNING, CLASS_NAME, "getMenuSet", "EXCEPTION", e); //$NON-NLS-1$ //$NON-NLS-2$
					// The CacheException is logged but not chained to this runtime exception.
					throw new WebAppRuntimeException("Unable to load menu-set " + menuName //$NON-NLS-1$
							+ ": the menu was not defined in the pageConfig and no file with that name was found by the Cache."); //$NON-NLS-1$
				}

				// Stores the loaded set under its name so later calls skip the file cache.
				this.put(menuName, list);
			}
		}

		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.exiting(CLASS_NAME, "getMenuSet", list); //$NON-NLS-1$
		}
		return list;
	}
}
