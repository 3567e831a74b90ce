/*
 * Typed wrapper over AbstractStyleCatalogList for mapper definitions. Each lookup or creation
 * calls the inherited list and casts the result to MapperDefn. getListClass and getListNodeName
 * give the base list the item class and the element name it works with.
 */
package com.ralrerix.web.transform;

public class MapperDefnsImpl
        extends AbstractStyleCatalogList
        implements MapperDefns {
  public static final String ELEM_NAME_MAPPERDEFNS = "MapperDefns";

  /**
   * Constant used for logging
   */
  private static final String CLASS_NAME =
          "com.ralrerix.web.transform.MapperDefnsImpl";

  public MapperDefn getMapperDefn(int pIndex) throws IndexOutOfBoundsException {
    return (MapperDefn) get(pIndex);
  }

  /**
   * Calls super.get so that the inherited by-name get runs, not one of this class's overloads.
   */
  public MapperDefn getMapperDefn(String pName) throws IllegalArgumentException {
    return (MapperDefn) super.get(pName);
  }

  public MapperDefn newMapperDefn(String pName) throws IllegalArgumentException,
          UnsupportedOperationException {
    return (MapperDefn) newItem(pName);
  }

  protected Class getListClass() {
    return MapperDefnImpl.class;
  }

  protected String getListNodeName() {
    return MapperDefnImpl.ELEM_NAME_MAPPERDEFN;
  }
}
