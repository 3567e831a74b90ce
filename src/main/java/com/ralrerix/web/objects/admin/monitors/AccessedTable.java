package com.ralrerix.web.objects.admin.monitors;

/**
 * A <code>AccessedTable</code> represents a table accessed for a job or query.
 * 
 */

interface AccessedTable {

	/**
	 * Gets the name of the accessed table.
	 * 
	 * @return name of the accessed table
	 */
	public String getName();

}
