package com.ralrerix.web.objects;

/**
 * Subscription device that also exposes object info.
 */
public interface WebIServerSubscriptionDevice extends WebSubscriptionDevice, WebObjectInfo
{
}
