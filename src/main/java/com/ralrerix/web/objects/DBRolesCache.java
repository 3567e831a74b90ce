package com.ralrerix.web.objects;

import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.log.Level;

/**
 * DBRolesCache is a cache for database roles. It will return a WebFolder
 * that contains all the roles. It is not project specific, meaning there
 * is only one global database role list cache (per WebIServerSession).
 */
class DBRolesCache extends SessionCacheBase {

    /**
     * This is the only instance of the DBRolesCache object.
     */
    private static DBRolesCache theInstance = new DBRolesCache();

    /**
     * Return the only instance of the DBRolesCache.
     *
     * @return DBRolesCache object
     */
    static DBRolesCache getInstance() {
        return theInstance;
    }

    private static final String CLASSNAME = "com.ralrerix.web.objects.DBRolesCache";

    /**
     * The private constructor of the DBRolesCache. It is a singleton object.
     */
    private DBRolesCache() {
        // The key name given to the session cache base.
        super("dbr");
    }

    /**
     * This method implemented the super class' load method. Basically what we do is
     * search for all the database roles and return a WebFolder that contains all the
     * WebResultObject represent database roles.
     *
     * @param extra the hint object which is a WebIServerSession object.
     *
     * @return the web folder contains the database roles.
     *
     * @throws com.ralrerix.utils.cache.CacheException
     *          gets thrown if the roles cannot be loaded.
     */
    protected Object load(CacheHint extra) throws CacheException {
        try {
            WebObjectsFactory factory = ((WebIServerSession)extra).getFactory();
            WebFolder roles = null;
            WebSearch search = factory.getObjectSource().getNewSearchObject();
            // Extra flags are ORed in, so any flags already set on the search are kept.
            search.setSearchFlags(search.getSearchFlags() | 0x100);
            search.types().add(29);
            search.setBlockBegin(1);
            // A count of -1 together with a start of 1 asks for the whole result in one block.
            search.setBlockCount(-1);

            search.setFlags(search.getFlags() | 1 | 0x40);
            search.setDomain(3);
            search.submit();
            // Switching to synchronous mode after submit makes getResults wait up to 300000 ms,
            // polling every 100 ms. A null result is treated as a timeout.
            search.setAsync(false);
            search.setMaxWait(300000);
            search.setPollingFrequency(100);
            roles = search.getResults();
            if (roles == null) {
                WebObjectsException exception = new WebObjectsException("Timeout while loading db roles");

                Log.logger.logp(Level.SEVERE, CLASSNAME, "load", "EXCEPTION", exception);

                throw exception;
            }

            return roles;
        } catch (WebObjectsException e) {
            // Every failure is rethrown as a CacheException, which is the only exception load
            // declares.
            throw new CacheException(e);
        }
    }

}
