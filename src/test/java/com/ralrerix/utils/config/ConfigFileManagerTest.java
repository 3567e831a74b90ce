package com.ralrerix.utils.config;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The config prompt as its main runs it, on a folder of three files: "ls" lists them and
 * "display" shows one of them.
 */
public class ConfigFileManagerTest {

    @Test
    public void promptListsAndDisplaysFiles() throws Exception {
        // The directory monitor keeps looking at the folder for the rest of the run: it stays.
        File dir = new File("target/config-prompt-test");
        dir.mkdirs();
        for (String name : new String[] {"a.properties", "b.properties", "c.properties"}) {
            Files.write(new File(dir, name).toPath(), ("name=" + name + "\n").getBytes(StandardCharsets.UTF_8));
        }
        String text = prompt(dir, "ls\ndisplay b.properties\n");
        assertTrue(text, text.contains("a.properties") && text.contains("c.properties"));
        assertTrue(text, text.contains("name=b.properties"));
    }

    @Test
    public void promptGoesOnAfterDisplayOfAMissingFile() throws Exception {
        File dir = new File("target/config-prompt-missing-test");
        dir.mkdirs();
        Files.write(new File(dir, "a.properties").toPath(), "name=a.properties\n".getBytes(StandardCharsets.UTF_8));
        String text = prompt(dir, "display b.properties\ndisplay a.properties\n");
        assertTrue(text, text.contains("name=a.properties"));
    }

    /** Runs the prompt on the folder with the given input and answers what it printed. */
    private static String prompt(File dir, String input) throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream said = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
            System.setOut(new PrintStream(said, true));
            ConfigFileManager.main(new String[] {dir.getPath()});
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        return said.toString();
    }
}
