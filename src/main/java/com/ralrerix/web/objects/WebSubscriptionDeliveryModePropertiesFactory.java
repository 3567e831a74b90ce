/*
 * Builds delivery-mode property objects from a mode number or from a saved flat state.
 * create(String) reads the state's leading integer as the mode, builds the matching object with
 * create(int), then has that object restore itself from the whole string, so each implementation's
 * restoreState must skip that first token. create(int) covers file, email, print and FTP.
 * createIServerImplementation covers those four plus cache, mobile, personal view and history
 * list. Both methods throw MSTRUncheckedException naming the mode for any other value.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.serialization.FlatStateTokenizer;

/**
 * @exclude
 */
class WebSubscriptionDeliveryModePropertiesFactory {

  static WebSubscriptionDeliveryModeProperties create(String state) {
    int type = new FlatStateTokenizer(state).nextInt();
    // An unsupported leading mode throws inside create(type), before any state is restored.
    WebSubscriptionDeliveryModeProperties properties = create(type);
    properties.restoreState(state);
    return properties;
  }

  /**
   * @param mode One of file, email, print or FTP.
   */
  static WebSubscriptionDeliveryModeProperties create(int mode) {
    // For example, history list (16) is rejected here, although createIServerImplementation
    // accepts it.
    switch (mode) {
    case WebSubscriptionDeliveryModeProperties.MODE_FILE:
      return new WebSubscriptionDeliveryModeFilePropertiesImpl();
    case WebSubscriptionDeliveryModeProperties.MODE_EMAIL:
      return new WebSubscriptionDeliveryModeEmailPropertiesImpl();
    case WebSubscriptionDeliveryModeProperties.MODE_PRINT:
      return new WebSubscriptionDeliveryModePrintPropertiesImpl();
    case WebSubscriptionDeliveryModeProperties.MODE_FTP:
      return new WebSubscriptionDeliveryModeFTPPropertiesImpl();
    }
    throw new MSTRUncheckedException("Unsupported delivery mode: " + mode);
  }
  
  /**
   * @param mode One of file, email, print, cache, mobile, personal view, FTP or history list.
   */
  static WebSubscriptionDeliveryModeProperties createIServerImplementation(int mode) {
    switch (mode) {
    case WebSubscriptionDeliveryModeProperties.MODE_FILE:
      return new WebIServerSubscriptionDeliveryModeFilePropertiesImpl();
    case WebSubscriptionDeliveryModeProperties.MODE_EMAIL:
      return new WebIServerSubscriptionDeliveryModeEmailPropertiesImpl();
    case WebSubscriptionDeliveryModeProperties.MODE_PRINT:
      return new WebIServerSubscriptionDeliveryModePrintPropertiesImpl();
    case WebSubscriptionDeliveryModeProperties.MODE_CACHE:
      return new WebIServerSubscriptionDeliveryModeCachePropertiesImpl();
    case WebSubscriptionDeliveryModeProperties.MODE_MOBILE:
      return new WebIServerSubscriptionDeliveryModeMobilePropertiesImpl();
    case WebSubscriptionDeliveryModeProperties.MODE_FTP:
      return new WebIServerSubscriptionDeliveryModeFTPPropertiesImpl();
    // Personal view has no named constant in WebSubscriptionDeliveryModeProperties, so its number
    // is written out here.
    case 4096: // personal view
      return new WebIServerSubscriptionDeliveryModePersonalViewPropertiesImpl();
    case WebSubscriptionDeliveryModeProperties.MODE_HISTORYLIST:
      return new WebIServerSubscriptionDeliveryModeHistoryListPropertiesImpl();
    }
    throw new MSTRUncheckedException("Unsupported delivery mode: " + mode);
  }
  
}
