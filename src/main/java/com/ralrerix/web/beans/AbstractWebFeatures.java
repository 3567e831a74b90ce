package com.ralrerix.web.beans;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebFeatures;
import com.ralrerix.web.objects.WebSessionInfo;

import java.util.HashMap;

/**
 * Base for feature checks. Each answer is cached per feature name until flushCache, so later
 * changes in privileges or session are not seen before then.
 */
public abstract class AbstractWebFeatures implements WebFeatures
{
   private static final String CLASSNAME = AbstractWebFeatures.class.getName();

   private HashMap _cachedFeatures = new HashMap();

   protected WebComponent _wc;

   /**
    * Without a component, getSession returns null and every privilege check returns false.
    */
   public AbstractWebFeatures()
   {
   }

   /**
    * Constructor.
    */
   public AbstractWebFeatures(WebComponent wc) throws MSTRUncheckedException
   {
      if (wc == null) {
         throw new MSTRUncheckedException("WebComponent may not be null");
      }
      _wc = wc;
   }

   protected WebSessionInfo getSession() {
      WebSessionInfo session = null;
      if (_wc != null) {
         if (_wc instanceof WebBean) {
            session = ((WebBean)_wc).getSessionInfo();
         }
      }
      return session;
   }

   protected boolean checkUserPrivilege(int privilege) {
      boolean result = false;

      // This returns false when there is no session, when the session is not alive, or when the
      // check throws. Checked exceptions are dropped silently; other exceptions are logged as
      // severe.
      WebSessionInfo sessionInfo = this.getSession();
      if (sessionInfo != null) {
         try {
            if (sessionInfo.isAlive()) {
               result = sessionInfo.getFactory().checkUserPrivilege(privilege);
            }
         }
         catch (MSTRCheckedException ex) {
            // ignore
         }
         catch (Exception ex) {
            Log.logger.logp(Level.SEVERE, CLASSNAME, "checkUserPrivilege", ex.getMessage(), ex);
         }
      }

      return result;
   }

   /**
    * Evaluates if a feature is available.
    * <p>
    * The context is ignored; the result is the same as
    * {@link #isFeatureAvailable(String)}.
    * </p>
    *
    * @param featureName a feature identifier, such as "!RalreRix_DHTML"
    * @param context an evaluation context (not used)
    *
    * @return true if the feature is available, false otherwise
    */
   public boolean isFeatureAvailable(String featureName, Object context)
   {
        return isFeatureAvailable(featureName);
   }

   /**
    * Evaluates if a feature is available.
    *
    * @param featureName String representing the feature you want to
    *        evaluate availability for
    *
    * @return true if the feature is available, false otherwise
    */
   public boolean isFeatureAvailable(String featureName)
   {
      // The terms are combined with AND and evaluation stops at the first false term, so an empty
      // array means the feature is available. A term with a false value flag is negated. For
      // example, if A is resolved true and B is resolved true but B's flag is false, the second
      // term becomes false and the result is false.
      boolean result  = true;

      if (_cachedFeatures.containsKey(featureName)) {
         // we've evaluated this features availability at an earlier point
         result = ((Boolean)_cachedFeatures.get(featureName)).booleanValue();
      }
      else {
         // we haven't evaluated this feature yet
         FeatureArray fa = FeatureArray.getArray(featureName);
         for (int i = 0; i < fa.size() && result; i++) {
            // get the feature
            result = resolveFeature(fa.getName(i));
            // if necessary, negate it
            if (!fa.getValue(i)) {
               result = result ? false:true;
            }
         }
         // False results are cached too, so a feature is resolved at most once until the cache is
         // flushed.
         _cachedFeatures.put(featureName, result ? Boolean.TRUE:Boolean.FALSE);
      }

      return result;
   }

   public void flushCache() {
      if (_cachedFeatures != null) {
         _cachedFeatures.clear();
      }
   }

   /**
    * Resolves a feature.
    * <p>
    * A WebFeatures object is meant to check for the availability of product
    * features. This method is the central point where the features are
    * mapped to actual behavior. When a feature is needed, this method is
    * called and the implementation can return true or false according to the
    * current context.
    * </p>
    *
    * @param featureName the name of the feature, without a negation sign, if any ("!")
    *
    * @return true if the feature is available, false otherwise (<i>at this time</i>)
    */
   protected abstract boolean resolveFeature(String featureName);
}
