/*
 * Sort codes in pairs after Reserved 0: each field's ascending code is odd and its descending code
 * the next even one, e.g. TypeASC 3, TypeDESC 4, so among 1 to 8 an odd value means ascending.
 */
package com.ralrerix.webapi;

public abstract interface EnumDSSXMLNCSOrderByContactField {
    public final static int DssXmlNCSOrderByContactFieldReserved = 0;
    public final static int DssXmlNCSOrderByContactLoginASC = 1;
    public final static int DssXmlNCSOrderByContactLoginDESC = 2;
    public final static int DssXmlNCSOrderByContactTypeASC = 3;
    public final static int DssXmlNCSOrderByContactTypeDESC = 4;
    public final static int DssXmlNCSOrderByContactStatusASC = 5;
    public final static int DssXmlNCSOrderByContactStatusDESC = 6;
    public final static int DssXmlNCSOrderByContactDescASC = 7;
    public final static int DssXmlNCSOrderByContactDescDESC = 8;
}
