/*
 * Turns a latitude/longitude rectangle into row-major tile indexes at a fixed zoom and looks up
 * the shape IDs stored under those tiles. The per-key tile maps come from ".idx" files in a base
 * directory, held in a process-wide singleton cache keyed by that path. getShapesInTiles lists
 * every shape in the covered tiles, and filterShapesInTiles keeps only given IDs found there. Tile
 * index is x + y * 2^zoom, so at zoom 8 each row holds 256 tiles.
 */
package com.ralrerix.web.app.maps;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.cache.CacheBase;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.cache.SimpleHint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The tile engine takes the tile filter as the primary filter, and filter the input shapes in it. 
 * TileService serves as a filter.
 *
 */

public class TileService {

	private static final String tileIndexFileNameSuffix = ".idx";
	/**
	 * One shared projection converts coordinates to pixels for every instance.
	 */
	protected static MapProjection projection = new GoogleMapProjection();
	/**
	 * Every tile computation uses this zoom, which the constructor always sets to 8.
	 */
	private int indexedZoomLevel;
	private TileServiceCache tileCache ;
	private static final int DEFAULT_ZOOM_LEVEL = 8;
	
	/**
	 * The path goes onto the shared singleton cache, so the most recently constructed instance
	 * decides the directory for all instances.
	 */
	public TileService(String basePath) {
		indexedZoomLevel = DEFAULT_ZOOM_LEVEL;
		this.tileCache = TileServiceCache.getInstance();
		this.tileCache.setFolderPath(basePath);
	}
	
	// Index file layout: first line "level:lineCount;..." then per line "tile:shape;shape;..."
	protected static Map<Integer, Map<Integer, List<Integer>>> loadShapes(String tileIndexBase) {
		// Outer keys are the numbers before ':' on each file's first line; callers later look them
		// up by shape type. A later file overwrites an earlier file's map under the same key.
		Map<Integer, Map<Integer, List<Integer>>> usrch = null;
		try {
			File dir = new File(FileLoader.getInstance().getRealPath(tileIndexBase));
			File[] files = dir.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return name.endsWith(tileIndexFileNameSuffix);
				}
			});
			
			// An empty listing leaves usrch null, so an empty directory also yields null.
			if (files != null && files.length > 0) {
				usrch = new HashMap<Integer, Map<Integer, List<Integer>>>(); 
			}
			if (files == null) {
				return usrch;
			}
			for (File file : files) {
				BufferedReader bffr = new BufferedReader(new FileReader(file));
				try {
					String zoomLineStr = bffr.readLine();
					String[] zoomStrArry = zoomLineStr.split(";");
					List<Integer> levels = new ArrayList<Integer>();									
					List<Integer> countsInLevel = new ArrayList<Integer>();
					for (String lvl : zoomStrArry) {
						String[] tmp = lvl.split(":");
						levels.add(Integer.valueOf(tmp[0].trim()));
						countsInLevel.add(Integer.valueOf(tmp[1].trim()));
					}				
					int levelIndex = 0;
					int lineNumInCurrent = 0;				
					
					Map<Integer, List<Integer>> tileMap = new HashMap<Integer, List<Integer>>();
					usrch.put(levels.get(levelIndex), tileMap);
					
					String s = null;
					while ((s = bffr.readLine()) != null) {
						if (lineNumInCurrent < countsInLevel.get(levelIndex)) {
							lineNumInCurrent ++;	
						} else {
							levelIndex ++;
							lineNumInCurrent = 1;							
							
							tileMap = new HashMap<Integer, List<Integer>>();
							usrch.put(levels.get(levelIndex), tileMap);
						}
						
						// Each data line is "tile:shape;shape;..."; every number must parse as an
						// integer or NumberFormatException propagates.
						String[] tmp = s.split(":");
						Integer tile = Integer.valueOf(tmp[0].trim());
						String[] shps = tmp[1].split(";");
						List<Integer> shapes = new ArrayList<Integer>();
						for (String shp : shps) {
							shapes.add(Integer.valueOf(shp.trim()));
						}
						tileMap.put(tile, shapes);
					}					
				} finally {
					bffr.close();
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return usrch;
	}
	
	
	/**
	 * On a null result, the whole cache is cleared and read once more, so a failed or missing load
	 * is attempted again; a second null is returned as is.
	 */
	public Map<Integer, List<Integer>> getTilesMapForType(Integer ST) {
		Map<Integer, List<Integer>> shapesNotInTileWithLocation = null;
		shapesNotInTileWithLocation = tileCache.getCachedTileMap(ST);
		// try another time when the first time doesn't success.
		if (shapesNotInTileWithLocation == null) {
			tileCache.clear();
			shapesNotInTileWithLocation = tileCache.getCachedTileMap(ST);
		}
		return shapesNotInTileWithLocation;
	}
	
	protected static BoundingBox getBoundingBoxFromLatLngBounds(LatLng start, LatLng end, int zoomLevel) {
		PixelPoint pp1 = projection.fromPointToPixelPoint(projection.fromLatLngToPoint(start), zoomLevel);
		
		PixelPoint pp2 = projection.fromPointToPixelPoint(projection.fromLatLngToPoint(end), zoomLevel);
		// x comes from start and y from end for the first corner, and the reverse for the second;
		// the values are pixel coordinates at zoomLevel.
		return new BoundingBox(pp1.getX(), pp2.getY(), pp2.getX(), pp1.getY());
	}
	
	protected static List<Integer> getMapTiles(LatLng start, LatLng end, int zoomLevel) {
		BoundingBox bb = getBoundingBoxFromLatLngBounds(start, end, zoomLevel);
		// Pixel coordinates divided by tile size and floored give tile column and row.
		int minX = (int)Math.floor(bb.getMinX() / projection.getTileSize());
		int minY = (int)Math.floor(bb.getMinY() / projection.getTileSize());
		int maxX = (int)Math.floor(bb.getMaxX() / projection.getTileSize());
		int maxY = (int)Math.floor(bb.getMaxY() / projection.getTileSize());
		
		List<Integer> tiles = new ArrayList<Integer>();
		int xTileCount = 1 << zoomLevel;
		// Example at zoom 8: minX=5, maxX=6, minY=2, maxY=3 gives tiles 517, 518, 773 and 774.
		if (minX <= maxX) {
			for (int y = minY; y <= maxY; y ++) {
				int lowx = minX + y * xTileCount;
				int highx = maxX + y * xTileCount;
				for (int tmpx = lowx; tmpx <= highx; tmpx ++) {
					tiles.add(new Integer(tmpx));
				}
			}
		} else if (minX > maxX) {
			// the bounds wrap around the date line
			int twox = (int)Math.pow(2, zoomLevel) - 1;
			for (int y = minY; y <= maxY; y ++) {
				int lowx = 0 + y * xTileCount;
				int highx = maxX + y * xTileCount;
				for (int tmpx = lowx; tmpx <= highx; tmpx ++) {
					tiles.add(new Integer(tmpx));
				}
				
				lowx = minX + y * xTileCount;
				highx = twox + y * xTileCount;
				for (int tmpx = lowx; tmpx <= highx; tmpx ++) {
					tiles.add(new Integer(tmpx));
				}
			}
		}
		
		return tiles;
	}
	
	/**
	 * A shape stored under several covered tiles is added once per tile, in tile order.
	 */
	public List<String> getShapesInTiles(LatLng start, LatLng end, int ST) {
		
		List<Integer> tileIndexes = getMapTiles(start, end, indexedZoomLevel);
		List<String> result = new ArrayList<String>();
		
		Map<Integer, List<Integer>> shapesNotInTileWithLocation = tileCache.getCachedTileMap(ST);
		if (shapesNotInTileWithLocation == null) {
			return result;
		}
		for (Integer tileIndex : tileIndexes) {
			// A null map for ST yields an empty result above, as in filterShapesInTiles.
			List<Integer> tmps = shapesNotInTileWithLocation.get(tileIndex);
			if (tmps == null) {
				continue;
			}
			for (Integer a : tmps) {
				result.add(a.toString());
			}
		}
		
		return result;
	}
	
	public List<String> filterShapesInTiles(LatLng start, LatLng end, int ST, List<String> shapes) {
		List<Integer> tileIndexes = getMapTiles(start, end, indexedZoomLevel);
		List<String> result = new ArrayList<String>();
		List<Integer> leftOverShapes = new ArrayList<Integer>();
		for (String id : shapes) {
			// Every ID must be decimal integer text, or NumberFormatException propagates before
			// any lookup.
			leftOverShapes.add(Integer.valueOf(id));
		}
		if (leftOverShapes.size() == 0) {
			return result;
		}
		
		Map<Integer, List<Integer>> shapesNotInTileWithLocation = tileCache.getCachedTileMap(ST);
		if (shapesNotInTileWithLocation != null) {
			for (Integer tileIndex : tileIndexes) {
				List<Integer> tmps = shapesNotInTileWithLocation.get(tileIndex);
				if (tmps != null) {
					List<Integer> intersection = inList(tmps, leftOverShapes);
					if (intersection != null && intersection.size() > 0) {
						for (Integer a : intersection) {
							// Since a is an Integer, remove(Object) removes by value rather than
							// by index. This keeps each shape from being reported twice across
							// tiles.
							leftOverShapes.remove(a);
							result.add(a.toString());
						}
					}
				}
				
				// Stops scanning tiles as soon as every requested shape has been found.
				if (leftOverShapes.size() == 0) {
					break;
				}
			}
		}
		return result;
	}
		
	/**
	 * Returns the elements of list2 that list1 contains, in list2 order, using a linear contains
	 * check for each element.
	 */
	private static List<Integer> inList(List<Integer> list1, List<Integer> list2) {
		List<Integer> result = new ArrayList<Integer>();
		for (Integer s2 : list2) {
			if (list1.contains(s2)) {
				result.add(s2);
			}
		}
		return result;
	}	
	
	private static class TileServiceCache extends CacheBase {
		
		private static final TileServiceCache instance = 
				new TileServiceCache();
		
		private String path = null;
		
		private TileServiceCache() {
			super("TILESERVICE", false, -2, -3);
		}
		
		public void setFolderPath(String folderPath) {
			this.path = folderPath;
		}
		
		public static TileServiceCache getInstance() {
			return instance;
		}
		
		Map<Integer, List<Integer>> getCachedTileMap(Integer managerType) {			
			try {				
				// The whole map loaded for this path is fetched, then narrowed to the entry for
				// managerType.
				return ((Map<Integer, Map<Integer, List<Integer>>>)this.get(new SimpleHint(this.path))).get(managerType);				
			} catch (CacheException e) {
				return null;
			} 
		}
		
		protected TileServiceCache(String ttLabel, boolean isTimedTask,
				int period, int until) throws IllegalArgumentException {
			super(ttLabel, isTimedTask, period, until);			
		}


		@Override
		protected Object getKey(CacheHint hint) throws CacheException {			
			return hint;
		}

		@Override
		protected Object load(CacheHint hint) throws CacheException {
			// The hint carries the directory path set by setFolderPath.
			return loadShapes(((SimpleHint)hint).getHint());	
		}
	}
}
