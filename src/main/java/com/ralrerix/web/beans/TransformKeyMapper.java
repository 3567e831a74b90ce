/*
 * Gives the key under which TransformInstanceImpl stores per-transform output and cache state.
 */
package com.ralrerix.web.beans;

import com.ralrerix.web.transform.Transform;

public interface TransformKeyMapper
{
    public String getKey(Transform trans);
}
