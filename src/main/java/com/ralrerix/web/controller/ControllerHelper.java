package com.ralrerix.web.controller;

import com.ralrerix.utils.CustomizationInfo;
import com.ralrerix.utils.Customizations;
import com.ralrerix.utils.FileDispenser;
import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.FormatUtils;
import com.ralrerix.utils.MSTRJMXManager;
import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.SmartProperties;
import com.ralrerix.utils.StdOutErrToFile;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.ValidationHelper;
import com.ralrerix.utils.WebTools;
import com.ralrerix.utils.WebURLEncoder;
import com.ralrerix.utils.WebUtilsException;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheRegistry;
import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.utils.config.ConfigFileManager;
import com.ralrerix.utils.config.ConfigurationFilesCache;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.log.LogManager;
import com.ralrerix.utils.log.LoggerConfigObserver;
import com.ralrerix.utils.xml.DefaultMessageRouter;
import com.ralrerix.web.app.AbstractBrowserSettings;
import com.ralrerix.web.app.BrowserSettings;
import com.ralrerix.web.app.CookieBrowserSettings;
import com.ralrerix.web.app.DefaultExternalSecurity;
import com.ralrerix.web.app.DynamicMenus;
import com.ralrerix.web.app.ExternalSecurity;
import com.ralrerix.web.app.PageManager;
import com.ralrerix.web.app.PreferenceBrowserSettings;
import com.ralrerix.web.app.PropertySetHelper;
import com.ralrerix.web.app.StatsHandler;
import com.ralrerix.web.app.StatsHandlerSupport;
import com.ralrerix.web.app.WebAppConfigurationRuntimeException;
import com.ralrerix.web.app.WebAppException;
import com.ralrerix.web.app.beans.AppBeanError;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.beans.HttpRequestKeys;
import com.ralrerix.web.app.beans.PageComponent;
import com.ralrerix.web.app.beans.ServletWebComponent;
import com.ralrerix.web.app.beans.WebAppFactory;
import com.ralrerix.web.app.utils.ClientLog;
import com.ralrerix.web.app.utils.HTTPHelper;
import com.ralrerix.web.app.utils.JavaScriptDependencyAnalyzer;
import com.ralrerix.web.app.utils.log.ExtendedFormatterEx;
import com.ralrerix.web.beans.AggregatedWebFeatures;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.MessagesManager;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebComponent;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockRegistry;
import com.ralrerix.web.objects.WebFeatures;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.platform.ContainerServices;
import com.ralrerix.web.platform.GenericCookie;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.web.preferences.SysPrefType;
import com.ralrerix.web.transform.StyleCatalog;
import com.ralrerix.web.transform.StyleCatalogImpl;
import com.ralrerix.webapi.EncryptionMode;
import com.ralrerix.webapi.EncryptionModeConfigurationSSL;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.MissingResourceException;

import org.w3c.dom.Document;

/**
 * ControllerHelper is a helper class that contains static methods that are used by both the abstract ServletApplication
 * and any custom application controllers developed with the WebObject SDK. Put utility methods that will be needed
 * in across multiple controllers here.
 * 
 */
public class ControllerHelper {
	private static final String CLASS_NAME = "com.ralrerix.web.controller.ControllerHelper";
	static ConfigFileManager loggerConfigManager = null;

	/**
	 * Return a value of a parameter from the ralrerix.xml file.
	 * Returns null if the parameter value does not exist. Logs a warning if parameter name does not exist. To simply get a parameter that is not considered required, use getConfigParameter() from
	 * AppContext.
	 * 
	 * @param context AppContext that will read from the corresponding ralrerix.xml
	 * @param parameterName Parameter to get
	 * @return Parameter's value.
	 */
	public static String getRequiredParameter(AppContext context, String parameterName) {

		// Null means the parameter is absent. This is only logged, never thrown, so callers must
		// handle null.
		String paramValue = context.getConfigParameter(parameterName);
		if (paramValue == null) {
			// The exception is created only to put a stack trace in the warning log.
			if (Log.logger.isLoggable(Level.WARNING)) {
				Exception e = new Exception("Required parameter '" + parameterName + "' can not be found.");
				Log.logger.logp(Level.WARNING, CLASS_NAME, "getRequiredParameter", e.getMessage(), e);
			}
		}
		return paramValue;
	}

	/**
	 * Load specified parameter in the ralrerix.xml file as an XML document
	 * 
	 * @param context Application context
	 * @param parameter ralrerix.xml parameter referencing file to be loaded.
	 * @return the loaded document
	 * @throws WebAppException if no path could be resolved for the parameter
	 */
	public static Document loadConfigDocument(AppContext context, String parameter) throws WebAppException {
		final String fctName = "loadConfigDocument";

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, fctName, new Object[] { context, parameter });
		}

		Document returnDoc = null;

		String path = resolveFilePathParameter(context, "", parameter);
		// if no path given then throw error
		if (path == null || path.length() <= 0) {
			throw new WebAppException("Configuration parameter " + parameter + " not found.");
		}

		returnDoc = context.getDocumentFromFileResource(path);

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, fctName, returnDoc);
		}
		return returnDoc;
	}

	/**
	 * Read the logging configuration file named in the admin preferences, unless diagnostics are turned off there.
	 * 
	 * @param context AppContext
	 */
	public static void initializeCustomLogging(AppContext context) {
		final String fctName = "initializeCustomLogging";

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, fctName, context);
		}

		Preferences sysPrefs = getAdminPrefs();

		// A missing or non-numeric value becomes 0, which disables custom logging.
		int diagnosticType = HTTPHelper.fixInt(sysPrefs.getValue("diagnosticType"), 0);
		boolean logDisabled = (diagnosticType == 0);

		if (!logDisabled) {
			FileInputStream in = null;
			try {
				// Backslashes are normalized before the file is opened.
				String configFile = StringUtils.replaceString(sysPrefs.getValue("diagnosticFileLocation"),
						"\\", "/");
				in = new FileInputStream(configFile);
				LogManager.getLogManager().readConfiguration(in);

				if (Log.logger.isLoggable(Level.FINE)) {
					Log.logger.entering(CLASS_NAME, fctName, new Object[] { context });
				}
				
				if (Log.logger.isLoggable(Level.FINE)) {
					Log.logger.entering(CLASS_NAME, fctName, new Object[] { context });
				}

			} catch (IOException ioe) {
				LogManager.generateLogSettingError(ioe);
			} catch (IllegalArgumentException ie) {
				LogManager.generateLogSettingError(ie);
			} finally {
				// The stream is closed whether reading succeeded or failed.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, fctName);
		}
	}

	/**
	 * Initialize the default Logging attributes, filling in any missing entries of the logger properties file.
	 * Logging will generate a log file with XML formatting.
	 * 
	 * @param context AppContext
	 * @param prefName ralrerix.xml parameter referencing logging properties file.
	 * @param loggerConfigDispenserName the name of the logger configuration properties file to dispense
	 * @param logLocationParamName ralrerix.xml parameter giving the folder for the log files
	 */
	public static void initializeDefaultLogging(AppContext context, String prefName, String loggerConfigDispenserName, String logLocationParamName) {
		final String fctName = "initializeDefaultLogging";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, fctName, context);
		}

		try {
			// "logger.properties" in the default config folder is used unless the parameter names
			// another file.
			String configFilePath = resolveLogPathParameter(context, "logger.properties", prefName);
			configureLoggerProperties(context, loggerConfigDispenserName, logLocationParamName, configFilePath);
		} catch (IOException ioe) {
			LogManager.generateLogSettingError(ioe);
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, fctName);
		}
	}

	/**
	 * The path is resolved against the web application before the one-time setup runs.
	 */
	private static void configureLoggerProperties(AppContext context, String loggerConfigDispenserName, String logLocationParamName, String configFilePath) throws IOException {
		String resolvedPropsFileName = context.getRealPath(configFilePath);
		// add the best or default logging properties file
		if (ControllerHelper.loggerConfigManager == null) {
			String logPath = ControllerHelper.getLogPath(context, logLocationParamName);
			configureLoggerProperties(resolvedPropsFileName, logPath);
			
			configureLoggerConfigManager(loggerConfigDispenserName, resolvedPropsFileName);
		}
	}

	/**
	 * This links the properties file to a dispenser and a logging observer.
	 */
	private static void configureLoggerConfigManager(final String loggerConfigDispenserName, final String resolvedPropsFileName)
			throws IOException {
		// This assignment is what makes later calls to configureLoggerProperties skip
		// configuration, and what lets reloadLoggingProperties act.
		ControllerHelper.loggerConfigManager = ConfigFileManager.manage(resolvedPropsFileName);
		ControllerHelper.loggerConfigManager.setDispenser(new FileDispenser(loggerConfigDispenserName));
		ControllerHelper.loggerConfigManager.addObserver(new LoggerConfigObserver());

		// getFile is called only after the dispenser and observer are attached. Reordering these
		// calls would fetch the file before either is in place.
		ControllerHelper.loggerConfigManager.getFile();
	}

	private static String getLogPath(AppContext context, String paramName) {
		final String defLoc = "/WEB-INF/log/";

		String defaultLocParam = ControllerHelper.getRequiredParameter(context, paramName);
		// "/WEB-INF/log/" is the fallback folder when the parameter is absent.
		defaultLocParam = defaultLocParam != null ? defaultLocParam : defLoc;

		// Backslashes are normalized to "/" before resolving, so Windows-style values resolve the
		// same way.
		defaultLocParam = StringUtils.replaceString(defaultLocParam, "\\", "/");

		String logPath = context.getRealPath(defaultLocParam);
		// getRealPath can return null, for example when the application is not unpacked. The
		// normalized parameter value is then used as the log folder as it stands.
		logPath = logPath == null ? defaultLocParam : logPath;
		return logPath;
	}

	/**
	 * Fills in every missing or empty logging property with a default and writes the file only if
	 * one was added. Values already present are never overwritten.
	 */
	private static void configureLoggerProperties(final String resolvedPropsFileName, final String defaultLocParam) {

		try {
			boolean fileUpdated = false;
			SmartProperties props = new SmartProperties(resolvedPropsFileName);

			// level
			String value = props.getProperty("level");
			// Every block below treats an empty value the same as an absent key.
			if (value == null || value.length() == 0) {
				fileUpdated = true;
				props.setProperty("level", "SEVERE");
			}

			// configure handlers
			value = props.getProperty("handlers");
			if (value == null || value.length() == 0) {
				fileUpdated = true;
				props.setProperty("handlers", "fileH,consoleH");
			} else if (value.indexOf("fileH") < 0) {
				// add fileHandler
				value = (value.length() == 0 ? "fileH" : value + "," + "fileH");
				props.setProperty("handlers", value);
			}

			value = props.getProperty("fileH.class");
			if (value == null || value.length() == 0) {
				fileUpdated = true;
				props.setProperty("fileH.class", "com.ralrerix.utils.log.DatedFileHandler");
			}

			value = props.getProperty("fileH.formatter");
			if (value == null || value.length() == 0) {
				fileUpdated = true;
				props.setProperty("fileH.formatter", "com.ralrerix.web.app.XMLFormatterEx");
			}

			value = props.getProperty("fileH.level");
			if (value == null || value.length() == 0) {
				fileUpdated = true;
				props.setProperty("fileH.level", "SEVERE");
			}

			value = props.getProperty("fileH.pattern");
			if (value == null || value.length() == 0) {
				// The pattern joins the log folder with a file name. For "/logs", the result is
				// "/logs/MSTRLog%systemdate%.log".
				props.setProperty("fileH.pattern", getLogPath(defaultLocParam, "MSTRLog%systemdate%.log"));
				fileUpdated = true;
			}

			value = props.getProperty("fileH.append");
			if (value == null || value.length() == 0) {
				fileUpdated = true;
				props.setProperty("fileH.append", "true");
			}

			value = props.getProperty("fileH.limit");
			if (value == null || value.length() == 0) {
				fileUpdated = true;
				// The main log file defaults to a limit of 10000000 and a count of 100. The
				// authentication log below uses 1000000 and 3.
				props.setProperty("fileH.limit", "10000000");
			}

			value = props.getProperty("fileH.count");
			if (value == null || value.length() == 0) {
				fileUpdated = true;
				props.setProperty("fileH.count", "100");
			}

			// configure "consoleH" - Standard output
			value = props.getProperty("consoleH.level");
			if (value == null || value.length() == 0) {
				fileUpdated = true;
				props.setProperty("consoleH.level", "OFF");
			}
			value = props.getProperty("consoleH.class");
			if (value == null || value.length() == 0) {
				fileUpdated = true;
				props.setProperty("consoleH.class", "com.ralrerix.utils.log.ConsoleHandler");
			}
			value = props.getProperty("consoleH.formatter");
			if (value == null || value.length() == 0) {
				fileUpdated = true;
				props.setProperty("consoleH.formatter", ExtendedFormatterEx.class.getName());
			}

			// configure "javaConsoleH"
			value = props.getProperty("javaConsoleH.level");
			if (value == null || value.length() == 0) {
				fileUpdated = true;
				props.setProperty("javaConsoleH.level", "OFF");
			}
			value = props.getProperty("javaConsoleH.class");
			if (value == null || value.length() == 0) {
				fileUpdated = true;
				props.setProperty("javaConsoleH.class", "com.ralrerix.utils.log.JavaConsoleHandler");
			}
			value = props.getProperty("javaConsoleH.formatter");
			if (value == null || value.length() == 0) {
				fileUpdated = true;
				props.setProperty("javaConsoleH.formatter", "com.ralrerix.utils.log.ExtendedFormatter");
			}
			value = props.getProperty("javaConsoleH.port");
			if (value == null || value.length() == 0) {
				fileUpdated = true;
				// Port and host are only defaults. A value already in the file is kept.
				props.setProperty("javaConsoleH.port", "36701");
			}
			value = props.getProperty("javaConsoleH.host");
			if (value == null || value.length() == 0) {
				fileUpdated = true;
				props.setProperty("javaConsoleH.host", "localhost");
			}

			// configure "authH"
			value = props.getProperty("authH.class");
			if (value == null || value.length() == 0) {
				fileUpdated = true;
				props.setProperty("authH.class", "com.ralrerix.utils.log.DatedFileHandler");
			}

			value = props.getProperty("authH.formatter");
			if (value == null || value.length() == 0) {
				fileUpdated = true;
				props.setProperty("authH.formatter", "com.ralrerix.web.app.utils.log.AuthFormatter");
			}

			value = props.getProperty("authH.level");
			if (value == null || value.length() == 0) {
				fileUpdated = true;
				props.setProperty("authH.level", "SEVERE");
			}

			value = props.getProperty("authH.pattern");
			if (value == null || value.length() == 0) {
				// This uses the same folder joining as the main file handler, with its own file
				// name.
				props.setProperty("authH.pattern", getLogPath(defaultLocParam, "MSTRAuthLog%systemdate%.log"));
				fileUpdated = true;
			}

			value = props.getProperty("authH.append");
			if (value == null || value.length() == 0) {
				fileUpdated = true;
				props.setProperty("authH.append", "true");
			}

			value = props.getProperty("authH.limit");
			if (value == null || value.length() == 0) {
				fileUpdated = true;
				props.setProperty("authH.limit", "1000000");
			}

			value = props.getProperty("authH.count");
			if (value == null || value.length() == 0) {
				fileUpdated = true;
				props.setProperty("authH.count", "3");
			}

			value = props.getProperty("authH.filter");
			if (value == null || value.length() == 0) {
				fileUpdated = true;
				props.setProperty("authH.filter", "com.ralrerix.web.app.utils.log.GlobClassMethodTracingFilter");
			}

			// only include the given error code
			value = props.getProperty("authH.filter.errorCodesInclude");
			if (value == null || value.length() == 0) {
				fileUpdated = true;
				// This is the single error code that the authentication handler's filter lets
				// through.
				props.setProperty("authH.filter.errorCodesInclude", "-2147216959");
			}

			// configure the LogUsherUserRegistration logger
			value = props.getProperty("com.ralrerix.web.app.tasks.LogUsherUserRegistration.level");
			if (value == null || value.length() == 0) {
				fileUpdated = true;
				// The default level is taken from the Level constant's text rather than a literal.
				props.setProperty("com.ralrerix.web.app.tasks.LogUsherUserRegistration.level", Level.INFO.toString());
			}

			value = props.getProperty("com.ralrerix.web.app.tasks.LogUsherUserRegistration.handlers");
			if (value == null || value.length() == 0) {
				fileUpdated = true;
				props.setProperty("com.ralrerix.web.app.tasks.LogUsherUserRegistration.handlers", "fileH");
			}

			value = props.getProperty("com.ralrerix.web.app.tasks.LogUsherUserRegistration.fileH.class");
			if (value == null || value.length() == 0) {
				fileUpdated = true;
				props.setProperty("com.ralrerix.web.app.tasks.LogUsherUserRegistration.fileH.class", "com.ralrerix.utils.log.DatedFileHandler");
			}

			value = props.getProperty("com.ralrerix.web.app.tasks.LogUsherUserRegistration.fileH.formatter");
			if (value == null || value.length() == 0) {
				fileUpdated = true;
				props.setProperty("com.ralrerix.web.app.tasks.LogUsherUserRegistration.fileH.formatter", "com.ralrerix.utils.log.ExtendedFormatter2");
			}

			value = props.getProperty("com.ralrerix.web.app.tasks.LogUsherUserRegistration.fileH.level");
			if (value == null || value.length() == 0) {
				fileUpdated = true;
				// The registration handler is written with level OFF. It produces nothing until
				// the file is edited.
				props.setProperty("com.ralrerix.web.app.tasks.LogUsherUserRegistration.fileH.level", Level.OFF.toString());
			}

			value = props.getProperty("com.ralrerix.web.app.tasks.LogUsherUserRegistration.fileH.pattern");
			if (value == null || value.length() == 0) {
				props.setProperty("com.ralrerix.web.app.tasks.LogUsherUserRegistration.fileH.pattern", getLogPath(defaultLocParam, "MSTRUsherUserRegistration%systemdate%.log"));
				fileUpdated = true;
			}

			value = props.getProperty("com.ralrerix.web.app.tasks.LogUsherUserRegistration.fileH.append");
			if (value == null || value.length() == 0) {
				fileUpdated = true;
				props.setProperty("com.ralrerix.web.app.tasks.LogUsherUserRegistration.fileH.append", "true");
			}

			value = props.getProperty("com.ralrerix.web.app.tasks.LogUsherUserRegistration.fileH.limit");
			if (value == null || value.length() == 0) {
				fileUpdated = true;
				props.setProperty("com.ralrerix.web.app.tasks.LogUsherUserRegistration.fileH.limit", "1000000");
			}

			value = props.getProperty("com.ralrerix.web.app.tasks.LogUsherUserRegistration.fileH.count");
			if (value == null || value.length() == 0) {
				fileUpdated = true;
				props.setProperty("com.ralrerix.web.app.tasks.LogUsherUserRegistration.fileH.count", "3");
			}

			// The file is rewritten only when at least one default was set. A complete file is
			// left untouched.
			if (fileUpdated) {
				props.save();
			}
		} catch (IOException ie) {
			LogManager.generateLogSettingError(ie);
		}
	}

	private static String getLogPath(final String defaultLocParam, final String endingFileString) {
		String dirPath = defaultLocParam;
		// Backslashes are normalized to "/" first, so the trailing-separator check only needs to
		// look for one character.
		dirPath = StringUtils.replaceString(dirPath, "\\", "/");
		// A "/" is appended unless the path already ends with one. For example, "C:\logs" becomes
		// "C:/logs/" and then "C:/logs/MSTRLog%systemdate%.log". "/WEB-INF/log/" is left as it is.
		// For an empty string, the test compares -1 < -1, so nothing is added.
		if (dirPath.lastIndexOf("/") < dirPath.length() - 1) {
			dirPath += "/"; // add ending directory indicator to the location, just in case
		}
		String logPath = dirPath;
		logPath += endingFileString;
		return logPath;
	}

	/**
	 * Does nothing until default logging has been initialized, because the manager stays null
	 * until then.
	 */
	public static void reloadLoggingProperties() {
		if (loggerConfigManager != null) {
			// Resets before updating, so the update reprocesses the file.
			loggerConfigManager.reset();
			loggerConfigManager.update();
		}
	}

	/**
	 * Resolve the system preference definitions file named by the parameter prefNamePath, dispense it and register its
	 * real path with the preference definitions.
	 * 
	 * @param context
	 * @param prefNamePath
	 */
	public static void initializeSysAdminPrefs(AppContext context, String prefNamePath) {
		final String fctName = "initializeSysAdminPrefs";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, fctName, new Object[] { context, prefNamePath });
		}

		String path = resolveFilePathParameter(context, "sys_definitions.xml", prefNamePath);

		try {
			String filePath = removeFileName(path);

			// This splits the resolved path into folder and file name, so only the folder goes
			// through getRealPath. For "WEB-INF/xml/sys_definitions.xml", the folder is
			// "WEB-INF/xml" and the name becomes File.separator + "sys_definitions.xml".
			String filename = (!filePath.equals(path) ? File.separator + path.substring(path.indexOf(filePath) + filePath.length() + 1) : filePath);

			// The real path of the folder is joined with the separator-prefixed file name below.
			path = context.getRealPath(filePath);

			// getRealPath may return null. In that case nothing is appended.
			if (path != null) {
				path = path.concat(filename);
			}

			context.dispenseFile(path, "sys_definitions.xml");
			SysPrefType def = SysPrefType.getDefinition();

			def.setFilePath(path);
		} catch (FileNotFoundException fnfe) {
			throw new WebAppConfigurationRuntimeException("System preferences File not found at: " + path, fnfe);
		} catch (IOException ioe) {
			throw new WebAppConfigurationRuntimeException(ioe);
		} catch (IllegalArgumentException iae) {
			throw new WebAppConfigurationRuntimeException(iae);
		}

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, fctName);
		}
	}

	public static void initializePrefsGroups(AppContext context, String prefName) {
		final String fctName = "initializePrefsGroups";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, fctName, new Object[] { context, prefName });
		}

		String path = resolveFilePathParameter(context, "preferencesGroups.xml", prefName);

		try {
			context.dispenseFile(context.getRealPath(path), "preferencesGroups.xml");
		} catch (IllegalArgumentException iae) {
			throw new WebAppConfigurationRuntimeException(iae);
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, fctName);
		}
	}

	public static void initializeFormatter(AppContext context) {
		final String fctName = "initializeFormatter";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, fctName, context);
		}

		String fileName = resolveFilePathParameter(context, "", "serverFormatterFile");
		// An empty path is passed to the formatter unchanged, without being resolved.
		if (fileName != null && fileName.length() > 0) {
			fileName = context.getRealPath(fileName);
		}

		try {
			FormatUtils.init(fileName);
		} catch (WebUtilsException wue) {
			// do nothing.
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, fctName);
		}
	}

	public static void initializeFormatPropertiesMapping(AppContext context) {
		final String fctName = "initializeFormatPropertiesMapping";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, fctName, context);
		}
		String fileName = resolveFilePathParameter(context, "formattingProperties.xml", "formatPropertiesMapping");
		PropertySetHelper.init(fileName);
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, fctName);
		}
	}

	public static void initializeObjBrowserFolderLinks(AppContext context) {
	}

	public static void initializeCacheConfig(AppContext context) {
		final String fctName = "initializeCacheConfig";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, fctName, context);
		}
		String cacheCfgFileParam = resolveFilePathParameter(context, "", "CacheConfig");
		// The cache configuration is dispensed and initialized only when the parameter resolves to
		// a path.
		if (cacheCfgFileParam != null && cacheCfgFileParam.length() > 0) {
			String cachePropsPath = context.getRealPath(cacheCfgFileParam);
			context.dispenseFile(cachePropsPath, "CacheConfig.properties");
			CacheRegistry.init(cachePropsPath);
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, fctName);
		}
	}

	public static void initializeSysServerDefaultPrefs(AppContext context, String prefName) {
		final String fctName = "initializeSysServerDefaultPrefs";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, fctName, new Object[] { context, prefName });
		}
		String path = resolveFilePathParameter(context, "sys_defaults.xml", prefName);

		try {

			String filePath = removeFileName(path);

			// This uses the same folder and file split as initializeSysAdminPrefs. For
			// "WEB-INF/xml/sys_defaults.xml", the name part becomes File.separator +
			// "sys_defaults.xml".
			String filename = (!filePath.equals(path) ? File.separator + path.substring(path.indexOf(filePath) + filePath.length() + 1) : filePath);
			path = context.getRealPath(filePath);
			if (path != null) {
				path = path.concat(filename);
			}
			context.dispenseFile(path, "sys_defaults.xml");
			SysPrefType.getUnsessionedDefaults().setFilePath(path);
		} catch (FileNotFoundException fnfe) {
			throw new WebAppConfigurationRuntimeException("Server default preferences file not found at: " + path);
		} catch (IOException ioe) {
			throw new WebAppConfigurationRuntimeException(ioe);
		} catch (IllegalArgumentException iae) {
			throw new WebAppConfigurationRuntimeException(iae);
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, fctName);
		}
	}

	/**
	 * Resolve the page configuration file named by the parameter prefName (or the default file name) and load it
	 * through the configuration files cache into a PageManager object.
	 * 
	 * @param context AppContext wrapping the request
	 * @param prefName Name of the config parameter in ralrerix.xml that resolves to a pageComponents.xml file
	 * @param defaultFileName default config file name
	 * @return An initialized pageManager class
	 */
	public static PageManager initializePageManager(AppContext context, String prefName, String defaultFileName) {
		final String fctName = "initializePageManager";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, fctName, new Object[] { context, prefName, defaultFileName });
		}
		String path = resolveFilePathParameter(context, defaultFileName, prefName);

		PageManager pageManager = null;

		try {
			// Loaded through the configuration files cache keyed by path. A load failure stops
			// start-up.
			pageManager = (PageManager) ConfigurationFilesCache.getConfiguration(path, PageManager.class);
		} catch (CacheException cacheException) {
			Log.logger.logp(Level.WARNING, CLASS_NAME, fctName, "EXCEPTION", cacheException);
			throw new WebAppConfigurationRuntimeException("Error while loading page manager: " + path, cacheException);
		}

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, fctName, pageManager);
		}
		return pageManager;
	}

	/**
	 * Resolve the page configuration file named by the parameter prefName (defaulting to pageConfig.xml) and load it
	 * into a PageManager object.
	 * 
	 * @param context AppContext wrapping the request
	 * @param prefName Name of the config parameter in ralrerix.xml that resolves to a pageComponents.xml file
	 * @return An initialized pageManager class
	 */
	public static PageManager initializePageManager(AppContext context, String prefName) {
		final String fctName = "initializePageManager";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, fctName, new Object[] { context, prefName });
		}

		PageManager pageManager = initializePageManager(context, prefName, "pageConfig.xml");

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, fctName, pageManager);
		}
		return pageManager;
	}

	/**
	 * Load the XML config file for the dynamic menus.
	 * 
	 * @param context AppContext
	 * @param prefName Parameter name in the ralrerix.xml describing where the menu.xml file is located.
	 * @return An object of type DynamicMenus
	 */
	public static DynamicMenus initializeDynamicMenus(AppContext context, String prefName) {
		final String fctName = "initializeDynamicMenus";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, fctName, new Object[] { context, prefName });
		}

		Document d = null;
		DynamicMenus dz = null;

		try {
			d = loadConfigDocument(context, prefName);
			// If no document is returned, no menus are created and null is returned.
			if (d != null) {
				dz = new DynamicMenus(d);
			}
		} catch (WebAppException we) {
			throw new WebAppConfigurationRuntimeException(we.getMessage());
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, fctName, dz);
		}
		return dz;
	}

	public static MessagesManager initializeMessagesManager(AppContext context, String prefName) {
		String path = resolveFilePathParameter(context, "locales.xml", prefName);
		context.dispenseFile(context.getRealPath(path), "locales.xml");
		MessagesManager.init(path);
		return MessagesManager.getInstance();
	}

	public static void initializeWidgetFactory(AppContext context, String prefName) {
		initializeBlockFactory(context, prefName);
	}
	
	/**
	 * Load a Block factory (singleton) from a custom Block Extension Library (XML)
	 * 
	 * @param context AppContext
	 * @param prefName Name of the config parameter in ralrerix.xml that resolves to a Block Extension Library
	 */
	public static BlockLibraryInfo initializeBlockFactory(AppContext context, String prefName) {
		final String fctName = "initializeBlockFactory";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, fctName, new Object[] { context, prefName });
		}
		String defaultDir = ControllerHelper.getRequiredParameter(context, "serverConfigFilesDefaultLocation");
		String libRelPath = ControllerHelper.getRequiredParameter(context, prefName);
		// The two values are joined without a separator, so the default location must end with
		// one. For example, "/WEB-INF/xml/" + "blocks.xml".
		String libPath = defaultDir + libRelPath;
		File libFile = new File(context.getRealPath(libPath));
		
		try {
			BlockRegistry registry = BlockRegistry.loadConfigurationFile(libPath, new DefaultMessageRouter());
			// An error recorded by the registry is thrown into the catch below. The caller then
			// gets null and the factory keeps its previous registry.
			if (registry.hasException()) {
				throw registry.getException();
			}
			// The registry is installed only after it has loaded without error.
			BlockFactory.getInstance().setBlockRegistry(registry);
			
			// The returned info records file dates taken now. hasChanged compares against these
			// dates.
			return new BlockLibraryInfo(libFile, registry.getIncludedBlockFiles(), registry.getIncludedBlockDirectories());
		} catch (Exception e) {
			Log.logger.logp(Level.SEVERE, CLASS_NAME, fctName, "Failed to load the specified Block Library.", e);
			return null;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASS_NAME, fctName);
			}
		}
	}

	/**
	 * Snapshot of a block library and its included files, used to detect whether a reload is
	 * needed. It records modification times at construction.
	 */
	public static class BlockLibraryInfo {
		private File libraryFile;
		private List<File> includedBlockFiles;
		private List<File> includedBlockDirectories;
		
		private long libraryLastModified;
		private HashMap<File, Long> lastModifiedMap;
		private long lastLibraryLoad;
		
		public BlockLibraryInfo(File libraryFile, List<File> includedBlockFiles, List<File> includedBlockDirectories) {
			recordLibraryInfo(libraryFile);
			recordIncludedBlocksAndDirInfo(includedBlockFiles, includedBlockDirectories);
		}
		
		private void recordLibraryInfo(File libraryFile) {
			this.libraryFile = libraryFile;
			this.libraryLastModified = libraryFile.lastModified();
			// This is the load time. Files in included directories that are newer than it count as
			// new.
			this.lastLibraryLoad = new Date().getTime(); // Now.
		}
		
		private void recordIncludedBlocksAndDirInfo(List<File> includedBlockFiles, List<File> includedBlockDirectories) {
			this.includedBlockFiles = includedBlockFiles;
			this.includedBlockDirectories = includedBlockDirectories;
			
			// Only the explicitly included files are recorded. Files found later in directories
			// are checked against the load time instead.
			this.lastModifiedMap = new HashMap<File, Long>();
			for (int i = 0; i < includedBlockFiles.size(); i++) {
				File currentFile = includedBlockFiles.get(i);
				lastModifiedMap.put(currentFile, Long.valueOf(currentFile.lastModified()));
			}
		}
		
		/**
		 * Reports a change when the library file is newer, when an included file is gone or newer,
		 * or when a new block XML file appears in an included directory or its customized copy.
		 */
		public boolean hasChanged() {

			// Compare library files first to see if they were modified
			if (libraryFile.lastModified() > libraryLastModified) {
				return true;
			}
			
			for (int i = 0; i < includedBlockFiles.size(); i++) {
				File currentFile = includedBlockFiles.get(i);
				
				// If the file doesn't exist anymore, we've detected a change
				if (!currentFile.exists()) {
					return true;
				}
				
				// If the Block file has a modified date past the loaded date, we've detected a change
				Long recordedModifiedDate = lastModifiedMap.get(currentFile);
				// Every file in includedBlockFiles has an entry in the map, because the map was
				// filled from the same list.
				if (currentFile.lastModified() > recordedModifiedDate.longValue()) {
					return true;
				}
			}			
			
			// Now look for new customized blocks in included block dirs
			ArrayList<File> blockFiles = new ArrayList<File>();
			CustomizationInfo[] customInfo = Customizations.getInstance().getCustomizations();
			for (int i=0; i<includedBlockDirectories.size(); i++) {
				File blockDirectory = includedBlockDirectories.get(i);
				
				addBlockFilesInDirectoryToList(blockDirectory, blockFiles, true);
				
				// need to add any customized block files as well
				String relativePath = FileLoader.getInstance().getRelativePath(blockDirectory.getAbsolutePath());
				// Each customization may have its own copy of the directory. Copies that do not
				// exist or are not directories are skipped.
				for (CustomizationInfo currentCustomInfo : customInfo) {
					String customPath = currentCustomInfo.getCustomPath(relativePath);
					String realPath = FileLoader.getInstance().getRealPath(customPath);
					
					File customizedDir = new File(realPath);
					if (customizedDir.exists() && customizedDir.isDirectory()) {
						addBlockFilesInDirectoryToList(customizedDir, blockFiles, true);
					}
				}
			}
			
			// Any newly found file means a change. The list itself is not used further.
			return !blockFiles.isEmpty();
		}
		
		/**
		 * Recursively collects .xml files that were not recorded at load and were modified after
		 * the load time.
		 */
		private void addBlockFilesInDirectoryToList(File directory, ArrayList<File> blockFileList, boolean acceptCustomized) {
			File[] directoryFiles = directory.listFiles();
			
			for (int i=0; i<directoryFiles.length; i++) {
				File currentFile = directoryFiles[i];
				
				if (currentFile.isDirectory() && acceptCustomized) {
					addBlockFilesInDirectoryToList(currentFile, blockFileList, acceptCustomized);
				} else if (currentFile.getName().endsWith(".xml") && !lastModifiedMap.containsKey(currentFile) && currentFile.lastModified() > lastLibraryLoad) {
					blockFileList.add(currentFile);
				}
			}
		}
	}
	
	public static void initializeAppEventHandlers(AppContext context, String prefName) {
		final String fctName = "initializeAppEventHandlers";

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, fctName, new Object[] { context, prefName });
		}
		String path = resolveFilePathParameter(context, "", prefName);

		// The deprecated parameter is honored when set, with a warning. Load errors are logged,
		// not thrown.
		if (path != null && path.length() > 0) {
			Log.logger.logp(Level.WARNING, CLASS_NAME, fctName, "Parameter " +
					prefName + " has been deprecated. To customize application bean's events, simply provide deltas for events.xml");
			try {
				context.getEventHandlersCatalog().loadApplicationFile(path);
			} catch (ConfigException ce) {
				Log.logger.logp(Level.WARNING, CLASS_NAME, fctName, "EXCEPTION", ce);
			}
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, fctName);
		}
	}
	
	/**
	 * Load a custom event handlers file for the SDK (RalreRix Web object library) beans into the context's
	 * EventHandlersCatalog.
	 * 	 
	 * @param context
	 *            The AppContext
	 * @param prefName
	 *            the parameter name used to reference the sdkEventHandlers.xml file in ralrerix.xml
	 */
	public static void initializeSDKEventHandlers(AppContext context, String prefName) {
		final String fctName = "initializeSDKEventHandlers";

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, fctName, new Object[] { context, prefName });
		}
		String path = resolveFilePathParameter(context, "", prefName);

		if(StringUtils.isNotEmpty(path)) {
			try {	
				Log.logger.logp(Level.WARNING, CLASS_NAME, fctName, "Parameter " +
						prefName + " has been deprecated. To custoization sdk bean's events, simply provide deltas for events.xml");
				context.getEventHandlersCatalog().loadApplicationFile(path); 
			} catch (ConfigException ce){
				Log.logger.logp(Level.WARNING, CLASS_NAME, fctName, "EXCEPTION", ce);
			}
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, fctName);
		}
	}

	public static StyleCatalog initializeStyleCatalog(AppContext context, String prefName, String defaultFileName) {
		final String fctName = "initializeStyleCatalog";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, fctName, new Object[] { context, prefName, defaultFileName });
		}
		String path = resolveFilePathParameter(context, defaultFileName, prefName);

		StyleCatalog styleCatalog = null;

		try {
			styleCatalog = (StyleCatalog) ConfigurationFilesCache.getConfiguration(path, StyleCatalogImpl.class);
		} catch (CacheException cacheException) {
			Log.logger.logp(Level.WARNING, CLASS_NAME, fctName, "EXCEPTION", cacheException);
			throw new WebAppConfigurationRuntimeException("Error while loading style catalog: " + path, cacheException);
		}

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, fctName, styleCatalog);
		}
		return styleCatalog;
	}
	
	public static boolean isIframeJSPValid(AppContext context, String prefName, String description) {
		final String fctName = "isIframeJSPValid";
		boolean result = false;
		
		String path = resolveFilePathParameter(context, "", prefName);
		// Empty file contents are treated the same as a missing file.
		if (context.getFileContentsAsString(path).length() == 0) {
			Log.logger.logp(Level.SEVERE, CLASS_NAME, fctName, description
					+ " was not found in the specified path: " + path);
		} else {
			result = true;
		}
		
		return result; 
	}


	/**
	 * Load the external security class as defined in the ralrerix.xml file.
	 * 
	 * @param context AppContext
	 * @param externalSecurityClass Parameter name of the external security class used to create an object.
	 */
	public static void initializeExternalSecurityClass(AppContext context, String externalSecurityClass) {
		final String fctName = "initializeExternalSecurityClass";
		String className = getRequiredParameter(context, externalSecurityClass);
		try {
			if (StringUtils.isNotEmpty(className)) {
				// we just need the class to be loaded so no need to care about its instance.
			    ReflectionHelper.newInstance(className);	
			}
		} catch (ClassNotFoundException e) {
			Log.logger.logp(Level.SEVERE, CLASS_NAME, fctName, "The " + " external security class: " + className + " was not found. Make sure the package and class name are spelled correctly.", e);
			throw new WebAppConfigurationRuntimeException("The " + " external security class: " + className + " was not found. Make sure the package and class name are spelled correctly.", e);
		}
	}

	/**
	 * Set path to the subscriptions library folder, taken from the parameter named by defaultDirName or else from the
	 * default location for config files.
	 * 
	 * @param context Application context
	 * @param grantPrefName not used
	 * @param revokePrefName not used
	 * @param subscriptionsPrefName not used
	 * @param diagPrefName not used
	 * @param defaultDirName Name of the config parameter in ralrerix.xml that gives the subscriptions library
	 *            folder
	 */
	public static void initializeSubscriptionSetup(AppContext context, String grantPrefName, String revokePrefName, String subscriptionsPrefName, String diagPrefName,
			String defaultDirName) {
		final String fctName = "initializeSubscriptionSetup";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, fctName, new Object[] { context, grantPrefName, revokePrefName, subscriptionsPrefName, diagPrefName, defaultDirName});
		}
		
		String folderName = ControllerHelper.getRequiredParameter(context, "serverConfigFilesDefaultLocation");
		String libFolder = ControllerHelper.getRequiredParameter(context, defaultDirName);
		// The named folder overrides the default config files location. If both are absent,
		// nothing is initialized.
		if (libFolder != null) {			
			folderName = libFolder;
		}
		if (folderName != null) {
			String subscriptionLibPath = context.getRealPath(folderName);			
			WebObjectsFactory altFactory = WebObjectsFactory.getInstance();
			altFactory.getSubscriptionsSource().init(subscriptionLibPath);			
		}		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, fctName);
		}
	}
	
	/**
	 * Get preferences from the appContext and pull out client logging preferences in order to initialize the client
	 * logging.
	 * 
	 * @param context AppContext
	 * @param logLevelParamName Name of the parameter use to get the client log level.
	 * @param logViewModeParamName Name of the parameter use to get the client log view mode.
	 * @param logMonitorTypeParamName Name of the parameter use to get the client log monitor type.
	 * @param logFileParamName Name of the parameter use to get the client log file name with associated path
	 * @param logPageParamName Name of the parameter use to get the client log page to receive the form that controls the
	 *            client log monitor's on/off capability.
	 * @param logFormParamName Name of the parameter use to get the client log form that controls the client log
	 *            monitor's on/off capability.
	 */
	public static void initializeClientLog(AppContext context, String logLevelParamName, String logViewModeParamName,
			String logMonitorTypeParamName, String logFileParamName, String logPageParamName, String logFormParamName) {
		final String fctName = "initializeClientLog";

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, fctName, new Object[] { context, logLevelParamName, logViewModeParamName,
					logMonitorTypeParamName, logFileParamName, logPageParamName, logFormParamName });
		}

		String diagValue = getRequiredParameter(context, logLevelParamName);
		if (diagValue != null) {
			// A non-numeric value becomes 0. A missing parameter leaves the current client log
			// setting unchanged.
			ClientLog.setMonitorLevel(ValidationHelper.fixInt(diagValue, 0));
		}
		
		
		diagValue = getRequiredParameter(context, logViewModeParamName);
		if (diagValue != null) {
			ClientLog.setViewMode(ValidationHelper.fixInt(diagValue, 0));
		}
		
		
		diagValue = getRequiredParameter(context, logMonitorTypeParamName);
		if (diagValue != null) {
			ClientLog.setMonitorType(ValidationHelper.fixInt(diagValue, 0));
		}
		
		diagValue = getRequiredParameter(context, logFileParamName);
		if (diagValue != null) {
				ClientLog.setMonitorLogFile(diagValue);			
		}

		
		diagValue = getRequiredParameter(context, logPageParamName);
		if (diagValue != null) {
				ClientLog.setLoggingPage(diagValue);
				
		}

		
		diagValue = getRequiredParameter(context, logFormParamName);
		if (diagValue != null) {
				ClientLog.setLoggingForm(diagValue);				
		}

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, fctName);
		}
	}

	/**
	 * @param container
	 * @return request keys whose key space includes cookies when the admin preferences enable them
	 */
	public static RequestKeys initializeRequestKeys(ContainerServices container) {
		final String fctName = "initializeRequestKeys";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, fctName, container);
		}

		HttpRequestKeys requestKeys = new HttpRequestKeys(container);

		// base key space, extended when cookies are enabled
		int keySpace = 6;

		Preferences sysDefPref = getAdminPrefs();
		if (ControllerHelper.isCookiesEnabled(sysDefPref)) {
			// This adds bit 1 to the key space when the shared useCookies rule in isCookiesEnabled
			// allows cookies.
			keySpace |= 1;
		}
		requestKeys.setKeySpace(keySpace);

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, fctName, requestKeys);
		}
		return requestKeys;
	}

	/**
	 * Initializes JavaScriptDependencyAnalyzer's internal information from the properties of the given resource
	 * bundles.
	 * 
	 * @param context Application context
	 */
	public static void initializeJavaScriptDependencyAnalyzer(AppContext context) {

		// names of the bundles with the file and class info
		String jsFileDepBundleName = "jsfiledeps";
		String jsClassInfoBundleName = "jsclassinfo";

		try {
			JavaScriptDependencyAnalyzer.loadFileDependencies(context, jsFileDepBundleName);
		} catch (MissingResourceException mre) {
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "initializeJavaScriptDependencyAnalyzer", "Missing resource bundle: " + jsFileDepBundleName);
		}

		try {
			JavaScriptDependencyAnalyzer.loadClassInformation(context, jsClassInfoBundleName);
		} catch (MissingResourceException mre) {
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "initializeJavaScriptDependencyAnalyzer", "Missing resource bundle: " + jsClassInfoBundleName);
		}
	}

	/**
	 * Load the external security component. This component will be used to validate external authorization tokens and
	 * automatically log the user in to the web application.
	 * 
	 * The type of ExternalSecurity returned depends on whether or not a 'externalSecurityClass' property has been set
	 * in the ralrerix.xml file.
	 * 
	 * If 'externalSecurityClass' has NOT been set, the DefaultExternalSecurity object will be used.
	 * 
	 * If 'externalSecurityClass' has been set, an object of the corresponding class type will be used.
	 * 
	 * @param context Application Context
	 * @return Initialized ExternalSecurity component.
	 */
	public static ExternalSecurity initializeExternalSecurityComponent(AppContext context) {
		final String fctName = "initializeExternalSecurityComponent";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, fctName, context);
		}

		ExternalSecurity externSecurity = null;
		// This reads the parameter without logging a warning, because an absent class is normal
		// here.
		String className = context.getConfigParameter("externalSecurityClass");
		
		if (StringUtils.isNotEmpty(className)) {
			try {
				externSecurity = (ExternalSecurity) ReflectionHelper.newInstance(className);
			} catch (ClassNotFoundException e) {
				Log.logger.logp(Level.WARNING, CLASS_NAME, fctName, "The " 
					+ " external security class: " + className + " was not found. Make sure the package and class name are spelled correctly.", e);
				throw new WebAppConfigurationRuntimeException("The " + " external security class: " 
					+ className + " was not found. Make sure the package and class name are spelled correctly.", e);
			}
		} else {
			// The default implementation is used when no class is configured.
			externSecurity = new DefaultExternalSecurity();
		}
		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, fctName, externSecurity);
		}
		return externSecurity;
	}

	/**
	 * @param pageManager
	 * @param systemPrefs
	 * @param container
	 * @return cookie or preference based browser settings, or null when no page manager is given
	 */
	public static BrowserSettings initializeBrowserSettings(PageManager pageManager, Preferences systemPrefs, ContainerServices container) {
		final String fctName = "initializeBrowserSettings";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, fctName, new Object[] { pageManager, systemPrefs, container });
		}

		AbstractBrowserSettings browserSettings = null;
		boolean useCookies = ControllerHelper.isCookiesEnabled(systemPrefs);
		// The default is "false" when the preference is absent. Any text other than "true",
		// ignoring case, counts as false.
		String saveTempProp = systemPrefs.getValue("saveTempSettingsInCookies", "false");
		boolean saveTempInCookies = Boolean.valueOf(saveTempProp).booleanValue();

		// Without a page manager there are no setting definitions, so null is returned.
		if (pageManager != null) {
			if (useCookies) {
				browserSettings = new CookieBrowserSettings(pageManager.getBrowserSettingDefinitionList(), systemPrefs, container, saveTempInCookies);
			} else {
				browserSettings = new PreferenceBrowserSettings(pageManager.getBrowserSettingDefinitionList(), systemPrefs, container);
			}
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, fctName, browserSettings);
		}
		return browserSettings;
	}

	/**
	 * Determines if cookies should be used when saving several objects, like PreferenceBrowserSettings and
	 * RequestKeys.
	 * <p>
	 * Cookies are enabled when the "useCookies" preference has the bit 2 or 4 set. A value that is not a number counts
	 * as enabled.
	 * 
	 * @param prefs
	 * @return boolean indicating if cookies are to be used
	 */
	public static boolean isCookiesEnabled(Preferences prefs) {
		String useCookiesSetting = prefs.getValue("useCookies");
		try {
			// Only bits 2 and 4 (mask 6) turn cookies on. For example, "3" gives 3 & 6 = 2, which
			// is enabled, while "1" gives 1 & 6 = 0, which is disabled. A missing value is
			// disabled. A non-numeric value goes to the catch below and counts as enabled.
			return ((useCookiesSetting != null) && ((Integer.parseInt(useCookiesSetting) & 6) > 0));
		} catch (NumberFormatException nf) {
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "isCookiesEnabled", "Invalid format of useCookies preference.");
			// A value that cannot be parsed enables cookies instead of disabling them.
			return true; // fail-safe behavior to return value to true.
		}
	}

	/**
	 * Create the global features component, from the class named by 'globalFeaturesClass' when set, otherwise from the
	 * application factory.
	 */
	public static WebFeatures initializeFeatures(AppContext context) {
		WebFeatures features = null;

		String className = context.getConfigParameter("globalFeaturesClass");
		if (StringUtils.isNotEmpty(className)) {
			try {
				try {
					// This first tries a constructor that takes the AppContext. If that fails, it
					// falls back to the no-argument constructor.
					features = (WebFeatures) ReflectionHelper.newInstance(className, new Class[] { AppContext.class}, new Object[] { context});
				} catch (IllegalArgumentException e) {
					features = (WebFeatures) ReflectionHelper.newInstance(className);
				} catch (NoSuchMethodException e) {
					features = (WebFeatures) ReflectionHelper.newInstance(className);
				}
			} catch (ClassNotFoundException e) {
				Log.logger.logp(Level.SEVERE, CLASS_NAME, "initializeFeatures", "Class was not found for the Global Features component (" + 
						className + "). Please make sure the name and package are spelled correctly.", e);
			}
		} 
		// Factory features are used when no class is configured or the class was not found.
		if (features == null) {
			features = WebAppFactory.getInstance().newFeatures(context);
		} else if (features instanceof AggregatedWebFeatures) {
			((AggregatedWebFeatures) features).aggregateFeatures(WebAppFactory.getInstance().newFeatures(context));
		}
		return features;
	}

	/**
	 * @param context
	 * @param systemPrefs
	 * @param appName 
	 * @return the initialized servlet web component
	 */
	public static ServletWebComponent initializeServletWebComponent(AppContext context, Preferences systemPrefs, String appName) {

		final String fctName = "initializeServletWebComponent";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, fctName, new Object[] { context, systemPrefs, appName });
		}

		ServletWebComponent servletWebComponent = null;

		// A configured class name replaces the default ServletWebComponent. The class is built
		// through a constructor that takes the application name.
		if (getRequiredParameter(context, "servletWebComponentName") != null) {
			final String SERVLET_WEB_COMPONENT_PROPERTY_KEY = "servletWebComponentName";
			final String className = getRequiredParameter(context, SERVLET_WEB_COMPONENT_PROPERTY_KEY);
			try {
				servletWebComponent = (ServletWebComponent) ReflectionHelper.newInstance(className, new Class[] { String.class}, new Object[] { appName});
			} catch (ClassNotFoundException cnfe) {
				Log.logger.logp(Level.SEVERE, CLASS_NAME, "init", "The '" + className + "' class was not found: " + cnfe.getMessage());
			} catch (NoSuchMethodException nsme) {
				Log.logger.logp(Level.SEVERE, CLASS_NAME, "init", "No such constructor in the '" + className + "' class: " + nsme.getMessage());
			}
		} else {
			servletWebComponent = new ServletWebComponent(appName);
		}
		servletWebComponent.setBeanContext(context);
		servletWebComponent.restoreStateFromRequest(context.getRequestKeys());

		String includeSessionPref = systemPrefs.getValue("includeSessionUrl");
		// Only the exact value "1" puts the session in the URL. That case uses persist mode 2, and
		// everything else uses 1.
		boolean isSessionInURL = ((includeSessionPref != null) && includeSessionPref.equals("1"));

		if (isSessionInURL) {
			servletWebComponent.setPersistMode(2);
		} else {
			servletWebComponent.setPersistMode(1);
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, fctName, servletWebComponent);
		}
		return servletWebComponent;
	}

	public static PageComponent initializeErrorPage(AppContext appContext, WebComponent parentPage) {
		final String fctName = "initializeErrorPage";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, fctName, new Object[] { appContext, parentPage });
		}
		PageComponent errorPage = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, fctName, errorPage);
		}
		return errorPage;
	}

	public static void dispenseWebAPIErrorProperties(AppContext appContext) {
		final String fctName = "dispenseWebAPIErrorProperties";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, fctName);
		}

		try {
			String webapiErrorFileName = getRequiredParameter(appContext, "webApiErrorsFolder");
			String classPathString = getRequiredParameter(appContext, "webApiErrorsClassPath");
			String realPath = appContext.getRealPath(webapiErrorFileName);
			ErrorMsgLib.dispenseWebAPIErrors(realPath, classPathString);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASS_NAME, fctName);
			}
		}
	}

	/**
	 * Retrieves the Admin preferences from the Singleton.
	 * 
	 * @return Preferences with the admin preferences
	 */
	public static Preferences getAdminPrefs() {
		final String fctName = "getAdminPrefs";

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, fctName);
		}

		Preferences prefs = null;
		try {
			prefs = PreferencesMgr.getInstance().getSysDefaultPreferences();
		} catch (PreferencesException pe) {
			Log.logger.logp(Level.WARNING, CLASS_NAME, fctName, "There was an unexpected Exception while trying to retrieve the Admin preferences:" + pe.getMessage());
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, fctName, prefs);
		}
		return prefs;
	}

	/**
	 * Returns a boolean indicating if the session should be saved in a session cookie or not.
	 * 
	 * @param sysPrefs Administrator session preferences.
	 * @return true if session preference indicates this, false otherwise.
	 */
	public static boolean getSessionCookieUsage(Preferences sysPrefs) {
		final String fctName = "getSessionCookieUsage";

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, fctName, sysPrefs);
		}
		boolean preferenceUseSessionCookies = false;

		if (sysPrefs != null) {

			String useSessionCookiesPreference = sysPrefs.getValue("useSessionCookie");
			String useCookies = sysPrefs.getValue("useCookies");
			// Only the exact string "1" disables cookies here. This is a different test from
			// isCookiesEnabled, which applies a bit mask to the same preference.
			boolean cookiesDisabled = ((useCookies != null) && useCookies.equals(String.valueOf(1)));

			// Use session cookies when:
			// 1) cookies are not disabled (useCookies is not 1).
			// 2) useSessionCookiesPreference is '1'

			preferenceUseSessionCookies = (!cookiesDisabled && (useSessionCookiesPreference != null)
					&& useSessionCookiesPreference.equals("1"));
		} else {
			// sysPrefs equals null -> exception condition:
			Log.logger
					.logp(Level.WARNING, CLASS_NAME, fctName, "The Admin Preferences object provided was null. Property could not be read, default to false.");
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, fctName, String.valueOf(preferenceUseSessionCookies));
		}
		return preferenceUseSessionCookies;
	}

	/**
	 * Reads the encryption mode preference and sets it on the cluster admin object.
	 * 
	 * @param sysPrefs -
	 *            Administrator session preferences.
	 */
	public static void setEncryption(Preferences sysPrefs) {
		final String fctName = "setEncryption";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, fctName, sysPrefs);
		}

		try {
			// First read if it is set or not at the administration pane level.
			String value = sysPrefs.getValue("useEncryption");
			if (value != null) {
				// An unparsable value yields null, and the current encryption mode is left
				// unchanged.
				EncryptionMode mode = EncryptionMode.parse(value);
				if (mode != null) {
					// Then modify the Cluster of servers attached to this Session
					WebObjectsFactory.getInstance().getClusterAdmin().setEncryptionMode(mode);
				}
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASS_NAME, fctName);
			}
		}
	}

	/**
	 * Saves the given Preferences to XML.
	 * 
	 * @param appContext AppContext containing application information
	 * @param userPrefs User preferences
	 * @param content Current contents
	 */
	public static void savePreferences(AppContext appContext, Preferences userPrefs, PageComponent content) {
		final String fctName = "savePreferences";

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, fctName, new Object[] { appContext, userPrefs, content });
		}

		try {
			WebIServerSession sess = appContext.getAppSessionManager().getActiveSession();

			// don't save preferences if unable to connect to RalreRix Intelligence Server.
			if ((sess != null) && (WebTools.isConnected(sess.getServerName(), sess.getServerPort()))) {
				try {
					Preferences sessionPrefs = appContext.getPreferences();
					if (sessionPrefs != null) {
						sessionPrefs.save();
					}
				} catch (PreferencesException pe) {
					// Each save has its own try block, so a failure records error -5 on the page
					// and the remaining saves still run.
					content.setErrorInfo(new AppBeanError(-5, pe.getMessage()));
				}
				// Save the User Preferences:
				try {
					userPrefs.save();
				} catch (PreferencesException pe) {
					content.setErrorInfo(new AppBeanError(-5, pe));
				}
				try {
					// Connectivity is checked again before saving the system defaults for the
					// session, and a server name is required.
					if (WebTools.isConnected(sess.getServerName(), sess.getServerPort())) {
						String serverName = sess.getServerName();
						if (serverName != null && serverName.length() > 0) {
							PreferencesMgr.getInstance().getSysDefaultPreferences(sess).save();
						}
					}
				} catch (PreferencesException pe) {
					content.setErrorInfo(new AppBeanError(-5, pe));
				}
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASS_NAME, fctName);
			}
		}
	}

	/**
	 * Saves the given SessionManager (serialized) in the given Cookie.
	 * 
	 * @param appContext AppContext used
	 * @param preferenceUseSessionCookies Whether we use session cookies or not
	 * @param sessionCookieName Name of the cookie
	 */
	public static void saveSessionManager(AppContext appContext, boolean preferenceUseSessionCookies, String sessionCookieName) {
		final String fctName = "saveSessionManager";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, fctName, new Object[] { appContext, String.valueOf(preferenceUseSessionCookies), sessionCookieName });
		}

		// Save the sessionManager
		String serialStream = appContext.getAppSessionManager().saveState();

		// When the session manager produces no state, nothing is written or cleared.
		if (serialStream != null) {
			try {
				ContainerServices cs = appContext.getContainerServices();
				// The serialized state is URL-encoded as UTF-8 so it can be stored as a cookie
				// value or a session attribute.
				String encodedStream = WebURLEncoder.encode(serialStream, "UTF-8");
				
				// The cookie is marked secure only when the current request is secure.
				boolean isHttps = cs != null && cs.isRequestSecure();

				if (cs != null) {
					if (preferenceUseSessionCookies) {
						GenericCookie legacyComponentCookie = cs.getCookie(sessionCookieName);
						if (legacyComponentCookie != null) {
							// reusing an existing cookie.
							legacyComponentCookie.setValue(encodedStream);
						} else {
							// no past AppSessionManager cookie, creating a new one.
							legacyComponentCookie = cs.newCookie(sessionCookieName, encodedStream);
						}
						// A negative max age, unlike the 0 used for deletion below.
						legacyComponentCookie.setMaxAge(-1);
						
						legacyComponentCookie.setSecure(isHttps);

						// The cookie is marked HttpOnly.
						legacyComponentCookie.setHttpOnly(true);
						
						cs.addCookieToResponse(legacyComponentCookie);
						// clear any copy kept as a session attribute
						appContext.getContainerServices().setSessionAttribute(sessionCookieName, null);

					} else {
						// we don't use cookie mode, so save as HTTP session attribute:
						cs.setSessionAttribute(sessionCookieName, encodedStream);
						// Also remove any past AppSession cookie on User's machine (if any)
						GenericCookie legacyComponentCookie = cs.getCookie(sessionCookieName);
						if (legacyComponentCookie != null) {
							// The placeholder value and zero max age replace any earlier state
							// cookie in the browser.
							legacyComponentCookie.setValue("@=@");
							legacyComponentCookie.setMaxAge(0); // this set for immediate deletion.
							
							legacyComponentCookie.setSecure(isHttps);
							
							cs.addCookieToResponse(legacyComponentCookie);
						}
					}
				}
			} catch (UnsupportedEncodingException uce) {
				Log.logger.logp(Level.WARNING, CLASS_NAME, fctName, "Error rsetting the session: " + uce.getMessage());
			}
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, fctName);
		}
	}
	
	
	public static void handleBinaryPage(ContainerServices cs, PageComponent page) {
		final String fctName = "handleBinaryPage";
		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, fctName, new Object[] { cs, page});
		}
		try {
			String binaryBeanKey = page.getPageInfo().getBinaryDisplayBean();
			MarkupOutput output = page.getRoot().searchChild(binaryBeanKey).generateOutput();

			StatsHandlerSupport handler = StatsHandler.getInstance();

			// Statistics headers are written before the binary content is sent.
			if (!handler.isDisabled()) {
				handler.indicateEndOfApp(null);
				handler.saveStatsToHeaders(79, cs);
			}

			// Content is sent when no output stream is available yet or when the output is not
			// empty.
			if (!(cs.hasOutputStream()) || output.getContentLength() != 0) {
				cs.sendBinaryContent(output); 
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASS_NAME, fctName);
			}
		}
	}

	/**
	 * Resolve the path of a configuration file from the given parameter, or from the default name when the parameter
	 * is not set. A name without a directory separator and without an ABSOLUTE: or RELATIVE: prefix is placed in the
	 * default config files location.
	 * 
	 * @param context AppContext
	 * @param defaultName Default name to look for if path not found in param configuration.
	 * @param fileNamePath Parameter name in the ralrerix.xml describing where a configuration
	 *            file is located.
	 * @return A path to the configuration file, or an empty string if none could be resolved.
	 */
	public static String resolveFilePathParameter(AppContext context, String defaultName, String fileNamePath) {

		final String fctName = "resolveFilePathParameter";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, fctName, new Object[] { context, defaultName, fileNamePath });
		}

		String path = "";
		String fileName = getRequiredParameter(context, fileNamePath);
		// If the parameter is missing or empty, defaultName is used. If both are empty, "" is
		// returned.
		if (StringUtils.isEmpty(fileName)) {
			fileName = defaultName;
		}

		if (StringUtils.isNotEmpty(fileName)) {

			// A value that contains "/" or "\" is used as given. For example,
			// "WEB-INF/xml/pageConfig.xml" is kept.
			if ((fileName.indexOf("\\") >= 0) || (fileName.indexOf("/") >= 0)) {
				path = fileName;
			} else if (fileName.startsWith("ABSOLUTE:") || fileName.startsWith("RELATIVE:")) {
				path = fileName;
			} else {

				String fileDir = ControllerHelper.getRequiredParameter(context, "serverConfigFilesDefaultLocation");
				if (fileDir == null) {
					// When there is no default folder, the bare file name is returned as it is.
					path = fileName;
				} else {
					// No separator is inserted. With "/WEB-INF/xml/" and "pageConfig.xml", the
					// result is "/WEB-INF/xml/pageConfig.xml", so the folder value must end with a
					// separator.
					path = fileDir + fileName;
				}
			}
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, fctName, path);
		}
		return path;
	}

	/**
	 * Return the path of the logging configuration file: the parameter's value when it contains a directory,
	 * otherwise the name (or the default name) placed in the default config files location.
	 */
	public static String resolveLogPathParameter(AppContext context, String defaultLocation, String filePath) {

		final String fctName = "resolveLogPathParameter";
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, fctName, new Object[] { context, defaultLocation, filePath });
		}

		String ret = "";

		if (defaultLocation != null && defaultLocation.length() > 0) {
			// When the parameter has no value, the default name is placed in the config files
			// folder. For example, "/WEB-INF/xml/" + "logger.properties".
			ret = ControllerHelper.getRequiredParameter(context, "serverConfigFilesDefaultLocation") + defaultLocation;
		}

		String filenamePath = getRequiredParameter(context, filePath);
		if (filenamePath != null && filenamePath.length() > 0) {
			// A value containing a separator is taken as a full path. A bare name is placed in the
			// config files folder instead.
			if ((filenamePath.indexOf("\\") >= 0) || (filenamePath.indexOf("/") >= 0)) {
				ret = filenamePath;
			} else {

				String configDir = getRequiredParameter(context, "serverConfigFilesDefaultLocation");
				ret = configDir + filenamePath;
			}
		}

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, fctName, ret);
		}

		return ret;
	}

	/**
	 * Return the resolved path of the locales.xml file.
	 * 
	 * @param context AppContext
	 * @return Path to the locales.xml file
	 */
	public static String getLocalesXMLPath(AppContext context) {
		String xmlFilePath = ControllerHelper.resolveFilePathParameter(context, "locales.xml", "localesFile");
		return xmlFilePath;
	}

	public static void initializeSSL(AppContext appContext) {
		String truststoreParam = "sslTruststore";
		String truststorePwdParam = "sslTruststorePwd";
		
		String truststoreName = appContext.getConfigParameter(truststoreParam);
		String truststorePwd = appContext.getConfigParameter(truststorePwdParam);
		if (truststoreName != null && truststorePwd != null) {
			try {
				// With a null default name, a parameter that is set resolves like any other file
				// parameter.
				String truststore = ControllerHelper.resolveFilePathParameter(appContext, null, truststoreParam);
				EncryptionModeConfigurationSSL sslConfig = (EncryptionModeConfigurationSSL) EncryptionMode.SSL.getConfiguration();
				
				sslConfig.setTruststore(FileLoader.getRealPath(truststore, appContext.getContainerServices()), 
						truststorePwd != null ? truststorePwd.toCharArray() : null);

			} catch (MSTRWebAPIException webapi) {
				// ignored
			} catch (Exception e) {
				Log.logger.logp(Level.SEVERE, CLASS_NAME, "initializeSSL", "EXCEPTION", e);
			}
		} else {
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "initializeSSL", "SSL link encryption with Intelligence Server cannot be setup. Parameters '" + truststoreParam + "' and/or '" + truststorePwdParam + "' not found in ralrerix.xml - you may be using an older version of the file");
		}
	}

	
	public static void initializeStdOutRedirect(AppContext appContext) {
		
		// Null when no redirector is registered, in which case standard output is left as it is.
		StdOutErrToFile out = (StdOutErrToFile) MSTRJMXManager.get(StdOutErrToFile.class);
		if (out != null) {
			try {
				String logPath = getLogPath(appContext, "serverLogFilesDefaultLocation");
				// The file is placed in the server log folder, which falls back to
				// "/WEB-INF/log/".
				File stdOutErrFile = new File(logPath, "mstrStdOutErr.txt");
				out.setFile( stdOutErrFile);
			} catch (IOException e) {
				// ignored
			}
		}
	}

	/**
	 * Returns the path up to its last separator, checking "/" before "\". For example,
	 * "WEB-INF/xml/sys_defaults.xml" gives "WEB-INF/xml", "/a.xml" gives "/" so the root is kept,
	 * and "a.xml" comes back unchanged.
	 */
	private static String removeFileName(String path) {
		int lastPos = path.lastIndexOf("/");
		if (lastPos == -1) {
			lastPos = path.lastIndexOf("\\");
		}
		String ret = path;
		if (lastPos != -1) {
			if (lastPos == 0) {
				// When the separator is at index 0, the root separator itself is kept instead of
				// returning an empty string.
				ret = ret.substring(0, 1);
			} else {
				ret = ret.substring(0, lastPos);
			}
		}
		return ret;
	}
}
