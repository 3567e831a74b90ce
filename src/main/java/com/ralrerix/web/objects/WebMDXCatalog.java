/*
 * Declares a catalog unit in the MDX display tree that names itself, lists its cubes by index and
 * count, and exposes its parent.
 */
package com.ralrerix.web.objects;

public interface WebMDXCatalog extends WebMDXDisplayUnit
{
    public String getDisplayName();
    
    public String getName();
    
    public WebMDXCube get(int I) throws WebObjectsException;
    
    public WebDisplayUnits getChildUnits() throws WebObjectsException;
    
    public int size() throws WebObjectsException;

    public WebMDXDisplayUnit getParent();
}
