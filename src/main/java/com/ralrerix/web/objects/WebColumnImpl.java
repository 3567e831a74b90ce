/*
 * Models one report column by its target object, type, depth and width, and works out its
 * displayed name and a string key. getName uses an explicit name, then the target's name, then a
 * localized label chosen by type. getKey packs type, target ID, two-digit object type and depth
 * into one string, and createKey parses that layout back into a column. Equality and hashing use
 * the target and depth, or the name when there is no target.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;

class WebColumnImpl implements WebColumn {
	private WebColumnsImpl _ownerInst;
	private final WebObjectInfo _oi;
	private final int _columnType;
	/**
	 * Depth starts at 1 and setDepth accepts only values of 1 or more. Width stays -1 unless a
	 * constructor without a target or setWidth sets it.
	 */
	int _depth = 1;
	private int _width = -1;
	private String columnDisplayName;

	/**
	 * Creates a column with an explicit display name.
	 * 
	 * @param colDispName
	 *            : the display name of the column
	 * @param oi
	 *            : the target of the column
	 * @param columnType
	 *            : the column type
	 * @param ownerInst
	 *            : the owning columns collection
	 * @throws IllegalArgumentException
	 *             if oi is null
	 */
	WebColumnImpl(String colDispName, WebObjectInfo oi,
			int columnType, WebColumnsImpl ownerInst)
			throws IllegalArgumentException {
		if (oi == null)
			throw new IllegalArgumentException("WebObjectInfo oi cannot be null");
		else
			this._oi = oi;
		this._columnType = columnType;
		this._ownerInst = ownerInst;
		this.columnDisplayName = colDispName;
	}

	WebColumnImpl(WebObjectInfo oi, int columnType, WebColumnsImpl ownerInst)
			throws IllegalArgumentException {
		if (oi == null)
			throw new IllegalArgumentException("WebObjectInfo oi cannot be null");
		else
			this._oi = oi;
		this._columnType = columnType;
		this._ownerInst = ownerInst;
		this.columnDisplayName = null;
	}

	/**
	 * This is the only constructor that sets a width: without a target, it takes the owner's
	 * default width for its type.
	 */
	WebColumnImpl(int columnType, WebColumnsImpl ownerInst)
			throws IllegalArgumentException {
		this._oi = null;
		this._columnType = columnType;
		this._ownerInst = ownerInst;
		this.columnDisplayName = null;
		this._width = getDefaultWidth();
	}

	/**
	 * No owner is set here, so the column has no session or grid widths until one is set;
	 * createKey uses this constructor and sets the owner afterwards.
	 */
	WebColumnImpl(WebObjectInfo oi, int columnType)
			throws IllegalArgumentException {
		if (oi == null)
			throw new IllegalArgumentException("WebObjectInfo oi cannot be null");
		else
			this._oi = oi;
		this._columnType = columnType;
		this.columnDisplayName = null;
	}

	/**
	 * Returns 0 when there is no owner or the widths cannot be read. Type 3 takes the default grid
	 * width, and every other type takes the default header width.
	 */
	private int getDefaultWidth() {
		if (this._ownerInst == null)
			return 0;
		try {
			switch (_columnType) {
            case 3:
                return _ownerInst.getWebGridWidths().getDefaultGridWidth();
            default:
                return _ownerInst.getWebGridWidths().getDefaultHeaderWidth();
			}
		} catch (WebObjectsException e) {
			return 0;
		}
	}

	public String getName() throws MSTRUncheckedException {
		// An explicit display name, even an empty one, takes priority over everything else.
		if (columnDisplayName != null)
			return columnDisplayName;

		if (getTarget() != null) {
			WebGridTitlesImpl rowTitles;
			try {
				WebReportGrid grid = _ownerInst.getWebGridWidths().getGrid();
				// Returns null when the owner's widths have no grid.
				if (grid == null) // no grid available, so return null
					return null;
				rowTitles = (WebGridTitlesImpl) grid.getRowTitles();
			} catch (WebObjectsException e) {
				throw new MSTRUncheckedException(e);
			}

			// A type 3 column shows the data values label when the row titles contain metrics,
			// instead of its target's name.
			if (getType() == 3
					&& rowTitles.hasMetrics())
				return this.getNameDataValues();

			// A custom group below depth 1 adds its depth to the name, for example "Region (2)" at
			// depth 2.
			if (getTarget().getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeCustomGroup
					&& getDepth() > 1) {
				return getTarget().getDisplayName() + " ("
						+ String.valueOf(getDepth()) + ")";
			}
			return getTarget().getDisplayName();
		} else
			switch (getType()) {
			case 1:
				return getNameMetrics();
			case 2:
				return getNameExtra();
			case 3:
				return getNameDataValues();
			}

		throw new MSTRUncheckedException(
				"Could not determine name - no target, and type=" + getType()
						+ " is undefined");
	}

	private String getNameMetrics() {
		return ErrorMsgLib.getAndFormatString(
				getSessionInfo().getDisplayLocale(),
				-2147481603);

	}

	private String getNameExtra() {
		return ErrorMsgLib.getAndFormatString(
				getSessionInfo().getDisplayLocale(),
				-2147481605);
	}

	private String getNameDataValues() {
		return ErrorMsgLib.getAndFormatString(
				getSessionInfo().getDisplayLocale(),
				-2147481604);
	}

	private WebSessionInfo getSessionInfo() {
		return _ownerInst.getSession();
	}

	public WebObjectInfo getTarget() {
		return this._oi;
	}

	public int getType() {
		return this._columnType;
	}

	public int getDepth() {
		return this._depth;
	}

	public int getWidth() {
		return this._width;
	}

	/**
	 * For example, type 3 with a 32-character ID, object type 4 and depth 2 gives "3" + ID + "04"
	 * + "2". createKey expects the ID to fill character positions 1 to 32. A column without a
	 * target is keyed by its type alone, which createKey reads back only if it is a single
	 * character.
	 */
	public String getKey() {
		if (getTarget() != null)
			return getType() + getTarget().getID()
					+ make2Digit(getTarget().getType()) + getDepth();
		else
			return String.valueOf(getType());
	}

	/**
	 * Pads one character to two, for example 7 becomes "07". Two characters pass unchanged, and
	 * three or more, such as 100, throw.
	 */
	private String make2Digit(int value) throws IllegalArgumentException {
		String str = String.valueOf(value);
		switch (str.length()) {
        case 1: return "0"+str; 
		case 2:
			return str;
		default:
			throw new IllegalArgumentException("Value " + value
					+ "should only have 1 or 2 characters");
		}
	}

	/**
	 * Depth must be at least 1.
	 */
	void setDepth(int depth) throws IllegalArgumentException {
		if (depth < 1)
			throw new IllegalArgumentException("Illegal depth value: " + depth
					+ " - must be greater than 0");
		this._depth = depth;
	}

	void setWidth(int width) {
		this._width = width;
	}

	/**
	 * This method returns a WebColumn based on the key given
	 * 
	 * @param key
	 *            Key of the WebColumn
	 * @param wbInst
	 *            The WebColumnsImpl instance.
	 * @return the WebColumn
	 * @throws WebObjectsException
	 *             If the target object of the WebColumn could not be obtained
	 */

	static WebColumn createKey(String key, WebColumnsImpl wbInst)
			throws WebObjectsException, MSTRUncheckedException {
		WebColumnImpl ret = null;
		if (key == null) {
			throw new IllegalArgumentException("Column key null");
		}

		// A one-character key becomes a column of that type with no target.
		if (key.length() == 1) {
			ret = new WebColumnImpl(Integer.parseInt(key), wbInst);
		} else {
			int columnTypes;
			String objectID;
			int objectType;
			int depth;
			try {
				// The fields are read at fixed positions: type at 0, ID at 1 to 32, object type at
				// 33 to 34, and the rest is depth. A short key or a non-numeric field is rethrown
				// as MSTRUncheckedException with the original exception as its cause.
				columnTypes = Integer.parseInt(key.substring(0, 1));
				objectID = key.substring(1, 33);
				objectType = Integer.parseInt(key.substring(33, 35));
				depth = Integer.parseInt(key.substring(35, key.length()));
			} catch (NumberFormatException e) {
				MSTRUncheckedException ue = new MSTRUncheckedException(
						"Invalid column key (unexpected format): " + key);
				ue.setCause(e);
				throw ue;
			} catch (IndexOutOfBoundsException e) {
				MSTRUncheckedException ue = new MSTRUncheckedException(
						"Invalid column key: " + key);
				ue.setCause(e);
				throw ue;
			}
			WebObjectInfo oi = WebObjectsFactory.getInstance()
					.getObjectSource().getObject(objectID, objectType);
			// A depth of -1 or less builds a WebMergedColumnImpl, and any other depth builds a
			// plain column.
			if (depth > -1) {
				ret = new WebColumnImpl(oi, columnTypes);
			} else {
				ret = new WebMergedColumnImpl(oi, columnTypes);
			}
			// The owner is assigned directly because the constructor used here does not take one.
			ret._ownerInst = wbInst;
			ret.setDepth(depth);
		}
		return ret;
	}

	public String toString() {
		return "{name=" + this.getName() + " target=" + getTarget()
				+ ", depth=" + getDepth() + ", width=" + getWidth() + ", type="
				+ getType() + "}";
	}

	public boolean equals(Object obj) {
		boolean ret = false;
		// Columns with a target are equal when their targets are equal and their depths match.
		// Columns without a target are compared by name.
		if (obj instanceof WebColumn) {
			WebColumn col = (WebColumn) obj;
			if (getTarget() != null) {
				ret = getTarget().equals(col.getTarget())
						&& getDepth() == col.getDepth();
			} else {
				ret = getName().equals(col.getName());
			}
		}
		return ret;
	}

	public int hashCode() {
		int hashCode;
		if (getTarget() != null) {
			// Hashes the ID joined with the depth, so ID "ABC" at depth 2 hashes the string
			// "ABC2".
			hashCode = (getTarget().getID() + getDepth()).hashCode();
		} else {
			hashCode = getName().hashCode();
		}
		return hashCode;
	}
}
