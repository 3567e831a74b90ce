package com.ralrerix.utils;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;

/**
 * Base64 encoding and decoding with option flags: {@link #ENCODE} (streams only),
 * {@link #DONT_BREAK_LINES} (otherwise a new line every 76 characters) and {@link #URL_SAFE}
 * (the "-_" alphabet instead of "+/"). {@link Base64} uses 24, URL-safe without line breaks.
 */
public class Base64Harder
{
	public static final int ENCODE = 1;
	public static final int DONT_BREAK_LINES = 8;
	public static final int URL_SAFE = 16;

	private static final int MAX_LINE_LENGTH = 76;

	private Base64Harder()
	{
	}

	public static String encodeBytes(byte[] source)
	{
		return encodeBytes(source, 0);
	}

	public static String encodeBytes(byte[] source, int options)
	{
		java.util.Base64.Encoder encoder = ((options & URL_SAFE) != 0) ? java.util.Base64.getUrlEncoder() : java.util.Base64.getEncoder();
		String encoded = encoder.encodeToString(source);
		if ((options & DONT_BREAK_LINES) != 0 || encoded.length() <= MAX_LINE_LENGTH)
			return encoded;
		StringBuilder sb = new StringBuilder(encoded.length() + encoded.length() / MAX_LINE_LENGTH);
		for (int i = 0; i < encoded.length(); i += MAX_LINE_LENGTH)
		{
			if (i > 0)
				sb.append('\n');
			sb.append(encoded, i, Math.min(i + MAX_LINE_LENGTH, encoded.length()));
		}
		return sb.toString();
	}

	/**
	 * Decodes len bytes of source from off; white space is skipped. Returns null when the data is
	 * not valid Base64 in the alphabet the options name.
	 */
	public static byte[] decode(byte[] source, int off, int len, int options)
	{
		byte[] clean = new byte[len];
		int n = 0;
		for (int i = off; i < off + len; i++)
		{
			byte b = source[i];
			if (b != ' ' && b != '\n' && b != '\r' && b != '\t')
				clean[n++] = b;
		}
		java.util.Base64.Decoder decoder = ((options & URL_SAFE) != 0) ? java.util.Base64.getUrlDecoder() : java.util.Base64.getDecoder();
		try
		{
			return decoder.decode(java.util.Arrays.copyOf(clean, n));
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}

	/**
	 * Encodes (with {@link #ENCODE}) or decodes what is written to it, and writes the result to
	 * the wrapped stream when closed.
	 */
	public static class OutputStream extends FilterOutputStream
	{
		private final int options;
		private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		private boolean closed = false;

		public OutputStream(java.io.OutputStream out, int options)
		{
			super(out);
			this.options = options;
		}

		public void write(int b) throws IOException
		{
			buffer.write(b);
		}

		public void write(byte[] b, int off, int len) throws IOException
		{
			buffer.write(b, off, len);
		}

		public void close() throws IOException
		{
			if (!closed)
			{
				closed = true;
				byte[] data = buffer.toByteArray();
				if ((options & ENCODE) != 0)
				{
					out.write(encodeBytes(data, options).getBytes("US-ASCII"));
				}
				else
				{
					byte[] decoded = decode(data, 0, data.length, options);
					if (decoded == null)
						throw new IOException("Invalid Base64 data");
					out.write(decoded);
				}
			}
			super.close();
		}
	}
}
