package com.ralrerix.web.beans;
import com.ralrerix.utils.StringTokenizerWithEscape;
import com.ralrerix.utils.WebURLDecoder;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebAttributeForms;
import com.ralrerix.web.objects.WebElementHelper;
import com.ralrerix.web.objects.WebElements;
import com.ralrerix.web.objects.WebElementsPrompt;
import com.ralrerix.web.objects.WebExpressionPrompt;
import com.ralrerix.web.objects.WebMetric;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebPrompts;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

class PromptsEventHandlerImpl extends SysEventHandler implements
		EnumPromptsBeanEvents {

	private static final String DELIMITED_ELEM_TYPE = "~"
			+ String.valueOf(1048576)
			+ "~";

	private PromptsBean _pb;

	private boolean allowSpecialCharactersInElementID = false;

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
		for (i = 0; i < answers.length; i++) {
			for (j = 0; j < max; j++) {
				// Only prompts of type 2 are cast to WebElementsPrompt; every other prompt type is
				// skipped.
				if (pts.get(j).getPromptType() == 2) {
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
	 * The flag is set on a best-effort basis; a missing prompt object is ignored.
	 */
	private void setPromptObjectAnswerChanged(int promptIndex, boolean flag) {
		try {
			_pb.getPromptObject(promptIndex).setAnswerChanged(flag);
		} catch (WebBeanException wbe) {
		}
	}

	private void clearAllPromptObjectsAnswerChanged() {
		try {
			for (int i = 0, max = _pb
					.getCount(63); i < max; i++) {
				setPromptObjectAnswerChanged(i, false);
			}
		} catch (WebBeanException wbe) {
		}
	}

	private int getIncrementalFetchGotoPage(int pageSize, int index,
			int currentGotoPage) {
		if (pageSize > 0) {
			String goto_ = getValueFromRequest(
					8253, index);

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
		// Level types other than 0 to 3 fall back to the same value as level type 0.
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
			StringTokenizerWithEscape st = null;
			try {
				final String delimiter = ";";
				char ch = delimiter.charAt(0);
				char esc = '\\';
				st = new StringTokenizerWithEscape(perCategoryRespExprString,
						ch, esc);

				attrID = st.nextToken();
				// An attribute ID of any length other than 32 rejects the whole answer string.
				verifyTrue(attrID.length() == 32,
						"Attribute ID length should be 32."); //$NON-NLS-1$

				List lst_elemID = new ArrayList(4);
				List lst_disName = new ArrayList(4);
				StringBuilder elemSB = new StringBuilder();
				// Get the elements from the remaining tokens
				while (st.hasMoreTokens()) {
					// Presentation type 6 is detected on the first token alone, and that element
					// then absorbs the next two ";"-separated tokens, so an ID containing the
					// delimiter survives the split. If fewer than two tokens follow,
					// NoSuchElementException is reported as a missing ID.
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
					String elemID = WebElementHelper.toShortElementID(stk
							.nextToken());
					// Cleared only after the ID is taken, because the same buffer both holds a
					// multi-token element and is re-read by the "^" split.
					elemSB.setLength(0); // clear it for reuse for the next
											// element
					lst_elemID.add(elemID);

					// The display name is optional.
					if (stk.hasMoreTokens()) {
						String elemName = stk.nextToken();
						try {
							// A name that fails to decode is kept in its raw encoded form instead
							// of failing the whole answer.
							elemName = WebURLDecoder.decode(elemName, "UTF-8");
						} catch (Exception e) {
						}
						lst_disName.add(elemName);
					}
				}// while

				elemIDs = (String[]) lst_elemID.toArray(new String[lst_elemID
						.size()]);
				// The array is sized by the element-ID count, so when some elements have no
				// display name the trailing slots stay null; this keeps dispNames index-aligned
				// with elemIDs only when names are missing at the end, and addAnswer relies on
				// that length.
				dispNames = (String[]) lst_disName.toArray(new String[lst_elemID
						.size()]);
			} catch (java.lang.NullPointerException npe) {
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

		private boolean isMatched(WebElementsPrompt elmPrompt) {
			return elmPrompt.getOrigin().getID().equals(attrID);
		}

		private void addAnswer(WebElementsPrompt elmPrompt) {
			WebElements answers = elmPrompt.getAnswer();
			for (int i = 0; i < elemIDs.length; i++)
				try {
					// A null display name is passed as "" instead. A failure on one element is
					// logged and the remaining elements are still added.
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

		private MdObject mObj = null;

		private MdObject mFrm = null;

		private int dataType = 0;

		private Object[] values = null;

		private WebAttribute wa = null;
		private WebAttributeForm waf = null;
		private boolean isQualifyOnAll = false;

		private WebMetric wm = null;
		private WebAttributeForms wafs = null;

		private MdObject[] mDimtyUnits = null;

		private boolean exclude = false; // set when an SAP variable answer
		                                 // is marked "exclude"
		
		/**
		 * Parsed dimensionality level type.
		 */
		private int dimtyLevelType = 0;

		private boolean isSelectElements() throws WebObjectsException {
			if (isSAPVariable()) {
				// For SAP variables the answer is treated as element selection unless the prompt
				// is a characteristic-variable prompt; the object and form checks below do not
				// apply.
				return !isSAPVariableCharacteristicVariablePrompt(wep);
			}

			// mObj must be set before this call, since it is dereferenced whenever there is no
			// form.
			return (mFrm == null 
					&& mObj.type == 12 && !isQualifyOnAll);
		}

		private boolean isSAPVariable() {
			return (wep.getExpressionType() == 22);
		}

		private void parseFunc(String perFuncString) throws WebException {
			try {
				StringTokenizer stk_perFunc = new StringTokenizer(
						perFuncString, "\u001f");

				StringTokenizer stk = new StringTokenizer(stk_perFunc
						.nextToken(), "~");

				func = getIntValue(stk.nextToken(),
						"Invalid operator function");
				// When the operator type is omitted, it defaults to 1.
				if (stk.countTokens() > 0) {
					funcType = getIntValue(stk.nextToken(),
							"Invalid operator function type");
				} else {
					funcType = 1;
				}

				// SAP variable answers carry an optional "exclude" marker in place of
				// dimensionality, so mDimtyUnits stays null for them.
				if (isSAPVariable()) {
					if (stk.hasMoreTokens()) {
						if ("exclude".equalsIgnoreCase(stk.nextToken())) {
							exclude = true;
						}
					}
					return;
				}

				int i = 0;
				// The first token after the operator is the level type, and every remaining token
				// is a dimensionality unit; a non-numeric level throws NumberFormatException,
				// which is not wrapped here.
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

		private void parseObjs(String perObjString) throws WebException {
			try {
				StringTokenizer stk = new StringTokenizer(perObjString,
						"\u001f");

				mObj = new MdObject(stk.nextToken());
				// A form is read only when at least two tokens remain, because the token after it
				// is the data type. With a single remaining token, that token is taken as the
				// object and the data type.
				if (stk.countTokens() > 1) {
					mFrm = new MdObject(stk.nextToken());

					// the second object must be an attribute form
					verifyInt(mFrm.type, 21,
							"The specified object is not an attribute form: "
									+ mFrm.type);
				}

				if (isSAPVariable()) {
					dataType = 8;
					return;
				}

				// An attribute qualified without a form and an object of type 4 have fixed data
				// types, so no data type token is read for them; every other case requires one.
				if (mObj.type == 12
						&& mFrm == null)
					dataType = 8;
				else if (mObj.type == 4)
					dataType = 5;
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

		private void setQualifyOnAll() {
			isQualifyOnAll = false;
			if (mObj != null
					&& mObj.type == 12
					&& mFrm == null)
				isQualifyOnAll = true;
		}

		private boolean isFuncIn() {
			return (func == 22 || func == 57);
		}

		private boolean isFuncNull() {
			return (func == 54 || func == 55);
		}

		private boolean isFuncBetween() {
			return (func == 17 || func == 44);
		}

		private void parseSimpleValues(String perValString, String delimiter)
				throws WebException {
			try {
				if (isFuncIn() || isFuncBetween()) {
					String valueDelimiter = delimiter;
					// Default separators: IN lists split on ";" and ",", BETWEEN splits on ";"
					// only. An explicit delimiter replaces both.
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

		private WebAttribute getAttribute() throws WebException,
				WebObjectsException {
			if (wa == null && mObj != null) {
				if (wep != null
						&& wep.getOrigin()
								.getType() == 12) {
					// The prompt's own origin takes precedence when it is an attribute, so mObj is
					// looked up only otherwise. The result is cached for later calls.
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

			// Checked in order, so a BETWEEN answer with no values reports the missing-value
			// error, not the wrong-count error.
			if (!hasValues() && !isFuncNull()) {
				throwException = true;
				error = -2147205030;
			} else if (isFuncBetween() && values.length != 2) {
				throwException = true;
				error = -2147205029;
			}

			if (throwException) {
				String errMsg = ErrorMsgLib
						.getAndFormatString(getSessionInfo().getDisplayLocale(),
								error);
				WebException webex = new WebException(errMsg, error); //$NON-NLS-1$
				Log.logger.logp(Level.SEVERE, INNER_CLASSNAME, "validate",
						"EXCEPTION", webex);

				// The error is attached to the prompt object before throwing, so the caller can
				// show it against the specific prompt.
				WebPromptObject wpo = _pb.getPromptObject(position);
				WebBeanErrorImpl werr = new WebBeanErrorImpl(webex);
				wpo.setValidationInfo(werr);
				throw webex;
			}
		}

		private int getAttrQualOpExprType() {
			return isFuncIn() ? 6
					: 2;
		}
	}// ExprUnit

	private class MdObject {

		private static final String INNER_CLASSNAME = "com.ralrerix.web.beans.PromptsEventHandlerImpl$MdObject";

		String objID;

		String dispName;

		int type;

		boolean isDimtyUnit;

		int dimtyUnitType;

		int aggregation;

		int filtering;

		boolean groupBy;

		int relativePos;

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
		 * This constructor skips init, so dimtyUnitType keeps the int default 0 here, not 100.
		 */
		MdObject(HighlightedObject ho) {
			objID = ho.getObjectId();
			type = ho.getObjectType();
		}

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

		private void parseObj(StringTokenizer stk) throws WebException {
			try {
				objID = stk.nextToken();

				type = getIntValue(stk.nextToken(), "Illegal object type");
				// These external type codes are normalized to 12 or 14 so the rest of the parsing
				// compares against one type value.
				if (type == 1048577 || type == 1048581) {
					type = 12;

				} else if (type == 1048582) {
					type = 14;

				} else if (type == 1048578) {
					// For dimensionality units the ID is a small integer, not a 32-character ID;
					// only -4, -3, 0 and 1 are accepted, and a non-numeric ID is reported as an
					// invalid dimtyUnit.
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

				// The display name is optional. The four property values are read only when
				// exactly four tokens follow it; any other count leaves them unset and hasProperty
				// false.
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
				WebException webex = new WebException("Invalid dimtyUnit.", nfe); //$NON-NLS-1$
				Log.logger.logp(Level.SEVERE, INNER_CLASSNAME, "parseObj",
						"EXCEPTION", webex);
				throw webex;
			}
		}
	}// MdObject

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

		private void parseElem(String perElemString, boolean allowSpecialCharactersInElementID) throws WebException {
			try {
				int delimitorIndex = -1;
				if (allowSpecialCharactersInElementID) {
					// The multi-character separator is tried only when special characters are
					// allowed, so "~" can appear inside the element ID; everything after the
					// separator is the display name.
					delimitorIndex = perElemString.indexOf(DELIMITED_ELEM_TYPE);
				}
				
				if (delimitorIndex > -1) {
					elemID = perElemString.substring(0, delimitorIndex);
					dispName = perElemString.substring(delimitorIndex + DELIMITED_ELEM_TYPE.length());
				} else {
					StringTokenizer stk = new StringTokenizer(perElemString, "~");
					elemID = stk.nextToken();
					// A display name is read only when at least two tokens follow the ID, because
					// the type token comes first and is skipped.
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
