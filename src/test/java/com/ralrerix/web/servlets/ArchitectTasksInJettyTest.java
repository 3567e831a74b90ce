package com.ralrerix.web.servlets;

import static com.ralrerix.web.servlets.WebAppRunner.task;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The architect tasks through Jetty (WebAppRunner): an attribute made by a schema manipulation is
 * read back from the schema instance, a manipulation on a table the instance lacks ends with the
 * server's error, and the architect privilege check lets in only users who hold one of its
 * privileges.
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

    private static String group(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(text, m.find());
        return m.group(1);
    }
}
