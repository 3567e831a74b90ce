package com.daldario.gi2.mstr.security.dumper;

import com.daldario.gi2.mstr.security.utils.Connector;
import com.daldario.gi2.mstr.security.utils.ParamsParser;
import com.daldario.mstr.MstrSession;
import com.martiansoftware.jsap.JSAPResult;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * The class serves for dumping security-related information of MSTR repository in 'xml' format into specific file
 * and for creation MSTR objects for such dumps.
 */
public class SecurityDumper {

	/**
	 * Name of argument of file name for processing files.
	 */
	private static final String TARGET_FILE = "xml_file";
	/**
	 * Name of argument with the instructions for file-target.
	 */
	private static final String MODE = "mode";

	/**
	 * Argument names for the search patterns and default password; defaults are applied in the
	 * constructor.
	 */
	private static final String USER_PATTERN = "user_ptrn";

	private static final String GROUP_PATTERN = "group_ptrn";

	private static final String ROLE_PATTERN = "role_ptrn";

	private static final String USERS_PASSWORD = "users_pass";

	/**
	 * Path to file with results.
	 */
	private final String _targetFile;

	/**
	 * Utility enum to determine the working mode.
	 */
	public static enum Mode {UPLOAD, DOWNLOAD}

	/**
	 * Working mode
	 * @see Mode#UPLOAD to upload data to MSTR server from XML file
	 * @see Mode#DOWNLOAD to download data from MSTR server to XML file
	 */
	private final Mode _mode;

	/**
	 * Abstraction for connectivity for MSTR server.
	 */
	private final Connector _connector;

	/**
	 * Pattern for user searching on MSTR server.
	 */
	private final String userSearchPtrn;

	/**
	 * Pattern for user group searching on MSTR server.
	 */
	private final String groupSearchPtrn;

	/**
	 * Pattern for security role searching on MSTR server.
	 */
	private final String roleSearchPtrn;

	/**
	 * Default password for created or updated users.
	 */
	private final String defaultPassword;

	/**
	 * Current log4j logger to build logs and connects appropriate appenders.
	 */
	public static Logger dumperLogger;

	/**
	 * Constructor: creates connector, logger and read other parameters of running.
	 * @param jsapArgs command line arguments
	 * @throws Exception in case if parsing of arguments is unsuccessful.
	 */
	public SecurityDumper (JSAPResult jsapArgs)
			throws Exception {
		// initialization with results of parsing if command line arguments
		if (jsapArgs != null) {
			String tmpXmlPath = jsapArgs.getString(TARGET_FILE);
			if (tmpXmlPath != null && !tmpXmlPath.isEmpty()) {
				_targetFile = tmpXmlPath;
			} else {
				// A missing or empty target file stops construction before logging is set up, so
				// no log output appears.
				throw new RuntimeException();
			}

			String tmpMode = jsapArgs.getString(MODE);
			if (tmpMode != null && !tmpMode.isEmpty()) {
				// Case-insensitive; a value other than upload or download makes valueOf throw
				// IllegalArgumentException.
				_mode = Mode.valueOf(tmpMode.toUpperCase());
			} else {
				throw new RuntimeException();
			}

			String tmpUserSearchPtrn = jsapArgs.getString(USER_PATTERN);
			if (tmpUserSearchPtrn != null && !tmpUserSearchPtrn.isEmpty()) {
				userSearchPtrn = tmpUserSearchPtrn;
			} else {
				// A missing or empty pattern means every object of that type is searched.
				userSearchPtrn = "*";
			}

			String tmpGroupSearchPtrn = jsapArgs.getString(GROUP_PATTERN);
			if (tmpGroupSearchPtrn != null && !tmpGroupSearchPtrn.isEmpty()) {
				groupSearchPtrn = tmpGroupSearchPtrn;
			} else {
				groupSearchPtrn = "*";
			}

			String tmpRoleSearchPtrn = jsapArgs.getString(ROLE_PATTERN);
			if (tmpRoleSearchPtrn != null && !tmpRoleSearchPtrn.isEmpty()) {
				roleSearchPtrn = tmpRoleSearchPtrn;
			} else {
				roleSearchPtrn = "*";
			}

			String tmpUserDefaultPassword = jsapArgs.getString(USERS_PASSWORD);
			if (tmpUserDefaultPassword != null) {
				defaultPassword = tmpUserDefaultPassword;
			} else {
				// Unlike the patterns, an empty password is kept as given; only a missing one
				// becomes an empty string.
				defaultPassword = "";
			}

			// logging.
			BasicConfigurator.configure();
			dumperLogger = Logger.getLogger("Dumper");
			dumperLogger.removeAllAppenders();
			// Root appenders added by BasicConfigurator are removed so messages are not printed
			// twice.
			Logger.getRootLogger().removeAllAppenders();
			final ConsoleAppender console = new ConsoleAppender(); //create appender
			//configure the appender
			final String PATTERN = "%d{HH:mm:ss} %-5p %c{1}: %m%n";
			console.setLayout(new PatternLayout(PATTERN));
			// The threshold copies the Dumper logger level, which is null unless configured,
			// letting every level through.
			console.setThreshold(dumperLogger.getLevel());
			console.activateOptions();
			//add appender to the dumper logger
			dumperLogger.addAppender(console);

			// connector
			_connector = new Connector(jsapArgs);
		} else {
			throw new RuntimeException("There are no correct arguments in input arguments line.");
		}
	}

	/**
	 * Main method the application.
	 * The logic of the application is moved to constructor and run().
	 * @param args input argument line of arguments.
	 */
	public static void main(String[] args) {
		try {
			JSAPResult jsapArgs = ParamsParser
					.processCommandLineArgs("Security Dumper",
							"This app downloads from and uploads to MSTR server specific security information using xml files.", args);
			// define settings
			final SecurityDumper dumper = new SecurityDumper(jsapArgs);
			// Any failure in parsing, construction or run ends the process with exit code 1.
			dumper.run();
		} catch (Exception ex) {
			ex.printStackTrace();
			// stop the application with an error code.
			System.exit(1);
		}
	}

	/**
	 * The main entry method of the application.
	 * Connects to MSTR Intelligence server and uploads or downloads security data depending on the working mode.
	 * @see com.daldario.gi2.mstr.security.dumper.SecurityDumper#main(String[])
	 * @throws Exception in case if connecting, uploading or downloading fails.
	 */
	public void run() throws Exception{
		final InfoStorage storage;
		boolean result = false;
		// The connection is made before the mode check, so both modes need a reachable server.
		final MstrSession session = _connector.connect(dumperLogger);
		dumperLogger.info("Working mode: " + _mode.name());
		dumperLogger.info("File: " + _targetFile);

		String modeName = _mode.name().toLowerCase();

		// Switches on the lower-cased enum name; each case label must match that lowercase form.
		switch (modeName) {
			case "upload":
				dumperLogger.info("START OF UPLOADING SECURITY INFORMATION.");
				// loading info from files to server
				result = new XMLUploader(session).Upload(_targetFile);
				dumperLogger.info("UPLOADING RESULT: " + result);
				break;
			case "download":
				// Users, groups and roles must be collected before XMLCreator reads the storage.
				storage = new InfoStorage(session);
				dumperLogger.info("START OF DOWNLOADING SECURITY INFORMATION.");
				storage.collectUsers(userSearchPtrn);
				storage.collectGroups(groupSearchPtrn);
				storage.collectRoles(roleSearchPtrn);
				dumperLogger.info("INFORMATION IS DOWNLOADED.");
				// creating xml file with security data
				result = new XMLCreator(session, storage, defaultPassword).Create(_targetFile);
				dumperLogger.info("DUMP CREATION RESULT: " + result);
				break;
		}
		// Runs only when no exception was thrown; on failure the session is not disconnected here.
		_connector.disconnect();
	}
}
