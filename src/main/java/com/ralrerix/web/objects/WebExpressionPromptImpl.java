/*
 * Models a prompt whose answer is an expression tree, scoped by an origin object such as an
 * attribute, dimension, search or suggestion folder. The inherited answers array holds the
 * current, previous and default expressions plus a folder of suggested answers, and setters mark
 * the body dirty so later serialization writes the change. XML output runs in two passes. buildOis
 * registers referenced objects and stores their reference ids in originRfd, defaultFormRfd and
 * defaultFunctionRfd, and buildTypeSpecificXML then writes those ids as rfd attributes, so
 * buildOis must run first. Validation checks subexpression counts and elements per node, and for
 * SAP variable expressions also checks the tree shape and the qualified attribute against the
 * origin.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.EnumDSSXMLExpressionType;
import com.ralrerix.webapi.EnumDSSXMLFolderNames;
import com.ralrerix.webapi.EnumDSSXMLFunction;
import com.ralrerix.webapi.EnumDSSXMLNodeType;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Answer slots are indexed 0 for the current answer, 1 for the previous one, 2 for the default and
 * 3 for the suggested-answers folder. Slots 0 to 2 hold WebExpressionImpl and slot 3 holds a
 * WebFolderImpl, and the casts throughout this class depend on that layout.
 */
class WebExpressionPromptImpl extends WebPromptImpl implements WebExpressionPrompt {

    /**
     * Values above zero are written as a "res" element, while zero, the constructor value, writes
     * nothing. The SAP variable type also turns on extra answer validation and fixes the displayed
     * forms at 3.
     */
    int expressionType;

    /**
     * May be an attribute, dimension, metric, search or folder; folder origins are left out of
     * display and full XML. While null, getOrigin fills it lazily from the suggestions folder or a
     * generated search.
     */
    WebObjectInfoImpl origin;

    /**
     * True after setOrigin(null) or after getOrigin generated the default search. While true,
     * buildOis and buildTypeSpecificXML skip the origin, and getOrigin(false) returns null even
     * when origin is set.
     */
    boolean isAllHierarchies;

    /**
     * Assigned by buildOis and written as the rfd attribute of the origin in buildTypeSpecificXML;
     * it keeps the id from the most recent buildOis.
     */
    String originRfd;

    WebAttributeFormImpl defaultForm;

    /**
     * Used only while displayedForms is -1. It is created on demand by getCustomDisplayedForms,
     * dropped when setOrigin switches to a different object, and placed into answers[3] by
     * buildOis when that slot is empty.
     */
    WebFolderImpl customForms;
    String defaultFormRfd;

    /* package */ int displayedForms;

    /**
     * Sentinel meaning the displayed forms setting has not been resolved yet; getDisplayedForms
     * replaces it on its first call and setDisplayedForms overwrites it.
     */
    private static final int DISPLAYED_FORMS_UNKNOWN = -7432;

    private static final String CLASSNAME = "com.ralrerix.web.objects.WebExpressionPromptImpl";

    // Auxiliary
    WebFunctionImpl defaultFunction;
    String defaultFunctionRfd;

    /**
     * Keyed by attribute ID, as read by getMDXDisplayUnit; a null map means no display unit is
     * found for any attribute.
     */
    Map mdxDisplayUnitMap;

    int bbn;
    int bct;

    /**
     * Every optional reference starts null or false so the lazy getters below can tell that
     * nothing has been set or computed yet.
     */
    WebExpressionPromptImpl(WebObjectsFactory factory, String msgId) {
        super(factory, EnumWebPromptType.WebPromptTypeExpression, msgId);
        origin = null;
        isAllHierarchies = false;
        originRfd = null;
        defaultForm = null;
        customForms = null;
        defaultFormRfd = null;
        expressionType = 0;
        bbn = bct = Integer.MIN_VALUE;
        // Starting at the sentinel makes the first getDisplayedForms call read the value from the
        // prompt properties.
        displayedForms = DISPLAYED_FORMS_UNKNOWN;
        // Auxiliary
        defaultFunction = null;
        defaultFunctionRfd = null;
        mdxDisplayUnitMap = null;
    }

    @Override
    public int getExpressionType() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getExpressionType", "Property value", String.valueOf(expressionType));

        }
        return expressionType;
    }

    @Override
    public void setExpressionType(int pi_iExprType) {
        // Marks the body dirty so the new type is written by the next serialization.
        expressionType = pi_iExprType;
        setBodyDirty(true);
    }

    @Override
    public WebExpression getAnswer() {
        // Creates an empty expression on first access, so this getter never returns null;
        // isAnswerEmpty reads the slot directly and so still sees null until this has run.
        if (answers[0] == null) {
            answers[0] = new WebExpressionImpl(factory);
        }
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getAnswer", "Property value", answers[0]);

        }
        return (WebExpression) answers[0];
    }

    @Override
    public WebExpression setAnswer(WebExpression pi_pwAnswer) {

        WebExpressionImpl answer = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "setAnswer", new Object[]{pi_pwAnswer});

            }
            if (pi_pwAnswer == answers[0]) {
                answer = (WebExpressionImpl) pi_pwAnswer;
            } else {
                answer = ((WebExpressionImpl) pi_pwAnswer).createClone();
                answers[0] = answer;
                setBodyDirty(true);
            }
            return answer;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "setAnswer", answer);

            }
        }
    }

    @Override
    public WebExpression getDefaultAnswer() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getDefaultAnswer", "Property value", answers[2]);

        }
        if (isDefinition() && answers[2] == null) {
            answers[2] = new WebExpressionImpl(factory);
        }
        return (WebExpression) answers[2];
    }

    @Override
    public boolean hasDefaultAnswer() {
        WebExpression defaultAnswer = getDefaultAnswer();
        return defaultAnswer != null && defaultAnswer.getSubExpressionCount() > 0;
    }

    @Override
    public WebExpression getPreviousAnswer() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getPreviousAnswer", "Property value", answers[1]);

        }
        return (WebExpression) answers[1];
    }

    @Override
    public void setOrigin(WebObjectInfo pi_poi) {
        // Custom forms are dropped only when a previous origin existed and differs; the first
        // assignment keeps any forms already chosen.
        if (origin != null && !origin.equals(pi_poi)) // refresh the custom displayed forms
        {
            customForms = null;
        }

        origin = (WebObjectInfoImpl) pi_poi;
        answers[3] = null;
        if (pi_poi == null) {
            isAllHierarchies = true;
        } else {
            isAllHierarchies = false;
        }
        setBodyDirty(true);

    }

    @Override
    public WebObjectInfo getOrigin() throws WebObjectsException {
        return getOrigin(true);
    }

    @Override
    public WebObjectInfo getOrigin(boolean forceCompute) throws WebObjectsException {

        if (!forceCompute && ((origin == null && getSuggestedAnswers() == null) || isAllHierarchies == true)) {
            return null;
        }

        if (origin == null) {
            if (getSuggestedAnswers() != null) {
                // After this assignment origin is the same object as answers[3], so
                // getSuggestedAnswers(true) sees no change and does not clear the origin.
                origin = (WebObjectInfoImpl) getSuggestedAnswers();
            } else {
                origin = createSearchAllHierarchiesObject();
            }
        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getOrigin", "Property value", origin);

        }
        return origin;
    }

    private WebSearchImpl createSearchAllHierarchiesObject() throws WebObjectsException {
        // The flag is set first so that buildOis and buildTypeSpecificXML leave this generated
        // search out of their output.
        isAllHierarchies = true;
        // The search root is the folder ID returned by the object source for the schema data
        // explorer folder, and the search looks for folders and dimensions under it.
        String palmID = factory.getObjectSource().getFolderID(EnumDSSXMLFolderNames.DssXmlFolderNameSchemaDataExplorer);

        WebSearchImpl search = new WebSearchImpl(factory);
        search.setSearchRoot(palmID);
        SimpleList typeList = search.types();
        typeList.add(EnumDSSXMLObjectTypes.DssXmlTypeFolder);
        // mark to add another type
        typeList.add(EnumDSSXMLObjectTypes.DssXmlTypeDimension);
        search.setFlags(1);
        search.setMaxObjects(-1);
        search.setAsync(false);

        return search;

    }

    @Override
    public WebAttributeForm getDefaultForm() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getDefaultForm", "Property value", defaultForm);

        }

        return defaultForm;
    }

    @Override
    public void setDefaultForm(WebAttributeForm form) {
        // The cast requires the implementation class; the body is marked dirty so the new form is
        // written under "aux".
        defaultForm = (WebAttributeFormImpl) form;
        setBodyDirty(true);
    }

    @Override
    void validateAnswer(Object pi_value) throws WebObjectsException {
        int subexpression_count = 0;
        WebExpression anExpression = (WebExpression) pi_value;
        if (anExpression != null) {
            subexpression_count = anExpression.getSubExpressionCount();
            validateMaxElements(anExpression);
        }

        validateMinMax(subexpression_count);

        if (expressionType == EnumDSSXMLExpressionType.DssXmlExpressionMDXSAPVariable) {
            validateSAPVariable(anExpression);
        }
    }

    private void validateMaxElements(WebExpression pi_weExpression) throws WebObjectsException {
        // Zero means no limit; it stays in place when the property is missing or its value does
        // not parse.
        int max = 0;
        WebProperties properties = getDisplayProperties();
        WebProperty prop = properties.getByName("MaxElementsPerSubExpression");
        if (prop != null) {
            String sValue = prop.getValue();
            try {
                max = Integer.parseInt(sValue);
            } catch (NumberFormatException e) {
                /*
                 *  nothing, keep default max (0)
                 */
            }
        }

        // A zero or negative limit turns the check off. With a value of "5", any elements-object
        // node holding 6 elements makes the walk below throw.
        if (max > 0) {
            validateMaxElementsInSubExpression(pi_weExpression.getRootNode(), max);
        }
    }

    /**
     * Walks the tree depth first and throws on the first elements-object node that is over the
     * limit. Elements-object nodes end the walk on their branch, and their children are not
     * visited.
     */
    private static void validateMaxElementsInSubExpression(WebNode pi_wnNode, int maxElem) throws WebObjectsException {

        if (pi_wnNode == null) {
            return;
        }

        int kind = pi_wnNode.getNodeType();
        if (kind == EnumDSSXMLNodeType.DssXmlNodeElementsObject) {
            WebElementsObjectNode elemNode = (WebElementsObjectNode) pi_wnNode;
            if (maxElem < elemNode.getElements().size()) {
                throw new WebObjectsException("The number of elements per sub expression exceeded the allowed maximum");
            }
        } else {
            int cnt = pi_wnNode.getChildCount();
            for (int i = 0; i < cnt; i++) {
                WebNode wnChild = pi_wnNode.getChild(i);
                validateMaxElementsInSubExpression(wnChild, maxElem);
            }

        }

    }

    @Override
    void validateDefinition() throws WebObjectsException {
        if (origin == null) {
            // With no origin, saving is allowed only for type 16, or when a suggestion folder
            // exists and is not empty.
            if ((getSuggestedAnswers() == null || getSuggestedAnswers().size() == 0) &&
                    (getExpressionType() != EnumDSSXMLExpressionType.DssXmlFilterAllAttributeQual)) {
                throw new WebObjectsException(
                        "Cannot save expression prompts no origin when the expression type is not DssXmlFilterAllAttributeQual.");
            }
        } else {
            // An attribute qualification rejects a metric origin, a metric qualification an
            // attribute or dimension origin; a hierarchy qualification takes any origin.
            switch (this.getExpressionType()) {
                case EnumDSSXMLExpressionType.DssXmlFilterAttributeIDQual:
                    if (origin.getType() == EnumDSSXMLObjectTypes.DssXmlTypeMetric)
                        throw new WebObjectsException(
                                "The origin does not match with the expression type DssXmlFilterAttributeIDQual ");
                    break;
                case EnumDSSXMLExpressionType.DssXmlFilterSingleMetricQual:
                    if (origin.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute || origin.getType() == EnumDSSXMLObjectTypes.DssXmlTypeDimension)
                        throw new WebObjectsException(
                                "The origin does not match with the expression type DssXmlFilterSingleMetricQual");
                    break;
                case EnumDSSXMLExpressionType.DssXmlFilterAllAttributeQual:
                    break;
                // Once an origin is set, any expression type other than the three listed cases is
                // rejected.
                default:
                    throw new WebObjectsException("Unsupported expression type for non-null origin");

            }

        }
    }

    @Override
    public boolean isAnswerEmpty() {
        // Reads the slot directly instead of calling getAnswer, so checking for emptiness never
        // creates an empty answer.
        WebExpression exp = (WebExpression) answers[0];

        return (exp == null || exp.getSubExpressionCount() == 0);
    }

    @Override
    public WebDisplayHelper getDisplayHelper(boolean forceCompute) throws WebObjectsException {
        WebDisplayHelperImpl retVal = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getDisplayHelper", new Object[]{String.valueOf(forceCompute)});

            }
            retVal = new WebDisplayHelperImpl(factory, this);

            if (!forceCompute) {
                return retVal;
            }

            // The units are fetched before population, and fixSearchResults and units.add work on
            // the helper's available units through this reference.
            WebDisplayUnits units = retVal.getAvailableDisplayUnits();
            WebFolder displayed = getSuggestedAnswers();
            if (displayed != null && displayed.size() > 0) {
                retVal.populateFromFolder(displayed);
            } else {
                // Called for its side effect of filling the origin field; with forced computation
                // the field is non-null afterwards, which the next line relies on.
                getOrigin();
                if (origin.getType() == EnumDSSXMLObjectTypes.DssXmlTypeSearch) {
                    retVal.populateFromSearch((WebSearch) origin);
                    fixSearchResults(units);
                } else {
                    units.add(origin);
                }
            }
        } catch (WebObjectsException e) {
            Log.logger.throwing(CLASSNAME, "getDisplayHelper", e);
            throw e;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getDisplayHelper", retVal);

            }
        }
        return retVal;
    }

    /**
     * Gives each object unit the prompt's data sources and sets style 3 on dimension units; units
     * that are not object infos are left alone.
     */
    private void fixSearchResults(WebDisplayUnits x_units) {
        int size = x_units.size();
        for (int i = 0; i < size; i++) {
            WebDisplayUnit unit = x_units.get(i);
            if (unit.isObjectInfo()) {
                updateDataSourceForObject((WebObjectInfo) unit);
                if (unit.getDisplayUnitType() == EnumDSSXMLObjectTypes.DssXmlTypeDimension) {
                    updateStyleForDimension((WebDimensionImpl) unit);
                }
            }
        }
    }

    void updateStyleForDimension(WebDimensionImpl pi_wd) {
        pi_wd.setStyle(3);
    }

    /* package */Set getSelectedUnits() {
        // Returns the immutable empty set when no answer exists, without creating an empty answer
        // the way getAnswer would.
        if (answers[0] == null) {
            return Collections.EMPTY_SET;
        }
        WebExpressionImpl exp = (WebExpressionImpl) answers[0];
        return exp.getSelectedUnits();
    }

    @Override
    void setPreviousAnswerAsAnswer() {
        setAnswer(getPreviousAnswer());
    }

    @Override
    void setDefaultAnswerAsAnswer() {
        setAnswer(getDefaultAnswer());
    }

    @Override
    void generatePaDisplayXML(WebXMLBuilder builder, int answerIndex) throws WebObjectsException {
        ((WebExpressionImpl) answers[answerIndex]).generateDisplayXMLFragment(builder);
    }

    @Override
    void generateTypeSpecificDisplayXML(WebXMLBuilder builder) throws WebObjectsException {
        if (expressionType > 0) {
            builder.addChild("res");
            builder.addText(String.valueOf(expressionType));
            builder.closeElement();
        }

        if (origin != null && origin.getType() != EnumDSSXMLObjectTypes.DssXmlTypeFolder) {
            builder.addChild("or");
            origin.generateDisplayOiFragment(builder);
            builder.closeElement();
        }
        //Auxiliary
        if (defaultForm != null || defaultFunction != null) {
            builder.addChild("aux");
            if (defaultForm != null) {
                defaultForm.generateDisplayXMLFragment(builder);
            }
            if (defaultFunction != null) {
                defaultFunction.generateDisplayXMLFragment(builder);
            }
            builder.closeElement();
        }
    }

    @Override
    void generatePaDisplayXML(Node node, int anwserIndex) throws WebObjectsException {
        ((WebExpressionImpl) answers[anwserIndex]).generateDisplayXMLFragment(node);
    }

    @Override
    void generateTypeSpecificDisplayXML(Node node) throws WebObjectsException {
        Element newEl;
        Document doc = node.getOwnerDocument();
        if (expressionType > 0) {
            newEl = (Element) node.appendChild(doc.createElement("res"));
            newEl.appendChild(doc.createTextNode(String.valueOf(expressionType)));
        }
        if (origin != null && origin.getType() != EnumDSSXMLObjectTypes.DssXmlTypeFolder) {
            newEl = (Element) node.appendChild(doc.createElement("or"));
            origin.generateDisplayOiFragment(newEl);
        }
        //Auxiliary
        if (defaultForm != null || defaultFunction != null) {
            Element aux = (Element) node.appendChild(doc.createElement("aux"));
            if (defaultForm != null) {
                defaultForm.generateDisplayXMLFragment(aux);
            }
            if (defaultFunction != null) {
                defaultFunction.generateDisplayXMLFragment(aux);
            }
        }

    }

    @Override
    void validatePrompt() {

    }

    @Override
    void buildOis(WebXMLBuilder builder) {
        super.buildOis(builder);

        WebExpressionImpl exp;
        for (int i = 0; i < 4; i++) {
            if (i == 3) {
                continue;
            }

            exp = (WebExpressionImpl) answers[i];
            if (exp != null) {
                exp.buildOis(builder, new WebObjectInfoImpl(factory, 1));
            }

        }

        // The same condition guards the origin in buildTypeSpecificXML, so originRfd is fresh
        // whenever that origin is written.
        if (origin != null && origin.getType() != EnumDSSXMLObjectTypes.DssXmlTypeFolder && isAllHierarchies == false) {
            originRfd = builder.getId();
            origin.addOi(builder, originRfd, false, false);
        }

        if (defaultForm != null) {
            defaultFormRfd = builder.getId();
            defaultForm.addOi(builder, defaultFormRfd, false, false);
        }
        if (defaultFunction != null) {
            defaultFunctionRfd = builder.getId();
            defaultFunction.addOi(builder, defaultFunctionRfd, false, false);
        }
        //add customForms
        if (answers[3] == null && getDisplayedForms() == -1
                && customForms != null) {
            // Custom forms take the suggestion slot only when it is empty, displayed forms is -1
            // and forms exist; buildTypeSpecificXML and buildTypeSpecificTypicalState clear that
            // slot again.
            answers[3] = customForms;
        } else {
            // In every other case the custom forms are dropped, so a later getCustomDisplayedForms
            // starts from a new, empty folder.
            customForms = null;
        }

    }

    void buildPaNode(WebXMLBuilder builder) {
        // A "pa" element with an "exp" child is written even without an answer, in which case the
        // "exp" is empty.
        builder.addChild("pa").addAttribute(attrNames[0], "1");

        if (answers[0] != null) {
            buildPaXML(builder, 0);
        } else {
            builder.addChild("exp"); // we need to have empty exp.
            builder.closeElement();
        }

        builder.closeElement();

    }

    @Override
    void buildPaXML(WebXMLBuilder builder, int answerIndex) {
        if (answerIndex == 3) {
            WebFolderImpl ans = (WebFolderImpl) answers[answerIndex];
            if (ans != null && ans.size() > 0) {
                WebObjectsPromptImpl.buildPaXML(builder, ans);
            }
        } else {
            WebExpressionImpl promAns = (WebExpressionImpl) answers[answerIndex];
            promAns.setRemoveEmpty(true);
            promAns.buildXMLBody(builder, false);
        }

    }

    @Override
    void buildTypeSpecificXML(WebXMLBuilder builder) {
        if (expressionType > 0) {
            builder.addChild("res");
            builder.addRawText(String.valueOf(expressionType));
            builder.closeElement();
        }
        if (origin != null && origin.getType() != EnumDSSXMLObjectTypes.DssXmlTypeFolder && isAllHierarchies == false) {
            String elementName = WebUtils.getObjectNodeName(origin.getType());
            if (elementName != null) {
                builder.addChild("or");
                // if we are in WS and attribute/cust grp was changed but it isn't
                // required in msgs, we will add such info enclosed in anchor
                if (this.forStateFlag && origin instanceof WebAttributeImpl) {
                    WebElementSourceImpl elemSource = this.getElementSource();

                    builder.addChild("ad");
                    if (elemSource.internalIsStale()) {
                        builder.addAttribute("bbn", elemSource.getBlockBegin());
                        builder.addAttribute("bct", elemSource.getBlockCount());
                    }
                    builder.addChild(elementName).addAttribute("rfd", originRfd);

                    origin.buildXML(builder);
                    builder.closeElement();
                    WebFilterCustomGroupImpl filt = elemSource.getFilterImpl();
                    if (filt != null) {
                        builder.addChild("f").addAttribute("did", filt.getID());
                        WebExpressionImpl filtExpression = (WebExpressionImpl) filt.getExpression();
                        // Dormant prompts are excluded only while the filter is built and are
                        // included again right after, so other serializations of that filter still
                        // contain them.
                        filtExpression.setExcludeDormantPrompts(true);
                        filt.buildXML(builder);
                        filtExpression.setExcludeDormantPrompts(false);
                        builder.closeElement();
                    }
                    builder.closeElements("ad", true);
                } else if (origin.getType() != EnumDSSXMLObjectTypes.DssXmlTypeFolder) {
                    builder.addChild(elementName).addAttribute("rfd", originRfd);
                    origin.buildXML(builder);
                }
                builder.closeElements("or", true);

            }

        }
        //Auxiliary
        if (defaultForm != null || defaultFunction != null) {
            builder.addChild("aux");
            if (defaultForm != null) {
                builder.addChild("fm").addAttribute("rfd", defaultFormRfd);
                defaultForm.buildXML(builder);
            }
            if (defaultFunction != null) {
                builder.addChild("fun").addAttribute("rfd", defaultFunctionRfd);
                defaultFunction.buildXML(builder);
            }
            builder.closeElements("aux", true);
        }

        // "disp_forms" is always written, including the value 0 when no forms setting was found.
        int displayed = getDisplayedForms();
        builder.addChild("disp_forms");
        builder.addAttribute("v", String.valueOf(displayed));
        builder.closeElement();
        if (getDisplayedForms() == -1 && customForms != null) {
            // Clears the custom forms that buildOis placed in slot 3, so they do not stay behind
            // as suggested answers after this output.
            answers[3] = null; //for full state we will add forms once again

        }
    }

    public void buildShortAnswerXML(WebXMLBuilder builder) {
        // Writes only the current answer in short form with setRemoveEmpty(true); with no answer
        // an empty "exp" is written.
        WebExpressionImpl response = (WebExpressionImpl) answers[0];
        if (response == null) {
            builder.addChild("exp"); // we need to have empty exp.
            builder.closeElement();
        } else {
            response.setRemoveEmpty(true);
            response.buildShortXML(builder, false);

        }
    }

    boolean isWebStateDirty() {
        //Auxiliary
        boolean isDirty = super.isWebStateDirty() || (origin != null && origin.isWebStateDirty())
                || (answers[0] != null && ((WebExpressionImpl) answers[0]).isModified())
                || (answers[3] != null && ((WebFolderImpl) answers[3]).isWebStateDirty());
        return isDirty;
    }

    void buildAnswerTypicalState(WebXMLBuilder builder) {
        // Same layout as buildShortAnswerXML, but passes true for the short XML and does not set
        // the remove-empty flag.
        WebExpressionImpl response = (WebExpressionImpl) answers[0];
        if (response == null) {
            builder.addChild("exp"); // we need to have empty exp.
            builder.closeElement();
        } else {
            response.buildShortXML(builder, true);

        }
    }

    void addExtraPifAtts(WebXMLBuilder builder) {
        super.addExtraPifAtts(builder);
        // The flag is written as "1" or "0" next to the superclass attributes.
        builder.addAttribute("isAllHierarchies", (isAllHierarchies ? "1" : "0"));
    }

    void buildTypeSpecificTypicalState(WebXMLBuilder builder) {
        // Writes only what changed since the last state. The custom forms are first removed from
        // slot 3, and the origin is written only when it is dirty and not a folder. A search
        // origin writes its saved state under "so". An attribute origin writes "or" only when its
        // element source is stale, with block attributes when internally stale and the filter
        // state only when that filter is dirty.
        if (getDisplayedForms() == -1 && customForms != null) {
            answers[3] = null; //for full state we will add forms once again
        }
        if (origin != null && origin.isWebStateDirty() && origin.getType() != EnumDSSXMLObjectTypes.DssXmlTypeFolder) {
            if (origin instanceof WebSearchImpl) {
                builder.addChild("or");
                builder.addChild("so").addAttribute("did", origin.getID());
                ((WebSearchImpl) origin).saveState(builder, 2);
                builder.closeElements("or", true);
            } else if (origin instanceof WebAttribute) {
                WebElementSourceImpl elemSource = getElementSource();
                if (elemSource.isStale()) {
                    builder.addChild("or");
                    if (elemSource.internalIsStale()) {
                        builder.addAttribute("bbn", elemSource.getBlockBegin());
                        builder.addAttribute("bct", elemSource.getBlockCount());
                    }
                    WebFilterCustomGroupImpl filt = elemSource.getFilterImpl();
                    if (filt != null && filt.isWebStateDirty()) {
                        builder.addChild("f");
                        builder.addAttribute("did", filt.getID());
                        filt.saveState(builder, 1);

                        builder.closeElements("f", true);
                    }
                    builder.closeElements("or", true);
                }
            }
        }
        //in any case we need to save the state of Web prompt to make sure the backend state is matched with Web state.
        {
            // "disp_forms" is written whether or not anything else changed.
            int displayed = getDisplayedForms();
            builder.addChild("disp_forms");
            builder.addAttribute("v", String.valueOf(displayed));
            builder.closeElement();
        }

    }

    WebElementSourceImpl getElementSource() {
        // The cast assumes an attribute origin; both callers check for an attribute with
        // instanceof before calling this.
        WebAttributeImpl attr = (WebAttributeImpl) origin;
        return (WebElementSourceImpl) attr.getElementSource();
    }

    @Override
    public void setDataSources(String dataSources) {
        // Pushes the new data sources into the current origin right away; with no origin only the
        // superclass keeps them.
        super.setDataSources(dataSources);
        if (origin != null) {
            updateDataSourceForObject(origin);
        }
    }

    /**
     * This method is responsible of updating datasource of Palm Filter sources
     * @param objectInfo
     */
    void updateDataSourceForObject(WebObjectInfo objectInfo) {
        // A null or empty data sources value leaves the object as it is. Attributes receive the
        // value on their element source, and every other object type receives it on the object.
        String dataSources = getDataSources();
        if (StringUtils.isNotEmpty(dataSources)) {
            if (objectInfo.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute) {
                WebElementSourceImpl elementSource = (WebElementSourceImpl) ((WebAttributeImpl) objectInfo).getElementSource();
                elementSource.setDataSources(dataSources);
            } else {
                objectInfo.setDataSources(dataSources);
            }
        }
    }

    public int getDisplayedForms() {
        // Resolved once and cached until setDisplayedForms changes it. The SAP variable type
        // always gives 3. Otherwise the raw PromptProperties set is read when property sets are
        // loaded, else the display properties, and in both cases the AttributeForms entry is used.
        // A value of "-1" enables custom forms, and a missing or empty value gives 0.
        if (displayedForms == DISPLAYED_FORMS_UNKNOWN) {
            if (expressionType == EnumDSSXMLExpressionType.DssXmlExpressionMDXSAPVariable) {
                displayedForms = 3;
            } else {
                WebProperty prop = null;
                String sDisplayedForms = null;
                try {
                    if (getPropertySetsInternally() != null) {
                        WebPropertySet rawProperties = getPropertySets().getItemByName("PromptProperties");
                        if (rawProperties != null) {
                            prop = rawProperties.getItemByName("AttributeForms");
                        }
                    } else {
                        WebProperties props = getDisplayProperties();
                        if (props != null) {
                            prop = props.getByName("AttributeForms");
                        }
                    }
                    if (prop != null) {
                        sDisplayedForms = prop.getValue();
                    }
                } catch (IllegalArgumentException ex) {
                } //shouldn't happen
                catch (WebObjectsException ex) {
                } //shouldn't happen
                if (StringUtils.isNotEmpty(sDisplayedForms)) //freshly loaded prompt's answer
                {
                    displayedForms = Integer.parseInt(sDisplayedForms);
                } else {
                    displayedForms = 0;
                }
            }
        }
        return displayedForms;

    }

    public void setDisplayedForms(int i) {
        // Setting the current value does nothing. Otherwise the body is marked dirty and the raw
        // AttributeForms property is updated, so values read from the properties later match the
        // field; a failure there is logged, not thrown.
        if (displayedForms != i) {
            this.setBodyDirty(true);
            displayedForms = i;

            try {
                WebPropertyGroup propertySets = getPropertySets();
                if (propertySets != null) {
                    WebPropertySet rawPromptProperties = propertySets.getItemByName("PromptProperties");
                    WebProperty rawProperty = rawPromptProperties.getItemByName("AttributeForms");
                    if (rawProperty != null) {
                        rawProperty.setValue(String.valueOf(displayedForms));
                    }

                }
            } catch (WebObjectsException e) {
                Log.logger.logp(Level.SEVERE, CLASSNAME, "setDisplayedForms", e.getMessage(), e);
            }

        }
    }

    public WebFolder getCustomDisplayedForms() {
        // Reads the field directly rather than calling getDisplayedForms, so while the value is
        // still the unresolved sentinel this returns null.
        if (displayedForms != -1) {
            return null;
        }
        if (customForms == null) {
            customForms = new WebFolderImpl(factory);
        }
        return customForms;
    }

    protected WebOISAXParser createSAXParser() {
        return new WebExpressionPromptParser(this);
    }

    public WebFunction getDefaultFunction() {
        return defaultFunction;
    }

    /**
     * A null or empty answer passes. The first tuple operator found depth first is required. When
     * a default function is set, the tuple must have exactly one child, which must be an operator
     * with the same function. Every tuple child is then checked by validateSAPSubExpression,
     * whether or not a default function is set. For example, a tuple holding a NOT node and a
     * plain operator fails the single-child rule when a default function exists.
     */
    private void validateSAPVariable(WebExpression pi_weAnswer) throws WebObjectsException {

        if (pi_weAnswer == null || pi_weAnswer.getSubExpressionCount() == 0) {
            return;
        }

        WebNode wnRoot = pi_weAnswer.getRootNode();
        WebOperatorNode tupleNode = findTupleNode(wnRoot);

        if (tupleNode == null) {
            // Each failure uses the same error code with a different detail text, which
            // ErrorMsgLib formats in the session's display locale; the exception is logged at
            // SEVERE before it is thrown.
            String args[] = {"No tuple node"};
            String sMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
                    -2147205004, args);
            WebObjectsException exception = new WebObjectsException(sMsg, -2147205004);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "validateSAPVariable", "EXCEPTION", exception);
            throw exception;
        } else {
            if (defaultFunction != null) {
                if (tupleNode.getChildCount() != 1) {
                    String args[] = {"Requires only one child under the tuple node"};
                    String sMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
                            -2147205004, args);
                    WebObjectsException exception = new WebObjectsException(sMsg, -2147205004);
                    Log.logger.logp(Level.SEVERE, CLASSNAME, "validateSAPVariable", "EXCEPTION", exception);
                    throw exception;
                } else {
                    WebNode wChild = tupleNode.getFirstChild();
                    if (wChild.getNodeType() != EnumDSSXMLNodeType.DssXmlNodeOperator) {
                        String args[] = {"Not a subexpression under the tuple node"};
                        String sMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
                                -2147205004, args);
                        WebObjectsException exception = new WebObjectsException(sMsg, -2147205004);
                        Log.logger.logp(Level.SEVERE, CLASSNAME, "validateSAPVariable", "EXCEPTION", exception);
                        throw exception;

                    } else {
                        WebOperatorNode opNode = (WebOperatorNode) wChild;
                        if (opNode.getFunction() != defaultFunction.getFunction()) {
                            String args[] = {"Invalid function different from the auxilliary function"};
                            String sMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
                                    -2147205004, args);
                            WebObjectsException exception = new WebObjectsException(sMsg, -2147205004);
                            Log.logger.logp(Level.SEVERE, CLASSNAME, "validateSAPVariable", "EXCEPTION", exception);
                            throw exception;
                        }

                    }
                }
            }

        }

        for (int i = 0; i < tupleNode.getChildCount(); i++) {
            WebNode child = tupleNode.getChild(i);
            validateSAPSubExpression(child);
        }
    }

    /**
     * Searches in preorder, children left to right, and returns the first tuple operator found.
     * Only operator nodes are descended into, so a tuple under a node of any other type is never
     * found.
     */
    private WebOperatorNode findTupleNode(WebNode pi_wRoot) {
        if (pi_wRoot == null || pi_wRoot.getNodeType() != EnumDSSXMLNodeType.DssXmlNodeOperator) {
            return null;
        } else {
            WebOperatorNode opNode = (WebOperatorNode) pi_wRoot;
            if (opNode.getFunction() == EnumDSSXMLFunction.DssXmlFunctionTuple) {
                return opNode;
            } else {
                for (int i = 0; i < opNode.getChildCount(); i++) {
                    WebNode child = opNode.getChild(i);
                    WebOperatorNode tupleNode = findTupleNode(child);
                    if (tupleNode != null) {
                        return tupleNode;
                    }
                }
                return null;
            }
        }

    }

    /**
     * The node must be an operator. A NOT node is unwrapped one level and must have exactly one
     * child, so in NOT(NOT(x)) the inner NOT is itself checked as a variable expression and is not
     * unwrapped again.
     */
    private void validateSAPSubExpression(WebNode pi_wChild) throws WebObjectsException {
        if (pi_wChild.getNodeType() != EnumDSSXMLNodeType.DssXmlNodeOperator) {
            String args[] = {"Invalid subexpression"};
            String sMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
                    -2147205004, args);
            WebObjectsException exception = new WebObjectsException(sMsg, -2147205004);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "validateSAPSubExpression", "EXCEPTION", exception);
            throw exception;
        }

        WebOperatorNode opNode = (WebOperatorNode) pi_wChild;
        // a NOT operator wraps exactly one sub expression
        if (opNode.getFunction() == EnumDSSXMLFunction.DssXmlFunctionNot) {
            if (opNode.getChildCount() != 1) {
                String args[] = {"Requires only one child under the NOT node"};
                String sMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
                        -2147205004, args);
                WebObjectsException exception = new WebObjectsException(sMsg, -2147205004);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "validateSAPSubExpression", "EXCEPTION", exception);
                throw exception;
            }

            WebNode child = opNode.getFirstChild();
            validateSAPVariableExpression(child);
        } else {
            validateSAPVariableExpression(opNode);
        }
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebExpressionPrompt#getSuggestedAnswers()
     */
    @Override
    public WebFolder getSuggestedAnswers() {
        // Never creates the folder, so the result is null when no suggestions exist.
        return getSuggestedAnswers(false);
    }

    @Override
    public WebFolder getSuggestedAnswers(boolean create) {
        if (create == true && origin != answers[3]) {
            origin = null; // reset origin
            isAllHierarchies = false;
        }

        if (create == true && answers[3] == null) {
            answers[3] = new WebFolderImpl(factory);
            isAllHierarchies = false;
        }

        WebFolder response = (WebFolder) answers[3];
        if (isDefinition()) {
            if (response != null) {
                WebFolderImpl folder = (WebFolderImpl) response;
                folder.setReadOnly(false);
            }
        }
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getSuggestedAnswers", "Property value", response);

        }
        return response;
    }

    /**
     * The node must be an operator. Its children are scanned in order, and the scan stops at the
     * first form shortcut or plain shortcut, skipping other node types. The attribute comes from
     * the form's attribute info or from the shortcut's target, which is cast to WebAttribute, and
     * at least one of the two node kinds must be present.
     */
    private void validateSAPVariableExpression(WebNode pi_wChild) throws WebObjectsException {
        if (pi_wChild.getNodeType() != EnumDSSXMLNodeType.DssXmlNodeOperator) {
            String args[] = {"Invalid subexpression"};
            String sMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
                    -2147205004, args);
            WebObjectsException exception = new WebObjectsException(sMsg, -2147205004);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "validateSAPVariableExpression", "EXCEPTION", exception);
            throw exception;

        }

        WebFormShortcutNode formNode = null;
        WebShortcutNode attNode = null;

        for (int i = 0; i < pi_wChild.getChildCount(); i++) {
            WebNode wChild = pi_wChild.getChild(i);

            if (wChild.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeFormShortcut) {
                formNode = (WebFormShortcutNode) wChild;
                break;
            } else if (wChild.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeShortcut) {
                attNode = (WebShortcutNode) wChild;
                break;
            }

        }

        if (formNode == null && attNode == null) {
            String args[] = {"No form shortcut node or attribute shortcut node"};
            String sMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
                    -2147205004, args);
            WebObjectsException exception = new WebObjectsException(sMsg, -2147205004);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "validateSAPVariableExpression", "EXCEPTION", exception);
            throw exception;

        }

        if (formNode != null) {
            WebAttribute att = formNode.getAttributeInfo();
            validateSAPAttribute(att);
        } else {
            WebObjectInfo oi = attNode.getTarget();
            validateSAPAttribute((WebAttribute) oi);
        }

    }

    /**
     * An attribute origin must equal the target. A dimension origin loads its details on demand,
     * with the prompt's message ID set on the object source first, and must list the target among
     * its attributes. A search origin accepts any target, and a null origin or any other type is
     * rejected.
     */
    private void validateSAPAttribute(WebAttribute pi_target) throws WebObjectsException {
        if (origin != null && origin.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute) {
            if (!origin.equals(pi_target)) {
                String args[] = {"Wrong attribute to qualify on"};
                String sMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
                        -2147205004, args);
                WebObjectsException exception = new WebObjectsException(sMsg, -2147205004);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "validateSAPAttribute", "EXCEPTION", exception);
                throw exception;

            }
        } else if (origin != null && origin.getType() == EnumDSSXMLObjectTypes.DssXmlTypeDimension) {
            if (!origin.hasDetails()) {
                factory.getObjectSource().setMessageID(messageId);
                origin.addDetails(true);
            }

            Enumeration attrs = ((WebDimension) origin).elements();
            boolean found = false;
            while (attrs.hasMoreElements()) {
                WebDimensionAttribute dimAttr = (WebDimensionAttribute) attrs.nextElement();
                if (dimAttr.getAttribute().equals(pi_target)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                String args[] = {"Wrong attribute to qualify on"};
                String sMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
                        -2147205004, args);
                WebObjectsException exception = new WebObjectsException(sMsg, -2147205004);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "validateSAPAttribute", "EXCEPTION", exception);
                throw exception;
            }

        } else if (origin != null && origin.getType() == EnumDSSXMLObjectTypes.DssXmlTypeSearch) {
            // do nothing
        } else {
            String args[] = {"Wrong origin for SAP Variables"};
            String sMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
                    -2147205004, args);
            WebObjectsException exception = new WebObjectsException(sMsg, -2147205004);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "validateSAPAttribute", "EXCEPTION", exception);
            throw exception;
        }
    }

    public WebMDXDisplayUnit getMDXDisplayUnit(WebAttribute attr) {
        // Returns null for a null attribute, a null map, or an ID that the map does not contain.
        if (mdxDisplayUnitMap != null && attr != null && mdxDisplayUnitMap.containsKey(attr.getID())) {
            return (WebMDXDisplayUnit) mdxDisplayUnitMap.get(attr.getID());
        } else {
            return null;
        }
    }

    @Override
    public boolean isDirty() {
        // getAnswer creates an empty answer as a side effect, and getDefaultAnswer may do the same
        // in definition mode. Custom forms count only when the displayedForms field itself is -1.
        boolean isDirty = super.isDirty()
                || (displayedForms == -1 && customForms != null && customForms.isDirty())
                || (getAnswer() != null && getAnswer().isModified())
                || (getDefaultAnswer() != null && getDefaultAnswer().isModified())
                || (getSuggestedAnswers() != null && getSuggestedAnswers().isDirty());
        return isDirty;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebPromptImpl#buildTypeSepecificShortXML(com.ralrerix.web.objects.WebXMLBuilder)
     */
    @Override
    void buildTypeSepecificShortXML(WebXMLBuilder builder) {
        if (expressionType > 0) {
            builder.addValueTag("res", expressionType);
        }

        try {
            WebObjectInfoImpl origin_ = (WebObjectInfoImpl) getOrigin();
            if (origin_ != null) {
                builder.addChild("or");
                origin_.buildShortObjectAttributes(builder);
                origin_.buildShortXMLBody(builder);
                builder.closeElements("or", true);
            }
        } catch (WebObjectsException e) {
            e.printStackTrace();
        }

    }
}
