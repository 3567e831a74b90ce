package com.ralrerix.web.objects;

/**
 * Implements the WebClusterSource interface which defines the commands used on
 * a Web cluster.
 * 
 * @see WebClusterSource
 */
class WebClusterSourceImpl implements WebClusterSource {

	private WebObjectsFactory factory = null;

	/**
	 * Construct a WebClusterSourceImpl
	 */

	WebClusterSourceImpl(WebObjectsFactory iFactory) {
		factory = iFactory;
	}

	/**
	 * Returns the WebClusterMembership object of the connected Web cluster.
	 */
	public WebClusterMembership getConnectedClusterMembership() {
		// Each call returns a new, unpopulated membership, which fetches from the server on first
		// access.
		return (new WebClusterMembershipImpl(factory));
	}

}
