/*
 * A single session type code, 1, for an IServer session.
 */
package com.ralrerix.web.objects;

public interface EnumWebSessionType {
    public static final int WebSessionTypeIServer = 1;
}
