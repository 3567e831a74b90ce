/*
 * Holds the element and attribute names read by the mobile state parsers in MobileTemplate,
 * MobileSorts and MobileSort, so that every handler matches tags against the same strings.
 */
package com.ralrerix.web.app.tasks;

class MobileParserTags {

	 // Tags and attributes for the state mechanism.
    static final String Tag_ReportState = "report_state";
    static final String Tag_DocumentState = "document_state";
 	static final String Tag_Template = "template";
 	static final String Tag_Axis = "axis";
 	static final String Tag_Sorts = "sorts";
 	static final String Tag_Oi = "oi";
 	static final String Tag_Unit = "unit";
 	static final String Tag_Sort = "sort";
 
 	static final String Att_Id = "id";
 	static final String Att_UnitType = "unit_type";
 	static final String Att_Type = "tp";
 	static final String Att_IsAscending = "is_ascending";
 	static final String Att_Index = "idx";
 	static final String Att_FormIndex = "fidx";
 	static final String Att_ElementId = "eid";
 	static final String Att_ElementName = "en";
}
