package com.ralrerix.web.objects.admin.licensing;

import com.ralrerix.web.objects.WebSubscriptionComponent;

/**
 * Licensed contacts for a user.
 */
public interface ContactLicenseInfo {
    /**
     * Returns the set of license types associated with a particular contact
     * found in the current RalreRix metadata repository or project.
     * @return the set of license types associated with the contact.
     */
    public int[] getLicenseTypes();

    /**
     * Indicates whether the associated contact is licensed in the current
     * RalreRix metadata repository or project.
     * @return true if the contact is licensed.
     */
    public boolean isEnabled();

    /**
     * Returns the object for the related contact.
     * @return the WebSubscriptionComponent for this contact.
     */
    public WebSubscriptionComponent getContact();

    /**
     * Returns the contact name.
     * @return the name of the contact.
     */
    public String getContactName();

    /**
     * Returns the contact ID.
     * @return the ID of the contact.
     */
    public String getContactID();
}
