/*
 * Holds one function in two numeric codings, a web function code and a DSS function code with a
 * sort direction, and translates between them lazily. Setting either side puts the invalidFunc
 * sentinel into the other side. Reading a side that holds the sentinel rebuilds it from the other
 * through updateWebFunction or updateDSSFunctionAndAscending. The translation tables apply only to
 * function types 2 and 3; any other type copies the code across unchanged.
 */
package com.ralrerix.web.app.utils;

import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.beans.GUIOperator;

class GUIOperatorImpl implements GUIOperator {
	/**
	 * _webFunc and _dssFunc code the same function; whichever one holds invalidFunc is out of date
	 * and is rebuilt from the other on its next read.
	 */
	private int _webFunc;

	private int _funcType;

	private String _descriptor;

	private String _disp;

	private int _dssFunc;

	/**
	 * The sort direction paired with _dssFunc; it starts as true.
	 */
	private boolean _asc;

	/**
	 * Sentinel for the out-of-date side; no entry in either table produces it.
	 */
	private static final int invalidFunc = 188;

	private static final String CLASSNAME = "com.ralrerix.web.app.utils.GUIOperatorImpl";

	/**
	 * Only the web side is given, so _dssFunc starts as the sentinel and is derived on the first
	 * DSS read.
	 */
	GUIOperatorImpl(int webFunc, int funcType, String descriptor) {
		_webFunc = webFunc;
		_funcType = funcType;
		_descriptor = descriptor;
		_disp = "";
		_dssFunc = invalidFunc;
		_asc = true;
	}

	@Override
	public String getDisplayName() {
		return _disp;
	}

	@Override
	public void setDisplayName(String disp) {
		_disp = disp;
	}

	@Override
	public int getWebFunction() {
		if (_webFunc == invalidFunc)
			updateWebFunction();
		return _webFunc;
	}

	public void setWebFunction(int webFunc) {
		_webFunc = webFunc;
		_dssFunc = invalidFunc;
	}

	@Override
	public int getFunctionType() {
		return _funcType;
	}

	public void setFunctionType(int funcType) {
		_funcType = funcType;
	}

	public String getDescriptor() {
		return _descriptor;
	}

	public void setDescriptor(String descriptor) {
		_descriptor = descriptor;
	}

	public int getDSSFunction() {
		if (_dssFunc == invalidFunc)
			updateDSSFunctionAndAscending();
		return _dssFunc;
	}

	public boolean isAscending() {
		// _asc is set by the same table as _dssFunc, so it must be derived before it is read.
		if (_dssFunc == invalidFunc)
			updateDSSFunctionAndAscending();
		return _asc;
	}

	public void setAscending(boolean asc) {
		// The DSS side is derived before the web side is invalidated; otherwise both would hold
		// the sentinel. Example for type 3: web 7 derives DSS 6, ascending; setAscending(false)
		// then makes the next getWebFunction return 15.
		if (_dssFunc == invalidFunc)
			updateDSSFunctionAndAscending();
		_asc = asc;
		_webFunc = invalidFunc;
	}

	public void setDSSFunction(int func) {
		_dssFunc = func;
		_webFunc = invalidFunc;
	}

	// derives the web function from the DSS function and the sort order
	private void updateWebFunction() {
		// A DSS code with no case below leaves _webFunc unchanged.
		if (_funcType != 3 && _funcType != 2)
			_webFunc = _dssFunc;
		else
			switch (_dssFunc) {
			// Two DSS codes can share one web pair (6 and 35 both give 7 or 15), and the reverse
			// table yields only the first, so DSS 35 ascending reads back as DSS 6.
			case 6:
			case 35:
				if (!_asc)
					_webFunc = 15;
				else
					_webFunc = 7;
				break;
			case 7:
			case 36:
				if (!_asc)
					_webFunc = 16;
				else
					_webFunc = 8;
				break;
			case 8:
				if (!_asc)
					_webFunc = 4;
				else
					_webFunc = 5;
				break;
			case 9:
				if (!_asc)
					_webFunc = 20;
				else
					_webFunc = 19;
				break;
			case 10:
			case 37:
				if (!_asc)
					_webFunc = 18;
				else
					_webFunc = 17;
				break;
			case 11:
			case 38:
				if (!_asc)
					_webFunc = 1;
				else
					_webFunc = 2;
				break;
			case 17:
			case 39:
				if (!_asc)
					_webFunc = 13;
				else
					_webFunc = 3;
				break;
			case 22:
				if (!_asc)
					_webFunc = 22;
				else
					_webFunc = 21;
				break;
			// Codes 40, 41, 42 and 137 map the same way whatever the value of _asc.
			case 40:
				_webFunc = 9;
				break;
			case 41:
				_webFunc = 10;
				break;
			case 42:
				_webFunc = 11;
				break;
			case 44:
			case 71:
				if (!_asc)
					_webFunc = 14;
				else
					_webFunc = 6;
				break;
			case 57:
				if (!_asc)
					_webFunc = 24;
				else
					_webFunc = 23;
				break;
			case 137:
				_webFunc = 12;
				break;
			}
	}

	// derives the DSS function and the sort order from the web function
	private void updateDSSFunctionAndAscending() {
		if (_funcType != 3 && _funcType != 2)
			_dssFunc = _webFunc;
		else
			switch (_webFunc) {
			case 1:
				_dssFunc = 11;
				_asc = false;
				break;
			case 2:
				_dssFunc = 11;
				_asc = true;
				break;
			case 3:
				_dssFunc = 17;
				_asc = true;
				break;
			case 4:
				_dssFunc = 8;
				_asc = false;
				break;
			case 5:
				_dssFunc = 8;
				_asc = true;
				break;
			case 6:
				_dssFunc = 44;
				_asc = true;
				break;
			case 7:
				_dssFunc = 6;
				_asc = true;
				break;
			case 8:
				_dssFunc = 7;
				_asc = true;
				break;
			// Web codes 9 to 12 set _dssFunc but leave _asc as it was.
			case 9:
				_dssFunc = 40;
				break;
			case 10:
				_dssFunc = 41;
				break;
			case 11:
				_dssFunc = 42;
				break;
			case 12:
				_dssFunc = 137;
				break;
			case 13:
				_dssFunc = 17;
				_asc = false;
				break;
			case 14:
				_dssFunc = 44;
				_asc = false;
				break;
			case 15:
				_dssFunc = 6;
				_asc = false;
				break;
			case 16:
				_dssFunc = 7;
				_asc = false;
				break;
			case 17:
				_dssFunc = 10;
				_asc = true;
				break;
			case 18:
				_dssFunc = 10;
				_asc = false;
				break;
			case 19:
				_dssFunc = 9;
				_asc = true;
				break;
			case 20:
				_dssFunc = 9;
				_asc = false;
				break;
			case 21:
				_dssFunc = 22;
				_asc = true;
				break;
			case 22:
				_dssFunc = 22;
				_asc = false;
				break;
			case 23:
				_dssFunc = 57;
				_asc = true;
				break;
			case 24:
				_dssFunc = 57;
				_asc = false;
				break;
			// Any web code outside 1 to 24, the sentinel included, is logged at SEVERE and
			// rejected with an IllegalArgumentException whose message comes from ErrorMsgLib.
			default: {
				String msgStr = ErrorMsgLib.getAndFormatString(
						-2147205107,
						new String[] { "EnumWebMRPFunction" });
				IllegalArgumentException ex = new IllegalArgumentException(
						msgStr);
				Log.logger.logp(Level.SEVERE, CLASSNAME,
						"updateDSSFunctionAndAscending", "EXCEPTION", ex);
				throw ex;
			}
			}
	}
}
