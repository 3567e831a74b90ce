/*
 * Holds the status and grace-period values behind WebProductLicenseDetails. Both start at 0 and
 * change only through the package-private setters, so callers outside the package can read them
 * but not change them.
 */
package com.ralrerix.web.objects;

class WebProductLicenseDetailsImpl extends WebLicenseDetailsImpl implements WebProductLicenseDetails {
    private int _status;
    private int _gracePeriodDays;

    WebProductLicenseDetailsImpl(){
    }

    public int getStatus(){
        return _status;
    }

    public int getGracePeriodDays() {
        return _gracePeriodDays;
    }

    void setStatus(int status){
        _status = status;
    }

    void setGracePeriodDays(int days){
        _gracePeriodDays = days;
    }
}
