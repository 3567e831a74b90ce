/*
 * Stand-in for the BI server's side of the socket protocol: one message of that protocol (a
 * 68-byte header and a body), read and written the way the client in com.ralrerix.webapi
 * (CDSSMsg, MSIMsgBuf, StringBufElement) writes and reads it. Its own codec: the client's classes
 * are package-private and tied to a client connection.
 */
package com.ralrerix.stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * One message. Header ints are little-endian: 0 size, 4 locale, 8-23 session id, 24 cookie,
 * 28 user data, 32 job id, 36 flags, 40 result code, 44 command (subgroup), 48 server context,
 * 52-67 message id. User data bits: 0-7 encryption level, 8-15 format, 16-23 encryption protocol,
 * 24-31 encoding (1 UTF-8, else UTF-16LE).
 */
final class Frame {

	static final int HEADER_SIZE = 68;
	static final int SESSION_ID = 8;
	static final int COOKIE = 24;
	static final int USER_DATA = 28;
	static final int RESULT_CODE = 40;
	static final int COMMAND = 44;
	static final int MESSAGE_ID = 52;

	private final byte[] header = new byte[HEADER_SIZE];
	private byte[] body = new byte[0];
	private int pos;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	private Frame() {
	}

	/** Reads one whole message; returns null at a clean end of stream. */
	static Frame read(InputStream in) throws IOException {
		Frame f = new Frame();
		DataInputStream din = new DataInputStream(in);
		int first = din.read();
		if (first < 0)
			return null;
		f.header[0] = (byte) first;
		din.readFully(f.header, 1, HEADER_SIZE - 1);
		int size = f.getInt(0);
		if (size < HEADER_SIZE || size > 64 * 1024 * 1024)
			throw new IOException("bad message size " + size);
		f.body = new byte[size - HEADER_SIZE];
		din.readFully(f.body);
		return f;
	}

	/** A plain-text XML command (subgroup 92) in UTF-8, as a client sends it. */
	static Frame newCommand() {
		Frame f = new Frame();
		f.setInt(USER_DATA, 1 << 24);
		f.setInt(COMMAND, 92);
		return f;
	}

	/** A reply to req: its locale, cookie, command and server context, plain text in its encoding. */
	static Frame replyTo(Frame req, int resultCode) {
		Frame f = new Frame();
		System.arraycopy(req.header, 4, f.header, 4, 4);
		f.setInt(COOKIE, req.getInt(COOKIE));
		// no encryption, character format, the request's encoding
		f.setInt(USER_DATA, req.encodingCode() << 24);
		f.setInt(RESULT_CODE, resultCode);
		f.setInt(COMMAND, req.command());
		System.arraycopy(req.header, 48, f.header, 48, 4);
		return f;
	}

	int getInt(int off) {
		return (header[off] & 0xFF) | (header[off + 1] & 0xFF) << 8 | (header[off + 2] & 0xFF) << 16
				| (header[off + 3] & 0xFF) << 24;
	}

	void setInt(int off, int v) {
		for (int i = 0; i < 4; i++)
			header[off + i] = (byte) (v >> (8 * i));
	}

	int command() {
		return getInt(COMMAND);
	}

	int cookie() {
		return getInt(COOKIE);
	}

	int resultCode() {
		return getInt(RESULT_CODE);
	}

	int userData() {
		return getInt(USER_DATA);
	}

	int encodingCode() {
		return (userData() >>> 24) & 0xFF;
	}

	int dataFormat() {
		return (userData() >>> 8) & 0xFF;
	}

	int encryptionProtocol() {
		return (userData() >>> 16) & 0xFF;
	}

	Charset charset() {
		return encodingCode() == 1 ? StandardCharsets.UTF_8 : StandardCharsets.UTF_16LE;
	}

	/** The session id at offset 8 as the client prints it: each 4-byte group read backwards, hex. */
	String sessionId() {
		return idAt(SESSION_ID);
	}

	String messageId() {
		return idAt(MESSAGE_ID);
	}

	void setSessionId(byte[] raw) {
		System.arraycopy(raw, 0, header, SESSION_ID, 16);
	}

	void setMessageId(byte[] raw) {
		System.arraycopy(raw, 0, header, MESSAGE_ID, 16);
	}

	private String idAt(int start) {
		return idString(header, start);
	}

	/** 16 raw bytes as the 32-character id the client reads from them. */
	static String idString(byte[] raw, int start) {
		StringBuilder sb = new StringBuilder(32);
		for (int i = 0; i < 4; i++)
			for (int j = 3; j >= 0; j--)
				sb.append(String.format("%02X", raw[start + i * 4 + j] & 0xFF));
		return sb.toString();
	}

	boolean hasData() {
		return pos < body.length;
	}

	int readInt() throws IOException {
		need(4);
		int v = (body[pos] & 0xFF) | (body[pos + 1] & 0xFF) << 8 | (body[pos + 2] & 0xFF) << 16
				| (body[pos + 3] & 0xFF) << 24;
		pos += 4;
		return v;
	}

	/** The client writes length, bytes and two zero bytes whatever the encoding. */
	byte[] readBinary() throws IOException {
		int len = readInt();
		need(len);
		byte[] b = new byte[len];
		System.arraycopy(body, pos, b, 0, len);
		pos = Math.min(body.length, pos + len + 2);
		return b;
	}

	/**
	 * The data a client attached after the command (three zero bytes, its size little-endian, the
	 * bytes: an uploaded file), or null when there is none.
	 */
	byte[] attachment() {
		if (body.length - pos < 7)
			return null;
		int n = (body[pos + 3] & 0xFF) | (body[pos + 4] & 0xFF) << 8 | (body[pos + 5] & 0xFF) << 16 | (body[pos + 6] & 0xFF) << 24;
		return n < 0 || body.length - pos - 7 < n ? null : Arrays.copyOfRange(body, pos + 7, pos + 7 + n);
	}

	String readString() throws IOException {
		if (!hasData())
			return "";
		return new String(readBinary(), charset());
	}

	private void need(int n) throws IOException {
		if (n < 0 || body.length - pos < n)
			throw new EOFException("message body too short");
	}

	void writeInt(int v) {
		for (int i = 0; i < 4; i++)
			out.write(v >> (8 * i));
	}

	/** Length, bytes, then the terminator the client skips: one zero byte in UTF-8, two in UTF-16. */
	void writeString(String s) {
		byte[] b = s.getBytes(charset());
		writeInt(b.length);
		out.write(b, 0, b.length);
		out.write(0);
		if (encodingCode() != 1)
			out.write(0);
	}

	/** Length, then the bytes: a binary block as the client unpacks it. */
	void writeBinary(byte[] b) {
		writeInt(b.length);
		out.write(b, 0, b.length);
	}

	void writeTo(OutputStream os) throws IOException {
		byte[] b = out.toByteArray();
		setInt(0, HEADER_SIZE + b.length);
		os.write(header);
		os.write(b);
		os.flush();
	}
}
