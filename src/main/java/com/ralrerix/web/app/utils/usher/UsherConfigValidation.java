/*
 * Checks an Usher configuration by contacting the server. validateUsherConfig first probes the
 * server URL, then asks the server to create an SSO session for the app ID, and in the
 * four-argument form fetches the organization's badge configuration using the client ID as a
 * bearer token. The steps run in that order and stop at the first failure, because every failure
 * goes through logAndThrowTaskException, which logs and always throws an UsherConnectionException
 * with a numeric code and a localized message. The session cookie captured during the app ID check
 * is written back into this object's session field by the anonymous request.
 */
package com.ralrerix.web.app.utils.usher;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.tasks.TaskException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class UsherConfigValidation {

  
  /**
   * Receives the SSO_SESSION cookie value from the anonymous request in validateAppId; a null
   * value after that request makes the app ID check fail.
   */
  private String session;
  
  /**
   * The localized message texts are looked up once in the constructor, so each validation failure
   * reuses them.
   */
  final private String invalidConfigMsg;
  final private String invalidServerURL;
  final private String insecureConnectionMsg;
  
  public UsherConfigValidation(AppContext context){
    invalidConfigMsg = context.getMessages().getString("mstrWeb.14175");
    invalidServerURL = context.getMessages().getString("mstrWeb.14176");
    insecureConnectionMsg = context.getMessages().getString("mstrWeb.14174");
  }
  
  
  public void validateUsherConfig(String usherServerUrl, String orgId, String appId, String clientId) throws UsherConnectionException{
    //validate serverUrl
    validateServerURL(usherServerUrl);
    // The app ID request is built from the same URL, so it only runs once the URL has answered
    // with HTTP 200.
    validateAppId(usherServerUrl, appId);
    validateOrgIDAndToken(usherServerUrl, orgId, clientId);
    
  }
  
  
  public void validateUsherConfig(String usherServerUrl, String appId) throws UsherConnectionException{
    //validate serverUrl
    validateServerURL(usherServerUrl);
    validateAppId(usherServerUrl, appId);
    
  }
  
  
  /**
   * Always throws. When a cause is given, it is attached to the exception and its message is
   * logged instead of the given message; with a null cause the given message is logged.
   */
  private void logAndThrowTaskException(int code, String message, String method, Exception e) throws UsherConnectionException{
    UsherConnectionException exception = new UsherConnectionException(code, message);
    if (e != null){
      exception.initCause(e);
    }
    Log.logger.logp(Level.SEVERE, getClass().getCanonicalName(), method, e == null ? message : e.getMessage(), e);
    throw exception;
  }
  
  private void validateServerURL(String usherServerUrl) throws UsherConnectionException{
    String methodName = "validateServerURL";
    if(StringUtils.isEmpty(usherServerUrl)){
      logAndThrowTaskException(1, invalidServerURL, methodName, null);
    }
    
    try{
      URL url = new URL(usherServerUrl);
      // openConnection does not contact the server yet; the network round trip happens at
      // getResponseCode below.
      URLConnection conn = url.openConnection();
      HttpURLConnection httpconn = null;
      
      // if protocol is not https throw an error message
      if(!"https".equalsIgnoreCase(url.getProtocol())){
        logAndThrowTaskException(1, insecureConnectionMsg, methodName, null);
      }
      
      if(conn instanceof HttpURLConnection){
        httpconn =(HttpURLConnection)conn;
      }else{
        logAndThrowTaskException(1, invalidServerURL, methodName, null);
      }
      
      // getResponseCode sends the request; any status other than 200, including a redirect, is
      // reported as an invalid URL with code 1.
      int code = httpconn.getResponseCode();
      if (code != HttpURLConnection.HTTP_OK){
        logAndThrowTaskException(1, invalidServerURL, methodName, null);
      }
    }catch(MalformedURLException mfe){
      logAndThrowTaskException(1, invalidServerURL, methodName, mfe);
    }catch(IOException ioe){
      logAndThrowTaskException(1, invalidServerURL, methodName, ioe);
    }catch(RuntimeException rte){
      logAndThrowTaskException(1, invalidServerURL, methodName, rte);
    }
  }

  
  private void validateAppId(String usherServerUrl, String appId) throws UsherConnectionException{
    String methodName = "validateAppId"; 
    if(StringUtils.isEmpty(appId)){
      logAndThrowTaskException(2, invalidConfigMsg, methodName, null);
    }
    
    try {
      
      // The app ID is URL-encoded because it is appended to the query string as client_id.
      String encodedId = URLEncoder.encode(appId, "UTF-8");
      String sessionPath= NetworkRequest.makePath(usherServerUrl, "sso/create_session?type=nonblock&client_id=" + encodedId);
      // Both handleResponse variants read the SSO_SESSION cookie from the response headers and
      // store it in the outer instance's session field.
      NetworkRequest request = new NetworkRequest(sessionPath,100, true) {
        @Override
        protected void addRequestParameters() throws TaskException {
          requestParams.put("session_data", "{\"description\":\"test-session\"}");
        }
        
        @Override
        protected void addRequestProperties() throws TaskException {
          // Empty method
        }
        
        @Override
        protected void handleResponse(String property) throws TaskException {
          // This reads the inherited responseHeaderFields rather than a parameter, so the cookie
          // is only picked up when the base request has filled in that field.
          if(responseHeaderFields != null){
            String ssoSession = getCookieFromResponseHeader(responseHeaderFields, "SSO_SESSION");
            UsherConfigValidation.this.session = ssoSession;
          }
        } 
        
        @Override
        protected void handleResponse(InputStream inputStream, String returnUrl, Map<String, List<String>> headerFields) throws TaskException {
          if(responseHeaderFields != null){
            String ssoSession = getCookieFromResponseHeader(responseHeaderFields, "SSO_SESSION");
            UsherConfigValidation.this.session = ssoSession;
          }
        }
      };
      request.executeStringContentType();
      // A missing SSO_SESSION cookie is reported with code 2, just like a failed request.
      if(session == null){
        logAndThrowTaskException(2, invalidConfigMsg, methodName, null);
      }
    } catch (UnsupportedEncodingException e1) {
      logAndThrowTaskException(2, invalidConfigMsg, methodName, null);
    } catch (TaskException e) {
      logAndThrowTaskException(2, invalidConfigMsg, methodName, e);
    }
  }
  
  private void validateOrgIDAndToken(String usherServerUrl, String orgId, String token) throws UsherConnectionException{
    String methodName = "validateOrgIDAndToken";
    // An empty org ID gives code 4 and an empty token gives code 8, matching INVALID_ORGID and
    // INVALID_TOKEN.
    if(StringUtils.isEmpty(orgId)){
      logAndThrowTaskException(4, invalidConfigMsg, methodName, null);
    }
    
    if(StringUtils.isEmpty(token)){
      logAndThrowTaskException(8, invalidConfigMsg, methodName, null);
    }
    
    try {
      try{
        orgId = URLEncoder.encode(orgId, "UTF-8");
      } catch (UnsupportedEncodingException e1){
        logAndThrowTaskException(4, e1.getMessage(), methodName, e1);
      }
      
      // The token goes into the header as it is given.
      String requestPath= NetworkRequest.makePath(usherServerUrl, "org/"+orgId+"/badgeconfig");
      // The org ID is already encoded into the path. The token is read inside
      // addRequestProperties, which compiles because the token parameter is never reassigned.
      NetworkRequest request = new NetworkRequest(requestPath,100, false) {

        @Override
        protected void addRequestParameters() throws TaskException {
          // Nothing to do
          
        }
        
        @Override
        protected void addRequestProperties()
            throws TaskException {
          // Adding authorization header
          requestProps.put("Authorization", "Bearer " + token);
        }

        @Override
        protected void handleResponse(String property) throws TaskException {
          // Response is not needed
        }
        
        @Override
        protected void handleResponse(InputStream inputStream,
            String contentType, Map<String, List<String>> headerFields)
            throws TaskException {
          // Not interested in input stream
        }
      };
      // Only success or failure matters here. The handlers ignore the body and headers, so a
      // TaskException is the one signal of a bad org ID or token.
      request.executeStringContentType();
    } catch (TaskException e) {
      // Code 12 is INVALID_ORGID | INVALID_TOKEN (4 | 8), because a failed badge request is not
      // attributed to either value alone.
      logAndThrowTaskException(12, invalidConfigMsg, methodName, e);
    }
    
  }

}
