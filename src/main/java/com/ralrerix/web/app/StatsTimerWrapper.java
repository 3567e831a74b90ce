/*
 * Collects per-thread timing statistics from log records. `process` drops a record unless the
 * calling thread's timer is in a request. Otherwise it picks a stats level from the record's
 * source class, method and message, and passes ENTRY and RETURN records on as method enter and
 * exit events. RETURN records of some result-fetching calls are moved to a polling level when
 * their status parameter marks the call as still polling. STATISTIC records with two parameters
 * are stored as name/value pairs, and the other methods hand request start, end, clearing,
 * elapsed-time computation and header output to the same thread's timer.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.log.LogRecord;
import com.ralrerix.web.platform.ContainerServices;
import com.ralrerix.webapi.IntWrapper;

import java.io.Writer;

/**
 * Wrapper around StatsTimer. Does filtering (i.e., only handle stats events from WebAPI, HTTP
 * workflow, etc.)
 */
class StatsTimerWrapper {

    private static final String CLASS_OBJECT_SERVER = "com.ralrerix.webapi.CDSSXMLObjectServer";

    private static final String CLASS_DOCUMENT_SERVER = "com.ralrerix.webapi.CDSSXMLDocumentServer";

    private static final String CLASS_REPORT_SERVER = "com.ralrerix.webapi.CDSSXMLReportServer";

    private static final String CLASS_SLEEP = "com.ralrerix.utils.WebStatsHelper";

    private static final String CLASS_ACC = "com.ralrerix.web.beans.MarkupOutputImpl";

    private static final String METH_GET_SEARCH_RESULTS = "GetSearchResults";

    private static final String METH_GET_EXECUTION_RESULTS_AS_STREAM = "GetExecutionResultsAsStream";

    private static final String METH_GET_EXECUTION_RESULTS_EX = "GetExecutionResultsEx";

    private static final String METH_GET_EXECUTION_RESULTS = "GetExecutionResults";

    private static final String METH_SLEEP = "sleep";

    private static final String METH_ACC = "send";

    private static final String PACKAGE_WEBAPI = "com.ralrerix.webapi";

    private static final String CLASS_NAME = StatsTimerWrapper.class.getName();

    /**
     * Static and thread-local, so every wrapper instance on one thread shares a single timer,
     * created on that thread's first access, while other threads never see it.
     */
    private static ThreadLocal<StatsTimer> statsTimer = new ThreadLocal<StatsTimer>() {
        @Override
        protected StatsTimer initialValue() {
            return new StatsTimer();
        }
    };

    /**
     * Does filtering based on the event type. If the event belongs to one of the methods that are
     * being measured, pass along to {@code StatsTimer}. If stats log messages are found, they are
     * added to the {@code StatsTimer#custom} map.
     */
    void process(LogRecord record) {
        // Every record is ignored while the timer is not in a request, including STATISTIC
        // records.
        if (!getThreadLocalStatsTimer().isInRequest()) {
            return;
        }

        // The webapi package is checked first, so a class under that package never reaches the
        // branches below.
        if (record.getSourceClassName().startsWith(PACKAGE_WEBAPI)) {
            if ("ENTRY".equals(record.getMessage())) {
                processMethodEnter(StatsLevel.API_LEVEL, record);
            } else if ("RETURN".equals(record.getMessage())) {
                // The call is first closed at API level and then, if `getAPILevel` picks another
                // level, moved there; a null call (no matching enter) is not moved.
                StatsTimer.MethodCall call = processMethodExit(StatsLevel.API_LEVEL, record);
                StatsLevel apiLevel = getAPILevel(record);
                if (call != null && !apiLevel.equals(StatsLevel.API_LEVEL)) {
                    getThreadLocalStatsTimer().moveMethodCall(call, StatsLevel.API_LEVEL, apiLevel);
                }
            } else if (record.getMessage() != null && StatsTimer.MethodCallGroup.matchesBytesTransmittedPattern(record.getMessage())) {
                // A bytes-transmitted message is a single record, so it is recorded as an enter
                // immediately followed by an exit at the same level.
                processMethodEnter(StatsLevel.CMD_SEND_RECV_LEVEL, record);
                processMethodExit(StatsLevel.CMD_SEND_RECV_LEVEL, record);
            }
        } else if (record.getSourceClassName().startsWith("com.ralrerix.web.app.ServletEventHandler")) {
            if ("ENTRY".equals(record.getMessage())) {
                processMethodEnter(StatsLevel.APP_LEVEL, record);
            } else if ("RETURN".equals(record.getMessage())) {
                processMethodExit(StatsLevel.APP_LEVEL, record);
            }
        } else if (record.getSourceClassName().equals(CLASS_SLEEP)
                && record.getSourceMethodName().equals(METH_SLEEP)) {
            if ("ENTRY".equals(record.getMessage())) {
                processMethodEnter(StatsLevel.SLEEP_LEVEL, record);
            } else if ("RETURN".equals(record.getMessage())) {
                processMethodExit(StatsLevel.SLEEP_LEVEL, record);
            }
        } else if (record.getSourceClassName().equals(CLASS_ACC)
                && record.getSourceMethodName().equals(METH_ACC)) {
            if ("ENTRY".equals(record.getMessage())) {
                processMethodEnter(StatsLevel.APP_CLIENT_COMMUNICATION_LEVEL, record);
            } else if ("RETURN".equals(record.getMessage())) {
                processMethodExit(StatsLevel.APP_CLIENT_COMMUNICATION_LEVEL, record);
            }
        }

        // Checked separately from the branches above, so a STATISTIC record from any source class
        // is stored, provided it has exactly two parameters; both are converted with
        // String.valueOf, so a null parameter is stored as "null".
        if ("STATISTIC".equals(record.getMessage())) {
            Object[] parameters = record.getParameters();
            if (parameters != null && parameters.length == 2) {
                getThreadLocalStatsTimer().getCustom().put(String.valueOf(parameters[0]), String.valueOf(parameters[1]));
            }
        }
    }

    void processMethodEnter(final StatsLevel statsLevel, final LogRecord record) {
        getThreadLocalStatsTimer().processMethodEnter(statsLevel, record);
    }

    StatsTimer.MethodCall processMethodExit(final StatsLevel statsLevel, final LogRecord record) {
        return getThreadLocalStatsTimer().processMethodExit(statsLevel, record);
    }

    void clear() {
        getThreadLocalStatsTimer().clear();
    }

    StatsTimer.DataImpl computeElapsedTimes() {
        return getThreadLocalStatsTimer().computeElapsedTimes();
    }

    /**
     * Works only on the given holder, typically one returned by `computeElapsedTimes`, and does
     * not read the thread's timer.
     */
    void print(Writer writer, int tabWidth, StatsTimer.DataImpl holder) {
        StatsTimer.print(writer, tabWidth, holder);
    }

    void saveStatsToHeaders(int tabWidth, ContainerServices response) {
        getThreadLocalStatsTimer().saveStatsToHeaders(tabWidth, response);
    }

    /**
     * The three execution-results methods read the status from parameter 0 and choose the report
     * or document polling level by class. An unexpected class is logged and kept at API level.
     * GetSearchResults on the object server reads parameter 1 instead, and any other record stays
     * at API level.
     */
    private StatsLevel getAPILevel(LogRecord record) {
        String methodName = record.getSourceMethodName();
        String className = record.getSourceClassName();
        if (methodName.equals(METH_GET_EXECUTION_RESULTS) || methodName.equals(METH_GET_EXECUTION_RESULTS_EX)
                || methodName.equals(METH_GET_EXECUTION_RESULTS_AS_STREAM)) {
            StatsLevel level;
            if (className.equals(CLASS_REPORT_SERVER)) {
                level = StatsLevel.REPORT_API_POLLING_LEVEL;
            } else if (className.equals(CLASS_DOCUMENT_SERVER)) {
                level = StatsLevel.DOCUMENT_API_POLLING_LEVEL;
            } else {
                Log.logger.logp(Level.WARNING, CLASS_NAME, "getAPILevel", "Unexpected class name found for method  'GetExecutionResults': " + className);
                return StatsLevel.API_LEVEL;
            }
            // A status that does not count as polling falls through to API_LEVEL below.
            if (hasPollingStatus(record, 0)) {
                return level;
            }
        } else if (methodName.equals(METH_GET_SEARCH_RESULTS)
                && className.equals(CLASS_OBJECT_SERVER)
                && hasPollingStatus(record, 1)) {
            return StatsLevel.SEARCH_API_POLLING_LEVEL;
        }

        return StatsLevel.API_LEVEL;
    }

    /**
     * Returns false for a null record, null parameters, an array shorter than parameterIndex + 1
     * (index 1 needs at least two entries) or a value that is neither IntWrapper nor Integer. For
     * example, a status of 5 counts as polling, while 21 does not.
     */
    private boolean hasPollingStatus(LogRecord record, int parameterIndex) {
        if (record != null
                && record.getParameters() != null
                && record.getParameters().length >= parameterIndex + 1) {
            Object statusObject = record.getParameters()[parameterIndex];
            if (statusObject instanceof IntWrapper || statusObject instanceof Integer) {
                int status;
                if (statusObject instanceof IntWrapper) {
                    status = ((IntWrapper) statusObject).getInt();
                } else {
                    status = (Integer) statusObject;
                }

                // any status other than these final ones means the call was still polling
                return status != 1
                        && status != 3
                        && status != 2
                        && status != 21;
            }
        }

        return false;
    }

    private StatsTimer getThreadLocalStatsTimer() {
        return statsTimer.get();
    }

    void startRequest() {
        getThreadLocalStatsTimer().startRequest();
    }

    void endRequest() {
        getThreadLocalStatsTimer().endRequest();
    }
}
