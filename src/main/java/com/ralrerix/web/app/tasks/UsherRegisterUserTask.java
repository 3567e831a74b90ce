/*
 * Registers a new user account as part of the login-task flow. checkSession first checks that the
 * session's usher helper has a configuration, then reads two server settings: one decides whether
 * registration is allowed and the other lists the allowed email domains. It then creates the
 * account either by a web request or through the server session, as chosen by a flag read once
 * when the class loads. Each failure is logged and rethrown, and success is logged at INFO.
 * configure saves the session state and copies the login into the block's "name" property.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.utils.usher.AuthUtils;
import com.ralrerix.web.app.utils.usher.EnumUsherRequest;
import com.ralrerix.web.app.utils.usher.NetworkRequest;
import com.ralrerix.web.app.utils.usher.UsherPropertiesBuilder;
import com.ralrerix.web.app.utils.usher.UsherUserRequest;
import com.ralrerix.web.beans.Messages;
import com.ralrerix.web.beans.MessagesManager;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.LoginTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

import java.io.IOException;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class UsherRegisterUserTask extends LoginTask implements EnumUsherRequest
{
	public static final String PARAM_NAME_EMAIL = "email";
	private TaskParameterMetadata taskParamEmail = addParameterMetadata(PARAM_NAME_EMAIL, "User email", true, null);
	public static final String USHER_REGISTRATION_OPTIONS = "usherRegistrationOption";
	public static final int DISABLE_USHER_REGISTRATION = 0;
	public static final int ENABLE_USHER_REGISTRATION = 1;
	public static final int USE_ISERVER_USEREMAIL_REGISTRATION = 2;

	private static final String DOMAIN_SPLITER = ",";
	/**
	 * Read only once, at class initialization, so a change to the security property has no effect
	 * until the class is loaded again.
	 */
	private static final boolean REGISTER_WITH_WEB = useWeb();

	@Override
	public void processRequest(TaskRequestContext httpreq, TaskOutput taskout) throws TaskException {
		super.processRequest(httpreq, taskout);
	}

	// Registration does not require login credentials, so no checks are done here.
	protected void checkAuthParameters(String login, int authMode, String password,
			String userName, String email, int options) throws TaskException {
	}

	@Override
	protected String configure(Block loginBlock, TaskRequestContext fhreq, WebIServerSession wis)
			throws TaskException {
		// The saved state string is what configure returns; the block's name is set only when the
		// session already has a login.
		String sessionState = wis.saveState(0);
		if (wis.getLogin() != null) {
			loginBlock.getProperty("name").setValue(wis.getLogin());
		}
		return sessionState;
	}

	protected void checkSession(TaskRequestContext httpreq, WebIServerSession wis) throws TaskException {
		String email = "";
		try {

			if (!wis.getUsherSessionHelper().hasUsherConfiguration()) {
				throw new TaskInternalException(EnumUsherRequest.MSTRUSHERAUTH_NO_USHER_CONFIG,
						"Usher not configured with any connected Intelligence Servers");
			}

			email = taskParamEmail.getValue(httpreq.getRequestKeys());
			Map<Integer, String> mSetting = wis.getFactory().getObjectSource().getServerSettings();
			// A missing or non-numeric setting makes parseInt throw NumberFormatException, which
			// the RuntimeException clause below logs and rethrows.
			int registrationOption = Integer.parseInt(mSetting.get(154));
			if (registrationOption == DISABLE_USHER_REGISTRATION) {
				TaskException e = new TaskException(
						"Usher registration is disabled");
				e.setTaskErrorCode(-2000005);
				throw e;
			}

			// Normalizing null to "" means an absent email simply fails the domain check below
			// instead of raising a NullPointerException.
			if (email == null)
				email = "";
			// This is a bit test on the option value. 2 or 3 turns the domain check on, while 1
			// registers without it; 0 was already rejected above.
			if ((registrationOption & USE_ISERVER_USEREMAIL_REGISTRATION) > 0) {
				String allowedDomains = mSetting.get(155);
				// Entries are used as written, with no trimming. A null setting makes split throw
				// NullPointerException, which is caught by the RuntimeException clause.
				String[] domains = allowedDomains.split(DOMAIN_SPLITER);
				boolean passed = false;
				for (String domain : domains) {
					String d = domain.toUpperCase();
					if (d.length() > 0 && email.toUpperCase().endsWith(d.startsWith("@") ? d : "@" + d)) {
						passed = true;
						break;
					}
				}
				if (!passed) {
					TaskException e = new TaskException(
							"User email is not in the allowed domains");
					e.setTaskErrorCode(-2000005);
					throw e;
				}
			}

			if (REGISTER_WITH_WEB) {
				// The web path passes all request keys to the request, not only the email read
				// above.
				UsherUserRequest resp = new UsherUserRequest(httpreq.getRequestKeys(), wis.getUsherSessionHelper());
				resp.executeStringContentType();
			} else {
				try {
					String stOutXML = wis.createUsherAccount(email);
					AuthUtils.UsherResponseViaIServer resp = AuthUtils.parse(stOutXML);
					int status = resp.getHTTPStatus();
					// A non-200 status is passed to handleErrorCodes together with the
					// X-FW-Exception header value; a 200 response is taken as success.
					if (status != 200) {
						Map<String, String> headerFields = resp.getHeaderMap();
						NetworkRequest.handleErrorCodes(status, headerFields.get("X-FW-Exception"));
					}
				} catch (ParserConfigurationException e) {
					TaskInternalException tie = new TaskInternalException(EnumUsherRequest.MSTRUSHERAUTH_USER_INVALID,
							e.getMessage());
					tie.initCause(e);
					throw tie;
				} catch (SAXException e) {
					TaskInternalException tie = new TaskInternalException(EnumUsherRequest.MSTRUSHERAUTH_USER_INVALID,
							e.getMessage());
					tie.initCause(e);
					throw tie;
				} catch (IOException e) {
					TaskInternalException tie = new TaskInternalException(EnumUsherRequest.MSTRUSHERAUTH_USER_INVALID,
							e.getMessage());
					tie.initCause(e);
					throw tie;
				}
			}

		} catch (WebObjectsException e) {
			String errMsg = e.getMessage();
			MessagesManager mgr = MessagesManager.getInstance();
			Messages msg = null;
			int iIndex = -1;
			// Only two error codes rewrite the message. The first is replaced by a localized
			// string; the second is trimmed to the text that follows the marker phrase. Any other
			// code keeps the original message.
			switch (e.getErrorCode()) {
			case -2147216959:
				msg = mgr.getMessages(wis.getDisplayLocale());
				errMsg = msg.getString("mstrWeb.14575");
				break;
			case -2147025888:
				iIndex = errMsg.toUpperCase().indexOf("Error Message".toUpperCase());
				if (iIndex > 0) {
					// This drops the marker and a fixed number of characters after it, then cuts
					// at the last "&quot" if one follows.
					errMsg = errMsg.substring(iIndex + 26);
					iIndex = errMsg.lastIndexOf("&quot");
					if (iIndex > 0) {
						errMsg = errMsg.substring(0, iIndex);
					}
				}
				break;
			}
			TaskInternalException tie = new TaskInternalException(EnumUsherRequest.MSTRUSHERAUTH_USER_INVALID,
					errMsg);
			tie.initCause(e);
			LogUsherUserRegistration.logger.logp(Level.SEVERE, this.getClass().getCanonicalName(), "checkSession",
					"Registration error for user '" + wis.getLogin() + "' " + email, tie);
			// This is thrown from inside a catch clause, so the sibling TaskException clause below
			// does not log it a second time.
			throw tie;
		} catch (TaskException t) {
			LogUsherUserRegistration.logger.logp(Level.SEVERE, this.getClass().getCanonicalName(), "checkSession",
					"Registration error for user '" + wis.getLogin() + "' " + email, t);
			throw t;
		} catch (RuntimeException t) {
			LogUsherUserRegistration.logger.logp(Level.SEVERE, this.getClass().getCanonicalName(), "checkSession",
					"Registration error for user '" + wis.getLogin() + "' " + email, t);
			throw t;
		}
		// Reached only when nothing was thrown, because every catch clause rethrows.
		LogUsherUserRegistration.logger.logp(Level.INFO, this.getClass().getCanonicalName(), "checkSession",
				"Registration success for user '" + wis.getLogin() + "' " + email);
	}

	@Override
	protected void configureWebIServerSession(TaskRequestContext httpreq, WebIServerSession wis, String login,
			int authMode,
			String password, String userName, String email, int options, String redirectParam, String UCState)
			throws TaskException {
		super.configureWebIServerSession(httpreq, wis, login, authMode, password, userName, email, options,
				redirectParam, UCState);
	}

	/**
	 * Any Throwable, such as a missing property, yields false. Only "true" in any case, or exactly
	 * "1", enables the web path.
	 */
	private static boolean useWeb() {
		try {
			String webI = UsherPropertiesBuilder.propsSecurity.getString("useWebUsherRegistration");
			if (!StringUtils.isNotEmpty(webI))
				return false;
			else
				return (StringUtils.isEqualIgnoreCase("true", webI) || StringUtils.isEqual("1", webI) ? true
						: false);
		} catch (Throwable e) {
			return false;
		}
	}

}
