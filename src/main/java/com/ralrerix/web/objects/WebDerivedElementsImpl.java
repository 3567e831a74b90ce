/*
 * Reads the derived-elements section of an XML definition through SAX handlers, then works out
 * which elements are listed and which are visible. UdeHandler handles the direct children: "exp"
 * becomes the visible-list expression, "rrd" starts RrdHandler to load the root derived element,
 * and any other child goes to the base handler. When UdeHandler's own element closes, onParsingEnd
 * builds the element list from the root element's expression and initVisible marks visibility.
 * Delta XML is built in one shared builder and handed to the parent container.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

import org.xml.sax.SAXException;

class WebDerivedElementsImpl
  extends WebDerivedElementsBase
{
  /**
   * Set only when an "exp" child is parsed; each child of its effective root is a ref node whose
   * target ID names a visible element.
   */
  private WebExpressionImpl derivedElementsExpr;

  /**
   * Filled by RrdHandler from the "rfd" attribute; while it is null, onParsingEnd does nothing.
   */
  private WebDerivedElementImpl rootDerivedElement;

  private WebDerivedElementsContainer _parent;

  WebDerivedElementsImpl(WebDerivedElementsContainer container)
  {
    this(container, false);
  }

  WebDerivedElementsImpl(WebDerivedElementsContainer container, boolean flag)
  {
    super(container.getFactory(), flag);
    this._parent = container;
  }

  void popilate(WebDerivedElementsImpl source)
  {
    super.populate(source);
  }

  String getAttId()
  {
    return this._parent.getAttributeID();
  }

  public boolean hasVisibleList()
  {
    // True only after an "exp" child was parsed and its root has at least one child; an empty list
    // counts as no list.
    if (this.derivedElementsExpr != null) {
      return this.derivedElementsExpr.getEffectiveRoot().getChildCount() > 0;
    }
    return false;
  }

  void handle(SAXSupport support, WebObjectInfoImpl dependentContainer) throws SAXException
  {
    // No reference to the handler is kept, so its constructor must do all the wiring that the
    // following SAX events need.
    new UdeHandler(support, dependentContainer);
  }

  private void onParsingEnd()
  {
    // Without a root element or its expression, no elements are added and initVisible is skipped.
    if (this.rootDerivedElement == null) return;
    WebExpressionImpl expression = this.rootDerivedElement.getExpressionImpl();
    if (expression == null) return;
    WebNode root = expression.getEffectiveRoot();
    int count = root.getChildCount();
    // Each child is a shortcut whose target gives an ID, and the instance stored in allElements
    // under that ID is added, so the list follows the expression's child order.
    for (int i = 0; i < count; i++) {
      WebDerivedElementImpl target = (WebDerivedElementImpl)((WebShortcutNode)root.getChild(i)).getTarget();
      this.elements.add((WebDerivedElementImpl)this.allElements.get(target.getID()));
    }

    // A managed root marks the set as local; otherwise the root's name is kept as the linked
    // object name.
    this.isLocal = this.rootDerivedElement.isManaged();
    if (!this.isLocal) this.linkedObjectName = this.rootDerivedElement.getName();
    initVisible();
  }

  private void initVisible() {
    if (this.derivedElementsExpr == null) return;
    WebNode root = this.derivedElementsExpr.getEffectiveRoot();
    WebDerivedElementImpl element;
    WebRefNodeImpl refNode;
    int i;
    int count;
    if (root.getChildCount() > 0) {
      count = root.getChildCount();
      // Only elements named by the visible list are marked; IDs not found in elements are skipped,
      // and nothing here ever sets an element invisible.
      for (i = 0; i < count; i++) {
        refNode = (WebRefNodeImpl)root.getChild(i);
        element = (WebDerivedElementImpl)this.elements.get(refNode.getTargetImpl().getID());
        if (element != null)
          element.setVisibleValue(true);
      }
    }
    else {
      // no explicit visible list: every element is visible
      count = this.elements.size();
      for (i = 0; i < count; i++) {
        element = (WebDerivedElementImpl)this.elements.get(i);
        element.setVisibleValue(true);
      }
    }
  }

  WebXMLBuilder getDelta() {
    // Created on first use and then reused, because endDelta resets it after each hand-off.
    if (this.delta == null) {
      this.delta = new WebXMLBuilder();
    }
    return this.delta;
  }

  /**
   * Closes the open element, passes the text to the parent with false, then resets the builder so
   * that the next delta starts empty.
   */
  void endDelta(WebXMLBuilder builder) {
    builder.closeElement();
    this._parent.appendDEDeltas(builder.getBuffer(), false);
    builder.reset();
  }

  void appendDeltas(StringBuffer buffer) {
    this._parent.appendDEDeltas(buffer, true);
  }

  private class RrdHandler extends AbstractHandler
  {
    WebObjectInfoImpl dependents;

    RrdHandler(SAXSupport support, WebObjectInfoImpl dependents)
      throws SAXSupportException
    {
      super(support);
      this.dependents = dependents;
    }

    protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes)
      throws SAXException
    {
      // At the first nested element, the rfd value is resolved to a dependent, which becomes the
      // root derived element and parses its own embedded content from the same parser.
      if (this.depth == 1) {
        WebDerivedElementsImpl.this.rootDerivedElement = ((WebDerivedElementImpl)this.dependents.getDependent(attributes.getValue("rfd")));
        WebDerivedElementsImpl.this.rootDerivedElement.handleEmbedded(this.parser);
      }
    }

    protected void doEndElement(String uri, String localName, String qName)
      throws Exception
    {
    }
  }

  class UdeHandler extends WebDerivedElementsBase.UdeHandler
  {
    UdeHandler(SAXSupport support, WebObjectInfoImpl dependentContainer)
    {
      super(support, dependentContainer);
    }

    protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes)
      throws SAXException
    {
      // At any depth other than 1, this handler ignores the element and does not call the base
      // handler.
      if (this.depth == 1)
        if ("exp".equals(localName)) {
          WebDerivedElementsImpl.this.derivedElementsExpr = new WebExpressionImpl(WebDerivedElementsImpl.this.factory);
          WebDerivedElementsImpl.this.derivedElementsExpr.handleRoot(this.parser, this.dependentContainer, attributes, false);
        } else if ("rrd".equals(localName)) {
          new RrdHandler(this.parser, this.dependentContainer);
        } else super.doStartElement(uri, localName, qName, attributes);
    }

    protected void doEndElement(String uri, String localName, String qName)
    {
      // Depth 0 means the handler's own element is closing, so the list is finished before the
      // base end handling runs.
      if (this.depth == 0) {
        WebDerivedElementsImpl.this.onParsingEnd();
      }
      super.doEndElement(uri, localName, qName);
    }
  }
}
