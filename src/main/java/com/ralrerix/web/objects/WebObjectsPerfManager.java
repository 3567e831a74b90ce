package com.ralrerix.web.objects;

import com.ralrerix.utils.log.MSTRLog;

class WebObjectsPerfManager
{
    // Member variables
    private boolean enabled;
    /**
     * All times are wall-clock milliseconds from System.currentTimeMillis().
     */
    private long startTime;
    private long startAPITime;
    private long totalAPITime;
    private long numAPICalls;
    private long startSleepTime;
    private long totalSleepTime;
    private String componentInfo;
    /**
     * Depth of nested init calls; only the outermost init resets counters and starts the timer.
     */
    private int numCalls;
    
    // Constructor
    WebObjectsPerfManager()
    {
        reset();
        enabled = false; // assume it is not enabled to start
    }
    
    // Methods
    
    // Resets all of the internal members
    private void reset()
    {
        startTime = 0L;
        startAPITime = 0L;
        totalAPITime = 0L;
        numAPICalls = 0L;
        startSleepTime = 0L;
        totalSleepTime = 0L;
        componentInfo = "";
        numCalls = 0;
    }
    
    // Gets the status of performance logging from the logger.  The bit associated with WebObjects 
    // needs to be set in the logger in order for us to turn on performance logging.
    void refreshEnabledStatus()
    {
        int logStatus = MSTRLog.getPerformanceLogStatus();
        int logBit = 2;
        // Bit 2 of the logger's performance status enables logging for this component.
        enabled = ((logStatus & logBit) == logBit);
    }
    
    // This will initialize the performance manager so that it can start timing a web request.  Since some classes may call up to this
    // class to do a function and that function might use another API call, this allows those classes multiple calls back to this
    // method (must call finish() for each call to this method).
    void init(String componentId)
    {
        // Enabling is rechecked on every init, including nested ones, so a change in the logger
        // takes effect straight away.
        refreshEnabledStatus();
        if(enabled)
        {
            if(numCalls == 0)
            {
                reset();
                componentInfo = componentId;
                ++numCalls;
                startTime = System.currentTimeMillis();
            }
            else
            {
                ++numCalls;
            }
        }
        else
        {
            numCalls = 0;
        }
    }
    
    void finish()
    {
        if(enabled)
        {
            // Only the finish matching the outermost init writes the log entry; inner calls just
            // lower the depth.
            if(numCalls > 1)
            {
                --numCalls;
            }
            else
            {
                long endTime = System.currentTimeMillis();
                long totalTime = endTime - startTime;
                StringBuffer buffer = new StringBuffer();
                buffer.append("[total_time=");
                buffer.append(String.valueOf(totalTime));
                buffer.append(", api_time=");
                buffer.append(String.valueOf(totalAPITime));
                buffer.append(", api_calls=");
                buffer.append(String.valueOf(numAPICalls));
                buffer.append(", sleep_time=");
                buffer.append(String.valueOf(totalSleepTime));
                buffer.append(".]");
                MSTRLog.logPerformance(2, componentInfo, buffer.toString());
                enabled = false; // stays off until the next init() re-reads the logger status
                numCalls = 0;
            }
        }
    }
    
    void startAPICall()
    {
        if(enabled)
        {
            startAPITime = System.currentTimeMillis();
        }
    }
    
    void endAPICall()
    {
        if(enabled)
        {
            long endTime = System.currentTimeMillis();
            // A start with no matching end, or two starts in a row, uses only the latest start
            // time.
            totalAPITime += (endTime - startAPITime);
            ++numAPICalls;
        }
    }
    
    void startSleep()
    {
        if(enabled)
        {
            startSleepTime = System.currentTimeMillis();
        }
    }
    
    void endSleep()
    {
        if(enabled)
        {
            long endTime = System.currentTimeMillis();
            totalSleepTime += (endTime - startSleepTime);
        }
    }

}
