package com.ralrerix.web.servlets;

import static com.ralrerix.web.servlets.WebAppRunner.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The session, login and project tasks through Jetty (WebAppRunner): a session lives from login to
 * logout, and a state that can't be restored is refused; the session's time left, the locale
 * information, preferences kept for the next session, the sign-in service's settings checked.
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
        assertEquals("false", task("taskId=keepSessionAlive&sessionState=" + state, 200).trim());
        // The server has closed the session: a task that uses it is refused.
        String reply = task("taskId=folderBrowse&folderID=5E000000000000000000000000000D00&sessionState=" + state, 500);
        assertTrue(reply, reply.contains("not alive"));
    }

    @Test
    public void getProjectsListsTheClustersProjects() throws Exception {
        String reply = task("taskId=getProjects", 200);
        assertTrue(reply, reply.contains("'name':'Stand-in Project'"));
    }

    @Test
    public void unknownSessionStateIsRefused() throws Exception {
        String reply = task("taskId=keepSessionAlive&sessionState=5E22", 400);
        assertTrue(reply, reply.contains("could not be restored"));
    }

    @Test
    public void sessionAliveAnswersTheSecondsLeft() throws Exception {
        String state = WebAppRunner.sessionState();
        long left = Long.parseLong(task("taskId=sessionAlive&updateAccessTime=true&sessionState=" + state, 200).trim());
        assertTrue(String.valueOf(left), left > 0 && left <= 1800);
    }

    @Test
    public void getLocaleInfoAnswersTheCategoriesOfEachRequest() throws Exception {
        String state = WebAppRunner.sessionState();
        String dates = task("taskId=getLocaleInfo&categories=2&sessionState=" + state, 200);
        assertTrue(dates, dates.contains("'MONTHNAME_FULL':{'length':12,'isArray':true,'0':'January'"));
        String operators = task("taskId=getLocaleInfo&categories=4&sessionState=" + state, 200);
        assertTrue(operators, operators.contains("{'tp':1,'did':'1,6','n':'Equals'}"));
        assertTrue(task("taskId=getLocaleInfo&categories=16&sessionState=" + state, 200).contains("'userPalette'"));
        // Without categories: all of them, not the previous request's.
        String all = task("taskId=getLocaleInfo&sessionState=" + state, 200);
        assertTrue(all, all.contains("'number'") && all.contains("'validation'") && all.contains("'color'")
                && !all.contains("was not found"));
    }

    @Test
    public void aLoginTakesTheBrowsersLanguageForTheProjectsLocales() throws Exception {
        // The project registers no locales, so German is its metadata, data and messages locale.
        String reply = task(WebAppRunner.login("administrator", ""), 200, "de-DE");
        assertTrue(reply, reply.contains("-1031.1.1_-1031.1.1_-1031.1.1_"));
    }

    @Test
    public void preferencesAreReadBackByTheUsersNextSession() throws Exception {
        String folder = "5E000000000000000000000000000D02";
        task("taskId=setPreference&prefs=recentFolders%1E" + folder + "&sessionState="
                + WebAppRunner.sessionStateOf(task(WebAppRunner.login("aanalyst", "analyst"), 200)), 200);
        String next = WebAppRunner.sessionStateOf(task(WebAppRunner.login("aanalyst", "analyst"), 200));
        String reply = task("taskId=getRecentSaveAsFolders&sessionState=" + next, 200);
        assertTrue(reply, reply.contains("'did':'" + folder + "'"));
    }

    @Test
    public void aPreferenceIsClearedWithAnEmptyValue() throws Exception {
        task("taskId=setPreference&prefs=recentFolders%1E5E000000000000000000000000000D02&sessionState="
                + WebAppRunner.sessionStateOf(task(WebAppRunner.login("aanalyst", "analyst"), 200)), 200);
        task("taskId=setPreference&prefs=recentFolders%1E&sessionState="
                + WebAppRunner.sessionStateOf(task(WebAppRunner.login("aanalyst", "analyst"), 200)), 200);
        String next = WebAppRunner.sessionStateOf(task(WebAppRunner.login("aanalyst", "analyst"), 200));
        String reply = task("taskId=getRecentSaveAsFolders&sessionState=" + next, 200);
        assertTrue(reply, !reply.contains("5E000000000000000000000000000D02"));
    }

    @Test
    public void loginRefusesAProjectTheUserMayNotUse() throws Exception {
        String reply = task(WebAppRunner.login("sessionuser", "s3cret"), 500);
        assertTrue(reply, reply.contains("may not use the project"));
    }

    @Test
    public void mobileLoginRefusesAProjectIdThatNoProjectHas() throws Exception {
        String reply = task("taskId=mobileLogin&server=localhost&port=" + WebAppRunner.biPort()
                + "&projectID=5E0000000000000000000000DEADBEEF&uid=administrator&pwd=", 500);
        assertTrue(reply, reply.contains("No project with the id"));
    }

    @Test
    public void validateUsherConfigTakesTheSignInServiceOverHttpsOnly() throws Exception {
        // (the JVM trusts the sign-in stand-in's certificate: WebAppRunner)
        String settings = "&orgID=5E22&appID=5E22-client&securityToken=";
        String url = URLEncoder.encode("https://localhost:" + WebAppRunner.usher().httpsPort(), "UTF-8");
        task("taskId=validateUsherConfig&serverURL=" + url + settings + "5E22-bot-token", 200);
        // An address ending in "/" is joined to the service's paths with one "/".
        task("taskId=validateUsherConfig&serverURL=" + url + "%2F" + settings + "5E22-bot-token", 200);
        // The validation's own error and code come through.
        String reply = task("taskId=validateUsherConfig&serverURL=" + url + settings + "wrong", 500);
        assertTrue(reply, reply.contains("errorCode=\"12\"") && reply.contains("not valid"));
        reply = task("taskId=validateUsherConfig&serverURL=" + url.replace("https", "http") + settings + "5E22-bot-token", 500);
        assertTrue(reply, reply.contains("errorCode=\"1\"") && reply.contains("(https)"));
    }

    @Test
    public void theSignInServiceRegistersUsersAndVouchesForBadges() throws Exception {
        String at = "&server=localhost&port=" + WebAppRunner.biPort();
        String reply = task("taskId=usherRegisterUser" + at + "&project=Stand-in+Project&uid=sessionuser&pwd=s3cret"
                + "&email=session.user@example.com", 200);
        assertTrue(reply, reply.contains("'name':'sessionuser'"));
        String project = "&projectID=5E000000000000000000000000000C01";
        reply = task("taskId=usherAuthentication&at=5E22-badge" + at + project, 200);
        assertTrue(reply, reply.contains("'userDisplayName':'Administrator'") && reply.startsWith("{'sessionState'"));
        reply = task("taskId=usherAuthentication&at=no-such-badge" + at + project, 500);
        assertTrue(reply, reply.contains("Login failure"));
    }

    @Test
    public void aDisabledUserIsRefusedByLoginFirstAndTheRegistrationToo() throws Exception {
        String at = "&server=localhost&port=" + WebAppRunner.biPort();
        String reply = task("taskId=loginFirst&Server=localhost&Port=" + WebAppRunner.biPort() + "&Uid=formeremployee&Pwd=", 500);
        assertTrue(reply, reply.contains("errorCode=\"-2147216965\""));
        reply = task("taskId=usherRegisterUser" + at + "&uid=formeremployee&pwd=&email=former@example.com", 500);
        assertTrue(reply, reply.contains("is disabled"));
    }

    @Test
    public void aQRSessionLogsInOnceABadgeHasScannedIt() throws Exception {
        HttpURLConnection qr = WebAppRunner.open("/servlet/taskProc?taskId=usherQRCode");
        String browser = qr.getHeaderField("Set-Cookie").split(";")[0];
        String code = WebAppRunner.group(WebAppRunner.answer(qr, 200), "'img':'([^']*)'");
        String poll = "/servlet/taskProc?taskId=usherAuthentication&server=localhost&port=" + WebAppRunner.biPort()
                + "&projectID=5E000000000000000000000000000C01";
        assertEquals("{'status':'waiting'}", answer(poll + "&pollOnly=true", browser));
        HttpURLConnection scan = (HttpURLConnection) new URL("http://localhost:" + WebAppRunner.usher().port() + "/sso/scan").openConnection();
        scan.setDoOutput(true);
        scan.getOutputStream().write(("code=" + code + "&access_token=5E22-scan-badge").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, scan.getResponseCode());
        String reply = answer(poll, browser);
        assertTrue(reply, reply.contains("'userDisplayName':'Administrator'"));
        // the QR session's logout ends its own token, not the badge's
        reply = task("taskId=usherAuthentication&at=5E22-scan-badge&server=localhost&port=" + WebAppRunner.biPort()
                + "&projectID=5E000000000000000000000000000C01", 200);
        assertTrue(reply, reply.contains("'userDisplayName':'Administrator'"));
    }

    /** The answer to a GET in the browser session of the cookie. */
    private static String answer(String path, String cookie) throws Exception {
        HttpURLConnection c = WebAppRunner.open(path);
        c.setRequestProperty("Cookie", cookie);
        return WebAppRunner.answer(c, 200).trim();
    }
}
