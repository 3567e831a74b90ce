/*
 * Hands out one shared WebLinkCache per supported link type through a singleton. The caches live
 * in static fields and are created lazily on first request. Each getter passes a cache name, an
 * int link type and a prefix. That int must be one of the types WebLinkCache.createCache accepts,
 * or the constructor throws UnsupportedOperationException.
 */
package com.ralrerix.web.objects;

/*
 * Holds the shared link caches, one per link type.
 * Please see WebLinkCache for more details.
 */
class WebLinkCaches {
	private static WebLinkCaches _inst;
	private static WebLinkCache _srLinkCache = null;
	private static WebLinkCache _sfLinkCache = null;
	private static WebLinkCache _reportAnnotationsLinkCache = null;
	private static WebLinkCache _documentAnnotationsLinkCache = null;
        private static String connectionMapName = "connectionMapLink";
	private static WebLinkCache _connectionMapLinkCache = null;
        private static String localizedConnectionMapName = "localizedConnectionMapLink";
	private static WebLinkCache _localizedConnectionMapLinkCache = null;
	private static WebLinkCache _analysisQuotaLinkCache = null;
	
	private WebLinkCaches() {
	
	}
	
	/**
	 * The static method locks the class, while the getters lock the single instance. Because only
	 * one instance exists, the getters serialize among themselves, and each cache is built at most
	 * once.
	 */
	public static synchronized WebLinkCaches getInstance() {
		if (_inst == null) {
			_inst = new WebLinkCaches();
		}
		return (_inst);
	}

	/**
	 * Each getter checks its field under the lock and builds the cache only if the field is still
	 * null, so later calls return the same object.
	 */
	public synchronized WebLinkCache getSecurityRoleLinkCache() {
		if (_srLinkCache == null)
			_srLinkCache = new WebLinkCache("securityRoleLink", 2, "srlnk");
		return (_srLinkCache);
	}

	public synchronized WebLinkCache getSecurityFilterLinkCache() {
		if (_sfLinkCache == null)
			_sfLinkCache = new WebLinkCache("securityFilterLink", 1, "sflnk");
		return (_sfLinkCache);
	}

	public synchronized WebLinkCache getReportAnnotationsLinkCache() {
		if (_reportAnnotationsLinkCache == null)
			_reportAnnotationsLinkCache = new WebLinkCache("reportAnnotationsLink", 17, "rptALnk");
		return (_reportAnnotationsLinkCache);
	}

	public synchronized WebLinkCache getDocumentAnnotationsLinkCache() {
		if (_documentAnnotationsLinkCache == null)
			_documentAnnotationsLinkCache = new WebLinkCache("documentAnnotationsLink", 18, "docALnk");
		return (_documentAnnotationsLinkCache);
	}

	/**
	 * This cache takes its name from the static connectionMapName field, and the localized
	 * connection map below does the same with its own field, instead of using a literal.
	 */
	public synchronized WebLinkCache getConnectionMapLinkCache() {
		if (_connectionMapLinkCache == null)
			_connectionMapLinkCache = new WebLinkCache(connectionMapName, 3, "cMapLnk");
		return (_connectionMapLinkCache);
	}

        public synchronized WebLinkCache getLocalizedConnectionMapLinkCache() {
                if (_localizedConnectionMapLinkCache == null)
                        _localizedConnectionMapLinkCache = new WebLinkCache(localizedConnectionMapName, 19, "lcMapLnk");
                return (_localizedConnectionMapLinkCache);
        }
	/**
	 * A cache is never reset to null, so it lasts for the life of the class once created.
	 */
	public synchronized WebLinkCache getAnalysisQuotaLinkCache() {
		if (_analysisQuotaLinkCache == null)
			_analysisQuotaLinkCache = new WebLinkCache("analysisQuotaLink", 23, "aqLnk");
		return (_analysisQuotaLinkCache);
	}
}
