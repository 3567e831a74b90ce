/*
 * Permission mask bits; None, 0, sets no bit, and Delivery | Unsubscribe = 1 | 4 = 5.
 */
package com.ralrerix.webapi;

public abstract interface EnumDSSXMLNCSAllowChangeMaskType {
    public final static int DssXmlNCSAllowChangeNone  = 0;
    public final static int DssXmlNCSAllowChangeDelivery = 1;
    public final static int DssXmlNCSAllowChangePersonalization = 2;
    public final static int DssXmlNCSAllowUnsubscribe = 4;
}
