/*
 * Turns a tree of expression nodes into one readable, localized string. buildExpressionParts
 * inspects a node and fills a map of named parts: left operand, operator, right operand, output
 * level, break-by, or a whole "expression". getExpressionStr joins those parts afterward, so
 * building must come first. Subnodes are rendered recursively through getNodeStr. It builds each
 * child with a fresh instance from newExpressionParts, which inherits the locale and display
 * flags. A static per-thread counter, shared by all these instances, tracks AND/OR nesting so that
 * inner groups get parentheses. Object names use the working-set alias when one exists, and
 * operator words come from localized messages looked up by numeric id.
 */
package com.ralrerix.web.transform;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.web.beans.BeanContext;
import com.ralrerix.web.beans.ExpressionObject;
import com.ralrerix.web.beans.Messages;
import com.ralrerix.web.objects.EnumWebMRPFunction;
import com.ralrerix.web.objects.WebConstantNode;
import com.ralrerix.web.objects.WebDimty;
import com.ralrerix.web.objects.WebDimtyUnit;
import com.ralrerix.web.objects.WebElements;
import com.ralrerix.web.objects.WebElementsObjectNode;
import com.ralrerix.web.objects.WebFormShortcutNode;
import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebOperatorNode;
import com.ralrerix.web.objects.WebPrompt;
import com.ralrerix.web.objects.WebPromptInstance;
import com.ralrerix.web.objects.WebPromptInstances;
import com.ralrerix.web.objects.WebPromptableNode;
import com.ralrerix.web.objects.WebShortcutNode;
import com.ralrerix.web.objects.WebTimeNode;
import com.ralrerix.web.objects.WebValueNode;
import com.ralrerix.web.objects.WebWorkingSet;
import com.ralrerix.web.objects.rw.RWDataSet;
import com.ralrerix.web.objects.rw.RWDataSets;
import com.ralrerix.webapi.EnumDSSXMLDataType;
import com.ralrerix.webapi.EnumDSSXMLExpressionType;
import com.ralrerix.webapi.EnumDSSXMLFunction;
import com.ralrerix.webapi.EnumDSSXMLNodeDimty;
import com.ralrerix.webapi.EnumDSSXMLNodeType;

import java.util.HashMap;
import java.util.Locale;

/**
 * Construct the user-friendly version of the function string.
 * Each of the different parts of the function string is stored
 * as a key/value pair. Accessor methods allow client to get at the
 * function strings as a whole or by part.
 * <p>
 * The main function parts are:
 * <OL>
 * <LI>leftOperand</LI>
 * <LI>operator</LI>
 * <LI>rightOperand</LI>
 * </OL>
 * <p>
 * For special cases, an "outputLevel" and "breakBy" are added to
 * the front of the function string.
 */
public class ExpressionStringsImpl implements ExpressionStrings
{
  /**
   * Supplies the bean context (messages, locale) and the working set used for alias names. Every
   * child builder made through the copy constructor shares it.
   */
  private ExpressionObject exprOb;
  /**
   * Maps part names to strings; buildExpressionParts and its helpers fill it, and getExpressionStr
   * reads it. Keys used here are expression, leftOperand, attrForm, operator, rightOperand,
   * outputLevel and breakBy, plus cancelledPrompt, dormantPrompt and embeddedPrompt, which hold
   * node keys rather than display text. A present "expression" key overrides every other text
   * part.
   */
  private HashMap parts = new HashMap();
  /**
   * Null until getLocale resolves and caches it.
   */
  private Locale locale;
  /**
   * When true, comparison operators render as symbols such as "=" or "<>" instead of localized
   * words; arithmetic operators are symbols either way.
   */
  private boolean useMathOperatorsFlag;
  /**
   * When false, a dynamic date shows its text and its resolved time; when true, only the resolved
   * time.
   */
  private boolean showDynamicDatesAsStatic;
  /**
   * Read only by getShortcutName, and only when it holds more than one data set.
   */
  private RWDataSets dataSets;


    /**
     * Mutable holder, so the per-thread counter can be changed in place without calling set on the
     * ThreadLocal.
     */
    static class IntWrapper {
        int x = 0;
    }

    /**
     * Nesting depth of buildAndOrOperatorParts calls on the current thread. It is static because
     * each child is rendered by a separate instance, so the depth must live outside any one
     * instance. A depth of 1 marks the outermost AND/OR, which gets no parentheses.
     */
    private static ThreadLocal<IntWrapper> andOrDepth = new ThreadLocal<IntWrapper>() {
        @Override
        protected synchronized IntWrapper initialValue() {
            // Each thread starts with a counter of zero.
            return new IntWrapper();
        }
    };


  /********************************
   * Constructor
   */
  public ExpressionStringsImpl(ExpressionObject eo)
  {
    // The locale stays null here and is resolved on first use by getLocale.
    this(eo, null);
  }

  /**
   * A non-null locale fixes the language of every message; null defers to the bean context's
   * messages or the JVM default.
   */
  public ExpressionStringsImpl(ExpressionObject eo, Locale l)
  {
    exprOb = eo;
    showDynamicDatesAsStatic = false;
    locale = l;
  }

  /********************************
   * Copy Constructor
   */
  protected ExpressionStringsImpl(ExpressionStringsImpl impl)
  {
    // Copies the context, locale and both display flags, so a child rendered through getNodeStr
    // formats the same way; parts starts empty, so each child builds its own text.
    exprOb = impl.exprOb;
    locale = impl.locale;
    useMathOperatorsFlag = impl.useMathOperators();
    showDynamicDatesAsStatic = impl.showDynamicDatesAsStatic();
  }

  /**
   * Resolves the locale once and caches it. An explicit constructor locale wins, then the locale
   * of the bean context's messages, then the JVM default.
   */
  Locale getLocale()
  {
    if (locale == null)
    {
      // The default is set first so that it stays in effect when there is no expression object,
      // bean context or messages object.
      locale = Locale.getDefault();
      if (exprOb != null)
      {
        BeanContext ctx = getBeanContext();
        if (ctx != null)
        {
          Messages m = ctx.getMessages();
          if (m != null)
          {
            locale = m.getLocale();
          }
        }
      }
    }
    return locale;
  }

  /***************************************************************************
   * Builds the expression parts.
   */
  public void buildExpressionParts(WebNode exprTree)
  {
    // an AND without children is an empty clause; an AND with a single child is replaced by that child
    if (exprTree.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeOperator)
    {
      WebOperatorNode binOp = (WebOperatorNode)exprTree;
      if ((binOp.getFunction() == EnumDSSXMLFunction.DssXmlFunctionAnd) && (binOp.getChildCount() == 0))
      {
        // Nothing is set, so getExpressionStr on this instance returns an empty string.
        return;
      }

      if ((binOp.getFunction() == EnumDSSXMLFunction.DssXmlFunctionAnd) &&
          (binOp.getChildCount() == 1))
      {
        // The lone child is rendered in place of the AND, so no operator word or parentheses
        // appear around it.
        exprTree = binOp.getChild(0);
      }
    }

    // A cancelled prompt replaces the node's whole text with a message followed by the names of
    // the cancelled prompts found under it. The node key is also recorded under cancelledPrompt.
    if (exprTree.isCancelledPrompt())
    {
      String viewFiltertxt = ErrorMsgLib.getAndFormatString(getLocale(), -2147204998);
      String promptNames = getPromptNames(exprTree);
      setPart("expression", viewFiltertxt + promptNames);
      setPart ("cancelledPrompt", String.valueOf (exprTree.getKey ()));
    }
    else
    {
        // Prompt handling runs before the node-type switch. A node with any non-dormant prompt
        // instance is shown as that prompt and nothing else is built. A node whose prompts are all
        // dormant is marked with its key and then rendered normally.
        if (exprTree instanceof WebPromptableNode)
        {
            WebPromptableNode promptableNode = (WebPromptableNode)exprTree;
            if (shouldRenderPromptInstances(promptableNode))
            {
                buildPromptedNode( (WebPromptableNode)exprTree);
                return;
            }
            else if (promptableNode.containsPrompts())
            {
                setPart("dormantPrompt", String.valueOf(exprTree.getKey()));
            }
        }

      switch(exprTree.getNodeType())
      {
        case EnumDSSXMLNodeType.DssXmlNodeOperator:
          // MRP operators (function type 2 or 3) are built separately
          WebOperatorNode opNode = (WebOperatorNode) exprTree;
          // getMRPPrefixString uses these same two function-type values to choose which prefix
          // message goes before the left operand.
          int f_type = opNode.getFunctionType();
          if((f_type == 2) || (f_type == 3))
          {
            buildMrpParts((WebOperatorNode) exprTree);
          }
          else
          {
            buildExprParts((WebOperatorNode) exprTree);
          }
          break;

        case EnumDSSXMLNodeType.DssXmlNodeFormShortcut:
          buildFormShortcutParts((WebFormShortcutNode) exprTree);
          break;

        case EnumDSSXMLNodeType.DssXmlNodeShortcut:
          WebShortcutNode sc = (WebShortcutNode) exprTree;
          // A shortcut without a target sets no part, so its text comes out empty.
          if (sc.getTarget() != null)
          {
            setPart("expression", getShortcutName(sc));
          }
          break;

        case EnumDSSXMLNodeType.DssXmlNodeTime:
        case EnumDSSXMLNodeType.DssXmlNodeBigDecimal:
        case EnumDSSXMLNodeType.DssXmlNodeConstant:
          // getConstNodeVal tells these three node types apart itself; anything other than a
          // constant or big decimal is cast to a time node there.
          setPart("expression", getConstNodeVal(exprTree));
          break;

        default:

          // Other node types fall back to the node's own display name, with no alias lookup or
          // quoting.
          setPart("expression", exprTree.getDisplayName());
          break;
      }
    }
  }

  /** Checks whether the promptable node has any prompt instance that is not dormant.
   */
  private boolean shouldRenderPromptInstances(WebPromptableNode promptableNode)
  {
    // Returns true at the first instance that is not dormant; a null or empty instance list gives
    // false. Example: instances [dormant, active] return true at index 1.
    if (promptableNode.getPromptInstances() != null && promptableNode.getPromptInstances().size() > 0)
    {
        for (int i = 0; i < promptableNode.getPromptInstances().size(); i++)
        {
            WebPromptInstance instance = promptableNode.getPromptInstances().get(i);
            if (!instance.isDormant())
            {
                return true;
            }
        }
    }
    return false;
  }

  /**
   * method that returns comma separated promptNames for a tree.
   * @param exprTree
   * @return String containing comma separated promptNames
   */
    private String getPromptNames(WebNode exprTree)
    {
        // Collects names depth-first: this node's own canceled prompts first, then each child's
        // result, all joined with ", ". Recursion into children happens only while the current
        // node reports isCancelledPrompt; otherwise the result is empty. Example: one canceled
        // prompt titled "Region" and another with an empty title and name "Year" give "Region,
        // Year".
        StringBuffer b = new StringBuffer();
        if (exprTree.isCancelledPrompt())
        {
            if (exprTree instanceof WebPromptableNode)
            {
                WebPromptInstances instances = ((WebPromptableNode) exprTree)
                        .getPromptInstances();

                for (int j = 0; j < instances.size(); j++)
                {
                    WebPromptInstance pi = instances.get(j);
                    if (pi.getPromptDef().isCanceled())
                    {

                        String title = pi.getPromptDef().getTitle();
                        // A prompt with an empty title falls back to its name.
                        if (StringUtils.isEmpty(title))
                        {
                            title = pi.getPromptDef().getName();
                        }
                        // The separator goes only between entries, so a single name has no
                        // trailing comma.
                        if (b.length() > 0)
                        {
                            b.append(", ");
                        }
                        b.append(title);

                    }
                }
            }
            for (int i = 0; i < exprTree.getChildCount(); i++)
            {
                WebNode child = exprTree.getChild(i);
                String promptNames = getPromptNames(child);
                if (promptNames.length() > 0)
                {
                    if (b.length() > 0)
                    {
                        b.append(", ");
                    }
                    b.append(promptNames);
                }
            }
        }
        return b.toString();
    }

    private void buildPromptedNode(WebPromptableNode exprTree)
    {
        String dName;

        // Only the first prompt instance labels the node, even when the node has several.
        WebPrompt prompt = exprTree.getPromptInstances().get(0).getPromptDef();

        // new prompts and prompts with state flag 0x8000 show their display name (or title);
        // otherwise the populated prompt's display name is formatted into a message
        if ((prompt.isNew()) || ( (prompt.getState() & 0x8000) != 0))
        {
          dName = prompt.getDisplayName();
          if (StringUtils.isEmpty(dName))
          {
              dName = prompt.getTitle();
          }

          // The node key is recorded under embeddedPrompt only on this branch; the other branch
          // sets just the expression text.
          setPart("embeddedPrompt", String.valueOf(exprTree.getKey()));

        }
        else
        {
             // An unpopulated prompt is populated on demand so that its display name is available.
             // A populate failure is swallowed, and whatever display name the prompt already has
             // is used.
             if (!prompt.isPopulated())
             {
                 prompt.setFlags(2);
                 try
                 {
                     prompt.populate();
                 }
                 catch (WebObjectsException e)
                 {
                     // in case we get an error during populate, just supress, and evaluate how much information
                     // we have
                 }
             }

          String displayName = prompt.getDisplayName();


          String argList[] =
              {displayName};
          // The display name becomes the single argument of a localized message.
          dName = ErrorMsgLib.getAndFormatString(getLocale(),
                                                 -2147481007,
                                                 argList);

        }
        setPart("expression", dName);
  }

  /*************************************************************************
   * Method to retrieve a function part
   */
  public String getPart(String key)
  {
    // A missing key reads as "", so callers can concatenate parts without null checks. hasPart is
    // the way to tell a missing part from an empty one.
    Object str = parts.get(key);
    return (str != null) ? (String) str : "";
  }

  /*************************************************************************
   * Method to set a function part
   */
  public void setPart(String key, String value)
  {
    // Overwrites any earlier value for the key. Helpers rely on this; for example,
    // buildAndOrOperatorParts rewrites leftOperand to prepend "(".
    parts.put(key, value);
  }

  public boolean hasPart(String key)
  {
    // True even when the stored value is empty, which lets getExpressionStr treat an empty
    // "expression" part as final.
    return parts.containsKey(key);
  }

  /*************************************************************************
   * Returns the full function string.
   * This should be called after the function strings are
   * fully built.
   */
  public String getExpressionStr()
  {
    // An "expression" part wins outright. Otherwise leftOperand (with " (attrForm)" when present),
    // operator and rightOperand are joined with single spaces, skipping absent parts. Example:
    // leftOperand "Customer", attrForm "ID", operator "=" and rightOperand "42" give "Customer
    // (ID) = 42".
    String cstr = null;

    if (hasPart("expression"))
    {
      cstr = getPart("expression");
    }
    else
    {
      StringBuffer buf = new StringBuffer();

      if (hasPart("leftOperand"))
      {
        buf.append(getPart("leftOperand"));
        if (hasPart("attrForm"))
        {
          buf.append(" (" + getPart("attrForm") + ")");
        }
      }

      if (hasPart("operator"))
      {
        // A space is added only when something precedes it, so a prefix operator with no left
        // operand starts the string directly, as in "- Revenue".
        if (buf.length() > 0)
        { buf.append(' '); }
        buf.append(getPart("operator"));
      }

      if (hasPart("rightOperand"))
      {
        if (buf.length() > 0)
        { buf.append(' '); }
        buf.append(getPart("rightOperand"));
      }

      // With an output level, the joined text becomes the argument of a localized message. The
      // output level, then any break-by text, is placed in front of it, separated by spaces.
      if ( (hasPart("outputLevel")))
      {
        String outputLevel = getPart("outputLevel");

        // move in breakBy
        if ( (hasPart("breakBy")))
        {
          outputLevel += " " + getPart("breakBy");
        }

        // put the output level in front of the formatted function string
        return outputLevel + " " + getMessageStr(-2147481241, buf.toString());
      }

      return buf.toString();
    }

    return cstr;
  }

  public boolean useMathOperators()
  {
    return useMathOperatorsFlag;
  }

  /**
   * Must be set before buildExpressionParts, because child builders copy the value when getNodeStr
   * creates them during the build.
   */
  public void setUseMathOperators(boolean b)
  {
    useMathOperatorsFlag = b;
  }

  public boolean showDynamicDatesAsStatic()
  {
    return showDynamicDatesAsStatic;
  }

  public void setShowDynamicDatesAsStatic(boolean b)
  {
    // Read by getConstNodeVal; child builders inherit it the same way as the math-operator flag.
    showDynamicDatesAsStatic = b;
  }

  /*************************************************************************
   * Builds the expression parts for MRP operator
   */
  protected void buildMrpParts(WebOperatorNode exprTree)
  {
    String operatorString = "";

    boolean convertLeftOperand = false;

    // Each case picks a layout and an operator string. Only the between, not-between, equals and
    // different-from cases set convertLeftOperand, so only they get a prefix on the left operand
    // afterwards.
    switch (exprTree.getFunction())
    {

      case EnumWebMRPFunction.WebMRPFunctionTop:
      case EnumWebMRPFunction.WebMRPFunctionLessDescending:
        buildInfixOperatorParts(exprTree, getMessageStr(-2147481240));
        break;

      case EnumWebMRPFunction.WebMRPFunctionBottom:
      case EnumWebMRPFunction.WebMRPFunctionLessAscending:
        buildInfixOperatorParts(exprTree, getMessageStr(-2147481239));
        break;

      case EnumWebMRPFunction.WebMRPFunctionBetween:
      case EnumWebMRPFunction.WebMRPFunctionBetweenDescending:
        convertLeftOperand = true;
        buildBetweenOperatorParts(exprTree, getMessageStr(-2147481236));
        break;

      case EnumWebMRPFunction.WebMRPFunctionExcludeTop:
      case EnumWebMRPFunction.WebMRPFunctionGreaterEqualDescending:
        buildInfixOperatorParts(exprTree, getMessageStr(-2147481238));
        break;

      case EnumWebMRPFunction.WebMRPFunctionExcludeBottom:
      case EnumWebMRPFunction.WebMRPFunctionGreaterEqualAscending:
        buildInfixOperatorParts(exprTree, getMessageStr(-2147481237));
        break;

      case EnumWebMRPFunction.WebMRPFunctionNotBetween:
        convertLeftOperand = true;
        buildBetweenOperatorParts(exprTree, getMessageStr(-2147481235));
        break;

      case EnumWebMRPFunction.WebMRPFunctionEquals:
        convertLeftOperand = true;
        String mrpStr;
        // Equals and different-from follow the math-operator flag, like their general counterparts
        // in buildExprParts.
        if (this.useMathOperators())
        {
          mrpStr = "=";
        }
        else
        {
          mrpStr = getMessageStr(-2147481234);
        }
        buildInfixOperatorParts(exprTree, mrpStr);
        break;

      case EnumWebMRPFunction.WebMRPFunctionDifferentFrom:
        convertLeftOperand = true;
        if (this.useMathOperators())
        {
          mrpStr = "<>";
        }
        else
        {
          mrpStr = getMessageStr(-2147481233);
        }
        buildInfixOperatorParts(exprTree, mrpStr);
        break;

      case EnumWebMRPFunction.WebMRPFunctionBanding:
      case EnumWebMRPFunction.WebMRPFunctionBandingC:
        // Banding cases set the whole expression part, so leftOperand, operator and rightOperand
        // stay unset and getExpressionStr returns that text.
        buildMRPBanding(exprTree);
        break;

      case EnumWebMRPFunction.WebMRPFunctionBandingP:
      case EnumWebMRPFunction.WebMRPFunctionBandingM:
        buildMRPBandingP_M(exprTree);
        break;

      default:
        setPart("expression", exprTree.getDisplayName());
        break;
    }

    // Runs after the layout helper has filled leftOperand, because addMrpPrefix rewrites that
    // part.
    if (convertLeftOperand)
    {
      addMrpPrefix(exprTree);
    }

  }

  protected void addMrpPrefix(WebOperatorNode exprTree)
  {
    // get the leftOperand string and put the appropriate
    //  prefix ahead of it
    String leftOperand = getPart("leftOperand");
    // getPart never returns null, so the real guard is the empty check: a missing left operand is
    // left alone rather than wrapped in the prefix message.
    if ( (leftOperand != null) && (leftOperand.length() > 0))
    {
      String newLeft;
      int funcType = exprTree.getFunctionType();

      newLeft = getMRPPrefixString(funcType, leftOperand);
      setPart("leftOperand", newLeft);
    }
  }

  /**
   * Function types 2 and 3 each wrap the left operand text as the argument of their own message;
   * any other type returns the text unchanged.
   */
  private String getMRPPrefixString(int functionType, String leftOperand)
  {
    String newLeft;

    if (functionType == 2)
    {
      newLeft = getMessageStr(-2147481232, leftOperand);
    }
    else if (functionType == 3)
    {
      newLeft = getMessageStr(-2147481231, leftOperand);
    }
    else
    {
      newLeft = leftOperand;
    }
    return newLeft;
  }

  /*************************************************************************
   * Builds the expression parts for general expression.
   */
  protected void buildExprParts(WebOperatorNode exprTree)
  {
    String operatorString = "";

    // Read up front for the IN and NOT IN cases, which use it to tell list qualifications from
    // other IN forms.
    int exprType = exprTree.getExpressionType();

    // Enhanced variants share a case with their plain forms, so they render identically.
    switch (exprTree.getFunction())
    {
      // Arithmetic operators always use symbols, whatever useMathOperators says.
      case EnumDSSXMLFunction.DssXmlFunctionPlus:
        buildInfixOperatorParts(exprTree, "+");
        break;

      case EnumDSSXMLFunction.DssXmlFunctionMinus:
        buildInfixOperatorParts(exprTree, "-");
        break;

      case EnumDSSXMLFunction.DssXmlFunctionTimes:
        buildInfixOperatorParts(exprTree, "*");
        break;

      case EnumDSSXMLFunction.DssXmlFunctionDivide:
        buildInfixOperatorParts(exprTree, "/");
        break;

      // Unary minus has no left operand; see buildPrefixOperatorParts.
      case EnumDSSXMLFunction.DssXmlFunctionUnaryMinus:
        buildPrefixOperatorParts(exprTree, "-");
        break;

      case EnumDSSXMLFunction.DssXmlFunctionEquals:
      case EnumDSSXMLFunction.DssXmlFunctionEqualEnhanced:
        // Each comparison below switches between a symbol and a localized word on the
        // math-operator flag.
        if (this.useMathOperators())
        {
          operatorString = "=";
        }
        else
        {
          operatorString = getMessageStr(-2147481230);
        }
        buildInfixOperatorParts(exprTree, operatorString);
        break;

      case EnumDSSXMLFunction.DssXmlFunctionNotEqual:
      case EnumDSSXMLFunction.DssXmlFunctionNotEqualEnhanced:
        if (this.useMathOperators())
        {
          operatorString = "<>";
        }
        else
        {
          operatorString = getMessageStr(-2147481229);
        }
        buildInfixOperatorParts(exprTree, operatorString);
        break;

      case EnumDSSXMLFunction.DssXmlFunctionGreater:
        if (this.useMathOperators())
        {
          operatorString = ">";
        }
        else
        {
          operatorString = getMessageStr(-2147481228);
        }
        buildInfixOperatorParts(exprTree, operatorString);
        break;

      case EnumDSSXMLFunction.DssXmlFunctionGreaterEqual:
      case EnumDSSXMLFunction.DssXmlFunctionGreaterEqualEnhanced:
        if (this.useMathOperators())
        {
          operatorString = ">=";
        }
        else
        {
          operatorString = getMessageStr(-2147481227);
        }
        buildInfixOperatorParts(exprTree, operatorString);
        break;

      case EnumDSSXMLFunction.DssXmlFunctionLess:
        if (this.useMathOperators())
        {
          operatorString = "<";
        }
        else
        {
          operatorString = getMessageStr(-2147481226);
        }
        buildInfixOperatorParts(exprTree, operatorString);
        break;

      case EnumDSSXMLFunction.DssXmlFunctionLessEqual:
      case EnumDSSXMLFunction.DssXmlFunctionLessEqualEnhanced:
        if (this.useMathOperators())
        {
          operatorString = "<=";
        }
        else
        {
          operatorString = getMessageStr(-2147481225);
        }
        buildInfixOperatorParts(exprTree, operatorString);
        break;

      case EnumDSSXMLFunction.DssXmlFunctionBetween:
      case EnumDSSXMLFunction.DssXmlFunctionBetweenEnhanced:
        buildBetweenOperatorParts(exprTree, getMessageStr(-2147481560));
        break;

      case EnumDSSXMLFunction.DssXmlFunctionLike:
        buildInfixOperatorParts(exprTree, getMessageStr(-2147481557));
        break;

      case EnumDSSXMLFunction.DssXmlFunctionAnd:
        // AND and OR go through buildAndOrOperatorParts, so n-ary nodes list every child and
        // nested groups get parentheses.
        buildAndOrOperatorParts(exprTree, getMessageStr(-2147481204));
        break;

      case EnumDSSXMLFunction.DssXmlFunctionOr:
        buildAndOrOperatorParts(exprTree, getMessageStr(-2147481205));
        break;

      case EnumDSSXMLFunction.DssXmlFunctionNot:
        buildPrefixOperatorParts(exprTree,
                                 getMessageStr(-2147481545));
        break;

      case EnumDSSXMLFunction.DssXmlFunctionIsNull:
        buildPostfixOperatorParts(exprTree, getMessageStr(-2147481216));
        break;

      case EnumDSSXMLFunction.DssXmlFunctionIsNotNull:
        buildPostfixOperatorParts(exprTree, getMessageStr(-2147481215));
        break;

      case EnumDSSXMLFunction.DssXmlFunctionDescendants:
        buildDescendantsParts(exprTree);
        break;

      case EnumDSSXMLFunction.DssXmlFunctionNotBetween:
      case EnumDSSXMLFunction.DssXmlFunctionNotBetweenEnhanced:
        buildBetweenOperatorParts(exprTree, getMessageStr(-2147481559));
        break;

      case EnumDSSXMLFunction.DssXmlFunctionNotLike:
        buildInfixOperatorParts(exprTree, getMessageStr(-2147481556));
        break;

      case EnumDSSXMLFunction.DssXmlFunctionBanding:
      case EnumDSSXMLFunction.DssXmlFunctionBandingC:
        buildBanding(exprTree);
        break;

      case EnumDSSXMLFunction.DssXmlFunctionBandingP:
      case EnumDSSXMLFunction.DssXmlFunctionBandingM:
        buildBandingP_M(exprTree);
        break;

      case EnumDSSXMLFunction.DssXmlFunctionIn:
        // Set right operand part with list of constants.
        if ((exprType == EnumDSSXMLExpressionType.DssXmlFilterListQual) ||
            (exprType == EnumDSSXMLExpressionType.DssXmlFilterJointListQual))
        {
          operatorString = getMessageStr(-2147481218);
        }
        else
        {
          operatorString = getMessageStr(-2147481558);
        }

        buildInOperatorParts(exprTree, operatorString);
        break;

      case EnumDSSXMLFunction.DssXmlFunctionNotIn:
        // Set right operand part with list of constants.
        if ((exprType == EnumDSSXMLExpressionType.DssXmlFilterListQual) ||
            (exprType == EnumDSSXMLExpressionType.DssXmlFilterJointListQual))
        {
          operatorString = getMessageStr(-2147481217);
        }
        else
        {
          operatorString = getMessageStr(-2147481511);
        }
        buildInOperatorParts(exprTree, operatorString);
        break;

      case EnumDSSXMLFunction.DssXmlFunctionApplySimple:
        // Each apply function renders as a localized function name followed by all children,
        // comma-separated, in parentheses.
        buildFunction(exprTree, getMessageStr(-2147481214));
        break;

      case EnumDSSXMLFunction.DssXmlFunctionApplyAggregation:
        buildFunction(exprTree, getMessageStr(-2147481210));
        break;

      case EnumDSSXMLFunction.DssXmlFunctionApplyLogic:
        buildFunction(exprTree, getMessageStr(-2147481211));
        break;

      case EnumDSSXMLFunction.DssXmlFunctionApplyComparison:
        buildFunction(exprTree, getMessageStr(-2147481213));
        break;

      case EnumDSSXMLFunction.DssXmlFunctionApplyRelative:
        buildFunction(exprTree, getMessageStr(-2147481212));
        break;

      case EnumDSSXMLFunction.DssXmlFunctionContains:
        buildInfixOperatorParts(exprTree, getMessageStr(-2147481220));
        break;

      case EnumDSSXMLFunction.DssXmlFunctionBeginsWith:
        buildInfixOperatorParts(exprTree, getMessageStr(-2147481224));
        break;

      case EnumDSSXMLFunction.DssXmlFunctionEndsWith:
        buildInfixOperatorParts(exprTree, getMessageStr(-2147481222));
        break;

      case EnumDSSXMLFunction.DssXmlFunctionNotContains:
        buildInfixOperatorParts(exprTree, getMessageStr(-2147481219));
        break;

      case EnumDSSXMLFunction.DssXmlFunctionNotBeginsWith:
        buildInfixOperatorParts(exprTree, getMessageStr(-2147481223));
        break;

      case EnumDSSXMLFunction.DssXmlFunctionNotEndsWith:
        buildInfixOperatorParts(exprTree, getMessageStr(-2147481221));
        break;

      case EnumDSSXMLFunction.DssXmlFunctionTuple:
        // A tuple sets the whole expression; for example, children "a" and "b" give "{a,b}".
        setPart("expression", getTupleStr(exprTree));
        break;

      default:
        // Unmapped functions fall back to the operator node's display name and ignore its
        // children.
        setPart("expression", exprTree.getDisplayName());
        break;
    }
  }

  private void buildBandingP_M(WebOperatorNode exprTree)
  {
    // Child 0 must be a shortcut with a target. Its display name, not the working-set alias, forms
    // the text before the dot.
    String elementsPrompt = ((WebShortcutNode) exprTree.getChild(0)).getTarget().getDisplayName();

    setPart("expression", elementsPrompt + "." +
            this.buildBandingP_MCommon(exprTree));
  }

  private void buildMRPBandingP_M(WebOperatorNode exprTree)
  {
    // In the MRP form the shortcut sits one level deeper, as the first child of child 0. Its name
    // gets the MRP prefix for the node's function type.
    WebShortcutNode elementsPrompt = (WebShortcutNode)
        exprTree.getChild(0).getFirstChild();

    String elementsPromptStr = getMRPPrefixString(exprTree.getFunctionType(),
        elementsPrompt.getTarget().getDisplayName());

    setPart("expression", elementsPromptStr + "." +
            this.buildBandingP_MCommon(exprTree));
  }

  private String buildBandingP_MCommon(WebOperatorNode exprTree)
  {
    // The M variants use a fixed message with no arguments; the P variants list their band points.
    if (exprTree.getFunction() == EnumDSSXMLFunction.DssXmlFunctionBandingM ||
        exprTree.getFunction() == EnumWebMRPFunction.WebMRPFunctionBandingM)
    {
      return ErrorMsgLib.getAndFormatString(getLocale(), -2147481013);
    }

    StringBuilder sb = new StringBuilder();

    int childCount = exprTree.getChildCount();
      // Every child from index 1 on must be a constant node, and their values are joined with ",
      // ". Example: children [shortcut, 10, 20, 50] give "10, 20, 50" as the single message
      // argument.
      for (int i = 1; i < childCount; i++)
      {
        WebConstantNode constNode =
          (WebConstantNode) exprTree.getChild(i);
        if (i > 1)
        {
          sb.append(", ");
        }
        sb.append(constNode.getValue());
      }

      return getMessageStr(-2147481014, sb.toString());

  }

  private void buildBanding(WebOperatorNode exprTree)
  {
    // Works like buildBandingP_M, except that the text after the dot comes from
    // buildBandingCommon.
    String elementsPrompt = ((WebShortcutNode) exprTree.getChild(0)).getTarget().getDisplayName();

    setPart("expression", elementsPrompt + "." + this.buildBandingCommon(exprTree));
  }

  private void buildMRPBanding(WebOperatorNode exprTree)
  {
    WebShortcutNode elementsPrompt = (WebShortcutNode)
        exprTree.getChild(0).getFirstChild();

    String elementsPromptStr = getMRPPrefixString(exprTree.getFunctionType(),
        elementsPrompt.getTarget().getDisplayName());

    setPart("expression", elementsPromptStr + "." + this.buildBandingCommon(exprTree));
  }

  private String buildBandingCommon(WebOperatorNode exprTree)
  {
    // Expects at least four children: the shortcut at index 0, then three constants at indexes 1
    // to 3. Their values become the three message arguments, in order.
    WebConstantNode countNode =
      (WebConstantNode) exprTree.getChild(1);

    WebConstantNode totalNode =
      (WebConstantNode) exprTree.getChild(2);

    WebConstantNode precisionNode =
      (WebConstantNode) exprTree.getChild(3);

    String args[] =
    {
      countNode.getValue(),
      totalNode.getValue(),
      precisionNode.getValue()
    };

    // Banding (plain or MRP) and the other variants differ only in which message formats the same
    // three arguments.
    if (exprTree.getFunction() == EnumDSSXMLFunction.DssXmlFunctionBanding ||
        exprTree.getFunction() == EnumWebMRPFunction.WebMRPFunctionBanding)
    {
      return ErrorMsgLib.getAndFormatString(getLocale(), -2147481016, args);
    }

    return ErrorMsgLib.getAndFormatString(getLocale(), -2147481015, args);

  }

  /*************************************************************************
   * Builds the parts for an infix operator.
   * The left operand parts get composed from the child,
   * along with added part (outputLevel, breakBy)
   */
  protected void buildInfixOperatorParts(WebOperatorNode exprTree,
                                         String operatorStr)
  {
    // usual case: child count is 2
    if (exprTree.getChildCount() != 2)
    {
      // A wrong child count is only logged; building continues and still reads child 1 for the
      // right operand.
      logWarning("Wrong number of child nodes for infix operator " +
                 exprTree.getDisplayName());
    }

    // add the left operand parts
    buildLeftOperandParts(exprTree);

    // add operationString
    setPart("operator", operatorStr);

    // The right operand is rendered by a fresh child builder, so it comes back as one finished
    // string.
    setPart("rightOperand", getNodeStr(exprTree.getChild(1)));
  }

  //
  // Nested AND/OR operators are wrapped in parentheses
  //
  protected void buildAndOrOperatorParts(WebOperatorNode exprTree,
                                         String operatorType)
  {
    // usual case: at least 2 children
    if (exprTree.getChildCount() < 2)
    {
      logWarning("Wrong number of child nodes for infix operator " +
                 exprTree.getDisplayName());
    }

    try {
        // Incremented before the left operand is built, so any AND/OR rendered inside either
        // operand by its own builder on this thread sees a deeper level.
        andOrDepth.get().x++;
        // add the left operand parts
        buildLeftOperandParts(exprTree);
        // Only nested groups (depth above 1) get parentheses: "(" is attached to the left operand
        // here and ")" to the end of the right operand below. Example: in A AND (B OR C), the OR
        // is built at depth 2 as leftOperand "(B" and rightOperand "C)", so getExpressionStr gives
        // "(B OR C)".
        if (andOrDepth.get().x != 1) {
            setPart("leftOperand", "(" + getPart("leftOperand"));
        }

        // add operationString
        setPart("operator", operatorType);

        StringBuffer right = new StringBuffer(getNodeStr(exprTree.getChild(1)));
        // Children beyond the second are appended with the operator repeated. An AND with children
        // a, b and c gives rightOperand "b AND c" and the full text "a AND b AND c".
        for(int i = 2; i < exprTree.getChildCount(); i++) {
            right.append(" " + operatorType + " " + getNodeStr(exprTree.getChild(i)));
        }
        if (andOrDepth.get().x != 1) {
            right.append(")");
        }

        setPart("rightOperand", right.toString());
    } finally {
        // The finally block restores the depth even if building a child throws, so a failure does
        // not leave later renders on this thread wrongly parenthesized.
        andOrDepth.get().x--;
    }
  }

  protected void buildPrefixOperatorParts(WebOperatorNode exprTree,
                                          String operatorType)
  {
    if (exprTree.getChildCount() != 1)
    {
      logWarning("Wrong number of child nodes for prefix operator " +
                 exprTree.getDisplayName());
    }

    // No leftOperand or output level is set, so the text is just the operator followed by the
    // operand.
    setPart("operator", operatorType);

    setPart("rightOperand", getNodeStr(exprTree.getChild(0)));
  }

  /**
   * Support for the between operator parts
   */
  protected void buildBetweenOperatorParts(WebOperatorNode exprTree,
                                           String operatorType)
  {
    if (exprTree.getChildCount() != 3)
    {
      logWarning("Wrong number of child nodes for BETWEEN operator " +
                 exprTree.getDisplayName());
    }

    // add the left operand parts
    buildLeftOperandParts(exprTree);

    // add operator string
    setPart("operator", operatorType);

    // set right operand part
    String fromStr = getNodeStr(exprTree.getChild(1));
    String toStr = getNodeStr(exprTree.getChild(2));
    // The right operand is the "from" text, a localized joining word, then the "to" text,
    // separated by single spaces.
    setPart("rightOperand", fromStr + " " + getMessageStr(-2147481547) +
            " " + toStr);
  }

  /**
   * Support for the IN operator parts.
   */
  protected void buildInOperatorParts(WebOperatorNode exprTree,
                                      String operatorType)
  {
    if (exprTree.getChildCount() < 2)
    {
      logWarning("Wrong number of child nodes for BETWEEN operator " +
                 exprTree.getDisplayName());
    }

    // add the left operand parts
    buildLeftOperandParts(exprTree);

    // add operator string
    setPart("operator", operatorType);

    // add right operand
    WebNode right = null;
    if (exprTree.getChildCount() > 0)
    {
      right = exprTree.getChild(1);
    }

    // Three right-operand shapes follow: joint list qualifications, a single elements-object
    // child, and a plain list of rendered children. Each shape is wrapped in parentheses.
    if (exprTree.getExpressionType() == EnumDSSXMLExpressionType.DssXmlFilterJointListQual)
    {
      StringBuffer rstr = new StringBuffer("(");
      for (int i = 1; i < exprTree.getChildCount(); i++)
      {
        // In the joint form every child from index 1 on must be an elements object node. Its
        // elements are listed in braces, followed by that node's own rendering, and groups are
        // separated by ", ".
        WebElementsObjectNode holdRight = (WebElementsObjectNode) exprTree.getChild(i);
        WebElements elms = holdRight.getElements();
        if (i > 1)
        {
          rstr.append(", ");
        }

        rstr.append("{");
        for (int k = 0; k < elms.size(); k++)
        {
          if (k > 0)
          {
            rstr.append(", ");
          }

          rstr.append(elms.get(k).getDisplayName());
        }
        rstr.append("}");

        rstr.append(getNodeStr(holdRight));
      }

      rstr.append(")");
      setPart("rightOperand", rstr.toString());
    }
    else if ( (right != null) &&
             (right.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeElementsObject))
    {
      // Only child 1 is read here; its element display names become the list, for example "(North,
      // South)".
      WebElements elms = ( (WebElementsObjectNode) right).getElements();

      StringBuffer rstr = new StringBuffer("(");
      for (int i = 0; i < elms.size(); i++)
      {
        if (i > 0)
        {
          rstr.append(", ");
        }
        rstr.append(elms.get(i).getDisplayName());
      }
      rstr.append(")");

      setPart("rightOperand", rstr.toString());
    }
    else
    {
      StringBuffer rstr = new StringBuffer("(");
      // Other right-hand children are rendered one by one and separated by ", "; for example,
      // constants 1 and 2 give "(1, 2)".
      for (int i = 1; i < exprTree.getChildCount(); i++)
      {
        WebNode child = exprTree.getChild(i);
        if (i > 1)
        {
          rstr.append(", ");
        }
        rstr.append(getNodeStr(child));
      }
      rstr.append(")");
      setPart("rightOperand", rstr.toString());
    }
  }

  /**
   * Helper function for build descendants parts.
   */
  protected void buildDescendantsParts(WebOperatorNode exprTree)
  {
    // add the left operand parts
    buildLeftOperandParts(exprTree);

    // add operator string
    setPart("operator", getString(13144));

    // Expects child 1 to be an elements object node, child 2 a constant, and child 3 a constant
    // holding a decimal integer flag. Integer.parseInt throws NumberFormatException on any other
    // text.
    WebElements elms = ( (WebElementsObjectNode) exprTree.getChild(1)).
        getElements();

    StringBuffer rstr = new StringBuffer("({");
    for (int i = 0; i < elms.size(); i++)
    {
      if (i > 0)
      {
        rstr.append(", ");
      }
      rstr.append(elms.get(i).getDisplayName());
    }
    rstr.append("}, ");

    int flag = Integer.parseInt(((WebConstantNode) exprTree.getChild(3)).getValue());

    // Bit 0x10 of the flag only chooses between two labels; the remaining bits go to the helper
    // afterwards. A comma follows the label with no space.
    if ((flag & 0x10) == 16)
      rstr.append(getString(13326)).append(",");
    else
      rstr.append(getString(13325)).append(",");

    rstr.append(((WebConstantNode) exprTree.getChild(2)).getValue()).append(", ");

    String displayName;
    // The 0x10 bit is cleared before the level-mode lookup; a flag of 0x13, for example, passes
    // 0x03. The right operand ends up as "({a, b}, L,V, M)", where L is the label, V the child-2
    // value and M the level-mode name.
    flag = flag & ~0x10;
    displayName = ExpressionStringsHelper.getDescendantsLevelModeName(flag, getBeanContext());
    rstr.append(displayName).append(")");

    setPart("rightOperand", rstr.toString());
  }


  private String getString(int id)
  {
    // Looks up a web message by appending the numeric id to a fixed key prefix. It reads from the
    // bean context's messages, whereas getMessageStr formats through ErrorMsgLib with the resolved
    // locale.
    return getBeanContext().getMessages().getString("mstrWeb." + id); //$NON-NLS-1$
  }

  private BeanContext getBeanContext()
  {
    // Delegates to the expression object, which must be non-null for this call.
    return exprOb.getBeanContext();
  }

  /**
   * Helper function for Postfix operators
   */
  protected void buildPostfixOperatorParts(WebOperatorNode exprTree,
                                           String operatorType)
  {
    if (exprTree.getChildCount() != 1)
    {
      // Postfix operators build only the left operand and the operator, so the text is the operand
      // followed by the operator words, with no right operand.
      logWarning("Wrong number of child nodes for postfix operator " +
                 exprTree.getDisplayName());
    }

    // add the left operand parts
    buildLeftOperandParts(exprTree);

    // add the operator string
    setPart("operator", operatorType);

  }

  /**
   * Support for the left operand parts.
   */
  protected void buildLeftOperandParts(WebOperatorNode exprTree)
  {
    // add the left operand string (for valid nodes)
    if (exprTree != null)
    {
      // With no children no leftOperand is set, but the output level is still considered.
      if (exprTree.getChildCount() > 0)
      {
        WebNode left = exprTree.getChild(0);
        if (left != null)
        {
          switch (left.getNodeType())
          {
            case EnumDSSXMLNodeType.DssXmlNodeFormShortcut:
              // A form shortcut sets both leftOperand and attrForm.
              buildFormShortcutParts( (WebFormShortcutNode) left);
              break;

            case EnumDSSXMLNodeType.DssXmlNodeOperator:
              // An operator on the left is rendered whole by a child builder, except Rank, which
              // buildLeftOperandFromOperator handles specially.
              buildLeftOperandFromOperator( (WebOperatorNode) left);
              break;

            case EnumDSSXMLNodeType.DssXmlNodeShortcut:
              setPart("leftOperand",
                      getShortcutName( (WebShortcutNode) left));
              break;

            case EnumDSSXMLNodeType.DssXmlNodeMe:
              // A DssXmlNodeMe node always shows this fixed English literal, not a localized
              // message.
              setPart("leftOperand", "Selected Text Field");
              break;

            default:
              setPart("leftOperand", left.getDisplayName());
              break;
          }
        }
      }

      // The output level comes from the parent operator's dimensionality, not from the left child.
      buildOutputLevelPart(exprTree);

    }
  }

  /**
   * Builds the left operand parts where left operand is
   * based on operator eval that is known to be valid.
   */
  protected void buildLeftOperandFromOperator(WebOperatorNode op)
  {
    // For Rank, the break-by part goes onto this builder and the left operand shows only the
    // ranked child, so the rank wrapper itself is not rendered. Example: Rank(Revenue) with a
    // break-by shows "Revenue" as the left operand, and getExpressionStr places the break-by text
    // ahead of it.
    switch (op.getFunction())
    {
        // we treat break by as special for the left operand
        case EnumDSSXMLFunction.DssXmlFunctionRank:
          buildBreakByPart(op);
          setPart("leftOperand", getNodeStr(op.getChild(0)));
          break;

        default:
          setPart("leftOperand", getNodeStr(op));
          break;
    }
  }

  /****************************************************************
   * Build the parts for the function
   */
  protected void buildFunction(WebOperatorNode exprTree, String fname)
  {
    // Produces "name(a,b,c)" with commas and no spaces; with no children it gives "name()".
    StringBuffer b = new StringBuffer();
    b.append(fname);
    b.append("(");
    for (int i = 0; i < exprTree.getChildCount(); i++)
    {
      if (i > 0)
      {
        b.append(',');
      }
      b.append(getNodeStr(exprTree.getChild(i)));
    }
    b.append(')');

    setPart("expression", b.toString());
  }

  /****************************************************************
   * Models the string representation for a tuple.
   */
  protected String getTupleStr(WebOperatorNode exprTree)
  {
    // Children are joined with commas and no spaces; with no children the result is "{}".
    StringBuffer b = new StringBuffer();
    b.append("{");
    for (int i = 0; i < exprTree.getChildCount(); i++)
    {
      if (i > 0)
      {
        b.append(',');
      }
      b.append(getNodeStr(exprTree.getChild(i)));
    }
    b.append('}');
    return b.toString();
  }

  /******************************************************************
   * Build the parts for a form shortcut.
   * The left operand part is the attribute name,
   * and the attribute form is added as a part.
   */
  protected void buildFormShortcutParts(WebFormShortcutNode fsc)
  {
    // The attribute name comes from the working-set alias when there is one.
    setPart("leftOperand", getObName(fsc.getAttributeInfo()));
    String name = fsc.getFormInfo().getUseName();
    // An empty use name falls back to the form's display name. That text is shown in parentheses
    // after the left operand.
    if (name == null || name.length() == 0)
    { name = fsc.getFormInfo().getDisplayName(); }
    setPart("attrForm", name);
  }

  /*****************************************************************
   * Method to get the function string for a subnode.
   * This creates a parts array specific to the node.
   */
  protected String getNodeStr(WebNode node)
  {
    // Each subnode gets its own builder, so its parts never mix with this one's; only the
    // thread-local AND/OR depth is shared.
    ExpressionStringsImpl exprParts = newExpressionParts(node);
    exprParts.buildExpressionParts(node);
    return exprParts.getExpressionStr();
  }

  protected ExpressionStringsImpl newExpressionParts(WebNode exprTree)
  {
    // This protected hook can be overridden to return a subclass, so the subclass's behavior also
    // applies to every nested node.
    return new ExpressionStringsImpl(this);
  }

  /*****************************************************************
   * Helper function for adding the outputLevel to the left operand
   *
   */
  protected void buildOutputLevelPart(WebOperatorNode exprTree)
  {
    // Only nodes with output-level dimensionality get an outputLevel part; all others return
    // unchanged.
    if (exprTree.getDimensionalityType() != EnumDSSXMLNodeDimty.DssXmlNodeDimtyOutputLevel)
    { return; }

    // pick the output level message from the dimensionality units
    WebDimty dimty = exprTree.getDimensionality();
    String dstr = buildDimtyStr(exprTree);
    int errID = -1;
    // With no units, the same message as for a single ordinary unit is used, and buildDimtyStr
    // supplies its own message for the empty case as the argument.
    if (dimty.size() == 0)
    {
      errID = -2147481209;
    }
    else if (dimty.size() > 1)
    {
      errID = -2147481208;
    }
    else
    {
      // a single unit of type -1 or -2 uses the same message as several units
      WebDimtyUnit disp = dimty.get(0);
      if (disp.getUnitType() == -1 ||
          disp.getUnitType() == -2)
      {
        errID = -2147481208;
      }
      else
      {
        errID = -2147481209;
      }
    }

    // getExpressionStr later places this text in front of the whole operator string.
    setPart("outputLevel", getMessageStr(errID, dstr));
  }

  /*****************************************************************************
   * Determines if a breakby part should be added.
   */
  protected void buildBreakByPart(WebOperatorNode exprTree)
  {
    // make sure break by type
    if (exprTree.getDimensionalityType() != EnumDSSXMLNodeDimty.DssXmlNodeDimtyBreakBy)
    { return; }

    // make sure disposms are counted
    if (exprTree.getDimensionality().size() == 0)
    { return; }

    // get the disposms string
    String dstr = buildDimtyStr(exprTree);
    // Skipped when the units render to nothing, so no empty break-by text appears.
    if (dstr.length() == 0)
    { return; }

    // add in the break by format around the disposms
    if (!hasPart("outputLevel"))
    {
      // When no output level was built, a default is supplied from nested messages.
      // getExpressionStr prints breakBy only inside its outputLevel branch, so without this the
      // break-by would never show.
      setPart("outputLevel", getMessageStr(-2147481209,
          getMessageStr(-2147481543)));
    }
    // The break-by text wraps the same dimensionality string and is appended after the output
    // level.
    setPart("breakBy", getMessageStr(-2147481207, dstr));
  }

  /******************************************************************************
   * Helper function for building the string the represents the dimensionality
   * of the node. This is called from other build routines
   */
  protected String buildDimtyStr(WebOperatorNode exprTree)
  {
    WebDimty dimty = exprTree.getDimensionality();

    // build up the diposition string
    StringBuffer sb = new StringBuffer();

    // An empty dimensionality renders as a single message. Several units are wrapped as "( a, b )"
    // with spaces inside the parentheses, and a single unit is shown bare.
    if (dimty.size() == 0)
    {
      sb.append(getMessageStr(-2147481206));
    }

    if (dimty.size() > 1)
    {
      sb.append("( ");
    }

    for (int i = 0; i < dimty.size(); i++)
    {
      if (i > 0)
      {
        sb.append(", ");
      }

      WebDimtyUnit disp = dimty.get(i);
      // Unit types -1 and -2 show the target object's name, alias first. Types -4, -3 and 1 map to
      // fixed messages, and any other type maps to a general one. Example: two units of type -1
      // targeting Year and Region give "( Year, Region )".
      switch (disp.getUnitType())
      {
        case -4:
          sb.append(getMessageStr(-2147481543));
          break;

        case -3:
          sb.append(getMessageStr(-2147481206));
          break;

        case -2:
        case -1:
          sb.append(getObName(disp.getTarget()));
          break;

        case 1:
          sb.append(getMessageStr(-2147481542));
          break;

        default:
          sb.append(getMessageStr(-2147481541));
          break;
      }
    }

    if (dimty.size() > 1)
    {
      sb.append(" )");
    }
    return sb.toString();
  }

  /**************************************************************
   * Get a string for a constant node
   */
  public String getConstNodeVal(WebNode node)
  {
    String cstr = "";
    int nodeType = node.getNodeType();
    if (nodeType == EnumDSSXMLNodeType.DssXmlNodeConstant)
    {
      WebConstantNode C2 = (WebConstantNode) node;

      cstr = C2.getValue();

      // quote values of these constant types
      int ctype = ((WebConstantNode) node).getType();
      // Only text, date and time data types are quoted; numeric constants come back as their raw
      // value.
      if ((ctype == EnumDSSXMLDataType.DssXmlDataTypeChar) ||
          (ctype == EnumDSSXMLDataType.DssXmlDataTypeDate) ||
          (ctype == EnumDSSXMLDataType.DssXmlDataTypeLongVarChar) ||
          (ctype == EnumDSSXMLDataType.DssXmlDataTypeTime) ||
          (ctype == EnumDSSXMLDataType.DssXmlDataTypeTimeStamp) ||
          (ctype == EnumDSSXMLDataType.DssXmlDataTypeVarChar))
      {
        // An empty value becomes a pair of double quotes, and a value that already starts with a
        // double quote is left unchanged.
        if (cstr.length() <= 0 || cstr.charAt(0) != '"')
        {
          cstr = "\"" + cstr + "\"";
        }
      }
    }
    else if (nodeType == EnumDSSXMLNodeType.DssXmlNodeBigDecimal)
    { cstr = ( (WebValueNode) node).getValue(); }
    else
    {
      // Every node that is neither a constant nor a big decimal is cast to a time node, so callers
      // must pass only these three types, as buildExpressionParts does.
      WebTimeNode tn = (WebTimeNode) node;
      // A dynamic date shows its text followed by the resolved time in parentheses; for example,
      // text T and time V give T (V) before quoting. With showDynamicDatesAsStatic set, only V is
      // shown.
      if (tn.isDynamicDate() && !showDynamicDatesAsStatic)
      {
        cstr = ( (WebTimeNode) node).getText() + " (" +
            ( (WebTimeNode) node).getTime() + ")";
      }
      else
      {
        cstr = ( (WebTimeNode) node).getTime();
      }

      // Time values are always quoted, using the same rule as text constants.
      if (cstr.length() <= 0 || cstr.charAt(0) != '"')
      {
        cstr = "\"" + cstr + "\"";
      }
    }

    return cstr;
  }

  /*****************************************************************
   * Method to get the internationalized message for an NLS error
   * Message ID. Uses the <code>ErrorMsgLib<code> class.
   * @param resourceID The NLS error message ID
   * @return The string, internationalized
   */
  protected String getMessageStr(int resourceID)
  {
    // Formats the message with the lazily resolved locale and no arguments.
    return ErrorMsgLib.getAndFormatString(getLocale(), resourceID);
  }

  protected String getMessageStr(int resourceID, String str)
  {
    // Wraps the single string as the only format argument.
    String args[] =
    {
      str
    };
    return ErrorMsgLib.getAndFormatString(getLocale(), resourceID, args);
  }

  /*****************************************************************
   * Prints a warning to standard output.
   * @param str The warning string
   */
  protected void logWarning(String str)
  {
    // Writes to standard output with a "****" prefix and never interrupts the build.
    System.out.println("****" + str);
  }


  /**************************************************************
   * Get a shortcut name.
   * When the target is also part of another data set, the name of
   * the shortcut's own data set is appended.
   */
  private String getShortcutName(WebShortcutNode sc)
  {
    WebObjectInfo target = sc.getTarget();
    // A shortcut without a target renders as an empty string.
    if (target == null)
    { return ""; }

    StringBuffer s = new StringBuffer(getObName(sc.getTarget()));
    WebObjectInfo dataSetObj = sc.getDataSetObj();
    // A data set suffix is considered only when the shortcut names its own data set and
    // setDataSets supplied more than one data set.
    if (dataSetObj != null && dataSets != null && dataSets.size() > 1)
    {
      int size = dataSets.size();
      for (int i = 0; i < size; i++)
      {
        RWDataSet dataSet = dataSets.get(i);
        // Data sets whose source has the same ID as the shortcut's data set are skipped. The
        // suffix is added when another data set's working set also contains the target. Example:
        // target "Revenue" present in data sets A and B, with a shortcut from A, gives "Revenue
        // (A)".
        if (!dataSet.getSourceObject().getID().equals(dataSetObj.getID()))
        {
          // A WebObjectsException while reading one data set's working set skips only that data
          // set, and the scan continues.
          try
          {
            if (dataSet.getWorkingSet().getWorkingSetObjects().contains(target)
                && StringUtils.isNotEmpty(dataSetObj.getDisplayName()))
            {
              s.append(" (").
                  append(dataSetObj.getDisplayName()).
                  append(")");
              // The break keeps the suffix from being appended more than once.
              break;
            }
          }
          catch (WebObjectsException e1)
          {
            // mute
          }
        }
      }
    }
    return s.toString();
  }

  /*****************************************************************
   * Gets the name of the object, using the working set alias
   * when there is one.
   */
  private String getObName(WebObjectInfo minfo)
  {
    String nl = null;
    // A non-empty working-set alias takes precedence over the object's display name.
    WebWorkingSet ws = exprOb.getWorkingSet();

    if ( ws != null)
    {
      try {
        // An IllegalArgumentException from the alias lookup is swallowed, and the display name is
        // used instead.
        nl = ws.getAlias(minfo);
      } catch (IllegalArgumentException e) {
        // mute exceptions getting an alias from the working set. Just use the real name.
      }
    }
    if (nl == null || nl.length() == 0)
    {
      nl = minfo.getDisplayName();
    }
    return nl;
  }

  /**
   * Must be called before buildExpressionParts to affect how shortcut names are rendered.
   */
  public void setDataSets(RWDataSets dataSets)
  {
    this.dataSets = dataSets;
  }
}
