/*
 * Int codes for node types, valued 1 and 3 to 6, with 0 and 2 left unassigned.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLRWNodeType {
    public static final int DssXmlRWNodeSection = 1;
    public static final int DssXmlRWNodeTemplate = 3;
    public static final int DssXmlRWNodeFieldGroup = 4;
    public static final int DssXmlRWNodeDocument = 5;
    public static final int DssXmlRWNodeControl = 6;
}
