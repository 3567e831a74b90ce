/*
 * Obtains a Kerberos service ticket through JGSS and decides whether delegation or impersonation
 * is used. The desired mode is read from the "kerberosMode" system default preference when
 * getInstance first builds the singleton. The environment mode is set from outside through a
 * static setter, and useDelegation combines the two. getTicket builds a security context for the
 * service principal name, optionally asks for credential delegation, and returns the first token.
 */
package com.ralrerix.webapi;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.preferences.PreferencesMgr;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.Oid;

public class KerberosSession {
	/**
	 * Stays AUTO until the constructor runs, so useDelegation called before getInstance follows
	 * the environment mode.
	 */
	private static EnumKerberosMode kmodeDesired = EnumKerberosMode.AUTO;
	private static EnumKerberosMode kmodeEnvironment = EnumKerberosMode.DELEGATION;

	private static final String CLASSNAME = "com.ralrerix.webapi.KerberosSession";
	private static volatile KerberosSession kerberosSessionInstance = null;
	private static Oid krb5Mechanism;
	private static Oid krb5PrincipalNameType;
	private static final String KRB5_MECHANISM = "1.2.840.113554.1.2.2";
	/**
	 * Both strings are parsed in the static block; a parse failure is only logged and leaves the
	 * Oid fields null.
	 */
	private static final String KRB5_PRINCIPAL_NAME_TYPE = "1.2.840.113554.1.2.2.1";

	static {
		try {
			krb5Mechanism = new Oid(KRB5_MECHANISM);
			krb5PrincipalNameType = new Oid(KRB5_PRINCIPAL_NAME_TYPE);
		} catch (GSSException ge) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, "<clinit>",
					"Unable to obtain the Oid", ge);
		}
	}

	private KerberosSession() {
		// Let JGSS obtain credentials outside of a JAAS Subject
		System.setProperty("javax.security.auth.useSubjectCredsOnly", "false");
		// The property set above is JVM-wide and is set before the preference is read, so it holds
		// even if reading the preference fails.
		try {
			// valueOf needs an exact constant name, so a value such as "auto" throws and
			// kmodeDesired keeps its previous value.
			kmodeDesired = EnumKerberosMode.valueOf(
					PreferencesMgr.getInstance()
							.getSysDefaultPreferences()
							.getValue("kerberosMode", "AUTO"));
		} catch (Exception ignored) {
		}
	}

	static KerberosSession getInstance() {
		if (kerberosSessionInstance == null) {
			kerberosSessionInstance = new KerberosSession();
		}
		return kerberosSessionInstance;
	}

	public static EnumKerberosMode getKerberosModeEnvironment() {
		return kmodeEnvironment;
	}

	public static void setKerberosModeEnvironment(EnumKerberosMode kmodeEnvironment) {
		KerberosSession.kmodeEnvironment = kmodeEnvironment;
	}

	static boolean useDelegation() {
		try {
			// AUTO defers to the mode reported by the environment
			if (kmodeDesired == EnumKerberosMode.AUTO) {
				// For example, AUTO with environment IMPERSONATION gives false, and AUTO with
				// DELEGATION gives true. A desired DELEGATION gives true whatever the environment
				// says.
				return kmodeEnvironment != EnumKerberosMode.IMPERSONATION;
			}
			return kmodeDesired != EnumKerberosMode.IMPERSONATION;
		} catch (Exception ignored) {
		}
		return true;
	}

	public byte[] getTicket(String spn, boolean delegate) throws GSSException {
		return getTicket(spn, delegate, null);
	}

	public byte[] getTicket(String spn, boolean delegate, GSSCredential credential) throws GSSException {

		GSSManager manager = GSSManager.getInstance();
		GSSCredential credentialToUse;
		// Without a credential, a delegating request fails with an unchecked exception, while a
		// non-delegating one falls back to a default credential created by the manager.
		if (credential == null) {
			if (delegate) {
				throw new MSTRUncheckedException("Missing delegated credentials", -2147204979);
			}
			credentialToUse = manager.createCredential(1);
		} else {
			credentialToUse = credential;
		}

		GSSContext context = manager.createContext(
				manager.createName(spn, krb5PrincipalNameType), krb5Mechanism, credentialToUse, 0);
		context.requestCredDeleg(delegate);

		byte[] emptyToken = new byte[0];
		// A single initSecContext call with an empty input token produces the ticket, and no
		// further token exchange follows.
		byte[] ticket = context.initSecContext(emptyToken, 0, emptyToken.length);

		// Delegation was requested but the context did not grant it, so the context is released
		// before failing.
		if ((delegate) && (!context.getCredDelegState())) {
			context.dispose();
			throw new GSSException(11, -1, "Unable to delegate initiator's credential to SPN = " + spn);
		}

		context.dispose();
		if (ticket != null) {
			return ticket;
		}
		throw new GSSException(11, -1, "Unable to request ticket for SPN = " + spn);
	}

	public enum EnumKerberosMode {
		AUTO,
		DELEGATION,
		IMPERSONATION
	}
}
