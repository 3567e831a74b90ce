/*
 * Represents one named server instance on a machine and sends its control and configuration
 * requests through the owning machine's bridge. Each request names the instance by machine name, a
 * server-type name converted from the integer type, and the instance name. Status and service
 * configuration are fetched lazily and cached. Start, stop, pause, resume and terminate refresh
 * the cached status only if one already exists, while register and unregister clear the cached
 * service data so the next query asks the bridge again. save pushes a modified service
 * configuration first and then the instance configuration when the modified flag is set.
 */
package com.ralrerix.web.objects.admin.serverconfig;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

class ServerInstanceImpl
  implements ServerInstance
{
  /**
   * Supplies the bridge and machine name used by every remote call in this class.
   */
  ServerMachineImpl ownerMachine;
  String name;
  /**
   * Stays null until populateServiceConfiguration finds the instance registered as a service;
   * reset, registerService and unregisterService set it back to null.
   */
  ServiceConfigurationImpl serviceConfiguration;
  ServerLicenseImpl serverLicense;
  /**
   * Created by the first getStatus call and then reused; the lifecycle methods refresh it only
   * when it is non-null.
   */
  private InstanceStatusImpl instanceStatus;
  private boolean isModified;
  private boolean isService;
  /**
   * True once the bridge has been asked for the service configuration; isService holds a
   * meaningful value only after that.
   */
  private boolean serviceObtained;
  /**
   * Integer type code, converted with ServerMachineImpl.convertIntToServerName for bridge calls
   * and used by createInstanceStatusObject to pick the status class.
   */
  private int serverType;
  private static final String CLASSNAME = "com.ralrerix.web.objects.admin.serverconfig.ServerInstanceImpl";

  ServerInstanceImpl(ServerMachineImpl serverMachine, String instanceName, int instanceType)
  {
    this.ownerMachine = serverMachine;
    this.name = instanceName;
    this.serverType = instanceType;

    reset();
  }

  /**
   * Clears the cached service and status state so later queries go back to the bridge; name, type,
   * owner and serverLicense are left untouched.
   */
  void reset() {
    this.isModified = false;
    this.isService = false;
    this.serviceObtained = false;
    this.instanceStatus = null;
    this.serviceConfiguration = null;
  }

  boolean isModified() {
    return this.isModified; }

  void setModified(boolean isModified) {
    this.isModified = isModified;
  }

  public String getName()
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.admin.serverconfig.ServerInstanceImpl", "getName", "Property value", this.name);
    }
    return this.name;
  }

  public int getServerType()
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.admin.serverconfig.ServerInstanceImpl", "getServerType", "Property value", String.valueOf(this.serverType));
    }
    return this.serverType;
  }

  public ServerLicense getLicense() throws ServerConfigException {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.admin.serverconfig.ServerInstanceImpl", "getLicense", "Property value", String.valueOf(this.serverType));
    }
    // The license is fetched again on every call, and a fresh ServerLicenseImpl replaces the
    // previous one; when the bridge returns null, that new object is returned unpopulated.
    String licenseString = getOwnerMachine().getBridge().GetLicense(this.ownerMachine.getMachineName(), ServerMachineImpl.convertIntToServerName(getServerType()), "");
    this.serverLicense = new ServerLicenseImpl(this);

    if (licenseString != null)
    {
      this.serverLicense.populate(licenseString);
    }
    return this.serverLicense;
  }

  public void save() throws ServerConfigException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.admin.serverconfig.ServerInstanceImpl", "save", "ENTRY");
    }
    try
    {
      // The service configuration is written first and independently of this instance's own
      // modified flag, so either part can be saved without the other.
      if ((this.serviceConfiguration != null) && (this.serviceConfiguration.isModified()))
      {
        this.serviceConfiguration.updateConfiguration();
      }

      if (isModified())
      {
        // The payload comes from getConfigurationXML, which returns an empty string in this class.
        getOwnerMachine().getBridge().SetServerInstanceConfiguration(getOwnerMachine().getMachineName(), ServerMachineImpl.convertIntToServerName(getServerType()), getName(), getConfigurationXML());

        // Cleared only after the bridge call returns; if it throws, the flag stays set and a later
        // save sends the configuration again.
        setModified(false);
      }
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.objects.admin.serverconfig.ServerInstanceImpl", "save");
      }
    }
  }

  /**
   * Supplies the instance configuration payload that save sends to the bridge.
   */
  String getConfigurationXML() {
    return "";
  }

  public void start() throws ServerConfigException {
    // Uses isService, which on first use fetches the service configuration from the bridge to
    // decide how to start.
    if (isService())
      start(true);
    else
      start(false);
  }

  public void start(boolean startAsService)
    throws ServerConfigException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.admin.serverconfig.ServerInstanceImpl", "start", "ENTRY", new Object[] { String.valueOf(startAsService) });
    }
    try
    {
      getOwnerMachine().getBridge().Start(getOwnerMachine().getMachineName(), ServerMachineImpl.convertIntToServerName(getServerType()), this.name, startAsService);

      // Only a status object that already exists is refreshed; none is created here.
      if (this.instanceStatus != null)
        this.instanceStatus.refresh();
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.objects.admin.serverconfig.ServerInstanceImpl", "start");
      }
    }
  }

  public void stop() throws ServerConfigException {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.admin.serverconfig.ServerInstanceImpl", "stop", "ENTRY");
    }
    try
    {
      getOwnerMachine().getBridge().Stop(getOwnerMachine().getMachineName(), ServerMachineImpl.convertIntToServerName(getServerType()), this.name);

      if (this.instanceStatus != null)
        this.instanceStatus.refresh();
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.objects.admin.serverconfig.ServerInstanceImpl", "stop");
      }
    }
  }

  public void pause() throws ServerConfigException {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.admin.serverconfig.ServerInstanceImpl", "pause", "ENTRY");
    }
    try
    {
      getOwnerMachine().getBridge().Pause(getOwnerMachine().getMachineName(), ServerMachineImpl.convertIntToServerName(getServerType()), this.name);

      if (this.instanceStatus != null)
        this.instanceStatus.refresh();
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.objects.admin.serverconfig.ServerInstanceImpl", "pause");
      }
    }
  }

  public void resume() throws ServerConfigException {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.admin.serverconfig.ServerInstanceImpl", "resume", "ENTRY");
    }
    try
    {
      getOwnerMachine().getBridge().Resume(getOwnerMachine().getMachineName(), ServerMachineImpl.convertIntToServerName(getServerType()), this.name);

      if (this.instanceStatus != null)
        this.instanceStatus.refresh();
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.objects.admin.serverconfig.ServerInstanceImpl", "resume");
      }
    }
  }

  public void terminate() throws ServerConfigException {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.admin.serverconfig.ServerInstanceImpl", "terminate", "ENTRY");
    }
    try
    {
      getOwnerMachine().getBridge().Terminate(getOwnerMachine().getMachineName(), ServerMachineImpl.convertIntToServerName(getServerType()), this.name);

      if (this.instanceStatus != null)
        this.instanceStatus.refresh();
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.objects.admin.serverconfig.ServerInstanceImpl", "terminate");
      }
    }
  }

  public boolean isService() throws ServerConfigException {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.admin.serverconfig.ServerInstanceImpl", "isService", "ENTRY");
    }
    try
    {
      // After the first lookup the cached flag is returned without another bridge call, until
      // registerService or unregisterService resets serviceObtained.
      if (!this.serviceObtained) {
        populateServiceConfiguration();
      }
      return this.isService;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting("com.ralrerix.web.objects.admin.serverconfig.ServerInstanceImpl", "isService", String.valueOf(this.isService));
    }
  }

  public ServiceConfiguration getServiceConfiguration()
    throws ServerConfigException, UnsupportedOperationException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.admin.serverconfig.ServerInstanceImpl", "getServiceConfiguration", "ENTRY");
    }
    try
    {
      // The check is on serviceConfiguration, not serviceObtained, so for an instance that is not
      // a service every call queries the bridge again before the exception below is thrown.
      if (this.serviceConfiguration == null) {
        populateServiceConfiguration();
      }
      if (!this.isService)
      {
        UnsupportedOperationException ex = new UnsupportedOperationException("Cannot get configuration of instance which is not registered as a service.");

        Log.logger.logp(Level.WARNING, "com.ralrerix.web.objects.admin.serverconfig.ServerInstanceImpl", "getServiceConfiguration", "EXCEPTION", ex);

        throw ex;
      }

      return this.serviceConfiguration;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting("com.ralrerix.web.objects.admin.serverconfig.ServerInstanceImpl", "getServiceConfiguration", this.serviceConfiguration);
    }
  }

  private void populateServiceConfiguration()
    throws ServerConfigException
  {
    ServerControlBridgeImpl bridge = getOwnerMachine().getBridge();

    String sGetInstanceXML = bridge.GetServiceConfiguration(getOwnerMachine().getMachineName(), ServerMachineImpl.convertIntToServerName(getServerType()), this.name);

    // Set before the result is examined; if populate throws, isService is already true and
    // serviceConfiguration holds the partly filled object.
    this.serviceObtained = true;

    // No service configuration means the instance is not registered as a service
    if (sGetInstanceXML != null) {
      this.isService = true;
      this.serviceConfiguration = new ServiceConfigurationImpl(this);
      this.serviceConfiguration.populate(sGetInstanceXML);
    } else {
      this.isService = false;
    }
  }

  public InstanceStatus getStatus()
    throws ServerConfigException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.admin.serverconfig.ServerInstanceImpl", "getStatus", "ENTRY");
    }
    try
    {
      if (this.instanceStatus == null) {
        InstanceStatusImpl newInstanceStatus = createInstanceStatusObject();

        // Refreshed before being stored, so if refresh throws, the field stays null and the next
        // call builds a new object.
        newInstanceStatus.refresh();

        this.instanceStatus = newInstanceStatus;
      } else {
        this.instanceStatus.refresh();
      }
      return this.instanceStatus;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.objects.admin.serverconfig.ServerInstanceImpl", "getStatus", this.instanceStatus);
      }
    }
  }

  InstanceStatusImpl createInstanceStatusObject()
  {
    // Type 1 gets the specialised status class and types 2 to 14 the generic class with their own
    // type code. Any other value, for example 20, falls through to the generic class built with
    // type 0.
    switch (getServerType())
    {
    case 1:
      return new IntelligenceServerInstanceStatusImpl(getOwnerMachine().getBridge(), getOwnerMachine().getMachineName(), this.name);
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
      return new InstanceStatusImpl(getOwnerMachine().getBridge(), getOwnerMachine().getMachineName(), getServerType(), this.name);
    }

    return new InstanceStatusImpl(getOwnerMachine().getBridge(), getOwnerMachine().getMachineName(), 0, this.name);
  }

  // Hook for subclasses to read their own instance configuration
  void handleInstanceXML(SAXSupport saxSupport)
  {
  }

  ServerMachineImpl getOwnerMachine() {
    return this.ownerMachine; }

  void populate()
    throws ServerConfigException
  {
    // Fetches the XML for this instance's configuration; the handler below picks out the element
    // that belongs to it by name.
    String sGetInstanceXML = getOwnerMachine().getBridge().GetServerInstanceConfiguration(getOwnerMachine().getMachineName(), ServerMachineImpl.convertIntToServerName(getServerType()), this.name);

    try
    {
      // A SAXException from parsing is rethrown wrapped in ServerControlException, so callers see
      // only the configuration exception types.
      SAXSupport.getInstance().parse(sGetInstanceXML, new InstanceHandler());
    }
    catch (SAXException ex) {
      throw new ServerControlException(ex);
    }
  }

  public void registerService() throws ServerConfigException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.admin.serverconfig.ServerInstanceImpl", "registerService", "ENTRY");
    }
    try
    {
      getOwnerMachine().getBridge().RegisterService(getOwnerMachine().getMachineName(), ServerMachineImpl.convertIntToServerName(getServerType()), this.name);

      // Clearing both fields makes the next isService or getServiceConfiguration call ask the
      // bridge again; the cached status object is kept.
      this.serviceObtained = false;
      this.serviceConfiguration = null;
    } finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting("com.ralrerix.web.objects.admin.serverconfig.ServerInstanceImpl", "registerService");
    }
  }

  public void unregisterService() throws ServerConfigException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.admin.serverconfig.ServerInstanceImpl", "unregisterService", "ENTRY");
    }
    try
    {
      getOwnerMachine().getBridge().UnregisterService(getOwnerMachine().getMachineName(), ServerMachineImpl.convertIntToServerName(getServerType()), this.name);

      // Same reset as registerService, so the cached isService value is replaced on the next
      // query.
      this.serviceObtained = false;
      this.serviceConfiguration = null;
    } finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting("com.ralrerix.web.objects.admin.serverconfig.ServerInstanceImpl", "unregisterService");
    }
  }

  /**
   * Parse handler that reacts only to start elements and passes control back to the outer instance
   * when it reaches the matching configuration element.
   */
  private class InstanceHandler extends AbstractHandler
  {
    InstanceHandler()
    {
    }

    protected void doStartElement(String nsURI, String localName, String qName, AttributesXt atts)
      throws SAXException
    {
      // Matches only at depth 1, on an element named configuration whose n attribute equals this
      // instance's name; configurations of other instances in the same document are skipped.
      if ((this.depth == 1) && (localName.equals("configuration")) && (atts.getValue("n").equals(ServerInstanceImpl.this.name)))
      {
        ServerInstanceImpl.this.handleInstanceXML(this.parser);
      }
    }

    protected void doEndElement(String nsURI, String localName, String qName)
      throws SAXException
    {
    }
  }
}
