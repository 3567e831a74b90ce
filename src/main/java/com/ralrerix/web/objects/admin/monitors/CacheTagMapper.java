/*
 * Parallel lookup arrays of XML tag and attribute names for the three cache types. Callers index
 * them with cacheType minus one, so type 1 uses the first entry of every array.
 */
package com.ralrerix.web.objects.admin.monitors;

/**
 * This bundles the arrays to help parse different cache types.
 *
 */

class CacheTagMapper
{
	static final String tagCacheManipulations[] = {"cms", "dcms", "cbms"};

	static final String tagCacheManipulation[]  = {"cm", "dcm", "cbm"};

	static final String tagCacheInfo[]  		= {"ci", "dci", "cui"};

	static final String attId[]  				= {"id", "id", "cube_id"};

	static final String attDSSID[]  			= {"did", "did", "cube_defn_id"};

	static final String attReportName[]  		= {"rptn", "docn", "cname"};

	static final String attDataLocale[] = {"dl", "dl", "X"};
}
