package com.ralrerix.web.filter;

import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.log.LoggerConfigurator;

/**
 * Class contains the static logger to log information.
 */
class Log extends LoggerConfigurator
{
    /**
     * Static logger used by the classes of this package.
     */
    public static final Logger logger  = new Log().createLogger();
}
