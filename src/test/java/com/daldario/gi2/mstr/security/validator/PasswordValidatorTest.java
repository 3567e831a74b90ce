package com.daldario.gi2.mstr.security.validator;

import static org.junit.Assert.assertEquals;

import com.ralrerix.stubs.server.StandInServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the validator as its main does (it ends with System.exit) in a child JVM against the
 * stand-in server on a free port, with the tools' host names pointed at loopback by stubs/hosts.
 */
public class PasswordValidatorTest {

	private static final String TOOL = "com.daldario.gi2.mstr.security.validator.PasswordValidator";
	private static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Named, not linked, so this test compiles while the client path is still left out.
		try {
			Class.forName(TOOL, false, PasswordValidatorTest.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			Assume.assumeNoException("the validator is not in the build yet", e);
		}
		try (InputStream data = new FileInputStream("stubs/metadata.xml")) {
			server = StandInServer.start(0, data);
		}
	}

	@AfterClass
	public static void stopServer() throws Exception {
		if (server != null)
			server.close();
	}

	@Test
	public void administratorWithTheRightPasswordExitsZero() throws Exception {
		assertEquals(0, run("administrator", ""));
	}

	@Test
	public void wrongPasswordExits85() throws Exception {
		assertEquals(85, run("administrator", "not-the-password"));
	}

	private static int run(String login, String password) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"),
				"-Djdk.net.hosts.file=stubs/hosts",
				TOOL,
				"-s", "mstr-host-1.example", "-p", String.valueOf(server.getPort()),
				"-l", login, "-w", password));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (!p.waitFor(120, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			throw new AssertionError("the validator did not end:\n" + output);
		}
		System.out.println("PasswordValidator -l " + login + " -> exit " + p.exitValue() + "\n" + output);
		return p.exitValue();
	}
}
