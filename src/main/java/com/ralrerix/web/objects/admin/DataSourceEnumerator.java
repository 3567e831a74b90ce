package com.ralrerix.web.objects.admin;

import java.util.Enumeration;

/**
 * Enumeration service to access existing DataSource and create new DataSource
 */
public abstract class DataSourceEnumerator
{
    /**
     * Returns a new DataSourceEnumerator populated with the existing DataSources.
     * <br>Returns &nbsp; DataSourceEnumerator
     */
    public static DataSourceEnumerator getInstance() {
        // Each call builds a fresh enumerator and rereads the registry, so separate instances do
        // not see each other's unsaved additions or removals.
        return new DataSourceEnumeratorImpl();
    }

    /**
     * Returns a DataSource specified by sIndex 
     * <P>Parameters:</P>
     * <br>sIndex &nbsp; int, index of the DataSource requested.
     * <br>Returns &nbsp; DataSource
     */
    public abstract DataSource get(int sIndex);

    /**
     * Returns an enumeration of DataSources.
     * <br>Returns &nbsp; Enumeration
     */
    public abstract Enumeration elements();

    /**
     * Returns total number of DataSources accessible through this DataSourceEnumerator
     * <br>Returns int
     */
    public abstract int size();

    /**
     * Returns requested DataSource specified by sName
     * <P>Parameters:</P>
     * <br>sName &nbsp; String, the name of the DataSource to be retrieved
     * <br>Returns &nbsp; DataSource
     */
    public abstract DataSource getItemByName(String sName) throws IllegalArgumentException;
        
    /**
     * Creates a new DataSource with the specified name and connection type
     * <P>Parameters:</P>
     * <br>sName &nbsp; String, name of the DataSource to be created.
     * <br>connectionType &nbsp; int, valid values are com.ralrerix.web.objects.admin.ConnectionServerConstants.CONNECT_SERVER_TYPE_LOCALLY ,
     * com.ralrerix.web.objects.admin.ConnectionServerConstants.CONNECT_SERVER_TYPE_REMOTE .
     * <br>Returns &nbsp; DataSource
     */
    public abstract DataSource add(String sName, int connectionType);
    
    /**
     * Removes the DataSource from the enumeration and the associated registry keys.
     * The registry values are not updated unless the save() method is issued.
     * <P>Parameters:</P>
     * <br>sIndex &nbsp; int, index of the DataSource to be removed.
     */
    public abstract void remove(int sIndex);

    /**
     * Removes the DataSource from the enumeration and the associated registry keys.
     * The registry values are not updated unless the save() method is issued.
     * <P>Parameters:</P>
     * <br>dataSource &nbsp; DataSource, the DataSource to be removed.
     */
    public abstract void remove(DataSource dataSource);

    
    /**
     * Retrieves current values of DataSource specified as otherDataSource and transfers them to the newly cloned DataSource
     * <P>Parameters:</P>
     * <br>sName &nbsp; String, name of the DataSource to be created.
     * <br>otherDataSource &nbsp; DataSource, the DataSource whose values need to be retrieved.
     * <br>Returns &nbsp; DataSource
     */
    public abstract DataSource addCopy(String sName, DataSource otherDataSource);
    
    /**
     * Saves the updated DataSource to the registry
     * <br>Returns &nbsp; void
     */
    public abstract void save() throws WebObjectsAdminException;
}
