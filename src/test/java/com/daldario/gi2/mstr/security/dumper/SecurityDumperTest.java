package com.daldario.gi2.mstr.security.dumper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.ralrerix.stubs.server.StandInTools;
import com.ralrerix.web.objects.WebElementsPrompt;
import com.ralrerix.web.objects.WebGridRows;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebReportInstance;

import org.junit.Test;

/**
 * Runs the security export and import as its users run it, in a child JVM against the stand-in
 * whose security starts from stubs/metadata.xml.
 */
public class SecurityDumperTest {

	private static final String TOOL = "com.daldario.gi2.mstr.security.dumper.SecurityDumper";

	@Test
	public void downloadWritesTheSeededRolesGroupsUsersAndAcls() throws Exception {
		File out = File.createTempFile("security", ".xml");
		try (StandInTools tools = StandInTools.start(0)) {
			StandInTools.Result r = run(tools, "download", out);
			assertEquals(r.output, 0, r.exit);
			String xml = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).replaceAll("\\s+", "");
			assertTrue(xml, xml.contains("<name>PowerUsers</name><description>Createsreportsandmetrics</description>"
					+ "</general><privileges><privilegename=\"\"type=\"1\"/>"));
			assertTrue(xml, xml.contains("<fullName>ReportDevelopers</fullName>"));
			assertTrue(xml, xml.contains("<developerLogin>ddeveloper</developerLogin>"));
			assertTrue(xml, xml.contains("<projectname=\"Stand-inProject\"><rolename=\"PowerUsers\"/></project>"));
			assertTrue(xml, xml.contains("<groups><groupname=\"ReportDevelopers\"/></groups><ACL><groupname=\"Analysts\">"
					+ "<rights>00000101</rights>"));
			assertTrue(xml, xml.contains("<developerLogin>formeremployee</developerLogin>")
					&& xml.contains("<enabled>false</enabled>"));
		} finally {
			out.delete();
		}
	}

	/** A role pattern with a folder (the configuration folder Security Roles) finds the roles it holds by name. */
	@Test
	public void aRolePatternWithAFolderFindsTheRolesItHolds() throws Exception {
		File out = File.createTempFile("security", ".xml");
		try (StandInTools tools = StandInTools.start(0)) {
			StandInTools.Result r = tools.run(TOOL, "-s", "mstr-host-1.example", "-p", String.valueOf(tools.getPort()), "-l",
					"administrator", "-w", "", "-m", "download", "-r", "Security Roles\\Power*", "-f", out.getPath());
			assertEquals(r.output, 0, r.exit);
			String xml = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
			assertTrue(xml, xml.contains("<name>Power Users</name>") && !xml.contains("<name>Normal Users</name>"));
		} finally {
			out.delete();
		}
	}

	/** An upload creates a role, a group in a seeded group, a user in it, an ACL and a filter binding. */
	@Test
	public void uploadedRoleGroupAndUserShowInTheNextDownload() throws Exception {
		File in = File.createTempFile("security", ".xml");
		File out = File.createTempFile("security", ".xml");
		Files.write(in.toPath(), ("<securityObjects><securityRoles><securityRole><general><name>Auditors</name>"
				+ "<description>Reads all</description></general><privileges><privilege type=\"12\"/></privileges></securityRole>"
				+ "</securityRoles><userGroups><userGroup><general><fullName>Audit Team</fullName><description>Audit</description>"
				+ "</general><projectAccess><project name=\"Stand-in Project\"><role name=\"Auditors\"/></project></projectAccess>"
				+ "<groups><group name=\"Analysts\"/></groups></userGroup></userGroups><users><user><general>"
				+ "<developerLogin>auditor1</developerLogin><fullName>Alice Auditor</fullName><description>Auditor</description>"
				+ "<password>audit</password><mustChangePassword>true</mustChangePassword><enabled>true</enabled></general><projectAccess/><groups><group name=\"Audit Team\"/>"
				+ "</groups><ACL><group name=\"Audit Team\"><rights>11111111</rights></group></ACL></user></users>"
				+ "<ACLs project=\"Stand-in Project\"/><securityFilters><filter name=\"\\Public Objects\\Filters\\Region restriction\" "
				+ "project=\"Stand-in Project\"><userGroup name=\"Audit Team\"/></filter></securityFilters></securityObjects>")
				.getBytes(StandardCharsets.UTF_8));
		try (StandInTools tools = StandInTools.start(0)) {
			StandInTools.Result up = run(tools, "upload", in);
			assertTrue(up.output, up.exit == 0 && up.output.contains("UPLOADING RESULT: true")
					&& !up.output.contains("Exception"));
			assertEquals(0, run(tools, "download", out).exit);
			String xml = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).replaceAll("\\s+", "");
			assertTrue(xml, xml.contains("<name>Auditors</name><description>Readsall</description></general><privileges>"
					+ "<privilegename=\"\"type=\"12\"/></privileges>"));
			assertTrue(xml, xml.contains("<fullName>AuditTeam</fullName><description>Audit</description><isHidden>false</isHidden>"
					+ "</general><projectAccess><projectname=\"Stand-inProject\"><rolename=\"Auditors\"/></project>"));
			assertTrue(xml, xml.contains("<developerLogin>auditor1</developerLogin><fullName>AliceAuditor</fullName>"
					+ "<description>Auditor</description><password/><canChangePassword>true</canChangePassword>"
					+ "<mustChangePassword>true</mustChangePassword>"));
			assertTrue(xml, xml.contains("<groups><groupname=\"AuditTeam\"/></groups><ACL><groupname=\"AuditTeam\">"
					+ "<rights>11111111</rights>"));
		} finally {
			in.delete();
			out.delete();
		}
	}

	/** An ACL uploaded alone keeps the object's definition: the report dump still prints the report's template. */
	@Test
	public void anUploadedAclKeepsTheReportsDefinition() throws Exception {
		File in = File.createTempFile("security", ".xml");
		Files.write(in.toPath(), ("<securityObjects><securityRoles/><userGroups/><users/><ACLs project=\"CX Insights Merged Objects\"><object>"
				+ "<fullPath>\\Public Objects\\Reports\\CX Insights\\IVR\\Milestone Summary Report</fullPath><objectType>3</objectType>"
				+ "<ACL><group name=\"Analysts\"><rights>11111111</rights></group></ACL></object></ACLs></securityObjects>")
				.getBytes(StandardCharsets.UTF_8));
		try (StandInTools tools = StandInTools.start("stubs/metadata-report-dump.xml", 34955)) {
			StandInTools.Result up = tools.run(TOOL, "-s", "mstr-server-3.example", "-p", "34955", "-l", "administrator",
					"-w", "<PASSWORD>", "-m", "upload", "-f", in.getPath());
			assertTrue(up.output, up.output.contains("Object: Milestone Summary Report") && up.output.contains("UPLOADING RESULT: true"));
			String out = tools.run("gi2.mstr.test.GI2MstrReportDumpTest").output;
			assertTrue(out, out.contains("<metric name=\"Public Objects\\Metrics\\Accepted\" />"));
		} finally {
			in.delete();
		}
	}

	/** An ACL uploaded on a saved thresholds object, which the upload populates twice. */
	@Test
	public void anAclUploadsOnAThresholdsObject() throws Exception {
		File data = File.createTempFile("metadata", ".xml"), in = File.createTempFile("security", ".xml");
		Files.write(data.toPath(), ("<metadata><include file=\"stubs/metadata.xml\"/><object id=\"5E610000000000000000000000004801\" "
				+ "tp=\"72\" stp=\"18432\" name=\"Band\" parent=\"5E000000000000000000000000000D02\" project=\"5E000000000000000000000000000C01\">"
				+ "<mi><in/><thresholds cn=\"1\" enabled=\"1\"><threshold enabled=\"1\" ix=\"1\"><threshold_properties><name>Low</name>"
				+ "</threshold_properties><grid_format/></threshold></thresholds></mi></object></metadata>").getBytes(StandardCharsets.UTF_8));
		Files.write(in.toPath(), ("<securityObjects><securityRoles/><userGroups/><users/><ACLs project=\"Stand-in Project\"><object>"
				+ "<fullPath>\\Public Objects\\Reports\\Band</fullPath><objectType>72</objectType><ACL><group name=\"Analysts\">"
				+ "<rights>11111111</rights></group></ACL></object></ACLs></securityObjects>").getBytes(StandardCharsets.UTF_8));
		try (StandInTools tools = StandInTools.start(data.getPath(), 0)) {
			StandInTools.Result up = run(tools, "upload", in);
			assertTrue(up.output, up.exit == 0 && up.output.contains("Object: Band") && up.output.contains("UPLOADING RESULT: true"));
		} finally {
			data.delete();
			in.delete();
		}
	}

	/**
	 * A recursive ACL upload on a folder saves its blob (Regional Logo), whose data was not read, and goes on to the end;
	 * the prompt it saves (Choose Regions) keeps its question, so Sales for Chosen Regions still runs on an answer.
	 */
	@Test
	public void aRecursiveAclUploadGoesPastABlob() throws Exception {
		File in = File.createTempFile("security", ".xml");
		Files.write(in.toPath(), ("<securityObjects><securityRoles/><userGroups/><users/><ACLs project=\"Stand-in Project\"><object>"
				+ "<fullPath>\\Public Objects</fullPath><objectType>8</objectType><ACL><group name=\"Analysts\">"
				+ "<rights>11111111</rights><inheritable>true</inheritable></group></ACL></object></ACLs></securityObjects>")
				.getBytes(StandardCharsets.UTF_8));
		try (StandInTools tools = StandInTools.start(0)) {
			StandInTools.Result up = run(tools, "upload", in);
			assertTrue(up.output, up.exit == 0 && up.output.contains("UPLOADING RESULT: true"));
			String out = tools.run(ChosenRegions.class.getName(), String.valueOf(tools.getPort())).output;
			assertTrue(out, out.contains("Regions: South 2550 220\n"));
		} finally {
			in.delete();
		}
	}

	/** Runs Sales for Chosen Regions, its prompt answered with South, and prints the prompt's title and the rows. */
	public static class ChosenRegions {
		public static void main(String[] args) throws Exception {
			WebIServerSession session = WebObjectsFactory.getInstance().getIServerSession();
			session.setProjectName("Stand-in Project");
			session.setLogin("administrator");
			session.setPassword("");
			session.setServerName("mstr-host-1.example");
			session.setServerPort(Integer.parseInt(args[0]));
			WebReportInstance report = session.getFactory().getReportSource().getNewInstance("5E240000000000000000000000000E02");
			report.setAsync(false);
			report.pollStatus();
			WebElementsPrompt prompt = (WebElementsPrompt) report.getPrompts().get(0);
			prompt.getAnswer().add("5E240000000000000000000000000A01:R2");
			report.getPrompts().answerPrompts();
			WebGridRows rows = report.getResults().getWebReportGrid().getGridRows();
			for (int i = 0; i < rows.size(); i++) {
				StringBuilder line = new StringBuilder(prompt.getTitle() + ": " + rows.get(i).getHeaderElements().get(0).getDisplayName());
				for (int j = 0; j < rows.get(i).size(); j++)
					line.append(' ').append(rows.get(i).get(j).getValue());
				System.out.println(line);
			}
			session.closeSession();
		}
	}

	/** Upload needs the roles, groups and users sections; one missing ends the run with an error. */
	@Test
	public void uploadWithoutTheUsersSectionFails() throws Exception {
		File in = File.createTempFile("security", ".xml");
		Files.write(in.toPath(), ("<securityObjects><securityRoles/><userGroups/></securityObjects>")
				.getBytes(StandardCharsets.UTF_8));
		try (StandInTools tools = StandInTools.start(0)) {
			StandInTools.Result r = run(tools, "upload", in);
			assertEquals(r.output, 1, r.exit);
			assertTrue(r.output, r.output.contains("Node 'users' is not found in specified XML document"));
			assertFalse(r.output, r.output.contains("UPLOADING RESULT"));
		} finally {
			in.delete();
		}
	}

	private static StandInTools.Result run(StandInTools tools, String mode, File file) throws Exception {
		return tools.run(TOOL, "-s", "mstr-host-1.example", "-p", String.valueOf(tools.getPort()), "-l", "administrator",
				"-w", "", "-m", mode, "-f", file.getPath());
	}
}
