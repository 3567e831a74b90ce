/*
 * Extends the session contract with NT SID set and clear plus password retrieval, visible only
 * inside this package.
 */
package com.ralrerix.web.objects;

interface WebIServerSessionTrusted extends WebIServerSession {
    void setNTSID();
    void clearNTSID();
    String getPassword();
}
