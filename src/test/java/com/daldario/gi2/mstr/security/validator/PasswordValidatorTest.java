package com.daldario.gi2.mstr.security.validator;

import static org.junit.Assert.assertEquals;

import com.ralrerix.stubs.server.StandInServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the validator as its main does (it ends with System.exit) in a child JVM against the
 * stand-in server on a free port, with the tools' host names pointed at loopback by stubs/hosts.
 * Its output is printed with the exit code.
 */
public class PasswordValidatorTest {

	private static final String TOOL = "com.daldario.gi2.mstr.security.validator.PasswordValidator";
	private static StandInServer server;
	private static File hosts;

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
		// stubs/hosts plus this machine's own name: the client looks that up when a server name
		// resolves to 127.0.0.1, and a hosts file answers only the names it lists.
		hosts = File.createTempFile("stand-in-hosts", ".txt");
		String lines = new String(Files.readAllBytes(new File("stubs/hosts").toPath()), StandardCharsets.UTF_8)
				+ "\n127.0.0.1 " + localHostName() + " " + localHostName().toUpperCase(Locale.ROOT) + "\n";
		Files.write(hosts.toPath(), lines.getBytes(StandardCharsets.UTF_8));
	}

	@AfterClass
	public static void stopServer() throws Exception {
		if (server != null)
			server.close();
		if (hosts != null)
			hosts.delete();
	}

	@Test
	public void administratorWithTheRightPasswordExitsZero() throws Exception {
		assertEquals(0, run("administrator", ""));
	}

	@Test
	public void wrongPasswordExits85() throws Exception {
		assertEquals(85, run("administrator", "not-the-password"));
	}

	/** The machine's name; getLocalHost names it in its exception when the name does not resolve. */
	private static String localHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			String m = String.valueOf(e.getMessage());
			return m.indexOf(':') > 0 ? m.substring(0, m.indexOf(':')) : "localhost";
		}
	}

	private static int run(String login, String password) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"),
				"-Djdk.net.hosts.file=" + hosts.getPath(),
				TOOL,
				"-s", "mstr-host-1.example", "-p", String.valueOf(server.getPort()),
				"-l", login, "-w", password));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (!p.waitFor(120, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			throw new AssertionError("the validator did not end:\n" + output);
		}
		System.out.println("PasswordValidator -l " + login + " -w '" + password + "' -> exit " + p.exitValue() + "\n" + output);
		return p.exitValue();
	}
}
