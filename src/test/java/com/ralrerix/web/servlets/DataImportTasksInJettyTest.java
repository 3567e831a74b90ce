package com.ralrerix.web.servlets;

import static com.ralrerix.web.servlets.WebAppRunner.task;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The data import tasks through Jetty (WebAppRunner): the project's data import settings, a small CSV file imported as a source table
 * of a new cube, a column mapped anew, the cube opened again and its rows read; a malformed file
 * ends with the server's error, an import naming both a table and a new table's type with the task's; a cube
 * saved in My Reports is listed there; the URLs data may be imported from are kept in the server definition;
 * an incremental refresh takes a cube's table, and the new source given it is checked.
 */
public class DataImportTasksInJettyTest {

    /** The DB instance gim85_postgre_voice (stubs/metadata.xml), whose warehouse keeps the data. */
    private static final String DB_ROLE = "5E190000000000000000000000000029";

    /** The administrator's My Reports. */
    private static final String MY_REPORTS = "5E270000000000000000000000000D02";

    /** The id the new cube is saved under. */
    private static final String CUBE = "5E280000000000000000000000000C21";

    @BeforeClass
    public static void start() throws Exception {
        WebAppRunner.start();
    }

    @Test
    public void importedFileIsKeptAsACubeWithItsRows() throws Exception {
        String state = WebAppRunner.sessionState();
        String settings = task("taskId=getDIProjectSettings&sessionState=" + state, 200);
        assertTrue(settings, settings.contains("'UploadSizeLimit':'30'") && settings.contains("'EnableFTPImport':false"));
        String source = group(task("taskId=dICreateEMMAReportInstance&sessionState=" + state, 200), "'msgid':'(\\w+)'");
        String created = task("taskId=dICreateEMMASourceTable&msgid=" + source + "&xt=256&dict=0&dbrId=" + DB_ROLE
                + "&cubeId=" + CUBE + "&sessionState=" + state, 200);
        String table = group(created, "'tbid':'(\\w+)'");
        String loaded = task("taskId=dIAutoMappingEMMASourceTable&msgid=" + group(created, "'msgid':'(\\w+)'") + "&tbid=" + table
                + "&isUrl=true&url=stubs/data-import/sales.csv&dlmt=,&sessionState=" + state, 200);
        String mapped = task("taskId=dIChangeMappingEMMASourceTable&tbid=" + table + "&msgid=" + group(loaded, "'msgid':'(\\w+)'")
                + "&mapping=" + URLEncoder.encode("<col n=\"Units\" tp=\"attribute\" on=\"Units Sold\"/>", "UTF-8")
                + "&sessionState=" + state, 200);
        assertTrue(mapped, mapped.contains("'msgid'"));

        String cube = group(task("taskId=dICreateEMMAReportInstance&reportID=" + CUBE + "&sessionState=" + state, 200), "'msgid':'(\\w+)'");
        String rows = task("taskId=dIDataPreparation&msgid=" + cube + "&tables=" + table + "&sessionState=" + state, 200);
        assertTrue(rows, rows.contains("n=\"Units\" tp=\"attribute\" on=\"Units Sold\""));
        assertTrue(rows, rows.contains("<r><v>North</v><v>Tea</v><v>10.0</v><v>25.5</v></r>"));
        assertTrue(rows, rows.contains("<r><v>North</v><v>Coffee</v><v>7.0</v><v>21.0</v></r>"));
    }

    @Test
    public void malformedFileEndsWithTheServersError() throws Exception {
        String state = WebAppRunner.sessionState();
        String source = group(task("taskId=dICreateEMMAReportInstance&sessionState=" + state, 200), "'msgid':'(\\w+)'");
        String created = task("taskId=dICreateEMMASourceTable&msgid=" + source + "&xt=256&dict=0&sessionState=" + state, 200);
        String error = task("taskId=dIAutoMappingEMMASourceTable&msgid=" + group(created, "'msgid':'(\\w+)'")
                + "&tbid=" + group(created, "'tbid':'(\\w+)'") + "&isUrl=true&url=stubs/data-import/malformed.csv&sessionState=" + state, 500);
        assertTrue(error, error.contains("The file is malformed: line 3 opens a quote it does not close."));
        // a table to update and a type for a new one are given both
        String both = task("taskId=dIAutoMappingEMMASourceTable&msgid=" + group(created, "'msgid':'(\\w+)'")
                + "&tbid=" + group(created, "'tbid':'(\\w+)'") + "&xt=256&isUrl=true&url=stubs/data-import/sales.csv&sessionState=" + state, 400);
        assertTrue(both, both.contains("Only one of tbid and xt can exists."));
    }

    @Test
    public void cubeSavedInMyReportsIsListedThere() throws Exception {
        String state = WebAppRunner.sessionState();
        String created = task("taskId=dICreateEMMASourceTable&msgid=" + group(task("taskId=dICreateEMMAReportInstance&sessionState=" + state, 200),
                "'msgid':'(\\w+)'") + "&xt=256&dict=0&dbrId=" + DB_ROLE + "&cubeId=5E28B000000000000000000000000C02&sessionState=" + state, 200);
        String loaded = task("taskId=dIAutoMappingEMMASourceTable&msgid=" + group(created, "'msgid':'(\\w+)'") + "&tbid=" + group(created, "'tbid':'(\\w+)'")
                + "&isUrl=true&url=stubs/data-import/sales.csv&sessionState=" + state, 200);
        String saved = task("taskId=saveReportXDADefinition&msgid=" + group(loaded, "'msgid':'(\\w+)'") + "&isCube=true&name=Imported+Sales"
                + "&folderID=" + MY_REPORTS + "&overwrite=false&sessionState=" + state, 200);
        assertTrue(saved, saved.contains("'path':'My Reports\\\\Imported Sales'"));
        String listed = task("taskId=folderBrowse&folderID=" + MY_REPORTS + "&sessionState=" + state, 200);
        assertTrue(listed, listed.contains("did=\"5E28B000000000000000000000000C02\" id=\"") && listed.contains("n=\"Imported Sales\" stp=\"776\""));
    }

    @Test
    public void urlWhiteListIsKeptInTheServerDefinition() throws Exception {
        String state = WebAppRunner.sessionState();
        assertTrue(task("taskId=dISetURLWhiteList&sv=" + URLEncoder.encode("http://data.example/*;", "UTF-8") + "&sessionState=" + state, 200)
                .equals("http://data.example/*;"));
        String read = task("taskId=dISetURLWhiteList&sessionState=" + state, 200);
        assertTrue(read, read.equals("http://data.example/*;"));
    }

    @Test
    public void incrementalRefreshTakesTheCubesTableAndChecksItsNewSource() throws Exception {
        String state = WebAppRunner.sessionState();
        String created = task("taskId=dICreateEMMASourceTable&msgid=" + group(task("taskId=dICreateEMMAReportInstance&sessionState=" + state, 200),
                "'msgid':'(\\w+)'") + "&xt=256&dict=0&dbrId=" + DB_ROLE + "&cubeId=5E28B000000000000000000000000C03&sessionState=" + state, 200);
        String table = group(created, "'tbid':'(\\w+)'");
        task("taskId=dIAutoMappingEMMASourceTable&msgid=" + group(created, "'msgid':'(\\w+)'") + "&tbid=" + table
                + "&isUrl=true&url=stubs/data-import/sales.csv&sessionState=" + state, 200);
        String irr = task("taskId=dICreateEmmaIRRReportInstance&reportID=5E28B000000000000000000000000C03&sessionState=" + state, 200);
        String taken = task("taskId=dICreateEmmaIRRSourceTables&brid=5E28B000000000000000000000000C03&tbids=" + table + "&crts=2&msgid="
                + group(irr, "msgid:\"(\\w+)\"") + "&sessionState=" + state, 200);
        String edited = task("taskId=dIEditEmmaIRRSourceTable&tables=" + table + "&sourceType=0&url=stubs/data-import/malformed.csv&msgid="
                + group(taken, "'msgid':'(\\w+)'") + "&sessionState=" + state, 200);
        String checked = task("taskId=dIValidateEmmaIRRAlternateSource&tbid=" + table + "&msgid=" + group(edited, "'msgid':'(\\w+)'")
                + "&sessionState=" + state, 200);
        assertTrue(checked, checked.contains("st=\"1\" msg=\"The file is malformed: line 3 opens a quote it does not close.\""));
    }

    private static String group(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(text, m.find());
        return m.group(1);
    }
}
