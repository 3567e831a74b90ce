package com.ralrerix.web.beans;

import java.util.Locale;

/**
 * This interface defines a set of methods for dealing with a set of localized
 * messages. It allows for regular and array strings.
 */
public interface Messages
{
   /**
    * Returns the localized string associated with the key provided.
    *
    * @param key Key used to identify the string.
    * @return the translation for the given key.
    */
   String getString( String key );

   /**
    * Returns an array of localized strings associated with the key provided.
    *
    * @param key Key used to identify an array of strings.
    *
    * @return the translation for the given key.
    */
   String[] getStringArray( String key );

   /**
    * Returns the Locale Instance object for the Messages class.
    *
    * @return The Locale Object.
    */

   Locale getLocale();

   /**
    * Returns the Locale Id for these Messages.
    *
    * @return The Locale Id.
    */
   String getLocaleId();

   /**
    * Returns the MessagesManager instance containing this Messages.
    *
    * @return The messages manager.
    */
   MessagesManager getMessagesManager();

   /**
    * Tests if this object contains a message with the given key.
    *
    * @param key Key used to identify the string.
    * @return
    *   true - if an object is found associated with the given key.
    *   false - no object is associated witht the given key.
    */
   boolean hasString( String key );
}
