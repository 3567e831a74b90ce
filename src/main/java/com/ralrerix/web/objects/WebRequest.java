package com.ralrerix.web.objects;

/**
 * 
 * <p>
 * This interface represents the request of a schedule. It exists so that
 * the object model can model what a schedule looks like (a schedule must
 * have a request, after all). 
 */
public interface WebRequest {
	/**
     * Return a WebStatement object that represents the request.
     *  
	 * @return WebStatement denoting the statement.
	 */
	public WebStatement getStatement();
}
