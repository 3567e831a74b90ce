/*
 * Read-only access to server settings, by position or by numeric setting ID.
 */
package com.ralrerix.web.objects;

import java.util.Enumeration;

public interface WebServerSettings {
    int size();

    WebServerSetting get(int index);

    WebServerSetting getItemByID(int id) throws IllegalArgumentException;

    Enumeration elements();

    boolean contains(int id);
}
