package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.MSTRWebAPIException;

/**
 * Holds no cube state between calls. Each method builds a new WebMDXCubeImpl and sends a fresh
 * server request.
 */
class WebMDXCubeSourceImpl implements WebMDXCubeSource {
	
	WebObjectsFactory factory;

	private static final String CLASSNAME =
		"com.ralrerix.web.objects.WebMDXCubeSourceImpl";

	/**
	 * Used to store the extra information for WebTable which is the source object.
     * This information will be used while making the xml request to the server.
	 */
	private int tableExtraInfo = 0;

	public WebMDXCubeSourceImpl(WebObjectsFactory f) {
		this.factory = f;
	}
	
	public WebMDXSources getMDXSources() throws WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getMDXSources", "ENTRY");
		}
		
		WebMDXSourcesImpl w = null;
			
		try {
			// Nothing is fetched here, unlike getMDXSource and getMDXCube.
			w = new WebMDXSourcesImpl(factory);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getMDXSources", "RETURN", w);
			}
		}
			
		return w;
    }

	public WebMDXSource getMDXSource(WebDBRole role) throws WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getMDXSource", "ENTRY", role);
		}

		WebMDXSourceImpl w = null;

		try {			
			w = new WebMDXSourceImpl(factory, role);
			// The result is discarded; the call is made so the children are evaluated before the
			// source is returned.
			w.getChildUnits();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getMDXSource", "RETURN", w);
			}

		}
		return w;
	}
	
	public WebMDXCatalog getMDXCatalog(WebDBRole role, String datasource) 
	throws WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(
				Level.FINE,
				CLASSNAME,
				"getMDXCatalog",
				"ENTRY",
				new Object[] { role, datasource });
		}

		WebMDXCatalogImpl w = null;
		try {
			w = new WebMDXSourceImpl(factory, role)
			.getCatalog(datasource);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getMDXCatalog", "RETURN", w);
			}
		}	
		return w;
	}
	
	public WebMDXCube getMDXCube(WebTable table) throws WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getMDXCube", "ENTRY", table);
		}
	
		WebMDXCubeImpl w = null;		
	
		try {
			w =  new WebMDXCubeImpl(factory, table, tableExtraInfo);
			// Forces the server request now, so server and parse failures surface from this method
			// rather than later.
			w.getChildUnits();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getMDXCube", "RETURN", w);
			}
		}
		
		return w;
	}

	/**
	 * Get a dimension of a cube.  If a null dimension is specified,
	 * this method returns the dimension used to display metrics or
	 * other data values on the cube.  The child display units are
	 * suitable for display in a panel stack condition.
	 * 
	 * @param table The cube table to evaluate.
	 * @param dimension The dimension to evaluate or null to select the
	 * data value dimension.
	 */
	public WebMDXDisplayUnit getMDXDimension(
			WebTable table,
			WebDimension dimension)
			throws WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(
				Level.FINE,
				CLASSNAME,
				"getMDXDimension",
				"ENTRY",
				new Object[] {table, dimension});
		}
		
		WebMDXDisplayUnit w = null;

		try {
			// tableExtraInfo is copied into the cube at construction, so later
			// setTableExtraInformation calls do not affect it.
			WebMDXCubeImpl cube = new WebMDXCubeImpl(factory, table, tableExtraInfo);
			w = cube.getDimension(dimension);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(
					Level.FINE,
					CLASSNAME,
					"getMDXDimension",
					"RETURN",
					w);
			}
		}
		
		return w;
	}

	/**
	 * Get the hierarchies of a cube dimension.
	 * 
	 * @param table The cube table to evaluate.
	 * @param dimension The dimension to evaluate.
	 */
	public WebMDXDisplayUnit getMDXHierarchy(WebTable table, WebDimension dimension)
	throws WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(
				Level.FINE,
				CLASSNAME,
				"getMDXHierarchy",
				"ENTRY",
				new Object[] {table, dimension});
		}
		
		WebMDXDisplayUnit w = null;

		try {
			WebMDXCubeImpl cube = new WebMDXCubeImpl(factory, table, tableExtraInfo);
			// dimension must not be null; its ID is read unconditionally.
			w = cube.populateSingleHierarchy(dimension);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(
					Level.FINE,
					CLASSNAME,
					"getMDXHierarchy",
					"RETURN",
					w);
			}
		}
		
		return w;
	}

	/**
	 * Get the flat list of available metrics on the
	 * cube table.
	 * 
	 * @param table The cube table to evaluate.
	 */
	public WebMDXDisplayUnit getMetrics(WebTable table)
	throws WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(
				Level.FINE,
				CLASSNAME,
				"getMetrics",
				"ENTRY",
				table);
		}
		
		WebMDXDisplayUnit w = null;

		try {
			WebMDXCubeImpl cube = new WebMDXCubeImpl(factory, table, tableExtraInfo);
			// Null selects the dimension with no source object, the data value dimension.
			w = cube.getDimension(null);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(
					Level.FINE,
					CLASSNAME,
					"getMetrics",
					"RETURN",
					w);
			}
		}
		
		return w;
	}

	/**
	 * Get the compound metric folders.  The returned display
	 * unit has the folders in the navigational tree.
	 * 
	 * @param table The cube table to evaluate.
	 */
	public WebMDXDisplayUnit getCompoundMetrics(WebTable table)
	throws WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(
				Level.FINE,
				CLASSNAME,
				"getCompoundMetrics",
				"ENTRY",
				table);
		}

		WebMDXDisplayUnit w = null;

		try {
			// An empty path yields the first child of the first level.
			w = getMetricFolder(table, "");
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(
					Level.FINE,
					CLASSNAME,
					"getCompoundMetrics",
					"RETURN",
					w);
			}
		}
		
		return w;
	}

	/**
	 * Get the details for a catalog object.
	 * 
	 * @param woi The object to populate.
	 * @param table The cube table.
	 * @throws WebObjectsException If a server error occurs.
	 * @throws IllegalArgumentException If the object type is not valid.
	 */
	public void populateObject(WebObjectInfo woi, WebTable table)
	throws WebObjectsException, IllegalArgumentException {
		populateObject(woi, new WebTable[] { table });
	}

	/**
	 * Get the details for a catalog object.
	 * 
	 * @param woi The object to populate.
	 * @param objectID The object to look up.
	 * @throws WebObjectsException If a server error occurs.
	 * @throws IllegalArgumentException If the object type is not valid.
	 */
	public void populateObject(WebObjectInfo woi, String objectID)
	throws WebObjectsException, IllegalArgumentException {
		WebObjectInfoImpl src = (WebObjectInfoImpl)woi;
		
		// Always sent as null.
		String catalogID = null;
	
		try {
			int level = src.level;
			int b = src.blockBegin;
			int c = src.blockCount;
			// For local incremental fetch, the object's block window is replaced by begin 1 and
			// count -1 for the server request.
			if (src.performIncrFetchLocally()) {
				b = 1;
				c = -1;
			}
			String result = DSSXMLClassFactory.getServerSessionInstance().getMDXCubeServer().FindMDXObject(
				factory.getIServerSession().getSessionID(),
				objectID,
				catalogID,
				src.getDssIDInternally(),
				src.getTypeInternally(),
				src.getFlagsInternally(),
				level,
				b,
				c);
			
			// woi must be a WebObjectInfoImpl, or the cast above throws. Only MSTRWebAPIException
			// is wrapped.
			src.populate(result);
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}

	public void populateObject(WebObjectInfo woi, WebTable[] tables)
	throws WebObjectsException, IllegalArgumentException {
		// The objectID argument here carries the data source XML rather than a single ID.
		populateObject(woi, buildDSXML(tables));
	}

	/**
	 * Tables with IDs A and B give <dsrcs><dsrc tbid="A" /><dsrc tbid="B" /></dsrcs>. A null array
	 * gives <dsrcs></dsrcs>.
	 */
	private String buildDSXML(WebTable[] tables) {
		StringBuffer result = new StringBuffer();
		result.append("<dsrcs>");
		if (tables != null)
			for (int i = 0; i < tables.length; i++)
				result.append("<dsrc tbid=\"" + tables[i].getID() + "\" />");
		result.append("</dsrcs>");
		return result.toString();	
	}

	/**
	 * Get a folder of metrics.
	 * @param cube The cube table to evaluate.
	 * @param path The folder path, or empty for the first folder.
	 * @return the matching folder, or null if none matches
	 * @throws WebObjectsException
	 */
    public WebMDXDisplayUnit getMetricFolder(WebTable cube, String path) throws WebObjectsException{
		WebMDXDisplayUnit w = null;

		try {
			WebMDXCubeImpl cubeImpl = new WebMDXCubeImpl(factory, cube, tableExtraInfo);
			w = cubeImpl.getMetricFolder(path);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(
					Level.FINE,
					CLASSNAME,
					"getMDXDimension",
					"RETURN",
					w);
			}
		}
		
		return w;
    }


	/**
	 * Set the table extra information for create table node element,
	 * which is used while making the server requests. 
	 *   
	 * @param tableExtraInfo integer value which holds the 
	 * information for multiple flags.
	 */
	public void setTableExtraInformation(int tableExtraInfo){
		// Applies only to cubes created by later calls.
		this.tableExtraInfo = tableExtraInfo; 
	}
	
	/**
	 * Get the table extra information for create table node element,
	 * which is used while making the server requests.
	 * @return integer value which holds the information for multiple flags.
	 */
	public int getTableExtraInformation(){
		return this.tableExtraInfo ;
	}

}
