/*
 * Holds privilege categories in a list built from parallel arrays, where typeValues[i],
 * privilegesPerType[i] and privilegeTypeNameKeys[i] describe the i-th category. The constructor
 * stores the arrays and loads a resource bundle for the session's display locale. Subclasses must
 * call init to build categoryList before size, get or getItemByType are used, because those read
 * the list directly. Category names come from the bundle, with fallbacks when there is no bundle
 * or no key.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.cache.ResourceBundleCache;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.admin.users.WebEditablePrivileges;
import com.ralrerix.web.objects.admin.users.WebPrivilegeCategories;
import com.ralrerix.web.objects.admin.users.WebPrivilegeCategory;
import com.ralrerix.web.objects.admin.users.WebPrivileges;

import java.util.ArrayList;
import java.util.ResourceBundle;

abstract class AbstractWebPrivilegeCategoriesImpl
  implements WebPrivilegeCategories
{
  protected WebObjectsFactory factory;
  /**
   * Index i here matches index i in privilegesPerType and privilegeTypeNameKeys; init walks
   * typeValues' length, so privilegesPerType needs at least as many rows.
   */
  protected int[] typeValues;
  protected int[][] privilegesPerType;
  protected ResourceBundle categoryResBundle;
  protected ArrayList categoryList;
  protected WebEditablePrivileges privs;
  protected WebPrivileges fullPrivs;
  protected String[] privilegeTypeNameKeys;
  private static final String CLASSNAME = "com.ralrerix.web.objects.AbstractWebPrivilegeCategoriesImpl";

  public AbstractWebPrivilegeCategoriesImpl(WebObjectsFactory factory, int[] typeValues, int[][] privilegesPerType, String[] privilegeTypeNameKeys, String bundleName)
    throws WebObjectsException
  {
    this.factory = factory;
    this.typeValues = typeValues;
    this.privilegesPerType = privilegesPerType;
    this.privilegeTypeNameKeys = privilegeTypeNameKeys;
    this.privs = null;
    // getFullPrivileges returns this null unless a subclass assigns it.
    this.fullPrivs = null;
    // Without a bundle name categoryResBundle stays null, and init then names every category
    // "Unknown".
    if (bundleName != null)
    {
      WebIServerSession session = this.factory.getIServerSession();
      this.categoryResBundle = ResourceBundleCache.getBundle(bundleName, session.getDisplayLocale());
    }
  }

  protected void init()
    throws WebObjectsException
  {
    // Each call replaces the list, so calling init again rebuilds every category object.
    this.categoryList = new ArrayList();
    for (int i = 0; i < this.typeValues.length; i++)
    {
      String categoryName = "Unknown";
      // The keys array may be shorter than typeValues; categories past its end keep the name
      // "Unknown".
      if ((this.categoryResBundle != null) && (this.privilegeTypeNameKeys != null) && (this.privilegeTypeNameKeys.length > i))
        try
        {
          categoryName = this.categoryResBundle.getString(this.privilegeTypeNameKeys[i]);
        }
        catch (Exception exception)
        {
          // A missing key, or any other bundle failure, yields a placeholder naming the key
          // instead of aborting the whole build.
          categoryName = "[String with key '" + this.privilegeTypeNameKeys[i] + "' was not found]";
        }
      WebPrivilegeCategoryImpl category = new WebPrivilegeCategoryImpl(this.factory, this, this.typeValues[i], this.privilegesPerType[i], categoryName);
      this.categoryList.add(category);
    }
  }

  @Override
  public int size()
  {
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.AbstractWebPrivilegeCategoriesImpl", "size", "Property value", String.valueOf(this.categoryList.size()));
    return this.categoryList.size();
  }

  @Override
  public WebPrivilegeCategory get(int index)
  {
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.AbstractWebPrivilegeCategoriesImpl", "get", "ENTRY", String.valueOf(index));
    WebPrivilegeCategory category = null;
    try
    {
      // The index goes straight to the list, so an out-of-range index throws from ArrayList.get.
      category = (WebPrivilegeCategory)this.categoryList.get(index);
      return category;
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting("com.ralrerix.web.objects.AbstractWebPrivilegeCategoriesImpl", "get", category);
    }
  }

  @Override
  public WebPrivilegeCategory getItemByType(int type)
  {
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.AbstractWebPrivilegeCategoriesImpl", "getItemByType", "ENTRY", String.valueOf(type));
    WebPrivilegeCategory category = null;
    try
    {
      // Linear search where the first match wins; its position is also the list index, which holds
      // because init adds categories in array order.
      for (int i = 0; i < this.typeValues.length; i++)
        if (this.typeValues[i] == type)
        {
          category = (WebPrivilegeCategory)this.categoryList.get(i);
          return category;
        }
      // The finally block still logs the exit, with a null category, before this exception
      // propagates.
      throw new IllegalArgumentException("Given category type does not exist in the collection.");
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting("com.ralrerix.web.objects.AbstractWebPrivilegeCategoriesImpl", "getItemByType", category);
    }
  }

  @Override
  public int[] getTypesAvailable()
  {
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.AbstractWebPrivilegeCategoriesImpl", "getTypesAvailable", "Property value", this.typeValues);
    // Returns the internal array itself, so a caller changing it also changes what getItemByType
    // matches.
    return this.typeValues;
  }

  abstract WebEditablePrivileges getPrivileges();

  WebPrivileges getFullPrivileges()
  {
    return this.fullPrivs;
  }
}
