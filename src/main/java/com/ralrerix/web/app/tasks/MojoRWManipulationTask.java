/*
 * Runs a document manipulation request whose inputs arrive as one JSON string in the required
 * "params" parameter. prepareBean configures the bean and parses that JSON into a per-thread
 * cache. handleEvent, getStyleName and overrideActualParameters then read the cache. handleEvent
 * turns the "actions" list into delta XML, or into direct calls on the document instance, and
 * records the partial update and partial retrieval hints on the bean. Each action name is sent by
 * reflection to a handler in this class, to the shared manipulation builder, or to the template
 * handler. The cache is removed when processRequest ends, so every read must happen inside that
 * one request on the same thread.
 */
package com.ralrerix.web.app.tasks;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.WebStatsHelper;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.addons.RWSetOIVMFlagsAddOn;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralrerix.web.app.tasks.config.ArgumentInfo;
import com.ralrerix.web.app.tasks.config.EventInfo;
import com.ralrerix.web.app.transforms.AbstractDocumentTransform;
import com.ralrerix.web.app.utils.AndroidUtils;
import com.ralrerix.web.app.utils.HTMLHelper;
import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.TransformInstance;
import com.ralrerix.web.beans.Transformable;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.beans.WebException;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.RWDelta;
import com.ralrerix.web.objects.RWManipulationBuilder;
import com.ralrerix.web.objects.RWSettings;
import com.ralrerix.web.objects.RWViewLimitHelper;
import com.ralrerix.web.objects.WebDrillPathHelper;
import com.ralrerix.web.objects.WebExpressionParser;
import com.ralrerix.web.objects.WebFilter;
import com.ralrerix.web.objects.WebGraphProperties;
import com.ralrerix.web.objects.WebGraphProperty;
import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebOperatorNode;
import com.ralrerix.web.objects.WebPropertySet;
import com.ralrerix.web.objects.rw.EnumRWUnitTypes;
import com.ralrerix.web.objects.rw.RWGridGraphDef;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWUnitDef;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;
import com.ralrerix.web.transform.FormalParameters;
import com.ralrerix.webapi.EnumDSSXMLExpressionType;
import com.ralrerix.webapi.EnumDSSXMLFunction;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLRWManipulationMethod;
import com.ralrerix.webapi.EnumDSSXMLReportSaveAsFlags;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Implements the manipulation method interface so that its constants, such as
 * DssXmlRWManipulationDrill, can be passed to delta.startDelta without a qualifier.
 */
public class MojoRWManipulationTask extends BeanTask implements EnumDSSXMLRWManipulationMethod
{
  private static final String CLASSNAME = "com.ralrerix.web.app.tasks.MojoRWManipulationTask";
  /**
   * Matches the default of 100 that the constructor passes to addPollingFrequencyParam.
   */
  private static final int TASK_PARAM_DEFVALUE_POLLING_FREQUENCY = 100;
  /**
   * Id of the synthetic event that getChangesEvent builds; its argument is filled from the
   * updateChanges request parameter.
   */
  private static final String CHANGES_EVENT_ID = String.valueOf(2048135);
  protected static final String PARAM_NAME_MESSAGE_ID = "messageID";
  protected static final String PARAM_NAME_STATE_ID = "stateID";
  protected static final String PARAM_NAME_CHANGES = "updateChanges";
  protected static final String PARAM_DESC_CHANGES = "XML String containing the changes to apply to RWD before performing manipulation";
  protected static final String EVENT_ARG_TRANSACTION_STRING = "transactionString";

  private static final String TASK_PARAM_SUPRESS_DATA = "suppressData";

  private static final String TASK_PARAM_DISABLE_PU = "disablePU";

  protected static final String EVENT_ARG_SOURCE_PARAMETER = "parameter";
  private static final String CLASS_NAME = "com.ralrerix.web.app.tasks.MojoRWManipulationTask";
  /**
   * These metadata handles are assigned in registerParameterMetadata by name, not in the
   * constructor, so any of them stays null if no parameter with that name is registered.
   */
  private TaskParameterMetadata messageIDParam;
  private TaskParameterMetadata stateIDParam;
  private TaskParameterMetadata updateChanges;
  private TaskParameterMetadata jsonParam;
  private TaskParameterMetadata onAndroidParam;
  private TaskParameterMetadata supressDataParam;
  private TaskParameterMetadata disablePUParam;
  /**
   * Lazily built copy of the event list with the changes event first; once built it is reused for
   * later requests on this instance.
   */
  private EventInfo[] eventsWithChanges;
  /**
   * One builder and one template handler per task instance; handleEvent falls back to them when
   * this class has no handler for an action.
   */
  private RWManipulationBuilder rwManipulationBuilder = new RWManipulationBuilder();
  private MojoTemplateActionHandler templateHandler = new MojoTemplateActionHandler();

  /**
   * Parsed "params" JSON for the request on the current thread; set in prepareBean and removed in
   * processRequest's finally block.
   */
  private static final ThreadLocal<JSONObject> paramsCache = new ThreadLocal<JSONObject>()
  {
  };

  /**
   * Per-thread map that handleEvent installs before running actions and removes in its finally
   * block, so it only exists while actions run.
   */
  private static ThreadLocal<Map<String, String>> guidMacroMap =
          new ThreadLocal();

  private static final String GROUP_SEPARATOR = "\u001f";

  public MojoRWManipulationTask()
  {
    // Polling frequency defaults to 100; prepareBean and the retry in collectData both read it
    // back.
    addPollingFrequencyParam(false, 100);

    this.updateChanges = addParameterMetadata("updateChanges", "XML String containing the changes to apply to RWD before performing manipulation", false, null);

    // Required, so the JSON with "style", "actions" and the partial update sections is always
    // present for prepareBean to parse.
    this.jsonParam = addParameterMetadata("params", "parameters JSON", true, null);
    this.onAndroidParam = addParameterMetadata("onAndroid", "a flag inidcation that the task request came from Android device", false, "false");

    setCompressOutput(true);
  }

  /**
   * Keeps references to four inherited parameters by name as each one is registered; the name
   * checks are independent, so a parameter matches at most one of them.
   */
  protected void registerParameterMetadata(TaskParameterMetadata param)
  {
    super.registerParameterMetadata(param);

    if (param.getName().equals("messageID")) {
      this.messageIDParam = param;
    }
    if (param.getName().equals("stateID")) {
      this.stateIDParam = param;
    }
    if (param.getName().equals("suppressData")) {
      this.supressDataParam = param;
    }
    if (param.getName().equals("disablePU"))
      this.disablePUParam = param;
  }

  /**
   * The finally block clears the per-thread params on success and on failure alike, so a reused
   * thread never sees the previous request's JSON. Checked TaskExceptions are rethrown unchanged;
   * any other exception is wrapped.
   */
  public void processRequest(TaskRequestContext context, TaskOutput output)
          throws TaskException
  {
    try
    {
      super.processRequest(context, output);
    } catch (TaskException e) {
      e.printStackTrace();
      throw e;
    } catch (Exception e) {
      e.printStackTrace();
      throw new TaskException(e);
    } finally {
      paramsCache.remove();
    }
  }

  /**
   * Must run before getStyleName, overrideActualParameters and handleEvent, because it stores the
   * parsed JSON they read from paramsCache.
   */
  protected void prepareBean(BeanTaskRequestContext context)
          throws TaskException
  {
    super.prepareBean(context);

    RWBean webBean = (RWBean)context.getWebBean();
    try {
      // Freezes the bean state before the flags, ids and polling settings below are applied.
      webBean.freezeState();

      RWSetOIVMFlagsAddOn.setVisualizationGridFlags(webBean, true, "50:8790560,51:8790560");

      RequestKeys requestKeys = context.getRequestKeys();
      String params = this.jsonParam.getValue(requestKeys);
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.web.app.tasks.MojoRWManipulationTask", "prepareBean", "ENTRY", new Object[] { params });
      }

      // Throws JSONException for malformed params, which the catch below turns into a
      // TaskRequestMalformedException.
      JSONObject json = new JSONObject(params);
      paramsCache.set(json);

      // An empty messageID leaves the bean's current message id untouched, while the state id is
      // always set from the request.
      String messageID = this.messageIDParam.getValue(context.getRequestKeys());
      if (StringUtils.isNotEmpty(messageID)) {
        webBean.setMessageID(messageID);
      }
      webBean.setStateID(this.stateIDParam.getIntValue(context.getRequestKeys()));

      webBean.setPollingFrequency(this.pollingFreqParam.getIntValue(requestKeys));

      RWSetOIVMFlagsAddOn.optimizeRWBean(webBean, Boolean.valueOf(true), "50:8790560,51:8790560");

      // Both flags default to off; only a true value changes the bean.
      if (this.onAndroidParam.getBooleanValue(requestKeys)) {
        AndroidUtils.setFlagsForAndroidVisualizations(webBean);
      }

      if (this.disablePUParam.getBooleanValue(requestKeys))
        webBean.disablePartialDisplay();
    }
    catch (Exception e) {
      e.printStackTrace();
      throw taskException(e);
    }
  }

  /**
   * When suppressData is true, partial display and JSON mode are turned off and result flags are
   * set before the superclass collects data. JSON mode is then restored to its earlier value. On a
   * task error with a specific code the call waits and recurses; on another specific code the
   * document error text is appended to the message.
   */
  protected void collectData(BeanTaskRequestContext context)
          throws TaskException
  {
    try
    {
      RequestKeys requestKeys = context.getRequestKeys();
      RWBean webBean = (RWBean)context.getWebBean();
      boolean original = webBean.isJsonMode();
      // The suppress path must switch JSON mode off before super.collectData runs, because
      // getStyleName later reads isJsonMode to choose between the fixed JSON style and the style
      // named in params.
      if (needSupressData(requestKeys)) {
        webBean.disablePartialDisplay();

        webBean.setJsonMode(false);
        try {
          webBean.getRWInstance().getResultSettings().setResultFlags(167772160);
        }
        catch (WebBeanException e) {
          Log.logger.logp(Level.SEVERE, "com.ralrerix.web.app.tasks.MojoRWManipulationTask", "collectData", "Error while trying to retrieve RWInstance: " + e.getMessage());

          throw new TaskException(e);
        }
      }
      super.collectData(context);

      webBean.setJsonMode(original);
    }
    catch (TaskInternalException e)
    {
      int taskErrorCode = e.getTaskErrorCode().intValue();
      // For this error code the log text reports a result that is not ready yet. The method sleeps
      // for the polling frequency, calls itself again with the same context, and returns, so the
      // exception is not rethrown.
      if (taskErrorCode == -2147468903L){
          int pollingFrequency = this.pollingFreqParam.getIntValue(context.getRequestKeys());
          Log.logger.logp(Level.WARNING, "com.ralrerix.web.app.tasks.MojoRWManipulationTask", "collectData", "Task call would fail due to MSI_INBOX_MSG_RSLT_NOT_READY. Trapping and resubmitting.");

          WebStatsHelper.sleep(pollingFrequency, "com.ralrerix.web.app.tasks.MojoRWManipulationTask", "collectData");

          collectData(context);
          return;
      }

      // The rewritten exception carries status 500 and the original task error code. If no
      // document error message can be extracted, the original exception is rethrown unchanged.
      if (e.getTaskErrorCode().intValue() == -2147466604) {
        String errorMessage = AbstractDocumentTransform.getErrorMessageFromMSTRDocumentException(e
                .getCause(),
                "<br/>");
        if (StringUtils.isNotEmpty(errorMessage))
        {
          TaskException newException = new TaskException(
                  e.getMessage() + "<br/>" + HTMLHelper.encode(errorMessage),
                  e);
          newException.setStatusCode(500);
          newException.setTaskErrorCode(e.getTaskErrorCode());
          throw newException;
        }
      }

      throw e;
    }
  }

  /**
   * Returns false when the parameter was never registered, is empty, or holds any text other than
   * "true" (case ignored, per Boolean.parseBoolean).
   */
  private boolean needSupressData(RequestKeys requestKeys) {
    boolean result = false;
    if (this.supressDataParam != null) {
      String value = this.supressDataParam.getValue(requestKeys);
      if (StringUtils.isNotEmpty(value)) {
        result = Boolean.parseBoolean(value);
      }
    }
    return result;
  }

  /**
   * In suppress mode the registered transforms are cleared, and the content becomes a JSON block
   * holding only the state id under "stid". super.transformBean still runs afterwards.
   */
  protected void transformBean(BeanTaskRequestContext context, TaskOutput output)
          throws TaskConfigurationException
  {
    if (needSupressData(context.getRequestKeys())) {
      ((Transformable)context.getWebComponent()).clearTransforms();

      context.setContentType("JSON");
      RWBean webBean = (RWBean)context.getWebBean();
      Block block = BlockFactory.getInstance().newBlock();
      try {
        block.put("stid", webBean.getRWInstance().getStateID());
        output.getPrimaryContent(true).append(block);
      } catch (WebBeanException e) {
        throw new TaskConfigurationException(e);
      }
    }
    super.transformBean(context, output);
  }

  /**
   * A non-empty updateChanges value puts the changes event ahead of the configured events, so the
   * pending changes are applied before the other events.
   */
  protected void prepareEventRequestKeys(RequestKeys requestKeys, EventInfo[] eventInfos)
  {
    if (StringUtils.isNotEmpty(this.updateChanges.getValue(requestKeys)))
      super.prepareEventRequestKeys(requestKeys, getEventsWithChanges(eventInfos));
    else
      super.prepareEventRequestKeys(requestKeys, eventInfos);
  }

  /**
   * JSON mode always uses the fixed JSON style. Otherwise params must contain style.name, or the
   * resulting JSONException is reported as a malformed request.
   */
  protected String getStyleName(BeanTaskRequestContext context)
          throws TaskRequestMalformedException
  {
    try
    {
      boolean jsonMode = ((RWBean)context.getWebBean()).isJsonMode();
      String styleName;
      if (jsonMode) {
        styleName = "JsonRWDStyle";
      } else {
        JSONObject style = paramsCache.get().getJSONObject("style");
        styleName = style.getString("name");
      }
      return styleName;
    } catch (JSONException e) {
      throw taskException(e);
    }
  }

  /**
   * Copies each entry of params.style.params onto the transform's formal parameter with the same
   * name. Names the transform does not declare are ignored, and a missing params object or missing
   * formal parameters skips the copy. A missing "style" object throws and is reported as a
   * malformed request.
   */
  protected void overrideActualParameters(BeanTaskRequestContext context, TransformInstance instance)
          throws TaskRequestMalformedException
  {
    try {
      JSONObject style = paramsCache.get().getJSONObject("style");

      JSONObject styleParams = style.optJSONObject("params");
      if (styleParams == null) {
        return;
      }

      FormalParameters formalParams = instance.getTransform().getFormalParams();
      if (formalParams == null) {
        return;
      }

      Iterator it = styleParams.keys();
      while (it.hasNext()) {
        String paramName = (String)it.next();
        if (formalParams.containsFormalParameter(paramName)) {
          formalParams.getFormalParameter(paramName).setValue(styleParams.get(paramName));
        }
      }
    } catch (JSONException e) {
      throw taskException(e);
    }
  }

  /**
   * Logs the cause and builds a malformed-request exception whose message includes the task id and
   * the cause's message; callers throw the returned value.
   */
  private TaskRequestMalformedException taskException(Exception e) {
    Log.logger.logp(Level.SEVERE, "com.ralrerix.web.app.tasks.MojoRWManipulationTask", "setXMLLayoutProperty", "EXCEPTION", e);

    return new TaskRequestMalformedException("The task '" + getID() + "' could not be completed due to an event handling error: " + e.getMessage());
  }

  /**
   * Converts an org.json object to a Gson object by serializing it and parsing the text again,
   * because builder handlers take Gson's JsonObject.
   */
  private JsonObject convertJSON(JSONObject obj) {
    JsonParser jsonParser = new JsonParser();
    JsonObject converted = jsonParser.parse(obj.toString()).getAsJsonObject();
    return converted;
  }

  /**
   * Actions run in array order against one shared delta, and the accumulated XML is added to the
   * manipulator once after the loop. With an empty "actions" array nothing is added. "actions"
   * itself is required, so a missing key throws. The partial update and partial retrieval sections
   * are optional, as is each list inside them.
   */
  protected void handleEvent(BeanTaskRequestContext context) throws TaskException
  {
    try {
      guidMacroMap.set(new HashMap());
      RWBean bean = (RWBean)context.getWebBean();

      RWDelta delta = new RWDelta();
      JSONArray actions = paramsCache.get().getJSONArray("actions");

      if (actions.length() > 0) {
        int length = actions.length();
        for (int i = 0; i < length; i++) {
          JSONObject currObj = actions.getJSONObject(i);
          // A nonDelta action first flushes the deltas gathered so far, so it sees the document
          // with those changes applied. For example, for actions [A, B{nonDelta}, C], A's delta is
          // sent and polled before B runs, and C's delta is sent after the loop.
          if (currObj.optBoolean("nonDelta")) {
            applyDeltas(bean, delta);
          }

          // Each action "act" maps to a method named "<act>Handler", looked up here first and then on the builder
          String action = currObj.getString("act");
          try
          {
            // getDeclaredMethod finds the private handlers of this class, and invoking them from
            // inside the same class passes the access check.
            Method method = MojoRWManipulationTask.class.getDeclaredMethod(action + "Handler", new Class[] { RWDelta.class, JSONObject.class, RWBean.class });

            method.invoke(this, new Object[] { delta, currObj, bean });
          }
          catch (NoSuchMethodException e1)
          {
            try
            {
              // Builder handlers take the Gson form of the action and the session's object factory
              // instead of the bean.
              Method convertedMethod = RWManipulationBuilder.class.getDeclaredMethod(action + "Handler", new Class[] { RWDelta.class, JsonObject.class, WebObjectsFactory.class });

              convertedMethod.invoke(this.rwManipulationBuilder, new Object[] { delta, convertJSON(currObj), bean.getSessionInfo().getFactory() });
            }
            catch (NoSuchMethodException e2)
            {
              // "updateTemplate" has no reflective handler and goes to the template handler only
              // after both lookups fail. Any other unknown action name fails the request.
              if ("updateTemplate".equalsIgnoreCase(action)) {
                this.templateHandler.handleActions(delta, currObj, bean);
              } else {
                throw new TaskException(e2);
              }
            } catch (Exception e2) {
              throw new TaskException(e2);
            }
          }
        }

        String updateXML = delta.getXml();
        bean.getRWInstance().getRWManipulator().addDeltaXML(updateXML);
      }

      JSONObject partialUpdate = paramsCache.get().optJSONObject("partialUpdate");
      if (partialUpdate != null) {
        JSONArray nodes = partialUpdate.optJSONArray("nodes");
        if (nodes != null) {
          int length = nodes.length();
          for (int i = 0; i < length; i++) {
            String node = nodes.getString(i);
            bean.addUpdatedNode(node);
          }
        }

        JSONArray selectors = partialUpdate.optJSONArray("selectors");
        if (selectors != null) {
          int length = selectors.length();
          for (int i = 0; i < length; i++) {
            String selector = selectors.getString(i);
            bean.addUpdatedControlUnit(selector);
          }
        }

        JSONArray objects = partialUpdate.optJSONArray("objects");
        if (objects != null) {
          int length = objects.length();
          for (int i = 0; i < length; i++) {
            // Each object entry must contain "id", "type" and "flag", or getString/getInt throw
            // and the request fails.
            JSONObject obj = objects.getJSONObject(i);
            bean.addUpdatedObjects(obj.getString("id"), obj.getInt("type"), obj.getInt("flag"));
          }
        }
      }

      JSONObject partialRetrieval = paramsCache.get().optJSONObject("partialRetrieval");
      if (partialRetrieval != null) {
        JSONArray nodes = partialRetrieval.optJSONArray("nodes");
        if (nodes != null) {
          int length = nodes.length();
          for (int i = 0; i < length; i++) {
            String node = nodes.getString(i);
            bean.addPartialDisplayUnit(node);
          }
        }

        JSONObject filters = partialRetrieval.optJSONObject("filters");
        // The length check matters because JSONObject.getNames returns null for an empty object.
        if (filters != null && filters.length() > 0) {
          String[] needFilter = JSONObject.getNames(filters);
          for (String nodeKey : needFilter) {
            String filterData = "";
            String filterDefn = "";
            JSONObject filter = filters.optJSONObject(nodeKey);
            // A filter value that is not an object still registers the node, with empty definition
            // and data strings.
            if (filter != null) {
              filterData = filter.getString("data");
              filterDefn = filter.getString("defn");
            }
            bean.addPartialDisplayUnitFilterProps(nodeKey, filterDefn, filterData);
          }
        }
      }

      // The superclass event handling runs only after all actions and partial display hints are
      // applied to the bean.
      super.handleEvent(context);
    }
    catch (InvocationTargetException e)
    {
      // Handlers called directly by reflection have their exceptions wrapped in
      // InvocationTargetException; a TaskException cause is rethrown as is. A TaskException thrown
      // from the fallback path lands in the generic catch below and is wrapped again.
      Throwable cause = e.getTargetException();
      if ((cause instanceof TaskException)) {
        throw ((TaskException)cause);
      }
      throw taskException(e);
    }
    catch (Exception e) {
      e.printStackTrace();
      throw taskException(e);
    } finally {
      guidMacroMap.remove();
    }
  }

  /**
   * Sends pending delta XML, polls only the instance status, then resets the delta so the same
   * changes are not sent again by the final getXml in handleEvent. A delta with nothing pending is
   * left alone.
   */
  private void applyDeltas(RWBean bean, RWDelta delta) throws WebBeanException, WebObjectsException
  {
    if (delta.hasDeltas()) {
      RWInstance rwi = bean.getRWInstance();

      String updateXML = delta.getXml();
      rwi.getRWManipulator().addDeltaXML(updateXML);

      rwi.pollStatusOnly();

      delta.reset();
    }
  }

  /**
   * Returns -1 both when the preference is absent and when reading it throws.
   */
  private int getRequestTimeout() {
    int requestTimeout = -1;
    try {
      requestTimeout = PreferencesMgr.getInstance().getSysDefaultPreferences().getIntValue("DIAlternativeSessionRequestTimeout", -1);
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return requestTimeout;
  }

  /**
   * Builds an rsvas_options element holding one rsvas_option, and passes its XML to
   * saveAsForManagedDataset. fdid is written only for datasets that are not managed. The two
   * closeElement calls close the two children in reverse order. The delta argument is not touched;
   * the save runs immediately.
   */
  private void datasetSaveAsHandler(RWDelta delta, JSONObject obj, RWBean bean) throws Exception
  {
    boolean managed = obj.getBoolean("managed");

    RWDelta deltaHandler = new RWDelta();

    deltaHandler.addChild("rsvas_options");
    deltaHandler.addChild("rsvas_option");
    deltaHandler.addAttribute("dsid", obj.getString("dsID"));
    if (!managed) {
      deltaHandler.addAttribute("fdid", obj.getString("folderID"));
    }
    int fgFlags = getReportSaveAsFlag(obj, bean, managed);
    deltaHandler.addAttribute("fg", fgFlags);
    deltaHandler.addAttribute("rptn", obj.getString("rptName"));
    deltaHandler.addAttribute("rptd", obj.getString("rptDesc"));
    deltaHandler.addAttribute("vdx", 0);
    deltaHandler.addAttribute("dmd", 1);
    deltaHandler.closeElement();
    deltaHandler.closeElement();
    try {
      // optString yields an empty string for a missing folderID, docName or docDesc. The three
      // checked failure types are all rethrown as TaskInternalException.
      bean.getRWInstance().saveAsForManagedDataset(obj.optString("folderID"), obj.optString("docName"), obj.optString("docDesc"), false, deltaHandler.getXml(), null, getRequestTimeout());
    }
    catch (MSTRWebAPIException e)
    {
      throw new TaskInternalException(e);
    } catch (WebBeanException e) {
      throw new TaskInternalException(e);
    } catch (WebObjectsException e) {
      throw new TaskInternalException(e);
    }
  }

  /**
   * Acts on the manipulator at once instead of adding to the delta. With killJob true the job for
   * the given state id is cancelled; otherwise the document is undone back to that state.
   */
  private void undoHandler(RWDelta delta, JSONObject obj, RWBean bean)
          throws Exception
  {
    int stateId = obj.getInt("stid");
    boolean killJob = obj.optBoolean("killJob");
    try {
      RWInstance rwi = bean.getRWInstance();
      if (killJob) {
        rwi.getRWManipulator(false).cancel(stateId);
      } else {
        rwi.getRWManipulator(false).undo(stateId);
      }
    } catch (WebObjectsException e) {
      throw new TaskInternalException(e);
    }
  }

  private void redoHandler(RWDelta delta, JSONObject obj, RWBean bean) throws Exception
  {
    int stateId = obj.getInt("stid");
    RWInstance rwi = bean.getRWInstance();
    rwi.getRWManipulator(false).redo(stateId);
  }

  /**
   * Combines save flags from the JSON options. Prompt flags apply only when at least one prompt
   * kind is kept; shortcut choices adjust the embedded flags; managed picks Managed or Standalone.
   * For example, keepFilterPrompt true, keepTemplatePrompt false and the other defaults,
   * unmanaged, with saveAsOverwrite false and the property "1", gives FilterWithPrompts,
   * WithAnswers, Embedded, Standalone, 8iWarning and RemoveNonPrimaryNameTranslations.
   */
  private int getReportSaveAsFlag(JSONObject obj, RWBean bean, boolean managed) throws Exception
  {
    int fgFlags = 0;

    boolean keepFilterPrompt = obj.optBoolean("keepFilterPrompt", true);
    boolean keepTemplatePrompt = obj.optBoolean("keepTemplatePrompt", true);
    // 0 only when both prompt kinds are dropped, in which case no prompt or answer flag is set.
    int MANTAIN_PROMPT_FLAGS = (!keepFilterPrompt) && (!keepTemplatePrompt) ? 0 : 1;
    boolean keepPromptAnswers = obj.optBoolean("keepPromptAnswers", true);
    boolean keepFilterShortcuts = obj.optBoolean("keepFilterShortcuts", false);
    boolean keepTemplateShortcuts = obj.optBoolean("keepTemplateShortcuts", false);

    int MSTRServerVersion = 3;
    if (MSTRServerVersion == 3)
    {
      if (MANTAIN_PROMPT_FLAGS != 0) {
        if ((keepFilterPrompt) && (!keepTemplatePrompt))
        {
          fgFlags |= EnumDSSXMLReportSaveAsFlags.DssXmlReportSaveAsFilterWithPrompts;
        }else if ((!keepFilterPrompt) && (keepTemplatePrompt))
        {
          fgFlags |= EnumDSSXMLReportSaveAsFlags.DssXmlReportSaveAsTemplateWithPrompts;
        }else if ((keepFilterPrompt) && (keepTemplatePrompt)) {
          fgFlags |= EnumDSSXMLReportSaveAsFlags.DssXmlReportSaveAsWithPrompts;
        }

        if (keepPromptAnswers) {
          fgFlags |= EnumDSSXMLReportSaveAsFlags.DssXmlReportSaveAsWithAnswers;
        }
      }

      fgFlags |= EnumDSSXMLReportSaveAsFlags.DssXmlReportSaveAsEmbedded;
      if ((keepFilterShortcuts) && (keepTemplateShortcuts)) {
        // -65 is the bitwise complement of 64, so each of these masks clears bit 64 and keeps all
        // other bits. When both shortcut options are false, none of these branches runs and
        // Embedded stays as set.
        fgFlags &= -65;
      }else if ((!keepFilterShortcuts) && (keepTemplateShortcuts))
      {
        fgFlags &= -65;
        fgFlags |= EnumDSSXMLReportSaveAsFlags.DssXmlReportSaveAsEmbeddedFilter;
      }else if ((!keepTemplateShortcuts) && (keepFilterShortcuts))
      {
        fgFlags &= -65;
        fgFlags |= EnumDSSXMLReportSaveAsFlags.DssXmlReportSaveAsEmbeddedTemplate;
      }if (managed)
        fgFlags |= EnumDSSXMLReportSaveAsFlags.DssXmlReportSaveAsManaged;
      else {
        fgFlags |= EnumDSSXMLReportSaveAsFlags.DssXmlReportSaveAsStandalone;
      }
    }
    // saveAsOverwrite is required. When it is false, the project property decides the warning
    // flag, and it defaults to "1" when the property set is null or reading it throws one of the
    // two caught exceptions.
    boolean overwriteOnSingleSave = obj.getBoolean("saveAsOverwrite");

    String overwriteOnMultiSave = "1";
    try {
      WebPropertySet props = bean.getSessionInfo().getFactory().getProjectSource().getProjectProperties("DefaultProjectProperties");

      if (props != null) {
        overwriteOnMultiSave = props.getItemByName("ReportSaveAs8iWarning").getValue();
      }
    }
    catch (WebObjectsException e) {
    }
    catch (IllegalArgumentException e) {
    }
    if (overwriteOnSingleSave)
      fgFlags |= EnumDSSXMLReportSaveAsFlags.DssXmlReportSaveAsOverWrite;
    else if (("1".equals(overwriteOnMultiSave)) || ("2".equals(overwriteOnMultiSave)))
    {
      fgFlags |= EnumDSSXMLReportSaveAsFlags.DssXmlReportSaveAs8iWarning;
    }
    fgFlags |= EnumDSSXMLReportSaveAsFlags.DssXmlReportSaveAsRemoveNonPrimaryNameTranslations;

    return fgFlags;
  }

  /**
   * String.split treats the delimiter as a regular expression. A missing key gives an empty
   * string, which splits into one empty element.
   */
  private String[] splitArray(JSONObject obj, String key, String delimiter)
          throws TaskException
  {
    return obj.optString(key).split(delimiter);
  }

  /**
   * optString returns an empty string for a missing field key, so the overload below never
   * receives null from this path.
   */
  private void startDelta(RWDelta delta, JSONObject obj, int type, int options, String nodeKeyName, String fieldKeyName)
          throws Exception
  {
    String nodekey = obj.getString(nodeKeyName);
    String fieldkey = obj.optString(fieldKeyName);
    startDelta(delta, type, options, nodekey, fieldkey);
  }

  /**
   * A control unit writes rw_control_key when a field key is given. Any type of 100 or more writes
   * rw_field_key, even when the key is null. Other types get only the node key.
   */
  private void startDelta(RWDelta delta, int type, int options, String nodekey, String fieldkey)
  {
    delta.startDelta(options);
    delta.addValueTag("rw_node_key", nodekey);
    if ((type == EnumRWUnitTypes.RWUNIT_CONTROL) && (fieldkey != null))
      delta.addValueTag("rw_control_key", fieldkey);
    else if (isField(type)) {
      delta.addValueTag("rw_field_key", fieldkey);
    }
  }

  private String[] startDelta(RWDelta delta, int type, String keyStr, int delta_op)
          throws WebObjectsException
  {
    String nodeKey = "";
    String fieldKey = null;
    String[] key = keyStr.split("\u001e");
    if (key.length == 1) {
      nodeKey = keyStr;
    }
    else {
      nodeKey = key[1];
      if (key.length > 2) {
        fieldKey = key[2];
      }
    }
    startDelta(delta, type, delta_op, nodeKey, fieldKey);
    return key;
  }

  private boolean isField(int deltaCode) {
    return deltaCode >= 100;
  }

  /**
   * Writes one new_object_id tag per entry inside a single new_object_ids element; nothing is
   * written when the array is missing or empty.
   */
  private void addGUID(RWDelta delta, JSONObject obj)
          throws Exception
  {
    JSONArray guids = obj.optJSONArray("newObjectIds");
    if ((guids != null) && (guids.length() > 0)) {
      delta.addChild("new_object_ids");
      for (int i = 0; i < guids.length(); i++) {
        delta.addValueTag("new_object_id", guids.getString(i));
      }
      delta.closeElement();
    }
  }

  /**
   * Converts the drill path key and optional comma-separated element ids into drill XML through
   * WebDrillPathHelper. The node key and slice id for the delta are read back from the map handed
   * to getDrillXML. nodeKey, a separate field of the action, is the node marked as updated
   * afterwards.
   */
  private void gridDrillWithinHandler(RWDelta delta, JSONObject obj, RWBean bean)
          throws Exception
  {
    String key = obj.getString("drillPathKey");
    String elements = obj.optString("elementList");
    int retainDomainElemets = obj.optInt("retainParent");
    int sliceID = obj.optInt("sliceId");
    int x = obj.optInt("x");
    int y = obj.optInt("y");

    String[] elementList = null;
    if (StringUtils.isNotEmpty(elements)) {
      StringTokenizer tok = new StringTokenizer(elements, ",");
      elementList = new String[tok.countTokens()];
      for (int i = 0; i < elementList.length; i++) {
        elementList[i] = tok.nextToken();
      }
    }
    Map options = new HashMap();
    // Only retainParent == 1 sets ko to true. Coordinates are passed only when x is positive, so x
    // 0 or a missing x sends neither x nor y.
    options.put("ko", Boolean.valueOf(retainDomainElemets == 1));
    options.put("slice_id", Integer.valueOf(sliceID));
    if (x > 0) {
      options.put("x", Integer.valueOf(x));
      options.put("y", Integer.valueOf(y));
    }
    Map driffedKeyMap = new HashMap();
    String drillXML = WebDrillPathHelper.getDrillXML(key, elementList, options, null, bean.getSessionInfo().getFactory(), driffedKeyMap);
    delta.startDelta(DssXmlRWManipulationDrill);
    delta.addValueTag("rw_node_key", (String)driffedKeyMap.get("rw_node_key"));
    if (!StringUtils.isEmpty((String)driffedKeyMap.get("slice_id"))) {
      delta.addValueTag("slice_id", (String)driffedKeyMap.get("slice_id"));
    }
    delta.addChild("drl");
    delta.addAttribute("dopt", 1);
    delta.addRawXML(drillXML);
    delta.closeElement();
    delta.endDelta();
    String nodeKey = obj.getString("nodeKey");
    bean.addUpdatedNode(nodeKey);
  }

  /**
   * Sets the grid fetch window on the instance directly and adds nothing to the delta. All four
   * window values are required.
   */
  private void gridIncrementalFetchHandler(RWDelta delta, JSONObject obj, RWBean bean)
          throws Exception
  {
    String nodeKey = obj.getString("nodeKey");

    int startRow = obj.getInt("rowPosition");
    int rowCount = obj.getInt("maxRows");
    int startCol = obj.getInt("colPosition");
    int colCount = obj.getInt("maxColumns");
    bean.getRWInstance().setGridIncrementalFetch(nodeKey, 1, startRow, rowCount, 1, startCol, colCount);
  }

  /**
   * Execution flags are only OR-ed in, never cleared. For example, existing flags 0x10 with
   * execFlags 0x4 become 0x14, and without execFlags the settings are not rewritten.
   */
  private void createDatasetHandler(RWDelta delta, JSONObject obj, RWBean bean)
          throws Exception
  {
    RWSettings rwSettings = bean.getRWInstance().getResultSettings();

    int resultFlags = rwSettings.getExecutionFlags();
    if (obj.has("execFlags")) {
      resultFlags |= obj.getInt("execFlags");
      rwSettings.setExecutionFlags(resultFlags);
    }
    delta.startDelta(DssXmlRWManipulationCreateDataSet);
    delta.addValueTag("rw_group_by_element_source", 1);
    delta.addValueTag("rw_inner_join", "1");
    delta.addValueTag("rw_prm", obj.optBoolean("prm") ? "1" : "0");
    // mgo is required because getBoolean throws when it is missing, while prm defaults to false
    // through optBoolean.
    delta.addValueTag("mgo", obj.getBoolean("mgo") ? "1" : "0");
    String folderID = obj.optString("fid");
    if (StringUtils.isNotEmpty(folderID)) {
      delta.addValueTag("folder_id", folderID);
    }
    String datasetName = obj.optString("name");
    if (StringUtils.isNotEmpty(datasetName)) {
      delta.addValueTag("name", datasetName);
    }
    String datasetID = obj.optString("rid");
    if (StringUtils.isNotEmpty(datasetID)) {
      delta.addValueTag("rid", datasetID);
    }
    // Each optional tag here is written only when its value is non-empty, and idd only when it is
    // true.
    String noRowCount = obj.optString("noRowCount");
    if (StringUtils.isNotEmpty(noRowCount)) {
      delta.addValueTag("n_rc", noRowCount);
    }
    boolean needInitialData = obj.optBoolean("idd", false);
    if (needInitialData) {
      delta.addValueTag("idd", 1);
    }
    addGUID(delta, obj);
    delta.endDelta();
  }

  /**
   * Uses the same execution-flag merging as createDatasetHandler, then writes the dataset id, a
   * fixed dataset type and the required serving mode.
   */
  private void toggleDatasetServeModeHandler(RWDelta delta, JSONObject obj, RWBean bean)
          throws Exception
  {
    RWSettings rwSettings = bean.getRWInstance().getResultSettings();

    int resultFlags = rwSettings.getExecutionFlags();
    if (obj.has("execFlags")) {
      resultFlags |= obj.getInt("execFlags");
      rwSettings.setExecutionFlags(resultFlags);
    }
    delta.startDelta(DssRWManipulationToggleDatasetServeMode);
    delta.addValueTag("rw_data_set_id", obj.getString("dsid"));
    delta.addValueTag("rw_data_set_type", 3);
    int datasetServingMode = obj.getInt("dsm");
    delta.addValueTag("dsm", datasetServingMode);
    delta.endDelta();
  }

  /**
   * The argument's value comes from the request parameter named updateChanges, so the changes
   * event receives the XML text given in that parameter as its transactionString.
   */
  private static EventInfo getChangesEvent() {
    EventInfo ev = new EventInfo(String.valueOf(CHANGES_EVENT_ID));
    ArgumentInfo argInfo = new ArgumentInfo("transactionString");
    argInfo.setSource("parameter");
    argInfo.setValue("updateChanges");
    ev.addArgumentInfo(argInfo);
    return ev;
  }

  /**
   * For n configured events the result has n + 1 entries, with the changes event at index 0 and
   * the others shifted by one.
   */
  private EventInfo[] getEventsWithChanges(EventInfo[] events)
  {
    if (this.eventsWithChanges == null) {
      this.eventsWithChanges = new EventInfo[events.length + 1];
      this.eventsWithChanges[0] = getChangesEvent();

      for (int i = 0; i < events.length; i++) {
        this.eventsWithChanges[(i + 1)] = events[i];
      }
    }
    return this.eventsWithChanges;
  }

  /**
   * When the graph XML is empty, the delta is still started and ended, but with no node key or
   * property XML inside.
   */
  private void graphPropertiesManipulations(RWDelta delta, WebGraphProperties gp, String nodeKey)
  {
    delta.startDelta(DssXmlRWManipulationSetGraphProperties);
    String grapXML = gp.getXML();
    if (StringUtils.isNotEmpty(grapXML)) {
      delta.addValueTag("rw_tree_type", 1);
      delta.addValueTag("rw_node_key", nodeKey);

      delta.addRawXML(grapXML);
    }
    delta.endDelta();
  }

  /**
   * Applies each submitted value to the graph property it names and then writes the full graph
   * properties XML as one delta. Keys naming no existing property are skipped. A key with fewer
   * than two parts, or with non-numeric parts, throws and fails the request.
   */
  private void saveGraphPropertiesHandler(RWDelta delta, JSONObject obj, RWBean bean)
          throws Exception
  {
    JSONObject properties = obj.getJSONObject("properties");
    String nodeKey = obj.getString("nodeKey");
    RWInstance rwi = bean.getRWInstance();
    WebGraphProperties graphProp = rwi.getGraphObject(nodeKey).getGraphProperties();

    // Keys are "groupID\u001epropertyID[\u001eaxis]"
    for (Iterator i = properties.keys(); i.hasNext(); ) {
      String key = (String)i.next();
      String[] propBreakDown = key.split("\u001e");
      int groupID = Integer.valueOf(propBreakDown[0]).intValue();
      int propertyID = Integer.valueOf(propBreakDown[1]).intValue();
      int axis = -1;
      if (propBreakDown.length == 3) {
        axis = Integer.valueOf(propBreakDown[2]).intValue();
      }
      WebGraphProperty graphProperty = graphProp.findGraphProperty(groupID, propertyID, axis);

      if (graphProperty != null) {
        graphProperty.setValue(properties.get(key).toString());
      }
    }
    graphPropertiesManipulations(delta, graphProp, nodeKey);
  }

  /**
   * Parses the limit expression into a new filter and replaces the view limits of a grid or graph
   * unit directly, without writing to the delta. Existing limits are removed before the root is
   * checked. Each child of the top AND node then becomes one unit limit. Any other root, or a unit
   * that is not a grid or graph, throws.
   */
  public void saveViewFilterLimitHandler(RWDelta delta, JSONObject obj, RWBean bean) throws Exception {
    String nodeKey = obj.getString("nodeKey");
    String limitExpression = obj.getString("limitExp");
    RWInstance rwi = bean.getRWInstance();
    WebObjectsFactory fact = bean.getSessionInfo().getFactory();
    WebFilter filter = (WebFilter)fact.getObjectSource().getNewObject(EnumDSSXMLObjectTypes.DssXmlTypeFilter, EnumDSSXMLObjectSubTypes.DssXmlSubTypeFilter);
    WebExpressionParser parser = new WebExpressionParser(fact, WebExpressionParser.ExpressionXMLTypes.SIMPLIFIED, limitExpression, filter);

    parser.parse();
    RWUnitDef unitDef = rwi.getDefinition().findUnit(nodeKey);
    if ((unitDef instanceof RWGridGraphDef)) {
      RWViewLimitHelper limitHelper = new RWViewLimitHelper(((RWGridGraphDef)unitDef).getViewInstance(), null);
      limitHelper.removeLimits();
      WebNode root = filter.getExpression().getRootNode();
      if ((root.getExpressionType() == EnumDSSXMLExpressionType.DssXmlFilterBranchQual) && (((WebOperatorNode)root).getFunction() == EnumDSSXMLFunction.DssXmlFunctionAnd))
      {
        for (int i = 0; i < root.getChildCount(); i++) {
          WebNode rhnode = root.getChild(i);
          limitHelper.replaceUnitLimit(rhnode);
        }

        bean.addUpdatedNode(nodeKey);
      } else {
        throw new WebException("Limit root must be AND node");
      }
    } else {
      throw new WebException("Invalid template unit key");
    }
  }
}
