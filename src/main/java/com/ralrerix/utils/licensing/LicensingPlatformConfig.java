package com.ralrerix.utils.licensing;

import com.ralrerix.utils.log.Level;

class LicensingPlatformConfig
{
    private static final String CLASSNAME = "com.ralrerix.utils.licensing.LicensingPlatformConfig";
    /**
     * Starts as false; the static initializer below sets it, so licence information is retrieved
     * (and checked) through the native licence library.
     */
    private static boolean _isSupportedPlatform = false;

    static
    {
        setIsSupportedPlatform(true);
    }
    
    /**
     * Synchronized together with the getter so that readers see the latest value. The value is
     * logged only when FINEST logging is enabled.
     */
    private synchronized static void setIsSupportedPlatform(boolean isSupportedPlatform)
    {
    	_isSupportedPlatform = isSupportedPlatform;
    	
    	 if (Log.logger.isLoggable(Level.FINEST))
         {
             Log.logger.logp(Level.FINEST,
             		CLASSNAME,
                             "setIsSupportedPlatform",
                             "Property value",
                             String.valueOf(_isSupportedPlatform));
         }
    }
    
    static synchronized boolean isSupportedPlatform()
    {
    	return _isSupportedPlatform;
    }
}
