/*
 * Applies subscription-editing web events to the subscription bean this handler is attached to.
 * processRequest and delegateRequest store the request keys, the bean and the decoded event in
 * fields, and every helper reads its arguments through that shared event. Each event ID is routed
 * to a handler. "Set" handlers write delivery-mode-specific state onto the bean, and most of them
 * start from handleSetSubscriptionCommonProperties. "Save" handlers run the matching "set" handler
 * and then persist through saveSubscription. The fields must be filled by one of the two entry
 * points before any helper runs, because each helper dereferences them directly.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.FormatUtils;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.EnumWebSubscriptionContentFormatTypes;
import com.ralrerix.web.objects.EnumWebSubscriptionContentTypes;
import com.ralrerix.web.objects.EnumWebSubscriptionObjectTypes;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebIServerSubscriptionDeliveryModePersonalViewPropertiesImpl;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSubscription;
import com.ralrerix.web.objects.WebSubscriptionAddress;
import com.ralrerix.web.objects.WebSubscriptionContent;
import com.ralrerix.web.objects.WebSubscriptionContentDocument;
import com.ralrerix.web.objects.WebSubscriptionContentFormat;
import com.ralrerix.web.objects.WebSubscriptionContentReport;
import com.ralrerix.web.objects.WebSubscriptionDeliveryModeCacheProperties;
import com.ralrerix.web.objects.WebSubscriptionDeliveryModeEmailProperties;
import com.ralrerix.web.objects.WebSubscriptionDeliveryModeFTPProperties;
import com.ralrerix.web.objects.WebSubscriptionDeliveryModeFileProperties;
import com.ralrerix.web.objects.WebSubscriptionDeliveryModeHistoryListProperties;
import com.ralrerix.web.objects.WebSubscriptionDeliveryModeMobileProperties;
import com.ralrerix.web.objects.WebSubscriptionDeliveryModePrintProperties;
import com.ralrerix.web.objects.WebSubscriptionDeliveryModeProperties;
import com.ralrerix.web.objects.WebSubscriptionHelper;
import com.ralrerix.web.objects.WebSubscriptionLocation;
import com.ralrerix.web.objects.WebSubscriptionRecipient;
import com.ralrerix.web.objects.WebSubscriptionRecipientEmail;
import com.ralrerix.web.objects.WebSubscriptionRecipientList;
import com.ralrerix.web.objects.WebSubscriptionTrigger;
import com.ralrerix.web.objects.WebSubscriptionsSource;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;

import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import java.text.ParseException;
import java.util.ArrayList;

/**
 * Event handler registered for subscription beans; it keeps per-request state in fields, so one
 * instance serves one request at a time.
 */
class SubscriptionEventHandlerImpl extends SysEventHandler implements
    EnumSubscriptionBeanEvents {
  /**
   * Request keys of the current call; handed to the prompt-answering utility and used to rebuild
   * events in saveStateFromPrompts.
   */
  private RequestKeys keys;
  /**
   * Bean resolved from the base class at each entry point; all helpers assume it is non-null once
   * processRequest or delegateRequest has run.
   */
  private SubscriptionBeanImpl _sb;
  /**
   * Event decoded from the request keys; getArgumentValue reads every argument from it, and
   * saveStateFromPrompts replaces it with a mode-specific save event before calling a "set"
   * handler.
   */
  private com.ralrerix.web.beans.WebEvent event;

  SubscriptionEventHandlerImpl() {
    // Marks the handler type so the framework can match this handler to subscription events.
    setHandlerType(EnumEventHandlerTypes.HANDLER_TYPE_SUBSCRIPTION);
  }

  /**
   * Returns false when the keys carry no recognised event. It throws WebException when the bean is
   * missing, the keys are null or the event ID has no case. Checked WebObjectsException and
   * WebBeanException raised by handlers are wrapped into WebException, while unchecked exceptions
   * such as NumberFormatException from helpers pass through unchanged.
   */
  public boolean processRequest(RequestKeys reqKeys) throws WebException {
    boolean result = false;
    final String methodName = "processRequest";
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering(FQN, methodName, new Object[]{reqKeys});
    }

    int eventID = 0;
    // The field is assigned before the null check, so after a null-keys failure the field holds
    // null.
    keys = reqKeys;
    try {

      // The cast fails with ClassCastException if the attached component is not a
      // SubscriptionBeanImpl; the null check below only covers the missing-component case.
      _sb = (com.ralrerix.web.beans.SubscriptionBeanImpl) super.getWebComponent();

      if (_sb == null) {
        WebException ex = new WebException("There is no SubscriptionBean associated with this event handler");
        Log.logger.logp(Level.SEVERE, FQN, methodName, "EXCEPTION", ex);
        throw ex;
      }
      if (keys == null) {
        WebException ex = new WebException("Illegal Argument: null RequestKeys object.");
        Log.logger.logp(Level.SEVERE, FQN, methodName, "EXCEPTION", ex);
        throw ex;
      }

      event = getWebEvent(keys);

      // Exits with false; the finally block still logs the exit value at FINE.
      if (event == null) {
        // nothing to handle
        return (result = false);
      }

      eventID = event.getID();
      // Each case returns the handler's boolean. For most "set" handlers that value is whether
      // prompts were answered in advance, while save and cancel handlers report true once they
      // finish.
      switch (eventID) {
        case SUBSCRIPTION_EVENT_CANCEL:
          result = handleCancelEvent();
          break;

        case SUBSCRIPTION_EVENT_DELETE:
          result = handleDeleteSubscription();
          break;

        case SUBSCRIPTION_EVENT_SAVE:
          result = handleSaveEmailSubscription();
          break;

        case SUBSCRIPTION_EVENT_SET_EMAIL_PROPERTIES:
          result = handleSetSubscriptionEmailState();
          break;

        case SUBSCRIPTION_EVENT_SAVE_FILE:
          result = handleSaveFileSubscription();
          break;

        case SUBSCRIPTION_EVENT_SET_FILE_PROPERTIES:
          result = handleSetSubscriptionFileState();
          break;

        case SUBSCRIPTION_EVENT_SAVE_PRINT:
          result = handleSavePrintSubscription();
          break;

        case SUBSCRIPTION_EVENT_SET_PRINT_PROPERTIES:
          result = handleSetSubscriptionPrintState();
          break;

        // History list has no dedicated handler and goes through the generic set/save path that
        // uses the mobile-style delivery properties.
        case SUBSCRIPTION_EVENT_SAVE_HISTORY_LIST:
          // history list
          result = handleSaveSubscription(WebSubscriptionDeliveryModeProperties.MODE_HISTORYLIST);
          break;

        case SUBSCRIPTION_EVENT_SET_HISTORY_LIST_PROPERTIES:
          // history list
          result = handleSetSubscriptionState(WebSubscriptionDeliveryModeProperties.MODE_HISTORYLIST);
          break;

        // The value 4096 is the delivery mode passed for personal view events;
        // saveStateFromPrompts uses the same value for its personal view case, so the two must
        // stay in step.
        case SUBSCRIPTION_EVENT_SAVE_PERSONAL_VIEW:
          // personal view
          result = handleSaveSubscription(4096);
          break;

        case SUBSCRIPTION_EVENT_SET_PERSONAL_VIEW_PROPERTIES:
          // personal view
          result = handleSetSubscriptionState(4096);
          break;

        // Cache events use their own handler, which also applies the reuse-dataset-cache flag
        // after the delivery properties.
        case SUBSCRIPTION_EVENT_SAVE_CACHE:
          // cache
          result = handleSaveCacheSubscription(WebSubscriptionDeliveryModeProperties.MODE_CACHE);
          break;

        case SUBSCRIPTION_EVENT_SET_CACHE_PROPERTIES:
          // cache
          result = handleSetSubscriptionCacheState(WebSubscriptionDeliveryModeProperties.MODE_CACHE);
          break;

        // Mobile events use the dedicated handler, which also reads push-notification and badge
        // arguments before the shared delivery properties.
        case SUBSCRIPTION_EVENT_SAVE_MOBILE:
          result = handleSaveMobileSubscription();
          break;

        case SUBSCRIPTION_EVENT_SET_MOBILE_PROPERTIES:
          result = handleSetMobileSubscriptionState();
          break;


        case SUBSCRIPTION_EVENT_SAVE_FTP:
          result = handleSaveFTPSubscription();
          break;

        case SUBSCRIPTION_EVENT_SET_FTP_PROPERTIES:
          result = handleSetSubscriptionFTPState();
          break;

        case SUBSCRIPTION_EVENT_INCLUDE_PERSONALIZATION_EDITING:
          result = handleIncludePersonalizationEditing();
          break;

        case SUBSCRIPTION_EVENT_REMOVE_RECIPIENT:
          result = handleRemoveRecipient();
          break;

        case SUBSCRIPTION_EVENT_SET_ALERTING_CONTENT:
          result = handleSetAlertingContent();
          break;

        // Any event ID without a case is logged at SEVERE and rejected, so adding a constant to
        // the event list also needs a case here.
        default:
          WebException ex = new WebException("The event with id " + eventID +
              " is currently not supported");
          Log.logger.logp(Level.SEVERE, FQN, methodName, "EXCEPTION", ex);
          throw ex;
      }
    } catch (WebObjectsException e) {
      throw new WebException(e);
    } catch (WebBeanException e) {
      throw new WebException(e);
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(FQN, methodName, String.valueOf(result));
      }
    }

    return result;
  }

  /**
   * Sets the mobile delivery mode first so later casts of the delivery mode to mobile properties
   * match. It then applies the common properties, the push and badge flags, the alert content
   * choice and a default recipient. Device and title properties and the reprompt are applied only
   * when prompts were answered, and the return value is that prompts-answered flag.
   */
  private boolean handleSetMobileSubscriptionState() throws
      WebException,
      WebObjectsException,
      WebBeanException {
    // set basic mobile alert properties on the state, and check if prompts need to
    // be answered
    _sb.setDeliveryMode(WebSubscriptionDeliveryModeProperties.MODE_MOBILE);

    boolean handledSubscription = handleSetSubscriptionCommonProperties();

    // Runs regardless of the prompt result, so push and badge changes are stored even when prompts
    // remain unanswered.
    setMobileAlertSpecificProperties();

    setAlertSpecificProperties();

    // guarantee there is at least one recipient in recipient list
    setDefaultRecipient();

    // Delivery properties and the edit-prompts reprompt are skipped while prompts are still
    // unanswered.
    if (handledSubscription == true) {
      setDeliveryProperties();

      // repromt if we are in state "edit prompts"
      repromptIfInPersonalizationMode();
    }

    return handledSubscription;

  }

  /**
   * Returns true only when an object ID was given and the lookup succeeded. For example, a
   * non-empty ID with a missing type argument makes Integer.parseInt(null) throw
   * NumberFormatException, which is turned into IllegalArgumentException naming the type argument.
   * A lookup failure is only logged at WARNING and the method returns false, leaving the alert
   * content unchanged.
   */
  private boolean handleSetAlertingContent() {
    boolean bSetContent = false;

    String objID = event.getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_ALERT_CONTENT_DSS_ID);
    String subType = event.getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_ALERT_CONTENT_TYPE);

    try {
      if (StringUtils.isNotEmpty(objID)) {
        int objSubType = Integer.parseInt(subType);
        // The parsed number is passed as the object sub-type to the object source lookup.
        final WebObjectInfo objectInfo = getObjectSource().getObject(objID, objSubType, true);
        _sb.getSubscription().setContentForAlert(objectInfo);
        // In email mode the attachment and zip file names are renamed to the chosen object's name;
        // other modes are unaffected.
        sychronizeName(_sb.getSubscription(), objectInfo.getName());
        bSetContent = true;
      }
    } catch (NumberFormatException ne) {
      throw new IllegalArgumentException("The following argument is not a number: " +
          event.getArgumentName(SUBSCRIPTION_EVENT_ARGUMENT_ALERT_CONTENT_TYPE));
    } catch (WebObjectsException woe) {
      Log.logger.logp(Level.WARNING, FQN, "handleSetAlertingContent",
          woe.getLocalizedMessage());
    } catch (WebBeanException bex) {
      Log.logger.logp(Level.WARNING, FQN, "handleSetAlertingContent",
          bex.getLocalizedMessage());
    }

    return bSetContent;
  }

  /**
   * Reaches the object source through the bean's session factory; used for looking up alert
   * content objects.
   */
  private WebObjectSource getObjectSource() {
    return _sb.getSessionInfo().getFactory().getObjectSource();
  }


  /**
   * Reprompts the bean and then sets edit mode 3. It reports true whenever the reprompt does not
   * throw.
   */
  private boolean handleIncludePersonalizationEditing() throws WebBeanException {
    // state is now set to current bean ("edit prompts")
    _sb.reprompt();

    // bean goes into personalization mode
    boolean bIncludedPersonalization = true;
    _sb.setEditMode(3);
    return bIncludedPersonalization;
  }


  /* (non-Javadoc)
   * @see com.ralrerix.web.beans.SysEventHandler#delegateRequest(com.ralrerix.web.beans.RequestKeys)
   */
  public boolean delegateRequest(RequestKeys keys) throws WebException {
    // Runs the base-class delegation first and keeps its result unless the event ID is 8001 or
    // 8008; for those two IDs the state is reread from the request and saved only when prompts
    // were answered, and the method returns that outcome instead.
    boolean ret = false;

    final String methodName = "delegateRequest";
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, FQN, methodName, "ENTRY", keys);
    }

    int eventID;
    try {

      // The event ID comes from the raw keys, before the bean and keys fields are refreshed for
      // this call.
      eventID = getEventID(keys);
      _sb = (com.ralrerix.web.beans.SubscriptionBeanImpl) super.getWebComponent();
      this.keys = keys;

      // For the two special event IDs this result is discarded and replaced by
      // saveStateFromPrompts.
      ret = super.delegateRequest(keys);
      // on the next and finish buttons the state is stored and the subscription saved
      if (eventID == 8001 || eventID == 8008) {

        // saveStateFromPrompts picks a handler from the subscription's current delivery mode; a
        // false result, including an unknown mode, skips the save.
        ret = saveStateFromPrompts();
        if (ret) {
          saveSubscription();
        } else {
          ret = false;
        }
      }
    } catch (Exception e) {
      // Every exception, including a WebException from the base class, is wrapped in a new
      // WebException.
      throw new WebException(e);
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, FQN, methodName, "RETURN", String.valueOf(ret));
      }
    }

    return ret;
  }

  // stores the current state according to the subscription's delivery mode
  private boolean saveStateFromPrompts() throws WebBeanException,
      WebObjectsException, WebException {
    // get delivery mode
    int nDeliveryMode;
    // With no subscription the mode becomes -1, which falls to the default case and yields false.
    if (_sb.getSubscription() != null) {
      nDeliveryMode = _sb.getSubscription().getDeliveryMode().getMode();
    } else {
      nDeliveryMode = -1;
    }
    // Each case replaces the event field with the save event for that mode built from the same
    // keys, so argument lookups use that event's argument names. The result is the
    // prompts-answered flag of the matching "set" handler. The mobile case uses the generic
    // handler, so the push and badge arguments read by handleSetMobileSubscriptionState are not
    // applied on this path.
    switch (nDeliveryMode) {
      case WebSubscriptionDeliveryModeProperties.MODE_EMAIL:
        // process email
        event = getWebEvent(SUBSCRIPTION_EVENT_SAVE, keys);
        return handleSetSubscriptionEmailState();

      case WebSubscriptionDeliveryModeProperties.MODE_FILE:
        // process file
        event = getWebEvent(SUBSCRIPTION_EVENT_SAVE_FILE, keys);
        return handleSetSubscriptionFileState();

      case WebSubscriptionDeliveryModeProperties.MODE_PRINT:
        // process print
        event = getWebEvent(SUBSCRIPTION_EVENT_SAVE_PRINT, keys);
        return handleSetSubscriptionPrintState();

      case WebSubscriptionDeliveryModeProperties.MODE_HISTORYLIST:
        // process history list
        event = getWebEvent(SUBSCRIPTION_EVENT_SAVE_HISTORY_LIST, keys);
        return handleSetSubscriptionState(WebSubscriptionDeliveryModeProperties.MODE_HISTORYLIST);

      case WebSubscriptionDeliveryModeProperties.MODE_CACHE:
        // process dataset cache
        event = getWebEvent(SUBSCRIPTION_EVENT_SAVE_CACHE, keys);
        return handleSetSubscriptionCacheState(WebSubscriptionDeliveryModeProperties.MODE_CACHE);

      case WebSubscriptionDeliveryModeProperties.MODE_MOBILE:
        // process mobile
        event = getWebEvent(SUBSCRIPTION_EVENT_SAVE_MOBILE, keys);
        return handleSetSubscriptionState(WebSubscriptionDeliveryModeProperties.MODE_MOBILE);

      // Same value as the personal view cases in processRequest.
      case 4096:
        // process personal view
        event = getWebEvent(SUBSCRIPTION_EVENT_SAVE_PERSONAL_VIEW, keys);
        return handleSetSubscriptionState(4096);

      case WebSubscriptionDeliveryModeProperties.MODE_FTP:
        // process FTP
        event = getWebEvent(SUBSCRIPTION_EVENT_SAVE_FTP, keys);
        return handleSetSubscriptionFTPState();

      // Unknown or missing modes are logged at SEVERE and reported as not handled, so the caller
      // skips the save.
      default:
        Log.logger.logp(Level.SEVERE, FQN,
            "saveStateFromPrompts", "Unknown delivery mode: " + nDeliveryMode);
        return false;
    }
  }

  /**
   * Delegates the rollback to the bean and always reports success.
   */
  private boolean handleCancelEvent() {
    // roll back all changes
    _sb.cancel();
    return true;
  }


  /**
   * The prompts-answered result of the set step is ignored; saveSubscription still decides whether
   * anything is persisted, based only on whether the content is resolved.
   */
  private boolean handleSaveEmailSubscription() throws WebObjectsException, WebBeanException, WebException {
    //email state
    handleSetSubscriptionEmailState();

    //save
    saveSubscription();

    return true;
  }

  /**
   * After saving, a send-now subscription that has no trigger and already existed before the
   * request is deleted again. New subscriptions are kept.
   */
  private boolean handleSaveFileSubscription() throws WebObjectsException, WebBeanException, WebException {
    //File state
    handleSetSubscriptionFileState();

    // Read before saveSubscription so the delete check below reflects whether the subscription
    // existed when the request arrived.
    boolean isNew = _sb.getSubscription().isNew();

    //save
    saveSubscription();

    // Example: an existing subscription with send-now checked and no trigger is saved and then
    // deleted. The same flags on a new subscription leave it saved. If a trigger is set, the
    // subscription is kept either way.
    if (_sb.isSendNowSet() &&
        _sb.getSubscription().getSubscriptionTrigger() == null &&
        !isNew) {
      _sb.delete();
    }

    return true;
  }

  /**
   * Same save-then-maybe-delete sequence as the file save, applied to print state.
   */
  private boolean handleSavePrintSubscription() throws WebObjectsException, WebBeanException, WebException {
    //printstate
    handleSetSubscriptionPrintState();

    boolean isNew = _sb.getSubscription().isNew();

    //save
    saveSubscription();

    if (_sb.isSendNowSet() &&
        _sb.getSubscription().getSubscriptionTrigger() == null &&
        !isNew) {
      _sb.delete();
    }

    return true;
  }

  /**
   * Same save-then-maybe-delete sequence as the file save, applied to FTP state.
   */
  private boolean handleSaveFTPSubscription() throws WebObjectsException, WebBeanException, WebException {
    //FTP state
    handleSetSubscriptionFTPState();

    boolean isNew = _sb.getSubscription().isNew();

    //save
    saveSubscription();

    if (_sb.isSendNowSet() &&
        _sb.getSubscription().getSubscriptionTrigger() == null &&
        !isNew) {
      _sb.delete();
    }

    return true;
  }

  /**
   * Used for history list and personal view saves; the mode is forwarded unchanged to the generic
   * set handler.
   */
  private boolean handleSaveSubscription(int nDeliveryMode)
      throws WebObjectsException, WebBeanException, WebException {
    //state
    handleSetSubscriptionState(nDeliveryMode);

    //save
    saveSubscription();

    return true;
  }

  /**
   * Cache variant of the generic save; the set step also applies the dataset-cache reuse flag.
   */
  private boolean handleSaveCacheSubscription(int nDeliveryMode)
      throws WebObjectsException, WebBeanException, WebException {
    //state
    handleSetSubscriptionCacheState(nDeliveryMode);

    //save
    saveSubscription();

    return true;
  }

  /**
   * The mobile set step runs in full, including push and badge flags, before the save.
   */
  private boolean handleSaveMobileSubscription() throws WebObjectsException, WebBeanException, WebException {
    //mobile state
    handleSetMobileSubscriptionState();

    //save
    saveSubscription();

    return true;
  }

  /**
   * Stores the subscription information for the given delivery mode in the subscription bean.
   *
   * @return whether the prompts were answered
   */
  private boolean handleSetSubscriptionState(int nDeliveryMode) throws WebException,
      WebObjectsException, WebBeanException {
    // Starts false; it only becomes true if the common step answers all prompts in advance.
    boolean bAnsweredPrompts = false;

    // The delivery mode must be set before the common step, because the location lookup there
    // reads the subscription's current delivery mode.
    _sb.setDeliveryMode(nDeliveryMode);

    bAnsweredPrompts = handleSetSubscriptionCommonProperties();

    // guarantee there is at least one recipient in recipient list
    setDefaultRecipient();

    // Mobile-style delivery properties, which setDeliveryProperties casts from the delivery mode,
    // are only written after prompts are answered.
    if (bAnsweredPrompts) {
      setDeliveryProperties();

      // repromt if we are in state "edit prompts"
      repromptIfInPersonalizationMode();

    }

    return bAnsweredPrompts;
  }

  /**
   * Stores the cache subscription information in the subscription bean.
   *
   * @return whether the prompts were answered
   */
  private boolean handleSetSubscriptionCacheState(int nDeliveryMode) throws WebException,
      WebObjectsException, WebBeanException {
    // Same flow as handleSetSubscriptionState, but with cache delivery properties and the
    // dataset-cache flag.
    boolean bAnsweredPrompts;

    _sb.setDeliveryMode(nDeliveryMode);

    bAnsweredPrompts = handleSetSubscriptionCommonProperties();

    // guarantee there is at least one recipient in recipient list
    setDefaultRecipient();

    if (bAnsweredPrompts) {
      // Order here is delivery properties, then the optional reprompt, then the dataset-cache
      // flag; all three are skipped when prompts are unanswered.
      setCacheDeliveryProperties();
      repromptIfInPersonalizationMode();
      setUseDatasetCache();
    }


    return bAnsweredPrompts;
  }

  /**
   * Changes the reuse flag only when the argument is non-empty and a subscription exists; an
   * absent or empty argument keeps the current setting.
   */
  private void setUseDatasetCache() throws WebBeanException {
    String useDatasetCache = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_USE_DATASET_CACHE);

    if (!StringUtils.isEmpty(useDatasetCache) && _sb.getSubscription() != null) {
      _sb.getSubscription().setReuseDataSetCache(SubscriptionEventHelper.isChecked(useDatasetCache));
    }
  }

  /**
   * Reprompts only when the edit-mode argument parses and has its lowest bit set. For example, "3"
   * gives 3 & 1 = 1 and reprompts, while "2" does not. A non-numeric value is ignored silently.
   */
  private void repromptIfInPersonalizationMode() throws WebBeanException {
    String editModeArgument = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_EDIT_MODE);
    if (!StringUtils.isEmpty(editModeArgument)) {
      try {
        int editMode = Integer.parseInt(editModeArgument);
        if ((editMode & 1) == 1) {
          // state is now set to current bean ("edit prompts")
          _sb.reprompt();
        }
      } catch (NumberFormatException e) {
      }
    }
  }

  /**
   * When the subscription's recipient list is empty, a null entry is added so the list has one
   * element; a non-empty list is left as is.
   */
  private void setDefaultRecipient() throws WebBeanException {
    WebSubscription subscription = _sb.getSubscription();

    if (subscription != null) {
      WebSubscriptionRecipientList reps = subscription.getRecipients();
      if (reps.size() == 0) {
        reps.add(null);
      }
    }
  }

  /**
   * Sets the bursting flag and its bounds.
   */
  private void setBurstingInfo() throws WebBeanException {
    // Acts only when the bursting flag argument is non-empty. Both bounds go through getIntValue,
    // so a missing or non-numeric bound becomes 0. For example, a lower bound of "abc" and an
    // upper bound of "10" store 0 and 10.
    String strBurst = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_IS_BURSTING);
    if (StringUtils.isNotEmpty(strBurst)) {
      WebSubscription subscription = _sb.getSubscription();
      subscription.setIsBursting(SubscriptionEventHelper.isChecked(strBurst));
      subscription.setBurstingLowerBound(getIntValue(SUBSCRIPTION_EVENT_ARGUMENT_BURSTING_LOWERBOUND, 0));
      subscription.setBurstingUpperBound(getIntValue(SUBSCRIPTION_EVENT_ARGUMENT_BURSTING_UPPERBOUND, 0));
    }
  }


  /**
   * Stores the file subscription information in the subscription bean.
   *
   * @return whether the prompts were answered
   */
  private boolean handleSetSubscriptionFileState() throws WebException,
      WebObjectsException, WebBeanException {
    // Set delivery mode
    _sb.setDeliveryMode(WebSubscriptionDeliveryModeProperties.MODE_FILE);

    // File delivery properties and the reprompt depend on the prompt result, but the bursting,
    // delimiter and burst-list settings below are applied in either case.
    boolean bAnsweredPrompts = handleSetSubscriptionCommonProperties();

    if (bAnsweredPrompts) {
      setFileDeliveryProperties();
      repromptIfInPersonalizationMode();
    }

    setBurstingInfo();
    // custom delimiter
    String strValue = event.getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_DELIMITER);
    // "Other" switches to the free-text delimiter argument. For example, "Other" with ";" stores
    // ";". A null value leaves the delimiter unchanged, but an empty string is stored because only
    // null is tested. This block is repeated in the FTP and email handlers.
    if (strValue != null && strValue.equals("Other")) {
      strValue = event.getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_OTHER_DELIMITER);
    }
    if (strValue != null) {
      // Assumes the subscription, its content and the content format all exist at this point.
      _sb.getSubscription().getContent().getFormat().setDelimiter(strValue);
    }


    // Applies the burst list, burst attribute and burst device arguments, after the bursting flag
    // and bounds set above.
    setSubscriptonFileBurstProperties();
    return bAnsweredPrompts;
  }

  /**
   * Stores the print subscription information in the subscription bean.
   *
   * @return whether the prompts were answered
   */
  private boolean handleSetSubscriptionPrintState() throws WebException,
      WebObjectsException, WebBeanException {
    // Set delivery mode
    _sb.setDeliveryMode(WebSubscriptionDeliveryModeProperties.MODE_PRINT);
    // Print applies only common properties and print delivery settings; it has no delimiter or
    // burst handling.
    boolean bAnsweredPrompts = handleSetSubscriptionCommonProperties();

    if (bAnsweredPrompts) {
      setPrintDeliveryProperties();
      repromptIfInPersonalizationMode();
    }

    return bAnsweredPrompts;
  }

  /**
   * Stores the FTP subscription information in the subscription bean.
   *
   * @return whether the prompts were answered
   */
  private boolean handleSetSubscriptionFTPState() throws WebException,
      WebObjectsException, WebBeanException {
    // Set delivery mode
    _sb.setDeliveryMode(WebSubscriptionDeliveryModeProperties.MODE_FTP);

    // FTP follows the file flow without bursting: common properties, FTP properties when prompts
    // are answered, then the custom delimiter.
    boolean bAnsweredPrompts = handleSetSubscriptionCommonProperties();

    if (bAnsweredPrompts) {
      setFTPDeliveryProperties();
      repromptIfInPersonalizationMode();
    }

    // custom delimiter
    String strValue = event.getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_DELIMITER);
    if (strValue != null && strValue.equals("Other")) {
      strValue = event.getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_OTHER_DELIMITER);
    }
    if (strValue != null) {
      _sb.getSubscription().getContent().getFormat().setDelimiter(strValue);
    }
    return bAnsweredPrompts;
  }

  /**
   * Removes one recipient identified by contact key plus either a location key or an address key.
   * Email subscriptions additionally match the recipient's include type. The result is the remove
   * call's result, or false when no email recipient matched.
   */
  private boolean handleRemoveRecipient() throws
      WebException,
      WebObjectsException,
      WebBeanException {
    boolean result = false;

    // find the recipient specified in the event
    String strRecipientKey = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_ADDRESS_ID);
    String strLocationKey = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_LOCATION_KEY);
    String strContactKey = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_CONTACT_ID);
    // Assumes a subscription exists; there is no null check before reading its recipients or
    // delivery mode.
    WebSubscriptionRecipientList recipients = _sb.getSubscription().getRecipients();

    // if email, then we have to remove the recipient that the user selected
    if (_sb.getSubscription().getDeliveryMode().getMode() == WebSubscriptionDeliveryModeProperties.MODE_EMAIL) {
      WebSubscriptionRecipientEmail targetRecip = null;
      // Defaults to 1, the include type setAddressesMultiRecipient uses for primary recipients; a
      // missing or non-numeric argument keeps that default.
      int nIncludeType = 1;
      String includeType = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_EMAIL_DESTINATION_TYPE);
      if (StringUtils.isNotEmpty(includeType)) {
        try {
          nIncludeType = Integer.parseInt(includeType);
        } catch (NumberFormatException nfe) {
          nIncludeType = 1;
        }
      }

      // find the exact recipient in the list
      SimpleList foundRecipients;
      // A non-empty location key takes precedence; the address key is used only when no location
      // key is given.
      if (StringUtils.isNotEmpty(strLocationKey)) {
        foundRecipients = recipients.filterByLocation(strContactKey, strLocationKey);
      } else {
        foundRecipients = recipients.filterByAddress(strContactKey, strRecipientKey);
      }

      // Only the first match with the requested include type is removed. For example, if one
      // address is both a primary and a CC recipient and include type 2 is requested, only the CC
      // entry goes.
      int n = foundRecipients.size();
      for (int i = 0; i < n; i++) {
        WebSubscriptionRecipientEmail recip = (WebSubscriptionRecipientEmail) foundRecipients.item(i);
        if (recip.getIncludeType() == nIncludeType) {
          targetRecip = recip;
          break;
        }
      }

      // No matching include type leaves the list unchanged and returns false.
      if (targetRecip != null) {
        result = recipients.remove(targetRecip);
      }
    } else {
      // Non-email modes remove by key alone, with no include-type filtering.
      if (StringUtils.isNotEmpty(strLocationKey)) {
        result = recipients.removeLocation(strContactKey, strLocationKey);
      } else {
        result = recipients.removeAddress(strContactKey, strRecipientKey);
      }
    }
    return result;
  }


  /**
   * Stores the email subscription information in the subscription bean.
   *
   * @return whether the prompts were answered
   */
  private boolean handleSetSubscriptionEmailState() throws WebException,
      WebObjectsException, WebBeanException {

    // Unlike the other "set" handlers, this one does not call
    // handleSetSubscriptionCommonProperties. It applies a similar set of steps in its own order
    // and adds email-only recipient and delivery handling.
    boolean bReturnValue = false;

    final String methodName = "handleSetSubscriptionEmailState";

    if (Log.logger.isLoggable(Level.FINER)) {
      Log.logger.logp(Level.FINER, FQN, methodName, "ENTRY");
    }

    try {
      // get the fields from the param map
      String recipient = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_ADDRESS_ID); // email address
      // Read together with the address ID, address values and input-type arguments, which are all
      // passed to setAddresses below.
      String recipientName = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_DEVICE_ID); // email name
      String address = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_ADDRESS_VALUES);
      String singleRecipient = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_ADDRESS_INPUT_TYPE);

      com.ralrerix.web.objects.WebSubscriptionContentFormat wscf = null;

      // set the correct delivery mode first
      _sb.setDeliveryMode(WebSubscriptionDeliveryModeProperties.MODE_EMAIL);

      // Restores the content format from the serialized state argument; null when the argument is
      // absent or cannot be restored.
      wscf = getFormat();

      setCustomMessage();

      // Applied before configureContent so the bean already holds the requested subscription ID
      // and mask state when its content is examined.
      setSubscriptionID();

      // set the format on the content object (a new subscription is created here, before the
      // properties below are set on it)
      configureContent(wscf);

      // The name, delivery, expiration, security and send-now setters all return early without a
      // subscription, so they rely on configureContent having run first.
      setSubscriptionName();

      setEmailDeliveryProperties();

      setSubscriptionExpiration();

      setContactSecurity();

      // Send Now == true/false
      setSendNow();

      setSubscriptionViewMode();

      // add all of the recipients and set their proper include types
      setAddresses(recipient, recipientName, address, SubscriptionEventHelper.isChecked(singleRecipient));
      // Note: With Emails you can have more than one recipient:
      setAddressesMultiRecipient();

      // setup the mask that determines who and what can be changed
      setChangeAbleMask();
      // Alert-specific settings apply only when the subscription is an alerting one; the method
      // checks this itself.
      setAlertSpecificProperties();
      // setup the trigger
      setTriggerID();

      // answer necessary prompts in advance
      if (WebBeanUtils.AnswerPromptsInAdvance(_sb.getPromptsBean(), keys, event)) {
        // Only a full prompt answer makes this handler return true and allows the reprompt; the
        // delimiter and burst settings below are still applied when prompts remain open.
        bReturnValue = true;
        repromptIfInPersonalizationMode();
      }
      // custom delimiter
      String strValue = event.getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_DELIMITER);
      if (strValue != null && strValue.equals("Other")) {
        strValue = event.getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_OTHER_DELIMITER);
      }
      if (strValue != null) {
        _sb.getSubscription().getContent().getFormat().setDelimiter(strValue);
      }

      // Shares its implementation with the file variant; both reach the same burst-property
      // method.
      setSubscriptonEmailBurstProperties();
    } finally {
      if (Log.logger.isLoggable(Level.FINER)) {
        Log.logger.logp(Level.FINER, FQN, methodName, "RETURN");
      }
    }
    return bReturnValue;
  }


  /**
   * An absent or empty name argument leaves the current name; there is no way to clear the name
   * through this argument.
   */
  private void setSubscriptionName() throws WebBeanException {
    if (_sb.getSubscription() == null) {
      return;
    }
    String sName = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_SUBSCRIPTION_NAME);

    if (StringUtils.isNotEmpty(sName)) {
      _sb.getSubscription().setName(sName);
    }
  }

  /**
   * When the flag argument is absent, the expiration is left alone. An unchecked flag stores an
   * empty expiration, and a checked flag requires a parseable date. Otherwise a WebException
   * carrying the localized message for that error code is thrown, and nothing is stored.
   */
  private void setSubscriptionExpiration() throws WebBeanException, WebException {
    if (_sb.getSubscription() == null) {
      return;
    }
    String sExpirationDate = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_EXPIRATION_DATE);
    String sSetExpiration = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_USE_EXPIRATION_DATE);

    if (sSetExpiration != null) {
      if (!SubscriptionEventHelper.isChecked(sSetExpiration)) {
        _sb.getSubscription().getDeliveryMode().setExpiration("");
      } else {
        if (!isDate(sExpirationDate)) {
          throw new WebException(ErrorMsgLib.getAndFormatString(_sb.getSessionInfo().getDisplayLocale(),
              -2147204999),
              -2147204999);
        }
        _sb.getSubscription().getDeliveryMode().setExpiration(sExpirationDate);
      }
    }
  }

  /**
   * Stores the security ID on the delivery mode only when the argument is non-empty.
   */
  private void setContactSecurity() throws WebBeanException {
    if (_sb.getSubscription() == null) {
      return;
    }
    String securityID = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_CONTACT_SECURITY);
    if (StringUtils.isNotEmpty(securityID)) {
      _sb.getSubscription().getDeliveryMode().setContactSecurity(securityID);
    }
  }

  /**
   * Accepts whatever FormatUtils.parseAnyDate can parse in the session locale; only a
   * ParseException counts as invalid.
   */
  private boolean isDate(String strExpirationDate) {
    try {
      FormatUtils.parseAnyDate(strExpirationDate, _sb.getSessionInfo().getLocale());
    } catch (ParseException e) {
      return false;
    }

    return true;
  }

  /**
   * Push "0" turns push notification off and blanks both the mobile message title and the custom
   * message. Push "1" turns it on, and any other value is ignored. Badge "0" or "1" sets the badge
   * flag the same way. A present badge metric ID is stored even when empty.
   */
  private void setMobileAlertSpecificProperties() throws WebBeanException {
    if (_sb == null) {
      return;
    }
    String pushValue = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_IS_PUSH_NOTIFY);
    if (pushValue != null) {
      if (pushValue.equalsIgnoreCase("0")) {
        // push notification off
        _sb.getSubscription().setIsPushNotify(false);
        // Casts the delivery mode to mobile properties, which holds because the mobile handler
        // sets MODE_MOBILE before this runs.
        WebSubscriptionDeliveryModeMobileProperties mobilePush =
            (WebSubscriptionDeliveryModeMobileProperties) _sb.getSubscription().getDeliveryMode();

        mobilePush.setMessageTitle("");

        _sb.getSubscription().setCustomMessage("");
      } else if (pushValue.equalsIgnoreCase("1")) {
        _sb.getSubscription().setIsPushNotify(true);
      }
    }

    String updateBadgeValue = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_IS_UPDATE_BADGE);
    if (updateBadgeValue != null) {
      if (updateBadgeValue.equalsIgnoreCase("0")) {
        // Update Badge off
        _sb.getSubscription().setIsUpdateBadge(false);
      } else if (updateBadgeValue.equalsIgnoreCase("1")) {
        // Update Badge on
        _sb.getSubscription().setIsUpdateBadge(true);
      }
    }

    String badgeUpdateMetricId = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_BADGE_METRIC_ID);
    if (badgeUpdateMetricId != null) {
      _sb.getSubscription().setBadgeMetricId(badgeUpdateMetricId);
    }
  }

  /**
   * Runs only for alerting subscriptions that carry the send-different-content argument. "0"
   * selects the same content as the subscription: file names are renamed back to the content name
   * when alert content had differed, and the alert content becomes the report or document target.
   * "1" only flags the bean so a different object can be chosen.
   */
  private void setAlertSpecificProperties() throws WebBeanException, WebObjectsException {
    if (_sb.getSubscription() == null) {
      return;
    }

    if (!_sb.getSubscription().isAlertingSubscription()) {
      return;
    }

    String sValue = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_ALERT_SEND_DIFFERENT_CONTENT);
    if (sValue != null) {
      WebSubscription subscription = _sb.getSubscription();

      if (sValue.equalsIgnoreCase("0")) {
        _sb.setIsDiffContentForAlertSelected(false);

        WebSubscriptionContent wsc = subscription.getContent();
        if (wsc.isAlertContentDifferentFromSubscriptionContent()) {
          final String title = wsc.getName();
          sychronizeName(subscription, title);
        }
        // Stays null for content that is neither a report nor a document, and that null is then
        // stored as the alert content.
        WebObjectInfo targetObjInfo = null;
        if (wsc instanceof WebSubscriptionContentReport) {
          WebSubscriptionContentReport reportContent = (WebSubscriptionContentReport) wsc;
          targetObjInfo = reportContent.getTarget();
        } else if (wsc instanceof WebSubscriptionContentDocument) {
          WebSubscriptionContentDocument docContent = (WebSubscriptionContentDocument) wsc;
          targetObjInfo = docContent.getTarget();
        }
        subscription.setContentForAlert(targetObjInfo);
      } else if (sValue.equalsIgnoreCase("1")) {
        // not the same
        _sb.setIsDiffContentForAlertSelected(true);
      }

    }
  }

  /**
   * Renames both the attachment and the zip file to the given title, but only in email mode; other
   * delivery modes are left untouched.
   */
  private void sychronizeName(WebSubscription subscription, final String title) {
    if (subscription.getDeliveryMode().getMode() == WebSubscriptionDeliveryModeProperties.MODE_EMAIL) {
      WebSubscriptionDeliveryModeEmailProperties emailFormat = (WebSubscriptionDeliveryModeEmailProperties)
          subscription.getDeliveryMode();
      emailFormat.setFileName(title);
      emailFormat.setZipFileName(title);
    }
  }

  /**
   * The mask is rebuilt only when the delivery-settings argument is non-empty. For example,
   * delivery checked, personalization unchecked and unsubscribe checked gives 1 | 4 = 5. If the
   * delivery-settings argument is empty, the stored mask is kept even if the other two arguments
   * are present.
   */
  private void setChangeAbleMask() throws WebBeanException {
    if (_sb.getSubscription() == null) {
      return;
    }
    String strChangeable = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_ALLOW_CHANGE_DELIVERY_SETTINGS);
    if (StringUtils.isNotEmpty(strChangeable)) {
      int nChangeMask = 0; // assume nothing allowed
      if (SubscriptionEventHelper.isChecked(strChangeable)) {
        nChangeMask |= 1;
      }

      strChangeable = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_ALLOW_CHANGE_PERSONALIZATION);
      if (SubscriptionEventHelper.isChecked(strChangeable)) {
        nChangeMask |= 2;
      }

      strChangeable = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_ALLOW_UNSUBSCRIBE);
      if (SubscriptionEventHelper.isChecked(strChangeable)) {
        nChangeMask |= 4;
      }
      _sb.getSubscription().getRecipients().setChangeableMask(nChangeMask);
    }
  }

  /**
   * Sets the compression properties: compress as zip, protect with zip's password(access)
   */
  private void setZippingPropertiesForEmail() throws WebBeanException {
    // A non-empty unchecked zip flag turns compression and protection off and stores an empty
    // password. A checked flag turns compression on, sets the zip name if one is given, and
    // changes protection only when that argument is present. Unprotecting stores a null password,
    // not an empty one.
    if (_sb.getSubscription() == null) {
      return;
    }

    WebSubscriptionDeliveryModeEmailProperties emailProps = (WebSubscriptionDeliveryModeEmailProperties)
        _sb.getSubscription().getDeliveryMode();

    if (emailProps != null) {
      // Compression, zipName and password
      String strZip = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_ZIP_CONTENTS);
      if (StringUtils.isNotEmpty(strZip)) {
        if (SubscriptionEventHelper.isChecked(strZip)) {
          emailProps.setCompression(true);

          String compressedFileName = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_COMPRESSED_FILE_NAME);
          if (!StringUtils.isEmpty(compressedFileName)) {
            emailProps.setZipFileName(compressedFileName);
          }
          // access(to open ZIP file)
          String strRequiresPassword = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_PROTECT_ZIP_FILE);
          if (StringUtils.isNotEmpty(strRequiresPassword)) {
            if (SubscriptionEventHelper.isChecked(strRequiresPassword)) {
              emailProps.setProtectZipFile(true);
              emailProps.setZipFilePassword(getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_ZIP_PASSWORD));
            } else {
              emailProps.setProtectZipFile(false);
              emailProps.setZipFilePassword(null);
            }
          }
        } else {
          emailProps.setCompression(false);
          emailProps.setProtectZipFile(false);
          emailProps.setZipFilePassword("");
        }
      }
    }
  }

  /**
   * Sets the compression properties: compress as zip, protect with zip's password(access)
   */
  private void setZippingPropertiesForFTP() throws WebBeanException {
    // Same three-way zip handling as the email variant, applied to FTP delivery properties.
    if (_sb.getSubscription() == null) {
      return;
    }

    WebSubscriptionDeliveryModeFTPProperties ftpProps = (WebSubscriptionDeliveryModeFTPProperties)
        _sb.getSubscription().getDeliveryMode();

    if (ftpProps != null) {
      // Compression, zipName and password
      String strZip = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_ZIP_CONTENTS);
      if (StringUtils.isNotEmpty(strZip)) {
        if (SubscriptionEventHelper.isChecked(strZip)) {
          ftpProps.setCompression(true);

          String compressedFileName = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_COMPRESSED_FILE_NAME);
          if (!StringUtils.isEmpty(compressedFileName)) {
            ftpProps.setZipFileName(compressedFileName);
          }
          // access
          String strRequiresPassword = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_PROTECT_ZIP_FILE);
          if (StringUtils.isNotEmpty(strRequiresPassword)) {
            if (SubscriptionEventHelper.isChecked(strRequiresPassword)) {
              ftpProps.setProtectZipFile(true);
              ftpProps.setZipFilePassword(getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_ZIP_PASSWORD));
            } else {
              ftpProps.setProtectZipFile(false);
              ftpProps.setZipFilePassword(null);
            }
          }
        } else {
          ftpProps.setCompression(false);
          ftpProps.setProtectZipFile(false);
          ftpProps.setZipFilePassword("");
        }
      }
    }
  }

  /**
   * Sets the compression properties: compress as zip, protect with zip's password(access)
   */
  private void setZippingPropertiesForFile() throws WebBeanException {
    // Same three-way zip handling as the email variant, applied to file delivery properties.
    if (_sb.getSubscription() == null) {
      return;
    }

    WebSubscriptionDeliveryModeFileProperties fileProps = (WebSubscriptionDeliveryModeFileProperties)
        _sb.getSubscription().getDeliveryMode();

    if (fileProps != null) {
      // Compression, zipName and password
      String strZip = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_ZIP_CONTENTS);
      if (StringUtils.isNotEmpty(strZip)) {
        if (SubscriptionEventHelper.isChecked(strZip)) {
          fileProps.setCompression(true);

          String compressedFileName = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_COMPRESSED_FILE_NAME);
          if (!StringUtils.isEmpty(compressedFileName)) {
            fileProps.setZipFileName(compressedFileName);
          }
          // access
          String strRequiresPassword = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_PROTECT_ZIP_FILE);
          if (StringUtils.isNotEmpty(strRequiresPassword)) {
            if (SubscriptionEventHelper.isChecked(strRequiresPassword)) {
              fileProps.setProtectZipFile(true);
              fileProps.setZipFilePassword(getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_ZIP_PASSWORD));
            } else {
              fileProps.setProtectZipFile(false);
              fileProps.setZipFilePassword(null);
            }
          }
        } else {
          fileProps.setCompression(false);
          fileProps.setProtectZipFile(false);
          fileProps.setZipFilePassword("");
        }
      }
    }
  }

  /**
   * Each email option is changed only when its argument is non-empty, so an omitted field keeps
   * its stored value; the zip settings are applied last.
   */
  private void setEmailDeliveryProperties() throws WebBeanException, WebObjectsException {
    if (_sb.getSubscription() == null) {
      return;
    }
    WebSubscriptionDeliveryModeEmailProperties emailAttr = (WebSubscriptionDeliveryModeEmailProperties)
        _sb.getSubscription().getDeliveryMode();

    if (emailAttr != null) {

      // subject, FileName Link and SendToInbox
      String subject = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_EMAIL_SUBJECT);
      String fileName = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_FILE_NAME);
      String isSentToMessageInBox = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_SEND_TO_INBOX);
      String isIncludeData = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_INCLUDE_DATA);
      String isIncludeLink = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_INCLUDE_LINK);
      String notificationType =
          getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_DATA_LINK_HISTORY_LIST);
      String delimiter = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_FILE_NAME_SPACE_DELIMITER);

      // The combined argument overrides the separate link, inbox and data arguments in that order.
      // For example, "1,0,1" turns the link on, the inbox off and the data on. Any count of parts
      // other than three throws IllegalArgumentException.
      if (StringUtils.isNotEmpty(notificationType)) {
        String[] aParts = StringUtils.split(notificationType, ",");
        if (aParts.length != 3) {
          throw new IllegalArgumentException("The data_link_history_list argument should be of the form 0,1,1");
        }

        isIncludeLink = aParts[0];
        isSentToMessageInBox = aParts[1];
        isIncludeData = aParts[2];
      }

      if (!StringUtils.isEmpty(subject)) {
        emailAttr.setEmailSubject(subject);
      }
      if (!StringUtils.isEmpty(fileName)) {
        emailAttr.setFileName(fileName);
      }
      if (!StringUtils.isEmpty(isSentToMessageInBox)) {
        boolean isChecked = SubscriptionEventHelper.isChecked(isSentToMessageInBox);
        emailAttr.setSendToInbox(isChecked);
        // overwrite older versions only when sending to the inbox and the user preference allows reuse
        try {
          // Overwrite of older versions is true only when sending to the inbox and the user
          // preference "inboxReuseMessage" is "1". If the preferences cannot be read, the
          // overwrite flag keeps its previous value.
          final boolean checked =
              "1".equals(PreferencesMgr.getInstance().getUserPreferences(
                  ((WebIServerSession) _sb.getSessionInfo())).getValue("inboxReuseMessage"));
          emailAttr.setOverwriteOlderVersion(isChecked && checked);
        } catch (final PreferencesException e) {
          // no-op
        }
      }

      if (!StringUtils.isEmpty(isIncludeData)) {
        boolean isChecked = SubscriptionEventHelper.isChecked(isIncludeData);
        emailAttr.setIncludeData(isChecked);
      }

      if (!StringUtils.isEmpty(isIncludeLink)) {
        boolean isChecked = SubscriptionEventHelper.isChecked(isIncludeLink);
        emailAttr.setIncludeLink(isChecked);
        // Turning the link on stores a freshly built URL template and a web server string made of
        // servlet path plus root name; turning it off clears both to null.
        if (isChecked) {
          emailAttr.setHistoryLinkURL(getIncludeLinkURL());
          emailAttr.setHistoryLinkWebServer(_sb.getBeanContext().getServletPath() + _sb.getRoot().getName());
        } else {
          emailAttr.setHistoryLinkURL(null);
          emailAttr.setHistoryLinkWebServer(null);
        }
      }

      if (!StringUtils.isEmpty(delimiter)) {
        emailAttr.setSpaceDelimiter(delimiter);
      }

      setZippingPropertiesForEmail();

    }
  }

  /**
   * Only the message title is taken from the request, using the email-subject argument, and it is
   * set only when non-empty.
   */
  private void setCacheDeliveryProperties() throws WebBeanException, WebObjectsException {
    if (_sb.getSubscription() == null) {
      return;
    }

    WebSubscriptionDeliveryModeCacheProperties cacheProp = (WebSubscriptionDeliveryModeCacheProperties)
        _sb.getSubscription().getDeliveryMode();

    if (cacheProp != null) {
      // Uses the email-subject argument as the cache message title.
      String subject = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_EMAIL_SUBJECT);
      if (StringUtils.isNotEmpty(subject)) {
        cacheProp.setMessageTitle(subject);
      }

    }

    // personal view delivery
    if (cacheProp.getMode() == 4096 &&
        "true".equals(getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_IS_PERSONAL_VIEW_PUBLIC))) {
      ((WebIServerSubscriptionDeliveryModePersonalViewPropertiesImpl) _sb.getSubscription()
          .getDeliveryMode()).setPersonalViewMode(1);
    }

  }

  /**
   * Builds a URL template with placeholder tokens kept as literal text. For report content it
   * looks like
   * "{&WEBSERVER}?server={&SERVERNAME}&project={&PROJECT}&<viewModeArg>={&REPORTVIEWMODE}&evt=<executeEventID>&<idArg>=<objectID>&messageID={&MESSAGEID}".
   * Without content only the server and project parts are produced, and no messageID is appended.
   */
  private String getIncludeLinkURL() throws WebBeanException, WebObjectsException {
    if (_sb.getSubscription() == null) {
      return null;
    }

    final StringBuffer includeLinkURL = new StringBuffer("{&WEBSERVER}");

    includeLinkURL.append("?");
    includeLinkURL.append("server=").append("{&SERVERNAME}");
    includeLinkURL.append("&project=").append("{&PROJECT}");

    WebSubscriptionContent wsc = _sb.getSubscription().getContent();
    if (wsc != null) {
      // Alerting subscriptions link to the alert content object; others link to the subscription
      // content's target.
      if (_sb.getSubscription().isAlertingSubscription()) {
        buildAlertSpecificURL(_sb.getSubscription(), includeLinkURL);
      } else {
        buildContentSpecificURL(wsc, includeLinkURL);
      }
      includeLinkURL.append("&messageID={&MESSAGEID}");
    }

    return includeLinkURL.toString();
  }

  /**
   * Chooses the execute event by the alert content's object type and subtype. A report definition
   * gets the report execute event plus the view-mode placeholder. A document-definition subtype
   * gets the document execute event, and anything else falls back to the report-writer execute
   * event. The event ID and the object ID are then appended under that event's argument names.
   */
  private void buildAlertSpecificURL(WebSubscription subs, final StringBuffer includeLinkURL) throws WebObjectsException {

    com.ralrerix.web.beans.WebEvent execEvent = null;
    int paramID = 0;
    String reportModeBuffer = null;

    WebObjectInfo alertContent = subs.getContentForAlert();
    if (alertContent.getType() == EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition) {
      execEvent = getReportExecuteEvent();
      paramID = EnumReportBeanEvents.REPORT_EVENT_ARGUMENT_REPORT_ID;
      reportModeBuffer = execEvent.getArgumentName(EnumReportBeanEvents.REPORT_EVENT_ARGUMENT_VIEW_MODE);
      includeLinkURL.append("&").append(reportModeBuffer).append("={&REPORTVIEWMODE}");
    } else if (alertContent.getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeDocumentDefinition) {
      execEvent = getDocumentExecuteEvent();
      paramID = EnumDocumentBeanEvents.DOCUMENT_EVENT_ARGUMENT_DOCUMENT_ID;
    } else {
      execEvent = getRWExecuteEvent();
      paramID = EnumRWBeanEvents.REPORT_WRITER_EVENT_ARGUMENT_OBJECT_ID;
    }

    // The ID argument name comes from the chosen event, so report, document and report-writer
    // links use different parameter names.
    String docIdBuffer = execEvent.getArgumentName(paramID);

    includeLinkURL.append("&evt=").append(execEvent.getID());
    includeLinkURL.append("&").append(docIdBuffer).append("=").append(alertContent.getID());

  }

  /**
   * A new handler instance is created only to obtain its execute event descriptor and argument
   * names; no request is processed by it.
   */
  private com.ralrerix.web.beans.WebEvent getRWExecuteEvent() {
    com.ralrerix.web.beans.WebEvent execEvent;
    RWEventHandlerImpl eventHandler = new RWEventHandlerImpl();
    execEvent = eventHandler.getWebEvent(EnumRWBeanEvents.REPORT_WRITER_EVENT_EXECUTE);
    return execEvent;
  }

  /**
   * Returns the document handler's execute-document event, used only to read its ID and argument
   * names.
   */
  private com.ralrerix.web.beans.WebEvent getDocumentExecuteEvent() {
    DocumentEventHandlerImpl docIEHandler = new DocumentEventHandlerImpl();
    return docIEHandler.getWebEvent(EnumDocumentBeanEvents.DOCUMENT_EVENT_EXECUTE_DOCUMENT);
  }

  /**
   * Returns the report handler's execute event, used for its ID and its report-ID and view-mode
   * argument names.
   */
  private com.ralrerix.web.beans.WebEvent getReportExecuteEvent() {
    ReportEventHandlerImpl reportEventExecutor = new ReportEventHandlerImpl();
    return reportEventExecutor.getWebEvent(EnumReportBeanEvents.REPORT_EVENT_EXECUTE);
  }

  /**
   * Report content links with the report execute event and view-mode placeholder. Any other
   * content is cast to document content, and its target's subtype chooses between the document and
   * report-writer execute events.
   */
  private void buildContentSpecificURL(WebSubscriptionContent wsc, final StringBuffer includeLinkURL) throws WebObjectsException {

    WebObjectInfo woi = null;
    com.ralrerix.web.beans.WebEvent execEvent = null;

    int paramID = 0;
    String reportModeBuffer = null;

    if (wsc instanceof WebSubscriptionContentReport) {
      WebSubscriptionContentReport wscr = (WebSubscriptionContentReport) wsc;
      woi = wscr.getTarget();
      execEvent = getReportExecuteEvent();
      paramID = EnumReportBeanEvents.REPORT_EVENT_ARGUMENT_REPORT_ID;
      reportModeBuffer = execEvent.getArgumentName(EnumReportBeanEvents.REPORT_EVENT_ARGUMENT_VIEW_MODE);
      includeLinkURL.append("&").append(reportModeBuffer).append("={&REPORTVIEWMODE}");
    } else {
      // The cast assumes any non-report content is document content.
      WebSubscriptionContentDocument wscd = (WebSubscriptionContentDocument) wsc;
      woi = wscd.getTarget();

      if (woi.getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeDocumentDefinition) {
        execEvent = getDocumentExecuteEvent();
        paramID = EnumDocumentBeanEvents.DOCUMENT_EVENT_ARGUMENT_DOCUMENT_ID;
      } else {
        execEvent = getRWExecuteEvent();
        paramID = EnumRWBeanEvents.REPORT_WRITER_EVENT_ARGUMENT_OBJECT_ID;
      }
    }

    String docIdBuffer = execEvent.getArgumentName(paramID);
    includeLinkURL.append("&evt=").append(execEvent.getID());
    includeLinkURL.append("&").append(docIdBuffer).append("=").append(woi.getID());
  }

  /**
   * Serves the history list, personal view and mobile modes by casting the delivery mode to mobile
   * properties. Overwrite, client type and device ID are read from the request, plus the
   * history-list link for that mode and a title.
   */
  private void setDeliveryProperties() throws WebBeanException, WebObjectsException {
    if (_sb.getSubscription() == null) {
      return;
    }
    WebSubscriptionDeliveryModeMobileProperties mobileAttr = (WebSubscriptionDeliveryModeMobileProperties)
        _sb.getSubscription().getDeliveryMode();

    if (mobileAttr != null) {
      // Update Existing Document or not
      String sUpdateExistingDocument = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_IS_OVERWRITE_OLDER_VERSION);

      // mobile delivery mode, device name
      String deliveryModeName = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_MOBILE_CLIENT_TYPE);

      String title = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_EMAIL_SUBJECT);

      String deviceID = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_MOBILE_APP_DEVICE_ID);

      // Overwrite is set from the checkbox only when that argument is non-empty; otherwise the
      // stored value stays.
      if (StringUtils.isNotEmpty(sUpdateExistingDocument)) {
        if (SubscriptionEventHelper.isChecked(sUpdateExistingDocument)) {
          mobileAttr.setOverwriteOlderVersion(true);
        } else {
          mobileAttr.setOverwriteOlderVersion(false);
        }
      }

      if (StringUtils.isNotEmpty(deliveryModeName)) {
        // A non-numeric client type throws NumberFormatException, which is not caught on the way
        // out of processRequest.
        mobileAttr.setMobileClientType(Integer.parseInt(deliveryModeName));
      }

      // A present device ID is stored even when it is an empty string.
      if (deviceID != null) {
        mobileAttr.setMobileAppDeviceId(deviceID);
      }

      // if mode is history list, we need to set the include link property
      if (mobileAttr.getMode() == WebSubscriptionDeliveryModeProperties.MODE_HISTORYLIST) {
        // Only the history list mode also gets notification link settings; the cast to history
        // list properties relies on that mode check.
        setNotificationForHistoryList((WebSubscriptionDeliveryModeHistoryListProperties) mobileAttr);
      }
      if (StringUtils.isNotEmpty(title)) {
        mobileAttr.setMessageTitle(title);
      }
    }

    // personal view delivery
    if (mobileAttr.getMode() == 4096 &&
        "true".equals(getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_IS_PERSONAL_VIEW_PUBLIC))) {
      ((WebIServerSubscriptionDeliveryModePersonalViewPropertiesImpl) _sb.getSubscription()
          .getDeliveryMode()).setPersonalViewMode(1);
    }
  }

  /**
   * An empty notify argument changes nothing. When checked, the link URL and web server are filled
   * only if currently empty, so values already stored are kept. When unchecked, both are cleared
   * to null.
   */
  private void setNotificationForHistoryList(final WebSubscriptionDeliveryModeHistoryListProperties mobileAttr) throws WebBeanException, WebObjectsException {
    String isIncludeLink = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_NOTIFY);

    if (StringUtils.isEmpty(isIncludeLink)) {
      return;
    }

    // historyLinkURL and webserver
    if (SubscriptionEventHelper.isChecked(isIncludeLink)) {
      // historyLinkURL
      if (StringUtils.isEmpty(mobileAttr.getHistoryLinkURL())) {
        mobileAttr.setHistoryLinkURL(getIncludeLinkURL());
      }

      // HistoryLinkWebServer
      if (StringUtils.isEmpty(mobileAttr.getHistoryLinkWebServer())) {
        mobileAttr.setHistoryLinkWebServer(_sb.getBeanContext().getServletPath() + _sb.getRoot().getName());
      }
    } else {
      mobileAttr.setHistoryLinkURL(null);
      mobileAttr.setHistoryLinkWebServer(null);
    }
  }

  /**
   * Sets file name, zip file name and space delimiter when given, then applies the FTP zip
   * settings, which may set the zip file name again.
   */
  private void setFTPDeliveryProperties() throws WebBeanException {
    if (_sb.getSubscription() == null) {
      return;
    }

    WebSubscriptionDeliveryModeFTPProperties ftpAttr = (WebSubscriptionDeliveryModeFTPProperties)
        _sb.getSubscription().getDeliveryMode();

    if (ftpAttr != null) {
      String compressedFileName = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_COMPRESSED_FILE_NAME);
      String fileName = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_FILE_NAME);
      String delimiter = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_FILE_NAME_SPACE_DELIMITER);

      if (!StringUtils.isEmpty(fileName)) {
        ftpAttr.setFileName(fileName);
      }

      if (!StringUtils.isEmpty(compressedFileName)) {
        ftpAttr.setZipFileName(compressedFileName);
      }

      if (!StringUtils.isEmpty(delimiter)) {
        ftpAttr.setSpaceDelimiter(delimiter);
      }

      setZippingPropertiesForFTP();
    }
  }

  /**
   * Same as FTP, plus the burst subfolder. The subfolder is stored only when both it and the burst
   * list argument are non-empty; a subfolder without a burst list is ignored.
   */
  private void setFileDeliveryProperties() throws WebBeanException {
    if (_sb.getSubscription() == null) {
      return;
    }

    WebSubscriptionDeliveryModeFileProperties fileAttr = (WebSubscriptionDeliveryModeFileProperties)
        _sb.getSubscription().getDeliveryMode();

    if (fileAttr != null) {
      String compressedFileName = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_COMPRESSED_FILE_NAME);
      String fileName = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_FILE_NAME);
      String delimiter = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_FILE_NAME_SPACE_DELIMITER);
      String burstList = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_BURST);
      String burtFolder = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_BURST_SUB_FOLDER);

      if (!StringUtils.isEmpty(fileName)) {
        fileAttr.setFileName(fileName);
      }

      if (!StringUtils.isEmpty(compressedFileName)) {
        fileAttr.setZipFileName(compressedFileName);
      }

      if (!StringUtils.isEmpty(delimiter)) {
        fileAttr.setSpaceDelimiter(delimiter);
      }

      // the burst subfolder is only set when a burst list is given
      if (StringUtils.isNotEmpty(burtFolder) && StringUtils.isNotEmpty(burstList)) {
        fileAttr.setBurstSubFolder(burtFolder);
      }

      setZippingPropertiesForFile();
    }
  }

  /**
   * set properties for burst export in the File option
   */
  private void setSubscriptonFileBurstProperties() throws WebBeanException {
    // Email and file variants both delegate here, so burst handling is identical for both modes.
    setSubscriptonBurstProperties();
  }

  /**
   * set properties for burst export in the Email option
   */
  private void setSubscriptonEmailBurstProperties() throws WebBeanException {
    // Identical to the file variant; kept as a separate entry point for the email handler.
    setSubscriptonBurstProperties();
  }

  /**
   * set properties for burst export
   */
  private void setSubscriptonBurstProperties() throws WebBeanException {
    // The burst list has three cases. A non-empty value is split into a list. An empty but present
    // value clears the list and turns bursting off. An absent value leaves the list unchanged.
    // WebObjectsException and IllegalArgumentException from the setters are wrapped as
    // WebBeanException.
    if (_sb.getSubscription() == null) {
      return;
    }

    WebSubscription subscription = _sb.getSubscription();

    String strBurstList = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_BURST);
    String strBurstAttribute = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_BURST_ADDRESS_ID);
    String strBurstDevice = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_BURST_DEVICE_ID);

    try {
      if (StringUtils.isNotEmpty(strBurstList)) {
        subscription.setBurstList(setList(strBurstList));
      } else if (strBurstList != null && strBurstList.length() == 0) {
        subscription.setBurstList(new ArrayList<>());
        subscription.setIsBursting(false);
      }

      // attribute and form IDs are separated by "~"
      if (!StringUtils.isEmpty(strBurstAttribute)) {
        // The burst attribute is split at the first "~". For example, "A1~F2" stores attribute ID
        // "A1" and form ID "F2", and then the recipients are marked as bursting.
        subscription.setBurstAddressAttributeId(strBurstAttribute.substring(0, strBurstAttribute.indexOf("~")));
        subscription.setBurstFormId(strBurstAttribute.substring(strBurstAttribute.indexOf("~") + 1));
        subscription.getRecipients().setIsBursting();
      }

      // bursting device
      if (!StringUtils.isEmpty(strBurstDevice)) {
        // The device ID is stored only when non-empty; an empty argument keeps the current device.
        subscription.setBurstDeviceId(strBurstDevice);
      }

    } catch (com.ralrerix.web.objects.WebObjectsException e) {
      throw new com.ralrerix.web.beans.WebBeanException(e);
    } catch (IllegalArgumentException iae) {
      throw new WebBeanException(iae);
    }
  }

  // splits the burst list on the unit separator character
  private ArrayList<String> setList(String sValue)
      throws com.ralrerix.web.objects.WebObjectsException,
      IllegalArgumentException {
    if (sValue == null || sValue.length() <= 0) {
      return null;
    }
    int nIndex = 0;
    final String[] sOptionValues = StringUtils.split(sValue, "\u001F");
    final ArrayList<String> burstList = new ArrayList<String>(sOptionValues.length);
    for (nIndex = 0; nIndex < sOptionValues.length; nIndex++) {
      burstList.add(sOptionValues[nIndex]);
    }

    return burstList;
  }

  /**
   * A non-numeric copies value or page bound throws NumberFormatException. Print-all "1" disables
   * the range. Any other non-empty value enables it and sets the start and end only where given,
   * for example "0" with start "2" and end "5". Collate and portrait follow their checkboxes when
   * present.
   */
  private void setPrintDeliveryProperties() throws WebBeanException {
    if (_sb.getSubscription() == null) {
      return;
    }

    WebSubscriptionDeliveryModePrintProperties printAttr = (WebSubscriptionDeliveryModePrintProperties)
        _sb.getSubscription().getDeliveryMode();

    if (printAttr != null) {
      // copies, collated and orientation
      String strCopies = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_COPIES);
      String strCollated = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_IS_COLLATED);
      String startingPage = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_RANGE_START);
      String endingPage = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_RANGE_END);
      // These two arguments are read directly from the event, which is the same lookup
      // getArgumentValue performs.
      String printAllPages = event.getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_PRINT_ALL);
      String orientation = event.getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_IS_PORTRAIT);

      if (!StringUtils.isEmpty(strCopies)) {
        printAttr.setCopies(Integer.parseInt(strCopies));
      }

      if (!StringUtils.isEmpty(printAllPages)) {
        if (!"1".equals(printAllPages)) {
          printAttr.setUsePrintRange(true);
          if (!StringUtils.isEmpty(startingPage)) {
            printAttr.setRangeStart(Integer.parseInt(startingPage));
          }
          if (!StringUtils.isEmpty(endingPage)) {
            printAttr.setRangeEnd(Integer.parseInt(endingPage));
          }

        } else {
          printAttr.setUsePrintRange(false);
        }
      }
      if (!StringUtils.isEmpty(strCollated)) {
        boolean isChecked = SubscriptionEventHelper.isChecked(strCollated);
        printAttr.setCollate(isChecked);
      }

      if (!StringUtils.isEmpty(orientation)) {
        boolean isChecked = SubscriptionEventHelper.isChecked(orientation);
        printAttr.setPortrait(isChecked);
      }

    }
  }


  /**
   * Sets the addresses for each email include type.
   */
  private void setAddressesMultiRecipient() throws com.ralrerix.web.objects.WebObjectsException, WebBeanException {
    // Primary Recipients
    setAddressesByIncludeType(SUBSCRIPTION_EVENT_ARGUMENT_ADDRESS_VALUES_TO, 1);

    // Carbon Copy Recipients
    setAddressesByIncludeType(SUBSCRIPTION_EVENT_ARGUMENT_ADDRESS_VALUES_CC, 2);

    // Blind Carbon Copy Recipients
    setAddressesByIncludeType(SUBSCRIPTION_EVENT_ARGUMENT_ADDRESS_VALUES_BCC, 4);
  }

  /**
   * @param nKey         argument holding the recipients
   * @param nIncludeMode include type for these recipients
   */
  private void setAddressesByIncludeType(int nKey, int nIncludeMode)
      throws com.ralrerix.web.objects.WebObjectsException, WebBeanException {

    // Each non-empty group first clears the bean's address list, so later groups (CC after
    // primary, BCC after CC) start from an empty list; all groups share the device-ID argument as
    // the recipient name.
    String strRecipients = getArgumentValue(nKey);
    String recipientName = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_DEVICE_ID); // e.g. email name

    // only replace the addresses when recipients are given
    if (StringUtils.isNotEmpty(strRecipients)) {
      _sb.getAddresses().clear();
      _sb.setAddressValuesByIncludeType(strRecipients,
          nIncludeMode,
          recipientName);
    }
  }


  /**
   * Attaches the given addresses to the subscription bean.
   */
  private void setAddresses(String sEmails, String sUsers, String sEmail, boolean singleRecipient)
      throws com.ralrerix.web.objects.WebObjectsException, WebBeanException {
    // The bean's addresses and address values are always reset first. In single-recipient mode the
    // values are set only when the address is non-null and the user string is non-empty. Otherwise
    // a non-empty address ID replaces recipients: subscriptions of type 3 keep the first recipient
    // unless its address ID differs, and other types are rebuilt from the address looked up by ID.
    _sb.getAddresses().clear();
    _sb.setAddressValues(null, null);

    if (singleRecipient) {
      if (sEmail != null && StringUtils.isNotEmpty(sUsers)) {
        _sb.setAddressValues(sEmail, sUsers);
      }
    } else if (StringUtils.isNotEmpty(sEmails)) {
      WebSubscription subscription = _sb.getSubscription();
      WebSubscriptionRecipientList recipients = subscription.getRecipients();

      WebSubscriptionRecipient recipient = null;

      if (subscription.getSubscriptionType() == 3) {

        // With no existing recipients, nothing is added for type 3 and the include-type step below
        // is skipped.
        if (recipients.size() > 0) {

          recipient = recipients.get(0);
          WebSubscriptionAddress currentAddress = recipient.getLocation().getAddress();
          // only replace the recipient when the address changed
          if (currentAddress != null && !currentAddress.getID().equals(sEmails)) {
            recipients.clear();
            recipient = recipients.addAddress(recipient.getContact().getID(), sEmails);
          }

        }

      } else {
        recipients.clear();
        recipient = recipients.addAddress((WebSubscriptionAddress)
            getSubscriptionsSource().getObject(sEmails,
                EnumWebSubscriptionObjectTypes.WEB_SUBSCRIPTION_ADDRESS,
                true));
      }

      // Email recipients then get the include type from the argument, defaulting to 1. A
      // non-numeric value throws NumberFormatException here, unlike the fallback in
      // handleRemoveRecipient.
      if (_sb.getDeliveryMode().getMode() == WebSubscriptionDeliveryModeProperties.MODE_EMAIL) {
        String nIncludeType = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_INCLUDE_TYPE);
        int nIncludeTypeNum = 1;
        if (StringUtils.isNotEmpty(nIncludeType)) {
          nIncludeTypeNum = Integer.parseInt(nIncludeType);
        }

        if (recipient != null) {
          ((WebSubscriptionRecipientEmail) recipient).setIncludeType(nIncludeTypeNum);
        }

      }
    }
  }

  /**
   * @return subscription source
   */
  private com.ralrerix.web.objects.WebSubscriptionsSource getSubscriptionsSource() {
    // Source used for address, trigger and location lookups and for restoring formats from
    // serialized state.
    return _sb.getSessionInfo().getFactory().getSubscriptionsSource();
  }


  /**
   * Applies the view mode only to report content; other content types or a missing subscription
   * ignore it. A non-numeric value is logged at SEVERE and thrown as WebException, even when the
   * content is not a report.
   */
  private void setSubscriptionViewMode() throws WebBeanException, WebException, WebObjectsException {
    String sViewMode = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_VIEW_MODE);

    if (!StringUtils.isEmpty(sViewMode)) {
      try {
        int nViewMode = Integer.parseInt(sViewMode);

        WebSubscriptionContent subscriptionContent = (_sb.getSubscription() != null) ?
            _sb.getSubscription().getContent() : null;
        if (subscriptionContent != null && subscriptionContent.getContentType() == EnumWebSubscriptionContentTypes.CONTENT_TYPE_REPORT) {
          ((WebSubscriptionContentReport) subscriptionContent).setViewMode(nViewMode);
        }

      } catch (NumberFormatException ne) {
        WebException e1 = new WebException("Illegal View Mode", ne);
        Log.logger.logp(Level.SEVERE, FQN, "setSubscriptionViewMode", "EXCEPTION", e1);
        throw e1;
      }
    }
  }


  // Note: changes the subscription content...
  private void configureContent(WebSubscriptionContentFormat wscf)
      throws WebBeanException, WebException, WebObjectsException {

    // Get content properties
    String reportID = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_CONTENT_OBJECT_ID);
    String reportType = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_CONTENT_OBJECT_TYPE);
    // The edit-mode value here comes from argument key 256041, not from the edit-mode constant
    // used elsewhere, and may be overridden below for some formats.
    String editMode = getArgumentValue(256041);
    String pagebyElements = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_CONTENT_FORMAT_MODE_SEPARATED_PAGES);
    String reportViewMode = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_EXPAND_LAYOUTS);

    String messageID = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_MESSAGE_ID);
    String subType = this.getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_CONTENT_OBJECT_SUBTYPE);

    // Without existing content, content is created, either from a message ID or from the object ID
    // and type. With existing content, the restored format and the format mode are applied. For a
    // missing or non-numeric object type, parseInt fails and a WebException is thrown.
    WebSubscriptionContent wsc = (_sb.getSubscription() != null) ? _sb.getSubscription().getContent() : null;

    if (wsc == null) {
      try {
        int nReportType = Integer.parseInt(reportType);
        if (StringUtils.isNotEmpty(messageID)) {
          String beanName;
          // Picks the bean name by object type. For example, a document definition whose parsed
          // subtype equals the report-writing-document constant yields "RWBean", and other
          // subtypes yield "DocumentBean". Any type besides report and document definitions is
          // rejected.
          switch (nReportType) {
            case EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition:
              beanName = "ReportBean";
              break;
            case EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition:
              int nSubType = 0;
              try {
                nSubType = Integer.parseInt(subType);
              } catch (final NumberFormatException ne) {
                WebException e1 = new WebException("The subType argument that was specified is not a valid number");
                Log.logger.logp(Level.SEVERE, FQN, "configureContent", "EXCEPTION", e1);
                throw e1;
              }
              if (EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportWritingDocument == nSubType) {
                beanName = "RWBean";
              } else {
                beanName = "DocumentBean";
              }
              break;
            default:
              throw new WebException("Content type " + nReportType +
                  " is not a recognized subscription content type");
          }
          // The message-backed bean is created by name, bound to the same session and message, and
          // becomes the subscription content.
          ResultSetBean messageResultSetBean = (ResultSetBean) com.ralrerix.web.beans.BeanFactory.getInstance().newBean(beanName);
          messageResultSetBean.setSessionInfo(_sb.getSessionInfo());
          messageResultSetBean.setMessageID(messageID);
          if (StringUtils.isNotEmpty(messageID)) {
            _sb.setRemoveMessage(false);
          }
          _sb.setContent(messageResultSetBean);
        } else {
          // Without a message ID, content is built straight from the object ID and the parsed
          // type.
          _sb.setContent(reportID, nReportType);
        }
      } catch (NumberFormatException ne) {
        WebException e1 = new WebException("The objectType argument that was specified is invalid");
        Log.logger.logp(Level.SEVERE, FQN, "configureContent", "EXCEPTION", e1);
        throw e1;
      }
    }
    // configure wsc for report's format and related properties
    else {
      if (wscf != null) {
        wsc.setFormat(wscf);
        // Flash, SWF-HTML and SWF-MHT formats on report-writer documents force edit mode "1",
        // overriding the request value.
        if ((wscf.getType() == EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_EXPORT_FLASH
            || wscf.getType() == EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_SWF_HTML
            || wscf.getType() == EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_SWF_MHT)
            && wsc.getContentType() == EnumWebSubscriptionContentTypes.CONTENT_TYPE_RW_DOCUMENT) {
          editMode = "1";
        }
      }

      // Report content uses the overload without the expand-layouts value; all other content types
      // pass it as a fourth argument.
      if (wsc.getContentType() == EnumWebSubscriptionContentTypes.CONTENT_TYPE_REPORT) {
        SubscriptionEventHelper.setFormatMode(wsc, editMode, pagebyElements);
      } else {
        SubscriptionEventHelper.setFormatMode(wsc, editMode, pagebyElements, reportViewMode);
      }
    }

    // Checked after either branch, including right after content creation: document content is
    // rejected with error code -49 and an empty message when the bean reports the
    // "disable-html-doc" feature as available.
    if (_sb.getContent() != null &&
        _sb.getContent().getContentType() == EnumWebSubscriptionContentTypes.CONTENT_TYPE_DOCUMENT
        && _sb.isFeatureAvailable("disable-html-doc")) {
      throw new WebException("", -49);
    }
  }

  /*
   * Sets the sendNow flag.
   */
  private void setSendNow() throws WebBeanException {
    // Send-now changes only when the argument is non-empty and a subscription exists.
    String sendNow =
        getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_SEND_NOW);
    if (!StringUtils.isEmpty(sendNow)) {
      if (_sb.getSubscription() != null) {
        _sb.getSubscription().setSendNow(SubscriptionEventHelper.isChecked(sendNow));
      }
    }
  }

  /**
   * Nothing happens without a subscription ID. Otherwise the mask state defaults to 3 and is
   * replaced by a numeric edit-mode argument. For example, ID "X" with edit mode "1" calls
   * setSubscriptionID("X", 1), and edit mode "abc" keeps 3.
   */
  private void setSubscriptionID() throws WebBeanException {
    String sID = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_SUBSCRIPTION_ID);
    int maskState = 3;
    String previousState = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_EDIT_MODE);

    if (!StringUtils.isEmpty(sID)) {
      if (!StringUtils.isEmpty(previousState)) {
        try {
          maskState = Integer.parseInt(previousState);
        } catch (NumberFormatException e) {
          // keep the default state
        }
      }
      // update state, as well as subscription ID
      _sb.setSubscriptionID(sID, maskState);
    }
  }

  /**
   * Returns null when the state argument is empty, and also when restoring throws any exception,
   * which is swallowed; callers then skip the format update in configureContent.
   */
  private com.ralrerix.web.objects.WebSubscriptionContentFormat getFormat() {
    com.ralrerix.web.objects.WebSubscriptionsSource sourceSubscriptions;

    sourceSubscriptions =
        getSubscriptionsSource();

    String subscriptionState = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_FORMAT_STATE);

    // Subscription Content Format
    com.ralrerix.web.objects.WebSubscriptionContentFormat wscfFormat = null;

    try {
      if (!StringUtils.isEmpty(subscriptionState)) {
        wscfFormat = sourceSubscriptions.restoreFormatFromState(subscriptionState);
      }
    } catch (Exception ex) {

    }
    return wscfFormat;
  }


  /**
   * A missing argument keeps the current trigger, an empty string clears it, and any other value
   * is looked up as a trigger object and set.
   */
  private void setTriggerID() throws WebBeanException, WebObjectsException, IllegalArgumentException {
    // setup the trigger
    String triggerID = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_TRIGGER_ID);
    if (triggerID == null) {
      // if trigger ID is null, the subscription keeps its current trigger
      return;
    }

    if (StringUtils.isNotEmpty(triggerID)) {
      _sb.getSubscription().setTrigger((WebSubscriptionTrigger)
          getSubscriptionsSource().getObject(
              triggerID,
              EnumWebSubscriptionObjectTypes.WEB_SUBSCRIPTION_TRIGGER));
    } else { // reset
      _sb.getSubscription().setTrigger(null);
    }
  }

  // If custom message argument exists, replace with new value
  private void setCustomMessage() throws WebBeanException {
    // CR+LF pairs are turned into LF before comparing with the bean's current message. The
    // subscription is updated only when the two differ, so a resubmitted "a\r\nb" against a stored
    // "a\nb" changes nothing.
    String customMessage = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_CUSTOM_MESSAGE);
    // normalize CR+LF to LF
    if (!StringUtils.isEmpty(customMessage)) {
      customMessage = customMessage.replace("\r\n", "\n");
    }
    if (!StringUtils.isEqual(_sb.getCustomMessage(), customMessage)) {
      _sb.getSubscription().setCustomMessage(customMessage);
    }
  }


  /**
   * Stores the properties shared by all delivery modes in the subscription bean.
   *
   * @return whether the prompts were answered
   */
  private boolean handleSetSubscriptionCommonProperties()
      throws WebException,
      WebObjectsException, WebBeanException {

    // Holds the notify argument that enables or disables execution notification further down.
    String EnableExecutionNotification;
    String notificationOption;
    boolean state = false;
    final String methodName = "handleSetSubscriptionCommonProperties";
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering(FQN, methodName);
    }

    try {
      String newAddress = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_NOTIFICATION_ADDRESS_VALUE);
      String existingAddress = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_NOTIFICATION_ADDRESS_ID);
      String newAddressDevice = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_NOTIFICATION_DEVICE_ID);

      notificationOption = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_NOTIFICATION_ADDRESS_MODE);
      EnableExecutionNotification =
          getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_NOTIFY);

      // set location
      String sLocationKey = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_LOCATION_KEY);

      WebSubscriptionLocation subscriptionLocation = null;

      setCustomMessage();
      setSubscriptionID();

      WebSubscriptionsSource sourceSubscriptions = getSubscriptionsSource();

      // The address list and location key are reset on every call, so a request without a location
      // key leaves the bean with none.
      _sb.getAddresses().clear();
      _sb.setLocationKey(null);

      if (!StringUtils.isEmpty(sLocationKey)) {
        _sb.setLocationKey(sLocationKey);

        // Looking up the location reads the subscription's content type and delivery mode, so both
        // must already exist when a location key is sent, even though configureContent runs only
        // afterwards.
        subscriptionLocation =
            sourceSubscriptions.getLocation(
                sLocationKey,
                _sb.getSubscription().getContent().getContentType(),
                _sb.getSubscription().getDeliveryMode().getMode());
      }

      setSendNow();

      // Format restore and content setup happen after the location lookup and before recipients,
      // because setAddresses reads the subscription and its delivery mode.
      WebSubscriptionContentFormat format = getFormat();
      configureContent(format);

      // Recipients
      if (subscriptionLocation != null) {  // handle the recipients.
        // setup the address
        String address = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_ADDRESS_VALUES);
        // The address ID and device ID are both derived from the location key, and the
        // single-recipient flag is taken from whether the location requires an address.
        setAddresses(WebSubscriptionHelper.getAddressID(sLocationKey),
            WebSubscriptionHelper.getDeviceID(sLocationKey), address,
            subscriptionLocation.requiresAddress());

      }

      // Chageable Properties:
      setChangeAbleMask();

      setTriggerID();

      setSubscriptionViewMode();


      setSubscriptionName();

      setSubscriptionExpiration();

      setContactSecurity();

      // An empty notify argument leaves notification untouched. Checked enables it, and it clears
      // the address when neither an existing nor a new address is given. A non-empty option
      // argument then picks a new address (checked) or an existing one (unchecked). Unchecked
      // notify only disables notification.
      if (!StringUtils.isEmpty(EnableExecutionNotification)) {
        if (SubscriptionEventHelper.isChecked(EnableExecutionNotification)) { // enable execution notification
          _sb.getSubscription().getNotification().setEnable(true);

          if (StringUtils.isEmpty(existingAddress) && StringUtils.isEmpty(newAddress)) {
            _sb.getSubscription().getNotification().setAddress(null);
          }

          if (!StringUtils.isEmpty(notificationOption)) {
            if (SubscriptionEventHelper.isChecked(notificationOption)) { //new address
              newAddressNotification(newAddress, newAddressDevice);
            } else { //existing address
              existingAddressNotification(existingAddress);
            }
          }
        } else {// disable execution notification
          _sb.getSubscription().getNotification().setEnable(false);
        }
      }

      // answer necessary prompts in advance
      state = WebBeanUtils.AnswerPromptsInAdvance(_sb.getPromptsBean(), keys, event);
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(FQN, methodName, String.valueOf(state));
      }
    }

    return state;
  }

  /**
   * Looks up the address by ID and stores it as the notification address; the lookup flag passed
   * is false here, unlike the address lookup in setAddresses.
   */
  private void existingAddressNotification(String defaultAddress) throws WebObjectsException, WebBeanException {
    WebSubscriptionAddress address = (WebSubscriptionAddress) getSubscriptionsSource()
        .getObject(defaultAddress,
            EnumWebSubscriptionObjectTypes.WEB_SUBSCRIPTION_ADDRESS,
            false);

    _sb.getSubscription().getNotification().setAddress(address);
  }

  /**
   * Requires both a new address and a device; otherwise IllegalArgumentException is thrown. The
   * helper builds the address objects, and only the first is used when any are returned.
   */
  private void newAddressNotification(String defaultAddress,
                                      String defaultAddrType) throws WebObjectsException, WebBeanException {
    if (StringUtils.isEmpty(defaultAddress) ||
        StringUtils.isEmpty(defaultAddrType)) {
      throw new IllegalArgumentException("Notification address or device is empty: ");
    } else { // create the new address:
      final SubscriptionEventHelper sub =
          new SubscriptionEventHelper(_sb.getSessionInfo().getFactory());

      WebSubscriptionAddress[] addresses = sub.createAddresses(defaultAddress, defaultAddrType);


      if (addresses != null && addresses.length > 0) {
        _sb.getNotification().setAddress(addresses[0]);
      }

    }
  }

  /**
   * The subscription-ID argument is required only when the bean has no subscription or no
   * subscription ID. Otherwise a missing argument is passed on as is before the delete.
   */
  private boolean handleDeleteSubscription() throws WebException,
      WebBeanException {
    boolean bReturnValue = false;

    final String methodName = "handleDeleteSubscription";

    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering(FQN, methodName);
      }

      String subscriptionID = getArgumentValue(SUBSCRIPTION_EVENT_ARGUMENT_SUBSCRIPTION_ID);

      if (_sb.getSubscription() == null || _sb.getSubscription().getID() == null) {
        validateRequiredArgument(event.getArgumentName(SUBSCRIPTION_EVENT_ARGUMENT_SUBSCRIPTION_ID), subscriptionID);
      }

      _sb.setSubscriptionID(subscriptionID);
      _sb.delete();
      bReturnValue = true;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(FQN, methodName, String.valueOf(bReturnValue));
      }
    }

    return bReturnValue;
  }

  /**
   * Save the subscription if its content is resolved
   */
  private void saveSubscription() throws WebObjectsException, WebBeanException {
    // Content that is not resolved is skipped silently, so save handlers still report true without
    // persisting anything.
    if (SubscriptionBeanImpl.isResolved(_sb.getSubscription().getContent())) {
      _sb.save();
    }
  }

  /**
   * Every argument read in this handler goes through the current event field, so its result
   * depends on which event was last assigned.
   */
  private String getArgumentValue(int key) {
    return event.getArgumentValue(key);
  }

  /**
   * Convert String to integer.
   * Return default value if conversion or argument failed.
   *
   * @return the parsed value or the default value
   */
  private int getIntValue(int argumentKey, int defaultValue) {
    // Returns the default for missing or non-numeric input. For example, "12" gives 12, while "x"
    // or an absent argument (parseInt(null) throws NumberFormatException) gives the default.
    int value = defaultValue;
    try {
      value = Integer.parseInt(getArgumentValue(argumentKey));
    } catch (NumberFormatException e) {
      // Ignore the wrong input and use the default value.
    }
    return value;
  }

  /**
   * Class name passed as the source class in every log call of this handler.
   */
  private static final String FQN = "com.ralrerix.web.beans.SubscriptionEventHandlerImpl";

  /*
   * (non-Javadoc)
   *
   * @see com.ralrerix.web.beans.WebEventHandler#getSupportedWebComponentType()
   */
  public Class getSupportedWebComponentType() {
    // Declares the bean type this handler supports, used to pair it with subscription beans.
    return SubscriptionBean.class;
  }
}
