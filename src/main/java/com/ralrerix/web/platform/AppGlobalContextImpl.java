/*
 * Holds the base path, application path, request server name and servlet name for one application,
 * and reads init parameters from the cached ralrerix.xml configuration. Setters reject null with a
 * logged IllegalArgumentException. The three path getters throw a logged IllegalStateException
 * through checkNotNull until their setter has run, so values must be set before they are read.
 * Init-parameter lookups go to ConfigurationFilesCache on every call and are scoped by the servlet
 * name that loadInitParameters records. Getters trace entry and return at FINE, and setters at
 * FINEST.
 */
package com.ralrerix.web.platform;

import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.config.ConfigurationFilesCache;
import com.ralrerix.utils.log.Level;

import java.util.Enumeration;

/**
 * AppGlobalContextImpl is a simple implementation for AppGlobalContext to provide
 * basic buffering of application level parameters.
 *
 */
public class AppGlobalContextImpl implements AppGlobalContext {

    /**
     * All fields start null, so each checked getter throws until its setter has run.
     */
    public AppGlobalContextImpl()
    {
        _basePath = null;
        _applPath = null;
        _serverName = null;
        _servletName = null;
    }

    /**
     * The RETURN trace sits in finally, so it is written even when checkNotNull throws. The value
     * is copied only after the check passes.
     */
    public String getApplicationPath()
    {
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.platform.AppGlobalContextImpl", "getApplicationPath", "ENTRY");
        String s;
        try
        {
            checkNotNull(_applPath, "application path", "getApplicationPath");
            s = _applPath;
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.platform.AppGlobalContextImpl", "getApplicationPath", "RETURN", _applPath);
        }
        return s;
    }

    /**
     * The parsed ApplicationParameters are fetched from the cache on each call. The names list the
     * servlet's controller parameters, when _servletName matches a configured controller, followed
     * by the global ones, so a key defined in both appears twice. On CacheException a warning is
     * logged and null is returned.
     */
    public Enumeration getInitParameterNames()
    {
        Enumeration enumeration = null;
        try
        {
            ApplicationParameters applicationparameters = (ApplicationParameters)ConfigurationFilesCache.getConfiguration("/WEB-INF/ralrerix.xml", com.ralrerix.web.platform.ApplicationParameters.class);
            enumeration = applicationparameters.getParameterNames(_servletName);
        }
        catch(CacheException cacheexception)
        {
            Log.logger.logp(Level.WARNING, "com.ralrerix.web.platform.AppGlobalContextImpl", "getInitParameterNames", "EXCEPTION", cacheexception);
        }
        return enumeration;
    }

    /**
     * A controller value wins when the servlet name matches a configured controller that defines
     * the key. Otherwise, or when the servlet name is null, the global value is used. A cache
     * failure logs a warning and returns null, which looks the same as a missing key.
     */
    public String getInitParameter(String s)
    {
        String s1 = null;
        try
        {
            ApplicationParameters applicationparameters = (ApplicationParameters)ConfigurationFilesCache.getConfiguration("/WEB-INF/ralrerix.xml", com.ralrerix.web.platform.ApplicationParameters.class);
            s1 = applicationparameters.getParameter(s, _servletName);
        }
        catch(CacheException cacheexception)
        {
            Log.logger.logp(Level.WARNING, "com.ralrerix.web.platform.AppGlobalContextImpl", "getInitParameter", "EXCEPTION", cacheexception);
        }
        return s1;
    }

    /**
     * This is null until loadInitParameters runs, and unlike the path getters it applies no check.
     */
    public String getServletName()
    {
        return _servletName;
    }

    public String getRequestServerName()
    {
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.platform.AppGlobalContextImpl", "getRequestServerName", "ENTRY");
        String s;
        try
        {
            checkNotNull(_serverName, "server name", "getRequestServerName");
            s = _serverName;
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.platform.AppGlobalContextImpl", "getRequestServerName", "RETURN", _serverName);
        }
        return s;
    }

    /**
     * A null argument is logged at SEVERE and thrown, and the finally block still writes the
     * RETURN trace. Empty strings are accepted.
     */
    public void setApplicationPath(String s)
    {
        if(Log.logger.isLoggable(Level.FINEST))
            Log.logger.logp(Level.FINEST, "com.ralrerix.web.platform.AppGlobalContextImpl", "setApplicationPath", "ENTRY", s);
        try
        {
            if(s == null)
            {
                IllegalArgumentException illegalargumentexception = new IllegalArgumentException("NULL Pointer sent to setApplicationPath of com.ralrerix.web.platform.AppGlobalContextImpl");
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.platform.AppGlobalContextImpl", "setApplicationPath", illegalargumentexception.getMessage(), illegalargumentexception);
                throw illegalargumentexception;
            } else
            {
                _applPath = s;
                return;
            }
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINEST))
                Log.logger.logp(Level.FINEST, "com.ralrerix.web.platform.AppGlobalContextImpl", "setApplicationPath", "RETURN");
        }
    }

    /**
     * This follows the same null rule as setApplicationPath, and it gates getRequestServerName.
     */
    public void setRequestServerName(String s)
    {
        if(Log.logger.isLoggable(Level.FINEST))
            Log.logger.logp(Level.FINEST, "com.ralrerix.web.platform.AppGlobalContextImpl", "setRequestServerName", "ENTRY", s);
        try
        {
            if(s == null)
            {
                IllegalArgumentException illegalargumentexception = new IllegalArgumentException("NULL Pointer sent to setRequestServerName of com.ralrerix.web.platform.AppGlobalContextImpl");
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.platform.AppGlobalContextImpl", "setRequestServerName", illegalargumentexception.getMessage(), illegalargumentexception);
                throw illegalargumentexception;
            } else
            {
                _serverName = s;
                return;
            }
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINEST))
                Log.logger.logp(Level.FINEST, "com.ralrerix.web.platform.AppGlobalContextImpl", "setRequestServerName", "RETURN");
        }
    }

    /**
     * This follows the same null rule as setApplicationPath, and it gates getBasePath.
     */
    public void setBasePath(String basePath)
    {
        if(Log.logger.isLoggable(Level.FINEST))
            Log.logger.logp(Level.FINEST, "com.ralrerix.web.platform.AppGlobalContextImpl", "setBasePath", "ENTRY", basePath);
        try
        {
            if(basePath == null)
            {
                IllegalArgumentException illegalargumentexception = new IllegalArgumentException("NULL Pointer sent to setBasePath of com.ralrerix.web.platform.AppGlobalContextImpl");
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.platform.AppGlobalContextImpl", "setBasePath", illegalargumentexception.getMessage(), illegalargumentexception);
                throw illegalargumentexception;
            } else
            {
                _basePath = basePath;
                return;
            }
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINEST))
                Log.logger.logp(Level.FINEST, "com.ralrerix.web.platform.AppGlobalContextImpl", "setBasePath", "RETURN");
        }
    }

    public String getBasePath()
    {
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.platform.AppGlobalContextImpl", "getBasePath", "ENTRY");
        String s;
        try
        {
            checkNotNull(_basePath, "base path", "getBasePath");
            s = _basePath;
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.platform.AppGlobalContextImpl", "getBasePath", "RETURN", _basePath);
        }
        return s;
    }

    /**
     * Only the servlet name is stored here. Parameter values are read lazily on each lookup, so
     * later changes in the cached configuration are seen.
     */
    public void loadInitParameters(String s, String s1)
    {
        _servletName = s1;
    }

    /**
     * The message names the missing value and the caller, for example "Failed to set the base path
     * prior to the call to getBasePath in ...". The exception is logged at SEVERE before it is
     * thrown.
     */
    private void checkNotNull(Object obj, String s, String s1)
        throws IllegalStateException
    {
        if(obj == null)
        {
            IllegalStateException illegalstateexception = new IllegalStateException("Failed to set the " + s + " prior to the call to " + s1 + " in " + "com.ralrerix.web.platform.AppGlobalContextImpl");
            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.platform.AppGlobalContextImpl", "checkNotNull", illegalstateexception.getMessage(), illegalstateexception);
            throw illegalstateexception;
        } else
        {
            return;
        }
    }

    private static final String CLASSNAME = "com.ralrerix.web.platform.AppGlobalContextImpl";
    private String _basePath;
    private String _applPath;
    private String _serverName;
    private String _servletName;
}
