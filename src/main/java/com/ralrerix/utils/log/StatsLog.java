package com.ralrerix.utils.log;

/**
 * Logger for timing statistics: entering/exiting pairs at FINE around timed calls.
 */
public class StatsLog extends LoggerConfigurator {
	/**
	 * Shared statistics logger, named after this class.
	 */
	final public static Logger logger = new StatsLog().createLogger();
}
