package com.ralrerix.web.beans;

import com.ralrerix.utils.FormatUtils;
import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebConstantPrompt;
import com.ralrerix.web.objects.WebDimtyPrompt;
import com.ralrerix.web.objects.WebElementsPrompt;
import com.ralrerix.web.objects.WebExpressionPrompt;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsPrompt;
import com.ralrerix.web.objects.WebPrompt;

import java.text.ParseException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;

/**
 * Event handler for prompt requests. It reads request arguments by numeric ID and drives the
 * answering, cancelling, browsing and searching of prompts held by the prompts bean.
 */
class PromptsEventHandlerImpl extends SysEventHandler implements EnumPromptsBeanEvents
{
  private WebEvent _event;
  private RequestKeys _keys;
  private PromptsBean _pb;
  private boolean _answerOnce;

  private boolean handleProcessAnyPrompts()
    throws WebException, WebObjectsException, WebBeanException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleProcessAnyPrompts");
    }
    boolean ret = false;
    try {
      String values[] = getValuesFromRequest(8201);

      boolean answerOne = true;
      MSTRCheckedException mstrE = null;

      // Failures are collected instead of thrown, so the remaining positions are still processed.
      // Only the last exception survives and is passed to processException after the loop.
      for (int i = 0; i < values.length; i++) {
        int pos = getIntValue(values[i], "Illegal prompt position");
        try {
          if (putSessionInfo(pos)) {
            // &= means one false result makes the whole call return false, but the loop still
            // continues.
            answerOne &= processPrompt(pos, false);
          }
        } catch (MSTRCheckedException e) {
          mstrE = e;
        }

      }

      // This runs after every position has been tried. The display-name update below is skipped if
      // processException throws.
      processException(mstrE);
      updateMessage();

      ret = answerOne; return ret;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleProcessAnyPrompts", String.valueOf(ret));
      }
    }
  }

  private boolean cancelPrompt(int pos)
    throws WebException, WebBeanException, WebObjectsException
  {
    PromptObject po = this._pb.getPromptObject(pos);
    return cancelPrompt(po);
  }

  private boolean cancelPrompt(PromptObject po)
    throws WebException, WebObjectsException, WebBeanException
  {
    WebPrompt prompt = po.getWebPrompt();

    verifyNotNull(prompt, "Null prompt object at the specified position: " + po.getPromptPosition());
    prompt.setCanceled();
    return answerMDPrompt(po);
  }

  private boolean processPrompt(PromptObject po, boolean onePrompt)
    throws WebException, WebObjectsException, WebBeanException
  {
    return processPrompt(po.getPromptPosition(), onePrompt);
  }

  private boolean processPrompt(int position, boolean onePrompt)
    throws WebException, WebBeanException, WebObjectsException
  {
    String value = onePrompt ? 
      getValueFromRequest(8210) : 
      getValueFromRequest(8210, position);
    // In single-prompt mode, cancel and answer are read without a position. In multi-prompt mode
    // they are read per position.
    if (value != null)
    {
      // Any step below that is taken first wins. Cancel is checked before answer, so a request
      // carrying both only cancels. The first matching branch returns; when nothing matches, the
      // current answer is still kept at the end.
      this._answerOnce = onePrompt;
      return cancelPrompt(position);
    }

    value = onePrompt ? getValueFromRequest(8211) : getValueFromRequest(8211, position);
    if (value != null)
    {
      this._answerOnce = onePrompt;
      return answerPrompt(position);
    }

    value = getValueFromRequest(8212, position);
    if (value != null)
    {
      this._pb.setCurrentPromptPosition(position);

      return searchByName(position);
    }

    value = getValueFromRequest(8213, position);
    if (value != null)
    {
      this._pb.setCurrentPromptPosition(position);

      return browseElements(position);
    }

    value = getValueFromRequest(8220, position);
    if (value != null)
    {
      this._pb.setCurrentPromptPosition(position);

      return drillWithinHierarchy(position);
    }

    value = getValueFromRequest(8221, position);
    if (value != null)
    {
      this._pb.setCurrentPromptPosition(position);

      return browseDimensionAttributes(position);
    }

    value = getValueFromRequest(8239, position);
    if (value != null)
    {
      this._pb.setCurrentPromptPosition(position);

      return browseDimension(position);
    }

    value = getValueFromRequest(8238, position);
    if (value != null)
    {
      this._pb.setCurrentPromptPosition(position);

      return browseHierarchicalFolder(position, false);
    }

    value = getValueFromRequest(8226, position);
    if (value != null)
    {
      this._pb.setCurrentPromptPosition(position);

      return browseHierarchicalFolder(position, true);
    }

    value = getValueFromRequest(8228, position);
    if (value != null)
    {
      this._pb.setCurrentPromptPosition(position);

      return addUnits(position, true);
    }

    value = getValueFromRequest(8208, position);
    if (value != null)
    {
      this._pb.setCurrentPromptPosition(position);

      return addUnits(position, false);
    }

    value = getValueFromRequest(8209, position);
    if (value != null)
    {
      this._pb.setCurrentPromptPosition(position);

      return removeUnits(position);
    }

    value = getPrefixedKeyFromRequest(8204, position);
    if (value == null)
    {
      value = getValueFromRequest(8231, position);
    }
    if (value != null)
    {
      this._pb.setCurrentPromptPosition(position);

      return incrementalFetch(position);
    }

    // In single-prompt mode this argument is read for this position. Otherwise any prefixed key at
    // position 0 counts. The answer is kept only if navigation succeeds, because &&
    // short-circuits.
    value = onePrompt ? getValueFromRequest(8230, position) : getPrefixedKeyFromRequest(8230, 0);
    if (value != null)
    {
      return (navigatePromptsBean()) && (keepAnswer(position));
    }

    value = onePrompt ? getValueFromRequest(8235) : getValueFromRequest(8235, position);
    if (value != null)
    {
      return keepAnswer(position);
    }

    return keepAnswer(position);
  }

  private void verifyPromptType(int pos, int expectedType)
    throws WebException, WebBeanException
  {
    PromptObject obj = this._pb.getPromptObject(pos);
    // Throws through verifyInt when the prompt at this position is not of the expected type. This
    // stops answering a prompt through the wrong handler.
    verifyInt(obj.getWebPrompt().getPromptType(), expectedType, "Unexpected prompt type");
  }

  private boolean handleAnswerConstantPrompt()
    throws WebException, WebBeanException, WebObjectsException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleAnswerConstantPrompt");
    }
    boolean ret = false;
    try
    {
      int pos = getPromptPosition();
      // If putSessionInfo returns false, the type check and the answer are skipped and the result
      // is false.
      if (putSessionInfo(pos)) {
        verifyPromptType(pos, 1);
        ret = answerPrompt(pos);
      }
      return ret;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleAnswerConstantPrompt", String.valueOf(ret));
    }
  }

  private boolean handleAnswerObjectsPrompt()
    throws WebException, WebObjectsException, WebBeanException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleAnswerObjectsPrompt");
    }
    boolean ret = false;
    try {
      int pos = getPromptPosition();
      if (putSessionInfo(pos)) {
        verifyPromptType(pos, 4);
        ret = answerPrompt(pos);
      }
      return ret;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleAnswerObjectsPrompt", String.valueOf(ret));
    }
  }

  private boolean answerMDPrompt(int pos)
    throws WebException, WebBeanException, WebObjectsException
  {
    PromptObject po = this._pb.getPromptObject(pos);
    return answerMDPrompt(po);
  }

  private boolean answerMDPrompt(PromptObject po)
    throws WebException, WebObjectsException, WebBeanException
  {
    WebPrompt prompt = po.getWebPrompt();
    try {
      // Validation runs before any answer is submitted. On failure the error is kept on the prompt
      // object for display and then rethrown, so nothing below runs.
      prompt.validate();
    } catch (WebObjectsException ex) {
      po.setValidationInfo(new WebBeanErrorImpl(ex));
      throw ex;
    }
    // A closed prompt is reopened only if its answer changed and the request does not turn this
    // off. A missing or empty flag counts as true.
    if ((prompt.isClosed()) && (po.hasAnswerChanged()) && 
      (getBooleanValueFromRequest(8245, po.getPromptPosition(), true)))
    {
      prompt.setClosed(false);
    }

    // When answering all at once, the server answer is left to the batch step. Otherwise it
    // happens here, and the changed flag is cleared only after a successful answer.
    if ((!this._answerOnce) && (getBooleanValueFromRequest(8246, po.getPromptPosition(), true))) {
      prompt.answerPrompt();

      setPromptObjectAnswerChanged(po.getPromptPosition(), false);
    }
    clearHighlightedObjects(po);
    return true;
  }

  private boolean getBooleanValueFromRequest(int argID, int position, boolean defaultValue) {
    String value = getValueFromRequest(argID, position);
    // A missing or empty value gives the default. Otherwise "true" in any letter case or "1" gives
    // true, and any other text gives false. For example, "yes" gives false.
    if ((value != null) && (value.length() > 0)) {
      return (Boolean.valueOf(value).booleanValue()) || ("1".equals(value));
    }
    return defaultValue;
  }

  private boolean answerPrompt(PromptObject po)
    throws WebException, WebObjectsException, WebBeanException
  {
    return answerPrompt(po.getPromptPosition());
  }

  private boolean answerPrompt(int position)
    throws WebException, WebObjectsException, WebBeanException
  {
    boolean ret = true;
    // When this request flag is true, the answer in the request is not stored first. Only the
    // existing prompt state is submitted.
    boolean ignoreAnswerCheckbox = getBooleanValueFromRequest(8255, 0, 
      false);
    if (!ignoreAnswerCheckbox) {
      ret = keepAnswer(position);
    }
    // answerMDPrompt is the first operand, so it always runs even when keepAnswer returned false.
    // A false from keepAnswer still makes the result false.
    return (answerMDPrompt(position)) && (ret);
  }

  private void clearPromptAnswer(int position)
    throws WebBeanException, WebException
  {
    PromptObject po = this._pb.getPromptObject(position);
    WebPrompt prompt = po.getWebPrompt();

    verifyNotNull(prompt, "Null prompt object at the specified position " + 
      position);

    switch (prompt.getPromptType()) {
    case 1:
      ((WebConstantPrompt)prompt).setAnswer("");
      break;
    case 2:
      ((WebElementsPrompt)prompt).getAnswer().clear();
      break;
    case 3:
      ((WebExpressionPrompt)prompt).getAnswer().clear();
      break;
    case 4:
      ((WebObjectsPrompt)prompt).getAnswer().clear();
      break;
    case 5:
      ((WebDimtyPrompt)prompt).getAnswer().clear();
      break;
    // Only prompt types 1 to 5 can be cleared. Any other type is logged as severe and thrown.
    default:
      WebException ex = new WebException("Unrecognized prompt type " + prompt.getPromptType());
      Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.PromptsEventHandlerImpl", "clearPromptAnswer", "EXCEPTION", ex);

      throw ex;
    }
  }

  private boolean setAnswer(int position)
    throws WebException, WebObjectsException, WebBeanException
  {
    PromptObject po = this._pb.getPromptObject(position);
    WebPrompt prompt = po.getWebPrompt();

    verifyNotNull(prompt, "Null prompt object at the specified position " + 
      position);
    int format = getAnswerFormat(position);
    switch (prompt.getPromptType()) {
    case 1:
      return setConstantAnswer(position, format);
    case 2:
      return setElementAnswer(position, format);
    case 3:
      // Both steps must succeed. changeRootOperator is not called if setting the expression answer
      // returns false.
      return (setExpressionAnswer(position, format)) && (changeRootOperator(position));
    case 4:
      return setObjectAnswer(position, format);
    case 5:
      return setDimtyAnswer(position, format);
    }
    // Reached only for types outside 1 to 5.
    WebException ex = new WebException("SetAnswer not supported for prompt type " + prompt.getPromptType());
    Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.PromptsEventHandlerImpl", "setAnswer", "EXCEPTION", ex);

    throw ex;
  }

  private boolean setConstantAnswer(int pos, int format)
    throws WebBeanException, WebObjectsException
  {
    PromptObject po = this._pb.getPromptObject(pos);
    WebConstantPrompt prompt = (WebConstantPrompt)po.getWebPrompt();

    String answer = getValueFromRequest(8214, pos);

    String oldAnswer = prompt.getAnswer();
    Locale loc = getSessionInfo().getLocale();

    // Leading and trailing blanks are removed. If hasBigDecimalSign matches, the first and last
    // characters are also removed: a value of 7 characters keeps its middle 5.
    if (prompt.getDataType() == 30) {
      answer = answer.trim();
      if (hasBigDecimalSign(answer)) {
        answer = answer.substring(1, answer.length() - 1);
      }
      prompt.setAnswer(answer);
    }
    else if (isNumberType(prompt.getDataType())) {
      prompt.setAnswer(answer.trim());
    } else if (isDateType(prompt.getDataType()))
      try {
        prompt.setAnswer(FormatUtils.formatDateTime(
          FormatUtils.parseDateTime(answer, loc), loc));
      } catch (IllegalArgumentException|ParseException e) {
        try {
          prompt.setAnswer(FormatUtils.formatDate(
            FormatUtils.parseAnyDate(answer, loc), loc));
        } catch (IllegalArgumentException|ParseException e1) {
          prompt.setAnswer(answer);
        }

      }
    else {
      prompt.setAnswer(answer);
    }
    try {
      // A rejected answer is rolled back to the previous value before rethrowing, so the prompt
      // never keeps an invalid answer. It is only marked changed after validation passes.
      prompt.validate();
    } catch (WebObjectsException ob) {
      prompt.setAnswer(oldAnswer);
      po.setValidationInfo(new WebBeanErrorImpl(ob));
      throw ob;
    }
    setPromptObjectAnswerChanged(pos, true);
    return true;
  }

  private boolean setObjectAnswer(int pos, int format)
    throws WebException, WebBeanException, WebObjectsException
  {
    PromptObject po = this._pb.getPromptObject(pos);
    WebObjectsPrompt prompt = (WebObjectsPrompt)po.getWebPrompt();
    // Format 1 passes an explicit delimiter string to split the request value into units. Other
    // formats use the overload without one.
    if (format == 1) {
      return addObjectUnits(prompt, pos, 8214, "\u001b", true);
    }
    return addObjectUnits(prompt, pos, 8214, true);
  }

  private boolean setDimtyAnswer(int pos, int format)
    throws WebException, WebBeanException, WebObjectsException
  {
    PromptObject po = this._pb.getPromptObject(pos);
    WebDimtyPrompt prompt = (WebDimtyPrompt)po.getWebPrompt();
    if (format == 1) {
      return addDimtyUnits(prompt, pos, 8214, "\u001b", true, true);
    }

    return addDimtyUnits(prompt, pos, 8214, true, true);
  }

  private boolean setElementAnswer(int pos, int format)
    throws WebException, WebBeanException
  {
    PromptObject po = this._pb.getPromptObject(pos);
    WebElementsPrompt prompt = (WebElementsPrompt)po.getWebPrompt();
    if (format == 1) {
      return addElementUnits(prompt, pos, 8214, "\u001b", true);
    }
    return addElementUnits(prompt, pos, 8214, true);
  }

  private boolean setExpressionAnswer(int pos, int format)
    throws WebException, WebBeanException, WebObjectsException
  {
    PromptObject po = this._pb.getPromptObject(pos);
    WebExpressionPrompt prompt = (WebExpressionPrompt)po.getWebPrompt();
    if (format == 1) {
      return addExpressionUnits(prompt, pos, true);
    }
    return addExpressionUnitsEx(prompt, pos, 8214, true);
  }

  private int checkAnswer(int position)
    throws WebBeanException, WebException
  {
    // Returns 0 when the answer argument is absent, -1 when it is empty, and 1 when it has text.
    // checkAnswerSpecial may raise 0 or -1 to 1.
    String value = getValueFromRequest(8214, position);
    if (value == null) {
      return checkAnswerSpecial(position, 0);
    }
    if (value.length() == 0) {
      return checkAnswerSpecial(position, -1);
    }
    return 1;
  }

  private int checkAnswerSpecial(int pos, int ret)
    throws WebBeanException, WebException
  {
    PromptObject po = this._pb.getPromptObject(pos);
    WebPrompt prompt = po.getWebPrompt();
    if (!isExpressionPrompt(prompt)) {
      return ret;
    }
    if (getAnswerFormat(pos) != 2) {
      return ret;
    }

    String value = getValueFromRequest(8222, pos);
    if ((value == null) || (value.length() <= 0)) {
      return ret;
    }

    ExprUnit exprUnit = new ExprUnit((WebExpressionPrompt)prompt, pos);
    exprUnit.parseFunc(value);
    // An expression prompt in answer format 2 whose function parses as null counts as answered,
    // even without answer text.
    if (exprUnit.isFuncNull()) {
      return 1;
    }
    return ret;
  }

  private boolean handleAnswerElementsPrompt()
    throws WebException, WebObjectsException, WebBeanException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleAnswerElementsPrompt");
    }
    boolean ret = false;
    try {
      int pos = getPromptPosition();
      if (putSessionInfo(pos)) {
        verifyPromptType(pos, 2);
        ret = answerPrompt(pos);
      }
      return ret;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleAnswerElementsPrompt", String.valueOf(ret));
    }
  }

  private boolean handleAnswerDimtyPrompt()
    throws WebException, WebObjectsException, WebBeanException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleAnswerDimtyPrompt");
    }
    boolean ret = false;
    try {
      int pos = getPromptPosition();
      if (putSessionInfo(pos)) {
        verifyPromptType(pos, 5);
        ret = answerPrompt(pos);
      }
      return ret;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleAnswerDimtyPrompt", String.valueOf(ret));
    }
  }

  private boolean handleAnswerAllPrompts()
    throws WebException, WebBeanException, WebObjectsException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleAnswerAllPrompts");
    }
    boolean ret = false;
    try {
      WebComponent parent = this._pb.getParent();
      // When the parent is a prompt definition bean, only the prompt bean at index 0 is accepted
      // and the result is always true. The per-prompt loop is skipped.
      if ((parent instanceof PromptDefinitionBean))
      {
        ((PromptBeanImpl.PromptDefPromptBean)this._pb.getPromptBean(0)).accept();

        ret = true; return ret;
      }
      Iterator it = this._pb.getPromptObjects(2);
      boolean answerAll = true;
      MSTRCheckedException mstrEx = null;

      // Set before the loop so that answerMDPrompt skips the per-prompt server answer. The prompts
      // are then answered together by answerAllPromptsOnce. answerPrompt does not reset this flag,
      // so it is still true at the check below.
      this._answerOnce = true;

      while (it.hasNext()) {
        try {
          PromptObject po = (PromptObject)it.next();
          // Validation info stored by an earlier step is rethrown here. A prompt that already
          // failed validation is recorded as failing and is not answered again.
          if (po.getValidationInfo() != null) {
            throw new MSTRCheckedException(po.getValidationInfo().getCause());
          }

          putSessionInfo(po);

          answerAll &= answerPrompt(po);
        } catch (MSTRCheckedException e) {
          mstrEx = e;
        }
      }
      processException(mstrEx);
      if (this._answerOnce) {
        answerAllPromptsOnce();
      }
      updateMessage();
      ret = answerAll; return ret;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleAnswerAllPrompts", String.valueOf(ret));
    }
  }

  private void updateMessage()
    throws WebObjectsException, WebBeanException
  {
    WebComponent parent = this._pb.getParent();

    if ((parent instanceof ResultSetBean)) {
      String name = getValueFromRequest(8254);

      AbstractResultSetBean resultSetBean = (AbstractResultSetBean)parent;
      // The inbox message is renamed only when a name is sent and it differs from the current
      // display name. Sending the same name does no server call.
      if ((name != null) && 
        (StringUtils.isNotEqual(name, resultSetBean.getDisplayName()))) {
        resultSetBean.setDisplayName(name);
        getSessionInfo().getFactory().getInboxSource().rename(
          resultSetBean.getMessageID(), name);
      }
    }
  }

  private boolean handleAnswerAnyPrompts()
    throws WebException, WebBeanException, WebObjectsException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleAnswerAnyPrompts");
    }
    boolean ret = false;
    try {
      String[] values = getValuesFromRequest(8201);

      boolean answerOne = true;
      // Unlike the process variant, the first exception here propagates immediately and the
      // remaining positions are skipped.
      for (int i = 0; i < values.length; i++) {
        int pos = getIntValue(values[i], "Illegal prompt position");
        if (putSessionInfo(pos)) {
          answerOne &= answerPrompt(pos);
        }
      }
      updateMessage();
      ret = answerOne; return ret;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleAnswerAnyPrompts", String.valueOf(ret));
      }
    }
  }

  private boolean handleSearchByName()
    throws WebException, WebObjectsException, WebBeanException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleSearchByName");
    }
    boolean ret = false;
    try {
      int pos = getPromptPosition();
      if (putSessionInfo(pos)) {
        ret = searchByName(pos);
      }
      return ret;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleSearchByName", String.valueOf(ret));
    }
  }

  // Returns the first request key that extends the argument name by exactly one "_"-suffix, if it has values.
  private String getPrefixedKeyFromRequest(int id, int pos)
  {
    // The key search stops at the first key with exactly one "_" after the prefix, in enumeration
    // order. If that key has no values the result is null, even when a later matching key has
    // values. For example, with prefix "p", the key "p_3" matches, but "p_3_4" has two markers and
    // is passed over.
    String prefix = this._event.getArgumentName(id, pos);
    Enumeration keys = this._keys.getKeyListByPrefix(prefix);
    String found = null;
    while (keys.hasMoreElements()) {
      String key = (String)keys.nextElement();
      int x = getMarkerCount("_", key.substring(prefix.length()));
      if (x == 1)
      {
        if (this._keys.getValueCount(key) > 0) {
          found = key;
        }
        break;
      }
    }
    return found;
  }

  // Counts how often the marker occurs in the value.
  private int getMarkerCount(String marker, String value) {
    // Each step continues one character past the hit, so this is exact only for a one-character
    // marker. For example, marker "_" in "a_b_c" gives 2, and an empty or null value gives 0.
    int ret = 0;
    String tempVal = value;
    while ((tempVal != null) && (tempVal.length() > 0)) {
      int curIndex = tempVal.indexOf(marker);
      if (curIndex >= 0) {
        tempVal = tempVal.substring(curIndex + 1);
        ret++;
      } else {
        tempVal = null;
      }
    }
    return ret;
  }
}
