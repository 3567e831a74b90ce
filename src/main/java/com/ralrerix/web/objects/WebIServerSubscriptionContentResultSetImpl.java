/*
 * Links a subscription content item to a result-set instance on the server, and exposes that
 * instance's status, prompts and prompt answers. The instance is created lazily the first time it
 * is needed. When a message ID is known, from loaded attributes or from an instance set directly,
 * the instance comes from that existing message; otherwise a new one is created. Both paths go
 * through abstract hooks that subclasses implement. When a status is neither a result nor a
 * prompt, the status methods switch the instance to synchronous mode with a long maximum wait, so
 * callers can block. Personalization, prompt answers and format filtering all read through the one
 * cached instance.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.EnumTriStateIndicator;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.webapi.EnumDSSXMLStatus;

import org.xml.sax.SAXException;

abstract class WebIServerSubscriptionContentResultSetImpl extends WebIServerSubscriptionContentImpl implements SubscriptionContentHost
{
  /**
   * Filled lazily by getResultSetInstance and then reused. A later change to msgID does not
   * replace an instance that is already cached; only setResultSetInstance does.
   */
  private WebResultSetInstanceImpl resultSetInstance;
  protected String promptAnswer;
  protected WebSubscriptionPromptHelperImpl subPromptHelper = new WebSubscriptionPromptHelperImpl();
  /**
   * Tri-state cache. MAYBE means not yet known: isPersonalized then works it out by checking for
   * prompts. loadFromAttributes can also set it directly.
   */
  private EnumTriStateIndicator isPersonalized = EnumTriStateIndicator.MAYBE;
  /**
   * A non-empty value makes the lazy instance come from an existing message instead of a new run.
   * It is filled from the "mid" attribute or from an instance passed to setResultSetInstance.
   */
  protected String msgID;
  /**
   * Set only by setKeepAnswersOpen and never cleared. While set, getFixedPromptAnswer passes the
   * stored answer through fixPromptAnswer.
   */
  private boolean setKeepPromptsOpen = false;
  /**
   * Starts empty, so getDeltaXML returns "" until setDeltaXML is called.
   */
  private String deltaXML = "";
  private static final String CLASSNAME = com.ralrerix.web.objects.WebIServerSubscriptionContentResultSetImpl.class.getName();

  WebIServerSubscriptionContentResultSetImpl(WebObjectsFactory factory, String uuid, WebSubscription parentSubscription)
  {
    super(factory, uuid, parentSubscription);
  }

  WebIServerSubscriptionContentResultSetImpl(WebObjectsFactory factory, WebObjectInfo objInfo, WebSubscription parentSubscription)
  {
    super(factory, objInfo, parentSubscription);
  }

  abstract WebResultSetInstanceImpl getNewResultSetInstance()
    throws WebObjectsException;

  abstract WebResultSetInstanceImpl getInstanceFromMessage(boolean newInstanceCreated)
    throws WebObjectsException;

  abstract void setResultFlagsOnInstanceFromMessage()
    throws WebObjectsException;

  boolean isInstanceFromExistingMessage()
    throws WebObjectsException
  {
    return StringUtils.isNotEmpty(this.msgID);
  }

  WebResultSetInstanceImpl getResultSetInstance()
    throws WebObjectsException
  {
    return getResultSetInstance(true);
  }

  /**
   * The flag reaches getInstanceFromMessage only on the first call, when nothing is cached yet.
   * After that every call returns the same instance whatever the flag.
   */
  WebResultSetInstanceImpl getResultSetInstance(boolean newInstanceCreated)
    throws WebObjectsException
  {
    if (this.resultSetInstance == null)
    {
      if (isInstanceFromExistingMessage())
      {
        this.resultSetInstance = getInstanceFromMessage(newInstanceCreated);
      }
      else this.resultSetInstance = getNewResultSetInstance();
    }
    return this.resultSetInstance;
  }

  void setResultSetInstance(WebResultSetInstanceImpl resultSetInstance) {
    this.resultSetInstance = resultSetInstance;
    // Keeps msgID in step with the instance, so isInstanceFromExistingMessage and removeMessage
    // follow its message. Passing null clears the cache but leaves msgID as it was, so the next
    // lazy creation reads from that message again.
    if (resultSetInstance != null)
      this.msgID = resultSetInstance.getMessageID();
  }

  public boolean isResolved()
    throws WebObjectsException
  {
    // This call may create the instance. A result status answers true and a prompt status answers
    // false at once; any other status gets one blocking check.
    WebResultSetInstanceImpl rsInstance = getResultSetInstance();
    int status = rsInstance.getStatus();
    if (rsInstance.isResultStatus(status)) return true;
    if (rsInstance.isPromptStatus(status)) {
      return false;
    }

    // Synchronous mode with this large wait makes checkStatus block until the server reports
    // results or prompts, or until the wait runs out.
    rsInstance.setAsync(false);
    rsInstance.setMaxWait(25000000);

    status = rsInstance.checkStatus();
    if (rsInstance.isPromptStatus(status)) {
      rsInstance.pollStatus();
      return false;
    }
    return rsInstance.isResultStatus(status);
  }

  public WebPrompts getPrompts()
    throws WebObjectsException
  {
    // Without a message ID this is true, but the flag is then unused because a new instance is
    // built. With a message ID it is false, so getInstanceFromMessage always receives false from
    // here.
    boolean newInstanceCreated = !isInstanceFromExistingMessage();
    WebResultSetInstance rsInstance = getResultSetInstance(newInstanceCreated);
    int status = rsInstance.getStatus();

    if (!newInstanceCreated)
    {
      // When reading an existing message, its result flags are copied onto the instance after the
      // status has been read.
      setResultFlagsOnInstanceFromMessage();
    }

    // A status that is neither result nor prompt is waited on once, synchronously. If it is still
    // neither, a SEVERE entry is logged and a WebObjectsException with code -2147205114 is thrown.
    // Its message is formatted in the session's display locale with the arguments "1" and the
    // status.
    if (!rsInstance.isResultOrPromptStatus(status))
    {
      rsInstance.setAsync(false);
      rsInstance.setMaxWait(25000000);
      status = rsInstance.pollStatus();
    }

    if (!rsInstance.isResultOrPromptStatus(status))
    {
      String[] args = { String.valueOf(1), String.valueOf(status) };
      String errorMsg = ErrorMsgLib.getAndFormatString(this._factory.getIServerSession().getDisplayLocale(), -2147205114, args);
      WebObjectsException ex = new WebObjectsException(errorMsg, -2147205114);
      Log.logger.logp(Level.SEVERE, CLASSNAME, "getPrompts", "EXCEPTION", ex);
      throw ex;
    }

    // Null means the instance has no prompts; isPersonalized and getMainPromptAnswer both read it
    // that way.
    if (rsInstance.isPrompted()) {
      return rsInstance.getPrompts();
    }
    return null;
  }

  protected String getFixedPromptAnswer()
    throws WebObjectsException
  {
    String answer = "";

    // Returns "" unless an answer is stored and the helper's is751ServerVersion check passes for
    // the session. The answer goes through fixPromptAnswer only after setKeepAnswersOpen;
    // otherwise it is returned as stored.
    if ((StringUtils.isNotEmpty(this.promptAnswer)) && (this.subPromptHelper.is751ServerVersion(this._factory.getIServerSession())))
    {
      if (this.setKeepPromptsOpen) {
        answer = this.subPromptHelper.fixPromptAnswer(this.promptAnswer);
      }
      else answer = this.promptAnswer;
    }
    return answer;
  }

  /**
   * Before any instance exists, or when it has no prompts, the stored answer is all there is;
   * otherwise the answer is read from the live prompts.
   */
  protected String getMainPromptAnswer()
    throws WebObjectsException
  {
    if (this.resultSetInstance == null) return this.promptAnswer;
    WebPrompts prompts = getPrompts();
    if (prompts == null) return this.promptAnswer;
    String retval = ((WebPromptsImpl)prompts).getShortAnswerXMLEx(false, true);
    return retval;
  }

  public boolean isPersonalized()
    throws WebObjectsException
  {
    // Worked out only while the value is MAYBE. The first call can create the instance and block
    // inside getPrompts; the result then holds until loadFromAttributes resets it.
    if (this.isPersonalized == EnumTriStateIndicator.MAYBE) {
      this.isPersonalized = EnumTriStateIndicator.mapFromBoolean(getPrompts() != null);
    }
    return this.isPersonalized.mapToBoolean();
  }

  void loadFromAttributes(AttributesXt attrs)
    throws SAXException
  {
    // A value of "1" gives true and any other non-empty value gives false. An empty or missing
    // value gives MAYBE, so it is worked out again later.
    if (StringUtils.isNotEmpty(attrs.getValue("is_personalization"))) this.isPersonalized = EnumTriStateIndicator.mapFromBoolean("1".equals(attrs.getValue("is_personalization")));
    else {
      this.isPersonalized = EnumTriStateIndicator.MAYBE;
    }
    // Overwrites msgID even when the attribute is absent. This affects only an instance that has
    // not been created yet.
    this.msgID = attrs.getValue("mid");
  }

  void setPromptAnswer(String answer)
  {
    this.promptAnswer = answer;
  }

  void addAttributes(WebXMLBuilder body)
    throws WebObjectsException
  {
  }

  void addContentInstanceAttributes(WebXMLBuilder body)
    throws WebObjectsException
  {
    // Checks the field rather than calling getResultSetInstance, so writing attributes never
    // creates an instance. Both getter calls below then return the cached one.
    if (this.resultSetInstance != null)
    {
      body.addAttribute("mid", getResultSetInstance().getMessageID());
      body.addAttribute("stid", getResultSetInstance().getStateID());
    }
  }

  boolean isStatusReady()
    throws WebObjectsException
  {
    boolean retval = false;
    // Creates the instance if needed. The result is true only for DssXmlStatusResult or
    // DssXmlStatusXMLResult, so prompt or still-running statuses give false.
    int status = getResultSetInstance().getStatus();
    if ((status == EnumDSSXMLStatus.DssXmlStatusResult) || (status == EnumDSSXMLStatus.DssXmlStatusXMLResult))
    {
      retval = true;
    }
    return retval;
  }

  abstract void addExtParameter(WebXMLBuilder builder);

  public String getCurrentPromptAnswer()
    throws WebObjectsException
  {
    String retval = "";

    // Returns "" when the content is not personalized. A stored answer wins over one read from the
    // live prompts.
    if (isPersonalized()) {
      if (StringUtils.isNotEmpty(this.promptAnswer))
        retval = this.promptAnswer;
      else {
        WebPrompts prompts = getPrompts();
        if ((prompts != null) && (prompts.size() > 0)) {
          // remember which prompts were closed so they can be closed again after reading the answer
          boolean[] promptArray = new boolean[prompts.size()];
          for (int i = 0; i < prompts.size(); i++) {
            WebPrompt prompt = prompts.get(i);
            if (prompt.isClosed()) promptArray[i] = true;
            else promptArray[i] = false;
          }
          // Every prompt is opened so that getShortAnswerXML covers all of them. Afterwards only
          // the prompts recorded as closed are closed again: prompts [closed, open] end as
          // [closed, open].
          prompts.setClosed(false);
          retval = prompts.getShortAnswerXML();
          for (int i = 0; i < prompts.size(); i++) {
            WebPrompt prompt = prompts.get(i);
            if (promptArray[i]) prompt.setClosed(true);
          }
        }
      }
    }
    return retval;
  }

  abstract void handleExportSettings(SAXSupport saxSupport);

  SimpleList filterAvailableFormats(SimpleList availableFormatList)
    throws WebObjectsException
  {
    // A null list gives null and an empty list gives an empty list. Each format is tested against
    // view-media settings chosen by the instance state. A ready instance uses its own settings. A
    // prompt status uses the target's settings and drops every format when there is no target. Any
    // other status tests with null settings.
    if (availableFormatList == null) return null;
    SimpleList truFormatList = new SimpleListImpl();

    for (int i = 0; i < availableFormatList.size(); i++) {
      WebSubscriptionContentFormat theFormat = (WebSubscriptionContentFormat)availableFormatList.item(i);
      // Status is read again for each format, and the first pass creates the instance if it does
      // not exist yet.
      if (isStatusReady()) {
        WebViewMediaSettings viewMedSettings = getResultSetInstance().getViewMediaSettings();
        if (isFormatSupported(theFormat.getType(), viewMedSettings, getTarget())) {
          truFormatList.add(theFormat);
        }
      } else if ((getResultSetInstance() != null) && (getResultSetInstance().isPromptStatus(getResultSetInstance().getStatus())))
      {
        if ((getTarget() != null) && (isFormatSupported(theFormat.getType(), getTarget().getViewMediaSettings(), getTarget()))) {
          truFormatList.add(theFormat);
        }

      }
      else if (isFormatSupported(theFormat.getType(), null, getTarget()))
        truFormatList.add(theFormat);
    }
    return truFormatList;
  }

  protected boolean isExcelFormat() {
    return (getFormat() != null) && (getFormat().getType() == EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_EXCEL);
  }

  protected int getExcelVersion() {
    // Falls back to 1 when preferences are not configured, or when any exception occurs. An
    // example is a missing or non-numeric "exportExcelVersion" value making Integer.parseInt
    // throw; that failure is logged as a warning.
    int version = 1;
    try {
      PreferencesMgr prefMgr = PreferencesMgr.getInstance();
      if (prefMgr.isConfigured()) {
        WebIServerSession gSess = this._factory.getIServerSession();
        String excelVersion = prefMgr.getUserPreferences(gSess).getValue("exportExcelVersion");
        version = Integer.parseInt(excelVersion);
      }
    } catch (Exception exception) {
      Log.logger.logp(Level.WARNING, CLASSNAME, "getExcelVersion", "Error while obtaining excel version from preference: ", exception);
    }

    return version;
  }

  public void setKeepAnswersOpen()
    throws WebObjectsException
  {
    this.setKeepPromptsOpen = true;
  }

  public void removeMessage()
    throws WebObjectsException
  {
    // Does nothing without a message ID. Otherwise it may first create the instance from that
    // message, then removes the message from the inbox.
    if (isInstanceFromExistingMessage()) {
      getResultSetInstance().getMessageObject(false).removeFromInbox();
    }
  }

  void setDeltaXML(String delta)
  {
    this.deltaXML = delta;
  }

  public String getDeltaXML()
    throws WebObjectsException
  {
    return this.deltaXML;
  }
}
