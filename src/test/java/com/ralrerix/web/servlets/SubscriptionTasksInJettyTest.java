package com.ralrerix.web.servlets;

import static com.ralrerix.web.servlets.WebAppRunner.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The subscription tasks through Jetty (WebAppRunner): a subscription of a seeded report saved, listed
 * by its report and cancelled; a dynamic recipient list on that report saved, listed and deleted.
 */
public class SubscriptionTasksInJettyTest {

    private static final String REPORT = "5E180000000000000000000000000E01";

    @BeforeClass
    public static void start() throws Exception {
        WebAppRunner.start();
    }

    @Test
    public void subscriptionSavedListedAndCancelled() throws Exception {
        String state = WebAppRunner.sessionStateOf(task("taskId=login&server=localhost&port=" + WebAppRunner.biPort()
                + "&project=" + URLEncoder.encode("CX Insights Merged Objects", "UTF-8") + "&uid=subscriber&pwd=subscriber", 200, "en-US"));
        task("taskId=saveSubscription&objectID=" + REPORT + "&objectType=3&scheduleID=5E300000000000000000000000001801"
                + "&addressID=5E300000000000000000000000000AD1&sessionState=" + state, 200, "en-US");
        String list = task("taskId=getObjectSubscriptions&contentID=" + REPORT + "&contentType=3&sessionState=" + state, 200, "en-US");
        assertTrue(list, list.contains("'contentName':'Milestone Summary Report'"));
        String id = list.substring(list.indexOf("'did':'") + 7, list.indexOf("'did':'") + 39);
        task("taskId=cancelSubscriptions&subscriptionID=" + id + "&sessionState=" + state, 200, "en-US");
        assertEquals("", task("taskId=getObjectSubscriptions&contentID=" + REPORT + "&contentType=3&sessionState=" + state, 200, "en-US").trim());
    }

    @Test
    public void recipientListSavedListedAndDeleted() throws Exception {
        String state = WebAppRunner.sessionState();
        String field = " attr_id=\"5E180000000000000000000000000A01\" form_id=\"45C11FA478E745FEA08D781CEA190FE5\"/>";
        String xml = "<drl pid=\"5E140B00000000000000000000000C00\" cntid=\"" + REPORT + "\"><dmf><phyaddr" + field + "<dev"
                + field + "<uid" + field + "</dmf></drl>";
        task("taskId=saveDynamicRecipientList&name=Dispositions&drlXml=" + URLEncoder.encode(xml, "UTF-8") + "&sessionState=" + state, 200);
        String lists = task("taskId=getDynamicRecipientLists&sessionState=" + state, 200);
        assertTrue(lists, lists.contains("'n':'Dispositions','pid':'5E140B00000000000000000000000C00','pn':'CX Insights Merged Objects'"));
        String id = lists.substring(lists.indexOf("'did':'") + 7, lists.indexOf("'did':'") + 39);
        task("taskId=deleteDynamicRecipientList&objectID=" + id + "&sessionState=" + state, 200);
        assertEquals("{'ctl':[]}", task("taskId=getDynamicRecipientLists&sessionState=" + state, 200).trim());
    }
}
