/*
 * Adds subject, zip and device id accessors to a subscription configuration.
 */
package com.ralrerix.web.beans;

interface EmailSubscriptionConfig extends SubscriptionConfig
{
  public abstract String getSubject();

  public abstract String getZip();

  public abstract String getDeviceID();
}
