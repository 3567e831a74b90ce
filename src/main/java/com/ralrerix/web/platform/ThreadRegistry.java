package com.ralrerix.web.platform;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Singleton class used to register Timer and Thread objects in order to clean-up and terminate
 * when the webapp/server is reset.
 *
 */
public class ThreadRegistry
{
	private static ThreadRegistry instance = new ThreadRegistry();

	/**
	 * The status values are bit flags, and isTerminating tests only the terminating bit.
	 */
	private static int STATUS_RUNNING = 0x0001;
	private static int STATUS_TERMINATING = 0x0002;
	private volatile int appStatus = STATUS_RUNNING;

	/**
	 * These lists are static while access goes through the instance; each list is guarded by its
	 * own monitor.
	 */
	private static List<Thread> threads = new ArrayList<Thread>();
	private static List<Timer> timers = new ArrayList<Timer>();

	public static ThreadRegistry getInstance()
	{
		return instance;
	}

	public void register(Thread newThread)
	{
		synchronized(threads)
		{
			threads.add(newThread);
		}
	}

	public void register(Timer newTimer)
	{
		synchronized(timers)
		{
			timers.add(newTimer);
		}
	}

	public boolean isTerminating()
	{
		return (appStatus & STATUS_TERMINATING) > 0 ;
	}

	/**
	 * Terminates all the registered Thread and Timer objects.
	 */
	public void terminate()
	{
		// The status is set before the cleanup runs so that threads polling isTerminating see it
		// while they are being interrupted.
		appStatus = STATUS_TERMINATING ;
		terminateThreads();
		terminateTimers();
	}

	private void terminateThreads()
	{
		synchronized(threads)
		{
			if (! threads.isEmpty())
			{
				for (Thread thread: threads)
				{
					// Only call interrupt if the thread is not already interrupted.
					if ( !thread.isInterrupted() )
					{
						// A thread that refuses interruption under a security manager is skipped,
						// and the list is still cleared.
						try { thread.interrupt(); } catch (SecurityException se) {}
					}
				}
				threads.clear();
			}
		}
	}

	private void terminateTimers()
	{
		synchronized(timers)
		{
			if (! timers.isEmpty())
			{
				for (Timer timer: timers)
				{
					// The timer is cancelled first so that no task runs while purge drops the
					// cancelled tasks from its queue.
					timer.cancel();
					timer.purge();
				}
				timers.clear();
			}
		}
	}


}
