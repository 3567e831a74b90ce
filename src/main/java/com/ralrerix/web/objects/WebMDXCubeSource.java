package com.ralrerix.web.objects;

/**
 * Encapsulates the catalogs, cubes, dimensions and hierarchies
 * within an MDX data source.
 * 
 */
public interface WebMDXCubeSource {

	/**
	 * Get the MDX data source list.
	 * 
	 * @return MDX data source list.
	 */
	public WebMDXSources getMDXSources() throws WebObjectsException;

	 /**
	  * Get the MDX data source.
	  * 
	  * @param role The BI session.
	  */
	public WebMDXSource getMDXSource(WebDBRole role) throws WebObjectsException;

    /**
     * Get an MDX catalog in a BI session.
     * 
     * @param bisession The BI session.
     * @return MDX catalog root object.
     */
	public WebMDXCatalog getMDXCatalog(WebDBRole bisession, String datasource) throws WebObjectsException;
	
	/**
	 * Get a cube table.
	 */
	public WebMDXCube getMDXCube(WebTable table) throws WebObjectsException;

	/**
	 * Get a dimension of a cube.  If a null dimension is specified,
	 * this method returns the dimension used to display metrics or
	 * other data values on the cube.  The child display units are
	 * suitable for display in a panel stack condition.
	 * 
	 * @param cube The cube table to evaluate.
	 * @param dimension The dimension to evaluate or null to select the
	 * data value dimension.
	 */
	public WebMDXDisplayUnit getMDXDimension(WebTable cube, WebDimension dimension)
	throws WebObjectsException;

	/**
	 * Get the hierarchies of a cube dimension.
	 * 
	 * @param cube The cube table to evaluate.
	 * @param dimension The dimension to evaluate.
	 */
	public WebMDXDisplayUnit getMDXHierarchy(WebTable cube, WebDimension dimension)
	throws WebObjectsException;

	/**
	 * Get the flat list of available metrics on the
	 * cube table.
	 * 
	 * @param cube The cube table to evaluate.
	 */
	public WebMDXDisplayUnit getMetrics(WebTable cube)
	throws WebObjectsException;

	/**
	 * Get the compound metric folders.  The returned display
	 * unit has the folders in the navigational tree.
	 * 
	 * @param cube The cube table to evaluate.
	 */
	public WebMDXDisplayUnit getCompoundMetrics(WebTable cube)
	throws WebObjectsException;

	/**
	 * Get the details for a catalog object.
	 * 
	 * @param woi The object to populate.
	 * @param cube The cube table.
	 * @throws WebObjectsException If a server error occurs.
	 * @throws IllegalArgumentException If the object type is not valid.
	 */
	public void populateObject(WebObjectInfo woi, WebTable cube)
	throws WebObjectsException, IllegalArgumentException;

	/**
	 * Get the details for a catalog object.
	 * 
	 * @param woi The object to populate.
	 * @param objectID The object to look up.
	 * @throws WebObjectsException If a server error occurs.
	 * @throws IllegalArgumentException If the object type is not valid.
	 */
	public void populateObject(WebObjectInfo woi, String objectID)
	throws WebObjectsException, IllegalArgumentException;

	/**
	 * Set the table extra information for create table
	 * node element, which is used while making the server
	 * requests. 
	 *   
	 * @param tableExtraInfo integer value which holds the 
	 * information for multiple flags.
	 */
	public void setTableExtraInformation(final int tableExtraInfo);
	
	/**
	 * Get the table extra information for create table
	 * node element, which is used while making the server
	 * requests.
	 * @return integer value which holds the information for
	 *  multiple flags.
	 */
	public int getTableExtraInformation();

	/**
	 * Get a folder of metrics.
	 * @param cube The cube table to evaluate.
	 * @param folderPath The folder path, or empty for the first folder.
	 * @return the matching folder, or null if none matches
	 * @throws WebObjectsException
	 */
    public WebMDXDisplayUnit getMetricFolder(WebTable cube, String folderPath)
            throws WebObjectsException;
}
