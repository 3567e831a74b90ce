/*
 * Forwards each Sync call to a target Sync, logging ENTRY before and RETURN after at FINE on the
 * package logger.
 */
package com.ralrerix.utils.concurrent;

import com.ralrerix.utils.log.Level;

public class SyncLogWrapper implements Sync {
	
	public static final boolean printStackTrace = false;
	
    private Sync target;
    
    private static final String CLASSNAME = SyncLogWrapper.class.getName();
    
	public SyncLogWrapper(Sync target) {
		if(target == null) {
			throw new IllegalArgumentException("Sync target may not be null");
		}
		this.target = target;
	}

	
	/**
	 * If the target throws, no RETURN record is written, unlike attempt.
	 */
	public void acquire() throws  InterruptedException {
		Log.logger.logp(Level.FINE, CLASSNAME, "acquire", "ENTRY");
		target.acquire();
		Log.logger.logp(Level.FINE, CLASSNAME, "acquire", "RETURN");
	}

	
	public boolean attempt(long msec) throws  InterruptedException {
		// Starts false so that, if the target attempt throws, the finally block logs false as the
		// result.
		boolean rc = false;
		Log.logger.logp(Level.FINE, CLASSNAME, "attempt", "ENTRY", String.valueOf(msec));
		try {
			rc = target.attempt(msec);
            return rc;
		} finally {
		    Log.logger.logp(Level.FINE, CLASSNAME, "attempt", "RETURN",
		                    String.valueOf(rc));
		}   
	}

	
	public void release() {
		Log.logger.logp(Level.FINE, CLASSNAME, "release", "ENTRY");
		target.release();
		Log.logger.logp(Level.FINE, CLASSNAME, "release", "RETURN");
	}

	
}
