/*
 * Static helpers shared by the web beans: they read static field values by name through
 * reflection, build nested beans and request keys, and turn object types into localized display
 * names. The prompt path starts at AnswerPromptsInAdvance. It uses getArgumentNames to find the
 * answer arguments of the incoming event and of the prompts bean's answer-in-advance event, copies
 * matching request values into a SimpleRequestKeys, seals it and hands it to the prompts bean.
 * getStaticFieldValueInt builds on getStaticFieldValue, and the one-object getObjectTypeName falls
 * back to the type-and-subtype version.
 */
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
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLViewMedia;

/**
 * Utility static methods used by the WebBeans.
 */
public class WebBeanUtils {

  /**
   * Declared as int, so it holds the code of the '.' character, 46, rather than a char.
   */
  public static final int FIELD_NAME_SEPARATOR_CHAR = '.';
  /**
   * Source class name passed to every logger call in this class.
   */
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
    // Stays 0 unless a value converts, so the exit log reports 0 whenever the method throws.
    int rslt = 0;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering(CLASSNAME, "getStaticFieldValueInt", new Object[] {fieldname});
      }
      Object value = getStaticFieldValue(fieldname);
      // Number values are narrowed with intValue, so 3.9 becomes 3 and a long outside the int
      // range wraps.
      if (value instanceof Number) {
        rslt = ((Number) value).intValue();
      } else if (value instanceof String) {
        // A String such as "42" is parsed to 42; "4x" fails to parse, is logged and is rethrown as
        // WebBeanException.
        try {
          rslt = Integer.parseInt((String) value);
        } catch (NumberFormatException ex) {
          Log.logger.logp(Level.SEVERE, CLASSNAME, "getStaticFieldValueInt", "EXCEPTION", ex);
          throw new WebBeanException("The specified field is not static or of type Number : "
              + fieldname);
        }
      } else {
        // Null and any type that is neither Number nor String end up here.
        WebBeanException exception =
            new WebBeanException("The specified field is not static or of type Number : "
                + fieldname);
        Log.logger.logp(Level.SEVERE, CLASSNAME, "getStaticFieldValueInt", "EXCEPTION", exception);
        throw exception;
      }
    } finally {
      // Runs in finally, so the exit entry is written whether the method returns or throws.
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
    Object rslt = null;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering(CLASSNAME, "getStaticFieldValue", new Object[] {fieldname});
      }
      // The lookup itself is delegated; this method only adds FINE entry and exit logging around
      // it.
      return ReflectionHelper.getEnumerationValue(fieldname);
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASSNAME, "getStaticFieldValue", rslt);
      }
    }
  }

  /**
   * Delegates creation of the root node to the expression's helper.
   */
  static WebOperatorNode getNewRootNode(WebExpression expression) {
    return expression.getExpressionHelper().getNewRootNode();
  }

  static void ensureAttributeDetails(WebAttribute wa) throws WebObjectsException {
    // Attributes that already report details are left alone.
    if (wa.hasDetails() == false) {

      WebElementSource wes = wa.getElementSource();
      // The element source's block count is saved, forced to 0 for the addDetails call, then put
      // back, e.g. 50 becomes 0 and then 50 again.
      int oldBlockCount = wes.getBlockCount();
      wes.setBlockCount(0);
      wa.addDetails(true);
      wes.setBlockCount(oldBlockCount);
    }
  }

  static boolean AnswerPromptsInAdvance(PromptsBean pb, RequestKeys keys, WebEvent event)
      throws WebException, WebBeanException {
    // Stays true when there is nothing to forward, so an unknown event or a request with no prompt
    // answers counts as success.
    boolean ok = true;
    boolean anyCopied = false;
    // Null for event IDs that getArgumentNames does not know, which skips the whole copy step.
    String[] names = getArgumentNames(event);
    String[] bvfNames;

    if (names != null) {
      WebEvent bvfEvent = pb.getWebEvent(EnumPromptsBeanEvents.PROMPTS_EVENT_ANSWER_PROMPTS_IN_ADVANCE);
      // Target names come from the prompts bean's own event; slot i here receives the values found
      // under slot i of names.
      bvfNames = getArgumentNames(bvfEvent);

      SimpleRequestKeys bvfKeys = new SimpleRequestKeys();
      bvfKeys.addEvent(EnumPromptsBeanEvents.PROMPTS_EVENT_ANSWER_PROMPTS_IN_ADVANCE);

      // Slots left empty for the event type are null and skipped; a name with no values in the
      // request copies nothing and leaves anyCopied unchanged.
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
      // For report writer execution an extra argument may be added to the forwarded keys, but it
      // is only sent when some prompt answer was also copied.
      if (processInfoType == EnumRWBeanEvents.REPORT_WRITER_EVENT_EXECUTE) {
        String basedOnCustomGroup = event.getArgumentValue(2048002);
        String basedOnFolder = event.getArgumentValue(2048001);
        String folderID = event.getArgumentValue(2048282);
        String defaultViewState = "1";
        // A custom group takes precedence: when it is set, the folder check is skipped. Otherwise
        // the argument is added when the folder differs from the folder ID, e.g. "A" against "B"
        // adds it, "A" against "A" does not, and a null folder ID also adds it because
        // equals(null) is false.
        if (StringUtils.isNotEmpty(basedOnCustomGroup)) {
          // do nothing
        } else if (StringUtils.isNotEmpty(basedOnFolder)) {
          // only when the chosen folder differs from the current folder
          if (!basedOnFolder.equals(folderID)) {
            bvfKeys.add(bvfEvent.getArgumentName(8248), defaultViewState);
          }
        }
      }

      // Sealing before handleRequest makes addEvent and copy throw from then on, so the set of
      // keys the prompts bean sees is fixed.
      if (anyCopied) {
        bvfKeys.seal();
        ok = pb.handleRequest(bvfKeys);
      }
    }
    return ok;
  }

  /**
   * Request keys filled only by explicit calls; the sealed flag guards addEvent and copy but not
   * the inherited add.
   */
  public static class SimpleRequestKeys extends GenericRequestKeys {
    boolean sealed = false;

    @Override
    protected void initializeRequestKeys() {
      // Marks the keys initialized without loading anything, so they hold only what callers add.
      setInitialized(true);
    }

    public void addEvent(int eventID) throws UnsupportedOperationException {
      if (sealed) {
        throw new UnsupportedOperationException("Read only");
      }
      // Stores the event ID as text under the generic event parameter name, e.g. ID 7 is stored as
      // "7".
      add(GenericWebEvent.URL_EVENT_NAME, String.valueOf(eventID));
    }

    public void copy(RequestKeys keys, String oldName, String newName)
        throws UnsupportedOperationException {
      if (sealed) {
        throw new UnsupportedOperationException("Read only");
      }
      // A null source name copies nothing; otherwise each value of oldName is appended under
      // newName in index order, so three values give three adds.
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
    // Eight fixed slots whose order is the same for every event type, which lets
    // AnswerPromptsInAdvance pair source slot i with target slot i.
    String[] rslt = new String[8];

    switch (eventType) {
      case EnumReportBeanEvents.REPORT_EVENT_EXECUTE:
      case EnumReportBeanEvents.REPORT_EVENT_EXECUTE_TEMPLATE_FILTER:
        rslt[0] = event.getArgumentName(EnumReportBeanEvents.REPORT_EVENT_ARGUMENT_ORIGIN_MESSAGE_ID);
        rslt[1] = event.getArgumentName(EnumReportBeanEvents.REPORT_EVENT_ARGUMENT_ORIGIN_SHORT_ANSWER_XML);
        rslt[2] = event.getArgumentName(EnumReportBeanEvents.REPORT_EVENT_ARGUMENT_PLAIN_ELEMENT_PROMPT_ANSWER);
        rslt[3] = event.getArgumentName(EnumReportBeanEvents.REPORT_EVENT_ARGUMENT_PLAIN_VALUE_PROMPT_ANSWER);
        rslt[4] = event.getArgumentName(EnumReportBeanEvents.REPORT_EVENT_ARGUMENT_PLAIN_OBJECT_PROMPT_ANSWER);
        rslt[5] = event.getArgumentName(EnumReportBeanEvents.REPORT_EVENT_ARGUMENT_LINK_ANSWERS);
        rslt[6] = event.getArgumentName(EnumReportBeanEvents.REPORT_EVENT_ARGUMENT_PROMPT_ANSWER_MODE_OPTION);
        rslt[7] = event.getArgumentName(EnumReportBeanEvents.REPORT_EVENT_ARGUMENT_SRC_ANSWERS);
        break;

      case EnumPromptsBeanEvents.PROMPTS_EVENT_ANSWER_PROMPTS_IN_ADVANCE:
        rslt[0] = event.getArgumentName(EnumPromptsBeanEvents.PROMPTS_EVENT_ARGUMENT_ORIGIN_MESSAGE_ID);
        rslt[1] = event.getArgumentName(EnumPromptsBeanEvents.PROMPTS_EVENT_ARGUMENT_ORIGIN_SHORT_ANSWER_XML);
        rslt[2] = event.getArgumentName(EnumPromptsBeanEvents.PROMPTS_EVENT_ARGUMENT_PLAIN_ELEMENT_PROMPT_ANSWER);
        rslt[3] = event.getArgumentName(EnumPromptsBeanEvents.PROMPTS_EVENT_ARGUMENT_PLAIN_VALUE_PROMPT_ANSWER);
        rslt[4] = event.getArgumentName(EnumPromptsBeanEvents.PROMPTS_EVENT_ARGUMENT_PLAIN_OBJECT_PROMPT_ANSWER);
        rslt[5] = event.getArgumentName(EnumPromptsBeanEvents.PROMPTS_EVENT_ARGUMENT_LINK_ANSWERS);
        rslt[6] = event.getArgumentName(EnumPromptsBeanEvents.PROMPTS_EVENT_ARGUMENT_ANSWER_MODE_OPTION);
        rslt[7] = event.getArgumentName(EnumPromptsBeanEvents.PROMPTS_EVENT_ARGUMENT_SRC_ANSWERS);
        break;

      case EnumRWBeanEvents.REPORT_WRITER_EVENT_EXECUTE:
        rslt[0] = event.getArgumentName(EnumRWBeanEvents.REPORT_WRITER_EVENT_ARGUMENT_ORIGIN_MESSAGE_ID);
        rslt[1] = event.getArgumentName(EnumRWBeanEvents.REPORT_WRITER_EVENT_ARGUMENT_ORIGIN_SHORT_ANSWER_XML);
        rslt[2] = event.getArgumentName(EnumRWBeanEvents.REPORT_WRITER_EVENT_ARGUMENT_PLAIN_ELEMENT_PROMPT_ANSWER);
        rslt[3] = event.getArgumentName(EnumRWBeanEvents.REPORT_WRITER_EVENT_ARGUMENT_PLAIN_VALUE_PROMPT_ANSWER);
        rslt[4] = event.getArgumentName(EnumRWBeanEvents.REPORT_WRITER_EVENT_ARGUMENT_PLAIN_OBJECT_PROMPT_ANSWER);
        rslt[5] = event.getArgumentName(EnumRWBeanEvents.REPORT_WRITER_EVENT_ARGUMENT_LINK_ANSWERS);
        rslt[6] = event.getArgumentName(EnumRWBeanEvents.REPORT_WRITER_EVENT_ARGUMENT_PROMPT_ANSWER_MODE_OPTION);
        rslt[7] = event.getArgumentName(EnumRWBeanEvents.REPORT_WRITER_EVENT_ARGUMENT_SRC_ANSWERS);
        break;

      // This event and the schedule event fill only slots 0 to 4, and the document event fills
      // slots 0 to 6; the remaining slots stay null.
      case 256003:
        rslt[0] = event.getArgumentName(EnumSubscriptionBeanEvents.SUBSCRIPTION_EVENT_ARGUMENT_ORIGIN_MESSAGE_ID);
        rslt[1] = event.getArgumentName(EnumSubscriptionBeanEvents.SUBSCRIPTION_EVENT_ARGUMENT_ORIGIN_SHORT_ANSWER_XML);
        rslt[2] = event.getArgumentName(EnumSubscriptionBeanEvents.SUBSCRIPTION_EVENT_ARGUMENT_PLAIN_ELEMENT_PROMPT_ANSWER);
        rslt[3] = event.getArgumentName(EnumSubscriptionBeanEvents.SUBSCRIPTION_EVENT_ARGUMENT_PLAIN_VALUE_PROMPT_ANSWER);
        rslt[4] = event.getArgumentName(EnumSubscriptionBeanEvents.SUBSCRIPTION_EVENT_ARGUMENT_PLAIN_OBJECT_PROMPT_ANSWER);
        break;

      case EnumScheduleBeanEvents.SCHEDULE_EVENT_SET_STATE:
        rslt[0] = event.getArgumentName(EnumScheduleBeanEvents.SCHEDULE_EVENT_ARGUMENT_ORIGIN_MESSAGE_ID);
        rslt[1] = event.getArgumentName(EnumScheduleBeanEvents.SCHEDULE_EVENT_ARGUMENT_ORIGIN_SHORT_ANSWER_XML);
        rslt[2] = event.getArgumentName(EnumScheduleBeanEvents.SCHEDULE_EVENT_ARGUMENT_PLAIN_ELEMENT_PROMPT_ANSWER);
        rslt[3] = event.getArgumentName(EnumScheduleBeanEvents.SCHEDULE_EVENT_ARGUMENT_PLAIN_VALUE_PROMPT_ANSWER);
        rslt[4] = event.getArgumentName(EnumScheduleBeanEvents.SCHEDULE_EVENT_ARGUMENT_PLAIN_OBJECT_PROMPT_ANSWER);
        break;

      case EnumDocumentBeanEvents.DOCUMENT_EVENT_EXECUTE_DOCUMENT:
        rslt[0] = event.getArgumentName(EnumDocumentBeanEvents.DOCUMENT_EVENT_ARGUMENT_ORIGIN_MESSAGE_ID);
        rslt[1] = event.getArgumentName(EnumDocumentBeanEvents.DOCUMENT_EVENT_ARGUMENT_ORIGIN_SHORT_ANSWER_XML);
        rslt[2] = event.getArgumentName(EnumDocumentBeanEvents.DOCUMENT_EVENT_ARGUMENT_PLAIN_ELEMENT_PROMPT_ANSWER);
        rslt[3] = event.getArgumentName(EnumDocumentBeanEvents.DOCUMENT_EVENT_ARGUMENT_PLAIN_VALUE_PROMPT_ANSWER);
        rslt[4] = event.getArgumentName(EnumDocumentBeanEvents.DOCUMENT_EVENT_ARGUMENT_PLAIN_OBJECT_PROMPT_ANSWER);
        rslt[5] = event.getArgumentName(EnumDocumentBeanEvents.DOCUMENT_EVENT_ARGUMENT_LINK_ANSWERS);
        rslt[6] = event.getArgumentName(EnumDocumentBeanEvents.DOCUMENT_EVENT_ARGUMENT_PROMPT_ANSWER_MODE_OPTION);
        break;

      default:
        // Other event IDs give null, which AnswerPromptsInAdvance treats as nothing to copy.
        rslt = null;
    }

    return rslt;
  }

  public static ObjectBean getObjectBean(WebObjectInfo objectinfo, WebBean bean)
      throws WebBeanException {
    ObjectBean objectbean = null;
    // A null object info yields null without touching the bean.
    if (objectinfo != null) {
      // Unpopulated info is populated first with a fixed flag set; a populate failure is rethrown
      // wrapped in WebBeanException.
      if (objectinfo.isPopulated() == false) {
        objectinfo.setFlags(74);
        try {
          objectinfo.populate();
        } catch (WebObjectsException woe) {
          throw new WebBeanException(woe);
        }
      }

      // Report definitions get a ReportBean; every other type, not only documents, gets a
      // DocumentBean.
      if (objectinfo.getType() == EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition) {
        objectbean = (ObjectBean) BeanFactory.getInstance().newBean("ReportBean");
      } else {
        objectbean = (ObjectBean) BeanFactory.getInstance().newBean("DocumentBean");
      }

      objectbean.setSessionInfo(bean.getSessionInfo());

      // The cast requires the factory result to extend AbstractObjectBean, otherwise
      // ClassCastException is thrown; the info is set directly on the field along with a fixed XML
      // status.
      AbstractObjectBean aob = (AbstractObjectBean) objectbean;
      aob._objectInfo = objectinfo;
      aob.setXMLStatus(3);

      // The new bean takes context and persist mode from the given bean, is named after it with
      // "_ob" appended, e.g. "rb" becomes "rb_ob", and takes that bean as its parent.
      objectbean.setBeanContext(bean.getBeanContext());
      objectbean.setPersistMode(bean.getPersistMode());
      objectbean.setName(bean.getName() + "_ob");
      objectbean.setParent(bean);
    }
    return objectbean;
  }

  public static String getObjectTypeName(BeanContext bc, WebObjectInfo woi) {
    // Documents whose default view mode is either of the two checked modes get their own label;
    // everything else goes through the type and subtype lookup.
    if (woi.getType() == EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition) {
      if ((woi.getViewMediaSettings().getDefaultMode() == EnumDSSXMLViewMedia.DssXmlViewMediaViewAnalysis)
          || (woi.getViewMediaSettings().getDefaultMode() == EnumDSSXMLViewMedia.DSSXmlViewMediaHTML5Dashboard)) {
        return bc.getMessages().getString("mstrWeb.8132");
      }
    }

    return getObjectTypeName(bc, woi.getType(), woi.getSubType());
  }

  public static String getObjectTypeName(BeanContext bc, int objectType, int objectSubType) {
    String result = null;
    // Without a context or its messages the result is null.
    if ((bc != null) && (bc.getMessages() != null)) {
      bc.getMessages().getString("mstrWeb.4852");
      switch (objectType) {
        case EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition:
          // Document definitions are split by subtype into two different labels.
          if (objectSubType == EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportWritingDocument) {
            result = bc.getMessages().getString("mstrWeb.3375");
          } else {
            result = bc.getMessages().getString("mstrWeb.3376");
          }
          break;

        case EnumDSSXMLObjectTypes.DssXmlTypeTemplate:
          result = bc.getMessages().getString("mstrWeb.1280");
          break;

        case EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition:
          result = bc.getMessages().getString("mstrWeb.3374");
          break;

        case EnumDSSXMLObjectTypes.DssXmlTypeFolder:
          result = bc.getMessages().getString("mstrWeb.3373");
          break;

        case EnumDSSXMLObjectTypes.DssXmlTypeFilter:
          result = bc.getMessages().getString("mstrWeb.1281");
          break;

        case EnumDSSXMLObjectTypes.DssXmlTypeConsolidationElement:
          result = bc.getMessages().getString("mstrWeb.5638");
          break;

        case EnumDSSXMLObjectTypes.DssXmlTypeShortcut:
          result = bc.getMessages().getString("mstrWeb.3442");
          break;

        case EnumDSSXMLObjectTypes.DssXmlTypePrompt:
          result = bc.getMessages().getString("mstrWeb.4357");
          break;

        case EnumDSSXMLObjectTypes.DssXmlTypeMetric:
          result = bc.getMessages().getString("mstrWeb.517");
          break;

        // Unlisted types are logged as a warning and fall back to a generic label instead of null.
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
