package com.ralrerix.webapi;

import com.ralrerix.utils.log.MSTRLog;

/**
 * Collects timing and transmitted byte counts for a request and writes them
 * to the performance log when performance logging is enabled.
 */
class WebAPIPerfManager {
    /**
     * Blank after reset, so finish() logs an empty component unless init set one.
     */
    private String componentInfo;       // saved from user request
    private boolean enabled;
    private long startTime;
    private int sentBytes;
    private int recvBytes;

    /**
     * Starts disabled, so addXmitInfo and finish do nothing until init finds logging enabled.
     */
    WebAPIPerfManager() {
        super();
        reset();
        this.enabled = false;
    }

    private void reset() {
        this.componentInfo = "";
        this.startTime = 0;
        this.sentBytes = 0;
        this.recvBytes = 0;
    }

    //
    // Re-evaluates whether performance logging is enabled
    void refreshEnabledStatus() {
        int nPerfLogLevel = MSTRLog.getPerformanceLogStatus();
        // Only bit 1 of the performance log status turns this on.
        this.enabled = ( (nPerfLogLevel & 1) == 1 );
    }

    //
    // Begin processing for a request
    //    we reset just in case previous logging was interrupted
    void init(String componentInfo) {

        // Only log perf counters if performance logging enabled at right level
        refreshEnabledStatus();

        if( this.enabled ) {    // SHORTCUT
            // Clears counters left over if an earlier request never reached finish().
            this.reset();
            this.componentInfo = componentInfo;
            this.startTime = System.currentTimeMillis();
        }
    }

    //
    // Records the byte counts of a complete transmission
    void addXmitInfo(int nBytesSent, int nBytesRecvd) {
        if( this.enabled ) {
            // Counts are replaced, not added, so only the last transmission is reported.
            this.sentBytes = nBytesSent;
            this.recvBytes = nBytesRecvd;
        }
    }

    //
    // Logs the collected stats and disables logging until the next init
    void finish() {
        if( this.enabled ) {
            long endTime = System.currentTimeMillis();

            // Here we log the desired performance stats for this completed request/reply set
            String jStrPerf =
                "[total_time=" + String.valueOf(endTime - this.startTime) +
                ", bytes_sent=" + String.valueOf(this.sentBytes) +
                ", bytes_recv=" + String.valueOf(this.recvBytes) +
                ".]";
            MSTRLog.logPerformance(1, this.componentInfo, jStrPerf);
            // Turning off here keeps a second finish() from logging the same request twice.
            this.enabled = false;
        }
    }
}
