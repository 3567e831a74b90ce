package com.ralrerix.web.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the web application as the Jetty plugin does (src/main/webapp unpacked, its web.xml)
 * and logs in through the task servlet.
 */
public class WebAppInJettyTest {

    private static Server jetty;

    private static int port;

    @BeforeClass
    public static void startJetty() throws Exception {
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
    }

    @AfterClass
    public static void stopJetty() throws Exception {
        if (jetty != null) {
            jetty.stop();
        }
    }

    private static String get(String pathAndQuery, int expectedStatus) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + pathAndQuery).openConnection();
        assertEquals(expectedStatus, c.getResponseCode());
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; in != null && (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void taskWithoutTaskIdIsRefused() throws Exception {
        String reply = get("/servlet/taskProc", 400);
        assertTrue(reply, reply.contains("taskResponse"));
    }
}
