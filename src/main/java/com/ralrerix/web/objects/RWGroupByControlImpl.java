/*
 * Links a multi-select selector control to target units through group-by control sections that
 * live on each target. A new link reuses a compatible section on the target or inserts one and
 * records an insert delta. Each GbLink or PhGbLink adds itself to that section's links or phLinks
 * list, and once a removal leaves both lists empty the section is dropped and a remove delta is
 * recorded. Static helpers attach built sections to a unit, register them by key in the definition
 * and write them to XML. The control's own selections live in actualCurElements, are replayed to
 * new targets and are marked current in unit data by initSelections.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;

import com.ralrerix.web.objects.rw.EnumRWUnitTypes;
import com.ralrerix.webapi.EnumDSSXMLRWManipulationMethod;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/*
 * Corresponds to a zone in a grid or graph that provides element filter selection of multiple
 * elements.
 *
 * @suppress
 */
abstract class RWGroupByControlImpl
    extends RWSelectorControlImpl
    implements EnumRWCtlSelectionStatus
{
    /**
     * Elements this control has selected, created lazily. It stays null until an element is added
     * or getCurrentElementsImpl is called, and initSelections treats null as nothing to mark.
     */
    private RWGroupByElementsImpl actualCurElements;

    /**
     * Ordinary link to a group-by section. The constructor appends the link to the section's links
     * list, creating the list on first use, so removeTarget can tell when the section has no users
     * left.
     */
    static class GbLink extends Link {
        RWControlGroupByImpl cgb;

        GbLink(RWControlImpl ctl, RWControlGroupByImpl n) {
            super(ctl, n.unit);
            cgb = n;
            if (cgb.links == null) {
                cgb.links = new ArrayList();
            }
            cgb.links.add(this);
        }
        /**
         * Detaches the base link first, then drops this link from the section so the list holds
         * only live links.
         */
        void unlink() {
            super.unlink();
            cgb.links.remove(this);
        }
        String getBackendTargetKey() {
            return cgb.key;
        }

    }

    /**
     * Placeholder counterpart of GbLink, tracked in the section's separate phLinks list; both
     * lists must be empty before a section is removed.
     */
    static class PhGbLink extends PhLink {
        RWControlGroupByImpl cgb;

        PhGbLink(RWControlImpl ctl, RWGridGraphDefImpl target, Set<Integer> phs, RWControlGroupByImpl cgb) {
            super(ctl, target, phs);
            this.cgb = cgb;
            if (this.cgb.phLinks == null) {
                this.cgb.phLinks = new ArrayList();
            }
            this.cgb.phLinks.add(this);
        }
        void unlink() {
            super.unlink();
            cgb.phLinks.remove(this);
        }
        String getBackendTargetKey() {
            return cgb.key;
        }
    }

    RWGroupByControlImpl(int type, String key, RWUnitDefImpl rwu) {
        super(type, key, rwu);
    }

    public boolean canMultiSelect() {
        return true;
    }

    /**
     * Never returns null: the first call creates an empty collection that later calls and
     * addActualCurrentElement share.
     */
    RWGroupByElementsImpl getCurrentElementsImpl()
    {
        if (actualCurElements == null) {
            actualCurElements = new RWGroupByElementsImpl();
        }
        return actualCurElements;
    }

    /**
     * Reuses the first section on the target that isCompatible accepts, otherwise creates one
     * under gbKey. The subclass picks the data filter mode from whether the section is new, and -1
     * keeps the section's current mode.
     */
    Link newLink(RWUnitDefImpl target, String gbKey)
    {
        RWControlGroupByImpl cgb = findCtlGroupBy(target);
        // check for optional group by filter
        boolean newctl = cgb == null;
        if (newctl) {
            cgb = addCtlGroupBy(target, gbKey);
        }
        // set the data filter state
        int dataFilterMode = getDataFilterModeForNewTarget(newctl);
        if (dataFilterMode != -1) {
            cgb.setDataFilterMode(dataFilterMode);
        }

        return new GbLink(this, cgb);
    }

    // link
    void removeTarget(Link l)
    {
        // After the base removal, the section is taken off the target and a remove delta recorded
        // only when neither ordinary nor placeholder links still refer to it.
        super.removeTarget(l);
        GbLink il = (GbLink) l;
        if (il.cgb.links.size() == 0 && il.cgb.phLinks.isEmpty()) {
            il.target.ctlGroupBys.remove(il.cgb);
            generateRemoveControlGroupByDelta(il.target, il.cgb);
        }
    }

    /**
     * Linear scan in list order, so when several sections are compatible the earliest one wins;
     * returns null if none matches.
     */
    RWControlGroupByImpl findCtlGroupBy(RWUnitDefImpl rou)
    {
        int n = rou.ctlGroupBys.size();
        for (int i = 0; i < n; i++) {
            RWControlGroupByImpl cgb = (RWControlGroupByImpl) rou.ctlGroupBys.get(i);
            if (isCompatible(cgb)) {
                return cgb;
            }
        }
        return null;
    }

    abstract boolean isCompatible(RWControlGroupByImpl o);

    /**
     * An empty key is replaced by an auto key from the definition. The new section is appended to
     * the unit's list, and an insert delta records the tree type, the parent node key and the new
     * key, plus subclass content from populateGbDelta.
     */
    private RWControlGroupByImpl addCtlGroupBy(RWUnitDefImpl rou, String key)
    {
        // auto generate control for optional group by filter
        key = (StringUtils.isEmpty(key)) ? getRwDefImpl().getAutoKey() : key;
        RWControlGroupByImpl rcgb = new RWControlGroupByImpl(key, rou);
        // The unit may hold the shared immutable empty list, whose add would throw
        // UnsupportedOperationException, so it is swapped for an ArrayList first.
        if (rou.ctlGroupBys == Collections.EMPTY_LIST) {
            rou.ctlGroupBys = new ArrayList();
        }
        rou.ctlGroupBys.add(rcgb);

        // generate delta
        RWDelta delta = getRwDefImpl().getDelta();
        // A control unit is addressed by its control node key, any other unit by its plain key.
        String parentKey = (rou.getType() == EnumRWUnitTypes.RWUNIT_CONTROL)
            ? rou.getControlNodeKey() : rou.getKey();
        delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationInsertControlGroupBySection);
        delta.addValueTag("rw_tree_type", rou.getTreeType());
        delta.addValueTag("rw_node_key_child", parentKey);
        delta.addValueTag("rw_node_key", key);
        populateGbDelta(delta);
        delta.endDelta();

        return rcgb;
    }

    // add to the group by control
    abstract void populateGbDelta(RWDelta delta);

    // link only
    void generateAddTargetDelta(Link l)
    {
        super.generateAddTargetDelta(l);

        // Necessary to create dupes of previous selections
        RWGroupByElementsImpl elts = getCurrentElementsImpl();
        // Replays the existing selections to the new target by sending every selected ID in one
        // set-current delta; nothing is sent when no element is selected.
        int n = elts.size();
        if (n > 0) {
            List allIds = new ArrayList(n);
            for (int i = 0; i < n; i++) {
                allIds.add(elts.get(i).getID());
            }
            generateSetCurrentElementsDelta(allIds);
        }

    }

    // group by only
    abstract int getDataFilterMode();

    void linkTo(String ctlKey)
    {
        // Looks the section up in the definition-wide key map rather than on a unit; an unknown
        // key creates no link.
        RWControlGroupByImpl cgb = (RWControlGroupByImpl) getRwDefImpl().ctlGroupBys.get(ctlKey);
        if (cgb != null) {
            new GbLink(this, cgb);
        }
    }


    void copyLink(Link l)
    {
        // The copy shares the original's section, so that section's links list gains one more
        // entry.
        new GbLink(this, ((GbLink) l).cgb);
    }

    // BUILD

    // === Group by Unit Control Extensions ===

    static void addControlGroupBys(RWUnitDefImpl target, List ctlGbs)
    {
        // A null or empty list leaves the unit's current section list untouched.
        if (ctlGbs == null || ctlGbs.size() == 0) {
            return;
        }
        // Replaces any existing list on the unit. Each section is pointed at the unit and
        // registered under its key in the definition, which is where linkTo and phLinkTo find it.
        target.ctlGroupBys = new ArrayList();
        RWDefinitionImpl rwd = target.getRwDefImpl();
        int n = ctlGbs.size();
        for (int i = 0; i < n; i++) {
            RWControlGroupByImpl cgb = (RWControlGroupByImpl) ctlGbs.get(i);
            cgb.setUnit(target);

            target.ctlGroupBys.add(cgb);
            rwd.ctlGroupBys.put(cgb.key, cgb);
        }
    }

    static String getMoveKey(RWUnitDefImpl rou)
    {
        // Key of the unit's first section, or null when it has none.
        if (rou.ctlGroupBys.size() > 0) {
            return ((RWControlGroupByImpl) rou.ctlGroupBys.get(0)).key;
        }
        return null;
    }

    static void buildGroupByOis(WebXMLBuilder xml, WebObjectInfoImpl oi, RWUnitDefImpl rou)
    {
        // Adds the source object info of each section that has one as a dependent of oi.
        int n = rou.ctlGroupBys.size();
        for (int i = 0; i < n; i++) {
            RWControlGroupByImpl cgb = (RWControlGroupByImpl) rou.ctlGroupBys.get(i);
            WebObjectInfoImpl gbOi = (WebObjectInfoImpl) cgb.getSource();
            if (gbOi != null) {
                oi.addDependent(xml, gbOi);
            }
        }
    }

    static void buildGroupByTags(WebXMLBuilder xml, WebObjectInfoImpl oi, RWUnitDefImpl rou)
    {
        int n = rou.ctlGroupBys.size();
        for (int i = 0; i < n; i++) {
            RWControlGroupByImpl rcgb = (RWControlGroupByImpl) rou.ctlGroupBys.get(i);

            // Each rwn is left open here. closeGroupByTags closes one element per section, so it
            // must follow for the same unit.
            xml.addChild("rwn");
            xml.addAttribute("nk", rcgb.key);
            xml.addAttribute("rwnt", 1);
            // Data filter mode 0 writes 15; any other mode writes 18.
            xml.addAttribute("sctt", (rcgb.getDataFilterMode() == 0)
                ? 15 : 18);
            WebObjectInfoImpl gbOi = (WebObjectInfoImpl) rcgb.getSource();
            if (gbOi != null) {
                // The source object, when present, is written inside an rwsgbu child that is
                // closed before the next section.
                xml.addChild("rwsgbu");
                gbOi.buildObjectNode(xml);
                xml.closeElement();
            }
        }
    }

    static void closeGroupByTags(WebXMLBuilder xml, RWUnitDefImpl rou)
    {
        int n = rou.ctlGroupBys.size();
        for (int i = 0; i < n; i++) {
            xml.closeElement();
        }
    }

    void addActualCurrentElement(String id)
    {
        // Uses the ID as the display string as well, with type 1.
        addActualCurrentElement(id, id, 1);
    }

    void addActualCurrentElement(String id, String dispStr, int type)
    {
        if (actualCurElements == null) {
            actualCurElements = new RWGroupByElementsImpl();
        }
        actualCurElements.add(new RWGroupByElementImpl(id, dispStr, type, false));
    }

    protected void updateCurElements(RWGroupByElementsImpl unitElements, RWGroupByElementsImpl curElements)
        throws WebObjectsException
    {
        // Does nothing if either collection is null. For each current element, the unit element
        // with the same ID is marked current, and its type and display name are copied back. IDs
        // missing from the unit are left as they are: current IDs a and c against unit elements a
        // and b mark only a.
        if (unitElements == null || curElements == null) {
            return;
        }
        RWGroupByElementImpl curElem;
        RWGroupByElementImpl unitElem;
        int n = curElements.size();
        for (int i = 0; i < n; i++) {
            curElem = (RWGroupByElementImpl) curElements.get(i);
            unitElem = (RWGroupByElementImpl) unitElements.get(curElem.getID());
            if (unitElem != null) {
                unitElem.setCurrent(true);
                curElem.setType(unitElem.getType());
                curElem.setDisplayName(unitElem.getDisplayName());
            }
        }
    }

    void initSelections(RWDataImpl rwData)
        throws WebObjectsException
    {
        if (actualCurElements == null) {
            return;
        }
        // Every unit in the data found under this control's key gets its matching elements marked;
        // nothing happens when no selection was recorded.
        List units = rwData.findUnits(getKey());
        int n = units.size();
        for (int i = 0; i < n; i++) {
            RWSelectorControlObjectImpl unit = (RWSelectorControlObjectImpl) units.get(i);
            updateCurElements(unit.getElementsImpl(), actualCurElements);
        }
    }

    protected abstract int getDataFilterModeForNewTarget(boolean isnew);

    /**
     * RW placeholder reset support. Create PhLink to placeholder control with the specific placeholder index.
     */
    @Override
    void phLinkTo(String ctlKey, Set<Integer> phs) {
        // Only a section whose unit is a grid or graph gets a placeholder link; unknown keys and
        // other unit types are ignored.
        RWControlGroupByImpl cgb = (RWControlGroupByImpl) getRwDefImpl().ctlGroupBys.get(ctlKey);
        if (cgb != null) {
            RWUnitDefImpl target = cgb.unit;
            if (target != null && target.getType() == EnumRWUnitTypes.RWUNIT_GRIDGRAPH) {
                newPhLink((RWGridGraphDefImpl) target, phs);
            }
        }
    }

    /*
     * return a new or existing placeholder link. ( Multiple placeholder link to same placeholder control. )
     */
    PhLink newPhLink(RWGridGraphDefImpl phTarget, Set<Integer>phs) {
        // Keeps at most one placeholder link per target key, and an existing link just gains the
        // new placeholder indexes. A new link reuses a compatible section or auto-creates one, and
        // only on this path is the section's data filter mode set to 1.
        PhLink phLink = getPhLink(phTarget.getKeyImpl());
        if (phLink == null) {
            // before creating a new link, check if PH control exists
            RWControlGroupByImpl cgb = findCtlGroupBy(phTarget);
            if (cgb == null) {
                // auto generate control for optional group by filter
                cgb = addCtlGroupBy(phTarget, "");
            }  
            // Necessary to force this to 1 (Optional)
            cgb.setDataFilterMode(1);
            phLink = new PhGbLink(this, phTarget, phs, cgb);
        }
        else
            phLink.phs.addAll(phs);
        return phLink;
    }
  
    /*
     * Remove all references to the placeholder target Remove its references from
     * our placeholder target vector.
     */
    void removePlaceHolderTarget(PhLink pl, Set<Integer> phs) {
        // Same rule as removeTarget: the section leaves the placeholder target, and a remove delta
        // is recorded, only once no placeholder or ordinary link refers to it.
        super.removePlaceHolderTarget(pl, phs);// Removes the link
        PhGbLink il = (PhGbLink) pl;
        if (il.cgb.phLinks.isEmpty() && il.cgb.links.size() == 0) {
            il.phTarget.ctlGroupBys.remove(il.cgb);
            generateRemoveControlGroupByDelta(il.phTarget, il.cgb);
        }
    }

    // RW Placeholder reset
    private void generateRemoveControlGroupByDelta(RWUnitDefImpl unit, RWControlGroupByImpl cgb)
    {
        // Unlike the insert delta, removal needs only the tree type and the section key.
        RWDelta delta = getRwDefImpl().getDelta();
        delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationRemoveControlGroupBySection);
        delta.addValueTag("rw_tree_type", unit.getTreeType());
        delta.addValueTag("rw_node_key", cgb.key);
        delta.endDelta();
    }
}
