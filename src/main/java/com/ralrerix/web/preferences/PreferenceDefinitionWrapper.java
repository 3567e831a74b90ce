/*
 * Map-style access to preference definitions keyed by name, with every access to the backing
 * HashMap serialised through one read-write lock. get and put deal in each definition's string
 * value rather than in the definition itself. A definition that does not exist yet is created on
 * demand with an empty description. getDefinition locks on its own. The NoSync helpers instead
 * rely on the caller already holding the write lock.
 */
package com.ralrerix.web.preferences;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.concurrent.ReadWriteLock;
import com.ralrerix.utils.concurrent.ReadWriteLockFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final class PreferenceDefinitionWrapper
  implements PrefValues
{
  /**
   * Rejects a null CachePref.
   */
  PreferenceDefinitionWrapper(CachePref cachePref)
    throws IllegalArgumentException
  {
    if (cachePref == null) {
      throw new IllegalArgumentException("PreferenceDefinitionWrapper.<init> CachePref cannot be null");
    }
  }
  
  public Object get(Object key)
  {
    try
    {
      // getDefinition takes the write lock for an unknown key, which a thread holding the read
      // lock cannot get, so it runs before the read lock is taken.
      PreferenceDefinitionImpl pref = getDefinition(key);
      this._lock.readLock().acquire();
      try
      {
        return pref.getValue();
      }
      finally
      {
        this._lock.readLock().release();
      }
    }
    catch (InterruptedException ie)
    {
      throw new MSTRUncheckedException(ie);
    }
  }
  
  /**
   * The write lock is already held here, so the NoSync lookup is used. The value must be a String,
   * otherwise the cast throws ClassCastException. Returns the previous value.
   */
  public Object put(Object key, Object value)
  {
    try
    {
      this._lock.writeLock().acquire();
      try
      {
        PreferenceDefinitionImpl pref = getDefinitionNoSync(key);
        String previous = pref.getValue();
        pref.setValue((String)value);
        
        return previous;
      }
      finally
      {
        this._lock.writeLock().release();
      }
    }
    catch (InterruptedException ie)
    {
      throw new MSTRUncheckedException(ie);
    }
  }
  
  /**
   * Applies every entry under a single write lock, so readers are blocked until the whole batch
   * has been set.
   */
  public void putAll(Map m)
  {
    try
    {
      this._lock.writeLock().acquire();
      try
      {
        Iterator entries = m.entrySet().iterator();
        while (entries.hasNext())
        {
          Map.Entry e = (Map.Entry)entries.next();
          PreferenceDefinitionImpl pref = getDefinitionNoSync(e.getKey());
          pref.setValue((String)e.getValue());
        }
      }
      finally
      {
        this._lock.writeLock().release();
      }
    }
    catch (InterruptedException ie)
    {
      throw new MSTRUncheckedException(ie);
    }
  }
  
  /**
   * Returns the removed definition object, or null if the key was absent.
   */
  public Object remove(Object key)
  {
    try
    {
      this._lock.writeLock().acquire();
      try
      {
        return this._definitions.remove(key);
      }
      finally
      {
        this._lock.writeLock().release();
      }
    }
    catch (InterruptedException ie)
    {
      throw new MSTRUncheckedException(ie);
    }
  }
  
  public Set keySet()
  {
    try
    {
      this._lock.readLock().acquire();
      try
      {
        // The wrapper is a read-only view of the live key set, so later additions and removals
        // still show through it.
        return Collections.unmodifiableSet(this._definitions.keySet());
      }
      finally
      {
        this._lock.readLock().release();
      }
    }
    catch (InterruptedException ie)
    {
      throw new MSTRUncheckedException(ie);
    }
  }
  
  public void clear()
  {
    try
    {
      this._lock.writeLock().acquire();
      try
      {
        this._definitions.clear();
      }
      finally
      {
        this._lock.writeLock().release();
      }
    }
    catch (InterruptedException ie)
    {
      throw new MSTRUncheckedException(ie);
    }
  }
  
  /**
   * Looks up the key under the read lock and releases it before taking the write lock. A thread
   * holding the read lock cannot acquire the write lock.
   */
  PreferenceDefinitionImpl getDefinition(Object key)
  {
    try
    {
      this._lock.readLock().acquire();
      PreferenceDefinitionImpl pref;
      try
      {
        pref = findDefinition(key);
      }
      finally
      {
        this._lock.readLock().release();
      }
      
      if (pref == null)
      {
        this._lock.writeLock().acquire();
        try
        {
          // Look again under the write lock; another thread may have created it meanwhile.
          pref = findDefinition(key);
          if (pref == null)
          {
            pref = createDefinition(key);
            this._definitions.put(key, pref);
          }
        }
        finally
        {
          this._lock.writeLock().release();
        }
      }
      
      return pref;
    }
    catch (InterruptedException ie)
    {
      throw new MSTRUncheckedException(ie);
    }
  }
  
  /**
   * The caller must already hold the write lock, because this both reads and inserts into the map.
   */
  private PreferenceDefinitionImpl getDefinitionNoSync(Object key)
  {
    PreferenceDefinitionImpl pref = findDefinition(key);
    if (pref == null)
    {
      pref = createDefinition(key);
      this._definitions.put(key, pref);
    }
    
    return pref;
  }
  
  private PreferenceDefinitionImpl findDefinition(Object key)
  {
    return (PreferenceDefinitionImpl)this._definitions.get(key);
  }
  
  public String toString()
  {
    try
    {
      this._lock.readLock().acquire();
      try
      {
        return this._definitions.toString();
      }
      finally
      {
        this._lock.readLock().release();
      }
    }
    catch (InterruptedException ie)
    {
      throw new MSTRUncheckedException(ie);
    }
  }
  
  /**
   * With a null class name only the default class is instantiated, so the reflection exceptions
   * cannot arise and null is not returned from here. An IllegalArgumentException for an empty key
   * still propagates.
   */
  private PreferenceDefinitionImpl createDefinition(Object key)
    throws IllegalArgumentException
  {
    try
    {
      return createDefinition(key, null);
    }
    catch (ClassNotFoundException ex) {}catch (ClassCastException ex) {}catch (IllegalAccessException ex) {}catch (InstantiationException ex) {}
    
    return null;
  }
  
  private PreferenceDefinitionImpl createDefinition(Object key, String className)
    throws IllegalArgumentException, ClassNotFoundException, ClassCastException, IllegalAccessException, InstantiationException
  {
    // A null or empty key is rejected. A non-String key fails later, at the cast in setName.
    if ((key == null) || ("".equals(key))) {
      throw new IllegalArgumentException("createDefinition(Object, String) name cannot be empty");
    }
    PreferenceDefinitionImpl pref = null;
    if ((className == null) || ("".equals(className)))
    {
      pref = new PreferenceDefinitionImpl();
    }
    else
    {
      // The named class must extend PreferenceDefinitionImpl, or the cast throws
      // ClassCastException.
      pref = (PreferenceDefinitionImpl)ReflectionHelper.newInstance(className);
    }
    pref.setName((String)key);
    pref.setDescription("");
    
    return pref;
  }
  
  /**
   * Not thread-safe by itself, so every access is guarded by _lock, either directly or by the
   * caller.
   */
  private Map _definitions = new HashMap();
  
  private ReadWriteLock _lock = ReadWriteLockFactory.getInstance().createLock();
}
