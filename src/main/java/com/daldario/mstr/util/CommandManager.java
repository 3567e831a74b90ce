/*
 * Runs script text through an embedded command-line executor when the installed version starts
 * with "10.5" and the JVM is 32-bit. Otherwise each script is appended to a static buffer, and
 * endSession writes that buffer to the configured file with a connect statement in front. All
 * state is static. setConfiguration must be called before runScript or endSession, because the
 * connect string and file path are read from these fields. The installed version and JVM width are
 * detected only once, by the first getVersion call, and the executor instance and its connection
 * are created lazily on the first supported runScript.
 */
package com.daldario.mstr.util;

import com.ralrerix.macmdmgr.Executor.ErrorHandler;
import com.ralrerix.macmdmgr.commandline.base.BaseCommandLine;
import com.ralrerix.macmdmgr.commandline.base.CommandLineException;
import com.ralrerix.macmdmgr.common.CommonMisc;
import com.ralrerix.macmdmgr.common.ErrorManager;
import com.ralrerix.macmdmgr.common.LogManager;
import com.ralrerix.macmdmgr.common.execution.results.ExecutionStatistics;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.log4j.Logger;

public class CommandManager extends BaseCommandLine {
	
	private static final String REQUIRED_VERSION = "10.5";
	private static boolean initialized = false;
	private static String commandManagerVersion = null;
	/**
	 * Stays 0 if detection fails, so isSupportedJava then reports false.
	 */
	private static int javaType = 0;

	private static final Logger logger = Logger.getLogger(CommandManager.class);
	private static CommandManager instance = null;

	private static String server;
	private static int port;
	private static String user;
	private static String password;
	private static String scriptFilePath;
	/**
	 * Set only after openSession has sent the connect string, so a failed open is attempted again
	 * on the next runScript.
	 */
	private static boolean isConnected = false;
	
    private class StaticCommandLineExecutionListener extends BaseCommandLineExecutionListener {
      @Override
      public void endOfExecutionEvent(ExecutionStatistics executionStatistics, int executionType, String executionTitle) {
        // Prints the exit code only for execution type 1; other execution types are ignored.
        if (executionType == 1)
        {
          int iReturnCode = (Integer)executionStatistics.get("exitcode");
          System.out.println("Exit Code: " + iReturnCode);
        }
      }
    }

	/**
	 * "mstr.port" must be present and numeric; a missing or non-numeric value makes
	 * Integer.parseInt throw NumberFormatException before the user, password and script path are
	 * set.
	 */
	public static void setConfiguration(Properties aProperties) {
		setServer(aProperties.getProperty("mstr.server"));
		String aProperty = aProperties.getProperty("mstr.port");
		setPort(Integer.parseInt(aProperty));
		setUser(aProperties.getProperty("mstr.user"));
		setPassword(aProperties.getProperty("mstr.password"));
		setScriptFilePath(aProperties.getProperty("mstr.project.script"));
	}

	public static String getServer() {
		return CommandManager.server;
	}

	public static void setServer(String server) {
		CommandManager.server = server;
	}

	public static int getPort() {
		return CommandManager.port;
	}

	public static void setPort(int port) {
		CommandManager.port = port;
	}

	public static String getUser() {
		return CommandManager.user;
	}

	public static void setUser(String user) {
		CommandManager.user = user;
	}

	public static String getPassword() {
		return CommandManager.password;
	}

	public static void setPassword(String password) {
		CommandManager.password = password;
	}

	public static String getScriptFilePath() {
		return CommandManager.scriptFilePath;
	}

	public static void setScriptFilePath(String scriptFilePath) {
		CommandManager.scriptFilePath = scriptFilePath;
	}

	private static String getConnectString() {
		// Values are wrapped in single quotes while the port is not, and the statement ends with
		// "; " and a newline so buffered commands can follow on later lines.
		return "CONNECT SERVER '" + getServer() + "' USER '" + getUser() + "' PASSWORD '" + getPassword() + "' PORT " + getPort() + "; \n";
    }
	
	private static CommandManager getInstance() {
		if (instance == null)
			instance = new CommandManager();
		return instance;
	}

	/**
	 * The three checks run in order, and each failing one buffers the script instead of running
	 * it. Because of the prefix test, "10.5.1" and "10.50" both count as supported.
	 */
	public static void runScript(String script) {
		if (! isInstalled()) {
			logger.warn("Ralrerix Command Manager is not installed");
			logger.warn("Script text was added to the file: '" + getScriptFilePath());
			scriptBuilder.append(script).append("\n");
			return;
		}
		
		if (! isSupportedVersion()) {
			logger.warn("Unsupported Ralrerix Command Manager version: " + commandManagerVersion);
			logger.warn("Script text was added to the file: '" + getScriptFilePath());
			scriptBuilder.append(script).append("\n");
			return;
		}

		if (! isSupportedJava()) {
			logger.warn("Unsupported Java platform (must be 32bit)");
			logger.warn("Script text was added to the file: '" + getScriptFilePath());
			scriptBuilder.append(script).append("\n");
			return;
		}
		
		try {
			if (! isConnected)
				getInstance().openSession();
			
			getInstance().executeScript(script);
		}
		catch (CommandLineException ae) {
			ErrorHandler eh = ae.getErrorHandler();
			logger.error("Exit code: " + eh.getExitCode());
			logger.error(eh.getLocalizedMessage());
		}
	}

	public static void endSession() {
		// A missing installation yields a null version and therefore takes the else branch, which
		// writes out the buffered scripts.
		if (isSupportedVersion() && isSupportedJava()) {
			if (isConnected)
				getInstance().closeConnection();
			
			LogManager.getInstance().closeLogFiles();
		}
		else {
			if (scriptBuilder.length() > 0) {
				try {
					logger.info("Create '" + getScriptFilePath() + "'");
					
					File script = new File(getScriptFilePath());
					// An existing file at the path is deleted and recreated, so each endSession
					// replaces the earlier output rather than appending to it.
					if (script.exists() && ! script.isDirectory())
						script.delete();
	
					script.createNewFile();
					
					FileWriter fw = new FileWriter(script);
					fw.append(getConnectString());
					fw.append(scriptBuilder.toString());
		
					fw.close();
					
					logger.info("  ... DONE");
				}
				catch (IOException ex) {
					logger.error(ex.getMessage());
				}
			}
		}
	}

	public static String getVersion() {
		if (!initialized)
			initialize();

		return commandManagerVersion;
	}

	private static boolean isInstalled() {
		return (getVersion() != null);
	}
	
	private static boolean isSupportedVersion() {
		String version = getVersion();
		return ((version != null) && (version.startsWith(REQUIRED_VERSION)));
	}
	
	private static boolean isSupportedJava() {
		// Called only so that initialization has run and javaType is set.
		getVersion();
		return (javaType == 32);
	}
	
	private void openSession() throws CommandLineException
  	{
	    String[] args = { "-connlessmstr", "-showoutput", "-o", "CMDMGR.log"};
	    
	    m_oResultSets = new ArrayList<>();
	    
	    refreshOptions(args, 
	        CommonMisc.getStaticCmdLineOptions(), 
	        CommonMisc.getStaticCmdLineParser());
	
	    initFileLogging();
	
	    m_oExecProcessor.addExecutionListener(new CommandManager.StaticCommandLineExecutionListener());
	    refreshConnection();
	    
	    // The connect string is the first script run on the new connection; any failure leaves
	    // isConnected false.
	    executeScript(getConnectString());
	    isConnected = true;
	}

	/**
	 * Any Throwable is swallowed, yet initialized is still set, so a failed detection is never
	 * retried and leaves the version null.
	 */
	private static void initialize() {
		try {
			// initialize error manager
			ErrorManager.init(true);

			// initialize localization
			LocalizedStrings.initializeLanguage("com.ralrerix.tools.mautils.strings.Res");

			// initialize logging for cmdmgr lib
			LogManager.initDummyLogging();

			// 0x80000002 is HKEY_LOCAL_MACHINE
			commandManagerVersion = WinRegistry.readString(
					0x80000002,
					"SOFTWARE\\RalreRix\\DSS Suite\\Office", "Version");
			// On JVMs that set this property it holds "32" or "64"; if it is absent, parseInt
			// throws and the catch leaves javaType at 0.
			String strJava = System.getProperty("sun.arch.data.model");
			javaType = Integer.parseInt(strJava);
		}
		catch (Throwable t) {
		}

		initialized = true;
	}

	/**
	 * Accumulates the script text that could not be executed; endSession writes it only when it is
	 * non-empty.
	 */
	private static final StringBuilder scriptBuilder = new StringBuilder();

}
