package com.ralrerix.web.objects;

/**
 * The WebStatement is an abstract representation of a statement, a building
 * block of a schedule behavior definition.
 */
public interface WebStatement {
	/**
	 * Gets the type of this statement.
	 * 
	 * @return the type of this statement
	 */
	public int getStatementType();

}
