package com.ralrerix.utils;

import com.ralrerix.utils.log.Level;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.Observable;

/**
 * Holds a resource path and the file path it was last dispensed to, and notifies observers each
 * time a dispense completes.
 */
public class FileDispenser extends Observable {
	private static final String CLASSNAME = "com.ralrerix.utils.FileDispenser";

	private String _resourcePath;
	private String _filepath;

	/**
	 * @param path Cannot be empty.
	 * @throws MissingResourceException if resource cannot be found
	 */
	public FileDispenser(String path) throws MissingResourceException {
		setOriginalResourcePath(path);
	}
	
	public FileDispenser() {
		// null constructor
	}
	
	/**
	 * @param path Cannot be empty.
	 * @throws MissingResourceException if resource cannot be found
	 */
	public synchronized void setOriginalResourcePath(String path) throws MissingResourceException {
		// The path is stored only when the resource resolves, so a failed call leaves the previous
		// value in place.
		URL resource = FileFinder.findResource(path);
		if (resource==null) {
			throw new MissingResourceException(path, null, null);
		}
		this._resourcePath = path;
	}

	/**
	 * This can be null
	 */
	public synchronized String getOriginalResourcePath() {
		return this._resourcePath;
	}

	/**
	 * This can be null
	 */
	public synchronized String getFilePath() {
		return this._filepath;
	}
	
	/**
	 * This can return null
	 */
	public synchronized String getDirectory() {
		String dir = null;
		String file = getFilePath();
		try {
			// A null file path ends up in the catch and gives null, as does a file with no parent
			// directory.
			dir =  new File(file).getCanonicalFile().getParentFile().getCanonicalPath();
		} catch (Exception e) {
			dir =  null;
		}
		return dir;
	}
	
	/**
	 * Makes sure the file exists at the given path, copying it from the resource if it is missing.
	 * @param path Cannot be empty.
	 */
	public synchronized void dispense(String path) throws IllegalArgumentException, MissingResourceException, IOException {
		if (path == null || "".equals(path.trim())) {
			throw new IllegalArgumentException("Path cannot be empty");
		}

		try {
			FileFinder.check(path, FileFinder.FLAG_READABLE | FileFinder.FLAG_WRITABLE | FileFinder.FLAG_FILE);
			Log.logger.logp(Level.INFO, CLASSNAME, "dispense", path);
		} catch (FileNotFoundException e) {
			// The file is missing, so it is copied from the configured resource, or, when none is
			// set, from a resource named like the file's last path segment.
			String src = getOriginalResourcePath();
			if (src==null || "".equals(src.trim())) {
				src = new File(path).getName();
			}
			duplicateFileFromResource(src, path);
			Log.logger.logp(Level.INFO, CLASSNAME, "dispense", FileFinder.findResource(src) + " -> " + path);
			System.out.println("RalreRix Web: " + FileFinder.findResource(src) + " -> " + path);
		}

		// The path is recorded and observers are notified whether the file already existed or was
		// just copied.
		this._filepath = path;
		setChanged();
		notifyObservers();		
	}

	private static void duplicateFileFromResource(String resource, String path) throws FileNotFoundException, IOException {
		BufferedInputStream bis = null;
		OutputStream os = null;
		FileOutputStream fos = null; 
		InputStream in = FileFinder.getResourceAsStream(resource);
		try {
			File f = new File(path);
			if (f.getParentFile() != null) {
				f.getParentFile().mkdirs();
			}
			// Missing parent directories are created first, and a directory already at the target
			// path stops the copy before anything is opened.
			if (f.isDirectory()) {
				throw new FileNotFoundException(f.getName());
			}
			fos = new FileOutputStream(f);
			os = new BufferedOutputStream(fos);
			bis = new BufferedInputStream(in);
			int c;
			byte[] buffer = new byte[1024];
			while( (c = bis.read(buffer))!=-1)
			{
				os.write(buffer,0,c);
			}
		} finally {
			// Each stream is closed in its own try so that one failing close still lets the others
			// run.
			try {
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
				// ignore
			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				// ignore
			}
			try {
				if (bis != null) {
					bis.close();
				}
			} catch (Exception e) {
				// ignore
			}
		}
	}
}
