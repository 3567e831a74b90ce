package com.ralrerix.utils.serialization;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

/**
 * Provides the helper methods to serialize other types of data to FlatState format.
 * 
 * @see FlatStateSerializer
 */

public class FlatStateUtil {

	/**
	 * Save Map in flat state format using FlatStateSerializer.<p>Uses addValues() method of FlatStateSerializer, writing keys and values
	 * alternately, and may be restored by restoreMapState().<br>So every property of type Map may be saved this way.
	 * 
	 * @see #restoreMapState(FlatStateTokenizer, Map)
	 */
	public static void saveMapState(FlatStateSerializer fss, Map map) {
		// A null map is written as the null marker through addObject(null).
		if (map == null)
			fss.addObject(null);
		else {
			// Yields key, value, key, value... so addValues writes a single block of alternating
			// entries. Example: {a=1} gives "-a.1_".
			class MapEntryEnum implements Enumeration {
				private Iterator iter;
				Map.Entry curEntry = null;

				MapEntryEnum(Map map) {
					iter = map.entrySet().iterator();
				}

				public boolean hasMoreElements() {
					// While a value is pending, more elements exist even if the iterator is
					// exhausted.
					return (curEntry == null) ? iter.hasNext() : true;
				}

				public Object nextElement() {
					Object o = null;
					if (curEntry == null) {
						curEntry = (Map.Entry) iter.next();
						o = curEntry.getKey();
					} else {
						o = curEntry.getValue();
						curEntry = null;
					}
					return o;
				}
			}
			fss.addValues(new MapEntryEnum(map));
		}
	}

	/**
	 * Restore Map FlatState using FlatStateTokenizer, reading keys and values alternately.
	 * 
	 * @see #saveMapState(FlatStateSerializer, Map)
	 */
	public static void restoreMapState(FlatStateTokenizer fst, Map map) {
		// Reads tokens in pairs; an odd count makes the last value an empty string or throws
		// NoSuchElementException, depending on the tokenizer position.
		while (fst.hasMoreTokens()) {
			map.put(fst.nextStr(), fst.nextStr());
		}
	}

}
