package com.ralrerix.web.servlets;

import static com.ralrerix.web.servlets.WebAppRunner.task;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The browse, search and object information tasks in Jetty next to the BI server stand-in
 * (WebAppRunner): a search by name and an object's details.
 */
public class BrowseSearchTasksTest {

    private static String sessionState;

    @BeforeClass
    public static void start() throws Exception {
        WebAppRunner.start();
        sessionState = WebAppRunner.sessionState();
    }

    @Test
    public void searchListsBothObjectsOfTheNameAndDetailsGiveTheReportsPath() throws Exception {
        // The metric and the report named Revenue in stubs/metadata.xml.
        String found = task("taskId=searchMetadata&searchPattern=Revenue&sessionState=" + sessionState, 200);
        assertTrue(found, found.contains("5E230000000000000000000000000004") && found.contains("5E230000000000000000000000000003"));
        String details = task("taskId=getObjectDetails&objectID=5E230000000000000000000000000003&objectType=3&sessionState="
                + sessionState, 200);
        assertTrue(details, details.contains("<path><folder id=\"5E000000000000000000000000000D01\" type=\"8\">Public Objects</folder>"
                + "<folder id=\"5E000000000000000000000000000D02\" type=\"8\">Reports</folder></path>"));
    }

    @Test
    public void searchForTypesNoneOfWhichIsValidIsRefused() throws Exception {
        String reply = task("taskId=searchMetadata&searchPattern=Revenue&objectType=99&sessionState=" + sessionState, 500);
        assertTrue(reply, reply.contains("No valid object types specified"));
    }
}
