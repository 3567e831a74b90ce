package com.ralrerix.utils.concurrent;

/**
 * A lock that can be acquired, attempted with a timeout, and released. {@link ReadWriteLock}
 * hands out one for readers and one for writers.
 */
public interface Sync
{

   /**
    * Waits until the lock is held; throws if the thread is interrupted while waiting.
    */
   public void acquire()
      throws InterruptedException;

   /**
    * Waits at most msec milliseconds for the lock; returns whether it is held.
    */
   public boolean attempt(long msec)
      throws InterruptedException;

   /**
    * Releases the lock that this thread holds.
    */
   public void release();

}
