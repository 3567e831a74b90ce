/*
 * Loads child-to-parent shape links from every ".hir" file in one directory and answers lookups of
 * parents, children and ID pairs grouped by type pair. Each line has the form
 * "childType@childId:parentType@parentId" and feeds three maps of a HierarchyStructure. The
 * structure lives in one process-wide singleton cache, whose load hook parses the directory path
 * last stored by a constructor. Each getter reads that cached structure and returns null when the
 * cache throws CacheException or holds no entry for the key.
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ShapeHierarchy retains the mapping relationship of adjacent levels in shapes
 *
 */
public class ShapeHierarchy {
	
	/**
	 * Only files whose names end with this suffix are parsed.
	 */
	private static final String hierarchyFileSuffix = ".hir";
	/**
	 * Splits a shape key into type and ID, e.g. "lava@11990193" has type "lava".
	 */
	private static final String SPLITER = "@";
	/**
	 * Splits each line into child key and parent key, and also joins types and IDs in typedPair
	 * keys and values.
	 */
	private static final String SEPERATOR = ":";	
	
	private ShapeHierarchyCache hierarchyCache;
	
	
	/**
	 * All three maps are built from the same lines. The sets in childrenPool and parentsPool drop
	 * repeated links, while the typedPair lists keep repeats in file order.
	 */
	protected static class HierarchyStructure {
		
		public Map<String, Set<String>> childrenPool = new HashMap<String, Set<String>>();
		public Map<String, Set<String>> parentsPool = new HashMap<String, Set<String>>();
		public Map<String, List<String>> typedPair = new HashMap<String, List<String>>();
		
	}
	
	/**
	 * The path goes onto the shared singleton, so the most recently constructed instance decides
	 * which directory every instance reads.
	 */
	public ShapeHierarchy(String hierarchyPath) {	
		this.hierarchyCache = ShapeHierarchyCache.getInstance();
		this.hierarchyCache.setHierarchyCache(hierarchyPath);
		
	}
	
	
	/**
	 * Example: the line "a@1:b@2" adds "a@1" to childrenPool["b@2"], adds "b@2" to
	 * parentsPool["a@1"], and appends "1:2" to typedPair["a:b"]. Maps from all files merge into
	 * one structure. An IOException is printed, and the structure built so far is returned.
	 */
	protected static HierarchyStructure parseShapeHierachy(String hierachyPath) {
		
		HierarchyStructure hierarchyStructure = null;
		try {
			hierarchyStructure = new HierarchyStructure();
			File dir = new File(FileLoader.getInstance().getRealPath(hierachyPath));
			File[] files = dir.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return name.endsWith(hierarchyFileSuffix);
				}
			});
			Map<String, Set<String>> childrenPool = hierarchyStructure.childrenPool;
			Map<String, Set<String>> parentsPool = hierarchyStructure.parentsPool;
			Map<String, List<String>> typedPair = hierarchyStructure.typedPair;
			for (File file : files) {
				BufferedReader bffr = new BufferedReader(new FileReader(file));
				try {
					String s = null;
					while ((s = bffr.readLine()) != null) {
						String[] strs = s.split(SEPERATOR);
						//lava@11990193
						String child = strs[0];
						//lava@10102068
						String parent = strs[1];
						String[] tmpChild = child.split(SPLITER);
						String[] tmpParent = parent.split(SPLITER);
						String pool = tmpChild[0] + SEPERATOR + tmpParent[0];
						List<String> currentList = typedPair.get(pool);
						if (currentList == null) {
							currentList = new ArrayList<String>();
							typedPair.put(pool, currentList);
						}
						currentList.add(tmpChild[1] + SEPERATOR + tmpParent[1]);
						
						Set<String> currentSet = childrenPool.get(parent);
						if (currentSet == null) {
							currentSet = new HashSet<String>();
							childrenPool.put(parent, currentSet);
						}
						currentSet.add(child);
						currentSet = parentsPool.get(child);
						if (currentSet == null) {
							currentSet = new HashSet<String>();
							parentsPool.put(child, currentSet);
						}
						currentSet.add(parent);
					}
				} finally {
					// Closing in finally releases each reader even when a read fails partway
					// through a file.
					bffr.close();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return hierarchyStructure;
	}

	
	/**
	 * Builds the key as type@ID to match file entries. It returns the cached set itself, so
	 * changing it changes the shared structure.
	 */
	public Set<String> getParents(String shapeID, String shapeType) {		
		
		HierarchyStructure hierarchyStructure = hierarchyCache.getCachedHierarchyStructure();
		
		Set<String> result = null;
		if (hierarchyStructure != null) {
			result = hierarchyStructure.parentsPool.get(shapeType + "@" + shapeID);
		}
		
		return result;
	}
	
	
	public Set<String> getChildren(String shapeID, String shapeType) {
		
		HierarchyStructure hierarchyStructure = hierarchyCache.getCachedHierarchyStructure();
		
		Set<String> result = null;
		if (hierarchyStructure != null) {
			result = hierarchyStructure.childrenPool.get(shapeType + "@" + shapeID);
		}	
		
		return result;
	}
	
	/**
	 * The argument must be "childType:parentType"; the result lists "childId:parentId" strings in
	 * file order.
	 */
	public List<String> getChildParentPairForType(String pair) {
		
		HierarchyStructure hierarchyStructure = hierarchyCache.getCachedHierarchyStructure();
		
		List<String> result = null;
		if (hierarchyStructure != null) {
			result = hierarchyStructure.typedPair.get(pair);
		}
		
		return result;
	}
	
	/**
	 * Returns the live key view of the cached typedPair map, not a copy.
	 */
	public Set<String> getChildParentKeys() {
		
		HierarchyStructure hierarchyStructure = hierarchyCache.getCachedHierarchyStructure();
		
		Set<String> result = null;
		if (hierarchyStructure != null) {
			result =  hierarchyStructure.typedPair.keySet();
		}
		
		return result;
	}
	
	private static class ShapeHierarchyCache extends CacheBase {
		private static final ShapeHierarchyCache instance = new ShapeHierarchyCache();
		private String hierachyPath;
		
		private ShapeHierarchyCache() {
			super("SHPEHIERARCHYCACHE", false, -2, -3);
		}
		
		public static ShapeHierarchyCache getInstance() {
			return instance;
		}
		
		public void setHierarchyCache(String hierachyPath) {
			this.hierachyPath = hierachyPath;
		}
	
		HierarchyStructure getCachedHierarchyStructure() {
			try {
				// Each call wraps the same path in a new SimpleHint; getKey uses the hint itself
				// as the cache key.
				return (HierarchyStructure)this.get(new SimpleHint(hierachyPath));
			} catch (CacheException e) {
				return null;
			}
		}
		
		protected ShapeHierarchyCache(String ttLabel, boolean isTimedTask,
				int period, int until) throws IllegalArgumentException {
			super(ttLabel, isTimedTask, period, until);
		}


		@Override
		protected Object getKey(CacheHint hint) throws CacheException {			
			return hint;
		}

		@Override
		protected Object load(CacheHint hint) throws CacheException {			
			// Ignores the hint and parses whichever path was stored last.
			return parseShapeHierachy(hierachyPath);
		}
	}
}
