package com.ralrerix.web.beans;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebDimension;
import com.ralrerix.web.objects.WebDimensionAttribute;
import com.ralrerix.web.objects.WebDisplayUnit;
import com.ralrerix.web.objects.WebElements;
import com.ralrerix.web.objects.WebElementsObjectNode;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebExpressionPrompt;
import com.ralrerix.web.objects.WebFilter;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebPrompt;
import com.ralrerix.web.objects.WebSearch;
import com.ralrerix.web.objects.WebSessionInfo;
import com.ralrerix.web.objects.WebShortcutNode;
import com.ralrerix.web.preferences.PreferencesMgr;
import java.util.StringTokenizer;

class PromptsEventHandlerImpl extends SysEventHandler
  implements EnumPromptsBeanEvents
{

  private WebSessionInfo _wsi;
  private PromptsBean _pb;
  private boolean promptReopened;

  private boolean navigatePromptsBean()
          throws WebException, WebBeanException
  {
    // The new position comes from the request key with an appended integer; 0 is the default when
    // nothing is appended.
    int newPromptPosition = getAppendedIntValue(getPrefixedKeyFromRequest(
            8230, 0), 0);
    try {
      _pb.setCurrentPromptPosition(newPromptPosition);
    } catch (IndexOutOfBoundsException e) {
      if (!promptReopened) {
        throw e;
      }
    }

    return true;
  }

  private boolean handleNavigatePromptsBean()
          throws WebException, WebBeanException, WebObjectsException
  {
    boolean b = false;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl",
                "handleNavigatePromptsBean");
      }
      b = navigatePromptsBean();
      // keep the answers of all prompts
      for (int i = 0; i < _pb.getCount(63); i++) {
        putSessionInfo(i);
        b &= keepAnswer(i);
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log
                .logger
                .exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl",
                "handleNavigatePromptsBean", String.valueOf(b));
      }
    }

    return b;
  }

  private boolean handleIncrementalFetch()
          throws WebException, WebObjectsException, WebBeanException
  {
    boolean b = false;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl",
                "handleIncrementalFetch");
      }
      int promptPosition = getPromptPosition();
      // With a reopened prompt an out-of-range position makes putSessionInfo return false, and the
      // handler then returns false without doing any work.
      if (putSessionInfo(promptPosition)) {
        b = incrementalFetch(promptPosition);
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log
                .logger
                .exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl",
                "handleIncrementalFetch", String.valueOf(b));
      }
    }

    return b;
  }

  /**
   * Incremental fetch.
   * 
   * @param promptNumber
   * @return whether keep answer is successful
   * @throws WebException
   * @throws WebBeanException
   * @throws WebObjectsException
   */
  private boolean incrementalFetch(int promptNumber)
          throws WebException, WebBeanException, WebObjectsException
  {
    WebPrompt prompt = _pb.getPromptObject(promptNumber).getWebPrompt();
    int promptType = prompt.getPromptType();
    // Expression prompts (3) browse elements only for hierarchical or SAP-variable expression
    // types and otherwise search by name; type 2 always browses; types 4 and 5 search; any other
    // type is logged and rejected.
    switch (promptType) {
      case 3:
        if (isHierarchicalPrompt(prompt) || isSAPVariablesPrompt(prompt)) {
          return browseElements(promptNumber);
        }
        return searchByName(promptNumber);

      case 2:
        return browseElements(promptNumber);

      case 4: // fall through
      case 5:
        return searchByName(promptNumber);
      default:
        Exception ex = new WebException(
                "Incremental fetch is not supported for prompt of type "
                + promptType);
        Log.logger.logp(Level.SEVERE,
                "com.ralrerix.web.beans.PromptsEventHandlerImpl",
                "incrementalFetch", "EXCEPTION", ex);
        throw (WebException) ex;
    }

  }

  /**
   * Keep answer.
   * 
   * @param promptNumber
   * @return whether keep answer is successful.
   * @throws WebException
   * @throws WebObjectsException
   *           when set answer failed.
   * @throws WebBeanException
   */
  private boolean keepAnswer(int promptNumber)
          throws WebException, WebBeanException, WebObjectsException
  {
    int checkAnswerSuccess = checkAnswer(promptNumber);
    // A check result of 1 stores the answer; any other result either clears it or only changes the
    // root operator, and in both of those cases the method reports success.
    if (checkAnswerSuccess == 1) {
      return setAnswer(promptNumber);
    }
    if (isClearAnswer(checkAnswerSuccess, getAnswerOption(promptNumber))) {
      clearPromptAnswer(promptNumber);
    } else {
      changeRootOperator(promptNumber);
    }

    return true;
  }

  private boolean keepAnswer(PromptObject p)
          throws WebException, WebBeanException, WebObjectsException
  {
    return keepAnswer(p.getPromptPosition());
  }

  private void clearHighlightedObjects(PromptObject p)
          throws WebBeanException
  {
    p.getHighlightedObjects().clear();
  }

  private void clearHighlightedObjects(int promptPosition)
          throws WebBeanException
  {
    getHighlightedObjects(promptPosition).clear();
  }

  private HighlightedObjects getHighlightedObjects(
    int promptPosition)
          throws WebBeanException
  {
    return _pb.getPromptObject(promptPosition).getHighlightedObjects();
  }

  private HighlightedObject getHighlightedObjectAt(int promptPosition,
                                                   int index, int expectedType, boolean throwException)
          throws WebException, WebBeanException
  {
    HighlightedObject ho = null;
    HighlightedObjects hos = getHighlightedObjects(promptPosition);
    // An index out of range or an entry of another type gives null, which becomes an exception
    // only when throwException is set.
    if (index >= 0 && index < hos.size()) {
      ho = hos.get(index);
      if (ho.getObjectType() != expectedType) {
        ho = null;
      }
    }
    if (ho == null && throwException) {
      Exception ex = new WebException("No highlighted object of type "
              + expectedType + " at index " + index);
      Log.logger.logp(Level.SEVERE,
                      "com.ralrerix.web.beans.PromptsEventHandlerImpl",
                      "getHighlightedObjectAt", "EXCEPTION", ex);
      throw (WebException) ex;
    }
    return ho;
  }

  private HighlightedObject addHighlightedObject(int promptPosition,
                                                 MdObject o)
          throws WebBeanException
  {
    return getHighlightedObjects(promptPosition).add(o.objID, o.type);
  }

  private HighlightedObject addHighlightedObject(int promptPosition,
                                                 WebObjectInfo obj)
          throws WebBeanException
  {
    return getHighlightedObjects(promptPosition).add(obj.getID(), obj.getType());
  }

  private boolean browseDimension(int promptPosition)
          throws WebException, WebObjectsException, WebBeanException
  {
    browseDimensionCommon(promptPosition, false);
    return keepAnswer(promptPosition);
  }

  /**
   * Set the folder given in the request as the search root of a
   * hierarchical prompt.
   * 
   * @param pos
   * @param p
   * @throws WebException
   * @throws WebObjectsException
   * @throws WebBeanException
   */
  private void setParentFolderAsSearchRoot(int pos, WebExpressionPrompt p)
          throws WebException, WebObjectsException, WebBeanException
  {
    if (isHierarchicalPrompt(p)) {
      String anchor = getValueFromRequest(8207, pos);
      // Without an anchor in the request the current search root is left unchanged.
      if (StringUtils.isNotEmpty(anchor)) {
        getSearchObject(pos).setSearchRoot(anchor);
      }
    }
  }

  private boolean isMetricQualPrompt(WebPrompt wp)
  {
    boolean isMetricQual = false;
    if (isExpressionPrompt(wp)) {
      int t = ((WebExpressionPrompt) wp).getExpressionType();
      isMetricQual = (t == 10);
    }
    return isMetricQual;
  }

  private boolean isHierarchicalPrompt(WebPrompt wp)
  {
    boolean isHierPrompt = false;
    if (isExpressionPrompt(wp)) {
      int t = ((WebExpressionPrompt) wp).getExpressionType();
      isHierPrompt = (t == 16);
    }
    return isHierPrompt;
  }

  private boolean isSAPVariablesPrompt(WebPrompt wp)
  {
    // Unlike the other type tests this checks the prompt type directly before casting; the cast
    // relies on type 3 being an expression prompt.
    if (wp.getPromptType() == 3) {
      int t = ((WebExpressionPrompt) wp).getExpressionType();
      return (t == 22);
    }
    return false;
  }

  private boolean isAttributeQualPrompt(WebPrompt wp)
  {
    boolean isAttrQual = false;
    if (isExpressionPrompt(wp)) {
      int t = ((WebExpressionPrompt) wp).getExpressionType();
      // Both expression types 17 and 18 count as attribute qualification.
      isAttrQual = (t == 18)
              || (t == 17);
    }
    return isAttrQual;
  }

  private boolean isExpressionPrompt(WebPrompt wp)
  {
    return wp.getPromptType() == 3;
  }

  private boolean handleDrillWithinHierarchy()
          throws WebException, WebObjectsException, WebBeanException
  {
    boolean b = false;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl",
                "handleDrillWithinHierarchy");
      }
      int t_promptPosition = getPromptPosition();
      if (putSessionInfo(t_promptPosition)) {
        b = drillWithinHierarchy(t_promptPosition);
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log
                .logger
                .exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl",
                "handleDrillWithinHierarchy", String.valueOf(b));
      }
    }
    return b;
  }

  /**
   * Drill in hier prompt.
   * 
   * @param promptNumber
   * @return whether drill succeeds
   * @throws WebException
   * @throws WebObjectsException
   * @throws WebBeanException
   */
  private boolean drillWithinHierarchy(int promptNumber)
          throws WebException, WebObjectsException, WebBeanException
  {
    verifyPromptType(promptNumber, 3);
    PromptObject p = _pb.getPromptObject(promptNumber);
    WebExpressionPrompt expressionPrompt = (WebExpressionPrompt)
            p.getWebPrompt();
    verifyTrue(isHierarchicalPrompt(expressionPrompt) || isSAPVariableHierarchyNodePrompt(expressionPrompt), "Not a hierarchical prompt or SAP variable hierachy.");
    setParentFolderAsSearchRoot(promptNumber, expressionPrompt);

    MdObject mdDim = getDimensionFromRequest(promptNumber, 8232);
    WebDimension wd = (WebDimension) getObject(mdDim);

    // Find the src att from the src dim.
    MdObject mdSrc = getAttributeFromRequest(promptNumber, 8227);
    WebDimensionAttribute wdaSrc = findDimensionAttribute(wd, mdSrc.objID);

    // Find the dst att from the src dim
    MdObject mdDst = getAttributeFromRequest(promptNumber, 8233);
    WebDimensionAttribute wdaDst = findDimensionAttribute(wd, mdDst.objID);

    int attributeRelation = checkRelationship(wdaSrc, wdaDst);

    String strElemsCombined = getValueFromRequest(8240, promptNumber);
    MdElement[] mdElemsSrc = getElementsFromRequest(promptNumber, 8215);
    // Negative means the destination is a parent of the source; then, unless a combined browse
    // path was sent, at least one source element is required. Zero (unrelated or the same
    // attribute) is rejected outright, and positive needs no elements.
    if (attributeRelation < 0) {
      if (StringUtils.isEmpty(strElemsCombined)) {
        verifyTrue(mdElemsSrc.length != 0, "No elements specified.");
      }
    } else if (attributeRelation == 0) {
      Exception ex = new WebException(
              "There is no relationship between these two attributes: "
              + mdDst.objID + " and " + mdSrc.objID);
      Log
              .logger
              .logp(
              Level.SEVERE,
              "com.ralrerix.web.beans.PromptsEventHandlerImpl",
              "drillWithinHierarchy", "EXCEPTION", ex);
      throw (WebException) ex;
    }

    // Use the browse path from the request if given, else the saved filter.
    WebFilter f = null;
    // A non-null but empty browse path still takes this branch, so it is passed to
    // buildBrowsePathFilter rather than falling back to the saved filter.
    if (strElemsCombined != null) {
      f = buildBrowsePathFilter(null, strElemsCombined);
    } else {
      f = getSavedFilterForHierPrompt(promptNumber, mdDst.objID);
    }

    if (f != null) {
      // Remove source elements if any need to be removed explicitly
      removeMarkedNode(f.getExpression(), "$$$");
    }

    if (attributeRelation > 0) {
      if (f != null) {
        cleanDrillFilter(f.getExpression(), wdaSrc, wd);
      }
    }

    // From here on f is never null, so the null check before setFilter below always passes;
    // setFilter still only happens when the expression has at least one subexpression.
    if (f == null) {
      f = getObjectSource().getNewFilter();
    }

    // The drill filter is built only when no browse path came in the request, and either the drill
    // goes to a parent attribute or the keep-filter-on-drill preference is on with at least one
    // source element.
    if ((attributeRelation < 0
         || (getPreferenceKeepFilterOnDrill() && mdElemsSrc.length > 0))
        && StringUtils.isEmpty(strElemsCombined)) {
      createDrillFilter(wdaDst.getAttribute(), mdElemsSrc, f);
    }

    // Order matters: the highlighted list is rebuilt as dimension first, then source attribute,
    // and only the attribute entry carries the filter.
    clearHighlightedObjects(promptNumber);
    addHighlightedObject(promptNumber, mdDim);
    HighlightedObject ho = addHighlightedObject(promptNumber, mdSrc);
    if (f != null
            && f.getExpression().getSubExpressionCount() > 0) {
      ho.setFilter(f);
    }

    // reset the user search pattern
    p.setUserSearchPattern(null);

    return keepAnswer(promptNumber);
  }

  private void createDrillFilter(WebAttribute wa, MdElement[] mdElems,
                                 WebFilter f)
  {
    WebExpression e = f.getExpression();
    WebElementsObjectNode elementsList = createElementsInList(e, wa);
    WebElements wes = elementsList.getElements();
    for (int i = 0; i < mdElems.length; i++) {
      wes.add(mdElems[i].elemID, mdElems[i].dispName);
    }

    // Tags the parent of the new element list with "^^^" so a later drill down can find it in
    // cleanDrillFilter and decide whether to keep it.
    elementsList.getParent().setTag("^^^");
  }

  private void cleanDrillFilter(WebExpression e, WebDimensionAttribute wda, WebDimension wd)
          throws WebException, WebObjectsException
  {

    // Walks only the root's direct children; after a removal the index steps back one so the child
    // that shifted into slot i is not skipped.
    WebNode rootNode = e.getRootNode();
    for (int i = 0; i < rootNode.getChildCount(); i++) {
      WebNode node = rootNode.getChild(i);
      if ("^^^".equals(node.getTag())) {
        // Check if the flag node(attribute) is the ancestor of the src node(attribute):
        // 1. If yes, keep it
        // 2. If no, remove the flag
        String flagAttrID = ((WebShortcutNode) node.getFirstChild()).getTarget().getID();
        WebDimensionAttribute wdaFlagAttr = findDimensionAttribute(wd, flagAttrID);
        int attributeRelation = checkRelationship(wdaFlagAttr, wda);
        // A flagged node survives only when its attribute is a child of the source attribute
        // (relation > 0); parent, unrelated or identical attributes drop it.
        if (attributeRelation <= 0) {
          rootNode.removeChild(node);
          // Removing the child shifts later siblings down by one; without this decrement every
          // node right after a removed one would go unchecked.
          i--;
        }
      }
    }
  }

  private boolean getPreferenceKeepFilterOnDrill()
  {
    try {
      String val = PreferencesMgr.getInstance()
              .getUserPreferences((WebIServerSession) _pb.getSessionInfo())
              .getValue("promptsKeepFilterOnDrill");
      // Any value other than null, empty or "0" counts as on; any failure reading preferences
      // counts as off.
      return !("0".equals(val) || val == null || val.length() == 0);
    } catch (Exception ex) {
      return false;
    }
  }

  /**
   * @param src
   * @param dst
   * @return >0: child, <0: parent, 0: unrelated or src==dst
   */
  private int checkRelationship(WebDimensionAttribute src,
                                WebDimensionAttribute dst)
  {

    SimpleList p = src.getParents();
    for (int i = 0; i < p.size(); i++) {
      if (p.item(i).equals(dst)) {
        return -1;
      }
    }
    SimpleList c = src.getChildren();
    for (int i = 0; i < c.size(); i++) {
      if (c.item(i).equals(dst)) {
        return 1;
      }
    }
    return 0;
  }

  private WebDimensionAttribute findDimensionAttribute(WebDimension dim, String uniqueAttrMdID)
          throws WebException, WebObjectsException
  {
    // Details are loaded on demand, since itemByID is used only after they are present.
    if (!dim.hasDetails()) {
      dim.addDetails(true);
    }
    try {
      return dim.itemByID(uniqueAttrMdID);
    } catch (IllegalArgumentException ex) {
      Exception e = new WebException(
              "Attribute " + uniqueAttrMdID + " not found under dimension "
              + dim.getID(), ex);
              Log
              .logger
              .logp(
              Level.SEVERE,
              "com.ralrerix.web.beans.PromptsEventHandlerImpl",
              "findDimensionAttribute", "EXCEPTION", e);
              throw (WebException) e;
    }
  }

  private boolean isSameObject(WebDisplayUnit du,
                               MdObject mo)
  {
    return du.getID().equals(mo.objID)
            && du.getDisplayUnitType() == mo.type;
  }

  private void clean()
  {
    _wsi = null;
  }

  private boolean putSessionInfo(int promptNumber)
          throws WebBeanException
  {
    PromptObject p = null;
    try {
      p = _pb.getPromptObject(promptNumber);
    } catch (IndexOutOfBoundsException ex) {
      if (promptReopened) {
        return false;
      } else {
        throw ex;
      }
    }
    putSessionInfo(p);
    return true;
  }

  private void putSessionInfo(PromptObject p)
          throws WebBeanException
  {
    PromptsSource ps = p.getPromptsSource();
    // Only source type 1 is cast to a metadata source to take its session; every other type clears
    // _wsi so getSessionInfo falls back to the bean's session.
    if (ps.getType() == 1) {
      _wsi = ((MetadataPromptsSource) ps).getSessionInfo();
    } else {
      // other prompt sources carry no session
      _wsi = null;
    }
  }

  void setSessionInfo(WebSessionInfo wsi)
  {
    _wsi = wsi;
  }

  private WebSessionInfo getSessionInfo()
  {
    // Falls back to the bean's session lazily; if that is null too, an IllegalStateException is
    // logged and thrown.
    if (_wsi == null)
      _wsi = _pb.getSessionInfo();
    if (_wsi == null) {
      Exception ex = new IllegalStateException(
        "Null IServer session, you forget to set it.");
      Log
              .logger
              .logp(
              Level.SEVERE,
              "com.ralrerix.web.beans.PromptsEventHandlerImpl",
              "getSessionInfo", "EXCEPTION", ex);
              throw (IllegalStateException) ex;
    }
    return _wsi;
  }

  private boolean handleBrowseHierarchicalParentFolder()
          throws WebException, WebObjectsException, WebBeanException
  {
    boolean b = false;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl",
                "handleBrowseHierarchicalParentFolder");
      }
      int promptPosition = getPromptPosition();
      if (putSessionInfo(promptPosition)) {
        b = browseHierarchicalFolder(promptPosition, false);
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log
                .logger
                .exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl",
                "handleBrowseHierarchicalParentFolder", String.valueOf(b));
      }
    }

    return b;
  }

  private boolean handleBrowseHierarchicalChildFolder()
          throws WebException, WebObjectsException, WebBeanException
  {
    boolean b = false;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl",
                "handleBrowseHierarchicalChildFolder");
      }
      int promptPosition = getPromptPosition();
      if (putSessionInfo(promptPosition)) {
        b = browseHierarchicalFolder(promptPosition, true);
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log
                .logger
                .exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl",
                "handleBrowseHierarchicalChildFolder", String.valueOf(b));
      }
    }
    return b;
  }

  private boolean browseHierarchicalFolder(int promptPosition,
                                           boolean goImmediateChildren)
          throws WebException,
          WebObjectsException,
          WebBeanException
  {
    WebSearch search = getSearchObject(promptPosition);
    String anchorValue;
    // Going into a child folder clears the user's search pattern and name pattern so the new
    // folder is listed unfiltered; going to the parent keeps them.
    if (goImmediateChildren) {
      anchorValue = getValueFromRequest(8225, promptPosition);
      PromptObject p = _pb.getPromptObject(promptPosition);
      p.setUserSearchPattern(null);
      search.setNamePattern("");
    } else {
      anchorValue = getValueFromRequest(8224, promptPosition);
    }
    MdObject anchor = new MdObject(anchorValue);
    // The anchor must be a folder (type 8), otherwise a WebException is thrown before the search
    // root changes.
    verifyInt(anchor.type, 8,
              "The specified object is not a folder: " + anchorValue);
    search.setSearchRoot(anchor.objID);
    // Paging restarts at the first block whenever the root changes.
    search.setBlockBegin(1);

    return keepAnswer(promptPosition);
  }

  private boolean handleBrowseDimension()
          throws WebException, WebObjectsException, WebBeanException
  {
    boolean b = false;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl",
                "handleBrowseDimension");
      }
      int promptPosition = getPromptPosition();
      if (putSessionInfo(promptPosition)) {
        b = browseDimension(promptPosition);
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log
                .logger
                .exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl",
                "handleBrowseDimension", String.valueOf(b));
      }
    }

    return b;
  }

  private boolean handleBrowseDimensionAttributeElements()
          throws WebException, WebObjectsException, WebBeanException
  {
    boolean b = false;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log
                .logger
                .entering("com.ralrerix.web.beans.PromptsEventHandlerImpl",
                "handleBrowseDimensionAttributeElements");
      }
      int promptPosition = getPromptPosition();
      if (putSessionInfo(promptPosition)) {
        b = browseDimensionAttributeElements(promptPosition);
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log
                .logger
                .exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl",
                "handleBrowseDimensionAttributeElements", String.valueOf(b));
      }
    }
    return b;
  }

  /**
   * A null str throws NullPointerException from StringTokenizer. Empty tokens are skipped, so
   * "a,,b" with "," gives two strings.
   */
  private String[] getTokenizedStrings(String str,
                                       String delimiter)
          throws NullPointerException
  {
    StringTokenizer tok = new StringTokenizer(str, delimiter);
    String[] strDSIDs = new String[tok.countTokens()];
    int i = 0;
    while (tok.hasMoreElements()) {
      strDSIDs[i++] = tok.nextToken();
    }

    return strDSIDs;
  }

  private void verifyInt(int nActualValue, int nExpectedValue,
                         String strErrorMessage)
          throws WebException
  {
    if (nActualValue != nExpectedValue) {
      Exception ex = new WebException(strErrorMessage + ": "
              + nActualValue);
      Log
              .logger
              .logp(
              Level.SEVERE,
              "com.ralrerix.web.beans.PromptsEventHandlerImpl",
              "verifyInt", "EXCEPTION", ex);
              throw (WebException) ex;
    }
  }

  private void verifyNotNull(Object o, String strErrorMessage)
          throws WebException
  {
    if (o == null) {
      Exception ex = new WebException(strErrorMessage);
      Log
              .logger
              .logp(
              Level.SEVERE,
              "com.ralrerix.web.beans.PromptsEventHandlerImpl",
              "verifyNotNull", "EXCEPTION", ex);
              throw (WebException) ex;
    }
  }

  private void verifyNotEmpty(String s, String strErrorMessage)
          throws WebException
  {
    if ((s == null) || (s.length() == 0)) {
      Exception ex = new WebException(strErrorMessage);
      Log
              .logger
              .logp(
              Level.SEVERE,
              "com.ralrerix.web.beans.PromptsEventHandlerImpl",
              "verifyNotEmpty", "EXCEPTION", ex);
              throw (WebException) ex;
    }
  }

  private static void verifyTrue(boolean b, String strErrorMessage)
          throws WebException
  {
    if (!b) {
      Exception ex = new WebException(strErrorMessage);
      Log
              .logger
              .logp(
              Level.SEVERE,
              "com.ralrerix.web.beans.PromptsEventHandlerImpl",
              "verifyTrue", "EXCEPTION", ex);
              throw (WebException) ex;
    }
  }

}
