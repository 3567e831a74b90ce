/*
 * Implements the shared logic for beans that wrap a result set instance and the history-list
 * (inbox) message that holds it. Subclasses supply the instance, the message and the way a style
 * is applied; this class manages the execution-flag bits, cache expiry, the message ID and a
 * lazily built prompts bean with one metadata prompt source owned by this bean. On a reprompt,
 * refresh(true) duplicates the current inbox message and remembers the previous one in
 * _lastPromptMsgID. onRepromptSuccessAdjustHistoryList or cancelRepromptRequest later act on that
 * remembered message to keep or restore it. Transforms fall back to the prompts bean while the
 * instance waits for prompt answers, and style lookup goes from user preferences to the system
 * styles.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.WebReportPropertiesHelper;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.localization.WebAPIErrorCodes;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebInboxSource;
import com.ralrerix.web.objects.WebMessage;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.objects.WebResultSetInstance;
import com.ralrerix.web.objects.WebSessionInfo;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.web.transform.KeyDoesNotExistException;
import com.ralrerix.web.transform.TransformDoesNotExistException;
import com.ralrerix.webapi.EnumDSSXMLExecutionFlags;
import com.ralrerix.webapi.EnumDSSXMLMessageDuplicationMode;
import com.ralrerix.webapi.EnumDSSXMLRequestTypes;
import com.ralrerix.webapi.EnumDSSXMLStatus;

import java.util.Iterator;

/**
 * Subclasses must implement getResultsetInstanceImpl, getMessage and setAutoStyle; every other
 * method here is built on those three.
 */
abstract class AbstractResultSetBean extends AbstractObjectBean implements ResultSetBean {

  private static final String CLASSNAME = "com.ralrerix.web.beans.AbstractResultSetBean";

  // Tag names
  static final String TAG_BEAN = "bean";
  static final String TAG_INSTANCE = "it";
  static final String TAG_PROMPTS_BEAN = "pb";

  // Attribute names
  static final String ATT_EXPIRATION_TIME = "et";
  static final String ATT_EXECUTION_FLAGS = "ef";
  static final String ATT_VIEW_MODE = "vm";
  static final String ATT_EXEC_MODE = "em";
  static final String ATT_EXEC_CHANGED = "ec";
  static final String ATT_MESSAGE_ID = "mid";
  static final String ATT_SAVE_TO_INBOX = "sti";
  static final String ATT_MAX_WAIT = "mw";
  static final String ATT_POLLING_FREQUENCY = "pf";
  static final String ATT_JSON_MODE = "jm";
  static final String ATT_LAST_PROMPT_MSG_ID = "lpmid";
  static final String ATT_LAST_PROMPT_MSG_IN_INBOX = "lpmidin";
  static final String ATT_LAST_PROMPT_MSG_CHILD = "lpmidc";

  static final int DEFAULT_MAX_WAIT = 180000;
  static final int DEFAULT_POLLING_FREQUENCY = 250;
  /**
   * Used as a sentinel: while _expirationTime still equals this value, isCacheExpired always
   * returns false.
   */
  static final int DEFAULT_EXPIRATION_TIME = -1;

  // Keys
  static final String NO_KEY = "";
  /**
   * getStyleID returns this ID whenever the system style folder contains it, in preference to that
   * folder's first entry.
   */
  private static final String CORPORATE_STYLE_ID = "67F311314A1004D1B63946AE25E2B111";

  int _pollingFrequency = DEFAULT_POLLING_FREQUENCY;
  int _maxWait = DEFAULT_MAX_WAIT;
  int _expirationTime = DEFAULT_EXPIRATION_TIME;
  /**
   * Bit field read and written by the save-to-inbox and use-caches accessors and replaced
   * wholesale by setExecutionFlags.
   */
  int _executionFlags;
  /**
   * Set by init and compared against the current time in isCacheExpired.
   */
  long _cacheInitTime;
  String _msgID;
  int _stateID = -1;

  MetadataPromptsSourceImpl _mpsi;
  PromptsBeanImpl _promptsBean;
  WebEventHandler _promptsEventHandler;
  /**
   * ID of the message as it was before refresh(true) replaced it with a duplicate; null once
   * consumed or when it matches the current message ID.
   */
  String _lastPromptMsgID;
  boolean _lastPromptMsgInInbox = true;
  boolean _isLastPromptMsgChild = false;
  String _displayName;

  /**
   * Static, so one value is shared by every bean; cancelOtherRequest loads it once from the system
   * default preferences.
   */
  private static Integer cancelPromptBehavior;

  AbstractResultSetBean() {
  }

  AbstractResultSetBean(boolean isClient) {
    super(isClient);
  }

  /**
   * initPromptsBean only builds the metadata prompt source when it creates a new prompts bean, so
   * _mpsi stays null here if a prompts bean already exists.
   */
  void init() {
    _mpsi = null;
    _cacheInitTime = System.currentTimeMillis();
    _promptsBean = (PromptsBeanImpl)getPromptsBean();
  }

  /**
   * Duplicates the inbox message only when isInboxDuplicationFeasible holds and a message ID is
   * set; otherwise it does nothing. With newPrompt, the current ID becomes _lastPromptMsgID and
   * the bean switches to the duplicate, with the duplication mode chosen from the child-report
   * status and the user preferences.
   */
  public void refresh(boolean newPrompt) throws WebBeanException {
    try {
      if (isInboxDuplicationFeasible() && StringUtils.isNotEmpty(getMessageID())){
        WebInboxSource inboxSource = getSessionInfo().getFactory().getInboxSource();
        WebMessage message = getMessage();
        String orgObjID = getObjectID();
        String orgDisplayName = getDisplayName();

        // The request type and the inbox state below are read from the message, so it is populated
        // first.
        if (message != null && !message.isPopulated())
          message.populate();

        boolean isChildMessage = (message != null && message.getRequestType() == EnumDSSXMLRequestTypes.DssXmlRequestTypeChildReport);

        boolean duplicateMessage = duplicateMessage();
        if (newPrompt) {
          _lastPromptMsgID = getMessageID();
          if (message != null)
            _lastPromptMsgInInbox = message.isSavedInInbox();
          _isLastPromptMsgChild = isChildMessage;

          // For a child message, a plain duplicate is enough when the preference asks for a new
          // entry or the original was not in the inbox. Otherwise the original is duplicated first
          // and then removed from the working set.
          if (isChildMessage){
            if (duplicateMessage || !_lastPromptMsgInInbox) {
              setMessageID(inboxSource.duplicateMessage(
                  getMessageID(), getDisplayName(true), EnumDSSXMLMessageDuplicationMode.DSSXMLMessageDuplicateModeLegacy));
            }
            else {
              String msgId = getMessageID();
              String newMsgId = inboxSource.duplicateMessage(
                  msgId, getDisplayName(true), EnumDSSXMLMessageDuplicationMode.DSSXMLMessageDuplicateModeLegacy);
              move2WorkingSet(inboxSource, msgId);
              setMessageID(newMsgId);
            }
          }
          else {
            if (duplicateMessage) {
              setMessageID(inboxSource.duplicateMessage(
                  getMessageID(), getDisplayName(true), EnumDSSXMLMessageDuplicationMode.DSSXMLMessageDuplicateModeDerived));
            }
            else {
              String msgId = getMessageID();
              String newMsg;
              // When the reprompted message is visible, the copy goes into the inbox only if the
              // original was there, and the original is taken out of the working set before it is
              // copied.
              if (isRepromptMessageVisible()) {
                int opt = EnumDSSXMLMessageDuplicationMode.DSSXMLMessageDuplicateModeDoNotAddToInbox;
                if (_lastPromptMsgInInbox) {
                  move2WorkingSet(inboxSource, msgId);
                  opt = EnumDSSXMLMessageDuplicationMode.DSSXMLMessageDuplicateModeAddToInbox;
                }
                newMsg= inboxSource.duplicateMessage(msgId, getDisplayName(true), opt);
              }
              else {
                // When the reprompted message is hidden, the copy stays out of the inbox, and an
                // original that was in the inbox is removed from the working set and then saved
                // back to the inbox by ID.
                if (_lastPromptMsgInInbox) {
                  move2WorkingSet(inboxSource, msgId);
                  newMsg = inboxSource.duplicateMessage(msgId, getDisplayName(true), EnumDSSXMLMessageDuplicationMode.DSSXMLMessageDuplicateModeDoNotAddToInbox);
                  inboxSource.saveToInbox(msgId);
                }
                else {
                  newMsg = inboxSource.duplicateMessage(msgId, getDisplayName(true), EnumDSSXMLMessageDuplicationMode.DSSXMLMessageDuplicateModeDoNotAddToInbox);
                }
              }
              setMessageID(newMsg);
            }
          }

          // Restores the object ID and display name read before any duplicateMessage or
          // setMessageID call in this branch.
          _objectID = orgObjID;
          _displayName = orgDisplayName;
        }
        else {
          // Without a new prompt, a duplicate is made only when the preference is on and the last
          // prompted message was in the inbox. Child messages use legacy mode; others use
          // add-to-inbox mode.
          if(duplicateMessage && _lastPromptMsgInInbox) {
            String msgId = getMessageID();
            int opt = isChildMessage ? EnumDSSXMLMessageDuplicationMode.DSSXMLMessageDuplicateModeLegacy : EnumDSSXMLMessageDuplicationMode.DSSXMLMessageDuplicateModeAddToInbox;
            setMessageID(inboxSource.duplicateMessage(msgId, getDisplayName(true), opt));
          }
        }

        // If no duplication changed the message ID, the remembered ID equals the current one and
        // is cleared, so it is not treated as a separate previous message.
        if (StringUtils.isEqual(_lastPromptMsgID, getMessageID())) {
          _lastPromptMsgID = null;
        }
      }
    } catch (WebObjectsException e) {
      throw new WebBeanException(e);
    }
  }

  /**
   * Removes a message from the working set by briefly switching the inbox source's delete flags to
   * 4096. The finally block restores the caller's flags even when removal throws.
   */
  private void move2WorkingSet(WebInboxSource inboxSource, String msgID)
        throws WebObjectsException, WebBeanException {
        int orgFlags = inboxSource.getDeleteFlags();
        try {
          // remove the original message from working set
          inboxSource.setDeleteFlags(4096);
          inboxSource.removeInboxMessage(msgID);
        }
        finally {
          inboxSource.setDeleteFlags(orgFlags);;
        }
  }

  /**
   * Without configured preferences, or when reading them fails, the result is true. Otherwise only
   * a stored value of "1" gives true, and a missing value gives false.
   */
  boolean isRepromptMessageVisible() {
    try {
      if(PreferencesMgr.getInstance().isConfigured() == false)
        return true;
      return "1".equals(
          PreferencesMgr.getInstance().getUserPreferences((WebIServerSession)getSessionInfo())
            .getValue("isRepromptMessageVisible"));
    } catch (PreferencesException e) {
      return true;
    }
  }

  /**
   * Requires a regular working set larger than one, a message whose type is not 3, and an instance
   * that already has its results.
   */
  boolean isInboxDuplicationFeasible() throws WebBeanException, WebObjectsException {
    return (((WebIServerSession)getSessionInfo()).getRegularWorkingSetSize() > 1 && getMessage() != null
        && getMessage().getType() != 3 && getResultSetInstance().isResultStatus());
  }

  @Override
  public boolean isReady() throws WebBeanException,WebObjectsException {
    // Updates only the status before it is read, without fetching the result data.
    getResultSetInstance().pollStatusOnly();
    return getResultSetInstance().isResultStatus();
  }

  /**
   * Fills the field lazily from the message's original message ID. A WebBeanException leaves it
   * null, so a later call tries again.
   */
  public String getLastPromptMessageID(){
    if (_lastPromptMsgID == null) {
      try {
        WebMessage msg = getMessage();
        if (msg != null)
          _lastPromptMsgID = msg.getOriginalMessageID();
      } catch (WebBeanException e) {
        // ignore it
      }
    }
    return _lastPromptMsgID;
  }

  /**
   * Mirrors isRepromptMessageVisible, but unconfigured or failing preferences give false here.
   */
  private boolean duplicateMessage() {
    try {
      if(PreferencesMgr.getInstance().isConfigured() == false)
        return false;
      return "1".equals(
          PreferencesMgr.getInstance().getUserPreferences((WebIServerSession)getSessionInfo())
            .getValue("newHistoryListMessageUponReprompt"));
    } catch (PreferencesException e) {
      return false;
    }
  }

  /**
   * After a reprompt succeeds, keeps the new message and drops the previous one. It acts only when
   * the previous message is known, was not a child report, the duplication preference is off, the
   * reprompt message is hidden and the new message is not yet in the inbox.
   */
  void onRepromptSuccessAdjustHistoryList() throws WebBeanException {
    boolean duplicateHistoryListEntry = false;
    try {
      WebMessage msg = getMessage();
      // getLastPromptMessageID may fill _lastPromptMsgID here, and the condition on the next line
      // then reads that field directly.
      if (msg != null && StringUtils.isNotEqual(msg.getID(), getLastPromptMessageID())) {
        duplicateHistoryListEntry =  StringUtils.isNotEmpty(_lastPromptMsgID)
                      && ! _isLastPromptMsgChild
                      && !duplicateMessage()
                      && !isRepromptMessageVisible()
                      && !msg.isSavedInInbox();
        // The new message is saved to the inbox before the previous one leaves the working set; a
        // checked failure stops at whichever step it reached and raises no error.
        if (duplicateHistoryListEntry) {
          msg.saveToInbox();
          WebInboxSource is = getSessionInfo().getFactory().getInboxSource();
          move2WorkingSet(is, getLastPromptMessageID());
          _lastPromptMsgID = null;
        }
      }
    } catch (MSTRCheckedException e) {
      //ignore it
    }
  }

  @Override
  protected void clean() {
    super.clean();
    // Removes from the prompts bean the prompt objects that this bean's metadata source added.
    if (_promptsBean != null && _mpsi != null) {
      _promptsBean.removePromptObjects(_mpsi);
    }
  }

  /**
   * Updates the bean if it is stale; otherwise, if the cache has expired,
   * refreshes the session and, when results are ready, the bean.
   */
  protected void updateIfStale(WebResultSetInstance iResultset) throws WebBeanException {

    if(isStale()) {
      update();
    } else if(isCacheExpired()) {
      if(iResultset != null) {
        try {
          WebSessionInfo sessionInfo = getSessionInfo();
          if(sessionInfo != null) {
            sessionInfo.refresh();
          }

          // The bean's own refresh runs only when the instance has results; otherwise only the
          // session is refreshed.
          if(iResultset.isResultStatus()) {
            refresh();
          }
        } catch(WebObjectsException se) {
          throw new WebBeanException(se);
        }
      }
    }
  }

  @Override
  public PromptsBean getPromptsBean() {
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.entering(CLASSNAME, "getPromptsBean");

    PromptsBeanImpl rtn = null;
    try {
      // The first call creates the prompts bean; later calls return the same instance.
      initPromptsBean();
      rtn = _promptsBean;
      return rtn;

    } finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "getPromptsBean", rtn);
    }
  }

  @Override
  public void setPromptsEventHandler(WebEventHandler promptsEventHandler) {
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME,
          "setPromptsEventHandler", "Property value", new Object[] {promptsEventHandler});

    // The handler is kept so initPromptsBean can attach it later; until a prompts bean exists, the
    // handler is detached from any component.
    _promptsEventHandler = promptsEventHandler;
    if (_promptsBean != null)
      _promptsBean.setWebEventHandler(_promptsEventHandler);
    else if (_promptsEventHandler != null)
      _promptsEventHandler.setWebComponent(null);
  }

  @Override
  public WebEventHandler getPromptsEventHandler() {
    WebEventHandler rtn = null;
    // Forces creation of the prompts bean and returns the handler that bean holds, not the stored
    // field.
    rtn = getPromptsBean().getWebEventHandler();

    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, "getPromptsEventHandler",
          "Property value", rtn);

    return rtn;
  }

  public void setStale(boolean stale) {
    super.setStale(stale);
    // Marking the bean stale also cleans the metadata prompt source, so its prompts are rebuilt
    // with the bean's data.
    if (stale && _mpsi != null)
    	_mpsi.clean();
  }

  /**
   * Created only once. The child is named after this bean plus "_ep", which setName keeps in sync.
   * An existing event handler is reused, or the new bean's own handler is adopted. A single
   * metadata prompt source is added, typed and owned by this bean, and the source list is then
   * made read-only.
   */
  PromptsBean initPromptsBean() {
    if (_promptsBean == null) {
      _promptsBean =
        (PromptsBeanImpl)BeanFactory.getInstance().newBean("PromptsBean");

      _promptsBean.init(this);
      _promptsBean.setSessionInfo(getSessionInfo());
      _promptsBean.setName(getName() + "_ep");
      if (_promptsEventHandler == null)
        _promptsEventHandler = _promptsBean.getWebEventHandler();
      _promptsBean.setWebEventHandler(_promptsEventHandler);
      _promptsBean.setParent(this);
      if (_mpsi == null) {
        _mpsi = (MetadataPromptsSourceImpl)_promptsBean.addPromptsSource(EnumPromptsSourceTypes.PromptsSourceTypeMetadata);
        _mpsi.setObjectType(getObjectType());
        setSubTypeOnPromptSource();
        _mpsi.setOwner(this);
        _promptsBean.setReadOnlySourceList(true);
      }
    }
    return _promptsBean;
  }

  /**
   * Hook called between setObjectType and setOwner on the metadata source; does nothing unless a
   * subclass overrides it.
   */
  void setSubTypeOnPromptSource(){ }

  public void setName(String name) {
    super.setName(name);
    if (_promptsBean != null) {
      // The child is registered under its name, so it is removed under the old name and added
      // again under the new one.
      removeChild(_promptsBean.getName());
      _promptsBean.setName(name + "_ep");
      addChild(_promptsBean.getName(), _promptsBean);
    }
  }

  /**
   * The expiration time is counted in hours from _cacheInitTime. For example, 2 gives an expiry
   * 7,200,000 ms after init. The cast to long before multiplying keeps large values such as 1000
   * hours (3,600,000,000 ms) from overflowing int.
   */
  boolean isCacheExpired() {
    if (_expirationTime == DEFAULT_EXPIRATION_TIME)
      return false;

    // check if it is expired
    return (System.currentTimeMillis() >
    _cacheInitTime + (long)_expirationTime * 3600L * 1000L);
  }

  /**
   * Sets whether results should be saved to the user's inbox.
   *
   * @param iSaveToInbox <code>true</code> results are saved to the inbox
   * @see #getSaveToInbox()
   *
   */
  public void setSaveToInbox(boolean iSaveToInbox) {
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, "setSaveToInbox",
          "Property value", new Object[] {String.valueOf(iSaveToInbox)});
    // Changes only the 0x40 bit, which getSaveToInbox and saveToInbox read, and leaves the other
    // execution flags as they are.
    if (iSaveToInbox)
      _executionFlags |= 0x40;
    else
      _executionFlags &= ~0x40;
  }

  /**
   * Returns whether results should be saved to the user's inbox.
   *
   * @return <code>true</code> results are saved to the inbox
   * @see #setSaveToInbox(boolean)
   */
  public boolean getSaveToInbox() {
    boolean saveToInbox =
      (_executionFlags & 0x40) != 0;

    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, "getSaveToInbox",
          "Property value", String.valueOf(saveToInbox));

    return saveToInbox;
  }

  /**
   * Same test as getSaveToInbox, without logging, for internal callers.
   */
  boolean saveToInbox() {
    return (_executionFlags & 0x40) != 0;
  }

  /**
   * Returns whether caches should be used.
   * @return <code>true</code> if caches should be used
   * @see #setUseCaches(boolean)
   */
  public boolean getUseCaches() {
    // True only when both the use-cache and check-web-cache bits are set; either one alone gives
    // false.
    boolean useCaches =
      ((_executionFlags & EnumDSSXMLExecutionFlags.DssXmlExecutionUseCache) != 0 &&
      (_executionFlags & EnumDSSXMLExecutionFlags.DssXmlExecutionCheckWebCache) != 0);

    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, "getUseCaches",
          "Property value", String.valueOf(useCaches));

    return useCaches;
  }

  /**
   * Sets whether caches should be used.
   * @param useCaches <code>true</code> if caches should be used
   * @see #getUseCaches()
   */
  public void setUseCaches(boolean useCaches) {
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, "setUseCaches",
          "Property value", new Object[] {String.valueOf(useCaches)});

    // Clear the cached state of this bean.
    clearStateCache(0);

    // Enabling caches clears the fresh bit and sets the 0x1000180 mask; disabling clears that mask
    // and sets the fresh bit, so the two settings never leave both in place.
    if (useCaches) {
      _executionFlags &= ~EnumDSSXMLExecutionFlags.DssXmlExecutionFresh;
      _executionFlags |= 0x1000180;
    } else {
      _executionFlags &= ~0x1000180;
      _executionFlags |= EnumDSSXMLExecutionFlags.DssXmlExecutionFresh;
    }
  }

  /**
   * Gets the execution flags of the object.
   *
   * @return The execution flags of the object.
   * @see #setExecutionFlags(int)
   */
  public int getExecutionFlags() {
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, "getExecutionFlags",
          "Property value", String.valueOf(_executionFlags));

    return _executionFlags;
  }

  /**
   * Sets the execution flags of the object.
   *
   * @param executionFlags The object's execution flags.
   * @see #getExecutionFlags()
   */
  public void setExecutionFlags(int executionFlags) {
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, "setExecutionFlags",
          "Property value", String.valueOf(executionFlags));

    // Passing the current flags again is a no-op and keeps the cached state.
    if (executionFlags != _executionFlags) {
      _executionFlags = executionFlags;
      // Clear the cached state of this bean.
      clearStateCache(0);
    }
  }

  @Override
  public MarkupOutput transform()throws TransformDoesNotExistException {
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.entering(CLASSNAME, "transform");

    MarkupOutput rtn = null;
    try {
      rtn = doTransform(NO_KEY);

      return rtn;
    } finally {
      if(Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "transform", rtn);
    }
  }

  @Override
  public MarkupOutput transform(String key)
          throws KeyDoesNotExistException,TransformDoesNotExistException {

    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.entering(CLASSNAME, "transform", new Object[] {key});

    MarkupOutput rtn = null;
    try {
      rtn = doTransform(key);

      return rtn;
    } finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "transform", rtn);
    }
  }

  /**
   * Data is loaded first so that the transform or the prompt status sees current results. A load
   * failure is only logged, so the method still tries a transform and may return null.
   */
  private MarkupOutput doTransform(String key)
          throws TransformDoesNotExistException {
    // Force "lazy" load of the data
    try {
      internalCollectData(false, false);
    } catch (WebBeanException wbe) {
      Log.logger.logp(Level.SEVERE, CLASSNAME,
          "doTransform", "EXCEPTION", wbe);
    }

    TransformInstance instance = getTransformInstanceInternal(key);
    // if transform exists and can be used then return it
    if(canTransform(instance)) {
      return transform(instance);

    } else {
      // else return transformed prompts if prompted
      return transformPrompts(key);
    }
  }

  /**
   * NO_KEY selects the default transform. Any other key resolves only if hasTransform accepts it,
   * so an unknown key yields null, which canTransform rejects.
   */
  private TransformInstance getTransformInstanceInternal(String key) {
    TransformInstance instance = null;
    if (StringUtils.isEqual(key, NO_KEY)) {
      instance =  getTransformInstance();
    }
    else if (hasTransform(key)){
      try {
        instance =  getTransformInstance(key);
      } catch (KeyDoesNotExistException e) {
        // ignore it
      }
    }
    return instance;
  }

  protected boolean canTransform(TransformInstance instance) {
    // Usable only if an instance exists and its transform accepts this bean.
    return (instance != null &&
        instance.getTransform().canTransform(this));
  }

  private MarkupOutput transformPrompts(String key) {
    MarkupOutput rtn = null;

    WebResultSetInstance iRSI = null;
    try {
      iRSI = getResultSetInstance();
    } catch (WebBeanException be) {
      Log.logger.logp(Level.SEVERE, CLASSNAME,
          "transformPrompts", "EXCEPTION", be);
    }

    try {
      // Renders the prompts only while the status is the prompt-XML status. A given key that the
      // prompts bean knows selects that keyed transform; otherwise its default transform is used.
      if (iRSI != null && iRSI.getStatus() == EnumDSSXMLStatus.DssXmlStatusPromptXML) {
        PromptsBeanImpl promptsBean = (PromptsBeanImpl)getPromptsBean();

        if(!StringUtils.isEqual(key, NO_KEY) && promptsBean.hasTransform(key))
          rtn = promptsBean.transform(key);
        else
          rtn = promptsBean.transform();
      }
    } catch (WebObjectsException ex) {
      // ignore
    } catch (KeyDoesNotExistException e) {
      // ignore - hasTransform checked
    } catch (TransformDoesNotExistException e) {
      // ignore
    }
    // Every lookup and transform failure above is swallowed, so callers must handle a null result.
    return rtn;
  }


	@Override
	public boolean isPrompted() throws WebBeanException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "isPrompted", "ENTRY");
		 boolean isPrompted = false;
			try {
				// With no result set instance, the bean reports not prompted instead of failing.
				if (getResultSetInstance() != null)
					isPrompted = getResultSetInstance().isPrompted();
				return isPrompted;
			} catch (WebObjectsException e) {
				throw new WebBeanException(e);
			}
			finally {
				if (Log.logger.isLoggable(Level.FINE))
					Log.logger.logp(Level.FINE, CLASSNAME, "isPrompted", "RETURN", String.valueOf(isPrompted));
			}
	}

  String getMessageIDImpl() {
    return _msgID;
  }

  /**
   * An empty ID is always invalid. With a style list, the ID must match one entry's ID; with a
   * null list, any non-empty ID is accepted.
   */
  boolean isStyleValid(WebFolder styles, String styleID) {
    if (StringUtils.isEmpty(styleID))
      return false;
    if (styles != null) {
      for (int i = 0; i < styles.size(); i++) {
        WebObjectInfo style = styles.get(i);
        if (style != null && styleID.equals(style.getID())) {
          return true;
        }
      }
      return false;
    }
    
    return true; // no style list to validate against
  }

  /**
   * Returns the stored style ID as it is, without validation. Only when that is empty does it look
   * up the stored style name, localize it and return the ID of the first style with that name, or
   * the empty value if none matches.
   */
  String getStyleIDFromPreferences(WebFolder styles) {
    String styleID = null;
    if (styles == null || PreferencesMgr.getInstance().isConfigured() == false)
      return null;
    Preferences prefs;
    try {
      prefs =
        PreferencesMgr.getInstance().getUserPreferences((WebIServerSession)getSessionInfo());

      styleID = prefs.getValue("defGridStyleID");
      if (StringUtils.isEmpty(styleID)) {
        String styleName = prefs.getValue("defGridStyle");
        if (styleName == null)
          return styleID;
        styleName = WebReportPropertiesHelper.getLocalizedStyleName(
            getSessionInfo().getLocaleID(), styleName);
        if (styleName == null)
          return styleID;
        for (int i = 0; i < styles.size(); i++) {
          WebObjectInfo style = styles.get(i);
          if (style != null && styleName.equals(style.getName())) {
            return style.getID();
          }
        }
      }
    }
    catch (PreferencesException e) {
      // A preference failure is logged and whatever ID was read before it is returned.
      Log.logger.logp(
          Level.WARNING,
          CLASSNAME,
          "getStyleIDFromPreferences",
          "EXCEPTION", e);
    }

    return styleID;
  }

  String getStyleID(boolean reportStyle) throws WebObjectsException, WebBeanException {
    String styleID = null;
    Preferences prefs = null;

    // Only non-report styles depend on the user preferences: an unreadable preference set gives
    // null, and so does a builtin-format value of "1".
    if (!reportStyle) {
      try {
        prefs =
          PreferencesMgr.getInstance().getUserPreferences((WebIServerSession)getSessionInfo());
      } catch (PreferencesException e) {
        Log.logger.logp(Level.WARNING, CLASSNAME, "getStyleID", "EXCEPTION", e);
        return null;
      }

      // A builtin-format preference of "1" turns off automatic styling for non-report styles. A
      // missing value leaves automatic styling on.
      if (prefs == null || "1".equals(prefs.getValue("useBuiltInFormat")))
        return null;
    }

    WebFolder styles = null;
    try {
      WebObjectSource objSource = getSessionInfo().getFactory().getObjectSource();
      // If this lookup fails, styles stays null and isStyleValid then accepts any non-empty
      // preference ID.
      styles = objSource.getAllStyles();
    }
    catch(WebObjectsException e) {
      // styles stay unavailable
    }

    if (StringUtils.isEmpty(styleID)) {
      styleID = getStyleIDFromPreferences(styles);
    }

    // An invalid or empty ID falls back to the first system style, unless the system styles
    // contain CORPORATE_STYLE_ID. With no system styles, the unvalidated value, possibly null, is
    // returned. Failures here propagate, unlike the lookup above.
    if (!isStyleValid(styles, styleID)) {
      WebObjectSource objSource = getSessionInfo().getFactory().getObjectSource();
      WebFolder folder =  objSource.getSystemStyles();
      if (folder != null && folder.size() > 0) {
        styleID = folder.get(0).getID();

        for (int i = 0; i < folder.size(); i++) {
          WebObjectInfo style = folder.get(i);
          if (style != null && CORPORATE_STYLE_ID.equals(style.getID())) {
            return CORPORATE_STYLE_ID;
          }
        }
      }
    }
    return styleID;
  }

  abstract void setAutoStyle(String itemName, String styleID, boolean autoStyle)
      throws WebObjectsException, WebBeanException, WebReportValidationException;

  boolean applyAutoStyle(boolean autoStyle, boolean reportStyle)
        throws WebException, WebObjectsException, WebBeanException {
    return applyAutoStyle(null, autoStyle, reportStyle);
  }

  /**
   * Returns false when no style ID can be found, true once setAutoStyle has applied it; validation
   * errors become WebBeanException.
   */
  boolean applyAutoStyle(String itemName, boolean autoStyle, boolean reportStyle)
      throws WebException, WebObjectsException, WebBeanException {
    try {
      String styleID = getStyleID(reportStyle);
      if (StringUtils.isEmpty(styleID))
        return false;
      setAutoStyle(itemName, styleID, autoStyle);
      return true;
    } catch (WebReportValidationException e) {
      throw new WebBeanException(e);
    }
  }

  abstract WebResultSetInstance getResultsetInstanceImpl();
  abstract WebMessage getMessage() throws WebBeanException;

  public String getDisplayName() throws WebBeanException {
    return getDisplayName(false);
  }

  /**
   * Takes the message's display name, the unique form when requested, and caches it. If the
   * message has none, the cached name is used, and without a message the superclass name is
   * returned.
   */
  private String getDisplayName(boolean getUniqueMessageName) throws WebBeanException{
    if (getMessage() != null) {
      if (StringUtils.isNotEmpty(getMessage().getDisplayName(getUniqueMessageName))){
        _displayName = getMessage().getDisplayName(getUniqueMessageName);
        return _displayName;
      }
      else if(StringUtils.isNotEmpty(_displayName)) {
        return _displayName;
      }
    }
    return super.getDisplayName();
  }

  public void setDisplayName(String displayName) throws WebBeanException {
    // Without a message, the name is neither stored nor cached.
    if (getMessage() != null) {
      getMessage().setDisplayName(displayName);
      _displayName = displayName;
    }
  }

  public void setMessageID(String msgID) {
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, "setMessageID",
          "Property value", new Object[] {msgID});

    // The bean is marked stale and cleaned before the new ID is stored, so its data is collected
    // again for the new message.
    setStaleAndClean(8);

    _msgID = msgID;
  }

  public void setObjectID(String objectID) {
    // A different object ID invalidates the cached display name; setting the same ID keeps it.
    if (StringUtils.isNotEqual(objectID, _objectID))
         _displayName = null;
    super.setObjectID(objectID);
  }

  /*
   * Cancels the request; reprompted instances and other requests are
   * handled separately.
   */
  public boolean cancelRequest() {
    // With no instance there is nothing to cancel and true is returned. Reprompted instances and
    // other requests are cancelled differently.
    if (getResultsetInstanceImpl() != null) {
      boolean repromptRequest = getResultsetInstanceImpl().isReprompted();
      return repromptRequest ? cancelRepromptRequest() : cancelOtherRequest();
    }
    return true;
  }

  /**
   * Results already available mean there is nothing to undo. While prompts are pending, a
   * remembered previous message is restored, or else every metadata source cancels its reprompt.
   * Any other status returns false, and checked failures count as success only for an inbox
   * message that was not found.
   */
  private boolean cancelRepromptRequest() {
    // case reprompt
    try {
      switch (getResultsetInstanceImpl().getStatus()) {
        case EnumDSSXMLStatus.DssXmlStatusResult:
        case EnumDSSXMLStatus.DssXmlStatusXMLResult:
          return true;

        case EnumDSSXMLStatus.DssXmlStatusPromptXML:
          {
            if(StringUtils.isNotEmpty(getLastPromptMessageID())) {
              // This is the duplicate's message, captured before setMessageID restores the
              // previous ID, so removeFromInbox below removes the duplicate and not the restored
              // message.
              WebMessage inbox = getMessage();
              if (inbox != null && inbox.isSavedInInbox()) {
                try {
                  getSessionInfo().getFactory().getInboxSource()
                      .saveToInbox(getLastPromptMessageID());
                } catch (WebObjectsException e) {
                  throw new MSTRUncheckedException(e);
                }
              }
              setMessageID(getLastPromptMessageID());
              _lastPromptMsgID = null;
              if (inbox != null)
                inbox.removeFromInbox();
            }
            else {
              PromptsBean pb = getPromptsBean();
              // With no previous message to restore, each metadata source that has an instance
              // cancels its reprompt and drops its collected prompt answers.
              for (Iterator promptSources =  pb.getPromptsSources(); promptSources.hasNext();) {
                PromptsSource promptSource = (PromptsSource)promptSources.next();
                if(promptSource.getType()== EnumPromptsSourceTypes.PromptsSourceTypeMetadata){
                  MetadataPromptsSourceImpl mps = (MetadataPromptsSourceImpl)promptSource;
                  WebResultSetInstance rsi = mps.getResultSetInstance();
                  if(rsi != null) {
                    rsi.CancelReprompt();
                    mps.clearPrompts();
                  }
                }
              }
            }
            break;
          }
        default:
          return false;
      }
      return true;
    } catch (MSTRCheckedException e) {
      return e.getErrorCode() == WebAPIErrorCodes.MSI_INBOX_MSG_NOT_FOUND;
    }
  }

  private boolean cancelOtherRequest() {
    // case other, remove message according to preference
    // cancelPromptBehavior :
    // 0, delete from History List
    // 1, do nothing
    // 2, if prompting and saveReportToHistoryList = true, don't cancel otherwise do like 0.
    try {
      WebMessage message = getMessage();
      if (message != null) {
        // Read once and shared by all beans afterwards; an unparsable value or any error while
        // reading falls back to 0.
        if (cancelPromptBehavior == null) {
          try {
            cancelPromptBehavior = Integer.parseInt(PreferencesMgr.getInstance().getSysDefaultPreferences().getValue("cancelPromptBehavior", "0"));
          } catch (Exception e) {
            cancelPromptBehavior = 0;
          }
        }

        switch (cancelPromptBehavior) {
          case 0:
            message.removeFromInbox();
            break;
          case 1:
            // do nothing
            break;
          case 2:
          {
            // For behavior 2, the message is removed unless it is saved in the inbox and still
            // prompted; a failure in isPrompted is swallowed by the WebBeanException handler and
            // the method returns true.
            if (!message.isSavedInInbox() || !isPrompted()) {
              message.removeFromInbox();
            }
            break;
          }

          // Unknown behavior values are treated like 0.
          default:
          {
            message.removeFromInbox();
            break;
          }

        }
      }
    } catch (WebBeanException e) {
      // ignore
    }
    catch (WebObjectsException e) {
      // A missing inbox message counts as a successful cancel; any other object error returns
      // false.
      return e.getErrorCode() == WebAPIErrorCodes.MSI_INBOX_MSG_NOT_FOUND;
    }
    return true;
  }

  @Override
  protected void doCollectMinimalData() throws WebBeanException {
    try {
      // Maps the polled status to an XML status: 3 for either result status, 6 for prompts, 4 with
      // error info for the error status and 2 otherwise.
      switch (getResultSetInstance().pollStatusOnly()) {
        case EnumDSSXMLStatus.DssXmlStatusResult:
        case EnumDSSXMLStatus.DssXmlStatusXMLResult:
          setXMLStatus(3);
          break;
        case EnumDSSXMLStatus.DssXmlStatusPromptXML:
          setXMLStatus(6);
          break;
        case EnumDSSXMLStatus.DssXmlStatusErrMsgXML:
        {
          String errorCause = ErrorMsgLib.getAndFormatString(getSessionInfo().getDisplayLocale(),
                            -2147481506);
          String message = ErrorMsgLib.getAndFormatString(getSessionInfo().getDisplayLocale(),
                            WebAPIErrorCodes.SDK_E_ERROR_STATUS,
                            new String[] { errorCause });

          setErrorInfo(new WebBeanErrorImpl(WebAPIErrorCodes.SDK_E_ERROR_STATUS, message));
          setXMLStatus(4);
          break;
        }
        default:
          setXMLStatus(2);
          break;
      }
    } catch (WebObjectsException wex) {
      // The error info and status 4 are recorded before rethrowing, so the bean still reports the
      // failure after the exception is handled.
      setErrorInfo(new WebBeanErrorImpl(wex));
      setXMLStatus(4);
      throw new WebBeanException(wex);
    }
  }

}
