package com.ralrerix.utils;

import java.util.ArrayList;

/**
 * A stack without the locking of java.util.Stack, for use by one thread. Items are kept in push
 * order, so get(0) is the bottom.
 */
public class UnsynchronizedStack
{
	private final ArrayList<Object> items = new ArrayList<Object>();

	public void add(Object item)
	{
		items.add(item);
	}

	/**
	 * The top item, or null when the stack is empty.
	 */
	public Object peek()
	{
		return items.isEmpty() ? null : items.get(items.size() - 1);
	}

	/**
	 * Removes and returns the top item, or null when the stack is empty.
	 */
	public Object pop()
	{
		return items.isEmpty() ? null : items.remove(items.size() - 1);
	}

	public Object get(int index)
	{
		return items.get(index);
	}

	public int size()
	{
		return items.size();
	}

	public void clear()
	{
		items.clear();
	}
}
