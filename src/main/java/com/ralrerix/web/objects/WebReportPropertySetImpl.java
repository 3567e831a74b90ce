/*
 * A property set for a report that creates report-specific properties from property nodes, refuses
 * direct saves, and serialises only changed properties into outgoing XML. fillOI builds one "prs"
 * element named after the set, with an empty name when the set has none. Each dirty property
 * writes its own content into that element through fillPRS. The element is attached to the
 * caller's container only when at least one property was dirty, so an unchanged set adds nothing.
 */
package com.ralrerix.web.objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class WebReportPropertySetImpl
  extends WebPropertySetImpl
{
  WebReportPropertySetImpl(WebObjectsFactory factory)
  {
    super(factory);
  }
  
  WebReportPropertySetImpl(WebObjectsFactory factory, String name)
  {
    super(factory, name);
  }
  
  WebReportPropertySetImpl(WebObjectsFactory factory, String name, WebPropertyGroup parentPropertyGroup)
  {
    super(factory, name, parentPropertyGroup);
  }
  
  protected WebProperty createProperty(Node propertyNode, WebPropertySet parentPropertySetInt)
  {
    return new WebReportPropertyImpl(this.factory, propertyNode, parentPropertySetInt);
  }
  
  protected Object clone()
  {
    // The clone is created with this set's ID as its name, and copy() then brings over the
    // remaining state of the source.
    WebReportPropertySetImpl propSet = new WebReportPropertySetImpl(this.factory, getID());
    propSet.copy(this);
    return propSet;
  }
  
  void fillOI(Document doc, Element property_sets)
  {
    boolean isDirty = false;
    Element prs = doc.createElement("prs");
    prs.setAttribute("n", getName() == null ? "" : getName());
    for (int i = 0; i < size(); i++)
    {
      WebProperty prop = get(i);
      if (prop.isDirty())
      {
        ((WebPropertyImpl)prop).fillPRS(doc, prs);
        isDirty = true;
      }
    }
    if (isDirty) {
      property_sets.appendChild(prs);
    }
  }
  
  public void save()
    throws WebObjectsException
  {
    throw new WebObjectsException("Can not save this property set " + getName() + ", please use applyChanges() on WebReportManipulation interface.");
  }
}
