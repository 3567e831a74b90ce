/*
 * Field codes for filters, numbered 0 to 11 without gaps, with 0 Reserved; each is a single
 * choice, not a bit, since ContactName, 2, and ContactDescription, 3, would overlap as masks.
 */
package com.ralrerix.webapi;

public abstract interface EnumDSSXMLNCSFilterField {

    public final static int DssXmlNCSFilterFieldReserved = 0;
    public final static int DssXmlNCSFilterFieldContactType = 1;
    public final static int DssXmlNCSFilterFieldContactName = 2;
    public final static int DssXmlNCSFilterFieldContactDescription = 3;
    public final static int DssXmlNCSFilterFieldContactStatus = 4;
    public final static int DssXmlNCSFilterFieldAddressName = 5;
    public final static int DssXmlNCSFilterFieldPhysicalAddress = 6;
    public final static int DssXmlNCSFilterFieldAddressType = 7;
    /**
     * The two date fields sit together at 8 and 9.
     */
    public final static int DssXmlNCSFilterFieldContactCreationDate = 8;
    public final static int DssXmlNCSFilterFieldContactModificationDate = 9;
    public final static int DssXmlNCSFilterFieldContactID = 10;
    public final static int DssXmlNCSFilterFieldMSTRUserID = 11;
}
