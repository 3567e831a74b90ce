package com.ralrerix.utils.licensing;

/**
 * <p>
 * Represents web-related license information.
 * </p>
 */
public interface WebLicenseInfo
{
   /**
    * Gets whether or not the web modules are licensed.
    * 
    * @return true if the web modules are licensed; else false
    */
   boolean isWebLicensed() throws LicensingException;

   /**
    * Gets whether or not and at least one web component is valid or not.
    * 
    * @return true if the web modules are enabled; else false
    */
   boolean isWebEnabled()throws LicensingException;

   /**
    * Gets whether or not and at least one web component is in evaluation state.
    * 
    * @return true if the web modules are in evaluation state; else false
    */
   boolean isEvaluation() throws LicensingException;
   
   /**
    * Gets whether or not warnings about expiring or evaluation license states to show to admin user.
    * 
    * @return true if admin users should be warned of expiring licenses; else false
    */
   public boolean showExpirationWarning(boolean bisAdminUser) throws LicensingException;

   /**
    * When a license state is expired or expiring, gets the number of days left
    * until the expired or grace period days run-out.
    * 
    * @return days left on an expired or expiring license or -1 if this cannot be
    *         calculated
    */
   public int getDaysLeft() throws LicensingException;

   /**
    * When a license state is expired or expiring, gets the length of the grace or 
    * evaluation period. This can be used along with getDaysLeft to display
    * warning dialogs.
    * 
    * @return evaluation or grace period length for corresponding expiry, or -1  
    * when not applicable
    */
   public int getGracePeriodDays() throws LicensingException;
}
