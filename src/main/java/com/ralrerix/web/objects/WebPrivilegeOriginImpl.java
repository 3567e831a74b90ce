package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.admin.users.WebPrivilegeOrigin;
import com.ralrerix.web.objects.admin.users.WebSecurityRole;
import com.ralrerix.web.objects.admin.users.WebUserEntity;

/**
 * Describes one source of a privilege: the user it belongs to, an optional role, an optional
 * project and whether it is inherited.
 */
class WebPrivilegeOriginImpl implements WebPrivilegeOrigin {
  private WebUserEntity user;

  private WebSecurityRole role;

  private boolean isInherited;

  private WebProject project;

  /**
   * returns the user whose privileges they are.
   */
  public WebUserEntity getUser() {
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPrivilegeOriginImpl", "getUser",
          "Property value", this.user);
    return this.user;
  }

  /**
   * getRole() - Returns the role from which the privilege for the corresponding user is inherited.
   * Returns null if the privilege is not inherited from any role.
   * 
   * @return WebSecurityRole object , associated to the user, from which the privilege is inherited.
   */
  public WebSecurityRole getRole() {
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPrivilegeOriginImpl", "getRole",
          "Property value", this.role);
    return this.role;
  }

  /**
   * Returns whether the privilege was inherited rather than granted directly.
   * 
   * @return true if the privilege is inherited.
   */
  public boolean isInherited() {
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPrivilegeOriginImpl",
          "isInherited", "Property value", this.isInherited ? "true" : "false");
    return this.isInherited;
  }

  /**
   * determines which project this privilege is applied to. If the WebPrivilegeOriginImpl Project is
   * null, the privilege is applied for all projects. Otherwise, it'll be applied for the specified
   * project.
   * 
   * @return WebProject object
   */
  public WebProject getProject() {
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPrivilegeOriginImpl",
          "getProject", "Property value", this.project);
    return this.project;
  }

  /**
   * override the equals() of object to compare the WebPrivilegeOrigin.
   */
  public boolean equals(Object o) {
    if (o instanceof WebPrivilegeOriginImpl) {
      WebPrivilegeOriginImpl other = (WebPrivilegeOriginImpl) o;
      // isInherited takes no part in equality, so a direct and an inherited origin with the same
      // user, role and project are equal.
      if ((this.isEqual(this.user, other.getUser()))
          && (this.isEqual(this.role, other.getRole()))
          && (this.isEqual(this.project, other.getProject())))
        return true;
      else
        return false;
    }
    // Any other type falls back to identity comparison.
    return super.equals(o);
  }

  /**
   * compare the two objects with equals(), treating two nulls as equal.
   */
  private boolean isEqual(WebObjectInfo first, WebObjectInfo second) {
    boolean bool = false;
    if (first == null) {
      if (second == null)
        bool = true;
    } else
      bool = first.equals(second);
    return bool;
  }

  /**
   * override the hashCode() of Object.
   */
  public int hashCode() {
    int userHash = this.user == null ? 0 : user.hashCode();
    int projectHash = this.project == null ? 0 : project.hashCode();
    int roleHash = this.role == null ? 0 : role.hashCode();

    // Consistent with equals because it uses the same three fields and ignores isInherited; int
    // multiplication may wrap, which still gives a valid hash.
    return userHash * 100 + projectHash * 10 + roleHash;
  }

  /**
   * constructor of the class.
   */
  WebPrivilegeOriginImpl(WebUserEntity user, WebSecurityRole role,
      WebProject project, boolean isInherited) {
    this.user = user;
    this.role = role;
    this.isInherited = isInherited;
    this.project = project;
  }

}
