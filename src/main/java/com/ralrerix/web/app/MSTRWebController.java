package com.ralrerix.web.app;

import com.ralrerix.utils.ObjectRegistry;
import com.ralrerix.utils.licensing.LicensingException;
import com.ralrerix.utils.licensing.LicensingSupport;
import com.ralrerix.utils.licensing.ProductLicenseInfo;
import com.ralrerix.web.controller.GenericWebAppController;
import com.ralrerix.web.platform.ContainerServices;

/**
 * <strong>MSTRWebController</strong> is a class that controls a RalreRix Web Application
 *
 */
public class MSTRWebController extends GenericWebAppController {

  public void initializeApp(ContainerServices info) {
    super.initializeApp(info);
    // register the controller with the objectRegistry.
    ObjectRegistry.getInstance().bind("com.ralrerix.web.controller.AppController.WebUniversal", this);    
  }
  
  protected ProductLicenseInfo[] getApplicableLicenses() throws LicensingException {
    LicensingSupport licensingSupport = LicensingSupport.getInstance();
    // Returns exactly one license entry, the one LicensingSupport gives for Integer.MAX_VALUE.
    return new ProductLicenseInfo[] { licensingSupport.getProductLicenseInfo(Integer.MAX_VALUE) };
  }

}
