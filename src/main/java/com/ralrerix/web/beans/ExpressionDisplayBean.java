package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebExpression;

/**
 * An expression display bean pertains to a read-only expression. This
 * interface gives access to methods that specifies a WebExpression that is to
 * be display. This expression bean cannot edit the WebExpression passed in.
 */
public interface ExpressionDisplayBean extends ExpressionBean {
    /**
     * sets the expression to be display. Note that this method needs to be
     * called before the ExpressionDisplayBean can be used.
     */
    public void setExpression(WebExpression expression);
}
