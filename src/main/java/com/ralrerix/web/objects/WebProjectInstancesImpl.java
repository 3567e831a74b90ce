package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

class WebProjectInstancesImpl implements WebProjectInstances {
    private static final String CLASSNAME = com.ralrerix.web.objects.WebProjectInstancesImpl.class
            .getName();

    /**
     * Collection of all available projects
     */
    private List<WebProjectInstance> collection;

    /**
     * Cached XML value that contains project collection, starting with
     * collection parent element. This field is used and required when real
     * population of collection is delayed until this collection is really used
     * by application.
     */
    private String cachedXML;

    /**
     * Factory
     */
    private WebObjectsFactory factory;

    /**
     * Project status filter
     */
    private int[] statusFilter;

    /**
     * Constructor to create web project collection from XML containing project
     * collection.
     */
    WebProjectInstancesImpl(WebObjectsFactory factory, String projectsXML) {
        this.cachedXML = projectsXML;
        this.collection = null;
        this.factory = factory;
        // The collection is parsed right away with statusFilter still null, so every project in
        // the XML is kept at this point.
        loadFromXML();
    }

    /**
     * Internal-usage private copy method.
     */
    private WebProjectInstancesImpl(WebProjectInstancesImpl src) {
        this.cachedXML = src.cachedXML;
        // The list is a new ArrayList with the same elements, so later add or remove calls on
        // either object do not affect the other. The instances inside are shared. src.collection
        // must already be loaded, or the ArrayList constructor throws. statusFilter is not carried
        // over, so the copy reloads without a filter.
        this.collection = new ArrayList<WebProjectInstance>(src.collection);
        this.factory = src.factory;
    }

    @Override
    public int size() {
        int result = -1;
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "size", "ENTRY");
        }
        try {
            // In case collection was not initialized
            if (this.collection == null) {
                loadFromXML();
            }
            // result stays -1 in the FINE exit log only if the lookup throws.
            return result = this.collection.size();
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "size", "RETURN",
                        String.valueOf(result));
            }
        }
    }

    // package friendly method to check whether project name is already in the
    // collection.
    boolean contains(String projectname) {
        if (this.collection == null) {
            loadFromXML();
        }
        for (WebProjectInstance projectinfo : this.collection) {
            // A project with a null name causes a NullPointerException here. itemByName compares
            // in the opposite direction and avoids that for stored nulls.
            if (projectinfo.getProjectName().equals(projectname)) {
                return true;
            }
        }
        return false;
    }

    // package friendly method to check whether project dss id is already in the
    // collection.
    boolean containsByDSSID(String projectid) {
        if (this.collection == null) {
            loadFromXML();
        }
        for (WebProjectInstance projectinfo : this.collection) {
            // The match is exact and case-sensitive, and a stored null ID throws here.
            if (projectinfo.getProjectDSSID().equals(projectid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isEmpty() {
        boolean result = false;
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "isEmpty", "ENTRY");
        }
        try {
            // In case collection was not initialized
            if (this.collection == null) {
                loadFromXML();
            }
            return result = this.collection.isEmpty();
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "isEmpty", "RETURN",
                        String.valueOf(result));
            }
        }
    }

    @Override
    public WebProjectInstance get(int index) throws IndexOutOfBoundsException {
        WebProjectInstance result = null;
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "get", "ENTRY",
                    String.valueOf(index));
        }
        try {
            // In case collection was not initialized
            if (this.collection == null) {
                loadFromXML();
            }
            // Out-of-range indexes throw the list's IndexOutOfBoundsException. Because of lazy
            // loading, the index is checked against the list after parsing.
            return result = this.collection.get(index);
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "get", "RETURN", result);
            }
        }
    }

    @Override
    public Enumeration<WebProjectInstance> elements() {
        // In case collection was not initialized
        if (this.collection == null) {
            loadFromXML();
        }
        // The enumeration reads the live list, so changes made through add, remove or a filter
        // reset during enumeration are not isolated from it.
        return Collections.enumeration(this.collection);
    }

    @Override
    public WebProjectInstance itemByID(int projectID)
            throws IllegalArgumentException {
        WebProjectInstance info = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "itemByID",
                        new Object[] { String.valueOf(projectID) });
            }
            // In case collection was not initialized
            if (this.collection == null) {
                loadFromXML();
            }
            for (Iterator<WebProjectInstance> iter = this.collection.iterator(); iter
                    .hasNext();) {
                info = iter.next();
                // The first match in XML order wins if IDs repeat. The FINE exit log then shows
                // the last project checked, even when an exception is thrown.
                if (info.getID() == projectID) {
                    return info;
                }
            }
            IllegalArgumentException x = new IllegalArgumentException(
                    "Object with given project ID not found in collection");
            Log.logger.logp(Level.SEVERE, CLASSNAME, "itemByID", "EXCEPTION",
                    x);
            throw x;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "itemByID", "RETURN",
                        info);
            }
        }
    }

    @Override
    public WebProjectInstance itemByName(String name)
            throws IllegalArgumentException {
        return itemByName(name, false);
    }

    @Override
    public WebProjectInstance itemByName(String name, boolean isNameCSInsensitive)
            throws IllegalArgumentException {
        WebProjectInstance info = null;
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "itemByName", "ENTRY", name);
        }
        try {
            /*
             * In case collection was not initialized
             */
            if (this.collection == null) {
                loadFromXML();
            }
            for (Iterator<WebProjectInstance> iter = this.collection.iterator(); iter
                    .hasNext();) {
                info = iter.next();
                // The same first-match rule applies to duplicate names. A null name passed in
                // throws NullPointerException rather than IllegalArgumentException.
                if (isNameCSInsensitive) {
                    if (name.equalsIgnoreCase(info.getProjectName())) {
                        return info;
                    }
                } else if (name.equals(info.getProjectName())) {
                    return info;
                }
            }
            IllegalArgumentException x = new IllegalArgumentException(
                    "Object not found: " + name);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "itemByName", "EXCEPTION",
                    x);
            throw x;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "itemByName", "RETURN",
                        info);
            }
        }
    }

    @Override
    public WebProjectInstance itemByDSSID(String projectDSSID)
            throws IllegalArgumentException {
        // If projectDSSID is not set, return a null object
        if (projectDSSID == null) {
            return null;
        }

        // In case collection was not initialized
        if (this.collection == null) {
            loadFromXML();
        }

        // If we were unable to find the projectDSSID in the collection
        // then throw an IllegalArgumentException
        for (WebProjectInstance info : this.collection) {
            if (projectDSSID.equals(info.getProjectDSSID())) {
                return info;
            }
        }

        IllegalArgumentException x = new IllegalArgumentException(
                "Project DSS ID not found: " + projectDSSID);
        Log.logger.logp(Level.SEVERE, CLASSNAME, "itemByDSSID", "EXCEPTION", x);
        throw x;
    }

    private class ProjectListParser extends AbstractHandler {

        /**
         * Current project instance object
         */
        WebProjectInstanceImpl wpii;
        WebClusterAdmin admin;
        private static final String CLASSNAME = "com.ralrerix.web.objects.WebProjectInstancesImpl$ProjectListParser";
        boolean hasServerInfo;

        ProjectListParser() {
            super();
            admin = WebObjectsFactory.getInstance().getClusterAdmin();
        }

        @Override
        protected void doStartElement(String uri, String localName,
                String qName, AttributesXt attributes) throws Exception {

            // Element sp value means new station project
            if (depth == 3 && "sp".equals(localName)) {
                /*
                 * Create new project information object
                 */
                wpii = new WebProjectInstanceImpl(factory);

                wpii.setProjectDSSID(attributes.getValue("pgd"));
                wpii.setProjectName(attributes.getValue("pn"));
                wpii.setProjectDescription(attributes.getValue("pdes"));
                // When "pid" or "ps" is absent, the value the new instance already has is kept
                // rather than replaced.
                wpii.setID(attributes.getIntValue("pid", wpii.getID()));
                wpii.setStatusInternal(attributes.getIntValue("ps",
                        wpii.getStatus()));
                wpii.setAlias(attributes.getValue("alias"));
                wpii.setLCID(attributes.getStrValue("lcl_id",null));

                /*
                 * Add project to the collection
                 */
                add(wpii);
                // This is reset for each project, so one project's servers never mark the next
                // project as hosted.
                hasServerInfo = false;
            } // server
            else if (depth == 4 && "server".equals(localName)) {
                hasServerInfo = true;
                String serverName = attributes.getStrValue("n");
                String domain = attributes.getStrValue("dmn", null);

                // The fully qualified "name.domain" is tried first, then the bare name. With no
                // domain, the bare name is used directly, even if the lookup returns null.
                if (StringUtils.isEmpty(domain)) {
                    wpii.addHostingServer(this.admin.getClusterNode(serverName));
                } else {
                    WebClusterNode node = this.admin
                            .getClusterNode(serverName + '.' + domain);
                    if (null == node) {
                        node = this.admin.getClusterNode(serverName);
                    }
                    wpii.addHostingServer(node);
                }
            }
        }

        @Override
        protected void doEndElement(String uri, String localName, String qName)
                throws SAXException {
            /*
             * Element sp value means new station project
             */
            if (depth == 3 && "sp".equals(localName)) {
                // A project with no server elements is treated as hosted by every node of the
                // cluster that holds the current session's server. If that cluster cannot be read,
                // only a warning is logged and the project keeps no hosting servers.
                if (!this.hasServerInfo) {
                    String serverName = factory.getIServerSession().getServerName();
                    try {
                        WebCluster cluster = admin.getCluster(serverName);
                        for (int i = 0; i < cluster.size(); ++i) {
                            wpii.addHostingServer(cluster.get(i));
                        }
                    } catch (WebObjectsException e) {
                        Log.logger.logp(Level.WARNING, CLASSNAME,
                                "doEndElement", e.getMessage(), e);
                    }
                }
            }
        }
    }

    /**
     * Method to fill collection from XML.
     */
    private void loadFromXML() {
        try {
            // The field is created before parsing because the parser's add() writes into it. The
            // clear() branch keeps a reload from adding every project a second time.
            if (this.collection == null) {
                this.collection = new ArrayList<WebProjectInstance>();
            } else {
                this.collection.clear();
            }
            // A null or empty cachedXML gives an empty collection rather than an error.
            if (StringUtils.isNotEmpty(this.cachedXML)) {
                // Parse cachedXML, which starts with collection parent element.
                SAXSupport.getInstance().parse(this.cachedXML, this.new ProjectListParser());
            }
        } catch (SAXException sax) {
            if (Log.logger.isLoggable(Level.FINER)) {
                Log.logger.logp(Level.FINER, CLASSNAME, "loadFromXML",
                        "error reading the projectsXML " + sax.getMessage());
            }
        }
    }

    /**
     * This method is responsible for checking if the collection can hold the
     * passed in project instance, based on any set filters. Specifically for
     * this class, the statusFilter is checked.
     * 
     * @param info
     *            The project instance whose attributes are to be checked to see
     *            if it can be added to the collection.
     * 
     * @return <code>true</code> if the passed in project is allowed in the
     *         collection.
     */
    private boolean passFilters(WebProjectInstance info) {
        // A null instance passes the filter, so add(null) puts a null element in the list. Later
        // lookups that call methods on each element would then fail.
        if (info == null) {
            return true;
        }
        return checkStatusFilter(info);
    }

    /**
     * Sets the statuses to filter, when checking if new projects are allowed to
     * be added.
     */
    public void setFilterStatus(int[] filterStatus) {
        this.statusFilter = filterStatus;
        // Discarding the list makes the next read call loadFromXML again, which re-parses
        // cachedXML through add() and so applies the new filter. Rows left out by the old filter
        // come back this way.
        this.collection = null;
    }

    @Override
    public WebProjectInstances find(int[] filterStatus) {
        // The copy is built from the same cachedXML and parsed once without a filter in its
        // constructor. setFilterStatus then drops that list, so the filtered list is built on
        // first use. This instance is left unchanged.
        WebProjectInstancesImpl list = new WebProjectInstancesImpl(
                this.factory, this.cachedXML);
        list.setFilterStatus(filterStatus);
        return list;
    }

    /**
     * Helper method that checks if the project attributes passes the set status
     * filter.
     * 
     * @param info
     *            The new project instance that is to be checked to see if it
     *            passes the filter.
     * 
     * @return <code>true</code> if the project passes the filter.
     */
    private boolean checkStatusFilter(WebProjectInstance info) {
        // If the filter is not set, then no need to filter
        if (this.statusFilter == null) {
            return true;
        }
        // A project passes if its status equals any listed value. An empty array lets nothing
        // through, unlike a null filter, which lets everything through.
        for (int i = 0; i < this.statusFilter.length; i++) {
            // If we have passed the filter, return true
            if (info.getStatus() == this.statusFilter[i]) {
                return true;
            }
        }

        return false;
    }

    void add(WebProjectInstance info) {
        if (passFilters(info)) {
            this.collection.add(info);
        }
    }

    void remove(WebProjectInstance info) {
        // Removal uses the instance's equals. If the instance is absent, nothing changes.
        this.collection.remove(info);
    }

}
