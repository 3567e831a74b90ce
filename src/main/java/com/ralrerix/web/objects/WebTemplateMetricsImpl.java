/*
 * Keeps the ordered metrics of one template unit and three lookups over them: the list itself in
 * display order, keyIndex from unique key to entry, and idMap from metric or prompt ID to 0-based
 * list index. idMap is rebuilt lazily after being set to null. Each add, remove, move and clear
 * updates these structures and records a matching entry in the owner template's delta. Adding the
 * first metric registers the unit on its current axis, and removing the last one takes the unit
 * off it. The class also tracks the current page-by element, pushes subtotals and threshold
 * display down to each metric, reads its entries from XML through MtsHandler, and writes them back
 * through buildOis and buildBody.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Collection of the metrics held by a template unit.
 */
class WebTemplateMetricsImpl implements WebTemplateMetrics {

    /**
     * Passed to every WebTemplateMetricImpl this collection creates, including the probe instances
     * used only for equality lookups.
     */
    WebObjectsFactory factory;

    /**
     * Set only through setTemplateUnit. Most mutating methods reach the unit's current axis
     * through this field, so it must be non-null before they run.
     */
    private WebTemplateUnitImpl templateUnit = null;

    /**
     * Display order of the metrics. List indices are 0-based, while the positions sent to the
     * delta and taken by move are 1-based.
     */
    private List metricCollection;

    /**
     * Read from the thresholds element's cn attribute and written back in buildBody. hasThresholds
     * is true only when this is above zero.
     */
    int thresholdsCount = 0;

    /**
     * Written back as "1" or "0" in buildBody. setShowThresholds keeps it false while the
     * collection is empty.
     */
    boolean thresholdsEnabled = false;

    /**
     * Maps each entry's int key, boxed to Integer, to the entry. It is updated by addToCollection,
     * by the beforeKey add, and by remove, and replaced in clear.
     */
    private Map keyIndex = new HashMap();

    /**
     * Maps an ID to its 0-based index. Any change that shifts indices sets it to null, and
     * getIdMap rebuilds it on the next call.
     */
    private Map idMap;

    private WebTemplateImpl ownerTemplate;

    /**
     * The entry the unit is paged by. It is cleared in clearCurrentElement when that entry is
     * removed.
     */
    private WebTemplateMetric currentElement;

    /**
     * The axis slot passed to addUnit when the first metric registers this unit. It starts at 1,
     * and setPosition maps -1 to the end of the axis.
     */
    private int position;

    private static final String CLASSNAME = "com.ralrerix.web.objects.WebTemplateMetricsImpl";

    /**
     * The unit is stored before anything else so that ownerTemplate is taken from it. A null unit
     * leaves ownerTemplate null.
     */
    WebTemplateMetricsImpl(WebObjectsFactory factory, WebTemplateUnit templateUnit) {
        metricCollection = new ArrayList();
        this.factory = factory;
        setTemplateUnit(templateUnit);
        currentElement = null;
        position = 1;
    }

    public WebTemplateUnit getTemplateUnit() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getTemplateUnit",
                    "Property value", templateUnit);
        }

        return templateUnit;
    }

    void setTemplateUnit(WebTemplateUnit unit) {
        // The cast means only WebTemplateUnitImpl instances are accepted. Any other non-null
        // implementation throws ClassCastException here.
        this.templateUnit = (WebTemplateUnitImpl) unit;
        if (unit != null) {
            this.ownerTemplate = templateUnit.getOwnerTemplate();
        }
    }

    /**
     * The entry is appended at the end, so its idMap index is the list size before the add. When
     * getMetric() is null, the prompt's ID is the key. idMap is taken through getIdMap, which
     * rebuilds it first when other paths have set it to null.
     */
    void addToCollection(WebTemplateMetric tf) {
        Map ids = getIdMap();

        String id = null;
        if (tf.getMetric() != null) {
            id = tf.getMetric().getID();
        } else {
            id = tf.getPrompt().getID();
        }

        // Example: with two entries already present, the new ID maps to 2, its 0-based slot after
        // the add below.
        ids.put(id, new Integer(metricCollection.size()));

        metricCollection.add(tf);
        // If the key is already in keyIndex, as on the re-add path of add, put just replaces the
        // entry under the same key.
        keyIndex.put(tf.getKey(), tf);
    }

    /**
     * Returns the ID-to-index map, rebuilding it lazily when it has been invalidated. The rebuild
     * falls back to the prompt, like addToCollection.
     */
    private Map getIdMap() {
        if (idMap == null) {
            idMap = new HashMap();

            for (int i = 0, size = metricCollection.size(); i < size; i++) {
                // Relies on list order, so the rebuilt map always matches current positions.
                // Example: after removing the first of [A,B,C], B maps to 0 and C to 1.
                idMap.put(getMetricFromTemplateMetric(get(i)).getID(), new Integer(i));
            }
        }
        return idMap;
    }

    /**
     * Returns a 0-based index, or -1 for an unknown ID.
     */
    public int indexOf(String key) {
        Integer i = (Integer) getIdMap().get(key);
        return (i != null) ? i.intValue() : -1;
    }

    /**
     * Unlike getItemByKey, an unknown ID gives null here rather than an exception.
     */
    public WebTemplateMetric getItemById(String key) {
        int i = indexOf(key);
        return i >= 0 ? get(i) : null;
    }

    public WebTemplateMetric add(WebObjectInfo metricInfo)
            throws UnsupportedOperationException, IllegalArgumentException {
        // Defaults rebuildDelta to true, whereas remove, removeItemByKey and clear default it to
        // false.
        return this.add(metricInfo, true);
    }

    public WebTemplateMetric add(WebObjectInfo metricInfo, boolean rebuildDelta)
            throws UnsupportedOperationException, IllegalArgumentException {
        WebTemplateMetricImpl result = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "add",
                        new Object[] { metricInfo });
            }

            // Only logging happens before this call, so if it throws, neither the collection nor
            // the delta has been touched.
            ownerTemplate.validateInWorkingSetForRW(metricInfo);

            int idx = indexOf(metricInfo.getID());

            // The metric is already present, so this branch moves it to the end of the list and
            // keeps its existing key instead of taking a new one.
            if (idx != -1) {
                result = (WebTemplateMetricImpl) get(idx);
                metricCollection.remove(result);
                // The removal shifts the indices of every later entry. The map is dropped here,
                // and addToCollection below rebuilds it through getIdMap.
                idMap = null;

                WebMetric m = result.getMetric();
                // After the removal, size() + 1 is the metric's new last slot, as for a new metric
                // below. Example: with 3 metrics, one is removed, so size() is 2 and the value sent is 3.
                ownerTemplate.getTemplateDelta().appendAddMetricToDelta(
                        m.getID(), m.getType(), metricCollection.size() + 1, "");

                String s = result.getAlias();
                result.setAliasInternally("");
                result.setAliasWithCheck(s);
            } else {
                result = new WebTemplateMetricImpl(factory,
                        (WebMetricImpl) metricInfo, this);
                // A new entry takes the next key from the owner template, so keys stay unique
                // across the template rather than only within this unit.
                result.setKey(ownerTemplate.getNextUniqueKey());
                ownerTemplate.getOwnerReportInstance()
                        .ensureAdditionToWorkingSet(metricInfo);

                // An empty collection means the unit is not yet on an axis. The delta records a
                // unit addition at the unit's axis index and position, and the unit is inserted at
                // this.position. Otherwise only the metric is recorded, at the new last 1-based
                // slot. Example: with 2 metrics already present, the slot sent is 3.
                if (size() == 0) {
                    ownerTemplate.getTemplateDelta()
                            .appendAddUnitToDelta(metricInfo.getID(),
                                    metricInfo.getType(),
                                    getTemplateUnit().getAxisIndex(),
                                    getTemplateUnit().getPosition(), "",
                                    rebuildDelta);
                    templateUnit.getCurrentAxis().addUnit(templateUnit,
                            this.position);
                } else {
                    ownerTemplate.getTemplateDelta().appendAddMetricToDelta(
                            metricInfo.getID(), metricInfo.getType(),
                            metricCollection.size() + 1, "", rebuildDelta);
                }

                result.setAliasWithCheck(metricInfo);
            }

            // Both branches end here, so the entry is always appended at the end and idMap and
            // keyIndex are updated in one place.
            addToCollection(result);

            return result;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "add", result);
            }
        }
    }

    public WebTemplateMetric add(WebObjectInfo metricInfo, int beforeKey)
            throws UnsupportedOperationException, IllegalArgumentException {
        WebTemplateMetricImpl result = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "add", new Object[] {
                        metricInfo, String.valueOf(beforeKey) });
            }
            ownerTemplate.validateInWorkingSetForRW(metricInfo);

            // keyIndex holds boxed keys, and beforeKey is autoboxed to Integer for the lookup.
            WebTemplateMetric beforeMetric = (WebTemplateMetric) keyIndex
                    .get(beforeKey);
            if (beforeMetric == null) {
                IllegalArgumentException e = new IllegalArgumentException(
                        "BeforeKey not found in metrics collection.");
                Log.logger.logp(Level.SEVERE, CLASSNAME, "add", "EXCEPTION", e);
                throw e;
            }
            // m serves only as a probe. indexOf finds a stored entry that
            // WebTemplateMetricImpl.equals matches against an entry built from metricInfo.
            WebTemplateMetricImpl m = new WebTemplateMetricImpl(factory,
                    (WebMetricImpl) metricInfo, this);
            int idx = metricCollection.indexOf(m);
            int bIdx = metricCollection.indexOf(beforeMetric);
            if (bIdx == -1) {
                IllegalArgumentException e = new IllegalArgumentException(
                        "BeforeKey item not found in metrics collection.");
                Log.logger.logp(Level.SEVERE, CLASSNAME, "add", "EXCEPTION", e);
                throw e;
            }
            // The metric is already present, so this is a reorder: it keeps its key, the delta
            // records the 1-based slot it lands in below (bIdx + 1, or bIdx when it sat before the
            // target), and the alias is cleared and set again through the checked path.
            if (idx != -1) {
                result = (WebTemplateMetricImpl) metricCollection.remove(idx);
                WebMetric dm = result.getMetric();
                ownerTemplate.getTemplateDelta().appendAddMetricToDelta(
                        dm.getID(), dm.getType(), bIdx <= idx ? bIdx + 1 : bIdx, "");
                String s = result.getAlias();
                result.setAliasInternally("");
                result.setAliasWithCheck(s);
                // The removal at idx shifts later entries down by one, so a target behind idx
                // moves to bIdx - 1. Example: in [A,B,C,D], moving A (idx 0) before D (bIdx 3)
                // removes A to give [B,C,D], then inserts at 2 to give [B,C,A,D], and the delta
                // records 3.
                if (bIdx <= idx) {
                    metricCollection.add(bIdx, result);
                } else {
                    metricCollection.add(bIdx - 1, result);
                }
                idMap = null;
            } else {
                result = new WebTemplateMetricImpl(factory,
                        (WebMetricImpl) metricInfo, this);
                result.setKey(ownerTemplate.getNextUniqueKey());
                ownerTemplate.getOwnerReportInstance()
                        .ensureAdditionToWorkingSet(metricInfo);

                if (size() == 0) {
                    ownerTemplate.getTemplateDelta().appendAddUnitToDelta(
                            metricInfo.getID(), metricInfo.getType(),
                            templateUnit.getAxisIndex(),
                            templateUnit.getPosition(), "");
                    templateUnit.getCurrentAxis().addUnit(templateUnit,
                            this.position);
                } else {
                    ownerTemplate.getTemplateDelta().appendAddMetricToDelta(
                            metricInfo.getID(), metricInfo.getType(),
                            bIdx + 1, "");
                }
                result.setAliasWithCheck(metricInfo);

                // This path writes keyIndex and metricCollection directly instead of calling
                // addToCollection, so idMap is set to null below and getIdMap rebuilds it on its
                // next call.
                keyIndex.put(result.getKey(), result);
                // Inserting at bIdx places the new entry directly before the target entry.
                // Example: in [A,B], adding X before B (bIdx 1) gives [A,X,B], and the delta
                // records slot 2.
                metricCollection.add(bIdx, result);
                idMap = null;
            }
            return result;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "add", result);
            }
        }
    }

    /**
     * The index is 0-based. An out-of-range index throws IndexOutOfBoundsException from List.get,
     * and the finally block still logs the exit with a null result.
     */
    public WebTemplateMetric get(int index)
            throws IndexOutOfBoundsException {
        WebTemplateMetric result = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "get", new Object[] { String
                        .valueOf(index) });
            }
            result = (WebTemplateMetric) metricCollection.get(index);
            return result;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "get", result);
            }
        }
    }

    /**
     * Unlike getItemById, an unknown key throws IllegalArgumentException instead of returning
     * null.
     */
    public WebTemplateMetric getItemByKey(int key)
            throws IllegalArgumentException {
        WebTemplateMetric result = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getItemByKey", new Object[] { String
                        .valueOf(key) });
            }
            result = (WebTemplateMetric) keyIndex.get(key);

            if (result == null) {
                IllegalArgumentException e = new IllegalArgumentException(
                        "Key not found in metrics collection.");
                Log.logger.logp(Level.SEVERE, CLASSNAME, "getItemByKey",
                        "EXCEPTION", e);
                throw e;
            } else {
                return result;
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getItemByKey", result);
            }
        }
    }

    public void remove(int index) throws UnsupportedOperationException,
            IndexOutOfBoundsException {
        // Defaults rebuildDelta to false. The entry is always recorded in the delta, because
        // noDelta is passed as false.
        this.remove(index, false);
    }

    public void remove(int index, boolean rebuildDelta)
            throws UnsupportedOperationException, IndexOutOfBoundsException {
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "remove", new Object[] { String
                        .valueOf(index) });
            }
            // The index is 0-based, unlike the 1-based positions taken by move.
            WebTemplateMetric dm = (WebTemplateMetric) metricCollection.get(index);

            remove(dm, false, rebuildDelta);
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "remove");
            }
        }
    }

    void remove(WebTemplateMetric metric, boolean noDelta) {
        this.remove(metric, noDelta, false);
    }

    /**
     * When noDelta is true, the list, keys, current element and axis are still updated, but
     * nothing is written to the delta.
     */
    void remove(WebTemplateMetric metric, boolean noDelta,
            boolean rebuildDelta) {
        if (metric != null) {
            // Runs before the entry leaves the list, while both entries can still be compared by
            // ID. If it throws for a prompt, nothing has been removed yet.
            clearCurrentElement(metric);

            // The key is boxed explicitly so that Map.remove finds the Integer key stored by
            // addToCollection.
            keyIndex.remove(Integer.valueOf(metric.getKey()));
            metricCollection.remove(metric);
            idMap = null;
            WebObjectInfo metricMetric = getMetricFromTemplateMetric(metric);
            if (!noDelta) {
                ownerTemplate.getTemplateDelta().appendRemoveUnitToDelta(
                        metricMetric.getID(), metricMetric.getType(),
                        rebuildDelta);
            }
            // Removing the last entry also takes the unit off its current axis, mirroring the
            // first add that put it there.
            if (size() == 0) {
                templateUnit.getCurrentAxis().removeUnit(templateUnit);
            }
        }
    }

    public void removeItemByKey(int key) throws UnsupportedOperationException,
            IllegalArgumentException {
        this.removeItemByKey(key, false);
    }

    public void removeItemByKey(int key, boolean rebuildDelta)
            throws UnsupportedOperationException, IllegalArgumentException {
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "removeItemByKey", new Object[] { String
                        .valueOf(key) });
            }
            WebTemplateMetric dm = (WebTemplateMetric) keyIndex.get(key);

            if (dm == null) {
                IllegalArgumentException e = new IllegalArgumentException(
                        "Key not found in metrics collection.");
                Log.logger
                        .logp(Level.SEVERE, CLASSNAME, "removeItemByKey",
                                "EXCEPTION", e);
                throw e;
            } else {
                remove(dm, false, rebuildDelta);
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "removeItemByKey");
            }
        }
    }

    public void clear() throws UnsupportedOperationException {
        this.clear(false);
    }

    /**
     * A single remove-all entry covers every metric in the delta. The structures are then replaced
     * instead of being emptied entry by entry, and the unit is removed from the axis whether or
     * not it held metrics.
     */
    public void clear(boolean rebuildDelta) throws UnsupportedOperationException {
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "clear");
            }
            ownerTemplate.getTemplateDelta().appendRemoveAllMetricsToDelta(
                    rebuildDelta);
            metricCollection = new ArrayList();
            keyIndex = new HashMap();
            idMap = null;
            templateUnit.getCurrentAxis().removeUnit(templateUnit);
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "clear");
            }
        }
    }

    public void move(int fromPosition, int toPosition)
            throws UnsupportedOperationException, IllegalArgumentException {

        try {

            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "move", new Object[] { String
                        .valueOf(fromPosition), String.valueOf(toPosition) });
            }
            // Both positions are 1-based and checked against the size before removal. Example:
            // with 4 metrics, move(5, 1) is rejected.
            if (fromPosition < 1 || fromPosition > size()) {
                IllegalArgumentException e = new IllegalArgumentException(
                        "Invalid initial position given.");
                Log.logger.logp(Level.SEVERE, CLASSNAME, "move", "EXCEPTION", e);
                throw e;
            }
            if (toPosition < 1 || toPosition > size()) {
                IllegalArgumentException e = new IllegalArgumentException(
                        "Invalid final position given.");
                Log.logger.logp(Level.SEVERE, CLASSNAME, "move", "EXCEPTION", e);
                throw e;
            }
            WebTemplateMetricImpl m = (WebTemplateMetricImpl) metricCollection.remove(fromPosition - 1);
            // final position is higher than the size, simply put the metric at
            // the end
            if (toPosition > size()) {
                metricCollection.add(m);
            } else {
                metricCollection.add(toPosition - 1, m);
            }
            idMap = null;

            WebObjectInfo metricMetric = getMetricFromTemplateMetric(m);
            // The delta receives the requested 1-based toPosition, not a list index.
            ownerTemplate.getTemplateDelta().appendAddMetricToDelta(
                    metricMetric.getID(), metricMetric.getType(), toPosition, "");
            String al = m.getAlias();
            // The alias is cleared and then set again through the checked path, the same sequence
            // the two add methods use when they reposition an existing entry.
            m.setAliasInternally("");
            m.setAliasWithCheck(al);
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "move");
            }
        }

    }

    public int size() {
        int result = metricCollection.size();
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "size", "Property value",
                    String.valueOf(result));
        }

        return result;
    }

    public boolean isEmpty() {
        boolean result = metricCollection.isEmpty();
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "isEmpty", "Property value",
                    String.valueOf(result));
        }

        return result;
    }

    public boolean containsKey(int key) {
        boolean result = false;
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASSNAME, "containsKey", new Object[] { String
                    .valueOf(key) });
        }
        try {
            // The int key is autoboxed to match the Integer keys in keyIndex.
            result = keyIndex.containsKey(key);
            return result;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "containsKey", String
                        .valueOf(result));
            }
        }
    }

    public boolean contains(WebObjectInfo metricInfo) {
        boolean result = false;
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASSNAME, "contains", new Object[] { metricInfo });
        }
        try {
            // Membership is decided by WebTemplateMetricImpl.equals between this probe and the
            // stored entries, not by object identity.
            WebTemplateMetricImpl tf = new WebTemplateMetricImpl(factory,
                    (WebMetricImpl) metricInfo, this);
            result = metricCollection.contains(tf);
            return result;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "contains", String
                        .valueOf(result));
            }
        }
    }

    public int keyOf(WebObjectInfo metricInfo) throws IllegalArgumentException {
        // result stays -1 when the exception is thrown, so the exit log shows -1 on that path.
        int result = -1;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "keyOf", new Object[] { metricInfo });
            }
            WebTemplateMetricImpl tf = new WebTemplateMetricImpl(factory,
                    metricInfo, this);
            int idx = metricCollection.indexOf(tf);
            if (idx == -1) {
                IllegalArgumentException e = new IllegalArgumentException(
                        "Key not found in metrics collection");
                Log.logger.logp(Level.SEVERE, CLASSNAME, "keyOf", "EXCEPTION",
                        e);
                throw e;
            } else {
                return result = ((WebTemplateMetric) metricCollection
                        .get(idx)).getKey();
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "keyOf", String.valueOf(result));
            }
        }
    }

    public Enumeration elements() {
        // Enumerates the live list. Changing the collection while enumerating can make the
        // underlying iterator throw ConcurrentModificationException.
        return Collections.enumeration(metricCollection);
    }

    int positionOf(WebTemplateMetric metric) {
        // Gives a 1-based position, or 0 when the entry is absent, because indexOf returns -1.
        return metricCollection.indexOf(metric) + 1;
    }

    WebTemplateMetric getCurrentElement() {
        return currentElement;
    }

    void updateCurrentElement() {
        // Nothing changes when the unit has no current element or its status is 1. In both cases
        // currentElement keeps its previous value.
        if (templateUnit.getCurrentElement() == null) {
            return;
        } else if (templateUnit.getCurrentElementStatus() == 1) {
            return;
        }
        String elementSourceID = WebElementHelper
                .getElementSourceID(templateUnit.getCurrentElement()
                        .getElementID());
        // Builds a probe from the element's source ID only to find the stored entry.
        // currentElement becomes null when no entry matches.
        WebMetricImpl metric = new WebMetricImpl(factory, elementSourceID);
        try {
            WebTemplateMetricImpl tm = getTemplateMetric(metric);
            currentElement = tm;
            if (tm != null) {
                tm.setCurrentElement(true);
            }
        } catch (Exception e) {
            Log.logger.logp(Level.WARNING, CLASSNAME, "updateCurrentElement",
                    e.getMessage(), e);
        }

    }

    /**
     * Entries are compared by metric or prompt ID. A prompt makes getMetric() throw
     * UnsupportedOperationException, which is rethrown with a clearer message.
     */
    void clearCurrentElement(WebTemplateMetric tm) {
        // clear the current element if deleting the element used as current
        // element
        if (currentElement != null && tm != null) {
            if (getMetricFromTemplateMetric(currentElement).getID().equals(
                    getMetricFromTemplateMetric(tm).getID())) {
                currentElement = null;
                String pageBy = "CD:";
                try {
                    pageBy = "CD:"
                            + tm.getMetric().getID();
                } catch (UnsupportedOperationException e) {
                    throw new UnsupportedOperationException(
                            "Cannot set a metric prompt to be the current element.");
                }

                // The unit's active page-by is cleared to an empty string, while the delta
                // receives the removed metric's "CD:" page-by value with the extra argument 1.
                templateUnit.setActivePageByMetricElem("");
                ownerTemplate.getTemplateDelta().appendPageByToDelta(pageBy,
                        1);
            }
        }
    }

    void setCurrentElement(WebTemplateMetric tm) {

        // currentElement is assigned before the ID is read, so it already holds tm when the prompt
        // exception is thrown.
        currentElement = tm;
        String pageBy = "CD:";
        try {
            pageBy = "CD:" + tm.getMetric().getID();
        } catch (UnsupportedOperationException e) {
            UnsupportedOperationException newE = new UnsupportedOperationException(
                    "Cannot set a metric prompt to be the current element.");
            Log.logger.logp(Level.SEVERE, CLASSNAME, "setCurrentElement",
                    "EXCEPTION", newE);
            throw newE;
        }
        // For a metric, the unit and the delta both receive the same "CD:" value followed by the
        // metric ID.
        templateUnit.setActivePageByMetricElem(pageBy);
        ownerTemplate.getTemplateDelta().appendPageByToDelta(pageBy);

    }

    WebTemplateImpl getOwnerTemplate() {
        return ownerTemplate;
    }

    /**
     * Adds an axis subtotal to the delta and to every metric of the
     * collection.
     * 
     * @param subtotalId
     * @param unitBreakPosition
     * @param subtotalFormat
     */
    public void addSubtotal(int subtotalId, int unitBreakPosition,
            int subtotalFormat) throws IllegalArgumentException {
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "addSubtotal", new Object[] {
                        String.valueOf(subtotalId),
                        String.valueOf(unitBreakPosition),
                        String.valueOf(subtotalFormat) });
            }

            // The axis-level subtotal goes into the delta once. Each metric then gets its copy
            // through the without-delta call, so the delta holds a single entry for the addition.
            ownerTemplate.getTemplateDelta().appendAxisSubtotalToDelta(null,
                    subtotalId, subtotalFormat, unitBreakPosition);

            for (int iter = 0; iter < metricCollection.size(); iter++) {
                // store it in each metric
                WebTemplateMetric tf = (WebTemplateMetric) metricCollection
                        .get(iter);
                WebTemplateMetricSubtotal newSubtotal = tf
                        .getSubtotals().add(subtotalId);
                ((WebTemplateMetricSubtotalImpl) newSubtotal)
                        .addAxisSubtotalWithoutDelta(subtotalFormat,
                                unitBreakPosition);
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "addSubtotal");
            }
        }
    }

    public void removeSubtotal(int subId) throws IllegalArgumentException {
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "removeSubtotal",
                        new Object[] { String.valueOf(subId) });
            }

            // Remove from delta
            for (int iter = 1; iter <= 3; iter++) {
                ownerTemplate.getTemplateDelta().appendAxisSubtotalToDelta(
                        null, subId, iter, 1);
            }

            for (int iterMetric = 0; iterMetric < metricCollection.size(); iterMetric++) {
                WebTemplateMetric tm = (WebTemplateMetric) metricCollection
                        .get(iterMetric);
                WebTemplateMetricSubtotals subtotals = tm
                        .getSubtotals();
                WebTemplateMetricSubtotalImpl subtotal = null;
                try {
                    // getByType throws IllegalArgumentException when a metric lacks this subtotal.
                    // That metric is skipped, and the loop goes on to the next one.
                    subtotal = (WebTemplateMetricSubtotalImpl) subtotals
                            .getByType(subId);
                } catch (IllegalArgumentException ee) {
                    continue;
                }

                SimpleList fields = subtotal.getUnits();

                if (fields.size() > 0) {
                    WebObjectInfo wi;
                    for (int iterField = 0; iterField < fields.size(); iterField++) {
                        wi = (WebObjectInfo) fields.item(iterField);
                        // Each unit attached to this subtotal gets its own delta entry with false
                        // before the subtotal is cleared locally without further delta entries.
                        ownerTemplate.getTemplateDelta()
                                .appendUnitSubtotalToDelta(null, subId,
                                        wi.getID(), wi.getType(), false);
                    }
                }
                subtotal.clearWithoutDelta();
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "removeSubtotal");
            }
        }
    }

    public void removeAllSubtotals() {

        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "removeAllSubtotals");
            }

            // A single delta entry removes all subtotals, so the per-metric clears below use the
            // without-delta variant.
            getOwnerTemplate().getTemplateDelta()
                    .appendRemoveSubtotalsToDelta(null);
            for (int iterMetric = 0; iterMetric < metricCollection.size(); iterMetric++) {
                WebTemplateMetric tm = (WebTemplateMetric) metricCollection
                        .get(iterMetric);

                WebTemplateMetricSubtotals subtotals = tm.getSubtotals();
                ((WebTemplateMetricSubtotalsImpl) subtotals)
                        .clearWithoutDelta();
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "removeAllSubtotals");
            }
        }
    }

    private WebObjectInfo getMetricFromTemplateMetric(
            WebTemplateMetric templateMet) {
        WebObjectInfo metricMetric;
        try {
            // Tries the metric first, then the prompt when the metric is null, and finally
            // getMetricPrompt when getMetric throws UnsupportedOperationException.
            if (templateMet.getMetric() != null) {
                metricMetric = templateMet.getMetric();
            } else {
                metricMetric = templateMet.getPrompt();
            }
        } catch (UnsupportedOperationException e) {
            metricMetric = templateMet.getMetricPrompt();
        }
        return metricMetric;
    }

    void handleMts(SAXSupport startTag) {
        // The handler is created only for its constructor, which is handed the start tag. The
        // shown code keeps no reference to it.
        new MtsHandler(startTag);
    }

    void buildOis(WebXMLBuilder builder) {
        for (int i = 0; i < metricCollection.size(); i++) {
            WebTemplateMetricImpl tm = (WebTemplateMetricImpl) metricCollection
                    .get(i);
            tm.buildOis(builder);
        }
    }

    void buildBody(WebXMLBuilder builder) {
        builder.addChild("mts");
        // cc carries the entry count, so it matches the number of metric bodies written below in
        // list order.
        builder.addAttribute("cc", metricCollection.size());
        for (int i = 0; i < metricCollection.size(); i++) {
            WebTemplateMetricImpl tm = (WebTemplateMetricImpl) metricCollection
                    .get(i);
            tm.buildBody(builder);
        }

        builder.addChild("thresholds");
        // The thresholds values are written here from the two fields, as MtsHandler reads them
        // back when parsing.
        builder.addAttribute("cn", String.valueOf(this.thresholdsCount));
        builder.addAttribute("enabled", this.thresholdsEnabled ? "1" : "0");
        builder.closeElement();
    }

    WebTemplateMetricImpl getTemplateMetric(WebObjectInfo metric) {
        WebTemplateMetricImpl temp = new WebTemplateMetricImpl(factory,
                (WebMetricImpl) metric, this);
        // Returns the stored instance rather than the probe, so callers can change the entry
        // actually held in the list.
        int i = this.metricCollection.indexOf(temp);
        if (i != -1) {
            return (WebTemplateMetricImpl) this.metricCollection.get(i);
        }

        return null;
    }

    void setPosition(int position2) {
        // -1 means after the last unit on the current axis. Example: with 2 units on the axis,
        // position becomes 3.
        if (position2 == -1) {
            // append to the end
            this.position = this.templateUnit.getCurrentAxis().size() + 1;
        } else {
            this.position = position2;
        }

    }

    private class MtsHandler extends AbstractHandler {

        /**
         * Holds the entry created at a depth-1 template_metric start tag until an end tag is
         * handled.
         */
        WebTemplateMetricImpl tm;

        MtsHandler(SAXSupport startTag) {
            super(startTag);
        }

        protected void doStartElement(String uri, String localName,
                String qname, AttributesXt attributes) throws SAXException {
            switch (depth) {
            case 1:
                if ("template_metric".equals(localName)) {
                    // The entry is created without metric info, and its content is filled in by
                    // handleTemplateMetric from the parser and the element's attributes.
                    tm = new WebTemplateMetricImpl(factory, WebTemplateMetricsImpl.this);
                    tm.handleTemplateMetric(parser, attributes);

                } else if ("thresholds".equals(localName)) {
                    // A missing cn attribute gives 0, and a missing enabled attribute gives false.
                    thresholdsCount = attributes.getIntValue("cn", 0);
                    thresholdsEnabled = SAXSupport.getBoolAttribute(attributes,
                            "enabled", false);
                }
            }
        }

        protected void doEndElement(String uri, String localName, String qName)
                throws SAXException {
            if (depth == 1) {
                if ("template_metric".equals(localName)) {
                    // Parsed entries go through addToCollection, so their idMap index and keyIndex
                    // entry are set up just as for added ones, but no delta entry is written.
                    addToCollection(tm);
                }
            }
            tm = null;
        }
    }

    public boolean hasThresholds() {
        return this.thresholdsCount > 0;
    }

    public void setShowThresholds(boolean show) {
        // The flag can only be true when there is at least one metric, yet show is still passed to
        // every metric.
        this.thresholdsEnabled = show && !metricCollection.isEmpty();
        for (int i = 0; i < metricCollection.size(); i++) {
            WebTemplateMetric tm = (WebTemplateMetric) metricCollection.get(i);
            tm.setShowThresholds(show);
        }
    }

    public boolean isThresholdsDisplayEnabled() {
        return this.thresholdsEnabled;
    }

    public boolean canToggleThresholds() throws WebObjectsException {
        if (!hasThresholds()) {
            return false;
        }

        WebPropertySet props = ownerTemplate.getOwnerReportInstance()
                .getTemplatePropertySet("Template Formatting");
        WebProperty prop = props
                .getItemByName("AllowToggleThresholds");
        // The property comes from the "Template Formatting" set of the report instance. When it
        // uses its default, toggling is allowed. Otherwise any value other than "0" allows it.
        if (prop.getUseDefault()) {
            return true;
        }
        String value = prop.getValue();
        return !"0".equals(value);
    }
}
