/*
 * Creates a user in the Usher organization of the current session and asks the server to email
 * that user. The constructor seeds the JSON user map with the email from the request keys and an
 * empty photo and title. executeStringContentType then adds the username and first and last names
 * from the session's WebUser before the base request runs, and addBody sends the map as a
 * one-element JSON array. The reply array becomes UsherRegisteredUserInfo entries in
 * registeredUsers.
 */
package com.ralrerix.web.app.utils.usher;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.UsherSessionHelper;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.admin.users.WebUser;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsherUserRequest extends NetworkRequest {
   private static final String USER_FIRST_NAME = "first_name";
   private static final String USER_LAST_NAME = "last_name";
   private static final String USER_EMAIL = "email";
   private static final String USER_PHOTO = "photo";
   private static final String USER_TITLE = "title";
   private static final String USERNAME = "username";

   private static final String RESPONSE_CODE = "code";
   private static final String RESPONSE_USER_ID = "user_id";
   private static final String RESPONSE_EMAIL = "email";

   private List<UsherRegisteredUserInfo> registeredUsers = new ArrayList<>();
   private Map<String, String> user = new HashMap<>();
   private UsherSessionHelper usherSessionHelper;

   public UsherUserRequest(RequestKeys keys, UsherSessionHelper usherSessionHelper) throws WebObjectsException {
      // The org id and auto_send_email=1 live in the endpoint path itself, since
      // addRequestParameters adds nothing.
      super(usherSessionHelper.getUsherBaseURL(), "orguser" + "?orgid=" + usherSessionHelper.getOrgId() + "&auto_send_email=1", 100, true);
      this.user.put(USER_EMAIL, keys.getValue("email"));
      this.user.put(USER_PHOTO, "");
      this.user.put(USER_TITLE, "");

      this.usherSessionHelper = usherSessionHelper;
   }

   private WebIServerSession getIServerSession() {
      // The helper must also be a WebIServerSession, or this cast throws ClassCastException.
      return (WebIServerSession) this.usherSessionHelper;
   }

   public List<UsherRegisteredUserInfo> getRegisteredUsers() {
      return this.registeredUsers;
   }

   @Override
   public String executeStringContentType() throws TaskException {
      try {
         WebUser user = (WebUser) getIServerSession().getUserInfo();
         String fullName = user.getFullName();
         // Filled before delegating so the map already holds these fields when the request body is
         // built; a user lookup failure aborts with a TaskException before any request is made.
         this.user.put(USERNAME, user.getID());
         this.user.put(USER_FIRST_NAME, StringUtils.parseFirstName(fullName));
         this.user.put(USER_LAST_NAME, StringUtils.parseLastName(fullName));
      } catch (WebObjectsException woe) {
         throw new TaskException(woe);
      }

      return super.executeStringContentType();
   }

   @Override
   protected void handleResponse(String response) throws TaskException {
      // response is a JSON array of objects, each with optional "code", "email" and "user_id"
      try {
         JSONArray jsonArray = new JSONArray(response);

         // isNull is true for a missing key as well as for JSON null, so an object with only
         // "user_id": 7 gives email null, code null and userId 7. Entries are appended, so
         // repeated calls accumulate.
         for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            UsherRegisteredUserInfo userInfo = new UsherRegisteredUserInfo();
            userInfo.email = obj.isNull(RESPONSE_EMAIL) ? null : obj.getString(RESPONSE_EMAIL);
            userInfo.userId = obj.isNull(RESPONSE_USER_ID) ? -1 : obj.getLong(RESPONSE_USER_ID);
            userInfo.code = obj.isNull(RESPONSE_CODE) ? null : obj.getString(RESPONSE_CODE);
            this.registeredUsers.add(userInfo);
         }
      } catch (JSONException jex) {
         // A malformed array or a non-object element is wrapped as a TaskInternalException.
         throw new TaskInternalException(new MSTRCheckedException(jex));
      }
   }

   @Override
   protected void handleResponse(InputStream inputStream, String contentType, Map<String, List<String>> responseHeaders)
         throws TaskException {
      // do nothing
   }

   @Override
   protected void addRequestProperties() throws TaskException {
      try {
         // The bearer token comes from the helper, and a lookup failure is wrapped in a
         // TaskException.
         requestProps.put("Authorization", "Bearer " + this.usherSessionHelper.getUsherToken());
      } catch (WebObjectsException e) {
         throw new TaskException(e);
      }
      requestProps.put("Content-Type", "application/json");
   }

   @Override
   protected void addRequestParameters() throws TaskException {
      // parameters are passed through the http body
   }

   @SuppressWarnings("unchecked")
   @Override
   protected void addBody(OutputStream bodyStream) throws TaskException {
      try {
         // Body shape: [{"email":..., "photo":"", "title":"", "username":..., "first_name":...,
         // "last_name":...}], written as UTF-8 bytes.
         JSONArray jsonArray = new JSONArray(new JSONObject[]{new JSONObject(this.user)});
         bodyStream.write(jsonArray.toString().getBytes("UTF-8"));
      } catch (JSONException e) {
         throw new TaskException(e);
      } catch (IOException e) {
         throw new TaskException(e);
      }
   }

   /**
    * One parsed reply entry; userId is -1 when the server gave none.
    */
   class UsherRegisteredUserInfo {
      String email;
      long userId;
      String code;
   }
}
