package com.ralrerix.utils.xml;

import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.log.LoggerConfigurator;

/**
 * Holds the logger used by this package.
 */
class Log
    extends LoggerConfigurator
{

    /**
     * Created once when the class loads and shared by every class in this package.
     */
    static final Logger logger = new Log().createLogger();
}
