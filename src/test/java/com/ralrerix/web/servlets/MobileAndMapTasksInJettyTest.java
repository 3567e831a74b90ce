package com.ralrerix.web.servlets;

import static com.ralrerix.web.servlets.WebAppRunner.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URLEncoder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The mobile configuration and map tasks through Jetty (WebAppRunner): a configuration kept in the
 * application's mobile folder from its creation to its deletion, the shipped shape read from its
 * files, the shipped JavaScript bundle listed, an unknown configuration refused, and a new
 * configuration's general settings by its device.
 */
public class MobileAndMapTasksInJettyTest {

    /** The index the mobile configuration manager writes into the folder it keeps them in. */
    private static final File INDEX = new File("src/main/webapp/WEB-INF/xml/mobile/mobileConfigurationIndex.xml");

    private static boolean indexWasThere;

    @BeforeClass
    public static void start() throws Exception {
        WebAppRunner.start();
        indexWasThere = INDEX.exists();
    }

    @AfterClass
    public static void removeIndex() {
        if (!indexWasThere) {
            INDEX.delete();
        }
    }

    @Test
    public void configurationIsCreatedListedAndDeleted() throws Exception {
        String xml = URLEncoder.encode("<cnf n=\"5E29 phones\" dt=\"1\"/>", "UTF-8");
        String id = task("taskId=createMobileConfiguration&configurationXML=" + xml, 200).trim();
        File file = new File(INDEX.getParentFile(), "mobileConfig-" + id + ".xml");
        assertTrue(file.exists());
        String index = task("taskId=getMobileConfigurationIndex", 200);
        assertTrue(index, index.contains("'n':'5E29 phones','cid':'" + id + "','dt':1"));

        task("taskId=deleteMobileConfiguration&configurationID=" + id, 200);
        assertFalse(task("taskId=getMobileConfigurationIndex", 200).contains(id));
        assertFalse(file.exists());
    }

    @Test
    public void newConfigurationHasTheGeneralSettingsOfItsDevice() throws Exception {
        // the background sync settings are Android's (device types 3 and 4) alone
        assertFalse(task("taskId=getNewMobileConfiguration&deviceType=1", 200).contains("'bss'"));
        assertTrue(task("taskId=getNewMobileConfiguration&deviceType=3", 200).contains("'bss'"));
    }

    @Test
    public void shippedShapeIsRead() throws Exception {
        // The ESRI shape layer: regions.shp and its records (regions.dbf), matched on NAME.
        assertEquals("[{ name:\"North\", type:\"polygon\", data:[[[0.0,10.0],[0.0,20.0],[20.0,20.0],[20.0,10.0],[0.0,10.0]]]},]",
                task("taskId=getESRIKMLConfiguration&shapeId=regions&queryField=north", 200).trim());
        // The built-in shape repository, searched by name: the same ring as latitude, longitude.
        assertEquals("[{\"id\": \"1\", \"key\": \"north\", \"data\": [[[[10.0,0.0],[20.0,0.0],[20.0,20.0],[10.0,20.0],[10.0,0.0]]]]}]",
                task("taskId=getShapeGeoData&shapeType=1&searchType=name&shapes=north&taskContentType=json", 200).trim());
    }

    @Test
    public void customShapesOfASourceNeverLoadedAreNone() throws Exception {
        assertEquals("[]", task("taskId=getShapeGeoData&custom=true&dataSourceKey=regions.kml&shapeType=5"
                + "&searchType=name&shapes=north&taskContentType=json", 200).trim());
    }

    @Test
    public void shippedBundleIsListed() throws Exception {
        // WEB-INF/xml/jsBundles.xml's bundle core, and the descriptors its processor wrote.
        assertEquals("{'files':[{'cls':'mstrmojo.Base','path':'../javascript/mojo/js/source/Base.js'},"
                + "{'cls':'mstrmojo.ui.Box','path':'../javascript/mojo/js/source/ui/Box.js'}]}",
                task("taskId=getBundles&bundles=core.js", 200).trim());
        assertEquals("{'descriptors':[{'key':'mstrWeb.2','v':'Shared Reports'},{'key':'mstrWeb.3','v':'My Reports'}]}",
                task("taskId=getBundleDescriptors&bundle=core", 200).trim());
    }

    @Test
    public void unknownConfigurationIsRefused() throws Exception {
        String reply = task("taskId=getMobileConfiguration&configurationID=5E29-unknown", 500);
        assertTrue(reply, reply.contains("Mobile configuration not found."));
    }
}
