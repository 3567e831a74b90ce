package com.ralrerix.web.objects;

import java.util.Enumeration;

/**
 * 
 * Interface for grid rows returned from the Report Grid web object. 
 * <br>
 * 
 * The <b>WebRow</b> interface provides access to the Report Grid rows. For more 
 * information, see the documentation for Report Grid, which is available in the 
 * <i>Web Objects Javadoc Index</i>.
 * <p>
 * 
 */

public interface WebRow {


/**
	* Returns the row headers for a report grid row.
	* 
	* @return com.ralrerix.web.objects.WebHeaders
	*         <br> Object that represents the row headers for a report grid row.
	* 
	*/	
	
	public WebHeaders getHeaderElements();


/**
	* Returns the number of row values for a report grid row.
	* 
	* @return int
	*         <br> Number of row values.
	* 
	*/	
	
	public int size();


/**
	* Returns a row value for a report grid row.
	* 
	* @param index
	*        <br> Index of the row value to retrieve.
	*        <br> If the input index is <0 or >= the number of elements in the array, an exception is thrown.
	* 
	* @return com.ralrerix.web.objects.WebRowValue
	*         <br> Row value at the provided index.
	* 
	*/	
	
	public WebRowValue get(int index);
	
	
/**
	* Returns the row values in a WebRow.
	* 
	* @return java.util.Enumeration
	*         <br> Enumeration object containing all of the WebRowValue objects in a report grid row.
	* 
	*/	
		
	public Enumeration elements();


/**
	* Checks whether the number of row values is 0 for a report grid row.
	* 
	* @return boolean
	*         <br> Indicator that is set to <b>true</b> if the grid row has no values.
	* 
	*/	
	
	public boolean isEmpty();	
	
			
/**
	* Returns the ordinal position of the report grid row.
	* <br>
	* 
	* @return int
	*         <br> Ordinal position of the report grid row.
	* 
	*/	
	
	public int getOrdinal();


/**
	* Checks whether a report grid row is marked for transaction operation.
	* 
	* @return boolean
	*         <br> Indicator that is returned as <b>true</b> if the report grid row is marked for a transaction operation.
	* 
	*/	
	
	public boolean isMarkedForTransaction();


}
