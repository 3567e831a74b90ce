package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebObjectsException;

/**
 * The ExpressionBeanContext interface provides an expression bean access to its
 * underlying expression. Object that use expression beans should implement this
 * interface. Expression beans are intended to be used internally by other
 * beans. Beans cannot rely on this interface to provide any type of consistent
 * behavior. ExpressionBeanContext objects that do not provide access to the
 * original expression cause undefined behavior in the expression beans.
 */
public interface ExpressionBeanContext {
    /**
     * Called each time a bean needs its expression. ExpressionDisplayBeanImpl turns either
     * exception into a null expression instead of passing it on.
     */
    public WebExpression getOriginalExpression() throws WebObjectsException,
            WebBeanException;
}
