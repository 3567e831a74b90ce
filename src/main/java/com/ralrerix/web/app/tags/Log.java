package com.ralrerix.web.app.tags;

import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.log.LoggerConfigurator;

/**
 * Holds the one logger shared by the classes in this package; public, as classes of other
 * packages log through it.
 */
public class Log extends LoggerConfigurator {
	public static final Logger logger = new Log().createLogger();
}
