package com.ralrerix.web.servlets;

import static com.ralrerix.web.servlets.WebAppRunner.group;
import static com.ralrerix.web.servlets.WebAppRunner.msgID;
import static com.ralrerix.web.servlets.WebAppRunner.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import com.daldario.mstr.MstrSession;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebRankMetric;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReusableThresholds;
import com.ralrerix.web.objects.WebThreshold;
import com.ralrerix.web.objects.admin.users.WebUserEntity;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The report tasks in Jetty next to the BI server stand-in (WebAppRunner): the report "Sales by
 * Region and Product" of stubs/metadata.xml run, sorted, drilled, subtotalled, paged by Region and exported as plain text, a prompted
 * report asked and answered, and a report id the metadata does not hold; its results in the report
 * styles, its format targets, graph, thresholds and exports; the data service's login, a document's
 * data set edited as a report message and its JSON results, and a user's basic information saved;
 * events the catalog once left out reaching the report and document beans' handlers, and one refused without its argument; a derived metric and a
 * rank added with their values, thresholds hidden and shown, and a derived metric's formula naming a metric the report lacks.
 */
public class ReportTasksInJettyTest {

    private static final String REPORT = "5E240000000000000000000000000E01";

    private static final String PROMPTED_REPORT = "5E240000000000000000000000000E02";

    private static final String DOCUMENT = "5E250000000000000000000000005501";

    private static String sessionState;

    @BeforeClass
    public static void start() throws Exception {
        WebAppRunner.start();
        sessionState = WebAppRunner.sessionState();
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
    public void sortsReadBackAndClearedShowTheRowsInTheReportsOrderAgain() throws Exception {
        String message = run(REPORT);
        String export = "taskId=exportReport&executionMode=4&sessionState=" + sessionState + "&messageID=";
        // Region descending, then Units ascending (4038 with two sorts); then the sorts the client read back cleared (4037)
        String sorted = msgID(task("taskId=resultSetBeanManipulation&msgID=" + message + "&evt=4038&sortsCount=2&sortKey=12!5E240000000000000000000000000A01"
                + "&sortOrder=0&sortKey=4!5E240000000000000000000000000B02&sortOrder=1&sessionState=" + sessionState, 200));
        assertEquals("Region,Product,Sales,Units\r\nSouth,Gizmo,300,60\r\nSouth,Gadget,1300,65\r\nSouth,Widget,950,95\r\n"
                + "North,Gadget,800,40\r\nNorth,Gizmo,450,90\r\nNorth,Widget,1200,120\r\n", task(export + sorted, 200));
        String cleared = msgID(task("taskId=resultSetBeanManipulation&msgID=" + sorted + "&evt=4037&sessionState=" + sessionState, 200));
        assertEquals(task(export + message, 200), task(export + cleared, 200));
    }

    @Test
    public void drillingFromARegionShowsItsProductsAlone() throws Exception {
        String sorted = task("taskId=resultSetBeanManipulation&msgID=" + run(REPORT)
                + "&evt=4004&sortKey=4!5E240000000000000000000000000B01&sortOrder=0&sessionState=" + sessionState, 200);
        // the first row's Region (South, the largest Sales) along the Region title's first drill path (to Product), the sort kept
        String drilled = task("taskId=resultSetBeanManipulation&msgID=" + msgID(sorted) + "&evt=4012&drillToKey=1,1,0,0&sessionState="
                + sessionState, 200);
        String text = task("taskId=exportReport&executionMode=4&messageID=" + msgID(drilled) + "&sessionState=" + sessionState, 200);
        assertEquals("Product,Sales,Units\r\nGadget,1300,65\r\nWidget,950,95\r\nGizmo,300,60\r\n", text);
    }

    @Test
    public void removingTheFirstAttributeSumsTheMetricsOverItsElements() throws Exception {
        String removed = task("taskId=resultSetBeanManipulation&msgID=" + run(REPORT) + "&evt=4003&unitAxis=1&unitIndex=1&sessionState="
                + sessionState, 200);
        String text = task("taskId=exportReport&executionMode=4&messageID=" + msgID(removed) + "&sessionState=" + sessionState, 200);
        assertEquals("Product,Sales,Units\r\nWidget,2150,215\r\nGadget,2100,105\r\nGizmo,750,150\r\n", text);
        // the prompt's filter (South) still holds once its attribute is removed
        removed = task("taskId=resultSetBeanManipulation&msgID=" + run("5E240000000000000000000000000E02&elementsPromptAnswers="
                + "5E240000000000000000000000000A01;5E240000000000000000000000000A01:R2") + "&evt=4003&unitAxis=1&unitIndex=1&sessionState=" + sessionState, 200);
        text = task("taskId=exportReport&executionMode=4&messageID=" + msgID(removed) + "&sessionState=" + sessionState, 200);
        assertEquals("Sales,Units\r\n2550,220\r\n", text);
    }

    @Test
    public void subtotalsOnTheRowsShowATotalOfEachRegionAndOfAllTheRowsUntilHidden() throws Exception {
        // the Total subtotal (type -10) on the rows
        String on = msgID(task("taskId=resultSetBeanManipulation&msgID=" + run(REPORT) + "&evt=4006&subtotalType=-10&subtotalStyle=2&axis=1&sessionState="
                + sessionState, 200));
        String text = task("taskId=exportReport&executionMode=4&messageID=" + on + "&sessionState=" + sessionState, 200);
        assertEquals("Region,Product,Sales,Units\r\nNorth,Widget,1200,120\r\nNorth,Gadget,800,40\r\nNorth,Gizmo,450,90\r\nNorth,Total,2450,250\r\n"
                + "South,Widget,950,95\r\nSouth,Gadget,1300,65\r\nSouth,Gizmo,300,60\r\nSouth,Total,2550,220\r\nTotal,,5000,470\r\n", text);
        String results = task("taskId=bean&evt=4001&messageID=" + on + "&sessionState=" + sessionState, 200);
        assertTrue(results, results.contains("tl=\"1\" ui=\"2\"><fv>Total</fv></h><sv>2450</sv><sv>250</sv>") && results.contains("<sv>5000</sv>"));
        // Sales descending: the rows sorted within each region, each region's total the sum of all its rows
        String sorted = msgID(task("taskId=resultSetBeanManipulation&msgID=" + on + "&evt=4004&sortKey=4!5E240000000000000000000000000B01&sortOrder=0&sessionState="
                + sessionState, 200));
        text = task("taskId=exportReport&executionMode=4&messageID=" + sorted + "&sessionState=" + sessionState, 200);
        assertEquals("Region,Product,Sales,Units\r\nNorth,Widget,1200,120\r\nNorth,Gadget,800,40\r\nNorth,Gizmo,450,90\r\nNorth,Total,2450,250\r\n"
                + "South,Gadget,1300,65\r\nSouth,Widget,950,95\r\nSouth,Gizmo,300,60\r\nSouth,Total,2550,220\r\nTotal,,5000,470\r\n", text);
        String off = msgID(task("taskId=resultSetBeanManipulation&msgID=" + on + "&evt=4032&showSubtotals=0&sessionState=" + sessionState, 200));
        text = task("taskId=exportReport&executionMode=4&messageID=" + off + "&sessionState=" + sessionState, 200);
        assertEquals("Region,Product,Sales,Units\r\nNorth,Widget,1200,120\r\nNorth,Gadget,800,40\r\nNorth,Gizmo,450,90\r\n"
                + "South,Widget,950,95\r\nSouth,Gadget,1300,65\r\nSouth,Gizmo,300,60\r\n", text);
    }

    @Test
    public void subtotalsOnTheColumnsShowATotalOfEachMetricAfterTheProductsUntilRemoved() throws Exception {
        String pivoted = msgID(task("taskId=resultSetBeanManipulation&msgID=" + run(REPORT) + "&evt=4002&pivotRow=1&pivotCol=2&pivotAxis=2&pivotPosition=1"
                + "&sessionState=" + sessionState, 200));
        String total = "&evt=4006&subtotalType=-10&subtotalStyle=2&sessionState=" + sessionState;
        String columns = msgID(task("taskId=resultSetBeanManipulation&msgID=" + pivoted + total + "&axis=2", 200));
        String both = msgID(task("taskId=resultSetBeanManipulation&msgID=" + columns + total + "&axis=1", 200));
        assertEquals("Region,Widget Sales,Widget Units,Gadget Sales,Gadget Units,Gizmo Sales,Gizmo Units,Total Sales,Total Units\r\n"
                + "North,1200,120,800,40,450,90,2450,250\r\nSouth,950,95,1300,65,300,60,2550,220\r\nTotal,2150,215,2100,105,750,150,5000,470\r\n",
                task("taskId=exportReport&executionMode=4&messageID=" + both + "&sessionState=" + sessionState, 200));
        String results = task("taskId=bean&evt=4001&messageID=" + columns + "&sessionState=" + sessionState, 200);
        assertTrue(results, results.contains(">Total Sales</t>") && results.contains("<mv>90</mv><sv>2450</sv><sv>250</sv></rw>"));
        // the graph keeps a bar per region (the rows' total cells are no subtotal rows): South's, the second of two
        assertTrue(task("taskId=getElementFromGraph&msgID=" + columns + "&nodeKey=&sliceID=0&x=300&y=200&sessionState=" + sessionState, 200).contains("'disp_n':'South'"));
        // the metrics pivoted to the rows: one total column, in each metric's row
        String rows = msgID(task("taskId=resultSetBeanManipulation&msgID=" + columns + "&evt=4002&pivotRow=2&pivotCol=2&pivotAxis=1&pivotPosition=2&sessionState=" + sessionState, 200));
        assertEquals("Region,Metrics,Widget,Gadget,Gizmo,Total\r\nNorth,Sales,1200,800,450,2450\r\nNorth,Units,120,40,90,250\r\n"
                + "South,Sales,950,1300,300,2550\r\nSouth,Units,95,65,60,220\r\n", task("taskId=exportReport&executionMode=4&messageID=" + rows + "&sessionState=" + sessionState, 200));
        String off = msgID(task("taskId=resultSetBeanManipulation&msgID=" + both + "&evt=4007&sessionState=" + sessionState, 200));
        assertEquals("Region,Widget Sales,Widget Units,Gadget Sales,Gadget Units,Gizmo Sales,Gizmo Units\r\nNorth,1200,120,800,40,450,90\r\n"
                + "South,950,95,1300,65,300,60\r\n", task("taskId=exportReport&executionMode=4&messageID=" + off + "&sessionState=" + sessionState, 200));
    }

    @Test
    public void regionOnThePageByShowsTheRowsOfTheRegionChosenAndOffersEachRegion() throws Exception {
        String paged = msgID(task("taskId=resultSetBeanManipulation&msgID=" + run(REPORT) + "&evt=4002&pivotRow=1&pivotCol=1&pivotAxis=3&pivotPosition=1"
                + "&sessionState=" + sessionState, 200));
        String south = msgID(task("taskId=resultSetBeanManipulation&msgID=" + paged + "&evt=4008&pageByKey=1%1F5E240000000000000000000000000A01:R2"
                + "&sessionState=" + sessionState, 200));
        String text = task("taskId=exportReport&executionMode=4&messageID=" + south + "&sessionState=" + sessionState, 200);
        assertEquals("Product,Sales,Units\r\nWidget,950,95\r\nGadget,1300,65\r\nGizmo,300,60\r\n", text);
        String results = task("taskId=bean&evt=4001&messageID=" + south + "&sessionState=" + sessionState, 200);
        assertTrue(results, results.contains("ei=\"5E240000000000000000000000000A01:R1\"")
                && results.contains("cet=\"1\" csp=\"1\" dpt=\"0\" ei=\"5E240000000000000000000000000A01:R2\""));
        // Region back on the rows: all six rows
        String back = msgID(task("taskId=resultSetBeanManipulation&msgID=" + south + "&evt=4002&pivotRow=3&pivotCol=1&pivotAxis=1&pivotPosition=1"
                + "&sessionState=" + sessionState, 200));
        text = task("taskId=exportReport&executionMode=4&messageID=" + back + "&sessionState=" + sessionState, 200);
        assertEquals("Region,Product,Sales,Units\r\nNorth,Widget,1200,120\r\nNorth,Gadget,800,40\r\nNorth,Gizmo,450,90\r\n"
                + "South,Widget,950,95\r\nSouth,Gadget,1300,65\r\nSouth,Gizmo,300,60\r\n", text);
    }

    @Test
    public void oneMetricRemovedLeavesTheOtherAndAddedBackRestoresIt() throws Exception {
        String removed = msgID(task("taskId=resultSetBeanManipulation&msgID=" + run(REPORT) + "&evt=4035&metricIndex=2&sessionState=" + sessionState, 200));
        assertEquals("Region,Product,Sales\r\nNorth,Widget,1200\r\nNorth,Gadget,800\r\nNorth,Gizmo,450\r\nSouth,Widget,950\r\nSouth,Gadget,1300\r\n"
                + "South,Gizmo,300\r\n", task("taskId=exportReport&executionMode=4&messageID=" + removed + "&sessionState=" + sessionState, 200));
        String added = msgID(task("taskId=resultSetBeanManipulation&msgID=" + removed + "&evt=4036&metricID=5E240000000000000000000000000B02&sessionState="
                + sessionState, 200));
        assertEquals("Region,Product,Sales,Units\r\nNorth,Widget,1200,120\r\nNorth,Gadget,800,40\r\nNorth,Gizmo,450,90\r\nSouth,Widget,950,95\r\n"
                + "South,Gadget,1300,65\r\nSouth,Gizmo,300,60\r\n", task("taskId=exportReport&executionMode=4&messageID=" + added + "&sessionState=" + sessionState, 200));
        // one shown already moves
        String moved = msgID(task("taskId=resultSetBeanManipulation&msgID=" + added + "&evt=4036&metricID=5E240000000000000000000000000B01&sessionState="
                + sessionState, 200));
        assertTrue(task("taskId=exportReport&executionMode=4&messageID=" + moved + "&sessionState=" + sessionState, 200)
                .startsWith("Region,Product,Units,Sales\r\nNorth,Widget,120,1200\r\n"));
        // every metric removed, one added: the metrics unit made again
        removed = msgID(task("taskId=resultSetBeanManipulation&msgID=" + added + "&evt=4035&sessionState=" + sessionState, 200));
        added = msgID(task("taskId=resultSetBeanManipulation&msgID=" + removed + "&evt=4036&metricID=5E240000000000000000000000000B02&sessionState="
                + sessionState, 200));
        assertTrue(task("taskId=exportReport&executionMode=4&messageID=" + added + "&sessionState=" + sessionState, 200)
                .startsWith("Region,Product,Units\r\nNorth,Widget,120\r\n"));
        // a prompted document's data set (South answered): its copy keeps the answer, Units removed there merged back
        String document = WebAppRunner.runDocument(sessionState, "5E380000000000000000000000005502",
                "&plainElementPromptAnswer=5E240000000000000000000000000A01;5E240000000000000000000000000A01:R2");
        String dataSet = "&datasetID=" + PROMPTED_REPORT + "&sessionState=" + sessionState;
        String copy = group(task("taskId=duplicateReportInstance&messageID=" + document + dataSet, 200), "'msgid':'(\\w+)'");
        removed = msgID(task("taskId=resultSetBeanManipulation&msgID=" + copy + "&evt=4035&metricIndex=2&sessionState=" + sessionState, 200));
        task("taskId=duplicateReportInstance&messageID=" + document + "&duplicateRIMsgID=" + removed + dataSet, 200);
        assertEquals("\"Region\",\"Sales\"\r\n\"South\",\"2550\"\r\n",
                task("taskId=RWBinaryExecution&messageID=" + document + "&executionMode=10&sessionState=" + sessionState, 200));
    }

    @Test
    public void aMetricShownAlreadyAddedBeforeTheNextStaysBeforeIt() throws Exception {
        String added = msgID(task("taskId=resultSetBeanManipulation&msgID=" + run(REPORT) + "&evt=4036&metricID=5E240000000000000000000000000B01"
                + "&metricPosition=2&sessionState=" + sessionState, 200));
        assertTrue(task("taskId=exportReport&executionMode=4&messageID=" + added + "&sessionState=" + sessionState, 200)
                .startsWith("Region,Product,Sales,Units\r\nNorth,Widget,1200,120\r\n"));
    }

    @Test
    public void eventsOnceMissingFromTheCatalogReachTheirHandlersAndChangeTheNextAnswer() throws Exception {
        // the report bean's multiple sorts (4038): one sort, Units descending
        String sorted = msgID(task("taskId=resultSetBeanManipulation&msgID=" + run(REPORT) + "&evt=4038&sortsCount=1"
                + "&sortKey=4!5E240000000000000000000000000B02&sortOrder=0&sessionState=" + sessionState, 200));
        assertEquals("Region,Product,Sales,Units\r\nNorth,Widget,1200,120\r\nSouth,Widget,950,95\r\nNorth,Gizmo,450,90\r\n"
                + "South,Gadget,1300,65\r\nSouth,Gizmo,300,60\r\nNorth,Gadget,800,40\r\n",
                task("taskId=exportReport&executionMode=4&messageID=" + sorted + "&sessionState=" + sessionState, 200));
        // the document bean's view properties (2048032): the grid K3's gridlines shown
        String message = WebAppRunner.runDocument(sessionState, DOCUMENT, "");
        task("taskId=RWManipulation&messageID=" + message + "&evt=2048032&setViewPropsData=K3%1FFormattingView%1FShowGridlines%1F1"
                + "&sessionState=" + sessionState, 200);
        String next = task("taskId=RWExecute&messageID=" + message + "&sessionState=" + sessionState, 200);
        assertTrue(next, next.matches("(?s).*&lt;rwnp nk=\"K3\"&gt;.*&lt;pr pri=\"4\" v=\"-1\"/&gt;.*"));
    }

    @Test
    public void anEventWithoutAnArgumentItsCaseRequiresIsRefused() throws Exception {
        // the report bean's change of view mode (4031) without the view mode (reportViewMode)
        String message = run(REPORT);
        task("taskId=resultSetBeanManipulation&msgID=" + message + "&evt=4031&sessionState=" + sessionState, 400);
        task("taskId=resultSetBeanManipulation&msgID=" + message + "&evt=4031&reportViewMode=1&sessionState=" + sessionState, 200);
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
    public void aPromptIsAnsweredThroughTheEventOfTheReportsPromptsBean() throws Exception {
        // the prompts bean is the report bean's child rb_ep (the report bean rb under the servlet component mstrWeb)
        String asked = task("taskId=reportExecute&reportID=" + PROMPTED_REPORT + "&sessionState=" + sessionState, 200);
        String answered = task("taskId=resultSetBeanManipulation&msgID=" + msgID(asked) + "&src=mstrWeb.rb.rb_ep&evt=8006&promptPosition=0"
                + "&answer=5E240000000000000000000000000A01:R2&sessionState=" + sessionState, 200);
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

    @Test
    public void theTransactionReportRunsWithTheTemplateItsMapsName() throws Exception {
        String rows = task("taskId=exportReport&executionMode=4&messageID=" + run("5E390000000000000000000000000E02") + "&sessionState=" + sessionState, 200);
        assertTrue(rows, rows.startsWith("Region,Sales") && rows.contains("South,950") && rows.contains("East,780"));
    }

    @Test
    public void theCustomSortListsTheElementsOfAnAttributeOfTheReport() throws Exception {
        String message = run(REPORT);
        String sort = task("taskId=mojoGetCustomSort&msgID=" + message + "&objectID=5E240000000000000000000000000A02&objectType=12&sessionState="
                + sessionState, 200);
        assertTrue(sort, sort.contains("{'n':'Widget','v':'5E240000000000000000000000000A02:P1'") && sort.contains("'n':'Gizmo'"));
        // an attribute the report does not show
        task("taskId=mojoGetCustomSort&msgID=" + message + "&objectID=5E250000000000000000000000000A01&objectType=12&sessionState="
                + sessionState, 500);
    }

    private static String run(String report) throws Exception {
        return WebAppRunner.runReport(sessionState, report);
    }

    @Test
    public void theBeanTasksAnswerTheReportsResultsInTheReportStyles() throws Exception {
        String message = run(REPORT);
        String bean = task("taskId=bean&evt=4001&messageID=" + message + "&sessionState=" + sessionState, 200);
        assertTrue(bean, bean.startsWith("<mi>") && bean.contains("<fv>Widget</fv>"));
        // the mobile clients' default style, on a transform that declares no zoomFactor
        String mobile = task("taskId=iPhoneGetReportResults&messageID=" + message + "&sessionState=" + sessionState, 200);
        assertTrue(mobile, mobile.contains("<mv>1300</mv>"));
    }

    @Test
    public void theMobileResultsTakeTheStyleOfTheReportsVisualization() throws Exception {
        // "Sales by Region and Product" names IPhoneReportStyle in its Visualization properties
        String reply = task("taskId=iPhoneReportResults&messageID=" + run(REPORT) + "&sessionState=" + sessionState, 200);
        assertTrue(reply, reply.contains("<fv>Gizmo</fv>"));
        // "Sales for Chosen Regions" names no mobile visualization: the mobile grid style
        reply = task("taskId=iPhoneReportResults&messageID=" + run(PROMPTED_REPORT
                + "&elementsPromptAnswers=5E240000000000000000000000000A01;5E240000000000000000000000000A01:R2") + "&sessionState=" + sessionState, 200);
        assertTrue(reply, reply.contains("<fv>South</fv>") && reply.contains("<mv>2550</mv>") && !reply.contains("<fv>North</fv>"));
    }

    @Test
    public void theMobileGridAnswersThePageAsked() throws Exception {
        // the second page of two rows (rows 3 and 4), the second page of one column (Units)
        String grid = task("taskId=mobileHTMLGridResults&messageID=" + run(REPORT) + "&rowsPerPage=2&yPos=1&colsPerPage=1&xPos=1&sessionState="
                + sessionState, 200);
        assertTrue(grid, grid.contains("<mv>90</mv>") && grid.contains("<mv>95</mv>") && !grid.contains("<mv>120</mv>")
                && !grid.contains("<mv>65</mv>") && !grid.contains("<mv>450</mv>"));
    }

    @Test
    public void theGridFormatNamesEachTargetAndTheGraphIsTheReportsOwn() throws Exception {
        String message = run(REPORT);
        String format = task("taskId=getGridFormat&msgID=" + message + "&sessionState=" + sessionState, 200);
        assertTrue(format, format.contains("{'n':'Region','k':1,'ut':1,'ax':1}") && format.contains("'n':'Units'"));
        String graph = task("taskId=getReportGraphProperties&msgID=" + message + "&stateID=0&sessionState=" + sessionState, 200);
        assertEquals("{'mjt':4,'mnt':2,'h':300,'w':400,'ahz':false,'avt':true,'img':4,'cat':2,'ser':6,'gta':28}", graph);
        String none = task("taskId=getReportGraphProperties&msgID=" + run(PROMPTED_REPORT
                + "&elementsPromptAnswers=5E240000000000000000000000000A01;5E240000000000000000000000000A01:R1") + "&stateID=0&sessionState="
                + sessionState, 200);
        assertTrue(none, none.startsWith("{'mjt':0,"));
    }

    @Test
    public void savedThresholdsWithAFormatAreReadBackWithTheirConditions() throws Exception {
        String thresholds = URLEncoder.encode("[{\"flr\":\"500\",\"ceil\":\"1000\",\"n\":\"Middle\",\"fmt\":{\"FormattingFont\":"
                + "{\"Color\":\"255\",\"Bold\":\"-1\",\"Size\":\"12\"}}},{\"ceil\":\"300\",\"n\":\"Bottom\"}]", "UTF-8");
        String saved = task("taskId=saveThresholds&thresholds=" + thresholds + "&thresholdType=7&basedOnId=5E240000000000000000000000000B01"
                + "&folderId=5E000000000000000000000000000D02&name=Sales+Band&sessionState=" + sessionState, 200);
        String id = group(saved, "'id':'(\\w+)'");
        String read = task("taskId=getThresholds&thresholdsID=" + id + "&sessionState=" + sessionState, 200);
        assertTrue(read, read.startsWith("{'thresholds':[{'id':'1','n':'Middle','en':true") && read.contains("'act':0"));
        // each its own condition on Sales: between 500 and 1000 (function 17), at most 300 (11)
        String middle = read.substring(0, read.indexOf("'n':'Bottom'")), bottom = read.substring(read.indexOf("'n':'Bottom'"));
        // and its own format
        assertTrue(read, middle.contains("'fmt':{'FormattingFont':{") && middle.contains("'Size':'12'") && !bottom.contains("'fmt'"));
        assertTrue(read, middle.contains("'n':' Between 500 And 1000','fn':17,") && middle.contains("'v':'500'},{'nt':3,'et':1,'dmt':1,'n':'','v':'1000'}")
                && bottom.contains("'fn':11,") && bottom.contains("'v':'300'}") && bottom.contains("'did':'5E240000000000000000000000000B01'"));
    }

    /** Read through the SDK in a session opened as the tools open one (MstrSession: no locale set). */
    @Test
    public void savedThresholdsAreReadInAToolsSession() throws Exception {
        String saved = task("taskId=saveThresholds&thresholds=" + URLEncoder.encode("[{\"flr\":\"500\",\"ceil\":\"1000\",\"n\":\"Middle\"}]", "UTF-8")
                + "&thresholdType=7&basedOnId=5E240000000000000000000000000B01&folderId=5E000000000000000000000000000D02&name=Tools+Band"
                + "&sessionState=" + sessionState, 200);
        MstrSession tools = new MstrSession();
        tools.setProjectName("Stand-in Project");
        tools.connect("localhost", WebAppRunner.biPort(), "administrator", "");
        WebObjectSource source = tools.getWrapped().getFactory().getObjectSource();
        WebReusableThresholds thresholds = (WebReusableThresholds) source.getObject(group(saved, "'id':'(\\w+)'"), 72, true);
        // an ACL saved alone keeps the thresholds
        thresholds.getSecurity().getACL().add(1).setTrustee((WebUserEntity) source.getObject("C82C6B1011D2894CC0009D9F29718E4F", 34, true));
        source.save(thresholds);
        WebThreshold middle = ((WebReusableThresholds) source.getObject(thresholds.getID(), 72, true)).get(0);
        tools.disconnect();
        assertEquals(500.0, middle.getFloor(), 0);
        assertEquals(1000.0, middle.getCeiling(), 0);
    }

    @Test
    public void anExportTakesItsFormatAndThePlainTextItsDelimiter() throws Exception {
        String message = run(REPORT);
        String pdf = task("taskId=exportReport&executionMode=2&messageID=" + message + "&sessionState=" + sessionState, 200);
        assertTrue(pdf, pdf.startsWith("%PDF-1.4") && pdf.contains("(North    Widget    1200    120) Tj"));
        String text = task("taskId=exportReport&executionMode=4&plainTextDelimiter=%3B&messageID=" + message + "&sessionState=" + sessionState, 200);
        assertTrue(text, text.startsWith("Region;Product;Sales;Units\r\nNorth;Widget;1200;120\r\n"));
        // the next export of the same message asks no delimiter: commas
        text = task("taskId=exportReport&executionMode=4&messageID=" + message + "&sessionState=" + sessionState, 200);
        assertTrue(text, text.startsWith("Region,Product,Sales,Units\r\nNorth,Widget,1200,120\r\n"));
    }

    @Test
    public void theDataServiceAnswersAWrongPasswordWithTheLoginError() throws Exception {
        String reply = task("taskId=reportDataService&server=localhost&port=" + WebAppRunner.biPort()
                + "&project=Stand-in+Project&uid=administrator&pwd=wrong&reportID=" + REPORT, 500);
        assertTrue(reply, reply.contains("errorCode=\"-2147216959\""));
    }

    @Test
    public void aDocumentsDataSetEditedAsAReportMessageIsMergedIntoItsJsonResults() throws Exception {
        String document = WebAppRunner.runDocument(sessionState, DOCUMENT, "");
        String json = task("taskId=getServerJSONResults&messageID=" + document + "&sessionState=" + sessionState, 200);
        assertTrue(json, json.startsWith("{\"mi\":") && json.contains("\"content\":\"Sales\""));
        String dataSet = "&datasetID=5E250000000000000000000000000E01&sessionState=" + sessionState;
        String copy = group(task("taskId=duplicateReportInstance&messageID=" + document + dataSet, 200), "'msgid':'(\\w+)'");
        // the copy's metric removed, then merged into the document
        String edited = msgID(task("taskId=resultSetBeanManipulation&msgID=" + copy + "&evt=4003&unitAxis=2&unitIndex=1&sessionState="
                + sessionState, 200));
        task("taskId=duplicateReportInstance&messageID=" + document + "&duplicateRIMsgID=" + edited + dataSet, 200);
        json = task("taskId=getServerJSONResults&messageID=" + document + "&sessionState=" + sessionState, 200);
        assertFalse(json, json.contains("\"content\":\"Sales\""));
        // the grid's columns: Region alone, no column left of the metric removed
        assertTrue(json, json.contains("\"content\":\"Region\"}},\"cts\":\"\""));
    }

    @Test
    public void aDerivedMetricAndARankAddedShowTheirValuesComputedFromTheReportsRows() throws Exception {
        // Price, Sales / Units, third among the metrics (4014)
        String priced = msgID(task("taskId=resultSetBeanManipulation&msgID=" + run(REPORT) + "&evt=4014&metricAlias=Price&metricFormula="
                + URLEncoder.encode("[Sales]/[Units]", "UTF-8") + "&metricPosition=3&sessionState=" + sessionState, 200));
        assertEquals("Region,Product,Sales,Units,Price\r\nNorth,Widget,1200,120,10\r\nNorth,Gadget,800,40,20\r\nNorth,Gizmo,450,90,5\r\n"
                + "South,Widget,950,95,10\r\nSouth,Gadget,1300,65,20\r\nSouth,Gizmo,300,60,5\r\n",
                task("taskId=exportReport&executionMode=4&messageID=" + priced + "&sessionState=" + sessionState, 200));
        // the rank of Units, ascending within each region, next to Units (through the SDK)
        MstrSession tools = new MstrSession();
        tools.setProjectName("Stand-in Project");
        tools.connect("localhost", WebAppRunner.biPort(), "administrator", "");
        WebReportInstance report = tools.getWrapped().getFactory().getReportSource().getNewInstance(REPORT);
        report.setAsync(false);
        report.pollStatus();
        WebRankMetric rank = report.getReportManipulator().getNewRankMetric(report.getTemplate().getTemplateMetrics().get(1).getMetric());
        rank.setAscending(true);
        rank.setBreakByUnit(tools.getWrapped().getFactory().getObjectSource().getObject("5E240000000000000000000000000A01", 12, true));
        WebReportInstance ranked = report.getReportManipulator().addRankMetric(rank);
        ranked.setAsync(false);
        ranked.pollStatus();
        tools.disconnect();
        assertEquals("Region,Product,Sales,Units,Rank (Units)\r\nNorth,Widget,1200,120,3\r\nNorth,Gadget,800,40,1\r\nNorth,Gizmo,450,90,2\r\n"
                + "South,Widget,950,95,3\r\nSouth,Gadget,1300,65,2\r\nSouth,Gizmo,300,60,1\r\n",
                task("taskId=exportReport&executionMode=4&messageID=" + ranked.getMessageID() + "&sessionState=" + sessionState, 200));
    }

    @Test
    public void thresholdsHiddenAndShownAgainAreKeptInTheTemplatesMetrics() throws Exception {
        String hidden = msgID(task("taskId=resultSetBeanManipulation&msgID=" + run(REPORT) + "&evt=4066&enableThresholdDisplay=0&sessionState=" + sessionState, 200));
        String results = task("taskId=bean&evt=4001&messageID=" + hidden + "&sessionState=" + sessionState, 200);
        assertTrue(results, results.contains("<mt rfd=\"5\"/><thresholds enabled=\"0\"/></template_metric><thresholds enabled=\"0\"/></mts>"));
        String shown = msgID(task("taskId=resultSetBeanManipulation&msgID=" + hidden + "&evt=4066&enableThresholdDisplay=1&sessionState=" + sessionState, 200));
        results = task("taskId=bean&evt=4001&messageID=" + shown + "&sessionState=" + sessionState, 200);
        assertTrue(results, results.contains("<mt rfd=\"5\"/><thresholds enabled=\"1\"/></template_metric><thresholds enabled=\"1\"/></mts>"));
    }

    @Test
    public void aQuickGroupOfTwoRegionsShowsTheirRowsSummedAndAnElementTheAttributeLacksIsRefused() throws Exception {
        String group = "taskId=resultSetBeanManipulation&src=mstrWeb.rb.vb&evt=4096056&qgName=North%2BSouth&qgAttId=5E240000000000000000000000000A01&qgDepth=1&sessionState="
                + sessionState + "&msgID=" + run(REPORT);
        String grouped = msgID(task(group + "&qgOrdinals=1,2", 200));
        assertEquals("Region,Product,Sales,Units\r\nNorth+South,Widget,2150,215\r\nNorth+South,Gadget,2100,105\r\nNorth+South,Gizmo,750,150\r\n",
                task("taskId=exportReport&executionMode=4&messageID=" + grouped + "&sessionState=" + sessionState, 200));
        task(group + "&qgOrdinals=1,3", 400);
    }

    @Test
    public void aViewFilterOfARegionAndAReportFilterOfSalesKeepTheRowsBothHoldForAndAFormQualificationIsRefused() throws Exception {
        String region = "5E240000000000000000000000000A01", filter = "taskId=resultSetBeanManipulation&evt=262144003&262144003=1&evt=262144023&262144023=1&applyChanges=1&sessionState=" + sessionState;
        String south = msgID(task(filter.replace("262144003", "262144033") + "&evtorder=262144033,262144023&src=mstrWeb.rb.vfb&objectId=" + region
                + "&fullElemList=" + region + ":R2~8~South&msgID=" + run(REPORT), 200));
        String sold = msgID(task(filter + "&evt=262144019&262144019=1&evtorder=262144003,262144019,262144023&src=mstrWeb.rb.rfb&editMode=6"
                + "&objectIdtypenameCombo=5E240000000000000000000000000B01~4~Sales&function=10&constantValue=950&msgID=" + south, 200));
        assertEquals("Region,Product,Sales,Units\r\nSouth,Widget,950,95\r\nSouth,Gadget,1300,65\r\n",
                task("taskId=exportReport&executionMode=4&messageID=" + sold + "&sessionState=" + sessionState, 200));
        task(filter + "&evt=262144016&262144016=1&evtorder=262144003,262144016,262144023&src=mstrWeb.rb.rfb&editMode=3&objectIdtypenameCombo=" + region
                + "~12~Region&function=6&constantValue=North&msgID=" + south, 500);
    }

    @Test
    public void aDerivedMetricNamingAMetricTheReportLacksIsRefused() throws Exception {
        task("taskId=resultSetBeanManipulation&msgID=" + run(REPORT) + "&evt=4014&metricAlias=Margin&metricFormula="
                + URLEncoder.encode("[Sales]-[Cost]", "UTF-8") + "&metricPosition=3&sessionState=" + sessionState, 400);
    }

    @Test
    public void aUsersBasicInformationIsSavedWithSaveNowOneAndItsLogin() throws Exception {
        String created = task("taskId=createUser&loginName=rbrown&password=pw&fullName=Rita+Brown&sessionState=" + sessionState, 200);
        String user = group(created, "'ID':'(\\w+)'");
        task("taskId=modifySecurityRoles&userEntityID=" + user + "&securityRoles=5E000000000000000000000000000C01%1B5E210000000000000000000000000441&sessionState=" + sessionState, 200);
        String modify = "taskId=baseUserEntityBean&userEntityID=" + user + "&evt=32768001&fullName=Rita+Green&sessionState=" + sessionState;
        // without its login the user would keep none: refused, and the user kept as it was
        task(modify + "&saveNow=1", 400);
        task(WebAppRunner.login("rbrown", "pw"), 200);
        task(modify + "&loginName=rbrown2&saveNow=true", 200);
        task(WebAppRunner.login("rbrown", "pw"), 200);
        task(modify + "&loginName=rbrown2&saveNow=1", 200);
        task(WebAppRunner.login("rbrown2", "pw"), 200);
    }
}
