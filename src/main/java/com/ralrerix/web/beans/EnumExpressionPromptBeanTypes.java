/*
 * Integer codes 1 to 8 for expression prompt types. Attribute, metric and hierarchy qualifications
 * each have a plain form and an MDX form, and only attribute and hierarchy have a SAP form.
 */
package com.ralrerix.web.beans;

public interface EnumExpressionPromptBeanTypes
{
    public static final int EXPR_TYPE_ATTRIBUTE_QUALIFICATION = 1;
    public static final int EXPR_TYPE_MDX_ATTRIBUTE_QUALIFICATION = 2;
    public static final int EXPR_TYPE_SAP_ATTRIBUTE_QUALIFICATION = 3;
    public static final int EXPR_TYPE_METRIC_QUALIFICATION = 4;
    public static final int EXPR_TYPE_MDX_METRIC_QUALIFICATION = 5;
    public static final int EXPR_TYPE_HIERARCHY_QUALIFICATION = 6;
    public static final int EXPR_TYPE_MDX_HIERARCHY_QUALIFICATION = 7;
    public static final int EXPR_TYPE_SAP_HIERARCHY_QUALIFICATION = 8;
}
