/*
 * Keeps the performance counter state for one cluster node as two trees of categories, instances
 * and counters. One tree holds what the server offers; the other holds what the caller has chosen
 * to watch. Counter types and localized names come from the perf counter server as XML, and the
 * inner SAX handler parses them into the available tree. collectData builds a value request from
 * the monitored tree, sends it and parses the reply back into that tree. Activation hands a timer
 * task to the shared PerformanceMonitorManager, which runs collectData. Monitored nodes get
 * localized text by looking up the same names in the available tree.
 */
package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.localization.LocaleInfo;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebPerformanceMonitor;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLPerfCounterServer;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TimerTask;

import org.xml.sax.SAXException;

/**
 * Package-private. setIsActive asks PerformanceMonitorManager whether it still contains this
 * object before it allows activation.
 */
class PerformanceMonitorInstanceImpl implements PerformanceMonitorInstance
{
	/**
	 * Source class name passed to every logp call in this class.
	 */
	private static final String CLASSNAME = "com.ralrerix.web.objects.admin.monitors.PerformanceMonitorInstanceImpl";
    /**
     * Every category the server reports. It is filled from the GetCounterTypes and
     * GetLocalizedCounters replies, and the monitored nodes read their localized names and help
     * text from it.
     */
    private CategoriesImpl availableCategories;
    /**
     * The subset chosen through startMonitoring; it also receives counter values. It is a
     * MonitoredCategoriesImpl, so every node created under it is a Monitored* subclass.
     */
    private MonitoredCategoriesImpl monitoredCategories;
    private String serverName;
    /**
     * Read and written only while holding this object's lock: in isActive, setIsActive and
     * toString.
     */
    private boolean isActive;
    /**
     * Server connection used for the counter types, localized counters and counter values
     * requests.
     */
    private IDSSXMLPerfCounterServer perfCounterServer = null;
    private SimpleDateFormat inputFormatter;
    /**
     * Most recent task built by getNewUpdateTask. It is kept so that replacing the task or
     * deactivating the monitor can cancel it.
     */
    private TimerTask updateTimerTask;

    
    /**
     * The monitor starts inactive, and no timer task exists until setIsActive(true) succeeds.
     */
    PerformanceMonitorInstanceImpl(IDSSXMLPerfCounterServer perfCounterServer, String serverName)
    {
        this.serverName = serverName;
        this.perfCounterServer = perfCounterServer;
        availableCategories = new CategoriesImpl(this);
        monitoredCategories = new MonitoredCategoriesImpl(this);
        isActive = false;
        // Fills the available tree right away. If the node is not connected, the tree stays empty
        // and only a FINE message is logged. The formatter is set after this call, which works
        // because the counter-types parse (isValues false) never reads inputFormatter.
        updateAvailableCategories();
        
        // Parses the update time returned by the I-Server, which is given in GMT
        inputFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
        // Fixing the zone to GMT makes the "rut" text parse to the same instant whatever the JVM
        // default zone is.
        inputFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Property. This is the List of Categories available on the server
     */
    public Categories getAvailableCategories()
    {
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getAvailableCategories", "Property value", availableCategories);
        }
        // Returns the same object that the handler updates, so callers see later changes.
        return availableCategories; 
    }
    
    /**
     * Property. This is the List of Categories being monitored
     */
    public Categories getMonitoredCategories()
    {
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getMonitoredCategories", "Property value", monitoredCategories);
        }
        // Returns the live monitored tree that collectData fills with values.
        return monitoredCategories; 
    }
    
    /**
     * Returns the data for the specified counter. 
     * @param categoryName Category that the counter belongs to.
     * @param instanceName Instance that the counter belongs to.
     * @param counterName Name of the counter whose data the caller wants. 
     * @return The current value of the counter. 
     * @throws IllegalArgumentException if there is no counter with the name counterName.
     */
    public CounterData getValue(String categoryName, String instanceName, String counterName)
        throws IllegalArgumentException
    {
        // Declared outside the try so the finally block can log it. It stays null when a lookup
        // throws.
        CounterData toRet = null;
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getValue", "ENTRY", new Object[] {categoryName, instanceName, counterName});
        }
        try
        {
            // Only the monitored tree is searched. A counter that exists in the available tree but
            // was never passed to startMonitoring fails here with the IllegalArgumentException
            // named in the javadoc.
            toRet = monitoredCategories
                .getItemByName(categoryName)
                    .getItemByName(instanceName)
                        .getItemByName(counterName).getValue();
            return toRet;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "getValue", "RETURN", toRet );
            }
        }
    }

    /**
     * The active state of the monitor (true means that the monitor is being updated at the update interval, false means the
     * monitor has been paused)
     */
    public synchronized boolean isActive()
    {
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "isActive", "ENTRY", String.valueOf(isActive));
        }
        
        return isActive; 
    }

    /**
     * Setter for the active state of the monitor
     * @param active This is the value to set the isActive property to
     */
    public synchronized void setIsActive(boolean active)
        throws UnsupportedOperationException
    {
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "setIsActive", "ENTRY", String.valueOf(active));
        }
        try
        {
        	// Does nothing when the state does not change, so repeated activation calls do not
        	// queue extra update tasks.
        	if(this.isActive != active) {
        		this.isActive = active;	
                if (isActive)
                {
                    //there was an attempt to activate the timer.
                	//if contains returns false, there is a possibility that the monitor had timed out from the TimerQ.
                    //so throw an UnsupportedOperationException
                    if(!PerformanceMonitorManager.getInstance().contains(this)){
                        // The flag is reset before throwing, so a failed activation leaves the
                        // monitor reported as inactive.
                        this.isActive = false;
                        throw new UnsupportedOperationException("Cannot activate a monitor which has timed out on the MonitorManager.");
                    }
                    // getNewUpdateTask cancels any earlier task before creating the new one, so a
                    // reactivated monitor does not keep an old task running alongside the new one.
                    PerformanceMonitorManager.getInstance().addUpdateTask(getNewUpdateTask());
                }
                else if (updateTimerTask != null)
                {
                    // Cancelling stops further runs of the task. The flag was already cleared
                    // above.
                    updateTimerTask.cancel();
                }
                
        	}
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "setIsActive", "RETURN" );
            }
        }
    }
    
    /**
     * <code>isConnected</code> checks to see if the webserver is still connected to the given
     * I-server node. If it is still connected, then this monitor is still valid. If the lookup
     * fails, the node is treated as not connected.
     * @param nodeName
     * @return true if the node is connected, else false
     */
    private static boolean isConnected(String nodeName){
        // Asks the admin instance for the named cluster node. A null result or any
        // MSTRWebAPIException counts as disconnected.
        try{
            return (DSSXMLClassFactory.getAdminInstance().GetClusterNode(nodeName) != null);	//returns true if it is still connected
        }catch(MSTRWebAPIException e){
            return false;
        }    	
    }

    /**
     * Run on each tick of the timer task. A disconnected node is skipped with a FINE log.
     * MSTRWebAPIException and SAXException are logged as SEVERE and not rethrown, so neither
     * escapes the task's run method.
     */
    void collectData()
    {
        if (monitoredCategories != null){
            if(!isConnected(serverName)){
                Log.logger.logp(Level.FINE, CLASSNAME, "collectData", "Server " + serverName + " no longer connected");
            }else {
	            // A null or empty request means there is nothing to ask for, so no server call is
	            // made.
	            String toSend = monitoredCategories.getRequestXML();
                if ((toSend != null) && (toSend.length() != 0))
                {
                    try
                    {
                        String data = perfCounterServer.GetCounterValues(toSend);
                        // true selects the values branch of the handler, which writes into the
                        // monitored tree.
                        SAXSupport.getInstance().parse(data, new PerfCounterHandler(true));
                    }
                    catch (MSTRWebAPIException e)
                    {
                        Log.logger.logp(Level.SEVERE, CLASSNAME, "collectData",e.getMessage(), e);
                    }
                    catch (SAXException e)
                    {
                        Log.logger.logp(Level.SEVERE, CLASSNAME, "collectData", e.getMessage(), e);
                    }
                }
            }
        }
    }

    /**
     * Fetches counter names and help text for the given locale and parses them into the available
     * tree, where the monitored nodes read them.
     */
    void updateLocaleInfo(Locale locale)
    {
        try
        {
            // Unlike collectData and updateAvailableCategories, this method does not check
            // isConnected before calling the server.
            String s = perfCounterServer.GetLocalizedCounters(locale);
            SAXSupport.getInstance().parse(s, new PerfCounterHandler(false));
        }
        catch (MSTRWebAPIException e)
        {
            Log.logger.logp(Level.SEVERE, CLASSNAME, "updateLocaleInfo", e.getMessage(), e);
        }
        catch (SAXException e)
        {
            Log.logger.logp(Level.SEVERE, CLASSNAME, "updateLocaleInfo", e.getMessage(), e);
        }
    }

    void updateAvailableCategories()
    {
        try
        {
            if(!isConnected(serverName)){
                Log.logger.logp(Level.FINE, CLASSNAME, "updateAvailableCategories", "Server " + serverName + " no longer connected");
            }else {
                //no locale is passed when requesting the counter types
                String s = perfCounterServer.GetCounterTypes("");
                // false routes the parsed counter types into the available tree with a history
                // size of 1.
                SAXSupport.getInstance().parse(s, new PerfCounterHandler(false));
            }
        }
        catch (MSTRWebAPIException e)
        {
            Log.logger.logp(Level.SEVERE, CLASSNAME, "updateAvailableCategories", e.getMessage(), e);
        }
        catch (SAXException e)
        {
            Log.logger.logp(Level.SEVERE, CLASSNAME, "updateAvailableCategories", e.getMessage(), e);
        }
    }

    /**
     * Finds or creates the category and instance in the target by name, then adds the counter only
     * if no counter of that name is there. Adding the same counter twice leaves one entry. The
     * creation goes through the target's factory methods, so a monitored target gets Monitored*
     * nodes.
     */
    private void addCounterToList(Counter counter, CategoriesImpl listOfCategoriesToAddTo)
    {
        InstanceImpl toAddTo = getValidInstance(counter, getValidCategory(counter, listOfCategoriesToAddTo));
        try {
            //does the counter exist?
            toAddTo.getItemByName(counter.getName());
        }
        catch(IllegalArgumentException e) {
            //apparently not
            toAddTo.add(counter);
        }
    }

    
    /**
     * Lookup-or-create. A new category takes its name and help message from the counter's owning
     * category and is added to the list before it is returned.
     */
    private CategoryImpl getValidCategory(Counter counterC, CategoriesImpl listOfCategories)
    {
        String categoryName = counterC.getOwnerInstance().getOwnerCategory().getName();
        CategoryImpl toRet = null;
        try {
            toRet = (CategoryImpl)listOfCategories.getItemByName(categoryName);
        }
        catch (IllegalArgumentException e) {
            toRet = listOfCategories.createCategory(categoryName, 
                    counterC.getOwnerInstance().getOwnerCategory().getHelpMessage());
            listOfCategories.add(toRet);
        }
        return toRet;
    }

    /**
     * Same lookup-or-create step one level down. A new instance copies the help message of the
     * counter's owner instance.
     */
    private InstanceImpl getValidInstance(Counter counter, CategoryImpl owner)
    {
        String instanceName = counter.getOwnerInstance().getName();
        InstanceImpl toRet = null;
        try {
            toRet = (InstanceImpl)owner.getItemByName(instanceName);
        }
        catch (IllegalArgumentException e) {
            toRet = owner.createInstance(instanceName, counter.getOwnerInstance().getHelpMessage());
            owner.add(toRet);
        }
        return toRet;
    }

    // Registers the Counter client for monitoring by adding it to monitoredCategories
    public void startMonitoring(Counter counter)
    {
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "startMonitoring", "ENTRY", counter);
        }
        try {
            addCounterToList(counter, monitoredCategories);
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "startMonitoring", "RETURN");
            }
        }
    }
    
    /**
     * Removes the Counter client for monitoring by removing it from monitoredCategories
     * @param counter The Counter to stop monitoring
     */
    public void stopMonitoring(Counter counter)
    {
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "stopMonitoring", "ENTRY", counter);
        }
        // Get the components of the Counter argument
        CounterImpl counterImpl = (CounterImpl)counter;
        String instanceName = counterImpl.getOwnerInstance().getName();
        String categoryName = counterImpl.getOwnerInstance().getOwnerCategory().getName();
        // Each missing level returns early without changing anything, and the finally block still
        // logs the return.
        try {
            // Get the specified component, or return if it isn't there
            CategoryImpl cat = null;
            try {
                cat = (CategoryImpl)monitoredCategories.getItemByName(categoryName);
            } catch (IllegalArgumentException e) { return; }
            
            InstanceImpl inst = null;
            try {
                inst = (InstanceImpl)cat.getItemByName(instanceName);
            } catch (IllegalArgumentException e) { return; }
            
            CounterImpl ctr = null;
            try {
                ctr = (CounterImpl)inst.getItemByName(counterImpl.getName());
            } catch (IllegalArgumentException e) { return; }
            
            // Remove the counter and parents if found
            inst.remove(ctr);
            if (inst.size() == 0) {
                cat.remove(inst);
            }
            if (cat.size() == 0) {
                monitoredCategories.remove(cat.getName());
            }
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "stopMonitoring", "RETURN");
            }
        }
    }

    /**
     * Determines whether the Counter argument exists in monitored categories
     * @param counterC The Counter to look up
     */
    public boolean isMonitored(Counter counterC)
    {
        boolean toRet = false;
        
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "isMonitored", "ENTRY", counterC);
        }
        
        // Get the components of the Counter argument
        try {
            // Only IllegalArgumentException maps to false. A non-CounterImpl argument still throws
            // ClassCastException out of this method.
            CounterImpl ctr = (CounterImpl)counterC;
            String instanceName = ctr.getOwnerInstance().getName();
            String categoryName = ctr.getOwnerInstance().getOwnerCategory().getName();
            
            // Look up the counter; throws if any part of it isn't there
            monitoredCategories.getItemByName(categoryName)
                               .getItemByName(instanceName)
                               .getItemByName(ctr.getName());
            // toRet is set before returning so the finally block logs the real result.
            toRet = true;
            return true;
        }
        catch (IllegalArgumentException e) {
            // non-existent
            toRet = false;
            return false;
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "isMonitored", "RETURN", String.valueOf(toRet));
            }
        }
    }

    String getServerName()
    {
        return serverName;
    }

    public String toString()
    {
        boolean active;
        // Reads the flag under the same lock as the setter, so the string reflects a completed
        // state change.
        synchronized (this)
        {
            active = isActive;
        }
        return "server=" + serverName + " isActive=" + active;
    }

    /**
     * Starts monitoring the counters of the given monitor (both the server specific and the
     * resident ones) that exist among the available categories. The monitor is populated first
     * if needed.
     * @throws IllegalArgumentException If the monitor passed could not be populated.
     */
    public void startMonitoring(WebPerformanceMonitor defIn)
        throws IllegalArgumentException
    {
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "startMonitoring", "ENTRY", defIn);
        }
        
        try 
        {
            // Populates the definition lazily. A WebObjectsException is logged at WARNING and
            // replaced by an IllegalArgumentException that does not carry it as the cause.
            if (!defIn.isPopulated())
            {
                try {
                    defIn.populate();
                }
                catch (WebObjectsException e) {
                    Log.logger.logp(Level.WARNING, CLASSNAME, "startMonitoring", "EXCEPTION", e);
                    throw new IllegalArgumentException("Could not populate the monitor object passed.");
                }
            } 
            // Server-specific categories are keyed by the node name upper-cased in the default
            // locale; for example, node "node7" is looked up as "NODE7". The no-argument call
            // returns the resident categories. Both sets are applied, and any overlap collapses in
            // addCounterToList.
            Categories cats = defIn.getCategories(this.serverName.toUpperCase(Locale.getDefault()));
            Categories residentCats = defIn.getCategories();

            if (cats != null)
            {
                startMonitoring(cats);    
            }
            if (residentCats != null)
            {
                startMonitoring(residentCats);    
            } 
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "startMonitoring", "RETURN");
            }
        }
   }
    
    /**
     * Walks the three levels of the definition, skipping null entries. Each counter named there is
     * looked up by the same names in the available tree, and counters the server does not report
     * are skipped. The counter added to the monitored tree is the one taken from the available
     * tree, not the definition's own object.
     */
    private void startMonitoring(Categories catsIn)
    {
        Category cat=null; 
        Instance inst=null;
        Counter cnt=null;
        for (int i=0; i<catsIn.size(); i++)
        {
            cat = catsIn.get(i);
            if (cat != null)
            {
                for (int j=0; j<cat.size(); j++)
                {
                    inst = cat.get(j);
                    if (inst != null)
                    {
                        for (int h=0; h<inst.size(); h++)
                        {
                            cnt = inst.get(h);
                            if (cnt != null)
                            {
                                Counter availItem = null;          
                                try 
                                {
                                    availItem = (getAvailableCategories().getItemByName(cat.getName())
                                                                  .getItemByName(inst.getName()))
                                                                  .getItemByName(cnt.getName()) ;
                                }
                                catch (IllegalArgumentException e) {
                                    //skipping counter
                                    continue;
                                }
                                startMonitoring(availItem);
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * To make this function easier, we create a structure that mirrors that of the Categories, and call the function
     * twice, once for each of the source lists.
     * @param def The monitor with the source Categories
     * @throws IllegalArgumentException If the monitor passed could not be populated.
     */
    public Categories getMonitoredCategories(WebPerformanceMonitor def)
        throws IllegalArgumentException
    {
        // Created before the try so the finally block can log it. It is a fresh tree, separate
        // from the monitoredCategories field, and it uses the monitored node classes so its text
        // resolves through the available tree.
        MonitoredCategoriesImpl toRet = new MonitoredCategoriesImpl(this);
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getMonitoredCategories", "ENTRY", def);
        }
        
        try {
            if (!def.isPopulated())
            {
                try {
                    def.populate();
                }
                catch (WebObjectsException e) {
                    Log.logger.logp(Level.WARNING, CLASSNAME, "getMonitoredCategories", "EXCEPTION", e);
                    throw new IllegalArgumentException("Could not populate the monitor object passed.");
                }
            } 
            // Same key rule as startMonitoring: node name upper-cased in the default locale,
            // followed by the resident categories.
            Categories cats = def.getCategories(this.serverName.toUpperCase(Locale.getDefault()));
            if (cats != null)
            {
                processMonitoredCategoriesList(cats, toRet);        
            } 
            Categories residentCats = def.getCategories();
            if (residentCats != null)
            {
                processMonitoredCategoriesList(residentCats, toRet);   
            } 
            return toRet;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "getMonitoredCategories", "RETURN", toRet);
            }
        }        
    }
    
    /**
     * For every counter named in source, looks up the same names in this monitor's current
     * monitored tree and copies each one found into target. The result holds only counters that
     * are both in the definition and being monitored now. A name missing at any level is skipped.
     */
    void processMonitoredCategoriesList(Categories source, CategoriesImpl target)
    {
        Category cat=null; 
        Instance inst=null;
        Counter cnt=null;
        for (int i=0; i<source.size(); i++)
        {
            cat = source.get(i);
            if (cat != null)
            {
                for (int j=0; j<cat.size(); j++)
                {
                    inst = cat.get(j);
                    if (inst != null)
                    {
                        for (int h=0; h<inst.size(); h++)
                        {
                            cnt = inst.get(h);
                            if (cnt != null)
                            {
                                try 
                                {
                                    Counter availItem = (getMonitoredCategories().getItemByName(cat.getName())
                                                                  .getItemByName(inst.getName()))
                                                                  .getItemByName(cnt.getName()) ;
                                    // A counter found in the monitored tree is added to target
                                    // through the same find-or-create path used for monitoring.
                                    if (availItem != null)
                                    {
                                        addCounterToList(availItem, target);
                                    }
                                }
                                catch (IllegalArgumentException e) {
                                    //skipping counter
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * A category in the monitored tree that stores no localized text of its own. Both getters
     * delegate to the available category with the same name and return "" when that lookup gives
     * null.
     */
    private class MonitoredCategoryImpl extends CategoryImpl{
        
        MonitoredCategoryImpl(PerformanceMonitorInstance ownerMonitor, String name, String helpMessage)
        {
            super(ownerMonitor, name, helpMessage);
        }
        
        public String getLocalizedName(Locale locale)
        {
            String toRet;
            Category inAvails = getCategoryInAvaliables();
            if(inAvails != null){
                toRet = inAvails.getLocalizedName(locale);
            }else{
                toRet = "";
            }
            return toRet;
        }

        public String getLocalizedHelpMessage(Locale locale)
        {
            String toRet;
            Category inAvails = getCategoryInAvaliables();
            if(inAvails != null){
                toRet = inAvails.getLocalizedHelpMessage(locale);
            }else{
                toRet = "";
            }
            
            return toRet;
        }
        
        private Category getCategoryInAvaliables(){
            // Matches by this category's name only.
            return getAvailableCategories().getItemByName(this.getName());
        }
        
        /**
         * Factory override. New instances under a monitored category are MonitoredInstanceImpl,
         * which in turn create MonitoredCounterImpl, so every level of the monitored tree
         * delegates its localization.
         */
        protected InstanceImpl createInstance(String name, String helpMessage)
        {
            return new MonitoredInstanceImpl(this, name, helpMessage);
        }       
    }

    /**
     * Resolves its text through the available tree by owner category name, then instance name.
     * There is no empty-string fallback at this level.
     */
    private class MonitoredInstanceImpl extends InstanceImpl {
        MonitoredInstanceImpl(MonitoredCategoryImpl ownerCategory,
                String name, String helpMessage) {
            super(ownerCategory, name, helpMessage);
        }

        public String getLocalizedName(Locale locale) {
            return getInstanceInAvailables().getLocalizedName(locale);
        }

        public String getLocalizedHelpMessage(Locale locale) {
            return getInstanceInAvailables().getLocalizedHelpMessage(
                    locale);
        }

        private Instance getInstanceInAvailables() {
            return getAvailableCategories().getItemByName(
                    this.getOwnerCategory().getName()).getItemByName(
                    this.getName());
        }

        /**
         * Counters created under a monitored instance are the monitored variant.
         */
        protected CounterImpl createCounter(String name, String helpMessage) {
            return new MonitoredCounterImpl(this, name, helpMessage);
        }
    }
    
    /**
     * Localized name and help text come from the available counter reached by category, instance
     * and counter name.
     */
    private class MonitoredCounterImpl extends CounterImpl{
        MonitoredCounterImpl(MonitoredInstanceImpl ownerInstance,
                             String name, String helpMessage)
        {
            super(ownerInstance, name, helpMessage);
        }
        
        public String getLocalizedName(Locale locale)
        {
           String toRet =  getCounterInAvailables().getLocalizedName(locale);
           return toRet;           
        }

        public String getLocalizedHelpMessage(Locale locale)
        {
            String toRet =  getCounterInAvailables().getLocalizedHelpMessage(locale);
            return  toRet;
        }
        
        private Counter getCounterInAvailables(){
            return getAvailableCategories()
                        .getItemByName(this.getOwnerInstance().getOwnerCategory().getName())
                        .getItemByName(this.getOwnerInstance().getName())
                        .getItemByName(this.getName());
        }
    }
    
    /**
     * Differs from CategoriesImpl only in its factory, which makes the monitored tree build
     * MonitoredCategoryImpl nodes.
     */
    private class MonitoredCategoriesImpl extends CategoriesImpl
    {
        MonitoredCategoriesImpl(PerformanceMonitorInstance ownerMonitor)
        {
            super(ownerMonitor);
        }
        
        protected CategoryImpl createCategory(String name, String helpMessage)
        {
            return new MonitoredCategoryImpl(getOwnerMonitor(), name, helpMessage);
        }               
    }
    
    /**
     * Serves all three server replies. The flag picks which tree the pfcnt content goes to and
     * which attributes are read.
     */
    private class PerfCounterHandler extends AbstractHandler
    {
        /**
         * true for the GetCounterValues reply; false for the counter types and localized counters
         * replies.
         */
        boolean isValues;
        
        PerfCounterHandler(boolean b)
        {
            isValues = b;
        }

        /**
         * Handles the &lt;pfcnt&gt; element at depth 1, passing the parser on to the monitored
         * categories (values) or to the available categories (counter types)
         */
        protected void doStartElement(String ns, String name, String rawName, AttributesXt attribs)
            throws SAXException
        {
            // Acts only on a pfcnt element when depth is 1. The parser itself is passed to
            // handlePfcnt, which reads the content from there.
            if ((depth == 1) && "pfcnt".equals(name))
            {
                if (isValues)
                {
                    Date date = null;
                    
                    // The "rut" attribute is read with the GMT formatter. A missing, empty or
                    // unparsable value passes a null date on.
                    String tmpDate = attribs.getValue("rut");
                    if ((tmpDate != null) && (tmpDate.length() > 0))
                    {
                        try
                        {
                            date = inputFormatter.parse(tmpDate);
                        }
                        catch (ParseException e)
                        {
                            date = null;
                        }
                    }
                    // Values keep the manager's history size, and the parsed update time goes
                    // along with them.
                    monitoredCategories.handlePfcnt(parser, isValues, date, PerformanceMonitorManager.getInstance().getHistorySize(), null);
                }
                else
                {
                    Locale locale = null;
                    try
                    {
                        // "lcl" is read as an integer locale id, defaulting to -1 when absent. Any
                        // exception during the lookup leaves locale null.
                        locale = LocaleInfo.getInstance(attribs.getIntValue("lcl", -1)).getLocale();
                    }
                    catch (Exception e)
                    {}
                    
                    // Counter definitions carry no update time and use a history size of 1.
                    availableCategories.handlePfcnt(parser, isValues, null, 1, locale);
                }
            }
        }

        /**
         * Not used by this class
         */
        protected void doEndElement(String ns, String local, String qName)
            throws SAXException
        {
        }
    }
    
    /**
     * Synchronized with setIsActive, so task replacement and cancellation do not interleave. The
     * earlier task is cancelled before the new one is stored, leaving only the newest task
     * uncancelled. The caller is responsible for scheduling the returned task.
     */
    synchronized TimerTask getNewUpdateTask()
    {
        if (updateTimerTask != null) 
        {
            updateTimerTask.cancel();
        }
        updateTimerTask = new TimerTask(){
            public void run()
            {
                // Each tick just runs collectData, which handles its own errors.
                collectData();
            }
        };
        return updateTimerTask;
        
    }
}
