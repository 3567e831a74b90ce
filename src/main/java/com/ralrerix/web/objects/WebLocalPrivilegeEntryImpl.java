/*
 * Privilege entry whose origin list can carry a local origin, meaning one that is not inherited
 * and has no role. addLocalOrigin adds one only when the list has none, and removeLocalOrigin
 * drops the first one it finds.
 */
package com.ralrerix.web.objects;

class WebLocalPrivilegeEntryImpl extends WebPrivilegeEntryImpl {

    WebLocalPrivilegeEntryImpl(WebObjectsFactory factory, WebUserEntityImpl ownerUser, int type, WebEditablePrivilegesImpl privilegeList) {
        super(factory, ownerUser, type, privilegeList);
    }

    WebLocalPrivilegeEntryImpl(WebObjectsFactory factory, WebUserEntityImpl ownerUser, int type, WebEditablePrivilegesImpl privilegeList, boolean implied) {
        super(factory, ownerUser, type, privilegeList, implied);
    }

    /**
     * Adds a local origin, unless one already exists.
     */
    void addLocalOrigin() {
        // Uses the same local-origin test as removeLocalOrigin, so the two methods agree on what
        // counts as local.
        for(int i = 0; i < originList.size(); i++) {
            WebPrivilegeOriginImpl origin = (WebPrivilegeOriginImpl) originList.item(i);
            if (!origin.isInherited() && origin.getRole() == null) {
                // local origin exists
                return;
            }
        }
        // Reached only when the scan found no local origin, so repeated calls add nothing more.
        originList.add(new WebPrivilegeOriginImpl(ownerUser, null, null, false));
    }

    /**
     * Removes the local origin, if one exists.
     */
    void removeLocalOrigin() {
        for(int i = 0; i < originList.size(); i++) {
            WebPrivilegeOriginImpl origin = (WebPrivilegeOriginImpl) originList.item(i);
            if (!origin.isInherited() && origin.getRole() == null) {
                // Clears the read-only flag so that the removal is allowed.
                originList.setReadOnly(false);
                originList.remove(i);
                // Returning at once avoids scanning indexes that shifted down after the removal.
                return;
            }
        }
    }
}
