/*
 * Front servlet that hands every GET and POST request to an application controller. init reads the
 * class name from the controllerClass init-param, creates it reflectively, and passes it the
 * container services; any failure there ends in a ServletException, so the servlet does not start.
 * Each request gets fresh container services and a fresh request state, and the controller
 * processes it. Unless the controller marks the request complete, the controller names a page,
 * which is forwarded to, or redirected to when no dispatcher can be had. destroy lets the
 * controller shut the application down.
 */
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

public class TaskProcessorServlet extends HttpServlet {

   /**
    * Name of the init-param that holds the fully qualified controller class; the class must be a
    * concrete AppController with an accessible no-arg constructor.
    */
   public static final String INIT_PARAM_TASK_CONTROLLER_CLASS = "controllerClass";

   private static final long serialVersionUID = -1795580055319131080L;

   private static final String CLASS_NAME = "com.ralrerix.web.servlets.TaskProcessorServlet";
   /**
    * One instance is shared by all requests once init has set it; transient, so serializing the
    * servlet skips it.
    */
   transient AppController _controller = null;

   public void init(ServletConfig config) throws ServletException {
      // Calling super first keeps getServletConfig and getServletContext working for the rest of
      // the servlet.
      super.init(config);

      // Init-time services carry only the context and config; there is no request, response or
      // session yet.
      ServletContainerServices services = new ServletContainerServices();
      services.setServletContext(config.getServletContext());
      services.setServletConfig(config);

      String controllerClass = services.getInitParameter(INIT_PARAM_TASK_CONTROLLER_CLASS);

      // A null or empty value goes to the else branch and stops startup with a ServletException.
      if (controllerClass != null && controllerClass.length() != 0) {
         Exception exception = null;
         boolean errorDetected = false;
         try {
            Class<?> theControllerClass = Class.forName(controllerClass);
            if (theControllerClass != null) {
               // newInstance calls the no-arg constructor, and the result must be castable to
               // AppController.
               _controller = (AppController) theControllerClass.newInstance();
            }
         } catch (InstantiationException io) {
            exception = io;
            errorDetected = true;
            Log.logger
                  .logp(
                        Level.SEVERE,
                        CLASS_NAME,
                        "init",
                        "Error instantiating the controller class (" + controllerClass
                              + "). Please check the specified class is not an interface or defined as abstract. ("
                              + io.getMessage() + ")");
         } catch (IllegalAccessException ia) {
            exception = ia;
            errorDetected = true;
            Log.logger
                  .logp(Level.SEVERE, CLASS_NAME, "init",
                        "The current method does not have access to the appropriate constructor (" + controllerClass
                              + "): " + ia.getMessage());
         } catch (ClassNotFoundException ce) {
            exception = ce;
            errorDetected = true;
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "init", "The '" + controllerClass + "' class was not found: "
                  + ce.getMessage());
         }

         // If an error was found throw a servlet exception
         // to stop server loading.
         if (errorDetected) {
            if (exception != null) {
               final String msgFormat = "Could not create the controller class :"
                     + controllerClass
                     + " was not found.\n Reason :"
                     + exception.getMessage()
                     + ". Check the following init-param: "
                     + INIT_PARAM_TASK_CONTROLLER_CLASS;
               // The message reports the class, the cause's message and the init-param to check.
               throw new ServletException(msgFormat);
            }
         }

         // Reached only when instantiation succeeded; the controller gets the same services object
         // that supplied the init-param.
         _controller.initializeApp(services);
      }
      else {
         throw new ServletException("Missing init-param for '" + INIT_PARAM_TASK_CONTROLLER_CLASS + "'");
      }

   }

   /** Shuts down the application... */
   @Override
   public void destroy() {
      super.destroy();
      // Guard for the case where init failed before the controller was set.
      if (_controller != null) {
         _controller.terminateApp();
      }
   }

   /**
    * Main logic for this servlet. The method determines appropriate transition, and dispatches the request.
    **/
   protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
      try {
         if (Log.logger.isLoggable(Level.FINEST)) {
            // The argument array is built only when FINEST is enabled, but the matching exiting
            // call in finally runs on every path, including early return and exceptions.
            Log.logger.entering(CLASS_NAME, "doGet", new Object[] { request, response });
         }

         ServletContainerServices services = new ServletContainerServices();
         services.setRequest(request);
         services.setResponse(response);
         services.setServletContext(getServletContext());
         services.setServletConfig(getServletConfig());
         // getSession() creates a session when the request has none, so every request handled here
         // carries one.
         services.setSession(request.getSession());

         // A new state object for each request holds that request's services, separate from the
         // shared controller.
         RequestState state = _controller.newRequestState();
         state.setContainerServices(services);

         _controller.processRequest(state);
         // If the controller reports the request complete, no page is looked up and nothing is
         // forwarded or redirected.
         if (state.requestIsComplete()) {
            return;
         }

         String page = null;
         try {
            page = _controller.getPage(state);

            RequestDispatcher dispatcher = null;
            try {
               // getRequestDispatcher throws IllegalArgumentException for a path that does not
               // start with '/', and may also return null; both cases fall through to a redirect,
               // e.g. 'home.jsp' is redirected while '/home.jsp' is forwarded.
               dispatcher = getServletContext().getRequestDispatcher(page);
            }
            catch (IllegalArgumentException e) {
               Log.logger
                     .logp(
                           Level.INFO,
                           CLASS_NAME,
                           "doGet",
                           "RequestDispatcher instance could not be obtained. The URL selected for re-direction might be invalid. Please verify that the URL syntax is correct, and note if it must be absolute or relative. ("
                                 + e.getMessage() + ")");

            }
            if (dispatcher != null) {
               dispatcher.forward(request, response);
            }
            else {
               // if you can't forward the request, redirect it instead.
               response.sendRedirect(page);
            }
         }
         catch (Exception theExcep) {
            // Failures from getPage, forward or redirect go to the controller instead of
            // propagating; exceptions from processRequest are not caught here and leave doGet.
            _controller.errorAfterRedirect(state, theExcep);
         }

      }
      finally {
         Log.logger.exiting(CLASS_NAME, "doGet");
      }
   }

   protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
      // POST follows exactly the same path as GET.
      doGet(request, response);
   }
}
