package com.ralrerix.utils.xml;

/**
 * MessageRouter is the interface for the messaging used by
 * the SAX processor and related classes. Each class processing a set
 * of SAX callbacks needs a sink for human-readable messages - warnings
 * or errors concerning the formatting of the data.
 */
public interface MessageRouter
{
    /**
    * Send the current status message.
    *
    * @param text the status message
    */
   public void info(String text);

   /**
    * Report a warning message.
    *
    * @param text the warning message
    */
   public void warning(String text);

   /**
    * Report an error message relating to the data being processed. This is not the
    * same as an internal error - errors relating to data represent a malformed
    * document, not a flaw of the parsing process.
    *
    * @param text the error message - this is not the same as an internal error
    * represented by @see java.lang.Error
    */
   public void error(String text);
}
