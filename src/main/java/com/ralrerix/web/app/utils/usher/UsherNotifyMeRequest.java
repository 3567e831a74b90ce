package com.ralrerix.web.app.utils.usher;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import org.json.JSONObject;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.UsherSessionHelper;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

/**
 * <code> UsherNotifyMeRequest </code> sends a notification request to the Usher server.
 * 
 */
public class UsherNotifyMeRequest extends NetworkRequest implements EnumUsherRequest {

  private String result;
  private UsherSessionHelper usherSessionHelper;

  private static final String CLASS_NAME = "com.ralrerix.web.app.utils.usher.UsherNotifyMeRequest";

  /**
   * Constructor for the {@link UsherNotifyMeRequest} class.
   * 
   * @param cwd
   *          request keys of the current session
   * @param usherSessionHelper
   *          helper holding the Usher session data
   * @throws WebObjectsException
   */
  public UsherNotifyMeRequest(RequestKeys cwd, UsherSessionHelper usherSessionHelper) throws WebObjectsException {
    super(usherSessionHelper.getUsherBaseURL(), "samlsso/send_notification",
        100, false);
    this.usherSessionHelper = usherSessionHelper;
  }

  /**
   * Reads the whole body and parses it as JSON; result then holds the re-serialized object, not
   * the raw text.
   */
  @Override
  protected void handleResponse(InputStream inputStream, String contentType, Map<String, List<String>> headerFields)
      throws TaskInternalException {

    String methodName = "handleResponse";
    String jsonResult;

    try {
      // Get the input from the stream and convert it to a string.
      BufferedReader inputStream2 = new BufferedReader(new InputStreamReader(inputStream));

      StringBuilder sb = new StringBuilder();

      String line;
      while ((line = inputStream2.readLine()) != null) {
        sb.append(line).append(StringUtils.NEWLINE);
      }

      // Convert the string into a JSON string.
      JSONObject jsonObject = new JSONObject(sb.toString());
      jsonResult = jsonObject.toString();

      // Save the results.
      setResult(jsonResult);

    } catch (Exception e) {
      if (Log.logger.isLoggable(Level.SEVERE)) {
        Log.logger.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(), e);
      }
      throw new TaskInternalException(-2000005, "Processing Failed: " + e.getMessage());
    }

  }

  @Override
  protected void addRequestParameters() throws TaskException {
    try {
      requestParams.put("client_id", usherSessionHelper.getClientId());
    } catch (WebObjectsException e) {
      throw new TaskException(e);
    }
    requestParams.put("session_type", "nonblock");
  }

  @Override
  protected void addRequestProperties() {
    // Sends both the session and device cookies, joined by ";", as the Cookie header; null values
    // become the text "null".
    String cookies = new StringBuilder().append("SSO_SESSION=")
        .append(usherSessionHelper.getUsherSession()).append(";")
        .append("USHER_SSO_DEVICE=").append(usherSessionHelper.getUsherDevice()).toString();

    requestProps.put("Cookie", cookies);

  }

  /**
   * Gets the result.
   * 
   * @return Returns the result.
   */
  public String getResult() {
    return result;
  }

  /**
   * Sets the result.
   * 
   * @param result
   *          The result to set.
   */
  public void setResult(String result) {
    this.result = result;
  }

  /**
   * The string-content path stores the raw text without JSON parsing, unlike the stream path.
   */
  @Override
  protected void handleResponse(String property) throws TaskInternalException {
    this.result = property;
  }

}
