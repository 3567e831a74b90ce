package com.ralrerix.web.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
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

    /**
     * Runs a main in a JVM of its own in the temporary folder, as it is run: the static state it
     * loads (the messages, the dependencies) is then its own and not the other tests'.
     */
    private String run(String input, int expectedExit, Class<?> main, String... args) throws Exception {
        List<String> command = new ArrayList<String>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), main.getName()));
        command.addAll(Arrays.asList(args));
        Process run = new ProcessBuilder(command).directory(dir.getRoot()).redirectErrorStream(true).start();
        try (OutputStream in = run.getOutputStream()) {
            in.write(input.getBytes(StandardCharsets.UTF_8));
        }
        String printed = new String(run.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(printed, expectedExit, run.waitFor());
        return printed;
    }

    @Test
    public void processorWritesBundlesAndDescriptors() throws Exception {
        write("app/javascript/lib/util.js", "/* util */\nvar util = { twice: function (n) { return n * 2; } };\n");
        write("app/javascript/ui/Box.js", "// a box\nvar Box = function (n) { this.size = util.twice(n); };\n");
        write("bundles.xml", "<?xml version=\"1.0\"?>\n<!DOCTYPE jsBundles SYSTEM \""
                + new File("src/main/webapp/WEB-INF/xml/dtds/jsBundles.dtd").toURI() + "\">\n"
                + "<jsBundles dir=\"javascript/bundles\">\n"
                + "<jsBundle name=\"plain\"><jsDir path=\"javascript/lib\"/><jsFile name=\"util.js\"/></jsBundle>\n"
                + "<jsBundle name=\"small\" minify=\"true\" type=\"closure\"><jsDir path=\"javascript/lib\"/>"
                + "<jsFile name=\"util.js\"/><jsDir path=\"javascript/ui\"/><jsFile name=\"Box.js\"/></jsBundle>\n"
                + "</jsBundles>\n");
        write("descs.properties", "ui/Box.js=3 2\nlib/util.js=751\n");

        String printed = run("", 0, JavaScriptBundles.class, "bundles.xml", "descs.properties", "app", "/sass");
        assertTrue(printed, printed.contains("Processed bundle 'small':"));
        File app = new File(dir.getRoot(), "app");
        String plain = read(new File(app, "javascript/bundles/plain.js"));
        assertTrue(plain, plain.startsWith("/* util */"));
        assertEquals("var util={twice:function(a){return 2*a}},Box=function(a){this.size=util.twice(a)};",
                read(new File(app, "javascript/bundles/small.js")).trim());
        assertEquals("mstrWeb.751", read(new File(app, "WEB-INF/jsBundleDescs/plain.txt")));
        assertEquals("mstrWeb.2,mstrWeb.3,mstrWeb.751", read(new File(app, "WEB-INF/jsBundleDescs/small.txt")));
    }

    @Test
    public void aCommentsOnlyBundleKeepsTheStringsThatHoldTwoSlashes() throws Exception {
        write("app/javascript/lib/cdn.js", "/* cdn */\nvar src = \"//cdn.example/lib.js\"; // where the library is\n");
        write("bundles.xml", "<?xml version=\"1.0\"?>\n<!DOCTYPE jsBundles SYSTEM \""
                + new File("src/main/webapp/WEB-INF/xml/dtds/jsBundles.dtd").toURI() + "\">\n"
                + "<jsBundles dir=\"javascript/bundles\">\n"
                + "<jsBundle name=\"cdn\" minify=\"true\" type=\"comments-only\"><jsDir path=\"javascript/lib\"/><jsFile name=\"cdn.js\"/></jsBundle>\n"
                + "</jsBundles>\n");
        write("descs.properties", "");

        run("", 0, JavaScriptBundles.class, "bundles.xml", "descs.properties", "app", "/sass");
        assertEquals("var src = \"//cdn.example/lib.js\";", read(new File(dir.getRoot(), "app/javascript/bundles/cdn.js")).trim());
    }

    @Test
    public void analyzerAnswersTheLoadOrder() throws Exception {
        write("deps.properties", "app/main.js=ui/Box.js lib/util.js\nui/Box.js=lib/util.js\nlib/util.js=\n");
        // The prompt answers through the log: the working directory's logger.properties shows INFO.
        write("logger.properties", "level=INFO\nhandlers=consoleH\nconsoleH.class=com.ralrerix.utils.log.ConsoleHandler\n"
                + "consoleH.formatter=com.ralrerix.utils.log.DebugFormatter\nconsoleH.level=INFO\n");

        String printed = run("add app/main.js\nsort\nquit\n", 0, JavaScriptDependencyAnalyzer.class, "deps.properties");
        assertTrue(printed, printed.contains("For a list of commands, type 'help'."));
        assertTrue(printed, printed.replaceAll("\\s+", " ").contains("[JavaScriptDependencyAnalyzer.info] o lib/util.js "
                + "[JavaScriptDependencyAnalyzer.info] o ui/Box.js [JavaScriptDependencyAnalyzer.info] o app/main.js"));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
