/*
 * Exposes a host's current prompt answer and delta XML as strings.
 */
package com.ralrerix.web.objects;

interface SubscriptionContentHost
{
    String getCurrentPromptAnswer() throws WebObjectsException;
    String getDeltaXML() throws WebObjectsException;
}
