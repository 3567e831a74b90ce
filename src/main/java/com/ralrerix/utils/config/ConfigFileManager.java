package com.ralrerix.utils.config;

import com.ralrerix.utils.FileDispenser;
import com.ralrerix.utils.log.Level;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;

/**
 * Watches directories of configuration files and notifies observers when files appear, change or
 * disappear. At most one manager exists per absolute directory, registered in the static managers
 * map.
 */
public class ConfigFileManager extends Observable {
    /**
     * Interval of the shared monitor thread in milliseconds; 10000 means each managed directory is
     * examined every 10 seconds.
     */
    static long updateInterval = 1000 * 10; //10 seconds
    /**
     * Keyed by absolute directory File, valued by its manager; shared by all instances and read by
     * the monitor thread.
     */
    static Map managers = new HashMap();
    static Thread directoryMonitor;

    /*****************************************************************************************
     * Member variables
     *****************************************************************************************/
    private final static String CLASSNAME
        = ConfigFileManager.class.getName ();
    /**
     * Timestamp of the last completed update; -1 makes every file and the directory look newer on
     * the first pass.
     */
    private long lastExamined = -1;
    private boolean isUpdating = false;
    private FileOnlyFilter _fileOnlyFilter;
    private File _dir;
    private Map _configFiles = new Hashtable();
    private FileDispenser _dispenser;
    private final static Comparator FILE_NAME_COMPARATOR
        = new FileNameComparator();

    /**
    Creates a new <code>ConfigFileManager</code>
    @param dir the directory to be managed.
    */
    ConfigFileManager (File dir, String fileName)
    throws IOException, IllegalArgumentException {
        // The lock is on this new instance, so it does not stop two threads from registering
        // managers at once; manage() is static synchronized for that.
        synchronized (this) {
            // check the directory, if it does not exist, create it.
            ConfigFileManager.checkDirectory (dir);
            File absoluteDir = dir.getAbsoluteFile ();
            // Keys are absolute Files, so a relative and an absolute path to the same directory
            // collide here and the constructor throws.
            if (managers.containsKey(absoluteDir)) {
                // directory already managed; disallow multiple managers
                throw new IllegalArgumentException("Directory already managed: " + absoluteDir.getAbsolutePath ());
            }

            managers.put (absoluteDir, this);

            _dir = absoluteDir;
            _fileOnlyFilter = new ConfigFileManager.FileOnlyFilter (fileName);
        }
    } // end ConfigFileManager constructor

    ConfigFileManager (File dir) throws IOException, IllegalArgumentException
        {
        this (dir, null);
    } // end ConfigFileManager 1-arg constructor

    /**
     * Returns the manager for a directory, or for the parent directory of a file filtered to that
     * one file name. A path that does not exist is treated as a file name in its parent directory.
     */
    public static synchronized ConfigFileManager manage (String fileOrDirectory)
        throws IOException {
        if (fileOrDirectory == null) {
            throw new IllegalArgumentException("Parameter fileOrDirectory cannot be null");
        }

        File tempFile = new File(fileOrDirectory);
        // The lookup uses the absolute directory, the same key the constructor registers.
        File key = tempFile.getAbsoluteFile ();
        if (!tempFile.isDirectory ()) {
            key = key.getParentFile ();
        }
        ConfigFileManager cfm = (ConfigFileManager)managers.get(key);
        if (!tempFile.isFile () && tempFile.exists ()) {
            if (tempFile.isDirectory ()) {
                if (null == cfm) {
                    cfm = new ConfigFileManager (tempFile);
                }
            }
            else {
                throw new IllegalArgumentException("Not a file or directory: " + tempFile.getAbsolutePath ());
            }
        }
        else {
            if (null == cfm) {
                // The parent is taken from the absolute path, so a bare name uses the current
                // directory.
                cfm = new ConfigFileManager (key, tempFile.getName ());
            }
        }

        return cfm;
    } // end manage

    public void setDispenser (FileDispenser d) {
        _dispenser = d;
    } // end setDispenser

    public FileDispenser getDispenser () {
        return _dispenser;
    } // end getDispenser

    /**
     * Causes <code>ConfigFileManager</code> to update itself
     * by detecting new or changed files.
     * This does not force any files to be
     * modified or refreshed, merely their timestamps are
     * examined to determine if they are newer than the last
     * update.
     */
    public void update () {
        // Only the flag check is locked; the scan itself runs unlocked so a concurrent caller
        // returns at once rather than queuing behind it.
        synchronized (this) {
            if (isUpdating == true) {
                // we never want to get in line behind a already-waiting updater
                return;
            }

            isUpdating = true;
        }

        try {
            if (_dir == null) {
                return;
            }

            File [] directoryFiles = _dir.listFiles (_fileOnlyFilter);

            // A directory's timestamp changes when entries are added or removed, so removal
            // detection runs only then; otherwise only file timestamps are compared.
            if (_dir.lastModified () > lastExamined) {
                // the directory has been updated; see if there
                // were new files added or removed

                Map removedFiles = new HashMap (_configFiles);
                for (int i = 0; i < directoryFiles.length; i ++) {
                    checkChangedFile (directoryFiles[i]);
                    // Whatever is still in removedFiles after the loop was known before but is no
                    // longer listed.
                    removedFiles.remove (directoryFiles[i]);
                } // end for

                if (false == removedFiles.isEmpty ()) {
                    Iterator iRemovedFiles = removedFiles.values ().iterator ();
                    while (iRemovedFiles.hasNext ()) {
                        ConfigFile removedFile = (ConfigFile)iRemovedFiles.next ();
                        // Dropped before observers are notified, so a later update reports the
                        // file as new if it returns.
                        _configFiles.remove (removedFile.getFile ());
                        removedFile.setEvent (EnumConfigFileChangeEvent.FILE_REMOVED);
                        removedFile.notifyObservers (EnumConfigFileChangeEvent.FILE_REMOVED);
                        setChanged ();
                        notifyObservers (removedFile);
                    }
                }
            } // end if
            else {
                // directory hasn't been updated; check the files
                // for updated timestamps
                for (int i = 0; i < directoryFiles.length; i ++) {
                    checkChangedFile (directoryFiles[i]);
                } // end for
            } // end else


            // Taken after the scan, so a file modified during the scan but before this line is not
            // reported as modified later.
            lastExamined = System.currentTimeMillis ();
        } finally {
            // Cleared in finally so an exception in a scan does not block every later update.
            synchronized (this) {
                isUpdating = false;
            }
        }
    } // end update

    public void addObserver (ConfigChangeObserver o) {
        super.addObserver (o);
    } // end addObserver

    /**
     * Resets the <code>ConfigFileManager</code> to a
     * pre-initialized state.
     */
    public void reset () {
        _configFiles.clear ();
    } // end reset

    /*****************************************************************************************
     * Supports
     *****************************************************************************************/
    /**
    Returns the File object for the file set in the ConfigFileManager
    @return the File object of the requested configuration file.
    */
    public File getFile () throws SecurityException, IOException {
        return getConfigFile ().getFile ();
    } // end getFile

    /*****************************************************************************************
     * Internal Methods
     *****************************************************************************************/
    private ConfigFile getConfigFile () throws SecurityException, IOException
        {
        // Only a manager created for a single file name can resolve its file; a whole-directory
        // manager throws here.
        if (_fileOnlyFilter.getFileName () == null) {
            throw new FileNotFoundException("Please specify file name");
        }

        return getConfigFile (_fileOnlyFilter.getFileName ());
    } // end getConfigFile

    private String getFileContents (ConfigFile configFile)
        throws FileNotFoundException, IOException {
        FileInputStream fis = null;
        InputStreamReader reader = null;
        BufferedReader bReader = null;
        StringWriter html;
        PrintWriter out = null;

        // The reader decodes with the platform default charset, and each line is rewritten with
        // the platform line separator.
        try {
            fis = new FileInputStream(configFile.getFile());
            reader = new InputStreamReader(fis);
            bReader = new BufferedReader(reader);

            html = new StringWriter();
            out = new java.io.PrintWriter(html);
            String s;
            while ((s = bReader.readLine()) != null) {
                out.println(s);
            }

            out.flush();
            return html.getBuffer().toString();
        } finally {
            // release the i/o objects
            if (null != out) {
                out.close();
                out = null;
            }

            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException ignore) { } //end try
                fis = null;
            } // end if

            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException ignore) { } //end try
                reader = null;
            } // end if

            if (null != bReader) {
                try {
                    bReader.close();
                } catch (IOException ignore) { } //end try
                bReader = null;
            } // end if
        }
    }

    private ConfigFile getConfigFile (String name) throws SecurityException, IOException
        {
        File temp = search(name, _dir.listFiles (_fileOnlyFilter));

        // When a dispenser is set, it is asked to create the missing file and the directory is
        // searched again; temp stays null if that did not work.
        if (temp == null && _dispenser != null) {
            // file not there, try to dispense it
            temp = new File(_dir, name);
            _dispenser.dispense (temp.getAbsolutePath ());
            temp = search (name, _dir.listFiles (_fileOnlyFilter));
        }

        // The update registers a newly dispensed file and notifies observers before it is
        // returned.
        update ();
        // A missing file is reported as not found.
        if (temp == null) {
            throw new FileNotFoundException(name);
        }
        return getConfigFile (temp);
    } // end getConfigFile

    /**
     * Sets the update interval, in seconds, of the single VM-wide
     * directory monitor thread and restarts the monitor.
     * The default update interval is 10 seconds.
     * @param seconds the amount of time to wait
     * before re-examining managed directories (in seconds);
     * send zero to prevent the monitor from running.
     */
    private static void setUpdateInterval (long seconds) {
        // Negative seconds do not end up as 0, because the next line overwrites updateInterval
        // with seconds * 1000.
        if (seconds < 0) {
            updateInterval = 0;
        }
        updateInterval = seconds * 1000;
        startMonitorThread ();
    } // end setUpdateInterval

    /**
     * Returns the status update interval for the directory monitor.
     * @see ConfigFileManager#setUpdateInterval
     * @return the update interval, in seconds
     */
    private static long getUpdateInterval () {
        // Converts milliseconds back to seconds; 10000 gives 10.
        return updateInterval != 0 ? updateInterval / 1000 : 0;
    } // end getUpdateInterval

    /**
     * Starts the VM-wide (static) monitor thread, replacing any running one.
     * The monitor invokes <code>update</code> on every managed directory
     * once per update interval.
     * @see ConfigFileManager#setUpdateInterval
     */
    private static void startMonitorThread () {
        // Interrupting the old monitor ends its loop, so at most one monitor runs after each
        // restart.
        if (directoryMonitor != null) {
            directoryMonitor.interrupt ();
            directoryMonitor = null;
        }

        if (getUpdateInterval () > 0) {
            directoryMonitor = new Thread () {
                public void run () {
                    for (;;) {
                        try {
                            // Iterates a copy of the shared HashMap taken under the lock that
                            // manage() holds while registering.
                            Iterator iManagers;
                            synchronized (ConfigFileManager.class) {
                                iManagers = Arrays.asList (ConfigFileManager.managers.values ().toArray ()).iterator ();
                            }
                            while (iManagers.hasNext ()) {
                                ConfigFileManager manager = (ConfigFileManager)iManagers.next ();
                                manager.update ();
                            }

                            Thread.sleep(ConfigFileManager.updateInterval);
                        } // end try
                        catch (InterruptedException ie) {
                            // thread interrupted by startMonitorThread
                            break; // from for
                        } // end catch
                    } // end for
                } // end run
            };

            // A daemon thread does not keep the VM alive.
            directoryMonitor.setDaemon (true);
            directoryMonitor.setPriority (3);
            directoryMonitor.start ();
        }
    } // end startMonitorThread

    /**
     * Updates internal list of configuration files in loaded directory.
     */
    private void checkChangedFile (File file) {
        if (file != null) {
            if (_configFiles.containsKey (file) == false) {
                // new file added
                triggerChangedFileEvent (file, EnumConfigFileChangeEvent.NEW_FILE);
            } // end if
            else {
                // Only files already known can be reported as modified; an unknown file is always
                // reported as new.
                if (file.lastModified () > lastExamined) {
                    // file has been updated
                    triggerChangedFileEvent (file, EnumConfigFileChangeEvent.FILE_MODIFIED);
                }
            }
        } // end if
    } // end checkChangedFile

    private void triggerChangedFileEvent (File changedFile, EnumConfigFileChangeEvent event) {
        // Registers the file on first sight, so a NEW_FILE event is raised only once per file.
        ConfigFile triggeredFile = getConfigFile (changedFile);

        if (triggeredFile != null) {
            triggeredFile.setEvent (event);
            triggeredFile.notifyObservers ();

            setChanged ();
            notifyObservers (triggeredFile);
        }
    } // end triggerChangedFileEvent

    /**
     * Gets the configuration file for the supplied file, creating
     * and registering it if it is not known yet.
     */
    private ConfigFile getConfigFile (File name) {
        ConfigFile file = (ConfigFile)_configFiles.get (name);
        if (file == null) {
            file = new ConfigFile (name);
            _configFiles.put (name, file);
        } // end if
        return file;
    } // end getConfigFile

    private File search (String name, File[] files) {
        // Arrays.binarySearch needs files sorted by name; listFiles gives no order.
        Arrays.sort (files, FILE_NAME_COMPARATOR);
        int index = Arrays.binarySearch (files, name, FILE_NAME_COMPARATOR);
        return index >= 0 ? files [index] : null;
    } // end search

    /**
     * Verifies that the given directory can be read and written.
     * If the directory does not exist, it is created.
     */
    private static void checkDirectory (File dir)
        throws IOException, SecurityException, IllegalArgumentException {
        // A null directory passes without any check.
        if (dir != null) {
            if (dir.exists ()) {
                if (dir.isDirectory () == false) {
                    throw new IllegalArgumentException(dir.getAbsolutePath () + " is not a directory");
                } // end if
                if (dir.canRead () == false) {
                    throw new java.io.IOException("Directory can not be read");
                } // end if
                if (dir.canWrite () == false) {
                    throw new java.io.IOException("Directory is read-only");
                } // end if
            } // end if
            else {
                // The result of mkdirs is not checked, so a directory that cannot be created
                // raises no error here.
                dir.mkdirs ();
            } // end else

        } // end if
    } // end checkDirectory

    /**
     * Prints each change event to standard error with its kind and file name.
     */
    private static class DemoObserver extends ConfigChangeObserver {
        public void update (ConfigFile configFile) {
        } // end update

        public void update (ConfigFileManager configFileManager, File configFile, EnumConfigFileChangeEvent event) {
            if (event == EnumConfigFileChangeEvent.NEW_FILE) {
                System.err.println("new     : " + configFile.getName());
            } // end if
            else if (event == EnumConfigFileChangeEvent.FILE_MODIFIED) {
                System.err.println("modified: " + configFile.getName());
            } // end if
            else if (event == EnumConfigFileChangeEvent.FILE_REMOVED) {
                System.err.println("removed : " + configFile.getName());
            } // end if
            else {
                System.err.println(event + " " + configFile.getName());
            }
        } // end update
    } // end class DemoObserver

    /**
     * Only files are allowed through this filter.
     */
    private static class FileOnlyFilter implements FileFilter {
        String _fileName;

        FileOnlyFilter () {
        }

        FileOnlyFilter (String fileName) {
            _fileName = fileName;
        }

        String getFileName () {
            return _fileName;
        } // end getFileName

        /**
         * Accepts regular files only; with a file name set, only the file whose name matches
         * exactly, case-sensitive.
         */
        public boolean accept (File pathname) {
            boolean retVal = false;
            if (pathname.isFile ()) {
                if (_fileName != null) {
                    retVal = _fileName.equals (pathname.getName ());
                } else {
                    retVal = true;
                }
            }
            return retVal;
        } // end accept
    } // end class FileOnlyFilter

    /**
     * Comparator implementation for File -> String comparison
     */
    private static class FileNameComparator implements Comparator {
        /**
         * Lets a File and a String name be compared, so binarySearch can look up a File array by
         * name.
         */
        public int compare (Object o1, Object o2) {
            String s1 = null;
            if (o1 instanceof File) {
                s1 = ((File)o1).getName ();
            } // end if
            else if (o1 instanceof String) {
                s1 = (String)o1;
            } // end if
            else {
                throw new IllegalArgumentException("Unknown type for object " + o1 + " - should be either File or String");
            } // end else

            String s2 = null;
            if (o2 instanceof File) {
                s2 = ((File)o2).getName ();
            } // end if
            else if (o2 instanceof String) {
                s2 = (String)o2;
            } // end if
            else {
                throw new IllegalArgumentException("Unknown type for object " + o2 + " - should be either File or String");
            } // end else

            return s1.compareTo (s2);
        } // end compare
    } // end class FileNameComparator

    static String getUserCommand () {
        StringBuffer command = new StringBuffer();

        System.out.print("> ");
        System.out.flush();

        int ch;
        try {
            while ((ch = System.in.read()) != '\n') {
                if (ch < 0) {
                    // end of input
                    return null;
                }
                command.append((char)ch);
            }
        } catch(IOException e) {
            e.printStackTrace();
            return "";
        }

        return command.toString();
    } // end getUserCommand

    private File getDirectory () {
        return _dir;
    } // end getDirectory

    private File [] getDirectoryListing () {
        return _dir.listFiles (_fileOnlyFilter);
    } // end getDirectoryListing

    private static void processUserCommand (String userCommand, ConfigFileManager manager) {
        userCommand = userCommand.trim();

        if ("".equals(userCommand)) {
            // no command entered
            return;
        }

        if ("?".equals(userCommand) || "h".equals(userCommand)) {
            printUserCommandHelp();
            return;
        }

        if ("ls".equals(userCommand)) {
            File[] dirListing = manager.getDirectoryListing();
            for (int i = 0; i < dirListing.length; i++) {
                System.out.println(dirListing[i].getName());
            }
        } else if (userCommand.startsWith("display")) {
            // Skips "display" and one following character; a bare "display" throws
            // StringIndexOutOfBoundsException.
            String file = userCommand.substring(8);
            try {
                // Runs inside the static context, so this is the private String lookup, which may
                // dispense a missing file.
                ConfigFile configFile = manager.getConfigFile(file);
                String contents = manager.getFileContents(configFile);
                System.out.println(contents);
            } catch (IOException e) {
                Log.logger.logp (Level.SEVERE, CLASSNAME, "processUserCommand", "EXCEPTION", e);
            }
        } else {
            printUserCommandHelp();
        }
    } // end processUserCommand

    /**
     * Manages the directory given, prints its changes through a DemoObserver (the monitor looks
     * every 10 seconds) and runs the command prompt until the input ends.
     */
    public static void main (String[] args) throws IOException {
        ConfigFileManager manager = manage (args[0]);
        manager.addObserver (new DemoObserver ());
        startMonitorThread ();
        String command;
        while ((command = getUserCommand ()) != null) {
            processUserCommand (command, manager);
        }
    } // end main

    private static void printUserCommandHelp () {
        System.out.println("Commands:");
        System.out.println("\th: prints this message");
        System.out.println("\tls: lists files in directory");
        System.out.println("\tdisplay < file name>: displays contents of file");
    } // end printUserCommandHelp
} // end class ConfigFileManager
