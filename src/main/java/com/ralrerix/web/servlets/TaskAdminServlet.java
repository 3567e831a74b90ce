/*
 * Inherits all behavior from TaskProcessorServlet, adding only its own serialization version.
 */
package com.ralrerix.web.servlets;

public class TaskAdminServlet extends TaskProcessorServlet {
	
    private static final long serialVersionUID = -7642876494288710091L;

}
