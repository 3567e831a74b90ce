/*
 * Network protocol codes 0 to 5 without gaps, where Default is 0, so an int left at its default
 * value selects it.
 */
package com.ralrerix.webapi;

public abstract interface EnumDSSXMLNetProtocol {
    public final static int DssXmlNetProtocolDefault  = 0;
    public final static int DssXmlNetProtocolTCP      = 1;
    public final static int DssXmlNetProtocolIPX      = 2;
    public final static int DssXmlNetProtocolNB       = 3;
    public final static int DssXmlNetProtocolUDP      = 4;
    public final static int DssXmlNetProtocolMUDP     = 5;
}
