package com.ralrerix.web.servlets;

import static com.ralrerix.web.servlets.WebAppRunner.group;
import static com.ralrerix.web.servlets.WebAppRunner.task;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The document tasks of transactions, derived elements, custom sorts, uploads and widgets through
 * Jetty (WebAppRunner): the seeded document Regional Sales Targets, whose grid is bound to the
 * transaction report Sales Targets Transaction (a changed row written back to Sales), Regional Sales Groups with its derived element,
 * a dashboard file and images posted as forms post them, a data import instance's attribute
 * mapped and grouped, and a widget added and deployed.
 */
public class DocumentTransactionsAndUploadsInJettyTest {

    private static final String TARGETS = "5E390000000000000000000000005501";

    private static final String REGION = "5E250000000000000000000000000A01";

    private static final String SALES_BY_REGION = "5E250000000000000000000000000E01";

    /** The form category ID (the seed's form ID). */
    private static final String ID_FORM = "5E23B000000000000000000000000021";

    /** Region's forms as a grid lists them for its transactions (no mapping yet). */
    private static final String FORMS = "{'n':'@ID','tp':12,'did':'" + REGION + "','fid':'" + ID_FORM + "'},"
            + "{'n':'@DESC','tp':12,'did':'" + REGION + "','fid':'5E23B000000000000000000000000022'},";

    @BeforeClass
    public static void start() throws Exception {
        WebAppRunner.start();
    }

    @Test
    public void transactionOfTheGrid() throws Exception {
        String state = WebAppRunner.sessionState();
        String message = run(state, TARGETS);
        String tx = task("taskId=getRWTransactions&messageID=" + message + "&nodeKey=K3&sessionState=" + state, 200);
        assertTrue(tx, tx.contains("'txRptName':'Sales Targets Transaction'") && tx.contains("'tscObjs':[" + FORMS
                + "{'n':'','tp':4,'did':'5E250000000000000000000000000B01'}]"));
        String report = task("taskId=getTransactionReportDefinition&transactionReportID=5E390000000000000000000000000E02&sessionState=" + state, 200);
        assertTrue(report, report.contains("'n':'Region@ID'") && report.contains("'n':'Sales','tix':1"));
        String sources = task("taskId=getRWTransactionSources&msgid=" + message + "&bit=0&sessionState=" + state, 200);
        assertTrue(sources, sources.contains("'K3':{'nk':'K3'") && sources.contains("'rptId':'5E390000000000000000000000000E02'"));
        String filter = task("taskId=getRWGridViewFilter&msgID=" + message + "&nodeKey=K3&sessionState=" + state, 200);
        assertTrue(filter, filter.contains("'n':'Region'") && filter.contains("'dsid':'" + SALES_BY_REGION + "'"));
        String target = task("taskId=getRWTransactionTargetDataset&datasetId=" + SALES_BY_REGION + "&sessionState=" + state, 200);
        assertTrue(target, target.contains("'n':'Sales by Region'") && target.contains("'n':'Region@ID','did':'" + REGION + "'")
                && target.contains("{'did':'5E250000000000000000000000000B01','n':'Sales','tp':4}"));
        // a report that is no transaction report
        task("taskId=getTransactionReportDefinition&transactionReportID=" + SALES_BY_REGION + "&sessionState=" + state, 500);
        // a document whose definition lists no units of its data set: those of the data set's report
        String regional = run(state, "5E250000000000000000000000005501");
        String targets = task("taskId=getRWGridViewFilter&msgID=" + regional + "&nodeKey=K3&sessionState=" + state, 200);
        assertTrue(targets, targets.contains("{'did':'" + REGION + "','t':12,'st':3072,'n':'Region','dsid':'" + SALES_BY_REGION + "'}")
                && targets.contains("{'did':'5E250000000000000000000000000B01','t':4,'st':1024,'n':'Sales','dsid':'" + SALES_BY_REGION + "'}"));
        String listed = task("taskId=getRWTransactions&messageID=" + regional + "&nodeKey=K3&sessionState=" + state, 200);
        assertTrue(listed, listed.contains("'tscObjs':[" + FORMS + "{'n':'','tp':4,'did':'5E250000000000000000000000000B01'}],'sci':false"));
        // a mapping saved there read back: Region's ID form as input 0, Sales editable and required as input 1 through W4
        String info = URLEncoder.encode("<rwTxs keyCtx=\"1|K3\" txRptId=\"5E390000000000000000000000000E02\" ctp=\"1\" tp=\"52\" arc=\"1\""
                + " arn=\"5\" sci=\"1\"><tscObjs><tscObj did=\"" + REGION + "\" tp=\"12\" fid=\"" + ID_FORM + "\" tix=\"0\" edt=\"0\" req=\"0\"/>"
                + "<tscObj did=\"5E250000000000000000000000000B01\" tp=\"4\" tix=\"1\" edt=\"1\" req=\"1\"><ctl ctlKey=\"W4\"><pr t=\"5\"/></ctl>"
                + "</tscObj></tscObjs></rwTxs>", "UTF-8");
        task("taskId=saveRWTransactions&msgID=" + regional + "&nodeKey=K3&savingPhase=1&rwTransactionInfoXML=" + info + "&rwb="
                + bean("5E250000000000000000000000005501", regional) + "&sessionState=" + state, 200);
        String mapped = task("taskId=getRWTransactions&messageID=" + regional + "&nodeKey=K3&sessionState=" + state, 200);
        assertTrue(mapped, mapped.contains("'tscObjs':[{'n':'@ID','tp':12,'did':'" + REGION + "','fid':'" + ID_FORM + "','edt':0,'req':0,'tix':0},")
                && mapped.contains("{'n':'','tp':4,'did':'5E250000000000000000000000000B01','edt':1,'req':1,'tix':1,'ctl':{'ctlKey':'W4','pr':{'t':'5'}}}],'ctp':1,"));
    }

    @Test
    public void changedRowIsWrittenBack() throws Exception {
        String state = WebAppRunner.sessionState();
        String message = run(state, TARGETS);
        try {
            String changed = task("taskId=RWManipulation&messageID=" + message + "&evt=2048135&applyNow=true&transactionString="
                    + URLEncoder.encode(change("1500"), "UTF-8") + "&sessionState=" + state, 200);
            assertTrue(changed, changed.contains("&lt;mv&gt;1500&lt;/mv&gt;"));
            // another instance of the data set shows it too
            String again = task("taskId=RWExecute&messageID=" + run(state, TARGETS) + "&sessionState=" + state, 200);
            assertTrue(again, again.contains("&lt;fv&gt;North&lt;/fv&gt;") && again.contains("&lt;mv&gt;1500&lt;/mv&gt;"));
        } finally {
            task("taskId=RWManipulation&messageID=" + message + "&evt=2048135&applyNow=true&transactionString="
                    + URLEncoder.encode(change("1200"), "UTF-8") + "&sessionState=" + state, 200);
        }
    }

    @Test
    public void transactionSavedAndConditioned() throws Exception {
        String state = WebAppRunner.sessionState();
        String message = run(state, TARGETS);
        String bean = bean(TARGETS, message);
        String info = URLEncoder.encode("<rwTxs keyCtx=\"1|K3\" txRptId=\"5E390000000000000000000000000E02\" ctp=\"2\" tp=\"52\" arc=\"0\""
                + " arn=\"3\" sci=\"0\"><tscObjs><tscObj did=\"5E250000000000000000000000000B01\" tp=\"4\" tix=\"1\" edt=\"1\" req=\"0\">"
                + "<ctl ctlKey=\"W9\"><pr t=\"2\"/></ctl></tscObj></tscObjs></rwTxs>", "UTF-8");
        String saved = task("taskId=saveRWTransactions&msgID=" + message + "&nodeKey=K3&savingPhase=1&rwTransactionInfoXML=" + info
                + "&rwb=" + bean + "&sessionState=" + state, 200);
        assertTrue(saved, saved.contains("'localTxnCleared':true") && saved.contains("'rwb':'0." + TARGETS));
        // the settings and the mapping kept: Sales editable as input 1 through the control W9
        String tx = task("taskId=getRWTransactions&messageID=" + message + "&nodeKey=K3&sessionState=" + state, 200);
        assertTrue(tx, tx.contains("'tscObjs':[" + FORMS + "{'n':'','tp':4,'did':'5E250000000000000000000000000B01','edt':1,'req':0,'tix':1,"
                + "'ctl':{'ctlKey':'W9','pr':{'t':'2'}}}],'ctp':2,'arc':false,'arn':3,'sci':false}"));
        String thresholds = URLEncoder.encode("<thresholds><threshold nk=\"K3\" ix=\"1\" n=\"Big sales\" thact=\"1\"><exp><nd et=\"14\" fn=\"19\">"
                + "<nds><nd et=\"10\" fn=\"8\"><m did=\"5E250000000000000000000000000B01\" nk=\"K3\"/><c v=\"1000\" dtp=\"5\"/></nd></nds></nd></exp>"
                + "</threshold></thresholds>", "UTF-8");
        String conditioned = task("taskId=setConditionalTransaction&msgID=" + message + "&nodeKey=K3&ntc=0&ftc=0&ctc=%3Cctls%2F%3E&thresholds="
                + thresholds + "&rwb=" + bean + "&sessionState=" + state, 200);
        assertTrue(conditioned, conditioned.contains("'rwb':'0." + TARGETS));
        // the threshold kept: Sales over 1000
        String sources = task("taskId=getRWTransactionSources&msgid=" + message + "&bit=1&nodeKey=K3&sessionState=" + state, 200);
        assertTrue(sources, sources.contains("'fn':8,'fnt':1,'nds':[{'nt':17,'et':1,'dmt':1,'n':'','obj':{'did':'5E250000000000000000000000000B01',"
                + "'n':'Sales','t':4,'st':1024}},{'nt':3,'et':1,'dmt':1,'n':'','v':'1000'}]}]},'actionType':1,'target':{'nk':'K3'}}]")
                && sources.contains("'ntc':1"));
        // without the bean's state there is no instance to change
        task("taskId=saveRWTransactions&msgID=" + message + "&nodeKey=K3&savingPhase=1&rwTransactionInfoXML=" + info + "&sessionState=" + state, 500);
    }

    @Test
    public void refusedConditionIsNotKept() throws Exception {
        String state = WebAppRunner.sessionState();
        String message = run(state, TARGETS);
        String thresholds = URLEncoder.encode("<thresholds><threshold nk=\"K3\" ix=\"1\" n=\"Lost\" thact=\"1\"><exp><nd et=\"14\" fn=\"19\"><nds>"
                + "<nd et=\"10\" fn=\"8\"><m did=\"5E2500000000000000000000000FFF01\" nk=\"K3\"/><c v=\"1000\" dtp=\"5\"/></nd></nds></nd></exp>"
                + "</threshold></thresholds>", "UTF-8");
        String refused = task("taskId=setConditionalTransaction&msgID=" + message + "&nodeKey=K3&ntc=0&ftc=0&ctc=%3Cctls%2F%3E&thresholds="
                + thresholds + "&rwb=" + bean(TARGETS, message) + "&sessionState=" + state, 500);
        assertTrue(refused, refused.contains("5E2500000000000000000000000FFF01, which is not in the metadata"));
        // the instance as it was: it runs, with no threshold
        task("taskId=RWExecute&messageID=" + message + "&sessionState=" + state, 200);
        String sources = task("taskId=getRWTransactionSources&msgid=" + message + "&bit=1&nodeKey=K3&sessionState=" + state, 200);
        assertTrue(sources, sources.contains("'ntc':0"));
    }

    /** The document bean's state, as it restores it: the instance of the message, URL-encoded. */
    private static String bean(String document, String message) throws Exception {
        return URLEncoder.encode("<bean bt=\"rwb\"><rwb hms=\"1\" updDSC=\"0\" did=\"" + document + "\" mid=\"" + message
                + "\"><it><rw_instance messageID=\"" + message + "\" stateID=\"-1\" resultFlags=\"0\" pollingFrequency=\"250\" maxWait=\"180000\""
                + " isPrompted=\"0\" promptCount=\"0\"/></it></rwb></bean>", "UTF-8");
    }

    /** The grid K3's change of North's Sales (input 1) to the value. */
    private static String change(String value) {
        return "<rwtrs><gr rw_tree_type=\"1\" rw_node_key=\"K3\"/><cli tinix=\"1\"/><updt ei=\"" + REGION + ":1\" value=\""
                + value + "\" dt=\"6\"/></rwtrs>";
    }

    @Test
    public void derivedElementAndCustomSort() throws Exception {
        String state = WebAppRunner.sessionState();
        String nde = task("taskId=mojoGetNDE&msgID=" + run(state, "5E390000000000000000000000005502")
                + "&deId=5E390000000000000000000000004701&sessionState=" + state, 200);
        assertTrue(nde, nde.contains("'n':'Region Groups'") && nde.contains("'n':'Big Regions'"));
        String sort = task("taskId=mojoGetCustomSort&msgID=" + run(state, TARGETS) + "&objectID=" + REGION
                + "&objectType=12&uKey=K3&dsId=" + SALES_BY_REGION + "&sessionState=" + state, 200);
        assertTrue(sort, sort.contains("'n':'North'") && sort.contains("'n':'East'"));
        task("taskId=mojoGetNDE&msgID=" + run(state, TARGETS) + "&deId=5E3900000000000000000000000047FF&sessionState=" + state, 500);
    }

    @Test
    public void importedDashboardsAreSaved() throws Exception {
        String state = URLDecoder.decode(WebAppRunner.sessionState(), "UTF-8");
        byte[] file = ("<mi><in><oi id=\"1\" tp=\"55\" stp=\"14081\" n=\"Imported Targets\"/><oi id=\"2\" did=\"" + SALES_BY_REGION
                + "\" tp=\"3\"/></in><rwi><rwdef><rwdss dfix=\"1\"><rwds><rd rfd=\"2\"/></rwds></rwdss><rwts><rwt trt=\"1\">"
                + "<rwn rwnt=\"1\" sctt=\"14\" nk=\"K1\"><rwn rwnt=\"3\" nk=\"K3\" ds=\"2\"/></rwn></rwt></rwts></rwdef></rwi></mi>")
                .getBytes(StandardCharsets.UTF_8);
        String folder = "5E000000000000000000000000000D02";
        String saved = post(new String[] { "taskId", "importSaveRWD", "fileFieldName", "dashboard", "folderID", folder, "sessionState", state },
                "dashboard", "targets.mstr", file, 200);
        assertTrue(saved, saved.contains("'n':'Imported Targets'"));
        // its object names no access: it has a new document's, and opens with its data set's rows
        String opened = task("taskId=RWExecute&messageID=" + run(WebAppRunner.sessionState(), group(saved, "'did':'(\\w+)'"))
                + "&sessionState=" + WebAppRunner.sessionState(), 200);
        assertTrue(opened, opened.contains("&lt;fv&gt;East&lt;/fv&gt;") && opened.contains("n=\"Imported Targets\""));
        // one whose object grants browsing alone can't be read
        String browsed = post(new String[] { "taskId", "importSaveRWD", "fileFieldName", "dashboard", "folderID", folder, "sessionState", state },
                "dashboard", "browsed.mstr", new String(file, StandardCharsets.UTF_8).replace("n=\"Imported Targets\"", "n=\"Browsed Targets\" acg=\"1\"")
                        .getBytes(StandardCharsets.UTF_8), 200);
        String refused = task("taskId=RWExecute&objectID=" + group(browsed, "'did':'(\\w+)'") + "&styleName=&sessionState=" + WebAppRunner.sessionState(), 500);
        assertTrue(refused, refused.contains("You do not have the right to read this document."));
        String[] async = { "taskId", "importAsyncSaveRWD", "fileFieldName", "dashboard", "folderID", folder, "dashboardName",
                "Imported Targets Async", "sessionState", state };
        assertTrue(post(async, "dashboard", "targets.mstr", file, 200).contains("'n':'Imported Targets Async'"));
        // the same name again: a conflict, its message to resume under another name
        String conflict = post(async, "dashboard", "targets.mstr", file, 200);
        assertTrue(conflict, conflict.contains("'isConflict':true"));
        String resumed = post(new String[] { "taskId", "importAsyncSaveRWD", "messageID", group(conflict, "'messageID':'(\\w+)'"), "resume", "true",
                "dashboardName", "Imported Targets Again", "folderID", folder, "sessionState", state }, null, null, null, 200);
        assertTrue(resumed, resumed.contains("'n':'Imported Targets Again'"));
        String listed = task("taskId=folderBrowse&folderID=" + folder + "&sessionState=" + WebAppRunner.sessionState(), 200);
        assertTrue(listed, listed.contains("n=\"Imported Targets\"") && listed.contains("n=\"Imported Targets Again\""));
    }

    @Test
    public void uploadedImageIsKept() throws Exception {
        String state = URLDecoder.decode(WebAppRunner.sessionState(), "UTF-8");
        byte[] png = { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n', 0, 0, 0, 0 };
        String[] fields = { "taskId", "uploadImage", "fileName", "image", "sessionState", state };
        String answer = post(fields, "image", "mark.png", png, 200);
        assertTrue(answer, answer.contains("images/uploaded/mark.png"));
        assertTrue(Files.exists(Paths.get("src/main/webapp/images/uploaded/mark.png")));
        post(fields, "image", "mark.png", "not an image".getBytes(StandardCharsets.UTF_8), 400);
    }

    @Test
    public void importedImageIsInItsField() throws Exception {
        String state = WebAppRunner.sessionState();
        String message = run(state, TARGETS);
        byte[] png = { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n', 'b', 'a', 'd', 'g', 'e' };
        post(new String[] { "taskId", "importImage", "imageFieldName", "image", "msgID", message, "sectionKey", "K6", "fieldKey", "F2",
                "fieldName", "Badge", "imageName", "badge.png", "imageSize", String.valueOf(png.length), "sessionState",
                URLDecoder.decode(state, "UTF-8") }, "image", "badge.png", png, 200);
        // the field group K7 of the section K6 holds the field, the image embedded in it
        String shown = task("taskId=RWExecute&messageID=" + message + "&sessionState=" + state, 200);
        String image = group(shown, "&lt;oi did=\"(\\w+)\" id=\"\\d+\" n=\"badge.png\" stp=\"16128\" tp=\"63\"/&gt;");
        assertTrue(shown, shown.replaceAll("\\s+", "").contains("&lt;rwnnk=\"K7\"rwnt=\"4\"&gt;&lt;rwfs&gt;&lt;rwffk=\"F2\"fldt=\"2\"n=\"Badge\"&gt;&lt;bos&gt;&lt;borfd=\""
                + group(shown, "&lt;oi did=\"" + image + "\" id=\"(\\d+)\"") + "\"/&gt;"));
    }

    @Test
    public void uploadedVisualizationIsListedWithoutRestart() throws Exception {
        // into a new plugin folder: the application reloads its configuration caches, the events
        // catalog with the files it started with (an old link keeps its events)
        String folder = "RegionBars/WEB-INF/xml/";
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry(folder + "styleCatalog.xml"));
            out.write(("<StyleCatalog name=\"RegionBars\"><Styles><Style name=\"RegionBarsStyle\" transform=\"RWFlashTransform\"><ActualParameters>"
                    + "<ActualParameter name=\"mojoClassName\" value=\"plugins.RegionBars.RegionBars\"/></ActualParameters></Style></Styles>"
                    + "</StyleCatalog>").getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry(folder + "visualizations.xml"));
            out.write(("<visualizations><visualization-list name=\"ajax\" view-mode=\"50\" show-in-web=\"true\"><visualization id=\"RegionBars\""
                    + " desc=\"Region Bars\" style-name=\"RegionBarsStyle\" scope=\"4\" is-mojo=\"true\"/></visualization-list></visualizations>")
                    .getBytes(StandardCharsets.UTF_8));
        }
        Path xml = Paths.get("src/main/webapp/plugins/" + folder);
        try {
            // a visualization set before (its style looked up in the style catalog) leaves the catalog's reload to find the new one
            task("taskId=setVisualizationProperties&objectID=5E250000000000000000000000005501&objectType=55&visualizationName=Bars&viewMode=50&sessionState="
                    + WebAppRunner.sessionState(), 200);
            post(new String[] { "taskId", "uploadVisualizationZip", "fileFieldName", "viz", "sessionState",
                    URLDecoder.decode(WebAppRunner.sessionState(), "UTF-8") }, "viz", "RegionBars.zip", zip.toByteArray(), 200);
            String listed = task("taskId=getPluginVisList&sessionState=" + WebAppRunner.sessionState(), 200);
            assertTrue(listed, listed.contains("'RegionBarsStyle':{'RegionBarsStyle':'plugins.RegionBars.RegionBars'"));
            HttpURLConnection report = WebAppRunner.open("/servlet/RebuildReport.asp?ReportID=" + SALES_BY_REGION);
            assertTrue(report.getHeaderField("Location"), report.getHeaderField("Location")
                    .contains("/servlet/mstrWeb?evt=4001&src=mstrWeb.4001&reportViewMode=1&reportID=" + SALES_BY_REGION + "&"));
            // then one whose style gives mojoClassName no value: it is left out of the list (last, as the application keeps it loaded)
            zip.reset();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry("NoClass/WEB-INF/xml/styleCatalog.xml"));
                out.write(("<StyleCatalog name=\"NoClass\"><Styles><Style name=\"NoClassStyle\" transform=\"RWFlashTransform\"><ActualParameters>"
                        + "<ActualParameter name=\"mojoClassName\"/></ActualParameters></Style></Styles></StyleCatalog>").getBytes(StandardCharsets.UTF_8));
                out.putNextEntry(new ZipEntry("NoClass/WEB-INF/xml/visualizations.xml"));
                out.write(("<visualizations><visualization-list name=\"ajax\" view-mode=\"50\" show-in-web=\"true\"><visualization id=\"NoClass\""
                        + " style-name=\"NoClassStyle\" scope=\"4\" is-mojo=\"true\"/></visualization-list></visualizations>").getBytes(StandardCharsets.UTF_8));
            }
            post(new String[] { "taskId", "uploadVisualizationZip", "fileFieldName", "viz", "sessionState",
                    URLDecoder.decode(WebAppRunner.sessionState(), "UTF-8") }, "viz", "NoClass.zip", zip.toByteArray(), 200);
            listed = task("taskId=getPluginVisList&sessionState=" + WebAppRunner.sessionState(), 200);
            assertTrue(listed, listed.contains("'RegionBarsStyle'") && !listed.contains("NoClassStyle"));
        } finally {
            for (Path plugin : new Path[] { xml, Paths.get("src/main/webapp/plugins/NoClass/WEB-INF/xml/") }) {
                Files.deleteIfExists(plugin.resolve("styleCatalog.xml"));
                Files.deleteIfExists(plugin.resolve("visualizations.xml"));
                for (Path p = plugin; !p.endsWith("plugins"); p = p.getParent())
                    Files.deleteIfExists(p);
            }
            // the application sees the folder gone at its next upload (here of the folder it has)
            zip.reset();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry("ConnectorForGoogleMap/"));
            }
            post(new String[] { "taskId", "uploadVisualizationZip", "fileFieldName", "viz", "sessionState",
                    URLDecoder.decode(WebAppRunner.sessionState(), "UTF-8") }, "viz", "none.zip", zip.toByteArray(), 200);
        }
    }

    @Test
    public void cubeAttributeMappedAndGrouped() throws Exception {
        String state = WebAppRunner.sessionState();
        String[] cube = WebAppRunner.importCube(state, "5E39000000000000000000000000C002", "stubs/data-import/sales.csv&dlmt=,");
        String table = cube[1], mapped = cube[0];
        String region = group(task("taskId=dIDataPreparation&msgid=" + mapped + "&tables=" + table + "&sessionState=" + state, 200),
                "did=\"(\\w+)\" n=\"Region\"");
        String renamed = group(task("taskId=setCubeAttributeFormMapping&msgID=" + mapped + "&tableId=" + table + "&newAttribute=false&attributeId="
                + region + "&attributeName=Sales+Region&idMapColumnId=" + region + "&idMapFormId=" + ID_FORM + "&idMapDisplayForm=1&formMapsColumnIds=" + region
                + "&formMapsFormIds=" + ID_FORM + "&formMapsDisplayForms=1&formMapsRemoves=0&formMapsRemoveGeoRoleFlags=0&formMapsRemoveTimeRoleFlags=0"
                + "&formMapsRemoveDeriveFlags=0&formMapsFlags=0&sessionState=" + state, 200), "'msgid':'(\\w+)'");
        String groups = task("taskId=getCubeAttributeGroupInfo&msgid=" + renamed + "&tableID=" + table + "&selectedAttributeIds=" + region
                + "&sessionState=" + state, 200);
        assertTrue(groups, groups.contains("n=\"Sales Region\"") && groups.contains("<e n=\"North\"/><e n=\"South\"/>"));
    }

    @Test
    public void widgetAddedWithItsIcon() throws Exception {
        Path widgets = Paths.get("src/main/webapp/WEB-INF/xml/widgets.xml"), css = Paths.get("src/main/webapp/style/mstr/mstr.css");
        Path swf = Paths.get("src/main/webapp/WEB-INF/swf/RegionGauge.swf");
        byte[] widgetsBefore = Files.readAllBytes(widgets), cssBefore = Files.readAllBytes(css);
        try {
            task("taskId=addWidget&id=SalesMap&title=Sales+Map&tbImage=images/salesMap.png&sessionState=" + WebAppRunner.sessionState(), 200);
            assertTrue(new String(Files.readAllBytes(widgets), StandardCharsets.UTF_8).contains("id=\"SalesMap\""));
            assertTrue(new String(Files.readAllBytes(css), StandardCharsets.UTF_8)
                    .contains(".mstrToolbarList.T52_SalesMap, #mnuInsertWgSalesMap { background-image: url(images/salesMap.png);}"));
            String missing = task("taskId=deployWidget&widgetSrcFolderPath=target/no-such-widget", 200);
            assertTrue(missing, missing.contains("Error: The widget folder 'target/no-such-widget' does not exist."));
            // a folder on disk outside the application: its widgetChanges.xml is read and the widget added
            Path folder = Files.createDirectories(Paths.get("target/region-gauge-widget").toAbsolutePath());
            Files.write(folder.resolve("widgetChanges.xml"), "<widget id=\"RegionGauge\" scope=\"52\" rslPath=\"swf/RegionGauge.swf\"/>"
                    .getBytes(StandardCharsets.UTF_8));
            Files.write(folder.resolve("RegionGauge.swf"), "FWS region gauge".getBytes(StandardCharsets.UTF_8));
            String deployed = task("taskId=deployWidget&deployWeb=true&widgetSrcFolderPath=" + folder, 200);
            assertTrue(deployed, deployed.contains("The widget RegionGauge was added.") && deployed.contains("The widget was deployed to Web."));
            // its files copied under WEB-INF
            assertTrue(new String(Files.readAllBytes(swf), StandardCharsets.UTF_8).equals("FWS region gauge"));
        } finally {
            Files.write(widgets, widgetsBefore);
            Files.write(css, cssBefore);
            Files.deleteIfExists(swf);
        }
    }

    /** Runs the document and answers its message id. */
    private static String run(String state, String document) throws Exception {
        return WebAppRunner.runDocument(state, document, "");
    }

    /** The task servlet posted a multipart form: the fields (name, value, ...) and a file (none when its field is null). */
    static String post(String[] fields, String fileField, String fileName, byte[] file, int expectedStatus) throws Exception {
        String boundary = "----i39boundary";
        HttpURLConnection c = WebAppRunner.open("/servlet/taskProc");
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < fields.length; i += 2)
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n")
                    .getBytes(StandardCharsets.UTF_8));
        if (fileField != null) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + fileName
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            body.write(file);
            body.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        try (OutputStream out = c.getOutputStream()) {
            body.writeTo(out);
        }
        return WebAppRunner.answer(c, expectedStatus);
    }
}
