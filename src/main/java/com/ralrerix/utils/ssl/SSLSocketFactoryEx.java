package com.ralrerix.utils.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 *  SSL socket factory that creates its sockets through the socket factory of a given SSL context
 *  and enables only a filtered cipher suite list on them.
 *  
 *  <BR>Note: The cipher suites are filtered out of the context's default cipher suites without
 *  changing their order.<BR>
 *
 *  <p>
 */
public class SSLSocketFactoryEx extends SSLSocketFactory {
       /**
        * May be null; every createSocket overload dereferences it, so a context must be present
        * before any socket is created.
        */
       private SSLContext m_ctx; 
       /**
        * Computed once, in initSSLSocketFactoryEx, and returned as the same array reference by
        * both cipher-suite getters.
        */
       private String[] m_ciphers;


      /**
       *  Create a SSLSocketFactoryEx object without an SSL context. The context must be set with
       *  setSSLContext before sockets are created.
       *  
       *  @exception NoSuchAlgorithmException Algorithm is not supported by the default security provider.
       *  @exception KeyManagementException Exception thrown during the creation and initialization of the SSL context
       *  @see #initSSLSocketFactoryEx(SSLContext)
       */
      public SSLSocketFactoryEx() throws NoSuchAlgorithmException, KeyManagementException	  {
            // Both constructors share initSSLSocketFactoryEx, so the cipher list is always derived
            // from whatever context is passed, here none.
            super();
            initSSLSocketFactoryEx(null);
      }
      
      /**
       *  Create a SSLSocketFactoryEx object that encapsulates the SSLSocketFactory of the given sslContext 
       *  as the base. Note: if sslContext is null, a fixed cipher suite list is used.
       *
       *  @param sslcontext the SSL context used in the socket factory
       *  @exception NoSuchAlgorithmException algorithm is not supported by the default security provider.
       *  @exception KeyManagementException Exception thrown during the creation and initialization of the SSL context
       *  @see #initSSLSocketFactoryEx(SSLContext)
       */
      public SSLSocketFactoryEx(SSLContext sslcontext)
      throws NoSuchAlgorithmException, KeyManagementException	  {
            super();
            initSSLSocketFactoryEx(sslcontext);
      }
      
      /**
       * m_ctx must be assigned before GetCipherList runs, because the list is read from this
       * context's socket factory.
       */
      private void initSSLSocketFactoryEx(SSLContext ctx) throws NoSuchAlgorithmException, KeyManagementException {
            m_ctx = ctx;
            m_ciphers = GetCipherList();
      }
      
      /**
       *  Sets the SSL context to be used in this SSL socket factory.
       *  
       *  @param ctx
       */
      public void setSSLContext(SSLContext ctx) {
            // Only the context is replaced; m_ciphers keeps the list computed at construction and
            // is not recomputed from the new context.
            m_ctx = ctx;
      }
      
      /**
       * Return the default cipher suite list specified this class's GetCipherList method.
       * 
       * @see #GetCipherList()
       */
      public String[] getDefaultCipherSuites() {
            // The same array instance as getSupportedCipherSuites, so a caller that modifies one
            // result modifies both and every later socket.
            return m_ciphers;
      }
      
      /**
       * Return the supported cipher suite list specified this class's GetCipherList method.  This
       * is the same cipher suite list as getDefaultCipherSuites.
       * 
       * @see #GetCipherList()
       */
      public String[] getSupportedCipherSuites() {
            return m_ciphers;
      }
      
      /**
       * Create an SSL socket with the given cipher suite list specified by this class's GetCipherList method.
       * 
       * @see #GetCipherList()
       * @see javax.net.ssl.SSLSocketFactory#createSocket(java.net.Socket, java.lang.String, int, boolean)
       * @param s
       * @param host
       * @param port
       * @param autoClose
       * @return Socket
       * @throws IOException
       */
      public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            // The wrapped socket is created by the context's own factory; only the enabled suite
            // list is overridden afterwards.
            SSLSocket sslSocket = (SSLSocket)(m_ctx.getSocketFactory().createSocket(s, host, port, autoClose));
            // Enabling suites after creation but before any handshake restricts the connection to
            // m_ciphers for every socket this factory makes.
            sslSocket.setEnabledCipherSuites(m_ciphers);
            return sslSocket;
      }
      
      /**
       * Create an SSL socket with the given cipher suite list specified by this class's GetCipherList method.
       * 
       * @see #GetCipherList()
       * @see javax.net.ssl.SSLSocketFactory#createSocket(java.lang.String, int)
       * @param host
       * @param port
       * @return Socket
       * @throws IOException
       * @throws UnknownHostException
       */
      public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
            // Same pattern as the layered overload: connect through the context's factory, then
            // narrow the enabled suites.
            SSLSocket sslSocket = (SSLSocket)(m_ctx.getSocketFactory().createSocket(host, port));
            sslSocket.setEnabledCipherSuites(m_ciphers);
            return sslSocket; 
      }
      
      /**
       * Create an SSL socket with the given cipher suite list specified by this class's GetCipherList method.
       * 
       * @see #GetCipherList()
       * @see javax.net.ssl.SSLSocketFactory#createSocket(java.net.InetAddress, int)
       * @param address
       * @param port
       * @return Socket
       * @throws IOException
       */
      public Socket createSocket(InetAddress address, int port) throws IOException {
            // Same creation-then-restriction order as the other overloads.
            SSLSocket sslSocket = (SSLSocket)(m_ctx.getSocketFactory().createSocket(address, port));
            sslSocket.setEnabledCipherSuites(m_ciphers);
            return sslSocket;
      }

      /**
       * Create an SSL socket with the given cipher suite list specified by this class's GetCipherList method.
       * 
       * @see #GetCipherList()
       * @see javax.net.ssl.SSLSocketFactory#createSocket(java.lang.String, int, java.net.InetAddress, int)
       * @param host
       * @param port
       * @param localHost
       * @param localPort
       * @return Socket
       * @throws IOException
       * @throws UnknownHostException
       */
      public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
            // Binds to the given local address and port; the cipher restriction below still
            // applies.
            SSLSocket sslSocket = (SSLSocket)(m_ctx.getSocketFactory().createSocket(host, port, localHost, localPort));
            sslSocket.setEnabledCipherSuites(m_ciphers);
            return sslSocket;
      } 
      
      /**
       * Create an SSL socket with the given cipher suite list specified by this class's GetCipherList method.
       * 
       * @see #GetCipherList()
       * @see javax.net.ssl.SSLSocketFactory#createSocket(java.net.InetAddress, int, java.net.InetAddress, int)
       * @param address
       * @param port
       * @param localAddress
       * @param localPort
       * @return Socket
       * @throws IOException
       */
      public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            // As in the other overloads, suites are enabled before the socket is returned, so no
            // handshake can happen with the context's defaults.
            SSLSocket sslSocket = (SSLSocket)(m_ctx.getSocketFactory().createSocket(address, port, localAddress, localPort));
            sslSocket.setEnabledCipherSuites(m_ciphers);
            return sslSocket;
      } 
      
      /**
       *  Return the default cipher suites of the SSL context's socket factory with the unsafe
       *  cipher suites removed, keeping their order. If the default cipher suites cannot be
       *  obtained (for example when no SSL context is set), a fixed list of stronger suites is returned.
       *  
       * @return cipher suites
       */
      protected String[] GetCipherList() {
            // if we have a private SSL context then use it.
            // else return the safest cipher suite list.
             String[] suites = null;
             // Any exception, including the NullPointerException when m_ctx is null, selects the
             // fixed list below instead of filtering.
             try {
               // These defaults come from the context's factory, in its order; the loop below
               // keeps that order.
               suites = m_ctx.getSocketFactory().getDefaultCipherSuites();
            } catch (Exception e1) {
            	// The fixed list is returned as is, without the removal step, so it is not checked
            	// against m_UnsecureCiphers.
            	return new String[] {
            			//secure cipher
            	        "TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA384",
            	        "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384",
            	        "TLS_RSA_WITH_AES_256_CBC_SHA256",
            	        "TLS_DHE_DSS_WITH_AES_256_CBC_SHA256",
            	        "TLS_RSA_WITH_AES_256_CBC_SHA",
            	        "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA256",
            	        "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256",
            	        "TLS_RSA_WITH_AES_128_CBC_SHA256",
            	        "TLS_RSA_WITH_AES_128_CBC_SHA",
            	        "TLS_DHE_RSA_WITH_AES_128_CBC_SHA",
            	        "TLS_DHE_DSS_WITH_AES_128_CBC_SHA",
            	        "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
            	        "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
            	        "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
            	        "TLS_DHE_DSS_WITH_AES_256_GCM_SHA384",
            	        "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
            	        "TLS_DHE_DSS_WITH_AES_128_GCM_SHA256",
            	        "TLS_EMPTY_RENEGOTIATION_INFO_SCSV"
            		};
            }

            // Sort the unsafe list; it is used for binary searching.
            Arrays.sort(m_UnsecureCiphers);

            // default cipher array may contain unsafe cipher suites; remove them.
             List<String> list = new ArrayList<String>();

             // Filtering keeps the original relative order; for example defaults [A, U, B] with U
             // listed as removed give [A, B].
             for (int i = 0; i < suites.length; i++) {
                   // binarySearch only gives correct results on the sorted array, which is why the
                   // sort above runs first; a negative result means not found.
                   if (Arrays.binarySearch(m_UnsecureCiphers, suites[i]) < 0) {
                         // cipher suites not in the removed list.
                         list.add(suites[i]);
                   }
             }

             // If every default suite is in the removal list, this returns an empty array and
             // sockets get no enabled suites.
             return list.toArray(new String[0]);
      }

      // a list of ciphers we want to remove from the list on client side
      private static final String[] m_UnsecureCiphers = new String[]{
              "SSL_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA", "SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA"
              , "SSL_DHE_DSS_WITH_DES_CBC_SHA",              "SSL_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA"
              , "SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA",         "SSL_DHE_RSA_WITH_DES_CBC_SHA"
              , "SSL_DH_anon_EXPORT_WITH_DES40_CBC_SHA",     "SSL_DH_anon_WITH_3DES_EDE_CBC_SHA"
              , "SSL_DH_anon_WITH_DES_CBC_SHA",              "SSL_RSA_EXPORT_WITH_DES40_CBC_SHA"
              , "SSL_RSA_WITH_3DES_EDE_CBC_SHA",             "SSL_RSA_WITH_DES_CBC_SHA"
              , "SSL_RSA_WITH_NULL_MD5",                     "SSL_RSA_WITH_NULL_SHA"
              , "TLS_DHE_DSS_WITH_AES_128_CBC_SHA256",       "TLS_DHE_DSS_WITH_AES_256_CBC_SHA"
              , "TLS_DHE_RSA_WITH_AES_128_CBC_SHA256",       "TLS_DHE_RSA_WITH_AES_128_GCM_SHA256"
              , "TLS_DHE_RSA_WITH_AES_256_CBC_SHA",          "TLS_DHE_RSA_WITH_AES_256_CBC_SHA256"
              , "TLS_DHE_RSA_WITH_AES_256_GCM_SHA384",       "TLS_DH_anon_WITH_AES_128_CBC_SHA"
              , "TLS_DH_anon_WITH_AES_128_CBC_SHA256",       "TLS_DH_anon_WITH_AES_128_GCM_SHA256"
              , "TLS_DH_anon_WITH_AES_256_CBC_SHA",          "TLS_DH_anon_WITH_AES_256_CBC_SHA256"
              , "TLS_DH_anon_WITH_AES_256_GCM_SHA384",       "TLS_ECDHE_ECDSA_WITH_3DES_EDE_CBC_SHA"
              , "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA",      "TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA"
              , "TLS_ECDHE_ECDSA_WITH_NULL_SHA",             "TLS_ECDHE_RSA_WITH_3DES_EDE_CBC_SHA"
              , "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA",        "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA"
              , "TLS_ECDHE_RSA_WITH_NULL_SHA",               "TLS_ECDH_ECDSA_WITH_3DES_EDE_CBC_SHA"
              , "TLS_ECDH_ECDSA_WITH_AES_128_CBC_SHA",       "TLS_ECDH_ECDSA_WITH_AES_128_CBC_SHA256"
              , "TLS_ECDH_ECDSA_WITH_AES_128_GCM_SHA256",    "TLS_ECDH_ECDSA_WITH_AES_256_CBC_SHA"
              , "TLS_ECDH_ECDSA_WITH_AES_256_CBC_SHA384",    "TLS_ECDH_ECDSA_WITH_AES_256_GCM_SHA384"
              , "TLS_ECDH_ECDSA_WITH_NULL_SHA",              "TLS_ECDH_RSA_WITH_3DES_EDE_CBC_SHA"
              , "TLS_ECDH_RSA_WITH_AES_128_CBC_SHA",         "TLS_ECDH_RSA_WITH_AES_128_CBC_SHA256"
              , "TLS_ECDH_RSA_WITH_AES_128_GCM_SHA256",      "TLS_ECDH_RSA_WITH_AES_256_CBC_SHA"
              , "TLS_ECDH_RSA_WITH_AES_256_CBC_SHA384",      "TLS_ECDH_RSA_WITH_AES_256_GCM_SHA384"
              , "TLS_ECDH_RSA_WITH_NULL_SHA",                "TLS_ECDH_anon_WITH_3DES_EDE_CBC_SHA"
              , "TLS_ECDH_anon_WITH_AES_128_CBC_SHA",        "TLS_ECDH_anon_WITH_AES_256_CBC_SHA"
              , "TLS_ECDH_anon_WITH_NULL_SHA",               "TLS_KRB5_EXPORT_WITH_DES_CBC_40_MD5"
              , "TLS_KRB5_EXPORT_WITH_DES_CBC_40_SHA",       "TLS_KRB5_WITH_3DES_EDE_CBC_MD5"
              , "TLS_KRB5_WITH_3DES_EDE_CBC_SHA",            "TLS_KRB5_WITH_DES_CBC_MD5"
              , "TLS_KRB5_WITH_DES_CBC_SHA",                 "TLS_RSA_WITH_AES_128_GCM_SHA256"
              , "TLS_RSA_WITH_AES_256_GCM_SHA384",           "TLS_RSA_WITH_NULL_SHA256"
      };
}
