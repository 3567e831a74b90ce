/*
 * Gives the upgrade modules one shared logger and static shortcuts that log at a fixed severity
 * with an explicit class and method name. The logger is built once, when this class is first
 * loaded, by calling createLogger on a new instance of this configurator subclass.
 */
package com.ralrerix.web.app.utils.upgrade;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.log.LoggerConfigurator;

class Log extends LoggerConfigurator {
    /**
     * Every helper below writes through this single instance, so all modules share its
     * configuration.
     */
    public static final Logger logger = new Log().createLogger();
    
    public static void logError(String locationClass, String locationMethod, String message) {
        logger.logp(Level.SEVERE, locationClass, locationMethod, message);
    }
    
    public static void logError(String locationClass, String locationMethod, String message, Throwable throwable) {
        logger.logp(Level.SEVERE, locationClass, locationMethod, message, throwable);
    }
    
    public static void logWarning(String locationClass, String locationMethod, String message) {
        logger.logp(Level.WARNING, locationClass, locationMethod, message);
    }
    
    /**
     * The parameter array is handed to logp as it is, together with the message.
     */
    public static void logWarning(String locationClass, String locationMethod, String message, Object[] parameters) {
        logger.logp(Level.WARNING, locationClass, locationMethod, message, parameters);
    }
    
    public static void logInfo(String locationClass, String locationMethod, String message) {
        logger.logp(Level.INFO, locationClass, locationMethod, message);
    }
    
    public static void logInfo(String locationClass, String locationMethod, String message, Object[] parameters) {
        logger.logp(Level.INFO, locationClass, locationMethod, message, parameters);
    }
}
