package com.ralrerix.web.servlets;

import static com.ralrerix.web.servlets.WebAppRunner.group;
import static com.ralrerix.web.servlets.WebAppRunner.msgID;
import static com.ralrerix.web.servlets.WebAppRunner.runDocument;
import static com.ralrerix.web.servlets.WebAppRunner.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The document tasks through Jetty (WebAppRunner): the seeded document Regional Sales run, its
 * selector on Region changing the grid's rows, its mobile and iPhone results, its zoom, its grid's
 * sort (its subtotal rows after the rows sorted, by an outer unit too) and a grid property in the next answer, its manifest, an image and its PDF, its exports (MHT, the
 * document file, Excel; a grand subtotal's empty cells in CSV), its save, format and copy events, a segment, a copy of its message, its links,
 * a linked drill; the graph and layouts of Regional Sales Book (its bars clicked, the graph copied, a layout renamed) and an on-demand drill's grid unit;
 * incremental fetch asked on a section it lacks; a selector added with a target through mojoRWManipulation; a data set's pivot merged, a merged data set's template and save, a data set renamed, given a derived metric on its grid and removed (mojoRWManipulation), a prompted data set's copy; a prompted document waiting; a report's graph clicked and its mobile grids; and an unknown document refused.
 */
public class DocumentTasksInJettyTest {

    private static final String DOCUMENT = "5E250000000000000000000000005501";
    /** The seeded document with two layouts and a graph. */
    private static final String BOOK = "5E380000000000000000000000005501";
    /** The seeded blank dashboard: a panel stack K4 holding the panel K5. */
    private static final String DASHBOARD = "4802DE4C4C18F434C75BFA84EC8A5E4B";

    @BeforeClass
    public static void start() throws Exception {
        WebAppRunner.start();
    }

    @Test
    public void executeAndChangeTheSelector() throws Exception {
        String state = WebAppRunner.sessionState();
        String message = run(state, "");
        String north = task("taskId=RWExecute&messageID=" + message + "&sessionState=" + state, 200);
        assertTrue(north, north.contains("&lt;fv&gt;North&lt;/fv&gt;") && north.contains("&lt;mv&gt;1200&lt;/mv&gt;"));
        assertFalse(north, north.contains("&lt;fv&gt;South&lt;/fv&gt;"));
        String south = task("taskId=setDocSelectorElements&messageID=" + message
                + "&ctlKey=W1&unitKeyContext=1;K4;W1&elemList=2&sessionState=" + state, 200);
        assertTrue(south, south.contains("&lt;fv&gt;South&lt;/fv&gt;") && south.contains("&lt;mv&gt;950&lt;/mv&gt;"));
        assertFalse(south, south.contains("&lt;fv&gt;North&lt;/fv&gt;"));
    }

    @Test
    public void aSelectorAddedWithATargetKeepsTheRowsOfItsElement() throws Exception {
        String state = WebAppRunner.sessionState();
        String message = run(state, "");
        String bean = "<bean bt=\"rwb\"><rwb hms=\"1\" updDSC=\"0\" did=\"" + DOCUMENT + "\" mid=\"" + message + "\"><it><rw_instance messageID=\"" + message
                + "\" stateID=\"-1\" resultFlags=\"0\" pollingFrequency=\"250\" maxWait=\"180000\" isPrompted=\"0\" promptCount=\"0\"/></it></rwb></bean>";
        String manipulate = "taskId=mojoRWManipulation&messageID=" + message + "&rwb=" + URLEncoder.encode(bean, "UTF-8") + "&sessionState=" + state + "&params=";
        // W2 on Region added, targeting the grid K3, at East; W1 (North) unset
        String actions = "{'act':'addControl','parentKey':'K5','nodeKey':'K20','ctlKey':'W2','ctlType':1,'unitType':12,'unitId':'5E250000000000000000000000000A01'},"
                + "{'act':'addControlTarget','keyContext':'1\\u001eK20\\u001eW2','tgtKey':'K3'},{'act':'unsetSelector','keyContext':'1\\u001eK4\\u001eW1'},"
                + "{'act':'setSelectorElements','keyContext':'1\\u001eK20\\u001eW2','ctlKey':'W2','elemList':'h3;5E250000000000000000000000000A01'}";
        task(manipulate + URLEncoder.encode("{\"style\":{\"name\":\"RWExecuteStyle\"},\"actions\":[" + actions.replace('\'', '"') + "]}", "UTF-8"), 200);
        String east = task("taskId=RWExecute&messageID=" + message + "&sessionState=" + state, 200);
        assertTrue(east, east.contains("&lt;fv&gt;East&lt;/fv&gt;") && east.contains("&lt;mv&gt;780&lt;/mv&gt;") && east.contains("&lt;rwtg&gt;K3&lt;/rwtg&gt;"));
        assertFalse(east, east.contains("&lt;fv&gt;North&lt;/fv&gt;"));
        String refused = task(manipulate + URLEncoder.encode("{\"style\":{\"name\":\"RWExecuteStyle\"},\"actions\":[{\"act\":\"addControlTarget\",\"keyContext\":\"1\\u001eK20\\u001eW2\",\"tgtKey\":\"K99\"}]}", "UTF-8"), 500);
        assertTrue(refused, refused.contains("The document has no unit K99 to target."));
    }

    @Test
    public void incrementalFetchOnASectionTheDocumentLacksLeavesItsAnswer() throws Exception {
        String state = WebAppRunner.sessionState();
        String answer = task("taskId=RWManipulation&messageID=" + run(state, "") + "&evt=2048111&incrFetchLevel=K99&sessionState=" + state, 200);
        assertTrue(answer, answer.contains("&lt;fv&gt;North&lt;/fv&gt;"));
    }

    @Test
    public void anAfternoonValueKeepsItsHour() throws Exception {
        String checked = task("taskId=mobileValidateMetricValue&metricValue=" + URLEncoder.encode("1/2/20 1:30 PM", "UTF-8")
                + "&sessionState=" + WebAppRunner.sessionState(), 200);
        assertTrue(checked, checked.contains("<hour>13</hour>"));
    }

    @Test
    public void mobileResultOfTheDocument() throws Exception {
        String state = WebAppRunner.sessionState();
        String mobile = task("taskId=mobileRWResults&messageID=" + run(state, "") + "&sessionState=" + state, 200);
        assertTrue(mobile, mobile.contains("&lt;fv&gt;North&lt;/fv&gt;") && mobile.contains("&lt;mv&gt;1200&lt;/mv&gt;"));
    }

    @Test
    public void mobileResultOfTheDocumentShowsItsGridTabular() throws Exception {
        String state = WebAppRunner.sessionState();
        String message = runRegionPivoted(state);
        // Region, pivoted to the columns, back on the rows in the mobile result
        String mobile = task("taskId=mobileRWResults&messageID=" + message + "&sessionState=" + state, 200);
        assertTrue(mobile, mobile.contains("&lt;fv&gt;North&lt;/fv&gt;") && mobile.contains("&lt;mv&gt;1200&lt;/mv&gt;"));
    }

    @Test
    public void iPhoneResultAndGridFlags() throws Exception {
        String state = WebAppRunner.sessionState();
        String message = run(state, "&gridsResultFlags=6");
        String iphone = task("taskId=iPhoneRWResults&messageID=" + message + "&sessionState=" + state, 200);
        assertTrue(iphone, iphone.contains("&lt;fv&gt;North&lt;/fv&gt;"));
        task("taskId=RWExecute&objectID=" + DOCUMENT + "&styleName=&gridsResultFlags=x&sessionState=" + state, 400);
    }

    @Test
    public void zoomShowsInTheNextAnswer() throws Exception {
        String state = WebAppRunner.sessionState();
        String message = run(state, "");
        task("taskId=setDocumentZoom&messageID=" + message + "&zoomFactor=150&zoomType=0&sessionState=" + state, 200);
        String next = task("taskId=RWExecute&messageID=" + message + "&sessionState=" + state, 200);
        assertTrue(next, next.contains("&lt;pr n=\"ZoomFactor\" v=\"150\"/&gt;"));
    }

    @Test
    public void manifestImageAndPdf() throws Exception {
        String state = WebAppRunner.sessionState();
        String message = run(state, "");
        String manifest = task("taskId=mojoGetDocumentManifest&messageID=" + message + "&sessionState=" + state, 200);
        assertTrue(manifest, manifest.contains("\"n\":\"Sales by Region\"") && manifest.contains("\"n\":\"Region\""));
        String image = task("taskId=getRWEmbeddedImage&messageID=" + message
                + "&oid=5E250000000000000000000000006301&sessionState=" + state, 200);
        assertTrue(image.startsWith("\uFFFDPNG"));
        String pdf = task("taskId=RWBinaryExecution&messageID=" + message + "&executionMode=3&sessionState=" + state, 200);
        assertTrue(pdf, pdf.startsWith("%PDF-1.4") && pdf.contains("(North    1200) Tj"));
    }

    @Test
    public void sortAndUnitPropertiesShowInTheNextAnswer() throws Exception {
        String state = WebAppRunner.sessionState();
        String message = runAllRegions(state);
        task("taskId=RWManipulation&messageID=" + message + "&evt=2048124&objectKey=K3&treeType=1&sortType=4&axis=1"
                + "&isAscending=1&objectType=4&objectId=5E250000000000000000000000000B01&elemList=&sessionState=" + state, 200);
        String sorted = task("taskId=RWExecute&messageID=" + message + "&sessionState=" + state, 200);
        int east = sorted.indexOf("&lt;fv&gt;East&lt;/fv&gt;"), south = sorted.indexOf("&lt;fv&gt;South&lt;/fv&gt;");
        assertTrue(sorted, east > 0 && east < south && south < sorted.indexOf("&lt;fv&gt;North&lt;/fv&gt;"));
        task("taskId=setRWUnitProperties&messageID=" + message + "&props=K3%1FFormattingView%1FShowGridlines%1F1&sessionState=" + state, 200);
        String next = task("taskId=RWExecute&messageID=" + message + "&sessionState=" + state, 200);
        assertTrue(next, next.matches("(?s).*&lt;rwnp nk=\"K3\"&gt;.*&lt;pr pri=\"4\" v=\"1\"/&gt;.*"));
    }

    @Test
    public void aGridWithSubtotalsSortsItsRowsAboveTheSubtotals() throws Exception {
        String state = WebAppRunner.sessionState();
        String message = runAllRegions(state);
        String dataSet = "&datasetID=5E250000000000000000000000000E01&sessionState=" + state;
        String copy = group(task("taskId=duplicateReportInstance&messageID=" + message + dataSet, 200), "'msgid':'(\\w+)'");
        String total = msgID(task("taskId=resultSetBeanManipulation&msgID=" + copy + "&evt=4006&subtotalType=-10&subtotalStyle=2&axis=1&sessionState=" + state, 200));
        task("taskId=duplicateReportInstance&messageID=" + message + "&duplicateRIMsgID=" + total + dataSet, 200);
        task("taskId=RWManipulation&messageID=" + message + "&evt=2048124&objectKey=K3&treeType=1&sortType=4&axis=1"
                + "&isAscending=0&objectType=4&objectId=5E250000000000000000000000000B01&elemList=&sessionState=" + state, 200);
        String sorted = task("taskId=RWExecute&messageID=" + message + "&sessionState=" + state, 200);
        String rows = sorted.substring(sorted.indexOf("rwdata"));
        assertTrue(rows, rows.matches("(?s).*North.*1200.*South.*950.*East.*780.*Total.*2930.*"));
    }

    @Test
    public void aGridWithSubtotalsSortsItsOuterUnitAcrossTheGroups() throws Exception {
        String state = WebAppRunner.sessionState(), dataSet = "&datasetID=5E240000000000000000000000000E01&sessionState=" + state;
        String message = runProducts(state, "Products Sorted");
        String edited = group(task("taskId=duplicateReportInstance&messageID=" + message + dataSet, 200), "'msgid':'(\\w+)'");
        edited = msgID(task("taskId=resultSetBeanManipulation&msgID=" + edited + "&evt=4010&unitAxis=1&unitPosition=3&objectID=5E180000000000000000000000000A01&objectType=12&sessionState=" + state, 200));
        edited = msgID(task("taskId=resultSetBeanManipulation&msgID=" + edited + "&evt=4006&subtotalType=-10&subtotalStyle=2&axis=1&sessionState=" + state, 200));
        task("taskId=duplicateReportInstance&messageID=" + message + "&duplicateRIMsgID=" + edited + dataSet, 200);
        task("taskId=RWManipulation&messageID=" + message + "&evt=2048124&objectKey=K3&treeType=1&sortType=2&axis=1&isAscending=0&objectType=12"
                + "&objectId=5E240000000000000000000000000A01&formId=5E23B000000000000000000000000022&elemList=&sessionState=" + state, 200);
        // three row units (Region, Product, User Disposition): South's rows and subtotals, then North's, the grand Total (csp 3) last
        String sorted = task("taskId=RWExecute&messageID=" + message + "&sessionState=" + state, 200);
        String rows = sorted.substring(sorted.indexOf("rwdata"), sorted.indexOf("/rh&gt;"));
        assertTrue(rows, rows.matches("(?s).*South.*Total.*North.*Widget.*Total.*csp=\"3\".*"));
    }

    /** Runs the seeded document and answers its message id. */
    private static String run(String state, String more) throws Exception {
        return runDocument(state, DOCUMENT, more);
    }

    /** Runs the seeded document, its data set merged from a copy with Region pivoted to the columns, and answers its message id. */
    private static String runRegionPivoted(String state) throws Exception {
        String message = run(state, "");
        String dataSet = "&datasetID=5E250000000000000000000000000E01&sessionState=" + state;
        String copy = group(task("taskId=duplicateReportInstance&messageID=" + message + dataSet, 200), "'msgid':'(\\w+)'");
        String pivoted = msgID(task("taskId=resultSetBeanManipulation&msgID=" + copy
                + "&evt=4002&pivotRow=1&pivotCol=1&pivotAxis=2&pivotPosition=1&sessionState=" + state, 200));
        task("taskId=duplicateReportInstance&messageID=" + message + "&duplicateRIMsgID=" + pivoted + dataSet, 200);
        return message;
    }

    /** Runs the seeded document, its selector W1 keeping all three regions, and answers its message id. */
    private static String runAllRegions(String state) throws Exception {
        String message = run(state, "");
        task("taskId=setDocSelectorElements&messageID=" + message
                + "&ctlKey=W1&unitKeyContext=1;K4;W1&elemList=1%1E2%1E3&sessionState=" + state, 200);
        return message;
    }

    /** Imports a document of that name whose grid K3 shows Sales by Region and Product, runs it and answers its message id. */
    private static String runProducts(String state, String name) throws Exception {
        byte[] file = ("<mi><in><oi id=\"1\" tp=\"55\" stp=\"14081\" n=\"" + name + "\"/><oi id=\"2\" did=\"5E240000000000000000000000000E01\" tp=\"3\"/>"
                + "</in><rwi><rwdef><rwdss dfix=\"1\"><rwds><rd rfd=\"2\"/></rwds></rwdss><rwts><rwt trt=\"1\"><rwn rwnt=\"1\" sctt=\"14\" nk=\"K1\">"
                + "<rwn rwnt=\"3\" nk=\"K3\" ds=\"2\"/></rwn></rwt></rwts></rwdef></rwi></mi>").getBytes(StandardCharsets.UTF_8);
        String saved = DocumentTransactionsAndUploadsInJettyTest.post(new String[] { "taskId", "importSaveRWD", "fileFieldName", "dashboard",
                "folderID", "5E000000000000000000000000000D02", "sessionState", URLDecoder.decode(state, "UTF-8") }, "dashboard", "products.mstr", file, 200);
        return runDocument(state, group(saved, "'did':'(\\w+)'"), "");
    }

    @Test
    public void exportModesNameTheFileAndBinaryTakesItsMode() throws Exception {
        String state = WebAppRunner.sessionState();
        String message = run(state, "");
        HttpURLConnection mht = WebAppRunner.open("/servlet/taskProc?taskId=exportDocument&messageID=" + message
                + "&executionMode=7&sessionState=" + state);
        String archive = WebAppRunner.answer(mht, 200);
        assertTrue(mht.getHeaderField("Content-Disposition"), mht.getHeaderField("Content-Disposition").contains("filename=Regional+Sales.mht"));
        assertTrue(archive, archive.contains("multipart/related") && archive.contains("<td>North</td><td>1200</td>"));
        assertTrue(task("taskId=exportDocument&messageID=" + message + "&executionMode=18&sessionState=" + state, 200).startsWith("PK"));
        HttpURLConnection excel = WebAppRunner.open("/servlet/taskProc?taskId=RWBinaryExecution&messageID=" + message
                + "&executionMode=4&sessionState=" + state);
        assertEquals("application/vnd.ms-excel", excel.getContentType());
        task("taskId=RWBinaryExecution&messageID=" + message + "&executionMode=x&sessionState=" + state, 400);
    }

    @Test
    public void aGrandSubtotalIsExportedOverTheUnitsItSpans() throws Exception {
        String state = WebAppRunner.sessionState(), dataSet = "&datasetID=5E240000000000000000000000000E01&sessionState=" + state;
        String message = runProducts(state, "Products Exported");
        String edited = group(task("taskId=duplicateReportInstance&messageID=" + message + dataSet, 200), "'msgid':'(\\w+)'");
        for (String type : new String[] { "-10", "-14" })
            edited = msgID(task("taskId=resultSetBeanManipulation&msgID=" + edited + "&evt=4006&subtotalType=" + type + "&subtotalStyle=2&axis=1&sessionState=" + state, 200));
        task("taskId=duplicateReportInstance&messageID=" + message + "&duplicateRIMsgID=" + edited + dataSet, 200);
        // the Total and Maximum of all rows span Region and Product; each region's stand under Product
        String csv = task("taskId=RWBinaryExecution&messageID=" + message + "&executionMode=10&sessionState=" + state, 200);
        assertTrue(csv, csv.contains("\"North\",\"Total\",\"2450\",\"250\"\r\n") && csv.endsWith("\"Total\",\"\",\"5000\",\"470\"\r\n\"Maximum\",\"\",\"1300\",\"120\"\r\n"));
    }

    @Test
    public void saveAnswersTheStoredSubtypeAndDescription() throws Exception {
        String state = WebAppRunner.sessionState();
        String saved = task("taskId=RWSave&msgID=" + run(state, "") + "&folderID=5E000000000000000000000000000D02"
                + "&objName=North+Sales&objDesc=Only+the+north&sessionState=" + state, 200);
        assertTrue(saved, saved.contains("'st':14081") && saved.contains("'desc':'Only the north'"));
    }

    @Test
    public void formatAndCopyObjectEvents() throws Exception {
        String state = WebAppRunner.sessionState();
        String message = run(state, "");
        String params = "{\"messageID\":\"" + message + "\",\"style\":{\"name\":\"RWExecuteStyle\"},\"actions\":["
                + "{\"act\":\"format\",\"objectKey\":\"K3\",\"props\":{\"FormattingView\":{\"ShowGridlines\":\"1\"}}},"
                + "{\"act\":\"copyObject\",\"objectKey\":\"K3\",\"targetKey\":\"K9\",\"left\":\"20\",\"top\":\"30\"}]}";
        task("taskId=mojoRWEvents&messageID=" + message + "&params=" + URLEncoder.encode(params, "UTF-8") + "&sessionState=" + state, 200);
        String next = task("taskId=RWExecute&messageID=" + message + "&sessionState=" + state, 200);
        assertTrue(next, next.contains("&lt;rwgd nk=\"K9\"&gt;") && next.matches("(?s).*&lt;rwnp nk=\"K3\"&gt;.*&lt;pr pri=\"4\" v=\"1\"/&gt;.*"));
    }

    @Test
    public void graphOfTheSeededBook() throws Exception {
        String state = WebAppRunner.sessionState();
        String message = runDocument(state, BOOK, "");
        String properties = task("taskId=getRWGraphProperties&msgID=" + message + "&docGridKey=K7&sessionState=" + state, 200);
        assertTrue(properties, properties.contains("'mjt':21") && properties.contains("'h':300") && properties.contains("'w':400"));
        String click = "taskId=getElementFromGraph&msgID=" + message + "&nodeKey=K7&sliceID=0&sessionState=" + state;
        // at the graph's own size (400 by 300): above East's bar (its top at 101) none, in it East
        assertTrue(task(click + "&x=330&y=100", 200).contains("'els':[]"));
        assertTrue(task(click + "&x=330&y=200", 200).contains("'disp_n':'East'"));
        String image = task("taskId=getRWGraphImage&messageID=" + message + "&nodeKey=K7&sliceID=0&width=200&height=100&imgType=4&sessionState=" + state, 200);
        assertTrue(image.startsWith("\uFFFDPNG"));
        // in the image asked (200 by 100)
        String north = task(click + "&x=60&y=50", 200);
        assertTrue(north, north.contains("'disp_n':'North'") && north.contains("5E250000000000000000000000000A01:1"));
        assertTrue(task(click + "&x=330&y=200", 200).contains("'els':[]"));
        String params = "{\"messageID\":\"" + message + "\",\"style\":{\"name\":\"RWExecuteStyle\"},\"actions\":["
                + "{\"act\":\"copyObject\",\"objectKey\":\"K7\",\"targetKey\":\"K12\",\"left\":\"20\",\"top\":\"30\"}]}";
        task("taskId=mojoRWEvents&messageID=" + message + "&params=" + URLEncoder.encode(params, "UTF-8") + "&sessionState=" + state, 200);
        String copied = task("taskId=getRWGraphProperties&msgID=" + message + "&docGridKey=K12&sessionState=" + state, 200);
        assertTrue(copied, copied.contains("'mjt':21") && copied.contains("'ser':3"));
        String layouts = task("taskId=iPhoneGetRWResults&messageID=" + message + "&includeLayout=1&sessionState=" + state, 200);
        assertTrue(layouts, layouts.contains("<layout n=\"Summary\"") && layouts.contains("<layout n=\"Detail\""));
    }

    @Test
    public void aLayoutRenamedShowsItsNewName() throws Exception {
        String state = WebAppRunner.sessionState();
        String message = runDocument(state, BOOK, "");
        task("taskId=setRWUnitProperties&messageID=" + message + "&props=K6%1FFormattingAppearance%1FName%1FOverview&sessionState=" + state, 200);
        String layouts = task("taskId=iPhoneGetRWResults&messageID=" + message + "&includeLayout=1&sessionState=" + state, 200);
        assertTrue(layouts, layouts.contains("<layout n=\"Overview\"") && !layouts.contains("<layout n=\"Detail\""));
    }

    @Test
    public void onDemandDrillAnswersTheGridUnit() throws Exception {
        String state = WebAppRunner.sessionState();
        String unit = task("taskId=RWOnDemandDrill&messageID=" + runDocument(state, BOOK, "") + "&viewMode=1&docGridKey=K3&sessionState=" + state, 200);
        assertEquals("<view k=\"K3\"><grid><r><h>North</h><v>1200</v></r><r><h>South</h><v>950</v></r>"
                + "<r><h>East</h><v>780</v></r></grid></view>", unit.trim());
    }

    @Test
    public void theCurrentLayoutSwitchesAndBack() throws Exception {
        String state = WebAppRunner.sessionState();
        String message = runDocument(state, BOOK, "");
        task("taskId=RWManipulation&messageID=" + message + "&evt=2048093&layoutKey=K6&sessionState=" + state, 200);
        String layouts = task("taskId=iPhoneGetRWResults&messageID=" + message + "&includeLayout=1&sessionState=" + state, 200);
        assertTrue(layouts, layouts.matches("(?s).*<layout n=\"Detail\"[^>]* isc=\"1\".*"));
        String unit = task("taskId=RWOnDemandDrill&messageID=" + message + "&viewMode=1&docGridKey=K11&sessionState=" + state, 200);
        assertTrue(unit, unit.contains("<h>North</h><v>1200</v>") && unit.contains("<h>East</h><v>780</v>"));
        String pdf = task("taskId=RWBinaryExecution&messageID=" + message + "&executionMode=3&sessionState=" + state, 200);
        assertTrue(pdf, pdf.contains("(K11) Tj") && !pdf.contains("(K3) Tj"));
        // by its index among the layouts listed (Detail, Summary)
        task("taskId=iPhoneGetRWResults&messageID=" + message + "&layoutIndex=1&sessionState=" + state, 200);
        layouts = task("taskId=iPhoneGetRWResults&messageID=" + message + "&includeLayout=1&sessionState=" + state, 200);
        assertTrue(layouts, layouts.matches("(?s).*<layout n=\"Summary\"[^>]* isc=\"1\".*"));
        pdf = task("taskId=RWBinaryExecution&messageID=" + message + "&executionMode=3&sessionState=" + state, 200);
        assertTrue(pdf, pdf.contains("(K3) Tj") && pdf.contains("(K7) Tj") && !pdf.contains("(K11) Tj"));
    }

    @Test
    public void thePanelsAddedAndCopiedAndTheUnitRemovedShowInTheNextAnswer() throws Exception {
        String state = WebAppRunner.sessionState();
        String message = runDocument(state, DASHBOARD, "");
        manipulate(state, message, "{'act':'addPanel','nodeKey':'W50','index':0,'parentKey':'K4'},"
                + "{'act':'duplicatePanel','nodeKey':'W50','parentKey':'K4','newKey':'W51','duplicateKey':'Copy'},"
                + "{'act':'removeUnit','unitKey':'K33','unitType':52}", 200);
        String answer = task("taskId=RWExecute&messageID=" + message + "&sessionState=" + state, 200);
        assertTrue(answer, answer.matches("(?s).*&lt;rwn nk=\"K4\" rwnt=\"1\" sctt=\"16\"&gt;.*&lt;rwn nk=\"W50\" rwnt=\"1\" sctt=\"17\"/&gt;\\s*&lt;rwn nk=\"K5\".*"));
        assertTrue(answer, answer.matches("(?s).*&lt;rwn nk=\"W51\" rwnt=\"1\" sctt=\"17\"&gt;\\s*&lt;rwfmt&gt;\\s*&lt;prs n=\"FormattingAppearance\"&gt;\\s*&lt;pr pri=\"1\" v=\"Copy\"/&gt;.*"));
        assertFalse(answer, answer.contains("nk=\"K33\""));
    }

    @Test
    public void aManipulationOfAUnitTheDocumentLacksIsRefusedAndChangesNothing() throws Exception {
        String state = WebAppRunner.sessionState();
        String message = runDocument(state, DASHBOARD, "");
        String refused = manipulate(state, message, "{'act':'addPanel','nodeKey':'W60','index':0,'parentKey':'K4'},{'act':'removeUnit','unitKey':'K99','unitType':52}", 500);
        assertTrue(refused, refused.contains("The document has no unit K99."));
        String answer = task("taskId=RWExecute&messageID=" + message + "&sessionState=" + state, 200);
        assertFalse(answer, answer.contains("W60"));
    }

    /** The actions (JSON objects, quoted with ') applied to the message of the blank dashboard by mojoRWManipulation with its bean's state, its answer. */
    private static String manipulate(String state, String message, String actions, int status) throws Exception {
        String bean = "<bean bt=\"rwb\"><rwb hms=\"1\" updDSC=\"0\" did=\"" + DASHBOARD + "\" mid=\"" + message + "\"><it><rw_instance messageID=\""
                + message + "\" stateID=\"-1\" resultFlags=\"0\" pollingFrequency=\"250\" maxWait=\"180000\" isPrompted=\"0\" promptCount=\"0\"/></it></rwb></bean>";
        return task("taskId=mojoRWManipulation&messageID=" + message + "&params=" + URLEncoder.encode("{\"style\":{\"name\":\"RWExecuteStyle\"},\"actions\":[" + actions.replace('\'', '"') + "]}", "UTF-8")
                + "&rwb=" + URLEncoder.encode(bean, "UTF-8") + "&sessionState=" + state, status);
    }

    @Test
    public void aDataSetsPivotMergedShowsInTheGrid() throws Exception {
        String state = WebAppRunner.sessionState();
        // Region pivoted to the columns: the grid's one row holds the Sales of each region the selector W1 keeps
        String message = runRegionPivoted(state);
        String drill = "taskId=RWOnDemandDrill&messageID=" + message + "&viewMode=1&docGridKey=K3&sessionState=" + state;
        assertEquals("<view k=\"K3\"><grid><r><v>1200</v></r></grid></view>", task(drill, 200).trim());
        task("taskId=setDocSelectorElements&messageID=" + message + "&ctlKey=W1&unitKeyContext=1;K4;W1&elemList=2%1E3&sessionState=" + state, 200);
        assertEquals("<view k=\"K3\"><grid><r><v>950</v><v>780</v></r></grid></view>", task(drill, 200).trim());
    }

    @Test
    public void aMergedDataSetShowsInTheDefinitionAndIsSaved() throws Exception {
        String state = WebAppRunner.sessionState();
        String message = run(state, "");
        String dataSet = "&datasetID=5E250000000000000000000000000E01&sessionState=" + state;
        String copy = group(task("taskId=duplicateReportInstance&messageID=" + message + dataSet, 200), "'msgid':'(\\w+)'");
        String edited = msgID(task("taskId=resultSetBeanManipulation&msgID=" + copy + "&evt=4003&unitAxis=2&unitIndex=1&sessionState=" + state, 200));
        task("taskId=duplicateReportInstance&messageID=" + message + "&duplicateRIMsgID=" + edited + dataSet, 200);
        // the grid's template as merged: Sales removed
        String json = task("taskId=getServerJSONResults&messageID=" + message + "&sessionState=" + state, 200);
        assertFalse(json, json.contains("template_metric"));
        String saved = group(task("taskId=RWSave&msgID=" + message + "&folderID=5E000000000000000000000000000D02&objName=Regions+Merged&sessionState="
                + state, 200), "'did':'(\\w+)'");
        String again = task("taskId=RWExecute&messageID=" + runDocument(state, saved, "") + "&sessionState=" + state, 200);
        assertTrue(again, again.contains("&lt;fv&gt;North&lt;/fv&gt;") && !again.contains("&lt;mv&gt;"));
        // the grid saved on its own keeps the merge too
        String segment = task("taskId=RWSaveSegment&msgID=" + message + "&folderID=5E000000000000000000000000000D02&objName=Grid+Merged&nodeKey=K3"
                + "&sessionState=" + state, 200);
        again = task("taskId=RWExecute&messageID=" + runDocument(state, segment, "") + "&sessionState=" + state, 200);
        assertTrue(again, again.contains("&lt;fv&gt;North&lt;/fv&gt;") && !again.contains("&lt;mv&gt;"));
        String original = task("taskId=RWExecute&messageID=" + run(state, "") + "&sessionState=" + state, 200);
        assertTrue(original, original.contains("&lt;mv&gt;1200&lt;/mv&gt;"));
    }

    @Test
    public void aDataSetRenamedGivenADerivedMetricAndRemoved() throws Exception {
        String state = WebAppRunner.sessionState();
        String message = run(state, "");
        // with the bean's state: its document instance
        String manipulate = "taskId=mojoRWManipulation&messageID=" + message + "&sessionState=" + state + "&rwb=" + URLEncoder.encode("<bean bt=\"rwb\"><rwb hms=\"1\" updDSC=\"0\" did=\"" + DOCUMENT
                + "\" mid=\"" + message + "\"><it><rw_instance messageID=\"" + message + "\" stateID=\"-1\" resultFlags=\"0\" pollingFrequency=\"250\" maxWait=\"180000\" isPrompted=\"0\" promptCount=\"0\"/></it></rwb></bean>", "UTF-8") + "&params=";
        task(manipulate + URLEncoder.encode("{'style':{'name':'RWExecuteStyle'},'actions':[{'act':'renameDataset','datasetID':'5E250000000000000000000000000E01','name':'Regional Figures'},"
                + "{'act':'addDM','nodeKey':'K3','treeType':1,'name':'Double Sales','formula':'[Sales] * 2 - 100'}]}", "UTF-8"), 200);
        String result = task("taskId=RWExecute&messageID=" + message + "&sessionState=" + state, 200);
        // North's Sales, 1200, doubled less 100
        assertTrue(result, result.contains("n=\"Regional Figures\" stp=\"768\" tp=\"3\"") && result.contains("&lt;mv&gt;2300&lt;/mv&gt;"));
        assertTrue(task("taskId=RWBinaryExecution&messageID=" + message + "&executionMode=3&sessionState=" + state, 200).contains("North    1200    2300"));
        String remove = URLEncoder.encode("{'style':{'name':'RWExecuteStyle'},'actions':[{'act':'removeDataset','did':'5E250000000000000000000000000E01'}]}", "UTF-8");
        task(manipulate + remove, 200);
        result = task("taskId=RWExecute&messageID=" + message + "&sessionState=" + state, 200);
        assertFalse(result, result.contains("&lt;rd rfd=\"2\"/&gt;") || result.contains("&lt;fv&gt;North&lt;/fv&gt;"));
        // a data set the document no longer has
        String refused = task(manipulate + remove, 500);
        assertTrue(refused, refused.contains("The document has no data set 5E250000000000000000000000000E01 (manipulation 2)."));
    }

    @Test
    public void aPromptedDataSetsCopyKeepsTheDocumentsAnswers() throws Exception {
        String state = WebAppRunner.sessionState();
        String message = runDocument(state, "5E380000000000000000000000005502", "&plainElementPromptAnswer=5E240000000000000000000000000A01;"
                + "5E240000000000000000000000000A01:R1;5E240000000000000000000000000A01:R2");
        String copy = group(task("taskId=duplicateReportInstance&messageID=" + message + "&datasetID=5E240000000000000000000000000E02&sessionState="
                + state, 200), "'msgid':'(\\w+)'");
        String rows = task("taskId=iPhoneGetReportResults&messageID=" + copy + "&sessionState=" + state, 200);
        assertTrue(rows, rows.contains("<fv>North</fv>") && rows.contains("<mv>2550</mv>"));
    }

    @Test
    public void aPromptedDocumentWaitingAnswersItsPrompts() throws Exception {
        String state = WebAppRunner.sessionState();
        String prompted = "5E380000000000000000000000005502";
        String waiting = task("taskId=RWExecute&objectID=" + prompted + "&sessionState=" + state, 200);
        assertTrue(waiting, waiting.contains("ttl=\"Regions\"") && waiting.contains("n=\"Region\""));
        String linked = task("taskId=RWLinkedDrill&objectID=" + prompted + "&originMessageID=" + run(state, "") + "&sessionState=" + state, 200);
        assertTrue(linked, linked.contains("mn=\"Choose the regions to show\""));
    }

    @Test
    public void segmentDuplicateLinksAndVisualization() throws Exception {
        String state = WebAppRunner.sessionState();
        String message = run(state, "");
        String segment = task("taskId=RWSaveSegment&msgID=" + message + "&folderID=5E000000000000000000000000000D02"
                + "&objName=Grid&nodeKey=K3&sessionState=" + state, 200);
        assertTrue(segment, segment.matches("[0-9A-F]{32}"));
        String copy = task("taskId=mobileDuplicateMessage&msgID=" + message + "&objectType=55&sessionState=" + state, 200);
        assertFalse(copy, copy.contains(message));
        String links = task("taskId=validateDocumentLinks&msgID=" + message + "&action=1&attributeList=5E250000000000000000000000000A01"
                + "&sessionState=" + state, 200);
        assertTrue(links, links.contains("n=\"Sales by Region\""));
        task("taskId=setVisualizationProperties&objectID=" + DOCUMENT + "&objectType=55&visualizationName=Bars&viewMode=50&sessionState=" + state, 200);
        String linked = task("taskId=RWLinkedDrill&objectID=" + BOOK + "&originMessageID=" + run(state, "") + "&sessionState=" + state, 200);
        assertTrue(linked, linked.contains("n=\"Regional Sales Book\""));
    }

    /** Runs the seeded report with a graph, Sales by Region and Product, and answers its message id. */
    private static String runReport(String state) throws Exception {
        return WebAppRunner.runReport(state, "5E240000000000000000000000000E01");
    }

    @Test
    public void mobileGraphXMLOfAReport() throws Exception {
        String state = WebAppRunner.sessionState();
        String graph = task("taskId=mobileGraphXML&messageID=" + runReport(state) + "&sessionState=" + state, 200);
        assertTrue(graph, graph.contains("gh=\"300\" git=\"2\"") && graph.contains("<fv>Widget</fv>"));
    }

    @Test
    public void mobileChunkedGraphResultsOfAReport() throws Exception {
        String state = WebAppRunner.sessionState();
        String chunks = task("taskId=mobileChunkedGraphResults&messageID=" + runReport(state) + "&sessionState=" + state, 200);
        // the graph's text chunk, then its image: both gzip streams
        assertTrue(chunks, chunks.indexOf("\u001F\uFFFD\b") > 0 && chunks.indexOf("\u001F\uFFFD\b", chunks.indexOf("\u001F\uFFFD\b") + 1) > 0);
    }

    @Test
    public void visualizationPropertiesSetOnAReportAreInItsNextRun() throws Exception {
        String state = WebAppRunner.sessionState(), prompted = "5E240000000000000000000000000E02";
        task("taskId=setVisualizationProperties&objectID=" + prompted + "&objectType=3&visualizationName=ReportXMLStyle&viewMode=50&sessionState=" + state, 200);
        String result = task("taskId=bean&evt=4001&messageID=" + WebAppRunner.runReport(state, prompted
                + "&elementsPromptAnswers=5E240000000000000000000000000A01;5E240000000000000000000000000A01:R1") + "&sessionState=" + state, 200);
        String properties = result.substring(result.indexOf("<report_instance_properties>"), result.indexOf("</report_instance_properties>"));
        assertTrue(properties, properties.contains("<pr n=\"SelectedVisualization\" v=\"ReportXMLStyle\"/>")
                && properties.contains("<pr n=\"ViewMode\" v=\"50\"/>"));
    }

    @Test
    public void elementsOfAReportsGraphBar() throws Exception {
        String state = WebAppRunner.sessionState();
        String click = "taskId=getElementFromGraph&msgID=" + runReport(state) + "&nodeKey=&sliceID=0&sessionState=" + state;
        // the fifth of six bars (400 by 300), South's Gadget, the greatest; above North's Widget none
        String bar = task(click + "&x=300&y=100", 200);
        assertTrue(bar, bar.contains("'disp_n':'South'") && bar.contains("5E240000000000000000000000000A02:P2;"));
        assertTrue(task(click + "&x=60&y=20", 200).contains("'els':[]"));
    }

    @Test
    public void mobileGridAndChunkedGridResultsOfAReport() throws Exception {
        String state = WebAppRunner.sessionState();
        String message = runReport(state);
        String grid = task("taskId=mobileGridResults&messageID=" + message + "&sessionState=" + state, 200);
        assertTrue(grid, grid.contains("<fv>Gizmo</fv>") && grid.contains("<mv>1300</mv>"));
        // the rows by four a chunk (plain chunks: compressionVersion 1): the page map's two chunks, the second from the fifth row
        String chunks = task("taskId=mobileChunkedGridResults&messageID=" + message + "&chunkRowLimit=4&compressionVersion=1&sessionState=" + state, 200);
        assertTrue(chunks, chunks.contains("rl=\"4\" ec=\"0\"><pg id=\"2\" cn=\"2\"")
                && chunks.contains("fr=\"4\"><r><h>South</h><h>Gadget</h><v>1300</v><v>65</v></r><r><h>South</h><h>Gizmo</h>"));
    }

    @Test
    public void mobileHTMLGridResultsOfAReport() throws Exception {
        String state = WebAppRunner.sessionState();
        String grid = task("taskId=mobileHTMLGridResults&messageID=" + runReport(state) + "&sessionState=" + state, 200);
        assertTrue(grid, grid.contains("<fv>Gizmo</fv>") && grid.contains("<mv>1300</mv>"));
    }

    @Test
    public void unknownDocumentIsRefused() throws Exception {
        String reply = task("taskId=RWExecute&objectID=5E2500000000000000000000000055FF&sessionState="
                + WebAppRunner.sessionState(), 500);
        assertTrue(reply, reply.contains("is not in the metadata"));
    }

    @Test
    public void promptedDocumentTakesItsAnswersAndARefreshKeepsThem() throws Exception {
        String state = WebAppRunner.sessionState();
        String answer = "&plainElementPromptAnswer=5E240000000000000000000000000A01;5E240000000000000000000000000A01:";
        String message = runDocument(state, "5E380000000000000000000000005502", answer + "R2");
        String refreshed = task("taskId=RWManipulation&messageID=" + message + "&evt=2048030&sessionState=" + state, 200);
        assertTrue(refreshed, refreshed.contains("&lt;fv&gt;South&lt;/fv&gt;") && refreshed.contains("&lt;mv&gt;2550&lt;/mv&gt;"));
        assertFalse(refreshed, refreshed.contains("&lt;fv&gt;North&lt;/fv&gt;"));
        task("taskId=RWManipulationWithoutResult&messageID=" + message + "&evt=2048030&reprompt=true&sessionState=" + state, 200);
        String waiting = task("taskId=RWExecute&messageID=" + message + "&styleName=&sessionState=" + state, 200);
        assertTrue(waiting, waiting.contains("'status':2"));
        task("taskId=RWExecute&messageID=" + message + "&styleName=" + answer + "R1&sessionState=" + state, 200);
        String north = task("taskId=RWExecute&messageID=" + message + "&sessionState=" + state, 200);
        assertTrue(north, north.contains("&lt;fv&gt;North&lt;/fv&gt;") && !north.contains("&lt;fv&gt;South&lt;/fv&gt;"));
    }
}
