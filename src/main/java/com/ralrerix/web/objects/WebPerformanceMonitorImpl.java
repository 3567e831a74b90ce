package com.ralrerix.web.objects;

import com.ralrerix.utils.SimpleListObj;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.admin.monitors.Categories;
import com.ralrerix.web.objects.admin.monitors.Counter;
import com.ralrerix.web.objects.admin.monitors.PerformanceMonitorManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Implementation of WebPerformanceMonitor interface
 */
class WebPerformanceMonitorImpl extends WebMonitorImpl implements WebPerformanceMonitor {

    /**
     * Contains Collection of servers registered in the monitor
     */
    ServerList serverList;

    /**
     * Collection of Categories available by each server registered in the Monitor. Key: ServerName,
     * Collection of available categories as its value
     */
    HashMap categoriesMap;

    /**
     * Flag indicating whether WebMonitor's internal data structures are cached
     */

    boolean isInternalDataStructureCached;

    /**
     * Flag indicating whether WebMonitor has counters with null servers
     */

    boolean hasServerlessCounters;

    /**
     * Flag used for suspending refreshing of the internal cache
     */

    boolean ignoreFlushing;

    /**
     * Name of the class
     */

    private static final String CLASSNAME = "com.ralrerix.web.objects.WebPerformanceMonitorImpl";

    /**
     * Count Node Name
     */
    private static final String STR_COUNT = "Count";

    /**
     * Counters Node Name
     */
    private static final String STR_COUNTERS = "Counters";

    /**
     * Prefix of Counter Node. Counter nodes will have names like Counter1, Counter2 etc
     */
    private static final String STR_COUNTER = "Counter";

    /**
     * ServerName Node Name
     */
    private static final String STR_SERVER_NAME = "ServerName";

    /**
     * CategoryName Node Name
     */
    private static final String STR_CATEGORY_NAME = "CategoryName";

    /**
     * InstanceName Node Name
     */
    private static final String STR_INSTANCE_NAME = "InstanceName";

    /**
     * CounterName Node Name
     */
    private static final String STR_COUNTER_NAME = "CounterName";

    /**
     * Constructor
     */
    WebPerformanceMonitorImpl(WebObjectsFactory factory, String treeXML) {
        super(factory, treeXML);
        initiallize(false);
    }

    /**
     * Shared by both constructors. Only a brand-new monitor gets an empty Counters node with Count
     * 0; a monitor built from tree XML is expected to bring its own.
     */
    private void initiallize(boolean doCreateNewPerformanceMonitor) {
        serverList = new ServerList(String.class);
        serverList.setReadOnly(true);

        isInternalDataStructureCached = false;
        categoriesMap = new HashMap();
        ignoreFlushing = false;
        hasServerlessCounters = false;
        // Type 1 marks this monitor as a performance monitor.
        _monitorType = 1;
        if (doCreateNewPerformanceMonitor) {
            // Creating Counters Node
            // <Counters>
            WebMonitorField counters = add(STR_COUNTERS);
            // Creating the Count Node
            // <Count Type="8">0</Count>
            counters.add(STR_COUNT, "0", 8);
        }
    }

    /**
     * Constructor
     */
    WebPerformanceMonitorImpl(WebObjectsFactory factory) {
        super(factory);
        initiallize(true);
    }

    /**
     * Resets this WebMonitor object
     */

    void reset() {
        // Drops the cached server list and categories, so the next getServers or getCategories
        // call rebuilds them from the counter nodes.
        super.reset();
        isInternalDataStructureCached = false;
        hasServerlessCounters = false;
        serverList = new ServerList(String.class);
        serverList.setReadOnly(true);
        categoriesMap = new HashMap();
        ignoreFlushing = false;
    }

    /**
     * Cache manager
     */
    void flushInternalCache(int updatedNodeType, String updatedNodeName) {
        // Edits made while nothing is cached need no refresh. addCounterInternal and
        // removeCounterInternal raise ignoreFlushing while they edit nodes, because they update
        // the cache themselves afterwards.
        if (!isInternalDataStructureCached || ignoreFlushing) {
            return;
        }

        // Types 0 and 1 are node-level changes; types 3 to 5 are changes to properties inside a
        // counter node.
        switch (updatedNodeType) {
            case 0:
            case 1:
                // startsWith also matches "Counters" and "CounterName", so changes to those nodes
                // rebuild the cache as well.
                if (updatedNodeName != null && updatedNodeName.startsWith(STR_COUNTER)) {
                    refreshCache();
                }
                break;

            case 3:
            case 4:
            case 5:
                // Only the four properties that identify a counter affect the cache; other
                // property edits leave it alone.
                if (updatedNodeName != null
                    && (updatedNodeName.equals(STR_SERVER_NAME) || updatedNodeName.equals(STR_INSTANCE_NAME)
                        || updatedNodeName.equals(STR_CATEGORY_NAME) || updatedNodeName.equals(STR_COUNTER_NAME))) {
                    refreshCache();
                }

                break;
            default:
        }

    }

    /**
     * Refreshes the WebMonitor's data structure cache
     */
    void refreshCache() {
        // The categories map is emptied value by value, not replaced, so existing Categories
        // objects handed to callers are cleared and then refilled.
        serverList.clearInternal();
        clearCategoriesMap();
        cacheInternalDataStructure();
    }

    /**
     * Returns WebMonitor's server list. If serverList is not found in memory, a new instance is created and returned
     * by this method.
     * 
     * @return ServerList
     */
    ServerList getServerList() {
        // Lazy creation keeps this usable after serverList has been set to null; the list stays
        // read-only to callers.
        if (serverList == null) {
            serverList = new ServerList(String.class);
            serverList.setReadOnly(true);
        }
        return serverList;
    }

    /**
     * Returns the WebMonitor's categories list. If categoriesMap is not found in memory, a new instance is created and
     * returned by this method.
     * 
     * @return HashMap
     */
    HashMap getCategoriesMap() {
        // Lazy creation so callers never see a null map.
        if (categoriesMap == null) {
            categoriesMap = new HashMap();
        }
        return categoriesMap;
    }

    /**
     * @inheritDoc
     */
    public com.ralrerix.web.objects.admin.monitors.Categories getCategories()
        throws WebObjectsRuntimeException {
        // A null server name selects the categories of counters that have no ServerName node.
        return getCategories(null);
    }

    /**
     * @inheritDoc
     */
    public com.ralrerix.web.objects.admin.monitors.Categories getCategories(String serverName)
        throws WebObjectsRuntimeException {
        String _methodSignature = "getCategories";
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, _methodSignature, "ENTRY");
        }

        com.ralrerix.web.objects.admin.monitors.Categories _categories = null;
        try {
            // Check for load on Demand
            ensureUnCaching();

            // if data structure is not cached then build them
            if (!isInternalDataStructureCached) {
                cacheInternalDataStructure();
            }
            // Map keys are upper-cased with the default locale, so the lookup must use the same
            // casing. A server with no cached counters yields null.
            _categories = (com.ralrerix.web.objects.admin.monitors.Categories) getCategoriesMap().get(
                (serverName == null) ? null : serverName.toUpperCase(Locale.getDefault()));
            return _categories;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, _methodSignature, "RETURN", _categories);
            }
        }
    }

    /**
     * @inheritDoc
     */
    public SimpleList getServers() throws WebObjectsRuntimeException {
        String _methodSignature = "getServers";
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, _methodSignature, "ENTRY");
        }

        try {
            // Check for load on Demand
            ensureUnCaching();

            // if data structure is not cached then build them
            if (!isInternalDataStructureCached) {
                cacheInternalDataStructure();
            }
            // The returned list is read-only for callers and changes in place as counters are
            // added or removed.
            return serverList;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, _methodSignature, "RETURN", serverList);
            }
        }
    }

    /**
     * @inheritDoc
     */
    public void addCounter(String serverName, String categoryName, String instanceName, String counterName)
        throws IllegalArgumentException, WebObjectsRuntimeException {
        String _methodSignature = "addCounter";
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, _methodSignature, "ENTRY", new Object[] {serverName,
                    categoryName, instanceName, counterName});
            }
            // serverName may be null, which means a counter with no server; the other three names
            // are required.
            if (categoryName == null || instanceName == null || counterName == null) {
                IllegalArgumentException _exception = new IllegalArgumentException(
                    "Failed to add counter as one or more null arguments are passed");
                Log.logger.logp(Level.WARNING, CLASSNAME, _methodSignature, "EXCEPTION", _exception);
                throw _exception;
            }

            addCounterInternal(null, serverName, categoryName, instanceName, counterName);

        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, _methodSignature, "RETURN");
            }
        }
    }

    /**
     * When counter is null, the names are checked against the categories the server reports as
     * available, and an unknown combination raises IllegalArgumentException. A null serverName is
     * looked up under the session's own server name, but the node is still stored without a
     * ServerName.
     */
    private void addCounterInternal(Counter counter, String serverName, String categoryName, String instanceName,
        String counterName) throws WebObjectsRuntimeException {

        // If counter is not passed then look it up in the Available Categories collection
        // for the given server
        if (counter == null) {
            Categories _categories = null;
            try {
                // A failure to reach the server's monitor is wrapped in
                // WebObjectsRuntimeException, not reported as a bad argument.
                _categories = PerformanceMonitorManager.getInstance().getMonitorInstance(
                    (serverName == null) ? factory.getIServerSession().getServerName() : serverName,
                    factory.getIServerSession()).getAvailableCategories();
            } catch (Exception e) {
                WebObjectsRuntimeException _exception = new WebObjectsRuntimeException(e);
                Log.logger.logp(Level.WARNING, CLASSNAME, "addCounterInternal",
                    "EXCEPTION", _exception);
                throw _exception;
            }
            try {
                // Validating the counter name, category name and the instance name against available categories
                counter = _categories.getItemByName(categoryName).getItemByName(instanceName).getItemByName(counterName);

            } catch (Exception e) {
                throw new IllegalArgumentException("Counter not found in available categories collection");
            }
        }

        if (serverName != null) {
            // Stored upper-cased so comparisons and map keys match regardless of the caller's
            // casing.
            serverName = serverName.toUpperCase(Locale.getDefault());
        }

        // 1. Create a new Node and name it as "Counter+NewCount" 
        // <Counter2>
        // <ServerName Type="8">Machine2</ServerName>
        // <CounterName Type="8">Col1</CounterName>
        // <InstanceName Type="8">Instance1</InstanceName>
        // <CategoryName Type="8">Category2</CategoryName>
        // </Counter2>
        // 2. Increment the Count value by 1
        // <Count Type="8">2</Count>
        // This will ensure uniqe counter names
        // Now we add new nodes to the WebMonitor

        ensureUnCaching();
        // Suppresses the full cache rebuild that the node edits below would otherwise trigger; the
        // cache is patched at the end instead.
        if (isInternalDataStructureCached) {
            ignoreFlushing = true;
        }

        int _iNumSegs = 0;

        Object _InputParms[] = null;
        WebMonitorProperty countProp = null;

        // getting a reference to Count Node
        try {
            // Fails with a runtime exception, not an argument error, when the XML has no
            // Counters/Count node.
            countProp = getItemByName(STR_COUNTERS).getItemByName(STR_COUNT);

        } catch (IllegalArgumentException e) {
            WebObjectsRuntimeException _exception = new WebObjectsRuntimeException(
                "Invalid Performance Monitor XML. Counters Node is either missing or malformed.");
            Log.logger.logp(Level.WARNING, CLASSNAME, "addCounterInternal",
                "EXCEPTION", _exception);
            ignoreFlushing = false;
            throw _exception;
        }

        int count = 0;
        try {
            // An unreadable Count is taken as 0, so the first node added is Counter1.
            count = Integer.parseInt(countProp.getValue());
        } catch (Exception e) {
            count = 0;
        }

        // Increment count of Counters by 1 since a new counter is being added
        count++;

        // Update count node with new count
        countProp.setValue(String.valueOf(count));
        // 1. Creating the new Counter Node
        // <Counter2>
        WebMonitorField counterNode = add(STR_COUNTER + count);

        // 2. Creating the new Counter properties
        // <ServerName Type="8">Machine2</ServerName>
        // <CounterName Type="8">Col1</CounterName>
        // <InstanceName Type="8">Instance1</InstanceName>
        // <CategoryName Type="8">Category2</CategoryName>

        // Note: ServerName property need not exist for counters which do not have
        // a server name associated with them.
        counterNode.add(STR_COUNTER_NAME, counterName, 8);
        // A ServerName node is written only when a server is given; its absence is what marks a
        // serverless counter when the nodes are read back.
        counterNode.add(STR_INSTANCE_NAME, instanceName, 8);
        counterNode.add(STR_CATEGORY_NAME, categoryName, 8);
        if (serverName != null) {
            counterNode.add(STR_SERVER_NAME, serverName, 8);
        }

        // Add to the internal data structure. This is done so that we dont have to 
        // refresh the cache
        if (isInternalDataStructureCached) {
            // Patching the cached structures directly avoids a full refreshCache.
            addCounterToList(counter, serverName, categoryName, instanceName, counterName);
            ignoreFlushing = false;
        }
    }

    /**
     * @inheritDoc
     */
    public void addCounter(String categoryName, String instanceName, String counterName)
        throws IllegalArgumentException, WebObjectsRuntimeException {
        addCounter(null, categoryName, instanceName, counterName);
    }

    /**
     * @inheritDoc
     */
    public void addCounter(Counter counter) throws IllegalArgumentException {
        addCounter(null, counter);
    }

    /**
     * @inheritDoc
     */
    public void addCounter(String serverName, Counter counter) throws IllegalArgumentException,
        WebObjectsRuntimeException {
        String _methodSignature = "addCounter";
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, _methodSignature, "ENTRY", counter);
            }
            if (counter == null) {
                IllegalArgumentException _exception = new IllegalArgumentException(
                    "Failed to add counter as one or more null arguments are passed");
                Log.logger.logp(Level.WARNING, CLASSNAME, _methodSignature, "EXCEPTION", _exception);
                throw _exception;
            }

            // Names are taken from the counter's owners, and the counter object itself is cached,
            // so validation against the server is skipped.
            addCounterInternal(counter, serverName, counter.getOwnerInstance().getOwnerCategory().getName(), counter
                .getOwnerInstance().getName(), counter.getName());
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, _methodSignature, "RETURN");
            }
        }
    }

    /**
     * Removes the counter identified by given category, instance and counter names
     * 
     * @param serverName
     * @param categoryName
     * @param instanceName
     * @param counterName
     * @throws IllegalArgumentException
     * @throws WebObjectsRuntimeException
     */
    private void removeCounterInternal(String serverName, String categoryName, String instanceName, String counterName)
        throws IllegalArgumentException, WebObjectsRuntimeException {
        // A null serverName matches only nodes without a ServerName; a non-null one matches
        // case-insensitively.
        if (serverName != null) {
            serverName = serverName.toUpperCase(Locale.getDefault());
        }
        boolean _boolCounterRemoved = false;
        Object _InputParms[] = null;

        // Same scheme as in addCounterInternal: node edits here must not trigger a rebuild,
        // because removeCounterFromList patches the cache afterwards.
        ensureUnCaching();
        if (isInternalDataStructureCached) {
            ignoreFlushing = true;
        }

        int _iNumSegs = 0;

        WebMonitorProperty countProp = null;
        // getting a reference to Count Node
        try {
            countProp = getItemByName(STR_COUNTERS).getItemByName(STR_COUNT);
        } catch (IllegalArgumentException e) {
            WebObjectsRuntimeException _exception = new WebObjectsRuntimeException(
                "Invalid Performance Monitor XML. Counters Node is either missing or malformed.");
            Log.logger.logp(Level.WARNING, CLASSNAME,
                "removeCounterInternal", "EXCEPTION", _exception);
            ignoreFlushing = false;
            throw _exception;
        }

        int _count = 0;
        try {
            // A Count that cannot be parsed is taken as 0, so nothing is found and the method
            // throws "does not exist".
            _count = Integer.parseInt(countProp.getValue());
        } catch (Exception e) {
            _count = 0;
        }

        // Fetch the node with name "Counter1" from Counters
        if (_count > 0) {
            WebMonitorField counter = null;
            String _serverName = null, categoryName2 = null, instanceName2 = null, counterName2 = null;
            String counterNodeName = null;
            boolean rename = false;

            // The loop bound is the count read before removal, so it still covers every old node.
            // Example: removing Counter2 of 4 sets Count to 3, then renames Counter3 to Counter2
            // and Counter4 to Counter3.
            for (int i = 1; i <= _count; i++) {
                counterNodeName = STR_COUNTER + i;
                try {
                    // Counter1 through CounterN must all exist; a gap is treated as malformed XML.
                    counter = getItemByName(counterNodeName);
                } catch (IllegalArgumentException e) {
                    WebObjectsRuntimeException _exception = new WebObjectsRuntimeException(
                        "Invalid Performance Monitor XML. Counter : " + counterNodeName + " not found.");
                    Log.logger.logp(Level.WARNING, CLASSNAME,
                        "removeCounterInternal", "EXCEPTION", _exception);
                    ignoreFlushing = false;
                    throw _exception;
                }

                // Once a counter has been removed, every following node is renamed
                // to keep the sequence of counter names without gaps.
                if (rename) {
                    ((WebMonitorFieldImpl) counter).setName(STR_COUNTER + (i - 1));
                } else {
                    try {
                        try {
                            // A missing ServerName throws IllegalArgumentException, which is
                            // caught just below and marks the counter as serverless.
                            WebMonitorProperty _serverNameProp = counter.getItemByName(STR_SERVER_NAME);
                            if (_serverNameProp != null) {
                                _serverName = _serverNameProp.getValue();
                                if (_serverName != null) {
                                    _serverName = _serverName.toUpperCase(Locale.getDefault());
                                }
                            }
                        } catch (IllegalArgumentException e) {
                            _serverName = null;
                        }

                        categoryName2 = counter.getItemByName(STR_CATEGORY_NAME).getValue();
                        instanceName2 = counter.getItemByName(STR_INSTANCE_NAME).getValue();
                        counterName2 = counter.getItemByName(STR_COUNTER_NAME).getValue();
                    } catch (IllegalArgumentException e) {
                        WebObjectsRuntimeException _exception = new WebObjectsRuntimeException(
                            "Invalid Performance Monitor XML. Details for Counter : " + counterNodeName + " not found.");
                        Log.logger.logp(Level.WARNING, CLASSNAME, "removeCounterInternal",
                            "EXCEPTION", _exception);
                        ignoreFlushing = false;
                        throw _exception;
                    }

                    // 1. Check if the current Node is to be deleted
                    // 1.1 If it is the node tobe deleted then delete the Node
                    if (counterName.equals(counterName2)
                        && (((serverName == null) && (_serverName == null)) || ((serverName != null)
                            && (_serverName != null) && serverName.equalsIgnoreCase(_serverName)))
                        && instanceName.equals(instanceName2) && categoryName.equals(categoryName2)) {
                        // Remove the child (Node) from the Counters Node
                        remove(counter);
                        // Update the Count by 1
                        countProp.setValue(String.valueOf(_count - 1));
                        // mark that the counter is removed (hence future nodes should be renamed to maintain the sequence)
                        rename = true;
                        // make sure that the method doesnt throw exception
                        _boolCounterRemoved = true;
                    }
                }

            } // end for loop
        }
        // Nothing matched, or Count was 0: the caller is told the counter does not exist.
        if (!_boolCounterRemoved) {
            IllegalArgumentException _exception = new IllegalArgumentException("The Counter passed does not exist.");
            Log.logger.logp(Level.WARNING, CLASSNAME, "removeCounterInternal",
                "EXCEPTION", _exception);
            ignoreFlushing = false;
            throw _exception;
        }

        // The cached copy is updated only after the nodes have changed successfully;
        // ignoreFlushing is also reset before each exception thrown above.
        if (isInternalDataStructureCached) {
            removeCounterFromList(serverName, categoryName, instanceName, counterName);
            ignoreFlushing = false;
        }
    }

    /**
     * @inheritDoc
     */
    public void removeCounter(String categoryName, String instanceName, String counterName) {
        removeCounter(null, categoryName, instanceName, counterName);
    }

    /**
     * @inheritDoc
     */
    public void removeCounter(String serverName, String categoryName, String instanceName, String counterName) {
        String _methodSignature = "removeCounter";
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, _methodSignature, "ENTRY", new Object[] {serverName, categoryName,
                instanceName, counterName});
        }
        try {
            // serverName may be null, meaning a counter with no server; the other three names are
            // required.
            if (categoryName == null || instanceName == null || counterName == null) {
                IllegalArgumentException _exception = new IllegalArgumentException(
                    "Could not remove counter as one or more null arguments are passed");
                Log.logger.logp(Level.WARNING, CLASSNAME, _methodSignature, "EXCEPTION", _exception);
                throw _exception;
            }

            removeCounterInternal(serverName, categoryName, instanceName, counterName);
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, _methodSignature, "RETURN");
            }
        }
    }

    /**
     * @inheritDoc
     */
    public void removeCounter(Counter counter) throws IllegalArgumentException, WebObjectsRuntimeException {
        removeCounter(null, counter);
    }

    /**
     * @inheritDoc
     */
    public void removeCounter(String serverName, Counter counter) throws IllegalArgumentException,
        WebObjectsRuntimeException {
        String _methodSignature = "removeCounter";
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, _methodSignature, "ENTRY", counter);
        }
        try {
            if (counter == null) {
                IllegalArgumentException _exception = new IllegalArgumentException(
                    "Could not remove counter as one or more null arguments are passed");
                Log.logger.logp(Level.WARNING, CLASSNAME, _methodSignature, "EXCEPTION", _exception);
                throw _exception;
            }

            // Identifies the counter by its owning category and instance names; the counter object
            // itself is not compared.
            removeCounterInternal(serverName, counter.getOwnerInstance().getOwnerCategory().getName(), counter
                .getOwnerInstance().getName(), counter.getName());
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, _methodSignature, "RETURN");
            }
        }
    }

    /**
     * @inheritDoc
     */
    public WebMonitorField getCounterProperties(String categoryName, String instanceName, String counterName)
        throws IllegalArgumentException, WebObjectsRuntimeException {
        return getCounterProperties(null, categoryName, instanceName, counterName);
    }

    /**
     * @inheritDoc
     */
    public WebMonitorField getCounterProperties(String serverName, String categoryName, String instanceName,
        String counterName) throws IllegalArgumentException, WebObjectsRuntimeException {

        WebMonitorField _field = null;
        String _methodSignature = "getCounterProperties";
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, _methodSignature, "ENTRY", new Object[] {serverName, categoryName,
                instanceName, counterName});
        }

        try {
            // Any null name takes the else branch and throws IllegalArgumentException.
            if (categoryName != null && instanceName != null && counterName != null) {

                // Check for load on demand property (Uncaching)
                ensureUnCaching();

                WebMonitorProperty countProp = null;
                try {
                    countProp = getItemByName(STR_COUNTERS).getItemByName(STR_COUNT);
                } catch (IllegalArgumentException e) {
                    WebObjectsRuntimeException _exception = new WebObjectsRuntimeException(
                        "Invalid Performance Monitor XML. Counters Node is either missing or malformed.");
                    Log.logger.logp(Level.WARNING, CLASSNAME, _methodSignature, "EXCEPTION", _exception);
                    throw _exception;
                }

                int _count = 0;
                try {
                    // An unreadable Count is taken as 0, which ends in "Counter not found".
                    _count = Integer.parseInt(countProp.getValue());
                } catch (Exception e) {
                    _count = 0;
                }
                if (_count > 0) {
                    WebMonitorField counter = null;
                    String serverName2 = null, categoryName2 = null, instanceName2 = null, counterName2 = null;
                    String _counterNodeName;
                    for (int i = 1; i <= _count; i++) {
                        _counterNodeName = STR_COUNTER + i;
                        try {
                            counter = getItemByName(_counterNodeName);
                        } catch (IllegalArgumentException e1) {
                            WebObjectsRuntimeException _exception = new WebObjectsRuntimeException(
                                "Invalid Performance Monitor XML. Counter : " + _counterNodeName + " not found.");
                            Log.logger.logp(Level.WARNING, CLASSNAME, _methodSignature, "EXCEPTION", _exception);
                            throw _exception;
                        }
                        if (counter != null) {
                            // Try to fetch the name, instance name and category name of the properties
                            try {
                                String _serverName = null;
                                try {
                                    // A missing ServerName throws IllegalArgumentException, caught
                                    // below, and marks the node as serverless.
                                    _serverName = counter.getItemByName(STR_SERVER_NAME).getValue()
                                        .toUpperCase(Locale.getDefault());
                                } catch (IllegalArgumentException e) {
                                    _serverName = null;
                                }
                                categoryName2 = counter.getItemByName(STR_CATEGORY_NAME).getValue();
                                instanceName2 = counter.getItemByName(STR_INSTANCE_NAME).getValue();
                                counterName2 = counter.getItemByName(STR_COUNTER_NAME).getValue();

                                // Server names must both be null or match ignoring case; category,
                                // instance and counter names must match exactly.
                                if (((_serverName == null) && (serverName == null))
                                    || (((serverName != null) && (_serverName != null) && serverName.equalsIgnoreCase(_serverName)))) {
                                    if (categoryName.equals(categoryName2)) {
                                        if (instanceName.equals(instanceName2)) {
                                            if (counterName.equals(counterName2)) {
                                                _field = counter;
                                                // Returns the first matching node; later duplicates
                                                // are not examined.
                                                break;
                                            }
                                        }
                                    }
                                }

                            } catch (IllegalArgumentException e) {
                                WebObjectsRuntimeException _exception = new WebObjectsRuntimeException(
                                    "Invalid Performance Monitor XML. Details for Counter : " + _counterNodeName + " not found.");
                                Log.logger.logp(Level.WARNING, CLASSNAME, _methodSignature, "EXCEPTION", _exception);
                                throw _exception;
                            }
                        }
                    }
                }
                // Reached when no node matched or the count was 0.
                if (_field == null) {
                    IllegalArgumentException _exception = new IllegalArgumentException("Counter not found");
                    Log.logger.logp(Level.WARNING, CLASSNAME, _methodSignature, "EXCEPTION", _exception);
                    throw _exception;
                }
            } else {
                IllegalArgumentException _exception = new IllegalArgumentException(
                    "The Counter properties cannot be retrieved as invalid arguments are passed.");
                Log.logger.logp(Level.WARNING, CLASSNAME, _methodSignature, "EXCEPTION", _exception);
                throw _exception;
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, _methodSignature, "RETURN", _field);
            }
        }
        return _field;
    }

    /**
     * @inheritDoc
     */
    public WebMonitorField getCounterProperties(Counter counter) throws IllegalArgumentException,
        WebObjectsRuntimeException {
        return this.getCounterProperties(null, counter);
    }

    /**
     * @inheritDoc
     */
    public WebMonitorField getCounterProperties(String serverName, Counter counter) throws IllegalArgumentException,
        WebObjectsRuntimeException {

        if (counter == null) {
            IllegalArgumentException _exception = new IllegalArgumentException(
                "The Counter properties cannot be retrieved as invalid arguments are passed.");
            Log.logger.logp(Level.WARNING, CLASSNAME, "getCounterProperties", "EXCEPTION", _exception);
            throw _exception;
        }

        // Only the names of the counter's category, instance and counter are used to find the
        // node.
        return this.getCounterProperties(serverName, counter.getOwnerInstance().getOwnerCategory().getName(), counter
            .getOwnerInstance().getName(), counter.getName());
    }

    /**
     * Builds the server list and the categories map from the counter nodes of this monitor
     */
    void cacheInternalDataStructure() throws WebObjectsRuntimeException {
        // Unlike the add and remove paths, a missing or unparsable Count here throws.
        int _iNumSegs = 0;

        // getting a reference to Count Node
        int count = 0;
        try {
            count = Integer.parseInt(getItemByName(STR_COUNTERS).getItemByName(STR_COUNT).getValue());
        } catch (Exception e) {
            WebObjectsRuntimeException _exception = new WebObjectsRuntimeException(
                "Invalid Performance Monitor XML. Node <" + STR_COUNTERS + "> is either missing or mal formed.");
            Log.logger.logp(Level.WARNING, CLASSNAME, "cacheInternalDataStructure", "EXCEPTION", _exception);
            throw _exception;
        }

        if (count > 0) {
            WebMonitorField counter = null;
            String categoryName = null, instanceName = null, counterName = null;
            String serverName = null;

            Object[] _InputParms = null;
            for (int i = 1; i <= count; i++) {
                String counterName2 = STR_COUNTER + i;

                try {
                    // Missing or incomplete counter nodes are skipped, so the cache can still be
                    // built from partly malformed XML.
                    counter = getItemByName(counterName2);
                } catch (IllegalArgumentException e1) {
                    continue;
                }

                if (counter != null) {
                    // Try to fetch the name, instance name and category name of the properties
                    try {
                        try {
                            serverName = counter.getItemByName(STR_SERVER_NAME).getValue()
                                .toUpperCase(Locale.getDefault());
                        } catch (Exception e) {
                            serverName = null;
                        }

                        categoryName = counter.getItemByName(STR_CATEGORY_NAME).getValue();
                        instanceName = counter.getItemByName(STR_INSTANCE_NAME).getValue();
                        counterName = counter.getItemByName(STR_COUNTER_NAME).getValue();
                    } catch (IllegalArgumentException e1) {
                        continue;
                    }
                }

                if (categoryName != null && instanceName != null && counterName != null) {
                    Counter _counter = null;
                    try {
                        // Tries to attach the server's own Counter object. If the lookup fails for
                        // any reason, _counter stays null and a PerfMonCounterImpl is built from
                        // the names alone.
                        _counter = PerformanceMonitorManager.getInstance().getMonitorInstance(
                            (serverName == null) ? factory.getIServerSession().getServerName() : serverName,
                            factory.getIServerSession()).getAvailableCategories().getItemByName(categoryName).getItemByName(
                            instanceName).getItemByName(counterName);
                    } catch (Exception e2) {
                    }
                    addCounterToList(_counter, serverName, categoryName, instanceName, counterName);
                }
            }
        }
        // remove any categories belonging to non-existent machines
        syncCategoriesMap();

        // Set last, so a failure while reading Count leaves the cache marked as not built.
        isInternalDataStructureCached = true;
    }

    private void syncCategoriesMap() {
        // The keys are copied into an array first so entries can be removed while looping.
        Object keys[] = categoriesMap.keySet().toArray();
        int len = keys.length;
        String serverName = null;
        for (int i = 0; i < len; i++) {
            serverName = (String) keys[i];
            if (serverName != null) {
                if (!serverList.contains(serverName)) {
                    categoriesMap.remove(serverName);
                }
            } else if (!hasServerlessCounters) {
                // serverName is null and hence if there are no more counters
                // for a null managed machine, then the key to the categories for that
                // machine is deleted.
                categoriesMap.remove(serverName);
            }
        }
    }

    private void clearCategoriesMap() {
        // Empties each server's categories but keeps the map entries; syncCategoriesMap later
        // removes the stale ones.
        Iterator iterator = categoriesMap.values().iterator();
        while (iterator.hasNext()) {
            ((PerfMonCategoriesImpl) iterator.next()).clear();
        }
    }

    /**
     * Adds one counter to the server list and to the nested category, instance and counter
     * structure, creating each level that is missing. A null server is keyed under null in the
     * map. An existing counter is left unchanged.
     */
    private void addCounterToList(Counter counter, String serverName, String categoryName, String instanceName,
        String counterName) {
        if (serverName != null) {
            serverName = serverName.toUpperCase(Locale.getDefault());
            getServerList().addInternal(serverName);
        } else {
            hasServerlessCounters = true;
        }
        // Ensures there is a categories collection for this server, including the null key for
        // serverless counters.
        if (getCategoriesMap().containsKey(serverName)) {
            ;
        } else {
            categoriesMap.put(serverName, new PerfMonCategoriesImpl());
        }

        PerfMonCategoriesImpl categories = (PerfMonCategoriesImpl) getCategoriesMap().get(serverName);

        // With a counter object, its own owner names win over the names passed in.
        if (counter != null) {
            counterName = counter.getName();
            instanceName = counter.getOwnerInstance().getName();
            categoryName = counter.getOwnerInstance().getOwnerCategory().getName();
        }
        PerfMonCategoryImpl category = null;
        PerfMonInstanceImpl instance = null;
        try {
            category = (PerfMonCategoryImpl) categories.getItemByName(categoryName);
        } catch (IllegalArgumentException e) {
            createAndAddNewCategory(categories, counter, categoryName, instanceName, counterName, serverName);
            return;
        }
        try {
            instance = (PerfMonInstanceImpl) category.getItemByName(instanceName);
        } catch (IllegalArgumentException e) {
            createAndAddNewInstance(category, counter, instanceName, counterName, serverName);
            return;
        }
        try {
            // Already cached: nothing to add, which keeps duplicates out.
            instance.getItemByName(counterName);
            return;
        } catch (IllegalArgumentException e) {
            // go ahead with adding a counter for this instance
            createAndAddNewCounter(serverName, instance, counter, counterName);
            return;
        }
    }

    /**
     * Creating a category also creates its instance and counter, so the new chain is never left
     * empty.
     */
    private void createAndAddNewCategory(PerfMonCategoriesImpl categories, Counter counter, String categoryName,
        String instanceName, String counterName, String serverName) {
        PerfMonCategoryImpl category = null;
        // create a new category with the given name
        if (counter != null) {
            // Built from the server's category when available, otherwise from the name alone.
            category = new PerfMonCategoryImpl(counter.getOwnerInstance().getOwnerCategory());
        } else {
            category = new PerfMonCategoryImpl(categoryName);
        }
        categories.add(category);
        createAndAddNewInstance(category, counter, instanceName, counterName, serverName);
    }

    /**
     * Creating an instance also creates its counter.
     */
    private void createAndAddNewInstance(PerfMonCategoryImpl category, Counter counter, String instanceName,
        String counterName, String serverName) {
        PerfMonInstanceImpl instance = null;
        if (counter != null) {
            instance = new PerfMonInstanceImpl(category, counter.getOwnerInstance());
        } else {
            instance = new PerfMonInstanceImpl(category, instanceName);
        }
        category.add(instance);
        createAndAddNewCounter(serverName, instance, counter, counterName);
    }

    private void createAndAddNewCounter(String serverName, PerfMonInstanceImpl instance, Counter counter,
        String counterName) {
        PerfMonCounterImpl _counter = null;
        // Without a server counter, a PerfMonCounterImpl records the server name, so getServerName
        // can answer for it.
        if (counter == null) {
            _counter = new PerfMonCounterImpl(serverName, instance, counterName);
            instance.add(_counter);
        } else {
            instance.add(counter);
        }
    }

    /**
     * Removes one counter from the cache and prunes each level left empty: instance, then
     * category, then the server's map entry and server list entry.
     */
    private void removeCounterFromList(String serverName, String categoryName, String instanceName, String counterName) {
        if (serverName != null) {
            serverName = serverName.toUpperCase(Locale.getDefault());
        }

        // A server with no cached counters means there is nothing to remove.
        if (getCategoriesMap().containsKey(serverName)) {
            ;
        } else {
            // if a map for the server is absent then there is nothing to remove
            return;
        }
        PerfMonCategoriesImpl categories = (PerfMonCategoriesImpl) getCategoriesMap().get(serverName);

        PerfMonCategoryImpl category = null;
        PerfMonInstanceImpl instance = null;
        Counter _counter = null;
        try {
            category = (PerfMonCategoryImpl) categories.getItemByName(categoryName);
        } catch (IllegalArgumentException e) {
            // if category does not exist then there is nothing to remove
            return;
        }
        try {
            instance = (PerfMonInstanceImpl) category.getItemByName(instanceName);
        } catch (IllegalArgumentException e) {
            // if instance does not exist then there is nothing to remove
            return;
        }
        try {
            _counter = instance.getItemByName(counterName);
        } catch (IllegalArgumentException e) {
            // if counter does not exist then there is nothing to remove
            return;
        }
        instance.remove(_counter);
        if (instance.size() == 0) {
            // if this instance has no more counters then remove it
            category.remove(instance);
        }
        if (category.size() == 0) {
            // if this category has no more instances then remove the category
            categories.remove(categoryName);
        }
        if (categories.size() == 0) {
            // if no more categories are left for this server, then remove the server
            getCategoriesMap().remove(serverName);

            // now refresh the server list of categoriesMap
            if (serverName != null) {
                // getServers returns the same read-only list; it is unlocked briefly to remove the
                // server, then locked again.
                SimpleListImpl _list = (SimpleListImpl) getServers();
                if (_list.contains(serverName)) {
                    _list.setReadOnly(false);
                    _list.remove(serverName);
                    _list.setReadOnly(true);
                }
            } else {
                // The last serverless counter is gone, so syncCategoriesMap may drop the null key.
                hasServerlessCounters = false;
            }
        }
    }

    /**
     * Returns the name of the server to which the counter's instance represents. If the Counter does not belong to the
     * same WebPerformanceMonitor /ObjectServer an exception is thrown
     */
    public String getServerName(Counter counter) throws IllegalArgumentException {
        // Only counters built by this class carry a server name; Counter objects taken from a
        // server's categories are rejected.
        if (counter instanceof PerfMonCounterImpl) {
            return ((PerfMonCounterImpl) counter).getServerName();
        } else {
            throw new IllegalArgumentException("Counter does not belong to the Performance Monitor object");
        }
    }

    
    /**
     * Read-only list of unique, upper-cased server names
     * 
     */
    private static class ServerList extends SimpleListObj {

        /**
         * Constructor
         * 
         * @param type
         */
        public ServerList(Class type) {
            super(type);

        }

        /**
         * Adds the specified argument in list internally. Ensures that the list is not really read only
         * 
         * @param obj
         */
        private void addInternal(Object obj) {
            // Restores the previous read-only state instead of forcing it on, so callers can use
            // this whatever the current state.
            boolean _readOnly = isReadOnly();
            setReadOnly(false);
            this.add(obj);
            setReadOnly(_readOnly);
        }

        /**
         * Clears the contents of this list. Ensures that the list is not really readonly.
         */
        private void clearInternal() {
            boolean _readOnly = isReadOnly();
            setReadOnly(false);
            this.clear();
            setReadOnly(_readOnly);
        }

        public void add(Object obj) throws UnsupportedOperationException, ClassCastException {
            // Names are upper-cased with the default locale and duplicates are ignored, so each
            // server appears once. A non-String argument throws ClassCastException.
            String _serverName = ((String) obj).toUpperCase(Locale.getDefault());
            if (!contains(_serverName)) {
                super.add(_serverName);
            }
        }
              
        public String toString() {
            return "size = "+this.size();
        }
    }

}
