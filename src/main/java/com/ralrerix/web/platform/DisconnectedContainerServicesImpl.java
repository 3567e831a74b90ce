/*
 * Stands in for a servlet container by holding one request's data, its session and application
 * attributes, and its response output in plain in-memory collections. A caller fills the request
 * side through setters such as setGlobalContext, setQueryString, setSessionID, addRequestHeader,
 * addCookieToRequest, addServerVariable and handleMultipartRequest, and framework code then reads
 * it back through the inherited container-services getters. The query string, remote address and
 * session ID getters throw IllegalStateException through checkNotNull when their value was never
 * set, and getRealPath does the same when the context has no base path, so setup must come first.
 * Response state (headers, cookies, content type, binary markup, error and status codes) is only
 * recorded, never written anywhere, and is read back through count-and-index getters. Private
 * inner classes adapt server variables, cookies, session attributes and form values to
 * ContainerStringCollection.
 */
package com.ralrerix.web.platform;

import com.ralrerix.utils.GUID_Generator;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.LRUHashList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.webapi.KerberosSession;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/**
 * Implementation of the DisconnectedContainerServices interface. It keeps the
 * request, session and application state in memory instead of relying on a
 * servlet container.
 */
public class DisconnectedContainerServicesImpl extends
		AbstractConfigurableContainerServices implements
		DisconnectedContainerServices {

	/**
	 * The query string given with the current HTTP request.
	 * 
	 * 
	 */
	private String _queryString;

	/**
	 * The ID of the current session.
	 * 
	 * 
	 */
	private String _sessionID;

	/**
	 * The remote address, such as "192.168.12.3".
	 * 
	 * 
	 */
	private String _remoteAddress;

	/**
	 * The method of the current request, such as "GET" or "POST".
	 * 
	 * 
	 */
	private String _method = "";

	/**
	 * The request headers.
	 * 
	 */
	private HashMap _requestHeaders;

	/**
	 * This collection stores the cookie strings that do NOT belong to a
	 * particular cookie namespace.
	 * 
	 */
	private HashList _nonNamespacedCookies;

	/**
	 * This collection stores the cookie strings that belong to a particular
	 * cookie namespace.
	 * 
	 */
	private HashList _namespacedCookies;

	/**
	 * The multi-part request, if the current request was a multi-part POST.
	 * Should be null for normal GET and POST requests.
	 * 
	 */
	private MultipartRequest _multipartRequest;

	/**
	 * Collection of the query strings.
	 */
	private QueryStrings _queryStrings;

	/**
	 * Collection of the session strings.
	 */
	private SessionStrings _sessionStrings;

	/**
	 * The global context.
	 * 
	 */
	private AppGlobalContext _globalContext = null;

	/**
	 * The code page of the client environment.
	 * 
	 */
	private int _codePage;

	/**
	 * Collection of the server variables.
	 */
	private ServerVariables _serverVariables;

	/**
	 * Collection of the request attributes.
	 */
	private HashList _requestAttrs;

	/**
	 * Collection of the session attributes.
	 */
	private HashList _sessionAttrs;

	/**
	 * Collection of the application attributes.
	 */
	private HashList _applicationAttrs;

	/**
	 * The content type.
	 * 
	 */
	private String _contentType;

	/**
	 * The response headers.
	 * 
	 * 
	 */
	private HashList _responseHeaders;

	/**
	 * Collection of the response cookies.
	 * 
	 * 
	 */
	private ArrayList _responseCookies;

	/**
	 * The binary markup passed to sendBinaryContent.
	 */
	private MarkupOutput _binaryMarkup;

	/**
	 * The HTTP error code set by sendError; 200 until an error is sent.
	 * 
	 * 
	 */
	private int _errorCode = 200;

	/**
	 * A description of the current error code.
	 */
	private String _errorMsg = "";

	/**
	 * Whether URL based (cookieless) sessions are supported.
	 * 
	 */
	private boolean _cookielessSupported = false;

	/**
	 * Whether the current request is secure.
	 * 
	 * 
	 */
	private boolean _isRequestSecure = false;

	/**
	 * The name of the controller for the current request.
	 * 
	 */
	private String _controllerName = "";

	/**
	 * Read and written only through getStatusCode and setStatusCode. It is kept apart from
	 * _errorCode, and sendError leaves this field untouched.
	 */
	private int statusCode = 200;

	/**
	 * Raised by invalidateHttpSession and read through getCreateNewSessionValue. It only records
	 * that a new session is wanted, and setting it clears no session attributes here.
	 */
	private boolean createNewSession = false;

	/**
	 * Name of the request cookie that isSessionlessRequest looks up to decide whether the request
	 * carries a session.
	 */
	private static final String ASP_NET_SESSION_ID = "ASP.NET_SessionId";

	static {
		// Runs once when the class is loaded, so KerberosSession is switched to IMPERSONATION mode
		// before any instance of this class is built.
		KerberosSession
				.setKerberosModeEnvironment(KerberosSession.EnumKerberosMode.IMPERSONATION);
	}

	/** Class name for logging purposes */
	private static final String CLASSNAME = "com.ralrerix.web.platform.DisconnectedContainerServicesImpl";

	/**
	 * Default constructor
	 */
	public DisconnectedContainerServicesImpl() {
		// Every collection field starts null and is created on its first write, so a fresh
		// instance answers counts with zero and lookups with null rather than failing.
		super();
	}

	/**
	 * @see com.ralrerix.web.platform.AbstractConfigurableContainerServices#getRealPath
	 */
	public String getRealPath(String path) {
		// The result joins the context's base path and the given path, adding File.separator only
		// when the path lacks a leading one. With '/' as separator, base "/app" and "img/a.gif"
		// give "/app/img/a.gif", and "/img/a.gif" gives the same result. setGlobalContext must
		// have run first, and a null path throws NullPointerException from startsWith.
		String realPath = null;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getRealPath", "ENTRY", path);

		try {
			String basePath = _globalContext.getBasePath();
			checkNotNull(basePath, "base path", "getRealPath");
			// Checking for a leading separator keeps the joined path from getting a doubled
			// separator between base and path.
			if (path.startsWith(File.separator)) {
				realPath = (basePath + path);
			} else {
				realPath = (basePath + File.separator + path);
			}
			// getAbsolutePath only prefixes the working directory when the joined path is
			// relative; it neither resolves ".." segments nor follows links.
			realPath = new java.io.File(realPath).getAbsolutePath();
		} finally {
			// Runs on the exception path too, in which case the logged value is still null.
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "getRealPath", "RETURN",
						realPath);
		}
		return realPath;
	}

	/**
	 * @see com.ralrerix.web.platform.AbstractConfigurableContainerServices#getResourceAsStream
	 */
	public InputStream getResourceAsStream(String resourcePath) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getResourceAsStream",
					"ENTRY", resourcePath);
		}

		// Resolves through getRealPath, so the same global-context precondition applies here.
		String resourceRealPath = getRealPath(resourcePath);
		InputStream resourceStream = null;
		try {
			// The caller receives an open FileInputStream and is responsible for closing it.
			resourceStream = new FileInputStream(resourceRealPath);
		} catch (FileNotFoundException e) {
			// A missing file is logged at WARNING and becomes a null return instead of an
			// exception; the FileInputStream constructor declares no other checked exception.
			Log.logger.logp(Level.WARNING, CLASSNAME, "getResourceAsStream",
					e.toString());
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getResourceAsStream",
						"RETURN", resourceStream);
			}
		}
		
		// resourceStream is null, when the requested resource is not found
		return resourceStream;
	}

	/**
	 * @see com.ralrerix.web.platform.AbstractConfigurableContainerServices#getQueryString
	 */
	public String getQueryString() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getQueryString", "ENTRY");
		}

		try {
			// An unset query string is an error here, not an empty result; the
			// IllegalStateException propagates after the finally block has logged.
			checkNotNull(_queryString, "query string", "getQueryString");
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getQueryString",
						"RETURN", _queryString);
			}
		}
		return _queryString;
	}

	/**
	 * @see com.ralrerix.web.platform.AbstractContainerServices#getRemoteAddress
	 */
	public String getRemoteAddress() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getRemoteAddress", "ENTRY",
					_remoteAddress);
		}

		try {
			// The remote address must have been supplied through setRemoteAddress, otherwise
			// checkNotNull throws IllegalStateException.
			checkNotNull(_remoteAddress, "remote address", "getRemoteAddress");
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getRemoteAddress",
						"RETURN", _remoteAddress);
			}
		}
		return _remoteAddress;
	}

	/**
	 * @see com.ralrerix.web.platform.AbstractConfigurableContainerServices#getHeaderValue
	 */
	public String getHeaderValue(String name) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getHeaderValue", "ENTRY",
					name);
		}

		String result = null;
		try {
			// Both "no header ever added" and "this header absent" come back as null.
			if (_requestHeaders == null) {
				return result;
			}
			// Keys are lower-cased with Locale.ENGLISH, as addRequestHeader does when it stores
			// them, so "Content-Type" and "content-type" reach the same entry. The fixed locale
			// keeps the case fold from depending on the default locale.
			result = (String) _requestHeaders.get(name.toLowerCase(Locale.ENGLISH));
		} finally {
			if (Log.logger.isLoggable(Level.FINEST)) {
				Log.logger.logp(Level.FINEST, CLASSNAME, "getHeaderValue",
						"RETURN", result);
			}
		}
		return result;
	}

	/**
	 * @see com.ralrerix.web.platform.AbstractConfigurableContainerServices#getFormAndQueryStrings
	 */
	public ContainerStringCollection getFormAndQueryStrings() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getFormAndQueryStrings",
					"ENTRY");
		}

		ContainerStringCollection result = null;
		try {
			// Once handleMultipartRequest has set _multipartRequest, the result comes from the
			// multipart parser instead of from _queryStrings.
			if (_multipartRequest != null) {
				result = _multipartRequest.getFormAndQueryStrings();
			} else {
				// Creating the collection lazily means callers get a non-null collection here,
				// possibly with no names in it.
				if (_queryStrings == null) {
					_queryStrings = new QueryStrings();
				}
				result = _queryStrings;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getFormAndQueryStrings",
						"RETURN", result);
			}
		}

		return result;
	}

	/**
	 * @see com.ralrerix.web.platform.AbstractConfigurableContainerServices#getCookieStrings()
	 */
	public ContainerStringCollection getCookieStrings() {
		// Uses the cookie namespace the superclass is configured with.
		return getCookieStrings(getCookieNamespace());
	}

	/**
	 * @see com.ralrerix.web.platform.AbstractConfigurableContainerServices#getCookieStrings
	 */
	public ContainerStringCollection getCookieStrings(
			ContainerServicesNamespace namespace) {
		// A new CookieStrings is built on each call. It copies the cookie name and value pairs
		// present at that moment, so cookies added later need another call.
		return new CookieStrings(namespace);
	}

	/**
	 * @see com.ralrerix.web.platform.AbstractConfigurableContainerServices#getSessionStrings()
	 */
	public ContainerStringCollection getSessionStrings() {
		return getSessionStrings(getSessionNamespace());
	}

	/**
	 * @see com.ralrerix.web.platform.AbstractConfigurableContainerServices#getSessionStrings
	 */
	public ContainerStringCollection getSessionStrings(
			ContainerServicesNamespace namespace) {
		// The collection is built once, from the namespace given on the first call and the session
		// attributes present then, and every later call returns that same instance whatever
		// namespace it passes.
		if (_sessionStrings == null) {
			_sessionStrings = new SessionStrings(namespace);
		}
		return _sessionStrings;
	}

	/**
	 * Stores the attribute without a session namespace.
	 * 
	 * @see com.ralrerix.web.platform.AbstractConfigurableContainerServices#setNativeSessionAttribute
	 */
	public void setNativeSessionAttribute(String name, Object value) {
		setSessionAttribute(name, value, null);
	}

	/**
	 * @see com.ralrerix.web.platform.AbstractConfigurableContainerServices#getRequestAttribute
	 */
	public Object getRequestAttribute(String name) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getRequestAttribute",
					"ENTRY", name);
		}

		Object value = null;
		try {
			// A null name is logged at SEVERE and thrown as IllegalArgumentException; the finally
			// block still logs RETURN with a null value.
			if (name == null) {
				IllegalArgumentException ex = new IllegalArgumentException(
						"NULL Pointer sent to getRequestAttribute of "
								+ CLASSNAME);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "getRequestAttribute",
						ex.getMessage(), ex);
				throw ex;
			}

			// With no attribute set yet there is no table to search, so the answer is null and no
			// table is created.
			if (_requestAttrs == null) {
				return null;
			}
			value = _requestAttrs.get(name);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getRequestAttribute",
						"RETURN", value);
			}
		}
		return value;
	}

	/**
	 * @see com.ralrerix.web.platform.AbstractConfigurableContainerServices#setRequestAttribute
	 */
	public void setRequestAttribute(String name, Object value) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setRequestAttribute",
					"ENTRY", new Object[] { name, value });
		}

		try {
			if (name == null) {
				IllegalArgumentException ex = new IllegalArgumentException(
						"NULL Pointer sent to setRequestAttribute of "
								+ CLASSNAME);

				Log.logger.logp(Level.SEVERE, CLASSNAME, "setRequestAttribute",
						ex.getMessage(), ex);
				throw ex;
			}

			// The table is created on first write. The index-based getters getRequestAttributeName
			// and getRequestAttribute(int) read the same table by position.
			if (_requestAttrs == null) {
				_requestAttrs = new HashList();
			}
			_requestAttrs.put(name, value);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "setRequestAttribute",
						"RETURN");
			}
		}
	}

	/**
	 * @see com.ralrerix.web.platform.AbstractConfigurableContainerServices#setSessionAttribute(String,
	 *      Object)
	 */
	public void setSessionAttribute(String name, Object value) {
		// Uses the session namespace the superclass is configured with.
		setSessionAttribute(name, value, getSessionNamespace());
	}

	/**
	 * @see com.ralrerix.web.platform.AbstractConfigurableContainerServices#setSessionAttribute(String name,
	 *      Object value, ContainerServicesNamespace namespace)
	 */
	public void setSessionAttribute(String name, Object value,
			ContainerServicesNamespace namespace) {
		// Unlike the request-attribute setter, this check sits outside any logging try block, so
		// no ENTRY or RETURN trace is written.
		if (name == null) {
			IllegalArgumentException ex = new IllegalArgumentException(
					"NULL Pointer sent to setSessionAttribute of " + CLASSNAME);
			Log.logger
					.logp(Level.SEVERE, CLASSNAME, "setSessionAttribute",
							ex.getMessage(), ex);
			throw ex;
		}

		if (_sessionAttrs == null) {
			_sessionAttrs = new HashList();
		}
		// With a namespace, the value is not stored under name itself. The key
		// getNamespacePrefix()+name holds the string form of an LRUHashList that maps namespace
		// values to attribute values, created with getSessionNamespaceCapacity() as its capacity.
		// The stored string is loaded, this namespace's entry is put, and the list is written back
		// as a string, so setting "cart" for namespace A and then B keeps both entries in one
		// stored string.
		if (useNamespace(namespace)) {
			String session = (String) _sessionAttrs.get(getNamespacePrefix()
					+ name);
			LRUHashList localNamespaceList = new LRUHashList(
					getSessionNamespaceCapacity());
			localNamespaceList.load(session);
			localNamespaceList.put(getNamespaceValue(namespace), value);
			_sessionAttrs.put(getNamespacePrefix() + name, localNamespaceList
					.toString());
		} else {
			// Without a namespace, the value is stored unchanged under the plain name, so a
			// namespaced and a plain "cart" sit under different keys and do not see each other.
			_sessionAttrs.put(name, value);
		}
	}

	/**
	 * @see com.ralrerix.web.platform.AbstractConfigurableContainerServices#addCookieToResponse
	 */
	public void addCookieToResponse(GenericCookie cookie) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "addCookieToResponse",
					"ENTRY", cookie);
		}

		try {
			// A null cookie is rejected before the list is created or changed.
			if (cookie == null) {
				IllegalArgumentException ex = new IllegalArgumentException(
						"NULL Pointer sent to addCookieToResponse of "
								+ CLASSNAME);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "addCookieToResponse",
						ex.getMessage(), ex);
				throw ex;
			}

			if (_responseCookies == null) {
				_responseCookies = new ArrayList();
			}
			// Response cookies are kept in call order and every call appends, so two cookies with
			// the same name are both kept; getResponseCookie(index) reads them back in that order.
			_responseCookies.add(cookie);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "addCookieToResponse",
						"RETURN");
			}
		}

	}

	/**
	 * @see com.ralrerix.web.platform.AbstractConfigurableContainerServices#getApplicationPath
	 */
	public String getApplicationPath() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getApplicationPath", "ENTRY");
		}

		String result = null;
		try {
			// Dereferences _globalContext without a guard, so setGlobalContext must have been
			// called before this.
			result = _globalContext.getApplicationPath();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getApplicationPath",
						"RETURN", result);
			}
		}
		return result;
	}

	/**
	 * @see com.ralrerix.web.platform.AbstractConfigurableContainerServices#getPostedFile
	 */
	public PostedFile getPostedFile(String fileKey) {
		MultipartRequest.File result = null;
		// Outside a multipart request there are no posted files, and the answer is null.
		if (_multipartRequest != null) {
			result = _multipartRequest.getFileParameter(fileKey);
		}
		return result;
	}

	/**
	 * @see com.ralrerix.web.platform.AbstractConfigurableContainerServices#getRequestServerName
	 */
	public String getRequestServerName() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getRequestServerName",
					"ENTRY");
		}

		String result = null;
		try {
			// Like getApplicationPath, this relies on setGlobalContext having been called first.
			result = _globalContext.getRequestServerName();
			;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getRequestServerName",
						"RETURN", result);
			}
		}
		return result;
	}

	/**
	 * @see com.ralrerix.web.platform.AbstractConfigurableContainerServices#getSessionID
	 */
	public String getSessionID() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getSessionID", "ENTRY");
		}

		try {
			// The session ID must have been supplied through setSessionID, otherwise checkNotNull
			// throws IllegalStateException.
			checkNotNull(_sessionID, "session ID", "getSessionID");
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getSessionID",
						"RETURN", _sessionID);
			}
		}
		return _sessionID;
	}

	/**
	 * @see com.ralrerix.web.platform.AbstractConfigurableContainerServices#getMethod
	 */
	public String getMethod() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getMethod", "ENTRY");
		}

		try {
			// _method starts as "" and setMethod refuses null, so this check passes and an unset
			// method reads as an empty string.
			checkNotNull(_method, "method", "getMethod");
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getMethod", "RETURN",
						_method);
			}
		}
		return _method;
	}

	/**
	 * @see com.ralrerix.web.platform.AbstractConfigurableContainerServices#getControllerName
	 */
	protected String getControllerName() {
		// When no name is set, or it is empty, the servlet name from the global context is taken
		// and cached in the field. Without a global context the current value, possibly "", is
		// returned unchanged.
		if (StringUtils.isEmpty(_controllerName) && _globalContext != null) {
			_controllerName = _globalContext.getServletName();
		}
		return _controllerName;
	}

	/**
	 * Sets the name of the controller for the current request.
	 */
	public void setControllerName(String controllerName) {
		_controllerName = controllerName;
	}

	/**
	 * @see com.ralrerix.web.platform.AbstractConfigurableContainerServices#sendBinaryContent
	 */
	public void sendBinaryContent(MarkupOutput markupOutput) {
		// The markup is kept for getBinaryMarkup. Its content type replaces _contentType only when
		// it is non-empty, so a type set earlier through setContentType survives markup that
		// carries none.
		_binaryMarkup = markupOutput;

		if (markupOutput.getContentType() != null
				&& markupOutput.getContentType().length() > 0) {
			_contentType = markupOutput.getContentType();
		}
	}

	/**
	 * @see com.ralrerix.web.platform.AbstractConfigurableContainerServices#setContentType
	 */
	public void setContentType(String type) {
		_contentType = type;
	}

	/**
	 * @see com.ralrerix.web.platform.AbstractConfigurableContainerServices#setHeaderValue
	 */
	public void setHeaderValue(String header, String value) {
		if (Log.logger.isLoggable(Level.FINEST)) {
			Log.logger.logp(Level.FINEST, CLASSNAME, "setHeaderValue", "ENTRY",
					new Object[] { header, value });
		}

		try {
			// Null header or value is rejected before the collection is touched, so a failed call
			// leaves the existing headers as they were.
			if (header == null || value == null) {
				IllegalArgumentException ex = new IllegalArgumentException(
						"NULL Pointer sent to setHeaderValue of " + CLASSNAME);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "setHeaderValue",
						ex.getMessage(), ex);
				throw ex;
			}

			// If the header already exists remove it and add it back again so
			// that only the latest header value is set.
			HashList headers = getResponseHeaders();
			if (headers.containsKey(header)) {
				headers.remove(header);
			}
			getResponseHeaders().add(header, value);
		} finally {
			if (Log.logger.isLoggable(Level.FINEST)) {
				Log.logger.logp(Level.FINEST, CLASSNAME, "setHeaderValue",
						"RETURN");
			}
		}
	}

	/**
	 * @see com.ralrerix.web.platform.AbstractConfigurableContainerServices#addFormAndQueryString
	 */
	public void addFormAndQueryString(String formKey, String formValue) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "addFormAndQueryString",
					"ENTRY", new String[] { formKey, formValue });
		}

		try {
			// Values for a repeated key pile up: adding "a"="1" and then "a"="2" gives
			// getStringValueCount("a") of 2, with "1" at index 0. A null key is rejected by
			// addStringKeyValue with IllegalArgumentException.
			if (_queryStrings == null) {
				_queryStrings = new QueryStrings();
			}

			_queryStrings.addStringKeyValue(formKey, formValue);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "addFormAndQueryString",
						"RETURN");
			}
		}
	}

	/**
	 * @see com.ralrerix.web.platform.DisconnectedContainerServices#setQueryString
	 */
	public void setQueryString(String qString) {
		if (Log.logger.isLoggable(Level.FINEST)) {
			Log.logger.logp(Level.FINEST, CLASSNAME, "setQueryString", "ENTRY",
					qString);
		}

		try {
			// No null check is made here; a null stored now makes getQueryString throw later, so
			// null acts as "not set".
			_queryString = qString;
		} finally {
			if (Log.logger.isLoggable(Level.FINEST)) {
				Log.logger.logp(Level.FINEST, CLASSNAME, "setQueryString",
						"RETURN");
			}
		}
	}

	/**
	 * @see com.ralrerix.web.platform.DisconnectedContainerServices#setRemoteAddress
	 */
	public void setRemoteAddress(String remoteAddr) {
		if (Log.logger.isLoggable(Level.FINEST)) {
			Log.logger.logp(Level.FINEST, CLASSNAME, "setRemoteAddress",
					"ENTRY", remoteAddr);
		}

		try {
			// A null address is refused with IllegalArgumentException and the previous value is
			// kept.
			if (remoteAddr == null) {
				IllegalArgumentException ex = new IllegalArgumentException(
						"NULL Pointer sent to setRemoteAddress of "
								+ CLASSNAME);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "setRemoteAddress",
						ex.getMessage(), ex);
				throw ex;
			}

			_remoteAddress = remoteAddr;
		} finally {
			if (Log.logger.isLoggable(Level.FINEST)) {
				Log.logger.logp(Level.FINEST, CLASSNAME, "setRemoteAddress",
						"RETURN");
			}
		}
	}

	/**
	 * @see com.ralrerix.web.platform.DisconnectedContainerServices#setSessionID
	 */
	public void setSessionID(String sessionID) {

		if (Log.logger.isLoggable(Level.FINEST)) {
			Log.logger.logp(Level.FINEST, CLASSNAME, "setSessionID", "ENTRY",
					sessionID);
		}

		try {
			// A null ID is refused with IllegalArgumentException, which keeps getSessionID's check
			// meaningful only for the case where this setter was never called.
			if (sessionID == null) {
				IllegalArgumentException ex = new IllegalArgumentException(
						"NULL Pointer sent to setSessionID of " + CLASSNAME);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "setSessionID", ex
						.getMessage(), ex);
				throw ex;
			}

			// Only the field is set; no session attribute or cookie is changed by a new ID.
			_sessionID = sessionID;
		} finally {
			if (Log.logger.isLoggable(Level.FINEST)) {
				Log.logger.logp(Level.FINEST, CLASSNAME, "setSessionID",
						"RETURN");
			}
		}
	}

	/**
	 * @see com.ralrerix.web.platform.DisconnectedContainerServices#setMethod
	 */
	public void setMethod(String method) {

		if (Log.logger.isLoggable(Level.FINEST)) {
			Log.logger
					.logp(Level.FINEST, CLASSNAME, "setMethod", "ENTRY", method);
		}

		try {
			if (method == null) {
				IllegalArgumentException ex = new IllegalArgumentException(
						"NULL Pointer sent to setMethod of " + CLASSNAME);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "setMethod", ex
						.getMessage(), ex);
				throw ex;
			}

			_method = method;
		} finally {
			if (Log.logger.isLoggable(Level.FINEST)) {
				Log.logger.logp(Level.FINEST, CLASSNAME, "setMethod", "RETURN");
			}
		}
	}

	/**
	 * @see com.ralrerix.web.platform.DisconnectedContainerServices#getResponseCookiesCount
	 */
	public int getResponseCookiesCount() {
		if (Log.logger.isLoggable(Level.FINEST)) {
			Log.logger.logp(Level.FINEST, CLASSNAME, "getResponseCookiesCount",
					"ENTRY");
		}

		int result = 0;
		try {
			// No cookie added yet gives a count of 0 without creating the list.
			if (_responseCookies == null) {
				return result;
			}
			result = _responseCookies.size();
		} finally {
			if (Log.logger.isLoggable(Level.FINEST)) {
				Log.logger.logp(Level.FINEST, CLASSNAME,
						"getResponseCookiesCount", "RETURN", Integer
								.valueOf(result));
			}
		}
		return result;
	}

	/**
	 * @see com.ralrerix.web.platform.DisconnectedContainerServices#getResponseCookie
	 */
	public GenericCookie getResponseCookie(int index) {
		if (Log.logger.isLoggable(Level.FINEST)) {
			Log.logger.logp(Level.FINEST, CLASSNAME, "getResponseCookie",
					"ENTRY", Integer.valueOf(index));
		}

		GenericCookie result = null;
		try {
			// With no response cookie yet, any index yields null. Once a cookie exists, an
			// out-of-range index throws IndexOutOfBoundsException from ArrayList.get.
			if (_responseCookies == null) {
				return result;
			}

			result = (GenericCookie) _responseCookies.get(index);
		} finally {
			if (Log.logger.isLoggable(Level.FINEST)) {
				Log.logger.logp(Level.FINEST, CLASSNAME, "getResponseCookie",
						"RETURN", result);
			}
		}
		return result;
	}

	/**
	 * @see com.ralrerix.web.platform.DisconnectedContainerServices#getRequestAttributesCount
	 */
	public int getRequestAttributesCount() {
		if (Log.logger.isLoggable(Level.FINEST)) {
			Log.logger.logp(Level.FINEST, CLASSNAME,
					"getRequestAttributesCount", "ENTRY");
		}

		int result = 0;
		try {
			if (_requestAttrs == null) {
				return result;
			}

			result = _requestAttrs.size();
		} finally {
			if (Log.logger.isLoggable(Level.FINEST)) {
				Log.logger.logp(Level.FINEST, CLASSNAME,
						"getRequestAttributesCount", "RETURN", Integer
								.valueOf(result));
			}
		}
		return result;
	}

	/**
	 * @see com.ralrerix.web.platform.DisconnectedContainerServices#getRequestAttributeName
	 */
	public String getRequestAttributeName(int index) {
		if (Log.logger.isLoggable(Level.FINEST)) {
			Log.logger.logp(Level.FINEST, CLASSNAME, "getRequestAttributeName",
					"ENTRY", Integer.valueOf(index));
		}

		String result = null;
		try {
			// Together with getRequestAttributesCount this supports positional iteration: for i
			// from 0 to count-1, getRequestAttributeName(i) and getRequestAttribute(i) give each
			// pair.
			if (_requestAttrs == null) {
				return result;
			}

			result = (String) _requestAttrs.getKey(index);
		} finally {
			if (Log.logger.isLoggable(Level.FINEST)) {
				Log.logger.logp(Level.FINEST, CLASSNAME,
						"getRequestAttributeName", "RETURN", result);
			}
		}
		return result;
	}

	/**
	 * @see com.ralrerix.web.platform.DisconnectedContainerServices#getRequestAttribute
	 */
	public Object getRequestAttribute(int index) {
		if (Log.logger.isLoggable(Level.FINEST)) {
			Log.logger.logp(Level.FINEST, CLASSNAME, "getRequestAttribute",
					"ENTRY", String.valueOf(index));
		}

		Object result = null;
		try {
			if (_requestAttrs == null) {
				return result;
			}

			result = _requestAttrs.get(index);
		} finally {
			if (Log.logger.isLoggable(Level.FINEST)) {
				Log.logger.logp(Level.FINEST, CLASSNAME, "getRequestAttribute",
						"RETURN", result);
			}
		}
		return result;
	}

	/**
	 * @see com.ralrerix.web.platform.DisconnectedContainerServices#getSessionAttributesCount
	 */
	public int getSessionAttributesCount() {
		if (Log.logger.isLoggable(Level.FINEST)) {
			Log.logger.logp(Level.FINEST, CLASSNAME,
					"getSessionAttributesCount", "ENTRY");
		}

		int result = 0;
		try {
			if (_sessionAttrs == null) {
				return result;
			}

			result = _sessionAttrs.size();
		} finally {
			if (Log.logger.isLoggable(Level.FINEST)) {
				Log.logger.logp(Level.FINEST, CLASSNAME,
						"getSessionAttributesCount", "RETURN", String
								.valueOf(result));
			}
		}
		return result;
	}

	/**
	 * @see com.ralrerix.web.platform.DisconnectedContainerServices#getSessionAttributeName
	 */
	public String getSessionAttributeName(int index) {
		if (Log.logger.isLoggable(Level.FINEST)) {
			Log.logger.logp(Level.FINEST, CLASSNAME, "getSessionAttributeName",
					"ENTRY", String.valueOf(index));
		}

		String result = null;
		try {
			// Names here are the raw stored keys. A namespaced attribute therefore shows up under
			// its prefixed key, and getSessionAttribute(int) returns the string form of its
			// namespace list rather than the attribute value itself.
			if (_sessionAttrs == null) {
				return result;
			}

			result = (String) _sessionAttrs.getKey(index);
		} finally {
			if (Log.logger.isLoggable(Level.FINEST)) {
				Log.logger.logp(Level.FINEST, CLASSNAME,
						"getSessionAttributeName", "RETURN", result);
			}
		}
		return result;
	}

	/**
	 * @see com.ralrerix.web.platform.DisconnectedContainerServices#getSessionAttribute
	 */
	public Object getSessionAttribute(int index) {
		if (Log.logger.isLoggable(Level.FINEST)) {
			Log.logger.logp(Level.FINEST, CLASSNAME, "getSessionAttribute",
					"ENTRY", String.valueOf(index));
		}

		Object result = null;
		try {
			if (_sessionAttrs == null) {
				return result;
			}

			result = _sessionAttrs.get(index);
		} finally {
			if (Log.logger.isLoggable(Level.FINEST)) {
				Log.logger.logp(Level.FINEST, CLASSNAME, "getSessionAttribute",
						"RETURN", result);
			}
		}
		return result;
	}

	/**
	 * @see com.ralrerix.web.platform.DisconnectedContainerServices#getBinaryMarkup
	 */
	public MarkupOutput getBinaryMarkup() {
		if (Log.logger.isLoggable(Level.FINEST)) {
			Log.logger.logp(Level.FINEST, CLASSNAME, "getBinaryMarkup",
					"Property value", _binaryMarkup);
		}
		// Null until sendBinaryContent has been called.
		return _binaryMarkup;
	}

	/**
	 * @see com.ralrerix.web.platform.DisconnectedContainerServices#addRequestHeader
	 */
	public void addRequestHeader(String header, String value) {
		if (Log.logger.isLoggable(Level.FINEST)) {
			Log.logger.logp(Level.FINEST, CLASSNAME, "addRequestHeader",
					"ENTRY", new String[] { header, value });
		}

		try {
			// The map is created on the first header added.
			if (_requestHeaders == null) {
				_requestHeaders = new HashMap();
			}
			// Names are folded to lower case so getHeaderValue matches them regardless of case.
			// HashMap.put overwrites, so adding the same header twice keeps only the last value,
			// and a null header name throws NullPointerException from toLowerCase.
			_requestHeaders.put(header.toLowerCase(Locale.ENGLISH), value);
		} finally {
			if (Log.logger.isLoggable(Level.FINEST)) {
				Log.logger.logp(Level.FINEST, CLASSNAME, "addRequestHeader",
						"RETURN");
			}
		}
	}

	/**
	 * @see com.ralrerix.web.platform.AbstractConfigurableContainerServices#addCookieToRequest
	 */
	public void addCookieToRequest(String name, String value) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "addCookieToRequest",
					"ENTRY", new String[] { name, value });
		}

		CookieWrapper cookie = null;
		// A namespaced name is replaced by getRealName's result before storing, so
		// _namespacedCookies is keyed by that name and the cookie carries the current cookie
		// namespace. The first cookie under a name wins; later ones are logged at INFO and
		// dropped.
		if (isNamespacedName(name)) {
			name = getRealName(name);
			cookie = new CookieWrapper(name, value, getCookieNamespace());

			if (_namespacedCookies == null) {
				_namespacedCookies = new HashList();
			}
			// avoid adding duplicate cookies
			if (!_namespacedCookies.containsKey(name)) {
				_namespacedCookies.put(name, cookie);
			} else {
				Log.logger.logp(Level.INFO, CLASSNAME, "addCookieToRequest",
						"Ignoring duplicate cookie with name:" + name);
			}
		} else {
			// Non-namespaced cookies keep their full name and carry a null namespace; duplicate
			// names are handled the same way as above, with the first value kept.
			cookie = new CookieWrapper(name, value, null);

			if (_nonNamespacedCookies == null) {
				_nonNamespacedCookies = new HashList();
			}
			// avoid adding duplicate cookies
			if (!_nonNamespacedCookies.containsKey(name)) {
				_nonNamespacedCookies.put(name, cookie);
			} else {
				Log.logger.logp(Level.INFO, CLASSNAME, "addCookieToRequest",
						"Ignoring duplicate cookie with name:" + name);
			}
		}
	}

	/**
	 * @see com.ralrerix.web.platform.DisconnectedContainerServices#getContentType
	 */
	public String getContentType() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getContentType",
					"Property value", _contentType);
		}
		return _contentType;

	}

	/**
	 * @see com.ralrerix.web.platform.DisconnectedContainerServices#getResponseHeadersCount
	 */
	public int getResponseHeadersCount() {
		// getResponseHeaders creates the collection if needed, so before any header is set the
		// count is 0 instead of an error.
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getResponseHeadersCount",
					"Property value", String
							.valueOf(getResponseHeaders().size()));
		}
		return getResponseHeaders().size();
	}

	/**
	 * @see com.ralrerix.web.platform.DisconnectedContainerServices#getResponseHeaderName
	 */
	public String getResponseHeaderName(int index) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger
					.logp(Level.FINE, CLASSNAME, "getResponseHeaderName",
							"Property value", (String) getResponseHeaders()
									.getKey(index));
		}

		// Pairs with getResponseHeadersCount and getResponseHeaderValue for positional iteration
		// over the recorded response headers.
		return (String) getResponseHeaders().getKey(index);
	}

	/**
	 * @see com.ralrerix.web.platform.DisconnectedContainerServices#getResponseHeaderValue
	 */
	public String getResponseHeaderValue(int index) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getResponseHeaderValue",
					"Property value", (String) getResponseHeaders().get(index));
		}

		return (String) getResponseHeaders().get(index);
	}

	/**
	 * @see com.ralrerix.web.platform.DisconnectedContainerServices#handleMultipartRequest(byte[])
	 */
	public void handleMultipartRequest(byte[] requestBody) throws IOException {
		if (Log.logger.isLoggable(Level.FINEST)) {
			Log.logger.logp(Level.FINEST, CLASSNAME, "handleMultipartRequest",
					"ENTRY");
		}

		try {
			// The order of steps matters. The current form and query values are copied in before
			// parsing, and the content-type header, which carries the multipart boundary, must
			// already have been added through addRequestHeader.
			MultipartRequest mpRequest = new MultipartRequest();
			try {
				// carry over the current form and query parameters
				mpRequest.copyParameters(getFormAndQueryStrings());

				mpRequest.parseRequest(getHeaderValue("content-type"),
						new ByteArrayInputStream(requestBody));
			} catch (FileNotFoundException fnfe) {
				Log.logger.logp(Level.SEVERE, CLASSNAME,
						"handleMultipartRequest", fnfe.toString(), fnfe);
			}

			// From here on, getFormAndQueryStrings and getPostedFile answer from this parsed
			// request.
			_multipartRequest = mpRequest;
		} finally {
			if (Log.logger.isLoggable(Level.FINEST)) {
				Log.logger.logp(Level.FINEST, CLASSNAME,
						"handleMultipartRequest", "RETURN");
			}
		}
	}

	/**
	 * @see com.ralrerix.web.platform.DisconnectedContainerServices#getGlobalContext
	 */
	public AppGlobalContext getGlobalContext() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getGlobalContext", "ENTRY");
		}

		try {
			return _globalContext;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getGlobalContext",
						"RETURN", _globalContext);
			}
		}
	}

	/**
	 * @see com.ralrerix.web.platform.DisconnectedContainerServices#setGlobalContext
	 */
	public void setGlobalContext(AppGlobalContext globalContext) {
		if (Log.logger.isLoggable(Level.FINEST)) {
			Log.logger.logp(Level.FINEST, CLASSNAME, "setGlobalContext",
					"ENTRY", globalContext);
		}

		try {
			// Refusing null here is what lets getRealPath, getApplicationPath and
			// getRequestServerName reach the context once this setter has run.
			if (globalContext == null) {
				IllegalArgumentException ex = new IllegalArgumentException(
						"NULL Pointer sent to setGlobalContext of " + CLASSNAME);

				Log.logger.logp(Level.SEVERE, CLASSNAME, "setGlobalContext", ex
						.getMessage(), ex);
				throw ex;
			}

			_globalContext = globalContext;
		} finally {
			if (Log.logger.isLoggable(Level.FINEST)) {
				Log.logger.logp(Level.FINEST, CLASSNAME, "setGlobalContext",
						"RETURN");
			}
		}
	}

	/**
	 * @see com.ralrerix.web.platform.AbstractConfigurableContainerServices#getSessionAttribute(String)
	 */
	public Object getSessionAttribute(String name) {
		// Uses the session namespace the superclass is configured with, matching the two-argument
		// setSessionAttribute call made by the one-argument setter.
		return getSessionAttribute(name, getSessionNamespace());
	}

	/**
	 * @see com.ralrerix.web.platform.AbstractConfigurableContainerServices#getSessionAttribute(String,
	 *      ContainerServicesNamespace)
	 */
	public Object getSessionAttribute(String name,
			ContainerServicesNamespace namespace) {
		if (name == null) {
			IllegalArgumentException ex = new IllegalArgumentException(
					"NULL Pointer sent to getSessionAttribute of " + CLASSNAME);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "getSessionAttribute", ex
					.getMessage(), ex);
			throw ex;
		}

		// No session attribute stored yet means null, and the table is not created by a read.
		if (_sessionAttrs == null) {
			return null;
		}

		Object value = null;

		// Reads the same way setSessionAttribute writes. The string under prefix+name is loaded
		// into a new LRUHashList and this namespace's entry is looked up. After
		// setSessionAttribute("cart", v, ns), getSessionAttribute("cart", ns) finds v, while a
		// call whose namespace useNamespace rejects looks at the plain key "cart" and does not see
		// it.
		if (useNamespace(namespace)) {
			String session = (String) _sessionAttrs.get(getNamespacePrefix()
					+ name);
			LRUHashList localNamespaceList = new LRUHashList(
					getSessionNamespaceCapacity());
			localNamespaceList.load(session);
			value = localNamespaceList.get(getNamespaceValue(namespace));
		} else {
			value = _sessionAttrs.get(name);
		}
		return value;
	}

	/**
	 * @see com.ralrerix.web.platform.DisconnectedContainerServices#getApplicationAttributesCount
	 */
	public int getApplicationAttributesCount() {
		if (Log.logger.isLoggable(Level.FINEST)) {
			Log.logger.logp(Level.FINEST, CLASSNAME,
					"getApplicationAttributesCount", "ENTRY");
		}

		int result = 0;
		try {
			// With no application attribute set yet, the count is 0 and no table is created.
			if (_applicationAttrs == null) {
				return result;
			}
			result = _applicationAttrs.size();
		} finally {
			if (Log.logger.isLoggable(Level.FINEST)) {
				Log.logger.logp(Level.FINEST, CLASSNAME,
						"getApplicationAttributesCount", "RETURN", Integer
								.valueOf(result));
			}
		}
		return result;
	}

	/**
	 * @see com.ralrerix.web.platform.DisconnectedContainerServices#getApplicationAttributeName
	 */
	public String getApplicationAttributeName(int index) {
		if (Log.logger.isLoggable(Level.FINEST)) {
			Log.logger.logp(Level.FINEST, CLASSNAME,
					"getApplicationAttributeName", "ENTRY",
					Integer.valueOf(index));
		}

		String result = null;
		try {
			if (_applicationAttrs == null) {
				return result;
			}

			result = (String) _applicationAttrs.getKey(index);
		} finally {
			if (Log.logger.isLoggable(Level.FINEST)) {
				Log.logger.logp(Level.FINEST, CLASSNAME,
						"getApplicationAttributeName", "RETURN", result);
			}
		}
		return result;
	}

	/**
	 * @see com.ralrerix.web.platform.DisconnectedContainerServices#getApplicationAttribute
	 */
	public Object getApplicationAttribute(int index) {
		if (Log.logger.isLoggable(Level.FINEST)) {
			Log.logger.logp(Level.FINEST, CLASSNAME, "getApplicationAttribute",
					"ENTRY", String.valueOf(index));
		}

		Object result = null;
		try {
			if (_applicationAttrs == null) {
				return result;
			}

			result = _applicationAttrs.get(index);
		} finally {
			if (Log.logger.isLoggable(Level.FINEST)) {
				Log.logger.logp(Level.FINEST, CLASSNAME,
						"getApplicationAttribute", "RETURN", result);
			}
		}
		return result;
	}

	/**
	 * @see com.ralrerix.web.platform.DisconnectedContainerServices#getApplicationAttribute
	 */
	public Object getApplicationAttribute(String name) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getApplicationAttribute",
					"ENTRY", name);
		}

		Object value = null;
		try {
			// A null name is logged at SEVERE and thrown as IllegalArgumentException, mirroring
			// the request-attribute getter.
			if (name == null) {
				IllegalArgumentException ex = new IllegalArgumentException(
						"NULL Pointer sent to getApplicationAttribute of "
								+ CLASSNAME);
				Log.logger.logp(Level.SEVERE, CLASSNAME,
						"getApplicationAttribute", ex.getMessage(), ex);
				throw ex;
			}

			if (_applicationAttrs == null) {
				return null;
			}

			value = _applicationAttrs.get(name);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME,
						"getApplicationAttribute", "RETURN", value);
			}
		}
		return value;
	}

	/**
	 * @see com.ralrerix.web.platform.DisconnectedContainerServices#setApplicationAttribute
	 */
	public void setApplicationAttribute(String name, Object value) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setApplicationAttribute",
					"ENTRY", new Object[] { name, value });
		}

		try {
			if (name == null) {
				IllegalArgumentException ex = new IllegalArgumentException(
						"NULL Pointer sent to setApplicationAttribute of "
								+ CLASSNAME);
				Log.logger.logp(Level.SEVERE, CLASSNAME,
						"setApplicationAttribute", ex.getMessage(), ex);
				throw ex;
			}

			// Application attributes live only in this instance, like request and session
			// attributes, and are created on first write.
			if (_applicationAttrs == null) {
				_applicationAttrs = new HashList();
			}

			_applicationAttrs.put(name, value);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME,
						"setApplicationAttribute", "RETURN");
			}
		}
	}

	/**
	 * @see com.ralrerix.web.platform.DisconnectedContainerServices#sendError(int)
	 */
	public boolean sendError(int errorCode) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "sendError", "ENTRY",
					new Object[] { Integer.valueOf(errorCode) });
		}

		try {
			// Only records the code; nothing is sent and the result is true. The one-argument form
			// leaves any earlier _errorMsg in place, so an older message can be paired with a
			// newer code.
			_errorCode = errorCode;
			return true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "sendError", "RETURN");
			}
		}
	}

	/**
	 * @see com.ralrerix.web.platform.DisconnectedContainerServices#sendError(int,
	 *      String)
	 */
	public boolean sendError(int errorCode, String errorMsg) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "sendError", "ENTRY",
					new Object[] { Integer.valueOf(errorCode), errorMsg });
		}

		try {
			_errorCode = errorCode;
			_errorMsg = errorMsg;
			return true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "sendError", "RETURN");
			}
		}
	}

	/**
	 * @see com.ralrerix.web.platform.DisconnectedContainerServices#getErrorCode
	 */
	public int getErrorCode() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getErrorCode", "ENTRY");
		}

		try {
			// 200 until sendError has been called.
			return _errorCode;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getErrorCode", "RETURN");
			}
		}
	}

	/**
	 * @see com.ralrerix.web.platform.DisconnectedContainerServices#getErrorMessage
	 */
	public String getErrorMessage() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getErrorMessage", "ENTRY");
		}

		try {
			return _errorMsg;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getErrorMessage",
						"RETURN");
			}
		}
	}

	/**
	 * @see com.ralrerix.web.platform.DisconnectedContainerServices#getCodePage
	 */
	public int getCodePage() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getCodePage",
					"Property value", String.valueOf(_codePage));
		}
		return _codePage;
	}

	/**
	 * @see com.ralrerix.web.platform.DisconnectedContainerServices#setCodePage
	 */
	public void setCodePage(int codePage) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setCodePage",
					"Property value", String.valueOf(codePage));
		}
		// The value is only stored and returned; nothing in this class uses it for encoding.
		_codePage = codePage;
	}

	/**
	 * @see com.ralrerix.web.platform.AbstractContainerServices#isJavaURLSessionSupported
	 */
	public boolean isJavaURLSessionSupported() {
		// Reports whatever setJavaURLSessionSupported stored, false by default.
		return _cookielessSupported;
	}

	/**
	 * @see com.ralrerix.web.platform.AbstractContainerServices#setJavaURLSessionSupported
	 */
	public void setJavaURLSessionSupported(boolean value) {
		_cookielessSupported = value;
	}

	/**
	 * @see com.ralrerix.web.platform.DisconnectedContainerServices#getServerVariables
	 */
	public ContainerStringCollection getServerVariables() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getServerVariables",
					"ENTRY");
		}
		try {
			// getServerVariablesInstance creates the collection if needed, so the result is never
			// null.
			return getServerVariablesInstance();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getServerVariables",
						"RETURN", _sessionStrings);
			}
		}
	}

	/**
	 * @see com.ralrerix.web.platform.DisconnectedContainerServices#addServerVariable(java.lang.String,
	 *      java.lang.String)
	 */
	public void addServerVariable(String name, String value) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "addServerVariable",
					"ENTRY", new String[] { name, value });
		}

		try {
			// Values accumulate per name. A null value is dropped by
			// ServerVariables.addStringValue, so adding ("h", null) as the first value creates no
			// entry.
			getServerVariablesInstance().addStringValue(name, value);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "addServerVariable",
						"RETURN");
			}
		}
	}

	/**
	 * @see com.ralrerix.web.platform.DisconnectedContainerServices#addServerVariable(java.lang.String,
	 *      String[])
	 */
	public void addServerVariable(String name, String[] values) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "addServerVariable",
					"ENTRY", new Object[] { name, values });
		}

		try {
			// Each non-null element is added in array order; a null array adds nothing.
			getServerVariablesInstance().addStringValue(name, values);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "addServerVariable",
						"RETURN");
			}
		}
	}

	/**
	 * Independent of getErrorCode: sendError changes the error code, and only setStatusCode
	 * changes this value.
	 */
	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * Returns all cookies that belong to a particular namespace, creating the
	 * collection if necessary.
	 * 
	 * @see com.ralrerix.web.platform.AbstractConfigurableContainerServices#getCookies
	 */
	protected HashList getCookies(ContainerServicesNamespace namespace) {
		// Picks the table by useNamespace, creating it if needed, so CookieStrings always receives
		// a non-null HashList to copy from. The namespaced table holds the names as
		// addCookieToRequest stored them after getRealName.
		if (useNamespace(namespace)) {
			if (_namespacedCookies == null) {
				_namespacedCookies = new HashList();
			}
			return _namespacedCookies;
		} else {
			if (_nonNamespacedCookies == null) {
				_nonNamespacedCookies = new HashList();
			}
			return _nonNamespacedCookies;
		}
	}

	/**
	 * Asserts that the object is not null, otherwise throws an IllegalStateException
	 * 
	 * 
	 * @param obj Any Object to check for null
	 * @param what Description of the null object
	 * @param methodName Calling method's name
	 */
	private void checkNotNull(Object obj, String what, String methodName)
			throws IllegalStateException {
		// The message names the missing value and the caller, e.g. "Failed to set the session ID
		// prior to the call to getSessionID in" followed by the class name; it is logged at SEVERE
		// before being thrown.
		if (obj == null) {
			IllegalStateException ex = new IllegalStateException(
					"Failed to set the " + what + " prior to the call to "
							+ methodName + " in " + CLASSNAME);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "checkNotNull", ex
					.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Returns the response headers, creating the collection if necessary.
	 * 
	 */
	private HashList getResponseHeaders() {
		// Created on demand, so the count and index getters and setHeaderValue always work on the
		// same non-null collection.
		if (_responseHeaders == null) {
			_responseHeaders = new HashList();
		}

		return _responseHeaders;
	}

	/**
	 * Returns the server variables, creating the collection if necessary.
	 * 
	 * @return ServerVariables Never returns null
	 */
	private ServerVariables getServerVariablesInstance() {
		if (_serverVariables == null) {
			_serverVariables = new ServerVariables();
		}

		return _serverVariables;
	}

	/**
	 * Collection of the server variables.
	 * 
	 * 
	 */
	private static class ServerVariables implements ContainerStringCollection {
		/**
		 * Stores the name/value pairs of the server variables.
		 */
		private HashList _variables = new HashList();

		/**
		 * Default constructor.
		 */
		public ServerVariables() {
			super();
		}

		/**
		 * @see com.ralrerix.web.platform.ContainerStringCollection#getNameCount
		 */
		public int getNameCount() {
			// Counts distinct names; a name given several values counts once here and several
			// times in getStringValueCount.
			return _variables.size();
		}

		/**
		 * @see com.ralrerix.web.platform.ContainerStringCollection#getName
		 */
		public String getName(int index) {
			return (String) _variables.getKey(index);
		}

		/**
		 * @see com.ralrerix.web.platform.ContainerStringCollection#getStringValueCount
		 */
		public int getStringValueCount(String name) {
			// An unknown name returns null from the map and gives a count of zero, just as
			// getStringValue returns null for an unknown name.
			List temp = (List) _variables.get(name);
			return temp == null ? 0 : temp.size();
		}

		/**
		 * @see com.ralrerix.web.platform.ContainerStringCollection#getStringValue(String)
		 */
		public String getStringValue(String name) {
			return getStringValue(name, 0);
		}

		/**
		 * @see com.ralrerix.web.platform.ContainerStringCollection#getStringValue(String,
		 *      int)
		 */
		public String getStringValue(String name, int index) {
			String result = null;
			List temp = (List) _variables.get(name);
			if (temp != null) {
				// An unknown name gives null; an index past the values of a known name throws from
				// List.get.
				result = (String) temp.get(index);
			}

			return result;
		}

		/**
		 * Adds a string value related to a key value to the collection.
		 * 
		 * @param name The key value
		 * @param value The variable value to be added
		 */
		private void addStringValue(String name, String value) {
			if (value != null) {
				List list = null;
				// The first value for a name creates its list and later values append to it, so
				// ("h","a") then ("h","b") give a count of 2 with "a" at index 0.
				if (_variables.containsKey(name)) {
					list = (List) _variables.get(name);
				} else {
					list = new ArrayList();
					_variables.add(name, list);
				}
				list.add(value);
			}
		}

		/**
		 * Adds string values related to a key value to the collection.
		 * 
		 * @param name The key value
		 * @param values The variable values to be added
		 */
		private void addStringValue(String name, String[] values) {
			if (values != null) {
				for (int i = 0; i < values.length; i++) {
					// Each element goes through the single-value method, so null elements are
					// skipped individually.
					addStringValue(name, values[i]);
				}
			}
		}

		/**
		 * @see com.ralrerix.web.platform.ContainerStringCollection#getValue
		 */
		public Object getValue(String name) {
			// Returns null for every name; server variables are reachable only as strings.
			return null;
		}

	}

	/**
	 * This class is used to store cookie strings that belong to a particular
	 * namespace. It extends the class AbstractContainerStringCollection for
	 * storing data.
	 * 
	 */
	private class CookieStrings
			extends
				AbstractConfigurableContainerServices.AbstractContainerStringCollection {

		/**
		 * Collection of the cookies.
		 */
		private HashList _attrCollection;

		/**
		 * Sole constructor, which populates the collection with defaults
		 * depending on whether a namespace is specified.
		 */
		CookieStrings(ContainerServicesNamespace namespace) {
			super();
			_attrCollection = new HashList();

			// Values are copied once, at construction, keyed by the stored cookie name; cookies
			// added to the request afterwards do not appear in this instance.
			HashList cookies = DisconnectedContainerServicesImpl.this.getCookies(namespace);
			GenericCookie cookie = null;
			String cookieName = null;
			String cookieVal = null;

			for (int i = 0; i < cookies.size(); i++) {
				cookieName = (String) cookies.getKey(i);
				// Looks the cookie up by the name just read rather than by index;
				// addCookieToRequest keeps names unique in each table, so the name identifies one
				// cookie.
				cookie = (GenericCookie) cookies.get(cookieName);
				cookieVal = cookie.getValue();
				_attrCollection.put(cookieName, cookieVal);
			}
		}

		/**
		 * @see com.ralrerix.web.platform.AbstractConfigurableContainerServices.AbstractContainerStringCollection#getStringCollection
		 */
		protected HashList getStringCollection() {
			return _attrCollection;
		}
	}

	/**
	 * This class is used to store session strings that belong to a particular
	 * namespace. It extends the class AbstractContainerStringCollection for
	 * storing data.
	 * 
	 */
	private class SessionStrings
			extends
				AbstractConfigurableContainerServices.AbstractContainerStringCollection {

		/**
		 * Collection of the session attributes.
		 */
		private HashList _attrCollection;

		/**
		 * Sole constructor, which populates the collection with defaults
		 * depending on whether a namespace is specified.
		 */
		SessionStrings(ContainerServicesNamespace namespace) {
			super();
			_attrCollection = new HashList();

			// With no session attributes yet, the outer table is created as a side effect and this
			// collection stays empty.
			if (_sessionAttrs == null) {
				_sessionAttrs = new HashList();
			} else {
				ArrayList keyList = _sessionAttrs.getKeyList();

				String key = null;
				String realName = null;
				Object keyValue = null;

				for (int i = 0; i < keyList.size(); ++i) {
					key = (String) keyList.get(i);
					// Each stored key is passed through getRealName and then looked up with the
					// given namespace through the outer getSessionAttribute; keys whose lookup
					// yields null are left out.
					realName = getRealName(key);
					keyValue = DisconnectedContainerServicesImpl.this.getSessionAttribute(realName, namespace);
					if (keyValue != null) {
						_attrCollection.add(realName, keyValue);
					}
				}
			}
		}

		/**
		 * @see com.ralrerix.web.platform.AbstractConfigurableContainerServices.AbstractContainerStringCollection#getStringCollection
		 */
		protected HashList getStringCollection() {
			return _attrCollection;
		}
	}

	/**
	 * This class is used to store the form and query strings of the current
	 * request. Each name maps to the list of its values.
	 * 
	 */
	private class QueryStrings implements ContainerStringCollection {
		/**
		 * Collection of the query strings.
		 */
		private HashList _strings;

		/** Class Name for logging */
		private static final String CLASSNAME = "com.ralrerix.web.platform.DisconnectedContainerServicesImpl$QueryStrings";

		/**
		 * @see com.ralrerix.web.platform.ContainerStringCollection#getNameCount
		 */
		public int getNameCount() {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getNameCount", "ENTRY");
			}

			int result = 0;
			// Before the first value is added, _strings is null and the count is 0.
			if (_strings != null) {
				result = _strings.size();
			}

			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getNameCount",
						"RETURN", Integer.valueOf(result));
			}
			return result;
		}

		/**
		 * @see com.ralrerix.web.platform.ContainerStringCollection#getName
		 */
		public String getName(int index) {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getName", "ENTRY",
						Integer.valueOf(index));
			}

			String result = null;
			try {
				if (_strings == null) {
					return result;
				}

				result = (String) _strings.getKey(index);
			} finally {
				if (Log.logger.isLoggable(Level.FINE)) {
					Log.logger.logp(Level.FINE, CLASSNAME, "getName",
							"RETURN", result);
				}
			}
			return result;
		}

		/**
		 * @see com.ralrerix.web.platform.ContainerStringCollection#getStringValueCount
		 */
		public int getStringValueCount(String name) {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getStringValueCount",
						"ENTRY", name);
			}

			int result = 0;
			try {
				if (_strings == null) {
					return result;
				}

				// An unknown name gives a count of 0 rather than an exception.
				ArrayList al = (ArrayList) _strings.get(name);
				if (al == null) {
					return result;
				}
				result = al.size();
			} finally {
				if (Log.logger.isLoggable(Level.FINE)) {
					Log.logger.logp(Level.FINE, CLASSNAME,
							"getStringValueCount", "RETURN", Integer.valueOf(
									result));
				}
			}
			return result;
		}

		/**
		 * @see com.ralrerix.web.platform.ContainerStringCollection#getStringValue(String)
		 */
		public String getStringValue(String name) {
			return getStringValue(name, 0);
		}

		/**
		 * @see com.ralrerix.web.platform.ContainerStringCollection#getStringValue(String,
		 *      int)
		 */
		public String getStringValue(String name, int index) {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getStringValue",
						"ENTRY", new Object[] {name, Integer.valueOf(index)});
			}

			String result = null;
			try {
				if (_strings == null) {
					return result;
				}

				ArrayList al = (ArrayList) _strings.get(name);
				if (al == null) {
					return result;
				}
				// Values are stored as given and decrypted on read, only for names that
				// isEncryptedParameter or isEncryptedByRedirect flags, so the stored and counted
				// values stay in their encrypted form.
				result = (String)(al.get(index));
				if (isEncryptedParameter(name) || isEncryptedByRedirect(name)) {
					result = decrypt(result);
				}
			} finally {
				if (Log.logger.isLoggable(Level.FINE)) {
					Log.logger.logp(Level.FINE, CLASSNAME, "getStringValue",
							"RETURN", result);
				}
			}
			return result;
		}

		/**
		 * Adds a string key-value pair to the constructed collection.
		 * 
		 * @param name Key value of the pair
		 * @param value Value of the pair
		 */
		void addStringKeyValue(String name, String value) {
			if (Log.logger.isLoggable(Level.FINEST)) {
				Log.logger.logp(Level.FINEST, CLASSNAME, "addStringKeyValue",
						"ENTRY", new Object[] { name, value });
			}

			try {
				// A null name is refused with IllegalArgumentException; a null value is accepted
				// and stored in the name's list.
				if (name == null) {
					// Illegal parameters taken
					IllegalArgumentException ex = new IllegalArgumentException(
							"NULL Pointer supplied in call to addStringKeyValue in "
									+ CLASSNAME);
					Log.logger.logp(Level.SEVERE, CLASSNAME,
							"addStringKeyValue", ex.getMessage(), ex);
					throw ex;
				}
				if (_strings == null) {
					_strings = new HashList();
				}
				ArrayList al = null;
				// Every value for a name is kept in arrival order, which is what
				// getStringValue(name, index) indexes into.
				if (_strings.containsKey(name)) {
					al = (ArrayList) _strings.get(name);
					al.add(value);
				} else {
					al = new ArrayList();
					al.add(value);
					_strings.add(name, al);
				}
			} finally {
				if (Log.logger.isLoggable(Level.FINEST)) {
					Log.logger.logp(Level.FINEST, CLASSNAME,
							"addStringKeyValue", "RETURN");
				}
			}
		}

		/**
		 * @see com.ralrerix.web.platform.ContainerStringCollection#getValue
		 */
		public Object getValue(String name) {
			// Returns null for every name; form and query values are reachable only as strings.
			return null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public OutputStream getOutputStream() {
		// There is no output stream in this class; with hasOutputStream false, output is captured
		// through sendBinaryContent and the recorded headers instead.
		return null;
	}// end getOutputStream

	/**
	 * {@inheritDoc}
	 */
	public boolean hasOutputStream() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isRequestSecure() {
		// False until setRequestSecure(true) is called.
		return _isRequestSecure;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setRequestSecure(boolean request) {
		_isRequestSecure = request;
	}

	/**
	 * {@inheritDoc}
	 */
	public URL getResource(String requestPath) {
		// A null path, a missing file or a failed URL conversion each give null; otherwise the
		// result is a file URL for the resolved path.
		if (requestPath != null) {
			String systemFilePath = getRealPath(requestPath);
			if (systemFilePath != null) {
				File requestedFile = new File(systemFilePath);
				try {
					if (!requestedFile.exists()) {
						return null;
					}
					// Going through toURI escapes characters such as spaces before the URL is
					// formed.
					return requestedFile.toURI().toURL();

				} catch (MalformedURLException mfe) {
					Log.logger.logp(Level.SEVERE, CLASSNAME, "getResource",
							"EXCEPTION", mfe);

					return null;
				}
			}
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public Set<String> getResourcePaths(String requestPath) {
		// Only an existing directory yields entries; a null path, a plain file or a missing path
		// gives the shared empty set from Collections.emptySet.
		if (requestPath != null) {
			String systemFilePath = getRealPath(requestPath);
			File requestedFile = new File(systemFilePath);
			if (requestedFile.exists()) {
				if (requestedFile.isDirectory()) {
					// The TreeSet keeps the paths sorted. add fills it with canonical paths of
					// files at every depth below the directory; directories themselves are not
					// listed.
					TreeSet<String> dirSet = new TreeSet<String>();
					add(dirSet, requestedFile);
					return dirSet;
				}
			}
		}
		return Collections.emptySet();
	}

	/**
	 * Recursively adds the canonical paths of all files below the directory
	 * to the file set.
	 * 
	 * @param fileset
	 * @param dir
	 */
	private static void add(Set<String> fileset, File dir) {
		// listFiles returns null when dir is not a directory or cannot be read, and that ends this
		// branch without an entry.
		if (dir == null) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		int i;
		for (i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				add(fileset, files[i]);
			} else
				try {
					// A file whose canonical path cannot be computed is logged at SEVERE and
					// skipped, and the loop goes on with the remaining files.
					fileset.add(files[i].getCanonicalPath());
				} catch (IOException ioex) {
					Log.logger.logp(Level.SEVERE, CLASSNAME, "add",
							"EXCEPTION", ioex);
				}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String getAppServerInfo() {
		// No server description exists here, so callers get null.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getContextPath() {
		// A non-empty "contextPath" init parameter takes precedence over anything derived from the
		// application path.
		String contextPathParam = getInitParameter("contextPath");

		if (StringUtils.isNotEmpty(contextPathParam)) {
			return contextPathParam;
		}
		String appPath = getApplicationPath();

		int curIndex = 1;
		final List<Integer> delimIndices = new ArrayList<Integer>();
		// Scans for every '/' after position 0 and records its index; a slash at index 0 is never
		// matched because the scan starts at position 1, and the loop ends when indexOf returns -1.
		while ((curIndex = appPath.indexOf('/', curIndex)) > 0) {
			curIndex++;

			delimIndices.add(curIndex - 1);
		}
		System.out.println(delimIndices);
		// Needs at least five slashes after the first character and returns the text between the
		// third and the next-to-last recorded slash. For "/a/b/c/d/e/f" the slashes are at 2, 4,
		// 6, 8 and 10, so the result is substring(7, 8), which is "d"; with fewer slashes the
		// result is null.
		if (delimIndices.size() >= 5) {
			return appPath.substring(delimIndices.get(2) + 1, delimIndices
					.get(delimIndices.size() - 2));
		}
		return null;
	}

	@Override
	public boolean isSessionlessRequest() {
		// A request counts as sessionless when the cookie is absent or its native value is empty.
		GenericCookie cookie = getCookie(ASP_NET_SESSION_ID);
		return cookie == null || StringUtils.isEmpty(cookie.getNativeValue());
	}

	public boolean getCreateNewSessionValue() {
		return createNewSession;
	}
	
	public void setCreateNewSessionValue(boolean createNewSession) {
		this.createNewSession = createNewSession;
	}
	
	@Override
	public void invalidateHttpSession() {
		// Marks that a new session is wanted, without clearing any attribute. Only when the
		// session already holds isRandNumNew is that attribute reset to "true" and a new random
		// key drawn from GUID_Generator's secure random source; the key is stored under
		// validateRandNum and registered in RandomNumberMap with the value "true". These reads and
		// writes use the configured session namespace.
		setCreateNewSessionValue(true);
		if (getSessionAttribute("isRandNumNew") != null){
        	setSessionAttribute("isRandNumNew", "true");
        	String key = String.valueOf(GUID_Generator.getSecureRandom().nextLong());
        	setSessionAttribute("validateRandNum", key);
        	RandomNumberMap.getInstance().put(key, "true");
        }
	}

	@Override
	public int getSessionMaxIdleTime() {
		// Reads SessionTimeout with a null namespace, treats it as minutes and returns seconds, so
		// "20" gives 1200. A missing attribute or text that is not a number makes Integer.parseInt
		// throw NumberFormatException.
		String s = (String) getSessionAttribute("SessionTimeout", null);
    	int sessionTimeout = Integer.parseInt(s);
    	return sessionTimeout * 60;
	}
}
