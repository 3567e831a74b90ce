/*
 * Message type codes 1 to 3; Active, 3, equals General | Persistent, so values are compared whole.
 */
package com.ralrerix.webapi;

public abstract interface EnumDSSXMLMessageTypes {
    public final static int DssXmlMessageTypeReserved = 0;
    public final static int DssXmlMessageTypeGeneral  = 0x1;
    public final static int DssXmlMessageTypePersistent = 0x2;
    public final static int DssXmlMessageTypeActive   = 0x3;
}
