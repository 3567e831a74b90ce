package com.ralrerix.web.servlets;

import static com.ralrerix.web.servlets.WebAppRunner.group;
import static com.ralrerix.web.servlets.WebAppRunner.importCube;
import static com.ralrerix.web.servlets.WebAppRunner.newSourceTable;
import static com.ralrerix.web.servlets.WebAppRunner.task;
import static org.junit.Assert.assertTrue;

import com.ralrerix.stubs.wrangler.DataWranglerStandIn;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The data import tasks through Jetty (WebAppRunner): the project's data import settings, a small CSV file imported as a source table
 * of a new cube, a column mapped anew, the cube opened again and its rows read; a malformed file
 * ends with the server's error, an import naming both a table and a new table's type with the task's; a cube
 * saved in My Reports is listed there; the URLs data may be imported from are kept in the server definition;
 * an incremental refresh takes a cube's table, and the new source given it is checked; a cube's refresh schedule
 * saved on the schedule of its time pattern, a publish job killed, the data wrangling server's project (kept as it was
 * by a batch with an operation it refuses), a table given a new source, one given an OAuth source without a file
 * (checked as it is imported again), the settings of another project, a re-import with the table's delimiter, one keeping
 * the mapping and the relationships (checked alike by validation; a value that no longer fits a column refused), a URL outside the white list refused, also by the check of a
 * table imported from it before the list changed.
 */
public class DataImportTasksInJettyTest {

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
        String[] imported = importCube(state, CUBE, "stubs/data-import/sales.csv&dlmt=,");
        String table = imported[1];
        String mapped = task("taskId=dIChangeMappingEMMASourceTable&tbid=" + table + "&msgid=" + imported[0]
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
        String[] cube = importCube(state, "5E28B000000000000000000000000C02", "stubs/data-import/sales.csv");
        String saved = task("taskId=saveReportXDADefinition&msgid=" + cube[0] + "&isCube=true&name=Imported+Sales"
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
        String table = importCube(state, "5E28B000000000000000000000000C03", "stubs/data-import/sales.csv")[1];
        String irr = task("taskId=dICreateEmmaIRRReportInstance&reportID=5E28B000000000000000000000000C03&sessionState=" + state, 200);
        String taken = task("taskId=dICreateEmmaIRRSourceTables&brid=5E28B000000000000000000000000C03&tbids=" + table + "&crts=2&msgid="
                + group(irr, "\"msgid\":\"(\\w+)\"") + "&sessionState=" + state, 200);
        String edited = task("taskId=dIEditEmmaIRRSourceTable&tables=" + table + "&sourceType=0&url=stubs/data-import/malformed.csv&msgid="
                + group(taken, "'msgid':'(\\w+)'") + "&sessionState=" + state, 200);
        String checked = task("taskId=dIValidateEmmaIRRAlternateSource&tbid=" + table + "&msgid=" + group(edited, "'msgid':'(\\w+)'")
                + "&sessionState=" + state, 200);
        assertTrue(checked, checked.contains("st=\"1\" msg=\"The file is malformed: line 3 opens a quote it does not close.\""));
    }

    @Test
    public void refreshScheduleIsSavedOnTheScheduleOfItsPatternAndAnswersItsStatus() throws Exception {
        String state = WebAppRunner.sessionState();
        importCube(state, "5E410000000000000000000000000C11", "stubs/data-import/sales.csv");
        String saved = task("taskId=dISaveEMMASchedule&contentID=5E410000000000000000000000000C11&triggerPattern=WEEKDAY+9"
                + "&allRefreshType=1&allExecuteAction=1&sessionState=" + state, 200);
        assertTrue(saved, saved.contains("'subsName':'RefreshSchedule - sales") && saved.contains("'trgName':'Weekdays at 9'"));
        String status = task("taskId=dIGetScheduleStatus&type=255&dids=" + group(saved, "'subsID':'(\\w+)'") + "&sessionState=" + state, 200);
        assertTrue(status, status.contains("cid=\"5E410000000000000000000000000C11\" trn=\"Weekdays at 9\""));
        String none = task("taskId=dISaveEMMASchedule&contentID=5E410000000000000000000000000C11&triggerPattern=DAILY+7"
                + "&allRefreshType=1&allExecuteAction=1&sessionState=" + state, 400);
        assertTrue(none, none.contains("Cannot find this trigger"));
    }

    @Test
    public void cubesPublishIsAJobKeptUntilItIsKilled() throws Exception {
        String state = WebAppRunner.sessionState();
        importCube(state, "5E410000000000000000000000000C12", "stubs/data-import/sales.csv");
        String job = group(task("taskId=dIGetScheduleStatus&type=3&dids=5E410000000000000000000000000C12&sessionState=" + state, 200), "jid=\"(\\d+)\"");
        task("taskId=dIKillJob&jobid=" + job + "&sessionState=" + state, 200);
        String again = task("taskId=dIKillJob&jobid=" + job + "&sessionState=" + state, 500);
        assertTrue(again, again.contains("Monitor manipulation failure."));
    }

    @Test
    public void dataWranglingServerMakesAProjectOfTheDataSent() throws Exception {
        DataWranglerStandIn wrangler = new DataWranglerStandIn();
        System.setProperty("stubs.dataWranglerPort", String.valueOf(wrangler.start(java.net.InetAddress.getLoopbackAddress(), 0)));
        try {
            String state = WebAppRunner.sessionState();
            assertTrue(task("taskId=dataWranglerServer&command=command/core/get-version&sessionState=" + state, 200).contains("\"version\""));
            String created = task("taskId=dataWranglerServer&command=" + URLEncoder.encode("command/core/create-project-from-upload?separator=;", "UTF-8")
                    + "&postData=" + URLEncoder.encode("Region;Units\nNorth;10\nSouth;4", "UTF-8") + "&sessionState=" + state, 200);
            String rows = task("taskId=dataWranglerServer&command=" + URLEncoder.encode("command/core/get-rows?project="
                    + group(created, "\"project\":(\\d+)"), "UTF-8") + "&sessionState=" + state, 200);
            assertTrue(rows, rows.contains("\"total\":2") && rows.contains("[{\"v\":\"South\"},{\"v\":\"4\"}]"));
            String refused = task("taskId=dataWranglerServer&command=" + URLEncoder.encode("command/core/apply-operations?project="
                    + group(created, "\"project\":(\\d+)"), "UTF-8") + "&HeaderRequest=" + URLEncoder.encode("Content-Type=application/x-www-form-urlencoded", "UTF-8")
                    + "&postData=" + URLEncoder.encode("operations=[{\"op\":\"core/text-transform\",\"columnName\":\"Region\",\"expression\":\"grel:value.toUppercase()\"},"
                    + "{\"op\":\"core/text-transform\",\"columnName\":\"Units\",\"expression\":\"grel:value.reverse()\"}]", "UTF-8")
                    + "&sessionState=" + state, 500);
            assertTrue(refused, refused.contains("value.reverse() is not known"));
            rows = task("taskId=dataWranglerServer&command=" + URLEncoder.encode("command/core/get-rows?project="
                    + group(created, "\"project\":(\\d+)"), "UTF-8") + "&sessionState=" + state, 200);
            assertTrue(rows, rows.contains("[{\"v\":\"North\"},{\"v\":\"10\"}]"));
        } finally {
            System.clearProperty("stubs.dataWranglerPort");
            wrangler.stop();
        }
    }

    @Test
    public void tableGivenANewSourceIsCheckedAgainstIt() throws Exception {
        String state = WebAppRunner.sessionState();
        String[] cube = importCube(state, "5E410000000000000000000000000C13", "stubs/data-import/sales.csv");
        String changed = task("taskId=dISetDataImportInfo&msgid=" + cube[0] + "&tbid=" + cube[1] + "&url=stubs/data-import/stores.csv&sessionState=" + state, 200);
        String checked = task("taskId=dIValidateEmmaSource&msgid=" + group(changed, "'msgid':'(\\w+)'") + "&tbid=" + cube[1] + "&sessionState=" + state, 200);
        assertTrue(checked, checked.contains("st=\"1\" msg=\"The source has no column 'Product'.\""));
    }

    @Test
    public void tableGivenAnOAuthSourceWithoutAFileIsCheckedAsItIsImportedAgain() throws Exception {
        String state = WebAppRunner.sessionState();
        String[] cube = importCube(state, "5E410000000000000000000000000C16", "stubs/data-import/sales.csv");
        String changed = group(task("taskId=dISetDataImportInfo&msgid=" + cube[0] + "&tbid=" + cube[1] + "&dbRoleID=AC41E217C55342DC871C511E77EBE4D0"
                + "&sourceAccountID=5E58-nobody&sessionState=" + state, 200), "'msgid':'(\\w+)'");
        String checked = task("taskId=dIValidateEmmaSource&msgid=" + changed + "&tbid=" + cube[1] + "&sessionState=" + state, 200);
        String again = task("taskId=dIAutoMappingEMMASourceTable&msgid=" + changed + "&tbid=" + cube[1] + "&sessionState=" + state, 500);
        assertTrue(checked + again, checked.contains("st=\"1\" msg=\"No account '5E58-nobody' of the OAuth source is signed in.")
                && again.contains("5E58-nobody&apos; of the OAuth source is signed in."));
    }

    @Test
    public void everyProjectHasDataImportSettings() throws Exception {
        String state = WebAppRunner.sessionStateOf(task("taskId=login&server=localhost&port=" + WebAppRunner.biPort()
                + "&project=CX+Insights&uid=administrator&pwd=", 200));
        String settings = task("taskId=getDIProjectSettings&sessionState=" + state, 200);
        assertTrue(settings, settings.contains("'UploadSizeLimit':'100'") && settings.contains("'EnableFTPImport':true"));
    }

    @Test
    public void reimportReadsTheFileWithTheTablesOwnDelimiter() throws Exception {
        String state = WebAppRunner.sessionState();
        java.nio.file.Files.write(java.nio.file.Paths.get("target/di-semicolon.csv"), "Region;Units\nNorth;10\n".getBytes("UTF-8"));
        String[] cube = importCube(state, "5E410000000000000000000000000C14", "target/di-semicolon.csv&dlmt=;");
        String refine = task("taskId=dIStartRefineStage&msgid=" + cube[0] + "&did=" + cube[1] + "&flag=1&sessionState=" + state, 200);
        String again = task("taskId=dICancelRefineStage&msgid=" + group(refine, "'msgid':'(\\w+)'") + "&did=" + cube[1] + "&automap=true&sessionState=" + state, 200);
        String rows = task("taskId=dIDataPreparation&msgid=" + group(again, "'msgid':'(\\w+)'") + "&tables=" + cube[1] + "&sessionState=" + state, 200);
        assertTrue(rows, rows.contains("<r><v>North</v><v>10.0</v></r>"));
    }

    @Test
    public void reimportKeepsTheMappingAndRefusesAValueThatNoLongerFitsAColumn() throws Exception {
        String state = WebAppRunner.sessionState();
        java.nio.file.Path file = java.nio.file.Paths.get("target/di-mapped.csv");
        java.nio.file.Files.write(file, "Name,Height\nAnn,1.62\n".getBytes("UTF-8"));
        String[] cube = importCube(state, "5E410000000000000000000000000C17", "target/di-mapped.csv");
        String mapped = group(task("taskId=dIChangeMappingEMMASourceTable&tbid=" + cube[1] + "&msgid=" + cube[0] + "&mapping="
                + URLEncoder.encode("<col n=\"Height\" tp=\"attribute\" on=\"Body Height\"/>", "UTF-8") + "&sessionState=" + state, 200), "'msgid':'(\\w+)'");
        String columns = task("taskId=dIDataPreparation&msgid=" + mapped + "&tables=" + cube[1] + "&sessionState=" + state, 200);
        String column = group(columns, "(<col did=\"\\w+\" n=\"Height\"[^>]*>)");
        String related = group(task("taskId=dIEditRelationshipEMMASourceTable&msgid=" + mapped + "&did=" + cube[1] + "&tp=1&paid=" + group(columns, "<col did=\"(\\w+)\" n=\"Name\"")
                + "&atid=" + group(column, "did=\"(\\w+)\"") + "&ert=2&rstp=4&sessionState=" + state, 200), "'msgid':'(\\w+)'");
        java.nio.file.Files.write(file, "Name,Height\n7,1.62\n9,1.8\n".getBytes("UTF-8"));
        String valid = task("taskId=dIValidateEmmaSource&msgid=" + related + "&tbid=" + cube[1] + "&sessionState=" + state, 200);
        String refine = task("taskId=dIStartRefineStage&msgid=" + related + "&did=" + cube[1] + "&flag=1&sessionState=" + state, 200);
        String again = group(task("taskId=dICancelRefineStage&msgid=" + group(refine, "'msgid':'(\\w+)'") + "&did=" + cube[1] + "&automap=1&sessionState=" + state, 200), "'msgid':'(\\w+)'");
        String rows = task("taskId=dIDataPreparation&msgid=" + again + "&tables=" + cube[1] + "&sessionState=" + state, 200);
        assertTrue(column + rows, column.contains("tp=\"attribute\" on=\"Body Height\"") && rows.contains(column) && rows.contains("<r><v>9</v><v>1.8</v></r>"));
        assertTrue(valid + rows, valid.contains("st=\"0\"") && rows.contains("relationship_type=\"4\""));
        java.nio.file.Files.write(file, "Name,Height\nAnn,tall\n".getBytes("UTF-8"));
        String refused = task("taskId=dIAutoMappingEMMASourceTable&msgid=" + again + "&tbid=" + cube[1] + "&sessionState=" + state, 500);
        assertTrue(refused, refused.contains("The column &apos;Height&apos; is no longer of the type DOUBLE."));
    }

    @Test
    public void importFromAUrlOutsideTheWhiteListIsRefused() throws Exception {
        String state = WebAppRunner.sessionState();
        task("taskId=dISetURLWhiteList&sv=" + URLEncoder.encode("http://data.example/*;", "UTF-8") + "&sessionState=" + state, 200);
        String[] table = newSourceTable(state, "5E410000000000000000000000000C15");
        String refused = task("taskId=dIAutoMappingEMMASourceTable&msgid=" + table[0] + "&tbid=" + table[1]
                + "&isUrl=true&url=" + URLEncoder.encode("http://other.example/sales.csv", "UTF-8") + "&sessionState=" + state, 500);
        assertTrue(refused, refused.contains("is not in the project"));
    }

    @Test
    public void validationRefusesAUrlTheWhiteListNoLongerHolds() throws Exception {
        HttpServer web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        web.createContext("/", x -> {
            byte[] csv = "Fruit,Kilos\nApple,12\n".getBytes("UTF-8");
            x.sendResponseHeaders(200, csv.length);
            x.getResponseBody().write(csv);
            x.close();
        });
        web.start();
        try {
            String state = WebAppRunner.sessionState(), url = "http://127.0.0.1:" + web.getAddress().getPort() + "/fruit.csv";
            task("taskId=dISetURLWhiteList&sv=" + URLEncoder.encode("http://127.0.0.1:*;", "UTF-8") + "&sessionState=" + state, 200);
            String[] cube = importCube(state, "5E410000000000000000000000000C17", URLEncoder.encode(url, "UTF-8"));
            String check = "taskId=dIValidateEmmaSource&msgid=" + cube[0] + "&tbid=" + cube[1] + "&sessionState=" + state;
            assertTrue(task(check, 200).contains("st=\"0\""));
            task("taskId=dISetURLWhiteList&sv=" + URLEncoder.encode("http://data.example/*;", "UTF-8") + "&sessionState=" + state, 200);
            String checked = task(check, 200);
            assertTrue(checked, checked.contains("st=\"1\" msg=\"The URL '" + url + "' is not in the project's list of URLs data may be imported from.\""));
        } finally {
            web.stop(0);
        }
    }

    @Test
    public void wikiPageTablesAreScraped() throws Exception {
        com.ralrerix.stubs.wiki.WikiStandIn wiki = new com.ralrerix.stubs.wiki.WikiStandIn(new java.io.File("stubs/wiki"));
        try {
            String page = "http://127.0.0.1:" + wiki.start(java.net.InetAddress.getLoopbackAddress(), 0) + "/wiki/Tea_production";
            String tables = task("taskId=wikiScrapper&searchString=" + URLEncoder.encode(page, "UTF-8") + "&sessionState=" + WebAppRunner.sessionState(), 200);
            assertTrue(tables, tables.contains("Tea+by+region") && tables.contains("\"section\":\"By region\""));
        } finally {
            wiki.stop();
        }
    }
}
