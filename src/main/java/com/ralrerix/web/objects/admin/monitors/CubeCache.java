package com.ralrerix.web.objects.admin.monitors;

import java.util.List;
import java.util.Locale;

/**
 * Represents information regarding an IServer Cached Cube 
 */
public interface CubeCache extends Cache {

    /*
     * Returns the ID corresponding to the cube
     */
    String getCubeDefID();


    /*
     * Returns the job that was last responsible for updating the cube
     */
    int getLastUpdateJob();
    
       
    /*
     *  Returns the number of views associated with this cube
     */
    int getOpenViewCount();

    
    /*
     * Returns the file name of the cube present in cache (local)
     */
    String getFileName();
    
    /*
     * Returns the login ID of the DB connection associated with this cube.
     */
    String getWarehouseDBLoginID();
    
    
    /*
     * Returns the 'qstats' tag information
     */
    QueryStats getQueryStats();

    /**
     * Method to get the list of locales associated with the data of this 
     * cube.
     */
    List<Locale> getDataLocales();
    
}
