package com.ralrerix.web.objects;

import com.ralrerix.utils.serialization.Persistable;

/**
 * A derived element.
 * 
 */

public interface WebDerivedElement extends WebObjectInfo, Persistable 
{
  /**
   * Returns a WebExpression object reference.
   * 
   * @return The underlying WebExpression implementation object.
   */
  public WebExpression getExpression();

  /**
   * Returns a WebAttribute object reference or null.
   * An attribute must be set before it can be returned.
   * 
   * @return the underlying WebAttribute implementation object.
   */
  public WebAttribute getAttribute();

  /**
   * Sets the underlying WebAttribute.
   * 
   * @param attribute
   *                The attribute this derived element must be bound to.
   */
  public void setAttribute(WebAttribute attribute);

  /**
   * Returns a WebElementsObjectNode object reference.
   * 
   * @return the underlying WebElementsObjectNode implementation object.
   */
  public WebElementsObjectNode getListNode();

  /**
   * Returns a WebOperatorNode object reference.
   * 
   * @return the underlying WebOperatorNode implementation object.
   */
  public WebOperatorNode getCalculationNode();

  /**
   * Returns the type of the derived element.
   * 
   * @return The type of the derived element.
   */
  public int getElementType();

  /**
   * Returns the type of the specified expression.
   * 
   * @param expression
   *                The specific derived element (WebExpression object) for
   *                which we are asking the type.
   * @return The type.
   */
  public int getElementType(WebExpression expression);

  /**
   * Returns a boolean indicating whether children should be displayed for
   * consolidation elements.
   * 
   * @return The TRUE/FALSE flag.
   */
  public boolean getShowChildren();

  /**
   * Sets a boolean indicating whether children of consolidation elements should
   * be displayed.
   * 
   * @param showChildren
   *                The TRUE/FALSE flag.
   */
  public void setShowChildren(boolean showChildren);

  /**
   * Returns a boolean indicating whether parent elements are displayed for
   * attribute elements.
   * 
   * @return The TRUE/FALSE flag.
   */
  public boolean getShowParent();

  /**
   * Sets a boolean indicating whether parent elements are displayed for
   * attribute elements.
   * 
   * @param showParent
   *                The TRUE/FALSE flag.
   */
  public void setShowParent(boolean showParent);

  /**
   * Get the formats of this derived element
   * 
   * @return The formats of this derived element.
   */
  public WebFormat[] getFormats();

  /**
   * Determines whether the derived element is visible.
   * 
   * @return TRUE for visible, FALSE otherwise.
   */
  public boolean isVisible();

  /**
   * Sets whether the derived element is visible.
   * 
   * @param visible
   *                The new setting (TRUE = visible)
   */
  public void setVisible(boolean visible);

  /**
   * Returns the smart update setting for this object.
   * 
   * @return TRUE for smart, FALSE otherwise.
   */
  public boolean isSmart();

  /**
   * Sets the smart update setting for this object.
   * 
   * @param isSmart
   *                True / False for the smart update setting.
   */
  public void setIsSmart(boolean isSmart);

  /**
   * Returns the aggregation mode used by a consolidation or custom group.
   * 
   * @return The aggrgation mode.
   */
  public int getAggregationMode();

  /**
   * Sets the aggregation mode for this object.
   * 
   * @param mode
   *                The new aggregation mode.
   */
  public void setAggregationMode(int mode);

  /**
   * Returns true if "Apply To All Others" is set. Returns false otherwise.
   * 
   * @return true if "Apply To All Others" is set.
   */
  public boolean getApplyToAllOthers();

  /**
   * Sets the "Apply To All Others" flag.
   * 
   * @param applyToAllOthers
   *                if true then set the "Apply To All Others" flag.
   */
  public void setApplyToAllOthers(boolean applyToAllOthers);

  /**
   * Returns a string essentially containing the XML of the derived element.
   * 
   * @return The deltaXML string.
   */
  public String getDeltaXml();

  /**
   * Returns a string essentially containing the XML of the derived element,
   * optionally in detailed form.
   * 
   * @param generateDetailedDelta
   *                true to generate the detailed delta.
   * @return The deltaXML string.
   */
  public String getDeltaXml(boolean generateDetailedDelta);

  /**
   * Determines whether the underying WebExpression object is dormant.
   * 
   * @return True if the underlying WebExpression object is dormant, false if
   *         not.
   */
  public boolean isDormant();

  /**
   * Sets the Derived Element usage.
   * 
   * @param usage
   *                The usage.
   */
  public void setUsage(int usage);

  /**
   * Returns the Derived Element usage, one of USAGE_XXX.
   * 
   * @return The usage.
   */
  public int getUsage();

  /**
   * Returns the expression token stream.
   * 
   * @return The expression token stream.
   */
  public WebTokenStream getExpressionTokenStream();

  /**
   * Sets the token stream.
   * 
   * @param ast
   *                The token stream.
   */
  public void setExpressionTokenStream(WebTokenStream ast);

  /**
   * If true, the derived element will generate delta based on the underlying
   * token stream rather than the Web SDK expression classes.
   * 
   * @param generateByTokenStream
   *                The TRUE/FALSE flag.
   */
  public void setGenerateDeltaByTokenStream(boolean generateByTokenStream);

  /**
   * Sets the parent of the derived element.
   * 
   * @param elementString
   *                The string ID of the parent element.
   * @param elementDisplayString
   *                The display string.
   */
  public void setParentElement(String elementString,
                               String elementDisplayString);

  /**
   * Returns the parent Element.
   * 
   * @return the parent element.
   */
  public WebElement getParentElement();

  /**
   * Clears the parent element of the derived element.
   */
  void clearParentElement();

  /**
   * Enumeration for {@link #setUsage(int)}: usage in sort.
   */
  public static final int USAGE_SORT = 1;
}
