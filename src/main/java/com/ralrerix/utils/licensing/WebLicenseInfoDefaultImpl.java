/*
 * Supplies fixed web license answers, which the licensing cache uses on unsupported platforms: web
 * modules count as licensed and enabled, never in evaluation, no expiration warning is shown, and
 * both day counts are -1.
 */
package com.ralrerix.utils.licensing;

/**
 * Default web-related license information.
 */
class WebLicenseInfoDefaultImpl implements WebLicenseInfo 
{
  WebLicenseInfoDefaultImpl() {
  } 

  public boolean isWebLicensed() throws LicensingException {
    return true;
  }
  
  public boolean isWebEnabled() throws LicensingException {
    return true;
  }
  
  public boolean isEvaluation() throws LicensingException {
    return false;
  }

  public boolean showExpirationWarning(boolean bisAdminUser) throws LicensingException {
    return false;
  }
  
  public int getDaysLeft() throws LicensingException {
    return -1;
  }

  public int getGracePeriodDays() throws LicensingException {
    return -1;
  }
}
