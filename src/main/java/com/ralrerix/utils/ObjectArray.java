package com.ralrerix.utils;

import java.util.ArrayList;

/**
 * A growable list of values that a bridge client fills to pass parameter types and values to
 * {@link BridgeUtils}.
 */
public class ObjectArray
{
	private final ArrayList<Object> items = new ArrayList<Object>();

	public void add(Object item)
	{
		items.add(item);
	}

	public int size()
	{
		return items.size();
	}

	public Object[] toArray()
	{
		return items.toArray();
	}
}
