package com.ralrerix.web.objects;

import java.util.List;
import java.util.Map;

/**
 * Changes to a report instance (derived metrics, styles, thresholds, drilling, page-by...),
 * applied by re-executing the report with the delta; each change returns the new instance.
 */
public interface WebReportManipulation extends WebResultSetManipulation {

	boolean getAcceptSQLManipulation();

	void setAcceptSQLManipulation(boolean b);

	int getExecutionFlags();

	void setExecutionFlags(int i);

	int getResultFlags();

	void setResultFlags(int i);

	WebProperties getReportProperties();

	WebGraphProperties getGraphProperties();

	WebReportInstance applyChanges() throws WebObjectsException, WebReportValidationException;

	WebReportInstance applyChanges(String s) throws WebObjectsException, WebReportValidationException;

	WebReportInstance applyChanges(String s, int srcReportID) throws WebObjectsException, WebReportValidationException;

	int getManipulationType();

	int getValidationLevel();

	WebReportInstance changeDerivedMetricAggFromBase(String metric, int result, String commAgg, Boolean autoStyle) throws WebObjectsException, WebReportValidationException;

	WebPercentToTotalMetric getNewPercentToTotalMetric(WebMetric baseMetric) throws IllegalArgumentException, WebObjectsException;

	WebRankMetric getNewRankMetric(WebMetric baseMetric) throws IllegalArgumentException, WebObjectsException;

	WebTransformationMetric getNewTransformationMetric(WebMetric baseMetric, WebObjectInfo transformationObject) throws IllegalArgumentException, WebObjectsException;

	WebReportInstance addDerivedMetric(String s, int i) throws WebObjectsException, WebReportValidationException;

	WebReportInstance addDerivedMetric(String name, int result, String subtotalAgg) throws WebObjectsException, WebReportValidationException;

	WebReportInstance addDerivedMetric(String s, int i, String s1, Boolean b) throws WebObjectsException, WebReportValidationException;

	WebReportInstance addDerivedMetric(String name, int result, String formula, Boolean reverseOperators, boolean showSubtotals) throws WebObjectsException, WebReportValidationException;

	WebReportInstance addPercentToTotalMetric(WebPercentToTotalMetric newMetric) throws IllegalArgumentException, WebObjectsException, WebReportValidationException;

	WebReportInstance addRankMetric(WebRankMetric rankMetric) throws IllegalArgumentException, WebObjectsException, WebReportValidationException;

	WebReportInstance addTransformationMetric(WebTransformationMetric newMetric) throws IllegalArgumentException, WebObjectsException, WebReportValidationException;

	WebReportInstance applyStyleByName(String styleName) throws IllegalArgumentException, WebObjectsException, WebReportValidationException;

	WebReportInstance applyStyleByID(String styleID) throws IllegalArgumentException, WebObjectsException, WebReportValidationException;

	WebReportInstance showAllThresholds(boolean b) throws WebObjectsException, WebReportValidationException;

	WebReportInstance showAllThresholds(boolean b, WebMetric m) throws IllegalArgumentException, WebObjectsException, WebReportValidationException;

	WebResultWindow getResultWindow();

	WebReportInstance drill(String elementPath, String[] arrSelectedAttributeIds, Map attributeFormIdsForAttribute) throws WebObjectsException;

	WebReportInstance filterOnSelections(String[] selections, Map exclusions) throws WebObjectsException;

	WebReportInstance addQuickListGroup(String s, String s1, int i, int[] ai) throws WebObjectsException, WebReportValidationException;

	WebReportInstance addQuickListGroup(String s, String s1, int i, int[] ai, WebDerivedElements wdes) throws WebObjectsException, WebReportValidationException;

	WebReportInstance addQuickCalculationGroup(String s, String s1, int i, int[] ai, int j) throws WebObjectsException, WebReportValidationException;

	WebReportInstance addQuickCalculationGroup(String s, String s1, int i, int[] ai, int j, WebDerivedElements wdes) throws WebObjectsException, WebReportValidationException;

	WebReportInstance resetChanges();

	WebReportInstance refresh(boolean b) throws WebObjectsException;

	WebReportInstance refresh(String sqlClause) throws WebObjectsException;

	WebReportInstance changeDerivedMetric(int metric, String name, String formula) throws WebObjectsException, WebReportValidationException;

	WebReportInstance changeDerivedMetric(int metric, String name, String formula, Boolean autoStyle) throws WebObjectsException, WebReportValidationException;

	WebReportInstance changeDerivedMetric(int metric, String name, String formula, Boolean autoStyle, boolean topLevel) throws WebObjectsException, WebReportValidationException;

	WebReportInstance makeTabular() throws WebObjectsException, WebReportValidationException;

	WebReportInstance setCurrentPageByElement(String absPath,int axis, boolean selectAll) throws WebObjectsException, WebReportValidationException;

	WebReportInstance addShortcutMetric(int iMetric, int iStyle, List<WebObjectInfo> formulas) throws WebObjectsException, WebReportValidationException;

	WebReportInstance raExpandCollapse(String absRAPath, int aRegionType, int axis, int ordinal, boolean b) throws WebReportValidationException, WebObjectsException;

	String validateExpression(String expression, boolean isUnicode, int validationMode, int extendedType) throws WebObjectsException;

	WebReportInstance addDerivedMetric(String metric, int result, String formula, int length, int details, Boolean autoStyle) throws WebObjectsException, WebReportValidationException;

	WebReportInstance addDerivedMetric(String metric, int result, String formula, int length, int details, Boolean autoStyle, boolean topLevel) throws WebObjectsException, WebReportValidationException;

	WebReportInstance changeDerivedMetricAggFromBase( String name, int result, String formula, Boolean revOps, Boolean bApplyToAllSubDM) throws WebObjectsException, WebReportValidationException;

	WebReportInstance changeDerivedMetric(int metric, String name, String formula, int length, int details, Boolean autoStyle) throws WebObjectsException, WebReportValidationException;

	WebReportInstance changeDerivedMetric(int metric, String name, String formula, int length, int details, Boolean autoStyle, boolean bAutoChange) throws WebObjectsException, WebReportValidationException;
}
