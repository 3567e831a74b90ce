package com.ralrerix.web.transform;

import com.ralrerix.utils.config.ConfigurationElement;

/**
 * A collection of mapper definitions that can be addressed by position or by name. At most one
 * definition exists for any given name, so a name identifies a single entry.
 */
public interface MapperDefns
        extends ConfigurationElement {
  int getCount();

  /**
   * Valid positions run from 0 to getCount() - 1.
   */
  MapperDefn getMapperDefn(int pIndex) throws IndexOutOfBoundsException;

  /**
   * Returns the MapperDefn who's name matches pName. Only one MapperDefn for
   * any given name can exist in this object.
   *
   * @param pName -
   *            the name of the mapper definition
   * @return - the definition with the given name
   * @throws IllegalArgumentException -
   *             if the name is invalid or null
   *             (pName.length() == 0 or pName == null)
   */
  MapperDefn getMapperDefn(String pName) throws IllegalArgumentException;

  void clear() throws UnsupportedOperationException;

  /**
   * Either removal may be refused with UnsupportedOperationException, so callers must be ready for
   * it.
   */
  void remove(int pIndex) throws IndexOutOfBoundsException,
          UnsupportedOperationException;

  /**
   * Removes the Mapper element from this Mappers object based off of the
   * Mapper name.
   *
   * @param pName -
   *            the identity of the mapper to remove
   * @throws IllegalArgumentException -
   *             if the name is invalid or null
   *             (pName.length() == 0 or pName == null); if the mapper
   *             name is not registered in the
   *             mappers object
   * @throws UnsupportedOperationException -
   *             if the mapper cannot be removed
   */
  void remove(String pName) throws IllegalArgumentException,
          UnsupportedOperationException;

  /**
   * Creates a new MapperDefn object and adds it to this MapperDefns object.
   *
   * @param pName -
   *            the name of the newly created MapperDefn object
   * @return the newly created MapperDefn object
   * @throws IllegalArgumentException -
   *             if the name is invalid or null
   *             (pName.length() == 0 or pName == null)
   */

  MapperDefn newMapperDefn(String pName) throws IllegalArgumentException,
          UnsupportedOperationException;
}
