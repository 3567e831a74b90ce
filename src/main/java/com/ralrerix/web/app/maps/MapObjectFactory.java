/*
 * Chooses a repository singleton from a category and source code, and builds lookup and query
 * requests. Only category 5 gives a repository: source 1001 gives MapShapeRepository and 1002
 * gives KMLShapeRepository. Every other combination returns null, so callers must check the
 * result.
 */
package com.ralrerix.web.app.maps;

public class MapObjectFactory {
    public MapObjectRepository<?> getMapObjectRepository(int category, int source) {
        MapObjectRepository<?> repository = null;

        // There is only one case, so control reaches return with a null repository for any other
        // category.
        switch (category) {
        case 5:
            if (source == 1001) {
                repository = MapShapeRepository.getInstance();
            } else if (source == 1002) {
                repository = KMLShapeRepository.getInstance();
            }

        }

        return repository;
    }

    /**
     * create lookup request
     */
    public LookupRequest createLookupRequest(String lookupKey, String provider, String queryField, String lookupHierarchy) {
        return new LookupRequest(lookupKey, provider, queryField, lookupHierarchy);
    }

    /**
     * create query request
     */
    public QueryRequest createQueryRequest(String lookupKey, String provider, String queryField, String values,
            String bounding) {
        return new QueryRequest(lookupKey, provider, queryField, values, bounding);
    }
}
