package com.ralrerix.web.filter;

import com.ralrerix.utils.log.Level;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.ietf.jgss.GSSException;

/**
 * Implementation of the filter. The filter performs the SPNEGO/Kerberos
 * handshake to authenticate the user.
 */
public class SpnegoFilter implements Filter
{
    /**
     * Session attribute name to store {@link SpnegoHandler} object.
     */
    private static final String SPNEGO_HANDLER = "com.ralrerix.webapi.SpnegoHandler"; //$NON-NLS-1$
    /**
     * Fully-qualified class name of this filter, to be used to log messages.
     */
    private static final String CLASS_NAME = SpnegoFilter.class.getName();
    
    /** 
     * {@inheritDoc}
     */
    public void destroy()
    {
    }

    /** 
     * {@inheritDoc}
     */
    public void doFilter(ServletRequest request, ServletResponse response,
            FilterChain chain) throws IOException, ServletException
    {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;

        // A session is always created, because the handler and its partly established context must
        // survive across the handshake's requests.
        HttpSession session = httpRequest.getSession(true);
        // Get the SPNEGO Handler.
        SpnegoHandler spnegoHandler = null;

        // If session already exist, retrieve the handler from session, otherwise create one. The handshake spans
        // several requests of the same user, so the handler is kept in the session.
        spnegoHandler = (SpnegoHandler) session.getAttribute(SPNEGO_HANDLER);

        if (spnegoHandler == null)
        {
            try
            {
                // Creating the acceptor credential can fail when Kerberos is not configured. In
                // each such case the request continues unauthenticated rather than being rejected.
                spnegoHandler = new SpnegoHandler();
                session.setAttribute(SPNEGO_HANDLER, spnegoHandler);
            }
            catch (GSSException e)
            {
                Log.logger.logp(Level.WARNING,
                        CLASS_NAME, 
                        "doFilter", //$NON-NLS-1$ 
                        "Kerberos Authentication is not supported", //$NON-NLS-1$
                        e);
                chain.doFilter(httpRequest, httpResponse);
                return;
            }
            catch (IOException e)
            {
                Log.logger.logp(Level.WARNING,
                        CLASS_NAME, 
                        "doFilter", //$NON-NLS-1$
                        "Kerberos Authentication is not supported", //$NON-NLS-1$
                        e);
                chain.doFilter(httpRequest, httpResponse);
                return;
            }
            catch (SecurityException e)
            {
                Log.logger.logp(Level.WARNING,
                        CLASS_NAME, 
                        "doFilter", //$NON-NLS-1$ 
                        "Kerberos Authentication is not supported", //$NON-NLS-1$
                        e);
                chain.doFilter(httpRequest, httpResponse);
                return;
            }
        }

        // An already established handler is not driven again, so later requests in the session
        // skip the handshake.
        if (!spnegoHandler.isEstablished())
        {
            spnegoHandler.authenticate(httpRequest, httpResponse, session);
        }

        if (spnegoHandler.isEstablished())
        {
            // The SPNEGO/Kerberos authentication has completed successfully!
            // Put it in session.
            session.setAttribute("Credential", spnegoHandler.getCredential());//$NON-NLS-1$

            // Continue the request processing.
            chain.doFilter(httpRequest, httpResponse);

        }
        else if (spnegoHandler.isNegotiate())
        {
            // The client sent no negotiate token; answer with 401 and the Negotiate challenge so the browser
            // sends the request again.
            httpResponse.sendError(HttpServletResponse.SC_UNAUTHORIZED);
        }
        else
        {
            // The handshake did not complete.
            // Just pass the request to next filter.
            chain.doFilter(httpRequest, httpResponse);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void init(FilterConfig cfg) throws ServletException
    {
    }

}
