/*
 * Same controller-driven servlet as its parent, deployable under its own name.
 */
package com.ralrerix.web.servlets;

public class TaskViewerServlet extends TaskProcessorServlet {

	private static final long serialVersionUID = 2894461135530073080L;
	
}
