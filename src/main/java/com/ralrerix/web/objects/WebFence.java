package com.ralrerix.web.objects;

/**
 * A fence of the server definition: a named set of cluster nodes.
 */
public interface WebFence {

	/**
	 * Get the name of the fence.
	 * 
	 * @return the fence name.
	 */
	public String getFenceName();
}
