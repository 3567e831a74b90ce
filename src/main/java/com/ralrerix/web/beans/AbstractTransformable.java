package com.ralrerix.web.beans;

import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.AbstractPersistable;
import com.ralrerix.web.transform.DefaultStyleRequestContext;
import com.ralrerix.web.transform.KeyAlreadyExistsException;
import com.ralrerix.web.transform.KeyDoesNotExistException;
import com.ralrerix.web.transform.StyleCatalog;
import com.ralrerix.web.transform.StyleRequestContext;
import com.ralrerix.web.transform.Transform;
import com.ralrerix.web.transform.TransformDoesNotExistException;
import com.ralrerix.web.transform.WebTransformException;

import java.util.Enumeration;

/**
 * Abstract superclass of all WebBean implementations that can be transformed into markup.
 * Handles the task of managing transforms for the bean instance.
 * Provides an implementation for transform() which retrieves the default transform 
 * (or transform for a specified style key) and uses it to create markup.
 */
public abstract class AbstractTransformable extends AbstractPersistable implements Transformable
{
	private TransformInstanceList _transformList = new TransformInstanceList(); // Transform list, for all child instances.
	
  // Trace variables
  private static final String CLASSNAME = "com.ralrerix.web.beans.AbstractTransformable";
  
  protected BeanContext _beanContext = null;


  /**
   * No-arg Constructor.
   */
  public AbstractTransformable()
  {
  }  

  // A. Transform manipulation

  public TransformInstance  addTransform( Transform tx ) throws IllegalArgumentException
  {
      TransformInstance retval = null;

      final String methodName = "addTransform";
      if (Log.logger.isLoggable(Level.FINER))
      {
          Log.logger.entering(CLASSNAME, methodName, new Object[] { tx });
      }

      try
      {
          retval = addTransform(tx, null /*unnamed*/);
      }
      finally
      {
          if (Log.logger.isLoggable(Level.FINER))
          {
              Log.logger.exiting(CLASSNAME, methodName, retval);
          }
      }

      return retval;
  }
  
  /**
   * Creates an appropriate TransformInstance derived class, with 
   * the given mapper.
   * @param tx New transform to wrap.
   * @param mapper TransformKeyMapper implementation for the new instance.
   * @return New TransformInstance object.
   */
  protected TransformInstance createTransformInstance(Transform tx, TransformKeyMapper mapper)
  {
    return new TransformInstanceImpl(this, tx, mapper);  
  }

  /**
   * Creates an appropriate TransformInstance derived class.
   * @param tx New transform to wrap.
   * @return New TransformInstance object.
   */
  protected TransformInstance createTransformInstance(Transform tx)
  {
    return new TransformInstanceImpl(this, tx);  
  }
  
  /**
   * Associates tx with bean, and with a key if specified.
   * If the bean already has a binding for the key, the existing
   * instance is returned.
   * Fails and throws an IllegalArgumentException 
   * if the transform is inappropriate for this bean type.
   * If a key is present (we're adding tx "by style"),
   * bean will keep a mapping between the style and tx, so that future
   * calls to addTransformByStyle for the same style will not result
   * in the creation of a second transform instance for a given 
   * style and bean instance.
   * 
   * @param tx Transform to add.
   * @param key Key for transform, NULL if the transform is unnamed.
   * @return TransformInstance object for the key or the newly added transform.
   * @throws IllegalArgumentException
   */
  protected TransformInstance addTransform( Transform tx, String key ) 
    throws IllegalArgumentException
  {    
    TransformInstance instance = null;
  	// A null key is passed through to containsKey, so an unnamed add relies on the list reporting
  	// no binding for null; a key that is already bound returns the existing instance and the new
  	// tx is not wrapped.
  	if( _transformList.containsKey( key ) )
  	{
      try 
      { 
        instance = _transformList.get( key ); 
      }
      catch (KeyDoesNotExistException e) 
      { 
        // Swallow exception, not supposed to happen.
      }
  	}
  	else if( isTransformSuitable(tx) )
  	{
      // The single-argument factory is used here even though a mapper overload exists; the key is
      // bound afterwards through setKey instead.
      TransformInstance ti = createTransformInstance(tx);

		  _transformList.add( ti );
  		
      // If this is the first transform, set it as the default.
      if( _transformList.size() == 1 )
        ti.setDefault( true );

      instance = ti;

      // Store any known bindings.
      try 
      {
        if (key != null) instance.setKey(key);
      }
      catch (KeyAlreadyExistsException e) 
      { 
        // Swallow exception, not supposed to happen.
      }
	  }
	
  	// Check whether the transform is suitable for this bean.
  	if( !isTransformSuitable(tx) )
  	{
      IllegalArgumentException ilex = 
        new IllegalArgumentException("Inappropriate transform " + tx.getClass().getName() +
                                      " for the current bean " + getClass().getName());
      Log.logger.logp(Level.SEVERE, CLASSNAME, "addTransform",
                        "EXCEPTION", ilex );
      throw ilex;
  	}
    return instance;
  }

  public TransformInstance addTransformByClass( String className ) 
    throws WebTransformException, IllegalArgumentException
  {
    TransformInstance retval = null;
    
    final String methodName = "addTransformByClass";
    if (Log.logger.isLoggable(Level.FINER))
    {
      Log.logger.entering(CLASSNAME, methodName, new Object[] { className });
    }
    
    try 
    {
      Transform tx = (Transform) ReflectionHelper.newInstance(className);
  	  retval = addTransform( tx );
    }
    catch (ClassNotFoundException e) 
    {
      WebTransformException we = new WebTransformException("The class name associated with the transform (" + className + ") was not found. ", e);
      Log.logger.logp(Level.SEVERE, CLASSNAME, "addTransformByClass",
                      "EXCEPTION", we );
      throw we;
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINER))
      {
        Log.logger.exiting(CLASSNAME, methodName, retval);
      }
    }
    
    return retval;
  }

  public TransformInstance addTransformByStyle( String style ) 
    throws WebTransformException, IllegalArgumentException
  {
    return addTransformByStyle(style, newStyleRequestContext());
  }
  
  /**
   * Generates and returns a new StyleRequestContext, passed to the
   * StyleCatalog to generate the new transform.
   * The default implementation returns a DefaultStyleRequestContext.
   * Derived classes may override this method to return a different context.
   * @return StyleRequestContext A new style request context object. 
   */
  protected StyleRequestContext newStyleRequestContext()
  {
    return new DefaultStyleRequestContext();
  }

  public TransformInstance addTransformByStyle( String style, StyleRequestContext ctxt  ) 
    throws WebTransformException, IllegalArgumentException
  {
    TransformInstance retval = null;
    
    final String methodName = "addTransformByStyle";
    if (Log.logger.isLoggable(Level.FINER))
    {
      Log.logger.entering(CLASSNAME, methodName, new Object[] { style });
    }
    
    try 
    {
      // Each style maps to at most one instance per bean. Repeated calls return the cached
      // instance without asking the catalog again, and the passed context is then ignored.
      if (_transformList.containsKey(style)) // This style already exists
      {                                      //  -> return existing transform.
        try 
        { 
          retval = _transformList.get(style); 
        }
        catch (KeyDoesNotExistException e) 
        { 
          // Swallow, not supposed to happen.  
        }
      }
      else
      {
        // Get current style catalog from the bean context.
        StyleCatalog cat = null;
        // getBeanContext creates a default context when none is set, so this null check only
        // matters if an override of newDefaultBeanContext returns null. The catalog itself may
        // still be unset.
        if( getBeanContext() != null )
        {
          cat = getBeanContext().getStyleCatalog();
        }
        if ( cat == null )
        {

          WebTransformException wex = new WebTransformException("StyleCatalog has not been set in the BeanContext.");
          Log.logger.logp(Level.SEVERE, CLASSNAME, "addTransformByStyle",
                            "EXCEPTION", wex );
          throw wex;
        }
        
        Transform tx = cat.getTransformByStyle( style, ctxt );
        retval = addTransform( tx, style );
      }
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINER))
      {
        Log.logger.exiting(CLASSNAME, methodName, retval);
      }
    }
    
    return retval;
  }


  // B. Transform rendering

  public boolean hasTransform()
  {
    return _transformList.getDefault() != null;
  }
  
  public boolean hasTransform(String key)
  {
    return _transformList.containsKey(key);
  }
  
  public TransformInstance getTransformInstance()
  {
    return _transformList.getDefault();
  }
  
  public TransformInstance getTransformInstance(String key)
    throws KeyDoesNotExistException
  {
    return _transformList.get(key);
  }

  public MarkupOutput transform() throws TransformDoesNotExistException
  {
    MarkupOutput retval = null;
    
    final String methodName = "transform";
    if (Log.logger.isLoggable(Level.FINER))
    {
      Log.logger.entering(CLASSNAME, methodName);
    }
    
    try 
    {
      TransformInstance inst = getTransformInstance();
      // There is no default until at least one transform has been added, so a bean that is
      // transformed before any add always throws here.
      if( inst == null )
      {
        TransformDoesNotExistException  ex = 
          new TransformDoesNotExistException("No default transform existing in the bean.");
        Log.logger.logp(Level.SEVERE, CLASSNAME, "transform",
                        "EXCEPTION", ex );
        throw ex;
      }
      else
      {
    	  retval = transform( inst );
      }
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINER))
      {
        Log.logger.exiting(CLASSNAME, methodName, retval);
      }
    }
    
    return retval;
  }


  public MarkupOutput  transform (String style) throws KeyDoesNotExistException, TransformDoesNotExistException
  {
    MarkupOutput retval = null;
    
    final String methodName = "transform";
    if (Log.logger.isLoggable(Level.FINER))
    {
      Log.logger.entering(CLASSNAME, methodName, new Object[] { style });
    }
    
    try 
    {
      // Verify the style exists in the transform list, 
      // otherwise call addTransformByStyle() which automatically creates
      // the appropriate transform and adds it to the list. 
      if (!_transformList.containsKey(style))
      {
        try
        {
          addTransformByStyle(style);
        }
        catch(WebTransformException e)
        {
          // Swallowed; the lookup below reports a missing key.
        }
      }

      TransformInstance inst = _transformList.get(style);
      // This covers a key that is bound but holds no instance; a key that is absent is reported by
      // the get above through an exception.
      if( inst == null )
      {
        TransformDoesNotExistException  ex = 
          new TransformDoesNotExistException("Null transform object.");
        Log.logger.logp(Level.SEVERE, CLASSNAME, "transform",
                        "EXCEPTION", ex );
        throw ex;
      }
      else
      {
        retval = transform(inst);
      }
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINER))
      {
        Log.logger.exiting(CLASSNAME, methodName, retval);
      }
    }
    
    return retval;
  }

  public Enumeration getTransformInstances()
  {
    Object value = null;
    value = _transformList.elements();
    if( Log.logger.isLoggable(Level.FINER) )
      Log.logger.logp(Level.FINER, CLASSNAME, "getTransformInstances",
        "Property value", value);
    return (Enumeration)value;
  }

  
  /**
   * This returns the same enumeration as getTransformInstances; both list every instance held by
   * this bean.
   */
  public Enumeration getMyTransformInstances()
  {
    Object value = null;
    value = _transformList.elements();
    if( Log.logger.isLoggable(Level.FINER) )
      Log.logger.logp(Level.FINER, CLASSNAME, "getMyTransformInstances",
                      "Property value", value);
    return (Enumeration)value;
  }
  
  
  /**
   * Rendering and the cache check run under the instance's monitor, so two threads rendering the
   * same instance never render it twice at once. A valid cache returns the stored output
   * unchanged; only an invalidated or new instance triggers data collection and a fresh render.
   */
  protected MarkupOutput transform( TransformInstance instance ) throws TransformDoesNotExistException
  {
    TransformInstanceImpl inst = (TransformInstanceImpl)instance;
    synchronized( instance )
    {
      MarkupOutput cached = null;
      if( !inst.isCacheValid() )
      {
        // Get fresh data before rendering; collection errors are ignored.
        try
        {
          // Errors from data collection are dropped on purpose so that rendering still goes ahead
          // with whatever data the bean already holds.
          internalCollectData(false, false);
        }
        catch (WebBeanException e)
        {
        }
        cached = WebBeanFactory.getInstance().newMarkupOutput();
        transform( inst.getTransform(), cached );
        // The output must be stored before the cache is marked valid; otherwise a later call would
        // return a null or stale output while the flag says it is current.
        inst.setMarkupOutput(cached);
        inst.setCacheValid(true);
        return cached;
      }
      else
        return inst.getMarkupOutput();
    }
  }

  
  public void invalidateTransformCache()
  {
      // This only clears the valid flags; the stored outputs are kept and get replaced the next
      // time each instance renders.
      int sizeOfCache = _transformList.size();
      TransformInstanceImpl inst = null;
      for(int i = 0; i < sizeOfCache; i++)
      {
          inst = (TransformInstanceImpl)_transformList.get(i);
          if( inst != null )
              inst.setCacheValid(false);
      }
  }

  protected void transform(Transform transform, MarkupOutput output)
  throws TransformDoesNotExistException, IllegalArgumentException
  {
    // Render the transform.
    transform.transform(this, output);
  }

  protected void internalCollectData() throws WebBeanException
  {
  }

  protected void internalCollectData(boolean completeDataOnly) throws WebBeanException
  {
  }

  /**
   * The hooks are empty here. Subclasses that hold data override the overload they need;
   * transform() always calls this two-flag form with false, false.
   */
  protected void internalCollectData(boolean completeDataOnly, boolean fetchTemplateObjectOnly) throws WebBeanException
  {
  }




  protected TransformInstance getDefaultTransform()
  {
  	return _transformList.getDefault();
  }

  void setDefaultTransform(TransformInstance instance, boolean isDefault) 
    throws IllegalArgumentException
  {
  	_transformList.setDefault(instance, isDefault);
  }

  void bindKeyWithTransform(String key, TransformInstance instance) 
    throws KeyAlreadyExistsException, IllegalArgumentException
  {
  	_transformList.bindKey(key, instance);
  }

  /**
   * Subclasses should override this when they don't allow 
   * certain transforms to be added to them. 
   * @param tx Transform to add.
   * @return True if the transform is suitable to be part of the bean, false otherwise.
   */
  protected boolean isTransformSuitable(Transform tx)
  {
    // Suitability is decided by the transform itself by default; subclasses can narrow it further.
    return tx.supports(this);
  }
  
  public BeanContext getBeanContext()
  {
    Object value = null;
    // The context is created lazily and kept, so the first call decides which default subclasses
    // supply through newDefaultBeanContext.
    if( _beanContext ==  null )
    {
      _beanContext = newDefaultBeanContext();
    }    
    return _beanContext;
  }
  
  BeanContextImpl createDefaultBeanContext()
  {
    // This cast holds only while newDefaultBeanContext returns a BeanContextImpl; an override that
    // returns another type makes this throw ClassCastException.
    return (BeanContextImpl)newDefaultBeanContext();
  }

  /**
   * Override this in subclasses with special requirements
   * for default bean context.
   */
  protected BeanContext newDefaultBeanContext()
  {
    return new BeanContextImpl();
  }
  
  public void setBeanContext(BeanContext beanContext)
  {
    if( Log.logger.isLoggable(Level.FINER) )
      Log.logger.logp(Level.FINER, CLASSNAME, "setBeanContext",
                      "Property value", new Object[] { beanContext });
    
    _beanContext = beanContext;
  }

  public String  getMessageString(String key)
  {
    if (Log.logger.isLoggable(Level.FINE))
    {
      Log.logger.entering(CLASSNAME, "getMessageString", new Object[]{key});
    }
  	// "ERROR" is returned when no message source is reachable; a missing key inside an existing
  	// Messages object is handled by Messages itself.
  	String msg = "ERROR";
    BeanContext ctx = getBeanContext();
  	if( ctx != null )
  	{
  	  Messages mesgs = ctx.getMessages();
  	  if( mesgs != null )
  	  {
  	    msg = mesgs.getString(key);	
  	  }
  	}
  	
    if (Log.logger.isLoggable(Level.FINE))
    {
      Log.logger.exiting(CLASSNAME, "getMessageString", msg);
    }

    return msg;
  }

  public void clearTransforms()
  {
// Clearing removes the default as well, so hasTransform() is false afterwards and transform()
// throws until a transform is added again.
_transformList.clear();
}  
}
