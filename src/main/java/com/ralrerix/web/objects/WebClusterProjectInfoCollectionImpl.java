package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Implements the WebClusterProjectInfoCollection interface
 * 
 * @see WebClusterProjectInfoCollection
 * 
 */
class WebClusterProjectInfoCollectionImpl implements
        WebClusterProjectInfoCollection {

    private WebObjectsFactory factory = null;

    private List<WebClusterProjectInfo> infos = null;

    /**
     * Maps project DSS IDs to their info objects for itemByProject(); for a duplicate ID the later
     * entry replaces the earlier one, while infos keeps both.
     */
    private Map<String, WebClusterProjectInfo> pDssIDToInfoMap = null;

    private boolean populated = false;

    private String serverName = null;

    private WebProjectInstances projects = null;

    WebClusterProjectInfoCollectionImpl(WebObjectsFactory iFactory,
            String iServer) {
        factory = iFactory;
        infos = new ArrayList<WebClusterProjectInfo>();
        pDssIDToInfoMap = new HashMap<String, WebClusterProjectInfo>();
        populated = false;
        serverName = iServer;
        projects = null;
    }

    /**
     * Returns a WebClusterProjectInfo object by index.
     */
    public WebClusterProjectInfo get(int iIndex) {
        return (infos.get(iIndex));
    }

    /**
     * Returns a WebClusterProjectInfo object by WebProjectInstance.
     */
    public WebClusterProjectInfo itemByProject(WebProjectInstance iProject) {
        String projDssId = iProject.getProjectDSSID();
        // An ID that was not parsed gives null rather than an exception.
        return (pDssIDToInfoMap.get(projDssId));
    }

    /**
     * Returns true if the collection is empty.
     */
    public boolean isEmpty() {
        // This is also true before population, whereas size() then returns -1.
        return (infos.isEmpty());
    }

    /**
     * Returns the collection size, or -1 if the collection is not populated.
     */
    public int size() {
        int count = -1;

        if (populated) {
            count = infos.size();
        }

        return count;
    }

    /**
     * Handles the necessary population of the object given the attributes of
     * the element. This method should not be called directly by a client
     * application, but by higher level handlers.
     * 
     * @param parser
     *            an instance of SAXSupport instantiated at a higher level.
     * @param xt
     *            an instance of AttributesXt
     */
    public void handle(SAXSupport parser, AttributesXt xt) throws SAXException {

        // get information about the projects of the cluster member
        if (parser == null) {
            System.err.println("parser is null");
        } else {
            ProjectListParsingHandler plh = new ProjectListParsingHandler(
                    parser);
        }

        // infos is cleared here, before the parser delivers any "project" elements to the new
        // handler; pDssIDToInfoMap is not cleared.
        infos.clear();
    }

    private class ProjectListParsingHandler extends AbstractHandler {

        ProjectListParsingHandler() {
            super();
        }

        ProjectListParsingHandler(SAXSupport iParser) {
            super(iParser);
            parser = iParser;
        }

        protected void doEndElement(String iUri, String iLocalName, String iQname)
                throws Exception {
            if (iLocalName.equals("projects")) {
                // populated is set only when the closing "projects" tag is reached, so a parse cut
                // short leaves size() at -1.
                populated = true;
            }
        }

        protected void doStartElement(String iUri, String iLocalName,
                String iQname, AttributesXt iAtt) throws Exception {
            if (iLocalName.equals("project")) {
                WebClusterProjectInfoImpl projImpl = new WebClusterProjectInfoImpl();

                // populate all the attributes for this project
                String projID = iAtt.getValue("pgd");

                String iServerName = factory.getIServerSession()
                        .getServerName();

                // create the project
                WebProjectSource wps = factory.getProjectSource();
                if (projects == null) {
                    // The cluster's project list is fetched once, on the first "project" element,
                    // and reused for the rest.
                    projects = wps.getAllProjectsInCluster();
                }
                WebProjectInstance project = projects.itemByDSSID(projID);

                // if we're dealing with a different Intelligence Server,
                // use a copy instead of the actual instance
                if (!serverName.equals(iServerName)) {
                    // This copy keeps setStatusInternal below from changing the shared instance
                    // that belongs to the session's own server.
                    project = ((WebProjectInstanceImpl) project).copy();
                }

                // set the members of ClusterProjectInfo
                projImpl.setProject(project);
                pDssIDToInfoMap.put(projID, projImpl);
                projImpl.setLoginCount(iAtt.getIntValue("loginc"));
                projImpl.setJobcount(iAtt.getIntValue("jobc"));
                projImpl.setProjectVersion(iAtt.getIntValue("prjver"));
                ((WebProjectInstanceImpl) project).setStatusInternal(iAtt
                        .getIntValue("ps"));

                // push this project onto the ProjectInfos list
                infos.add(projImpl);
            }
        }

    }

}
