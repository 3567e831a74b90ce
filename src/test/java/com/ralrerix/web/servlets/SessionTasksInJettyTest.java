package com.ralrerix.web.servlets;

import static com.ralrerix.web.servlets.WebAppRunner.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The session, login and project tasks through Jetty (WebAppRunner): a session lives from login to
 * logout, and a state that can't be restored is refused.
 */
public class SessionTasksInJettyTest {

    @BeforeClass
    public static void start() throws Exception {
        WebAppRunner.start();
    }

    @Test
    public void sessionLivesFromLoginToLogout() throws Exception {
        String state = WebAppRunner.sessionState();
        assertEquals("true", task("taskId=keepSessionAlive&sessionState=" + state, 200).trim());
        task("taskId=logout&sessionState=" + state, 200);
        // The server has closed the session: a task that uses it is refused.
        String reply = task("taskId=folderBrowse&folderID=5E000000000000000000000000000D00&sessionState=" + state, 500);
        assertTrue(reply, reply.contains("not alive"));
    }

    @Test
    public void unknownSessionStateIsRefused() throws Exception {
        String reply = task("taskId=keepSessionAlive&sessionState=5E22", 400);
        assertTrue(reply, reply.contains("could not be restored"));
    }
}
