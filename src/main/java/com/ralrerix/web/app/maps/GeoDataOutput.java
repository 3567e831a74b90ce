/*
 * Result of serialization carrying text or bytes; each implementation here returns null for the
 * form it does not produce.
 */
package com.ralrerix.web.app.maps;

import java.nio.ByteBuffer;

public interface GeoDataOutput {

	public String getString();
	public ByteBuffer getBinary();
	
}
