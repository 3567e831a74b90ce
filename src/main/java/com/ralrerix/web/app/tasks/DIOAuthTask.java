/*
 * Exchanges an OAuth authorization code for tokens with an external provider picked by a dbRoleID,
 * fetches the account details, and forwards them to the server session as an XML command.
 * processRequest calls doAuth, which builds the client and token parameters from the system
 * default preferences and posts them through getResponse. doAuth then calls the account-info URL
 * with the returned access token and merges every reply into one map through populateOAuth.
 * sendOAuthDetail turns that map into the XML command and returns the server's XML reply, which
 * processRequest copies into the task output.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.tasks.architect.XMLJSONFactory;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebException;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Task to do OAuth
 * 
 */
public class DIOAuthTask extends AbstractAppTask {

	/**
	 * Passed to the superclass by both constructors, so this text is the task description whatever
	 * string the one-argument constructor receives.
	 */
	public static final String TASK_DESC = "This task do the OAuth based the OAuth url and code, "
			+ "and send OAuth tokens to iServer";

	// common web task params
	public static final String PARAM_AUTH_CODE = "authorizeCode";
	public static final String PARAM_DBROLE_ID = "dbRoleID";

	/**
	 * Set up once in the constructor and read per request in processRequest.
	 */
	protected TaskParameterMetadata authCodeParam;
	protected TaskParameterMetadata dbRoleIDParam;

	// dbRoleIDs
	public static final String DBROLEID_SALESFORCE = "AC41E217C55342DC871C511E77EBE4D0";
	public static final String DBROLEID_DROPBOX = "897B0012B9A24BF9AB297BA654F21482";

	public static final String DBROLEID_GOOGLEDRIVE = "4FC38D1FC0E140EB8FCD2CBAA235E1DE";
	public static final String DBROLEID_GOOGLEANALYTICS = "1304214B5640429EBC5FA0820E64DEC4";
	public static final String DBROLEID_BIGQUERY = "021CDA5330A0437A8477B597796F2AC3";

	/**
	 * constructor
	 * 
	 * @param strDescription
	 */
	public DIOAuthTask(String strDescription) {
		super(TASK_DESC);

		// add session state parameters
		addSessionStateParam(false, null);

		// metadata about other allowable request parameters...
		authCodeParam = addParameterMetadata(PARAM_AUTH_CODE, "OAuth code",
				true, null, "string", null);
		// Both parameters are registered as required, so checkForRequiredParameters in
		// processRequest rejects a request that lacks either one.
		dbRoleIDParam = addParameterMetadata(PARAM_DBROLE_ID,
				"dbRoleID for external source", true, null,
				"guid", null);

	}

	/**
	 * constructor
	 */
	public DIOAuthTask() {
		this(TASK_DESC);
	}

	/**
	 * The dbRoleID chooses the provider branch in every helper; an ID matching none of the
	 * DBROLEID constants ends in a WebException from prepareAccessTokenParameters.
	 */
	@Override
	public void processRequest(TaskRequestContext taskRequestContext,
			TaskOutput taskOutput) throws TaskException {

		// Get arguments
		RequestKeys req = taskRequestContext.getRequestKeys();

		// make sure required params are present
		checkForRequiredParameters(req);

		String authCode = authCodeParam.getValue(req);
		String dbRoleID = dbRoleIDParam.getValue(req);

		WebIServerSession sessionState = taskRequestContext
				.getWebIServerSession("sessionState", null);

		final String uiEncoding = null;
		final String uiStyle = null;

		try {

			// The returned map holds the client settings, the token request parameters, and the
			// parsed token and account replies, with later entries overwriting earlier ones.
			Map<String, String> oauthDetail = doAuth(dbRoleID, authCode);
			if (oauthDetail == null) {
				throw new TaskException("Unable to do Auth with dbRoleID = "
						+ dbRoleID);
			}

			// The flags value 2 becomes the fg attribute on the gsrcinf element of the command.
			String res = sendOAuthDetail(sessionState, dbRoleID, oauthDetail,
					2);

			// Only a non-null reply is converted, so a null reply leaves the task output
			// untouched.
			if (res != null) {
				XMLJSONFactory factory = XMLJSONFactory.getInstance();

				factory.getXMLJSONConverter().populateTaskOutputFromXML(
						taskRequestContext, taskOutput, res);
			}

		} catch (WebException e) {
			throw new TaskException(e);
		}

	}

	private Map<String, String> doAuth(String dbRoleID, String authCode)
			throws WebException {
		Map<String, String> response = new HashMap<String, String>();

		try {

			// Goes first so that tokenURL, and idURL where the branch sets it, are in the map
			// before the token call reads them.
			response.putAll(prepareClientParameters(dbRoleID));

			Map<String, String> params = prepareAccessTokenParameters(dbRoleID,
					authCode);
			Map<String, String> headers = new HashMap<String, String>();

			// The headers map is still empty here, so the token request carries no Authorization
			// header.
			JSONObject respJSON = getResponse(response.get("tokenURL"),
					headers, params);
			// Adds code and grant_type to the map; client_id, client_secret and redirect_uri are
			// overwritten with the same preference values.
			response.putAll(params);
			response.putAll(populateOAuth(dbRoleID, respJSON));

			// Builds the Authorization header from the token reply. For example, token_type
			// "BEARER" and access_token "abc" give "Bearer abc", no token_type gives "OAuth abc",
			// and a token_type of "MAC" is used as it stands.
			String authHeader = "OAuth";
			if (response.containsKey("tokenType")) {
				if (response.get("tokenType").toLowerCase().equals("bearer")) {
					authHeader = "Bearer";
				} else {
					authHeader = (response.get("tokenType"));
				}
			}
			if (response.containsKey("accessToken")) {
				authHeader += " " + response.get("accessToken");
			}
			headers.put("Authorization", authHeader);

			// For DBROLEID_SALESFORCE no idURL comes from prepareClientParameters, so this value
			// is the "id" field of the token reply that populateOAuth stored.
			String url = response.get("idURL");
			params = prepareAccountInfoParameters(dbRoleID, response);

			// The account parameters are empty, so getResponse sends no body, and the request
			// keeps HttpURLConnection's default method, GET, with the Authorization header added.
			respJSON = getResponse(url, headers, params);
			Map<String, String> accountInfo = populateOAuth(dbRoleID, respJSON);
			response.putAll(accountInfo);

		} catch (WebException e) {
			throw new WebException(e);
		}
		return response;
	}

	// send OAuth details to iServer via WebAPI
	private String sendOAuthDetail(WebIServerSession webIS, String dbRoleID,
			Map<String, String> oAuthDetail, int flags) throws WebException {
		// Builds the command as nested elements under st, sst, st and cmd, then sends it with the
		// session ID through the server session instance.
		XMLBuilder body = new XMLBuilder();

		String sessStr = null;
		try {
			sessStr = webIS.getSessionID(false);
		} catch (WebObjectsException e1) {
			e1.printStackTrace();
			throw new WebException(e1);
		}

		Preferences oPref = null;
		try {
			oPref = PreferencesMgr.getInstance().getSysDefaultPreferences();
		} catch (PreferencesException e2) {
			e2.printStackTrace();
			throw new WebException(e2);
		}

		body.addChild("st"); //$NON-NLS-1$
		body.addChild("sst");
		body.addChild("st"); //$NON-NLS-1$
		body.addChild("cmd");

		// <gsrcinf sid="86AE7ABCED594945B566197E56C36796" fg="1"/>
		body.addChild("gsrcinf");
		// Only the first 32 characters of the session ID become the sid attribute; a shorter ID
		// makes substring throw StringIndexOutOfBoundsException.
		body.addAttribute("sid", sessStr.substring(0, 32));
		body.addAttribute("fg", flags);
		body.addAttribute("fdn", "");

		body.addChild("oasrc");
		body.addAttribute("dbrid", dbRoleID);
		if (oAuthDetail.containsKey("sourceAccountID")) {
			body.addAttribute("said", oAuthDetail.get("sourceAccountID"));
		}

		// Without an access token only gsrcinf and oasrc are sent, with no session info or token
		// elements.
		if (oAuthDetail.containsKey("accessToken")) {
			body.addChild("sinf");
			body.addAttribute("cn", 5);
			body.addAttribute("un", oAuthDetail.get("userDisplayName"));
			body.addAttribute("lcldn", oAuthDetail.get("locale"));

			body.addChild("stkn");
			body.addAttribute("n", "SESSION_ID");
			body.addAttribute("v", oAuthDetail.get("accessToken"));
			body.closeElement();

			body.addChild("stkn");
			body.addAttribute("n", "SERVER_URL");
			// When no instance URL was returned, the value is the literal text "null".
			if (!oAuthDetail.containsKey("instanceUrl")) {
				body.addAttribute("v", "null");
			} else {
				body.addAttribute("v", oAuthDetail.get("instanceUrl"));
			}
			body.closeElement();

			if (oAuthDetail.containsKey("refreshToken")) {
				body.addChild("stkn");
				body.addAttribute("n", "REFRESH_TOKEN");
				body.addAttribute("v", oAuthDetail.get("refreshToken"));
				body.closeElement();
			}

			body.addChild("stkn");
			body.addAttribute("n", "CLIENT_ID");
			body.addAttribute("v", oAuthDetail.get("client_id"));
			body.closeElement();

			body.addChild("stkn");
			body.addAttribute("n", "CLIENT_SECRET");
			body.addAttribute("v", oAuthDetail.get("client_secret"));
		}
		// Closes every element still open, including the CLIENT_SECRET stkn, which has no
		// closeElement of its own.
		body.closeAll();

		String strRes = null;
		try {
			strRes = DSSXMLClassFactory.getServerSessionInstance()
					.sendXMLCommand(body.toString(), sessStr, null, 0L,
							new IntWrapper(), new StringWrapper());
		} catch (MSTRWebAPIException e) {
			throw new WebException(e);
		}
		return strRes;
	}

	// extract details from response message
	private Map<String, String> populateOAuth(String dbRoleID, JSONObject respJSON) {
		Map<String, String> oauthDetail = new HashMap<String, String>();
		// A null reply yields null rather than an empty map.
		if (respJSON == null) {
			return null;
		}

		try {

			if (dbRoleID.equals(DBROLEID_SALESFORCE)) {
				if (respJSON.has("id")) {
					oauthDetail.put("idURL", respJSON.get("id").toString());
				}
			}

			if (respJSON.has("instance_url")) {
				oauthDetail.put("instanceUrl", respJSON.getString("instance_url"));
			}
			if (respJSON.has("signature")) {
				oauthDetail.put("signature", respJSON.getString("signature"));
			}
			// For DBROLEID_DROPBOX without a refresh_token, the access token prefixed with
			// "Oauth2:" is stored as the refresh token.
			if (respJSON.has("refresh_token")) {
				oauthDetail.put("refreshToken", respJSON.getString(("refresh_token")));
			} else if (dbRoleID.equals(DBROLEID_DROPBOX)) {
				if (respJSON.has("access_token")) {
					oauthDetail.put("refreshToken",
							"Oauth2:" + respJSON.getString("access_token"));
				}
			}
	
			if (respJSON.has("access_token")) {
				oauthDetail.put("accessToken", respJSON.getString("access_token"));
			}
			if (respJSON.has("token_type")) {
				oauthDetail.put("tokenType", respJSON.getString("token_type"));
			}
	
			if (respJSON.has("display_name")) {
				oauthDetail.put("userDisplayName",
						respJSON.getString("display_name"));
			}
			// Checked after display_name, so when a reply has both fields, name wins.
			if (respJSON.has("name")) {
				oauthDetail.put("userDisplayName", respJSON.getString("name"));
			}
	
			// The uid check that follows overrides id, so a reply carrying both keeps uid as
			// sourceAccountID. A JSONException part way through is only printed, and the map
			// filled so far is returned.
			if (respJSON.has("id")) {
				oauthDetail.put("sourceAccountID", respJSON.get("id").toString());
			}
			if (respJSON.has("uid")) { // Dropbox
				oauthDetail.put("sourceAccountID", respJSON.get("uid").toString());
			}
			if (respJSON.has("locale")) {
				oauthDetail.put("locale", respJSON.getString("locale"));
			}
			if (respJSON.has("email")) {
				oauthDetail.put("email", respJSON.get("email").toString());
			}
	
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return oauthDetail;
	}

	// Prepare client parameters
	private Map<String, String> prepareClientParameters(String dbRoleID)
			throws WebException {
		// A LinkedHashMap keeps insertion order, which is the order in which getResponse writes
		// the parameters into the POST body.
		Map<String, String> encode = new LinkedHashMap<String, String>();
		String cid = null, secret = null, redir = null;

		Preferences oPref = null;
		try {
			oPref = PreferencesMgr.getInstance().getSysDefaultPreferences();
		} catch (PreferencesException e) {
			e.printStackTrace();
			throw new WebException(e);
		}

		if (dbRoleID == null) {
			throw new WebException("NULL dbRoleID");
		}

		// An unknown dbRoleID matches no branch here and does not throw; the map then has no
		// tokenURL, and all three client values are null.
		if (dbRoleID.equals(DBROLEID_SALESFORCE)) {
			encode.put("tokenURL",
					"https://login.salesforce.com/services/oauth2/token");
			cid = oPref.getValue("sfClientID");
			secret = oPref.getValue("sfClientSecret");
			redir = oPref.getValue("sfRedirectURL");

		} else if (dbRoleID.equals(DBROLEID_GOOGLEDRIVE)
				|| dbRoleID.equals(DBROLEID_GOOGLEANALYTICS)
				|| dbRoleID.equals(DBROLEID_BIGQUERY)) {
			encode.put("tokenURL", "https://accounts.google.com/o/oauth2/token");
			encode.put("idURL",
					"https://www.googleapis.com/oauth2/v1/userinfo");
			cid = oPref.getValue("gdClientID");
			secret = oPref.getValue("gdClientSecret");
			redir = oPref.getValue("gdRedirectURL");

		} else if (dbRoleID.equals(DBROLEID_DROPBOX)) {
			encode.put("tokenURL", "https://api.dropbox.com/1/oauth2/token");
			encode.put("idURL", "https://api.dropbox.com/1/account/info");
			cid = oPref.getValue("dropboxClientID");
			secret = oPref.getValue("dropboxClientSecret");
			redir = oPref.getValue("dropboxRedirectURL");
		}
		// Stored even when null; getResponse would send a null value as the bare key.
		encode.put("client_id", cid);
		encode.put("client_secret", secret);
		encode.put("redirect_uri", redir);
		return encode;

	}

	// prepare the Access Token parameters
	private Map<String, String> prepareAccessTokenParameters(String dbRoleID,
			String auth) throws WebException {
		// Reads the same preference keys as prepareClientParameters, but rejects an unknown
		// dbRoleID instead of returning null values.
		Map<String, String> encode = new LinkedHashMap<String, String>();
		String cid = null, secret = null, redir = null;

		Preferences oPref = null;

		try {
			oPref = PreferencesMgr.getInstance().getSysDefaultPreferences();
		} catch (PreferencesException e) {
			e.printStackTrace();
			throw new WebException(e);
		}

		if (dbRoleID == null) {
			throw new WebException("NULL dbRoleID");
		}

		// Client IDs
		if (dbRoleID.equals(DBROLEID_SALESFORCE)) {
			cid = oPref.getValue("sfClientID");
			secret = oPref.getValue("sfClientSecret");
			redir = oPref.getValue("sfRedirectURL");

		} else if (dbRoleID.equals(DBROLEID_DROPBOX)) {
			cid = oPref.getValue("dropboxClientID");
			secret = oPref.getValue("dropboxClientSecret");
			redir = oPref.getValue("dropboxRedirectURL");

		} else if (dbRoleID.equals(DBROLEID_GOOGLEDRIVE)
				|| dbRoleID.equals(DBROLEID_GOOGLEANALYTICS)
				|| dbRoleID.equals(DBROLEID_BIGQUERY)) {
			cid = oPref.getValue("gdClientID");
			secret = oPref.getValue("gdClientSecret");
			redir = oPref.getValue("gdRedirectURL");

		} else {
			throw new WebException("Invalid dbRoleID");
		}

		// In this order the POST body looks like
		// "code=X&grant_type=authorization_code&client_id=...&client_secret=...&redirect_uri=...".
		encode.put("code", auth);
		encode.put("grant_type", "authorization_code");
		encode.put("client_id", cid);
		encode.put("client_secret", secret);
		encode.put("redirect_uri", redir);

		return encode;
	}

	private Map<String, String> prepareAccountInfoParameters(String dbRoleID,
			Map<String, String> preParseItems) throws WebException {
		// Returned empty for every dbRoleID; a preferences failure or a null dbRoleID still ends
		// in a WebException.
		LinkedHashMap<String, String> args = new LinkedHashMap<String, String>();
		Preferences o = null;
		try {
			o = PreferencesMgr.getInstance().getSysDefaultPreferences();
		} catch (PreferencesException e) {
			e.printStackTrace();
			throw new WebException(e);
		}

		if (dbRoleID == null) {
			throw new WebException("NULL dbRoleID");
		}

		return args;
	}

	/**
	 * Sends one HTTP request and parses the whole reply body as JSON, falling back to URL-style
	 * key=value pairs.
	 */
	private static JSONObject getResponse(String strURL,
			Map<String, String> headers, Map<String, String> params)
			throws WebException {
		try {
			URL url = new URL(strURL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			if (headers != null) {
				Iterator it = headers.keySet().iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					conn.setRequestProperty(key, headers.get(key));
				}
			}

			// A null or empty parameter map sends no body, and the request method stays at its
			// default.
			if (params != null && params.size() > 0) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);

				StringBuilder paramString = new StringBuilder();
				Iterator it = params.keySet().iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					String value = params.get(key);

					// Keys and values are URL-encoded as UTF-8, and a null value sends only the
					// key.
					if (paramString.length() != 0) {
						paramString.append("&");
					}
					paramString.append(URLEncoder.encode(key, "UTF-8"));
					if (value != null) {
						paramString.append("=");
						paramString.append(URLEncoder.encode(value, "UTF-8"));
					}
				}
				OutputStreamWriter o = new OutputStreamWriter(
						conn.getOutputStream());
				o.write(paramString.toString());
				o.flush();
				o.close();
			}

			// Any status other than 200 reads the error stream into the message of a WebException.
			// Lines of the reply are joined without separators in both branches.
			int code = conn.getResponseCode();
			String str = "";
			if (code != 200) {
				// error
				BufferedReader r = new BufferedReader(new InputStreamReader(
						conn.getErrorStream()));
				String line = null;
				while ((line = r.readLine()) != null) {
					str += line;
				}
				r.close();

				throw new WebException(str);
			}

			BufferedReader r = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			String line = null;
			while ((line = r.readLine()) != null) {
				str += line;
			}
			r.close();

			JSONObject obj = null;
			try {
				obj = new JSONObject(str);
			} catch (JSONException e) {
				// Handles replies in form-encoded style, such as
				// "access_token=abc&token_type=bearer"; if no pair can be parsed, the text is
				// reported as an invalid response.
				obj = parseURLParameters(str);
				if (obj.length() == 0) {
					throw new WebException("Invalid response: " + str);
				}
			}

			return obj;
		} catch (IOException e) {
			throw new WebException(e);
		}
	}

	/**
	 * Returns null only for null input; otherwise a JSONObject that may be empty.
	 */
	private static JSONObject parseURLParameters(String url) {
		if (url == null) {
			return null;
		}

		JSONObject param = new JSONObject();

		// Drops everything up to the first "?" only when it is not at position 0, so "?a=1" is
		// split with the "?" kept in the first key.
		if (url.indexOf("?") > 0) {
			url = url.substring(url.indexOf("?") + 1);
		}

		String[] args = url.split("&");
		for (int i = 0; i < args.length; i++) {
			String[] v = args[i].split("=");
			// Only pieces with exactly one "=" are kept, and values are not URL-decoded. For
			// example, "x?a=1&b&c=2=3" gives just {"a":"1"}.
			if (v.length == 2) {
				try {
					param.put(v[0], v[1]);
				} catch (JSONException e) {
				}
			}
		}

		return param;
	}

}
