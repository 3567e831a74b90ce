/*
 * Contact source field codes 1 to 5 without gaps; no constant is 0, so an int left at its default
 * matches none of them.
 */
package com.ralrerix.webapi;

public abstract interface EnumDSSXMLNCSContactSourceField {
    public final static int DssXmlNCSContactDefaultField = 1;
    public final static int DssXmlNCSContactDefinitionField = 2;
    public final static int DssXmlNCSContactLightWeightField = 3;
    public final static int DssXmlNCSContactDefinitionIncludingPersonalization = 4;
    public final static int DssXmlNCSContactDefinitionAllField = 5;
}
