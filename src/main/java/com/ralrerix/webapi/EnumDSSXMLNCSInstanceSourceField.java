/*
 * Instance source field codes 1 to 7 without gaps; no constant is 0. Codes 3 and 4 repeat the
 * names of 1 and 2 with a WithDisabledContact suffix.
 */
package com.ralrerix.webapi;

public abstract interface EnumDSSXMLNCSInstanceSourceField {
    public final static int DssXmlNCSInstanceDefaultField = 1;
    public final static int DssXmlNCSInstanceDefinitionField = 2;
    public final static int DssXmlNCSInstanceDefaultFieldWithDisabledContact = 3;
    public final static int DssXmlNCSInstanceDefinitionFieldWithDisabledContact = 4;
    public final static int DssXmlNCSInstanceLightWeightField = 5;
    public final static int DssXmlNCSInstanceCountField = 6;
    public final static int DssXmlNCSInstanceAllInstancesLightWeightField = 7;
}
