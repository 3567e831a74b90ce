package com.ralrerix.web.filter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Customized implementation of SPNEGO filter for Web Services. For Web Services invocation, this filter performs
 * authentication only for the following operations: GetProjects, ConnectToProject, Connect.
 */
public class SpnegoWSFilter extends SpnegoFilter
{
    /**
     * HTTP Header indicating the parameter to the SOAP action invoked.
     */
    private static final String HEADER_SOAPACTION = "soapaction"; //$NON-NLS-1$
    
    /**
     * List of SOAP actions needing SPNEGO authentication.
     */ 
    private static final String[] SOAPACTIONS_WITH_AUTH = {
        "GetProjects", "ConnectToProject", "Connect"};
        
    /**
     * {@inheritDoc}
     */  
    public void doFilter(ServletRequest request, ServletResponse response,
            FilterChain chain) throws IOException, ServletException
    {
        HttpServletRequest httpRequest = (HttpServletRequest) request;

        String soapAction = httpRequest.getHeader(HEADER_SOAPACTION);
        // Requests without a SOAPAction header pass through without authentication.
        if ((soapAction != null) && (isOperationNeedAuth(soapAction)))
        {
            // Use SpnegoFilter if operation needs SPNEGO authentication
            super.doFilter(request, response, chain);
        }
        else
        {
            // No authentication needed; continue the request processing.
            chain.doFilter(request, response);
        }
    }
    
    /**
     * Check the SOAP action and determine whether SPNEGO authentication is needed.
     * @param soapAction a String representing the SOAP action, for which we need to determine whether to 
     *      perform SPNEGO authentication or not
     * @return a boolean value
     * <ul>
     * <li><b><i>true</i></b> : perform SPNEGO authentication</li>
     * <li><b><i>false</i></b> : Do not perform SPNEGO authentication</li>
     * </ul>
     */
    private boolean isOperationNeedAuth(String soapAction)
    {
        //  check whether the SOAP action contains one of the actions needing SPNEGO authentication
        for (String action : SOAPACTIONS_WITH_AUTH)
        {
            // Matching is by substring, so quoted or namespaced SOAPAction values still match. Any
            // action whose name contains "Connect" also triggers authentication.
            if (soapAction.indexOf(action) != -1)
            {
                return true;
            }
        }
        
        return false;
    }
}
