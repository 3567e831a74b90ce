package com.ralrerix.web.beans;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebSessionInfo;
import com.ralrerix.web.transform.KeyDoesNotExistException;
import com.ralrerix.web.transform.StyleRequestContext;
import com.ralrerix.web.transform.Transform;
import com.ralrerix.web.transform.TransformDoesNotExistException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Base for web beans. It tracks staleness, error info and an XML status code, and collects data at
 * most once until the bean is made stale or reset. Transform lookups and updates reach child beans
 * as well as this one.
 */
abstract class AbstractWebBean
   extends AbstractWebComponent
   implements WebBean, RequestPersistable
{
   // File header strings.
   protected static final String FOLDER_BEAN_HEADER    = "fb";
   protected static final String REPORT_BEAN_HEADER    = "rb";
   protected static final String PROMPTS_BEAN_HEADER   = "pb";
   protected static final String DOCUMENT_BEAN_HEADER  = "db";
   protected static final String INBOX_BEAN_HEADER     = "ib";
   protected static final String DATA_EXPLORER_BEAN_HEADER = "deb";
   protected static final String RW_BEAN_HEADER        = "rwb";
   protected static final String EXPRESSION_BEAN_HEADER = "eb";
   protected static final String FILTER_BEAN_HEADER = "ftb";
   protected static final String PROMPTDEF_BEAN_HEADER   = "pdb";
   protected static final String ATTRIBUTE_BEAN_HEADER  = "attb";
   protected static final String PERFORMANCE_MONITOR_BEAN_HEADER = "pmb";

   protected static final String DELIMITOR    = ";";
   protected static final String SEPARATOR = ":";

   // File attribute strings.
   protected static final String ATT_BEAN_TYPE = "bt";
   protected static final String ATT_HOW_MUCH_STATE = "hms";

   private WebBeanError _webBeanError;
   private WebSessionInfo _sessionInfo = null;

   private boolean _isStale;
   protected int _status;
   protected boolean _hasCollectedData;

   private static final String CLASSNAME = "com.ralrerix.web.beans.AbstractWebBean";

   /**
    * Constructor.
    */
   AbstractWebBean()
   {
      this(true);
   }

   /**
    * Constructor.
    */
   AbstractWebBean(boolean resolveLazyLoading)
   {
      super(resolveLazyLoading);
      // This runs after the superclass constructor and after field initializers. init() is
      // private, so subclass overrides cannot change what it resets.
      init();
   }
   

   /**
    * Returns null or a WebBeanError object.
    */
   public WebBeanError getErrorInfo()
   {
      WebBeanError prop = null;
      prop = _webBeanError;

      if(Log.logger.isLoggable(Level.FINER))
        Log.logger.logp(Level.FINER, CLASSNAME, "getErrorInfo", "Property value", prop);

      return prop;
   }

   /**
    * Returns the type of this Web Bean.
    */
   public abstract int getType();

   /**
    * Sets the error information associated with this WebBean class.
    */
   protected void setErrorInfo(WebBeanError errorInfo)
   {
      _webBeanError = errorInfo;
   }

   /**
    * Returns the XML status of the Web Bean. Possible values are represented
    * as constants in this interface.
    * @see #XML_STATUS_NORMAL
    * @see #XML_STATUS_PREPARING
    * @see #XML_STATUS_WAITING
    * @see #XML_STATUS_ERROR
    * @see #XML_STATUS_NA
    */
   public int getXMLStatus()
   {
      int prop = 0;
      prop = _status;

      if(Log.logger.isLoggable(Level.FINER))
        Log.logger.logp(Level.FINER, CLASSNAME, "getXMLStatus", "Property value", String.valueOf(prop));

      return prop;
   }



   /**
    * Sets the XML status of the Bean.
    *
    */
   protected void setXMLStatus(int xmlStatus)
   {
      _status = xmlStatus;
   }


   /**
    * Returns the Navigation Server session information object (a proxy
    * of the session).
    */
   public WebSessionInfo getSessionInfo()
   {
      WebSessionInfo prop = null;

      // A bean with no session info of its own borrows its parent's, but only when the parent is a
      // WebBean. getWebObjectsFactory and newDefaultBeanContext read the field directly and never
      // look at the parent.
      if (_sessionInfo == null && getParent() != null
         && getParent() instanceof WebBean)
         prop = ((WebBean) getParent()).getSessionInfo();
      else
         prop = _sessionInfo;

      if(Log.logger.isLoggable(Level.FINER))
        Log.logger.logp(Level.FINER, CLASSNAME, "getSessionInfo", "Property value", prop);

      return prop;
   }

   /**
    * Sets the Navigation Server session information.
    */
   public void setSessionInfo(WebSessionInfo webSessionInfo)
      throws IllegalArgumentException
   {
      // Log parameters
      if(Log.logger.isLoggable(Level.FINER))
        Log.logger.logp(Level.FINER, CLASSNAME, "setSessionInfo", "Property value", new Object[]{webSessionInfo});

      _sessionInfo = webSessionInfo;
   }

   /**
    * Returns <i>true</i> if this Web Bean is stale. A Web Bean is
    * considered stale if it's given parameters or property values are old
    * versions. In such situations, the Web Bean needs to collect its data
    * again to make it usable.
    */
   public boolean isStale()
   {
      boolean isStale = false;

      try
      {
         if(Log.logger.isLoggable(Level.FINER))
            Log.logger.entering(CLASSNAME, "isStale");

         isStale = _isStale;
         return isStale;
      }
      finally
      {
         if(Log.logger.isLoggable(Level.FINER))
            Log.logger.exiting(CLASSNAME, "isStale", String.valueOf(isStale));
      }
   }

   /**
    * Marks this WebBean as stale or not stale. When marked stale, the
    * transform caches and the collected data are invalidated.
    */
   public void setStale(boolean isStale)
   {
      // Log parameters
      if(Log.logger.isLoggable(Level.FINER))
        Log.logger.logp(Level.FINER, CLASSNAME, "setStale", "Property value", new Object[]{String.valueOf(isStale)});

      // Repeating the current value does nothing, so marking a stale bean stale again does not
      // invalidate twice. Clearing the flag only flips it; caches and collected data are not
      // restored.
      if (_isStale == isStale)
         return;

      _isStale = isStale;
      // If we are setting stale to true ...
      if (isStale) {
         invalidateAllTransformCaches();     // null all the cache
         _hasCollectedData = false;
         _status = 1;                        // Sets native XML status
         clearStateCache(0);                 // clears the state cache
      }
   }

   /**
    * Reinitializes the bean state and invalidates the transform caches.
    */

   protected void reset() {
      // Session info survives a reset, because init() does not touch it. Error, status, stale and
      // collected flags go back to their defaults.
      init();

      invalidateAllTransformCaches();
   }

   private void init()
   {
      _isStale = false;                   // default: not stale
      _status = 1;                        // Sets native XML status
      _webBeanError = null;               // no error
      _hasCollectedData = false;
   }

   protected void invalidateAllTransformCaches() {
      for (Enumeration enumeration = getTransformInstances();
           enumeration.hasMoreElements(); ) {
         // This loop also reaches child beans' instances, because getTransformInstances includes
         // descendants. Every instance must be a TransformInstanceImpl, or the cast throws
         // ClassCastException.
         TransformInstanceImpl instance = (TransformInstanceImpl)enumeration.nextElement();
         instance.setCacheValid(false);
      }
   }

   /**
    * Generates chunk of WML from the bean.
    *
    * @return the <code>MarkupOutput</code> object containing the output
    * or <b>null</b> if the bean doesn't have any output .
    *
    * @see com.ralrerix.web.beans.MarkupOutput
    */
   public MarkupOutput generateOutput()
   {
      MarkupOutput mo = null;

      try
      {
         if(Log.logger.isLoggable(Level.FINER))
           Log.logger.entering(CLASSNAME, "generateOutput");

         try{
            // A bean without transforms gives null output instead of failing. The warning is
            // logged whatever the configured level.
            mo = transform();
         }
         catch (TransformDoesNotExistException tdnee)
         {
            // No transforms on this bean;
Log.logger.logp(Level.WARNING,  CLASSNAME, "generateOutput", "EXCEPTION", tdnee);
            mo = null;
         }

         return mo;
      }
      finally
      {
         if(Log.logger.isLoggable(Level.FINER))
            Log.logger.exiting(CLASSNAME, "generateOutput", mo);
      }
   }

   /**
    * Internal usage only. Upper layer will use collectData() instead.
    */
   protected void internalCollectData() throws WebBeanException
   {
      internalCollectData(true);
   }


   /**
    *
    * @param force will call collectData() even when the XML status of this bean is 4.
    */
   protected void internalCollectData(boolean force) throws WebBeanException
   {
      internalCollectData(force, true);
   }

   /**
    *
    * @param force will call collectData() even when the XML status of this bean is 4.
    * @param redirectToMinimal if false, data is not collected when the XML status
    *                           of this bean is 2.
    */
   protected void internalCollectData(boolean force, boolean redirectToMinimal) throws WebBeanException
   {
      // Collection happens only while no data has been collected. Status 4 blocks it unless force
      // is set, and status 2 blocks it when redirectToMinimal is false. For example, with no data
      // collected, status 4 and force false, nothing is collected.
      if ( (!_hasCollectedData) && (force || getXMLStatus() != 4)
            && (redirectToMinimal || getXMLStatus() != 2)){
         collectData();
      }


   }

   /**
    * For internal use. <br>
    * Collects the data for this bean. <br>
    *
    */
   public void collectData() throws WebBeanException
   {
      try{
         if(Log.logger.isLoggable(Level.FINER))
           Log.logger.entering(CLASSNAME, "collectData");

         // The flag is set before the work starts, so a failed collection is not retried by
         // internalCollectData until setStale(true) or reset() clears the flag.
         _hasCollectedData = true;

         try{
            // Superclass collection runs first, then the bean-specific collection.
            super.collectData();
            doCollectData();
         }
         catch ( WebBeanException wbe)
         {
            // Only WebBeanException is recorded as error info with status 4. Other runtime
            // exceptions propagate with the collected flag already true and the status unchanged.
            setErrorInfo(new WebBeanErrorImpl(wbe));
            setXMLStatus(4);
            throw wbe;
         }
      }
      finally
      {
         if(Log.logger.isLoggable(Level.FINER))
            Log.logger.exiting(CLASSNAME, "collectData");
      }
   }

   protected abstract void doCollectData() throws WebBeanException;

   protected void doCollectMinimalData() throws WebBeanException
   {
       // By default, minimal collection is the same as full collection.
       doCollectData();
   }

   /**
    * For internal use. <br>
    * Collects the minimal data for this bean. <br>
    *
    */
   public void collectMinimalData() throws WebBeanException{
       // Unlike collectData, this neither sets the collected flag nor records error info.
       super.collectMinimalData();
       doCollectMinimalData();
   }



   // documentation inherited from the base class
   public String getDescriptor(int id)
   {
      String descriptor = null;
      try{
         // Log parameters
         if(Log.logger.isLoggable(Level.FINER))
           Log.logger.entering(CLASSNAME, "getDescriptor",
                           String.valueOf(id));

         // Numeric ids map to keys prefixed with "mstrWeb.", so id 12 looks up "mstrWeb.12".
         descriptor = getDescriptor("mstrWeb." + id);

         return descriptor;
      }
      finally
      {
         if(Log.logger.isLoggable(Level.FINER))
            Log.logger.exiting(CLASSNAME, "getDescriptor", descriptor);
      }
   }

   // documentation inherited from the base class
   public String getDescriptor(String name)
   {
      String descriptor = null;
      try{
         // Log parameters
         if(Log.logger.isLoggable(Level.FINER))
           Log.logger.entering(CLASSNAME, "getDescriptor",
                           new Object[]{name});

         try
         {
            // get the descriptor
            descriptor = getBeanContext().getMessages().getString(name);

         }
         catch (NullPointerException e)
         {
            // cannot find the descriptor
            descriptor = "ERROR!";
         }

         return descriptor;
      }
      finally
      {
         if(Log.logger.isLoggable(Level.FINER))
            Log.logger.exiting(CLASSNAME, "getDescriptor", descriptor);
      }
   }


   /**
    * A null template leaves the bean unchanged. The template's bean context is copied only when it
    * is not empty, but its output format is always copied.
    */
   void init(WebBean template)
   {
      if (template != null) {
         if (!template.isBeanContextEmpty())
             this.setBeanContext(template.getBeanContext());
         this.setOutputFormat(template.getOutputFormat());
      }
   }

   WebObjectsFactory getWebObjectsFactory()
   {
      // Only this bean's own session info counts here; a session inherited from the parent does
      // not satisfy it.
      if (_sessionInfo != null)
         return _sessionInfo.getFactory();

      // without session info there is no factory to create objects with,
      // therefore throw an exception
      throw new MSTRUncheckedException(
         "Cannot return factory - please setSessionInfo first");

   }

   /**
    * Default implementation.
    * <p>
    * Subclasses may override this method to examine the transform instance
    * to check if the transform is suitable for this Bean. If it's suitable,
    * return true. otherwise return false.<br>
    *<p>
    * Note that by default, a transform is suitable for the bean if the
    * transform supports the bean.
    */
   protected boolean isTransformSuitable(Transform transform)
   {
      return transform.supports(this);
   }


   /**
    * Template method for previous state retrieval.
    * Subclasses of the <code>AbstractWebBean</code> implements this method
    * to retrieve their bean's state from flat text
    *
    * @param serializer serializer to use for obtaining the values
    */
   protected abstract void doFlatState(FlatStateSerializer serializer,
      int stateLevel,
      FlatStateTokenizer tokenizer);


   /**
    * Push the state of this bean to the XML serializer
    *
    * @param serializer XML serializer
    */
   protected abstract void saveXMLState(XMLStateSerializer serializer, int howMuchState);

   /**
    * Returns the handler used to restore the bean's state.
    */
   protected abstract AbstractHandler getStateHandler();


	protected void checkBeanType (AttributesXt atts, String expectedType)
			throws IllegalArgumentException
	{

		// A missing or empty bean type is rejected before it is compared. expectedType must not be
		// null.
		String beanType = atts.getValue(AbstractWebBean.ATT_BEAN_TYPE);
		if (StringUtils.isEmpty(beanType)) {
			throw new IllegalArgumentException("Bean Type not present");
		}

		if (! expectedType.equals(beanType)) {
			throw new IllegalArgumentException("Bean Type incorrect : " + beanType);
		}
	}

	protected void checkHowMuchState (AttributesXt atts)
			throws IllegalArgumentException, SAXSupportException
	{
		// Any other level is rejected, such as 0 or 3.
		int hms = atts.getIntValue(AbstractWebBean.ATT_HOW_MUCH_STATE);
		// only typical (1) and maximal (2) state levels
		if (hms != 1 && hms != 2)
			throw new IllegalArgumentException("Only state XML with Typical and Maximal states are allowed");
	}

   // Log and state info
   protected BeanContext newDefaultBeanContext()
   {
      BeanContext context = null;
      // With a session, the shared MessagesManager is installed on the session factory and the
      // session's display locale is used. Without one, a default context is built.
      if (_sessionInfo != null){
         MessagesManager mgr = MessagesManager.getInstance();
         _sessionInfo.getFactory().setMessagesManager(mgr);
         context = new BeanContextImpl(mgr, _sessionInfo.getDisplayLocale());
      }else{
         context = new BeanContextImpl();
      }

      return context;
   }

/**
    * Adds the transform to the component and to its child components.
    *
    * @param transform The transform to be used for transformation
    *
    * @return the transformInstance created (or reused if already exists)
    */
   protected TransformInstance addTransform(Transform transform, String id)
   {
      TransformInstance result = null;

      // Every child whose class the transform supports gets its own instance. Children must be
      // AbstractWebBeans, or the cast throws. After the loop, result holds the last such child's
      // instance, unless this bean then takes the transform, in which case its own instance is
      // returned.
      for (int i = 0; i < getChildCount(); i++)
      {
         AbstractWebBean webBean = (AbstractWebBean)getChild(i);
         if (transform.supports(webBean.getClass())) {
            result = webBean.addTransform(transform, id);
         }
      }

      // add to this bean if no child took it or if it suits this bean
      if (result == null || isTransformSuitable(transform)) {
         result = super.addTransform(transform, id);
      }

      return result;
   }

   /**
    * Returns <b>true</b> if there is at least one transform instance associated
    * with this component. This method will also check the children WebComponents.
    *
    * @return <b>true</b> if transform instance(s) exist. <b>false</b> otherwise.
    *
    * @see com.ralrerix.web.transform.TransformInstance
    */
   public boolean hasTransform()
   {
      // Children are checked first; the first child that has a transform ends the search.
      boolean has = false;
      for (int i = 0; i < getChildCount(); i++)
      {
         if (((WebBean)getChild(i)).hasTransform()) {
            has = true;
            break;
         }
      }
      // check the transform instances cache linked to this component
      if (!has) {
         has = super.hasTransform();
      }
      return has;
   }

   /**
    * Returns <b>true</b> if there is a transform instance with the specified
    * <code>id</code> associated with this component. This method will also
    * check the children WebComponents if the WebComponent does not provide such
    * a transform instance.
    *
    * @param id key used to register the transform instance
    *
    * @return <b>true</b> if a transform instance with <code>id</code> exists.
    * <b>false</b> otherwise.
    *
    * @see com.ralrerix.web.transform.TransformInstance
    */
   public boolean hasTransform(String id)
   {
      boolean has = false;
      for (int i = 0; i < getChildCount(); i++)
      {
         if (((WebBean)getChild(i)).hasTransform(id)) {
            has = true;
            break;
         }
      }
      // check the transform instances cache linked to this component
      if (!has) {
         has = super.hasTransform(id);
      }
      return has;
   }

   /**
    * Returns the transform instance with the specified key.
    *
    * @param id key used to register the transform instance
    *
    * @return a {@link TransformInstance} instance
    *
    * @throws KeyDoesNotExistException if there is no transform instance associated
    *  with <code>id</code>
    *
    * @see com.ralrerix.web.transform.TransformInstance
    */
   public TransformInstance getTransformInstance(String id)
      throws KeyDoesNotExistException
   {
      TransformInstance result = null;
      // A matching child's instance wins over this bean's own. If none matches, the superclass
      // lookup throws KeyDoesNotExistException.
      for (int i = 0; i < getChildCount(); i++)
      {
         WebBean webBean = (WebBean)getChild(i);
         if (webBean.hasTransform(id)) {
            result = webBean.getTransformInstance(id);
            break;
         }
      }
      // if not found in the descendants, look at the transform instances cache
      if (result == null) {
         result = super.getTransformInstance(id);
      }
      return result;
   }

   /**
    * Returns an enumeration of TransformInstance objects. This method will also
    * return the TransformInstance objects associated with child WebComponents.
    *
    * @return  an enumeration of the transform instances for this bean.
    * The elements of the enumeration are of type <code>TransformInstance</code>.
    *
    * @see com.ralrerix.web.transform.TransformInstance
    */
   public Enumeration getTransformInstances()
   {
      // The order is this bean's instances, then each child's in child order, recursively. This is
      // a snapshot, so later additions do not show up in the returned enumeration.
      List list = new ArrayList();
      for (Enumeration e = super.getTransformInstances(); e.hasMoreElements(); ) {
         list.add(e.nextElement());
      }
      for (int i = 0; i < getChildCount(); i++)
      {
         for (Enumeration e = ((WebBean)getChild(i)).getTransformInstances();
            e.hasMoreElements(); )
         {
            list.add(e.nextElement());
         }
      }
      return Collections.enumeration(list);
   }   
   
   public void setWebEventHandler(WebEventHandler webEventHandler) {
       
       boolean done = false;

    
       // A handler whose supported type matches this bean stays here. Otherwise only the first
       // matching child receives it. If nothing matches, or the handler is null, it goes to the
       // superclass for this bean.
       if (webEventHandler != null && webEventHandler.getSupportedWebComponentType().isAssignableFrom(getClass())) {
           super.setWebEventHandler(webEventHandler);
           done = true;
       }
       else 
       if (webEventHandler != null)
       {
            for (int i = 0; i < getChildCount(); i++) 
            {
                WebComponent child  = getChild(i);
                if (webEventHandler.getSupportedWebComponentType().isAssignableFrom(child.getClass())) 
                {
                    child.setWebEventHandler(webEventHandler);
                    
                    done=true;
                    break;
                } 
            }
       }
        
       if (!done) 
       {
        super.setWebEventHandler(webEventHandler);
       }
   }  
   
   protected StyleRequestContext newStyleRequestContext() {
       StyleRequestContext result = super.newStyleRequestContext();
       // The session may come from the parent. It must be a WebIServerSession, or the cast throws
       // ClassCastException; a null session is passed through as null.
       result.setWebIServerSession((WebIServerSession) getSessionInfo());
       
       return result;
   }    
}
