/*
 * Holds one package-wide Logger, created once by LoggerConfigurator.createLogger when this class
 * loads.
 */
package com.ralrerix.utils.validator;

import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.log.LoggerConfigurator;

class Log extends LoggerConfigurator {
    public final static Logger logger = (new Log()).createLogger();
}
