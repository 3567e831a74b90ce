/*
 * Keeps one process-wide map from cache names and aliases to caches, plus per-cache settings read
 * from a properties source. Settings come from a file through the static init or, lazily on the
 * first register call, from the CacheConfig resource bundle. Both paths go through the private
 * init, which sets the defaults, splits dotted keys into per-cache Properties and starts a cleanup
 * thread. Caches get their stored settings when they register, and the cleanup thread periodically
 * calls onTimer on every registered cache.
 */
package com.ralrerix.utils.cache;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.platform.ThreadRegistry;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Registry of all created caches.
 */
public class CacheRegistry {
	/**
	 * Created eagerly when the class loads; the private constructor keeps it the only instance.
	 */
	private static CacheRegistry theInstance = new CacheRegistry();

	/**
	 * Holds each cache under its name and, when it differs, also under its alias, so one cache can
	 * appear twice among the values.
	 */
	private Map<String, Cache> caches = new HashMap<>();
	/**
	 * Per-cache settings keyed by cache name; entries may exist before the matching cache
	 * registers and are applied when it does.
	 */
	private Map<String, Properties> cacheConfigs = new HashMap<>();

	/**
	 * Defaults in seconds: 20 * 60 is 1200 and 24 * 60 * 60 is 86400; a config value of "off"
	 * turns any of them into -1.
	 */
	private int defaultUserTimeout = 20 * 60; // seconds
	private int defaultSysTimeout = 24 * 60 * 60; // seconds
	private int defaultRefreshTime = 24 * 60 * 60; // seconds
	private int defaultFileRefreshTime = 24 * 60 * 60; // seconds
	/**
	 * Time between cleanups.
	 */
	int cleanupTime = 20 * 60;

	private int defaultStatisticTime = 30 * 60;

	private boolean softRefFlag = true;
	/**
	 * Tells register whether settings were already loaded, either by a successful file init or by
	 * the lazy bundle load.
	 */
	private boolean initialized = false;

	private static final String CLASSNAME = CacheRegistry.class.getName();

	private CacheRegistry() {
	}

	public static CacheRegistry getInstance() {
		return theInstance;
	}

	/**
	 * On success initialized is set, so a later register skips the CacheConfig bundle. A missing
	 * or unreadable file is only logged at WARNING and leaves initialized false, so the bundle is
	 * still tried later.
	 */
	public static synchronized void init(final String fileName) {
		FileInputStream stream = null;

		try {
			final Properties props = new Properties();
			props.load(stream = new FileInputStream(fileName));
			theInstance.init(new InitProperties() {
				@Override
				public Enumeration<?> getKeys() {
					return props.keys();
				}

				@Override
				public String getString(String key) {
					// Properties.getProperty returns null for absent keys, which getIntProp treats
					// as "keep the default".
					return props.getProperty(key);
				}
			});
			theInstance.initialized = true;
		} catch (Exception e) {
			Log.logger.logp(Level.WARNING, CLASSNAME, "init", e.getMessage(),
					e);
		} finally {
			if (stream != null) {
				try {
					// Closed in finally so the file handle is released even when applying the
					// settings fails.
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Gets the cache object with the specified name.
	 * 
	 * @param name
	 *            The name to look up.
	 * @return The cache object with the specified name.
	 * @throws IllegalArgumentException
	 *             if no cache with that name exists.
	 */
	public Cache getCache(String name) throws IllegalArgumentException {
		Cache result = caches.get(name);

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getCache",
					"Property value", result);
		}

		if (result == null) {
			IllegalArgumentException e = new IllegalArgumentException(
					"Cache with name " + name + " not found.");
			Log.logger.logp(Level.SEVERE, CLASSNAME, "getCache", "EXCEPTION", e);
			throw e;
		}

		return result;
	}

	/**
	 * Checks whether a cache with the specified name is registered.
	 * 
	 * @param name
	 *            The name to look up.
	 * @return <code>true</code> if the cache exists.
	 */
	public boolean isCacheAvailable(String name) {
		Cache result = caches.get(name);
		if (result == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Gets all of the caches that have registered.
	 * 
	 * @return A collection of Cache objects.
	 */
	public Collection<Cache> getCaches() {
		// Returns the map's live values view, so it reflects later registrations and lists an
		// aliased cache once per key.
		return caches.values();
	}

	/**
	 * Configures a specified cache.
	 * 
	 * @param name
	 *            The cache name.
	 * @param properties
	 *            Its configuration properties.
	 */
	public void configureCache(String name, Properties properties) {
		// Stored even when no cache has this name yet, so register applies it later; an already
		// registered cache is reconfigured at once.
		cacheConfigs.put(name, properties);

		CacheBase cache = (CacheBase) caches.get(name);
		if (cache != null) {
			cache.configure(properties);
		}
	}

	public int getDefaultUserTimeout() {
		return defaultUserTimeout;
	}

	public void setDefaultUserTimout(int defaultUserTimeout) {
		this.defaultUserTimeout = defaultUserTimeout;
	}

	public int getDefaultSysTimeout() {
		return defaultSysTimeout;
	}

	public void setDefaultSysTimout(int defaultSysTimeout) {
		this.defaultSysTimeout = defaultSysTimeout;
	}

	public int getDefaultRefreshTime() {
		return defaultRefreshTime;
	}

	public void setDefaultRefreshTime(int defaultRefreshTime) {
		this.defaultRefreshTime = defaultRefreshTime;
	}

	/**
	 * Gets the default refresh time for file caches.
	 */
	public int getDefaultFileRefreshTime() {
		return defaultFileRefreshTime;
	}

	/**
	 * Sets the default refresh time for file caches.
	 */
	public void setDefaultFileRefreshTime(int refreshTime) {
		defaultFileRefreshTime = refreshTime;
	}

	public int getDefaultStatisticTime() {
		return defaultStatisticTime;
	}

	public void setDefaultStatisticTime(int defaultStatisticTime) {
		this.defaultStatisticTime = defaultStatisticTime;
	}

	public synchronized int getCleanupTime() {
		return cleanupTime;
	}

	public synchronized void setCleanupTime(int cleanupTime) {
		this.cleanupTime = cleanupTime;
		// Interrupting wakes the cleanup thread from sleep or wait so it rereads the new interval
		// instead of finishing the old one.
		if (ckeanupThr != null) {
			ckeanupThr.interrupt();
		}
	}

	public void disableSoftRef() {
		softRefFlag = false;
	}

	public boolean isSoftRefEnabled() {
		return softRefFlag;
	}

	/**
	 * The cache must be a CacheBase because of the cast below; it receives its stored settings,
	 * which are null when none were given.
	 */
	synchronized void register(Cache cache) {
		if (!initialized) {
			init();
		}

		((CacheBase) cache).configure(cacheConfigs.get(cache.getName()));

		// A second cache with the same name replaces the first, which is only logged.
		Cache previous = caches.put(cache.getName(), cache);
		if (previous != null) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, "register", "Cache "
					+ previous.getClass().getName()
					+ " was clobbered by "
					+ cache.getClass().getName()
					+ " as they both use the same name '"
					+ previous.getName() + "'");
		}

		// Handle alias, if any
		if (cache instanceof CacheBase) {
			CacheBase c = (CacheBase) cache;
			// The alias is added only when it differs from the name and no entry already uses that
			// key.
			if (StringUtils.isNotEqual(c.getName(), c.alias)) {
				if (caches.containsKey(c.alias)) {
					Log.logger
							.logp(Level.SEVERE, CLASSNAME, "register", "Cache "
									+ cache.getClass().getName()
									+ " with alias "
									+ c.alias
									+ " was not added because cache with same name/alias already exists");
				} else {
					caches.put(c.alias, cache);
				}
			}
		}
	}

	private void init() {
		// Set before loading so a missing CacheConfig bundle is not looked up again on every
		// registration.
		initialized = true;

		try {
			final ResourceBundle rb = ResourceBundle.getBundle("CacheConfig");
			init(new InitProperties() {
				@Override
				public Enumeration<?> getKeys() {
					return rb.getKeys();
				}

				@Override
				public String getString(String key) {
					// ResourceBundle.getString throws MissingResourceException for absent keys,
					// which is why the readers below catch that exception.
					return rb.getString(key);
				}
			});
		} catch (MissingResourceException e) {
		}
	}

	synchronized void unRegister(String name) {
		Cache cache = caches.remove(name);
		if (cache instanceof CacheBase) {
			String alias = ((CacheBase) cache).alias;
			// The alias entry is removed only while it still points at this cache, so an alias
			// held by another cache survives.
			if (alias != null && caches.get(alias) == cache) {
				caches.remove(alias);
			}
		}
	}

	/**
	 * Initializes the registry from the given configuration.
	 * 
	 * @param properties
	 *            The configuration properties.
	 */
	private void init(InitProperties properties) {
		synchronized (this) {
			// Written under the lock because the cleanup thread reads it through the synchronized
			// getCleanupTime.
			cleanupTime = getIntProp(properties, "cleanupTime", cleanupTime);
		}

		defaultRefreshTime = getIntProp(properties, "defaultRefreshTime",
				defaultRefreshTime);

		defaultFileRefreshTime = getIntProp(properties,
				"defaultFileRefreshTime", defaultFileRefreshTime);

		defaultStatisticTime = getIntProp(properties, "defaultStatisticTime",
				defaultStatisticTime);

		defaultSysTimeout = getIntProp(properties, "defaultSysTimeout",
				defaultSysTimeout);

		defaultUserTimeout = getIntProp(properties, "defaultUserTimeout",
				defaultUserTimeout);

		try {
			if ("yes".equalsIgnoreCase(properties.getString("disableSoftRef"))) {
				disableSoftRef();
			}
		} catch (MissingResourceException e) {
		}

		Enumeration<?> enumeration = properties.getKeys();
		while (enumeration.hasMoreElements()) {
			String key = (String) enumeration.nextElement();
			// Splits at the last dot: myCache.maxSize gives cache myCache and property maxSize,
			// and a.b.c gives cache a.b and property c. Keys with no dot or a leading dot, such as
			// cleanupTime, are skipped.
			int firstColonIndex = key.lastIndexOf('.');
			if (firstColonIndex <= 0) {
				continue;
			}

			String name = key.substring(0, firstColonIndex);
			String prop = key.substring(firstColonIndex + 1);

			Properties p = cacheConfigs.get(name);
			if (p == null) {
				p = new Properties();
				cacheConfigs.put(name, p);
			}
			p.setProperty(prop, properties.getString(key));
		}

		// Soft references are disabled on Sun 1.3.0 VMs
		String vendor = System.getProperty("java.vm.vendor");
		String version = System.getProperty("java.vm.version");
		if ("Sun Microsystems Inc.".equals(vendor)
				&& version.startsWith("1.3.0")) {
			disableSoftRef();
		}

		// Each call of this method starts a new cleanup thread and stores it in ckeanupThr.
		startCleanupThread();
	}

	private static int getIntProp(InitProperties properties, String key,
			int defaultValue) {
		try {
			String keyValue = properties.getString(key);
			if (keyValue == null) {
				return defaultValue;
			}
			if ("off".equalsIgnoreCase(keyValue)) {
				// "off" becomes -1, which the cleanup thread reads as disabled; a missing or
				// unparsable value keeps the default.
				return -1;
			}
			return Integer.parseInt(keyValue);
		} catch (MissingResourceException x) {
			return defaultValue;
		} catch (NumberFormatException x) {
			return defaultValue;
		}
	}

	// ================
	// Cleanup
	// ================
	private Thread ckeanupThr;

	private void startCleanupThread() {
		ckeanupThr = new Thread() {
			@Override
			public void run() {
				// Only ThreadRegistry termination ends the loop; every exception, interrupts
				// included, is swallowed so the thread keeps running.
				while (!ThreadRegistry.getInstance().isTerminating()) {
					try {
						long time = CacheRegistry.this.getCleanupTime();
						// A negative time means cleanup is off; wait until setCleanupTime interrupts.
						if (time < 0) {
							synchronized (CacheRegistry.this) {
								CacheRegistry.this.wait();
							}
							continue;
						}
						// Seconds to milliseconds in long arithmetic: 1200 becomes 1,200,000. An
						// interrupt from setCleanupTime lands in the catch and the loop rereads
						// the interval.
						sleep(time * 1000L);
						CacheRegistry.this.cleanup();
					} catch (Exception e) {
					}
				}
			}
		};
		ckeanupThr.setDaemon(true);

		ThreadRegistry.getInstance().register(ckeanupThr);

		ckeanupThr.start();
	}

	void cleanup() {
		CacheBase[] all;
		int count;
		// The snapshot is taken under the lock and onTimer runs outside it, so registrations are
		// not blocked while caches clean up.
		synchronized (this) {
			Collection<Cache> col = caches.values();
			count = col.size();
			all = new CacheBase[count];
			col.toArray(all);
		}
		for (int i = 0; i < count; i++) {
			all[i].onTimer();
		}
	}

	// ================
	// Internal classes
	// ================

	private interface InitProperties {
		/**
		 * Lets init read a Properties object or a ResourceBundle through the same two calls.
		 */
		Enumeration<?> getKeys();

		String getString(String key);
	}
}
