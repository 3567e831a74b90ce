/*
 * Email destination bits 1, 2 and 4, so To | CC | BCC = 7.
 */
package com.ralrerix.webapi;

public abstract interface EnumDSSXMLNCSEmailDestinationType {
    public final static int DssXmlNCSEmailDestinationTypeTo = 1;
    public final static int DssXmlNCSEmailDestinationTypeCC = 2;
    public final static int DssXmlNCSEmailDestinationTypeBCC = 4;
}
