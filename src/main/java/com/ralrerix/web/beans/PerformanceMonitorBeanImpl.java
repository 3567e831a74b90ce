/*
 * Implements a web bean that holds one performance monitor and its ID, finding, creating or
 * populating the monitor lazily through getMonitorObject, which most methods go through. Counters
 * are added to and removed from that monitor, while monitored and available categories come from a
 * per-type instance that PerformanceMonitorManager returns for the upper-cased monitor type. State
 * is written either as XML, as bean, pmb and mxml elements with the monitor's own state embedded,
 * or as flat tokens, and read back by StateHandler or doFlatState. Both restoreState overloads
 * clear the monitor and ID first. Data collection starts monitoring on each cluster node or on
 * each server the monitor lists.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebCluster;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebPerformanceMonitor;
import com.ralrerix.web.objects.admin.monitors.Categories;
import com.ralrerix.web.objects.admin.monitors.Category;
import com.ralrerix.web.objects.admin.monitors.Instance;
import com.ralrerix.web.objects.admin.monitors.PerformanceMonitorManager;

import java.util.Locale;

import org.w3c.dom.Document;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class  PerformanceMonitorBeanImpl extends AbstractWebBean implements PerformanceMonitorBean{
	private static final String CLASSNAME = "com.ralrerix.web.beans.PerformanceMonitorBeanImpl";
	/**
	 * SAX handler used when restoring XML state; it rebuilds the monitor from the element layout
	 * that saveXMLState writes.
	 */
	private class StateHandler extends AbstractHandler{	
		// Handles the bean, pmb and mxml elements at depths 1, 2 and 3
		protected void doStartElement(String uri, String localName, String qN, AttributesXt attr) throws SAXException{						
			if ("bean".equals(localName) && (depth == 1)){
				// The pmb value matches the bt attribute that saveXMLState puts on the bean
				// element.
				checkBeanType(attr, "pmb");
			} else if ("pmb".equals(localName) && (depth == 2)){
				// The pmb element carries the hms attribute written by saveXMLState.
				checkHowMuchState(attr);
				reset();
			}
			else if ("mxml".equals(localName) && (depth == 3)){
				// A new monitor is created and then reads its own state from the same parser, so
				// the embedded monitor XML is consumed by the monitor rather than by this handler.
				monitor = (WebPerformanceMonitor) getSessionInfo().getFactory().getObjectSource().getNewObject(20, 15104);
				monitor.restoreState(parser, uri, localName, qN, attr);
			}
		}
		
		protected void doEndElement(String uri, String localName, String qN) throws SAXException {		
		}
	}

	/**
	 * Drops the cached monitor and its ID together, so an ID left over from an earlier monitor is
	 * not paired with a new one.
	 */
	private void clean(){
		monitor = null;
		monitorID = null;
	}
	
	public void setMonitorID(String monitorID) throws IllegalArgumentException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setMonitorID", "ENTRY", monitorID);
		
		// Clearing comes first, so if the lookup below fails, monitor stays null while monitorID
		// already holds the new ID.
		clean();
		
		this.monitorID = monitorID;
		try {
			monitor = (WebPerformanceMonitor) getSessionInfo().getFactory().getObjectSource().getObject(monitorID,
					20, 15104,
					false);
		} catch(WebObjectsException webObjectsException) {
			// The WebObjectsException is replaced, so callers only ever see the declared
			// IllegalArgumentException.
			throw new IllegalArgumentException("Unable to obtain the monitor object from metadata");
		}
		
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setMonitorID", "RETURN");
	}

	public WebPerformanceMonitor getMonitor() throws WebBeanException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getMonitor", "Property value", monitor);
		
		try {
			// The result is stored back in the field: a missing monitor is created, and an
			// unpopulated one is populated before it is returned.
			monitor = getMonitorObject(true, true);
		} catch (WebObjectsException webObjectsException) {
			throw new WebBeanException(webObjectsException);
		}
		return monitor;
	}

	public String getMonitorID() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getMonitorID", "Property value", monitorID);
		
		// The ID is derived lazily: a monitor is created if needed, but not populated, and its ID
		// is cached. A WebObjectsException is ignored, which leaves monitorID null.
		if(monitorID == null){
			try {
				monitorID = getMonitorObject(true,false).getID();
			} catch (WebObjectsException e) {}
		}
		return monitorID;
	}

	public void setMonitor(WebPerformanceMonitor monitor) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setMonitor", "ENTRY", monitor);
		
		try {
			clean();
			// Passing null clears both fields; otherwise the ID is taken from the given monitor.
			this.monitor = monitor;
			if (this.monitor != null){
				monitorID = this.monitor.getID();
			}
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "setMonitor", "RETURN");
		}
	}
	
	/**
	 * Shared accessor behind most methods. With a monitor present and populate set, it populates
	 * when not yet populated, and also re-populates when looking up the Counters item throws
	 * IllegalArgumentException. With no monitor, it creates one only if createIfNull is set, and
	 * otherwise returns null. A monitor created here is not populated in the same call.
	 */
	WebPerformanceMonitor getMonitorObject(boolean createIfNull, boolean populate) throws WebObjectsException{
		if(monitor != null){
			if(populate){
				if(monitor.isPopulated() == false){
					monitor.populate();
				}else{
					// populate again if the counters are not available yet
					try{
						monitor.getItemByName("Counters");
					}
					catch(IllegalArgumentException illegalArgumentException){
						monitor.populate();
					}					
				}
			}
		}else{
			if(createIfNull){
				monitor = (WebPerformanceMonitor) getSessionInfo().getFactory().getObjectSource().getNewObject(20, 15104);
			}
		}
		return monitor;
	}
	
	public void addCounter(String category, String instance, String counter) throws WebBeanException, IllegalArgumentException {
		// Delegates with a null monitor type.
		addCounter(null, category, instance, counter);
	}

	public void addCounter(String monitorType, String category, String instance, String counter) throws WebBeanException, IllegalArgumentException {
		
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "addCounter", "ENTRY",new Object[]{monitorType, category, instance, counter});
		
		try {
			// Creates the monitor if absent, so adding a counter to a fresh bean works.
			getMonitorObject(true, true).addCounter(monitorType, category, instance, counter);
		} catch (WebObjectsException webObjectsException) {
			throw new WebBeanException(webObjectsException);
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "addCounter", "RETURN" );
		}
		
	}

	public void removeCounter(String category, String instance, String counter) throws WebBeanException, IllegalArgumentException {
		removeCounter(null, category, instance, counter);
	}	
	
	public void removeCounter(String monitorType, String category, String instance, String counter) throws WebBeanException, IllegalArgumentException {
		
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "removeCounter", "RETURN",new Object[]{monitorType, category, instance, counter});
		
		try {
			// Checks for a monitor without creating or populating one, so removing from an empty
			// bean only logs a warning; the monitor is populated only once it is known to exist.
			if(getMonitorObject(false, false) == null){
				Log.logger.logp(Level.WARNING, CLASSNAME, "removeCounter", "There is no monitor object");
				return;
			}
			
			getMonitorObject(false, true).removeCounter(monitorType, category, instance, counter);
		} catch (WebObjectsException webObjectsException) {
			throw new WebBeanException(webObjectsException);
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "removeCounter", "RETURN");
		}
	}

	public Categories getMonitoredCategories(String monitorType)  throws WebBeanException {
		
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getMonitoredCategories", "ENTRY", monitorType);

		Categories result = null;
		
		try {	
			// monitorType must not be null, since toUpperCase is called on it; it is upper-cased
			// with the default locale to pick the manager instance. As a side effect, this bean's
			// monitor is created and populated.
			result = PerformanceMonitorManager.getInstance().getMonitorInstance(monitorType.toUpperCase(Locale.getDefault()), (WebIServerSession)getSessionInfo()).getMonitoredCategories(getMonitorObject(true, true));
		} catch (WebObjectsException webObjectsException) {
			throw new WebBeanException(webObjectsException);
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "getMonitoredCategories", "RETURN" );
		}
		
		return result;
	}


	public Categories getAvailableCategories(String monitorType) {
		
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getAvailableCategories", "ENTRY", monitorType);
			
		Categories result = null;
		
		try {
			// Unlike getMonitoredCategories, this does not touch this bean's monitor, and no
			// checked exception is wrapped.
			result = PerformanceMonitorManager.getInstance().getMonitorInstance(monitorType.toUpperCase(Locale.getDefault()), (WebIServerSession)super.getSessionInfo()).getAvailableCategories();
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "getAvailableCategories", "RETURN");
		}
		
		return result;
	}	
	
	public Document getDocument() throws WebBeanException {
		// Always throws, in line with the interface note that this bean advertises no document.
		throw new UnsupportedOperationException("getDocument not supported by the PerformanceMonitorBean");
		
	}

	/**
	 * monitorID and monitor can be out of step: after a failed setMonitorID the ID is set with no
	 * monitor, and after a fresh creation the ID stays null until getMonitorID derives it.
	 */
	private  String monitorID = null;
	private WebPerformanceMonitor monitor = null;
	
	
	//Utility functions for PerformanceMonitor State management ...
	protected AbstractHandler getStateHandler(){
		// A new handler is built for each restore, so no parse state carries over between
		// restores.
		return new StateHandler();
	}
	
	public boolean restoreState(SAXSupport saxSupport, String uri, String localName, String qN, Attributes attr){
		// Clearing first means a saved state with no mxml element restores to having no monitor,
		// rather than keeping the previous one.
		clean();
		return super.restoreState(saxSupport, uri, localName, qN, attr);
	}
	
	public boolean restoreState(String xmlState) {
		clean();
		return super.restoreState(xmlState);
	}
	
	protected void saveXMLState(XMLStateSerializer serializer, int howMuchState) throws UnsupportedOperationException{
		
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "saveXMLState", "ENTRY", String.valueOf( howMuchState ) );
			
		// A value of 0 gets its own exception type, UnsupportedOperationException, while other
		// unknown values reach the IllegalArgumentException below.
		if (howMuchState == 0){			
			UnsupportedOperationException exception = new UnsupportedOperationException("Performance Monitor Bean does " +
													"not support this method for howMuchState = " +
													howMuchState );
			
			Log.logger.logp(Level.WARNING, CLASSNAME, "saveXMLState", "EXCEPTION", exception );
			
			throw exception;
		}
		
		// only states 1 and 2 are written; any other value is rejected
		if (howMuchState == 1 || howMuchState == 2){
				
			// The layout written here, bean with bt="pmb", then pmb with hms, then mxml holding
			// the monitor's level-1 state, is what StateHandler matches at depths 1, 2 and 3.
			serializer.addChild("bean").addAttribute("bt", "pmb");
			serializer.addChild("pmb");
			serializer.addAttribute("hms", howMuchState);
			// mxml is left out when there is no monitor; restoring such state leaves monitor null.
			if (monitor != null){
				serializer.addChild("mxml");
				serializer.addRawXML(monitor.saveState(1));
				serializer.closeElements("mxml",true);
			}
			serializer.closeElements("bean",true);	

		}
		else{					
			IllegalArgumentException exception = new IllegalArgumentException("Input parameter for howMuchState " +
										"should be a value in EnumWebPersistableState." );
			
			Log.logger.logp(Level.WARNING, CLASSNAME, "saveXMLState", "EXCEPTION", exception );
			
			throw exception;
		}
		
	}
	

	protected void doFlatState(FlatStateSerializer serializer, 
			int howMuchState, 
			FlatStateTokenizer tokenizer) {
		// One method both writes and reads, and a null tokenizer means saving. Tokens are an int
		// version followed by the monitor entry, and the restore branch reads them in that same
		// order, so changing the order on one side breaks the other. Restoring accepts only
		// version 0.
		boolean restoring = (tokenizer != null);
		int flatStateVersion = 0;
		
		if(!restoring)
			serializer.addInt(flatStateVersion);
		else{
			flatStateVersion = tokenizer.nextInt();
			if(flatStateVersion != 0)  throw new UnsupportedOperationException("Only minimal flat state is supported");
		}
		
		// On restore, a new monitor is created and filled from the next string token, unless that token is null.
		if(restoring){
			String monitorState = tokenizer.nextStr();
			monitor = null;
			if(monitorState != null){
				monitor = (WebPerformanceMonitor) getSessionInfo().getFactory().getObjectSource().getNewObject(20, 15104);
				monitor.restoreState(monitorState);
			}
		}else{
			// With no monitor, a null string is written, which the restore branch treats as no
			// monitor.
			if(monitor == null)
				serializer.addStr(null);
			else serializer.addObject(monitor);
		}
	}	
	
	private WebIServerSession getIServerSession()
    {
        return (WebIServerSession)getSessionInfo();
    }
    
	/**
	 * Gets the manager instance for the server twice: first to start monitoring this bean's
	 * monitor, then to mark it active.
	 */
	private void startPerformanceMonitoring(String serverName){
		PerformanceMonitorManager.getInstance().getMonitorInstance(serverName, getIServerSession()).startMonitoring(monitor);
		PerformanceMonitorManager.getInstance().getMonitorInstance(serverName, getIServerSession()).setIsActive(true);
	}
	
	/**
	 * The monitor is fetched without being created, so a bean with no monitor starts nothing but
	 * still sets status 3. When the monitor has categories, monitoring starts on each node of the
	 * current server's cluster, and a failed cluster lookup is only logged. Otherwise it starts on
	 * each server in the monitor's server list. Any other WebObjectsException sets status 4 and is
	 * rethrown wrapped.
	 */
	protected void doCollectData() throws WebBeanException {
	    
	    try{
            WebPerformanceMonitor wpm = getMonitorObject(false,true);
            
            if(wpm != null)
            {
                // A category set that is null or empty sends control to the monitor's own server
                // list instead of the cluster.
                if(wpm.getCategories() != null && !wpm.getCategories().isEmpty())
                {
                    try{
                        WebCluster cluster = getIServerSession().getFactory().getClusterAdmin().getCluster(getIServerSession().getServerName());
                        if(cluster != null)
                        {
                            int clusterSize = cluster.size();
                            for(int j = 0; j < clusterSize; j++)
                            {
                                startPerformanceMonitoring(cluster.get(j).getNodeName());
                            }
                        }
                    }
                    catch(WebObjectsException we)
                    {
                        Log.logger.logp(
                            Level.WARNING,
                            CLASSNAME,
                            "doCollectData",
                            "Error encountered when starting performance monitoring on cluster servers",
                            we);
                    }
                }
                else {
                	
                	SimpleList server = wpm.getServers();
                	
	                for(int i = 0; i < server.size(); i++ )
	                	startPerformanceMonitoring((String)server.item(i));
                }
            }
	        setXMLStatus(3);
	    }
	    catch(WebObjectsException we) {
            setXMLStatus(4);
	        throw new WebBeanException(we);
	    }
	}

	public int getType() {
	    
		int type = 4096;		
		
		if (Log.logger.isLoggable(Level.FINE)){
			Log.logger.logp(Level.FINE, CLASSNAME, "getType", "Property value", String.valueOf( type ) );		
		}
		return type;
	}
	
	/**
	 * Walks from the category to the instance to the counter by name, and a null at any level
	 * yields false. For example, a category that is found with an instance that is not leaves
	 * dssInst null and returns false. IllegalArgumentException from any lookup also counts as not
	 * monitored. Because getMonitoredCategories is called, the monitor is created and populated as
	 * a side effect.
	 */
	public boolean isMonitored(String monitorType, String category, String instance, String counter) throws WebBeanException{
		boolean monitored=false;
		
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "isMonitored", "ENTRY",new Object[]{monitorType, category, instance, counter});
			
		try {	
			Categories mCat = getMonitoredCategories(monitorType);
			if(mCat != null) {
				Category dssCat = mCat.getItemByName(category);
				if (dssCat != null) {
					Instance dssInst = dssCat.getItemByName(instance);
					if (dssInst != null){
						monitored = dssInst.getItemByName(counter) != null;
					}
				}
			}
		} catch (IllegalArgumentException iae) {
			// should already be false ...
			monitored = false;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "isMonitored", "RETURN", String.valueOf(monitored));
		}
		
		return monitored;
	}
}
