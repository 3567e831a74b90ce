package com.ralrerix.web.app.utils.usher;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralrerix.web.objects.UsherSessionHelper;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Polls the sso/wait endpoint for the state of a QR scan and keeps status, message, user name and
 * access token from the JSON reply.
 */
public class UsherGetScanStatusRequest extends NetworkRequest implements EnumUsherRequest {

  private static final String MESSAGE_FROM_USHER = "message";
  private static final String UID = "uid";
  private String status;
  private String message;
  private String userName;
  private String usherAccessToken;
  private UsherSessionHelper usherSessionHelper;
  private static final String CLASS_NAME = "com.ralrerix.web.app.utils.usher.UsherGetScanStatusRequest";

  public UsherGetScanStatusRequest(UsherSessionHelper usherSessionHelper) throws WebObjectsException {

    super(usherSessionHelper.getUsherBaseURL(), "sso/wait", 100, false);
    this.usherSessionHelper = usherSessionHelper;

  }

  /**
   * Every field is overwritten on each response; keys missing from the reply are stored as
   * whatever getJsonStringIfExists returns for absent keys.
   */
  @Override
  protected void handleResponse(String responseString) throws TaskInternalException {
    String methodName = "handleResponse";
    String status;
    String errorMessage;
    String uid;
    String access_token;
    JSONObject jsonObject;

    try {
      // Convert the response to JSON.
      jsonObject = new JSONObject(responseString);

      // Get the status value from the object.
      status = getJsonStringIfExists(jsonObject, "status");

      // change the status to invalid if the status
      // is not ready.
      if(StringUtils.isEqualIgnoreCase("notReady", status)){
        // "notReady" is compared without regard to case and reported as "invalid", so callers
        // never see "notReady".
        status = "invalid";
      }

      // Get the message from the object.
      errorMessage = getJsonStringIfExists(jsonObject, MESSAGE_FROM_USHER);

      // Get the uid (user name) from the object.
      uid = getJsonStringIfExists(jsonObject, UID);

      // Get the access token from the object.
      access_token = getJsonStringIfExists(jsonObject, "access_token");

      // Save the status.
      setStatus(status);

      // Save the message.
      setMessage(errorMessage);

      // Save the uid.
      setUserName(uid);

      // set access token
      setAccessToken(access_token);
      
    } catch (JSONException e) {
      if (Log.logger.isLoggable(Level.SEVERE)) {
        Log.logger.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(), e);
      }
      // Non-JSON replies are logged and turned into an internal error, leaving the earlier field
      // values in place.
      throw new TaskInternalException(-2000005, " : BAD STATUS CHECK");
    }

  }

  @Override
  protected void addRequestParameters() throws TaskException {
    try {
      requestParams.put("client_id", usherSessionHelper.getClientId());
    } catch (WebObjectsException e) {
      throw new TaskException(e);
    }
    // Fixed values sent on every poll; return_token asks for the access token in the reply.
    requestParams.put("session_type", "nonblock");
    requestParams.put("return_token", "1");
  }

  public String getStatus() {
    return status;
  }

  protected void setStatus(String status) {
    this.status = status;
  }

  /**
   * Returns the message from the scan status.
   * 
   * @return Returns the message.
   */
  public String getMessage() {
    return message;
  }

  /**
   * Sets the message for the current scan status.
   * 
   * @param message
   *          The message to set.
   */
  protected void setMessage(String message) {
    this.message = message;
  }

  /**
   * If successful, returns the user name from the scan status.
   * 
   * @return Returns the user name. If the login was unsuccessful, returns null.
   */
  public String getUserName() {
    return userName;
  }

  /**
   * If successful, sets the user name for the current scan status.
   * 
   * If not successful, sets the user name to null.
   * 
   * @param userName
   *          The uname to set.
   */
  protected void setUserName(String userName) {
    this.userName = userName;
  }

  @Override
  protected void handleResponse(InputStream inputStream, String contentType, Map<String, List<String>> headerFields)
      throws TaskInternalException {
    // Empty methods
  }

  /**
   * The session cookie must come from an earlier create-session call, or the wait call has no
   * session to follow.
   */
  @Override
  protected void addRequestProperties() {
    // return cookie after received from usher scan caller
    String cookies = "SSO_SESSION=" + usherSessionHelper.getUsherSession();
    requestProps.put("Cookie", cookies);
  }

  public String getAccessToken() {
    return usherAccessToken;
  }

  public void setAccessToken(String access_token) {
    this.usherAccessToken = access_token;
  }
}
