package com.ralrerix.web.objects.admin;

import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.log.LoggerConfigurator;

/*
 * A single static logger for this package that is shared by all of the classes.
 */
class Log extends LoggerConfigurator
{
    
    /**
     * Created once when the class loads and shared by every class in this package.
     */
    static final Logger logger = new Log().createLogger();
}
