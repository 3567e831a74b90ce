/*
 * Adapts servlet request, response, session, context and config objects to the platform's
 * container-services interface. Callers hand in the servlet objects through the setters first.
 * Many methods then log a severe message and return null, an empty value or false when the object
 * they need has not been set. Cookies, form and query parameters, session attributes and server
 * variables are exposed as ContainerStringCollection views; each is built on first use and cached
 * in a field. Session attributes and cookies can be namespaced: a namespaced session value is
 * packed, together with its siblings, into one string attribute per key that holds a small LRU
 * list keyed by namespace value.
 */
package com.ralrerix.web.platform;

import com.ralrerix.utils.GUID_Generator;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.LRUHashList;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.XMLUtils;
import com.ralrerix.web.beans.MarkupOutput;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.ietf.jgss.GSSCredential;

/**
 * setRequest, setSession and the other setters do not clear the cached collections or the parsed
 * multipart data. Once built, those keep reflecting the request and session they were first built
 * from.
 */
public class HttpServletContainerServices extends AbstractConfigurableContainerServices {
    
	private HttpServletResponse _response = null;
	private HttpServletRequest _request = null;
	private HttpSession _session = null;
	private ServletContext _servletContext = null;
	private ServletConfig _servletConfig = null;
    
	/**
	 * Only stored and returned by getCodePage/setCodePage; nothing else in this class reads it.
	 */
	private int _codePage;
    /**
     * Reported by isJavaURLSessionSupported and starts as true until setJavaURLSessionSupported
     * changes it.
     */
    private boolean _cookielessSupported = true;

	private MultipartRequest _multipartRequest = null;
	/**
	 * Set by setRequest when the content-type header starts with multipart/form-data. It makes
	 * getFormAndQueryStrings read parsed body fields instead of plain request parameters.
	 */
	private boolean _multipartFlag;
	/**
	 * Lazily filled caches from getCookies, one for each namespace mode. Each is built from the
	 * request's cookies only on its first call.
	 */
	private HashList _nonNamespacedCookies;
	private HashList _namespacedCookies;
	private CookieStrings _cookieStrings = null;
	private QueryStrings _queryStrings = null;
	private SessionStrings _sessionStrings = null;
	private ServerVariables _serverVariables = null;
	/**
	 * Holds the last value given to setStatusCode, or 200 until then. It is not read back from the
	 * response, so a status set directly on the response is not reflected here.
	 */
	private int _statusCode = HttpServletResponse.SC_OK;
	/**
	 * When false, getOutputStream returns null without touching the response.
	 */
	private boolean _hasOutputStream = true;
    
    /**
     * fully qualified class name
     */
    private static final String CLASS_NAME = "com.ralrerix.web.app.platform.HttpServletContainerServices";

    /**
     * Used only as a monitor, shared by all instances, so two threads cannot both flip the shared
     * prepend-slash setting in getResource.
     */
    private static int[] _prependSlashToResourceAutoAdjustedSync = new int[0];
    
    public HttpServletContainerServices() {
	// The no-argument form assumes the response has an output stream.
	this(true);
    }
    
    public HttpServletContainerServices(boolean hasOutputStream) {
	_response = null;
	_request = null;
	_session = null;
	_servletContext = null;
	_servletConfig = null;
	_multipartRequest = null;
	_cookieStrings = null;
	_queryStrings = null;
	_sessionStrings = null;
	_hasOutputStream = hasOutputStream;
    }

    @Override
    public String getRemoteAddress() {
	String remoteAddress = null;
	if (_request != null) {
	    remoteAddress = _request.getRemoteAddr();
	}
	return remoteAddress;
    }

    @Override
    public String getRealPath(String param) {
	String returnString = null;
	if (_servletContext != null) {
	    returnString = _servletContext.getRealPath(param);
	}
	return returnString;
    }

    @Override
    public InputStream getResourceAsStream(String str) {
	InputStream is = null;
	if (_servletContext == null) {
	    Log.logger.logp(Level.SEVERE, CLASS_NAME, "getResourceAsStream",
		    "Missing ServletContext object");
	} else {
	    is = _servletContext.getResourceAsStream(adjustPath(str));
	}
	return is;
    }

    @Override
    public String getQueryString() {
	String value = null;
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.entering(CLASS_NAME, "getQueryString");
	}
	if (_request == null) {
	    Log.logger.logp(Level.SEVERE, CLASS_NAME, "getQueryString",
		    "Missing Request object");
	} else {
	    value = _request.getQueryString();
	}
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.exiting(CLASS_NAME, "getQueryString", value);
	}
	return value;
    }

    @Override
    public String getHeaderValue(String key) {
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.entering(CLASS_NAME, "getHeaderValue",
		    new Object[] { key });
	}
	String value = null;
	if (_request == null) {
	    Log.logger.logp(Level.SEVERE, CLASS_NAME, "getHeaderValue",
		    "Missing Request object");
	} else {
	    value = _request.getHeader(key);
	}
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.exiting(CLASS_NAME, "getHeaderValue", value);
	}
	return value;
    }

    @Override
    public Object getRequestAttribute(String key) {
	Object value = null;
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.entering(CLASS_NAME, "getRequestAttribute",
		    new Object[] { key });
	}
	if (_request == null) {
	    Log.logger.logp(Level.SEVERE, CLASS_NAME, "getRequestAttribute",
		    "Missing Request object");
	} else {
	    value = _request.getAttribute(key);
	}
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.exiting(CLASS_NAME, "getRequestAttribute", value);
	}
	return value;
    }

    @Override
    public void setRequestAttribute(String key, Object value) {
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.entering(CLASS_NAME, "setRequestAttribute",
		    new Object[] { key, value });
	}
	if (_request == null) {
	    Log.logger.logp(Level.SEVERE, CLASS_NAME, "setRequestAttribute",
		    "Missing Request object");
	} else {
	    _request.setAttribute(key, value);
	}
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.exiting(CLASS_NAME, "setRequestAttribute");
	}
    }

    @Override
    public void setSessionAttribute(String key, Object value) {
	// Uses the default session namespace; see the three-argument overload for how namespaced
	// values are stored.
	setSessionAttribute(key, value, getSessionNamespace());
    }
    
    @Override
    public void setSessionAttribute(String key, Object value,
	    ContainerServicesNamespace cookieNamespace) {
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.entering(CLASS_NAME, "setSessionAttribute",
		    new Object[] { key, value, cookieNamespace });
	}
	if (_session == null) {
	    Log.logger.logp(Level.SEVERE, CLASS_NAME, "setSessionAttribute",
		    "Missing Session object");
	} else if (useNamespace(cookieNamespace)) {
	    // Namespaced values are not stored directly. The string under prefix+key is loaded into an
	    // LRU list bounded by getSessionNamespaceCapacity, this namespace's entry is replaced, and
	    // the whole list is written back as a string.
	    LRUHashList namespaceHash = new LRUHashList(
		    getSessionNamespaceCapacity());
	    // The load, put and store run as one read-modify-write under the session lock, so two
	    // concurrent writers to different namespaces of the same key do not lose each other's
	    // entry.
	    synchronized (_session) {
		namespaceHash.load((String) _session
			.getAttribute(getNamespacePrefix() + key));
		namespaceHash.put(getNamespaceValue(cookieNamespace), value);
		_session.setAttribute(getNamespacePrefix() + key,
			namespaceHash.toString());
	    }
	} else {
	    _session.setAttribute(key, value);
	}
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.exiting(CLASS_NAME, "setSessionAttribute");
	}
    }

    @Override
    public ContainerStringCollection getCookieStrings(
	    ContainerServicesNamespace namespace) {
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.entering(CLASS_NAME, "getCookieStrings");
	}
	if (_request == null) {
	    Log.logger.logp(Level.SEVERE, CLASS_NAME, "getCookieStrings",
		    "Missing Request object");
	} else if (_cookieStrings == null) {
	    // Built once from the namespace passed on the first call. Later calls return this same
	    // collection whatever namespace they pass.
	    _cookieStrings = new CookieStrings(namespace);
	}
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.exiting(CLASS_NAME, "getCookieStrings", _cookieStrings);
	}
	return _cookieStrings;
    }

    @Override
    public ContainerStringCollection getCookieStrings() {
	// Defaults to the cookie namespace rather than the session namespace.
	return getCookieStrings(getCookieNamespace());
    }

    @Override
    public ContainerStringCollection getFormAndQueryStrings() {
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.entering(CLASS_NAME, "getFormAndQueryStrings");
	}
	ContainerStringCollection value = null;

	if (_multipartFlag) {
	    // For multipart posts the body is parsed on first use. The returned collection comes from
	    // the MultipartRequest, which also holds a copy of the query parameters.
	    value = getMultipartRequest().getFormAndQueryStrings();
	} else {
	    if (_request == null) {
		Log.logger.logp(Level.SEVERE, CLASS_NAME,
			"getFormAndQueryStrings", "Missing Request object");
	    } else if (_queryStrings == null) {
		// Cached like the other collections; with no request set, the method returns null.
		_queryStrings = new QueryStrings();
	    }
	    value = _queryStrings;
	}
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.exiting(CLASS_NAME, "getFormAndQueryStrings", value);
	}
	return value;
    }

    @Override
    public ContainerStringCollection getSessionStrings(
	    ContainerServicesNamespace namespace) {
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.entering(CLASS_NAME, "getSessionStrings");
	}
	if (_session == null) {
	    Log.logger.logp(Level.SEVERE, CLASS_NAME, "getSessionStrings",
		    "Missing Session object");
	} else if (_sessionStrings == null) {
	    // Like the cookie collection, this is fixed by the namespace of the first call and built
	    // from the session as it was then.
	    _sessionStrings = new SessionStrings(namespace);
	}
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.exiting(CLASS_NAME, "getSessionStrings", _sessionStrings);
	}
	return _sessionStrings;
    }

    @Override
    public ContainerStringCollection getSessionStrings() {
        return getSessionStrings(getSessionNamespace());
    }

    @Override
    public void addCookieToResponse(GenericCookie cookie) {
	if (_response != null && cookie != null) {
	    // The cast requires every cookie passed here to be a CookieWrapper; any other
	    // GenericCookie type throws ClassCastException.
	    AbstractConfigurableContainerServices.CookieWrapper genCookie = (AbstractConfigurableContainerServices.CookieWrapper) cookie;
	    // The native name and value are what the browser receives, as opposed to the plain name a
	    // caller reads back through getCookies.
	    Cookie nativeCookie = new Cookie(genCookie.getNativeName(),
		    genCookie.getNativeValue());
	    nativeCookie.setMaxAge(genCookie.getMaxAge());
	    nativeCookie.setPath(genCookie.getPath());
	    nativeCookie.setSecure(genCookie.isSecure());
	    // Applied by reflection so the code also runs against servlet APIs whose Cookie has no
	    // HttpOnly setter; there the flag is silently dropped.
	    setHttpOnlyPropIntoCookie(nativeCookie, genCookie.isHttpOnly());
	    _response.addCookie(nativeCookie);
	} else {
	    Log.logger.logp(Level.SEVERE, CLASS_NAME, "addCookieToResponse",
		    "Missing Response or Cookie object");
	}
    }

    public MultipartRequest getMultipartRequest() {
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.entering(CLASS_NAME, "getMultipartRequest");
	}
	// Parses the body only once, because the request input stream can be read only once. Later
	// calls reuse the result, and this method needs a request to have been set.
	if (_multipartRequest == null) {
	    try {
		_multipartRequest = new MultipartRequest();
		_multipartRequest.setTotal(_request.getContentLength());
		// Query parameters are copied before the body is parsed, so the multipart collection
		// returns both kinds of values.
		_multipartRequest.copyParameters(new QueryStrings());
		_multipartRequest.parseRequest(
			_request.getHeader("content-type"),
			_request.getInputStream());
	    } catch (IOException e) {
		// After an IOException, the partly filled MultipartRequest stays cached and is returned on
		// every later call.
		Log.logger.logp(Level.SEVERE, CLASS_NAME, "getMultipartRequest",
			e.toString());
	    }
	}
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.exiting(CLASS_NAME, "getMultipartRequest",
		    _multipartRequest);
	}
	return _multipartRequest;
    }

    @Override
    public PostedFile getPostedFile(String str) {
	// The first call parses the multipart body if nothing has done so yet.
	return getMultipartRequest().getFileParameter(str);
    }

    @Override
    public String getRequestServerName() {
	String value = null;
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.entering(CLASS_NAME, "getRequestServerName");
	}
	if (_request == null) {
	    Log.logger.logp(Level.SEVERE, CLASS_NAME, "getRequestServerName",
		    "Missing Request object");
	} else {
	    value = _request.getServerName();
	}
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.exiting(CLASS_NAME, "getRequestServerName", value);
	}
	return value;
    }

    @Override
    public String getSessionID() {
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.entering(CLASS_NAME, "getSessionID");
	}
	// Starts empty rather than null, so the method returns "" when no session is set.
	String value = "";
	if (_session == null) {
	    Log.logger.logp(Level.SEVERE, CLASS_NAME, "getSessionID",
		    "Missing Session object");
	} else {
	    if (_response != null) {
		// Try to read the session id from the URL encoded by the
		// application server
		String url = _response.encodeURL("");
		if (url.length() > 0) {
		    int pos = url.indexOf("jsessionid");
		    if (pos > 0) {
			value = url.substring(pos + 11);
		    }
		}
	    }
	    // With no marker in the URL, such as when the container tracks the session by cookie, the
	    // id comes from the session itself.
	    if (value.length() == 0) {
		// Fall back to the session's own id
		value = _session.getId();
	    }
	}
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.exiting(CLASS_NAME, "getSessionID", value);
	}
	return value;
    }

    @Override
    public String getControllerName() {
	String servletName = null;
	if (_servletConfig == null) {
	    Log.logger.logp(Level.SEVERE, CLASS_NAME, "getControllerName",
		    "Missing ServletConfig object");
	} else {
	    servletName = _servletConfig.getServletName();
	}
	return servletName;
    }

    @Override
    public void sendBinaryContent(MarkupOutput output) {
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.entering(CLASS_NAME, "sendBinaryContent",
		    new Object[] { output });
	}

	if (output == null) {
	    Log.logger.logp(Level.SEVERE, CLASS_NAME, "sendBinaryContent",
		    "Received a NULL MarkupOutput object.");
	    if (Log.logger.isLoggable(Level.FINE)) {
		Log.logger.exiting(CLASS_NAME, "sendBinaryContent");
	    }
	    return;
	}

	// Non-binary output with at least one chunk is still written, through the response writer. It
	// is logged as severe with an exception attached so the caller's stack shows in the log.
	// Non-binary output with no chunks writes nothing.
	if (!output.getBinaryMode()) {
	    if (output.chunkCount() > 0) {
		try {
		    PrintWriter out = _response.getWriter();
		    Log.logger
			    .logp(Level.SEVERE, CLASS_NAME,
				    "sendBinaryContent",
				    "Received a non-binary MarkupOutput object.",
				    new MSTRUncheckedException(
					    "Received a non-binary MarkupOutput object."));
		    output.send(out);
		} catch (IOException ex) {
		    Log.logger.logp(Level.SEVERE, CLASS_NAME,
			    "sendBinaryContent", "Cannot get Writer from Response");
		}
		if (Log.logger.isLoggable(Level.FINE)) {
		    Log.logger.exiting(CLASS_NAME, "sendBinaryContent");
		}
	    }
	    return;
	}

	// Set the content-type for the response.
	_response.setContentType(output.getContentType());

	// Set the content-length
	_response.setContentLength(output.getContentLength());

	// Copy all the headers set by the output class
	for (int i = 0; i < output.getHeaderCount(); i++) {
	    // addHeader rather than setHeader, so two entries with the same key both reach the client.
	    String key = output.getHeaderKey(i);
	    String value = output.getHeaderValue(key);
	    _response.addHeader(key, value);
	}

	try {
	    // Send the output.
	    output.send(_response.getOutputStream());
	} catch (IOException ex) {
	    Log.logger.logp(Level.SEVERE, CLASS_NAME, "sendBinaryContent",
		    "Cannot get Writer from Response");
	}
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.exiting(CLASS_NAME, "sendBinaryContent");
	}
    }

    @Override
    public void setHeaderValue(String name, String value) {
	// Needs a response to have been set; there is no null check here.
	_response.setHeader(name, value);
    }

    @Override
    public String getApplicationPath() {
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.entering(CLASS_NAME, "getApplicationPath");
	}
	String applicationPath = null;

	if (_request == null) {
	    Log.logger.logp(Level.SEVERE, CLASS_NAME, "getApplicationPath",
		    "Missing Request object");
	} else {
	    String scheme = _request.getScheme(); // http or https
	    String serverName = _request.getServerName();
	    if (_request.getServerPort() != 0) {
		serverName = serverName.concat(":").concat(
			String.valueOf(_request.getServerPort()));
	    }
	    String requestURI = _request.getRequestURI();
	    // Keeps everything up to and including the last slash of the URI, dropping the final path
	    // segment.
	    String applicationURI = requestURI.substring(0,
		    requestURI.lastIndexOf("/") + 1);
	    applicationPath = scheme.concat("://").concat(serverName)
		    .concat(applicationURI);
	}
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.exiting(CLASS_NAME, "getApplicationPath", applicationPath);
	}
	return applicationPath;
    }

    @Override
    public void setContentType(String contentType) {
	// Needs a response to have been set; there is no null check here.
	_response.setContentType(contentType);
    }

    @Override
    public int getCodePage() {
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.logp(Level.FINE, CLASS_NAME, "getCodePage",
		    "Property value", String.valueOf(_codePage));
	}
	return _codePage;
    }

    @Override
    public void setCodePage(int value) {
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.logp(Level.FINE, CLASS_NAME, "setCodePage",
		    "Property value", String.valueOf(value));
	}
	_codePage = value;
    }

    public HttpServletRequest getRequest() {
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.entering(CLASS_NAME, "getRequest");
	}
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.exiting(CLASS_NAME, "getRequest", _request);
	}
	return _request;
    }

    public void setRequest(HttpServletRequest value) {
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.entering(CLASS_NAME, "setRequest", new Object[] { value });
	}

	// The field must be set before getHeaderValue runs, because that method reads it.
	_request = value;

	String mpString = getHeaderValue("content-type");
	// Only a header starting with exactly "multipart/form-data" switches form reading to the
	// multipart parser.
	_multipartFlag = mpString != null
		&& mpString.startsWith("multipart/form-data");

	// At INFO level, every header is logged as one HTML-like line. Values are escaped with
	// XMLUtils so they cannot break that markup.
	if (Log.logger.isLoggable(Level.INFO)) {
	    Enumeration headerNames = _request.getHeaderNames();
	    StringBuffer headerAsHtml = new StringBuffer();

	    while (headerNames.hasMoreElements()) {
		String key = (String) headerNames.nextElement();
		String headerValue = _request.getHeader(key);

		headerAsHtml.append(key);
		headerAsHtml.append(": ");
		headerAsHtml.append(XMLUtils.escapeString(headerValue));
		headerAsHtml.append(" <BR /> ");

	    }
	    Log.logger.logp(Level.INFO, CLASS_NAME, "setRequest",
		    "Information sent as Request Headers: <BR />"
			    + headerAsHtml.toString());
	}

	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.exiting(CLASS_NAME, "setRequest");
	}
    }

    public HttpServletResponse getResponse() {
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.entering(CLASS_NAME, "getResponse");
	}
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.exiting(CLASS_NAME, "getResponse", _response);
	}
	return _response;
    }

    public void setResponse(HttpServletResponse value) {
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.entering(CLASS_NAME, "setResponse", new Object[] { value });
	}
	_response = value;
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.exiting(CLASS_NAME, "setResponse");
	}
    }

    public ServletContext getServletContext() {
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.entering(CLASS_NAME, "getServletContext");
	}
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.exiting(CLASS_NAME, "getServletContext", _servletContext);
	}
	return _servletContext;
    }

    public void setServletContext(ServletContext value) {
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.entering(CLASS_NAME, "setServletContext",
		    new Object[] { value });
	}
	_servletContext = value;
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.exiting(CLASS_NAME, "setServletContext");
	}
    }

    public HttpSession getSession() {
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.entering(CLASS_NAME, "getSession");
	}
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.exiting(CLASS_NAME, "getSession", _session);
	}
	return _session;
    }

    public void setSession(HttpSession value) {
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.entering(CLASS_NAME, "setSession", new Object[] { value });
	}
	_session = value;
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.exiting(CLASS_NAME, "setSession");
	}
    }

    public ServletConfig getServletConfig() {
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.entering(CLASS_NAME, "getServletConfig");
	}
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.exiting(CLASS_NAME, "getServletConfig", _servletConfig);
	}
	return _servletConfig;
    }

    public void setServletConfig(ServletConfig value) {
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.entering(CLASS_NAME, "setServletConfig",
		    new Object[] { value });
	}
	_servletConfig = value;
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.exiting(CLASS_NAME, "setServletConfig");
	}
    }

    @Override
    public Object getSessionAttribute(String key) {
        return getSessionAttribute(key, getSessionNamespace());
    }

    @Override
    public Object getSessionAttribute(String key,
	    ContainerServicesNamespace cookieNamespace) {
	Object returnObject = null;
	// A null key is logged and rethrown, unlike a missing session, which just gives null.
	if (key == null) {
	    IllegalArgumentException e = new IllegalArgumentException(
		    "NULL Pointer sent to getSessionAttribute of " + CLASS_NAME);
	    Log.logger.logp(Level.SEVERE, CLASS_NAME, "getSessionAttribute",
		    e.getMessage(), e);
	    throw e;
	}

	if (_session == null) {
	    Log.logger.logp(Level.SEVERE, CLASS_NAME, "getSessionAttribute",
		    "Missing Session object");
	} else if (useNamespace(cookieNamespace)) {
	    // Reads the packed string written by setSessionAttribute, rebuilds the LRU list with the
	    // same capacity, and returns only this namespace's entry.
	    String longAttrString = (String) _session
		    .getAttribute(getNamespacePrefix() + key);
	    LRUHashList namespaceHash = new LRUHashList(
		    getSessionNamespaceCapacity());
	    namespaceHash.load(longAttrString);
	    returnObject = namespaceHash
		    .get(getNamespaceValue(cookieNamespace));
	} else {
	    returnObject = _session.getAttribute(key);
	}
	return returnObject;
    }

    @Override
    public Object getApplicationAttribute(String key) {
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.logp(Level.FINE, CLASS_NAME, "getApplicationAttribute",
		    "ENTRY", key);
	}
	Object returnObject = null;
	// The finally block logs RETURN on both the normal and the exception path.
	try {
	    if (key == null) {
		IllegalArgumentException e = new IllegalArgumentException(
			"NULL Pointer sent to getApplicationAttribute of "
				+ CLASS_NAME);
		Log.logger.logp(Level.SEVERE, CLASS_NAME,
			"getApplicationAttribute", e.getMessage(), e);
		throw e;
	    }

	    if (_servletContext == null) {
		Log.logger.logp(Level.SEVERE, CLASS_NAME,
			"getApplicationAttribute",
			"Missing ServletContext object.");
	    } else {
		returnObject = _servletContext.getAttribute(key);
	    }
	    return returnObject;
	} finally {
	    if (Log.logger.isLoggable(Level.FINE)) {
		Log.logger.logp(Level.FINE, CLASS_NAME,
			"getApplicationAttribute", "RETURN", returnObject);
	    }
	}
    }

    @Override
    public void setApplicationAttribute(String key, Object value) {
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.logp(Level.FINE, CLASS_NAME, "setApplicationAttribute",
		    "ENTRY", new Object[] { key, value });
	}

	try {
	    if (key == null) {
		IllegalArgumentException e = new IllegalArgumentException(
			"NULL Pointer sent to setApplicationAttribute of "
				+ CLASS_NAME);
		Log.logger.logp(Level.SEVERE, CLASS_NAME,
			"setApplicationAttribute", e.getMessage(), e);
		throw e;
	    }

	    if (_servletContext == null) {
		Log.logger.logp(Level.SEVERE, CLASS_NAME,
			"setApplicationAttribute",
			"Missing ServletContext object");
	    } else {
		_servletContext.setAttribute(key, value);
	    }
	} finally {
	    if (Log.logger.isLoggable(Level.FINE)) {
		Log.logger.logp(Level.FINE, CLASS_NAME,
			"setApplicationAttribute", "RETURN");
	    }
	}
    }

    /**
     * Returns true only when the container accepted the error. It gives false with no response, on
     * an IOException, or on the IllegalStateException the servlet API raises once the response has
     * been committed.
     */
    @Override
    public boolean sendError(int code) {
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.logp(Level.FINE, CLASS_NAME, "sendError", "ENTRY",
		    new Object[] { code });
	}
	boolean returnValue = false;
	try {
	    if (_response == null) {
		Log.logger.logp(Level.SEVERE, CLASS_NAME, "sendError",
			"Missing Response object");
	    } else {
		try {
		    _response.sendError(code);
		    returnValue = true;
		}
		catch (IOException ex) {
		    Log.logger.logp(Level.SEVERE, CLASS_NAME, "sendError",
			    ex.getMessage());
		} catch (IllegalStateException ex) {
		    Log.logger.logp(Level.SEVERE, CLASS_NAME, "sendError",
			    ex.getMessage());
		}
	    }
	    return returnValue;
	} finally {
	    if (Log.logger.isLoggable(Level.FINE)) {
		Log.logger.logp(Level.FINE, CLASS_NAME, "sendError", "RETURN");
	    }
	}
    }

    @Override
    public boolean sendError(int code, String msg) {
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.logp(Level.FINE, CLASS_NAME, "sendError", "ENTRY",
		    new Object[] { code, msg });
	}
	boolean returnValue = false;
	try {
	    if (_response == null) {
		Log.logger.logp(Level.SEVERE, CLASS_NAME, "sendError",
			"Missing Response object");
	    } else {
		try {
		    _response.sendError(code, msg);
		    returnValue = true;
		}
		catch (IOException ex) {
		    Log.logger.logp(Level.SEVERE, CLASS_NAME, "sendError",
			    ex.getMessage());
		} catch (IllegalStateException ex) {
		    Log.logger.logp(Level.SEVERE, CLASS_NAME, "sendError",
			    ex.getMessage());
		}
	    }
	    return returnValue;
	} finally {
	    if (Log.logger.isLoggable(Level.FINE)) {
		Log.logger.logp(Level.FINE, CLASS_NAME, "sendError", "RETURN");
	    }
	}
    }

    @Override
    public boolean isJavaURLSessionSupported() {
	return (this._cookielessSupported);
    }

    @Override
    public void setJavaURLSessionSupported(boolean value) {
	_cookielessSupported = value;
    }

    @Override
    public ContainerStringCollection getServerVariables() {
	if (Log.logger.isLoggable(Level.FINE)) {
	    Log.logger.logp(Level.FINE, CLASS_NAME, "getServerVariables",
		    "Property value");
	}
	// Snapshot of the request at first use; see ServerVariables for the names it holds.
	if (_serverVariables == null) {
	    _serverVariables = new ServerVariables();
	}
	return _serverVariables;
    }

    @Override
    public int getStatusCode() {
	return _statusCode;
    }

    @Override
    public void setStatusCode(int value) {
	// Records the code locally and forwards it at once; a response must have been set.
	_statusCode = value;
	_response.setStatus(_statusCode);
    }

    @Override
    protected HashList getCookies(ContainerServicesNamespace namespace) {
	HashList cookies;
	
	// The namespace decides which cache is used. Each cache is read from the request only once, so
	// the namespace in force on the first call for a mode fixes its contents.
	if (useNamespace(namespace)) {
	    if (_namespacedCookies != null) {
		return _namespacedCookies;
	    }
	    _namespacedCookies = new HashList();
	    cookies = _namespacedCookies;
	} else {
	    if (_nonNamespacedCookies != null) {
		return _nonNamespacedCookies;
	    }
	    _nonNamespacedCookies = new HashList();
	    cookies = _nonNamespacedCookies;
	}

	if (_request == null) {
	    Log.logger.logp(Level.SEVERE, CLASS_NAME, "getCookies",
		    "Missing Request object");
	} else {
	    Cookie[] headerCookies = _request.getCookies();
	    GenericCookie newCookie = null;
	    if (headerCookies != null) {
		for (int i = 0; i < headerCookies.length; i++) {
		    newCookie = null;
		    // A namespaced cookie is kept only when a namespace is in use, under the name
		    // getRealName gives. A plain cookie is kept only when no namespace is in use. The
		    // other combinations are skipped.
		    if (isNamespacedName(headerCookies[i].getName())) {
			if (useNamespace(namespace)) {
			    newCookie = new CookieWrapper(
				    getRealName(headerCookies[i].getName()),
				    headerCookies[i].getValue(), namespace);
			    newCookie.setPath(headerCookies[i].getPath());
			    newCookie.setSecure(headerCookies[i].getSecure());
			    newCookie.setHttpOnly(getHttpOnlyPropFromCookie(headerCookies[i]));
			}
		    } else if (namespace == null || !namespace.useNamespace()) {
			newCookie = new CookieWrapper(headerCookies[i].getName(),
				headerCookies[i].getValue(), null);
			newCookie.setMaxAge(headerCookies[i].getMaxAge());
			newCookie.setPath(headerCookies[i].getPath());
			newCookie.setSecure(headerCookies[i].getSecure());
			newCookie.setHttpOnly(getHttpOnlyPropFromCookie(headerCookies[i]));
		    }

		    if (newCookie != null) {
			// If several cookies map to the same name, the first one wins and each later one is
			// logged as a warning.
			if (cookies.get(newCookie.getName()) == null) {
			    cookies.add(newCookie.getName(), newCookie);
			} else {
			    Log.logger
				    .logp(Level.WARNING, CLASS_NAME,
					    "getCookies",
					    "Ignoring duplicate cookie with name:"
						    + newCookie.getName());
			}
		    }
		}
	    }
	}
	return cookies;
    }

    /**
     * Utility function to copy Enumeration objects to a List instance.
     * 
     * @param anEnum
     *            the source Enumeration object
     * @return a List filled out with the elements of anEnum
     */
    private static List toList(Enumeration anEnum) {
	// Copies the enumeration into a list so query parameter names can be read by index.
	List aList = new ArrayList();

	while (anEnum.hasMoreElements()) {
	    aList.add(anEnum.nextElement());
	}

	return aList;
    }

    @Override
    public OutputStream getOutputStream() {
	// Returns null both for an instance built without an output stream and when the response
	// throws IOException.
	if (!_hasOutputStream) {
	    return null;
	}
	try {
	    return _response.getOutputStream();
	} catch (IOException e) {
	    return null;
	}
    }

    @Override
    public boolean hasOutputStream() {
	return _hasOutputStream;
    }

    @Override
    public boolean isRequestSecure() {
	// Needs a request to have been set; there is no null check here.
	return getRequest().isSecure();
    }
    
    @Override
    public URL getResource(String path) {
    	if (_servletContext != null) {
    		try {
    			// First try uses the shared prepend-slash setting.
    			return _servletContext.getResource(adjustPath(path));
    		} catch (MalformedURLException e) {
    			// If the path is rejected as malformed, the opposite slash setting is tried under
    			// a lock shared by all instances. On success the shared setting is flipped for all
    			// later lookups, and the log names the value to configure.
    			synchronized (_prependSlashToResourceAutoAdjustedSync) {
					try {
						URL url = _servletContext.getResource(adjustPath(path, !_prependSlashToResource));
						_prependSlashToResource = !_prependSlashToResource;
						
						Log.logger.logp(Level.SEVERE, CLASS_NAME, "getResource",
						"To avoid this message in the future please set the sys_defaults.xml parameter "+
                            "\"prependSlashToResource\" to " + (_prependSlashToResource ? "1" : "0") );
						
						return url;
					} catch (MalformedURLException e1) {
						// the other form failed too; log the original exception below
					}
				}
    			
    			// Reached only when both slash forms were rejected; the original exception is the
    			// one logged.
    			Log.logger.logp(Level.SEVERE, CLASS_NAME, "getResource", path, e);
    			return null;
    		}
    	}
    	return null;
    }
    
    @Override
    public Set<String> getResourcePaths(String path) {
    	if (_servletContext != null){
    		// A non-empty path without a leading slash gets one added after trimming; for example
    		// " WEB-INF/lib" becomes "/WEB-INF/lib". A path that already starts with a slash is
    		// passed on untrimmed.
    		if(StringUtils.isNotEmpty(path) && !path.trim().startsWith("/")) {
    			path = "/" + path.trim();
    		}
    		return _servletContext.getResourcePaths(path);
    	}
    	// With no servlet context the result is an empty set, not null.
    	return Collections.emptySet();
    }
    
    public String getAppServerInfo() {
        ServletContext ctx = getServletContext();
        // Needs a servlet context to have been set.
        return ctx.getServerInfo();
    }

    /**
     * Static, so the warning below is logged once per loaded class rather than once per instance.
     */
    private static boolean contextPathWarningReported = false;
    
    @Override
    public String getContextPath() {
        if (getServletContext() != null) {
            // Only a non-empty "contextPath" init parameter is returned; otherwise the result is
            // null.
            String contextPath = getServletContext().getInitParameter("contextPath");
            if (StringUtils.isNotEmpty(contextPath)) {
                return contextPath;
            }
        }
        if (!contextPathWarningReported) {
            contextPathWarningReported = true;
            Log.logger.logp(Level.WARNING, CLASS_NAME, "getContextPath", "If you have more than one deployment on this application server, please specify the \"contextPath\" parameter in web.xml");
        }
        return null;
    }
    
    @Override
    public boolean isSessionlessRequest() {
        // True when the client sent no session id with this request.
        return (_request.getRequestedSessionId() == null);
    }
    
    @Override
	public void invalidateHttpSession() {
        // The session values must be captured before invalidate, since an invalidated session can
        // no longer be read. If the collection was already cached, the cached copy is what gets
        // carried over.
        ContainerStringCollection stringCollection = getSessionStrings();
        // The credential is read separately and restored at the end.
        GSSCredential credential = (GSSCredential)_request.getSession().getAttribute("Credential");
        _request.getSession().invalidate();
        // getSession(true) creates the new session. It is stored in this instance so the
        // setSessionAttribute calls below write into it.
        setSession(_request.getSession(true));
        for (int i = 0, n = stringCollection.getNameCount(); i < n; i++) {
            String name = stringCollection.getName(i);
            // Two values are not copied: isRandNumNew is reset to "true", and validateRandNum gets
            // a fresh secure random long as its string. Every other name is copied unchanged under
            // the default session namespace.
            if ("isRandNumNew".equals(name)) {
                setSessionAttribute("isRandNumNew", "true");
            } else if ("validateRandNum".equals(name)) {
                setSessionAttribute("validateRandNum", String.valueOf(GUID_Generator.getSecureRandom().nextLong()));
            } else {
                setSessionAttribute(name, stringCollection.getValue(name));
            }
        }
        if (credential != null) {
            setSessionAttribute("Credential", credential);
        }
    }

    @Override
	public String getMethod() {
        // Needs a request to have been set; there is no null check here.
        return _request.getMethod();
	}
    
    /**
	 * Adjusts a resource path, prepending a slash when configured to do so.
	 *
	 * @param str
	 *            Path String to be adjusted
	 * @return the adjusted (or just original) file path
	 */
    private static String adjustPath(String str) {

    	// Reads the shared static setting, which getResource may flip at run time.
    	return adjustPath(str, _prependSlashToResource);
    }

    private static String adjustPath(String str, boolean prependSlashToResource) {
		// Only do this when the param is not null & does not start with "/",
		// otherwise leave it alone.
		if (prependSlashToResource && (null != str)
				&& ('/' != str.charAt(0))) {
			return "/" + str;
		}

		return str;
	}
    
    private boolean getHttpOnlyPropFromCookie(Cookie cookie) {
        Object result = null;
        boolean returnValue =  false;
        try {
            // Called by reflection because Cookie has isHttpOnly only from Servlet 3.0 on. A
            // missing method, any exception or a non-Boolean result gives false.
            result = ReflectionHelper.invokeGetter(cookie, "isHttpOnly");
            if (result instanceof Boolean) {
                Boolean httpOnlyResult = (Boolean) result;
                returnValue = httpOnlyResult;
            }
            return returnValue;
        } catch (Exception e) {
        	return false;
        }
    }
    
    private void setHttpOnlyPropIntoCookie(Cookie cookie, boolean httpOnlyPropVal) {
    	try {
    		// If no httpOnly setter is found, the cookie is left as it is; any reflection failure
    		// is swallowed.
    		Method httpOnlyMethod2 = ReflectionHelper.getSetterMethod(Cookie.class, "httpOnly");
    		Object propVal = new Boolean(httpOnlyPropVal);
    		if(httpOnlyMethod2 != null){
    			httpOnlyMethod2.invoke(cookie, new Object[]{propVal});
    		}
        } catch (Exception e) {
            return;
        }
    }
    
	@Override
	public int getSessionMaxIdleTime() {
		// The value is in seconds, as the servlet session reports it; a session must have been
		// set.
		return this._session.getMaxInactiveInterval();
	}
 
    
    /**
     * Request data under CGI-style names, plus every request header under its own name. Each entry
     * holds a String array of values.
     */
    private class ServerVariables implements ContainerStringCollection {
	private static final String INNER_CLASS_NAME = "com.ralrerix.web.app.platform.ServletContainerServices$ServerVariables";
	private static final String VARIABLE_AUTH_TYPE = "AUTH_TYPE";//$NON-NLS-1$
	private static final String VARIABLE_REQUEST_METHOD = "REQUEST_METHOD";//$NON-NLS-1$
	private static final String VARIABLE_PATH_INFO = "PATH_INFO"; //$NON-NLS-1$
	private static final String VARIABLE_PATH_TRANSLATED = "PATH_TRANSLATED"; //$NON-NLS-1$
	private static final String VARIABLE_QUERY_STRING = "QUERY_STRING"; //$NON-NLS-1$
	private static final String VARIABLE_REMOTE_USER = "REMOTE_USER"; //$NON-NLS-1$
	private static final String VARIABLE_SCRIPT_NAME = "SCRIPT_NAME";
	private static final String VARIABLE_CONTENT_LENGTH = "CONTENT_LENGTH";
	private static final String VARIABLE_CONTENT_TYPE = "CONTENT_TYPE";
	private static final String VARIABLE_SERVER_PROTOCOL = "SERVER_PROTOCOL";
	private static final String VARIABLE_REMOTE_ADDR = "REMOTE_ADDR";
	private static final String VARIABLE_REMOTE_HOST = "REMOTE_HOST";
	private static final String VARIABLE_SERVER_NAME = "SERVER_NAME";
	private static final String VARIABLE_SERVER_PORT = "SERVER_PORT";
	
	private HashList _variables;
	
	ServerVariables() {
		// Plain values go through NonNullHashList.add, which drops nulls; for example a request
		// without a remote user has no REMOTE_USER entry.
		_variables = new NonNullHashList();
		init();
	}
	
	@Override
	public int getNameCount() {
		return _variables.size();
	}

	@Override
	public String getName(int nameIndex) {
		return (String) _variables.getKey(nameIndex);
	}

	/**
	 * An absent name gives a count of zero, just as getStringValue gives null for it.
	 */
	@Override
	public int getStringValueCount(String strName) {
		String[] values = (String[]) _variables.get(strName);
		return (values != null)? values.length: 0;
	}

	@Override
	public String getStringValue(String strName) {
		return getStringValue(strName, 0);
	}

	@Override
	public Object getValue(String name) { return null; }
	
	@Override
	public String getStringValue(String strName, int valueIndex) {
		String values[] = (String[]) _variables.get(strName);
		// valueIndex must be below getStringValueCount for the name, otherwise the array access
		// throws.
		return (values != null)? values[valueIndex]: null;
	}
	
	private void init() {
		
		// Without a request the collection stays empty, so getNameCount returns 0.
		if (_request == null) {
		    Log.logger.logp(Level.SEVERE, INNER_CLASS_NAME, "init", "Missing HttpServletRequest object");
		    return;
		}

		_variables.add(VARIABLE_AUTH_TYPE, _request.getAuthType());
		_variables.add(VARIABLE_REQUEST_METHOD, _request.getMethod());
		_variables.add(VARIABLE_PATH_INFO, _request.getPathInfo());
		_variables.add(VARIABLE_PATH_TRANSLATED, _request.getPathTranslated());
		_variables.add(VARIABLE_QUERY_STRING, _request.getQueryString());
		_variables.add(VARIABLE_REMOTE_USER, _request.getRemoteUser());
		_variables.add(VARIABLE_SCRIPT_NAME, _request.getServletPath());
		// Numbers are always present as strings. An unknown content length appears as "-1", the
		// value the servlet API returns for it.
		_variables.add(VARIABLE_CONTENT_LENGTH, String.valueOf(_request.getContentLength()));
		_variables.add(VARIABLE_CONTENT_TYPE, _request.getContentType());
		_variables.add(VARIABLE_SERVER_PROTOCOL, _request.getProtocol());
		_variables.add(VARIABLE_REMOTE_ADDR, _request.getRemoteAddr());
		_variables.add(VARIABLE_REMOTE_HOST, _request.getRemoteHost());
		_variables.add(VARIABLE_SERVER_NAME, _request.getServerName());
		_variables.add(VARIABLE_SERVER_PORT, String.valueOf(_request.getServerPort()));
		
		@SuppressWarnings("unchecked")
		Enumeration<String> names = _request.getHeaderNames();
		while (names.hasMoreElements()) {
			String name = names.nextElement();
			// Headers are stored with put as already-built arrays, so a header sent several times
			// keeps all its values.
			_variables.put(name, getHeaderValues(name));
		}			
		
	}
	
	@SuppressWarnings("unchecked")
	private String[] getHeaderValues(String name) {
		Enumeration<String> enumeration = _request.getHeaders(name);
		
	    ArrayList<String> headerValues = new ArrayList<String>();
        while (enumeration.hasMoreElements()) { 
            headerValues.add(enumeration.nextElement());
        } 
        
        return headerValues.toArray(new String[headerValues.size()]); 
	}

    } 

    private static class NonNullHashList extends HashList {
	@Override
	public void add(Object key, Object value) {
	    // Wraps each non-null value in a one-element array so every entry has the same
	    // String-array shape that getStringValue expects.
	    if (value != null) {
		super.add(key, new String[] { (String) value });
	    }
	}
    }

    private class CookieStrings
	    extends
	    AbstractConfigurableContainerServices.AbstractContainerStringCollection {

	private HashList _attrCollection;

	CookieStrings(ContainerServicesNamespace namespace) {
	    _attrCollection = new HashList();
	    // Copies name to plain value from the cookie cache for this namespace, so later cookie
	    // changes on the response are not seen.
	    HashList cookieStrings = getCookies(namespace);
	    int nCookies = cookieStrings.size();
	    for (int i = 0; i < nCookies; i++) {
		String key = (String) cookieStrings.getKey(i);
		String val = ((GenericCookie) cookieStrings.get(key)).getValue();
		_attrCollection.put(key, val);
	    }
	}

	@Override
	protected HashList getStringCollection() {
	    return _attrCollection;
	}
    }

    private class SessionStrings
	    extends
	    AbstractConfigurableContainerServices.AbstractContainerStringCollection {

	private HashList _attrCollection;

	SessionStrings(ContainerServicesNamespace namespace) {
	    _attrCollection = new HashList();
	    Enumeration sessionEnum = _session.getAttributeNames();
	    while (sessionEnum.hasMoreElements()) {
		// Each stored name is mapped through getRealName and read back under the namespace. Two
		// stored names that map to the same real name collapse to one key, and the last one
		// enumerated wins. It is removed and re-added so its value takes that key.
		String attName = getRealName((String) sessionEnum.nextElement());
		Object val = getSessionAttribute(attName, namespace);
		// Names whose value is null under this namespace are left out.
		if (val != null) {
		    if (_attrCollection.containsKey(attName)) {
			_attrCollection.remove(attName);
		    }
		    _attrCollection.add(attName, val);
		}
	    }
	}

	@Override
	protected HashList getStringCollection() {
	    return _attrCollection;
	}
    }

    private class QueryStrings implements ContainerStringCollection {
	private static final String INNER_CLASS_NAME = "com.ralrerix.web.app.platform.ServletContainerServices$QueryStrings";
	private String _requestEncoding = null;
	private List _names = null;

	public QueryStrings() {
	    super();
	    // The request encoding is read once, when the collection is built.
	    _requestEncoding = _request.getCharacterEncoding();
	}

	@Override
	public int getStringValueCount(String name) {
	    int value = 0;
	    String[] strings = _request.getParameterValues(name);
	    if (strings != null) {
		value = strings.length;
	    }
	    return value;
	}

	@Override
	public String getStringValue(String name) {
	    return getStringValue(name, 0);
	}

	@Override
	public String getStringValue(String name, int index) {
	    String value = null;
	    String[] errStrings = getRequest().getParameterValues(name);
	    if (errStrings != null) {
		value = errStrings[index];
		if (value != null && value.length() > 0) {
		    // Re-decode as UTF-8 unless the request already declares UTF-8
		    try {
			// Unless the request declares UTF-8, the container is taken to have decoded the bytes
			// as ISO-8859-1, so they are recovered and decoded again as UTF-8. For example, "é"
			// sent as C3 A9 arrives as two characters; getBytes gives back C3 A9, which decode to
			// "é".
			if (_requestEncoding == null) {
			    value = new String(value.getBytes("8859_1"),
				    "UTF-8");
			} else if (!_requestEncoding.equals("UTF-8")) {
			    value = new String(value.getBytes("8859_1"),
				    "UTF-8");
			}
			// Decryption runs after the charset fix, on the re-decoded text.
			if (isEncryptedParameter(name) || isEncryptedByRedirect(name)) {
			    value = decrypt(value);
			}
		    } catch (UnsupportedEncodingException e) {
			Log.logger
				.logp(Level.SEVERE,
					INNER_CLASS_NAME,
					"getStringValue",
					"Cannot use UTF-8 encoding to decode query string parameter "
						+ name);
		    }
		}
	    }
	    return value;

	}

	@Override
	public String getName(int nameIndex) {
	    return (String) getParamNames().get(nameIndex);
	}

	@Override
	public int getNameCount() {
	    return getParamNames().size();
	}

	private List getParamNames() {
	    if (_names == null) {
		// Parameter names are cached on first use, so names added later to the request are not
		// seen here.
		_names = toList(_request.getParameterNames());
	    }
	    return _names;
	}
	
	@Override
	public Object getValue(String name) { return null; }
    }

}
