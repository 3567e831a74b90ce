package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.admin.users.WebPrivilegeEntry;

/**
 * The WebLocalPrivilegesImpl class adds specific behaviour for maintaining inherited privileges list to the
 * common WebEditablePrivilegesImpl
 */
class WebLocalPrivilegesImpl extends WebEditablePrivilegesImpl {

    //used by Log class
    private static final String CLASSNAME = "com.ralrerix.web.objects.WebLocalPrivilegesImpl";  //$NON-NLS-1$

    WebLocalPrivilegesImpl(WebObjectsFactory factory, WebUserEntityImpl ownerUser) {
        super(factory, ownerUser);
    }

    /**
     * Implementation of the base method - sync privileges with the inherited ones if needed.
     */
    public WebPrivilegeEntry grant(int type) {
         // Checked before granting, because super.grant makes the type present either way.
         boolean wasNotPresent = !includes(type);

        WebPrivilegeEntry entry = super.grant(type);

        // now, if a privilege type was not in the list before we need update the fullPrivileges list - if present
        if (wasNotPresent && ownerUser.hasInheritedPrivilegeList()) {
            // The full list is only updated for a newly added type, so repeat grants do not touch
            // it.
            ownerUser.fixFullPrivileges(type, false);
        }

        return entry;
    }

    /**
     * Overrides the base method to update the full privilege list
     */
    public void revoke(WebPrivilegeEntry privilege) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "revoke", "ENTRY", privilege); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try {
            // The return value is not used.
            includes(privilege.getType());

            // now update local privileges (as revoked)
            super.revoke(privilege);

            // now, we need update the fullPrivileges list if present
            if (ownerUser.hasInheritedPrivilegeList()) {
                ownerUser.fixFullPrivileges(privilege.getType(), true);
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "revoke"); //$NON-NLS-1$
            }
        }
    }

    /**
     * Overrides the base method to update the full privilege list
     */
    public void revoke(int index) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "revoke", "ENTRY", "" + index); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        try {
            // always figure out a privilege type for the given index BEFORE the actual revoke
            int type = ((WebPrivilegeEntry) privilegeList.get(index)).getType();
            // now update local privileges (as revoked)

            super.revoke(index);

            //now, we need update the fullPrivileges list if present
            if (ownerUser.hasInheritedPrivilegeList()) {
                ownerUser.fixFullPrivileges(type, true);
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "revoke"); //$NON-NLS-1$
            }
        }
    }

    /**
     * Overrides the base method to update the full privilege list
     */
    public void revokeAll() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "revokeAll", "ENTRY"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try {
            // now just call the revokeAll on base class
            super.revokeAll();

            // now, we need to clear the local privileges in the fullPrivileges list - if present
            if (ownerUser.hasInheritedPrivilegeList()) {
                // Only the local part of the full privilege list is cleared; inherited entries
                // remain.
                ownerUser.clearFullLocalPrivileges();
            }

        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "revokeAll"); //$NON-NLS-1$
            }
        }
    }
}
