package com.ralrerix.web.objects;

/**
 *
 * WebSubscriptionTrigger is the trigger of a Subscription
 *
 */
public interface WebSubscriptionTrigger extends WebSubscriptionComponent {

    /**
     * Returns the SendNow flag of the SubscriptionTrigger.
     */
    boolean isSendNow ();
}
