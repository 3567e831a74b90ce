/*
 * Declares a writer for a keyed tree of string or list values with nested child writers, output
 * into a given StringBuilder.
 */
package com.ralrerix.web.app.maps;

import java.util.List;

public interface TreeSerializer {
	
	
	public abstract void setValue(String key, String value);
	public abstract <T> void setValue(String key, List<T> value);
	public abstract TreeSerializer addChildSerializer(String key);
	public abstract void serialize(StringBuilder stringBuilder);
	
	
	
}
