/*
 * Calls a caller-chosen Usher endpoint to resume a remembered SSO session, identifying the client
 * and, when present, a badge. The SSO session and device cookies stored on UsherSessionHelper both
 * go in one Cookie header, so an earlier exchange, such as the QR registration, must have set
 * them. The reply is stored in result: the stream overload parses it and re-serializes it as JSON,
 * and the string overload keeps it as raw text.
 */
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

public class UsherRememberMeRequest extends NetworkRequest implements
      EnumUsherRequest {
   private static final String CLASS_NAME = "com.ralrerix.web.app.utils.usher.UsherRememberMeRequest";

   private RequestKeys keys;
   private String result;

   private UsherSessionHelper usherSessionHelper;

   public UsherRememberMeRequest(RequestKeys keys,
         UsherSessionHelper usherSessionHelper, String endpoint)
         throws WebObjectsException {
      super(usherSessionHelper.getUsherBaseURL(), endpoint, 100,
            false);
      this.keys = keys;
      this.usherSessionHelper = usherSessionHelper;
   }

   @Override
   protected void handleResponse(InputStream inputStream, String contentType,
         Map<String, List<String>> headers) throws TaskInternalException {
      final String methodName = "handleResponse";
      try {
         BufferedReader reader = new BufferedReader(new InputStreamReader(
               inputStream));
         String line;
         StringBuilder sb = new StringBuilder();
         while ((line = reader.readLine()) != null) {
            sb.append(line).append(StringUtils.NEWLINE);
         }
         // the response is assumed to always be a Json object
         JSONObject json = new JSONObject(sb.toString());
         setResult(json.toString());
      } catch (Exception e) {
         if (Log.logger.isLoggable(Level.SEVERE)) {
            Log.logger.logp(Level.SEVERE, CLASS_NAME, methodName,
                  e.getMessage(), e);
         }
         throw new TaskInternalException(-2000005,
               "Processing Failed: " + e.getMessage());
      }
   }

   @Override
   protected void addRequestParameters() throws TaskException {
      try {
         requestParams.put("client_id", this.usherSessionHelper.getClientId());
      
         // keys may be null; then, and also when badgeId is empty, no badge_id is sent.
         if (this.keys != null) {
            String badgeId = this.keys.getValue("badgeId");

            if (StringUtils.isNotEmpty(badgeId)) {
               requestParams.put("badge_id", badgeId);
            }
         }
      } catch (WebObjectsException e) {
         throw new TaskException(e);
      }

      // Placed after the try, so it is reached only when the client id lookup succeeded.
      requestParams.put("session_type", "nonblock");
   }

   @Override
   protected void addRequestProperties() {
      // pass the SSO session string in header
      String cookiePairs = "SSO_SESSION" + "="
            + this.usherSessionHelper.getUsherSession() + ";"
            + "USHER_SSO_DEVICE" + "="
            + this.usherSessionHelper.getUsherDevice();
      requestProps.put("Cookie", cookiePairs);
   }

   public String getResult() {
      return result;
   }

   public void setResult(String result) {
      this.result = result;
   }

   @Override
   protected void handleResponse(String response) throws TaskInternalException {
      // Keeps the raw text without JSON parsing.
      this.result = response;
   }


}
