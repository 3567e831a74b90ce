/*
 * Prompt type codes numbered 1 to 16 with no gaps.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLPromptType {
	
	/**
	 * Codes start at 1, so 0 matches no prompt type here.
	 */
	int DssXmlPromptBoolean = 1;
	int DssXmlPromptLong = 2;
	int DssXmlPromptString = 3;
	int DssXmlPromptDouble = 4;
	int DssXmlPromptDate = 5;
	int DssXmlPromptObjects = 6;
	int DssXmlPromptElements = 7;
	int DssXmlPromptExpression = 8;
	int DssXmlPromptExpressionDraft = 9;
	int DssXmlPromptFilterDraft = 10;
	int DssXmlPromptMetricDraft = 11;
	int DssXmlPromptTemplateDraft = 12;
	int DssXmlPromptDimty = 13;
	int DssXmlPromptSort = 14;
	int DssXmlPromptTemplateSubtotal = 15;
	int DssXmlPromptBigDecimal = 16;
}
