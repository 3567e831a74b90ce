/*
 * Computes web license facts once, from a single checkOutWebComponents call, and keeps them in
 * final fields, so the public getters only log at FINE and return stored values. The constructor
 * sets the licensed, enabled and evaluation flags by scanning every web component. It then picks
 * the one component with the most days left among statuses -2, -1, 1 and 2, and derives the
 * warning flags and day counts from that component alone. If no component qualifies, warnings are
 * off and both counts are -1.
 */
package com.ralrerix.utils.licensing;

import com.ralrerix.tools.mainstj.CheckOutProduct;
import com.ralrerix.utils.log.Level;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Web-related license information retrieved from the license cache.
 */
class WebLicenseInfoImpl implements WebLicenseInfo {
  /**
   * This one map feeds every scan, so all fields describe the same snapshot of component statuses.
   */
  WebLicenseInfoImpl() {
    Map webProducts = CheckOutProduct.checkOutWebComponents();
    _isWebLicensed = isWebLicensed(webProducts);
    _isWebEnabled = isWebEnabled(webProducts);
    _isEvaluation = isEvaluation(webProducts);
    
    CheckOutProduct productAboutToExpire = getLastProductToExpire(webProducts);

    // Null means that no component with status -2, -1, 1 or 2 reported more than -1 days left; an
    // empty map also gives null.
    if (productAboutToExpire == null) {
      _showExpirationWarningToAdminUser = false;
      _showExpirationWarningToNonAdminUser = false;
      _daysLeft = -1;
      _gracePeriodDays = -1;
    }
    else {
      _showExpirationWarningToAdminUser = showExpirationWarning(productAboutToExpire, true);
      _showExpirationWarningToNonAdminUser = showExpirationWarning(productAboutToExpire, false);
      _daysLeft = getDaysLeft(productAboutToExpire);
      _gracePeriodDays = getGracePeriodDays(productAboutToExpire);
    }
  }
  
  public boolean isWebLicensed() throws LicensingException {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "isWebLicensed", "Property value", String.valueOf(_isWebLicensed));
    }
    return _isWebLicensed;
  }
  
  public boolean isWebEnabled() throws LicensingException {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "isWebEnabled", "Property value", String.valueOf(_isWebEnabled));
    }
    return _isWebEnabled;
  }
  
  public boolean isEvaluation() throws LicensingException {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "isEvaluation", "Property value", String.valueOf(_isEvaluation));
    }
    return _isEvaluation;
  }

  public boolean showExpirationWarning(boolean bisAdminUser) throws LicensingException {
    // Both answers were computed in the constructor; this call only picks one of them.
    boolean result = bisAdminUser ? _showExpirationWarningToAdminUser : _showExpirationWarningToNonAdminUser;

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "showExpirationWarning", "Property value", String.valueOf(result));
    }
    return result;
  }
  
  public int getDaysLeft() throws LicensingException {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getDaysLeft", "Property value", String.valueOf(_daysLeft));
    }
    return _daysLeft;
  }

  public  int getGracePeriodDays() throws LicensingException {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getGracePeriodDays", "Property value", String.valueOf(_gracePeriodDays));
    }
    return _gracePeriodDays;
  }
  
  /**
   * True as soon as any component's status differs from -3; an empty map gives false.
   */
  private boolean isWebLicensed(Map webProducts) {
    boolean result = false;

    Set products = webProducts.keySet();
    Iterator iter = products.iterator();
    while (iter.hasNext()) {
      CheckOutProduct product = (CheckOutProduct) webProducts.get(iter.next());
      if (product.getStatus() != -3) {
        result = true;
        break;
      }
    }
    
    return result;
  }

  /**
   * True if any component has status 0, 1 or 2; unlike the licensing test, negative statuses don't
   * count.
   */
  private boolean isWebEnabled(Map webProducts) {
    boolean result = false;

    Set products = webProducts.keySet();
    Iterator iter = products.iterator();
    while (iter.hasNext()) {
      CheckOutProduct product = (CheckOutProduct) webProducts.get(iter.next());

      if (  product.getStatus() == 0 ||
            product.getStatus() == 1 ||
            product.getStatus() == 2) { 
        result = true;
        break;
      }
    }
    
    return result;
  }

  /**
   * Statuses 2 and -2 mark evaluation; the scan stops at the first match.
   */
  private boolean isEvaluation(Map webProducts) {
    boolean result = false;

    Set products = webProducts.keySet();
    Iterator iter = products.iterator();
    while (iter.hasNext()) {
      CheckOutProduct product = (CheckOutProduct) webProducts.get(iter.next());

      if (  product.getStatus() == 2 ||
            product.getStatus() == -2) {
        result = true;
        break;
      }
    }

    return result;
  }

  /**
   * Statuses -2 and -1 warn everyone. Status 1 always warns admins, and warns others only when the
   * checkout doesn't restrict activation to admins. Every other status, including 2, never warns
   * here.
   */
  private boolean showExpirationWarning(CheckOutProduct product, boolean bisAdminUser) {
    boolean result = false;

    switch (product.getStatus()) {
      case -2:
      case -1:
        result = true;
        break;
      case 1:
        if (bisAdminUser || !product.showActivationToAdminOnly()) {
          result = true;
        }
        break;
    }

    return result;
  }

  /**
   * Unlike ProductLicenseInfoImpl, statuses -2 and -1 pass the checkout's days through instead of
   * reporting 0.
   */
  private int getDaysLeft(CheckOutProduct product) {
    int result;
    
    switch (product.getStatus()) {
      case -1:
      case 1:
      case -2:
      case 2:
        result = product.getDaysLeft(); 
        break;
      default:
        result = -1;
    }
    
    return result;
  }

  /**
   * Uses the same status set as getDaysLeft, returning the initial period length for each and -1
   * otherwise.
   */
  private int getGracePeriodDays(CheckOutProduct product) {
    int result;
    
    switch (product.getStatus()) {
      case -1:
      case 1:
      case -2:
      case 2:
        result = product.getInitialPeriodLength(); 
        break;
      default:
        result = -1;
    }
    
    return result;
  }

  // Gets the product with status -2, -1, 1 or 2 that has the most days left.
  private CheckOutProduct getLastProductToExpire(Map products) {
    // Starting at -1 means a component is chosen only if it has 0 or more days left. The strict
    // comparison keeps the first of equal values in map iteration order: for example, days 5, 12,
    // 12 pick the first 12.
    int daysToExpire = -1;
    CheckOutProduct result = null;

    Set keys = products.keySet();
    Iterator iter = keys.iterator();
    while (iter.hasNext()) {
      CheckOutProduct product = (CheckOutProduct) products.get(iter.next());

      switch (product.getStatus()) {
        case -1:
        case -2:
        case 1:
        case 2:
          if (product.getDaysLeft() > daysToExpire) {
            result = product;
            daysToExpire = product.getDaysLeft();
          }
          break;
      }
    }
    
    return result;
  } 

  private final boolean _isWebLicensed;
  private final boolean _isWebEnabled;
  private final boolean _isEvaluation;
  private final boolean _showExpirationWarningToAdminUser;
  private final boolean _showExpirationWarningToNonAdminUser;
  private final int _daysLeft;
  private final int _gracePeriodDays;

  private static final String CLASSNAME = WebLicenseInfoImpl.class.getName();
}
