/*
 * Wraps one named, typed setting whose value comes from a string, or from the text of an XML child
 * element with the same name. When that text is absent, it falls back to a default. Only String
 * and Boolean defaults are converted, and the name and value are fixed once constructed.
 */
package com.daldario.gi2.mstr.security.utils;

import org.jdom2.Element;

public class Param<T> {
	
	private final Param<T>.Data myData;
	
	@SuppressWarnings("unused")
	class Data{
		private final T __value;
		private final String __name;
		
		private Data(String name, T value) {
			__name = name;
			__value = value;
		}
	}
	
	public Param(String name, String value, T defaultValue) {
		if (name != null)
			myData = new Data(name, getValue(value,defaultValue));
		else
			throw new RuntimeException("Parameter`s name is NULL!");
	}
	
	public Param(String name, Element node, T defaultValue) {
		// A missing child makes getChildText return null, so the default is used; a null node
		// throws NullPointerException.
		if (name != null)
			myData = new Data(name, getValue(node.getChildText(name),defaultValue));
		else
			throw new RuntimeException("Parameter`s name is NULL!");
	}
	
	@SuppressWarnings("unchecked")
	private T getValue(String value, T defaultValue) {
		T _value = null;
		if (value != null) {
			if (defaultValue.getClass().isAssignableFrom(String.class))
				_value = (T) value;
			else if (defaultValue.getClass().isAssignableFrom(Boolean.class))
				_value = (T) Boolean.valueOf(value);
			else
				throw new RuntimeException("Parameters value type is unsupported!");
		} else
			_value = defaultValue;
		return _value;
	}
	
	public T getValue() { return myData.__value; }
	public String getName() { return myData.__name; }
}
