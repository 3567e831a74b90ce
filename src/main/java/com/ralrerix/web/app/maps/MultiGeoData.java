/*
 * Base for geometries made of several parts, kept in an ArrayList in insertion order; getGeoData
 * returns that list itself, so changing it changes the object.
 */
package com.ralrerix.web.app.maps;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiGeoData<E extends GeoData> implements GeoData
{
    protected List<E> objectList;
    
    public MultiGeoData()
    {
        objectList = new ArrayList<E>();
    }
    
    public void add(E object)
    {
        objectList.add(object);
    }
    
    public List<E> getGeoData()
    {
        return objectList;
    }
    
    public int size()
    {
        return objectList.size();
    }
}
