package com.ralrerix.utils;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.log.StatsLog;

public class WebStatsHelper {
	// the name of this class for logging purposes
	private final static String CLASS_NAME = "com.ralrerix.utils.WebStatsHelper";
	
	/**
	 * Sleep for the specified number of milliseconds and return the elapsed time.
	 * @param milliseconds
	 * @param sourceClass
	 * @param sourceMethod
	 * @return long
	 */
	public static long sleep(int milliseconds, String sourceClass, String sourceMethod){
		// The start and end times both come from the wall clock, so a system clock change during
		// the sleep distorts the returned value.
		long startMilliseconds = 0;
		long elapsedMilliseconds= 0;
		
	    final String METHODNAME = "sleep"; 
	    if(StatsLog.logger.isLoggable(Level.FINE))
	    	StatsLog.logger.entering(CLASS_NAME, METHODNAME, new Object[]{sourceClass, sourceMethod});
		
		
		startMilliseconds = System.currentTimeMillis();
		
		// A negative milliseconds value makes Thread.sleep throw IllegalArgumentException, which
		// is not caught here.
		try { 
			Thread.sleep(milliseconds); 
		} catch (InterruptedException e) { /* no exceptions expected */ }

		// Measured rather than assumed, since the sleep can run longer than asked or be cut short
		// by the swallowed interrupt.
		elapsedMilliseconds = System.currentTimeMillis() - startMilliseconds;
		
	    if(StatsLog.logger.isLoggable(Level.FINE))
	    	StatsLog.logger.exiting(CLASS_NAME, METHODNAME, Long.valueOf(elapsedMilliseconds));
	    
		return elapsedMilliseconds;
	}
}
