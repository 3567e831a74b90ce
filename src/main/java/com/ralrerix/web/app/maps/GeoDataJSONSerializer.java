/*
 * Turns geometry objects into JSON array text. A point becomes a two-number array, in lng,lat or
 * lat,lng order chosen at construction. Paths, polygons, multi-polylines and multi-polygons nest
 * their children's arrays through serializeMultipleGeoData, which sends each child through
 * serializeAny. Combo data becomes an array of objects that tag each element with its
 * EnumMapFeatures type code. Every result is wrapped in a private output type that carries only a
 * string.
 */
package com.ralrerix.web.app.maps;

import java.nio.ByteBuffer;
import java.util.List;

public class GeoDataJSONSerializer implements GeoDataSerializer {

	public static final int LAT_LNG_OUTPUT = 1;
	public static final int LNG_LAT_OUTPUT = 2;
	
	protected int serializationSequence = LNG_LAT_OUTPUT; // the default setting is lng, lat

	/**
	 * Any value other than LAT_LNG_OUTPUT, including unknown codes, selects lng,lat order.
	 */
	public GeoDataJSONSerializer(int serialSeq) {
		if (serialSeq == LAT_LNG_OUTPUT) {
			this.serializationSequence = LAT_LNG_OUTPUT;
		} else {
			this.serializationSequence = LNG_LAT_OUTPUT;
		}
	}

	public GeoDataOutput serialize(GeoPoint geoPoint) {
		
		GeoDataOutput output = null;
		StringBuilder sbr = null;
		
		// A null point yields a null output, not an empty string.
		if (geoPoint == null) {
			return null;
		} else {
			sbr = null;
		}
		
		LatLng point = geoPoint.getPoint();
		String ptStr = null;
		
		if (serializationSequence == LAT_LNG_OUTPUT) {
			// Double.toString gives, for lat 51.5 and lng -0.12, the text [51.5,-0.12]; very small
			// or large values use exponent form such as 1.0E-5.
			ptStr = "[" + Double.toString(point.getLat()) + "," + Double.toString(point.getLng()) + "]";
			
		} else {
			ptStr = "[" + Double.toString(point.getLng()) + "," + Double.toString(point.getLat()) + "]";
		}
		
			
		output = new GeoDataJSONOutputType(ptStr);
		
		return output;
	}
	
	// dispatches to the matching overload; unsupported types yield an empty string
	private <E extends GeoData>GeoDataOutput serializeAny(E dataObj) {
		if (dataObj instanceof GeoPoint) {
			return serialize((GeoPoint)dataObj);
		}
		if (dataObj instanceof GeoPath) {
			return serialize((GeoPath)dataObj);
		} 
		if (dataObj instanceof GeoPolygon) {
			return serialize((GeoPolygon)dataObj);
		} 
		// A null element also ends up here, since instanceof is false for null.
		return new GeoDataJSONOutputType("");
	}
	
	private <E extends GeoData>void serializeMultipleGeoData(StringBuilder sbr, List<E> multipleData) {
		int m, n;
		n = multipleData.size();
		for (m = 0; m < n; m++) {
			GeoData singleGeoData = multipleData.get(m);
			GeoDataOutput singleGeoDataOutput = serializeAny(singleGeoData);
			String geoDataStr = singleGeoDataOutput.getString();
			sbr.append(geoDataStr);
			// Commas go only between elements, so three elements give a,b,c and an empty list adds
			// nothing, leaving [] once the caller adds the brackets.
			if ((m + 1) < n) {
				sbr.append(",");
			}		
		}
	}

	public GeoDataOutput serialize(GeoPath geoPath) {
		StringBuilder sbr = new StringBuilder();
		sbr.append("[");
		// For points lng 1, lat 2 and lng 3, lat 4 in lng,lat order, this gives
		// [[1.0,2.0],[3.0,4.0]].
		serializeMultipleGeoData(sbr, geoPath.getPoints());
		sbr.append("]");
		return new GeoDataJSONOutputType(sbr.toString());		
	}

	public GeoDataOutput serialize(GeoPolygon geoPolygon) {
		StringBuilder sbr = new StringBuilder();
		sbr.append("[");
		// Each ring is itself a path array, so a polygon nests three levels deep:
		// [[[lng,lat],...],...].
		serializeMultipleGeoData(sbr, geoPolygon.getRings());
		sbr.append("]");
		return new GeoDataJSONOutputType(sbr.toString());
	}
	
	public GeoDataOutput serialize(MultiGeoPolyline multiGeoPolyline) {
		StringBuilder sbr = new StringBuilder();
		sbr.append("[");
		serializeMultipleGeoData(sbr, multiGeoPolyline.getPolylines());
		sbr.append("]");
		return new GeoDataJSONOutputType(sbr.toString());
	}

	public GeoDataOutput serialize(MultiGeoPolygon multiGeoPolygon) {
		StringBuilder sbr = new StringBuilder();
		sbr.append("[");
		// Each polygon goes through serializeAny, so this nests one level deeper than a single
		// polygon.
		serializeMultipleGeoData(sbr, multiGeoPolygon.getPolygons());
		sbr.append("]");
		return new GeoDataJSONOutputType(sbr.toString());
	}

	public GeoDataOutput serialize(ComboGeoData comboGeoObj) {
		// Objects are separated by commas inside enclosing brackets, so the result is one
		// JSON array.
		StringBuilder sbr = new StringBuilder();		
		sbr.append("[");
		List<GeoData> comboList = comboGeoObj.getAll();
		GeoData element;
		int i, n;
		n = comboList.size();
		
		// each element is written with its geometry type
		
		for (i = 0; i < n; i++) {
			element = comboList.get(i);
			int type;
			String data;
			if (element instanceof GeoPoint) {
				type = EnumMapFeatures.MAP_MARKER;
				data = serialize((GeoPoint)element).getString();
			} else if (element instanceof GeoPath) {
				type = EnumMapFeatures.MAP_PATH;
				data = serialize((GeoPath)element).getString();
			} else if (element instanceof GeoPolygon) {
				type = EnumMapFeatures.MAP_POLYGON;
				data = serialize((GeoPolygon)element).getString();
			} else if (element instanceof MultiGeoPolyline) {
				type = EnumMapFeatures.MAP_MULTIPATHS;
				data = serialize((MultiGeoPolyline)element).getString();
			} else if (element instanceof MultiGeoPolygon) {
				type = EnumMapFeatures.MAP_MULTIPOLYGONS;
				data = serialize((MultiGeoPolygon)element).getString();
			} else {
				// Elements of any other type, such as a nested ComboGeoData, are dropped from the
				// output.
				continue;
			}
			// Only the opening bracket exists before the first kept element, so this length check
			// puts commas only between written elements, and skipped ones leave none.
			if (sbr.length() > 1) sbr.append(',');
			// A point at lng 1, lat 2 is written as {"type":1,"data":[1.0,2.0]}.
			sbr.append("{\"type\":").append(type).append(",\"data\":").append(data).append('}');
		}
		sbr.append("]");
		
		return new GeoDataJSONOutputType(sbr.toString());
	}
	
	private class GeoDataJSONOutputType implements GeoDataOutput {
		
		private String jsonOutput;
		
		public GeoDataJSONOutputType(String outputStr) {
			this.jsonOutput = outputStr;
		}

		public String getString() {
			return this.jsonOutput;
		}
		/**
		 * Text-only output: getBinary always returns null.
		 */
		public ByteBuffer getBinary() {
			return null;
		}
	}
}
