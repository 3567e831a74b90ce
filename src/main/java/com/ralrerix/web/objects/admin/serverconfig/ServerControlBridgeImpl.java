/*
 * Exposes a native server-control handle to Java code in this package, forwarding each operation
 * to a matching native method together with the handle that create() returned. The static
 * initializer loads the native library once per class and records the outcome in loadSuccessful.
 * Every wrapper follows the same pattern: log ENTRY at FINER, refuse to run once release() has
 * been called, call the native method, log and rethrow any ServerControlException at SEVERE, and
 * log RETURN at FINER in a finally block. The handle and the released flag are the only per-object
 * state. release() is the last call that does anything useful: after it, every wrapper throws
 * UnsupportedOperationException, and finalize() calls release() as a fallback.
 */
package com.ralrerix.web.objects.admin.serverconfig;

import com.ralrerix.utils.NativeUtils;
import com.ralrerix.utils.log.Level;

class ServerControlBridgeImpl {
	/**
	 * Base library name handed to NativeUtils.loadMSTRLibrary and repeated in the SEVERE message
	 * when loading fails.
	 */
	private static final String SERVER_CONTROL_BRIDGE_BASE = "MLSCTBRI";
	/**
	 * Source-class argument for every logp call in this class, so it has to be edited by hand if
	 * the class is renamed or moved.
	 */
	private static final String CLASSNAME = "com.ralrerix.web.objects.admin.serverconfig.ServerControlBridgeImpl";
	/**
	 * Package-visible record of whether the static load succeeded, so callers can test it before
	 * constructing an instance. The class still initializes when loading fails. Any native call on
	 * an unlinked method, the constructor's create() included, then throws UnsatisfiedLinkError.
	 */
	static boolean loadSuccessful;
	
	/**
	 * Opaque value from create(), passed unchanged as the first argument of every native call and
	 * set to 0 once release() has destroyed it.
	 */
	private long serverControlPtr;
	/**
	 * Once true, it stays true. Each wrapper checks it so that a destroyed handle is never passed
	 * to native code again.
	 */
	private boolean released = false;

	static {
		// Starts false so that only a normal return from the load below can turn it on.
		loadSuccessful = false;
		try {
			// If this throws UnsatisfiedLinkError, the next line is skipped and the catch leaves
			// the flag false.
			NativeUtils.loadMSTRLibrary(SERVER_CONTROL_BRIDGE_BASE);
			loadSuccessful = true;
		} catch (java.lang.UnsatisfiedLinkError ex) {
			loadSuccessful = false;
			// Only UnsatisfiedLinkError is caught here. Any other error thrown while loading
			// escapes the initializer, and by the language rules the class then fails to
			// initialize.
			Log.logger.logp(Level.SEVERE, CLASSNAME, "<clinit>", "Unable to load native library for server control bridge (" + SERVER_CONTROL_BRIDGE_BASE + ")", ex);
		}
	}

	/**
	 * The native create() result is stored as is; nothing here checks it. Without the library
	 * loaded, this constructor throws UnsatisfiedLinkError.
	 */
	ServerControlBridgeImpl() {
		serverControlPtr = create();
	}

	/**
	 * When the garbage collector finalizes the object, this frees the native handle. Because
	 * release() checks the flag, an earlier explicit release() is not repeated here.
	 */
	protected void finalize() throws Throwable {
		release();
	}

	/**
	 * Idempotent: the first call destroys the handle, and later calls (including the one from
	 * finalize) only log ENTRY and RETURN.
	 */
	void release() {
		final String METHODNAME = "release";

		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "ENTRY");
		}
		try {
			// If destroy throws, the two assignments below are skipped. The flag stays false and
			// the handle is kept, so a later release() tries destroy again.
			if (!released) {
				// The handle is cleared and the flag set only after destroy returns. This order is
				// what keeps a failed destroy retryable.
				destroy(serverControlPtr);
				serverControlPtr = 0;
				// From here on, every wrapper rejects calls with UnsupportedOperationException.
				released = true;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "RETURN");
			}
		}
	}

	/**
	 * Passes machine, user and password to the native handle unchanged. A null password reaches
	 * native code as null and is logged as null instead of the mask.
	 */
	void SetCredentials(String machineName, String userName, String password)
			throws ServerControlException, UnsupportedOperationException {
		final String METHODNAME = "SetCredentials";

		if (Log.logger.isLoggable(Level.FINER)) {
			// the password itself is never written to the log
			Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "ENTRY", new Object[] {machineName, userName, (password == null) ? null : "********"});
		}
		try {
			// The released check sits inside the try so the finally block still logs RETURN. The
			// UnsupportedOperationException it throws is not a ServerControlException, so the
			// catch below does not log it a second time. Every wrapper in this class repeats this
			// guard.
			if (released) {
				UnsupportedOperationException e = new UnsupportedOperationException("Calling method on released object");
				Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
				throw e;
			}
			// Whether the three values may be null or empty is decided by the native side; this
			// wrapper checks none of them.
			SetCredentialsNative(serverControlPtr, machineName, userName, password);
		} catch (ServerControlException e) {
			// The same exception object is rethrown after logging, so callers see the native
			// message and stack unchanged. Each wrapper repeats this.
			Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "RETURN");
			}
		}
	}

	/**
	 * Returns whatever array the native call produces, which may be null, without copying or
	 * filtering it.
	 */
	String[] GetListOfServerMachinesOnLocalNetwork()
			throws ServerControlException, UnsupportedOperationException {
		final String METHODNAME = "GetListOfServerMachinesOnLocalNetwork";

		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "ENTRY");
		}
		// Starts null so that, if the native call throws, the RETURN log in finally reports null
		// rather than an array size.
		String[] machines = null;
		try {
			if (released) {
				UnsupportedOperationException e = new UnsupportedOperationException("Calling method on released object");
				Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
				throw e;
			}
			// Takes only the handle. The unfiltered search uses no name filter; compare
			// GetListOfServerMachinesOnLocalNetworkFiltered.
			machines = GetListOfServerMachinesOnLocalNetworkNative(serverControlPtr);
			return machines;
		} catch (ServerControlException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				// Logs only the size, never the names. For example, three machines log as "<array
				// of size 3>" and a null result as null.
				Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "RETURN", new Object[] {(machines == null) ? null : "<array of size " + machines.length + ">"});
			}
		}
	}

	/**
	 * Returns the native list of instance names for the given server and machine. Unlike most
	 * wrappers, its ENTRY log records no arguments.
	 */
	String[] GetListOfServerInstances(String serverName, String machineName)
			throws ServerControlException, UnsupportedOperationException {
		final String METHODNAME = "GetListOfServerInstances";

		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "ENTRY");
		}
		// Stays null if the native call throws, which makes the RETURN log show null.
		String[] instances = null;
		try {
			if (released) {
				UnsupportedOperationException e = new UnsupportedOperationException("Calling method on released object");
				Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
				throw e;
			}
			instances = GetListOfServerInstancesNative(serverControlPtr, serverName, machineName);
			return instances;
		} catch (ServerControlException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "RETURN", new Object[] {(instances == null) ? null : "<array of size " + instances.length + ">"});
			}
		}
	}

	/**
	 * Returns the native list for machineName; the array is passed straight through, and only its
	 * size is logged.
	 */
	String[] GetListOfODBCDSNs(String machineName)
			throws ServerControlException, UnsupportedOperationException {
		final String METHODNAME = "GetListOfODBCDSNs";

		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "ENTRY", new Object[]{machineName});
		}
		String[] dsns = null;
		try {
			if (released) {
				UnsupportedOperationException e = new UnsupportedOperationException("Calling method on released object");
				Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
				throw e;
			}
			dsns = GetListOfODBCDSNsNative(serverControlPtr, machineName);
			return dsns;
		} catch (ServerControlException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "RETURN", new Object[] {(dsns == null) ? null : "<array of size " + dsns.length + ">"});
			}
		}
	}

	/**
	 * Forwards the three names to native code and returns nothing. Failure is reported only
	 * through ServerControlException.
	 */
	void CreateServerInstance(String serverName, String machineName,
			String instanceName) throws ServerControlException, UnsupportedOperationException {
		final String METHODNAME = "CreateServerInstance";

		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "ENTRY", new Object[]{serverName, machineName,instanceName});
		}
		try {
			if (released) {
				UnsupportedOperationException e = new UnsupportedOperationException("Calling method on released object");
				Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
				throw e;
			}
			CreateServerInstanceNative(serverControlPtr, serverName, machineName, instanceName);
		} catch (ServerControlException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "RETURN");
			}
		}
	}

	/**
	 * Mirrors CreateServerInstance with the same three names. Any error arrives as a
	 * ServerControlException, which is logged and rethrown.
	 */
	void DeleteServerInstance(String serverName, String machineName,
			String instanceName) throws ServerControlException, UnsupportedOperationException {
		final String METHODNAME = "DeleteServerInstance";

		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "ENTRY", new Object[]{serverName, machineName,instanceName});
		}
		try {
			if (released) {
				UnsupportedOperationException e = new UnsupportedOperationException("Calling method on released object");
				Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
				throw e;
			}
			DeleteServerInstanceNative(serverControlPtr, serverName, machineName, instanceName);
		} catch (ServerControlException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "RETURN");
			}
		}
	}

	/**
	 * Returns the native string unchanged, possibly null, and logs it in full at RETURN.
	 */
	String GetDefaultServerInstanceName(String serverName, String machineName)
			throws ServerControlException, UnsupportedOperationException {
		final String METHODNAME = "GetDefaultServerInstanceName";

		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "ENTRY", new Object[]{serverName, machineName});
		}
		String instanceName = null;
		try {
			if (released) {
				UnsupportedOperationException e = new UnsupportedOperationException("Calling method on released object");
				Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
				throw e;
			}
			instanceName = GetDefaultServerInstanceNameNative(serverControlPtr, serverName, machineName);
			return instanceName;
		} catch (ServerControlException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "RETURN", new Object[] {instanceName});
			}
		}
	}

	/**
	 * Forwards the instance name to be stored for the server on the given machine. The wrapper
	 * keeps no copy of it.
	 */
	void SetDefaultServerInstanceName(String serverName, String machineName,
			String instanceName) throws ServerControlException, UnsupportedOperationException {
		final String METHODNAME = "SetDefaultServerInstanceName";

		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "ENTRY", new Object[]{serverName, machineName,instanceName});
		}
		try {
			if (released) {
				UnsupportedOperationException e = new UnsupportedOperationException("Calling method on released object");
				Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
				throw e;
			}
			SetDefaultServerInstanceNameNative(serverControlPtr, serverName, machineName, instanceName);
		} catch (ServerControlException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "RETURN");
			}
		}
	}

	/**
	 * Returns the configuration text exactly as the native call produced it. Only the RETURN log
	 * goes through removePassword.
	 */
	String GetServiceConfiguration(String serverName, String machineName,
			String serviceName) throws ServerControlException, UnsupportedOperationException {
		final String METHODNAME = "GetServiceConfiguration";

		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "ENTRY", new Object[]{serverName, machineName,serviceName});
		}
		// Stays null when the native call throws, which lets the finally block skip
		// removePassword.
		String configuration = null;
		try {
			if (released) {
				UnsupportedOperationException e = new UnsupportedOperationException("Calling method on released object");
				Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
				throw e;
			}
			configuration = GetServiceConfigurationNative(serverControlPtr, serverName, machineName, serviceName);
			return configuration;
		} catch (ServerControlException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				// The null test is needed because removePassword calls indexOf on its argument and
				// would throw NullPointerException inside the finally block.
				Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "RETURN", new Object[] {(configuration == null) ? null : removePassword(configuration)});
			}
		}
	}

	/**
	 * Sends the full configuration to native code for the named service.
	 */
	void SetServiceConfiguration(String serverName, String machineName,
			String serviceName, String configuration) throws ServerControlException, UnsupportedOperationException {
		final String METHODNAME = "SetServiceConfiguration";

		// With FINER enabled, a null configuration makes removePassword throw NullPointerException
		// here, before the released check and the native call. With FINER off, a null is passed on
		// to native code.
		if (Log.logger.isLoggable(Level.FINER)) {
			// This entry log masks the configuration, through removePassword. The native call
			// below still gets the full configuration.
			Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "ENTRY", new Object[]{serverName, machineName,serviceName, removePassword(configuration)});
		}
		try {
			if (released) {
				UnsupportedOperationException e = new UnsupportedOperationException("Calling method on released object");
				Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
				throw e;
			}
			// Gets the unmasked string, the value the caller passed in.
			SetServiceConfigurationNative(serverControlPtr, serverName, machineName, serviceName,configuration);
		} catch (ServerControlException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "RETURN");
			}
		}
	}
	
	//strips the pwd="..." attribute from the configuration string before it is logged
	private static final String pwdStartStr = "pwd=\""; 
	/**
	 * Closing delimiter, searched for only after the opening text, so the quote inside pwd="
	 * itself is never matched as the end.
	 */
	private static final String pwdEndStr = "\"";
	/**
	 * Only the first match is removed. For example, <svc user="a" pwd="x1" port="5"> becomes <svc
	 * user="a"  port="5">: the attribute and its value go, and the spaces on both sides stay. The
	 * search is a plain substring match, so dbpwd="s" is also cut, leaving db.
	 */
	private String removePassword(String configuration) {
        // Returns -1 when the text has no pwd=" at all. pwdEnd then stays -1, the test below fails
        // (-1 < -1), and the input comes back unchanged.
        int pwdStart = configuration.indexOf(pwdStartStr);
        int pwdEnd = -1;
        
        if(pwdStart != -1){
        	// Starts past the five characters of pwd=" so the closing quote found is the one after
        	// the value.
        	pwdEnd = configuration.indexOf(pwdEndStr, pwdStart + pwdStartStr.length());
        }
        
        // False when no closing quote follows (pwdEnd is -1). The string is then returned whole
        // rather than cut mid-value.
        if(pwdStart < pwdEnd){
        	// Keeps everything before pwd=" and everything after the closing quote.
        	return configuration.substring(0, pwdStart) + configuration.substring(pwdEnd + pwdEndStr.length());
        }
        
        return configuration;
	}

	/**
	 * Returns the native configuration for one instance. Its RETURN log records the text as
	 * returned, without removePassword.
	 */
	String GetServerInstanceConfiguration(String serverName,
			String machineName, String instanceName)
            throws ServerControlException, UnsupportedOperationException {
		final String METHODNAME = "GetServerInstanceConfiguration";

		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "ENTRY", new Object[]{serverName, machineName,instanceName});
		}
		String configuration = null;
		try {
			if (released) {
				UnsupportedOperationException e = new UnsupportedOperationException("Calling method on released object");
				Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
				throw e;
			}
			// A released object never reaches this call, because the guard above throws first.
			configuration = GetServerInstanceConfigurationNative(serverControlPtr, serverName, machineName,instanceName);
			return configuration;
		} catch (ServerControlException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "RETURN", new Object[] {configuration});
			}
		}
	}

	/**
	 * Forwards the configuration text for one instance, and its ENTRY log records the text as
	 * given.
	 */
	void SetServerInstanceConfiguration(String serverName,
			String machineName, String instanceName, String configuration)
            throws ServerControlException, UnsupportedOperationException {
		final String METHODNAME = "SetServerInstanceConfiguration";

		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "ENTRY", new Object[]{serverName, machineName,instanceName,configuration});
		}
		try {
			if (released) {
				UnsupportedOperationException e = new UnsupportedOperationException("Calling method on released object");
				Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
				throw e;
			}
			SetServerInstanceConfigurationNative(serverControlPtr, serverName, machineName, instanceName, configuration);
		} catch (ServerControlException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "RETURN");
			}
		}
	}

	/**
	 * Returns the server-level configuration from native code unchanged and logs it in full.
	 */
	String GetServerConfiguration(String serverName, String machineName)
            throws ServerControlException, UnsupportedOperationException {
		final String METHODNAME = "GetServerConfiguration";

		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "ENTRY", new Object[]{serverName, machineName});
		}
		String configuration = null;
		try {
			if (released) {
				UnsupportedOperationException e = new UnsupportedOperationException("Calling method on released object");
				Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
				throw e;
			}
			configuration = GetServerConfigurationNative(serverControlPtr, serverName, machineName);
			return configuration;
		} catch (ServerControlException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "RETURN", new Object[] {configuration});
			}
		}
	}

	/**
	 * Forwards the server-level configuration text, unchanged, with the server and machine names.
	 */
	void SetServerConfiguration(String serverName, String machineName, String configuration)
            throws ServerControlException, UnsupportedOperationException {
		final String METHODNAME = "SetServerConfiguration";

		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "ENTRY", new Object[]{serverName, machineName,configuration});
		}
		try {
			if (released) {
				UnsupportedOperationException e = new UnsupportedOperationException("Calling method on released object");
				Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
				throw e;
			}
			SetServerConfigurationNative(serverControlPtr, serverName, machineName, configuration);
		} catch (ServerControlException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "RETURN");
			}
		}
	}

	/**
	 * Returns the native string for the server and machine, logging it at RETURN.
	 */
	String GetLicense(String serverName, String machineName,
			String licenseName) throws ServerControlException, UnsupportedOperationException {
		final String METHODNAME = "GetLicense";

		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "ENTRY", new Object[]{serverName, machineName,licenseName});
		}
		String license = null;
		try {
			if (released) {
				UnsupportedOperationException e = new UnsupportedOperationException("Calling method on released object");
				Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
				throw e;
			}
			license = GetLicenseNative(serverControlPtr, serverName, machineName);
			return license;
		} catch (ServerControlException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "RETURN", new Object[] {license});
			}
		}
	}

	/**
	 * Returns the status text exactly as native code gives it; this class does not parse it.
	 */
	String GetStatus(String serverName, String machineName,
			String instanceName) throws ServerControlException, UnsupportedOperationException {
		final String METHODNAME = "GetStatus";

		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "ENTRY", new Object[]{serverName, machineName,instanceName});
		}
		String status = null;
		try {
			if (released) {
				UnsupportedOperationException e = new UnsupportedOperationException("Calling method on released object");
				Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
				throw e;
			}
			status = GetStatusNative(serverControlPtr, serverName, machineName, instanceName);
			return status;
		} catch (ServerControlException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "RETURN", new Object[] {status});
			}
		}
	}

	/**
	 * The wait flag is passed through unchanged. It is logged through String.valueOf, so ENTRY
	 * shows "true" or "false".
	 */
	void Start(String serverName, String machineName,
			String instanceName, boolean wait)
            throws ServerControlException, UnsupportedOperationException {
		final String METHODNAME = "Start";

		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "ENTRY", new Object[]{serverName, machineName,instanceName, String.valueOf(wait)});
		}
		try {
			if (released) {
				UnsupportedOperationException e = new UnsupportedOperationException("Calling method on released object");
				Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
				throw e;
			}
			StartNative(serverControlPtr, serverName, machineName, instanceName, wait);
		} catch (ServerControlException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "RETURN");
			}
		}
	}

	/**
	 * Forwards a stop request for the instance. Like the other control wrappers, it returns
	 * nothing and reports failure only by exception.
	 */
	void Stop(String serverName, String machineName,
			String instanceName) throws ServerControlException, UnsupportedOperationException {
		final String METHODNAME = "Stop";

		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "ENTRY", new Object[]{serverName, machineName,instanceName});
		}
		try {
			if (released) {
				UnsupportedOperationException e = new UnsupportedOperationException("Calling method on released object");
				Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
				throw e;
			}
			StopNative(serverControlPtr, serverName, machineName, instanceName);
		} catch (ServerControlException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "RETURN");
			}
		}
	}

	/**
	 * Forwards a pause request for the instance, with the same guard, logging and rethrow as Stop.
	 */
	void Pause(String serverName, String machineName,
			String instanceName) throws ServerControlException, UnsupportedOperationException {
		final String METHODNAME = "Pause";

		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "ENTRY", new Object[]{serverName, machineName,instanceName});
		}
		try {
			if (released) {
				UnsupportedOperationException e = new UnsupportedOperationException("Calling method on released object");
				Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
				throw e;
			}
			PauseNative(serverControlPtr, serverName, machineName, instanceName);
		} catch (ServerControlException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "RETURN");
			}
		}
	}

	/**
	 * Forwards a resume request for the instance, with the same guard, logging and rethrow as
	 * Stop.
	 */
	void Resume(String serverName, String machineName,
			String instanceName) throws ServerControlException, UnsupportedOperationException {
		final String METHODNAME = "Resume";

		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "ENTRY", new Object[]{serverName, machineName,instanceName});
		}
		try {
			if (released) {
				UnsupportedOperationException e = new UnsupportedOperationException("Calling method on released object");
				Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
				throw e;
			}
			ResumeNative(serverControlPtr, serverName, machineName, instanceName);
		} catch (ServerControlException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "RETURN");
			}
		}
	}

	/**
	 * Forwards a terminate request for the instance through its own native method, separate from
	 * StopNative.
	 */
	void Terminate(String serverName, String machineName,
			String instanceName) throws ServerControlException, UnsupportedOperationException {
		final String METHODNAME = "Terminate";

		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "ENTRY", new Object[]{serverName, machineName,instanceName});
		}
		try {
			if (released) {
				UnsupportedOperationException e = new UnsupportedOperationException("Calling method on released object");
				Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
				throw e;
			}
			TerminateNative(serverControlPtr, serverName, machineName, instanceName);
		} catch (ServerControlException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "RETURN");
			}
		}
	}

	/**
	 * Returns one native string for every instance of the server on the machine, unchanged and
	 * logged in full.
	 */
	String GetConfigurationOfAllInstances(String serverName,
			String machineName) throws ServerControlException, UnsupportedOperationException {
		final String METHODNAME = "GetConfigurationOfAllInstances";

		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "ENTRY", new Object[]{serverName, machineName});
		}
		String configuration = null;
		try {
			if (released) {
				UnsupportedOperationException e = new UnsupportedOperationException("Calling method on released object");
				Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
				throw e;
			}
			configuration = GetConfigurationOfAllInstancesNative(serverControlPtr, serverName, machineName);
			return configuration;
		} catch (ServerControlException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "RETURN", new Object[] {configuration});
			}
		}
	}

	/**
	 * The throws clause lists only ServerControlException. The released check still throws
	 * UnsupportedOperationException, which, being unchecked, needs no declaration.
	 */
	void CopyServerInstance(String serverName, String machineName,
			String sourceInstanceName, String targetInstanceName)
            throws ServerControlException {
		final String METHODNAME = "CopyServerInstance";

		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "ENTRY", new Object[]{serverName, machineName,sourceInstanceName,targetInstanceName});
		}
		try {
			if (released) {
				UnsupportedOperationException e = new UnsupportedOperationException("Calling method on released object");
				Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
				throw e;
			}
			CopyServerInstanceNative(serverControlPtr, serverName, machineName, sourceInstanceName, targetInstanceName);
		} catch (ServerControlException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				// Passes an empty parameter array, so RETURN is logged with no values.
				Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "RETURN", new Object[] {});
			}
		}
	}

	/**
	 * Returns the native array of server names found on machineName; only its size is logged.
	 */
	String[] GetListOfServers(String machineName)
			throws ServerControlException, UnsupportedOperationException {
		final String METHODNAME = "GetListOfServers";

		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "ENTRY", new Object[]{machineName});
		}
		String[] servers = null;
		try {
			if (released) {
				UnsupportedOperationException e = new UnsupportedOperationException("Calling method on released object");
				Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
				throw e;
			}
			servers = GetListOfServersNative(serverControlPtr, machineName);
			return servers;
		} catch (ServerControlException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "RETURN", new Object[] {(servers == null) ? null : "<array of size " + servers.length + ">"});
			}
		}
	}

	/**
	 * The ENTRY log passes the timeout as a single String rather than an array. The int reaches
	 * native code without any range check.
	 */
	void SetNetworkClientReceiveTimeoutInMilliSeconds(int timeoutInMillis)
			throws ServerControlException {
		final String METHODNAME = "SetNetworkClientReceiveTimeoutInMilliSeconds";

		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "ENTRY", Integer.toString(timeoutInMillis));
		}
		try {
			if (released) {
				UnsupportedOperationException e = new UnsupportedOperationException("Calling method on released object");
				Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
				throw e;
			}
			SetNetworkClientReceiveTimeoutInMilliSecondsNative(serverControlPtr, timeoutInMillis);
		} catch (ServerControlException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "RETURN");
			}
		}
	}

	/**
	 * The locale is an int handed to native code as is; this class does not check or interpret it.
	 */
	void SetLocale(int locale) throws ServerControlException {
		final String METHODNAME = "SetLocale";

		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "ENTRY", new Object[]{String.valueOf(locale)});
		}
		try {
			if (released) {
				UnsupportedOperationException e = new UnsupportedOperationException("Calling method on released object");
				Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
				throw e;
			}
			SetLocaleNative(serverControlPtr, locale);
		} catch (ServerControlException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "RETURN");
			}
		}
	}

	/**
	 * Forwards the int timeout to native code with no range check; negative or zero values pass
	 * through.
	 */
	void SetNetworkTimeout(int timeoutInMillis) throws ServerControlException {
		final String METHODNAME = "SetNetworkTimeout";

		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "ENTRY", new Object[]{String.valueOf(timeoutInMillis)});
		}
		try {
			if (released) {
				UnsupportedOperationException e = new UnsupportedOperationException("Calling method on released object");
				Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
				throw e;
			}
			SetNetworkTimeoutNative(serverControlPtr, timeoutInMillis);
		} catch (ServerControlException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "RETURN");
			}
		}
	}

	/**
	 * Reads the timeout from native code and returns it unchanged.
	 */
	int GetNetworkTimeout() throws ServerControlException {
		final String METHODNAME = "GetNetworkTimeout";

		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "ENTRY");
		}
		// Starts at 0, so a failed native call logs RETURN as "0" even though nothing is returned.
		int timeoutInMillis = 0;
		try {
			if (released) {
				UnsupportedOperationException e = new UnsupportedOperationException("Calling method on released object");
				Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
				throw e;
			}
			timeoutInMillis = GetNetworkTimeoutNative(serverControlPtr);
			return timeoutInMillis;
		} catch (ServerControlException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "RETURN", String.valueOf(timeoutInMillis));
			}
		}
	}

	/**
	 * Like GetListOfServerMachinesOnLocalNetwork, but passes machineNameFilter to native code. How
	 * the filter is matched is decided there.
	 */
	String[] GetListOfServerMachinesOnLocalNetworkFiltered(String machineNameFilter)
			throws ServerControlException {
		final String METHODNAME = "GetListOfServerMachinesOnLocalNetworkFiltered";

		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "ENTRY", new Object[]{machineNameFilter});
		}
		String[] machines = null;
		try {
			if (released) {
				UnsupportedOperationException e = new UnsupportedOperationException("Calling method on released object");
				Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
				throw e;
			}
			machines = GetListOfServerMachinesOnLocalNetworkFilteredNative(serverControlPtr, machineNameFilter);
			return machines;
		} catch (ServerControlException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "RETURN", new Object[] {(machines == null) ? null : "<array of size " + machines.length + ">"});
			}
		}
	}
	
	/**
	 * Forwards the service name with the server and machine. Any failure comes back as
	 * ServerControlException.
	 */
	void RegisterService(String serverName, String machineName, String serviceName)
			throws ServerControlException {
		final String METHODNAME = "RegisterService";

		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "ENTRY", new Object[]{serverName, machineName, serviceName});
		}
		try {
			if (released) {
				UnsupportedOperationException e = new UnsupportedOperationException("Calling method on released object");
				Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
				throw e;
			}
			RegisterServiceNative(serverControlPtr, serverName, machineName, serviceName);
		} catch (ServerControlException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "RETURN");
			}
		}
	}
	
	/**
	 * Counterpart of RegisterService, taking the same three names and following the same guard and
	 * logging pattern.
	 */
	void UnregisterService(String serverName, String machineName, String serviceName)
        throws ServerControlException {
		final String METHODNAME = "UnregisterService";

		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "ENTRY", new Object[]{serverName, machineName, serviceName});
		}
		try {
			if (released) {
				UnsupportedOperationException e = new UnsupportedOperationException("Calling method on released object");
				Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
				throw e;
			}
			UnregisterServiceNative(serverControlPtr, serverName, machineName, serviceName);
		} catch (ServerControlException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.logp(Level.FINER, CLASSNAME, METHODNAME, "RETURN");
			}
		}
	}

	/**
	 * Called only from the constructor; its result becomes serverControlPtr.
	 */
	private native long create();

	/**
	 * Called only from release(), which the released flag limits to one successful destroy per
	 * object.
	 */
	private native void destroy(long ctlPtr);

	/**
	 * Every native method from here on takes the handle first and declares ServerControlException,
	 * which its wrapper logs and rethrows.
	 */
	private native void SetNetworkTimeoutNative(long ctlPtr, int timeoutInMillis)
			throws ServerControlException;

	private native int GetNetworkTimeoutNative(long ctlPtr)
			throws ServerControlException;

	private native void SetLocaleNative(long ctlPtr, int locale)
			throws ServerControlException;

	private native void SetCredentialsNative(long ctlPtr, String machineName,
			String userName, String password) throws ServerControlException;

	private native String[] GetListOfServerMachinesOnLocalNetworkNative(
			long ctlPtr) throws ServerControlException;

	private native String[] GetListOfServerMachinesOnLocalNetworkFilteredNative(
			long ctlPtr, String machineNameFilter) throws ServerControlException;

	private native String[] GetListOfServerInstancesNative(long ctlPtr,
			String serverName, String machineName) throws ServerControlException;

	private native String[] GetListOfODBCDSNsNative(long ctlPtr,
			String machineName) throws ServerControlException;

	private native void CreateServerInstanceNative(long ctlPtr,
			String serverName, String machineName, String instanceName)
			throws ServerControlException;

	private native void DeleteServerInstanceNative(long ctlPtr,
			String serverName, String machineName, String instanceName)
			throws ServerControlException;

	private native String GetDefaultServerInstanceNameNative(long ctlPtr,
			String serverName, String machineName) throws ServerControlException;

	private native void SetDefaultServerInstanceNameNative(long ctlPtr,
			String serverName, String machineName, String instanceName)
			throws ServerControlException;

	private native String GetServiceConfigurationNative(long ctlPtr,
			String serverName, String machineName, String serviceName)
			throws ServerControlException;

	private native void SetServiceConfigurationNative(long ctlPtr,
			String serverName, String machineName, String serviceName,
			String configuration) throws ServerControlException;

	private native String GetServerInstanceConfigurationNative(long ctlPtr,
			String serverName, String machineName, String instanceName)
			throws ServerControlException;

	private native void SetServerInstanceConfigurationNative(long ctlPtr,
			String serverName, String machineName, String instanceName,
			String configuration) throws ServerControlException;

	private native String GetServerConfigurationNative(long ctlPtr,
			String serverName, String machineName) throws ServerControlException;
	
	private native void SetServerConfigurationNative(long ctlPtr,
			String serverName, String machineName, String configuration)
			throws ServerControlException;

	/**
	 * Takes only the server and machine names after the handle.
	 */
	private native String GetLicenseNative(long ctlPtr, String serverName,
			String machineName) throws ServerControlException;

	private native String GetStatusNative(long ctlPtr, String serverName,
			String machineName, String instanceName)
			throws ServerControlException;

	/**
	 * The only native method with a boolean argument, the wait flag from Start.
	 */
	private native void StartNative(long ctlPtr, String serverName,
			String machineName, String instanceName, boolean wait)
			throws ServerControlException;

	private native void StopNative(long ctlPtr, String serverName,
			String machineName, String instanceName)
			throws ServerControlException;

	private native void PauseNative(long ctlPtr, String serverName,
			String machineName, String instanceName)
			throws ServerControlException;

	private native void ResumeNative(long ctlPtr, String serverName,
			String machineName, String instanceName)
			throws ServerControlException;

	private native void TerminateNative(long ctlPtr, String serverName,
			String machineName, String instanceName)
			throws ServerControlException;

	private native String GetConfigurationOfAllInstancesNative(long ctlPtr,
			String serverName, String machineName) throws ServerControlException;

	private native String[] GetListOfServersNative(long ctlPtr,
			String machineName) throws ServerControlException;

	private native void SetNetworkClientReceiveTimeoutInMilliSecondsNative(
			long ctlPtr, int timeoutInMillis) throws ServerControlException;
	
	/**
	 * Takes a source instance name followed by a target instance name, in that order, as
	 * CopyServerInstance passes them.
	 */
	private native void CopyServerInstanceNative(long ctlPtr,
			String serverName, String machineName, String sourceInstanceName,
			String targetInstanceName) throws ServerControlException;
	
	private native void RegisterServiceNative(long ctlPtr, String serverName, String machineName, String serviceName) throws ServerControlException;

	private native void UnregisterServiceNative(long ctlPtr, String serverName, String machineName, String serviceName) throws ServerControlException;
}
