/*
 * Serves map shapes from numbered binary data files. loadShapeObjects reads each file's shape
 * index into a NameLookup, which NameLookupCache keeps per dataset path, and FileIOReader later
 * decodes one shape's coordinates on demand into a MultiGeoPolygon that MapShapeCache keeps.
 * loadObjects has to run first: it sets the shared key field that every lookup uses and builds the
 * TileService and ShapeHierarchy used for bounding-box filtering and parent matching. Queries
 * resolve names, aliases or parent paths to shape ids and turn ids into MapShape objects. They
 * also write name lists, tile maps and type chains into TreeSerializer trees.
 */
package com.ralrerix.web.app.maps;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.CacheBase;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.cache.SimpleHint;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapShapeRepository implements MapObjectRepository<MapShape>
{
    /**
     * File name ending of each numbered data file; loadShapeObjects builds the full name.
     */
    private final static String suffix = ".mstrdat";
    /**
     * Passed as dbPrefix, so a path of "maps/" gives the files maps/shapesRepository1.mstrdat,
     * maps/shapesRepository2.mstrdat and so on.
     */
    private final static String dbName = "shapesRepository";
    /**
     * Marker value in a shape's coordinate stream that starts a new polygon with a new outer ring;
     * FileIOReader.getData compares against it with exact double equality.
     */
    private final static double OUTER_SEGMENT_SEPERATOR = 9999;
    /**
     * Marker value in the coordinate stream that starts a new ring inside the current polygon.
     */
    private final static double INNER_SEGMENT_SEPERATOR = 8888;

    /**
     * Single shared repository, built when the class initializes; static code creates the inner
     * classes MapShapeInfo and FileIOReader through it.
     */
    private static final MapShapeRepository instance = new MapShapeRepository();
    private MapShapeCache cache = null;

    /**
     * Set by the first loadObjects call, after which tileService and shapeHierarchy are never
     * rebuilt.
     */
    private boolean parsed = false;
    /**
     * Joins the parts of lookup keys and shape cache hints, as in "texas:3".
     */
    private static final String SPLITER = ":";
    
    /**
     * Built from the first loaded path; supplies the child:parent type keys and each shape's
     * parents.
     */
    private ShapeHierarchy shapeHierarchy;
    /**
     * Source of the NameLookup for the current key; a miss loads the whole index from disk.
     */
    private NameLookupCache lookupCache;

    /**
     * Dataset path from the most recent loadObjects call; every NameLookup fetch and shape cache
     * hint uses it, so all requests on this singleton share it.
     */
    public String key;
  
    /**
     * Built from the first loaded path; gives tile maps per type and bounding-box filtering.
     */
    private TileService tileService;

    public static MapShapeRepository getInstance()
    {
        return instance;
    }

    private MapShapeRepository()
    {
        cache = MapShapeCache.getInstance();

        lookupCache = NameLookupCache.getInstance();
    }

    /**
     * Reads a four-byte little-endian int from the start of val.
     */
    private static int getIntValue(byte[] val)
    {
        return getIntValue(val, 0, 4);
    }

    private static int getIntValue(byte[] val, int offset)
    {
        return getIntValue(val, offset, 4);
    }

/**
 * Assembles size bytes from val starting at offset, last byte first, so the first byte ends up
 * least significant: bytes {0x01,0x02,0x00,0x00} give 0x0201 = 513. With size 4, a last byte of
 * 0x80 or more sets the sign bit and yields a negative int.
 */
private static int getIntValue(byte[] val, int offset, int size)
    {
        int result = 0;
        int int32Val;

        // little-endian: most significant byte is last
        for (int i = (size - 1); i >= 0; --i)
        {
            // Masking stops a negative byte from sign-extending, so byte 0xFF adds 255 rather than
            // -1.
            int32Val = val[offset + i] & 0xFF;

            result <<= 8;
            result += int32Val;
        }

        return result;
    }

    /**
     * Builds the key used by nameSet, aliasSet and idMap. Only the name is lowercased, so
     * ("Texas","3") gives "texas:3": name matches ignore case, while the type must match exactly.
     */
    protected static String getKey(String name, String type)
    {
        return name.toLowerCase() + SPLITER + type;
    }

    /**
     * Takes the shape at position id in the current dataset's mapList (the loader keeps each
     * shape's index equal to that position) and has its FileIOReader decode the bytes. Fetching
     * the NameLookup may load the whole index on a cache miss.
     */
    public MultiGeoPolygon getShapeData(int id)
    {
        NameLookup nl = lookupCache.getCachedLookupObject(key);  
        MapShapeInfo shapeInfo = nl.mapList.get(id);

        return shapeInfo.reader.getData(shapeInfo.start, shapeInfo.size);
    }

    /**
     * Ignores configParam and runs the two-argument form.
     */
    @Override
    public String loadObjects(String path, Integer userInfo, Map<String, String> configParam)
    {
        return loadObjects(path, userInfo);
    }
    
    /**
     * Builds a NameLookup from the files <key><dbPrefix>1.mstrdat, then 2, 3 and so on, stopping
     * at the first file that cannot be opened or read. Each file opens with a 16-byte header whose
     * ints at offsets 8 and 12 give the shape count and the data offset. Shape records follow,
     * each holding id, type, a zero-terminated name, a zero-terminated alias, start and size.
     */
    public static NameLookup loadShapeObjects(String key, String dbPrefix)
    {
        boolean notDone = true;
        int sequence = 1;
        
        byte[] buffer = new byte[16];
        byte[] intBuffer = new byte[4];
        int id, type;
        String name, alias;
        // order runs on across all files, so each shape's index equals its position in
        // result.mapList.
        int start, size, order = 0;
        BufferedInputStream br;
        FileInputStream fileStream;

        NameLookup result = new NameLookup();
                
        // read numbered data files until one is missing
        while(notDone)
        {
            fileStream = null;
            br = null;
            
            try
            {
                // Paths resolve through FileLoader; with key "maps/" and sequence 2 the name is
                // maps/shapesRepository2.mstrdat.
                File f = new File(FileLoader.getInstance().getRealPath(key + dbPrefix + sequence + suffix));
                fileStream = new FileInputStream(f);
                br = new BufferedInputStream(fileStream);
                
                br.read(buffer);
                
                int uniqueId = getIntValue(buffer, 4);
                int shapeCount = getIntValue(buffer, 8);
                int currStart = getIntValue(buffer, 12);
                
                // Shape data begins after the 16-byte header plus the header's offset, so a record
                // start of 0 points there; every shape in this file shares this one reader.
                FileIOReader reader = instance.new FileIOReader(f, currStart + buffer.length);
                
                for(int i = 0; i < shapeCount; ++i)
                {
                    br.read(intBuffer);
                    
                    id = getIntValue(intBuffer);
                    
                    br.read(intBuffer);
                    
                    type = getIntValue(intBuffer);
                    
                    byte current;
                    
                    StringBuilder sb = new StringBuilder();

                    // Reads bytes up to a zero byte, turning each into the char with the same
                    // 0-255 value.
                    while( (current = (byte)br.read()) != 0 )
                    {
                        sb.append((char)(current & 0xFF));
                    }
                    
                    name = sb.toString();
                    
                    sb = new StringBuilder();
                    
                    // The alias uses the same zero-terminated format; an empty alias comes back as
                    // an empty string and is indexed like any other.
                    while( (current = (byte)br.read()) != 0 )
                    {
                        sb.append((char)(current & 0xFF));
                    }
                    
                    String tmpAlias = sb.toString();
                    
                    alias = (tmpAlias == null) ? null : tmpAlias;
                    
                    br.read(intBuffer);
                    start = getIntValue(intBuffer);
                    
                    br.read(intBuffer);
                    size = getIntValue(intBuffer);
                    
                    String strType = Integer.toString(type);
                    String strId = Integer.toString(id);
                    // Each shape goes into the name, alias and id indexes under its type and into
                    // mapList. A repeated id of the same type replaces the earlier idMap entry,
                    // while the name and alias lists keep both shapes.
                    MapShapeInfo mapShape = instance.new MapShapeInfo(id, type, name, alias, start, size, order++, reader);
                    result.addNameToSet(strType, name, mapShape);
                    result.addAliasToSet(strType, alias, mapShape);
                    result.addToIdMap(strType, strId, mapShape);
                   
                    result.mapList.add(mapShape);
                }
            }
            
            catch(FileNotFoundException e)
            {
                // A missing file is the normal end of the numbered sequence.
                notDone = false;
            }
            
            catch(IOException e)
            {
                // Any other read failure also ends the scan; shapes already added from this file
                // stay in the result.
                notDone = false;
            }
            
            finally
            {
                if(br != null)
                {
                    try
                    {
                        br.close();
                    }
                    
                    catch(IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                
                if(fileStream != null)
                {
                    try
                    {
                        fileStream.close();
                    }
                    
                    catch(IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            
            ++sequence;
        }
        
        return result;
    }
 
    /**
     * Only the first call builds the tile service and shape hierarchy, from that call's path;
     * later calls with another path only switch key.
     */
    @Override
    public String loadObjects(String path, Integer userInfo)
    {
        if(!parsed)
        {
            loadShapeObjects(path, dbName);
                    
            if (tileService == null)
            {
                tileService = new TileService(path);
            }
            
            if (shapeHierarchy == null)
            {
            	shapeHierarchy = new ShapeHierarchy(path);
            }
    
            lookupCache = NameLookupCache.getInstance();
            parsed = true;
        }

        // Set on every call, so the most recent path decides which dataset all later lookups use.
        key = path;

        return key;
    }

    @Override
    public String getLookupKey(LookupRequest request)
    {
        return key;
    }

    @Override
    public void addTileMap(LookupRequest request, TreeSerializer root)
    {
        // Only the first type in the request's hierarchy selects tiles; each tile map entry is
        // written under its integer key in decimal form.
        List<Integer> typeHierarchy = request.lookupTypeHierarchy();
        
        if(typeHierarchy != null && typeHierarchy.size() > 0)
        {
            TreeSerializer ts = root.addChildSerializer("tiles");
            int typeId;
            Map<Integer, List<Integer>> tileMap;

            typeId = typeHierarchy.get(0);
            tileMap = tileService.getTilesMapForType(typeId);
            
            if(tileMap != null && !tileMap.isEmpty())
            {
                for(Map.Entry<Integer, List<Integer>> entry : tileMap.entrySet())
                {
                    ts.setValue(Integer.toString(entry.getKey()), entry.getValue());
                }
            }
        }
    }

    /**
     * For each requested type, writes every distinct name with the ids that carry it, or every
     * alias when the matching query field is "abbr" in any case. queryFields, when given, is read
     * at the same index as typeHierarchy, so it needs at least as many entries; without it "name"
     * is used.
     */
    @Override
    public void addNameList(LookupRequest request,
            TreeSerializer root)
    {
        List<Integer> typeHierarchy = request.lookupTypeHierarchy();
        List<String> queryFields = request.queryFieldHierarchy();
        
        NameLookup nl = lookupCache.getCachedLookupObject(key);
        
        if(typeHierarchy == null || typeHierarchy.size() <= 0)
        {
            return;
        }

        TreeSerializer ts = root.addChildSerializer("names");

        int size = typeHierarchy.size();
        String field;

        for(int index = 0; index < size; index++)
        {
            List<String> names;
            Integer typeId = typeHierarchy.get(index);
            field = (queryFields == null) ? "name" : queryFields.get(index);
            
            String strTypeId = Integer.toString(typeId);
            
            names = field.equalsIgnoreCase("abbr")
                     ? nl.getAliasesForType(strTypeId)
                     : nl.getNamesForType(strTypeId);
            
            TreeSerializer tst = ts.addChildSerializer(strTypeId);

            for(String name : names)
            {
                List<String> ids = field.equalsIgnoreCase("abbr")
                        ? nl.matchedAliases(name, strTypeId) 
                            : nl.matchedNames(name, strTypeId);
                
                tst.setValue(name, ids);
            }
        }
    }

    /**
     * Needs at least two types. For each adjacent pair it finds a chain of child:parent type keys
     * leading from the first to the second, then writes the pairs ShapeHierarchy lists for each
     * key of the chain; a pair with no chain is skipped.
     */
    @Override
    public void addHierarchy(LookupRequest request,
            TreeSerializer ts)
    {
        List<Integer> typeHierarchy = request.lookupTypeHierarchy();
        
        if(typeHierarchy == null || typeHierarchy.size() <= 1)
        {
            return;
        }

        TreeSerializer tr = ts.addChildSerializer("hierarchy");

        for(int index = 0; index + 1 < typeHierarchy.size(); index++)
        {
            String start = typeHierarchy.get(index).toString();
            String end = typeHierarchy.get(index + 1).toString();

            Set<String> cpkeys = shapeHierarchy.getChildParentKeys();

            List<String> matchedKeys = createMatchedPairs(cpkeys, start, end);

            if(matchedKeys == null)
            {
                continue;
            }

            for(String k : matchedKeys)
            {
                List<String> pairs = shapeHierarchy.getChildParentPairForType(k);

                TreeSerializer tmpTs = tr.addChildSerializer(k);

                for(String pair : pairs)
                {
                    // Each pair string is split on ':' and its first two parts become the written
                    // name and value.
                    String[] tmp = pair.split(":");

                    tmpTs.setValue(tmp[0], tmp[1]);
                }
            }
        }
    }
    
    /**
     * Splits the request's values on ';'. With no query field or the "id" field, the trimmed
     * values are taken as shape ids; otherwise they are resolved to ids by name, alias or parent
     * path. The ids then become shapes of the request type, filtered by bounding box when one is
     * given, and are added only if any remain.
     */
    @Override
    public void addMatchedMapObject(QueryRequest qr,
            MapObjectSerializer<MapShape> serializer)
    {
        String targetAttribute = qr.getQueryField(); 
        String idStr = qr.getObjectsString();
        
        // Without a values string nothing is added.
        if(idStr != null)
        {
            String[] idStrArr = idStr.split(";");
            List<String> valueList = null;

            if(targetAttribute == null || GeoRequestBase.matchesQueryField(targetAttribute, "id"))
            {
                valueList = new ArrayList<String>();

                for(String id : idStrArr)
                {
                    valueList.add(id.trim());
                }
            }

            else
            {
                valueList = retrieveShapeIds(targetAttribute, qr.getTargetType(), idStrArr, serializer);
            }

            List<MapShape> res = returnShapes(qr.getType(), valueList, qr.getBoundingBoxString());
            if(res != null && res.size() > 0)
            {
                serializer.addMapObjects(res);
            }
        }
    }

    /**
     * The hint joins the dataset key with the given key, as in "maps/:17", and the cache loader
     * reads the part after the last ':' as a mapList position, so the argument must be a decimal
     * index. If the cache gives null, the whole cache is cleared and the lookup tried once more; a
     * CacheException is printed and null returned.
     */
    @Override
    public GeoData getCachedGeoData(String key)
    {
        SimpleHint hint = new SimpleHint(this.key + SPLITER + key);
        
        MultiGeoPolygon mgp = null;
        
        try
        {
            mgp = (MultiGeoPolygon)cache.get(hint);
            
            if( mgp == null)
            {
                cache.clear();
                
                mgp = (MultiGeoPolygon)cache.get(hint);
            }
        }
        
        catch(CacheException e)
        {
            e.printStackTrace();
        }
        
        return mgp;
    }
    
    /**
     * Looks each id up in idMap under the given type and leaves out ids with no shape. Each found
     * shape becomes a MapShape built from its id, type, name and mapList position, plus this
     * repository.
     */
    private List<MapShape> getMapShapes(int type, List<String> ids)
    {
        List<MapShape> result = new ArrayList<MapShape>();
        
        Map<String, MapShapeInfo> map = lookupCache.getCachedLookupObject(key).idMap;
        
        MapShapeInfo sInfo;
        
        for(String id : ids)
        {
            sInfo = map.get(getKey(id, Integer.toString(type)));
            
            if(sInfo != null)
            {
                result.add(new MapShape(Integer.toString(sInfo.id), sInfo.type, sInfo.name, Integer.toString(sInfo.index), this));
            }
        }
        
        return result;
    }
    
    /**
     * A bounding box "a,b,c,d" with exactly four comma parts is read as two points, (a,b) as br
     * and (c,d) as ul, and the tile service narrows the ids to those in the covered tiles: "10.5,
     * -3, 12, -1" gives br (10.5,-3) and ul (12,-1). An empty box, or one with another part count,
     * skips filtering; a non-numeric part throws NumberFormatException.
     */
    private List<MapShape> returnShapes(int type, List<String> ids, String bb)
    {
        if (StringUtils.isNotEmpty(bb)) 
        {
            String[] split = bb.split(",");

            if (split.length == 4) 
            {
                LatLng br, ul;

                br = new LatLng(Double.parseDouble(split[0].trim()), Double.parseDouble(split[1].trim()));
                ul = new LatLng(Double.parseDouble(split[2].trim()), Double.parseDouble(split[3].trim()));

                List<String> keys = tileService.filterShapesInTiles(br, ul, type, ids);
                return getMapShapes(type, keys);
            }

            else 
            {
                return getMapShapes(type, ids);
            }
        }

        else 
        {
            return getMapShapes(type, ids);
        }
    }

    /**
     * Resolves each value to ids by qf: "name" matches names (falling back to aliases), "abbr"
     * matches aliases, and any other field reads the value as a name:parentType@parentValue path.
     * idKeyMap records, for each found id, the value that matched it, with a later value
     * overwriting an earlier one for the same id; it goes to the serializer even when empty.
     */
    private List<String> retrieveShapeIds(String qf, String targetType, String[] valueList, MapObjectSerializer<MapShape> serializer)
    {
        ArrayList<String> resultList = new ArrayList<String>();
        //  id, value
        Map<String, String> idKeyMap = new HashMap<String, String>();

        NameLookup nl = lookupCache.getCachedLookupObject(key);
        
        for(String item : valueList)
        {
            List<String> ids = null;
            if(GeoRequestBase.matchesQueryField(qf, "name"))
            {
                ids = nl.matchedNames(item, targetType);
            }
            
            else if(GeoRequestBase.matchesQueryField(qf, "abbr"))
            {
                ids = nl.matchedAliases(item, targetType);
            }
            
            else
            {
                ids = getMatchedShapeIdByPath(item, targetType, qf);
            }

            if(ids != null && ids.size() > 0)
            {
                resultList.addAll(ids);

                updateIdKeyMap(ids, item, idKeyMap);
            }
        }

        serializer.addIdKeyMap(idKeyMap);
        
        return resultList;
    }
    
    private void updateIdKeyMap(List<String> idList, String key, Map<String, String> idKeyMap)
    {
        if(idList != null)
        {
            for(String id : idList)
            {
                idKeyMap.put(id, key);
            }
        }
    }
    
    // path has the form "name:parentType@parentValue"
    private List<String> getMatchedShapeIdByPath(String path, String targetType, String qf)
    {
        // Returns null for a path whose first ':' is missing or at the start, or whose first '@'
        // does not come after it. qf must also hold a ':', as in "name:abbr": its first part
        // chooses how pname is matched and its second how a parent's value is read.
        if(path == null || path.indexOf(":") <= 0 || path.indexOf("@") <= path.indexOf(":"))
        {
            return null;
        }

        String[] pathArray = path.split(":");

        String pname = pathArray[0];
        String[] pchild = pathArray[1].split("@");
        String pcName = pchild[0];
        String pcValue = pchild[1]; 
        
        String[] qfArray = qf.split(":");

        String name = qfArray[0];
        String pQF = qfArray[1]; 

        NameLookup nl = lookupCache.getCachedLookupObject(key);
        
        List<String> ids = null;
        List<String> resultList = null;
        
        if(GeoRequestBase.matchesQueryField(name, "name"))
        {
            ids = nl.matchedNames(pname, targetType);
        }
        
        else if(GeoRequestBase.matchesQueryField(name, "abbr"))
        {
            ids = nl.matchedAliases(pname, targetType);
        }

        resultList = new ArrayList<String>();
        
        // When the first qf part is neither name nor abbr, or nothing matches, the result is an
        // empty list rather than null.
        if(ids == null)
        {
            return resultList;
        }
        
        for(String i : ids)
        {
            // Parents come as "type@id" strings: the type is compared with the path's parentType,
            // and the id is looked up to get the parent's name or alias. For example, path
            // "Austin:2@TX" with qf "name:abbr" keeps each shape named Austin that has a type-2
            // parent whose alias equals "TX", ignoring case.
            Set<String> parentList = shapeHierarchy.getParents(i, targetType);

            for(String p : parentList)
            {
                String[] pTmp = p.split("@");
                String nm = pTmp[0];
                String tpc = pTmp[1];

                String value = null;
                
                if(GeoRequestBase.matchesQueryField(pQF, "name"))
                {
                    value = nl.getName(tpc, nm);
                }
                
                else if(GeoRequestBase.matchesQueryField(pQF, "abbr"))
                {
                    value = nl.getAlias(tpc, nm);
                }

                // A null value, from an unknown value field or parent, never matches, since
                // equalsIgnoreCase(null) is false.
                if(nm.equals(pcName) && pcValue.equalsIgnoreCase(value))
                {
                    resultList.add(i);
                }
            }
        }

        return resultList;
    }

    /**
     * Finds a chain of "from:to" keys leading from start to end, comparing case-insensitively. A
     * direct start:end key anywhere in the set wins; otherwise each target of a start key is tried
     * depth first, and the first chain found is returned with start:target in front. With
     * {"1:2","2:3"}, start 1 and end 3 give ["1:2","2:3"]; with no chain the result is null.
     */
    private static List<String> createMatchedPairs(Set<String> cpKeys, String start, String end)
    {
        Set<String> inDegreeSet = new HashSet<String>();
        List<String> result = new ArrayList<String>();
        List<String> tmpList = new ArrayList<String>();

        for(String k : cpKeys)
        {
            String[] pair = k.split(":");

            String f = pair[0];
            String t_child = pair[1];

            if(f.equalsIgnoreCase(start))
            {
                if(t_child.equalsIgnoreCase(end))
                {
                    result.add(k);
                    return result;
                }

                else
                {
                    tmpList.add(t_child);
                }
            }

            else
            {
                // Keys leaving start are left out of the set passed down, and recursion only
                // happens when such keys exist, so each level works on fewer keys and the search
                // ends.
                inDegreeSet.add(k);
            }
        }

        for(String inKey : tmpList)
        {
            List<String> returnKeys = createMatchedPairs(inDegreeSet, inKey, end);
       
            if(returnKeys != null)
            {
                result.add(start + ":" + inKey);

                result.addAll(returnKeys);

                return result;
            }
        }

        return null;
    }
    
    /**
     * Index entry for one shape: start and size locate its coordinate bytes relative to the
     * reader's offset, and index is its position in mapList.
     */
    private class MapShapeInfo
    {
        int id, type;
        String name, alias;
        int start, size, index;
        FileIOReader reader;
        
        public MapShapeInfo(int id, int type, String name, String alias, int start, int size, int index, FileIOReader reader)
        {
            this.id = id;
            this.type = type;
            this.name = name;
            this.alias = alias;
            this.start = start;
            this.size = size;
            this.index = index;
            this.reader = reader;
        }
        
        public String getAlias()
        {
            return alias;
        }
        
        public String getId()
        {
            return Integer.toString(id);
        }
        
        public String getName()
        {
            return name;
        }
    }
    
    /**
     * Holds one data file and the position where its coordinate area begins; every MapShapeInfo
     * from that file shares it.
     */
    private class FileIOReader
    {
        int offset;
        File file;
        
        public FileIOReader(File f, int offset) 
        {
            this.file = f;
            this.offset = offset;
        }
        
        /**
         * Reads size bytes at offset + start and decodes them as little-endian doubles: 9999 opens
         * a new polygon with a new outer ring, 8888 opens a new ring in the current polygon, and
         * any other value is paired with the next double into a point of the current ring. The
         * stream [1,2,3,4,8888,5,6] gives one polygon with rings (1,2),(3,4) and (5,6). Returns
         * null when the file cannot be read.
         */
        public MultiGeoPolygon getData(int start, int size)
        {
            RandomAccessFile reader = null;
            
            try
            {
                ByteBuffer bBuffer = ByteBuffer.allocate(size);
                
                int read;
                
                // Each call opens its own file handle, held in a local variable, so calls need no
                // lock.
                reader = new RandomAccessFile(file, "r");
                
                reader.seek(offset + start);
                
                bBuffer.order(ByteOrder.LITTLE_ENDIAN);
                
                read = reader.getChannel().read(bBuffer);
                
                //Get our structures ready to go
                MultiGeoPolygon mgp = new MultiGeoPolygon();
                GeoPolygon gp = new GeoPolygon();
                GeoPath gpath = new GeoPath();
                GeoPoint gPoint = null;
                
                //Add our initial GeoPolygon and Path
                mgp.addGeoPolygon(gp);
                // A first polygon and ring exist before any data, so points before the first
                // marker have a ring to join, and a stream that opens with 9999 leaves this first
                // polygon empty.
                gp.addRing(gpath);
                
                double val;
                
                // flip switches the buffer from filling to reading, from its first byte.
                bBuffer.flip();
                
                // read counts down the bytes still to decode, 8 per double.
                while(read > 0)
                {
                    val = bBuffer.getDouble();
                    
                    read -= 8;
                    
                    if(val == OUTER_SEGMENT_SEPERATOR)
                    {
                        gp = new GeoPolygon();
                        mgp.addGeoPolygon(gp);
                    
                        gpath = new GeoPath();
                        gp.addRing(gpath);
                        
                        continue;
                    }
                    
                    if(val == INNER_SEGMENT_SEPERATOR)
                    {
                        gpath = new GeoPath();
                        gp.addRing(gpath);
                        
                        continue;
                    }
                    
                    gPoint = new GeoPoint();
                    
                    double val1 = bBuffer.getDouble();
                    
                    read -= 8;
                    
                    gPoint.setPoint(new LatLng(val, val1));
                    
                    gpath.addPoint(gPoint);
                }
                
                return mgp;
            }
            
            catch(FileNotFoundException e)
            {
                //TODO add logging
            }
            
            catch(IOException e)
            {
                //TODO add logging
            }
            
            finally
            {
                if(reader != null)
                {
                    try
                    {
                        reader.close();
                    }
                    
                    catch(IOException e)
                    {
                        //TODO add logging
                        e.printStackTrace();
                    }
                }
            }
            
            return null;
        }
    }

    /**
     * In-memory index of one dataset. typedNames and typedAliases list each distinct name or alias
     * per type once, in its first-seen spelling. nameSet and aliasSet map getKey(name or alias,
     * type) to every shape carrying it, idMap maps getKey(id, type) to one shape, and mapList
     * holds all shapes in load order.
     */
    private static class NameLookup
    {
        public Map<String, List<String>> typedNames;
        public Map<String, List<String>> typedAliases;
        
        public Map<String, List<MapShapeInfo>> nameSet;
        public Map<String, List<MapShapeInfo>> aliasSet;
        
        public Map<String, MapShapeInfo> idMap;
        
        public List<MapShapeInfo> mapList;
        
        public NameLookup()
        {
            nameSet = new HashMap<String, List<MapShapeInfo>>();
            aliasSet = new HashMap<String, List<MapShapeInfo>>();
            idMap = new HashMap<String, MapShapeInfo>();
            mapList = new ArrayList<MapShapeInfo>();
            typedNames = new HashMap<String, List<String>>();
            typedAliases = new HashMap<String, List<String>>();
        }  
        
    /**
     * Takes an id and a type, in that order; returns null when no shape has them.
     */
    public String getAlias(String id, String type)
        {
            MapShapeInfo info = null;
            
            if(idMap.keySet().contains(getKey(id, type)))
            {
                info = idMap.get(getKey(id, type));
            }
            
            return info == null ? null : info.getAlias();
        }
        
        public List<String> getAliasesForType(String type)
        {
            List<String> resultList = null;
            
            if(typedAliases.keySet().contains(type))
            {
                resultList = typedAliases.get(type);
            }
            
            return resultList;
        }
        
        /**
         * Returns the ids of all shapes with this alias under the type, matched ignoring case, or
         * null when there are none.
         */
        public List<String> matchedAliases(String alias, String type)
        {
            List<String> idList = null;
            
            if(aliasSet.keySet().contains(getKey(alias, type)))
            {
                List<MapShapeInfo> result = aliasSet.get(getKey(alias, type));
                
                if(result != null)
                {
                    idList = new ArrayList<String>();
                    
                    for(MapShapeInfo info : result)
                    {
                        idList.add(info.getId());
                    }
                }
            }
            
            return idList;    
        }
        
        /**
         * Works like matchedAliases for names, but falls back to an alias match when the name is
         * unknown, so a query by name also finds shapes by their alias.
         */
        public List<String> matchedNames(String name, String type)
        {
            List<String> idList = null;
            
            if(nameSet.keySet().contains(getKey(name, type)))
            {
                List<MapShapeInfo> result = nameSet.get(getKey(name, type));
                
                if(result != null)
                {
                    idList = new ArrayList<String>();
                    
                    for(MapShapeInfo info : result)
                    {
                        idList.add(info.getId());
                    }
                } 
                
                else
                {
                    idList = matchedAliases(name, type);
                }
            }
            
            else
            {
                idList = matchedAliases(name, type);
            }
         
            return idList;    
        }
        
        public String getName(String id, String type)
        {
            MapShapeInfo info = null;
            
            if(idMap.keySet().contains(getKey(id, type)))
            {
                info = idMap.get(getKey(id, type));
            }
            
            return info == null ? null : info.getName();
        }
        
        public List<String> getNamesForType(String type)
        {
            List<String> resultList = null;
            
            if(typedNames.keySet().contains(type))
            {
                resultList = typedNames.get(type);
            }
            
            return resultList;
        }
        
        /**
         * A name enters typedNames only when its lowercased key is first seen, so "Texas" and
         * "TEXAS" of one type are listed once, under the first spelling, while both shapes share
         * the nameSet entry.
         */
        public void addNameToSet(String type, String name, MapShapeInfo shape)
        {
            List<String> tmpNames = typedNames.get(type);
            
            if(tmpNames == null)
            {
                tmpNames = new ArrayList<String>();
                typedNames.put(type, tmpNames);
            }
            
            List<MapShapeInfo> tmp = nameSet.get(getKey(name, type));
            
            if(tmp == null)
            {
                tmp = new ArrayList<MapShapeInfo>();
                nameSet.put(getKey(name, type), tmp);
                tmpNames.add(name);
            }
            
            tmp.add(shape);
        }
        
        public void addAliasToSet(String type, String alias, MapShapeInfo shape)
        {
            List<String> tmpAliases = typedAliases.get(type);
            
            if(tmpAliases == null)
            {
                tmpAliases = new ArrayList<String>();
                typedAliases.put(type, tmpAliases);
            }
            
            List<MapShapeInfo> tmp = aliasSet.get(getKey(alias, type));

            if(tmp == null)
            {
                tmp = new ArrayList<MapShapeInfo>();
                aliasSet.put(getKey(alias, type), tmp);
                tmpAliases.add(alias);
            }
            
            tmp.add(shape);
        }
        
        /**
         * A later shape with the same id and type replaces the earlier one.
         */
        public void addToIdMap(String type, String id, MapShapeInfo shape)
        {
            idMap.put(getKey(id, type), shape);
        }
    }
    
    /**
     * Cache of decoded shapes keyed by the hint itself; a miss decodes the shape from its data
     * file.
     */
    private static class MapShapeCache extends CacheBase
    {
        private static final MapShapeCache shapeCache = new MapShapeCache();
         
        private MapShapeCache()
        {
            super("MAPS", false, -2, -3);
        }
        
        public static MapShapeCache getInstance()
        {
            return shapeCache;
        }
        
        protected MapShapeCache(String name, boolean polled, int maxSize,
                int pollPeriod) throws IllegalArgumentException
        {
            super(name, polled, maxSize, pollPeriod);
        }
 
        @Override
        protected Object getKey(CacheHint h) throws CacheException
        {
            return h;
        }

        @Override
        protected Object load(CacheHint h) throws CacheException
        {
            SimpleHint hint = (SimpleHint)h;
            // The hint is the data set key and the shape's position in mapList, as a decimal
            // string, joined by SPLITER.
            String hintStr = String.valueOf(hint.getHint());
            // Only the text after the last SPLITER is parsed, so colons inside the dataset key do
            // not affect the index; a non-number there throws NumberFormatException.
            return instance.getShapeData(Integer.valueOf(hintStr.substring(hintStr.lastIndexOf(SPLITER) + 1)));
        }
    }
    
    /**
     * Keeps one NameLookup per dataset path; a miss runs loadShapeObjects with the hint's string
     * form as the file-name prefix.
     */
    private static class NameLookupCache extends CacheBase
    {
        private static final NameLookupCache instance = new NameLookupCache();

        private NameLookupCache()
        {
            super("NAMELOOKUPCACHE", false, -2, -3);
        }

        public static NameLookupCache getInstance()
        {
            return instance;
        }

        /**
         * Turns a CacheException into a null result, so callers see null rather than an exception.
         */
        public NameLookup getCachedLookupObject(String key)
        {
            NameLookup result = null;

            try
            {
                SimpleHint keyHint = new SimpleHint(key);
                result = (NameLookup)get(keyHint);                
            }
            
            catch(CacheException e)
            {
                result = null;
            }
            
            return result;
        }
        
        protected NameLookupCache(String name, boolean polled, int maxSize,
                int pollPeriod) throws IllegalArgumentException
        {
            super(name, polled, maxSize, pollPeriod);
        }
 
        @Override
        protected Object getKey(CacheHint h) throws CacheException
        {
            return h;
        }

        @Override
        protected Object load(CacheHint h) throws CacheException
        {
            SimpleHint hint = (SimpleHint)h;
            return loadShapeObjects(hint.toString(), dbName);
        }
    }
}
