package com.ralrerix.web.beans;

import com.ralrerix.utils.FormatUtils;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebAttributeForms;
import com.ralrerix.web.objects.WebConstantPrompt;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebExpressionPrompt;
import com.ralrerix.web.objects.WebFilter;
import com.ralrerix.web.objects.WebMessage;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsPrompt;
import com.ralrerix.web.objects.WebPrompt;
import com.ralrerix.web.objects.WebPrompts;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

class PromptsEventHandlerImpl extends SysEventHandler 
implements EnumPromptsBeanEvents{
    private PromptsBean _pb;
    private int metricValidationLevel = 0;
    private boolean allowSpecialCharactersInElementID = false;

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

    private int getAnswerFormat(int position) throws WebException {
        // The format defaults to 1 when the request value is missing. Only 1 and 2 are accepted,
        // and any other value is logged and thrown.
        int format = getIntValue(getValueFromRequest(8218, position), 1);
        if (format != 1 &&
                format != 2) {
            WebException e = new WebException("Unrecognized answer format: " + format);
            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.PromptsEventHandlerImpl",
                    "getAnswerFormat", "EXCEPTION", e);
            throw e;
        }
        return format;
    }

    private int getAnswerOption(int position) throws WebException {
        return getIntValue(getValueFromRequest(8237, position), 0);
    }

    private HighlightedObject addHighlightedDimension(int position, boolean addToList) 
            throws WebException, WebBeanException {
        return addHighlightedObject(position,
                getDimensionFromRequest(position,
                        addToList ? 8232 : 8219));
    }

    private MdObject getDimensionFromRequest(int position, int baseName) throws WebException {
        String idAndType = getValueFromRequest(baseName, position);
        MdObject dim = new MdObject(idAndType);
        // The type must be 14 for a dimension; the attribute lookup below checks for 12 the same
        // way.
        verifyInt(dim.type, 14,
                "The specified object is not a dimension: " + idAndType);
        return dim;
    }
    
    private boolean isClearAnswer(int position, int answerOption) {
        // Position 0 clears when bit 1 is set, and position -1 clears when bit 2 is set. For
        // example, option 3 clears both, and other positions never clear.
        return ((position == 0 && (answerOption & 1) != 0)
                || (position == -1 && (answerOption & 2) != 0));
    }

    private HighlightedObject addHighlightedAttribute(int position, boolean addToList)
            throws WebException, WebBeanException {
        return addHighlightedObject(position,
                getAttributeFromRequest(position,
                        addToList ? 8233 : 8202));
    }

    private MdObject getAttributeFromRequest(int position, int baseName) throws WebException {
        String idAndType = getValueFromRequest(baseName, position);
        MdObject att = new MdObject(idAndType);
        verifyInt(att.type, 12,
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

    private HighlightedObject getSavedHighlightedAttributeForHierPrompt(int qualPosition,
            String objectID) throws WebBeanException, WebException {
        HighlightedObject ret;
        HighlightedObject savedHighlightedAttribute = getHighlightedObjectAt(qualPosition,
                1, 12, 
                false);
        // The saved highlighted object is returned only if its ID matches objectID; otherwise null
        // is returned, even when some other object is saved.
        if (savedHighlightedAttribute != null
                && objectID.equals(savedHighlightedAttribute.getObjectId())) {
            ret = savedHighlightedAttribute;
        } else {
            ret = null;
        }
        return ret;
    }

    private HighlightedObject getSavedHighlightedDimensionForHierPrompt(int qualPosition,
            String objectID) throws WebBeanException, WebException {
        HighlightedObject ret;
        HighlightedObject savedHighlightedDimension = getHighlightedObjectAt(qualPosition,
                0, 14,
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



    private void validateSingleAnswer(WebExpressionPrompt exprPt, ExprUnit e)
            throws WebException, WebBeanException, WebObjectsException {
        e.validate();
        // A null-function answer carries no values, so it skips every type check below.
        if (e.isFuncNull())
            return;

        int expressionType = exprPt.getExpressionType();
        switch (expressionType) {
        case 10:
            // Each metric value is checked on its own, and the first bad one throws.
            for (int i = 0; i < e.values.length; i++)
                validateMetricValue(e.position, (String) e.values[i]);
            break;

        case 16:
            // Select-elements answers are not validated here.
            if (!e.isSelectElements())
                validateSingleAttrQualAnswer(exprPt, e);
            break;

        case 17:
        case 18:
            validateSingleAttrQualAnswer(exprPt, e);
            break;

        // Type 22 is accepted with no value checks. Any type not listed here throws.
        case 22:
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

    private void validateMetricValue(int position, String v) throws WebException,
            WebBeanException {
        // Level 1 checks only number formats, and level 2 skips checks. Any other level, including
        // the default 0, also accepts dates.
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
                int err = -2147205013;
                WebSessionInfo si = getSessionInfo();
                String message = ErrorMsgLib.getAndFormatString(si.getDisplayLocale(), err);
                // The error is stored on the prompt object before the throw, so the page can show
                // it even when the exception is caught higher up.
                _pb.getPromptObject(position).setValidationInfo(new WebBeanErrorImpl(err, message));

                WebException ex = new WebException(message, err);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.PromptsEventHandlerImpl",
                        "validateMetricValue", "EXCEPTION", ex);
                throw ex;
            }
            break;
        }
    }

    private void validateNumberFormat(int position, String v) throws WebException, WebBeanException {
        if (!isBigDecimal(v) && !isNumber(v) && !isPercentNumber(v)) {
            WebException ex = newValidationError(position, 5);
            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.PromptsEventHandlerImpl",
                    "validateNumberFormat", "EXCEPTION", ex);
            throw ex;
        }
    }

    private void validateSingleAttrQualAnswer(WebExpressionPrompt exprPrompt,
            ExprUnit e) throws WebException, WebBeanException, WebObjectsException {
        verifyInt(e.funcType, 1,
                "Invalid function type for attribute qualification");

        WebAttributeForm form = null;
        if (e.isQualifyOnAll) {
            WebAttributeForms forms = e.getAttributeForms();
            verifyNotNull(forms, "Empty attribute forms.");

            // With qualify-on-all, it is enough for one form to accept the values. The error is
            // raised only when none does and the prompt is required.
            boolean validated = false;
            for (int i = 0; i < forms.size(); i++)
                validated |= validateSingleForm(forms.get(i), e);
            if (!validated && exprPrompt.isRequired()) {
                // The error message uses the data type of the first form, even if other forms have
                // other types.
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

    private boolean validateSingleForm(WebAttributeForm form, ExprUnit e) 
            throws WebException, WebBeanException {
        // Type 8 is the starting value. A qualify-on-all form with no base form keeps it, and such
        // forms fall into the branch that checks nothing unless 8 counts as a number or date type.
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
                // In qualify-on-all mode one matching value is enough and nothing is thrown. In
                // selected-form mode every value must match, and the first bad one throws.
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

    private WebException newValidationError(PromptObject prompt, int dataType) {
        int err = 0;
        String message = null;

        // Number and date types get localized messages. Any other type gets a fixed English
        // message with error code 0.
        if (isNumberType(dataType)) {
            // this is a number type.
            err = -2147205034;
        } else if (isDateType(dataType)) {
            // this is a date type.
            err = -2147205027;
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

    private void validateDateFormat(int position, String v) throws WebException,
            WebBeanException {
        if (!isDate(v)) {
            WebException ex = newValidationError(position, 14);
            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.PromptsEventHandlerImpl",
                    "validateDateFormat", "EXCEPTION", ex);
            throw ex;
        }
    }

    private boolean isDate(String v) {
        try {
            // A value counts as a date only if it parses in the session locale, so the same text
            // can pass in one locale and fail in another.
            FormatUtils.parseAnyDate(v, getSessionInfo().getLocale());
        } catch (ParseException e) {
            return false;
        }
        return true;
    }

    @Override
    public Class getSupportedWebComponentType() {
        return PromptsBean.class;
    }

    private WebFilter buildBrowsePathFilter(WebAttribute att, String browsePath)
            throws WebException, WebObjectsException {
        // An empty browse path gives null and not an empty filter. Each record must split into
        // exactly two parts, or verifyTrue rejects the input.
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

            // Each record adds its element to the in-list for its own attribute within the one
            // filter expression.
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
            loadPrompts();

            // With no count of type 63 there is nothing to answer in advance, so the normal prompt
            // page is used.
            if (_pb.getCount(63) == 0)
                return false;

            WebPrompts prompts = _pb.getPrompts();

            String linkNameID = getValueFromRequest(8252);
            String linkOption = getValueFromRequest(8257);
            String answerFormatStr = getValueFromRequest(8256);
            int answerFormat = 0;
            if (StringUtils.isNotEmpty(answerFormatStr)) {
                answerFormat = Integer.parseInt(answerFormatStr);
            }
            if (StringUtils.isNotEmpty(linkNameID)) {
                prompts.answerFromLink(linkNameID, linkOption);
                // Nested prompts are answered only when the answer format is 4 and a link option
                // was given; otherwise the link answer alone is used.
                if (answerFormat == 4 
                        && StringUtils.isNotEmpty(linkOption)) {
                    WebComponent parent = _pb.getParent();
                    if (parent instanceof ResultSetBean) {
                        ResultSetBean resultSetBean = (ResultSetBean) parent;
                        int promptCount = prompts.size();
                        // Each pass collects data again and answers any nested prompts the result
                        // brings up. The loop ends when the status is no longer 6, or when the
                        // nested prompt count fails to grow, so it cannot spin for ever on the
                        // same prompts.
                        do {
                            resultSetBean.collectMinimalData();
                            if (resultSetBean.getXMLStatus() != 6)
                                break;
                            else {
                                resultSetBean.collectData();
                                WebPrompts nestedPr =
                                    resultSetBean.getResultSetInstance().getPrompts();
                                // With no growth in prompt count, another pass would just answer
                                // the same prompts again, so the loop stops here.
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
                prompts.setClosed(false);
                String prevAnsID = getValueFromRequest(8241);
                String answerXML = getValueFromRequest(8242);
                String elmAnswerXML = getValueFromRequest(8243);
                String prevInstanceReqTypeStr =
                    getValueFromRequest(8249);
                int prevInstanceReqType = 0;

                if (StringUtils.isNotEmpty(prevInstanceReqTypeStr)) {
                    prevInstanceReqType = Integer.parseInt(prevInstanceReqTypeStr);
                }
                PlainElmAns[] plainElmAnswers = getURLElementAnswers(elmAnswerXML);

                // Previous-message answers are loaded first. The answer XML and the plain element
                // answers after it are applied on top of them, so later sources win where they
                // overlap.
                if (prevAnsID != null && prevAnsID.length() > 0) {
                    try {
                        loadPreviousMessageAnswers(prevAnsID, prompts, plainElmAnswers,
                                prevInstanceReqType);
                    } catch (WebObjectsException e) {
                        // If the previous answers cannot be loaded, the link option, when present,
                        // is used as a fallback answer source.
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

                submitAdvancedAnswers(prompts, answerFormat);
            }
        } catch (Exception e) {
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

        // Prompts are submitted before the reset loop below. The reset only changes the local
        // objects after the submission has gone out.
        prompts.answerPrompts();

        int size = toAnswer.size();

        // re-init the prompt.
        for (int index = 0; index < size; index++) {
            // Prompts closed only for this submission are opened again and cleared, so the prompt
            // objects show no forced answer afterwards.
            curPrompt = (WebPrompt) toAnswer.get(index);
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

        // Option 1 drops old answers and closes only required prompts that end up empty. Option 2
        // cancels optional prompts and closes required ones so their old answers are kept. Any
        // other value closes every unanswered prompt.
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
            getValueFromRequest(8251);

        if (objParameter != null) {
            // The parameter holds one segment per object prompt, separated by '^', in prompt
            // order. The second object prompt takes the second segment, whatever prompts of other
            // types come between.
            String[] objParametersPerPrompt = objParameter.split("\\^");

            // get the current session information
            putSessionInfo(_pb.getPromptObject());

            int promptIndex = 0;
            int i = 0;
            for (i = 0; i < prompts.size(); i++) {
                WebPrompt prompt = prompts.get(i);

                // if the prompt type is object
                if (prompt.getPromptType() == 4) {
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
                    // The counter advances for every object prompt, even an empty one, so an empty
                    // segment skips its prompt and does not shift the answers after it.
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
            getValueFromRequest(8250);

        if (valParameter != null) {
            // This works like the object prompts: segment n answers the n-th value prompt (type
            // 1), and empty segments leave that prompt unchanged.
            String[] valParametersPerPrompt = valParameter.split("\\^");

            int promptIndex = 0;
            int i = 0;
            for (i = 0; i < prompts.size(); i++) {
                WebPrompt prompt = prompts.get(i);

                // if the prompt type is value prompt
                if (prompt.getPromptType() == 1) {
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

        // For example, request types 7, 2 and 1 give 3; types 5, 3, 8 and 9 give 55; any other
        // value gives 0.
        if (rwdObjType == 7 || 
                rwdObjType == 2 || 
                rwdObjType == 1) {
            objectType = 3;
        } else if (rwdObjType == 5 || 
                rwdObjType == 3 || 
                rwdObjType == 8 || 
                rwdObjType == 9) {
            objectType = 55;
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
            prompts.loadAnswers(prevAnswerID);
        } else {
            // A request type that is neither 3 nor 55 is worked out from the previous message. If
            // the lookup fails it becomes 0, and that then selects the document source below.
            if (prevInstanceReqType != 3 && 
                    prevInstanceReqType != 55) {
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
            // Only type 3 selects the report source; every other value, including 0, selects the
            // document source.
            if (prevInstanceReqType == 3) {
                prevPrompts =
                        _pb.getSessionInfo().getFactory().getReportSource()
                        .getInstance(prevAnswerID).getPrompts();
            } else {
                prevPrompts =
                        _pb.getSessionInfo().getFactory().getDocumentSource()
                                .getInstance(prevAnswerID).getPrompts();
            }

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

    private void loadPrompts() throws WebBeanException, WebObjectsException {
        // Only ReportBean, DocumentBean and RWBean parents are handled; any other parent is logged
        // as a warning and no exception is thrown, so callers go on as if prompts were loaded.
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

            // The max wait is set to -1 only while the prompts are fetched, then set back, so this
            // one call is the only one that uses it.
            resultSetBean.setMaxWait(-1);
            resultSetBean.getResultSetInstance().getPrompts();

            // The saved value must be restored here; if it were left at -1, later data collection
            // on the same bean would keep that setting.
            resultSetBean.setMaxWait(maxWaitTimeInSeconds);
        }
    }

    /**
     * Convert the whole list to an array of string which each one contains
     * object,element pair. [object,element],[object,element], ...
     */
    static PlainElmAns[] getURLElementAnswers(String elementsAnswer) {
        PlainElmAns[] resultAnswers = null;
        // A null input gives null, and so does an input made only of commas. Callers must accept
        // null as well as an empty result.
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
                // An entry that fails to parse is logged and kept in the array as a PlainElmAns
                // without parsed content, so the array length always equals the token count.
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

}
