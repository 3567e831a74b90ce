/*
 * Three consecutive int codes, 0 to 2, for a node transaction change type.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLRWNodeTransactionChangeType {
    public static final int DssXmlRWNodeTransactionChangeTypeReserved = 0;
    public static final int DssXmlRWNodeTransactionChangeTypeDefault = 1;
    public static final int DssXmlRWNodeTransactionChangeTypeMarkSelection = 2;
}
