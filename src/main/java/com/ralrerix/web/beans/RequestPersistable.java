/*
 * Adds to Persistable two ways to restore state from request keys, with an optional key prefix.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.serialization.Persistable;

public interface RequestPersistable extends Persistable {
    public boolean restoreStateFromRequest(RequestKeys requestKeys);
    public boolean restoreStateFromRequest(RequestKeys requestKeys, String sPrefix);
}
