package com.ralrerix.web.beans;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebFormat;
import com.ralrerix.web.objects.WebHyperLinkContainer;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.rw.RWControl;
import com.ralrerix.web.objects.rw.RWControlGroupBys;
import com.ralrerix.web.objects.rw.RWDefinition;
import com.ralrerix.web.objects.rw.RWElementSelector;
import com.ralrerix.web.objects.rw.RWFieldDef;
import com.ralrerix.web.objects.rw.RWIncrementalFetchSettings;
import com.ralrerix.web.objects.rw.RWUnitDef;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

class RWEventHandlerImpl extends ObjectEventHandlerImpl implements EnumRWBeanEvents, EnumViewBeanEvents {

    /**
     * This works like StringTokenizer but splits on a regular expression and keeps empty tokens in
     * the middle. Callers depend on getTokenCount to check that parallel lists have the same
     * length.
     */
    static class StringSplitTokenizer {
        String[] tokens;

        int ptr;

        StringSplitTokenizer(String str, String regExpr) {
            this.ptr = 0;

            if (regExpr == null) {
                regExpr = " ";
            }

            if (str == null) {
                // A null input gives zero tokens, so hasMoreTokens is false at once.
                tokens = new String[0];

            } else {
                tokens = str.split(regExpr);
            }
        }

        boolean hasMoreTokens() {
            // This uses != rather than <, which is correct because nextToken never moves ptr past
            // tokens.length.
            return ptr != tokens.length;
        }

        String nextToken() {
            if (hasMoreTokens()) {
                return tokens[ptr++];
            }
            
            throw new NoSuchElementException("There are no more tokens available in this tokenizer");
        }

        int getTokenCount() {
            return tokens.length;
        }
    }

    private RequestKeys keys = null;

    private boolean partialDisplayEvent = false;

    private boolean handleIncrementalFetch(RWBeanImpl rwb, WebEvent e) throws WebException, WebBeanException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleIncrementalFetch");
        }
        boolean handled = false;

        try {
            // The argument is optional; when it is absent the settings are left unchanged and the
            // event still counts as handled.
            String blockBegin = e.getArgumentValue(2048165);
            if (StringUtils.isNotEmpty(blockBegin)) {
                RWIncrementalFetchSettings ifs = rwb.getRWInstance().getIncrementalFetchSettings();
                try {
                    ifs.setBlockBegin(Integer.parseInt(blockBegin));

                } catch (NumberFormatException exc) {
                    // A bad number is logged at SEVERE and rethrown as a WebException with the
                    // parsed text in the message.
                    WebException webExc = new WebException("Illegal value for Y position " + blockBegin, exc);
                    Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleIncrementalFetch", "EXCEPTION", webExc);
                    throw webExc;
                }
            }
            handled = true;
            return handled;

        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleIncrementalFetch", String.valueOf(handled));
            }
        }
    }

    private boolean handleIncrementalFetchSettings(RWBeanImpl rwb, WebEvent e) throws WebException, WebBeanException, WebObjectsException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleIncrementalFetchSettings");
        }
        boolean handled = false;

        try {
            RWIncrementalFetchSettings ifs = rwb.getRWInstance().getIncrementalFetchSettings();
            String argVal = e.getArgumentValue(2048167);
            if (StringUtils.isNotEmpty(argVal)) {
                ifs.setGBKey(argVal);
            }
            argVal = e.getArgumentValue(2048166);
            if (StringUtils.isNotEmpty(argVal)) {
                // Only the exact string "0" disables the setting; any other non-empty value
                // enables it.
                ifs.setEnabled(!"0".equals(argVal));
            }
            argVal = e.getArgumentValue(2048168);
            if (StringUtils.isNotEmpty(argVal)) {
                // Unlike the block begin, a non-numeric block count propagates as a raw
                // NumberFormatException.
                ifs.setBlockCount(Integer.parseInt(argVal));
            }
            handled = true;
            return handled;

        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleIncrementalFetchSettings", String.valueOf(handled));
            }
        }
    }

    private boolean handleClearHyperLinks(RWBeanImpl rwb, WebEvent e) throws WebBeanException, WebObjectsException, WebException {
        WebHyperLinkContainer container = getHyperLinkContainer(rwb, e);
        if (container != null) {
            HyperLinksEventHandlerHelper helper = new HyperLinksEventHandlerHelper(container, e);
            helper.clear();

            // This runs only after the links have changed and only when a container was found;
            // otherwise the method returns false.
            checkAndApply(rwb, e);
            return true;
        }

        return false;
    }

    private boolean handleEditHyperLinks(RWBeanImpl rwb, WebEvent e) throws WebBeanException, WebObjectsException, WebException {
        WebHyperLinkContainer container = getHyperLinkContainer(rwb, e);
        if (container != null) {
            HyperLinksEventHandlerHelper helper = new HyperLinksEventHandlerHelper(container, e);
            helper.editHyperLinks();

            checkAndApply(rwb, e);
            return true;
        }

        return false;
    }

    private boolean handleEditHyperLink(RWBeanImpl rwb, WebEvent e) throws WebObjectsException, IllegalArgumentException, WebBeanException, WebException {
        WebHyperLinkContainer container = getHyperLinkContainer(rwb, e);
        if (container == null) {
            return false;
        }

        HyperLinksEventHandlerHelper helper = new HyperLinksEventHandlerHelper(container, e);
        helper.editHyperLink(rwb.getSessionInfo().getFactory());

        checkAndApply(rwb, e);
        return true;
    }

    /**
     * Base method for applying change on web bean
     * 
     * @param rwb
     *            current web bean
     * @param e
     *            web event of the change
     */
    private void checkAndApply(RWBeanImpl rwb, WebEvent e) throws WebBeanException {
    }

    /**
     * Any lookup failure is swallowed and treated the same as a missing field. Null is returned
     * unless the field is a hyperlink container.
     */
    private WebHyperLinkContainer getHyperLinkContainer(RWBeanImpl rwb, WebEvent e) {
        // find the field
        RWFieldDef unit = null;
        try {
            unit = getField(rwb, e);
        } catch (WebObjectsException exc) {
        } catch (WebBeanException exc) {
        } catch (WebException exc) {
        }

        if (unit == null || !(unit instanceof WebHyperLinkContainer)) {
            return null;
        }

        return (WebHyperLinkContainer) unit;
    }

    private boolean handleAddHyperLink(RWBeanImpl rwb, WebEvent e) throws WebObjectsException, WebBeanException, WebException {
        boolean handled = false;

        WebHyperLinkContainer container = getHyperLinkContainer(rwb, e);
        if (container != null) {
            HyperLinksEventHandlerHelper helper = new HyperLinksEventHandlerHelper(container, e);
            helper.addHyperLink(rwb.getSessionInfo().getFactory());

            checkAndApply(rwb, e);
            handled = true;
        }

        return handled;
    }

    private boolean handleReorderControlGroupBy(RWBeanImpl rwb, WebEvent e) throws WebBeanException, WebObjectsException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleReorderControlGroupBy");
        }
        boolean handled = false;

        try {
            String controlKey = e.getArgumentValue(2048012);
            RWDefinition d = getDefinition(rwb);
            RWUnitDef rwc = d.findUnit(controlKey);
            RWControlGroupBys controlGBs = rwc.getElementControlGroupBys();
            String reordered = e.getArgumentValue(2048172);
            if (StringUtils.isNotEmpty(reordered)) {
                // comma separated "key!direction" pairs
                StringTokenizer reorderTokenizer = new StringTokenizer(reordered, ",");
                while (reorderTokenizer.hasMoreTokens()) {
                    String curGBArg = reorderTokenizer.nextToken();
                    StringTokenizer curGBTokenizer = new StringTokenizer(curGBArg, "!");
                    String curGBKey = curGBTokenizer.nextToken();

                    // Each pair is split on "!" into key then direction; a pair without "!" makes
                    // the second nextToken throw NoSuchElementException. Direction "2" moves the
                    // key down one place, any other value moves it up one place.
                    if (curGBTokenizer.nextToken().equals(String.valueOf(2))) {
                        controlGBs.moveDown(curGBKey);

                    } else {
                        controlGBs.moveUp(curGBKey);
                    }
                }
            } else {
                // keys in their new order, separated by "!"
                String[] idsPos = e.getArgumentValue(2048173).split("!");
                for (int i = 0; i < idsPos.length; i++) {
                    String opID = idsPos[i];

                    if (!StringUtils.isEmpty(opID)) {
                        // Empty entries, such as the one between two adjacent "!", are skipped
                        // without taking up a position, so later keys aim at an index one lower.
                        int pos = 0;
                        int j;
                        // The search starts at i because positions 0..i-1 already hold the keys
                        // placed earlier in this loop, so pos counts the steps from i to the key's
                        // current slot. Example: the key sits at index 5 with i = 2, so pos = 3
                        // and three moveUp calls bring it to index 2.
                        for (j = i; j < controlGBs.size(); j++) {
                            if (opID.equals(controlGBs.get(j).getKey())) {
                                break;
                            }
                            pos++;
                        }

                        // If the key is not found, pos ends as size - i and the key is still moved
                        // up that many times.
                        for (j = 1; j <= pos; j++) {
                            controlGBs.moveUp(opID);
                        }
                    }
                }
            }
            handled = true;
            return handled;

        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleReorderControlGroupBy", String.valueOf(handled));
            }
        }
    }

    private boolean handleGridIncrementalFetch(RWBeanImpl rwb, WebEvent e) throws WebBeanException, WebObjectsException {
        boolean handled = true;
        // Setting this flag marks the request as a partial display; the grid key is then
        // registered so that only this unit is redrawn.
        partialDisplayEvent = true;

        String gridKey = e.getArgumentValue(2048012);
        // All four bounds are required; a missing or non-numeric value throws
        // NumberFormatException before any state changes.
        int startRow = Integer.parseInt(e.getArgumentValue(2048181));
        int startCol = Integer.parseInt(e.getArgumentValue(2048179));
        int endRow = Integer.parseInt(e.getArgumentValue(2048182));
        int endCol = Integer.parseInt(e.getArgumentValue(2048180));

        // The block height and width default to 1 when they are absent, but a non-numeric value
        // still throws.
        int defaultBlockHeight = 1;
        String blockHeight = e.getArgumentValue(2048267);
        if (StringUtils.isNotEmpty(blockHeight)) {
            defaultBlockHeight = Integer.parseInt(blockHeight);
        }

        int defaultBlockWidth = 1;
        String blockWidth = e.getArgumentValue(2048268);
        if (StringUtils.isNotEmpty(blockWidth)) {
            defaultBlockWidth = Integer.parseInt(blockWidth);
        }

        rwb.getRWInstance().setGridIncrementalFetch(gridKey, defaultBlockHeight, startRow, startCol, defaultBlockWidth, endRow, endCol);

        rwb.addPartialDisplayUnit(gridKey);

        return handled;
    }

    private boolean handleNumberFormat(RWBeanImpl rwb, WebEvent e) throws WebException, WebBeanException, WebObjectsException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleNumberFormat", new Object[] { e, rwb, keys });
        }

        try {
            // The checks are tried in a fixed order: currency, then the second preset, then
            // thousand separator, then decimal delta. The first argument present wins, so a
            // request that carries several of them applies only one.
            if (keys.getValue(e.getArgumentName(2048184)) != null) {
                return processNumberFormatting(rwb, e, 2048184);
            }

            if (keys.getValue(e.getArgumentName(2048185)) != null) {
                return processNumberFormatting(rwb, e, 2048185);
            }

            if (keys.getValue(e.getArgumentName(2048186)) != null) {
                return processNumberFormatting(rwb, e, 2048186);
            }

            if (keys.getValue(e.getArgumentName(2048183)) != null) {
                return processNumberFormatting(rwb, e, 2048183);
            }

            return false;

        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleNumberFormat");
            }
        }
    }

    private boolean processNumberFormatting(RWBeanImpl rwb, WebEvent e, final int unitNumberEventType) throws WebBeanException, WebObjectsException,
            WebException {
        String controlKey = e.getArgumentValue(2048012);
        RWDefinition d = getDefinition(rwb);
        RWUnitDef unit = d.findUnit(controlKey);
        WebFormat format = unit.getFormat();
        // The delta is read here for every event type but is used only by the decimal-places case.
        String decimalPlacesDelta = keys.getValue(e.getArgumentName(2048183));
        String unitType = "FormattingNumber";

        String formatByForNumberFormatEvent = GridWebFormatHelper.getPropertyValue(format, unitType, "Category", String.valueOf(0));

        String thousandSeparatorForNumberFormatEvent = GridWebFormatHelper.getPropertyValue(format, unitType, "ThousandSeparator", String.valueOf(0));
        // The length check keeps the comparison to multi-character values, so the only value
        // affected is "-1".
        if (thousandSeparatorForNumberFormatEvent.length() > 1 && "-1".equals(thousandSeparatorForNumberFormatEvent)) {
            // "-1" is handled as "1"
            thousandSeparatorForNumberFormatEvent = "1";
        }

        String decimalPlacesForNumberFormatEvent = GridWebFormatHelper.getPropertyValue(format, unitType, "DecimalPlaces", "0");
        String currencySymbolForNumberFormatEvent = GridWebFormatHelper.getPropertyValue(format, unitType, "CurrencySymbol", rwb.getBeanContext().getMessages().getString("mstrWeb.2369"));
        String currencyPositionForNumberFormatEvent = GridWebFormatHelper.getPropertyValue(format, unitType, "CurrencyPosition", String.valueOf(0));
        String negativeNumbersForNumberFormatEvent = GridWebFormatHelper.getPropertyValue(format, unitType, "NegativeNumbers", String.valueOf(1));

        switch (unitNumberEventType) {
            case 2048183:
                // change the decimal places by the given amount, kept within 0..10
                int delta = fixInt(decimalPlacesDelta, 0);
                // A delta or stored value that cannot be parsed is logged and treated as 0 instead
                // of failing. Example: stored "9" and delta "+3" give 12, which is clamped to 10.
                int formattingDecimalPlaces = fixInt(decimalPlacesForNumberFormatEvent, 0) + delta;
                if (formattingDecimalPlaces < 0) {
                    formattingDecimalPlaces = 0;

                } else if (formattingDecimalPlaces > 10) {
                    formattingDecimalPlaces = 10;
                }

                decimalPlacesForNumberFormatEvent = String.valueOf(formattingDecimalPlaces);

                // Changing the decimals moves a category "8" format back to category "0", so the
                // new decimal places take effect.
                if (formatByForNumberFormatEvent.equals(String.valueOf(8))) {
                    formatByForNumberFormatEvent = String.valueOf(0);
                }
                break;
            case 2048184:
                // currency
                formatByForNumberFormatEvent = String.valueOf(1);
                thousandSeparatorForNumberFormatEvent = String.valueOf(1);
                currencyPositionForNumberFormatEvent = String.valueOf(0);
                decimalPlacesForNumberFormatEvent = rwb.getBeanContext().getMessages().getString("mstrWeb.2472");
                break;
            case 2048185:
                formatByForNumberFormatEvent = String.valueOf(4);
                thousandSeparatorForNumberFormatEvent = String.valueOf(0);
                decimalPlacesForNumberFormatEvent = "0";
                negativeNumbersForNumberFormatEvent = String.valueOf(1);
                break;
            case 2048186:
                // thousand-separator
                formatByForNumberFormatEvent = String.valueOf(0);
                thousandSeparatorForNumberFormatEvent = String.valueOf(1);
                negativeNumbersForNumberFormatEvent = String.valueOf(1);
                break;
            default:
                // Do nothing
                break;
        }

        String customNumberFormatForNumberFormatEvent = GridWebFormatHelper.constructNumberFormat(formatByForNumberFormatEvent, thousandSeparatorForNumberFormatEvent, decimalPlacesForNumberFormatEvent, currencySymbolForNumberFormatEvent, currencyPositionForNumberFormatEvent, negativeNumbersForNumberFormatEvent, "");

        // back to calling the same "Set Unit Properties" handler with own event
        handleSetUnitProps(rwb, buildUnitNumberFormatEvent(rwb, controlKey, unitNumberEventType, formatByForNumberFormatEvent, currencySymbolForNumberFormatEvent, currencyPositionForNumberFormatEvent, decimalPlacesForNumberFormatEvent, negativeNumbersForNumberFormatEvent, thousandSeparatorForNumberFormatEvent, customNumberFormatForNumberFormatEvent));

        // This always returns false, even though the format was applied.
        return false;
    }

    /**
     * Builds one argument string that sets several properties of the unit's "FormattingNumber"
     * group. It returns null when the bean is not an RWBean or has no set-properties event.
     */
    private WebEvent buildUnitNumberFormatEvent(WebComponent bean, final String unitKey, final int unitNumberEventType, String formatByForNumberFormatEvent, String currencySymbolForNumberFormatEvent, String currencyPositionForNumberFormatEvent, String decimalPlacesForNumberFormatEvent, String negativeNumbersForNumberFormatEvent, String thousandSeparatorForNumberFormatEvent, String customNumberFormatForNumberFormatEvent) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "buildUnitNumberFormatEvent", new Object[] { bean, unitKey, String.valueOf(unitNumberEventType), formatByForNumberFormatEvent, currencySymbolForNumberFormatEvent, currencyPositionForNumberFormatEvent, decimalPlacesForNumberFormatEvent, negativeNumbersForNumberFormatEvent, thousandSeparatorForNumberFormatEvent, customNumberFormatForNumberFormatEvent });
        }

        WebEvent webEvt = null;
        if (bean instanceof RWBean) {
            webEvt = ((RWBean) bean).getWebEvent(2048009);
            if (webEvt != null) {
                // ARGUMENTB_SEPARATOR is used to separate different set props, like:
                // event argument1 ARGUMENTB_SEPARATOR event argument2 ...
                // ARGUMENT_SEPARATOR is used to separate one set prop event, like:
                // event argument1 ARGUMENT_SEPARATOR event argument2 ARGUMENT_SEPARATOR ... ...
                final String ARGUMENTB_SEPARATOR = "\u001E" + "\u001F" + "\u001F";
                final String ARGUMENT_SEPARATOR = "\u001F";

                StringBuffer argumentsValue = new StringBuffer();
                argumentsValue.append(unitKey);
                argumentsValue.append(ARGUMENT_SEPARATOR).append("FormattingNumber");
                argumentsValue.append(ARGUMENT_SEPARATOR);

                switch (unitNumberEventType) {
                    case 2048183:
                        argumentsValue.append("DecimalPlaces");
                        argumentsValue.append(ARGUMENT_SEPARATOR).append(decimalPlacesForNumberFormatEvent);
                        break;
                    case 2048184:
                        // currency
                        argumentsValue.append("CurrencyPosition");
                        argumentsValue.append(ARGUMENT_SEPARATOR).append(currencyPositionForNumberFormatEvent);
                        argumentsValue.append(ARGUMENTB_SEPARATOR).append("CurrencySymbol");
                        argumentsValue.append(ARGUMENT_SEPARATOR).append(currencySymbolForNumberFormatEvent);
                        argumentsValue.append(ARGUMENTB_SEPARATOR).append("DecimalPlaces");
                        argumentsValue.append(ARGUMENT_SEPARATOR).append(decimalPlacesForNumberFormatEvent);
                        argumentsValue.append(ARGUMENTB_SEPARATOR).append("NegativeNumbers");
                        argumentsValue.append(ARGUMENT_SEPARATOR).append(negativeNumbersForNumberFormatEvent);
                        argumentsValue.append(ARGUMENTB_SEPARATOR).append("ThousandSeparator");
                        argumentsValue.append(ARGUMENT_SEPARATOR).append(thousandSeparatorForNumberFormatEvent);
                        break;
                    case 2048185:
                        argumentsValue.append("DecimalPlaces");
                        argumentsValue.append(ARGUMENT_SEPARATOR).append(decimalPlacesForNumberFormatEvent);
                        argumentsValue.append(ARGUMENTB_SEPARATOR).append("NegativeNumbers");
                        argumentsValue.append(ARGUMENT_SEPARATOR).append(negativeNumbersForNumberFormatEvent);
                        break;
                    case 2048186:
                        // thousand-separator
                        argumentsValue.append("ThousandSeparator");
                        argumentsValue.append(ARGUMENT_SEPARATOR).append(thousandSeparatorForNumberFormatEvent);
                        break;
                    default:
                        // do nothing
                        break;
                }
                // Category and Format are always appended last, whatever the event type.
                argumentsValue.append(ARGUMENTB_SEPARATOR).append("Category");
                argumentsValue.append(ARGUMENT_SEPARATOR).append(formatByForNumberFormatEvent);
                argumentsValue.append(ARGUMENTB_SEPARATOR).append("Format");
                argumentsValue.append(ARGUMENT_SEPARATOR).append(customNumberFormatForNumberFormatEvent);

                webEvt.setArgumentValue(2048035, argumentsValue.toString());
            }
        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "buildUnitNumberFormatEvent", webEvt);
        }
        return webEvt;
    }

    /**
     * This parses an integer and falls back to defaultVal when the text is not numeric; the
     * failure is logged at SEVERE and never thrown. A null string also falls back, because
     * parseInt(null) throws NumberFormatException.
     */
    private int fixInt(String str, int defaultVal) throws WebException {
        int content = defaultVal;
        try {
            content = Integer.parseInt(str);

        } catch (NumberFormatException exc) {
            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl", "fixInt", "EXCEPTION", exc);
        }
        return content;
    }

    private boolean handleSetControlDataFilterMode(RWBeanImpl rwb, WebEvent e) throws WebObjectsException, WebBeanException {
        String controlKey = e.getArgumentValue(2048130);
        RWDefinition d = getDefinition(rwb);
        // A definition with transaction elements looks the control up in transaction mode.
        boolean inTransactionMode = (d.getTransactionElements() != null);
        RWControl rwc = d.findControl(controlKey, inTransactionMode);
        setControlDataFilterMode(e, rwc);
        return true;
    }

    private void setControlDataFilterMode(WebEvent e, RWControl rwc) {
        // The mode is applied only to controls of type 1, which are then cast to an element
        // selector. Other types are ignored without error.
        if (rwc.getType() == 1) {
            String scrollSize = e.getArgumentValue(2048187);
            if (StringUtils.isNotEmpty(scrollSize)) {
                int dataFilterMode = Integer.parseInt(scrollSize);
                RWElementSelector rwec = (RWElementSelector) rwc;
                rwec.setDataFilterMode(dataFilterMode);
            }
        }
    }

    private void setControlInfoWinTarget(WebEvent e, RWControl rwc, RWBeanImpl rwb) throws WebBeanException, WebObjectsException {
        String target = e.getArgumentValue(2048284);
        // An empty target is still applied, because only null is skipped.
        if (target != null) {
            rwc.setInfoWindowTarget(target);

            RWDefinition d = getDefinition(rwb);
            RWUnitDef unit = d.findUnit(target);
            if (unit != null) {
                int type = unit.getType();

                // When the target unit is of type 8, it is flagged to be used as an information
                // window, together with the properties that depend on that flag.
                if (type == 8) {
                    WebFormat format = unit.getFormat();
                    String formattingParent = "FormattingView";
                    String truePropertyValue = "1";

                    setPropertyValueWithDependencies(format, formattingParent, "UseAsInformationWindow", truePropertyValue);
                }
            }
        }
    }

    // begin pivot template related events
    private boolean handlePivotWithinTemplate(RWBeanImpl rwb, WebEvent e) throws WebObjectsException, WebBeanException {
        int unitType;
        String unitKey;
        String unitID;
        int count = 0;
        partialDisplayEvent = true;
        boolean emptyValue = false;

        String templateKey = e.getArgumentValue(2048137);
        String unitKeysStr = e.getArgumentValue(2048001);
        String unitTypesStr = e.getArgumentValue(2048009);
        String target = e.getArgumentValue(2048194);
        int targetType = Integer.parseInt(e.getArgumentValue(2048128));

        // A target that is present but not numeric throws NumberFormatException.
        int position = -1; // -1 when no target position is given
        if (StringUtils.isNotEmpty(target)) {
            position = Integer.parseInt(target);
        }

        // If either list is empty, both are tokenized from "". Each then holds one empty token, so
        // the counts match and the loop runs once with an empty ID and type 0.
        emptyValue = StringUtils.isEmpty(unitTypesStr) || StringUtils.isEmpty(unitKeysStr);

        StringSplitTokenizer unitKeysTokens = new StringSplitTokenizer(
                emptyValue ? "" : unitKeysStr,
                "\u001E");
        StringSplitTokenizer unitTypesTokens = new StringSplitTokenizer(
                emptyValue ? "" : unitTypesStr,
                "\u001E");

        // Keys and types are paired by position, so a length mismatch is rejected before any unit
        // is changed.
        if (unitKeysTokens.getTokenCount() != unitTypesTokens.getTokenCount()) {
            throw new WebBeanException("The number of IDs provided must match the number of types provided in order to pivot");
        }

        while (unitTypesTokens.hasMoreTokens()) {
            unitID = unitKeysTokens.nextToken();
            // The names are swapped here: unitID holds the key token and unitKey holds the type
            // token.
            unitKey = unitTypesTokens.nextToken();
            // An empty type token is read as type 0.
            unitType = StringUtils.isEmpty(unitKey) ? 0 : Integer.parseInt(unitKey);

            switch (unitType) {
                case 0:
                case 12:
                case 14:
                case 47:
                case 1:
                    getRWManipulator(rwb).pivotTemplateUnit(templateKey, unitID, unitType, position, targetType);
                    break;
                case 7:
                case 4:
                    getRWManipulator(rwb).addMetric(templateKey, null, unitID, unitType, targetType);
                    break;
                default:
                    // An unknown type throws partway through the loop, so units already pivoted in
                    // earlier iterations stay changed.
                    throw new WebBeanException("Unable to pivot type " + unitType);
            }
        }

        rwb.addPartialDisplayUnit(templateKey);
        return true;
    }

    private boolean handleAddTemplateUnit(RWBeanImpl rwb, WebEvent e) throws WebObjectsException, WebBeanException {
        int unitType, unitsPivotLevel;
        String unitKey;
        String unitID;
        int count = 0;
        partialDisplayEvent = true;
        boolean emptyValue = false;

        String templateKey = e.getArgumentValue(2048137);
        String unitKeysStr = e.getArgumentValue(2048001);
        String unitTypesStr = e.getArgumentValue(2048009);
        String target = e.getArgumentValue(2048194);
        // Both pivot level and target level are required; a missing or non-numeric value throws
        // NumberFormatException.
        unitsPivotLevel = Integer.parseInt(e.getArgumentValue(2048269));
        int targetLevel = Integer.parseInt(e.getArgumentValue(2048128));

        // A target that is present but not numeric throws NumberFormatException.
        int position = -1; // -1 when no target position is given
        if (StringUtils.isNotEmpty(target)) {
            position = Integer.parseInt(target);
        }

        emptyValue = StringUtils.isEmpty(unitTypesStr) || StringUtils.isEmpty(unitKeysStr);

        StringSplitTokenizer unitKeysTokens = new StringSplitTokenizer(
                emptyValue ? "" : unitKeysStr,
                "\u001E");
        StringSplitTokenizer unitTypesTokens = new StringSplitTokenizer(
                emptyValue ? "" : unitTypesStr,
                "\u001E");

        // As in the pivot handler, keys and types must pair one to one before the template is
        // touched.
        if (unitKeysTokens.getTokenCount() != unitTypesTokens.getTokenCount()) {
            throw new WebBeanException("The number of IDs provided must match the number of types provided in order to update the template");
        }

        while (unitTypesTokens.hasMoreTokens()) {
            unitID = unitKeysTokens.nextToken();
            unitKey = unitTypesTokens.nextToken();
            // An empty type token is read as type 0, the same as in the pivot handler.
            unitType = StringUtils.isEmpty(unitKey) ? 0 : Integer.parseInt(unitKey);

            getRWManipulator(rwb).updateTemplateUnits(templateKey, unitID, unitType, position, targetLevel, unitsPivotLevel);
        }

        rwb.addPartialDisplayUnit(templateKey);
        return true;
    }

    // end pivot template related events
}
