/*
 * A trusted server entry exposing its name and token, a settable status, and removal from its
 * owner.
 */
package com.ralrerix.web.objects;

public abstract interface WebTrustedServer
{
  public abstract int getStatus();

  public abstract void setStatus(int status);

  public abstract void remove();

  public abstract String getServerName();

  public abstract String getToken();
}
