package com.ralrerix.web.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the web application as the Jetty plugin does (src/main/webapp unpacked, its web.xml,
 * every servlet initialised at start) next to the BI server stand-in, and logs in through the
 * task servlet.
 */
public class WebAppInJettyTest {

    /** The BI server stand-in (com.ralrerix.stubs.server.StandInServer, from stubs/). */
    private static AutoCloseable biServer;

    private static int biPort;

    private static Server jetty;

    private static int port;

    @BeforeClass
    public static void start() throws Exception {
        // Runs once the servlets are in the build (not while their dependencies are left out).
        assumeTrue(WebAppInJettyTest.class.getClassLoader().getResource("com/ralrerix/web/servlets/TaskProcessorServlet.class") != null);
        assumeTrue(new File("stubs/metadata.xml").exists());
        Class<?> standIn = Class.forName("com.ralrerix.stubs.server.StandInServer");
        try (InputStream data = new FileInputStream("stubs/metadata.xml")) {
            biServer = (AutoCloseable) standIn.getMethod("start", int.class, InputStream.class).invoke(null, 0, data);
        }
        biPort = (Integer) standIn.getMethod("getPort").invoke(biServer);
        jetty = new Server(0);
        // JSP support, as the plugin gives it: Jasper's initializer found by the annotation
        // configuration.
        Configuration.ClassList classes = Configuration.ClassList.setServerDefault(jetty);
        classes.addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
                "org.eclipse.jetty.annotations.AnnotationConfiguration");
        WebAppContext webApp = new WebAppContext("src/main/webapp", "/");
        webApp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/apache-jsp-[^/]*\\.jar$");
        // A servlet whose init fails stops the start.
        webApp.setThrowUnavailableOnStartupException(true);
        jetty.setHandler(webApp);
        jetty.start();
        port = ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
        // The web application connects to no server by itself: the administrator's task does.
        task("taskId=webServerAdmin&action=connect&server=localhost&port=" + biPort, 200);
    }

    @AfterClass
    public static void stop() throws Exception {
        if (jetty != null) {
            jetty.stop();
        }
        if (biServer != null) {
            biServer.close();
        }
    }

    private static String task(String query, int expectedStatus) throws Exception {
        URL url = new URL("http://localhost:" + port + "/servlet/taskProc?" + query);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        int status = c.getResponseCode();
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; in != null && (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        String reply = out.toString("UTF-8");
        assertEquals(reply, expectedStatus, status);
        return reply;
    }

    private static String login(String password) {
        return "taskId=login&server=localhost&port=" + biPort + "&uid=administrator&pwd=" + password;
    }

    @Test
    public void administratorLoginReturnsSessionState() throws Exception {
        String reply = task(login(""), 200);
        assertTrue(reply, reply.contains("sessionState"));
    }

    @Test
    public void folderBrowseListsTheProjectFolders() throws Exception {
        String login = task(login("") + "&project=" + URLEncoder.encode("Stand-in Project", "UTF-8"), 200);
        int at = login.indexOf("'sessionState':'") + "'sessionState':'".length();
        String state = login.substring(at, login.indexOf('\'', at));
        // The project's top folder in stubs/metadata.xml.
        String reply = task("taskId=folderBrowse&folderID=5E000000000000000000000000000D00&sessionState="
                + URLEncoder.encode(state, "UTF-8"), 200);
        assertTrue(reply, reply.contains("Public Objects") && reply.contains("Schema Objects"));
    }

    @Test
    public void mainServletShowsItsLicenceError() throws Exception {
        // The licence stand-in refuses: the main UI shows the licence error (mstrWeb.3962).
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + "/servlet/mstrWeb").openConnection();
        assertEquals(200, c.getResponseCode());
        String page = new String(c.getInputStream().readAllBytes(), "UTF-8");
        assertTrue(page, page.contains("it is not licensed"));
    }

    @Test
    public void wrongPasswordReturnsTheTaskError() throws Exception {
        String reply = task(login("wrong"), 500);
        assertTrue(reply, reply.contains("Login failure"));
    }
}
