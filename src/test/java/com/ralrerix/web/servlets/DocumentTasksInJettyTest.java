package com.ralrerix.web.servlets;

import static com.ralrerix.web.servlets.WebAppRunner.task;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The document tasks through Jetty (WebAppRunner): the seeded document Regional Sales run, its
 * selector on Region changing the grid's rows, its mobile and iPhone results, its zoom, its grid's
 * sort and a grid property in the next answer, its manifest, an image and its PDF, and an unknown document refused.
 */
public class DocumentTasksInJettyTest {

    private static final String DOCUMENT = "5E250000000000000000000000005501";

    @BeforeClass
    public static void start() throws Exception {
        WebAppRunner.start();
    }

    @Test
    public void executeAndChangeTheSelector() throws Exception {
        String state = WebAppRunner.sessionState();
        String run = task("taskId=RWExecute&objectID=" + DOCUMENT + "&styleName=&sessionState=" + state, 200);
        int at = run.indexOf("'msgID':'") + "'msgID':'".length();
        String message = run.substring(at, run.indexOf('\'', at));
        String north = task("taskId=RWExecute&messageID=" + message + "&sessionState=" + state, 200);
        assertTrue(north, north.contains("&lt;fv&gt;North&lt;/fv&gt;") && north.contains("&lt;mv&gt;1200&lt;/mv&gt;"));
        assertFalse(north, north.contains("&lt;fv&gt;South&lt;/fv&gt;"));
        String south = task("taskId=setDocSelectorElements&messageID=" + message
                + "&ctlKey=W1&unitKeyContext=1;K4;W1&elemList=2&sessionState=" + state, 200);
        assertTrue(south, south.contains("&lt;fv&gt;South&lt;/fv&gt;") && south.contains("&lt;mv&gt;950&lt;/mv&gt;"));
        assertFalse(south, south.contains("&lt;fv&gt;North&lt;/fv&gt;"));
    }

    @Test
    public void mobileResultOfTheDocument() throws Exception {
        String state = WebAppRunner.sessionState();
        String run = task("taskId=RWExecute&objectID=" + DOCUMENT + "&styleName=&sessionState=" + state, 200);
        int at = run.indexOf("'msgID':'") + "'msgID':'".length();
        String mobile = task("taskId=mobileRWResults&messageID=" + run.substring(at, run.indexOf('\'', at))
                + "&sessionState=" + state, 200);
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
        String message = run(state, "");
        task("taskId=setDocSelectorElements&messageID=" + message
                + "&ctlKey=W1&unitKeyContext=1;K4;W1&elemList=1%1E2%1E3&sessionState=" + state, 200);
        task("taskId=RWManipulation&messageID=" + message + "&evt=2048124&objectKey=K3&treeType=1&sortType=4&axis=1"
                + "&isAscending=1&objectType=4&objectId=5E250000000000000000000000000B01&elemList=&sessionState=" + state, 200);
        String sorted = task("taskId=RWExecute&messageID=" + message + "&sessionState=" + state, 200);
        int east = sorted.indexOf("&lt;fv&gt;East&lt;/fv&gt;"), south = sorted.indexOf("&lt;fv&gt;South&lt;/fv&gt;");
        assertTrue(sorted, east > 0 && east < south && south < sorted.indexOf("&lt;fv&gt;North&lt;/fv&gt;"));
        task("taskId=setRWUnitProperties&messageID=" + message + "&props=K3%1FFormattingView%1FShowGridlines%1F1&sessionState=" + state, 200);
        String next = task("taskId=RWExecute&messageID=" + message + "&sessionState=" + state, 200);
        assertTrue(next, next.matches("(?s).*&lt;rwnp nk=\"K3\"&gt;.*&lt;pr pri=\"4\" v=\"1\"/&gt;.*"));
    }

    /** Runs the seeded document and answers its message id. */
    private static String run(String state, String more) throws Exception {
        String run = task("taskId=RWExecute&objectID=" + DOCUMENT + "&styleName=" + more + "&sessionState=" + state, 200);
        int at = run.indexOf("'msgID':'") + "'msgID':'".length();
        return run.substring(at, run.indexOf('\'', at));
    }

    @Test
    public void unknownDocumentIsRefused() throws Exception {
        String reply = task("taskId=RWExecute&objectID=5E2500000000000000000000000055FF&sessionState="
                + WebAppRunner.sessionState(), 500);
        assertTrue(reply, reply.contains("is not in the metadata"));
    }
}
