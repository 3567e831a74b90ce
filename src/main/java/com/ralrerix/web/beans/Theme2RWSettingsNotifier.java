/*
 * Wraps the RW source's theme settings so each setter forwards the value and then tells the owning
 * RWBeanImpl through themeSettingsConfigured; getters only forward. The delegate is fetched once,
 * in the constructor.
 */
package com.ralrerix.web.beans;

import com.ralrerix.web.objects.rw.Theme2RWSettings;

class Theme2RWSettingsNotifier 
implements Theme2RWSettings
{

    private RWBeanImpl rwb;
    private Theme2RWSettings delegate;

    Theme2RWSettingsNotifier(RWBeanImpl rwb) {
        this.rwb = rwb;
        delegate = rwb.getWebObjectsFactory().getRWSource().getTheme2RWSettings();
    }

    public void setThemeID(String themeID) {
        delegate.setThemeID( themeID );
        rwb.themeSettingsConfigured();
    }

    public String getThemeID() {
        return delegate.getThemeID();
    }

    public void setIsLink(boolean isLink) {
        delegate.setIsLink( isLink );
        rwb.themeSettingsConfigured();
    }

    public boolean isLink() {
        return delegate.isLink();
    }
}
