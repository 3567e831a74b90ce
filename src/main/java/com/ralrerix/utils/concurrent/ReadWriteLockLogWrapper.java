/*
 * Decorates an existing lock by wrapping its read and write Syncs in SyncLogWrapper once, at
 * construction. The same wrappers are then returned on every call, and each one logs and forwards
 * to the target's matching Sync.
 */
package com.ralrerix.utils.concurrent;

/**
* Wrap ReadWriteLock objects to provide logging.
*/

public class ReadWriteLockLogWrapper
   implements ReadWriteLock
{

   private Sync read;

   private Sync write;

   public ReadWriteLockLogWrapper(ReadWriteLock target)
   {
      if (target == null)
         throw new IllegalArgumentException("Target ReadWriteLock must not be null");
      read = new SyncLogWrapper(target.readLock());
      write = new SyncLogWrapper(target.writeLock());
   }

   public Sync readLock()
   {
      return read;
   }

   public Sync writeLock()
   {
      return write;
   }

}
