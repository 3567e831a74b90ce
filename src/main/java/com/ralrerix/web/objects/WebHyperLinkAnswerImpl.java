/*
 * Holds a hyperlink's answer settings for one target prompt: the prompt, its origin, the answer
 * mode, and the static or dynamic answer values. handle reads the attributes of a prm element and
 * registers a BodyHandler, which fills answer, staticAnswer, promptExpr or andExprList from the
 * nested XML. buildState writes the attributes and any static element answer back in the same
 * form. Later, answerPrompt picks a branch by answerMode to close, cancel or fill a WebPromptImpl,
 * using the parsed values or the parent's source or message answers. getDynamicUnits walks the
 * report grid titles to collect the attribute title units the link can use, and the public setters
 * tell the parent collection about real changes.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.FormatUtils;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.webapi.EnumDSSXMLDataType;
import com.ralrerix.webapi.EnumDSSXMLExpressionType;
import com.ralrerix.webapi.EnumDSSXMLFunction;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import org.xml.sax.SAXException;

/**
 * CAUTION: INTERNAL USE ONLY
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
class WebHyperLinkAnswerImpl implements WebHyperLinkAnswer {

    // access by handler
    private static class AttInfo {

        String id;
        String name;
        /**
         * Filled from an es child while parsing, then copied into an IN-list elements node when an
         * expression prompt is answered.
         */
        WebElements elements;
        /**
         * The dispForms attribute of that es element, passed to WebElementHelper when the elements
         * are copied.
         */
        String displayFormsInElementId;
    }

    // The owning collection, which is told about changes and supplies source answers, message
    // answers and the template unit. answerPrompt paths and getTuImpl dereference it directly, so
    // it must be set before they run.
    private WebHyperLinkAnswersImpl parent;

    private String targetPromptId;

    private int targetPromptType;

    // Compared against EnumLinkAnswerMode constants and overwritten by handle from the am
    // attribute.
    private int answerMode = 2;

    private String originId;

    private int originType;

    private WebObjectsFactory factory;

    // Set by BodyHandler from an es element when the pa lacks ia=true. buildState writes its
    // elements only in STATIC mode with prompt type 7.
    private java.lang.Object staticAnswer;

    // Depending on the parsed XML this holds WebElements, a List of AttInfo, or the text of the pa
    // element, and each answer method casts it to the type it needs.
    private java.lang.Object answer;

    // The dispForms value of an es element met before any a element; handle resets it to null.
    private String displayedFormsForElementPrompt;

    // When set, both hierarchical answer methods import this expression instead of building one
    // from attribute data.
    private WebExpression promptExpr;

    // One inner list per attGroup element; the groups are ORed and the attributes inside a group
    // are ANDed.
    private List<List<AttInfo>> andExprList;

    // Read from and written as the bfi attribute, which is written only when an origin is set and
    // the mode is DYNAMIC or DYNAMIC_OR_SAME_PROMPT.
    private String formID;

    WebHyperLinkAnswerImpl(WebObjectsFactory aFactory) {
        factory = aFactory;
    }

    void setParentValue(WebHyperLinkAnswersImpl parentValue) {
        parent = parentValue;
    }

    /**
     * getter
     */
    public int getAnswerMode() {
        return answerMode;
    }

    /**
     * setter
     */
    public void setAnswerMode(int answerMode) {
        // The parent is notified only on a real change, so setting the current mode again triggers
        // no onChange.
        if (this.answerMode != answerMode) {
            this.answerMode = answerMode;
            reportChange();
        }
    }

    /**
     * Sets the answer mode without triggering onChange.
     */
    void setAnswerModeValue(int mode) {
        answerMode = mode;
    }

    private void reportChange() {
        // Before setParentValue runs, changes are simply not reported.
        if (parent != null) {
            parent.onChange();
        }
    }

    /**
     * getter
     */
    public java.lang.String getPromptId() {
        return targetPromptId;
    }

    /**
     * getter
     */
    public int getPromptType() {
        return targetPromptType;
    }

    /**
     * setter
     */
    public void setPrompt(String promptId, int promptType) {

        // A change is detected on the ID alone: passing the same ID with a different type leaves
        // targetPromptType as it was and reports nothing.
        if (StringUtils.isNotEqual(targetPromptId, promptId)) {
            targetPromptId = promptId;
            targetPromptType = promptType;
            reportChange();
        }
    }

    /**
     * getter
     */
    public String getPromptOriginId() {
        return originId;
    }

    /**
     * getter
     */
    public int getPromptOriginType() {
        return originType;
    }

    /**
     * setter
     */
    public void setPromptOrigin(String promptOriginId, int type) {

        // As with setPrompt, only a different origin ID updates the type and reports a change.
        if (StringUtils.isNotEqual(originId, promptOriginId)) {
            originId = promptOriginId;
            originType = type;
            reportChange();
        }
    }

    /**
     * getter
     */
    public java.lang.Object getStaticAnswer() {
        return staticAnswer;
    }

    /**
     * setter
     */
    void setStaticAnswer(java.lang.Object staticAnswer) {
        // This is a null-safe inequality test: null to a value reports a change; a value to null
        // reports one, because equals(null) is false; and equal values report nothing.
        if (this.staticAnswer == null && staticAnswer != null || this.staticAnswer != null
            && !this.staticAnswer.equals(staticAnswer)) {
            this.staticAnswer = staticAnswer;
            reportChange();
        }
    }

    /**
     * return the valid units/unitContainers for current link
     * 
     */
    public List getDynamicUnits() throws WebObjectsException {
        // The grid comes from the report instance that owns this link's template unit.
        WebTemplateUnitImpl tu = getTuImpl();
        WebReportGrid gridImpl = getGrid(tu);
        return getDynamicUnits(gridImpl);
    }

    public List getDynamicUnits(WebReportGrid grid) throws WebObjectsException {
        return getDynamicUnits(grid, false);
    }

    /**
     * @param grid
     * @param getAllValidUnits
     *            if return all valid unit/container in the grid(even the 3rd Status Axis). Or only the current one
     *            related to the targetPrompt
     */
    public List getDynamicUnits(WebReportGrid grid, boolean getAllValidUnits) throws WebObjectsException {
        List validUnits = new ArrayList();
        WebTemplateUnitImpl tu = getTuImpl();

        switch (answerMode) {
        case EnumLinkAnswerMode.DYNAMIC:
        case EnumLinkAnswerMode.DYNAMIC_OR_SAME_PROMPT:
            // With the flag set, every attribute title on the axes that skipAxis keeps is
            // collected, the same as in ALL_VALID_UNITS mode.
            if (getAllValidUnits) {
                for (int i = 1; i <= 3; i++) {
                    if (skipAxis(tu, i)) {
                        continue;
                    }
                    addAllValid(validUnits, grid.getTitles(i).elements(), tu);
                }
            } else {
                // Otherwise only the title whose attribute ID equals originId is wanted. The loop
                // stops at the first axis where addSingleTu finds it, and nothing is added when
                // originId is empty.
                if (StringUtils.isNotEmpty(originId)) {
                    for (int i = 1; i <= 3; i++) {
                        if (skipAxis(tu, i)) {
                            continue;
                        }
                        if (addSingleTu(validUnits, grid.getTitles(i).elements(), originId, tu)) {
                            break;
                        }
                    }
                }
            }
            break;
        case EnumLinkAnswerMode.CURRENT_UNIT:
            // find current one
            if (tu.getUnitType() != 3) {
                WebTitleUnit title = grid.getTitle(tu);
                if (title == null || title.getTarget() == null || title.getTarget().getType() != EnumDSSXMLObjectTypes.DssXmlTypeAttribute) {
                    if (title != null) {
                        addAllValid(validUnits, title.getChildEnum(), null);
                    }
                } else {
                    validUnits.add(title);
                }
            }
            break;
        case EnumLinkAnswerMode.ALL_VALID_UNITS:
            // all valid units
            for (int i = 1; i <= 3; i++) {
                if (skipAxis(tu, i)) {
                    continue;
                }
                addAllValid(validUnits, grid.getTitles(i).elements(), tu);
            }
            break;
        // Any other mode returns an empty list.
        default:
        }
        return validUnits;
    }

    private WebReportGridImpl getGrid(WebTemplateUnitImpl tuImpl) throws WebObjectsException {
        // The casts assume the implementation classes behind the template's report instance and
        // grid data.
        return (WebReportGridImpl) ((WebGridDataImpl) tuImpl.getOwnerTemplate().getOwnerReportInstance().getGridData())
            .getWebReportGrid();
    }

    // axis 3, the unit's own axis and all axes of object units are never skipped
    private boolean skipAxis(WebTemplateUnitImpl tu, int i) {
        // Example: for a unit of a type other than 3 on axis 2, i=1 is skipped while i=2 and i=3
        // are searched; a unit of type 3 searches all three axes.
        return i != tu.getCurrentAxis().getIndex() && i != 3 && tu.getUnitType() != 3;
    }

    void answerPrompt(WebPromptImpl prompt) throws WebObjectsException {

        // DO_NOT_ANSWER only closes the prompt; every other listed mode cancels it first and then
        // may fill it.
        switch (answerMode) {
        case EnumLinkAnswerMode.DO_NOT_ANSWER:
            prompt.setClosed(true);
            break;
        case EnumLinkAnswerMode.SAME_PROMPT:
            prompt.setCanceled();
            answerWithSamePrompt(prompt);
            break;
        case EnumLinkAnswerMode.CLOSE:
            prompt.setCanceled();
            if (prompt.getPromptType() == EnumWebPromptType.WebPromptTypeElements) {
                ((WebElementsPromptImpl) prompt).getAnswer();
            }
            break;
        case EnumLinkAnswerMode.DYNAMIC:
        case EnumLinkAnswerMode.STATIC:
            prompt.setCanceled();
            // Element prompts take the link's elements only when the origin matches, and constant
            // prompts take the string answer. Any other prompt type is left canceled without an
            // answer.
            if (prompt.getPromptType() == EnumWebPromptType.WebPromptTypeElements) {
                answerElementPrompt(prompt);
            } else if (prompt.getPromptType() == EnumWebPromptType.WebPromptTypeConstant) {
                this.answerConstantPrompt((WebConstantPromptImpl) prompt);
            }
            break;
        case EnumLinkAnswerMode.CURRENT_UNIT:
            prompt.setCanceled();
            // The cast requires an expression prompt in this mode, and the same holds for
            // ALL_VALID_UNITS below.
            answerCurrentUnitHierarchycalPrompt((WebExpressionPrompt) prompt);
            break;
        case EnumLinkAnswerMode.ALL_VALID_UNITS:
            prompt.setCanceled();
            answerAllValidUnitsHierarchycalPrompt((WebExpressionPrompt) prompt);
            break;
        case EnumLinkAnswerMode.DYNAMIC_OR_SAME_PROMPT:
            prompt.setCanceled();
            if (prompt.getPromptType() == EnumWebPromptType.WebPromptTypeElements) {
                // The code falls back to the prompt's earlier answer when the link carried no
                // element, or just one element with an empty ID.
                if (isElementAnswerEmpty(prompt)) {
                    answerWithSamePrompt(prompt);
                } else {
                    answerElementPrompt(prompt);
                }
            } else if (prompt.getPromptType() == EnumWebPromptType.WebPromptTypeConstant) {
                this.answerConstantPrompt((WebConstantPromptImpl) prompt);
            }
            break;
        default:
        }
    }

    private void answerWithSamePrompt(WebPromptImpl prompt) throws WebObjectsException {
        // Source answers take precedence. Each pa in them is offered to the prompt through
        // ShortAnswerHandler, and if none matches, the prompt is closed when the document ends.
        String srcAnswers = parent.getSrcAnswers();
        if (StringUtils.isNotEmpty(srcAnswers)) {
            try {
                WebUtils.parseXML(srcAnswers, new ShortAnswerHandler(prompt));
            } catch (SAXException e) {
                throw new WebObjectsException(e);
            }
        } else {
            answerUsingMessageAnswers(prompt);
        }
    }

    private boolean isElementAnswerEmpty(WebPromptImpl prompt) {
        WebElements elemsAnswer = (WebElements) answer;
        // Null, a size of zero, or a single element with an empty element ID all count as empty.
        return elemsAnswer == null || elemsAnswer.size() == 0
            || elemsAnswer.size() == 1 && StringUtils.isEmpty(elemsAnswer.get(0).getElementID());

    }

    private void answerUsingMessageAnswers(WebPrompt prompt) throws WebObjectsException {
        boolean answered = false;
        WebPrompts prompts = parent.getMessageAnswers();
        if (prompts != null) {
            // The code looks for a prompt with the same ID among the parent's message answers,
            // marks it as used and copies its short answer XML. With no match, or no message
            // answers at all, the prompt is closed.
            WebPrompt p = prompts.getById(prompt.getID());
            if (p != null) {
                ((WebPromptImpl) p).usedFlag = true;
                prompt.populateAnswer(p.getShortAnswerXML());
                answered = true;
            }
        }
        if (!answered) {
            prompt.setClosed(true);
        }
    }

    private void answerElementPrompt(WebPrompt prompt) {
        WebElementsPromptImpl ePrompt = (WebElementsPromptImpl) prompt;
        // the promptAnswer is defined by the Element in current cell
        if (StringUtils.isNotEqual(((WebElementsPromptImpl) prompt).getOrigin().getID(), originId)) {
            prompt.setClosed(true);
        } else {// origin are the same
            // The link's elements are added to the prompt's existing answer collection, and the
            // prompt body is then flagged dirty.
            copyElements((WebElements) answer, ePrompt.getAnswer(), displayedFormsForElementPrompt);
            ePrompt.setBodyDirty(true);
        }
    }

    // Answers for these data types are trimmed before setAnswer; BigDecimal also loses enclosing #
    // marks.
    private boolean isNumberType(int dType) {
        boolean isNumberType = false;
        switch (dType) {
        case EnumDSSXMLDataType.DssXmlDataTypeReal:
        case EnumDSSXMLDataType.DssXmlDataTypeDecimal:
        case EnumDSSXMLDataType.DssXmlDataTypeDouble:
        case EnumDSSXMLDataType.DssXmlDataTypeFloat:
        case EnumDSSXMLDataType.DssXmlDataTypeInteger:
        case EnumDSSXMLDataType.DssXmlDataTypeLong:
        case EnumDSSXMLDataType.DssXmlDataTypeShort:
        case EnumDSSXMLDataType.DssXmlDataTypeBigDecimal:
            isNumberType = true;
        }
        return isNumberType;
    }

    private boolean isDateType(int dType) {
        boolean isDateType = false;
        switch (dType) {
        case EnumDSSXMLDataType.DssXmlDataTypeDate:
        case EnumDSSXMLDataType.DssXmlDataTypeTime:
        case EnumDSSXMLDataType.DssXmlDataTypeTimeStamp:
            isDateType = true;
        }
        return isDateType;
    }

    private void answerConstantPrompt(WebConstantPromptImpl prompt) {
        if (prompt == null || answer == null) {
            return;
        }
        // A non-String or empty answer leaves the already canceled prompt unanswered.
        if (!(answer instanceof String) || StringUtils.isEmpty((String) answer)) {
            return;
        }

        String ans = (String) answer;
        // Example: for BigDecimal, " #12.5# " is trimmed and loses one pair of enclosing # marks,
        // giving "12.5". Other numeric types are only trimmed, so "#12#" stays as it is.
        if (prompt.getDataType() == EnumDSSXMLDataType.DssXmlDataTypeBigDecimal) {
            ans = ans.trim();
            if (ans.startsWith("#") && ans.endsWith("#"))
                ans = ans.substring(1, ans.length() - 1);
            prompt.setAnswer(ans);
        } else if (isNumberType(prompt.getDataType())) {
            ans = ans.trim();
            prompt.setAnswer(ans);
        } else if (isDateType(prompt.getDataType())) {
            // Date answers are first parsed as a date-time and reformatted in the session locale.
            // If that throws, a date-only parse is tried, and if that fails too, the outer catches
            // keep the raw string.
            Locale locale = factory.getIServerSession().getLocale();
            try {
                try {
                    prompt.setAnswer(FormatUtils.formatDateTime(FormatUtils.parseDateTime(ans, locale), locale));
                } catch (IllegalArgumentException iae) {
                    prompt.setAnswer(FormatUtils.formatDate(FormatUtils.parseAnyDate(ans, locale), locale));
                } catch (ParseException pe) {
                    prompt.setAnswer(FormatUtils.formatDate(FormatUtils.parseAnyDate(ans, locale), locale));
                }
            } catch (IllegalArgumentException iae) {
                // keep the unparsed answer
                prompt.setAnswer(ans);
            } catch (ParseException pe) {
                prompt.setAnswer(ans);
            }
        } else {
            prompt.setAnswer(ans);
        }

        // check the answer if it is valid
        try {
            // Validation runs for every data type; an answer that fails is cleared to null instead
            // of raising an error.
            prompt.validate();
        } catch (WebObjectsException wbe) {
            prompt.setAnswer(null);
        }

    }

    // Each source element is added to the target by its element ID through WebElementHelper, and a
    // non-empty display name is copied onto the returned element. A null source adds nothing.
    private void copyElements(WebElements theriAnswer, WebElements elements, String displayedForms) {
        if (theriAnswer == null)
            return;
        int len = theriAnswer.size();
        WebElement element;
        WebElement tempElement;
        String elementID = null;
        for (int i = 0; i < len; i++) {
            element = theriAnswer.get(i);
            elementID = element.getElementID();
            tempElement = WebElementHelper.addToElementsCollection(elements, elementID, displayedForms);
            if (StringUtils.isNotEmpty(element.getDisplayName())) {
                tempElement.setDisplayName(element.getDisplayName());
            }
        }
    }

    // Parses the attGroups subtree. Each attGroup starts a new list appended to andExprList, each
    // a adds an AttInfo to the latest group, and each es parses elements into the latest AttInfo.
    @SuppressWarnings({ "unused" })
    private class ExpressionPromptAnswerHandler extends AbstractHandler {

        private List<AttInfo> attInfoList;

        private AttInfo attInfo;

        private String displayedForms;

        ExpressionPromptAnswerHandler(SAXSupport delegator) {
            super(delegator);
        }

        @Override
        protected void doStartElement(final String nsURI, final String localName, final String qName,
            final AttributesXt attrs) throws SAXException {
            // The list is created on the first element this handler sees, so it stays null unless
            // attGroups content was parsed.
            if (andExprList == null) {
                andExprList = new ArrayList<List<AttInfo>>();
            }
            // Groups are appended in document order, which is the order in which they become AND
            // branches of the OR node.
            if (localName.equals("attGroup")) {
                attInfoList = new ArrayList<AttInfo>();
                andExprList.add(attInfoList);
            } else if (localName.equals("a")) {
                attInfo = new AttInfo();
                attInfo.id = attrs.getValue("id");
                attInfo.name = attrs.getValue("n");
                attInfoList.add(attInfo);
            } else if (localName.equals("es")) {
                WebHyperlinkElementsImpl theriAnswer = new WebHyperlinkElementsImpl(factory);
                displayedForms = attrs.getStrValue("dispForms", null);
                // If no a element has been seen yet, the forms go to the element-prompt field
                // instead of an AttInfo.
                if (attInfo == null) {
                    displayedFormsForElementPrompt = displayedForms;
                } else {
                    attInfo.displayFormsInElementId = displayedForms;
                }
                theriAnswer.handleShortXML(parser, attrs);
                attInfo.elements = theriAnswer;
            }

        }

        @Override
        protected void doEndElement(final String nsURI, final String localName, final String qName) throws Exception {
        }

    }

    // Parses the body of a prm element, using the depth and the ia flag to decide which field
    // receives each answer.
    @SuppressWarnings({ "unused" })
    private class BodyHandler extends AbstractHandler {

        private List attInfoList;

        private AttInfo attInfo;

        private boolean isAnswer;

        private boolean isExpressionAnswer = false;

        private String displayedForms;

        BodyHandler(SAXSupport delegator) {
            super(delegator);
        }

        @Override
        protected void doStartElement(final String nsURI, final String localName, final String qName,
            final AttributesXt attrs) throws SAXException {

            if (depth == 1) {
                if ("pa".equals(localName)) {
                    // When the ia attribute is absent it counts as false, so an es under this pa
                    // goes to staticAnswer.
                    isAnswer = attrs.getBoolValue("ia", false);
                }

            } else if (depth == 2) {
                if ("a".equals(localName)) {
                    if (attInfoList == null) {
                        attInfoList = new ArrayList<AttInfo>();
                        // answer refers to the same list, so each later a element also appears in
                        // answer.
                        answer = attInfoList;
                    }
                    attInfo = new AttInfo();
                    attInfo.id = attrs.getValue("id");
                    attInfo.name = attrs.getValue("n");
                    attInfoList.add(attInfo);
                } else if ("attGroups".equals(localName)) {
                    // A nested handler takes over the attGroups subtree. isExpressionAnswer then
                    // keeps the es branch below from also handling those elements.
                    new ExpressionPromptAnswerHandler(parser);
                    isExpressionAnswer = true;
                } else if ("exp".equals(localName)) {
                    WebExpressionParser expressionParser = new WebExpressionParser(factory, null, null, null);
                    try {
                        promptExpr = expressionParser.handleExpressionXML(parser, localName, attrs);
                    } catch (WebObjectsException e) {
                        throw new SAXException(e);
                    }
                    isExpressionAnswer = true;
                }
            }

            // An es at depth 2, directly under pa, is the element answer. At depth 3, under an a
            // element, it belongs to the most recent AttInfo.
            if ("es".equals(localName) && !isExpressionAnswer) {
                WebHyperlinkElementsImpl theriAnswer = new WebHyperlinkElementsImpl(factory);
                displayedForms = attrs.getStrValue("dispForms", null);
                if (attInfo == null) {
                    displayedFormsForElementPrompt = displayedForms;
                } else {
                    attInfo.displayFormsInElementId = displayedForms;
                }
                theriAnswer.handleShortXML(parser, attrs);
                if (depth == 2) {
                    if (isAnswer)
                    {
                        answer = theriAnswer;
                    } else {
                        staticAnswer = theriAnswer;
                    }
                } else if (depth == 3) {
                    attInfo.elements = theriAnswer;
                }
            }
        }

        @Override
        protected void doEndElement(final String nsURI, final String localName, final String qName) throws SAXException {

            // For prompt type 1 the text of pa replaces answer as a String, which is the only form
            // answerConstantPrompt uses.
            if ("pa".equals(localName)
                && targetPromptType == 1) {
                answer = this.getText();
            }
        }
    }

    // Used when answering from the parent's source answers: any pa that the prompt accepts through
    // matchShortAnswer is parsed into the prompt.
    private class ShortAnswerHandler extends AbstractHandler {

        private WebPromptImpl prompt;

        private boolean answered = false;

        public ShortAnswerHandler(WebPrompt prompt) {
            this.prompt = (WebPromptImpl) prompt;
        }

        protected void doStartElement(String nsURI, String localName, String qName, final AttributesXt attrs)
            throws SAXException {

            if ("pa".equals(localName) && prompt.matchShortAnswer(attrs)) {
                prompt.getWebPromptParser().handleShortPa(parser, attrs);
                answered = true;
            }
        }

        @Override
        protected void doEndElement(String nsURI, String localName, String qName) throws SAXException {

            // When the root element ends with no matching pa seen, the prompt is closed.
            if (depth == 0 && !answered) {
                prompt.setClosed(true);
            }
        }
    }

    WebTemplateUnitImpl getTuImpl() {
        // Requires parent to be set; getDynamicUnits depends on this for its unit.
        return parent.getTuImpl();
    }

    /**
     * Adds the title unit of the attribute with the given ID to the list, also searching inside unit containers.
     * 
     * @param validUnits
     * @param titles
     *            - enum of WebTitleUnit(Maybe contains WebTitleUnitContainer)
     * @param targetID
     *            - ID of the attribute to find
     * @param checkUntil
     *            - the search stops after the title of this unit
     * @return whether the attribute was found
     */
    private boolean addSingleTu(List validUnits, Enumeration titles, String targetID, WebTemplateUnit checkUntil)
        throws WebObjectsException {

        // An empty target ID finds nothing.
        if (StringUtils.isEmpty(targetID)) {
            return false;
        }

        WebTitleUnit elem;
        WebObjectInfo target;
        boolean found = false;
        // A unit of type 3 is dropped as the stop point, so the search runs over all titles.
        if (checkUntil != null && (checkUntil.getUnitType() == 3)) {
            checkUntil = null; // metrics are not included
        }
        // Titles are walked in order. A matching attribute is added and ends the search, a
        // dimension is searched recursively with no stop unit, and the loop also ends after the
        // title of checkUntil.
        while (titles.hasMoreElements()) {
            elem = (WebTitleUnit) titles.nextElement();
            target = elem.getTarget();
            if (target != null) {
                if (target.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute) {
                    if (targetID.equals(target.getID())) {
                        validUnits.add(elem);
                        found = true;
                        break;
                    }
                } else if (target.getType() == EnumDSSXMLObjectTypes.DssXmlTypeDimension) {
                    // Example: titles [A1, D(A2, A3), A4] with target A3: A1 does not match, the
                    // recursion into D adds A3 and returns true, and the outer loop breaks.
                    found = addSingleTu(validUnits, elem.getChildEnum(), targetID, null);
                }
            }
            if (found || checkUntil != null
                && ((WebTitleImpl) elem).getWebTemplateUnit() == checkUntil) {
                break;
            }
        }
        return found;
    }

    /**
     * Adds the title units of all attributes to the list, also those inside unit containers.
     * 
     * @param validUnits
     * @param titles
     *            - enum of WebTitleUnit(Maybe contains WebTitleUnitContainer)
     * @param checkUntil
     *            - the search stops after the title of this unit
     */
    private void addAllValid(List validUnits, Enumeration titles, WebTemplateUnit checkUntil) throws WebObjectsException {

        // Same walk as addSingleTu, but every attribute title is added instead of one match.
        WebTitleUnit elem;
        WebObjectInfo target;
        if (checkUntil != null && (checkUntil.getUnitType() == 3)) {
            checkUntil = null; // metrics are not included
        }
        while (titles.hasMoreElements()) {
            elem = (WebTitleUnit) titles.nextElement();
            target = elem.getTarget();
            if (target != null) {
                if (target.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute) {
                    validUnits.add(elem);
                } else if (target.getType() == EnumDSSXMLObjectTypes.DssXmlTypeDimension) {
                    addAllValid(validUnits, elem.getChildEnum(), null);
                }
            }
            // Example: titles [A1, D(A2, A3), A4] with checkUntil being D's unit add A1, A2 and
            // A3, then stop before A4.
            if (checkUntil != null
                && ((WebTitleImpl) elem).getWebTemplateUnit() == checkUntil) {
                break;
            }
        }
    }

    private void answerAllValidUnitsHierarchycalPrompt(WebExpressionPrompt prompt) {

        // An imported full expression takes precedence over attribute groups; either way the body
        // is flagged dirty at the end.
        WebExpression expr = prompt.getAnswer();
        if (promptExpr != null) {
            WebNode importNode = expr.importNode(promptExpr.getRootNode());
            expr.getRootNode().appendChild(importNode);
        } else if (andExprList != null) {
            // Builds an OR of ANDs, one AND per attribute group, each attribute adding an IN-list
            // elements node to its group.
            WebOperatorNode orNode = expr.createOperatorNode(EnumDSSXMLExpressionType.DssXmlFilterBranchQual, EnumDSSXMLFunction.DssXmlFunctionOr);
            for (int j = 0; j < andExprList.size(); j++) {
                // The third argument places each AND node under the shared OR node.
                WebOperatorNode groupNode = expr.createOperatorNode(EnumDSSXMLExpressionType.DssXmlFilterBranchQual, EnumDSSXMLFunction.DssXmlFunctionAnd, orNode);
                List att = andExprList.get(j);
                for (int i = 0; i < att.size(); i++) {
                    AttInfo attInfo = (AttInfo) att.get(i);
                    WebAttribute attribute;
                    try {
                        // Lookup failures are rethrown unchecked, because this method declares no
                        // checked exceptions.
                        attribute = (WebAttribute) factory.getObjectSource().getObject(attInfo.id, EnumDSSXMLObjectTypes.DssXmlTypeAttribute);
                    } catch (WebObjectsException e) {
                        throw new MSTRUncheckedException(e);
                    } catch (IllegalArgumentException e) {
                        throw new MSTRUncheckedException(e);
                    }

                    // Example: groups [[A, B], [C]] give OR(AND(A IN ..., B IN ...), AND(C IN
                    // ...)), with each IN-list filled from the matching AttInfo elements.
                    WebElements elements = expr.createElementsInListNode(attribute, EnumDSSXMLFunction.DssXmlFunctionIn, groupNode).getElements();
                    copyElements(attInfo.elements, elements, attInfo.displayFormsInElementId);
                }
            }
        }
        ((WebPromptImpl) prompt).setBodyDirty(true);
    }

    private void answerCurrentUnitHierarchycalPrompt(WebExpressionPrompt prompt) {
        WebExpression expr = prompt.getAnswer();
        if (promptExpr != null) {
            WebNode importNode = expr.importNode(promptExpr.getRootNode());
            expr.getRootNode().appendChild(importNode);
        } else if (answer != null) {
            // answer is the AttInfo list that BodyHandler built from a elements at depth 2.
            List attList = (List) answer;
            for (int i = 0, size = attList.size(); i < size; i++) {
                AttInfo attInfo = (AttInfo) attList.get(i);
                WebAttribute attribute;
                try {
                    attribute = (WebAttribute) factory.getObjectSource().getObject(attInfo.id, EnumDSSXMLObjectTypes.DssXmlTypeAttribute);
                } catch (WebObjectsException e) {
                    throw new MSTRUncheckedException(e);
                } catch (IllegalArgumentException e) {
                    throw new MSTRUncheckedException(e);
                }

                // The attribute takes the n value parsed from the a element as its display name.
                attribute.setDisplayName(attInfo.name);
                // Unlike the group case, no parent node is passed to createElementsInListNode.
                WebElements elements = expr.createElementsInListNode(attribute, EnumDSSXMLFunction.DssXmlFunctionIn).getElements();
                copyElements(attInfo.elements, elements, attInfo.displayFormsInElementId);
            }
        }
        ((WebPromptImpl) prompt).setBodyDirty(true);
    }

    void buildState(WebXMLBuilder xmlBuilder) {
        // <prm id='" "' pt='' am=''>
        xmlBuilder.addChild("prm");
        // handle reads back each attribute written here.
        xmlBuilder.addAttribute("id", targetPromptId);
        xmlBuilder.addAttribute("pt", targetPromptType);
        xmlBuilder.addAttribute("am", answerMode);

        // The origin attributes, and bfi with them, are written only when an origin is set.
        if (StringUtils.isNotEmpty(originId)) {
            xmlBuilder.addAttribute("orid", originId);
            xmlBuilder.addAttribute("ortp", originType);

            if (StringUtils.isNotEmpty(formID)
                && (answerMode == EnumLinkAnswerMode.DYNAMIC || answerMode == EnumLinkAnswerMode.DYNAMIC_OR_SAME_PROMPT)) {
                xmlBuilder.addAttribute("bfi", formID);
            }
        }

        // Only STATIC mode writes a pa body. Because it carries no ia attribute, BodyHandler puts
        // the es back into staticAnswer when it reads the state again.
        if (answerMode == EnumLinkAnswerMode.STATIC && staticAnswer != null) {
            xmlBuilder.addChild("pa");

            if (targetPromptType == 7) {
                WebElements elemsAnswer = (WebElements) staticAnswer;
                xmlBuilder.addChild("es");
                // append all the elements nodes to it.
                for (int i = 0, size = elemsAnswer.size(); i < size; i++) {
                    WebElementImpl elemImpl = (WebElementImpl) elemsAnswer.get(i);
                    xmlBuilder.addChild("e");

                    xmlBuilder.addAttribute("ei", elemImpl.getID());
                    xmlBuilder.addAttribute("emt", elemImpl.getElementType());
                    xmlBuilder.addAttribute("disp_n", elemImpl.getDisplayName());
                    xmlBuilder.closeElement();
                }
                xmlBuilder.closeElement(); // </es>
            }
            // Closes pa; the closeElement below closes prm, matching the two outer addChild calls.
            xmlBuilder.closeElement();
        }

        xmlBuilder.closeElement();
    }

    void handle(SAXSupport handler, AttributesXt attrs) throws SAXSupportException {
        targetPromptId = attrs.getValue("id");
        targetPromptType = attrs.getIntValue("pt", 0);
        // Unlike the other integer attributes, am is read without a default.
        answerMode = attrs.getIntValue("am");
        originId = attrs.getValue("orid");
        originType = attrs.getIntValue("ortp", 0);
        formID = attrs.getStrValue("bfi", null);
        // Cleared so a value from an earlier parse does not remain when the new body has no
        // dispForms before an a element.
        displayedFormsForElementPrompt = null;
        // body handler
        new BodyHandler(handler);
    }

    public String getFormID() {
        return formID;
    }

    public void setFormID(String id) {
        // Unlike the public setters above, this does not report a change to the parent.
        formID = id;
    }
}
