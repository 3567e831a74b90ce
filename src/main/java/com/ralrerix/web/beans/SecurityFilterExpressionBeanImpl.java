/*
 * Expression bean named "sfexpr" that reports bean type 5. It takes its original expression and
 * output format from the owning security filter bean passed to its constructor.
 */
package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSessionInfo;

class SecurityFilterExpressionBeanImpl extends ExpressionBeanImpl {

  private static String BEAN_NAME = "sfexpr";

  private final SecurityFilterBeanImpl sfb;

  SecurityFilterExpressionBeanImpl(WebSessionInfo session, SecurityFilterBeanImpl sfb) {
    super(session);
    this.sfb = sfb;
    setName(BEAN_NAME);
  }

  public int getExpressionBeanType() {
    return 5;
  }

  @Override
  WebExpression getOriginalExpression() throws WebObjectsException, WebBeanException {
    return sfb.getSFilter().getExpression();
  }

  @Override
  public int getOutputFormat() {
    return sfb.getOutputFormat();
  }
}
