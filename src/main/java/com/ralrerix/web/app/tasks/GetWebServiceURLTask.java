/*
 * Builds and sends an XML command that carries OAuth client settings for one data-source role, and
 * returns the server's XML reply as the task output. processRequest checks the parameters, takes
 * the session from the request and hands its ID to GetCommand. GetCommand gets the client ID,
 * secret and redirect address for the role from prepareClientParameters. It then wraps them with
 * the flags, role ID and optional scope below the cmd element made by basicXMLBbuilder, and posts
 * the text through the server session instance. Both helpers read the system default preferences
 * on their own.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebException;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class GetWebServiceURLTask extends AbstractAppTask {
	/**
	 * Request parameters: flags and dbRoleID are registered as required, and scope is optional and
	 * adds a token only when non-empty.
	 */
	protected TaskParameterMetadata flagsParam;
	protected TaskParameterMetadata dbRoleIDparam;
	protected TaskParameterMetadata scopeParam;

	/**
	 * Role GUIDs compared with dbRoleID; a role not listed here gets null client settings.
	 */
	public static final String DBROLEID_SALESFORCE = "AC41E217C55342DC871C511E77EBE4D0";
	public static final String DBROLEID_DROPBOX = "897B0012B9A24BF9AB297BA654F21482";
	public static final String DBROLEID_GOOGLEDRIVE = "4FC38D1FC0E140EB8FCD2CBAA235E1DE";
	public static final String DBROLEID_GOOGLEANALYTICS = "1304214B5640429EBC5FA0820E64DEC4";
	public static final String DBROLEID_BIGQUERY = "021CDA5330A0437A8477B597796F2AC3";
	public static final String DBROLEID_TWITTER = "7FADDA9B2CF44458A38DE40C786FD99D";
	public static final String DBROLEID_FACEBOOK = "C4232C63F23D4932B75CFBAC950EADE7";

	public GetWebServiceURLTask() {
		this(
				"This task gets the list of reports and/or tokens from the userruntime regarding the oAuth source.");
	}

	protected GetWebServiceURLTask(String s) {
		super(s);
		// Declares the session-state parameter that processRequest reads back under the name
		// sessionState.
		addSessionStateParam(false, null);

		flagsParam = addParameterMetadata("flags", "flags", true, "", "int",
				null);
		dbRoleIDparam = addParameterMetadata("dbRoleID", "dbRoleID", true, "",
				"guid", null);
		scopeParam = addParameterMetadata("scope", "scope", false, "", "string",
				null);

	}

	public void processRequest(TaskRequestContext ctx, TaskOutput output)
			throws TaskException {
		RequestKeys keys = ctx.getRequestKeys();

		// Checks the parameters marked required (flags and dbRoleID) before the session is
		// touched.
		checkForRequiredParameters(keys);

		WebIServerSession webServerSession = ctx.getWebIServerSession(
				"sessionState", null);

		String newDocXML = null;
		try {
			newDocXML = GetCommand(webServerSession.getSessionID(false), keys);
		} catch (WebObjectsException e1) {
			throw new TaskException(e1);
		}

		// A null reply from the server leaves the output untouched.
		if (newDocXML != null) {
			output.getPrimaryContent(true).append(newDocXML);
		}

	}

	/**
	 * Returns an insertion-ordered map with client_id, client_secret and redirect_uri, plus
	 * tokenURL and, for some roles, idURL. A null role throws WebException, and a role that
	 * matches no branch maps all three client keys to null. Preferences failures are printed and
	 * rethrown as WebException.
	 */
	private Map<String, String> prepareClientParameters(String dbRoleID)
			throws WebException {
		String clientID = null;
		String clientSecret = null;
		String redirectURL = null;
		Map<String, String> outr = new LinkedHashMap<String, String>();

		Preferences prefs = null;
		PreferencesMgr pm = null;

		try {
			pm = PreferencesMgr.getInstance();
			prefs = pm.getSysDefaultPreferences();
		} catch (PreferencesException e2) {
			e2.printStackTrace();
			throw new WebException(e2);
		}

		if (dbRoleID == null) {
			throw new WebException("NULL dbRoleID");
		}

		if (dbRoleID.equals(DBROLEID_SALESFORCE)) {
			outr.put("tokenURL", "https://login.salesforce.com/services/oauth2/token");
			clientID = prefs.getValue("sfClientID");
			clientSecret = prefs.getValue("sfClientSecret");
			redirectURL = prefs.getValue("sfRedirectURL");
		} else if (dbRoleID.equals(DBROLEID_GOOGLEDRIVE)
				|| dbRoleID.equals(DBROLEID_GOOGLEANALYTICS)
				|| dbRoleID.equals(DBROLEID_BIGQUERY)) {
			outr.put("tokenURL", "https://accounts.google.com/o/oauth2/token");
			outr.put("idURL", "https://www.googleapis.com/oauth2/v1/userinfo");
			clientID = prefs.getValue("gdClientID");
			clientSecret = prefs.getValue("gdClientSecret");
			redirectURL = prefs.getValue("gdRedirectURL");

			// additional keys are needed to get the user name for Google cloud
			// services
		} else if (dbRoleID.equals(DBROLEID_DROPBOX)) {

			outr.put("tokenURL", "https://api.dropbox.com/1/oauth2/token");
			outr.put("idURL", "https://api.dropbox.com/1/account/info");
			clientID = prefs.getValue("dropboxClientID");
			clientSecret = prefs.getValue("dropboxClientSecret");
			redirectURL = prefs.getValue("dropboxRedirectURL");

		} else if (dbRoleID.equals(DBROLEID_TWITTER)) {

			clientID = prefs.getValue("twClientID");
			clientSecret = prefs.getValue("twClientSecret");
			redirectURL = prefs.getValue("twRedirectURL");

		} else if (dbRoleID.equals(DBROLEID_FACEBOOK)) {
			clientID = prefs.getValue("fbClientID");
			clientSecret = prefs.getValue("fbClientSecret");
			redirectURL = prefs.getValue("fbRedirectURL");

		}

		// These three keys are written for every role, even when the branch above left the values
		// null.
		outr.put("client_id", clientID);
		outr.put("client_secret", clientSecret);
		outr.put("redirect_uri", redirectURL);

		return outr;

	}

	/**
	 * Any WebException from prepareClientParameters becomes a TaskException with a fixed message,
	 * without the original cause.
	 */
	private String GetCommand(String sessionID, RequestKeys keys)
			throws TaskException {
		String dbRoleID = dbRoleIDparam.getValue(keys);
		String strOut = null;
		Map<String, String> clientInfo = new HashMap<String, String>();
		Preferences prefs = null;
		try {
			PreferencesMgr pm = PreferencesMgr.getInstance();
			prefs = pm.getSysDefaultPreferences();
		} catch (PreferencesException e2) {
			e2.printStackTrace();
			throw new TaskInternalException(e2);
		}

		try {
			clientInfo.putAll(prepareClientParameters(dbRoleID));
		} catch (WebException e1) {
			throw new TaskException(
					"Unable to get the URL for the selected web service.");
		}

		XMLBuilder xb = basicXMLBbuilder();
		xb.addChild("gsrcinf");
		// Only the first 32 characters of the session ID are sent; a shorter ID makes substring
		// throw StringIndexOutOfBoundsException.
		xb.addAttribute("sid", sessionID.substring(0, 32));
		xb.addAttribute("fg", flagsParam.getValue(keys));
		xb.addChild("oasrc");
		xb.addAttribute("dbrid", dbRoleIDparam.getValue(keys));

		xb.addChild("sinf");
		xb.addAttribute("cn", 4);

		// Client settings are sent only when this preference is 1; when it is missing the default
		// 0 leaves them out, while the scope token below is sent either way.
		if (prefs.getIntValue("useWebserverOAuthParameters", 0) == 1) {

			xb.addChild("stkn");
			// The DBROLEID_TWITTER role names its tokens oauth_consumer_key, oauth_consumer_secret
			// and oauth_callback; every other role uses client_id, client_secret and redirect_uri.
			if (dbRoleID.equals(DBROLEID_TWITTER)) {
				xb.addAttribute("n", "oauth_consumer_key");
			} else
				xb.addAttribute("n", "client_id");
			xb.addAttribute("v", clientInfo.get("client_id"));
			xb.closeElement();

			xb.addChild("stkn");
			if (dbRoleID.equals(DBROLEID_TWITTER)) {
				xb.addAttribute("n", "oauth_consumer_secret");
			} else
				xb.addAttribute("n", "client_secret");
			xb.addAttribute("v", clientInfo.get("client_secret"));
			xb.closeElement();

			xb.addChild("stkn");
			if (dbRoleID.equals(DBROLEID_TWITTER)) {
				xb.addAttribute("n", "oauth_callback");
			} else
				xb.addAttribute("n", "redirect_uri");
			xb.addAttribute("v", clientInfo.get("redirect_uri"));
			xb.closeElement();

		}

		if (StringUtils.isNotEmpty(scopeParam.getValue(keys))) {
			xb.addChild("stkn");
			xb.addAttribute("n", "scope");
			xb.addAttribute("v", scopeParam.getValue(keys));
			xb.closeElement();
		}

		// Closes every open element, including the four opened by basicXMLBbuilder, before the
		// builder is turned into text.
		xb.closeAll();

		String commandXml = xb.toString();
		try {
			// The int and string wrappers are fresh and not read afterwards; only the returned
			// string is used.
			strOut = DSSXMLClassFactory.getServerSessionInstance()
					.sendXMLCommand(commandXml, sessionID, null, 0,
							new IntWrapper(), new StringWrapper());
		} catch (MSTRWebAPIException e) {
			throw new TaskException(e);
		}
		return strOut;
	}

	/**
	 * Opens the st, sst, st, cmd chain; callers add their elements beneath cmd and finish with
	 * closeAll.
	 */
	private XMLBuilder basicXMLBbuilder() {
		XMLBuilder xmlBuilder = new XMLBuilder();
		xmlBuilder.addChild("st");
		xmlBuilder.addChild("sst");
		xmlBuilder.addChild("st");
		xmlBuilder.addChild("cmd");
		return xmlBuilder;
	}

}
