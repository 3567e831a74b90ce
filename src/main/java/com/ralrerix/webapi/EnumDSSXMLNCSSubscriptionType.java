/*
 * Subscription kind codes 1 to 3, the two Multiple codes being 2 and 3; no constant is 0.
 */
package com.ralrerix.webapi;

public abstract interface EnumDSSXMLNCSSubscriptionType {

    public final static int DssXmlNCSSubscriptionSingle = 1;
    public final static int DssXmlNCSSubscriptionMultipleParent = 2;
    public final static int DssXmlNCSSubscriptionMultipleChild = 3;
}
