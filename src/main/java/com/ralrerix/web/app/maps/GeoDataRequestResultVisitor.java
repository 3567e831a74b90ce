package com.ralrerix.web.app.maps;

/**
 * This defines a class that will receive the request for geo data or its subcomponents such as tile-map, 
 * hierarchy, and name-list. <br/> 
 * Rather than implementing multiple co-related classes and interfaces, this class will be served as the receiver 
 * object of calling methods. The design pattern of visitor is used. 
 */
public interface GeoDataRequestResultVisitor<E extends MapObject> {
	
	/**
	 * Visitor callbacks each receive a request and a serializer, writing their results into the
	 * visitor.
	 */
	public String getLookupKey(LookupRequest query);
	
	public void addTileMap(LookupRequest query, TreeSerializer serializer);
	
	public void addNameList(LookupRequest query, TreeSerializer serializer);
	
	public void addHierarchy(LookupRequest query, TreeSerializer serializer);			
	
	/**
	 * Generic in the map object type so the serializer matches the visitor's objects.
	 */
	public void addMatchedMapObject(QueryRequest request, MapObjectSerializer<E> serializer);		
}
