package com.ralrerix.web.servlets;

import com.ralrerix.utils.log.Level;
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
 * <p>
 * Servlet for Mobile requests. It creates the controller named by the init parameter and hands every request to it.
 * </p>
 */

public class MobileServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    /** Servlet init parameter Key holding controller Class Value */
    public static final String INIT_PARAM_MOBILE_CONTROLLER_CLASS = "controllerClass";

    /**
     * filename for error messages
     */
    private static final String CLASS_NAME = "com.ralrerix.web.servlets.MobileServlet";

    /**
     * The controller class. The abstract base class AppController implements a generic controller interface shared
     * among the modules.
     */
    transient AppController _controller = null;

    /**
     * Initializes the servlet and creates its controller.
     * 
     * @param config
     *            The servlet configuration.
     * @throws ServletException
     */
    @Override
    public void init(ServletConfig config) throws ServletException {

        // super.init must come first so getServletConfig and getServletContext work afterwards.
        super.init(config);

        final ServletContainerServices services = new ServletContainerServices();
        services.setServletContext(config.getServletContext());
        services.setServletConfig(config);

        // Getting needed initialization param
        final String strClassName = services.getInitParameter(INIT_PARAM_MOBILE_CONTROLLER_CLASS);
        
        // Checks if the controller class string is not null or empty.
        if (strClassName == null || strClassName.length() == 0) {

            // Unlike the other servlets, there is no default controller; the parameter is
            // required.
            throw new ServletException("Missing init-param for '" + INIT_PARAM_MOBILE_CONTROLLER_CLASS + "'");
        }

        // The flags collect the failure so that one ServletException is thrown after the logging.
        boolean exception = false;
        Exception cause = null;

        // Creating a controller class object for servlet to now use
        try {
            // Class.forName never returns null, so the null check always passes.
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

        // Every catch sets both values, so any creation failure ends init here.
        if (exception && cause != null) {
            final StringBuilder sb = new StringBuilder();
            // The message says "was not found" even for instantiation or access failures; the
            // cause's message gives the real reason.
            sb.append("Could not create the controller class :").append(strClassName).append(" was not found.\n Reason :")
                    .append(cause.getMessage()).append(". Check the following init-param: ")
                    .append(INIT_PARAM_MOBILE_CONTROLLER_CLASS);
            throw new ServletException(sb.toString());

        }

        // Other failures, such as a ClassCastException for a class that is not an AppController,
        // propagate from the code above.
        _controller.initializeApp(services);

    }

    /**
     * Terminating web application.
     * 
     */
    @Override
    public void destroy() {
        super.destroy();
        // Skipped when init failed before the controller was created.
        if (_controller != null) {
            _controller.terminateApp();
        }
    }

    /**
     * Passes the request to the controller and then forwards or redirects to the page it selects.
     * 
     * @param request
     *            The incoming HttpServletRequest.
     * @param response
     *            The outgoing HttpServletResponse.
     * 
     * @throws ServletException
     * 
     * @throws IOException
     */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        // The finally block logs the exit on every path, including the early return.
        try {
            if (Log.logger.isLoggable(Level.FINEST)) {
                Log.logger.entering(CLASS_NAME, "doGet", new Object[] { request, response });
            }

            // Uses the constructor with false, unlike the no-argument constructor used by the
            // other servlets.
            final ServletContainerServices services = new ServletContainerServices(false);
            services.setRequest(request);
            services.setResponse(response);
            services.setServletContext(getServletContext());
            services.setServletConfig(getServletConfig());
            // getSession() creates a session when the request has none.
            services.setSession(request.getSession());

            final RequestState rs = _controller.newRequestState();
            rs.setContainerServices(services);

            _controller.processRequest(rs);

            if (rs.requestIsComplete()) {

                // The controller wrote the response itself; nothing is forwarded.
                return;
            }

            try {
                final String strPage = _controller.getPage(rs);

                RequestDispatcher rd = null;
                try {
                    // log exception details to give more info to administrator as to why the page could not be reached
                    rd = getServletContext().getRequestDispatcher(strPage);
                } catch (final IllegalArgumentException iae) {
                    Log.logger.logp(Level.INFO, CLASS_NAME, "doGet",
                            "RequestDispatcher instance could not be obtained."
                                    + " The URL selected for re-direction might be invalid."
                                    + " Please verify that the URL syntax is correct, and note if it must be absolute or relative."
                                    + " (" + iae.getMessage() + ")");
                }

                // Without a dispatcher the page is sent to the browser as a redirect.
                if (rd != null) {
                    rd.forward(request, response);
                } else {
                    // make the browser re-direct
                    response.sendRedirect(strPage);
                }
            } catch (final Exception e) {
                // Errors while forwarding or redirecting go to the controller.
                _controller.errorAfterRedirect(rs, e);
            }

        } finally {
            Log.logger.exiting(CLASS_NAME, "doGet");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {
        // POST is handled exactly like GET.
        doGet(request, response);
    }

}
