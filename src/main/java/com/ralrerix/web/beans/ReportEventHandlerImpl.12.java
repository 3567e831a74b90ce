package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebAssociatedSchedules;
import com.ralrerix.web.objects.WebDatamart;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.objects.WebSubscriptionAssociatedUsers;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This handler for ReportBean events works through _rb and the current event.
 */
class ReportEventHandlerImpl extends ObjectEventHandlerImpl implements EnumReportBeanEvents {

    private ReportBeanImpl _rb = null;
    private WebEvent event = null;

    // type of the view mode to switch to after postDrill
    int _postDrillViewMode = -1;

    /**
     * handle set thresholds grid display event
     *
     */
     private boolean handleThresholdsDisplay() throws WebObjectsException, WebException, WebBeanException,
            WebException, WebBeanException, WebReportValidationException, WebObjectsException {
        boolean successful = false;
        try {

            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering( "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleThresholdsDisplay" );
            }

            // get value
            String show= getArgumentValue(4193);

            ((ViewBeanImpl)_rb.getViewBean()).showAllThresholds("1".equals(show));

            // The change is registered to be applied when data is next collected, not right away.
            applyChangesOnCollectData();

            successful = true;

        }
        finally {

            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleThresholdsDisplay", String.valueOf(successful));
            }

        }

        return successful;
    }


    /**
     * class that binds column and new size together to be processed by a resize event.
     */
    private static class ResizeRequest {

        private ResizeRequest(String key, int newSize) {
            this.newSize = newSize;
            this.key = key;
        }

        private ResizeRequest(String key, String sizeString) throws WebException {
            this.newSize = parseIntegerValue(sizeString, "New Size");
            this.key = key;
        }

        String getKey() {
            return key;
        }

        int getNewSize() {
            return newSize;
        }

        private int newSize;
        private String key;
    }

    /**
     * splits the event argument specifying column size requests into requests for individual columns.
     *
     *
     * @param sizeRequestString the resize requests to be decoded.
     *
     * @return list of ResizeRequest objects matching the resize requests in the arguments of the resizeColumn event.
     * @throws WebException
     */
    private ArrayList splitResizeRequests(String sizeRequestString) throws WebException {

        // Returns an empty list for a null or empty argument. Otherwise the argument is a run of
        // "key:size" pairs joined by "_", and any bad pair fails the whole call with nothing
        // applied.
        ArrayList result = new ArrayList();

        if (sizeRequestString != null && sizeRequestString.length() > 0) {

              StringTokenizer st = new StringTokenizer(sizeRequestString, "_");

              String key = null;
              String val = null;
              String token = null;


            for (;st.hasMoreTokens();) {
                token = st.nextToken();
                if (token != null && token.length() > 0) {

                        int pos_equal = token.indexOf(":");

                        // A position of -1 means there is no ":", and 0 means the key is empty.
                        // Both are rejected here before substring is called.
                        if (pos_equal <= 0) {
                            WebException ex = new WebException( "Illegal format for resize request. Missing Column Identifier");
                            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "splitResizeRequests", "EXCEPTION", ex);
                            throw ex;
                        }

                        key = token.substring(0, pos_equal);
                        // Only the first ":" splits the pair, so "a:1:2" gives the size text
                        // "1:2", which then fails to parse as an integer.
                        val = token.substring(pos_equal+1);


                        // This catches a pair that ends in ":", such as "a:", because its size
                        // text is empty.
                        if (key.length() == 0 || val.length() ==0) {
                            WebException ex = new WebException("Illegal format for resize request. Missing Column Identifier/New Size");
                            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "splitResizeRequests", "EXCEPTION", ex);
                            throw ex;
                        }

                        // An "allcolumns" pair drops every request parsed before it, but pairs
                        // after it are still added. For example "a:10_allcolumns:50_b:20" yields
                        // allcolumns:50 then b:20.
                        if ("allcolumns".equalsIgnoreCase(key)) {
                            // all columns implies all other column resize requests are irrelevant
                            result.clear();
                        }

                        // A size that is not an integer throws a WebException from
                        // parseIntegerValue, so this list is never partly returned.
                        ResizeRequest r = new ResizeRequest(key, val);
                        result.add(r);

                } else {
                        WebException ex = new WebException( "Illegal format for resize requests.");
                        Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "splitResizeRequests", "EXCEPTION", ex);
                        throw ex;
                }
            }
        }
        return result;
    }



    /**
     * utility method to parse the specified input string as integer.
     *
     *
     * @param textToParse string representation of the integer to decode.
     * @param paramName the parameter name of the integer. to be used to throw proper exception.
     *
     * @return the parsed value
     * @throws WebException
     */
    static int parseIntegerValue(final String textToParse, final String paramName) throws WebException {
        try {
            // A null, empty or non-numeric text throws NumberFormatException here. It is rethrown
            // as a WebException that names paramName, so callers only ever see WebException.
            int val = Integer.parseInt(textToParse);
            return val;
        } catch (NumberFormatException ex) {
            WebException ex2 = new WebException("Illegal " + paramName, ex);
            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "parseIntegerValue", "EXCEPTION", ex2);
            throw ex2;
        }
    }


    /**
     * utility method to parse the specified input string as boolean.
     *
     *
     * @param textToParse string representation of the boolean value
     * @param defaultValue the default value
     *
     * @return the parsed value or default  if no text specified.
     *
     */
    static boolean parseBoolean(final String textToParse, final boolean defaultValue) {
        // A null or empty text gives defaultValue. Otherwise only "1", "true" or "yes" (the last
        // two in any case) give true, and every other text gives false.
        return StringUtils.isNotEmpty(textToParse)?"1".equals(textToParse) || "true".equalsIgnoreCase(textToParse) || "yes".equalsIgnoreCase(textToParse):defaultValue;
    }


    public Class getSupportedWebComponentType() {
        return ReportBean.class;
    }

    private WebObjectInfo getObjectReplaceFilterWithCG(String id, int subType) throws WebObjectsException {

        // Only subtype 1 is fetched with the extra 257 argument. Every other subtype uses the
        // plain lookup.
        if (subType == 1) {
            return getObject(id, subType, 257);
        }
        else {
            return getObject(id, subType);
        }
    }



    private boolean handleDefineDatamartEvent() throws WebObjectsException, WebBeanException    {
        boolean successful = false;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering( "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleDefineDatamartEvent" );
            }

            // When the report has no datamart info nothing is changed, and the method still
            // reports success.
            WebDatamart  datamart = _rb.getReportInstance().getDatamartInfo(true);

            if (datamart != null) {

                boolean createTableWithUnicodeSupport = false;
                boolean appendToTable = false;

                // An absent argument leaves append and Unicode support false. A present argument
                // turns them on only when it is "1".
                if (getArgumentValue(4206) != null ) {
                    appendToTable = "1".equals(getArgumentValue(4206));
                }

                if (getArgumentValue(4207) != null ) {
                    createTableWithUnicodeSupport = "1".equals(getArgumentValue(4207));
                }
                datamart.getTable().setName(getArgumentValue(4205), createTableWithUnicodeSupport);
                datamart.getTable().setAppendToTable(appendToTable);

                // The DB role is replaced only when its argument is present. Otherwise any role
                // already set is kept.
                if(getArgumentValue(4204) != null) {
                    datamart.setDBRole(_rb.getSessionInfo().getFactory().getObjectSource().getObject(getArgumentValue(4204), 29, false));
                }

                applyChangesOnCollectData();
            }

            successful = true;

        }   finally {

            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting( "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleDefineDatamartEvent", String.valueOf(successful) );
            }
        }
        return true;
    }

    private boolean handleUnsetDatamartEvent() throws WebBeanException {
        boolean successful = false;
        try {


            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering( "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleUnsetDatamartEvent" );
            }

            _rb.getReportInstance().clearDatamartInfo();

            // The mask clears only bit 26 of the execution flags, once the datamart info has been
            // cleared. All other flags are kept.
            _rb.setExecutionFlags( _rb.getExecutionFlags() & 0xfbffffff);

            applyChangesOnCollectData();

            successful = true;
        }  finally {

            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting( "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleUnsetDatamartEvent", String.valueOf(successful) );
            }
        }
        return true;
    }


    /**
     * A null or non-numeric argument returns early and leaves _postDrillViewMode as it was. Any
     * other number overwrites it.
     */
    private void setupViewMode(String strVM) {

        if (strVM == null) {
            return;
        }

        final int NONE = -1;

        int new_vm =  NONE;

        int i_vm;

        try {
            i_vm = Integer.parseInt(strVM);
        } catch (NumberFormatException e) {
            // ignore
            return;
        }


        switch(i_vm) {
        case 1:
            new_vm = 1;
            break;

        case 2:
            new_vm = 2;
            break;

        // The incoming value 7 is stored as 3, so the stored mode is not always the number
        // received.
        case 7:
            new_vm = 3;
            break;

        // Numbers with no mapping reset the mode to -1, the same value the field starts with.
        default:
            new_vm = NONE;
        }

        _postDrillViewMode = new_vm;
    }


    private boolean handleAddShortcutMetric() throws WebObjectsException, WebBeanException, WebException, WebReportValidationException {
        try {

            int functionType = Integer.parseInt(event.getArgumentValue(4235));

            int addPosition = -1;

            // The position stays -1 when the event carries no value for it.
            if ( event.getArgumentValueCount(4236) > 0) {
                addPosition = Integer.parseInt(event.getArgumentValue(4236));
            }

            String unitsStr = event.getArgumentValue(4237);

            List units = null;
            if (! StringUtils.isEmpty(unitsStr)) {
                units = new ArrayList();
                // Units arrive as "id,type" pairs joined by "!", for example "X,12!Y,4", which
                // looks up two objects. Leaving the text empty passes null units rather than an
                // empty list.
                String[] unitStrings = StringUtils.split(unitsStr, "!");
                for (int i = 0; i < unitStrings.length; i++) {
                    String unit = unitStrings[i];
                    String[] elems = StringUtils.split(unit, ",");
                    String id = elems[0];
                    // A type that is not numeric is caught below and rethrown as a WebException,
                    // like a bad function type.
                    int type = Integer.parseInt(elems[1]);
                    WebObjectInfo o = getObject(id,type);
                    units.add(o);
                }
            }

            // Build the page tree only when automatic page-by is available
            if (_rb.isFeatureAvailable("auto-pageby")) {
                // Bit 30 is set or cleared before the metric is added, so the result flags match
                // the auto-pageby feature for the manipulation that follows.
                _rb.setResultFlags( _rb.getResultFlags() | 0x40000000);
                try {
                    // If the page tree setting fails, the error is ignored so that adding the
                    // metric still proceeds.
                    _rb.getResultSettings().setFirstOrderPageTree(true);
                } catch (WebBeanException e) {
                    // ignore
                }
            } else {
                // This mask clears the same bit 30 that 0x40000000 sets.
                _rb.setResultFlags( _rb.getResultFlags() & 0xbfffffff);
            }

            getReportManipulator().addShortcutMetric(functionType, addPosition, units);
        }
        catch(NumberFormatException ex) {
            Log.logger.logp(Level.WARNING,
                            "com.ralrerix.web.beans.ReportEventHandlerImpl",
                            "handleAddShortcutMetric",
                            "Illegal Function Type", ex);
            throw new WebException(ex);
        }
        return true;
    }



    private boolean handleSaveAssociatedSchedules() throws WebObjectsException, WebBeanException, WebException,
            WebReportValidationException {

        WebAssociatedSchedules s = getObjectsFactory().getAssociatedScheduleSource().getWebAssociatedSchedulesForObject(_rb);

        String xml = event.getArgumentValue(4238);

        SubscriptionEventHelper.handleAssociatedSchedulesEvent(getArgumentValue(4239), s, xml, getObjectsFactory(), "\u001f");

        return true;
    }

    private boolean handleSaveAssociatedUsers() throws WebObjectsException,
            WebBeanException, WebException, WebReportValidationException {
        WebSubscriptionAssociatedUsers s = getObjectsFactory()
                .getAssociatedScheduleSource()
                .getWebSubscriptionAssociatedUsers(_rb);

        String xml = event
                .getArgumentValue(4241);

        SubscriptionEventHelper.handleAssociatedUsersEvent(
                getArgumentValue(4242), s, xml,
                getObjectsFactory(), "\u001e");

        return true;
    }

    /**
     * This inner class reads event arguments each time a getter is called, not when it is built,
     * so values reflect the current event. The base address ID is always null. Email subscriptions
     * override it.
     */
    private class ReportSubscriptionConfig implements SubscriptionConfig {

        @Override
        public String getAddressID() {
            return null;
        }

        @Override
        public String getLocationKey() {
            return getArgumentValue(4180);
        }

        @Override
        public String getAddressValues() {
            return getArgumentValue(4130);
        }

        @Override
        public String getSendNow() {
            return getArgumentValue(4133);
        }

        @Override
        public String getCustomMessage() {
            return getArgumentValue(4150);
        }

        @Override
        public String getFormatState() {
            return getArgumentValue(4151);
        }

        @Override
        public String getTriggerID() {
            return getArgumentValue(4127);
        }

        @Override
        public String getFormatModeAllPages() {
            return getArgumentValue(4194);
        }

        @Override
        public String getFormatModeSeparatedPages() {
            return getArgumentValue(4208);
        }

    };

    private class ReportEmailSubscriptionConfig extends
            ReportSubscriptionConfig implements EmailSubscriptionConfig {

        @Override
        public String getAddressID() {
            return getArgumentValue(4129);
        }

        @Override
        public String getDeviceID() {
            return getArgumentValue(4131);
        }

        @Override
        public String getSubject() {
            return getArgumentValue(4132);
        }

        @Override
        public String getZip() {
            return getArgumentValue(4152);
        }

    };

    private class ReportFileSubscriptionConfig extends ReportSubscriptionConfig
            implements FileSubscriptionConfig {

        @Override
        public String getLocationKey() {
            return getArgumentValue(4180);
        }

        @Override
        public String getFileName() {
            return getArgumentValue(4181);
        }

        @Override
        public String getNotificationAddressID() {
            return getArgumentValue(4176);
        }

        @Override
        public String getNotificationAddressValue() {
            return getArgumentValue(4177);
        }

        @Override
        public String getNotificationDeviceID() {
            return getArgumentValue(4178);
        }

        @Override
        public String getZip() {
            return getArgumentValue(4152);
        }
    }

    private class ReportPrintSubscriptionConfig extends
            ReportSubscriptionConfig implements PrintSubscriptionConfig {

        @Override
        public String getLocationKey() {
            return getArgumentValue(4180);
        }

        /**
         * These getters read from the event directly, while the others go through
         * getArgumentValue.
         */
        @Override
        public String getCopies() {
            return event.getArgumentValue(4182);
        }

        @Override
        public String getIsCollated() {
            return event.getArgumentValue(4184);
        }

        @Override
        public String getIsPortrait() {
            return event.getArgumentValue(4183);
        }

        @Override
        public String getPrintAll() {
            return getArgumentValue(4179);
        }

        @Override
        public String getRangeStart() {
            return event.getArgumentValue(4185);
        }

        @Override
        public String getRangeEnd() {
            return event.getArgumentValue(4186);
        }

        @Override
        public String getNotificationAddressID() {
            return getArgumentValue(4176);
        }

        @Override
        public String getNotificationAddressValue() {
            return getArgumentValue(4177);
        }

        @Override
        public String getNotificationDeviceID() {
            return getArgumentValue(4178);
        }
    }


}
