package com.ralrerix.web.servlets;

import static com.ralrerix.web.servlets.WebAppRunner.group;
import static com.ralrerix.web.servlets.WebAppRunner.task;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrerix.stubs.oauth.OAuthStandIn;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The query-builder tasks through Jetty (WebAppRunner): an instance built from a table and two
 * columns runs its SQL on the warehouse of the DB instance (stubs/warehouse.sql, four rows of
 * DATE_TIME) and a condition narrows the rows; free-form SQL the database rejects ends with the
 * database's message and leaves the instance as it was; a cube made from an instance and
 * published is found by a search; a data import instance takes a warehouse table and an MDX source's
 * cube (not one the source lacks); the DBMS the user may use is listed; an instance saved as a cube is listed in My Reports, once per name;
 * an edited join keeps its tables; a saved report's run is exported, with the delimiter asked, a row's empty first field kept; three tables in a chain join each on the join
 * that brings it in, also given from its middle table, an outer join keeping its sides; a table removed
 * takes its joins, the others keep their tables, and the columns naming it; a warehouse table updated takes the columns named.
 */
public class QueryBuilderTasksInJettyTest {

    @BeforeClass
    public static void start() throws Exception {
        WebAppRunner.start();
    }

    @Test
    public void instanceRunsItsSqlOnTheWarehouse() throws Exception {
        String state = WebAppRunner.sessionState();
        assertTrue(task("taskId=getDBInstances&sessionState=" + state, 200).contains("n=\"gim85_postgre_voice\""));
        String msgid = instance(state);
        String rows = task("taskId=getReportXDADefinition&browsetype=1&msgid=" + msgid + "&sessionState=" + state, 200);
        assertTrue(rows, rows.contains("[1483228800,1483229700,1483230600,1483231500]") && rows.contains("[0,15,30,45]"));

        task("taskId=editCondition&clause=where&exp=" + enc("DATE_TIME.CAL_MINUTE_NUM_IN_HOUR >= 30") + "&msgid=" + msgid
                + "&sessionState=" + state, 200);
        rows = task("taskId=getReportXDADefinition&browsetype=1&msgid=" + msgid + "&sessionState=" + state, 200);
        assertTrue(rows, rows.contains("[1483230600,1483231500]") && rows.contains("[30,45]"));
    }

    @Test
    public void editedJoinKeepsItsTables() throws Exception {
        String state = WebAppRunner.sessionState(), msgid = instance(state), in = "&msgid=" + msgid + "&sessionState=" + state;
        task("taskId=addTable&tbn=DATE_TIME&ns=PUBLIC&alias=D2" + in, 200);
        task("taskId=addJoin&joins=" + enc("[{\"srcIndex\":0,\"destIndex\":1,\"jtype\":0,\"jexp\":\"DATE_TIME.DATE_TIME_KEY = D2.DATE_TIME_KEY\"}]") + in, 200);
        task("taskId=editJoin&jindex=0&jtype=0&exp=" + enc("DATE_TIME.DATE_TIME_KEY = D2.DATE_TIME_30MIN_KEY") + in, 200);
        String rows = task("taskId=getReportXDADefinition&browsetype=1" + in, 200);
        // the half-hour keys, each joined with its two quarters: 4 rows, not the 16 of a cross join
        assertTrue(rows, rows.contains("[1483228800,1483228800,1483230600,1483230600]") && rows.contains("INNER JOIN"));
    }

    @Test
    public void savedReportHasTheTemplateOfItsColumns() throws Exception {
        String state = WebAppRunner.sessionState(), msgid = instance(state);
        task("taskId=addSelectedColumn&exp=DATE_TIME.CAL_DAY_NAME&alias=DAY&msgid=" + msgid + "&sessionState=" + state, 200);
        String report = group(task("taskId=saveReportXDADefinition&folderID=5E270000000000000000000000000D02&name=Days&isCube=false"
                + "&overwrite=true&reportid=A61B85F4485D3B953003B195E58B5138&msgid=" + msgid + "&sessionState=" + state, 200), "'did':'(\\w+)'");
        // the text column an attribute with its form ID, the numbers metrics
        String forms = task("taskId=browseAttributeForms&reportId=" + report + "&sessionState=" + state, 200);
        assertTrue(forms, forms.matches("(?s)\\{'attrs':\\[\\{'did':'\\w+','n':'DAY','fms':\\[\\{'did':'\\w+','n':'ID'\\}\\]\\}\\]\\}\\s*"));
        String set = task("taskId=mojoGetReportWorkingSet&reportId=" + report + "&sessionState=" + state, 200);
        assertTrue(set, set.contains("'t':12,'n':'DAY'") && set.contains("'t':4,'n':'DATE_TIME_KEY'") && set.contains("'t':4,'n':'MINUTE'"));
    }

    @Test
    public void savedReportsRunIsExported() throws Exception {
        String state = WebAppRunner.sessionState(), msgid = instance(state);
        task("taskId=addSelectedColumn&exp=DATE_TIME.CAL_DAY_NAME&alias=DAY&msgid=" + msgid + "&sessionState=" + state, 200);
        String report = group(task("taskId=saveReportXDADefinition&folderID=5E270000000000000000000000000D02&name=Exported&isCube=false"
                + "&overwrite=true&reportid=A61B85F4485D3B953003B195E58B5138&msgid=" + msgid + "&sessionState=" + state, 200), "'did':'(\\w+)'");
        String export = "taskId=exportReport&executionMode=4&messageID=" + WebAppRunner.runReport(state, report) + "&sessionState=" + state;
        String text = task(export, 200);
        // the attribute, then the metrics, as a report's grid
        assertTrue(text, text.startsWith("DAY,DATE_TIME_KEY,MINUTE\r\nSunday,1483228800,0\r\n") && text.endsWith("Sunday,1483231500,45\r\n"));
        text = task(export + "&plainTextDelimiter=%7C", 200);
        assertTrue(text, text.startsWith("DAY|DATE_TIME_KEY|MINUTE\r\nSunday|1483228800|0\r\n"));
    }

    @Test
    public void exportedRowKeepsAnEmptyFirstField() throws Exception {
        String state = WebAppRunner.sessionState(), msgid = instance(state), in = "&msgid=" + msgid + "&sessionState=" + state;
        task("taskId=addTable&tbn=DATE_TIME&ns=PUBLIC&alias=C" + in, 200);
        task("taskId=addJoin&joins=" + enc("[{\"srcIndex\":0,\"destIndex\":1,\"jtype\":1,\"jexp\":\"DATE_TIME.DATE_TIME_NEXT_KEY = C.DATE_TIME_KEY\"}]") + in, 200);
        task("taskId=addSelectedColumn&exp=C.CAL_DAY_NAME&alias=NEXT_DAY" + in, 200);
        String report = group(task("taskId=saveReportXDADefinition&folderID=5E270000000000000000000000000D02&name=Next+Days&isCube=false"
                + "&overwrite=true&reportid=A61B85F4485D3B953003B195E58B5138" + in, 200), "'did':'(\\w+)'");
        // the last quarter's next one is not in C: its day is empty, and its row keeps that first field
        String text = task("taskId=exportReport&executionMode=4&plainTextDelimiter=%7C&messageID=" + WebAppRunner.runReport(state, report)
                + "&sessionState=" + state, 200);
        assertTrue(text, text.startsWith("NEXT_DAY|DATE_TIME_KEY|MINUTE\r\n") && text.endsWith("\r\n|1483231500|45\r\n"));
    }

    @Test
    public void tablesInAChainJoinEachOnItsOwnJoin() throws Exception {
        String state = WebAppRunner.sessionState(), msgid = instance(state), in = "&msgid=" + msgid + "&sessionState=" + state;
        task("taskId=addTable&tbn=DATE_TIME&ns=PUBLIC&alias=D2" + in, 200);
        task("taskId=addTable&tbn=DATE_TIME&ns=PUBLIC&alias=D3" + in, 200);
        task("taskId=addJoin&joins=" + enc("[{\"srcIndex\":0,\"destIndex\":1,\"jtype\":0,\"jexp\":\"DATE_TIME.DATE_TIME_NEXT_KEY = D2.DATE_TIME_KEY\"},"
                + "{\"srcIndex\":1,\"destIndex\":2,\"jtype\":0,\"jexp\":\"D2.DATE_TIME_NEXT_KEY = D3.DATE_TIME_KEY\"}]") + in, 200);
        String rows = task("taskId=getReportXDADefinition&browsetype=1" + in, 200);
        // the quarters two quarters before another: 2 rows
        assertTrue(rows, rows.contains("[1483228800,1483229700]") && rows.contains("[0,15]"));
    }

    @Test
    public void chainGivenFromItsMiddleTableJoinsEachTable() throws Exception {
        String state = WebAppRunner.sessionState(), msgid = instance(state), in = "&msgid=" + msgid + "&sessionState=" + state;
        task("taskId=addTable&tbn=DATE_TIME&ns=PUBLIC&alias=B" + in, 200);
        task("taskId=addTable&tbn=DATE_TIME&ns=PUBLIC&alias=C" + in, 200);
        task("taskId=addJoin&joins=" + enc("[{\"srcIndex\":\"0\",\"destIndex\":\"2\",\"jtype\":\"0\",\"jexp\":\"DATE_TIME.DATE_TIME_NEXT_KEY = C.DATE_TIME_KEY\"},"
                + "{\"srcIndex\":\"1\",\"destIndex\":\"2\",\"jtype\":\"0\",\"jexp\":\"C.DATE_TIME_NEXT_KEY = B.DATE_TIME_KEY\"}]") + in, 200);
        String rows = task("taskId=getReportXDADefinition&browsetype=1" + in, 200);
        // C brought in by its join with DATE_TIME, then B by its join with C: 2 rows, not 3 times the 4 of B
        assertTrue(rows, rows.contains("[1483228800,1483229700]") && rows.contains("[0,15]"));
        // B LEFT JOIN C, B brought in as its source: all 4 B kept
        task("taskId=editJoin&jindex=1&jtype=1" + in, 200);
        rows = task("taskId=getReportXDADefinition&browsetype=1" + in, 200);
        assertTrue(rows, rows.contains("[null,null,1483228800,1483229700]") && rows.contains("[null,null,0,15]"));
    }

    @Test
    public void removedTableTakesItsJoinsAndTheOthersKeepTheirTables() throws Exception {
        String state = WebAppRunner.sessionState(), msgid = instance(state), in = "&msgid=" + msgid + "&sessionState=" + state;
        task("taskId=addTable&tbn=DATE_TIME&ns=PUBLIC&alias=B" + in, 200);
        task("taskId=addTable&tbn=DATE_TIME&ns=PUBLIC&alias=C" + in, 200);
        task("taskId=addJoin&joins=" + enc("[{\"srcIndex\":1,\"destIndex\":0,\"jtype\":0,\"jexp\":\"B.DATE_TIME_30MIN_KEY = DATE_TIME.DATE_TIME_KEY\"},"
                + "{\"srcIndex\":2,\"destIndex\":0,\"jtype\":0,\"jexp\":\"C.DATE_TIME_NEXT_KEY = DATE_TIME.DATE_TIME_KEY\"}]") + in, 200);
        task("taskId=removeTable&tindex=1" + in, 200);
        String rows = task("taskId=getReportXDADefinition&browsetype=1" + in, 200);
        // DATE_TIME joined with C alone: the 3 quarters after another, not B's join nor a cross join
        assertTrue(rows, rows.contains("[1483229700,1483230600,1483231500]") && rows.contains("[15,30,45]"));
    }

    @Test
    public void removedTableTakesTheColumnsNamingIt() throws Exception {
        String state = WebAppRunner.sessionState(), msgid = instance(state), in = "&msgid=" + msgid + "&sessionState=" + state;
        task("taskId=addTable&tbn=DATE_TIME&ns=PUBLIC&alias=C" + in, 200);
        task("taskId=addJoin&joins=" + enc("[{\"srcIndex\":0,\"destIndex\":1,\"jtype\":0,\"jexp\":\"DATE_TIME.DATE_TIME_NEXT_KEY = C.DATE_TIME_KEY\"}]") + in, 200);
        task("taskId=addSelectedColumn&exp=" + enc("C.DATE_TIME_KEY - DATE_TIME.DATE_TIME_KEY") + "&alias=GAP" + in, 200);
        task("taskId=addSelectedColumn&exp=" + enc("'C.' || DATE_TIME.LABEL_MI") + "&alias=TAG" + in, 200);
        task("taskId=removeTable&tindex=1" + in, 200);
        String rows = task("taskId=getReportXDADefinition&browsetype=1" + in, 200);
        // DATE_TIME alone with its own columns (a string naming C is none of C's): its 4 rows
        assertTrue(rows, rows.contains("[1483228800,1483229700,1483230600,1483231500]") && rows.contains("[0,15,30,45]") && !rows.contains("GAP")
                && rows.contains("\"C.45\""));
    }

    @Test
    public void warehouseTableUpdatedTakesTheColumnsNamed() throws Exception {
        String state = WebAppRunner.sessionState();
        String msgid = group(task("taskId=dICreateEMMAReportInstance&sessionState=" + state, 200), "'msgid':'(\\w+)'");
        String created = task("taskId=createEmmaTables&xt=1&skip=true&msgid=" + msgid + "&tables="
                + enc("[{\"n\":\"DATE_TIME\",\"ns\":\"PUBLIC\",\"dbr\":\"5E190000000000000000000000000029\"}]") + "&sessionState=" + state, 200);
        String table = group(created, "'id':'(\\w+)'");
        String updated = task("taskId=updateWHTable&tbid=" + table + "&msgid=" + group(created, "'msgid':'(\\w+)'") + "&tables="
                + enc("[{\"ns\":\"PUBLIC\",\"tbn\":\"DATE_TIME\",\"clis\":[{\"cln\":\"CAL_DAY_NAME\",\"tp\":\"9\"},{\"cln\":\"CAL_MINUTE_NUM_IN_HOUR\",\"tp\":\"1\"}]}]")
                + "&sessionState=" + state, 200);
        String rows = task("taskId=dIDataPreparation&msgid=" + group(updated, "'msgid':'(\\w+)'") + "&tables=" + table + "&sessionState=" + state, 200);
        assertTrue(rows, rows.split("<col ").length == 3 && rows.contains("<r><v>Sunday</v><v>45.0</v></r>"));
    }

    @Test
    public void freeFormSqlErrorEndsWithTheDatabasesMessage() throws Exception {
        String state = WebAppRunner.sessionState();
        String msgid = instance(state);
        String error = task("taskId=editFreeFormSQL&exp=" + enc("SELECT NO_SUCH_COLUMN FROM DATE_TIME") + "&msgid=" + msgid
                + "&sessionState=" + state, 500);
        assertTrue(error, error.contains("NO_SUCH_COLUMN") && error.contains("not found"));
        String rows = task("taskId=getReportXDADefinition&browsetype=1&msgid=" + msgid + "&sessionState=" + state, 200);
        assertFalse(rows, rows.contains("NO_SUCH_COLUMN"));
        assertTrue(rows, rows.contains("[0,15,30,45]"));
    }

    /**
     * A data source behind OAuth: the address getWebServiceURL gives signs the user in at the
     * provider (the OAuth stand-in, reached through its CONNECT port as https.proxyHost, its
     * certificate trusted), dIOAuth trades the code for the source's account, fetchSourceObjects
     * lists its objects and importSourceObject takes one into a new cube, whose rows
     * dIDataPreparation answers; the table keeps its OAuth source, which its check and re-import read
     * with the account's token, also once another object of the source is set.
     */
    @Test
    public void oauthSourceObjectIsImportedIntoACube() throws Exception {
        String salesforce = "AC41E217C55342DC871C511E77EBE4D0";
        try (OAuthStandIn provider = new OAuthStandIn("5E42-owner", "Data Owner", new File("stubs/data-import"),
                Collections.singletonMap("stand-in-sf-client", "stand-in-sf-secret"))) {
            provider.start(InetAddress.getLoopbackAddress(), 0, "stubs/oauth.p12");
            provider.startProxy(InetAddress.getLoopbackAddress(), 0);
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(provider.proxyPort()));
            // (the JVM trusts the provider stand-in's certificate: WebAppRunner)

            String state = WebAppRunner.sessionState();
            String signIn = group(task("taskId=getWebServiceURL&flags=1&dbRoleID=" + salesforce + "&sessionState=" + state, 200), "url=\"([^\"]*)\"");
            HttpURLConnection user = (HttpURLConnection) new URL(signIn.replace("&amp;", "&")).openConnection();
            user.setInstanceFollowRedirects(false);
            String code = group(user.getHeaderField("Location"), "code=(\\w+)");
            String account = task("taskId=dIOAuth&authorizeCode=" + code + "&dbRoleID=" + salesforce + "&sessionState=" + state, 200);
            assertTrue(account, account.contains("said=\"5E42-owner\" un=\"Data Owner\""));
            // a code serves once
            assertTrue(task("taskId=dIOAuth&authorizeCode=" + code + "&dbRoleID=" + salesforce + "&sessionState=" + state, 500).contains("invalid_grant"));

            String objects = task("taskId=fetchSourceObjects&flags=4&dbRoleID=" + salesforce + "&sourceAccountID=5E42-owner&sessionState=" + state, 200);
            String imported = task("taskId=importSourceObject&flags=0&dbRoleID=" + salesforce + "&sourceAccountID=5E42-owner&userDisplayName=Data+Owner"
                    + "&reportAddress=" + enc(group(objects, "address=\"([^\"]*/sales.csv)\"")) + "&reportDesc=Sales&reportName=sales"
                    + "&cubeId=5E420000000000000000000000000C01&sessionState=" + state, 200);
            String rows = task("taskId=dIDataPreparation&msgid=" + group(imported, "mid=\"(\\w+)\"") + "&tables=" + group(imported, "tb did=\"(\\w+)\"")
                    + "&sessionState=" + state, 200);
            assertTrue(rows, rows.contains("<r><v>North</v><v>Tea</v><v>10.0</v><v>25.5</v></r>"));

            String table = "&tbid=" + group(imported, "tb did=\"(\\w+)\"") + "&sessionState=" + state;
            assertTrue(task("taskId=dIValidateEmmaSource&msgid=" + group(imported, "mid=\"(\\w+)\"") + table, 200).contains("st=\"0\""));
            String changed = task("taskId=dISetDataImportInfo&msgid=" + group(imported, "mid=\"(\\w+)\"") + "&dbRoleID=" + salesforce
                    + "&sourceAccountID=5E42-owner&reportAddress=" + enc(group(objects, "address=\"([^\"]*/stores.csv)\"")) + table, 200);
            String checked = task("taskId=dIValidateEmmaSource&msgid=" + group(changed, "'msgid':'(\\w+)'") + table, 200);
            assertTrue(checked, checked.contains("st=\"1\" msg=\"The source has no column 'Product'.\""));
            String again = task("taskId=dIAutoMappingEMMASourceTable&msgid=" + group(changed, "'msgid':'(\\w+)'") + table, 200);
            rows = task("taskId=dIDataPreparation&msgid=" + group(again, "'msgid':'(\\w+)'") + "&tables=" + group(imported, "tb did=\"(\\w+)\"")
                    + "&sessionState=" + state, 200);
            assertTrue(rows, rows.contains("<r><v>S1</v><v>Oslo</v><v>North</v><v>5.0</v></r>"));
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    @Test
    public void publishedCubeIsFoundBySearch() throws Exception {
        String state = WebAppRunner.sessionState();
        task("taskId=convertToCube&msgid=" + instance(state) + "&sessionState=" + state, 200);
        String found = task("taskId=searchMetadata&searchPattern=Cube&sessionState=" + state, 200);
        String cube = group(found, "did=\"(\\w+)\"[^/]*n=\"Query Builder Report Cube \\d+\"");
        String published = task("taskId=publishCube&reportid=" + cube + "&sessionState=" + state, 200);
        assertTrue(published, published.contains("'msgid':'"));
    }

    @Test
    public void dbmsIsListedWithItsTypeAndVersion() throws Exception {
        String dbmss = task("taskId=getDBMS&sessionState=" + WebAppRunner.sessionState(), 200);
        assertTrue(dbmss, dbmss.contains("<dbmss cn=\"1\"><dbms n=\"H2 Database\" did=\"5E28B000000000000000000000000057\" db_type=\"0\" db_ver=\"0\"/>"));
    }

    @Test
    public void instanceSavedAsCubeInMyReportsKeepsItsName() throws Exception {
        String state = WebAppRunner.sessionState();
        String save = "taskId=saveReportXDADefinition&folderID=5E270000000000000000000000000D02&name=Minutes&isCube=true"
                + "&overwrite=false&reportid=A61B85F4485D3B953003B195E58B5138&sessionState=" + state + "&msgid=";
        String saved = task(save + instance(state), 200);
        assertTrue(saved, saved.contains("'path':'My Reports\\\\Minutes'"));
        String taken = task(save + instance(state), 500);
        assertTrue(taken, taken.contains("already in the folder"));
    }

    @Test
    public void emmaTableAndMdxCubesChangeTheDataImportInstance() throws Exception {
        String state = WebAppRunner.sessionState();
        String msgid = group(task("taskId=dICreateEMMAReportInstance&sessionState=" + state, 200), "'msgid':'(\\w+)'");
        String created = task("taskId=createEmmaTables&xt=1&msgid=" + msgid + "&tables="
                + enc("[{\"n\":\"DATE_TIME\",\"ns\":\"PUBLIC\",\"dbr\":\"5E190000000000000000000000000029\"}]") + "&sessionState=" + state, 200);
        String table = group(created, "'id':'(\\w+)'");
        msgid = group(created, "'msgid':'(\\w+)'");
        String rows = task("taskId=dIDataPreparation&msgid=" + msgid + "&tables=" + table + "&sessionState=" + state, 200);
        assertTrue(rows, rows.contains("n=\"CAL_MINUTE_NUM_IN_HOUR\" tp=\"metric\"") && rows.split("<r>").length == 5);

        String cubes = "&dbrid=5E270000000000000000000000000029&tbid=" + table + "&msgid=" + msgid + "&sessionState=" + state + "&cubes=";
        String added = task("taskId=addMDXCubes" + cubes + enc("[{\"ctn\":\"Sales\",\"tn\":\"[Sales Cube]\",\"n\":\"Sales Cube\",\"tp\":\"1\",\"des\":\"\",\"rec\":\"0\"}]"), 200);
        String kept = task("taskId=dIDataPreparation&msgid=" + group(added, "'msgid':'(\\w+)'") + "&tables=" + table + "&sessionState=" + state, 200);
        assertTrue(kept, kept.contains("did=\"5E27000000000000000000000000000F\" n=\"Sales Cube\""));
        String missing = task("taskId=addMDXCubes" + cubes + enc("[{\"ctn\":\"Sales\",\"tn\":\"[Stock]\",\"n\":\"Stock\",\"tp\":\"1\",\"des\":\"\",\"rec\":\"0\"}]"), 500);
        assertTrue(missing, missing.contains("has no cube &apos;[Stock]&apos; in a catalog &apos;Sales&apos;"));
    }

    /** A new query-builder instance on DATE_TIME selecting DATE_TIME_KEY and MINUTE: its message id. */
    private static String instance(String state) throws Exception {
        String msgid = group(task("taskId=createQBRepIns&sessionState=" + state, 200), "'msgid':'(\\w+)'");
        task("taskId=addTable&tbn=DATE_TIME&ns=PUBLIC&msgid=" + msgid + "&sessionState=" + state, 200);
        task("taskId=addSelectedColumn&exp=DATE_TIME.DATE_TIME_KEY&msgid=" + msgid + "&sessionState=" + state, 200);
        task("taskId=addSelectedColumn&exp=DATE_TIME.CAL_MINUTE_NUM_IN_HOUR&alias=MINUTE&msgid=" + msgid + "&sessionState=" + state, 200);
        return msgid;
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }
}
