package com.ralrerix.web.controller;

import com.ralrerix.web.app.beans.HttpRequestKeys;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.platform.ContainerServices;

/**
 * Utility for tracking local variables through the
 * MobileController processRequest(RequestState) method. MobileController
 * is a stateless component, but information such as the {@link ContainerServices}
 * needs to be tracked so that errors encountered downstream can be properly
 * returned to the client.
 * <p>
 * Note that the method {@link AppController#newRequestState()} should be used to get the
 * request state when processing mobile requests.
 * 
 */
public class MobileControllerRequestState implements RequestState {
	/**
	 * Tracks the most recent container services created when processing a
	 * mobile request.
	 */
	private ContainerServices cs;

	/**
	 * This flag will be <code>true</code> in two cases:
	 * <li>when the mobile requested is fulfilled by the cache or by querying the
	 * Intelligence Server</li>.
	 * <li>when the mobile request is created and added to the Content Cache and
	 * reported to the client asynchronously.</li>.
	 */
	private boolean requestComplete;

	private RequestKeys requestKeys;

	/**
	 * @see RequestState#getContainerServices()
	 */
	public ContainerServices getContainerServices() {
		return cs;
	}

	/**
	 * @see RequestState#setContainerServices(ContainerServices)
	 */
	public void setContainerServices(ContainerServices cs) {
		this.cs = cs;
	}

	/**
	 * Set the request completion status.
	 * <p>
	 * Note that in the case of returning a chunked result, the request may not
	 * actually be complete until all chunks have been sent back to the client,
	 * however, this MobileControllerRequestState does not need to know about
	 * that.
	 */
	public void setRequestComplete(boolean requestComplete) {
		this.requestComplete = requestComplete;
	}

	/**
	 * @see RequestState#requestIsComplete()
	 */
	public boolean requestIsComplete() {
		return requestComplete;
	}

	/**
	 * Returns the {@link RequestKeys} created for this mobile request.
	 */
	public RequestKeys getRequestKeys() {
		// Built lazily on first call and reused after that; it needs the container services to be
		// set first.
		if (requestKeys != null) {
			return requestKeys;
		}

		HttpRequestKeys httpRK = new HttpRequestKeys(getContainerServices());
		// Key space 3 is set for mobile requests.
		httpRK.setKeySpace(3);
		requestKeys = httpRK;

		return requestKeys;
	}

	/**
	 * Replaces any lazily built keys.
	 */
	public void setRequestKeys(RequestKeys keys) {
		requestKeys = keys;
	}
}
