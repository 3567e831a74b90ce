package com.daldario.mstr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.daldario.mstr.MstrMetric;
import com.daldario.mstr.MstrSchemaInstance;
import com.daldario.mstr.MstrSession;
import com.ralrerix.stubs.server.StandInTools;
import com.ralrerix.web.objects.GI2ObjectDefinitionReader;
import com.ralrerix.web.objects.WebDimension;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebMetric;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.admin.users.WebMDSecurityFilter;
import com.ralrerix.web.objects.rw.RWDefinition;
import com.ralrerix.web.objects.rw.RWGridGraphDef;
import com.ralrerix.web.objects.rw.RWInstance;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;
import org.junit.Test;

/**
 * The object builders of com.daldario.mstr.util, called as a caller of the library calls them (in
 * a child JVM that logs in with MstrSession against the stand-in), and what they saved read back.
 */
public class ObjectBuildersTest {

	@Test
	public void paletteStyleThemeAndDashboardSavedAndReadBack() throws Exception {
		String out = run("styles");
		String[] ids = out.split("\\R")[0].split(" ");
		assertTrue(out, ids[1].matches("[0-9A-F]{32}") && ids[1].equals(ids[2]) && ids[2].equals(ids[3]));
		assertTrue(out, out.contains("colors: [11826975,255]\n"));
		assertTrue(out, out.contains("theme: <thm dplt=\"" + ids[1] + "\"><e did=\"" + ids[1] + "\" /></thm>\n"));
		assertTrue(out, out.contains("style: <prs n=\"Header\"><pr n=\"FillColor\" pdv=\"16777215\" v=\"11826975\" />"));
		assertTrue(out, out.contains("Banding: 1\n"));
		String theme = out.substring(out.indexOf("theme saved: ") + 13, out.indexOf("theme saved: ") + 45);
		assertTrue(out, out.contains("theme saved: " + theme + " Roboto (Roboto fonts) 14082, widget formats true\n"));
		assertTrue(out, out.contains("dashboard: Sales in Reports, data sets [Sales by Region, Revenue], theme " + theme
				+ ", sheet Overview, selector on Region\n"));
		assertTrue(out, out.contains("visualization Sales per region on Sales by Region: North 1200, South 950, East 780\n"));
	}

	@Test
	public void dashboardOfTwoSheetsKeepsEachSheetsPanelsAndFilter() throws Exception {
		String out = run("sheets");
		assertTrue(out, out.contains("sheet Overview: panels [Sales, Targets], selectors on [Region]\n"));
		assertTrue(out, out.contains("sheet Detail: panels [Revenue, Trend], selectors on [Region]\n"));
		assertTrue(out, out.matches("(?s).*layouts 2, panels 4, grids with rows [1-9].*"));
	}

	@Test
	public void securityFilterSavedWithItsExpressionAndRefusedOverAMissingAttribute() throws Exception {
		String out = run("filters");
		assertTrue(out, out.contains("created: Recent years (Years from 2010): (ApplyComparison(\"#0 > 2010\", [Year]@ID) AND [Month]@ID In (1, 2, 3))\n"));
		assertTrue(out, out.contains("updated: Recent years (From 2015): [Year]@ID >= 2015\n"));
		assertTrue(out, out.contains("refused: The attribute 'Planet' is not in the project.\n"));
	}

	@Test
	public void readersAndTextBuildersReadWhatTheLibrarySaved() throws Exception {
		String out = run("readers");
		String facts = "Schema Objects\\Facts\\Agent\\Activity\\";
		assertTrue(out, out.contains("arrows: Queue -> Virtual Queue\n"));
		assertTrue(out, out.contains("metric: smart true, Min([" + facts + "Abandoned Inviting])/Min([" + facts
				+ "Accepted]), dimensionality false\n"));
		assertTrue(out, out.contains("total: smart true\nrefused total kept: false\n"));
		assertTrue(out, out.contains("object: Archive (made by ObjectCreator) in Public Objects\n"));
		assertTrue(out, out.contains("table size: sz=\"4096\"\n"));
	}

	@Test
	public void commandManagerWritesItsScriptFileConnectFirst() throws Exception {
		File script = File.createTempFile("script", ".scp");
		Properties p = new Properties();
		p.setProperty("mstr.server", "mstr-host-1.example");
		p.setProperty("mstr.port", "34952");
		p.setProperty("mstr.user", "administrator");
		p.setProperty("mstr.password", "");
		p.setProperty("mstr.project.script", script.getPath());
		CommandManager.setConfiguration(p);
		CommandManager.runScript("LIST ALL PROJECTS;");
		CommandManager.runScript("LIST ALL USERS;");
		CommandManager.endSession();
		assertEquals("CONNECT SERVER 'mstr-host-1.example' USER 'administrator' PASSWORD '' PORT 34952; \n"
				+ "LIST ALL PROJECTS;\nLIST ALL USERS;\n",
				new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8));
		script.delete();
	}

	private static String run(String what) throws Exception {
		try (StandInTools tools = StandInTools.start(0)) {
			StandInTools.Result r = tools.run(Run.class.getName(), what, String.valueOf(tools.getPort()));
			assertEquals(r.output, 0, r.exit);
			return r.output;
		}
	}

	/** The builders' calls: styles, filters or readers, against the stand-in on the port given. */
	public static class Run {
		public static void main(String[] args) throws Exception {
			MstrSession session = new MstrSession();
			session.setProjectName(args[0].equals("readers") ? "jdoe" : "Stand-in Project");
			session.connect("mstr-host-1.example", Integer.parseInt(args[1]), "Administrator", "");
			WebObjectSource source = session.getWrapped().getFactory().getObjectSource();
			if (args[0].equals("styles")) {
				String blues = "<palette name=\"Blues\"><color value=\"#1F77B4\"/><color value=\"#AEC7E8\"/></palette>";
				String created = CreatePaletteAction.updatePalette(session, xml(blues));
				String same = CreatePaletteAction.updatePalette(session, xml(blues));
				String changed = CreatePaletteAction.updatePalette(session, xml(blues.replace("#AEC7E8", "#FF0000")));
				System.out.println("palette " + created + " " + same + " " + changed);
				String palettes = com.ralrerix.webapi.DSSXMLClassFactory.getServerSessionInstance().getObjectServer()
						.getAllPalettes(session.getID());
				System.out.println("colors: " + palettes.substring(palettes.indexOf('[', palettes.indexOf("colors")), palettes.indexOf(']') + 1));
				WebObjectInfo theme = source.getObjectByPath("Public Objects\\Themes\\Light", 55);
				CreateColorThemeAction.setPalette(session, theme.getID(), changed);
				System.out.println("theme: " + part(source.getObject(theme.getID(), 55), "thm"));
				CreateAutoStyleAction.createAutoStyle(session, xml("<template path=\"Public Objects\\AutoStyles\" name=\"Blue\">"
						+ "<tm><prs n=\"Header\"><pr n=\"FillColor\" v=\"#1F77B4\" pdv=\"#FFFFFF\"/></prs></tm>"
						+ "<properties><property set=\"Style Display\" name=\"Banding\" value=\"1\"/></properties></template>"));
				WebObjectInfo style = source.getObjectByPath("Public Objects\\AutoStyles\\Blue", 6);
				System.out.println("style: " + part(style, "tm"));
				System.out.println("Banding: " + VldbProcessor.getProperty(style, "Style Display", "Banding").getValue());
				String themeId = CreateColorThemeAction.createTheme(session, "Public Objects\\Themes", xml("<theme name=\"Roboto\" description=\"Roboto fonts\"/>"));
				WebObjectInfo saved = source.getObject(themeId, 55);
				saved.populate();
				System.out.println("theme saved: " + themeId + " " + saved.getName() + " (" + saved.getDescription() + ") " + saved.getSubType()
						+ ", widget formats " + document(session, themeId).getResultsAsXML().contains("<dfmt tp=\"33\"><prs n=\"FormattingWidget\">"));
				CreateDashboardAction dashboard = new CreateDashboardAction(session.getWrapped().getFactory());
				dashboard.setWidgetsDescr(xml("<widgets><widget name=\"Bar\" type=\"1\" mode=\"2\" style=\"BarChart\" subStyle=\"Clustered\"><class>bar</class>"
						+ "<format/><axises><axis name=\"Rows\" id=\"1\" ax=\"1\"/><axis name=\"Columns\" id=\"2\" ax=\"2\"/></axises></widget></widgets>"));
				dashboard.newDashboard(xml("<dashboard name=\"Sales\" theme=\"Roboto\"><datasets><dataset path=\".\\Sales by Region\"/>"
						+ "<dataset path=\".\\Revenue\"/></datasets><sheets><sheet name=\"Overview\"><panel name=\"Sales\"><box><widget name=\"Sales per region\" "
						+ "type=\"Bar\" size=\"100\"><axis name=\"Rows\"><attribute dataset=\"Sales by Region\" name=\"Region\"/></axis><axis name=\"Columns\">"
						+ "<metric dataset=\"Sales by Region\" name=\"Sales\"/></axis></widget></box></panel><filters><filter type=\"1\">"
						+ "<attribute dataset=\"Sales by Region\" name=\"Region\"/></filter></filters></sheet></sheets></dashboard>"),
						(WebFolder) source.getObjectByPath("Public Objects\\Reports", 8));
				WebObjectInfo sales = source.getObjectByPath("Public Objects\\Reports\\Sales", 55);
				RWInstance back = document(session, sales.getID());
				RWDefinition def = back.getDefinition();
				List<String> dataSets = new ArrayList<String>();
				for (int i = 0; i < def.getDataSets().size(); i++)
					dataSets.add(def.getDataSets().get(i).getSourceObject().getName());
				Matcher selector = Pattern.compile("<rwctl [^>]*src=\"([0-9]+)\"").matcher(back.getResultsAsXML());
				System.out.println("dashboard: " + sales.getName() + " in " + sales.getParent().getName() + ", data sets " + dataSets + ", theme "
						+ def.getTheme() + ", sheet " + def.getRootSection().getChild(0).getName() + ", selector on "
						+ (selector.find() ? back.getResultsAsXML().replaceAll("(?s).*<oi [^>]*id=\"" + selector.group(1) + "\" n=\"([^\"]*)\".*", "$1") : "none"));
				RWGridGraphDef visualization = (RWGridGraphDef) def.findUnit("K6");
				StringBuilder rows = new StringBuilder();
				Matcher row = Pattern.compile("<fv>([^<]*)</fv></h><mv>([^<]*)</mv>")
						.matcher(back.getResultsAsXML().replaceAll("(?s).*?(<rwgd nk=\"K6\">.*?</rwgd>).*", "$1"));
				while (row.find())
					rows.append(rows.length() == 0 ? "" : ", ").append(row.group(1)).append(' ').append(row.group(2));
				System.out.println("visualization " + visualization.getFormat().getValue("FormattingView", "Title") + " on "
						+ visualization.getDataSet().getSourceObject().getName() + ": " + rows);
			} else if (args[0].equals("sheets")) {
				sheets(session, source);
			} else if (args[0].equals("filters")) {
				WebFolder folder = (WebFolder) source.getObjectByPath("Public Objects\\Filters", 8);
				FilterExpressionTreeParser tree = new FilterExpressionTreeParser(xml("<filter join=\"AND\">"
						+ "<expression><text>#0 &gt; 2010</text><operand>[Year]@ID</operand></expression>"
						+ "<expression>[Month]@ID In (1, 2, 3)</expression></filter>"));
				tree.run();
				String id = SecurityFilterAction.create(session, "Recent years", "Years from 2010", tree.getResult(), folder);
				System.out.println("created: " + filter(source, id));
				WebMDSecurityFilter saved = (WebMDSecurityFilter) source.getObject(id, 58);
				saved.populate();
				SecurityFilterAction.update(session, saved, "Recent years",
						"From 2015", "[Year]@ID >= 2015", folder);
				System.out.println("updated: " + filter(source, id));
				try {
					SecurityFilterAction.create(session, "North", "", "[Planet]@DESC = \"North\"", folder);
				} catch (WebObjectsException e) {
					System.out.println("refused: " + e.getMessage());
				}
			} else {
				readers(session, source, Integer.parseInt(args[1]));
			}
			session.disconnect();
		}

		private static void readers(MstrSession session, WebObjectSource source, int port) throws Exception {
			WebFolder folder = (WebFolder) source.getObjectByPath("Public Objects\\Metrics\\Time", 8);
			MstrMetric metric = new MstrMetric(session);
			metric.getWrapped().setNew(true);
			metric.getWrapped().setName("Ratio");
			String facts = "Schema Objects\\Facts\\Agent\\Activity\\";
			metric.setFormula("Min([" + facts + "Abandoned Inviting])/Min([" + facts + "Accepted])");
			metric.setSmart(true);
			metric.saveNew(folder);
			WebMetric saved = (WebMetric) source.getObject(source.getObjectByPath("Public Objects\\Metrics\\Time\\Ratio", 4).getID(), 4);
			saved.populate();
			MetricExpressionTextBuilder text = new MetricExpressionTextBuilder(session, GI2ObjectDefinitionReader.getObjectDefinition(saved));
			text.run();
			System.out.println("metric: smart " + ReadMetricAction.isSmartMetric(saved) + ", "
					+ ReadMetricAction.getExpression(session, saved) + ", dimensionality " + text.canHaveDimensionability());
			MstrMetric total = new MstrMetric(session);
			total.getWrapped().setNew(true);
			total.getWrapped().setName("Range");
			String id = CreateTotalAction.saveTotal(session, (WebFolder) source.getObjectByPath("Project Objects\\Subtotals", 8),
					total.getWrapped(), "Sum(x) - Min(x)", Boolean.TRUE, "<mt></mt>");
			WebMetric range = (WebMetric) source.getObject(id, 4);
			range.populate();
			System.out.println("total: smart " + ReadMetricAction.isSmartMetric(range));
			MstrMetric typo = new MstrMetric(session);
			typo.getWrapped().setNew(true);
			typo.getWrapped().setName("Spread");
			try {
				CreateTotalAction.saveTotal(session, (WebFolder) source.getObjectByPath("Project Objects\\Subtotals", 8),
						typo.getWrapped(), "Sum(x) - Mim(x)", Boolean.TRUE, "<mt></mt>");
			} catch (InvalidTokenStreamException e) {
				WebFolder subtotals = (WebFolder) source.getObjectByPath("Project Objects\\Subtotals", 8);
				subtotals.populate();
				boolean kept = false;
				for (int i = 0; i < subtotals.size(); i++)
					kept |= subtotals.get(i).getName().equals("Spread");
				System.out.println("refused total kept: " + kept);
			}
			WebObjectInfo made = ObjectCreator.run(session, "Archive", "made by ObjectCreator", 8,
					(WebFolder) source.getObjectByPath("Public Objects", 8));
			WebObjectInfo back = source.getObject(made.getID(), 8);
			back.populate();
			System.out.println("object: " + back.getName() + " (" + back.getDescription() + ") in " + back.getParent().getName());
			MstrSchemaInstance si = session.getAssignedProject().createSchemaInstance();
			String table = "5E15010F000000000000000000000001";
			SetTableSizeAction.run(si, table, 4096);
			si.saveChanges();
			si.destroy();
			MstrSchemaInstance again = session.getAssignedProject().createSchemaInstance();
			String info = LoadTableInfoAction.loadTableInfo(session.getID(), again.getID(), table);
			again.destroy();
			System.out.println("table size: " + info.substring(info.indexOf("sz="), info.indexOf('"', info.indexOf("sz=") + 4) + 1));
			MstrSession other = new MstrSession();
			other.setProjectName("Daldario Interactive Insights");
			other.connect("mstr-host-1.example", port, "Administrator", "");
			WebObjectSource otherSource = other.getWrapped().getFactory().getObjectSource();
			WebDimension hierarchy = (WebDimension) otherSource.getObjectByPath("Schema Objects\\Hierarchies\\Queue", 14);
			hierarchy.populate();
			for (WebObjectInfo[] arrow : ReadHierarchyAction.getArrows(other, hierarchy))
				System.out.println("arrows: " + arrow[0].getName() + " -> " + arrow[1].getName());
			other.disconnect();
		}

		/** A dashboard of two sheets, each with two panels and a filter, built and read back sheet by sheet. */
		private static void sheets(MstrSession session, WebObjectSource source) throws Exception {
			CreateDashboardAction dashboard = new CreateDashboardAction(session.getWrapped().getFactory());
			dashboard.setWidgetsDescr(xml("<widgets><widget name=\"Bar\" type=\"1\" mode=\"2\" style=\"BarChart\" subStyle=\"Clustered\"><class>bar</class>"
					+ "<format/><axises><axis name=\"Rows\" id=\"1\" ax=\"1\"/><axis name=\"Columns\" id=\"2\" ax=\"2\"/></axises></widget></widgets>"));
			StringBuilder sheets = new StringBuilder();
			for (String[] sheet : new String[][] { { "Overview", "Sales", "Targets" }, { "Detail", "Revenue", "Trend" } }) {
				sheets.append("<sheet name=\"").append(sheet[0]).append("\">");
				for (int i = 1; i < 3; i++)
					sheets.append("<panel name=\"").append(sheet[i]).append("\"><box><widget name=\"").append(sheet[0]).append(' ').append(sheet[i])
							.append("\" type=\"Bar\" size=\"100\"><axis name=\"Rows\"><attribute dataset=\"Sales by Region\" name=\"Region\"/></axis>"
									+ "<axis name=\"Columns\"><metric dataset=\"Sales by Region\" name=\"Sales\"/></axis></widget></box></panel>");
				sheets.append("<filters><filter type=\"1\"><attribute dataset=\"Sales by Region\" name=\"Region\"/></filter></filters></sheet>");
			}
			dashboard.newDashboard(xml("<dashboard name=\"Two Sheets\"><datasets><dataset path=\".\\Sales by Region\"/></datasets><sheets>" + sheets
					+ "</sheets></dashboard>"), (WebFolder) source.getObjectByPath("Public Objects\\Reports", 8));
			RWInstance back = document(session, source.getObjectByPath("Public Objects\\Reports\\Two Sheets", 55).getID());
			String result = back.getResultsAsXML();
			org.jdom2.Element root = new SAXBuilder().build(new StringReader(result)).getRootElement();
			int layouts = 0, panels = 0;
			for (org.jdom2.Element layout : root.getDescendants(org.jdom2.filter.Filters.element("rwn"))) {
				if (!"14".equals(layout.getAttributeValue("sctt")))
					continue;
				layouts++;
				List<String> names = new ArrayList<String>(), selectors = new ArrayList<String>();
				for (org.jdom2.Element unit : layout.getDescendants(org.jdom2.filter.Filters.element("rwn"))) {
					if ("17".equals(unit.getAttributeValue("sctt"))) {
						panels++;
						names.add(title(unit));
					}
					org.jdom2.Element ctl = unit.getChild("rwctl");
					if (ctl != null && "6".equals(unit.getAttributeValue("rwnt")))
						selectors.add(result.replaceAll("(?s).*<oi [^>]*id=\"" + ctl.getAttributeValue("src") + "\" n=\"([^\"]*)\".*", "$1"));
				}
				java.util.Collections.sort(names);
				System.out.println("sheet " + title(layout) + ": panels " + names + ", selectors on " + selectors);
			}
			System.out.println("layouts " + layouts + ", panels " + panels + ", grids with rows " + result.split("<rwgd ").length);
		}

		/** A unit's title (FormattingView, pri 3), as the dashboard builder names it. */
		private static String title(org.jdom2.Element unit) {
			for (org.jdom2.Element prs : unit.getChild("rwfmt") == null ? new ArrayList<org.jdom2.Element>() : unit.getChild("rwfmt").getChildren("prs"))
				for (org.jdom2.Element pr : prs.getChildren("pr"))
					if ("FormattingView".equals(prs.getAttributeValue("n")) && "3".equals(pr.getAttributeValue("pri")))
						return pr.getAttributeValue("v");
			return "";
		}

		/** A document run to its result. */
		private static RWInstance document(MstrSession session, String id) throws Exception {
			RWInstance in = session.getWrapped().getFactory().getRWSource().getNewInstance(id);
			in.setAsync(false);
			in.pollStatus();
			return in;
		}

		private static String filter(WebObjectSource source, String id) throws Exception {
			WebMDSecurityFilter f = (WebMDSecurityFilter) source.getObject(id, 58);
			f.populate();
			return f.getName() + " (" + f.getDescription() + "): " + f.getExpression();
		}

		private static String part(WebObjectInfo o, String name) throws Exception {
			o.populate();
			Element e = GI2ObjectDefinitionReader.getObjectDefinition(o).getRootElement().getChild(name);
			return new XMLOutputter().outputString(e.getName().equals("tm") ? e.getChildren().get(0) : e);
		}

		private static Element xml(String s) throws Exception {
			return new SAXBuilder().build(new StringReader(s)).getRootElement();
		}
	}
}
