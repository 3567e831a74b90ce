package com.ralrerix.utils.licensing;

/**
 * <p>
 * Represents product license information.
 * </p>
 */
public interface ProductLicenseInfo
{
  /**
   * Returns the product ID of the product to which this object 
   * pertains.
   */
  public int getProduct();

  /**
   * Gets the status of the product to which this object pertains.
   */
  public int getStatus();

  /**
   * Gets the number of days left until the product's license expires. 
   * Returns -1 if this is not meaningful, such as if the product 
   * is perpetually-licensed.
   */
  public int getDaysLeft();

  /**
   * Gets the number of grace period days for the product to which
   * this object pertains, or -1 if this is not applicable.
   */
  public int getGracePeriodDays();

  /**
   * Tells whether an expiration or evaluation warning should be shown
   * only to an administrator.  Returns false if this is not applicable
   * to this state, such as if the state is perpetual-valid.
   */
  public boolean showWarningToAdminOnly();
}
