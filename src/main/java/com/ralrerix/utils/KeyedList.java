/*
 * Keeps objects both in order and by key: _list holds the order and _map maps each object's
 * _getObKey() to it, and every method that adds or removes updates both. Keys are unique, because
 * checkExist rejects an add whose key is already present. Moves change only positions in _list.
 * unmodifieable wraps a list in a subclass that forwards reads and throws
 * UnsupportedOperationException on writes.
 */
package com.ralrerix.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * Way to combine a Map with a List. Combines them.
 * </p>
 * @param <T> consiting element types
 */
public class KeyedList<T extends KeyedObject> {
	private HashMap<Object, T> _map = new HashMap<Object, T>();
	private ArrayList<T> _list = new ArrayList<T>();
	/**
	 * When set, add(T) inserts each new object in order by this comparator; the other adds and put
	 * ignore it.
	 */
	private Comparator _comparator;

	public KeyedList() {
	}

	public KeyedList(final Comparator comparator) {
		this._comparator = comparator;
	}

	/**
	 * A negative index appends; an index above size() makes ArrayList throw before _map is
	 * touched, so both stay in step.
	 */
	public void add(final int index, final T object) {
		checkExist(object);
		if (index >= 0) {
			_list.add(index, object);
		} else {
			_list.add(object);
		}

		_map.put(object._getObKey(), object);
	}

	public void add(final T object) {
		checkExist(object);
		// Inserts before the first element that compares greater or equal, so an equal object goes
		// ahead of existing ones: in [1, 3, 5], adding 3 stops at index 1. This keeps the order
		// only if _list is already sorted by _comparator.
		if (_comparator != null) {
			boolean added = false;
			final int size = _list.size();
			for (int i = 0; i < size; i++) {
				if (_comparator.compare(_list.get(i), object) >= 0) {
					_list.add(i, object);
					added = true;
					break;
				}
			}
			if (!added) {
				_list.add(object);
			}
		} else {
			_list.add(object);
		}

		_map.put(object._getObKey(), object);
	}

	public void add(final T object, final Object beforeKey) {
		checkExist(object);
		// A null beforeKey appends; an unknown key throws before either collection changes.
		if (beforeKey != null) {
			final T beforeObj = _map.get(beforeKey);
			if (beforeObj == null) {
				throw new IllegalArgumentException("Before-object not found");
			}
			final int index = _list.indexOf(beforeObj);
			_list.add(index, object);
		} else {
			_list.add(object);
		}
		_map.put(object._getObKey(), object);
	}

	/**
	 * Copies only objects whose key is not yet present, in the other list's order, through add(T)
	 * so _comparator applies; a null list is ignored.
	 */
	public void add(final KeyedList<T> keyedList) {
		if (keyedList == null) {
			return;
		}
		final int size = keyedList.size();
		for (int i = 0; i < size; i++) {
			final KeyedObject object = keyedList.get(i);
			if (!containsKey(object._getObKey())) {
				add((T)object);
			}
		}
	}

	public void clear() {
		_list.clear();
		_map.clear();
	}

	/**
	 * Compares by identity, so a distinct object with the same key gives false.
	 */
	public boolean containsObject(final KeyedObject object) {
		if (object == null) {
			return false;
		}
		return _map.get(object._getObKey()) == object;
	}

	public boolean containsKey(final Object key) {
		return _map.containsKey(key);
	}

	public T get(final Object key) {
		return _map.get(key);
	}

	public T get(final int idx) {
		return _list.get(idx);
	}

	/**
	 * Searches _list for an element equal to the argument itself, not for one with that key;
	 * indexOfKey does the key lookup.
	 */
	public int indexOf(final Object key) {
		return _list.indexOf(key);
	}

	/**
	 * An absent key gives a null object, which _list does not hold, so the result is -1.
	 */
	public int indexOfKey(final Object key) {
		return _list.indexOf(_map.get(key));
	}

	public boolean isEmpty() {
		return _list.isEmpty();
	}

	public Enumeration<T> elements() {
		return Collections.enumeration(_list);
	}

	public Iterator<T> iterator() {
		return _list.iterator();
	}

	public Set keySet() {
		return _map.keySet();
	}

	/**
	 * Both keys are looked up before anything is removed, so a missing key leaves the list
	 * unchanged; the target index is found after the removal, so the object lands right before
	 * beforeObj, or at the end when beforeKey is null.
	 */
	public void moveByKey(final Object keyToMove, final Object beforeKey) {
		final T toMove = _map.get(keyToMove);
		if (toMove == null) {
			throw new IllegalArgumentException("Object not found");
		}
		KeyedObject beforeObj = null;
		if (beforeKey != null) {
			beforeObj = _map.get(beforeKey);
			if (beforeObj == null) {
				throw new IllegalArgumentException("Bofeor-object not found");
			}
		}
		_list.remove(toMove);
		if (beforeObj != null) {
			final int index = _list.indexOf(beforeObj);
			_list.add(index, toMove);
		} else {
			_list.add(toMove);
		}
	}

	/**
	 * newIdx counts positions after the removal and must lie in 0..size()-1: with [a, b, c],
	 * moveTo("a", 2) removes a to give [b, c] and then appends it, giving [b, c, a].
	 */
	public void moveTo(final String key, final int newIdx) {
		final int idx = getIndexOfKey(key);
		if (idx < 0)
			throw new IllegalArgumentException("Object not found.");
		final T obj = _list.remove(idx);
		_list.add(newIdx, obj);
	}

	/**
	 * Returns the new index, which must stay within 0..size()-1: with [a, b, c, d],
	 * moveByOffset("b", 2) gives index 3 and [a, c, d, b]; an offset of 0 changes nothing.
	 */
	public int moveByOffset(final String key, final int offset) {
		final int idx = getIndexOfKey(key);
		if (idx < 0)
			throw new IllegalArgumentException("Object not found.");
		if (offset == 0)
			return idx;
		final int newIdx = idx + offset;
		final T obj = _list.remove(idx);
		_list.add(newIdx, obj);
		return newIdx;
	}

	private int getIndexOfKey(final String key) throws IllegalArgumentException {
		final int idx = indexOfKey(key);
		if (idx < 0)
			throw new IllegalArgumentException("Object not found " + key);
		return idx;
	}

	/**
	 * Replaces the object with the same key at its current position, or appends a new one,
	 * ignoring _comparator; returns the replaced object or null.
	 */
	public Object put(final T object) {
		// Find the old item, if exist
		final T oldObj = _map.remove(object._getObKey());
		if (oldObj != null) {
			// Replace old item
			final int i = _list.indexOf(oldObj);
			_list.set(i, object);
		} else {
			// Add new item
			_list.add(object);
		}
		_map.put(object._getObKey(), object);
		return oldObj;
	}

	/**
	 * Unlike put, requires the key to be present; the new object takes the old one's index and map
	 * entry.
	 */
	public T replace(final T object) {
		final int idx = indexOfKey(object._getObKey());
		if (idx < 0)
			throw new IllegalArgumentException("An obect with the given key does not exist in the collection.");
		final T ret = _list.get(idx);
		_list.set(idx, object);
		_map.put(object._getObKey(), object);
		return ret;
	}

	public T remove(final int index) {
		final T object = _list.remove(index);
		if (object != null) {
			_map.remove(object._getObKey());
		}
		return object;
	}

	/**
	 * Removes only when the stored object is this very instance; otherwise the mapping taken out
	 * of _map is put back and false is returned.
	 */
	public boolean remove(final KeyedObject object) {
		final T currObj = _map.remove(object._getObKey());
		if (currObj != null) {
			if (currObj == object) {
				_list.remove(object);
				return true;
			} else {
				_map.put(object._getObKey(), currObj);
			}
		}

		return false;
	}

	public T removeByKey(final Object key) {
		final T object = _map.remove(key);
		if (object != null) {
			_list.remove(object);
		}
		return object;
	}

	/**
	 * Setting the same instance again changes nothing. Any other object whose key is present is
	 * rejected, even one sharing the key of the element it replaces, because that element is still
	 * in _map when checkExist runs.
	 */
	public void set(final int index, final T object) {
		final T currentObj = _list.get(index);
		if (currentObj == object) {
			return;
		}
		checkExist(object);
		_list.set(index, object);
		_map.remove(currentObj._getObKey());
		_map.put(object._getObKey(), object);
	}

	public int size() {
		return _list.size();
	}

	/**
	 * Reorders _list only; later add(T) calls with _comparator assume the list is sorted by it.
	 */
	public void sort(final Comparator c) {
		Collections.sort(_list, c);
	}

	/**
	 * check existence, throw exception if already exist.
	 * 
	 * @param object
	 */
	private void checkExist(final KeyedObject object) throws IllegalArgumentException {
		final KeyedObject currObj = _map.get(object._getObKey());
		if (currObj != null) {
			throw new IllegalArgumentException("An object with the same key already exists in the collection");
		}
	}

	public List<T> getList() {
		return Collections.unmodifiableList(_list);
	}
	
	public static <X extends KeyedObject> KeyedList<X> unmodifieable(final KeyedList<X> l){
		return new KeyedList.Unmodifieable<X>(l);
	}
	
	/**
	 * Its own _map and _list stay empty; reads go to the wrapped list, so changes made there show
	 * through.
	 */
	private static class Unmodifieable<E extends KeyedObject> extends KeyedList<E>{
		private final KeyedList<E> list;
		
		Unmodifieable(KeyedList<E> list) {
			this.list = list;
		}

		@Override
		public void add(int index, E object) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void add(E object) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void add(E object, Object beforeKey) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void clear() {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean containsObject(KeyedObject object) {
			return list.containsObject(object);
		}

		@Override
		public boolean containsKey(Object key) {
			return list.containsKey(key);
		}

		@Override
		public E get(Object key) {
			return list.get(key);
		}

		@Override
		public E get(int idx) {
			return list.get(idx);
		}

		@Override
		public int indexOf(Object key) {
			return list.indexOf(key);
		}

		@Override
		public int indexOfKey(Object key) {
			return list.indexOfKey(key);
		}

		@Override
		public boolean isEmpty() {
			return list.isEmpty();
		}

		@Override
		public Enumeration<E> elements() {
			return list.elements();
		}

		@Override
		public Iterator<E> iterator() {
			return list.iterator();
		}

		@Override
		public Set keySet() {
			return Collections.unmodifiableSet(list.keySet());
		}

		@Override
		public void moveByKey(Object keyToMove, Object beforeKey) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void moveTo(String key, int newIdx) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int moveByOffset(String key, int offset) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Object put(E object) {
			throw new UnsupportedOperationException();
		}

		@Override
		public E replace(E object) {
			throw new UnsupportedOperationException();
		}

		@Override
		public E remove(int index) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean remove(KeyedObject object) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		public E removeByKey(Object key) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		public void set(int index, E object) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		public int size() {
			return list.size();
		}
		
		@Override
		public void sort(Comparator c) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		public List<E> getList() {
			return list.getList();
		}
	}
}
