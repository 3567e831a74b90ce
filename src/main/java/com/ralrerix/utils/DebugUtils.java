/*
 * Reads, clears and writes files under a static root directory for debugging output. setRootDir
 * replaces the relative default root, and every other method prepends that root to the path it is
 * given. saveXml parses the XML text, serializes its root element again and writes the result.
 */
package com.ralrerix.utils;

import com.ralrerix.utils.xml.DOMSupport;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * A simple tool for saving XML documents to disk. This is intended for
 * debugging purposes only!
 */
public class DebugUtils
{
	/**
	 * Shared by all callers and prefixed by plain concatenation, so it must end with a separator;
	 * setRootDir appends one.
	 */
	private static String path = "..\\rw\\";
	
	public DebugUtils() { }
	
	public static void setRootDir(String rootDir) throws FileNotFoundException
	{
		if (rootDir != null)
		{
			File f = new File(rootDir);
			if (!f.exists())
				throw new FileNotFoundException(rootDir);
			path = f.getAbsolutePath() + File.separator;
		}
	}
	
	public static String readFile(String path) throws IOException
	{
		String s = "";
		File f = new File(DebugUtils.path + path);
		System.out.println(f.getAbsolutePath());
		// The buffer is sized from the file length in bytes and filled by a single read; an empty
		// file yields the empty string.
		char[] buf = new char[(int)f.length()];
		FileReader inputFile = null;
		try
		{
			inputFile = new FileReader(f);
			int nBytesRead = inputFile.read(buf); 
			if (nBytesRead > 0)
				s = new String(buf, 0, nBytesRead);
		}
		finally
		{
			try
			{
				if (inputFile != null)
					inputFile.close();
			}
			catch (IOException e) { }
		}
		inputFile.close();
		
		return s;
	}
	
	public static void mkDir(String path) throws Exception
	{
		File f = new File(DebugUtils.path + path);
		if (f.exists())
		{
			// An existing directory is emptied of its direct entries rather than recreated; a
			// missing one is created along with its parents.
			File[] children = f.listFiles();
			for (File ch: children)
			{
				ch.delete();
			}
		}
		else
		{
			f.mkdirs();
		}
	}
	
	public static void saveXml(String xml, String path, String fileName) throws Exception
	{
		mkDir(path);
		// The directory and file name are joined here, and the two-argument overload prefixes the
		// root again, so both parts are relative to the root.
		saveXml(xml, path + File.separator + fileName);
	}

	public static void saveXml(String xml, String fileName) throws Exception
	{
		DOMSupport domParser = DOMSupport.newInstance();
		Document xmlDoc = domParser.parse(xml);
		Element xmlRoot = xmlDoc.getDocumentElement();
		
		String s = domParser.serialize(xmlRoot, true);
		
		FileWriter outputFile = new FileWriter(path + fileName);
		BufferedWriter out = new BufferedWriter(outputFile);
		out.write(s);
		out.close();
	}
}
