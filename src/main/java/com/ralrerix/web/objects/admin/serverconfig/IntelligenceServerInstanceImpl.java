/*
 * Holds the editable configuration of one server instance: metadata login and password, ODBC data
 * source and settings, table prefixes, server definition name, TCP port, processor affinity, ODBC
 * character encoding and a group of SSL settings. The inner SAX handler fills these fields from
 * instance XML, and setters change them and mark the object modified. getConfigurationXML writes
 * them back as a configuration element. The performance logging and diagnostics objects are built
 * lazily: their getters set parseLoggingDetails and call populate(), so the handler builds those
 * objects only during that call. reset() restores every default.
 */
package com.ralrerix.web.objects.admin.serverconfig;

import com.ralrerix.utils.DeltaProperties;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;

import org.xml.sax.SAXException;

/**
 * IntelligenceServerInstance implementation.
 */
class IntelligenceServerInstanceImpl extends ServerInstanceImpl implements
                                                                IntelligenceServerInstance
{
    private String mdLogin;

    /**
     * Written as the pwd attribute of the login element, but only when passwordSet is true.
     */
    private String mdPassword;

    /**
     * Set only by setMDLogin, never by parsing. A login read from XML is therefore left out of
     * getConfigurationXML until the caller sets it again.
     */
    private boolean passwordSet;

    private String mdDataSourceName;

    private String mdODBCSettings;

    private String serverDefName;

    private String mdTablePrefix;

    private String mdTempTablePrefix;

    /**
     * Valid only when tcpPortNumberExists is true; 0 after reset means "not configured", not a
     * real port.
     */
    private int tcpPortNumber;
    
    @Deprecated
    private int affinityMask;

    /**
     * Opaque text written as the processor_affinity_mask element when affinityMaskExists is set.
     * It is kept separate from the int mask.
     */
    private String serializedAffinityMask;
    
    /**
     * Decides whether tcp_port_number is serialized. The setter sets it, and the handler sets it
     * when the element's text parses as an int.
     */
    private boolean tcpPortNumberExists;
    
    /**
     * Decides whether processor_affinity_mask is serialized; it is set by the String setter or by
     * parsing that element.
     */
    private boolean affinityMaskExists;

    private static final String CLASSNAME = "com.ralrerix.web.objects.admin.serverconfig.IntelligenceServerInstanceImpl";

    /**
     * Performance Logging Configuration handle
     */
    private PerformanceLoggingConfigurationImpl perfLoggingConfig=null;
    /**
     * Is used to indicate if while parsing XML performance logging details are supposed to be parsed also.
     */
    private boolean parseLoggingDetails=false;
    /**
     * Diagnostics Configuration handle
     */
    private DiagnosticsConfigurationImpl diagLoggingConfig=null;
    
    /**
     * Defaults to true in reset. Serialized as "1" or "0" under metadata.
     */
    private boolean isMonitoringEnabled;
    /**
     * Comes from the is_supported attribute of processor_affinity_mask. If the element appears
     * without the attribute, it becomes false.
     */
    private boolean processorAffinitySupported;
    /**
     * -1 marks "not set", so the odbc_character_set_encoding element is omitted. Any other value,
     * for example 5, is written as its decimal text.
     */
    private int charEncoding;
    /**
     * Keyed bag of the SSL settings; its key names double as the XML element names used when
     * reading and writing the ssl block.
     */
    private DeltaProperties sslPrs;

    IntelligenceServerInstanceImpl(final ServerMachineImpl owner, final String name)
    {
        super(owner, name, 1);
        
        // For performance options, we need to return null and we shouldn't muck around 
        // with the internals if we are not populated
        perfLoggingConfig=null;
        diagLoggingConfig=null;
    }

    void reset()
    {
        // The superclass state is reset first; the fields below then return to their unpopulated
        // defaults.
        super.reset();

        mdLogin = "";
        mdPassword = "";
        passwordSet = false;
        mdDataSourceName = "";
        mdODBCSettings = "";
        serverDefName = "";
        mdTablePrefix = "";
        mdTempTablePrefix = "";
        tcpPortNumber = 0;
        tcpPortNumberExists = false;
        affinityMask = 0;
        serializedAffinityMask = "";
        affinityMaskExists = false;
        
        // Cleared so the next getPerformanceLoggingConfiguration call re-runs populate() with
        // logging details enabled.
        perfLoggingConfig = null;

        isMonitoringEnabled = true;
        
        processorAffinitySupported = true;
        
        charEncoding = -1;

        // A fresh bag is created rather than cleared, so settings changed before the reset cannot
        // leak into the next ssl block.
        sslPrs = new DeltaProperties();
        resetSSLProps();
    }
    
    /**
     * Seeds the six SSL keys with their defaults: empty strings for paths and the key password, 0
     * for the two integer settings read with getInt. The names must match the element names
     * checked in InstanceHandler and in SSLMLBuilderVisitor.
     */
    void resetSSLProps(){
        sslPrs.initialize("certificate_path", "");
        sslPrs.initialize("key_path", "");
        sslPrs.initialize("certificate_key_password", "");
        sslPrs.initialize("ssl_port", 0);
        sslPrs.initialize("verify_certificate", 0);
        sslPrs.initialize("ca_certificate_path", ""); 
    }

    public String getMDLogin()
    {
        if (Log.logger.isLoggable(Level.FINE)) {Log.logger.logp(Level.FINE,IntelligenceServerInstanceImpl.CLASSNAME,"getMDLogin","Property value",String.valueOf(mdLogin));}

        return mdLogin;
    }

    public void setMDLogin(final String mdLogin, final String mdPassword)
    {
        if (Log.logger.isLoggable(Level.FINE)) {Log.logger.logp(Level.FINE,IntelligenceServerInstanceImpl.CLASSNAME,"setMDLogin","Property value",String.valueOf(mdLogin));}

        // Every setter marks the instance modified before storing, which is how callers learn the
        // configuration must be saved.
        setModified(true);
        this.mdLogin = mdLogin;
        // Recording that a password was supplied is what makes getConfigurationXML emit the login
        // element at all.
        this.passwordSet = true;
        this.mdPassword = mdPassword;
    }

    public String getMDDataSourceName()
    {
        if (Log.logger.isLoggable(Level.FINE)) {Log.logger.logp(Level.FINE,IntelligenceServerInstanceImpl.CLASSNAME,"getMDDataSourceName","Property value",String.valueOf(mdDataSourceName));}

        return mdDataSourceName;
    }

    public void setMDDataSourceName(final String mdDataSourceName)
    {
        if (Log.logger.isLoggable(Level.FINE)) {Log.logger.logp(Level.FINE,IntelligenceServerInstanceImpl.CLASSNAME,"setMDDataSourceName","Property value",String.valueOf(mdDataSourceName));}

        setModified(true);
        this.mdDataSourceName = mdDataSourceName;
    }

    public String getMDODBCSettings()
    {
        if (Log.logger.isLoggable(Level.FINE)) {Log.logger.logp(Level.FINE,IntelligenceServerInstanceImpl.CLASSNAME,"getMDODBCSettings","Property value",String.valueOf(mdODBCSettings));}

        return mdODBCSettings;
    }
    
    public void setMDODBCSettings(final String mdODBCSettings)
    {
        if (Log.logger.isLoggable(Level.FINE)) {Log.logger.logp(Level.FINE,IntelligenceServerInstanceImpl.CLASSNAME,"setMDODBCSettings","Property value",String.valueOf(mdODBCSettings));}

        setModified(true);
        this.mdODBCSettings = mdODBCSettings;
    }
    
    /**
     * The SSL getters and setters read and write the shared sslPrs bag under fixed keys instead of
     * separate fields.
     */
    @Override
    public String getCertificatePath() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(
                Level.FINE, IntelligenceServerInstanceImpl.CLASSNAME, "getCertificatePath", "Property value",
                sslPrs.get("certificate_path"));
        }
        
        return sslPrs.get("certificate_path");
    }
    
    @Override
    public void setCertificatePath(String certificatePath) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(
                Level.FINE, IntelligenceServerInstanceImpl.CLASSNAME, "setCertificatePath", "Property value",
                sslPrs.get("certificate_path"));
        }
        
        setModified(true);
        sslPrs.set("certificate_path", certificatePath);
    }
    
    @Override
    public String getKeyPath() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(
                Level.FINE, IntelligenceServerInstanceImpl.CLASSNAME, "getKeyPath", "Property value",
                sslPrs.get("key_path"));
        }
        
        return sslPrs.get("key_path");
    }
    
    @Override
    public void setKeyPath(String keyPath) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(
                Level.FINE, IntelligenceServerInstanceImpl.CLASSNAME, "setKeyPath", "Property value",
                sslPrs.get("key_path"));
        }
        
        setModified(true);
        sslPrs.set("key_path", keyPath);
    }
    
    @Override
    public int getSSLPort() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(
                Level.FINE, IntelligenceServerInstanceImpl.CLASSNAME, "getSSLPort", "Property value",
                sslPrs.getInt("ssl_port"));
        }
        
        return sslPrs.getInt("ssl_port");
    }
    
    @Override
    public void setSSLPort(int sslPort) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(
                Level.FINE, IntelligenceServerInstanceImpl.CLASSNAME, "setSSLPort", "Property value",
                sslPrs.getInt("ssl_port"));
        }
        
        setModified(true);
        sslPrs.set("ssl_port", sslPort);
    }
    
    @Override
    public int getVerifyCertificate() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(
                Level.FINE, IntelligenceServerInstanceImpl.CLASSNAME, "getVerifyCertificate", "Property value",
                sslPrs.getInt("verify_certificate"));
        }
        
        return sslPrs.getInt("verify_certificate");
    }
    
    @Override
    public void setVerifyCertificate(int verifyCertificate) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(
                Level.FINE, IntelligenceServerInstanceImpl.CLASSNAME, "setVerifyCertificate", "Property value",
                sslPrs.getInt("verify_certificate"));
        }
        
        setModified(true);
        sslPrs.set("verify_certificate", verifyCertificate);
    }
    
    /**
     * The write-only password is not logged, and no getter exposes it. It leaves this object only
     * as the pwd attribute built by SSLMLBuilderVisitor.
     */
    @Override
    public void setCertificateKeyPassword(String certificateKeyPassword) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(
                Level.FINE, IntelligenceServerInstanceImpl.CLASSNAME, "setCertificateKeyPassword", "Property value");
        }
        
        setModified(true);
        sslPrs.set("certificate_key_password", certificateKeyPassword);
    }
    
    @Override
    public String getCACertificatePath() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(
                Level.FINE, IntelligenceServerInstanceImpl.CLASSNAME, "getCACertificatePath", "Property value",
                sslPrs.get("ca_certificate_path"));
        }
        
        return sslPrs.get("ca_certificate_path");
    }
    
    @Override
    public void setCACertificatePath(String caCertificatePath) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(
                Level.FINE, IntelligenceServerInstanceImpl.CLASSNAME, "setCACertificatePath", "Property value",
                sslPrs.get("ca_certificate_path"));
        }
        
        setModified(true);
        sslPrs.set("ca_certificate_path", caCertificatePath);
    }

    public String getMDTablePrefix()
    {
        if (Log.logger.isLoggable(Level.FINE)) {Log.logger.logp(Level.FINE,IntelligenceServerInstanceImpl.CLASSNAME,"getMDTablePrefix","Property value",String.valueOf(mdTablePrefix));}

        return mdTablePrefix;
    }

    public void setMDTablePrefix(final String mdTablePrefix)
    {
        if (Log.logger.isLoggable(Level.FINE)) {Log.logger.logp(Level.FINE,IntelligenceServerInstanceImpl.CLASSNAME,"setMDTablePrefix","Property value",String.valueOf(mdTablePrefix));}

        setModified(true);
        this.mdTablePrefix = mdTablePrefix;
    }

    public String getMDTempTablePrefix()
    {
        if (Log.logger.isLoggable(Level.FINE)) {Log.logger.logp(Level.FINE,IntelligenceServerInstanceImpl.CLASSNAME,"getMDTempTablePrefix","Property value",String.valueOf(mdTempTablePrefix));}

        return mdTempTablePrefix;
    }

    public void setMDTempTablePrefix(final String mdTempTablePrefix)
    {
        if (Log.logger.isLoggable(Level.FINE)) {Log.logger.logp(Level.FINE,IntelligenceServerInstanceImpl.CLASSNAME,"setMDTempTablePrefix","Property value",String.valueOf(mdTempTablePrefix));}

        setModified(true);
        this.mdTempTablePrefix = mdTempTablePrefix;
    }

    public int getTCPPortNumber()
    {
        if (Log.logger.isLoggable(Level.FINE)) {Log.logger.logp(Level.FINE,IntelligenceServerInstanceImpl.CLASSNAME,"getTCPPortNumber","Property value",String.valueOf(tcpPortNumber));}

        return tcpPortNumber;
    }

    /**
     * Also raises tcpPortNumberExists, so even a value of 0 set here is serialized.
     */
    public void setTCPPortNumber(final int tcpPortNumber)
    {
        if (Log.logger.isLoggable(Level.FINE)) {Log.logger.logp(Level.FINE,IntelligenceServerInstanceImpl.CLASSNAME,"setTCPPortNumber","Property value",String.valueOf(tcpPortNumber));}

        setModified(true);
        tcpPortNumberExists = true;
        this.tcpPortNumber = tcpPortNumber;
    }

    @Deprecated
    public int getProcessorAffinityMask()
    {
        if (Log.logger.isLoggable(Level.FINE)) {Log.logger.logp(Level.FINE,IntelligenceServerInstanceImpl.CLASSNAME,"getProcessorAffinityMask","Property value",String.valueOf(affinityMask));}

        return affinityMask;
    }
    
    @Deprecated
    public void setProcessorAffinityMask(final int affinityMask)
    {
        if (Log.logger.isLoggable(Level.FINE)) {Log.logger.logp(Level.FINE,IntelligenceServerInstanceImpl.CLASSNAME,"setProcessorAffinityMask","Property value",String.valueOf(affinityMask));}

        // Only the int field changes; the flag and the modified state are left alone, and
        // getConfigurationXML never writes this value.
        this.affinityMask = affinityMask;
    }

    public void setServerDefName(final String serverDefName)
    {
        if (Log.logger.isLoggable(Level.FINE)) {Log.logger.logp(Level.FINE,IntelligenceServerInstanceImpl.CLASSNAME,"setServerDefName","Property value",String.valueOf(serverDefName));}

        setModified(true);
        this.serverDefName = serverDefName;
    }

    public String getServerDefName()
    {
        if (Log.logger.isLoggable(Level.FINE)) {Log.logger.logp(Level.FINE,IntelligenceServerInstanceImpl.CLASSNAME,"getServerDefName","Property value",String.valueOf(serverDefName));}

        return serverDefName;
    }

    /**
     * The handler is created against the SAX support object and not kept. Its callbacks write
     * straight into this instance's fields through the inner-class reference.
     */
    void handleInstanceXML(final SAXSupport support)
    {
        new InstanceHandler(support);
    }

    /**
     * Builds the configuration element from the current fields. Optional parts appear only under
     * their guards: login needs passwordSet, ssl needs changed SSL settings, tcp_port_number and
     * processor_affinity_mask need their exists flags, and the encoding must not be -1.
     */
    String getConfigurationXML()
    {
        final StringBuffer sb = new StringBuffer(512);
        final XMLBuilder xb = new XMLBuilder(sb);

        // The instance name from the superclass becomes the n attribute of the root element.
        xb.addChild("configuration").addAttribute("n", getName());
         
        xb.addChild("metadata");
        if (passwordSet) {
            // The password is written in the clear as an attribute, and the login name as the
            // element text.
            xb.addChild("login").addAttribute("pwd", mdPassword)
                    .addText(mdLogin).closeElement();
        }

        xb.addChild("performance_monitor_enabled")
                    .addText(isMonitoringEnabled ? "1" : "0").closeElement();

        // The data source name goes in the dsn attribute and the free-form ODBC settings in the
        // element body. This is the same split InstanceHandler reads.
        xb.addChild("odbc").addAttribute("dsn", mdDataSourceName).addText(
                    mdODBCSettings).closeElement();

        xb.addChild("table_prefix").addText(mdTablePrefix).closeElement();
        xb.addChild("temp_table_prefix").addText(mdTempTablePrefix)
                    .closeElement();
        // Ends the metadata block so the following elements become its siblings at the
        // configuration level.
        xb.closeElements("metadata", true);
           
        // The ssl block appears only when the bag reports a change. With untouched defaults after
        // reset, the whole block is left out.
        if (sslPrs.isModified()) {
            xb.addChild("ssl");
            
            SSLMLBuilderVisitor sslv = new SSLMLBuilderVisitor(xb);
            // Only changedProperty in the visitor emits anything, so each changed key becomes one
            // child element of ssl.
            sslPrs.visit(sslv, true);
         
            xb.closeElements("ssl", true);
        }
        
        xb.addChild("svrd").addAttribute("n", serverDefName).closeElement();

        // Example: after setTCPPortNumber(1234), this writes a tcp_port_number element with text
        // 1234. Without a set or parse, nothing is written.
        if (tcpPortNumberExists) {
            xb.addChild("tcp_port_number").addText(String.valueOf(tcpPortNumber)).closeElement();
        }
        if (affinityMaskExists) {
            xb.addChild("processor_affinity_mask").addText(serializedAffinityMask).closeElement();
        }
        if (charEncoding != -1) {
            xb.addChild("odbc_character_set_encoding")
                .addText(String.valueOf(charEncoding))
                .closeElement();
        }

        // Closes the configuration element and anything still open before the text is returned.
        xb.closeAll();
        return xb.toString();
    }
       
    public DiagnosticsConfiguration getDiagnosticsConfiguration()
        throws ServerConfigException
    {
        if (Log.logger.isLoggable(Level.FINE)) {Log.logger.logp(Level.FINE,IntelligenceServerInstanceImpl.CLASSNAME,"getDiagnosticsConfiguration","ENTRY");}
        try{
            // Lazy load: the object is built only by parsing, so the first call pays for a
            // populate() and later calls reuse the result.
            if (diagLoggingConfig==null){
                // Populate the object by parsing XML
                parseLoggingDetails=true;
                try{
                    populate();
                }
                finally{
                    parseLoggingDetails=false;
                }
            }
            // If the parsed XML had no diagnostics element, this stays null.
            return diagLoggingConfig;
        }
        finally{
            if (Log.logger.isLoggable(Level.FINE)) {Log.logger.logp(Level.FINE,IntelligenceServerInstanceImpl.CLASSNAME,"getDiagnosticsConfiguration","RETURN",diagLoggingConfig);}
        }
    }

    public PerformanceLoggingConfiguration getPerformanceLoggingConfiguration()
        throws ServerConfigException
    {
        if (Log.logger.isLoggable(Level.FINE)) {Log.logger.logp(Level.FINE,IntelligenceServerInstanceImpl.CLASSNAME,"getPerformanceLoggingConfiguration","ENTRY");}
        try{
            // Same lazy pattern as the diagnostics getter. One populate pass can build both
            // objects if both elements are present.
            if (perfLoggingConfig==null){
                // Populate the object by parsing XML
                parseLoggingDetails=true;
                try{
                    populate();
                }
                finally{
                    parseLoggingDetails=false;
                }
            }
            return perfLoggingConfig;
        }
        finally{
            if (Log.logger.isLoggable(Level.FINE)) {Log.logger.logp(Level.FINE,IntelligenceServerInstanceImpl.CLASSNAME,"getPerformanceLoggingConfiguration","RETURN",perfLoggingConfig);}
        }
    }

    public boolean isPerformanceMonitoringEnabled(){
        if (Log.logger.isLoggable(Level.FINE)) {Log.logger.logp(Level.FINE,IntelligenceServerInstanceImpl.CLASSNAME,"isPerformanceMonitoringEnabled","Property value",String.valueOf(isMonitoringEnabled));}
        return isMonitoringEnabled;
    }

    public void setPerformanceMonitoringEnabled(final boolean isEnabled){
        if (Log.logger.isLoggable(Level.FINE)) {Log.logger.logp(Level.FINE,IntelligenceServerInstanceImpl.CLASSNAME,"setPerformanceMonitoringEnabled","Property value",String.valueOf(isEnabled));}
        // The value is stored before marking modified, so it is already in place for the next
        // serialization.
        isMonitoringEnabled = isEnabled;
        setModified(true);
    }
    
    public boolean isProcessorAffinitySupported() {
        if (Log.logger.isLoggable(Level.FINE)) {Log.logger.logp(Level.FINE,IntelligenceServerInstanceImpl.CLASSNAME,"isProcessorAffinitySupported","Property value",String.valueOf(processorAffinitySupported));}
        return processorAffinitySupported;
    }
    
    /**
     * Returns the text form kept by the String overload of setProcessorAffinityMask, not the int
     * mask.
     */
    public String getSerializedAffinity() {
        return serializedAffinityMask;
    }
    
    /**
     * This overload, unlike the int one, marks the object modified and raises affinityMaskExists,
     * so the text is serialized.
     */
    public void setProcessorAffinityMask(final String serializedAffinityMask) {

        setModified(true);
        affinityMaskExists = true;
        this.serializedAffinityMask = serializedAffinityMask;
        
    }
    
    public int getODBCCharacterEncoding(){
        return charEncoding;
    }
    
    public void setODBCCharacterEncoding(int encd){
        // Re-setting the same value, for example 5 then 5 again, leaves the modified state alone.
        if (encd != charEncoding) {
            setModified(true);
            charEncoding = encd;
        }
    }

    /**
     * Turns each changed SSL setting into one child element; unchanged settings and the set
     * boundaries produce nothing.
     */
    private static class SSLMLBuilderVisitor implements DeltaProperties.Visitor {
        XMLBuilder builder;
        
        SSLMLBuilderVisitor(XMLBuilder xmlBuilder) {
            builder = xmlBuilder;
        }

        public void start() {
            // null body
        }

        public void end() {
            // null body
        }

        public void start(String propertySet) {
            // null body
        }

        public void end(String propertySet) {
            // null body
        }

        public void unchangedProperty(String name, String value) {
            // null body
        }

        public void changedProperty(String name, String value, String newValue) {
            // Null old or new values become "", so an element is still emitted, with empty
            // content.
            if (null == value) {
                value = "";
            }
            
            if (null == newValue) {
                newValue = "";
            }
            
            builder.addChild(name);

            // The two integer settings are written as element text; for example, ssl_port 443
            // becomes an ssl_port element containing 443. The key password goes in a pwd
            // attribute, and each path goes in an n attribute. This matches what InstanceHandler
            // reads.
            if (StringUtils.isEqual("ssl_port", name) || StringUtils.isEqual("verify_certificate", name)) {
                builder.addText(newValue);
            } else if (StringUtils.isEqual("certificate_key_password", name)) {
                builder.addAttribute("pwd", newValue);
            } else {
                builder.addAttribute("n", newValue);
            }

            builder.closeElement();
        }
    }

    /////////////
    // INNER CLASSES
    /////////////

    private class InstanceHandler extends AbstractHandler
    {
        InstanceHandler()
        {
        }

        InstanceHandler(final SAXSupport sax)
        {
            super(sax);
        }

        protected void doStartElement(final String uri, final String name,
                final String qName, final AttributesXt attr) throws SAXException
        {
            // Depth 1 matches the elements getConfigurationXML writes directly under
            // configuration, and depth 2 those inside metadata or ssl.
            if (depth == 1) {
                if (name.equals("svrd")) {
                    final String value = attr.getValue("n");
                    if (value != null) {
                        // A missing n attribute leaves the previous name in place rather than
                        // clearing it.
                        serverDefName = value;
                    }
                } 
                else if (name.equals("performance_counters") && parseLoggingDetails){
                    perfLoggingConfig=new PerformanceLoggingConfigurationImpl(getOwnerMachine(),IntelligenceServerInstanceImpl.this);
                    // Passing the parser lets the new object consume the nested elements itself.
                    perfLoggingConfig.handlePerformanceCountersXML(parser,name,attr);
                }
                else if (name.equals("diagnostics") && parseLoggingDetails){
                    diagLoggingConfig=new DiagnosticsConfigurationImpl(getOwnerMachine(),IntelligenceServerInstanceImpl.this);
                    diagLoggingConfig.handleDiagnosticsXML(parser,name,attr);
                }
                else if (name.equals("processor_affinity_mask")) {
                    // Only the attribute is read here; the element's text is stored in
                    // doEndElement.
                    processorAffinitySupported = attr.getBoolValue("is_supported", false);
                }
            } else if (depth == 2) {
                if (name.equals("odbc")) {
                    final String value = attr.getValue("dsn");
                    if (value != null) {
                        mdDataSourceName = value;
                    }
                } else if (name.equals("certificate_path")) {
                    // Path settings arrive as n attributes, with "" when the attribute is missing.
                    // Storing them through set lets a later serialization see them as changed
                    // values.
                    sslPrs.set("certificate_path", attr.getStrValue("n", ""));
                } else if (name.equals("key_path")) {
                    sslPrs.set("key_path", attr.getStrValue("n", ""));
                } else if (name.equals("ca_certificate_path")) {
                    sslPrs.set("ca_certificate_path", attr.getStrValue("n", ""));
                } 
            }
        }

        protected void doEndElement(final String uri, final String name,
                final String qName) throws SAXException
        {
            if (depth == 1) {
                if (name.equals("tcp_port_number")) {
                    try {
                        tcpPortNumberExists = true;
                        // The flag is raised first and cleared if parsing fails. For example, text
                        // "abc" leaves tcpPortNumberExists false, so the port is not written back.
                        tcpPortNumber = Integer.parseInt(getText());
                    } catch (NumberFormatException nfe) {
                        tcpPortNumberExists = false;
                    }
                } else if (name.equals("processor_affinity_mask")) {
                    try {
                        affinityMaskExists = true;
                        // The text is stored as-is, without parsing, so the flag stays true
                        // whenever the element is present.
                        serializedAffinityMask=getText();
                    } catch (NumberFormatException nfe) {
                        affinityMaskExists = false;
                    }
                }else if (name.equals("performance_monitor_enabled")){
                    // Only the exact text "0" disables monitoring; "1", empty text or anything
                    // else leaves it enabled.
                    isMonitoringEnabled = !"0".equals(getText());
                }
                else if ("odbc_character_set_encoding".equals(name)) {
                    // Non-numeric text is not caught here, so the NumberFormatException leaves the
                    // handler.
                    charEncoding = Integer.parseInt(getText());
                }
            } else if (depth == 2) {
                if (name.equals("login")) {
                    // Only the login name is taken from the element text; the password attribute
                    // is not read back, and passwordSet stays false.
                    mdLogin = getText();
                }
                if (name.equals("odbc")) {
                    // The body of odbc holds the settings string; its dsn attribute was already
                    // taken in doStartElement.
                    mdODBCSettings = getText();
                } else if (name.equals("table_prefix")) {
                    mdTablePrefix = getText();
                } else if (name.equals("temp_table_prefix")) {
                    mdTempTablePrefix = getText();
                } else if (name.equals("ssl_port")) {
                    // The two integer SSL settings are read from element text, the same form
                    // SSLMLBuilderVisitor writes.
                    sslPrs.set("ssl_port", getIntValue());
                } else if (name.equals("verify_certificate")) {
                    sslPrs.set("verify_certificate", getIntValue());
                }
            }
        }
    }
}
