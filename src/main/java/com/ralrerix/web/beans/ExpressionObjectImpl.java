/*
 * Holds an expression, a bean context and an optional working set, all fixed at construction. It
 * also holds start-node and active-expression IDs, which both begin at START_FROM_ROOT (-1) and
 * change only through their setters.
 */
package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebWorkingSet;

class ExpressionObjectImpl extends AbstractTransformable implements
        ExpressionObject {
    private WebWorkingSet workingSet;

    private WebExpression expression;

    private int startNodeID = START_FROM_ROOT;

    /**
     * Redeclares the interface's START_FROM_ROOT with the same value, -1, so the field
     * initializers above get -1 either way.
     */
    public static final int START_FROM_ROOT = -1;

    private int activeExpID = START_FROM_ROOT;

    public ExpressionObjectImpl(WebExpression exp, BeanContext context) {
        // The two-argument form passes a null working set, so getWorkingSet returns null for beans
        // built this way.
        this(exp, context, null);
    }

    public ExpressionObjectImpl(WebExpression exp, BeanContext context,
            WebWorkingSet workingSet) {
        expression = exp;
        setBeanContext(context);
        this.workingSet = workingSet;
    }

    public WebWorkingSet getWorkingSet() {
        return workingSet;
    }

    public int getType() {
        return 513;
    }

    public WebExpression getExpression() {
        return expression;
    }

    public int getStartNodeID() {
        return startNodeID;
    }

    public void setStartNodeID(int id) {
        startNodeID = id;
    }

    public int getActiveExpID() {
        return activeExpID;
    }

    public void setActiveExpID(int id) {
        activeExpID = id;
    }
}
