/*
 * Builds a dependency graph of JavaScript files and returns them in the topological order of that
 * graph. The graph comes from a properties bundle that maps each file to the whitespace-separated
 * files it requires. Bundle data is loaded once into static fields and shared by every instance;
 * only the first load of each kind has any effect. Each instance keeps its own DAG and a list of
 * unknown files. A file dependency bundle must be loaded before add, addInterScriptDependencyEdge
 * or getVertexFromJsFileName is used, because their lookups go through the static fileInfos. main
 * wraps the same operations in an interactive command prompt that reads standard input.
 */
package com.ralrerix.web.app.utils;

import com.ralrerix.utils.DAG;
import com.ralrerix.utils.PluginsHelper;
import com.ralrerix.utils.cache.ResourceBundleCache;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.MessageRouter;
import com.ralrerix.web.app.beans.AppContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

public class JavaScriptDependencyAnalyzer {

    /**
     * Vertex property marking that a file's requirements have already been expanded, so each
     * vertex is expanded at most once per graph; clear() starts a new DAG, which drops these
     * marks.
     */
    private static final String VERTEX_PROPERTY_DEPENDENCY_ANALYZER_DEPENDENCIES_ADDED =
            "dependencyAnalyzer:dependenciesAdded";

    private static final String CLASS_NAME =
            "com.ralrerix.web.app.utils.JavaScriptDependencyAnalyzer";

    /**
     * Set by parseCommandLine; when several valid file arguments are given, the last one wins.
     */
    protected File dependencyFile;

    /**
     * Set to the word typed after "verbose"; dependency expansion compares it exactly with "on".
     */
    protected String verboseLevel = "off";

    private DAG jsFileDAG = new DAG();

    /**
     * Kept so clear() can pass the same router to its new DAG.
     */
    private MessageRouter msgRouter;
    
    /**
     * Names not found in the dependency data, in the order they were requested, duplicates
     * included; getSortedList yields them after the graph vertices.
     */
    private List<String> customJavaScriptFiles;

    
    public JavaScriptDependencyAnalyzer() {
        // Field initializers have already created the DAG, so this router also reaches the DAG.
        setMessageRouter(new ObjectDepMessageRouter());
        customJavaScriptFiles = new ArrayList<String>();
    }

    /**
     * Sends each message to the package logger at INFO, WARNING or SEVERE, with this class as the
     * source.
     */
    private static class ObjectDepMessageRouter implements MessageRouter {
        public void info(String message) {
            Log.logger.logp(Level.INFO, CLASS_NAME, "info",
                    message);
        }

        public void warning(String message) {
            Log.logger.logp(Level.WARNING, CLASS_NAME, "warning",
                    message);
        }

        public void error(String message) {
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "error",
                    message);
        }
    }

    private static class FileInfos {

        private Map<JSFileKey, FileInfo> fileInfoMap = new HashMap<JSFileKey, FileInfo>();

        /**
         * Lookup ignores case and slash direction, so "JS\\A.js" and "js/a.js" find the same
         * entry; the stored FileInfo keeps the spelling it was first registered with. Returns null
         * for an unknown path unless addIfMissing is true.
         */
        private FileInfo getFileInfo(String filePath, boolean addIfMissing) {
            JSFileKey fileKey = new JSFileKey(filePath);
            if (fileInfoMap.containsKey(fileKey)) {
                return fileInfoMap.get(fileKey);
            } else {
                if (addIfMissing) {
                    FileInfo fileInfo = new FileInfo(filePath);
                    fileInfoMap.put(fileKey, fileInfo);
                    return fileInfo;
                } else {
                    return null;
                }
            }
        }

        /**
         * Only logs a notice; no dependency analysis is done here.
         */
        private void analyzeAllDependencies(MessageRouter msgRouter) {
        	msgRouter.info("No longer relevant--no class information included.");
        }

    }

    /**
     * JSFileKey is used to store the key of the JS file, may has different case
     * as the original path
     *
     */
    private static class JSFileKey {

        private final String normalizedJsFilePath;

        private JSFileKey(String filePath) {
            this.normalizedJsFilePath = normalize(filePath);
        }

        private String normalize(String jsFilePath) {
            // A fixed locale keeps lowercasing independent of the default locale, where rules such
            // as the Turkish dotted i would change the key.
            jsFilePath = jsFilePath.toLowerCase(Locale.ENGLISH);
            jsFilePath = jsFilePath.replace('\\', '/');
            return jsFilePath;
        }

        @Override
        public boolean equals(Object rhs) {
            if (!(rhs instanceof JSFileKey)) {
                return false;
            } else {
                // Equality and hashCode both use only the normalized path, so they stay consistent
                // for HashMap use.
                return ((JSFileKey)rhs).normalizedJsFilePath.equals(this.normalizedJsFilePath);
            }
        }

        @Override
        public int hashCode() {
            return normalizedJsFilePath.hashCode();
        }

    }

    /**
     * Path as registered, plus the set of required paths; repeated requirements collapse, and
     * HashSet iteration order is unspecified.
     */
    private static class FileInfo {

        private String filePath;

        private Set<String> requiresFiles = new HashSet<String>();

        
        private FileInfo(String filePath) {
            this.filePath = filePath;
        }

        private String getFilePath() {
            return this.filePath;
        }

        private void addRequiresFile(String requiresFile) {
            requiresFiles.add(requiresFile);
        }

        private Iterator<String> getRequiredFiles() {
            return requiresFiles.iterator();
        }
    }

    //////////////////////////////
    // Static implementations
    //////////////////////////////

    private static FileInfos fileInfos;

    /**
     * Class name to file path; null until loadClassInformationBundle first runs.
     */
    private static Map<String, String> classFileMap;

    /**
     * File path to the class names listed for it, kept in bundle enumeration order.
     */
    private static Map<String, List<String>> fileImplementsMap;

    /**
     * Exact string lookup, with no path normalization; returns null before class information is
     * loaded.
     */
    public static String getFileImplementingClass(String className) {
        if (classFileMap != null)
            return classFileMap.get(className);
        else
            return null;
    }

    /**
     * Before loading this returns an empty list, but after loading an unknown file gives null.
     */
    public static List<String> getClassesInFile(String fileName) {
        if (fileImplementsMap != null)
            return fileImplementsMap.get(fileName);
        else
            return Collections.emptyList();
    }

    public static void loadFileDependencies(AppContext appContext, String bundleName)
            throws MissingResourceException {
        // Paths in the bundle get this folder prepended through prependResourceFolder.
        String resourceFolder = appContext.getResourcesFolder("JavaScript");
        ResourceBundle jsData = ResourceBundleCache.getBundle(bundleName);
        loadFileDependenciesBundle(jsData, resourceFolder);
    }

    public static void loadClassInformation(AppContext appContext, String bundleName)
            throws MissingResourceException {
        String resourceFolder = appContext.getResourcesFolder("JavaScript");
        // Reads the bundle through ResourceBundle directly, not through ResourceBundleCache as
        // loadFileDependencies does.
        ResourceBundle jsData = ResourceBundle.getBundle(bundleName);
        loadClassInformationBundle(jsData, resourceFolder);
    }

    public void add(String fileName) {
        addJavaScriptFileDependency(fileName);
    }

    public Iterator<String> getSortedList() {
        // The topological sort is computed once, when the iterator is created; the unknown-file
        // list is read lazily, so files added later still appear.
        final Iterator sortedVertices = jsFileDAG.topoSort();
        Iterator<String> result = new Iterator<String>() {
            private int counter = 0;
        	@Override
            public boolean hasNext() {
                // A null sort result makes the iterator empty, custom files included.
                if (sortedVertices != null) {
                	return sortedVertices.hasNext() || counter < customJavaScriptFiles.size();
                }
                return false;
            }

            @Override
            public String next() {
                if( sortedVertices.hasNext()){
                	return ((DAG.Vertex)sortedVertices.next()).getKey();
                }
                if( counter < customJavaScriptFiles.size()){
                	return customJavaScriptFiles.get(counter++);
                }
                // After both sources are used up, next returns "" instead of throwing; remove does
                // nothing.
                return "";
            }

            @Override
            public void remove() {
            }
        };

        return result;
    }

    public void clear() {
        // The static bundle data stays loaded; only the per-instance graph and the unknown-file
        // list are reset.
        jsFileDAG = new DAG();
        jsFileDAG.setMessageRouter(msgRouter);
        customJavaScriptFiles.clear();
    }

    public void setMessageRouter(MessageRouter router) {
        this.msgRouter = router;
        if (jsFileDAG != null) {
            jsFileDAG.setMessageRouter(router);
        }
    }

    ///////////////////////////
    // Protected implementations
    ///////////////////////////

    static void loadFileDependenciesBundle(ResourceBundle jsData,
            String resourcePath) {
        // Whichever bundle arrives first stays for the life of the class; later bundles are
        // ignored.
        if (fileInfos != null) {
            return; // fileInfos already exists, we don't need to initialize
            // again.
        }

        fileInfos = new FileInfos();

        Enumeration e = jsData.getKeys();

        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            // The key and each required token go through the same prefixing, so requirement paths
            // line up with the entries they refer to. Example: with resourcePath "res/js/", a
            // plugin resolution without "/plugins/", and the entry a.js=b.js c.js, this gives
            // "res/js/a.js" requiring "res/js/b.js" and "res/js/c.js".
            String filePath = prependResourceFolder(resourcePath, key);
            // A key that is repeated after normalization reuses one FileInfo and gathers all of
            // its requirements.
            FileInfo fileInfo = fileInfos.getFileInfo(filePath, true);
            String filesRequired = jsData.getString(key);

            // Required files are separated by whitespace.
            StringTokenizer strTokens = new StringTokenizer(filesRequired);
            while (strTokens.hasMoreTokens()) {
                String requiredPath = strTokens.nextToken();
                requiredPath = prependResourceFolder(resourcePath,
                        requiredPath);
                fileInfo.addRequiresFile(requiredPath);
            }
        }
    }

    static void loadClassInformationBundle(ResourceBundle jsData,
            String resourcePath) {
        // First call wins; classFileMap and fileImplementsMap are always filled together.
        if (classFileMap != null) {
            return; // classFileMap already exists, we don't need to re-create.
        }

        classFileMap = new HashMap<String, String>();
        fileImplementsMap = new HashMap<String, List<String>>();

        Enumeration e = jsData.getKeys();

        while (e.hasMoreElements()) {
            String className = (String) e.nextElement();
            String fileName = jsData.getString(className);
            // Keys are class names; values are prefixed file paths, so several classes can point
            // to one file.
            fileName = prependResourceFolder(resourcePath, fileName);
            classFileMap.put(className, fileName);
            List<String> fileClasses = fileImplementsMap.get(fileName);
            if (fileClasses == null) {
                fileClasses = new ArrayList<String>();
                fileImplementsMap.put(fileName, fileClasses);
            }
            fileClasses.add(className);
        }
    }

    Iterator<String> getRootFiles() {
        // Package-private view of the DAG's sink vertices, shown as their keys; remove does
        // nothing.
        final Iterator sinkVertices = jsFileDAG.sinkVertices();

        return new Iterator<String>() {
            public boolean hasNext() {
                return sinkVertices != null && sinkVertices.hasNext();
            }

            public String next() {
                return ((DAG.Vertex) sinkVertices.next()).getKey();
            }

            public void remove() {
            }
        };
    }
 
    private static String prependResourceFolder(String resourcePath,
            String jsFileName) {
        // Plugin files are addressed relative to the parent folder; other
        // files get the resource folder prepended.
        String plugins = PluginsHelper.resolvePlugin(jsFileName);
        String isPlugins = "/plugins/";
        // Example: a resolution of "/plugins/x/y.js" becomes "../plugins/x/y.js".
        if (plugins.startsWith(isPlugins)) {
            return "..".concat(plugins);
        }
        else if( plugins.indexOf(isPlugins)>0){
            return plugins;
        }
        
        // Otherwise the original name, not the resolved one, is prefixed; a null resourcePath, as
        // from main, leaves the name as written.
        return resourcePath != null ? resourcePath.concat(jsFileName)
                : jsFileName;
    }

    //////////////////////////////////
    // Main DepAnalyzer Implementation
    //////////////////////////////////

    /**
     * Reads the dependency file given and runs the command prompt on standard input and output.
     */
    public static void main(String[] args) throws IOException {
        JavaScriptDependencyAnalyzer analyzer = new JavaScriptDependencyAnalyzer();
        if (!analyzer.parseCommandLine(args))
            System.exit(1);
        // A null resource path keeps the bundle's paths exactly as written, so commands must use
        // those spellings, up to case and slash direction.
        analyzer.loadFileDependenciesFile(analyzer.dependencyFile, null);
        analyzer.processCommands(System.in, System.out);
    }

    protected boolean parseCommandLine(String[] args) {
        int numErrors = 0;
        // Every argument is checked, so all problems are reported before returning.
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg.startsWith("-")) {
                // No switches supported.
                System.err.println("Unexpected switch: " + arg);
                numErrors++;
            } else if (!new File(arg).exists()) {
                // It has to be an existing file
                System.err.println("File does not exist: " + arg);
                numErrors++;
            } else if (!new File(arg).isFile()) {
                // It has to be an existing file
                System.err.println("Argument does not refer to a file: " + arg);
                numErrors++;
            } else {
                dependencyFile = new File(arg);
            }
        }

        // Check for any problems we may have encountered.
        if (numErrors > 0) {
            return false;
        } else if (dependencyFile == null) {
            System.err.println("No dependency file specified!");
            return false;
        } else {
            return true;
        }
    }

    protected void processCommands(InputStream in, PrintStream out) {
        // Initialize prompt
        out.println("");
        out.println("=============================================================");
        out.println("Welcome to the JavaScript Dependency Analyzer Command Prompt.");
        out.println("For a list of commands, type 'help'.");
        out.print("\n> ");

        BufferedReader reader = new BufferedReader(new InputStreamReader(in));

        try {
            String command;
            // The loop ends on end of input, "quit" or "exit"; an IOException ends it silently.
            while ((command = getCommand(reader)) != null) {
                processCommand(command);

                // Print the new prompt.
                if (!command.equals(""))
                    out.println("");
                out.print("> ");
            }
        } catch (IOException e) {
        }
    }

    private String getCommand(BufferedReader reader) throws IOException {
        String line = reader.readLine();
        // quit and exit are matched case-insensitively against the line before trimming.
        if ((line == null) || line.equalsIgnoreCase("quit")
                || line.equalsIgnoreCase("exit")) {
            return null;
        } else {
            return line.trim();
        }
    }

    private void processCommand(String command) {

        // Splitting on a single whitespace character means consecutive spaces produce empty
        // tokens, so "add  a.js" passes an empty name.
        String[] tokens = command.split("\\s");

        if (tokens.length > 0 && tokens[0].equalsIgnoreCase("help")) {
            processHelpCommand(command, tokens);
        } else if (tokens.length > 0 && tokens[0].equalsIgnoreCase("add")) {
            processAddCommand(command, tokens);
        } else if (tokens.length > 0 && tokens[0].equalsIgnoreCase("verbose")) {
            processVerboseCommand(command, tokens);
        } else if (tokens.length > 0 && tokens[0].equalsIgnoreCase("show")) {
            processShowCommand(command, tokens);
        } else if (tokens.length > 0 && tokens[0].equalsIgnoreCase("clear")) {
            processClearCommand(command, tokens);
        } else if (tokens.length > 0 && tokens[0].equalsIgnoreCase("minify")) {
            processMinifyCommand(command, tokens);
        } else if (tokens.length > 0 && tokens[0].equalsIgnoreCase("analyze")) {
            processAnalyzeCommand(command, tokens);
        } else if (tokens.length > 0 && tokens[0].equalsIgnoreCase("sort")) {
            processSortCommand(command, tokens);
        } else if (!command.equals("")) {
            msgRouter.info("Unrecognized command: " + command);
        }
    }

    private void processAnalyzeCommand(String command, String[] tokens) {
        // Relies on fileInfos having been loaded, which main does before prompting.
        fileInfos.analyzeAllDependencies(msgRouter);
        if (tokens.length > 1)
            msgRouter.info("Extra arguments are ignored.");
    }

    private void processClearCommand(String command, String[] tokens) {
        clear();
        if (tokens.length > 1)
            msgRouter.info("Extra arguments are ignored.");
    }

    private void processSortCommand(String command, String[] tokens) {
        Iterator<DAG.Vertex> vertices = jsFileDAG.topoSort();
        // A null sort result prints nothing and also skips the extra-argument notice.
        if (vertices == null) {
            return;
        }
        displayVertexIterator(vertices);

        if (tokens.length > 1)
            msgRouter.info("Extra arguments are ignored.");
    }

    private void processMinifyCommand(String command, String[] tokens) {
        // With edges running from a required file to the file that requires it, sinks are the
        // added files that no other graph file requires.
        Iterator<DAG.Vertex> vertices = jsFileDAG.sinkVertices();
        if (vertices == null) {
            return;
        }
        displayVertexIterator(vertices);

        if (tokens.length > 1)
            msgRouter.info("Extra arguments are ignored.");
    }

    private void processShowCommand(String command, String[] tokens) {
        displayVertexIterator(jsFileDAG.getVertices());

        if (tokens.length > 1)
            msgRouter.info("Extra arguments are ignored.");
    }

    private void processVerboseCommand(String command, String[] tokens) {
        // With no argument, the current level is only reported.
        if (tokens.length == 1) {
            msgRouter.info("Verbose level: " + verboseLevel);
            return;
        }

        if (tokens.length >= 2) {
            // Values other than on or off are ignored without a message.
            if (tokens[1].equalsIgnoreCase("on") || tokens[1].equalsIgnoreCase("off")) {
                verboseLevel = tokens[1];
                msgRouter.info("Verbose level: " + verboseLevel);
            }
        }

        if (tokens.length > 2)
            msgRouter.info("Extra arguments are ignored.");
    }

    private void processAddCommand(String command, String[] tokens) {
        if (tokens.length > 1) {
            addJavaScriptFileDependency(tokens[1]);
            if (tokens.length > 2)
                msgRouter.info("Extra arguments are ignored.");
        } else {
            msgRouter.info("Missing JavaScript file to add as a dependency.");
            msgRouter.info("Usage: add <js_file>");
        }
    }

    private void processHelpCommand(String command, String[] tokens) {
        msgRouter.info("add <js_file>:    Adds a JavaScript file as a dependency.");
        msgRouter.info("help:             Shows information on each command that can be invoked.");
        msgRouter.info("exit:             Exit the application.");
        msgRouter.info("quit:             Exit the application.");
        msgRouter.info("verbose ON | OFF: Turn extra diagnostic messages on or off.");
        msgRouter.info("show:             Display the list of all files needed (not sorted).");
        msgRouter.info("sort:             Display the list of all files needed, sorted topologically.");
        msgRouter.info("clear:            Clear all dependency information collected thus far.");
        msgRouter.info("minify:            Display the minimum set of files to get the identical dependency list");
        msgRouter.info("analyze:          Try to resolve all dependencies specified in the supplied");
        msgRouter.info("                  file.");

        if (tokens.length > 1)
            msgRouter.info("Extra arguments are ignored.");
    }
    
    public void addInterScriptDependencyEdge(String fromJsFile, String toJsFile) {
    	// Both names are resolved like add's argument; an unknown name is appended to the
    	// unknown-file list and no edge is made. Requirements are not expanded here.
    	DAG.Vertex fromVertex =  getVertexFromJsFileName(fromJsFile);
    	DAG.Vertex toVertex = getVertexFromJsFileName(toJsFile);
    	if((fromVertex != null) && (toVertex != null))
    		jsFileDAG.addEdge(fromVertex, toVertex);
    }

    private void addJavaScriptFileDependency(String jsFileName) {
        DAG.Vertex jsFileVertex = getVertexFromJsFileName(jsFileName);
        // A fresh set per top-level add, so verbose output lists each required file once per add.
        if (jsFileVertex != null)
            this.addJavaScriptFileDependencies(jsFileVertex, new HashSet<String>());
    }
    
    

    
    private DAG.Vertex getVertexFromJsFileName(String jsFileName){
        FileInfo fileInfo = fileInfos.getFileInfo(jsFileName, false);
        // Each request for an unknown name appends it again, so one name can appear several times
        // at the end of the sorted list.
        if (fileInfo == null) {
            msgRouter
                    .warning("The file '"
                            + jsFileName
                            + "' does not exist in our dependency information. Append at the end.");

            customJavaScriptFiles.add(jsFileName);
            return null;
        } else {
            String jsFilePath = fileInfo.getFilePath();
            // Differences caught here are only of case or slash direction, since the lookup
            // already ignored both.
            if (!jsFileName.equals(fileInfo.getFilePath()))
                msgRouter.warning("The file exists, but by a slightly different path: "
                        + fileInfo.getFilePath());

            jsFileName = jsFilePath;
            // The vertex is keyed by the registered spelling and is created if it is absent.
            DAG.Vertex jsFileVertex = jsFileDAG.getVertex(jsFileName, true);
        	return jsFileVertex;
        }
        
    }

    private void addJavaScriptFileDependencies(DAG.Vertex jsFileToAdd, Set<String> requiredFilesSet) {

        // Marking before recursing stops repeated visits, including loops in the requirement data,
        // because a file reached again returns here at once.
        if (getDependenciesAdded(jsFileToAdd)) {
            // Dependencies for this vertex have already been
            // added, so there is nothing to do.
            return;
        }
        setDependenciesAdded(jsFileToAdd, true);

        FileInfo fileInfo = fileInfos.getFileInfo(jsFileToAdd.getKey(),
                false);
        // A required file without its own entry still gets a vertex and edge, but has no
        // requirements to expand.
        if (fileInfo == null) {
        	return;
        }
       

        // Collect the full dependency of this file.
        Iterator depFileIter = fileInfo.getRequiredFiles();
        while (depFileIter != null && depFileIter.hasNext()) {
            String depJsFile = (String) depFileIter.next();

            if (verboseLevel.equals("on")) {
                if (requiredFilesSet.add(depJsFile))
                    msgRouter.info("Depends on file: " + depJsFile);
            }

            // Recurse to add all dependencies of the current dependency.
            DAG.Vertex depVertex = jsFileDAG.getVertex(depJsFile, true);
            // Edge direction is required file to requiring file. Example: a requires b and b
            // requires c gives edges b→a and c→b.
            jsFileDAG.addEdge(depVertex, jsFileToAdd);
            addJavaScriptFileDependencies(depVertex, requiredFilesSet);
        }
    }

    private boolean getDependenciesAdded(DAG.Vertex vertex) {
        Object oValue = vertex.getProperty(VERTEX_PROPERTY_DEPENDENCY_ANALYZER_DEPENDENCIES_ADDED);
        // A vertex without the property counts as not expanded.
        return (oValue == null ? false : ((Boolean)oValue).booleanValue());
    }

    private void setDependenciesAdded(DAG.Vertex theVertex, boolean theValue) {
        theVertex.setProperty(VERTEX_PROPERTY_DEPENDENCY_ANALYZER_DEPENDENCIES_ADDED, theValue);
    }

    private void displayVertexIterator(Iterator<DAG.Vertex> vertexIterator) {
        while (vertexIterator.hasNext()) {
            DAG.Vertex nextVertex = vertexIterator.next();
            // Each vertex key is shown at INFO level with an "o " prefix.
            msgRouter.info("o " + nextVertex.getKey());
        }
    }

    protected void loadFileDependenciesFile(File dependencyFile,
            String resourcePath) throws IOException {
        InputStream f = new FileInputStream(dependencyFile);
        // The file is read in Java properties format, one file per key, with requirements as the
        // value.
        PropertyResourceBundle jsData = new PropertyResourceBundle(f);

        loadFileDependenciesBundle(jsData, resourcePath);
    }
}
