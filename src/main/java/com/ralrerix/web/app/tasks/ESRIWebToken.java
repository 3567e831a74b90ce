/*
 * Parses a token JSON reply into a token string and a lifetime, then records a request time set
 * one hour before construction so that isValid reports expiry early. A reply carrying an error, or
 * one that cannot be parsed, makes the constructor throw TaskException, so no token object
 * results.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.log.Level;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import com.ralrerix.web.tasks.TaskException;

final class ESRIWebToken
{
    private String _token = "";
    private long tokenExpiresInSeconds = 0;
    /**
     * isValid treats -1 as having no request time and returns false.
     */
    private long tokenRequestedTimeInSeconds = -1;
    
    final private String PROPERTY_TOKEN = "access_token";
	final private String PROPERTY_EXPIRES_IN = "expires_in";
	final private String PROPERTY_ERROR = "error";
	private static final String CLASS_NAME = "ESRIWebToken";
   
    ESRIWebToken(String tokenString) throws TaskException {
        parseESRITokenJSON(tokenString);
        //Also mark the time that the token was requested for, in seconds.
        tokenRequestedTimeInSeconds = System.currentTimeMillis()/ 1000;
        //Treat the token as requested one hour earlier so that it expires ahead of time.
        tokenRequestedTimeInSeconds = tokenRequestedTimeInSeconds - 3600;
    }

    String getToken() {
    	return _token;
    }
    
    boolean isValid(){
    	if(tokenRequestedTimeInSeconds == -1){
    		return false;
    	}
    	 long nowInSeconds = System.currentTimeMillis()/ 1000;
    	 // Example: with expires_in 7200, a token built at second 10000 gets request time 6400 and
    	 // is valid until second 13600. With expires_in 3600 or less, the token is never valid.
    	 if(nowInSeconds > tokenRequestedTimeInSeconds && ((nowInSeconds - tokenRequestedTimeInSeconds) <= tokenExpiresInSeconds)) {
    		 return true;
    	 }
    	 return false;
    }
    
    private void parseESRITokenJSON(String tokenString) throws TaskException {
    	try	{
    		
    		JSONObject obj = new JSONObject(new JSONTokener(tokenString));    		
    		// An error key wins over any token fields in the same reply.
    		if (obj.has(PROPERTY_ERROR)) {
    			Log.logger.logp(Level.SEVERE, CLASS_NAME, "parseESRITokenJSON", "Token Generation error - tokenString : " + tokenString);
    			throw new TaskException("Error retrieving token using the given AppID and AppSecret. Please verify if the AppID and AppSecret are valid. tokenString: " + tokenString);
				}
    		
    		//Read the JSON object to retrieve the esri web map token information.
			_token = obj.getString(PROPERTY_TOKEN);
			// A missing or non-numeric expires_in raises JSONException, which the catch below
			// turns into TaskException.
			tokenExpiresInSeconds = obj.getLong(PROPERTY_EXPIRES_IN);
			
    	}catch (JSONException je) {
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "parseESRITokenJSON", "JSONException while parsing the token", je);
			throw new TaskException(je.getMessage()+ "JSONException - tokenString : " + tokenString );
		}   	
    }			
    
}
