/*
 * Gives a user account's Windows login data through its own interface without holding any state of
 * its own. Each getter and setter passes straight through to the owning WebUserImpl, so reads and
 * writes land on that account. The SID accessors also log the byte array at FINE level.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.admin.users.WebNTLoginInfo;

class WebNTLoginInfoImpl
  implements WebNTLoginInfo
{
  /**
   * Every call is forwarded here, so this must be set before any accessor is called.
   */
  WebUserImpl ownerAccount;
  private static final String CLASSNAME = "com.ralrerix.web.objects.WebNTLoginInfoImpl";

  WebNTLoginInfoImpl(WebUserImpl owner)
  {
    this.ownerAccount = owner;
  }

  public byte[] getWindowsNTSID() {
    byte[] ret = this.ownerAccount.getWindowsNTSID();
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebNTLoginInfoImpl", "getWindowsNTSID", "Property value", ret);
    }
    return ret;
  }
  public void setWindowsNTSID(byte[] id) {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebNTLoginInfoImpl", "setWindowsNTSID", "Property value", id);
    }
    this.ownerAccount.setWindowsNTSID(id); } 
  public String getWindowsAccountName() throws WebObjectsException {
    return this.ownerAccount.getWindowsAccountName();
  }
  public void setWindowsAccountName(String accountName) throws WebObjectsException {
    this.ownerAccount.setWindowsAccountName(accountName);
  }
}
