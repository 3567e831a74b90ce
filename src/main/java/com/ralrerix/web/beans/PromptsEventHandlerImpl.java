package com.ralrerix.web.beans;

import com.ralrerix.utils.cache.PropertiesCache;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSessionInfo;
import java.util.Iterator;
import java.util.Properties;

/**
 * Turns a prompts request into calls on the attached PromptsBean, choosing the handler by event ID
 * (8001 to 8028).
 */
class PromptsEventHandlerImpl extends SysEventHandler implements
		EnumPromptsBeanEvents {

	private static final String IMAGE_SUFFIX_X = ".x";

	private static final String IMAGE_SUFFIX_Y = ".y";

	private static final String WILDCARD = "*";
	
	private static final String POSITION_MARK = "_";
	
	private static final String NODE_MARKER = "$$$";
	
	private static final int SOME_ANSWER = 1;
	
	private static final int EMPTY_ANSWER = -1;

	private static final int NULL_ANSWER = 0; 
	
	private static final String DRILL_MARKER = "^^^";
	
	private static final String DELIMITED_ELEM_TYPE = "~" + String.valueOf(1048576) + "~";
	
	private WebSessionInfo _wsi;

	private WebEvent _event;

	private RequestKeys _keys;

	private PromptsBean _pb;

	private static final String CLASSNAME = "com.ralrerix.web.beans.PromptsEventHandlerImpl";
	
	private boolean _answerOnce;

	private int metricValidationLevel = 0;
	
	private boolean promptReopened;
	
	private boolean allowSpecialCharactersInElementID = false;

	PromptsEventHandlerImpl() {
		setHandlerType(8);
		init();
	}

	/**
	 * Reads optional filter-validation settings. A missing file or key keeps the defaults (level
	 * 0, special characters off); a bad number is logged and ignored, not thrown, so construction
	 * never fails here.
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
					// Boolean.valueOf yields true only for "true" in any case; any other text
					// gives false.
					allowSpecialCharactersInElementID = Boolean.valueOf(allowSpecialCharacters);
				}
			}
		} catch (Exception e) {
			Log.logger.logp(Level.WARNING, "com.ralrerix.web.beans.PromptsEventHandlerImpl", "init", "EXCEPTION", e);
		}
	}

	/**
	 * Returns false when the keys carry no event. An unknown event ID is logged and thrown as a
	 * WebException, and WebObjectsException and WebBeanException are wrapped the same way. clean()
	 * runs in finally, so per-request state is reset even when a handler throws.
	 */
	public boolean processRequest(RequestKeys keys) throws WebException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl", "processRequest",
					new Object[] { keys });
		boolean flag = false;
		try {
			verifyNotNull(keys, "Null RequestKeys object.");
			_event = getWebEvent(keys);
			if (_event == null)
				return false;
			int i = _event.getID();
			// _keys and _pb are request-scoped fields that the handlers read; they must be set
			// before the switch.
			_keys = keys;
			_pb = (PromptsBean) getWebComponent();
			verifyNotNull(_pb, "Null PromptsBean this event handler attached");
			promptReopened = false;
			// Unless the request flag is set, reopen already resolved prompts to start from a clean prompt source.
			if(!getBooleanValueFromRequest(8248, NULL_ANSWER, false)){
				MetadataPromptsSourceImpl mpsi = (MetadataPromptsSourceImpl) getPromptsSource();
				// Only the first prompts source is checked, and only when it is a
				// MetadataPromptsSourceImpl; a source of another type fails this cast with a
				// ClassCastException.
				if(mpsi != null && mpsi.arePromptsResolved()){
					promptReopened = mpsi.reopenPrompts();
				}
			}
			// Reset for each request so a value from the previous request cannot leak into this
			// one.
			_answerOnce = false;
			switch (i) {
			case 8001:
				flag = handleAnswerAllPrompts();
				break;

			case 8002:
				flag = handleAnswerAnyPrompts();
				break;

			case 8003:
				flag = handleAnswerConstantPrompt();
				break;

			case 8004:
				flag = handleAnswerObjectsPrompt();
				break;

			case 8005:
				flag = handleAnswerDimtyPrompt();
				break;

			case 8006:
				flag = handleAnswerElementsPrompt();
				break;

			case 8007:
				flag = handleAnswerExpressionPrompt();
				break;

			case 8008:
				flag = handleProcessAllPrompts();
				break;

			case 8009:
				flag = handleAddUnits();
				break;

			case 8010:
				flag = handleRemoveUnits();
				break;

			case 8011:
				flag = handleCancelAnyPrompts();
				break;

			case 8012:
				flag = handleCancelAllPrompts();
				break;

			case 8013:
				flag = handleBrowseElements();
				break;

			case 8014:
				flag = handleSearchByName();
				break;

			case 8015:
				flag = handleProcessAnyPrompts();
				break;

			case 8016:
				flag = handleDrillWithinHierarchy();
				break;

			case 8017:
				flag = handleBrowseDimensionAttributes();
				break;
			case 8018:
				flag = handleBrowseHierarchicalChildFolder();
				break;

			case 8019:
				flag = handleClearExistingAndAddUnits();
				break;

			case 8020:
				flag = handleNavigatePromptsBean();
				break;

			case 8021:
				flag = handleIncrementalFetch();
				break;

			case 8022:
				flag = handleShowAllPromptsSummary();
				break;

			case 8023:
				flag = handleShowAnyPromptsSummary();
				break;

			case 8024:
				flag = handleBrowseHierarchicalParentFolder();
				break;

			case 8025:
				flag = handleBrowseDimension();
				break;

			case 8026:
				flag = handleAnswerPromptsInAdvance();
				break;

			case 8027:
				flag = handleClearHierarchicalSearchExpression();
				break;
				
			case 8028:
				flag = handleBrowseDimensionAttributeElements();
				break;
				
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
			clean();
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl", "processRequest",
						String.valueOf(flag));
		}
		return flag;
	}
	
	/**
	 * Returns the first source only, or null when the bean has none; callers must check for null.
	 */
	private PromptsSource getPromptsSource(){
		Iterator pmptSources = _pb.getPromptsSources();
		if(pmptSources.hasNext()){
			return (PromptsSource) pmptSources.next();
		}
		return null;
	}

	/**
	 * Keeps the answers of every prompt returned for selector 2. Returns true only when each
	 * keepAnswer call succeeds, and true when there are no prompts.
	 */
	private boolean handleShowAllPromptsSummary() throws WebException,
			WebBeanException, WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleShowAllPromptsSummary");
		boolean flag = false;
		try {

			Iterator iterator = _pb.getPromptObjects(2);
			boolean flag1 = true;
			String as[] = null;

			while (iterator.hasNext()) {
				PromptObject promptobject = (PromptObject) iterator.next();
				putSessionInfo(promptobject);
				// Uses &= rather than an early exit, so every prompt gets session info and a kept
				// answer even after one fails.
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

	private boolean handleShowAnyPromptsSummary() throws WebException,
			WebBeanException, WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleShowAnyPromptsSummary");
		boolean result = false;
		try {
			// Get the positions for the prompts to be processed
			String[] positions = getValuesFromRequest(8201);

			// Whether every processed prompt kept its answer
			boolean all_answered = true;
			// An empty position list gives true. A position that does not parse makes getIntValue
			// fail and stops the loop, leaving earlier prompts already processed.
			for (int i = 0; i < positions.length; i++) {

				// position
				int pos = getIntValue(positions[i], "Illegal prompt position");
				// Put sessioninfo and push answer prompt
				if (putSessionInfo(pos) == true) {
					// Prompts whose session info could not be set are skipped and do not make the
					// result false.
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
}
