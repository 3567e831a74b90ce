/*
 * Loads map shapes into a repository and writes to the task's markup output either lookup
 * information as JSON, or the matched shapes as JSON or as a binary block. processRequest reads
 * the request parameters and takes the shape type from the lookup string when none is given. It
 * loads shapes either from a shape configuration (custom mode) or from the server's configuration
 * folder, then branches on whether a lookup was requested. The repository is handed one of the
 * inner serializers, whose serialize() yields a GeoDataOutput that is appended to the output.
 * JSONSerializer builds the nested property, list and child tree used for the lookup response.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.maps.GeoDataByteSerializer;
import com.ralrerix.web.app.maps.GeoDataJSONSerializer;
import com.ralrerix.web.app.maps.GeoDataOutput;
import com.ralrerix.web.app.maps.GeoDataRequestResultVisitor;
import com.ralrerix.web.app.maps.LookupRequest;
import com.ralrerix.web.app.maps.MapObjectFactory;
import com.ralrerix.web.app.maps.MapObjectRepository;
import com.ralrerix.web.app.maps.MapObjectSerializer;
import com.ralrerix.web.app.maps.MapShape;
import com.ralrerix.web.app.maps.QueryRequest;
import com.ralrerix.web.app.maps.TreeSerializer;
import com.ralrerix.web.app.maps.config.ShapeConfigInfo;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.config.shape.MSTRShapeConfigurationInfo;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetShapeGeoDataTask extends AbstractAppTask {

	/**
	 * shapeType: 	The shape type. If the lookup parameter is present, this parameter can be skipped and
	 * 				is taken from the lookup string.
	 * shapes: 		The list of shapes, given by ids or names depending on the search type.
	 * lookup: 		The lookup string, starting with the shape type followed by ':'.
	 * boundingBox: The bounding box.
	 * searchType: 	1 for searching by id, 2 for searching by name; for searching by path, the child type and
	 * 				parent type are connected.
	 */
	private final static String PARAM_NAME_SHAPE_TYPE = "shapeType";
	/**
	 * Parameter names as read from the request keys; the Javadoc above describes the first five.
	 */
	private final static String PARAM_NAME_SHAPE = "shapes";
	private final static String PARAM_NAME_BOUNDING_BOX = "boundingBox";
	private final static String PARAM_NAME_SEARCH_TYPE  = "searchType";
	private final static String PARAM_NAME_LOOKUP = "lookup";
	/**
	 * In custom mode a configuration id forces the shapes to be reloaded from that configuration,
	 * even when a data source key is also supplied.
	 */
	private final static String PARAM_NAME_SHAPEID = "configId";
	private final static String PARAM_NAME_CUSTOM = "custom";
	private final static String PARAM_NAME_DATASOURCE_KEY = "dataSourceKey";
	/**
	 * Not registered as parameter metadata, so it is read directly from the request keys in
	 * processRequest.
	 */
	private final static String PARAM_NAME_TASK_CONTENTTYPE = "taskContentType";
	
	/**
	 * Compared case-insensitively with taskContentType; any other value writes nothing in the
	 * query branch.
	 */
	private final static String GEODATA_JSON_OUTPUTTYPE = "json";
	private final static String GEODATA_BYTE_OUTPUTTYPE = "binary";
	
	/**
	 * Appended directly after serverConfigFilesDefaultLocation with no separator, so that setting
	 * must end with one for the path to resolve.
	 */
	private final static String shapeRepositoryPath = "maps/shapes/";
	private final static String pluginPath = "plugins/";
	
	/**
	 * One static factory shared by every instance of this task and every request.
	 */
	private final static MapObjectFactory factory = new MapObjectFactory();
	

	/**
	 * Handles returned by addParameterMetadata in the constructor, used by processRequest to read
	 * each value from the request keys.
	 */
	protected TaskParameterMetadata shapeTypeParam;
    protected TaskParameterMetadata shapesParam;
    protected TaskParameterMetadata boundingBoxParam;
    protected TaskParameterMetadata searchTypeParam;
    protected TaskParameterMetadata lookupParam;
    protected TaskParameterMetadata dataSourceKeyParam;
    protected TaskParameterMetadata shapeIdParam;
    protected TaskParameterMetadata customParam;

    
	public GetShapeGeoDataTask () 
	{
		super("Get map shapes data task");
		// Every parameter is registered as optional, so processRequest has to cope with any of
		// them being absent.
		shapeTypeParam = this.addParameterMetadata(PARAM_NAME_SHAPE_TYPE, "Shape type", false, null);
		shapesParam = this.addParameterMetadata(PARAM_NAME_SHAPE, "List of the shapes, can be a collection of ids, or names. Using search type value to distinguish.", false, null);
		boundingBoxParam = this.addParameterMetadata(PARAM_NAME_BOUNDING_BOX,"The bounding box", false, null);
		searchTypeParam = this.addParameterMetadata(PARAM_NAME_SEARCH_TYPE,"The search type other than passing ids, 1 for searching by id, 2 for searching by name, if searching by path use : connect child type and parent type", false, null);
		lookupParam = this.addParameterMetadata(PARAM_NAME_LOOKUP,"The lookup string for getting the tile, name, hierachy info", false, null);
		shapeIdParam = this.addParameterMetadata(PARAM_NAME_SHAPEID,"The shape id from the configure file", false, null);
		// The only parameter given a default, the string "false".
		customParam = this.addParameterMetadata(PARAM_NAME_CUSTOM,"The custom flag indicate the shape data is from custom shape source", false, "false");
		dataSourceKeyParam = this.addParameterMetadata(PARAM_NAME_DATASOURCE_KEY,"The data source key point to the proper repository", false, null);
	}
	
	@Override
	public void processRequest(TaskRequestContext context, MarkupOutput resultBody) throws TaskException {
		RequestKeys requestKeys = context.getRequestKeys();
		String shapeType = shapeTypeParam.getValue( requestKeys );
		String lookUp = lookupParam.getValue(requestKeys);
		String searchType = searchTypeParam.getValue(requestKeys);
		String shapes = shapesParam.getValue(requestKeys);
		String shapeConfigurationId = shapeIdParam.getValue(requestKeys);
		// isCustom is unboxed in the conditions below, so this value must not be null.
		Boolean isCustom = customParam.getBooleanValue(requestKeys);
		String dataSourceKey = dataSourceKeyParam.getValue(requestKeys);
		String boundingBox = boundingBoxParam.getValue(requestKeys);
		// Read straight from the request keys rather than through parameter metadata. If it is
		// absent, the query branch below writes no shape data.
		String isContentJSONorBinary = requestKeys.getValue(PARAM_NAME_TASK_CONTENTTYPE);
		
		// An explicit shapeType takes precedence; otherwise, for example, lookup "12:abc" gives
		// shape type "12".
		if(shapeType == null && lookUp != null)
			shapeType = getTargetShapeType(lookUp);

		// The second factory argument switches between two repository sources depending on the
		// custom flag; the cast to a MapShape repository is unchecked.
		MapObjectRepository<MapShape> shapeRepository = (MapObjectRepository<MapShape>) factory.getMapObjectRepository(5, isCustom? 1002 : 1001);
		// Stays null in custom mode when a data source key is given without a configuration id;
		// the lookup branch is then skipped and the query uses the supplied key.
		String currentKey = null;
		
		if(isCustom)
		{
			// a given data source key is used as is unless a shape configuration is requested
			if(dataSourceKey == null || shapeConfigurationId != null)
			{
				MSTRShapeConfigurationInfo shapeConfigurationInfo = ((AppTaskRequestContext) context).getAppContext().getPageManager().getShapeConfiguration();
				ShapeConfigInfo configInfo = new ShapeConfigInfo(shapeConfigurationInfo, shapeConfigurationId, pluginPath);
				// The search type from the configuration replaces any searchType sent with the
				// request.
				searchType = configInfo.getQueryField();
				// shapeType must be a decimal integer string; Integer.parseInt throws
				// NumberFormatException on null or non-numeric input.
				currentKey = shapeRepository.loadObjects(configInfo.getPath(), Integer.parseInt(shapeType), configInfo.getNamePathConfig());
				// The freshly loaded key replaces the request's key, so the query branch reads the
				// shapes just loaded.
				dataSourceKey = currentKey;
			}
		}
		else
		{
			AppContext appContext = ((AppTaskRequestContext) context).getAppContext();
			StringBuilder path = new StringBuilder();
			// In this non-custom branch the query below still uses the request's dataSourceKey,
			// not the key returned by this load.
			path.append(appContext.getConfigParameter("serverConfigFilesDefaultLocation"));
			path.append(shapeRepositoryPath);
			currentKey = shapeRepository.loadObjects(path.toString(), Integer.parseInt(shapeType));
		}
		
		// A lookup needs a key produced by a load in this request; without one, control falls
		// through to the query branch.
		if (lookUp != null && currentKey != null) {
			LookupRequest lookupRequest = factory.createLookupRequest(currentKey, shapeType, searchType, lookUp);
			generateLookupJSONOutput(lookupRequest, shapeRepository, resultBody);
		} else {
			QueryRequest request = factory.createQueryRequest(dataSourceKey, shapeType, searchType, shapes, boundingBox);
			if(GEODATA_JSON_OUTPUTTYPE.equalsIgnoreCase(isContentJSONorBinary))
			{
				generateShapeJSONOutput(request, shapeRepository, resultBody);
			}
			else if(GEODATA_BYTE_OUTPUTTYPE.equalsIgnoreCase(isContentJSONorBinary))
			{
				generateShapeByteDataOutput(request, shapeRepository, resultBody);
			}
		}
		
		// Called only after the shape or lookup data has been appended to resultBody.
		super.processRequest(context,resultBody);
		
	}
	
	
	/**
	 * Returns the text before the first ':'; a lookup with no ':' returns the whole string. For
	 * example "3:Texas" gives "3".
	 */
	private String getTargetShapeType(String lookUp)
	{
		String shapeType = null;
		String[] lookUpItems = lookUp.split(":");
		shapeType = lookUpItems[0];
		
		return shapeType;
	}
	
	/**
	 * Builds {"lookup":{...}} by filling one child node in this order: the data source key
	 * property, then the tile map, the name list and the hierarchy from the repository. In the
	 * serialized text the node's properties come first, then its lists, then its children,
	 * whatever order they were added in.
	 */
	private void generateLookupJSONOutput(LookupRequest request, GeoDataRequestResultVisitor<MapShape> shapeResultVisitor, MarkupOutput output)
	{
		StringBuilder resultTreeNodeBuilder = new StringBuilder(); 
		JSONSerializer treeJSONSerializer = new JSONSerializer();
		TreeSerializer lookupJsonTree = treeJSONSerializer.addChildSerializer("lookup");
		lookupJsonTree.setValue("dataSourceKey", shapeResultVisitor.getLookupKey(request));
		shapeResultVisitor.addTileMap(request, lookupJsonTree);
		shapeResultVisitor.addNameList(request, lookupJsonTree);
		shapeResultVisitor.addHierarchy(request, lookupJsonTree);
		treeJSONSerializer.serialize(resultTreeNodeBuilder); //serialize the tree to the result node.
		output.append(resultTreeNodeBuilder);
	}
	
	/**
	 * The repository receives the serializer and fills it; serialize then works only on whatever
	 * shape list and key map it was given.
	 */
	private void generateShapeJSONOutput(QueryRequest request, GeoDataRequestResultVisitor<MapShape> shapeResultVisitor, MarkupOutput output)
	{
		MapObjectSerializer<MapShape> shapeSerializer = new MapObjectJSONSerializer();
		shapeResultVisitor.addMatchedMapObject(request, shapeSerializer);

		GeoDataOutput geoOutput = shapeSerializer.serialize();
		output.append(geoOutput.getString());
	}
	
	/**
	 * Same flow as the JSON variant, but the serializer packs the shapes into one ByteBuffer.
	 */
	private void generateShapeByteDataOutput(QueryRequest request, GeoDataRequestResultVisitor<MapShape> shapeResultVisitor, MarkupOutput output)
	{
		MapObjectSerializer<MapShape> shapeSerializer = new MapObjectByteBufferSerializer();
		shapeResultVisitor.addMatchedMapObject(request, shapeSerializer);
		
		GeoDataOutput geoOutput = shapeSerializer.serialize();
		// A binary request with no matched shapes yields a null buffer here, and nothing is
		// appended.
		ByteBuffer binaryData = geoOutput.getBinary();
		if(binaryData != null)
			output.append(binaryData.array());
		
	}

	/**
	 * Writes the shapes as a JSON array of objects with "id", an optional "key" and "data". For
	 * example, ids 4 and 7 where only 4 has key "k" give [{"id": "4", "key": "k", "data":
	 * D4},{"id": "7", "data": D7}]. Ids and keys are placed inside quotes as they stand, and each
	 * shape's data string is inserted as raw JSON.
	 */
	private class MapObjectJSONSerializer implements MapObjectSerializer<MapShape>
	{
		private Map<String, String> shapeKeyMap;
		private List<MapShape> shapeList;
		
		public void addIdKeyMap(Map<String, String> shapeKeyMap)
		{
			this.shapeKeyMap = shapeKeyMap;
		}
		
		public void addMapObjects(List<MapShape> mapShapeList)
		{
			this.shapeList = mapShapeList;
		}
		
		public GeoDataOutput serialize()
		{
			GeoDataJSONSerializer jsonSerializer = new GeoDataJSONSerializer(1);
			StringBuffer jsonDataBuffer = new StringBuffer();
			
			jsonDataBuffer.append("[");
			// A null or empty shape list yields "[]".
			if(shapeList!=null && shapeList.size() > 0)
			{
				//serialize shape
				int i = 0;
				int shapeListSize = shapeList.size();
				for(MapShape shape : shapeList)
				{
					String shapeId = shape.getId();
					String shapeJSONData = shape.getCachedData(jsonSerializer).getString();
					jsonDataBuffer.append("{");
					jsonDataBuffer.append("\"id\": \"");
					jsonDataBuffer.append(shapeId);
					if(shapeKeyMap!=null && shapeKeyMap.containsKey(shapeId))
					{
						jsonDataBuffer.append("\", \"key\": \"" + shapeKeyMap.get(shapeId));
					}
					jsonDataBuffer.append("\", \"data\": ");
					jsonDataBuffer.append(shapeJSONData);
					jsonDataBuffer.append("}");
					i++;
					// Adds a comma after each element except the last.
					if(i < shapeListSize)
						jsonDataBuffer.append(",");
				}
			}
			jsonDataBuffer.append("]");
			return new JSONDataOutputType(jsonDataBuffer.toString());
		}
		
		/**
		 * A string-only result; getBinary always returns null.
		 */
		private class JSONDataOutputType implements GeoDataOutput
		{
			private String jsonOutput;
			
			public JSONDataOutputType (String jsonOutput)
			{
				this.jsonOutput = jsonOutput;
			}
			
			public String getString()
			{
				return jsonOutput;
			}
			
			public ByteBuffer getBinary()
			{
				return null;
			}
		}
	}
	
	/**
	 * Binary layout (big-endian, ByteBuffer's default): an int shape count, then for each shape an
	 * int length, an int id, an int key length in chars, the key as two-byte chars, and the shape
	 * bytes. The length excludes its own four bytes. Example: key "ab" with 10 data bytes gives a
	 * length of 2*4 + 2*2 + 10 = 22 and a section of 26 bytes; a single such shape makes 4 + 26 =
	 * 30 bytes in total.
	 */
	private class MapObjectByteBufferSerializer implements MapObjectSerializer<MapShape> 
	{
		private Map<String, String> shapeKeyMap;
		private List<MapShape> shapeList;
		/**
		 * Sizes in bytes of the int and char values that ByteBuffer writes.
		 */
		private final int INT_SIZE = 4;
		private final int CHAR_SIZE = 2;
		
		public void addIdKeyMap(Map<String, String> shapeKeyMap)
		{
			this.shapeKeyMap = shapeKeyMap;
		}
		
		public void addMapObjects(List<MapShape> mapShapeList)
		{
			this.shapeList = mapShapeList;
		}
		
		public GeoDataOutput serialize()
		{
			GeoDataByteSerializer byteSerializer = new GeoDataByteSerializer(1);
			
			if(shapeList!=null && shapeList.size() > 0)
			{
				int mapObjectSize = shapeList.size();
				int dataSize = 0;
				List<ByteBuffer> byteSectionList = new ArrayList<ByteBuffer>();
				List<Integer> mapObjectLengthList = new ArrayList<Integer>();

				// First pass: measures every shape so the output buffer can be allocated once at
				// its exact size.
				for(int i = 0; i < mapObjectSize; i++)
				{
					MapShape shape = shapeList.get(i);
					
					// With no key map, every shape gets the empty key, so zero key chars are
					// written for it.
					String shapeKey = (shapeKeyMap!=null)? shapeKeyMap.get(shape.getId()) : "";
					
					ByteBuffer shapeByteData = shape.getCachedData(byteSerializer).getBinary();
					// The buffer's capacity is counted as the data length, while the put in the
					// second pass copies the buffer's remaining bytes and advances its position.
					int shapeDataLength = shapeByteData.capacity();

					//cal map object size; map object id + key length + key size + shape data size
					int mapObjectLength = 2 * INT_SIZE + CHAR_SIZE * shapeKey.length() + shapeDataLength ;
					dataSize += mapObjectLength + INT_SIZE; //plus the length bit
					mapObjectLengthList.add(mapObjectLength);
					byteSectionList.add(shapeByteData);
				}
				
				// The extra INT_SIZE holds the shape count written first.
				ByteBuffer allByteData = ByteBuffer.allocate(dataSize+INT_SIZE);
				
				allByteData.putInt(mapObjectSize);
				
				for(int i = 0; i < mapObjectSize; i++)
				{
					MapShape shape = shapeList.get(i);
					
					allByteData.putInt(mapObjectLengthList.get(i));
					
					// Shape ids must parse as ints; any other id throws NumberFormatException
					// partway through filling the buffer.
					int objectId = Integer.parseInt(shape.getId());			
					allByteData.putInt(objectId);
					
					// The key is derived exactly as in the first pass, so the bytes written match
					// the lengths already recorded.
					String shapeKey = (shapeKeyMap!=null)? shapeKeyMap.get(shape.getId()) : "";
					int shapeKeySize = shapeKey.length();
					allByteData.putInt(shapeKeySize);
					
					if(shapeKeySize > 0)
					{
						char[] shapeKeyCharBuffer = shapeKey.toCharArray();
						for(char c : shapeKeyCharBuffer)
						{
							allByteData.putChar(c);
						}
					}
					ByteBuffer shapeByteData = byteSectionList.get(i);
					allByteData.put(shapeByteData);
				}
				
				return new ByteDataOutputType(allByteData);
			}
			else
			{
				// No shapes means a null buffer, which generateShapeByteDataOutput skips.
				return new ByteDataOutputType(null);
			}
		}
		
		private class ByteDataOutputType implements GeoDataOutput
		{
			private ByteBuffer byteOutput;
			
			public ByteDataOutputType (ByteBuffer byteOutput)
			{
				this.byteOutput = byteOutput;
			}
			
			public String getString()
			{
				return null;
			}
			
			public ByteBuffer getBinary()
			{
				return this.byteOutput;
			}
		}
	}

	
	/**
	 * A tree of JSON objects: string properties, lists, and named child nodes, each kept in a
	 * HashMap. serialize writes the properties as quoted strings, then the lists, then each child
	 * recursively. A comma separates the groups, and within each group the order follows HashMap
	 * iteration.
	 */
	private class JSONSerializer implements TreeSerializer
	{
		private Map<String, JSONSerializer> childNodeSerializerList;
		private Map<String, String> propertiesValueList;
		private Map<String, List<?>> listValueList;

		public JSONSerializer()
		{
			this.childNodeSerializerList = new HashMap<String, JSONSerializer>();
			this.propertiesValueList = new HashMap<String, String>();
			this.listValueList = new HashMap<String, List<?>>();
		}

		public void serialize(StringBuilder jsonBuilder)
		{
			jsonBuilder.append("{");
			int j = 0; 
			int nodePropertiesSize;
			boolean isSerialized = false;
			if((nodePropertiesSize = propertiesValueList.size()) > 0)
			{
				for(Map.Entry<String, String> nodeProperty : propertiesValueList.entrySet())
				{
					jsonBuilder.append("\"" + nodeProperty.getKey() + "\":"); //append the key
					jsonBuilder.append("\"" + nodeProperty.getValue() + "\"");
					// j counts the entries written so far, so the comma is left off after the last
					// entry in the group.
					if(j < nodePropertiesSize - 1)
						jsonBuilder.append(",");
					j++;
				}
				isSerialized = true;
			}

			j = 0; 
			
			if((nodePropertiesSize = listValueList.size()) > 0)
			{
				// A comma separates the lists from any properties already written.
				if (isSerialized == true) // append comma if properties attributes has been serialized
				{
					jsonBuilder.append(",");
					j = 0;
				}

				for (Map.Entry<String, List<?>> nodeProperty : listValueList.entrySet()) 
				{
					jsonBuilder.append("\"" + nodeProperty.getKey() + "\":"); // append the key
					serializeJSONForArrayList(jsonBuilder, nodeProperty.getValue());
					if (j < nodePropertiesSize - 1)
						jsonBuilder.append(",");
					j++;
				}	
				isSerialized = true;
			}
			
			j = 0; //initial the index
			int childNodesSize;		
			if((childNodesSize = childNodeSerializerList.size()) > 0)
			{
				// A comma is needed before the children if properties or lists came first.
				if(isSerialized == true) //append comma if properties attributes has been serialized
				{
					jsonBuilder.append(",");
				}
				
				for(Map.Entry<String,JSONSerializer> childNode : childNodeSerializerList.entrySet())
				{
					jsonBuilder.append("\"" + childNode.getKey() +"\":"); //append the key
					JSONSerializer childNodeJSON = childNode.getValue();
					childNodeJSON.serialize(jsonBuilder);
					if(j < childNodesSize - 1)
					jsonBuilder.append(",");
					j++;
				}
			}
			jsonBuilder.append("}");
		}
		
		/**
		 * Adding a child under an existing name replaces the earlier child node.
		 */
		public TreeSerializer addChildSerializer(String name)
		{
			JSONSerializer childNodeJSONSerializer = new JSONSerializer();
			childNodeSerializerList.put(name, childNodeJSONSerializer);
			return childNodeJSONSerializer;
		}

		public void setValue(String key, String value)
		{
			propertiesValueList.put(key, value);
		}
		
		public <T> void setValue(String key, List<T> list)
		{
			listValueList.put(key, list);
		}

		/**
		 * Serializes a list to JSON format
		 * 
		 * @param jsonBuilder JSON string builder
		 * @param list        to be appended
		 */
		private <T> void serializeJSONForArrayList(StringBuilder jsonBuilder, List<T> list)
		{
			// String elements are quoted and Integer elements are written bare; any other element
			// writes no value, but it still gets its separating comma.
			jsonBuilder.append("[");
			int index = 0, listSize = 0;
			for (index = 0, listSize = list.size(); index < listSize; index++) {
				Object elementValue = list.get(index);
				if (elementValue instanceof String) {
					jsonBuilder.append("\"" + list.get(index) + "\"");
				} else if (elementValue instanceof Integer) {
					jsonBuilder.append(((Integer) elementValue).intValue());
				} 
				
				if (index < listSize - 1) {
					jsonBuilder.append(",");
				}
			}
			jsonBuilder.append("]");
		}

	}
}
