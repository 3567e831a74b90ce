package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebSessionInfo;

import org.w3c.dom.Document;

/**
 * WebBean is the base for all the Web Beans. Web Beans are java beans that
 * maintain information and state for the web pages and the java client
 * objects.
 * 
 * @see WebComponent
 * 
 */
public interface WebBean extends RequestPersistable, WebComponent, Transformable {

	/**
	 * Returns the WebSessionInfo object associated with WebBean.
	 */
	public abstract WebSessionInfo getSessionInfo();

	/**
	 * Updates the WebSessionInfo associated with WebBean.
	 */
	public abstract void setSessionInfo(WebSessionInfo sess);

	/**
	 * This method returns the error information on a web bean.
	 */
	public abstract WebBeanError getErrorInfo();

	/**
	 * @return The org.w3c.dom.Document representation of this Web Bean.
	 */
	public abstract Document getDocument() throws WebBeanException;

	/**
	 * Whether the information held for this web bean may be stale.
	 */
	public abstract boolean isStale();

	/**
	 * Marks whether this bean's held information may be stale.
	 */
	public abstract void setStale(boolean stale);

}
