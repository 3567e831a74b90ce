package com.ralrerix.web.beans;

import com.ralrerix.utils.EnumTriStateIndicator;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.RWDrill2ReportSettings;
import com.ralrerix.web.objects.WebDrillAction;
import com.ralrerix.web.objects.WebDrillElements;
import com.ralrerix.web.objects.WebDrillInstance;
import com.ralrerix.web.objects.WebGraphCoordinatesDrillAction;
import com.ralrerix.web.objects.WebGridHeaders;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportGrid;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ReportEventHandlerImpl extends ObjectEventHandlerImpl implements EnumReportBeanEvents {

    // report bean
    private ReportBeanImpl _rb = null;
    private WebEvent event = null;

    /**
     * Drills a grid either along a named drill path or from a cell addressed by the drill key; the
     * drill path key takes priority when both are sent.
     */
    private boolean handleGridDrillEvent() throws WebBeanException, WebException, WebObjectsException {
        boolean handled = false;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleGridDrillEvent");

            String drillKeyStr = getArgumentValue(4033);
            String drillPathKey = getArgumentValue(4195);
            String keepOriginalStr = getArgumentValue(4034);
            String keepThresholdsStr = getArgumentValue(4134);
            String userElementsStr = getArgumentValue(4035);
            String drillTemplateKey = getArgumentValue(4124);
            String pageByToFilterStr = getArgumentValue(4147);
            String viewMode = getArgumentValue(4212);
            EnumTriStateIndicator keepOriginal = getTriStateValue(keepOriginalStr);
            EnumTriStateIndicator keepThresholds = getTriStateValue(keepThresholdsStr);
            EnumTriStateIndicator filterOnPageBy = getTriStateValue(pageByToFilterStr);
            List userElementsVec = InputArgumentHelper.parseInput(userElementsStr, ",");

            if (drillPathKey != null && drillPathKey.length() > 0) {
                validateDrillReadyState();

                // The array is sized to match the parsed user elements so setUserFilter can fill
                // it by index; it stays null when no elements were sent.
                String[] drillElements = null;
                if (userElementsVec != null)
                    drillElements = new String[userElementsVec.size()];

                setUserFilter(userElementsVec, null, drillElements/* out */);
                HashMap properties = getDrillProperties(keepOriginal, keepThresholds, filterOnPageBy);
                getReportManipulator().drill(drillPathKey, drillElements, properties);
            } else {
                List drillKeys = InputArgumentHelper.parseInput(drillKeyStr, ",");
                // The drill key must hold exactly four comma-separated integers in the order row,
                // column, header reference, drill path; "1,2,0,3" drills the first row-header
                // column's header 0 along drill path 3.
                if (drillKeys == null || drillKeys.size() != 4)
                    throw new WebException("The drillKey " + drillKeyStr
                            + " could not be parsed properly. Please make sure it is in the right format");
                int row = 0, col = 0, headerRef = 0, dp = 0;
                try {
                    row = Integer.parseInt((String) drillKeys.get(0));
                    col = Integer.parseInt((String) drillKeys.get(1));
                    headerRef = Integer.parseInt((String) drillKeys.get(2));
                    dp = Integer.parseInt((String) drillKeys.get(3));
                    // MAYBE flags are passed on here so the ready-state check knows that report or
                    // template defaults will be read before drilling.
                    validateDrillReadyState(
                            drillTemplateKey,
                            keepOriginal == EnumTriStateIndicator.MAYBE
                                    || keepThresholds == EnumTriStateIndicator.MAYBE,
                            filterOnPageBy == EnumTriStateIndicator.MAYBE);
                } catch (NumberFormatException err) {
                    // Rethrow to caller
                    WebException ex = new WebException(
                            "Illegal argument -- one of the required integer arguments had an invalid format", err);
                    Log.logger
                            .logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl",
                                    "handleGridDrillEvent", "EXCEPTION", ex);
                    throw ex;
                }

                // check and override with page defaults if needed
                if (keepOriginal == EnumTriStateIndicator.MAYBE)
                    keepOriginal = getReportProperty("DrillingKeepParentEx");

                if (keepThresholds == EnumTriStateIndicator.MAYBE)
                    keepThresholds = getReportProperty("DrillingThresholds");

                if (filterOnPageBy == EnumTriStateIndicator.MAYBE)
                    filterOnPageBy = getTemplateProperty("GeneralTemplateProperties", "DrillingPagebyToFilterBody");

                // perform the drilling
                WebDrillInstance drillInst = getReportInstance().getDrillInstance();
                // Elements left over from an earlier drill would otherwise be added to this one,
                // so the instance is cleared before new elements are set.
                clearDrillElements(drillInst);
                
                drillInst.setDrillTemplateUnit(row, col);
                // The drill actions come from the drill path, so the loop below can only adjust
                // keep flags after they are loaded.
                drillInst.loadActionsFromDrillPath(dp);
                drillInst.setFilterOnPageBy(filterOnPageBy.mapToBoolean());
                for (int i = 0; i < drillInst.getDrillActions().size(); i++) {
                    WebDrillAction i_drillaction = drillInst.getDrillActions().get(i);
                    if (i_drillaction != null) {
                        // A report property may itself yield MAYBE, in which case the action keeps
                        // whatever the drill path gave it.
                        if (keepOriginal != EnumTriStateIndicator.MAYBE)
                            i_drillaction.setKeepOriginal(keepOriginal.mapToBoolean());
                        if (keepThresholds != EnumTriStateIndicator.MAYBE)
                            i_drillaction.setKeepThresholds(keepThresholds.mapToBoolean());
                    }
                }

                WebDrillElements i_drillElements = drillInst.getDrillElements();
                // The grid cell element is added first, then the user elements are appended to the
                // same element set.
                setUserFilter(row, col, headerRef, i_drillElements);
                setUserFilter(userElementsVec, i_drillElements, null);
                drillInst.drill();
            }
            setupViewMode(viewMode);
            // Filters are cleared only when the request carried user elements; a bare cell drill
            // keeps the current filters.
            if (userElementsVec != null && userElementsVec.size() > 0)
                _rb.clearFilters();
            handled = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleGridDrillEvent", String
                        .valueOf(handled));
        }
        return handled;
    }

    /**
     * Records drill settings for a document-to-report drill on the report bean instead of drilling
     * now; without a drill path key only group-by elements and the view mode are set.
     */
    private boolean handleGridDrillFromDocumentToReportEvent() throws WebBeanException, WebException,
            WebObjectsException {
        boolean handled = false;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl",
                        "handleGridDrillFromDocumentToReportEvent");

            String drillPathKey = getArgumentValue(4195);
            String keepOriginalStr = getArgumentValue(4034);
            String keepThresholdsStr = getArgumentValue(4134);
            String userElementsStr = getArgumentValue(4035);
            String pageByToFilterStr = getArgumentValue(4147);
            String messageID = getArgumentValue(4112);
            String viewMode = getArgumentValue(4212);
            EnumTriStateIndicator keepOriginal = getTriStateValue(keepOriginalStr);
            EnumTriStateIndicator keepThresholds = getTriStateValue(keepThresholdsStr);
            EnumTriStateIndicator filterOnPageBy = getTriStateValue(pageByToFilterStr);
            List userElementsVec = InputArgumentHelper.parseInput(userElementsStr, ",");

            if (drillPathKey != null && drillPathKey.length() > 0) {
                String[] drillElements = null;
                if (userElementsVec != null)
                    drillElements = new String[userElementsVec.size()];
                setUserFilter(userElementsVec, null, drillElements/* out */);
                Map properties = getDrillProperties(keepOriginal, keepThresholds, filterOnPageBy);
                // The slice id goes into the properties only when it is non-empty, so an absent
                // value leaves no "slice_id" entry.
                String slideID = getArgumentValue(4224);
                if (StringUtils.isNotEmpty(slideID)) {
                   properties.put("slice_id", slideID);
                }
                
                RWDrill2ReportSettings drill2ReportSettings = _rb.getRWDrill2ReportSettings();
                drill2ReportSettings.setDrillElements(drillElements);
                drill2ReportSettings.setDrillPathKey(drillPathKey);
                drill2ReportSettings.setDrillProperties(properties);
                drill2ReportSettings.setRWMessageID(messageID);
            }
            setGroupByElements();
            setupViewMode(viewMode);
            if (userElementsVec != null && userElementsVec.size() > 0)
                _rb.clearFilters();
            handled = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl",
                        "handleGridDrillFromDocumentToReportEvent", String.valueOf(handled));
        }
        return handled;
    }

    /**
     * Positions of empty elements stay null in the array, so its length always equals the number
     * of parsed entries and indexes line up with the request.
     */
    private void setGroupByElements() {
        String groupByElement = getArgumentValue(4223);
        List groupByVec = InputArgumentHelper.parseInput(groupByElement, ",");
        if (groupByVec != null && groupByVec.size() > 0) {
            String[] groupByElements = new String[groupByVec.size()];
            for (int i = 0; i < groupByVec.size(); i++) {
                String element = (String) groupByVec.get(i);
                if (StringUtils.isNotEmpty(element)) {
                   groupByElements[i] = element;
                }
            }
            _rb.getRWDrill2ReportSettings().setGroupByElements(groupByElements);
        }
    }

    /**
     * A fixed-template drill from a document always keeps thresholds; unlike the other
     * drill-to-report handlers, no keep-original or page-by flags are read.
     */
    private boolean handleDrillToFixedTemplateFromDocumentToReportEvent() throws WebBeanException,
            WebException, WebObjectsException {
        boolean handled = false;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl",
                        "handleDrillToFixedTemplateFromDocumentToReportEvent");

            String nodeKey = getArgumentValue(4226);
            String treeType = getArgumentValue(4227);
            String messageID = getArgumentValue(4112);
            String viewMode = getArgumentValue(4212);

            RWDrill2ReportSettings drill2reportSettings = _rb.getRWDrill2ReportSettings();
            drill2reportSettings.setRWMessageID(messageID);
            drill2reportSettings.setDrillToFixTemplate(true);
            drill2reportSettings.setNodeKey(nodeKey);
            // A missing or non-numeric tree type throws NumberFormatException here, before the
            // properties or view mode are set.
            drill2reportSettings.setTreeType(Integer.parseInt(treeType));

            Map properties = new HashMap();
            properties.put("kt", Boolean.TRUE);
            String slideID = getArgumentValue(4224);
            if (StringUtils.isNotEmpty(slideID)) {
               properties.put("slice_id", slideID);
            }
            drill2reportSettings.setDrillProperties(properties);

            setupViewMode(viewMode);
            setGroupByElements();
            handled = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl",
                        "handleDrillToFixedTemplateFromDocumentToReportEvent", String.valueOf(handled));
        }
        return handled;
    }

    private boolean handleGraphDrillFromDocumentToReportEvent() throws WebBeanException, WebException,
            WebObjectsException {
        boolean handled = false;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl",
                        "handleGraphDrillFromDocumentToReportEvent");

            String drillPathKey = getArgumentValue(4195);
            String keepOriginalStr = getArgumentValue(4034);
            String keepThresholdsStr = getArgumentValue(4134);
            String messageID = getArgumentValue(4112);
            // Both pixel values are required; a missing or malformed one throws
            // NumberFormatException, which this handler does not wrap.
            int xPixel = Integer.parseInt(getArgumentValue(4036));
            int yPixel = Integer.parseInt(getArgumentValue(4037));
            String viewMode = getArgumentValue(4212);
            // The view mode is applied before the drill path check, so it changes even when no
            // drill settings are recorded.
            setupViewMode(viewMode);
            EnumTriStateIndicator keepOriginal = getTriStateValue(keepOriginalStr);
            EnumTriStateIndicator keepThresholds = getTriStateValue(keepThresholdsStr);

            if (drillPathKey != null && drillPathKey.length() > 0) {
                // Graph drills have no page-by flag, so null is passed and no "fpb" entry is made.
                HashMap properties = getDrillProperties(keepOriginal, keepThresholds, null);
                properties.put("x", String.valueOf(xPixel));
                properties.put("y", String.valueOf(yPixel));
                // This reads the slice id from the event directly rather than through
                // getArgumentValue as the other handlers do.
                String slideID = event.getArgumentValue(4224);
                if (StringUtils.isNotEmpty(slideID)) {
                   properties.put("slice_id", slideID);
                }

                RWDrill2ReportSettings drill2ReportSettings = _rb.getRWDrill2ReportSettings();
                drill2ReportSettings.setDrillPathKey(drillPathKey);
                drill2ReportSettings.setDrillProperties(properties);
                drill2ReportSettings.setRWMessageID(messageID);
            }
            setGroupByElements();
            handled = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl",
                        "handleGraphDrillFromDocumentToReportEvent", String.valueOf(handled));
        }
        return handled;
    }

    private EnumTriStateIndicator getTriStateValue(String tristateStr) {
        EnumTriStateIndicator tristate = EnumTriStateIndicator.MAYBE;
        if (tristateStr != null && tristateStr.trim().length() > 0) {
            // Any non-blank value other than exactly "1" counts as NO, including " 1" with spaces,
            // "true" or "0"; null or blank gives MAYBE, which callers read as "use the report
            // default".
            tristate = "1".equals(tristateStr) ? EnumTriStateIndicator.YES : EnumTriStateIndicator.NO;
        }
        return tristate;
    }

    /**
     * Only flags that are explicitly YES or NO are put in the map, under "ko", "fpb" and "kt"; a
     * missing key leaves the choice to the server side.
     */
    private HashMap<String, Object> getDrillProperties(EnumTriStateIndicator keepOriginal,
            EnumTriStateIndicator keepThresholds, EnumTriStateIndicator filterOnPageBy) {
        // only explicitly set flags are passed on
        HashMap properties = new HashMap();
        if (keepOriginal != EnumTriStateIndicator.MAYBE && keepOriginal != null)
            properties.put("ko", keepOriginal.mapToBooleanObject());
        if (filterOnPageBy != EnumTriStateIndicator.MAYBE && filterOnPageBy != null)
            properties.put("fpb", filterOnPageBy.mapToBooleanObject());
        if (keepThresholds != EnumTriStateIndicator.MAYBE && keepThresholds != null)
            properties.put("kt", keepThresholds.mapToBooleanObject());
        return properties;
    }

    private boolean handleGridDrillFixTemplateEvent() throws WebBeanException, WebException, WebObjectsException {
        boolean handled = false;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl",
                        "handleGridDrillFixTemplateEvent");
            String userElementsStr = getArgumentValue(4035);
            validateReportManipulatorReadyState();
            String defaultPageByToFilterStr = getArgumentValue(4147);
            // Page-by filtering defaults to off and keep-thresholds to on; only the value 1 turns
            // a flag on, any other integer turns it off, and a non-integer keeps the default.
            boolean filterOnPageBy = false;
            try {
                if (defaultPageByToFilterStr != null) {
                    int val = Integer.parseInt(defaultPageByToFilterStr);
                    filterOnPageBy = val == 1;
                }
            } catch (NumberFormatException e) {
                // malformed value: keep the default
            }
            String defaultKeepThresholdsStr = getArgumentValue(4134);
            boolean keepThresholds = true;
            try {
                if (defaultKeepThresholdsStr != null) {
                    int val = Integer.parseInt(defaultKeepThresholdsStr);
                    keepThresholds = val == 1;
                }
            } catch (NumberFormatException e) {
                // malformed value: keep the default
            }

            // perform the drilling
            WebDrillInstance drillInst = getReportInstance().getDrillInstance();
            clearDrillElements(drillInst);
            drillInst.setFilterOnPageBy(filterOnPageBy);
            WebDrillElements srcDrillElements = drillInst.getDrillElements();
            // Action type 8 is added to the cleared instance; its keep-thresholds flag is set only
            // when the add returned an action.
            WebDrillAction drillAction = drillInst.getDrillActions().add(8);
            if(drillAction != null){
                 drillAction.setKeepThresholds(keepThresholds);
            }
            boolean isFixTemplateDrill = false;

            // Filters are cleared only when at least one user element was sent; an empty list
            // still runs the drill without clearing.
            if (userElementsStr != null) {
                List userElementsVec = InputArgumentHelper.parseInput(userElementsStr, ",");
                if (userElementsVec != null) {
                    if (userElementsVec.size() > 0) {
                        isFixTemplateDrill = true;
                    }
                    for (int i = 0; i < userElementsVec.size(); i++) {
                        String element = (String) userElementsVec.get(i);
                        srcDrillElements.add(element);
                    }
                }
            }
            drillInst.drill();
            if (isFixTemplateDrill) {
                _rb.clearFilters();
            }
            handled = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl",
                        "handleGridDrillFixTemplateEvent", String.valueOf(handled));
        }
        return handled;
    }

    private void setUserFilter(List userElements, WebDrillElements drillElements, String[] externDElements)
            throws WebBeanException, WebObjectsException, WebException {
        // copies the user elements into the drill elements and/or the output array
        if (userElements != null) {
            // The output array must hold at least as many slots as there are user elements, or the
            // copy fails on index.
            for (int i = 0, n = userElements.size(); i < n; i++) {
                String element = (String) userElements.get(i);
                if (drillElements != null) {
                    drillElements.add(element);
                }
                if (externDElements != null) {
                    externDElements[i] = element;
                }
            }
        }
    }

    private void setUserFilter(int row, int col, int headerref, WebDrillElements drillElements)
            throws WebBeanException, WebObjectsException, WebException {
        // A headerRef of -1 means no grid cell was picked, so only the user elements from the
        // request feed the drill.
        if (headerref != -1) {
            WebReportGrid webReportGrid = getReportInstance().getResults().getWebReportGrid();
            WebGridHeaders gridHeaders = null;
            // The row part of the drill key selects the header axis: 1 row, 2 column, 3 page; any
            // other value adds no grid element but the drill still runs.
            switch (row) {
                case 1:
                    gridHeaders = webReportGrid.getRowHeaders();
                    break;
                case 2:
                    gridHeaders = webReportGrid.getColumnHeaders();
                    break;
                case 3:
                    gridHeaders = webReportGrid.getPageHeaders();
                    break;
                default:
                    break;
            }
            if (gridHeaders != null) {
                // col is one-based on the wire and is turned into a zero-based header index here,
                // so col 1 reads header 0; headerRef is used as is, and an out-of-range value from
                // the request fails inside the grid lookup.
                drillElements.add(gridHeaders.get(col - 1).get(headerref).getDrillElement());
            }
        }
    }
    
    /**
     * Drills a graph at a pixel position; any malformed integer argument is logged as severe and
     * rethrown as a WebException.
     */
    private boolean handleGraphDrillEvent() throws WebBeanException, WebException, WebObjectsException {
        boolean handled = false;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleGraphDrillEvent");
            try {
                int xPixel = Integer.parseInt(getArgumentValue(4036));
                int yPixel = Integer.parseInt(getArgumentValue(4037));
                String keepThresholdsStr = getArgumentValue(4134);
                EnumTriStateIndicator keepThresholds = EnumTriStateIndicator.MAYBE;
                if (keepThresholdsStr != null && keepThresholdsStr.trim().length() > 0) {
                    keepThresholds = "1".equals(keepThresholdsStr) ? EnumTriStateIndicator.YES
                            : EnumTriStateIndicator.NO;
                }
                validateReportManipulatorReadyState();

                // graph properties
                String graphType = getArgumentValue(4080);
                String graphSubType = getArgumentValue(4081);
                // Graph type and subtype are applied before drilling so the coordinates are
                // resolved against that graph layout.
                applyGraphPropertiesBeforeDrilling(graphType, graphSubType);

                // check and override with page defaults if needed
                if (keepThresholds == EnumTriStateIndicator.MAYBE)
                    keepThresholds = getReportProperty("DrillingThresholds");

                // perform the drilling
                WebDrillInstance drillInst = getReportInstance().getDrillInstance();
                clearDrillElements(drillInst);
                if (drillInst != null) {
                    WebGraphCoordinatesDrillAction drillAction = (WebGraphCoordinatesDrillAction) drillInst
                            .getDrillActions().add(11);
                    if (keepThresholds != EnumTriStateIndicator.MAYBE)
                        drillAction.setKeepThresholds(keepThresholds.mapToBoolean());
                    drillAction.setXPixel(xPixel);
                    drillAction.setYPixel(yPixel);
                    drillInst.drill();
                }
                handled = true;
            } catch (NumberFormatException err) {
                // Rethrow to caller
                WebException ex = new WebException("Illegal argument", err);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl",
                        "handleGraphDrillEvent", "EXCEPTION", ex);
                throw ex;
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleGraphDrillEvent",
                        String.valueOf(handled));
        }
        return handled;
    }
}
