/*
 * Declares no constants and extends nothing, so it contributes no codes.
 */
package com.ralrerix.web.beans;

public interface EnumPromptExpressionBeanEvents
{

}
