/*
 * Stores objects in an ArrayList of key/value entries that fixes their order, and mirrors each
 * entry in a HashMap so a value can be found by its integer key. Every insert goes through
 * addInternal, which picks or accepts a key, places the entry at an index or at the end, and
 * registers it in the map. The nextKey counter is shared by all inserts and only moves upward
 * until clear resets it. Position lookups scan the list, while key lookups and key checks go
 * through the map.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

// Keeps objects in insertion order while also allowing lookup by an integer key.
class HashVector
{

 private static final String CLASSNAME = "com.ralrerix.web.objects.HashVector";
  /**
   * Holds Entry objects in display order; every list entry should also be a key in dispLookup.
   */
  private ArrayList orderedList;
  /**
   * Maps each Entry, compared by key only, to its stored object.
   */
  private HashMap dispLookup;
  /**
   * Next auto-assigned key; kept above every key added so far.
   */
  private int nextKey = 1;

  // Equality and hash code depend on the key only, so a key-only Entry can be used for lookups.
  private static class Entry implements WebDisplayUnitEntry
  {

    private int key;
    private Object value;

    public int getKey() {
      return key;
    }

    public WebDisplayUnit getValue() {
      return (WebDisplayUnit)value;
    }

    public int hashCode() {
      return key;
    }

    public boolean equals(Object oo) {
      if(oo instanceof Entry)
        return key == ((Entry)oo).key;

      return false;
    }

    private Object getObject() {
      return value;
    }

    private Entry(int k, Object obj) {
      key = k;
      value = obj;
    }

    /**
     * Builds a probe with a null value, used only to look up or test keys in dispLookup.
     */
    private Entry(int i) {
      key = i;
    }
  }

  /**
   * Wraps an Enumeration of Entry objects and hands back the stored objects instead of the
   * entries.
   */
  private static class MyEnum implements Enumeration
  {

    public boolean hasMoreElements() {
      return entrEnum.hasMoreElements();
    }

    public Object nextElement() {
      Entry entry = (Entry)entrEnum.nextElement();
      return entry.getObject();
    }

    private Enumeration entrEnum;
 
    public MyEnum(Enumeration entryEnum) {
      entrEnum = entryEnum;
    }
  }


  HashVector()
  {
    orderedList = new ArrayList();
    dispLookup = new HashMap();
  }

  int add(Object obj)
  {
    return addInternal(obj, -1, -1);
  }

  int addBefore(Object obj, int key)
    throws WebObjectsRuntimeException
  {
    // A negative key gives index -1, so the object is appended rather than inserted.
    return addInternal(obj, -1, indexOf(key));
  }

  int addBefore(Object obj, Object after)
    throws WebObjectsRuntimeException
  {
    return addInternal(obj, -1, indexOf(after));
  }

  int addBefore(Object obj, int key, int after)
    throws WebObjectsRuntimeException
  {
    return addInternal(obj, key, indexOf(after));
  }

  int addAtIndex(Object obj, int index)
  {
    return addInternal(obj, -1, index);
  }

  int add(Object obj, int key)
  {
    return addInternal(obj, key, -1);
  }

  private int addInternal(Object obj, int key, int index)
    throws WebObjectsRuntimeException
  {
    // Any key below 1 means none was given; for example, with nextKey at 3 the object gets key 3
    // and nextKey becomes 4.
    if (key < 1)
    {
      key = nextKey++;
    }
    Entry enty = new Entry(key, obj);
    if (index >= 0) {
      try {
        // Inserting at an index shifts the entry there and all later entries one place toward the
        // end.
        orderedList.add(index, enty);
      } catch (IndexOutOfBoundsException ie) {
        WebObjectsRuntimeException wore = new WebObjectsRuntimeException("Internal Error: Cannot find given key within collection.");
        Log.logger.logp(Level.SEVERE, CLASSNAME, "addInternal", "EXCEPTION", wore);
        throw wore;
      }
    }
    else
    {
      orderedList.add(enty);
    }
    dispLookup.put(enty, obj);
    // Keeps auto keys past explicit ones: adding with key 10 while nextKey is 4 sets nextKey to
    // 11.
    if(key >= nextKey)
      nextKey = key + 1;

    return key;
  }

  int indexOf(int key) throws WebObjectsRuntimeException
  {
    // Negative keys return -1 instead of throwing; key 0 still goes to itemByKey and throws if
    // absent.
    if(key < 0) {
      return -1;
    }
    else {
      Object obj = itemByKey(key);
      return indexOf(obj);
    }
  }

  int indexOf(Object obj) throws WebObjectsRuntimeException
  {
    if(obj == null)
    {
      WebObjectsRuntimeException wore = new WebObjectsRuntimeException("Object can not be null");
      Log.logger.logp(Level.SEVERE, CLASSNAME, "indexOf", "EXCEPTION", wore);
      throw wore;
    }
    int size = orderedList.size();
    // Linear scan using equals on the stored values, so the first equal object wins.
    for(int i = 0; i < size; i++)
    {
      Entry enty = (Entry)orderedList.get(i);
      Object o = enty.getObject();
      if(obj.equals(o))
        return i;
    }

    throw new WebObjectsRuntimeException("Object not found in the collection");
  }

  Enumeration elements() {
    Enumeration entryEnum = entries();
    MyEnum myenum = new MyEnum(entryEnum);
    return myenum;
  }

  Enumeration entries() {
    // Gives the Entry objects themselves in list order; elements() unwraps them.
    return Collections.enumeration(orderedList);
  }

  Object itemByKey(int key) throws WebObjectsRuntimeException
  {
    // A key-only Entry works as the lookup key because Entry equality uses the key alone.
    Object obj = dispLookup.get(new Entry(key));
    if(obj == null)
    {
      WebObjectsRuntimeException wore = new WebObjectsRuntimeException("Key not found in collection.");
      Log.logger.logp(Level.SEVERE, CLASSNAME, "itemByKey", "EXCEPTION", wore);
      throw wore;
    }
    return obj;
  }

  Object itemByIndex(int index) throws IndexOutOfBoundsException
  {
    Entry entry = (Entry)orderedList.get(index);
    return entry.getObject();
  }

  Object removeByKey(int key) throws WebObjectsRuntimeException
  {
    int index = indexOf(key);
    return removeByIndex(index);
  }

  Object removeByIndex(int index) throws IndexOutOfBoundsException
  {
    // ArrayList.remove throws IndexOutOfBoundsException for a bad index before the null check is
    // reached.
    Entry entry = (Entry)orderedList.remove(index);
    if(entry == null)
    {
      WebObjectsRuntimeException wore = new WebObjectsRuntimeException("Key not found in collection.");
      Log.logger.logp(Level.SEVERE, CLASSNAME, "removeByIndex", "EXCEPTION", wore);
      throw wore;
    }
    dispLookup.remove(entry);
    return entry.getObject();
  }

  boolean remove(Object item)
  {
    try {
      int index = indexOf(item);
      removeByIndex(index);
      return true;
    } catch (Exception ex) {
      return false;
    }
  }

  int keyOf(Object item)
  {
    // Returns the key of the first list entry whose object equals the item, or -1 when none does.
    Iterator iterator = orderedList.iterator();
    Entry entry;
    do
    {
      if(!iterator.hasNext())
        break;

      entry = (Entry)iterator.next();
      if(entry.getObject().equals(item))
        return entry.getKey();
    } while(true);
    return -1;
  }

  void clear()
  {
    dispLookup.clear();
    orderedList.clear();
    // Restarting at 1 is done only together with emptying both structures, so reused keys cannot
    // collide.
    nextKey = 1;
  }

  boolean isEmpty()
  {
    return orderedList.isEmpty();
  }

  int size()
  {
    return orderedList.size();
  }

  boolean containsKey(int key)
  {
    Entry entry = new Entry(key); 
    return dispLookup.containsKey(entry);
  }

  boolean containsValue(Object obj)
  {
    return dispLookup.containsValue(obj);
  }

  void sort(Comparator cmp)
  {
    // Reorders only the list, so comparators receive Entry objects; keys and the map are
    // unchanged.
    Collections.sort(orderedList, cmp);
	}
}
