/*
 * Holds a list of derived elements for serialization and offers static helpers that build
 * custom-sort manipulations and inspect calculation expressions. The instance side writes each
 * element of a list shared with its caller into a des block; when parsing, it resolves each
 * top-level child to a derived element and appends it to that same list. customSort reads a JSON
 * description of a sort order, updates the template's sorts locally and writes manipulation
 * deltas, either into a report's own delta or into an RWDelta wrapped for one grid/graph unit. The
 * Operator table lists the function codes that getCurrentOperator and isSimpleExpression
 * recognise.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.GUID_Generator;
import com.ralrerix.utils.KeyedList;
import com.ralrerix.utils.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.beans.DerivedElementBean;
import com.ralrerix.web.objects.rw.RWGridGraphDef;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.webapi.EnumDSSXMLNodeType;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import org.xml.sax.SAXException;

public class WebDerivedElementsHelper extends WebObjectInfoImpl
{
  private static final String CLASSNAME = "com.ralrerix.web.objects.DerivedElementsEditorObject";
  
  /**
   * List supplied by the constructor and shared with the caller; buildOis and buildXMLBody read
   * it, and BodyHandler appends parsed elements to it.
   */
  private KeyedList elements;

  /**
   * Pairs a function code with its display name and an operand style, which is used to build an
   * XML type attribute.
   */
  public static class Operator
  {
    public static final int BINARY = 1;
    static final int FUNCTION = 2;
    static final int UNARY = 3;
    
    public int function;
    String name;
    public int type;
    
    Operator(int name, String operator, int type)
    {
      this.function = name;
      this.name = operator;
      this.type = type;
    }
    
    /**
     * Returns an attribute fragment for the type, or an empty string for any other type value.
     */
    public String getTypeAttr()
    {
      switch(type)
      {
        case BINARY:  return "ty='bi'";
        case FUNCTION:  return "ty='func'";
        case UNARY:  return "ty='unary'";
        default:  return "";
      }
    }
    
    public String getName() 
    {
      return name;
    }
  }
  
  /**
   * Lookup table for getCurrentOperator: an expression's function code is matched against the
   * first argument, so a code not listed here yields no operator.
   */
  public static final Operator operators[] = 
  {
    new Operator(1, "+", Operator.BINARY),
    new Operator(2, "-", Operator.BINARY),
    new Operator(3, "*", Operator.BINARY),
    new Operator(4, "/", Operator.BINARY),
    new Operator(24, "Abs", Operator.UNARY),
    new Operator(134, "Add", Operator.FUNCTION),
    new Operator(135, "Average", Operator.FUNCTION),
    new Operator(116, "Least", Operator.FUNCTION),
    new Operator(115, "Greatest", Operator.FUNCTION)
  };
  
  public WebDerivedElement newDerivedElement(int type, WebAttribute att)
  {
    WebDerivedElementImpl de = new WebDerivedElementImpl(factory, type, att);
    de.setIsNew(true);
    return de;
  }
  
  public WebDerivedElement newDerivedElement(int type, String name, WebAttribute att)
  {
    WebDerivedElementImpl de = new WebDerivedElementImpl(factory, type, name, att);
    de.setIsNew(true);
    return de;
  }

  /**
   * Serializes this object, its list included, through buildXML into a new builder sized 1024 and
   * returns the text.
   */
  public String saveState(int refId)
  {
    WebXMLBuilder ser = new WebXMLBuilder(1024);
    buildXML(ser);
    return ser.getBuffer().toString();
  }
  
  
  public void restoreState(SAXSupport parser) throws SAXException
  {
    super.handleEmbedded(parser);
  }

  void addOi(WebXMLBuilder xml, boolean ser)
  {
  }

  protected boolean clearDependents()
  {
    return false;
  }
  
  /**
   * Each list element is registered as a dependent after the base dependents.
   */
  void buildOis(WebXMLBuilder xml)
  {
    super.buildOis(xml);
    if (elements != null)
    {
      int len = elements.size();
      for (int i = 0; i < len; i++)
        addDependent(xml, (WebObjectInfoImpl) elements.get(i));
    }
  }
  
  void buildXMLBody(WebXMLBuilder xml)
  {
    super.buildXMLBody(xml);
    // Each element is wrapped in a ce child whose rfd attribute carries the item's idAttr value,
    // with the element's own XML nested inside; an absent or empty list still yields an empty des
    // element.
    xml.addChild("des");
    if (elements != null)
    {
      int len = elements.size();
      for (int i = 0; i < len; i++)
      {
        WebObjectInfoImpl item = (WebObjectInfoImpl) elements.get(i);
        xml.addChild("ce").addAttribute("rfd", item.idAttr);
        item.buildXML(xml);
        xml.closeElement();
      }
    }
    xml.closeElement();
  }
  
  void handleBody(SAXSupport parser, String uri, AttributesXt atts) throws SAXException
  {
    new BodyHandler(parser);
  }
  
  private class BodyHandler extends WebObjectHandlerBase
  {
    BodyHandler(SAXSupport parser)
    {
      super(parser);
    }
    
    protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes) throws SAXException
    {
      if (depth == 1)
      {
        // Each direct child of the body is resolved to a derived element from its attributes,
        // parses its own content and is appended to the shared list in document order.
        WebDerivedElementImpl item = (WebDerivedElementImpl)getOi(attributes);
        item.handleEmbedded(parser);
        WebDerivedElementsHelper.this.elements.add(item);
      }
    }
    
    protected void doEndElement(String uri, String localName, String qName) throws Exception
    {
    }
  }
  
  public WebDerivedElementsHelper(WebObjectsFactory factory, KeyedList elements)
  {
    super(factory, 0);
    this.elements = elements;
  }
  
  /**
   * Wraps the sort in an RW delta of type 19, tagged with the node key from the JSON, so the
   * manipulation applies to that unit's view instance; JSON errors are rethrown as
   * WebObjectsException.
   */
  public static void customSort(RWInstance instance, String result) throws WebObjectsException 
  {
    try {
      JSONObject deResult = new JSONObject(result);
      RWDefinitionImpl rwDef = (RWDefinitionImpl) instance.getDefinition();
      String nodeKey = deResult.getString("nodeKey");
      RWGridGraphDef rwNode = (RWGridGraphDef) rwDef.findUnit(nodeKey);
      WebViewInstanceImpl viewInstance = (WebViewInstanceImpl) rwNode.getViewInstance();
      RWDelta rwDelta = rwDef.getDelta();
      rwDelta.startDelta(19);
      rwDelta.addValueTag("rw_node_key", nodeKey);
      customSort(viewInstance, deResult, rwDelta);
      rwDelta.endDelta();
    } catch (JSONException e) {
      throw new WebObjectsException(e);
    }
  }
  
  /**
   * Writes the sort manipulations straight into the report's own delta, with the same JSON error
   * wrapping.
   */
  public static void customSort(WebReportInstance instance, String deStr) throws WebObjectsException {
    try {
      JSONObject deResult = new JSONObject(deStr);
      WebReportInstanceImpl report = (WebReportInstanceImpl) instance;
      customSort(report, deResult, report.getDelta());
    } catch (JSONException e) {
      throw new WebObjectsException(e);
    }
  }
  
  /**
   * Reads attId, hasVis, hasSorts, allOthersId and the es array from the JSON. Runs of plain
   * elements in es are collected into generated sort elements, and items flagged isDe refer to
   * existing derived elements; each gets the next position, starting at 1. Example: es [e1, e2,
   * X(isDe), e3] with no allOthersId gives Sort1 holding e1 and e2 at 1, X at 2, Sort2 holding e3
   * at 3, and a new type-4 element at 4.
   */
  private static void customSort(WebViewInstanceImpl instance, JSONObject deResult, WebXMLBuilder delta) 
      throws JSONException, WebObjectsException, IllegalArgumentException {
    String attId = deResult.getString("attId");
    boolean hasVisibleList = deResult.optBoolean("hasVis", false);
    WebObjectsFactory factory = instance.getWebObjectsFactory();
    WebAttribute att = (WebAttribute) factory.getObjectSource().getObject(attId, EnumDSSXMLObjectTypes.DssXmlTypeAttribute);
    WebTemplate template = instance.getTemplate();
    // The attribute must be on the template, since the axis of its template unit supplies the
    // sorts.
    WebSorts sorts = template.getAxis(template.getTemplateUnit(att).getAxisIndex()).getSorts();

    // Remove existing sorts for this att
    sorts.remove(att);
    // also remove any metric based sort
    sorts.removeMetricSorts();
    // A type-175 delta for the attribute is written only when hasSorts is true, while the local
    // removals above always happen.
    if (deResult.optBoolean("hasSorts")) {
      WebReportManipulationImpl.startDelta(delta, 175);
      delta.addValueTag("attribute_id", attId);
      endDelta(delta);
    }
    
    String allOthersId = deResult.optString("allOthersId");
    JSONArray esJSON = deResult.optJSONArray("es");
    // Without an es array, at most one delta follows: a type-73 delta for the given all-others ID,
    // written only when that ID is non-empty and hasDes is false.
    if (esJSON == null) {
      if (StringUtils.isNotEmpty(allOthersId) && !deResult.optBoolean("hasDes")) {
        startDelta(delta, 73, att.getID(), allOthersId);
        endDelta(delta);
      }
      return;
    }
    
    WebDerivedElementImpl sortDe = null;
    WebElements elements = null;
    int pos = 1;
    int deNum = 1;
    int len = esJSON.length();
    for (int index = 0; index < len; index++) {
      JSONObject sortItem = esJSON.getJSONObject(index);
      boolean isDe = sortItem.optBoolean("isDe", false);
      if (isDe) {
        // A pending sort element is flushed before the derived element, so positions follow the es
        // order.
        if (sortDe != null) {
          addSortDeDelta(delta, attId, sortDe, pos++, hasVisibleList);
          sortDe = null;
          elements = null;
        }
        startDelta(delta, 70, attId, sortItem.getString("v"), pos++);
        endDelta(delta);
      } else {
        // A new sort element starts for each run of plain elements, named Sort1, Sort2 and so on.
        if (sortDe == null) {
          sortDe = newSortDe(factory, att, 1);
          sortDe.setUsage(1);
          sortDe.setName("Sort" + (deNum++));
          elements = sortDe.getListNode().getElements();
        }
        // Each plain element keeps its ID v, its name n and its level lvl, which defaults to 0.
        WebElement element = elements.add(sortItem.getString("v"), sortItem.getString("n"));
        element.setLevel(sortItem.optInt("lvl", 0));
      }
    }
    
    if (sortDe != null)
      addSortDeDelta(delta, attId, sortDe, pos++, hasVisibleList);
    
    // When allOthersId is missing or empty, a new element of type 4 is generated and placed at the
    // last position.
    if (StringUtils.isEmpty(allOthersId)) {
      sortDe = newSortDe(factory, att, 4);
      addSortDeDelta(delta, attId, sortDe, pos++, hasVisibleList);
    }
  }

  /**
   * Sort elements get a fresh GUID, are flagged new and show their children rather than their
   * parent.
   */
  private static WebDerivedElementImpl newSortDe(WebObjectsFactory factory, WebAttribute att, int type) {
    WebDerivedElementImpl de = new WebDerivedElementImpl(factory, type, GUID_Generator.getGUID(), att);
    de.setIsNew(true);
    de.setShowChildren(true);
    de.setShowParent(false);
    return de;
  }
  
  /**
   * Stores the position on the element and writes a type-69 delta carrying the element's own delta
   * XML; when hasVisibleList is true, a type-84 delta listing only this element's ID follows.
   */
  private static void addSortDeDelta(WebXMLBuilder delta, String attId, WebDerivedElementImpl sortDe,
      int pos, boolean hasVisibleList) {
    sortDe.setPosition(pos);
    WebDerivedElementsHelper.startDelta(delta, 69, 
        attId, sortDe.getID(), pos);
    delta.addRawXML(sortDe.getDeltaXml());
    endDelta(delta);
    if (hasVisibleList) {
        WebReportManipulationImpl.startDelta(delta, 84);
        delta.addValueTag("attribute_id", attId);
        delta.addChild("consolidation_element_ids");
        delta.addValueTag("consolidation_element_id", sortDe.getID());
        delta.closeElement(); // "consolidation_element_ids"
        endDelta(delta);
    }
  }
  
  /**
   * Opens a manipulation and writes the attribute and derived element IDs that the type-69, 70 and
   * 73 deltas share.
   */
  private static void startDelta(WebXMLBuilder delta, int type, String attId, String deId) {
    WebReportManipulationImpl.startDelta(delta, type);
    delta.addValueTag("attribute_id", attId);
    delta.addValueTag("consolidation_element_id", deId);
  }

  private static void startDelta(WebXMLBuilder delta, int type, String attId, String deId, int pos) {
    startDelta(delta, type, attId, deId);
    delta.addValueTag("position", pos);
  }

  /**
   * The builder must be a WebReportDelta or an RWDelta; any other builder fails the cast.
   */
  private static void endDelta(WebXMLBuilder delta) {
    if (delta instanceof WebReportDelta)
      ((WebReportDelta) delta).endDelta();
    else
      ((RWDelta) delta).endDelta();
  }

  /**
   * Treats the root node's first child as an operator node and returns its function code.
   */
  public static int getCurrentFunction(DerivedElementBean deBean)
  {
    WebDerivedElement de = deBean.getElement();
    WebExpression exp = de.getExpression();
    WebNode rootNode = exp.getRootNode();
    return ((WebOperatorNode)rootNode.getChild(0)).getFunction();
  }
  
  /**
   * Returns the first operator whose code matches, or null when the code is not in the table.
   */
  public static Operator getCurrentOperator(DerivedElementBean deBean)
  {
    Operator ret = null;
    int function = getCurrentFunction(deBean);
    for (int i = 0; i < operators.length; i++)
    {
      if (operators[i].function == function)
      {
        ret = operators[i];
        break;
      }
    }
    return ret;
  }
  
  /**
   * True only when the element has a calculation node, its function is in the operator table, a
   * binary operator has at most two operands, and every operand is an elements, constant or
   * shortcut node. Example: a plus with three operands gives false, while Abs with a single
   * constant operand gives true.
   */
  public static boolean isSimpleExpression(DerivedElementBean deBean)
  {
    boolean ret = false;
    WebDerivedElement de = deBean.getElement();
    WebNode calcNode = de.getCalculationNode();
    if (calcNode != null)
    {
      Operator operator = getCurrentOperator(deBean);
      if (operator != null)
      {
        // Special case for binary operators.
        if(operator.type != Operator.BINARY || calcNode.getChildCount() <= 2)
        {
          // Simple means each operand is one of the accepted plain value node types.
          ret = true;
          int len = calcNode.getChildCount();
          for (int i = 0; i < len; i++)
          {
            WebNode node = calcNode.getChild(i);
            int type = node.getNodeType();
            switch(type)
            {
              case EnumDSSXMLNodeType.DssXmlNodeElementsObject:
              case EnumDSSXMLNodeType.DssXmlNodeConstant:
              case EnumDSSXMLNodeType.DssXmlNodeShortcut:
                break;

              default:
                ret = false;
                break;
            }
            if (!ret)
              break;
          }
        }
      }
    }
    return ret;
  }
}
