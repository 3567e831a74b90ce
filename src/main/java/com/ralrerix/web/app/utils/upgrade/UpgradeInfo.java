package com.ralrerix.web.app.utils.upgrade;

import com.ralrerix.utils.CustomizationInfo;
import com.ralrerix.utils.Customizations;
import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.platform.ApplicationParameters;

/**
 * Holds the folders and the plug-in name used by an upgrade.
 */
public class UpgradeInfo {

	/** The CLASS_NAME value                                        */
	private static final String CLASS_NAME =
		"com.ralrerix.web.app.utils.upgrade.UpgradeInfo";

	/** The _baseFolder value                                       */
	private String _baseFolder;

	/** The _customFolder value                                        */
	private String _customFolder;

	/** The _targetFolder value                                     */
	private String _targetFolder;

	/** The _pluginName value                                        */
	private String _pluginName;

	/** The _baseFileLoader value                                        */
	private FileLoader _baseFileLoader;

	/** The _customFileLoader value                                        */
	private FileLoader _customFileLoader;

	/** The _baseParameters value                                       */
	private ApplicationParameters _baseParameters;

	/** The _customParameters value                                       */
	private ApplicationParameters _customParameters;

	/** The _targetParameters value                                        */
	private ApplicationParameters _targetParameters;

	/** The _plugin value                                        */
	CustomizationInfo _plugin = null;

	/**
	 * Creates a new UpgradeInfo object.
	 *
	 * @param baseFolder
	 *                The base folder.
	 * @param customFolder
	 *                The customization folder.
	 * @param targetFolder
	 *                The target folder.
	 * @param pluginName
	 *                The name of the plug-in to build.
	 */
	public UpgradeInfo(
		String baseFolder,
		String customFolder,
		String targetFolder,
		String pluginName) {
		_baseFolder = baseFolder;
		_customFolder = customFolder;
		_targetFolder = targetFolder;
		_pluginName = pluginName;

		// The loader returned here is a process-wide shared instance, so building an UpgradeInfo
		// repoints every user of that shared loader at this target folder.
		getTargetFileLoader().setBasePath(_targetFolder);
	}

	/**
	 * Returns the base folder.
	 *
	 * <p>
	 * Base folder is the customization of the previous version of the plug-in
	 * build.
	 *
	 * @return The base folder.
	 */
	public String getBaseFolder() {
		return _baseFolder;
	}

	/**
	 * Returns the <code>FileLoader</code> pointing to the base location.
	 *
	 * <p>
	 * Base folder is the customization of the previous version of the plug-in
	 * build.
	 *
	 * @return The <code>FileLoader</code> pointing to the base location.
	 */
	public FileLoader getBaseFileLoader() {
		// Built lazily on first use; the DTD path comes from the base folder's web.xml, so this
		// call can throw IllegalArgumentException if that file cannot be loaded.
		if (_baseFileLoader == null) {
			_baseFileLoader = new FileLoader(_baseFolder);
			_baseFileLoader.setDTDsPath(getBaseParameters().getDTDsBasePath());
		}
		return _baseFileLoader;
	}

	/**
	 * Retruns the new customization folder.
	 *
	 * <p>
	 * New plug-in build location with all the modifications clearly identified
	 * by <i>_custom</i> path.
	 *
	 * @return The new customization folder.
	 */
	public String getCustomizationFolder() {
		return _customFolder;
	}

	/**
	 * Returns the file loader pointing to the new customization folder.
	 *
	 * <p>
	 * New plug-in build location with all the modifications clearly identified
	 * by <i>_custom</i> path.
	 *
	 * @return The file loader pointing to the new customization folder.
	 */
	public FileLoader getCustomizationFileLoader() {
		// Built lazily; the DTD path comes from the customization folder's web.xml, so a missing
		// or invalid file surfaces here as IllegalArgumentException.
		if (_customFileLoader == null) {
			_customFileLoader = new FileLoader(_customFolder);
			_customFileLoader.setDTDsPath(
				getCustomizationParameters().getDTDsBasePath());
		}
		return _customFileLoader;
	}

	/**
	 * Returns the target folder.
	 *
	 * <p>
	 * Target folder is the plug-in container where changes should be applied.
	 *
	 * @return The target folder.
	 */
	public String getTargtFolder() {
		return _targetFolder;
	}

	/**
	 * Retruns the shared file loader, whose base path is set to the target folder.
	 *
	 * <p>
	 * Target folder is the plug-in container where changes should be applied.
	 *
	 * @return The file loader pointing to the target folder.
	 */
	public FileLoader getTargetFileLoader() {
		// Unlike the base and customization loaders this is not owned by the instance; its base
		// path is only as current as the last UpgradeInfo constructed.
		return FileLoader.getInstance();
	}

	/**
	 * Returns the new plu-in name.
	 *
	 * <p>
	 * This plug-in name is the plug-in built in the target folder.
	 *
	 * @return The new plu-in name.
	 */
	public String getPlugInName() {
		return _pluginName;
	}

	/**
	 * Returns the web.xml parameters of the base folder.
	 *
	 * @return The web.xml parameters of the base folder.
	 */
	public ApplicationParameters getBaseParameters() {
		// Loaded once and cached; a failed load leaves the field null, so the next call tries
		// again.
		if (_baseParameters == null) {
			String configPath = "/WEB-INF/web.xml";

			try {
				_baseParameters =
					(ApplicationParameters) loadConfig(
						configPath,
						_baseFolder,
						ApplicationParameters.class);
			} catch (ConfigException e) {
				Log.logger.logp(
					Level.SEVERE,
					CLASS_NAME,
					"getBaseParameters",
					"Unable to load "
						+ configPath
						+ " makes sure your customization folder ("
						+ _baseFolder
						+ ") points to a valid Ralrerix Web installation.",
					e);
				// The ConfigException is logged but not chained, so callers see only an
				// IllegalArgumentException with no message or cause.
				throw new IllegalArgumentException();
			}
		}

		return _baseParameters;
	}

	/**
	 * Returns the web.xml parameters of the customization folder.
	 *
	 * @return The web.xml parameters of the customization folder.
	 */
	public ApplicationParameters getCustomizationParameters() {
		// Loaded once and cached; a failed load leaves the field null, so the next call tries
		// again.
		if (_customParameters == null) {
			String configPath = "/WEB-INF/web.xml";
			try {
				_customParameters =
					(ApplicationParameters) loadConfig(
						"/WEB-INF/web.xml",
						_customFolder,
						ApplicationParameters.class);		
			} catch (ConfigException e) {
				Log.logger.logp(
					Level.SEVERE,
					CLASS_NAME,
					"getCustomizationParameters",
					"Unable to load "
						+ configPath
						+ " makes sure your customization folder ("
						+ _customFolder
						+ ") points to a valid Ralrerix Web installation.",
					e);
				throw new IllegalArgumentException();
			}
		}

		return _customParameters;
	}

	/**
	 * Returns the ralrerix.xml parameters of the target folder.
	 *
	 * @return The ralrerix.xml parameters  of the target folder.
	 */
	public ApplicationParameters getTargetParameters() {
		// The target is read from ralrerix.xml, not web.xml, because the target folder is
		// validated to hold that file even when it has no web.xml.
		if (_targetParameters == null) {
			String configPath = "/WEB-INF/ralrerix.xml";
			try {
				_targetParameters =
					(ApplicationParameters) loadConfig(
						configPath,
						_targetFolder,
						ApplicationParameters.class);
			} catch (ConfigException e) {
				Log.logger.logp(
					Level.SEVERE,
					CLASS_NAME,
					"getTargetParameters",
					"Unable to load "
						+ configPath
						+ " makes sure your target folder ("
						+ _targetFolder
						+ ") points to a valid Ralrerix Web installation.",
					e);
				throw new IllegalArgumentException();

			}
		}
		return _targetParameters;
	}

	/**
	 * Returns the plug-in in the target folder.
	 *
	 * @return The plug-in in the target folder.
	 */
	public CustomizationInfo getTargetPlugIn() {
		// Resolved once per instance; later calls return the same customization even if the
		// registry changes.
		if (_plugin == null) {
			Customizations instance = Customizations.getInstance();
			// An existing plug-in of the same name is reused rather than replaced, so its previous
			// contents stay and may clash with the upgrade.
			if (instance.hasCustomization(_pluginName)) {
				Log.logWarning(CLASS_NAME, 
					"getTargetPlugIn",
					"Plugin " + _pluginName 
					+ " already exists in the target application. Some errors might occur.");
				_plugin = instance.getCustomization(_pluginName);
			} else {
				Log.logInfo(CLASS_NAME,
					"getTargetPlugIn", "Creating plugin " + _pluginName 
						+ " in target folder.");
				_plugin = instance.newCustomization(_pluginName);
			}
		}

		return _plugin;
	}

	/**
	 * Helper method that loads any type of AbstractConfigurationElement from
	 * an specific folder.
	 *
	 * @param path
	 *                Path to the file to load. E.g. <i>/WEB-INF/web.xml.
	 * @param basePath
	 *                Folder to load the file from.
	 * @param clazz
	 *                Class of object file to load. E.g. ApplicationParameters.
	 *
	 * @return The loaded file.
	 */
	public static AbstractConfigurationElement loadConfig(
		String path,
		String basePath,
		Class clazz)
		throws ConfigException {
		// Each call gets its own loader rooted at basePath, so loading a file here never touches
		// the shared target loader.
		FileLoader loader = new FileLoader(basePath);

		try {
			// clazz needs a public no-argument constructor and must extend
			// AbstractConfigurationElement; a class that fails the cast throws ClassCastException,
			// which the catches below do not handle.
			AbstractConfigurationElement cfg =
				(AbstractConfigurationElement) clazz.newInstance();
			cfg.setFileLoader(loader);
			cfg.load(path);
			return cfg;
		} catch (IllegalAccessException e) {
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "loadConfig", "EXCEPTION", e);
			throw new IllegalArgumentException(
				"Invalid class "
					+ clazz
					+ "It needs to be an " + " AbstractConfigurationElement");
		} catch (InstantiationException e) {
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "loadConfig", "EXCEPTION", e);
			throw new IllegalArgumentException(
				"Invalid class "
					+ clazz
					+ "It needs to be an " + " AbstractConfigurationElement");
		}
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("[[B: '");
		buffer.append(_baseFolder);
		buffer.append("']");
		buffer.append(",[C: '");
		buffer.append(_customFolder);
		buffer.append("']");
		buffer.append(",[T: '");
		buffer.append(_targetFolder);
		buffer.append("']");
		buffer.append(",[P: '");
		buffer.append(_pluginName);
		buffer.append("']");
		buffer.append("]");
		return buffer.toString();
	}
}
