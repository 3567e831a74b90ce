/*
 * Edits the expression of a derived element that belongs to a parent bean. Every host-related
 * accessor goes through getHost, which casts the parent to DerivedElementBean.Host. validate
 * branches on the element type, and startEditing picks the first edit mode from the same type.
 * initElementSource gathers into excludeElements the element values already used by list-type,
 * non-sort derived elements, and may add a NOT IN qualification to the element source filter.
 * getExcludeElements and excludedElements read that field, so they depend on initElementSource
 * having run for a list element first. The state XML carries showAll and the availables source
 * type next to the attributes the superclass writes.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.KeyedList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.ValidationHelper;
import com.ralrerix.utils.localization.WebAPIErrorCodes;
import com.ralrerix.utils.serialization.EnumWebPersistableState;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.utils.xml.XMLBuilderException;
import com.ralrerix.web.objects.EnumDerivedElementType;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebConstantNode;
import com.ralrerix.web.objects.WebDerivedElement;
import com.ralrerix.web.objects.WebElement;
import com.ralrerix.web.objects.WebElementSource;
import com.ralrerix.web.objects.WebElements;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebOperatorNode;
import com.ralrerix.web.objects.WebWorkingSet;
import com.ralrerix.webapi.EnumDSSXMLDataType;
import com.ralrerix.webapi.EnumDSSXMLExpressionType;
import com.ralrerix.webapi.EnumDSSXMLFunction;
import com.ralrerix.webapi.EnumDSSXMLNodeType;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;

/**
 * The <code>DerivedElementBeanImpl</code> is a simple implementation of
 * <code>DerivedElementBean</code> interface.
 */
public class DerivedElementBeanImpl extends ExpressionBeanImpl implements
        DerivedElementBean, EnumDSSXMLFunction {

    private static final String CLASSNAME = DerivedElementBeanImpl.class
            .getName();

    /**
     * When true, initElementSource excludes only the current element's own list values and adds no
     * NOT IN qualification; when false it collects values from every non-sort element of the host.
     */
    private boolean showAll;
    /**
     * Read by startEditing: a calculation element opens in attribute element mode only while this
     * stays at AVAILABLES_SOURCE_ELEMENTS.
     */
    private int availablesSourceType = AVAILABLES_SOURCE_ELEMENTS;
    /**
     * Stays null until initElementSource runs for a list element, and is rebuilt from scratch on
     * each such call.
     */
    KeyedList excludeElements;
    /**
     * While true, validateCalculation returns true without inspecting the operator node.
     */
    boolean isIncFetching = false;

    public boolean isIncFetching() {
        return isIncFetching;
    }

    public void setIncFetching(boolean isIncFetching) {
        this.isIncFetching = isIncFetching;
    }

    /**
     * Creates a newDefaultEventHandler Object: derivedElementEventHandler
     *
     * @return WebEventHandler
     */
    protected WebEventHandler newDefaultEventHandler() {
        return new DerivedElementEventHandler();
    }

    /**
     * Returns the expression bean type for derived elements.
     *
     * @return int
     */
    public int getExpressionBeanType() {
        return EnumExpressionBeanType.ExpressionBeanTypeDerivedElement;
    }

    /**
     * Reset Expression
     *
     * @see com.ralrerix.web.beans.DerivedElementBean#reset()
     */
    public void reset() {
        super.reset();
    }

    /**
     * Answer "isEditable"
     *
     * @return boolean
     * @see com.ralrerix.web.beans.DerivedElementBean#isEditable()
     */
    public boolean isEditable() {
        return getHost().isEditable();
    }

    /**
     * Returns the WebDerivedElement associated with this bean.
     *
     * @return WebDerivedElement
     * @see com.ralrerix.web.beans.DerivedElementBean#getElement()
     */
    public WebDerivedElement getElement() {
        return getHost().getCurrentElement();
    }

    /**
     * Returns the WebAttribute associated with this bean.
     *
     * @return WebAttribute
     * @see com.ralrerix.web.beans.DerivedElementBean#getAttribute()
     */
    public WebAttribute getAttribute() {
        return getHost().getAttribute();
    }

    /**
     * Returns the "Show All" flag.
     *
     * @return boolean
     * @see com.ralrerix.web.beans.DerivedElementBean#getShowAll()
     */
    public boolean getShowAll() {
        return showAll;
    }

    /**
     * Set "Show All" flag.
     *
     * @param showAll
     * @see com.ralrerix.web.beans.DerivedElementBean#setShowAll(boolean)
     */
    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    /**
     * Returns available source type.
     *
     * @return int
     * @see com.ralrerix.web.beans.DerivedElementBean#getAvailablesSourceType()
     */
    public int getAvailablesSourceType() {
        return availablesSourceType;
    }

    /**
     * Sets the available source type.
     *
     * @param availablesSourceType
     * @see com.ralrerix.web.beans.DerivedElementBean#setAvailablesSourceType(int)
     */
    public void setAvailablesSourceType(int availablesSourceType) {
        this.availablesSourceType = availablesSourceType;
    }

    /**
     * Returns all the existing derived elements known to the host.
     *
     * @return KeyedList
     * @see com.ralrerix.web.beans.DerivedElementBean#getExistingDerovedElements()
     */
    public KeyedList getExistingDerovedElements() {
        return getHost().getAllDerivedElements();
    }

    /**
     * Returns the current list of derived elements, without grouping
     * elements.
     *
     * @return KeyedList
     * @see com.ralrerix.web.beans.DerivedElementBean#getDerovedElements()
     */
    public KeyedList getDerovedElements() {
        // Keeps every host element except those whose usage is USAGE_SORT, in the host's order, in
        // a new list. For example, host list [A(sort), B, C] yields [B, C]. Each entry is cast to
        // WebDerivedElement.
        KeyedList manualList = getHost().getElementList();

        KeyedList derived = new KeyedList();
        int size = manualList.size();
        for (int i = 0; i < size; i++) {
            WebDerivedElement elem = (WebDerivedElement) manualList.get(i);
            if (elem.getUsage() != WebDerivedElement.USAGE_SORT) {
                derived.add(elem);
            }
        }

        return derived;
    }

    /**
     * Validates the derived element.
     *
     * @return boolean
     * @see com.ralrerix.web.beans.ExpressionBeanImpl#validate()
     */
    public boolean validate() {
        boolean valid = true;

        // Element types other than list, calculation and filter fall through and count as valid.
        switch (getElement().getElementType()) {
        case EnumDerivedElementType.TYPE_LIST:
            valid = validateList();
            break;

        case EnumDerivedElementType.TYPE_CALCULATION:
            valid = validateCalculation();
            break;

        case EnumDerivedElementType.TYPE_FILTER:
            valid = super.validate();
            break;

        default:
            break;
        }

        return valid;
    }

    /**
     * Validates the element list.
     *
     * @return boolean
     */
    private boolean validateList() {
        boolean valid = true;

        // A list element must name at least one element value; an empty list records the
        // empty-list error.
        if (getElement().getListNode().getElements().isEmpty()) {
            setEmptyListError();
            valid = false;
        }
        return valid;
    }

    /**
     * Creates a webbean error when the elements list is empty.
     *
     * @see com.ralrerix.web.beans.ExpressionBeanImpl#setEmptyListError()
     */
    protected void setEmptyListError() {
        // Descriptor 5699 is a message template whose "##" marker is replaced with the element's
        // name.
        String msg = getDescriptor(5699);
        msg = StringUtils.replaceString(msg, "##", getElement().getName());
        setValidationErrorInfo(new WebBeanErrorImpl(WebAPIErrorCodes.SDK_E_EMPTY_LIST, msg));
    }

    /**
     * Validates the calculation.
     *
     * @return boolean
     */
    private boolean validateCalculation() {
        /** valid will be returned */
        boolean valid = true;

        if (isIncFetching) {
            return valid;
        }

        /** the root operator node of the expression */
        WebOperatorNode node = (WebOperatorNode) getExpression().getRootNode()
                .getChild(0);

        // The four arithmetic functions need exactly two operands. Any other function needs at
        // least one. For example, Plus with one child records descriptor 5860 and returns false,
        // and a non-binary node with no children records the empty-list error.
        if (isBinary(node)) {
            if (node.getChildCount() != 2) {
                /** missing the operand */
                setValidationErrorInfo(new WebBeanErrorImpl(0,
                        getDescriptor(5860)));
                valid = false;
            }
        } else {
            if (node.getChildCount() == 0) {
                /** missing the operand */
                setEmptyListError();
                valid = false;
            }
        }

        // Every constant operand must parse as a real number in the session locale. A failure only
        // records descriptor 974 as error info; the returned flag stays as set above.
        int count = node.getChildCount();
        for (int i = 0; i < count; ++i) {
            WebNode operand = node.getChild(i);
            if (operand.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeConstant) {
                WebConstantNode constNode = (WebConstantNode) operand;

                if (!ValidationHelper.validateValueDataType(constNode
                        .getValue(), EnumDSSXMLDataType.DssXmlDataTypeReal,
                        this.getSessionInfo().getLocale())) {
                    setValidationErrorInfo(new WebBeanErrorImpl(0,
                            getDescriptor(974)));
                }
            }
        }

        return valid;
    }

    /**
     * Checks if the function is binary.
     *
     * @param node
     * @return boolean
     */
    private boolean isBinary(WebOperatorNode node) {
        // True only for plus, minus, times and divide.
        boolean valid = false;
        int func = node.getFunction();
        valid = (func == DssXmlFunctionPlus)
                || (func == DssXmlFunctionMinus)
                || (func == DssXmlFunctionTimes)
                || (func == DssXmlFunctionDivide);
        return valid;
    }

    /**
     * Returns the "AcceptListChanges" web event.
     *
     * @see com.ralrerix.web.beans.DerivedElementBean#getAcceptListChangesEvent()
     */
    public WebEvent getAcceptListChangesEvent() {
        return getWebEvent(EnumDerivedElementBeanEvents.DE_EVENT_ACCEPT_LIST_CHANGES);
    }

    /*
     * Sets the edit mode matching the element type of the current
     * expression, when the bean is in its initial mode.
     *
     * @see com.ralrerix.web.beans.DerivedElementBean#startEditing()
     */
    public void startEditing() {
        // Acts only in the default edit mode, so a mode the user has already chosen is left as it
        // is.
        if (getExpressionEditMode() != EnumExpressionEditMode.ExpressionEditModeDefault) {
            return;
        }

        // The type is derived from the bean's current expression, not from the element's stored
        // type.
        int type = getElement().getElementType(getExpression());
        if (type == EnumDerivedElementType.TYPE_LIST
                || (type == EnumDerivedElementType.TYPE_CALCULATION && getAvailablesSourceType() == AVAILABLES_SOURCE_ELEMENTS)) {
            // List elements, and calculations whose availables come from plain elements, open in
            // attribute element qualification mode.
            setEditModeImpl(EnumExpressionEditMode.ExpressionEditModeAttrElemsQual);
        } else if (type == EnumDerivedElementType.TYPE_FILTER) {
            // For a filter, a root with exactly one child activates that child; otherwise the root
            // itself becomes the active operator node.
            WebNode root = getExpression().getRootNode();
            if (root.getChildCount() == 1) {
                root = root.getChild(0);
            }
            setActiveOperatorNodeKey(root.getKey(), false);
        }
    }

    public WebObjectInfo getActiveObject() {
        return getAttribute();
    }

    /**
     * Casts local host to Host type and returns local host.
     *
     * @return DerivedElementBean.Host
     */
    protected DerivedElementBean.Host getHost() {
        // Throws ClassCastException if the parent bean does not implement DerivedElementBean.Host.
        return (DerivedElementBean.Host) getParent();
    }

    public String getMessageIDFromHost() throws WebBeanException {
        return this.getHost().getMessageID();
    }

    /**
     * Returns the expression of the current derived element.
     *
     * @return WebExpression
     * @throws WebBeanException
     * @throws WebObjectsException
     */
    WebExpression getOriginalExpression() throws WebObjectsException,
            WebBeanException {

        // This is the expression stored on the host's current element; isExpressionChanged
        // compares it with getExpression.
        WebDerivedElement derivedElem = this.getElement();
        return derivedElem.getExpression();
    }

    /**
     * Initializes the element source by its edit mode. For list elements,
     * excludes the elements already used by derived elements.
     */
    void initElementSource(WebAttribute attr, WebElementSource source) {
        // The superclass sets the source up first; then the bit with value 2 is OR-ed into its
        // flags, keeping the flags already set.
        super.initElementSource(attr, source);
        int flag = source.getFlags();
        flag |= 2;
        source.setFlags(flag);

        // Exclusion applies only when there is a current element and it is a list element.
        if (getElement() != null
                && getElement().getElementType() == EnumDerivedElementType.TYPE_LIST) {
            KeyedList elemList = getHost().getElementList();
            int i;
            excludeElements = new KeyedList();

            if (showAll == true) {
                addToExclude(excludeElements, this.getElement());
            } else {
                int size = elemList.size();

                // Each host element except sort-usage ones adds its list values. Once anything is
                // excluded, the NOT IN qualification is added to the source filter, except for
                // recursive attributes.
                for (i = 0; i < size; i++) {
                    WebDerivedElement elem = (WebDerivedElement) elemList.get(i);
                    if (elem.getUsage() != WebDerivedElement.USAGE_SORT) {
                        addToExclude(excludeElements, elem);
                    }

                    if (excludeElements.size() > 0 && !isRA()) {
                        createNotInListSubexpression(attr, source,
                                excludeElements);
                    }
                }
            }
        }
    }

    public KeyedList getExcludeElements() {
        return excludeElements;
    }

    public boolean isRA() {
        // True when the attribute subtype is the recursive attribute subtype; in that case
        // initElementSource adds no NOT IN qualification.
        return (this.getAttribute().getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeAttributeRecursive);
    }

    public boolean fromSearch() {
        // True when a non-empty user search pattern is set.
        if (StringUtils.isNotEmpty(getUserSearchPattern()))
            return true;
        else
            return false;
    }

    /**
     * Uses the same non-sort filter as getDerovedElements, appending to the caller's list rather
     * than replacing it.
     */
    public void addToExclude(KeyedList exclude) {
        KeyedList elemList = this.getHost().getElementList();
        int i;
        int size = elemList.size();

        for (i = 0; i < size; i++) {
            WebDerivedElement elem = (WebDerivedElement) elemList.get(i);
            if (elem.getUsage() != WebDerivedElement.USAGE_SORT) {
                addToExclude(exclude, elem);
            }
        }
    }

    public void addToExclude(KeyedList exclude, WebDerivedElement elem) {
        // Only list elements contribute. Duplicates are skipped by object key, so if A lists {x,y}
        // and B lists {y,z}, the result is {x,y,z}.
        int type = elem.getElementType();
        if (type == EnumDerivedElementType.TYPE_LIST) {
            WebElements elems = elem.getListNode().getElements();

            int j = 0;
            int size2 = elems.size();

            for (j = 0; j < size2; j++) {
                WebElement e = elems.get(j);
                if (!exclude.containsKey(e._getObKey())) {
                    exclude.add(e);
                }
            }
        }
    }

    private void createNotInListSubexpression(WebAttribute attr,
            WebElementSource source, KeyedList exclude)
            throws IndexOutOfBoundsException, UnsupportedOperationException,
            IllegalArgumentException {

        WebElements elements;
        WebOperatorNode topNode;
        WebExpression expression;

        // Copies each excluded element's ID and display name into a fresh elements collection for
        // the attribute.
        elements = getWebObjectsFactory().getObjectSource().newElements(attr);
        for (int j = 0, size2 = exclude.size(); j < size2; j++) {
            WebElement e = (WebElement) exclude.get(j);
            elements.add(e.getID(), e.getDisplayName());
        }

        // Appends to the source filter's expression a NotIn list qualification whose children are
        // a shortcut to the bean's attribute and an elements node holding the collected values.
        expression = source.getFilter().getExpression();
        topNode = expression.createOperatorNode(EnumDSSXMLExpressionType.DssXmlFilterListQual, DssXmlFunctionNotIn);
        expression.createShortcutNode(this.getAttribute(), topNode);
        expression.createElementsObjectNode(this.getAttribute(), topNode)
                .setElements(elements);
    }

    /**
     * @see WebBean#getDefaultStateLevel()
     */
    public int getDefaultStateLevel() {
        // The bean asks for the maximal state level by default.
        return EnumWebPersistableState.MAXIMAL_STATE_INFO;
    }

    /**
     * @see com.ralrerix.web.beans.ExpressionBeanImpl#saveState()
     */
    public String saveState() {
        return super.saveState();
    }

    /**
     * @see com.ralrerix.utils.serialization.AbstractPersistable#saveState(StringBuffer,
     *      int)
     */
    public void saveState(StringBuffer sb, int stateLevel)
            throws UnsupportedOperationException {
        super.saveState(sb, stateLevel);
    }

    void buildStateInfoAttributes(final XMLStateSerializer serializer)
            throws XMLBuilderException {
        super.buildStateInfoAttributes(serializer);
        // The attribute names "showAll" and "ast" must match those read in
        // handleStateInfoAttributes.
        serializer.addBoolAttribute("showAll", showAll);
        serializer.addAttribute("ast", availablesSourceType);
    }

    void handleStateInfoAttributes(AttributesXt attributes)
            throws SAXSupportException {
        super.handleStateInfoAttributes(attributes);
        // The superclass attributes are read first, matching the order in which
        // buildStateInfoAttributes writes them.
        showAll = attributes.getBoolValue("showAll");
        availablesSourceType = attributes
                .getIntValue("ast");
    }

    void preSynchronize() {
    }

    public boolean isUpdateManagerEnabled() {
        return true;
    }

    public WebWorkingSet getWorkingSet() throws WebObjectsException,
            WebBeanException {
        return getHost().getWorkingSet();
    }

    public boolean isHostModified() {
        return getHost().isModified();
    }

    public void setHostModified(boolean bool) {
        getHost().setModified(bool);
    }

    public boolean isExpressionChanged() throws WebObjectsException,
            WebBeanException {
        // Reports a change unless both expressions exist and the helper's compareTo finds them
        // equal; if either expression is null the result is true.
        boolean result = true;
        WebExpression origin = getOriginalExpression();
        WebExpression curr = getExpression();
        if (origin != null && curr != null) {
            result = !origin.getExpressionHelper().compareTo(curr);
        }
        return result;
    }

    public WebElements excludedElements() {
        // Rebuilds a WebElements collection from excludeElements by ID and display name, so it
        // reflects the last initElementSource call.
        WebElements element = getWebObjectsFactory().getObjectSource()
                .newElements(this.getAttribute());
        WebElement current;

        for (int i = 0, size = excludeElements.size(); i < size; i++) {
            current = (WebElement) excludeElements.get(i);
            element.add(current.getID(), current.getDisplayName());
        }

        return element;
    }
}
