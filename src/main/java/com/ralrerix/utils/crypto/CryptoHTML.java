package com.ralrerix.utils.crypto;

import com.ralrerix.utils.Base64;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.log.Level;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHTML {

	private static final String CLASSNAME = CryptoHTML.class.getName();

	private static final String VERSION = "-";
	/**
	 * Block cipher block size is 16 bytes
	 */
	private static final int BLOCK_SIZE = 16;
	/**
	 * Size of random Initialization Vector higher 12 bytes
	 */
	private static final int RANDOM_IV_SIZE = 12;
	/**
	 * JCE algorithm
	 */
	private static final String ALG = "AES";
	/**
	 * Cipher text transformation: the tag of the authenticated mode makes an altered text fail to decrypt
	 */
	private static final String CIPHER_TRANSFORMATION = ALG + "/GCM/NoPadding";
	/**
	 * Cryptographic random number generator to generate random IV
	 */
	private static final Random RAND = new SecureRandom();
	/**
	 * Initialization Vector template
	 */
	private static final byte[] BASE_IV;

	static {
		BASE_IV = new byte[BLOCK_SIZE - RANDOM_IV_SIZE];
		// random 4 bytes, but fixed
		new Random(1025791209494l).nextBytes(BASE_IV);
	}

	/**
	 * string encoding for passwords
	 */
	private static final String STRING_ENCODING = "UTF8";

	private static CryptoHTML instance;

	static {
		try {
			instance = new CryptoHTML();
			instance.init();
		} catch (Throwable t) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, "<clinit>", "EXCEPTION", t);
		}
	}

	private CryptoHTML() {}

	/**
	 * Init and check if algorithm/transformations supported by instance
	 * 
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 * @throws UnsupportedEncodingException
	 */
	private void init() throws NoSuchAlgorithmException, NoSuchPaddingException, UnsupportedEncodingException {
		Cipher.getInstance(CIPHER_TRANSFORMATION);
		"test".getBytes(STRING_ENCODING);
	}

	public static CryptoHTML getInstance() {
		return instance;
	}

	/**
	 * Encrypt plain string with key data
	 * 
	 * @param keyData
	 * @param plainText
	 * @return
	 * @throws MSTRUncheckedException
	 */
	public String encrypt(byte[] keyData, String plainText) {
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(keyData, ALG);
			byte[] iv = copyBaseIV();
			byte[] cryptoIV;
			byte[] plainBytes;

			Cipher myCipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
			plainBytes = pad(plainText.getBytes(STRING_ENCODING));
			if (plainBytes.length == 0) {
				plainBytes = new byte[BLOCK_SIZE];
			}
			cryptoIV = new byte[RANDOM_IV_SIZE];

			RAND.nextBytes(cryptoIV);
			for (int i = 0; i < cryptoIV.length; i++) {
				iv[i + BASE_IV.length] = cryptoIV[i];
			}
			myCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new GCMParameterSpec(128, iv));
			byte[] out = new byte[cryptoIV.length + myCipher.getOutputSize(plainBytes.length)];
			System.arraycopy(cryptoIV, 0, out, 0, cryptoIV.length);
			myCipher.doFinal(plainBytes, 0, plainBytes.length, out, cryptoIV.length);
			return Base64.encode(out, VERSION);
		} catch (Exception e) {
			throw new MSTRUncheckedException(e);
		}
	}

	/**
	 * Decrypt base-64 encrypted text with key data
	 * 
	 * @param keyData
	 * @param encryptedText
	 * @return
	 * @throws MSTRUncheckedException
	 */
	public String decrypt(byte[] keyData, String encryptedText) {
		if (encryptedText == null) {
			return null;
		}
		if (encryptedText.charAt(0) != VERSION.charAt(0)) {
			throw new MSTRUncheckedException("Either the encrypted text has been corrupted, or was encrypted using an algorithm that this version "
					+ "is unable to decipher: " + encryptedText);
		}
		try {
			byte[] data = Base64.decode(encryptedText, VERSION.length());
			SecretKeySpec secretKeySpec = new SecretKeySpec(keyData, ALG);
			byte[] iv = copyBaseIV();
			Cipher mycipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
			int dataOffset = RANDOM_IV_SIZE;
			int dataLength = data.length - dataOffset;

			System.arraycopy(data, 0, iv, BASE_IV.length, RANDOM_IV_SIZE);
			mycipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new GCMParameterSpec(128, iv));
			byte[] plain = new byte[mycipher.getOutputSize(dataLength)];
			mycipher.doFinal(data, dataOffset, dataLength, plain, 0);
			return new String(plain, 0, findNonNull(plain), STRING_ENCODING);
		} catch (Exception e) {
			throw new MSTRUncheckedException(e);
		}
	}

	/**
	 * find exclusive index of reverse null samples
	 * 
	 * @param plain
	 * @return
	 */
	private static int findNonNull(byte[] plain) {
		if (plain == null || plain.length == 0 || plain[0] == 0) {
			return 0;
		}
		int id = plain.length - 1;
		while (plain[id] == 0) {
			id--;
		}
		return ++id;
	}

	/**
	 * create iv
	 * 
	 * @return
	 */
	private static byte[] copyBaseIV() {
		byte[] iv = new byte[BLOCK_SIZE];
		System.arraycopy(BASE_IV, 0, iv, 0, BASE_IV.length);
		return iv;
	}

	/**
	 * pad plain with 0's to match block size
	 * 
	 * @param plain
	 * @return
	 */
	private static byte[] pad(byte[] plain) {
		if (plain != null) {
			if (plain.length % BLOCK_SIZE != 0) {
				byte[] pad = new byte[(plain.length / BLOCK_SIZE + 1) * BLOCK_SIZE];
				System.arraycopy(plain, 0, pad, 0, plain.length);
				return pad;
			}
			return plain;
		}
		return null;
	}
}
