/*
 * Bit flags for clearing an answer when it is null or empty. The value 0x03 sets both.
 */
package com.ralrerix.web.beans;

public interface EnumPromptAnswerOptions
{
	static final int ClearAnswerIfNull = 0x01;
	static final int ClearAnswerIfEmpty = 0x02;
}
