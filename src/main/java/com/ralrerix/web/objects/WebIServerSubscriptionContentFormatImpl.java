package com.ralrerix.web.objects;

import com.ralrerix.utils.serialization.AbstractPersistable;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;

/**
 * This class represents a model format that describes how a Content should be
 * formatted.
 */
class WebIServerSubscriptionContentFormatImpl extends AbstractPersistable
		implements WebSubscriptionContentFormat, Cloneable {
	private int _viewMode;
	private String _name;
	private int _compression;
	private int _type;
	private String _pdf;
	private String delimiter; 

	/**
	 * Constructor.
	 * 
	 * @param name
	 *            The name of the model
	 * @param type
	 *            The type of the model
	 * @param compression
	 *            The compression status of the format
	 * @param viewMode
	 *            The view mode of the format
	 * @param pdfFormat
	 *            The pdf format of the format
	 */
	WebIServerSubscriptionContentFormatImpl(String name, int type,
			int compression, int viewMode, String pdfFormat) {
		_compression = compression;
		_name = name;
		_type = type;
		_viewMode = viewMode;
		_pdf = pdfFormat;
	}

	/**
	 * Constructor for flat state
	 */
	WebIServerSubscriptionContentFormatImpl() {

	}

	/**
	 * Gets the compression status of the format
	 * 
	 * @return int
	 */
	public int getCompressionStatus() {
		return _compression;
	}

	/**
	 * Gets the pdf format of the format
	 * 
	 * @return String
	 */
	String getPDFString() {
		return _pdf;
	}

	/**
	 * Returns the view mode of this model.
	 * 
	 * @return int
	 */
	public int getViewMode() {
		return _viewMode;
	}

	/**
	 * Gets the type of the format
	 * 
	 * @return int
	 */
	public int getType() {
		return _type;
	}

	/**
	 * Gets the name of the format
	 * 
	 * @return String
	 */
	public String getName() {
		return _name;
	}

	/**
	 * Two formats are equal when their types match; name, compression, view mode, PDF string and
	 * delimiter are not compared.
	 */
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (o instanceof WebIServerSubscriptionContentFormatImpl) {
			WebIServerSubscriptionContentFormatImpl obj = (WebIServerSubscriptionContentFormatImpl) o;
			return _type == obj._type;
		}
		return false;
	}

	public int hashCode() {
		// Hashes on type only, which keeps hashCode consistent with equals.
		return String.valueOf(_type).hashCode();
	}

	// FlatState serialization implementation

	protected void doFlatState(FlatStateSerializer ser, int flags,
			FlatStateTokenizer tok) {

		/*
		 * flat state version
		 */
		boolean serializing = (tok != null);

		// The flat state starts with a version number, and only version 0 is read back.
		int ver = 0;
		if (serializing) {
			ver = tok.nextInt();
			if (ver != 0) {
				throw new UnsupportedOperationException(
						"Only minimal flat state is supported");
			}
		} else {
			ser.addInt(ver);
		}
		/*
		 * type
		 */
		if (serializing) {
			// The fields are read in the same order they are written: type, view mode, name,
			// compression, PDF string. Changing the order on one side breaks restoring old state.
			_type = tok.nextInt();
		} else {
			ser.addInt(_type);
		}
		/*
		 * view mode
		 */
		if (serializing) {
			_viewMode = tok.nextInt();
		} else {
			ser.addInt(_viewMode);
		}
		/*
		 * name
		 */
		if (serializing) {
			_name = tok.nextStr();
		} else {
			ser.addStr(_name);
		}
		/*
		 * compression status
		 */
		if (serializing) {
			_compression = tok.nextInt();
		} else {
			ser.addInt(_compression);
		}

		if (serializing) {
			_pdf = tok.nextStr();
		} else {
			// The delimiter is never written to the flat state, so a restored format has a null
			// delimiter.
			ser.addStr(_pdf);
		}

	}

	public String getDelimiter() {
		return delimiter;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	protected Object clone() {
		WebIServerSubscriptionContentFormatImpl copy = null;
		try {
			// super.clone already copies every field; on CloneNotSupportedException this returns
			// null.
			copy = (WebIServerSubscriptionContentFormatImpl) super.clone();
			copy._compression = this._compression;
			copy._name = this._name;
			copy._viewMode = this._viewMode;
			copy._type = this._type;
			copy._pdf = this._pdf;
			copy.delimiter = this.delimiter;
		} catch (CloneNotSupportedException e) {
		}
		return copy;
	}

}
