/*
 * Declares a cube unit in the MDX display tree, exposing its type, query-cube flag, table,
 * children and technical name.
 */
package com.ralrerix.web.objects;

public interface WebMDXCube extends WebMDXDisplayUnit
{
    public String getCubeType();

    public boolean isQueryCube();
    
    public WebTable getTable();

    public WebDisplayUnits getChildUnits() throws WebObjectsException;

    public String getTechnicalName();

}
