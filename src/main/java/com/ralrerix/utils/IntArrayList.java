package com.ralrerix.utils;

import com.ralrerix.utils.log.Level;

/**
 * A self-expanding array of integers. Similar to
 * <code>java.util.ArrayList</code>.
 */
public class IntArrayList {
	private static final String CLASSNAME = "com.ralrerix.utils.IntArrayList";
	private int[] elements;
	private int size;

	public IntArrayList() {
		this(10);
	}

	public IntArrayList(int _initialCapacity) {
		if (_initialCapacity < 0) {
			final IllegalArgumentException e = new IllegalArgumentException("Illegal capacity:" + _initialCapacity);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "<init>", "EXCEPTION", e);
			throw e;
		}
		elements = new int[_initialCapacity];
	}

	/**
	   * Grows the array if necessary
	   */
	private void ensureCapacity(final int mincap) {
		final int oldcap = elements.length;
		if (mincap > oldcap) {
			final int[] oldelems = elements;
			// Grows by half plus one so that a capacity of 0 still grows; for example 10 becomes
			// 16 and 0 becomes 1.
			int newcap = (oldcap * 3) / 2 + 1;// grow to 1.5
			// If one step of growth is not enough, as in set() with a large array, the exact
			// requested capacity is used instead.
			if (newcap < mincap) {
				newcap = mincap;
			}
			elements = new int[newcap];
			// Only the first size slots are copied, since slots beyond size hold stale values.
			System.arraycopy(oldelems, 0, elements, 0, size);
		}
	}

	/**
	   * Returns the index of the value in the list, otherwise -1.
	   * 
	   * @param value
	   *            the value in question.
	   * @return the first index of the value in the list, otherwise -1.
	   */
	public int indexOf(final int value) {
		for (int i = 0; i < size; i++) {
			if (elements[i] == value) {
				return i;
			}
		}

		return -1;
	}

	/**
	   * Remove/delete the element from the list.
	   * 
	   * @param n
	   *            the index to remove
	   */
	public void remove(final int n) {
		// Shifts the tail left over index n. The index is not checked, so n must be in [0, size).
		System.arraycopy(elements, n + 1, elements, n, size - n - 1);
		size--;
	}

	/**
	   * append the element to the list.
	   * 
	   * @param anchor
	   */
	public void append(final int anchor) {
		ensureCapacity(size + 1);
		elements[size++] = anchor;
	}

	/**
	   * clear the whole array.
	   * 
	   */
	public void clear() {
		// The backing array is kept, so its capacity stays for reuse and old values stay until
		// overwritten.
		size = 0;
	}

	/**
	   * Returns the element at index in the list
	   * 
	   * @param i
	   *            the index of which the element will be return.
	   * @return the element
	   */
	public int get(final int i) {
		// This accepts i == size, which reads the slot just past the last element, or throws the
		// array's own exception when the array is full.
		if (i < 0 || i > size) {
			final ArrayIndexOutOfBoundsException e = new ArrayIndexOutOfBoundsException("Invalid index: " + i);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "get", "EXCEPTION", e);
			throw e;
		}
		return elements[i];
	}

	/**
	   * Returns the number of elements in the list.
	   */
	public int size() {
		return size;
	}

	/**
	   * Replace the existing array content with these elements.
	   * 
	   * @param elements
	   */
	public void set(final int[] elements) {
		if (elements == null) {
			final IllegalArgumentException e = new IllegalArgumentException("Invalid array: null");
			Log.logger.logp(Level.SEVERE, CLASSNAME, "set", "EXCEPTION", e);
			throw e;
		}
		// ensureCapacity copies only the current size elements, and those are then overwritten
		// from index 0.
		ensureCapacity(elements.length);
		System.arraycopy(elements, 0, this.elements, 0, elements.length);
		size = elements.length;
	}

	/**
	   * Returns this list as <code>int[]</code>
	   * 
	   */
	public int[] toArray() {
		// Returns a copy of exactly size elements, so later changes to the list do not affect it.
		final int[] results = new int[size];
		System.arraycopy(elements, 0, results, 0, size);
		return results;
	}
}
