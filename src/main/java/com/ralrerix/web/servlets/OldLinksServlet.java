package com.ralrerix.web.servlets;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.OldLinksController;
import com.ralrerix.web.app.ThreadSessionMap;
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
 * <p>
 * This servlet handles requests in an old link format and redirects them to the page selected by the
 * OldLinksController.
 * </p>
 * 
 * @see com.ralrerix.web.app.OldLinksController
 * 
 */
public class OldLinksServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    /**
     * The controller class. The abstract base class AppController implements a generic controller interface shared
     * among the modules.
     */
    transient AppController _controller = null;

    /**
     * filename for error messages
     */
    private static final String CLASS_NAME = "com.ralrerix.web.servlets.OldLinksServlet";

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public void init(ServletConfig config) throws ServletException {
        // super.init must come first so getServletConfig and getServletContext work afterwards.
        super.init(config);

        final ServletContainerServices services = new ServletContainerServices();
        services.setServletContext(config.getServletContext());
        services.setServletConfig(config);

        // The controller is fixed and cannot be changed by an init parameter.
        _controller = new OldLinksController();
        _controller.initializeApp(services);
    }

    /**
     * Expecting all requests to be Http.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        try {
            if (Log.logger.isLoggable(Level.FINEST)) {
                Log.logger.logp(Level.FINEST, CLASS_NAME, "doGet", "Property value", request);
            }

            final ServletContainerServices services = new ServletContainerServices();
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
                // The controller already wrote the response.
                return;
            }

            try {
                // Redirect to the new URL
                final String strPage = _controller.getPage(rs);
                // Every non-complete request ends in a redirect; nothing is forwarded.
                response.sendRedirect(strPage);

            } catch (final Exception e) {
                // Errors while redirecting are handed to the controller.
                _controller.errorAfterRedirect(rs, e);
            }

        } finally {
            // Clears the per-thread session map on every path, including the early return.
            ThreadSessionMap.clear();
        }

    }

}
