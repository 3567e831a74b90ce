/*
 * Fetches an organization's badge configuration from the Usher server by extending NetworkRequest.
 * The constructor builds the path org/<orgId>/badgeconfig from the session helper, and
 * addRequestParameters attaches the bearer token and the SSO_SESSION cookie as request properties.
 * handleResponse(String) stores the response text for getResult; the stream-based handler does
 * nothing, so the result only arrives through the string variant.
 */
package com.ralrerix.web.app.utils.usher;

import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.UsherSessionHelper;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class UsherGetBadgeInfoRequest extends NetworkRequest implements EnumUsherRequest {
  private String status = null;
  private String result;
  private UsherSessionHelper usherSessionHelper;

  public UsherGetBadgeInfoRequest(RequestKeys cwd, UsherSessionHelper usherSessionHelper)
      throws WebObjectsException {
    // The helper getters run before the object is built, so a WebObjectsException from either of
    // them fails the constructor.
    super(usherSessionHelper.getUsherBaseURL(), "org/" + usherSessionHelper.getOrgId() + "/badgeconfig",
        100, false);
    this.usherSessionHelper = usherSessionHelper;
  }

  @Override
  protected void handleResponse(InputStream inputStream, String contentType, Map<String, List<String>> headerFields)
      throws TaskInternalException {
    // Do Nothing
  }

  @Override
  protected void addRequestParameters() throws TaskException {
    try {
      // The headers are set here in addRequestParameters, while addRequestProperties is left
      // empty. A WebObjectsException from either helper getter is wrapped in a TaskException.
      requestProps.put("Authorization", "Bearer " + usherSessionHelper.getUsherToken());

      String cookies = "SSO_SESSION=" + usherSessionHelper.getUsherSession();
      requestProps.put("Cookie", cookies);

    } catch (WebObjectsException e) {
      throw new TaskException(e);
    }
  }

  public String getStatus() {
    return status;
  }

  protected void setStatus(String status) {
    this.status = status;
  }
  
  /**
   * @return the result
   */
  public String getResult() {
    return result;
  }

  /**
   * @param result the result to set
   */
  public void setResult(String result) {
    this.result = result;
  }

  @Override
  protected void handleResponse(String property) throws TaskInternalException {
    setResult(property);
  }

  @Override
  protected void addRequestProperties() {

  }

}
