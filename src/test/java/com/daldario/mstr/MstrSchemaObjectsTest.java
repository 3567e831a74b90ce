package com.daldario.mstr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.daldario.mstr.util.GetObjectInBulkTask;
import com.daldario.mstr.util.HierarchyAction;
import com.daldario.mstr.util.ReadHierarchyAction;
import com.ralrerix.stubs.server.StandInTools;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForms;
import com.ralrerix.web.objects.WebDimension;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;

import org.junit.Test;

/**
 * The schema-editing tools against the stand-in: an attribute made with its form and read back,
 * a hierarchy's link connected and disconnected, and a form over a column its table lacks. What
 * the tools leave is read back by this class's main, run as a tool beside them.
 */
public class MstrSchemaObjectsTest {

	/** user_project_b's hierarchy and the link Gi2MstrTestHierarchyTest removes (stubs/metadata.xml). */
	private static final String[] LINK = { "user_project_b", "441F0913429E70A8FB8AC78A17149A5D",
			"52B83C2A11E67CF20CFF0080EF45EDF1", "56D23F7211E67CF221ED0080EFF54EF3" };

	@Test
	public void attributeIsMadeWithItsFormAndReadBack() throws Exception {
		try (StandInTools tools = StandInTools.start(34952)) {
			StandInTools.Result made = tools.run("gi2.mstr.test.Gi2MstrCreateAttributeTest");
			assertFalse(made.output, made.output.contains("Exception"));
			assertTrue(made.output, made.output.contains("Adding form"));
			StandInTools.Result read = tools.run(getClass().getName(), "attribute", "jdoe",
					"Schema Objects\\Attributes\\Time\\Dimension 1");
			assertTrue(read.output, read.output.contains("Dimension 1 (Oh, yeah) in Time: ID"));
		}
	}

	@Test
	public void hierarchyLinkIsConnectedAndDisconnected() throws Exception {
		try (StandInTools tools = StandInTools.start(34952)) {
			assertFalse(tools.run("gi2.mstr.test.Gi2MstrTestHierarchyTest").output.contains("Exception"));
			assertEquals("links:", tools.run(getClass().getName(), "links", LINK[0], LINK[1]).output.trim());
			tools.run(getClass().getName(), "connect", LINK[0], LINK[1], LINK[2], LINK[3]);
			assertEquals("links: Agent Group -> Agent Name",
					tools.run(getClass().getName(), "links", LINK[0], LINK[1]).output.trim());
			assertFalse(tools.run("gi2.mstr.test.Gi2MstrTestHierarchyTest").output.contains("Exception"));
			assertEquals("links:", tools.run(getClass().getName(), "links", LINK[0], LINK[1]).output.trim());
		}
	}

	/** An attribute of two forms made through the library; saveExisting changes one (14, 8, 13) and removes the other (20). */
	@Test
	public void formChangedAndFormRemovedThroughTheLibraryAreReadBack() throws Exception {
		try (StandInTools tools = StandInTools.start(34952)) {
			StandInTools.Result r = tools.run(getClass().getName(), "forms", "Stand-in Project", "Weekday");
			assertEquals(r.output, "made: ID DESC\nsaved: Day ID [DATE_TIME_DAY_KEY] on DATE_TIME.DATE_TIME_DAY_KEY", r.output.trim());
		}
	}

	/** jdoe's attribute whose second form DESC reads [name] on its lookup table and [user_data_key1] on _AG2_AGENT_HOUR. */
	@Test
	public void secondFormKeepsItsOwnExtraTableMapping() throws Exception {
		try (StandInTools tools = StandInTools.start(34952)) {
			StandInTools.Result r = tools.run(getClass().getName(), "mapped", "jdoe", "Customer");
			assertEquals(r.output, "ID DESC [id] on user_data_cust_dim_1.id [name] on user_data_cust_dim_1.name [user_data_key1] on _AG2_AGENT_HOUR.user_data_key1", r.output.trim());
		}
	}

	/** _AG2_AGENT_DAY of jdoe without its column user_data_key1: the form's second expression is refused there. */
	@Test
	public void formOverAColumnTheTableLacksIsRefused() throws Exception {
		File data = File.createTempFile("stand-in-data", ".xml");
		String xml = new String(Files.readAllBytes(new File("stubs/metadata.xml").toPath()), StandardCharsets.UTF_8);
		String day = "<def dbtid=\"5E150135000000000000000000000003\" prid=\"\" ns=\"dbo\" sz=\"0\"><cols>"
				+ "<col did=\"5E15011A000000000000000000000003\"/>";
		assertTrue(xml.contains(day + "<col did=\"5E15011A000000000000000000000004\"/>"));
		Files.write(data.toPath(), xml.replace(day + "<col did=\"5E15011A000000000000000000000004\"/>", day)
				.getBytes(StandardCharsets.UTF_8));
		try (StandInTools tools = StandInTools.start(data.getPath(), 34952)) {
			String out = tools.run("gi2.mstr.test.Gi2MstrCreateAttributeTest").output;
			assertTrue(out, out.contains("MSTRWebAPIException: The table '_AG2_AGENT_DAY' has no column 'user_data_key1'."));
		} finally {
			data.delete();
		}
	}

	/**
	 * Run as a tool: "attribute project path" prints the attribute, its description, folder and
	 * forms; "links project hierarchy" the hierarchy's links; "connect project hierarchy parent
	 * child" links two of its attributes in a schema instance and saves it; "forms project name" makes an
	 * attribute with the forms ID and DESC on DATE_TIME, then saves it with ID changed and DESC removed;
	 * "mapped project name" makes one whose DESC form also reads a second table.
	 */
	public static void main(String[] args) throws Exception {
		MstrSession session = new MstrSession();
		session.setProjectName(args[1]);
		session.connect("mstr-host-1.example", 34952, "Administrator", "");
		WebObjectSource source = session.getWrapped().getFactory().getObjectSource();
		if ("attribute".equals(args[0])) {
			WebAttribute a = (WebAttribute) source.getObjectByPath(args[2], 12);
			a.populate();
			StringBuilder sb = new StringBuilder(a.getName() + " (" + a.getDescription() + ") in " + a.getParent().getName() + ":");
			WebAttributeForms forms = a.getForms();
			for (int i = 0; i < forms.size(); i++)
				sb.append(' ').append(forms.get(i).getName());
			System.out.println(sb);
		} else if ("links".equals(args[0])) {
			StringBuilder sb = new StringBuilder("links:");
			WebDimension h = (WebDimension) source.getObject(args[2], 14, true);
			for (WebObjectInfo[] arrow : ReadHierarchyAction.getArrows(session, h))
				sb.append(' ').append(arrow[0].getName()).append(" -> ").append(arrow[1].getName());
			System.out.println(sb);
		} else if ("forms".equals(args[0])) {
			MstrSchemaInstance schema = session.getAssignedProject().createSchemaInstance();
			MstrSchemaTable table = null;
			for (MstrSchemaTable t : schema.getLogicalTables())
				if ("DATE_TIME".equals(t.getName()))
					table = t;
			table.loadFullInfo();
			MstrAttribute attribute = new MstrAttribute(schema);
			attribute.setName(args[2]);
			for (String[] f : new String[][] { { "ID", "[DATE_TIME_KEY]" }, { "DESC", "[DATE_TIME_DAY_KEY]" } }) {
				MstrAttributeForm form = new MstrAttributeForm();
				form.setName(f[0]);
				form.setDescription(f[0]);
				MstrAttributeExpression e = new MstrAttributeExpression();
				e.setText(f[1]);
				e.getSourceTables().add(table);
				form.getExpressions().add(e);
				attribute.getForms().add(form);
			}
			attribute.saveNew((WebFolder) source.getObjectByPath("Schema Objects\\Attributes", 8));
			schema.saveChanges();
			System.out.println("made:" + forms(session, attribute.getWrapped().getID(), false));
			MstrAttributeForm id = attribute.getForms().remove(0);
			attribute.getForms().clear();
			attribute.getForms().add(id);
			id.setDescription("Day ID");
			id.getExpressions().get(0).setText("[DATE_TIME_DAY_KEY]");
			attribute.saveExisting();
			schema.saveChanges();
			System.out.println("saved:" + forms(session, attribute.getWrapped().getID(), true));
		} else if ("mapped".equals(args[0])) {
			MstrSchemaInstance schema = session.getAssignedProject().createSchemaInstance();
			MstrAttribute attribute = new MstrAttribute(schema);
			attribute.setName(args[2]);
			for (String[] f : new String[][] { { "ID", "id", "user_data_cust_dim_1" }, { "DESC", "name", "user_data_cust_dim_1", "user_data_key1", "_AG2_AGENT_HOUR" } }) {
				MstrAttributeForm form = new MstrAttributeForm();
				form.setName(f[0]);
				form.setDescription(f[0]);
				for (int i = 1; i < f.length; i += 2) {
					MstrAttributeExpression e = new MstrAttributeExpression();
					e.setText("[" + f[i] + "]");
					for (MstrSchemaTable t : schema.getLogicalTables())
						if (t.getName().equals(f[i + 1])) {
							t.loadFullInfo();
							e.getSourceTables().add(t);
						}
					form.getExpressions().add(e);
				}
				form.setLookupTable(form.getExpressions().get(0).getSourceTables().iterator().next());
				form.autoDetectColumnAlias();
				attribute.getForms().add(form);
			}
			attribute.saveNew((WebFolder) source.getObjectByPath("Schema Objects\\Attributes", 8));
			schema.saveChanges();
			System.out.println(forms(session, attribute.getWrapped().getID(), true));
		} else {
			MstrSchemaInstance schema = session.getAssignedProject().createSchemaInstance();
			HierarchyAction.connectAttributes(schema, args[2], args[3], args[4]);
			schema.saveChanges();
			schema.destroy();
		}
		session.disconnect();
	}

	/** The attribute's forms as the project holds them: names, or descriptions and then each expression with its tables and columns (a new instance's bulk load). */
	private static String forms(MstrSession session, String id, boolean expressions) throws Exception {
		WebObjectSource source = session.getWrapped().getFactory().getObjectSource();
		StringBuilder sb = new StringBuilder();
		WebAttributeForms forms = ((WebAttribute) source.getObject(id, 12, true)).getForms();
		for (int i = 0; i < forms.size(); i++)
			sb.append(' ').append(expressions ? forms.get(i).getUseDescription() : forms.get(i).getName());
		String def = expressions ? GetObjectInBulkTask.applyGetObjectInBulk(session.getID(), session.getAssignedProject().createSchemaInstance().getID(), id + ",12") : "";
		for (Matcher m = Pattern.compile("cmid=\"(\\w+)\" exp=\"([^\"]*)\"><t did=\"(\\w+)\"").matcher(def); m.find();)
			sb.append(' ').append(m.group(2)).append(" on ").append(source.getObject(m.group(3), 15, true).getName())
					.append('.').append(source.getObject(m.group(1), 26, true).getName());
		return sb.toString();
	}
}
