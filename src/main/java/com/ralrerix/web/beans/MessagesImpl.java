package com.ralrerix.web.beans;

import com.ralrerix.utils.cache.ResourceBundleCache;
import com.ralrerix.utils.log.Level;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This is a simple implementation of the <code>Messages</code> interface.
 *
 */
class MessagesImpl implements Messages
{
   /**
    * The corresponding local ResourceBundle for this Messages Instance.
    */
   private ResourceBundle _messagesBundle;

   /**
    * The Locale Instance for this Messages object.
    */
   private Locale _locale;

   /**
    * The localeId that corresponds to this Message.
    */
   private String _localeId;

   /**
    * The Instance that created this object.
    */
   private MessagesManager _messagesManager;

   private static final String CLASSNAME = "com.ralrerix.web.beans.MessagesImpl";

   /**
    * Creates a new instance of this class.
    *
    * @param bundleBaseName the name of the bundle where the messages are
    *   stored.
    * @param localeId the Locale Id that corresponds to this object.
    * @param locale the instance of the Locale.
    */
   public MessagesImpl( String bundleBaseName, String localeId, Locale locale )
   {
      _locale = locale;
      _localeId = localeId;
      // The bundle is taken from a cache that is keyed by base name and locale.
      _messagesBundle = ResourceBundleCache.getBundle(bundleBaseName, locale);
   }

   /**
    * Returns the localized string associated with the key provided.
    *
    * @param key Key used to identify the string.
    * @return the translation for the given key.
    */

   public String getString( String key )
   {
      String final_string = null;

      try
      {
         if ( Log.logger.isLoggable(Level.FINEST) )
            Log.logger.entering(CLASSNAME, "getString", new Object[]{key});

         // Reinterprets the bundle string's ISO-8859-1 bytes as UTF-8, which decodes UTF-8 text
         // stored in property files. Re-encoding text that is not UTF-8 will garble it.
         final_string = new String((_messagesBundle.getString(key)).getBytes("8859_1"),"UTF8");
      }
      catch (Exception e)
      {
         // This never throws; a missing key or a decode failure returns a bracketed placeholder
         // that shows the key.
         final_string = "["+"String with key '"+key+"' was not found]";
      }
      finally
      {
         if ( Log.logger.isLoggable(Level.FINEST) )
            Log.logger.exiting(CLASSNAME, "getString", final_string);
      }

      return final_string;
   }

   /**
    * Returns an array of localized strings associated with the key provided.
    *
    * @param key Key used to identify an array of strings.
    *
    * @return the translation for the given key.
    */
   public String[] getStringArray( String key )
   {
      // Unlike getString, this has no fallback, and a missing key throws MissingResourceException.
      return _messagesBundle.getStringArray( key );
   }

   /**
    * Returns the Locale Instance Object for this Class.
    *
    * @return The  Locale Instance Object.
    */
   public Locale getLocale()
   {
      return _locale;
   }

   /**
    * Returns the localeId that was set to this class.
    *
    * @return The LocaleId.
    */
   public String getLocaleId()
   {
      return _localeId;
   }

   /**
    * Return the MessagesManager that create this class.
    *
    * @return The MessagesManager.
    */
   public MessagesManager getMessagesManager()
   {
      return _messagesManager;
   }

   /**
    * This method is to be used by the MessagesManager to link this classes
    * home.
    *
    * @param mm the MessagesManger that created this class.
    */
   void setMessagesManager( MessagesManager mm )
   {
      _messagesManager = mm;
   }

   /**
    * Tests if this object contains a message with the given key.
    *
    * @param key Key used to identify the string.
    * @return
    *   true - if an object is found associated with the given key.
    *   false - no object is associated witht the given key.
    */
   public boolean hasString( String key )
   {
      boolean has_string = true;

      try
      {
         // Only a missing key counts as absent; any other exception passes on to the caller.
         _messagesBundle.getString(key);
      }
      catch (MissingResourceException e)
      {
         has_string = false;
      }

      return has_string;
   }
}
