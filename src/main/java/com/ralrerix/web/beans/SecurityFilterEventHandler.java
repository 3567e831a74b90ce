/*
 * Handles security filter editor events. The request's web component is cast to a security filter
 * bean. Top and bottom level events rebuild that filter's level lists from user/group arguments,
 * the save-as event saves under a new or the current name, and all other events go to the parent
 * handler. After any processed event, a save-now argument of "1" saves the bean again. Any
 * exception is logged and rethrown wrapped in WebException.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebDimty;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.admin.users.WebMDSecurityFilter;
import com.ralrerix.webapi.EnumDSSXMLFolderNames;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.ArrayList;

/**
 * Handles the various events coming from the JSP.
 */
public class SecurityFilterEventHandler extends AbstractEditableObjectBeanEventHandler
    implements EnumSecurityFilterBeanEvents {

  /**
   * Reassigned from the web component at the start of each processRequest call; the private
   * handlers read it, so they only work during that call.
   */
  private SecurityFilterBean sFilter;
  private static final String CLASSNAME = SecurityFilterEventHandler.class.getName();

  public SecurityFilterEventHandler() {
    setHandlerType(EnumEventHandlerTypes.HANDLER_TYPE_SECURITY_FILTER);
  }

  public boolean processRequest(RequestKeys keys) throws WebException {
    sFilter = (SecurityFilterBean) getWebComponent();
    setObjectBean(sFilter);
    boolean processed = true;


    WebEvent ev = getWebEvent(keys);
    // With no event for these keys nothing is done, and false tells the caller the request was not
    // handled.
    if (ev == null) {
      return(false);
    }

    int eventID = ev.getID();
    try {
      switch (eventID) {

        case SECURITY_FILTER_UPDATE_TOP_LEVEL:
          processed = handleUpdateDimLevel(sFilter.getTopLevel(), ev);
          break;

        case SECURITY_FILTER_UPDATE_BOTTOM_LEVEL:
          processed = handleUpdateDimLevel(sFilter.getBottomLevel(), ev);
          break;

        case SECURITY_FILTER_SAVE_AS:
          processed = handleSave(ev);
          break;
        default:
          processed = super.processRequest(keys);
      }
      // Applies to events handled by the parent as well; only the exact value "1" saves, so null
      // or any other string skips it.
      if (processed) {
        String saveOnEdit = ev.getArgumentValue(SECURITY_FILTER_ARGUMENT_SAVE_NOW);
        if ("1".equals(saveOnEdit)) {
          sFilter.save();
        }
      }

      return(processed);
    }
    catch (Exception e) {
      Log.logger.logp(Level.SEVERE, CLASSNAME, "processRequest", e.getMessage(), e);
      throw new WebException(e);
    }
  }

  /*
   * This method saves the security filter with the given name
   */
  private boolean handleSave(WebEvent ev) throws WebBeanException, WebObjectsException {

    String newName = ev.getArgumentValue(SECURITY_FILTER_ARGUMENT_NEW_NAME);

    WebMDSecurityFilter oi = (WebMDSecurityFilter) sFilter.getObjectInfo();
    WebObjectSource os = sFilter.getSessionInfo().getFactory().getObjectSource();
    // An empty new name, or one equal to the current name, saves the object in place. Otherwise a
    // new object goes into the folder resolved from the system security filter folder name, and an
    // existing one is saved under the new name. Always returns true.
    if (StringUtils.isEmpty(newName) || newName.equals(oi.getName())) {
      sFilter.getSessionInfo().getFactory().getObjectSource().save(oi);
    }
    else {
      if (oi.isNew()) {
        WebFolder destFolder = (WebFolder) os.getObject(os.getFolderID(EnumDSSXMLFolderNames.DssXmlFolderNameSystemMDSecurityFilters), EnumDSSXMLObjectTypes.DssXmlTypeFolder);
        os.save(oi, newName, destFolder);
      }
      else {
        os.save(oi, newName);
      }
    }

    return(true);
  }

  /*
   * This method updates the dim topLevel and bottomLevel based on the new users and groups lists returned from the users/groups tree
   */
  private boolean handleUpdateDimLevel(WebDimty dim, WebEvent ev) throws IllegalArgumentException, WebObjectsException {
    int numArgumentValues = ev.getArgumentValueCount(SECURITY_FILTER_ARGUMENT_DIM_UNIT);
    ArrayList newUserOrGroups = new ArrayList(numArgumentValues);

    for (int i = 0; i < numArgumentValues; i++) {
      // Each value must split on U+2000 into at least three parts: part 0 is the object id and
      // part 2 its display name. Fewer parts throw, which processRequest wraps in WebException.
      String[] args = StringUtils.split(ev.getArgumentValue(SECURITY_FILTER_ARGUMENT_DIM_UNIT, i), "\u2000");
      String id = args[0];
      String name = args[2];
      WebObjectInfo userOrGroup = getObjectSource().getObject(id, EnumDSSXMLObjectTypes.DssXmlTypeAttribute);
      userOrGroup.setDisplayName(name);
      newUserOrGroups.add(userOrGroup);
    }

    // compare old list to the new list, if they have changed then update
    if (!compareDimtyWithNewList(dim, newUserOrGroups)) {
      dim.clear();
      for (int i = 0; i < newUserOrGroups.size(); i++) {
        dim.add((WebObjectInfo) newUserOrGroups.get(i));
      }

    }
    return true;
  }

  /**
   * Compares the old list with the new list, returns true if they are the same, false if otherwise
   */
  private boolean compareDimtyWithNewList(WebDimty dim, ArrayList newUserOrGroups) throws IndexOutOfBoundsException,
      IllegalArgumentException, UnsupportedOperationException {
    // Order-sensitive: a level holding A, B compared with a new list B, A fails at index 0 and
    // counts as changed, so the level is rebuilt.
    if (newUserOrGroups.size() != dim.size()) {
      return false;
    }
    for (int i = 0; i < dim.size(); i++) {
      if (!dim.get(i).getTarget().equals(newUserOrGroups.get(i))) {
        return false;
      }
    }
    return true;
  }

}
