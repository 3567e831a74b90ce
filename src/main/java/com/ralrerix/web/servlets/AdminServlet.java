package com.ralrerix.web.servlets;

import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.log.DebugUser;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.StatsHandler;
import com.ralrerix.web.app.WebAppConfigurationRuntimeException;
import com.ralrerix.web.app.platform.ServletContainerServices;
import com.ralrerix.web.controller.AppController;
import com.ralrerix.web.controller.RequestState;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet for the administration pages. It initializes the global objects and hands every request to the
 * AdminController.
 * 
 */
public class AdminServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

    /**
     * The controller that drives the request flow of this servlet.
     */
    transient AppController _controller = null;

	/**
	 * Default controller class name.
	 */
    private static final String DEFAULT_CONTROLLER_CLASS = "com.ralrerix.web.admin.AdminController";
            
	private static final String CLASS_NAME = "com.ralrerix.web.servlets.AdminServlet";

	/**
	 * Initializes the settings for the web application and the controller.
	 * 
	 * @throws ServletException
	 */
	public void init(ServletConfig config) throws ServletException {
	    // super.init must run first so getServletConfig and getServletContext return this config
	    // in later calls.
	    super.init(config);
	    
        ServletContainerServices services = new ServletContainerServices();
        services.setServletContext(config.getServletContext());
        services.setServletConfig(config);

		// Call the method which retrieves the RalreRix security system ready
		// and the strings resource.
 		services.initGlobalObjects();
		
        //Get the controller class name
        String controllerClass =  config.getInitParameter("controllerClass");
        // An absent or empty controllerClass init parameter falls back to the AdminController.
        if (controllerClass == null || controllerClass.length() == 0) {
            controllerClass = DEFAULT_CONTROLLER_CLASS;
        }
        try {
            // Only ClassNotFoundException is caught here; any other failure from creating or
            // casting the controller propagates out of init unchanged.
            _controller = (AppController) ReflectionHelper.newInstance(controllerClass);
        } catch (ClassNotFoundException cnfe) {
            String errMsg = "The '"+controllerClass+"' class was not found: "+cnfe.getMessage();
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "init", errMsg);
            // The runtime exception aborts init, so the servlet never serves requests without a
            // controller.
            throw new WebAppConfigurationRuntimeException("The controller's class '"+controllerClass+"' was not found.", cnfe);
        } 
        // Runs only after _controller is assigned, because the catch above always throws.
        _controller.initializeApp(services);
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse resp)
		throws ServletException, IOException {
			// POST is handled exactly like GET.
			doGet(req, resp);
	}
	
	/**
	 * Passes the request to the controller and then forwards or redirects to the page it selects.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws
		ServletException, IOException {
		 if (Log.logger.isLoggable(Level.FINEST)) {
			Log.logger.logp(Level.FINEST, CLASS_NAME, "doGet", "Property value", request);
		 }

        // The finally block ends the per-thread debug request on every path, including exceptions
        // from the controller.
        try {
            ServletContainerServices services = new ServletContainerServices();
            services.setRequest(request);
            services.setResponse(response);
            services.setServletContext(getServletContext());
            services.setServletConfig(getServletConfig());
            // getSession() creates a session when the request has none.
            services.setSession(request.getSession());

            RequestState rs = _controller.newRequestState();
            rs.setContainerServices(services);
            _controller.processRequest(rs);
            // When the controller has already written the response, only the request statistics
            // are closed.
            if (rs.requestIsComplete()) {
                //The response was handled by the controller. Nothing to do.
                try {
                    // A failure in the statistics step is logged at INFO and never reaches the
                    // client.
                    StatsHandler.getInstance().endRequest(null);
                } catch (Exception e) {
                    Log.logger.logp(Level.INFO, CLASS_NAME, "doGet", "StatsHandler.getInstance().endRequest(null)"+" threw an exception", e);
                }
            } else {
                try {
                    String strPage = _controller.getPage(rs);
                    //The controller handed us something to send to the browser.
                    services.setRequestAttribute("ForwardedRequest", "");

                    RequestDispatcher rd = null;
                    try {
                        // getRequestDispatcher throws IllegalArgumentException for a path that
                        // does not start with "/"; rd then stays null.
                        rd = getServletContext().getRequestDispatcher(strPage);
                    } catch (IllegalArgumentException iae) {
                        Log.logger.logp(Level.INFO, CLASS_NAME, "doGet", "RequestDispatcher instance could not be obtained." + 
                                                                     " The URL selected for re-direction might be invalid." +
                                                                     " Please verify that the URL syntax is correct, and note if it must be absolute or relative."+
                                                                     " (" + iae.getMessage() + ")");
                    }
                    
                    if (rd != null) {
                        rd.forward(request, response);
                    } else {
                        // Without a dispatcher the page is sent to the browser as a redirect
                        // instead of a forward.
                        response.sendRedirect(strPage);
                    }
                } catch (Exception e) {
                    // Any failure while forwarding or redirecting goes to the controller instead
                    // of the container.
                    _controller.errorAfterRedirect(rs, e);
                }
            }
        } finally {
            DebugUser.getLocalInstance().endRequest();
        }
	}
 

}
