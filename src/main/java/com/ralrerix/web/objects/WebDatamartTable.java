package com.ralrerix.web.objects;

/**
 * An editor wrapper for all properties needed to access information of the
 * datamart table.
 *
 */
public interface WebDatamartTable
{
    /**
     * @return The datamart tableName
     */
    public String getName();


    /**
     * Sets the name of the table for the datamart
     *
     * @param name             The tableName value
     * @param isPlaceHolder    Is the tableName string a placeholder
     */
    public void setName(String name, boolean isPlaceHolder);

    
    /**
     * Determines whether the tableName is a placeholder name
     *
     * @return    True if is placeholder.
     */
    public boolean isNamePlaceHolder();

    
    /**
     * Sets whether the data should be appended to the existing table data
     *
     * @param appendToTable    The new appendToTable value
     */
    public void setAppendToTable(boolean appendToTable);

    
    /**
     * If set, the data will be appended to the existing table data
     *
     * @return    The appendToTable value
     */
    public boolean getAppendToTable();    
}
