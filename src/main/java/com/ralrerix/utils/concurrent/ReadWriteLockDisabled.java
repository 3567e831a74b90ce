/*
 * A no-op lock where both the read and write views return the same Sync, which never blocks and
 * always reports success.
 */
package com.ralrerix.utils.concurrent;

class ReadWriteLockDisabled
   implements ReadWriteLock
{

   /**
    * Shared by every instance because it holds no state.
    */
   private static Sync sync = new SyncDisabled();

   public Sync readLock()
   {
      return sync;
   }

   public Sync writeLock()
   {
      return sync;
   }

   static class SyncDisabled
      implements Sync
   {

      public void acquire()
         throws InterruptedException
      {}

      public boolean attempt(long msec)
         throws InterruptedException
      {
         return true;
      }

      public void release()
      {}

   }

}
