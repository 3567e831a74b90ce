package com.ralrerix.web.beans;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebAttributeForms;
import com.ralrerix.web.objects.WebDimtyPrompt;
import com.ralrerix.web.objects.WebElements;
import com.ralrerix.web.objects.WebElementsPrompt;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebExpressionPrompt;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsPrompt;
import com.ralrerix.web.objects.WebOperatorNode;
import com.ralrerix.web.objects.WebPrompt;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

class PromptsEventHandlerImpl extends SysEventHandler implements
		EnumPromptsBeanEvents {

	private PromptsBean _pb;

	private boolean allowSpecialCharactersInElementID = false;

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

	private int getPromptPosition() throws WebException {
		int promptPosition;
		// The prompt position is required and must parse as an int, or a WebException is thrown.
		String posStr = getValueFromRequest(8201);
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
		// Throws NullPointerException if no prompt object exists at this position. The null check
		// below covers only a missing WebPrompt.
		WebPrompt prompt = _pb.getPromptObject(position).getWebPrompt();
		verifyNotNull(prompt, "Null prompt object at the specified position "
				+ position);
		boolean ret = true;
		switch (prompt.getPromptType()) {
		case 2: // elements prompt
			ret = addElementUnits((WebElementsPrompt) prompt, position,
					8215, keep);
			break;
		case 3: // expression prompt
			boolean keepRet = true;
			boolean clear = false;
			// In answer format 1 the earlier answer is kept through keepAnswer and clear stays
			// false. In any other format the caller's keep flag decides whether the expression is
			// cleared first.
			if (getAnswerFormat(position) == 1) {
				keepRet = keepAnswer(position);
			} else {
				clear = keep;
			}
			// The && chain short-circuits: changeRootOperator runs only if the units were added.
			// keepRet is checked last, so its result can fail the call but cannot stop the other
			// two from running.
			ret = addExpressionUnitsEx((WebExpressionPrompt) prompt, position,
					8215, clear)
					&& changeRootOperator(position) && keepRet;
			break;
		case 4: // objects prompt
			ret = addObjectUnits((WebObjectsPrompt) prompt, position,
					8215, keep);
			break;
		case 5: // dimensionality prompt
			ret = addDimtyUnits((WebDimtyPrompt) prompt, position,
					8215, keep, true);
			break;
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
		case 2: // elements prompt
			ret = removeElementUnits((WebElementsPrompt) prompt, position,
					8216);
			break;
		case 3: // expression prompt
			ret = removeExpressionUnits((WebExpressionPrompt) prompt, position,
					8216)
					&& changeRootOperator(position);
			break;
		case 4: // objects prompt
			ret = removeObjectUnits((WebObjectsPrompt) prompt, position,
					8216);
			break;
		case 5: // dimensionality prompt
			ret = removeDimtyUnits((WebDimtyPrompt) prompt, position,
					8216);
			break;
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

	private WebObjectInfo[] getObjectsFromRequest(int position,
			int srcRequestKey, String delimiter) throws WebException,
			WebObjectsException {
		String[] idAndNames = getValuesFromRequest(srcRequestKey, position,
				delimiter);
		return getObjectsFromStringArray(idAndNames);
	}

	private WebObjectInfo[] getObjectsFromStringArray(String[] idAndNames)
			throws WebException, WebObjectsException {
		WebObjectInfo[] objs = new WebObjectInfo[idAndNames.length];
		MdObject mdObj = new MdObject();
		for (int i = 0; i < idAndNames.length; i++) {
			// A single MdObject is reused for every entry, so it is reset before each parse to
			// stop fields from the last entry carrying over.
			mdObj.init();
			mdObj.parseObj(idAndNames[i]);
			objs[i] = getObject(mdObj);
		}
		return objs;
	}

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

	private boolean addObjectUnits(WebObjectsPrompt op, int position,
			int srcRequestKey, String delimiter, boolean keep)
			throws WebException, WebObjectsException {
		WebObjectInfo[] objs = getObjectsFromRequest(position, srcRequestKey,
				delimiter);
		WebFolder af = op.getAnswer();
		int numUpdates = 0;
		try {
			if (keep) {
				// Here keep means clear: when true, the old answer is dropped before the new units
				// are added, as the addUnits javadoc says.
				af.clear();
				numUpdates++;
			}
			for (int i = 0; i < objs.length; i++) {
				af.add(objs[i]);
				numUpdates++;
			}
		} finally {
			// Set in finally so that a partial add, for example one that throws part way through
			// the loop, still marks the answer as changed. A clear with nothing added also counts
			// as a change.
			if (numUpdates > 0) {
				setPromptObjectAnswerChanged(position, true);
			}
		}
		return true;
	}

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

	private boolean addObjectUnits(WebObjectsPrompt op, int position,
			int srcRequestKey, boolean keep) throws WebException,
			WebObjectsException {
		return addObjectUnits(op, position, srcRequestKey, null, keep);
	}

	private boolean removeObjectUnits(WebObjectsPrompt op, int position,
			int srcRequestKey) throws WebException {
		WebFolder af = op.getAnswer();
		boolean needRefresh = false;
		String[] unitKeysString = getValuesFromRequest(srcRequestKey, position);
		int key;
		for (int i = 0; i < unitKeysString.length; i++) {
			key = getIntValue(unitKeysString[i], "Illegal object key");
			// Keys that cannot be removed, whether the operation is unsupported or the key is
			// rejected, are skipped silently. Only a key that was actually removed marks the
			// answer as changed. A key that is not an integer still fails the whole request in
			// getIntValue.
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

	private WebObjectInfo getObject(MdObject mdObj) throws WebObjectsException {
		WebObjectInfo obj;
		WebObjectSource os = getObjectSource();
		// The object source is shared, so the local settings and the lookup are made under one
		// lock. Another thread cannot swap the settings between these two steps.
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

	private boolean addElementUnits(WebElementsPrompt ep, int position,
			int srcRequestKey, boolean keep) throws WebException {
		return addElementUnits(ep, position, srcRequestKey, null, keep);
	}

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

	private boolean addExpressionUnits(WebExpressionPrompt prompt,
			int position, boolean keep) throws WebException,
			WebObjectsException, WebBeanException {
		String[] exprUnits = getValuesFromRequest(8214,
				position, "\u001b");
		int i = 0;
		ExprUnit[] exprUnitObjs = new ExprUnit[exprUnits.length];
		ExprUnit eu = null;
		StringTokenizer tokens = null;
		String token;

		// Each unit holds the function, the objects and then either the
		// elements or the simple values, split by a control character.
		String promptAnswerToken;
		String valueSeparator = getValueFromRequest(8244, position);
		for (i = 0; i < exprUnits.length; i++) {
			eu = new ExprUnit(prompt, position);
			try {
				tokens = new StringTokenizer(exprUnits[i], "\u001d");
				token = tokens.nextToken();
				// Treated as an element-list unit only when the first token is at least 32
				// characters and holds no unit separator after its first character, e.g. a
				// 32-character id with no other fields. Any shorter token, or one with the
				// separator at index 1 or later, is parsed as a function token instead.
				if (token.length() >= 32
					&& token.indexOf("\u001f") <= 0)
					// The unit starts with an object id: treat it as an
					// element list qualification.
				{
					// The function and function type are forced here and never read from the
					// request, because this form of unit carries no function token.
					eu.func = 22;
					eu.funcType = 1;
					eu.parseObjs(token);
					while (tokens.hasMoreTokens()) {
						token = tokens.nextToken();
						eu.parseElems(token);
					}
				} else {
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
				String s = ErrorMsgLib
						.getAndFormatString(
								getSessionInfo().getDisplayLocale(),
								-2147205069,
								new String[] { "prompt answer" });

				WebException we = new WebException(s,
						-2147205069);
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
		// The answer is cleared only after every unit has parsed, so a malformed request leaves
		// the earlier answer intact. eu is the last unit parsed; if the request held no units, eu
		// stays null and this line throws a NullPointerException.
		if (keep) {
			prompt.getAnswer().clear();
			setPromptObjectAnswerChanged(eu.position, true);
		}

		boolean retVal = true;
		WebException lastException = null;
		// A unit that fails validation is skipped and the rest are still added. Only the last
		// validation error is rethrown, after all valid units have gone into the answer.
		for (i = 0; i < exprUnitObjs.length; i++) {
			boolean validateUnit = true;
			try {
				validateSingleAnswer(prompt, exprUnitObjs[i]);
			} catch (WebException e) {
				validateUnit = false;
				lastException = e;
			}
			if (validateUnit) {
				retVal &= addSubExpression(prompt, exprUnitObjs[i]);
			}
		}

		if (lastException != null)
			throw lastException;
		else
			return retVal;
	}

	private boolean addExpressionUnitsEx(WebExpressionPrompt prompt,
	                                     int position, int key, boolean keep) throws WebException,
	        WebObjectsException, WebBeanException {

		ExprUnit eu = new ExprUnit(prompt, position);
		String s = null;
		// Set function
		String func = getValueFromRequest(8222, position);

		// Retrieve Object id and type
		if (isAttributeQualPrompt(prompt)
				|| isSAPVariableCharacteristicVariablePrompt(prompt)) {
			s = getValueFromRequest(8229, position);
		} else if (isHierarchicalPrompt(prompt)
				|| isSAPVariableHierarchyNodePrompt(prompt)) {
			s = getValueFromRequest(8229, position);
			// Hierarchy prompts fall back to the second request key only when the first one is
			// absent.
			if(s==null)
				s = getValueFromRequest(8233, position);
		} else {
			s = getValueFromRequest(8223, position);
		}
		eu.parseObjs(s);

		// set qualified on all
		if (isAttributeQualPrompt(prompt)) {
			eu.setQualifyOnAll();
		}

		boolean selectElem = eu.isSelectElements();

		String simpleValueDelimiter = getValueFromRequest(8244, position);
		if (selectElem) {
			eu.func = 22;
			eu.funcType = 1;
			// It uses MdElements
			eu.values = getElementsFromRequest(position, key);
		} else {
			eu.parseFunc(func);

			if(!eu.isFuncNull())
				eu.parseSimpleValues(getValueFromRequest(key, position), simpleValueDelimiter);

			eu.exclude = getBooleanValueFromRequest(8247, position, false);
			// The exclude flag is true if the request value parses as a boolean true or is the
			// word "exclude" in any case.
			if(eu.exclude == false)
			{
				eu.exclude = "exclude".equalsIgnoreCase(getValueFromRequest(8247, position));
			}
		}

		if (isHierarchicalPrompt(prompt)
				|| isSAPVariableHierarchyNodePrompt(prompt)) {

			// The settings of the highlighted attribute are read before the markers are cleared,
			// since clearing removes them. They are then copied onto the newly added marker.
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
			addHighlightedObject(position, eu.mObj);
		} else {
			/*
			 * clear old highlighted objects
			 */
			clearHighlightedObjects(position);
			addHighlightedObject(position, eu.mObj);

			// if qualify on all, cannot add the form as highlighted object
			if(!eu.isQualifyOnAll && !eu.isSAPVariable()) {
				addHighlightedObject(position, eu.mFrm);
			}
		}

		// Validation runs before the old answer is cleared, so an invalid unit throws and leaves
		// the prior answer unchanged.
		validateSingleAnswer(prompt, eu);

		if (keep) {
			prompt.getAnswer().clear();
			setPromptObjectAnswerChanged(eu.position, true);
		}

		return addSubExpression(prompt, eu);
	}

	private boolean addSubExpression(WebExpressionPrompt prompt,
			ExprUnit exprUnit) throws WebException, WebObjectsException,
			WebBeanException {
		switch (prompt.getExpressionType()) {
		case 17:
		case 18: // attribute qualification
			return addAttrQualSubExpression(prompt, exprUnit);
		case 10: // metric qualification
		    return addMetricQualSubExpression(prompt, exprUnit);
		case 16: // hierarchy qualification
			return addHierarchySubExpression(prompt, exprUnit);
		case 22: // SAP variable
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
		// The attribute must be found, but the form may be missing. In that case the first browse
		// form is used, and an attribute with no browse forms fails.
		WebAttribute attribute = exprUnit.getAttribute();
		verifyNotNull(attribute, "No attribute found");
		WebExpression expr = prompt.getAnswer();
		WebOperatorNode tupleNode = findCreateTupleNode(expr);
		WebAttributeForm form = exprUnit.getAttributeForm();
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

	private WebOperatorNode findCreateTupleNode(WebExpression expr) {
		WebOperatorNode tupleNode = findTupleNode(expr);
		if (tupleNode == null) {
			// In an empty expression, the root node itself becomes the tuple node. Once the
			// expression already has content, a new tuple node is created for it instead.
			if (expr.getSubExpressionCount() == 0) {
				// use root node for ease of calculation
				tupleNode = (WebOperatorNode) expr.getRootNode();
				tupleNode.setFunction(1000);
				tupleNode.setExpressionType(22);
			} else {
				// create tuple node
				tupleNode = expr.createOperatorNode(
						22,
						1000);
			}
		}
		return tupleNode;
	}

	private void addSAPSingleAttrQualSubExpr(WebExpression expr,
			WebAttribute attribute, WebAttributeForm form, ExprUnit exprUnit,
			WebNode tupleNode) throws WebObjectsException, WebException,
			WebBeanException {
		WebNode qualNode = tupleNode;
		// With exclude set, the qualification sits under a NOT node, not directly under the tuple
		// node.
		if (exprUnit.exclude) {
			// wrap the qualification in a NOT node under the tuple node
			qualNode = expr.createOperatorNode(
					2,
					21, tupleNode);
		}
		WebOperatorNode leaf = expr
				.createOperatorNode(exprUnit.getAttrQualOpExprType(),
						exprUnit.func, qualNode);
		expr.createFormShortcutNode(attribute, form, leaf);
		for (int i = 0; i < exprUnit.values.length; i++) {
			// Constants are created with the unit's data type and then reset to type 9. The values
			// here must be Strings, not MdElements, or the cast throws ClassCastException.
			expr.createConstantNode((String) exprUnit.values[i],
							exprUnit.dataType, leaf).setDataType(9);
		}
		setPromptObjectAnswerChanged(exprUnit.position, true);
	}

	private boolean addSAPVariableHierarchySubExpression(WebExpressionPrompt prompt, ExprUnit exprUnit)
			throws WebException, WebObjectsException, WebBeanException {
		// Units that are not element selections are sent down the attribute-qualification path
		// instead.
		if (!exprUnit.isSelectElements()) {
			// add attribute qualification as alternative
			return addSAPVariableAttrQualSubExpression(prompt, exprUnit);
		}

		verifyInt(exprUnit.funcType, 1,
				"Invalid function type for attribute qualification");
		verifyTrue(exprUnit.func == 22
						|| exprUnit.func == 57,
				"Requires IN or NOT IN function for element list qualification");

		WebExpression expr = prompt.getAnswer();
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
	 * Only the root node and its direct children are searched, so a tuple node nested any deeper
	 * is not found and null is returned.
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

	private boolean isSAPTupleNode(WebOperatorNode node) {
		// A node counts as a tuple node only when both its function and its expression type match
		// the values set in findCreateTupleNode.
		return node.getFunction() == 1000 && node.getExpressionType() == 22;
	}

}
