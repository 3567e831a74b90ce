package com.ralrerix.web.objects;

/**
 * The fences of a server definition, in the order the server gives them.
 */
public interface WebFences {

	/**
	 * @return the number of fences.
	 */
	public int size();

	/**
	 * @param index
	 *            the position of the fence
	 * @return the fence at the given position.
	 */
	public WebFence get(int index);
}
