/*
 * Keeps a separate privilege mask per project id in a lazily created map and routes each privilege
 * check to that project's mask.
 */
package com.ralrerix.webapi;

import java.util.HashMap;

class CDSSUserProjectPrivilege implements IDSSXMLUserProjectPrivilege {
    // project id is the key
    HashMap projectPrivileges = null;

    public CDSSUserProjectPrivilege() {};

    public boolean CheckPrivilege(String projectID,int privilege) throws MSTRWebAPIException {
        // An unknown project, or no masks at all, yields false without validating privilege, so an
        // out-of-range number only throws for a project that has a mask.
        if (projectPrivileges != null && projectPrivileges.containsKey(projectID)) {
            CDSSUserPrivilege tempP = (CDSSUserPrivilege)projectPrivileges.get(projectID);
            return tempP.CheckPrivilege(privilege);
        }
        return false;
    }

    // Use the mask for privilege checking
    void SetPrivilegeMask(String projectID, byte[] privilegeMask, int bytesStored) {
        CDSSUserPrivilege tempCDSSUserPrivilege = null;

        // A repeated project id reuses the stored object and replaces its mask instead of adding a
        // second entry.
        if (projectPrivileges != null && projectPrivileges.containsKey(projectID)) {
            // if we have already got the privilege of the project, we just update it.
            tempCDSSUserPrivilege = (CDSSUserPrivilege)projectPrivileges.get(projectID);
            tempCDSSUserPrivilege.SetPrivilegeMask(privilegeMask, bytesStored);
        } else {
            if (projectPrivileges == null) {
                projectPrivileges = new HashMap();
            }
            tempCDSSUserPrivilege = new CDSSUserPrivilege();
            tempCDSSUserPrivilege.SetPrivilegeMask(privilegeMask, bytesStored);
            projectPrivileges.put(projectID, tempCDSSUserPrivilege);
        }
    }
}
