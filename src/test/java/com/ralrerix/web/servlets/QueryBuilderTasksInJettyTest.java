package com.ralrerix.web.servlets;

import static com.ralrerix.web.servlets.WebAppRunner.task;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The query-builder tasks through Jetty (WebAppRunner): an instance built from a table and two
 * columns runs its SQL on the warehouse of the DB instance (stubs/warehouse.sql, four rows of
 * DATE_TIME) and a condition narrows the rows; free-form SQL the database rejects ends with the
 * database's message and leaves the instance as it was; a cube made from an instance and
 * published is found by a search; a data import instance takes a warehouse table and an MDX source's
 * cube (not one the source lacks); the DBMS the user may use is listed; an instance saved as a cube is listed in My Reports, once per name;
 * an edited join keeps its tables.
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

    private static String group(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(text, m.find());
        return m.group(1);
    }
}
