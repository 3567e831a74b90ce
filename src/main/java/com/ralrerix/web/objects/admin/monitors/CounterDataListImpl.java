/*
 * Keeps a bounded rolling history of counter readings and their timestamps, and serves read-only
 * views of it. Writers append through addAndUpdate, which keeps the two parallel lists at the
 * history size. getCopy trims again against the manager's current history size and freezes the
 * lists into arrays, which it hands to a new instance. The readers (get, elements, size,
 * getDataValue, getTimeStamp and the statistics methods) work only on those snapshot arrays, so a
 * list must receive snapshots before any reader is called. Statistic views are cached per type,
 * and per-index CounterData wrappers are built from the snapshot on demand.
 */
package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;

class CounterDataListImpl implements CounterDataList {
    /**
     * counterData values being stored in their insertion order.
     */
    private ArrayList dataValues = null;
    
    /**
     * timeStamp objects being stored in their insertion order.
     */
    private ArrayList timeStamps = null;
    
    /**
     * A (malleable) collection of CounterData object
     */
    private ArrayList counterDatas = new ArrayList();
    
    /**
     * Holds one statistics CounterData per statType, keyed by the autoboxed int, so repeated
     * getStatistics calls for a type return the same object.
     */
    private HashMap statisticsDatas = null;
    
    /**
     * Frozen arrays the readers index into, where index i in both arrays describes the same
     * reading. They are null until setSnapshots or getCopy runs, so size, getDataValue,
     * getTimeStamp and the statistics methods need them set first.
     */
    private Object[] dataValuesSnapshot = null;
    private Object[] timeStampsSnapshot = null;
    
    private boolean counterDatasCreated = false;
    
    //logging related data
    private static final String CLASSNAME = "com.ralrerix.web.objects.admin.monitors.CounterDataListImpl"; 

    
    /**
     * Constructor
     */
    CounterDataListImpl() {
        dataValues = new ArrayList();
        timeStamps = new ArrayList();
        statisticsDatas = new HashMap();
        dataValuesSnapshot = null;
        timeStampsSnapshot = null;
        counterDatasCreated = false;
    }
    
    public Enumeration elements() {
        
        // Wrappers are built from the snapshot while counterDatasCreated is false, and each
        // wrapper is given this list and its index.
        if(!counterDatasCreated) {
            createCounterDatas();
        }
        
        return Collections.enumeration(counterDatas);
    }

    public CounterData get(int ix) {
        
        final String METHOD = "get";
        CounterData value = null;
        
        // Logging after method entry
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "ENTRY", String.valueOf(ix));
        } 
        
        try {
            if(!counterDatasCreated) {
                createCounterDatas();
            }
            value = (CounterData) counterDatas.get(ix);
            return value;
        }
        finally {
            // Logging before method return
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "RETURN", value);
            }
        } 
              
    }

    public int size() {
        final String METHOD = "size";
        // Logging before method return
        int value = dataValuesSnapshot.length;
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "Property value", String.valueOf(value));
        } 
        return value;
    }
    
    /**
     * Synchronized with getCopy so trimming and snapshotting never interleave with an append. Both
     * lists are always changed together, which keeps index i in each describing one reading.
     */
    synchronized void addAndUpdate (String counterData, Date timeStamp, int historySize) {
        // This is computed before the append: zero means the list was already full, and a positive
        // value means the history size shrank. With historySize 3, a size of 3 gives 0, so the add
        // makes 4 and one removal leaves 3. A size of 5 gives 2, so the add makes 6, the loop
        // removes 2 and the extra removal takes 1 more, leaving 3. A negative value just lets the
        // list grow.
        int numObjsToDelete = dataValues.size() - historySize;
        
        dataValues.add(counterData);
        timeStamps.add(timeStamp);
        
        if (numObjsToDelete == 0) {
            //oldest data is removed
            dataValues.remove(0);
            timeStamps.remove(0);

        } else if (numObjsToDelete > 0) {
            /*
             * Guards against inconsistencies between the history size and the number of
             * data values present in the data list
             */
            for (int i = 0; i < numObjsToDelete; i++) {
                dataValues.remove(0);
                timeStamps.remove(0);
                
            }
            dataValues.remove(0);
            timeStamps.remove(0);
            
        }
        
    }
    
     synchronized CounterDataList getCopy() {
        
        // Trims against the manager's current history size, so a shrink takes effect even before
        // the next addAndUpdate. Nothing is appended here, so exactly the excess is removed.
        int numObjsToDelete = dataValues.size() - PerformanceMonitorManager.getInstance().getHistorySize();
        
        if (numObjsToDelete > 0) {
            /*
             * Guards against inconsistencies between the history size and the number of
             * data values present in the data list
             */
            for (int i = 0; i < numObjsToDelete; i++) {
                dataValues.remove(0);
                timeStamps.remove(0);
                
            }
        }
        
        CounterDataListImpl counterDataList = new CounterDataListImpl();
        // toArray makes new arrays, which are stored on this list and also passed to the copy, so
        // both share one snapshot. Later appends change only the lists, not these arrays, which
        // lets the copy's readers run without the lock.
        dataValuesSnapshot = dataValues.toArray();
        timeStampsSnapshot = timeStamps.toArray();
        counterDataList.setSnapshots(dataValuesSnapshot, timeStampsSnapshot);
        return counterDataList;
        
    }

    
    //IMPLEMENTATION DETAILS
    private void createCounterDatas() {
        int count = dataValuesSnapshot.length;
        
        counterDatas = new ArrayList();
        
        for (int i = 0; i < count; i++) {
            counterDatas.add(new CounterDataImpl(this,i));
        }
        
    }

    void setSnapshots(Object[] dataValuesSnapshot, Object[] timeStampsSnapshot) {
        this.dataValuesSnapshot = dataValuesSnapshot;
        this.timeStampsSnapshot = timeStampsSnapshot;
    }

    public String getDataValue(int ix) {
        final String METHOD = "getDataValue";
        // Logging after method entry
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "ENTRY", String.valueOf(ix));
        }   
        String value = (String) dataValuesSnapshot[ix];
        // Logging before method return
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "RETURN", value);
        }
        
        return value;
    }

    public Date getTimeStamp(int ix) {
        final String METHOD = "getTimeStamp";
        // Logging after method entry
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "ENTRY", String.valueOf(ix));
        }  
        
        Date value = (Date) timeStampsSnapshot[ix];
        
        // Logging before method return
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "RETURN", value);
        } 
        return value;
    }
    
    Date getLatestTimestamp() {
        int len = timeStampsSnapshot.length;
        // The newest timestamp is the last element, since appends go to the end. An empty snapshot
        // gives index -1 and an ArrayIndexOutOfBoundsException.
        return (Date)timeStampsSnapshot[len-1];
    }
    
    CounterData getLastData() throws IndexOutOfBoundsException {
        // This is the index of the newest reading, and it is -1 when the snapshot is empty.
        // CounterImpl.getValue turns an IndexOutOfBoundsException from this call into null.
        return new CounterDataImpl(this, dataValuesSnapshot.length-1);
    }
    

    /**
     * Gets a CounterData object reference which holds the specified Statistics.
     * This is useful for finding for example the average counter data value.
     * @param statType The statistics type to be requested.
     */
    public CounterData getStatistics(int statType) {
        final String METHOD = "getStatistics";
        // Logging after method entry
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "ENTRY", String.valueOf(statType));
        }  
         
        // statType is not checked here; getStatisticalValue throws IllegalArgumentException for
        // anything other than 1, 2 or 3.
        CounterData counterData = (CounterData) statisticsDatas.get(statType);
        if(counterData == null) {
            counterData = new CounterDataImpl(this,statType,true);
            statisticsDatas.put(statType,counterData);
        }
        
        // Logging before method return
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "RETURN", counterData);
        }
        
        return counterData;
    }
    
    String getStatisticalValue(int statType) {

        String value = null;
        double avg = 0;
        double max = 0;
        double min = 0;
        
        // Types 1, 2 and 3 select the average, maximum and minimum over the parsed snapshot
        // strings. For values "2", "4" and "9" this gives an average of 15/3 = 5.0, a maximum of
        // 9.0 and a minimum of 2.0. A value that does not parse as a double lets
        // NumberFormatException propagate.
        switch (statType) {
            case 1: // average
                for(int i=0; i<dataValuesSnapshot.length;i++) {
                    avg += Double.parseDouble((String)dataValuesSnapshot[i]);
                }
                // With an empty snapshot this is 0/0, so the result is "NaN".
                avg /= dataValuesSnapshot.length;
                value = String.valueOf(avg);
                break;
            case 2: // maximum
                for(int i=0; i<dataValuesSnapshot.length;i++) {
                    double tmp = Double.parseDouble((String)dataValuesSnapshot[i]);
                    if (max < tmp) { 
                        max = tmp;
                    }
                }
                value = String.valueOf(max);
                break;
            case 3: // minimum
                for(int i=0; i<dataValuesSnapshot.length;i++) {
                    double tmp = Double.parseDouble((String)dataValuesSnapshot[i]);
                    // The i==0 test seeds min with the first value; otherwise the starting 0 would
                    // stay below any positive readings. An empty snapshot leaves "0.0".
                    if ((min > tmp) || (i==0)) { //First value as the init min
                        min = tmp;
                    }
                }
                value = String.valueOf(min);
                break;
            default:
                throw new IllegalArgumentException("Invalid Statistics Type");
        }
        
        return value;
        
    }
    
    /**
     * Returns the snapshot sizes as "values:timestamps".
     */
    public String toString() {
        // Two readings in each array give "2:2".
        String str = "";
        if (dataValuesSnapshot != null)
            str = str + dataValuesSnapshot.length;
        if (timeStampsSnapshot != null)
            str = str + ":" + timeStampsSnapshot.length;
        
        return str;
    }
}
