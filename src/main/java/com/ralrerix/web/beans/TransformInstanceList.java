/*
 * Holds a Transformable's transform instances in insertion order, with an optional key index and a
 * single default. Instances must be added before bindKey or setDefault accept them. Both methods
 * write the key and default flag back into TransformInstanceImpl, so every instance passed to them
 * has to be of that class.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.transform.KeyAlreadyExistsException;
import com.ralrerix.web.transform.KeyDoesNotExistException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TransformInstanceList
{
	/**
	 * Key to instance; holds only instances bound by bindKey, with at most one key per instance.
	 */
	private Map _transformMap;
	/**
	 * Every added instance in order, keyed or not; size, isEmpty, index lookup and elements all
	 * read this list.
	 */
	private List _transformList;
	private TransformInstance _default;
    private static final String CLASSNAME = "com.ralrerix.web.beans.TransformInstanceList";

	TransformInstanceList()
	{
		_transformMap = new HashMap();
		_transformList = new ArrayList();
	}

	int size()
	{
		return _transformList.size();
	}

	boolean isEmpty()
	{
		return _transformList.isEmpty();
	}

	void add(TransformInstance instance)
	{
		// Null is ignored; the same instance added twice appears twice.
		if (instance != null) {
			_transformList.add(instance);
		}
	}

	void bindKey(String key, TransformInstance instanceToBind)
	throws KeyAlreadyExistsException, IllegalArgumentException
	{
		// A key already in use is rejected even when it belongs to instanceToBind itself.
		if (containsKey(key))
		{
			KeyAlreadyExistsException e =
			    new KeyAlreadyExistsException("Key " + key + " already exists");
			if (Log.logger.isLoggable(Level.SEVERE)) {
				Log.logger.logp(Level.SEVERE, CLASSNAME, "bindKey", "EXCEPTION", e);
			}

			throw e;
		}
		else if (!contains(instanceToBind))
		{
			IllegalArgumentException e =
				new IllegalArgumentException("No such a TransformInstance existing in the collection");
            if (Log.logger.isLoggable(Level.SEVERE)) {
                Log.logger.logp(Level.SEVERE, CLASSNAME, "bindKey", "EXCEPTION", e);
            }

			throw e;
		}
		else
		{
			// An already bound instance loses its old key first, so each instance keeps one key in
			// the map; for example, binding B to an instance held under A removes A before putting
			// B.
			if (_transformMap.containsValue(instanceToBind)) {
				_transformMap.remove(instanceToBind.getKey());
			}
			_transformMap.put(key, instanceToBind);
			((TransformInstanceImpl)instanceToBind).setKeySpecial(key);
		}
	}

	TransformInstance get(String key) throws KeyDoesNotExistException
	{
		if (containsKey(key)) {
			return (TransformInstance) _transformMap.get(key);
		} else {
			KeyDoesNotExistException e =
			    new KeyDoesNotExistException("No such key " + key);
            if (Log.logger.isLoggable(Level.SEVERE)) {
                Log.logger.logp(Level.SEVERE, CLASSNAME, "get", "EXCEPTION", e);
            }

			throw e;
		}
	}

	TransformInstance get(int index) throws IndexOutOfBoundsException
	{
		return (TransformInstance) _transformList.get(index);
	}

	boolean containsKey(String key)
	{
		return _transformMap.containsKey(key);
	}

	boolean contains(TransformInstance i)
	{
		return _transformList.contains(i);
	}

	Enumeration elements()
	{
		return Collections.enumeration(_transformList);
	}

	TransformInstance getDefault()
	{
		return _default;
	}

	void setDefault(TransformInstance instance, boolean isDefault)
	throws IllegalArgumentException
	{
	    if ( ! contains(instance) ) {
			IllegalArgumentException e = 
				new IllegalArgumentException("No such a TransformInstance existing in the collection");
            if (Log.logger.isLoggable(Level.SEVERE)) {
                Log.logger.logp(Level.SEVERE, CLASSNAME, "setDefault", "EXCEPTION", e);
            }

			throw e;
	    }

		// Example: with A as default, setDefault(B, true) clears A's flag and makes B default;
		// setDefault(A, false) while B is default only clears A's flag.
		if ( isDefault ) {
			if ( _default != null )
				((TransformInstanceImpl)_default).setDefaultSpecial(false);

			_default = instance;
		}
		else {
			if ( instance.equals(_default) )
				_default = null;
		}

		((TransformInstanceImpl)instance).setDefaultSpecial(isDefault);
	}

	void clear()
	{
		_transformList.clear();
		_transformMap.clear();
		_default = null;
	}	
}
