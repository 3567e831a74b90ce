package com.daldario.mstr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

import com.daldario.mstr.util.VldbProcessor;
import com.ralrerix.stubs.server.StandInTools;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebParsedMetric;
import com.ralrerix.web.objects.WebProperty;
import com.ralrerix.web.objects.WebToken;

import org.junit.Test;

/**
 * The metric tools run as their users run them (a main in a child JVM against the stand-in),
 * then what they left read back by this class's main in another child JVM.
 */
public class MetricToolsTest {

	private static final String TABLE = "CD4C546811E6947A0F730080EF85F73B";

	@Test
	public void savedMetricReadsBackWithItsFormula() throws Exception {
		try (StandInTools tools = StandInTools.start(34952)) {
			StandInTools.Result saved = tools.run("gi2.mstr.test.Gi2MstrCreateMetric");
			assertEquals(saved.output, "", saved.output.trim());
			String read = tools.run(MetricToolsTest.class.getName(), "metric", "jdoe",
					"Public Objects\\Metrics\\Time\\HHH4").output.trim();
			String facts = "Schema Objects\\Facts\\Agent\\Activity\\";
			assertEquals("HHH4 &Min([" + facts + "Abandoned Inviting])/Min([" + facts + "Accepted]) resolved", read);
		}
	}

	@Test
	public void validationReportsANameTheProjectDoesNotHold() throws Exception {
		File data = File.createTempFile("stand-in-data", ".xml");
		String xml = new String(Files.readAllBytes(new File("stubs/metadata.xml").toPath()), StandardCharsets.UTF_8);
		Files.write(data.toPath(), xml.replace("name=\"HHH\"", "name=\"Other\"").getBytes(StandardCharsets.UTF_8));
		try (StandInTools tools = StandInTools.start(data.getPath(), 34952)) {
			String out = tools.run("gi2.mstr.test.GI2MstrFormulaValidator").output;
			assertTrue(out, out.contains("Incorrect token: 'HHH' in formula: "
					+ "'&Count<Distinct=True,UseLookupForAttributes=False>(HHH){~+}'"));
		} finally {
			data.delete();
		}
	}

	@Test
	public void aFormulaWithANameTheProjectDoesNotHoldLeavesNoMetric() throws Exception {
		File data = File.createTempFile("stand-in-data", ".xml");
		String xml = new String(Files.readAllBytes(new File("stubs/metadata.xml").toPath()), StandardCharsets.UTF_8);
		Files.write(data.toPath(), xml.replace("\"Accepted\" parent=\"5E140100", "\"Taken\" parent=\"5E140100")
				.replace("\"Sum\" parent=\"5E170000000000000000000000000017", "\"Total\" parent=\"5E170000000000000000000000000017")
				.getBytes(StandardCharsets.UTF_8));
		try (StandInTools tools = StandInTools.start(data.getPath(), 34952)) {
			for (String[] tool : new String[][] { { "Gi2MstrCreateMetric", "jdoe", "Public Objects\\Metrics\\Time\\HHH4" },
					{ "Gi2MstrCreateSubtotalTest", "CX Insights", "Public Objects\\Metrics\\HHH" } }) {
				String out = tools.run("gi2.mstr.test." + tool[0]).output;
				assertTrue(out, out.contains("Incorrect token: "));
				out = tools.run(MetricToolsTest.class.getName(), "metric", tool[1], tool[2]).output;
				assertTrue(out, out.contains("The object '" + tool[2] + "' is not in the metadata."));
			}
		} finally {
			data.delete();
		}
	}

	@Test
	public void vldbPropertyWrittenThenResetToItsDefault() throws Exception {
		try (StandInTools tools = StandInTools.start(34959)) {
			tools.run(MetricToolsTest.class.getName(), "vldb", "1");
			assertEquals("1 set", tools.run(MetricToolsTest.class.getName(), "vldb").output.trim());
			String out = tools.run("gi2.mstr.test.Gi2MstrVldbTest").output;
			assertTrue(out, out.trim().startsWith("{n=") && out.contains("id=" + TABLE));
			assertEquals("0 default", tools.run(MetricToolsTest.class.getName(), "vldb").output.trim());
		}
	}

	/** metric PROJECT PATH: the metric loaded; vldb [value]: the table's LogicalSizeLocked (written first if given). */
	public static void main(String[] args) throws Exception {
		MstrSession session = new MstrSession();
		boolean metric = args[0].equals("metric");
		session.setProjectName(metric ? args[1] : "user_project_b");
		session.connect("mstr-host-3.example", metric ? 34952 : 34959, "Administrator", "");
		WebObjectSource source = session.getWrapped().getFactory().getObjectSource();
		if (metric) {
			WebObjectInfo info = source.getObjectByPath(args[2], 4);
			WebParsedMetric parsed = source.getParsedMetric(info.getID());
			parsed.load(0);
			boolean resolved = true;
			for (Iterator<WebToken> i = parsed.getTokenStream().getTokens(); i.hasNext();) {
				WebToken t = i.next();
				resolved &= t.getLevel() == 4 && (!t.getValue().startsWith("[") || t.getObject() != null);
			}
			System.out.println(parsed.getName() + " " + parsed.getTokenStream() + (resolved ? " resolved" : ""));
		} else {
			WebObjectInfo table = source.getObject(TABLE, 15, false);
			if (args.length > 1)
				VldbProcessor.writeProperty(table, "TableDefinition", "LogicalSizeLocked", args[1]);
			WebProperty p = VldbProcessor.getProperty(source.getObject(TABLE, 15, false), "TableDefinition",
					"LogicalSizeLocked");
			System.out.println(p.getValue() + (p.getUseDefault() ? " default" : " set"));
		}
		session.disconnect();
	}
}
