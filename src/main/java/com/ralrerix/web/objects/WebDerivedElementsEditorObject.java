/*
 * Edits the derived elements of one attribute and records each accepted edit as XML manipulation
 * deltas in the inherited delta builder, which applyChanges passes to another set and
 * commitChanges clears. acceptChanges, the visibility methods, importDerivedElement and
 * convertToLocalDerivedElement all write into that one builder. hasVisibleList records whether a
 * visibility delta has been produced, so that new elements also get one. The builder's text
 * survives serialization: buildXMLBody writes it as a delta child and UdeHandler rebuilds the
 * builder from that child, while saveXMLState and restoreState carry the visible-list, local and
 * linked-name values.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.GUID_Generator;
import com.ralrerix.utils.KeyedList;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class WebDerivedElementsEditorObject extends WebDerivedElementsBase
{
  
  /**
   * Attribute whose elements are edited; its ID is returned by getAttId and it is passed to every
   * derived element this editor creates.
   */
  private WebAttribute att;
  
  /**
   * Set when a change-visible delta is generated, cleared before the visibility pass in
   * convertToLocalDerivedElement and restored from saved state; while true, new elements accepted
   * by acceptChanges also get a visibility delta.
   */
  private boolean hasVisibleList;

  public WebDerivedElementsEditorObject(WebAttribute att)
  {
    // The attribute must be a WebAttributeImpl, because its factory is reached through that cast.
    super(((WebAttributeImpl)att).getFactory());
    this.att = att;
  }

  String getAttId()
  {
    return att.getID();
  }

  public boolean hasVisibleList()
  {
    return hasVisibleList;
  }

  public void populate(WebDerivedElements toClone)
  {
    // The source must be a WebDerivedElementsBase; after the base copy, its visible-list flag is
    // carried over too.
    WebDerivedElementsBase toCloneImpl = (WebDerivedElementsBase) toClone;
    super.populate(toCloneImpl);
    hasVisibleList = toCloneImpl.hasVisibleList();
  }
  
  public void add(WebDerivedElement de, int atPos)
  {
    super.add(de, atPos);
    // Every element added through this editor starts out visible, whatever flag it had before.
    de.setVisible(true);
  }
  
  /**
   * Turns one edited element into deltas. A pending all-others element is added first at position
   * 0. Then the element gets an add delta at its list index, plus a visibility delta when a
   * visible list exists, if it is new, or an update delta if only its data changed. Misc deltas
   * follow, for it and then for the all-others element. Example: a new all-others element at index
   * 2 and a new element at index 0 give add(all-others, 0), add(element, 0), misc(element),
   * misc(all-others).
   */
  public WebDerivedElement acceptChanges(WebDerivedElement de) throws IllegalArgumentException
  {
    WebDerivedElementImpl deImpl = (WebDerivedElementImpl) de;
    WebDerivedElementImpl allOthers = null;
    boolean allOthersAdded = false;
    int collen = elements.size();
    for (int icol = 0; icol < collen; icol++)
    {
      allOthers = getImpl(icol);
      // element type 4 is the local "all others" element
      if (allOthers.getElementType() == EnumDerivedElementType.TYPE_OTHERS)
      {
        // Only the first all-others element found is checked; it is skipped when it is the element
        // being accepted, since that one is handled below.
        if ((allOthers != deImpl) && allOthers.isNew())
        {
          generateAddDelta(allOthers, 0);
          allOthersAdded = true;
        }
        break;
      }
    }
    if (deImpl.isNew())
    {
      generateAddDelta(deImpl, elements.indexOf(deImpl));
      generateInitVisibleDelta(deImpl);
    }
    else if (deImpl.isDataDirty())
    {
      generateUpdateDelta(deImpl);
    }
    generateMiscDeltas(deImpl);
    if (allOthersAdded)
    {
      generateMiscDeltas(allOthers);
    }
    return de;
  }

  public void saveXMLState(XMLStateSerializer ser, int level)
  {
    // Writes a de_state child holding the visible-list and local values, plus the linked object
    // name only for a linked set, with the base state nested inside it.
    ser.addChild("de_state");
    ser.addBoolAttribute("hvl", hasVisibleList);
    ser.addBoolAttribute("isl", isLocal);
    if (!isLocal)
      ser.addAttribute("lon", linkedObjectName);
    super.saveXMLState(ser, level);
    ser.closeElement();
  }
  
  void buildXMLBody(WebXMLBuilder xml)
  {
    // The pending delta text is written before the base body so that UdeHandler can rebuild the
    // builder when this XML is read back.
    if (delta != null)
    {
      xml.addChild("delta");
      xml.addText(delta.getBuffer().toString());
      xml.closeElement();
    }    
    super.buildXMLBody(xml);
  }

  public boolean restoreState(SAXSupport parser, String uri, String localName, String qName, Attributes attributes)
  {
    try
    {
      // Reads the values written by saveXMLState; if reading fails, the fields not yet read keep
      // their values and the base restore still runs.
      hasVisibleList = SAXSupport.getBoolAttribute(attributes, "hvl");
      isLocal = SAXSupport.getBoolAttribute(attributes, "isl");
      if (!isLocal)
        linkedObjectName = SAXSupport.getStrAttribute(attributes, "lon", null);
    }
    catch (SAXSupportException e)
    {
    }
    return super.restoreState(parser, uri, localName, qName, attributes);
  }
  
  void handle(SAXSupport parser, WebObjectInfoImpl container) throws SAXException
  {
    new UdeHandler(parser, container);
  }

  class UdeHandler extends WebDerivedElementsBase.UdeHandler
  {
    UdeHandler(SAXSupport parser, WebObjectInfoImpl container)
    {
      super(parser, container);
    }
    protected void doEndElement(String uri, String localName, String qName)
    {
      // Only a delta child directly under the root replaces the builder, and its collected text is
      // inserted as raw XML.
      if (depth == 1)
      {
        if ("delta".equals(localName))
        {
          WebDerivedElementsEditorObject.this.delta = new WebXMLBuilder();
          WebDerivedElementsEditorObject.this.delta.addRawXML(getText());
        }
      }
      super.doEndElement(uri, localName, qName);
    }
  }
  public KeyedList getAllElements()
  {
    return allElements;
  }
  
  /**
   * New elements are flagged so that acceptChanges emits an add delta for them rather than an
   * update delta.
   */
  public WebDerivedElement newDerivedElement(int usage)
  {
    WebDerivedElementImpl newDe = new WebDerivedElementImpl(factory, usage, att);
    newDe.setIsNew(true);
    return newDe;
  }
  
  /**
   * Builds a usage-1 element whose list node holds every element of the attribute's element
   * source, by ID and display name, shows children rather than parent, and inserts it at position
   * 0, which also makes it visible.
   */
  public WebDerivedElement addSortDerivedElement() throws WebObjectsException
  {
    WebDerivedElement de = newDerivedElement(1);
    WebElements sortedElems = de.getListNode().getElements();
    WebElements allElems = att.getElementSource().getElements();
    for (int i=0, len=allElems.size(); i<len; i++)
    {
      WebElement elem = allElems.get(i);
      sortedElems.add(elem.getID(), elem.getDisplayName());
    }
    de.setShowChildren(true);
    de.setShowParent(false);
    add(de, 0);
    return de;
  }
  
  WebXMLBuilder getDelta()
  {
    // Created on first use, so hasChanges reports false and commitChanges does nothing until a
    // delta has been started.
    if (delta == null)
      delta = new WebXMLBuilder();
    return delta;
  }

  public boolean hasChanges()
  {
    return (delta != null && delta.getBuffer().length() > 0);
  }
  
  /**
   * The receiver must be a WebDerivedElementsImpl; calling this creates an empty builder if none
   * exists yet.
   */
  public void applyChanges(WebDerivedElements des)
  {
    ((WebDerivedElementsImpl) des).appendDeltas(getDelta().getBuffer());
  }
  
  public void commitChanges()
  {
    // Nothing is reset when no delta has been created yet, for example before getDelta
    // or any edit.
    if (delta != null)
      delta.reset();
  }
  
  /**
   * Every visibility delta produced through this override marks the set as having a visible list.
   */
  void generateChangeVisibleDelta(WebDerivedElementImpl deImpl)
  {
    super.generateChangeVisibleDelta(deImpl);
    hasVisibleList = true;
  }
    
  /**
   * Calls the base method directly, so a new element gets a visibility delta only when a visible
   * list already exists.
   */
  private void generateInitVisibleDelta(WebDerivedElementImpl deImpl)
  {
    if (hasVisibleList())
      super.generateChangeVisibleDelta(deImpl);
  }

  public KeyedList toKeyedList()
  {
    return elements;
  }
  
  /**
   * Discards any pending deltas and leaves a single add-reference manipulation for the given ID,
   * closed at once.
   */
  public void importDerivedElement(String id)
  {
    getDelta().reset();
    startDelta(id, DssXmlReportManipulationAddDerivedElementReference).closeElement();
  }
  
  /**
   * Replaces a linked set with local copies. Pending deltas are dropped, the set is marked local
   * with an empty name and a clear delta is written. Every element is then copied under a fresh
   * GUID and re-added in dependency order, and visibility deltas are rebuilt for hidden elements.
   */
  public void convertToLocalDerivedElement()
  {
    //clear all previously built xml
    getDelta().reset();
    //set it to local
    setIsLinked(false);
    setName("");
    //clear previously added deltas if any
    generateClearDelta();
    // The current elements are saved and each gets a new GUID before reset() is called; guidList
    // starts in the original order and later sets the add order.
    KeyedList oldList = new KeyedList();
    WebDerivedElementImpl impl = null;
    String guid = null;
    HashMap oldIdNewGuidMap = new HashMap();
    LinkedList guidList = new LinkedList();
    int len =  elements.size();
    for(int k = 0 ; k < len; k++)
    {
      impl = getImpl(k);
      oldList.add(impl);

      guid = GUID_Generator.getGUID();
      oldIdNewGuidMap.put(impl.getID(), guid);
      guidList.add(guid);
    }
    
    reset();
    
    impl = null;
    WebDerivedElementImpl newImpl = null;
    
    int olen = oldList.size();
    
    for(int k = 0; k < olen; k++)
    {
      impl =  (WebDerivedElementImpl) oldList.get(k);
      guid = (String) oldIdNewGuidMap.get(impl.getID());
      newImpl = new WebDerivedElementImpl(impl.getFactory(), guid);
      
        
        //update the expression node if it is a calculation.
      if(impl.getElementType() == EnumDerivedElementType.TYPE_CALCULATION)
      {
        // Shortcuts in a calculation that point at sibling elements are given their new GUIDs, and
        // guidList is reordered so that referenced elements come first.
        processCalculationDE(impl.getExpression().getRootNode(), oldIdNewGuidMap, guid, guidList);   
      }
      
      // The copy is taken only after the expression has been given the new IDs.
      newImpl = impl.copyDerivedElement(newImpl, guid);
      markFormatAsModified(newImpl);
      elements.add(newImpl);
      getCreateAllElements().add(newImpl);
    }
    
   // Add deltas follow guidList order, so a referenced element is added before the element that
   // uses it, while the position passed is each element's index in the list, which keeps the
   // original order.
   for(int i = 0; i < guidList.size(); i++ )
   {
     guid = (String) guidList.get(i);
     impl = getImpl(guid);
     WebDerivedElementsBase base = (WebDerivedElementsBase)this;
     generateAddDelta(impl, elements.indexOf(impl));
     base.generateMiscDeltas(impl);
   }
   // Cleared before the loop; any hidden element then yields a visibility delta, which sets the
   // flag again.
   hasVisibleList = false;
   len = elements.size();
   for(int i=0; i<len; i++)
   {
     impl = getImpl(i);
     if(!impl.isVisible())
       generateChangeVisibleDelta(impl);
   }
  }
  
  /**
   * Walks the expression tree depth first. Each shortcut to a consolidation element whose old ID
   * is in the map gets the new GUID, and if that GUID sits after the current element's GUID in
   * guidList, it is moved to just before it. Example: guidList [A, B, C] where element A refers to
   * C becomes [C, A, B]; a reference that is already earlier stays put.
   */
  private void processCalculationDE(WebNode expNode, Map oldIdNewGUIDMap, String guid, List guidList)
  {
    if(expNode == null)
      return;
    WebObjectInfoImpl refObject = null;
    WebNode node = null;
    for (int j = 0, nc = expNode.getChildCount(); j < nc; j++)
    {
      node = expNode.getChild(j);
      if(node instanceof WebShortcutNode)
      { 
        WebObjectInfoImpl impl = (WebObjectInfoImpl) ((WebShortcutNode) node).getTarget();
        if (impl.getType() == EnumDSSXMLObjectTypes.DssXmlTypeConsolidationElement) 
        {
          refObject = impl;
          String dssId =  (String)oldIdNewGUIDMap.get(refObject.getID());
          if(dssId != null)
          {
            refObject.setDssId(dssId);
            
            // a referenced element must be added before the one using it
            int dIndex = guidList.indexOf(guid);
            int sIndex = guidList.indexOf(dssId);
            if(sIndex > dIndex)
            {
              guidList.remove(sIndex);
              guidList.add(dIndex, dssId);
            }
          }
        }
      }
      // Every child is searched whatever its type, so nested references are found as well.
      processCalculationDE(node, oldIdNewGUIDMap, guid, guidList);
    }
  }
  
  /**
   * Flags the body of each non-null format of the copy as dirty; a missing format array leaves
   * nothing to do.
   */
  private void markFormatAsModified(WebDerivedElementImpl newImpl)
  {
    WebFormat[] newImplFormats = newImpl.getFormatsImpl();
    if(newImplFormats == null)
    {
      return;
    }
    for(int fi = 0; fi < newImplFormats.length ; fi++)
    {
      if(newImplFormats[fi] == null)
          continue;
      WebFormat newImplFormat = newImplFormats[fi];
      ((WebFormatImpl)newImplFormat).setBodyDirty(true);
    }
    
  }
  
  /**
   * Emits a visibility delta only for elements whose visibility changed, which also marks the set
   * as having a visible list.
   */
  public void acceptVisibleChanges()
  {
    WebDerivedElementImpl impl = null;
    int len = elements.size();
    for(int i=0; i<len; i++)
    {
      impl = getImpl(i);
      if(impl.visibleChanged())
        generateChangeVisibleDelta(impl);
    }
  }
  
  /**
   * The expression must be a WebExpressionImpl.
   */
  public static String getDisplayString(WebDerivedElement de)
  {
    WebExpressionImpl expImpl = (WebExpressionImpl)de.getExpression();
    return expImpl.getDispalyStr();
  }
  
  /**
   * Only the linked object name is set, and saveXMLState writes it only while the set is linked.
   */
  public void setName(String name)
  {
    linkedObjectName = name;
  }
}
