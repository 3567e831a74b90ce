/*
 * Marker type for the fallback clause of a style map; it adds no members.
 */
package com.ralrerix.web.transform;

public interface StyleMapDefault extends StyleMapClause {
}
