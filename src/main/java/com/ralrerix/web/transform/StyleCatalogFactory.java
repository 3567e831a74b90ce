package com.ralrerix.web.transform;

import com.ralrerix.utils.ClassFinder;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.utils.log.Level;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

import org.w3c.dom.Document;

/**
 * StyleCatalogFactory is the class responsible for loading a StyleCatalog's contents from
 * an XML configuration file.  It is also responsible for the instantiation of Transforms given
 * the class name associated with a transform.
 *
 *  <p> The StyleCatalogFactory may be acquired through the globally unique reference, getInstance().
 *
 */
public class StyleCatalogFactory
{
  /** Constant used for logging **/
  private static final String CLASSNAME = "com.ralrerix.web.transform.StyleCatalogFactory";

  /**
   * Maps each catalog file name to its catalog, at most one per name. It is read and changed only
   * inside the synchronized newCatalog and loadCatalog(String).
   */
  private HashList styleCatalogList = new HashList();

  /**
   * Eagerly created at class load, which is why getInstance needs no locking.
   */
  private static StyleCatalogFactory instance = new StyleCatalogFactory();

  /**
   * Creates the single factory instance.
   */
  protected StyleCatalogFactory()
  {
  }

  /**
  * Creates a new StyleCatalog with the given file name.  If the file
  * already exists the second argument must be set to true.
  * @param pFileName the name of the corresponding catalog file
  * @param pOverwrite true to replace an existing catalog or file, otherwise false
  * @returns a new StyleCatalog
  * @throws IllegalArgumentException if the pFileName is an empty string
  * @throws WebTransformException when there is an error creating the catalog file
  */
  public synchronized StyleCatalog newCatalog(String pFileName, boolean pOverwrite) throws IllegalArgumentException, WebTransformException
  {
    // The isLoggable guard avoids building the argument array when FINE is off.
    if (Log.logger.isLoggable(Level.FINE))
        Log.logger.logp(Level.FINE, CLASSNAME, "newCatalog", "ENTRY", new String[] {pFileName,String.valueOf(pOverwrite)});

    // The finally block logs the RETURN trace on exceptions as well as on success.
    try
    {
      if( pFileName == null || pFileName.length() == 0 )
      {
        IllegalArgumentException exception = new IllegalArgumentException("The filename cannot be empty.");
        Log.logger.logp(Level.SEVERE,CLASSNAME,"newCatalog","EXCEPTION",exception);
        throw exception;
      }
      StyleCatalogImpl catalog;
      // A registered name needs pOverwrite. A fresh, empty catalog then replaces the registered
      // one, and the file on disk is not checked in this branch.
      if( styleCatalogList.containsKey( pFileName ) )
      {
        if( !pOverwrite )
        {
          IllegalArgumentException exception = new IllegalArgumentException("The style catalog in the file '" +
          pFileName +
          "' already exists.");
          Log.logger.logp(Level.SEVERE,CLASSNAME,"newCatalog","EXCEPTION",exception);
          throw exception;
        }
        catalog = new StyleCatalogImpl(pFileName);
        styleCatalogList.replace(pFileName, catalog);
      }
      else
      {
        File file = new File( pFileName );
        // An unregistered name whose file already exists also needs pOverwrite.
        if( file.exists() && !pOverwrite )
        {
          IllegalArgumentException exception = new IllegalArgumentException("The file '" + pFileName + "'already exists.");
          Log.logger.logp(Level.SEVERE,CLASSNAME,"newCatalog","EXCEPTION",exception);
          throw exception;
        }

        // Writability is probed only when the file does not exist, so an existing file is never
        // truncated. The probe creates an empty file, closes it and deletes it. A failed delete is
        // only logged, which leaves the empty file behind.
        if( !file.exists() )
        {
        //test to make sure we can write to the catalog before constructing it;
        //throws an IOException if the path is invalid
          try
          {
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            pw.close();
            if( !file.delete() )
            {
              Log.logger.log(Level.INFO, "Delete File " + file.getName() + " Failed");
            }
          } catch( IOException e )
          {
            // An unwritable or invalid path becomes a WebTransformException, and the catalog is
            // not registered.
            WebTransformException exception = new WebTransformException("The system cannot find the path specified.", e);
            Log.logger.logp(Level.SEVERE,CLASSNAME,"newCatalog","EXCEPTION",exception);
            throw exception;
          }
        }
        catalog = new StyleCatalogImpl(pFileName);
        styleCatalogList.add( pFileName, catalog);
      }
      return catalog;
    } finally {
      if (Log.logger.isLoggable(Level.FINE))
          Log.logger.logp(Level.FINE, CLASSNAME, "newCatalog", "RETURN");
    }
  }

  /**
  * Loads an StyleCatalog from an xml config file. If the catalog was already
  * loaded for this file, it is reloaded.
  * @param pFileName the name of the corresponding catalog file
  *
  * @return  a StyleCatalog object initialized with the contents of the corresponding catalog file.
  *
  * @throws WebTransformException if there is an error in loading the catalog file.
  */
  public synchronized StyleCatalog loadCatalog(String pFileName) throws WebTransformException
  {
    try
    {
      StyleCatalogImpl catalog;
      // A known file is reloaded in place, so callers already holding this object see the new
      // contents. A new file is registered only after its catalog has been constructed without a
      // ConfigException.
      if( styleCatalogList.containsKey(pFileName))
      {
        // already known: just reload the existing catalog
        catalog = (StyleCatalogImpl)styleCatalogList.get(pFileName);
        catalog.reload();
      }
      else
      {
        catalog = new StyleCatalogImpl(pFileName);
        styleCatalogList.add(pFileName,catalog);
      }
      return catalog;
    } catch( ConfigException e )
    {
      throw new WebTransformException(e);
    }
  }

  /**
  * Loads an StyleCatalog from an XML DOM object
  * @param pDoc the XML Document used to initialize the StyleCatalog
  *
  * @return a new StyleCatalog
  *
  * @throws WebTransformException if there is an error loading the catalog
  */
  public synchronized StyleCatalog loadCatalog(Document pDoc) throws WebTransformException
  {
    // Each call builds a new catalog that is not registered, so it is never returned by a later
    // loadCatalog(String).
    StyleCatalogImpl catalog = new StyleCatalogImpl();
    catalog.loadFromDocument(pDoc);
    return catalog;
  }

  /**
  * Loads an StyleCatalog from a string for XML
  * @param pXML the XML String used to initialize the StyleCatalog
  *
  * @return a new StyleCatalog
  *
  * @throws WebTransformException if there is an error loading the catalog
  */
  public StyleCatalog loadCatalogFromXML(String pXML) throws WebTransformException
  {
    // Same as loadCatalog(Document): a new catalog every call, not registered.
    StyleCatalogImpl catalog = new StyleCatalogImpl();
    catalog.loadFromString(pXML);
    return catalog;
  }

  /**
  * Checks the catalog given as system catalog; only a null catalog is rejected.
  * @param pCatalog the StyleCatalog to use as system catalog
  * @throws IllegalArgumentException if the pCatalog is null.
  */
  public void setSystemCatalog(StyleCatalog pCatalog) throws IllegalArgumentException
  {
    if( pCatalog == null )
    {
      IllegalArgumentException exception = new IllegalArgumentException("The system style catalog cannot be null.");
      Log.logger.logp(Level.SEVERE,CLASSNAME,"setSystemCatalog","EXCEPTION",exception);
      throw exception;
    }
  }

  /**
  * utility method to be used by the individual TransformDefn implementations to lookup transform
  * instutiations of a particular class name within a StyleCatalog container.
  * @param pClassName the class name of the corresponding Transform
  * @throws WebTransformException when an error occurs while instantiating the transform
  * @returns a new instance of a transform specified by the pClassName parameter
  */
  public Transform getTransformByClass( String pClassName ) throws WebTransformException
  {
    // Creates a new instance on every call, with no caching. A missing class is logged at SEVERE
    // and wrapped.
    try
    {
      return (Transform)ReflectionHelper.newInstance(pClassName);
    } catch( ClassNotFoundException e )
    {
      WebTransformException exception = new WebTransformException(   "The class name associated with the transform (" +
                                        pClassName + ") was not found. " + e.toString(), e);
      Log.logger.logp(Level.SEVERE,CLASSNAME,"getTransformByClass","EXCEPTION", exception);
      throw exception;
    }
  }

  /** Returns the global factory instance. */
  public static StyleCatalogFactory getInstance() {
    return instance;
  }


  /** Searches the classes on the system class path ("java.class.path")
   * below the given root package and returns an instance of every
   * implementation of {@link com.ralrerix.web.transform.Transform}
   * found there.
   * @param pRootPackageName the root package to search
   * @return the transforms found
   */

  public Transforms findTransforms(String pRootPackageName)
  {
    // Only entries listed in the java.class.path system property are searched.
    return findTransforms(pRootPackageName, System.getProperty("java.class.path"));
  }

  /** Same as {@link #findTransforms(String)}, except that one
   * can specify his own classpath.
     * @param pRootPackageName the root package to search
     * @param pClassPath the class path to search
     * @return the transforms found
   */
  public Transforms findTransforms(String pRootPackageName,
                                           String pClassPath)
  {
    Transforms transforms = new TransformsImpl();
    Iterator i = ClassFinder.findClasses(pClassPath,
        pRootPackageName,
        Transform.class).iterator();

    // Each class is created through its no-argument constructor. A class that cannot be
    // instantiated is skipped after its stack trace is printed, so the result may hold fewer
    // transforms than classes found, or none at all.
    while (i.hasNext()) {
      try {
        Class transformCls = (Class)i.next();
        Transform transform = (Transform)transformCls.newInstance();
        transforms.addTransform(transform);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return transforms;
  }
}
