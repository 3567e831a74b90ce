package com.ralrerix.web.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrerix.utils.xml.MessageRouter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The bundle processor and the dependency analyzer from their starts: the processor's main on a
 * bundles file of two bundles (one minified) in a temporary folder, the analyzer's prompt asked
 * for the load order of a file.
 */
public class JavaScriptToolsTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private File write(String path, String text) throws Exception {
        File file = new File(dir.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void processorWritesBundlesAndDescriptors() throws Exception {
        write("app/javascript/lib/util.js", "/* util */\nvar util = { twice: function (n) { return n * 2; } };\n");
        write("app/javascript/ui/Box.js", "// a box\nvar Box = function (n) { this.size = util.twice(n); };\n");
        File bundles = write("bundles.xml", "<?xml version=\"1.0\"?>\n<!DOCTYPE jsBundles SYSTEM \""
                + new File("src/main/webapp/WEB-INF/xml/dtds/jsBundles.dtd").toURI() + "\">\n"
                + "<jsBundles dir=\"javascript/bundles\">\n"
                + "<jsBundle name=\"plain\"><jsDir path=\"javascript/lib\"/><jsFile name=\"util.js\"/></jsBundle>\n"
                + "<jsBundle name=\"small\" minify=\"true\" type=\"closure\"><jsDir path=\"javascript/lib\"/>"
                + "<jsFile name=\"util.js\"/><jsDir path=\"javascript/ui\"/><jsFile name=\"Box.js\"/></jsBundle>\n"
                + "</jsBundles>\n");
        File descs = write("descs.properties", "ui/Box.js=3 2\nlib/util.js=751\n");
        File app = new File(dir.getRoot(), "app");

        // In a JVM of its own, as it is run: the messages it checks the descriptors against are
        // then not the web application's of the other tests.
        Process run = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), JavaScriptBundles.class.getName(), bundles.getPath(),
                descs.getPath(), app.getPath(), "/sass").redirectErrorStream(true).start();
        String printed = read(run.getInputStream());
        assertEquals(printed, 0, run.waitFor());
        assertTrue(printed, printed.contains("Processed bundle 'small':"));

        String plain = read(new File(app, "javascript/bundles/plain.js"));
        assertTrue(plain, plain.startsWith("/* util */"));
        assertEquals("var util={twice:function(a){return 2*a}},Box=function(a){this.size=util.twice(a)};",
                read(new File(app, "javascript/bundles/small.js")).trim());
        assertEquals("mstrWeb.751", read(new File(app, "WEB-INF/jsBundleDescs/plain.txt")));
        assertEquals("mstrWeb.2,mstrWeb.3,mstrWeb.751", read(new File(app, "WEB-INF/jsBundleDescs/small.txt")));
    }

    @Test
    public void analyzerAnswersTheLoadOrder() throws Exception {
        File deps = write("deps.properties", "app/main.js=ui/Box.js lib/util.js\nui/Box.js=lib/util.js\nlib/util.js=\n");
        JavaScriptDependencyAnalyzer analyzer = new JavaScriptDependencyAnalyzer();
        // The prompt answers through its message router (the log); keep what it says.
        final List<String> said = new ArrayList<String>();
        analyzer.setMessageRouter(new MessageRouter() {
            public void info(String message) {
                said.add(message);
            }

            public void warning(String message) {
                said.add(message);
            }

            public void error(String message) {
                said.add(message);
            }
        });
        assertTrue(analyzer.parseCommandLine(new String[] {deps.getPath()}));
        analyzer.loadFileDependenciesFile(analyzer.dependencyFile, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        analyzer.processCommands(new ByteArrayInputStream("add app/main.js\nsort\nquit\n".getBytes(StandardCharsets.UTF_8)),
                new PrintStream(out, true));

        assertTrue(out.toString(), out.toString().contains("For a list of commands, type 'help'."));
        assertEquals("[o lib/util.js, o ui/Box.js, o app/main.js]", said.toString());
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
