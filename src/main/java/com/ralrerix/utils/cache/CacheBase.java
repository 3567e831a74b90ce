package com.ralrerix.utils.cache;

import com.ralrerix.utils.log.Level;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public abstract class CacheBase
    implements Cache
{
    private final String CLASSNAME = this.getClass().getName();

    private String name;

    /**
     * Alias under which the cache state id is kept in the hint objects
      */
    public String alias;

    private Map members;

    // Timeout of the cache
    public static final int NO_TIMEOUT = -1;

    public static final int DEFAULT_USER_TIMEOUT = -2;

    public static final int DEFAULT_SYS_TIMEOUT = -3;

    private int timeout = DEFAULT_USER_TIMEOUT;

    // Cache refresh time
    public static final int NO_REFRESH = -1;

    public static final int DEFAULT_REFRESH_TIME = -2;

    public static final int DEFAULT_FILE_REFRESH_TIME = -3;

    private int refreshTime = NO_REFRESH;

    // Statistic time
    public static final int NO_STATISTIC = -1;

    public static final int DEFAULT_STATISTIC_TIME = -2;

    private int statisticTime = DEFAULT_STATISTIC_TIME;

    private long lastStatisticLogged = System.currentTimeMillis();

    private boolean useSoftRef = false;

    private long getCount;

    private long loadCount;

    private long gcCount;

    private long timeoutCount;

    // Indicates that the hint object has no cache key, so the object is
    // always loaded
    public static final Object NO_KEY = new Object();

    private CachedObjectProxy usedList = new CachedObjectProxy();

    /**
     * Cache constructor. Registers the cache in the CacheRegistry, using the
     * name as the alias.
     *
     * @param name
     * @param useSoftRef
     * @param timeout
     * @param refreshTime
     *
     * @exception IllegalArgumentException
     */
    protected CacheBase(String name, boolean useSoftRef, int timeout,
        int refreshTime)
        throws IllegalArgumentException
    {
        this(name, useSoftRef, timeout, refreshTime, name);
    }

    protected CacheBase(String name, boolean useSoftRef, int timeout,
        int refreshTime, String guid)
        throws IllegalArgumentException
    {
        this.name = name;
        // The alias is the key under which this cache stores its state id in every hint, so caches
        // sharing hints need distinct aliases.
        this.alias = guid;

        this.timeout = timeout;
        this.refreshTime = refreshTime;

        // Soft references are used only if the registry allows them; otherwise the constructor
        // argument is ignored and strong references are kept.
        if (CacheRegistry.getInstance().isSoftRefEnabled())
        {
            this.useSoftRef = useSoftRef;
        }

        this.members = new HashMap();

        // Registration happens last, after all fields are set, so the registry never sees a
        // half-built cache.
        CacheRegistry.getInstance().register(this);
    }

    /*
     * Configure the cache using the properties
     */
    protected synchronized void configure(Properties props)
    {
        if (props == null)
        {
            return;
        }

        this.timeout = getIntProp(props, "timeout", this.timeout);
        this.refreshTime = getIntProp(props, "refreshTime", this.refreshTime);
        this.statisticTime = getIntProp(props, "statisticTime",
                this.statisticTime);
    }

    /*
     * get the property from the props, if it's not set, use the default value
     */
    private static int getIntProp(Properties props, String key, int defaultValue)
    {
        int result = defaultValue;
        String value = (String) props.get(key);
        if (value != null)
        {
            // The keywords map to sentinel values no matter which property is read. For example,
            // "default" read for refreshTime gives -2, which means DEFAULT_REFRESH_TIME.
            if ("default".equalsIgnoreCase(value))
            {
                result = CacheBase.DEFAULT_USER_TIMEOUT;
            }
            else if ("defaultSys".equalsIgnoreCase(value))
            {
                result = CacheBase.DEFAULT_SYS_TIMEOUT;
            }
            else if ("off".equalsIgnoreCase(value))
            {
                result = CacheBase.NO_REFRESH;
            }
            else if ("defaultFile".equalsIgnoreCase(value))
            {
                result = CacheBase.DEFAULT_FILE_REFRESH_TIME;
            }
            else
            {
                // Text that is not a number leaves the previous value in place.
                try
                {
                    result = Integer.parseInt(value);
                }
                catch (NumberFormatException e)
                {
                    // when it's not valid number, just ignore it
                }
            }
        }
        return result;
    }

    /*
     * (non-Javadoc)
     *
     * @see Cache#getName()
     */
    public String getName()
    {
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getName", "Property value",
                this.name);
        }

        return this.name;
    }

    /*
     * (non-Javadoc)
     *
     * @see Cache#get(CacheHint)
     */
    public Object get(CacheHint hint)
        throws CacheException
    {
        Object obj = null;
        Object key = null;
        boolean load = false;
        CachedObjectProxy proxy;
        long refreshTime = getRefreshTime() * 1000L;

        try
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.entering(CLASSNAME, "get", new Object[] { hint });
            }

            // Get the key from the hint
            key = getKey(hint);

            // A null key means the hint does not apply to this cache; get returns null and counts
            // nothing.
            if (key == null)
            {
                return null;
            }

            // NO_KEY skips the map, so the object is loaded on every call and never cached.
            if (key == NO_KEY)
            {
                obj = load(hint);
                load = true;
            }
            else
            {
                proxy = getProxy(key);

                // Holding the per-key proxy lock means concurrent gets for the same key load only
                // once, while other keys go on in parallel.
                synchronized (proxy)
                {
                    try
                    {
                        // Get object from cache
                        obj = proxy.getTarget();

                        // if object does not exist, or has been gc'd, load it
                        if ((obj == null) && proxy.needToLoad())
                        {
                            obj = load(hint);
                            load = true;

                            // set new target in proxy
                            setTarget(hint, proxy, obj);
                        }
                        else
                        {
                            // we've got a good object let's make sure that
                            // it hasn't been upd in another hint but not yet
                            // removed from the cache (changed guid)

                            // if the hint object has a newer update counter,
                            // or the object needs to be refreshed (normaly
                            // used for external resources that require
                            // frequent checks), reload the object
                            if ((getHintUpdCount(hint) > proxy.getUpdateCount())
                                || ((refreshTime >= 0)
                                    && ((System.currentTimeMillis()
                                        - proxy.getLastRefreshed()) > refreshTime)))
                            {
                                if (obj == null)
                                {
                                    obj = load(hint);
                                }
                                else
                                {
                                    obj = reLoad(hint, proxy.getTarget());
                                }

                                load = true;

                                // we have a new object so set it into
                                // proxy
                                setTarget(hint, proxy, obj);
                            }
                            else if (proxy.getUpdateCount() > getHintUpdCount(hint))
                            {
                                // update the id of the hint. this way
                                // we won't make additional calls to
                                // usedcount collection
                                hint.setCacheStateId(this.alias,
                                    proxy.getUpdateCount());
                            }
                        }
                    }
                    catch (CacheException e)
                    {
                        // After a failed load the proxy is emptied, so the next get retries the
                        // load instead of returning a stale or partial value.
                        proxy.clearTarget();
                        throw e;
                    }
                }
            }

            // inc counters
            synchronized (this)
            {
                this.getCount++;

                if (load)
                {
                    this.loadCount++;
                }
            }

            // return the object
            return obj;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, "get", obj);
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see Cache#put(CacheHint, Object)
     */
    public void put(CacheHint hint, Object obj)
        throws CacheException
    {
        Object key = null;
        try
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.entering(CLASSNAME, "put", new Object[] { hint, obj });
            }

            // Unlike get, a null key throws here, and NO_KEY is rejected because there is nothing
            // to store it under.
            key = internalGetKey(hint);

            if (key == NO_KEY)
            {
                CacheException e = new CacheException(
                        "Failed to extract key from the hint object " + hint);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "put", "EXCEPTION", e);
                throw e;
            }

            CachedObjectProxy proxy = getProxy(key);

            synchronized (proxy)
            {
                // set the new target in the proxy
                setTarget(hint, proxy, obj);
            }
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, "put");
            }
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see Cache#remove(CacheHint)
     */
    public void remove(CacheHint hint)
        throws CacheException
    {
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "remove", "Property value",
                hint);
        }

        Object key = getKey(hint);

        if ((key == null) || (key == NO_KEY))
        {
            return;
        }

        // remove the object from the cache
        removeByKey(key);
    }

    public void delete(CacheHint hint)
        throws CacheException
    {
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.entering(CLASSNAME, "delete", new Object[] { hint });
        }

        try
        {
            Object key = internalGetKey(hint);

            // Even without a cache key, the underlying store is still unloaded.
            if (key != NO_KEY)
            {
                removeByKey(key);
            }

            if (canUpdate(hint))
            {
                unLoad(hint);
            }

        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, "delete");
            }
        }
    }

    /*
     * remove the object from the cache
     */
    private synchronized void removeByKey(Object key)
    {
        /*
         * remove the proxy from the map
         */
        CachedObjectProxy proxy = (CachedObjectProxy) this.members.remove(key);

        // Unlink the proxy from the LRU list
        if (proxy != null)
        {
            removeFromUsed(proxy);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see Cache#save(CacheHint, Object)
     */
    public void save(CacheHint hint, Object obj)
        throws CacheException
    {
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.entering(CLASSNAME, "save", new Object[] { hint, obj });
        }

        Object key = null;
        try
        {
            // When canUpdate says no, save does nothing at all: neither the store nor the cache is
            // touched.
            if (canUpdate(hint))
            {
                key = internalGetKey(hint);

                if (key != NO_KEY)
                {
                    CachedObjectProxy proxy = getProxy(key);

                    synchronized (proxy)
                    {
                        // save the object
                        store(hint, obj);

                        // set the new object in the proxy
                        setTarget(hint, proxy, obj);
                    }
                }
                else
                {
                    // save the object
                    store(hint, obj);
                }
            }
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, "save");
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see Cache#refresh(CacheHint)
     */
    public Object refresh(CacheHint hint)
        throws CacheException
    {
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.entering(CLASSNAME, "refresh", new Object[] { hint });
        }

        Object obj = null;

        Object key = null;
        try
        {
            key = internalGetKey(hint);

            if (key == NO_KEY)
            {
                obj = load(hint);
            }
            else
            {
                CachedObjectProxy proxy = getProxy(key);

                synchronized (proxy)
                {
                    try
                    {
                        Object oldValue = proxy.getTarget();

                        if (oldValue == null)
                        {
                            obj = load(hint);
                        }
                        else
                        {
                            obj = reLoad(hint, oldValue);
                        }

                        setTarget(hint, proxy, obj);
                    }
                    catch (CacheException e)
                    {
                        // After a failed load the proxy is emptied and the exception is passed
                        // on, so the next get retries the load.
                        proxy.clearTarget();
                        throw e;
                    }
                }
            }
            return obj;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, "refresh", obj);
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see Cache#close()
     */
    public void close()
    {
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "close", "Property value");
        }

        CacheRegistry.getInstance().unRegister(this.name);
    }

    /*
     * (non-Javadoc)
     *
     * @see Cache#onHintClose(CacheHint)
     */
    public void onHintClose(CacheHint hint) 
    {
    	// Default doing nothing
    }

    /**
     * Sets the refresh time for the cache, in seconds.
     *
     * @param refreshTime the refresh time in seconds
     */
    public synchronized void setRefreshTime(int refreshTime)
    {
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "setRefreshTime",
                "Property value",
                String.valueOf(refreshTime));
        }

        this.refreshTime = refreshTime;
    }

    /**
     * Gets the refresh time of the cache, in seconds. A negative value such as
     * NO_REFRESH implies that refresh has been turned off
     *
     * @return int the refresh time in seconds
     */
    public synchronized int getRefreshTime()
    {
        int rt = this.refreshTime;

        // The default sentinels are resolved through the registry on every call, so registry
        // changes take effect without reconfiguring.
        if (rt == DEFAULT_REFRESH_TIME)
        {
            rt = CacheRegistry.getInstance().getDefaultRefreshTime();
        }
        else if (rt == DEFAULT_FILE_REFRESH_TIME)
        {
            rt = CacheRegistry.getInstance().getDefaultFileRefreshTime();
        }

        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getRefreshTime",
                "Property value",
                String.valueOf(rt));
        }

        return rt;
    }

    /**
     * Sets the timeout for the cache, in seconds.
     *
     * @param timeout
     */
    public synchronized void setTimeout(int timeout)
    {
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "setTimeout",
                "Property value",
                String.valueOf(timeout));
        }

        this.timeout = timeout;
    }

    /**
     * Gets the timeout of the cache
     *
     * @return int
     */
    public synchronized int getTimeout()
    {
        int rt = this.timeout;

        if (rt == DEFAULT_USER_TIMEOUT)
        {
            rt = CacheRegistry.getInstance().getDefaultUserTimeout();
        }
        else if (rt == DEFAULT_SYS_TIMEOUT)
        {
            rt = CacheRegistry.getInstance().getDefaultSysTimeout();
        }

        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getTimeout",
                "Property value",
                String.valueOf(rt));
        }

        return rt;
    }

    /**
     * Sets the statistic time for the cache, in seconds.
     *
     * @param statisticTime
     */
    public synchronized void setStatisticTime(int statisticTime)
    {
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "setStatisticTime",
                "Property value",
                String.valueOf(statisticTime));
        }

        this.statisticTime = statisticTime;
    }

    /**
     * Gets the statistic time of the cache
     *
     * @return int
     */
    public synchronized int getStatisticTime()
    {
        int rt = this.statisticTime;

        if (rt == DEFAULT_STATISTIC_TIME)
        {
            rt = CacheRegistry.getInstance().getDefaultStatisticTime();
        }

        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getStatisticTime",
                "Property value",
                String.valueOf(rt));
        }

        return rt;
    }

    /**
     * Gets the number of members
     *
     * @return int
     */
    public synchronized int size()
    {
        return this.members.size();
    }

    /*
     * Logs the cache statistics at INFO level
     */
    public void logStatistic()
    {
        // only do any operations when the log is set to the proper level.
        if (!Log.logger.isLoggable(Level.INFO))
        {
            return;
        }

        int size;
        long _getCount;
        long _loadCount;
        long _gcCount;

        synchronized (this)
        {
            size = members.size();
            _getCount = this.getCount;
            _loadCount = this.loadCount;
            _gcCount = this.gcCount;
        }

        StringBuffer buf = new StringBuffer();

        buf.append("Cache Name = " + this.getName());
        buf.append(", Size = ").append(size);
        buf.append(", Get count = ").append(_getCount).append(
            ", Load count = ").append(_loadCount);
        if (_getCount > 0)
        {
            // Integer percentage of gets served without a load. Example: 200 gets and 50 loads
            // give 75%.
            buf.append(", Hit rate = ").append(
                ((_getCount - _loadCount) * 100) / _getCount).append("%");
        }

        if (this.useSoftRef)
        {
            buf.append(", GC count = ").append(_gcCount);
            if (_loadCount > 0)
            {
                // Share of loads caused by collected soft references. Example: 10 GCs over 40
                // loads give 25%.
                buf.append(", GC rate = ").append(
                    (_gcCount * 100) / _loadCount).append("%");
            }
        }

        buf.append(", Timeout count = " + this.timeoutCount);

        buf.append(", Memory = " + Runtime.getRuntime().totalMemory() + " "
            + Runtime.getRuntime().freeMemory());

        Log.logger.logp(Level.INFO, CLASSNAME, "logStatistic", buf.toString());
    }

    /*
     * Removes timed-out objects and logs the statistics when they are due
     */
    protected void onTimer()
    {
        synchronized (this)
        {
            clearCache();
        }

        long statisticTime = getStatisticTime() * 1000L;
        if ((statisticTime > 0) && (Log.logger.isLoggable(Level.INFO)))
        {
            long current = System.currentTimeMillis();
            // Statistics are logged at most once per statistic interval. Example: an interval of
            // 600 gives a gap above 600000 ms.
            if ((current - this.lastStatisticLogged) > statisticTime)
            {
                this.lastStatisticLogged = current;
                logStatistic();
            }
        }
    }

    /**
     * Gets the cacheKey from the hint object. If subclass wants to get the
     * function to live one, it should return NO_KEY, which will cause load() to
     * be called always.
     *
     * @param hint
     * @return key object
     */
    protected abstract Object getKey(CacheHint hint)
        throws CacheException;

    /**
     * Abstract function to load an object
     *
     * @param hint object
     * @return the object
     */
    protected abstract Object load(CacheHint hint)
        throws CacheException;

    /**
     * Implementation function to refresh an existing object. The subclasses
     * should override this function in order to user the old value to refresh
     * the object. By default, it will call load() to load the object
     *
     * @param hint object
     * @param oldValue the obj value already in the cache. (Note:it can be gcd
     * when SoftRef is used)
     * @return the object
     */
    protected Object reLoad(CacheHint hint, Object oldValue)
        throws CacheException
    {
        return load(hint);
    }

    /**
     * Stores an object in the underlying store.
     *
     * @param hint
     * @param obj
     */
    protected void store(CacheHint hint, Object obj)
        throws CacheException
    {
        // default -- do nothing
    }

    /**
     * Unloads an object from the underlying store.
     *
     * @param hint
     */
    protected void unLoad(CacheHint hint)
        throws CacheException
    {
        // default -- do nothing
    }

    /*
     * check if the object can be persisted
     */
    protected boolean canUpdate(CacheHint hint)
        throws CacheException
    {
    	// default it is updateable
        return true;
    }

    /*
     * Get the object proxy from the map. Creat one if it does not exist. Put
     * the proxy to the first place of the used list
     */
    private synchronized CachedObjectProxy getProxy(Object key)
    {
        CachedObjectProxy proxy = (CachedObjectProxy) this.members.get(key);

        if (proxy == null)
        {
            proxy = new CachedObjectProxy(key);
            this.members.put(key, proxy);
        }

        // Every lookup counts as a use and also runs expiry, so an idle cache still sheds entries
        // on access. A proxy is created even for lookups that only read, such as contains.
        moveToTop(proxy);

        // clear old objects
        clearCache();

        return proxy;
    }

    /*
     * get the counter than was in the hint when we retrieved a proxy object
     * indicator whether the object was at it's latest state
     */
    private long getHintUpdCount(CacheHint hint)
    {
        long result;
        Long value = hint.getCacheStateId(this.alias);
        if (value != null)
        {
            result = value.longValue();
        }
        else
        {
            result = 0;
        }

        return result;
    }

    /*
     * Set the new state of the proxy. All access to the setter of the target
     * property should be via this method incrementing the state in the proxy
     * set nw update counter in the hint object indicating that we did udpdate
     * the cache
     */
    private void setTarget(CacheHint hint, CachedObjectProxy proxy,
        Object target)
    {
        // The new state id is one above the larger of the hint's id and the proxy's id, so both
        // always move forward. Example: hint 4 and proxy 6 give 7, which is stored in both.
        long newCount = Math.max(getHintUpdCount(hint), proxy.getUpdateCount()) + 1;

        proxy.setTarget(target, newCount);

        // Writing the id back into the hint means this hint's next get does not count as newer
        // than the cache and reload again.
        hint.setCacheStateId(this.alias, newCount);
    }

    /*
     * same as getKey - but throws a CacheException when no key is returned
     */
    private Object internalGetKey(CacheHint hint)
        throws CacheException
    {
        Object key = getKey(hint);

        if (key == null)
        {
            CacheException e = new CacheException(
                    "Failed to extract key from the hint object " + hint);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "internalGetKey",
                "EXCEPTION", e);
            throw e;
        }

        return key;
    }

    /**
     * remove the object from the used list;
     *
     * @param proxy the object proxy to remove
     */
    private void removeFromUsed(CachedObjectProxy proxy)
    {
        // Unlink the proxy from the LRU list
        proxy.prev.next = proxy.next;
        proxy.next.prev = proxy.prev;

        // Release the links of the object
        proxy.next = null;
        proxy.prev = null;
    }

    private void moveToTop(CachedObjectProxy proxy)
    {
        proxy.setLastUsed();

        // Check if the object is first
        if (this.usedList.next == proxy)
        {
            return;
        }

        // Remove the proxy from the LUR list
        if (proxy.prev != null)
        {
            removeFromUsed(proxy);
        }

        // Insert the proxy to the first position
        this.usedList.next.prev = proxy;
        proxy.next = this.usedList.next;
        proxy.prev = this.usedList;
        this.usedList.next = proxy;
    }

    /*
     * Removes timed-out object from cashe members
     */
    private void clearCache()
    {
        // The timeout is held in seconds and converted to milliseconds. Example: 300 becomes
        // 300000L, and the long literal keeps large values from overflowing int.
        long timeout = getTimeout() * 1000L;
        // A timeout of zero or below, NO_TIMEOUT included, turns expiry off entirely.
        if (timeout <= 0)
        {
            return;
        }

        long current = System.currentTimeMillis();

        // Walks the LRU list from the least recently used end and stops at the first proxy still
        // inside the timeout, so only the stale tail is dropped. Example: with a 60 second
        // timeout, entries idle 90s and 70s are removed and one idle 30s stops the walk.
        CachedObjectProxy proxy = this.usedList.prev;

        while ((proxy != this.usedList)
            && ((current - proxy.getLastUsed()) > timeout))
        {
            this.members.remove(proxy.key);
            proxy = proxy.prev;
            this.timeoutCount++;
        }

        // Cutting the list after the last surviving proxy unlinks the whole removed tail in one
        // step; the removed proxies keep their own links, but they are no longer in members.
        this.usedList.prev = proxy;
        proxy.next = this.usedList;
    }

    /**
     * get the last used object return the object represented by the last object
     * proxy
     *
     * @return
     */
    Object getLastUsed()
    {
        // usedList.next is the most recently used entry. With an empty list this returns the
        // sentinel's null target.
        return this.usedList.next.getTarget();
    }

    /**
     * validate that everything looks OK.
     *
     * @throws CacheException
     */
    synchronized void validateUsedList()
        throws CacheException
    {
        CachedObjectProxy cur = usedList;
        int size = -1;

        // Walks backward through prev links and checks each node against its next; the count
        // starts at -1 so the sentinel is excluded before comparing with the map size.
        do
        {
            if (cur.next.prev != cur)
            {
                throw new CacheException("The list is broken");
            }

            size++;

            cur = cur.prev;
        }
        while (cur != usedList);

        if (size != this.members.size())
        {
            throw new CacheException("List count != map coutn " + size + " "
                + this.members.size());
        }
    }

    /*
     * inc the gc cout
     */
    private synchronized void onGc()
    {
        this.gcCount++;
    }

    /**
     * Object proxy implementation, contains functionality to replace the soft
     * reference of a java object
     */
    class CachedObjectProxy
    {
        // Internal structures
        private Object key;

        private long lastRefreshed;

        private long lastUsed;

        private long updateCount; // we set this value when we set

        //the new value into proxy
        private boolean hasTargetFlag = false;

        // Circular double linked list
        private CachedObjectProxy prev;

        private CachedObjectProxy next;

        // The cached object
        private Object target;

        // default constructor -- initializes the lists
        private CachedObjectProxy()
        {
            // Only the sentinel is built this way; its self-links make an empty circular list, so
            // the code needs no null checks at the ends.
            this.prev = this;
            this.next = this;
        }

        // object constructor
        CachedObjectProxy(Object key)
        {
            // Until moveToTop links a keyed proxy, its prev is null; moveToTop relies on that.
            this.key = key;
        }

        // get the key of the cache
        Object getKey()
        {
            return this.key;
        }

        // get the object represented by the proxy
        Object getTarget()
        {
            // With soft references on, target holds a SoftReference wrapper, so this unwraps it
            // and may return null once the object has been collected.
            if (CacheBase.this.useSoftRef && this.target != null)
            {
                return ((SoftReference) this.target).get();
            }
            else
            {
                return this.target;
            }
        }

        // ste the object represented by thhis proxy
        void setTarget(Object target, long updateCount)
        {
            // Save the new object target
            if (CacheBase.this.useSoftRef && target != null)
            {
                this.target = new SoftReference(target);
            }
            else
            {
                this.target = target;
            }

            this.lastRefreshed = System.currentTimeMillis();
            this.lastUsed = this.lastRefreshed;

            this.hasTargetFlag = true;

            this.updateCount = updateCount;
        }

        // clear the reference if error has happend
        void clearTarget()
        {
            this.target = null;

            this.hasTargetFlag = false;
        }

        // check if we really want to load the object or
        // wether it is in the cache
        private boolean needToLoad()
        {
            if (!this.hasTargetFlag)
            {
                // no value set
                return true;
            }
            else if (CacheBase.this.useSoftRef && this.target != null)
            {
                // the soft ref has been gcd
                CacheBase.this.onGc();
                return true;
            }

            return false;
        }

        // set the last used this cache
        void setLastUsed()
        {
            this.lastUsed = System.currentTimeMillis();
        }

        // get the last used of the cache
        long getLastUsed()
        {
            return this.lastUsed;
        }

        // get the last refresh timestamp
        long getLastRefreshed()
        {
            return this.lastRefreshed;
        }

        // get the latest updateCount for this proxy
        long getUpdateCount()
        {
            return this.updateCount;
        }

        public String toString()
        {
            if (this.target instanceof SoftReference)
            {
                return String.valueOf(((SoftReference) this.target).get());
            }
            else
            {
                return String.valueOf(this.target);
            }
        }
    }

    public synchronized void clear()
    {
        // Removes every entry from the map by walking the list, then resets the sentinel's back
        // link to itself.
        CachedObjectProxy proxy = this.usedList.prev;

        while (proxy != this.usedList)
        {
            this.members.remove(proxy.key);
            proxy = proxy.prev;
        }
        
        this.usedList.prev = proxy;
        proxy.next = this.usedList;
    }
    
    public boolean contains(CacheHint hint) throws CacheException
    {
        Object key = getKey(hint);
        
        // A NO_KEY hint is never cached, so it is always reported absent.
        if (key == NO_KEY)
        {
        	return false;           
        }
        
        CachedObjectProxy proxy = getProxy(key);
        
        synchronized (proxy)
		{
            // A cached null, or a soft reference that has been collected, reports false here.
            return (proxy.getTarget() != null);
        }
    }
}
