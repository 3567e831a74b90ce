package com.ralrerix.web.servlets;

import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.DebugUser;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.ThreadSessionMap;
import com.ralrerix.web.app.WebAppConfigurationRuntimeException;
import com.ralrerix.web.app.platform.ServletContainerServices;
import com.ralrerix.web.controller.AppController;
import com.ralrerix.web.controller.RequestState;
import com.ralrerix.web.preferences.PreferencesMgr;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Main servlet of the Web application. It initializes the global objects and hands every request to the
 * AppController.
 * 
 */
public class MainServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

    /**
     * The controller that drives the request flow of this servlet.
     */
    transient AppController _controller = null;

	/**
	 * Default controller class name.
	 */
    private static final String DEFAULT_CONTROLLER_CLASS = "com.ralrerix.web.app.MSTRWebController";
            
	private static final String CLASS_NAME = "com.ralrerix.web.servlets.MainServlet";

	/**
	 * Initializes the settings for the web application and the controller.
	 * 
	 */
	@Override
    public void init(ServletConfig config) throws ServletException {
	    // super.init must come first so the later getServletConfig and getServletContext calls see
	    // this config.
	    super.init(config);
	    
        ServletContainerServices services = new ServletContainerServices();
        services.setServletContext(config.getServletContext());
        services.setServletConfig(config);

		// Call the method which retrieves the RalreRix security system ready
		// and the strings resource.
 		services.initGlobalObjects();
		
        //Get the controller class name
        String controllerClass =  services.getInitParameter("controllerClass");
        // Null or empty controllerClass falls back to MSTRWebController.
        if (StringUtils.isEmpty(controllerClass)) {
            controllerClass = DEFAULT_CONTROLLER_CLASS;
        }
        try {
            _controller = (AppController) ReflectionHelper.newInstance(controllerClass);
            // initializeApp is inside the try, so a ClassNotFoundException raised during it is
            // reported like a missing controller class.
            _controller.initializeApp(services);
        } catch (ClassNotFoundException cnfe) {
            String errMsg = "The '"+controllerClass+"' class was not found: "+cnfe.getMessage();
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "init", errMsg);
            throw new WebAppConfigurationRuntimeException("Could not create the controller class:"+controllerClass+". It was not found.", cnfe);
        } 
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
    public void doPost(HttpServletRequest req, HttpServletResponse resp)
		throws ServletException, IOException {
			// POST is handled exactly like GET.
			doGet(req, resp);
	}
	
	/**
	 * Passes the request to the controller and then redirects, forwards or sends the page it selects.
	 */
	@Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws
		ServletException, IOException {
	     try {
            if (Log.logger.isLoggable(Level.FINEST)) {
                Log.logger.logp(Level.FINEST, CLASS_NAME, "doGet", "Property value", request);
            }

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
            if (rs.requestIsComplete()) {
                //The response was handled by the controller. Nothing to do.
            } else {
                try {
                    String strPage = _controller.getPage(rs);
                    // a page ending with this marker is sent to the browser as a redirect
                    if (strPage != null && strPage.endsWith("r_d4776")) {
                        strPage = strPage.substring(0,strPage.lastIndexOf("r_d4776"));
                        // re-direct url encoding depend on useCookies
                        boolean skipRedirectEncoding = true;
                        try {
                            // Only a useCookies value of "1" turns encoding on; any other value or
                            // null leaves it off.
                            String use_cookie = PreferencesMgr.getInstance().getSysDefaultPreferences().getValue("useCookies");
                            if (use_cookie != null && use_cookie.equals(String.valueOf(1))) {
                                skipRedirectEncoding = false;   // encode
                            } else {
                                skipRedirectEncoding = true;    // do not encode
                            }
                        } catch (Exception e){
                            // default, do JSESSIONID append
                            skipRedirectEncoding = false;
                        }
                        // Encoding may add the session id to the URL; a failed preference lookup
                        // also lands here.
                        if (skipRedirectEncoding == false) {
                            strPage = response.encodeRedirectURL(strPage);
                        }
                        response.sendRedirect(strPage);
                    } else {
                        //The controller handed us something to send to the browser.
                        response.setContentType("text/html; charset=UTF-8");
    
                        // Marks the request as forwarded so the target page can tell it came
                        // through this servlet.
                        services.setRequestAttribute("ForwardedRequest", "");
                        
                        RequestDispatcher rd = null;
                        try {
                            // getRequestDispatcher throws IllegalArgumentException for a path not
                            // starting with "/"; rd then stays null.
                            rd = getServletContext().getRequestDispatcher(strPage);
                        } catch(IllegalArgumentException iae) {
                            Log.logger.logp(Level.INFO, CLASS_NAME, "doGet", "RequestDispatcher instance could not be obtained." + 
                                                                         " The URL selected for re-direction might be invalid." +
                                                                         " Please verify that the URL syntax is correct, and note if it must be absolute or relative." +
                                                                         " (" + iae.getMessage() + ")");
                        }
                       
                        if(rd != null) {
                            rd.forward( request, response );
                        } else {
                            // Without a dispatcher the page is sent as a browser redirect.
                            response.sendRedirect(strPage);
                        }
                    }
                } catch (Exception e) {
                    // Failures while redirecting or forwarding are handed to the controller, not
                    // the container.
                    _controller.errorAfterRedirect(rs, e);
                }
            }
        } finally {
            DebugUser.getLocalInstance().endRequest();
            // Clears the per-thread session map so a pooled thread does not carry it into its next
            // request.
            ThreadSessionMap.clear();
        }
	}
	

	/* (non-Javadoc)
	 * @see javax.servlet.GenericServlet#destroy()
	 */
	@Override
    public void destroy() {
		super.destroy();
        // Skipped when init failed before the controller was created.
        if (_controller != null)    _controller.terminateApp();
    }
}
