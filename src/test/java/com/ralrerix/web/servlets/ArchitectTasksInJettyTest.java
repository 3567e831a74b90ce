package com.ralrerix.web.servlets;

import static com.ralrerix.web.servlets.WebAppRunner.group;
import static com.ralrerix.web.servlets.WebAppRunner.task;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import com.ralrerix.web.app.tasks.architect.utils.DBPropertiesParser;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The architect tasks through Jetty (WebAppRunner): an attribute made by a schema manipulation is
 * read back from the schema instance, a manipulation on a table the instance lacks ends with the
 * server's error, and the architect privilege check lets in only users who hold one of its
 * privileges; a search and getLinkInfo read the schema instance's own objects (an attribute on no table
 * has no expressions); an object made in an instance stays there until it is saved; linking the primary DB
 * role again keeps it first; an expression valid on no table ends with the columns it lacks; the
 * catalog answers a table's sample rows, keeps the catalog SQL set and lists the tables through it;
 * the DB objects asked without DBInfo end with the last section asked for; the tools' schema
 * manipulation task applies a rename; the database properties give each database its own version; a
 * logical view's SQL and columns are edited, and a transformation member over a missing column is refused.
 */
public class ArchitectTasksInJettyTest {

    /** The Stand-in Project's table DATE_TIME (stubs/metadata.xml). */
    private static final String TABLE = "5E26010F000000000000000000000001";

    @BeforeClass
    public static void start() throws Exception {
        WebAppRunner.start();
    }

    @Test
    public void attributeCreatedIsReadBackFromTheSchemaInstance() throws Exception {
        String state = WebAppRunner.sessionState();
        String instance = group(task("taskId=getObjectInBulk&schemaid=&objects=" + TABLE + ",15&sessionState=" + state, 200),
                "siid=\"(\\w+)\"");
        String made = task("taskId=schemaManipulation&schemaid=" + instance
                + "&manipulationtype=1&objecttype=12&objectname=Time+Of+Day&sessionState=" + state, 200);
        String id = group(made, "did=\"(\\w+)\" tp=\"12\"");
        String read = task("taskId=getObjectInBulk&schemaid=" + instance + "&objects=" + id + ",12&sessionState=" + state, 200);
        assertTrue(read, read.contains("n=\"Time Of Day\""));

        String error = task("taskId=schemaManipulation&schemaid=" + instance
                + "&manipulationtype=27&objectid=5E26010F0000000000000000000000FF&objectname=Alias&sessionState=" + state, 500);
        assertTrue(error, error.contains("not in the schema instance"));
    }

    @Test
    public void toolsSchemaManipulationTaskRenamesTheAttribute() throws Exception {
        String state = WebAppRunner.sessionState(), in = "&sessionState=" + state + "&schemaid=";
        String instance = group(task("taskId=getObjectInBulk&objects=" + TABLE + ",15" + in, 200), "siid=\"(\\w+)\"");
        task("taskId=schemaManipulationAction&manipulationtype=3&objectid=5E230000000000000000000000000012&objecttype=12&objectname=Calendar+Year" + in + instance, 200);
        String found = task("taskId=search&objecttypes=12&namepattern=Calendar+Year" + in + instance, 200);
        assertTrue(found, found.contains("n=\"Calendar Year\""));
    }

    @Test
    public void logicalViewEditedKeepsItsSqlAndItsNewColumn() throws Exception {
        String state = WebAppRunner.sessionState(), in = "&sessionState=" + state + "&schemaid=";
        in += group(task("taskId=getObjectInBulk&objects=" + TABLE + ",15" + in, 200), "siid=\"(\\w+)\"");
        String column = "{\"cln\":\"DATE_TIME_KEY\",\"dt\":{\"tp\":1,\"ps\":4,\"sc\":0}}";
        String view = group(task("taskId=schemaManipulation&manipulationtype=1&objecttype=15&objectname=Recent+Days&info="
                + URLEncoder.encode("SELECT DATE_TIME_KEY FROM DATE_TIME", "UTF-8") + "&objectdef=" + URLEncoder.encode("[" + column + "]", "UTF-8") + in, 200),
                "did=\"(\\w+)\"[^>]*tp=\"15\"");
        String edited = task("taskId=schemaManipulation&manipulationtype=29&objectid=" + view + "&info="
                + URLEncoder.encode("SELECT DATE_TIME_KEY, DATE_TIME_KEY / 86400 AS DAY_NO FROM DATE_TIME", "UTF-8") + "&objectdef="
                + URLEncoder.encode("{\"columns\":[" + column + "," + column.replace("DATE_TIME_KEY", "DAY_NO") + "]}", "UTF-8") + in, 200);
        assertTrue(edited, edited.contains("'cln':'DAY_NO','isNew':true") && edited.contains("'cln':'DATE_TIME_KEY','isNew':false"));
        String read = task("taskId=getObjectInBulk&objects=" + view + ",15" + in, 200);
        assertTrue(read, read.contains("<sql>SELECT DATE_TIME_KEY, DATE_TIME_KEY / 86400 AS DAY_NO FROM DATE_TIME</sql>"));
    }

    /** A transformation member over a column its table lacks is refused, and the transformation (stubs/metadata.xml) keeps no member. */
    @Test
    public void transformationMemberOverAMissingColumnIsRefused() throws Exception {
        String state = WebAppRunner.sessionState(), in = "&sessionState=" + state + "&schemaid=";
        in += group(task("taskId=getObjectInBulk&objects=" + TABLE + ",15" + in, 200), "siid=\"(\\w+)\"");
        String error = task("taskId=schemaManipulation&manipulationtype=46&trid=5E870000000000000000000000000043&atid=5E230000000000000000000000000012&tbid="
                + TABLE + "&expression=%5BMINUTES%5D" + in, 500);
        assertTrue(error, error.contains("The table &apos;DATE_TIME&apos; has no column &apos;MINUTES&apos;."));
        assertTrue(task("taskId=getObjectInBulk&objects=5E870000000000000000000000000043,43" + in, 200).contains("<ms/>"));
    }

    @Test
    public void architectTasksNeedTheArchitectPrivilege() throws Exception {
        String query = "taskId=getProjectDBRoles&projectid=5E000000000000000000000000000C01&sessionState=";
        // Ann Analyst's role in the project grants neither Use Architect (5) nor Web import database (224).
        String analyst = WebAppRunner.sessionStateOf(task(WebAppRunner.login("aanalyst", "analyst"), 200));
        String refused = task(query + analyst, 500);
        assertTrue(refused, refused.contains("Web import database or Use Architect editors"));
        // Dan Developer's role (Power Users) grants Use Architect.
        String developer = WebAppRunner.sessionStateOf(task(WebAppRunner.login("ddeveloper", "developer"), 200));
        String roles = task(query + developer, 200);
        assertTrue(roles, roles.contains("gim85_postgre_voice"));
    }

    @Test
    public void searchAndLinkInfoReadTheSchemaInstance() throws Exception {
        String state = WebAppRunner.sessionState(), in = "&sessionState=" + state + "&schemaid=";
        String instance = group(task("taskId=getObjectInBulk&objects=" + TABLE + ",15" + in, 200), "siid=\"(\\w+)\"");
        in += instance;
        String table = group(task("taskId=schemaManipulation&manipulationtype=27&objectid=" + TABLE + "&objectname=DT2" + in, 200),
                "did=\"(\\w+)\"[^>]*tp=\"15\"");
        String fact = group(task("taskId=schemaManipulation&manipulationtype=1&objecttype=13&objectname=Keys" + in, 200), "did=\"(\\w+)\" tp=\"13\"");
        task("taskId=schemaManipulation&manipulationtype=4&objectid=" + fact + "&columnid=5E26011A000000000000000000000001"
                + "&expression=DATE_TIME_KEY&tableids=" + table + in, 200);
        String links = task("taskId=getLinkInfo&objectId=" + fact + "&objectType=13&exp=DATE_TIME_KEY" + in, 200);
        assertTrue(links, links.contains("'exp':'DATE_TIME_KEY','sources':[{'n':'DT2','did':'" + table + "'}]"));
        // Year is on no table
        assertTrue(task("taskId=getLinkInfo&objectId=5E230000000000000000000000000012&objectType=12&exp=ID&bfidx=0" + in, 200).contains("{'expressions':[]}"));
        // Year renamed and Month deleted in the instance only (stubs/metadata.xml: 5E23...12, 5E23...13)
        task("taskId=schemaManipulation&manipulationtype=3&objectid=5E230000000000000000000000000012&objecttype=12&objectname=Fiscal+Year" + in, 200);
        task("taskId=architectDeleteObject&schemaID=" + instance + "&objectid=5E230000000000000000000000000013&objecttype=12&sessionState=" + state, 200);
        assertTrue(task("taskId=search&objecttypes=12&namepattern=Fiscal+Year" + in, 200).contains("n=\"Fiscal Year\""));
        assertTrue(task("taskId=search&objecttypes=12&namepattern=Month" + in, 200).contains("cc=\"0\""));
    }

    @Test
    public void objectMadeInAnInstanceStaysThereUntilItIsSaved() throws Exception {
        String state = WebAppRunner.sessionState(), in = "&sessionState=" + state + "&schemaid=";
        String instance = group(task("taskId=getObjectInBulk&objects=" + TABLE + ",15" + in, 200), "siid=\"(\\w+)\"");
        task("taskId=schemaManipulation&manipulationtype=1&objecttype=12&objectname=Weekday" + in + instance, 200);
        assertTrue(task("taskId=search&objecttypes=12&namepattern=Weekday" + in + instance, 200).contains("n=\"Weekday\""));
        String other = group(task("taskId=getObjectInBulk&objects=" + TABLE + ",15" + in, 200), "siid=\"(\\w+)\"");
        assertTrue(task("taskId=search&objecttypes=12&namepattern=Weekday" + in + other, 200).contains("cc=\"0\""));
        assertTrue(task("taskId=search&objecttypes=12&namepattern=Weekday&sessionState=" + state, 200).contains("cc=\"0\""));
    }

    @Test
    public void linkingThePrimaryAgainKeepsItPrimary() throws Exception {
        String state = WebAppRunner.sessionState(), project = "&projectid=5E000000000000000000000000000C01&sessionState=" + state;
        String linked = task("taskId=linkDBRToProject&dbrid=5E190000000000000000000000000029" + project, 200);
        assertTrue(linked, linked.contains("'primary':'true'"));
        String roles = task("taskId=getProjectDBRoles" + project, 200);
        assertTrue(roles, roles.indexOf("gim85_postgre_voice") < roles.indexOf("Stand-in MDX Source"));
    }

    @Test
    public void expressionValidOnNoTableEndsWithTheMissingColumns() throws Exception {
        String state = WebAppRunner.sessionState();
        String instance = group(task("taskId=getObjectInBulk&schemaid=&objects=" + TABLE + ",15&sessionState=" + state, 200), "siid=\"(\\w+)\"");
        String parse = "taskId=architectParse&schemaid=" + instance + "&tbls=" + TABLE + "&sessionState=" + state + "&exp=";
        assertTrue(task(parse + "DATE_TIME_KEY+%2B+1", 200).contains("vt=\"0\""));
        String error = task(parse + "MINUTES+%2B+1", 500);
        assertTrue(error, error.contains("the table &apos;DATE_TIME&apos; has no column MINUTES"));
    }

    @Test
    public void dbObjectsWithoutDBInfoEndWithTheirLastSection() throws Exception {
        String objects = task("taskId=getDBObjects&flags=6&sessionState=" + WebAppRunner.sessionState(), 200);
        assertTrue(objects, objects.startsWith("{\"Drivers\":") && objects.contains("},\"DSNs\":") && objects.endsWith("]}}"));
    }

    @Test
    public void catalogAnswersSampleRowsAndKeepsItsSql() throws Exception {
        String catalog = "taskId=catalogAction&dbrid=5E190000000000000000000000000029&sessionState=" + WebAppRunner.sessionState();
        String rows = task(catalog + "&flags=32&rowlimit=2&ns=PUBLIC&dbts=" + URLEncoder.encode("[{\"tbn\":\"DATE_TIME\"}]", "UTF-8"), 200);
        assertTrue(rows, rows.startsWith("{'dbt':{'sz':4},'cols':[{'data':[{'v':'1483228800'},{'v':'1483229700'}]}"));
        String tablesSql = "SELECT TABLE_SCHEMA NAME_SPACE, TABLE_NAME TAB_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME IN ('DATE_TIME', 'CONSTANTS')";
        task(catalog + "&flags=10003&info=" + URLEncoder.encode("[{\"template\":14,\"value\":\"1\"},{\"template\":8,\"sql\":\"" + tablesSql + "\"}]", "UTF-8"), 200);
        String sql = task(catalog + "&flags=10002", 200);
        assertTrue(sql, sql.contains("'cacheMode':{'template':14,'sql':'1'") && sql.contains("INFORMATION_SCHEMA.TABLES"));
        String tables = task(catalog + "&flags=0", 200);
        assertTrue(tables, tables.contains("\"tbn\":\"CONSTANTS\",\"ns\":\"INFORMATION_SCHEMA\"") && tables.contains("\"tbn\":\"DATE_TIME\""));
    }

    @Test
    public void dbPropertiesGiveEachDatabaseItsOwnVersion() throws Exception {
        // the database properties readFileContents answers (fileNumber 1): a version two databases name
        String properties = DBPropertiesParser.GetProperties("<Properties><dbIDs><dbID n=\"odbc\" v=\"1\"/></dbIDs>"
                + "<dbVersions><dbVersion n=\"V1\" v=\"7\"/></dbVersions><DBS>"
                + "<DB n=\"A\" dbID=\"odbc\"><connection str=\"DRIVER={Alpha};\"/><dbVersions><dbVersion n=\"V1\" dsnless=\"false\"/></dbVersions></DB>"
                + "<DB n=\"B\" dbID=\"odbc\"><connection str=\"DRIVER={Beta};\"/><dbVersions><dbVersion n=\"V1\"/></dbVersions></DB>"
                + "</DBS></Properties>").toString();
        assertTrue(properties, properties.contains("'dsnless':false,'connections':[{'str':'DRIVER={Alpha};'")
                && properties.contains("'dsnless':true,'connections':[{'str':'DRIVER={Beta};'"));
    }
}
