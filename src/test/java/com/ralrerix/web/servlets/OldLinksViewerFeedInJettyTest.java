package com.ralrerix.web.servlets;

import static com.ralrerix.web.servlets.WebAppRunner.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.ObjectRegistry;
import com.ralrerix.web.controller.ResourceFeedController;
import com.ralrerix.web.platform.ContainerServices;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Old links, document images, the task viewer and the resource feed of the web application in Jetty
 * (WebAppRunner).
 */
public class OldLinksViewerFeedInJettyTest {

    private static final String SHIPPED_FEED_CONFIG = "src/main/webapp/WEB-INF/xml/config/resourceFeedConfig.xml";

    @BeforeClass
    public static void start() throws Exception {
        WebAppRunner.start();
    }

    @Test
    public void oldLinksRedirectToTheMainServletsEvents() throws Exception {
        HttpURLConnection report = WebAppRunner.open("/servlet/RebuildReport.asp?ReportID=5E310000000000000000000000000001&css=blue.css");
        assertEquals(302, report.getResponseCode());
        String to = report.getHeaderField("Location");
        assertTrue(to, to.contains("/servlet/mstrWeb?evt=4001&src=mstrWeb.4001&")
                && to.contains("&reportID=5E310000000000000000000000000001&")
                && to.contains("&evt=4017&src=mstrWeb.report.frame.rb.4017&styleName=blue&")
                && to.endsWith("&evtorder=4001%2C4017%2C"));
        // Any other old page: the main servlet's default event.
        HttpURLConnection other = WebAppRunner.open("/servlet/oldLinks");
        assertEquals(302, other.getResponseCode());
        assertTrue(other.getHeaderField("Location"), other.getHeaderField("Location").endsWith("/servlet/mstrWeb?evt=3001&src=mstrWeb.3001&3001=1&evtorder=3001%2C"));
    }

    @Test
    public void documentImagesRedirectToTheImagesFolder() throws Exception {
        HttpURLConnection image = WebAppRunner.open("/servlet/images/logo.png");
        assertEquals(302, image.getResponseCode());
        assertEquals("http://localhost:" + WebAppRunner.port() + "/images/logo.png", image.getHeaderField("Location"));
        // No image path after the servlet's own: the images folder, not a server error.
        HttpURLConnection folder = WebAppRunner.open("/servlet/images");
        assertEquals(302, folder.getResponseCode());
        assertEquals("http://localhost:" + WebAppRunner.port() + "/images/", folder.getHeaderField("Location"));
    }

    @Test
    public void taskViewerListsTheTasksAndFormsOneForTheTaskProcessor() throws Exception {
        String list = get("/servlet/taskViewer", 200);
        assertTrue(list, list.contains("taskViewer?pg=run&amp;taskSelect=folderBrowse") && list.contains(">login</a>"));
        String form = get("/servlet/taskViewer?pg=run&taskSelect=folderBrowse", 200);
        assertTrue(form, form.contains("<form method=\"get\" action=\"taskProc\">")
                && form.contains("name=\"taskId\" value=\"folderBrowse\"")
                && form.contains("<input name=\"validObjectTypes\" id=\"validObjectTypes\" value=\"8,3,55,4,1,2,10,12,13,14,47\"/>"));
        // A task id that is not registered: the factory's error, no form.
        String missing = get("/servlet/taskViewer?pg=run&taskSelect=noSuchTask", 200);
        assertTrue(missing, missing.contains("Task is not registered") && !missing.contains("<form"));
    }

    @Test
    public void resourceFeedProxiesOnlyTheAllowedDomainsOverHttp() throws Exception {
        String page = URLEncoder.encode("http://localhost:" + WebAppRunner.port() + "/servlet/taskViewer", "UTF-8");
        get("/servlet/resourceFeed?srcURL=" + page, 403);
        // A copy of the settings that allows this application's host and its pages.
        File copy = File.createTempFile("resourceFeedConfig", ".xml");
        copy.deleteOnExit();
        String shipped = new String(Files.readAllBytes(new File(SHIPPED_FEED_CONFIG).toPath()), StandardCharsets.UTF_8);
        Files.write(copy.toPath(), shipped.replace("<parameters/>", "<parameters/><allow-domains><domain>localhost</domain>"
                + "</allow-domains><allow-content-types><content-type>text/html</content-type></allow-content-types>")
                .getBytes(StandardCharsets.UTF_8));
        ResourceFeedController feed = (ResourceFeedController) ObjectRegistry.getInstance()
                .lookup("com.ralrerix.web.controller.AppController.ResourceFeedController");
        feed.initializeApp(settings(copy));
        try {
            assertTrue(get("/servlet/resourceFeed?srcURL=" + page, 200).contains("Registered tasks"));
            get("/servlet/resourceFeed?srcURL=" + URLEncoder.encode("http://127.0.0.1:" + WebAppRunner.port() + "/servlet/taskViewer", "UTF-8"), 403);
            get("/servlet/resourceFeed?srcURL=" + URLEncoder.encode("ftp://localhost/servlet/taskViewer", "UTF-8"), 403);
            // A redirect is followed within the allowed hosts only.
            String oldLink = URLEncoder.encode("http://localhost:" + WebAppRunner.port() + "/servlet/oldLinks", "UTF-8");
            assertTrue(get("/servlet/resourceFeed?srcURL=" + oldLink, 200).contains("licence"));
            HttpServer site = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            site.createContext("/", x -> {
                x.getResponseHeaders().set("Location", "http://127.0.0.1:" + WebAppRunner.port() + "/servlet/taskViewer");
                x.sendResponseHeaders(302, -1);
                x.close();
            });
            site.start();
            try {
                get("/servlet/resourceFeed?srcURL=" + URLEncoder.encode("http://localhost:" + site.getAddress().getPort() + "/", "UTF-8"), 403);
            } finally {
                site.stop(0);
            }
        } finally {
            feed.initializeApp(settings(new File(SHIPPED_FEED_CONFIG)));
        }
    }

    /** The feed controller's settings with its configFile at this file. */
    private static ContainerServices settings(File configFile) {
        return (ContainerServices) Proxy.newProxyInstance(ContainerServices.class.getClassLoader(), new Class<?>[] { ContainerServices.class },
                (proxy, method, args) -> "getInitParameter".equals(method.getName()) && "configFile".equals(args[0])
                        ? FileLoader.ABSOLUTE_PREFIX + configFile.getAbsolutePath() : null);
    }
}
