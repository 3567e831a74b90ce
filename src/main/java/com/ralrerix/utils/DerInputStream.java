package com.ralrerix.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Walks a DER-encoded buffer one tag at a time. {@link #next()} reads a tag and its length and
 * stands at the start of its content, so the content of a constructed tag (a sequence, a context
 * tag) is walked by the following calls; {@link #readOID()} and {@link #readOctetString()} skip
 * over the content of a primitive one. The constructor reads the first tag.
 */
public class DerInputStream
{
	/** The tag read last. */
	public int tag;

	private final byte[] buffer;
	private int offset = 0;
	private int tagOffset = 0;
	private int contentOffset = 0;
	private int length = 0;

	public DerInputStream(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0)
			out.write(b, 0, n);
		buffer = out.toByteArray();
		next();
	}

	/**
	 * Reads the next tag and its length; returns the tag.
	 */
	public int next() throws IOException
	{
		tagOffset = offset;
		tag = readByte();
		int len = readByte();
		if ((len & 0x80) != 0)
		{
			int count = len & 0x7F;
			if (count == 0 || count > 4)
				throw new IOException("Unsupported DER length");
			len = 0;
			for (int i = 0; i < count; i++)
				len = (len << 8) | readByte();
		}
		if (len < 0 || len > buffer.length - offset)
			throw new IOException("DER length past the end of the data");
		length = len;
		contentOffset = offset;
		return tag;
	}

	/** Skips the content of the object identifier read last. */
	public void readOID() throws IOException
	{
		skipContent(0x06);
	}

	/** Skips the content of the octet string read last; its bytes stay in the buffer. */
	public void readOctetString() throws IOException
	{
		skipContent(0x04);
	}

	/** The whole encoding (tag, length, content) of the tag read last. */
	public byte[] getEncoded()
	{
		byte[] encoded = new byte[contentOffset + length - tagOffset];
		System.arraycopy(buffer, tagOffset, encoded, 0, encoded.length);
		return encoded;
	}

	public int getOffset()
	{
		return offset;
	}

	public int getContentOffset()
	{
		return contentOffset;
	}

	public byte[] getBuffer()
	{
		return buffer;
	}

	private void skipContent(int expectedTag) throws IOException
	{
		if (tag != expectedTag)
			throw new IOException("Unexpected DER tag " + tag);
		offset = contentOffset + length;
	}

	private int readByte() throws IOException
	{
		if (offset >= buffer.length)
			throw new IOException("Unexpected end of DER data");
		return buffer[offset++] & 0xFF;
	}
}
