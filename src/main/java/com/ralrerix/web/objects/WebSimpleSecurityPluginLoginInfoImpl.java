/*
 * Exposes the simple security plugin uid of a user; the value is kept in the owning user entity,
 * so reads and writes go straight to it and this object holds no state of its own.
 */
package com.ralrerix.web.objects;

import com.ralrerix.web.objects.admin.users.WebSimpleSecurityPluginLoginInfo;

class WebSimpleSecurityPluginLoginInfoImpl implements
        WebSimpleSecurityPluginLoginInfo {

    private WebUserEntityImpl ownerUser;
    
    WebSimpleSecurityPluginLoginInfoImpl(WebUserEntityImpl user) {
        // store for reference back to user info
        ownerUser = user;
    }

    public String getUid() {
        return ownerUser.getSimpleSecurityPluginUid();
    }

    public void setUid(String simpleSecurityPluginUid) {
        ownerUser.setSimpleSecurityPluginUid(simpleSecurityPluginUid);
    }

}
