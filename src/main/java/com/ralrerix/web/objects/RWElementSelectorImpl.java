/*
 * Models an element-list selector control inside a document definition. It holds the source object
 * whose elements it lists, plus attribute forms, sorts, subtotals, raw data-source XML and two
 * kinds of targets: inherited group-by links and DDICLink links to transaction selectors. Each
 * user change updates local state and records a manipulation on an RWDelta (startDelta, value
 * tags, endDelta). buildTypeSpecific and buildStateTargets write the state as XML, and
 * ElementCtlHandler reads the same element names back during SAX parsing. The data filter mode is
 * derived from the source type, an explicit setting, the targets' own modes and a document
 * property, in that order.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXXMLStringDumper;
import com.ralrerix.web.objects.rw.RWControl;
import com.ralrerix.web.objects.rw.RWDataSet;
import com.ralrerix.web.objects.rw.RWDataSetItem;
import com.ralrerix.web.objects.rw.RWDataSets;
import com.ralrerix.web.objects.rw.RWElementSelector;
import com.ralrerix.web.objects.rw.RWGroupByElement;
import com.ralrerix.web.objects.rw.RWSubtotals;
import com.ralrerix.web.objects.rw.RWTransactionSelector;

import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLRWControlType;
import com.ralrerix.webapi.EnumDSSXMLRWManipulationMethod;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * An element selector that, besides group-by targets, can drive transaction selectors; ddicLinks
 * and links are kept and written side by side, and most target operations check both.
 */
class RWElementSelectorImpl extends RWGroupByControlImpl implements RWElementSelector {
    /**
     * Property-set ID used only when setIsInList has to create the "FormattingSelector" set
     * because the format definition lacks it.
     */
    private static final String PS_FORMATTING_SELECTOR_ID = "3AB272292AB0443A9A2CFA7F17C9A001";
    protected static final String PS_FORMATTING_SELECTOR_NAME = "FormattingSelector";
    /**
     * Name and ID of the include property that setIsInList adds to the "FormattingSelector" set
     * when the definition does not declare it.
     */
    protected static final String P_IS_IN_LIST_NAME = "Include";
    private static final int P_IS_IN_LIST_ID = 9;
    /**
     * The object whose elements the control lists; null means no source. It is assigned by
     * setSource, setTuImpl, copyContent and the parser.
     */
    protected WebObjectInfoImpl sourceObject;
    /**
     * Created lazily by getSubtotalsImpl; stays null until subtotals are requested, copied or
     * parsed, and buildTypeSpecific skips it while null.
     */
    private RWSubtotalsImpl subtotals;
    private static final String P_METRIC_CONDITIONALITY_TYPE = "MetricConditionType";
    /**
     * Mode stored by setDataFilterMode, with -1 meaning unset. getDataFilterModeFromControl reads
     * it only when the source is null, an attribute or a managed consolidation.
     */
    private int explicitlySetDataFilterMode = -1;
    /**
     * Full dsrcs element captured by the parser as text, including its own start and end tags;
     * buildTypeSpecific writes it out as raw XML.
     */
    private String dataSourcesXML;
    /**
     * Include flag of the incoming element expression. updateCurElements compares it with the
     * format's current include setting to decide whether the selection must be inverted.
     */
    private boolean isExpressionInList = true;
    private String formDelimiter;
    private int formDisplayType = 1;
    private WebAttributeFormsImpl forms;
    private RWControlSortsImpl sorts;
    /**
     * Starts as the shared immutable Collections.EMPTY_LIST. The DDICLink constructor swaps in an
     * ArrayList before its first add, so new entries must be added through a DDICLink and not by
     * calling addToDDICLinks directly.
     */
    List ddicLinks;

    RWElementSelectorImpl(String key, RWUnitDefImpl rwDefImpl) {
        // Defaults the control type to the element-list type.
        this(EnumDSSXMLRWControlType.DssXmlRWControlTypeElementList, key, rwDefImpl);
    }

    RWElementSelectorImpl(int type, String key, RWUnitDefImpl rwDefImpl) {
        super(type, key, rwDefImpl);
        this.ddicLinks = Collections.EMPTY_LIST;
        // Forms and sorts always exist, so getters and builders can use them without creating them
        // first; forms is later cleared and refilled in place, never replaced.
        this.forms = new WebAttributeFormsImpl(getRwDefImpl().getFactory());
        sorts = new RWControlSortsImpl(this);
    }

    void setIsExpressionInList(boolean isInList) {
        isExpressionInList = isInList;
    }

    /**
     * When the expression's include flag matches the control's, the superclass handles the update.
     * Otherwise gbElements is replaced by the complement of the current selection within
     * allElements. Example: all {A,B,C}, current {A} → gbElements becomes {B,C}, each marked
     * current. Nothing happens if either list is null.
     */
    protected void updateCurElements(RWGroupByElementsImpl allElements, RWGroupByElementsImpl gbElements)
            throws WebObjectsException {
        if ((allElements == null) || (gbElements == null)) {
            return;
        }

        boolean isCurrentInList = isInList();

        if (isExpressionInList == isCurrentInList) {

            super.updateCurElements(allElements, gbElements);
        } else {
            // The include/exclude mode differs: the current selection becomes its complement
            ArrayList curElementIds = new ArrayList();
            RWGroupByElement allSpecial = null;

            int size = gbElements.size();

            for (int i = 0; i < size; i++) {
                RWGroupByElement elem = gbElements.get(i);
                String elementId = elem.getID();
                // The element with ID "u;" is remembered; if it is part of the current selection,
                // the complement collapses to that single element.
                if (elementId.equals("u;")) {
                    allSpecial = elem;
                }
                curElementIds.add(elementId);
            }

            // The IDs were copied first because clearing gbElements discards the elements that the
            // complement is computed against.
            gbElements.clear();

            if (allSpecial == null) {

                size = allElements.size();

                for (int i = 0; i < size; i++) {
                    RWGroupByElement tmp = allElements.get(i);

                    RWGroupByElementImpl elem = (RWGroupByElementImpl) tmp;
                    String elementId2 = elem.getID();

                    // An allElements entry is added when its ID was not selected. The "u;" entry
                    // is added only when the current selection was empty, so an empty selection
                    // inverts to every element, that one included.
                    if ((!curElementIds.contains(elementId2))
                            && ((curElementIds.size() == 0) || (!"u;".equals(elementId2))) && (elem != null)) {
                        elem.setCurrent(true);
                        // The complement is rebuilt as new entries from type, ID and display name;
                        // the allElements objects are only flagged current.
                        gbElements.addElement(elem.getType(), elem.getID(), elem.getDisplayName());
                    }

                }

            } else {
                gbElements.add(allSpecial);
            }
        }
    }

    /**
     * Setting an equal source does nothing. For a non-null source, every target is detached first,
     * so the removal deltas come before the set-source delta, and the targets are reattached
     * afterwards. The current elements are always cleared. For a null source no targets are
     * detached, and a clear-group-by-units delta is sent for each remaining link.
     */
    public void setSource(WebObjectInfo objectInfo) throws WebObjectsException {
        if ((this.sourceObject != null) && (this.sourceObject.equals(objectInfo))) {
            return;
        }

        this.sourceObject = ((WebObjectInfoImpl) objectInfo);
        List masters = null;
        if (objectInfo != null) {
            masters = removeAllTypesTargets();
        }

        getCurrentElementsImpl().clear();
        RWDelta delta = getStartDelta();
        delta.addValueTag("rw_control_type", getType());
        // With a null source populateSourceDelta adds no unit tags, so the delta carries only the
        // control type.
        populateSourceDelta(delta);
        delta.endDelta();

        if (objectInfo == null) {
            removeGroupByUnits();
        }

        if (masters != null)
            restoreAllTypesTargets(masters);
    }

    /**
     * Hook that lets subclasses choose the manipulation used to start a set-source delta.
     */
    protected RWDelta getStartDelta() {
        return startDelta(EnumDSSXMLRWManipulationMethod.DssXMLRWManipulationSetControlSource);
    }

    /**
     * Once the last group-by target is gone and the source no longer matches any dataset item, the
     * source is cleared as well.
     */
    void removeTarget(Link link) {
        super.removeTarget(link);

        if ((getTargetCount() == 0) && (!isSourceValid())) {
            try {
                setSource(null);
            } catch (WebObjectsException wex) {
            }
        }
    }

    /**
     * Unlinks both sides in memory before recording the removal delta. The key is still readable
     * after unlinking because it comes from the target control itself.
     */
    void removeDDICTarget(DDICLink link) {
        link.unlink();

        RWDelta delta = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationRemoveControlTarget);
        delta.addValueTag("target_key", link.getBackendTargetKey());
        delta.endDelta();
    }

    /**
     * Walks backwards because each removeDDICTarget call shrinks ddicLinks; the returned keys are
     * therefore in reverse list order. Example: links [X, Y] returns [Y, X].
     */
    List<String> removeAllDDICTargets() {
        List removed = new ArrayList(ddicLinks.size());
        for (int i = ddicLinks.size() - 1; i >= 0; i--) {
            DDICLink link = (DDICLink) ddicLinks.get(i);
            removed.add(link.getBackendTargetKey());
            removeDDICTarget(link);
        }
        return removed;
    }

    /**
     * A missing source counts as valid. Otherwise the source ID must be a key among all dataset
     * items, and a checked failure during the lookup counts as invalid.
     */
    private boolean isSourceValid() {
        if (sourceObject == null) {
            return true;
        }

        RWDefinitionImpl def = getRwDefImpl();
        RWDataSets sets;
        try {
            sets = def.getDataSets();
            RWDataSetItem item = sets.getAllItems().get(sourceObject.getID());
            return item != null;
        } catch (MSTRCheckedException e) {
        }

        return false;
    }

    /**
     * Writes straight onto the definition's delta: one ClearGroupByUnits entry per group-by link,
     * in reverse order, each keyed by that link's target node.
     */
    void removeGroupByUnits() {
        RWDelta delta = getParentImpl().getRwDefImpl().getDelta();

        for (int i = links.size() - 1; i >= 0; i--) {
            GbLink link = (GbLink) links.get(i);

            delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationClearGroupByUnits);
            delta.addValueTag("rw_tree_type", getParentImpl().getTreeType());
            delta.addValueTag("rw_node_key", link.getBackendTargetKey());
            delta.endDelta();
        }
    }

    public WebObjectInfo getSource() {
        return this.sourceObject;
    }

    WebObjectInfoImpl getSourceImpl() {
        return this.sourceObject;
    }

    public String getDataSourcesXML() {
        return this.dataSourcesXML;
    }

    /**
     * The DDICLink constructor registers the new link on this control and on the shared target, so
     * the returned object is not kept.
     */
    void copyDDICLink(DDICLink dDICLink) {
        new DDICLink(this, dDICLink.ddicTarget);
    }

    /**
     * Shares the other control's source reference and data-source XML. Subtotals are created here
     * before their content is copied. DDIC links are rebuilt against the same transaction
     * selectors; if the other control has none, this control keeps its own list.
     */
    void copyContent(RWControlImpl control) {
        super.copyContent(control);

        RWElementSelectorImpl other = (RWElementSelectorImpl) control;

        this.sourceObject = other.sourceObject;

        this.dataSourcesXML = other.dataSourcesXML;

        if (other.subtotals != null) {
            getSubtotalsImpl();
            this.subtotals.copyContent(other.subtotals);
        }

        if (other.ddicLinks.size() > 0) {
            this.ddicLinks = new ArrayList();
            int size = other.ddicLinks.size();
            for (int i = 0; i < size; i++) {
                copyDDICLink((DDICLink) other.ddicLinks.get(i));
            }
        }
    }

    /**
     * Compatible only with element-control group-bys whose source equals this control's non-null
     * source.
     */
    boolean isCompatible(RWControlGroupByImpl action) {
        if (!action.isElementControlGroupBy()) {
            return false;
        }

        if (this.sourceObject == null) {
            return false;
        }

        return this.sourceObject.equals(action.getSource());
    }

    void setTuImpl(WebTemplateUnitImpl tuImpl) {
        super.setTuImpl(tuImpl);
        // The template unit's target object becomes the source, replacing any earlier one.
        this.sourceObject = (WebObjectInfoImpl) tuImpl.getOITarget();
    }

    void handleBody(SAXSupport parsing, String uri, AttributesXt attrs, WebObjectInfoImpl oiMap) throws SAXException {
        // Parsing of the control body is delegated to an ElementCtlHandler built over the parser;
        // the instance is not stored here.
        new ElementCtlHandler(parsing, oiMap);
    }

    void populateAddDelta(RWDelta delta) {
        super.populateAddDelta(delta);
        populateSourceDelta(delta);
    }

    void populateGbDelta(RWDelta delta) {
        // Marks the group-by unit type as 1 before the source tags are added.
        delta.addValueTag("rw_group_by_unit_type", 1);

        populateSourceDelta(delta);
    }

    /**
     * Adds the unit type and ID only when a source exists; callers' deltas otherwise carry no unit
     * tags.
     */
    protected void populateSourceDelta(RWDelta delta) {
        if (this.sourceObject != null) {
            delta.addValueTag("unit_type", this.sourceObject.getType());
            delta.addValueTag("unit_id", this.sourceObject.getID());
        }
    }

    void setDataSourcesXML(String xmlString) {
        this.dataSourcesXML = xmlString;
    }

    /**
     * Registers the source object and each attribute form as dependents of the parent object-info,
     * after whatever the superclass registers.
     */
    void buildStateOis(WebXMLBuilder builder, WebObjectInfoImpl parent, int flags) {
        super.buildStateOis(builder, parent, flags);

        if (this.sourceObject != null) {
            parent.addDependent(builder, this.sourceObject);
        }
        int size;
        if (this.forms != null) {
            size = this.forms.size();
            for (int i = 0; i < size; i++) {
                WebAttributeFormImpl form = (WebAttributeFormImpl) this.forms.get(i);
                parent.addDependent(builder, form);
            }
        }
    }

    /**
     * Writes, in order: the form display option, the delimiter, an rwso element holding the source
     * node and its forms, the subtotals, and the raw data-source XML. ElementCtlHandler recognises
     * the same element names.
     */
    void buildTypeSpecific(WebXMLBuilder builder, WebObjectInfoImpl parent, int flags) {
        super.buildTypeSpecific(builder, parent, flags);

        builder.addValueTag("attribute_form_display_option", this.formDisplayType);

        builder.addValueTag("attribute_form_delimiter", this.formDelimiter);

        // The "rwso" element wraps the source node and its forms; subtotals follow it, written
        // once whether or not there is a source.
        if (this.sourceObject != null) {
            builder.addChild("rwso");
            this.sourceObject.buildObjectNode(builder);

            if (this.forms != null) {
                this.forms.buildLongBody(builder);
            }

            builder.closeElement();
        }

        if (this.subtotals != null) {
            this.subtotals.buildRwsbs(builder, parent, flags);
        }

        if (this.dataSourcesXML != null) {
            builder.addChild("dsrcs");
            builder.addRawXML(this.dataSourcesXML);
            builder.closeElement();
        }
    }

    /**
     * Emits the rwtgs wrapper only when some target exists. It lists group-by targets first and
     * DDIC targets after them, each as an rwtg element holding the backend key.
     */
    void buildStateTargets(WebXMLBuilder builder) {
        if ((this.links.size() > 0) || (this.ddicLinks.size() > 0)) {
            builder.addChild("rwtgs");

            int size = this.links.size();

            for (int i = 0; i < size; i++) {
                Link link = getLink(i);
                builder.addChild("rwtg");
                builder.addText(link.getBackendTargetKey());
                builder.closeElement();
            }

            size = this.ddicLinks.size();

            for (int i = 0; i < size; i++) {
                DDICLink link = getDDICLink(i);
                builder.addChild("rwtg");
                builder.addText(link.getBackendTargetKey());
                builder.closeElement();
            }

            builder.closeElement();
        }
    }

    /**
     * Runs when a dataset is removed. The source is kept if any other dataset's working set still
     * contains it. Otherwise the total is switched off and the source cleared, and checked
     * failures are rethrown unchecked.
     */
    void onRemoveDataset(RWDataSet dataset, RWControlDefImpl xmlDef) {
        if (this.sourceObject == null) {
            return;
        }

        RWDataSetsImpl datasets = getRwDefImpl().getDataSetsImpl();

        int size = datasets.size();

        for (int i = 0; i < size; i++) {
            RWDataSetImpl set = datasets.getImpl(i);
            if ((set != dataset) && (set.getWorkingSetImpl().contains(this.sourceObject))) {
                return;
            }
        }

        try {
            RWSubtotals totals = getSubtotals();
            if ((totals != null) && (totals.getShowTotal())) {
                totals.setShowTotal(false);
            }

            setSource(null);
        } catch (WebObjectsException ex) {
            throw new MSTRUncheckedException(ex);
        }
    }

    /**
     * After parsing, current elements are dropped when the source ID is not among the dataset
     * items, since they cannot belong to any loaded dataset.
     */
    void onParsingEnd() {
        super.onParsingEnd();

        if (this.sourceObject == null) {
            return;
        }

        try {
            RWDataSets dss = getParentImpl().getRwDefImpl().getDataSets();
            boolean noDatasets = dss.size() == 0;

            if (!dss.getAllItems().containsKey(this.sourceObject.getID())) {
                getCurrentElementsImpl().clear();
            }

        } catch (WebObjectsException ex) {
        }
    }

    public RWSubtotals getSubtotals() {
        return getSubtotalsImpl();
    }

    /**
     * Creates the subtotals on first use as an anonymous subclass that starts its deltas on this
     * control and reads subtotal definitions from this control's definition.
     */
    RWSubtotalsImpl getSubtotalsImpl() {
        final RWElementSelectorImpl ctl = this;

        if (this.subtotals == null) {
            this.subtotals = new RWSubtotalsImpl() {

                RWDelta stratDelta(int type) {
                    return ((RWControlImpl) ctl).startDelta(type);
                }

                RWSubtotalDefinitionsImpl getDefinitions() {
                    return ((RWControlImpl) ctl).getRwDefImpl().getSubtotalDefinitions();
                }
            };
        }
        return this.subtotals;
    }

    public boolean canUseSubtotals() {
        return true;
    }

    /**
     * Resolution order: a mode fixed by the control itself; with no group-by or DDIC targets, the
     * document default, or 1 when placeholder links exist; otherwise the targets' modes. Mixed
     * inclusive and exclusive targets give -1. Exclusive-only gives 0, or -1 if placeholder links
     * exist. Inclusive-only or none gives 1. Example: group-by modes 1 and 0 → -1.
     */
    public int getDataFilterMode() {
        int explicitMode = getDataFilterModeFromControl();
        if (explicitMode != -1) {
            return explicitMode;
        }

        if ((this.links.isEmpty()) && (this.ddicLinks.isEmpty())) {
            if (this.phLinks.isEmpty()) {
                return getDefaultDataFilterModeFromDoc();
            }

            return 1;
        }

        boolean seenExclusive = false;
        boolean seenInclusive = false;

        // Both loops stop early once both kinds have been seen, because the answer can no longer
        // change.
        for (int i = 0; (i < this.links.size()) && ((!seenExclusive) || (!seenInclusive)); i++) {
            RWGroupByControlImpl.GbLink link = (RWGroupByControlImpl.GbLink) this.links.get(i);

            int mode = link.cgb.getDataFilterMode();
            switch (mode) {
                case 1:
                    seenInclusive = true;
                    break;
                case 0:
                    seenExclusive = true;
            }
        }

        for (int i = 0; (i < this.ddicLinks.size()) && ((!seenExclusive) || (!seenInclusive)); i++) {
            DDICLink link = (DDICLink) this.ddicLinks.get(i);

            // DDIC targets report filter types, which are modes shifted by one (see
            // convertFilterModeToFilterType): type 2 counts as inclusive and type 1 as exclusive.
            int mode = link.ddicTarget.getFilterType();
            switch (mode) {
                case 2:
                    seenInclusive = true;
                    break;
                case 1:
                    seenExclusive = true;
            }

        }

        if ((seenExclusive) && (seenInclusive)) {
            return -1;
        }

        if (seenExclusive) {
            if (this.phLinks.isEmpty()) {
                return 0;
            }
            return -1;
        }

        return 1;
    }

    /**
     * -1 is ignored. Otherwise the mode is stored, pushed to every group-by link, and, if DDIC
     * targets exist, sent as filter type mode + 1.
     */
    public void setDataFilterMode(int mode) {
        if (mode == -1)
            return;
        this.explicitlySetDataFilterMode = mode;

        int size = this.links.size();

        for (int i = 0; i < size; i++) {
            GbLink link = (GbLink) this.links.get(i);
            link.cgb.setDataFilterMode(mode);
        }

        if (!this.ddicLinks.isEmpty()) {
            setTargetFilterType(convertFilterModeToFilterType(mode));
        }
    }

    /**
     * Returns the control's own mode, and the document default only for the first target; a later
     * target gets -1 when the control sets no mode.
     */
    protected int getDataFilterModeForNewTarget(boolean firstTarget) {
        int mode = getDataFilterModeFromControl();
        if (mode == -1) {
            if (firstTarget) {
                mode = getDefaultDataFilterModeFromDoc();
            }

        }

        return mode;
    }

    /**
     * A metric source forces 1. Any other non-null source that is neither an attribute nor a
     * managed consolidation forces 0. In the remaining cases the explicit mode is used, or -1 if
     * none was set. Example: an attribute source with no explicit mode gives -1.
     */
    private int getDataFilterModeFromControl() {
        WebObjectInfo objSource = getSourceImpl();

        if ((objSource != null) && (objSource.getType() == EnumDSSXMLObjectTypes.DssXmlTypeMetric)) {
            return 1;
        }

        boolean isCrossTabContainer = (objSource != null) && (objSource.getType() == EnumDSSXMLObjectTypes.DssXmlTypeConsolidation)
                && (objSource.getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeConsolidationManaged);

        boolean isDerivedElementEditor = (objSource != null) && (objSource.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute);

        if ((objSource != null) && (!isDerivedElementEditor) && (!isCrossTabContainer)) {
            return 0;
        }

        if (this.explicitlySetDataFilterMode != -1) {
            return this.explicitlySetDataFilterMode;
        }

        return -1;
    }

    /**
     * Reads the SelectorBehavior value from the RWDocumentProperties group and falls back to 1
     * when the lookup throws. The integer parse sits outside the try, so a non-numeric value
     * raises NumberFormatException to the caller.
     */
    private int getDefaultDataFilterModeFromDoc() {
        String forceAnswerString;
        try {
            forceAnswerString = getRwDefImpl().getRwInstanceImpl().getDocumentProperties()
                    .getItemByName("RWDocumentProperties").getItemByName("SelectorBehavior").getValue();
        } catch (WebObjectsException e) {
            return 1;
        } catch (IllegalArgumentException e) {
            return 1;
        }
        int forceAnswer = Integer.valueOf(forceAnswerString).intValue();
        return forceAnswer;
    }

    /**
     * Reads the include flag from the parent's format, treating a missing value as true.
     */
    public boolean isInList() throws WebObjectsException {
        RWFormatImpl format = getParentImpl().getFormatImpl();

        return format.getBoolValue("FormattingSelector", "Include", true);
    }

    /**
     * Acts only when the value changes. If the format definition lacks the include property, its
     * property set (when missing) and the property are created first, because setValue needs a
     * definition to write against. The change is then recorded as a toggle-selection delta
     * carrying the tree type, node key and control key.
     */
    public void setIsInList(boolean isInList) throws WebObjectsException {
        if (isInList != isInList()) {
            RWFormatImpl format = getParentImpl().getFormatImpl();
            RWFormatDefImpl formatDef = (RWFormatDefImpl) format.getDefImpl();
            if (formatDef.getPropDefImpl("FormattingSelector", "Include") == null) {
                WebPropertyGroupImpl pgItems = formatDef.getPropertySetsImpl();
                WebPropertySetImpl psItem = pgItems.getItemByNameInternal("FormattingSelector");
                if (psItem == null) {
                    psItem = new RWFormatPropertyGroupDefImpl.RWFormatPropertySetDefImpl(format.factory,
                            "3AB272292AB0443A9A2CFA7F17C9A001", pgItems);
                    pgItems.add(psItem);
                }
                WebFormatPropertyDefImpl pItem = new RWFormatPropertyDefImpl(psItem.factory, psItem);
                pItem.setName("Include");
                pItem.setIDImpl(9);
                pItem.setTypeImpl(11);
                pItem.setDefaultValueImpl("-1");
                pItem.setUseDefaultImpl(true);
                psItem.add(pItem);
            }
            format.setValue("FormattingSelector", "Include", isInList);

            RWDelta delta = getRwDefImpl().getDelta();
            delta.startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationToggleCurrentSelectionOnControl);
            delta.addValueTag("rw_tree_type", this.getParentImpl().getTreeType());
            delta.addValueTag("rw_node_key", this.getParentImpl().getControlNodeKey());
            delta.addValueTag("rw_control_key", getKey());
            delta.endDelta();
        }
    }

    /**
     * If the include flag cannot be read, the delta is written as if elements were included.
     */
    void generateSetCurrentElementsDelta(List gbElements) {
        RWDelta delta = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationSetCurrentControlElements);
        boolean isInList = true;
        try {
            isInList = isInList();
        } catch (WebObjectsException ex) {
        }

        setCurrentElementsOnDelta(delta, gbElements, isInList);
    }

    /**
     * Only exclude mode is tagged, with "nin" set to "1"; include is implied when the tag is
     * absent. This call also closes the delta.
     */
    static void setCurrentElementsOnDelta(RWDelta delta, List gbElements, boolean isInList) {
        if (!isInList) {
            delta.addValueTag("nin", "1");
        }

        addElementsToDelta(delta, gbElements);
        delta.endDelta();
    }

    /**
     * Only a value different from the stored one (default 0) is written and marks the control's
     * status.
     */
    public void setMetricConditionalityType(int type) throws WebObjectsException, IllegalArgumentException {
        RWFormatImpl format = getParentImpl().getFormatImpl();

        if (format.getIntValue("FormattingSelector", "MetricConditionType", 0) != type) {
            format.setValue("FormattingSelector", "MetricConditionType", type);
            setUnsetStatus(1, 1);
        }
    }

    public int getMetricConditionalityType() {
        try {
            RWFormatImpl format = getParentImpl().getFormatImpl();
            return format.getIntValue("FormattingSelector", "MetricConditionType", 0);
        } catch (WebObjectsException ex) {
            throw new MSTRUncheckedException(ex);
        }
    }

    public String getControlAttributeFormsDelimiter() {
        return this.formDelimiter;
    }

    /**
     * The field is updated before the delta is recorded; the delta helper closes it.
     */
    public void setControlAttributeFormsDelimiter(String delimiter) throws WebObjectsException {
        this.formDelimiter = delimiter;

        RWDelta delta = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationSetControlDelimiter);
        setControlAttributeFormsDelimiterOnDelta(delta, delimiter);
    }

    public int getControlAttributeFormsDisplayType() {
        return this.formDisplayType;
    }

    public void setControlAttributeFormsDisplayType(int type) throws WebObjectsException {
        this.formDisplayType = type;
        RWDelta delta = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationSetControlAttributeFormDisplayOption);
        setControlAttributeFormsDisplayTypeOnDelta(delta, type);
    }

    public WebAttributeForms getControlAttributeForms() {
        return  this.forms;
    }

    /**
     * Refills the existing forms collection in place, so an object previously returned by
     * getControlAttributeForms sees the new forms. Form IDs are sent in the given order.
     */
    public void setControlAttributeForms(List<WebAttributeForm> forms) throws WebObjectsException {
        this.forms.clear();

        ArrayList formIds = new ArrayList();
        for (WebAttributeForm f : forms) {
        this.forms.add(f);
        formIds.add(f.getID());
        }

        RWDelta delta = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationSetControlAttributeForms);
        setControlAttributeFormsOnDelta(delta, formIds);
    }

    public WebSorts getSorts() {
        return this.sorts;
    }

    public int getDDICTargetCount() {
        return this.ddicLinks.size();
    }

    public RWTransactionSelector getDDICTarget(int index) {
        DDICLink link = getDDICLink(index);
        return link.ddicTarget;
    }

    /**
     * First tries a group-by target. If the superclass rejects the key with
     * IllegalArgumentException, the key is resolved as a transaction selector; the original
     * exception is rethrown when no control matches. The new link gets an add delta, and its
     * filter type is derived as for a first target.
     */
    public void addTarget(String controlKey, String transKey) throws WebObjectsException {
        try {
            super.addTarget(controlKey, transKey);
        } catch (IllegalArgumentException ex) {
            RWControl control = getRwDefImpl().findControl(controlKey, true);
            if (control == null) {
                throw ex;
            }

            validateAdd(control);
            generateAddTargetDelta(newLink((RWTransactionSelectorImpl) control));
            setTargetFilterType(convertFilterModeToFilterType(getDataFilterModeForNewTarget(true)));
        }
    }

    /**
     * Group-by targets are checked before DDIC targets; an unknown key is ignored.
     */
    public void removeTarget(String targetKey) throws WebObjectsException {
        Link link = getLink(targetKey);
        if (link != null) {
            removeTarget(link);
        } else {
        DDICLink ddicLink = getDDICLink(targetKey);
        if (ddicLink != null)
            removeDDICTarget(ddicLink);
        }
    }

    public boolean hasTarget(String controlKey) {
        if (super.hasTarget(controlKey)) {
            return true;
        }

        int size = this.ddicLinks.size();
        for (int i = 0; i < size; i++) {
            DDICLink link = getDDICLink(i);
            if (link.getBackendTargetKey().equals(controlKey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rejects only a control that is already a DDIC target; duplicate group-by targets are not
     * checked here.
     */
    void validateAdd(RWControl control) throws WebObjectsException {
        String controlKey = control.getKey();
        if (getDDICLink(controlKey) != null) {
            throw new WebObjectsException("Control " + getKey() + " already has target " + controlKey);
        }
    }

    /**
     * Used to rebuild links without deltas: transaction selectors get a DDICLink, and any other or
     * unknown key falls through to the group-by path.
     */
    void linkTo(String key) {
        RWControl control = getRwDefImpl().findControl(key, true);

        if ((control == null) || (!(control instanceof RWTransactionSelectorImpl))) {
            super.linkTo(key);
        } else
            new DDICLink(this, (RWTransactionSelectorImpl) control);
    }

    DDICLink newLink(RWTransactionSelectorImpl control) {
        return new DDICLink(this, control);
    }

    DDICLink getDDICLink(String controlKey) {
        int size = this.ddicLinks.size();
        for (int i = 0; i < size; i++) {
            DDICLink link = getDDICLink(i);
            if (controlKey.equals(link.getBackendTargetKey())) {
                return link;
            }
        }
        return null;
    }

    final DDICLink getDDICLink(int index) {
        return (DDICLink) this.ddicLinks.get(index);
    }

    void addToDDICLinks(DDICLink link) {
        this.ddicLinks.add(link);
    }

    void generateAddTargetDelta(DDICLink link) {
        generateAddTargetDelta(link.getBackendTargetKey());
    }

    /**
     * Type 0 comes from mode -1 (an undetermined mode) and sends nothing. Any other type is
     * recorded and immediately applied on the instance.
     */
    private void setTargetFilterType(int type) {
        if (type == 0) {
            return;
        }

        generateSetFilterTypeDelta(type);
        getRwDefImpl().getRwInstanceImpl().forceApplyChanges();
    }

    private void generateSetFilterTypeDelta(int type) {
        RWDelta delta = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationSetControlFilterType);
        delta.addValueTag("types", type);
        delta.endDelta();
    }

    /**
     * Shifts a data filter mode into a filter type: -1→0, 0→1, 1→2.
     */
    private int convertFilterModeToFilterType(int mode) {
        int filterType = mode + 1;
        return filterType;
    }

    /**
     * Appends the DDIC target keys, collected in reverse list order, as the last entry of the
     * superclass's list so that setSource can restore them later.
     */
    List removeAllTypesTargets() {
        List masters = super.removeAllTypesTargets();

        List ddicTargets = new ArrayList();

        for (int i = this.ddicLinks.size() - 1; i >= 0; i--) {
            DDICLink link = (DDICLink) this.ddicLinks.get(i);
            ddicTargets.add(link.ddicTarget.getKey());
            removeDDICTarget(link);
        }

        masters.add(ddicTargets);
        return masters;
    }

    /**
     * Expects the superclass restore to have removed the entries it added, which leaves the DDIC
     * key list at index 0.
     */
    void restoreAllTypesTargets(List masters) throws WebObjectsException {
        super.restoreAllTypesTargets(masters);
        restoreTargets((List) masters.remove(0));
    }

    static void setControlAttributeFormsDelimiterOnDelta(RWDelta delta, String delimiter) {
        delta.addValueTag("attribute_form_delimiter", delimiter);
        delta.endDelta();
    }

    /**
     * Opens a form_ids child, adds one form_id tag per ID in iteration order, then closes the
     * delta.
     */
    static void setControlAttributeFormsOnDelta(RWDelta delta, List<String> formIds) throws WebObjectsException {
        delta.addChild("form_ids");

        Iterator iter = formIds.iterator();
        while (iter.hasNext()) {
            String formId = (String) iter.next();
            delta.addValueTag("form_id", formId);
        }

        delta.endDelta();
    }

    static void setControlAttributeFormsDisplayTypeOnDelta(RWDelta delta, int type) throws WebObjectsException {
        delta.addValueTag("attribute_form_display_option", type);
        delta.endDelta();
    }

    /**
     * Parses the element-selector parts of a control body and passes everything else to the
     * selector handler. inRwSource tracks whether the parser is inside the rwso element.
     */
    class ElementCtlHandler extends RWSelectorControlImpl.SelectorCtlHandler {
        private boolean inRwSource;
        private StringBuffer dataSourcesBuffer;
        private SAXXMLStringDumper dumper;

        ElementCtlHandler(SAXSupport parsing, WebObjectInfoImpl oiMap) {
            super(parsing, oiMap);
        }

        public void doStartElement(String uri, String name, String qName, AttributesXt attrs) throws SAXException {
            // At depth 1, sorts are handed to the sorts object, and rwso only sets inRwSource and
            // returns without the superclass. Any other name clears inRwSource; rwsbs feeds
            // subtotals and dsrcs begins text capture.
            if (this.depth == 1) {
                if ("sorts".equals(name)) {
                    RWElementSelectorImpl.this.sorts.handleSorts(this.parser, this._oiMap);
                } else {
                    if ("rwso".equals(name)) {
                        this.inRwSource = true;
                        return;
                    }
                    this.inRwSource = false;
                }

                if ("rwsbs".equals(name)) {
                    RWElementSelectorImpl.this.getSubtotalsImpl().handleRwsbs(this.parser, attrs);
                }

                // Rebuilds the dsrcs start tag from its attributes, e.g. a="1" gives <dsrcs a="1"
                // >. A string dumper is then pushed to collect the inner content until
                // doEndElement.
                if ("dsrcs".equals(name)) {
                    this.dataSourcesBuffer = new StringBuffer(1024);
                    this.dataSourcesBuffer.append("<dsrcs ");

                    for (int i = 0; i < attrs.getLength(); i++) {
                        this.dataSourcesBuffer.append(attrs.getLocalName(i) + "=\"");
                        this.dataSourcesBuffer.append(attrs.getValue(i) + "\" ");
                    }

                    this.dataSourcesBuffer.append(">");

                    this.dumper = new SAXXMLStringDumper();
                    this.parser.pushContentHandler(this.dumper);
                }

            } else if (this.inRwSource) {
                if (("at".equals(name)) || ("f".equals(name)) || ("con".equals(name)) || ("mt".equals(name))) {
                    String rfdId = attrs.getStrValue("rfd", null);

                    if (rfdId != null) {
                        RWElementSelectorImpl.this.sourceObject = this._oiMap.getDependent(rfdId);
                    }

                } else if ("attribute_forms".equals(name)) {
                    RWElementSelectorImpl.this.forms.handleLongEmbedded(this.parser, this._oiMap);
                }

                return;
            }

            super.doStartElement(uri, name, qName, attrs);
        }

        /**
         * Stores the delimiter text and, when present, the parsed display option. A depth-1 dsrcs
         * end tag completes the captured XML and resets the capture state. The superclass always
         * sees every end tag.
         */
        protected void doEndElement(String uri, String name, String qName) throws SAXException {
            if ("attribute_form_delimiter".equals(name)) {
                RWElementSelectorImpl.this.formDelimiter = getText();
            } else if ("attribute_form_display_option".equals(name)) {
                if (getText() != null) {
                    RWElementSelectorImpl.this.formDisplayType = Integer.parseInt(getText());
                }
            } else if ((this.depth == 1) && ("dsrcs".equals(name)) && (this.dumper != null)) {
                this.dataSourcesBuffer.append(this.dumper.getString());
                this.dataSourcesBuffer.append("</dsrcs>");
                RWElementSelectorImpl.this.dataSourcesXML = this.dataSourcesBuffer.toString();
                this.dumper = null;
                this.dataSourcesBuffer = null;
            }
            super.doEndElement(uri, name, qName);
        }
    }

    /**
     * Two-way link between an element selector and a transaction selector: construction registers
     * it on both sides, replacing the shared empty list with an ArrayList first so the add
     * succeeds.
     */
    static class DDICLink {
        RWElementSelectorImpl ctl;
        RWTransactionSelectorImpl ddicTarget;

        DDICLink(RWElementSelectorImpl ctl, RWTransactionSelectorImpl ddicTarget) {
            this.ctl = ctl;
            this.ddicTarget = ddicTarget;

            if (this.ddicTarget.ctlLinks == Collections.EMPTY_LIST) {
                this.ddicTarget.ctlLinks = new ArrayList();
            }
            this.ddicTarget.ctlLinks.add(this);

            if (this.ctl.ddicLinks == Collections.EMPTY_LIST) {
                this.ctl.ddicLinks = new ArrayList();
            }
            this.ctl.addToDDICLinks(this);
        }

        /**
         * Removes this exact link object from both sides' lists, since DDICLink keeps Object's
         * identity-based equals.
         */
        void unlink() {
            this.ddicTarget.ctlLinks.remove(this);
            this.ctl.ddicLinks.remove(this);
        }

        /**
         * The backend key of a DDIC target is the transaction selector's control key.
         */
        String getBackendTargetKey() {
            return this.ddicTarget.getKey();
        }
    }
}
