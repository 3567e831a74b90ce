package com.ralrerix.utils.log;

import com.ralrerix.utils.MSTRUncheckedException;

import java.lang.reflect.Method;

/**
 * <p>RegexMatcher provides the default implementation of the java Matcher
 * object, accessed reflectively.</p>
 */
class RegexMatcher {
    private Object _instance;
    
    /**
     * Looked up once and shared, taken from the class of the first instance.
     */
    static Method _matchesMethod;
    
    /**
     * Constructs the default matcher, reflectively
     * 
     * @throws RuntimeException if unable to construct
     */
    RegexMatcher(Object instance) {
        if (instance == null) {
            throw new MSTRUncheckedException("Instance must not be empty");
        }
        _instance = instance;

        // Throws when regex support is disabled, or when the lookup fails, which also disables it
        // for later callers.
        if ( !isAvailable(instance.getClass())) {
            throw new MSTRUncheckedException("Matcher unavailable");
        }
    }
    
    /**
     * Calls {@link Matcher#matches()} reflectively.
     * 
     * @return the value returned by {@link Matcher#matches()}
     */
    public boolean matches() {
        try {
            // Any failure from the reflective call is rethrown unchecked.
            return ((Boolean)_matchesMethod.invoke(_instance, (Object[])null)).booleanValue();
        }
        catch (Exception e) {
            throw new MSTRUncheckedException(e);
        }
    }

    /**
     * Determine if the matcher is available.  If {@link #setup(Class)}
     * throws an exception, we will set RegexPattern.disabled = true, and return
     * false.  Otherwise, we call setup and return true.
     * 
     * @return whether the matcher object is available
     */
    private static synchronized boolean isAvailable(Class<?> clazz) {
        if (RegexPattern.isAvailable()) {
            try {
                setup(clazz);
                return true;
            }
            catch (Throwable e) {
                // failed, don't try next time
                RegexPattern.disabled = true;
            }
        }
        return false;
    }

    /**
     * Tries to load reflection methods.  If any exception is thrown, we propagate
     * it up to the caller.
     * 
     * @throws SecurityException
     * @throws NoSuchMethodException
     */
    private static synchronized void setup(Class<?> clazz)
                throws SecurityException, NoSuchMethodException {
        if (_matchesMethod == null) {
            _matchesMethod = clazz.getMethod("matches", (Class[]) null);
        }
    }
}
