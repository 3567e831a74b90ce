/*
 * Two codes choosing whether a prompt answer is flat or a list.
 */
package com.ralrerix.web.beans;

public interface EnumPromptAnswerFormat
{
	static final int PromptAnswerFormatFlat = 1;
	static final int PromptAnswerFormatList = 2;
}
