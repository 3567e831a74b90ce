package com.ralrerix.web.objects.admin.serverconfig;

import com.ralrerix.utils.SimpleListObj;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.AbstractPersistable;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.web.objects.SimpleList;

import org.xml.sax.SAXException;

/** 
 * This class retrieves general MSTR server associated with a machine.
 * @see ServerInstances
 */
class ServerMachineImpl extends AbstractPersistable implements ServerMachine
{
    
    private String machineName;
    
    private String login, password;
    private boolean[] serverTypesAvailable;
    private ServerInstancesImpl[] serverInstances;
    private ServerControlSourceImpl ownerSource;
    
    
    private static final String CLASSNAME="com.ralrerix.web.objects.admin.serverconfig.ServerMachineImpl";
    
    /** 
     * Construct a new server list for the local machine.
     * @param owner the associated ServerControlSourceImpl
     * @throws ServerConfigException 
     */ 
    ServerMachineImpl(ServerControlSourceImpl owner)
    throws ServerConfigException
    {
        ownerSource = owner;
        machineName = null;
        serverTypesAvailable = null;
        populate();
    }

    /** 
     * Construct a new server list
     * @param owner the associated ServerControlSourceImpl
     * @param state String containing an XML state of the object.
     * @param withMinState not used.
     * @throws ServerConfigException 
     */ 
    ServerMachineImpl(ServerControlSourceImpl owner, String state, boolean withMinState)
    throws ServerConfigException
    {
        ownerSource = owner;
        machineName = null;
        restoreState(state);
        serverTypesAvailable = null;
        populate();
    }

    /** 
     * Construct a new server list
     * @param owner the associated ServerControlSourceImpl
     * @param machineNameParam the name of the machine
     * @throws ServerConfigException 
     */     
    ServerMachineImpl(ServerControlSourceImpl owner, String machineNameParam)
    throws ServerConfigException
    {
        ownerSource = owner;
        machineName = machineNameParam;
        serverTypesAvailable = null;
        populate();
    }
    /**
     * Convert an integer value to a MSTR server name
     * @param serverType the type of a server to get instances of
     */
    static String convertIntToServerName(int serverType)
    {
        switch (serverType)
        {
        case 1:
            return "IntelligenceServer";
        case 2:
            return "Listener";
        case 3:
            return "EMDataLoader";
        case 4:
            return "SubscriptionAdministrator";
        case 5:
            return "SubscriptionEngine";
        case 6:
            return "SubscriptionLogger";
        case 7:
            return "SubscriptionServer";
        case 8:
            return "TransactorAdministrator";
        case 9:
            return "TransactorTransactionEngine";
        case 10:
        	return "TransactorCommunicationServer";
        case 11:
        	return "TransactorLogger";
        case 12:
        	return "DistributionManager";
        case 13:
        	return "ExecutionEngine";
        case 14:
        	return "EMService";

        }
        
        return "Unknown";
    }

    //Check server existance for this machine.
    private void populate()
        throws ServerConfigException
    {

        if (serverTypesAvailable==null) {

            // Get a list of all servers available on this machine.

            serverTypesAvailable = new boolean[14];

            String[] availServers = getBridge().GetListOfServers (machineName);

            for (int i=0; i < availServers.length; i++)
            {

                // Check for server existance. There may be more than one instance of each.

                if      (availServers[i].equals("IntelligenceServer"))
                {
                    serverTypesAvailable[0] = true;
                }
                else if (availServers[i].equals("Listener"))
                {
                    serverTypesAvailable[1] = true;
                }
                else if (availServers[i].equals("EMDataLoader"))
                {
                    serverTypesAvailable[2] = true;
                }
                else if (availServers[i].equals("SubscriptionAdministrator"))
                {
                    serverTypesAvailable[3] = true;
                }
                else if (availServers[i].equals("SubscriptionEngine"))
                {
                    serverTypesAvailable[4] = true;
                }
                else if (availServers[i].equals("SubscriptionLogger"))
                {
                    serverTypesAvailable[5] = true;
                }
                else if (availServers[i].equals("SubscriptionServer"))
                {
                    serverTypesAvailable[6] = true;
                }
                else if (availServers[i].equals("TransactorAdministrator"))
                {
                    serverTypesAvailable[7] = true;
                }
                else if (availServers[i].equals("TransactorTransactionEngine"))
                {
                    serverTypesAvailable[8] = true;
                }
                else if (availServers[i].equals("DistributionManager"))
                {
                    serverTypesAvailable[11] = true;
                }
                else if (availServers[i].equals("ExecutionEngine"))
                {
                    serverTypesAvailable[12] = true;
                }
                else if (availServers[i].equals("TransactorCommunicationServer"))
                {
                    serverTypesAvailable[9] = true;
                }
		        else if (availServers[i].equals("TransactorLogger"))
                {
                    serverTypesAvailable[10] = true;
                }
                else if (availServers[i].equals("EMService"))
                {
                    serverTypesAvailable[13] = true;
                }
            }
        }
    }

    /**
     * Check if the specified server type is available for this server control source.
     * 
     * @param serverType the type of server to check
     * @return a flag, wheter or not the server is available.
     */
    public boolean serverExists (int serverType)
    {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "serverExists", "ENTRY", new Object[]{String.valueOf(serverType)});
        }
        boolean rc=false;
        try
        {
            rc =  (serverType > 0 &&
                   serverType < 15) 
                    ? serverTypesAvailable[serverType - 1] 
                    : false;
            return rc;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "serverExists", String.valueOf(rc));
            }
        }
    }

    /**
     * Get a list of available ODBC data sources for this machine.
     * @return a list of available ODBC data sources for this machine. Use
     * SimpleList's <code>getObjects()</code> method to retrieve DSN name strings.
     * @throws ServerConfigException 
     */
    public SimpleList getListOfODBCDSNs ()
    throws ServerConfigException 
    {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getListOfODBCDSNs", "ENTRY");
        }
        SimpleListObj rc = null;
        try
        {
            String[] dataSources = ownerSource.getBridge().GetListOfODBCDSNs (machineName);
            
            SimpleListObj simpleList = new SimpleListObj();
            for (int i = 0; i < dataSources.length; i++) {
                simpleList.add (dataSources[i]);
            }
            simpleList.setReadOnly(true);
            rc = simpleList;
            return  simpleList;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getListOfODBCDSNs", rc);
            }
        }
    }
    
    
    /** 
     * Return the machine name associated with this object.  
     * @return a String containing the name of the machine
     * on which this object resides.
     */
    public String getMachineName() 
    {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getMachineName", "Property value", machineName);
        }
        return machineName;
    }

    /**
     * This method generates a String containing a nonvolatile XML 
     * representation of this object.
     *
     * @param sb A StringBuffer to receive XML serialization of this object's state
     * @param mode the requested state mode
     * @throws UnsupportedOperationException If a minimal or maximal state is requested.
     */
    protected void saveXMLState(StringBuffer sb, int mode) 
    {
        if (mode == 2 || mode == 0) {
            throw new UnsupportedOperationException("Minimal and maximal state not currently supported by this object.");
        }
        
        sb.append("<server_machine ");
        if (machineName != null)
        {
            sb.append("machine_name=\"" + escapeAttributeValue(machineName) + "\" ");
            if (login != null) {
                sb.append("login=\"" + escapeAttributeValue(login) + "\" ");
            }
        }
        sb.append("/>");
    }

    private static String escapeAttributeValue(String value)
    {
        String s = String.valueOf(value);
        StringBuffer out = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&':  out.append("&amp;");  break;
            case '<':  out.append("&lt;");   break;
            case '>':  out.append("&gt;");   break;
            case '"':  out.append("&quot;"); break;
            case '\'': out.append("&apos;"); break;
            case '\n': out.append("&#10;");  break;
            case '\r': out.append("&#13;");  break;
            case '\t': out.append("&#9;");   break;
            default:   out.append(c);        break;
            }
        }
        return out.toString();
    }

    /**
     * Return a handler object that can be used to parse the state returned
     * by the <code>saveXMLState</code> method;
     * this method is also used to restore state.
     */
    protected AbstractHandler getStateHandler() throws UnsupportedOperationException
    {
        return new AbstractHandler() {
            protected void doStartElement(String uri, String localName, String qName,
                                          AttributesXt attrs) throws SAXException
            {
                if (depth == 1) {
                    if (localName.equals("server_machine"))
                    {
                        machineName = attrs.getStrValue("machine_name", null);
                        if (machineName != null) 
                        {
                            login = attrs.getStrValue("login", null);
                            password = attrs.getStrValue("password", null);
                        }
                    }
                }
            }

            protected void doEndElement(String uri, String localName, String qName)
                                        throws SAXException                
            {
            }                      
        };
    }

    /** 
     * Set the username and password for this machine object.
     * The username and password can be verified by examining the server's status in the
     * <code>ServerInstanceStatus</code> for this machine.
     * @param login the username
     * @param password the password
     * @throws ServerConfigException 
     */
    public void setCredentials(String login, String password)
    throws ServerConfigException
    {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setCredentials", "ENTRY", new Object[]{login});
        }
        
        try
        {
            this.login = login;
            this.password = password;
            
            // Now, (re)set the credentials for the bridge to work.
            if (machineName != null) { 
                ownerSource.getBridge().SetCredentials(machineName, this.login, this.password);
            }
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "setCredentials");
            }
        }
    }
    
    /** 
     * Return whether this object has credentials supplied.
     * @return false until credentials are supplied; otherwise, true
     */ 
    public boolean hasCredentials()
    {
        boolean hasCredentials = login != null;
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "hasCredentials", "Property value", String.valueOf(hasCredentials));
        }
        return hasCredentials;
    }

    /**
     * Get a list of all instances for a specified server type.
     * @param serverType type of server we want to get instances for
     * @return ServerInstances object that has a list of all server instances
     * @throws ServerConfigException 
     */
    public ServerInstances getInstances(int serverType)
    throws ServerConfigException
    {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getInstances", "ENTRY", new Object[]{String.valueOf(serverType)});
        }
        
        ServerInstancesImpl si = null;
        try
        {
            if (serverInstances == null) {
                serverInstances = new ServerInstancesImpl[14];
            }
            if (serverInstances[serverType - 1] == null) {
                ServerInstancesImpl newInstances;
                switch (serverType) {
                case 1:
                    newInstances = new IntelligenceServerInstancesImpl (this);
                    break;
                default:
                    newInstances = new ServerInstancesImpl(this, serverType);
                    break;
                }
                newInstances.populate();
                serverInstances[serverType - 1] = newInstances;
            }
            si =serverInstances[serverType - 1];
            return si;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getInstances", si);
            }
        }
    }

    /**
     * Get the status for a specific server instance and server type.
     * @param instanceName name of the instance name to look for
     * @param serverType type of server instance is
     * @return InstanceStatus object for the instance specified.
     * @throws IllegalArgumentException not supported for this type yet
     * @throws ServerConfigException 
     */
    public InstanceStatus getInstanceStatus(String instanceName, int serverType)
    throws ServerConfigException,
           IllegalArgumentException
    {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getInstanceStatus", "ENTRY",
                    new Object[]{instanceName, String.valueOf(serverType)});
        }

        InstanceStatusImpl inst = null;
        try
        {
            InstanceStatusImpl status;
            switch (serverType) {
            case 1:
                status = new IntelligenceServerInstanceStatusImpl(getBridge(), machineName, instanceName);
                status.refresh();
                break;

            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                status = new InstanceStatusImpl(getBridge(), machineName, serverType, instanceName);
                status.refresh();
                break;

            default:
                throw new IllegalArgumentException("Server type not supported.");
            }
            inst = status;
            return inst;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getInstanceStatus", inst);
            }
        }
    }
    
    /**
     * Get the instance name of the default server type.
     * @param serverType type of server to get the default for
     * @return name of the default server instance
     * @throws ServerConfigException 
     */
    public String getDefaultInstanceName (int serverType)
    throws ServerConfigException
    {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getDefaultInstanceName", "ENTRY",
                    new Object[]{String.valueOf(serverType)});
        }
        
        String instanceName = null;
        try
        {
            instanceName = getBridge().GetDefaultServerInstanceName (machineName, convertIntToServerName(serverType));
            return instanceName;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getDefaultInstanceName", instanceName);
            }
        }
    }
    
    /**
     * Gets a list of server instance names for each of the server's on this machine.
     * @param serverType the type of a server to get instances of
     * @return SimpleList of instance names for this server type.
     * @throws ServerConfigException 
     */ 
    public SimpleList getInstanceNames (int serverType)
    throws ServerConfigException
    {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getInstanceNames", "ENTRY",
                    new Object[]{String.valueOf(serverType)});
        }
        
        SimpleListObj instanceNames = null;
        try
        {
            String[] rawInstanceNames = getBridge().GetListOfServerInstances (machineName, convertIntToServerName(serverType));
            
            instanceNames = new SimpleListObj();
            for (int i=0; i < rawInstanceNames.length; i++) {
                instanceNames.add (rawInstanceNames[i]);
            }
            instanceNames.setReadOnly(true);
            
            return instanceNames;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getInstanceNames", instanceNames);
            }
        }
    }
    
    /**
     * Returns the associated bridge.
     * @return The associated control bridge.
     */
    ServerControlBridgeImpl getBridge()
    {
        return ownerSource.getBridge();
    }
    
    /**
     * Gets the instances specified by the the type passed in if it
     * has already been retrieved.
     * @param serverType The type of server to get information for.
     * @return The collection of ServerInstance objects.
     */
    ServerInstances getInstancesInternal(int serverType)
    {
        ServerInstancesImpl si = null;
        if (serverInstances != null && serverInstances.length >= serverType)
        {
            si = serverInstances[serverType - 1];
        }
        return si;
    }
}
