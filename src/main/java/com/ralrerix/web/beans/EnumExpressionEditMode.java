/*
 * Integer codes 1 to 10 for the modes of editing an expression: a default mode, a unit-selection
 * mode, and one mode for each kind of qualification being edited.
 */
package com.ralrerix.web.beans;

public interface EnumExpressionEditMode
{
    static final int ExpressionEditModeDefault = 1;
    static final int ExpressionEditModeSelectUnit = 2;
    static final int ExpressionEditModeAttrFormQual = 3;
    static final int ExpressionEditModeAttrElemsQual = 4;
    static final int ExpressionEditModeAttrFormExpressionQual = 5;
    static final int ExpressionEditModeSingleMetricQual = 6;
    static final int ExpressionEditModeMetricExpressionQual = 7;
    static final int ExpressionEditModeEmbeddedFilterQual = 8;
    static final int ExpressionEditModeBranchQual = 9;
    static final int ExpressionEditModeMeNodeQual = 10;
}
