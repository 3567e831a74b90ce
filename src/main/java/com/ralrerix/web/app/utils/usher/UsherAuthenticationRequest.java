/*
 * Sends a customer access token to the organization's badge endpoint and records the user ID read
 * from the JSON reply. The constructor fixes the base URL, the path badge/org/<orgId> and string
 * handling. addRequestParameters adds the token and uid_only=true. The string form of
 * handleResponse fills authenticatedUserID, which callers read through getAuthenticatedUserID once
 * the request has run.
 */
package com.ralrerix.web.app.utils.usher;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralrerix.web.objects.UsherSessionHelper;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskInternalException;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Requests the Usher badge of the organization for an access token and reads the authenticated
 * user ID from the response.
 */
public class UsherAuthenticationRequest extends NetworkRequest implements EnumUsherRequest {
  private static final String CLASS_NAME = UsherAuthenticationRequest.class.getCanonicalName();

  private String usherAccessToken;

  private String authenticatedUserID;

  public UsherAuthenticationRequest(String uvs_access_token, UsherSessionHelper helper)
      throws WebObjectsException {
    super(helper.getUsherBaseURL(), "badge/org/" + helper.getOrgId(), HANDLE_STRING, false);
    this.usherAccessToken = uvs_access_token;
  }

  @Override
  protected void handleResponse(String responseBody) throws TaskInternalException {
    String func = "handleResponse";
    try {
      JSONObject resultObj = new JSONObject(responseBody);
      String uid = getJsonStringIfExists(resultObj, "uid");
      if (StringUtils.isEmpty(uid)) {
        // fall back to 'sub' when 'uid' is missing
        uid = getJsonStringIfExists(resultObj, "sub");
      }
      setAuthenticatedUserID(uid);
    } catch (JSONException je) {
      if (Log.logger.isLoggable(Level.SEVERE)) {
        Log.logger.logp(Level.SEVERE, CLASS_NAME, func, "Error while processing " + responseBody, je);
      }
      TaskInternalException iE =
          new TaskInternalException(GENERIC_ERROR_CODE_FOR_USHER_AUTH, "BAD DATA");
      iE.initCause(je);
      throw iE;
    }
  }

  @Override
  protected void handleResponse(InputStream inputStream, String statusFromServer,
      Map<String, List<String>> headerFields) throws TaskInternalException {
    // not used for this request
  }

  @Override
  protected void addRequestParameters() {
    // The token is sent under the access_token name, whatever parameter it came from.
    requestParams.put(USHER_ACCESS_TOKEN, usherAccessToken);
    requestParams.put("uid_only", "true");
  }

  @Override
  protected void addRequestProperties() {
    // no op for this request
  }

  public String getAuthenticatedUserID() {
    return this.authenticatedUserID;
  }

  public void setAuthenticatedUserID(String userId) {
    this.authenticatedUserID = userId;
  }
}
