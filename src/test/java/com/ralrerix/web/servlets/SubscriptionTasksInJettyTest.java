package com.ralrerix.web.servlets;

import static com.ralrerix.web.servlets.WebAppRunner.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The subscription tasks through Jetty (WebAppRunner): a subscription of a seeded report saved, listed
 * by its report and cancelled; a dynamic recipient list on that report saved, listed and deleted; a
 * mobile subscription saved, loaded with its prompts, and the schedules and users of its report; a
 * prompted report's and document's subscriptions; who may subscribe (a deny of execution, through nested groups too)
 * and what no schedule delivers.
 */
public class SubscriptionTasksInJettyTest {

    private static final String REPORT = "5E180000000000000000000000000E01";

    private static final String REVENUE = "5E230000000000000000000000000003";

    private static final String PROMPTED_REPORT = "5E240000000000000000000000000E02";

    private static final String PROMPTED_DOCUMENT = "5E380000000000000000000000005502";

    @BeforeClass
    public static void start() throws Exception {
        WebAppRunner.start();
    }

    @Test
    public void subscriptionSavedListedAndCancelled() throws Exception {
        String state = WebAppRunner.sessionStateOf(task("taskId=login&server=localhost&port=" + WebAppRunner.biPort()
                + "&project=" + URLEncoder.encode("CX Insights Merged Objects", "UTF-8") + "&uid=subscriber&pwd=subscriber", 200, "en-US"));
        task("taskId=saveSubscription&objectID=" + REPORT + "&objectType=3&scheduleID=5E300000000000000000000000001801"
                + "&addressID=5E300000000000000000000000000AD1&name=Weekly+milestones&sessionState=" + state, 200, "en-US");
        String list = task("taskId=getObjectSubscriptions&contentID=" + REPORT + "&contentType=3&sessionState=" + state, 200, "en-US");
        assertTrue(list, list.contains("'subsName':'Weekly milestones','contentID':'" + REPORT + "','contentName':'Milestone Summary Report'"));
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
        // a subscription of the session's project that does not send to the list is not counted
        mobileSubscription(englishSession(), "Revenue on my phone");
        assertEquals("{'count':0}", task("taskId=getDRLRelatedSubscriptions&objectID=" + id + "&sessionState=" + state, 200).trim());
        task("taskId=deleteDynamicRecipientList&objectID=" + id + "&sessionState=" + state, 200);
        assertEquals("{'ctl':[]}", task("taskId=getDynamicRecipientLists&sessionState=" + state, 200).trim());
    }

    @Test
    public void mobileSubscriptionSavedLoadedAndAssociated() throws Exception {
        // the schedule's dates are written in the session's locale, which the browser's language sets
        String state = englishSession();
        String saved = mobileSubscription(state, "Revenue on the road");
        // one element answers: the results end it
        assertTrue(saved, saved.trim().endsWith("</subscriptionResults>"));
        String id = subscriptionId(saved);
        String loaded = task("taskId=mobileLoadSubscription&subscriptionId=" + id + "&editMode=0&sessionState=" + state, 200);
        assertTrue(loaded, loaded.contains("sn=\"Revenue on the road\" tid=\"5E300000000000000000000000001801\" tname=\"Every morning\""));
        assertTrue(loaded, loaded.contains("<pcb>"));
        String associated = task("taskId=getSubscriptionAssociatedInformation&objectID=" + REVENUE + "&objectType=3&sessionState=" + state, 200);
        assertTrue(associated, associated.contains("'o':{'st':'2','nc':false,'items':[{'n':'Every morning'"));
        assertTrue(associated, associated.contains("'items':[{'n':'Administrator','did':'54F3D26011D2896560009A8E67019608','rgt':199"));
        String unknown = task("taskId=mobileLoadSubscription&subscriptionId=5E3000000000000000000000000FFFFF&editMode=0&sessionState=" + state, 500);
        assertTrue(unknown, unknown.contains("not in the metadata"));
    }

    @Test
    public void mobileSubscriptionOfADocumentSavedAndLoaded() throws Exception {
        String state = englishSession();
        String id = subscriptionId(task("taskId=mobileSubscription&objectID=5E250000000000000000000000005501&objectType=55"
                + "&scheduleID=5E300000000000000000000000001801&name=Regional+Sales+to+go&sessionState=" + state, 200, "en-US"));
        String loaded = task("taskId=mobileLoadSubscription&subscriptionId=" + id + "&editMode=0&sessionState=" + state, 200);
        assertTrue(loaded, loaded.contains("sn=\"Regional Sales to go\"") && loaded.contains(".5E250000000000000000000000005501.55."));
    }

    @Test
    public void aPromptedReportsSubscriptionAsksItsPromptAgainInEditMode() throws Exception {
        String state = englishSession();
        String run = WebAppRunner.msgID(task("taskId=reportExecute&reportID=" + PROMPTED_REPORT
                + "&elementsPromptAnswers=5E240000000000000000000000000A01;5E240000000000000000000000000A01:R2&sessionState=" + state, 200));
        String id = subscriptionId(task("taskId=mobileSubscription&objectID=" + PROMPTED_REPORT + "&objectType=3&messageID=" + run
                + "&stateID=0&scheduleID=5E300000000000000000000000001801&name=South&sessionState=" + state, 200, "en-US"));
        // each load has a copy of the message: edit mode 1 asks the prompt again (the answer kept shown) on its copy alone
        for (String mode : new String[] { "0", "1", "0", "1" }) {
            String loaded = task("taskId=mobileLoadSubscription&subscriptionId=" + id + "&editMode=" + mode + "&sessionState=" + state, 200);
            assertTrue(loaded, loaded.contains("sn=\"South\"") && loaded.contains("ttl=\"Regions\"") && loaded.contains("disp_n=\"South\"")
                    && !loaded.contains("disp_n=\"North\""));
        }
        String exported = task("taskId=exportReport&messageID=" + run + "&executionMode=4&sessionState=" + state, 200);
        assertTrue(exported, exported.contains("South,2550") && !exported.contains("North"));
    }

    @Test
    public void aPromptedDocumentsSubscriptionAsksItsPromptThenKeepsTheAnswer() throws Exception {
        String state = englishSession();
        String subscribe = "taskId=mobileSubscription&objectID=" + PROMPTED_DOCUMENT + "&objectType=55&scheduleID=5E300000000000000000000000001801"
                + "&name=North&sessionState=" + state;
        String asked = task(subscribe, 200, "en-US");
        assertTrue(asked, asked.contains("ttl=\"Regions\""));
        String message = WebAppRunner.group(asked, "mid=\"(\\w+)\"");
        task("taskId=RWExecute&messageID=" + message + "&styleName=&plainElementPromptAnswer=5E240000000000000000000000000A01;"
                + "5E240000000000000000000000000A01:R1&sessionState=" + state, 200);
        String id = subscriptionId(task(subscribe + "&messageID=" + message + "&stateID=-1", 200, "en-US"));
        String loaded = task("taskId=mobileLoadSubscription&subscriptionId=" + id + "&editMode=0&sessionState=" + state, 200);
        assertTrue(loaded, loaded.contains("sn=\"North\"") && loaded.contains("disp_n=\"North\"") && !loaded.contains("disp_n=\"South\""));
    }

    @Test
    public void theAssociatedInformationSaysWhoMaySubscribeAndWhatNoScheduleDelivers() throws Exception {
        // Report Developers are denied Revenue; Regional Sales Book is marked non_schedulable
        String developer = WebAppRunner.sessionStateOf(task(WebAppRunner.login("ddeveloper", "developer"), 200));
        String analyst = WebAppRunner.sessionStateOf(task(WebAppRunner.login("aanalyst", "analyst"), 200));
        String revenue = "taskId=getSubscriptionAssociatedInformation&objectID=" + REVENUE + "&objectType=3&sessionState=";
        assertTrue(task(revenue + developer, 200).contains("'user':{'ut':1"));
        String allowed = task(revenue + analyst, 200);
        assertTrue(allowed, allowed.matches("(?s).*'user':\\{'ut':[02].*") && allowed.matches("(?s).*'o':\\{'st':'[02]'.*"));
        String book = task("taskId=getSubscriptionAssociatedInformation&objectID=5E380000000000000000000000005501&objectType=55&sessionState="
                + analyst, 200);
        assertTrue(book, book.contains("'o':{'st':'1'"));
    }

    @Test
    public void onlyADenyOfExecutionBlocksSubscribingThroughNestedGroupsToo() throws Exception {
        // Regional Sales Book: Analysts, who hold Report Developers (ddeveloper), are denied its execution; the administrator writing it
        String book = "taskId=getSubscriptionAssociatedInformation&objectID=5E380000000000000000000000005501&objectType=55&sessionState=";
        assertTrue(task(book + WebAppRunner.sessionStateOf(task(WebAppRunner.login("ddeveloper", "developer"), 200)), 200).contains("'user':{'ut':1"));
        String administrator = task(book + WebAppRunner.sessionState(), 200);
        assertTrue(administrator, administrator.matches("(?s).*'user':\\{'ut':[02].*"));
    }

    /** The administrator's session, its locale that of a browser asking in en-US. */
    private static String englishSession() throws Exception {
        return WebAppRunner.sessionStateOf(task(WebAppRunner.login("administrator", ""), 200, "en-US"));
    }

    /** The id of the subscription in a mobileSubscription answer. */
    private static String subscriptionId(String saved) {
        return saved.substring(saved.indexOf("<subscriptionId>") + 16, saved.indexOf("</subscriptionId>"));
    }

    /** Subscribes the administrator's phone to the report Revenue, delivered every morning. */
    private static String mobileSubscription(String state, String name) throws Exception {
        return task("taskId=mobileSubscription&objectID=" + REVENUE + "&objectType=3&scheduleID=5E300000000000000000000000001801&name="
                + URLEncoder.encode(name, "UTF-8") + "&sessionState=" + state, 200, "en-US");
    }
}
