/*
 * Gives the crypto package one shared logger, built once at class load.
 */
package com.ralrerix.utils.crypto;

import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.log.LoggerConfigurator;

class Log extends LoggerConfigurator
{
    final static Logger logger = new Log().createLogger();
}
