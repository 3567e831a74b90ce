package com.ralrerix.web.beans;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.WebTools;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.web.objects.Scrollable;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebElementSource;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebSessionInfo;
import com.ralrerix.web.transform.TransformDoesNotExistException;

import org.w3c.dom.Document;

/**
 * A read-only bean implementation for displaying a WebExpression.
 * 
 * <p>
 * This bean is used to generate the display of an expression. It takes in a
 * WebExpression that it only displays. No methods in this bean perform any
 * modifications on the WebExpression that it points at.
 * </p>
 * 
 * <p>
 * This bean is based on AbstractWebBean. It overrides methods that manipulate
 * the underlying WebExpression because they should not produce any undesired
 * side effects.
 * </p>
 */
class ExpressionDisplayBeanImpl extends AbstractWebBean implements
        ExpressionDisplayBean {
    // ------------------------------------------------------------
    // Constants
    // ------------------------------------------------------------

    private static final String CLASSNAME = "com.ralrerix.web.beans.ExpressionDisplayBeanImpl";

    // ------------------------------------------------------------
    // Member variables
    // ------------------------------------------------------------

    private WebExpression expression;

    /**
     * Stays null until setContext is called or getContext finds a target bean that implements
     * ExpressionBeanContext.
     */
    private ExpressionBeanContext context;

    // ------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------

    ExpressionDisplayBeanImpl() {
    }

    public void setIsEditable(boolean isEditable) {
        // The bean is read-only: isEditable always returns false and cannot be changed.
        throw new UnsupportedOperationException(
                "Cannot call setIsEditable on an ExpressionDisplayBean.");
    }

    /**
     * Goes through setSessionInfo so that init runs for this constructor too.
     */
    ExpressionDisplayBeanImpl(WebSessionInfo sessionInfo) {
        setSessionInfo(sessionInfo);
    }

    public void setSessionInfo(WebSessionInfo sessionInfo)
            throws IllegalArgumentException {
        super.setSessionInfo(sessionInfo);

        // init runs after the superclass has stored the session, and reset calls it again.
        // Per-session setup belongs in init.
        init();
    }

    // ------------------------------------------------------------
    // Overriding AbstractWebBean implementation
    // ------------------------------------------------------------

    protected WebEventHandler newDefaultEventHandler() {
        return new ExpressionEventHandlerImpl();
    }

    protected WebObjectsFactory getWebObjectsFactory() {
        // Falls back to the shared factory when none has been set on the bean, so callers never
        // get a null factory here.
        WebObjectsFactory woFactory = super.getWebObjectsFactory();
        if (woFactory == null) {
            woFactory = WebObjectsFactory.getInstance();
        }
        return woFactory;
    }

    // ------------------------------------------------------------
    // ExpressionBean interface implementation
    // ------------------------------------------------------------

    public WebExpression getExpression() {
        // An expression given through setExpression wins. Otherwise it is fetched from the context
        // on every call, not cached, and may be null when there is no context or the fetch fails.
        return (expression != null ? expression : getOriginalExpression());
    }

    public int getExpressionEditMode() {
        // Fixed at 1, because setExpressionEditMode always throws.
        return 1;
    }

    public void setExpressionEditMode(int expressionEditMode) {
        throw new UnsupportedOperationException(
                "Cannot set the edit mode of an ExpressionDisplayBean.");
    }

    public int getActiveOperatorNodeKey() {
        return 0;
    }

    /*
     * The caller MUST do a null check on the return value.
     */
    WebNode getActiveOperatorNode() {
        // Always null in this read-only bean, which is why callers must check.
        return null;
    }

    public void setActiveOperatorNodeKey(int nodeKey, boolean isLHS) {
        throw new UnsupportedOperationException(
                "Cannot set the active operator node key of an ExpressionDisplayBean.");
    }

    public WebObjectInfo getActiveObject() {
        return null;
    }

    public String getUserSearchPattern() {
        // Always empty; the setter below ignores its argument.
        return "";
    }

    public void setUserSearchPattern(String newPattern) {
    }

    public boolean getMatchCase() {
        return false;
    }

    public void setMatchCase(boolean isChecked) {
    }

    public boolean isModified() {
        return false;
    }

    /**
     * validate expression according to weak constraints (don't need to
     * completely specify values, but check level major values)
     * 
     * @return true if validation passed
     */
    public boolean validate() {
        // Nothing here can be edited, so validation always passes.
        return true;
    }

    /**
     * Converts all the temporary change to the underlying expression object.
     */
    public void acceptChange() {
        throw new UnsupportedOperationException(
                "Cannot call acceptChange on an ExpressionDisplayBean.");
    }

    /**
     * Undoes all the temporary change to the underlying expression object.
     */
    public void undoChange() {
        throw new UnsupportedOperationException(
                "Cannot call undoChange on an ExpressionDisplayBean.");
    }

    /**
     * Synchronizes all the temporary change to the underlying expression
     * object.
     */
    public void synchronize() {
        throw new UnsupportedOperationException(
                "Cannot call synchronize on an ExpressionDisplayBean.");
    }

    /**
     * Undoes all changes, except deletion, to the underlying expression object.
     */
    public void resetChanges() {
        throw new UnsupportedOperationException(
                "Cannot call resetChanges on an ExpressionDisplayBean.");
    }

    public int getType() {
        // Same type code that ExpressionObjectImpl.getType returns.
        return 513;
    }

    // ------------------------------------------------------------
    // AbstractWebBean abstract method implementation
    // ------------------------------------------------------------

    protected void reset() {
        super.reset();

        init();
    }

    void init() {
    }

    protected void doCollectData() throws WebBeanException {
        // There is no request data to collect; only the XML status is set. populateObject sets 4
        // on failure.
        super.setXMLStatus(3);
    }

    protected void doFlatState(FlatStateSerializer serializer, int flags,
            FlatStateTokenizer tokenizer) {
    }

    protected void saveXMLState(XMLStateSerializer serializer, int flags) {
    }

    protected AbstractHandler getStateHandler() {
        return null;
    }

    public Document getDocument() throws WebBeanException {
        return null;
    }

    public WebBeanError getValidationErrorInfo() {
        return null;
    }

    public Scrollable getIncrementalFetch() {
        return null;
    }

    // ------------------------------------------------------------
    // Internal methods
    // ------------------------------------------------------------

    WebExpression getOriginalExpression() {
        try {
            if (this.getContext() == null) {
                return null;
            } else {
                return this.getContext().getOriginalExpression();
            }
        } catch (MSTRCheckedException e) {
            return null;
        }
    }

    /**
     * Returns Whether the node is editable.
     */
    public boolean isEditable(WebNode node) {
        return false;
    }

    /**
     * Whether the bean is editable.
     */
    public boolean isEditable() {
        return false;
    }

    /**
     * Populate an object node
     */
    public void populateObject(WebObjectInfo webObject)
            throws WebBeanException {
        try {
            webObject.populate();
        } catch (WebObjectsException e) {
            // The error and status are recorded before rethrowing, so the bean shows the failure
            // even if the caller swallows the exception.
            setErrorInfo(new WebBeanErrorImpl(e));

            setXMLStatus(4);

            throw new WebBeanException(e);
        }
    }

    private ExpressionBeanContext getContext() {
        // The target bean is only looked up while context is null. A context set explicitly
        // therefore takes precedence, and setContext(null) re-enables the lookup.
        if (context == null && getTargetBean() != null
                && getTargetBean() instanceof ExpressionBeanContext) {
            context = (ExpressionBeanContext) getTargetBean();
        }
        return context;
    }

    public void setContext(ExpressionBeanContext context) {
        this.context = context;
    }

    public boolean validateOperands(WebNode node) {
        return true;
    }

    public int getExpressionBeanType() {
        // Fixed type code for this bean; nothing sets it.
        return 11;
    }

    public void setExpression(WebExpression expression) {
        this.expression = expression;
    }

    public void setValidationErrorInfo(WebBeanError errorInfo) {
        // Ignored: getValidationErrorInfo always returns null.
        return;
    }

    protected MarkupOutput transform(TransformInstance instance)
            throws TransformDoesNotExistException {
        // The cache flag is cleared after the superclass transform has run. The cast below throws
        // ClassCastException if the instance is not a TransformInstanceImpl.
        MarkupOutput output = super.transform(instance);

        // the display output must never be cached
        ((TransformInstanceImpl) instance).setCacheValid(false);

        return output;
    }

    public WebElementSource getElementSource(WebAttribute attr)
            throws WebObjectsException, WebBeanException {
        // attr must not be null; the element source always comes straight from the attribute.
        return attr.getElementSource();
    }

    public boolean canSelectElements(WebAttribute attr) {
        try {
            // Both exceptions are logged at WARNING and answered as false. A metadata failure
            // hides element selection instead of failing the display.
            return WebTools.canSelectElements(attr, getElementSource(attr));
        } catch (WebObjectsException e) {
            Log.logger
                    .logp(Level.WARNING,
                            "com.ralrerix.web.beans.ExpressionDisplayBeanImpl",
                            "canSelectElements",
                            "Could not populate the attribute info from MD.",
                            e);
        } catch (WebBeanException e) {
            Log.logger
                    .logp(Level.WARNING,
                            "com.ralrerix.web.beans.ExpressionDisplayBeanImpl",
                            "canSelectElements",
                            "Could not populate the attribute info from MD.",
                            e);
        }
        return false;
    }

    public boolean shallSelectElements(WebAttribute attr) {
        return this.canSelectElements(attr);
    }

    public WebAttributeForm chooseDefaultForm(WebAttribute attr)
            throws WebException,
            IndexOutOfBoundsException, WebBeanException, WebObjectsException {
        // Always null; this bean never picks a form.
        return null;
    }

    /**
     * This method sets the object obtained from mulitiple select dialog, so
     * that this object can be added to the RHS list of the active node.
     */
    public void setRHS(WebObjectInfo webObjectInfo) {
    }

    /**
     * Returns the object which is used as the RHS of the active node.
     */
    public WebObjectInfo getRHS() {
        return null;
    }
}
