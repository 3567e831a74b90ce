package com.ralrerix.utils.xml;

import com.ralrerix.utils.log.Level;

/**
 * A {@link MessageRouter} that writes the messages to this package's log: status messages at
 * INFO, warnings at WARNING and errors at SEVERE. Subclasses route them elsewhere.
 */
public class DefaultMessageRouter implements MessageRouter
{
    private static final String CLASSNAME = DefaultMessageRouter.class.getName();

    public void info(String text)
    {
        Log.logger.logp(Level.INFO, CLASSNAME, "info", text);
    }

    public void warning(String text)
    {
        Log.logger.logp(Level.WARNING, CLASSNAME, "warning", text);
    }

    public void error(String text)
    {
        Log.logger.logp(Level.SEVERE, CLASSNAME, "error", text);
    }
}
