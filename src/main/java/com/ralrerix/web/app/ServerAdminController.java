package com.ralrerix.web.app;

import com.ralrerix.utils.licensing.LicensingException;
import com.ralrerix.utils.licensing.LicensingSupport;
import com.ralrerix.utils.licensing.ProductLicenseInfo;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.beans.ServerAdminSessionManager;
import com.ralrerix.web.app.beans.ServletWebComponent;
import com.ralrerix.web.controller.GenericWebAppController;

/**
 * ServerAdminController class is the main controller for the Administration Server application.
 *
 */
@SuppressWarnings("deprecation")
public class ServerAdminController extends GenericWebAppController {

    /**
     * Sets up the Session Manager. This application uses a ServerAdminSessionManager.
     *
     * @param wcontext AppContext object
     * @param wcomp Component being used
     * @throws WebAppException Any exceptions found during the setup process
     */
    @Override
    protected void setupSessionManager(AppContext wcontext, ServletWebComponent wcomp) throws WebAppException {
        // The admin session manager must be installed before the parent setup runs, so the parent
        // sees it rather than a generic one.
        wcontext.setAppSessionManager(new ServerAdminSessionManager(wcontext));
        super.setupSessionManager(wcontext, wcomp);
    }

    /**
     * Retrieves all the product licenses that are applicable for this application.
     *
     * @return An array of ProductLicenseInfo objects for the products that are required for this
     *         application to start
     */
    @Override
    protected ProductLicenseInfo[] getApplicableLicenses() throws LicensingException
    {
        // This asks for exactly one license, the one returned for Integer.MAX_VALUE.
        LicensingSupport licensingSupport = LicensingSupport.getInstance ();

        ProductLicenseInfo productLicenseArray[] =
                new ProductLicenseInfo[] {
            licensingSupport.getProductLicenseInfo (
                    Integer.MAX_VALUE)
        };

        return productLicenseArray;
    }

}
