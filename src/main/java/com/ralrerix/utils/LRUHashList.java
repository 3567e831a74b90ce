/*
 * Caches up to _capacity key/value pairs in a HashList. get re-adds a hit after removing it, put
 * re-adds a key's entry, and when size exceeds _capacity put removes the entry at index 0. load
 * and toString move the contents to and from a text form of key:value; pairs.
 */
package com.ralrerix.utils;

import com.ralrerix.utils.log.Level;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * A Map object which handles an LRU cache.
 */
public class LRUHashList implements Serializable {
  private static final String CLASS_NAME = "com.ralrerix.utils.LRUHashList";
  private HashList _hash;
  private int _capacity;
  
  public LRUHashList(int size) {
    _hash = new HashList();
    _capacity = size;
  }
  
  public void clear() {
    _hash.clear();
  }
  
  /**
   * A miss or a null value returns null and leaves the order alone; put never stores null values.
   */
  public Object get(Object key) {
    Object value = null;
    if (_hash.containsKey(key)) {
      value = _hash.get(key);
    }
    if (value != null) {
      _hash.remove(key);
      _hash.add(key, value);
    }
    return value;
  }
  
  /**
   * A null value only removes the key. At most one entry is evicted per call, since each call adds
   * at most one; with _capacity 0 the entry just added is removed again.
   */
  public void put(Object key, Object value) {
    if (key == null) {
      Log.logger.logp(Level.WARNING, CLASS_NAME, "put", "key is null.");
      return;
    }
    if (_hash.containsKey(key)) {
      _hash.remove(key);
    }
    if (value != null) {
      _hash.add(key, value);
    }
    if (_hash.size() > _capacity) {
      _hash.remove(0);
    }
  }
  
  /**
   * Pairs that do not split into exactly two non-empty parts are skipped, as StringTokenizer drops
   * empty tokens: "a:" yields one token, and "a:b:c" yields three.
   */
  public void load(String s) {
    _hash.clear();
    
    if (StringUtils.isNotEmpty(s)) {
      StringTokenizer st = new StringTokenizer(s, ";");
      while (st.hasMoreTokens()) {
        StringTokenizer st2 = new StringTokenizer(st.nextToken(), ":");
        if (st2.countTokens() == 2) {
          String key = st2.nextToken();
          String value = st2.nextToken();
          
          key = decodeSubValue(key);
          value = decodeSubValue(value);
          
          if (key != null && value != null) {
            _hash.add(key, value);
          }
        }
      }
    }
  }
    
  @Override
  public String toString() {
    // Writes entries in index order, so load(toString()) restores that order; keys and values are
    // written through toString(), so key "x:y" becomes x$%3a$y.
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < _hash.size(); i++) {
      Object key = _hash.getKey(i);
      Object value = _hash.get(key);
      key = encodeSubValue(key.toString());
      value = encodeSubValue(value.toString());
      sb.append(key);
      sb.append(":");
      sb.append(value);
      sb.append(";");
    }
    return sb.toString();
  }
  
  private String encodeSubValue(String s) {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering(CLASS_NAME, "encodeSubValue", s);
    }
    String out = null;
    if (s != null) {
      out = StringUtils.replaceString(s, ":", "$%3a$");
      out = StringUtils.replaceString(out, ";", "$%3b$");
    }
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.exiting(CLASS_NAME, "encodeSubValue", out);
    }
    return out;
 }
  
  /**
   * Reverses encodeSubValue, so "x$%3a$y" decodes to "x:y".
   */
  private String decodeSubValue(String s) {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering(CLASS_NAME, "decodeSubValue", s);
    }
    String out = null;
    if (s != null) {
      out = StringUtils.replaceString(s, "$%3a$", ":");
      out = StringUtils.replaceString(out, "$%3b$", ";");
    }
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.exiting(CLASS_NAME, "decodeSubValue", out);
    }
    return out;
 }
}
