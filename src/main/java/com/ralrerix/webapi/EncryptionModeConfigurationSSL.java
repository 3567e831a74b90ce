package com.ralrerix.webapi;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.ssl.SSLSocketFactoryEx;
import com.ralrerix.web.preferences.PreferencesMgr;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * A configuration of the {@link EncryptionMode#SSL} encryption mode.
 * 
 */
public class EncryptionModeConfigurationSSL implements EncryptionModeConfiguration {
   
   /**
    * Class name of this class.
    */
    private static final String CLASSNAME = "com.ralrerix.webapi.EncryptionModeConfigurationSSL";
    
    private static final String DEFAULT_SSL_CONTEXT_PROTOCOL = "TLSv1.2";

    /**
     * Replaced at class load by the "defaultHTTPSProtocol" preference when that is set and
     * supported.
     */
    private static String sslContextProtocol = DEFAULT_SSL_CONTEXT_PROTOCOL;
   
    /**
     * instance of this class
     * That there is just this single one allows us to enforce the same truststore across one VM.
     */
    private static final EncryptionModeConfigurationSSL instance = new EncryptionModeConfigurationSSL();

    /**
     * trust store to be used for checking the certificate
     */
    private static KeyStore trustStore;
    
    /**
     * default SSL context 
     */
    private static SSLContext defaultContext;
    
   static {
      // If setup fails here, the error is only logged and defaultContext may remain null.
      try {
         initSSLProtocol();

         defaultContext = SSLContext.getInstance(sslContextProtocol);
         // Null managers make the JVM defaults apply.
         defaultContext.init(null, null, null);
      } catch (Exception e) {
         MSTRWebAPIException e1 = new MSTRWebAPIException(e);
         Log.logger.logp(Level.SEVERE, CLASSNAME, "getSSLContext", "EXCEPTION", e1);         
      }
   }
   
   /**
    * context to be used for checking the certificate
    */
   private SSLContext context;
    
   private static SSLSocketFactoryEx socketFactory = null;  
    
   /**
    * Here to prevent instantiation of this class. 
    */
   private EncryptionModeConfigurationSSL() {
      context = defaultContext;
   }
   
   /**
    * Returns the instance of this class.
    */
   static EncryptionModeConfigurationSSL getInstance() {return instance;}
      
   /**
    * Sets the truststore to be used by this class.
    * 
    * @param ts
    *            the truststore to be used
    * 
    * @see EncryptionModeConfigurationSSL#getSSLContext()
    */
   public synchronized  void setTruststore(KeyStore ts) throws MSTRWebAPIException {
      assignTruststore(ts);
   } // setTruststore()
   
   /**
    * Sets the truststore to be used by this class.
    */
   private synchronized void assignTruststore(KeyStore ts) {
      // A new truststore drops the cached context so the next getSSLContext rebuilds it.
      if (trustStore != ts) {
         context = null; // context will created on first use
         socketFactory = null; // factory will be rebuilt from the new context
         trustStore = ts; 
      }
   }
   
   /**
    * Loads the truststore from the specified path and assigns it to this object.
    * 
    * @param path
    *           where truststore is located (on the file system)
    * @param password
    *           password required to load the truststore
    */
   public synchronized  void setTruststore(String path, char[] password) throws MSTRWebAPIException {
      // A missing, unreadable or null path falls back to the JVM default truststore instead of
      // failing.
      boolean customTruststoreAssigned = false;
      InputStream truststoreIStream = null;
      try
      {
         if(path != null){
             File f = new File(path);
             if(f.exists() && f.isFile() && f.canRead()){
                truststoreIStream = new FileInputStream(f);
                // Only the JKS format is loaded here.
                KeyStore ts = KeyStore.getInstance("JKS");
                ts.load(truststoreIStream,password);
                Log.logger.logp(Level.CONFIG, CLASSNAME, "setTruststore",
                       "Using custom truststore for secure communications with Intelligence Server: " + path);
                assignTruststore(ts);
                customTruststoreAssigned = true;
             }
         }
         if(! customTruststoreAssigned){
             Log.logger.logp(Level.CONFIG, CLASSNAME, "setTruststore",
                    "Using default JVM truststore for secure communications with Intelligence Server. Truststore path is either null or cannot be found: " + path);

             assignTruststore(null);
         }
      }
      catch(Exception e){
         throw new MSTRWebAPIException(e);
      }
      finally
      {
         if(truststoreIStream != null){
             try
            {
               truststoreIStream.close();
            } catch (IOException e) {}
         }
      }

   } // setTruststore()


   
    /**
     * Gets the SSL socket factory associated with this object.
     * 
     * @return the SSLSocketFactoryEx associated with this object
     */
    synchronized SSLSocketFactoryEx getSocketFactory()
            throws MSTRWebAPIException, NoSuchAlgorithmException, KeyManagementException {
        // The factory is built once and kept until a different truststore is assigned.
        if (socketFactory == null) {
            socketFactory = new SSLSocketFactoryEx(getInstance().getSSLContext());
        }
        return socketFactory;
    } // getSocketFactory()

    /**
     * Returns the SSL context that will be used to create secure sockets communicating with the
     * Intelligence Server.
     * <p>
     * The SSL context returned will not be null and will use the trust context set by
     * {@link EncryptionModeConfigurationSSL#setTruststore(KeyStore)} if it is not null or if not, a default JVM
     * key store.
     * 
     * @return the SSL context associated with this object
     */
   synchronized SSLContext getSSLContext() throws MSTRWebAPIException{
      // The context is built lazily and cached until the truststore changes.
      if(context == null){
         try
         {
            if(trustStore == null) context = defaultContext;
            else {
               TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
               trustManagerFactory.init(trustStore);
               TrustManager[] tm = trustManagerFactory.getTrustManagers();
               SSLContext localContext = SSLContext.getInstance(sslContextProtocol);
               localContext.init(null, tm, null);
               context = localContext;
            }
         }
         catch(Exception e){
            MSTRWebAPIException e1 = new MSTRWebAPIException(e);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "getSSLContext", "EXCEPTION", e1);
            throw e1;
         }
      }
      
      return context;
   }
   
    /**
     * Any failure reading preferences falls back to TLSv1.2, or to "TLS" if the JVM lacks TLSv1.2.
     * An unsupported configured value also takes that path.
     */
    private static void initSSLProtocol() {
        try {
            PreferencesMgr mgr = PreferencesMgr.getInstance();
            String sslProtocol = mgr.getSysDefaultPreferences().getValue("defaultHTTPSProtocol");
            if (sslProtocol != null) {
                setSSLProtocol(sslProtocol);
            }
        } catch (Exception e) {
            try {
                // try TLSv1.2 if this is supported by the JRE use it, otherwise use just "TLS"
                setSSLProtocol(DEFAULT_SSL_CONTEXT_PROTOCOL);
            } catch (NoSuchAlgorithmException e1) {
                sslContextProtocol = "TLS";
            }
        }
    }
    
    
    /**
     * Throws, leaving the current protocol in place, if the JVM has no SSLContext for the name.
     */
    public static void setSSLProtocol(String sslProtocol)
        throws NoSuchAlgorithmException {
        // try to get the context to test if the protocol is supported by the JVM
        SSLContext.getInstance(sslProtocol);
        sslContextProtocol = sslProtocol;
    }
    
    public static String getSSLProtocol() {
       return sslContextProtocol;
    }
}
