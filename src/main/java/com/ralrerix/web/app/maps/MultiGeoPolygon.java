/*
 * Groups polygons into one geometry. serialize hands this object to the given serializer and
 * returns its output, and getGeoType always reports the fixed code 6.
 */
package com.ralrerix.web.app.maps;

import java.util.List;

public class MultiGeoPolygon extends MultiGeoData<GeoPolygon>
{
    public MultiGeoPolygon()
    {
        super();
    }
    
    public void addGeoPolygon(GeoPolygon polygon)
    {
        this.objectList.add(polygon);
    }
    
    public List<GeoPolygon> getPolygons()
    {
        return objectList;
    }
    
    @Override
    public GeoDataOutput serialize(GeoDataSerializer serializer)
    {
        return serializer.serialize(this);
    }

    @Override
    public int getGeoType()
    {
        return 6;
    }

}
