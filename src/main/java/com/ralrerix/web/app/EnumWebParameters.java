package com.ralrerix.web.app;

/**
 * List of parameters that identify page names. Do not localize.
 * 
 */
public interface EnumWebParameters
{
	/**
	 * HTML Page parameter. When set, the user will be directed to an HTML page with the specified name.
	 */
	static public final String WebParameterPage = "pg"; //$NON-NLS-1$

	// special pages
	/**
	 * The user will see the login form.
	 */
	static public final String WebParameterLogin = "login"; //$NON-NLS-1$

	/**
	 * User parameter. Can be set when WebParameterLogin page is called.
	 */
	static public final String WebParameterLoginUser = "Uid"; //$NON-NLS-1$

	/**
	 * User password parameter. Can be set when WebParameterLogin page is called.
	 */
	static public final String WebParameterLoginPassword = "Pwd"; //$NON-NLS-1$

	/**
	 * User new password parameter. Can be set when WebParameterLogin page is called.
	 */
	static public final String WebParameterLoginNewPassword = "newPwd"; //$NON-NLS-1$

	/**
	 * User password confirmation parameter. Can be set when WebParameterLogin page is called.
	 */
	static public final String WebParameterLoginCheckPassword = "checkPwd"; //$NON-NLS-1$

	/**
	 * I-server name parameter. Can be set when WebParameterLogin page is called.
	 */
	static public final String WebParameterLoginServerName = "Server"; //$NON-NLS-1$

	/**
	 * I-server alias name parameter. Can be set when WebParameterLogin page is called.
	 */
	static public final String WebParameterLoginServerAlias = "ServerAlias"; //$NON-NLS-1$

	/**
	 * I-server project IDParameter. Can be set when WebParameterLogin page is called.
	 */
	static public final String WebParameterLoginProjectName = "Project"; //$NON-NLS-1$

	/**
	 * Authentication mode (see EnumDSSRTSXXX). Can be set when WebParameterLogin page is called.
	 */
	static public final String WebParameterLoginAuthenticationMode = "ConnMode"; //$NON-NLS-1$

	/**
	 * I-server port parameter. Can be set when WebParameterLogin page is called.
	 */
	static public final String WebParameterLoginPort = "Port"; //$NON-NLS-1$

	/**
	 * I-server locale parameter. Can be set when WebParameterLogin page is called.
	 */
	static public final String WebParameterLoginLocale = "locale"; // $NON-NLS-1$

	/**
	 * Set this parameter to true when the user wants to save the password. Can be set when
	 * WebParameterLogin page is called.
	 */
	static public final String WebParameterLoginSavePassword = "savePwd"; // $NON-NLS-1$

	/**
	 * Predicate key used to identify the instance of the predicate object in predicate repository.
	 */
	static public final String WebParameterLoginKey = "key"; // $NON-NLS-1$

	/**
	 * Flags (see EnumDSSSessionFlags) that can be specified during login. Can be set when
	 * WebParameterLogin page is called.
	 */
	static public final String WebParameterLoginSessionFlags = "sessionFlags"; // $NON-NLS-1$

	/**
	 * Login mode. Can be either 0 (default login mode) or 1 (Facebook login mode). Can be set when
	 * WebParameterLogin page is called.
	 */
	static public final String WebParameterLoginLoginMode = "LoginMode"; // $NON-NLS-1$

	/**
	 * Facebook token parameter. Can be set when WebParameterLogin page is called.
	 */
	static public final String WebParameterLoginFacebookToken = "FbToken"; // $NON-NLS-1$

	/**
	 * Folder view mode (see EnumWebFolderViewModes). Can be set during login. Once you change the folder
	 * view mode it is saved in cookie.
	 */
	static public final String WebParameterFolderViewMode = "folderViewMode"; // $NON-NLS-1$

	/**
	 * Option to specify the parameters to getspecific XML data of a report or query.
	 */
	static public final String WebParameterXml = "xml"; // $NON-NLS-1$

	/**
	 * Flag used to trigger the gathering of user info for debugging purposes. If "pu" flag is set and
	 * WebParameterDebugUser parameter is set to true, then the web data collection is starting.
	 */
	static public final String WebParameterDebugUser = "debug"; // $NON-NLS-1$

	/**
	 * Session key parameter is a key of the envelope object which is passed during the HTTP request for
	 * reusable envelope. When this parameter is passed, it will be forwarded to HTML template under name
	 * WebParameterSessionKey. This parameter is used for instance when you will implement forwarding to HTML
	 * page (optionally another server) with yours iServer session.
	 */
	static public final String WebParameterSessionKey = "sessionKey"; // $NON-NLS-1$ // do not localize

	/**
	 * Identifies Session Manager that should hold a session.
	 */
	static public final String WebSessionManagerState = "mstrSmgr"; // $NON-NLS-1$

	/**
	 * Identifies Session Manager that should hold a user session (shared between sessions).
	 */
	static public final String WebUserSessionManagerState = "usrSmgr"; // $NON-NLS-1$

	/**
	 * Identifies session as a reusable session (uses Web Managed sessions).
	 */
	static public final String WebParameterReuseSession = "ru"; // $NON-NLS-1$

	/**
	 * Portlet id parameter. Used for multiple instances of a same report in a page
	 */
	static public final String WebParameterPortletID = "mstrwid"; // $NON-NLS-1$

	/**
	 * Application type parameter, can be used only on Pocket Excel
	 */
	static public final String WebParameterApplicationType = "at"; // $NON-NLS-1$

	/**
	 * Locale ID parameters. Used by Meta Data Editor Tool Kit, Platform Analytics and Warehouse Catalog
	 * Tool Kit
	 */

	static public final String WebParameterDisplayLocaleID = "dslid"; // $NON-NLS-1$

	/**
	 * Each locale kind is read from its own key: "dslid" for display, "nlid" for number, "mdlid"
	 * for metadata and "whlid" for warehouse. Changing a value breaks existing URLs and forms that
	 * send the old name.
	 */
	static public final String WebParameterNumberLocaleID = "nlid"; // $NON-NLS-1$

	static public final String WebParameterMetadataLocaleID = "mdlid"; // $NON-NLS-1$

	static public final String WebParameterWarehouseLocaleID = "whlid"; // $NON-NLS-1$

	/**
	 * Report job regular working set size
	 */
	static public final String WebParameterRegularWorkingSetSize = "rws";

	/**
	 * Flags to be set during logging in
	 */
	static public final String WebParameterSessionFlags = "sf";
	
	/**
	 * The parameter used to store the two step verification code, and is only used in relevant page
	 */
	static public final String WebParameterTwoStepVerificationCode = "tsvc";
	
	/**
	 * The parameter used to store the share token, and is only used in relevant page
	 */
	static public final String WebParameterShare = "share";
	
	/**
	 * The parameter used to store the dashboard hidden sections, and is only used in relevant page
	 */
	static public final String WebParameterHiddenSections = "hiddensections";
	

}
