/*
 * Wraps the crypto utilities behind IDSSXMLEncryptor. The methods turn a null key or text into an
 * empty string, build a CryptoSessionKey from the key, and delegate encryption or decryption to
 * it, or hashing to CryptoHash. Entry and return traces at FINE record null in place of keys,
 * texts and results.
 */
package com.ralrerix.webapi;

import com.ralrerix.utils.GUID_Generator;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.crypto.CryptoHash;
import com.ralrerix.utils.crypto.CryptoSessionKey;
import com.ralrerix.utils.log.Level;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

class CDSSXMLEncryptor
		implements IDSSXMLEncryptor {
	private static final String CLASSNAME = "com.ralrerix.webapi.CDSSXMLEncryptor";

	/**
	 * Decrypts p_sSymbolString with a session key made from p_sKey; nulls become empty strings
	 * before use.
	 */
	public String Decrypt(String p_sKey, String p_sSymbolString) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "Decrypt", "ENTRY", new String[]{null, null});
		}
		try {
			if (p_sKey == null) {
				p_sKey = "";
			}
			if (p_sSymbolString == null) {
				p_sSymbolString = "";
			}
			CryptoSessionKey crypto = new CryptoSessionKey(p_sKey);
			return crypto.decrypt(p_sSymbolString);
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "Decrypt", "RETURN", (String) null);
			}
		}
	}

	/**
	 * Calls the private encrypt with no server name and transaction 0, so the empty-name check of
	 * the four-argument overload does not apply.
	 */
	public String Encrypt(String p_sKey, String p_sString) {
		return encrypt(p_sKey, p_sString, null, 0);
	}

	public String Encrypt(String key, String text, String serverName, int transaction)
	{
		// The server name is checked before any crypto work, so null or "" throws
		// IllegalArgumentException.
		if (StringUtils.isEmpty(serverName)) {
			throw new IllegalArgumentException("Server name must not be empty");
		}
		return encrypt(key, text, serverName, transaction);
	}

	public String Encrypt(String p_sKey, String p_sString, String cipherName) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "Encrypt", "ENTRY", new String[]{null, null, null});
		}
		try {
			if (p_sKey == null) {
				p_sKey = "";
			}
			CryptoSessionKey crypto = new CryptoSessionKey(p_sKey);
			if (p_sString == null) {
				p_sString = "";
			}
			// The cipher is looked up by name through EnumCipher, after the key and text defaults
			// above have been applied.
			EnumCipher theCipher = EnumCipher.getEnumCipher(cipherName);
			return crypto.encrypt(p_sString, theCipher);
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "Encrypt", "RETURN", (String) null);
			}
		}
	}

	/**
	 * Shared body of the two- and four-argument Encrypt; serverName and transaction are passed
	 * through to CryptoSessionKey.encrypt and are the only arguments shown in the entry trace.
	 */
	private String encrypt(String p_sKey, String p_sString, String serverName, int transaction)
	{
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "encrypt", "ENTRY", new String[]{null, null, serverName, String.valueOf(transaction)});
		}
		try {
			if (p_sKey == null) {
				p_sKey = "";
			}
			CryptoSessionKey crypto = new CryptoSessionKey(p_sKey);
			if (p_sString == null) {
				p_sString = "";
			}
			return crypto.encrypt(p_sString, serverName, transaction);
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "encrypt", "RETURN", (String) null);
			}
		}
	}

	public String GetSignature(String p_sString) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "GetSignature", "ENTRY", (String) null);
		}
		try {
			if (p_sString == null) {
				p_sString = "";
			}
			// Hashes the text through CryptoHash, with null hashed as the empty string.
			return CryptoHash.getSignature(p_sString);
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "GetSignature", "RETURN", (String) null);
			}
		}
	}

	/**
	 * Fills 16 random bytes and turns them into a String with ISO-8859-1, one char per byte, so the
	 * result can hold characters that cannot be printed.
	 */
	public synchronized String GenerateRandomKey() {
		// synchronized serializes concurrent calls on this instance around the SecureRandom
		// obtained from GUID_Generator.
		SecureRandom sr = GUID_Generator.getSecureRandom();
		byte[] bytes = new byte['\020'];
		sr.nextBytes(bytes);
		return new String(bytes, StandardCharsets.ISO_8859_1);
	}
}
