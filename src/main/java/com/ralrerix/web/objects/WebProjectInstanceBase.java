/*
 * Minimal read-only project identity: DSSID, name, status and numeric ID.
 */
package com.ralrerix.web.objects;

public interface WebProjectInstanceBase {
    public String getProjectDSSID();
    public String getProjectName();
    public int getStatus();
    public int getID();
}
