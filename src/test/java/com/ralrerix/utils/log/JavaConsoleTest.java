package com.ralrerix.utils.log;

import static org.junit.Assert.assertTrue;

import com.ralrerix.utils.FileFinder;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JTextArea;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The log console's window (under Xvfb where there is no screen; .ci/run starts one) shows a
 * record that a program's log sends it through JavaConsoleHandler, set up by the log
 * configuration with the console's host and port.
 */
public class JavaConsoleTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void consoleShowsALoggedRecord() throws Exception {
        Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        JavaConsole console = new JavaConsole(port);
        console.setVisible(true);
        String settings = "level=INFO\nhandlers=javaConsoleH\n"
                + "javaConsoleH.class=com.ralrerix.utils.log.JavaConsoleHandler\n"
                + "javaConsoleH.host=localhost\njavaConsoleH.port=" + port + "\njavaConsoleH.level=INFO\n";
        LogManager manager = LogManager.getLogManager();
        try {
            manager.readConfiguration(new ByteArrayInputStream(settings.getBytes(StandardCharsets.ISO_8859_1)));
            LoggerHelper.getLogger("com.ralrerix.utils.log.JavaConsoleTest")
                    .logp(Level.INFO, "JavaConsoleTest", "consoleShowsALoggedRecord", "a record for the console");
            JavaConsoleHandler handler = (JavaConsoleHandler) manager.getLogger("").getHandlers()[0];
            handler.flush();
            JTextArea text = textArea(console.getContentPane());
            for (int i = 0; i < 100 && !text.getText().contains("a record for the console"); i++) {
                Thread.sleep(100);
            }
            assertTrue(text.getText(), text.getText().contains("Listening at port " + port + " [OK]"));
            assertTrue(text.getText(), text.getText().contains("INFO [JavaConsoleTest.consoleShowsALoggedRecord] a record for the console"));
        } finally {
            console.dispose();
            try (InputStream in = FileFinder.getResourceAsStream("logger.properties")) {
                manager.readConfiguration(in);
            }
        }
    }

    @Test
    public void xmlApiLogKeepsItsFileAndTheOtherFilesOfItsFolder() throws Exception {
        File folder = dir.newFolder();
        File other = new File(folder, "notes.txt");
        Files.write(other.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        XmlApiFileHandler handler = new XmlApiFileHandler(folder.getPath() + "/api.log", false);
        handler.setLevel(Level.INFO);
        handler.publish(new LogRecord(Level.INFO, "a record for the file", "XmlApiTest", "run"));
        handler.close();
        File log = new File(folder, "api.log");
        assertTrue(other.exists());
        assertTrue(log.exists() && new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("a record for the file"));
    }

    private static JTextArea textArea(Container container) {
        for (Component c : container.getComponents()) {
            JTextArea found = c instanceof JTextArea ? (JTextArea) c
                    : c instanceof Container ? textArea((Container) c) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
