package com.ralrerix.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Simple HashMap wrapper class, to provide indexOf and getByIndex methods.
 */
public class HashList<K, V> implements Cloneable, Serializable {

    /**
     * Key order lives in keyList and lookup in itemMap; every mutator must update both, and keys
     * are never null.
     */
    private static final long serialVersionUID = -1126458391941705241L;
    private List<K> keyList;
    private Map<K, V> itemMap;

    public HashList() {
        keyList = new ArrayList<K>();
        itemMap = new HashMap<K, V>();
    }

    public HashList(int size) {
        keyList = new ArrayList<K>(size);
        itemMap = new HashMap<K, V>(size);
    }

    public int size() {
        return keyList.size();
    }

    /**
     * Get the item by index. The index determines the order in which the items were added to the list.
     * 
     * @param i
     * @return
     * @throws IndexOutOfBoundsException
     */
    public V get(int i) throws IndexOutOfBoundsException {
        return get(keyList.get(i));
    }

    /**
     * Get the item with the associated key
     * 
     * @param key
     * @return
     * @throws IllegalArgumentException
     */
    public V get(K key) throws IllegalArgumentException {
        // A null result means either that the key is missing or that it is mapped to null.
        return itemMap.get(key);
    }

    /**
     * Retrieve the key for an item at a given index.
     * 
     * @param i
     * @return
     * @throws IndexOutOfBoundsException
     */
    public K getKey(int i) throws IndexOutOfBoundsException {
        return keyList.get(i);
    }

    public V remove(int i) throws IndexOutOfBoundsException {
        final K key = keyList.remove(i);
        return itemMap.remove(key);
    }

    public V remove(K key) throws IllegalArgumentException {
        final boolean found = itemMap.containsKey(key);
        final V val = itemMap.remove(key);
        // A key mapped to a null value is still present and is removed from both collections.
        if (!found) {
            // key doesn't exist...throw exception.
            throw new IllegalArgumentException("Key not found in collection.");
        } else {
            // remove from the key list and return the item.
            final int i = keyList.indexOf(key);
            // The indexOf scan makes removal by key linear in size.
            keyList.remove(i);
            return val;
        }
    }

    // add an item to the list.
    public void add(K key, V item) throws IllegalArgumentException {
        // The duplicate check runs before the null check, so a null key already in the map reports
        // as a duplicate.
        if (itemMap.containsKey(key)) {
            // disallow duplicates of course.
            throw new IllegalArgumentException("Key " + key + " already in collection.");
        }
        if (key == null) {
            throw new IllegalArgumentException("Key cannot be null.");
        }
        itemMap.put(key, item);
        keyList.add(key);
    }

    // add an item to the list or replace the old.
    public void put(K key, V item) throws IllegalArgumentException {
        if (key == null) {
            throw new IllegalArgumentException("Key cannot be null.");
        }
        // Replacing an existing key keeps its original position.
        if (!itemMap.containsKey(key)) {
            keyList.add(key);
        }
        itemMap.put(key, item);
    }

    public void putAll(Map<K, V> m) throws IllegalArgumentException {
        for (Map.Entry<K, V> e : m.entrySet()) {
            this.put(e.getKey(), e.getValue());
        }
    }

    public void putAll(HashList<K, V> hl) throws IllegalArgumentException {
        if (hl == null) {
            return;
        }
        // Copies in hl's key order.
        for (int i = 0; i < hl.size(); i++) {
            K key = hl.getKey(i);
            this.put(key, hl.get(key));
        }
    }

    /**
     * Replace an existing item with a given key. Returns the old value. throws IllegalArgumentException if key does not
     * exist in collection.
     * 
     * @param key
     * @param item
     * @return
     */
    public V replace(K key, V item) {
        if (!itemMap.containsKey(key)) {
            throw new IllegalArgumentException("Key doesn't exist in collection.");
        } else if (key == null) {
            throw new IllegalArgumentException("Key cannot be null.");
        }

        return itemMap.put(key, item);
    }

    /**
     * Clear out all the items in this HashList.
     */
    public void clear() {
        itemMap.clear();
        keyList.clear();
    }

    public boolean isEmpty() {
        return keyList.isEmpty();
    }

    public boolean containsKey(K key) {
        return itemMap.containsKey(key);
    }

    public boolean containsValue(V value) {
        return itemMap.containsValue(value);
    }

    public int indexOf(K value) {
        return keyList.indexOf(value);
    }

    public Enumeration<V> elements() {
        return Collections.enumeration(itemMap.values());
    }

    public Collection<V> values() {
        return itemMap.values();
    }

    public ArrayList<K> getKeyList() {
        // Returns the live list, and the cast fails if setKeyList installed another List type.
        return (ArrayList<K>) keyList;
    }

    public List<K> keys() {
        return Collections.unmodifiableList(keyList);
    }

    public HashMap<K, V> getItemSet() {
        return (HashMap<K, V>) itemMap;
    }

    public Map<K, V> items() {
        return Collections.unmodifiableMap(itemMap);
    }

    /**
     * The replacement list is not checked against itemMap; callers must keep the two in step.
     */
    public void setKeyList(ArrayList<K> values) {
        keyList = values;
    }

    public void setItemSet(HashMap<K, V> values) {
        itemMap = values;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The result is discarded; it exists only to honour the Cloneable contract.
        super.clone();
        HashList<K, V> clone = new HashList<K, V>();
        // the items in the map are just actual references.
        clone.itemMap = new HashMap<K, V>(itemMap);
        // the keys in this list are shared references as well.
        clone.keyList = new ArrayList<K>(keyList);
        return clone;
    }

    public void sort(Comparator<K> comparator) {
        // Only positions change; lookups are unaffected.
        Collections.sort(keyList, comparator);
    }

    @Override
    public String toString() {
        return "{keys=" + keyList + ", map=" + itemMap.toString() + "}";
    }
}
