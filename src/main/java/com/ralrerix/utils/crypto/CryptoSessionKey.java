/*
 * Encrypts and decrypts strings and streams under one key string, picking the cipher object by
 * EnumCipher: AES maps to CryptoCipher1 and every other value to CryptoCipher0. Public methods
 * wrap text in CryptoData and pass it through the chosen cipher. They return hex text, raw bytes
 * with preamble, or a decrypting stream. Decryption takes the cipher from the data itself, not
 * from the caller.
 */
package com.ralrerix.utils.crypto;

import com.ralrerix.webapi.EnumCipher;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

public class CryptoSessionKey
{

	/**
	 * Key handed to each cipher object; a new cipher is built on every call, so calls share no
	 * cipher state.
	 */
	private String key;

	public CryptoSessionKey(String key)
	{
		this.key = key;
	}

	/**
	 * The second and third arguments reach determineEnumCipher as server version and crypt level,
	 * so the result falls back to TEA when the best cipher is not supported for them.
	 */
	public final String encrypt(String data, String cipher, int version)
	{
		CryptoData encData = encrypt(new CryptoData(data), cipher, version);
		return encData.hexEncode();
	}

	public final String encrypt(String data, EnumCipher cipherID)
	{
		CryptoData encData = encrypt(new CryptoData(data), cipherID);
		return encData.hexEncode();
	}

	public final byte[] encrypt2Bytes(String data, EnumCipher cipherID)
	{
		CryptoData encData = encrypt(new CryptoData(data), cipherID);
		return encData.getDataWithPreamble();
	}

	/**
	 * Returns null both when the text is not valid hex for CryptoData and when the cipher's
	 * decrypt yields null, so callers cannot tell these cases apart.
	 */
	public final String decrypt(String cipherHex)
	{
		CryptoData encData = new CryptoData();
		if (!encData.hexDecode(cipherHex))
		{
			return null;
		}
		CryptoData decData = decrypt(encData);
		if (decData == null)
		{
			return null;
		}
		return decData.getAsString();
	}

	private final CryptoData decrypt(CryptoData encData)
	{
		if (encData.getCipher() == EnumCipher.AES)
		{
			CryptoCipher1 cipher = new CryptoCipher1(key);
			return cipher.decrypt(encData);
		}
		else
		{
			CryptoCipher0 cipher = new CryptoCipher0(key);
			return cipher.decrypt(encData);
		}
	}
	
	private CryptoData encrypt(CryptoData data, EnumCipher enumCipher)
	{
		CryptoCipher cipher = get(enumCipher);
		CryptoData encData = cipher.encrypt(data);
		return encData;
	}

	private CryptoData encrypt(CryptoData data, String serverVersion, int crypt)
	{
		// Determine the cipher to be used
		EnumCipher enumCipher = determineEnumCipher(serverVersion, crypt);
		CryptoCipher cipher = get(enumCipher);
		CryptoData encData = cipher.encrypt(data);
		return encData;
	}

	/**
	 * For example, if isSupported rejects the best supported cipher for the given version and
	 * crypt, TEA is returned instead.
	 */
	private EnumCipher determineEnumCipher(String serverVersion, int crypt)
	{
		EnumCipher enumCipher = EnumCipher.getBestSupported();

		//Make sure cipher is supported. If not, then revert back to TEA.
		if (!enumCipher.isSupported(serverVersion, crypt))
		{
			enumCipher = EnumCipher.TEA;
		}
		return enumCipher;
	}

	private CryptoCipher get(EnumCipher enumCipher)
	{
		if (enumCipher == EnumCipher.AES)
		{
			return new CryptoCipher1(key);
		}
		else
		{
			return new CryptoCipher0(key);
		}
	}

	private CryptoCipher getEncryptionCipher(String serverVersion, int crypt)
	{
		EnumCipher enumCipher = determineEnumCipher(serverVersion, crypt);
		return get(enumCipher);
	}

	public final InputStream createDecryptionInputStream(InputStream stream, int crypt)
			throws IOException, GeneralSecurityException
	{
		// The cipher that wraps the stream comes from this CryptoData's getCipher result, built
		// from the stream and crypt, not from the caller.
		CryptoData data = new CryptoData(stream, crypt);
		CryptoCipher cipher = get(data.getCipher());
		return cipher.createInputStream(data, Cipher.DECRYPT_MODE);
	}

}
