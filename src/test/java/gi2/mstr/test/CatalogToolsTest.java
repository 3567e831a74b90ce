package gi2.mstr.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daldario.mstr.MstrDbInstance;
import com.daldario.mstr.MstrSession;
import com.ralrerix.stubs.server.StandInTools;
import com.ralrerix.web.objects.WebDBRole;
import com.ralrerix.web.objects.WebProject;
import com.ralrerix.webapi.MSTRWebAPIException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The catalog and SQL of the DB instance gim85_postgre_voice, which the stand-in hands on to its
 * warehouse database (stubs/warehouse.sql). The client runs in a child JVM, as the tools do.
 */
public class CatalogToolsTest {

	private static StandInTools tools;

	@BeforeClass
	public static void startServer() throws Exception {
		tools = StandInTools.start(34952);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		if (tools != null)
			tools.close();
	}

	@Test
	public void catalogToolListsTheWarehouseTablesAndRunsItsSql() throws Exception {
		String out = tools.run("gi2.mstr.test.Gi2MstrCatalogTest").output;
		assertTrue(out, out.contains("Namespaces:\n PUBLIC\n") && out.contains("Namespace = PUBLIC\n DATE_TIME\n"));
		JSONArray columns = null;
		for (String line : out.split("\n"))
			if (line.startsWith("[{"))
				columns = new JSONArray(line);
		assertEquals(out, 71, columns.length());
		JSONObject key = columns.getJSONObject(0);
		assertEquals("DATE_TIME_KEY", key.getJSONObject("dcns").getString("cln"));
		// Of the four 15-minute rows, the WHERE keeps those on the half hour.
		assertEquals("[1483228800,1483230600]", key.getJSONArray("dvs").toString());
	}

	@Test
	public void connectionDetailsOfTheProjectsDBRolesRunToTheEnd() throws Exception {
		// the DB instance of another BI server linked to the project too
		tools.run(LinkDBRole.class.getName(), "5E28B000000000000000000000000129");
		String out = tools.run("gi2.mstr.test.Gi2MstrConnectionDetails").output;
		assertTrue(out, out.startsWith("gim85_postgre_voice\n") && out.contains("  login             = 'voice'\n") && !out.contains("Exception"));
		assertTrue(out, out.contains("Remote BI Server\n  connection string = 'Stand-in Project'\n  DB login          = 'Remote BI Server login'\n"
				+ "  login             = 'administrator'\n"));
	}

	@Test
	public void sqlTheDatabaseRejectsComesBackAsTheClientsError() throws Exception {
		String out = tools.run(CatalogToolsTest.class.getName(), "SELECT NO_SUCH_COLUMN FROM DATE_TIME").output;
		assertTrue(out, out.contains("client error: ") && out.contains("NO_SUCH_COLUMN"));
	}

	/** Links the DB instance args[0] to sandbox_project_a through the client, as the task linkDBRToProject does. */
	public static final class LinkDBRole {
		public static void main(String[] args) throws Exception {
			MstrSession session = new MstrSession();
			session.setProjectName("sandbox_project_a");
			session.connect("mstr-server-1.example", 34952, "administrator", "");
			WebProject project = session.getAssignedProject().getWrapped();
			project.populate();
			project.addDBRole((WebDBRole) session.getWrapped().getFactory().getObjectSource().getObject(args[0], 29));
			session.disconnect();
		}
	}

	/** Runs the SQL of args[0] on the DB instance through the client, as MstrDbInstance's callers do. */
	public static void main(String[] args) throws Exception {
		MstrSession session = new MstrSession();
		session.connect("mstr-server-1.example", 34952, "administrator", "");
		try {
			System.out.println(new MstrDbInstance(session, "gim85_postgre_voice").execSql(args[0]));
		} catch (MSTRWebAPIException e) {
			System.out.println("client error: " + e.getMessage());
		} finally {
			session.disconnect();
		}
	}
}
