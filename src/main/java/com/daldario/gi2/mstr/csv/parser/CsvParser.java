/*
 * Reads a CSV of user records and, for each data row, creates, lists or deletes that user on the
 * server through ObjectsConstructor, according to the selected mode. The constructor sets up
 * logging, fills CsvParserSettings from the command line and builds a Connector; run then
 * connects, parses and disconnects, in that order. Per-row failures set errorFlag and end the
 * process with exit code 1 once all rows are read, while a missing session or an empty Username
 * exits at once.
 */
package com.daldario.gi2.mstr.csv.parser;

import com.daldario.gi2.mstr.security.constructor.ObjectsConstructor;
import com.daldario.gi2.mstr.security.utils.Connector;
import com.daldario.mstr.MstrSession;
import com.ralrerix.utils.log.LogManager;
import com.ralrerix.web.objects.WebObjectsException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;

public class CsvParser {

    /**
     * Process exit status for any failure; main and parse both pass it to System.exit.
     */
    protected final static int ERROR_CODE_FAIL = 1;
    protected final static int ERROR_CODE_SUCCESS = 0;

    protected static enum Mode {
        CREATE,
        LIST,
        DELETE
    }
    
    /**
     * Static so it can be read without a CsvParser instance; the constructor copies it from the
     * --iddqd option.
     */
    public static boolean isGod = false;

    private final CsvParserSettings _settings;

    private final Connector connector;

    /**
     * Stays null until configureLogger runs, and CsvParserSettings.GetSetting also logs through
     * it.
     */
    protected static Logger csvParserLogger;

    /**
     * Configures loggers to write to console.
     *
     * @throws IOException
     */
    private static void configureLogger() throws IOException {
        // BasicConfigurator attaches a console appender to the root logger; removing that appender
        // and any on this logger leaves only the appender added below, so each message prints once
        // in this format.
        BasicConfigurator.configure();
        csvParserLogger = Logger.getLogger(CsvParser.class);
        csvParserLogger.removeAllAppenders();
        Logger.getRootLogger().removeAllAppenders();

        ConsoleAppender console = new ConsoleAppender();
        //configure the appender
        String PATTERN = "%d{HH:mm:ss} %-5p %c{1}: %m%n";
        console.setLayout(new PatternLayout(PATTERN));
        // Under log4j 1.x, getLevel returns null when no level was assigned to this logger, and
        // the appender then has no threshold.
        console.setThreshold(csvParserLogger.getLevel());
        // The ConsoleAppender needs activateOptions before it writes to its stream.
        console.activateOptions();
        csvParserLogger.addAppender(console);

        // The RalreRix log manager is configured with level OFF so only this tool's log4j
        // output appears on the console.
        String logSettings
                = "level=OFF\n"
                + "handlers=consoleH\n"
                + "consoleH.class=com.ralrerix.utils.log.ConsoleHandler\n"
                + "consoleH.formatter=com.ralrerix.utils.log.ExtendedFormatter\n"
                + "consoleH.level=OFF";
        InputStream logSettingsStream
                = new ByteArrayInputStream(logSettings.getBytes(StandardCharsets.UTF_8));
        LogManager.getLogManager().readConfiguration(logSettingsStream);
        logSettingsStream.close();
    }

    /**
     * Main method of CSV parser. Run it!
     * @param args
     */
    public static void main(String[] args) {
        // Exit code 1 for a bad command line, a server error or an I/O error during logging setup;
        // exit code 0 only if run returns without parse calling System.exit itself.
        try {
            CsvParser csvParser = new CsvParser(args);
            csvParser.run();
            System.exit(ERROR_CODE_SUCCESS);
        } catch (CmdLineException exc) {
            csvParserLogger.error("Command line options error: " + exc.getMessage());
            System.exit(ERROR_CODE_FAIL);
        } catch (WebObjectsException exc) {
            csvParserLogger.error("An error occured:" + exc.getMessage());
            exc.printStackTrace();
            System.exit(ERROR_CODE_FAIL);
        } catch (IOException ex) {
            csvParserLogger.error(ex.getMessage());
            ex.printStackTrace();
            System.exit(ERROR_CODE_FAIL);
        }
    }

    /**
     * CsvParser constructor, initializes logger and settings object
     *
     * @param args
     * @throws CmdLineException
     * @throws IOException
     */
    public CsvParser(String[] args) throws CmdLineException, IOException {

        configureLogger();
        _settings = new CsvParserSettings();
        CmdLineParser parser = new CmdLineParser(_settings);
        // args4j writes the annotated fields of _settings; a missing -s, -l or -c throws
        // CmdLineException, which main reports before exiting with code 1.
        parser.parseArgument(args);

        // Only stores the connection data, because the server is contacted later in connectServer.
        connector = new Connector(
                _settings.GetSetting("server"),
                _settings.GetSetting("port"),
                _settings.GetSetting("login"),
                _settings.GetSetting("password"));
        isGod = _settings.getGodProperty();
    }

    private void run() throws WebObjectsException {
        // disconnectServer is reached only when parse returns normally, not when parse ends the
        // process with System.exit.
        parse(connectServer());
        disconnectServer();
    }

    /**
     * Connects to MSTR instance with given login data
     * @return 
     * @throws com.ralrerix.web.objects.WebObjectsException
     */
    private MstrSession connectServer() throws WebObjectsException {

        return this.connector.connect(csvParserLogger);
    }

    /**
     * Disconnects from MSTR instance
     */
    private void disconnectServer() {

        this.connector.disconnect();
    }

    /**
     * Parse input CSV and create, list or delete the users it describes
     * @param session MSTR server session
     */
    private void parse(MstrSession session) {
        boolean errorFlag = false;

        // Needed only for logging
        String currentSessionLogin = _settings.GetSetting("login");

        try {
            // Without a usable session no row could be processed, so the process ends before the
            // CSV file is opened.
            if (session == null || session.getID() == null || session.getID().isEmpty()) {
                csvParserLogger.error("Connection to the server can not be established!");
                System.exit(ERROR_CODE_FAIL);
            }

            // Mode.valueOf matches case-sensitively, so "create" throws IllegalArgumentException,
            // which neither catch clause below handles.
            Mode mode = Mode.valueOf(_settings.GetSetting("mode"));
            
            String csv = _settings.GetSetting("csv");
            String delimiter = _settings.GetSetting("delimiter");
            
            csvParserLogger.info("Mode = " + mode + " users.");
            csvParserLogger.info("Parsing csv source '" + csv + "' with '" + delimiter + "' as delimeter...");

            // A missing file throws FileNotFoundException, caught below and turned into errorFlag.
            Scanner scanner = new Scanner(new File(csv));
            scanner.useDelimiter(delimiter);
            
            // First string is header
            String header = scanner.nextLine();
            // Header names are split with the same delimiter as data rows; a single-character
            // delimiter is matched literally, longer ones are used as a regex by String.split.
            String splitRegex = delimiter.length() == 1 ? Pattern.quote(delimiter) : delimiter;
            // The header row fixes which column maps to which attribute; on an empty file the
            // nextLine call above throws NoSuchElementException.
            String[] fields = header.split(splitRegex);

            // loop based off of every line
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                // String.split drops trailing empty values, so a row can have fewer values than
                // header fields; values beyond the last header field are ignored.
                String[] values = line.split(splitRegex);
                String userName = "";
                String password = "";
                String fullName = "";
                String email = "";
                String description = "";
                List<String> groups = new ArrayList<>();
                
                // every value is a field (column)
                for (int i = 0; i < values.length && i < fields.length; i++) {
                    String value = values[i];
                    // Column names match without regard to case. Example: header
                    // "Username,Group:Admins" with row "jdoe,Y" gives userName "jdoe" and groups
                    // ["Admins"].
                    if (fields[i].equalsIgnoreCase("Username")) {
                        userName = value;

                    } else if (fields[i].equalsIgnoreCase("Full Name")) {
                        fullName = value;

                    } else if (fields[i].equalsIgnoreCase("EMail")) {
                        email = value;

                    } else if (fields[i].equalsIgnoreCase("Password")) {
                        password = value;

                    } else if (fields[i].equalsIgnoreCase("Description")) {
                        description = value;

                    } else if (fields[i].toLowerCase().startsWith("group:")) {
                        if (value.equalsIgnoreCase("y")) {
                            // Strips the six-character "group:" prefix and keeps the rest of the
                            // header text as it was written.
                            String groupName = fields[i].substring(6);
                            groups.add(groupName);
                        }
                    }
                }
                // A row without a username ends the whole run; rows before it have already been
                // applied on the server.
                if (userName.isEmpty()) {
                    csvParserLogger.error("Mandatory field 'Username' is empty "
                            + "in string'" + line + "'.");
                    System.exit(ERROR_CODE_FAIL);
                }
                
                // Built again for every row, each time from the same session.
                ObjectsConstructor objectsConstructor = new ObjectsConstructor(session);

                /**
                 * Mode.CREATE
                 */
                if (mode == Mode.CREATE) {
                    // The result has three states: null means the user could not be added, so
                    // extra hints are logged; false sets errorFlag; true leaves it unchanged.
                    Boolean creationResult = objectsConstructor.CreateSimpleUser(
                            userName, password, fullName, email, description, groups, csvParserLogger);
                    if (creationResult == null) {
                        csvParserLogger.error("Failed to add user '" + userName + "' to BOE repository.");
                        csvParserLogger.error("Make sure '" + currentSessionLogin + "' "
                                + "has all necessary security rights.");
                        csvParserLogger.error("If user '" + userName + "' is reported as already existing or failed to modify, "
                                + "make sure it doesn't belong to group on which "
                                + currentSessionLogin + " doesn't have view/edit rights."
                        );
                        csvParserLogger.error("Skipped processing user '"
                                + userName + "'...");
                        errorFlag = true;
                    } else {
                        errorFlag |= !creationResult;
                    }

                /**
                 * Mode.LIST
                 */
                } else if (mode == Mode.LIST) {
                    if (!objectsConstructor.ListSimpleUser(userName, csvParserLogger)) {
                        errorFlag = true;
                    }

                /**
                 * Mode.DELETE
                 */
                } else if (mode == Mode.DELETE) {
                    if (!objectsConstructor.DeleteSimpleUser(userName, csvParserLogger)) {
                        errorFlag = true;
                    }

                /**
                 * Unknown Mode
                 */
                } else {
                    // Lists every Mode and trims the last ", ", giving for example "... Mode
                    // expected: CREATE, LIST, DELETE.".
                    String msg = "Unknown mode: '" + mode + "'. Mode expected: ";
                    for (Mode modeItem : Mode.values()) {
                        msg += modeItem + ", ";
                    }
                    msg = msg.substring(0, msg.length() - 2) + ".";
                    csvParserLogger.error(msg);
                    System.exit(ERROR_CODE_FAIL);
                }
            }
            // Reached only after every line was read; an exception skips it.
            scanner.close();
        } catch (FileNotFoundException ex) {
            // Logged and recorded rather than thrown again, so the error exit below still runs.
            csvParserLogger.error(ex.getMessage(), ex);
            errorFlag = true;
        } catch (WebObjectsException ex) {
            csvParserLogger.error(ex.getMessage(), ex);
            errorFlag = true;
        }

        // Any failed row or caught exception ends the process with code 1 before main can exit
        // with code 0.
        if (errorFlag) {
            csvParserLogger.error("Errors occured during program execution. See log above.");
            System.exit(ERROR_CODE_FAIL);
        }
    }
}
