package com.ralrerix.web.app.platform;

import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.log.LoggerConfigurator;

/**
 * Logger initializer for this package.
 * 
 */
@SuppressWarnings("static-method")
class Log extends LoggerConfigurator {

    /**
     * The one and only <code>Logger</code> in this package.
     */
    public static final Logger logger = new Log().createLogger();

}
