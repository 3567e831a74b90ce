/*
 * Handles request events for an element prompt by setting, adding, removing, browsing or
 * cancelling the elements chosen as the prompt's answer. processRequest first calls initUsingKeys,
 * which binds the ElementPromptBean and its WebElementsPrompt, then sends the event id to one
 * handler; unknown ids go to the superclass. The nested MdElement splits each element string from
 * the request into an id and an optional display name. Browsing edits the element source's filter
 * in place and tags the added search condition so the next search can replace it.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.PropertiesCache;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebElementSearchFilterBuilder;
import com.ralrerix.web.objects.WebElementSource;
import com.ralrerix.web.objects.WebElementsPrompt;
import com.ralrerix.web.objects.WebElementsPromptAnswer;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebExpressionHelper;
import com.ralrerix.web.objects.WebFilter;
import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebPrompt;
import com.ralrerix.web.objects.WebPromptAnswer;

import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;

class ElementPromptEventHandlerImpl extends AbstractPromptEventHandlerImpl
{
  private static final String CLASS_NAME = "com.ralrerix.web.beans.ElementPromptEventHandlerImpl";
  
  private ElementPromptBean _elementPromptBean;
  private WebElementsPrompt _wep;
  private static final String NODE_MARKER = "$$$";
  /**
   * Stays false unless the FilterValidation properties set allowSpecialCharactersInElementIds;
   * when true, MdElement looks for DELIMITED_ELEM_TYPE first, so ids may themselves contain "~".
   */
  private boolean allowSpecialCharactersInElementID = false;

  /**
   * Evaluates to the string "~1048576~", because a char concatenated with a String gives a String,
   * not a numeric sum.
   */
  private static final String DELIMITED_ELEM_TYPE = '~' + String.valueOf(1048576) + '~';

  public ElementPromptEventHandlerImpl()
  {
    this.setHandlerType(EnumEventHandlerTypes.HANDLER_TYPE_ELEMENT_PROMPT);
    init();
  }
  
  private void init() 
  {
    try
    {
      // An exception while reading is logged as a warning and leaves the flag false instead of
      // failing construction.
      Properties filterValidationProperties = PropertiesCache.getProperties("FilterValidation");
      if(filterValidationProperties != null)
      {
        String strAllowSpecialCharactersInElementIDValue = filterValidationProperties.getProperty("allowSpecialCharactersInElementIds");
        if (strAllowSpecialCharactersInElementIDValue != null) 
        {
          // Boolean parsing gives true only for "true" in any letter case; any other value gives
          // false.
          allowSpecialCharactersInElementID= new Boolean(strAllowSpecialCharactersInElementIDValue).booleanValue();
        }
      }
    }
    catch(Exception e)
    {
      Log.logger.logp(Level.WARNING, CLASS_NAME, "init", "EXCEPTION", e);
    }
  }

  public Class getSupportedWebComponentType()
  {
    return ElementPromptBean.class;
  }

  protected void initUsingKeys(RequestKeys keys)
  {
    super.initUsingKeys(keys);
    this._elementPromptBean = ((ElementPromptBean)getWebComponent());
    this._wep = ((WebElementsPrompt)this._elementPromptBean.getWebPrompt());
  }

  
  /**
   * Returns false when the request carries no event; otherwise returns the result of the handler
   * chosen by event id.
   */
  public boolean processRequest(RequestKeys keys) throws WebException
  {
	int eventID = 0;
    boolean hasAnswer = false;
    // Must run first, because the handlers below read the _elementPromptBean and _wep fields it
    // sets.
    initUsingKeys(keys);
    if (this._event == null)
    {
      return false;
    }
    switch (this._event.getID())
    {
      case PROMPT_EVENT_ANSWER_PROMPT:
        hasAnswer = handleSetAnswer();
        break;
      case PROMPT_EVENT_ADD_UNITS:
        hasAnswer = handleAddUnits();
        break;
      case PROMPT_EVENT_REMOVE_UNITS:
        hasAnswer = handleRemoveUnits();
        break;
      case PROMPT_EVENT_INCREMENTAL_FETCH:
        hasAnswer = handleBrowseElement();
        break;
      case PROMPT_EVENT_CANCEL_PROMPT:
        hasAnswer = handleCancelPrompt();
        break;
      default:
        hasAnswer = super.processRequest(this._keys);
    }
    return hasAnswer;
  }

  /**
   * Covers three cases. With no value and no saved answer it calls checkClearAnswer. A non-empty
   * value replaces the answer with the request's elements. An empty value with a saved answer
   * restores that answer into the prompt.
   */
  private boolean handleSetAnswer() throws WebException
  {
    boolean hasAnswer = true;
    String answervalue = getValueFromRequest(PROMPT_EVENT_ARGUMENT_ANSWER, this._position);
    WebElementsPromptAnswer savedAnswer = (WebElementsPromptAnswer)getAnswerByID();
    if ((StringUtils.isEmpty(answervalue)) && (savedAnswer == null))
    {
      hasAnswer = checkClearAnswer(answervalue);
    }
    else if (StringUtils.isNotEmpty(answervalue))
    {
      // Format 1 passes the ESC control character as the delimiter for reading values; other
      // formats pass null.
      int answerFormat = getAnswerFormat(this._position);
      if (answerFormat == 1)
      {
        // Passing true clears the current answer before the parsed elements are added.
        hasAnswer = addUnits(PROMPT_EVENT_ARGUMENT_ANSWER, '\u001b' + "", true);
      }
      else
      {
        hasAnswer = addUnits(PROMPT_EVENT_ARGUMENT_ANSWER, null, true);
      }
    }
    else
    {
      ((WebElementsPrompt)this._elementPromptBean.getWebPrompt()).setAnswer(savedAnswer.getAnswer());
    }
    // Runs after all three cases, including the restore branch.
    savePromptAnswer();
    return hasAnswer;
  }

  /**
   * Copies the prompt's current answer into promptAnswer, which must be a WebElementsPromptAnswer
   * or the cast fails.
   */
  protected void setSavedPromptAnswer(WebPromptAnswer promptAnswer) throws WebObjectsException
  {
    ((WebElementsPromptAnswer)promptAnswer).setAnswer(this._wep.getAnswer());
  }

  WebPrompt getWebPrompt()
  {
    if (this._wep == null)
    {
      this._wep = ((WebElementsPrompt)this._elementPromptBean.getWebPrompt());
    }
    return this._wep;
  }

  /**
   * Rebuilds the search part of the element source's filter, then sets the fetch block range on
   * that same source. Match case is on whenever its argument is present, whatever its value.
   */
  private boolean handleBrowseElement() throws WebException
  {
    String blockBegin = getIncrementalFetchParameter(PROMPT_EVENT_ARGUMENT_BLOCK_BEGIN, this._position);
    String blockCount = getIncrementalFetchParameter(PROMPT_EVENT_ARGUMENT_BLOCK_COUNT, this._position);
    String searchPattern = getValueFromRequest(PROMPT_EVENT_ARGUMENT_SEARCH_STRING, this._position);
    String isCaseSensitive = getValueFromRequest(PROMPT_EVENT_ARGUMENT_MATCH_CASE, this._position);
    this._elementPromptBean.setUserSearchPattern(searchPattern);
    WebAttribute attribute = this._wep.getOrigin();
    WebFilter filter = attribute.getElementSource().getFilter();
    boolean success = false;
    try
    {
      success = buildFilter(this._elementPromptBean, filter, attribute, searchPattern, isCaseSensitive != null);
    }
    catch (WebObjectsException e)
    {
      throw new WebException(e);
    }
    WebElementSource el = attribute.getElementSource();
    int start = 0;
    int SZ = -1;
    // With no block-count argument the element source keeps its existing block count; -1 is the
    // fallback passed when a count is given.
    if (blockCount != null)
    {
      SZ = getAppendedIntValue(blockCount, -1);
      el.setBlockCount(SZ);
    }
    // Block begin is always set, with 1 passed as the fallback value.
    start = getAppendedIntValue(blockBegin, 1);
    el.setBlockBegin(start);
    return success;
  }

  /**
   * Always returns true. It parses the request values for the given argument id into elements and
   * adds each one to the bean, clearing the answer first when asked.
   */
  private boolean addUnits(int eventID, String delimiter, boolean clearAnswer) throws WebException
  {
    boolean hasAnswerChanged = false;
    // Parsing happens before the try, so a malformed element string throws before the answer is
    // cleared.
    MdElement[] units = getElementsFromRequest(eventID, this._position, delimiter);
    try
    {
      if (clearAnswer)
      {
        this._elementPromptBean.clearAnswer();
        hasAnswerChanged = true;
      }
      for (int i = 0; i < units.length; i++)
      {
        // An element id of "0" is skipped; for example, "0~12~All" adds nothing.
        if (!"0".equals(units[i].elemID))
        {
          this._elementPromptBean.addElement(units[i].elemID, units[i].dispName);
          hasAnswerChanged = true;
        }
      }
    } finally {
      // The answer is flagged as changed even if addElement throws part way, provided a clear or
      // an earlier add already happened.
      if(hasAnswerChanged) {
        this._elementPromptBean.setAnswerChanged(true);
      }
    }
    return true;
  }

  private boolean handleAddUnits() throws WebException
  {
    return addUnits(PROMPT_EVENT_ARGUMENT_UNITS_TO_ADD, null, false);
  }

  /**
   * Each key must parse as an int, but a removal that throws UnsupportedOperationException or
   * IllegalArgumentException is skipped so the remaining keys are still tried. Always returns
   * true.
   */
  private boolean handleRemoveUnits()
    throws WebException
  {
    int key = 0;
    boolean hasAnswerChanged = false;
    String[] keys = getValuesFromRequest(PROMPT_EVENT_ARGUMENT_UNITS_TO_REMOVE, this._position, null);
    for (int i = 0; i < keys.length; i++)
    {
      key = getIntValue(keys[i], "Illegal element key");
      try
      {
        this._elementPromptBean.removeElement(key);
        hasAnswerChanged = true;
      }
      catch (UnsupportedOperationException e)
      {
      }
      catch (IllegalArgumentException e)
      {
      }
    }
    // The answer is flagged as changed only if at least one removal succeeded.
    if(hasAnswerChanged) {
      this._elementPromptBean.setAnswerChanged(true);
    }  
    return true;
  }

  boolean clearPromptAnswer()
  {
    this._elementPromptBean.clearAnswer();
    return true;
  }

  private MdElement[] getElementsFromRequest(int eventID, int position, String delimiter)
    throws WebException
  {
    String[] elemStrings = getValuesFromRequest(eventID, position, delimiter);
    MdElement[] units = new MdElement[elemStrings.length];

    for (int i = 0; i < elemStrings.length; i++)
    {
      units[i] = new MdElement(elemStrings[i], allowSpecialCharactersInElementID);
    }
    return units;
  }

  /**
   * Returns true or throws. A null pattern leaves the filter unchanged.
   */
  private boolean buildFilter(PromptObject context, WebFilter filter, WebAttribute attribute, String searchPattern, boolean isCaseSensitive)
    throws WebException, WebObjectsException
  {
    if (searchPattern == null)
    {
      return true;
    }
    WebExpression expression = filter.getExpression();
    // An empty pattern or "*" only drops the previous search condition, then labels the root with
    // the pattern.
    if ((searchPattern.length() == 0) || (searchPattern.equals("*")))
    {
      removeMarkedNode(expression, "$$$");
      expression.getRootNode().setDisplayName(searchPattern);
      return true;
    }
    try
    {
      WebElementSearchFilterBuilder.addElementSearchPatternFilter(null, 
    		  expression, 
    		  attribute, 
    		  searchPattern, 
    		  isCaseSensitive, 
    		  getSessionInfo().getLocale());
    }
    catch (WebElementSearchFilterBuilder.ParserException e)
    {
      // A pattern parse error is stored as validation info on the prompt before being rethrown as
      // a WebException.
      context.setValidationInfo(new WebBeanErrorImpl(e));
      throw new WebException(e);
    }
    catch (WebObjectsException e)
    {
      int errorCode = e.getErrorCode();
      // Only these two error codes are recorded as validation info, but every WebObjectsException
      // is rethrown.
      if ((errorCode == -2147205034) || (errorCode == -2147205027))
      {
        context.setValidationInfo(new WebBeanErrorImpl(e));
      }
      throw e;
    }
    // The old tagged condition is removed after the new one is added, while the new one has no tag
    // yet, so the lookup finds only the old node. The root's last child is then tagged so the next
    // search removes it. The root label cleared by removeMarkedNode is then reset to the pattern.
    removeMarkedNode(expression, "$$$");
    expression.getRootNode().setDisplayName(searchPattern);
    if (expression.getSubExpressionCount() > 0)
    {
      WebNode node = expression.getRootNode().getLastChild();
      if (node != null)
      {
        node.setTag("$$$");
      }
    }
    return true;
  }

  /**
   * Deletes the node carrying tag through the expression helper and clears the root's display
   * name. Returns whether a tagged node was found.
   */
  private boolean removeMarkedNode(WebExpression expression, String tag)
  {
    WebNode subExpNode = expression.findTaggedNode(tag);
    if (subExpNode != null)
    {
      WebExpressionHelper helper = expression.getExpressionHelper();
      helper.setAutoConsolidation(true);
      helper.delete(subExpNode);
      expression.getRootNode().setDisplayName("");
      return true;
    }
    return false;
  }

  private static class MdElement {
    private static final String INNER_CLASSNAME = "com.ralrerix.web.beans.ElementPromptEventHandlerImpl$MdElement";

    String elemID;
    String dispName;

    MdElement()
    {
      init();
    }

    MdElement(String elemString, boolean allowSpecialCharactersInElementID)
      throws WebException
    {
      init();
      parseElem(elemString, allowSpecialCharactersInElementID);
    }

    private void init()
    {
      this.elemID = null;
      this.dispName = null;
    }

    /**
     * A null input or an input with no token becomes a WebException, which is logged as severe
     * before being thrown.
     */
    private void parseElem(String elem, boolean allowSpecialCharactersInElementID)
      throws WebException
    {
      int ix = -1;

      try
      {
        if ( allowSpecialCharactersInElementID) {
            ix = elem.indexOf(DELIMITED_ELEM_TYPE);
        }
        // Special-delimiter form: "A~B~1048576~Sales" gives elemID "A~B" and dispName "Sales".
        if (ix > -1)
        {
          this.elemID = elem.substring(0, ix);
          this.dispName = elem.substring(ix + DELIMITED_ELEM_TYPE.length());
        } 
        else
        {
          // In the plain form the first token is the id and the third is the display name; the
          // second token is skipped. For example, "12~8~Sales" gives "12" and "Sales", while
          // "12~8" leaves dispName null. Runs of "~" collapse, so "12~~Sales" has no display name,
          // and "" throws NoSuchElementException.
          StringTokenizer tokens = new StringTokenizer(elem, "~");
          this.elemID = tokens.nextToken();
          if (tokens.countTokens() > 1)
          {
            tokens.nextToken();
            this.dispName = tokens.nextToken();
          }
        } 
      }
      catch (NullPointerException e)
      {
        WebException exception = new WebException("Empty element id and displayName.", e);
        Log.logger.logp(Level.SEVERE, INNER_CLASSNAME, "parseElem", "EXCEPTION", exception);
        throw exception;
      }
      catch (NoSuchElementException e)
      {
        WebException exception = new WebException("Mising element id or type.", e);
        Log.logger.logp(Level.SEVERE, INNER_CLASSNAME, "parseElem", "EXCEPTION", exception);
        throw exception;
      }
    }
  }
}
