/*
 * Turns polygon rings into arcs, so that a border two rings share is found through ArcIndexer and
 * reused as one arc, and rebuilds or merges shapes from those arcs. addPolygon and addShape record
 * each ring in allPaths and list its id under a shape, with outer rings non-negative and holes
 * negated. buildArcs must run next: it joins every ring's points into allPoints, splits each ring
 * where neighbouring borders diverge, and stores each path's arc ids in pathArcMap. The getShape
 * methods rebuild rings from these ids, reading n as arc n forwards and ~n as the same arc
 * backwards. Merging works on a copy of pathArcMap and joins rings that share an arc walked in
 * opposite directions.
 */
package com.ralrerix.web.app.maps.topology;

import com.ralrerix.web.app.maps.GeoPath;
import com.ralrerix.web.app.maps.GeoPoint;
import com.ralrerix.web.app.maps.GeoPolygon;
import com.ralrerix.web.app.maps.LatLng;
import com.ralrerix.web.app.maps.LineSimplification;
import com.ralrerix.web.app.maps.MultiGeoPolygon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Builds a topology of shared arcs from polygons and multipolygons,
 * and rebuilds shapes from those arcs.
 */

public class Topology
{
	
	protected GeoPointFactory pointFactory;

	/**
	 * Map: shapeId -> pathIndex, encode the paths in a shape
	 */
	protected Map<Integer, List<Integer>> shapePathMap;	
	
	/**
	 * Map: pathIndex -> arcIndex, encode the arcs in a path
	 */
	protected Map<Integer, List<Integer>> pathArcMap;

	/**
	 * Rings in insertion order; a ring's position here is its path id and also its key in
	 * pathArcMap.
	 */
	protected List<GeoPath> allPaths;
	
	protected ArcIndexer arcIndexer;
	
	/**
	 * All points of all paths, before building arcs.
	 */
	protected List<LatLng> allPoints;
	
	/**
	 * Cleared by addPolygon and set by buildArcs, so TopologyBuilder rebuilds arcs only after
	 * rings change.
	 */
	private boolean processed = false;
	
	Topology()
	{
		pointFactory = new GeoPointFactory();
		shapePathMap = new HashMap<Integer, List<Integer>>();
		pathArcMap = new HashMap<Integer, List<Integer>>();
		allPaths = new ArrayList<GeoPath>();
		arcIndexer = new ArcIndexer();
		allPoints = new ArrayList<LatLng>();
	}
	
	/**
	 * Add a GeoPolygon
	 * @param polygon
	 * @param shapeId
	 */
	public void addPolygon(GeoPolygon polygon, int shapeId)
	{
		// Shapes
		if(polygon != null) {
			List<GeoPath> rings = polygon.getRings();
			int index = 0;
			for(GeoPath ring : rings) {
				// Paths
				List<Integer> paths = shapePathMap.get(shapeId);
				if(paths == null) {
					paths = new ArrayList<Integer>();
					shapePathMap.put(shapeId, paths);
				}
				int pathId = allPaths.size();
				// The first ring is the outer boundary and keeps its position as its id; later
				// rings are holes and store it negated, e.g. outer at 3 and hole at 4 give 3 and
				// -4. A hole always has position 1 or more, so the sign alone tells the two apart.
				pathId = index > 0 ? -pathId : pathId;
				paths.add(pathId);
				allPaths.add(ring);
				index ++;
			}
		}
		// Any new ring makes the arcs built earlier stale.
		processed = false;
	}
	
	/**
	 * Add a MultiGeoPolygon
	 * @param shape
	 * @param shapeId
	 */
	public void addShape(MultiGeoPolygon shape, int shapeId)
	{
		if(shape != null) {
			List<GeoPolygon> polygons = shape.getPolygons();
			for(GeoPolygon polygon : polygons)
				this.addPolygon(polygon, shapeId);
		}
	}
	
	boolean hasProcessed()
	{
		return processed;
	}
	
	/**
	 * This function will build the arcs in the map.
	 * 1. First links all occurrences of each point together and finds the points
	 * 	  which can be the beginning and ending point of arcs, in order to avoid broken edges.
	 * 2. Break each path into multiple arcs and calculate the arc index.
	 */
	public void buildArcs()
	{
		// point, point id
		Map<LatLng, Integer> pointMap = new HashMap<LatLng, Integer>();
		// pointNext links every occurrence of a coordinate into a circular list of global indices:
		// a first occurrence points to itself, and each repeat is spliced in after the first. The
		// same LatLng at 0, 5 and 9 gives 0->9->5->0.
		List<Integer> pointNext = new ArrayList<Integer>();
		int totalSize = 0;
		allPoints.clear();
		
		for(GeoPath path : allPaths) {
			List<GeoPoint> points = path.getPoints();
			for(GeoPoint geoPoint : points) {
				LatLng ll = geoPoint.getPoint();
				if(!pointMap.containsKey(ll)) {
					pointNext.add(totalSize);
					pointMap.put(ll, totalSize);
				} else {
					Integer index = pointMap.get(ll);
					pointNext.add(pointNext.get(index));
					pointNext.set(index, totalSize);
				}
				allPoints.add(ll);
				totalSize ++;
			}
		}
		
		// globalIndex is where the current path starts in allPoints, in the same order as the
		// first loop.
		int globalIndex = 0;
		int pathId = 0;
		for(GeoPath path : allPaths) {
			int preEnd = 0, firstEnd = -1;
			List<Integer> arcs = new ArrayList<Integer>();
			int pathStart = 0;
			pathStart = globalIndex;			
			int pathSize = path.getPoints().size();
			int pathEnd = pathStart + pathSize - 1;
			// The last point is skipped because a closed ring repeats its first point there; each
			// end point found closes the arc that began at the previous one.
			for(int i = 0; i < pathSize - 1; i ++) {
				int currentRing = pathStart + i;
				if(isArcEndPoint(currentRing, pointNext)) {
					if(firstEnd > -1) {
						arcs.add(addEdge(preEnd, currentRing));
					} else
						firstEnd = currentRing;
					preEnd = currentRing;
				}
			}
			if(firstEnd == -1) { // couldn't find breaking point
				int nextRing = pointNext.get(pathStart);
				int pathIndex = this.getPathIndex(pathStart);
				// Walks the other occurrences of the first point, stopping at one in an earlier
				// path or back at pathStart.
				while(nextRing != pathStart && this.getPathIndex(nextRing) >= pathIndex)
					nextRing = pointNext.get(nextRing);
				// The path is inside a loop
				if(nextRing != pathStart) {
					boolean matched = false;
					// getPoints(i, i) returns the whole ring from i back to i, so each starting
					// point is tried until the earlier ring's arc is found in either direction.
					for(int i = pathStart; i < pathEnd; i ++) {
						// Mode 1 and mode 2 lookups: a mode 1 (straight) hit is stored as is and a
						// mode 2 (reversed) hit complemented, as getOrCreateArcId does.
						int arcId = arcIndexer.findArcNeighbor(getPoints(i, i), 1);
						if(arcId >= 0) {
							matched = true;
							arcs.add(arcId);
							break;
						}
						arcId = arcIndexer.findArcNeighbor(getPoints(i, i), 2);
						if(arcId >= 0) {
							matched =  true;
							arcs.add(~arcId);
							break;
						}
					}
					if(!matched) {
						System.out.println("Unmatched ring" + pathIndex);
					}
				} else {
					// A ring that shares no point becomes one closed arc.
					arcs.add(addEdge(pathStart, pathEnd));
				}
			} else {
				// If the first break is the ring's first point, the last arc ends at the closing
				// point; otherwise it wraps from preEnd past the closing point to firstEnd,
				// resuming at pathStart + 1 because pathEnd repeats pathStart.
				if(firstEnd == pathStart) {
					// End point should also be a brokenArc point
					if(!isArcEndPoint(pathEnd, pointNext))
						System.out.println("Topology error");
					arcs.add(addEdge(preEnd, pathEnd));					
				} else 
					arcs.add(addEdge(preEnd, pathEnd, pathStart + 1, firstEnd));
			}
			globalIndex += pathSize;
			pathArcMap.put(pathId, arcs);
			pathId ++;
		}
		
		processed = true;
	}

	protected List<GeoPoint> createGeoPoints(List<LatLng> polyline)
	{
		List<GeoPoint> geoPoints = null;
		if(polyline != null) {
			geoPoints = new ArrayList<GeoPoint>();
			for(LatLng ll : polyline)
				geoPoints.add(pointFactory.createGeoPoint(ll.getLat(), ll.getLng()));			
		}
		return geoPoints;
	}
	
	/**
	 * A point that occurs once is an end point only if it lacks a neighbour, so on a closed ring
	 * it never is; a repeated point is one if any other occurrence has different neighbours, which
	 * marks where a shared border starts or stops.
	 */
	private boolean isArcEndPoint(int index, List<Integer> pointNext)
	{
		boolean ans = false;
		int next = pointNext.get(index);
		if(next == index) {
			ans = nextPoint(index) == -1 || prevPoint(index) == -1;
		} else {
			do {
				if(brokenEdge(next, index))
					return true;
				next = pointNext.get(next);
			} while(next != index);	
		}
		return ans;
	}

	protected int addEdge(int start, int end)
	{
		List<LatLng> points = getPoints(start, end);
		return this.getOrCreateArcId(points);
	}
	
	/**
	 * When start2 equals end2 only that point is added, because getPoints with equal bounds would
	 * return the whole ring.
	 */
	protected int addEdge(int start1, int end1, int start2, int end2)
	{
		List<LatLng> points = getPoints(start1, end1);
		if(start2 == end2)
			points.add(allPoints.get(start2));
		else
			points.addAll(getPoints(start2, end2));
		return this.getOrCreateArcId(points);
	}
	
	/**
	 * Returns ~id for a reversed match, the plain id for a straight match, or the id of a newly
	 * added arc; getPolygon reads a negative id as the arc walked backwards.
	 */
	private int getOrCreateArcId(List<LatLng> points)
	{
		// Try the reversed match first
		int arcId = arcIndexer.findArcNeighbor(points, 2);
		if(arcId >= 0)
			arcId = ~arcId;
		else {
			arcId = arcIndexer.findArcNeighbor(points, 1);
			// Not existing yet
			if(arcId < 0)
				arcId = arcIndexer.addArc(new TopoArc(
					createGeoPoints(points)));
		}
		return arcId;
	}
	

	/**
	 * Collects points from start to end inclusive through nextPoint, so a closed ring wraps past
	 * its closing duplicate. With end <= start it walks to the ring's end, breaks when nextPoint
	 * jumps back, then continues to end. For a ring at 10..15 where 15 repeats 10, start 13 and
	 * end 11 gives 13, 14, 15, 11.
	 */
	private List<LatLng> getPoints(int start, int end)
	{
		List<LatLng> points = new ArrayList<LatLng>();
		points.add(allPoints.get(start));
		int next = nextPoint(start);
		if(end <= start) {
			int pre = next;
			// Across end of the path
			while(next > start) {
				points.add(allPoints.get(next));
				pre = next;
				next = nextPoint(next);
				if(next < pre)
					break;
			}
			while(next < end) {
				points.add(allPoints.get(next));
				next = nextPoint(next);
			}
			// Add the end point once it has been reached
			if(next == end)
				points.add(allPoints.get(end));
		} else {
			while(next < end) {
				points.add(allPoints.get(next));
				next = nextPoint(next);
			}
			points.add(allPoints.get(end));
		}
		return points;
	}
	
	/**
	 * Two occurrences continue the same border only if their neighbours match, either in order or
	 * swapped for a border walked the other way; any other case, a missing neighbour included, is
	 * a break.
	 */
	private boolean brokenEdge(int p1, int p2)
	{
		int p1Prev = prevPoint(p1);
		int p1Next = nextPoint(p1);
		int p2Prev = prevPoint(p2);
		int p2Next = nextPoint(p2);
		
		if(p1Prev == -1 || p1Next == -1 || p2Prev == -1 || p2Next == -1)
			return true;
		
		LatLng ll1Prev = allPoints.get(p1Prev);
		LatLng ll1Next = allPoints.get(p1Next);
		LatLng ll2Prev = allPoints.get(p2Prev);
		LatLng ll2Next = allPoints.get(p2Next);
		
		if((ll1Prev.equals(ll2Prev) && ll1Next.equals(ll2Next)) ||
			(ll1Prev.equals(ll2Next) && ll1Next.equals(ll2Prev)))
			return false;
		return true;
	}
	
	/**
	 * Subtracts path sizes until the index falls inside one, e.g. sizes 5 and 4 put index 6 in
	 * path 1. A negative index gives -1, and an index past the last path gives allPaths.size(),
	 * which prevPoint and nextPoint read as a path boundary.
	 */
	private int getPathIndex(int point)
	{
		if(point < 0)
			return -1;
		int pathId = 0;
		for(GeoPath path : allPaths) {
			int size = path.size();
			if(point - size < 0)
				return pathId;
			else {
				point -= size;
				pathId ++;
			}
		}
		if(pathId > allPaths.size()) 
			return -1;
		else
			return pathId;
	}
	

	/**
	 * At a path's first point, a closed ring wraps to the point before its closing duplicate; an
	 * open path gives -1.
	 */
	private int prevPoint(int point)
	{
		int pathIndex = this.getPathIndex(point);
		if(pathIndex == this.getPathIndex(point - 1))
			return point - 1;
		GeoPath path = allPaths.get(pathIndex);
		int start = point, end = point + path.size() - 1;
		if(samePoint(start, end))
			return end - 1;
		return -1;
	}

	/**
	 * At a path's last point, a closed ring wraps to its second point, so it has no end; an open
	 * path gives -1.
	 */
	private int nextPoint(int point)
	{
		int pathIndex = this.getPathIndex(point);
		if(pathIndex == this.getPathIndex(point + 1))
			return point + 1;
		GeoPath path = allPaths.get(pathIndex);
		int start = point, end = point - path.size() + 1;
		if(samePoint(start, end))
			return end + 1;
		return -1;
		
	}

	private boolean samePoint(int p1, int p2)
	{
		LatLng ll1 = allPoints.get(p1);
		LatLng ll2 = allPoints.get(p2);
		if(ll1.equals(ll2))
			return true;
		return false;
	}
	
	/**
	 * Return one shape in this Topo
	 * @param shapeId
	 */
	public MultiGeoPolygon getShape(int shapeId) 
	{
		// Each non-negative id opens a new polygon and each negative id adds a hole to the last
		// one opened, since addPolygon lists every outer ring before its holes.
		MultiGeoPolygon mgPolygon = new MultiGeoPolygon();
		List<Integer> paths = shapePathMap.get(shapeId);
		boolean holePath = false;
		GeoPolygon polygon = null;
		for(Integer pathId : paths) {
			if(pathId >= 0) {
				polygon = new GeoPolygon();
				mgPolygon.addGeoPolygon(polygon);
				holePath = false;
			} else
				holePath = true;
			List<Integer> arcs = pathArcMap.get(holePath ? -pathId : pathId);
			polygon.addRing(getPolygon(arcs));
		}
		return mgPolygon;
	}
	
	/**
	 * Joins the arcs into one ring, reading a negative id as arc ~id reversed and dropping an
	 * arc's first point when it equals the ring's last point. Any simplification is applied to
	 * each arc separately.
	 */
	private GeoPath getPolygon(List<Integer> arcs, LineSimplification simplify)
	{
		GeoPath ring = new GeoPath();
		TopoArc arc = null;
		for(Integer arcId : arcs) {
			int size = ring.size() - 1;
			if(arcId >= 0) {
				arc = arcIndexer.getArcAt(arcId);
				if(simplify != null) {
					List<LatLng> allPoints = simplify.simplify(arc.getAllLatLngs());
					List<GeoPoint> allGeoPoints = createGeoPoints(allPoints);
					arc = new TopoArc(allGeoPoints);
				}
				int loopSize = arc.size();
				for(int i = 0; i < loopSize; i ++) {
					// Avoid insert duplicate points
					GeoPoint gp = arc.getGeoPointAt(i);
					if(i == 0 && size > 0 && ring.getPointAt(size).getPoint().equals(gp.getPoint()))
						continue;
					ring.addPoint(arc.getGeoPointAt(i));
				}
			} else {
				arc = arcIndexer.getArcAt(~arcId);
				if(simplify != null)
					arc = new TopoArc(createGeoPoints(simplify.simplify(arc.getAllLatLngs())));
				int loopSize = arc.size();
				for(int i = loopSize - 1; i >= 0; i --) {
					GeoPoint gp = arc.getGeoPointAt(i);
					if(i == loopSize - 1 && size > 0 && ring.getPointAt(size).getPoint().equals(gp.getPoint()))
						continue;
					ring.addPoint(arc.getGeoPointAt(i));
				}
			}
		}
		return ring;
	}
	
	private GeoPath getPolygon(List<Integer> arcs)
	{
		return getPolygon(arcs, null);
	}
	
	/**
	 * An arc in one list whose complement is in the other is a border the rings share in opposite
	 * directions; the result is the rings left once those borders are removed, or both inputs
	 * unchanged if none is shared.
	 */
	private List<List<Integer>> mergePaths(List<Integer> arcs1, List<Integer> arcs2)
	{
		HashMap<Integer, Integer> shared1 = new HashMap<Integer, Integer>();
		HashMap<Integer, Integer> shared2 = new HashMap<Integer, Integer>();
		List<List<Integer>> results = new ArrayList<List<Integer>>();
		HashSet<Integer> arcSet1 = new HashSet<Integer>(arcs1);
		HashSet<Integer> arcSet2 = new HashSet<Integer>(arcs2);
		HashSet<Integer> newSet = new HashSet<Integer>();
		int size = arcs1.size();
		
		// Find Shared Arcs
		for(int i = 0; i < size; i ++) {
			if(arcSet2.contains(~arcs1.get(i))) {
				shared1.put(arcs1.get(i), i);
			}
		}
		size = arcs2.size();
		for(int i = 0; i < size; i ++) {
			if(arcSet1.contains(~arcs2.get(i)))
				shared2.put(arcs2.get(i), i);
		}
		if(shared1.size() == 0 || shared2.size() == 0) {
			results.add(arcs1);
			results.add(arcs2);
			return results;
		}
		// Merge shared arcs
		int p1 = 0, p2 = 0, distinct = 1, size1 = arcs1.size(), size2 = arcs2.size();
		boolean unMatch = false;
		List<Integer> newPath = new ArrayList<Integer>();
		while(p1 < size1) {
			if(shared1.containsKey(arcs1.get(p1)) && p1 == p2 && p1 != 0 || newSet.contains(arcs1.get(p1))) {
				p2 = ++ p1;
				continue;
			}
			
			// Collect distinct arcs from set1
			while(p2 < size1 && !shared1.containsKey(arcs1.get(p2))) {
				newPath.add(arcs1.get(p2));
				newSet.add(arcs1.get(p2));
				p2 ++;
			}
			if(distinct == 1)
				p1 = p2;
			// Collect distinct arcs from set2
			if(p2 < size1) {
				int pos = shared2.get(~arcs1.get(p2)) + 1;
				if(pos >= size2)
					pos = 0;
				unMatch = false;
				// Terminates because shared2 holds at least one arc here.
				while(!shared2.containsKey(arcs2.get(pos))) {
					unMatch = true;
					newPath.add(arcs2.get(pos));
					pos ++;
					if(pos >= size2)
						pos = 0;

				}
				// Cannot miss: an arc in shared2 has its complement in arcs1, and that complement
				// is a key of shared1.
				p2 = shared1.get(~arcs2.get(pos)) + 1;
			}
			
			// Check next shared Arc after distinct arcs
			if(p2 < size1 && !newPath.contains(arcs1.get(p2))) {
				distinct = 0;
				continue;
			} else {
				// Only a ring that took arcs from arcs2 is kept; newSet stops arcs already copied
				// from starting another ring.
				if(unMatch) {
					results.add(newPath);
					newPath = null;
				}
				p1 ++;
				p2 = p1;
				distinct = 1;
				newPath = new ArrayList<Integer>();				
			}
		}
		if(newPath != null && newPath.size() != 0)
			results.add(newPath);
		return results;
	}
	
	private boolean mergeable(List<Integer> arcs1, List<Integer> arcs2)
	{
		// Returns true at the first arc of arcs1 found complemented in arcs2.
		HashSet<Integer> arcSet1 = new HashSet<Integer>(arcs2);
		int size = arcs1.size();
		for(int i = 0; i < size; i ++) {
			if(arcSet1.contains(~arcs1.get(i)))
				return true;
		}
		return false;
	}
	
	private List<List<Integer>> mergeMultiPolygon(List<List<Integer>> mPolygon1, List<List<Integer>> mPolygon2, 
			Map<Integer, List<Integer>> arcIndex)
	{
		List<List<Integer>> merged = mPolygon1;
		for(int i = 0; i < mPolygon2.size(); i ++) {
			List<Integer> polygon = mPolygon2.get(i);
			merged = mergeIntoMultiPolygon(merged, polygon, arcIndex);
		}
		return merged;
	}
	
	private List<List<Integer>> mergeIntoMultiPolygon(List<List<Integer>> mPolygon, 
			List<Integer> polygon, Map<Integer, List<Integer>> arcIndex)
	{
		// The polygon absorbs each existing polygon it merges with; mergePolygon returns two
		// entries only when no merge happened, and that polygon is kept as it was.
		List<Integer> merged = polygon;
		List<List<Integer>> newMPolygon = new ArrayList<List<Integer>>();
		for(List<Integer> outerPolygon : mPolygon) {
			List<List<Integer>> results = mergePolygon(outerPolygon, merged, arcIndex);
			if(results.size() > 1)
				newMPolygon.add(outerPolygon);
			else
				merged = results.get(0);
		}
		newMPolygon.add(merged);
		return newMPolygon;
	}
	
	private boolean isClockWise(List<Integer> arcs)
	{
		GeoPath path = getPolygon(arcs);
		// Finds the vertex with the smallest latitude, ties going to the larger longitude; minLng
		// and minLat hold its latitude and longitude. The turn there matches the ring's winding,
		// and the closing duplicate is left out.
		if(path.size() < 3) return false;
		int leftMost = 0, size = path.size() - 1;
		double minLng = path.getPointAt(leftMost).getPoint().getLat(), 
				minLat = path.getPointAt(leftMost).getPoint().getLng();
		for(int i = 0; i < size; i ++) {
			double lat = path.getPointAt(i).getPoint().getLat();
			double lng = path.getPointAt(i).getPoint().getLng();
			if(lat < minLng || (lat == minLng && lng > minLat)) {
				minLng = lat;
				minLat = lng;
				leftMost = i;
			}
		}
		int p = (leftMost + size - 1) % size, c = leftMost, n = (leftMost + 1) % size;
		double pointA[] = new double[2], pointB[] = new double[2], pointC[] = new double[2];
		pointA[0] = path.getPointAt(p).getPoint().getLng(); pointA[1] = path.getPointAt(p).getPoint().getLat();
		pointB[0] = path.getPointAt(c).getPoint().getLng(); pointB[1] = path.getPointAt(c).getPoint().getLat();
		pointC[0] = path.getPointAt(n).getPoint().getLng(); pointC[1] = path.getPointAt(n).getPoint().getLat();
		// Twice the signed area of triangle A, B, C with longitude as x and latitude as y;
		// A(-1,1), B(0,0), C(1,1) gives 2, a counter-clockwise turn, so false.
		double result = pointA[0] * pointB[1] - pointA[1] * pointB[0] + pointA[1] * pointC[0] - pointA[0] * pointC[1] + 
				pointB[0] * pointC[1] - pointC[0] * pointB[1];
		return result <= 0;
	}
	
	private List<List<Integer>> mergePolygon(List<Integer> polygon1, 
			List<Integer> polygon2, Map<Integer, List<Integer>> arcIndex)
	{
		// A polygon is a list of arcIndex keys, outer ring first and holes negated; new keys are
		// arcIndex.size(), the next unused one, since keys start as consecutive path ids.
		List<Integer> outerRing1 = arcIndex.get(polygon1.get(0));
		List<Integer> outerRing2 = arcIndex.get(polygon2.get(0));
		List<List<Integer>> newArcMap = new ArrayList<List<Integer>>();
		if(mergeable(outerRing1, outerRing2)) { 
			// Find shared Arc
			List<List<Integer>> paths = mergePaths(outerRing1, outerRing2);
			// The last clockwise ring becomes the outer boundary, or the first if none is
			// clockwise; the others become holes, followed by both polygons' own holes.
			int minClockIndex = 0;
			for(int i = 0; i < paths.size(); i ++) {
				if(isClockWise(paths.get(i)))
					minClockIndex = i;
			}
			List<Integer> newPolygon = new ArrayList<Integer>();
			newArcMap.add(newPolygon);
			newPolygon.add(arcIndex.size());
			arcIndex.put(arcIndex.size(), paths.get(minClockIndex));
			for(int i = 0; i < paths.size(); i ++) {
				if(i != minClockIndex) {
					newPolygon.add(-arcIndex.size());
					arcIndex.put(arcIndex.size(), paths.get(i));
				}
			}
			for(int i = 1; i < polygon1.size(); i ++)
				newPolygon.add(polygon1.get(i));
			for(int i = 1; i < polygon2.size(); i ++)
				newPolygon.add(polygon2.get(i));
		} else {
			// Find if one polygon touches an inner ring of the other
			boolean sepMerged = true;
			sepMerged = innerMerge(polygon1, outerRing2, newArcMap, arcIndex);
			if(sepMerged)
				sepMerged = innerMerge(polygon2, outerRing1, newArcMap, arcIndex);
			if(sepMerged) {
				newArcMap.add(polygon1);
				newArcMap.add(polygon2);
			}
		}
		return newArcMap;
	}
	
	private boolean innerMerge(List<Integer> polygon1, List<Integer> polygon2, 
			List<List<Integer>> merged, Map<Integer, List<Integer>> arcIndex)
	{
		// The copy leaves polygon1 intact. The first hole sharing a border with polygon2 is
		// replaced by the rings mergePaths returns, each under a new negated key, and false means
		// such a merge was added to merged.
		List<Integer> newPolygon = new ArrayList<Integer>();
		for(int i = 0; i < polygon1.size(); i ++)
			newPolygon.add(polygon1.get(i));

		// Find the inner ring
		for(int i = 1; i < newPolygon.size(); i ++) {
			List<Integer> innerRing = arcIndex.get(-newPolygon.get(i));
			if(mergeable(polygon2, innerRing)) {
				List<List<Integer>> paths = mergePaths(polygon2, innerRing);
				
				newPolygon.remove(i);
				for(List<Integer> path : paths) {
					newPolygon.add(-arcIndex.size());
					arcIndex.put(arcIndex.size(), path);
				}

				merged.add(newPolygon);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Merge the given shapes along their shared borders
	 * @param shapeIds
	 * @param simplify
	 */
	public MultiGeoPolygon getShape(ArrayList<Integer> shapeIds, LineSimplification simplify) 
	{
		MultiGeoPolygon mgPolygon = new MultiGeoPolygon();
		List<List<Integer>> mPolygon = null;
		
		// A copy, so rings added under new keys leave pathArcMap unchanged.
		Map<Integer, List<Integer>> arcIndex = new HashMap<Integer, List<Integer>>(this.pathArcMap);
		
		for(int k = 0; k < shapeIds.size(); k ++) {
			List<Integer> paths = shapePathMap.get(shapeIds.get(k));
			List<List<Integer>> polygons = new ArrayList<List<Integer>>();
			List<Integer> polygon = new ArrayList<Integer>();
			polygon.add(paths.get(0));
			int size = paths.size();

			// Group each outer boundary with its holes
			for(int i = 1; i < size; i ++) {
				// Only the very first ring added has id 0, and it leads its shape's list, so a
				// positive id is enough to start a new polygon.
				if(paths.get(i) > 0) {
					polygons.add(polygon);
					polygon = new ArrayList<Integer>();
				}
				polygon.add(paths.get(i));
			}
			polygons.add(polygon);
			if(mPolygon == null)
				mPolygon = polygons;
			else
				mPolygon = mergeMultiPolygon(mPolygon, polygons, arcIndex);
		}
		
		for(int i = 0; i < mPolygon.size(); i ++) {
			GeoPolygon polygon = new GeoPolygon();
			for(int j = 0; j < mPolygon.get(i).size(); j ++) {
				// Math.abs turns a hole's negated key back into its arcIndex key.
				List<Integer> arcs = arcIndex.get(Math.abs(mPolygon.get(i).get(j)));
				polygon.addRing(getPolygon(arcs, simplify));
			}
			mgPolygon.addGeoPolygon(polygon);
		}
		return mgPolygon;
	}
	
	/**
	 * Return one shape in this Topo
	 * @param shapeId
	 * @param simplify
	 */
	public MultiGeoPolygon getShape(int shapeId, LineSimplification simplify) 
	{
		// Same grouping as getShape(int), with each arc simplified before its ring is rebuilt.
		List<Integer> paths = shapePathMap.get(shapeId);
		MultiGeoPolygon mgPolygon = new MultiGeoPolygon();
		GeoPolygon polygon = null;
		for(Integer pathId : paths) {
			if(pathId >= 0) {
				List<Integer> arcs = pathArcMap.get(pathId);
				polygon = new GeoPolygon();
				polygon.addRing(getPolygon(arcs, simplify));
				mgPolygon.addGeoPolygon(polygon);
			} else {
				polygon.addRing(getPolygon(
					pathArcMap.get(-pathId), simplify));
			}
		}
		return mgPolygon;
	}
}
