package com.daldario.gi2.mstr.security.validator;

import static org.junit.Assert.assertEquals;

import com.ralrerix.stubs.server.StandInTools;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the validator as its main does (it ends with System.exit) in a child JVM against the
 * stand-in server on a free port.
 */
public class PasswordValidatorTest {

	private static final String TOOL = "com.daldario.gi2.mstr.security.validator.PasswordValidator";
	private static StandInTools tools;

	@BeforeClass
	public static void startServer() throws Exception {
		tools = StandInTools.start(0);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		if (tools != null)
			tools.close();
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
		return tools.run(TOOL, "-s", "mstr-host-1.example", "-p", String.valueOf(tools.getPort()),
				"-l", login, "-w", password).exit;
	}
}
