/*
 * Manages mobile application configurations stored as XML files in a "mobile" folder: one index
 * file lists every configuration, and each configuration has its own file. The single instance
 * must be initialized once with an AppContext, which resolves the folder and creates it if needed;
 * any file access before that throws IllegalStateException. Public methods hold the shared read
 * lock for lookups and the exclusive write lock for changes, check IDs and names against the
 * index, and then read or write through a CacheBase subclass. That subclass is keyed by hint
 * strings, and its load, store and unLoad methods parse, render and delete the files. Default
 * configurations and home-screen blocks are built in memory and returned without being saved.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.MSTRMessage;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.CacheBase;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.cache.SimpleHint;
import com.ralrerix.utils.concurrent.ReadWriteLock;
import com.ralrerix.utils.concurrent.ReadWriteLockFactory;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockContext;
import com.ralrerix.web.blocks.renderers.XmlRendererANF;
import com.ralrerix.web.controller.ControllerHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.UUID;

import org.xml.sax.SAXException;

/**
 * Provides read/write access to mobile application configurations.
 */
public class MobileConfigurationManager
{

	// static references
	/**
	 * A string representing the name of this class for log reference
	 */
	public static final String CLASSNAME = "com.ralrerix.web.app.mobile.config.MobileConfigurationManager";
	/**
	 * Prefix used only for per-configuration files, so configuration ID "abc" is stored as
	 * "mobileConfig-abc.xml", while the index keeps its bare key plus ".xml".
	 */
	private static final String CONFIG_FILE_PREFIX = "mobileConfig-";
	/**
	 * Cache key of the index; with ".xml" appended it also gives the index file name,
	 * "mobileConfigurationIndex.xml".
	 */
	private static final String INDEX_KEY = "mobileConfigurationIndex";
	/**
	 * The same encoding is used when reading in load and when writing in store, so the text in a
	 * file reads back exactly as it was written.
	 */
	private static final String CHARSET = "UTF-8";

	// static variables
	private static final MobileConfigurationManager _instance = new MobileConfigurationManager();

	// member variables
	private final IndexHint INDEX_HINT = new IndexHint(INDEX_KEY);
	/**
	 * Becomes true only at the very end of a successful initialize, so a failed folder creation
	 * leaves it false and initialize can be called again.
	 */
	private boolean _initialized = false;
	/**
	 * Absolute folder path; after initialize it always ends with File.separator, so file names can
	 * be appended to it directly.
	 */
	private String _realConfigPath;
	/**
	 * Holds the parsed index and configuration objects, keyed by the hint string: a configuration
	 * ID or INDEX_KEY.
	 */
	private final MobileConfigurationCache _cache = new MobileConfigurationCache();
	/**
	 * Guards the index and the configuration files as one unit: readers share the lock, and each
	 * create, update, duplicate or delete holds it exclusively across its checks and saves.
	 */
	private final ReadWriteLock _lock = ReadWriteLockFactory.getInstance().createLock();

	/**
	 * Private, so the static _instance is the only instance.
	 */
	private MobileConfigurationManager()
	{
		super();
	}

	/**
	 * Returns whether <code>initialize</code> has been called.
	 */
	public boolean isInitialized()
	{
		return _initialized;
	}

	/**
	 * Initializes this MobileConfigurationManager with the specified AppContext.
	 * 
	 * @exception IllegalArgumentException Thrown if the mobile configuration
	 *            folder cannot be created.
	 * @exception IllegalStateException Thrown if this MobileConfigurationManager
	 *            has already been initialized.
	 */
	public void initialize(AppContext appContext)
	{
		if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "initialize", "ENTRY", appContext);

		// The try/finally writes the RETURN trace even when initialize throws.
		try
		{
			// A second call is rejected even if it would resolve to the same folder.
			if (_initialized)
			{
				throw new IllegalStateException("MobileConfigurationManager already initialized.");
			}

			//Find the "mobile" subfolder within the server configuration files folder
			String serverConfigFilesDefaultLocation = ControllerHelper.getRequiredParameter(appContext, "serverConfigFilesDefaultLocation");

			// The parameter is concatenated directly with "mobile/", so it must end with a
			// separator for "mobile" to become a subfolder rather than part of the last folder
			// name.
			_realConfigPath = FileLoader.getInstance().getRealPath(serverConfigFilesDefaultLocation + "mobile/");

			// The resolved real path may lack a trailing separator; for example,
			// "/app/conf/mobile" becomes "/app/conf/mobile/", which lets getConfigFile append file
			// names.
			if (!_realConfigPath.endsWith(File.separator))
			{
				_realConfigPath += File.separator;
			}

			// The folder is created with mkdir, which creates only the last level, so its parent
			// must already exist; if creation fails, IllegalArgumentException is thrown and
			// _initialized stays false.
			File f = new File(_realConfigPath);

			//Create the path if we need to.
			if (!f.exists() && !f.mkdir())
			{
				String errorMessage = "Unable to create mobile configuration folder \"" + _realConfigPath + "\".";

				if (Log.logger.isLoggable(Level.SEVERE)) Log.logger.logp(Level.SEVERE, CLASSNAME, "initialize", errorMessage);

				throw new IllegalArgumentException(errorMessage);
			}
			else
			{
				if (Log.logger.isLoggable(Level.INFO))
				{
					Log.logger.logp(Level.INFO, CLASSNAME, "initialize", "MobileConfigurationManager initialized with configuration path \"" + _realConfigPath + "\".");
				}

				// Set last, so isInitialized reports true only once the folder is known to exist.
				_initialized = true;
			}
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "initialize", "RETURN");
		}
	}

	/**
	 * Gets the single instance of this class.
	 */
	public static MobileConfigurationManager getInstance()
	{
		return _instance;
	}

	private String getRealConfigPath()
	{
		// Every file access passes through here via getConfigFile, so using the cache before
		// initialize fails at this point.
		if (!_initialized)
		{
			throw new IllegalStateException("Attempt to access configuration path before initialization.");
		}

		return _realConfigPath;
	}

	/**
	 * Builds the file for a name and rejects names whose canonical path falls outside the
	 * configuration folder. For example, "../x.xml" resolves to the parent folder and causes
	 * IllegalArgumentException. IOExceptions from canonical resolution are rethrown unchecked.
	 */
	private File getConfigFile(String fileName)
	{
		String configPath = getRealConfigPath();
		File configFile = new File(configPath + fileName);

		try
		{
			String basePath = new File(configPath).getCanonicalPath();

			// getCanonicalPath drops the trailing separator, so it is added back; without it, a
			// sibling such as "/c/mobileX/a.xml" would pass a prefix test against "/c/mobile".
			if (!basePath.endsWith(File.separator))
			{
				basePath += File.separator;
			}

			if (!configFile.getCanonicalPath().startsWith(basePath))
			{
				throw new IllegalArgumentException("Invalid configuration file name: \"" + fileName + "\".");
			}
		}
		catch (IOException x)
		{
			throw new MSTRUncheckedException(x);
		}

		return configFile;
	}

	/**
	 * Gets the block representation of the configuration index.
	 * 
	 * @throws MobileConfigurationException If an error occurs while accessing
	 *             configuration files.
	 */
	public Block getConfigurationIndex() throws MobileConfigurationException
	{
		Block result = null;

		if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "getConfigurationIndex", "ENTRY");

		try
		{
			// The lock is acquired before the inner try, so release runs only after a successful
			// acquire; an interrupted wait is rethrown unchecked.
			_lock.readLock().acquire();

			try
			{
				// When the index file does not exist, IndexHint supplies an empty index, so on
				// first use this returns an empty index block instead of failing.
				result = getIndex().getBlockRepresentation(new BlockGenerationContext());
			}
			finally
			{
				_lock.readLock().release();
			}
		}
		catch (InterruptedException x)
		{
			throw new MSTRUncheckedException(x);
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "getConfigurationIndex", "RETURN", result);
		}

		return result;
	}

	/**
	 * Gets a block representation of a new configuration of the specified device
	 * type.
	 * 
	 * @throws MobileConfigurationException If an error occurs while accessing
	 *             configuration files.
	 * @see MobileConfigurationInfo
	 */
	public Block getNewConfiguration(int deviceType, int imageFormat) throws MobileConfigurationException
	{
		Block result = null;

		if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "getNewConfiguration", "ENTRY");

		try
		{
			MobileConfigurationImpl config = null;

			// Phone types get a default grid limit of 10 columns and tablet types 50, BlackBerry
			// uses its own configuration class, and any other value throws
			// IllegalArgumentException.
			switch (deviceType)
			{
				case EnumDeviceTypes.iPhone:
					config = getPhoneDefaultConfiguration(deviceType);
					break;

				case EnumDeviceTypes.iPad:
					config = getTabletDefaultConfiguration(deviceType);
					break;

				case EnumDeviceTypes.BlackBerry:
					config = getBlackBerryDefaultConfiguration();
					break;

				case EnumDeviceTypes.PhoneUniversal:
					config = getPhoneDefaultConfiguration(deviceType);
					break;

				case EnumDeviceTypes.TabletUniversal:
					config = getTabletDefaultConfiguration(deviceType);
					break;

				default:
					throw new IllegalArgumentException("Unsupported device type: " + deviceType);
			}

			// This configuration is never saved, so its localizable placeholder name is not
			// checked for uniqueness against the index.
			config.setName("{desc:mstrWeb.7838|New Configuration}");

			// The image format reaches the block only through the generation context.
			result = config.getBlockRepresentation(new BlockGenerationContext(imageFormat));
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "getNewConfiguration", "RETURN", result);
		}

		return result;
	}

	/**
	 * Gets a block representation of a mobile configuration counter.
	 * 
	 * @param id The configuration ID.
	 * @throws MobileConfigurationException If an error occurs while accessing
	 *             configuration files.
	 */
	public Block getConfigurationCounter(String id) throws MobileConfigurationException
	{
		Block result = null;

		if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "getConfigurationCounter", "ENTRY", id);

		try
		{
			// Argument checks come before the lock is taken, so bad input never waits on writers.
			if (id == null)
			{
				throw new IllegalArgumentException("Null configuration ID.");
			}

			try
			{
				_lock.readLock().acquire();

				try
				{
					// The ID is checked against the index first, so an unknown ID gives the
					// not-found MobileConfigurationException and never reaches the file lookup.
					if (!getIndex().getConfigurationList().containsID(id))
					{
						throw new MobileConfigurationException(new MSTRMessage(-2147204982, null, null));
					}

					// Builds a standalone block whose XML element is "cnf" and whose only property
					// is the stored counter, as Integer "cntr"; the full configuration is not
					// rendered.
					BlockGenerationContext context = new BlockGenerationContext(1);
					Block retblock = context.getBlockFactory().newBlock();

					retblock.getAnnotationGroups(true).getGroup("xml", true).addAnnotation("elementName").setValue("cnf");
					// The counter comes from the cached or freshly loaded configuration;
					// updateConfiguration raises this value on each save.
					retblock.setOrCreateProperty("cntr", "Integer", getConfiguration(new UserConfigurationHint(id)).getCounter());

					result = retblock;
				}
				finally
				{
					_lock.readLock().release();
				}
			}
			catch (InterruptedException x)
			{
				throw new MSTRUncheckedException(x);
			}
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "getConfigurationCounter", "RETURN", result);
		}

		return result;
	}

	/**
	 * Gets a block representation of a mobile configuration.
	 * 
	 * @param id The configuration ID.
	 * @throws MobileConfigurationException If an error occurs while accessing
	 *             configuration files.
	 */
	public Block getConfiguration(String id, int imageFormat) throws MobileConfigurationException
	{
		// Same checks and locking as the three-argument overload, with the scope fixed at 2.
		return getConfiguration(id, imageFormat, 2);
	}

	/**
	 * Gets a block representation of a mobile configuration.
	 * 
	 * @param id The configuration ID.
	 * @param imageFormat The image format.
	 * @param scope The scope of the generated block.
	 * @throws MobileConfigurationException If an error occurs while accessing
	 *             configuration files.
	 */
	public Block getConfiguration(String id, int imageFormat, int scope) throws MobileConfigurationException
	{
		Block result = null;

		if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "getConfiguration", "ENTRY", id);

		try
		{
			if (id == null)
			{
				throw new IllegalArgumentException("Null configuration ID.");
			}

			try
			{
				_lock.readLock().acquire();

				try
				{
					// Same index check as getConfigurationCounter, so an ID missing from the index
					// is reported as not found even if a stray file exists for it.
					if (!getIndex().getConfigurationList().containsID(id))
					{
						throw new MobileConfigurationException(new MSTRMessage(-2147204982, null, null));
					}

					// The object is loaded with default settings through the cache; only the
					// returned block uses the caller's image format and scope.
					result = getConfiguration(new UserConfigurationHint(id)).getBlockRepresentation(new BlockGenerationContext(imageFormat, scope));
				}
				finally
				{
					_lock.readLock().release();
				}
			}
			catch (InterruptedException x)
			{
				throw new MSTRUncheckedException(x);
			}
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "getConfiguration", "RETURN", result);
		}

		return result;
	}

	/**
	 * Saves a new mobile configuration.
	 * 
	 * @param xml The XML data representing the configuration.
	 * @return The configuration ID.
	 * @throws MobileConfigurationException If a data error occurs.
	 */
	public String createConfiguration(String xml) throws MobileConfigurationException
	{
		String result = null;

		if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "createConfiguration", "ENTRY", xml);

		try
		{
			if (xml == null)
			{
				throw new IllegalArgumentException("Null configuration XML.");
			}

			try
			{
				// The exclusive lock spans the name check and both saves, so two concurrent
				// creates cannot both pass the duplicate-name test.
				_lock.writeLock().acquire();

				try
				{
					// The XML is parsed before the index is touched, so malformed input fails
					// before anything changes.
					MobileConfigurationImpl config = getConfigurationInternal(xml);
					MobileConfigurationIndexImpl index = getIndex();
					MobileConfigurationListImpl configurationList = index.getConfigurationList();

					if (StringUtils.isEmpty(config.getName()))
					{
						throw new IllegalArgumentException("Empty configuration name.");
					}

					// Names must be unique across all configurations; a match produces the
					// duplicate-name MobileConfigurationException with the name as its argument.
					if (configurationList.containsName(config.getName()))
					{
						throw new MobileConfigurationException(new MSTRMessage(-2147204981, new String[]{config.getName()}, null));
					}

					// The configuration always receives a new random ID, replacing any ID carried
					// in the XML.
					String id = newGUID();

					config.setID(id);

					// The index is written before the configuration file, so if the second save
					// throws, the index already lists the new ID.
					configurationList.add(config);
					saveIndex(index);
					saveConfiguration(new UserConfigurationHint(id), config);

					result = id;
				}
				finally
				{
					_lock.writeLock().release();
				}
			}
			catch (InterruptedException x)
			{
				throw new MSTRUncheckedException(x);
			}
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "createConfiguration", "RETURN", result);
		}

		return result;
	}

	/**
	 * Updates a configuration.
	 * 
	 * @param id The configuration ID.
	 * @param xml The new data for the configuration.
	 * @throws MobileConfigurationException If the configuration ID is not found
	 *             or data errors occur.
	 */
	public void updateConfiguration(String id, String xml) throws MobileConfigurationException
	{
		if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "updateConfiguration", "ENTRY", new Object[] { id, xml });

		try
		{
			if (id == null)
			{
				throw new IllegalArgumentException("Null configuration ID.");
			}

			if (xml == null)
			{
				throw new IllegalArgumentException("Null configuration XML.");
			}

			try
			{
				_lock.writeLock().acquire();

				try
				{
					MobileConfigurationIndexImpl index = getIndex();
					MobileConfigurationListImpl configurationList = index.getConfigurationList();

					// The existing index entry provides the stored device type that the new data
					// is compared with.
					MobileConfigurationInfoImpl info = configurationList.getByID(id);

					if (info == null)
					{
						throw new MobileConfigurationException(new MSTRMessage(-2147204982, null, null));
					}

					MobileConfigurationImpl config = getConfigurationInternal(xml);

					// The ID from the parameter replaces any ID in the XML, so the update cannot
					// move data to another entry.
					config.setID(id);

					// A configuration's device type is fixed once it is created; a different type
					// in the XML throws IllegalArgumentException.
					if (config.getDeviceType() != info.getDeviceType())
					{
						throw new IllegalArgumentException("Attempting to change device type from " + info.getDeviceType() + " to " + config.getDeviceType() + ".");
					}

					if (StringUtils.isEmpty(config.getName()))
					{
						throw new IllegalArgumentException("Empty configuration name.");
					}

					// Keeping the current name passes this check, because idOfName returns this
					// same ID; a name held by another configuration is rejected.
					String existingID = configurationList.idOfName(config.getName());

					if (existingID != null && !existingID.equals(id))
					{
						throw new MobileConfigurationException(new MSTRMessage(-2147204981, new String[]{config.getName()}, null));
					}

					// Raises the stored counter before both saves.
					this.updateCounterSaveConfiguration(id, index, configurationList, config);

				}
				finally
				{
					_lock.writeLock().release();
				}
			}
			catch (InterruptedException x)
			{
				throw new MSTRUncheckedException(x);
			}
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "updateConfiguration", "RETURN");
		}
	}

	/**
	 * Updates a configuration's properties.
	 * 
	 * @param id The configuration ID.
	 * @param xml The new properties for the configuration.
	 * @throws MobileConfigurationException If the configuration ID is not found
	 *             or data errors occur.
	 * @see MobileConfigurationInfo
	 */
	public void updateConfigurationProperties(String id, String xml) throws MobileConfigurationException
	{
		if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "updateConfigurationProperties", "ENTRY", new Object[] { id, xml });

		try
		{
			if (id == null)
			{
				throw new IllegalArgumentException("Null configuration ID.");
			}

			if (xml == null)
			{
				throw new IllegalArgumentException("Null configuration properties XML.");
			}

			try
			{
				_lock.writeLock().acquire();

				try
				{
					MobileConfigurationIndexImpl index = getIndex();
					MobileConfigurationListImpl configurationList = index.getConfigurationList();

					MobileConfigurationInfoImpl item = configurationList.getByID(id);

					if (item == null)
					{
						throw new MobileConfigurationException(new MSTRMessage(-2147204982, null, null));
					}

					// Only the properties part is parsed here, not a full configuration.
					MobileConfigurationInfoImpl config = getConfigurationInfoInternal(xml);

					config.setID(id);

					if (config.getDeviceType() != item.getDeviceType())
					{
						throw new IllegalArgumentException("Attempting to change device type from " + item.getDeviceType() + " to " + config.getDeviceType() + ".");
					}

					if (StringUtils.isEmpty(config.getName()))
					{
						throw new IllegalArgumentException("Empty configuration name.");
					}

					String existingID = configurationList.idOfName(config.getName());

					if (existingID != null && !existingID.equals(id))
					{
						throw new MobileConfigurationException(new MSTRMessage(-2147204981, new String[]{config.getName()}, null));
					}

					UserConfigurationHint hint = new UserConfigurationHint(id);
					// The stored full configuration is loaded and passed to
					// initializeConfiguration, and that stored object is written back; unlike
					// updateConfiguration, this path does not change the counter.
					MobileConfigurationImpl existingConfig = getConfiguration(hint);

					config.initializeConfiguration(existingConfig);

					// The index entry is replaced with the new properties object, and the index is
					// saved before the configuration file, as in the other writers.
					configurationList.replace(id, config);
					saveIndex(index);
					saveConfiguration(hint, existingConfig);
				}
				finally
				{
					_lock.writeLock().release();
				}
			}
			catch (InterruptedException x)
			{
				throw new MSTRUncheckedException(x);
			}
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "updateConfigurationProperties", "RETURN");
		}
	}

	/**
	 * Copies an existing configuration.
	 * 
	 * @param id The configuration ID.
	 * @param name The new configuration name.
	 * @return The new configuration ID.
	 * @throws MobileConfigurationException If the configuration ID is not found
	 *             or data errors occur.
	 */
	public String duplicateConfiguration(String id, String name) throws MobileConfigurationException
	{
		String result = null;

		if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "duplicateConfiguration", "ENTRY", new Object[] { id, name });

		try
		{
			if (id == null)
			{
				throw new IllegalArgumentException("Null configuration ID.");
			}

			// An empty name is rejected before locking, in the same way as the null ID.
			if (StringUtils.isEmpty(name))
			{
				throw new IllegalArgumentException("Empty configuration name.");
			}

			try
			{
				_lock.writeLock().acquire();

				try
				{
					MobileConfigurationIndexImpl index = getIndex();
					MobileConfigurationListImpl configurationList = index.getConfigurationList();

					// An unknown source ID gives the not-found error, and a name already in use
					// gives the duplicate-name error; only when both checks pass is anything
					// written.
					if (configurationList.containsID(id))
					{
						if (configurationList.getByName(name) == null)
						{
							String configID = newGUID();

							// Works on getCopy results for both the index entry and the
							// configuration, then gives each copy the new ID and name, so the
							// source entry keeps its own.
							MobileConfigurationInfoImpl configInfo = configurationList.getByID(id).getCopy();

							configInfo.setID(configID);
							configInfo.setName(name);

							MobileConfigurationImpl config = getConfiguration(new UserConfigurationHint(id)).getCopy();

							config.setID(configID);
							config.setName(name);

							// The index gains the copied entry before the new file is written
							// under the new ID's prefixed file name.
							configurationList.add(configInfo);
							saveIndex(index);
							saveConfiguration(new UserConfigurationHint(configID), config);

							result = configID;
						}
						else
						{
							throw new MobileConfigurationException(new MSTRMessage(-2147204981, new String[]{name}, null));
						}
					}
					else
					{
						throw new MobileConfigurationException(new MSTRMessage(-2147204982, null, null));
					}
				}
				finally
				{
					_lock.writeLock().release();
				}
			}
			catch (InterruptedException x)
			{
				throw new MSTRUncheckedException(x);
			}
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "duplicateConfiguration", "RETURN", result);
		}

		return result;
	}

	/**
	 * Deletes a configuration.
	 * 
	 * @param id The configuration ID.
	 */
	public void deleteConfiguration(String id) throws MobileConfigurationException
	{
		if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "deleteConfiguration", "ENTRY", id);

		try
		{
			if (id == null)
			{
				throw new IllegalArgumentException("Null configuration ID.");
			}

			try
			{
				_lock.writeLock().acquire();

				try
				{
					// The cached entry is deleted first, and the cache's unLoad deletes the file;
					// then the ID is removed from the index, which is rewritten.
					deleteCachedConfigObject(new UserConfigurationHint(id));

					MobileConfigurationIndexImpl index = getIndex();

					index.getConfigurationList().removeByID(id);

					saveIndex(index);
				}
				finally
				{
					_lock.writeLock().release();
				}
			}
			catch (InterruptedException x)
			{
				throw new MSTRUncheckedException(x);
			}
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "deleteConfiguration", "RETURN");
		}
	}

	/**
	 * Gets a block representation of a piece of a mobile application
	 * configuration.
	 * 
	 * @param blockType The type of block to generate.
	 * @param imageFormat A BlockGenerationContext image format value.
	 * @see BlockGenerationContext
	 */
	public Block getConfigurationBlock(int blockType, int imageFormat) throws MobileConfigurationException
	{
		Block result = null;
		// The context is created before the switch and shared by every branch, so all of them use
		// the same image format.
		BlockGenerationContext context = new BlockGenerationContext(imageFormat);

		if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "getConfigurationBlock", "ENTRY", String.valueOf(blockType));

		try
		{
			// Phone home screens differ only in their first button: the iPhone block gets Reports
			// (1) and the universal phone block gets Subscriptions (3). The iPad and universal
			// tablet blocks share one builder, and unknown types throw IllegalArgumentException.
			switch (blockType)
			{

				case EnumMobileConfigurationBlockTypes.WebServer:
					result = (new WebServerConfigurationImpl()).getBlockRepresentation(context);
					break;

				case EnumMobileConfigurationBlockTypes.Project:
					result = (new ProjectConfigurationImpl()).getBlockRepresentation(context);
					break;

				case EnumMobileConfigurationBlockTypes.iPhoneHomeScreenButton:
					result = getiPhoneDefaultSharedLibraryButton().getBlockRepresentation(context);
					break;

				case EnumMobileConfigurationBlockTypes.iPhoneCustomHomeScreen:
					result = getPhoneDefaultCustomHomeScreenSettings(1).getBlockRepresentation(context);
					break;

				case EnumMobileConfigurationBlockTypes.PhoneUniversalCustomHomeScreen:
					result = getPhoneDefaultCustomHomeScreenSettings(3).getBlockRepresentation(context);
					break;

				case EnumMobileConfigurationBlockTypes.iPadHomeScreenButton:
					result = getiPadDefaultSharedLibraryButton().getBlockRepresentation(context);
					break;

				case EnumMobileConfigurationBlockTypes.iPadCustomHomeScreen:
				case EnumMobileConfigurationBlockTypes.TabletUniversalCustomHomeScreen:
					result = getiPadDefaultCustomHomeScreenSettings().getBlockRepresentation(context);
					break;

				default:
					throw new IllegalArgumentException("Unsupported block type: " + blockType);
			}
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "getConfigurationBlock", "RETURN", result);
		}

		return result;
	}

	/**
	 * Full configuration parsing is delegated to the factory, the same one ConfigurationHint uses
	 * when reading files.
	 */
	private MobileConfigurationImpl getConfigurationInternal(String xml) throws MobileConfigurationException
	{
		return MobileConfigurationFactory.getInstance().newMobileConfiguration(xml);
	}

	/**
	 * Parses only the properties XML; IOException and SAXException are each logged as SEVERE and
	 * rethrown as MobileConfigurationException with the cause attached.
	 */
	private MobileConfigurationInfoImpl getConfigurationInfoInternal(String xml) throws MobileConfigurationException
	{
		try
		{
			return new MobileConfigurationInfoImpl(xml);
		}
		catch (IOException x)
		{
			String errorMessage = "Error parsing configuration properties XML: \"" + x.getMessage();
			MobileConfigurationException ex = new MobileConfigurationException(errorMessage, x);

			Log.logger.logp(Level.SEVERE, CLASSNAME, "getConfigurationInfoInternal", ex.getMessage(), ex);

			throw ex;
		}
		catch (SAXException x)
		{
			String errorMessage = "Error parsing configuration properties XML: \"" + x.getMessage();
			MobileConfigurationException ex = new MobileConfigurationException(errorMessage, x);

			Log.logger.logp(Level.SEVERE, CLASSNAME, "getConfigurationInfoInternal", ex.getMessage(), ex);

			throw ex;
		}
	}

	/**
	 * The hint type determines how a missing entry is loaded; for configurations, the cast is
	 * valid because ConfigurationHint parses through the configuration factory.
	 */
	private MobileConfigurationImpl getConfiguration(MobileConfigHint hint) throws MobileConfigurationException
	{
		return (MobileConfigurationImpl) getCachedConfigObject(hint);
	}

	/**
	 * The index goes through the same cache as the configurations, under INDEX_KEY.
	 */
	private MobileConfigurationIndexImpl getIndex() throws MobileConfigurationException
	{
		return (MobileConfigurationIndexImpl) getCachedConfigObject(INDEX_HINT);
	}

	private void saveConfiguration(MobileConfigHint hint, MobileConfigurationImpl config) throws MobileConfigurationException
	{
		// Passes the object to _cache.save; the store override renders it and rewrites its file.
		saveCachedConfigObject(hint, config);
	}

	private void saveIndex(MobileConfigurationIndexImpl index) throws MobileConfigurationException
	{
		saveCachedConfigObject(INDEX_HINT, index);
	}

	// Cache access
	private Object getCachedConfigObject(MobileConfigHint hint) throws MobileConfigurationException
	{
		// CacheException from the cache, including load failures raised in
		// MobileConfigurationCache, is rewrapped as MobileConfigurationException.
		Object result = null;

		try
		{
			result = _cache.get(hint);
		}
		catch (CacheException x)
		{
			throw new MobileConfigurationException(x);
		}

		// A missing configuration file comes back as null, because MobileConfigHint's default
		// getUnbackedObject returns null; this is turned into a logged not-found error. The index
		// never arrives here as null, because IndexHint returns an empty index.
		if (result == null)
		{
			String errorMessage = "File \"" + hint.getFileName() + "\" not found.";
			MobileConfigurationException ex = new MobileConfigurationException(errorMessage);

			Log.logger.logp(Level.SEVERE, CLASSNAME, "getCachedConfigObject", errorMessage, ex);

			throw ex;
		}

		return result;
	}

	private void saveCachedConfigObject(MobileConfigHint hint, Object object) throws MobileConfigurationException
	{
		try
		{
			// A CacheException raised in store, such as a write failure, is rethrown as
			// MobileConfigurationException.
			_cache.save(hint, object);
		}
		catch (CacheException x)
		{
			throw new MobileConfigurationException(x);
		}
	}

	private void deleteCachedConfigObject(MobileConfigHint hint) throws MobileConfigurationException
	{
		try
		{
			_cache.delete(hint);
		}
		catch (CacheException x)
		{
			throw new MobileConfigurationException(x);
		}
	}

	private static String newGUID()
	{
		// A random UUID, as 36 characters in five hyphenated hex groups, so the IDs fit in file
		// names and never equal INDEX_KEY.
		return UUID.randomUUID().toString();
	}

	/**
	 * The iPhone Shared Library button has a caption and a description; the iPad variant below
	 * sets only the caption.
	 */
	private HomeScreenButtonImpl getiPhoneDefaultSharedLibraryButton()
	{
		HomeScreenButtonImpl button = new HomeScreenButtonImpl();

		button.getActionSettings().setActionType(EnumHomeScreenButtonActionTypes.SharedLibrary);
		button.getCaption().setText("{desc:mstrWeb.7832|Shared Library}");
		button.getDescription().setText("{desc:mstrWeb.7859|Navigates to the default folder of the project(s) in the deployment.}");

		return button;
	}

	private HomeScreenButtonImpl getiPadDefaultSharedLibraryButton()
	{
		HomeScreenButtonImpl button = new HomeScreenButtonImpl();

		button.getActionSettings().setActionType(EnumHomeScreenButtonActionTypes.SharedLibrary);
		button.getCaption().setText("{desc:mstrWeb.7832|Shared Library}");

		return button;
	}

	private HomeScreenButtonImpl getiPhoneDefaultReportsButton()
	{
		HomeScreenButtonImpl button = new HomeScreenButtonImpl();

		button.getActionSettings().setActionType(EnumHomeScreenButtonActionTypes.Reports);
		button.getCaption().setText("{desc:mstrWeb.7830|Reports}");
		button.getDescription().setText("{desc:mstrWeb.7860|Navigates to the list of subscribed reports and documents.}");

		return button;
	}

	/**
	 * Uses the Reports action type, like the Reports button, but with a Subscriptions caption.
	 */
	private HomeScreenButtonImpl getiPhoneDefaultSubscriptionsButton()
	{
		HomeScreenButtonImpl button = new HomeScreenButtonImpl();

		button.getActionSettings().setActionType(EnumHomeScreenButtonActionTypes.Reports);
		button.getCaption().setText("{desc:mstrWeb.1089|Subscriptions}");
		button.getDescription().setText("{desc:mstrWeb.7860|Navigates to the list of subscribed reports and documents.}");

		return button;
	}

	private HomeScreenButtonImpl getiPhoneDefaultSettingsButton()
	{
		HomeScreenButtonImpl button = new HomeScreenButtonImpl();

		button.getActionSettings().setActionType(EnumHomeScreenButtonActionTypes.Settings);
		button.getCaption().setText("{desc:mstrWeb.7831|Settings}");
		button.getDescription().setText("{desc:mstrWeb.7861|Opens the application settings dialog.}");

		return button;
	}

	private HomeScreenButtonImpl getiPhoneDefaultHelpButton()
	{
		HomeScreenButtonImpl button = new HomeScreenButtonImpl();

		button.getActionSettings().setActionType(EnumHomeScreenButtonActionTypes.Help);
		button.getCaption().setText("{desc:mstrWeb.1143|Help}");
		button.getDescription().setText("{desc:mstrWeb.7862|Displays the application Help document.}");

		return button;
	}

	/**
	 * The list is the optional first button followed by Shared Library, Settings and Help; the
	 * 4-row by 1-column layout fits exactly when the type is 1 or 3, while other values add no
	 * first button and leave three buttons.
	 */
	private HomeScreenCustomSettingsImpl getPhoneDefaultCustomHomeScreenSettings(int includeButtonType)
	{
		HomeScreenCustomSettingsImpl settings = new HomeScreenCustomSettingsImpl();

		settings.getFormatSettings().getTitleBarSettings().getCaption().setText("{desc:mstrWeb.5088|RalreRix Mobile.}");

		HomeScreenButtonListImpl list = settings.getButtonList();

		switch (includeButtonType)
		{
			case 1: //Reports
				list.add(getiPhoneDefaultReportsButton());
				break;
			case 3: //Subscriptions
				list.add(getiPhoneDefaultSubscriptionsButton());
				break;
		}

		list.add(getiPhoneDefaultSharedLibraryButton());
		list.add(getiPhoneDefaultSettingsButton());
		list.add(getiPhoneDefaultHelpButton());

		HomeScreenButtonLayoutSettingsImpl layout = settings.getFormatSettings().getButtonLayoutSettings();

		layout.setRowCount(4);
		layout.setColCount(1);

		return settings;
	}

	/**
	 * A single Shared Library button in a 1-by-1 layout, used for both tablet block types.
	 */
	private HomeScreenCustomSettingsImpl getiPadDefaultCustomHomeScreenSettings()
	{
		HomeScreenCustomSettingsImpl settings = new HomeScreenCustomSettingsImpl();

		HomeScreenButtonListImpl list = settings.getButtonList();

		list.add(getiPadDefaultSharedLibraryButton());

		HomeScreenButtonLayoutSettingsImpl layout = settings.getFormatSettings().getButtonLayoutSettings();

		layout.setRowCount(1);
		layout.setColCount(1);

		return settings;
	}

	/**
	 * The phone and tablet defaults share one class and differ only in the grid column limit, 10
	 * here against 50 for tablets.
	 */
	private MobileConfigurationImpl getPhoneDefaultConfiguration(int deviceType)
	{
		NonBlackBerryConfigurationImpl result = new NonBlackBerryConfigurationImpl(deviceType);

		result.getGeneralSettings().getMaxColsInGrid().setValue(10);

		return result;
	}

	private MobileConfigurationImpl getTabletDefaultConfiguration(int deviceType)
	{
		NonBlackBerryConfigurationImpl result = new NonBlackBerryConfigurationImpl(deviceType);

		result.getGeneralSettings().getMaxColsInGrid().setValue(50);

		return result;
	}

	private MobileConfigurationImpl getBlackBerryDefaultConfiguration()
	{
		return new BlackBerryConfigurationImpl();
	}

	/**
	 * Reads the stored counter, adds one and resets to 0 on reaching Integer.MAX_VALUE. For
	 * example, 5 becomes 6, while Integer.MAX_VALUE - 1 becomes 0. The new configuration then
	 * replaces both the index entry and the file.
	 */
	private void updateCounterSaveConfiguration(String id, MobileConfigurationIndexImpl index, MobileConfigurationListImpl configurationList,
			MobileConfigurationImpl config) throws MobileConfigurationException
	{
		int counter = getConfiguration(new UserConfigurationHint(id)).getCounter();
		counter++;
		if (counter == Integer.MAX_VALUE)
		{
			counter = 0;
		}

		config.setCounter(counter);

		configurationList.replace(id, config);
		saveIndex(index);
		saveConfiguration(new UserConfigurationHint(id), config);
	}

	/**
	 * Carries the cache key and decides how a key maps to a file, how a file is parsed, how an
	 * object is rendered for writing, and what to return when the file does not exist (null by
	 * default).
	 */
	private abstract class MobileConfigHint extends SimpleHint
	{
		MobileConfigHint(String hint)
		{
			super(hint);
		}

		String getKey()
		{
			return this.getHint();
		}

		String getFileName()
		{
			// The bare key plus ".xml", as used for the index; UserConfigurationHint overrides
			// this to add the prefix.
			return getKey() + ".xml";
		}

		protected Object getUnbackedObject()
		{
			return null;
		}

		protected abstract Object getObject(Reader reader) throws IOException, SAXException, MobileConfigurationException;

		protected abstract Block getBlockRepresentation(Object obj);
	}

	/**
	 * Prepends CONFIG_FILE_PREFIX, so ID "abc" maps to "mobileConfig-abc.xml"; the cache key
	 * remains the bare ID.
	 */
	private class UserConfigurationHint extends ConfigurationHint
	{
		UserConfigurationHint(String hint)
		{
			super(hint);
		}

		String getFileName()
		{
			return CONFIG_FILE_PREFIX + getKey() + ".xml";
		}
	}

	/**
	 * Parses a configuration file through the factory and renders it with a default generation
	 * context for storing.
	 */
	private class ConfigurationHint extends MobileConfigHint
	{
		ConfigurationHint(String hint)
		{
			super(hint);
		}

		protected Object getObject(Reader in) throws MobileConfigurationException
		{
			return MobileConfigurationFactory.getInstance().newMobileConfiguration(in);
		}

		protected Block getBlockRepresentation(Object object)
		{
			return ((MobileConfigurationImpl) object).getBlockRepresentation(new BlockGenerationContext());
		}
	}

	/**
	 * Returns a new empty index when the index file does not exist, so the first read on an empty
	 * folder succeeds and the first save creates the file.
	 */
	private class IndexHint extends MobileConfigHint
	{
		IndexHint(String hint)
		{
			super(hint);
		}

		@Override
		protected Object getUnbackedObject()
		{
			return new MobileConfigurationIndexImpl();
		}

		protected Object getObject(Reader in) throws IOException, SAXException
		{
			return new MobileConfigurationIndexImpl(in);
		}

		protected Block getBlockRepresentation(Object object)
		{
			return ((MobileConfigurationIndexImpl) object).getBlockRepresentation(new BlockGenerationContext());
		}
	}

	private class MobileConfigurationCache extends CacheBase
	{
		private static final String CLASSNAME = "com.ralrerix.web.app.mobile.config.MobileConfigurationManager$MobileConfigurationCache";

		public MobileConfigurationCache()
		{
			super("mobileConfig", false, -3, -1);
		}

		/**
		 * The key is the raw hint string, so configuration IDs and INDEX_KEY share one key space;
		 * they cannot clash because IDs are UUIDs.
		 */
		protected Object getKey(CacheHint hint) throws CacheException
		{
			return ((SimpleHint) hint).getHint();
		}

		/**
		 * Resolves the file through getConfigFile and returns the hint's unbacked object when the
		 * file is absent; otherwise it reads the file as UTF-8. Every failure is logged as SEVERE
		 * and thrown as CacheException.
		 */
		protected Object load(CacheHint hint) throws CacheException
		{
			MobileConfigHint mobileHint = (MobileConfigHint) hint;

			File configFile = getConfigFile(mobileHint.getFileName());

			if (!configFile.exists())
			{
				return mobileHint.getUnbackedObject();
			}

			Reader in = null;

			try
			{
				in = new InputStreamReader(new FileInputStream(configFile), CHARSET);

				// The inner try separates parse failures from open and read failures, so each is
				// reported with its own message.
				try
				{
					return mobileHint.getObject(in);
				}
				catch (MobileConfigurationException x)
				{
					String errorMessage = "Error reading file \"" + mobileHint.getFileName() + "\": " + x.getMessage();
					CacheException ex = new CacheException(errorMessage, x);

					Log.logger.logp(Level.SEVERE, CLASSNAME, "load", ex.getMessage(), ex);

					throw ex;
				}
				catch (SAXException x)
				{
					String errorMessage = "Error parsing file \"" + mobileHint.getFileName() + "\": " + x.getMessage();
					CacheException ex = new CacheException(errorMessage, x);

					Log.logger.logp(Level.SEVERE, CLASSNAME, "load", ex.getMessage(), ex);

					throw ex;
				}
			}
			catch (IOException x)
			{
				String errorMessage = "Error opening or reading from file \"" + mobileHint.getFileName() + "\": " + x.getMessage();
				CacheException ex = new CacheException(errorMessage, x);

				Log.logger.logp(Level.SEVERE, CLASSNAME, "load", ex.getMessage(), ex);

				throw ex;
			}
			finally
			{
				// The reader is closed on every path, and a close failure is ignored because the
				// result or the original exception has already been determined.
				if (in != null)
				{
					try
					{
						in.close();
					}
					catch (IOException x)
					{
						/* eat it */
					}
				}
			}
		}

		/**
		 * Renders the object as a block, turns it into XML markup and overwrites the whole file in
		 * UTF-8; the file name is checked by getConfigFile just as it is when reading.
		 */
		protected void store(CacheHint hint, Object object) throws CacheException
		{
			MobileConfigHint mobileHint = (MobileConfigHint) hint;
			Block block = mobileHint.getBlockRepresentation(object);
			BlockContext context = new BlockContext();

			context.setRenderer(new XmlRendererANF());

			File configFile = getConfigFile(mobileHint.getFileName());
			Writer out = null;

			try
			{
				out = new OutputStreamWriter(new FileOutputStream(configFile), CHARSET);

				block.generateMarkup(context).send(out);
				// The writer is closed inside the try so that a flush error on close is reported;
				// the later close in finally then acts on a writer that is already closed.
				out.close();
			}
			catch (IOException x)
			{
				String errorMessage = "Error opening or writing to file \"" + mobileHint.getFileName() + "\": " + x.getMessage();
				CacheException ex = new CacheException(errorMessage, x);

				Log.logger.logp(Level.SEVERE, CLASSNAME, "store", ex.getMessage(), ex);

				throw ex;
			}
			catch (Exception x)
			{
				String errorMessage = "Error generating output for file \"" + mobileHint.getFileName() + "\": " + x.getMessage();
				CacheException ex = new CacheException(errorMessage, x);

				Log.logger.logp(Level.SEVERE, CLASSNAME, "store", ex.getMessage(), ex);

				throw ex;
			}
			finally
			{
				if (out != null)
				{
					try
					{
						out.close();
					}
					catch (IOException x)
					{
						/* eat it */
					}
				}
			}
		}

		protected void unLoad(CacheHint hint) throws CacheException
		{
			MobileConfigHint mobileHint = (MobileConfigHint) hint;

			// Deletes the file resolved through getConfigFile, so the same folder-boundary check
			// applies to deletes.
			getConfigFile(mobileHint.getFileName()).delete();
		}
	}
}
