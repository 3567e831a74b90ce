package com.ralrerix.web.beans;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.rw.RWConditionSelector;
import com.ralrerix.web.objects.rw.RWControl;
import com.ralrerix.web.objects.rw.RWControlDef;
import com.ralrerix.web.objects.rw.RWElementSelector;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

class RWEventHandlerImpl extends ObjectEventHandlerImpl
  implements EnumRWBeanEvents, EnumViewBeanEvents
{
  /**
   * Set by handlers whose result can be redrawn by refreshing only the affected units.
   */
  private boolean partialDisplayEvent = false;

  private boolean handleChangeUnitName(RWBeanImpl rw, WebEvent event) throws WebObjectsException, WebBeanException {
    this.partialDisplayEvent = true;
    String keyContext = event.getArgumentValue(2048137);
    String name = event.getArgumentValue(2048001);
    String displayStatusStr = event.getArgumentValue(2048009);
    String numDisplaysPerLineStr = event.getArgumentValue(2048020);
    // A missing display status defaults to 0; a non-numeric one throws NumberFormatException.
    int displayStatus = StringUtils.isEmpty(displayStatusStr) ? 0 : Integer.parseInt(displayStatusStr);

    getRWManipulator(rw).changeUnitName(keyContext, name, displayStatus, numDisplaysPerLineStr);

    rw.addPartialDisplayUnit(keyContext);

    return true;
  }

  private boolean handleShowSubtotals(RWBeanImpl rw, WebEvent event) throws WebObjectsException, WebBeanException
  {
    this.partialDisplayEvent = true;
    String unitKeyContext = event.getArgumentValue(2048137);
    String unitKey = event.getArgumentValue(2048001);
    String displayStatusStr = event.getArgumentValue(2048009);
    String showSubtotalsStr = event.getArgumentValue(2048193);
    String hideSubtotalsStr = event.getArgumentValue(2048273);
    int displayStatus = StringUtils.isEmpty(displayStatusStr) ? 0 : Integer.parseInt(displayStatusStr);
    // Hidden subtotals are submitted before shown ones, so a key present in both lists ends up
    // shown.
    submitShowSubtotalsToDelta(rw, unitKeyContext, unitKey, hideSubtotalsStr, displayStatus, false);
    submitShowSubtotalsToDelta(rw, unitKeyContext, unitKey, showSubtotalsStr, displayStatus, true);
    rw.addPartialDisplayUnit(unitKeyContext);

    return true;
  }
  /**
   * Sends one showSubtotals call per key in the record-separator list; an empty or null list sends
   * nothing.
   */
  private void submitShowSubtotalsToDelta(RWBeanImpl rw, String unitKeyContext, String unitKey, String keylist, int displayStatus, boolean show) throws WebBeanException, WebObjectsException {
    if (StringUtils.isNotEmpty(keylist)) {
      String[] keyContext = keylist.split("\036");
      for (int i = 0; i < keyContext.length; i++) {
        getRWManipulator(rw).showSubtotals(unitKeyContext, unitKey, displayStatus, keyContext[i], show);
      }
    }
  }

  private boolean handleAddDeltaXML(RWBeanImpl rw, WebEvent event) throws WebBeanException, WebObjectsException {
    boolean retVal = false;

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddDeltaXML", "ENTRY");
    }
    try
    {
      String deltaXML = event.getArgumentValue(2048202);
      // Unlike most handlers here, changes are applied by default when the argument is absent.
      boolean applyChanges = getBooleanValue(event, 2048018, true);

      getRWManipulator(rw).addDeltaXML(deltaXML);

      if (applyChanges)
        getRWManipulator(rw).applyChanges();

      // retVal is set before returning so the finally block logs true on success and false if the
      // manipulator throws.
      retVal = true; return retVal;
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddDeltaXML", "RETURN", String.valueOf(retVal));
    }
  }

  private boolean handleAddAttributeForm(RWBeanImpl rw, WebEvent event)
    throws WebObjectsException, WebBeanException
  {
    this.partialDisplayEvent = true;
    String keyContext = event.getArgumentValue(2048137);
    String attribName = event.getArgumentValue(2048001);
    String addedFormsStr = event.getArgumentValue(2048188);
    String insertPosStr = event.getArgumentValue(2048144);
    // No default here: a missing or non-numeric insert position throws NumberFormatException, and
    // a null form list throws NullPointerException.
    int insertPos = Integer.parseInt(insertPosStr);
    String[] addedForms = addedFormsStr.split("\036");

    for (String addedForm : addedForms) {
      // Each added form takes the next slot, so forms listed as A and B with a start of 3 are
      // inserted at 3 and 4, keeping their listed order.
      getRWManipulator(rw).addAttributeForm(keyContext, attribName, addedForm, insertPos++);
    }
    return true;
  }

  private boolean handleUnsetSelectorControl(RWBeanImpl rw, WebEvent event)
    throws WebBeanException, WebObjectsException
  {
    this.partialDisplayEvent = true;

    String keyContext = getKeyOrKeyContext(event);

    boolean applyChanges = getBooleanValue(event, 2048018, false);

    getRWManipulator(rw).setControlCurrentElementStatusToUnset(keyContext, applyChanges);

    String unitName = event.getArgumentValue(2048130);
    if (StringUtils.isNotEmpty(unitName)) {
      rw.addUpdatedControlUnit(unitName);
    }
    return true;
  }

  private boolean handleChangeUnsetSelectorProperties(RWBeanImpl rw, WebEvent event)
    throws WebBeanException, WebObjectsException
  {
    String keyContext = getKeyOrKeyContext(event);

    boolean applyChanges = getBooleanValue(event, 2048018, false);
    int fromSelector = getIntValue(event, 2048203, -1);
    int toSelector = getIntValue(event, 2048204, -1);

    // A source state of 1 is only kept when the target is also 1; otherwise it is rewritten to 2
    // before being passed on, so 1 reaches the manipulator only as a 1-to-1 change.
    if ((fromSelector == 1) && (toSelector != 1)) {
      fromSelector = 2;
    }
    getRWManipulator(rw).setControlUnsetStatus(keyContext, fromSelector, toSelector, applyChanges);

    return true;
  }

  private boolean handleSetControlExpression(RWBeanImpl rw, WebEvent event)
    throws WebException, WebBeanException, WebObjectsException
  {
    this.partialDisplayEvent = true;
    String keyContext = getKeyOrKeyContext(event);
    String unitKey = event.getArgumentValue(2048130);
    String displayStatusStr = event.getArgumentValue(2048001);
    int displayStatus = getIntValue(event, 2048009);

    int function = getIntValue(event, 2048220);
    int functionType = getIntValue(event, 2048223);
    String value1 = event.getArgumentValue(2048221);

    // For output format 4, semicolons in the first value are turned into record separators before
    // the expression is built.
    if (rw.getOutputFormat() == 4) {
      value1 = value1.replace(";", "\036");
    }
    String value2 = event.getArgumentValue(2048222);
    boolean applyChanges = getBooleanValue(event, 2048018, false);

    // The in-list flag follows from whether the chosen function is an include function.
    setInList(rw, unitKey, RWConditionSelectorHelper.isIncludeFunc(functionType, function));

    WebExpression expression = RWConditionSelectorHelper.getControlExpression(rw.getSessionInfo().getFactory(), displayStatusStr, displayStatus, keyContext, function, functionType, value1, value2);

    getRWManipulator(rw).setControlExpression(keyContext, 1, expression, applyChanges);

    String submit = event.getArgumentValue(2048138);
    // Only a submit value of exactly "1" keeps partial display and marks the control unit as
    // updated; anything else, including no value, turns partial display off for the whole
    // document.
    if ((submit != null) && (submit.equals("1"))) {
      if (StringUtils.isNotEmpty(unitKey)) {
        rw.addUpdatedControlUnit(unitKey);
      }
    }
    else {
      rw.disablePartialDisplay();
    }
    return true;
  }

  private void setInList(RWBeanImpl rw, String unitKey, boolean inList) throws WebBeanException, WebObjectsException
  {
    // The unit must exist and be a control definition; an unknown key throws from the cast or the
    // dereference.
    RWControlDef controlDef = (RWControlDef)getDefinition(rw).findUnit(unitKey);
    RWControl control = controlDef.getControl();
    if (control.getType() == 1) {
      ((RWElementSelector)control).setIsInList(inList);
    }
  }

  private boolean handleSetControlIsInList(RWBeanImpl rw, WebEvent event)
    throws WebException, WebBeanException, WebObjectsException
  {
    this.partialDisplayEvent = true;
    String unitKey = event.getArgumentValue(2048130);
    RWControlDef controlDef = (RWControlDef)getDefinition(rw).findUnit(unitKey);
    RWControl control = controlDef.getControl();

    boolean isInList = getBooleanValue(event, 2048224, true);

    // The in-list flag is stored on element selectors (type 1) before the condition-selector
    // expression is rebuilt below.
    setInList(rw, unitKey, isInList);
    if (StringUtils.isNotEmpty(unitKey)) {
      rw.addUpdatedControlUnit(unitKey);
    }
    if ((control instanceof RWConditionSelector)) {
      RWConditionSelector conditionSelector = (RWConditionSelector)control;
      WebExpression expression = conditionSelector.getExpression();
      if ((expression != null) && (expression.getRootNode() != null))
      {
        ExpressionSplitter expressionSplitter = new ExpressionSplitter(expression);
        String keyContext = getKeyOrKeyContext(event);

        int functionType = expressionSplitter.functionType;
        int function = expressionSplitter.function;
        // The function is flipped to its in-list or not-in-list partner, for example 17 and 44 map
        // to 17 when in list and to 44 otherwise; -1 means the function has no partner and the
        // expression is left untouched.
        int newFuncGrid = getToggledFunction(functionType, function, isInList);
        if (newFuncGrid != -1)
        {
          String value1 = expressionSplitter.constants;
          // The splitter's data type is passed in the second value slot, as a string.
          String value2 = expressionSplitter.dataType + "";
          String displayStatusStr = event.getArgumentValue(2048001);
          int displayStatus = getIntValue(event, 2048009);
          WebExpression ex = RWConditionSelectorHelper.getControlExpression(rw.getSessionInfo().getFactory(), displayStatusStr, displayStatus, keyContext, newFuncGrid, functionType, value1, value2);

          // The rebuilt expression is always applied at once, whatever the apply-changes argument
          // says.
          getRWManipulator(rw).setControlExpression(keyContext, 1, ex, true);
        }
      }
    }

    return true;
  }

  /**
   * Maps a function to the member of its include or exclude pair that matches isInList, with pairs
   * chosen per function type; types 2 and 3 share one table, and any unlisted type or function
   * yields -1.
   */
  private int getToggledFunction(int functionType, int function, boolean isInList)
  {
    switch (functionType) {
    case 1:
      switch (function)
      {
      case 17:
      case 44:
        return isInList ? 17 : 44;
      case 22:
      case 57:
        return isInList ? 22 : 57;
      case 9:
      case 10:
        return isInList ? 10 : 9;
      case 8:
      case 11:
        return isInList ? 11 : 8;
      case 54:
      case 55:
        return isInList ? 54 : 55;
      case 6:
      case 7:
        return isInList ? 6 : 7;
      }
      return -1;
    case 2:
    case 3:
      switch (function)
      {
      case 2:
      case 5:
        return isInList ? 2 : 5;
      case 22:
      case 24:
        return isInList ? 22 : 24;
      case 17:
      case 19:
        return isInList ? 17 : 19;
      case 18:
      case 20:
        return isInList ? 18 : 20;
      case 21:
      case 23:
        return isInList ? 21 : 23;
      case 1:
      case 4:
        return isInList ? 1 : 4;
      case 3:
      case 6:
        return isInList ? 3 : 6;
      case 7:
      case 8:
        return isInList ? 7 : 8;
      case 13:
      case 14:
        return isInList ? 13 : 14;
      case 15:
      case 16:
        return isInList ? 15 : 16;
      }
      return -1;
    }

    return -1;
  }

  private boolean handleAddTransactionChanges(RWBeanImpl rw, WebEvent event)
    throws WebException, WebObjectsException, WebBeanException
  {
    this.partialDisplayEvent = true;
    String changes = event.getArgumentValue(2048227);
    boolean applyChanges = getBooleanValue(event, 2048018, false);
    getRWManipulator(rw).updateTransactionData(changes, applyChanges);

    return true;
  }

  private boolean handlePerformActionOnControl(RWBeanImpl rw, WebEvent event) throws WebException, WebObjectsException, WebBeanException {
    this.partialDisplayEvent = true;
    String keyContext = getKeyOrKeyContext(event);
    int actionIndex = getIntValue(event, 2048226, 0);
    boolean applyChanges = getBooleanValue(event, 2048018, false);

    getRWManipulator(rw).performActionOnActionSelector(keyContext, actionIndex, applyChanges);

    // A compound key context is split on the record separator and its third field (index 2) is
    // taken as the unit key; a context with fewer than three fields throws
    // ArrayIndexOutOfBoundsException after the action has already been performed.
    if (keyContext.contains("\036")) {
      keyContext = keyContext.split("\036")[2];
    }
    rw.addUpdatedControlUnit(keyContext);

    return true;
  }

  private boolean handleSetControlActions(RWBeanImpl rw, WebEvent event) throws WebException, WebObjectsException, WebBeanException {
    String keyContext = getKeyOrKeyContext(event);
    int actions = getIntValue(event, 2048226);
    boolean applyChanges = getBooleanValue(event, 2048018, false);

    getRWManipulator(rw).setAvailableActionTypesForControl(keyContext, actions, applyChanges);

    return true;
  }

  private boolean handleSetControlSubsequentActions(RWBeanImpl rw, WebEvent event) throws WebException, WebBeanException, WebObjectsException {
    String parentUnitKeyContext = event.getArgumentValue(2048137);
    if (StringUtils.isEmpty(parentUnitKeyContext)) {
      String unitKey = event.getArgumentValue(2048130);
      // With no parent key context, it is looked up from the unit key, which must then name a
      // control definition.
      parentUnitKeyContext = ((RWControlDef)getDefinition(rw).findUnit(unitKey)).getKeyContext();
    }
    int actions = getIntValue(event, 2048228);

    getRWManipulator(rw).setControlSubsquentAction(parentUnitKeyContext, actions, false);

    String message = event.getArgumentValue(2048231);
    // The display message is stored only when bit 0x1 is set in the action flags and a message is
    // present.
    if ((StringUtils.isNotEmpty(message)) && ((actions & 0x1) != 0)) {
      getRWManipulator(rw).setControlSubsquentDisplayMessage(parentUnitKeyContext, message, false);
    }

    // Bit 0x10 selects an action object, which is only stored when an object ID is given.
    if ((actions & 0x10) != 0) {
      String actionObjectID = event.getArgumentValue(2048229);
      int actionType = getIntValue(event, 2048230);
      String actionObjectInfo = event.getArgumentValue(2048233);

      if (StringUtils.isNotEmpty(actionObjectID)) {
        getRWManipulator(rw).setControlSubsquentActionObject(parentUnitKeyContext, 4, actionObjectID, actionType, actionObjectInfo, false);
      }
    }

    boolean applyChanges = getBooleanValue(event, 2048018, false);
    if (applyChanges) getRWManipulator(rw).applyChanges();

    return true;
  }

  private boolean handleSetControlDisplayText(RWBeanImpl rw, WebEvent event) throws WebException, WebBeanException, WebObjectsException {
    String keyContext = getKeyOrKeyContext(event);
    String actionName = event.getArgumentValue(2048234);
    boolean applyChanges = getBooleanValue(event, 2048018, false);

    getRWManipulator(rw).setControlDisplayText(keyContext, actionName, applyChanges);

    return true;
  }

  private boolean handleSetControlTexts(RWBeanImpl rw, WebEvent event) throws WebObjectsException, WebBeanException {
    this.partialDisplayEvent = true;
    List texts = new ArrayList();
    int num = event.getArgumentValueCount(2048280);

    // Several values of the text argument are taken as given; a single value is instead split on
    // the record separator, and empty tokens are dropped by StringTokenizer.
    if (num > 1) {
      for (int i = 0; i < num; i++)
        texts.add(event.getArgumentValue(2048280, i));
    }
    else {
      String textseconds = event.getArgumentValue(2048280);
      // A missing text argument yields an empty list rather than a null.
      if (textseconds == null) {
        textseconds = "";
      }
      StringTokenizer st = new StringTokenizer(textseconds, "\036");
      while (st.hasMoreTokens())
        texts.add(st.nextToken());
    }
    String controlKeyContext = getKeyOrKeyContext(event);
    String unitKey = event.getArgumentValue(2048130);

    boolean applyChanges = getBooleanValue(event, 2048018, false);

    getRWManipulator(rw).setControlTexts(controlKeyContext, texts, applyChanges);

    String submit = event.getArgumentValue(2048138);
    if ((submit != null) && (submit.equals("1"))) {
      if (StringUtils.isNotEmpty(unitKey)) {
        rw.addUpdatedControlUnit(unitKey);
      }
    }
    else rw.disablePartialDisplay();

    return true;
  }

  private boolean handleSetCurrentDocumentView(RWBeanImpl rw, WebEvent event) throws WebException, WebBeanException, WebObjectsException
  {
    String idxStr = event.getArgumentValue(2048235);
    try {
      int idx = Integer.valueOf(idxStr).intValue();
      boolean applyChanges = getBooleanValue(event, 2048018, false);

      getRWManipulator(rw).setCurrentDocumentView(idx, applyChanges);
    }
    catch (NumberFormatException localNumberFormatException) {
      // The exception is created but not thrown, so a bad index is ignored and the handler still
      // returns true.
      new WebBeanException("Invalide document view index.");
    }
    return true;
  }

  private boolean handleRemoveDocumentView(RWBeanImpl rw, WebEvent event) throws WebException, WebBeanException, WebObjectsException {
    String idxStr = event.getArgumentValue(2048235);
    try {
      int idx = Integer.valueOf(idxStr).intValue();
      boolean applyChanges = getBooleanValue(event, 2048018, false);

      getRWManipulator(rw).removeDocumentView(idx, applyChanges);
    }
    catch (NumberFormatException localNumberFormatException) {
      new WebBeanException("Invalide document view index.");
    }
    return true;
  }

  private boolean handleAddDocumentView(RWBeanImpl rw, WebEvent event) throws WebException, WebBeanException, WebObjectsException {
    int idx = getIntValue(event, 2048235);
    String viewName = event.getArgumentValue(2048236);
    int section = getIntValue(event, 2048237);
    int col = getIntValue(event, 2048238);
    int row = getIntValue(event, 2048239, 0);
    int type = getIntValue(event, 2048240);
    boolean applyChanges = getBooleanValue(event, 2048018, false);

    getRWManipulator(rw).addDocumentView(viewName, section, col, row, type, idx, applyChanges);
    return true;
  }

  private boolean handleEditDocumentView(RWBeanImpl rw, WebEvent event) throws WebException, WebBeanException, WebObjectsException
  {
    int idx = getIntValue(event, 2048235);
    String viewName = event.getArgumentValue(2048236);
    int section = getIntValue(event, 2048237);
    int col = getIntValue(event, 2048238);
    int row = getIntValue(event, 2048239, 0);
    int type = getIntValue(event, 2048240);
    boolean applyChanges = getBooleanValue(event, 2048018, false);

    getRWManipulator(rw).editDocumentView(viewName, section, col, row, type, idx, applyChanges);
    return true;
  }

  private boolean handleSetControlForms(RWBeanImpl rw, WebEvent event) throws WebObjectsException, WebBeanException {
    String controlKeyContext = getKeyOrKeyContext(event);
    boolean applyChanges = getBooleanValue(event, 2048018, false);
    String formIDs = event.getArgumentValue(2048243);

    ArrayList forms = new ArrayList();
    // Empty or missing form IDs send an empty list, which clears the forms.
    if (StringUtils.isNotEmpty(formIDs)) {
      StringTokenizer st = new StringTokenizer(formIDs, "\036");
      while (st.hasMoreTokens()) {
        forms.add(st.nextToken());
      }
    }
    getRWManipulator(rw).setControlAttributeForms(controlKeyContext, forms, applyChanges);

    return true;
  }

  private boolean handleSetControlFormsDelimiter(RWBeanImpl rw, WebEvent event) throws WebObjectsException, WebBeanException {
    String controlKeyContext = getKeyOrKeyContext(event);
    boolean applyChanges = getBooleanValue(event, 2048018, false);
    String delim = event.getArgumentValue(2048245);
    // The literal word SPACE stands for a space character in the delimiter; a missing delimiter
    // throws NullPointerException.
    delim = delim.replace("SPACE", " ");
    getRWManipulator(rw).setControlAttributeFormsDelimeter(controlKeyContext, delim, applyChanges);

    return true;
  }

  private boolean handleSetControlFormsDisplayType(RWBeanImpl rw, WebEvent event) throws WebException, WebObjectsException, WebBeanException {
    String controlKeyContext = getKeyOrKeyContext(event);
    boolean applyChanges = getBooleanValue(event, 2048018, false);
    int displayType = getIntValue(event, 2048244);
    getRWManipulator(rw).setControlAttributeFormsDisplayType(controlKeyContext, displayType, applyChanges);

    return true;
  }

  private boolean handleSetControlSorts(RWBeanImpl rw, WebEvent event) throws WebObjectsException, WebException, WebBeanException {
    String controlKeyContext = getKeyOrKeyContext(event);
    boolean applyChanges = getBooleanValue(event, 2048018, false);
    int numSorts = getIntValue(event, 2048047, 0);
    // Existing sorts are cleared first, so the listed sorts replace them rather than being
    // appended.
    getRWManipulator(rw).clearControlSorts(controlKeyContext, applyChanges);
    for (int i = 0; i < numSorts; i++) {
      String sortedFormEID = event.getArgumentValue(2048246, i);
      boolean sortAscending = getSortAscending(event.getArgumentValue(2048045, i));

      // Each sort entry holds object type, sort key type, sort key and object subtype separated by
      // record separators, with an optional link key; missing numeric fields fall back to 3, 4 and
      // 12.
      StringTokenizer st = new StringTokenizer(sortedFormEID, "\036");
      int objectType = getIntFromString(getNextToken(st, sortedFormEID, true), 3);
      int sortKeyType = getIntFromString(getNextToken(st, sortedFormEID, true), 4);
      String sortKey = getNextToken(st, sortedFormEID, true);
      int objectSubType = getIntFromString(getNextToken(st, sortedFormEID, true), 12);
      String sortKeyForLink = null;
      if (st.hasMoreTokens()) {
        sortKeyForLink = getNextToken(st, sortedFormEID, false);
      }
      getRWManipulator(rw).addControlSort(controlKeyContext, objectType, sortAscending, sortKeyType, sortKey, objectSubType, sortKeyForLink, applyChanges);
    }

    return true;
  }
}
