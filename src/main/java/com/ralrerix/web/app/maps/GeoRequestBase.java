package com.ralrerix.web.app.maps;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a superclass for most lookup-style invocation request classes, and 
 * is regarded as the root of derived classes
 */
public abstract class GeoRequestBase {
	
	public static final String QUERY_BY_ID    = "id";
	public static final String QUERY_BY_NAME  = "name";
	public static final String QUERY_BY_ALIAS = "abbr";
	
	/**
	 * The item splitter is not used in this class; only the hierarchy separator drives splitting.
	 */
	public static final String ITEM_SPLITTER = ";";
	public static final String HIERARCHY_SEPERATOR = ":";
	
	/**
	 * The `key` to find the geo data source to invoke 
	 */
	protected String lookupKey;
	
	/**
	 * The 'type' in which the source object sits ,e.g., top/country/state/city/street etc.
	 */
	protected String targetType;
	
	/**
	 * The query for geo identification; hierarchy levels are separated by {@link #HIERARCHY_SEPERATOR}.
	 * The fields are kept as strings and are not converted to integers.
	 */
	protected String queryField;	
	
	GeoRequestBase(String lookupKey, String targetType, String query) {
		
		this.lookupKey = lookupKey;
		this.targetType = targetType;	
		this.queryField = query;

	}
	
	public String getLookupKey() {
		return lookupKey;
	}
	
	public String getTargetType() {
		return targetType;
	}
		
	
	public String getQueryField() {
		return this.queryField;
	}
	
	public List<String> queryFieldHierarchy() {	
		return splitString2StringArray(this.queryField);
	}

	
		
	/*
	 * Matches only a single-level query field, compared case-insensitively
	 */
	public static boolean matchesQueryField(String queryField, String matchedkey) {
		
		boolean re = false;
		if (queryField != null) {
			// String.split takes a regular expression, but ":" has no special meaning there.
			String[] queryFieldArray = (queryField.split(HIERARCHY_SEPERATOR));
			
			// Multi-level fields never match; the caught exception cannot arise from
			// equalsIgnoreCase.
			if ((queryFieldArray != null) && (queryFieldArray.length == 1)) { // when itemCount equals one, we can safely regard this item and perform matching immediately
				try {
					
					re = queryField.equalsIgnoreCase(matchedkey);
					
				} catch (NumberFormatException e) {
					return false;
				}
			}
		}			
		return re;		
	}	
	
	/**
	 * "a:b" gives ["a","b"]; String.split drops trailing empty strings, so "a:" gives ["a"]. Null
	 * input gives null.
	 */
	protected static List<String> splitString2StringArray(String concatedStr) {
			
		if (concatedStr != null) {
		
			String[]      attributes = concatedStr.split(HIERARCHY_SEPERATOR);		
			List<String>  idArray    = new ArrayList<String>();
		
			for (String idStr: attributes) {
				idArray.add(idStr);
			}
			return idArray;
		} else {		
			return null;
		}	
	}
	
	protected static List<Integer> splitString2IntegerArray(String concatedStr) {
		
		if (concatedStr != null) {
		
			String[]      attributes = concatedStr.split(HIERARCHY_SEPERATOR);		
			List<Integer> idArray    = new ArrayList<Integer>();
		
			for (String idStr: attributes) {
				// A non-numeric level throws NumberFormatException to the caller.
				idArray.add(Integer.parseInt(idStr));
			}
			return idArray;
		} else {		
			return null;
		}	
	}
}
