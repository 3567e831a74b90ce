/*
 * Keeps one user's full privilege list, each entry a privilege type with a list of origins naming
 * the user, security role and project it comes from, and keeps that list in step with local
 * grants, parent groups and assigned roles. The list is loaded from the configuration server by an
 * XML query, and the response is parsed through three nested SAX handlers. Setting the stale flag
 * makes the next read or edit reload the list. Edit methods lift the read-only flag of an origins
 * list only around each change. buildOis and buildXMLBody write the list as privilege and or
 * elements, the same shape handleState reads back.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.objects.admin.users.WebPrivilegeEntry;
import com.ralrerix.web.objects.admin.users.WebPrivilegeOrigin;
import com.ralrerix.web.objects.admin.users.WebPrivileges;
import com.ralrerix.web.objects.admin.users.WebSecurityRole;
import com.ralrerix.web.objects.admin.users.WebUserEntity;
import com.ralrerix.web.objects.admin.users.WebUserGroup;
import com.ralrerix.web.objects.admin.users.WebUserSecurityRoles;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLConfigServer;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Implements WebPrivileges over privilegeList. Lookups by type rely on equality between list
 * entries and a probe entry built for the same type, and most methods reload the list first when
 * isStale is set.
 */
class WebPrivilegesImpl implements WebPrivileges {

  WebObjectsFactory factory;
  /**
   * May be null: the results handler then falls back to this object as each new entry's editable
   * privileges.
   */
  WebUserEntityImpl ownerUser;

  /**
   * Raw list of WebPrivilegeEntryImpl objects. Parsing appends without checking for duplicates,
   * while the edit methods check includes before they add.
   */
  ArrayList privilegeList;
  /**
   * When true, the next access reloads the list from the server. It stays true after a failed
   * reload, so the following access tries again.
   */
  private boolean isStale;
  private static final String CLASSNAME = "com.ralrerix.web.objects.WebPrivilegesImpl";

  WebPrivilegesImpl(WebObjectsFactory factory, WebUserEntityImpl ownerUser) {
    this.factory = factory;
    this.ownerUser = ownerUser;
    this.privilegeList = new ArrayList();
    this.isStale = false;
  }

  @Override
  public boolean includes(int privilege) {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "includes", "ENTRY", String.valueOf(privilege));
    }
    boolean includes = false;
    // If the reload fails, the answer comes from whatever the list holds after the failure.
    if (isStale) {
      repopulateFullPrivileges();
    }
    try {
      // Probe entry used only for equality matching against the list.
      WebPrivilegeEntryImpl imp = new WebPrivilegeEntryImpl(factory, ownerUser, privilege, null,
                                                            true);
      // contains uses the entries' equals, so the result is true when any entry equals the probe
      // built for this type.
      includes = (privilegeList.contains(imp));

      return includes;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASSNAME, "includes", String.valueOf(includes));
      }
    }
  }

  @Override
  public int size() {
    if (Log.logger.isLoggable(Level.FINE)) {
      // The logged size is read before any reload, so it can differ from the value returned.
      Log.logger.logp(Level.FINE, CLASSNAME, "size", "Property value", String.valueOf(privilegeList.size()));
    }
    if (isStale) {
      repopulateFullPrivileges();
    }

    return privilegeList.size();
  }

  @Override
  public WebPrivilegeEntry get(int index) {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "get", "ENTRY", String.valueOf(index));
    }
    WebPrivilegeEntry entry = null;
    if (isStale) {
      repopulateFullPrivileges();
    }
    try {
      // An index outside 0 to size minus one makes ArrayList.get throw IndexOutOfBoundsException.
      entry = (WebPrivilegeEntry) privilegeList.get(index);
      return entry;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASSNAME, "get", entry);
      }
    }
  }

  @Override
  public WebPrivilegeEntry getItemByType(int type) {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getItemByType", "ENTRY", String.valueOf(type));
    }
    
    if (isStale) {
      repopulateFullPrivileges();
    }
    WebPrivilegeEntry entry = null;

    // Probe entry used only for equality matching against the list.
    try {
      WebPrivilegeEntryImpl imp = new WebPrivilegeEntryImpl(factory, ownerUser, type, null, true);
      int pos = privilegeList.indexOf(imp);
      // A missing type is signalled by IllegalArgumentException rather than null.
      // removeLocalPrivilege and addLocalPrivilege rely on this exception to detect an absent
      // type.
      if (pos == -1) {
        throw new IllegalArgumentException("Could not find privilege type: " + type);
      }
      entry = (WebPrivilegeEntry) privilegeList.get(pos);
      return entry;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASSNAME, "getItemByType", entry);
      }
    }
  }

  /**
   * Reloads with no project restriction. Failures are logged at WARNING and not thrown, so callers
   * such as includes and get carry on with the current list.
   */
  void repopulateFullPrivileges() {
    try {
      populateFullPrivileges(null);
    } catch (WebObjectsException e) {
      Log.logger.logp(Level.WARNING, CLASSNAME, "repopulateFullPrivileges", "Warning: repopulation of full privileges failed.", e);
      // isStale is not reset, so population is retried on the next access.
    }
  }

  /**
   * Sends the query to the server and populates all the full privilege entries.
   * 
   * @param locality If not null, the query is restricted to this project's ID.
   * @throws WebObjectsException
   */
  void populateFullPrivileges(WebProject locality) throws WebObjectsException {
    // isStale is cleared only when fetching and parsing both succeed, because any exception skips
    // the next line.
    getFullPrivilegeFromBackend(locality, false);
    
    isStale = false;
  }

  /**
   * @param locality If not null, the query is restricted to this project's ID.
   * @param parentPrivileges If true, the query carries the ie="1" attribute.
   * @throws WebObjectsException
   */
  private void getFullPrivilegeFromBackend(WebProject locality,
                                           boolean parentPrivileges) throws WebObjectsException {
    // note the lack of the parent_entities="1" attribute.
    StringBuffer qu = new StringBuffer();
    // For a locality with ID P and parentPrivileges false, the finished query is
    // <mi><user_privileges_queries cn="1"><user_privileges_query pgd="P" flags="4"
    // /></user_privileges_queries></mi>. With parentPrivileges true, ie="1" comes before pgd.
    qu.append("<mi><user_privileges_queries cn=\"1\">");

    qu.append("<user_privileges_query ");
    if (parentPrivileges) {
      qu.append("ie=\"1\" ");
    }
    if (locality != null) {
      qu.append("pgd=\"" + locality.getID() + "\" ");
    }
    qu.append("flags=\"4\" />");
    qu.append("</user_privileges_queries></mi>");

    String respString = "";
    // The config server comes from the global server session instance, while the session ID sent
    // with the request comes from this object's factory.
    IDSSXMLConfigServer configServer = DSSXMLClassFactory.getServerSessionInstance()
                                                         .getConfigServer();
    try {
      respString = configServer.GetFullUserPrivileges(factory.getIServerSession().getSessionID(), ownerUser.getID(),
                                                      qu.toString());
    } catch (MSTRWebAPIException e) {
      // Server errors are wrapped and thrown before the list is touched, so the old entries
      // survive a failed request.
      throw new WebObjectsException(e);
    }

    String xmlResponse = respString;

    // The list is cleared before parsing, so a parse failure below leaves it empty or partly
    // filled; the failure is thrown so that the caller does not reset isStale.
    privilegeList.clear();

    // Parsing adds entries to privilegeList through the results and privilege handlers nested
    // below.
    FullPrivilegesMainHandler h = new FullPrivilegesMainHandler();
    try {
      h.handleStandalone(xmlResponse);
    } catch (SAXException e) {
      throw new WebObjectsException(e);
    } catch (IOException e) {
      throw new WebObjectsException(e);
    }
  }

  /**
   * Runs the same query with ie="1" and no project restriction, and replaces the list contents.
   * Unlike populateFullPrivileges, it leaves isStale as it was.
   */
  void populateLicensingPrivileges() throws WebObjectsException {
    getFullPrivilegeFromBackend(null, true);
  }

 
  /**
   * If it is the only local privilege, the privilege list entry is removed.
   * @param privilege the privilege type.
   */
  void removeLocalPrivilege(int privilege) {
    // Edits the full privileges directly, not the local privileges.
    if (isStale) {
      repopulateFullPrivileges();
    }
    try {
      // For a missing type, getItemByType throws IllegalArgumentException, which is caught below,
      // so removing an absent privilege does nothing.
      WebPrivilegeEntry pe = getItemByType(privilege);
      SimpleListImpl origins = (SimpleListImpl) pe.getOrigins();
      // Only the first origin that has no role and is not inherited is removed; other origins of
      // the same entry stay.
      for (int i = 0; i < origins.size(); i++) {
        WebPrivilegeOrigin oo = (WebPrivilegeOrigin) origins.item(i);
        if (oo.isInherited() == false && oo.getRole() == null) {
          origins.setReadOnly(false);
          origins.remove(oo);
          origins.setReadOnly(true);
          break;
        }
      }
      // An entry with no origins left is dropped. A privilege granted only locally disappears,
      // while one also granted through a role keeps its entry.
      if (origins.size() == 0) {
        privilegeList.remove(pe);
      }
    } catch (IllegalArgumentException e) {
      // nothing to do.
    }
  }

  void addLocalPrivilege(int privilege) {
    if (isStale) {
      repopulateFullPrivileges();
    }
    SimpleListImpl origins = null;
    try {
      // For an existing type, a local origin is appended only when none is present, so repeated
      // calls add it once.
      origins = (SimpleListImpl) getItemByType(privilege).getOrigins();
      boolean found = false;
      for (int i = 0; i < origins.size(); i++) {
        WebPrivilegeOrigin oo = (WebPrivilegeOrigin) origins.item(i);
        if (!oo.isInherited() && oo.getRole() == null) {
          found = true;
          break;
        }
      }
      if (found == false) {
        origins.setReadOnly(false);
        // The new origin names the owner with no role or project.
        origins.add(new WebPrivilegeOriginImpl(ownerUser, null, null, false));
        origins.setReadOnly(true);
      }
    } catch (IllegalArgumentException e) {
      // add a new one.
      WebPrivilegeEntryImpl potentialUserPrivilege = new WebPrivilegeEntryImpl(factory, ownerUser,
                                                                               privilege,
                                                                               (WebLocalPrivilegesImpl) ownerUser.getLocalPrivileges(),
                                                                               true);
      // The type was absent, so a new entry linked to the owner's local privileges is added
      // instead. Its origins are whatever that constructor sets up.
      privilegeList.add(potentialUserPrivilege);
    }
  }
  
  void clearLocalPrivileges() {
    if (isStale) {
      repopulateFullPrivileges();
    }
    // Walks backwards because entries can be removed inside the loop; a forward walk would skip
    // the entry after each removal.
    for (int j = privilegeList.size() - 1; j >= 0; j--) {
      WebPrivilegeEntry pe = get(j);
      SimpleListImpl origins = (SimpleListImpl) pe.getOrigins();

      for (int i = 0; i < origins.size(); i++) {
        WebPrivilegeOrigin oo = (WebPrivilegeOrigin) origins.item(i);
        if (!oo.isInherited() && oo.getRole() == null) {
          origins.setReadOnly(false);
          origins.remove(oo);
          origins.setReadOnly(true);
          break;
        }
      }
      // As in removeLocalPrivilege, an entry whose only origin was local is dropped, and an entry
      // with other origins stays.
      if (origins.size() == 0) {
        privilegeList.remove(pe);
      }
    }
  }

  /**
   * Makes this list agree with localPrivs in two passes: first each existing entry gains or loses
   * its local origin, then types in localPrivs that are still missing get new entries. Example:
   * localPrivs holds 1 and 3, and the list holds 1 from a role only and 2 only locally. Then 1
   * gains a local origin, 2 is removed and 3 is added.
   */
  void fixLocalPrivileges(WebPrivileges localPrivs) {
    if (isStale) {
      repopulateFullPrivileges();
    }
    // first is local paring:
    // localPrivs is the set of legit privileges
    for (int i = privilegeList.size() - 1; i >= 0; i--) {
      WebPrivilegeEntry pe = get(i);
      SimpleListImpl origins = (SimpleListImpl) pe.getOrigins();
      WebPrivilegeOrigin currentLocalOrigin = null;
      for (int j = 0; j < origins.size(); j++) {
        WebPrivilegeOrigin oo = (WebPrivilegeOrigin) origins.item(j);
        // If several local origins exist, the last one found is the one removed later.
        if (!oo.isInherited() && oo.getRole() == null) {
          // keep a ref to this entry
          currentLocalOrigin = oo;
        }
      }
      if (localPrivs.includes(pe.getType())) {
        if (currentLocalOrigin == null) {
          // privilege is in localPrivs but has no local origin here; add one.
          origins.setReadOnly(false);
          origins.add(new WebPrivilegeOriginImpl(ownerUser, null, null, false));
          origins.setReadOnly(true);
        }
      } else {
        // if there is a local entry, let's delete it
        if (currentLocalOrigin != null) {
          origins.setReadOnly(false);
          origins.remove(currentLocalOrigin);
          origins.setReadOnly(true);
        }
        // delete the list entry if there aren't other origins
        if (origins.size() == 0) {
          privilegeList.remove(pe);
        }

      }
    }
    
    for (int i = 0; i < localPrivs.size(); i++) {
      int currPrivs = localPrivs.get(i).getType();
      // includes sees the entries changed in the first pass, so only types with no entry at all
      // are added here.
      if (!includes(currPrivs)) {
        WebPrivilegeEntryImpl newGuy = new WebPrivilegeEntryImpl(factory, ownerUser, currPrivs,
                                                                 (WebLocalPrivilegesImpl) ownerUser.getLocalPrivileges(),
                                                                 true);
        privilegeList.add(newGuy);
      }
    }
  }

  /**
   * Merges a parent's full privileges into this list. A matching type receives the parent's
   * origins it lacks, and any other type becomes a new entry with copies of all the parent's
   * origins. Copies keep each origin's own user, role and project, so an origin that reached the
   * parent from its ancestor still names that ancestor.
   */
  void addParentPrivileges(WebUserEntity parent) throws WebObjectsException {
    // 1. fetch full privileges from parent, loop through them
    if (parent == null) {
      return;
    }
    // The parent's list reloads itself when stale, because its size and get check its own isStale.
    WebPrivilegesImpl parentFullPrivileges = ((WebPrivilegesImpl) parent.getAllPrivileges());
    for (int i = 0; i < parentFullPrivileges.size(); i++) {
      WebPrivilegeEntryImpl pe = (WebPrivilegeEntryImpl) parentFullPrivileges.get(i);
      if (includes(pe.getType())) { // 2. if I have the privilege, loop through
        // the sources
        WebPrivilegeEntryImpl myMatchingPrivilege = (WebPrivilegeEntryImpl) getItemByType(pe.getType());
        SimpleList parentOrigins = pe.getOrigins();
        SimpleListImpl myOrigins = (SimpleListImpl) myMatchingPrivilege.getOrigins();
        
        // The origins list is made writable once around the whole copy loop and made read-only
        // again after it.
        if (myOrigins != null) {
          myOrigins.setReadOnly(false);
        }
        for (int j = 0; j < parentOrigins.size(); j++) {
          WebPrivilegeOrigin parentOrigin = (WebPrivilegeOrigin) parentOrigins.item(j);
          // hasOrigin keeps repeated merges of the same parent from duplicating origins.
          if (myMatchingPrivilege.hasOrigin(parentOrigin)) {
            // nothing to do because we are already there.
          } else {
            // the parent origin is replicated into this entry.
            myMatchingPrivilege.addOrigin((WebUserEntityImpl) parentOrigin.getUser(),
                                          (WebSecurityRoleImpl) parentOrigin.getRole(),
                                          (WebProjectImpl) parentOrigin.getProject());
          }

        }

        if (myOrigins != null) {
          myOrigins.setReadOnly(true);
        }
      } else {
        // 2b. if !have the privilege, add it to the list.
        WebPrivilegeEntryImpl newPe = new WebPrivilegeEntryImpl(factory, ownerUser, pe.getType(),
                                                                (WebLocalPrivilegesImpl) ownerUser.getLocalPrivileges());
        SimpleList origins = pe.getOrigins();
        for (int j = 0; j < origins.size(); j++) {
          WebPrivilegeOrigin oo = (WebPrivilegeOrigin) origins.item(j);
          newPe.addOrigin((WebUserEntityImpl) oo.getUser(), (WebSecurityRoleImpl) oo.getRole(),
                          (WebProjectImpl) oo.getProject());
        }
        SimpleListImpl originsNew = (SimpleListImpl) newPe.getOrigins();
        if (originsNew != null) {
          originsNew.setReadOnly(true);
        }
        privilegeList.add(newPe);

      }
    }
  }

  /**
   * Removes origins whose user is the given parent or one of its ancestors, except users that are
   * still ancestors of the owner. Entries stay in the list even when their last origin goes.
   * Example: the owner's ancestor map holds B and C, and parent A's map holds C. C is still
   * reachable and stays, so only origins from A are removed.
   */
  void removeParentPrivileges(WebUserEntity parent) throws WebObjectsException {
    if (parent == null) {
      return;
    }

    // Both maps are keyed by ID, as the containsKey calls on getID show.
    Map myAnc = ownerUser.getAncestorUsers();
    Map ancParents = ((WebUserEntityImpl) parent).getAncestorUsers();
    ArrayList remainingParents = new ArrayList();
    // We'll try to delete parent too, just iterate through all the ones
    // that are in the parent hierarchy but not the current object's hierachy.
    for (Iterator iterator = ancParents.values().iterator(); iterator.hasNext();) {
      WebUserGroup grp = (WebUserGroup) iterator.next();
      if (!myAnc.containsKey(grp.getID())) {
        remainingParents.add(grp);
      }
    }
    // The parent is dropped only if the owner's ancestor map no longer contains it at this point.
    if (!myAnc.containsKey(parent.getID())) {
      remainingParents.add(parent);
    }


    if (!remainingParents.isEmpty()) {
      // we only need to remove these remainingParents
      for (int i = 0; i < privilegeList.size(); i++) {
        WebPrivilegeEntryImpl pe = (WebPrivilegeEntryImpl) privilegeList.get(i);
        // Look at every one of its origins
        SimpleListImpl origins = (SimpleListImpl) pe.getOrigins();
        // Origins are walked backwards because matches are removed during the loop.
        for (int j = origins.size() - 1; j >= 0; j--) {
          WebPrivilegeOriginImpl oo = (WebPrivilegeOriginImpl) origins.item(j);
          WebUserEntity soururce = oo.getUser();
          if (soururce != null) {
            for (int k = 0; k < remainingParents.size(); k++) {
              // check to see if this is one of the ones to remove
              if (((WebUserEntity) remainingParents.get(k)).equals(soururce)) {
                origins.setReadOnly(false);
                origins.remove(oo);
                origins.setReadOnly(true);
                break; // break out of inner loop because we already found it.
              }
            }
          }

        }
      }
    }

  }

  /**
   * Reconciles origins with the owner's current ancestor map. Each ancestor not yet named as an
   * origin user has its privileges added. Each origin user whose ID is no longer an ancestor key
   * has its origins removed.
   */
  void fixFullPrivilegesForParents() throws WebObjectsException {
    Map ancParents = ownerUser.getAncestorUsers();
    // enumerate all parents
    ArrayList existingParentList = new ArrayList();
    // Users are gathered from every origin that has one, role and local origins included. size and
    // get reload a stale list first.
    for (int i = 0; i < size(); i++) {
      WebPrivilegeEntry pe = get(i);
      SimpleList origins = pe.getOrigins();
      for (int j = 0; j < origins.size(); j++) {
        WebPrivilegeOrigin oo = (WebPrivilegeOrigin) origins.item(j);
        if (oo.getUser() != null && !existingParentList.contains(oo.getUser())) {
          existingParentList.add(oo.getUser()); // unique entries only
        }
      }
    }
    // add privileges of ancestors that are not yet present.
    for (Iterator iterator = ancParents.values().iterator(); iterator.hasNext();) {
      WebUserGroup grp = (WebUserGroup) iterator.next();
      // existingParentList holds user objects, so this test relies on equals between the ancestor
      // group and those users.
      if (!existingParentList.contains(grp)) {
        addParentPrivileges(grp);
      }
    }

    // remove privileges of existing parents that are no longer ancestors
    for (int j = 0; j < existingParentList.size(); j++) {
      WebUserEntity parent = (WebUserEntity) existingParentList.get(j);
      if (!ancParents.containsKey(parent.getID())) {
        removeParentPrivileges(parent);
      }
    }

  }

  /**
   * Will fully populate this role only if it doesn't have a full list of
   * privileges.
   */
  void addSecurityRolePrivileges(WebSecurityRole role, WebProject source)
                                                                         throws WebObjectsException {
    // The role's own privileges are loaded on demand before they are read.
    if (!role.isPopulated()) {
      role.populate();
    }
    WebPrivilegesImpl rolesPriv = (WebPrivilegesImpl) role.getPrivileges();
    
    // One origin built from the owner, the role and the project serves as the template for every
    // entry. Each entry receives its own origin through addOrigin.
    WebPrivilegeOrigin wpo = new WebPrivilegeOriginImpl(ownerUser, role, source, true);
    for (int i = 0; i < rolesPriv.size(); i++) {
      WebPrivilegeEntryImpl prvEntry = (WebPrivilegeEntryImpl) rolesPriv.get(i);
      if (includes(prvEntry.getType())) {
        // take care of the origins list
        WebPrivilegeEntryImpl myMatchingPrivilege = (WebPrivilegeEntryImpl) getItemByType(prvEntry.getType());
        SimpleListImpl myOrigins = (SimpleListImpl) myMatchingPrivilege.getOrigins();
        if (myOrigins != null) {
          myOrigins.setReadOnly(false);
        }
        // hasOrigin keeps a role and project pair from being added twice to one entry.
        if (myMatchingPrivilege.hasOrigin(wpo)) {
          // do nothing...
        } else {
          myMatchingPrivilege.addOrigin((WebUserEntityImpl) wpo.getUser(),
                                        (WebSecurityRoleImpl) wpo.getRole(),
                                        (WebProjectImpl) wpo.getProject());
        }
        if (myOrigins != null) {
          myOrigins.setReadOnly(true);
        }
      } else {
        // add a privilege entry
        WebPrivilegeEntryImpl newPe = new WebPrivilegeEntryImpl(factory, ownerUser, prvEntry.getType(),
                                                                (WebLocalPrivilegesImpl) ownerUser.getLocalPrivileges());
        newPe.addOrigin((WebUserEntityImpl) wpo.getUser(), (WebSecurityRoleImpl) wpo.getRole(),
                        (WebProjectImpl) wpo.getProject());

        SimpleListImpl myOrigins = (SimpleListImpl) newPe.getOrigins();
        if (myOrigins != null) {
          myOrigins.setReadOnly(true);
        }
        privilegeList.add(newPe);
      }
    }
  }

  /**
   * Removes the origin for the owner, role and project from every entry that has it. The removal
   * relies on equality between this new probe origin and the stored one. No reload happens first,
   * and entries are left in place even with zero origins.
   */
  void removeSecurityRolePrivileges(WebSecurityRole role, WebProject source) {
    WebPrivilegeOriginImpl wpo = new WebPrivilegeOriginImpl(ownerUser, role, source, true);
    for (int i = 0; i < privilegeList.size(); i++) {
      WebPrivilegeEntryImpl pe = (WebPrivilegeEntryImpl) privilegeList.get(i);
      if (pe.hasOrigin(wpo)) {
        // remove the origin.
        SimpleListImpl origins = (SimpleListImpl) pe.getOrigins();
        origins.setReadOnly(false);
        origins.remove(wpo);
        origins.setReadOnly(true);
        // leaving it here even there are zero origins.
      }
    }
  }

  /**
   * Counterpart of fixFullPrivilegesForParents for security roles.
   * 
   * @throws WebObjectsException
   */
  void fixFullPrivilegesForRoles() throws WebObjectsException {

    WebUserSecurityRoles roles = ownerUser.getSecurityRoles();

    // The wanted origins are one per role per project in the owner's role assignments. A project
    // whose role array is null adds none.
    ArrayList rolesList = new ArrayList(roles.size());
    WebProject[] projects = roles.getKeys();
    for (int i = 0; i < projects.length; i++) {
      WebProject currProj = projects[i];
      WebSecurityRole[] roleArr = roles.getRoles(currProj);
      if (roleArr != null) {
        for (int j = 0; j < roleArr.length; j++) {
          rolesList.add(new WebPrivilegeOriginImpl(ownerUser, roleArr[j], currProj, true));
        }
      }
    }
    // Existing role origins are collected as origin objects, so both contains checks below compare
    // origins by equals over role and project together.
    ArrayList existingRoleList = new ArrayList();
    for (int i1 = 0; i1 < size(); i1++) {
      WebPrivilegeEntry pe = get(i1);
      SimpleList origins = pe.getOrigins();
      for (int j = 0; j < origins.size(); j++) {
        WebPrivilegeOrigin oo = (WebPrivilegeOrigin) origins.item(j);
        if (oo.getRole() != null && !existingRoleList.contains(oo)) {
          existingRoleList.add(oo); // unique entries only
        }
      }
    }
    // add privileges of assigned roles that are not yet present.
    for (int j = 0; j < rolesList.size(); j++) {
      WebPrivilegeOrigin wpo = (WebPrivilegeOrigin) rolesList.get(j);
      if (!existingRoleList.contains(wpo)) {
        addSecurityRolePrivileges(wpo.getRole(), wpo.getProject());
      }
    }

    // remove privileges of existing roles that are no longer assigned
    for (int j = 0; j < existingRoleList.size(); j++) {
      WebPrivilegeOrigin wpo = (WebPrivilegeOrigin) existingRoleList.get(j);
      if (!rolesList.contains(wpo)) {
        removeSecurityRolePrivileges(wpo.getRole(), wpo.getProject());
      }
    }

  }

  /**
   * Registers as dependents of the owner every user, role and project that an origin names;
   * buildXMLBody writes the ID attributes of these objects. A project is registered only when its
   * origin also has a role, matching the body, which writes source_project only inside the role
   * branch.
   */
  void buildOis(WebXMLBuilder xmlBuilder) {
    if (isStale) {
      repopulateFullPrivileges();
    }
    for (int i = 0; i < privilegeList.size(); i++) {
      WebPrivilegeEntry pe = (WebPrivilegeEntry) privilegeList.get(i);
      SimpleList origins = pe.getOrigins();
      for (int j = 0; j < origins.size(); j++) {
        WebPrivilegeOrigin oo = (WebPrivilegeOrigin) origins.item(j);
        WebObjectInfoImpl info = (WebObjectInfoImpl) oo.getUser();
        ownerUser.addDependent(xmlBuilder, info);

        info = (WebObjectInfoImpl) oo.getRole();
        if (info != null) {
          ownerUser.addDependent(xmlBuilder, info);

          info = (WebObjectInfoImpl) oo.getProject();
          if (info != null) {
            ownerUser.addDependent(xmlBuilder, info);
          }
        }
      }

    }

  }

  /**
   * Builds the XML to update and populate a Privilege list
   * 
   * @param xmlBuilder
   *          object to fill. Fills from the current node.
   */
  void buildXMLBody(WebXMLBuilder xmlBuilder) {
    // handle refresh:
    if (isStale) {
      repopulateFullPrivileges();
    }
    // Example: privilege 7 with one origin from a role in a project yields <privilege
    // privilege="7"><or source_user=.. source_role=.. source_project=../></privilege>. Each
    // closeElement ends the matching addChild.
    for (int i = 0; i < privilegeList.size(); i++) {
      WebPrivilegeEntry pe = (WebPrivilegeEntry) privilegeList.get(i);
      xmlBuilder.addChild("privilege");
      xmlBuilder.addAttribute("privilege", pe.getType());
      SimpleList origins = pe.getOrigins();
      for (int j = 0; j < origins.size(); j++) {
        WebPrivilegeOrigin oo = (WebPrivilegeOrigin) origins.item(j);
        xmlBuilder.addChild("or");
        xmlBuilder.addAttribute("source_user", ((WebObjectInfoImpl) oo.getUser()).idAttr);
        WebObjectInfoImpl info = (WebObjectInfoImpl) oo.getRole();
        if (info != null) {
          xmlBuilder.addAttribute("source_role", info.idAttr);
          info = (WebObjectInfoImpl) oo.getProject();
          if (info != null) {
            xmlBuilder.addAttribute("source_project", info.idAttr);
          }
        }
        xmlBuilder.closeElement();
      }

      xmlBuilder.closeElement();
    }
  }

  /**
   * Reads privilege elements into privilegeList, appending to what is already there, and resolves
   * origin IDs through dependentContainer. The handler is created with the parser and not stored,
   * the same pattern the nested handlers use.
   */
  void handleState(SAXSupport parser, WebObjectInfoImpl dependentContainer) throws SAXSupportException {
    UserPrivilegeQueryResultsHandler h = new UserPrivilegeQueryResultsHandler(parser,
                                                                              dependentContainer);
  }

  void setIsStale(boolean b) {
    isStale = b;
  }

  /**
   * Creates one entry per privilege element and hands that element's children to a new
   * PrivilegeHandler.
   */
  private class UserPrivilegeQueryResultsHandler extends AbstractHandler {
    WebObjectInfoImpl dependentContainer;

    UserPrivilegeQueryResultsHandler(SAXSupport parser, WebObjectInfoImpl dependentContainer)
                                                                                             throws SAXSupportException {
      super(parser);
      this.dependentContainer = dependentContainer;
    }

    @Override
    protected void doStartElement(String uri, String localName, String rawName,
                                  AttributesXt attributes) throws SAXException {
      if (localName.equals("privilege")) {
        int priv = attributes.getIntValue("privilege");
        // The entry's editable privileges are the owner's local privileges. With no owner they are
        // this object itself, which then must be a WebEditablePrivilegesImpl for the cast to
        // succeed.
        WebPrivilegeEntryImpl wpe = new WebPrivilegeEntryImpl(factory, ownerUser, priv,
                                                              (ownerUser != null) ? (WebLocalPrivilegesImpl) ownerUser.getLocalPrivileges()
                                                                                  : (WebEditablePrivilegesImpl) WebPrivilegesImpl.this);
        privilegeList.add(wpe);
        new PrivilegeHandler(parser, wpe, dependentContainer);
      }

    }

    @Override
    protected void doEndElement(String uri, String localName, String rawName) throws SAXException {
      // noop
    }
  }

  /**
   * Turns each or element into an origin of one entry. Because the class is static, it reaches the
   * entry and the container only through its fields.
   */
  private static class PrivilegeHandler extends AbstractHandler {

    WebObjectInfoImpl dependentContainer;
    WebPrivilegeEntryImpl privilege;

    PrivilegeHandler(SAXSupport parser, WebPrivilegeEntryImpl privilege,
                     WebObjectInfoImpl dependentContainer) throws SAXSupportException {
      super(parser);
      this.privilege = privilege;
      this.dependentContainer = dependentContainer;
    }

    @Override
    protected void doStartElement(String uri, String localName, String rawName,
                                  AttributesXt attributes) throws SAXException {
      // depth 1 limits this to or elements directly under the privilege element.
      if ((depth == 1) && (localName.equals("or"))) {
        String srcUserId = attributes.getValue("source_user");
        String srcRoleId = attributes.getValue("source_role");
        String srcProjectId = attributes.getValue("source_project");
        WebUserEntityImpl wAO = null;
        WebSecurityRoleImpl sec = null;
        WebProjectImpl pro = null;
        // A failed user lookup is swallowed and leaves the user null, while the role and project
        // lookups sit outside any try block.
        try {
          if (StringUtils.isNotEmpty(srcUserId)) {
            wAO = (WebUserEntityImpl) dependentContainer.getDependent(srcUserId); // note the dependentContainer
          }
        } catch (Exception e) {
          // an unresolved user leaves the origin without a user
        }
        if (StringUtils.isNotEmpty(srcRoleId)) {
          sec = (WebSecurityRoleImpl) dependentContainer.getDependent(srcRoleId);
        }
        if (StringUtils.isNotEmpty(srcProjectId)) {
          pro = (WebProjectImpl) dependentContainer.getDependent(srcProjectId);
        }
        // An empty or absent ID leaves that part of the origin null.
        privilege.addOrigin(wAO, sec, pro);
      }
    }

    @Override
    protected void doEndElement(String uri, String localName, String rawName) throws SAXException {
      // noop
    }

  }

  /**
   * Serves both as the parser for a standalone server response and as the dependent container. The
   * origin IDs in that response are therefore resolved through this object's getDependent.
   */
  class FullPrivilegesMainHandler extends WebObjectInfoImpl {
    FullPrivilegesMainHandler() {
      super(WebPrivilegesImpl.this.factory, 0);
    }

    @Override
    void handleBody(SAXSupport parser, String tag, AttributesXt att) throws SAXException {
      if (tag.equals("user_privileges_query_results")) {
        // Hands parsing of the results element to a dedicated handler.
        new UserPrivilegeQueryResultsHandler(parser, this);
      }
    }
  }

}
