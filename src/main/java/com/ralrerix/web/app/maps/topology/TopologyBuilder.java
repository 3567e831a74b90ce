/*
 * Loads every polygon of each MultiGeoPolygon into one Topology under the caller's shape index,
 * and builds arcs only when the topology is requested after new polygons arrived.
 */
package com.ralrerix.web.app.maps.topology;

import com.ralrerix.web.app.maps.GeoPolygon;
import com.ralrerix.web.app.maps.MultiGeoPolygon;

import java.util.List;

public class TopologyBuilder 
{
	protected Topology topoRepo;
	
	public TopologyBuilder()
	{
		topoRepo = new Topology();
	}
	
	
	public void addShape(MultiGeoPolygon mgPolygon, int index)
	{
		List<GeoPolygon> gPolygons = mgPolygon.getGeoData();
		for(GeoPolygon polygon : gPolygons)
			topoRepo.addPolygon(polygon, index);
	}
	
	public Topology getTopology()
	{
		if(!topoRepo.hasProcessed())
			topoRepo.buildArcs();
		return topoRepo;
	}
	
}
