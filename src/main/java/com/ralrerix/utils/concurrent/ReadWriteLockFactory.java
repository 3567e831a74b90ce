/*
 * Hands out read-write locks and decides once, at class load, whether each new lock is wrapped for
 * trace logging. The static block checks the logging configuration and fixes the creator strategy.
 * After that, createLock only delegates to it, so later log-level changes do not alter which kind
 * of lock is built. getDisabledLock returns one shared no-op lock instead.
 */
package com.ralrerix.utils.concurrent;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.log.LogManager;

public class ReadWriteLockFactory
{

   private static ReadWriteLockFactory factory =
      new ReadWriteLockFactory();

   private static CreateLockFactory creator;


   private static ReadWriteLock disabled = new ReadWriteLockDisabled();

   static
   {
      Log.logger.logp(Level.INFO, "com.ralrerix.utils.concurrent.ReadWriteLockFactory", "<clinit>", "Checking configuration");
      // The logger must be registered with the log manager under the Log class name and also
      // loggable at FINE, the level SyncLogWrapper logs at. Otherwise the cheaper unwrapped lock
      // is used.
      if ((LogManager.getLogManager().getLogger(Log.class.getName()) != null)
         && Log.logger.isLoggable(Level.FINE))
      {
         creator = new LoggingFactory();
         Log.logger.logp(Level.INFO, "com.ralrerix.utils.concurrent.ReadWriteLockFactory", "<clinit>", "Trace logging enabled");
      }
      else
      {
         creator = new NoLoggingFactory();
         Log.logger.logp(Level.INFO, "com.ralrerix.utils.concurrent.ReadWriteLockFactory", "<clinit>", "Trace logging disabled");
      }
   }

   private ReadWriteLockFactory()
   {}

   public static ReadWriteLockFactory getInstance()
   {
      return factory;
   }

   /**
    * Create a ReadWriteLock based on the logging configuration. If logging is
    * enabled, the returned object will be a logging wrapper, otherwise no
    * extra object will be returned
    */
   public ReadWriteLock createLock()
   {
      return creator.createLock();
   }

   public static ReadWriteLock getDisabledLock()
   {
      return disabled;
   }


   interface CreateLockFactory
   {
      ReadWriteLock createLock();
   }

   static class NoLoggingFactory
      implements CreateLockFactory
   {
      public ReadWriteLock createLock()
      {
         return new ReentrantWriterPreferenceReadWriteLock();
      }
   }

   static class LoggingFactory
      implements CreateLockFactory
   {
      public ReadWriteLock createLock()
      {
         return new ReadWriteLockLogWrapper(
            new ReentrantWriterPreferenceReadWriteLock());
      }

   }
}
