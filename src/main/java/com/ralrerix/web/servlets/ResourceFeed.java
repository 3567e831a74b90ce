/*
 * Creates, at init, the controller named by the "controllerClass" init parameter, and then hands
 * every GET or POST request to that controller. init builds container services from the servlet
 * context and config, instantiates the controller reflectively and calls initializeApp. doGet
 * wraps the request, response, context, config and session in fresh services, attaches them to a
 * new request state and calls processRequest. Nothing is forwarded or redirected after processing,
 * so the response is left entirely to the controller. The shared _controller must be set by init
 * before any request arrives.
 */
package com.ralrerix.web.servlets;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.platform.ServletContainerServices;
import com.ralrerix.web.controller.AppController;
import com.ralrerix.web.controller.RequestState;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that creates the controller named by the init parameter and lets it process every request.
 * 
 */
public class ResourceFeed extends HttpServlet {
    private static final long serialVersionUID = 1L;
    
    /**
     * Key of the init parameter that names the controller class. A missing or empty value makes
     * init fail.
     */
    public static final String INIT_PARAM_CONTROLLER_CLASS = "controllerClass";

	/**
     * filename for error messages
     */
    private static final String CLASS_NAME = "com.ralrerix.web.servlets.ResourceFeed";
	
    /**
     * The controller that processes the requests of this servlet.
     */
    transient AppController _controller = null;

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);

        final ServletContainerServices services = new ServletContainerServices();
        services.setServletContext(config.getServletContext());
        services.setServletConfig(config);

        // Getting needed initialization param
        final String strClassName = services.getInitParameter(INIT_PARAM_CONTROLLER_CLASS);
        
        // Checks if the controller class string is not null or empty.
        if (strClassName == null || strClassName.length() == 0) {

            // Throwing from init keeps the container from putting the servlet into service, so
            // doGet never runs with a null _controller.
            throw new ServletException("Missing init-param for '" + INIT_PARAM_CONTROLLER_CLASS + "'");
        }

        // These flags record that a reflective step failed and why, so each of the three caught
        // failures ends in the single ServletException thrown below.
        boolean exception = false;
        Exception cause = null;

        // Creating a controller class object for servlet to now use
        try {
            // newInstance needs an accessible no-arg constructor. A class that is not an
            // AppController fails the cast with a ClassCastException, which is not caught here.
            final Class controllerClass = Class.forName(strClassName);
            if (controllerClass != null)
                _controller = (AppController) controllerClass.newInstance();
        } catch (final InstantiationException ie) {
            exception = true;
            cause = ie;
            Log.logger
                    .logp(Level.SEVERE, CLASS_NAME, "init", "Error instantiating the controller class (" + strClassName
                            + "). Please check the specified class is not an interface or defined as abstract. ("
                            + ie.getMessage() + ")");
        } catch (final IllegalAccessException iae) {
            exception = true;
            cause = iae;
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "init",
                    "The current method does not have access to the appropriate constructor (" + strClassName + "): "
                            + iae.getMessage());
        } catch (final ClassNotFoundException cnfe) {
            exception = true;
            cause = cnfe;
            final String errMsg = "The '" + strClassName + "' class was not found: " + cnfe.getMessage();
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "init", errMsg);
        }

        if (exception && cause != null) {
            final StringBuilder sb = new StringBuilder();
            sb.append("Could not create the controller class :").append(strClassName).append(" was not found.\n Reason :")
                    .append(cause.getMessage()).append(". Check the following init-param: ")
                    .append(INIT_PARAM_CONTROLLER_CLASS);
            throw new ServletException(sb.toString());

        }

        // This is reached only after instantiation succeeds. Here the services carry just the
        // context and config, with no request.
        _controller.initializeApp(services);
    }
    
    /**
     * Each request gets its own services and RequestState, so no request data is kept in fields
     * shared across threads.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

        final ServletContainerServices services = new ServletContainerServices();
        services.setRequest(request);
        services.setResponse(response);
        services.setServletContext(getServletContext());
        services.setServletConfig(getServletConfig());
        services.setSession(request.getSession());
        
        final RequestState rs = _controller.newRequestState();
        rs.setContainerServices(services);
        
        _controller.processRequest(rs);
    }
        
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

        // POST takes exactly the same path as GET.
        doGet(request,response);
    }
}
