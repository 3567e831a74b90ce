/*
 * Holds one form expression, its source tables and an optional explicit column name, and checks
 * that every source table has the column the expression names.
 */
package com.daldario.mstr;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public class MstrAttributeExpression {
	private String _text;
	private final Set<MstrSchemaTable> _sourceTables = new HashSet<MstrSchemaTable>();
	private String _columnName;

	public Collection<MstrSchemaTable> getSourceTables() {
		return _sourceTables;
	}
	
	public String getText() {
		return _text;
	}
	
	public void setText(String expression) {
		_text = expression;
	}
	
	public String getColumnName() {
		return _columnName;
	}
	
	public void setColumnName(String columnName) {
		_columnName = columnName;
	}
	
	public void validate() {
		validateColumnName();
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("expression = ").append(_text).append(",\n");
		sb.append("source tables =\n");
		sb.append("[\n");
		
		// Table names are sorted so the output is stable despite the hash set; tables with equal
		// names print once.
		TreeSet<String> tables = new TreeSet<String>();
		
		for (MstrSchemaTable table : _sourceTables) {
			tables.add(table.getName());
		}
		for (String table : tables) {
			sb.append("  \"").append(table).append("\",\n");
		}
		sb.append("]\n");
		
		return sb.toString();
	}
	
	/**
	 * Without an explicit column name the text must be bracketed, so '[CUST_ID]' yields CUST_ID.
	 * Each source table must then contain that column, compared case-insensitively, and an empty
	 * table set passes.
	 */
	private void validateColumnName() {
		String columnName = _columnName;
		if (columnName == null) {
			if (_text.startsWith("[") && _text.endsWith("]"))
				columnName = _text.substring(1, _text.length() - 1);
			else
				throw new RuntimeException("Form expression '" + _text + "' not surrounded with '[]'");
		}
		
		for (MstrSchemaTable table : _sourceTables) {
			boolean found = false;
			for (MstrSchemaTableColumn column : table.getColumns()) {
				if (column.getName().equalsIgnoreCase(columnName)) {
					found = true;
					break;
				}
			}
			
			if (!found)
				throw new RuntimeException("Table '" + table.getName() + "' does not contain column '" + columnName);
		}
	}
}
