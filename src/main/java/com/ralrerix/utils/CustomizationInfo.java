package com.ralrerix.utils;

import com.ralrerix.utils.log.Level;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;

/**
 * Encapsulates information about a given customization.
 */
public class CustomizationInfo {
   
    /** 
     * The name of the class used for logging.
     */
    private static final String CLASS_NAME = 
        "com.ralrerix.utils.CustomizationInfo";
    
    /**
     * The name of the folder where the custom class files are located.
     */
    private static final String CLASSES_FOLDER = "/WEB-INF/classes/";

    /**
     * The name of the folder where the custom library archive files are located.
     */
    private static final String LIB_FOLDER = "/WEB-INF/lib/";

    private Customizations _parent = Customizations.getInstance();
    private String _relativePath;

    private String _name;
    private String _folderPath;
    private URLClassLoader _classLoader;
    private int _isClassLoaderReady = 0;
    
    /**
     * Creates a new instance of the CustomizationInfo class.
     * 
     * @param name name of the customization
     * @param folderPath location of the customization folder on the server
     */
    public CustomizationInfo(String name, String folderPath) {
        _name = name;
        // Stored as an absolute path so that the comparator in Customizations, which orders by
        // path, and the file URLs built in loadClassLoader do not depend on the working directory.
        _folderPath = new File(folderPath).getAbsolutePath();
        // Avoids a doubled slash when the base folder already ends in one, for example "/plugins"
        // plus prefix "" and name "a" gives "/plugins/a".
        if (_parent.getBaseFolder().endsWith("/"))
            _relativePath = _parent.getBaseFolder() + _parent.getFolderPrefix() + getName();
        else
            _relativePath = _parent.getBaseFolder() + "/" + _parent.getFolderPrefix() + getName();
    }
    
    /**
     * Returns name of the customization.
     * 
     * @return name of the customization
     */
    public String getName() {
        return _name;
    }

    /**
     * Returns path to the directory containing the customization.
     * 
     * @return path to the directory containing the customization
     */
    public String getPath() {
        return _folderPath;
    }
    
    /**
     * Indicates whether the specified file is customized.
     * 
     * @param filePath  path to a file relative to the base folder
     * @return  true if file is customized, false otherwise
     */
    public boolean isFileCustomized(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return false;
        }       
        // Checks existence through the shared FileLoader using the virtual path under the base
        // folder, not the physical _folderPath.
        return getFileLoader().exists(getCustomPath(filePath));
    }
    private FileLoader getFileLoader() {
        return _parent.getFileLoader();
    }
    private String addSlash(String filePath) {
        // Precondition: filePath is non-empty; callers check this first, since charAt(0) would
        // throw on an empty string.
        if (filePath.charAt(0) != '/')
            return "/" + filePath;
        return filePath;        
    }
    /**
     * Gets the path for a file or directory relative to the base folder of this customization
     * @param filePath path to a file or directory
     * @return custPath a path relative to the base folder of this customization
     */
    public String getCustomPath(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return filePath;
        }
        return _relativePath + addSlash(filePath);
    }
    /**
     * Indicates whether the specified resource is available from the 
     * customization.
     * 
     * <p>A customization resource could be any asset that can be accessed
     * via Class.getResource() or Class.getResourceAsStream().</p>
     * 
     * @param resourceName name of the resource. 
     *   
     * @return true if a resource with the specified name is customized.
     */
    public boolean isResourceCustomized(String resourceName)
    {
        if (resourceName == null)
        {
            return false;
        }
        
        return FileFinder.findResource(resourceName, this.getClassLoader()) != null;
    }

    /**
     * Returns the location of the resource with the specified name in this customization.
     * 
     * <p>A customization resource could be any asset that can be accessed
     * via Class.getResource() or Class.getResourceAsStream().</p>
     * 
     * @param resourceName name of the resource. 
     * @return  the location of a resource or null if the resource is not found 
     */
    public URL findResource(String resourceName)
    {
        if (resourceName == null)
        {
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "findResource", "Resource name cannot be null");
            throw new IllegalArgumentException("Null resource name");
        }
   
        return FileFinder.findResource(resourceName, this.getClassLoader());
    }

    public ClassLoader getClassLoader() {
        // The flag is read without a lock, and loadClassLoader checks it again under the lock so
        // that only one loader is built.
        if (_isClassLoaderReady == 0)
            loadClassLoader();
        return _classLoader;
    }

    private synchronized void loadClassLoader() {
        // Another thread may have finished loading between the unsynchronized check and acquiring
        // the lock.
        if (_isClassLoaderReady == 1)
            return;

        ArrayList urls = new ArrayList();

        try {
            if (isFileCustomized(CLASSES_FOLDER)) {
                urls.add(new URL("file:///" + _folderPath + CLASSES_FOLDER));
            }
            String [] jarFiles = getJarFiles();
            for ( int i = 0; i < jarFiles.length; i++) {
                urls.add(new URL("file:///" + _folderPath + LIB_FOLDER + jarFiles[i]));
            }
        }
        catch (MalformedURLException ex)
        {
            // A malformed URL stops collection early; the loader is still built from the URLs
            // gathered so far.
            Log.logger.logp(Level.WARNING, CLASS_NAME, "loadClassLoader", "EXCEPTION", ex);
        }
        
        final URL[] urlArray = new URL[urls.size()];
        urls.toArray(urlArray);
        
        try 
        {
            _classLoader = (URLClassLoader) AccessController.doPrivileged(
                new PrivilegedExceptionAction()
                {
                    public Object run() throws SecurityException
                    {
                        // The parent is null, so this loader sees only the customization's own
                        // classes and jars plus bootstrap classes. Customizations.loadClassLoader
                        // reuses its URLs with a real parent.
                        return new URLClassLoader(urlArray, null);
                    }
                });
        }
        catch (PrivilegedActionException e)
        {
            Log.logger.logp(Level.WARNING, CLASS_NAME, "loadClassLoader", "EXCEPTION", e.getException());
            // Only SecurityException is declared by run, so the cast holds for exceptions thrown
            // there.
            throw (SecurityException)e.getException();
        }

        // Set last, so a thread that sees 1 without locking also finds _classLoader assigned.
        _isClassLoaderReady = 1;
    }
    
    /**
     * Finds the names of all archive files owned by this customization.
     * 
     * @return an array of the names of all archive files owned by this customization
     */
    protected String[] getJarFiles() {
        if (isFileCustomized(LIB_FOLDER)) {
            File file = new File(_folderPath + LIB_FOLDER);
            // File.list returns null if the folder cannot be read, although isFileCustomized
            // reported it present.
            return file.list(new FilenameFilter()
            {
                public boolean accept(File dir, String name)
                {
                    return name.endsWith(".jar");
                }
            });
        }
        return new String[0];
    }

    /**
     * Returns a string representation of this object.
     * 
     * @return a string representation of this object
     */
    public String toString() {
        return _name;
    }   
}
