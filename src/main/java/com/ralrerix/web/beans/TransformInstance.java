/*
 * Declares one transform attached to a Transformable: its key, default flag, the Transform itself,
 * and setting its formal parameter values.
 */
package com.ralrerix.web.beans;

import com.ralrerix.web.transform.KeyAlreadyExistsException;
import com.ralrerix.web.transform.Transform;

public interface TransformInstance
{
	boolean isDefault();
	void setDefault(boolean isDefault);
	public String getKey();
	public void setKey(String key) throws KeyAlreadyExistsException;
	public Transform getTransform();
	public void setFormalParameter(String name, String value)
	throws IllegalArgumentException;
}
