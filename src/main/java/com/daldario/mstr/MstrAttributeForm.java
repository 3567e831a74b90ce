/*
 * Describes one attribute form, with its name, category, sort orders, display flags and one or
 * more expressions, and writes it to an attribute on the server. The lookup table and column are
 * either set directly or detected from a single bracketed expression with a single source table.
 * addToAttribute creates the form from the first expression and then maps the remaining
 * expressions. change rewrites an existing form at a known index and needs setWrapped first.
 * Detection throws RuntimeException when nothing matches.
 */
package com.daldario.mstr;

import com.daldario.mstr.util.AttributeFormAction;
import com.daldario.mstr.util.SchemaManipulationTask;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.jdom2.Element;

public class MstrAttributeForm {
	private String _name;
	private String _description;
	private String _category;
	private int _dataType;
	private boolean _isReportDisplayForm;
	private boolean _isBrowseForm;
	
	private final List<MstrAttributeExpression> _expressions = new LinkedList<MstrAttributeExpression>();
	private SortType _reportSort;
	private SortType _browseSort;
	private boolean _isMultiLanguage;
	private MstrSchemaTable _lookupTable;
	private MstrSchemaTableColumn _column;
	private WebAttributeForm _wrapped;

	public enum SortType {
		/**
		 * Codes passed to the server through getCode for the report and browse sort settings.
		 */
		NONE(0), ASCENDING(1), DESCENDING(2);
		
		private final int _code;
		
		private SortType(int code) {
			_code = code;
		}
		
		public int getCode() {
			return _code;
		}
	}
	
	/**
	 * Defaults make a new form both a report display form and a browse form, unsorted and
	 * single-language, with an empty description and category.
	 */
	public MstrAttributeForm() {
		_reportSort = _browseSort = SortType.NONE;
		_isMultiLanguage = false;
		_description = "";
		_category = "";
		_isReportDisplayForm = true;
		_isBrowseForm = true;
	}
	
	public void setWrapped(WebAttributeForm form) {
		_wrapped = form;
	}
	
	public String getName() {
		return _name;
	}
	
	public void setName(String name) {
		_name = name;
	}
	
	public String getDescription() {
		return _description;
	}
	
	public void setDescription(String description) {
		_description = description;
	}

	public String getCategory() {
		return _category;
	}
	
	public void setCategory(String _category) {
		this._category = _category;
	}
	
	public List<MstrAttributeExpression> getExpressions() {
		return _expressions;
	}
	
	public int getDataType() {
		return _dataType;
	}
	
	public void setDataType(int dataType) {
		_dataType = dataType;
	}
	
	public boolean isIsReportDisplayForm() {
		return _isReportDisplayForm;
	}
	
	public void setIsReportDisplayForm(boolean isReportDisplayForm) {
		_isReportDisplayForm = isReportDisplayForm;
	}
	
	public boolean isIsBrowseForm() {
		return _isBrowseForm;
	}
	
	public void setIsBrowseForm(boolean isBrowseForm) {
		_isBrowseForm = isBrowseForm;
	}
	
	public SortType getReportSort() {
		return _reportSort;
	}
	
	public void setReportSort(SortType _reportSort) {
		this._reportSort = _reportSort;
	}
	
	public SortType getBrowseSort() {
		return _browseSort;
	}
	
	public void setBrowseSort(SortType _browseSort) {
		this._browseSort = _browseSort;
	}
	
	public boolean isIsMultiLanguage() {
		return _isMultiLanguage;
	}
	
	public void setIsMultiLanguage(boolean isMultiLanguage) {
		_isMultiLanguage = isMultiLanguage;
	}
	
	public MstrSchemaTable getLookupTable() {
		return _lookupTable;
	}
	
	public void setLookupTable(MstrSchemaTable table) {
		_lookupTable = table;
	}
	
	public void setColumn(MstrSchemaTableColumn column) {
		if (column == null)
			throw new IllegalArgumentException();
		
		_column = column;
	}
	
	/**
	 * Keeps a table that is already set. Otherwise detection only succeeds for exactly one
	 * expression with exactly one source table, and any other shape throws.
	 */
	public void autoDetectLookupTable() {
		if (_lookupTable != null)
			return;
		
		if (_expressions.size() == 1) {
			MstrAttributeExpression expr = _expressions.get(0);
			if (expr.getSourceTables().size() == 1)
				_lookupTable = expr.getSourceTables().iterator().next();
		}
		
		if (_lookupTable == null)
			throw new RuntimeException("Failed to detect lookup table");
	}
	
	/**
	 * Uses the first expression, in list order, whose sources include the lookup table. An
	 * explicit column name is looked up directly; otherwise the column comes from the bracketed
	 * text or falls back to a column set earlier.
	 */
	public void autoDetectColumnAlias() {
		if (_lookupTable == null)
			throw new RuntimeException("No lookup table given");
		
		MstrAttributeExpression theExpr = null;
		for (MstrAttributeExpression expr : _expressions) {
			if (expr.getSourceTables().contains(_lookupTable)) {
				theExpr = expr;
				break;
			}
		}
		
		if (theExpr == null)
			throw new RuntimeException("Failed to detect expression with table '" + _lookupTable.getName() + "'");
		
		String exprText = theExpr.getColumnName();
		if (exprText == null) {
			exprText = theExpr.getText();
			
			_column = detectColumnForExpression(exprText, _lookupTable);
			if (_column == null)
				throw new RuntimeException("Failed to extract column from '" + _lookupTable.getName() + "' by expression '" + theExpr.getText() + "'");
		}
		else {
			_column = findColumn(exprText, _lookupTable);
			if (_column == null)
				throw new RuntimeException("Failed to extract column '" + exprText + "' from '" + _lookupTable.getName() + "'");
		}
	}
	
	public String addToAttribute(MstrSchemaInstance schema, String attrId) throws MSTRWebAPIException, WebObjectsException {
		// A null category falls back to the form name. When the category exists, its ID is sent
		// with a blank name; when it does not, its name is sent with no ID and the schema is saved
		// afterwards.
		String categoryName = _category == null? _name : _category;
		WebObjectInfo category = schema.getSession().getFormCategory(categoryName);
		String categoryId;
		boolean newCategory;
		if (category == null) {
			categoryId = "";
			newCategory = true;
		}
		else {
			categoryName = "";
			categoryId = category.getID();
			newCategory = false;
		}
		
		if (_expressions.isEmpty())
			throw new RuntimeException();
		
		// Only the first expression defines the form itself; its source tables, the lookup table
		// and the lookup column go into the create call.
		MstrAttributeExpression expr = _expressions.get(0);
		String session = schema.getSessionID();
		
		String result = AttributeFormAction.addAttributeForm(
				session, schema.getID(), attrId,
				expr.getSourceTables(),
				detectLookupTable(),
				categoryId,
				detectLookupColumn().getID(),
				expr.getText(),
				_reportSort.getCode(), _browseSort.getCode(),
				_isMultiLanguage, _dataType, _isBrowseForm, _isReportDisplayForm, _name, _description, categoryName);
		
		if (newCategory)
			schema.saveChanges();
		
		// The new form is the attribute's last form in the answer; the extra mappings go to its index.
		int formIndex = 0;
		// Example: if the attribute's oi entry in the answer lists three fm_c elements, the new
		// form sits at index 2. With a single expression the answer is not parsed and the index
		// stays 0, unused.
		if (_expressions.size() > 1)
			for (Element oi : JdomUtil.textToXml(result).getRootElement().getChild("in").getChildren("oi"))
				if (attrId.equalsIgnoreCase(oi.getAttributeValue("did")))
					formIndex = oi.getChild("def").getChild("fms").getChildren("fm_c").size() - 1;
		
		// Each further expression is mapped on every one of its source tables, with the column
		// found per table from the bracketed text or the preset column.
		for (int i = 1; i < _expressions.size(); i++) {
			expr = _expressions.get(i);
			for (MstrSchemaTable table : expr.getSourceTables()) {
				MstrSchemaTableColumn column = detectColumnForExpression(expr.getText(), table);
				
				AttributeFormAction.addAttributeInfo(session, schema.getID(), attrId, table.getID(), formIndex,  column.getID(), expr.getText());
			}
		}
		
		return result;
	}
	
	public String change(MstrSchemaInstance schema, String attrId, int index) throws MSTRWebAPIException, WebObjectsException {
		// Detected first, so a form with no determinable lookup table fails before anything is
		// sent.
		MstrSchemaTable lookupTable = detectLookupTable();
		String categoryName = _category == null? _name : _category;
		WebObjectInfo category = schema.getSession().getFormCategory(categoryName);
		boolean newCategory;
		if (category == null) {
			newCategory = true;
		}
		else {
			categoryName = "";
			newCategory = false;
		}
		
		if (_expressions.isEmpty())
			throw new RuntimeException();
		
		MstrAttributeExpression expr = _expressions.get(0);
		String session = schema.getSessionID();
		
		// The existing form's ID comes from the wrapped object, so setWrapped must have been
		// called.
		String result = AttributeFormAction.change(session, schema.getID(), attrId,
				expr.getSourceTables(),
				lookupTable,
				_wrapped.getID(),
				detectLookupColumn().getID(),
				expr.getText(),
				_reportSort.getCode(),
				_browseSort.getCode(),
				_isMultiLanguage,
				_dataType,
				_isBrowseForm,
				_isReportDisplayForm,
				_name,
				_description,
				categoryName
				);
		
		if (newCategory)
			schema.saveChanges();
		
		// Clears the form's mappings on every other logical table, so only the lookup table's
		// mapping can remain before the mappings are rebuilt below.
		removeNonLoopupTables(schema, attrId, index);
		
		boolean lookupPreserved = false;
		
		// only the first expression referencing the lookup table is updated in place
		lookupSearch:
		for (int i = 0; i < _expressions.size(); i++) {
			expr = _expressions.get(i);
			for (MstrSchemaTable table : expr.getSourceTables()) {
				if (!table.getID().equals(lookupTable.getID()))
					continue;
				
				MstrSchemaTableColumn column = detectColumnForExpression(expr.getText(), table);
				
				SchemaManipulationTask task = new SchemaManipulationTask();
				try {
					task.updateAttributeInfo(schema.getSessionID(), schema.getID(), attrId, lookupTable.getID(), index, column.getID(), expr.getText());
					lookupPreserved = true;
				}
				catch (TaskException e) {
					// If the in-place update fails, the lookup table is re-added together with the
					// other tables in the loop below.
					lookupPreserved = false;
				}
				break lookupSearch;
			}
		}
		
		// Adds a mapping for each expression and source table, and skips the lookup table only
		// when its update above succeeded. Example: expressions [A] on T1 (the lookup table) and
		// [B] on T2, with a successful update, add only T2.
		for (int i = 0; i < _expressions.size(); i++) {
			expr = _expressions.get(i);
			for (MstrSchemaTable table : expr.getSourceTables()) {
				
				boolean add = true;
				
				if (lookupPreserved)
					add = !table.getID().equals(lookupTable.getID());
				
				if (add) {
					MstrSchemaTableColumn column = detectColumnForExpression(expr.getText(), table);
					
					AttributeFormAction.addAttributeInfo(session, schema.getID(), attrId, table.getID(),
							index, column.getID(), expr.getText());
				}
			}
		}
		
		
		return result;
	}
	
	private void removeNonLoopupTables(MstrSchemaInstance schema, String attrId, int index) throws MSTRWebAPIException {
		Collection<MstrSchemaTable> allTables = schema.getLogicalTables();
		MstrSchemaTable lookupTable = detectLookupTable();
		
		for (MstrSchemaTable table : allTables) {
			if (!lookupTable.getID().equals(table.getID())) {
				try {
					// Tables are removed one at a time, so a failure on one table is ignored
					// without stopping the rest.
					SchemaManipulationTask.removeAttributeInfo(schema, attrId, index, Collections.singletonList(table));
				}
				catch (MSTRWebAPIException e) {}
			}
		}
	}
	
	private MstrSchemaTable detectLookupTable() {
		MstrSchemaTable result = _lookupTable;
		if (result == null) {
			if (_expressions.size() == 1) {
				MstrAttributeExpression expr = _expressions.iterator().next();
				if (expr.getSourceTables().size() == 1)
					result = expr.getSourceTables().iterator().next();
			}
		}
		
		if (result == null)
			throw new RuntimeException();
		
		return result;
	}
	
	/**
	 * The fallback only applies to a single bracketed expression: '[CODE]' is looked up as CODE in
	 * the lookup table. Throws when nothing fits.
	 */
	private MstrSchemaTableColumn detectLookupColumn() {
		MstrSchemaTableColumn result = _column;
		if (result == null) {
			if (_expressions.size() == 1) {
				MstrAttributeExpression expr = _expressions.iterator().next();
				String txt = expr.getText();
				if (txt.startsWith("[") && txt.endsWith("]")) {
					txt = txt.substring(1, txt.length() - 1);
					
					// Uses the set or detected lookup table.
					result = findColumn(txt, detectLookupTable());
				}
			}
		}
		
		if (result == null)
			throw new RuntimeException();
		
		return result;
	}
	
	/**
	 * The table's column that a bracketed expression names; otherwise _column, when it is set.
	 */
	private MstrSchemaTableColumn detectColumnForExpression(String expression, MstrSchemaTable table) {
		MstrSchemaTableColumn result = _column;
		// Matching is case-insensitive and the first matching column wins; when nothing fits and
		// no column is set, the method throws.
		if (expression.startsWith("[") && expression.endsWith("]")) {
			expression = expression.substring(1, expression.length() - 1);
			
			for (MstrSchemaTableColumn column : table.getColumns()) {
				if (column.getName().equalsIgnoreCase(expression)) {
					result = column;
					break;
				}
			}
		}
		
		if (result == null)
			throw new RuntimeException();
		
		return result;
	}
	
	/**
	 * Case-insensitive match that returns the first column with the name; throws when no column
	 * has it.
	 */
	private static MstrSchemaTableColumn findColumn(String name, MstrSchemaTable table) {
		MstrSchemaTableColumn result = null;
		
		for (MstrSchemaTableColumn column : table.getColumns()) {
			if (column.getName().equalsIgnoreCase(name)) {
				result = column;
				break;
			}
		}
		
		if (result == null) {
			throw new RuntimeException();
		}
		
		return result;
	}
}
