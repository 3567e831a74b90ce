/*
 * Holds a byte payload tagged with a cipher and turns it into, and back out of, a signed text or
 * binary form. hexEncode writes the cipher's version string, then hex pairs for a 16-byte
 * RIPEMD-160 signature, then the data. hexDecode reverses this, recomputes the signature and
 * replaces mData only when it matches. getDataWithPreamble builds the binary form, which is the
 * version bytes, then the signature, then the data. The stream constructor instead takes the
 * cipher from a preamble and keeps the stream and remaining length for a later reader.
 */
package com.ralrerix.utils.crypto;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.EnumCipher;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Represents a Crypto Object</br>
 * Crypto Objects have methods to hexDecode SData and hexEncode data</br>
 * They extend Object, re-implements equals and hashCode, it can be used as the
 * key to a HashMap.</br>
 * 
 * It has the ability to read from an InputStream and automatically decrypt the
 * contents
 */

class CryptoData {

	/**
	 * Hex digits indexed by nibble value; every encoder writes the low nibble before the high one,
	 * so byte 0x3c becomes "c3".
	 */
	private static final char[] mDigits =

	{
			'0',

			'1',

			'2',

			'3',

			'4',

			'5',

			'6',

			'7',

			'8',

			'9',

			'a',

			'b',

			'c',

			'd',

			'e',

			'f'
	};

	private final static String CLASSNAME = "com.ralrerix.utils.crypto.CryptoData";

	/**
	 * Count of leading RIPEMD-160 bytes kept as the signature; hexDecode's 34-digit minimum equals
	 * these 16 bytes plus one data byte.
	 */
	static final int mSignatureSize = 16;

	private byte[] mData;

	private InputStream encrypted;

	private EnumCipher cipher;

	/**
	 * Payload length known without mData: the stream length minus its preamble, or the decoded
	 * byte count minus the signature.
	 */
	private int size;

	/**
	 * Uses the TEA cipher.
	 */
	CryptoData() {
		cipher = EnumCipher.TEA;
	}

	/**
	 * Copies the given data and uses the TEA cipher.
	 */
	CryptoData(byte[] data) {
		this(data, EnumCipher.TEA);
	}

	/**
	 * Copies the given data and uses the given cipher, which may not be null.
	 */
	CryptoData(byte[] data, EnumCipher cipher) {
		if (cipher == null) {
			throw new IllegalArgumentException("Cipher may not null");
		}
		mData = new byte[data.length];
		System.arraycopy(data, 0, mData, 0, data.length);
		this.cipher = cipher;
	}

	/**
	 * Stores the string as two bytes per char, low byte first, through string2Bytes.
	 */
	CryptoData(String str) {
		mData = string2Bytes(str);
		cipher = EnumCipher.TEA;
	}

	// Reads the 20-byte preamble of an encrypted stream to determine the cipher
	CryptoData(InputStream is, int length) throws IOException {
		// Consuming these 20 bytes leaves the stream positioned after the preamble; read throws if
		// the stream ends first.
		byte[] data = new byte[20];
		read(is, data, 0, data.length);
		cipher = EnumCipher.getEnumCipher(data, 0);
		size = length - data.length;
		encrypted = is;
	}

	public static final byte[] string2Bytes(String str) {
		try {
			// Gives UTF-16 little-endian with no byte-order mark; the fallback loop builds the
			// same layout by hand, e.g. 'A' becomes 0x41, 0x00.
			return str.getBytes("UnicodeLittleUnmarked");
		} catch (Exception ex) {
			int l = str.length();

			byte[] b = new byte[l * 2];

			for (int i = 0; i < l; i++) {
				b[2 * i] = (byte) (str.charAt(i) & 0xFF);

				b[2 * i + 1] = (byte) (((str.charAt(i) & 0xFF00) >>> 8) & 0xFF);
			}

			return b;
		}
	}

	/**
	 * Only payload bytes are compared; cipher, size and stream are ignored, so equal data under
	 * different ciphers counts as equal.
	 */
	public final boolean equals(Object obj) {
		if (obj instanceof CryptoData) {
			CryptoData otherCryptoData = (CryptoData) obj;

			if (mData.length == otherCryptoData.mData.length) {
				for (int i = 0; i < mData.length; i++) {
					if (mData[i] != otherCryptoData.mData[i]) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}

	public final int hashCode() {
		// this method is implemented to make sure that the two objects have the
		// potentially same hashCode
		return Arrays.hashCode(mData);
	}

	final String getAsString() {
		return bytes2String(mData);
	}

	public static final String bytes2String(byte[] b) {
		// Trailing zero pairs are trimmed before decoding; for {0x41,0,0,0}, last moves from 3 to
		// 1 and the result is "A".
		int last = b.length - 1;
		int nulls = 0;
		if (b.length > 1) {
			while (last > 0 && b[last] == 0 && b[last - 1] == 0) {
				last -= 2;
				nulls++;
			}
		}
		try {
			return new String(b, 0, last + 1, "UnicodeLittleUnmarked");
		} catch (Exception ex) {
			int l = b.length;

			// Fallback char count drops the trimmed pairs; an odd final byte gets a zero high
			// byte.
			char[] c = new char[(l + 1) / 2 - nulls];

			for (int i = 0; i < c.length; i++) {
				c[i] = (char) ((((char) b[2 * i]) & 0xFF) | ((((char) (2 * i + 1 < l ? b[2 * i + 1] : 0)) & 0xFF) << 8));
			}
			return new String(c);
		}
	}

	final byte[] getData() {
		return mData;
	}

	/**
	 * Returns the data in this object prepended with the signature and the
	 * cipher version number. This is designed to make sure the decryption
	 * routine knows the cipher version, and doesn't try to redecrypt something
	 * that's already been decrypted with the same key.
	 * 
	 * @exception IllegalArgumentException
	 */

	final byte[] getDataWithPreamble() {
		// A null payload is treated as empty, so the preamble still carries a signature over zero
		// bytes.
		byte[] data = mData;

		if (data == null) {
			data = new byte[0];
		}

		byte[] preamble = new byte[getPreambleSize()];

		byte[] dataWithPreamble = new byte[data.length + preamble.length];

		setPreamble(preamble, 0);

		System.arraycopy(preamble, 0, dataWithPreamble, 0, preamble.length);
		System.arraycopy(data, 0, dataWithPreamble, preamble.length, data.length);
		return dataWithPreamble;
	}

	final boolean hexDecode(String str) {

		// Strings of nine characters or fewer are rejected before the cipher field is touched.
		if (str.length() > 9) {
			cipher = EnumCipher.getEnumCipher(str);
		} else {
			return false;
		}
		if (cipher == null) {
			MSTRUncheckedException e = new MSTRUncheckedException("Unknown cipher version: " + str.substring(0, str.length() > 16 ? 16 : str.length()) + "...");
			Log.logger.logp(Level.SEVERE, CLASSNAME, "hexDecode", "EXCEPTION", e);
			return false;
		}
		// Counts hex digits after an 8-character prefix; with 48 characters, len is 40, datalen 20
		// and size 4.
		int len = str.length() - 8;

		if (((len % 2) != 0) || (len < 34)) {
			return false;
		}
		int datalen = len / 2;

		byte[] signature = new byte[mSignatureSize];

		size = datalen - mSignatureSize;
		byte[] data;
		// For AES, a message part (after a 4-byte length and 16-byte IV) over 16 bytes and not a
		// block multiple is rounded up to whole blocks. For example, size 57 gives msgLen 37,
		// which becomes 3 blocks and a 68-byte array whose extra bytes stay zero.
		if (cipher == EnumCipher.AES) {
			// message length without the 4-byte length field and the 16-byte IV
			int msgLen = size - 4 - 16;
			if (msgLen > 16 && msgLen % 16 != 0) {
				int nrBlocks = msgLen / 16 + 1;
				int outLen = 4 + 16 + nrBlocks * 16;
				data = new byte[outLen];
			} else {
				data = new byte[size];
			}
		} else {
			data = new byte[size];
		}
		for (int i = 0; i < datalen; i++) {
			// Digits are read after the cipher's own version string, two per byte, low nibble
			// first.
			char c1 = str.charAt(cipher.getVersion().length() + 2 * i);

			char c2 =

			str.charAt(cipher.getVersion().length() + 2 * i + 1);

			if ((c1 >= '0') && (c1 <= '9')) {
				c1 -= '0';
			} else if ((c1 >= 'a') && (c1 <= 'f')) {
				c1 -= ('a' - 10);
			} else {
				return false;
			}

			if ((c2 >= '0') && (c2 <= '9')) {
				c2 -= '0';
			} else if ((c2 >= 'a') && (c2 <= 'f')) {
				c2 -= ('a' - 10);
			} else {
				return false;
			}

			// The first 16 decoded bytes fill the signature and the rest fill data.
			if (i >= mSignatureSize) {
				data[i - mSignatureSize] = (byte) (c1 | (c2 << 4));
			} else {
				signature[i] = (byte) (c1 | (c2 << 4));
			}
		}

		CryptoData cryptoSignature = new CryptoData(signature);

		CryptoData cryptoData = new CryptoData(data);

		// Calculate what signature ought to be

		CryptoData correctSignature = CryptoHash.ripemd160(cryptoData,

				mSignatureSize,

				size);

		// The hash covers only the first size bytes, so AES rounding bytes are outside it. On a
		// mismatch mData is kept, though cipher and size have already been updated.
		if (!correctSignature.equals(cryptoSignature)) {
			return false;
		}

		mData = data;

		return true;
	}

	int actualSize() {
		// Prefers the recorded size when positive, otherwise the length of the held data.
		return size > 0 || mData == null ? size : mData.length;
	}

	/**
	 * Builds the same text layout as hexEncode, with per-byte loops over a CryptoData hash instead
	 * of the static helper.
	 */
	final String hexEncodeOriginal() {
		String returnVal = null;
		if (mData != null) {
			char[] c = new char[2 * (mData.length + mSignatureSize)];

			CryptoData ripemd160 = CryptoHash.ripemd160(this, mSignatureSize);
			for (int i = 0; i < mSignatureSize; i++) {
				byte b = ripemd160.getData()[i];
				byte b1 = (byte) (b & 0xf);
				byte b2 = (byte) ((b & 0xf0) >>> 4);
				c[2 * i] = mDigits[b1];
				c[2 * i + 1] = mDigits[b2];
			}

			for (int i = 0; i < mData.length; i++) {
				byte b = mData[i];

				byte b1 = (byte) (b & 0xf);

				byte b2 = (byte) ((b & 0xf0) >>> 4);

				c[2 * mSignatureSize + 2 * i] = mDigits[b1];

				c[2 * mSignatureSize + 2 * i + 1] =

				mDigits[b2];
			}
			returnVal = cipher.getVersion() + new String(c);
		}
		return returnVal;
	}

	final String hexEncode() {
		String returnVal = null;
		if (mData != null) {
			// The hash result is cut to 16 bytes, so the text carries 32 signature digits ahead of
			// the data digits.
			byte[] ripemd160 = CryptoHash.ripemd160(mData, mSignatureSize, mData.length);
			char[] c = new char[2 * (mData.length + ripemd160.length)];
			hexEncode(ripemd160, 0, ripemd160.length, c, 0);
			hexEncode(mData, 0, mData.length, c, ripemd160.length * 2);
			returnVal = cipher.getVersion() + new String(c);
		}
		return returnVal;
	}

	/**
	 * Writes two chars per input byte into output starting at dstart.
	 */
	static final void hexEncode(byte[] input, int offset, int length,

			char[] output, int dstart) {

		for (int i = 0; i < offset + length; i++) {
			byte b = input[i];
			byte b1 = (byte) (b & 0xf);
			byte b2 = (byte) ((b & 0xf0) >>> 4);
			output[dstart + 2 * i] = mDigits[b1];
			output[dstart + 2 * i + 1] =

			mDigits[b2];
		}
	}

	final int getPreambleSize() {
		return mSignatureSize + cipher.getVersionBytes().length;
	}

	final void setPreamble(byte[] destination, int offset) {

		// Rejects a null or too-small destination; otherwise writes the version bytes at offset,
		// followed by the 16 signature bytes.
		if (destination == null || destination.length + offset < getPreambleSize()) {
			throw new IllegalArgumentException("Destination array is either null or too small: " + (destination != null ? destination.length : 0));
		}

		byte[] data = mData != null ? mData : new byte[0];
		byte[] signature = CryptoHash.ripemd160(data, mSignatureSize, data.length);
		System.arraycopy(cipher.getVersionBytes(), 0, destination, offset, cipher.getVersionBytes().length);
		System.arraycopy(signature, 0, destination, offset + cipher.getVersionBytes().length, signature.length);

	}

	final EnumCipher getCipher() {
		return cipher;
	}

	InputStream getEncryptedInputStream() {
		return encrypted;
	}

	/**
	 * Loops because InputStream.read may return fewer bytes than requested; if the stream ends
	 * before len bytes, an IOException reports the shortfall.
	 */
	static void read(InputStream is, byte[] b, int off, int len) throws IOException {
		int remaining = len;
		for (; remaining > 0;) {
			int n = is.read(b, off + len - remaining, remaining);
			if (n != -1) {
				remaining -= n;
			} else {
				break;
			}
		}

		if (remaining != 0) {
			throw new IOException("Expected to read another " + remaining + "  of the required " + len + " bytes");
		}
	}
}
