package com.ralrerix.web.app.maps;

import java.util.List;
import java.util.Map;

public interface MapObjectSerializer<E extends MapObject> {

    /**
     * Maps object id to the query value that matched it.
     */
    public void addIdKeyMap(Map<String, String> idKeymap);

    /**
     * cache this list to be serialized later
     * 
     * @param objs
     */
    public void addMapObjects(List<E> objs);

    /**
     * serialize the added map objects
     */
    public GeoDataOutput serialize();
}
