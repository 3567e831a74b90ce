/*
 * Logs out of the Usher server with a request to the logout path, authenticated with a bearer
 * token supplied by the caller. Only the Authorization header is added; the parameters and both
 * response handlers are empty, so the response is ignored.
 */
package com.ralrerix.web.app.utils.usher;

import com.ralrerix.web.objects.UsherSessionHelper;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskInternalException;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class UsherLogoutRequest extends NetworkRequest implements EnumUsherRequest {

  private String accessToken;

  public UsherLogoutRequest(UsherSessionHelper usherSessionHelper, String accessToken) 
      throws WebObjectsException{
    super(usherSessionHelper.getUsherBaseURL(), "logout",
        200, true);
    // The helper is used only for the base URL; the token is kept here to build the header later
    // in addRequestProperties.
    this.accessToken = accessToken;
  }

  @Override
  protected void handleResponse(InputStream inputStream,
                                String contentType,
                                Map<String, List<String>> headerFields)
      throws TaskInternalException {
    // empty
  }

  @Override
  protected void addRequestParameters() throws TaskInternalException {
    // empty
  }

  @Override
  protected void handleResponse(String property) throws TaskInternalException {
    // empty
  }

  @Override
  protected void addRequestProperties() {
    String auth = "Bearer " + this.accessToken;
    requestProps.put("Authorization", auth);
  }
}
