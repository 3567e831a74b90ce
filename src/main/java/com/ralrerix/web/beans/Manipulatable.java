package com.ralrerix.web.beans;

/**
 * Implemented by objects that keep pending changes and apply them to the object they wrap.
 */
interface Manipulatable {
	/**
	 * Apply changes to the underlying Object.
	 * @throws WebBeanException
	 */
	void applyChanges() throws WebBeanException;
}
