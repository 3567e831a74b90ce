package com.ralrerix.web.beans;

import com.ralrerix.web.objects.rw.Report2RWSettings;

/**
 * An implementation of Report2RWSettings that is contructed with a reference to
 * the owner instance of RWB - then when the report ID or message ID of the
 * delegate object is modified, the reportSettingsConfigured method of the RWB
 * owner is called to notify the owner that these have changed.
 *
 */
class Report2RWSettingsNotifier implements Report2RWSettings {
    /**
     * The owner bean, which is notified after the report or message ID changes.
     */
    private RWBeanImpl rwb;
    private Report2RWSettings delegate;

    /**
     * Constructor for Report2RWSettingsNotifier
     */
    Report2RWSettingsNotifier(RWBeanImpl rwb) {
        this.rwb = rwb;
        // The delegate comes from the factory of the owner, so it must already be available when
        // this is constructed.
        this.delegate = this.rwb.getWebObjectsFactory().getRWSource()
                .getReport2RWSettings();
    }

    @Override
    public void setReportID(String reportID) {
        delegate.setReportID(reportID);
        // The notification happens after the delegate is updated, so the owner sees the new ID.
        rwb.reportSettingsConfigured();
    }

    @Override
    public String getReportID() {
        return delegate.getReportID();
    }

    @Override
    public void setMessageID(String messageID) {
        delegate.setMessageID(messageID);
        rwb.reportSettingsConfigured();
    }

    @Override
    public String getMessageID() {
        return delegate.getMessageID();
    }

    @Override
    public void setStateID(int stateID) {
        // The state, display mode, creation flags and template ID are passed through without
        // notifying the owner.
        delegate.setStateID(stateID);
    }

    @Override
    public int getStateID() {
        return delegate.getStateID();
    }

    @Override
    public void setDisplayMode(int displayMode) {
        delegate.setDisplayMode(displayMode);
    }

    @Override
    public int getDisplayMode() {
        return delegate.getDisplayMode();
    }

    @Override
    public int getIDType() {
        return delegate.getIDType();
    }

    @Override
    public Integer getCreationFlags() {
        return delegate.getCreationFlags();
    }

    @Override
    public String getTemplateID() {
        return delegate.getTemplateID();
    }

    @Override
    public void setCreationFlags(int flags) {
        delegate.setCreationFlags(flags);
    }

    @Override
    public void setTemplateID(String templateID) {
        delegate.setTemplateID(templateID);
    }
}
