/*
 * Resolves bean names to new WebComponent instances through one shared instance that keeps a
 * creator for each name it has already resolved. On a lookup, the creator cache is checked first.
 * On a miss, the configuration is read, loading it lazily from the configured path through
 * ConfigurationFilesCache if needed. An explicit bean-mapping with a non-empty class is used
 * first; otherwise the listed bean packages are asked in order, and the loop stops at the first
 * package whose local factory yields a bean. Package factories are cached by package name. Setting
 * a new configuration path, or any Customizations notification, drops both caches and the loaded
 * configuration, so the next lookup reloads everything.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.Customizations;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.AbstractElementList;
import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.utils.config.ConfigurationFilesCache;
import com.ralrerix.utils.log.Level;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class BeanFactory implements Observer {
   private static final String CLASSNAME = "com.ralrerix.web.beans.BeanFactory";
   
   private static final String CONFIG_FILENAME = "beanFactoryConfig.xml";
   
   /**
    * Created when the class loads; its constructor subscribes it to Customizations, so this one
    * instance receives every change notification.
    */
   private static final BeanFactory _instance = new BeanFactory();
   
   /**
    * Configuration path passed to ConfigurationFilesCache; empty until setConfigurationPath is
    * called, and never null because that setter rejects null.
    */
   private String _configPath = "";
   /**
    * Lazily loaded configuration; null means it is loaded on the next access, and reset puts it
    * back to null.
    */
   private BeanFactoryInfo _configElt = null;
   
   /**
    * Bean name to the BeanCreator that resolved it, so repeated names skip the configuration
    * search; Hashtable makes each get and put synchronized.
    */
   private Map _beanMap = new Hashtable();
   /**
    * Package name to its LocalBeanFactory, so each package factory is built at most once between
    * resets.
    */
   private Map _factoryMap = new Hashtable();
   
   private BeanFactory() {
      super();
      
      // Subscribing here means a customization change at any time afterwards reaches update and
      // invalidates all cached lookups.
      Customizations.getInstance().addObserver(this);
   }
   
   public static BeanFactory getInstance() {
      return _instance;
   }

      
   /* (non-Javadoc)
    * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
    */
   public void update(Observable observable, Object arg) {
      // Every notification clears the caches, whatever the observable or argument.
      reset();
   }
   
   /**
    * Fresh maps replace the old ones rather than clearing them; the lock is shared with
    * getConfigurationElement, so clearing and loading _configElt do not interleave.
    */
   private synchronized void reset() {
      _beanMap = new Hashtable();
      _factoryMap = new Hashtable();
      _configElt = null;
   }

      
   public void setConfigurationPath(String path) {
      try {
         if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setConfigurationPath", "ENTRY", path);
         }
         
         // Only null is rejected; an empty path is stored as given.
         if (path == null) {
            throw new IllegalArgumentException("Null configuration path");
         }
         
         _configPath = path;
         
         // The path is stored before the reset, so the next configuration load reads the new path
         // instead of a configuration cached for the old one.
         reset();
      } finally {
         if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setConfigurationPath", "RETURN");
         }
      }
   }
   
   public String getConfigurationPath() {
      if (Log.logger.isLoggable(Level.FINE)) {
         Log.logger.logp(Level.FINE, CLASSNAME, "getConfigurationPath", "Property value", _configPath);
      }
      
      return _configPath;
   }
   
   /**
    * Loads at most once per reset; being synchronized, concurrent first callers see one load. A
    * CacheException is wrapped so callers only face an unchecked exception.
    */
   private synchronized BeanFactoryInfo getConfigurationElement() throws MSTRUncheckedException {
      if (_configElt == null) {
         try {
            _configElt = (BeanFactoryInfo)ConfigurationFilesCache.getConfiguration(_configPath, BeanFactoryInfo.class);
         } catch (CacheException ce) {
            throw new MSTRUncheckedException(ce);
         }
      }
      
      return _configElt;
   }
      
   /**
    * Create a new web component bean.
    * @param beanName The name of the bean to create.
    * @return The newly created web component bean.
    */
   public WebComponent newBean(String beanName) throws IllegalArgumentException, BeanNotFoundException, MSTRUncheckedException {      
      WebComponent bean = null;
      
      try {
         if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "newBean", "ENTRY", beanName);
         }
         
         // Null and empty names are both rejected; the message prints <null> for a null name.
         if (beanName == null || beanName.length() == 0) {
            throw new IllegalArgumentException("Invalid bean name: " + (beanName==null?"<null>":beanName));
         }
         
         BeanCreator creator = (BeanCreator)_beanMap.get(beanName);
         
         // A cached creator builds a bean on every call; only the creator is reused, not a bean.
         if (creator != null) {
            bean = creator.newBean();
         } else {
            // A miss goes through the configuration, which caches a creator on success so the next
            // call for this name takes the branch above.
            bean = createBeanFromConfigInfo(beanName);
         }
         
         return bean;      
      } finally {
         // Because bean is assigned before returning, the exit log shows the result, or null when
         // an exception was thrown.
         if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "newBean", "RETURN", bean);
         }
      }
   }
   
   private Class getBeanClass(String beanClass) throws MSTRUncheckedException {
      try {
         return ReflectionHelper.classForName(beanClass);
      } catch (ClassNotFoundException cnfe) {
         // The failure is logged as SEVERE and rethrown unchecked, with the class name in the
         // message.
         MSTRUncheckedException muc = new MSTRUncheckedException("Unable to instantiate mapped bean class \""+beanClass+"\".");
         Log.logger.logp(Level.SEVERE, CLASSNAME, "getBeanClass", "EXCEPTION", muc);
         throw muc;
      }
   }
   
   private WebComponent createBeanFromConfigInfo(String beanName) throws BeanNotFoundException {
      BeanFactoryInfo config = getConfigurationElement();
      
      // Look for an explicit bean mapping...
      WebComponent bean = null;
      
      // Mappings are keyed by their bean-name attribute, which is what allows lookup by the
      // requested name.
      BeanMappingInfo mapping = config.getBeanMappingList().getBeanMapping(beanName);
      
      if (mapping != null) {
         String beanClass = mapping.getBeanClass();

         // A mapping with an empty bean-class is passed over, so the name falls through to the
         // package search.
         if (beanClass.length() > 0) {
            ClassObjectBeanCreator creator = new ClassObjectBeanCreator(getBeanClass(beanClass));
            
            // The bean is built before the creator is cached, so if instantiation throws, nothing
            // is cached and the next call retries the configuration.
            bean = creator.newBean();
            
            _beanMap.put(beanName, creator);
         }
      }

      // ...if no mapping was found, attempt to create a bean using a package factory.
      if (bean == null) {
         BeanPackageInfoList bpl = config.getBeanPackageList();
         
         // Packages are tried in configuration order and the first non-null bean wins; with
         // packages a and b both able to create X, a's factory is used and cached for X.
         for (int i = 0; i < bpl.size(); ++i) {
            bean = createBeanFromPackageInfo(beanName, bpl.getBeanPackage(i));
            
            if (bean != null) {
               break;
            }
         }

         if (bean == null) {
            // BeanNotFoundException extends MSTRUncheckedException, so this surfaces to callers as
            // an unchecked exception.
            throw new BeanNotFoundException(beanName);
         }
      } 
      
      return bean;
   }
   
   private WebComponent createBeanFromPackageInfo(String beanName, BeanPackageInfo bpi) {
      // The package factory is built and cached even when it cannot create this name, so later
      // names reuse it.
      LocalBeanFactory factory = getFactoryFromCache(bpi);
      
      WebComponent bean = null;
      
      if (factory.canCreateBean(beanName)) {
         LocalFactoryBeanCreator localFactoryCreator = new LocalFactoryBeanCreator(beanName, factory);
         
         bean = localFactoryCreator.newBean();
         
         // The creator is cached only after newBean returned without throwing.
         _beanMap.put(beanName, localFactoryCreator);
      }
      
      return bean;
   }
   
   /**
    * Keyed by package name, so two package entries with the same name share whichever factory was
    * built first.
    */
   private LocalBeanFactory getFactoryFromCache(BeanPackageInfo bpi) throws MSTRUncheckedException {
      String packName = bpi.getPackageName();
      
      LocalBeanFactory factory = (LocalBeanFactory)_factoryMap.get(packName);
      
      if (factory == null) {
         factory = getFactoryForPackage(bpi);
         
         _factoryMap.put(packName, factory);
      }
      
      return factory;
   }
   
   private LocalBeanFactory getFactoryForPackage(BeanPackageInfo bpi) throws MSTRUncheckedException {
      String factoryClass = bpi.getLocalFactory();
      
      // Without a local-factory attribute, a default factory over the package name is used.
      // Otherwise the class name is relative to the package: package p with local-factory F loads
      // p.F and calls its public no-argument getInstance.
      if (factoryClass == null || factoryClass.length() == 0) {
         return new DefaultLocalBeanFactory(bpi.getPackageName());
      } else {
         try {
            Class clazz = ReflectionHelper.classForName(bpi.getPackageName() + "." + factoryClass);
            
            Method instanceMethod = clazz.getMethod("getInstance", (Class[]) null);
            
            // Invoked with a null target, so getInstance must be static; any failure, including a
            // result that is not a LocalBeanFactory, is logged and wrapped.
            return (LocalBeanFactory)instanceMethod.invoke(null, (Object[]) null);
         } catch (Exception e) {
            Log.logger.logp(Level.SEVERE, CLASSNAME, "getFactoryForPackage", "EXCEPTION", e);
            throw new MSTRUncheckedException(e);
         }
      }
   }
   
   /**
    * Strategy cached per bean name that produces a bean each time newBean is called.
    */
   private interface BeanCreator {
      public WebComponent newBean();
   }
   
   private static class ClassObjectBeanCreator implements BeanCreator {
      private static final String CLASSNAME = "com.ralrerix.web.beans.BeanFactory$ClassObjectBeanCreator";
      
      private Class _beanClass;
      
      ClassObjectBeanCreator(Class beanClass) {
         _beanClass = beanClass;
      }
      
      /* (non-Javadoc)
       * @see com.ralrerix.web.beans.BeanFactory.BeanCreator#newBean()
       */
      public WebComponent newBean() {
         try {
            // Class.newInstance needs an accessible no-argument constructor; any instantiation
            // failure or failed cast to WebComponent is logged and wrapped.
            return (WebComponent)_beanClass.newInstance();
         } catch (Exception e) {
             Log.logger.logp(Level.SEVERE, CLASSNAME, "newBean", "EXCEPTION", e);
             throw new MSTRUncheckedException(e);
         }
      }
   }
   
   /**
    * Delegates creation of one named bean to a package factory.
    */
   private static class LocalFactoryBeanCreator implements BeanCreator {
      private String _beanName;
      private LocalBeanFactory _factory;
      
      LocalFactoryBeanCreator(String beanName, LocalBeanFactory factory) {
         _beanName = beanName;
         _factory = factory;
      }
      
      /* (non-Javadoc)
       * @see com.ralrerix.web.beans.BeanFactory.BeanCreator#newBean()
       */
      public WebComponent newBean() {
         try {
            return _factory.newBean(_beanName);
         } catch (MSTRUncheckedException muc) {
            // Unchecked exceptions of this type pass through as they are, so they are not wrapped
            // twice; any other exception is wrapped.
            throw muc;
         } catch (Exception e) {
            throw new MSTRUncheckedException(e);
         }
      }
   }
   
   /**
    * Used when a package names no local factory; it supplies only the package name to
    * AbstractLocalBeanFactory.
    */
   private static class DefaultLocalBeanFactory extends AbstractLocalBeanFactory {
      private String _packageName;
      
      DefaultLocalBeanFactory(String packName) {
         _packageName = packName;
      }
      
      /* (non-Javadoc)
       * @see com.ralrerix.web.beans.AbstractLocalBeanFactory#getBeanPackage()
       */
      protected String getBeanPackage() {
         return _packageName;
      }
   }
   
   
   // Configuration file classes:
   public static class BeanFactoryInfo extends AbstractConfigurationElement {
      public static final String DTD_FILE = "beanFactoryConfig.dtd";
      
      /**
       * Child element types are registered before the resource is read, so parsing maps
       * bean-mappings and bean-packages to their list classes; validation against the DTD is
       * turned on first, and a ConfigException is wrapped.
       */
      public BeanFactoryInfo() {
         registerElement(BEAN_MAPPINGS_ELT, BeanMappingInfoList.class);
         registerElement(BEAN_PACKAGES_ELT, BeanPackageInfoList.class);

         setUseValidation(true);
         
         try {
            initFromResource(CONFIG_FILENAME);
         } catch (ConfigException ce) {
            throw new MSTRUncheckedException(ce);
         }
      }
      
      /* (non-Javadoc)
       * @see com.ralrerix.utils.config.AbstractConfigurationElement#getDTDFileName()
       */
      protected String getDTDFileName() {
         return DTD_FILE;
      }
   
      /* (non-Javadoc)
       * @see com.ralrerix.utils.config.AbstractConfigurationElement#getKeyAttribute()
       */
      protected String getKeyAttribute() {
         // The root element has no key attribute.
         return null;
      }
      
      BeanMappingInfoList getBeanMappingList() {
         return (BeanMappingInfoList)getElement(BEAN_MAPPINGS_ELT);
      }
      
      BeanPackageInfoList getBeanPackageList() {
         return (BeanPackageInfoList)getElement(BEAN_PACKAGES_ELT);
      }
   }
   
   public static class BeanMappingInfo extends AbstractConfigurationElement {

      /* (non-Javadoc)
       * @see com.ralrerix.utils.config.AbstractConfigurationElement#getKeyAttribute()
       */
      protected String getKeyAttribute() {
         // Mappings are keyed by bean-name, which is what getBeanMapping(name) relies on.
         return BEAN_NAME_ATTR;
      }
      
      String getBeanName() {
         return getStrAttribute(BEAN_NAME_ATTR);
      }
      
      String getBeanClass() {
         return getStrAttribute(BEAN_CLASS_ATTR);
      }
  }
   
   public static class BeanMappingInfoList extends AbstractElementList {

      /* (non-Javadoc)
       * @see com.ralrerix.utils.config.AbstractElementList#getListClass()
       */
      protected Class getListClass() {
         return BeanMappingInfo.class;
      }

      /* (non-Javadoc)
       * @see com.ralrerix.utils.config.AbstractElementList#getListNodeName()
       */
      protected String getListNodeName() {
         return BEAN_MAPPING_ELT;
      }
      
      BeanMappingInfo getBeanMapping(String beanName) {
         return (BeanMappingInfo)get(beanName);
      }
   }
   
   public static class BeanPackageInfo extends AbstractConfigurationElement {

      /* (non-Javadoc)
       * @see com.ralrerix.utils.config.AbstractConfigurationElement#getKeyAttribute()
       */
      protected String getKeyAttribute() {
         // Packages are keyed by package-name but are read by index, in configuration order.
         return BEAN_PACKAGE_NAME_ATTR;
      }
      
      String getPackageName() {
         return getStrAttribute(BEAN_PACKAGE_NAME_ATTR);
      }
      
      String getLocalFactory() {
         return getStrAttribute(LOCAL_FACTORY_ATTR);
      }
   }
   
   public static class BeanPackageInfoList extends AbstractElementList {
      
      /* (non-Javadoc)
       * @see com.ralrerix.utils.config.AbstractElementList#getListClass()
       */
      protected Class getListClass() {
         return BeanPackageInfo.class;
      }
      
      /* (non-Javadoc)
       * @see com.ralrerix.utils.config.AbstractElementList#getListNodeName()
       */
      protected String getListNodeName() {
         return BEAN_PACKAGE_ELT;
      }
      
      BeanPackageInfo getBeanPackage(int index) {
         return (BeanPackageInfo)get(index);
      }
   }
   
   // Constants referring to configuration file elements.
   private static final String BEANFACTORY_CONFIG_ELT    = "beanfactory-config";
   /**
    * Element and attribute names in the configuration XML, used to register, look up and read
    * nodes.
    */
   private static final String BEAN_MAPPINGS_ELT         = "bean-mappings";
   private static final String BEAN_PACKAGES_ELT         = "bean-packages";
   private static final String BEAN_MAPPING_ELT          = "bean-mapping";
   private static final String BEAN_PACKAGE_ELT          = "bean-package";
   private static final String BEAN_NAME_ATTR            = "bean-name";
   private static final String BEAN_CLASS_ATTR           = "bean-class";
   private static final String BEAN_PACKAGE_NAME_ATTR    = "package-name";
   private static final String LOCAL_FACTORY_ATTR        = "local-factory";
   
   // Accessors for the loaded configuration.
   int getMappingCount() {
      // Each of these accessors loads the configuration first if it is not yet loaded.
      return getConfigurationElement().getBeanMappingList().size();
   }
   
   String getMappedClass(String name) {
      // The name must have a mapping entry; the result is the raw bean-class attribute, which may
      // be empty.
      return getConfigurationElement().getBeanMappingList().getBeanMapping(name).getBeanClass();
   }
   
   int getPackageCount() {
      return getConfigurationElement().getBeanPackageList().size();
   }
   
   String getPackage(int index) {
      // The index must lie between 0 and getPackageCount() - 1.
      return getConfigurationElement().getBeanPackageList().getBeanPackage(index).getPackageName();
   }
   
   String getLocalFactory(int index) {
      return getConfigurationElement().getBeanPackageList().getBeanPackage(index).getLocalFactory();
   }
}
