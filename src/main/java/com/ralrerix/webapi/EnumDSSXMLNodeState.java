/*
 * Connection state codes 1 to 3; no constant is 0, so an int left at its default matches none.
 */
package com.ralrerix.webapi;

public abstract interface EnumDSSXMLNodeState {
    public final static int DssXmlNodeStateConnecting = 1;
    public final static int DssXmlNodeStateConnected  = 2;
    public final static int DssXmlNodeStateDisconnecting = 3;
}
