/*
 * Serves map shapes read from KML files. loadObjects has the shared cache parse a file and
 * registers a key "<filePath>@<typeID>" in two maps, one for the type and one for the path.
 * addNameList and addMatchedMapObject use a request's lookup key to find the path, take the parsed
 * objects from the cache, and build name lists or MapShape objects. Each MapShape holds a cache
 * index "<filePath>@<objectId>", which getCachedGeoData splits to fetch that object's geometry.
 * loadObjects must be called before a lookup key can be used.
 */
package com.ralrerix.web.app.maps;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.CacheBase;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.cache.SimpleHint;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.maps.kml.KMLObject;
import com.ralrerix.web.app.maps.kml.KMLParser;
import com.ralrerix.web.app.maps.kml.KMLParserException;
import com.ralrerix.web.app.tags.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Map shape repository backed by KML files. Parsed KML objects are cached by file path.
 */
public class KMLShapeRepository implements MapObjectRepository<MapShape> {
    /**
     * This is the shared singleton cache, so a parsing config set here applies to every later
     * parse, whichever caller set it.
     */
    KMLObjectCache cache = KMLObjectCache.getInstance();

    // global <keyType, typeID>
    private HashMap<String, Integer> keyTypeMap = new HashMap<String, Integer>();
    /**
     * Joins a file path with a type id or object id, e.g. "/maps/a.kml" and 4 give
     * "/maps/a.kml@4".
     */
    private static final String KEY_CONNECTOR = "@";
    // global <keyType, filePath>
    private HashMap<String, String> keyPathMap = new HashMap<String, String>();

    /**
     * Created eagerly; the private constructor makes getInstance the only way to reach it.
     */
    private static KMLShapeRepository repository = new KMLShapeRepository();
    private static final String CLASS_NAME = "KMLShapeRepository";

    public static KMLShapeRepository getInstance() {
        return repository;
    }

    private KMLShapeRepository() {

    }

    /**
     * @see com.ralrerix.web.app.maps.MapObjectRepository#getCachedGeoData(String)
     */
    @Override
    public GeoData getCachedGeoData(String keyIndex) {

        // <filePath>@<id> to retrieve the GeoData from cache

        GeoData geoData = null;

        // The path must not contain "@", because the first part is taken as the path and the
        // second as the id.
        String[] geoCacheKeys = keyIndex.split(KEY_CONNECTOR);
        String filePath = geoCacheKeys[0];
        try {
            // Only a non-numeric id is caught here, and it gives a null result.
            int pos = Integer.parseInt(geoCacheKeys[1]);
            // The id is used as a 1-based list position, so object id N must be at index N-1, e.g.
            // "a.kml@3" reads the third object.
            geoData = cache.getKMLObjects(filePath).get(pos - 1).getGeoData();

            // a single polygon is wrapped into a multi polygon
            if (geoData.getGeoType() == EnumMapFeatures.MAP_POLYGON) {
                MultiGeoPolygon mgp = new MultiGeoPolygon();
                mgp.addGeoPolygon((GeoPolygon) geoData);
                geoData = mgp;
            }
        } catch (NumberFormatException e) {
            return geoData;
        }

        return geoData;
    }

    /**
     * Returns the KML objects whose match key is one of the query values and records their id and key.
     */
    private List<KMLObject> findMatchedKMLObject(List<KMLObject> objects, String[] queryValues, String query,
            Map<String, String> idKeyMap) {
        // A set gives fast membership tests, and repeated query values collapse into one.
        Set<String> queryValuesSet = new HashSet<String>();
        // Stays null when there are no query values, and createMapShape then builds no shapes.
        List<KMLObject> matchObjs = null;

        if (queryValues != null && queryValues.length > 0) {
            matchObjs = new ArrayList<KMLObject>();

            for (String key : queryValues) {
                queryValuesSet.add(key);
            }

            for (KMLObject obj : objects) {
                String matchName = obj.getName();

                String matchKey;
                if (StringUtils.isEmpty(query)) {
                    // without a query field the object id is used as the key
                    matchKey = Integer.toString(obj.getId());
                } else {
                    matchKey = obj.getPropertyValue(query);
                }

                // Example: values ["3","7"] with no query field match the objects with ids 3 and
                // 7, and idKeyMap gets "3"->"3" and "7"->"7".
                if (queryValuesSet.contains(matchKey)) {
                    matchObjs.add(obj);
                    // Records which query value each matched object id answered, for the
                    // serializer.
                    idKeyMap.put(Integer.toString(obj.getId()), matchKey);
                }
            }
        }
        return matchObjs;
    }

    private String getKey(String cacheKey, Integer typeID) {
        return cacheKey + KEY_CONNECTOR + typeID;
    }

    private List<MapShape> createMapShape(List<KMLObject> matchObjs, int type, String filePath, QueryRequest request) {
        List<MapShape> shapes = null;
        if (matchObjs != null && matchObjs.size() > 0) {
            shapes = new ArrayList<MapShape>();
            for (KMLObject obj : matchObjs) {
                // the shape name is the KML object's name unless a query field is set
                String name = request.getQueryField() == null ? obj.getName() : obj.getPropertyValue(request
                        .getQueryField());

                // The cache index uses the object id, not the type, so it can be parsed by
                // getCachedGeoData.
                MapShape shape = new MapShape(Integer.toString(obj.getId()), type, name, getKey(filePath,
                        Integer.valueOf(obj.getId())), this);

                shapes.add(shape);
            }
        }
        return shapes;
    }

    /**
     * @see com.ralrerix.web.app.maps.MapObjectRepository#loadObjects(String, Integer)
     */
    @Override
    public String loadObjects(String filePath, Integer typeID, Map<String, String> parsingConfig) {
        // The parser reads this config inside load, so it affects files parsed after this call.
        cache.setParsingConfig(parsingConfig);
        return loadObjects(filePath, typeID);
    }

    @Override
    public String loadObjects(String filePath, Integer typeID) {
        String key = null;

        // A key is registered only when the cache returns a non-null list; otherwise null is
        // returned.
        List<KMLObject> objs = cache.getKMLObjects(filePath);
        if (objs != null) {
            // Including the type lets one file be registered under several type ids.
            key = getKey(filePath, typeID);
            this.keyPathMap.put(key, filePath);

            this.keyTypeMap.put(key, typeID);
        }

        return key;
    }

    @Override
    public String getLookupKey(LookupRequest request) {
        return request.getLookupKey();
    }

    /* tile maps are not supported for KML files */
    @Override
    public void addTileMap(LookupRequest request, TreeSerializer serializer) {
    }

    @Override
    public void addNameList(LookupRequest request, TreeSerializer serializer) {
        String key = request.getLookupKey();
        Integer typeID = this.keyTypeMap.get(key);
        String filePath = this.keyPathMap.get(key);
        List<KMLObject> objs = cache.getKMLObjects(filePath);
        // An unregistered key gives a null typeID, and nothing is added.
        if (typeID != null && objs != null) {
            // Names are written under the tree path names/<typeID>.
            TreeSerializer ts = serializer.addChildSerializer("names").addChildSerializer(Integer.toString(typeID));

            // Groups object ids by display name, e.g. two objects named "North" with ids 2 and 5
            // give "North" -> ["2","5"].
            Map<String, List<String>> queryListMap = new HashMap<String, List<String>>();

            // Go over kml objects loaded get distinct name list
            for (KMLObject obj : objs) {
                String name = StringUtils.isEmpty(request.getQueryField()) ? obj.getName() : obj.getPropertyValue(
                        request.getQueryField());
                List<String> queryIds = queryListMap.get(name);
                if (queryIds == null) {
                    queryIds = new ArrayList<String>();
                    queryListMap.put(name, queryIds);
                }
                queryIds.add(Integer.toString(obj.getId()));
            }

            // Add names into the tree.
            for (Map.Entry<String, List<String>> items : queryListMap.entrySet()) {
                // One tree value per distinct name, holding every id with that name.
                ts.setValue(items.getKey(), items.getValue());
            }
        }

    }

    /* hierarchy is not supported for KML files */
    @Override
    public void addHierarchy(LookupRequest request, TreeSerializer serializer) {

    }

    @Override
    public void addMatchedMapObject(QueryRequest request, MapObjectSerializer<MapShape> serializer) {

        if (request != null && this.keyTypeMap != null) {
            // The type is null if the lookup key was never registered through loadObjects, and
            // then nothing is matched.
            Integer type = keyTypeMap.get(request.getLookupKey());
            String filePath = keyPathMap.get(request.getLookupKey());

            // Both maps are filled together in loadObjects, so a known key has both entries.
            if (type != null && filePath != null) {
                List<KMLObject> objs = cache.getKMLObjects(filePath);
                if (objs != null) {
                    Map<String, String> idKeyMap = new HashMap<String, String>();
                    List<KMLObject> matchObjs = findMatchedKMLObject(objs, request.getValues(), request.getQueryField(),
                            idKeyMap);
                    // shapes may be null when nothing matched, and it is passed on unchanged.
                    List<MapShape> shapes = createMapShape(matchObjs, type, filePath, request);
                    serializer.addIdKeyMap(idKeyMap);
                    serializer.addMapObjects(shapes);
                }
            }
        }
    }

    /**
     * Kml object cache class for storing the kml objects parsed from the kml file whose path is specified
     *
     */
    private static class KMLObjectCache extends CacheBase {

        private static final KMLObjectCache instance = new KMLObjectCache();

        /**
         * Null until setParsingConfig is called; the last call wins for every later parse.
         */
        private Map<String, String> objConfig = null;

        public static KMLObjectCache getInstance() {
            return KMLObjectCache.instance;
        }

        public void setParsingConfig(Map<String, String> config) {
            this.objConfig = config;
        }

        private KMLObjectCache() {
            super("KMLObjectCache", false, -2, -3);
        }

        protected KMLObjectCache(String name, boolean memory, int sizeLimit, int timeout)
                throws IllegalArgumentException {
            super(name, memory, sizeLimit, timeout);
        }

        /**
         * The cache stores plain Objects, so the list has to be cast back.
         */
        @SuppressWarnings("unchecked")
        public List<KMLObject> getKMLObjects(String path) {
            List<KMLObject> geoObjs = null;

            try {
                SimpleHint hint = new SimpleHint(path);
                geoObjs = (List<KMLObject>) get(hint);
            } catch (CacheException e) {
            }

            return geoObjs;
        }

        @Override
        protected Object getKey(CacheHint hint) throws CacheException {
            return hint;
        }

        @Override
        protected Object load(CacheHint hint) throws CacheException {
            // getKMLObjects builds only SimpleHint hints, whose text is the file path.
            SimpleHint pathHint = (SimpleHint) hint;
            KMLParser parser = new KMLParser();
            parser.setQueryNamePath(this.objConfig);

            List<KMLObject> kmlObjs = null;
            try {
                kmlObjs = parser.processKMLFile(pathHint.getHint());

            } catch (KMLParserException e) {
                // a parse failure leaves kmlObjs null
                Log.logger.logp(Level.SEVERE, CLASS_NAME, "load",
                        "Exception parsing the kml file : " + e.getStackTrace());
            }

            return kmlObjs;
        }

    }

}
