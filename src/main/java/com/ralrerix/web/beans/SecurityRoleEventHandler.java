/*
 * Routes security role editor events. Event 4105001 updates name and description from its
 * arguments, then applies privilege changes through PrivilegeCategoryEventHelper. Every other
 * event goes to the parent handler, and any exception is logged and wrapped in WebException.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.admin.users.WebSecurityRole;

public class SecurityRoleEventHandler extends AbstractEditableObjectBeanEventHandler implements
    EnumSecurityRoleEvents {

  private static final String CLASS_NAME = SecurityRoleEventHandler.class.getName();

  /**
   * Assigned at the start of each processRequest; the handle methods read it, so they are valid
   * only within that call.
   */
  private SecurityRoleBean securityRoleBean;

  public SecurityRoleEventHandler() {
    setHandlerType(4105);
  }

  public boolean processRequest(RequestKeys keys) throws WebException {
    boolean processed = true;

    securityRoleBean = (SecurityRoleBean) getWebComponent();
    setObjectBean(this.securityRoleBean);

    WebEvent ev = getWebEvent(keys);
    if (ev == null) {
      return (false);
    }

    int eventID = ev.getID();
    try {
      switch (eventID) {

        case 4105001:
          processed = handleModifyProperties(ev);
          break;
        default:
          processed = super.processRequest(keys);
      }

      return processed;
    }
    catch (Exception ex) {
      Log.logger.logp(Level.SEVERE, CLASS_NAME, "processRequest", ex.getMessage(), ex);
      throw new WebException(ex);
    }
  }

  private boolean handleModifyProperties(WebEvent ev) throws WebBeanException {
    WebSecurityRole securityRole = this.securityRoleBean.getSecurityRole();

    String name = ev.getArgumentValue(4105001);
    String desc = ev.getArgumentValue(4105002);

    // A null argument leaves the value alone, and a setter is called only when the new value
    // differs. The result is that of the privilege update.
    if (name != null && !name.equals(securityRole.getName())) {
      securityRole.setName(name);
    }

    if (desc != null && !desc.equals(securityRole.getDescription())) {
      securityRole.setDescription(desc);
    }

    return handleModifyPrivileges(ev);

  }

  protected boolean handleModifyPrivileges(WebEvent ev) throws WebBeanException {
    // Arguments 4105003 and 4105004 are passed to the helper along with the role's current
    // privilege categories; its result is returned unchanged.
    return PrivilegeCategoryEventHelper.handleSetPrivilegeCategories(securityRoleBean.getPrivilegeCategories(), ev,
        4105003,
        4105004);
  }

}
