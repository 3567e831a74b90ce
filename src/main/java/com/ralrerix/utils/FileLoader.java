package com.ralrerix.utils;

import com.ralrerix.utils.cache.CacheRegistry;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.platform.ContainerServices;
import com.ralrerix.web.platform.ContainerServicesContext;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLServerSession;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

/**
 * Implementations of RalreRix Containers should provide a way to access
 * resources (files) from within their server environment.
 * 
 * This FileLoader class serves that need and provides path and file based
 * resources from the container that is using it. It can generate the following
 * information about a resource:
 * <ul>
 * <li>The real file path - i.e. the operating system path or 'local absolute
 * path' - where the resource can be found.</li>
 * <li>The application path - a Java-style relative path of the resource -
 * normally relative to the extracted web application contents directory e.g.
 * '/foo.xml' is a resource 'foo.xml' at the root of the web application
 * contents.</li>
 * <li>The 'last modified' value - the timestamp of the last change made to the
 * resource.</li>
 * </ul>
 * Paths may carry a prefix: <code>ABSOLUTE:</code> for an operating system
 * path, <code>RELATIVE:</code> for a path relative to the application, or
 * <code>@name:</code> for a path inside the customization called
 * <code>name</code>.
 * 
 * Resources that are only available from the container (e.g. inside a JAR)
 * are copied into a working directory so that they can be given a real path.
 */

@SuppressWarnings("resource")
public class FileLoader extends Observable
{
    /**
     * Class name used in log records
     */
    private static final String CLASS_NAME = "com.ralrerix.utils.FileLoader";

    /*
     * The FileLoader may be allocated within a servlet container, an
     * application server container or a generic facility (such as a test suite)
     * environment.
     */
    private ContainerServicesContext _cs;

    /*
     * Optional configured base path (used in the absence of a container)
     */
    private String _basePath;
    private String _plugInsPath;
    private String _dtdsPath;

    /*
     * Holds a cache of 'ResourceInfo's the paths of which are frequently
     * accessed by this FileLoader, these objects will be invalidated by
     * clearCaches()
     */
    private Map<String, ResourceInfo> _resourceCache = Collections.synchronizedMap(new HashMap<String, ResourceInfo>());

    /**
     * Shared instance built with the private constructor, so it starts with no context, base path
     * or plug-ins path until one is set on it.
     */
    private static FileLoader _instance = new FileLoader();

    /*
     * Absolute paths always start with this tag
     */
    public static final String ABSOLUTE_PREFIX = "ABSOLUTE:";

    private static final int ABSOLUTE_PREFIX_SIZE = ABSOLUTE_PREFIX.length();

    /*
     * Relative paths always start with this tag
     */
    public static final String RELATIVE_PREFIX = "RELATIVE:";

    private static final int RELATIVE_PREFIX_SIZE = RELATIVE_PREFIX.length();

    /*
     * Descriptive 'leading character' of paths that refer to resources inside
     * Plug-Ins, the 'sub' portion of these paths holds the plugin name
     */
    public static final char PLUGIN_PREFIX = '@';

    /**
     * Looked up once when the class loads; used only to put the Web API version into the working
     * directory name.
     */
    private static final IDSSXMLServerSession servSession = DSSXMLClassFactory.getServerSessionInstance();

    private FileLoader()
    {
    }

    public static FileLoader getInstance()
    {
        return _instance;
    }

    // -----------------------------------------------------------------------
    // Constructors

    /**
     * Construct a FileLoader using a setup information from the
     * ContainerServicesContext.
     * 
     * @param cs
     *            A ContainerServicesContext object created by the current
     *            application container.
     */
    public FileLoader(ContainerServicesContext cs)
    {
        this();

        init(cs);
    }

    /**
     * Construct a FileLoader using a setup information from the
     * ContainerServices.
     * 
     * @param cs
     *            A ContainerServices object created by the current application
     *            container.
     */
    public FileLoader(ContainerServices cs)
    {
        this((ContainerServicesContext) cs);
    }

    /**
     * Construct a FileLoader for code running that is running outside of a
     * container (such as a unit test case).
     * 
     * @param basePath
     *            This is the base for the Java working directory, all
     *            relative paths returned by this class will start at this
     *            point.
     */
    public FileLoader(String basePath)
    {
        this();

        setBasePath(basePath);
    }

    /**
     * Construct a FileLoader for code running that is running outside of a
     * container (such as a unit test case).
     * 
     * @param basePath
     *            This is the base for the Java working directory, all
     *            relative paths returned by this class will start at this
     *            point.
     * @param plugInsPath
     *            Sometimes useful to have a separate base for unpacking plugin
     *            Jars.
     */
    public FileLoader(String basePath, String plugInsPath)
    {
        this();

        setBasePath(basePath);
        setPlugInsPath(plugInsPath);
    }

    /**
     * Reininitialize this FileLoader from the specified
     * ContainerServicesContext (setting it to null is a valid use-case of this
     * method)
     * 
     * If this is a different context to the currently held context then the
     * state of the FileLoader is initialized to being a brand-new instance by
     * clearing old state and notifying all observers.
     * 
     * @param cs
     *            A ContainerServicesContext based on which this FileLoader
     *            will be associated.
     */
    public void init(ContainerServices cs)
    {
        init((ContainerServicesContext) cs);
    }

    /**
     * Reininitialize this FileLoader from the specified
     * ContainerServicesContext (setting it to null is a valid use-case of this
     * method)
     * 
     * If this is a different context to the currently held context then the
     * state of the FileLoader is initialized to being a brand-new instance by
     * clearing old state and notifying all observers.
     * 
     * @param cs
     *            A ContainerServicesContext based on which this FileLoader
     *            will be associated.
     */
    public void init(ContainerServicesContext cs)
    {
        // Swap-over to the new environment -- lose all
        // knowledge of each master folder as it is being
        // resolved inside a web application

        if (cs == null || !cs.equals(_cs))
        {
            /*
             * Reset the base path to null and allow for a cs-derived base path
             */

            _cs = cs;
            // Clearing the base path lets paths resolve through the new context; setBasePath in
            // turn clears the context, so only one of the two is ever in effect.
            _basePath = null;

            /*
             * Same for the dtd paths
             */

            _dtdsPath = null;

            // Cached ResourceInfo objects hold the context and base path they were built with, so
            // they must be dropped before observers are told of the change.
            clearCaches();

            setChanged();
            notifyObservers();
        }
    }

    /**
     * @param basePath
     *            The new base path for the FileLoader to use
     */
    public void setBasePath(String basePath)
    {
        if (StringUtils.isNotEqual(_basePath, basePath))
        {
            _basePath = basePath;
            // A configured base path and a container context are mutually exclusive; clearing the
            // context makes computeRealPath use the base path.
            _cs = null;

            clearCaches();

            setChanged();
            notifyObservers();
        }
    }

    /**
     * @return The configured base path
     */
    public String getBasePath()
    {
        return _basePath;
    }

    /**
     * @param dtdsPath
     *            The new base path for the base path for dtd lookups within the
     *            FileLoader.
     */
    public void setDTDsPath(String dtdsPath)
    {
        _dtdsPath = dtdsPath;
    }

    /**
     * @return The base path for dtd lookups within the FileLoader.
     */
    public String getDTDsPath()
    {
        if (_dtdsPath == null)
        {
            if (_cs != null)
            {
                // Read lazily and then kept; init clears it so a new context can supply its own
                // "dtdLocation".
                _dtdsPath = _cs.getInitParameter("dtdLocation");
            }
        }

        return _dtdsPath;
    }

    /**
     * @param plugInsPath
     *            The new base mount folder for &#64; extended paths.
     */
    public void setPlugInsPath(String plugInsPath)
    {
        if (StringUtils.isNotEqual(_plugInsPath, plugInsPath))
        {
            _plugInsPath = plugInsPath;

            clearCaches();

            setChanged();
            notifyObservers();
        }
    }

    /**
     * @return The base mount folder for &#64; extended paths.
     */
    public String getPlugInsPath()
    {
        return _plugInsPath;
    }

    /**
     * @return The configured ContainerServices Context
     */
    public ContainerServices getContainerServices()
    {
        // This cast throws ClassCastException when the held context is not a ContainerServices.
        return (ContainerServices) _cs;
    }

    /**
     * @return The configured ContainerServicesContext
     */
    public ContainerServicesContext getContainerServicesContext()
    {
        return _cs;
    }

    public void clearCaches()
    {
        /*
         * Clear the internal cache of file paths.
         */

        _resourceCache.clear();
    }

    /**
     * Get the entire contents of a (typically small text-based) file.
     * 
     * @param path
     *            Relative path of file to retrieve (treated as Java-style paths
     *            by default).
     * @return The entire contents of the file as a String or "" if path not
     *         found or is unreadable.
     */
    public String getFileContents(String path)
    {
        String retval = null;

        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.entering(CLASS_NAME, "getFileContents", path);
        }

        retval = getFileContents(path, "");

        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.exiting(CLASS_NAME, "getFileContents", retval);
        }

        return retval;
    }

    /**
     * Get the entire contents of a (typically small text-based) file, using the
     * specified character encoding.
     * 
     * @param path
     *            Relative path of file to retrieve (treated as Java-style paths
     *            by default).
     * @param encoding
     *            Character encoding to use, or "" for the platform default.
     * @return The entire contents of the file as a String or "" if path not
     *         found or is unreadable.
     */
    public String getFileContents(String path, String encoding)
    {
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.entering(CLASS_NAME, "getFileContents", new Object[] { path, encoding });
        }

        BufferedReader input = null;
        StringBuffer retval = new StringBuffer();
        String line = null;
        InputStream istr;
        InputStreamReader r = null;

        istr = getFileInputStream(path);

        if (istr != null)
        {
            // An unknown encoding falls back to the platform default instead of failing the read.
            if (encoding.length() > 0)
            {
                try
                {
                    r = new InputStreamReader(istr, encoding);
                }
                catch (UnsupportedEncodingException ex)
                {
                    r = new InputStreamReader(istr);
                }
            }
            else
            {
                r = new InputStreamReader(istr);
            }

            try
            {
                input = new BufferedReader(r);

                /* every line is terminated with '\n' */

                String lineSep = "\n";

                // Lines are joined with '\n' whatever the file's own line endings, and a trailing
                // '\n' is always added, so "a\r\nb" comes back as "a\nb\n".
                while (true)
                {
                    line = input.readLine();
                    if (line != null)
                    {
                        retval.append(line);
                        retval.append(lineSep);
                    }
                    else
                    {
                        break;
                    }
                }
                // The finally block closes the reader again; the second close is harmless.
                input.close();
            }
            catch (IOException ex)
            {
                Log.logger.logp(Level.WARNING, CLASS_NAME, "getFileContents", "EXCEPTION", ex);
            }
            finally
            {
                if (input != null)
                {
                    try
                    {
                        input.close();
                    }
                    catch (IOException _e)
                    {
                    }
                }
            }

            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASS_NAME, "getFileContents", retval.toString());
            }
            return retval.toString();
        }
        // no readers
        return "";
    }

    /**
     * Open a file for reading. Remember to close the stream!
     * 
     * @param path
     *            Relative path - treated as Java-style paths unless extended by
     *            RELATIVE: or ABSOLUTE: for those paths only.
     * @return The InputStream associated with this path or null if not found
     *         or unreadable.
     * 
     */
    public InputStream getFileInputStream(String path)
    {
        InputStream retval = null;
        // dispense is false here, so a container-only resource is not copied to the working
        // directory just to be read.
        ResourceInfo resourceInfo = getResourceInfo(path, false);

        if (resourceInfo.readableURL != null)
        {
            try
            {
                retval = resourceInfo.readableURL.openStream();
            }
            catch (IOException e)
            {
                Log.logger.logp(Level.SEVERE, CLASS_NAME, "getFileInputStream", "EXCEPTION", e);
            }
        }

        // Fallback order: real path on disk, then the container stream, and with no container the
        // raw path, then the path appended to "user.dir".
        if (retval == null)
        {
            String realPath = null;

            realPath = getRealPath(path);

            if (realPath != null)
            {
                try
                {
                    retval = new java.io.FileInputStream(realPath);
                }
                catch (java.io.FileNotFoundException ex)
                {
                    Log.logger.logp(Level.WARNING, CLASS_NAME, "getFileInputStream", "EXCEPTION", ex);
                    retval = null;
                }
            }
            else if (_cs != null)
            {
                retval = _cs.getResourceAsStream(path);
            }
            else
            {
                /*
                 * Last ditch
                 */

                try
                {
                    retval = new java.io.FileInputStream(path);
                }
                catch (java.io.FileNotFoundException ex)
                {
                    /*
                     * Last-last ditch
                     */

                    try
                    {
                        // Plain concatenation with no separator, so path should start with '/';
                        // "x.xml" under "/home/u" becomes "/home/ux.xml".
                        retval = new java.io.FileInputStream(System.getProperty("user.dir") + path);
                    }
                    catch (java.io.FileNotFoundException ex1)
                    {
                        Log.logger.logp(Level.WARNING, CLASS_NAME, "getFileInputStream", "EXCEPTION", ex1);
                        retval = null;
                    }
                }
            }
        }

        return retval;
    }

    /**
     * Open a DTD file for reading. Remember to close the stream!
     * 
     * @param path
     *            Local path within the DTD resources folder.
     * 
     * @return The InputStream associated with this path or null if not found or
     *         unreadable.
     */
    public InputStream getDTDInputStream(String path)
    {
        String _path = getDTDsPath();

        InputStream retval = null;

        if (_path != null)
        {
            // ensureSlashPrefix reads the first character, so an empty path throws
            // StringIndexOutOfBoundsException here.
            retval = getFileInputStream(_path + ensureSlashPrefix(path));
        }
        else
        {
            retval = getFileInputStream(path);
        }

        return retval;
    }

    /**
     * Get the timestamp of the last change made to the file.
     * 
     * @param path
     *            Relative path of file to retrieve
     * @return Timestamp, or 1L if file not found
     */
    public long getLastModifiedTime(String path)
    {
        ResourceInfo info = getResourceInfo(path, false);

        // Missing resources report 1 rather than 0, so a nonzero value does not mean the file
        // exists.
        return info.lastModified;
    }

    /**
     * Does this file exist?
     * 
     * @param path
     *            Relative path of file to access (treated as Java-style paths
     *            by default).
     * @return TRUE if the file exists or FALSE if either not found or unreadable.
     */
    public boolean exists(String path)
    {
        // Unlike the other lookups this one dispenses, so a check can copy a container resource
        // into the working directory.
        return getResourceInfo(path).exists;
    }

    /**
     * @param path
     *            Relative path of file to inspect (treated as Java-style paths
     *            by default).
     * @return the 'real path' (i.e. the path local to this operating system)
     *         for a file. if this path exists. Null if the file does not exist
     *         or is unreadable.
     */
    public String getRealPath(String path)
    {
        return getRealPath(path, true);
    }

    /**
     * Compute the real path given a container services context.
     * 
     * @param path
     *            Relative path (Java-style by default)
     * @param cs
     *            The container context from which to inspect resources
     * @return The real path or null if none configured by this container
     */
    public static String getRealPath(String path, ContainerServicesContext cs)
    {
        // rawRelative is true and no base path is passed, so without a context a plain relative
        // path gives null instead of a guess under "user.dir".
        return new ResourceInfo(path, false, cs, null, null, true).getRealPath();
    }

    /**
     * @param path
     *            Relative path of file to inspect (treated as Java-style paths
     *            by default).
     * @param dispense
     *            Whether to dispense or not.
     */
    private String getRealPath(String path, boolean dispense)
    {
        return getResourceInfo(path, dispense).getRealPath();
    }

    /**
     * @param path
     *            Relative path of file to inspect (treated as Java-style paths
     *            by default).
     * @return the 'application path' for a file. if this path exists. Null if
     *         the file does not exist or is unreadable.
     */
    public String getApplicationPath(String path)
    {
        return getResourceInfo(path, false).applicationPath;
    }

    /**
     * Retrieve the relative path for an absolutePath. If absolutePath is not
     * under the container's folder, it will be prepended with "ABSOLUTE:"
     * before being returned.
     * <p>
     * This routine invokes the getRealPath(String path, boolean dispense)
     * method with the "dispense" parameter set to false when checking for the
     * absolute path, so any resources that would be dispensed by default will
     * not actually get dispensed if called from this routine.
     * 
     * @param absolutePath
     *            The files absolute path
     * @return The relative path equivalent of absolutePath, prepended, if
     *         necessary, with "ABSOLUTE:"
     */
    public String getRelativePath(String absolutePath)
    {
        return getRelativePath(absolutePath, null);
    }

    /**
     * Retrieve the relative path for an absolutePath. If absolutePath is not
     * under the customization's or the container's folder, it will be
     * prepended with "ABSOLUTE:" before being returned.
     * <p>
     * Note that relative paths to resources within a customization will
     * preceded with an "@" character followed by the name of the customization
     * and a ':'.
     * <p>
     * The method will try to resolve absolutePath to a path relative to a
     * customization using the customization information in the customization
     * parameter if such a parameter is specified, that is, not null. If
     * customization is null, this routine will try to resolve absolutePath to a
     * path relative to its container only.
     * <p>
     * This routine invokes the getRealPath(String path, boolean dispense)
     * method with the "dispense" parameter set to false when checking for the
     * absolute path, so any resources that would be dispensed by default will
     * not actually get dispensed if called from this routine.
     * 
     * @param absolutePath
     *            The files absolute path
     * @param customization
     *            The customization within which absolutePath should be
     *            resolved.
     * @return The relative path equivalent of absolutePath, prepended with
     *         "@[customname]:" if resolved within the customization, or with
     *         "ABSOLUTE:" if it could not be resolved.
     */
    public String getRelativePath(String absolutePath, CustomizationInfo customization)
    {
        if (absolutePath == null)
        {
            String msg = "Path cannot be null";
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "getRelativePath", msg);
            throw new IllegalArgumentException("Null absolutePath");
        }

        String relativePath = null;

        // Normalize the path, for we'll be attempting to do a straight
        // string comparison

        absolutePath = new File(absolutePath).getAbsolutePath();

        //
        // If necessary try to match the absolute path within the specified
        // customization's folder
        //

        if (customization != null)
        {
            String custBasePath = customization.getPath();

            // A plain prefix test: "/a/custom2/x" also matches a base of "/a/custom", giving
            // "@name:2/x".
            if (absolutePath.startsWith(custBasePath))
            {
                // Strip off custBasePath and then prepend with the
                // customization tag in the form of '@customizationName:'

                absolutePath = absolutePath.substring(custBasePath.length());

                if (absolutePath.length() == 0)
                {
                    // The customization root itself maps to "@name:/".
                    relativePath = getCustomizationPrefix(customization.getName()) + '/';
                }
                else
                {
                    relativePath = getCustomizationPrefix(customization.getName()) + absolutePath;
                    if (File.separatorChar != '/')
                    {
                        relativePath = relativePath.replace(File.separatorChar, '/');
                    }
                }
            }
        }

        if (relativePath == null)
        {
            // Try to match absolutePath under the container's folder

            String realBasePath = getRealPath("/", false);

            // If the container has no real root path, realBasePath is null and startsWith throws
            // NullPointerException.
            if (absolutePath.startsWith(realBasePath))
            {
                relativePath = absolutePath.substring(realBasePath.length());

                if (relativePath.length() == 0)
                {
                    relativePath = "/";
                }
                else
                {
                    if (File.separatorChar != '/')
                    {
                        relativePath = relativePath.replace(File.separatorChar, '/');
                    }
                }
            }
        }

        if (relativePath == null)
        {
            // Couldn't match to absolutePath to anything, just return
            // an absolute path
            relativePath = ABSOLUTE_PREFIX + absolutePath;
        }

        return relativePath;
    }

    /**
     * @param customizationName
     *            The customization name.
     * @return A customization prefix based on a customization name.
     */
    public static String getCustomizationPrefix(String customizationName)
    {
        return PLUGIN_PREFIX + customizationName + ":";
    }

    // ---- PRIVATE ----------------------------------------------------------

    /*
     * Retrieve the ResourceInfo object for a path from it's local cache. If it
     * is not found a resource will be built and installed then returned.
     */
    private ResourceInfo getResourceInfo(String path, boolean dispense)
    {
        ResourceInfo theInfo = null;

        // A refresh time of 0 turns the cache off; each call resolves the path again so changes on
        // disk are seen at once.
        if (CacheRegistry.getInstance().getDefaultFileRefreshTime() == 0)
        {
            // Always assume active refresh time and go out and resolve paths at
            // point of call

            theInfo = new ResourceInfo(path, dispense, _cs, _basePath, _plugInsPath, false);
        }
        else
        {
            // Use path caching optimisation - try and resolve the path to a
            // ResourceInfo object from cache

            theInfo = _resourceCache.get(path);

            if (theInfo == null)
            {
                theInfo = new ResourceInfo(path, dispense, _cs, _basePath, _plugInsPath, false);

                // Only resources that exist are cached, so a missing file is looked up again on
                // every call and is found once it appears.
                if (theInfo.exists)
                {
                    // The key is the raw path alone; the dispense flag is not part of it, so an
                    // entry made without dispensing is reused by dispensing calls.
                    _resourceCache.put(path, theInfo);
                }
            }
        }

        return theInfo;
    }

    /**
     * Look-up a cached resourceInfo for a path or construct one and cache it if
     * it does not already exist - a shortcut for getResourceInfo(path, true)
     * 
     * @param path
     *            Relative path of the resource
     * @return A ResourceInfo object.
     */
    private ResourceInfo getResourceInfo(String path)
    {
        return getResourceInfo(path, true);
    }

    /**
     * Is this URL a 'dispensable file', i.e. a 'file' URL to a regular file or
     * another URL reporting a positive content length.
     * 
     * @return True if this is a file, false otherwise.
     * @param url
     *            URL to inspect
     */
    private static boolean isDispensibleFile(URL url) throws IOException
    {
        boolean retval = false;

        if (url != null)
        {
            if ("file".equals(url.getProtocol()))
            {
                // The URL path is decoded, so a folder whose name holds a space is found.
                File f = new File(WebURLDecoder.decodePath(url.getPath()));
                retval = f.isFile();
            }
            else
            {
                // For non-file URLs this opens a connection; an unknown length (-1) or an empty
                // resource counts as not dispensable.
                retval = url.openConnection().getContentLength() > 0;
            }
        }

        return retval;
    }

    /*
     * A failure-free way to close an IO object.
     */
    private static void close(Closeable aClostable)
    {
        if (aClostable != null)
        {
            try
            {
                aClostable.close();
            }
            catch (IOException ex)
            {
                // Nothing that we can do
            }
        }
    }

    /**
     * Simple utility to ensure that the input path starts with a '/' (aka
     * slash), prepending one if it is missing.
     * 
     * @param aLocalPath
     *            A non-empty path
     * @return The path with a leading '/'
     */
    private static String ensureSlashPrefix(String aLocalPath)
    {
        // Precondition: aLocalPath is non-empty, or charAt(0) throws.
        if (aLocalPath.charAt(0) != '/')
        {
            return "/" + aLocalPath;
        }
        else
        {
            return aLocalPath;
        }
    }

    /*
     * Resolve a path inside the working directory used for dispensed
     * resources. The directory is named after the context path (or "web") and
     * the Web API version, and is created if missing.
     */
    private static File getWorkingDir(String aSubpath, ContainerServicesContext theCS)
    {
        String workdirRoot = System.getProperty("mstr.io.workdir");
        File retval = null;
        File parentDir = null;

        if (workdirRoot != null)
        {
            parentDir = new File(workdirRoot);
        }
        else
        {
            parentDir = new File(System.getProperty("java.io.tmpdir"), "ralrerix");
        }

        /*
         * Do we have a readily identifiable folder in which to put this path?
         */

        if (theCS != null)
        {
            String contextId = theCS.getContextPath();

            if (StringUtils.isNotEmpty(contextId))
            {
                // Adding the API version means each version gets its own copy, so files dispensed
                // by a different version are not reused.
                retval = new File(parentDir, contextId + '-' + servSession.GetWebAPIVersion());
            }
        }

        if (retval == null)
        {
            retval = new File(parentDir, "web-" + servSession.GetWebAPIVersion());
        }

        // The mkdirs result is ignored; a failure shows up later when files are written there.
        if (retval.exists() == false)
        {
            retval.mkdirs();
        }

        Log.logger.logp(Level.CONFIG, CLASS_NAME, "getWorkingDir", "work dir=" + retval.getAbsolutePath());

        if (StringUtils.isEmpty(aSubpath))
        {
            return retval;
        }
        else
        {
            return new File(retval, aSubpath);
        }
    }

    /**
     * Utility inner class to extract and cache information about a resource in
     * a ContainerServices. The main resolution findings are the File within
     * this runtime representing that resource and the URL of this resource that
     * is to be used with this application's resources.
     */
    private static class ResourceInfo
    {
        /**
         * Class name used in log records
         */
        private static final String CLASS_NAME = "com.ralrerix.utils.FileLoader$ResourceInfo";

        private boolean exists = false;
        private long lastModified = 1;

        private String realPath = null;
        private String applicationPath = null;

        private URL readableURL;
        private File writableFile;

        ResourceInfo(String path, boolean dispense, ContainerServicesContext cs, String basePath, String plugInsPath, boolean rawRelative)
        {
            if (path == null)
            {
                return;
            }

            // An "@" path with no ':' or an unknown customization throws IllegalArgumentException
            // from here, out of every public lookup.
            applicationPath = computeApplicationPath(path, plugInsPath, rawRelative);

            if (StringUtils.isEmpty(path))
            {
                // An empty path keeps an empty real path, so it is neither checked on disk nor
                // dispensed, only looked up as a container URL.
                realPath = path;
            }
            else
            {
                if (path.startsWith(ABSOLUTE_PREFIX))
                {
                    // computeApplicationPath has already removed "ABSOLUTE:", so the application
                    // path is the operating system path itself.
                    realPath = applicationPath;
                }
                else
                {
                    // Non-absolute application local paths have real-paths though not nec.
                    // absolute external paths

                    realPath = computeRealPath(applicationPath, cs, basePath, rawRelative);
                }
            }

            // Strip off prefix now that we have the real and application path

            if (applicationPath.startsWith(ABSOLUTE_PREFIX))
            {
                // A plug-in path under a configured plug-ins path comes back from
                // computeApplicationPath still carrying "ABSOLUTE:"; it is removed only after
                // computeRealPath has used it.
                applicationPath = applicationPath.substring(ABSOLUTE_PREFIX_SIZE);
            }

            if (StringUtils.isNotEmpty(realPath))
            {
                // We have a real path, use it for this resource

                configureExists(new File(realPath));
            }
            else if (StringUtils.isNotEmpty(applicationPath) && StringUtils.isEmpty(realPath) && cs != null)
            {
                // No real path but we have a resource path + a CS, so copy the
                // resource into the working directory

                File theFile;

                // Called even when dispense is false; the working directory file is returned and
                // tested for existence, so a copy from an earlier dispensing call is still found.
                theFile = autoDispense(applicationPath, dispense, cs);

                if (theFile != null)
                {
                    realPath = theFile.getAbsolutePath();
                    configureExists(theFile);
                }
            }

            // Either a real path or nothing is available, configure a URL for all readers to read
            // from -- if necessary.

            if (readableURL == null && cs != null)
            {
                // Without an existing file this still gives a container URL, so getFileInputStream
                // can read resources that exist only in the container.
                readableURL = cs.getResource(applicationPath);
            }
        }

        private void configureExists(File theFile)
        {
            exists = theFile.exists();

            if (exists)
            {
                // Set only for files that exist, so getRealPath returns the canonical absolute
                // path only when something is on disk.
                writableFile = theFile;

                lastModified = theFile.lastModified();

                configureReadableURL();
            }
        }

        private String computeRealPath(String path, ContainerServicesContext cs, String basePath, boolean rawRelative)
        {
            String retval = null;

            if (path.startsWith(ABSOLUTE_PREFIX))
            {
                retval = path.substring(ABSOLUTE_PREFIX_SIZE);
            }
            else
            {
                String relativePath = path;

                if (cs == null)
                {
                    // Null container, perhaps we've got base path?

                    if (rawRelative)
                    {
                        // We don't know how to resolve unqualified relative paths

                        return null;
                    }

                    String configuredPath;
                    if (basePath != null)
                    {
                        // Use the configured basePath

                        configuredPath = basePath + ensureSlashPrefix(relativePath);
                    }
                    else
                    {
                        // Last ditch try is 'user.dir' as the base path
                        configuredPath = System.getProperty("user.dir") + ensureSlashPrefix(relativePath);
                    }

                    // The result is returned whether or not the file exists; ResourceInfo checks
                    // existence afterwards.
                    retval = new File(configuredPath).getAbsolutePath();
                }
                else
                {
                    // Leverage the container services to tell us where the path is
                    // call 'getRealPath'

                    retval = cs.getRealPath(relativePath);
                }
            }

            return retval;
        }

        private String getRealPath()
        {
            if (writableFile != null)
            {
                return writableFile.getAbsolutePath();
            }
            else
            {
                return realPath;
            }
        }

        private String computeApplicationPath(String relativePath, String plugInsPath, boolean rawRelative)
        {
            // Compute the application path using the type of path prefix this
            // declared relative path contains.

            String _retval = null;

            if (StringUtils.isEmpty(relativePath))
            {
                return relativePath;
            }

            char first = relativePath.charAt(0);

            if (first == '/')
            {
                /* Same format */
                _retval = relativePath;
            }
            else if (first == PLUGIN_PREFIX)
            {
                // The search starts at index 1, so "@:x" gives semiIdx 1 and an empty plug-in name
                // instead of an error.
                int semiIdx = relativePath.indexOf(':', 1);

                if (semiIdx > 0)
                {
                    String pluginName = relativePath.substring(1, semiIdx);
                    String pluginRelPath = relativePath.substring(semiIdx + 1);

                    _retval = getPlugInRelativePath(pluginName, pluginRelPath, plugInsPath);
                }
                else
                {
                    IllegalArgumentException aiex = new IllegalArgumentException("Relative path " + relativePath + " starts with '"
                            + PLUGIN_PREFIX + "' has no matching ':'. " + "Relative paths that start '" + PLUGIN_PREFIX
                            + "' must always refer to a customization folder.");

                    Log.logger.logp(Level.SEVERE, CLASS_NAME, "computeApplicationPath", "EXCEPTION", aiex);

                    throw aiex;
                }
            }
            else if (relativePath.startsWith(RELATIVE_PREFIX))
            {
                // A relative path
                _retval = rawRelative ? relativePath.substring(RELATIVE_PREFIX_SIZE) : ensureSlashPrefix(relativePath.substring(RELATIVE_PREFIX_SIZE));
            }
            else if (relativePath.startsWith(ABSOLUTE_PREFIX))
            {
                // Don't prepend the path but do substring it, we actually want it to
                // represent an absolute path
                _retval = relativePath.substring(ABSOLUTE_PREFIX_SIZE);
            }
            else
            {
                /* Same format */
                _retval = relativePath;
            }

            return _retval;
        }

        private String getPlugInRelativePath(String pluginName, String pluginRelPath, String plugInsPath) throws IllegalArgumentException
        {
            if (plugInsPath != null)
            {
                // With a plug-ins path every customization shares one folder and pluginName is
                // ignored: "@foo:/x.xml" under "/p" gives "ABSOLUTE:/p/x.xml".
                return ABSOLUTE_PREFIX + plugInsPath + ensureSlashPrefix(pluginRelPath);
            }
            else
            {
                CustomizationInfo ci = Customizations.getInstance().getCustomization(pluginName);

                if (ci != null)
                {
                    return ensureSlashPrefix(ci.getCustomPath(pluginRelPath));
                }
                else
                {
                    IllegalArgumentException aiex = new IllegalArgumentException("Relative path " + getCustomizationPrefix(pluginName) + pluginRelPath + " points to customization '" + pluginName + "', but this customization does not exist in this application.");
                    Log.logger.logp(Level.SEVERE, CLASS_NAME, "getPlugInRelativePath", "EXCEPTION", aiex);
                    throw aiex;
                }
            }
        }

        /*
         * Gather a valid URL for this writable file.
         */
        private void configureReadableURL()
        {
            // Directories get no file URL; their readable URL, if any, comes from the container.
            if (writableFile != null && writableFile.isFile())
            {
                try
                {
                    readableURL = writableFile.toURI().toURL();
                }
                catch (MalformedURLException mex)
                {
                }
            }
        }

        /*
         * Copy the resource at this path (and, for folders, its children) from
         * the CS into the working directory.
         */
        private File autoDispense(String thePath, boolean dispense, ContainerServicesContext cs)
        {
            if (thePath == null)
            {
                return null;
            }

            Set children = cs.getResourcePaths(thePath);
            File workfile = getWorkingDir(thePath, cs);

            if (children == null || children.isEmpty())
            {
                // No children, just extract ourselves

                try
                {
                    // A copy already in the working directory is never replaced, so a changed
                    // container resource is not copied again.
                    if (workfile.exists() == false)
                    {
                        // Extract the resource into the working directory

                        URL theURL = cs.getResource(thePath);

                        if (theURL != null && dispense && isDispensibleFile(theURL))
                        {
                            /* Make the parent directory */

                            if (workfile.getParentFile() != null)
                                workfile.getParentFile().mkdirs();

                            BufferedInputStream istr = null;
                            BufferedOutputStream ostr = null;

                            try
                            {
                                istr = new BufferedInputStream(theURL.openStream());
                                ostr = new BufferedOutputStream(new FileOutputStream(workfile));

                                int fragment;

                                // Copies byte by byte; the buffered streams keep this from being
                                // one system call per byte.
                                while ((fragment = istr.read()) != -1)
                                    ostr.write(fragment);
                            }
                            catch (IOException copyEx)
                            {
                                // Remove the incomplete copy so that a later call copies it again
                                close(ostr);
                                workfile.delete();
                                throw copyEx;
                            }
                            finally
                            {
                                close(istr);
                                close(ostr);
                            }

                            Log.logger.logp(Level.CONFIG, CLASS_NAME, "autoDispense", thePath + " -> " + workfile.getCanonicalPath());
                        }
                    }
                }
                catch (IOException ex)
                {
                    Log.logger.logp(Level.SEVERE, CLASS_NAME, "autoDispense", "EXCEPTION " + thePath, ex);
                }
            }
            else
            {
                // Children are dispensed only with dispense true; the folder itself is returned
                // whether or not anything was copied.
                if (dispense)
                {
                    // Only autoDispense children if we're allowed to autoDispense ourselves

                    for (Iterator rpIter = children.iterator(); rpIter.hasNext();)
                        autoDispense((String) rpIter.next(), dispense, cs);
                }
            }

            return workfile;
        }
    }
}
