/*
 * Handles web events that edit a user or group bean: processRequest reads the event from the
 * request keys, stores the bean, keys and event in fields, and dispatches on the event ID to a
 * handler that copies request arguments onto the bean's user entity object. The handlers read
 * arguments through getArgumentValue and getArgumentCount, so they rely on processRequest having
 * set those fields first. Multi-valued arguments pack IDs separated by an escape character, which
 * the handlers split to look up projects, roles and filters through the objects factory. Unlisted
 * IDs go to handleExtendedEvents and then to the superclass, and a save-now argument can trigger
 * an immediate save.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebProject;
import com.ralrerix.web.objects.WebProjectInstances;
import com.ralrerix.web.objects.admin.users.WebMDSecurityFilter;
import com.ralrerix.web.objects.admin.users.WebPrivilegeCategories;
import com.ralrerix.web.objects.admin.users.WebSecurityRole;
import com.ralrerix.web.objects.admin.users.WebUserEntity;
import com.ralrerix.web.objects.admin.users.WebUserSecurityFilters;
import com.ralrerix.web.objects.admin.users.WebUserSecurityRoles;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

class UserEntityBeanEventHandler
  extends AbstractEditableObjectBeanEventHandler
  implements EnumUserEntityBeanEvents
{
  /**
   * Bean being edited; reassigned from getWebComponent at the start of each processRequest call
   * and read by every handler.
   */
  protected UserEntityBean _ab = null;
  /**
   * Event and keys of the current request; both are set by processRequest before any handler runs
   * and are null until then.
   */
  private WebEvent _event = null;
  private RequestKeys _keys = null;

  /**
   * Same value as the literal that isEveryoneGroup compares parent IDs against, so that group is
   * kept as a parent.
   */
  private static final String EVERYONE_GROUP_ID = "C82C6B1011D2894CC0009D9F29718E4F";

  private static final String CLASSNAME = UserEntityBeanEventHandler.class.getName();

  UserEntityBeanEventHandler() {
    setHandlerType(EnumEventHandlerTypes.HANDLER_TYPE_USER_ENTITY); } 
  public boolean processRequest(RequestKeys keys) throws WebException { boolean handled = false;
    _ab = (UserEntityBean)getWebComponent();
    setObjectBean(_ab);
    this._keys = keys;
    this._event = getWebEvent(this._keys);
    // When no event can be built from the keys there is nothing to handle, so false is returned
    // with only the bean and keys stored.
    if (this._event == null) {
      return handled;
    }
    int id = this._event.getID();
    try {
      switch (id)
      {
      case USER_ENTITY_EVENT_INIT_AS_NEW:
      case EDITABLE_OBJECT_EVENT_INIT_AS_NEW:
        handled = handleNew(_ab);
        break;
      case EDITABLE_OBJECT_EVENT_SAVE:
      case USER_ENTITY_EVENT_SAVE:
        handled = handleSave(_ab);
        break;
      case USER_ENTITY_EVENT_DELETE:
      case EDITABLE_OBJECT_EVENT_DELETE:
        handled = handleDelete(_ab);
        break;
      case USER_ENTITY_EVENT_REFRESH:
        handled = handleRefresh(_ab);
        break;
      case USER_ENTITY_EVENT_MODIFY_BASIC:
        handled = handleModifyBasicInfo();
        break;
      case USER_ENTITY_EVENT_MODIFY_AUTH:
        handled = handleModifyAuth();
        break;
      case USER_ENTITY_EVENT_MODIFY_PRIVILEGES:
        handled = handleModifyPrivelegesAndRoles();
        break;
      case USER_ENTITY_EVENT_MODIFY_SECURITY_FILTER:
        handled = handleModifySecFilters();
        break;
      case USER_ENTITY_EVENT_MODIFY_PARENTS:
        handled = handleModifyParents();
        break;
      case USER_ENTITY_EVENT_MODIFY_ALL:
        handled = handleModifyAll();
        break;
      case USER_ENTITY_EVENT_DUPLICATE:
        handled = handleDuplicate(_ab);
        break;
      case USER_ENTITY_EVENT_MODIFY_PRIVILEGES_ONLY:
        handled = handleModifyPriveleges();
        break;
      case USER_ENTITY_EVENT_MODIFY_SECURITY_ROLES:
        handled = handleModifySecurityRoles();
        break;
      case USER_ENTITY_EVENT_MODIFY_ANALYSIS_QUOTAS:
        handled = handleModifyUserAnalysisQuota();
        break;
      default:
        // Subclasses get the first chance at unlisted IDs; only when handleExtendedEvents returns
        // false does the superclass process the request.
        handled = handleExtendedEvents(id);
        if (!handled) {
          handled = super.processRequest(keys);
        }
        break;
      }
      // Saving happens here only when a handler reported success and the save-now argument is
      // exactly "1"; any other value, or no value, leaves saving to a later save event.
      if ((handled) && ("1".equals(getArgumentValue(USER_ENTITY_EVENT_ARGUMENT_SAVE_NOW))))
        _ab.save();
    }
    catch (Exception e)
    {
      // Any exception, including unchecked ones such as a failed number parse in a handler, is
      // logged under this method name and rethrown wrapped in WebException.
      Log.logger.logp(Level.SEVERE, CLASSNAME, "processRequest", e.getMessage(), e);
      throw new WebException(e);
    }
    return handled; }

  protected boolean handleModifyBasicInfo()
    throws WebBeanException
  {
    String fullName = getArgumentValue(USER_ENTITY_EVENT_ARGUMENT_FULL_NAME);

    String description = getArgumentValue(USER_ENTITY_EVENT_ARGUMENT_DESC);

    // Full name is set even when its argument is null, while the description changes only when
    // present and different from the current one.
    _ab.getUserEntityObject().setFullName(fullName);

    if ((description != null) && (!description.equals(_ab.getObjectInfo().getDescription()))) {
      _ab.getObjectInfo().setDescription(description);
    }
    return true; }

  protected boolean handleModifyAuth()
    throws WebBeanException
  {
    WebUserEntity userInfo = _ab.getUserEntityObject();

    String ldapDn = getArgumentValue(USER_ENTITY_EVENT_ARGUMENT_LDAPDN);

    // Each login field is written only when its argument is present and differs, so omitting an
    // argument leaves that value as it was.
    if ((ldapDn != null) && (!ldapDn.equals(userInfo.getLDAPLoginInfo().getLDAPDN())))
      userInfo.getLDAPLoginInfo().setLDAPDN(ldapDn);
    String uid = getArgumentValue(USER_ENTITY_EVENT_ARGUMENT_SSO);

    if ((uid != null) && (!uid.equals(userInfo.getSimpleSecurityPluginLoginInfo().getUid())))
      userInfo.getSimpleSecurityPluginLoginInfo().setUid(uid);
    return true; }

  /**
   * Roles are replaced first, and privileges are applied only if that step returned true.
   */
  protected boolean handleModifyPrivelegesAndRoles() throws WebBeanException {
    WebUserEntity userInfo = _ab.getUserEntityObject();
    boolean handled = handleModifySecurityRoles();
    if ((!handled))
    {
      return false;
    }
    handled = handleModifyPriveleges();
    if ((!handled))
    {
      return false;
    }

    return true; }

  protected boolean handleModifyPriveleges() throws WebBeanException {
    boolean handled = true;

    WebUserEntity userInfo = _ab.getUserEntityObject();

    WebPrivilegeCategories privCategories = null;
    try {
      // Privilege categories are fetched for this user entity from the user services source; the
      // helper then applies the current event's privilege arguments to them and its result is
      // returned.
      privCategories = _ab.getSessionInfo().getFactory().getObjectSource().getUserServicesSource().getPrivilegeCategories(_ab.getUserEntityObject());
    } catch (WebObjectsException e) {
      throw new WebBeanException(e);
    }
    handled = PrivilegeCategoryEventHelper.handleSetPrivilegeCategories(privCategories, this._event, USER_ENTITY_EVENT_ARGUMENT_PRIVILEGES_CATS, USER_ENTITY_EVENT_ARGUMENT_PRIVILEGE);

    return handled; }

  protected boolean handleModifySecurityRoles()
    throws WebBeanException
  {
    boolean handled = true;

    int count = getArgumentCount(USER_ENTITY_EVENT_ARGUMENT_SEC_ROLES);

    WebUserEntity userInfo = _ab.getUserEntityObject();
    try {
      WebObjectsFactory factory = getObjectsFactory();
      WebUserSecurityRoles securityRoles = ((WebUserEntity)_ab.getObjectInfo()).getSecurityRoles();

      // All existing roles are cleared before re-adding, so the request must carry the full set;
      // with zero values the user is left with no roles.
      securityRoles.removeAllRoles();
      if (count > 0) {
        for (int i = 0; i < count; i++) {
          // Each value is a project ID followed by role IDs, separated by ESC
          String val = getArgumentValue(USER_ENTITY_EVENT_ARGUMENT_SEC_ROLES, i);
          // For example "P<ESC>R1<ESC>R2" adds roles R1 and R2 in project P, while a value holding
          // only a project ID adds nothing.
          StringTokenizer strToken = new StringTokenizer(val, "\u001b");
          if (strToken.hasMoreTokens()) {
            String projectID = strToken.nextToken();
            while (strToken.hasMoreTokens()) {
              String roleID = strToken.nextToken();
              securityRoles.addRole((WebProject)factory.getObjectSource().getObject(projectID, EnumDSSXMLObjectTypes.DssXmlTypeProject), (WebSecurityRole)factory.getObjectSource().getObject(roleID, EnumDSSXMLObjectTypes.DssXmlTypeSecurityRole));
            }
          }

        }

      }

    }
    catch (WebObjectsException ex)
    {
      throw new WebBeanException(ex);
    }

    return handled; }

  protected boolean handleModifyUserAnalysisQuota() throws WebBeanException {
    int count = getArgumentCount(USER_ENTITY_EVENT_ARGUMENT_QUOTAS);
    WebUserEntity userInfo = _ab.getUserEntityObject();
    try {
      for (int i = 0; i < count; i++) {
        String vals = getArgumentValue(USER_ENTITY_EVENT_ARGUMENT_QUOTAS, i);
        // Each value is a project ID and a quota separated by ESC; values that do not split into
        // exactly two parts are skipped.
        String[] idAndQuota = vals.split("\u001b");
        if (idAndQuota.length == 2) {
          WebProject project = (WebProject)getObjectsFactory().getObjectSource().getObject(idAndQuota[0], EnumDSSXMLObjectTypes.DssXmlTypeProject);

          // A quota of "-1" removes the project's quota; otherwise "P<ESC>500" sets 500 for
          // project P. A non-numeric quota throws NumberFormatException, which processRequest
          // wraps.
          if ("-1".equals(idAndQuota[1])) {
            userInfo.removeAnalysisQuota(project);
          } else {
            int quota = Integer.parseInt(idAndQuota[1]);
            userInfo.setAnalysisQuota(quota, project);
          }
        }
      }
    } catch (WebObjectsException e) {
      throw new WebBeanException(e);
    }
    return true;
  }

  protected boolean handleModifySecFilters()
    throws WebBeanException
  {
    int count = getArgumentCount(USER_ENTITY_EVENT_ARGUMENT_SEC_FILTERS);

    WebUserEntity userInfo = _ab.getUserEntityObject();
    try {
      String projID = null;
      WebMDSecurityFilter secFilter = null;
      WebObjectsFactory factory = getObjectsFactory();
      WebUserSecurityFilters filters = userInfo.getSecurityFilters();

      // IDs of projects named in this request; projects absent from it become candidates for
      // filter removal below.
      Set currentProjectIDs = new HashSet();

      if (count > 0) {
        for (int i = 0; i < count; i++) {
          String val = getArgumentValue(USER_ENTITY_EVENT_ARGUMENT_SEC_FILTERS, i);
          // ESC is the preferred separator, with ";" used only when no ESC is present; values
          // containing neither are ignored.
          int pos = val.indexOf("\u001b");
          if (pos == -1) {
            pos = val.indexOf(";");
          }
          if (pos != -1) {
            projID = val.substring(0, pos);
            // The 32 characters after the separator form the filter ID and everything before it
            // the project ID; a shorter remainder makes substring throw.
            String secFilterID = val.substring(pos + 1, pos + 33);

            WebProject project = (WebProject)factory.getObjectSource().getObject(projID, EnumDSSXMLObjectTypes.DssXmlTypeProject);

            secFilter = (WebMDSecurityFilter)factory.getObjectSource().getObject(secFilterID, EnumDSSXMLObjectTypes.DssXmlTypeMDSecurityFilter);

            WebMDSecurityFilter oldSecurityFilter = filters.get(project);
            // The stored filter is replaced only when the project has none or a different one.
            if ((oldSecurityFilter == null) || (!oldSecurityFilter.equals(secFilter))) {
              filters.put(project, secFilter);
            }
            currentProjectIDs.add(projID);
          }
        }
      }

      // Filters of projects missing from the request are removed only when the project matches a
      // cluster project whose status is not -1; filters of any other project stay.
      WebProject[] projects = filters.getKeys();
      WebProjectInstances newprojects = factory.getProjectSource().getProjectsInCluster();
      for (int i = 0; i < projects.length; i++) {
        if (currentProjectIDs.contains(projects[i].getID()))
          continue;
        for (int j = 0; j < newprojects.size(); j++) {
          if (newprojects.get(j).getStatus() == -1)
            continue;
          if (projects[i].getID().equals(newprojects.get(j).getProjectDSSID())) {
            filters.remove(projects[i]);
          }
        }
      }
    }
    catch (WebObjectsException ex)
    {
      throw new WebBeanException(ex);
    }
    return true; }

  protected boolean handleModifyParents() throws WebBeanException {
    int i = 0;

    UserEntitiesBean parentUserBeans = _ab.getParentGroups();
    UserEntityBean parent = null;
    int subGroupCount = getArgumentCount(USER_ENTITY_EVENT_ARGUMENT_PARENTS);

    WebObjectsFactory factory = getObjectsFactory();

    WebUserEntity user = _ab.getUserEntityObject();

    // First pass adds a group bean for each non-empty requested parent ID not already among the
    // parent beans, so an ID repeated in the request adds only one bean.
    if (subGroupCount > 0) {
      for (i = 0; i < subGroupCount; i++) {
        String parentID = getArgumentValue(USER_ENTITY_EVENT_ARGUMENT_PARENTS, i);

        if (StringUtils.isEmpty(parentID)) {
          continue;
        }
        boolean found = false;
        int j = 0;
        for (j = 0; j < parentUserBeans.size(); j++) {
          if (parentUserBeans.get(j).getObjectInfo().getID().equals(parentID)) {
            found = true;
            break;
          }
        }
        if (!found) {
          // Each new parent bean gets the objects factory's session and the requested ID; the bean
          // factory must resolve the name UserGroupBean.
          parent = (UserGroupBean)BeanFactory.getInstance().newBean("UserGroupBean");

          parent.setSessionInfo(getObjectsFactory().getIServerSession());
          parent.setObjectID(parentID);
          parentUserBeans.add(parent);
        }
      }
    }

    // Second pass walks backwards so removing an entry does not shift indices still to visit;
    // parents not named in the request are removed unless isEveryoneGroup returns true.
    for (i = parentUserBeans.size() - 1; i >= 0; i--) {
      parent = parentUserBeans.get(i);
      boolean existInArg = false;
      if (parent != null) {
        for (int k = 0; k < subGroupCount; k++) {
          if ((parent.getObjectID() != null) && (parent.getObjectID().equals(getArgumentValue(USER_ENTITY_EVENT_ARGUMENT_PARENTS, k)))) {
            existInArg = true;
            break;
          }
        }
        if ((!existInArg) && 
          (!isEveryoneGroup(parent))) {
          parentUserBeans.remove(parent);
        }
      }

    }

    return true; }

  /**
   * Returns true only when the bean is non-null, has a non-null object name and its ID equals the
   * literal; a WebBeanException from those getters yields false.
   */
  private boolean isEveryoneGroup(UserEntityBean user)
  {
    boolean result = true;

    try
    {
      if ((user == null) || (user.getObjectName() == null) || (!"C82C6B1011D2894CC0009D9F29718E4F".equals(user.getObjectID())))
      {
        result = false;
      }
    }
    catch (WebBeanException e)
    {
      result = false;
    }

    return result;
  }

  protected String getArgumentValue(int argID) {
    return this._event.getArgumentValue(argID);
  }

  protected String getArgumentValue(int argID, int index) {
    return this._event.getArgumentValue(argID, index);
  }

  /**
   * The count comes from the request keys under the argument's name while values come from the
   * event, so both must describe the same request.
   */
  protected int getArgumentCount(int argID) {
    return this._keys.getValueCount(this._event.getArgumentName(argID));
  }

  /**
   * Hook for subclasses; returning false hands the event to the superclass.
   */
  protected boolean handleExtendedEvents(int eventID) throws WebBeanException {
    return false;
  }

  protected WebEvent getEvent()
  {
    return this._event;
  }

  protected RequestKeys getKeys()
  {
    return this._keys;
  }

  protected boolean handleModifyAll()
    throws WebBeanException
  {
    boolean handled = true;

    // Each step runs only if every earlier step returned true, so one false skips the rest; the
    // privilege and role handlers run a second time through handleModifyPrivelegesAndRoles.
    handled = (handled) && (handleModifyAuth());
    handled = (handled) && (handleModifyBasicInfo());
    handled = (handled) && (handleModifyParents());
    handled = (handled) && (handleModifyPriveleges());
    handled = (handled) && (handleModifyPrivelegesAndRoles());
    handled = (handled) && (handleModifySecFilters());
    handled = (handled) && (handleModifySecurityRoles());

    return handled;
  }

  /**
   * After the superclass initialises the new object, parent groups from the request are applied; a
   * WebBeanException there makes the result false instead of propagating.
   */
  protected boolean handleNew(EditableObjectBean ab)
  {
    super.handleNew(ab);
    boolean parentsHandled = false;
    try
    {
      parentsHandled = handleModifyParents();
    } catch (WebBeanException e) {
      parentsHandled = false;
    }

    return parentsHandled; }
}
