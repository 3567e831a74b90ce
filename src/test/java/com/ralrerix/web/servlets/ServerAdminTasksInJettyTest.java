package com.ralrerix.web.servlets;

import static com.ralrerix.web.servlets.WebAppRunner.task;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The server administration and user tasks through Jetty (WebAppRunner): a user created, changed
 * and given privileges logs in with its new password; a user without a login is refused; the
 * connected server's properties; a disabled user is refused.
 */
public class ServerAdminTasksInJettyTest {

    @BeforeClass
    public static void start() throws Exception {
        WebAppRunner.start();
    }

    @Test
    public void createdUserLogsIn() throws Exception {
        String state = WebAppRunner.sessionState();
        String created = task("taskId=createUser&loginName=jsmith30&password=first&fullName=John+Smith&sessionState=" + state, 200);
        assertTrue(created, created.contains("'name':'John Smith'"));
        String id = created.substring(created.indexOf("'ID':'") + 6, created.indexOf("'ID':'") + 38);
        task("taskId=modifyUser&userID=" + id + "&loginName=jsmith30&password=second&fullName=John+Smith&sessionState=" + state, 200);
        task("taskId=modifyPrivileges&userEntityID=" + id + "&privilegeID=1%5E2%5E57&sessionState=" + state, 200);
        task("taskId=modifySecurityRoles&userEntityID=" + id + "&securityRoles=5E000000000000000000000000000C01%1B5E210000000000000000000000000441&sessionState=" + state, 200);
        task(WebAppRunner.login("jsmith30", "first"), 500);
        String login = task(WebAppRunner.login("jsmith30", "second"), 200);
        assertTrue(login, login.contains("'name':'jsmith30'"));
        String kept = task("taskId=privilegeChecker&sessionState=" + WebAppRunner.sessionStateOf(login), 200);
        assertTrue(kept, kept.contains("'57':true"));
    }

    /** A disabled user is refused with the server's code for it, whatever the project, until enabled again. */
    @Test
    public void disabledUserIsRefusedUntilEnabledAgain() throws Exception {
        String state = WebAppRunner.sessionState(), disabled = "errorCode=\"-2147216965\"";
        assertTrue(task(WebAppRunner.login("formeremployee", ""), 500).contains(disabled));
        String id = WebAppRunner.group(task("taskId=createUser&loginName=kdoe&password=pw&fullName=Kim+Doe&sessionState=" + state, 200), "'ID':'(\\w+)'");
        task("taskId=modifyUser&userID=" + id + "&loginName=kdoe&disabled=1&sessionState=" + state, 200);
        String noProject = WebAppRunner.login("kdoe", "pw").replace("Stand-in+Project", "");
        assertTrue(task(noProject, 500).contains(disabled));
        task("taskId=modifyUser&userID=" + id + "&loginName=kdoe&disabled=0&sessionState=" + state, 200);
        task(noProject, 200);
    }

    /** Two groups side by side dropped from a user's parents take the project access they gave with them. */
    @Test
    public void userDroppedFromTwoGroupsLosesTheProjectTheyGaveIt() throws Exception {
        String state = WebAppRunner.sessionState();
        String user = WebAppRunner.group(task("taskId=createUser&loginName=lgreen&password=pw&fullName=Lee+Green&sessionState=" + state, 200), "'ID':'(\\w+)'");
        String first = WebAppRunner.group(task("taskId=createGroup&fullName=Night+Shift&sessionState=" + state, 200), "'ID':'(\\w+)'");
        String second = WebAppRunner.group(task("taskId=createGroup&fullName=Weekend+Shift&sessionState=" + state, 200), "'ID':'(\\w+)'");
        task("taskId=modifySecurityRoles&userEntityID=" + second + "&securityRoles=5E000000000000000000000000000C01%1B5E210000000000000000000000000441&sessionState=" + state, 200);
        String parents = "taskId=baseUserEntityBean&userEntityID=" + user + "&evt=32768005&saveNow=1&sessionState=" + state;
        task(parents + "&parents=" + first + "&parents=" + second, 200);
        task(WebAppRunner.login("lgreen", "pw"), 200);
        task(parents, 200);
        task(WebAppRunner.login("lgreen", "pw"), 500);
    }

    @Test
    public void userWithoutLoginIsRefused() throws Exception {
        String reply = task("taskId=createUser&loginName=&sessionState=" + WebAppRunner.sessionState(), 400);
        assertTrue(reply, reply.contains("malformed request"));
    }

    @Test
    public void secondGroupOfTheSameNameIsRefused() throws Exception {
        String state = WebAppRunner.sessionState();
        assertTrue(task("taskId=createGroup&fullName=Regional+Managers&sessionState=" + state, 200).contains("'name':'Regional Managers'"));
        task("taskId=createGroup&fullName=regional+managers&sessionState=" + state, 400);
    }

    @Test
    public void serverPropertiesOfTheConnectedServer() throws Exception {
        String reply = task("taskId=getServerProperties&serverName=localhost&serverPort=" + WebAppRunner.biPort(), 200);
        assertTrue(reply, reply.contains("'vr':'10.2.0000.0000'"));
    }
}
