package com.ralrerix.web.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrerix.stubs.server.StandInServer;
import com.ralrerix.stubs.usher.UsherStandIn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Test helper: the web application started once for the whole test run as the Jetty plugin starts
 * it (src/main/webapp unpacked, its web.xml, every servlet initialised at start), next to the BI
 * server stand-in and the sign-in service stand-in (its badges 5E22-badge and 5E22-scan-badge the
 * administrator's, the server settings naming it), and the task servlet called over HTTP. Each group's test shares it.
 */
public final class WebAppRunner {

    private static StandInServer biServer;

    private static UsherStandIn usher;

    private static Server jetty;

    private static WebAppContext app;

    private WebAppRunner() {
    }

    /** Starts the stand-in and Jetty the first time, and connects the application to the stand-in. */
    public static synchronized void start() throws Exception {
        if (jetty != null) {
            return;
        }
        // The JVM trusts the https stand-ins' certificates, as Jetty's does with README's trust store.
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/stand-ins-trust.p12")) {
            trusted.load(in, "stand-in".toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        usher = UsherStandIn.start("stubs/usher.p12", "5E22-badge=administrator", "5E22-scan-badge=administrator");
        String data = new String(Files.readAllBytes(Paths.get("stubs/metadata.xml")), StandardCharsets.UTF_8)
                .replace("http://usher.example:34962", "http://localhost:" + usher.port());
        biServer = StandInServer.start(0, new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8)));
        Server server = new Server(0);
        // JSP support, as the plugin gives it: Jasper's initializer found by the annotation
        // configuration.
        Configuration.ClassList classes = Configuration.ClassList.setServerDefault(server);
        classes.addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
                "org.eclipse.jetty.annotations.AnnotationConfiguration");
        WebAppContext webApp = new WebAppContext("src/main/webapp", "/");
        webApp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/apache-jsp-[^/]*\\.jar$");
        // A servlet whose init fails stops the start.
        webApp.setThrowUnavailableOnStartupException(true);
        server.setHandler(webApp);
        server.start();
        jetty = server;
        app = webApp;
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                jetty.stop();
                biServer.close();
                usher.close();
            } catch (Exception e) {
                // the run is over
            }
        }));
        // The web application connects to no server by itself: the administrator's task does.
        task("taskId=webServerAdmin&action=connect&server=localhost&port=" + biPort(), 200);
    }

    /** The stand-in's port. */
    public static int biPort() {
        return biServer.getPort();
    }

    /** The sign-in service stand-in. */
    public static UsherStandIn usher() {
        return usher;
    }

    /** Jetty's port. */
    public static int port() {
        return ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
    }

    /** A connection to a path of the application that does not follow redirects. */
    public static HttpURLConnection open(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port() + path).openConnection();
        c.setInstanceFollowRedirects(false);
        return c;
    }

    /** An attribute of the HTTP session of this JSESSIONID, null when there is none. */
    public static Object sessionAttribute(String sessionId, String name) {
        javax.servlet.http.HttpSession session = app.getSessionHandler()
                .getSession(app.getSessionHandler().getSessionIdManager().getId(sessionId));
        return session == null ? null : session.getAttribute(name);
    }

    /** GET of a path of the application; the status must be the one expected. */
    public static String get(String path, int expectedStatus) throws Exception {
        return answer((HttpURLConnection) new URL("http://localhost:" + port() + path).openConnection(), expectedStatus);
    }

    /** The answer of the request c; its status must be the one expected. */
    static String answer(HttpURLConnection c, int expectedStatus) throws Exception {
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

    /** The task servlet with this query string. */
    public static String task(String query, int expectedStatus) throws Exception {
        return get("/servlet/taskProc?" + query, expectedStatus);
    }

    /** The login task's query for a user of the stand-in, to its project. */
    public static String login(String uid, String password) throws Exception {
        return "taskId=login&server=localhost&port=" + biPort() + "&project="
                + URLEncoder.encode("Stand-in Project", "UTF-8") + "&uid=" + uid + "&pwd=" + password;
    }

    /** Logs in as the administrator and answers the sessionState, URL-encoded. */
    public static String sessionState() throws Exception {
        return sessionStateOf(task(login("administrator", ""), 200));
    }

    /** The sessionState in a login's answer, URL-encoded. */
    public static String sessionStateOf(String loginReply) throws Exception {
        int at = loginReply.indexOf("'sessionState':'") + "'sessionState':'".length();
        return URLEncoder.encode(loginReply.substring(at, loginReply.indexOf('\'', at)), "UTF-8");
    }

    /** The first group of the regular expression's first match in the text, which must have one. */
    public static String group(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(text, m.find());
        return m.group(1);
    }

    /** The message id (msgID) of a task's answer. */
    public static String msgID(String reply) {
        return group(reply, "'msgID':'(\\w+)'");
    }

    /** Runs the report (its id, and any further parameters) and answers its message id. */
    public static String runReport(String state, String report) throws Exception {
        return msgID(task("taskId=reportExecute&reportID=" + report + "&sessionState=" + state, 200));
    }

    /** Runs the document (its id, and any further parameters after its empty style name) and answers its message id. */
    public static String runDocument(String state, String document, String more) throws Exception {
        return msgID(task("taskId=RWExecute&objectID=" + document + "&styleName=" + more + "&sessionState=" + state, 200));
    }

    /**
     * A new data import instance's table for the cube, in the warehouse of the DB instance
     * gim85_postgre_voice (stubs/metadata.xml): its message id and table id.
     */
    public static String[] newSourceTable(String state, String cubeId) throws Exception {
        String created = task("taskId=dICreateEMMASourceTable&msgid=" + group(task("taskId=dICreateEMMAReportInstance&sessionState=" + state, 200),
                "'msgid':'(\\w+)'") + "&xt=256&dict=0&dbrId=5E190000000000000000000000000029&cubeId=" + cubeId + "&sessionState=" + state, 200);
        return new String[] { group(created, "'msgid':'(\\w+)'"), group(created, "'tbid':'(\\w+)'") };
    }

    /** A new cube imported from the file (with any further parameters): its message id and table id. */
    public static String[] importCube(String state, String cubeId, String file) throws Exception {
        String[] table = newSourceTable(state, cubeId);
        String loaded = task("taskId=dIAutoMappingEMMASourceTable&msgid=" + table[0] + "&tbid=" + table[1]
                + "&isUrl=true&url=" + file + "&sessionState=" + state, 200);
        return new String[] { group(loaded, "'msgid':'(\\w+)'"), table[1] };
    }

    /**
     * The task servlet with this query string, asked as a browser asks it, in the language given
     * (Accept-Language): the session's locale follows it.
     */
    public static String task(String query, int expectedStatus, String language) throws Exception {
        HttpURLConnection c = open("/servlet/taskProc?" + query);
        c.setRequestProperty("Accept-Language", language);
        return answer(c, expectedStatus);
    }
}
