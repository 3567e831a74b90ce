package com.ralrerix.web.platform;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

/**
 * Parses a "multipart/form-data" request body into its form fields and posted files. Parameters
 * copied in before parsing (the query string) are returned together with the form fields by
 * {@link #getFormAndQueryStrings()}.
 */
public class MultipartRequest {

	private static final String DEFAULT_ENCODING = "UTF-8";

	private final Map<String, List<String>> _parameters = new LinkedHashMap<String, List<String>>();

	private final Map<String, File> _files = new HashMap<String, File>();

	private int _total = -1;

	/**
	 * Sets the length of the request body, or -1 when unknown.
	 */
	public void setTotal(int total) {
		_total = total;
	}

	/**
	 * Copies every value of the given collection into this request's parameters.
	 */
	public void copyParameters(ContainerStringCollection strings) {
		if (strings == null) {
			return;
		}
		for (int i = 0; i < strings.getNameCount(); i++) {
			String name = strings.getName(i);
			int count = strings.getStringValueCount(name);
			for (int j = 0; j < count; j++) {
				addParameter(name, strings.getStringValue(name, j));
			}
		}
	}

	/**
	 * Reads the body from the stream, storing its form fields as parameters and its files as
	 * {@link File}s.
	 */
	public void parseRequest(final String contentType, final InputStream in) throws IOException {
		RequestContext ctx = new RequestContext() {
			public String getCharacterEncoding() {
				return DEFAULT_ENCODING;
			}
			public String getContentType() {
				return contentType;
			}
			public int getContentLength() {
				return _total;
			}
			public InputStream getInputStream() {
				return in;
			}
		};
		List<FileItem> items;
		try {
			items = new FileUpload(new DiskFileItemFactory()).parseRequest(ctx);
		} catch (FileUploadException e) {
			throw new IOException(e.getMessage(), e);
		}
		for (FileItem item : items) {
			if (item.isFormField()) {
				addParameter(item.getFieldName(), getString(item));
			} else if (item.getName() != null && item.getName().length() > 0) {
				_files.put(item.getFieldName(), new File(item));
			}
		}
	}

	private static String getString(FileItem item) {
		try {
			return item.getString(DEFAULT_ENCODING);
		} catch (UnsupportedEncodingException e) {
			return item.getString();
		}
	}

	private void addParameter(String name, String value) {
		List<String> values = _parameters.get(name);
		if (values == null) {
			values = new ArrayList<String>();
			_parameters.put(name, values);
		}
		values.add(value);
	}

	/**
	 * Returns the posted file sent under the given field name, or null.
	 */
	public File getFileParameter(String name) {
		return _files.get(name);
	}

	/**
	 * Returns the form fields and the copied query parameters as one collection.
	 */
	public ContainerStringCollection getFormAndQueryStrings() {
		final List<String> names = new ArrayList<String>(_parameters.keySet());
		return new ContainerStringCollection() {
			public int getNameCount() {
				return names.size();
			}
			public String getName(int i) {
				return names.get(i);
			}
			public int getStringValueCount(String s) {
				List<String> values = _parameters.get(s);
				return values == null ? 0 : values.size();
			}
			public String getStringValue(String s) {
				return getStringValue(s, 0);
			}
			public String getStringValue(String s, int i) {
				List<String> values = _parameters.get(s);
				return values == null || i >= values.size() ? null : values.get(i);
			}
			public Object getValue(String s) {
				return getStringValue(s);
			}
		};
	}

	/**
	 * A file posted in a multipart request.
	 */
	public static class File implements PostedFile {

		private final FileItem _item;

		File(FileItem item) {
			_item = item;
		}

		public String getName() {
			return _item.getName();
		}

		public String getType() {
			return _item.getContentType();
		}

		public long getLength() {
			return _item.getSize();
		}

		public InputStream getInputStream() throws IOException {
			return _item.getInputStream();
		}

		public void release() throws IOException {
			_item.delete();
		}
	}
}
