/*
 * Keeps track of where one privilege of an owner user comes from, as a list of origins that each
 * hold a user, role and project. An origin whose project is null applies to every project, and the
 * privilege counts as granted when at least one applicable origin exists. Origins are appended by
 * addOrigin or by the constructor that adds the owner. Local grant and revoke work on a separate
 * editable privilege set, keyed by the inherited privilegeType, and do not touch the origin list.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.admin.users.WebPrivilegeOrigin;

class WebPrivilegeEntryImpl extends WebBasePrivilegeEntryImpl {
  /**
   * The owner's editable privilege set, which isGrantedLocally, grant and revoke read and change
   * by privilegeType.
   */
  WebEditablePrivilegesImpl editablePrivileges;

  /**
   * addOrigin puts this user in place of a null user, and marks origins from any other user as
   * inherited.
   */
  WebUserEntityImpl ownerUser;

  public boolean isGranted() {
    return this.isPrivilegeGranted();
  }

  public boolean isGranted(WebProject project) {
    boolean granted = false;
    if (project != null) {
      granted = isPrivilegeGranted(project);
    } else {
      granted = isPrivilegeGranted();
    }
    return granted;
  }

  public boolean isPrivilegeGranted() {
    // Ignores projects, so an origin bound to any single project is enough; an empty list gives
    // false.
    boolean granted = !this.originList.isEmpty();
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPrivilegeEntryImpl",
          "isPrivilegeGranted", "Property value", granted ? "true" : "false");
    return granted;
  }

  public boolean isPrivilegeGranted(WebProject project) {
    boolean granted = false;
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPrivilegeEntryImpl",
          "isPrivilegeGranted", "ENTRY", project);
    try {
      if (project != null) {
        // With origins for a null project and for P1, asking for P2 still gives true through the
        // null-project origin; with only the P1 origin it gives false.
        granted = !(getOrigins(project).isEmpty());
      } else {
        granted = isPrivilegeGranted();
      }
      return granted;
    } finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting("com.ralrerix.web.objects.WebPrivilegeEntryImpl",
            "isPrivilegeGranted", String.valueOf(granted));
    }
  }

  /**
   * Reads only the editable set, so this can be false while origins still make isPrivilegeGranted
   * true.
   */
  public boolean isGrantedLocally() {
    boolean granted = this.editablePrivileges.includes(this.privilegeType);
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPrivilegeEntryImpl",
          "isGrantedLocally", "Property value", granted ? "true" : "false");
    return granted;
  }

  public void grant() {
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPrivilegeEntryImpl", "grant",
          "ENTRY");
    try {
      // The guard skips granting a privilege type the set already includes.
      if (!isGrantedLocally())
        this.editablePrivileges.grant(this.privilegeType);
    } finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting("com.ralrerix.web.objects.WebPrivilegeEntryImpl", "grant");
    }
  }

  public void revoke() {
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPrivilegeEntryImpl", "revoke",
          "ENTRY");
    try {
      // revoke takes the stored item looked up by type, not the type, and the lookup only runs
      // once the type is known to be included.
      if (isGrantedLocally())
        this.editablePrivileges.revoke(this.editablePrivileges.getItemByType(this.privilegeType));
    } finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting("com.ralrerix.web.objects.WebPrivilegeEntryImpl", "revoke");
    }
  }

  /**
   * Returns all origins of this privilege entry, regardless of project.
   */
  public SimpleList getOrigins() {
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPrivilegeEntryImpl",
          "getOrigins", "Property value", this.originList);
    // Hands back the same list object that addOrigin appends to, not a filtered copy.
    return this.originList;
  }

  /**
   * addOrigin appends without consulting hasOrigin, so the same user, role and project can be
   * listed more than once.
   */
  SimpleListImpl originList;

  /**
   * add privilege origins into privilege list. A null user stands for the owner; the origin is
   * inherited when a user other than the owner is given.
   */
  void addOrigin(WebUserEntityImpl user, WebSecurityRoleImpl role,
      WebProjectImpl project) {

    // Computed before the null user is replaced: null gives false, the owner gives false, any
    // other user gives true.
    boolean inherited = user != null && !user.equals(this.ownerUser);

    if (user == null)
      user = this.ownerUser;

    WebPrivilegeOriginImpl origin =
        new WebPrivilegeOriginImpl(user, role,
            project, inherited);
    this.originList.add(origin);
  }

  /**
   * returns a read-only list containing instances of the WebPrivilegeOrigin class which specify
   * where the privilege came from. Only origins that apply to all projects or to the given project
   * are included.
   * 
   * @param project the project object.
   */
  public SimpleList getOrigins(WebProject project) {
    // Stays null if the loop throws, so the exit log then shows "null".
    SimpleListImpl result = null;
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebPrivilegeEntryImpl",
          "getOrigins", "ENTRY", project);
    try {
      SimpleListImpl tempList = new SimpleListImpl();
      for (int i = 0; i < this.originList.size(); i++) {
        WebPrivilegeOrigin origin = (WebPrivilegeOrigin) this.originList.item(i);
        // A null-project origin matches every project; a null argument matches only null-project
        // origins, since equals is called on the origin's project.
        if (origin.getProject() == null
            || origin.getProject().equals(project))
          tempList.add(origin);
      }
      // Each call builds a new list and marks it read-only.
      tempList.setReadOnly(true);
      result = tempList;
    } finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting("com.ralrerix.web.objects.WebPrivilegeEntryImpl", "getOrigins",
            String.valueOf(result));
    }
    return result;
  }

  /**
   * Matches on user, project and role with nulls equal only to nulls, ignores the inherited flag,
   * and stops at the first match.
   */
  boolean hasOrigin(WebPrivilegeOrigin origin) {
    boolean found = false;
    for (int i = 0; i < this.originList.size(); i++) {
      boolean matches;
      WebPrivilegeOrigin candidate = (WebPrivilegeOrigin) this.originList.item(i);
      if (origin.getUser() == null)
        matches = null == candidate.getUser();
      else
        matches = origin.getUser().equals(candidate.getUser());
      if (!(matches))
        continue;
      if (origin.getProject() == null)
        matches = null == candidate.getProject();
      else
        matches = origin.getProject().equals(candidate.getProject());
      if (!(matches))
        continue;
      if (origin.getRole() == null)
        matches = null == candidate.getRole();
      else
        matches = origin.getRole().equals(candidate.getRole());
      if (!(matches))
        continue;
      found = true;
      break;
    }
    return found;
  }

  /**
   * Creates a new instance.
   */
  WebPrivilegeEntryImpl(WebObjectsFactory factory, WebUserEntityImpl ownerUser,
      int type, WebEditablePrivilegesImpl editablePrivileges) {
    super(factory, type);
    this.ownerUser = ownerUser;
    this.editablePrivileges = editablePrivileges;
    this.originList = new SimpleListImpl();
  }

  /** Optionally records the owner itself as a direct, non-inherited origin. */
  WebPrivilegeEntryImpl(WebObjectsFactory factory, WebUserEntityImpl ownerUser,
      int type, WebEditablePrivilegesImpl editablePrivileges, boolean addOwnerOrigin) {
    this(factory, ownerUser, type, editablePrivileges);
    // The owner origin has a null role and project, so it applies to every project and makes the
    // entry granted from the start.
    if (addOwnerOrigin) {
      WebPrivilegeOriginImpl origin = new WebPrivilegeOriginImpl(
          ownerUser, null, null, false);
      this.originList.add(origin);
    }
  }

}
