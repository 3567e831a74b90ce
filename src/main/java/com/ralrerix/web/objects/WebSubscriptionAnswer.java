/*
 * Marker interface that adds nothing to the subscription component contract.
 */
package com.ralrerix.web.objects;

public interface WebSubscriptionAnswer extends WebSubscriptionComponent {

}
