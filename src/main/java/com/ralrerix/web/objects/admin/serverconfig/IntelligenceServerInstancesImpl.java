/*
 * Server-wide configuration for the Intelligence Server instances on one machine, loaded lazily
 * and once. Each public getter calls ensurePopulation, which on first use fetches the server
 * configuration XML through the owner machine's bridge and parses it with
 * ServerConfigurationHandler. That handler builds fresh log destination, performance counter and
 * diagnostics objects for the matching depth-2 elements and hands them the parser. It stores them
 * in the fields the getters return. Once parsing succeeds, the results are cached for the life of
 * this object.
 */
package com.ralrerix.web.objects.admin.serverconfig;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class IntelligenceServerInstancesImpl extends ServerInstancesImpl implements IntelligenceServerInstances {
	
    /**
     * Set only after a parse completes without error. A failed fetch or parse leaves it false, so
     * the next getter call tries again.
     */
    private boolean isServerConfigurationPopulated;
    private LogDestinationsImpl logDestinations;
    private PerformanceLoggingConfigurationImpl defaultPerformanceLoggingConfig;
    private DiagnosticsConfigurationImpl defaultDiagnosticsConfig;
    private static final String CLASSNAME = IntelligenceServerInstancesImpl.class.getName();
    
    
	IntelligenceServerInstancesImpl(ServerMachineImpl machine) {
    	// Type 1 is the same server type that populateServerConfiguration passes to
    	// convertIntToServerName.
    	super(machine, 1);
        
        // by default these are unpopulated
        isServerConfigurationPopulated = false;
        logDestinations = null;
        defaultPerformanceLoggingConfig = null;
        defaultDiagnosticsConfig = null;
    }
    
    private void ensurePopulation() throws ServerConfigException {
        if (!isServerConfigurationPopulated) {
            populateServerConfiguration();        
        }        
    }
    
    public LogDestinations getLogDestinations() throws ServerConfigException {
        if (Log.logger.isLoggable(Level.FINE)) {        
            Log.logger.logp(Level.FINE, CLASSNAME, "getLogDestinations", "ENTRY");
        }
    	
        try {
            ensurePopulation();
            // If the configuration had no log_destinations element, an empty LogDestinationsImpl
            // is created instead, so this getter does not return null once population succeeds.
            if (null == logDestinations) {
                logDestinations = new LogDestinationsImpl(getOwnerMachine());            
            } 
            return logDestinations;
    	} finally {
            if (Log.logger.isLoggable(Level.FINE)) {        
                Log.logger.logp(Level.FINE, CLASSNAME, "getLogDestinations", "RETURN", logDestinations);
            }
        }
    }
    
    /**
     * Used to populate the configuration properties for all of the Intelligence Servers on this server machine. This includes
     * the performance monitoring configuration, diagnostics logging configuration and the log destinations.
     * @throws ServerControlException
     */
    private void populateServerConfiguration() throws ServerControlException {
        String resultXML = getOwnerMachine().getBridge().GetServerConfiguration(getOwnerMachine().getMachineName(),
                ServerMachineImpl.convertIntToServerName(1));
        try {
            SAXSupport parser = SAXSupport.getInstance();
            parser.parse(resultXML, new ServerConfigurationHandler());
        } catch (SAXException e) {
            throw new ServerControlException(e);
        }
        isServerConfigurationPopulated = true;        
    }
    
    private void handleDiagnosticsXML(SAXSupport parser, String localName, Attributes attrs) {
       // Each of these handlers replaces the previous object, so if the XML repeats an element,
       // only the last one is kept.
       defaultDiagnosticsConfig = new DiagnosticsConfigurationImpl(getOwnerMachine(), null);
       defaultDiagnosticsConfig.handleDiagnosticsXML(parser, localName, attrs);       
    }
    
    private void handleLogDestinationsXML(SAXSupport parser) {
        logDestinations = new LogDestinationsImpl(getOwnerMachine());
        logDestinations.handleDestinationsXML(parser);
    }
    
    private void handlePerformanceCountersXML(SAXSupport parser, String localName, Attributes attrs) {
        defaultPerformanceLoggingConfig = new PerformanceLoggingConfigurationImpl(getOwnerMachine(), null);
        defaultPerformanceLoggingConfig.handlePerformanceCountersXML(parser, localName, attrs);
    }
    
    
    public PerformanceLoggingConfiguration getDefaultPerformanceLoggingConfiguration() throws ServerConfigException {
        if (Log.logger.isLoggable(Level.FINE)) {        
            Log.logger.logp(Level.FINE, CLASSNAME, "getDefaultPerformanceLoggingConfiguration", "ENTRY");
        }
    	
        try {
            ensurePopulation();
            // Unlike getLogDestinations, this returns null when the configuration had no
            // performance_counters element. The diagnostics getter below does the same for a
            // missing diagnostics element.
            return defaultPerformanceLoggingConfig;
    	} finally {
            if (Log.logger.isLoggable(Level.FINE)) {        
                Log.logger.logp(Level.FINE, CLASSNAME, "getDefaultPerformanceLoggingConfiguration", "RETURN", defaultPerformanceLoggingConfig);
            }
        }
    }
    
    public DiagnosticsConfiguration getDefaultDiagnosticsConfiguration() throws ServerConfigException {
        if (Log.logger.isLoggable(Level.FINE)) {        
            Log.logger.logp(Level.FINE, CLASSNAME, "getDefaultDiagnosticsConfiguration", "ENTRY");
        }
    	
        try {
            ensurePopulation();
            return defaultDiagnosticsConfig;
    	} finally {
            if (Log.logger.isLoggable(Level.FINE)) {        
                Log.logger.logp(Level.FINE, CLASSNAME, "getDefaultDiagnosticsConfiguration", "RETURN", defaultDiagnosticsConfig);
            }
        }
    }
    
    private class ServerConfigurationHandler extends AbstractHandler {

        ServerConfigurationHandler() {
        }
        
        protected void doStartElement(String namespaceURI, String localName, String qName,AttributesXt atts) throws SAXException {
            // Only elements at depth 2 as counted by AbstractHandler are dispatched. Their nested
            // content is left to the objects that receive the parser.
            if (depth == 2) { 
                if (localName.equals("log_destinations")) {
                    handleLogDestinationsXML(parser);
                } else if (localName.equals("performance_counters")) {
                    handlePerformanceCountersXML(parser, localName, atts);
                } else if (localName.equals("diagnostics")) {
                    handleDiagnosticsXML(parser, localName, atts);
                }
            }
        }
        
        /**
         * Nothing is read at element end; all values come from the objects built in
         * doStartElement.
         */
        protected void doEndElement(String namespaceURI, String localName, String qName) throws SAXException {

        }
    }
}
