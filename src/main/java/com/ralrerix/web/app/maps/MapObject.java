package com.ralrerix.web.app.maps;

/**
 * An object on the map: a name, a type and its geographical data.
 */
public class MapObject {

    protected String name;
    protected int type;
    protected GeoData geoData;

    public MapObject() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public GeoData getGeoData() {
        return geoData;
    }

    public void setGeoData(GeoData geoData) {
        this.geoData = geoData;
    }
}
