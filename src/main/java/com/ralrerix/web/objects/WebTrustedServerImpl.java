/*
 * Holds a trusted server's name and token, plus a status that starts at 0, within a security
 * plugin settings owner that tracks whether anything was modified.
 */
package com.ralrerix.web.objects;

class WebTrustedServerImpl
  implements WebTrustedServer
{
  private String serverName;
  private String token;
  private int status;
  private WebSimpleSecurityPluginSettingsImpl owner;

  WebTrustedServerImpl(WebSimpleSecurityPluginSettingsImpl owner, String serverName, String token)
  {
    this.serverName = serverName;
    this.token = token;

    this.status = 0;
    this.owner = owner;
  }

  public int getStatus()
  {
    return this.status;
  }

  public void setStatus(int status)
  {
    this.status = status;
    // Public status changes mark the owner as modified; setStatusImpl changes the status without
    // doing so.
    this.owner.setModified(true);
  }

  void setStatusImpl(int status) {
    this.status = status;
  }

  public void remove()
  {
    // Removal is handled by the owning settings object.
    this.owner.remove(this);
  }

  public String getServerName()
  {
    return this.serverName;
  }

  public String getToken()
  {
    return this.token;
  }
}
