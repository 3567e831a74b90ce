package com.daldario.gi2.mstr.csv.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.ralrerix.stubs.server.StandInTools;

import org.junit.Test;

/**
 * Runs the CSV user provisioning as its users run it (its main ends with System.exit) in a child
 * JVM against the stand-in, whose users, groups and roles start from stubs/metadata.xml.
 */
public class CsvParserTest {

	private static final String TOOL = "com.daldario.gi2.mstr.csv.parser.CsvParser";

	@Test
	public void createsUsersInTheirGroupsThenListsTheirGroups() throws Exception {
		File csv = csv("Username,Full Name,EMail,Password,Description,Group:Analysts,Group:Report Developers,Group:Everyone\n"
				+ "jsmith,John Smith,john.smith@example.com,pw1,First,y,n,y\n"
				+ "mjones,Mary Jones,mary.jones@example.com,pw2,Second,y,y,y\n");
		try (StandInTools tools = StandInTools.start(0)) {
			StandInTools.Result created = run(tools, csv, "-m", "CREATE");
			assertEquals(created.output, 0, created.exit);
			assertTrue(created.output, created.output.contains("Created user 'jsmith'.")
					&& created.output.contains("Added user 'mjones' to group 'Report Developers'."));
			StandInTools.Result listed = run(tools, csv, "-m", "LIST");
			assertEquals(listed.output, 0, listed.exit);
			assertTrue(listed.output, listed.output.contains("User 'jsmith' found and in groups: 'Analysts'.")
					&& listed.output.contains("User 'mjones' found and in groups: 'Analysts', 'Report Developers'."));
		} finally {
			csv.delete();
		}
	}

	/** A pipe as the delimiter is taken as a character; a value past the last header column is left out. */
	@Test
	public void pipeDelimitedRowsWithAnExtraValueAreCreated() throws Exception {
		File csv = csv("Username|Full Name|Group:Analysts\nkbrown|Kim Brown|y|note\n");
		try (StandInTools tools = StandInTools.start(0)) {
			StandInTools.Result r = run(tools, csv, "-d", "|", "-m", "CREATE");
			assertTrue(r.output, r.exit == 0 && r.output.contains("Created user 'kbrown'."));
		} finally {
			csv.delete();
		}
	}

	/** Without --iddqd a row naming the administrator's login leaves the administrator as it was. */
	@Test
	public void administratorRowIsNotAppliedToTheAdministrator() throws Exception {
		File csv = csv("Username,Full Name,Password\nadministrator,Someone Else,secret\n");
		try (StandInTools tools = StandInTools.start(0)) {
			StandInTools.Result r = run(tools, csv);
			assertTrue(r.output, r.output.contains("Attempt to rewrite the administrator login")
					&& r.output.contains("Created user 'administrator1'."));
			StandInTools.Result login = tools.run("com.daldario.gi2.mstr.security.validator.PasswordValidator",
					"-s", "mstr-host-1.example", "-p", String.valueOf(tools.getPort()), "-l", "administrator", "-w", "");
			assertEquals(login.output, 0, login.exit);
			assertFalse(r.output, r.output.contains("Errors occured"));
		} finally {
			csv.delete();
		}
	}

	private static StandInTools.Result run(StandInTools tools, File csv, String... more) throws Exception {
		String[] args = { "-s", "mstr-host-1.example", "-p", String.valueOf(tools.getPort()), "-l", "administrator",
				"-c", csv.getPath() };
		String[] all = new String[args.length + more.length];
		System.arraycopy(args, 0, all, 0, args.length);
		System.arraycopy(more, 0, all, args.length, more.length);
		return tools.run(TOOL, all);
	}

	private static File csv(String text) throws Exception {
		File f = File.createTempFile("users", ".csv");
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}
}
