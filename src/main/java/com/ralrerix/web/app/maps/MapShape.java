/*
 * A map shape holding only its id, type, name and cache index; its geometry is fetched from its
 * repository whenever getCachedData is called.
 */
package com.ralrerix.web.app.maps;

/**
 * MapShape class. Its geo data is taken from the repository's cache.
 */
public class MapShape extends MapObject {

    protected String id;
    protected int type;
    protected String cacheIndex;
    protected MapObjectRepository<MapShape> objectRepository;

    MapShape(String id, int type, String name, String cacheIndex, MapObjectRepository<MapShape> repository) {
        super();
        setName(name);
        setType(6);
        this.id = id;
        this.type = type;
        this.cacheIndex = cacheIndex;
        this.objectRepository = repository;
    }

    public GeoDataOutput getCachedData(GeoDataSerializer serializer) {
        // Each call asks the repository again; for KML shapes the index is "<path>@<objectId>".
        return objectRepository.getCachedGeoData(cacheIndex).serialize(serializer);
    }

    public String getId() {
        return this.id;
    }

    /**
     * Returns the type passed to the constructor, not the value given to setType.
     */
    @Override
    public int getType() {
        return this.type;
    }

}
