package com.ralrerix.web.filter;

import com.ralrerix.utils.Base64Harder;
import com.ralrerix.utils.log.Level;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.Oid;

/**
 * The purposes of this class include establishing SPNEGO token handshakes with
 * clients and obtaining delegated credentials from the Kerberos server.
 */
class SpnegoHandler
{
    /**
     * WWW-Authenticate header name.
     */
    private static final String HEADER_WWW_AUTHENTICATE = "WWW-Authenticate"; //$NON-NLS-1$
    /**
     * Authorization header name.
     */
    private static final String HEADER_AUTHORIZATION = "Authorization"; //$NON-NLS-1$
    /**
     * Negotiate handshake key word.
     */
    private static final String NEGOTIATE = "Negotiate"; //$NON-NLS-1$
    /**
     * Kerberos v5 mechanism OID.
     */
    private static final String KRB5_MECHANISM = "1.2.840.113554.1.2.2"; //$NON-NLS-1$
    /**
     * Fully-qualified class name of this class, to be used to log messages.
     */
    private static final String CLASS_NAME = SpnegoHandler.class.getName();
    /**
     * The Kerberos v5 Mechanism OID.
     */
    private static Oid krb5Mechanism;
    
    private GSSManager manager;
    private GSSCredential cred;
    private GSSCredential delegCred;
    private GSSContext context;
    private boolean bNegotiate = false;
    
    static 
    {
        try {
            krb5Mechanism = new Oid(KRB5_MECHANISM);
        } catch(GSSException e) {
            // This cannot happen
        }
    }
    
    /**
     * Constructor for the SPNEGO Handler.  
     * @throws GSSException thrown when an error occurred reading the GSS context
     * @throws SecurityException thrown when there is an error reading the Kerberos ticket
     * @throws IOException thrown when an error occurred reading the GSS context
     */
    SpnegoHandler() throws GSSException, SecurityException, IOException 
    {
        manager = GSSManager.getInstance();
        // A null name with ACCEPT_ONLY asks the GSS library for the default acceptor credential
        // for Kerberos v5. The context created from it is used on the server side only.
        cred = manager.createCredential(null, GSSCredential.INDEFINITE_LIFETIME, krb5Mechanism, GSSCredential.ACCEPT_ONLY);
        context = manager.createContext(cred);
    }

    /**
     * Attempt to negotiate with the client. The WWW-Authenticate header is sent from the 
     * server to the client and carries the Negotiate keyword and the initiation token.
     * 
     * The client will recreate its request, this time with the Authorization header
     * set to the Negotiate keyword and an encoded GSS token. If the server cannot authenticate 
     * the user, it will send the WWW-Authenticate header again.
     * @param authorization The GSS token of the client. Null if it is the first time the client has tried to connect.
     * @param session The current session of the user
     * @return A GSS token appropriate for the GSS mechanism being used, or null if none could be produced.
     * @throws IOException thrown when an occurred reading the GSS context.
     */
    private String authenticate(String authorization, HttpSession session) throws IOException
    {
        String response = null;

        // Deal with the Negotiate string
        if (authorization != null && authorization.startsWith(NEGOTIATE))
        {
            // A token is present, so this is no longer the initial challenge. The filter therefore
            // does not answer 401 for this request.
            bNegotiate = false;
            // Make a byte[] for the GSS library to consume
            String negotiatedToken = authorization.substring(NEGOTIATE.length()+1);
            
            byte[] token = Base64Harder.decode(negotiatedToken.getBytes(), 0, negotiatedToken.length(), 0);
            
            try
            {
                NegTokenInit ntt = new NegTokenInit(token);
                byte[] gssToken = ntt.getMechToken();
                // One acceptSecContext call per request. The same context object is reused across
                // requests, which is why the handler lives in the session.
                byte[] acceptance = context.acceptSecContext(gssToken, 0, gssToken.length);

                // Delegated credentials are read only once the context is complete and the client
                // allowed delegation; otherwise delegCred stays null.
                if(context.isEstablished() && context.getCredDelegState()) {
                    delegCred = context.getDelegCred();
                }
                
                // A null acceptance token means no header value is returned for this step.
                if (acceptance != null)
                {
                    response = NEGOTIATE + " " + Base64Harder.encodeBytes(acceptance); //$NON-NLS-1$
                    response += "="; //$NON-NLS-1$
                }
                else
                {
                    Log.logger.logp(Level.WARNING, 
                            CLASS_NAME,
                            "authenticate", //$NON-NLS-1$
                            "No acceptance token generated."); //$NON-NLS-1$
                }
                
            }
            catch (GSSException e)
            {
                // Authentication attempt failed!
                Log.logger.logp(Level.WARNING, 
                        CLASS_NAME, 
                        "authenticate", //$NON-NLS-1$
                        "Unable to authenticate with the negotiate token", //$NON-NLS-1$
                        e);
            }
   
        }
        else
        {
            // With no Negotiate token, the bare keyword is returned as the challenge, and the flag
            // tells the filter to answer 401.
            bNegotiate = true;
            response = NEGOTIATE;
        }

        return response;
    }
 
    /**
     * Returns the delegated client Kerberos credential.
     * @return the delegated client Kerberos credential, or null if none was delegated.
     */
    GSSCredential getCredential()
    {
        return delegCred;
    }
    
    /**
     * Perform one step of the SPNEGO authentication handshake: reads the
     * Authorization header of the request, processes the token and sets the
     * response status or the WWW-Authenticate header accordingly.
     * @param request a <code>HttpServletRequest</code> object that contains the request the
     *  client sent to the servlet
     * @param response a <code>HttpServletResponse</code> object that contains the response 
     *  the servlet returns to the client
     * @param session the current session of the user
     * @throws IOException IOException
     */
    void authenticate(HttpServletRequest request, HttpServletResponse response, HttpSession session) throws IOException
    {
        String authorization = request.getHeader(HEADER_AUTHORIZATION);

        // Other schemes, such as Basic, are treated like a missing header and restart the
        // challenge.
        if (authorization != null && !authorization.startsWith(NEGOTIATE))
        {
            authorization = null;
        }
        
        String negotiated = authenticate(authorization, session);
        // Once the context is established the status is 200. Otherwise the returned token, or the
        // bare challenge, goes into WWW-Authenticate so the client can continue.
        if(context.isEstablished()) {
            response.setStatus(HttpServletResponse.SC_OK);
        } else {
            if(negotiated!=null) {
                response.setHeader(HEADER_WWW_AUTHENTICATE, negotiated);
            }
        }
    }
    
    /**
     * Returns true if the "Negotiate" handshake is completed.
     * @return true if the "Negotiate" handshake is completed.
     */
    boolean isEstablished() 
    {
        return context.isEstablished();
    }

    /**
     * Returns true if the "Negotiate" handshake has just started
     * @return true if the "Negotiate" handshake has just started
     */
    boolean isNegotiate()
    {
        return bNegotiate;
    }
}
