package com.ralrerix.web.servlets;

import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.log.LoggerConfigurator;

/**
 * Simple static class used to provide the logger for the servlet package.
 * 
 */
class Log extends LoggerConfigurator {
    /**
     * Created once when the class loads and shared by all servlets of this package.
     */
    public final static Logger logger = new Log().createLogger();
}
