/*
 * Declares an object that owns transforms: it adds them by object, class name or style, looks them
 * up by key or as the default, and renders MarkupOutput through them. It also clears its
 * transforms and invalidates their cached output. TransformInstanceImpl casts any Transformable it
 * receives to AbstractTransformable.
 */
package com.ralrerix.web.beans;

import com.ralrerix.web.transform.KeyDoesNotExistException;
import com.ralrerix.web.transform.StyleRequestContext;
import com.ralrerix.web.transform.Transform;
import com.ralrerix.web.transform.TransformDoesNotExistException;
import com.ralrerix.web.transform.WebTransformException;

import java.util.Enumeration;

public interface Transformable
{
	int getType();

	TransformInstance addTransform(Transform transform);
	
	TransformInstance addTransformByClass(String transformClassName)	
	throws WebTransformException;

	TransformInstance addTransformByStyle(String styleName)
	throws WebTransformException;
    
    public TransformInstance addTransformByStyle( String style, StyleRequestContext context ) throws WebTransformException;

	boolean hasTransform();
	
	boolean hasTransform(String key);

	TransformInstance getTransformInstance();

	TransformInstance getTransformInstance(String key)
	throws KeyDoesNotExistException;

	MarkupOutput transform()
	throws TransformDoesNotExistException;

	MarkupOutput transform(String key)
	throws KeyDoesNotExistException, TransformDoesNotExistException;

	Enumeration getTransformInstances();
    public Enumeration getMyTransformInstances();

	BeanContext getBeanContext();
	void setBeanContext(BeanContext context);
	String getMessageString(String key);
	
	void invalidateTransformCache();
	void clearTransforms();
	
}
