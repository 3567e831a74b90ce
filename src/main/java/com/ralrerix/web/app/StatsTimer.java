/*
 * Collects per-request timing statistics from paired enter and exit log records and reduces them
 * to one summary. An enter record creates a MethodCall in the MethodCallGroup for its StatsLevel,
 * and an exit record closes the latest open call with the same class and method in that group.
 * computeElapsedTimes folds the groups into a DataImpl, caches it and drops the raw calls, so
 * saveStatsToHeaders and later callers reuse that snapshot until clear. print renders a DataImpl,
 * after any session comments, either as HTML table rows or as tab-separated text.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.log.LogRecord;
import com.ralrerix.web.platform.ContainerServices;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One instance accumulates calls for a request; clear resets both the raw calls and the cached
 * summary so the instance can be reused.
 */
class StatsTimer {
    private static final String CLASS_NAME = StatsTimer.class.getName();
    /**
     * A group is created lazily on the first entry into a level or the first move into it, so an
     * absent key means no call was recorded for that level.
     */
    private Map<StatsLevel, MethodCallGroup> methodCallGroupMap;
    /**
     * Only startRequest and endRequest change this and only isInRequest reads it; recording calls
     * does not depend on it.
     */
    private boolean inRequest = false;
    /**
     * Cached summary: null until computeElapsedTimes runs, and reset to null only by clear.
     */
    private DataImpl timeData;
    /**
     * Extra name/value pairs, created on demand by getCustom and handed to the summary by
     * reference when it is computed.
     */
    private Map<String, String> custom;

    StatsTimer() {
        this.methodCallGroupMap = new EnumMap<>(StatsLevel.class);
    }

    // type 1 writes HTML table rows, any other type writes plain text lines
    static void print(final Writer out, int type, DataImpl data) {
        try {
            // Session comments come first in both formats, and only when non-empty.
            final String comments = ThreadSessionMap.getSessionObjects().comments;
            switch (type) {
                case 1:
                    if (StringUtils.isNotEmpty(comments)) {
                        out.write("<TR><TD>");
                        out.write(comments);
                        out.write("</TD></TR>");
                    }
                    out.write("<TR><TD>");
                    out.write("Total Web Server + IServer processing time : " + data.totalTime + " milliseconds");
                    out.write("</TD></TR>");
                    out.write("<TR><TD>");
                    // Percentages are rounded to whole numbers with Math.round, so 33.4 prints as
                    // 33 and 33.5 as 34.
                    out.write("Web server processing time : " + data.totalAppTime + " milliseconds (" + Math.round(data.percentAppTime) + "%)");
                    out.write("</TD></TR>");
                    out.write("<TR><TD>");
                    out.write("Transmission Time : " + data.totalAccTime + " milliseconds");
                    out.write("</TD></TR>");
                    out.write("<TR><TD>");
                    out.write("IServer processing Time : " + data.totalIServerTime + " milliseconds (" + Math.round(data.percentIServerTime) + "%)");
                    out.write("</TD></TR>");
                    out.write("<TR><TD>&nbsp;&nbsp;&nbsp;");
                    out.write("IServer API time : " + data.totalWebAPITime + " milliseconds (" + Math.round(data.percentWebAPITime) + "%)");
                    out.write("</TD></TR>");
                    out.write("<TR><TD>&nbsp;&nbsp;&nbsp;");
                    out.write("IServer polling time : " + data.totalPollingTime + " milliseconds (" + Math.round(data.percentPollingTime) + "%)");
                    out.write("</TD></TR>");
                    out.write("<TR><TD>");
                    out.write("Number of Web API polling calls : " + data.numPollingCalls);
                    out.write("</TD></TR>");
                    out.write("<TR><TD>");
                    out.write("Number of Web API calls : " + data.numWebAPICalls);
                    out.write("</TD></TR>");
                    out.write("<TR><TD>");
                    // Sent and received counts share one row, separated by a single space.
                    out.write("Bytes sent/received : " + data.bytesSent + " " + data.bytesReceived);
                    out.write("</TD></TR>");
                    out.write("<TR><TD>");
                    out.write("Start Time (millis) : " + data.appStartMillis);
                    out.write("</TD></TR>");
                    out.write("<TR><TD>");
                    out.write("End Time (millis) : " + data.appEndMillis);
                    out.write("</TD></TR>");
                    // Custom entries come from the HashMap built by getCustom, so their order is
                    // not fixed.
                    if (data.hasCustom()) {
                        for (final Map.Entry<String, String> e : data.getCustom().entrySet()) {
                            out.write("<TR><TD>");
                            out.write(e.getKey() + " : " + e.getValue());
                            out.write("</TD></TR>");
                        }
                    }
                    break;
                default:
                    if (StringUtils.isNotEmpty(comments)) {
                        out.write(comments + StringUtils.NEWLINE);
                    }
                    // Label and value are separated by a tab; percentage lines add the rounded
                    // percent as a second tab-separated column.
                    out.write("Total Web Server + IServer processing time (milliseconds) :\t" + data.totalTime + StringUtils.NEWLINE);
                    out.write("Web server processing time (milliseconds, %) :\t" + data.totalAppTime + "\t" + Math.round(data.percentAppTime) + StringUtils.NEWLINE);
                    out.write("Transmission Time (milliseconds) :\t" + data.totalAccTime + StringUtils.NEWLINE);
                    out.write("IServer processing time (milliseconds, %) :\t" + data.totalIServerTime + "\t" + Math.round(data.percentIServerTime) + StringUtils.NEWLINE);
                    out.write("IServer API time (milliseconds, %) :\t" + data.totalWebAPITime + "\t" + Math.round(data.percentWebAPITime) + StringUtils.NEWLINE);
                    out.write("IServer polling time (milliseconds, %) :\t" + data.totalPollingTime + "\t" + Math.round(data.percentPollingTime) + StringUtils.NEWLINE);
                    out.write("Number of Web API polling calls :\t" + data.numPollingCalls + StringUtils.NEWLINE);
                    out.write("Number of Web API calls :\t" + data.numWebAPICalls + StringUtils.NEWLINE);
                    out.write("Bytes sent/received :\t" + data.bytesSent + "\t" + data.bytesReceived + StringUtils.NEWLINE);
                    out.write("Start Time (millis) : \t" + data.appStartMillis + StringUtils.NEWLINE);
                    out.write("End Time (millis) : \t" + data.appEndMillis + StringUtils.NEWLINE);
                    // A blank line separates the fixed block from the custom entries.
                    out.write(StringUtils.NEWLINE);
                    if (data.hasCustom()) {
                        for (final Map.Entry<String, String> e : data.getCustom().entrySet()) {
                            out.write(e.getKey() + " : " + e.getValue());
                            out.write(StringUtils.NEWLINE);
                        }
                    }
                    break;
            }
        }
        catch (IOException e2) {
            // After a write failure the remaining lines are not written; the error is only logged
            // and the finally block still flushes.
            Log.logger.logp(Level.WARNING, StatsTimer.CLASS_NAME, "print", e2.getMessage(), (Throwable)e2);
        }
        finally {
            try {
                // Flushing in finally pushes out whatever was written even after a failure; a
                // flush error is logged rather than thrown.
                out.flush();
            }
            catch (IOException e3) {
                Log.logger.logp(Level.WARNING, StatsTimer.CLASS_NAME, "print", e3.getMessage(), (Throwable)e3);
            }
        }
    }

    // headersToSet is a bit mask selecting which statistics headers to write
    void saveStatsToHeaders(final int headersToSet, final ContainerServices responseAdapter) {
        // Returns the cached summary when one exists, so headers show the data as of the first
        // computation.
        this.computeElapsedTimes();
        // Each bit selects one header, written as a decimal string; for example headersToSet =
        // 0x45 (0x1 + 0x4 + 0x40) sets the IServer, TotCalls and Trans headers and skips the rest.
        if ((headersToSet & 0x1) > 0) {
            responseAdapter.setHeaderValue("X-MSTRStat-IServer", Long.toString(this.timeData.totalIServerTime));
        }
        if ((headersToSet & 0x2) > 0) {
            responseAdapter.setHeaderValue("X-MSTRStat-Web", Long.toString(this.timeData.totalAppTime));
        }
        if ((headersToSet & 0x40) > 0) {
            responseAdapter.setHeaderValue("X-MSTRStat-Trans", Long.toString(this.timeData.totalAccTime));
        }
        if ((headersToSet & 0x4) > 0) {
            responseAdapter.setHeaderValue("X-MSTRStat-TotCalls", Long.toString(this.timeData.numWebAPICalls));
        }
        if ((headersToSet & 0x8) > 0) {
            responseAdapter.setHeaderValue("X-MSTRStat-PollCalls", Long.toString(this.timeData.numPollingCalls));
        }
        if ((headersToSet & 0x10) > 0) {
            responseAdapter.setHeaderValue("X-MSTRStat-BytesSent", Long.toString(this.timeData.bytesSent));
        }
        if ((headersToSet & 0x20) > 0) {
            responseAdapter.setHeaderValue("X-MSTRStat-BytesRecv", Long.toString(this.timeData.bytesReceived));
        }
    }

    private void clearCollected() {
        // timeData is kept here so the computed summary survives; only the raw calls and this
        // timer's custom map go.
        this.methodCallGroupMap.clear();
        this.custom = null;
    }

    void clear() {
        this.clearCollected();
        // Dropping the cache makes the next computeElapsedTimes rebuild from newly collected
        // calls.
        this.timeData = null;
    }

    void startRequest() {
        this.inRequest = true;
    }

    void endRequest() {
        this.inRequest = false;
    }

    boolean isInRequest() {
        return this.inRequest;
    }

    MethodCall processMethodEnter(final StatsLevel level, final LogRecord logRecord) {
        // The group is created on demand, so every entry record is stored.
        return this.getMethodCallGroup(level, true).processMethodEntry(logRecord);
    }

    MethodCall processMethodExit(final StatsLevel level, final LogRecord logRecord) {
        // An exit for a level with no group returns null without logging; a group that finds no
        // match logs the miss itself.
        if (this.methodCallGroupMap.containsKey(level)) {
            return this.methodCallGroupMap.get(level).processMethodExit(logRecord);
        }
        return null;
    }

    /**
     * With createIfNotFound false this returns null for an unseen level instead of adding an empty
     * group.
     */
    MethodCallGroup getMethodCallGroup(final StatsLevel level, final boolean createIfNotFound) {
        MethodCallGroup mcGrp = null;
        if (this.methodCallGroupMap.containsKey(level)) {
            mcGrp = this.methodCallGroupMap.get(level);
        }
        else if (createIfNotFound) {
            mcGrp = new MethodCallGroup();
            this.methodCallGroupMap.put(level, mcGrp);
        }
        return mcGrp;
    }

    // Computed once from the collected calls; the collected data is cleared afterwards
    DataImpl computeElapsedTimes() {
        if (this.timeData == null) {
            this.timeData = new DataImpl();
            // APP_LEVEL gives the total as the sum of its elapsed times, with start and end taken
            // from its first and last listed calls.
            MethodCallGroup mcGrp = this.methodCallGroupMap.get(StatsLevel.APP_LEVEL);
            if (mcGrp != null) {
                this.timeData.totalTime = mcGrp.sumOfElapsedTimes();
                this.timeData.appStartMillis = mcGrp.getStartMillis();
                this.timeData.appEndMillis = mcGrp.getEndMillis();
            }
            mcGrp = this.methodCallGroupMap.get(StatsLevel.API_LEVEL);
            if (mcGrp != null) {
                this.timeData.totalWebAPITime = mcGrp.sumOfElapsedTimes();
            }
            // The three polling levels add into one polling time and one polling call count.
            mcGrp = this.methodCallGroupMap.get(StatsLevel.REPORT_API_POLLING_LEVEL);
            if (mcGrp != null) {
                this.timeData.totalPollingTime += mcGrp.sumOfElapsedTimes();
                this.timeData.numPollingCalls += mcGrp.numberOfCalls();
            }
            mcGrp = this.methodCallGroupMap.get(StatsLevel.DOCUMENT_API_POLLING_LEVEL);
            if (mcGrp != null) {
                this.timeData.totalPollingTime += mcGrp.sumOfElapsedTimes();
                this.timeData.numPollingCalls += mcGrp.numberOfCalls();
            }
            mcGrp = this.methodCallGroupMap.get(StatsLevel.SEARCH_API_POLLING_LEVEL);
            if (mcGrp != null) {
                this.timeData.totalPollingTime += mcGrp.sumOfElapsedTimes();
                this.timeData.numPollingCalls += mcGrp.numberOfCalls();
            }
            // The command send/receive level supplies byte counts parsed from its messages, and
            // its call count becomes the Web API call count.
            mcGrp = this.methodCallGroupMap.get(StatsLevel.CMD_SEND_RECV_LEVEL);
            if (mcGrp != null) {
                this.timeData.setByteInfo(mcGrp.getByteInfo());
                this.timeData.numWebAPICalls = mcGrp.numberOfCalls();
            }
            mcGrp = this.methodCallGroupMap.get(StatsLevel.SLEEP_LEVEL);
            long sleepTime = 0L;
            if (mcGrp != null) {
                sleepTime = mcGrp.sumOfElapsedTimes();
            }
            // Sleep time is counted as polling time.
            this.timeData.totalPollingTime += sleepTime;
            mcGrp = this.methodCallGroupMap.get(StatsLevel.APP_CLIENT_COMMUNICATION_LEVEL);
            if (mcGrp != null) {
                this.timeData.totalAccTime += mcGrp.sumOfElapsedTimes();
            }
            // IServer time is API time plus polling time; for example 300 + 200 = 500, and if the
            // APP total was only 400 it is raised to 500, leaving Web server time at 0 rather than
            // negative.
            this.timeData.totalIServerTime = this.timeData.totalWebAPITime + this.timeData.totalPollingTime;
            if (this.timeData.totalIServerTime > this.timeData.totalTime) {
                this.timeData.totalTime = this.timeData.totalWebAPITime + this.timeData.totalPollingTime;
            }
            // Example: a total of 1000 with 500 of IServer time leaves 500 of Web server time.
            this.timeData.totalAppTime = this.timeData.totalTime - this.timeData.totalIServerTime;
            final DataImpl timeData = this.timeData;
            // With a total of 1000, 300 of API time gives 30.0; when the total is 0 the division
            // yields NaN, which Math.round later turns into 0.
            timeData.percentWebAPITime = timeData.totalWebAPITime * 1.0 / (this.timeData.totalTime * 1.0) * 100.0;
            final DataImpl timeData2 = this.timeData;
            timeData2.percentPollingTime = timeData2.totalPollingTime * 1.0 / (this.timeData.totalTime * 1.0) * 100.0;
            final DataImpl timeData3 = this.timeData;
            timeData3.percentAppTime = timeData3.totalAppTime * 1.0 / (this.timeData.totalTime * 1.0) * 100.0;
            // Sum of the already-rounded parts, so 12.4 and 20.4 give 12 + 20 = 32, not the 33
            // that rounding 32.8 would give.
            this.timeData.percentIServerTime = Math.round(this.timeData.percentWebAPITime) + Math.round(this.timeData.percentPollingTime);
            // The map is passed by reference before clearCollected nulls this timer's field, so
            // the summary keeps the entries.
            if (this.hasCustom()) {
                this.timeData.setCustom(this.getCustom());
            }
            // Calls recorded after this point are ignored by later calls, which return the cache
            // until clear.
            this.clearCollected();
            return this.timeData;
        }
        return this.timeData;
    }

    /**
     * Moves the same MethodCall object between levels; when the source group or the call is
     * missing, a warning is logged and nothing changes.
     */
    void moveMethodCall(final MethodCall call, final StatsLevel fromLevel, final StatsLevel toLevel) {
        if (!this.methodCallGroupMap.containsKey(fromLevel)) {
            Log.logger.logp(Level.WARNING, StatsTimer.CLASS_NAME, "moveMethodCall", "Unable to find the Method Call Group for StatsLevel: " + fromLevel);
            return;
        }
        final MethodCallGroup fromMcGrp = this.methodCallGroupMap.get(fromLevel);
        // MethodCallImpl does not override equals, so List.remove matches only the same instance.
        if (!fromMcGrp.removeCall(call)) {
            Log.logger.logp(Level.WARNING, StatsTimer.CLASS_NAME, "moveMethodCall", "Unable to remove the Method Call Group for StatsLevel: " + fromLevel);
            return;
        }
        // The target group is created if the level has none yet.
        final MethodCallGroup toMcGrp = this.getMethodCallGroup(toLevel, true);
        toMcGrp.addMethodCall(call);
    }

    boolean hasCustom() {
        // Checks without creating the map, unlike getCustom.
        return this.custom != null && !this.custom.isEmpty();
    }

    Map<String, String> getCustom() {
        // Created on first use so callers can add entries to the returned map directly.
        if (this.custom == null) {
            this.custom = new HashMap<>();
        }
        return this.custom;
    }

    /**
     * Package-visible fields are written directly by computeElapsedTimes and read directly by
     * print; the getters expose the same values through StatsHandlerSupport.Data.
     */
    static class DataImpl implements StatsHandlerSupport.Data
    {
        long totalTime;
        long totalWebAPITime;
        long totalPollingTime;
        long totalAppTime;
        long totalIServerTime;
        long totalAccTime;
        int numWebAPICalls;
        int numPollingCalls;
        long bytesSent;
        long bytesReceived;
        double percentWebAPITime;
        double percentPollingTime;
        double percentAppTime;
        /**
         * Holds a whole number even though it is a double, since it is the sum of two rounded
         * percentages.
         */
        double percentIServerTime;
        long appStartMillis;
        long appEndMillis;
        private Map<String, String> custom;

        DataImpl() {
            this.totalTime = 0L;
            this.totalWebAPITime = 0L;
            this.totalPollingTime = 0L;
            this.totalAppTime = 0L;
            this.totalIServerTime = 0L;
            this.totalAccTime = 0L;
            this.numWebAPICalls = 0;
            this.numPollingCalls = 0;
        }

        @Override
        public long getTotalTime() {
            return this.totalTime;
        }

        @Override
        public long getIServerTime() {
            return this.totalIServerTime;
        }

        @Override
        public long getIServerWebAPITime() {
            return this.totalWebAPITime;
        }

        @Override
        public long getIServerPollingTime() {
            return this.totalPollingTime;
        }

        @Override
        public long getWebServerTime() {
            return this.totalAppTime;
        }

        @Override
        public long getTransmissionTime() {
            return this.totalAccTime;
        }

        @Override
        public int getPollingCalls() {
            return this.numPollingCalls;
        }

        @Override
        public int getWebAPICalls() {
            return this.numWebAPICalls;
        }

        @Override
        public long getBytesReceived() {
            return this.bytesReceived;
        }

        @Override
        public long getBytesSent() {
            return this.bytesSent;
        }

        @Override
        public boolean hasCustom() {
            return this.custom != null && !this.custom.isEmpty();
        }

        @Override
        public Map<String, String> getCustom() {
            // Null when no custom entries were handed over; print checks hasCustom first.
            return this.custom;
        }

        void setCustom(final Map<String, String> custom) {
            this.custom = custom;
        }

        // byteInfo holds {bytes sent, bytes received}
        void setByteInfo(final long[] byteInfo) {
            // An array of any other length is ignored and both counts stay at 0.
            if (byteInfo.length == 2) {
                this.bytesSent = byteInfo[0];
                this.bytesReceived = byteInfo[1];
            }
        }
    }

    /**
     * endTime stays 0 until onExit, which is how processMethodExit tells an open call from a
     * closed one.
     */
    private static class MethodCallImpl implements MethodCall
    {
        String className;
        String methodName;
        String message;
        long startTime;
        long endTime;

        MethodCallImpl() {
        }

        @Override
        public void onEnter(final LogRecord logRecord) {
            this.className = logRecord.getSourceClassName();
            this.methodName = logRecord.getSourceMethodName();
            // Times are the LogRecord millis of the enter and exit records.
            this.startTime = logRecord.getMillis();
            this.message = logRecord.getMessage();
        }

        @Override
        public void onExit(final LogRecord logRecord) {
            this.endTime = logRecord.getMillis();
        }

        @Override
        public long getElapsedTime() {
            return this.endTime - this.startTime;
        }

        @Override
        public boolean isMatchingExitRecord(final LogRecord logRecord) {
            // Matching uses only class and method names, not the message.
            return this.className.equals(logRecord.getSourceClassName()) && this.methodName.equals(logRecord.getSourceMethodName());
        }

        @Override
        public String getMessage() {
            return this.message;
        }

        @Override
        public long getStartMillis() {
            return this.startTime;
        }

        @Override
        public long getEndMillis() {
            return this.endTime;
        }
    }

    /**
     * One timed call built from an enter record and completed by a matching exit record.
     */
    interface MethodCall
    {
        void onEnter(LogRecord p0);

        void onExit(LogRecord p0);

        boolean isMatchingExitRecord(LogRecord p0);

        long getElapsedTime();

        String getMessage();

        long getStartMillis();

        long getEndMillis();
    }

    /**
     * Keeps calls in the order they were entered or moved in; sums, counts and byte totals are
     * taken over the whole list.
     */
    static class MethodCallGroup
    {
        /**
         * The whole message must match, with both counts as decimal digits.
         */
        private static final Pattern bytesTransPattern;
        private static final String CLASS_NAME;
        private List<MethodCall> methodCallList;

        MethodCallGroup() {
            this.methodCallList = new ArrayList<>();
        }

        static boolean matchesBytesTransmittedPattern(final String message) {
            // matches requires the entire message to fit the pattern, not just a substring.
            final Matcher matcher = MethodCallGroup.bytesTransPattern.matcher(message);
            return matcher.matches();
        }

        void addMethodCall(final MethodCall call) {
            this.methodCallList.add(call);
        }

        boolean removeCall(final MethodCall call) {
            return this.methodCallList.remove(call);
        }

        /**
         * A new call is always appended, even when an open call for the same method already
         * exists.
         */
        MethodCall processMethodEntry(final LogRecord logRecord) {
            final MethodCall methodCall = new MethodCallImpl();
            methodCall.onEnter(logRecord);
            this.methodCallList.add(methodCall);
            return methodCall;
        }

        // Matches the most recent call entered for the same class and method
        MethodCall processMethodExit(final LogRecord logRecord) {
            // Scanning from the end pairs nested calls correctly: enter A, enter A, exit A closes
            // the second A, and the next exit A closes the first.
            for (int i = this.methodCallList.size() - 1; i >= 0; --i) {
                final MethodCall methodCall = this.methodCallList.get(i);
                if (methodCall.getEndMillis() == 0L && methodCall.isMatchingExitRecord(logRecord)) {
                    methodCall.onExit(logRecord);
                    return methodCall;
                }
            }
            // The miss is logged only when SEVERE is loggable and a record was given; the caller
            // gets null either way.
            if (Log.logger.isLoggable(Level.SEVERE) && logRecord != null) {
                Log.logger.logp(Level.SEVERE, MethodCallGroup.CLASS_NAME, "processMethodExit", "Unable to find a matching enter record for: " + logRecord.getSourceClassName() + "#" + logRecord.getSourceMethodName());
            }
            return null;
        }

        int numberOfCalls() {
            // Counts every call in the list, including ones still open.
            return this.methodCallList.size();
        }

        long sumOfElapsedTimes() {
            long sum = 0L;
            for (final MethodCall methodCall : this.methodCallList) {
                sum += methodCall.getElapsedTime();
            }
            return sum;
        }

        long[] getByteInfo() {
            long bytesSent = 0L;
            long bytesReceived = 0L;
            for (final MethodCall methodCall : this.methodCallList) {
                final String message = methodCall.getMessage();
                final Matcher matcher = MethodCallGroup.bytesTransPattern.matcher(message);
                if (matcher.matches()) {
                    // Example: "bytes_sent=120, bytes_recv=4096" adds 120 to the sent total and
                    // 4096 to the received total.
                    bytesSent += Long.parseLong(matcher.group(1));
                    bytesReceived += Long.parseLong(matcher.group(2));
                }
                else {
                    // A message that does not match is skipped and does not count toward the
                    // totals; it is logged only when SEVERE is loggable.
                    if (!Log.logger.isLoggable(Level.SEVERE)) {
                        continue;
                    }
                    Log.logger.logp(Level.SEVERE, MethodCallGroup.CLASS_NAME, "getByteInfo", "LogRecord message '" + message + "' does not match pattern: " + MethodCallGroup.bytesTransPattern.toString());
                }
            }
            return new long[] { bytesSent, bytesReceived };
        }

        long getStartMillis() {
            // The first listed call is the earliest one entered; on an empty list get throws
            // IndexOutOfBoundsException.
            final MethodCall methodCall = this.methodCallList.get(0);
            return methodCall.getStartMillis();
        }

        long getEndMillis() {
            // The end time of the last listed call, which is 0 if that call is still open.
            final MethodCall methodCall = this.methodCallList.get(this.methodCallList.size() - 1);
            return methodCall.getEndMillis();
        }

        static {
            bytesTransPattern = Pattern.compile("bytes_sent=(\\d+), bytes_recv=(\\d+)");
            // Logger source name used by this group's SEVERE messages.
            CLASS_NAME = MethodCallGroup.class.getName();
        }
    }
}
