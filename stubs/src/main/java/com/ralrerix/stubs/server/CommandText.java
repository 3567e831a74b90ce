/*
 * Stand-in for the BI server's reading of an XML command (subgroup 92): the text is plain, or
 * encrypted by the client (always so for the login, "crs"). Encrypted text is read with the
 * project's own com.ralrerix.utils.crypto.CryptoSessionKey, built with the same key the client
 * uses (com.ralrerix.webapi.CDSSXMLCommand), which this class asks the client's code for.
 */
package com.ralrerix.stubs.server;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

final class CommandText {

	/** The client's CryptoSessionKey, reached by reflection so the stand-in builds apart from the client. */
	private static Object key;

	private CommandText() {
	}

	/** The command's text: format 1 is binary, read as UTF-16LE after decryption; else hex text. */
	static String read(Frame f) throws IOException {
		if (f.command() != 92 || f.encryptionProtocol() == 0)
			return f.readString();
		try {
			if (f.dataFormat() == 1) {
				byte[] content = f.readBinary();
				if (content.length == 0)
					return "";
				InputStream in = (InputStream) key().getClass()
						.getMethod("createDecryptionInputStream", InputStream.class, int.class)
						.invoke(key, new ByteArrayInputStream(content), content.length);
				StringBuilder sb = new StringBuilder();
				try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_16LE)) {
					char[] buf = new char[4096];
					for (int n; (n = r.read(buf)) > 0;)
						sb.append(buf, 0, n);
				}
				return sb.toString();
			}
			String enc = f.readString();
			String plain = enc.isEmpty() ? ""
					: (String) key().getClass().getMethod("decrypt", String.class).invoke(key, enc);
			if (plain == null)
				throw new IOException("encrypted command could not be read");
			return plain;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("encrypted command could not be read", e);
		}
	}

	/** The client's own key: the same call CDSSXMLCommand makes (package-private there). */
	private static synchronized Object key() throws ReflectiveOperationException {
		if (key == null) {
			Method m = Class.forName("com.ralrerix.webapi.EndianLib")
					.getDeclaredMethod("getEndianConversionConstant");
			m.setAccessible(true);
			key = Class.forName("com.ralrerix.utils.crypto.CryptoSessionKey").getConstructor(String.class)
					.newInstance((String) m.invoke(null));
		}
		return key;
	}
}
