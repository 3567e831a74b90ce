/*
 * Holds one column's id, name, data type, size, precision and state. A column is built either
 * through setters or by one of two factories that read JSON definitions. fromCatalogSql reads flat
 * keys, while fromCatalogInfo reads type and sizes from a nested dt object. Both factories store
 * type 33 as 9.
 */
package com.daldario.mstr;

import com.ralrerix.utils.GUID_Generator;
import org.json.JSONException;
import org.json.JSONObject;

public class MstrSchemaTableColumn {

	/**
	 * There is no setter for state, so every column keeps this value.
	 */
	public static int DEFAULT_COLUMN_STATE = 1073873279;
	
	/**
	 * Each instance gets a freshly generated id; setId replaces it, and the factories keep the
	 * generated one.
	 */
	private String _id = GUID_Generator.getGUID();
	private String _name;
	private int _dataType;
	private int _size;
	/**
	 * Integer.MIN_VALUE marks precision as never set.
	 */
	private int _precision = Integer.MIN_VALUE;
	private int _state = DEFAULT_COLUMN_STATE;

	public MstrSchemaTableColumn() {
		// -1 marks an unknown data type until a setter or factory assigns one.
		_dataType = -1;
	}

	/**
	 * Reads cln, cltp, prec and scl, storing prec as size and scl as precision; a missing key
	 * throws JSONException.
	 */
	public static MstrSchemaTableColumn fromCatalogSql(JSONObject definition) throws JSONException {
		MstrSchemaTableColumn result = new MstrSchemaTableColumn();
		result._name = definition.getString("cln");
		result._dataType = definition.getInt("cltp");
		if (result._dataType == 33)
			result._dataType = 9; // data type 33 is stored as 9
		else if(result._dataType == 6){
			int jjj = 0;
			jjj++;
		}

		result._size = definition.getInt("prec");
		result._precision = definition.getInt("scl");

		return result;
	}

	/**
	 * Same mapping as fromCatalogSql, except that the type comes from dt.tp and prec and scl are
	 * read inside dt.
	 */
	public static MstrSchemaTableColumn fromCatalogInfo(JSONObject definition) throws JSONException {
		MstrSchemaTableColumn result = new MstrSchemaTableColumn();
		result._name = definition.getString("cln");
		
		final JSONObject dt = definition.getJSONObject("dt");
		
		result._dataType = dt.getInt("tp");
		if (result._dataType == 33)
			result._dataType = 9; // data type 33 is stored as 9
		else if(result._dataType == 6){
			int jjj = 0;
			jjj++;
		}

		result._size = dt.getInt("prec");
		result._precision = dt.getInt("scl");

		return result;
	}

	public String getID() {
		return _id;
	}

	public void setId(String id) {
		_id = id;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		this._name = name;
	}

	public int getState() {
		return _state;
	}

	public int getDataType() {
		return _dataType;
	}

	public void setDataType(int tp) {
		_dataType = tp;
	}

	public int getSize() {
		return _size;
	}

	public void setSize(int ps) {
		_size = ps;
	}

	public int getPrecision() {
		return _precision;
	}

	public void setPrecision(int sc) {
		_precision = sc;
	}

}
