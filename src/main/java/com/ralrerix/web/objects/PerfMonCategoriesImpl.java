/*
 * Widens AbstractCategories' add, clear and remove to this package by overriding them and
 * delegating unchanged to the superclass.
 */
package com.ralrerix.web.objects;

import com.ralrerix.web.objects.admin.monitors.AbstractCategories;
import com.ralrerix.web.objects.admin.monitors.Category;

class PerfMonCategoriesImpl
  extends AbstractCategories
{

  protected void add(Category category) {
    super.add(category);
  }

  protected void clear() {
    super.clear();
  }

  protected void remove(String id) {
    super.remove(id);
  }

}
