/*
 * Canonicalizes strings through a HashMap, so every equal value maps to the first instance that
 * was stored. count tallies every intern call, including null and repeated values, while size
 * counts distinct values.
 */
package com.ralrerix.utils;

import java.util.HashMap;
import java.util.Map;

public class StringStore {

	Map<String, String> store;
	private int count;
	
	public StringStore() {
		store = new HashMap<String, String>();
	}
	
	public String intern(String value){
		String result = null;
		if (value != null) {
			result = store.get(value);
			if (result == null) {
				result = value;
				store.put(result, result);
			}
		}
		
		count++;
		return result;
				
	}
	
	public int getCount() {
		return count;
	}
	
	public int getSize() {
		return store.size();		
	}

}
