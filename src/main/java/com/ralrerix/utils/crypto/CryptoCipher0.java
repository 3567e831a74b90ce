package com.ralrerix.utils.crypto;

import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.EnumCipher;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

/**
 * Encryption version 0 object.
 */
class CryptoCipher0 implements CryptoCipher {

	private static final String CLASSNAME = "com.ralrerix.utils.crypto.CryptoCipher0";
	private int[] mKey;

	private final static int mKeySize = 16;
	private final static int mCRCSize = 4;
	private final static int mBlockSize = 8;

	/**
	 * Create a new Cipher0, TEA cipher.
	 *
	 * @param key
	 */
	CryptoCipher0(String key) {
		setKey(key);
	}

	/**
	 * decipher.  Implements the TEA algorithm.
	 *
	 * @param in
	 * @param inOffset
	 * @param out
	 * @param outOffset
	 * @param key
	 */
	private final static void decipher(byte[] in, int inOffset, byte[] out, int outOffset, int key[]) {
		int work[] = new int[2];
		work[0] = CryptoPortUtils.byteArrayToInt(in, inOffset);
		work[1] = CryptoPortUtils.byteArrayToInt(in, inOffset + 4);
		// Rounds run in reverse, so sum starts at delta * 32 truncated to 32 bits (0xc6ef3720) and
		// falls by delta each round back to zero.
		int y = work[0], z = work[1], sum = 0xc6ef3720, delta = 0x9e3779b9, n = 32;

		/* sum = delta<<5, in general sum = delta * n */

		while (n-- > 0) {
			// Each line undoes the matching encipher step in the opposite order, picking the same
			// key word for the same sum.
			z -= (y << 4 ^ CryptoPortUtils.cShiftRight(y, 5)) + y ^ sum + key[CryptoPortUtils.cShiftRight(sum, 11) & 3];
			sum -= delta;
			y -= (z << 4 ^ CryptoPortUtils.cShiftRight(z, 5)) + z ^ sum + key[sum & 3];
		}

		work[0] = y;
		work[1] = z;

		CryptoPortUtils.intToByteArray(work[0], out, outOffset);
		CryptoPortUtils.intToByteArray(work[1], out, outOffset + 4);
	}

	/**
	 * Decrypt.
	 */
	public final CryptoData decrypt(CryptoData blob) {

		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "decrypt", "", new Exception("trace"));

		int len = blob.getData().length;

		if (len >= mBlockSize + mCRCSize) {
			// The blob is 4 CRC bytes, then 8-byte blocks. A 20-byte blob gives 2 blocks and 16
			// bytes of output; bytes past the last whole block are ignored.
			int fullBlocks = (len - 4) / mBlockSize;

			// create new space for the final value.
			byte out[] = new byte[len - 4];

			int result = 0;

			// sub out CRC.
			int index1 = 4;
			int index2 = 0;

			byte myBuffer[] = blob.getData();
			for (int i = 0; i < fullBlocks; i++) {
				decipher(myBuffer, index1, out, index2, mKey);
				index1 += mBlockSize;
				index2 += mBlockSize;
			}

			// The last byte of the last block is the count of data bytes in that block, 0 to 7.
			// Anything else comes from a wrong key or corrupt data.
			byte originalLen = out[--index2];

			if (originalLen < 0 || originalLen > mBlockSize - 1) {
				// this is a bogus length, although it could be a spoof
				// it is also be because the key was invalid.
				return null;
			} else {
				// trim - up to mBlockSize worth of data because
				// the block may have been padded.
				result = (len - 4) - (mBlockSize - originalLen);
				// Keep the full blocks before the last, plus originalLen bytes of it: len 20 with
				// originalLen 3 gives 16 - 5 = 11 bytes.
				byte[] tmp = new byte[result];
				System.arraycopy(out, 0, tmp, 0, result);

				CryptoData finalData = new CryptoData(tmp);
				// create the CRC
				byte crcArray[] = new byte[mCRCSize];
				System.arraycopy(myBuffer, 0, crcArray, 0, mCRCSize);
				CryptoData sourceCRC = new CryptoData(crcArray);


				// The first 4 blob bytes must equal a 4-byte RIPEMD-160 of the recovered
				// plaintext; on mismatch the method falls through to null.
				if (sourceCRC.equals(CryptoHash.ripemd160(finalData, 4))) {
					// hits.
					return finalData;
				}
			}
		}
		return null;
	}

	private final static void encipher(byte[] in, int inOffset, byte[] out, int outOffset, int key[]) {

		int work[] = new int[2];

		work[0] = CryptoPortUtils.byteArrayToInt(in, inOffset);
		work[1] = CryptoPortUtils.byteArrayToInt(in, inOffset + 4);
		int y = work[0], z = work[1], sum = 0, delta = 0x9e3779b9, n = 32;

		while (n-- > 0) {
			y += (z << 4 ^ CryptoPortUtils.cShiftRight(z, 5)) + z ^ sum + key[sum & 3];
			sum += delta;
			z += (y << 4 ^ CryptoPortUtils.cShiftRight(y, 5)) + y ^ sum + key[CryptoPortUtils.cShiftRight(sum, 11) & 3];
		}

		work[0] = y;
		work[1] = z;

		CryptoPortUtils.intToByteArray(work[0], out, outOffset);
		CryptoPortUtils.intToByteArray(work[1], out, outOffset + 4);
	}

	public final CryptoData encrypt(CryptoData plainText) {

		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "encrypt", "", new Exception("trace"));

		// ok -
		// first step : get the len.
		// next step : get number of blocks.
		int len = plainText.getData().length;

		// When len is a multiple of 8, a whole extra block is added, so the length byte always has
		// room: len 11 gives 16 + 4 = 20 bytes, len 16 gives 24 + 4 = 28.
		byte lastBlockSize = (byte) (len % mBlockSize);

		int fullBlocks = len;
		if (lastBlockSize != 0) {
			fullBlocks = fullBlocks + (mBlockSize - lastBlockSize);
		} else {
			// everything is rounded off.  In order to know how
			// to reverse the padding, because if you have
			// exactly a multiple of 8 without padding, how
			// would you know how you padded?
			fullBlocks = fullBlocks + mBlockSize;
		}

		fullBlocks = fullBlocks + mCRCSize;

		// The final blob holds the CRC (the first 4 bytes)
		// followed by the enciphered blocks; the last block is
		// padded and stores the length of its data.
		byte[] finalData = new byte[fullBlocks];

		byte crc[] = CryptoHash.ripemd160(plainText, mCRCSize).getData();
		System.arraycopy(crc, 0, finalData, 0, mCRCSize);

		// initialize to 4;
		int index = mCRCSize;
		int index2 = 0;

		int numberOfBlocks = len / mBlockSize;
		for (int cntr = 0; cntr < numberOfBlocks; cntr++) {
			encipher(plainText.getData(), index2, finalData, index, mKey);
			// increment the "in" and "out".
			index = index + mBlockSize;
			index2 = index2 + mBlockSize;
		}

		// I need to do the final block that has not been touched.
		byte lastBlock[] = new byte[mBlockSize];
		// copy the remaining bytes; the rest of the block stays zero.
		System.arraycopy(plainText.getData(), index2, lastBlock, 0, lastBlockSize);

		// store the length.
		lastBlock[mBlockSize - 1] = (byte) (len % mBlockSize);

		encipher(lastBlock, 0, finalData, index, mKey);

		return new CryptoData(finalData);
	}

	public void setKey(String key) {
		// derive the TEA key from the RIPEMD-160 hash of the string.

		CryptoData input = new CryptoData(key);

		// The first 16 hash bytes become the four int words of the TEA key.
		mKey = CryptoPortUtils.byteArrayToIntArray(CryptoHash.ripemd160(input, mKeySize).getData(), 0, 4);
	}

	@Override
	public final EnumCipher getEnumCipher() { return EnumCipher.TEA; }

	@Override
	public InputStream createInputStream(CryptoData input, int mode) throws IOException, GeneralSecurityException {
		// This cipher has no streaming form; callers use encrypt and decrypt.
		throw new UnsupportedOperationException();
	}

}
