package com.ralrerix.web.servlets;

import static com.ralrerix.web.servlets.WebAppRunner.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The report tasks in Jetty next to the BI server stand-in (WebAppRunner): the report "Sales by
 * Region and Product" of stubs/metadata.xml run, sorted, drilled and exported as plain text, a prompted
 * report asked and answered, and a report id the metadata does not hold.
 */
public class ReportTasksInJettyTest {

    private static final String REPORT = "5E240000000000000000000000000E01";

    private static String sessionState;

    @BeforeClass
    public static void start() throws Exception {
        WebAppRunner.start();
        sessionState = WebAppRunner.sessionState();
    }

    private static String msgID(String reply) {
        int at = reply.indexOf("'msgID':'") + "'msgID':'".length();
        return reply.substring(at, reply.indexOf('\'', at));
    }

    @Test
    public void executeThenSortByMetricShowsTheRowsInItsOrder() throws Exception {
        String executed = task("taskId=reportExecute&reportID=" + REPORT + "&sessionState=" + sessionState, 200);
        assertTrue(executed, executed.contains("'status':1"));
        // Sales descending (sort type 4, a metric; order 0)
        String sorted = task("taskId=resultSetBeanManipulation&msgID=" + msgID(executed)
                + "&evt=4004&sortKey=4!5E240000000000000000000000000B01&sortOrder=0&sessionState=" + sessionState, 200);
        String text = task("taskId=exportReport&executionMode=4&messageID=" + msgID(sorted) + "&sessionState=" + sessionState, 200);
        assertEquals("Region,Product,Sales,Units\r\nSouth,Gadget,1300,65\r\nNorth,Widget,1200,120\r\nSouth,Widget,950,95\r\n"
                + "North,Gadget,800,40\r\nNorth,Gizmo,450,90\r\nSouth,Gizmo,300,60\r\n", text);
    }

    @Test
    public void drillingFromARegionShowsItsProductsAlone() throws Exception {
        String sorted = task("taskId=resultSetBeanManipulation&msgID=" + msgID(task("taskId=reportExecute&reportID=" + REPORT
                + "&sessionState=" + sessionState, 200)) + "&evt=4004&sortKey=4!5E240000000000000000000000000B01&sortOrder=0&sessionState="
                + sessionState, 200);
        // the first row's Region (South, the largest Sales) along the Region title's first drill path (to Product), the sort kept
        String drilled = task("taskId=resultSetBeanManipulation&msgID=" + msgID(sorted) + "&evt=4012&drillToKey=1,1,0,0&sessionState="
                + sessionState, 200);
        String text = task("taskId=exportReport&executionMode=4&messageID=" + msgID(drilled) + "&sessionState=" + sessionState, 200);
        assertEquals("Product,Sales,Units\r\nGadget,1300,65\r\nWidget,950,95\r\nGizmo,300,60\r\n", text);
    }

    @Test
    public void aPromptedReportWaitsForItsAnswerAndShowsTheElementsAnswered() throws Exception {
        // "Sales for Chosen Regions": its filter is the element prompt "Choose Regions" on Region
        String report = "taskId=reportExecute&reportID=5E240000000000000000000000000E02&sessionState=" + sessionState;
        String asked = task(report, 200);
        assertTrue(asked, asked.contains("'status':2"));
        String answered = task(report + "&elementsPromptAnswers=5E240000000000000000000000000A01;5E240000000000000000000000000A01:R2", 200);
        assertTrue(answered, answered.contains("'status':1"));
        String text = task("taskId=exportReport&executionMode=4&messageID=" + msgID(answered) + "&sessionState=" + sessionState, 200);
        assertEquals("Region,Sales,Units\r\nSouth,2550,220\r\n", text);
    }

    @Test
    public void theWorkingSetTaskAnswersItsBlockAsJson() throws Exception {
        String reply = task("taskId=mojoGetReportWorkingSet&reportId=" + REPORT + "&sessionState=" + sessionState, 200);
        assertTrue(reply, reply.startsWith("{'did':'" + REPORT + "'"));
        // each attribute with its forms, from the report's definition and the attributes'
        assertTrue(reply, reply.contains("'n':'Region','fs':[{'fid':'5E23B000000000000000000000000021','fnm':'ID'")
                && reply.contains("'n':'Units'"));
        // the prompted report's too, its prompt unanswered
        String prompted = task("taskId=mojoGetReportWorkingSet&reportId=5E240000000000000000000000000E02&sessionState=" + sessionState, 200);
        assertTrue(prompted, prompted.contains("'n':'Region'"));
    }

    @Test
    public void executingAReportTheMetadataDoesNotHoldFails() throws Exception {
        String reply = task("taskId=reportExecute&reportID=5E24000000000000000000000000FFFF&sessionState=" + sessionState, 500);
        assertTrue(reply, reply.contains("The object &apos;5E24000000000000000000000000FFFF&apos; is not in the metadata."));
    }
}
