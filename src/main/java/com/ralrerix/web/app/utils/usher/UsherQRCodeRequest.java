/*
 * Requests a registration session from the Usher server's sso/create_registration_session endpoint
 * and turns the JSON reply into a result string. The request keys, through requestQRCodeToken,
 * decide both what is sent and how the reply is reshaped. A QR image request carries scan count,
 * image and expiry parameters. A token request omits them and gets back a reduced JSON of client
 * id, code and push flag. After parsing, the session and device cookies from the response headers
 * are stored on the shared UsherSessionHelper, and later requests send a stored device cookie back
 * with a User-Agent.
 */
package com.ralrerix.web.app.utils.usher;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.beans.AppContext;
import org.json.JSONObject;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.UsherSessionHelper;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsherQRCodeRequest extends NetworkRequest implements EnumUsherRequest {
   private static final String CLASS_NAME = "com.ralrerix.web.app.utils.usher.UsherQRCodeRequest";

   private static final String EXPIRATION_TIME_IN_SECONDS = "expiration_time";
   private static final String NUM_TIMES_QR_CODE_CAN_BE_SCANNED = "multi_use";
   private String status;
   private String message;
   private String userName;
   private RequestKeys keys;
   private String contentType;
   private String result;
   private byte[] resultArray;

   private UsherSessionHelper usherSessionHelper;
   private AppContext appContext;

   public UsherQRCodeRequest(RequestKeys keys, UsherSessionHelper usherSessionHelper, AppContext appContext) throws WebObjectsException {
      // The helper supplies the base URL; keys and appContext are kept for requestQRCodeToken and
      // getUserAgent.
      super(usherSessionHelper.getUsherBaseURL(), "sso/create_registration_session", 200, true);
      this.keys = keys;
      this.usherSessionHelper = usherSessionHelper;
      this.appContext = appContext;
   }

   @Override
   protected void handleResponse(InputStream inputStream, String contentType, Map<String, List<String>> responseHeaders) throws TaskInternalException {
      final String methodName = "handleResponse";
      // Recorded before parsing, so getContentType reflects the reply even when parsing then
      // fails.
      this.contentType = contentType;

      try {
         // response is read as a json object
         BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
         String line;
         StringBuilder sb = new StringBuilder();

         while ( (line = reader.readLine()) != null) {
            // Lines are rejoined with a newline before JSON parsing; a body that is not a JSON
            // object makes the JSONObject constructor throw, which ends in a TaskInternalException
            // below.
            sb.append(line).append(StringUtils.NEWLINE);
         }
         JSONObject json = new JSONObject(sb.toString());
         Map<String,String> jsonMap = new HashMap<>();
         // For a token request the server reply is replaced by a new object: clientID from the
         // helper, plus code and pnEnabled only if the server sent them. pnEnabled becomes the
         // string "true" or "false", so {"pnEnabled":true} yields "pnEnabled":"true".
         if (requestQRCodeToken(keys)) {
            jsonMap.put("clientID", this.usherSessionHelper.getClientId());
            if (json.has("code")) {
               jsonMap.put("code", json.getString("code"));
            }
            if (json.has("pnEnabled")) {
               StringBuilder booleanString = new StringBuilder("");
               booleanString.append(json.getBoolean("pnEnabled"));
               jsonMap.put("pnEnabled", booleanString.toString());
            }
            json = new JSONObject(jsonMap);
         }
         this.setResult(json.toString());

         // Get the complete cookie string from the server
         String sessionCookie = NetworkRequest.getCookieFromResponseHeader(responseHeaders, "SSO_SESSION");
         this.usherSessionHelper.setUsherSession(sessionCookie);

         String deviceCookie = NetworkRequest.getCookieFromResponseHeader(responseHeaders, "USHER_SSO_DEVICE");
         this.usherSessionHelper.setUsherDevice(deviceCookie);

      } catch(MSTRCheckedException e){
         // Checked failures are rethrown without logging, while any other exception is logged at
         // SEVERE first; both surface as code -2000005 with the original message.
         throw new TaskInternalException(-2000005, "Processing Failed: " + e.getMessage());
      }catch (Exception e) {
         if (Log.logger.isLoggable(Level.SEVERE)) {
            Log.logger.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(), e);
         }
         throw new TaskInternalException(-2000005, "Processing Failed: " + e.getMessage());
      }
   }

   @Override
   protected void addRequestParameters() throws TaskException {
      // The nonblock type and client_id are sent for both kinds of request; a client id lookup
      // failure is wrapped in a TaskException.
      requestParams.put("type", "nonblock");

      try {
         requestParams.put("client_id", this.usherSessionHelper.getClientId());
      } catch (WebObjectsException e) {
         throw new TaskException(e);
      }

      // don't include the following parameters if we are getting a QR code token
      if (!requestQRCodeToken(keys)) {
         requestParams.put(NUM_TIMES_QR_CODE_CAN_BE_SCANNED, UsherPropertiesBuilder.getUsherNumQRScanParam());
         requestParams.put("return_image", "1");

         // Worked example: a configured life of 300 becomes 360, while 86380 becomes 86440 and is
         // capped to 86400, one day. A non-numeric property makes parseInt throw
         // NumberFormatException, which is not caught here.
         int expirationTimeParam = Integer.parseInt(UsherPropertiesBuilder.getUsherQRCodeLifeParam());
         // add a 60 second buffer to the expiration time sent to the server, capped at one day
         expirationTimeParam += 60;
         if (expirationTimeParam > 86400) {
            expirationTimeParam = 86400;
         }
         requestParams.put(EXPIRATION_TIME_IN_SECONDS, String.valueOf(expirationTimeParam));
      }
      requestParams.put("session_data", "{\"description\": \"create session\"}");

   }


   public String getStatus() {
      return status;
   }


   protected void setStatus(String status) {
      this.status = status;
   }


   public String getMessage() {
      return message;
   }


   protected void setMessage(String message) {
      this.message = message;
   }


   public String getUserName() {
      return userName;
   }


   protected void setUserName(String userName) {
      this.userName = userName;
   }


   public String getResult() {
      return result;
   }


   public void setResult(String result) {
      this.result = result;
   }


   public byte[] getResultArray() {
      return resultArray;
   }


   public void setResultArray(byte[] resultArray) {
      this.resultArray = resultArray;
   }


   /**
    * The stream overload above does all parsing and cookie handling; this overload keeps no data.
    */
   @Override
   protected void handleResponse(String response) throws TaskInternalException {
      // Do nothing
      // Response should be handled in "void handleResponse(InputStream inputStream)"
   }

   public String getContentType() {
      return contentType;
   }

   /**
    * Static, so callers can test the task without an instance; true only when AuthUtils reports
    * the task "usherQR".
    */
   public static boolean requestQRCodeToken(RequestKeys keys) {
      return "usherQR".equals(AuthUtils.getTask(keys));
   }

   @Override
   protected void addRequestProperties() {
      String deviceCookie = this.usherSessionHelper.getUsherDevice();
      // Before any device cookie has been stored, neither Cookie nor User-Agent is set; once
      // handleResponse has stored one, both headers are sent.
      if (deviceCookie != null) {
         // Cookie requested from server
         String usherDevice = "USHER_SSO_DEVICE" + "=" + deviceCookie;
         requestProps.put("Cookie", usherDevice);
         requestProps.put("User-Agent", getUserAgent());
      }
   }

   /**
    * Header "User-Agent" has the following format:
    * RalreRix Web:<MD5 of the servlet path>:<browser name>
    * @return the User-Agent header value
    */
   protected String getUserAgent() {
      // Example shape: "RalreRix Web:<32 hex digits>:<browser name>", where the hex digits are the
      // MD5 of the servlet path.
      String userAgent = appContext.getBrowserSettings().getBrowserName();
      String webUrl = appContext.getServletPath();
      return "RalreRix Web" + ":" + MD5(webUrl) + ":" + userAgent;
   }

   /**
    * Returns the lowercase hex MD5 of the UTF-8 bytes of msg.
    */
   private String MD5(String msg) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(msg.getBytes("UTF-8"));
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
               // OR-ing with 0x100 forces three hex digits so a leading zero survives, and
               // substring drops the added 1; byte 0x0A gives "10a" and then "0a".
               sb.append(Integer.toHexString((bytes[i] & 0xff) | 0x100).substring(1, 3));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
        }
        return msg;
    }

}
