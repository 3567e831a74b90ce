package com.ralrerix.utils.log;

/**
 * Collects records for the current thread's {@link DebugUser} while it is active, at its level
 * and through this handler's {@link ClassMethodTracingFilter}; other threads' records pass by.
 */
public class ThreadLocalDebugHandler extends Handler
{
    public ThreadLocalDebugHandler()
    {
        setLevel(Level.ALL);
        setFilter(new ClassMethodTracingFilter());
    }

    public void publish(LogRecord record)
    {
        DebugUser user = DebugUser.getLocalInstance();
        if (user.isActive()
            && record.getLevel().intValue() >= user.getLevel().intValue()
            && isLoggable(record))
        {
            user.logRecords.add(record);
        }
    }

    public void flush()
    {
    }

    public void close()
    {
    }
}
