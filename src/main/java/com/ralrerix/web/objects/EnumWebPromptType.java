/*
 * Prompt kind codes 1 to 5, with 0 marking a prompt type as unsupported.
 */
package com.ralrerix.web.objects;

public interface EnumWebPromptType {
    public static final int WebPromptTypeUnsupported = 0;
    public static final int WebPromptTypeConstant = 1;
    public static final int WebPromptTypeElements = 2;
    public static final int WebPromptTypeExpression = 3;
    public static final int WebPromptTypeObjects = 4;
    public static final int WebPromptTypeDimty = 5;
}
