/*
 * Four codes, 1 to 4, for joining conditions with AND or OR and for the NOT form of each.
 */
package com.ralrerix.web.objects;

public interface EnumWebToggleFunction {

    public static final int WebToggleFunctionAnd = 1;

    public static final int WebToggleFunctionOr = 2;

    public static final int WebToggleFunctionAndNot = 3;

    public static final int WebToggleFunctionOrNot = 4;
}
