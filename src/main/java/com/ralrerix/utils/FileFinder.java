package com.ralrerix.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FileFinder {
	public static final String PATH_SEPARATOR = System.getProperty("path.separator");
	
	public static final int FLAG_READABLE = 0x00000001;
	public static final int FLAG_WRITABLE = 0x00000002;
	public static final int FLAG_FILE = 0x00000004;
	
	public static URL findResource(String path) {
		return findResource(path, getClassLoader());
	}

	public static URL findResource(String path, ClassLoader loader) {
		URL url;
		try {
			// Lookup tries the name as given, then under "resources/", and any exception from the
			// loader gives null instead of propagating.
			url = loader.getResource(path);
			if (url == null) {
				url = loader.getResource("resources/" + path);
			}
		} catch (Exception e) {
			url = null;
		}
		return url;
	}
	
	public static InputStream getResourceAsStream(String path) throws FileNotFoundException, IOException {
		return getResourceAsStream(path, getClassLoader());
	}

	public static InputStream getResourceAsStream(String path, ClassLoader loader) throws FileNotFoundException, IOException {
		InputStream is;
		// A real file on disk is preferred, and only then the class loader, with the plain name
		// before the "resources/" prefix.
		try {
			is = new FileInputStream(findPath(path, loader));
		} catch (FileNotFoundException e) {
			is = loader.getResourceAsStream(path);
			if (is == null) {
				is = loader.getResourceAsStream("resources/" + path);
				if (is == null) {
					throw new FileNotFoundException(path);
				}
			}
		}
		return is;
	}
	
	public static String findPath(String name) throws IllegalArgumentException, FileNotFoundException, IOException {
		return findPath(name, getClassLoader());
	}
	
	public static String findPath(String name, ClassLoader loader) throws IllegalArgumentException, FileNotFoundException, IOException {
		String path =  findPathJar(name, loader);
		// A jar-resolved path contains "!/" and is not an existing file, so it fails here with
		// FileNotFoundException.
		if (new File(path).exists()) {
			return path;
		} else {
			throw new FileNotFoundException(path);
		}
	}
	
	public static String findPathJar(String name) throws IllegalArgumentException, FileNotFoundException, IOException {
		return findPathJar(name, getClassLoader());
	}
	
	public static String findPathJar(String name, ClassLoader loader) throws IllegalArgumentException, FileNotFoundException, IOException {				
		if (name==null || "".equals(name)) {
			throw new IllegalArgumentException("Path should not be empty");
		}	
		URL url = null;
		File f = new File(name);
		// An existing file path wins over the class loader, and an absolute path that does not
		// exist is never looked up as a resource.
		if (f.exists()) {
			return f.toURI().getPath();
		} else if (!f.isAbsolute()) {
			url = loader.getResource(name);
			if (url == null) {
				url = loader.getResource("resources/" + name);
			}
		}
		if (url == null) {
			throw new FileNotFoundException(name);
		} else {
			// A jar URL's path is itself a URL, "file:/x/a.jar!/b.txt", so it is reparsed to yield
			// "/x/a.jar!/b.txt".
			if ("jar".equals(url.getProtocol())) {
				url = new URL(url.getPath());
			}
			// The path is percent-decoded, so "%20" becomes a space before the path is given to
			// File; a plus sign is a plus sign in a path and stays one.
			return WebURLDecoder.decodePath(url.getPath());
		}
	}

	public static String findDir(String path) throws FileNotFoundException, IOException {
		return findDir(path, getClassLoader());
	}
	
	public static String findDir(String path, ClassLoader loader) throws FileNotFoundException, IOException  {
		return new File(findPath(path, loader)).getParentFile().getCanonicalPath();
	}
	
	public static void check(String name) throws FileNotFoundException, IOException  {
		check(name, FLAG_READABLE | FLAG_FILE);
	}

	/**
	 * Without FLAG_FILE the name must be a directory, and the remaining flags add read and write
	 * checks in that order; only a missing path gives FileNotFoundException.
	 */
	public static void check(String name, int flags) throws FileNotFoundException, IOException  {
		if (name==null || "".equals(name)) {
			throw new IOException("No file path given");
		}	
		File f = new File(name);
		if (!f.exists()) {
			throw new FileNotFoundException(name + " not found");			
		} else if ((flags & FLAG_FILE)!=0 && !f.isFile()) {
			throw new IOException(name + " not a file");
		} else if ((flags & FLAG_FILE)==0 && !f.isDirectory()) {
			throw new IOException(name + " not a directory");
		} else if ((flags & FLAG_READABLE)!=0 && !f.canRead()) {
			throw new IOException(name + " not readable");
		} else if ((flags & FLAG_WRITABLE)!=0 && !f.canWrite()) {
			throw new IOException(name + " not writeable");
		}		
	}
	
	/**
	 * Applies the same rules as check but reports false instead of throwing.
	 */
	public static boolean checkIfValid(String path, int flags) {
		boolean result;
		if (path==null || "".equals(path)) {
			result = false;
		} else {
			File f = new File(path);
			if (!f.exists()) {
				result = false;
			} else if ((flags & FLAG_FILE)!=0 && !f.isFile()) {
				result = false;
			} else if ((flags & FLAG_FILE)==0 && !f.isDirectory()) {
				result = false;
			} else if ((flags & FLAG_READABLE)!=0 && !f.canRead()) {
				result = false;
			} else if ((flags & FLAG_WRITABLE)!=0 && !f.canWrite()) {
				result = false;
			} else {
				result = true;
			}
		}
		return result;
	}
	
	static ClassLoader getClassLoader() {
		return Customizations.getInstance().getClassLoader();
	}
}
