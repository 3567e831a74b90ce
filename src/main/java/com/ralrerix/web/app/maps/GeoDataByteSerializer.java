package com.ralrerix.web.app.maps;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GeoDataByteSerializer implements GeoDataSerializer {
	
	public static final int LAT_LNG_OUTPUT = 1;
	public static final int LNG_LAT_OUTPUT = 2;
	
	protected int serializationSequence = LNG_LAT_OUTPUT; // the default setting is lng, lat

	public GeoDataByteSerializer(int serialSeq) {
		// Any value other than LAT_LNG_OUTPUT falls back to lng, lat order.
		if (serialSeq == LAT_LNG_OUTPUT) {
			this.serializationSequence = LAT_LNG_OUTPUT;
		} else {
			this.serializationSequence = LNG_LAT_OUTPUT;
		}
		
	}

	public GeoDataOutput serialize(GeoPoint geoPoint) {
		
		GeoDataOutput output = null;
		
		if (geoPoint == null) {
			return null;
		}
		
		LatLng point = geoPoint.getPoint();
		
		// Layout is two 8-byte doubles, in the order chosen at construction.
		ByteBuffer byteBuff = ByteBuffer.allocate(16); //a double takes 8 bytes, 2 takes 16 bytes in this GeoPoint
		// ByteBuffer uses big-endian byte order by default; the deserializer has to use the same order
		
		if (serializationSequence == LAT_LNG_OUTPUT) {
			byteBuff.putDouble(point.getLat());
			byteBuff.putDouble(point.getLng());
		} else {
			byteBuff.putDouble(point.getLng());
			byteBuff.putDouble(point.getLat());
		}
					
		byteBuff.position(0); // reset the position so the buffer is read from the start
		output = new GeoDataByteOutputType(byteBuff);
		
		return output;
	}

	public GeoDataOutput serialize(GeoPath geoPath) {
				
		List<GeoPoint> pathList = geoPath.getPoints();
		// Layout is a 4-byte point count, then 16 bytes per point; a path of 3 points takes 52
		// bytes.
		ByteBuffer byteBuff = ByteBuffer.allocate(8* pathList.size()* 2 + 4); // note that the list's size takes an `int` number of bytes, an integer takes 4 bytes
		
		byteBuff.putInt(pathList.size());
		for (GeoPoint geoPoint: pathList) {
			// The point buffer is at position 0, so all 16 bytes are copied.
			byteBuff.put(serialize(geoPoint).getBinary());
		}
		byteBuff.position(0); // reset the pointer of buffer
		return new GeoDataByteOutputType(byteBuff);
	}

	public GeoDataOutput serialize(GeoPolygon geoPolygon) {
		
		List<GeoPath> polyRings = geoPolygon.getRings();
		ByteBuffer byteBuff = null;
		
		// calculate the size of the byte array needed
		int sizeNeeded = 0; // not including the int holding the number of rings
		
		List<ByteBuffer> cachedByteBufferList = new ArrayList<ByteBuffer>();
		for (GeoPath path: polyRings) {
			ByteBuffer tempBuff = serialize(path).getBinary();
			cachedByteBufferList.add(tempBuff);
			// Capacity equals the written length because every path buffer is filled exactly.
			sizeNeeded += tempBuff.capacity();
		}
		
		// Layout is a 4-byte ring count, then each serialized path in order.
		byteBuff = ByteBuffer.allocate(4 + sizeNeeded); 
		byteBuff.putInt(polyRings.size()); // store the number of point paths
		
		// now, put the contents into the buffer
		for (ByteBuffer pathBuff: cachedByteBufferList) {
			// Reading the cached buffer advances its position, so each one can only be copied
			// once.
			byteBuff.put(pathBuff);
		}		
		byteBuff.position(0);
		
		return new GeoDataByteOutputType(byteBuff);
	}
	
	/**
	 * Binary output for multi-polylines is not produced; callers get null.
	 */
	public GeoDataOutput serialize(MultiGeoPolyline multiGeoPolyline) {
		
		return null;
	}

	public GeoDataOutput serialize(MultiGeoPolygon multiGeoPolygon) {
		
		GeoDataOutput output = null;
		ByteBuffer byteBuff = null;
		
		List<GeoPolygon> polyGroup = multiGeoPolygon.getPolygons();
		
		List<ByteBuffer> cachedPolygonBuffs = new ArrayList<ByteBuffer>();
		int totalCollectedByteLen = 0;
		for (GeoPolygon poly: polyGroup) {
			ByteBuffer polyBuff = serialize(poly).getBinary();
			cachedPolygonBuffs.add(polyBuff);
			
			totalCollectedByteLen += polyBuff.capacity();
		}
		
		// Layout is a 4-byte polygon count, then each serialized polygon in order.
		byteBuff = ByteBuffer.allocate(totalCollectedByteLen + 4);
		byteBuff.putInt(polyGroup.size());
		for (ByteBuffer singlePolygonBuff: cachedPolygonBuffs) {
			byteBuff.put(singlePolygonBuff);
		}
		byteBuff.position(0);
		
		output = new GeoDataByteOutputType(byteBuff);
		
		return output;
	}

	/**
	 * Combined geometries have no binary form here; callers get null.
	 */
	public GeoDataOutput serialize(ComboGeoData comboGeoObj) {
		return null;
	}

	/**
	 * Carries only binary content; getString always returns null.
	 */
	private class GeoDataByteOutputType implements GeoDataOutput {
		
		private ByteBuffer byteOutput;
		
		public GeoDataByteOutputType(ByteBuffer buffer) {
			this.byteOutput = buffer;
		}

		public String getString() {
			return null;
		}
		public ByteBuffer getBinary() {
			return this.byteOutput;
		}
	}
}
