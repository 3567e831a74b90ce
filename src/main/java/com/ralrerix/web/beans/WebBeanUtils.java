package com.ralrerix.web.beans;

import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebElementSource;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebOperatorNode;

/**
 * Utility static methods used by the WebBeans.
 */
public class WebBeanUtils {

  /**
   * Declared as an int even though it holds a character value.
   */
  public static final int FIELD_NAME_SEPARATOR_CHAR = '.';
  private static final String CLASSNAME = "com.ralrerix.web.beans.WebBeanUtils";

  /**
   * Retrieves the value of a static field as an int.
   * 
   * @param fieldname name of the field which value is requested. It has to be static and of type
   *        number.
   * @return the value of the static int field
   * @throws WebBeanException if the retrieval of the value was not possible.
   */
  public static int getStaticFieldValueInt(String fieldname) throws WebBeanException {
    int rslt = 0;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering(CLASSNAME, "getStaticFieldValueInt", new Object[] {fieldname});
      }
      // The value may be a Number, or a String that parses as an int; any other type, including
      // null, raises a WebBeanException.
      Object value = getStaticFieldValue(fieldname);
      if (value instanceof Number) {
        rslt = ((Number) value).intValue();
      } else if (value instanceof String) {
        try {
          rslt = Integer.parseInt((String) value);
        } catch (NumberFormatException ex) {
          Log.logger.logp(Level.SEVERE, CLASSNAME, "getStaticFieldValueInt", "EXCEPTION", ex);
          throw new WebBeanException("The specified field is not static or of type Number : "
              + fieldname);
        }
      } else {
        WebBeanException exception =
            new WebBeanException("The specified field is not static or of type Number : "
                + fieldname);
        Log.logger.logp(Level.SEVERE, CLASSNAME, "getStaticFieldValueInt", "EXCEPTION", exception);
        throw exception;
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASSNAME, "getStaticFieldValueInt", String.valueOf(rslt));
      }
    }
    return rslt;
  }

  /**
   * Retrieves the value of a static field.
   * 
   * @param fieldname
   * @return the value of the static field
   * @throws WebBeanException
   */
  public static Object getStaticFieldValue(String fieldname) throws WebBeanException {
    // This local is never assigned, so the exit trace always logs null rather than the value
    // returned.
    Object rslt = null;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering(CLASSNAME, "getStaticFieldValue", new Object[] {fieldname});
      }
      return ReflectionHelper.getEnumerationValue(fieldname);
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASSNAME, "getStaticFieldValue", rslt);
      }
    }
  }

  static WebOperatorNode getNewRootNode(WebExpression expression) {
    return expression.getExpressionHelper().getNewRootNode();
  }

  /**
   * The block count is set to 0 while details are added and then restored. The previous value is
   * not restored if addDetails throws.
   */
  static void ensureAttributeDetails(WebAttribute wa) throws WebObjectsException {
    if (wa.hasDetails() == false) {

      WebElementSource wes = wa.getElementSource();
      int oldBlockCount = wes.getBlockCount();
      wes.setBlockCount(0);
      wa.addDetails(true);
      wes.setBlockCount(oldBlockCount);
    }
  }

  /**
   * Copies the prompt-answer arguments of the incoming event into a request for the prompts bean's
   * event 8026. The two name arrays line up by index. Returns true when nothing was copied.
   */
  static boolean AnswerPromptsInAdvance(PromptsBean pb, RequestKeys keys, WebEvent event)
      throws WebException, WebBeanException {
    boolean ok = true;
    boolean anyCopied = false;
    String[] names = getArgumentNames(event);
    String[] bvfNames;

    if (names != null) {
      WebEvent bvfEvent = pb.getWebEvent(8026);
      bvfNames = getArgumentNames(bvfEvent);

      SimpleRequestKeys bvfKeys = new SimpleRequestKeys();
      bvfKeys.addEvent(8026);

      // Positions where the source event defines fewer names are null and are skipped.
      for (int i = 0; i < names.length; i++) {
        if (names[i] == null) {
          continue;
        }
        if (keys.getValueCount(names[i]) > 0) {
          bvfKeys.copy(keys, names[i], bvfNames[i]);
          anyCopied = true;
        }
      }

      int processInfoType = event.getID();
      // When the event is based on a folder that differs from the current folder, a default view
      // state of "1" is added. An event based on a custom group adds nothing.
      if (processInfoType == 2048001) {
        String basedOnCustomGroup = event.getArgumentValue(2048002);
        String basedOnFolder = event.getArgumentValue(2048001);
        String folderID = event.getArgumentValue(2048282);
        String defaultViewState = "1";
        if (StringUtils.isNotEmpty(basedOnCustomGroup)) {
          // do nothing
        } else if (StringUtils.isNotEmpty(basedOnFolder)) {
          // only when the chosen folder differs from the current folder
          if (!basedOnFolder.equals(folderID)) {
            bvfKeys.add(bvfEvent.getArgumentName(8248), defaultViewState);
          }
        }
      }

      // The prompts bean is called only if at least one argument was actually copied. Sealing
      // first makes the keys read-only while they are handled.
      if (anyCopied) {
        bvfKeys.seal();
        ok = pb.handleRequest(bvfKeys);
      }
    }
    return ok;
  }

  /**
   * Request keys built in code rather than parsed from a request. Once seal is called, every
   * change throws UnsupportedOperationException.
   */
  public static class SimpleRequestKeys extends GenericRequestKeys {
    boolean sealed = false;

    @Override
    protected void initializeRequestKeys() {
      setInitialized(true);
    }

    public void addEvent(int eventID) throws UnsupportedOperationException {
      if (sealed) {
        throw new UnsupportedOperationException("Read only");
      }
      add(GenericWebEvent.URL_EVENT_NAME, String.valueOf(eventID));
    }

    /**
     * Copies every value stored under oldName into newName. A null oldName copies nothing.
     */
    public void copy(RequestKeys keys, String oldName, String newName)
        throws UnsupportedOperationException {
      if (sealed) {
        throw new UnsupportedOperationException("Read only");
      }
      if (oldName != null) {
        int count = keys.getValueCount(oldName);
        for (int i = 0; i < count; i++) {
          add(newName, keys.getValue(oldName, i));
        }
      }
    }

    public void seal() {
      sealed = true;
    }
  }

  @SuppressWarnings("deprecation")
  private static String[] getArgumentNames(WebEvent event) throws WebBeanException {
    int eventType = event.getID();
    String[] rslt = new String[8];

    switch (eventType) {
      case 4001:
      case 4033:
        rslt[0] = event.getArgumentName(4187);
        rslt[1] = event.getArgumentName(4188);
        rslt[2] = event.getArgumentName(4189);
        rslt[3] = event.getArgumentName(4220);
        rslt[4] = event.getArgumentName(4221);
        rslt[5] = event.getArgumentName(4222);
        rslt[6] = event.getArgumentName(4232);
        rslt[7] = event.getArgumentName(4234);
        break;

      case 8026:
        rslt[0] = event.getArgumentName(8241);
        rslt[1] = event.getArgumentName(8242);
        rslt[2] = event.getArgumentName(8243);
        rslt[3] = event.getArgumentName(8250);
        rslt[4] = event.getArgumentName(8251);
        rslt[5] = event.getArgumentName(8252);
        rslt[6] = event.getArgumentName(8256);
        rslt[7] = event.getArgumentName(8257);
        break;

      case 2048001:
        rslt[0] = event.getArgumentName(2048087);
        rslt[1] = event.getArgumentName(2048088);
        rslt[2] = event.getArgumentName(2048089);
        rslt[3] = event.getArgumentName(2048132);
        rslt[4] = event.getArgumentName(2048133);
        rslt[5] = event.getArgumentName(2048140);
        rslt[6] = event.getArgumentName(2048201);
        rslt[7] = event.getArgumentName(2048215);
        break;

      case 256003:
        rslt[0] = event.getArgumentName(256027);
        rslt[1] = event.getArgumentName(256028);
        rslt[2] = event.getArgumentName(256029);
        rslt[3] = event.getArgumentName(256043);
        rslt[4] = event.getArgumentName(256044);
        break;

      case 512003:
        rslt[0] = event.getArgumentName(5120010);
        rslt[1] = event.getArgumentName(5120011);
        rslt[2] = event.getArgumentName(5120012);
        rslt[3] = event.getArgumentName(5120014);
        rslt[4] = event.getArgumentName(5120015);
        break;

      case 32001:
        rslt[0] = event.getArgumentName(32337);
        rslt[1] = event.getArgumentName(32338);
        rslt[2] = event.getArgumentName(32339);
        rslt[3] = event.getArgumentName(32349);
        rslt[4] = event.getArgumentName(32350);
        rslt[5] = event.getArgumentName(32351);
        rslt[6] = event.getArgumentName(32352);
        break;

      default:
        rslt = null;
    }

    return rslt;
  }

  public static ObjectBean getObjectBean(WebObjectInfo objectinfo, WebBean bean)
      throws WebBeanException {
    ObjectBean objectbean = null;
    if (objectinfo != null) {
      if (objectinfo.isPopulated() == false) {
        // Only an object that is not yet populated has its flags set and is populated. A failure
        // is rethrown wrapped in a WebBeanException.
        objectinfo.setFlags(74);
        try {
          objectinfo.populate();
        } catch (WebObjectsException woe) {
          throw new WebBeanException(woe);
        }
      }

      // Type 3 produces a report bean; every other type produces a document bean.
      if (objectinfo.getType() == 3) {
        objectbean = (ObjectBean) BeanFactory.getInstance().newBean("ReportBean");
      } else {
        objectbean = (ObjectBean) BeanFactory.getInstance().newBean("DocumentBean");
      }

      objectbean.setSessionInfo(bean.getSessionInfo());

      // The object info is set directly and the XML status is set to 3, so the new bean starts
      // from the object info it was given.
      AbstractObjectBean aob = (AbstractObjectBean) objectbean;
      aob._objectInfo = objectinfo;
      aob.setXMLStatus(3);

      objectbean.setBeanContext(bean.getBeanContext());
      objectbean.setPersistMode(bean.getPersistMode());
      // The child's name is the parent's name with "_ob" appended, for example "rb" becomes
      // "rb_ob".
      objectbean.setName(bean.getName() + "_ob");
      objectbean.setParent(bean);
    }
    return objectbean;
  }

  public static String getObjectTypeName(BeanContext bc, WebObjectInfo woi) {
    // Type 55 objects whose default view mode is 2048 or 8192 use a separate label instead of the
    // usual type name.
    if (woi.getType() == 55) {
      if ((woi.getViewMediaSettings().getDefaultMode() == 2048)
          || (woi.getViewMediaSettings().getDefaultMode() == 8192)) {
        return bc.getMessages().getString("mstrWeb.8132");
      }
    }

    return getObjectTypeName(bc, woi.getType(), woi.getSubType());
  }

  public static String getObjectTypeName(BeanContext bc, int objectType, int objectSubType) {
    String result = null;
    // Returns null when there is no context or no message bundle. An unknown type logs a warning
    // and falls back to a generic label.
    if ((bc != null) && (bc.getMessages() != null)) {
      // The result of this lookup is discarded.
      bc.getMessages().getString("mstrWeb.4852");
      switch (objectType) {
        case 55:
          if (objectSubType == 14081) {
            result = bc.getMessages().getString("mstrWeb.3375");
          } else {
            result = bc.getMessages().getString("mstrWeb.3376");
          }
          break;

        case 2:
          result = bc.getMessages().getString("mstrWeb.1280");
          break;

        case 3:
          result = bc.getMessages().getString("mstrWeb.3374");
          break;

        case 8:
          result = bc.getMessages().getString("mstrWeb.3373");
          break;

        case 1:
          result = bc.getMessages().getString("mstrWeb.1281");
          break;

        case 48:
          result = bc.getMessages().getString("mstrWeb.5638");
          break;

        case 18:
          result = bc.getMessages().getString("mstrWeb.3442");
          break;

        case 10:
          result = bc.getMessages().getString("mstrWeb.4357");
          break;

        case 4:
          result = bc.getMessages().getString("mstrWeb.517");
          break;

        default:
          Log.logger.logp(Level.WARNING, CLASSNAME, "getObjectTypeName", "Unexpected object type "
              + objectType);
          result = bc.getMessages().getString("mstrWeb.3377");
          break;
      }
    }
    return result;
  }
}
