/*
 * Read-only view that adds a status code and a grace-period day count to license details.
 */
package com.ralrerix.web.objects;

public interface WebProductLicenseDetails extends WebLicenseDetails{
    public int getStatus();
    public int getGracePeriodDays();
}
