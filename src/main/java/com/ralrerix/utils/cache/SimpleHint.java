package com.ralrerix.utils.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * A simple implementation of the <tt>CacheHint</tt> interface, sufficient
 * for most uses. Generally this class will be sufficient unless multiple 
 * users have access to a single cache loader.
 */
public class SimpleHint implements CacheHint {
    
    private String str;
    
    private Map cacheStateIdMap = new HashMap();

    
    public SimpleHint(String str) {
        setHint(str);
    }
    
    public SimpleHint() {
        str = null;
    }
    
	public String getHint() {
		return str;
	}

	protected void setHint(String str) {
		this.str = str;
	}

    /**
     * Get the states stored in this SimpleHint in a string of key=stateId with ','
     * as delimiter.
     * @return a string containing all states stored in the SimpleHint.
     */
    public String getState() {
        // Gives "k1=5,k2=7," with a trailing comma; restoreState reads that format back.
        StringBuffer ret = new StringBuffer();
        
        if (cacheStateIdMap.isEmpty()) {
            return "";
        }
        
        Iterator iter = cacheStateIdMap.keySet().iterator();
        Object key;
        Long val;
        while (iter.hasNext()) {
            key = iter.next();
            val = (Long) cacheStateIdMap.get(key);
            ret.append(key + "=" + val.longValue() + ",");
        }
        
        return ret.toString();
    }
    
    /**
     * Restore the states stored in a string of key=stateId with ','
     * as delimiter.
     * @param keyStateStr The string containing all states 
     */
    public void restoreState(String keyStateStr) {
        if (keyStateStr == null || "".equals(keyStateStr)) {
            return;
        }
        
        StringTokenizer st = new StringTokenizer(keyStateStr, ",");
        
        String keyStateEntry;
        String key;
        String sid;
        while (st.hasMoreTokens()) {
            keyStateEntry = st.nextToken();
            // Each token has to contain '='; a token without one makes substring throw.
            key = keyStateEntry.substring(0,keyStateEntry.indexOf('='));
            sid = keyStateEntry.substring(keyStateEntry.indexOf('=')+1);
            setCacheStateId(key, new Long(sid));
        }
    }

    /**
     * returns the CacheHint string.
     * @return the CacheHint string.
     */
    public String toString() {
        return str;
    }
    
    /**
     * Checks if two <code>SimpleHint</code> objects are the same.
     * 
     * <p>Two <code>SimpleHint</code> objects are considered the same if their
     * hint strings are the same, regardless of the pseudo-keys.
     * 
     * @param hint the SimpleHint object to be compared with this object for 
     *              equality. 
     * @return <code>true</code> if the two <code>SimpleHint</code> objects
     *             are the same.
     */
	public boolean equals(Object hint) {
		if (hint == this)
			return true;
		
        if (hint instanceof SimpleHint) {
            // Only the hint string counts; stored state ids are ignored. A null hint string throws
            // here and in hashCode.
            return str.equals(((SimpleHint) hint).str);
        }
        return false;
	}

    /**
     * Returns a hash code for this <code>SimpleHint</code> object.  The returned
     * value is the hash code of this object's hint string.
     * @return a hash code for this <code>SimpleHint</code> object.  
     */
	public int hashCode() {
		return str.hashCode();
	}

    /* (non-Javadoc)
     * @see com.ralrerix.utils.cache.CacheHint#getCacheStateId(java.lang.String)
     */
    public Long getCacheStateId(String pkey) {
        return (Long) cacheStateIdMap.get(pkey);
    }

    /* (non-Javadoc)
     * @see com.ralrerix.utils.cache.CacheHint#setCacheStateId(java.lang.String, java.lang.Long)
     */
    public void setCacheStateId(String pkey, Long stateid) {
        cacheStateIdMap.put(pkey, stateid);
    }

    /**
     * Returns an unmodifiable map of all pseudo-key - cache state value 
     * pairs.
     * See {@link com.ralrerix.utils.cache.CacheHint#setCacheStateId(java.lang.String,Long) setCacheStateId}.
     * @return an unmodifiable <code>Map</code> of all pseudo-key - cache state value pairs.
     */
    public Map getCacheStates() {
        // A read-only view, so later setCacheStateId calls show through it.
        return Collections.unmodifiableMap(cacheStateIdMap);
    }

}
