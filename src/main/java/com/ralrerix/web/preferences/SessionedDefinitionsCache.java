/*
 * Caches the system preference definitions read from the file that SysPrefType.getDefinition()
 * names, as one SessionedDefaultsMap. getKey ignores its hint and returns the definition's hint,
 * so every request maps to the same entry. load reads the file, then applies customizations found
 * at the file's relative path, and closes the stream whatever happens. store, unLoad and the map's
 * save do nothing, so nothing written here reaches the file; reLoad simply reads the file again.
 */
package com.ralrerix.web.preferences;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.cache.CacheBase;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;

import java.io.InputStream;

class SessionedDefinitionsCache extends CacheBase
{

    SessionedDefinitionsCache()
    {
        super("sdip", false, -3, -2);
    }

    public void store(CacheHint cacheHint, Object obj)
    {
    }

    protected Object load(CacheHint cacheHint)
        throws CacheException
    {
        InputStream is = null;
        PreferencesMap rc = null;
        // The incoming hint is not used; the definition always comes from SysPrefType.
        SysPrefType hint = SysPrefType.getDefinition();
        try
        {
            // The map is given this cache as it is built, before the stream is opened.
            rc = new SessionedDefaultsMap(hint, this);
            is = hint.getInputStream();
            // A null stream means the definitions file could not be found, and the load fails.
            if(is == null)
            {
                CacheException e = new CacheException("Could not find user system defaults configuration file - please specify SysPrefType.getDefinition().setFilePath(String) the path of sys_definitions.xml");
                Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, "com.ralrerix.web.preferences.SessionedDefinitionsCache", "load", "EXCEPTION", e);
                throw e;
            }
            rc.load(is);
            // Customizations are applied only after the base definitions have loaded.
            rc.applyCustomizations(FileLoader.getInstance().getRelativePath(hint.getFilePath()));
        }
        catch(MSTRCheckedException mstre)
        {
            // MSTRCheckedException failures are logged with the relative path of the file that
            // failed.
            Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, "com.ralrerix.web.preferences.SessionedDefinitionsCache", "load", "EXCEPTION loading file " + FileLoader.getInstance().getRelativePath(hint.getFilePath()), mstre);
            throw new CacheException(mstre);
        }
        catch(Exception e)
        {
            Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, "com.ralrerix.web.preferences.SessionedDefinitionsCache", "load", "EXCEPTION", e);
            throw new CacheException(e);
        }
        finally
        {
            try
            {
                // The stream is closed on success and on failure, and errors from close are
                // ignored.
                if(is != null)
                    is.close();
            }
            catch(Exception ignore) { }
        }
        return rc;
    }

    protected Object reLoad(CacheHint cacheHint, Object obj)
        throws CacheException
    {
        // The cached object is discarded and the file is read again from scratch.
        return load(cacheHint);
    }

    protected void unLoad(CacheHint cacheHint)
    {
    }

    protected Object getKey(CacheHint cacheHint)
    {
        // The entry is always keyed by the definition hint, whatever hint the caller passes in.
        return SysPrefType.getDefinition().getHint();
    }

    static class SessionedDefaultsMap extends PreferenceDefinitionsMap
    {

        SessionedDefaultsMap(SysPrefType hint, SessionedDefinitionsCache cache)
        {
            // The map is named by the definition hint and built at SYSTEM level for the
            // application instance level.
            super(hint.getHint(), EnumPreferenceLevels.SYSTEM, EnumPreferenceLevels.getApplicationInstance(), cache);
        }

        void save(CacheHint hint)
        {
        }

        private static final long serialVersionUID = -6029764796785660227L;
    }


    private static final String CLASSNAME = "com.ralrerix.web.preferences.SessionedDefinitionsCache";
}
