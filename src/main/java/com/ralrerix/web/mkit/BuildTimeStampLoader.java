package com.ralrerix.web.mkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads the build time stamp given to the bundling tools.
 */
public class BuildTimeStampLoader {

	private BuildTimeStampLoader() {
	}

	/**
	 * Returns the build time stamp: the first non-empty line of the named file, or, when no such
	 * file exists, the argument itself. Returns null when the file cannot be read.
	 */
	public static String getBuildTimeStamp(String fileOrStamp) {
		if (fileOrStamp == null) {
			return null;
		}
		File file = new File(fileOrStamp);
		if (!file.isFile()) {
			return fileOrStamp.trim();
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			for (String line; (line = reader.readLine()) != null;) {
				if (line.trim().length() > 0) {
					return line.trim();
				}
			}
			return null;
		} catch (IOException e) {
			System.err.println("ERROR: Cannot read the build time stamp from " + fileOrStamp + ": " + e.getMessage());
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// nothing to do
				}
			}
		}
	}
}
