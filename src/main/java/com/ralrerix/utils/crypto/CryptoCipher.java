package com.ralrerix.utils.crypto;

import com.ralrerix.webapi.EnumCipher;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

/**
 * Common interface of the crypto ciphers.
 */
interface CryptoCipher {
	/**
	 * Mode codes for createInputStream; CryptoCipher1 rejects any other value with
	 * IllegalArgumentException.
	 */
	static final int MODE_ENCRYPT = 1;
	static final int MODE_DECRYPT = 2;

	public EnumCipher getEnumCipher();
	/**
	 * CryptoCipher0 and CryptoCipher1 return null here instead of throwing when the data cannot be
	 * recovered.
	 */
	public CryptoData decrypt(
			CryptoData cipherText);
	
	public CryptoData encrypt(
			CryptoData plainText);

	/**
	 * Creates a stream that applies the cipher to the given input.
	 *
	 * @param input
	 * @param mode either MODE_ENCRYPT or MODE_DECRYPT
	 * @return stream
	 * @throws java.io.IOException
	 * @throws java.security.GeneralSecurityException
	 *
	 */
	public InputStream createInputStream(CryptoData input, int mode) throws IOException, GeneralSecurityException;

}
