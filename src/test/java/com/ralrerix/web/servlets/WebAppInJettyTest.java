package com.ralrerix.web.servlets;

import static com.ralrerix.web.servlets.WebAppRunner.task;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web application in Jetty next to the BI server stand-in (WebAppRunner): logs in through the
 * task servlet and browses.
 */
public class WebAppInJettyTest {

    @BeforeClass
    public static void start() throws Exception {
        WebAppRunner.start();
    }

    @Test
    public void administratorLoginReturnsSessionState() throws Exception {
        String reply = task("taskId=login&server=localhost&port=" + WebAppRunner.biPort() + "&uid=administrator&pwd=", 200);
        assertTrue(reply, reply.contains("sessionState"));
    }

    @Test
    public void folderBrowseListsTheProjectFolders() throws Exception {
        // The project's top folder in stubs/metadata.xml.
        String reply = task("taskId=folderBrowse&folderID=5E000000000000000000000000000D00&sessionState="
                + WebAppRunner.sessionState(), 200);
        assertTrue(reply, reply.contains("Public Objects") && reply.contains("Schema Objects"));
    }

    @Test
    public void mainServletShowsItsLicenceError() throws Exception {
        // The licence stand-in refuses: the main UI shows the licence error (mstrWeb.3962).
        String page = WebAppRunner.get("/servlet/mstrWeb", 200);
        assertTrue(page, page.contains("it is not licensed"));
    }

    @Test
    public void wrongPasswordReturnsTheTaskError() throws Exception {
        String reply = task(WebAppRunner.login("administrator", "wrong"), 500);
        assertTrue(reply, reply.contains("Login failure"));
    }
}
