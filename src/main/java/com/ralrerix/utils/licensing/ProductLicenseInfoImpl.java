/*
 * Snapshots one product's license state from a CheckOutProduct when constructed. The status is
 * copied, and the days left, grace period and admin-only flag are derived from it by switches on
 * that status. Later getters return these fixed values and never query the CheckOutProduct again.
 */
package com.ralrerix.utils.licensing;

import com.ralrerix.tools.mainstj.CheckOutProduct;

/**
 * Product license information retrieved from the license cache.
 */
class ProductLicenseInfoImpl implements ProductLicenseInfo {
  ProductLicenseInfoImpl(int product, CheckOutProduct checkOutProduct) {
    _product = product;
    _status = checkOutProduct.getStatus();
    _daysLeft = getDaysLeft(checkOutProduct);
    _gracePeriodDays = getGracePeriodDays(checkOutProduct);
    _showWarningToAdminOnly = showWarningToAdminOnly(checkOutProduct);
  }
  
  public int getProduct() 
  {
    return _product;
  }

  public int getStatus() 
  {
    return _status;
  }

  public int getDaysLeft() 
  {
    return _daysLeft;
  }

  public int getGracePeriodDays() 
  {
    return _gracePeriodDays;
  }

  public boolean showWarningToAdminOnly() 
  {
    return _showWarningToAdminOnly;
  }

  /**
   * Statuses -2 and -1 report 0 days, 1 and 2 pass the checkout's own days through, and any other
   * status, such as 0, gives -1.
   */
  private int getDaysLeft(CheckOutProduct checkOutProduct) {
    int result;

    switch (checkOutProduct.getStatus()) {
      case -2:
      case -1:
        result = 0;
        break;
      case 1:
      case 2:
        result = checkOutProduct.getDaysLeft();
        break;
      default:
        result = -1;
    }

    return result;
  }

  /**
   * Statuses -2, -1, 1 and 2 report the checkout's initial period length; any other status gives
   * -1.
   */
  private int getGracePeriodDays(CheckOutProduct checkOutProduct) {
    int result;

    switch (checkOutProduct.getStatus()) {
      case -2:
      case -1:
      case 1:
      case 2:
        result = checkOutProduct.getInitialPeriodLength();
        break;
      default:
        result = -1;
    }

    return result;
  }

  /**
   * Only statuses 1 and 2 consult the checkout, each through a different admin-only flag; every
   * other status yields false.
   */
  private boolean showWarningToAdminOnly(CheckOutProduct checkOutProduct) {
    boolean ret;

    switch (checkOutProduct.getStatus()) {
      case 1:
        ret = checkOutProduct.showActivationToAdminOnly();
        break;
      case 2:
        ret = checkOutProduct.showEvaluationToAdminOnly();
        break;
      default:
        ret = false;
    }

    return ret;
  }

  private final int _status;
  private final int _daysLeft;
  private final int _gracePeriodDays;
  private final boolean _showWarningToAdminOnly;
  private final int _product;
}
