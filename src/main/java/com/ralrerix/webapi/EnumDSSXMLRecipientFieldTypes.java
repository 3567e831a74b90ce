/*
 * Recipient field codes for To, Cc and Bcc, numbered 0, 1 and 2.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLRecipientFieldTypes {
    public static final int DssXMLRecipientFieldTypeTo = 0;
    public static final int DssXMLRecipientFieldTypeCc = 1;
    public static final int DssXMLRecipientFieldTypeBcc = 2;
}
