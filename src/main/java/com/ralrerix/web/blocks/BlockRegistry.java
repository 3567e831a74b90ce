package com.ralrerix.web.blocks;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.MessageRouter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The block library: the definitions of the named blocks that {@link BlockFactory#newBlock(String)}
 * makes. A library file holds <code>block</code> and <code>include</code> elements under its root:
 *
 * <pre>
 * &lt;block-library&gt;
 *   &lt;include file="blocks/objects.xml"/&gt;
 *   &lt;include directory="blocks/custom"/&gt;
 *   &lt;block name="Folder"&gt;
 *     &lt;property name="did" type="String"/&gt;
 *     &lt;property name="v" type="Integer" default="1"/&gt;
 *     &lt;property name="items" type="List"/&gt;
 *   &lt;/block&gt;
 * &lt;/block-library&gt;
 * </pre>
 *
 * Included paths are relative to the including file; a directory includes each of its
 * <code>.xml</code> files. A later definition of a name replaces an earlier one. A failure in the
 * library file itself is thrown; a failure in an included file is sent to the message router and
 * kept, for {@link #hasException()} and {@link #getException()}.
 */
public class BlockRegistry {

	private static final String CLASS_NAME = BlockRegistry.class.getName();

	/** Block name to its property definitions, each {name, type, default}. */
	private final Map<String, List<String[]>> definitions = new HashMap<String, List<String[]>>();

	private final List<File> includedBlockFiles = new ArrayList<File>();

	private final List<File> includedBlockDirectories = new ArrayList<File>();

	private Exception exception;

	private BlockRegistry() {
	}

	/**
	 * Loads the block library file at the path (a path of the application, resolved by the
	 * {@link FileLoader}) and the files it includes.
	 */
	public static BlockRegistry loadConfigurationFile(String path, MessageRouter router) throws Exception {
		BlockRegistry registry = new BlockRegistry();
		registry.load(path, router, true);
		return registry;
	}

	public boolean hasException() {
		return exception != null;
	}

	/**
	 * Returns the first failure met while loading an included file, or null.
	 */
	public Exception getException() {
		return exception;
	}

	public List<File> getIncludedBlockFiles() {
		return includedBlockFiles;
	}

	public List<File> getIncludedBlockDirectories() {
		return includedBlockDirectories;
	}

	/**
	 * Returns a new block made from the named definition, or null if the library has none.
	 */
	Block newBlock(String name) {
		List<String[]> defn = definitions.get(name);
		if (defn == null) {
			return null;
		}
		Block b = new Block(name);
		for (String[] p : defn) {
			b.setOrCreateProperty(p[0], p[1], toValue(p[1], p[2]));
		}
		return b;
	}

	private static Object toValue(String type, String text) {
		if (text == null) {
			return null;
		} else if ("Integer".equals(type)) {
			return Integer.valueOf(text.trim());
		} else if ("Double".equals(type)) {
			return Double.valueOf(text.trim());
		} else if ("Boolean".equals(type)) {
			return Boolean.valueOf(text.trim());
		}
		return text;
	}

	private void load(String path, MessageRouter router, boolean root) throws Exception {
		try {
			InputStream in = FileLoader.getInstance().getFileInputStream(path);
			if (in == null) {
				throw new FileNotFoundException("Block library file not found: " + path);
			}
			Document doc;
			try {
				doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			} finally {
				in.close();
			}
			String dir = path.substring(0, path.lastIndexOf('/') + 1);
			NodeList children = doc.getDocumentElement().getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node n = children.item(i);
				if (n.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				Element e = (Element) n;
				if ("block".equals(e.getTagName())) {
					addDefinition(e);
				} else if ("include".equals(e.getTagName())) {
					include(dir, e, router);
				}
			}
		} catch (Exception e) {
			if (root) {
				throw e;
			}
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "load", "Failed to load block file " + path, e);
			router.error("Failed to load block file " + path + ": " + e.getMessage());
			if (exception == null) {
				exception = e;
			}
		}
	}

	private void addDefinition(Element block) {
		List<String[]> defn = new ArrayList<String[]>();
		NodeList props = block.getElementsByTagName("property");
		for (int i = 0; i < props.getLength(); i++) {
			Element p = (Element) props.item(i);
			String type = p.getAttribute("type");
			defn.add(new String[] { p.getAttribute("name"), type.length() > 0 ? type : "String",
					p.hasAttribute("default") ? p.getAttribute("default") : null });
		}
		definitions.put(block.getAttribute("name"), defn);
	}

	private void include(String dir, Element include, MessageRouter router) throws Exception {
		if (include.hasAttribute("file")) {
			String path = dir + include.getAttribute("file");
			String real = FileLoader.getInstance().getRealPath(path);
			includedBlockFiles.add(new File(real != null ? real : path));
			load(path, router, false);
		} else if (include.hasAttribute("directory")) {
			String path = dir + include.getAttribute("directory");
			if (!path.endsWith("/")) {
				path += "/";
			}
			String real = FileLoader.getInstance().getRealPath(path);
			File d = new File(real != null ? real : path);
			includedBlockDirectories.add(d);
			String[] names = d.list();
			if (names == null) {
				router.error("Block directory not found: " + path);
				return;
			}
			Arrays.sort(names);
			for (String name : names) {
				if (name.endsWith(".xml")) {
					includedBlockFiles.add(new File(d, name));
					load(path + name, router, false);
				}
			}
		}
	}
}
