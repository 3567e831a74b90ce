/*
 * Holds the command-line options that args4j fills in, and CsvParser reads them through GetSetting
 * by string key. Only -s, -l and -c are required, and the rest keep their defaults when they are
 * omitted.
 */
package com.daldario.gi2.mstr.csv.parser;

import org.kohsuke.args4j.Option;

public class CsvParserSettings {

    @Option(name = "-s", aliases = "--server", required = true, usage = "RalreRix server name.")
    private String _serverName = null;

    @Option(name = "-l", aliases = "--login", required = true, usage = "Login for RalreRix server connection.")
    private String _userName = null;
    
    @Option(name = "-c", aliases = "--csv", required = true, usage = "CSV source containing users to be created.")
    private String _csvSource = null;

    /**
     * Empty when -w is not given, and Connector receives that empty value.
     */
    @Option(name = "-w", aliases = "--password", required = false, usage = "Password for RalreRix server connection.")
    private String _password = "";

    /**
     * Port used when -p is not given.
     */
    @Option(name = "-p", aliases = "--port", required = false, usage = "Port for RalreRix server connection.")
    private String _port = "34952";

    @Option(name = "-d", aliases = "--delimiter", required = false, usage = "Delimiter to be used in CSV.")
    private String _delimiter = ",";
    
    /**
     * Kept as a string and turned into a Mode only in CsvParser.parse, where an unknown name
     * throws.
     */
    @Option(name = "-m", aliases = "--mode", required = false, usage = "Mode: CREATE, LIST or DELETE users.")
    private String _mode = CsvParser.Mode.CREATE.name();
    
    /**
     * A boolean option takes no value on the command line, and its presence sets the flag read by
     * getGodProperty.
     */
    @Option(name = "", aliases = "--iddqd", required = false, usage = "")
    private boolean _iddqd = false;
    
    public String GetSetting(String name) {
        switch (name) {
            case "server":
                return _serverName;
            case "login":
                return _userName;
            case "password":
                return _password;
            case "csv":
                return _csvSource;
            case "port":
                return _port;
            case "delimiter":
                return _delimiter;
            case "mode":
                return _mode;
            default:
                // Logs through CsvParser's logger, which must already be configured, and the null
                // return passes on to the caller.
                CsvParser.csvParserLogger.error("Unknown setting is required: "+name);
                return null;
        } 
    }
    
    public boolean getGodProperty(){
        return _iddqd;
    }
}
