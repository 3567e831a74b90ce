/*
 * Declares a subscription trigger that is also an object info and can list the subscriptions tied
 * to it, by delivery mode, with an offset and limit, or through a filter.
 */
package com.ralrerix.web.objects;

/**
 * Base interface for Subscription trigger object.
 */
public interface WebIServerSubscriptionTrigger extends WebSubscriptionTrigger , WebObjectInfo{
    public SimpleList getSubscriptions(int deliveryMode) throws WebObjectsException;
    
    public SimpleList getSubscriptions(int deliveryMode, int offset, int limit) throws WebObjectsException;
    
    public SimpleList getSubscriptions(WebSubscriptionsFilter filter, int offset, int limit) throws WebObjectsException;
}
