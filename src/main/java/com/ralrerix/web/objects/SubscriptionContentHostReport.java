/*
 * Adds access to a report's result window and graph properties to the content host.
 */
package com.ralrerix.web.objects;

interface SubscriptionContentHostReport extends SubscriptionContentHost
{
    public WebResultWindow getResultWindow() throws WebObjectsException;
    public WebGraphProperties getGraphProperties() throws WebObjectsException;
}
