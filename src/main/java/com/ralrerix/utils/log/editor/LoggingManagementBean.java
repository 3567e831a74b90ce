/*
 * Owns the single Properties object that every editable logger, handler, formatter and filter
 * reads and writes. The properties are loaded from the configured file on first access while
 * empty, changed in memory through the components, and written back by save only when they differ
 * from the last saved snapshot. reconfigureLogging hands the file on disk to the LogManager, so
 * save must come first for edits to take effect. Loggers are cached per name, and the handler,
 * formatter and filter choice lists come from resource bundles and are cached statically on first
 * use.
 */
package com.ralrerix.utils.log.editor;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.LogManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class LoggingManagementBean {
    /**
     * Trimmed and made absolute by validateFilePath; while empty, load and save do nothing.
     */
    private String filepath;
    /**
     * One EditableLogger per name, so repeated lookups return the same object with its cached
     * handlers and filter.
     */
    private Map<String,EditableLogger> loggers = new HashMap<String,EditableLogger>();

    /**
     * The sorted subclass makes keys() enumerate in key order, which the components' key scans
     * rely on.
     */
    private Properties loggerProperties = new SortedProperties();

    /**
     * Null until the first save, so the first save always writes because equals(null) is false.
     */
    private Properties lastSaved;

    static final String[] EMPTY_STRING_ARRAY = {};

    /**
     * These three lists are filled on first request and then never reloaded, including when they
     * fall back to the empty array.
     */
    static String[] handlerOptions;

    static String[] formatterOptions;

    static String[] filterOptions;

    public LoggingManagementBean() {
    }

    public void setFilePath(String p) throws IOException {
        // A null argument keeps the previous path but still re-validates it.
        if (p != null) {
            this.filepath = p.trim();
        }
        validateFilePath();
    }

    public String getFilePath() {
        return this.filepath != null ? this.filepath : "";
    }

    public void validateFilePath() throws IOException {
        if (StringUtils.isEmpty(this.filepath)) {
            return;
        }

        File file = new File(this.filepath);

        // A missing file is created with its parent directories; an existing one must be a
        // regular, readable and writable file.
        if (!file.exists()) {
            // mkdirs fails if the dir already exists
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            if(!file.createNewFile()) {
                throw new IOException("Error creating file:" + this.filepath);
            }
        } else if (!file.isFile()) {
            throw new IOException("not a file");
        } else if (!file.canRead()) {
            throw new IOException("file not readable");
        } else if (!file.canWrite()) {
            throw new IOException("file is read-only");
        }

        // A relative path such as "conf/log.properties" is stored resolved against the working
        // directory.
        this.filepath = file.getAbsolutePath();
    }

    public Properties getLoggerProperties() {
        // Loading happens only while the properties are empty, so after every key has been removed
        // in memory the next call re-reads the file.
        if (this.loggerProperties.isEmpty()) {
            load();
        }

        return this.loggerProperties;
    }

    public void save() {
        // Hashtable equality compares the mappings, so an unchanged set of properties causes no
        // file write.
        if (!this.loggerProperties.equals(this.lastSaved)) {
            FileOutputStream fos = null;

            try {
                try {
                    // With no path set nothing is written, yet the snapshot below is still taken.
                    if (!StringUtils.isEmpty(getFilePath())) {
                        File f = new File(getFilePath());
                        if (!f.exists()) {
                            f.createNewFile();
                        }
                        // The false flag truncates the file rather than appending to it.
                        fos = new FileOutputStream(getFilePath(), false);
                        this.loggerProperties.store(fos, null);
                    }
                } finally {
                    if (fos != null) {
                        fos.close();
                    }
                }
            } catch (IOException e) {
                // On failure the snapshot is not updated, so the next save tries again.
                throw new MSTRUncheckedException(e);
            }

            // A copy is kept so that later edits to the live properties do not change the
            // snapshot.
            this.lastSaved = (Properties) this.loggerProperties.clone();
        }
    }

    public void load() {
        FileInputStream fis = null;

        try {
            try {
                if (!StringUtils.isEmpty(getFilePath())) {
                    fis = new FileInputStream(getFilePath());
                    // Clearing before loading drops keys that are no longer in the file; it
                    // happens only after the stream has opened.
                    this.loggerProperties.clear();
                    this.loggerProperties.load(fis);
                }
            } finally {
                if (fis != null) {
                    fis.close();
                }
            }
        } catch (IOException e) {
            throw new MSTRUncheckedException(e);
        }
    }

    public void reconfigureLogging() throws IOException {
        // reset the logging to the updated file
        FileInputStream stream = null;
        try {
            // An empty path makes the FileInputStream constructor throw FileNotFoundException.
            stream = new FileInputStream(this.getFilePath());
            LogManager.getLogManager().readConfiguration(stream);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     *
     * @param key
     */
    public EditableLogger getEditableLogger(String key) {
        EditableLogger logger = this.loggers.get(key);
        if (logger == null) {
            // The empty key gives the root logger.
            logger = new EditableLogger(this, key);
            this.loggers.put(key, logger);
        }

        return logger;
    }

    public static synchronized String[] getHandlerOptions() {
        if (handlerOptions == null) {
            try {
                // A missing bundle or key throws a runtime exception that is caught below, leaving
                // the empty array cached for later calls.
                handlerOptions = parseList(ResourceBundle.getBundle("loggingAdmin-config").getString("handlers"));
            } catch (Exception e) {
                // just use empty String array
                handlerOptions = EMPTY_STRING_ARRAY;
            }
        }

        return handlerOptions;
    }

    public static synchronized String[] getFormatterOptions() {
        if (formatterOptions == null) {
            try {
                formatterOptions = parseList(ResourceBundle.getBundle("loggingAdmin-config").getString("formatters"));
            } catch (Exception e) {
                formatterOptions = EMPTY_STRING_ARRAY;
            }
        }

        return formatterOptions;
    }

    public static synchronized String[] getFilterOptions() {
        if (filterOptions == null) {
            try {
                filterOptions = parseList(ResourceBundle.getBundle("loggingAdmin-config").getString("filters"));
            } catch (Exception e) {
                filterOptions = EMPTY_STRING_ARRAY;
            }
        }

        return filterOptions;
    }

    public static synchronized String[] getStartingPropertyNames(String className) {
        String[] result = null;
        try {
            // This result is not cached; it is null when the bundle or the class key is missing,
            // and createStartingProperties then adds nothing.
            result = parseList(ResourceBundle.getBundle("loggingAdmin-startingPropertyNames").getString(className));
        } catch (Exception e) {
            // just return null if anything goes wrong
        }

        return result;
    }

    /**
     * Returns the root logger plus every logger that has a property key
     * ending in "Log.handlers" or "Log.level".
     *
     * @return an Array of EditableLoggers that will be configured
     */
    public EditableLogger[] getConfiguredLoggers() {
        Iterator iterator = this.getLoggerProperties().entrySet().iterator();
        // TreeSet orders loggers by compareTo, which compares names, so duplicates collapse and
        // the root logger "" sorts first.
        Set set = new TreeSet();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String value = (String) entry.getKey();

            // we always want to display the root logger
            set.add(this.getEditableLogger(""));

            if (value.endsWith("Log.handlers")) {
                // For example, "com.app.DbLog.handlers" gives logger "com.app.DbLog"; a key such
                // as "com.app.level" matches neither suffix.
                set.add(this.getEditableLogger(value.substring(0, value
                        .lastIndexOf(".handlers"))));
            } else if (value.endsWith("Log.level")) {
                set.add(this.getEditableLogger(value.substring(0, value
                        .lastIndexOf(".level"))));
            }
        }

        return (EditableLogger[]) set.toArray(new EditableLogger[set.size()]);
    }

    /**
     * parse a comma delimited String list into the String[]. Only a leading
     * empty String is kept; empty Strings between later commas are dropped.
     *
     * @param list The list is a String resource with values as a comma delim.
     * list.
     *
     * @return array of separated Strings.
     */
    private static String[] parseList(String list) {
        if (StringUtils.isEmpty(list)) {
            return new String[0];
        } else {
            List strings = new ArrayList();
            // The true flag returns each comma as its own token, so a leading comma can be told
            // apart from a value.
            StringTokenizer tokens = new StringTokenizer(list, ",", true);

            if (tokens.hasMoreTokens()) {
                // always process the first token even if it is a delim
                String token = tokens.nextToken();
                if (!",".equals(token)) {
                    strings.add(token);
                } else {
                    // For example, ",a,,b" yields "", "a", "b", and "a,b," yields "a", "b"; tokens
                    // are not trimmed, so "a, b" keeps " b".
                    strings.add("");
                }

                while (tokens.hasMoreTokens()) {
                    token = tokens.nextToken();
                    if (!",".equals(token)) {
                        strings.add(token);
                    }
                }
            }

            return (String[]) strings.toArray(new String[strings.size()]);
        }
    }

    /**
     * This subclass is to provide sorted enumerations of the logging
     * properties.
     */
    private static class SortedProperties extends Properties {

        /**
         * Constructor
         *
         */
        public SortedProperties() {
            super();
        }

        @Override
        public synchronized Enumeration keys() {
            Enumeration keysEnum = super.keys();
            List list = new ArrayList();
            while (keysEnum.hasMoreElements()) {
                list.add(keysEnum.nextElement());
            }
            // Natural ordering requires all keys to be mutually comparable; the loaded keys are
            // Strings.
            Collections.sort(list);
            return Collections.enumeration(list);
        }
    }
}
