package com.ralrerix.web.beans;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.ValidationHelper;
import com.ralrerix.utils.WebTools;
import com.ralrerix.utils.cache.PropertiesCache;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.localization.WebAPIErrorCodes;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.EnumWebPersistableState;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.utils.xml.XMLBuilderException;
import com.ralrerix.web.objects.Scrollable;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebAttributeForms;
import com.ralrerix.web.objects.WebConstantNode;
import com.ralrerix.web.objects.WebElementSearchFilterBuilder;
import com.ralrerix.web.objects.WebElementSource;
import com.ralrerix.web.objects.WebElementsObjectNode;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebFilter;
import com.ralrerix.web.objects.WebFormShortcutNode;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebOperatorNode;
import com.ralrerix.web.objects.WebPromptableNode;
import com.ralrerix.web.objects.WebSessionInfo;
import com.ralrerix.web.objects.WebShortcutNode;
import com.ralrerix.web.objects.WebTimeNode;
import com.ralrerix.web.objects.WebValueNode;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.webapi.EnumDSSXMLAttributeLockType;
import com.ralrerix.webapi.EnumDSSXMLDataType;
import com.ralrerix.webapi.EnumDSSXMLExpressionType;
import com.ralrerix.webapi.EnumDSSXMLFunction;
import com.ralrerix.webapi.EnumDSSXMLNodeType;
import com.ralrerix.webapi.EnumDSSXMLObjectState;

import java.util.ArrayList;
import java.util.Properties;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Base class for ExpressionBeans.
 * 
 * <p>This class provides default implementation of the methods in ExpressionBean.
 * 
 */
abstract class ExpressionBeanImpl extends AbstractWebBean implements ExpressionBean {

    private ExpressionContainer expressionContainer;

    private int editMode;

    private ActiveOpNodeContainer activeOpNodeContainer;

    private String searchPattern;

    boolean matchCase;

    private WebBeanError validationErrorInfo;

    private IncrementalFetchWindow elemsWindow;
    
    private static final int METRIC_VALIDATION_NUMERICAL = 1;
    private static final int METRIC_VALIDATION_DATE = 2;
    private static final int METRIC_VALIDATION_TEXT = 4;
    
    private static final String VALIDATION_PROPS_FILE = "FilterValidation.properties";
    
    private boolean isEditable = true;

    private boolean firstGetExpressionCall = true;

    private ExpressionBeanContext context = null;

    private boolean elementSourceInitialized;

    private WebObjectInfo _rhs;

    private static final String CLASSNAME = "com.ralrerix.web.beans.ExpressionBeanImpl";

    private boolean canRePrompt = true; // whether the active subexpression may be re-prompted

    /**
     * Constructor.
     * 
     * @see AbstractWebBean#AbstractWebBean()
     */
    public ExpressionBeanImpl() {
    }

    /**
     * Constructor.
     * 
     * @param siObj see {@link AbstractWebBean#AbstractWebBean(WebSessionInfo)}
     */
    ExpressionBeanImpl(WebSessionInfo siObj) {
        setSessionInfo(siObj);
    }

    /**
     * Sets the session information for this Bean.
     * 
     * <p>Though the session information can only be set once on the creation of the
     * Bean, this method is still named 'set' because the interface WebBean also
     * declares this method name.
     * 
     * @param sessionInfo A WebSessionInfo object or null.
     * @throws IllegalArgumentException If the session information has already been set and
     *          the I-Server session is connected. In this case, the session information
     *          must not be changed.
     * 
     * @see WebBean#setSessionInfo(WebSessionInfo)
     */
    public void setSessionInfo(WebSessionInfo sessionInfo) throws IllegalArgumentException {
        super.setSessionInfo(sessionInfo);
        init();
    }
    
    public void setRHS(WebObjectInfo rhs) {
        _rhs = rhs; 
    }
    
    public WebObjectInfo getRHS() {
        return _rhs; 
    }
    
    /**
     * Creates and returns a new default event handler.
     * @see AbstractWebBean#newDefaultEventHandler()
     */
    protected WebEventHandler newDefaultEventHandler() {
        return new ExpressionEventHandlerImpl();
    }

    /**
     * Return a new empty WebFilter.
     */
    private WebFilter getNewEmptyFilter() {
        return getWebObjectsFactory().getObjectSource().getNewFilter();
    }

    /**
     * @see AbstractWebBean#getWebObjectsFactory()
     */
    protected WebObjectsFactory getWebObjectsFactory() {

        WebObjectsFactory factory = super.getWebObjectsFactory();

        if (factory == null) {
            factory = WebObjectsFactory.getInstance();
        }
        return factory;
    }

    /**
     * Returns a WebExpression object which represents the expression tree being
     * edited by the beans.
     * 
     * @return WebExpression object or null.
     * 
     * @see ExpressionBean#getExpression()
     */
    public WebExpression getExpression() {

        // This call may create and populate the current expression from the original on first
        // access.
        WebExpression expression = expressionContainer.getCurrentExpression();

        // The helper runs only once per init or reset. A failure there is stored as bean error
        // info and does not stop the expression from being returned.
        if (firstGetExpressionCall) {
            firstGetExpressionCall = false;

            try {
                setExpressionHelper(expression);
            } catch (WebBeanException webBeanException) {
                setErrorInfo(new WebBeanErrorImpl(webBeanException));
            }  
        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getExpression", "Property value", expression);
        }

        return expression;
    }

    /**
     * Returns the current expression edit mode, which indicates the type of
     * expression currently being edited by the beans, or else that no expression is
     * being edited.
     * 
     * @return Edit mode constant.
     * 
     * @see ExpressionBean#getExpressionEditMode()
     */
    public int getExpressionEditMode() {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getExpressionEditMode",
                            "Property value", String.valueOf(editMode));
        }

        return editMode;
    }

    /**
     * Sets the current expression edit mode
     * 
     * @param newMode Edit mode constant
     * 
     * @see ExpressionBean#setExpressionEditMode(int)
     */
    public void setExpressionEditMode(int newMode) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setExpressionEditMode",
                            "Property value", String.valueOf(newMode));
        }
        // reset the element scrolling window when the edit mode changes
        if (this.editMode != newMode) {
            elemsWindow.clear();
            searchPattern = "";
        }

        // Leaving an editing mode for mode 1 or 2 undoes the pending edit. Any other change while
        // editing needs an active node, or the call throws before editMode is touched. Outside
        // editing, the active node is simply dropped.
        if (isEditingMode()) {
            if (newMode == EnumExpressionEditMode.ExpressionEditModeDefault
                || newMode == EnumExpressionEditMode.ExpressionEditModeSelectUnit) {
                // undoChange sets editMode to 1 itself, and that value is then overwritten by
                // newMode below.
                this.undoChange();
            }
            else if (activeOpNodeContainer.getNode() == null) {
                IllegalArgumentException illegalArgumentException = 
                    new IllegalArgumentException("Illegal edit mode change: "
                                                 + "no active operator node set.");
                Log.logger.logp(Level.WARNING, CLASSNAME, 
                                "setExpressionEditMode",
                                illegalArgumentException.getMessage(), 
                                illegalArgumentException);
                throw illegalArgumentException;
            }
        } else {
            activeOpNodeContainer.clear();
        }

        // Set the new edit mode for the bean
        this.editMode = newMode;
    }

    /**
     * Sets edit mode
     * 
     * @param editMode edit mode to set
     */
    void setEditModeImpl(int editMode) {
        this.editMode = editMode;
    }

    /**
     * Returns the key that identifies the operator node in the tree which is the
     * 'active' node.
     * 
     * @return The active operator node key.
     * 
     * @see ExpressionBean#getActiveOperatorNodeKey()
     */
    public int getActiveOperatorNodeKey() {

        final int activeOperatorNodeKey = activeOpNodeContainer.getKey();

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getActiveOperatorNodeKey",
                            "Property value", String.valueOf(activeOperatorNodeKey));
        }

        return activeOperatorNodeKey;
    }

    /**
     * Returns the active operator node.
     * 
     * @return The active node in the tree.
     */
    WebNode getActiveOperatorNode() {
        WebNode activeOperatorNode = this.getExpression().
                                              findNode(activeOpNodeContainer.getKey());
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getActiveOperatorNode", 
                            "Property value", activeOperatorNode);
        }
        return activeOperatorNode;
    }


    /**
     * Sets the key that identifies the operator node in the tree which is the 'active'
     * node. This is typically the node that the user has currently selected for
     * editing.
     * 
     * @param newKey The active operator node key.
     * 
     * @see ExpressionBean#setActiveOperatorNodeKey(int, boolean)
     */
    public void setActiveOperatorNodeKey(int newKey, boolean isNew) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setActiveOperatorNodeKey",
                            "Property value", 
                            new String[] {String.valueOf(newKey),
                                          String.valueOf(isNew)});
        }

        activeOpNodeContainer.setKey(newKey, isNew, false);
    }

    /**
     * Returns the Object information and formatting information object associated to
     * the current shortcut node, or null if either a node is not selected, or if the
     * operator node is an "unknown" leaf type node.
     * 
     * @return WebObjectInfo for the active Node, or null if no object is associated.
     * 
     * @see com.ralrerix.web.beans.ExpressionBean#getActiveObject()
     */
    public WebObjectInfo getActiveObject() {

        final WebObjectInfo activeObject = activeOpNodeContainer.getActiveObject();

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getActiveObject",
                            "Property value", activeObject);
        }

        return activeObject;
    }
    
    /**
     * Returns the search pattern that user wants to use for searching elements. It is 
     * used in the edit mode EM_ELEM_EDITOR. The search is done using the display forms
     * associated to the current attribute.
     * 
     * @return The search pattern.
     * 
     * @see com.ralrerix.web.beans.ExpressionBean#getUserSearchPattern()
     */
    public String getUserSearchPattern() {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getUserSearchPattern",
                            "Property value", searchPattern);
        }

        return searchPattern;
    }

    /**
     * Sets the search pattern that user wants to use for searching elements. It is 
     * used in the edit mode EM_ELEM_EDITOR. The search is done using the display forms
     * associated to the current attribute.
     * 
     * @param aPattern The search pattern that user has entered in EM_ELEM_EDITOR mode.
     * 
     * @see com.ralrerix.web.beans.ExpressionBean#setUserSearchPattern(java.lang.String)
     */
    public void setUserSearchPattern(String aPattern) {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setUserSearchPattern",
                            "Property value", aPattern);
        }

        searchPattern = aPattern;
    }
    
    /**
     * Returns whether to match case for searching elements. It is used in the edit mode
     * EM_ELEM_EDITOR.
     * 
     * @return true if match case for searching; false otherwise
     * 
     * @see com.ralrerix.web.beans.ExpressionBean#getMatchCase()
     */
    public boolean getMatchCase() {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getMatchCase",
                            "Property value", String.valueOf(matchCase));
        }

        return matchCase;
    }

    /**
     * Sets whether to match case for searching elements. It is used in the edit mode
     * EM_ELEM_EDITOR.
     * 
     * @param matchCase true if match case for searching; false otherwise.
     * 
     * @see com.ralrerix.web.beans.ExpressionBean#setMatchCase(boolean)
     */
    public void setMatchCase(boolean matchCase) {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setMatchCase",
                            "Property value", String.valueOf(matchCase));
        }
        this.matchCase = matchCase;
    }

    /**
     * Returns true if the expression has been changed in any way by the user that
     * hasn't been reflected in the expression returned by getOriginalExpression.
     * 
     * @return true if the expression has been changed.
     * 
     * @see ExpressionBean#isModified()
     */
    public boolean isModified() {

        boolean isModified = expressionContainer.isModified();
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "isModified", 
                            "Property value", String.valueOf(isModified));
        }

        return isModified;
    }

    /**
     * Checks if the node represents an operator node of an in-list expression
     * and there are zero elements in the expression node. Returns TRUE in
     * this case, false otherwise.
     * 
     * @param node the node to check.
     * @return true  if <B><I>node</I></B> is an in-list without elements,
     *         false otherwise.
     */
    private boolean isElementNodeAndEmpty(WebNode node) {
        boolean retVal = false;
        // Only node type 4 with expression type 5 (an in-list) is checked. Fewer than two
        // children, a second child that is not type 2, or a type 2 child holding no direct
        // elements all count as empty.
        if (node.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeOperator &&
            node.getExpressionType() == EnumDSSXMLExpressionType.DssXmlFilterListQual){

            if (node.getChildCount() < 2) {
                retVal = true;
            }

            // Check if the second function operand is an Elements Object Node.
            // If the number of Elements directly held in that node are less 
            // than 1 - we don't allow to do it.
            if (!retVal && node.getChild(1) != null) {
                WebNode elementsNode = node.getChild(1);
                // This branch is never reached, because the enclosing condition already requires a
                // non-null child.
                if (elementsNode == null) {
                    retVal = true;
                }
                if (!retVal && elementsNode.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeElementsObject){
                    int numOfDirectElements = 
                        ((WebElementsObjectNode) elementsNode).getElements().size();
                    if (numOfDirectElements < 1) {
                        retVal = true;
                    }
                } else {
                    retVal = true;
                }
            }
        }

        return retVal;
    }

    /**
     * Checks constant nodes of a given operator node have valid values for the appropriate
     * data types, and issues a WebBeanError if not.
     * 
     * @param opNode the operator node
     * @return false if validation fails. True otherwise
     */
    private boolean validateConstantDatatype(WebOperatorNode opNode) {

        boolean isValid = true;
        int dataType;
        ArrayList constants = getConstantNodes(opNode);
        WebValueNode constant;
        
        // The first invalid constant stores its error in validationErrorInfo and ends validation.
        // Constants with a non-dormant prompt instance are skipped.
        for (int i=0; i < constants.size(); i++) {
            constant = (WebValueNode)constants.get(i);
            String nodeValue = constant.getValue();
            if (hasActivePromptInstance(constant)) {
                continue;
            }
            if (constant.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeConstant) {
                String value = constant.getValue();

                dataType = constant.getDataType();
                switch (dataType) {
                // for the following types valid values can end with a '%', so
                // omit it in the validation
                    case EnumDSSXMLDataType.DssXmlDataTypeNumeric:
                    case EnumDSSXMLDataType.DssXmlDataTypeDecimal:
                    case EnumDSSXMLDataType.DssXmlDataTypeReal:
                    case EnumDSSXMLDataType.DssXmlDataTypeFloat: {
                        if (value.endsWith("%")
                             && opNode.getFunctionType() == 3) {
                            value = value.substring(0, value.lastIndexOf("%"));
                        }
                    }
                    // validate the following data types
                    case EnumDSSXMLDataType.DssXmlDataTypeInteger:
                    case EnumDSSXMLDataType.DssXmlDataTypeLong:
                    case EnumDSSXMLDataType.DssXmlDataTypeInt64:
                        // validate these at one time
                        if (!ValidationHelper.validateValueDataType(value,
                                constant.getDataType(), getSessionInfo().getLocale())) {
                            String msg = ErrorMsgLib.getAndFormatString
                                        (getSessionInfo().getDisplayLocale(),
                                        WebAPIErrorCodes.SDK_E_INVALID_NUMBER_FORMAT);
                            validationErrorInfo = new WebBeanErrorImpl(
                                            WebAPIErrorCodes.SDK_E_INVALID_NUMBER_FORMAT, msg);
                            Log.logger.logp(Level.SEVERE, CLASSNAME, 
                                            "validateConstantDatatype", "EXCEPTION", 
                                            validationErrorInfo);
                            isValid = false;
                            return isValid;
                        }
                        break;
                    
                    default:
                        // skip the rest
                        break;
                }
            } else if (constant.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeTime) {
               // Date constants that fail to parse are still accepted when they are dynamic dates.
               if (!ValidationHelper.validateValueDataType
                        (nodeValue, constant.getDataType(), 
                                getSessionInfo().getLocale()) && 
                                !((WebTimeNode)constant).isDynamicDate()) {
                   String msg = ErrorMsgLib.getAndFormatString
                                    (getSessionInfo().getDisplayLocale(),
                                    WebAPIErrorCodes.SDK_E_INVALID_DATE_FORMAT);
                   validationErrorInfo = new WebBeanErrorImpl
                                        (WebAPIErrorCodes.SDK_E_INVALID_DATE_FORMAT,
                                         msg);
                   Log.logger.logp(Level.SEVERE, CLASSNAME,
                                   "validateConstantDatatype", "EXCEPTION", 
                                   validationErrorInfo);
                   isValid = false;
                   return isValid;
               }
            }
        }
        return isValid;
    }

    /**
     * Check if the constant value node has any active prompt instances.
     */
    private boolean hasActivePromptInstance(WebValueNode opNode) {

        for (int i = 0, count = opNode.getPromptInstances().size(); i < count; i++) {
            if (!opNode.getPromptInstances().get(i).isDormant()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Validates the filter before save. This method validates if number of operands
     * for Between, Not Between and Is Null, Is Not Null operators are
     * appropriate<br>
     * 1) Only Is Null and Is Not Null functions may have no constant operands.
     * 
     * @param operatorNode The operator node to validate
     * @return boolean true if validation succeeds.
     */
    private boolean validateBetweenAndIsNull(final WebOperatorNode operatorNode) {

        boolean isValid = true;
        final ArrayList constants = getConstantNodes(operatorNode);
        // Between and Not Between need exactly two constants
        if (editMode == EnumExpressionEditMode.ExpressionEditModeAttrFormQual
            || editMode == EnumExpressionEditMode.ExpressionEditModeSingleMetricQual
            || editMode == EnumExpressionEditMode.ExpressionEditModeMeNodeQual) {

            if (constants.size() == 0 && operatorNode.getFunction() != EnumDSSXMLFunction.DssXmlFunctionIsNotNull
                  && operatorNode.getFunction() != EnumDSSXMLFunction.DssXmlFunctionIsNull) {
                String msg = ErrorMsgLib.getAndFormatString
                                    (getSessionInfo().getDisplayLocale(),
                                    WebAPIErrorCodes.SDK_E_EMPTY_ANSWER);
                validationErrorInfo = new WebBeanErrorImpl
                                    (WebAPIErrorCodes.SDK_E_EMPTY_ANSWER, msg);
                Log.logger.logp(Level.SEVERE, CLASSNAME,
                        "validateBetweenAndIsNull", "EXCEPTION", 
                        validationErrorInfo);
                return false;
            }
            if ((operatorNode.getFunction() == EnumDSSXMLFunction.DssXmlFunctionBetween 
                 || operatorNode.getFunction() == EnumDSSXMLFunction.DssXmlFunctionNotBetween)
                  && constants.size() != 2) {
                if (operatorNode.getFunction() == EnumDSSXMLFunction.DssXmlFunctionBetween) {
                    String msg = ErrorMsgLib.getAndFormatString
                                        (getSessionInfo().getDisplayLocale(), 
                                        WebAPIErrorCodes.SDK_E_INCORRECT_BETWEEN_SYNTAX);
                    validationErrorInfo = new WebBeanErrorImpl
                                        (WebAPIErrorCodes.SDK_E_INCORRECT_BETWEEN_SYNTAX, msg);
                    Log.logger.logp(Level.SEVERE, CLASSNAME, 
                                    "validateBetweenAndIsNull",
                                    "EXCEPTION", validationErrorInfo);
                    return false;
                } else {
                    // The message text is looked up with code -2147205023, while the error object
                    // carries code -2147205022.
                    String msg = ErrorMsgLib.getAndFormatString
                                        (getSessionInfo().getDisplayLocale(), 
                                        WebAPIErrorCodes.SDK_E_INCORRECT_BETWEEN_SYNTAX);
                    validationErrorInfo = new WebBeanErrorImpl
                                        (WebAPIErrorCodes.SDK_E_INCORRECT_NOT_BETWEEN_SYNTAX,
                                         msg);
                    Log.logger.logp(Level.SEVERE, CLASSNAME,
                                    "validateBetweenAndIsNull", "EXCEPTION", 
                                    validationErrorInfo);
                    return false;
                }
            }
        }
        return isValid;
    }

    /**
     * Validates the datatype of the constant nodes allowed for metrics and sets an error
     * in validationErrorInfo if invalid
     * @param opNode the node that this operator operates on
     * @return boolean - true if validation was successful 
     */
    protected boolean validateMetricDatatypeAllowed(WebOperatorNode opNode){
        boolean isValid = true;
        
        // Only modes 6 and 10 are checked. Each constant is classed as date, numerical or text and
        // must match a bit in the configured level mask.
        if (editMode == EnumExpressionEditMode.ExpressionEditModeSingleMetricQual
            || editMode == EnumExpressionEditMode.ExpressionEditModeMeNodeQual) {
            // get the datatype allowed for metrics from the properties file
            int metricValidationLevel = getMetricValidationLevelFromProperties();
            ArrayList constants = getConstantNodes(opNode);
            WebValueNode constant;
            int datatype;
            for (int i=0; i < constants.size(); i++){
                
                constant = (WebValueNode)constants.get(i);
                if (constant.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeTime){
                    datatype = METRIC_VALIDATION_DATE;
                } else if (constant.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeBigDecimal) {
                    datatype = METRIC_VALIDATION_NUMERICAL;
                } else if (constant.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeConstant) {
                    switch(((WebConstantNode)constant).getDataType()){
                        case EnumDSSXMLDataType.DssXmlDataTypeInteger:
                        case EnumDSSXMLDataType.DssXmlDataTypeNumeric:
                        case EnumDSSXMLDataType.DssXmlDataTypeDecimal:
                        case EnumDSSXMLDataType.DssXmlDataTypeReal:
                        case EnumDSSXMLDataType.DssXmlDataTypeDouble:
                        case EnumDSSXMLDataType.DssXmlDataTypeFloat:
                        case EnumDSSXMLDataType.DssXmlDataTypeShort:
                        case EnumDSSXMLDataType.DssXmlDataTypeLong:
                        case EnumDSSXMLDataType.DssXmlDataTypeBigDecimal:
                        case EnumDSSXMLDataType.DssXmlDataTypeInt64:
                            datatype = METRIC_VALIDATION_NUMERICAL;
                            break;

                        // Example: "12.5%" is treated as numerical when "12.5" validates as type
                        // 4. Plain text such as "abc" is treated as text.
                        default:
                            // a numeric value followed by '%' counts as numerical
                            String nodeValue = constant.getValue();

                            if (nodeValue.endsWith("%")
                                && ValidationHelper.validateValueDataType(
                                    nodeValue.substring(0, nodeValue.length()-1), 
                                        EnumDSSXMLDataType.DssXmlDataTypeDecimal,
                                            getSessionInfo().getLocale())) {
                                datatype = METRIC_VALIDATION_NUMERICAL;                                
                            } else {
                                datatype = METRIC_VALIDATION_TEXT;
                            }
                            break;
                    }   
                
                } else {
                    // other node types count as numerical
                    datatype = METRIC_VALIDATION_NUMERICAL;
                }
                
                // The error code depends on what the level allows. It is -2147205013 when both
                // date and numerical are allowed, -2147205019 when date is allowed without
                // numerical, and -2147205018 otherwise.
                if ((datatype & metricValidationLevel) == 0){
                    // this datatype is not allowed for metrics
                    int errorCode;

                    if ((metricValidationLevel & METRIC_VALIDATION_DATE) != 0 
                        && (metricValidationLevel & METRIC_VALIDATION_NUMERICAL) != 0 ){
                        errorCode = WebAPIErrorCodes.SDK_E_INVALID_NUMBER_OR_DATE_FORMAT;
                    } else if ((metricValidationLevel & METRIC_VALIDATION_DATE) != 0){
                        errorCode = WebAPIErrorCodes.SDK_E_INVALID_DATE_FORMAT;
                    } else {
                        errorCode = WebAPIErrorCodes.SDK_E_INVALID_NUMBER_FORMAT;
                    }

                    String msg = ErrorMsgLib.getAndFormatString
                                    (getSessionInfo().getDisplayLocale(), errorCode);
                    validationErrorInfo = new WebBeanErrorImpl(errorCode, msg);
                    Log.logger.logp(Level.SEVERE, CLASSNAME, 
                                    "validateMetricDatatypeAllowed", "EXCEPTION",
                                     validationErrorInfo);
                    isValid = false;
                    return isValid;
                }
            }
        }
        return isValid;
    }

    /**
     * method to validate the expression after user clicks OK and before tree is synchronized
     * tests the following conditions:
     * 1. After applying the action that user has enter, if any of the operands for the
     * operator node are incorrect
     */
    public boolean validate() {
        boolean isValid = true;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "validate");
            }
        
            if (!isEditingMode()) {
                return isValid;
            }
        
            final WebOperatorNode opNode =  
                            (WebOperatorNode) activeOpNodeContainer.getNode();
        
            // not necessarily there is an active node at the time of validation
            // if there is no active node, don't do anything
            if (opNode == null) {
                return isValid;
            }
        
            // an in-list without elements is an error; otherwise validate the
            // constant operands
            if (!isElementNodeAndEmpty(opNode)) {
                // The checks short-circuit, so only the first failing check sets
                // validationErrorInfo.
                isValid = (isValid && validateConstantDatatype(opNode) 
                                   && validateBetweenAndIsNull(opNode)
                                   && validateMetricDatatypeAllowed(opNode));
        
            } else {
                setEmptyListError();
                Log.logger.logp(Level.SEVERE, CLASSNAME, "validate", 
                                "EXCEPTION", validationErrorInfo);
                isValid = false;
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "validate");
            }
        }

        return isValid;
    }
    
    protected void setEmptyListError() {
        String msg = ErrorMsgLib.getAndFormatString
                        (getSessionInfo().getDisplayLocale(),
                        WebAPIErrorCodes.SDK_E_EMPTY_LIST);
        validationErrorInfo = new WebBeanErrorImpl
                        (WebAPIErrorCodes.SDK_E_EMPTY_LIST, msg);

    }

    /**
     * When the user is temporarily operating on a qualification or a prompt to build
     * from the tree, the tree stores that qualification or prompt as the "current"
     * one. Once the user accepts the change via the OK button, this method should be
     * called to notify the tree of it. This is only used if the edit mode is either:
     * expression editor or advanced expression editor and should be called when the
     * user presses the OK.
     * 
     * @see ExpressionBean#acceptChange()
     */
    public void acceptChange() {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASSNAME, "acceptChange");
        }

        // Accepting keeps the edited node in the tree. Unlike undoChange, no copy is restored and
        // the modified flag is left as it is.
        editMode = EnumExpressionEditMode.ExpressionEditModeDefault;
        activeOpNodeContainer.setKey(-1, false, false);
        searchPattern = "";

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASSNAME, "acceptChange");
        }
    }

    /**
     * When the user has operated on some expression or prompt, the tree stores that
     * it as the current one. If the user does not wish to accept these changes this
     * method can be called to notify the tree to forget the "current" expression or
     * prompt previously set up.
     * 
     * @see ExpressionBean#undoChange()
     */
    public void undoChange() {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASSNAME, "undoChange");
        }

        try {

            final WebNode currentNode = activeOpNodeContainer.getNode();

            // The saved copy is put back in place of the edited node. When no copy exists, as with
            // a new node, the node is removed from its parent. A root node with no parent is left
            // as it is.
            if ((currentNode != null) && isEditingMode()) {

                // restore the saved copy, or remove the node if there is none
                final WebNode copyOpNode = activeOpNodeContainer.getCopyOpNode();
                final WebNode parentNode = currentNode.getParent();

                if (parentNode != null) {
                    if (copyOpNode != null) {
                        parentNode.replaceChild(expressionContainer.getCurrentExpression()
                                         .importNode(copyOpNode), currentNode);
                    } else {
                        parentNode.removeChild(currentNode);
                    }
                }
            }

            editMode = EnumExpressionEditMode.ExpressionEditModeDefault;

            // The modified flag goes back to the value it had when the node became active.
            if (activeOpNodeContainer.wasModified()) {
                expressionContainer.getCurrentExpression().setModified(true);
            } else {
                expressionContainer.getCurrentExpression().setModified(false);
            }

            activeOpNodeContainer.clear();
            searchPattern = "";

        } finally {

            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "undoChange");
            }
        }

    }

    /**
     * Writes out to the WebExpression object the changes made by the users.
     * 
     * @see ExpressionBean#synchronize()
     */
    public void synchronize() {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASSNAME, "synchronize");
        }

        try {

            final WebExpression original = expressionContainer.getOriginalExpression();
            final WebExpression current = expressionContainer.getCurrentExpression();

            // The original takes a copy of the current tree, and the pending edit is then rolled
            // back inside the original only. The current tree keeps the edit and stays marked
            // modified.
            if (expressionContainer.isModified()) {

                preSynchronize(); // call implementation-specific presynch'n code

                original.populate(current);

                if (isEditingMode()) {

                    WebNode node;

                    try {
                        // A key that is not present in the original is handled like a missing
                        // node.
                        node = original.findNode(activeOpNodeContainer.getKey());
                    } catch (IllegalArgumentException iae) {
                        // treat a key that cannot be found as no node
                        node = null;
                    }

                    if (node != null) {

                        final WebNode copyOpNode = activeOpNodeContainer.getCopyOpNode();
                        final WebNode parentNode = node.getParent();

                        if (parentNode != null) {
                            if (copyOpNode != null) {
                                parentNode.replaceChild(original.importNode(copyOpNode),
                                                        node);
                            } else {
                                parentNode.removeChild(node);
                            }
                        }

                    }
                    current.setModified(true);
                } else {
                    current.setModified(false);
                }

                original.setModified(true);
            }

        } finally {

            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "synchronize");
            }
        }

    }

    /**
     * Perform additional preparation to support this bean's synchronize().
     */
    void preSynchronize() {

    }

    /**
     * Resets the changed, non-accepted state of the tree.
     * 
     * @see ExpressionBean#resetChanges()
     */
    public void resetChanges() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASSNAME, "resetChanges");
        }

        try {
            // Undo runs first so that the active node and edit mode are cleared before the current
            // tree is overwritten from the original.
            this.undoChange();

            if (expressionContainer.getOriginalExpression() != null) {
                expressionContainer.getCurrentExpression().populate
                                            (expressionContainer.getOriginalExpression());
            }
            expressionContainer.getCurrentExpression().setModified(false);

            searchPattern = "";

        } finally {

            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "resetChanges");
            }
        }
    }

    /**
     * Returns the unique type identifier for this bean; see EnumWebBean
     * 
     * @return An int that uniquely identifies this bean's type
     * @see EnumWebBean
     * @see com.ralrerix.web.beans.WebBean#getType()
     */
    public int getType() {

        return EnumWebTransformableType.WEB_BEAN_EXPRESSION;
    }

    /*************************************************************************/
    // SAXS methods
    /*************************************************************************/

    /**
     * Resets the state of the bean to the defaults; called by restoreState() before
     * restoring state via SAX.
     * 
     * @see com.ralrerix.web.beans.AbstractWebBean#reset()
     */
    protected void reset() {

        super.reset();
        init();
    }

    /**
     * initializes.
     */
    void init() {

        expressionContainer = newExpressionContainer();
        editMode = EnumExpressionEditMode.ExpressionEditModeDefault;
        elemsWindow = new IncrementalFetchWindow();
        activeOpNodeContainer = newActiveOpNodeContainer();

        matchCase = false;
        searchPattern = "";
        validationErrorInfo = null;

        firstGetExpressionCall = true;
        elementSourceInitialized = false;
    }

    /**
     * creates and returns new expression container.
     * @return a new ExpressionContainer object
     */
    ExpressionContainer newExpressionContainer() {
        return new ExpressionContainer();
    }
    
    /**
     *  creates and returns new active operator node container.
     *  @return a new ActiveOpNodeContainer object
     */
    ActiveOpNodeContainer newActiveOpNodeContainer() {
        return new ActiveOpNodeContainer();
    }
    
    /**
     * Collects data. This method only retrieves data, without actually causing it to
     * be sent or written to Customization or Preference data.
     * 
     * @exception WebBeanException
     */
    protected void doCollectData() throws WebBeanException {

        try {
            // if an active operator node exists
            if (isEditingMode()) {
                
                final WebObjectInfo objectInfo =
                                activeOpNodeContainer.getActiveObject();

                // In modes 3 and 5 the active object is cast straight to an attribute. A missing
                // or non-attribute object fails here. Details are fetched with block count 0, and
                // the flags and block count are restored afterwards.
                if (editMode == EnumExpressionEditMode.ExpressionEditModeAttrFormExpressionQual
                    || editMode == EnumExpressionEditMode.ExpressionEditModeAttrFormQual) {
                    final WebAttribute attribute = (WebAttribute) objectInfo;
                    // .. And it is attribute and it is not populated - populate it.
                    if (((attribute.getState() & EnumDSSXMLObjectState.DssXmlObjectStateDefnLoaded) == 0) 
                         && !attribute.hasDetails())   {
                        
                        final int oldFlags = attribute.getFlags();
                        attribute.setFlags(3);
                        final WebElementSource elemSource =
                            getElementSource(attribute);
                        final int oldBlockCnt = elemSource.getBlockCount();
                        elemSource.setBlockCount(0);
                        addAttDetails(attribute);
                        elemSource.setBlockCount(oldBlockCnt);
                        attribute.setFlags(oldFlags);
                    
                    }

                } else if (editMode == EnumExpressionEditMode.ExpressionEditModeAttrElemsQual) {

                    final WebAttribute attribute = (WebAttribute)getActiveObject();
                    if (attribute != null && !disableElementsBrowsing(attribute)) {
                        final WebElementSource elemSource =
                                getElementSource(attribute);
                        final int oldBlockCnt = elemSource.getBlockCount();
                        elemSource.setBlockCount(0);
                        addAttDetails(attribute);
                        elemSource.setBlockCount(oldBlockCnt);

                        try {
                            // cause the element source to populate its elements
                            elemSource.getElements();
                        } catch (WebObjectsException iex) {
                            // errors other than -2147207171 are reported as
                            // validation errors
                            if (iex.getErrorCode() !=
                                            -2147207171) {
                                setValidationErrorInfo(
                                        new WebBeanErrorImpl(iex));
                            }
                        }
                    }
                }

            }
            super.setXMLStatus(3);
        } catch (WebObjectsException objException) {
            super.setErrorInfo(new WebBeanErrorImpl(objException));
            super.setXMLStatus(4);

            throw new WebBeanException(objException);
        }
    }
    /**
     * Adds the details of the given attribute.
     * @param attribute
     * @throws WebObjectsException
     */
    protected void addAttDetails(WebAttribute attribute) throws WebObjectsException {
        attribute.addDetails(true);
    }
    /**
     * Tells whether browsing the elements of the given attribute is disabled.
     * @return true: do not browse elements; false (the default): browse elements
     */
    protected boolean disableElementsBrowsing(WebAttribute attribute) {
        return false;
    }

    /**
     * Performs bean-specific initialization of the Element Source
     * 
     * @param attribute
     *            The WebAttribute for which we are browsing elements
     * @param elementSource
     *            The element source to initialize
     * @throws UnsupportedOperationException
     *             If element browsing is not supported
     */
    void initElementSource(WebAttribute attribute, WebElementSource elementSource)
                           throws UnsupportedOperationException {

        try {
            // limit the block size to the lock limit of the attribute
            if (attribute.getDimensionAttribute().getLockType() == EnumDSSXMLAttributeLockType.DssXmlLockLimit) {
                ((IncrementalFetchWindow) getIncrementalFetch())
                                .setLimiter(attribute.getDimensionAttribute().
                                                getLockLimit());
            }
        } catch (MSTRCheckedException wex) {
            Log.logger.logp(Level.WARNING, CLASSNAME, "initElementSource",
                            "(" + wex.getErrorCode() + ") "
                            + "Error obtaining dimension attribute: "
                            + wex.getMessage());
        }

        elementSource.setBlockBegin(elemsWindow.calculateBlockBegin());
        elementSource.setBlockCount(getIncrementalFetch().getBlockSize());

        final String searchText = getUserSearchPattern();

        // An empty or null pattern leaves the element filter as it is. Otherwise the filter is
        // cleared and rebuilt from the pattern. Build errors are only logged.
        if (searchText != null && searchText.length() > 0) {

            final WebExpression elemsFltr = elementSource.getFilter().getExpression();
            elemsFltr.clear();

            try {

                // provide the list of attribute forms to search
                WebAttributeForms attrFrms = getAttributeFormsForSearchFilter(attribute);

                WebElementSearchFilterBuilder.addElementSearchPatternFilter(
                    (WebOperatorNode) elemsFltr.getRootNode(), elemsFltr, attribute,
                    attrFrms, searchText, getMatchCase(), getSessionInfo()
                                    .getLocale());

            } catch (Exception e) {
                Log.logger.logp(Level.WARNING, CLASSNAME, "initElementSource",
                                e.getMessage());
            }

        }

    }

    /**
     * This method should be overridden to return the correct list of Attribute Forms
     * on which the default search pattern is to be applied on.
     * 
     * @param attribute
     * @return null, by default.
     */
    WebAttributeForms getAttributeFormsForSearchFilter(WebAttribute attribute) {

        return null;
    }

    /**
     * Writes bean state in a flat form.
     * 
     * @see AbstractWebBean#doFlatState(FlatStateSerializer, int,
     *      FlatStateTokenizer)
     */
    protected void doFlatState(FlatStateSerializer serializer, int howMuchState,
                                FlatStateTokenizer tokenizer) {

        // do nothing
    }

    /**
     * Writes the bean state as XML.
     * 
     * @see AbstractWebBean#saveXMLState(XMLStateSerializer, int)
     */
    protected void saveXMLState(XMLStateSerializer serializer, int howMuchState) {

        // State level 0 is not supported, and only levels 1 and 2 are accepted.
        if (howMuchState == EnumWebPersistableState.MINIMAL_STATE_INFO) {

            final UnsupportedOperationException unsupError =
                            new UnsupportedOperationException("Expression Bean does " +
                                            "not support this method for " +
                                            "howMuchState = " + howMuchState);
            Log.logger.logp(Level.WARNING, CLASSNAME, "saveXMLState",
                             "EXCEPTION", unsupError);
            throw unsupError; // error
        }

        if (howMuchState != EnumWebPersistableState.TYPICAL_STATE_INFO
            && howMuchState != EnumWebPersistableState.MAXIMAL_STATE_INFO) {
            final IllegalArgumentException argError =
                            new IllegalArgumentException("Input parameter for " +
                                            "howMuchState should" +
                                            " be a value in EnumWebPersistableState.");
            Log.logger.logp(Level.WARNING, CLASSNAME, "saveXMLState", "EXCEPTION", argError);
            throw argError;
        }
        serializer.addChild("bean").addAttribute("bt", "eb");

        serializer.addChild("eb");

        serializer.addAttribute("hms", howMuchState);

        serializer.addChild("search_pattern");
        serializer.addAttribute("match_case", matchCase ? "1" : "0");
        serializer.addText(this.getUserSearchPattern());
        serializer.closeElement();

        // The expression is saved only after it has been created. Calling getCurrentExpression
        // here would create it as a side effect.
        if (expressionContainer.hasCurrentExpression()) {
            serializer.addChild("expression");
            serializer.addRawXML(expressionContainer.getCurrentFilter()
                                                .saveState(howMuchState));
            serializer.closeElement();
        }

        serializer.addChild("state_info");
        buildStateInfoAttributes(serializer);

        // if we are editing an expression other than a new one, save that
        // pristine expr
        final WebNode pristineNode = activeOpNodeContainer.getCopyOpNode();

        if (pristineNode != null) {
            final WebFilter tmpFilter = getNewEmptyFilter();

            tmpFilter
                            .getExpression()
                            .getRootNode()
                            .appendChild(
                                            tmpFilter.getExpression().importNode(
                                                            pristineNode));

            serializer.addChild("original_subexpression");
            serializer.addRawXML(tmpFilter.saveState(howMuchState));
            serializer.closeElement();
        }
        serializer.closeElement(); // state_info>

        // incr_fetch>
        elemsWindow.buildXML(serializer);

        serializer.closeElements("bean", true);
    }

    void buildStateInfoAttributes(XMLStateSerializer serializer) throws
                                                    XMLBuilderException {
        serializer.addAttribute("edit_mode", editMode);
        serializer.addAttribute("active_key", activeOpNodeContainer.getKey());
        // "is_new" is written as "1" when a copy exists, which is the reverse of isNew(). The
        // restore reads it back as is_new = !"0", so the two ends agree.
        serializer.addAttribute("is_new",
                                 (activeOpNodeContainer.getCopyOpNode() != null)
                                                    ? "1" : "0");
        serializer.addAttribute("was_modified", activeOpNodeContainer.wasModified()
                                                                                ? "1" : "0");
        serializer.addBoolAttribute("can_reprompt", canRePrompt);
    }

    void handleStateInfoAttributes(AttributesXt attrs) throws SAXSupportException {
        editMode = attrs.getIntValue("edit_mode");
        activeOpNodeContainer.setKey(attrs.getIntValue("active_key", -1),
                        !"0".equals(attrs.getValue("is_new")), true);
        activeOpNodeContainer.setWasModified("1".equals(attrs
                        .getValue("was_modified")));
        // A missing can_reprompt attribute restores as false, even though a fresh bean starts with
        // true.
        canRePrompt = attrs.getBoolValue("can_reprompt", false);
    }

    /**
     * Returns a SAXS Handler object that understands how to read this bean's state.
     * 
     * @return A SAXS Handler that understands the bean's XML
     * @see AbstractWebBean#getStateHandler()
     */
    protected AbstractHandler getStateHandler() {

        return new ExpressionBeanStateHandler();
    }

    /**
     * Not supported by this bean.
     * 
     * @exception WebBeanException
     * @return null.
     */
    public Document getDocument() throws WebBeanException {
        return null;
    }

    /**
     * Tells whether the bean is in editing mode, that is, tells whether the current
     * edit mode is one of the modes 3 to 10.
     * 
     * @return a boolean, true if one of the edit modes listed above.
     */
    private boolean isEditingMode() {

        return ((editMode == EnumExpressionEditMode.ExpressionEditModeAttrElemsQual)
                || (editMode == EnumExpressionEditMode.ExpressionEditModeAttrFormExpressionQual)
                || (editMode == EnumExpressionEditMode.ExpressionEditModeAttrFormQual)
                || (editMode == EnumExpressionEditMode.ExpressionEditModeEmbeddedFilterQual)
                || (editMode == EnumExpressionEditMode.ExpressionEditModeMetricExpressionQual)
                || (editMode == EnumExpressionEditMode.ExpressionEditModeSingleMetricQual)
                || (editMode == EnumExpressionEditMode.ExpressionEditModeBranchQual)
                || (editMode == EnumExpressionEditMode.ExpressionEditModeMeNodeQual)
               );
    }

    /**
     * Find the constant nodes in the child nodes of an operator node.
     * 
     * @return ArrayList A list of constant value nodes
     */
    private ArrayList<WebValueNode> getConstantNodes(WebNode opNode) {
        
        ArrayList<WebValueNode>  constants = new ArrayList<WebValueNode> ();
        WebNode child;
        
        for (int j = 0; j < opNode.getChildCount(); j++) {
            child = opNode.getChild(j);
            if ((child.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeBigDecimal)
                || (child.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeConstant)
                || (child.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeTime)) {
                constants.add((WebValueNode) child);
            }
        }

        return constants;
    }

    /**
     * Returns the error info.
     * @return WebBeanError if validation was not successful.
     */
    public WebBeanError getValidationErrorInfo() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getValidationErrorInfo",
                            "Property value", validationErrorInfo);
        }

        return validationErrorInfo;
    }
    
    /**
     * Sets any additional error info that took place in the UI in order to have it
     * reflected on the error page.
     * @param validationErrorInfo
     */
    public void setValidationErrorInfo(WebBeanError validationErrorInfo) {
        this.validationErrorInfo = validationErrorInfo;
    }
    
    /**
     * Returns the bitmask of constant datatypes allowed for metrics, read from the
     * metricValidationLevel property:<br>
     * 1 - numerical values only<br>
     * 2 - numerical, date and text values<br>
     * any other value, or no entry - numerical and date values
     * @return metricValidationLevel
     */
    private int getMetricValidationLevelFromProperties(){
        if (Log.logger.isLoggable(Level.FINEST)) {
            Log.logger.entering(CLASSNAME, "getMetricValidationLevelFromProperties");
        }
        
        
        // The default mask is 3 (numerical and date). Property value 1 gives numerical only (1),
        // value 2 gives all three types (7), and any other number gives 3. A value that is not a
        // number is caught and also leaves 3.
        int metricValidationLevel = METRIC_VALIDATION_NUMERICAL 
        | METRIC_VALIDATION_DATE;

        try {
            // Get the properties from the cache
            Properties properties = PropertiesCache.getProperties(VALIDATION_PROPS_FILE);
            String value = null;
            if (properties != null){
                value = properties.getProperty("metricValidationLevel");
                int val;
                if (value != null && value.length() > 0){
                    val = Integer.parseInt(value);
                    switch (val){
                    case METRIC_VALIDATION_NUMERICAL:
                        metricValidationLevel = METRIC_VALIDATION_NUMERICAL;
                        break;
                    case METRIC_VALIDATION_DATE:
                        metricValidationLevel = 
                            METRIC_VALIDATION_NUMERICAL | METRIC_VALIDATION_DATE
                            | METRIC_VALIDATION_TEXT;
                        break;
                    default:
                        metricValidationLevel = 
                            METRIC_VALIDATION_NUMERICAL | METRIC_VALIDATION_DATE;
                    }
                }
            }
            
        } catch (Exception e){
            // log and keep the default level
            Log.logger.logp(Level.WARNING, CLASSNAME, "getMetricValidationLevelFromProperties", 
                            e.getMessage());

        }

        if (Log.logger.isLoggable(Level.FINEST)) {
            Log.logger.exiting(CLASSNAME, "getMetricValidationLevelFromProperties", 
                               String.valueOf(metricValidationLevel));
        }
        
        return metricValidationLevel;
    }
    
    /** 
     * Returns the incremental fetch associated with this bean.
     * @return Scrollable 
     */
    public Scrollable getIncrementalFetch() {
        return elemsWindow;
    }
    
    ///////////////////////////////////////////////////////////////////////////////////
    // INNER CLASSES
    ///////////////////////////////////////////////////////////////////////////////////
    
    /**
     * The inner class provides and implementation for 'scrollable' interface.
     *
     */
    private class IncrementalFetchWindow implements Scrollable {
        private int currentBlock = 1;
        private int blockSize;
        private int blockSizeLimiter = -1;

        IncrementalFetchWindow() {
            
            try {
                // get the default block size from the Preferences
                blockSize = PreferencesMgr.getInstance()
                    .getUserPreferences((WebIServerSession) getSessionInfo())
                    .getIntValue("elementsBlockCount", 30);
            
            } catch (PreferencesException pe){
                blockSize = 30;
            }
        }
        
        void clear() {
            currentBlock = 1;
        }
        /**
         * The limiter replaces the preference block size only when it is positive and either
         * smaller than that size or the size is -1. Example: size 30 with limiter 10 gives 10;
         * size 30 with limiter 50 gives 30; size -1 with limiter 50 gives 50.
         */
        public int getBlockSize() {
            if (blockSizeLimiter > 0
                && (blockSizeLimiter < blockSize || blockSize == -1)) {
                return blockSizeLimiter;
            }
            return blockSize;
        }
        public void setBlockSize(int szBlock) throws MSTRCheckedException {

            blockSize = szBlock;
        }
        
        void setLimiter(int szLimiter){
            blockSizeLimiter = szLimiter;
        }
        
        void clearLimiter(){
            blockSizeLimiter = -1;
        }

        /**
         * -3 goes to the first block, -1 to the next block and -2 to the previous block, which
         * never drops below block 1. Any positive value selects that block directly, and zero or
         * any other negative value leaves the position unchanged.
         */
        public void gotoBlock(int block) throws MSTRCheckedException {           
           
        	if (block == Scrollable.FIRST_BLOCK)
        		currentBlock = 1;
        	else if (block == Scrollable.NEXT_BLOCK)
        		currentBlock++;
        	else if (block == Scrollable.PREVIOUS_BLOCK) {
        		if (currentBlock > 1)
        			currentBlock--;
        	} else if (block > 0 )
        		currentBlock = block;
        }
        /**
         * Always reports that a next block exists, so forward paging is never stopped here.
         */
        public boolean hasNextBlock() throws MSTRCheckedException {
            
            return true;
        }
        public boolean hasPreviousBlock() throws MSTRCheckedException {
            
            if (currentBlock > 1)
                return true;
            else 
                return false;
        }

        public int getBlockPosition() throws MSTRCheckedException {
            return currentBlock;
        }

        void buildXML(XMLStateSerializer serializer) {
            // incr_fetch>
            serializer.addChild("incr_fetch");
            // The real block position is written only in mode 4. Every other mode saves block 1,
            // so a restored bean starts paging from the top.
            if (editMode == EnumExpressionEditMode.ExpressionEditModeAttrElemsQual)
                serializer.addAttribute("current_block", String
                        .valueOf(currentBlock));
            else
                // block position is only serialized if we are browsing elements
                serializer.addAttribute("current_block", "1");

            serializer.addAttribute("block_size", String.valueOf(blockSize));
            serializer.closeElement();
        }
        void restoreState(AttributesXt attr) throws
                                                        SAXSupportException {
            // Both attributes are read back as they were written by buildXML. The limiter is not
            // serialized, so it stays as it was before the restore.
            currentBlock = attr.getIntValue("current_block");
            blockSize = attr.getIntValue("block_size");
        }
        
        /**
         * Returns the 1-based index of the first element in the current block. Example: block size
         * 30 and current block 3 give 1 + 2 * 30 = 61. A block size of -1 always starts at 1.
         */
        int calculateBlockBegin() {
            if (getBlockSize() == -1)
                return 1;
            return 1 + (currentBlock - 1) * getBlockSize();

        }
        
    }
    
    /**
     * container class to be able to untangle state info load
     * from inner nodes (i.e. nested filter/expression).
     */
    class StateInfoHandler extends AbstractHandler {

        WebFilter tmpFilter = null;

        /**
         * Constructor.
         */
        StateInfoHandler(SAXSupport parser) {
            super(parser);
        }

        /**
         * Starts an element.
         */
        protected void doStartElement(String namespaceURI, String localName, String qname,
                            AttributesXt attrs) throws org.xml.sax.SAXException {

            // inner nodes on this level
            if (depth == 1) {
                if ("original_subexpression".equals(localName)) {
                    tmpFilter = getNewEmptyFilter();

                    tmpFilter.restoreState(parser, "", localName, qname, attrs);
                }
            }
        }

        /**
         * Finishes an element.
         */
        protected void doEndElement(String namespaceURI, String localName, String qname)
                                                                    throws org.xml.sax.SAXException {

            if (depth == 1) {
                if ("original_subexpression".equals(localName)) {
                    if (tmpFilter != null) {
                        final WebExpression expr = tmpFilter.getExpression();
                        
                        if (expr != null) {
                            final WebNode rootNode = expr.getRootNode(); 
                            if (rootNode != null && rootNode.getChildCount() > 0) {
                                activeOpNodeContainer.setCopyOpNode
                                                            (rootNode.getChild(0));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handler that restores the state of the bean from its XML.
     */
    class ExpressionBeanStateHandler extends AbstractHandler {

        /**
         * Starts an element.
         */
        protected void doStartElement(String namespaceURI, String localName,
                                      String qname, AttributesXt attrs) throws SAXException {

            // inner nodes on this level
            if (depth == 3) {
                if ("search_pattern".equals(localName)) {
                    matchCase = attrs.getBoolValue("match_case", false);
                } else if ("expression".equals(localName)) {
            
                    expressionContainer.getCurrentFilter().restoreState
                                                    (parser, "", localName, qname, attrs);
                } else if ("state_info".equals(localName)) {
                    ExpressionBeanImpl.this.handleStateInfoAttributes(attrs);
                    // The new handler reads the nested original_subexpression. It has to run after
                    // the key is set, because setKey clears the copy.
                    new StateInfoHandler(parser);
                } else if ("incr_fetch".equals(localName)) {
                    elemsWindow.restoreState(attrs);
                }
            }
        }

        /**
         * Finishes an element.
         */
        protected void doEndElement(String namespaceURI, String localName, String qname)
                                        throws SAXException {

            // inner nodes on this level
            if (depth == 3) {
                if ("search_pattern".equals(localName)) {

                    // An empty element leaves the search pattern unchanged.
                    if (getText().length() > 0) {
                        searchPattern = getText();
                    }

                } else if ("expression".equals(localName)) {
                    expressionContainer.setCurrentExpression
                                        (expressionContainer.getCurrentFilter().getExpression());
                }
            }
        }
    }
    
    /**
     * Container that keeps info about expression and active operator node;
     * manages switching to/from restored instances.
     */
    class ActiveOpNodeContainer {

        private int key;
        
        private WebNode activeOpNode;
        
        private WebNode copyOpNode;

        private boolean is_new;

        private boolean wasModified;

        ActiveOpNodeContainer() {

            clear();
        }

        boolean wasModified() {
            return wasModified;
        }

        void setWasModified(boolean wasModified) {
            this.wasModified = wasModified;
        }

        /**
         * clear() runs first, so the previous node, copy, flags and block limiter are always
         * dropped before the new key is applied. When the key is not -1 but there is no current
         * expression, the node stays null while the key is still stored.
         */
        void setKey(int key, boolean isNew, boolean restoring) {

            clear();

            if (key == -1) {
                activeOpNode = null;
            } else if (expressionContainer.getCurrentExpression() != null) {
                activeOpNode = expressionContainer.getCurrentExpression()
                                            .findNode(key);
            }

            this.key = key;
            this.is_new = isNew;

            // A pristine copy is kept only for an existing node being edited live. New nodes have
            // no copy, and on a restore the copy comes from the original_subexpression element
            // instead.
            if (activeOpNode != null && !this.is_new && !restoring) {
                copyOpNode = expressionContainer.getCurrentExpression()
                                            .importNode(activeOpNode);
            } else {
                copyOpNode = null;
            }

            // While restoring, the modified flag and the edit mode come from the saved state_info
            // attributes, so they are not recomputed here.
            if (!restoring) {
                wasModified = expressionContainer.isModified();

                // For operator nodes, set the edit mode based on the expression
                // type.
                if (activeOpNode != null) {
                    // Maps the node's expression type to an edit mode. Types not listed leave the
                    // mode unchanged. For type 1 the mode becomes 10 only when the first child has
                    // node type 9.
                    switch (activeOpNode.getExpressionType()) {
                        case EnumDSSXMLExpressionType.DssXmlExpressionGeneric: {
                            WebNode child = activeOpNode.getFirstChild();
                            if (child != null
                                    && child.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeMe) {
                                editMode = EnumExpressionEditMode.ExpressionEditModeMeNodeQual;
                            }

                        }
                            break;
                        case EnumDSSXMLExpressionType.DssXmlFilterSingleBaseFormQual:
                        case EnumDSSXMLExpressionType.DssXmlFilterListFormQual:
                        case EnumDSSXMLExpressionType.DssXmlFilterAttributeIDQual:
                        case EnumDSSXMLExpressionType.DssXmlFilterAttributeDESCQual:
                            editMode = EnumExpressionEditMode.ExpressionEditModeAttrFormQual;
                            break;
                        case EnumDSSXMLExpressionType.DssXmlFilterListQual:
                            editMode = EnumExpressionEditMode.ExpressionEditModeAttrElemsQual;
                            break;
                        case EnumDSSXMLExpressionType.DssXmlFilterSingleBaseFormExpression:
                            editMode = EnumExpressionEditMode.ExpressionEditModeAttrFormExpressionQual;
                            break;
                        case EnumDSSXMLExpressionType.DssXmlFilterSingleMetricQual:
                            editMode = EnumExpressionEditMode.ExpressionEditModeSingleMetricQual;
                            break;
                        // Type 12 starts as mode 7 and becomes mode 6 as soon as any child is a
                        // constant, date or type-10 value node.
                        case EnumDSSXMLExpressionType.DssXmlFilterMetricExpression:
                            editMode = EnumExpressionEditMode.ExpressionEditModeMetricExpressionQual;
                            if (hasConstantNodes(activeOpNode)) {
                                editMode = EnumExpressionEditMode.ExpressionEditModeSingleMetricQual;
                            }
                            break;
                        case EnumDSSXMLExpressionType.DssXmlFilterEmbedQual:
                            editMode = EnumExpressionEditMode.ExpressionEditModeEmbeddedFilterQual;
                            break;
                        case EnumDSSXMLExpressionType.DssXmlFilterBranchQual:
                            editMode = EnumExpressionEditMode.ExpressionEditModeBranchQual;
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        int getKey() {
            return key;
        }

        WebNode getNode() {
            return activeOpNode;
        }

        void clear() {

            key = -1;
            activeOpNode = null;
            copyOpNode = null;
            is_new = false;
            wasModified = false;
            
            ((IncrementalFetchWindow)getIncrementalFetch()).clearLimiter(); 
        }

        /**
         * The attribute or object is taken from the first child only. A form shortcut gives its
         * attribute and a plain shortcut gives its target. Any other child type, or a node with no
         * children, returns null.
         */
        WebObjectInfo getActiveObject() {
            if (activeOpNode != null && activeOpNode.getChildCount() > 0) {
                final WebNode child = activeOpNode.getChild(0);
                if (child.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeFormShortcut) {
                    return ((WebFormShortcutNode) child).getAttributeInfo();
                } else if (child.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeShortcut) {
                    return ((WebShortcutNode) child).getTarget();
                }
            }

            return null;
        }

        WebNode getCopyOpNode() {
            return copyOpNode;
        }

        void setCopyOpNode(WebNode expr) {

            copyOpNode = expr;
        }

        boolean isNew() {
            return is_new;
        }
    }

    /**
     * Container that keeps info about expression; manages switching to/from restored
     * instances.
     */
    private class ExpressionContainer {

        private WebExpression currentExpression = null;
        private WebFilter currentFilter;
        
        ExpressionContainer() {
            this.currentFilter = getNewEmptyFilter();
        }
        
        WebExpression getOriginalExpression() {
            WebExpression original = null;

            try {
                // Errors while fetching the original are recorded on the bean and give null, so
                // callers must allow for a missing original.
                original = ExpressionBeanImpl.this.getOriginalExpression();
            } catch (WebBeanException bete) {
                ExpressionBeanImpl.super.setErrorInfo(new WebBeanErrorImpl(bete));
            } catch (WebObjectsException objex) {
                ExpressionBeanImpl.super.setErrorInfo(new WebBeanErrorImpl(objex));
            }

            return original;
        }

        /**
         * The current expression is created lazily from the current filter and, when populate is
         * true, copied from the original. It is always marked unmodified after creation, so the
         * copy itself does not count as a user change.
         */
        WebExpression getCurrentExpression(boolean populate) {
            if (currentExpression == null) {
                currentExpression = currentFilter.getExpression();
                if (populate) {
                    WebExpression original = getOriginalExpression();
                    if (original != null) {
                        currentExpression.populate(original);
                    }
                }
                currentExpression.setModified(false);
            }

            return currentExpression;
        }

        WebExpression getCurrentExpression() {
            return getCurrentExpression(true);
        }
        
        WebFilter getCurrentFilter() {
            return currentFilter;
        }

        void setCurrentExpression(WebExpression expr) {
            currentExpression = expr;
        }

        /**
         * Returns false when no current expression exists yet. Checking this does not create the
         * expression.
         */
        boolean isModified() {
            if (currentExpression != null) {
                return currentExpression.isModified();
            }
            return false;
        }

        boolean hasCurrentExpression() {
            return (currentExpression != null);
        }

        void clearCurrentExpression() {
            currentExpression = null;
        }
    }

    /** 
     * Checks whether a node has constant children.
     * @param opNode Node whose children we are going to loop through
     */
    public boolean hasConstantNodes(WebNode opNode) {

        WebNode child;
    
        for (int j = 0; j < opNode.getChildCount(); j++) {
            child = opNode.getChild(j);
            if (child.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeConstant
                || child.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeBigDecimal
                || child.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeTime) {
                return true;
            }
        }
        return false;
    }

    /*
     * Clears the current expression, unless ensureCanRemove is set and the
     * expression is being edited or has been modified.
     */
    void clearExpression(boolean ensureCanRemove) {
        
        if (ensureCanRemove 
                && (editMode != EnumExpressionEditMode.ExpressionEditModeDefault
                    || isCurrentExprModified())) {
            return;
        }

        if (editMode != EnumExpressionEditMode.ExpressionEditModeDefault) {
            undoChange();
        }

        expressionContainer.clearCurrentExpression();
    }

    private boolean isCurrentExprModified() {
        return (expressionContainer.hasCurrentExpression()
            && expressionContainer.getCurrentExpression().isModified());
    }

    // Gets the original expression from the context.
    WebExpression getOriginalExpression() throws WebObjectsException,
                                                                        WebBeanException {
        if (getContext() != null) {
            return getContext().getOriginalExpression();
        }
        // Without a context the original expression cannot be found. Callers going through
        // ExpressionContainer get null, with error info recorded on the bean.
        throw new WebBeanException("Cannot find context to obtain original " +
                                   "expression from.");

    }

    /**
     * Gets the WebElementSource instance associated with the give attribute object. It
     * does not populate the element source instance explicitly.
     * 
     * @return The WebElementSource object from the WebAttribute.
     */
    public WebElementSource getElementSource(WebAttribute attribute) 
                                    throws WebObjectsException, WebBeanException {
        WebElementSource elementSource = attribute.getElementSource();
        // The element source is set up only once per init or reset. Later calls reuse the block,
        // limiter and search settings from that first setup, even for a different attribute.
        if (!elementSourceInitialized) {
            // call the helper to initialize the element source
            initElementSource(attribute, elementSource);
            elementSourceInitialized = true;
        }

        return elementSource;
    }

    /**
     * validate that the qualification entered by users is valid. If 
     * false is returned, the qualification is not accepted.
     */
    public boolean validateOperands(WebNode node) {
        return true;
    }

    /**
     * Checks the validity of the filter; does nothing by default.
     */
    void checkFilterValidity(WebFilter filter) throws WebBeanException {
    }

    /**
     * Check if the node can be edited; true by default.
     */
    public boolean isEditable(WebNode node) {
        return true;
    }

    /**
     * gets the container for active operator node.
     * @return activeOpNodeContainer
     */
    ActiveOpNodeContainer getActiveOpNodeContainer() {
        return activeOpNodeContainer;
    }
    
    /**
     * indicates whether the expression editor is editable.
     * @return a boolean indicating whether the expression editor is editable.
     */
    public boolean isEditable() {
        return this.isEditable;
    }
    
    /**
     * sets the editable flag for the expression editor..
     * @param isEditable a boolean value indicating whether the expression editor should be editable.
     */
    public void setIsEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    /**
     * Populates an object.
     */
    public void populateObject(WebObjectInfo objectInfo) throws WebBeanException {   
        try {
            objectInfo.populate();
        } catch (WebObjectsException objException) {
            setErrorInfo(new WebBeanErrorImpl(objException));
            setXMLStatus(4);
        
            throw new WebBeanException(objException);
        }
    }

    // Overridable implementation-specific method
    void setExpressionHelper(WebExpression expression) throws WebBeanException {
        // do nothing
    }

    /**
     * Gets current context
     */
    private ExpressionBeanContext getContext() {
        // When no context was set, the target bean is used as the context if it implements
        // ExpressionBeanContext. The result is cached.
        if (context == null && getTargetBean() != null
            && (getTargetBean() instanceof ExpressionBeanContext)) {
            context = (ExpressionBeanContext) getTargetBean();
        }

        return context;
    }
    
    /**
     * Sets the context for this ExpressionBean
     * 
     * @param ctx
     *            The context to set
     */
    public void setContext(ExpressionBeanContext ctx) {
        context = ctx;
    }
    
    /**
     * Returns the expression bean's type; implemented by each expression bean.
     * @return the expression bean's type 
     */
    public abstract int getExpressionBeanType();

    void checkForPrompts() {            
        int activeKey = getActiveOperatorNodeKey();
        try {
            // Re-prompting is turned off once the active node in the original contains prompts. It
            // is never turned back on here.
            WebNode nodeToTraverse = getOriginalExpression().findNodeOrNull(activeKey);
            if (nodeToTraverse != null && (nodeToTraverse instanceof WebPromptableNode)) {
                if (((WebPromptableNode) nodeToTraverse).containsPrompts()) {
                    canRePrompt = false;
                }
            }
        } catch (WebObjectsException wex) {
            throw new MSTRUncheckedException(wex);
        } catch (WebBeanException ex) {
            throw new MSTRUncheckedException(ex);
        }       
    }
    
    boolean canRePrompt() {
        return canRePrompt;
    }

    /**
     *  method to check if it is possible to select elements from an attribute 
     */
    public boolean canSelectElements(WebAttribute attr) {
        try {
            return WebTools.canSelectElements(attr, getElementSource(attr)) 
                    && !disableElementsBrowsing(attr);
        } catch (WebObjectsException e) {
            Log.logger.logp(Level.WARNING, CLASSNAME, "canSelectElements",
                                "Could not populate the attribute info from MD.", 
                                e);
        } catch (WebBeanException e) {
            Log.logger.logp(Level.WARNING, CLASSNAME, "canSelectElements",
                            "Could not populate the attribute info from MD.", 
                            e);
        }
        return false;
    }
    
    public boolean shallSelectElements(WebAttribute attr) {
        return canSelectElements(attr);
    }
    
    /**
     * Choose a browse form first. If there is no browse form, just chooses the first
     * form from the forms. If there is none, an exception will be thrown up.
     */
    public WebAttributeForm chooseDefaultForm(WebAttribute attr)
    throws WebException, IndexOutOfBoundsException,
    WebBeanException,WebObjectsException {

        WebAttributeForm theForm = null;

        WebAttributeForms browseForms = attr
                .getBrowseForms();

        // The first browse form is preferred, then the first of all forms. An attribute with no
        // forms throws.
        if (browseForms.size() >= 1) {
            theForm = browseForms.get(0);
        } else {
            WebAttributeForms forms = attr
                    .getForms();

            if (forms.size() >= 1) {
                theForm = forms.get(0);
            } else {
                final WebException aex = new WebException
                                        ("Cannot find first form of attribute.");
                Log.logger.logp(Level.SEVERE, CLASSNAME, "chooseDefaultForm", 
                                "EXCEPTION", aex);
                throw aex;
            }
        }
        return theForm;
    }
    
}
