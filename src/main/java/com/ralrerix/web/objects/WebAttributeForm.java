/*
 * Describes one attribute form: its use name and description, base form type, data type and ID,
 * geo and time roles, and its ID, search, index and report-limit flags; only the data type has a
 * setter here.
 */
package com.ralrerix.web.objects;

public interface WebAttributeForm extends WebObjectInfo {

    String getUseDescription();

    String getUseName();

    int getBaseAttributeFormType();
    int getBaseAttributeFormDataType();

    int getBaseAttributeFormID();

    boolean hasBaseAttributeForm();

    boolean isIDForm();

    int getGeoRole();

    int getTimeRole();

    boolean canBeUsedInReportLimits();

    boolean isSearchForm();

    String getBaseFormFormula();

    boolean isIndexed();

    void setDataType(String dataType);
}
