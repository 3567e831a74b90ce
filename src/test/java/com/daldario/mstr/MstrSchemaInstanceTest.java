package com.daldario.mstr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.ralrerix.stubs.server.StandInTools;

import org.junit.Test;

/**
 * The schema-instance tools against the stand-in: tables read through a schema instance, a table
 * replaced by an alias and saved, and an object the instance lacks.
 */
public class MstrSchemaInstanceTest {

	/** DATE_TIME_YEAR_AGO's and IRF_USER_DATA_KEYS's DB tables in user_project_a1 (stubs/metadata.xml). */
	private static final String OWN_DB_TABLE = "5E150435000000000000000000000001";
	private static final String IRF_DB_TABLE = "5E150435000000000000000000000002";

	@Test
	public void tablesAreReadAndAnAliasReplacingATableIsSaved() throws Exception {
		try (StandInTools tools = StandInTools.start(34952)) {
			StandInTools.Result dump = tools.run("gi2.mstr.test.Gi2MstrDumpTablesTest");
			assertEquals(0, dump.exit);
			assertFalse(dump.output, dump.output.contains("Exception"));
			assertTrue(dump.output, dump.output.contains("name = AGENT_FACT"));
			assertTrue(dump.output, dump.output.contains("name  = TALK_TIME"));

			StandInTools.Result first = tools.run("gi2.mstr.test.Gi2MstrUpdateColumnTest");
			assertFalse(first.output, first.output.contains("Exception"));
			assertTrue(first.output, first.output.contains("n=\"DATE_TIME_YEAR_AGO\" dbtid=\"" + OWN_DB_TABLE + "\""));
			// the saved alias kept the old table's id: the next run removes it, now over IRF's DB table
			StandInTools.Result second = tools.run("gi2.mstr.test.Gi2MstrUpdateColumnTest");
			assertFalse(second.output, second.output.contains("Exception"));
			assertTrue(second.output, second.output.contains("n=\"DATE_TIME_YEAR_AGO\" dbtid=\"" + IRF_DB_TABLE + "\""));
		}
	}

	/** A bulk load of an object the schema instance lacks: the stand-in's error ends the tool. */
	@Test
	public void loadingAnObjectTheInstanceLacksIsTheServersError() throws Exception {
		File data = File.createTempFile("stand-in-data", ".xml");
		String xml = new String(Files.readAllBytes(new File("stubs/metadata.xml").toPath()), StandardCharsets.UTF_8);
		Files.write(data.toPath(), xml.replace("710B582411E671DF06700080EFC511D9", "5E15FFFF000000000000000000000000")
				.getBytes(StandardCharsets.UTF_8));
		try (StandInTools tools = StandInTools.start(data.getPath(), 34952)) {
			StandInTools.Result r = tools.run("gi2.mstr.test.Gi2MstrBulkLoadObjectsTest");
			assertEquals(1, r.exit);
			assertTrue(r.output, r.output.contains(
					"MSTRWebAPIException: The object '710B582411E671DF06700080EFC511D9' is not in the schema instance."));
		} finally {
			data.delete();
		}
	}
}
