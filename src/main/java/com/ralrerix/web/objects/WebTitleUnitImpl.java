/*
 * The base for grid title units. It keeps a span, a lazily created map of element display names
 * and a resolved index, and it takes its children from getSubTitles. On its own axis, row span and
 * column span collapse to 1.
 */
package com.ralrerix.web.objects;

import com.ralrerix.webapi.EnumDSSXMLAxisName;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

abstract class WebTitleUnitImpl extends WebCssFormatContainerImpl
  implements WebTitleUnit
{
  /**
   * Shared empty enumeration that getChildEnum returns when getSubTitles gives null.
   */
  private static final Enumeration<WebTitleUnit> EMPTY_CHILDREN = Collections.enumeration(Collections.emptyList());
  private int span;
  WebElementHelper.WebElementDisplayNameMap webElements;
  private int resolvedTitleUnitsIndex = -1;
  private List<WebTitleUnitImpl> subtitleResolvedContainer;

  WebTitleUnitImpl(WebReportGridFactory factory)
  {
    super(factory);
  }

  public int getSpan()
  {
    return this.span;
  }

  /**
   * On the rows axis the row span is 1; on any other axis it is the stored span. Example: with
   * span 3 on rows, the row span is 1 and the column span is 3.
   */
  public int getRowSpan()
  {
    switch(getAxisType())
    {
      case EnumDSSXMLAxisName.DssXmlAxisNameRows:
        return 1;
    }
    return span;
  }

  public int getColumnSpan()
  {
    switch(getAxisType())
    {
      case EnumDSSXMLAxisName.DssXmlAxisNameColumns:
        return 1;
    }
    return span;
  }

  public List getWebElements()
  {
    return getWebElementDisplayNameMap().getElementList();
  }

  /**
   * The map is created on first use, so it is never null after this call.
   */
  WebElementHelper.WebElementDisplayNameMap getWebElementDisplayNameMap()
  {
    if (this.webElements == null)
    {
      this.webElements = new WebElementHelper.WebElementDisplayNameMap();
    }
    return this.webElements;
  }

  public Enumeration getChildEnum()
    {
      if (getSubTitles() != null)
      {
        return getSubTitles().elements();
      }
      return EMPTY_CHILDREN;
    }

  public abstract WebSubTitles getSubTitles();

  /**
   * Looks up the element by its terse source-unit ID together with its display name, and returns
   * -1 when there is no match.
   */
  int getWebElementIndex(WebElement element)
  {
    WebElementHelper.IndexedWebElement indexedElement = getWebElementDisplayNameMap().get(WebElementHelper.getElementID(element, WebElementHelper.DETAIL_TERSE_SOURCE_UNIT_ID), element.getDisplayName());
    if (indexedElement != null)
    {
      return indexedElement.index;
    }
    return -1;
  }

  void setSpan(int spanCount)
  {
    this.span = spanCount;
  }

  /**
   * Depth-first search for the nth leaf subtitle, counted from 0. The shared counter advances once
   * per leaf across all recursion levels, so each search needs a fresh Counter at 0. Example: for
   * [A with leaves B and C, then leaf D] and n 2, B and C raise the counter to 2 and D is
   * returned. Returns null when there are fewer leaves than that.
   */
  static WebSubTitle getSubTitle(int n, Counter counter, WebSubTitles subTitles) {
    for (int i = 0; i < subTitles.size(); ++i)
    {
      WebSubTitle subTitle = subTitles.get(i);

      if (subTitle.getSubTitles().isEmpty())
      {
        if (n == counter.val)
        {
          return subTitle;
        }

        ++counter.val;
      }
      else
      {
        WebSubTitle found = getSubTitle(n, counter, subTitle.getSubTitles());

        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  public int getResolvedTitleUnitsIndex()
  {
    return resolvedTitleUnitsIndex;
  }

  /**
   * Stores the index, then passes it only to the first child. It therefore spreads down the chain
   * of first children, and later siblings keep their own value.
   */
  void setResolvedTitleUnitsIndex(int paramResolvedTitleUnitsIndex)
  {
    resolvedTitleUnitsIndex = paramResolvedTitleUnitsIndex;
    Enumeration children = getChildEnum();
    if (children.hasMoreElements())
    {
      ((WebTitleUnitImpl)children.nextElement()).setResolvedTitleUnitsIndex(resolvedTitleUnitsIndex);
    }
  }

  /**
   * A mutable int holder that lets recursive getSubTitle calls share one leaf count.
   */
  static class Counter
  {
    int val;
  }
}
