/*
 * Dispatches prompt events from a web request to operations on the PromptsBean this handler is
 * attached to. processRequest picks a handler by event ID, and each handler reads request
 * arguments by numeric ID and prompt position, then adds, removes, validates or submits prompt
 * answers, or steers element and object browsing and searching. Request state lives in the _event,
 * _keys, _pb and _wsi fields: processRequest sets the first three at the start of each call and
 * clean nulls _wsi at its end, so every handler relies on running inside processRequest. The inner
 * MdObject, MdElement, ExprUnit and PlainElmAns helpers parse answer strings, which are then
 * turned into expression trees, element lists, object folders or dimensionality units. Changes are
 * flagged on each PromptObject so answerMDPrompt can reopen closed prompts, and the answer-all
 * paths defer submission to answerAllPromptsOnce.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.FormatUtils;
import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.NumberParser;
import com.ralrerix.utils.StringTokenizerWithEscape;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.WebURLDecoder;
import com.ralrerix.utils.cache.PropertiesCache;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.localization.WebAPIErrorCodes;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.EnumWebDependentObjectType;
import com.ralrerix.web.objects.EnumWebPromptType;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebAttributeForms;
import com.ralrerix.web.objects.WebConstantPrompt;
import com.ralrerix.web.objects.WebDimension;
import com.ralrerix.web.objects.WebDimensionAttribute;
import com.ralrerix.web.objects.WebDimty;
import com.ralrerix.web.objects.WebDimtyPrompt;
import com.ralrerix.web.objects.WebDimtyUnit;
import com.ralrerix.web.objects.WebDisplayUnit;
import com.ralrerix.web.objects.WebElementHelper;
import com.ralrerix.web.objects.WebElementSearchFilterBuilder;
import com.ralrerix.web.objects.WebElementSource;
import com.ralrerix.web.objects.WebElements;
import com.ralrerix.web.objects.WebElementsObjectNode;
import com.ralrerix.web.objects.WebElementsPrompt;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebExpressionHelper;
import com.ralrerix.web.objects.WebExpressionPrompt;
import com.ralrerix.web.objects.WebFilter;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebMessage;
import com.ralrerix.web.objects.WebMetric;
import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebObjectsPrompt;
import com.ralrerix.web.objects.WebOperatorNode;
import com.ralrerix.web.objects.WebPrompt;
import com.ralrerix.web.objects.WebPrompts;
import com.ralrerix.web.objects.WebSearch;
import com.ralrerix.web.objects.WebSessionInfo;
import com.ralrerix.web.objects.WebShortcutNode;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.webapi.EnumDSSXMLDataType;
import com.ralrerix.webapi.EnumDSSXMLExpressionType;
import com.ralrerix.webapi.EnumDSSXMLFunction;
import com.ralrerix.webapi.EnumDSSXMLNodeType;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLRequestTypes;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Turns a prompts request into calls on the attached PromptsBean, choosing the handler by event ID
 * (8001 to 8028). It reads request arguments by numeric ID and drives the answering, cancelling,
 * browsing and searching of prompts held by the prompts bean.
 */
class PromptsEventHandlerImpl extends SysEventHandler implements
		EnumPromptsBeanEvents {

	/**
	 * ".x" is the suffix a browser appends to an image input's name for the click's x coordinate;
	 * getValueFromRequest falls back to such a key and stripIntStr strips it, both using the same
	 * literal rather than this constant.
	 */
	private static final String IMAGE_SUFFIX_X = ".x";

	/**
	 * Counterpart of IMAGE_SUFFIX_X for the y coordinate; getValueFromRequest tries it only after
	 * the ".x" key is also missing.
	 */
	private static final String IMAGE_SUFFIX_Y = ".y";

	/**
	 * Wildcard character: searchByName wraps a pattern that lacks it on both sides, and
	 * buildFilter treats a pattern of exactly this character like an empty one, removing the
	 * current search condition.
	 */
	private static final String WILDCARD = "*";
	
	/**
	 * Separator before a number appended to a request key name; getPrefixedKeyFromRequest counts
	 * it and stripIntStr takes the text after its last occurrence, both through the literal "_".
	 */
	private static final String POSITION_MARK = "_";
	
	/**
	 * Tag that buildFilter puts on the newest search condition of a filter expression, so
	 * removeMarkedNode can find and delete exactly that node when the next search or a clear
	 * request arrives.
	 */
	private static final String NODE_MARKER = "$$$";
	
	/**
	 * Result of checkAnswer when the answer argument has text; only this value makes keepAnswer
	 * call setAnswer.
	 */
	private static final int SOME_ANSWER = 1;
	
	/**
	 * Result of checkAnswer when the answer argument is present but empty; isClearAnswer pairs it
	 * with the ClearAnswerIfEmpty option.
	 */
	private static final int EMPTY_ANSWER = -1;

	/**
	 * Result of checkAnswer when no answer argument exists; processRequest also passes this
	 * constant as prompt position 0 when reading the auto-reprompt flag.
	 */
	private static final int NULL_ANSWER = 0; 
	
	/**
	 * Tag that createDrillFilter places on an element-list condition built from drilled elements;
	 * cleanDrillFilter scans the root's children for it to decide which drill conditions stay.
	 */
	private static final String DRILL_MARKER = "^^^";
	
	/**
	 * Separator that MdElement.parseElem looks for when allowSpecialCharactersInElementID is on;
	 * the text before it is the element ID and the text after it the display name, so an ID may
	 * then contain "~", which the default path splits on.
	 */
	private static final String DELIMITED_ELEM_TYPE = "~" + String.valueOf(1048576) + "~";
	
	/**
	 * Session used for object lookups, locales and error messages; putSessionInfo sets it from the
	 * prompt's metadata source or to null, getSessionInfo falls back to the bean's session, and
	 * clean nulls it after every request.
	 */
	private WebSessionInfo _wsi;

	/**
	 * Event resolved from the current request; its argument names, built from an argument ID and a
	 * prompt position, are the keys looked up in _keys.
	 */
	private WebEvent _event;

	/**
	 * Parameters of the current request; every getValueFromRequest variant reads from here, so
	 * handlers only work while processRequest runs.
	 */
	private RequestKeys _keys;

	/**
	 * Bean this handler is attached to, cast from the web component in processRequest; it owns the
	 * prompt objects, their sources and their highlighted-object lists.
	 */
	private PromptsBean _pb;

	private static final String CLASSNAME = "com.ralrerix.web.beans.PromptsEventHandlerImpl";
	
	/**
	 * When true, answerMDPrompt validates but does not submit each prompt, leaving submission of
	 * all sources to answerAllPromptsOnce; processRequest resets it, handleAnswerAllPrompts sets
	 * it, and processPrompt sets it to its onePrompt argument before a cancel or answer action.
	 */
	private boolean _answerOnce;

	/**
	 * Chooses how validateMetricValue checks metric qualification values: 1 requires a number
	 * form, 2 skips checking, and any other value, including the default 0, also accepts dates.
	 */
	private int metricValidationLevel = 0;
	
	/**
	 * Whether this request reopened resolved prompts; while true, putSessionInfo(int) returns
	 * false and navigatePromptsBean returns normally for a position the bean rejects with
	 * IndexOutOfBoundsException, instead of letting the exception escape.
	 */
	private boolean promptReopened;
	
	/**
	 * Read once in init and passed to every MdElement, so element strings may carry
	 * DELIMITED_ELEM_TYPE as the ID-name separator.
	 */
	private boolean allowSpecialCharactersInElementID = false;

	/**
	 * Properties are read only here, so an instance keeps the validation settings found when it
	 * was built.
	 */
	PromptsEventHandlerImpl() {
		setHandlerType(EnumEventHandlerTypes.HANDLER_TYPE_PROMPTS);
		init();
	}

	/**
	 * Both settings come from the cached FilterValidation properties; a missing set or key leaves
	 * the defaults 0 and false. Any exception, such as a non-numeric level, is only logged as a
	 * warning, and a failure on the level also leaves allowSpecialCharactersInElementIds unread.
	 */
	private void init() {
		try {
			Properties properties = PropertiesCache.getProperties("FilterValidation");
			if (properties != null) {
				String str = properties.getProperty("metricValidationLevel");
				if (str != null) {
					this.metricValidationLevel = Integer.parseInt(str);
				}
				String allowSpecialCharacters = properties.getProperty("allowSpecialCharactersInElementIds");
				if (allowSpecialCharacters != null) {
					// Boolean.valueOf yields true only for "true" in any letter case; every other
					// value turns the flag off.
					allowSpecialCharactersInElementID = Boolean.valueOf(allowSpecialCharacters);
				}
			}
		} catch (Exception e) {
			Log.logger.logp(Level.WARNING, "com.ralrerix.web.beans.PromptsEventHandlerImpl", "init", "EXCEPTION", e);
		}
	}

	/**
	 * Each call rebinds _event, _keys and _pb, so state from one request stays visible only until
	 * the next call replaces it. A request with no matching event returns false before touching
	 * the bean; WebObjectsException and WebBeanException from handlers are wrapped in
	 * WebException, and the finally block drops the session info whatever the outcome.
	 */
	public boolean processRequest(RequestKeys keys) throws WebException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl", "processRequest",
					new Object[] { keys });
		boolean flag = false;
		try {
			// Null keys fail here with a logged WebException instead of a NullPointerException
			// further on.
			verifyNotNull(keys, "Null RequestKeys object.");
			_event = getWebEvent(keys);
			// No event for these keys: false reports that nothing was handled.
			if (_event == null)
				return false;
			int i = _event.getID();
			_keys = keys;
			// A component of another type fails this cast with ClassCastException, while a missing
			// one fails the null check below.
			_pb = (PromptsBean) getWebComponent();
			verifyNotNull(_pb, "Null PromptsBean this event handler attached");
			// The flag lives on the instance, so it is cleared for every request before the reopen
			// step may set it.
			promptReopened = false;
			// Unless the request flag is set, reopen already resolved prompts to start from a clean prompt source.
			if(!getBooleanValueFromRequest(PROMPTS_EVENT_ARGUMENT_DO_NOT_AUTO_REPROMPT, NULL_ANSWER, false)){
				PromptsSource firstSource = getPromptsSource();
				MetadataPromptsSourceImpl mpsi = (firstSource instanceof MetadataPromptsSourceImpl)
						? (MetadataPromptsSourceImpl) firstSource : null;
				// Only the first prompts source is checked, and only when it is a
				// MetadataPromptsSourceImpl; a source of another type is skipped here.
				if(mpsi != null && mpsi.arePromptsResolved()){
					promptReopened = mpsi.reopenPrompts();
				}
			}
			// Reset so that deferral left over from a previous request cannot suppress submission
			// in this one.
			_answerOnce = false;
			switch (i) {
			case PROMPTS_EVENT_ANSWER_ALL_PROMPTS:
				flag = handleAnswerAllPrompts();
				break;

			case PROMPTS_EVENT_ANSWER_ANY_PROMPTS:
				flag = handleAnswerAnyPrompts();
				break;

			case PROMPTS_EVENT_ANSWER_CONSTANT_PROMPT:
				flag = handleAnswerConstantPrompt();
				break;

			case PROMPTS_EVENT_ANSWER_OBJECTS_PROMPT:
				flag = handleAnswerObjectsPrompt();
				break;

			case PROMPTS_EVENT_ANSWER_DIMTY_PROMPT:
				flag = handleAnswerDimtyPrompt();
				break;

			case PROMPTS_EVENT_ANSWER_ELEMENTS_PROMPT:
				flag = handleAnswerElementsPrompt();
				break;

			case PROMPTS_EVENT_ANSWER_EXPRESSION_PROMPT:
				flag = handleAnswerExpressionPrompt();
				break;

			case PROMPTS_EVENT_PROCESS_ALL_PROMPTS:
				flag = handleProcessAllPrompts();
				break;

			case PROMPTS_EVENT_ADD_UNITS:
				flag = handleAddUnits();
				break;

			case PROMPTS_EVENT_REMOVE_UNITS:
				flag = handleRemoveUnits();
				break;

			case PROMPTS_EVENT_CANCEL_ANY_PROMPTS:
				flag = handleCancelAnyPrompts();
				break;

			case PROMPTS_EVENT_CANCEL_ALL_PROMPTS:
				flag = handleCancelAllPrompts();
				break;

			case PROMPTS_EVENT_BROWSE_ELEMENTS:
				flag = handleBrowseElements();
				break;

			case PROMPTS_EVENT_SEARCH_BY_NAME:
				flag = handleSearchByName();
				break;

			case PROMPTS_EVENT_PROCESS_ANY_PROMPTS:
				flag = handleProcessAnyPrompts();
				break;

			case PROMPTS_EVENT_DRILL_WITHIN_HIERARCHY:
				flag = handleDrillWithinHierarchy();
				break;

			case PROMPTS_EVENT_HIGHLIGHT_DIMENSION_ATTRIBUTE:
				flag = handleBrowseDimensionAttributes();
				break;
			case PROMPTS_EVENT_BROWSE_HIERARCHICAL_CHILD_FOLDER:
				flag = handleBrowseHierarchicalChildFolder();
				break;

			case PROMPTS_EVENT_CLEAR_EXISTING_AND_ADD_UNITS:
				flag = handleClearExistingAndAddUnits();
				break;

			case PROMPTS_EVENT_NAVIGATE_PROMPTS_BEAN:
				flag = handleNavigatePromptsBean();
				break;

			case PROMPTS_EVENT_INCREMENTAL_FETCH:
				flag = handleIncrementalFetch();
				break;

			case PROMPTS_EVENT_SHOW_ALL_PROMPTS_SUMMARY:
				flag = handleShowAllPromptsSummary();
				break;

			case PROMPTS_EVENT_SHOW_ANY_PROMPTS_SUMMARY:
				flag = handleShowAnyPromptsSummary();
				break;

			case PROMPTS_EVENT_BROWSE_HIERARCHICAL_PARENT_FOLDER:
				flag = handleBrowseHierarchicalParentFolder();
				break;

			case PROMPTS_EVENT_HIGHLIGHT_DIMENSION:
				flag = handleBrowseDimension();
				break;

			case PROMPTS_EVENT_ANSWER_PROMPTS_IN_ADVANCE:
				flag = handleAnswerPromptsInAdvance();
				break;

			case PROMPTS_EVENT_CLEAR_HIERARCHICAL_SEARCH_EXPRESSION:
				flag = handleClearHierarchicalSearchExpression();
				break;
				
			case PROMPTS_EVENT_BROWSE_DIMENSION_ATTRIBUTE_ELEMENTS:
				flag = handleBrowseDimensionAttributeElements();
				break;
				
			// Any other event ID is logged and rejected; the reopen step above may already have
			// run.
			default:
				WebException webexception = new WebException(
						"Not yet implemented to handle such an event with id "
								+ i);
				Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.PromptsEventHandlerImpl", "processRequest",
						"EXCEPTION", webexception);
				throw webexception;
			}
		} catch (WebObjectsException weboex2) {
			throw new WebException(weboex2);
		} catch (WebBeanException webbeanex2) {
			throw new WebException(webbeanex2);
		} finally {
			// Dropping _wsi keeps the prompt session of this request from being picked up by
			// getSessionInfo in the next one.
			clean();
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl", "processRequest",
						String.valueOf(flag));
		}
		return flag;
	}
	
	/**
	 * Only the first source is considered; an empty source list gives null, which the instanceof
	 * test in processRequest treats as not a metadata source.
	 */
	private PromptsSource getPromptsSource(){
		Iterator pmptSources = _pb.getPromptsSources();
		if(pmptSources.hasNext()){
			return (PromptsSource) pmptSources.next();
		}
		return null;
	}

	/**
	 * Stores the request's answers for every open prompt without submitting anything; keepAnswer
	 * runs for each prompt even after one returns false, because &= does not short-circuit, and no
	 * open prompts yields true.
	 */
	private boolean handleShowAllPromptsSummary() throws WebException,
			WebBeanException, WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleShowAllPromptsSummary");
		boolean flag = false;
		try {

			Iterator iterator = _pb.getPromptObjects(EnumPromptsBeanTypes.PromptsBeanTypeOpen);
			boolean flag1 = true;
			String as[] = null;

			while (iterator.hasNext()) {
				PromptObject promptobject = (PromptObject) iterator.next();
				// Prompts may come from different sources, so the session is switched before each
				// prompt's answer is parsed.
				putSessionInfo(promptobject);
				flag1 &= keepAnswer(promptobject);
			}

			flag = flag1;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl",
						"handleShowAllPromptsSummary", String.valueOf(flag));
		}
		return flag;
	}

	/**
	 * A position the bean rejects after a reopen is skipped because putSessionInfo returns false;
	 * a non-numeric position throws, and an empty position list yields true.
	 */
	private boolean handleShowAnyPromptsSummary() throws WebException,
			WebBeanException, WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleShowAnyPromptsSummary");
		boolean result = false;
		try {
			// Get the positions for the prompts to be processed
			String[] positions = getValuesFromRequest(PROMPTS_EVENT_ARGUMENT_PROMPT_POSITION);

			// Whether every processed prompt kept its answer
			boolean all_answered = true;
			for (int i = 0; i < positions.length; i++) {

				// position
				int pos = getIntValue(positions[i], "Illegal prompt position");
				// Put sessioninfo and push answer prompt
				if (putSessionInfo(pos) == true) {
					all_answered &= keepAnswer(pos);
				}
			}
			result = all_answered;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl",
						"handleShowAnyPromptsSummary", String.valueOf(result));
		}
		return result;
	}

	/**
	 * Adds units to the one prompt named by the position argument without clearing its answer
	 * first; a skipped position returns false.
	 */
	private boolean handleAddUnits() throws WebException, WebObjectsException,
			WebBeanException {
		boolean retVal = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(
						"com.ralrerix.web.beans.PromptsEventHandlerImpl",
						"handleAddUnits");
			}
			int promptPosition = getPromptPosition();
			if (putSessionInfo(promptPosition)) {
				retVal = addUnits(promptPosition, false);
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(
						"com.ralrerix.web.beans.PromptsEventHandlerImpl",
						"handleAddUnits", String.valueOf(retVal));
			}
		}
		return retVal;
	}

	/**
	 * Removes answer units, named by their keys in the request, from the prompt at the position
	 * argument.
	 */
	private boolean handleRemoveUnits() throws WebException, WebBeanException {
		boolean retVal = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(
						"com.ralrerix.web.beans.PromptsEventHandlerImpl",
						"handleRemoveUnits");
			}
			int promptPosition = getPromptPosition();
			if (putSessionInfo(promptPosition)) {
				retVal = removeUnits(promptPosition);
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(
						"com.ralrerix.web.beans.PromptsEventHandlerImpl",
						"handleRemoveUnits", String.valueOf(retVal));
			}
		}
		return retVal;
	}

	/**
	 * A missing or empty position and a non-numeric one both end in a logged WebException, so
	 * handlers never run on a default position.
	 */
	private int getPromptPosition() throws WebException {
		int promptPosition;
		String posStr = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_PROMPT_POSITION);
		verifyNotEmpty(posStr, "No prompt position specified.");
		promptPosition = getIntValue(posStr, "Illegal prompt position value");
		return promptPosition;
	}

	/**
	 * Add units to the answer of the prompt.
	 * 
	 * @param position
	 *            specifies the position of the prompt.
	 * @param keep
	 *            specifies whether to clear old units.
	 * @return true if successful.
	 * @throws WebException
	 */
	private boolean addUnits(int position, boolean keep)
			throws WebException, WebObjectsException,
			WebBeanException {
		// A prompt object without a WebPrompt is rejected before the type switch.
		WebPrompt prompt = _pb.getPromptObject(position).getWebPrompt();
		verifyNotNull(prompt, "Null prompt object at the specified position "
				+ position);
		boolean ret = true;
		switch (prompt.getPromptType()) {
		case EnumWebPromptType.WebPromptTypeElements: // elements prompt
			ret = addElementUnits((WebElementsPrompt) prompt, position,
					PROMPTS_EVENT_ARGUMENT_UNITS_TO_ADD, keep);
			break;
		case EnumWebPromptType.WebPromptTypeExpression: // expression prompt
			// In flat format keepAnswer first stores the whole answer argument and the new units
			// are appended to it, so clear stays false; in list format the caller's keep flag
			// decides whether the old answer is cleared.
			boolean keepRet = true;
			boolean clear = false;
			if (getAnswerFormat(position) == EnumPromptAnswerFormat.PromptAnswerFormatFlat) {
				keepRet = keepAnswer(position);
			} else {
				clear = keep;
			}
			// The && chain short-circuits: changeRootOperator runs only after the units were
			// added, and keepRet only matters when both earlier steps succeed.
			ret = addExpressionUnitsEx((WebExpressionPrompt) prompt, position,
					PROMPTS_EVENT_ARGUMENT_UNITS_TO_ADD, clear)
					&& changeRootOperator(position) && keepRet;
			break;
		case EnumWebPromptType.WebPromptTypeObjects: // objects prompt
			ret = addObjectUnits((WebObjectsPrompt) prompt, position,
					PROMPTS_EVENT_ARGUMENT_UNITS_TO_ADD, keep);
			break;
		case EnumWebPromptType.WebPromptTypeDimty: // dimensionality prompt
			ret = addDimtyUnits((WebDimtyPrompt) prompt, position,
					PROMPTS_EVENT_ARGUMENT_UNITS_TO_ADD, keep, true);
			break;
		// Constant prompts and any other type have no unit lists, so adding units is refused with
		// a logged exception.
		default:
			WebException e = new WebException(
					"AddUnits not supported for prompt type "
							+ prompt.getPromptType());
			Log
					.logger
					.logp(Level.SEVERE,
							"com.ralrerix.web.beans.PromptsEventHandlerImpl",
							"addUnits", "EXCEPTION", e);
			throw e;
		}
		return ret;
	}

	/**
	 * Remove units from the answer of the prompt.
	 * 
	 * @param position
	 *            specifies the position of the prompt.
	 * @return true if successful.
	 * @throws WebException 
	 */
	private boolean removeUnits(int position)
			throws WebException, WebBeanException {
		WebPrompt prompt = _pb.getPromptObject(position).getWebPrompt();
		verifyNotNull(prompt, "Null prompt object at the specified position "
				+ position);
		boolean ret = true;
		switch (prompt.getPromptType()) {
		// For element, object and dimensionality answers the request values are integer keys of
		// items in the current answer.
		case EnumWebPromptType.WebPromptTypeElements: // elements prompt
			ret = removeElementUnits((WebElementsPrompt) prompt, position,
					PROMPTS_EVENT_ARGUMENT_UNITS_TO_REMOVE);
			break;
		case EnumWebPromptType.WebPromptTypeExpression: // expression prompt
			// removeExpressionUnits returns true whenever it completes, so the posted root
			// operator is applied after every completed removal.
			ret = removeExpressionUnits((WebExpressionPrompt) prompt, position,
					PROMPTS_EVENT_ARGUMENT_UNITS_TO_REMOVE)
					&& changeRootOperator(position);
			break;
		case EnumWebPromptType.WebPromptTypeObjects: // objects prompt
			ret = removeObjectUnits((WebObjectsPrompt) prompt, position,
					PROMPTS_EVENT_ARGUMENT_UNITS_TO_REMOVE);
			break;
		case EnumWebPromptType.WebPromptTypeDimty: // dimensionality prompt
			ret = removeDimtyUnits((WebDimtyPrompt) prompt, position,
					PROMPTS_EVENT_ARGUMENT_UNITS_TO_REMOVE);
			break;
		// Same refusal as in addUnits for prompt types without removable units.
		default:
			WebException e = new WebException(
					"RemoveUnits not supported for prompt type "
							+ prompt.getPromptType());
			Log
					.logger
					.logp(Level.SEVERE,
							"com.ralrerix.web.beans.PromptsEventHandlerImpl",
							"removeUnits", "EXCEPTION", e);
			throw e;
		}
		return ret;
	}

	/**
	 * With a delimiter the single argument value is split into several entries; without one, each
	 * request value posted for the argument is one entry.
	 */
	private WebObjectInfo[] getObjectsFromRequest(int position,
			int srcRequestKey, String delimiter) throws WebException,
			WebObjectsException {
		String[] idAndNames = getValuesFromRequest(srcRequestKey, position,
				delimiter);
		return getObjectsFromStringArray(idAndNames);
	}

	/**
	 * Resolves "id~type~name" strings into objects through the object source; one MdObject is
	 * reused and reset by init before each parse, so a display name from an earlier entry cannot
	 * carry over to the next.
	 */
	private WebObjectInfo[] getObjectsFromStringArray(String[] idAndNames)
			throws WebException, WebObjectsException {
		WebObjectInfo[] objs = new WebObjectInfo[idAndNames.length];
		MdObject mdObj = new MdObject();
		for (int i = 0; i < idAndNames.length; i++) {
			mdObj.init();
			mdObj.parseObj(idAndNames[i]);
			objs[i] = getObject(mdObj);
		}
		return objs;
	}

	/**
	 * Parses without looking objects up, because special dimensionality units name no object;
	 * addDimtyUnits resolves the rest.
	 */
	private MdObject[] getMdObjectsFromRequest(int position, int srcRequestKey,
			String delimiter) throws WebException {
		String[] idAndNames = getValuesFromRequest(srcRequestKey, position,
				delimiter);
		MdObject[] objs = new MdObject[idAndNames.length];
		for (int i = 0; i < idAndNames.length; i++) {
			objs[i] = new MdObject(idAndNames[i]);
		}
		return objs;
	}

	/**
	 * Every value becomes an MdElement; the special-character setting decides which separator
	 * splits the ID from the display name.
	 */
	private MdElement[] getElementsFromRequest(int position, int srcRequestKey,
			String delimiter) throws WebException {
		String[] idAndNames = getValuesFromRequest(srcRequestKey, position,
				delimiter);
		MdElement[] elems = new MdElement[idAndNames.length];
		for (int i = 0; i < idAndNames.length; i++) {
			elems[i] = new MdElement(idAndNames[i],
					allowSpecialCharactersInElementID);
		}
		return elems;
	}

	private MdElement[] getElementsFromRequest(int position, int srcRequestKey)
			throws WebException {
		return getElementsFromRequest(position, srcRequestKey, null);
	}

	/**
	 * Objects are resolved before the folder is touched, so a bad ID or a failed lookup leaves the
	 * old answer intact. numUpdates counts the clear and each add, so the finally block flags the
	 * answer as changed even when a later add throws after earlier changes.
	 */
	private boolean addObjectUnits(WebObjectsPrompt op, int position,
			int srcRequestKey, String delimiter, boolean keep)
			throws WebException, WebObjectsException {
		WebObjectInfo[] objs = getObjectsFromRequest(position, srcRequestKey,
				delimiter);
		WebFolder af = op.getAnswer();
		int numUpdates = 0;
		try {
			if (keep) {
				af.clear();
				numUpdates++;
			}
			for (int i = 0; i < objs.length; i++) {
				af.add(objs[i]);
				numUpdates++;
			}
		} finally {
			if (numUpdates > 0) {
				setPromptObjectAnswerChanged(position, true);
			}
		}
		// Success is always reported; failures surface only as exceptions.
		return true;
	}

	/**
	 * Replaces the whole answer of an objects prompt from plain strings; unlike addObjectUnits it
	 * sets no answer-changed flag, since it works on WebPrompts without prompt positions.
	 */
	private boolean updateObjectPromptAnswers(WebObjectsPrompt op, String[] value)
			throws WebException, WebObjectsException {
		WebObjectInfo[] objs = getObjectsFromStringArray(value);
		WebFolder af = op.getAnswer();
		af.clear();
		for (int i = 0; i < objs.length; i++) {
			af.add(objs[i]);
		}
		return true;
	}

	/**
	 * Without a delimiter each value of the request argument is one object string.
	 */
	private boolean addObjectUnits(WebObjectsPrompt op, int position,
			int srcRequestKey, boolean keep) throws WebException,
			WebObjectsException {
		return addObjectUnits(op, position, srcRequestKey, null, keep);
	}

	/**
	 * Keys the folder rejects with UnsupportedOperationException or IllegalArgumentException are
	 * skipped, and the answer is flagged as changed only if at least one removal succeeded. A
	 * non-numeric key throws out of the loop.
	 */
	private boolean removeObjectUnits(WebObjectsPrompt op, int position,
			int srcRequestKey) throws WebException {
		WebFolder af = op.getAnswer();
		boolean needRefresh = false;
		String[] unitKeysString = getValuesFromRequest(srcRequestKey, position);
		int key;
		for (int i = 0; i < unitKeysString.length; i++) {
			key = getIntValue(unitKeysString[i], "Illegal object key");
			try {
				af.removeItemByKey(key);
				needRefresh = true;
			} catch (UnsupportedOperationException e) {
				// ignored
			}
			catch (IllegalArgumentException e) {
				// ignored
			}
		}
		if (needRefresh) {
			setPromptObjectAnswerChanged(position, true);
		}
		return true;
	}

	/**
	 * The flags set by applyLocalSettings and the lookup happen under one lock on the object
	 * source, so code synchronizing on the same source cannot change its flags between the two
	 * steps.
	 */
	private WebObjectInfo getObject(MdObject mdObj) throws WebObjectsException {
		WebObjectInfo obj;
		WebObjectSource os = getObjectSource();
		synchronized (os) {
			applyLocalSettings(os);
			obj = os.getObject(mdObj.objID, mdObj.type);
		}
		// keep the display name passed in the request
		if (mdObj.dispName != null && mdObj.dispName.length() > 0) {
			obj.setDisplayName(mdObj.dispName);
		}
		return obj;
	}

	/**
	 * Elements are parsed before any change, so a malformed element leaves the answer as it was;
	 * with keep the answer is cleared and then each element is added with its display name.
	 */
	private boolean addElementUnits(WebElementsPrompt ep, int position,
			int srcRequestKey, String delimit, boolean keep)
			throws WebException {
		int numUpdates = 0;
		MdElement[] units = getElementsFromRequest(position, srcRequestKey,
				delimit);
		WebElements elems = ep.getAnswer();
		try {
			if (keep) {
				elems.clear();
				numUpdates++;
			}
			for (int i = 0; i < units.length; i++) {
				elems.add(units[i].elemID, units[i].dispName);
				numUpdates++;
			}
		} finally {
			if (numUpdates > 0) {
				setPromptObjectAnswerChanged(position, true);
			}
		}
		return true;
	}

	/**
	 * Overload for list-format answers, where each request value is one element string.
	 */
	private boolean addElementUnits(WebElementsPrompt ep, int position,
			int srcRequestKey, boolean keep) throws WebException {
		return addElementUnits(ep, position, srcRequestKey, null, keep);
	}

	/**
	 * Mirrors removeObjectUnits for element answers: rejected keys are skipped and only a
	 * successful removal marks the answer as changed.
	 */
	private boolean removeElementUnits(WebElementsPrompt ep, int position,
			int srcRequestKey) throws WebException {
		WebElements answers = ep.getAnswer();
		boolean needRefresh = false;
		String[] unitKeysString = getValuesFromRequest(srcRequestKey, position);
		int key;
		for (int i = 0; i < unitKeysString.length; i++) {
			key = getIntValue(unitKeysString[i], "Illegal element key");
			try {
				answers.removeItemByKey(key);
				needRefresh = true;
			} catch (UnsupportedOperationException e) {
				// ignored
			}
			catch (IllegalArgumentException e) {
				// ignored
			}
		}
		if (needRefresh) {
			setPromptObjectAnswerChanged(position, true);
		}
		return true;
	}

	/**
	 * Parses flat-format expression answers, whose answer argument holds several units separated
	 * by U+001B. All units are parsed before the old answer is cleared, so a parse error changes
	 * nothing; then each unit is validated, invalid ones are skipped, valid ones added, and the
	 * last validation error is thrown afterwards. For example, with three units where only the
	 * second fails validation, the first and third are added and the second's error is thrown.
	 */
	private boolean addExpressionUnits(WebExpressionPrompt prompt,
			int position, boolean keep) throws WebException,
			WebObjectsException, WebBeanException {
		String[] exprUnits = getValuesFromRequest(PROMPTS_EVENT_ARGUMENT_ANSWER,
				position, "\u001b");
		int i = 0;
		ExprUnit[] exprUnitObjs = new ExprUnit[exprUnits.length];
		ExprUnit eu = null;
		StringTokenizer tokens = null;
		String token;

		// Each unit holds the function, the objects and then either the
		// elements or the simple values, split by a control character.
		String promptAnswerToken;
		// A null or empty separator lets parseSimpleValues fall back to ";" (plus "," for IN).
		String valueSeparator = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_USER_SEPARATOR, position);
		for (i = 0; i < exprUnits.length; i++) {
			eu = new ExprUnit(prompt, position);
			try {
				tokens = new StringTokenizer(exprUnits[i], "\u001d");
				token = tokens.nextToken();
				// A first token of at least 32 characters with no U+001F after its first character
				// is read as an object, making the unit an element list. For example, a
				// 32-character object ID followed by "~" and a type takes this branch, while a
				// short function token such as "5~1" is parsed as a function.
				if (token.length() >= 32
					&& token.indexOf("\u001f") <= 0)
					// The unit starts with an object id: treat it as an
					// element list qualification.
				{
					// Element lists are built as IN qualifications with function type 1.
					eu.func = EnumDSSXMLFunction.DssXmlFunctionIn;
					eu.funcType = 1;
					eu.parseObjs(token);
					while (tokens.hasMoreTokens()) {
						token = tokens.nextToken();
						// parseElems replaces values on each call, so with several element tokens
						// the last one supplies the values.
						eu.parseElems(token);
					}
				} else {
					// Otherwise the unit is function, object, and then either element tokens or
					// one value token; IS NULL and IS NOT NULL units carry no value token.
					eu.parseFunc(token);
					eu.parseObjs(tokens.nextToken());

					if (eu.isSelectElements()) {
						while (tokens.hasMoreTokens()) {
							token = tokens.nextToken();
							eu.parseElems(token);
						}
					}
					else if (!eu.isFuncNull()) {
						promptAnswerToken = tokens.nextToken();
						eu.parseSimpleValues(promptAnswerToken, valueSeparator);
					}
				}
			} catch (NoSuchElementException e) {
				// A missing token means the unit is incomplete; the localized error is stored as
				// the prompt object's validation info and then thrown, and since parsing precedes
				// clearing, the answer is untouched.
				String s = ErrorMsgLib
						.getAndFormatString(
								getSessionInfo().getDisplayLocale(),
								WebAPIErrorCodes.SDK_E_INVALID,
								new String[] { "prompt answer" });

				WebException we = new WebException(s,
						WebAPIErrorCodes.SDK_E_INVALID);
				_pb.getPromptObject(position).setValidationInfo(
						new WebBeanErrorImpl(we));

				Log
						.logger
						.logp(Level.SEVERE,
								"com.ralrerix.web.beans.PromptsEventHandlerImpl",
								"addExpressionUnits", "EXCEPTION", we);
				throw we;
			}
			exprUnitObjs[i] = eu;
		}
		// Clearing waits until every unit has parsed, so a failed parse leaves the previous answer
		// in place.
		if (keep) {
			prompt.getAnswer().clear();
			setPromptObjectAnswerChanged(eu.position, true);
		}

		boolean retVal = true;
		WebException lastException = null;
		for (i = 0; i < exprUnitObjs.length; i++) {
			boolean validateUnit = true;
			try {
				// A failed validation is remembered rather than thrown at once, letting the
				// remaining units still be added.
				validateSingleAnswer(prompt, exprUnitObjs[i]);
			} catch (WebException e) {
				validateUnit = false;
				lastException = e;
			}
			if (validateUnit) {
				// &= keeps calling addSubExpression for every valid unit even after one returns
				// false.
				retVal &= addSubExpression(prompt, exprUnitObjs[i]);
			}
		}

		if (lastException != null)
			throw lastException;
		else
			return retVal;
	}

	/**
	 * Builds one expression unit for a list-format answer from separate request arguments: the
	 * function, the object, and values read under key. The object argument depends on the prompt
	 * kind, the highlighted-object list is rebuilt to match the chosen object, and the unit is
	 * validated before the old answer is optionally cleared and the new sub-expression added.
	 */
	private boolean addExpressionUnitsEx(WebExpressionPrompt prompt,
	                                     int position, int key, boolean keep) throws WebException,
	        WebObjectsException, WebBeanException {

		ExprUnit eu = new ExprUnit(prompt, position);
		String s = null;
		// Set function
		String func = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_FUNCTION, position);

		// Retrieve Object id and type
		if (isAttributeQualPrompt(prompt)
				|| isSAPVariableCharacteristicVariablePrompt(prompt)) {
			// Attribute qualifications and characteristic variables post an attribute and
			// optionally a form.
			s = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_ATTRIBUTE_ID_AND_FORM_ID, position);
		} else if (isHierarchicalPrompt(prompt)
				|| isSAPVariableHierarchyNodePrompt(prompt)) {
			// Hierarchical prompts fall back to the hidden attribute ID when no attribute and form
			// were posted.
			s = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_ATTRIBUTE_ID_AND_FORM_ID, position);
			if(s==null)
				s = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_HIDDEN_ATTRIBUTE_ID, position);
		} else {
			// Every other expression prompt reaching this point is treated as a metric
			// qualification.
			s = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_METRIC_ID, position);
		}
		eu.parseObjs(s);

		// set qualified on all
		if (isAttributeQualPrompt(prompt)) {
			// Must run before isSelectElements below, which returns false once qualify-on-all is
			// set.
			eu.setQualifyOnAll();
		}

		boolean selectElem = eu.isSelectElements();

		String simpleValueDelimiter = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_USER_SEPARATOR, position);
		// An attribute posted without a form becomes an IN list of the elements posted under key.
		if (selectElem) {
			eu.func = EnumDSSXMLFunction.DssXmlFunctionIn;
			eu.funcType = 1;
			// It uses MdElements
			eu.values = getElementsFromRequest(position, key);
		} else {
			eu.parseFunc(func);

			if(!eu.isFuncNull())
				eu.parseSimpleValues(getValueFromRequest(key, position), simpleValueDelimiter);

			// The exclude argument wins when it reads "true" or "1"; otherwise the word "exclude"
			// in any letter case also sets it. This assignment replaces any exclude flag parseFunc
			// read from the function string.
			eu.exclude = getBooleanValueFromRequest(PROMPTS_EVENT_ARGUMENT_SAP_VARIABLE_EXCLUDE, position, false);
			if(eu.exclude == false)
			{
				eu.exclude = "exclude".equalsIgnoreCase(getValueFromRequest(PROMPTS_EVENT_ARGUMENT_SAP_VARIABLE_EXCLUDE, position));
			}
		}

		// The saved highlighted attribute is fetched before the list is cleared so its paging and
		// filter can be copied to the new entry. The list is rebuilt as dimension first and
		// attribute second, the indexes 0 and 1 that the getSaved...ForHierPrompt methods read.
		if (isHierarchicalPrompt(prompt)
				|| isSAPVariableHierarchyNodePrompt(prompt)) {

			HighlightedObject hob = getSavedHighlightedAttributeForHierPrompt(
					position, eu.mObj.objID);
			// clear old saved markers
			clearHighlightedObjects(position);
			// put the hierarchy back in
			addHighlightedDimension(position, true);

			HighlightedObject newHob = addHighlightedObject(position, eu.mObj);

			// restore the saved settings of the highlighted attribute
			if(hob != null)
				copyHighlightedObject(hob, newHob);

			// if select elements, cannot add the form as highlighted object
			if (!selectElem) {
				addHighlightedObject(position, eu.mFrm);
			}
		} else if (isMetricQualPrompt(prompt)) {
			/*
			 * clear old metricQual
			 */
			clearHighlightedObjects(position);
			// Metric qualifications highlight only the metric.
			addHighlightedObject(position, eu.mObj);
		} else {
			/*
			 * clear old highlighted objects
			 */
			clearHighlightedObjects(position);
			// Attribute qualifications highlight the attribute and then its form, unless all forms
			// are qualified or the prompt is a variable prompt.
			addHighlightedObject(position, eu.mObj);

			// if qualify on all, cannot add the form as highlighted object
			if(!eu.isQualifyOnAll && !eu.isSAPVariable()) {
				addHighlightedObject(position, eu.mFrm);
			}
		}

		// Validation runs before clearing, so an invalid answer throws while the previous answer
		// survives.
		validateSingleAnswer(prompt, eu);

		if (keep) {
			prompt.getAnswer().clear();
			setPromptObjectAnswerChanged(eu.position, true);
		}

		// The result is whatever the type-specific builder returns.
		return addSubExpression(prompt, eu);
	}

	private boolean addSubExpression(WebExpressionPrompt prompt,
			ExprUnit exprUnit) throws WebException, WebObjectsException,
			WebBeanException {
		// Dispatches on the expression type fixed by the prompt; ID and DESC attribute
		// qualifications share one builder.
		switch (prompt.getExpressionType()) {
		case EnumDSSXMLExpressionType.DssXmlFilterAttributeIDQual:
		case EnumDSSXMLExpressionType.DssXmlFilterAttributeDESCQual: // attribute qualification
			return addAttrQualSubExpression(prompt, exprUnit);
		case EnumDSSXMLExpressionType.DssXmlFilterSingleMetricQual: // metric qualification
		    return addMetricQualSubExpression(prompt, exprUnit);
		case EnumDSSXMLExpressionType.DssXmlFilterAllAttributeQual: // hierarchy qualification
			return addHierarchySubExpression(prompt, exprUnit);
		case EnumDSSXMLExpressionType.DssXmlExpressionMDXSAPVariable: // SAP variable
			return addSAPVariableSubExpression(prompt, exprUnit);
		default:
			WebException e = new WebException("Unsupported expression prompt type "
					+ prompt.getExpressionType());
			Log.logger.logp(Level.SEVERE,
							"com.ralrerix.web.beans.PromptsEventHandlerImpl",
							"addSubExpression", "EXCEPTION", e);
			throw e;
		}
	}

	private boolean addSAPVariableSubExpression(WebExpressionPrompt prompt,
			ExprUnit exprUnit) throws WebException, WebObjectsException,
			WebBeanException {

		// A characteristic variable has an attribute origin; every other variable prompt is
		// handled as a hierarchy-node variable.
		if (isSAPVariableCharacteristicVariablePrompt(prompt)) {
			// use attribute path
			return addSAPVariableAttrQualSubExpression(prompt, exprUnit);
		} else {
			// must be characteristic hierarchy
			return addSAPVariableHierarchySubExpression(prompt, exprUnit);
		}
	}

	private boolean addSAPVariableAttrQualSubExpression(
			WebExpressionPrompt prompt, ExprUnit exprUnit)
			throws WebException, WebObjectsException, WebBeanException {
		// getAttribute prefers the prompt's attribute origin and otherwise looks up the posted
		// object.
		WebAttribute attribute = exprUnit.getAttribute();
		verifyNotNull(attribute, "No attribute found");
		WebExpression expr = prompt.getAnswer();
		WebOperatorNode tupleNode = findCreateTupleNode(expr);
		WebAttributeForm form = exprUnit.getAttributeForm();
		// Without a posted form, the first form returned by getForms(3) is used, and an attribute
		// without such forms is rejected.
		if (form == null) {
			// use the first browse form of the attribute
			WebAttributeForms forms = attribute
					.getForms(3);
			verifyTrue(forms.size() > 0, "No browse form found for attribute: "
					+ attribute.getName() + ", " + attribute.getID());
			form = forms.get(0);
		}
		addSAPSingleAttrQualSubExpr(expr, attribute, form, exprUnit, tupleNode);
		return true;
	}

	/**
	 * Reuses a tuple node at the root or one level below; an empty expression turns its root into
	 * the tuple node, and otherwise the expression creates a new tuple operator node.
	 */
	private WebOperatorNode findCreateTupleNode(WebExpression expr) {
		WebOperatorNode tupleNode = findTupleNode(expr);
		if (tupleNode == null) {
			if (expr.getSubExpressionCount() == 0) {
				// use root node for ease of calculation
				tupleNode = (WebOperatorNode) expr.getRootNode();
				tupleNode.setFunction(EnumDSSXMLFunction.DssXmlFunctionTuple);
				tupleNode.setExpressionType(EnumDSSXMLExpressionType.DssXmlExpressionMDXSAPVariable);
			} else {
				// create tuple node
				tupleNode = expr.createOperatorNode(
						EnumDSSXMLExpressionType.DssXmlExpressionMDXSAPVariable,
						EnumDSSXMLFunction.DssXmlFunctionTuple);
			}
		}
		return tupleNode;
	}

	/**
	 * Builds the tuple node, an optional NOT node, a comparison node, then a form shortcut and one
	 * constant per value under the comparison; IN and NOT IN use a list-form comparison type,
	 * every other function a single-form one.
	 */
	private void addSAPSingleAttrQualSubExpr(WebExpression expr,
			WebAttribute attribute, WebAttributeForm form, ExprUnit exprUnit,
			WebNode tupleNode) throws WebObjectsException, WebException,
			WebBeanException {
		WebNode qualNode = tupleNode;
		if (exprUnit.exclude) {
			// wrap the qualification in a NOT node under the tuple node
			qualNode = expr.createOperatorNode(
					EnumDSSXMLExpressionType.DssXmlFilterSingleBaseFormQual,
					EnumDSSXMLFunction.DssXmlFunctionNot, tupleNode);
		}
		WebOperatorNode leaf = expr
				.createOperatorNode(exprUnit.getAttrQualOpExprType(),
						exprUnit.func, qualNode);
		expr.createFormShortcutNode(attribute, form, leaf);
		for (int i = 0; i < exprUnit.values.length; i++) {
			// Each constant is created with the unit's data type and then set to VarChar, so
			// variable answers are stored as text.
			expr.createConstantNode((String) exprUnit.values[i],
							exprUnit.dataType, leaf).setDataType(EnumDSSXMLDataType.DssXmlDataTypeVarChar);
		}
		setPromptObjectAnswerChanged(exprUnit.position, true);
	}

	/**
	 * Element selection on a hierarchy variable requires IN or NOT IN and adds to an element list
	 * under the tuple node; any other answer falls back to an attribute qualification.
	 */
	private boolean addSAPVariableHierarchySubExpression(WebExpressionPrompt prompt, ExprUnit exprUnit)
			throws WebException, WebObjectsException, WebBeanException {
		if (!exprUnit.isSelectElements()) {
			// add attribute qualification as alternative
			return addSAPVariableAttrQualSubExpression(prompt, exprUnit);
		}

		verifyInt(exprUnit.funcType, 1,
				"Invalid function type for attribute qualification");
		verifyTrue(exprUnit.func == EnumDSSXMLFunction.DssXmlFunctionIn
						|| exprUnit.func == EnumDSSXMLFunction.DssXmlFunctionNotIn,
				"Requires IN or NOT IN function for element list qualification");

		WebExpression expr = prompt.getAnswer();
		// An existing list for the same attribute under the tuple node is reused, so repeated
		// answers accumulate in one list.
		WebElements elements = getElementsObjectNode(expr, findCreateTupleNode(expr), exprUnit).getElements();
		int numUpdates = 0;
		try {
			for (int i = 0; i < exprUnit.values.length; i++) {
				MdElement elem = (MdElement)exprUnit.values[i];
				elements.add(elem.elemID, elem.dispName);
				numUpdates++;
			}
		} finally {
			if (numUpdates > 0) {
				// we have added some elements
				setPromptObjectAnswerChanged(exprUnit.position, true);
			}
		}

		return true;
	}

	/**
	 * Only the root and its direct children are checked; a tuple node deeper in the tree is not
	 * found.
	 */
	private WebOperatorNode findTupleNode(WebExpression expr) {
		WebOperatorNode rootNode = (WebOperatorNode) expr.getRootNode();
		if (isSAPTupleNode(rootNode)) {
			return rootNode;
		}
		// otherwise look for a tuple node among the root's children
		for (int i = 0; i < rootNode.getChildCount(); i++) {
			WebNode child = rootNode.getChild(i);
			if (child instanceof WebOperatorNode && isSAPTupleNode((WebOperatorNode) child)) {
				return (WebOperatorNode) child;
			}
		}
		return null;
	}

	/**
	 * A tuple node must carry both the tuple function and the MDX variable expression type.
	 */
	private boolean isSAPTupleNode(WebOperatorNode node) {
		return node.getFunction() == EnumDSSXMLFunction.DssXmlFunctionTuple && node.getExpressionType() == EnumDSSXMLExpressionType.DssXmlExpressionMDXSAPVariable;
	}

    /**
     * Element selection on a hierarchical prompt appends elements to a list qualification directly
     * under the answer's root; any other answer becomes an attribute qualification.
     */
    private boolean addHierarchySubExpression(WebExpressionPrompt prompt, ExprUnit unit) throws WebException, WebObjectsException, WebBeanException {
        if (!unit.isSelectElements()) {
            return addAttrQualSubExpression(prompt, unit);
        }
        
        // Element lists need function type 1 and IN or NOT IN; anything else is rejected before
        // the answer changes.
        verifyInt(unit.funcType, 1, "Invalid function type for attribute qualification");
        verifyTrue(((unit.func == EnumDSSXMLFunction.DssXmlFunctionIn) || (unit.func == EnumDSSXMLFunction.DssXmlFunctionNotIn)), "Requires IN or NOT IN function for element list qualification");
        
        WebElementsObjectNode eon = getElementsObjectNode(prompt, unit);
        WebElements elements = eon.getElements();
        
        boolean changed = false;
        try {
            for (int i = 0; i < unit.values.length; i++) {
                MdElement mdElem = (MdElement)(unit.values[i]);
                        
                elements.add(mdElem.elemID, mdElem.dispName);
                changed = true;
            }
        } finally {
            if (changed) {
                setPromptObjectAnswerChanged(unit.position, true);
            }
        }
        
        return true;
    }
    
    /**
     * Looks among the children of the answer's root for a list qualification on the unit's
     * attribute.
     */
    private WebElementsObjectNode getElementsObjectNode(WebExpressionPrompt prompt, ExprUnit unit) throws WebObjectsException, WebException {
        WebExpression expr = prompt.getAnswer();
        return getElementsObjectNode(expr, expr.getRootNode(), unit);
    }

    /**
     * A child counts only when it is a list qualification whose first child is a shortcut to an
     * object with the same ID and type; its second child is then the element node. Without such a
     * child a new list is created with the unit's function.
     */
    private WebElementsObjectNode getElementsObjectNode(WebExpression expr, WebNode parent, ExprUnit unit) throws WebObjectsException, WebException {
        WebAttribute attr = unit.getAttribute();
        
        for (int i = 0; i < parent.getChildCount(); i++) {
            WebNode child = parent.getChild(i);
            // element list sub-expression: shortcut to the attribute first, elements node second
            if (child.getExpressionType() == EnumDSSXMLExpressionType.DssXmlFilterListQual) {
                WebShortcutNode sn = (WebShortcutNode) child.getFirstChild();
                
                if (isSameObject(sn.getTarget(), unit.mObj)) {
                    return (WebElementsObjectNode)child.getChild(1);
                }
            }
        }
        
        return createElementsInList(expr, attr, unit.func);
    }
    
    /**
     * Lists built for drill and browse-path filters use IN.
     */
    private WebElementsObjectNode createElementsInList(WebExpression expr, WebAttribute attr) {
        return createElementsInList(expr, attr, EnumDSSXMLFunction.DssXmlFunctionIn);
    }
    
    private WebElementsObjectNode createElementsInList(WebExpression expr, WebAttribute attr, int operator) {
        return expr.createElementsInListNode(attr, operator);
    }
    
    /**
     * Function type 1 builds a plain comparison on a metric shortcut, 2 a rank and 3 a percent
     * operator, where the display name goes on the shortcut two levels under the operator; any
     * other type throws. Levels 2 and 3 also receive the dimensionality units from the function
     * string. Each value is tried as a date, then as a "#...#" big decimal, then as a number or
     * percent, and otherwise stored as text.
     */
    private boolean addMetricQualSubExpression(WebExpressionPrompt prompt, ExprUnit unit) throws WebException, WebObjectsException, WebBeanException {
        WebExpression expr = prompt.getAnswer();
        WebOperatorNode parent = null;
        
        switch (unit.funcType) {
            case 1:
                parent = expr.createOperatorNode(EnumDSSXMLExpressionType.DssXmlFilterSingleMetricQual, unit.func);
                expr.createShortcutNode(unit.getMetric(), parent).setDisplayName(unit.mObj.dispName);
                break;
            case 2:
                parent = expr.createMetricRankOperatorNode(unit.getMetric(), unit.func);
                parent.getFirstChild().getFirstChild().setDisplayName(unit.mObj.dispName);
                break;
            case 3:
                parent = expr.createMetricPercentOperatorNode(unit.getMetric(), unit.func);
                parent.getFirstChild().getFirstChild().setDisplayName(unit.mObj.dispName);
                break;
            default:
            	WebException we = new WebException("Invalid function type for metric qualification " + unit.funcType);
            	Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.PromptsEventHandlerImpl", "addMetricQualSubExpression", "EXCEPTION", we);
            	throw we;
        }
        
        // convertLevelToNodeDimtyType maps the parsed level to the node's dimensionality type.
        parent.setDimensionalityType(convertLevelToNodeDimtyType(unit.getDimensionalityLevelType()));
        
        if (unit.getDimensionalityLevelType() == 2 || unit.getDimensionalityLevelType() == 3) {
            WebDimty dimty = parent.getDimensionality();
            
            if (unit.hasDimtyUnits()) {
                addDimtyUnits(unit.position, dimty, unit.mDimtyUnits, false);
            }
        }
        
        if (!unit.isFuncNull()) {
            
            boolean changed = false;
            try {
                for (int i = 0; i < unit.values.length; i++) {
                    String val = (String)unit.values[i];
                    // Dates are tested first, so a value the session locale reads as both a date
                    // and a number becomes a time node.
                    if (isDate(val)) {
                        expr.createTimeNode(val, parent);
                    } else {
                        if (isBigDecimal(val)) {
                            // "#12345678901234567890#" becomes a big decimal node holding the
                            // digits without the "#" marks.
                            expr.createBigDecimalNode(val.substring(1, val.length() - 1), parent);
                        } else if (isNumber(val) || isPercentNumber(val)) {
                            // The locale-aware parser removes whitespace; for a percent operator
                            // "15" becomes "15%", while "15%" is kept as it is.
                            String newVal = NumberParser.stripWhiteSpaces(val, getSessionInfo().getLocale());
                            if (unit.funcType == 3) {
                                if (!newVal.endsWith("%")) {
                                    newVal += "%";
                                }
                            }
                            
                            expr.createConstantNode(newVal.trim(), EnumDSSXMLDataType.DssXmlDataTypeReal, parent);
                        } else {
                            expr.createConstantNode(val, EnumDSSXMLDataType.DssXmlDataTypeChar, parent);
                        }
                    }
                    changed = true;
                }
            } finally {
                if (changed) {
                    setPromptObjectAnswerChanged(unit.position, true);
                }
            }
        }
        return true;
    }

    /**
     * "#12#" qualifies because "12" is a number; the marks must sit at both ends.
     */
    private boolean isBigDecimal(String val)
    {
        return hasBigDecimalSign(val) && isNumber(val.substring(1, val.length() - 1));
    }


    /**
     * "15%" counts as a percent number because "15" is a number once the sign is cut off.
     */
    private boolean isPercentNumber(String val)
    {
        if(val.endsWith("%")){
            String newVal = val.substring(0, val.length() - 1);
            return isNumber(newVal);
        }
        return false;
    }

    /**
     * The length check keeps a lone "#" from counting as both the opening and the closing mark.
     */
    private boolean hasBigDecimalSign(String val)
    {
        return val.length() > 1 && val.startsWith("#") && val.endsWith("#");
    }

    /**
     * With qualify-on-all, one condition per form of the attribute is added, grouped under a new
     * OR branch node when the attribute has more than one form; otherwise only the posted form is
     * qualified, directly under the root.
     */
    private boolean addAttrQualSubExpression(WebExpressionPrompt prompt, ExprUnit unit) throws WebException, WebObjectsException, WebBeanException {
        WebExpression expr = prompt.getAnswer();
        WebAttribute attr = unit.getAttribute();
        verifyNotNull(attr, "No attribute found");
        WebNode node = expr.getRootNode();
    
        if (unit.isQualifyOnAll) {
            WebAttributeForms attrForms = unit.getAttributeForms();
            verifyNotNull(attrForms, "Empty attrribute forms.");
            if (attrForms.size() > 1) {
                // several forms share one parent operator node
                node = expr.createOperatorNode(EnumDSSXMLExpressionType.DssXmlFilterBranchQual, EnumDSSXMLFunction.DssXmlFunctionOr);
            }
            
            for (int i = 0; i < attrForms.size(); i++) {
                addSingleAttrQualSubExpr(expr, attr, attrForms.get(i), unit, node);
            }
        } else {
            WebAttributeForm attrForm = unit.getAttributeForm();
            verifyNotNull(attrForm, "No attribute form found.");
            addSingleAttrQualSubExpr(expr, attr, attrForm, unit, node);
        }
        return true;
    }
    
    /**
     * IS NULL and IS NOT NULL need no constants, so the comparison holds only the form shortcut.
     */
    private void addSingleAttrQualSubExprForNullOp(WebExpression expr, WebAttribute attr, WebAttributeForm attrForm, ExprUnit unit, WebNode parent) throws WebObjectsException {
        WebOperatorNode comparisonNode = expr.createOperatorNode(unit.getAttrQualOpExprType(), unit.func, parent);
        expr.createFormShortcutNode(attr, attrForm, comparisonNode);
        setPromptObjectAnswerChanged(unit.position, true);
        
        return;
    }
    
    /**
     * Qualify-on-all takes the data type from each form's base form (Char when there is none) and
     * drops values that do not fit a numeric or date type; the selected-form case uses the posted
     * data type. No node is added when no values remain: values "12" and "abc" against an integer
     * form keep only "12", and "abc" alone adds nothing for that form.
     */
    private void addSingleAttrQualSubExpr(WebExpression expr, WebAttribute attr, WebAttributeForm attrForm, ExprUnit unit, WebNode parent) throws WebObjectsException, WebException, WebBeanException {
        if (unit.isFuncNull()) {
            addSingleAttrQualSubExprForNullOp(expr, attr, attrForm, unit, parent);
            return;
        }
                
        int dataType = EnumDSSXMLDataType.DssXmlDataTypeChar;
        if (unit.isQualifyOnAll) {
            if (attrForm.hasBaseAttributeForm()) {
                dataType = attrForm.getBaseAttributeFormDataType();
            }
        } else {
            dataType = unit.dataType;
        }
            
        String[] values = (String[])(unit.values);
    
        
        if (unit.isQualifyOnAll && (isNumberType(dataType) || isDateType(dataType))) {
            ArrayList list = new ArrayList(unit.values.length);
            
            if (isNumberType(dataType)) {
                // use trimmed numbers as values
                for (int i = 0; i < unit.values.length; i++) {
                    String val = ((String)unit.values[i]).trim();
                    if (isNumber(val)) {
                        list.add(val);
                    }
                    else if (isBigDecimal(val)) {
                        // A "#...#" value is kept without its marks for numeric forms.
                        list.add(val.substring(1, val.length() - 1));
                    }                    
                }
            } else {
                for (int i = 0; i < unit.values.length; i++) {
                    if (isDate((String)unit.values[i])) {
                        list.add(unit.values[i]);
                    }
                }
            }
            
            values = new String[list.size()];
            list.toArray(values);
        }
        
        if (values.length > 0) {
            WebOperatorNode comparisonNode = expr.createOperatorNode(unit.getAttrQualOpExprType(), unit.func, parent);
            expr.createFormShortcutNode(attr, attrForm, comparisonNode);
            
            boolean changed = false;
            try {
                if (isDateType(dataType)) {
                    
                    Locale locale = getSessionInfo().getLocale();
                    for (int i = 0; i < values.length; i++) {
                        String val1 = (values[i]);
                        String formattedVal = null;
                        
                        try {
                        	// Each date is parsed in any accepted format and rewritten in the
                        	// session locale; a value that fails to parse is kept as typed.
                        	formattedVal = FormatUtils.formatDate(FormatUtils.parseAnyDate(val1, locale), locale);
                        }catch(IllegalArgumentException e){
                            formattedVal = val1;
                        }catch(ParseException e){
                            formattedVal = val1;
                        }
                        
                        // The time node gets the form's date, time or timestamp type.
                        expr.createTimeNode(formattedVal, comparisonNode).setDataType(dataType);
                        changed = true;
                    }
                } else if (dataType == EnumDSSXMLDataType.DssXmlDataTypeBigDecimal) {
                    for (int i = 0; i < values.length; i++) {
                        expr.createBigDecimalNode(values[i], comparisonNode);
                        changed = true;
                    }
                } else {
                    for (int i = 0; i < values.length; i++) {
                        expr.createConstantNode(values[i], dataType, comparisonNode);
                        changed = true;
                    }
                }
            } finally {
                if (changed) {
                    setPromptObjectAnswerChanged(unit.position, true);
                }
            }
        }
        
        return;
    }
    
    // data types holding dates or times
    private boolean isDateType(int type) {
        return (type == EnumDSSXMLDataType.DssXmlDataTypeDate 
            || type == EnumDSSXMLDataType.DssXmlDataTypeTime 
            || type == EnumDSSXMLDataType.DssXmlDataTypeTimeStamp);
    }
    
    // data types holding numbers
    private boolean isNumberType(int type) {
            return (type == EnumDSSXMLDataType.DssXmlDataTypeReal
        ||  type == EnumDSSXMLDataType.DssXmlDataTypeDecimal
        ||  type == EnumDSSXMLDataType.DssXmlDataTypeDouble
        ||  type == EnumDSSXMLDataType.DssXmlDataTypeFloat
        ||  type == EnumDSSXMLDataType.DssXmlDataTypeInteger
        ||  type == EnumDSSXMLDataType.DssXmlDataTypeLong
        ||  type == EnumDSSXMLDataType.DssXmlDataTypeShort
        ||  type == EnumDSSXMLDataType.DssXmlDataTypeBigDecimal);
    }
    
    /**
     * Each value is "nodeKey", which deletes that node, or "nodeKey~subKey", which removes one
     * element from an elements node. For example, "7~2" removes element key 2 from node 7 and
     * deletes node 7's list qualification when that was its last element. Keys for which findNode
     * throws IllegalArgumentException are skipped.
     */
    private boolean removeExpressionUnits(WebExpressionPrompt prompt, int pos, int reqKey) throws WebException {
        WebExpression expr = prompt.getAnswer();
        WebExpressionHelper exprHelper = expr.getExpressionHelper();
        String[] vals = getValuesFromRequest(reqKey, pos);
        int idx = -1;
        int idx_sub = -1;
        int idx_temp = -1;
        WebNode node = null;
        boolean changed = false;
        try {
            for (int i = 0; i < vals.length; i++) {
                // a value is either "nodeKey" or "nodeKey~subKey"
                if ((idx_temp = vals[i].indexOf("~")) != -1) {
                    idx = getIntValue(vals[i].substring(0, idx_temp), "Illegal node key");
                    idx_sub = getIntValue(vals[i].substring(idx_temp + 1), "Illegal sub key");
                } else {
                    idx = getIntValue(vals[i], "Illegal WebNode key");
                    idx_sub = -1;
                }
                
                try {
                    node = expr.findNode(idx);
                } catch(IllegalArgumentException iae) {
                    continue;
                }
                
                if (idx_sub < 0) {
                    // In variable prompts a node under a NOT operator is deleted together with
                    // that NOT, so no empty negation remains.
                    if (isSAPVariablesPrompt(prompt)) {
                        WebNode parentNode = node.getParent();
                        if ((parentNode != null) && (parentNode.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeOperator)) {
                            WebOperatorNode parentOpNode = (WebOperatorNode)parentNode;
                            if (parentOpNode.getFunction() == EnumDSSXMLFunction.DssXmlFunctionNot) {
                                node = parentNode;
                            }
                        }
                    }
                    exprHelper.delete(node);
                } else {
                    // A sub-key is accepted only on an elements node; any other node type rejects
                    // the request.
                    if (node.getNodeType() != EnumDSSXMLNodeType.DssXmlNodeElementsObject) { 
                        WebException we1 = new WebException("Not WebElementsObjectNode, invalid key " + vals[i]);
                        Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.PromptsEventHandlerImpl", "removeExpressionUnits", "EXCEPTION", we1);
                        throw we1;
                    }
                    
                    WebElementsObjectNode eon = (WebElementsObjectNode)node;
                    WebElements elements = eon.getElements();
                    
                    elements.removeItemByKey(idx_sub);
                    
                    if (elements.size() == 0) {
                        // Deleting the parent removes the whole list qualification rather than
                        // leaving an empty list behind.
                        exprHelper.delete(eon.getParent());
                    }
                }
                changed = true;
            }
        } finally {
            if (changed) {
                setPromptObjectAnswerChanged(pos, true);
            }
        }
        return true;
    }
    
    /**
     * Parses units from the request (split by key when one is given), optionally clears the
     * answer, which marks it changed even if no unit follows, and then adds the units.
     */
    private boolean addDimtyUnits(WebDimtyPrompt prompt, int pos, int reqKey, String key, boolean clear, boolean removeObj) throws WebObjectsException, WebException {
        MdObject[] designokjs = getMdObjectsFromRequest(pos, reqKey,key);
        WebDimty dimty = prompt.getAnswer();
        
        if (clear) {
            dimty.clear();
            setPromptObjectAnswerChanged(pos, true);
        }
        
        return addDimtyUnits(pos, dimty, designokjs, removeObj);
    }

    /**
     * Special dimensionality units are added by their type and get the posted display name, except
     * types 0 and -3, which are skipped; any other unit is looked up as an object. When the
     * request supplied the four extra properties they are copied onto the unit; otherwise only
     * filtering is set, to 1.
     */
    private boolean addDimtyUnits(int pos, WebDimty dimty, MdObject[] designokjs, boolean removeObj) throws WebObjectsException {
        WebDimtyUnit dimtyUnit = null;
        boolean changed = false;
        try {
            for (int i = 0; i < designokjs.length; i++) {
                if (designokjs[i].isDimtyUnit) {
                    if (designokjs[i].dimtyUnitType == 0
                    || designokjs[i].dimtyUnitType == -3) {
                        continue;
                    }
                    dimtyUnit = dimty.add(designokjs[i].dimtyUnitType);
                    if (designokjs[i].dispName != null && designokjs[i].dispName.length() > 0) {
                        dimtyUnit.setDisplayName(designokjs[i].dispName);
                    }
                } else {
                    dimtyUnit = dimty.add(getObject(designokjs[i]));
                }
                
                if (designokjs[i].hasProperty) {
                    dimtyUnit.setAggregation(designokjs[i].aggregation);
                    dimtyUnit.setFiltering(designokjs[i].filtering);
                    dimtyUnit.setGroupBy(designokjs[i].groupBy);
                    dimtyUnit.setRelativePosition(designokjs[i].relativePos);
                } else {
                    dimtyUnit.setFiltering(1);
                }
                
                changed = true;
            }
        } finally {
            if (changed) {
                setPromptObjectAnswerChanged(pos, true);
            }
        }
            
        return true;
    }
    
    private boolean addDimtyUnits(WebDimtyPrompt prompt, int pos, int reqKey, boolean clear, boolean removeObj) throws WebObjectsException, WebException {
        return addDimtyUnits(prompt, pos, reqKey, null, clear, removeObj);
    }
    
    /**
     * Rejected keys are ignored as in the other remove methods, while a non-numeric key throws.
     */
    private boolean removeDimtyUnits(WebDimtyPrompt prompt, int pos, int reqKey) throws WebException{
        WebDimty dimty = prompt.getAnswer();
        String[] vals = getValuesFromRequest(reqKey, pos);
        int idx = -1;
        
        boolean changed = false;
        for (int i = 0; i < vals.length; i++) {
            idx = getIntValue(vals[i], "Illegal dimty unit key");
            try {
                dimty.removeItemByKey(idx);
                changed = true;
            } catch (UnsupportedOperationException uoe) {
            } catch (IllegalArgumentException iae) {
            }
        }
        
        if (changed) {
            setPromptObjectAnswerChanged(pos, true);
        }
        
        return true;
    }

    /**
     * Cancels each listed prompt and runs it through answerMDPrompt, which validates and, unless
     * the request says otherwise, submits it; positions rejected after a reopen are skipped, and
     * &= keeps processing every position.
     */
    private boolean handleCancelAnyPrompts() throws WebException, WebBeanException, WebObjectsException {
        boolean result = false;
        
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleCancelAnyPrompts");
        }
        
        try {
            // positions of the prompts to cancel
            String[] positions = getValuesFromRequest(PROMPTS_EVENT_ARGUMENT_PROMPT_POSITION);
            int pos = -1;
            boolean canceled = true;
            for (int i = 0; i < positions.length; i++) {
                pos = getIntValue(positions[i], "Illegal prompt position");
                if (putSessionInfo(pos)) {
                    canceled &= cancelPrompt(pos);
                }
            }
            result = canceled;
            return result;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleCancelAnyPrompts", String.valueOf(result));
            }
        }
    }
    
    /**
     * Same as handleCancelAnyPrompts, for every open prompt of the bean.
     */
    private boolean handleCancelAllPrompts() throws WebException, WebBeanException, WebObjectsException {
        boolean result = false;
        
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleCancelAllPrompts");
        }
        
        try {
            Iterator poIter = _pb.getPromptObjects(EnumPromptsBeanTypes.PromptsBeanTypeOpen);
            PromptObject po = null;
            boolean canceled = true;
            while (poIter.hasNext()) {
                po = (PromptObject)poIter.next();
                putSessionInfo(po);
                canceled &= cancelPrompt(po);
            }
            result = canceled;
            return result;
         } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleCancelAllPrompts", String.valueOf(result));
            }
        }
    }
    
    /**
     * Processes every prompt with onePrompt true, so action arguments are read without a position
     * and a cancel or answer action defers submission. Errors caught as MSTRCheckedException are
     * collected so every prompt is still processed, and the last one is thrown before any
     * submission or renaming. When something was deferred, all answers are submitted together and
     * every changed flag is cleared.
     */
    private boolean handleProcessAllPrompts() throws WebException, WebBeanException, WebObjectsException {
        boolean result = false;
        
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleProcessAllPrompts");
        }
        
        try {
            Iterator poIter = _pb.getPromptObjects(EnumPromptsBeanTypes.PromptsBeanTypeAll);
            PromptObject po = null;
            boolean b = false;
            MSTRCheckedException lastException = null;
            boolean processed = true;
            while (poIter.hasNext()) {
                try {
                    po = (PromptObject)poIter.next();
                    putSessionInfo(po);
                    b = processPrompt(po, true);
                    processed &= b;
                } catch (MSTRCheckedException mste) {
                    lastException = mste;
                }
            }
            processException(lastException);
            
            if (_answerOnce) {
                answerAllPromptsOnce();
                clearAllPromptObjectsAnswerChanged();
            }
            updateMessage();
            result = processed;
            return result;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleProcessAllPrompts", String.valueOf(result));
            }
        }
    }
    

    /**
     * Prompts whose submit-answer argument is false (a missing one counts as true) are closed
     * before answering and reopened in the finally block even when answering throws. A non-numeric
     * exec-flags value throws NumberFormatException before any source is answered.
     */
    private void answerAllPromptsOnce() throws WebObjectsException, WebBeanException {        
        ArrayList promptClosed = new ArrayList(_pb.getCount(EnumPromptsBeanTypes.PromptsBeanTypeOpen));

        try {
            boolean removeObject = false;
            PromptObject po = null;
            for (Iterator poIter = _pb.getPromptObjects(EnumPromptsBeanTypes.PromptsBeanTypeOpen); poIter.hasNext();) {
                po = (PromptObject)poIter.next();
                removeObject = getBooleanValueFromRequest(PROMPTS_EVENT_ARGUMENT_SUBMIT_ANSWER, po.getPromptPosition(), true); 
                if (!removeObject) {
                    // keep this prompt out of the answer call below
                    promptClosed.add(po);
                    po.getWebPrompt().setClosed(true);
                }
            }
            
            PromptsSource source = null;
            Iterator psIter = _pb.getPromptsSources();
            String strOption = _event.getArgumentValue(PROMPTS_EVENT_ARGUMENT_EXEC_FLAGS);
            int option = 0;
            if (StringUtils.isNotEmpty(strOption)) {
                option = Integer.parseInt(strOption);
            }
            while (psIter.hasNext()) {
                source = (PromptsSource)psIter.next();
                
                WebPrompts prompts = source.getWebPrompts();
                
                if (prompts != null) {
                    // Each source answers its own prompts with the same option; sources without
                    // WebPrompts are skipped.
                    prompts.answerPrompts(option);
                }
            }
        } finally {
            for (int i = 0; i < promptClosed.size(); i++) {
                ((PromptObject)promptClosed.get(i)).getWebPrompt().setClosed(false);
            }
        }
    }
    
    /**
     * A null argument means no error was collected; the three known checked types are rethrown as
     * they are and anything else is wrapped in WebBeanException.
     */
    private void processException(Exception e) throws WebException, WebBeanException, WebObjectsException {
        if (e != null) {
            if (e instanceof WebException) {
                throw (WebException)e;
            }
    
            if (e instanceof WebBeanException) {
                throw (WebBeanException)e;
            }
            
            if (e instanceof WebObjectsException) {
                throw (WebObjectsException)e;
            }
            
            throw new WebBeanException(e);
        }
    }

  /**
   * Like handleProcessAllPrompts, but only for the listed positions and with onePrompt false, so
   * action arguments are read per position and cancel or answer actions submit at once. Errors are
   * collected and the last one rethrown before the message is renamed.
   */
  private boolean handleProcessAnyPrompts()
    throws WebException, WebObjectsException, WebBeanException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleProcessAnyPrompts");
    }
    boolean ret = false;
    try {
      String values[] = getValuesFromRequest(PROMPTS_EVENT_ARGUMENT_PROMPT_POSITION);

      boolean answerOne = true;
      MSTRCheckedException mstrE = null;

      for (int i = 0; i < values.length; i++) {
        int pos = getIntValue(values[i], "Illegal prompt position");
        try {
          if (putSessionInfo(pos)) {
            answerOne &= processPrompt(pos, false);
          }
        } catch (MSTRCheckedException e) {
          mstrE = e;
        }

      }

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

  /**
   * Marks the prompt canceled and passes it through the same validate-and-submit path as an
   * answer.
   */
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

  /**
   * Tries the action arguments in a fixed order and runs the first one present: cancel, answer,
   * search, browse, drill, highlight attribute, highlight dimension, parent folder, child folder,
   * clear-and-add, add, remove, incremental fetch, navigation, summary. With none present the
   * posted answer is kept. For example, a request carrying both cancel and add-units for one
   * prompt only cancels it.
   */
  private boolean processPrompt(int position, boolean onePrompt)
    throws WebException, WebBeanException, WebObjectsException
  {
    // With onePrompt the cancel, answer and summary buttons are read at position 0 for every
    // prompt; otherwise at the prompt's own position.
    String value = onePrompt ? 
      getValueFromRequest(PROMPTS_EVENT_ARGUMENT_ACTION_CANCEL_PROMPT) : 
      getValueFromRequest(PROMPTS_EVENT_ARGUMENT_ACTION_CANCEL_PROMPT, position);
    if (value != null)
    {
      this._answerOnce = onePrompt;
      return cancelPrompt(position);
    }

    value = onePrompt ? getValueFromRequest(PROMPTS_EVENT_ARGUMENT_ACTION_ANSWER_PROMPT) : getValueFromRequest(PROMPTS_EVENT_ARGUMENT_ACTION_ANSWER_PROMPT, position);
    if (value != null)
    {
      this._answerOnce = onePrompt;
      return answerPrompt(position);
    }

    value = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_ACTION_SEARCH_BY_NAME, position);
    if (value != null)
    {
      // Browse-style actions make this prompt the current one before acting on it.
      this._pb.setCurrentPromptPosition(position);

      return searchByName(position);
    }

    value = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_ACTION_BROWSE_ELEMENT, position);
    if (value != null)
    {
      this._pb.setCurrentPromptPosition(position);

      return browseElements(position);
    }

    value = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_ACTION_DRILL_WITHIN_HIERARCHY, position);
    if (value != null)
    {
      this._pb.setCurrentPromptPosition(position);

      return drillWithinHierarchy(position);
    }

    value = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_ACTION_HIGHLIGHT_DIMENSION_ATTRIBUTE, position);
    if (value != null)
    {
      this._pb.setCurrentPromptPosition(position);

      return browseDimensionAttributes(position);
    }

    value = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_ACTION_HIGHLIGHT_DIMENSION, position);
    if (value != null)
    {
      this._pb.setCurrentPromptPosition(position);

      return browseDimension(position);
    }

    value = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_ACTION_BROWSE_PARENT_FOLDER, position);
    if (value != null)
    {
      this._pb.setCurrentPromptPosition(position);

      return browseHierarchicalFolder(position, false);
    }

    value = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_ACTION_BROWSE_CHILD_FOLDER, position);
    if (value != null)
    {
      this._pb.setCurrentPromptPosition(position);

      return browseHierarchicalFolder(position, true);
    }

    value = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_ACTION_CLEAR_EXISTING_AND_ADD_UNITS, position);
    if (value != null)
    {
      this._pb.setCurrentPromptPosition(position);

      return addUnits(position, true);
    }

    value = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_ACTION_ADD_UNITS, position);
    if (value != null)
    {
      this._pb.setCurrentPromptPosition(position);

      return addUnits(position, false);
    }

    value = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_ACTION_REMOVE_UNITS, position);
    if (value != null)
    {
      this._pb.setCurrentPromptPosition(position);

      return removeUnits(position);
    }

    // A block-begin key with a "_" suffix, or an explicit fetch argument, triggers paging.
    value = getPrefixedKeyFromRequest(PROMPTS_EVENT_ARGUMENT_BLOCK_BEGIN, position);
    if (value == null)
    {
      value = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_ACTION_INCREMENTAL_FETCH, position);
    }
    if (value != null)
    {
      this._pb.setCurrentPromptPosition(position);

      return incrementalFetch(position);
    }

    // Navigation is read at this position when onePrompt is true and otherwise as a prefixed key
    // at position 0; navigatePromptsBean returns true or throws, so the answer is kept after
    // navigating.
    value = onePrompt ? getValueFromRequest(PROMPTS_EVENT_ARGUMENT_NAVIGATION, position) : getPrefixedKeyFromRequest(PROMPTS_EVENT_ARGUMENT_NAVIGATION, 0);
    if (value != null)
    {
      return (navigatePromptsBean()) && (keepAnswer(position));
    }

    value = onePrompt ? getValueFromRequest(PROMPTS_EVENT_ARGUMENT_ACTION_SHOW_SUMMARY) : getValueFromRequest(PROMPTS_EVENT_ARGUMENT_ACTION_SHOW_SUMMARY, position);
    if (value != null)
    {
      return keepAnswer(position);
    }

    return keepAnswer(position);
  }

  /**
   * Rejects a prompt whose type differs from the expected one, logging the actual type.
   */
  private void verifyPromptType(int pos, int expectedType)
    throws WebException, WebBeanException
  {
    PromptObject obj = this._pb.getPromptObject(pos);
    verifyInt(obj.getWebPrompt().getPromptType(), expectedType, "Unexpected prompt type");
  }

  /**
   * Stores and submits the answer of one constant prompt; a prompt of another type is rejected
   * before anything changes.
   */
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
      if (putSessionInfo(pos)) {
        verifyPromptType(pos, EnumWebPromptType.WebPromptTypeConstant);
        ret = answerPrompt(pos);
      }
      return ret;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleAnswerConstantPrompt", String.valueOf(ret));
    }
  }

  /**
   * Objects-prompt counterpart of handleAnswerConstantPrompt.
   */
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
        verifyPromptType(pos, EnumWebPromptType.WebPromptTypeObjects);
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

  /**
   * A validation failure is stored on the prompt object and rethrown, leaving the prompt
   * unsubmitted. A closed prompt whose answer changed is reopened unless the reopen argument is
   * false; the prompt is then submitted unless submission is deferred or the submit argument is
   * false, and its changed flag is cleared only after a submission. Highlighted objects are
   * cleared on every successful return.
   */
  private boolean answerMDPrompt(PromptObject po)
    throws WebException, WebObjectsException, WebBeanException
  {
    WebPrompt prompt = po.getWebPrompt();
    try {
      prompt.validate();
    } catch (WebObjectsException ex) {
      po.setValidationInfo(new WebBeanErrorImpl(ex));
      throw ex;
    }
    if ((prompt.isClosed()) && (po.hasAnswerChanged()) && 
      (getBooleanValueFromRequest(PROMPTS_EVENT_ARGUMENT_REOPEN_PROMPT, po.getPromptPosition(), true)))
    {
      prompt.setClosed(false);
    }

    if ((!this._answerOnce) && (getBooleanValueFromRequest(PROMPTS_EVENT_ARGUMENT_SUBMIT_ANSWER, po.getPromptPosition(), true))) {
      prompt.answerPrompt();

      setPromptObjectAnswerChanged(po.getPromptPosition(), false);
    }
    clearHighlightedObjects(po);
    return true;
  }

  /**
   * "true" in any letter case and "1" give true; any other non-empty value, such as "0" or "yes",
   * gives false; an absent or empty value gives the default.
   */
  private boolean getBooleanValueFromRequest(int argID, int position, boolean defaultValue) {
    String value = getValueFromRequest(argID, position);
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

  /**
   * Unless the use-set-answers argument at position 0 is true, the posted answer is stored first;
   * answerMDPrompt runs in every case because it stands before ret in the && expression.
   */
  private boolean answerPrompt(int position)
    throws WebException, WebObjectsException, WebBeanException
  {
    boolean ret = true;
    boolean ignoreAnswerCheckbox = getBooleanValueFromRequest(PROMPTS_EVENT_ARGUMENT_USE_SET_ANSWERS, 0, 
      false);
    if (!ignoreAnswerCheckbox) {
      ret = keepAnswer(position);
    }
    return (answerMDPrompt(position)) && (ret);
  }

  /**
   * Empties the answer by prompt type, with a constant prompt getting ""; no changed flag is set
   * here.
   */
  private void clearPromptAnswer(int position)
    throws WebBeanException, WebException
  {
    PromptObject po = this._pb.getPromptObject(position);
    WebPrompt prompt = po.getWebPrompt();

    verifyNotNull(prompt, "Null prompt object at the specified position " + 
      position);

    switch (prompt.getPromptType()) {
    case EnumWebPromptType.WebPromptTypeConstant:
      ((WebConstantPrompt)prompt).setAnswer("");
      break;
    case EnumWebPromptType.WebPromptTypeElements:
      ((WebElementsPrompt)prompt).getAnswer().clear();
      break;
    case EnumWebPromptType.WebPromptTypeExpression:
      ((WebExpressionPrompt)prompt).getAnswer().clear();
      break;
    case EnumWebPromptType.WebPromptTypeObjects:
      ((WebObjectsPrompt)prompt).getAnswer().clear();
      break;
    case EnumWebPromptType.WebPromptTypeDimty:
      ((WebDimtyPrompt)prompt).getAnswer().clear();
      break;
    default:
      WebException ex = new WebException("Unrecognized prompt type " + prompt.getPromptType());
      Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.PromptsEventHandlerImpl", "clearPromptAnswer", "EXCEPTION", ex);

      throw ex;
    }
  }

  /**
   * The format is read before the type switch, so an unrecognized format throws before any
   * type-specific work; expression answers also get the posted root operator.
   */
  private boolean setAnswer(int position)
    throws WebException, WebObjectsException, WebBeanException
  {
    PromptObject po = this._pb.getPromptObject(position);
    WebPrompt prompt = po.getWebPrompt();

    verifyNotNull(prompt, "Null prompt object at the specified position " + 
      position);
    int format = getAnswerFormat(position);
    switch (prompt.getPromptType()) {
    case EnumWebPromptType.WebPromptTypeConstant:
      return setConstantAnswer(position, format);
    case EnumWebPromptType.WebPromptTypeElements:
      return setElementAnswer(position, format);
    case EnumWebPromptType.WebPromptTypeExpression:
      return (setExpressionAnswer(position, format)) && (changeRootOperator(position));
    case EnumWebPromptType.WebPromptTypeObjects:
      return setObjectAnswer(position, format);
    case EnumWebPromptType.WebPromptTypeDimty:
      return setDimtyAnswer(position, format);
    }
    WebException ex = new WebException("SetAnswer not supported for prompt type " + prompt.getPromptType());
    Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.PromptsEventHandlerImpl", "setAnswer", "EXCEPTION", ex);

    throw ex;
  }

  /**
   * keepAnswer calls this only when the answer argument is non-empty. Big decimals are trimmed and
   * lose their "#" marks, other numbers are trimmed, dates are parsed as date-time or else as any
   * date and rewritten in the session locale, and anything else is stored as typed. If validation
   * fails, the old answer is restored and the error stored on the prompt object; for example
   * "#123#" is stored as "123".
   */
  private boolean setConstantAnswer(int pos, int format)
    throws WebBeanException, WebObjectsException
  {
    PromptObject po = this._pb.getPromptObject(pos);
    WebConstantPrompt prompt = (WebConstantPrompt)po.getWebPrompt();

    String answer = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_ANSWER, pos);

    String oldAnswer = prompt.getAnswer();
    Locale loc = getSessionInfo().getLocale();

    if (prompt.getDataType() == EnumDSSXMLDataType.DssXmlDataTypeBigDecimal) {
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
      prompt.validate();
    } catch (WebObjectsException ob) {
      prompt.setAnswer(oldAnswer);
      po.setValidationInfo(new WebBeanErrorImpl(ob));
      throw ob;
    }
    setPromptObjectAnswerChanged(pos, true);
    return true;
  }

  /**
   * Flat format splits one value at U+001B, while list format takes each request value as one
   * object; both replace the old answer.
   */
  private boolean setObjectAnswer(int pos, int format)
    throws WebException, WebBeanException, WebObjectsException
  {
    PromptObject po = this._pb.getPromptObject(pos);
    WebObjectsPrompt prompt = (WebObjectsPrompt)po.getWebPrompt();
    if (format == EnumPromptAnswerFormat.PromptAnswerFormatFlat) {
      return addObjectUnits(prompt, pos, PROMPTS_EVENT_ARGUMENT_ANSWER, "\u001b", true);
    }
    return addObjectUnits(prompt, pos, PROMPTS_EVENT_ARGUMENT_ANSWER, true);
  }

  /**
   * Dimensionality answers follow the same two formats and replace the old units.
   */
  private boolean setDimtyAnswer(int pos, int format)
    throws WebException, WebBeanException, WebObjectsException
  {
    PromptObject po = this._pb.getPromptObject(pos);
    WebDimtyPrompt prompt = (WebDimtyPrompt)po.getWebPrompt();
    if (format == EnumPromptAnswerFormat.PromptAnswerFormatFlat) {
      return addDimtyUnits(prompt, pos, PROMPTS_EVENT_ARGUMENT_ANSWER, "\u001b", true, true);
    }

    return addDimtyUnits(prompt, pos, PROMPTS_EVENT_ARGUMENT_ANSWER, true, true);
  }

  /**
   * Element answers follow the same two formats and replace the old elements.
   */
  private boolean setElementAnswer(int pos, int format)
    throws WebException, WebBeanException
  {
    PromptObject po = this._pb.getPromptObject(pos);
    WebElementsPrompt prompt = (WebElementsPrompt)po.getWebPrompt();
    if (format == EnumPromptAnswerFormat.PromptAnswerFormatFlat) {
      return addElementUnits(prompt, pos, PROMPTS_EVENT_ARGUMENT_ANSWER, "\u001b", true);
    }
    return addElementUnits(prompt, pos, PROMPTS_EVENT_ARGUMENT_ANSWER, true);
  }

  /**
   * Flat answers go through addExpressionUnits and list answers through addExpressionUnitsEx with
   * the answer argument as the value key; both clear the old answer.
   */
  private boolean setExpressionAnswer(int pos, int format)
    throws WebException, WebBeanException, WebObjectsException
  {
    PromptObject po = this._pb.getPromptObject(pos);
    WebExpressionPrompt prompt = (WebExpressionPrompt)po.getWebPrompt();
    if (format == EnumPromptAnswerFormat.PromptAnswerFormatFlat) {
      return addExpressionUnits(prompt, pos, true);
    }
    return addExpressionUnitsEx(prompt, pos, PROMPTS_EVENT_ARGUMENT_ANSWER, true);
  }

  private int checkAnswer(int position)
    throws WebBeanException, WebException
  {
    // Returns NULL_ANSWER when the answer argument is absent, EMPTY_ANSWER when it is empty, and
    // SOME_ANSWER when it has text. checkAnswerSpecial may raise the first two to SOME_ANSWER.
    String value = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_ANSWER, position);
    if (value == null) {
      return checkAnswerSpecial(position, NULL_ANSWER);
    }
    if (value.length() == 0) {
      return checkAnswerSpecial(position, EMPTY_ANSWER);
    }
    return SOME_ANSWER;
  }

  /**
   * An expression prompt in list format posting IS NULL or IS NOT NULL needs no value, so a
   * missing or empty answer is raised to SOME_ANSWER and setAnswer still builds the null test;
   * every other case returns the given result.
   */
  private int checkAnswerSpecial(int pos, int ret)
    throws WebBeanException, WebException
  {
    PromptObject po = this._pb.getPromptObject(pos);
    WebPrompt prompt = po.getWebPrompt();
    if (!isExpressionPrompt(prompt)) {
      return ret;
    }
    if (getAnswerFormat(pos) != EnumPromptAnswerFormat.PromptAnswerFormatList) {
      return ret;
    }

    String value = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_FUNCTION, pos);
    if ((value == null) || (value.length() <= 0)) {
      return ret;
    }

    ExprUnit exprUnit = new ExprUnit((WebExpressionPrompt)prompt, pos);
    exprUnit.parseFunc(value);
    if (exprUnit.isFuncNull()) {
      return SOME_ANSWER;
    }
    return ret;
  }

  /**
   * Elements-prompt counterpart of handleAnswerConstantPrompt.
   */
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
        verifyPromptType(pos, EnumWebPromptType.WebPromptTypeElements);
        ret = answerPrompt(pos);
      }
      return ret;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleAnswerElementsPrompt", String.valueOf(ret));
    }
  }

  /**
   * Dimensionality-prompt counterpart of handleAnswerConstantPrompt.
   */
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
        verifyPromptType(pos, EnumWebPromptType.WebPromptTypeDimty);
        ret = answerPrompt(pos);
      }
      return ret;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleAnswerDimtyPrompt", String.valueOf(ret));
    }
  }

  /**
   * When the bean belongs to a prompt definition, only the first prompt bean is accepted.
   * Otherwise a prompt with a stored validation error, or one whose answer fails with an
   * MSTRCheckedException, adds to the collected error while the others are still stored and
   * validated; the last error is thrown before any submission. Because _answerOnce is set first,
   * answerMDPrompt only validates, and all sources are submitted together at the end.
   */
  private boolean handleAnswerAllPrompts()
    throws WebException, WebBeanException, WebObjectsException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleAnswerAllPrompts");
    }
    boolean ret = false;
    try {
      WebComponent parent = this._pb.getParent();
      if ((parent instanceof PromptDefinitionBean))
      {
        ((PromptBeanImpl.PromptDefPromptBean)this._pb.getPromptBean(0)).accept();

        ret = true; return ret;
      }
      Iterator it = this._pb.getPromptObjects(EnumPromptsBeanTypes.PromptsBeanTypeOpen);
      boolean answerAll = true;
      MSTRCheckedException mstrEx = null;

      this._answerOnce = true;

      while (it.hasNext()) {
        try {
          PromptObject po = (PromptObject)it.next();
          if (po.getValidationInfo() != null) {
            throw new MSTRCheckedException(po.getValidationInfo().getCause());
          }

          putSessionInfo(po);

          // &= keeps answering every open prompt after one returns false.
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

  /**
   * For result-set parents, a posted alias that differs from the current display name renames both
   * the bean and its inbox message.
   */
  private void updateMessage()
    throws WebObjectsException, WebBeanException
  {
    WebComponent parent = this._pb.getParent();

    if ((parent instanceof ResultSetBean)) {
      String name = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_MESSAGE_ALIAS);

      AbstractResultSetBean resultSetBean = (AbstractResultSetBean)parent;
      if ((name != null) && 
        (StringUtils.isNotEqual(name, resultSetBean.getDisplayName()))) {
        resultSetBean.setDisplayName(name);
        getSessionInfo().getFactory().getInboxSource().rename(
          resultSetBean.getMessageID(), name);
      }
    }
  }

  /**
   * Answers and submits each listed prompt at once; unlike handleProcessAnyPrompts, the first
   * error stops the loop.
   */
  private boolean handleAnswerAnyPrompts()
    throws WebException, WebBeanException, WebObjectsException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleAnswerAnyPrompts");
    }
    boolean ret = false;
    try {
      String[] values = getValuesFromRequest(PROMPTS_EVENT_ARGUMENT_PROMPT_POSITION);

      boolean answerOne = true;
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

  /**
   * Runs a name search for the prompt at the position argument.
   */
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
    // For prefix "p", a key "p_3" qualifies and "p_1_2" does not; the scan stops at the first key
    // with exactly one "_" and returns null if that key has no values. Callers then read the
    // number from the key's suffix.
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
    // "a_b_c" gives 2; the scan moves one character past each hit, which fits single-character
    // markers.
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

	/**
	 * Plain numbers parse directly; otherwise the text after the last "_" is tried once any ".x"
	 * or ".y" ending is removed. For example "5" gives 5 and "page_3.x" gives 3, while "page",
	 * "page_x" and null give the default.
	 */
	private int getAppendedIntValue(String value, int default_value) {
		if (value != null ) {
			try {
		    	return Integer.parseInt(value);
			} catch (NumberFormatException e) {
		    	String appendedString = stripIntStr(value);
		    	if (appendedString != null) {
		    		return getIntValue(appendedString, default_value);
		    	}
			}
		}
		return default_value;
	}
	/**
	 * Returns null when there is no "_", so getAppendedIntValue falls back to its default.
	 */
	private String stripIntStr(String origString){
		String newString = origString;
    	if (origString.endsWith(".x")){
    		newString = origString.substring(0, origString.length() - ".x".length());
        }else if (origString.endsWith(".y")){
        	newString = origString.substring(0, origString.length() - ".y".length());
        }
    	int index = newString.lastIndexOf("_");
    	String appendedString = null;
    	if (index >= 0) {
    		appendedString = newString.substring(index + 1);
    	}
    	return appendedString;
	}


	/**
	 * Points the prompt's search object at the posted pattern, root and page; a pattern without
	 * "*", such as "abc", becomes "*abc*", and an empty pattern is passed on as it is. The name
	 * pattern is replaced only when it differs, paging without a begin key uses the go-to page
	 * scaled by the block count, and finally the posted answer is stored.
	 */
	private boolean searchByName(int pos) throws WebException,
			WebObjectsException, WebBeanException {
		WebSearch search = getSearchObject(pos);
		String searchPattern = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_SEARCH_NAME, pos);
		String searchRoot = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_SEARCH_ROOT, pos);

		String pageBegingKey = getIncrementalFetchParameter(PROMPTS_EVENT_ARGUMENT_BLOCK_BEGIN, pos);
		String pageCountKey = getIncrementalFetchParameter(PROMPTS_EVENT_ARGUMENT_BLOCK_COUNT, pos);
		PromptObject promptObject = _pb.getPromptObject(pos);
		promptObject.setUserSearchPattern(searchPattern);

		if (pageCountKey != null ){
			// A block-count key whose suffix is not a number sets -1.
			search.setBlockCount(getAppendedIntValue(pageCountKey, -1));
		}

		if (pageBegingKey == null ){
			search.setBlockBegin(getIncrementalFetchGotoPage(search.getBlockCount(), pos, 1));
		}else{
			search.setBlockBegin(getAppendedIntValue(pageBegingKey, 1));
		}


		if (searchPattern != null) {
			if ((searchPattern.length() != 0) && (searchPattern.indexOf("*") == -1)) {
				searchPattern = "*" + searchPattern + "*";
			}
			if (!searchPattern.equals(search.getNamePattern())) {
				search.setNamePattern(searchPattern);
			}
		}

		if (searchRoot != null) {
			search.setSearchRoot(searchRoot);
		}
		return keepAnswer(pos);
	}
	/**
	 * Paging buttons may carry the number in the key name, such as "begin_21", so a suffixed key
	 * is preferred over a plain argument value.
	 */
	private String getIncrementalFetchParameter(int event_param_name, int pos){
		String incrementalFetchParameter = getPrefixedKeyFromRequest(event_param_name,pos);
		if (incrementalFetchParameter == null ){
			incrementalFetchParameter = getValueFromRequest(event_param_name, pos);
		}
		return incrementalFetchParameter;
	}

	
	/**
	 * Stores and submits the answer of one expression prompt after checking its type.
	 */
	private boolean handleAnswerExpressionPrompt() throws WebException,
			WebObjectsException, WebBeanException {
		boolean ret = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl","handleAnswerExpressionPrompt");
			}
			int pos = getPromptPosition();
			if (putSessionInfo(pos)) {
				verifyPromptType(pos, EnumWebPromptType.WebPromptTypeExpression);
				ret = answerPrompt(pos);
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleAnswerExpressionPrompt", String.valueOf(ret));
			}
		}
		return ret;
	}

	/**
	 * Browses elements for the prompt at the position argument.
	 */
	private boolean handleBrowseElements() throws WebException,
			WebBeanException, WebObjectsException {
		boolean ret = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleBrowseElements");
			}
			int pos = getPromptPosition();
			if (putSessionInfo(pos)) {
				ret = browseElements(pos);
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl","handleBrowseElements",String.valueOf(ret));
			}
		}
		return ret;
	}
	
	/**
	 * Removes the current search condition from a hierarchical prompt's filter.
	 */
	private boolean handleClearHierarchicalSearchExpression() throws WebException, WebBeanException, WebObjectsException{
		boolean ret = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleClearHierarchicalSearchExpression");
			}
			int pos = getPromptPosition();
			if (putSessionInfo(pos)) {
				ret = clearHierarchicalSearchExpression(pos);
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl","handleClearHierarchicalSearchExpression",String.valueOf(ret));
			}
		}
		return ret;
	}

	/**
	 * Returns the first value for the key, then tries the key plus ".x" and then ".y", the names
	 * an image button posts.
	 */
	private String getValueFromRequest(int what, int occurence) {
		String key = _event.getArgumentName(what, occurence);
		String ret = _keys.getValue(key,0);
		if (ret == null) {
			//try to get coordinate x and y values
			ret = _keys.getValue(key + ".x",0);
			if (ret == null) {
				ret = _keys.getValue(key + ".y",0);
			}
		}
		return ret;
	}
	private String getValueFromRequest(int what) {
		return getValueFromRequest(what, 0);
	}

	private String[] getValuesFromRequest(int what) {
		return getValuesFromRequest(what, 0);
	}

	private String[] getValuesFromRequest(int what, int occurence) {
		return getValuesFromRequest(what, occurence, null);
	}
	/**
	 * With delimiters the single value is tokenized, dropping empty pieces, and a missing argument
	 * yields an empty array; without them every value posted for the key is returned in order.
	 */
	private String[] getValuesFromRequest(int what, int occurence, String delims) {
		String[] ret = null;
		if (delims != null) {
			String value = getValueFromRequest(what, occurence);
			if (value != null) {
				ret = getTokenizedStrings(value,delims);
			} else {
				ret = new String[0];
			}
		} else {
			String key = _event.getArgumentName(what, occurence);
			int n = _keys.getValueCount( key );
			ret = new String[n];
			for (int i = 0; i < n; i++ ) {
				ret[i] = _keys.getValue(key, i);
			}
		}
		return ret;
	}

	/**
	 * Expression prompts search only through an origin that is a search object; objects and
	 * dimensionality prompts use their search restriction; other types and a missing search are
	 * rejected.
	 */
	private WebSearch getSearchObject(int pos) throws WebException,
			WebObjectsException, WebBeanException {
		WebSearch search = null;
		WebPrompt prompt = _pb.getPromptObject(pos).getWebPrompt();
		int promptType = prompt.getPromptType();

		switch (promptType) {
		case EnumWebPromptType.WebPromptTypeExpression:
			WebObjectInfo objectOrigin = ((WebExpressionPrompt) prompt).getOrigin();
			// only a search origin can serve as the search object
			if (objectOrigin != null && objectOrigin.getType() == EnumDSSXMLObjectTypes.DssXmlTypeSearch) {
				search = (WebSearch) objectOrigin;
			}
			break;
		case EnumWebPromptType.WebPromptTypeObjects:
			search = ((WebObjectsPrompt) prompt).getSearchRestriction();
			break;
		case EnumWebPromptType.WebPromptTypeDimty:
			search = ((WebDimtyPrompt) prompt).getSearchRestriction();
			break;
		default:
			WebException e = new WebException("Search is not supported for this prompt type " + promptType);
			Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.PromptsEventHandlerImpl", "getSearchObject", "EXCEPTION", e);			
			throw e;
		}
		verifyNotNull(search, "No search object is available for this prompt of tyep " + promptType);
		return search;
	}

	private WebObjectSource getObjectSource() {
		return getObjectsFactory().getObjectSource();
	}

	/**
	 * getObject sets these flags on the source before each lookup.
	 */
	private void applyLocalSettings(WebObjectSource os) {
		int flags = 3;
		os.setFlags(flags);
	}

	private WebObjectsFactory getObjectsFactory() {
		return getSessionInfo().getFactory();
	}
	/**
	 * Picks the attribute and filter to browse: an elements prompt uses its origin's element
	 * source filter, a characteristic variable its origin attribute's, and a hierarchical prompt
	 * the hidden attribute with a filter from the browse path, the saved highlighted attribute, or
	 * a new filter. The search pattern is then applied, paging set, and the posted answer stored.
	 */
	private boolean browseElements(int pos) throws WebException,
		WebObjectsException, WebBeanException {
		PromptObject pobj = _pb.getPromptObject(pos);
		WebPrompt prompt = pobj.getWebPrompt();

		String pageBeginKey = getIncrementalFetchParameter(PROMPTS_EVENT_ARGUMENT_BLOCK_BEGIN, pos);
		String pageCountKey = getIncrementalFetchParameter(PROMPTS_EVENT_ARGUMENT_BLOCK_COUNT, pos);
		String pattern = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_FILTER_STRING, pos);
		// Only the presence of the match-case argument matters: it makes buildFilter reset the
		// root name.
		String searchBoxHidden = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_MATCH_CASE, pos);
		String searchPathIndex = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_BROWSE_PATH, pos);
		pobj.setUserSearchPattern(pattern);
		WebAttribute attr = null;
		WebFilter filter = null;
		int promptType = prompt.getPromptType();
		
		switch (promptType) {
		case EnumWebPromptType.WebPromptTypeElements:
			WebElementsPrompt ep = (WebElementsPrompt) prompt;
			attr = ep.getOrigin();
			WebElementSource es = attr.getElementSource();
			filter = es.getFilter();
			break;
		case EnumWebPromptType.WebPromptTypeExpression:
			if (isSAPVariableCharacteristicVariablePrompt(prompt)) {
				WebExpressionPrompt expPrompt = (WebExpressionPrompt)prompt;
				attr = (WebAttribute)expPrompt.getOrigin();
				WebElementSource elementSource = attr.getElementSource();
				filter = elementSource.getFilter();
			} else {
				verifyTrue(isHierarchicalPrompt(prompt) || isSAPVariableHierarchyNodePrompt(prompt), "Not a hierarchical prompt or SAP variable hierachical prompt.");
				MdObject attributeMD = getAttributeFromRequest(pos, PROMPTS_EVENT_ARGUMENT_HIDDEN_ATTRIBUTE_ID);
				attr = (WebAttribute)getObject(attributeMD);
				if (searchPathIndex != null) {
					filter = buildBrowsePathFilter(attr, searchPathIndex);
				} else {
					filter = getSavedFilterForHierPrompt(pos, attributeMD.objID);
				}
			}
			if (filter == null) {
				filter = getNewFilter();
			}
			break;
		default:
			WebException e = new WebException("Element browsing is not supported for the prompt type " + promptType);
			Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.PromptsEventHandlerImpl", "browseElements", "EXCEPTION", e);			
			throw e;
		}
		
		boolean searchChangeOk = buildFilter(pobj, filter, attr, pattern, searchBoxHidden != null) ;
		adjustIncrementalFetchAndFilter(pos, prompt, pageBeginKey, pageCountKey, attr, filter, true);
		// & evaluates both sides, so keepAnswer runs whether or not the search change succeeded.
		return keepAnswer(pos) & searchChangeOk;
	}
	/**
	 * Sets the element source's block count from the count key and its block begin from the begin
	 * key or from the go-to page, which needs a positive count; for example count 20 and go-to
	 * page 3 give block begin 41. For hierarchical prompts the paging and filter are also recorded
	 * on the highlighted attribute, either a freshly rebuilt one or the saved one, so later
	 * requests can restore them; a filter without conditions is stored as null.
	 */
	private void adjustIncrementalFetchAndFilter(int pos, WebPrompt prompt, String pageBeginKey, String pageCountKey, WebAttribute attr, WebFilter filter, boolean reloadElements) throws WebObjectsException, WebBeanException, WebException{
		WebElementSource es = attr.getElementSource();
		int pageCount = 0;
		int pageGoto = 0;
		if (pageCountKey != null) {
			pageCount = getAppendedIntValue(pageCountKey, -1);
			es.setBlockCount(pageCount);
		}
		if (pageBeginKey == null){
			pageGoto = getIncrementalFetchGotoPage(pageCount, pos, 1);
		}else{
			pageGoto = getAppendedIntValue(pageBeginKey, 1);
		}

		es.setBlockBegin(pageGoto);
		if (isHierarchicalPrompt(prompt) || isSAPVariableHierarchyNodePrompt(prompt)) {
			HighlightedObject highlightedAttribute = null;
			if (reloadElements) {
				clearHighlightedObjects(pos);
				addHighlightedDimension(pos, true);
				highlightedAttribute = addHighlightedObject(pos, attr);
			}else{
				highlightedAttribute = getSavedHighlightedAttributeForHierPrompt(pos, attr.getID());
			}
			highlightedAttribute.setBlockBegin(pageGoto);
			highlightedAttribute.setBlockCount(pageCount);
			if (filter != null && filter.getExpression().getSubExpressionCount() > 0) {
				highlightedAttribute.setFilter(filter);
			} else {
				highlightedAttribute.setFilter(null);
			}
		}
	}


	/**
	 * Pages through the elements of the posted attribute without touching any filter, reusing the
	 * saved highlighted attribute at index 1.
	 */
	private boolean browseElementsWithoutFilter(int pos)	throws WebException, WebObjectsException,WebBeanException {
		WebPrompt prompt = _pb.getPromptObject(pos).getWebPrompt();
		WebAttribute attribute = null;
		String pageBeginKey = getIncrementalFetchParameter(PROMPTS_EVENT_ARGUMENT_BLOCK_BEGIN, pos);
		String pageCountKey = getIncrementalFetchParameter(PROMPTS_EVENT_ARGUMENT_BLOCK_COUNT, pos);
		if (isSAPVariableCharacteristicVariablePrompt(prompt)) {
			WebElementsPrompt elementsPrompt = (WebElementsPrompt)prompt;
			attribute = elementsPrompt.getOrigin();
		} else {
			MdObject md = getAttributeFromRequest(pos,PROMPTS_EVENT_ARGUMENT_HIDDEN_ATTRIBUTE_ID);
			attribute = (WebAttribute) getObject(md);
		}
		adjustIncrementalFetchAndFilter(pos, prompt, pageBeginKey, pageCountKey, attribute, null, false);
		return keepAnswer(pos);
	}
	
	/**
	 * Removes the tagged search condition: for characteristic variables from the origin's element
	 * source filter, for hierarchical prompts from the saved filter, but only when the saved
	 * dimension matches the posted one. The user pattern is cleared in every case.
	 */
	private boolean clearHierarchicalSearchExpression(int pos) throws WebException, WebObjectsException, WebBeanException{
		PromptObject pobj = _pb.getPromptObject(pos);
		WebPrompt prompt = pobj.getWebPrompt();
		pobj.setUserSearchPattern(null);
		WebFilter filter = null;

		if (isSAPVariableCharacteristicVariablePrompt(prompt)) {
			WebExpressionPrompt expPrompt = (WebExpressionPrompt)prompt;
			WebAttribute attr = (WebAttribute)expPrompt.getOrigin();
			WebElementSource elementSource = attr.getElementSource();
			filter = elementSource.getFilter();
		} else {
			verifyTrue(isHierarchicalPrompt(prompt) || isSAPVariableHierarchyNodePrompt(prompt), "Not a hierarchical prompt or SAP variable hierachical prompt.");
			MdObject dimMD = getDimensionFromRequest(pos, PROMPTS_EVENT_ARGUMENT_HIDDEN_DIMENSION_ID);
			WebDimension dimension = (WebDimension) getObject(dimMD);
			HighlightedObject savedDim = getSavedHighlightedDimensionForHierPrompt(pos, dimension.getID());

			if (savedDim != null) {
				MdObject attributeMd = getAttributeFromRequest(pos, PROMPTS_EVENT_ARGUMENT_HIDDEN_ATTRIBUTE_ID);
				getObject(attributeMd);
				filter = getSavedFilterForHierPrompt(pos, attributeMd.objID);
			}
		}

		if (filter != null) {
			removeMarkedNode(filter.getExpression(), "$$$");
		}
		return keepAnswer(pos);
	}
	
	/**
	 * Only MDX variable prompts with an attribute origin qualify.
	 */
	private boolean isSAPVariableCharacteristicVariablePrompt(WebPrompt prompt)
			throws WebObjectsException {
		if (isSAPVariablesPrompt(prompt)) {
			WebObjectInfo origin = ((WebExpressionPrompt)prompt).getOrigin();
			if (origin != null) {
				return origin.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute;				
			}
		}
		return false;

	}
	/**
	 * MDX variable prompts whose origin is a dimension or a search.
	 */
	private boolean isSAPVariableHierarchyNodePrompt(WebPrompt prompt)
			throws WebObjectsException {
		if (isSAPVariablesPrompt(prompt)) {
			WebObjectInfo origin = ((WebExpressionPrompt)prompt).getOrigin();
			if (origin != null) {
				return origin.getType() == EnumDSSXMLObjectTypes.DssXmlTypeDimension || origin.getType() == EnumDSSXMLObjectTypes.DssXmlTypeSearch;				
			}
		}
		return false;
	}	

	/**
	 * A null pattern leaves the filter alone and "" or "*" removes the previous search condition.
	 * Otherwise the builder adds a condition for the pattern first, and only then is the old
	 * tagged node removed and the new last child tagged, so the tag moves to the newest condition.
	 * Parse errors and numeric or date mismatches are stored on the prompt object; other errors
	 * are rethrown without that.
	 */
	private boolean buildFilter(PromptObject pobj, WebFilter filter, WebAttribute attribute, String pattern, boolean resetRootName)
			throws WebException, WebObjectsException {
		
		if (pattern == null) {
			return true;
		}
		WebExpression expression = filter.getExpression();
		
		if (pattern.length() == 0 || pattern.equals("*")) {
			removeMarkedNode(expression, "$$$");
			expression.getRootNode().setDisplayName(pattern); //remove old pattern name
			return true;
		}
		try {
			WebElementSearchFilterBuilder.addElementSearchPatternFilter(null, expression, attribute, pattern, resetRootName, getSessionInfo().getLocale());
		} catch (WebElementSearchFilterBuilder.ParserException e) {				
			pobj.setValidationInfo(new WebBeanErrorImpl(e));
			throw new WebException(e);
		} catch (WebObjectsException e) {
			int code = e.getErrorCode();
			if(code == WebAPIErrorCodes.SDK_E_PROMPT_NUMERICAL_VALUES || code == WebAPIErrorCodes.SDK_E_PROMPT_DATE_TIME) {
				pobj.setValidationInfo(new WebBeanErrorImpl(e));
			}
			throw e;
		}
		
		removeMarkedNode(expression, "$$$");
		expression.getRootNode().setDisplayName(pattern);
		if (expression.getSubExpressionCount() > 0) {
			WebNode lastChild = expression.getRootNode().getLastChild();
			if (lastChild != null) {
				lastChild.setTag("$$$");
			}
		}
		return true;
	}

     /**
      * Automatic consolidation is turned on for the delete, so the helper may tidy the tree around
      * the removed node; the root name is then cleared.
      */
     private boolean removeMarkedNode(WebExpression expression, String nodeTag){
		WebNode nodeToRemove = expression.findTaggedNode(nodeTag);
		if(nodeToRemove!= null) {
			WebExpressionHelper expHelper = expression.getExpressionHelper();
			expHelper.setAutoConsolidation(true);
			expHelper.delete(nodeToRemove);
			expression.getRootNode().setDisplayName("");
			return true;
		}

		return false;
    }
	 
    /**
     * Number check in the session locale.
     */
    private boolean isNumber(String src) {
		return NumberParser.isNumber(src, getSessionInfo().getLocale());
    }
	 
    /**
     * Strict parse for request values; failure throws with the message and the offending text.
     */
    private int getIntValue(String src, String msg) throws WebException {
		int ret = 0;
		try {
		    ret = Integer.parseInt(src);
		} catch (NumberFormatException e) {
		    WebException we = new WebException(msg + " : " + src, e);
			Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.PromptsEventHandlerImpl", "getIntValue", "EXCEPTION", we);			
		    throw we;			
		}
		return ret;
    }

    /**
     * Lenient parse that returns the fallback for null or non-numeric text.
     */
    private int getIntValue(String src, int return_value_on_err) {
		int ret = return_value_on_err;
		try {
		    ret = Integer.parseInt(src);
		} catch (NumberFormatException e) {
			// ignore
		}
		return ret;
    }

    /**
     * Applies the posted root operator of a non-variable expression prompt; only AND and OR are
     * accepted, and a non-numeric value falls back to AND. A canceled prompt is left alone, and
     * the changed flag is set only when the operator actually differs.
     */
    private boolean changeRootOperator(int pos) throws WebException,
	    WebBeanException {
		WebPrompt prompt = _pb.getPromptObject(pos).getWebPrompt();
		
		verifyNotNull(prompt, "Null prompt object at the specified position "+ pos);
		if(!isExpressionPrompt(prompt) || isSAPVariablesPrompt(prompt)) {
			// no root - nothing to do
			return true;
		}
		
		WebExpressionPrompt ep = (WebExpressionPrompt) prompt;
		
		String rootFunction = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_SUB_ROOT_OPERATOR, pos);
		if(rootFunction != null && rootFunction.length() > 0){
			int rootFun = getIntValue(rootFunction, EnumDSSXMLFunction.DssXmlFunctionAnd);
			verifyTrue(rootFun == EnumDSSXMLFunction.DssXmlFunctionAnd || rootFun == EnumDSSXMLFunction.DssXmlFunctionOr, "Invalid root operator function value "+rootFun);
			if(!ep.isCanceled()) {
			    WebOperatorNode on = (WebOperatorNode)ep.getAnswer().getRootNode();
			    if(on.getFunction() != rootFun){
		            on.setFunction(rootFun);
	    			setPromptObjectAnswerChanged(pos,true);
			    }
			}
		}
		return true;
    }

	/**
	 * Highlights a dimension attribute for the prompt at the position argument.
	 */
	private boolean handleBrowseDimensionAttributes() throws WebException, WebObjectsException, WebBeanException {
		boolean ret = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleBrowseDimensionAttributes");
			}

			int pos = getPromptPosition();
			if (putSessionInfo(pos)) {
				ret = browseDimensionAttributes(pos);
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl","handleBrowseDimensionAttributes",String.valueOf(ret));
			}
		}
		return ret;
	}	
	/**
	 * The dimension comes from the hidden argument and the attribute from the visible one.
	 */
	private boolean browseDimensionAttributes(int pos) throws WebException,WebObjectsException, WebBeanException {
		browseDimensionCommon(pos, true);
		addHighlightedAttribute(pos, false);
		return keepAnswer(pos);
	}
	/**
	 * The hidden attribute is highlighted before browseElementsWithoutFilter, which looks it up at
	 * index 1.
	 */
	private boolean browseDimensionAttributeElements(int pos) throws WebException,WebObjectsException, WebBeanException {
		browseDimensionCommon(pos, true);
		addHighlightedAttribute(pos, true);
		browseElementsWithoutFilter(pos);
		return keepAnswer(pos);
	}
	/**
	 * Only hierarchical expression prompts are accepted; the highlight list is reset to the posted
	 * dimension, the search is aimed at the posted folder and the user's search pattern is
	 * cleared.
	 */
	private void browseDimensionCommon(int pos, boolean resetAttributeMarker) throws WebException, WebBeanException, WebObjectsException{
		verifyPromptType(pos,EnumWebPromptType.WebPromptTypeExpression);
		WebExpressionPrompt prompt = (WebExpressionPrompt) _pb.getPromptObject(pos).getWebPrompt();
		verifyTrue(isHierarchicalPrompt(prompt) || isSAPVariableHierarchyNodePrompt(prompt), "Not a hierarchical prompt or SAP variable hierachy prompt.");
		clearHighlightedObjects(pos);
		addHighlightedDimension(pos, resetAttributeMarker);
		//use the parent folder as the search root while browsing dimensions
		setParentFolderAsSearchRoot(pos, prompt);
		_pb.getPromptObject(pos).setUserSearchPattern(null);
	}

  /**
   * The target comes from the navigation key's suffix, so a key ending in "_2" goes to position 2
   * and a missing key to 0.
   */
  private boolean navigatePromptsBean()
          throws WebException, WebBeanException
  {
    int newPromptPosition = getAppendedIntValue(getPrefixedKeyFromRequest(
            PROMPTS_EVENT_ARGUMENT_NAVIGATION, 0), 0);
    try {
      _pb.setCurrentPromptPosition(newPromptPosition);
    } catch (IndexOutOfBoundsException e) {
      if (!promptReopened) {
        throw e;
      }
    }

    return true;
  }

  /**
   * After navigating, the answer of each prompt counted by getCount(63) is kept by index.
   */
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

  /**
   * Pages through elements or search results for the prompt at the position argument.
   */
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
    switch (promptType) {
      case EnumWebPromptType.WebPromptTypeExpression:
        // Hierarchical and variable expression prompts page through elements, other expression
        // prompts through their search.
        if (isHierarchicalPrompt(prompt) || isSAPVariablesPrompt(prompt)) {
          return browseElements(promptNumber);
        }
        return searchByName(promptNumber);

      case EnumWebPromptType.WebPromptTypeElements:
        return browseElements(promptNumber);

      case EnumWebPromptType.WebPromptTypeObjects: // fall through
      case EnumWebPromptType.WebPromptTypeDimty:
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
    // A SOME_ANSWER result stores the answer; any other result either clears it or only changes the
    // root operator, and in both of those cases the method reports success.
    if (checkAnswerSuccess == SOME_ANSWER) {
      return setAnswer(promptNumber);
    }
    // The option comes from the request; without a matching clear bit an absent or empty answer
    // keeps the old answer and only applies the root operator.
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

  /**
   * Returns the entry at index only when it has the expected type; otherwise null, or a logged
   * exception when throwException is set.
   */
  private HighlightedObject getHighlightedObjectAt(int promptPosition,
                                                   int index, int expectedType, boolean throwException)
          throws WebException, WebBeanException
  {
    HighlightedObject ho = null;
    HighlightedObjects hos = getHighlightedObjects(promptPosition);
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

  /**
   * New entries go to the end of the list, which is why callers clear the list and add the
   * dimension before the attribute.
   */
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

  /**
   * The dimension is taken from the visible dimension argument.
   */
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
    // Only non-variable hierarchical prompts move their search root; an empty folder argument
    // leaves the root unchanged.
    if (isHierarchicalPrompt(p)) {
      String anchor = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_SEARCH_ROOT, pos);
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
      isMetricQual = (t == EnumDSSXMLExpressionType.DssXmlFilterSingleMetricQual);
    }
    return isMetricQual;
  }

  private boolean isHierarchicalPrompt(WebPrompt wp)
  {
    boolean isHierPrompt = false;
    if (isExpressionPrompt(wp)) {
      int t = ((WebExpressionPrompt) wp).getExpressionType();
      isHierPrompt = (t == EnumDSSXMLExpressionType.DssXmlFilterAllAttributeQual);
    }
    return isHierPrompt;
  }

  /**
   * Unlike the other checks, this one tests the prompt type itself.
   */
  private boolean isSAPVariablesPrompt(WebPrompt wp)
  {
    if (wp.getPromptType() == EnumWebPromptType.WebPromptTypeExpression) {
      int t = ((WebExpressionPrompt) wp).getExpressionType();
      return (t == EnumDSSXMLExpressionType.DssXmlExpressionMDXSAPVariable);
    }
    return false;
  }

  private boolean isAttributeQualPrompt(WebPrompt wp)
  {
    boolean isAttrQual = false;
    if (isExpressionPrompt(wp)) {
      int t = ((WebExpressionPrompt) wp).getExpressionType();
      isAttrQual = (t == EnumDSSXMLExpressionType.DssXmlFilterAttributeDESCQual)
              || (t == EnumDSSXMLExpressionType.DssXmlFilterAttributeIDQual);
    }
    return isAttrQual;
  }

  private boolean isExpressionPrompt(WebPrompt wp)
  {
    return wp.getPromptType() == EnumWebPromptType.WebPromptTypeExpression;
  }

  /**
   * Drills within a hierarchy for the prompt at the position argument.
   */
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
    verifyPromptType(promptNumber, EnumWebPromptType.WebPromptTypeExpression);
    PromptObject p = _pb.getPromptObject(promptNumber);
    WebExpressionPrompt expressionPrompt = (WebExpressionPrompt)
            p.getWebPrompt();
    verifyTrue(isHierarchicalPrompt(expressionPrompt) || isSAPVariableHierarchyNodePrompt(expressionPrompt), "Not a hierarchical prompt or SAP variable hierachy.");
    setParentFolderAsSearchRoot(promptNumber, expressionPrompt);

    MdObject mdDim = getDimensionFromRequest(promptNumber, PROMPTS_EVENT_ARGUMENT_HIDDEN_DIMENSION_ID);
    WebDimension wd = (WebDimension) getObject(mdDim);

    // Find the src att from the src dim.
    MdObject mdSrc = getAttributeFromRequest(promptNumber, PROMPTS_EVENT_ARGUMENT_DRILL_TO_ATTRIBUTE_ID);
    // The drill-to attribute is the source and the hidden attribute the destination; both must
    // belong to the posted dimension.
    WebDimensionAttribute wdaSrc = findDimensionAttribute(wd, mdSrc.objID);

    // Find the dst att from the src dim
    MdObject mdDst = getAttributeFromRequest(promptNumber, PROMPTS_EVENT_ARGUMENT_HIDDEN_ATTRIBUTE_ID);
    WebDimensionAttribute wdaDst = findDimensionAttribute(wd, mdDst.objID);

    // Below 0 means the destination is among the source's parents, above 0 among its children, and
    // 0 neither; unrelated attributes are rejected.
    int attributeRelation = checkRelationship(wdaSrc, wdaDst);

    String strElemsCombined = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_BROWSE_PATH, promptNumber);
    MdElement[] mdElemsSrc = getElementsFromRequest(promptNumber, PROMPTS_EVENT_ARGUMENT_UNITS_TO_ADD);
    // When the destination is a parent, elements must be posted unless a browse path supplies
    // them.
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
    // A posted browse path replaces the saved filter entirely.
    if (strElemsCombined != null) {
      f = buildBrowsePathFilter(null, strElemsCombined);
    } else {
      f = getSavedFilterForHierPrompt(promptNumber, mdDst.objID);
    }

    if (f != null) {
      // Remove source elements if any need to be removed explicitly
      removeMarkedNode(f.getExpression(), "$$$");
    }

    // When the destination is a child of the source, cleanDrillFilter drops drill conditions that
    // no longer apply.
    if (attributeRelation > 0) {
      if (f != null) {
        cleanDrillFilter(f.getExpression(), wdaSrc, wd);
      }
    }

    if (f == null) {
      f = getObjectSource().getNewFilter();
    }

    // Posted elements become an IN condition when the destination is a parent, or when the
    // keep-filter preference is on and elements were posted, but not when a browse path was given.
    if ((attributeRelation < 0
         || (getPreferenceKeepFilterOnDrill() && mdElemsSrc.length > 0))
        && StringUtils.isEmpty(strElemsCombined)) {
      createDrillFilter(wdaDst.getAttribute(), mdElemsSrc, f);
    }

    // The highlight list is rebuilt as dimension, then source attribute, and the filter is
    // attached only when it has conditions.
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

  /**
   * Adds one IN list of the given elements and tags its qualification node with the drill marker.
   */
  private void createDrillFilter(WebAttribute wa, MdElement[] mdElems,
                                 WebFilter f)
  {
    WebExpression e = f.getExpression();
    WebElementsObjectNode elementsList = createElementsInList(e, wa);
    WebElements wes = elementsList.getElements();
    for (int i = 0; i < mdElems.length; i++) {
      wes.add(mdElems[i].elemID, mdElems[i].dispName);
    }

    elementsList.getParent().setTag("^^^");
  }

  /**
   * Keeps a tagged condition only when wda is among its attribute's children; others are removed,
   * and i steps back so the child that moves into the freed slot is not skipped.
   */
  private void cleanDrillFilter(WebExpression e, WebDimensionAttribute wda, WebDimension wd)
          throws WebException, WebObjectsException
  {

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
        if (attributeRelation <= 0) {
          rootNode.removeChild(node);
          i--;
        }
      }
    }
  }

  /**
   * "0", null and "" mean off and any other value on; any exception while reading preferences also
   * means off.
   */
  private boolean getPreferenceKeepFilterOnDrill()
  {
    try {
      String val = PreferencesMgr.getInstance()
              .getUserPreferences((WebIServerSession) _pb.getSessionInfo())
              .getValue("promptsKeepFilterOnDrill");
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

    // Parents are checked first, so an attribute listed both as a parent and as a child counts as
    // a parent.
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

  /**
   * Dimension details are loaded on first use; an unknown attribute ID becomes a logged
   * WebException carrying the cause.
   */
  private WebDimensionAttribute findDimensionAttribute(WebDimension dim, String uniqueAttrMdID)
          throws WebException, WebObjectsException
  {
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

  /**
   * Both the ID and the display-unit type must match.
   */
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

  /**
   * A position the bean rejects is skipped with false only after a reopen; otherwise the exception
   * propagates.
   */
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

  /**
   * Metadata sources carry their own session; for any other source _wsi becomes null, so
   * getSessionInfo falls back to the bean's session.
   */
  private void putSessionInfo(PromptObject p)
          throws WebBeanException
  {
    PromptsSource ps = p.getPromptsSource();
    if (ps.getType() == EnumPromptsSourceTypes.PromptsSourceTypeMetadata) {
      _wsi = ((MetadataPromptsSource) ps).getSessionInfo();
    } else {
      // other prompt sources carry no session
      _wsi = null;
    }
  }

  /**
   * Lets the owner preset the session; putSessionInfo and clean replace it.
   */
  void setSessionInfo(WebSessionInfo wsi)
  {
    _wsi = wsi;
  }

  /**
   * Falls back to the bean's session and fails with IllegalStateException when neither is set.
   */
  private WebSessionInfo getSessionInfo()
  {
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

  /**
   * The child direction reads the child folder argument and clears any name pattern; the parent
   * direction reads the parent folder argument. The value must parse as a folder object, whose ID
   * becomes the search root, and paging restarts at block 1.
   */
  private boolean browseHierarchicalFolder(int promptPosition,
                                           boolean goImmediateChildren)
          throws WebException,
          WebObjectsException,
          WebBeanException
  {
    WebSearch search = getSearchObject(promptPosition);
    String anchorValue;
    if (goImmediateChildren) {
      anchorValue = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_CHILD_FOLDER_ID, promptPosition);
      PromptObject p = _pb.getPromptObject(promptPosition);
      p.setUserSearchPattern(null);
      search.setNamePattern("");
    } else {
      anchorValue = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_PARENT_FOLDER_ID, promptPosition);
    }
    MdObject anchor = new MdObject(anchorValue);
    verifyInt(anchor.type, EnumDSSXMLObjectTypes.DssXmlTypeFolder,
              "The specified object is not a folder: " + anchorValue);
    search.setSearchRoot(anchor.objID);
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
   * Empty pieces are dropped: "a;;b" split at ";" gives "a" and "b". A null string throws
   * NullPointerException, which the parse methods turn into WebException.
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

  /**
   * Logs and throws with the actual value appended to the message.
   */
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

  /**
   * Static so that the static nested class PlainElmAns can call it.
   */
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

    private boolean handleClearExistingAndAddUnits()
            throws WebException, WebBeanException, WebObjectsException {
        boolean addedUnits = false;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl",
                        "handleClearExistingAndAddUnits");
            int position = getPromptPosition();
            if (putSessionInfo(position))
                addedUnits = addUnits(position, true);
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl",
                        "handleClearExistingAndAddUnits", String.valueOf(addedUnits));
        }
        return addedUnits;
    }

    /**
     * A missing or non-numeric format means flat; any number other than flat or list is rejected.
     */
    private int getAnswerFormat(int position) throws WebException {
        int format = getIntValue(getValueFromRequest(PROMPTS_EVENT_ARGUMENT_ANSWER_FORMAT, position), EnumPromptAnswerFormat.PromptAnswerFormatFlat);
        if (format != EnumPromptAnswerFormat.PromptAnswerFormatFlat &&
                format != EnumPromptAnswerFormat.PromptAnswerFormatList) {
            WebException e = new WebException("Unrecognized answer format: " + format);
            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.PromptsEventHandlerImpl",
                    "getAnswerFormat", "EXCEPTION", e);
            throw e;
        }
        return format;
    }

    /**
     * A missing or non-numeric option gives 0, which clears nothing.
     */
    private int getAnswerOption(int position) throws WebException {
        return getIntValue(getValueFromRequest(PROMPTS_EVENT_ARGUMENT_ANSWER_OPTIONS, position), 0);
    }

    /**
     * addToList selects the hidden dimension argument and otherwise the visible one; the value
     * must name a dimension.
     */
    private HighlightedObject addHighlightedDimension(int position, boolean addToList) 
            throws WebException, WebBeanException {
        return addHighlightedObject(position,
                getDimensionFromRequest(position,
                        addToList ? PROMPTS_EVENT_ARGUMENT_HIDDEN_DIMENSION_ID : PROMPTS_EVENT_ARGUMENT_DIMENSION_ID));
    }

    private MdObject getDimensionFromRequest(int position, int baseName) throws WebException {
        String idAndType = getValueFromRequest(baseName, position);
        MdObject dim = new MdObject(idAndType);
        verifyInt(dim.type, EnumDSSXMLObjectTypes.DssXmlTypeDimension,
                "The specified object is not a dimension: " + idAndType);
        return dim;
    }
    
    private boolean isClearAnswer(int checkResult, int answerOption) {
        // A NULL_ANSWER result clears when ClearAnswerIfNull is set, and an EMPTY_ANSWER result
        // when ClearAnswerIfEmpty is set. For example, option 3 clears both; SOME_ANSWER never clears.
        return ((checkResult == NULL_ANSWER && (answerOption & EnumPromptAnswerOptions.ClearAnswerIfNull) != 0)
                || (checkResult == EMPTY_ANSWER && (answerOption & EnumPromptAnswerOptions.ClearAnswerIfEmpty) != 0));
    }

    /**
     * addToList selects the hidden attribute argument and otherwise the visible one.
     */
    private HighlightedObject addHighlightedAttribute(int position, boolean addToList)
            throws WebException, WebBeanException {
        return addHighlightedObject(position,
                getAttributeFromRequest(position,
                        addToList ? PROMPTS_EVENT_ARGUMENT_HIDDEN_ATTRIBUTE_ID : PROMPTS_EVENT_ARGUMENT_ATTRIBUTE_ID));
    }

    /**
     * Parses "id~type" and rejects anything that is not an attribute.
     */
    private MdObject getAttributeFromRequest(int position, int baseName) throws WebException {
        String idAndType = getValueFromRequest(baseName, position);
        MdObject att = new MdObject(idAndType);
        verifyInt(att.type, EnumDSSXMLObjectTypes.DssXmlTypeAttribute,
                "The specified object is not an attribute: " + idAndType);
        return att;
    }

    private WebFilter getNewFilter() {
        return getObjectSource().getNewFilter();
    }

    /**
     * Obtain the Filter that was previously created for the highlighted object
     * on the attribute hier prompt.
     * 
     * @return the Filter previously created for the highlighted attribute,
     *         or null if there is none.
     */
    private WebFilter getSavedFilterForHierPrompt(int qualPosition, String objectID)
            throws WebBeanException, WebException {
        HighlightedObject savedHighlightedAttribute =
                getSavedHighlightedAttributeForHierPrompt(qualPosition, objectID);
        return savedHighlightedAttribute != null ? savedHighlightedAttribute.getFilter()
                : null;
    }

    /**
     * Index 1 holds the attribute in the lists built by the browse and drill methods; it counts
     * only when its ID matches.
     */
    private HighlightedObject getSavedHighlightedAttributeForHierPrompt(int qualPosition,
            String objectID) throws WebBeanException, WebException {
        HighlightedObject ret;
        HighlightedObject savedHighlightedAttribute = getHighlightedObjectAt(qualPosition,
                1, EnumDSSXMLObjectTypes.DssXmlTypeAttribute, 
                false);
        if (savedHighlightedAttribute != null
                && objectID.equals(savedHighlightedAttribute.getObjectId())) {
            ret = savedHighlightedAttribute;
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * Index 0 holds the dimension in those lists.
     */
    private HighlightedObject getSavedHighlightedDimensionForHierPrompt(int qualPosition,
            String objectID) throws WebBeanException, WebException {
        HighlightedObject ret;
        HighlightedObject savedHighlightedDimension = getHighlightedObjectAt(qualPosition,
                0, EnumDSSXMLObjectTypes.DssXmlTypeDimension,
                false);
        if (savedHighlightedDimension != null
                && objectID.equals(savedHighlightedDimension.getObjectId())) {
            ret = savedHighlightedDimension;
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * Copy the value of current highlighted object, oldObject, to another
     * highlighted object, newObject.
     */
    private void copyHighlightedObject(HighlightedObject oldObject,
            HighlightedObject newObject) {
        newObject.setBlockBegin(oldObject.getBlockBegin());
        newObject.setBlockCount(oldObject.getBlockCount());
        newObject.setFilter(oldObject.getFilter());
    }



    /**
     * Basic checks run first and IS NULL or IS NOT NULL needs nothing more. Metric values are
     * checked one by one, attribute answers per form, hierarchy answers unless they select
     * elements, and variable answers not at all.
     */
    private void validateSingleAnswer(WebExpressionPrompt exprPt, ExprUnit e)
            throws WebException, WebBeanException, WebObjectsException {
        e.validate();
        if (e.isFuncNull())
            return;

        int expressionType = exprPt.getExpressionType();
        switch (expressionType) {
        case EnumDSSXMLExpressionType.DssXmlFilterSingleMetricQual:
            for (int i = 0; i < e.values.length; i++)
                validateMetricValue(e.position, (String) e.values[i]);
            break;

        case EnumDSSXMLExpressionType.DssXmlFilterAllAttributeQual:
            // Select-elements answers are not validated here.
            if (!e.isSelectElements())
                validateSingleAttrQualAnswer(exprPt, e);
            break;

        case EnumDSSXMLExpressionType.DssXmlFilterAttributeIDQual:
        case EnumDSSXMLExpressionType.DssXmlFilterAttributeDESCQual:
            validateSingleAttrQualAnswer(exprPt, e);
            break;

        case EnumDSSXMLExpressionType.DssXmlExpressionMDXSAPVariable:
            break;

        default:
            WebException ex =
                    new WebException("Unsupported expression prompt type "
                            + expressionType);
            Log.logger
                    .logp(Level.SEVERE, "com.ralrerix.web.beans.PromptsEventHandlerImpl",
                            "validateSingleAnswer", "EXCEPTION", ex);
            throw ex;
        }
    }

    /**
     * Level 1 accepts only numbers, big decimals and percents, level 2 accepts anything, and other
     * levels also accept dates; a rejected value stores a localized error on the prompt object
     * before the throw.
     */
    private void validateMetricValue(int position, String v) throws WebException,
            WebBeanException {
        switch (metricValidationLevel) {
        case 1:
            validateNumberFormat(position, v);
            break;

        case 2:
            break;

        default:
            // Only allow date, number, percent string or large number through
            // this Validation.
            if (!isDate(v) && !isBigDecimal(v) && !isNumber(v) && !isPercentNumber(v)) {
                // this is an error.
                int err = WebAPIErrorCodes.SDK_E_INVALID_NUMBER_OR_DATE_FORMAT;
                WebSessionInfo si = getSessionInfo();
                String message = ErrorMsgLib.getAndFormatString(si.getDisplayLocale(), err);
                _pb.getPromptObject(position).setValidationInfo(new WebBeanErrorImpl(err, message));

                WebException ex = new WebException(message, err);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.PromptsEventHandlerImpl",
                        "validateMetricValue", "EXCEPTION", ex);
                throw ex;
            }
            break;
        }
    }

    /**
     * Rejects a value that is not a big decimal, number or percent, reporting it as a Real type
     * mismatch.
     */
    private void validateNumberFormat(int position, String v) throws WebException, WebBeanException {
        if (!isBigDecimal(v) && !isNumber(v) && !isPercentNumber(v)) {
            WebException ex = newValidationError(position, EnumDSSXMLDataType.DssXmlDataTypeReal);
            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.PromptsEventHandlerImpl",
                    "validateNumberFormat", "EXCEPTION", ex);
            throw ex;
        }
    }

    /**
     * With qualify-on-all the answer passes if any form accepts any value and fails only for
     * required prompts, using the first form's base data type for the message. For example, a text
     * form always accepts, so an attribute with one lets every value through.
     */
    private void validateSingleAttrQualAnswer(WebExpressionPrompt exprPrompt,
            ExprUnit e) throws WebException, WebBeanException, WebObjectsException {
        verifyInt(e.funcType, 1,
                "Invalid function type for attribute qualification");

        WebAttributeForm form = null;
        if (e.isQualifyOnAll) {
            WebAttributeForms forms = e.getAttributeForms();
            verifyNotNull(forms, "Empty attribute forms.");

            boolean validated = false;
            for (int i = 0; i < forms.size(); i++)
                validated |= validateSingleForm(forms.get(i), e);
            if (!validated && exprPrompt.isRequired()) {
                int dataType = forms.get(0).getBaseAttributeFormDataType();
                WebException ex = newValidationError(e.position, dataType);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.PromptsEventHandlerImpl",
                        "validateSingleAttrQualAnswer", "EXCEPTION", ex);
                throw ex;
            }
        } else {
            form = e.getAttributeForm();
            verifyNotNull(form, "No attribute form found.");
            validateSingleForm(form, e);
        }
    }

    /**
     * The data type starts at 8 and is replaced by the form's base type or the posted type. With
     * qualify-on-all one fitting value is enough and nothing throws; with a selected form every
     * value must fit or the method throws. Other data types are not checked.
     */
    private boolean validateSingleForm(WebAttributeForm form, ExprUnit e) 
            throws WebException, WebBeanException {
        int dataType = 8;
        if (e.isQualifyOnAll) {
            if (form.hasBaseAttributeForm())
                dataType = form.getBaseAttributeFormDataType();
        } else {
            dataType = e.dataType;
        }

        if (isNumberType(dataType)) {
            // number type
            if (e.isQualifyOnAll) {
                for (int i = 0; i < e.values.length; i++)
                    if (isNumber((String) e.values[i]) || isBigDecimal((String) e.values[i]))
                        return true;
                return false;
            } else {
                // qualify on selected form
                for (int i = 0; i < e.values.length; i++)
                    validateNumberFormat(e.position, (String) e.values[i]);
                return true;
            }
        } else if (isDateType(dataType)) {
            // date type
            if (e.isQualifyOnAll) {
                for (int i = 0; i < e.values.length; i++)
                    if (isDate((String) e.values[i]))
                        return true;
                return false;
            } else {
                // qualify on selected form
                for (int i = 0; i < e.values.length; i++)
                    validateDateFormat(e.position, (String) e.values[i]);
                return true;
            }
        } else {
            // other data type; don't validate it for now.
            return true;
        }
    }

    /**
     * Generate a validation exception.
     */
    private WebException newValidationError(int position, int dataType) throws WebBeanException {
        return newValidationError(_pb.getPromptObject(position), dataType);
    }

    /**
     * Number and date types get localized messages with their error codes; any other type gets a
     * fixed English message with code 0. The error is stored on the prompt object before being
     * returned.
     */
    private WebException newValidationError(PromptObject prompt, int dataType) {
        int err = 0;
        String message = null;

        if (isNumberType(dataType)) {
            // this is a number type.
            err = WebAPIErrorCodes.SDK_E_PROMPT_NUMERICAL_VALUES;
        } else if (isDateType(dataType)) {
            // this is a date type.
            err = WebAPIErrorCodes.SDK_E_PROMPT_DATE_TIME;
        } else
            message = "Invalid search filter, data type mismatch.";

        if (err != 0) {
            WebSessionInfo si = getSessionInfo();
            message = ErrorMsgLib.getAndFormatString(si.getDisplayLocale(), err);
        }
        // add error info and set back to prompt object
        prompt.setValidationInfo(new WebBeanErrorImpl(err, message));
        return new WebException(message, err);
    }

    /**
     * Rejects a value that does not parse as a date, reporting it as a Date type mismatch.
     */
    private void validateDateFormat(int position, String v) throws WebException,
            WebBeanException {
        if (!isDate(v)) {
            WebException ex = newValidationError(position, EnumDSSXMLDataType.DssXmlDataTypeDate);
            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.PromptsEventHandlerImpl",
                    "validateDateFormat", "EXCEPTION", ex);
            throw ex;
        }
    }

    /**
     * Only ParseException means "not a date"; any other exception propagates to the caller.
     */
    private boolean isDate(String v) {
        try {
            FormatUtils.parseAnyDate(v, getSessionInfo().getLocale());
        } catch (ParseException e) {
            return false;
        }
        return true;
    }

    /**
     * Restricts this handler to PromptsBean components.
     */
    @Override
    public Class getSupportedWebComponentType() {
        return PromptsBean.class;
    }

    /**
     * Builds a new filter with one IN list per record of the path; each record must have exactly
     * two parts, an attribute that is looked up and an element. An empty path gives null, and
     * callers then use a new filter.
     */
    private WebFilter buildBrowsePathFilter(WebAttribute att, String browsePath)
            throws WebException, WebObjectsException {
        if (browsePath.length() == 0)
            return null;

        WebFilter filter = getNewFilter();
        WebExpression expr = filter.getExpression();

        // Records are separated by \u001d, the attribute and element of a record by \u001f.
        StringTokenizer tk1 = new StringTokenizer(browsePath, "\u001d");
        while (tk1.hasMoreTokens()) {
            String toke2 = tk1.nextToken();
            StringTokenizer tk2 = new StringTokenizer(toke2, "\u001f");
            verifyTrue(tk2.countTokens() == 2, "Incorrect input of browse path.");

            MdObject hier = new MdObject(tk2.nextToken());
            WebAttribute hierObj = (WebAttribute) getObject(hier);
            MdElement element = new MdElement(tk2.nextToken(), 
                    allowSpecialCharactersInElementID);

            createElementsInList(expr, hierObj).getElements().add(element.elemID, element.dispName);
        }
        return filter;
    }

    /**
     * Try to populate the prompt answers when the report/document was submitted
     * from link. If the answers cannot be populated from a link, we will try to
     * fulfill the answer collections of report and document prompts from URL
     * query parameters, post request parameters, etc. Finally, this method will
     * skip the loading prompt page and execute the report and document.
     * 
     * @return whether the prompts answer can be fulfilled
     */
    private boolean handleAnswerPromptsInAdvance() {
        try {
            // The parent's prompts are fetched first; a parent of another type is only logged.
            loadPrompts();

            // Without prompts there is nothing to answer.
            if (_pb.getCount(EnumPromptsBeanTypes.PromptsBeanTypeAll) == 0)
                return false;

            WebPrompts prompts = _pb.getPrompts();

            String linkNameID = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_LINK_ANSWERS);
            String linkOption = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_SRC_ANSWERS);
            String answerModeStr = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_ANSWER_MODE_OPTION);
            int answerMode = 0;
            if (StringUtils.isNotEmpty(answerModeStr)) {
                // A non-numeric mode throws and ends in the catch below with false.
                answerMode = Integer.parseInt(answerModeStr);
            }
            if (StringUtils.isNotEmpty(linkNameID)) {
                // Link answers are applied first, and nested prompts may follow.
                prompts.answerFromLink(linkNameID, linkOption);
                // Nested prompts are answered only when the answer mode is to use the source's answers
                // for prompts in prompts and a link option was given; otherwise the link answer alone is used.
                if (answerMode == EnumWebPromptAnswerMode.USE_SOURCE_ANSWERS_FOR_PROMPT_IN_PROMP 
                        && StringUtils.isNotEmpty(linkOption)) {
                    WebComponent parent = _pb.getParent();
                    if (parent instanceof ResultSetBean) {
                        ResultSetBean resultSetBean = (ResultSetBean) parent;
                        int promptCount = prompts.size();
                        // Each pass collects minimal data and stops on a status other than 6;
                        // otherwise it collects the data, then populates and answers the newly
                        // found nested prompts from the link option.
                        do {
                            resultSetBean.collectMinimalData();
                            if (resultSetBean.getXMLStatus() != 6)
                                break;
                            else {
                                resultSetBean.collectData();
                                WebPrompts nestedPr =
                                    resultSetBean.getResultSetInstance().getPrompts();
                                if (nestedPr.size() <= promptCount) {
                                    // deadloop checker.
                                    break;
                                }
                                promptCount = nestedPr.size();
                                nestedPr.populateAnswers(linkOption);
                                nestedPr.answerPrompts();
                            }
                        } while (true);
                    }
                }
            } else {
                // the following code is for the scenario that answers are
                // from URL query parameters, post request parameters, etc.
                prompts.setCanceled();
                // The prompts are canceled and reopened before the request's answers are layered
                // on.
                prompts.setClosed(false);
                String prevAnsID = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_ORIGIN_MESSAGE_ID);
                String answerXML = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_ORIGIN_SHORT_ANSWER_XML);
                String elmAnswerXML = getValueFromRequest(PROMPTS_EVENT_ARGUMENT_PLAIN_ELEMENT_PROMPT_ANSWER);
                String prevInstanceReqTypeStr =
                    getValueFromRequest(PROMPTS_EVENT_ARGUMENT_OBJECT_TYPE);
                int prevInstanceReqType = 0;

                if (StringUtils.isNotEmpty(prevInstanceReqTypeStr)) {
                    prevInstanceReqType = Integer.parseInt(prevInstanceReqTypeStr);
                }
                // A null element argument gives null, which the later steps treat as no element
                // answers.
                PlainElmAns[] plainElmAnswers = getURLElementAnswers(elmAnswerXML);

                // Sources are applied in order: previous message, short answer XML, element
                // answers, value answers, object answers; the element, value and object steps
                // replace the answers of the prompts they match.
                if (prevAnsID != null && prevAnsID.length() > 0) {
                    try {
                        loadPreviousMessageAnswers(prevAnsID, prompts, plainElmAnswers,
                                prevInstanceReqType);
                    } catch (WebObjectsException e) {
                        // If the previous message cannot be read, the link option, when given, is
                        // loaded instead and the error is only logged.
                        if (StringUtils.isNotEmpty(linkOption))
                            prompts.loadAnswers(linkOption);
                        Log.logger.logp(Level.WARNING,
                                "com.ralrerix.web.beans.PromptsEventHandlerImpl",
                                "handleAnswerPromptsInAdvance", "EXCEPTION", e);
                    }
                }

                if (answerXML != null && answerXML.length() > 0) {
                    try {
                        prompts.populateAnswers(answerXML);
                    } catch (WebObjectsException e) {
                        Log.logger
                                .logp(Level.WARNING,
                                        "com.ralrerix.web.beans.PromptsEventHandlerImpl",
                                        "handleAnswerPromptsInAdvance", "EXCEPTION", e);
                    }
                }
                matchElementsPlainAnswers(prompts, plainElmAnswers);
                answerValuePromptsFromRequest(prompts);
                answerObjectPromptsFromRequest(prompts);

                // answerMode decides how unanswered prompts are treated before submission.
                submitAdvancedAnswers(prompts, answerMode);
            }
        } catch (Exception e) {
            // Any failure, including a non-numeric mode or type argument, is logged and reported
            // as false rather than thrown.
            Log.logger.logp(Level.WARNING,
                    "com.ralrerix.web.beans.PromptsEventHandlerImpl",
                    "handleAnswerPromptsInAdvance", "EXCEPTION", e);
            return false;
        }
        return true;
    }

    /**
     * Provides new capability to set the answers according to the advanced mode
     * that was set by the answerOption parameter.
     */
    private void submitAdvancedAnswers(WebPrompts prompts, int answerOption) 
            throws WebObjectsException {
        List<WebPrompt> toAnswer = new ArrayList<WebPrompt>();
        int promptCount = prompts.size();
        WebPrompt curPrompt;

        // final step is to submit the prompts pages
        // (determined by the advanced settings).
        for (int pIndex = 0; pIndex < promptCount; pIndex++) {
            curPrompt = prompts.get(pIndex);
            modifyAnswerBasedOnMode(curPrompt, toAnswer, answerOption);
        }

        // All prompts are submitted at once after each was adjusted.
        prompts.answerPrompts();

        int size = toAnswer.size();

        // re-init the prompt.
        for (int index = 0; index < size; index++) {
            // Prompts closed only for this submission are reopened and reset afterwards.
            curPrompt = toAnswer.get(index);
            curPrompt.setClosed(false);
            curPrompt.resetAnswer();
        }
    }

    /**
     * Calibrated the prompt answer base on the Java Web advanced mode options
     * settings.
     */
    private void modifyAnswerBasedOnMode(WebPrompt curPrompt, List<WebPrompt> toAnswer, 
            int answerOption) throws WebObjectsException {
        // if has answer, we don't need to recalibrate anything
        if (curPrompt.hasAnswer())
            return;

        // Each prompt closed below is also added to toAnswer so submitAdvancedAnswers can reopen
        // and reset it after submission.
        switch (answerOption) {
        case 1:
            // if exclude old answer

            curPrompt.resetAnswer();

            // close required prompts that are left without an answer.
            if (curPrompt.isRequired() && curPrompt.isAnswerEmpty()) {
                curPrompt.setClosed(true);
                toAnswer.add(curPrompt);
            }
            break;
        case 2:
            // if include old answer

            // submit all optional prompts by default.
            if (!curPrompt.isRequired()) {
                // this doesn't overwrite the old answer.
                curPrompt.setCanceled();
            } else {
                // Keeps the old answer, if any, for the prompt
                // through the close option.
                curPrompt.setClosed(true);
                toAnswer.add(curPrompt);
            }
            break;
        default:
            // close all unanswered prompts, both required and optional
            curPrompt.setClosed(true);
            toAnswer.add(curPrompt);
            break;
        }
    }

    /**
     * Answers the object prompts from the request.
     */
    private void answerObjectPromptsFromRequest(WebPrompts prompts) 
            throws WebException, WebObjectsException, WebBeanException {
        String objParameter =
            getValueFromRequest(PROMPTS_EVENT_ARGUMENT_PLAIN_OBJECT_PROMPT_ANSWER);

        if (objParameter != null) {
            // One "^"-separated segment per objects prompt in prompt order, with objects inside a
            // segment separated by U+001B. An empty segment leaves that prompt's answer as it was
            // and prompts beyond the last segment are untouched; for example "A^^B" answers the
            // first and third objects prompts. String.split drops trailing empty segments.
            String[] objParametersPerPrompt = objParameter.split("\\^");

            // get the current session information
            putSessionInfo(_pb.getPromptObject());

            int promptIndex = 0;
            int i = 0;
            for (i = 0; i < prompts.size(); i++) {
                WebPrompt prompt = prompts.get(i);

                // if the prompt type is object
                if (prompt.getPromptType() == EnumWebPromptType.WebPromptTypeObjects) {
                    WebObjectsPrompt currObjectPrompt = (WebObjectsPrompt) prompt;

                    // has the object parameters per prompt to parse
                    if (promptIndex < objParametersPerPrompt.length) {
                        String objParameters = objParametersPerPrompt[promptIndex];

                        // skip empty answers
                        if (StringUtils.isNotEmpty(objParameters)) {
                            String[] objs = getTokenizedStrings(objParameters,
                                    "\u001b");

                            updateObjectPromptAnswers(currObjectPrompt, objs);
                        }
                    }
                    promptIndex++;
                }
            }
        }
    }

    /**
     * Answers the value prompts from the request.
     */
    private void answerValuePromptsFromRequest(WebPrompts prompts) {
        String valParameter =
            getValueFromRequest(PROMPTS_EVENT_ARGUMENT_PLAIN_VALUE_PROMPT_ANSWER);

        if (valParameter != null) {
            // Same segment rule as for objects prompts, applied to value prompts; a non-empty
            // segment is stored verbatim without validation.
            String[] valParametersPerPrompt = valParameter.split("\\^");

            int promptIndex = 0;
            int i = 0;
            for (i = 0; i < prompts.size(); i++) {
                WebPrompt prompt = prompts.get(i);

                // if the prompt type is value prompt
                if (prompt.getPromptType() == EnumWebPromptType.WebPromptTypeConstant) {
                    WebConstantPrompt currValuePrompt = (WebConstantPrompt) prompt;

                    // has the value parameters per prompt to parse
                    if (promptIndex < valParametersPerPrompt.length) {
                        String valAnswer = valParametersPerPrompt[promptIndex];
                        // only apply non-empty answers
                        if (StringUtils.isNotEmpty(valAnswer)) {
                            currValuePrompt.setAnswer(valAnswer);
                        }
                    }
                    promptIndex++;
                }
            }
        }
    }

    /**
     * Convert the request type to the object type (3 for a report, 55 for a
     * document, 0 otherwise).
     */
    private int convertRequestTypeToObjectType(int rwdObjType) {
        int objectType = 0;

        if (rwdObjType == EnumDSSXMLRequestTypes.DssXmlRequestTypeDatamartReport || 
                rwdObjType == EnumDSSXMLRequestTypes.DssXmlRequestTypeDynamicReport || 
                rwdObjType == EnumDSSXMLRequestTypes.DssXmlRequestTypeReport) {
            objectType = EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition;
        } else if (rwdObjType == EnumDSSXMLRequestTypes.DssXmlRequestTypeChildReport || 
                rwdObjType == EnumDSSXMLRequestTypes.DssXmlRequestTypeDocument || 
                rwdObjType == EnumDSSXMLRequestTypes.DssXmlRequestTypeReportWritingDoc || 
                rwdObjType == EnumDSSXMLRequestTypes.DssXmlRequestTypeRWDataset) {
            objectType = EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition;
        }
        return objectType;
    }

    /**
     * Get prompts answer from a previous message. Calibrate the ELEMENT prompts
     * information here as well.
     * 
     * @param prevAnswerID ID of the previous message
     * @param prompts The prompts which need to get the answer.
     * @param elementAnswers Elements list of the ELEMENT prompts.
     * @param prevInstanceReqType Object type of the previous instance.
     * @throws WebObjectsException
     */
    private void loadPreviousMessageAnswers(String prevAnswerID, WebPrompts prompts,
            PlainElmAns[] elementAnswers, int prevInstanceReqType) throws WebObjectsException {
        // if elements list is null or the element list is empty
        if (elementAnswers == null || elementAnswers.length == 0) {
            // Without element answers the stored answers of the previous message are loaded
            // directly.
            prompts.loadAnswers(prevAnswerID);
        } else {
            // When the caller did not name a report or document type, the type is read from the
            // previous message; a failure leaves 0, which sends the lookup to the document source.
            if (prevInstanceReqType != EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition && 
                    prevInstanceReqType != EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition) {
                try {
                    WebMessage prevMsg =
                            _pb.getSessionInfo().getFactory().getReportSource()
                            .getInstance(prevAnswerID).getMessage(true);

                    if (prevMsg != null) {
                        int msgRequestType = prevMsg.getRequestType();
                        prevInstanceReqType = convertRequestTypeToObjectType(msgRequestType);
                    }
                } catch (WebObjectsException e) {
                    prevInstanceReqType = 0;
                }
            }

            WebPrompts prevPrompts = null;
            if (prevInstanceReqType == EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition) {
                prevPrompts =
                        _pb.getSessionInfo().getFactory().getReportSource()
                        .getInstance(prevAnswerID).getPrompts();
            } else {
                prevPrompts =
                        _pb.getSessionInfo().getFactory().getDocumentSource()
                                .getInstance(prevAnswerID).getPrompts();
            }

            // Element answers are applied to the previous prompts, whose short answer XML is then
            // copied into the current prompts.
            if (prevPrompts != null) {
                prevPrompts.setClosed(false);
                matchElementsPlainAnswers(prevPrompts, elementAnswers);
                prompts.populateAnswers(prevPrompts.getShortAnswerXML());
            } else {
                // Can't find the previous instance, just load the answers.
                prompts.loadAnswers(prevAnswerID);
            }
        }
    }

    /**
     * Only report, document and RW parents load prompts; for them the max wait is set to -1 while
     * prompts are fetched and then set back.
     */
    private void loadPrompts() throws WebBeanException, WebObjectsException {
        WebComponent parent = _pb.getParent();
        if (!(parent instanceof ReportBean) && !(parent instanceof DocumentBean)
                && !(parent instanceof RWBean)) {
            WebBeanException e = new WebBeanException(
                    "The parent is not of type either ReportBean, DocumentBean or RWBean.");
            Log.logger.logp(Level.WARNING, "com.ralrerix.web.beans.PromptsEventHandlerImpl",
                    "loadPrompts", "EXCEPTION", e);
        } else {
            ResultSetBean resultSetBean = (ResultSetBean) parent;
            int maxWaitTimeInSeconds = resultSetBean.getMaxWait();

            resultSetBean.setMaxWait(-1);
            resultSetBean.getResultSetInstance().getPrompts();

            resultSetBean.setMaxWait(maxWaitTimeInSeconds);
        }
    }

    /**
     * Convert the whole list to an array of string which each one contains
     * object,element pair. [object,element],[object,element], ...
     */
    static PlainElmAns[] getURLElementAnswers(String elementsAnswer) {
        // Splits the comma-separated list into one PlainElmAns per entry; null input gives null,
        // and an entry that fails to parse is logged and kept in whatever state parsing left it.
        PlainElmAns[] resultAnswers = null;
        if (elementsAnswer == null) {
            return resultAnswers;
        }
        String[] perElmAnswer =
            null;
        int perElmAnswerCount = 0;
        StringTokenizer tokenizeElmAnswers =
            new StringTokenizer(elementsAnswer, ",");

        if (tokenizeElmAnswers.countTokens() > 0) {
            // needs allocate resource
            perElmAnswer = new String[tokenizeElmAnswers.countTokens()];

            // build the returned list of string
            while (tokenizeElmAnswers.hasMoreTokens()) {
                perElmAnswer[perElmAnswerCount++] =
                    tokenizeElmAnswers.nextToken();
            }
        }

        if (perElmAnswer != null) {
            resultAnswers = new PlainElmAns[perElmAnswer.length];
            for (int i = 0; i < perElmAnswer.length; i++) {
                resultAnswers[i] = new PlainElmAns();
                try {
                    resultAnswers[i].parseAnswer(perElmAnswer[i]);
                } catch (Exception e1) {
                    Log.logger.logp(Level.WARNING,
                            "com.ralrerix.web.beans.PromptsEventHandlerImpl",
                            "getURLElementAnswers", "EXCEPTION", e1);
                }
            }
        }
        return resultAnswers;
    }

	/**
	 * Applies the plain element answers to every element prompt whose origin
	 * attribute matches. The existing answer of a matched prompt is cleared
	 * once before the first answer is added.
	 * @param pts the prompts to answer
	 * @param answers the parsed plain element answers
	 */
	private void matchElementsPlainAnswers(WebPrompts pts, PlainElmAns[] answers) {
		if (answers == null || answers.length == 0)
			return;

		// "false" means it has not been cleared
		boolean[] cleared = new boolean[pts.size()];
		Arrays.fill(cleared, false);
		int i, j, max = pts.size();
		// Answers form the outer loop, so several answers for one attribute all land in its
		// prompt, which is cleared only once; every elements prompt whose origin matches receives
		// the answer.
		for (i = 0; i < answers.length; i++) {
			for (j = 0; j < max; j++) {
				if (pts.get(j).getPromptType() == EnumWebPromptType.WebPromptTypeElements) {
					WebElementsPrompt promptTemp = (WebElementsPrompt) pts
							.get(j);
					if (answers[i].isMatched(promptTemp)) {
						if (!cleared[j]) {
							promptTemp.getAnswer().clear();
							cleared[j] = true;
						}
						answers[i].addAnswer(promptTemp);
					}
				}// if
			}// for j
		}
	}// matchElementsPlainAnswers

	/**
	 * A position the bean rejects with WebBeanException is ignored.
	 */
	private void setPromptObjectAnswerChanged(int promptIndex, boolean flag) {
		try {
			_pb.getPromptObject(promptIndex).setAnswerChanged(flag);
		} catch (WebBeanException wbe) {
		}
	}

	/**
	 * Uses the same getCount(63) range as handleNavigatePromptsBean.
	 */
	private void clearAllPromptObjectsAnswerChanged() {
		try {
			for (int i = 0, max = _pb
					.getCount(63); i < max; i++) {
				setPromptObjectAnswerChanged(i, false);
			}
		} catch (WebBeanException wbe) {
		}
	}

	/**
	 * Returns pageSize × (goto − 1) + 1, so page size 20 and go-to "3" give 41; a non-positive
	 * page size or a missing or non-numeric go-to value returns currentGotoPage.
	 */
	private int getIncrementalFetchGotoPage(int pageSize, int index,
			int currentGotoPage) {
		if (pageSize > 0) {
			String goto_ = getValueFromRequest(
					PROMPTS_EVENT_ARGUMENT_INCREMENTAL_FETCH_GOTO_PAGE, index);

			try {
				if (goto_ != null)
					return pageSize * (Integer.parseInt(goto_) - 1) + 1;
				else
					return currentGotoPage;
			} catch (NumberFormatException nfe) {
			}
		}
		return currentGotoPage;
	}

	// Maps a dimensionality level type to a node dimensionality type.
	private int convertLevelToNodeDimtyType(int levelType) {
		// Level 0 and any unknown level give 7, level 1 gives 1, and levels 2 and 3 give 4.
		int nodeDimtyType = 7;
		switch (levelType) {
		case 0:
			nodeDimtyType = 7;
			break;
		case 1:
			nodeDimtyType = 1;
			break;
		case 2:
		case 3:
			nodeDimtyType = 4;
			break;
		}

		return nodeDimtyType;
	}

	/**
	 * Plain prompt answers of an attribute element prompt.
	 * 
	 */
	static class PlainElmAns {
		/*
		 * The answer has the form "AttributeID;elemID^elemName;elemID^elemName..."
		 * where AttributeID is the 32 character attribute ID and the
		 * URL-encoded element name is optional.
		 */
		private static final String CLASS_NAME = "com.ralrerix.web.beans.PromptsEventHandlerImpl$PlainElmAns";

		/** Target attribute ID. */
		String attrID = null;

		/** Answered element ids. */
		String elemIDs[] = null;

		/** Answered element names.
		 *  This Array parallels the elemIDs Array. */
		String dispNames[] = null;

		/**
		 * Parse the answer string
		 * 
		 * @param perCategoryRespExprString
		 *            Answer string for an attribute element prompt
		 * @throws WebException
		 */
		void parseAnswer(String perCategoryRespExprString) throws WebException {
			// Tokens are split at ";" with a backslash as escape, and the first token must be a
			// 32-character attribute ID.
			StringTokenizerWithEscape st = null;
			try {
				final String delimiter = ";";
				char ch = delimiter.charAt(0);
				char esc = '\\';
				st = new StringTokenizerWithEscape(perCategoryRespExprString,
						ch, esc);

				attrID = st.nextToken();
				verifyTrue(attrID.length() == 32,
						"Attribute ID length should be 32."); //$NON-NLS-1$

				List lst_elemID = new ArrayList(4);
				List lst_disName = new ArrayList(4);
				StringBuilder elemSB = new StringBuilder();
				// Get the elements from the remaining tokens
				while (st.hasMoreTokens()) {
					elemSB.append(st.nextToken(false));
					int elem_flag = WebElementHelper
							.determinePresentation(elemSB.toString());
					switch (elem_flag) {
					case 6:
						// this presentation spans the next two tokens as well
						elemSB.append(";");
						elemSB.append(st.nextToken());
						elemSB.append(";");
						elemSB.append(st.nextToken());
						break;
					}// switch

					StringTokenizer stk = new StringTokenizer(elemSB
							.toString(), "^"); // elemID^elemName
					// Each element is "id^name"; WebElementHelper shortens the ID and the optional
					// name is URL-decoded as UTF-8, keeping the raw text when decoding fails. For
					// example "E1^Big%20Box" yields the name "Big Box".
					String elemID = WebElementHelper.toShortElementID(stk
							.nextToken());
					elemSB.setLength(0); // clear it for reuse for the next
											// element
					lst_elemID.add(elemID);

					// The display name is optional.
					if (stk.hasMoreTokens()) {
						String elemName = stk.nextToken();
						try {
							elemName = WebURLDecoder.decode(elemName, "UTF-8");
						} catch (Exception e) {
						}
						lst_disName.add(elemName);
					}
				}// while

				elemIDs = (String[]) lst_elemID.toArray(new String[lst_elemID
						.size()]);
				// The names array is sized like the ID array, so missing names leave null entries
				// at the end, which addAnswer replaces with "".
				dispNames = (String[]) lst_disName.toArray(new String[lst_elemID
						.size()]);
			} catch (java.lang.NullPointerException npe) {
				// A null answer string leads here.
				WebException webex = new WebException(
						"Empty URL elements prompt answer.", npe); //$NON-NLS-1$
				Log.logger.logp(Level.SEVERE, CLASS_NAME, "parseAnswer",
						"EXCEPTION", webex);
				throw webex;
			} catch (NoSuchElementException nse) {
				WebException webex = new WebException(
						"Mising attribute id or element id.", nse); //$NON-NLS-1$
				Log.logger.logp(Level.SEVERE, CLASS_NAME, "parseAnswer",
						"EXCEPTION", webex);
				throw webex;
			}
		}// parseAnswer

		/**
		 * Matches on the prompt's origin attribute ID.
		 */
		private boolean isMatched(WebElementsPrompt elmPrompt) {
			return elmPrompt.getOrigin().getID().equals(attrID);
		}

		/**
		 * An element the answer rejects is logged and skipped while the rest are still added.
		 */
		private void addAnswer(WebElementsPrompt elmPrompt) {
			WebElements answers = elmPrompt.getAnswer();
			for (int i = 0; i < elemIDs.length; i++)
				try {
					answers.add(elemIDs[i],
							(dispNames[i] != null) ? dispNames[i] : "");
				} catch (Exception exc) {
					Log.logger.logp(Level.WARNING, CLASS_NAME, "addAnswer",
							"EXCEPTION", exc);
				}
		}
	}// PlainElmAns

	/**
	 * An expression unit of an expression prompt answer. It can be an item in
	 * the dimensionality or an attribute qualification.
	 */
	private class ExprUnit {

		private static final String INNER_CLASSNAME = "com.ralrerix.web.beans.PromptsEventHandlerImpl$ExprUnit";

		/**
		 * Starts from init's defaults; the parse methods fill in the fields.
		 */
		private ExprUnit(WebExpressionPrompt wep, int promptIndex) {
			this.wep = wep;
			this.position = promptIndex;
			init();
		}

		private void init() {
			func = 0;
			funcType = 0;
			mObj = null;
			mFrm = null;
			dataType = 0;
			values = null;
			wa = null;
			waf = null;
			isQualifyOnAll = false;
			wm = null;
			wafs = null;
			mDimtyUnits = null;
			exclude = false;
			dimtyLevelType = 0;
		}

		private WebExpressionPrompt wep = null;

		private int position = 0;

		/**
		 * Function operator
		 */
		private int func = 0;

		/**
		 * Function operator type
		 */
		private int funcType = 0;

		/**
		 * Object from the first object token, an attribute or a metric.
		 */
		private MdObject mObj = null;

		/**
		 * Attribute form from the second object token, null when none was posted.
		 */
		private MdObject mFrm = null;

		/**
		 * Data type for the values: Char for variables and form-less objects of type 12, Real for
		 * metrics, otherwise the posted type.
		 */
		private int dataType = 0;

		/**
		 * Strings for simple values and MdElement objects for element lists; the builders cast to
		 * whichever they expect.
		 */
		private Object[] values = null;

		/**
		 * Caches filled lazily by getAttribute, getAttributeForm, getAttributeForms and getMetric.
		 */
		private WebAttribute wa = null;
		private WebAttributeForm waf = null;
		private boolean isQualifyOnAll = false;

		private WebMetric wm = null;
		private WebAttributeForms wafs = null;

		/**
		 * Dimensionality units parsed from the function string, used by metric qualifications at
		 * levels 2 and 3.
		 */
		private MdObject[] mDimtyUnits = null;

		private boolean exclude = false; // set when an SAP variable answer
		                                 // is marked "exclude"
		
		/**
		 * Parsed dimensionality level type.
		 */
		private int dimtyLevelType = 0;

		/**
		 * Variable prompts select elements unless they are characteristic variables; otherwise an
		 * attribute without a form that does not qualify on all forms selects elements.
		 */
		private boolean isSelectElements() throws WebObjectsException {
			if (isSAPVariable()) {
				return !isSAPVariableCharacteristicVariablePrompt(wep);
			}

			return (mFrm == null 
					&& mObj.type == EnumDSSXMLObjectTypes.DssXmlTypeAttribute && !isQualifyOnAll);
		}

		private boolean isSAPVariable() {
			return (wep.getExpressionType() == EnumDSSXMLExpressionType.DssXmlExpressionMDXSAPVariable);
		}

		/**
		 * Format is "func~funcType[~exclude]", then optionally, separated by U+001F, a level type
		 * and dimensionality units. For example "5~2" followed by level "2" and one unit gives
		 * func 5, funcType 2, level 2 and one MdObject; a missing funcType means 1, and variable
		 * prompts stop after the exclude word.
		 */
		private void parseFunc(String perFuncString) throws WebException {
			try {
				StringTokenizer stk_perFunc = new StringTokenizer(
						perFuncString, "\u001f");

				StringTokenizer stk = new StringTokenizer(stk_perFunc
						.nextToken(), "~");

				func = getIntValue(stk.nextToken(),
						"Invalid operator function");
				if (stk.countTokens() > 0) {
					funcType = getIntValue(stk.nextToken(),
							"Invalid operator function type");
				} else {
					funcType = 1;
				}

				if (isSAPVariable()) {
					if (stk.hasMoreTokens()) {
						if ("exclude".equalsIgnoreCase(stk.nextToken())) {
							exclude = true;
						}
					}
					return;
				}

				int i = 0;
				// A non-numeric level throws NumberFormatException, which is not converted here.
				if (stk_perFunc.countTokens() > 0)
					dimtyLevelType = Integer.parseInt(stk_perFunc.nextToken());
				
				mDimtyUnits = new MdObject[stk_perFunc.countTokens()];
				while (stk_perFunc.hasMoreTokens())
					mDimtyUnits[i++] = new MdObject(stk_perFunc.nextToken());
			} catch (java.lang.NullPointerException npe) {
				WebException webex = new WebException(
						"Null function value and type.", npe); //$NON-NLS-1$
				Log.logger.logp(Level.SEVERE, INNER_CLASSNAME, "parseFunc",
						"EXCEPTION", webex);
				throw webex;
			} catch (NoSuchElementException nse) {
				WebException webex = new WebException(
						"Invalid function value and type : " + perFuncString,
						nse); //$NON-NLS-1$
				Log.logger.logp(Level.SEVERE, INNER_CLASSNAME, "parseFunc",
						"EXCEPTION", webex);
				throw webex;
			}
		}// parseFunc()

		private boolean hasDimtyUnits() {
			return (mDimtyUnits != null && mDimtyUnits.length > 0);
		}

		private int getDimensionalityLevelType() {
			return dimtyLevelType;
		}

		/**
		 * Object, then optional form and data type, separated by U+001F; a form is read only when
		 * at least two tokens follow the object. For example object, form and "6" give that form
		 * and data type 6, while object and "6" give no form and data type 6; variables, form-less
		 * objects of type 12 and metrics get fixed types instead.
		 */
		private void parseObjs(String perObjString) throws WebException {
			try {
				StringTokenizer stk = new StringTokenizer(perObjString,
						"\u001f");

				mObj = new MdObject(stk.nextToken());
				if (stk.countTokens() > 1) {
					mFrm = new MdObject(stk.nextToken());

					// the second object must be an attribute form
					verifyInt(mFrm.type, EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm,
							"The specified object is not an attribute form: "
									+ mFrm.type);
				}

				if (isSAPVariable()) {
					dataType = EnumDSSXMLDataType.DssXmlDataTypeChar;
					return;
				}

				if (mObj.type == 12
						&& mFrm == null)
					dataType = EnumDSSXMLDataType.DssXmlDataTypeChar;
				else if (mObj.type == EnumDSSXMLObjectTypes.DssXmlTypeMetric)
					dataType = EnumDSSXMLDataType.DssXmlDataTypeReal;
				else
					dataType = getIntValue(stk.nextToken(),
							"Illegal data type");
			} catch (java.lang.NullPointerException npe) {
				WebException webex = new WebException(
						"Null object id and type.", npe); //$NON-NLS-1$
				Log.logger.logp(Level.SEVERE, INNER_CLASSNAME, "parseObjs",
						"EXCEPTION", webex);
				throw webex;
			} catch (NoSuchElementException nse) {
				WebException webex = new WebException(
						"Invalid object id, type, displayName and dataType : "
								+ perObjString, nse); //$NON-NLS-1$
				Log.logger.logp(Level.SEVERE, INNER_CLASSNAME, "parseObjs",
						"EXCEPTION", webex);
				throw webex;
			}
		}// parseObjs()

		/**
		 * Qualify-on-all applies only to an object of type 12 posted without a form.
		 */
		private void setQualifyOnAll() {
			isQualifyOnAll = false;
			if (mObj != null
					&& mObj.type == 12
					&& mFrm == null)
				isQualifyOnAll = true;
		}

		private boolean isFuncIn() {
			return (func == EnumDSSXMLFunction.DssXmlFunctionIn || func == EnumDSSXMLFunction.DssXmlFunctionNotIn);
		}

		private boolean isFuncNull() {
			return (func == EnumDSSXMLFunction.DssXmlFunctionIsNull || func == EnumDSSXMLFunction.DssXmlFunctionIsNotNull);
		}

		private boolean isFuncBetween() {
			return (func == EnumDSSXMLFunction.DssXmlFunctionBetween || func == EnumDSSXMLFunction.DssXmlFunctionNotBetween);
		}

		/**
		 * IN and BETWEEN values are split at the posted separator, or at ";" plus "," for IN when
		 * none is posted; other functions keep the whole non-empty string as one value. For
		 * example IN "1;2,3" gives three values, while BETWEEN "1,5" stays one value and later
		 * fails validation.
		 */
		private void parseSimpleValues(String perValString, String delimiter)
				throws WebException {
			try {
				if (isFuncIn() || isFuncBetween()) {
					String valueDelimiter = delimiter;
					if (delimiter == null || delimiter.length() == 0) {
						valueDelimiter = ";";
						if (isFuncIn())
							valueDelimiter += ",";
					}
					values = getTokenizedStrings(perValString, valueDelimiter);
				} else if (perValString != null && perValString.length() > 0) {
					values = new String[1];
					values[0] = perValString;
				}
			} catch (java.lang.NullPointerException npe) {
				WebException webex = new WebException("Null value list.", npe); //$NON-NLS-1$
				Log.logger.logp(Level.SEVERE, INNER_CLASSNAME,
						"parseSimpleValues", "EXCEPTION", webex);
				throw webex;
			}
		}// parseSimpleValues()

		/**
		 * Each token holds elements separated by U+001F, and the result replaces values.
		 */
		private void parseElems(String perValString) throws WebException {
			try {
				String[] perElemStrs = getTokenizedStrings(perValString,
						"\u001f");
				values = new Object[perElemStrs.length];
				for (int j = 0; j < perElemStrs.length; j++) {
					values[j] = new MdElement(perElemStrs[j],
							allowSpecialCharactersInElementID);
				}
			} catch (java.lang.NullPointerException npe) {
				WebException webex = new WebException("Null value list.", npe); //$NON-NLS-1$
				Log.logger.logp(Level.SEVERE, INNER_CLASSNAME, "parseElems",
						"EXCEPTION", webex);
				throw webex;
			}
		}

		/**
		 * The prompt's attribute origin wins over the posted object, and the result is cached.
		 */
		private WebAttribute getAttribute() throws WebException,
				WebObjectsException {
			if (wa == null && mObj != null) {
				if (wep != null
						&& wep.getOrigin()
								.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute) {
					wa = (WebAttribute) wep.getOrigin();
				} else
					wa = (WebAttribute) getObject(mObj);
			}

			return wa;
		}

		private WebAttributeForm getAttributeForm() throws WebException,
				WebObjectsException {
			if (waf == null && mFrm != null) {
				waf = (WebAttributeForm) getObject(mFrm);
			}

			return waf;
		}

		/**
		 * Attribute details are ensured before asking for all forms.
		 */
		private WebAttributeForms getAttributeForms() throws WebException,
				WebObjectsException {
			if (wafs == null && mObj != null) {
				WebAttribute att = getAttribute();
				if (att != null) {
					WebBeanUtils.ensureAttributeDetails(att);
					wafs = att.getForms();
				}
			}
			return wafs;
		}

		private WebMetric getMetric() throws WebObjectsException {
			if (wm == null && mObj != null)
				wm = (WebMetric) getObject(mObj);

			return wm;
		}

		private boolean hasValues() {
			return (values != null && values.length > 0);
		}

		/**
		 * Validate the correctness of the user's input of the prompt answer
		 * 
		 * @throws WebException
		 */
		private void validate() throws WebException, WebBeanException {
			boolean throwException = false;
			int error = 0;

			// Missing values fail unless the function is a null test, and BETWEEN needs exactly
			// two values; the localized error is stored on the prompt object before being thrown.
			if (!hasValues() && !isFuncNull()) {
				throwException = true;
				error = WebAPIErrorCodes.SDK_E_PROMPT_EMPTY_VALUES;
			} else if (isFuncBetween() && values.length != 2) {
				throwException = true;
				error = WebAPIErrorCodes.SDK_E_PROMPT_NEED_TWO_VALUES;
			}

			if (throwException) {
				String errMsg = ErrorMsgLib
						.getAndFormatString(getSessionInfo().getDisplayLocale(),
								error);
				WebException webex = new WebException(errMsg, error); //$NON-NLS-1$
				Log.logger.logp(Level.SEVERE, INNER_CLASSNAME, "validate",
						"EXCEPTION", webex);

				PromptObject wpo = _pb.getPromptObject(position);
				WebBeanErrorImpl werr = new WebBeanErrorImpl(webex);
				wpo.setValidationInfo(werr);
				throw webex;
			}
		}

		/**
		 * IN and NOT IN build list-form comparisons, every other function a single-form one.
		 */
		private int getAttrQualOpExprType() {
			return isFuncIn() ? EnumDSSXMLExpressionType.DssXmlFilterListFormQual
					: EnumDSSXMLExpressionType.DssXmlFilterSingleBaseFormQual;
		}
	}// ExprUnit

	/**
	 * Parsed form of an "id~type[~name[~aggregation~filtering~groupBy~relativePos]]" string, used
	 * for objects, dimensionality units and highlighted objects.
	 */
	private class MdObject {

		private static final String INNER_CLASSNAME = "com.ralrerix.web.beans.PromptsEventHandlerImpl$MdObject";

		String objID;

		String dispName;

		int type;

		/**
		 * True for special dimensionality units, whose ID is a number rather than an object ID.
		 */
		boolean isDimtyUnit;

		/**
		 * Set from the ID when the object is a special dimensionality unit.
		 */
		int dimtyUnitType;

		int aggregation;

		int filtering;

		boolean groupBy;

		int relativePos;

		/**
		 * True only when the four property tokens were posted.
		 */
		boolean hasProperty;

		MdObject() {
			init();
		}

		MdObject(String perObjString) throws WebException {
			init();
			parseObj(perObjString);
		}

		MdObject(StringTokenizer stk) throws WebException {
			init();
			parseObj(stk);
		}

		/**
		 * Copies only ID and type without calling init, so the other fields keep Java defaults and
		 * dimtyUnitType is 0, not 100.
		 */
		MdObject(HighlightedObject ho) {
			objID = ho.getObjectId();
			type = ho.getObjectType();
		}

		/**
		 * aggregation, filtering, groupBy and relativePos are not reset, but they are read only
		 * while hasProperty is true, which this clears.
		 */
		private void init() {
			objID = null;
			dispName = null;
			type = 0;
			isDimtyUnit = false;
			dimtyUnitType = 100;
			hasProperty = false;
		}

		private void parseObj(String perObjString) throws WebException {
			try {
				parseObj(new StringTokenizer(perObjString, "~"));
			} catch (java.lang.NullPointerException npe) {
				WebException webex = new WebException(
						"Empty object id, type and displayName.", npe); //$NON-NLS-1$
				Log.logger.logp(Level.SEVERE, INNER_CLASSNAME, "parseObj",
						"EXCEPTION", webex);
				throw webex;
			}
		}

		/**
		 * Dependent attribute and dimension types are mapped to the plain types; a dimensionality
		 * unit needs a numeric ID of -4, -3, 1 or 0, and every other object a 32-character ID. The
		 * name is optional, and exactly four further tokens are read as properties:
		 * "...~Sales~1~2~true~0" gives aggregation 1, filtering 2, groupBy true and relativePos 0.
		 */
		private void parseObj(StringTokenizer stk) throws WebException {
			try {
				objID = stk.nextToken();

				type = getIntValue(stk.nextToken(), "Illegal object type");
				if (type == EnumWebDependentObjectType.WebDependentObjectDimensionAttribute || type == EnumWebDependentObjectType.WebDependentObjectDimtyUnitAttribute) {
					type = EnumDSSXMLObjectTypes.DssXmlTypeAttribute;

				} else if (type == EnumWebDependentObjectType.WebDependentObjectDimtyUnitDimension) {
					type = EnumDSSXMLObjectTypes.DssXmlTypeDimension;

				} else if (type == EnumWebDependentObjectType.WebDependentObjectDimtyUnit) {
					dimtyUnitType = Integer.parseInt(objID);
					if (dimtyUnitType == -4
							|| dimtyUnitType == -3
							|| dimtyUnitType == 1
							|| dimtyUnitType == 0) {
						isDimtyUnit = true;
					} else {
						WebException webex = new WebException(
								"Unrecognized dimtyUnit display ID:" + objID);
						Log.logger.logp(Level.SEVERE, INNER_CLASSNAME,
								"parseObj", "EXCEPTION", webex);
						throw webex;
					}
				}

				if (!isDimtyUnit) {
					if (objID.length() != 32) {
						WebException webex = new WebException(
								"Invalid object ID, its length should be 32: "
										+ objID); //$NON-NLS-1$
						Log.logger.logp(Level.SEVERE, INNER_CLASSNAME,
								"parseObj", "EXCEPTION", webex);
						throw webex;
					}
				}

				// Any other token count after the name leaves the properties unset.
				if (stk.countTokens() > 0)
					dispName = stk.nextToken();

				if (stk.countTokens() == 4) {
					aggregation = Integer.parseInt(stk.nextToken());
					filtering = Integer.parseInt(stk.nextToken());
					groupBy = Boolean.valueOf(stk.nextToken());
					relativePos = Integer.parseInt(stk.nextToken());
					hasProperty = true;
				}
			} catch (NoSuchElementException nse) {
				WebException webex = new WebException(
						"Mising object id or type.", nse); //$NON-NLS-1$
				Log.logger.logp(Level.SEVERE, INNER_CLASSNAME, "parseObj",
						"EXCEPTION", webex);
				throw webex;
			} catch (NumberFormatException nfe) {
				// Non-numeric property tokens also end up here as "Invalid dimtyUnit."
				WebException webex = new WebException("Invalid dimtyUnit.", nfe); //$NON-NLS-1$
				Log.logger.logp(Level.SEVERE, INNER_CLASSNAME, "parseObj",
						"EXCEPTION", webex);
				throw webex;
			}
		}
	}// MdObject

	/**
	 * Static, so the special-character setting arrives as an argument instead of being read from
	 * the outer instance.
	 */
	private static class MdElement {

		private static final String INNER_CLASSNAME = "com.ralrerix.web.beans.PromptsEventHandlerImpl$MdElement";

		String elemID = null;

		String dispName = null;

		MdElement() {
			init();
		}

		MdElement(String perElemString, boolean allowSpecialCharactersInElementID) throws WebException {
			init();
			parseElem(perElemString, allowSpecialCharactersInElementID);
		}

		private void init() {
			elemID = null;
			dispName = null;
		}

		/**
		 * With the setting on and the separator present, the string splits there; otherwise it is
		 * "id[~type~name]", where the name is read only when two tokens follow the ID. For example
		 * "E1~T~North" gives ID E1 and name North, while "E1~T" gives no name.
		 */
		private void parseElem(String perElemString, boolean allowSpecialCharactersInElementID) throws WebException {
			try {
				int delimitorIndex = -1;
				if (allowSpecialCharactersInElementID) {
					delimitorIndex = perElemString.indexOf(DELIMITED_ELEM_TYPE);
				}
				
				if (delimitorIndex > -1) {
					elemID = perElemString.substring(0, delimitorIndex);
					dispName = perElemString.substring(delimitorIndex + DELIMITED_ELEM_TYPE.length());
				} else {
					StringTokenizer stk = new StringTokenizer(perElemString, "~");
					elemID = stk.nextToken();
					if (stk.countTokens() > 1) {
						stk.nextToken(); // skip the type
						dispName = stk.nextToken();
					}
				}
			} catch (java.lang.NullPointerException npe) {
				WebException webex = new WebException(
						"Empty element id and displayName.", npe); //$NON-NLS-1$
				Log.logger.logp(Level.SEVERE, INNER_CLASSNAME, "parseElem",
						"EXCEPTION", webex);
				throw webex;
			} catch (NoSuchElementException nse) {
				WebException webex = new WebException(
						"Mising element id or type.", nse); //$NON-NLS-1$
				Log.logger.logp(Level.SEVERE, INNER_CLASSNAME, "parseElem",
						"EXCEPTION", webex);
				throw webex;
			}
		}
	}// MdElement

}// PromptsEventHandlerImpl
