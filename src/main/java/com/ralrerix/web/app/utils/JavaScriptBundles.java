package com.ralrerix.web.app.utils;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.DefaultContentHandler;
import com.ralrerix.utils.xml.DefaultMessageRouter;
import com.ralrerix.utils.xml.MessageRouter;
import com.ralrerix.utils.xml.SAXHelper;
import com.ralrerix.utils.xml.SAXParsingException;
import com.ralrerix.web.app.utils.cache.Resource;
import com.ralrerix.web.app.utils.cache.ResourceCacheManager;
import com.ralrerix.web.beans.Messages;
import com.ralrerix.web.beans.MessagesManager;
import com.yahoo.platform.yui.compressor.YUICompressor;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class processes the definition of all standard JavaScript bundles and
 * generates the associated files.
 */
public class JavaScriptBundles {
	private static final String JS_BUNDLES_DIR_PATH = "/WEB-INF/xml";
	private static final String JS_DESCRIPTORS_DIR_PATH = "/WEB-INF/jsBundleDescs/";
	private static final String JS_FILEDEPS_PROPERTY_NAME = "jsfiledeps";
	private static final String CLASS_NAME = "com.ralrerix.web.app.utils.JavaScriptBundles";

	private static final JavaScriptBundles singleton = new JavaScriptBundles();

	protected String jsBundlesFileName = "jsBundles.xml";

	private Map<String, JavaScriptBundle> bundles;

	protected File xmlFile; // The original JS Bundles XML file
	private File appRootDir;
	private String bundlesPath; // The directory where all JS Bundles are
								// written.
	private String sassRootPath; // The directory of SASS Root.

	private final String mojoSourcePath = "javascript/mojo/js/source";

	// References to the log file.
	protected PrintWriter logPW;
	protected File logFile;

	private File descFile;
	private Properties descProperties;
	private String bundleName = "";

	/**
	 * Ensures that only the one singleton instance can be created.
	 */
	protected JavaScriptBundles() {
	}

	/**
	 * Returns a reference to the specified JavaScript Bundle.
	 * 
	 * @param bundleName
	 *            The name of the desired bundle.
	 * @return A reference to the specified JavaScript bundle.
	 */
	public JavaScriptBundle get(String bundleName) {
		return get(bundleName, null);
	}

	/**
	 * Returns a reference to the specified JavaScript Bundle. (For testing)
	 * 
	 * @param bundleName
	 *            The name of the desired bundle.
	 * @param xmlFile
	 *            The JS Bundles XML file
	 * @return A reference to the specified JavaScript bundle.
	 */
	public JavaScriptBundle get(String bundleName, File xmlFile) {

		// Lazy initialisation with no locking. Concurrent first calls may both parse the file, and
		// a failed parse leaves bundles null so the next call tries again.
		if (bundles == null) {
			if (xmlFile == null)
				initializeBundles();
			else
				initializeBundles(xmlFile);
		}

		if (bundles == null)
			throw new IllegalStateException(
					"Unable to initialize the JavaScript Bundles!");

		return bundles.get(bundleName);

	}

	public String getDescriptors(String bundleName) {
		String s = JS_DESCRIPTORS_DIR_PATH + bundleName + ".txt";
		Resource r = ResourceCacheManager.getInstance().getResourceObject(s);
		if (r != null) {
			return r.getString();
		} else {
			return null;
		}
	}

	public String getBundlePath(String bundleName) {
		JavaScriptBundle jsb = get(bundleName);
		if (jsb == null)
			throw new IllegalArgumentException("Unknown Bundle: " + bundleName);

		// bundlesPath is the "dir" attribute of jsBundles. If that attribute is missing, the
		// result starts with "null/".
		return bundlesPath + "/" + jsb.getFileName();
	}

	/**
	 * Returns the singleton instance of the JavaScriptBundles class.
	 * 
	 * @return The singleton instance of the JavaScriptBundles class.
	 */
	public static JavaScriptBundles getInstance() {
		return singleton;
	}

	/**
	 * Generates the bundle files and their descriptors named by the command line; ends with exit
	 * code 1 when the arguments or the generation fail. The processor is an instance of its own, so
	 * the bundles of the web application's singleton are not replaced.
	 */
	public static void main(String[] argv) throws IOException {
		JavaScriptBundles processor = new JavaScriptBundles();
		boolean success = processor.parseCommandLine(argv) && processor.process();
		processor.closeLogFile();
		if (!success)
			System.exit(1);
	}

	/**
	 * Performs cleanup operations.
	 */
	protected void closeLogFile() {
		if (logPW == null)
			return;

		logPW.close();
	}

	/**
	 * Parses the command line arguments and initializes class fields.
	 * 
	 * @param argv
	 *            The command line arguments.
	 * @return true if successful, false on error
	 * @throws IOException
	 */
	protected boolean parseCommandLine(String[] argv) throws IOException {
		// Needs at least four arguments. A fifth names the log file and a sixth limits the run to
		// one bundle.
		if (argv.length < 4) {
			System.err
					.println("Invalid arguments: [jsBundles_Path] [jsDescs_Path] [application_Root] [log_file]");
			return false;
		}

		xmlFile = new File(argv[0]);
		if (!xmlFile.exists()) {
			System.err
					.println("The JavaScript Bundles file does not exist: "
							+ xmlFile.toString());
			return false;
		}
		if (!xmlFile.isFile()) {
			System.err
					.println("The JavaScript Bundles argument is not a file: "
							+ xmlFile.toString());
			return false;
		}

		descFile = new File(argv[1]);
		if (!descFile.exists()) {
			System.err
					.println("The JavaScript Descriptors file does not exist: "
							+ descFile.toString());
			return false;
		}
		if (!descFile.isFile()) {
			System.err
					.println("The JavaScript Descriptors argument is not a file: "
							+ descFile.toString());
			return false;
		}

		appRootDir = new File(argv[2]);
		if (!appRootDir.exists()) {
			System.err
					.println("The Application Root directory does not exist: "
							+ appRootDir.toString());
			return false;
		}
		if (!appRootDir.isDirectory()) {
			System.err
					.println("The Application Root argument is not a directory: "
							+ appRootDir.toString());
			return false;
		}

		sassRootPath = argv[3];
		if (sassRootPath.isEmpty()) {
			System.err
					.println("The SASS Root directory was not provided: "
							+ sassRootPath);
			return false;
		}

		// If the log file cannot be opened, processing continues without a log and logPW stays
		// null.
		if (argv.length >= 5) {
			logFile = new File(argv[4]);

			// Create a print writer for the log output.
			try {
				logPW = new PrintWriter(logFile);
			} catch (FileNotFoundException e) {
				System.err
						.println("Unable to write to the specified log file: "
								+ logFile.getCanonicalPath() + ": "
								+ e.getMessage());
				// Log warning, but we don't need to return!
			}
		}
		if (argv.length >= 6) {
			bundleName = argv[5];
		}

		return true;
	}

	/**
	 * This method generates the JavaScript Bundle files.
	 * 
	 * @return true if it completes successfully, false if an error occurs.
	 */
	protected boolean process() {
		// Use the previously created Writer object for warning output.
		if (logPW != null) {
			logPW.println("# The JavaScript Bundles Processor was run on "
					+ new Date(System.currentTimeMillis()));
			logPW.println("#");
		}

		// Initialize the bundles named in the jsBundles.xml file.
		if (!initializeBundles(xmlFile))
			return false;

		// Load Descriptor info.
		loadDescriptorInfo();

		// Make sure the bundle directory exists.
		File bundleDir = new File(appRootDir, bundlesPath);
		File descDir = new File(appRootDir, "WEB-INF/jsBundleDescs");
		if (!bundleDir.exists() && !bundleDir.mkdirs()) {
			System.err.println("Unable to create the bundles directory: "
					+ bundleDir.toString());
			return false;
		}
		if (!descDir.exists() && !descDir.mkdirs()) {
			System.err
					.println("Unable to create the bundle descriptors directory: "
							+ descDir.toString());
			return false;
		}

		Messages messages = MessagesManager.getInstance().getMessages(
				Locale.ENGLISH);

		// Loop through all bundles to generate them.
		Set<String> includedFiles = new HashSet<String>();
		for (JavaScriptBundle bundle : bundles.values()) {

			String bundleName = bundle.getBundleName();

			// Process the bundle if the bundle name passed into the parseCommandLine
			// method matches the current bundle name, or the parseCommandLine did not
			// pass in a bundle name (non-incremental build)
			if (!StringUtils.isNotEmpty(this.bundleName) || bundleName.equals(this.bundleName)) {
				if (!bundle.generate(bundleDir, appRootDir, descProperties, descDir, messages)) {
					return false;
				}
				List<JavaScriptFile> files = bundle.getFiles();
				bundle.generateSASSImports(appRootDir, sassRootPath, mojoSourcePath);
				int numFiles = files.size();

				System.out.format("\nProcessed bundle '%s':\n", bundleName);
				System.out.format("  + source size: %,8d bytes\n",
						bundle.getInitialSize());
				System.out.format("  + final size:  %,8d bytes\n",
						bundle.getFinalSize());
				System.out.format("  + %d file(s)\n", numFiles);
				System.out.format("  + %d descriptor(s) with %d unresolved.\n",
						bundle.descriptors.size(), bundle.unresolvedDescriptors);

				// Log the contents of the bundle.
				if (logPW != null) {
					logPW.println("");
					logPW.println("#############################################################################");
					logPW.println("# Bundle Details: " + bundleName);
					logPW.println("#############################################################################");
					logPW.println("");
					logPW.println("Files Included: " + numFiles);
					for (JavaScriptFile file : files) {
						// includedFiles is only filled when a log file is open. Without one, every
						// source file is reported as unused below.
						includedFiles.add(file.toString());
						logPW.format("  o %s\n", file);
					}
				}

				if (bundle.isDepSort()) {
					List<String> rootFileList = bundle.getRootFileList();
					if (logPW != null) {
						logPW.println("");
						logPW.format("The minimum set of files needed to include all dependencies is %d:\n",
								rootFileList.size());
						for (String sourceFile : rootFileList)
							logPW.format("  o %s\n", sourceFile);
					}

				}
			}
		}

		// Generate a list of all files that are part of the web source.
		List<String> allFiles = getAllJavaScriptSourceFiles(mojoSourcePath);

		// Remove all included files from the list.
		for (String includedFile : includedFiles)
			allFiles.remove(includedFile);

		if (allFiles.size() > 0) {
			System.out.format("Found %d files that are not in any bundle.\n",
					allFiles.size());

			// Log the list of unused files.
			if (logPW != null) {
				logPW.println("");
				logPW.println("#############################################################################");
				logPW.println("# Unused File Analysis");
				logPW.println("#############################################################################");
				logPW.println("");
				logPW.println("The following files do not appear in any bundle:");
				for (String unusedFile : allFiles) {
					logPW.println("  o " + unusedFile);
				}
			}
		}

		return true;
	}

	/**
	 * Returns a list of paths of all JavaScript files under the Web
	 * application's source path.
	 * 
	 * @param rootDirPath
	 *            The root directory to start searching under.
	 * @return A list of paths of all JavaScript files under the Web
	 *         application's source path, relative to the application root.
	 */
	private List<String> getAllJavaScriptSourceFiles(String rootDirPath) {
		ArrayList<String> files = new ArrayList<String>();

		File rootDir = new File(appRootDir, rootDirPath);
		if (!rootDir.isDirectory()) {
			System.out.println("! Unable to resolve root directory: "
					+ rootDir.toString());
		} else
			collectJavaScriptFiles(rootDir, rootDirPath, files);

		return files;
	}

	/**
	 * Scans the specified directory and collects all of the JavaScript files
	 * into a list.
	 * 
	 * @param dir
	 *            The directory to scan.
	 * @param dirPrefix
	 *            The directory path to prepend to each entry placed into the
	 *            list.
	 * @param allFiles
	 *            The list to add JavaScript files to.
	 */
	private void collectJavaScriptFiles(final File dir, final String dirPrefix,
			final List<String> allFiles) {
		// Process each file.
		for (String entry : dir.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				File entry = new File(dir, name);

				// If it's a sub-directory, process it.
				if (entry.isDirectory()) {
					collectJavaScriptFiles(entry, dirPrefix + "/" + name,
							allFiles);
				} else if (!entry.isFile()) {
					return false;
				}

				// Ignore anything that does not end in ".js".
				if (!name.endsWith(".js"))
					return false;

				return true;
			}
		}))
			allFiles.add(dirPrefix + "/" + entry);
	}

	/**
	 * Reads the JavaScript descriptors file and stores the info locally.
	 */
	private void loadDescriptorInfo() {
		InputStream is = null;
		try {
			is = new FileInputStream(descFile);

			descProperties = new Properties();
			descProperties.load(is);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ioe) {
					// no action needed
				} // close
			} // is not null
		} // finally
	} // loadDescriptorInfo

	/**
	 * Initializes the JavaScript Bundles.
	 * 
	 * @return true if successful, false on error
	 */
	private boolean initializeBundles() {
		String xmlFilePath = JS_BUNDLES_DIR_PATH + "/" + jsBundlesFileName;

		// Access the file as a resource resolved under a ServletContext. This
		// is the only
		// way to read a file from WEB-INF and everything else referenced by
		// path or URL is
		// relative to this directory.
		InputStream is = null;
		try {
			FileLoader fl = FileLoader.getInstance();
			is = fl.getFileInputStream(xmlFilePath);
			return initializeBundles(
					is,
					new File(fl.getRealPath(xmlFilePath)).toURI().toURL()
							.toString(), new DefaultMessageRouter() {
						@Override
						public void error(String str) {
							// For initialization on the Web application itself, errors should
							// be sent to the console. This is especially important for the
							// unit tests so that they can clearly verify the output and
							// ensure that no errors occur during parsing.
							System.err.println("Error: " + str);
						}

						@Override
						public void warning(String str) {
							Log.logger.logp(Level.WARNING, CLASS_NAME, "initializeBundles", "Warning: " + str);
						}
					}, "../");
		} catch (MalformedURLException e) {
			throw new IllegalStateException(
					"Unable to construct URL from JavaScript Bundles XML: "
							+ xmlFilePath);
		} finally {
			// Close the input stream.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Initializes the JavaScript Bundles given a JS Bundles file.
	 * 
	 * @param xmlFile
	 *            The JS Bundles file
	 * @return true if successful, false on error
	 */
	private boolean initializeBundles(File xmlFile) {
		InputStream is = null;
		try {
			// Initialize this routine's message router to report all
			// messages to the log file, if open.
			DefaultMessageRouter msgRouter = new DefaultMessageRouter() {
				@Override
				public void error(String str) {
					System.err.println("Error: " + str);
				}

				@Override
				public void warning(String str) {
					if (logPW != null)
						logPW.println("Warning: " + str);
				}
			};

			is = new BufferedInputStream(new FileInputStream(xmlFile));
			return initializeBundles(is, xmlFile.toURI().toURL().toString(),
					msgRouter, "");
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Close the input stream.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * This method parses the XML file containing the definitions of all
	 * JavaScript bundles.
	 * 
	 * @param is
	 *            The opened input stream.
	 * @param sysId
	 *            The base URL for the XML file.
	 * @param msgRouter
	 *            The message router to handle all parsing messages.
	 * @param relPathPrefix
	 *            Prepended to all relative path parts of jsDir paths.
	 * @return true if it completes successfully, false if an error occurs.
	 */
	private boolean initializeBundles(InputStream is, String sysId,
			MessageRouter msgRouter, String relPathPrefix) {
		try {
			// Create a content handler to receive and process JS Bundles XML
			// elements.
			JavaScriptBundlesContentHandler ch = new JavaScriptBundlesContentHandler(
					sysId, msgRouter);
			ch.setRelativePathPrefix(relPathPrefix);

			// Parse the input stream.
			SAXHelper.parseXmlStream(is, sysId, ch, true, msgRouter);

			// Store the bundles locally.
			bundles = ch.getBundles();
			bundlesPath = ch.getBundleDirectory();
			return true;
		} catch (SAXParsingException e) {
			System.err
					.println("Error during JavaScript Bundle initialization: "
							+ e.getMessage());
			return false;
		} catch (Exception e) {
			System.err
					.println("Error during JavaScript Bundle initialization: "
							+ e.getMessage());
			return false;
		}
	}

	/**
	 * The <code>JavaScriptBundlesContentHandler</code> is used by the XML
	 * parser to complete parsing the XML definition and store it as an
	 * instantiation of Java classes.
	 */
	public static class JavaScriptBundlesContentHandler extends
			DefaultContentHandler {
		private static final String ELEM_JSBUNDLES = "jsBundles";
		private static final String ATTR_JSBUNDLES_DIR = "dir";

		private static final String ELEM_JSBUNDLE = "jsBundle";
		private static final String ATTR_JSBUNDLE_NAME = "name";
		private static final String ATTR_JSBUNDLE_MINIFY = "minify";
		private static final String ATTR_JSBUNDLE_DEPENDENCYSORT = "depSort";
		private static final String ATTR_JSBUNDLE_INHERITS = "inherits";
		private static final String ATTR_JSBUNDLE_EXCLUDES = "excludes";
		private static final String ATTR_JSBUNDLE_MINIFYFLAGS = "minifyflags";
		private static final String ATTR_JSBUNDLE_TYPE = "type";

		private static final String ELEM_JSDIR = "jsDir";
		private static final String ATTR_JSDIR_PATH = "path";

		private static final String ELEM_JSFILE = "jsFile";
		private static final String ATTR_JSFILE_NAME = "name";

		private String bundleDir; // The top level directory of the bundles
		private JavaScriptBundle currentBundle; // The current bundle being
												// defined.
		private Map<String, JavaScriptBundle> bundles; // List of all found
														// bundles.
		private String currentPath; // The current path for the bundle.
		private String relPathPrefix; // Added to all relative jsDir paths.

		/**
		 * Initializes an instance of the JavaScriptBundlesContentHandler class.
		 * 
		 * @param systemId
		 *            The system ID of the XML source.
		 * @param msgRouter
		 *            A reference to the message router.
		 */
		public JavaScriptBundlesContentHandler(String systemId,
				MessageRouter msgRouter) {
			super(systemId, msgRouter);
		}

		/**
		 * Sets the relative path prefix, which is added to all relative paths
		 * specified as part of jsDir elements.
		 * 
		 * @param prefix
		 *            The relative path prefix.
		 */
		public void setRelativePathPrefix(String prefix) {
			relPathPrefix = prefix;
		}

		/**
		 * Returns a map of bundle names to instances of all bundles as defined
		 * in the XML document.
		 * 
		 * @return A map of bundle names to the associated bundle instance.
		 */
		public Map<String, JavaScriptBundle> getBundles() {
			return bundles;
		}

		/**
		 * Returns the top level bundle directory as specified in the XML
		 * document.
		 * 
		 * @return The top level bundle directory as specified in the XML
		 *         document.
		 */
		public String getBundleDirectory() {
			return bundleDir;
		}

		// Common SAX Support Methods

		/**
		 * Receives notification of the start of an element.
		 * 
		 * @exception org.xml.sax.SAXException
		 *                Any SAX exception, possibly wrapping another
		 *                exception.
		 */
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);

			if (localName.equals(ELEM_JSBUNDLES)) {
				bundleDir = attributes.getValue(ATTR_JSBUNDLES_DIR);
			} else if (localName.equals(ELEM_JSBUNDLE)) {
				String bundleName = attributes.getValue(ATTR_JSBUNDLE_NAME);
				boolean minify = Boolean.valueOf(attributes
						.getValue(ATTR_JSBUNDLE_MINIFY));
				boolean depSort = Boolean.valueOf(attributes
						.getValue(ATTR_JSBUNDLE_DEPENDENCYSORT));
				String inherits = attributes
						.getValue(ATTR_JSBUNDLE_INHERITS);
				String excludes = attributes
						.getValue(ATTR_JSBUNDLE_EXCLUDES);
				String minifyFlags = attributes
						.getValue(ATTR_JSBUNDLE_MINIFYFLAGS);
				String minifyType = attributes
						.getValue(ATTR_JSBUNDLE_TYPE);

				// Make sure the bundle name has not been already defined in
				// this file.
				if (bundles != null && bundles.containsKey(bundleName))
					messageRouter
							.error("Bundle '"
									+ bundleName
									+ "' is defined more than once in the same file!");

				currentBundle = new JavaScriptBundle(bundleName, minify,
						depSort, messageRouter, excludes, minifyFlags,
						minifyType);

				if (bundles == null)
					bundles = new TreeMap<String, JavaScriptBundle>();
				bundles.put(bundleName, currentBundle);

				// If the bundle inherits other bundles, include their entries
				// now.
				if (inherits != null) {
					// Inheritance copies the parent's file list at this moment, so the parent must
					// come earlier in the file. A depSort parent has its files only after its own
					// end tag. For a depSort child, inherited files go into the analyzer and are
					// later left out of the root list.
					if (bundles.containsKey(inherits)) {
						for (JavaScriptFile inheritedBundleFile : bundles.get(
								inherits).getFiles())
							currentBundle.addInheritedFile(inheritedBundleFile);
					} else
						messageRouter
								.error("Bundle '"
										+ inherits
										+ "' must be defined before it can be inherited into bundle '"
										+ bundleName + "'.");
				}
			} else if (localName.equals(ELEM_JSDIR)) {
				// Stays in effect for all following jsFile elements until the next jsDir, even
				// across bundles. A jsDir without "path" gives prefix + "null".
				currentPath = relPathPrefix
						+ attributes.getValue(ATTR_JSDIR_PATH);
			} else if (localName.equals(ELEM_JSFILE)) {
				String fileName = attributes.getValue(ATTR_JSFILE_NAME);

				// A jsFile before any jsBundle throws NullPointerException here, because
				// currentBundle is still null.
				currentBundle.addFile(
						currentPath,
						fileName,
						Boolean.parseBoolean(attributes
								.getValue("core")));
			}
		}

		/**
		 * Receives notification of the end of an element.
		 * 
		 * @param uri
		 *            The Namespace URI, or the empty string if the element has
		 *            no Namespace URI or if Namespace processing is not being
		 *            performed.
		 * @param localName
		 *            The local name (without prefix), or the empty string if
		 *            Namespace processing is not being performed.
		 * @param qName
		 *            The qualified name (with prefix), or the empty string if
		 *            qualified names are not available.
		 * @exception org.xml.sax.SAXException
		 *                Any SAX exception, possibly wrapping another
		 *                exception.
		 */
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);

			if (localName.equals(ELEM_JSBUNDLE)) {
				currentBundle.allFilesAdded();
			} else if (localName.equals(ELEM_JSBUNDLES)) { // handle file exclusions
				// Handle all bundle exclusions.
				for (JavaScriptBundle bundle : bundles.values())
					bundle.processExclusions(bundles);
			}
		}
	}

	/**
	 * Implements a JavaScript Bundle.
	 */
	public static class JavaScriptBundle {
		private static final String ATTR_JSBUNDLE_TYPE_YUI = "yui";
		private static final String ATTR_JSBUNDLE_TYPE_CLOSURE = "closure";
		private static final String ATTR_JSBUNDLE_TYPE_COMMENTS = "comments-only";

		private String bundleName; // The name of the bundle.
		private boolean minify; // Indicates if the file should be minified.
		private boolean depSort; // Indicates if the bundle is dependency
									// sorted.
		private String minifyFlags; // Command line switches for minification.
		private String minifyType; // Type of minification (YUI, Google
									// Closure or comments only)
		private List<JavaScriptFile> files; // List of all files to be parsed.
		private String fileName; // The relative path of the bundle file.
		private JavaScriptDependencyAnalyzer dependencyAnalyzer; // Used for
																	// consolidating
																	// dependencies.
		private List<String> rootFileList; // List of root file names.
		private MessageRouter msgRouter; // Used to log error messages.
		private long finalBytes; // The final size of the JS bundle.
		private long sourceBytes; // The sum of all source files in the bundle.
		private Set<Integer> descriptors; // The descriptors for this bundle.
		private int unresolvedDescriptors; // The number of descriptors missing
											// from string resources.
		private String excludes; // The list of excluded bundles.

		// List of files inherited by this bundle from other bundles. This is
		// used to remove those
		// files from being listed as "root files", even though they should not
		// be.
		private Set<String> inheritedBundleFiles;

		/**
		 * Initializes an instance of the JavaScriptBundle class.
		 * 
		 * @param bundleName
		 *            The name of the bundle.
		 * @param minify
		 *            Indicates if the bundle should be minified.
		 * @param depSort
		 *            Indicates if the bundle should be sorted based on
		 *            dependencies.
		 * @param msgRouter
		 *            The message router to log errors to.
		 * @param excludes
		 *            List of bundles to exclude
		 */
		public JavaScriptBundle(String bundleName, boolean minify,
				boolean depSort, MessageRouter msgRouter, String excludes,
				String minifyFlags, String minifyType) {
			this.bundleName = bundleName;
			this.fileName = constructBundleFileName(bundleName);
			this.minify = minify;
			this.depSort = depSort;
			this.msgRouter = msgRouter;
			this.excludes = excludes;
			this.minifyFlags = minifyFlags;
			this.minifyType = minifyType;

			if (depSort)
				initializeJavaScriptDependencyAnalyzer();
		}

		/**
		 * Returns the name of the JavaScript bundle.
		 * 
		 * @return The name of the JavaScript bundle.
		 */
		public String getBundleName() {
			return bundleName;
		}

		/**
		 * Returns the state indicating if the file should be minified.
		 * 
		 * @return The state indicating if the file should be minified.
		 */
		public boolean isMinify() {
			return minify;
		}

		/**
		 * Returns the state indicating if the file should be dependency sorted.
		 * 
		 * @return The state indicating if the file should be dependency sorted.
		 */
		public boolean isDepSort() {
			return depSort;
		}

		/**
		 * Return the command line switches for minification.
		 * 
		 * @return The command line switches for minification.
		 */
		public String getMinifyFlags() {
			return minifyFlags;
		}

		/**
		 * Return the type of minification.
		 * 
		 * @return The type of minification.
		 */
		public String getMinifyType() {
			return minifyType;
		}

		/**
		 * Returns the filename of the bundle file relative to the bundle path.
		 * 
		 * @return The filename of the bundle file relative to the bundle path.
		 */
		public String getFileName() {
			return fileName;
		}

		/**
		 * Returns the list of component JavaScript files that are part of this
		 * bundle.
		 * 
		 * @return The list of component JavaScript files that are part of this
		 *         bundle.
		 */
		public List<JavaScriptFile> getFiles() {
			return files;
		}

		/**
		 * Returns the list of files that serve as the roots of the
		 * dependencies. This is a subset of the file list.
		 * 
		 * @return The list of root files.
		 */
		public List<String> getRootFileList() {
			return rootFileList;
		}

		/**
		 * Gets the initial size of the bundle file, before minification.
		 * 
		 * @return The initial size of the bundle file, before minification.
		 */
		public long getInitialSize() {
			return sourceBytes;
		}

		/**
		 * Gets the final size of the bundle file, after minification (if
		 * applicable).
		 * 
		 * @return The final size of the bundle file, after minification (if
		 *         applicable).
		 */
		public long getFinalSize() {
			return finalBytes;
		}

		/**
		 * Generates the bundle file.
		 * 
		 * @param bundlesDir
		 *            The directory to place the bundle file.
		 * @param appRootDir
		 *            The application root directory (source of info)
		 * @param properties
		 *            The JavaScript descriptors.
		 * @param descDir
		 *            The directory to place the descriptors.
		 * @param messages
		 *            The string resources for the application.
		 * @return true if successful, false on any error.
		 */
		public boolean generate(File bundlesDir, File appRootDir,
				Properties properties, File descDir, Messages messages) {
			Writer writer = null;
			File outFile = new File(bundlesDir, fileName);

			try {
				writer = new BufferedWriter(new FileWriter(outFile));
				sourceBytes = 0L;
				descriptors = new TreeSet<Integer>();
				String descs = null;
				for (JavaScriptFile file : files) {
					String fileData = file.getFileContents(appRootDir);

					// Calculate size before adding minification markup to the
					// file. This
					// simplifies the initial size information.
					sourceBytes += fileData.length();

					writer.write(fileData);

					// Include the descriptors for this bundle.
					descs = (String) properties.get((file.getPath() + "/" + file.getFilename()).substring("javascript/".length()));
					if (descs != null) {
						// Values are space-separated integers, and a bad token is printed and
						// skipped. Because a TreeSet is used, the descriptor file lists them in
						// ascending order with no duplicates.
						StringTokenizer strtok = new StringTokenizer(descs, " ");
						Integer number;
						while (strtok.hasMoreTokens()) {
							try {
								number = Integer.valueOf(strtok.nextToken());
								descriptors.add(number);
							} catch (NumberFormatException e) { // the string was not a valid integer.
								e.printStackTrace();
							}
						}
					} // descs not null
				} // for each file
					// Close this file so it can be minified.
				writer.close();
				writer = null;

				if (minify) {
					if (!minify(outFile)) {
						msgRouter.error("Unable to minify bundle file '"
								+ outFile.getPath() + "'.");
						return false;
					}

					// Get the final size as the size of the minified file.
					finalBytes = outFile.length();
				} else {
					// If minification was not performed, the final size is the
					// same as
					// the sum of all source bytes.
					finalBytes = sourceBytes;
				}

				// Generate the descriptor file.
				generateDescFile(descDir, messages);

				return true;
			} catch (FileNotFoundException e) {
				msgRouter.error("Unable to generate bundle file '"
						+ outFile.getPath() + "': " + e.getMessage());
				return false;
			} catch (IOException e) {
				msgRouter.error("Unable to generate bundle file '"
						+ outFile.getPath() + "': " + e.getMessage());
				return false;
			} catch (Exception e) {
				msgRouter.error("Unable to generate bundle file '"
						+ outFile.getPath() + "': " + e.getMessage());
				return false;
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
					}
				}
			}
		}

		public void generateSASSImports(File appRootDir, String sassRootPath, String mojoSourcePath) {

			PrintWriter writer = null;
			try {
				// Built by plain string concatenation, so sassRootPath must start with a separator
				// for the path to resolve under appRootDir.
				String sassImportsFile = appRootDir + sassRootPath + "/bundles/_" + this.getBundleName() + ".scss";
				String JSPath, JSPathName;
				StringBuilder builder = new StringBuilder();
				for (JavaScriptFile file : files) {
					// This removes every ".js" and "_" anywhere in the name, not just the suffix.
					// For example, "my_view.js" becomes "myview", and the matching partial is
					// "_myview.scss".
					JSPathName = file.getFilename().replace(".js", "").replace("_", "");
					// Removes every occurrence of mojoSourcePath from the file's path, so
					// "javascript/mojo/js/source/x" becomes "/x". A file outside that tree keeps
					// its full path.
					JSPath = file.getPath().replace(mojoSourcePath, "") + "/";
					String sassPath = appRootDir + sassRootPath + JSPath + "_" + JSPathName + ".scss";
					if (new File(sassPath).exists()) {
						builder.append("@import '.." + JSPath + JSPathName + "';" + System.getProperty("line.separator"));
					}
				}
				// Bundles with no matching SASS partials get no imports file. An existing file
				// from an earlier run is left as it was.
				if (!builder.toString().isEmpty()){
					writer = new PrintWriter(sassImportsFile);
					writer.println(builder.toString());
					writer.close();
					writer =null;
				}
			} catch (FileNotFoundException e) {
				msgRouter.error("Unable to generate SASS imports: " + e.getMessage());
				return;
			} finally {
				if (writer != null) {
					writer.close();
					writer=null;
				}
			}
		}

		/**
		 * Generates the descriptor file.
		 * 
		 * @param descDir
		 *            The directory to place the descriptor file.
		 * @param messages
		 *            The application's string resources.
		 */
		private void generateDescFile(File descDir, Messages messages) {
			Writer writer = null;
			File descFile = new File(descDir, bundleName + ".txt");

			try {
				writer = new BufferedWriter(new FileWriter(descFile));

				// Write all descriptors separated by comma. Check each
				// descriptor
				// against the message file and report any that are missing.
				boolean firstDesc = true;
				String descString;
				for (Integer desc : descriptors) {
					if (firstDesc) {
						firstDesc = false;
					} else
						writer.append(",");

					descString = "mstrWeb." + desc.toString();
					writer.append(descString);

					// Check to ensure the descriptor is a valid key.
					if (!messages.hasString(descString))
						unresolvedDescriptors++;
				}

				writer.close();
				writer = null;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
					}
				}
			}
		}

		/**
		 * Adds the file.
		 * 
		 * @param path
		 *            The relative path of the file.
		 * @param fileName
		 *            The name of the file.
		 * @param core
		 *            Indicates if the file is a core file.
		 */
		void addFile(String path, String fileName, boolean core) {
			addFile(new JavaScriptFile(path, fileName, core));
		}

		/**
		 * Initializes the dependency analyzer.
		 */
		private void initializeJavaScriptDependencyAnalyzer() {
			// Load a dependencies bundle and pass it into the dependency
			// analyzed class.
			ResourceBundle jsDeps = ResourceBundle
					.getBundle(JS_FILEDEPS_PROPERTY_NAME);
			if (jsDeps == null)
				msgRouter.error("Unable to find the resource bundle: "
						+ JS_FILEDEPS_PROPERTY_NAME);
			else {
				JavaScriptDependencyAnalyzer.loadFileDependenciesBundle(jsDeps,
						"javascript/");
			}

			dependencyAnalyzer = new JavaScriptDependencyAnalyzer();
		}

		/**
		 * Ensures that the internal list of JavaScript files is not null.
		 */
		private void ensureList() {
			if (files == null)
				files = new ArrayList<JavaScriptFile>();
		}

		/**
		 * Adds a file from an inherited bundle.
		 * 
		 * @param file
		 *            The JavaScript file to add.
		 */
		private void addInheritedFile(JavaScriptFile file) {
			addFile(file);

			// Save the file in a list of inherited bundle files so that it
			// can be excluded if this bundle is dependency sorted.
			if (inheritedBundleFiles == null)
				inheritedBundleFiles = new HashSet<String>();

			inheritedBundleFiles.add(file.toString());
		}

		/**
		 * Adds a bundle file.
		 * 
		 * @param file
		 *            The file to add.
		 */
		private void addFile(JavaScriptFile file) {
			// The duplicate check only looks at the files list. For depSort bundles files stays
			// null until allFilesAdded, so duplicates pass here and are left to the dependency
			// analyzer.
			if (files == null || !files.contains(file)) {
				if (depSort) {
					dependencyAnalyzer.add(file.toString());
				} else {
					ensureList();
					files.add(file);
				}
			} else {
				msgRouter.warning("File '" + file.getFilename()
						+ "' is already part of the '" + bundleName + "' bundle."
						+ " It is being added multiple times!");
			}
		}

		/**
		 * Reads the file contents using a method that is fast.
		 * 
		 * @param fileName
		 *            The name of the file to read.
		 * @return The contents of the file.
		 * @throws FileNotFoundException
		 * @throws IOException
		 */
		private String readFileContentsFast(String fileName)
				throws FileNotFoundException, IOException {
			FileInputStream stream = new FileInputStream(fileName);
			FileChannel fc = stream.getChannel();
			byte[] bytes = new byte[8192];
			ByteBuffer bb = ByteBuffer.wrap(bytes);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			int n;
			// The bytes are decoded with the platform encoding, the same one used to write the
			// bundle. The stream is not closed if a read throws.
			while ((n = fc.read(bb)) != -1) {
				bos.write(bytes, 0, n);
				bb.clear();
			}
			stream.close();

			return new String(bos.toByteArray());
		}

		/**
		 * Writes file contents.
		 * 
		 * @param fileName
		 *            The name of the file to write.
		 * @param data
		 *            The data to write to the file.
		 */
		private void writeFileContents(String fileName, String data) {
			Writer writer = null;
			File outFile = new File(fileName);

			try {
				writer = new BufferedWriter(new FileWriter(outFile));
				writer.append(data);
				writer.close();
				writer = null;
			} catch (IOException ioe) {

			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
					}
				}
			} // finally close the writer
		}

		/**
		 * Strips multi-line and single-line comment text from a JavaScript
		 * file.
		 * 
		 * @param fileName
		 *            The file name.
		 */
		private boolean stripComments(String fileName) {
			try {
				String data = readFileContentsFast(fileName);
				StringBuffer sb = new StringBuffer();

				Pattern p = Pattern
						.compile(
								"/\\*(?:(?!\\*/|/\\*).)*+(?:/\\*(?:(?!\\*/|/\\*).)*+\\*/(?:(?!\\*/|/\\*).)*+)*+.*?\\*/",
								Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
				Matcher m = p.matcher(data);
				if (m.find()) {
					do {
						m.appendReplacement(sb, "");
					} while (m.find());
				}
				m.appendTail(sb);

				Pattern p2 = Pattern.compile("(\"(?:[^\"\\\\\\r\\n]|\\\\.)*\"|'(?:[^'\\\\\\r\\n]|\\\\.)*')|(?<=[^:\\x5C])//.*",
						Pattern.CASE_INSENSITIVE);
				Matcher m2 = p2.matcher(sb.toString());
				sb.setLength(0);
				while (m2.find())
					m2.appendReplacement(sb, m2.group(1) != null ? Matcher.quoteReplacement(m2.group(1)) : "");
				m2.appendTail(sb);

				writeFileContents(fileName, sb.toString());
			} catch (Exception e) {
			}

			// Minification cannot fail.
			return true;
		}

		/**
		 * Minifies the specified bundle file.
		 * 
		 * @param inputFile
		 *            The input file.
		 */
		@SuppressWarnings("deprecation")
		private boolean minify(File inputFile) throws IOException {
			List<String> minifArgs = new ArrayList<String>();
			boolean success = false;

			// Use the YUI Compressor to compress the JavaScript.
			if (getMinifyType().contentEquals(ATTR_JSBUNDLE_TYPE_YUI)) {
				// Add the no semicolon switch for compatibility.
				minifArgs.add("--preserve-semi");
				minifArgs.add("-o");
				minifArgs.add(inputFile.toString());

				// Add additional minifier flags
				if (minifyFlags != null) {
					String[] minifyFlagArray = minifyFlags.split(" ");
					for (int i = 0; i < minifyFlagArray.length; i++) {
						minifArgs.add(minifyFlagArray[i]);
					}
				}

				// Add the input file.
				minifArgs.add(inputFile.toString());

				YUICompressor.main(minifArgs.toArray(new String[minifArgs
						.size()]));

				success = true;

				// Use the Google Closure Compiler to minify the JavaScript.
			} else if (getMinifyType().contentEquals(ATTR_JSBUNDLE_TYPE_CLOSURE)) {
				// Google Closure Compiler builds the output file by stripping
				// the file
				// of superfluous white space. Because of this, an original file
				// cannot
				// be used as the input _and_ the output file. It would result
				// in any
				// start or end white space being removed which further results
				// in the
				// closure compiler starve for memory and crash, resulting in an
				// empty
				// output file. So, the file is renamed and used as the input
				// file.
				String inputFileName = inputFile.toString() + ".in";
				// The renamed ".in" copy is the compiler input and the original name becomes the
				// output, so the two never share a file. The rename result is not checked; if it
				// fails, the compiler reads a path that does not exist.
				new File(inputFile.toString()).renameTo(new File(inputFileName));

				minifArgs.add("--js");
				minifArgs.add(inputFileName);
				minifArgs.add("--js_output_file");
				minifArgs.add(inputFile.toString());

				// Add additional minifier flags
				if (minifyFlags != null) {
					String[] minifyFlagArray = minifyFlags.split(" ");
					for (int i = 0; i < minifyFlagArray.length; i++) {
						minifArgs.add(minifyFlagArray[i]);
					}
				}

				// The Closure Compiler CLI runner uses an array of Strings for
				// args.
				// Get the list and call the minifier.
				String[] args = minifArgs.toArray(new String[minifArgs.size()]);
				try {
					// Only a zero exit status counts as success. The ".in" copy is deleted in the
					// finally block whether the run returned or threw.
					return ClosureCompilerRunner.runClosureCompiler(args) == 0;
				} catch (Exception e) {
					msgRouter.error("Error compressing bundle file '"
							+ inputFile.getPath() + "': " + e.getMessage());
				} finally {
					// Delete the temporary file.
					new File(inputFileName).delete();
				}
			} else if (getMinifyType().contentEquals(ATTR_JSBUNDLE_TYPE_COMMENTS)) {
				return stripComments(inputFile.toString());
			} else {  // generate an exception for the caller to handle
				throw new IOException("Unknown minify type: " + getMinifyType());
			}

			// Reached by the YUI branch, and by the Closure branch after an exception. In the
			// Closure case success is still false.
			return success;
		}

		/**
		 * Constructs the bundle name
		 * 
		 * @param bundleName
		 *            The name of the bundle.
		 * @return The name of the bundle including the .js file extension.
		 */
		private static String constructBundleFileName(String bundleName) {
			return bundleName + ".js";
		}

		/**
		 * When a bundle is processed, this routine is called to clean up any
		 * necessary data structures.
		 */
		@SuppressWarnings("unchecked")
		private void allFilesAdded() {
			// If this bundle is depSort, construct the sorted list of files and
			// get the root
			// list. This must be done now, before the bundle is included into
			// other bundles.
			if (depSort) {
				Iterator<String> sortedFiles;

				// List of all dependent files.
				rootFileList = new ArrayList<String>();

				// Get the list of files.
				sortedFiles = dependencyAnalyzer.getSortedList();
				Iterator<String> rootFiles = dependencyAnalyzer
						.getRootFiles();
				if (rootFiles != null) {
					while (rootFiles.hasNext()) {
						String filePath = rootFiles.next();

						// Ignore any file that has been inherited from another
						// bundle.
						if (inheritedBundleFiles == null
								|| !inheritedBundleFiles.contains(filePath))
							rootFileList.add(filePath);
					}
				}

				// Add each file in the sorted order.
				ensureList();
				Collections.sort(rootFileList);
				while (sortedFiles.hasNext())
					files.add(new JavaScriptFile(sortedFiles.next()));
			}
		}

		/**
		 * Processes the bundle exclusions. This must be called after all
		 * bundles have been parsed.
		 * 
		 * @param bundles
		 *            The map of all defined bundles.
		 */
		private void processExclusions(Map<String, JavaScriptBundle> bundles) {
			if (excludes != null) {
				String bundleName;
				JavaScriptBundle excludedBundle;

				// Parse the comma-separated list of excluded items.
				StringTokenizer st = new StringTokenizer(excludes, ",");
				while (st.hasMoreTokens()) {
					// Resolve the bundle entry.
					bundleName = st.nextToken().trim();
					// Names are split on commas and trimmed. For example, excludes="core, base"
					// removes every file of bundle "core" and bundle "base" from this bundle.
					if (bundles.containsKey(bundleName)) { // Exclude each file
															// in the
															// designated
															// bundle.
						excludedBundle = bundles.get(bundleName);
						// Runs once every bundle is parsed, so exclusions can name bundles defined
						// later in the file. Removing a file from this bundle does not change the
						// sizes or descriptors of other bundles. If this bundle has no files,
						// files is null here.
						for (JavaScriptFile file : excludedBundle.getFiles()) {
							if (files.contains(file)) {
								files.remove(file);
							}
						}
					} else {
						msgRouter.warning("Unable to resolve excluded item in bundle '"
								+ this.bundleName
								+ "': "
								+ bundleName
								+ ": It does not refer to a defined bundle. Ignored.");
					}
				}
			}
		}
	}

	/**
	 * Implementation of a single JavaScript file.
	 */
	public static class JavaScriptFile {
		private String path; // The relative path to the file.
		private String filename; // The name of the file.
		private boolean core;

		/**
		 * Initializes an instance of the JavaScriptFile class.
		 * 
		 * @param path
		 *            The relative path to the file.
		 * @param filename
		 *            The name of the file.
		 */
		public JavaScriptFile(String path, String filename, boolean core) {
			this.path = path;
			this.filename = filename;
			this.core = core;
		}

		public JavaScriptFile(String path, String filename) {
			this(path, filename, false);
		}

		/**
		 * Initializes an instance of the JavaScriptFile from the specified
		 * dependency string.
		 * 
		 * @param depFile
		 *            The dependency string.
		 */
		public JavaScriptFile(String depFile, boolean core) {
			// Splits at the last '/'. With no slash, path stays null, and toString then returns
			// just the filename.
			int n = depFile.lastIndexOf('/');
			if (n >= 0) {
				this.path = depFile.substring(0, n);
				this.filename = depFile.substring(n + 1);
			} else
				this.filename = depFile;
			
			this.core = core;
		}
		
		/**
		 * Initializes an instance of the JavaScriptFile from the specified
		 * dependency string.
		 * 
		 * @param depFile
		 *            The dependency string.
		 */
		public JavaScriptFile(String depFile) {
			this(depFile, false);
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((this.filename == null) ? 0 : filename.hashCode());
			result = prime * result
					+ ((this.path == null) ? 0 : this.path.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			JavaScriptFile other = (JavaScriptFile) obj;
			if (this.filename == null) {
				if (other.filename != null)
					return false;
			} else if (!this.filename.equals(other.filename))
				return false;
			if (this.path == null) {
				if (other.path != null)
					return false;
			} else if (!this.path.equals(other.path))
				return false;

			return true;
		}

		/**
		 * Returns the relative path to the file.
		 * 
		 * @return The relative path to the file.
		 */
		public String getPath() {
			return path;
		}

		/**
		 * Returns the name of the file.
		 * 
		 * @return The name of the file.
		 */
		public String getFilename() {
			return filename;
		}

		/**
		 * Gets the file contents for this JavaScript file.
		 * 
		 * @param bundleDir
		 *            The directory the file path is relative to.
		 * @return A string containing the file contents. This is never null.
		 * @throws Exception
		 *             Generated if the file cannot be found.
		 */
		public String getFileContents(File bundleDir) throws Exception {
			StringBuilder sb = new StringBuilder();

			File dir = new File(bundleDir, path);
			// The path is resolved against the directory argument, which in generate() is the
			// application root. Lines are rejoined with the platform separator, so a missing final
			// newline gains one.
			if (dir.exists()) {
				File file = new File(dir, filename);

				// Copy this file into the bundle
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new FileReader(file));
					String line;
					while ((line = reader.readLine()) != null) {
						sb.append(line);
						sb.append(System.getProperty("line.separator"));
					}

				} catch (FileNotFoundException e) {
					throw new Exception("The JavaScript file '"
							+ file.toString() + "' does not exist!");
				} catch (IOException e) {
					throw new Exception("The JavaScript file '"
							+ file.toString() + "' could not be read.");
				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (Exception e) {
						}
					}
				}
			} else
				throw new Exception("The JavaScript directory '"
						+ dir.toString() + "' does not exist!");

			return sb.toString();
		}

		/**
		 * Returns the string representation of this file within a bundle.
		 */
		@Override
		public String toString() {
			if (path == null)
				return filename;

			return path + "/" + filename;
		}

		public boolean isCore() {
			return core;
		}

		public void setCore(boolean core) {
			this.core = core;
		}
	}
}
