/*
 * Searches the users of the session's Usher organization by keyword and keeps the server's reply
 * text unparsed in response. The keyword is URL-encoded into the endpoint path, and the bearer
 * token from UsherSessionHelper goes in the Authorization header. No other parameters are added.
 */
package com.ralrerix.web.app.utils.usher;

import com.ralrerix.web.objects.UsherSessionHelper;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskException;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class UsherUserSearchRequest extends NetworkRequest {
   private String response;
   private UsherSessionHelper usherSessionHelper;

   public UsherUserSearchRequest(UsherSessionHelper usherSessionHelper, String keyword) throws WebObjectsException, UnsupportedEncodingException {
      // URLEncoder uses form encoding, so "a b" becomes "a+b" and "&" becomes "%26".
      super(usherSessionHelper.getUsherBaseURL(),  "orguser" + "/search" + "/" + usherSessionHelper.getOrgId() + "?keyword=" + URLEncoder.encode(keyword, "UTF-8"), 100, false);
      this.usherSessionHelper = usherSessionHelper;
   }

   WebIServerSession getIServerSession() {
      // The cast throws ClassCastException unless the helper is also a WebIServerSession.
      return (WebIServerSession) this.usherSessionHelper;
   }

   @Override
   protected void handleResponse(String response) throws TaskException {
      this.response = response;
   }

   @Override
   protected void handleResponse(InputStream inputStream, String contentType, Map<String, List<String>> responseHeaders)
         throws TaskException {
      // do nothing
   }

   @Override
   protected void addRequestProperties() throws TaskException {
      try {
         requestProps.put("Authorization", "Bearer " + this.usherSessionHelper.getUsherToken());
      } catch (WebObjectsException e) {
         throw new TaskException(e);
      }
      requestProps.put("Content-Type", "application/json");
   }

   @Override
   protected void addRequestParameters() throws TaskException {
      // parameters are passed in the request URL
   }

   public String getResponse() {
      return this.response;
   }
}
