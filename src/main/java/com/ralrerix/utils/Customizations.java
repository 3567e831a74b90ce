package com.ralrerix.utils;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.log.LoggerHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

/**
 * <i>Customizations</i> use this singleton class to get information about all 
 * available customizations.
 */
public class Customizations extends Observable implements Observer
{
    /** 
     * The name of the class used for logging.
     */
    private static final String CLASS_NAME = 
        "com.ralrerix.utils.Customizations";
    
    /**
     * The default virtual path to custom assets.
     */
    private static final String DEFAULT_BASE_PATH = "/plugins";

    /**
     * The default prefix for the folder names of a custom assets.
     */
    private static final String DEFAULT_PREFIX = ""; 

    /**
     * The default empty array of Strings.
     */
    private static final String [] EMPTY_FOLDER_LIST = new String[0];
    
    /**
     * The name of the properties file with customization info values.
     */
    public static final String CUSTOMIZATION_PROPERTIES_FILE = "webcustomizations.properties";

	/**
	 * Instance fields below are initialized when the constructor runs, which happens before the
	 * static block reads the properties file into this instance.
	 */
	private static Customizations _instance = new Customizations();
    private final Logger _conflictsLogger = 
        LoggerHelper.getLogger("customizations.conflicts");	
    private String _baseFolder = DEFAULT_BASE_PATH;
    private String _folderPrefix = DEFAULT_PREFIX;
    private String _compClassName;
    private Comparator _comparator = null;
    private CustomizationInfo[] _customList;
    private int _isListReady = 0;
    private ClassLoader _customClassLoader;
    private int _isClassLoaderReady = 0;

    static
    {
        try
        {
            // A missing properties file leaves the defaults; other I/O errors are logged inside
            // loadProperties.
            loadProperties(CUSTOMIZATION_PROPERTIES_FILE);
        }
        catch (FileNotFoundException e)
        {
            // Ignore FileNotFoundException
        }
    }
    
    /**
     * Returns the instance of this class.
     * 
     * @return the instance of this class
     */
    public static Customizations getInstance() {
        return _instance;
    }
    
    private Customizations() {
        clear();
        // Any change reported by the FileLoader calls update, which discards the cached list and
        // class loader.
        getFileLoader().addObserver(this);
    }
    
    /**
     * Sets the virtual folder containing all of the customizations.
     * 
     * @param baseFolder the virtual folder containing all of the customizations
     */
    public void setBaseFolder(String baseFolder) {
        if (baseFolder == null)
            return;
        // Setting the current value again skips clear, so observers are not notified needlessly.
        if (baseFolder.equals(_baseFolder))
            return;
        _baseFolder = baseFolder;
        clear();
    }
    
    /**
     * Returns the virtual folder containing all of the customizations.
     * 
     * @return the virtual folder containing all of the customizations
     */
    public String getBaseFolder() {
        return _baseFolder;
    }
    
    /**
     * Sets the prefix of the plugins folders.  Only folders with names beginning with the 
     * specified prefix will be taken into consideration when cataloging the set of plugins.
     * 
     * @param folderPrefix the prefix of the plugins folders.
     */
     public void setFolderPrefix(String folderPrefix) {
        if (folderPrefix == null)
            return;
        if (folderPrefix.equals(_folderPrefix))
            return;
        _folderPrefix = folderPrefix;
        clear();
    }
    
    /**
     * Returns the prefix of the plugins folders.   
     * 
     * <p>The default prefix is an empty string; all customization folders are sought. 
     * 
     * @return the prefix of the plugins folders
     */
    public String getFolderPrefix() {
        return _folderPrefix;
    }
    
    private void setComparatorClassName(String className) {
        // The comparator is reset and built lazily by getComparator; the list is not cleared here,
        // since this runs during property loading.
        _comparator = null;
        _compClassName = className;
    }
    
    /**
     * Returns the comparator used to sort the custom folders into the order 
     * they will appear in the customization list. 
     * 
     * <p>Comparing two custom folders is equivalent to comparing the order in 
     * which the customizations that they hold are consulted when finding the 
     * appropriate resource. 
     * 
     * @return the comparator used to sort the custom folders
     * @see #setComparator(Comparator)
     */
    public Comparator getComparator() {
        if (_comparator != null)
            return _comparator;

        if (_compClassName != null) {
            try {
                // The named class needs a public no-argument constructor; a failure is logged and
                // rethrown unchecked on every call because _comparator stays null.
                _comparator = (Comparator)Class.forName(_compClassName).newInstance();
            }
            catch (Exception e)
            {
                Log.logger.logp(Level.SEVERE, CLASS_NAME, "getComparator", "EXCEPTION", e);
                throw new MSTRUncheckedException(e);
            }
        }
        else {
            _comparator = new Comparator() {
                public int compare(Object o1, Object o2)
                {
                    String path1 = ((CustomizationInfo)o1).getPath();
                    String path2 = ((CustomizationInfo)o2).getPath();
                    // Full decomposition makes canonically equivalent paths, such as precomposed
                    // and combining accent forms, compare as equal.
                    Collator collator = Collator.getInstance();
                    collator.setDecomposition(Collator.FULL_DECOMPOSITION);
                    
                    return collator.compare(path1, path2);
                }
            };
        }

        return _comparator;
    }
    
    /**
     * Sets the comparator used to sort the custom folders into the order 
     * they will appear in the customization list. 
     * 
     * <p>Comparing two custom folders is equivalent to comparing the order in 
     * which the customizations that they hold are consulted when finding the 
     * appropriate resource. 
     * 
     * @param comparator the comparator used to sort the custom folders
     * @see #getComparator
     */
    public void setComparator(Comparator comparator) {
        // Passing null makes getComparator rebuild from the class name or the default path order.
        _comparator = comparator;
        clear();
    }
    
    /**
     * Returns the actual physical path of the file identified by this virtual path.
     *  
     * @param virtualPath virtual path relative to the application root
     * @return the actual physical path of the file identified by this virtual path
     */
    public String getRealPath(String virtualPath) {
        return getFileLoader().getRealPath(virtualPath);
    }
    
    FileLoader getFileLoader() {
        return FileLoader.getInstance();
    }
    
    /**
     * Reloads information about customizations.
     * 
     * <p>One should not call this method from a customization.
     */
    public synchronized void reload()
    {
        try
        {
            loadProperties(CUSTOMIZATION_PROPERTIES_FILE);
        }
        catch (FileNotFoundException e)
        {
            // Ignore FileNotFoundException
        }
        
        // Nothing has been cached yet, so the next getCustomizations loads fresh data anyway.
        if (_customList == null)
            // no customizations are loaded so there is nothing to reload
            return;
        
        String[] customFolders = getCustomFolders();
        
        // getCustomFolders may return null if the base folder cannot be listed, which throws here.
        if (customFolders.length != _customList.length)
        {
            // a customization was added or removed 
            clear();
            return;
        }
        
        final String basePath = getRealPath(getBaseFolder());
        CustomizationInfo[] customList = new CustomizationInfo[customFolders.length];
        for (int i = 0; i < customFolders.length; i++)
        {
            // The prefix is stripped so that the name matches what CustomizationInfo uses to build
            // its relative path, for example prefix "mstr" and folder "mstrA" give the name "A".
            String customName = customFolders[i].substring(getFolderPrefix().length());
            String customPath = basePath + File.separator + customFolders[i];
            customList[i] = new CustomizationInfo(customName, customPath);
        }
        
        if (getComparator() != null)
            Arrays.sort(customList, getComparator());
        
        for (int i = 0; i < customFolders.length; i++)
        {
            // Compares sorted order position by position; any difference in paths or order
            // triggers clear, which also notifies observers. An unchanged set keeps the cached
            // objects and class loaders.
            if (!_customList[i].getPath().equals(customList[i].getPath()))
            {
                // The base folder has been reconfigured or the order of customizations has changed.
                clear();
                return;
            }
        }
    }

    /**
     * Returns information about all available customizations.
     * 
     * @return information about all available customizations
     * @see CustomizationInfo
     */
    public synchronized CustomizationInfo[] getCustomizations() {
        if (_isListReady == 0)
            loadCustomizations();
        return _customList;
    }
    
    /**
     * Creates a new customization with the specified name.
     * 
     * <p>Do not call this method from a customization.
     * 
     * @param customizationName the name of the new customization
     * @return an object representing the new customization
     * @throws IllegalArgumentException if a customization with this name already exists
     */
    public CustomizationInfo newCustomization(String customizationName)
    {
        CustomizationInfo customization = getCustomization(customizationName);
        if (customization != null)
            throw new IllegalArgumentException("Cannot create new customization '" + customizationName + 
                "'. Customization with this name already exists.");
        
        String basePath = getRealPath(getBaseFolder());
        File customizationDir = new File(basePath + "/" + getFolderPrefix() + customizationName);
        // The result of mkdirs is ignored; if the folder was not created, the lookup after clear
        // returns null.
        customizationDir.mkdirs();
        // Clearing forces the next lookup to rescan the folders so that the new one is listed.
        clear();
        return getCustomization(customizationName);
    }
    
    /**
     * Returns the customization with the given name or <i>null</i> if such a customization does not exist.
     * 
     * @param customizationName the name of the customization
     * @return the customization with the given name 
     */
    public CustomizationInfo getCustomization(String customizationName) {
        CustomizationInfo[] customList = getCustomizations();
        for (int i = 0; i < customList.length; i++)
            if (customList[i].getName().equals(customizationName))
                return customList[i];
        return null;
    }
    
    /**
     * Indicates whether the customization with the given name exists.
     * 
     * @param customizationName the name of the customization
     * @return true if the customization exists, false otherwise
     */
    public boolean hasCustomization(String customizationName) {
        return getCustomization(customizationName) != null;
    }

    private synchronized void loadCustomizations() {
        // Called only from getCustomizations, which holds the lock and has just found
        // _isListReady at 0.
        String[] customFolders = getCustomFolders();
            
        final String basePath = getRealPath(getBaseFolder());
        // The list is assigned before it is filled and sorted; every method reading it holds the
        // lock, so no other thread sees it half built.
        _customList = new CustomizationInfo[customFolders.length];
        for (int i = 0; i < customFolders.length; i++) {
            String customName = customFolders[i].substring(getFolderPrefix().length());
            String customPath = basePath + File.separator + customFolders[i];
            _customList[i] = new CustomizationInfo(customName, customPath);
        }
        
        if (getComparator() != null)
            Arrays.sort(_customList, getComparator());
            
        // Set after sorting, so that if building or sorting the list fails, the next
        // getCustomizations loads it again rather than returning an unsorted list.
        _isListReady = 1;
    }
    
    /**
     * Finds the names of all customization folders.
     * 
     * @return the array of the names of all customization folders
     */
    protected String[] getCustomFolders() {
        String basePath = getRealPath(getBaseFolder());
        
        if (basePath != null) {
            File file = new File(basePath);
            // A missing base folder yields an empty list rather than null.
            if (!file.exists())
                return EMPTY_FOLDER_LIST;
            return file.list(new FilenameFilter()
            {
                // The prefix is captured once when the filter is created, so every folder name is
                // tested against the same value.
                String _prefix = getFolderPrefix();
                
                public boolean accept(File dir, String name)
                {
                    return name.startsWith(_prefix);
                }
            });
        }
        
        return EMPTY_FOLDER_LIST;
    }
    
    /**
     * Returns a class loader combining the class loaders of all customizations.
     * <p>
     * Each customization's class loader is chained on top of the previous one,
     * with the class loader of the Customizations class as the root parent.
     *   
     * @return  the combined class loader of all customizations
     */
    public ClassLoader getClassLoader() {
        if (_isClassLoaderReady == 0) {
            loadClassLoader();
        }
        return _customClassLoader;
    }

    private synchronized void loadClassLoader() {
        if (_isClassLoaderReady != 0)
            return;
        
        // create class loader for each customization
        CustomizationInfo[] customList = getCustomizations();
        // The chain starts at this class's loader; each customization in sorted order gets a
        // loader whose parent is the previous one. Because lookup goes to the parent first,
        // earlier customizations take precedence over later ones.
        _customClassLoader = this.getClass().getClassLoader();
        for (int i = 0; i < customList.length; i++) {
            final CustomizationInfo info = customList[i];
            
            try 
            {
                _customClassLoader = (URLClassLoader) AccessController.doPrivileged(
                    new PrivilegedExceptionAction()
                    {
                        public Object run() throws SecurityException
                        {                
                            // This reuses the customization's URLs with a new parent, instead of
                            // reusing its own loader, whose parent is null.
                            return new URLClassLoader(((URLClassLoader)info.getClassLoader()).getURLs(), _customClassLoader);
                        }
                    });
            }
            catch (PrivilegedActionException e)
            {
                Log.logger.logp(Level.WARNING, CLASS_NAME, "loadClassLoader", "EXCEPTION", e.getException());
                throw (SecurityException)e.getException();
            }
       }

        // Set after the whole chain is built, so unsynchronized readers never see a partial chain.
        _isClassLoaderReady = 1;
    }
    
    /**
     * Discards information about existing customizations.
     */
    synchronized void clear() {
        // The flags are reset before notifying observers, so observers that query during
        // notification trigger a fresh load.
        _isListReady = 0;
        _isClassLoaderReady = 0;
        _customList = null;
        _customClassLoader = null;
        setChanged();
        notifyObservers();
    }
    
    /**
     * Loads customization properties from a user-defined customization 
     * properties file found through the class loader of this class.
     * 
     * <p>This properties file may include the following properties: <dl>
     *   <dt>baseFolder <dd>The virtual path to customizations. Default path
     *     is <i>/plugins</i>.
     *   <dt>folderPrefix <dd>The prefix of the plugins folders. Only folders
     *     with names beginning with the specified prefix will be taken into
     *     consideration when cataloging the set of plugins. Default prefix is
     *     an empty string; i.e., all customization folders are sought.
     *   <dt>comparator <dd>The name of the class implementing the 
     *     <code>java.util.Comparator</code> interface. The instance of this 
     *     class will be used to sort customizations and it defines the order 
     *     in which the customizations' contents are searched. By default 
     *     customizations are compared in the ascending alphabetical order of their
     *     locations (paths).
     * </dl>  
     * 
     * @param fileName
     *            name of the properties file
     * @throws FileNotFoundException
     *            if the file specified by the fileName parameter cannot be found
     */
    protected static void loadProperties(final String fileName)
        throws FileNotFoundException
    {

        Customizations instance = getInstance();
        
        Properties props = new Properties();
        
        InputStream fis = null;
        try
        {
            fis = FileFinder.getResourceAsStream(fileName, Customizations.class.getClassLoader());
            props.load(fis);

            // The current values are passed as defaults, so keys missing from the file keep
            // earlier settings. Each setter clears only if its value actually changes.
            instance.setBaseFolder(props.getProperty("baseFolder", instance.getBaseFolder()));
            instance.setFolderPrefix(props.getProperty("folderPrefix", instance.getFolderPrefix()));
            // A missing comparator key sets the class name to null, which brings back the default
            // path ordering.
            instance.setComparatorClassName(props.getProperty("comparator"));
        }
        catch (FileNotFoundException e)
        {
            // FileNotFoundException is a subclass of IOException, so this catch must come before
            // the IOException catch for callers to receive it.
            throw e;
        }
        catch (IOException e)
        {
            Log.logger.logp(Level.WARNING, CLASS_NAME, "loadProperties", "EXCEPTION", e);
        }
        finally
        {
            try
            {
                if (fis != null)
                    fis.close();
            }
            catch (IOException e)
            {
            }
        }
    }
    
    /**
     * Logs customization conflict.
     * 
     * @param level level of the conflict message
     * @param sourceClassName the name of the class associated with this conflict         
     * @param sourceMethodName the name of the method associated with this conflict
     * @param conflictType message type identifier     
     * @param conflictSource the plugin that causes the conflict
     * @param conflictPeer the plugin conflicting with the conflict source
     */
    public static void logConflict(final Level level, final String sourceClassName,
        final String sourceMethodName, final String conflictType, 
        final CustomizationInfo conflictSource, final CustomizationInfo conflictPeer)
    {
        // Both plugins are passed as message parameters, and their toString returns the
        // customization name.
        getInstance().getConflictsLogger().logp(level, sourceClassName,
            sourceMethodName, conflictType, new Object[] { conflictSource, conflictPeer });
    }
    
    /**
     * Returns conflicts logger.
     * 
     * @return the conflicts logger
     */
    public Logger getConflictsLogger()
    {
        return _conflictsLogger;
    }

    //-----------------------------------------------------------------------------
    // Observer interface
    //-----------------------------------------------------------------------------
    
    /**
     * Discards information about existing customizations when the observed object changes.
     * 
     * @param  obs  the observable object into which the observer has been registered.
     * @param  obj   the <i>Object</i> that has changed.
     * @see Observer
     */
    public void update(Observable obs, Object obj)
    {
        clear();
    }
    
}
