/*
 * Implements the server-session interface by building XML requests with CDSSXMLCommand, sending
 * them, and reading the CDSSMsg reply. Requests go out by session ID through Execute, sessionless
 * through ExecuteSessionlessJobOnServer to the configured server name and port, or over a
 * dedicated Connection. Most methods follow one pattern: open the command and tag, add attributes,
 * close, execute, and treat a negative result code as an error whose text is unpacked from the
 * reply or looked up by code. Session creation is the most involved path. It may open a private
 * config session to read project fencing, picks candidate cluster nodes through FindNodes, tries
 * them in order, follows server-affinity redirects, and encodes locale and result code into the
 * returned string. Fields set through the put/set methods are read while requests are built, so
 * they must be set before the calls that use them.
 */
package com.ralrerix.webapi;

import com.ralrerix.utils.MSTRMessage;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.NativeUtils;
import com.ralrerix.utils.RegionalOptionsVisitor;
import com.ralrerix.utils.RegionalOptionsVisitorHandler;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.SystemInfo;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.LogRecord;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.objects.admin.users.WebUserEntity;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.xml.sax.SAXException;

class CDSSXMLServerSessionImpl extends CDSSXMLServerSession implements IDSSXMLServerSession {

    private static final String CLASSNAME = "com.ralrerix.webapi.CDSSXMLServerSessionImpl";

    
    /**** PRIVATE MEMBERS **********************/
	
	private String   mServerName  = null;
	/**
	 * Zero means no explicit port: getSPN turns 0 into 34952, and InitRepository opens its socket
	 * on 34952 for any value of zero or less.
	 */
	private int mPort        = 0;
	
	/**
	 * While true, putRegularWorkingSetSize and putSearchWorkingSetSize refuse to change the
	 * working-set sizes and throw -2147205484.
	 */
	private boolean mSessionOpen;
    /**
     * Copied onto each command through setCreateNew. FindNodes also requires it before it uses the
     * global auto-connect container.
     */
    private boolean mCreateNew = true;
	
	/**
	 * Sent as rws on session creation. putRegularWorkingSetSize and modifySession raise any value
	 * below 3 to 3.
	 */
	private int mRegularWorkingSetSize = 10;
	/**
	 * Sent as sws on session creation. Unlike the regular size, it is not clamped.
	 */
	private int mSearchWorkingSetSize  = 1;
	
	/**
	 * Required when authMode is 64 in CreateSession, which throws -2147204978 if it is empty.
	 * getUserProjectsHelper sends an empty twst instead when it is null.
	 */
	private String ssoTrustToken = null;
	
	/**
	 * Sent as the ssk attribute by CreateSession and getUserProjectsHelper whenever it is
	 * non-null.
	 */
	private String sessionKey = null;
	
	/**
	 * Sent as lddn only together with authMode 64, and only when non-null.
	 */
	private String LDAPDN = null;
	
	/*** NT AUTHENTICATION *********/
	private static final String NT_AUTHENTICATION_BASE = "MBNTVSUP";
	/**
	 * Static and shared by all instances. The static initializer sets it when the native library
	 * loads, and getWindowsNTSID retries the load under a class lock while it is still false.
	 */
	private static boolean mSupportsNTAuth = false;	
	
	/*** KERBEROS **********/
	private GSSCredential delegCred = null;
	
	/* For detecting the server's encryption version */
	private int serverEncryptionVersion = -1;

	/**
	 * Sent as clt only after putApplicationType has run, because applicationTypeSet stays false
	 * until then and the default 6 is never sent on its own.
	 */
	private int applicationType = 6;
	private boolean applicationTypeSet = false;

	/**
	 * Used only to read the encryption mode. AES mode turns off the password-only encryption and
	 * the retry logic in ChangePassword and InitRepository.
	 */
	private IDSSXMLAdmin adm = DSSXMLClassFactory.getAdminInstance();
	
    /**
     * Repeats the field initializers, so a new instance starts closed, with sizes 10 and 1,
     * encryption version -1, no trust token, session key or LDAP name, and auto-create on.
     */
    CDSSXMLServerSessionImpl()
	{
		this.mSessionOpen = false;
		this.mRegularWorkingSetSize = 10;
		this.mSearchWorkingSetSize = 1;
		serverEncryptionVersion = -1;
		applicationType = 6;
		applicationTypeSet = false;
        this.mCreateNew = true;
		ssoTrustToken = null;
		LDAPDN = null; 
		sessionKey = null;

	}    
	
	public void setTrustToken(String token)
	{
	 ssoTrustToken = token;
	}  

	public String getTrustToken()
	{
	 return ssoTrustToken;
	}

	
	public String getSessionKey()
	{
		return sessionKey;
	}

	public void setSessionKey(String key)
	{
		sessionKey = key;
	}

	
	public void setLDAPDistinguishedName(String token)
	{
		LDAPDN = token;
	} 

	
	public String getLDAPDistinguishedName()
	{
	 return LDAPDN;
	}

	  
	/**
	 * Sends a cpwd request for the session, carrying the old and new passwords. When
	 * encryptPasswordOnly holds, both passwords are encrypted by the shared converter, and the job
	 * ID encodes encryption level, protocol and encoding. If the server rejects the settings with
	 * -2147216959 and reports different ones in its job ID, the loop resends with the reported
	 * values. Success on any pass returns normally. A final negative code is thrown with the
	 * server's text or the text looked up for the code.
	 */
	public void ChangePassword(String SessionID, String oldPassword, String newPassword) 
	throws MSTRWebAPIException
	{
		if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) 
		{
			Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
							"ChangePassword", "ENTRY", new String[] { SessionID, (String)null, (String)null });
		}
	    
		try 
		{
			// Read once per call, so a mode change during the retry loop does not affect this
			// call.
			boolean isAes = adm.getEncryptionMode() == EncryptionMode.AES;
			// Starts from the cached user-data encoding for this server and port. A rejected reply
			// may replace it further down.
			int encryptionLevel = 0, encryptionProtocol = 0, encoding = ServerEncoding.getUserDataEncoding(mServerName, mPort);
			
			if (encryptPasswordOnly(isAes))
			{
				// Initial settings come from the per-server level and protocol 1. Both stay 0 when
				// passwords are sent as plain attributes.
				encryptionLevel = UserData.getEncryptionLevel(mServerName, mPort);
				encryptionProtocol = 1;
			}

			boolean redo = false;
			do
			{
				// Stops before sending if the level to use is higher than this client's own
				// UserData level, or the protocol is above 1. On the first pass the protocol is 1,
				// so only the level can trigger this. On later passes the server-reported values
				// are checked.
				if (encryptPasswordOnly(isAes) && 
					((encryptionLevel > UserData.getEncryptionLevel()) || (encryptionProtocol > 1)))
				{
					String errorText = ErrorMsgLib.getAndFormatString(-2147217356);
					MSTRWebAPIException e = new MSTRWebAPIException(errorText, -2147217356);

					Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "ChangePassword", 
		            		"EXCEPTION", e);

					throw e;
				}
				
				// A new command is built on every pass because the encrypted attribute values and
				// the job ID depend on the current level, protocol and encoding.
				CDSSXMLCommand command = new  CDSSXMLCommand();
				command.OpenCommand();
	
				command.OpenTag("cpwd");
				command.SessionID(SessionID);
				
				int jobId = 0;
				if (encryptPasswordOnly(isAes))
				{
					command.Attribute("pwd", CDSSXMLCommand.converter.encrypt(oldPassword, mServerName, mPort), true);
					command.Attribute("npwd", CDSSXMLCommand.converter.encrypt(newPassword, mServerName, mPort), true);
					// Non-zero only on the encrypted path. The plain path sends job ID 0.
					jobId = UserData.getJobID(encryptionLevel, encryptionProtocol, encoding);
				}
				else
				{
					command.Attribute("pwd", oldPassword, true);
					command.Attribute("npwd", newPassword, true);
				}
				
				command.CloseNodeTag();
	
				command.CloseCommand();
	
				CDSSMsg msg = CDSSMsg.getInstance();
	
				command.Execute(SessionID, msg, jobId); 
				
				int jobID = msg.getJobID();
				int resultCode = msg.getResultCode();
				String errorText = null;
				
				// A retry that still fails resets the encryption version to -1, so the check below
				// can request another retry if the new reply names yet other settings. Otherwise
				// the error is thrown.
				if (redo)
				{
					redo = false;
					if (resultCode < 0)
					{
						serverEncryptionVersion = -1;
					}
					else
					{
						return;
					}
				}
				else
				{
					if (resultCode >= 0)
					{
						return;
					}
				}
				
				// Example: the first pass uses level L and protocol 1. The server answers
				// -2147216959 with a job ID whose decoded level differs from L. The loop adopts
				// that level and protocol, marks the server as version 2, and resends. A reply
				// whose only difference is the encoding changes the encoding and resends without
				// touching the version.
				if ((resultCode == -2147216959) &&
					(!isAes) && (serverEncryptionVersion == -1))
				{
					// Without a job ID there are no server settings to decode, so -2147205372 is
					// thrown instead of retrying.
					if (jobID == 0)
					{
						errorText = ErrorMsgLib.getAndFormatString(-2147205372);
						throw new MSTRWebAPIException(errorText, -2147205372);
					}
					int newEncryptionLevel, newEncryptionProtocol, newEncoding;
					newEncryptionLevel = UserData.getEncryptionLevel(jobID);
					newEncryptionProtocol = UserData.getEncryptionProtocol(jobID);
					newEncoding = UserData.getEncoding(jobID);
					if ((newEncryptionLevel != encryptionLevel) ||
						(newEncryptionProtocol != encryptionProtocol))
					{
						encryptionLevel = newEncryptionLevel;
						encryptionProtocol = newEncryptionProtocol;
						serverEncryptionVersion = 2;
						redo = true;
					}
					if (newEncoding != encoding)
					{
						encoding = newEncoding;
						redo = true;
					}
				}
				
				// Reached only when no retry was scheduled. The reply text is preferred, with the
				// library text for the code as a fallback when unpacking fails.
				if ((!redo) && (resultCode < 0))
				{
					msg.MsgBegin();
	
					errorText = "";
					try 
					{
						errorText = msg.UnPackString();
					}
					catch (MSTRWebAPIException e)
					{
						errorText = ErrorMsgLib.getAndFormatString(resultCode);
					}
	
					MSTRWebAPIException e = new MSTRWebAPIException(errorText, resultCode);
	
					Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "ChangePassword", 
			            		"EXCEPTION", e);
	
					throw e;
				}
			} while (redo);
	    } 
	    finally {                    
			if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
				Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
	                                "ChangePassword", "RETURN");
			}	    	
	    }
	}

	/**
	 * serverEncryptionVersion takes 2 after a level or protocol change and -1 after a failed
	 * retry. Both still count as password-only encryption here.
	 */
	private boolean encryptPasswordOnly(boolean isAes)
	{	// Only the password is encrypted when not running AES and the
		// server has not been marked with encryption version 1.
		return
			(!isAes) &&
			(serverEncryptionVersion != 1);
	}

	/**
	 * Returns the client version literal. The same literal is written by CheckVersion, used as the
	 * default clientVersion for session creation, and sent as vr by getUserProjectsHelper.
	 */
	public String GetWebAPIVersion()
	{
      return "10.5.0024.0041J";
	}

	/**
	 * Writes the client version literal into WebAPIVersion and the cached server version into
	 * serverVer. It returns true only when both wrappers are supplied and the strings match after
	 * one trailing J is dropped from the client string. For example, "10.5.0024.0041J" is compared
	 * as "10.5.0024.0041". With serverVer null the result is always false.
	 */
	public boolean CheckVersion(StringWrapper WebAPIVersion, StringWrapper serverVer) 
	throws MSTRWebAPIException
	{
		boolean compatible = false;
		if ( WebAPIVersion != null ) WebAPIVersion.setString("10.5.0024.0041J");

		// Looked up before either wrapper is checked, so a failing lookup throws even when the
		// caller passed no wrappers.
		String serverVersion = getServerVersion();
		
		if (serverVer != null) 
		{
			serverVer.setString(serverVersion);
			if ((WebAPIVersion != null) && (WebAPIVersion.getString() != null)) 
			{
				if (WebAPIVersion.getString().length() > 0) 
				{
					if ( WebAPIVersion.getString().endsWith("J"))
					{
						String CheckVersionString = WebAPIVersion.getString().
							substring(0, WebAPIVersion.getString().length()-1);
						if (serverVer.getString().equals(CheckVersionString))
						{
							compatible = true;
						}
					}
					else
					{
						if (serverVer.getString().equals(WebAPIVersion.getString())) 
						{
							compatible = true;
						}
					}
				}
			}
		}
		
		return compatible;
	}

	/**
	 * Reads through ServerVersionCache, keyed by server name and port. A CacheException whose
	 * cause is already an MSTRWebAPIException is rethrown as that cause so callers see the
	 * original code. Any other cause is wrapped.
	 */
	String getServerVersion() throws MSTRWebAPIException {
		try {
			return ServerVersionCache.getInstance().getVersion(this.mServerName, this.mPort);
		} catch (CacheException e) {
			if (e.getCause() instanceof MSTRWebAPIException){
				throw (MSTRWebAPIException)e.getCause();
			}
			throw new MSTRWebAPIException(e);
		} 		
	}
	
	/**
	 * @return the server version split into its numeric parts
	 * @throws MSTRWebAPIException
	 */
	int[] getServerVersionSplit() throws MSTRWebAPIException
	{
		String serverVerString = getServerVersion();
	
		StringTokenizer st = new StringTokenizer(serverVerString, ".");
		int verDigit[] = new int[st.countTokens()];
	
		int index = 0;
		while (st.hasMoreTokens()) {
			verDigit[index] = Integer.parseInt(st.nextToken());
			index++;
		}
	
		return verDigit;
	}

	
	/**
	 * Asks the server directly for its version over a sessionless request, honouring mCreateNew. A
	 * missing or empty server name fails with -2147206925 before any connection is made. The first
	 * string packed in a successful reply is the version.
	 */
	String loadServerVersion() throws MSTRWebAPIException
	{
		String srvVersion = null;
	    
		if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
			Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
	                            "getServerVersion", "ENTRY", new Object[] {  } );
	    }
		
		try {
		    if (mServerName == null || mServerName.equals("")) 
		    {
				MSTRWebAPIException e = 
					new MSTRWebAPIException(ErrorMsgLib.getAndFormatString(-2147206925), -2147206925);
				
				Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "getServerVersion", 
	                            "EXCEPTION", e);
	
				throw e;
			}
		    
		    CDSSMsg msg = CDSSMsg.getInstance();
		    
		    CDSSXMLCommand command = new CDSSXMLCommand();
			command.setCreateNew(mCreateNew);
	
			command.GetServerVersion(mServerName, mPort, msg);
	
			int resultCode = msg.getResultCode();
			String errorText =  null;
	
			// The error text comes from the reply when it can be unpacked, otherwise from the
			// message library for the result code.
			if (resultCode < 0) {
			    msg.MsgBegin();
			    
			    errorText = null;
				try {
				    errorText = msg.UnPackString();
				}
				catch (MSTRWebAPIException e) {
				    errorText = ErrorMsgLib.getAndFormatString(resultCode);
				}
				
			    MSTRWebAPIException e = 
					new MSTRWebAPIException(errorText, resultCode);
	
				Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "getServerVersion", 
		                            "EXCEPTION", e);
			    
			    throw e;
			}
			msg.MsgBegin();

			srvVersion = msg.UnPackString();
    	}
		finally
		{
			if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) 
			{
				Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, "getServerVersion", 
	                                "RETURN", new Object[] { srvVersion });
			}
		}
		
		return srvVersion;  	
  	}

  	/**
  	 * Sends cs for the session. The flags go out as snf only when non-zero. A negative result is
  	 * thrown with the reply text or the library text.
  	 */
  	public void CloseSession(String SessionID, int flags) throws MSTRWebAPIException
  	{
    	if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
			Log.logger.logp(com.ralrerix.utils.log.Level.FINE,
							CLASSNAME, "CloseSession", "ENTRY",
							new String[] { SessionID, String.valueOf(flags)});
        }
	    try{
	
	    	CDSSXMLCommand command = new CDSSXMLCommand();
	    	
	    	command.OpenCommand();
	
	    	command.OpenTag("cs");
	    	command.SessionID(SessionID);
	    	if ( flags != 0)
	    	{
	    		command.Attribute("snf", flags);
	    	}
	    	command.CloseNodeTag();
	
	    	command.CloseCommand();
	
	    	CDSSMsg msg = CDSSMsg.getInstance();
	
	    	command.Execute(SessionID, msg, 0);
	
	    	int resultCode = msg.getResultCode();
	
	    	if (resultCode < 0) {
	    	    msg.MsgBegin();
	
	    	    String errorText = "";
	
	    	    try {
	    	        errorText = msg.UnPackString();
	    	    }
	    	    catch (MSTRWebAPIException e) {
	    	    	errorText = ErrorMsgLib.getAndFormatString(resultCode);
	    	    }
	
		        MSTRWebAPIException e =
        				new MSTRWebAPIException(errorText, resultCode);
		
		        Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "CloseSession",
		                            "EXCEPTION", e);
	
		        throw e;
	    	}
	    } 
	    finally {                    
			if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
		        Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, "CloseSession", 
		                            "RETURN");
			}	    	
	    }

  	}

	/**
	 * Builds the Kerberos service principal as prefix, lowercased host, colon and port. ENGLISH is
	 * used so lowercasing does not depend on the default locale. Example: "Srv01" and port 0 give
	 * the prefix followed by "srv01:34952".
	 */
	private String getSPN(String svrName, int port)
	{
		svrName = svrName.toLowerCase(Locale.ENGLISH);
		return "MSTRSVRSvc/" + svrName + ":" + ((port == 0) ? String.valueOf(34952) : String.valueOf(port));
	}

    /**
     * System property read once in the static initializer. When it is unset or empty,
     * clientNameLookup keeps its default true.
     */
    private static final String PROP_CLIENT_NAME_LOOKUP = "mstr.clientNameLookup";
    static boolean clientNameLookup = true;

    static {
        // Tries the native NT-authentication library once at class load. On failure it only logs a
        // warning and leaves mSupportsNTAuth false, and getWindowsNTSID tries again when NT
        // authentication is used.
        try {
            NativeUtils.loadMSTRLibrary(NT_AUTHENTICATION_BASE);
            mSupportsNTAuth = true;
        } 
        catch (UnsatisfiedLinkError ule) {
            // Could not link against native library.
            Log.logger.logp(com.ralrerix.utils.log.Level.WARNING, CLASSNAME, "<clinit>", "Could not load library: " + NT_AUTHENTICATION_BASE, ule);
        }

        // get the clientName lookup property
        try {
            // Boolean.parseBoolean returns true only for "true" in any case, so any other
            // non-empty value turns lookup off. Any exception, such as a denied property read, is
            // ignored and the default stays.
            final String sClientNameLookup = System.getProperty(PROP_CLIENT_NAME_LOOKUP);
            if (StringUtils.isNotEmpty(sClientNameLookup)) {
                clientNameLookup = Boolean.parseBoolean(sClientNameLookup);
            }
            Log.logger.logp(com.ralrerix.utils.log.Level.CONFIG, CLASSNAME, "<clinit>", PROP_CLIENT_NAME_LOOKUP + "=" + clientNameLookup);
        } 
        catch (Exception ignore) {
        }
    }

    /**
     * Resolves the name written into clmn. An empty or local client name gives the host name of
     * the given address, or "" when it is null. Any other name is resolved forward to its
     * canonical host name only when clientNameLookup is on, and gives "" when lookup is off or the
     * host is unknown. The lookup time is logged at FINE.
     */
    static String getClientMachineName(String clientName, InetAddress client) {
        String clientMachineName = "";
        
        if (StringUtils.isEmpty(clientName) || CDSSXMLAdmin.isLocalhost(clientName, clientNameLookup)) {
            if (client != null) {
                clientMachineName = client.getHostName();
            }
        } else if (clientNameLookup) {
            // only look up a host name if so configured
            final long start = System.currentTimeMillis();
            try {
                // getCanonicalHostName returns the textual IP address when no fully qualified name
                // can be found, so a resolvable but unnamed host still yields a value.
                clientMachineName = InetAddress.getByName(clientName).getCanonicalHostName();
            } catch (UnknownHostException e) {
            }
            final long time = System.currentTimeMillis() - start;
            if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
                Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, "getClientMachineName", "STATISTIC", new String[] { "Client name lookup time", String.valueOf(time) });
            }
        }
        return clientMachineName;
    }

    /**
     * Non-Ex form: sends the project name as pn with the given locale, leaves the GUID null and
     * adds no extra XML.
     */
    public String CreateSession(String login, String password, String newPassword, 
        String projectName, int localeId, String userInfo, int authMode, int sessionFlags) 
    throws MSTRWebAPIException {
        // isEx false routes the name through p4 and the locale through p6. The Ex forms instead
        // pass the GUID as p3 and -1 as the locale.
        return CreateSession(false, login, password, newPassword, null, projectName, null, false, localeId, userInfo, authMode, sessionFlags, null,null,null,null);
    }
  	

    public String CreateSession(String login, String password, String newPassword, 
        String projectName, int localeId, String userInfo, int authMode, int sessionFlags, String closeNodeTagAndOnwards) 
    throws MSTRWebAPIException {
        return CreateSession(false, login, password, newPassword, null, projectName, null, false, localeId, userInfo, authMode, sessionFlags, closeNodeTagAndOnwards,null,null,null);
    }


    public String CreateSession(String login, String password, String newPassword, 
        String projectName, int localeId, String userInfo, int authMode, int sessionFlags, String closeNodeTagAndOnwards, 
        String externalToken) 
    throws MSTRWebAPIException {
        return CreateSession(false, login, password, newPassword, null, projectName, null, false, localeId, userInfo, authMode, sessionFlags, closeNodeTagAndOnwards,null,null,externalToken);
    }

  	  
    public String CreateSessionEx(String login, String password, String newPassword, 
        String projectGuid, StringWrapper sessionInfo, boolean saveLogin, 
        String userInfo, int authMode, int sessionFlags) 
    throws MSTRWebAPIException {
        // The Ex form sends the project GUID as pgd and no lcl attribute. The returned locale part
        // is -1 unless the server's regional options supply a positive number.
        return CreateSession(true, login, password, newPassword, projectGuid, null, sessionInfo, saveLogin, -1, userInfo, authMode, sessionFlags, null, null, null, null);
    }

    	
    public String CreateSessionEx(WebUserEntity user, String password, String newPassword, 
        String projectGuid, StringWrapper sessionInfo, boolean saveLogin, 
        String userInfo, int authMode, int sessionFlags) 
    throws MSTRWebAPIException {
        // The display name is used as the login and the entity ID as the guid. The guid is sent as
        // user_guid only when saveLogin is true and the ID is not empty.
        return CreateSession(true, user.getDisplayName(), user.getID(), password, newPassword, projectGuid, null, sessionInfo, saveLogin, -1, userInfo, authMode, sessionFlags, null,null,null,null);
    }


    public String CreateSessionEx(String login, String password, String newPassword,
        String projectGuid, StringWrapper sessionInfo, boolean saveLogin,
        String userInfo, int authMode, int sessionFlags, String closeNodeTagAndOnwards)
    throws MSTRWebAPIException {
    	return CreateSessionEx(login, password, newPassword, projectGuid, sessionInfo, saveLogin, userInfo, authMode, sessionFlags, closeNodeTagAndOnwards, null);
    }


    /**
     * Creates a session.
     * @param email the e-mail address sent with the account request
     * @param closeNodeTagAndOnwards cannot contain values from User.Token
     * @param externalToken values from User.Token that comes in single token elements(eg. externalToken)
     * @throws MSTRWebAPIException
    */
    public String CreateSessionEx(String email, String login, String password, String newPassword,
        String projectGuid, StringWrapper sessionInfo, boolean saveLogin,
        String userInfo, int authMode, int sessionFlags, String closeNodeTagAndOnwards,
        String externalToken)
    throws MSTRWebAPIException {
        // A non-null email switches the request tag from crs to cua. The reply's first string is
        // then returned as is, without locale, code or message ID suffixes.
        return CreateSession(email, true, login, "", password, newPassword, projectGuid, null, sessionInfo, saveLogin, -1, userInfo, authMode, sessionFlags, closeNodeTagAndOnwards, externalToken, null, null);
    }


    /**
     * Creates a session.
     * @param closeNodeTagAndOnwards cannot contain values from User.Token
     * @param externalToken values from User.Token that comes in single token elements(eg. externalToken)
     * @throws MSTRWebAPIException
     */
    public String CreateSessionEx(String login, String password, String newPassword,
        String projectGuid, StringWrapper sessionInfo, boolean saveLogin,
        String userInfo, int authMode, int sessionFlags, String closeNodeTagAndOnwards, String externalToken)
    throws MSTRWebAPIException {
    	return CreateSession(true, login, password, newPassword, projectGuid, null, sessionInfo, saveLogin, -1, userInfo, authMode, sessionFlags, closeNodeTagAndOnwards, externalToken, null, null);
    }

    /**
     * Creates a session.
     * @param closeNodeTagAndOnwards cannot contain values from User.Token
     * @param externalToken values from User.Token that comes in single token elements(eg. externalToken)
     * @param messageID represents a job id for the purposes of interactive design.
     * This will be returned in the return value seperated by the tilde ('~'...character number 126) character.
     * @throws MSTRWebAPIException
     */
    public String CreateSessionEx(String login, String password, String newPassword,
        String projectGuid, StringWrapper sessionInfo, boolean saveLogin,
        String userInfo, int authMode, int sessionFlags, String closeNodeTagAndOnwards, String externalToken, String messageID)
    throws MSTRWebAPIException {
    	return CreateSession(true, login, password, newPassword, projectGuid, null, sessionInfo, saveLogin, -1, userInfo, authMode, sessionFlags, closeNodeTagAndOnwards, externalToken,messageID, null);
    }

    /**
     * Creates a session.
     * @param clientVersion					version string sent to the server
     * @param closeNodeTagAndOnwards	cannot contain values from User.Token
     * @param externalToken				values from User.Token that comes in single token elements(eg. externalToken)
     * @param messageID					represents a job id for the purposes of interactive design.
     * 										This will be returned in the return value seperated by the tilde ('~'...character number 126) character. 
     * @throws MSTRWebAPIException
     */
    public String CreateSessionEx(String login, String password, String newPassword,
        String projectGuid, StringWrapper sessionInfo, boolean saveLogin,
        String userInfo, String clientVersion, int authMode, int sessionFlags, String closeNodeTagAndOnwards, String externalToken,
        String messageID)
    throws MSTRWebAPIException {
        // clientVersion is passed through unchanged. A null or empty value means no vr attribute
        // is sent.
        return CreateSession(clientVersion, null, true, login, "", password, newPassword, projectGuid, null, sessionInfo, saveLogin, -1, userInfo, authMode, sessionFlags, closeNodeTagAndOnwards, externalToken, messageID, null);
    }

    /**
     * Creates a session.
     * @param clientVersion					version string sent to the server
     * @param closeNodeTagAndOnwards	cannot contain values from User.Token
     * @param externalToken				values from User.Token that comes in single token elements(eg. externalToken)
     * @param messageID					represents a job id for the purposes of interactive design.
     * 										This will be returned in the return value seperated by the tilde ('~'...character number 126) character. 
     * @param configSessionID           use config session created by recent CreateSession call (not null)OR a session in close or unknown state (null).
     * @throws MSTRWebAPIException
     */
    public String CreateSessionEx(String login, String password, String newPassword,
        String projectGuid, StringWrapper sessionInfo, boolean saveLogin,
        String userInfo, String clientVersion, int authMode, int sessionFlags, String closeNodeTagAndOnwards, String externalToken,
        String messageID, String configSessionID)
    throws MSTRWebAPIException {
        // A non-empty configSessionID means CreateSession skips creating its own config session
        // for fencing and does not close the given one afterwards.
        return CreateSession(clientVersion, null, true, login, "", password, newPassword, projectGuid, null, sessionInfo, saveLogin, -1, userInfo, authMode, sessionFlags, closeNodeTagAndOnwards, externalToken, messageID, configSessionID);
    }

    /**
     * Cluster items are numbered from 1, so item i is stored at index i-1. Every item is cast to
     * CDSSXMLClusterNode.
     */
    private CDSSXMLClusterNode [] configureCandidateNodesFromCluster( IDSSXMLCluster cluster)
    										throws MSTRWebAPIException {
		
    	CDSSXMLClusterNode [] candidateNodes = new CDSSXMLClusterNode[cluster.getCount()];
		
		for( int i=1; i<=cluster.getCount(); i++ ) {
			candidateNodes[i-1] = ( CDSSXMLClusterNode ) cluster.getItem(i) ;
		}

    	return candidateNodes;
    }
    
    /**
     * Returns the nodes to try, in order. With noClustering it returns just the node found for the
     * server and rejects it if inactive. Otherwise it returns the cluster nodes hosting the
     * project, filtered by fencing, or every cluster node when no project is given or none hosts
     * it.
     */
    CDSSXMLClusterNode [] FindNodes( String server, String project, boolean projectByGuid, 
                            int port, boolean noClustering, Fencing fencing ) throws MSTRWebAPIException {

    	if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINER))
    	{
    		Log.logger.logp(com.ralrerix.utils.log.Level.FINER, CLASSNAME, "findNodes", "ENTRY",
    							new Object[] {server, String.valueOf(port)});
    	}
    	
    	CDSSXMLClusterNode [] retval = null;
    	
    	IDSSXMLClusterNode        node = null;
    	
        try {
    		// Auto-connect applies only when this session creates new connections and the shared
    		// container has auto-connect enabled. It decides both the initial connection and
    		// whether membership is refreshed below.
    		boolean CCAutoConnect = (mCreateNew && CDSSXMLAdmin.autoConnectContainer.getAutoConnect());

    		// Get Node: It never returns null (if no cluster found on the server
    		// it returns a temp node w/ the local node's info; exception is thrown 
    		// if we can't determine the target server's node)
    		if(CCAutoConnect){
                CDSSXMLAdmin.InitConnection(server, port, 4, 100);
    			if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINEST)) {
    				Log.logger.logp(com.ralrerix.utils.log.Level.FINEST,
    						CLASSNAME, "CreateSession",
    						"Cluster connected successfully.");
    			}
            }                    

    		node = CDSSXMLAdmin.FindDSSXMLClusterNode(server, true);        		
    		        
    		// Get Candidate Nodes: a server (non-cluster) case is handled by ensuring 
    		// the returned server is the one having the same hostname:port as the target server.
    		if (noClustering) {
    			// In the single-node case an inactive node fails at once with -2147206923, naming
    			// the node, because there is no other node to fall back to.
    			if (((CDSSXMLClusterNode)node).isInactive()){
    				String errorText = ErrorMsgLib.getAndFormatString(-2147206923, 
    						new String[]{((CDSSXMLClusterNode)node).mNodeName});
    				MSTRWebAPIException e = new MSTRWebAPIException(errorText, -2147206923);
    				Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "CreateSession", 
    	            		"EXCEPTION", e);
    				throw e;        				
    			}
    			retval = new CDSSXMLClusterNode[1];
    			retval[0] = (CDSSXMLClusterNode)node;
    		}
    		else {
    			// Membership is refreshed only when auto-connect did not just initialise the
    			// connection. Refresh failures are swallowed, so the membership already known is
    			// used.
    			if (!CCAutoConnect){
    				try{
    					((CDSSXMLClusterNode)node).RefreshClusterMembership();
    				}
    				//ignore exceptions
    				catch(MSTRWebAPIException e){}
    			}

    			IDSSXMLCluster cluster =  ((CDSSXMLClusterNode)node).GetCluster();
    			
    			if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINEST)) {
    				Log.logger.logp(com.ralrerix.utils.log.Level.FINEST,
    						CLASSNAME, "CreateSession",
    						"Cluster and cluster node found");
    			}
    			
    			CDSSXMLClusterNode [] candidateNodes = null;
    			
    			// If a project must be accessed, then only those nodes hosting it can be candidates;
    			// if no node supports this project, all nodes are returned
    			if (project != null && !"".equals(project.trim()) ) {
    				// An empty list from the hosting lookup is replaced by the whole cluster, so
    				// callers never receive an empty array because of project filtering alone.
    				candidateNodes = ( (CDSSXMLCluster) cluster).getNodesHostingProject(project, projectByGuid, fencing);
    				if ( candidateNodes.length == 0 ) {			
    					candidateNodes = configureCandidateNodesFromCluster( cluster );
    				}
    			}
    			else {
    				candidateNodes = configureCandidateNodesFromCluster( cluster );
    			}
    			retval = candidateNodes;
    		}
        }
		finally{
    		if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINER))
    		{
    			Log.logger.logp(com.ralrerix.utils.log.Level.FINER, CLASSNAME, "CreateSession", 
    					"RETURN", (Object) null);
    		}
		}
  		
  		return retval;
    }
    

    /**
     * Fills in an empty guid, so user_guid is never sent from these callers.
     */
    private String CreateSession(boolean isEx, String login, String password, String newPassword, 
            String p3, String p4, StringWrapper sessionInfo, boolean saveInfo, int p6, String userInfo, int authMode, 
            int sessionFlags, String closeNodeTagAndOnwards, String externalToken, String messageID, String configSessionID) 
          throws MSTRWebAPIException {
      	return CreateSession(isEx, login, "", password, newPassword, p3, p4, sessionInfo, saveInfo, p6, userInfo, authMode, sessionFlags, closeNodeTagAndOnwards, externalToken, messageID, configSessionID);
      }
      
   private String CreateSession(boolean isEx, String login, String guid, String password, String newPassword, 
      String p3, String p4, StringWrapper sessionInfo, boolean saveInfo, int p6, String userInfo, int authMode, 
      int sessionFlags, String closeNodeTagAndOnwards, String externalToken, String messageID, String configSessionID) 
    throws MSTRWebAPIException {
    	return CreateSession(null, isEx, login, guid, password, newPassword, p3, p4, sessionInfo, saveInfo, p6, userInfo, authMode, sessionFlags, closeNodeTagAndOnwards, externalToken, messageID, configSessionID);
    }

   /**
    * Fills in the client version literal, so the vr attribute is always sent on these paths.
    */
   private String CreateSession(String email, boolean isEx, String login, String guid, String password, String newPassword, 
      String p3, String p4, StringWrapper sessionInfo, boolean saveInfo, int p6, String userInfo, int authMode, 
      int sessionFlags, String closeNodeTagAndOnwards, String externalToken, String messageID, String configSessionID) 
    throws MSTRWebAPIException {
    	return CreateSession("10.5.0024.0041J", email, isEx, login, guid, password, newPassword, p3, p4, sessionInfo, saveInfo, p6, userInfo, authMode, sessionFlags, closeNodeTagAndOnwards, externalToken, messageID, configSessionID);
    }

    // project fencing is used from server version 10.4.0.32 on
    private boolean useFencing() throws MSTRWebAPIException {
    	// Compares the parts in order. {11,…} gives true and {10,3,…} false. {10,4,1,…} gives true
    	// without reading the fourth part, while {10,4,0,31} gives false and {10,4,0,32} true.
    	// Only the 10.4.0 case reads index 3.
    	int[] verDigit = getServerVersionSplit();
    	
		if (verDigit[0] < 10) {
			return false;
		} else if (verDigit[0] > 10) {
			return true;
		} else {
			if (verDigit[1] < 4) {
				return false;
			} else if (verDigit[1] > 4) {
				return true;
			} else {
				if (verDigit[2] > 0) {
					return true;
				} else {
					if (verDigit[3] < 32) {
						return false;
					} else {
						return true;
					}
				}
			}
		}	
    }
    
    /**
     * Shared by every session-creation overload and by account requests, which use the cua tag. It
     * validates the server name, optionally obtains project fencing through a private config
     * session, and asks FindNodes for candidates. It then builds a request for each usable node
     * until one succeeds, retrying affinity redirects along the way. A crs success returns
     * "sessionID:locale^code" with an optional "~messageID". The finally block closes any private
     * config session it opened.
     */
    private String CreateSession(String clientVersion, String email, boolean isEx, String login, String guid, String password, String newPassword, 
        String p3, String p4, StringWrapper sessionInfo, boolean saveInfo, int p6, String userInfo, int authMode, 
        int sessionFlags, String closeNodeTagAndOnwards, String externalToken, String messageID, String configSessionID) 
    throws MSTRWebAPIException {

    	String result = "";
    	
    	// cmdName only labels log records: a non-null email gives the cua name, otherwise the Ex
    	// flag picks between the two session names.
    	String cmdName = email==null ? isEx ? "CreateSessionEx" : "CreateSession" : "createUsherAccount";
    	String tag = email==null ? "crs" : "cua";
    	
    	if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE))
    	{
    		Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, cmdName, 
    							"ENTRY",
    							new Object[] {login, (String)null, (String)null, p4, sessionInfo,
    									String.valueOf(p6), userInfo, String.valueOf(authMode), String.valueOf(sessionFlags) });
    	}
        
    	MSTRWebAPIException exception = null;
    	boolean privateConfigSession = false;
    	Fencing fencing = null;
    	
    	try {
    	    // Checked before any network work. The literal text is used here, whereas other
    	    // methods look up the text for the same code.
    	    if (null == mServerName || mServerName.length() == 0) {
    			MSTRWebAPIException e = 
    				new MSTRWebAPIException("Server Name not specified.", -2147206925);
    
    			Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, cmdName,
    		                        "EXCEPTION", e);
    
    			throw e;
    	    }
    	    // the no-clustering flag and remote authentication skip cluster node selection
    	    boolean fasterLogin = ( (sessionFlags & 0x200) != 0 ) || authMode == 512;

    	    // Fencing is fetched only for clustered logins with a project GUID, which means Ex
    	    // calls, and only when the server version supports it. A GUID is passed only on Ex
    	    // calls, so non-Ex calls never take this branch.
    	    if (!fasterLogin && useFencing() && StringUtils.isNotEmpty(p3)) {
    		    // create the private config session
	 		   if (StringUtils.isEmpty(configSessionID)) {
	 			  // The recursive call passes no project and no config session, so it cannot
	 			  // re-enter this branch. Its result string, with the suffixes appended, becomes
	 			  // the config session ID passed to Fencing.GetFencing. privateConfigSession
	 			  // ensures the finally block closes it.
	 			  configSessionID = CreateSession(clientVersion, email, isEx, login, guid, password, newPassword, null, null, sessionInfo, saveInfo, p6, userInfo, authMode, sessionFlags, closeNodeTagAndOnwards, externalToken, null, null);
	 			  privateConfigSession = true;
    		   }

	 		   // get project fencing using the config session
	 		   try {
	 			   // A fencing failure is logged and ignored. fencing stays null and node
	 			   // selection goes ahead without it.
	 			   fencing = Fencing.GetFencing(configSessionID, p3);
			   } catch (MSTRWebAPIException e) {
				   Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, cmdName, "EXCEPTION", e);
			   }
	   	    }
	   	 
    	    // Ex calls look up nodes by GUID (p3), the others by name (p4). fasterLogin asks
    	    // FindNodes for the single target node instead of the cluster.
    	    CDSSXMLClusterNode [] candidateNodes = FindNodes(mServerName, (isEx) ? p3 : p4, isEx, mPort, fasterLogin, fencing);
    
    	    // Labelled so a malformed redirect inside the inner loop can abandon this node and
    	    // move on to the next candidate.
    	    nodeLoop:
    	    for (int i=0; i<candidateNodes.length;i++) {
    			CDSSXMLClusterNode tempNode = candidateNodes[i];
    
    	    	if (tempNode == null) {
    	    		continue;
    	    	}
    			if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINEST)) {
    				Log.logger.logp(com.ralrerix.utils.log.Level.FINEST,
    						CLASSNAME, "CreateSession", "Server found");
    			}
    
    			// A node whose adjusted load is Double.MAX_VALUE is skipped in clustered mode. Its
    			// error is remembered and thrown after the loop only if no later node returns.
    			if (!fasterLogin && tempNode.mAdjustedLoad == Double.MAX_VALUE) {
    				String errorText = ErrorMsgLib.getAndFormatString(-2147205282);
    				exception = new MSTRWebAPIException(errorText, -2147205282);
    				continue;
    			}

    			String nodeName = tempNode.getNodeName();
    			int nodePort = tempNode.getPort();

    			// authMode 2 adds the SID from getWindowsNTSID as usid. authMode 128 adds a
    			// Kerberos token as token. The token is requested for this node's own host and
    			// port, which is why it is computed inside the loop.
    			boolean ntAuth = authMode == 2;
    			String sid = "";
    			if (ntAuth) {
    				sid = getWindowsNTSID();
    			}
    			boolean tokenAuth = authMode == 128;
    			String token = "";
    			if (tokenAuth) {
    				token = getTokenString(nodeName, nodePort);
    			}

               	// A fresh command per node, because the token, the failure handling and the target
               	// differ from node to node.
               	CDSSXMLCommand command = new CDSSXMLCommand();
               	command.setCreateNew(mCreateNew);
               	
               	command.OpenCommand();
               	
               	command.OpenTag(tag);
               	
               	// saveInfo adds lcl_rslo=1, plus user_guid when a non-empty guid was given.
               	if (saveInfo)
               	{
               	    command.Attribute("lcl_rslo", 1);
               	    
               	    if (!guid.equals(""))
               	    {
               	    	command.Attribute("user_guid", guid, true);
               	    }
               	}
               	
               	// authMode 64 sends uid, an optional lddn and twst from the stored trust token
               	// instead of ln. It fails with -2147204978 when no trust token was set.
               	if (authMode == 64)
               	{
               	    if (StringUtils.isEmpty(ssoTrustToken))
               	    {
               	    	MSTRMessage message = new MSTRMessage(-2147204978, null,null);
               	    	
               	    	MSTRWebAPIException e = new  MSTRWebAPIException(message);
               	    	
               	    	Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "CreateSession",
               	            "EXCEPTION", e);
               	    	
               	    	throw e;
               	    }
               	    command.Attribute("uid", (login != null) ? login : "", true);
               	    // send the LDAP distinguished name if it is defined
               	    if(LDAPDN != null)
               	    {
               	    	command.Attribute("lddn", LDAPDN, true);
               	    }

               	    command.Attribute("twst", ssoTrustToken, true);
               	}
               	else if(authMode == 512)
               	{
               	    // authMode 512 identifies the user by an existing config session, sent as sid,
               	    // instead of a login name, so an empty configSessionID is rejected.
               	    if(StringUtils.isEmpty(configSessionID))
               	    {
               	        MSTRWebAPIException e = new MSTRWebAPIException("Configuration session ID is not specified.");
               	        Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, cmdName,
               	            "EXCEPTION", e);
               	        throw e;
               	    }
               	    
                    // only the first 32 characters of the config session ID are sent
                    command.Attribute("sid", configSessionID.substring(0,32), false);
               	}
                else
               	{
                    command.Attribute("ln", (login != null) ? login : "", true);
               	}
               	
               	// Null passwords are sent as empty strings rather than omitted.
               	command.Attribute("pwd", (null != password) ? password : "", true);
               	command.Attribute("npwd", (null != newPassword) ? newPassword : "", true);
               	
               	// Ex requests carry the project GUID as pgd and no locale. Non-Ex requests carry
               	// pn, empty when no name was given, and lcl.
               	if (isEx) {
               	    command.Attribute("pgd", (p3 != null) ? p3 : "", false);
               	}
               	else {
               	    if ( null != p4) {
               	        command.Attribute("pn", p4, true);
               	    }
               	    else {
               	        command.Attribute("pn", "", false);
               	    }
               	    command.Attribute("lcl", p6);
               	}
               	
			    // serverMachineIP stays "" and local stays null if the local host cannot be
			    // resolved. getClientMachineName then returns "" for a local or empty client name.
			    String machName = "";
			    String serverMachineIP = "";
			    InetAddress local = null;
			    try {
                    local = InetAddress.getLocalHost();
                    serverMachineIP = local.getHostAddress();
			    } catch (UnknownHostException uhe) { }

				// For the "tempClient" userInfo, the name lookup runs only when the
				// lookupNameForTempClient preference is "1".
				boolean lookupNameForTempClient = lookupNameForTempClient();

				// get the client machine name	
				// but skip the tempClient case if system is configured to skip the lookup
				if ( lookupNameForTempClient || !"tempClient".equalsIgnoreCase(userInfo) ) {            						
					machName = CDSSXMLServerSessionImpl.getClientMachineName(userInfo, local);
				}    						
			
				// With userInfo the clid reads "Server Machine: <ip> Client Machine: <userInfo>".
				// Without it, the server address appears after the client label.
				if(userInfo != null && !userInfo.isEmpty())
					command.Attribute("clid", "Server Machine: " + serverMachineIP + " Client Machine: " + (userInfo == null ? "" : userInfo), true);
				else
					command.Attribute("clid","Server Machine: " + " Client Machine: " + serverMachineIP, true);
			
				command.Attribute("clmn", " Client Machine Name: " + machName, true);

               	if (ntAuth)
               	{
               	    command.Attribute("usid", sid, false);
               	}
               	if (tokenAuth)
               	{
               	    command.Attribute("token", token, false);
               	}
               	if (sessionKey != null) {
               	    command.Attribute("ssk", sessionKey, true);
               	}
				    
               	command.Attribute("amd", authMode);
               	
               	// the no-clustering bit is not sent to the server
               	command.Attribute("snf", sessionFlags & (~0x200));
               	command.Attribute("rws", mRegularWorkingSetSize);
               	command.Attribute("sws", mSearchWorkingSetSize);
               	// The message ID supplied by the caller is sent as mid. It is null from the
               	// overloads that do not take one.
               	command.Attribute("mid", messageID, false);
               	
               	// application type
               	if (applicationTypeSet)
               	{
               	    command.Attribute("clt", applicationType);
               	}
               	
               	// If no clustering, then accompany the job with a bypass_clustering attribute.
               	if (fasterLogin) {
               		command.Attribute("bypass_clustering", 1);
               	}
               	if(email!=null && "cua".equals(tag)) {
               		command.Attribute("email", email, true);
               	}

				// The clientVersion is passed on from the public overloads. A null or empty value
				// leaves vr out.
				if (StringUtils.isNotEmpty(clientVersion)) {
					command.Attribute("vr", clientVersion, true);
				}
				// The opening tag is closed so the raw sessionInfo XML and closeNodeTagAndOnwards
				// can be packed as child content, in that order, before the optional otoken child.
				command.CloseTag();
			    if ((sessionInfo != null && sessionInfo.getString() != null) || StringUtils.isNotEmpty(closeNodeTagAndOnwards)) {
					if (sessionInfo != null && sessionInfo.getString() != null) {
						command.PackCommand(sessionInfo.toString(), false);
					}
					if (StringUtils.isNotEmpty(closeNodeTagAndOnwards)) {
						command.PackCommand(closeNodeTagAndOnwards, false);
					}
				}
               	// authMode 256 with a non-empty external token adds it as a separate otoken child
               	// element, as the overload Javadoc describes.
               	if (authMode == 256 && StringUtils.isNotEmpty(externalToken)) {                		
               	    command.OpenTag("otoken");
               	    command.Attribute("otoken", externalToken, false);
               	    command.CloseNodeTag();
               	}
               	

               	// Closes the crs or cua element opened above, after all child content has been
               	// packed.
               	command.CloseNode(tag);
               	
               	command.CloseCommand();
               	
               	CDSSMsg msg = CDSSMsg.getInstance();
               	
               	try {
					// In clustered mode a send failure is remembered and the next node is tried.
					// In fasterLogin mode there is only one node, so the failure is logged and
					// thrown at once.
					result = command.CreateSessionHelper(candidateNodes[i], 0, msg);
				} catch (MSTRWebAPIException rme) {
					exception = rme;
					if (!fasterLogin) {
						// try the remaining nodes
						continue;
					}
					Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "CreateSession",
							"EXCEPTION", exception);
					throw exception;
				}
               	
       	        // -2147071907 is handled as a redirect to another node. The number of hops comes
       	        // from the serverAffinityRetries preference, defaulting to 5 when the preference
       	        // cannot be read.
       	        if (msg.getResultCode() == -2147071907){
                  	 int redirectTries=5; //default value 
       	        	
       	         List<String> triedServers = new ArrayList<String>();
       	         try {
                    	//there is a default redirect tries defined in setting file.
                    	redirectTries = PreferencesMgr.getInstance().getSysDefaultPreferences().getIntValue("serverAffinityRetries", 5);
       	         } catch (Exception e){
       	         	//Use default value and ignore this error
       	         }
       	        	
           	        while (msg.getResultCode() == -2147071907) {

       	        		// triedServers gains one entry per parsed redirect, including names not
       	        		// found among the candidates, so the loop stops after redirectTries
       	        		// entries.
       	        		if (triedServers.size() >= redirectTries) {
       	        			break;
       	        		}

           	        	result = null;
           	        	String message = msg.UnPackString();
           	        	
           	        	// The redirect text must split on ':' into exactly two parts. Otherwise
           	        	// the error is remembered and the outer loop moves to the next candidate.
           	        	String[] split = message != null ? message.split(":") : new String[0];
           	        	if (split.length != 2) {
           	        		exception = new MSTRWebAPIException("Malformed redirect message: " + message);
           	        		continue nodeLoop;
           	        	}
           	        	
           	        	// get the node name
           	        	String nextServerName = split[1].substring(2, split[1].length() - 1);
       	        		triedServers.add(nextServerName);
       	        		
       	        		// now find the node in the candidate list
       	        		for (int n = 0; n < candidateNodes.length; n++) {
       	        			CDSSXMLClusterNode tempCandNode = candidateNodes[n];
       	        			String candidateNodeName = tempCandNode.getNodeName();
       	        			if (candidateNodeName != null && 
       	        					candidateNodeName.equalsIgnoreCase(nextServerName)) {
       	        				
       	            	    	msg = CDSSMsg.getInstance();
       	        				result = command.CreateSessionHelper(tempCandNode,
       	        						0, msg);
       	        				break;
       	        			}
       	        		}
           	        }
           	    	if (msg.getResultCode()<0 && !triedServers.isEmpty()){
      	            	Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "CreateSession", 
      	            			"Server affinity redirect attempts: " + triedServers.toString());	
           	    	}

       	        }

				// Any negative code left after redirects is thrown by handleError, which logs
				// node, port, project name, GUID, auth mode and login as parameters.
				int code = msg.getResultCode();
				if (code < 0) {
					handleError(msg, code, cmdName, new String[] { nodeName, String.valueOf(nodePort), p4, p3,
							String.valueOf(authMode), login });
				}

				// Session replies fill sessionInfo from the first packed string when there is
				// data. They then read the regional options from it, so a positive number
				// overrides the locale returned in the result.
				if (!"cua".equals(tag)) {
					if (msg.isThereData() == true) {
						msg.MsgBegin();
						if (sessionInfo != null)
							sessionInfo.setString(msg.UnPackString());
					}

					if (sessionInfo != null) {
						// Records only the value passed to onNumber. If it is called more than
						// once, the last call wins. All other callbacks are ignored.
						class DateTimeVisitor implements
								RegionalOptionsVisitor {

							int dateTimeLcid;

							public void onStart(String version) {
							}

							public void onNumber(int number) {
								dateTimeLcid = number;
							}

							public void onMessages(int number) {
							}

							public void onMetadata(int number) {
							}

							public void onWarehouse(int number) {
							}

							public void onDisplay(int number) {
							}

							public void onEnd() {
							}

						}

						DateTimeVisitor dtv = new DateTimeVisitor();

						// Malformed regional options are ignored, leaving the locale passed in or
						// -1 for Ex calls.
						try {
							RegionalOptionsVisitorHandler.visit(
									sessionInfo.toString(), dtv);
						} catch (SAXException e) {
							// ignore errors for now
						}
						if (dtv.dateTimeLcid > 0) {
							p6 = dtv.dateTimeLcid;
						}
					}

					// Example: session "ABC", locale 5 and code 0 give "ABC:5^0". With flag
					// 0x10000000 set and message ID "M", the result is "ABC:5^0~M". An all-zero
					// message ID is not appended.
					String sessionResult = result + ":" + p6;

					sessionResult = sessionResult + "^" + code;

					//get the messageID, if requested
					if ((sessionFlags & 0x10000000) != 0) {
						String mid = msg.getMessageID();
						if (mid != null
								&& !"00000000000000000000000000000000"
										.equals(mid)) {
							sessionResult = sessionResult + "~" + mid;
						}
					}
					return sessionResult;

				} else if (msg.isThereData()) {
					msg.MsgBegin();
					return msg.UnPackString();
				}
			}

			// Reached when no node returned. The last remembered error is thrown. If there was
			// none, as with an empty candidate list, an internal error is logged and null is
			// returned.
			if ( exception != null ) {
				Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "CreateSession",
                        "EXCEPTION", exception);
				throw exception;
			}

			Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "CreateSession",
					"Internal Error: Returned without raising exception.");
			return null;
    	} 
        finally {
           // Runs on success and failure alike, closing the config session this call opened for
           // fencing with the same session flags. A config session supplied by the caller is left
           // open.
           if ( privateConfigSession && StringUtils.isNotEmpty(configSessionID) ) {
           	   CloseSession(configSessionID, sessionFlags);
           }
        	
    	    if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
                    Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME,
                                        cmdName, "RETURN", result);
    	    }
    	}
    }

  	/**
  	 * Each call returns a new document-server object. Nothing is cached here, unlike
  	 * getClusterAdmin.
  	 */
  	public IDSSXMLDocumentServer getDocumentServer()
  	{
	   CDSSXMLDocumentServer objectReturn = new CDSSXMLDocumentServer();
	   if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
	      Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
	   					"getDocumentServer", "Property value", objectReturn);
	   }
       return objectReturn;
  	}

  	public IDSSXMLOneTierServer getOneTieeServer()
  	{
	   CDSSXMLOneTierServer objectReturn = new CDSSXMLOneTierServer();
	   if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
	      Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
	   					"getOneTierServer", "Property value", objectReturn);
	   }
       return objectReturn;
  	}

  	public IDSSXMLElementServer getElementServer()
  	{
	   CDSSXMLElementServer objectReturn = new CDSSXMLElementServer();
	   if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
	      Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
	                    "getElementServer", "Property value", objectReturn);
	   }
       return objectReturn;
  	}

  	public IDSSXMLInbox getInbox()
  	{
	   CDSSXMLInbox objectReturn = new CDSSXMLInbox();
	   if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
	      Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
	                            "getInbox", "Property value", objectReturn);
	   }
       return objectReturn;
  	}

  	public IDSSXMLObjectServer getObjectServer()
  	{
	   CDSSXMLObjectServer objectReturn = new CDSSXMLObjectServer();
	   if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
	      Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
	                            "getObjectServer", "Property value", objectReturn);
	   }
       return objectReturn;
  	}

  	public int getPort()
  	{
  		
	   if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
	      Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
	                            "getPort", "Property value", String.valueOf(mPort));
	   }
	   
       return mPort;
  	}

  	/**
  	 * Without a session ID the request goes out sessionless to the configured server and port.
  	 */
  	public String GetProjectLocales(String projectGuid) throws MSTRWebAPIException
  	{
  		return GetProjectLocales(null, projectGuid);
  	}
  	
  	
  	/**
  	 * Sends gprjlcl with pgd, empty when no GUID is given. It attaches and executes on the session
  	 * when one is given, otherwise it runs sessionless. errorCheck throws on a negative code, and
  	 * otherwise the first reply string is returned.
  	 */
  	public String GetProjectLocales(String SessionID, String projectGuid) throws MSTRWebAPIException
  	{
	   if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE))
	   {
		  Log.logger.entering(CLASSNAME, "GetProjectLocales");
	   }
       try {
	       CDSSXMLCommand command = new CDSSXMLCommand();
	       String result;
	
	       CDSSMsg msg = CDSSMsg.getInstance();
	
	       command.OpenCommand();
	       command.OpenTag("gprjlcl");
	       
	       if (StringUtils.isNotEmpty(SessionID))
	       {
	    	   command.SessionID(SessionID);
	       }
	       
	       command.Attribute("pgd", (projectGuid != null) ? projectGuid : "", false);
	       
	       command.CloseNodeTag();
	       command.CloseCommand();
	       
	       if (StringUtils.isNotEmpty(SessionID))
	       {
		       command.Execute(SessionID, msg, 0);
	       }
	       else
	       {
	    	   command.ExecuteSessionlessJobOnServer(mServerName, mPort, msg, 0, false, false);
	       }
	
	       errorCheck(msg, "GetProjectLocales");
	
	       msg.MsgBegin();
	
	       result = msg.UnPackString();
	
	       return result;
       }
       finally
       {
		   if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE))
		   {
		      Log.logger.exiting(CLASSNAME, "GetProjectLocales");
		   }
       }
  	}

  	/**
  	 * Sessionless glcl request to the configured server. The reply's first string is the result,
  	 * and errorCheck raises negative codes.
  	 */
  	public String GetServerLocales() throws MSTRWebAPIException
  	{
	   if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE))
	   {
		  Log.logger.entering(CLASSNAME, "GetServerLocales");
	   }
	   
       try {
          CDSSXMLCommand command = new CDSSXMLCommand();
          String result;
	
          CDSSMsg msg = CDSSMsg.getInstance();
	
          command.OpenCommand();
	
          command.OpenTag("glcl");
	
          command.CloseNodeTag();
	
          command.CloseCommand();
	
          command.ExecuteSessionlessJobOnServer(mServerName, mPort, msg, 0, false, false);
	
	      errorCheck(msg, "GetServerLocales");
	
	      msg.MsgBegin();
	
	      result = msg.UnPackString();
	
	      return result;
       }
       finally
       {
 		   if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE))
		   {
		      Log.logger.exiting(CLASSNAME, "GetServerLocales");
		   }
       }
  	}

  	/**
  	 * Non-cluster, sessionless listing with no status filter.
  	 */
  	public String GetProjects(int objectState)
  	throws MSTRWebAPIException
  	{
  		return getProjects(null, objectState, false, null);
  	}	
  	
  	public String GetProjects(String sessionID, int objectState) throws MSTRWebAPIException
  	{
  		return getProjects(sessionID, objectState, false, null);
  	}

    /**
     * Cluster-wide listing. getProjects adds in_cluster and turns off local serving.
     */
    public String GetProjectsInCluster(int objectState)
    throws MSTRWebAPIException
    {
		return getProjects(null, objectState, true, null);
    	
    }
    
    public String GetProjectsInCluster(String sessionID, int objectState)
    throws MSTRWebAPIException
    {
		return getProjects(sessionID, objectState, true, null);
    	
    }

    /**
     * Gets all projects in the cluster by enum values of status flags
     */
    public String GetProjectsInCluster(String sessionID, int objectState, int[] statusFlags)
    throws MSTRWebAPIException
    {
		return getProjects(sessionID, objectState, true, statusFlags);
    	
    }
    
    
    /**
     * Sends gps with the object state and an optional ps_bw status filter. It is always executed
     * sessionless against the configured server. In cluster mode, in_cluster=1 is added and
     * locallyServed becomes false.
     */
    private String getProjects(String sessionID, int objectState, boolean inCluster, int[] statusFlags) throws MSTRWebAPIException
    {
    	String result = null;
	   
       String methodName;
       if(inCluster) {
       	methodName = "GetProjectsInCluster";
       } else {
       	methodName = "GetProjects";
       }
       
       if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE))
		{
			Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, methodName,
							"ENTRY", String.valueOf(objectState));
		}
	  
       try {
	    	if (null == mServerName || mServerName.length() == 0) {
				MSTRWebAPIException e = 
						new MSTRWebAPIException(ErrorMsgLib.getAndFormatString(-2147206925), -2147206925);
				
		    	Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, methodName, 
		                            "EXCEPTION", e);
	
				throw e;
	    	}
		   
	        CDSSXMLCommand command = new  CDSSXMLCommand();
			command.setCreateNew(mCreateNew);
	        
	        command.OpenCommand();
	        command.OpenTag("gps");
	        
		    boolean locallyServed = true;	      
		    if(inCluster) {
		    	command.Attribute("in_cluster", 1);
		    	locallyServed = false;
		    }
		    
		    command.Attribute("os", objectState);
            // Example: {0, -3} maps to 8 | 1024 = 1032 and is sent as ps_bw. A null array maps to
            // 0, the reserved value, so no ps_bw is sent.
            int statusFlag = EnumDSSXMLProjectStatusBitWise.getStatusFlag(statusFlags);
            if(statusFlag != EnumDSSXMLProjectStatusBitWise.DssProjectStatusReservedBitWise.getFlagValue()){
            	command.Attribute("ps_bw",statusFlag);
            }
		    
			// A session ID is packed as raw content inside gps rather than set with SessionID, and
			// the request is still sent sessionless.
			if(sessionID != null)
			{
			    command.CloseTag();
			    command.PackCommand(sessionID, false);
			    command.CloseNode("gps");
			}
			else
			{
				command.CloseNodeTag();
			}
	        command.CloseCommand();
	        
			Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, methodName,
			"request from getProjects " + command.GetXMLCommand());

	        CDSSMsg msg = CDSSMsg.getInstance();
	
			// use sessionless command to support locally served function
			command.ExecuteSessionlessJobOnServer(mServerName, mPort, msg, 0, false, locallyServed);
	
	        int resultCode = msg.getResultCode();
	        String errorText =  null;
	
	        if (resultCode < 0) {
	            msg.MsgBegin();
	            
	            errorText = null;
	            try {
	                errorText = msg.UnPackString();
	            }
	            catch (MSTRWebAPIException e) {
	                errorText = ErrorMsgLib.getAndFormatString(resultCode);
	            }
	            
	            MSTRWebAPIException e = 
	                new MSTRWebAPIException(errorText, resultCode);
	
		    	Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, methodName, 
		                            "EXCEPTION", e);
	            throw e;
	        }	
	        msg.MsgBegin();
	        result = msg.UnPackString();
       }
	   catch(RuntimeException e) {
	  		MSTRUncheckedException mex = new MSTRUncheckedException(e);
			Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, methodName, 
	  				"EXCEPTION", mex);
	  		throw mex;
	   }
       finally {
           if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
				Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
									methodName, "RETURN", result);
           }
       }
       return result;
    }

	/**
	 * Sessionless get_svrdef_settings request to the configured server, allowed to be served
	 * locally. It needs a server name, and the first reply string is returned.
	 */
	public String GetServerSettings() throws MSTRWebAPIException
	{
		String result = null;
		
		if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE))
		{
			Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, "GetServerSettings", 
							"ENTRY");
		}
		
		//for catch all to log runtime exception
		try
		{
		    if (null == mServerName || mServerName.length() == 0) 
		    {
				MSTRWebAPIException e = 
						new MSTRWebAPIException(ErrorMsgLib.getAndFormatString(-2147206925), -2147206925);
				
				Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "GetServerSettings", 
		                            "EXCEPTION", e);
	
				throw e;
	    	}
	
	        CDSSXMLCommand command = new  CDSSXMLCommand();
			command.setCreateNew(mCreateNew);

		    command.OpenCommand();
		
		    command.OpenTag("get_svrdef_settings");
		    
			command.CloseNodeTag();
		
		    command.CloseCommand();
		
		    CDSSMsg msg = CDSSMsg.getInstance();
		
		    command.ExecuteSessionlessJobOnServer(mServerName, mPort, msg, 0, false, true);
		
	        int resultCode = msg.getResultCode();
	        String errorText =  null;
	
	        if (resultCode < 0) {
	            msg.MsgBegin();
	            
	            errorText = null;
	            try {
	                errorText = msg.UnPackString();
	            }
	            catch (MSTRWebAPIException e) {
	                errorText = ErrorMsgLib.getAndFormatString(resultCode);
	            }
	            
	            MSTRWebAPIException e = 
	                new MSTRWebAPIException(errorText, resultCode);
	
				Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "GetServerSettings", 
		                            "EXCEPTION", e);
	            throw e;
	        }	
	        msg.MsgBegin();
	        result = msg.UnPackString();
		
		}
	    catch(RuntimeException e) {
	  		MSTRUncheckedException mex = new MSTRUncheckedException(e);
			Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "GetServerSettings", 
	  				"EXCEPTION", mex);
	  		throw mex;
	  	}
		finally {
		    if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
				Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
									"GetServerSettings", "RETURN", result);
		    }
		}
	
		return result;
	}

  	public int getRegularWorkingSetSize()
  	{
	   if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
	      Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
	                    "getRegularWorkingSetSize", "Property value", String.valueOf(mRegularWorkingSetSize));
	   }
       return mRegularWorkingSetSize;
  	}

  	public IDSSXMLReportServer getReportServer()
  	{
	   CDSSXMLReportServer objectReturn = new CDSSXMLReportServer();
	   if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
	      Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
	                            "getReportServer", "Property value", objectReturn);
	   }
       return objectReturn;
  	}
  	
  	public IDSSXMLScheduleServer getScheduleServer()
  	{
	   CDSSXMLScheduleServer objectReturn = new CDSSXMLScheduleServer();
	   if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
	      Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
	                            "getScheduleServer", "Property value", objectReturn);
	   }
       return objectReturn;
  	}
  	
  	public int getSearchWorkingSetSize()
  	{
	   if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
	      Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
	                            "getSearchWorkingSetSize", "Property value", String.valueOf(mSearchWorkingSetSize));
	   }
       return mSearchWorkingSetSize;
  	}
  	
  	public String getServerName()
  	{
	   if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
	      Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
	                            "getServerName", "Property value", mServerName);
	   }
       return mServerName;
  	}

  	/**
  	 * All three wrappers must be non-null before anything is sent. On success the first two reply
  	 * strings fill userName and fullName in that order.
  	 */
  	public void GetUserInfo(String SessionID, StringWrapper userName, 
  	    StringWrapper fullName, StringWrapper description) throws MSTRWebAPIException
  	{
	   if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
	          Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
	                              "GetUserInfo", "ENTRY", new String[] { SessionID, (String)null, 
	                              (String)null, (String)null });
	   }
		
		try {
	        if( null == userName || null == fullName || null == description ) {
				MSTRWebAPIException e = 
					new MSTRWebAPIException("Null wrapper object passed to GetUserInfo function.");

				Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "GetUserInfo", 
		                            "EXCEPTION", e);

				throw e;
	    	}
			
	        CDSSXMLCommand command = new  CDSSXMLCommand();
	
	        command.OpenCommand();
	
	        command.OpenTag("gui");
			command.SessionID(SessionID);
	        command.CloseNodeTag();
	
	        command.CloseCommand();
	
	        CDSSMsg msg = CDSSMsg.getInstance();
	
	        command.Execute(SessionID, msg, 0);
	
			int resultCode = msg.getResultCode();
			String errorText =  null;
	
			if (resultCode < 0) {
			    msg.MsgBegin();
			    
			    errorText = null;
				try {
				    errorText = msg.UnPackString();
				}
				catch (MSTRWebAPIException e) {
				    errorText = ErrorMsgLib.getAndFormatString(resultCode);
				}
				
			    MSTRWebAPIException e = 
					new MSTRWebAPIException(errorText, resultCode);
	
				Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "GetUserInfo", 
		                            "EXCEPTION", e);
			    throw e;
			}	
	
			msg.MsgBegin();
			
			userName.setString(msg.UnPackString());		
			fullName.setString(msg.UnPackString());
			// the description is not set here
		}
	    finally {
		    if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
				Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
								"GetUserInfo", "RETURN", new Object[]  { userName, fullName, 
								description });
		    }
		}
	}

  	/**
  	 * Sends gup for the session. The reply holds a count of 1 to 9 followed by that many ints,
  	 * which are turned into a byte mask for CDSSUserPrivilege.
  	 */
  	public IDSSXMLUserPrivilege GetUserPrivilege(String SessionID) 
  	throws MSTRWebAPIException
  	{
                CDSSUserPrivilege result = null;

		if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
	           	Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
	                                    "GetUserPrivilege", "ENTRY", SessionID);
		}

                int pgCount;
		try {	
			CDSSXMLCommand command = new CDSSXMLCommand();

			command.OpenCommand();
			command.OpenTag("gup");
			command.SessionID(SessionID);
			command.CloseNodeTag();
			command.CloseCommand();
			CDSSMsg msg = CDSSMsg.getInstance();
			command.Execute(SessionID, msg, 0);
			int resultCode = msg.getResultCode();
			String msgError =  null;

			if (resultCode < 0) {
					msg.MsgBegin();

					msgError = null;
					try {
							msgError = msg.UnPackString();
					}
					catch (MSTRWebAPIException e) {
							msgError = ErrorMsgLib.getAndFormatString(resultCode);
					}

					MSTRWebAPIException e = 
							new MSTRWebAPIException(msgError, resultCode);

					Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "GetUserPrivilege", 
											"EXCEPTION", e);
					throw e;
			}
			msg.MsgBegin();

			pgCount = msg.UnPackInt();
			// Counts outside 1..9 are rejected with -2147206794 before any mask is built.
			if (pgCount <= 0 || pgCount >= 10){
				msgError = ErrorMsgLib.getAndFormatString(-2147206794);
				MSTRWebAPIException e = 
						new MSTRWebAPIException(msgError, -2147206794);

				Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "GetUserPrivilege", 
						"EXCEPTION", e);
					throw e;
			}

                        // Each int is written in little-endian order. Example: 0x01020304 becomes
                        // bytes 04 03 02 01, and a count of 3 gives a 12-byte mask.
                        byte [] global = new byte[pgCount * 4];  // for each int, contains 4 bytes
                        int intUnpacked = 0;
                        for (int i = 0; i < (pgCount * 4); i = i + 4)             
                        {
                                intUnpacked = msg.UnPackInt();
			        global[i] = (byte)intUnpacked;
                	        global[i + 1] = (byte)(intUnpacked >>> 8);
                        	global[i + 2] = (byte)(intUnpacked >>> 16);
                        	global[i + 3] = (byte)(intUnpacked >>> 24);
                        }

                        result = new CDSSUserPrivilege();
                        result.SetPrivilegeMask(global, pgCount * 4);
	
			return result;
		}
	    finally {
		    if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
				Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
									"GetUserPrivilege", "RETURN", result);
		    }
		}
	}
  	
  	/**
  	 * Returns the user's privileges as XML.
	 * 
	 * @param SessionID			the session ID
	 * @return					the resulting XML string response
	 * @throws 					MSTRWebAPIException
  	 */
  	public String GetUserPrivilegeXML(String SessionID) 
	  	throws MSTRWebAPIException
	  	{
	                // Uses the same guap tag as GetUserAllPrivilege but without allp, project or
	                // cluster attributes, and returns the first reply string as is.
	                String result = null;
	
			if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
		           	Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
		                                    "GetUserPrivilegeXML", "ENTRY", SessionID);
			}	
		
			try {	
				CDSSXMLCommand command = new CDSSXMLCommand();
	
				command.OpenCommand();
				command.OpenTag("guap");
				command.SessionID(SessionID);
				command.CloseNodeTag();
				command.CloseCommand();
				CDSSMsg msg = CDSSMsg.getInstance();
				command.Execute(SessionID, msg, 0);
				int resultCode = msg.getResultCode();
				String msgError =  null;
	
				if (resultCode < 0) {
					msg.MsgBegin();

					msgError = null;
					try {
						msgError = msg.UnPackString();
					}
					catch (MSTRWebAPIException e) {
						msgError = ErrorMsgLib.getAndFormatString(resultCode);
					}

					MSTRWebAPIException e = 
						new MSTRWebAPIException(msgError, resultCode);

					Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "GetUserPrivilegeXML", 
			            "EXCEPTION", e);
					throw e;
				}
				msg.MsgBegin();
				
				result = msg.UnPackString();
	
				return result;
			}
		    finally {
			    if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
					Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
										"GetUserPrivilegeXML", "RETURN", result);
			    }
			}
  	}

	/**
	 * Sends glif with the flag nFlag. A non-negative result code is copied into result and the
	 * first reply string is returned.
	 */
	public String GetLicensingInfo(String SessionID, int nFlag,
			IntWrapper result) throws MSTRWebAPIException {
		String ret = null;
		if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
			Log.logger
					.logp(com.ralrerix.utils.log.Level.FINE,
							CLASSNAME,
							"GetLicensingInfo",
							"ENTRY",
							new Object[] { SessionID, String.valueOf(nFlag),
									result });
		}

		try {
			CDSSXMLCommand command = new CDSSXMLCommand();
			command.OpenCommand();

			command.OpenTag("glif");
			command.SessionID(SessionID);
			command.Attribute("fg", nFlag);

			command.CloseTag();

			command.CloseNode("glif");

			command.CloseCommand();

			CDSSMsg msg = CDSSMsg.getInstance();
			command.Execute(SessionID, msg, 0);

			int resultCode = msg.getResultCode();
			String strError = null;
			if (resultCode < 0) {
				// This code is not treated as an error: the wrapper gets 0 and an empty string is
				// returned without reading the reply.
				if(resultCode == -2147204468){
					if (result != null) {
						result.setInt(0);
					}
					ret = "";
					return ret;
				}
				msg.MsgBegin();
				
				strError = null;
				try {
					strError = msg.UnPackString();
				}
				catch (MSTRWebAPIException e) {
					strError = ErrorMsgLib.getAndFormatString(resultCode);
				}					
				
				MSTRWebAPIException e = 
					new MSTRWebAPIException(strError, resultCode);
								
				Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "GetLicensingInfo", 
										"EXCEPTION", e);
				throw e;
			}
			
			if (result != null) {
				result.setInt(resultCode);
			}

			msg.MsgBegin();

			ret = msg.UnPackString();

		}

		finally {
			if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
				Log.logger.logp(com.ralrerix.utils.log.Level.FINE,
						CLASSNAME, "GetLicensingInfo", "RETURN", new Object[] {
								result, ret });
			}
		}
		return ret;
	}

	public String GetUserProjects(String userName, String password, int authMode, int objectState) throws MSTRWebAPIException
	{
		return getUserProjectsHelper(userName, password, authMode, objectState, false, null, null, null);
	}

	public String GetUserProjectsInCluster(String userName, String password, int authMode, int objectState) throws MSTRWebAPIException
	{
		return getUserProjectsHelper(userName, password, authMode, objectState, true, null, null, null);
	}
	
	public String GetUserProjectsInCluster(String userName, String password, int authMode, int objectState, 
			String closeNodeTagAndOnwards) throws MSTRWebAPIException
	{
		return getUserProjectsHelper(userName, password, authMode, objectState, true, closeNodeTagAndOnwards, null, null);
	}
	
	/**
	 * Session-based form: credentials are left null and authMode 0, so getUserProjectsHelper
	 * identifies the user by the session instead.
	 */
	public String GetUserProjectsInCluster(String sessionID, int objectState, 
			String closeNodeTagAndOnwards) throws MSTRWebAPIException
	{
		return getUserProjectsHelper(null, null, 0, objectState, true, closeNodeTagAndOnwards, sessionID, null);
	}

	/**
     * Gets all user projects by enum values of status flags.
	 */
	
	public String GetUserProjectsInCluster(String userName, String password, int authMode, int objectState, 
			String closeNodeTagAndOnwards, int[] statusFlags) throws MSTRWebAPIException
	{
		return getUserProjectsHelper(userName, password, authMode, objectState, true, closeNodeTagAndOnwards, null, statusFlags);
	}
	
	/**
     * Gets all user projects by enum values of status flags.
	 */
	
	 public String GetUserProjectsInCluster(String sessionID, int objectState, 
			String closeNodeTagAndOnwards, int[] statusFlags) throws MSTRWebAPIException
	{
		return getUserProjectsHelper(null, null, 0, objectState, true, closeNodeTagAndOnwards, sessionID, statusFlags);
	}
	
	/**
	 * Sends gups, identifying the user either by session or by credentials with the auth-mode
	 * extras, plus optional ssk, cluster, state, status filter, clt and the fixed vr. With a
	 * session it runs through Execute, otherwise sessionless on the configured server. The first
	 * reply string is returned.
	 */
	private String getUserProjectsHelper(String userName, String password, int authMode, int objectState, boolean inCluster, 
			String closeNodeTagAndOnwards, String sessionID, int[] statusFlags) throws MSTRWebAPIException
	{
        String result = null;

		if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE))
		{
			Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, "getUserProjectsHelper", 
							"ENTRY", new String[] { userName, (String)null, 
								String.valueOf(authMode), String.valueOf(objectState) });
		}

		try
		{
	    	if (null == mServerName || mServerName.length() == 0) 
	    	{
				MSTRWebAPIException e = 
					new MSTRWebAPIException("Server Name not specified.", -2147206925);
				
				Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "getUserProjectsHelper", 
		                            "EXCEPTION", e);
	
				throw e;
	    	} 
	
	        CDSSXMLCommand command = new  CDSSXMLCommand();
			command.setCreateNew(mCreateNew);
	
	        command.OpenCommand();

	        command.OpenTag("gups");

	        // an existing session is used instead of user/pwd when given
	        if(StringUtils.isNotEmpty(sessionID))
	        {
	        	command.SessionID(sessionID);
	        }
	        else
	        {
	        	boolean ntAuth = authMode == 2;
	        	String sid = "";
	        	if (ntAuth)
	        	{
					sid = getWindowsNTSID();
	        	}
	        	boolean tokenAuth = authMode == 128;
	        	String  token = "";
	        	if (tokenAuth)
	        	{
					// The token is requested for the configured server and port, not for a cluster
					// node as in CreateSession.
					token = getTokenString(mServerName, mPort);
	        	}
	    		if (authMode == 64)
	    		{
	    			command.Attribute("uid", (userName != null) ? userName : "", true);
					// send the LDAP distinguished name if it is defined
	    			if(LDAPDN != null)
					{
						command.Attribute("lddn", LDAPDN, false);
					}
	
					// Unlike CreateSession, a missing trust token is not rejected here and an
					// empty twst is sent.
					command.Attribute("twst", (ssoTrustToken != null) ? ssoTrustToken : "", true);
	    		}
	    		else {
	    			command.Attribute("ln", (userName != null) ? userName : "", true);
				}
		
				command.Attribute("pwd", (null != password) ? password : "", true);
				
				command.Attribute("amd", authMode);

				if (ntAuth)
				{
					command.Attribute("usid", sid, false);
				}
				if (tokenAuth)
				{
					command.Attribute("token", token, false);
				}
	    	}
	
			// Sent on both the session and the credential path.
			if (sessionKey != null) {
			    command.Attribute("ssk", sessionKey, true);
			}

		    boolean locallyServed = true;    
	    	if (inCluster) {
	    		command.Attribute("in_cluster", 1);
		    	locallyServed = false;
	    	}
			
			command.Attribute("os", objectState);
            int statusFlag = EnumDSSXMLProjectStatusBitWise.getStatusFlag(statusFlags);
            if(statusFlag != EnumDSSXMLProjectStatusBitWise.DssProjectStatusReservedBitWise.getFlagValue()){
            	command.Attribute("ps_bw",statusFlag);
            }
                
            // application type
	    	if (applicationTypeSet)
			{
			    command.Attribute("clt", applicationType);
			}
	    	command.Attribute("vr", "10.5.0024.0041J", false);

			// Checked for null rather than emptiness, so an empty string still takes the
			// packed-content path with an explicit closing tag.
			if (closeNodeTagAndOnwards != null)
	    	{
	    		command.CloseTag();
	   
			    command.PackCommand(closeNodeTagAndOnwards, false);
			    
			    command.CloseNode("gups");
			}
			else
			{
			    command.CloseNodeTag();
			}
	
	        command.CloseCommand();
	                
	        Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, "getUserProjectsHelper",
	        		"request from getUserProjectsHelper");
	
	        CDSSMsg msg = CDSSMsg.getInstance();
	
	        if(StringUtils.isNotEmpty(sessionID))
	        {
	        	command.Execute(sessionID, msg, 0);
	        }
	        else
	        {
			    command.ExecuteSessionlessJobOnServer(mServerName, mPort, msg, 0, true, locallyServed);
	        }
	
	        int resultCode = msg.getResultCode();
	        String errorText =  null;
	
	        if (resultCode < 0) {
	            msg.MsgBegin();
	            
	            errorText = null;
	            try {
	                errorText = msg.UnPackString();
	            }
	            catch (MSTRWebAPIException e) {
	                errorText = ErrorMsgLib.getAndFormatString(resultCode);
	            }
	            
	            MSTRWebAPIException e = 
	                new MSTRWebAPIException(errorText, resultCode);
	
				Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "getUserProjectsHelper", 
		                            "EXCEPTION", e);
	            throw e;
	        }
	
	
	        msg.MsgBegin();
	
	        
	        result = msg.UnPackString();
	        
	        return result;
		}
		finally
		{
		    if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) 
		    {
				Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
									"getUserProjectsHelper", "RETURN", result);
		    }	    	
		}
	}	

	/**
	 * Returns the calling thread's SID as uppercase hex for the usid attribute. The library load
	 * is serialised on CDSSXMLServerSession.class, and once mSupportsNTAuth is true it is not
	 * reloaded. Failures are thrown through raiseNTAuthException with debug text "1" for a missing
	 * library, "2" for a missing entry point and "3" for any other error.
	 */
	private String getWindowsNTSID() throws MSTRWebAPIException
	{
		String sid = "";

                //
                // Try to load the shared library which includes the function that
                // returns an NT SID. The try/catch below in this function
                // only verifies that the library can be loaded, not the method.
                //
                synchronized(CDSSXMLServerSession.class)
                {
                    if (!mSupportsNTAuth)
                    {
                        try
                        {
                            NativeUtils.loadMSTRLibrary(NT_AUTHENTICATION_BASE);
                            mSupportsNTAuth = true;
                        } 
                        catch (UnsatisfiedLinkError ule)
                        {
                            // Could not link against native library.
                            Log.logger.logp(com.ralrerix.utils.log.Level.WARNING, CLASSNAME, "getWindowsNTSID", "Loading library: NT_AUTHENTICATION_BASE", ule);
                        }
                    }
                    if(!mSupportsNTAuth) {
                                    String errorMessage = "Unable to find DLL which supports NT authentication.";
                      Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "getWindowsNTSID", errorMessage);

                      raiseNTAuthException("1");
                    }
                }

        try
        {
            // hexify turns each byte into two uppercase hex digits, so an n-byte SID becomes 2n
            // characters.
            sid = CDSSXMLServerSessionImpl.hexify(collectThreadSID());
        } 
        catch (UnsatisfiedLinkError ule)
        {
                        String errorMessage = "Unable to find entry point in DLL which supports NT authentication.";
          Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "getWindowsNTSID", errorMessage);

          raiseNTAuthException("2");
        } 
        catch (Exception e)
        {
          Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "getWindowsNTSID", "EXCEPTION", e);

          raiseNTAuthException("3");
        }


		return sid;
	}

	/**
	 * Requests a Kerberos ticket for the SPN of the given host and port. Delegation follows
	 * KerberosSession.useDelegation and the stored delegated credential. The ticket bytes are
	 * returned as uppercase hex.
	 */
	private String getTokenString(String server, int port) throws MSTRWebAPIException {
		String token = null;
		
		try {
			byte [] tokenVals = KerberosSession.getInstance().getTicket(
				getSPN(server, port),
				KerberosSession.useDelegation(),
				delegCred);
			token = hexify(tokenVals);
		} catch(GSSException e) {
			MSTRWebAPIException mWeb= null;
			// Major code 13 is GSSException.NO_CRED. It gets its own message, -2147204979, while
			// other GSS failures are wrapped directly.
			if(e.getMajor() == 13) {
				MSTRMessage message = new MSTRMessage(-2147204979, null, null);
				mWeb = new MSTRWebAPIException(message, e); 
			} else {
				mWeb = new MSTRWebAPIException(e);
			}				
			Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "getTokenString",
					"EXCEPTION", mWeb);
			
			// After logging the failure, a second SEVERE entry lists the current Kerberos
			// configuration and JAAS login system properties. Anything thrown while building that
			// hint is ignored so the original exception is still thrown.
			try {
				String jbpfkConfPath = System.getProperty("java.security.krb5.conf");
				String jbpfkLoginPath = System.getProperty("java.security.auth.login.config");
				StringBuilder sb = new StringBuilder();
				
				sb.append("Ensure the following are properly configured:");
				sb.append(" -Djava.security.krb5.conf=").append(jbpfkConfPath);
				sb.append(" -Djava.security.auth.login.config=").append(jbpfkLoginPath);
				
				if (SystemInfo.isIIS()) {
					sb.append(" For IIS also ensure that registry WebOptions parameters are delimited by the semi-colon.");
				}
				Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "getTokenString",
						"EXCEPTION", sb.toString());
			} catch (Exception e2) {
				
			}
			throw mWeb;
		} catch (MSTRUncheckedException e) {
			throw new MSTRWebAPIException(e);
		}
		return token;
	}

	/*** KERBEROS ****************************************************************/
	public void setGSSCredential(GSSCredential deleg) 
	{		
		// Read by getTokenString on every token request, so it must be set before a session is
		// created with authMode 128.
		delegCred = deleg;
	}

	/**
	 * Two characters per byte, so the buffer is sized to twice the length. Example: {0x0A, (byte)
	 * 0xFF} gives "0AFF".
	 */
	private static String hexify(byte b[])
	{
		StringBuffer sb = new StringBuffer(b.length * 2);
		for(int i = 0; i < b.length; i++)
			sb.append(hexify(b[i]));

		return sb.toString();
	}

	 static private final char digits[] = {
			 '0', '1', '2', '3', '4', '5', '6', '7',
			 '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	 
	/**
	 * Masking with 0xFF maps negative bytes to 0..255 before splitting into high and low digits.
	 * Example: -1 becomes 255, giving 15 and 15, which is "FF". 0x3C is 60, giving 3 and 12, which
	 * is "3C".
	 */
	static String hexify(byte b)
	{
		  int t1 = (b & 0xFF) / 16;
		  int t2 = (b & 0xFF) % 16;

		  char[] buf = new char[2];
		  buf[0] = digits[t1];
		  buf[1] = digits[t2];

		  return new String(buf, 0, 2);
	}	

	public void putPort(int port)
	{
	   if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
	      Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
	                            "putPort", "Property value", String.valueOf(port));
	   }
       // Takes effect for later requests. The server-version cache, user-data encoding and SPN are
       // all keyed or built by name and port.
       this.mPort = port;
  	}

  	/**
  	 * Fails with -2147205484 while mSessionOpen is true. Values below 3 are raised to 3, so 1 is
  	 * stored as 3.
  	 */
  	public void putRegularWorkingSetSize(int value) throws MSTRWebAPIException
  	{
	   if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
	      Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
	                    "putRegularWorkingSetSize", "ENTRY", String.valueOf(value));
	   }
	   
       try { 
		   if (mSessionOpen) 
		   {
		   		String errorText = ErrorMsgLib.getAndFormatString(-2147205484);

				MSTRWebAPIException e = new MSTRWebAPIException(errorText, -2147205484);

				Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "putRegularWorkingSetSize", 
		                           "EXCEPTION", e);
				throw e;
		   }
           // values below 3 are raised to 3
           if (value < 3)
               value = 3;

           this.mRegularWorkingSetSize = value;
       }
       finally {
	       if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
               Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME,
                                   "putRegularWorkingSetSize", "RETURN");
	       }
       }       
  	}

  	/**
  	 * Same open-session check as the regular size, but any value, including zero or negative, is
  	 * stored unchanged.
  	 */
  	public void putSearchWorkingSetSize(int value)  throws MSTRWebAPIException
  	{
	   if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) 
	     {
			Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
                            "putSearchWorkingSetSize", "ENTRY", String.valueOf(value));
		}
	   
       try {
          if (mSessionOpen) {
	   		String errorText = ErrorMsgLib.getAndFormatString(-2147205484);

			MSTRWebAPIException e = new MSTRWebAPIException(errorText, -2147205484);

			Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "putSearchWorkingSetSize", 
		                           "EXCEPTION", e);
			throw e;
          }
          this.mSearchWorkingSetSize = value;
       }
       finally {
	       if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
               Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
                                   "putSearchWorkingSetSize", "RETURN");
	       }
       }       
}

  	public void putServerName(String name)
  	{
	   if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
	      Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
	                            "putServerName", "Property value", name);
	   }
       this.mServerName = name;
  	}

  	/**
  	 * Always throws. The debug text is formatted into the message for -2147205087 so the failing
  	 * step can be told apart.
  	 */
  	private void raiseNTAuthException(String debug)
  	throws MSTRWebAPIException
  	{
    	  String str = ErrorMsgLib.getAndFormatString(-2147205087, new String[] { debug });
          MSTRWebAPIException MSTRAPIException = new MSTRWebAPIException(str, -2147205087);
          throw MSTRAPIException;
  	}
    
    public void putCreateNewConnection(boolean createNew)
  	{
	    if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
	        Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
	                              "putCreateNewConnection", "Property value", String.valueOf(createNew));
	    }
        // Read when commands are created and by FindNodes, so it affects only requests built after
        // this call.
        this.mCreateNew = createNew; 
  	}
    
  	public boolean getCreateNewConnection()
  	{
	    if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
    		    Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
    		                          "getCreateNewConnection", "Property value", String.valueOf(this.mCreateNew));
    	}
        return this.mCreateNew;
  	}

  	public IDSSXMLPerfCounterServer getPerfCounterServer(String counterName, String counterGroup) throws MSTRWebAPIException
  	{
    	  CDSSXMLPerfCounterServer perf = new CDSSXMLPerfCounterServer(counterName, counterGroup);
          if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
              Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
                                    "getPerfCounterServer", "Property value", String.valueOf(perf));
          }
      
          return perf;
  	}

  	public IDSSXMLConfigServer getConfigServer()
  	{
  		CDSSXMLConfigServer cfg = new CDSSXMLConfigServer();
  		if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
  			Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
                              "getConfigServer", "Property value", String.valueOf(cfg));
  		}

  		return cfg;
  	}

  	/**
  	 * Opens its own socket to the configured server and sends init_repository over it, retrying on
  	 * the same connection when the server asks for different password encryption settings. The
  	 * socket is closed in the finally block whatever the outcome.
  	 */
  	public void InitRepository(String connection, String login, String password, 
  		String odbcVersion, String mdTablePrefix, String mdTempTablePrefix,
  		int databaseFlavor, int options, int lcid) throws MSTRWebAPIException
  	{
	    if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
	      Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
	       					"InitRepository", "ENTRY", String.valueOf(options));
	    }
		// a dedicated connection is used for all attempts,
        // 		e.g for retry with rsa encrypted login
        Connection InitConnection = new Connection();
		
        try {
			if (null == mServerName || mServerName.length() == 0) 
			{
				MSTRWebAPIException e = 
					new MSTRWebAPIException(ErrorMsgLib.getAndFormatString(-2147206925), -2147206925);
				
				Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "InitRepository", 
	                           		"EXCEPTION", e);
	
				throw e;
			}
	
	        try {
	            if (mPort <= 0) {
	            	// A port of zero or less falls back to 34952. Any socket failure becomes
	            	// -2147207419 with the cause attached.
	            	InitConnection.newSocket(mServerName, 34952);
	            }
	            else {
	            	InitConnection.newSocket(mServerName, mPort);
	            }
	        }
	        catch (Exception e) {
	            InitConnection = null;
		    MSTRWebAPIException me = new MSTRWebAPIException(ErrorMsgLib.getAndFormatString(-2147207419), 
				-2147207419, e);
		    Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "InitRepository", 
	       					"EXCEPTION", me);

	            throw me;
	        }
	        InitConnection.mStatus = 1;
	
	
			boolean redo = false;
			int encryptionLevel = 0, encryptionProtocol = 0, encoding = ServerEncoding.getUserDataEncoding(mServerName, mPort);
			boolean isAes = adm.getEncryptionMode() == EncryptionMode.AES;
			do
			{
				CDSSXMLCommand command = new  CDSSXMLCommand();
				command.setCreateNew(mCreateNew);
		
				command.OpenCommand();
		
				command.OpenTag("init_repository");
		
				command.Attribute("dsn", connection, true);
				command.Attribute("ln", login, true);
				String pwd = (null != password) ? password : "";
		
				int jobId = 0;
				// With password-only encryption, level and protocol are read at the start of each
				// pass and the password is encrypted for this server and port. The job ID carries
				// level, protocol and encoding.
				if (encryptPasswordOnly(isAes))
				{
					encryptionLevel = UserData.getEncryptionLevel(mServerName, mPort);
					encryptionProtocol = 1;
					command.Attribute("pwd", CDSSXMLCommand.converter.encrypt(pwd, mServerName, mPort), true);
					jobId = UserData.getJobID(encryptionLevel, encryptionProtocol, encoding);
				}
				else
				{
					command.Attribute("pwd", pwd, true);
				}
				
				command.Attribute("md_table_prefix", mdTablePrefix, true);
				command.Attribute("md_temp_table_prefix", mdTempTablePrefix, true);
				command.Attribute("db_type", databaseFlavor);
				command.Attribute("fg", options);
				command.Attribute("lcl", lcid);
				command.Attribute("odbc", odbcVersion, true);
		
				command.CloseNodeTag();
		
				command.CloseCommand();
		
				CDSSMsg msg = CDSSMsg.getInstance();
				// Runs on the dedicated connection instead of a pooled session, so every retry
				// pass reuses the same socket.
				command.ExecuteJobOnConnection(InitConnection, msg, jobId, false);
		
				int jobID = msg.getJobID();
				int resultCode = msg.getResultCode();
				String errorText =  null;
		
				if (redo)
				{
					redo = false;
					if (resultCode < 0)
					{
						serverEncryptionVersion = -1;
					}
					else
					{
						return;
					}
				}
				else
				{
					if (resultCode >= 0)
					{
						return;
					}
				
					// Same rejection handling as ChangePassword. A reported change of level or
					// protocol marks version 2 and schedules a retry. A change of encoding alone
					// also schedules a retry. A missing job ID throws -2147205372.
					if ((resultCode == -2147216959) &&
						(!isAes) && (serverEncryptionVersion == -1))
					{
						if (jobID == 0)
						{
							errorText = ErrorMsgLib.getAndFormatString(-2147205372);
							throw new MSTRWebAPIException(errorText, -2147205372);
						}
						int newEncryptionLevel, newEncryptionProtocol, newEncoding;
						newEncryptionLevel = UserData.getEncryptionLevel(jobID);
						newEncryptionProtocol = UserData.getEncryptionProtocol(jobID);
						newEncoding = UserData.getEncoding(jobID);
						if ((newEncryptionLevel != encryptionLevel) ||
							(newEncryptionProtocol != encryptionProtocol))
						{
							encryptionLevel = newEncryptionLevel;
							encryptionProtocol = newEncryptionProtocol;
							serverEncryptionVersion = 2;
							redo = true;
						}
						if (newEncoding != encoding)
						{
							encoding = newEncoding;
							redo = true;
						}
					}
				}
	
				if ((!redo) && (resultCode < 0))
				{
					msg.MsgBegin();
		
				    errorText = null;
					try {
					    errorText = msg.UnPackString();
					}
					catch (MSTRWebAPIException e) {
					    errorText = ErrorMsgLib.getAndFormatString(resultCode);
					}
					
				    MSTRWebAPIException e = 
						new MSTRWebAPIException(errorText, resultCode);
		
					Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "InitRepository", 
			                            "EXCEPTION", e);	
				    throw e;
				}	
			} while (redo);
		}
		finally{
        	// Socket close errors are ignored so they do not hide the result or the exception
        	// already thrown.
        	if(((InitConnection != null) && (InitConnection.getSocket() != null)))
		        try {
		        	InitConnection.getSocket().close();
		        }catch (Exception e) {}
		
	        
		    if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
				Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
		                          "InitRepository", "RETURN");
	    	}
		}	
	}


  	/**
  	 * Once called, clt is sent on every later session and project-list request. No method shown
  	 * clears the flag.
  	 */
  	public void putApplicationType(int value) {
  		applicationType = value;
  		applicationTypeSet = true;
  	}

  	public int getApplicationType() {
  		return applicationType;
  	}
  	
	public IDSSXMLServerAdmin getServerAdmin() {
		CDSSXMLServerAdmin objectReturn = new CDSSXMLServerAdmin();
		if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
		  Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
								"getServerAdmin", "Property value", objectReturn);
		}
		return objectReturn;
	}
	
	public IDSSXMLMDXCubeServer getMDXCubeServer() {		
	     // No logging for this method
		return new CDSSXMLMDXCubeServer();
	}
	
	public IDSSXMLSubscriptionServer getSubscriptionServer() {
		CDSSXMLSubscriptionServer objectReturn = new CDSSXMLSubscriptionServer();
	     if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
	      Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
	                            "getSubscriptionServer", "Property value", objectReturn);
	   }
	   return objectReturn;
	}

	/**
	 * Passes negative codes to handleError, which always throws. Non-negative codes return without
	 * touching the message.
	 */
	private static void errorCheck(CDSSMsg msg, String methodName) throws MSTRWebAPIException
	{
	    int resultCode = msg.getResultCode();
	
	    if (resultCode < 0)
	    {
		   handleError(msg, resultCode, methodName, null );
	    }
	}

	/**
	 * Builds the error text from the reply, or from the library when unpacking fails. It logs a
	 * SEVERE record carrying the optional parameters and the exception, then always throws that
	 * exception.
	 */
	private static void handleError(CDSSMsg msg, int resultCode, String methodName, String[] params)
	        throws MSTRWebAPIException
	{
	    msg.MsgBegin();
	
	    String errorText = null;
	    try
	    {
	        errorText = msg.UnPackString();
	    }
	    catch (MSTRWebAPIException e)
	    {
	        errorText = ErrorMsgLib.getAndFormatString(resultCode);
	    }
	
	    LogRecord record = new LogRecord(com.ralrerix.utils.log.Level.SEVERE, errorText, CLASSNAME, methodName);
	
	    if ( params != null )
	    {
	        record.setParameters(params);
	    }
	
	    MSTRWebAPIException e = new MSTRWebAPIException(errorText, resultCode);
	    record.setThrown(e);
	
	    Log.logger.log(record);
	
	    throw e;
	}	

	/**
	 * Sends guap with allp=1, an optional pgd and in_cluster "1" or "0". The first reply string is
	 * parsed by GetUserAllPrivilegeMainHandler into per-project masks. Null is returned when the
	 * reply has no string or the string is empty.
	 */
	public IDSSXMLUserProjectPrivilege GetUserAllPrivilege(String SessionID, String projectGuid, boolean inCluster) 
	throws MSTRWebAPIException {
	        CDSSUserProjectPrivilege result = null;

		if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
	           	Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
	                                    "GetUserAllPrivilege", "ENTRY", SessionID);
		}

		try {	
			CDSSXMLCommand command = new CDSSXMLCommand();

			command.OpenCommand();

			command.OpenTag("guap");
			command.SessionID(SessionID);
			
			command.Attribute("allp", 1);

			if(StringUtils.isNotEmpty(projectGuid))
			{
				command.Attribute("pgd", projectGuid, false);		
			}

			command.Attribute("in_cluster", (inCluster) ? "1" : "0" , false);
			command.CloseNodeTag();
			command.CloseCommand();
			
			CDSSMsg msg = CDSSMsg.getInstance();
			command.Execute(SessionID, msg, 0);
			
			int resultCode = msg.getResultCode();
			String msgError =  null;

			if (resultCode < 0) {
					msg.MsgBegin();

					msgError = null;
					try {
							msgError = msg.UnPackString();
					}
					catch (MSTRWebAPIException e) {
							msgError = ErrorMsgLib.getAndFormatString(resultCode);
					}

					MSTRWebAPIException e = 
							new MSTRWebAPIException(msgError, resultCode);

					Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "GetUserAllPrivilege", 
											"EXCEPTION", e);
					throw e;
			}
			msg.MsgBegin();

			String oneTierProjectResults = null;
			
			// An unpack failure is ignored, leaving the text null, so the method returns null
			// instead of throwing.
			try {
				oneTierProjectResults = msg.UnPackString();
			}
			catch (MSTRWebAPIException ex) {	}
			
			if(StringUtils.isNotEmpty(oneTierProjectResults)){
				try{
					// The result object exists before parsing, so a parse error returns it holding
					// only the projects completed before the error.
					result = new CDSSUserProjectPrivilege   ();
					SAXSupport.getInstance().parse(oneTierProjectResults,
							new GetUserAllPrivilegeMainHandler (result));
				}
				catch (SAXSupportException e){
				}
				catch (SAXException e) {
				}
			}
			
			return result;
		}
	    finally {
		    if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
				Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
									"GetUserAllPrivilege", "RETURN", result);
		    }
		}
	}		

	/**
	 * Sends atws with the web server name. The reply's <tws> wrapper is removed when the reply
	 * starts with it, and the remaining text is decrypted and returned as the trust token.
	 */
	public String RegisterTrustedWebServer(String sessionID, String webServerName)
	throws MSTRWebAPIException {
	    String result = null;

		if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
			Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
                                    "RegisterTrustedWebServer", "ENTRY", new String[] { sessionID, webServerName });
		}	
		
		try {	
			CDSSXMLCommand command = new CDSSXMLCommand();

			command.OpenCommand();

			command.OpenTag("atws");
			command.SessionID(sessionID);
			command.Attribute("n", webServerName, true);
			
			command.CloseNodeTag();

			command.CloseCommand();

			CDSSMsg msg = CDSSMsg.getInstance();
			command.Execute(sessionID, msg, 0);
		
			int resultCode = msg.getResultCode();
			String msgError =  null;

			if (resultCode < 0) {
				msg.MsgBegin();

				msgError = null;
				try {
				    msgError = msg.UnPackString();
				}
				catch (MSTRWebAPIException e) {
				    msgError = ErrorMsgLib.getAndFormatString(resultCode);
				}
								
			    MSTRWebAPIException e = 
					new MSTRWebAPIException(msgError, resultCode);

				Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "RegisterTrustedWebServer", 
		                            "EXCEPTION", e);
			    throw e;
			}		

			msg.MsgBegin();
			
			String reply = msg.UnPackString();
			// Example: "<tws>XYZ</tws>" becomes "XYZ". The cut assumes the matching closing tag
			// ends the string.
			if (reply.indexOf("<tws>") == 0){
			    reply = reply.substring("<tws>".length(), reply.length()-"</tws>".length());
			}

			result = DSSXMLClassFactory.getEncryptorInstance().Decrypt(EndianLib.getReverseEndianConversionConstant(), reply);

			return result;
		}
	    finally {
		    if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
				Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
									"RegisterTrustedWebServer", "RETURN");
		    }
		}
	}

	/**
	 * Sends dtws to remove a trusted web server. The token is first encrypted by the same
	 * converter call used for passwords, with the web server name in the server position and port
	 * 0.
	 */
	public void removeTrustedWebServer(String sessionID, String trustToken, String webServerName)
	throws MSTRWebAPIException { 

		if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
			Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
                                    "removeTrustedWebServer", "ENTRY", trustToken);
		}	

		try {	
			CDSSXMLCommand command = new CDSSXMLCommand();

			command.OpenCommand();

			command.OpenTag("dtws");
			command.SessionID(sessionID);
			
			String encryptString = CDSSXMLCommand.converter.encrypt(trustToken, webServerName, 0);
			
			command.Attribute("twst", encryptString, true);
			command.CloseNodeTag();

			command.CloseCommand();

			CDSSMsg msg = CDSSMsg.getInstance();
			command.Execute(sessionID, msg, 0);
						
			int resultCode = msg.getResultCode();
			String msgError =  null;

			if (resultCode < 0) {
				msg.MsgBegin();

				msgError = null;
				try {
				    msgError = msg.UnPackString();
				}
				catch (MSTRWebAPIException e) {
				    msgError = ErrorMsgLib.getAndFormatString(resultCode);
				}
				
			    MSTRWebAPIException e = 
					new MSTRWebAPIException(msgError, resultCode);

				Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "removeTrustedWebServer", 
		                            "EXCEPTION", e);
			    throw e;
			}		
		}
	    finally {
		    if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
				Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
									"removeTrustedWebServer", "RETURN");
		    }
		}
	}

	/**
	 * Created on first use and then reused by this session object.
	 */
	public IDSSXMLClusterAdmin getClusterAdmin() {
		if ( admin == null ) { admin = new CDSSXMLClusterAdmin(); }
		return admin;
	}

	private IDSSXMLClusterAdmin admin = null;
	
	/**
	 * Sessionless gsprs request to the configured server, allowed to be served locally. os is
	 * added only when the caller gives a non-empty value. The first reply string is returned.
	 */
	public String GetServerProperties(String objectState) throws MSTRWebAPIException {
        String result = null;
		if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
			Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
                                    "GetServerProperties", "ENTRY", String.valueOf(objectState));
		}	
	
        try {
	        CDSSXMLCommand command = new  CDSSXMLCommand();
			command.setCreateNew(mCreateNew);
	
	        command.OpenCommand();
			command.OpenTag("gsprs");
			if(!StringUtils.isEmpty(objectState)){
				command.Attribute("os", objectState, true);
			}
			command.CloseNodeTag();
			
			command.CloseCommand();
			CDSSMsg msg = CDSSMsg.getInstance();
	
			command.ExecuteSessionlessJobOnServer(mServerName, mPort, msg, 0, false, true);
			
	        int resultCode = msg.getResultCode();
	        String errorText =  null;
	
	        if (resultCode < 0) {
	            msg.MsgBegin();
	            
	            errorText = null;
	            try {
	                errorText = msg.UnPackString();
	            }
	            catch (MSTRWebAPIException e) {
	                errorText = ErrorMsgLib.getAndFormatString(resultCode);
	            }
	            
	            MSTRWebAPIException e = 
	                new MSTRWebAPIException(errorText, resultCode);
	
				Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "GetServerProperties", 
		                            "EXCEPTION", e);
       	        throw e;
	        }
	
	        msg.MsgBegin();
	        result = msg.UnPackString();        
        }
        finally {
	        if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
				Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
									"GetServerProperties", "RETURN", result);
	        }
        }
        
        return result;
    }

	/**
	 * Uses flag 1 for the fg attribute.
	 */
	public void CreateProject(String sessionID, String projectName, String loc, Locale pri, Locale regs[]) throws MSTRWebAPIException
	{
		CreateProject(sessionID, projectName, loc, pri, regs, 1);
	}
	
	/**
	 * Sends cp with the name, flag, an optional storage location as sp and the primary locale
	 * converted to an LCID. With regional locales, cp stays open for a locales child that has cn
	 * set to the count and one reg_md element per locale.
	 */
	public void CreateProject(String sessionID, String projectName, String loc, Locale pri, Locale regs[], int flag) throws MSTRWebAPIException
	{
		if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
			Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
                                    "CreateProject", "ENTRY", new Object[]{projectName, loc, pri, regs});
		}	
	
        try {
            CDSSXMLCommand command = new  CDSSXMLCommand();
    
			command.OpenCommand();

			command.OpenTag("cp");
			command.SessionID(sessionID);

			command.Attribute("n", projectName, true);
			command.Attribute("fg", flag);
			
			if(loc != null) {
				command.Attribute("sp", loc, true);
			}
			
			if(pri != null) {
				command.Attribute("primary_locale", ErrorMsgLib.convertJavaLocaleToLCID(pri));
			}
			
			// With regional locales, both locales and cp are closed explicitly. Without them, a
			// self-closing cp is enough.
			if(regs != null && regs.length > 0) {
				command.CloseTag();
				command.OpenTag("locales");
				command.Attribute("cn", regs.length);
				command.CloseTag();
				
				for(Locale regLcl : regs) {
					int lcid = ErrorMsgLib.convertJavaLocaleToLCID(regLcl);
					command.OpenTag("reg_md");
					command.Attribute("lcl_id", lcid);
					command.CloseNodeTag();
				}
				
				command.CloseNode("locales");
				command.CloseNode("cp");
				
			} else {
				command.CloseNodeTag();
			}
			
			command.CloseCommand();
        
			CDSSMsg msg = CDSSMsg.getInstance();
			command.Execute(sessionID, msg, 0);
    
			int resultCode = msg.getResultCode();
			String errorText =  null;
    
			if (resultCode < 0) {
				msg.MsgBegin();
			    
				errorText = null;
			    try {
			        errorText = msg.UnPackString();
			    }
			    catch (MSTRWebAPIException e) {
			        errorText = ErrorMsgLib.getAndFormatString(resultCode);
			    }
			    
			    MSTRWebAPIException e = 
			        new MSTRWebAPIException(errorText, resultCode);
    
				Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "CreateProject", 
	                            "EXCEPTION", e);
			    throw e;
			}
		}
		finally {
			if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
				Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
									"CreateProject", "RETURN");
			}
		}
			
		return;
	}

	/**
	 * Null arguments are left out of the ms request, so only the given settings change. A regular
	 * working set below 3 is raised to 3, as in putRegularWorkingSetSize.
	 */
	public void modifySession(
			String sessionID,
			Integer sessionFlag,
			Integer regularWorkingSet,
			Integer searchWorkingSet) 
	throws MSTRWebAPIException {
		if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
	           	Log.logger.logp(com.ralrerix.utils.log.Level.FINE, CLASSNAME, 
	                                    "modifySession", "ENTRY", new Object[] { sessionID, String.valueOf(sessionFlag), String.valueOf(regularWorkingSet), String.valueOf(searchWorkingSet) });
		}	

		try {
		       if (regularWorkingSet != null && regularWorkingSet.intValue() < 3) {
			     regularWorkingSet = 3;
			   }

			CDSSXMLCommand command = new CDSSXMLCommand();
			command.OpenCommand();
			command.OpenTag("ms");
			command.SessionID(sessionID);

			if (sessionFlag != null) {
				command.Attribute("snf", sessionFlag.intValue());
			}

			if (regularWorkingSet != null) {
				command.Attribute("rws", regularWorkingSet.intValue());
			}
			if (searchWorkingSet != null) {
				command.Attribute("sws", searchWorkingSet.intValue());
			}

			command.CloseNodeTag();

			command.CloseCommand();

			CDSSMsg msg = CDSSMsg.getInstance();
			command.Execute(sessionID, msg, 0);

			int resultCode = msg.getResultCode();
			String msgError = null;

			if (resultCode < 0) {
				msg.MsgBegin();

				msgError = null;
				try {
					msgError = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					msgError = ErrorMsgLib.getAndFormatString(resultCode);
				}

				MSTRWebAPIException e = new MSTRWebAPIException(msgError,
						resultCode);

				Log.logger.logp(
						com.ralrerix.utils.log.Level.SEVERE,
						CLASSNAME,
						"modifySession",
						"EXCEPTION", e);
				throw e;
			}
		} finally {
			if (Log.logger.isLoggable(com.ralrerix.utils.log.Level.FINE)) {
				Log.logger.logp(com.ralrerix.utils.log.Level.FINE,
						CLASSNAME, "modifySession", "RETURN");
			}
		}
	}

	//base function to be called for all send xml command
	//timeout is in seconds
	private CDSSMsg executeXMLCommandCommon(CDSSXMLCommand command, String sessionID, String methodName, int timeout, IntWrapper resultCodeWrapper, StringWrapper messageIDWrapper)
	throws MSTRWebAPIException {
		// A positive timeout, in seconds, uses the timed Execute overload. Zero or negative uses
		// the default.
		CDSSMsg msg = CDSSMsg.getInstance();
		if(timeout > 0){
			command.Execute(sessionID, msg, 0, false, timeout);
		}
		else{
			command.Execute(sessionID, msg, 0);
		}

		// get the result code
		int resultCode = msg.getResultCode();

		// get the message ID, if requested
		if (messageIDWrapper != null) {
			// Both wrappers are filled before the error check, so a caller sees the message ID and
			// the negative code even when this method then throws.
			messageIDWrapper.setString(msg.getMessageID());
		}

		// get the result code, if requested
		if (resultCodeWrapper != null) {
			resultCodeWrapper.setInt(resultCode);
		}

		// errors
		if (resultCode < 0) {
			msg.MsgBegin();

			String msgError = null;
			try {
				msgError = msg.UnPackString();
			} catch (MSTRWebAPIException e) {
				msgError = ErrorMsgLib.getAndFormatString(resultCode);
			}

			MSTRWebAPIException e = new MSTRWebAPIException(msgError, resultCode);

			// The generic send methods pass a null method name, so their failures are thrown
			// without a log entry here.
			if (StringUtils.isNotEmpty(methodName)) {
				Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, methodName, "EXCEPTION", e);
			}

			throw e;
		}
		return msg;
	}

	//function to return a string result type
	//this is specifically for XML being returned as a string
	String retrieveStringResultForXMLCommand(CDSSXMLCommand command, String sessionID, String methodName, IntWrapper resultCodeWrapper, StringWrapper messageIDWrapper)
	throws MSTRWebAPIException {
		// A timeout of -1 selects the untimed Execute.
		return retrieveStringResultForXMLCommand(command, sessionID, methodName, -1, resultCodeWrapper, messageIDWrapper);
	}

	/**
	 * Returns the first packed string, or "" when the reply carries no data.
	 */
	String retrieveStringResultForXMLCommand(CDSSXMLCommand command, String sessionID, String methodName, int timeout, IntWrapper resultCodeWrapper, StringWrapper messageIDWrapper)
	throws MSTRWebAPIException {
		CDSSMsg msg = executeXMLCommandCommon(command, sessionID, methodName, timeout, resultCodeWrapper, messageIDWrapper);

		msg.MsgBegin();

		String response = "";
		if (msg.isThereData()) {
			response = msg.UnPackString();
		}

		return response;
	}

	//function to return the complete binary msg as a byte array
	//for those send command calls trying to return a file
	byte[] retrieveBinaryResultForXMLCommand(CDSSXMLCommand command, String sessionID, String methodName, IntWrapper resultCodeWrapper, StringWrapper messageIDWrapper)
	throws MSTRWebAPIException {

		// Returns the packed binary payload, or null when there is no data. The length reported by
		// the unpack is not passed on.
		CDSSMsg msg = executeXMLCommandCommon(command, sessionID, methodName, -1, resultCodeWrapper, messageIDWrapper);
		
		msg.MsgBegin();
		
		byte[] response = null;
		if (msg.isThereData()) {
			IntWrapper length = new IntWrapper();
			response = msg.UnPackBinary(length);
		}

		return response;
	}

	//public send commands with binary/string return types
	public String sendXMLCommand(String xml, String sessionID, IntWrapper resultCodeWrapper, StringWrapper messageIDWrapper)
	throws MSTRWebAPIException {
		// The raw XML becomes the command body as is. No method name is passed, so errors are
		// thrown without logging here.
		return retrieveStringResultForXMLCommand(getXMLCommandFromString(xml), sessionID, null, -1, resultCodeWrapper, messageIDWrapper);
	}

	public String sendXMLCommand(String xml, String sessionID, InputStream data, long dataSize, IntWrapper resultCodeWrapper, StringWrapper messageIDWrapper)
	throws MSTRWebAPIException {
		// A stream with a positive size is sent after the XML through the callback from
		// attachBinaryToCommand.
		return retrieveStringResultForXMLCommand(getXMLCommandFromStringAndFile(xml, data, dataSize), sessionID, null, -1, resultCodeWrapper, messageIDWrapper);
	}

	public String sendXMLCommand(String xml, String sessionID, InputStream data, long dataSize, int timeOut, IntWrapper resultCodeWrapper, StringWrapper messageIDWrapper)
	throws MSTRWebAPIException {
		return retrieveStringResultForXMLCommand(getXMLCommandFromStringAndFile(xml, data, dataSize), sessionID, null, timeOut, resultCodeWrapper, messageIDWrapper);
	}
	public byte[] sendBinaryXMLCommand(String xml, String sessionID, IntWrapper resultCodeWrapper, StringWrapper messageIDWrapper)
	throws MSTRWebAPIException {
		return retrieveBinaryResultForXMLCommand(getXMLCommandFromString(xml), sessionID, null, resultCodeWrapper, messageIDWrapper);
	}

	public byte[] sendBinaryXMLCommand(String xml, String sessionID, InputStream data, long dataSize, IntWrapper resultCodeWrapper, StringWrapper messageIDWrapper)
	throws MSTRWebAPIException {
		return retrieveBinaryResultForXMLCommand(getXMLCommandFromStringAndFile(xml, data, dataSize), sessionID, null, resultCodeWrapper, messageIDWrapper);
	}

	//helper methods to return creating a CDSSXMLCommand from raw data
	private CDSSXMLCommand getXMLCommandFromString(String xml) {
		// The caller's XML is used as a single node without validation or escaping.
		CDSSXMLCommand command = new CDSSXMLCommand();
		command.Node(xml);
		return command;
	}

	private CDSSXMLCommand getXMLCommandFromStringAndFile(String xml, InputStream data, long dataSize) {
		CDSSXMLCommand command = getXMLCommandFromString(xml);
		attachBinaryToCommand(command, data, dataSize);
		return command;
	}

	/**
	 * True only when the system default preference lookupNameForTempClient is exactly "1". An
	 * unreadable preference store counts as false.
	 */
	private boolean lookupNameForTempClient(){
		Preferences sysDefaultOptions = null;
		try {
			sysDefaultOptions = (PreferencesMgr.getInstance()).getSysDefaultPreferences ();
		} catch (PreferencesException e) {
		}
		
		return "1".equals (null == sysDefaultOptions ? null : sysDefaultOptions.getValue ( "lookupNameForTempClient" ) );
	}

	//helper method to facilitate attaching an input stream to an existing XML command
	static void attachBinaryToCommand(CDSSXMLCommand command, final InputStream data, final long dataSize) {

		// With no stream or a size of zero or less, no callback is set and the command is sent as
		// plain XML.
		if (data == null || dataSize <= 0) {
			return; // no caller callback
		}

		command.setCallback(new CDSSXMLCommand.Callback() {
			// stream the contents of data to server; lengths above
			// 2147483647 are not supported.
			public void afterSend(CDSSXMLCommand currentCommand,
					Connection cxn) throws MSTRWebAPIException {

				if (dataSize > 2147483647L) {
					throw new RuntimeException("Data size is limited to 2147483647. Unable to process data of length + "
							+ dataSize);
				}

				InputStream is = new BufferedInputStream(data);
				try {
					OutputStream socketOut = cxn.getSocket().getOutputStream();

					BufferedOutputStream bos = new BufferedOutputStream(
							socketOut);

					// Frames the payload as three zero bytes followed by the size as four bytes in
					// opposite endianness, then the data. Those 3 + 4 header bytes are the 7 added
					// to the length in beforeSend.
					bos.write(new byte[] { 0, 0, 0 });
					bos.write(EndianLib
							.intToOppositeEndianBytes((int) dataSize));

					// Copies in 1000-byte chunks until read returns -1 at end of stream.
					byte[] buffer = new byte[1000]; // read chunks of this size

					int read;

					while ((read = is.read(buffer)) > 0) {
						bos.write(buffer, 0, read);
					}

					// The socket's output stream is flushed but not closed, because closing it
					// would close the socket before the reply is read.
					bos.flush();
					// don't close.
				} catch (IOException e) {
					throw new MSTRWebAPIException(e);
				} finally {
					try {
						// The caller's stream is closed through its buffered wrapper after
						// sending, even if writing failed. Close errors are ignored.
						is.close();
					} catch (IOException e) {
					}
				}
			}

			public void beforeSend(CDSSXMLCommand cmd, Connection cxn,
					CDSSMsg msg) throws MSTRWebAPIException {
				// Announces the extra bytes, header included, before the XML is sent. Example: 500
				// bytes of data give an extra length of 507.
				msg.setExtraLength((int) dataSize + 7);
			}

		});
	}

	/********************************************
	 * XML Protocol Handler (GetUserAllPrivilege)
	 ********************************************/
	private static class GetUserAllPrivilegeMainHandler extends
			com.ralrerix.utils.xml.AbstractHandler {

		/**
		 * projectId and projectPriv hold the project currently being read, between a pris start
		 * and its end.
		 */
		CDSSUserProjectPrivilege projectPrivilege;
		String projectId = "";
		List<Integer> projectPriv;

		GetUserAllPrivilegeMainHandler(
				CDSSUserProjectPrivilege projectPrivilege)
				throws com.ralrerix.utils.xml.SAXSupportException {
			this.projectPrivilege = projectPrivilege;
		}

		protected void doStartElement(String uri, String local, String raw,
				com.ralrerix.utils.xml.AttributesXt attrs)
				throws Exception {

			// Each depth-2 pris element starts a project. pgd defaults to "0" when the attribute
			// is missing, and the privilege list is reset.
			if (depth == 2 && "pris".equals(local)) { // project privileges
													  // info
				projectId = attrs.getStrValue("pgd", "0");
				projectPriv = new ArrayList<Integer>();
			}
		}

		protected void doEndElement(String uri, String local, String raw)
				throws Exception {

			// On pris end, each collected int becomes four little-endian bytes stored under the
			// project ID. Example: [1, 256] gives 01 00 00 00 00 01 00 00.
			if (depth == 2 && "pris".equals(local)) { // project privileges info
				byte[] global = new byte[projectPriv.size() * 4];
				int intUnpacked = 0;
				for (int i = 0; i < (projectPriv.size() * 4); i = i + 4) {
					intUnpacked = projectPriv.get(i / 4);
					global[i] = (byte) intUnpacked;
					global[i + 1] = (byte) (intUnpacked >>> 8);
					global[i + 2] = (byte) (intUnpacked >>> 16);
					global[i + 3] = (byte) (intUnpacked >>> 24);
				}
				projectPrivilege.SetPrivilegeMask(projectId, global,
						global.length);
			} else if (depth == 3 && "pri".equals(local)) { // single privilege
														   // mask value
				if (getText().length() > 0) {
					try {
						Integer privMask = new Integer(getText());
						projectPriv.add(privMask); // add to privilege list of
												   // current project
					} catch (NumberFormatException _err) {
					}
				}
			}
		}
	}
	
	/**
	 * Status bits sent as ps_bw. The reserved value 0 means no filter, and callers omit the
	 * attribute when getStatusFlag returns it.
	 */
	private enum EnumDSSXMLProjectStatusBitWise 
    {
        // Reserved (for unknown) bitwise value
        DssProjectStatusReservedBitWise(0), 
        // Idle for exec jobs
        DssProjectStatusExecIdleBitWise(1),   // 000001
        // Idle for request jobs
        DssProjectStatusRequestIdleBitWise(2),   // 000010
        // Idle for warehouse exec jobs
        DssProjectStatusWHExecIdleBitWise(4),   // 000100
        // Fully idle will be a bitwiseOR of 
        //  all three above idle bitwise values
        DssProjectStatusFullIdleBitWise(7),   // 000111
        // Active
        DssProjectStatusActiveBitWise(8),   // 001000
        // Offline
        DssProjectStatusOfflineBitWise(0x1 << 8),
        // Offline pending
        DssProjectStatusOfflinePendingBitWise(0x1 << 9),
        // Error state
        DssProjectStatusErrorStateBitWise(0x1 << 10),
        // OnlinePending
        DssProjectStatusOnlinePendingBitWise(0x1 << 11);
        
        // Flags value for this enum type value
        private final int _flagValue;
        
        // Constructor to initialize flag value
        private EnumDSSXMLProjectStatusBitWise(final int flagValue)
        {
            _flagValue = flagValue;
        }
    
        // Get flag value of this enum value
        int getFlagValue()
        {
            return _flagValue;
        }

        /**
         * Compute the bitwise value from the provided enum status values
         */
        static int getStatusFlag(int[] statusFlags){
        	// ORs the mapped bits: 0 to 8, -1 to 256, -2 to 512, -3 to 1024, -4 to 2048. Any other
        	// value is ORed in raw. For example {0, -1} gives 264. Null gives 0.
        	int retStatusFlag = EnumDSSXMLProjectStatusBitWise.DssProjectStatusReservedBitWise.getFlagValue();
        	if(statusFlags == null){
        		return retStatusFlag;
        	}
        	for(int status:statusFlags){
        		switch(status){
        		case -4: retStatusFlag |= EnumDSSXMLProjectStatusBitWise.DssProjectStatusOnlinePendingBitWise.getFlagValue();
        				 break;
        		case -3: retStatusFlag |= EnumDSSXMLProjectStatusBitWise.DssProjectStatusErrorStateBitWise.getFlagValue();
				 		 break;
        		case -2: retStatusFlag |= EnumDSSXMLProjectStatusBitWise.DssProjectStatusOfflinePendingBitWise.getFlagValue();
				 		 break;
        		case -1: retStatusFlag |= EnumDSSXMLProjectStatusBitWise.DssProjectStatusOfflineBitWise.getFlagValue();
				 		 break;
        		case 0:  retStatusFlag |= EnumDSSXMLProjectStatusBitWise.DssProjectStatusActiveBitWise.getFlagValue();
				 		 break;
				 		 
				// default case is a raw bitwise value, so OR with the return status flag
        		default: retStatusFlag |= status;
        		}
        	}
        	
        	return retStatusFlag;
        }

    }
        

}
