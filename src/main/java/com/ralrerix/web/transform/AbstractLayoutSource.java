/*
 * Base for layout sources that load layout text and parse it into LayoutTag trees through one
 * static cache shared by every subclass instance. getLayout looks a layout up by a hint. On a
 * miss, the file cache calls doLoad, which asks the hint's source for the raw text and the hint's
 * parser to build the tag tree. Read and parse failures are wrapped in CacheException, and parser
 * warnings and errors are logged.
 */
package com.ralrerix.web.transform;

import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.cache.FileCacheBase;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.tags.LayoutTag;

public abstract class AbstractLayoutSource implements LayoutSource {

   private static final String CLASS_NAME = "com.ralrerix.web.transform.AbstractLayoutSource";
   /**
    * Static, so entries are shared across all sources; the key is the location plus the parser
    * class.
    */
   private static LayoutCache layoutCache = new LayoutCache();

   /**
    * Subclasses return the raw layout text for a location; the cache loader calls it on a miss.
    */
   protected abstract String getLayoutString(String location) throws WebTransformException;

   protected LayoutTag getLayout(LayoutCacheHint hint) throws CacheException {
      return (LayoutTag) layoutCache.get(hint);
   }

   /**
    * The IllegalArgumentException is logged at SEVERE before it is thrown, so the failure is
    * recorded even if a caller catches it.
    */
   protected void checkNullObject(Object o, String msg) {
      if (null == o) {
         IllegalArgumentException ex = new IllegalArgumentException(msg);
         Log.logger.logp(Level.SEVERE, CLASS_NAME, "checkNullObject", "EXCEPTION", ex);
         throw ex;
      }
   }

   private static class LayoutCache extends FileCacheBase {

      public LayoutCache() {
         super("globalLayoutCache");
      }

      protected String getPath(CacheHint hint) {
         return ((LayoutCacheHint) hint).location;
      }

      protected Object doLoad(CacheHint hint) throws CacheException {
         LayoutCacheHint hint2 = (LayoutCacheHint) hint;
         // The cast requires the hint's source to be an AbstractLayoutSource, so its protected
         // getLayoutString can be reached.
         AbstractLayoutSource source = (AbstractLayoutSource) hint2.layoutSource;

         SimpleMessageListener msgs = new SimpleMessageListener();

         try {
            String layoutString = source.getLayoutString(hint2.location);
            return hint2.parser.parseLayout(layoutString, hint2.location, hint2.layoutSource, msgs);
         }
         catch (WebTransformException e) {
            throw new CacheException(e);
         }
         catch (LayoutParsingException e) {
            throw new CacheException(e);
         }
      }
   }

   protected static class LayoutCacheHint implements CacheHint {

      private String location;
      private LayoutParser parser;
      private String parserClassName;
      private LayoutSource layoutSource;
      /**
       * Lazily computed hash; 0 means not yet computed, so a hash that is truly 0 is recomputed on
       * each call, with the same result.
       */
      private int hash = 0;

      public LayoutCacheHint(String location, LayoutParser parser, LayoutSource layoutSource) {
         this.location = location;
         this.parser = parser;
         // Only the parser's class name takes part in equality, so two parser instances of one
         // class share cache entries.
         this.parserClassName = this.parser.getClass().getName();
         this.layoutSource = layoutSource;
      }

      public Long getCacheStateId(String policyName) {
         // The fixed zero state id is always returned, and setCacheStateId ignores updates, so the
         // hint carries no state of its own.
         return ZERO_STATE_ID;
      }

      public void setCacheStateId(String policyName, Long stateId) {
      }

      public boolean equals(Object obj) {
         if (this == obj)
            return true;

         if (obj instanceof LayoutCacheHint) {
            LayoutCacheHint other = (LayoutCacheHint) obj;
            // layoutSource is not compared, so hints for the same location and parser class from
            // different sources are the same key.
            return location.equals(other.location) && parserClassName.equals(other.parserClassName);
         }
         else {
            return false;
         }
      }

      public int hashCode() {
         if (hash == 0) {
            // XOR of the same two fields that equals compares keeps equal hints at equal hashes.
            hash = location.hashCode() ^ parserClassName.hashCode();
         }
         return hash;
      }

   }

   static class SimpleMessageListener implements LayoutParser.MessageListener {

      private static final String CLASS_NAME = "com.ralrerix.web.transform.AbstractLayoutSource$SimpleMessageListener";

      public SimpleMessageListener() {
      }

      public void warning(String msg) {
         Log.logger.logp(Level.WARNING, CLASS_NAME, "warning", msg);
      }

      public void error(String msg) {
         Log.logger.logp(Level.SEVERE, CLASS_NAME, "error", msg);
      }

   }

}
