/*
 * Editable object bean contract exposing a security role and its privilege categories; the folder
 * ID constant is where the implementation saves new roles.
 */
package com.ralrerix.web.beans;

import com.ralrerix.web.objects.admin.users.WebPrivilegeCategories;
import com.ralrerix.web.objects.admin.users.WebSecurityRole;

public interface SecurityRoleBean extends EditableObjectBean {

  public static final String SECURITY_ROLES_FOLDER_ID = "73F7482411D3596C60001B8F67019608";

  public WebSecurityRole getSecurityRole();

  public WebPrivilegeCategories getPrivilegeCategories() throws WebBeanException;

}
