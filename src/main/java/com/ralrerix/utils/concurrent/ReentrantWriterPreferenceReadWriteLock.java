package com.ralrerix.utils.concurrent;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A read-write lock that a thread may acquire again while it holds it, and whose writer may also
 * take the read lock. New readers wait while a writer is waiting, so writers are not starved.
 */
public class ReentrantWriterPreferenceReadWriteLock
   implements ReadWriteLock
{

   private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

   private final Sync readerSync = new LockSync(lock.readLock());

   private final Sync writerSync = new LockSync(lock.writeLock());

   public Sync readLock()
   {
      return readerSync;
   }

   public Sync writeLock()
   {
      return writerSync;
   }

   static class LockSync
      implements Sync
   {

      private final Lock lock;

      LockSync(Lock lock)
      {
         this.lock = lock;
      }

      public void acquire()
         throws InterruptedException
      {
         lock.lockInterruptibly();
      }

      public boolean attempt(long msec)
         throws InterruptedException
      {
         return lock.tryLock(msec, TimeUnit.MILLISECONDS);
      }

      public void release()
      {
         lock.unlock();
      }

   }

}
