/*
 * Groups paths into one geometry. serialize hands this object to the given serializer and returns
 * its output, and getGeoType always reports the fixed code 4.
 */
package com.ralrerix.web.app.maps;

import java.util.List;

public class MultiGeoPolyline extends MultiGeoData<GeoPath>
{
    public MultiGeoPolyline()
    {
        super();
    }
    
    public void addGeoPolyline(GeoPath polyline)
    {
        this.objectList.add(polyline);
    }
    
    public List<GeoPath> getPolylines()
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
        return 4;
    }
}
