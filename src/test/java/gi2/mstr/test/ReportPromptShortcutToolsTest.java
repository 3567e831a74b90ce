package gi2.mstr.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daldario.mstr.MstrSession;
import com.ralrerix.stubs.server.StandInTools;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectSource;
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

	/** The object prompt is saved with its attribute as the suggested answer, and the shortcut with its target. */
	@Test
	public void promptAndShortcutReadBackWithTheirObjects() throws Exception {
		try (StandInTools tools = StandInTools.start("stubs/metadata-prompt.xml", 34955)) {
			tools.run("gi2.mstr.test.Gi2MstrCreatePromptTest");
			tools.run("gi2.mstr.test.Gi2MstrCreateShortcutTest");
			MstrSession session = new MstrSession();
			session.setProjectName("CX Insights Merged Objects");
			session.connect(tools.getAddress(), 34955, "Administrator", "<password>");
			try {
				WebObjectSource source = session.getWrapped().getFactory().getObjectSource();
				WebObjectsPrompt prompt = (WebObjectsPrompt) source.getObjectByPath("Public Objects\\Prompts\\Disposition Type", 10);
				prompt.populate();
				WebFolder answers = prompt.getSuggestedAnswers();
				assertEquals(1, answers.size());
				assertEquals("User Disposition", answers.get(0).getName());
				assertEquals("Test descr", prompt.getDescription());

				WebShortcut shortcut = (WebShortcut) source.getObjectByPath("Public Objects\\Metrics\\test", 18);
				shortcut.populate();
				assertEquals("Accepted", shortcut.getTarget().getName());
				assertEquals(4, shortcut.getTarget().getType());
			} finally {
				session.disconnect();
			}
		}
	}
}
