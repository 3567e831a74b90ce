package com.daldario.mstr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.ralrerix.stubs.server.StandInTools;

import org.junit.Test;

/**
 * The tools' common ground, run as their users run them (a main in a child JVM against the
 * stand-in on the port they name): the settings found, the project reached, the error texts there.
 */
public class ToolsGroundTest {

	@Test
	public void findsTheFolderInItsProjectAndCreatesOneInIt() throws Exception {
		try (StandInTools tools = StandInTools.start(34952)) {
			StandInTools.Result r = tools.run("com.daldario.mstr.test.FindFolderByPathTest");
			String[] lines = r.output.trim().split("\\R");
			assertTrue(r.output, lines.length == 3 && lines[0].equals("Facts")
					&& lines[1].matches("[0-9A-F]{32}") && lines[2].matches("[0-9A-F]{32}"));
			assertFalse(r.output, lines[1].equals(lines[2]));
		}
	}

	/** A failed login ends with the tool's error, not with a missing error text at disconnect. */
	@Test
	public void failedLoginPrintsTheLoginError() throws Exception {
		File data = File.createTempFile("stand-in-data", ".xml");
		String xml = new String(Files.readAllBytes(new File("stubs/metadata.xml").toPath()), StandardCharsets.UTF_8);
		Files.write(data.toPath(), xml.replace("password=\"\"", "password=\"other\"").getBytes(StandardCharsets.UTF_8));
		try (StandInTools tools = StandInTools.start(data.getPath(), 34952)) {
			String out = tools.run("gi2.mstr.test.Gi2MstrCreateAttributeTest").output;
			assertTrue(out, out.contains("WebObjectsException: Login failure"));
			assertFalse(out, out.contains("MissingResourceException") || out.contains("sys_definitions"));
		} finally {
			data.delete();
		}
	}
}
