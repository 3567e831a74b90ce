/*
 * Combines the threshold and object-info contracts without adding members.
 */
package com.ralrerix.web.objects;

public interface WebReusableThresholds extends WebThresholds, WebObjectInfo {
}
