package com.ralrerix.utils.concurrent;

/**
* This interface defines the methods used to arbitrate reader and writer
* threads so that only one writer is ever allowed into the critical section at
* any time, and multiple readers can be in the critical section at the same
* time. The general mechanism works just like a Sync, but is represented by 
* two separate Syncs, one for readers, and one for writers.
*/

public interface ReadWriteLock
{

   /**
    * Sync that readers acquire; several holders may share it at once.
    */
   public Sync readLock();

   /**
    * Sync that writers acquire; it excludes readers and other writers.
    */
   public Sync writeLock();

}
