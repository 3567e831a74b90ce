package gi2.mstr.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daldario.mstr.MstrSession;
import com.daldario.mstr.util.CreateReportAction;
import com.ralrerix.stubs.server.StandInTools;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebGridRows;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebObjectsPrompt;
import com.ralrerix.web.objects.WebShortcut;

import org.junit.Test;

/**
 * The report, prompt and shortcut tools on port 34955, run as their users run them (a main in a
 * child JVM, with the data file that gives the administrator their password), and what they saved
 * read back through the client's object source.
 */
public class ReportPromptShortcutToolsTest {

	@Test
	public void reportDumpPrintsTheTemplateOfTheReportItRuns() throws Exception {
		try (StandInTools tools = StandInTools.start("stubs/metadata-report-dump.xml", 34955)) {
			String out = tools.run("gi2.mstr.test.GI2MstrReportDumpTest").output;
			String[] parts = out.split("!!!  hidden");
			assertEquals(out, 2, parts.length);
			assertTrue(out, parts[0].contains("<attribute name=\"Schema Objects\\Attributes\\IVR\\User Disposition\" />"));
			assertTrue(out, parts[0].contains("<metric name=\"Public Objects\\Metrics\\Accepted\" />\n"
					+ "<metric name=\"Public Objects\\Metrics\\Offered\" />"));
			assertTrue(out, parts[1].contains("<metric name=\"Public Objects\\Metrics\\Abandoned\" excluded=\"true\"/>"));
			assertTrue(out, !parts[0].contains("Abandoned"));
		}
	}

	/** The report's rows: each seeded element of its attribute with the shown metrics' values for it. */
	@Test
	public void reportRowsHoldTheElementsAndTheShownMetricsValues() throws Exception {
		try (StandInTools tools = StandInTools.start("stubs/metadata-report-dump.xml", 34955)) {
			String out = tools.run(ReportRows.class.getName()).output;
			assertTrue(out, out.contains("Completed: 1250 1300\nTransferred: 310 355\nHung Up: 42 97\n"));
		}
	}

	/** A session on the project of the report GI2MstrReportDumpTest runs (stand-in on port 34955). */
	private static WebIServerSession reportSession() {
		WebIServerSession session = WebObjectsFactory.getInstance().getIServerSession();
		session.setProjectName("CX Insights Merged Objects");
		session.setLogin("administrator");
		session.setPassword("<PASSWORD>");
		session.setServerName("mstr-server-3.example");
		session.setServerPort(34955);
		return session;
	}

	/** Prints the rows of the report GI2MstrReportDumpTest runs, loaded the same way. */
	public static class ReportRows {
		public static void main(String[] args) throws Exception {
			WebIServerSession session = reportSession();
			CreateReportAction action = new CreateReportAction(session.getFactory());
			WebGridRows rows = action.loadReport("Public Objects\\Reports\\CX Insights\\IVR", "Milestone Summary Report")
					.getResults().getWebReportGrid().getGridRows();
			for (int i = 0; i < rows.size(); i++) {
				StringBuilder line = new StringBuilder(rows.get(i).getHeaderElements().get(0).getDisplayName()).append(':');
				for (int j = 0; j < rows.get(i).size(); j++)
					line.append(' ').append(rows.get(i).get(j).getValue());
				System.out.println(line);
			}
			session.closeSession();
		}
	}

	/** A loaded report saved again without prompts replaces itself in its folder. */
	@Test
	public void reportSavedWithoutPromptsReplacesItself() throws Exception {
		try (StandInTools tools = StandInTools.start("stubs/metadata-report-dump.xml", 34955)) {
			String out = tools.run(SaveReport.class.getName()).output;
			assertTrue(out, out.contains("saved over itself: true\n"));
		}
	}

	/** Loads the report GI2MstrReportDumpTest runs and saves it with saveWithoutPrompts. */
	public static class SaveReport {
		public static void main(String[] args) throws Exception {
			WebIServerSession session = reportSession();
			String path = "Public Objects\\Reports\\CX Insights\\IVR";
			String id = session.getFactory().getObjectSource().getObjectByPath(path + "\\Milestone Summary Report", 3).getID();
			CreateReportAction action = new CreateReportAction(session.getFactory());
			action.loadReport(path, "Milestone Summary Report");
			System.out.println("saved over itself: " + action.saveWithoutPrompts().getID().equals(id));
			session.closeSession();
		}
	}

	/** The object prompt is saved with its attribute as the suggested answer, and the shortcut with its target. */
	@Test
	public void promptAndShortcutReadBackWithTheirObjects() throws Exception {
		try (StandInTools tools = StandInTools.start("stubs/metadata-prompt.xml", 34955)) {
			tools.run("gi2.mstr.test.Gi2MstrCreatePromptTest");
			tools.run("gi2.mstr.test.Gi2MstrCreateShortcutTest");
			String out = tools.run(ReadBack.class.getName()).output;
			assertTrue(out, out.contains("prompt Disposition Type (Test descr): User Disposition;\n"));
			assertTrue(out, out.contains("shortcut test -> Accepted (4)\n"));
		}
	}

	/** Reads the saved prompt and shortcut back through the client, as the tools log in. */
	public static class ReadBack {
		public static void main(String[] args) throws Exception {
			MstrSession session = new MstrSession();
			session.setProjectName("CX Insights Merged Objects");
			session.connect("mstr-host-d.example", 34955, "Administrator", "<password>");
			WebObjectSource source = session.getWrapped().getFactory().getObjectSource();
			WebObjectsPrompt prompt = (WebObjectsPrompt) source.getObjectByPath("Public Objects\\Prompts\\Disposition Type", 10);
			prompt.populate();
			StringBuilder answers = new StringBuilder();
			WebFolder suggested = prompt.getSuggestedAnswers();
			for (int i = 0; i < suggested.size(); i++)
				answers.append(suggested.get(i).getName()).append(';');
			System.out.println("prompt " + prompt.getName() + " (" + prompt.getDescription() + "): " + answers);
			WebShortcut shortcut = (WebShortcut) source.getObjectByPath("Public Objects\\Metrics\\test", 18);
			shortcut.populate();
			System.out.println("shortcut " + shortcut.getName() + " -> " + shortcut.getTarget().getName() + " ("
					+ shortcut.getTarget().getType() + ")");
			session.disconnect();
		}
	}
}
