package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;

import java.util.Date;
import java.util.Locale;

/**
 * A counter whose history lives in one CounterDataListImpl; readers get snapshot copies through
 * getValues.
 */
class CounterImpl extends AbstractCounter {
    
    private CounterDataListImpl dataList;
    private boolean isLogged;
    private boolean isLoggedToStats;
    
    //logging related data
    private static final String CLASSNAME = "com.ralrerix.web.objects.admin.monitors.CounterImpl"; 
    
    CounterImpl(AbstractInstance ownerInstance, String parentID, String objectID) {
        super(ownerInstance, parentID, objectID);
        dataList = new CounterDataListImpl();
    }
    
    /**
     * Returns the newest value from a fresh snapshot, or null when no value has been recorded yet.
     */
    public CounterData getValue() {
        
        CounterData value = null;
        final String METHOD = "getValue";
        try {
            CounterDataList counterDataList = getValues();
            // Each call takes a new copy, so the trim and copy run on every read.
            value =  ((CounterDataListImpl)counterDataList).getLastData();
        }
        catch (IndexOutOfBoundsException ioube) {
            value = null;
        }

        // Logging before method return
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "Property value", value);
        }
        
        return value;
        
    }
    

    /**
     * Gets the isLogged property value which indicates whether performance data has been logged to
     * the intelligence server repository for this counter
     *
     * @return boolean
     */
    public boolean isLogged() {
        return isLogged;    
    }

    /**
     * Gets the isLoggedToStats property value which indicates whether statistics information
     * has been logged for this counter
     *
     * @return boolean
     */
    public boolean isLoggedToStats() {
        return isLoggedToStats;    
    }
       
    
    /**
     * Returns a <tt>CounterDataList</tt> object that has the lastest data values 
     * for this counter instance.
     * 
     * @return Most recent counter values
     */
    
    public CounterDataList getValues() {
        
        CounterDataList counterList = null;
        final String METHOD = "getValues";
        
        // Logging after method entry
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "ENTRY");
        }
        
        try {   
            counterList = dataList.getCopy();
            
            return counterList;
        } 
        finally {
            
            // Log for method return
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "RETURN", counterList);
            }
        }      
    }   
    
    /**
     * historySize bounds how many entries addAndUpdate keeps.
     */
    void addValue(String counterData, Date timeStamp, int historySize) {
        dataList.addAndUpdate(counterData, timeStamp, historySize);
    }

    void addIsLogged(boolean isLogged) {
        this.isLogged = isLogged;
        
    }
    
    void addIsLoggedToStats(boolean isLoggedToStats) {
        this.isLoggedToStats = isLoggedToStats;
        
    }
    

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.admin.monitors.AbstractCounter#loadLocalizedInfo(java.util.Locale)
     */
    void loadLocalizedInfo(Locale locale) {
        ((AbstractInstance)getOwnerInstance()).loadLocalizedInfo(locale);
        
    }
    
}
