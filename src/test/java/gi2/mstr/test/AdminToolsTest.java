package gi2.mstr.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daldario.mstr.MstrProject;
import com.daldario.mstr.MstrSession;
import com.ralrerix.stubs.server.StandInTools;

import org.junit.Test;

/**
 * The administration tools run as their users run them (a main in a child JVM against the
 * stand-in): a project created and then logged in to, the objects of one type deleted.
 */
public class AdminToolsTest {

	/** Logs in to the project named in args[0] and prints its name, description, schema and a standard folder. */
	public static void main(String[] args) throws Exception {
		MstrSession session = new MstrSession();
		session.setProjectName(args[0]);
		session.connect("mstr-host-1.example", 34952, "Administrator", "");
		MstrProject project = session.getAssignedProject();
		System.out.println("project " + project.getWrapped().getName() + " / " + project.getWrapped().getDescription()
				+ " / " + project.getSchema().getName() + " / " + session.getFolderByPath("Public Objects\\Reports").getName());
		session.disconnect();
	}

	@Test
	public void createdProjectIsFoundByNameAndCanBeLoggedInTo() throws Exception {
		try (StandInTools tools = StandInTools.start(34952)) {
			String first = tools.run("gi2.mstr.test.Gi2MstrTest").output;
			assertFalse(first, first.contains("Exception"));
			String login = tools.run(AdminToolsTest.class.getName(), "qwerty").output;
			assertTrue(login, login.contains("project qwerty / xxxxxxx / Schema / Reports"));
			String second = tools.run("gi2.mstr.test.Gi2MstrTest").output;
			assertTrue(second, second.contains("WebObjectsException: A project named 'qwerty' already exists"));
		}
	}

	@Test
	public void droppedAttributesAreGone() throws Exception {
		try (StandInTools tools = StandInTools.start(34952)) {
			StandInTools.Result r = tools.run("gi2.mstr.test.Gi2MstrDropAllAttributesTest");
			assertEquals(r.output, "Deleting 1 of 3\nDeleting 2 of 3\nDeleting 3 of 3", r.output.trim().replace("\r", ""));
			r = tools.run("gi2.mstr.test.Gi2MstrDropAllAttributesTest");
			assertEquals(r.output, "", r.output.trim());
		}
	}
}
