/*
 * Holds an editable expression tree whose root is normally an AND or OR branch operator, and
 * builds typed nodes that it appends under a chosen parent, or under the root when none is given.
 * Serializes the tree as mi, in and exp XML elements through WebXMLBuilder and rebuilds it from
 * that XML with SAX handler inner classes. Cloning, importing nodes from another expression and
 * parsing server-built text all go through that XML round trip. Prompt instances on nodes are
 * copied to a dependent container's main list and flagged with isAddedToMain. reset runs before
 * each parse to give a fresh root and key counter; removeEmpty applies to only one build.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.webapi.EnumDSSXMLDataType;
import com.ralrerix.webapi.EnumDSSXMLExpressionType;
import com.ralrerix.webapi.EnumDSSXMLFunction;
import com.ralrerix.webapi.EnumDSSXMLNodeType;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WebExpressionImpl
  implements WebExpression
{
  /**
   * Root of the tree. The constructor's reset sets it, so isModified, findNode and
   * getSubExpressionCount read it without a null check; parsing or populate can replace it.
   */
  private WebNodeImpl rootNode = null;

  private WebObjectsFactory factory = null;

  /**
   * Created on first use by getExpressionHelper and dropped by reset, so a helper never outlives
   * the tree it was made for.
   */
  private WebExpressionHelper helper = null;

  /**
   * Source of unique node keys; reset sets it back to 1 and populate(WebExpression) copies the
   * counter state of the expression being copied.
   */
  private WebRFDCounter keyCounter = null;

  private static final String CLASSNAME = "com.ralrerix.web.objects.WebExpressionImpl";
  /**
   * Passed to the root's buildXMLBody, so it affects every node written by buildXMLBody.
   */
  private boolean excludeDormantPrompts;
  /**
   * Object whose prompt instances act as the main list; when null, adding to the main list and pin
   * assignment are skipped and getPromptInstances can only use the own list.
   */
  private WebObjectInfoImpl dependentContainer = null;

  /**
   * Session locale captured at construction; a setter lets the owner change it later.
   */
  private int originalLocaleID;

  /**
   * Text read before the first child of the exp element; written back as element text by
   * buildXMLBody and returned by toString.
   */
  private String displayStr;
  /**
   * Value of the ptxt attribute from the last parse; getPlainText hides it once the tree is
   * modified.
   */
  private String plainText;
  /**
   * Starts as the shared immutable empty list; addPlaceHolder swaps in a real list on first use,
   * and identity with EMPTY_LIST tells whether that happened.
   */
  private List<WebNodePlaceHolder> placeholders = Collections.EMPTY_LIST;
  /**
   * Forwarded only when the root written by buildXMLBody is a residue node.
   */
  private boolean isNewDE;
  /**
   * One-shot flag: buildXMLBody and buildShortXML read it to pick the effective root and then set
   * it back to false.
   */
  private boolean removeEmpty = false;
  /**
   * Selection modes for collectPromptInstances: all instances, only those flagged as added to the
   * main list, or only those not flagged.
   */
  static int PI_ALL = 0;
  static int PI_ADDED = 1;
  static int PI_REMOVED = 2;
  /**
   * Own prompt instance list; getPromptInstances prefers it over the container's list, while
   * getMdxLimitXML reads this field only.
   */
  WebPromptInstancesImpl promptInstances = null;

  WebExpressionImpl(WebObjectsFactory factory)
  {
    this(factory, null);
  }

  /**
   * The factory must be stored before the session locale is read, and the key counter must exist
   * before reset sets it to 1 and builds the first root.
   */
  WebExpressionImpl(WebObjectsFactory factory, WebObjectInfoImpl dependentContainer)
  {
    this.factory = factory;
    this.keyCounter = new WebRFDCounter();
    this.excludeDormantPrompts = false;
    this.originalLocaleID = this.factory.getIServerSession().getLocaleID();
    this.dependentContainer = dependentContainer;
    // Gives a new expression an empty AND root that is not modified.
    reset();
  }

  void isNewDE(boolean isNewDE)
  {
    this.isNewDE = isNewDE;
  }

  int getOriginalLocaleID()
  {
    return this.originalLocaleID;
  }

  void setOriginalLocaleID(int originalLocaleID)
  {
    this.originalLocaleID = originalLocaleID;
  }

  WebRFDCounter getKeyCounter()
  {
    return this.keyCounter;
  }

  /**
   * Delegates to the root, so a reset or replaced root changes the answer.
   */
  public boolean isModified()
  {
    return this.rootNode.isModified();
  }

  public void setModified(boolean modified)
  {
    this.rootNode.setModifiedImpl(modified);
  }

  /**
   * Imports without claiming ownership with the claim flag; populate(WebExpression) is the caller
   * that passes true.
   */
  public WebNode importNode(WebNode node)
    throws IllegalArgumentException
  {
    return importNode(node, false);
  }

  /**
   * Accepts only an operator node whose function is AND or OR; for example a constant node, or an
   * operator node using any other function, throws. The node is installed as given, without
   * ownership or modified-state changes.
   */
  void setRootImpl(WebNode node) throws IllegalArgumentException {
    if (!(node instanceof WebOperatorNode)) {
      throw new IllegalArgumentException("Root mode must be a operator node");
    }
    int function = ((WebOperatorNode)node).getFunction();
    if ((function != EnumDSSXMLFunction.DssXmlFunctionAnd) && (function != EnumDSSXMLFunction.DssXmlFunctionOr))
    {
      throw new IllegalArgumentException("Root mode must be an AND or OR node");
    }
    this.rootNode = ((WebNodeImpl)node);
  }

  // Copies the node into this expression by writing it out as XML and parsing it back.
  private WebNode importNode(WebNode node, boolean claimFlag)
  {
    WebNodeImpl imported = null;
    try
    {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering("com.ralrerix.web.objects.WebExpressionImpl", "importNode", new Object[] { node });
      if (node == null) {
        IllegalArgumentException exception = new IllegalArgumentException("Import argument is null.");
        Log.logger.logp(Level.SEVERE, "com.ralrerix.web.objects.WebExpressionImpl", "importNode", "EXCEPTION", exception);
        throw exception;
      }

      // The key survives the XML round trip, which lets findNode locate the copy once the filter
      // has parsed it.
      WebNodeImpl sourceNode = (WebNodeImpl)node;
      int key = sourceNode.getKey();
      WebXMLBuilder builder = new WebXMLBuilder(1024);
      // A throwaway filter serves as the parse target; the source subtree's prompt instances are
      // put into it first so they are written with the nodes and parsed back with them.
      WebFilterCustomGroupImpl filter = new WebFilterCustomGroupImpl(this.factory);
      importPromptInstances(filter, node);
      // Layout written here: mi holding in with object infos from buildOis, then the prompt
      // instance body, then exp with the node body; the filter's parser expects this order.
      builder.addChild("mi");
      builder.addChild("in");
      sourceNode.buildOis(builder, filter);
      builder.closeElements("in", true);
      ((WebPromptInstancesImpl)filter.getPromptInstances()).buildXMLBody(builder);
      builder.addChild("exp");
      sourceNode.buildXMLBody(builder, true, false);
      builder.closeElement();
      builder.closeElements("mi", true);
      // The copied subtree lives in the filter's own expression until claimNodeOwnership moves it
      // to this one.
      filter.populate(builder.getBuffer().toString());
      // findNode throws IllegalArgumentException when the key is not found, so a node without a
      // matching key fails here.
      imported = (WebNodeImpl)filter.getExpression().findNode(key);
      claimNodeOwnership(imported, claimFlag);
      // Copied prompt instances start flagged as not in the main list; populate(WebExpression)
      // later adds them and sets the flag.
      setIsAddedToMain(((WebPromptInstancesImpl)filter.getPromptInstances()).piList, false);
      // With a container, each copied instance gets a new pin from the main list in list order.
      if (this.dependentContainer != null)
        setPinsOnPromptInstance(((WebPromptInstancesImpl)filter.getPromptInstances()).piList, (WebPromptInstancesImpl)this.dependentContainer.getPromptInstances());
    }
    catch (WebObjectsException exception) {
      // The checked parse failure becomes a runtime exception, so callers of importNode need no
      // throws clause.
      throw new WebObjectsRuntimeException("Failed population of filter XML: " + exception.getMessage());
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.objects.WebExpressionImpl", "importNode", imported);
      }
    }
    return imported;
  }

  /**
   * Depth-first walk setting the owner on the node and every descendant; recursion depth equals
   * tree depth.
   */
  private void claimNodeOwnership(WebNodeImpl node, boolean claimFlag)
  {
    node.setOwnerExpression(this, claimFlag);

    if (node.hasChildNodes())
      for (int i = 0; i < node.getChildCount(); i++)
        claimNodeOwnership((WebNodeImpl)node.getChild(i), claimFlag);
  }

  /**
   * Returns null when there is no root; otherwise the root's own search decides what is found.
   */
  public WebNode findTaggedNode(String tag)
  {
    WebNode found = null;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.objects.WebExpressionImpl", "findTaggedNode", new Object[] { tag });
      }
      if (this.rootNode != null) {
        found = this.rootNode.findTaggedNode(tag);
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting("com.ralrerix.web.objects.WebExpressionImpl", "findTaggedNode", found);
    }
    return found;
  }

  public WebNode getRootNode()
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebExpressionImpl", "getRootNode", "Property value", this.rootNode);
    }
    return this.rootNode;
  }

  /**
   * The count comes entirely from the root node's getSubExpressionCount.
   */
  public int getSubExpressionCount()
  {
    int count = this.rootNode.getSubExpressionCount();
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebExpressionImpl", "getSubExpressionCount", "Property value", String.valueOf(count));
    }
    return count;
  }

  /**
   * Unlike findNodeOrNull, a missing key is logged at SEVERE and thrown as
   * IllegalArgumentException, with the key appended to the message.
   */
  public WebNode findNode(int key)
    throws IllegalArgumentException
  {
    WebNode found = null;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.objects.WebExpressionImpl", "findNode", new Object[] { String.valueOf(key) });
      }
      found = this.rootNode.findNodeByKey(key);
      if (found == null) {
        IllegalArgumentException exception = new IllegalArgumentException("Key not found in collection." + key);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.web.objects.WebExpressionImpl", "findNode", "EXCEPTION", exception);
        throw exception;
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting("com.ralrerix.web.objects.WebExpressionImpl", "findNode", found);
    }
    return found;
  }

  /**
   * Same lookup as findNode, but a missing key returns null instead of throwing.
   */
  public WebNode findNodeOrNull(int key)
  {
    WebNode found = null;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.objects.WebExpressionImpl", "findNodeOrNull", new Object[] { String.valueOf(key) });
      }
      found = this.rootNode.findNodeByKey(key);
    } finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting("com.ralrerix.web.objects.WebExpressionImpl", "findNodeOrNull", found);
    }
    return found;
  }

  /**
   * Removing prompt instances from the main list must come before reset, because reset discards
   * the root those instances are collected from; the new root is then marked modified so the
   * cleared state counts as a change.
   */
  public void clear()
    throws UnsupportedOperationException
  {
    try
    {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.objects.WebExpressionImpl", "clear");
      }
      removeFromMainPromptInstances();
      reset();
      this.rootNode.setModified(true);
    } finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting("com.ralrerix.web.objects.WebExpressionImpl", "clear");
    }
  }

  /**
   * Resets only the tree, key counter, helper and placeholders; displayStr, plainText,
   * promptInstances and dependentContainer keep their values.
   */
  void reset()
  {
    this.keyCounter.setUniqueID(1);
    WebOperatorNodeImpl root = new WebOperatorNodeImpl(this.factory, EnumDSSXMLExpressionType.DssXmlFilterBranchQual, -1, this);

    // Function type 1 is the value changeMetricFunctionType treats as a plain operator with a
    // direct shortcut child.
    root.setFunctionType(1);
    root.setFunction(EnumDSSXMLFunction.DssXmlFunctionAnd);
    root.setModified(false);

    this.rootNode = root;
    this.helper = null;
    this.placeholders = Collections.EMPTY_LIST;
  }

  public WebTimeNode createTimeNode(String time)
  {
    return createTimeNode(time, getRootNode());
  }

  /**
   * A null parent falls back to the root; a string without isDyn is stored as the time unchanged
   * and the node is not marked modified.
   */
  public WebTimeNode createTimeNode(String time, WebNode parent)
  {
    WebTimeNodeImpl timeNode = null;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.objects.WebExpressionImpl", "createTimeNode", new Object[] { time, parent });
      }
      if (parent == null) {
        parent = this.rootNode;
      }

      timeNode = new WebTimeNodeImpl(this.factory, EnumDSSXMLExpressionType.DssXmlExpressionGeneric, -1, this);
      if (time.contains("isDyn"))
      {
        // Dynamic time is a "::"-separated list of settings; field 8 is the time itself.
        String[] parts = time.split("::");

        // Fields 1 to 10 must exist and, except field 8, parse as integers, or an index or
        // NumberFormatException escapes. Example: isDyn::1::-2::0::3::15::0::0::T::8::45 gives
        // type 1, day offset -2, month offset 0, month 3, day 15, week 0, day of week 0, time T,
        // hour 8, minute 45.
        int timeType = Integer.parseInt(parts[1]);

        int dayOffset = Integer.parseInt(parts[2]);
        int monthOffset = Integer.parseInt(parts[3]);
        int month = Integer.parseInt(parts[4]);
        int day = Integer.parseInt(parts[5]);
        int week = Integer.parseInt(parts[6]);
        int dayOfWeek = Integer.parseInt(parts[7]);
        int hour = Integer.parseInt(parts[9]);
        int minute = Integer.parseInt(parts[10]);
        timeNode.setTime(parts[8]);
        timeNode.setDynamic();
        timeNode.setDynamicTimeType(timeType);
        timeNode.setDynamicDayOffset(dayOffset);
        timeNode.setDynamicMonthOffset(monthOffset);
        timeNode.setDynamicMonth(month);
        timeNode.setDynamicDay(day);
        timeNode.setDynamicWeek(week);
        timeNode.setDynamicDayOfWeek(dayOfWeek);
        timeNode.setDynamicHour(hour);
        timeNode.setDynamicMinute(minute);
        // Seconds are optional: the setter runs only when a twelfth field exists.
        if (parts.length >= 12) {
          timeNode.setDynamicSecond(Integer.parseInt(parts[11]));
        }

        // Only the dynamic branch marks the node modified.
        timeNode.setModified(true);
      }
      else
      {
        timeNode.setTime(time);
      }

      parent.appendChild(timeNode);
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.objects.WebExpressionImpl", "createTimeNode", timeNode);
      }
    }
    return timeNode;
  }

  public WebBigDecimalNode createBigDecimalNode(String value)
  {
    return createBigDecimalNode(value, getRootNode());
  }

  public WebBigDecimalNode createBigDecimalNode(String value, WebNode parent)
  {
    WebBigDecimalNodeImpl decimalNode = null;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.objects.WebExpressionImpl", "createBigDecimalNode", new Object[] { value, parent });
      }
      if (parent == null) {
        parent = this.rootNode;
      }

      // Created with type code 1 and key -1, the same values the other leaf factories pass; the
      // data type is fixed to big decimal whatever the value string holds.
      decimalNode = new WebBigDecimalNodeImpl(this.factory, 1, -1, this);
      decimalNode.setDataType(EnumDSSXMLDataType.DssXmlDataTypeBigDecimal);
      decimalNode.setValue(value);

      parent.appendChild(decimalNode);
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.objects.WebExpressionImpl", "createBigDecimalNode", decimalNode);
      }
    }
    return decimalNode;
  }

  public WebOperatorNode createOperatorNode(int expressionType, int function)
  {
    return createOperatorNode(expressionType, function, this.rootNode);
  }

  public WebOperatorNode createOperatorNode(int expressionType, int function, WebNode parent)
    throws IllegalArgumentException
  {
    WebOperatorNodeImpl operatorNode = null;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.objects.WebExpressionImpl", "createOperatorNode", new Object[] { String.valueOf(expressionType), String.valueOf(function), parent });
      }
      if (parent == null) {
        parent = this.rootNode;
      }

      operatorNode = new WebOperatorNodeImpl(this.factory, expressionType, -1, this);
      operatorNode.setFunction(function);

      parent.appendChild(operatorNode);
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.objects.WebExpressionImpl", "createOperatorNode", operatorNode);
      }
    }
    return operatorNode;
  }

  public WebConstantNode createConstantNode(String value, int dataType)
  {
    return createConstantNode(value, dataType, this.rootNode);
  }

  public WebConstantNode createConstantNode(String value, int dataType, WebNode parent)
  {
    WebConstantNodeImpl constantNode = null;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.objects.WebExpressionImpl", "createConstantNode", new Object[] { value, String.valueOf(dataType), parent });
      }
      if (parent == null) {
        parent = this.rootNode;
      }

      // The data type is stored as given, while setType gets the value mapped by mapDDToVT.
      constantNode = new WebConstantNodeImpl(this.factory, 1, -1, this);
      constantNode.setDataType(dataType);
      constantNode.setValue(value);
      constantNode.setType(mapDDToVT(dataType));

      parent.appendChild(constantNode);
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.objects.WebExpressionImpl", "createConstantNode", constantNode);
      }
    }
    return constantNode;
  }

  /**
   * Groups data types: integer, unsigned and short map to 3; numeric, decimal, real, double and
   * float map to 5; varchar maps to 8; int64 to 20; long to 22. Any other data type value is
   * returned unchanged.
   */
  private int mapDDToVT(int dataType)
  {
    switch (dataType) {
    case EnumDSSXMLDataType.DssXmlDataTypeInteger:
    case EnumDSSXMLDataType.DssXmlDataTypeUnsigned:
    case EnumDSSXMLDataType.DssXmlDataTypeShort:
      return 3;
    case EnumDSSXMLDataType.DssXmlDataTypeNumeric:
    case EnumDSSXMLDataType.DssXmlDataTypeDecimal:
    case EnumDSSXMLDataType.DssXmlDataTypeReal:
    case EnumDSSXMLDataType.DssXmlDataTypeDouble:
    case EnumDSSXMLDataType.DssXmlDataTypeFloat:
      return 5;
    case EnumDSSXMLDataType.DssXmlDataTypeVarChar:
      return 8;
    case EnumDSSXMLDataType.DssXmlDataTypeInt64:
      return 20;
    case EnumDSSXMLDataType.DssXmlDataTypeLong:
      return 22;
    }

    return dataType;
  }

  public WebShortcutNode createShortcutNode(WebObjectInfo target)
    throws IllegalArgumentException
  {
    return createShortcutNode(target, this.rootNode);
  }

  public WebShortcutNode createShortcutNode(WebObjectInfo target, WebNode parent)
    throws IllegalArgumentException
  {
    return createShortcutNode(target, parent, false);
  }

  /**
   * onGridUnit selects the grid-unit subclass; a null target is allowed and leaves the node
   * without a target.
   */
  public WebShortcutNode createShortcutNode(WebObjectInfo target, WebNode parent, boolean onGridUnit)
    throws IllegalArgumentException
  {
    WebShortcutNodeImpl shortcutNode = null;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.objects.WebExpressionImpl", "createShortcutNode", new Object[] { target, parent, Boolean.valueOf(onGridUnit) });
      }
      if (parent == null) {
        parent = this.rootNode;
      }

      if (onGridUnit)
        shortcutNode = new WebShortcutNodeOnGridUnitImpl(this.factory, 1, -1, this);
      else {
        shortcutNode = new WebShortcutNodeImpl(this.factory, 1, -1, this);
      }

      if (target != null) {
        shortcutNode.setTarget(target);
      }

      parent.appendChild(shortcutNode);
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.objects.WebExpressionImpl", "createShortcutNode", shortcutNode);
      }
    }
    return shortcutNode;
  }

  /**
   * Takes no settings beyond the parent, which falls back to the root when null.
   */
  public WebNode createMeNode(WebNode parent)
    throws IllegalArgumentException
  {
    WebMeNodeImpl meNode = null;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.objects.WebExpressionImpl", "createMeNode", new Object[] { parent });
      }
      if (parent == null) {
        parent = this.rootNode;
      }

      meNode = new WebMeNodeImpl(this.factory, -1, this);

      parent.appendChild(meNode);
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.objects.WebExpressionImpl", "createMeNode", meNode);
      }
    }
    return meNode;
  }

  /**
   * Target is set before appending, so the node reaches the parent already pointing at the
   * element.
   */
  public WebRefNode createRefNode(WebDerivedElement element, WebNode parent)
    throws IllegalArgumentException
  {
    WebRefNodeImpl refNode = null;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.objects.WebExpressionImpl", "createRefNode", new Object[] { element, parent });
      }
      if (parent == null) {
        parent = this.rootNode;
      }

      refNode = new WebRefNodeImpl(this.factory, -1, this);
      refNode.setTarget(element);

      parent.appendChild(refNode);
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.objects.WebExpressionImpl", "createRefNode", refNode);
      }
    }
    return refNode;
  }

  /**
   * Same pattern as createRefNode, but the target is an attribute.
   */
  public WebResidueNode createResidueNode(WebAttribute attribute, WebNode parent)
    throws IllegalArgumentException
  {
    WebResidueNode residueNode = null;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.objects.WebExpressionImpl", "createResidueNode", new Object[] { attribute, parent });
      }
      if (parent == null) {
        parent = this.rootNode;
      }

      residueNode = new WebResidueNodeImpl(this.factory, -1, this);
      residueNode.setTarget(attribute);

      parent.appendChild(residueNode);
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.objects.WebExpressionImpl", "createResidueNode", residueNode);
      }
    }
    return residueNode;
  }

  public WebGroupNode createGroupNode(WebNode parent)
    throws IllegalArgumentException
  {
    WebGroupNodeImpl groupNode = null;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.objects.WebExpressionImpl", "createGroupNode", new Object[] { parent });
      }
      if (parent == null) {
        parent = this.rootNode;
      }

      groupNode = new WebGroupNodeImpl(this.factory, -1, this);

      parent.appendChild(groupNode);
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.objects.WebExpressionImpl", "createGroupNode", groupNode);
      }
    }
    return groupNode;
  }

  public WebFormShortcutNode createFormShortcutNode(WebAttribute attribute, WebAttributeForm form)
    throws IllegalArgumentException
  {
    return createFormShortcutNode(attribute, form, this.rootNode);
  }

  public WebFormShortcutNode createFormShortcutNode(WebAttribute attribute, WebAttributeForm form, WebNode parent)
    throws IllegalArgumentException
  {
    return createFormShortcutNode(attribute, form, parent, false);
  }

  /**
   * Both arguments may be null and are then left unset; a non-null one of the wrong object type
   * throws before any node is built, so nothing is appended.
   */
  public WebFormShortcutNode createFormShortcutNode(WebAttribute attribute, WebAttributeForm form, WebNode parent, boolean onGridUnit)
    throws IllegalArgumentException
  {
    WebFormShortcutNodeImpl formShortcutNode = null;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.objects.WebExpressionImpl", "createFormShortcutNode", new Object[] { attribute, form, parent, Boolean.valueOf(onGridUnit) });
      }

      String message = null;

      if (parent == null) {
        parent = this.rootNode;
      }

      if ((attribute != null) && (attribute.getType() != EnumDSSXMLObjectTypes.DssXmlTypeAttribute)) {
        message = "Invalid attributeInfo type. Expected: 12, found: " + attribute.getType() + ".";
        IllegalArgumentException exception = new IllegalArgumentException(message);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.web.objects.WebExpressionImpl", "createFormShortcutNode", "EXCEPTION", exception);
        throw exception;
      }

      if ((form != null) && (form.getType() != EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm)) {
        message = "Invalid formInfo type. Expected: 21, found: " + form.getType() + ".";
        IllegalArgumentException exception = new IllegalArgumentException(message);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.web.objects.WebExpressionImpl", "createFormShortcutNode", "EXCEPTION", exception);
        throw exception;
      }

      if (onGridUnit)
        formShortcutNode = new WebFormShortcutNodeOnGridUnitImpl(this.factory, 1, -1, this);
      else {
        formShortcutNode = new WebFormShortcutNodeImpl(this.factory, 1, -1, this);
      }

      if (attribute != null) {
        formShortcutNode.setAttributeInfo(attribute);
      }

      if (form != null) {
        formShortcutNode.setFormInfo(form);
      }

      parent.appendChild(formShortcutNode);
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.objects.WebExpressionImpl", "createFormShortcutNode", formShortcutNode);
      }
    }
    return formShortcutNode;
  }

  public WebElementsObjectNode createElementsObjectNode()
  {
    return createElementsObjectNode(this.rootNode);
  }

  public WebElementsObjectNode createElementsObjectNode(WebNode parent)
  {
    return createElementsObjectNode(null, this.rootNode);
  }

  public WebElementsObjectNode createElementsObjectNode(WebObjectInfo source)
  {
    return createElementsObjectNode(source, this.rootNode);
  }

  /**
   * Parent defaulting happens first, but a null source throws before a node exists, so the tree is
   * left unchanged.
   */
  public WebElementsObjectNode createElementsObjectNode(WebObjectInfo source, WebNode parent)
  {
    WebElementsObjectNodeImpl elementsNode = null;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.objects.WebExpressionImpl", "createElementsObjectNode", new Object[] { source, parent });
      }
      if (parent == null) {
        parent = this.rootNode;
      }

      if (source == null) {
        IllegalArgumentException exception = new IllegalArgumentException("Cannot create element objects node using a null attribute.");
        Log.logger.logp(Level.SEVERE, "com.ralrerix.web.objects.WebExpressionImpl", "createElementsObjectNode", "EXCEPTION", exception);
        throw exception;
      }

      elementsNode = new WebElementsObjectNodeImpl(this.factory, 1, -1, this);
      elementsNode.setSource(source);

      parent.appendChild(elementsNode);
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.objects.WebExpressionImpl", "createElementsObjectNode", elementsNode);
      }
    }
    return elementsNode;
  }

  public WebElementsObjectNode createElementsInListNode(WebObjectInfo source, int function)
  {
    return createElementsInListNode(source, function, this.rootNode);
  }

  /**
   * Builds a list qualification operator under the parent, with a shortcut to the source as its
   * first child and an elements node as its second; the returned node is the elements node, not
   * the operator.
   */
  public WebElementsObjectNode createElementsInListNode(WebObjectInfo source, int function, WebNode parent)
  {
    WebOperatorNode operatorNode = createOperatorNode(EnumDSSXMLExpressionType.DssXmlFilterListQual, function, parent);

    createShortcutNode(source, operatorNode);

    return createElementsObjectNode(source, operatorNode);
  }

  public WebOperatorNode createMetricRankOperatorNode(WebObjectInfo metric, int function)
    throws IllegalArgumentException
  {
    return createMetricRankOperatorNode(metric, function, this.rootNode, true);
  }

  public WebOperatorNode createMetricRankOperatorNode(WebObjectInfo metric, int function, WebNode parent)
    throws IllegalArgumentException
  {
    return createMetricRankOperatorNode(metric, function, parent, true);
  }

  public WebOperatorNode createMetricRankOperatorNode(WebObjectInfo metric, int function, boolean defaultProperties)
    throws IllegalArgumentException
  {
    return createMetricRankOperatorNode(metric, function, this.rootNode, defaultProperties);
  }

  /**
   * Checks the metric is non-null and of metric type before any node is made, then builds the
   * structure with function type 2.
   */
  private WebOperatorNode createMetricRankOperatorNode(WebObjectInfo metric, int function, WebNode parent, boolean defaultProperties)
    throws IllegalArgumentException
  {
    WebOperatorNodeImpl operatorNode = null;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.objects.WebExpressionImpl", "createMetricRankOperatorNode", new Object[] { metric, String.valueOf(function), parent, String.valueOf(defaultProperties) });
      }

      String message = null;

      if (metric == null) {
        IllegalArgumentException exception = new IllegalArgumentException("Cannot create metric rank operator node using a null metric.");
        Log.logger.logp(Level.SEVERE, "com.ralrerix.web.objects.WebExpressionImpl", "createMetricRankOperatorNode", "EXCEPTION", exception);
        throw exception;
      }

      if (metric.getType() != EnumDSSXMLObjectTypes.DssXmlTypeMetric) {
        message = "Invalid metricInfo type. Expected: 4, found: " + metric.getType() + ".";
        IllegalArgumentException exception = new IllegalArgumentException(message);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.web.objects.WebExpressionImpl", "createMetricRankOperatorNode", "EXCEPTION", exception);
        throw exception;
      }

      if (parent == null) {
        parent = this.rootNode;
      }

      operatorNode = (WebOperatorNodeImpl)createMRPNode(true, 2, function, metric, parent, defaultProperties);
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.objects.WebExpressionImpl", "createMetricRankOperatorNode", operatorNode);
      }
    }
    return operatorNode;
  }

  WebOperatorNode createMRPNode(boolean isRank, int functionType, int function, WebObjectInfo metric, WebNode parent, boolean defaultProperties)
    throws IllegalArgumentException
  {
    return createMRPNode(isRank, functionType, function, metric, parent, defaultProperties, false);
  }

  /**
   * Builds outer operator, inner Rank operator, then shortcut to the metric. The outer type is
   * single metric qualification, or banding when the function is a banding one. The outer node is
   * created with LessEqual, then setFunctionType and setFunction give it the caller's values; for
   * a percent node this ends as outer(function, type 3) over Rank over shortcut.
   */
  WebOperatorNode createMRPNode(boolean isRank, int functionType, int function, WebObjectInfo metric, WebNode parent, boolean defaultProperties, boolean onGridUnit)
    throws IllegalArgumentException
  {
    int outerFunction = EnumDSSXMLFunction.DssXmlFunctionLessEqual;
    int innerFunction = EnumDSSXMLFunction.DssXmlFunctionRank;
    int expressionType = EnumDSSXMLExpressionType.DssXmlFilterSingleMetricQual;
    if (WebOperatorNodeImpl.isBandingFunction(function)) {
      expressionType = EnumDSSXMLExpressionType.DssXmlExpressionBanding;
    }

    WebOperatorNode outerNode = createOperatorNode(expressionType, outerFunction, parent);
    WebOperatorNode innerNode = createOperatorNode(EnumDSSXMLExpressionType.DssXmlExpressionGeneric, innerFunction, outerNode);
    createShortcutNode(metric, innerNode, onGridUnit);
    WebOperatorNodeImpl result = (WebOperatorNodeImpl)outerNode;
    result.setFunctionType(functionType);
    // setFunction receives defaultProperties, so the outer node's function is set only after its
    // children exist.
    result.setFunction(function, defaultProperties);
    return result;
  }

  public WebOperatorNode createMetricPercentOperatorNode(WebObjectInfo metric, int function)
    throws IllegalArgumentException
  {
    return createMetricPercentOperatorNode(metric, function, this.rootNode, true);
  }

  public WebOperatorNode createMetricPercentOperatorNode(WebObjectInfo metric, int function, WebNode parent)
    throws IllegalArgumentException
  {
    return createMetricPercentOperatorNode(metric, function, parent, true);
  }

  public WebOperatorNode createMetricPercentOperatorNode(WebObjectInfo metric, int function, boolean defaultProperties)
    throws IllegalArgumentException
  {
    return createMetricPercentOperatorNode(metric, function, this.rootNode, defaultProperties);
  }

  /**
   * Same checks as the rank variant; only the function type differs, 3 here instead of 2.
   */
  private WebOperatorNode createMetricPercentOperatorNode(WebObjectInfo metric, int function, WebNode parent, boolean defaultProperties)
    throws IllegalArgumentException
  {
    WebOperatorNodeImpl operatorNode = null;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.objects.WebExpressionImpl", "createMetricPercentOperatorNode", new Object[] { metric, String.valueOf(function), parent, String.valueOf(defaultProperties) });
      }

      String message = null;

      if (metric == null) {
        IllegalArgumentException exception = new IllegalArgumentException("Cannot create metric percent operator node using a null metric.");
        Log.logger.logp(Level.SEVERE, "com.ralrerix.web.objects.WebExpressionImpl", "createMetricPercentOperatorNode", "EXCEPTION", exception);
        throw exception;
      }

      if (metric.getType() != EnumDSSXMLObjectTypes.DssXmlTypeMetric) {
        message = "Invalid metricInfo type. Expected: 4, found: " + metric.getType() + ".";
        IllegalArgumentException exception = new IllegalArgumentException(message);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.web.objects.WebExpressionImpl", "createMetricPercentOperatorNode", "EXCEPTION", exception);
        throw exception;
      }

      if (parent == null) {
        parent = this.rootNode;
      }

      operatorNode = (WebOperatorNodeImpl)createMRPNode(false, 3, function, metric, parent, defaultProperties);
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.objects.WebExpressionImpl", "createMetricPercentOperatorNode", operatorNode);
      }
    }
    return operatorNode;
  }

  /**
   * Leaf factory with no settings; a null parent falls back to the root.
   */
  public WebFieldShortcutNode createFieldShortCutNode(WebNode parent)
  {
    WebFieldShortcutNodeImpl fieldShortcutNode = null;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.objects.WebExpressionImpl", "createFieldShortCutNode", new Object[] { parent });
      }
      if (null == parent) {
        parent = this.rootNode;
      }

      fieldShortcutNode = new WebFieldShortcutNodeImpl(this.factory, 1, -1, this);

      parent.appendChild(fieldShortcutNode);
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.objects.WebExpressionImpl", "createFieldShortCutNode", fieldShortcutNode);
      }
    }
    return fieldShortcutNode;
  }

  /**
   * Emits the mi fragment with no enclosing f element and flag false.
   */
  public String getXML()
  {
    return getXMLInternal(true);
  }

  /**
   * The flag is consumed by the next buildXMLBody, which resets it, so it affects only this call.
   */
  public String getXML(boolean removeEmpty)
  {
    this.removeEmpty = removeEmpty;
    return getXMLInternal(true);
  }

  /**
   * The argument is not read; output is always the mi fragment with flag false.
   */
  String getXMLInternal(boolean unused)
  {
    WebXMLBuilder builder = new WebXMLBuilder();
    buildMiXML(builder, false);
    return builder.getBuffer().toString();
  }

  /**
   * An FAdaptor becomes the dependent container, so parsed prompt instances land in it; parsing
   * expects an f element at depth 1, and SAX or IO errors become WebObjectsException.
   */
  void loadFromXML(String xml)
    throws WebObjectsException
  {
    WebFilterCustomGroupImpl adaptor = new FAdaptor(this.factory);
    this.dependentContainer = adaptor;
    try {
      adaptor.handleStandalone(xml);
    } catch (SAXException exception) {
      throw new WebObjectsException(exception.getMessage());
    } catch (IOException exception) {
      throw new WebObjectsException(exception.getMessage());
    }
  }

  /**
   * Wraps a root that is not a branch qualification in a new AND branch root, copying the old
   * root's modified state; a missing root gives an empty, unmodified wrapper. For a custom-group
   * container the wrapper becomes an expandable, spliced OR with an empty display name.
   */
  private void setProperRootNode()
  {
    if (shallSetProperRootNode()) {
      WebOperatorNodeImpl newRoot = new WebOperatorNodeImpl(this.factory, EnumDSSXMLExpressionType.DssXmlFilterBranchQual, -1, this);

      newRoot.setFunction(EnumDSSXMLFunction.DssXmlFunctionAnd);

      newRoot.setDisplayName(ErrorMsgLib.getAndFormatString(this.factory.getIServerSession().getDisplayLocale(), -2147481547));

      if (this.rootNode != null) {
        newRoot.appendChild(this.rootNode);
        newRoot.setModified(this.rootNode.isModified());
      } else {
        newRoot.setModified(false);
      }

      if ((this.dependentContainer != null) && (this.dependentContainer.getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeCustomGroup))
      {
        newRoot.setFunction(EnumDSSXMLFunction.DssXmlFunctionOr);
        newRoot.setDisplayName("");
        newRoot.setCanExpand(true);
        newRoot.setIsSpliced(true);
      }

      this.rootNode = newRoot;
    }
  }

  /**
   * True for a null root or a root whose expression type is neither branch qualification nor MDX
   * SAP variable; for example a parsed single metric qualification root gets wrapped.
   */
  private boolean shallSetProperRootNode() {
    return (this.rootNode == null) || ((this.rootNode.getExpressionType() != EnumDSSXMLExpressionType.DssXmlFilterBranchQual) && (this.rootNode.getExpressionType() != EnumDSSXMLExpressionType.DssXmlExpressionMDXSAPVariable));
  }

  void setExcludeDormantPrompts(boolean excludeDormantPrompts)
  {
    this.excludeDormantPrompts = excludeDormantPrompts;
  }

  /**
   * Created lazily and cached until reset or setExpressionHelper replaces it.
   */
  public WebExpressionHelper getExpressionHelper() {
    if (this.helper == null) {
      this.helper = new WebExpressionHelperImpl(this.factory, this);
    }
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebExpressionImpl", "getExpressionHelper", "Property value", this.helper);
    }
    return this.helper;
  }

  /**
   * Returns the cached helper without creating one, so it is null until getExpressionHelper or
   * setExpressionHelper has run.
   */
  WebExpressionHelper getExpressionHelperImpl() {
    return this.helper;
  }

  public void setExpressionHelper(WebExpressionHelper helper)
  {
    this.helper = helper;
  }

  /**
   * Nothing is written when there is no root.
   */
  void buildOis(WebXMLBuilder builder, WebObjectInfoImpl container)
  {
    if (this.rootNode != null)
      this.rootNode.buildOis(builder, container);
  }

  /**
   * Writes exp with a dirty attribute when modified, the display text, then the chosen root body;
   * clearing removeEmpty afterwards makes the next build use the full root again.
   */
  void buildXMLBody(WebXMLBuilder builder, boolean flag)
  {
    builder.addChild("exp");

    if (isModified()) {
      builder.addAttribute("dirty", "1");
    }

    if (StringUtils.isNotEmpty(this.displayStr)) {
      builder.addText(this.displayStr);
    }

    WebNodeImpl root = this.rootNode;

    if (this.removeEmpty)
      root = getEffectiveRoot();
    if (root != null) {
      if ((root instanceof WebResidueNodeImpl)) {
        ((WebResidueNodeImpl)root).isNewDE(this.isNewDE);
      }
      root.buildXMLBody(builder, flag, this.excludeDormantPrompts);
    }
    this.removeEmpty = false;
    builder.closeElement();
  }

  /**
   * For a branch operator root: no children gives null, so exp is written empty; one child under
   * AND or OR gives that child, which takes over the root's prompt instances; any other case keeps
   * the root. Example: an AND root holding one shortcut writes the shortcut directly.
   */
  WebNodeImpl getEffectiveRoot()
  {
    WebNodeImpl root = this.rootNode;
    if ((this.rootNode != null) && (this.rootNode.getExpressionType() == EnumDSSXMLExpressionType.DssXmlFilterBranchQual) && (this.rootNode.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeOperator))
    {
      if (this.rootNode.getChildCount() == 0)
        root = null;
      else if (this.rootNode.getChildCount() == 1) {
        WebOperatorNode operatorRoot = (WebOperatorNode)this.rootNode;
        if ((operatorRoot.getFunction() == EnumDSSXMLFunction.DssXmlFunctionAnd) || (operatorRoot.getFunction() == EnumDSSXMLFunction.DssXmlFunctionOr))
        {
          root = (WebNodeImpl)this.rootNode.getChild(0);
          if (this.rootNode.getPromptInstancesImpl() != null)
            root.setPromptInstancesImpl(this.rootNode.getPromptInstancesImpl());
        }
      }
    }
    return root;
  }

  /**
   * Ignored for custom-group containers, whose OR root must be kept.
   */
  void setRemoveEmpty(boolean removeEmpty)
  {
    if ((this.dependentContainer != null) && (this.dependentContainer.getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeCustomGroup))
    {
      return;
    }
    this.removeEmpty = removeEmpty;
  }

  /**
   * Embedded mi content is parsed into a new container object, not into this expression.
   */
  void handleMi(SAXSupport support) throws SAXException {
    new WebObjectInfoContainer().handleEmbeddedMi(support);
  }

  /**
   * The dirty attribute defaults to false when absent.
   */
  void handleRoot(SAXSupport support, WebObjectInfoImpl container, AttributesXt attributes) throws SAXException
  {
    handleRoot(support, container, attributes, attributes.getBoolValue("dirty", false));
  }

  /**
   * Records the container and ptxt text, then a LongHandler on the same support reads the nd
   * element and finishes the root.
   */
  void handleRoot(SAXSupport support, WebObjectInfoImpl dependentContainer, AttributesXt attributes, boolean finalModified) throws SAXException
  {
    this.dependentContainer = dependentContainer;
    this.plainText = attributes.getStrValue("ptxt", "");
    new LongHandler(support, finalModified);
  }

  /**
   * reset runs first so nodes and keys from an earlier tree do not survive into the parsed one.
   */
  void handleRoot(SAXSupport support, WebObjectInfoImpl container, String uri, String localName, String qName, AttributesXt attributes) throws SAXException
  {
    reset();
    handleRoot(support, container, attributes);
  }

  /**
   * ExpHandler reacts only to an exp element at depth 1, which then goes through the resetting
   * handleRoot.
   */
  void handleEmbedded(SAXSupport support, WebObjectInfoImpl dependentContainer) throws SAXException {
    this.dependentContainer = dependentContainer;
    new ExpHandler(support);
  }

  /**
   * Throws from the root's display builder propagate; the exp element wraps the root's display
   * node.
   */
  void generateDisplayXMLFragment(WebXMLBuilder builder)
    throws WebObjectsException
  {
    builder.addChild("exp");
    ((WebNodeImpl)getRootNode()).generateDisplayXMLNode(builder);
    builder.closeElement();
  }

  /**
   * The exp element is attached to the parent before the root's display node is added under it,
   * and the exp element is returned.
   */
  Element generateDisplayXMLFragment(Node parent)
    throws WebObjectsException
  {
    Document document = parent.getOwnerDocument();
    Element element = document.createElement("exp");
    parent.appendChild(element);
    element.appendChild(((WebNodeImpl)getRootNode()).generateDisplayXMLNode(document));
    return element;
  }

  /**
   * The clone is rebuilt from f-wrapped XML with flag true, so its dependent container is its own
   * FAdaptor, not this expression's container; a parse failure becomes a runtime exception.
   */
  WebExpressionImpl createClone()
    throws WebObjectsRuntimeException
  {
    WebExpressionImpl clone = new WebExpressionImpl(this.factory);
    WebXMLBuilder builder = new WebXMLBuilder();
    buildXML(builder, true);
    try {
      clone.loadFromXML(builder.getBuffer().toString());
    } catch (WebObjectsException exception) {
      throw new WebObjectsRuntimeException(exception.getMessage());
    }
    return clone;
  }

  /**
   * The set is filled entirely by the root's fillSelectedUnits.
   */
  Set getSelectedUnits()
  {
    HashSet units = new HashSet();
    this.rootNode.fillSelectedUnits(units);
    return units;
  }

  public WebRelationshipNode createRelationshipNode()
  {
    return createRelationshipNode(null);
  }

  /**
   * Created with type code 15; a null parent appends under the root.
   */
  public WebRelationshipNode createRelationshipNode(WebNode parent) {
    WebRelationshipNodeImpl relationshipNode = null;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.objects.WebExpressionImpl", "createRelationshipNode", new Object[] { parent });
      }
      relationshipNode = new WebRelationshipNodeImpl(this.factory, 15, -1, this);
      if (parent == null) {
        this.rootNode.appendChild(relationshipNode);
      } else
        parent.appendChild(relationshipNode);
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.objects.WebExpressionImpl", "createRelationshipNode", relationshipNode);
      }
    }
    return relationshipNode;
  }

  void buildXML(WebXMLBuilder builder, boolean flag)
  {
    buildXML(builder, flag, true);
  }

  /**
   * addFilterElement controls only whether an f element is opened before the mi fragment.
   */
  void buildXML(WebXMLBuilder builder, boolean flag, boolean addFilterElement)
  {
    if (addFilterElement) {
      builder.addChild("f");
    }
    buildMiXML(builder, flag);
    builder.closeElements("f", true);
  }

  /**
   * in lists object infos from the root, only when the root has children, then from the prompt
   * instances; the prompt instance body follows, then exp. getPromptInstances may fall back to the
   * container's list.
   */
  void buildMiXML(WebXMLBuilder builder, boolean flag)
  {
    builder.addChild("mi");

    builder.addChild("in");
    WebObjectInfoImpl container = new WebObjectInfoImpl(this.factory, EnumDSSXMLObjectTypes.DssXmlTypeFilter);
    if ((this.rootNode != null) && (this.rootNode.getChildCount() > 0)) {
      this.rootNode.buildOis(builder, container);
    }
    if (getPromptInstances() != null) {
      getPromptInstances().buildOis(builder, container);
    }
    builder.closeElement();

    if (getPromptInstances() != null)
      getPromptInstances().buildXMLBody(builder);
    buildXMLBody(builder, flag);
    builder.closeElement();
  }

  /**
   * Same layout as buildMiXML with flag false, but prompt instances come only from this
   * expression's own field, never the container's.
   */
  String getMdxLimitXML()
  {
    WebXMLBuilder builder = new WebXMLBuilder();
    builder.addChild("mi");

    builder.addChild("in");
    WebObjectInfoImpl container = new WebObjectInfoImpl(this.factory, EnumDSSXMLObjectTypes.DssXmlTypeFilter);
    if ((this.rootNode != null) && (this.rootNode.getChildCount() > 0)) {
      this.rootNode.buildOis(builder, container);
    }
    if (this.promptInstances != null) {
      this.promptInstances.buildOis(builder, container);
    }
    builder.closeElement();

    if (this.promptInstances != null)
      this.promptInstances.buildXMLBody(builder);
    buildXMLBody(builder, false);
    builder.closeElement();
    return builder.getBuffer().toString();
  }

  /**
   * The tree is reset before parsing; dirty counts only when the attribute is exactly 1.
   */
  void handleShortXML(SAXSupport support, Attributes attributes)
    throws SAXSupportException
  {
    reset();
    boolean dirty = "1".equals(attributes.getValue("dirty"));
    new ShortHandler(support, dirty);
  }

  /**
   * Short form of buildXMLBody: dirty as a boolean attribute, no display text, same one-shot
   * removeEmpty handling.
   */
  void buildShortXML(WebXMLBuilder builder, boolean flag)
  {
    builder.addChild("exp");

    if (isModified()) {
      builder.addBoolAttribute("dirty", true);
    }
    if (this.rootNode != null) {
      WebNodeImpl root = this.rootNode;

      if (this.removeEmpty)
        root = getEffectiveRoot();
      if (root != null)
        root.buildShortXML(builder, flag);
    }
    this.removeEmpty = false;
    builder.closeElement();
  }

  /**
   * Empties the current root, imports the other expression's root with ownership claimed, installs
   * it as root and marks it modified. The key counter and display string are then copied, and all
   * imported prompt instances are added to the main list. The argument must be a WebExpressionImpl
   * because of the casts.
   */
  public void populate(WebExpression expression)
  {
    this.rootNode.clear();
    WebNodeImpl imported = (WebNodeImpl)importNode(expression.getRootNode(), true);

    this.rootNode = imported;
    this.rootNode.setModified(true);
    this.keyCounter.populate(((WebExpressionImpl)expression).getKeyCounter());
    this.displayStr = ((WebExpressionImpl)expression).displayStr;
    addToMainPromptInstances(collectPromptInstances(imported, PI_ALL));
  }

  /**
   * If the type already matches, only the function changes. Otherwise the shortcut is found as a
   * direct shortcut child for type 1, or as the only child of a Rank operator child for other
   * types, and missing it throws. It is detached, then put first for type 1, or placed inside a
   * new Rank wrapper for types 2 and 3.
   */
  public WebOperatorNode changeMetricFunctionType(WebOperatorNode expression, int type, int subType) {
    if (expression.getFunctionType() == type) {
      expression.setFunction(subType);
      return expression;
    }
    if ((type != 1) && (type != 2) && (type != 3))
    {
      throw new IllegalArgumentException("Invalid function type");
    }
    WebNode shortcutNode = null;
    WebNode nodeToRemove = null;
    if (expression.getFunctionType() == 1) {
      for (int i = 0; i < expression.getChildCount(); i++) {
        WebNode child = expression.getChild(i);
        if (child.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeShortcut) {
          shortcutNode = child;
          nodeToRemove = shortcutNode;
          break;
        }
      }
    }
    else
    {
      for (int i = 0; i < expression.getChildCount(); i++) {
        WebNode child = expression.getChild(i);
        if ((child.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeOperator) && (child
          .getNodeType() == EnumDSSXMLNodeType.DssXmlNodeOperator) && 
          (((WebOperatorNode)child)
          .getFunction() == EnumDSSXMLFunction.DssXmlFunctionRank) && (child
          .getChildCount() == 1) && (child
          .getChild(0).getNodeType() == EnumDSSXMLNodeType.DssXmlNodeShortcut)) {
          shortcutNode = child.getChild(0);
          nodeToRemove = child;
          break;
        }
      }
    }
    if ((shortcutNode == null) || (nodeToRemove == null)) {
      throw new IllegalArgumentException("Cannot find original shortcut node under operator node");
    }

    // Example going from type 2 to 1: children [Rank(shortcut), constant] become [constant], then
    // the shortcut is inserted before it, giving [shortcut, constant].
    expression.removeChild(nodeToRemove);
    if (type == 1) {
      ((WebOperatorNodeImpl)expression).setFunctionType(type);
      if (expression.getChildCount() > 0) {
        expression.insertBefore(shortcutNode, expression.getChild(0));
      } else {
        expression.appendChild(shortcutNode);
      }
      expression.setFunction(subType);
    }
    else if ((type == 2) || (type == 3)) {
      ((WebOperatorNodeImpl)expression).setFunctionType(type);
      // createOperatorNode appends the wrapper at the end; it is moved to the front only when
      // other children exist, then the shortcut moves into it.
      WebNode wrapper = createOperatorNode(EnumDSSXMLExpressionType.DssXmlFilterSingleMetricQual, EnumDSSXMLFunction.DssXmlFunctionRank, expression);

      if (expression.getChildCount() > 1) {
        expression.insertBefore(wrapper, expression.getChild(0));
      }
      wrapper.appendChild(shortcutNode);

      expression.setFunction(subType);
    }

    return expression;
  }

  protected WebObjectsFactory getFactory() {
    return this.factory;
  }

  WebObjectInfoImpl getOwner() {
    return this.dependentContainer;
  }

  /**
   * Adds nothing when the subtree has no prompt instances.
   */
  private void importPromptInstances(WebFilter filter, WebNode node)
  {
    List instances = collectPromptInstances(node, PI_ALL);

    if (instances.size() > 0)
      ((WebPromptInstancesImpl)filter.getPromptInstances()).piList.addAll(instances);
  }

  static List collectPromptInstances(WebNode node, int mode)
  {
    ArrayList result = new ArrayList();
    collectPromptInstances(node, result, mode);
    return result;
  }

  /**
   * Pre-order walk over promptable nodes: PI_ALL takes every instance, PI_ADDED only those flagged
   * as in the main list, any other mode only those not flagged. Children are cast to WebNodeImpl.
   */
  static void collectPromptInstances(WebNode node, List result, int mode)
  {
    if ((node instanceof WebPromptableNodeImpl)) {
      WebPromptableNodeImpl promptable = (WebPromptableNodeImpl)node;
      if ((promptable.promptInstances != null) && (promptable.promptInstances.size() > 0))
      {
        List piList = promptable.promptInstances.piList;
        if (mode == PI_ALL) {
          result.addAll(piList);
        }
        else if (mode == PI_ADDED)
        {
          for (int i = 0; i < piList.size(); i++)
            if (((WebPromptInstanceImpl)piList.get(i)).isAddedToMain) {
              result.add(piList.get(i));
            }
        }
        else
        {
          for (int i = 0; i < piList.size(); i++)
            if (!((WebPromptInstanceImpl)piList.get(i)).isAddedToMain) {
              result.add(piList.get(i));
            }
        }
      }
    }
    for (int i = 0; i < node.getChildCount(); i++)
      collectPromptInstances((WebNodeImpl)node.getChild(i), result, mode);
  }

  /**
   * No-op without a container or with a null or empty list; added instances are flagged so later
   * collection in PI_ADDED mode finds them.
   */
  void addToMainPromptInstances(List instances)
  {
    if ((this.dependentContainer != null) && (instances != null) && (instances.size() > 0))
    {
      WebPromptInstancesImpl mainInstances = (WebPromptInstancesImpl)this.dependentContainer.getPromptInstances();

      mainInstances.piList.addAll(instances);
      setIsAddedToMain(instances, true);
    }
  }

  /**
   * Does nothing without a root; the removal itself is done by WebNodeImpl over the root's
   * subtree.
   */
  void removeFromMainPromptInstances() {
    if (this.rootNode != null)
      WebNodeImpl.removePromptInstancesFromMain(this.rootNode);
  }

  /**
   * Sets the flag on every instance in the list, in place.
   */
  static void setIsAddedToMain(List instances, boolean isAddedToMain)
  {
    for (int i = 0; i < instances.size(); i++)
      ((WebPromptInstanceImpl)instances.get(i)).isAddedToMain = isAddedToMain;
  }

  /**
   * Pins come from the main list in list order, so a second instance gets the pin after the
   * first's.
   */
  static void setPinsOnPromptInstance(List instances, WebPromptInstancesImpl mainInstances)
  {
    for (int i = 0; i < instances.size(); i++)
      ((WebPromptInstanceImpl)instances.get(i)).setPin(mainInstances.getNextUniquePin());
  }

  /**
   * Wraps the XML-escaped text in FilterExp and sends it to the object server, then parses the
   * returned XML into this expression. Parsing sets dependentContainer to the temporary container,
   * so the saved one is restored afterwards, and any parsed prompt instances are merged into its
   * main list. Marking modified last hides the stale plain text.
   */
  public void populate(String expressionText)
    throws WebObjectsException
  {
    try
    {
      WebObjectInfoImpl savedContainer = this.dependentContainer;
      clear();
      String xml = WebUtils.getObjectServer().GetFilterExpression(this.factory.getIServerSession().getSessionID(), "<FilterExp>" + WebUtils.encodeTextNode(expressionText) + "</FilterExp>");

      WebObjectInfoContainer container = new WebObjectInfoContainer();
      container.populate(xml);

      if (savedContainer != null) {
        WebPromptInstancesImpl parsedInstances = container.getPromptInstancesImpl();
        if ((parsedInstances != null) && (parsedInstances.size() > 0))
        {
          ((WebPromptInstancesImpl)savedContainer.getPromptInstances()).addToMain(parsedInstances);
        }

      }

      this.dependentContainer = savedContainer;
      setModified(true);
    } catch (MSTRWebAPIException exception) {
      throw new WebObjectsException(exception);
    }
  }

  /**
   * Uses the root as the parent.
   */
  public WebNode createNode(String expressionText)
    throws WebObjectsException
  {
    return createNode(expressionText, getRootNode());
  }

  /**
   * Null parent or empty text throws before any server call. The text is parsed in a temporary
   * expression that shares this container, and the first child of its root is imported and
   * appended under parent.
   */
  public WebNode createNode(String expressionText, WebNode parent)
    throws WebObjectsException
  {
    WebNode created = null;
    if (parent == null) {
      throw new WebObjectsException("The parent node cannot be null");
    }
    if (StringUtils.isEmpty(expressionText)) {
      throw new WebObjectsException("The expression string cannot be empty");
    }
    WebExpressionImpl parsed = new WebExpressionImpl(this.factory, this.dependentContainer);
    parsed.populate(expressionText);

    WebNode parsedRoot = parsed.getRootNode();
    WebNode firstChild = parsedRoot.getFirstChild();
    created = importNode(firstChild);
    parent.appendChild(created);
    return created;
  }

  String getDispalyStr() {
    return this.displayStr;
  }

  public String toString()
  {
    return getDispalyStr();
  }

  /**
   * Returns null once modified, because the stored text reflects the tree as parsed.
   */
  String getPlainText() {
    if (isModified()) {
      return null;
    }
    return this.plainText;
  }

  void setPromptInstances(WebPromptInstancesImpl promptInstances)
  {
    this.promptInstances = promptInstances;
  }

  /**
   * Own list first, then the container's list, otherwise null.
   */
  WebPromptInstancesImpl getPromptInstances() {
    if (this.promptInstances != null) {
      return this.promptInstances;
    }
    if (this.dependentContainer != null) {
      return (WebPromptInstancesImpl)this.dependentContainer.getPromptInstances();
    }
    return null;
  }

  boolean containsPrompts() {
    return (this.rootNode != null) && (this.rootNode.containsPrompts());
  }

  /**
   * Read-only view; changes go through addPlaceHolder and removePlaceHolder.
   */
  public List<WebNodePlaceHolder> getPlaceHolders()
  {
    return Collections.unmodifiableList(this.placeholders);
  }

  void addPlaceHolder(WebNodePlaceHolder holder) {
    if (this.placeholders == Collections.EMPTY_LIST) {
      this.placeholders = new ArrayList();
    }
    this.placeholders.add(holder);
  }

  /**
   * Nothing to remove while the shared empty list is still in place.
   */
  void removePlaceHolder(WebNodePlaceHolder holder) {
    if (this.placeholders != Collections.EMPTY_LIST)
      this.placeholders.remove(holder);
  }

  /**
   * Reads an exp element's content: at depth 1 it keeps any gathered text as display text and
   * builds the root from an nd element; when depth returns to 0 it normalizes the root.
   */
  private class LongHandler extends AbstractHandler
  {
    private boolean finalModified = false;

    LongHandler(SAXSupport support) {
      super(support);
    }
    LongHandler(SAXSupport support, boolean finalModified) {
      this(support);
      this.finalModified = finalModified;
    }

    protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes) throws SAXException
    {
      if (this.depth == 1) {
        String text;
        // Text gathered before the first child element becomes the display string; empty text
        // leaves the previous value.
        if (getText().length() > 0) {
          text = getText();
          WebExpressionImpl.this.displayStr = text;
        }
        if ("nd".equals(localName))
          WebExpressionImpl.this.rootNode = WebNodeImpl.createNode(this.parser, attributes, WebExpressionImpl.this.factory, WebExpressionImpl.this.dependentContainer, WebExpressionImpl.this, false);
      }
    }

    /**
     * setProperRootNode runs before the dirty flag is applied, so a newly created wrapper root is
     * the node marked modified.
     */
    protected void doEndElement(String uri, String localName, String qName) throws SAXException
    {
      if (this.depth == 0) {
        WebExpressionImpl.this.setProperRootNode();
        if (this.finalModified)
          WebExpressionImpl.this.rootNode.setModified(true);
      }
    }
  }

  /**
   * Like LongHandler but keeps no display text and passes a null container and true to the node
   * factory.
   */
  private class ShortHandler extends AbstractHandler
  {
    private boolean finalModified = false;

    ShortHandler(SAXSupport support, boolean finalModified) {
      super(support);
      this.finalModified = finalModified;
    }

    protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes) throws SAXException
    {
      if ((this.depth == 1) && ("nd".equals(localName))) {
        WebExpressionImpl.this.rootNode = WebNodeImpl.createNode(this.parser, attributes, WebExpressionImpl.this.factory, null, WebExpressionImpl.this, true);
      }
    }

    protected void doEndElement(String uri, String localName, String qName) throws SAXException {
      if (this.depth == 0) {
        WebExpressionImpl.this.setProperRootNode();
        if (this.finalModified)
          WebExpressionImpl.this.rootNode.setModified(true);
      }
    }
  }

  /**
   * Forwards an exp element at depth 1 to the resetting handleRoot; end events need no work.
   */
  private class ExpHandler extends AbstractHandler
  {
    ExpHandler(SAXSupport support)
    {
      super(support);
    }

    protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes) throws SAXException {
      if ((this.depth == 1) && ("exp".equals(localName)))
        WebExpressionImpl.this.handleRoot(this.parser, WebExpressionImpl.this.dependentContainer, uri, localName, qName, attributes);
    }

    protected void doEndElement(String uri, String localName, String qName)
    {
    }
  }

  /**
   * Filter whose expression becomes this one, so loadFromXML parses straight into this tree;
   * handleBody resets the tree for each exp element and uses the adaptor as container.
   */
  private class FAdaptor extends WebFilterCustomGroupImpl
  {
    public FAdaptor(WebObjectsFactory factory)
    {
      super(factory);
    }

    public void handleStandalone(String xml)
      throws SAXException
    {
      WebUtils.parseXML(xml, new WebExpressionImpl.FHandler(this));
    }

    void handleBody(SAXSupport support, String name, AttributesXt attributes) throws SAXException
    {
      if (name.equals("exp")) {
        WebExpressionImpl.this.reset();
        this.expression = WebExpressionImpl.this;
        WebExpressionImpl.this.handleRoot(support, this, attributes);
      }
    }
  }

  /**
   * Static handler that hands the f element at depth 1 to the filter's handleEmbedded.
   */
  private static class FHandler extends AbstractHandler
  {
    WebFilterCustomGroupImpl f = null;

    FHandler(WebFilterCustomGroupImpl filter)
    {
      this.f = filter;
    }

    protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes) throws SAXException
    {
      if ((this.depth == 1) && ("f".equals(localName)))
        this.f.handleEmbedded(this.parser);
    }

    protected void doEndElement(String uri, String localName, String qName)
    {
    }
  }

  /**
   * Folder-typed object info used as a parse target and temporary container; an exp element resets
   * this expression and parses into it with the container as owner.
   */
  private class WebObjectInfoContainer extends WebObjectInfoImpl
  {
    WebObjectInfoContainer()
    {
      super(WebExpressionImpl.this.factory, EnumDSSXMLObjectTypes.DssXmlTypeFolder);
    }

    void handleBody(SAXSupport support, String name, AttributesXt attributes) throws SAXException
    {
      if (name.equals("exp")) {
        WebExpressionImpl.this.reset();
        WebExpressionImpl.this.handleRoot(support, this, attributes);
      }
    }
  }
}
