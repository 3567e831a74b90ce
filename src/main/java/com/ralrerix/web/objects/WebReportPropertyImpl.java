/*
 * A report property that refuses direct saves and points callers to applyChanges() on report
 * manipulation instead. clone() builds a bare instance from the factory, then copies this
 * property's state into it.
 */
package com.ralrerix.web.objects;

import org.w3c.dom.Node;

class WebReportPropertyImpl
  extends WebPropertyImpl
{
  private WebReportPropertyImpl(WebObjectsFactory factory)
  {
    super(factory);
  }
  
  WebReportPropertyImpl(WebObjectsFactory factory, Node propertyNode, WebPropertySet parentPropertySetInt)
  {
    super(factory, propertyNode, parentPropertySetInt);
  }
  
  protected Object clone()
  {
    WebReportPropertyImpl prop = new WebReportPropertyImpl(this.factory);
    prop.copy(this);
    return prop;
  }
  
  public void save()
    throws WebObjectsException
  {
    throw new WebObjectsException("Can not save the property " + getName() + ", please use applyChanges() on WebReportManipulation interface");
  }
}
