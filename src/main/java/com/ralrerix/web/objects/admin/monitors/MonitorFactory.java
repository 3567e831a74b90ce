package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebObjectsFactory;

/**
 * The factory class for the Administrator Monitor module. This class will offer
 * method to acquire various monitor source.
 * 
 *
 *
 * 
 * @see com.ralrerix.web.objects.admin.monitors.MonitorSource
 * 
 */
public class MonitorFactory {

    private static final String CLASSNAME = "com.ralrerix.web.objects.admin.monitors.MonitorFactory";

	private WebObjectsFactory factory;

	private JobSource jobSource;

	private UserConnectionSource userSource;

	private DBConnectionSource dbSource;

	/**
	 * One slot for each of monitor types 4 to 6, indexed by toCacheType(monitorType) - 1. This
	 * assumes toCacheType maps those types into 1 to 3.
	 */
	private CacheSource[] cacheSource = new CacheSource[3];
	
	private CacheSource cubeSource;

	/**
	 * Every call returns a new factory, so sources cached in one factory are never shared with
	 * another.
	 */
	public static MonitorFactory getInstance(WebObjectsFactory factory) {
		MonitorUtils.checkNullObject(factory, "Null WebObjectsFactory.");

		return new MonitorFactory(factory);
	}

	private MonitorFactory(WebObjectsFactory factory) {
		this.factory = factory;
	}

	/**
	 * Get the requested monitor source based on the type.
	 * 
	 * @param monitorType
	 *            the type of monitor source: 1 for jobs, 2 for user
	 *            connections, 3 for database connections, 4 to 6 for caches.
	 * @return the requested monitor source.
	 * @exception java.lang.IllegalArgumentException
	 *                the type specified is not a right monitor object.
	 */
	public MonitorSource getMonitorSource(int monitorType) {
		switch (monitorType) {
		case 1:
			return getJobSource();
		case 2:
			return getUserConnectionSource();
		case 3:
			return getDBConnectionSource();
		case 4:
		case 5:
		case 6:
			// Types 4 to 6 share one method, but each type is cached in its own slot.
			return getCacheSource(monitorType);
		default:
			// Any other type is logged at SEVERE and then thrown.
			IllegalArgumentException iae = new IllegalArgumentException(
					"Invalid monitor type:" + monitorType);
			
			Log.logger.logp(Level.SEVERE, CLASSNAME, "getMonitorSource", "EXCEPTION", iae);
			throw iae;
		}
	}

	/**
	 * Created lazily once per factory; later calls return the same source, so its filter and sort
	 * settings persist between calls.
	 */
	JobSource getJobSource() {
		if (jobSource == null) {
			jobSource = new JobSourceImpl(factory);
		}

		return jobSource;
	}

	DBConnectionSource getDBConnectionSource() {
		if (dbSource == null) {
			dbSource = new DBConnectionSourceImpl(factory);
		}

		return dbSource;
	}

	UserConnectionSource getUserConnectionSource() {
		if (userSource == null) {
			userSource = new UserConnectionSourceImpl(factory);
		}

		return userSource;
	}

	CacheSource getCacheSource(int monitorType) {
		int cacheType = CacheSourceImpl.toCacheType(monitorType) - 1;
		
		if (cacheSource[cacheType] == null) {
			cacheSource[cacheType] = new CacheSourceImpl(factory, monitorType);
		}
		
		return cacheSource[cacheType];
	}
}
