package com.daldario.mstr.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * Reads string values of the Windows registry, through the system's "reg query" command.
 */
public class WinRegistry {

	public static final int HKEY_CURRENT_USER = 0x80000001;
	public static final int HKEY_LOCAL_MACHINE = 0x80000002;

	private WinRegistry() {
	}

	/**
	 * The value named valueName of the key under the root hkey, or null when the key or value is
	 * missing, or the system has no Windows registry.
	 *
	 * @param hkey HKEY_LOCAL_MACHINE or HKEY_CURRENT_USER
	 */
	public static String readString(int hkey, String key, String valueName) throws IOException, InterruptedException {
		String root;
		if (hkey == HKEY_LOCAL_MACHINE)
			root = "HKLM";
		else if (hkey == HKEY_CURRENT_USER)
			root = "HKCU";
		else
			throw new IllegalArgumentException("hkey=" + hkey);
		if (!System.getProperty("os.name", "").startsWith("Windows"))
			return null;

		Process process = new ProcessBuilder("reg", "query", root + "\\" + key, "/v", valueName)
				.redirectErrorStream(true).start();
		String value = null;
		// A found value is printed as "    <name>    REG_SZ    <value>".
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.defaultCharset()))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String trimmed = line.trim();
				if (trimmed.startsWith(valueName)) {
					String[] parts = trimmed.substring(valueName.length()).trim().split("\\s+", 2);
					if (parts.length == 2 && parts[0].startsWith("REG_"))
						value = parts[1];
				}
			}
		}
		return process.waitFor() == 0 ? value : null;
	}
}
