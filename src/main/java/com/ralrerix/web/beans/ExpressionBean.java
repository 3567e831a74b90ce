package com.ralrerix.web.beans;

import com.ralrerix.web.objects.Scrollable;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebElementSource;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;

/**
 * ExpressionBean is the basic interface of different expression beans.
 */
public interface ExpressionBean extends WebBean {
    /*
     * Returns the bean's underlying expression.
     */
    public WebExpression getExpression();

    /**
     * Returns the expression bean's edit mode.
     */
    public int getExpressionEditMode();

    /**
     * Sets the expression bean's edit mode.
     */
    public void setExpressionEditMode(int mode);

    /**
     * Gets the node key of the expression that was wrapped to add the
     * operatorWrapper.
     */
    public int getActiveOperatorNodeKey();

    /**
     * Sets the key of the node that is being added to the operator wrapper to
     * produce the active operator node.
     * 
     * @param nodeKey
     *            the node key of the expression that will be wrapped to add the
     *            operatorWrapper, or 0 if the active operator node is not being
     *            created by adding an operatorWrapper to an existing
     *            expression.
     */
    public void setActiveOperatorNodeKey(int nodeKey, boolean isLHS);

    /**
     * Gets the active object in the expression.
     */
    public WebObjectInfo getActiveObject();

    /**
     * Gets the search pattern currently being used.
     */
    public String getUserSearchPattern();

    /**
     * Sets the search pattern to be used.
     */
    public void setUserSearchPattern(String pattern);

    /**
     * Returns the value of the Match Case field in the search criteria of the
     * current advanced search dialog box.
     */
    public boolean getMatchCase();

    /**
     * Sets the value of the Match Case field in the search criteria being used
     * by the advanced search dialog box.
     */
    public void setMatchCase(boolean isChecked);

    /**
     * @return <code>true</code> if the expression bean's expression has been
     *         modified
     */
    public boolean isModified();

    /**
     * validate expression according to weak constraints (don't need to
     * completely specify values, but check level major values)
     * 
     * @return <code>true</code> if validation passed
     */
    public boolean validate();

    /**
     * Converts all the temporary change to the underlying expression object.
     */
    public void acceptChange();

    /**
     * Undoes all the temporary change to the underlying expression object.
     */
    public void undoChange();

    /**
     * Synchronizes all the temporary change to the underlying expression
     * object.
     */
    public void synchronize();

    /**
     * Undoes all changes, except deletion, to the underlying expression object.
     */
    public void resetChanges();

    /**
     * Get error information
     */
    public WebBeanError getValidationErrorInfo();

    /**
     * Returns an int code for the type of the expression bean.
     */
    public int getExpressionBeanType();

    /**
     * Gets the object associated with the Incremental Fetch button.
     */
    public Scrollable getIncrementalFetch();

    /**
     * Validates the operands of the passed-in node.
     */
    public boolean validateOperands(WebNode node);

    /**
     * Returns Whether the node is editable.
     */
    public boolean isEditable(WebNode node);

    /**
     * Whether the bean is editable.
     */
    public boolean isEditable();

    /**
     * Sets whether the ExpressionBean implementation is editable.
     */
    public void setIsEditable(boolean isEditable);

    /**
     * Populate an object node
     */
    public void populateObject(WebObjectInfo webObject) throws WebBeanException;

    /**
     * Sets the error info for this bean.
     */
    public void setValidationErrorInfo(WebBeanError errorInfo);

    /**
     * Sets the context for this bean.
     * 
     * <p>
     * Sets an object that implements the ExpressionBeanContext interface. This
     * object will be used to provide access to the underlying expression for
     * this expression bean.
     * </p>
     */
    public void setContext(ExpressionBeanContext context);

    /**
     * Returns an element source of the specified attribute.
     */
    public WebElementSource getElementSource(WebAttribute attr)
            throws WebObjectsException, WebBeanException;

    /**
     * Answers whether elements of the attribute can be picked. The display bean asks WebTools,
     * using the attribute's own element source. If that source cannot be loaded, it logs a warning
     * and returns false rather than throwing.
     */
    public boolean canSelectElements(WebAttribute attr);

    /**
     * Separate from canSelectElements so an implementation can choose not to offer selection even
     * where it is possible. The display bean simply returns the same answer as canSelectElements.
     */
    public boolean shallSelectElements(WebAttribute attr);

    /**
     * IndexOutOfBoundsException is unchecked but listed so callers know an attribute without
     * usable forms may raise it. The read-only display bean always returns null, so callers must
     * handle a null form.
     */
    public WebAttributeForm chooseDefaultForm(WebAttribute attr)
            throws WebException, IndexOutOfBoundsException, WebBeanException,
            WebObjectsException;

    /**
     * This method sets the object obtained from multiple select dialog, so that
     * this object can be added to the RHS list of the active node.
     */
    public void setRHS(WebObjectInfo webObjectInfo);

    /**
     * Returns the object which is used as the RHS of the active node.
     */
    public WebObjectInfo getRHS();
}
