package com.ralrerix.web.controller;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.ObjectRegistry;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.AllowContentTypes;
import com.ralrerix.web.app.AllowDomains;
import com.ralrerix.web.app.ContentType;
import com.ralrerix.web.app.Domain;
import com.ralrerix.web.app.ExternalSecurity;
import com.ralrerix.web.app.ResourceFeedConfig;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebBeanFactory;
import com.ralrerix.web.platform.ContainerServices;
import com.ralrerix.web.platform.ParameterInfoList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

/**
 * ResourceFeedController is used to output the resource at given URL.
 * 
 * Whether a given src host and/or content type is valid is determined
 * by the white lists from the configuration file.
 */
public class ResourceFeedController extends AppControllerImpl
{
    /**
     * debug tag for error logging use
     *
     */

	final private static String CLASS_NAME = "com.ralrerix.web.controller.ResourceFeedController";
    
	/**
     * InitParameter for AppFactory
     */
    public static final String INIT_PARAM_PROXY_URL = "ProxyURL";
    public static final String INIT_PARAM_PROXY_PORT = "ProxyPort";
    public static final String INIT_PARAM_DEFAULT_USER_AGENT = "Default-User-Agent";
    public static final String SET_STATUS_CODE_FROM_RESPONSE = "set-status-code-from-response";

    /**
     * InitParameter for AppFactory
     */
    public static final String INIT_PARAM_CONFIG_FILE = "configFile";

    /**
     * Params
     */
    public static final String PARAM_TRANSFER_AUTH_HEADER = "transferAuthHeader";


    private String _proxyURL = "",
                   _proxyPort= "";
    private String                 defaultUserAgent = "";
    private boolean                isSetStatusCodeFromResponse = false;

    private ResourceFeedConfig 	   _configFile;


    private String baseURL;
    
    public ResourceFeedController()
    {
        _configFile = null;
    }

    /**
     * Initialize the controller. This method will be called once before any call to 
     * processRequest().
     * 
     * @param cs - ContainerServices of the app.
     */    
	@Override
	public void initializeApp(ContainerServices cs)
	{
        // Registered before the config is read, so the registry holds this instance even when
        // config loading fails.
        ObjectRegistry.getInstance().bind("com.ralrerix.web.controller.AppController.ResourceFeedController", this);
        
		 // get the config file
        _configFile = new ResourceFeedConfig();
        try
        {
        	// A ConfigException is only logged. The controller still starts, with an instance that
        	// was never initialised from the file.
        	_configFile.initFromResource(FileLoader.getRealPath(cs.getInitParameter(INIT_PARAM_CONFIG_FILE), cs));
        }
        catch(ConfigException ce)
        {
        	Log.logger.logp(Level.SEVERE, CLASS_NAME, "initializeApp", "EXCEPTION", ce);
        }

        if (_configFile != null)
        {
            // 	get the parameters
            final ParameterInfoList parameters = (ParameterInfoList)_configFile.getElement("parameters");
            if (parameters != null)
            {
                _proxyURL = parameters.getParameterValue(INIT_PARAM_PROXY_URL);
                _proxyPort = parameters.getParameterValue(INIT_PARAM_PROXY_PORT);
                defaultUserAgent = parameters.getParameterValue(INIT_PARAM_DEFAULT_USER_AGENT);
                // Only the exact lower-case string "true" turns this on; "TRUE", "yes" or a
                // missing parameter leave it false.
                isSetStatusCodeFromResponse="true".equals(parameters.getParameterValue(SET_STATUS_CODE_FROM_RESPONSE))?true:false;
            }
        }
        
        // When the init parameter is absent, baseURL stays null and getBaseURL returns null.
        if (cs.getInitParameter("servletDeploymentName") != null) {
            baseURL = cs.getInitParameter("servletDeploymentName");
        }
    }
	
	/**
     * Create a new request state object, to be used in the processRequest() call
     * 
     * @return new request state object
     */
    @Override
    public RequestState newRequestState()
    {
        return new ResourceFeedRequestState();
    }

    /**
     * Process a request by retrieving content from a URL and writing it to the response.
     * 
     * @param state - RequestState object to be used to carry request data to the request processor.
     * @return True if successfully processed the request. False if there is any error. 
     */
    @Override
    public boolean processRequest(RequestState state)
    {                        
    		final ResourceFeedRequestState rfrs = (ResourceFeedRequestState)state;
            ContainerServices cs = rfrs.getContainerServices();
            MarkupOutput output = WebBeanFactory.getInstance().newMarkupOutput();
            RequestKeys keys = ControllerHelper.initializeRequestKeys(cs);
            
            //find resource URL;
            String srcURL = keys.getValue("srcURL");
            // The exact key "srcURL" is tried first, then the first key matching "srcUrl" in any
            // case.
            if (srcURL == null){
            	for (int i=0; i<keys.getNameCount(); i++){
            		if ("srcUrl".equalsIgnoreCase(keys.getName(i))) 
            		{
            			srcURL = keys.getValue(keys.getName(i));
            			break;
            		}
            	}
            }

            try
            {
            	// host has to be in the white list
	            if (!isValidUrl(srcURL))
	            {
                	// Returns true: the 403 is the whole response to a host that is not on the
                	// allow-list.
                	cs.setStatusCode(403);
	                return true;
	            }
	
	        	//get the content from given srcURL
                URL url;
                try {
                	// Only http and https URLs go on; other schemes get 403 before any connection
                	// is opened.
                	url = new URL(srcURL);
	                String protocol = url.getProtocol();
	                if ( StringUtils.isNotEqual(protocol, "http")
	                	&& StringUtils.isNotEqual(protocol, "https"))
	                {
	                	cs.setStatusCode(403);
	                	return false;
	                }
                } catch (MalformedURLException e) {
					output.append(e.getMessage());
					return false;
				}    
                
	            //host protocol needs to be http/https
                if (!isValidProtocol(url.getProtocol()))
                {
                	cs.setStatusCode(403);
                    return false;
                }
                
                // Redirects are not followed by the connection, so every hop can be rechecked
                // against the allow-list in the loop below.
                URLConnection con = url.openConnection();
                if (con instanceof HttpURLConnection) {
                	((HttpURLConnection) con).setInstanceFollowRedirects(false);
                }
	                     
                // we'll use the proxy settings from the config file (if they're setup right)
	            setProxySettings();
	            
	            // The client's own User-Agent is forwarded; the configured default is used only
	            // when the client sends none.
	            final String ua = cs.getHeaderValue("User-Agent");
	            final String userAgent = (ua == null) ? defaultUserAgent : ua;
	
	            // Check to see if we want to transfer the auth header over
            	String does = keys.getValue(PARAM_TRANSFER_AUTH_HEADER);
            	String auth = null;
            	// The client's Authorization header is forwarded only when transferAuthHeader is
            	// exactly "1". It is then sent again on every redirect hop, including hops to
            	// other allowed hosts.
            	if (does != null && does.equals("1"))
            	{
	            	auth= cs.getHeaderValue("Authorization");
            	}
            	setRequestHeaders(con, userAgent, auth);

	            // Redirects are followed here, not by the connection, and only to allowed hosts.
	            // Each new connection gets the same request headers as the first.
	            for (int redirects = 0; redirects < 20 && con.getHeaderField("Location") != null
	            		&& ((HttpURLConnection) con).getResponseCode() / 100 == 3; redirects++) {
	            	url = new URL(url, con.getHeaderField("Location"));
	            	if (!isValidUrl(url.toString()) || !isValidProtocol(url.getProtocol())) {
	            		cs.setStatusCode(403);
	            		return true;
	            	}
	            	con = url.openConnection();
	            	((HttpURLConnection) con).setInstanceFollowRedirects(false);
	            	setRequestHeaders(con, userAgent, auth);
	            }
 
	            // The first header read above has already connected, so this map holds the final
	            // response's headers.
	            Iterator iter = con.getHeaderFields().keySet().iterator();
            	
            	//check the content type for valid content we can process
            	if (!isValidContentType(con.getHeaderField("content-type")))
            	{
            		cs.setStatusCode(403);      
            		return true;				
            	}
	            // now take all non-skipped headers and pass them on as the headers to our response
	            while (iter.hasNext()) {
	                Object o = iter.next();
	                // HttpURLConnection reports the status line under a null key, which is skipped
	                // here.
	                if (o != null)
	                {
	                    String strKey = o.toString();
	                    if (!skipHeader(strKey)) {
	                        cs.setHeaderValue(strKey, con.getHeaderField(strKey));
	                        if(strKey.equalsIgnoreCase("content-type")){
	                        	cs.setContentType(con.getHeaderField(strKey));
	                        }
	                    }
	                }
	            }
	
	            // if after all that there's no Content-Disposition it sets one to the filename
	            if (cs.getHeaderValue("Content-Disposition") == null) {

	                String fileName = srcURL.substring(srcURL.lastIndexOf("/") + 1).replaceAll("\\p{Cntrl}", "");

	                cs.setHeaderValue("Content-Disposition", 
	                		    (new StringBuilder()).append("filename=").append(fileName).toString());
	            }
	
	            //Set the status code so that error conditions (404, 401, 500, etc) are preserved
	            if (isSetStatusCodeFromResponse && (con instanceof HttpURLConnection)) {
	            	// Without this flag, the container's default status is sent, even when the
	            	// remote host returned 404 or 500.
	            	cs.setStatusCode(((HttpURLConnection) con).getResponseCode());
	            }

	            if (cs.hasOutputStream()) {
                	// Streams the body straight through. The other branch holds the whole body in
                	// memory before sending it.
                	populateOutputStream(con, cs.getOutputStream());
	            } else {
	            	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	                populateOutputStream(con, baos);
		            output.append(baos.toByteArray());
		            cs.sendBinaryContent(output);
	            }
	            
		    	return true;
            } catch (IOException e) {
            	output.append(e.getMessage());
            	// With an output stream, the error message is not written to the client.
            	if (!cs.hasOutputStream()) {
            		cs.sendBinaryContent(output);
            	}
            	
            	return false;            	
            } finally {
            	// Runs on every exit, including the early 403 returns, so the state always reports
            	// completion.
            	rfrs.setRequestComplete(true);
            }
    }
    
    /**
     * Sets the User-Agent header, and the Authorization header when auth is not empty.
     */
    private void setRequestHeaders(URLConnection con, String userAgent, String auth) {
    	con.setRequestProperty("User-Agent", userAgent);
    	if (StringUtils.isNotEmpty(auth)) {
    		con.setRequestProperty("Authorization", auth);
    	}
    }

    private void populateOutputStream(URLConnection con, OutputStream output) throws IOException {
	    InputStream input = con.getInputStream();
	    byte[] buf = new byte[4096];
	    int bytesRead;
	
	    // Copies in 4096-byte chunks until end of stream. The body is already de-chunked here,
	    // which is why Transfer-Encoding is never forwarded.
	    while ((bytesRead = input.read(buf, 0, buf.length)) != -1) {
	    	output.write(buf, 0, bytesRead);
	    }
	    output.flush();
	    // This also closes the caller's stream, including the container output stream, so nothing
	    // can be written after this call.
	    output.close();
	    input.close();
    }
	

    /**
     * If the header should be sent we return false here - look at the code that calls this
     * to see what headers it actually looks for (skips)
     */
    protected boolean skipHeader(String name)
    {
        boolean retVal = false;
        // Names are compared ignoring case. Set-Cookie and Set-Cookie2 are dropped, so the remote
        // host's cookies never reach the client.
        if (name.equalsIgnoreCase("Server")
          || name.equalsIgnoreCase("Date") 
          || name.equalsIgnoreCase("Transfer-Encoding")
          || name.equalsIgnoreCase("Set-Cookie")
          || name.equalsIgnoreCase("Set-Cookie2")) {
            retVal = true;
        }
        return retVal;
    }
    
    /**
     * This sets up the proxy server system properties from the config file, if they are set.
     */
    protected void setProxySettings()
    {
			// These are JVM-wide system properties, so they affect every HTTP connection in the
			// process. Only the http.* keys are set, and values already set stay in place when the
			// config leaves them empty.
			final Properties systemProperties = System.getProperties();
            
            if(StringUtils.isNotEmpty(_proxyURL))
                systemProperties.setProperty("http.proxyHost", _proxyURL);
            if(StringUtils.isNotEmpty(_proxyPort))
                systemProperties.setProperty("http.proxyPort", _proxyPort);           
    }
            
    /**    	       
     * Check whether the protocol is allowed
     *   
     * @param protocol
     * @return true if the protocol is http or https.
     */
    protected boolean isValidProtocol(String protocol)
    {
    	boolean isValid = (StringUtils.isEqual(protocol, "http") || StringUtils.isEqual(protocol, "https"));
		return isValid;
    }
    
    /**
     * Check whether the host is allowed
     *   
     * @param srcUrl
     * @return true if allows domain used by the url.
     */
    protected boolean isValidUrl(String srcUrl) {
		boolean isValid = false;
    	
    	if (StringUtils.isEmpty(srcUrl)) {
    		return false;
    	}
    	
    	// The URL is lower-cased before the host is taken, so any allow-list entry containing
    	// upper-case letters can never match.
    	String resourceDomain = extractDomainName(srcUrl.toLowerCase(Locale.ENGLISH));
    	
    	final AllowDomains allowedDomainSection = (AllowDomains)_configFile.getElement("allow-domains");
        for (int i = 0; i < allowedDomainSection.size(); ++i) {
            Domain item = (Domain)allowedDomainSection.get(i);
            final String domainName = item.getNodeValue();
            if (domainName != null && domainMatch(resourceDomain, domainName)) {
            	isValid = true;
            	break;
            }
        }
    	return isValid;
	}
    	
	protected boolean isValidContentType(String contentType) {
		boolean isValid = false;

		//e.g. content-type="text/html;charset:utf-8"

		final AllowContentTypes allowedContentType = (AllowContentTypes)_configFile.getElement("allow-content-types");
        for (int i = 0; i < allowedContentType.size(); ++i) {
            ContentType item = (ContentType)allowedContentType.get(i);
            final String ct = item.getNodeValue();
            // A null Content-Type is accepted only by a "*" entry.
            if (ct != null && contentTypeMatch(contentType, ct)) {
            	isValid = true;
            	break;
            }
        }
		
		return isValid;
	}


    /**
     * Can be override for custom domain-check.
     * 
     * @param domainName
     * @param pattern
     * @return true if matches
     */
    protected boolean domainMatch(String domainName, String pattern) {
		return (domainName.equals(pattern));
	}

    /**
     * Can be override for custom content-type check.
     * 
     * @param contentType
     * @param pattern
     * @return true if matches
     */
    protected boolean contentTypeMatch(String contentType, String pattern) {
    	if ("*".equals(pattern)) {
    		return true;
    	}
    	
    	//if contentType contains the pattern
    	if (contentType != null && contentType.indexOf(pattern)>=0) {
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * The content is written by processRequest, so this returns an empty string.
     * 
     * @param state - RequestState to be used to process the request
     * @return String to be send to the client.
     */    
    public String getPage(RequestState state)
    {
        return "";
    }    
    
    /**
     * This implementation does nothing.
     *
     * @param e - The exception to report to the user
     */
    public void errorAfterRedirect(RequestState state, Exception e)
    {
    	//do nothing here
    }

    /**
     * Returns the servlet deployment name set in the init parameters.
     *
     * @param cs - ContainerServices to the request
     * @return The base URL (to the servlet) for this request, or null
     */
    public String getBaseURL(ContainerServices cs)
    {
        return baseURL;
    }
    

    /**
     * Return an instance of a ExternalSecurity object that can be used by the security code
     * to gain access to this apps resources without needing an open session.
     *
     * @return ExternalSecurity, or null if app doesn't support external access
     */
    public ExternalSecurity newExternalSecurity()
    {
    	return null;
    }
    
 
    /**
     * This is where clean up actions can be performed.
     * The implementation can assume that no processRequest calls are pending.
     */    
	@Override
	public void terminateApp()
	{
		super.terminateApp();
    }
	
	public String extractDomainName(String srcURL) {
        try {
			URL url = new URL(srcURL);
			return url.getHost();
			
		} catch (MalformedURLException e) {
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "extractDomainName", "EXCEPTION", e);
		}
		
		// When the URL does not parse, the whole input string is returned and compared against the
		// allow-list as if it were a host.
		return srcURL;
	}

}
