package com.ralrerix.web.objects.admin.serverconfig;

/**
 * <p>
 * Encapsulates the Intelligence Server specific portions of a particular instance of
 * the Intelligence Server that is part of the overall IntelligenceServer.
 * </p>
 *
 */
public interface IntelligenceServerInstance extends ServerInstance {
    /**
     * Sentinel for getODBCCharacterEncoding when no encoding has been set, and the value that
     * clears an override in setODBCCharacterEncoding.
     */
    static public final int UNSET_CHARACTER_ENCODING = -1;
        
    /**
     * Returns the server definition associated with this instance of an
     * Intelligence Server.
     * 
     * @return Server definition associated with this Intelligence Server.
     */
    public String getServerDefName();
    
    /**
     * Associates the provided server definition with this Intelligence Server.
     * 
     * @param definitionName name of server definition
     */
    public void setServerDefName(String definitionName);
    
    /**
     * Returns the TCP Port number for this Intelligence Server.
     * 
     * @return Port number.
     */
    public int getTCPPortNumber();
    
    /**
     * Changes the Intelligence Server's binding port number. Please note that this may require 
     * a restart of this Intelligence Server before the binding port is updated.
     * 
     * @param port the new port number
     */
    public void setTCPPortNumber(int port);
    
    /**
     * Returns the SSL Certificate Path for this Intelligence Server.
     * 
     * @return String of the Certificate Location.
     */
    public String getCertificatePath();
    
    /**
     * Changes the Intelligence Server's certificate path. Please note that this may require
     * a restart of this Intelligence Server before the change takes effect.
     * 
     * @param path the new certificate path.
     */
    public void setCertificatePath(String path);
    
    /**
     * Returns the SSL Key Path for this Intelligence Server.
     * 
     * @return String of the Key path location.
     */
    public String getKeyPath();

    /**
     * Changes the Intelligence Server's SSL Key Path. Please note that this may require
     * a restart of this Intelligence Server before the change takes effect.
     * 
     * @param path the new key path.
     */
    public void setKeyPath(String path);
    
    /**
     * Returns the SSL Port Number for this Intelligence Server.
     * 
     * @return SSL Port Number.
     */
    public int getSSLPort();
    
    /**
     * Changes the Intelligence Server's SSL Port number. Please note that this may require
     * a restart of this Intelligence Server before the change takes effect.
     * 
     * @param port the new SSL Port number.
     */
    public void setSSLPort(int port);
    
    /**
     * Returns the value specified in the 'Verify Peer Certificate' setting for this
     * Intelligence Server.
     *  
     * @return The 'Verify Peer Certificate' setting of this Intelligence Server.
     */
    public int getVerifyCertificate();
    
    /**
     * Sets the value specified in the 'Verify Peer Certificate' setting for this
     * Intelligence Server.
     *  
     * @param enableVerifyPeerCert The new 'Verify Peer Certificate' setting.
     */
    public void setVerifyCertificate(int enableVerifyPeerCert);
    
    /**
     * Sets the certificate key password used for this Intelligence Server.
     *  
     * @param password The certificate key password to set.
     */
    public void setCertificateKeyPassword(String password);

    /**
     * Returns the CA certificate path for this Intelligence Server.
     * 
     * @return String of the CA Certificate path location.
     */
    public String getCACertificatePath();

    /**
     * Changes the Intelligence Server's CA Certificate Path. Please note that this may require
     * a restart of this Intelligence Server before the change takes effect.
     * 
     * @param path the new CA Certificate path.
     */
    public void setCACertificatePath(String path);

    /**
     * Return the processor affinity mask for this Intelligence Server.
     *
     * @return binary value of the processor affinity mask which specifies for each bit that set 
	 * the corresponding processor on which the Intelligence Server should run.
     */
    public int getProcessorAffinityMask();
    
    /**
     * Sets the processor affinity mask for this Intelligence Server
     * 
     * @param mask value of the processor affinity mask which specifies for each bit that set 
	 * the corresponding processor on which the Intelligence Server should run.
     */
    public void setProcessorAffinityMask(int mask);

  	
    /**
     * Metadata connection settings. The login is set together with its password, but only the
     * login can be read back.
     */
    public String getMDLogin();
    /**
     * The password is write-only, as with setCertificateKeyPassword.
     */
    public void setMDLogin(String loginId, String password);

    public String getMDDataSourceName();
    public void setMDDataSourceName(String dsnName);
    public String getMDODBCSettings();
    public void setMDODBCSettings(String ODBCSettings);
    public String getMDTablePrefix();
    public void setMDTablePrefix(String prefix);
    public String getMDTempTablePrefix();
    public void setMDTempTablePrefix(String prefix);

    /**
     * Returns the performance logging configuration for this instance of an
     * Intelligence Server.
     * 
     * @return Performance log configuration associated with this Intelligence Server.
     */
    public PerformanceLoggingConfiguration getPerformanceLoggingConfiguration() throws ServerConfigException;

    /**
     * Returns the diagnostics configuration for this instance of an
     * Intelligence Server.
     * 
     * @return Diagnostics configuration associated with this Intelligence Server.
     */
    public DiagnosticsConfiguration getDiagnosticsConfiguration() throws ServerConfigException;

    /**
     * Returns whether performance monitoring is enabled for this Intelligence Server.
     * 
     * @return True if performance monitoring is enabled; false otherwise.
     */
    public boolean isPerformanceMonitoringEnabled();
    
    /**
     * Enables or disables performance monitoring for this Intelligence Server.
     * 
     * @param isPerformanceMonitoringEnabled If true, enable performance monitoring for this Intelligence
     * Server. If false, disable it.
     */
    public void setPerformanceMonitoringEnabled(boolean isPerformanceMonitoringEnabled);
    
    /**
     * Returns whether the Intelligence Server supports setting processor affinity.
     *
     * @return True if processor affinity is supported on the Intelligence Server; false otherwise.
     */
    public boolean isProcessorAffinitySupported();

    /**
     * Returns a serialized representation of the processor affinity for this Intelligence Server.
     * The affinity is a string of format a,b,c...,n where a,b,c...n is a list of
     * the processors on which this Intelligence Server should run. The affinity is expressed
     * as a comma-delimited value, each value indicating the processor that this
     * Intelligence Server can run on.
     * 
     * @return Serialized processor affinity for this Intelligence Server.
     */
    public String getSerializedAffinity();
    
    /**
     * Sets the processor affinity for this Intelligence Server. 
     *
     * @param affinity A string of format a,b,c...,n where a,b,c...n is a list of
     * the processors on which this Intelligence Server should run. The affinity is expressed
     * as a comma-delimited value, each value indicating the processor that this
     * Intelligence Server can run on. Valid values for a,b,c...,n range from 0 to
     * the number of processors installed in this machine. If this is set to an empty
     * string, specifies that there should be no affinity (i.e. run on any processor).
     */
    public void setProcessorAffinityMask(String affinity);
    
    /**
     * Sets the overriding odbc character encoding which is applied to all database connections 
     * made from this instance where the character encoding in the database is ambiguous.
     * 
     * @param characterEncoding Constant number for the particular odbc character encoding.
     * 
     * If UNSET_CHARACTER_ENCODING (-1) is set, this will leave this mask value unset and cause other ways
     * of determining the character encoding to be used.
     */
    public void setODBCCharacterEncoding(int characterEncoding);
    
    /**
     * Gets the most recently set ODBC Character Encoding value.
     * 
     * @return the most recently set ODBC Character Encoding mask value. 
     * If no value has been set yet, then the UNSET_CHARACTER_ENCODING 
     * self constant (-1) is returned.
     */
    public int getODBCCharacterEncoding();
    
}
