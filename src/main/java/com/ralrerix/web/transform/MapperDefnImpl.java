package com.ralrerix.web.transform;

import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.log.Level;

public class MapperDefnImpl
        extends AbstractStyleCatalogElement
        implements MapperDefn {

  /**
   *  Name of the MapperDefn element.
   *  Expected values: "MapperDefn"
   */
  public static final String ELEM_NAME_MAPPERDEFN = "MapperDefn";

  /**
   *  Name of the MapperDefn mapper name attribute.
   *  Expected values: String that represents the name of the corresponding Defn
   */
  public static final String ATTR_NAME_MAPPERDEFN_NAME = "name";

  /**
   *  Name of the MapperDefn implementation attribute.
   *  This is the fully qualified name of the implementation class.
   *  Expected values: String that represents the name of the
   * corresponding implementation
   */
  public static final String ATTR_NAME_MAPPERDEFN_CLASS = "class";

  /**
   * The name of the MapperDefn description attribute.
   * Expected values: String that represents the description
   * of the corresponding Defn
   */
  public static final String ATTR_NAME_MAPPERDEFN_DESCRIPTION = "description";

  /**
   *  Constant used for logging
   */
  private static final String CLASS_NAME =
          "com.ralrerix.web.transform.MapperDefnImpl";

  /**
   * Built lazily from the class name attribute and shared by every caller of this definition. It
   * is reset whenever the class name changes or the caches are cleared, so the next call builds it
   * again.
   */
  private StyleMapper cachedMapper;


  /**
   *  Interface methods
   */
  public String getName() {
    return getStrAttribute(ATTR_NAME_MAPPERDEFN_NAME);
  }

  public void setName(String newValue) throws IllegalArgumentException {
    setStrAttribute(ATTR_NAME_MAPPERDEFN_NAME, newValue);
  }

  public String getImplClassName() {
    return getStrAttribute(ATTR_NAME_MAPPERDEFN_CLASS);
  }

  public void setImplClassName(String newValue) {
    setStrAttribute(ATTR_NAME_MAPPERDEFN_CLASS, newValue);
    // Drop the cached instance so getStyleMapperInstance does not keep returning an object of the
    // previous class.
    cachedMapper = null;
  }

  public String getDescription() {
    return getStrAttribute(ATTR_NAME_MAPPERDEFN_DESCRIPTION);
  }

  public void setDescription(String newValue) {
    setStrAttribute(ATTR_NAME_MAPPERDEFN_DESCRIPTION, newValue);
  }

  /**
   * Returns null, after logging a warning, when the class cannot be found. A failed lookup is not
   * cached, so every later call tries again.
   */
  public StyleMapper getStyleMapperInstance() {
    if (cachedMapper == null) {
      try {
        cachedMapper = (StyleMapper) ReflectionHelper
                .newInstance(getImplClassName());
      }
      catch (ClassNotFoundException e) {
        Log.logger
                .logp(Level.WARNING, CLASS_NAME, "getStyleMapperInstance", "EXCEPTION", e);
      }
    }
    return cachedMapper;
  }

  // Abstract method implementations

  protected String getKeyAttribute() {
    // The name attribute serves as this element's key.
    return ATTR_NAME_MAPPERDEFN_NAME;
  }

  protected void clearCaches() {
    super.clearCaches();
    // The mapper is dropped along with the other caches so that it is rebuilt from the current
    // class name.
    cachedMapper = null;
  }
}
