/*
 * Abstract base for result-set manipulation that keeps its owning result-set instance and factory,
 * plus default execution, result and validation settings. Property reads log their value at FINE
 * before returning it, and isInstanceModified asks the owner instance. getDeltaXML and
 * requiresNewInstance from the interface are not implemented here, so each concrete subclass must
 * supply them.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

abstract class WebResultSetManipulationImpl extends WebDomSupport implements WebResultSetManipulation {
	WebResultSetInstanceImpl    ownerInstance;
	WebObjectsFactory				factory;
	boolean									acceptPartialResults;

	int											executionFlags;
	int											resultFlags;
	int 										validationLevel;
	
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebResultSetManipulationImpl";

	WebResultSetManipulationImpl(WebObjectsFactory factory, WebResultSetInstanceImpl ownerInstance)
{
		this.ownerInstance = ownerInstance;
		this.factory = factory;
		// 384 is 0x180, with bits 0x100 and 0x80 set. The fields are package-visible, so other
		// classes in this package can change them after construction.
		executionFlags = 384;
		// The OR gives 0x80000020. Because the high bit is set, the int is negative (-2147483616),
		// so treat it as a bit mask and not as a signed count.
		resultFlags = 0x80000000 | 0x00000020;
		validationLevel = 0;
		acceptPartialResults = true;
	}
	
	/**
     * Returns whether the result instance accepts partial results.
	 * @return acceptPartialResults
     */	
    public boolean getAcceptPartialResults() {
        if (Log.logger.isLoggable(Level.FINE)) {
        	Log.logger.logp(Level.FINE, CLASSNAME, "getAcceptPartialResults",
        		"Property value", String.valueOf(acceptPartialResults));
        }
                                       
        return acceptPartialResults;
    }
    
    /**
     * This function sets acceptPartialResults property. <br> 
	 * By default, it is true, <br>
	 * which means result instance will accept partial result. <br>
     * @param value true = accept partial result
     */
    public void setAcceptPartialResults(boolean value) {
        if (Log.logger.isLoggable(Level.FINE)) {
        	Log.logger.logp(Level.FINE, CLASSNAME, "setAcceptPartialResults",
        		"Property value", String.valueOf(value));
        }
                
        acceptPartialResults = value;            
    }

    public int getResultFlags()
    {
        if (Log.logger.isLoggable(Level.FINE)) {
        	Log.logger.logp(Level.FINE, CLASSNAME, "getResultFlags",
        		"Property value", String.valueOf(resultFlags));
        }
    	return resultFlags;
    }
    
    public int getExecutionFlags()
    {
        if (Log.logger.isLoggable(Level.FINE)) {
        	Log.logger.logp(Level.FINE, CLASSNAME, "getExecutionFlags",
        		"Property value", String.valueOf(executionFlags));
        }
    	return executionFlags;
    }
    
    public boolean isInstanceModified() throws WebObjectsException {
        // Nothing is cached here: every call asks the owner instance, so ownerInstance must be
        // non-null or this throws NullPointerException.
        boolean isModified =  ownerInstance.isModified();
        
        if (Log.logger.isLoggable(Level.FINE)) {
        	Log.logger.logp(Level.FINE, CLASSNAME, "isInstanceModified", 
        		"Property value", String.valueOf(isModified));
        }
        return isModified;                 
    }

}
