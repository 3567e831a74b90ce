/*
 * Hints store a per-cache update counter, keyed by alias, for detecting stale entries.
 */
package com.ralrerix.utils.cache;

public interface CacheHint
{
    public final Long ZERO_STATE_ID = Long.valueOf(0L);
    
    /**
     * CacheBase treats a null return as counter zero.
     */
    public Long getCacheStateId(String guid);

    public void setCacheStateId(String guid, Long stateId);
}
