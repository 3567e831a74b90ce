/*
 * Runs a web component through a configured pipeline for each request, using a bean task
 * definition file that init reads through the configuration cache. init registers the file's
 * parameter metadata and keeps its event and bean descriptions. It sets a success flag only when
 * that parsing succeeds, and processRequest refuses to run without the flag. Each request checks
 * its required keys, then adds the event and argument keys from the configuration. It then creates
 * and configures the bean, checks privileges, lets the bean handle the event and collects data,
 * either fully or minimally. Output comes from a style transform when the bean is transformable,
 * or from the bean's own generateOutput otherwise. Per-request state, including the bean itself,
 * lives in the BeanTaskRequestContext from newRequestContext, while the fields below are written
 * by init and only read by requests.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.config.ConfigurationFilesCache;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.ErrorInfo;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.beans.ServletWebComponent;
import com.ralrerix.web.app.tasks.config.ActualParameterInfo;
import com.ralrerix.web.app.tasks.config.ArgumentInfo;
import com.ralrerix.web.app.tasks.config.BeanInfo;
import com.ralrerix.web.app.tasks.config.BeanTaskConfig;
import com.ralrerix.web.app.tasks.config.EventInfo;
import com.ralrerix.web.beans.AbstractWebComponent;
import com.ralrerix.web.beans.BeanFactory;
import com.ralrerix.web.beans.BeanNotFoundException;
import com.ralrerix.web.beans.GenericWebEvent;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.RequestPersistable;
import com.ralrerix.web.beans.TransformInstance;
import com.ralrerix.web.beans.Transformable;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.beans.WebComponent;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.platform.ContainerServices;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskMetadata;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;
import com.ralrerix.web.tasks.config.TaskParameterMetadataImpl;
import com.ralrerix.web.transform.FormalParameter;
import com.ralrerix.web.transform.FormalParameters;
import com.ralrerix.web.transform.Transform;
import com.ralrerix.web.transform.TransformDoesNotExistException;
import com.ralrerix.web.transform.WebTransformException;

public class WebComponentTask extends AbstractAppTask
{
  /**
   * Name of the formal parameter that overrideActualParameters fills with the request's
   * "taskContentType" value, when the transform declares such a parameter.
   */
  public static final String FP_NAME_CONTENT_TYPE = "contentType";
  
  private static final String CLASS_NAME = 
    "com.ralrerix.web.app.tasks.WebComponentTask";

  /**
   * Location of the bean task definition file. It must be set through setFilePath before init
   * runs, because init looks the configuration up by this path.
   */
  private String filePath;
  private BeanInfo beanInfo;
  /**
   * Events from the configuration, turned into request keys on every request. Their count decides
   * between the single-event form and the ordered multi-event form.
   */
  private EventInfo[] eventInfos;
  /**
   * Stays false when init could not parse the configuration, so every later processRequest call
   * throws TaskConfigurationException instead of running the pipeline.
   */
  private boolean successfullyInitialized = false;
  /**
   * Written only on a parse failure; processRequest includes it in the warning it logs before
   * rejecting the request.
   */
  protected String initializationErrorMessage;
  
  public WebComponentTask()
  {
    super(null);
  }
  
  /**
   * Only a CacheException is caught here. It is logged with its cause and recorded in
   * initializationErrorMessage, so the failure shows up as a configuration error on the first
   * request rather than stopping the container.
   */
  public void init(ContainerServices containerServices)
  {
    try
    {
      BeanTaskConfig config = (BeanTaskConfig) 
        ConfigurationFilesCache.getConfiguration(this.filePath,
            BeanTaskConfig.class);
      
      registerTaskMetadata(config.getMetadata());
      this.eventInfos = config.getEventInfoArray();
      this.beanInfo = config.getBeanInfo();
      // Reached only after the metadata, events and bean info have all been stored, so the flag
      // never marks a half-loaded configuration as usable.
      this.setSuccessfullyInitialized(true);
    }
    catch (CacheException e)
    {
      Log.logger.logp(Level.SEVERE, CLASS_NAME, "init", 
          "Failed to parse Bean Task XML: " + e.getMessage(), e);
      this.initializationErrorMessage = 
        "Failed to parse the bean task definition file for task '" + 
        this.getID() + "'.";
    }
  }
  
  public TaskRequestContext newRequestContext()
  {
    return new BeanTaskRequestContext();
  }
  
  public void processRequest(TaskRequestContext genericRequestContext,
      TaskOutput taskOutput) throws TaskException
  {
    if (!this.isSuccessfullyInitialized())
    {
      Log.logger.logp(Level.WARNING, CLASS_NAME, "processRequest", 
          "Task '" + this.getID() + "' was not successfully initialized: " + 
          this.initializationErrorMessage);
      throw new TaskConfigurationException(
        "Task was not successfully initialized.");
    }
    
    BeanTaskRequestContext requestContext = 
      (BeanTaskRequestContext) genericRequestContext;
    // Required parameters are checked against the caller's keys before the task adds its own event
    // and argument keys, so injected keys cannot satisfy a missing requirement.
    checkForRequiredParameters(genericRequestContext.getRequestKeys());
    this.prepareRequestKeys(requestContext);
    // prepareBean stores the bean in the request context, and every later step reads it from
    // there. It must therefore precede the privilege check, event handling, data collection and
    // serialization.
    this.prepareBean(requestContext);
    requestContext.checkPrivileges();
    this.handleEvent(requestContext);
    // Data is collected only after the event has been handled, so it reflects any change the event
    // made to the bean.
    this.collectData(requestContext);
    this.serializeResult(requestContext, taskOutput);
  }

  public void destroy()
  {
  }
  
  public void setTaskID(String id)
  {
    this.setID(id);
  }
  
  /**
   * Copies the configured description and every parameter into this task's own metadata. Each
   * parameter is cast to TaskParameterMetadataImpl, so any other implementation fails here with a
   * ClassCastException.
   */
  protected void registerTaskMetadata(TaskMetadata metadata)
  {
    this.metadata.setDescription(metadata.getDescription());
    
    for (int i = 0; i < metadata.getParameterCount(); i++)
      this.registerParameterMetadata(
        (TaskParameterMetadataImpl) metadata.getParameterMetadata(i));
  }
  
  protected void registerParameterMetadata(TaskParameterMetadata metadata)
  {
    this.metadata.addParameterMetadata(
      (TaskParameterMetadataImpl) metadata);
  }
  
  protected void prepareRequestKeys(BeanTaskRequestContext requestContext)
  {
    this.prepareParameterRequestKeys(requestContext.getRequestKeys());
    this.prepareEventRequestKeys(requestContext.getRequestKeys());
  }
  
  protected void prepareParameterRequestKeys(RequestKeys requestKeys)
  {
    for (int i = 0; i < this.metadata.getParameterCount(); i++)
    {
      this.metadata.getParameterMetadata(i).getValue(requestKeys);
    }
  }
  
  protected void prepareEventRequestKeys(RequestKeys requestKeys)
  {
    this.prepareEventRequestKeys(requestKeys, this.eventInfos);
  }
  
  /**
   * With exactly one event only its ID is added under the event-name key. With several, the
   * ordered form is used, and with none no event key is added at all. Arguments are resolved in
   * all three cases.
   */
  protected void prepareEventRequestKeys(RequestKeys requestKeys, 
      EventInfo[] events)
  {
    if (events.length == 1)
    {
      requestKeys.add(GenericWebEvent.URL_EVENT_NAME, events[0].getEventID());
    }
    else if (events.length > 1)
    {
      this.prepareEventOrderRequestKeys(requestKeys, events);
    }
    
    this.prepareArgumentRequestKeys(requestKeys, events);
  }
  
  protected void prepareEventOrderRequestKeys(RequestKeys requestKeys)
  {
    this.prepareEventOrderRequestKeys(requestKeys, this.eventInfos);
  }
  
  /**
   * Example: events "a" and "b" add the event name "a", then a=1, then the event name "b", then
   * b=1, and finally the order key "a,b". Every event ID also becomes a key of its own with the
   * value "1".
   */
  protected void prepareEventOrderRequestKeys(RequestKeys requestKeys, 
      EventInfo[] events)
  {
    StringBuilder orderList = new StringBuilder();
    
    for (int i = 0; i < events.length; i++)
    {
      String eventID = events[i].getEventID();
      requestKeys.add(GenericWebEvent.URL_EVENT_NAME, eventID);
      requestKeys.add(eventID, "1");
      
      if (i > 0)
        orderList.append(",");
      
      orderList.append(eventID);
    }
    
    requestKeys.add(GenericWebEvent.URL_EVENT_ORDER_NAME, 
        orderList.toString());
  }
  
  protected void prepareArgumentRequestKeys(RequestKeys requestKeys)
  {
    this.prepareArgumentRequestKeys(requestKeys, this.eventInfos);
  }
  
  /**
   * Each argument's value is resolved against the current keys, so an argument can see values
   * written by earlier arguments. A null value leaves the keys untouched. An existing key has its
   * first value, index 0, replaced; otherwise the key is added. When two events share an argument
   * name, the later event's value wins.
   */
  protected void prepareArgumentRequestKeys(RequestKeys requestKeys, 
      EventInfo[] events)
  {
    for (int i = 0; i < events.length; i++)
    {
      EventInfo event = events[i];
      
      for (int j = 0; j < event.getArgumentInfos().size(); j++)
      {
        ArgumentInfo argument = (ArgumentInfo) event.getArgumentInfos().get(j);
        String name = argument.getName();
        String value = argument.resolveValue(requestKeys);
        
        if (value != null)
        {
          if (requestKeys.getValue(name) != null)
            requestKeys.setValue(name, value, 0);
          else
            requestKeys.add(name, value);
        }
      }
    }
  }
  
  /**
   * The bean is created and registered first, then given its name, session and context, and only
   * then restores its state from the request, so the restore sees a fully configured bean.
   */
  protected void prepareBean(BeanTaskRequestContext requestContext) 
      throws TaskException
  {
    WebComponent bean = this.createWebBean(requestContext);
    requestContext.setWebComponent(bean);
    this.setBeanProperties(requestContext);
    this.restoreBeanState(requestContext);
  }
  
  /**
   * Every exception from handleRequest, checked or unchecked, becomes a
   * TaskRequestMalformedException. Only the original message is logged; the exception is not
   * attached as the cause.
   */
  protected void handleEvent(BeanTaskRequestContext requestContext)
    throws TaskException
  {
    try
    {
      requestContext.getWebComponent().handleRequest(
        requestContext.getRequestKeys());
    }
    catch (Exception e)
    {
      Log.logger.logp(Level.WARNING, CLASS_NAME, "handleEvent", 
        "The task '" + this.getID() + 
        "' could not be completed due to an event handling error: " + 
        e.getMessage());
      throw new TaskRequestMalformedException(
        "The task cannot be completed due to a malformed request. " +
        "Please try again.");
    }
  }
  
  /**
   * Full collection runs only when content will be produced; otherwise collectMinimalData is
   * called. An IllegalArgumentException is reported as a malformed request. A WebBeanException
   * becomes an internal error carrying the same error code.
   */
  protected void collectData(BeanTaskRequestContext requestContext)
    throws TaskException
  {
    try
    {
      WebComponent bean = requestContext.getWebComponent();
      
      if (this.generatesContent(requestContext))
      {
        bean.collectData();
      }
      else
      {
        bean.collectMinimalData();
      }
    }
    catch (IllegalArgumentException e)
    {
      Log.logger.logp(Level.WARNING, CLASS_NAME, "collectData", 
        "Unable to collect data for task: " + e.getMessage());
      throw new TaskRequestMalformedException(
        "The task cannot be completed due to a malformed request. " +
        "Please try again.");
    }
    catch (WebBeanException e)
    {
      // Reported as an internal error rather than a malformed request.
      AppContext appCtx = requestContext.getAppContext();
      String message = e.getMessage();
      // The message is replaced by the error info's localized text only when an AppContext exists
      // and the error code has an entry in the list; otherwise the exception's own message is
      // kept.
      if (appCtx != null)
      {
        ErrorInfo ei = appCtx.getPageManager().getErrorInfoList().getErrorInfo(
            e.getErrorCode());
        if (ei != null)
        {
          message = ei.getMessage(appCtx.getMessages());
        }
      }
      throw new TaskInternalException(e.getErrorCode(), message, e);
    }
  }
  
  /**
   * Kept in step with serializeResult. A non-transformable bean always renders its own output,
   * while a transformable one produces output only when a style name resolves.
   */
  protected boolean generatesContent(BeanTaskRequestContext requestContext)
    throws TaskException
  {
    if (!requestContext.isTransformable())
    {
      return true;
    }
    
    String styleName = this.getStyleName(requestContext);
    return (styleName != null);
  }
  
  protected void serializeResult(BeanTaskRequestContext requestContext, 
      TaskOutput taskOutput) throws TaskException
  {
    // A transformable bean with no resolvable style ends the request here with nothing appended to
    // the task output, which matches the minimal data collection chosen for that case.
    if (requestContext.isTransformable())
    {
      TransformInstance transformInstance = this.addTransform(requestContext);
      
      if (transformInstance == null)
      {
        // If a transform was not added, don't attempt to transform
        return;
      }
      
      this.overrideActualParameters(requestContext, transformInstance);
      this.transformBean(requestContext, taskOutput);
    }
    else
    {
      MarkupOutput output = 
        requestContext.getWebComponent().generateOutput();
      taskOutput.getPrimaryContent(true).append(output);
    }
  }
  
  /**
   * The style name is resolved again here rather than reused from generatesContent. When
   * addTransformByStyle rejects the name, a getStyleSource value of 1 makes it a configuration
   * error; any other value makes it a malformed request. A WebTransformException is always
   * reported as a configuration error.
   */
  protected TransformInstance addTransform(BeanTaskRequestContext 
      requestContext) throws TaskConfigurationException, 
      TaskRequestMalformedException
  {
    Transformable transformableBean = 
      (Transformable) requestContext.getWebComponent();
    String styleName = this.getStyleName(requestContext);
    
    if (styleName == null)
    {
      return null;
    }
    
    try
    {
      return transformableBean.addTransformByStyle(styleName);
    }
    catch (IllegalArgumentException e)
    {
      if (this.beanInfo.getStyleSource() == 1)
      {
        Log.logger.logp(Level.WARNING, CLASS_NAME, "addTransform", 
          "The style was not properly configured for this task: " + 
          e.getMessage());
        throw new TaskConfigurationException(
          "The style was not properly configured for this task.");
      }
      else
      {
        Log.logger.logp(Level.WARNING, CLASS_NAME, "addTransform", 
          "The style was not properly specified for this task: " + 
          e.getMessage());
        throw new TaskRequestMalformedException(
          "The task cannot be completed due to a malformed request. " +
          "Please try again.");
      }
    }
    catch (WebTransformException e)
    {
      Log.logger.logp(Level.WARNING, CLASS_NAME, "addTransform", 
        "Unable to add style '" + styleName + "': " + e.getMessage());
      throw new TaskConfigurationException("Unable to add style.");
    }
  }
  
  protected String getStyleName(BeanTaskRequestContext requestContext) 
      throws TaskRequestMalformedException
  {
    RequestKeys requestKeys = requestContext.getRequestKeys();
    return this.getBeanInfo().resolveStyleName(requestKeys);
  }
  
  /**
   * For each configured actual parameter whose name the transform declares, the value is resolved
   * as the formal parameter's type and assigned to it. A null value leaves whatever value the
   * formal parameter already has.
   */
  protected void overrideActualParameters(BeanTaskRequestContext 
      requestContext, TransformInstance transformInstance) 
      throws TaskRequestMalformedException
  {
    FormalParameters fps = transformInstance.getTransform().getFormalParams();
    
    // A transform without formal parameters gets neither the configured values nor the content
    // type.
    if (fps == null)
    {
      return;
    }
    
    for (int i = 0; i < this.getBeanInfo().getActualParameterInfos().size(); 
        i++)
    {
      ActualParameterInfo apInfo = (ActualParameterInfo) this.getBeanInfo().
        getActualParameterInfos().get(i);
      if (fps.containsFormalParameter(apInfo.getName()))
      {
        FormalParameter fp = fps.getFormalParameter(apInfo.getName());
        Object value = apInfo.resolveValue(fp.getType(), requestContext);
        
        if (value != null)
        {
          fp.setValue(value);
        }
      }
    }
    
    // If there's a formal parameter to store the content type, set it now
    try
    {
      // This runs after the configured parameters. As a result, a taskContentType request value
      // overrides any configured actual parameter that is also named contentType.
      String contentType = requestContext.getRequestKeys().getValue(
        "taskContentType");
      if (contentType != null)
        fps.getFormalParameter(FP_NAME_CONTENT_TYPE).setValue(contentType);
    }
    catch (IllegalArgumentException e)
    {
      // Do nothing.  FormalParam 'contentType' was not found.
    }
  }
  
  /**
   * Only TransformDoesNotExistException is converted here, into a configuration error. Any other
   * failure from transform propagates unchanged.
   */
  protected void transformBean(BeanTaskRequestContext requestContext, 
      TaskOutput taskOutput) throws TaskConfigurationException
  {
    Transformable transformableBean = 
      (Transformable) requestContext.getWebComponent();
    
    try
    {
      MarkupOutput output = transformableBean.transform();
      taskOutput.getPrimaryContent(true).append(output);
    }
    catch (TransformDoesNotExistException e)
    {
      Log.logger.logp(Level.WARNING, CLASS_NAME, "transformBean", 
        "Unable to transform the bean: " + e.getMessage());
      throw new TaskConfigurationException("Unable to transform the bean.");
    }
  }
  
  /**
   * A non-empty bean type is instantiated through BeanFactory, and both kinds of failure map to
   * the same configuration exception. A null or empty type falls back to the overridable
   * createUntypedWebComponent hook.
   */
  protected WebComponent createWebBean(BeanTaskRequestContext requestContext) 
    throws TaskConfigurationException
  {
    WebComponent bean;
    String beanType = this.getBeanInfo().getBeanTypeStr();
    
    if (!StringUtils.isEmpty(beanType))
    {
      try
      {
        bean = BeanFactory.getInstance().newBean(beanType);
      }
      catch (BeanNotFoundException e)
      {
        Log.logger.logp(Level.WARNING, CLASS_NAME, "createWebBean", 
          "Unable to create an instance of a WebBean using type of '" + 
          beanType + "': " + e.getMessage());
        throw new TaskConfigurationException(
          "Unable to create an instance of a WebBean.");
      }
      catch (MSTRUncheckedException e)
      {
        Log.logger.logp(Level.WARNING, CLASS_NAME, "createWebBean", 
          "Unable to create an instance of a WebBean using type of '" + 
          beanType + "': " + e.getMessage());
        throw new TaskConfigurationException(
          "Unable to create an instance of a WebBean.");
      }
    }
    else
    {
      bean = this.createUntypedWebComponent(requestContext);
    }
    
    // Register the bean as a child of the servlet component, if any
    ServletWebComponent rootBean = requestContext.getWebServletComponent();
    
    if (rootBean != null)
    {
      // The bean is registered under the name it has at creation, because setBeanName runs later
      // in prepareBean. A configured bean name therefore does not change the key used here.
      rootBean.addChild(bean.getName(), bean);
    }
    
    return bean;
  }
  
  protected WebComponent createUntypedWebComponent(
      BeanTaskRequestContext requestContext) throws TaskConfigurationException
  {
    return new UntypedWebComponent();
  }
  
  protected void setBeanProperties(BeanTaskRequestContext requestContext) 
    throws TaskException
  {
    this.setBeanName(requestContext);
    this.setBeanSession(requestContext);
    this.setBeanContext(requestContext);
  }
  
  /**
   * Only beans the context reports as request-persistable restore state; the cast relies on that
   * check.
   */
  protected void restoreBeanState(BeanTaskRequestContext requestContext)
  {
    if (requestContext.isRequestPersistable())
    {
      RequestPersistable bean = 
        (RequestPersistable) requestContext.getWebComponent();
      
      bean.restoreStateFromRequest(requestContext.getRequestKeys());
    }
  }
  
  protected void setBeanName(BeanTaskRequestContext requestContext)
  {
    // A null configured name leaves the bean's existing name as it is.
    String beanName = this.beanInfo.getBeanName();
    
    if (beanName != null)
    {
      requestContext.getWebComponent().setName(beanName);    
    }
  }
  
  /**
   * The session is built from the "sessionState" request value. A missing session is an error only
   * when the task declares a sessionState parameter; otherwise a null session is still passed to
   * web beans.
   */
  protected void setBeanSession(BeanTaskRequestContext requestContext) 
    throws TaskException
  {
    WebIServerSession session = 
      requestContext.getWebIServerSession("sessionState", null);
    
    if (session == null && this.requiresIServerSession())
    {
      Log.logger.logp(Level.WARNING, CLASS_NAME, "setBeanSession", 
        "Unable to retrieve information to create a WebIServerSession object.");
      throw new TaskRequestMalformedException(
        "The task cannot be completed due to a malformed request. " +
        "Please try again.");
    }
    
    if (requestContext.isWebBean())
    {
      requestContext.getWebBean().setSessionInfo(session);
    }
  }
  
  /**
   * Uses the same "sessionState" name that setBeanSession reads, so declaring that parameter in
   * the definition file makes a session mandatory.
   */
  protected boolean requiresIServerSession()
  {
    return this.getMetadata().hasParameterMetadata("sessionState");
  }
  
  protected void setBeanContext(BeanTaskRequestContext requestContext)
  {
    WebComponent bean = requestContext.getWebComponent();
    bean.setBeanContext(requestContext.getAppContext());
  }
  
  protected BeanInfo getBeanInfo()
  {
    return this.beanInfo;
  }

  protected void setBeanInfo(BeanInfo beanInfo)
  {
    this.beanInfo = beanInfo;
  }
  
  protected boolean isSuccessfullyInitialized()
  {
    return this.successfullyInitialized;
  }

  protected void setSuccessfullyInitialized(boolean successfullyInitialized)
  {
    this.successfullyInitialized = successfullyInitialized;
  }

  String getFilePath()
  {
    return this.filePath;
  }
  
  void setFilePath(String filePath)
  {
    this.filePath = filePath;
  }
  
  /**
   * Bean used when no type is configured. It accepts any transform and renders output only by
   * transforming. When no transform exists, generateOutput logs a warning and returns null, and
   * serializeResult appends that null.
   */
  private static class UntypedWebComponent extends AbstractWebComponent 
    implements WebComponent, Transformable
  {
    private static final String CLASS_NAME = 
      "com.ralrerix.web.app.tasks.WebComponentTask$UntypedWebComponent";
    
    protected boolean isTransformSuitable(Transform transform)
    {
      return true;
    }
    
    public MarkupOutput generateOutput()
    {
      try
      {
        return this.transform();
      }
      catch (TransformDoesNotExistException e)
      {
        Log.logger.logp(Level.WARNING, CLASS_NAME, "generateOutput", 
          e.getMessage());
        return null;
      }
    }

    public int getXMLStatus()
    {
      return 3;
    }

    public int getType()
    {
      return -1;
    }
  }
}
