package com.ralrerix.utils.crypto;

import com.ralrerix.utils.GUID_Generator;
import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.EnumCipher;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption version 1 object.
 *
 * AES cipher
 */
class CryptoCipher1 implements CryptoCipher {

	/**
	 * Blob layout: a 4-byte RIPEMD-160 of the plaintext, a 16-byte IV, then ciphertext as long as
	 * the plaintext. A partial last block is stored after the final cipher block,
	 * ciphertext-stealing style.
	 */
	private static final String CLASSNAME = "com.ralrerix.utils.crypto.CryptoCipher1";
	private static final int KEY_SIZE = 16;
	private static final String CIPHER_TRANSFORMATION = "AES/CBC/NoPadding";

	private byte[] mKey;

	static final int CRC_SIZE = 4;
	static final int BLOCK_SIZE = 16;
	static final int STREAMING_BLOCKS = 64;

	/**
	 * Create a new Cipher1, AES cipher.
	 *
	 * @param key
	 */
	CryptoCipher1(String key) {
		setKey(key);
	}

	@Override
	public final EnumCipher getEnumCipher() { return EnumCipher.AES; }

	/**
	 * Decrypt.
	 */
	public final CryptoData decrypt(CryptoData ciphertext) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "decrypt", "", new Exception("trace"));

		try {
			SecretKeySpec skeySpec = new SecretKeySpec(mKey, "AES");
			// Instantiate the cipher
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

			byte[] iv = null;
			int cblocks = 0;
			byte[] tmpBuffer;
			byte[] workingBuffer;
			byte[] decrypted;

			// cblocks counts ciphertext bytes after the CRC and IV, not blocks: a 40-byte blob
			// gives 20.
			cblocks = ciphertext.actualSize() - CRC_SIZE - BLOCK_SIZE;

			// The IV is blob bytes 4 to 19. Blobs under 20 bytes throw here and end in null.
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(ciphertext.getData(), CRC_SIZE, BLOCK_SIZE));

			// For broken cihpertexts, we need: 1) one block + 1 byte; 2) decrypt
			// the last chunk of 16 bytes using an all-zero IV.

			if(cblocks < BLOCK_SIZE) {
				// Can't be longer.
				tmpBuffer = new byte[BLOCK_SIZE];
				// A short blob's only block is its last 16 bytes, overlapping the stored IV tail.
				// The result is always 16 bytes, with bytes from cblocks on set to zero.
				cipher.doFinal(ciphertext.getData(), ciphertext.getData().length - BLOCK_SIZE, BLOCK_SIZE, tmpBuffer, 0);
				Arrays.fill(tmpBuffer, cblocks, tmpBuffer.length, (byte)0);
				return new CryptoData(tmpBuffer, EnumCipher.AES);
			}

			if(cblocks % BLOCK_SIZE != 0) {

				// For 20 ciphertext bytes: fCblocks 16, lBlockOffset 20, lBlockLen 4. lBlockOffset
				// is the start of the last full stored block, which holds the final cipher block.
				int fCblocks = (cblocks/BLOCK_SIZE) * BLOCK_SIZE;
				int lBlockOffset = fCblocks + CRC_SIZE;
				int lBlockLen = cblocks - fCblocks;

				decrypted = new byte[BLOCK_SIZE];
				// Decrypt the last full block with an all-zero IV.
				Cipher tmpC = Cipher.getInstance("AES/CBC/NoPadding");
				tmpC.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(new byte[BLOCK_SIZE], 0, BLOCK_SIZE));
				// Raw decryption of the final block gives the zero-padded last plaintext XOR the
				// previous cipher block. Its bytes from lBlockLen on are therefore the missing
				// tail of that previous block.
				tmpC.doFinal(ciphertext.getData(), lBlockOffset, BLOCK_SIZE, decrypted, 0);

				// This rebuilds ordinary CBC order: the header and earlier blocks, the previous
				// block (stored prefix plus recovered tail), then the final block. For 20 bytes
				// this is 52 bytes.
				workingBuffer = new byte[lBlockOffset + BLOCK_SIZE + BLOCK_SIZE];
				// Copy the CRC, the IV and all blocks before the last full one
				System.arraycopy(ciphertext.getData(), 0, workingBuffer, 0, lBlockOffset);
				// Copy previous block
				System.arraycopy(ciphertext.getData(), lBlockOffset, workingBuffer, lBlockOffset + BLOCK_SIZE, BLOCK_SIZE);
				// Copy last part of cypertext
				System.arraycopy(ciphertext.getData(), lBlockOffset + BLOCK_SIZE, workingBuffer, lBlockOffset, lBlockLen);
				// Paste last part of the decryption.
				System.arraycopy(decrypted, lBlockLen, workingBuffer, lBlockOffset + lBlockLen, BLOCK_SIZE - lBlockLen);


				iv = new byte[workingBuffer.length - CRC_SIZE - BLOCK_SIZE];

				// iv receives the plaintext here. It is cut to cblocks to drop the zero padding.
				cipher.doFinal(workingBuffer, CRC_SIZE + BLOCK_SIZE, iv.length, iv, 0);
				decrypted = new byte[cblocks];
				System.arraycopy(iv, 0, decrypted, 0, decrypted.length);
			}
			else {
				iv = new byte[ciphertext.getData().length - CRC_SIZE - BLOCK_SIZE];
				// Decrypt everything after the CRC and the IV.
				cipher.doFinal(ciphertext.getData(), CRC_SIZE + BLOCK_SIZE, cblocks, iv, 0);
				decrypted = iv;
			}
			return new CryptoData(decrypted, EnumCipher.AES);
		} catch (Exception e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, "decrypt", "EXCEPTION", e);
			// Any failure, including an unusable key length, is logged and reported as null.
			return null;
		}
	}

	public final CryptoData encrypt(CryptoData plaintext) {

		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "encrypt", "", new Exception("trace"));

		try {

			byte[] key;
			byte[] data;
			byte[] iv;
			Cipher cipher;

			iv = new byte[BLOCK_SIZE];

			// Instantiate the cipher
			cipher = Cipher.getInstance("AES/CBC/NoPadding");

			data = plaintext.getData();

			key = mKey;
			SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");

			// This is only logged. Cipher.init rejects key lengths AES does not accept, and the
			// method then returns null.
			if(key.length > BLOCK_SIZE) {
				Log.logger.logp(Level.SEVERE, CLASSNAME, "encrypt", "key length: " + key.length, new Exception("mKey > 16"));
			}

			byte[] prevEnc;
			// A fresh random IV per call, so equal plaintexts give different blobs.
			GUID_Generator.getSecureRandom().nextBytes(iv);

			// if blocks are not multiple of 16, copy to a buffer that is,
			// then swap the two last blocks.
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
			if(data.length == 0) {
				// empty input is encrypted as one zero block
				data = new byte[BLOCK_SIZE];
			}

			if (data.length % BLOCK_SIZE != 0) {
				// Zero-pads to the next multiple of 16, e.g. 20 bytes become 32.
				byte[] tmp = new byte[(data.length / BLOCK_SIZE + 1) * BLOCK_SIZE];
				// Resize to the BLOCK_SIZE mod.
				System.arraycopy(plaintext.getData(), 0, tmp, 0, plaintext.getData().length);
				data = tmp;
			}

			// Don't perform padding
			if(plaintext.getData().length < BLOCK_SIZE) {
				// Under 16 bytes the blob is len + 20 bytes. The single block is written over the
				// last 16 - len IV bytes after copyCrcIv, so the order matters. Empty input
				// replaces the whole IV.
				prevEnc = new byte[CRC_SIZE + BLOCK_SIZE + plaintext.getData().length];
				copyCrcIv(plaintext, iv, prevEnc);
				// the encrypted block overlaps the tail of the IV
				cipher.doFinal(data, 0, data.length, prevEnc, prevEnc.length - BLOCK_SIZE);
				return new CryptoData(prevEnc, EnumCipher.AES);
			}
			prevEnc = new byte[CRC_SIZE + BLOCK_SIZE + data.length];
			cipher.doFinal(data, 0, data.length, prevEnc, CRC_SIZE + BLOCK_SIZE);

			// swap last two BLOCKS.
			if (data.length != plaintext.getData().length) {
				// Remove this number or bytes which is the difference between
				// the two blocks.
				int sizeDiff = BLOCK_SIZE - (data.length - plaintext.getData().length);

				// sizeDiff is len mod 16. For 20 bytes: t is 40 bytes, the final cipher block goes
				// at 20, and the first 4 bytes of the block before it go at 36.
				byte[] t = new byte[CRC_SIZE+BLOCK_SIZE+plaintext.getData().length];
				// Earlier blocks exist only beyond two blocks. The copy's overlap with the next
				// copy is overwritten.
				if(prevEnc.length > (CRC_SIZE+BLOCK_SIZE+2*BLOCK_SIZE) )
					System.arraycopy(prevEnc, CRC_SIZE+BLOCK_SIZE, t, CRC_SIZE+BLOCK_SIZE, t.length - sizeDiff - 2*BLOCK_SIZE);
				System.arraycopy(prevEnc, prevEnc.length - BLOCK_SIZE, t, t.length - BLOCK_SIZE - sizeDiff, BLOCK_SIZE);
				System.arraycopy(prevEnc, prevEnc.length - 2*BLOCK_SIZE, t, t.length - sizeDiff, sizeDiff);
				prevEnc = t;
			}

			// CRC and IV go in last because t was built without them.
			copyCrcIv(plaintext, iv, prevEnc);

			return new CryptoData(prevEnc, EnumCipher.AES);

		} catch (Exception e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, "encrypt", "EXCEPTION", e);
			return null;
		}
	}

	public void setKey(String key) {
		// derive the key from the RIPEMD-160 hash of the string.
		CryptoData input = new CryptoData(key);
		mKey = CryptoHash.ripemd160(input, KEY_SIZE).getData();

		if(mKey.length > KEY_SIZE) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, "setKey(String key)", "key length: " + mKey.length + "\nkey_size:" + KEY_SIZE, new Exception("mKey > 16"));
		}
	}

	void setKey(byte[] key) {
		mKey = key;
		if(mKey.length > BLOCK_SIZE) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, "setKey(byte[] key)", "key length: " + mKey.length, new Exception("mKey > 16"));
		}
	}

	private static void copyCrcIv(CryptoData plaintext, byte[] iv, byte[] trg) {
		// create the CRC
		byte crc[] = CryptoHash.ripemd160(plaintext, CRC_SIZE).getData();
		System.arraycopy(crc, 0, trg, 0, CRC_SIZE);
		System.arraycopy(iv, 0, trg, CRC_SIZE, BLOCK_SIZE);
	}

	/**
	 * Swap a by ab for (i, i+len).  Assumes index ranges are correct.
	 * @param a
	 * @param b
	 */
	static void swap(byte[] a, int aOffset, byte[] b, int bOffset, int len) {
		// This is an XOR swap. With the same array and equal offsets, the bytes become zero
		// instead.
		for (int i = 0; i < len; i++) {
			a[aOffset + i] ^= b[bOffset + i];
			b[bOffset + i] ^= a[aOffset + i];
			a[aOffset + i] ^= b[bOffset + i];
		}
	}

	InputStream createInputStream(InputStream input, int mode, int size) throws IOException, GeneralSecurityException {
		InputStream ret;
		switch (mode) {
			case MODE_ENCRYPT:
				throw new UnsupportedOperationException("Does not support encryption yet");

			case MODE_DECRYPT:
				ret = new InputStreamDecrypter(input, mKey, size);
				break;

			default:
				throw new IllegalArgumentException("Unknown cipher mode: " + mode);
		}

		return ret;
	}

	@Override
	public InputStream createInputStream(CryptoData input, int mode) throws IOException, GeneralSecurityException {
		// size is the whole blob length including CRC and IV; it bounds how much is read from the
		// encrypted stream.
		return createInputStream(input.getEncryptedInputStream(), mode, input.actualSize());
	}

	private static void decryptBlock(SecretKeySpec key, byte[] src, int srcOffset, byte[] dest, int destOffset) throws GeneralSecurityException {
		Cipher decipher = Cipher.getInstance("AES/CBC/NoPadding");
		// With a zero IV, CBC decryption of one block is plain AES block decryption, which
		// reconstructPartial relies on.
		decipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[BLOCK_SIZE], 0, BLOCK_SIZE));   // always use IV all zeroes
		decipher.doFinal(src, srcOffset, CryptoCipher1.BLOCK_SIZE, dest, destOffset);
	}

	/**
	 * Using any of the internal readers will result in undefined behavior.
	 */
	private static class InputStreamDecrypter extends FilterInputStream {
		/**
		 * Stream the caller reads from: either the cipher stream itself
		 * or a DecrypterPartialHandler limiting reads from it.
		 */
		private InputStream decrypter;

		/**
		 * The "real" CipherInputStream decrypter.
		 */
		private CipherInputStream decrypterWorker;

		private EncBufBlockInputStream encBuf;

		private SecretKeySpec skeySpec;

		/**
		 * Blob bytes still to read from in; every read from in subtracts from it.
		 */
		private int left2Read;

		/**
		 * Limits reads from the cipher stream to the given number of bytes.
		 */
		private class DecrypterPartialHandler extends FilterInputStream {
			private int partialSize;

			DecrypterPartialHandler(int partialSize_) throws IOException {
				super(decrypterWorker);
				partialSize = partialSize_;
			}

			public int read() throws IOException {
				// Past the limit this returns -1 even if the cipher has more, dropping the final
				// block's padding.
				if (partialSize-- > 0)
					return super.read();
				else
					return -1;
			}
			
			public int read(byte[] b, int off, int len) throws IOException { 
				int ret;
				if (len < partialSize)
					ret = super.read(b, off, len);
				else if (len >= partialSize)
					ret = super.read(b, off, partialSize);
				else
					ret = -1;
	
				if (ret > 0)
					partialSize -= ret;
				else
					ret = -1;
				return ret;
			}
		}

		/**
		 * Allows us to get to the underlying buffer.
		 */
		private static class BlockInputStream extends ByteArrayInputStream {
			BlockInputStream(byte[] src) {
				super(src);
			}

			byte[] getBytes() {
				return buf;
			}
		}

		/**
		 * Most of the logic is here.
		 */
		private class EncBufBlockInputStream extends BlockInputStream {
			/**
			 * Each chunk is two AES blocks. Buffer 0 feeds the cipher; 1 and 2 are read ahead, so
			 * a partial tail is merged into the preceding buffer's last block before the cipher
			 * reads it.
			 */
			private final static int BUFFER_SIZE = CryptoCipher1.BLOCK_SIZE * 2;
			private byte[][] rotatingBuffer = new byte[3][];
			private int[] rotatingBufferCount = new int[3];

			EncBufBlockInputStream() throws IOException {
				// set first buffer to old
				super(new byte[BUFFER_SIZE]);
				rotatingBuffer[0] = getBytes();
				rotatingBuffer[1] = new byte[BUFFER_SIZE];
				rotatingBuffer[2] = new byte[BUFFER_SIZE];
			}

			/**
			 * Should be called to read in IV data.
			 * @return IV in bytes.
			 * @throws IOException
			 * @throws java.security.GeneralSecurityException
			 */
			byte[] initAndGetIV() throws IOException, GeneralSecurityException {
				byte[] iv = new byte[CryptoCipher1.BLOCK_SIZE];
				byte[] crc = new byte[CryptoCipher1.CRC_SIZE];

				if (left2Read > 0) {
					CryptoData.read(in, crc, 0, CryptoCipher1.CRC_SIZE);
					left2Read -= CryptoCipher1.CRC_SIZE;
					CryptoData.read(in, iv, 0, CryptoCipher1.BLOCK_SIZE);
					left2Read -= CryptoCipher1.BLOCK_SIZE;
					if (left2Read > 0) {
						readSrc(0);

						// Fewer than 16 bytes means encrypt wrote the only block over the IV tail,
						// so the block is iv[count..15] followed by the data bytes.
						if (rotatingBufferCount[0] < CryptoCipher1.BLOCK_SIZE) {
							// Less than one block of data: shift it to the back of the
							// buffer and fill the front from the end of the IV.
							System.arraycopy(rotatingBuffer[0], 0, rotatingBuffer[0], CryptoCipher1.BLOCK_SIZE - rotatingBufferCount[0],
									rotatingBufferCount[0]);
							System.arraycopy(iv, rotatingBufferCount[0], rotatingBuffer[0], 0, CryptoCipher1.BLOCK_SIZE - rotatingBufferCount[0]);
							// Setting count to 16 ends encBuf after the one rebuilt block.
							count = CryptoCipher1.BLOCK_SIZE;   // "terminating" buffer position
						}
						else if (rotatingBufferCount[0] < BUFFER_SIZE) {
							reconstruct(rotatingBuffer[0], rotatingBufferCount[0], null);
						}
						else {
							// Buffer 2 is read only when buffer 1 is full, since only then can
							// more data follow.
							readSrcReconstruct(1);

							if (rotatingBufferCount[1] == BUFFER_SIZE)
								readSrcReconstruct(2);
						}
					}
				}

				return iv;
			}

			void readSrcReconstruct(int bfrId) throws IOException {
				readSrc(bfrId);
				// A buffer under 16 bytes is merged with the last block of the previous buffer.
				reconstruct(rotatingBuffer[bfrId], rotatingBufferCount[bfrId], bfrId > 0 ? rotatingBuffer[bfrId-1] : null);
			}

			void readSrc(int bfrId) throws IOException {
				int ret = Math.min(left2Read, rotatingBuffer[bfrId].length);

				if (ret > 0) {
					CryptoData.read(in, rotatingBuffer[bfrId], 0, ret);
					rotatingBufferCount[bfrId] = ret;
					left2Read -= ret;
				}
				else
					rotatingBufferCount[bfrId] = 0;
			}

			/**
			 * Takes pull-in data and manages to reconstruct the original
			 * data so it can be decrypted.  Will support any data size.
			 *
			 * @param bfr target data
			 * @param bfrCount data count.
			 * @param previousBfr compute data from previous buffer
			 * @throws IOException
			 */
			private void reconstruct(byte[] bfr, int bfrCount, byte[] previousBfr) throws IOException {
				if (bfrCount > 0) {
					if (bfrCount < CryptoCipher1.BLOCK_SIZE) {
						try {
							// The previous buffer's last block is the final cipher block as
							// stored.
							reconstructPartial(previousBfr, previousBfr.length - CryptoCipher1.BLOCK_SIZE, bfr, 0, bfrCount);
						} catch (GeneralSecurityException e1) {
							IOException ioe = new IOException(e1.getMessage());
							ioe.initCause(e1);
							throw ioe;
						}
					}
					else {
						// Step 2: handle the partial block at the end
						int left2Swap = bfrCount % CryptoCipher1.BLOCK_SIZE;

						if (left2Swap != 0) {
							// With bfrCount 20: the block at 0 is the final cipher block, and the
							// 4 bytes at 16 are the prefix of the block before it.
							int workBfrIndex = bfrCount / CryptoCipher1.BLOCK_SIZE;
							try {
								reconstructPartial(bfr, (workBfrIndex - 1) * CryptoCipher1.BLOCK_SIZE, bfr, workBfrIndex * CryptoCipher1.BLOCK_SIZE, left2Swap);
							} catch (GeneralSecurityException e) {
								IOException ioe = new IOException(e.getMessage());
								ioe.initCause(e);
								throw ioe;
							}
						}
					}
				}
			}

			private void reconstructPartial(byte[] entryTargetBuffer, int entryTargetOffset, byte[] bfr, int bfrOffset, int bfrCount) throws GeneralSecurityException {
				byte work[] = new byte[CryptoCipher1.BLOCK_SIZE];
				// Decrypt first, while entryTargetBuffer still holds the final cipher block.
				decryptBlock(skeySpec, entryTargetBuffer, entryTargetOffset, work, 0);

				// Step: swap the partial blocks
				swap(entryTargetBuffer, entryTargetOffset, bfr, bfrOffset, CryptoCipher1.BLOCK_SIZE);

				// Step: fill the rest of the swapped block from the decrypted block.
				System.arraycopy(work, bfrCount, entryTargetBuffer, entryTargetOffset + bfrCount, CryptoCipher1.BLOCK_SIZE - bfrCount);
			}

			/**
			 * Moves on to the next buffered chunk and reads ahead another one.
			 *
			 * @throws IOException
			 */
			void rotate() throws IOException {
				// Once buffer 1 is empty there is no rotation; the cipher reaches the end of
				// encBuf and finishes.
				if (rotatingBufferCount[1] > 0) {
					rotatingBuffer[0] = rotatingBuffer[1];
					rotatingBuffer[1] = rotatingBuffer[2];
					// The drained buffer becomes the next read-ahead slot. buf and pos are
					// ByteArrayInputStream fields; count stays 32, so each chunk is fed as two
					// full blocks.
					rotatingBuffer[2] = buf;
					buf = rotatingBuffer[0];

					rotatingBufferCount[0] = rotatingBufferCount[1];
					rotatingBufferCount[1] = rotatingBufferCount[2];
					pos = 0;

					readSrcReconstruct(2);
					configureDecrypterForPartialBlocks();
				}
			}

			void configureDecrypterForPartialBlocks() throws IOException {
				// Under 32 bytes means the last chunk. Its blocks are still fed whole, so output
				// is capped at the real byte count.
				if (rotatingBufferCount[0] < BUFFER_SIZE) {
					// OK -tell the decrypter how much data we have.
					usePartialHandler(rotatingBufferCount[0]);
				}
			}
		}

		private static Cipher createCipher(SecretKeySpec key, byte[] iv) throws NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, IOException {
			Cipher decipher = Cipher.getInstance("AES/CBC/NoPadding");
			decipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv, 0, CryptoCipher1.BLOCK_SIZE));
			return decipher;
		}

		/**
		 * Create a decrypter that understands crypto data format.  This
		 * class will simply:
		 * 1. Ignore 4 bytes of data (which should be CRC).
		 * 2. read the IV.
		 * 3. process all but the final block.
		 * 4. for the final block, will force DecrypterPartialHandler into play.  This handles
		 *    the padding.
		 *
		 * @param in source data.
		 * @param key_array_ key
		 * @param left2Read_ number of source data to read from in.
		 * @throws GeneralSecurityException
		 * @throws IOException
		 */
		public InputStreamDecrypter(InputStream in, byte[] key_array_, int left2Read_) throws GeneralSecurityException, IOException {
			super(in);
			left2Read = left2Read_;

			skeySpec = new SecretKeySpec(key_array_, "AES");
			encBuf = new EncBufBlockInputStream();

			byte[] iv = encBuf.initAndGetIV();

			this.decrypterWorker = new CipherInputStream(encBuf, createCipher(skeySpec, iv));
			decrypter = decrypterWorker;
			encBuf.configureDecrypterForPartialBlocks();
		}

		public int read() throws IOException {
			// Rotate before delegating, so the cipher never reads the end of encBuf while data
			// remains; that would end the cipher stream.
			if (encBuf.available() == 0)
				encBuf.rotate();
			return decrypter.read();
		}

		public int read(byte[] b, int i, int i1) throws IOException {
			if (encBuf.available() == 0)
				encBuf.rotate();

			return decrypter.read(b, i, i1);
		}

		public void close() throws IOException {
			super.close();
			decrypter.close();
		}

		/**
		 * Delegates to the underlying stream.
		 * @return
		 * @throws IOException
		 */
		public int available() throws IOException {
			return super.available();
		}
		/**
		 * Delegates to the underlying stream.
		 * @throws IOException
		 */
		public void reset() throws IOException {
			super.reset();
		}
		/**
		 * Delegates to the underlying stream.
		 * @param bytes
		 * @return
		 * @throws IOException
		 */
		public int read(byte[] bytes) throws IOException {
			return super.read(bytes);
		}
		/**
		 * Delegates to the underlying stream.
		 * @param i
		 */
		public void mark(int i) {
			super.mark(i);
		}
		/**
		 * Delegates to the underlying stream.
		 * @return
		 */
		public boolean markSupported() {
			return super.markSupported();
		}

		void usePartialHandler(int skipSize_) throws IOException {
			// decrypter.available() adds decrypted bytes already buffered. The new handler wraps
			// decrypterWorker directly, replacing any earlier one.
			decrypter = new DecrypterPartialHandler(skipSize_ + decrypter.available());
		}
	}
}
