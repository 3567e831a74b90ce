/*
 * Keeps an ordered keyed list of derived elements that can be reached by position or by key. The
 * linked and editable settings are fixed, and their setters throw UnsupportedOperationException.
 * For XML, buildOis registers each element as a dependent, buildXMLBody writes a "des" element
 * with one "ce" wrapper per element, and DesHandler rebuilds the list by looking each element up
 * again among the dependents.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.KeyedList;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

import java.util.Enumeration;

import org.xml.sax.SAXException;

class WebNDEImpl extends AbstractPersistableWebObject
  implements WebDerivedElements
{
  private static final String CLASSNAME = "com.ralrerix.web.objects.WebNDEImpl";
  /**
   * Keys are the dssID strings used by indexOf, contains, moveTo and remove(String).
   */
  protected KeyedList elements = new KeyedList();
  protected WebObjectsFactory factory;

  WebNDEImpl(WebObjectsFactory factory)
  {
    this.factory = factory;
  }
  String getAttId() {
    return null;
  }
  public boolean isEditable() { return true; } 
  public String getLinkedObjectName() { return null; } 
  public boolean isLinked() {
    return true;
  }
  public void setIsLinked(boolean b) {
    throw new UnsupportedOperationException();
  }
  public void setIsEditable(boolean b) {
    throw new UnsupportedOperationException();
  }
  /**
   * Reads by position, with bounds enforced by KeyedList.
   */
  public WebDerivedElement get(int index) throws IndexOutOfBoundsException {
    WebDerivedElement ret = null;
    return (WebDerivedElement)this.elements.get(index);
  }

  WebDerivedElementImpl getImpl(int id) {
    return (WebDerivedElementImpl)this.elements.get(id);
  }

  public WebDerivedElement get(String name) throws IllegalArgumentException {
    return getImpl(name);
  }

  WebDerivedElementImpl getImpl(String name) {
    return (WebDerivedElementImpl)this.elements.get(name);
  }

  public int indexOf(String dssID) {
    return this.elements.indexOfKey(dssID);
  }

  /**
   * Rejects an element that is already in the list as an object, then inserts it at position ind.
   */
  public void add(WebDerivedElement element, int ind) {
    WebDerivedElementImpl impl = (WebDerivedElementImpl)element;
    if (this.elements.containsObject(impl))
      throw new IllegalArgumentException("Elements already exists in this collection.");
    this.elements.add(ind, impl);
  }

  public WebDerivedElement remove(int index) throws UnsupportedOperationException, IndexOutOfBoundsException
  {
    return (WebDerivedElement)this.elements.remove(index);
  }

  /**
   * Moves the entry in the list first, then looks it up by key so the element's own position
   * matches ind.
   */
  public void moveTo(String dssID, int ind) {
    this.elements.moveTo(dssID, ind);
    getImpl(dssID).setPosition(ind);
  }
  public WebDerivedElement remove(String dssID) throws UnsupportedOperationException {
    return (WebDerivedElement)this.elements.removeByKey(dssID);
  }

  /**
   * The null check lets reset run even if elements is unset.
   */
  void reset()
  {
    if (this.elements != null) this.elements.clear(); 
  }

  public void clear()
    throws UnsupportedOperationException
  {
    reset();
  }

  public int size()
  {
    return this.elements.size();
  }
  public boolean contains(String dssID) {
    return this.elements.containsKey(dssID);
  }

  public Enumeration elements() {
    return this.elements.elements();
  }
  /**
   * Only constructed; construction is relied on to attach the handler that reads the "ce"
   * children.
   */
  void handle(SAXSupport parser, WebObjectInfoImpl dependents)
    throws SAXException
  {
    DesHandler desHandler = new DesHandler(parser, dependents);
  }

  /**
   * Registers every element with dependents; DesHandler later finds them again by rfd.
   */
  void buildOis(WebXMLBuilder xml, WebObjectInfoImpl dependents) {
    int sz = this.elements.size();
    for (int i = 0; i < sz; i++)
      dependents.addDependent(xml, (WebObjectInfoImpl)this.elements.get(i));
  }

  void buildXMLBody(WebXMLBuilder xml, WebObjectInfoImpl dependents)
  {
    xml.addChild("des");
    int size = this.elements.size();
    for (int i = 0; i < size; i++) {
      WebObjectInfoImpl de = (WebObjectInfoImpl)this.elements.get(i);
      // rfd is the element's idAttr and ido its dormant flag, and the element's own XML is nested
      // inside "ce".
      xml.addChild("ce").addAttribute("rfd", de.idAttr).addBoolAttribute("ido", ((WebDerivedElementImpl)de).isDormant());
      de.buildXML(xml);
      xml.closeElement();
    }
    xml.closeElement();
  }

  /**
   * Fixed answers: no sort, insert position 0, no domain expression and no visible list.
   */
  public boolean isSort() {
    return false;
  }

  public int getInsertPosition() {
    return 0;
  }

  public WebExpression getDomainExpression() {
    return null;
  }

  public boolean hasVisibleList()
  {
    return false; } 
  private class DesHandler extends AbstractHandler { WebObjectInfoImpl dependents;

    DesHandler(SAXSupport parser, WebObjectInfoImpl dependents) throws SAXSupportException { super(parser);

      this.dependents = dependents;
    }

    protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) throws SAXException
    {
      // Each depth-1 child is a "ce" entry whose rfd must name a dependent already known to
      // dependents.
      if (this.depth == 1) {
        WebDerivedElementImpl der = (WebDerivedElementImpl)this.dependents.getDependent(attrs.getValue("rfd"));
        der.setDormant(attrs.getBoolValue("ido"));
        // The element parses its nested XML before it is appended, so the list order follows the
        // "ce" order.
        der.handleEmbedded(this.parser);
        WebNDEImpl.this.elements.add(der);
      }
    }

    protected void doEndElement(String uri, String localName, String qName) throws Exception {
    }
  }
}
