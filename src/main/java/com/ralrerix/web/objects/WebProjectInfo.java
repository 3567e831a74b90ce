/*
 * Read-only summary of a project: its status code, name and ID.
 */
package com.ralrerix.web.objects;

interface WebProjectInfo {
    public int getStatus();
    public String getName();
    public String getID();
}
