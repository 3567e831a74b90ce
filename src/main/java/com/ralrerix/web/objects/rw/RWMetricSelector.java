/*
 * A selector control type that adds no members to RWSelectorControl.
 */
package com.ralrerix.web.objects.rw;

public interface RWMetricSelector extends RWSelectorControl {

}
