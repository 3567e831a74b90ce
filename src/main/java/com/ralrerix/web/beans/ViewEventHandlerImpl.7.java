package com.ralrerix.web.beans;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.config.Visualization;
import com.ralrerix.web.objects.WebGraphProperties;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProperties;
import com.ralrerix.web.objects.WebTemplate;

/**
 * Handles view-bean events for graph, axis, format, view mode, subtotal, outline and sort changes.
 * Each handler logs entry and exit at FINE and returns true only when it reaches its end without
 * throwing.
 */
class ViewEventHandlerImpl extends SysEventHandler implements EnumViewBeanEvents {
    /**
     * Every argument here is optional, so a null or empty value leaves that graph property as it
     * was. Numeric arguments that fail to parse, or that are zero or negative, are skipped
     * silently rather than rejected.
     */
    private boolean handleSaveGraphProperties(ViewBeanImpl impl, WebEvent event) throws WebBeanException, WebObjectsException, WebException {
        boolean success = false;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveGraphProperties");

            WebGraphProperties graphProperties = impl.getGraphProperties();
            String height = event.getArgumentValue(4080);
            if ((height != null) && (height.length() > 0)) {
                try {
                    int h = Integer.parseInt(height);
                    if (h > 0)
                        graphProperties.setHeight(h);
                }
                catch (NumberFormatException ex) {
                }
            }
            String width = event.getArgumentValue(4081);
            if ((width != null) && (width.length() > 0)) {
                try {
                    int w = Integer.parseInt(width);
                    if (w > 0)
                        graphProperties.setWidth(w);
                }
                catch (NumberFormatException ex) {
                }
            }
            String majorType = event.getArgumentValue(4082);
            if ((majorType != null) && (majorType.length() > 0)) {
                try {
                    int type = Integer.parseInt(majorType);
                    if (type > 0)
                        graphProperties.setMajorType(type);
                }
                catch (NumberFormatException ex) {
                }
            }
            String minorType = event.getArgumentValue(4083);
            if ((minorType != null) && (minorType.length() > 0)) {
                try {
                    int type = Integer.parseInt(minorType);
                    if (type > 0)
                        graphProperties.setMinorType(type);
                }
                catch (NumberFormatException ex) {
                }
            }
            // A boolean argument counts as true only when it equals "1" exactly. Any other
            // non-empty value, such as "true" or "yes", sets the property to false.
            String horizontal = event.getArgumentValue(4173);
            if ((horizontal != null) && (horizontal.length() > 0))
                graphProperties.setAutosizeHorizontal("1".equals(horizontal));
            String seriesBy = event.getArgumentValue(4175);
            // The series orientation goes through the bean rather than the graph properties
            // object, because it takes the row-wise flag with it.
            if ((seriesBy != null) && (seriesBy.length() > 0))
            {
                String rowWiseValue = event.getArgumentValue(4228);
                // Row-wise defaults to true and becomes false only when argument 4228 is "0". An
                // absent value and any other value both keep it true.
                boolean bRowWise = true;
                if ((rowWiseValue != null) && ("0".equalsIgnoreCase(rowWiseValue)))
                    bRowWise = false;
                impl.setSeriesByColumns("1".equals(seriesBy), bRowWise);
            }
            String showTotal = event.getArgumentValue(4176);
            if ((showTotal != null) && (showTotal.length() > 0))
                graphProperties.setTotalsEnabled("1".equals(showTotal));
            String vertical = event.getArgumentValue(4174);
            if ((vertical != null) && (vertical.length() > 0))
                graphProperties.setAutosizeVertical("1".equals(vertical));
            // The single-object property is added before applyChanges so that it is sent in the
            // same commit as the size and type changes above.
            setGraphProperty(impl, event);
            impl.applyChanges();

            success = true;
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveGraphProperties", String.valueOf(success));
        }
        return success;
    }
    /**
     * Adds one graph property to the object named by argument 4085. If that argument is empty it
     * does nothing. Unlike the size and type arguments, a non-numeric object, series or attribute
     * value throws a WebException instead of being ignored.
     */
    private void setGraphProperty(ViewBeanImpl impl, WebEvent event) throws WebBeanException, WebObjectsException, WebException {
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "setGraphProperty");

            String object = event.getArgumentValue(4085);
            if (StringUtils.isEmpty(object))
                return;
            int objectID;
            try {
                objectID = Integer.parseInt(object);
            }
            catch (NumberFormatException ex) {
                WebException we = new WebException("Illegal objectID", ex);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "setGraphProperty", "EXCEPTION", we);
                throw we;
            }
            String series = event.getArgumentValue(4209);
            // -1 means no particular series. It stays -1 when argument 4209 is absent.
            int targetSeries = -1;
            try {
                if ((series != null) && (series.length() > 0))
                    targetSeries = Integer.parseInt(series);
            }
            catch (NumberFormatException ex) {
                WebException we = new WebException("Illegal seriesID", ex);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "setGraphProperty", "EXCEPTION", we);
                throw we;
            }
            String attribute = event.getArgumentValue(4202);
            // An absent attribute argument leaves the attribute ID at 0, and the property is still
            // added under that ID.
            int attributeID = 0;
            try {
                if ((attribute != null) && (attribute.length() > 0))
                    attributeID = Integer.parseInt(attribute);
            }
            catch (NumberFormatException ex) {
                WebException we = new WebException("Illegal attributeID", ex);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "setGraphProperty", "EXCEPTION", we);
                throw we;
            }
            addGraphProperty(event, impl.getGraphProperties(), 4203, objectID, attributeID, targetSeries);
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "setGraphProperty");
        }
    }

    /**
     * Saves format settings for one graph object. Here the object ID is required: a missing or
     * non-numeric argument 4085 makes parseInt throw, and that surfaces as "Illegal objectID".
     */
    private boolean handleSaveGraphFormatProperties(ViewBeanImpl impl, WebEvent event) throws WebBeanException, WebException, WebObjectsException {
        boolean success = false;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveGraphFormatProperties");

            WebGraphProperties graphProperties = impl.getGraphProperties();
            String object = event.getArgumentValue(4085);
            int objectID;
            try {
                objectID = Integer.parseInt(object);
            }
            catch (NumberFormatException ex) {
                WebException we = new WebException("Illegal objectID", ex);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveGraphFormatProperties", "EXCEPTION", we);
                throw we;
            }
            String series = event.getArgumentValue(4209);
            int targetSeries = -1;
            try {
                if ((series != null) && (series.length() > 0))
                    targetSeries = Integer.parseInt(series);
            }
            catch (NumberFormatException ex) {
                WebException we = new WebException("Illegal seriesID", ex);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveGraphFormatProperties", "EXCEPTION", we);
                throw we;
            }
            // For object 9999 an attribute ID must also be supplied, and its value is written
            // under argument 4203 before the common format properties below.
            if (objectID == 9999) {
                String attribute = event.getArgumentValue(4202);
                if (StringUtils.isEmpty(attribute)) {
                    WebException we = new WebException("No Attribute ID specified");
                    Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveGraphFormatProperties", "EXCEPTION", we);
                    throw we;
                }
                try {
                    addGraphProperty(event, graphProperties, 4203, objectID, Integer.parseInt(attribute), targetSeries);
                }
                catch (NumberFormatException ex) {
                    WebException we = new WebException("Illegal attributeID", ex);
                    Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveGraphFormatProperties", "EXCEPTION", we);
                    throw we;
                }
            }
            // Objects that support a show flag have it stored under object 9999, using an
            // attribute chosen per object and series. A -1 from the lookup means the object has no
            // such attribute and is rejected.
            if (isShowApplicable(objectID)) {
                int showAttribute = getGraphShowAttributeID(objectID, targetSeries);
                if (showAttribute == -1) {
                    WebException we = new WebException("The objectID was invalid");
                    Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveGraphFormatProperties", "EXCEPTION", we);
                    throw we;
                }
                addGraphProperty(event, graphProperties, 4084, 9999, showAttribute, targetSeries);
            }
            // This call passes no series, unlike the calls after it, which all use targetSeries.
            addGraphProperty(event, graphProperties, 4091, objectID, 9999);
            addGraphProperty(event, graphProperties, 4086, objectID, 570, targetSeries);
            addColorGraphProperty(event, graphProperties, objectID, targetSeries, 574, 573, 4087);
            addGraphProperty(event, graphProperties, 4088, objectID, 576, targetSeries);
            addGraphProperty(event, graphProperties, 4089, objectID, 584, targetSeries);
            addGraphProperty(event, graphProperties, 4090, objectID, 603, targetSeries);

            addColorGraphProperty(event, graphProperties, objectID, targetSeries, 588, 587, 4210);
            addColorGraphProperty(event, graphProperties, objectID, targetSeries, 564, 563, 4211);
            // Argument 4110 lets the caller stage several edits and commit them later. When it is
            // absent the changes are applied right away. The same pattern appears in the other
            // handlers.
            if (getBooleanValue(event, 4110, true))
            {
                impl.applyChanges();
            }
            success = true;
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveGraphFormatProperties", String.valueOf(success));
        }
        return success;
    }
    /**
     * Writes one color argument. "-1" sets the automatic-color property (autoPropertyID) to "true"
     * instead of storing a color. An absent or empty argument writes nothing.
     */
    private void addColorGraphProperty(WebEvent event, WebGraphProperties graphProperties, int objectID, int series, int propertyID, int autoPropertyID, int colorArgument) {
        String color = event.getArgumentValue(colorArgument);
        if ((color != null) && (color.length() > 0)) {
            // When the caller passes property 564 for a real series (series 0 or above), the color
            // is stored on object 9999 under property 556 for that series and the auto-color check
            // is skipped. For example, series 2 with color "-1" stores "-1" as the color itself.
            if ((series > -1) && (propertyID == 564))
            {
                graphProperties.add(9999, 556, series, color);
                return;
            }
            // "-1" selects the automatic color
            if ("-1".equalsIgnoreCase(color)) {
                graphProperties.add(objectID, autoPropertyID, series, "true");
            } else {
                graphProperties.add(objectID, propertyID, series, color);
            }
        }
    }

    /**
     * Each axis argument maps to one property of object 9999. The pairs are listed by property, so
     * the argument numbers are not in sequence. Presumably addGraphProperty skips arguments that
     * are absent.
     */
    private boolean handleSaveGraphAxisProperties(ViewBeanImpl impl, WebEvent event) throws WebBeanException, WebObjectsException {
        boolean success = false;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveGraphAxisProperties");

            WebGraphProperties graphProperties = impl.getGraphProperties();
            addGraphProperty(event, graphProperties, 4092, 9999, 117);
            addGraphProperty(event, graphProperties, 4093, 9999, 127);
            addGraphProperty(event, graphProperties, 4094, 9999, 128);
            addGraphProperty(event, graphProperties, 4095, 9999, 129);
            addGraphProperty(event, graphProperties, 4096, 9999, 318);

            addGraphProperty(event, graphProperties, 4099, 9999, 325);
            addGraphProperty(event, graphProperties, 4097, 9999, 321);
            addGraphProperty(event, graphProperties, 4098, 9999, 323);
            addGraphProperty(event, graphProperties, 4100, 9999, 647);
            addGraphProperty(event, graphProperties, 4101, 9999, 645);
            addGraphProperty(event, graphProperties, 4102, 9999, 646);
            addGraphProperty(event, graphProperties, 4103, 9999, 665);
            addGraphProperty(event, graphProperties, 4104, 9999, 92);
            addGraphProperty(event, graphProperties, 4105, 9999, 93);
            addGraphProperty(event, graphProperties, 4106, 9999, 94);
            addGraphProperty(event, graphProperties, 4107, 9999, 659);

            if (getBooleanValue(event, 4110, true))
                impl.applyChanges();
            success = true;
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveGraphAxisProperties", String.valueOf(success));
        }
        return success;
    }
    /**
     * A mode that the report bean recognizes sets the ordinary view mode. Any other number is
     * taken as a visualization mode. An empty or non-numeric mode throws a WebException.
     */
    private boolean handleChangeViewMode(ViewBeanImpl impl, WebEvent event) throws WebException, WebBeanException, WebObjectsException {
        boolean success = false;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleChangeViewMode");

            String mode = event.getArgumentValue(4115);
            if (mode == null || mode.length() == 0) {
                WebException we = new WebException("No view mode specified.");
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleChangeViewMode", "EXCEPTION", we);
                throw we;
            }
            try {
                int n = Integer.parseInt(mode);
                if (ReportBeanImpl.isReportBeanViewMode(n)) {
                    // Switching back to a report mode first resets the visualization mode to 0.
                    // Otherwise the object would stay in visualization mode and the new view mode
                    // would not show.
                    if (Visualization.isObjectInVisualizationMode(impl.getVisualizationViewMode())) {
                        impl.setVisualizationViewMode(0);
                    }
                    impl.setViewMode(n);
                }
                else {
                    impl.setVisualizationViewMode(n);
                }
                if (getBooleanValue(event, 4110, true))
                    impl.applyChanges();
                success = true;
            }
            catch (NumberFormatException ex) {
                WebException we = new WebException("Illegal view mode " + mode, ex);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleChangeViewMode", "EXCEPTION", we);
                throw we;
            }
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleChangeViewMode", String.valueOf(success));
        }
        return success;
    }
    private boolean handleShowSubtotals(ViewBeanImpl impl, WebEvent event) throws WebBeanException, WebObjectsException {
        boolean success = false;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleShowSubtotals");

            // Subtotals default to shown. A missing or non-numeric argument keeps show at 1,
            // because parseInt throws NumberFormatException on null too. Any non-zero value counts
            // as shown.
            int show = 1;
            try {
                show = Integer.parseInt(event.getArgumentValue(4116));
            }
            catch (NumberFormatException ignore) {
            }
            // The checkbox state and the template flag are set together so that they always agree.
            impl.setShowSubtotalsCheckbox(show != 0);
            impl.getTemplate().showSubtotals(show != 0);

            if (getBooleanValue(event, 4110, true))
                impl.applyChanges();
            success = true;
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleShowSubtotals", String.valueOf(success));
        }
        return success;
    }
    private boolean handleShowOutlineMode(ViewBeanImpl impl, WebEvent event) throws WebBeanException, WebObjectsException {
        boolean success = false;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleShowOutlineMode");

            // Outline mode defaults to off. Only the exact value 1 turns it on, and other numbers
            // such as 2 turn it off. The property stores on as "-1" and off as "0".
            int show = 0;
            try {
                show = Integer.parseInt(event.getArgumentValue(4121));
            }
            catch (NumberFormatException ignore) {
            }
            WebProperties properties = impl.getProperties();
            if (show == 1) {
                properties.add(5, "Indented", "-1");
            }
            else {
                properties.add(5, "Indented", "0");
            }

            if (getBooleanValue(event, 4110, true))
                impl.applyChanges();
            success = true;
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleShowOutlineMode", String.valueOf(success));
        }
        return success;
    }
    private boolean handleClearSorts(ViewBeanImpl impl, WebEvent event) throws WebBeanException, WebObjectsException {
        boolean successful = false;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleClearSorts");

            String axis = event.getArgumentValue(4006);
            WebTemplate template = impl.getTemplate();
            if ((axis != null) && (axis.length() > 0)) {
                // An axis value that is present but not numeric falls back to axis 1. A missing
                // axis instead clears the sorts on all three of rows, columns and pages.
                int a = 1;
                try {
                    a = Integer.parseInt(axis);
                }
                catch (NumberFormatException ignore) {
                }
                template.getAxis(a).getSorts().clear();
            }
            else {
                template.getRows().getSorts().clear();
                template.getColumns().getSorts().clear();
                template.getPages().getSorts().clear();
            }
            if (getBooleanValue(event, 4110, true))
                impl.applyChanges();

            successful = true;
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleClearSorts", String.valueOf(successful));
        }
        return successful;
    }
    /**
     * Applies a batch of sorts in one pass. The count in argument 4123 is required. Items are read
     * from request keys built from the 4011 and 4012 argument names: the first item uses the bare
     * name, and later items add "_" and their index. For example, item 2 uses the sort-key name
     * followed by "_2".
     */
    private boolean handleHierarchicalMetricSort(ViewBeanImpl impl, WebEvent event, RequestKeys requestKeys) throws WebBeanException, WebException, WebObjectsException {
        boolean successful = false;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleHierarchicalMetricSort");

            int addToEnd = 0;
            String array = event.getArgumentValue(4123);
            int arraySize;
            try {
                // A missing or non-numeric count throws. A count of zero or less runs no loop, so
                // nothing is applied, yet the handler still returns true.
                arraySize = Integer.parseInt(array);
            }
            catch (NumberFormatException ex) {
                WebException we = new WebException("Illegal argument", ex);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleHierarchicalMetricSort", "EXCEPTION", we);
                throw we;
            }

            boolean sortApplied = false;

            String sortKey = "";
            String sortOrderKey = "";
            String metricID = event.getArgumentValue(4015);
            String axis = event.getArgumentValue(4013);
            // -10 is kept when the metric argument is absent or not numeric.
            int sortType = -10;
            try {
                sortType = Integer.parseInt(metricID);
            }
            catch (NumberFormatException ignore) {
            }
            String arrayIndexString = "_";
            StringBuffer sortKeyArgumentName = new StringBuffer();
            StringBuffer sortOrderKeyArgumentName = new StringBuffer();
            for (int arrayIndex = 0; arrayIndex < arraySize; arrayIndex++) {
                sortKeyArgumentName.setLength(0);
                sortOrderKeyArgumentName.setLength(0);
                sortKeyArgumentName.append(event.getArgumentName(4011));
                sortOrderKeyArgumentName.append(event.getArgumentName(4012));
                if (arrayIndex != 0) {
                    sortKeyArgumentName.append(arrayIndexString).append(String.valueOf(arrayIndex));
                    sortOrderKeyArgumentName.append(arrayIndexString).append(String.valueOf(arrayIndex));
                }
                if (applySortArguments(impl, event, requestKeys.getValue(sortKeyArgumentName.toString()), requestKeys.getValue(sortOrderKeyArgumentName.toString()), axis, true, sortType)) {
                    sortApplied = true;
                }
                // only the first sort uses the value passed with the event
                axis = "0";
            }
            // applyChanges runs only when at least one sort was applied, and this handler does not
            // check argument 4110.
            if (sortApplied) {
                impl.applyChanges();
            }
            successful = true;
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleHierarchicalMetricSort", String.valueOf(successful));
        }
        return successful;
    }
}
