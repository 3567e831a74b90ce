/*
 * Reads a bundle definition XML into a map from bundle name to MkitFileName entries and hands each
 * bundle to the subclass's processBundle. In that XML, the root's dir attribute names an output
 * subfolder, each child element is a bundle, and each bundle's child elements are files. process()
 * first checks the bundleXml and webBase inputs and assigns webBaseFolder. Only then does it call
 * getBundles, which also sets dir and bundleOutputFolder from the parsed root. Because these
 * fields are shared with the superclass, getBundles must run after webBaseFolder is set so that
 * the output folder resolves under the web base.
 */
package com.ralrerix.web.app.utils;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.web.mkit.MkitFileName;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class AbstractMkitBundles extends MkitBundleProcess
{

	protected String dir;
	
	protected abstract boolean processBundle(String bundleName, List<MkitFileName> headerFiles);

	protected boolean process()
	{
		File xml = new File(bundleXml);
		if(!xml.exists())
		{
			System.err.println("ERROR: the bundleXml file should exist: " + xml.getAbsolutePath());
			return false;
		}
		// This must be assigned before getBundles runs, because getBundles resolves
		// bundleOutputFolder against webBaseFolder.
		webBaseFolder = new File(webBase);
		if(!webBaseFolder.exists())
		{
			System.err.println("ERROR: the webBase folder should exist: " + webBaseFolder.getAbsolutePath());
			return false;
		}
		Map<String, ? extends List<MkitFileName>> mkitMap = getBundles(bundleXml);

		
		if(mkitMap.isEmpty())
		{
			System.err.println("ERROR: no bundle information found in " + xml.getAbsolutePath());
			return false;			
		}
		
		// This check comes after getBundles because that call is what assigns bundleOutputFolder
		// from the root's dir attribute.
		if(bundleOutputFolder==null || !bundleOutputFolder.exists())
		{
			if(bundleOutputFolder==null)
			{
				System.err.println("ERROR: the bundle output folder could not be determined.");				
			}
			else
			{
				System.err.println("ERROR: the bundle output folder should exist: " + bundleOutputFolder.getAbsolutePath());
			}
			return false;
		}

		Set<String> bundleKeys = mkitMap.keySet();
		// Keys come from a HashMap, so bundles are processed in no fixed order; processBundle's
		// result is ignored and process still returns true.
		for (String key : bundleKeys)
		{
			processBundle(key, mkitMap.get(key));
		}
		return true;
	}


	/**
	 * Method to get the Web Bundle Definition from XML file
	 * 
	 * @param xmlFileName - the xml file name
	 * @return Map - file names of the bundles
	 */
	public Map<String, ? extends List<MkitFileName>> getBundles(String xmlFileName) 
	{
		Map<String, List<MkitFileName>> fileNames = new HashMap<String, List<MkitFileName>>();
		
		File xmlFile = new File(xmlFileName);
		if(!xmlFile.exists()){
			System.err.println("ERROR: the bundleXml file does not exist: " + xmlFile.getAbsolutePath());
			// A missing file, or any parse or configuration failure below, yields an empty map,
			// which process() then reports as no bundle information.
			return fileNames;
		}
		
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = null;
		Document doc = null;

		try {
			// external entities are not resolved
			docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBuilder = docFactory.newDocumentBuilder();

			doc = docBuilder.parse(xmlFile);
		} catch (SAXException e) {
			e.printStackTrace();
			return fileNames;
		} catch (IOException e) {
			e.printStackTrace();
			return fileNames;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return fileNames;
		}

		Element docE = doc.getDocumentElement();
		docE.normalize();
		dir = docE.getAttribute("dir");
		bundleOutputFolder = new File(webBaseFolder, dir);
		NodeList bundles = docE.getChildNodes();
		int l = bundles.getLength();
		for(int i=0; i< l; i++)
		{
			Node nodeBundle = bundles.item(i);
			if(nodeBundle.getNodeType() == Node.ELEMENT_NODE)
			{
				Element eBundle = (Element) nodeBundle;
				NodeList fileSet = eBundle.getChildNodes();
				int size = fileSet.getLength();
				
           		List<MkitFileName> fn = new ArrayList<MkitFileName>();
           		
				for(int j=0; j<size; j++)
				{
					Node nodeFile = fileSet.item(j);
					if(nodeFile.getNodeType() == Node.ELEMENT_NODE)
					{
						Element fNode = (Element) nodeFile;
						String strReplace = fNode.getAttribute("core");
						boolean isReplace = false;
						// parseBoolean is true only for "true" in any case, so core="yes" gives
						// false; a missing attribute reads as an empty string and keeps false.
						if(strReplace!=null && !"".equals(strReplace))
							isReplace = Boolean.parseBoolean(strReplace);
						MkitFileName mkitFileName = new MkitFileName(fNode.getAttribute("name"), isReplace);
						fn.add(mkitFileName);
	
					}
				}
				// A later bundle element with the same name replaces the earlier file list.
				fileNames.put(eBundle.getAttribute("name"), fn);
			}
		}

		return fileNames;
	}

	public List<MkitFileName> getFileNames(String bundleName, String xmlFile)
	{
		if (bundleName == null)
			return new ArrayList<MkitFileName>();
		String realPath = FileLoader.getInstance().getRealPath(xmlFile);
		Map<String, ? extends List<MkitFileName>> mkitMap = getBundles(realPath);
		// Returns null when the named bundle is not in the file, unlike the empty list returned
		// for a null name.
		return mkitMap.get(bundleName);
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

}
