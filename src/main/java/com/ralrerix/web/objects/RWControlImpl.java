/*
 * Models one control in a report definition tree. It keeps two-way links from the control to three
 * kinds of target: target units, data sets and grid/graph placeholders. It reads its state from an
 * rwctl XML node through a SAX handler, writes that state back as rwctl, and records each edit as
 * a delta through the definition's delta builder. While parsing, it collects only raw keys
 * (targetKeys, datasetList, phTargets); onParsingEnd then resolves them into Link, DsLink and
 * PhLink objects. Each link object registers itself in the control's list and in the target's
 * back-list, and unlink removes it from both, so the two sides stay in step. newControl picks the
 * concrete subclass from the control type code.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilderException;
import com.ralrerix.web.objects.rw.EnumRWUnitTypes;
import com.ralrerix.web.objects.rw.EnumWebControlSubType;
import com.ralrerix.web.objects.rw.RWControl;
import com.ralrerix.web.objects.rw.RWDataSet;
import com.ralrerix.web.objects.rw.RWDataSets;
import com.ralrerix.web.objects.rw.RWSubtotals;
import com.ralrerix.web.objects.rw.RWUnitDef;
import com.ralrerix.web.tasks.DocumentBinaryResultsTask;

import com.ralrerix.webapi.EnumDSSXMLRWControlType;
import com.ralrerix.webapi.EnumDSSXMLRWManipulationMethod;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.xml.sax.SAXException;

/**
 * A control node.
 *
 * <p/>A control keeps links to its unit targets, data set targets and placeholder targets
 * and writes them back as the rwctl node.
 *
 * <p/>Structure of the control node:
 * <pre>
 * 		<rwctl>
 * 			<rwtgs>
 * 				<rwtg>H0;I0;C0;T5</rwtg>
 * 				<rwtg>H0;I0;C0;T9</rwtg>
 * 			</rwtgs>
 * 			<rwtg_datasets>
 * 				<rwtg_dataset>
 * 				<rpt>
 * 				  <rd did="..."/>
 * 				</rpt>
 * 				</rwtg_dataset>
 * 			</rwtg_datasets>
 * 		</rwctl>
 * </pre>
 *
 */
abstract class RWControlImpl implements RWControl {
    /**
     * Control type code, matched against EnumDSSXMLRWControlType in newControl and written as the
     * rwctlt attribute.
     */
    private int type;

    /**
     * Holds the key after the definition's adjustKey has been applied, not the raw key passed to
     * the constructor.
     */
    private String key;
    private RWUnitDefImpl parent;
    private WebTemplateUnitImpl tu;

    // target links; only created once the target units are available after parsing
    List links = Collections.emptyList();
    /**
     * One shared zero-length array, so groupByTargetKeys is never null before parsing and
     * hasTargets can check its length.
     */
    private static final String[] EMPTY_KEYS = new String[0];
    /**
     * Filled by onParsingEnd from the rwtg texts in document order. It also keeps keys whose unit
     * could not be found, because linkTo skips those without error.
     */
    private String[] groupByTargetKeys = EMPTY_KEYS;
    /**
     * Holds one "gridKey_index" entry per parsed placeholder. It stays the empty list for controls
     * that were never parsed.
     */
    private List<String> phGroupByTargetKeys = Collections.emptyList();

    /**
     * A new control starts as "unset"; only setUnset changes this.
     */
    private boolean unsetFlag = true;

    /**
     * Plain stored value with no logic here; read through getTransactionAction and written by
     * setTransactionAction.
     */
    private int transactionAction;

    // DataSet IDs
    private List<String> datasetList = new ArrayList<String>();

    // List of RWControlImpl.DsLink objects per dataset target, linking to the RWDataSetImpl object
    List dsLinks = Collections.emptyList();

    // placeholder targets
    List<PhLink> phLinks = Collections.emptyList();
    /**
     * Written as the is_target_dataset attribute and carried over by copyContent.
     */
    private int targetType = 0;

    /**
     * Null until parsed or set; setInfoWindowTarget stores "" rather than null for empty input.
     */
    private String infoWindowTarget;

    private boolean isTopMost;

    /**
     * Set only when setTopMost really changes the value and cleared when a parsed rwfmt is read.
     * It decides whether generateGridControlFormatDelta emits the top-most property.
     */
    private boolean hasTopMostChanged;

    /**
     * parent must be non-null because it is dereferenced here. The link lists keep their shared
     * empty instances until the first link object replaces them.
     */
    RWControlImpl(int type, String key, RWUnitDefImpl parent) {
        this.type = type;
        this.key = parent.getRwDefImpl().adjustKey(key);
        this.parent = parent;
    }

    /**
     * Gets the control key.
     * Returns the Nk for the control.
     */
    public String getKey() {
        return key;
    }

    public int getType() {
        return type;
    }

    /**
     * Gets the number of linked target nodes.
     */
    public int getTargetCount() {

        // Counts unit links only; data set and placeholder targets are not included.
        return links.size();
    }

    public boolean hasTargets() {
        // True if any of the five target kinds is present. groupByTargetKeys can be non-empty
        // while links is empty, when parsed keys did not resolve to units.
        return links.size() > 0 || groupByTargetKeys.length > 0 || datasetList.size() > 0
                || !phLinks.isEmpty() || StringUtils.isNotEmpty(infoWindowTarget);
    }

    public String[] getGroupByTargetKeys() {
        return groupByTargetKeys;
    }

    /**
     * Gets target node with given <i>index</i>.
     * If <i>index</i> is out range, IndexOutOfBoundsException will be thrown.
     */
    public RWUnitDef getTarget(int index) {
        return getLink(index).target;
    }

    public Enumeration<RWUnitDef> getTargets() {
        // Enumerates the live links list and yields the target unit of each Link in link order.
        return new TargetEnum(links);
    }

    /**
     * Returns true if there is a target with target key <i>targetKey</i> for current node.
     */
    public boolean hasTarget(String targetKey) {
        // Linear scan with a case-sensitive equals on each target unit's key.
        for (int i = 0, size = links.size(); i < size; ++i) {
            if (getLink(i).target.getKey().equals(targetKey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets tree type, control node key and control key, separated by record separators.
     */
    public String getKeyContext() {
        return parent.getTreeType() + "\u001e" + parent.getControlNodeKey() + "\u001e" + getKey();
    }

    public int getTransactionAction() {
        return transactionAction;
    }

    void setTransactionAction(int action) {
        transactionAction = action;
    }

    WebTemplateUnitImpl getTuImpl() {
        return tu;
    }

    void setTuImpl(WebTemplateUnitImpl tuImpl) {
        tu = tuImpl;
    }

    final RWDefinitionImpl getRwDefImpl() {
        return parent.getRwDefImpl();
    }

    RWUnitDefImpl getParentImpl() {
        return parent;
    }

    /**
     * Returns Unit Def which contains the control.
     */
    public RWUnitDef getParent() {
        return parent;
    }

    /**
     * Adds the new target node <i>targetKey</i> to the control's target list.
     * It throws WebObjectsException if <i>targetKey</i> is already added
     * as target in the control.
     */
    public void addTarget(String targetKey) throws WebObjectsException {
        // Delegates with an empty alias.
        addTarget(targetKey, "");
    }

    public void addTarget(String targetKey, String alias) throws WebObjectsException {
        // validateAdd rejects a key that is already a target before any link exists. Building the
        // link registers it on both sides, and the delta then records the addition.
        RWUnitDefImpl targetImpl = getRwDefImpl().findUnitImpl(targetKey);
        validateAdd(targetImpl);
        Link link = newLink(targetImpl, alias);
        generateAddTargetDelta(link);
    }

    void generateAddTargetDelta(Link link) {
        // The delta carries the key as returned by getBackendTargetKey, not the key the caller
        // passed in.
        generateAddTargetDelta(link.getBackendTargetKey());
    }

    void generateAddTargetDelta(String targetKey) {
        // startDelta writes the identifying header tags; every startDelta must be paired with
        // endDelta once the body tags are added.
        RWDelta delta = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationAddControlTarget);
        delta.addValueTag("target_key", targetKey);
        delta.endDelta();
    }

    /**
     * Removes the target node <i>targetKey</i> for the control and generates the delta.
     */
    public void removeTarget(String targetKey) throws WebObjectsException {
        // The key must name an existing target, because the Link overload dereferences the
        // looked-up link.
        removeTarget(getLink(targetKey));
    }

    List removeAllTargets() {
        // Walks backwards because removeTarget unlinks from links and shrinks it. The keys come
        // back in reverse link order; for links A, B, C the result is [C, B, A].
        List list = new ArrayList(links.size());
        for (int i = links.size() - 1; i >= 0; --i) {
            Link link = (Link) links.get(i);
            list.add(link.target.getKey());
            removeTarget(link);
        }
        return list;
    }

    List removeAllTypesTargets() {
        // Returns a two-element list: the removed unit keys, then a map from grid key to that
        // grid's placeholder indexes. restoreAllTypesTargets reads the two elements in that same
        // order.
        List list = new ArrayList();
        list.add(removeAllTargets());

        Map map = new HashMap();
        for (int i = phLinks.size() - 1; i >= 0; --i) {
            PhLink p = phLinks.get(i);

            // The indexes are copied before removal, because removePlaceHolderTarget empties p.phs
            // itself.
            map.put(p.phTarget.getKey(), new HashSet(p.phs));
            removePlaceHolderTarget(p);
        }
        list.add(map);

        return list;
    }

    void restoreAllTypesTargets(List list) throws WebObjectsException {
        // Consumes the list by removing index 0 twice, first the unit key list and then the
        // placeholder map, so the caller's list ends up empty.
        restoreTargets((List) list.remove(0));

        Map map = (Map) list.remove(0);
        for (Iterator i = map.keySet().iterator(); i.hasNext();) {
            String key = (String) i.next();
            // Each placeholder re-add runs the full validation and emits its own add delta.
            addPlaceHolderTarget(key, (Set<Integer>) map.get(key));
        }
    }

    void removeTarget(Link link) {
        // The link is detached first, but link.target is still set afterwards, so the backend key
        // for the delta is still available.
        link.unlink();
        RWDelta delta = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationRemoveControlTarget);
        delta.addValueTag("target_key", link.getBackendTargetKey());
        delta.endDelta();

    }

    /**
     * Each key goes through addTarget, so it is validated again and emits its own add delta.
     */
    void restoreTargets(List list) throws WebObjectsException {
        for (int i = 0, size = list.size(); i < size; ++i) {
            addTarget((String) list.get(i));
        }
    }

    Link newLink(RWUnitDefImpl targetImpl, String alias) {
        // Constructing the Link registers it with both the control and the target.
        return new Link(this, targetImpl);
    }

    PhLink newPhLink(RWGridGraphDefImpl targetImpl, Set<Integer> phs) {
        Object pLink = null;
        // Merges into an existing placeholder link for the same grid when there is one. Otherwise
        // the new link keeps the passed set itself as its phs, so later changes to the caller's
        // set show up in the link.
        PhLink link = getPhLink(targetImpl.getKeyImpl());
        if (link == null) {
            link = new PhLink(this, targetImpl, phs);
        } else {
            link.phs.addAll(phs);
        }
        return link;
    }

    void validateAdd(RWUnitDefImpl targetImpl) throws WebObjectsException {
        // Checks only for a duplicate unit target; no type check is done here.
        String targetKey = targetImpl.getKeyImpl();
        if (getLink(targetKey) != null) {
            throw new WebObjectsException("Control " + getKey()
                    + " already has target " + targetKey);
        }
    }

    void validateAddPlaceHolder(RWGridGraphDefImpl targetImpl, Set<Integer> phs)
            throws WebObjectsException {
        // Throws only when a requested index is already linked for the same grid. For example,
        // with {1,2} linked, a request for {2,3} fails on 2 and a request for {3} passes.
        String targetKey = targetImpl.getKeyImpl();
        PhLink link = getPhLink(targetKey);
        if (link != null) {
            for (Integer ph : phs) {
                if (link.phs.contains(ph)) {
                    throw new WebObjectsException("Control " + getKey()
                            + " already has target " + targetKey + ":" + ph);
                }
            }
        }
    }

    /**
     * Returns null when no linked target has this key.
     */
    Link getLink(String targetKey) {
        for (int i = 0, size = links.size(); i < size; ++i) {
            Link link = getLink(i);
            if (targetKey.equals(link.target.getKey())) return link;
        }
        return null;
    }

    DsLink getDsLink(String dsTargetId) {
        // Null or empty ids give null. Matching ignores case, so "ab12" finds a data set whose id
        // is "AB12".
        if (StringUtils.isEmpty(dsTargetId)) return null;

        for (int i = 0, size = dsLinks.size(); i < size; ++i) {
            DsLink link = (DsLink) dsLinks.get(i);
            if (dsTargetId.equalsIgnoreCase(link.dsTarget.getId())) return link;
        }
        return null;
    }

    PhLink getPhLink(String targetKey) {
        // Compares on getKeyImpl of the grid/graph; returns null when there is no match.
        for (int i = 0, size = phLinks.size(); i < size; ++i) {
            PhLink link = phLinks.get(i);
            if (link.phTarget.getKeyImpl().equals(targetKey)) return link;
        }
        return null;
    }

    /**
     * Each concrete control supplies the object created for a control definition.
     */
    abstract RWObjectImpl newObject(RWControlDefImpl controlDefImpl);

    /**
     * Each concrete control supplies its placeholder unit for a control definition.
     */
    abstract RWUnitImpl newDummyUnit(RWControlDefImpl controlDefImpl);

    public Object _getObKey() {
        return key;
    }

    /**
     * Base defaults: no source object, showAll is always false and setShowAll ignores its
     * argument.
     */
    WebObjectInfoImpl getSourceImpl() {
        return null;
    }
    public boolean isShowAll() {
        return false;
    }
    public void setShowAll(boolean showAll) {
    }

    @Override
    public void setTargetType(int type) {
        this.targetType = type;
    }
    @Override
    public int getTargetType() {
        return targetType;
    }
    /**
     * Raw rwtg texts collected while parsing; non-null only between handle and onParsingEnd.
     */
    private List targetKeys;
    /**
     * True while the handler is inside rwtg_datasets, so that rd elements at depth 4 are read as
     * data set targets.
     */
    private boolean inDsTarget = false;
    void handle(SAXSupport saxParser, String tag, AttributesXt attributes,
                       WebObjectInfoImpl oiForRW) throws SAXException {
        // A fresh list is created for each parse before the tag and body handlers can add to it.
        targetKeys = new ArrayList();
        handleTag(tag, attributes, oiForRW);
        handleBody(saxParser, tag, attributes, oiForRW);
    }

    void handleTag(String tag, AttributesXt attributes,
                                  WebObjectInfoImpl oiForRW) throws SAXException {
    }

    /**
     * Each subclass must consume the element body itself.
     */
    abstract void handleBody(SAXSupport saxParser, String tag, AttributesXt attributes,
                             WebObjectInfoImpl oiForRW) throws SAXException;

    void onParsingEnd() {
        // The null check stops a second call without a new parse from rebuilding the array,
        // because targetKeys is cleared at the end.
        if (targetKeys != null) {
            groupByTargetKeys = new String[targetKeys.size()];
            for (int i = 0, size = groupByTargetKeys.length; i < size; ++i) {
                String targetKey = (String) targetKeys.get(i);
                // linkTo silently skips unknown keys, but the key is still stored in
                // groupByTargetKeys.
                linkTo(targetKey);
                groupByTargetKeys[i] = targetKey;
            }
            targetKeys = null;
        }
        // Ids that match no data set stay in datasetList without a DsLink.
        if(!datasetList.isEmpty()) {
            for(int dsi = 0; dsi < datasetList.size(); dsi++ ) {
                dsLinkTo(datasetList.get(dsi));
            }
        }

        // Link placeholders that have been found during
        // parsing of rwctl
        if (!phTargets.isEmpty()) {
            // For example, phTargets {"G1" -> {0,2}} gives one PhLink and the entries "G1_0" and
            // "G1_2", in the HashSet's iteration order.
            phGroupByTargetKeys = new ArrayList<String>();
            for (Iterator i = phTargets.keySet().iterator(); i.hasNext();) {
                String key = (String) i.next();
                Set<Integer> phs = phTargets.get(key);
                // phLinkTo ignores unknown and non-grid/graph keys, yet their entries are still
                // added below.
                phLinkTo(key, phs);

                for (int p : phs) {
                    phGroupByTargetKeys.add(key + "_" + String.valueOf(p));
                }
            }
            // Goes back to the shared empty map, so the handler allocates a new map on the next
            // rwphtgs.
            phTargets = Collections.emptyMap();
        }
    }

    void buildStateOis(WebXMLBuilder buffer, WebObjectInfoImpl parent, int detail) {
    }

    void buildStateBody(WebXMLBuilder buffer, WebFormatImpl controlFormat,
                        WebObjectInfoImpl parent, int detail) {
        // preBuildState leaves rwctl open; the final closeElement closes it after the format body.
        preBuildState(buffer, parent, detail);
        if (controlFormat != null && !controlFormat.isEmpty()) {
            controlFormat.buildXMLBody(buffer);
        }
        buffer.closeElement();
    }
    /**
     * Writes one rwfmt child per format type, tagged with rwft, and skips types whose format is
     * null or empty.
     */
    public void buildStateBody(WebXMLBuilder buffer, WebObjectInfoImpl parent, int detail, RWControlDefImpl ctlDef) {
        preBuildState(buffer, parent, detail);
        int[] fmtTypes = ctlDef.getFormatTypes();

        for (int i : fmtTypes) {
            RWFormatImpl format = (RWFormatImpl) ctlDef.getFormat(i);

            if ((format != null) && !format.isEmpty()) {
                buffer.addChild("rwfmt");
                buffer.addAttribute("rwft", i);
                format.buildContentXml(buffer, false);
                buffer.closeElement();
            }
        }
        buffer.closeElement();
    }

    private void preBuildState(WebXMLBuilder buffer, WebObjectInfoImpl parent, int detail) {
        // Children are written in a fixed order: attributes, rwtgs, rwtg_datasets, rwtg_infowins,
        // rwtg_topMost, rwphtgs, then type-specific content. rwctl itself stays open for the
        // caller to close.
        buffer.addChild("rwctl");
        buildStateAttributes(buffer);
        buildStateTargets(buffer);
        if (datasetList.size() > 0) {
            buffer.addChild("rwtg_datasets");
            for( int i = 0, size = datasetList.size(); i < size; ++i ) {
                buffer.addChild("rwtg_dataset");
                buffer.addChild("rpt");
                // Each data set id is nested as rwtg_dataset/rpt/rd, and the nested elements are
                // closed back to rwtg_dataset before the next id.
                buffer.addChild("rd")
                        .addAttribute("did", datasetList.get(i));
                buffer.closeElements("rwtg_dataset", true);
            }
            buffer.closeElement();
        }
        if (StringUtils.isNotEmpty(infoWindowTarget)) {
            buffer.addChild("rwtg_infowins");
            buffer.addValueTag("rwtg_infowin", infoWindowTarget);
            buffer.closeElement();
        }
        if (isTopMost) {
            // Written only when true, so a missing element means false. The parser treats any text
            // other than "0" as true.
            buffer.addValueTag("rwtg_topMost", 1);
        }

        // Save placeholder
        if (!phLinks.isEmpty()) {
            buffer.addChild("rwphtgs");
            for (PhLink link : phLinks) {
                Set phs = link.phs;
                // Links with no indexes are skipped, so no empty rwphtg is written.
                if (phs.isEmpty()) {
                    continue;
                }

                buffer.addChild("rwphtg")
                        .addAttribute("nk", link.getBackendTargetKey());
                buffer.addChild("rwphs");
                for (int p : (Set<Integer>) phs) {
                    // Each index becomes one rwph element with an ix attribute, closed straight
                    // away.
                    buffer.addChild("rwph").addAttribute("ix", p).closeElement();
                }
                buffer.closeElement();

                buffer.closeElement();
            }
            buffer.closeElement();
        }

        buildTypeSpecific(buffer, parent, detail);
    }

    void buildStateAttributes(WebXMLBuilder buffer) throws XMLBuilderException {
        // These attribute names are the ones read back when the node is parsed.
        buffer.addAttribute("ck", key);
        buffer.addAttribute("rwctlt", type);
        buffer.addAttribute("is_target_dataset", targetType);
    }

    void buildTypeSpecific(WebXMLBuilder buffer, WebObjectInfoImpl parent, int detail) {
    }

    void buildStateTargets(WebXMLBuilder buffer) {
        // One rwtg per resolved link, in link order; parsed keys that never resolved are not
        // written.
        if (links.size() > 0) {
            buffer.addChild("rwtgs");

            for (int i = 0, size = links.size(); i < size; ++i) {
                final Link link = getLink(i);
                buffer.addChild("rwtg");
                buffer.addText(link.getBackendTargetKey());
                buffer.closeElement();
            }
            buffer.closeElement();
        }
    }

    void linkTo(String targetKey) {
        // A null result means the key is unknown, and then nothing is linked.
        RWUnitDefImpl targetImpl = (RWUnitDefImpl) getRwDefImpl().findUnit(targetKey);

        if (targetImpl != null) {
            new Link(this, targetImpl);
        }
    }
    void dsLinkTo(String dsID) {
        // The lookup ignores case on the source object's ID; with no match, no DsLink is made.
        final RWDataSet rwDataSetTarget = getDatasetById(dsID);
        RWDataSetImpl dsTargetImpl = (RWDataSetImpl) rwDataSetTarget;

        if (dsTargetImpl != null) {
            new DsLink(this, dsTargetImpl);
        }
    }

    // Map string nodekey to placeholders
    private Map<String, Set<Integer>> phTargets = Collections.emptyMap();

    // Process placeholder targets
    void phLinkTo(String targetKey, Set<Integer> phs) {
        // Returns silently for a missing unit or one that is not a grid/graph.
        RWUnitDefImpl targetImpl = (RWUnitDefImpl) getRwDefImpl().findUnit(targetKey);
        if (targetImpl == null || targetImpl.getType() != EnumRWUnitTypes.RWUNIT_GRIDGRAPH) {
            return;
        }
        newPhLink((RWGridGraphDefImpl) targetImpl, phs);
    }

    void copyLink(Link link) {
        // Links the copy to the same target unit, so that target gains another back-link.
        new Link(this, link.target);
    }
    void copyDsLink(DsLink link) {
        new DsLink(this, link.dsTarget);
    }

    RWControlImpl copyCtlImpl(String key, RWUnitDefImpl parent) {
        // Passing UNSPECIFIED means element-list types always become RWElementSelectorImpl
        // whatever the source's class. The new key still goes through adjustKey in the
        // constructor.
        RWControlImpl newCtl = RWControlImpl.newControl(type, EnumWebControlSubType.UNSPECIFIED, key, parent);
        newCtl.copyContent(this);
        return newCtl;
    }

    void copyContent(RWControlImpl src) {
        // Copies only tu, unit links, data set links, data set ids and targetType. tu is shared,
        // not duplicated.
        tu = src.tu;
        if (src.links.size() > 0) {
            links = new ArrayList();
            for (int i = 0, size = src.links.size(); i < size; ++i) {
                copyLink((Link) src.links.get(i));
            }
        }
        // copy the dataset target links and ids
        if (src.dsLinks.size() > 0) {
            dsLinks = new ArrayList();
            for (int i = 0, size = src.dsLinks.size(); i < size; ++i) {
                copyDsLink((DsLink) src.dsLinks.get(i));
            }
        }
        // The id list is replaced, not merged.
        datasetList.clear();
        datasetList.addAll(src.getDatasetTargets());
        targetType = src.getTargetType();
    }

    void onChangeControlType(RWControlImpl oldControl) {
    }

    RWDelta startDelta(int deltaType) {
        // Every delta begins with the tree type, node key and control key that identify this
        // control; callers add the body and call endDelta.
        RWDelta delta = parent.getRwDefImpl().getDelta();
        delta.startDelta(deltaType);
        delta.addValueTag("rw_tree_type", parent.getTreeType());
        delta.addValueTag("rw_node_key", parent.getControlNodeKey());
        delta.addValueTag("rw_control_key", getKey());
        return delta;
    }

    void generateFormatDelta(boolean isDataSetNameAdded) {
        RWFormatImpl controlFormatImpl = parent.getFormatImpl();
        // Emits nothing when the unit has no format or the format holds no pending changes.
        if (controlFormatImpl == null || !controlFormatImpl.hasDelta()) {
            return;
        }
        RWDelta delta = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationFormatControl);
        controlFormatImpl.generateDeltaBody(delta, isDataSetNameAdded);
        delta.endDelta();
    }

    void generateCopyDelta(RWControlDefImpl ctlDefImpl) {
        // The destination control is identified by the three _dest tags, alongside the source
        // header.
        RWDelta delta = startDelta(EnumDSSXMLRWManipulationMethod.DssXMLRWManipulationCopyControl);
        delta.addValueTag("rw_tree_type_dest", ctlDefImpl.getTreeType());
        delta.addValueTag("rw_node_key_dest", ctlDefImpl.getControlNodeKey());
        delta.addValueTag("rw_control_key_dest", ctlDefImpl.getControlImpl().getKey());
        delta.endDelta();
    }

    void generateSetCurrentElementsDelta(List elements) {
        RWDelta delta = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationSetCurrentControlElements);
        addElementsToDelta(delta, elements);
        delta.endDelta();
    }

    protected static void  addElementsToDelta(RWDelta delta, List elements) {
        // Writes one element_id per entry in list order; the entries must be Strings or the cast
        // fails.
        delta.addChild("element_ids_collection");
        for (int i = 0, size = elements.size(); i < size; ++i) {
            delta.addValueTag("element_id", (String) elements.get(i));
        }
        delta.closeElement();
    }

    void generateClearTargetsDelta() {
        RWDelta delta = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationClearControlTargets);
        delta.endDelta();
    }

    void populateAddDelta(RWDelta delta) {
        delta.addValueTag("rw_control_type", type);
        delta.addValueTag("rw_control_key", key);

        // The TreeSet sorts the keys and drops duplicates, so links B, A are sent as A, B. Nothing
        // is added when there are no links.
        SortedSet sTargets = new TreeSet();
        if (links.size() > 0) {
            for (int i = 0, size = links.size(); i < size; ++i) {
                Link link = getLink(i);
                sTargets.add(link.getBackendTargetKey());
            }
            DocumentBinaryResultsTask.addSortedTargetKeyCollection(delta, sTargets);
        }
    }

    final Link getLink(int i) {
        return (Link) (links.get(i));
    }

    void addToLinks(Link link) {
        // links must already be a mutable list; the Link constructor swaps out the shared empty
        // list first.
        links.add(link);
    }

    void addToDsLinks(DsLink link) { dsLinks.add(link); }
    void addToPhLinks(PhLink link) { phLinks.add(link); }

    static RWControlImpl newControl(int type, EnumWebControlSubType subType, String key, RWUnitDefImpl parent) {
        RWControlImpl ctl;
        // Reserved and ElementList share one branch, where the subtype picks a condition,
        // transaction or element selector. Any other unknown type throws IllegalArgumentException.
        switch (type) {
            case EnumDSSXMLRWControlType.DssXmlRWControlTypeTransactionAction:
                ctl = new RWActionSelectorImpl(key, parent);
                break;

            case EnumDSSXMLRWControlType.DssXmlRWControlTypeMetricList:
                ctl = new RWMetricSelectorImpl(key, parent);
                break;

            case EnumDSSXMLRWControlType.DssXmlRWControlTypeReserved:
            case EnumDSSXMLRWControlType.DssXmlRWControlTypeElementList:
            	if(subType == EnumWebControlSubType.CONDITION_SELECTOR) {
	            	ctl = new RWConditionSelectorImpl(key, parent);
	            	break;
            	}

				if (subType == EnumWebControlSubType.TRANSACTION_INPUT_CONTROL)
				{
					ctl = new RWTransactionSelectorImpl(key, parent);
					break;
				}

                ctl = new RWElementSelectorImpl(key, parent);
                break;
            case EnumDSSXMLRWControlType.DssXmlRWControlTypeAttributeList:
                ctl = new RWAttributeSelectorImpl(key, parent);
                break;
            case EnumDSSXMLRWControlType.DssXmlRWControlTypeText:
                ctl = new RWTextSelectorImpl(key, parent);
                break;
            case EnumDSSXMLRWControlType.DssXmlRWControlTypePanelStack:
                ctl = new RWPanelStackControlImpl(key, parent);
                break;
            case EnumDSSXMLRWControlType.DssXmlRWControlTypeMultiUnit:
                ctl = new RWMultiUnitSelectorImpl(key, parent);
                break;

            default:
                throw new IllegalArgumentException("Wrong control type " + type);
        }
        return ctl;
    }

    static void beforeRemove(RWUnitDefImpl child) {
        // child is both the unit about to be removed and the root where the recursion starts.
        beforeRemove(child, child);
    }

    static private void beforeRemove(RWUnitDefImpl child, RWUnitDefImpl parent) {
        // Drops links from controls outside the removed subtree that point at this unit. Links
        // whose control is inside the subtree are kept, since both ends go away together. The loop
        // walks backwards because removeTarget shrinks ctlLinks.
        for (int i = parent.ctlLinks.size() - 1; i >= 0; --i) {
            Link link = (Link) parent.ctlLinks.get(i);
            if (!link.ctl.parent.belongsTo(child)) {
                link.ctl.removeTarget(link);
            }
        }
        // placeholder links pointing at this grid/graph
        if (parent.getType() == EnumRWUnitTypes.RWUNIT_GRIDGRAPH) {
            RWGridGraphDefImpl gg = (RWGridGraphDefImpl) parent;
            for (int i = gg.phCtlLinks.size() - 1; i >= 0; --i) {
                PhLink link = (PhLink) gg.phCtlLinks.get(i);
                if (!link.ctl.parent.belongsTo(child)) {
                    link.ctl.removePlaceHolderTarget(link);
                }
            }
        }

        // Goes the other way: controls owned by this unit lose targets that lie outside the
        // removed subtree.
        List controls = parent.getControlsImpl();
        for (int i = controls.size() - 1; i >= 0; --i) {
            RWControlImpl control = (RWControlImpl) controls.get(i);
            for (int j = control.links.size() - 1; j >= 0; --j) {
                Link link = (Link) control.links.get(j);
                if (!link.target.belongsTo(child)) {
                    link.ctl.removeTarget(link);
                }
            }
            // Element-list controls also call removeAllDDICTargets.
            if (control.getType() == EnumDSSXMLRWControlType.DssXmlRWControlTypeElementList) {
                ((RWElementSelectorImpl) control).removeAllDDICTargets();
            }
            // placeholder links of this control
            for (int j = control.phLinks.size() - 1; j >= 0; --j) {
                PhLink link = control.phLinks.get(j);
                if (!link.phTarget.belongsTo(child)) {
                    link.ctl.removePlaceHolderTarget(link);
                }
            }
        }
        // Recurses with the same child root, so every unit in the subtree is visited.
        for (int i = 0, size = parent.getChildCount(); i < size; ++i) {
            beforeRemove(child, parent.getChildImpl(i));
        }
    }

    /**
     * Hook for a data set being removed from the document; does nothing here.
     *
     * @param ds the removed data set
     */
    void onRemoveDataset(RWDataSet ds, RWControlDefImpl cdi) {
    }

    /**
     * Base defaults: no all-alias, no subtotals and subtotals unusable; setAllAlias ignores its
     * argument.
     */
    String getAllAlias() {
        return null;
    }

    void setAllAlias(String allAlias) {
    }

    public RWSubtotals getSubtotals() {
        return null;
    }

    public boolean canUseSubtotals() {
        return false;
    }

    /**
     * This method checks if a control is a "set" control or an "unset" control.
     *
     * @return true if the control is "unset", false if it is a "set" control.
     */
    public boolean isUnset() {
        return unsetFlag;
    }

    /**
     * Sets the "set"/"unset" state of a control. Default state of a control is "unset".
     *
     * @param flag boolean value, true - unset control, false - set control.
     */
    void setUnset(boolean flag) {
        unsetFlag = flag;
    }

    /**
     * Return list of target data sets for the control
     */
    public List<String> getDatasetTargets() {
        // Returns a copy, so callers cannot change the internal id list.
        return new ArrayList<String>(datasetList);
    }

    /**
     * Check if a given data set is a target of the given control
     */
    public boolean hasDatasetTarget(String dsID) {
        // Plain list contains, so the match is case-sensitive, unlike the case-insensitive lookups
        // used for linking.
        return datasetList.contains(dsID);
    }

    /**
     * Routine to add data set targets on the control
     */
    public void addDatasetTarget(String dsId) {
        addDatasetTarget(dsId, 0);
    }
    public void addDatasetTarget(String dsId, int sourceOption) {
        // Empty ids and ids already present are ignored silently. Otherwise the steps are: compute
        // the type, store, link, emit the two deltas, then force the instance to apply changes.
        if (StringUtils.isEmpty(dsId) || hasDatasetTarget(dsId)) {
            return;
        }
        int dsType = getDatasetType(dsId);
        datasetList.add(dsId);
        dsLinkTo(dsId);
        generateAddDatasetTargetDelta(dsId, dsType);
        generateSetDatasetTargetSourceTypeDelta(sourceOption, dsId, dsType);
        getRwDefImpl().getRwInstanceImpl().forceApplyChanges();
    }

    int getDatasetType(String dsId) {
        RWDataSet rwds = getDatasetById(dsId);
        // 3 is the type used when the id matches no data set.
        int dsType = 3;
        if (rwds != null) {
            dsType = rwds.getSourceObject().getType();
        }
        return dsType;
    }

    void generateAddDatasetTargetDelta(String dsId, int dsType) {
        RWDelta delta = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationAddControlTargetDataset);
        delta.addValueTag("rw_data_set_id", dsId);
        delta.addValueTag("rw_data_set_type", dsType);
        delta.endDelta();
    }

    void generateSetDatasetTargetSourceTypeDelta(int sourceOption, String dsId, int dsType) {
        RWDelta delta = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationSetDatasetTargetElementSource);
        delta.addValueTag("rw_control_element_source_option", sourceOption);
        delta.addValueTag("rw_data_set_id", dsId);
        delta.addValueTag("rw_data_set_type", dsType);
        delta.endDelta();
    }

    /**
     * Routine to remove a data set target from the control
     */
    public void removeDatasetTarget(String dsId) {
        if (StringUtils.isEmpty(dsId) || !datasetList.contains(dsId)) {
            return;
        }
        // The id is dropped from the list before the link is looked up; the delta then uses a type
        // looked up again from the data sets.
        datasetList.remove(dsId);
        // getDsLink returns null when no data set with this id existed at link time; there is then
        // no link to drop.
        DsLink dsLink = getDsLink(dsId);
        if (dsLink != null) {
            dsLink.unlink();
        }
        generateRemoveDatasetTargetDelta(dsId, getDatasetType(dsId));
        getRwDefImpl().getRwInstanceImpl().forceApplyChanges();
    }

    void generateRemoveDatasetTargetDelta(String dsId, int dsType) {
        RWDelta delta = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationRemoveControlTargetDataset);
        delta.addValueTag("rw_data_set_id", dsId);
        delta.addValueTag("rw_data_set_type", dsType);
        delta.endDelta();
    }

    /**
     * Removes all data set targets
     */
    public void removeAllDatasetTargets() {
        // Clears both the ids and the links and sends a single clear delta instead of one per id.
        datasetList.clear();
        removeAllDsTargetLinks();
        RWDelta delta = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationClearControlTargetDatasets);
        delta.endDelta();
        getRwDefImpl().getRwInstanceImpl().forceApplyChanges();
    }

    private RWDataSet getDatasetById(String id) {
        RWDataSets rwDataSets = getRwDefImpl().getDataSets();

        for (int i = 0; i < rwDataSets.size(); i++) {
            // A compareToIgnoreCase result of 0 means a case-insensitive match, and the first
            // match wins. id must be non-null.
            if (id.compareToIgnoreCase(rwDataSets.get(i).getSourceObject().getID()) == 0) {
                return rwDataSets.get(i);
            }
        }
        return null;
    }

    private void removeAllDsTargetLinks() {
        // unlink removes the entry from dsLinks, so taking index 0 each time ends the loop.
        while (dsLinks.size() > 0) {
            ((DsLink)dsLinks.get(0)).unlink();
        }
    }

    /**
     * Returns the placeholder targets, keyed by grid/graph key.
     */
    public Map<String, Set<Integer>> getPlaceHolderTargets() {
        // A new map whose values are read-only views over the live index sets.
        Map map = new HashMap();
        for (PhLink link : phLinks) {
            map.put(link.phTarget.getKeyImpl(), Collections.unmodifiableSet(link.phs));
        }
        return map;
    }

    public String[] getPlaceHolderGroupByTargetKeys() {
        // Copies the parsed group-by keys into a new array each time it is called.
        String[] result = new String[phGroupByTargetKeys.size()];
        phGroupByTargetKeys.toArray(result);
        return result;
    }

    public void addPlaceHolderTarget(String targetKey, Set<Integer> phs)
        throws WebObjectsException{
        // Throws for a non-grid/graph node, then checks for already-linked indexes. newPhLink
        // merges into an existing link, and the delta lists only the requested indexes.
        RWUnitDefImpl targetImpl = getRwDefImpl().findUnitImpl(targetKey);

        if (targetImpl.getType() != EnumRWUnitTypes.RWUNIT_GRIDGRAPH) {
            throw new WebObjectsException("Node " + targetKey + " cannot be added as a placeholder target, because it is not a grid/graph.");
        }

        RWGridGraphDefImpl gridgraphImpl = (RWGridGraphDefImpl) targetImpl;
        validateAddPlaceHolder(gridgraphImpl, phs);

        PhLink link = newPhLink(gridgraphImpl, phs);
        generateAddPlaceHolderTargetDelta(link, phs);
    }

    void generateAddPlaceHolderTargetDelta(PhLink link, Set<Integer> phs) {
        generateAddPlaceHolderTargetDelta(link.getBackendTargetKey(), phs);
    }

    void generateAddPlaceHolderTargetDelta(String targetKey, Set<Integer> phs) {
        RWDelta delta = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationAddControlTargetPlaceHolders);
        generatePlaceHolderDelta(delta, targetKey, phs);
        delta.endDelta();
    }

    public void removePlaceHolderTarget(String targetKey, Set<Integer> phs) {
        // A grid key with no placeholder link is ignored.
        PhLink link = getPhLink(targetKey);
        if (link != null) {
            removePlaceHolderTarget(link, phs);
        }
    }

    void removePlaceHolderTarget(PhLink link, Set<Integer> phs) {
        // remove selected phs
        link.phs.removeAll(phs);

        // no other phs are left, then unlink
        if (link.phs.isEmpty()) {
            link.unlink();
        }
        generateRemovePlaceHolderTargetDelta(link.getBackendTargetKey(), phs);
    }

    private void removePlaceHolderTarget(PhLink link) {
        // Passes a copy so that removeAll does not work on the set it is clearing, and the delta
        // can still list every index.
        removePlaceHolderTarget(link, new HashSet<Integer>(link.phs));
    }

    void generateRemovePlaceHolderTargetDelta(String targetKey, Set<Integer> phs) {
        RWDelta delta = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationRemoveControlTargetPlaceHolders);
        generatePlaceHolderDelta(delta, targetKey, phs);
        delta.endDelta();
    }

    private void generatePlaceHolderDelta(RWDelta delta, String targetKey, Set<Integer> phs) {
        // The delta body is target_key followed by an rwphs element holding one index tag per
        // placeholder.
        delta.addValueTag("target_key", targetKey);
        delta.addChild("rwphs");
        for (int ph : phs) {
            delta.addValueTag("index", ph);
        }
        delta.closeElement();
    }

    /**
     * Adds a format delta for the control carrying the info window target and, if changed, the top most value.
     */
    public void generateGridControlFormatDelta() {
        // Sends format type 1 with property 24 set to the info window target. Property 31 carries
        // the top-most flag, but only when it has changed.
        RWDelta formatDelta = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationFormatControl);
        formatDelta.addValueTag("rw_format_type", 1);
        formatDelta.addChild("rwfmt");
        formatDelta.addChild("prs");
        formatDelta.addAttribute("n", "FormattingSelector");
        formatDelta.addChild("pr");
        formatDelta.addAttribute("pri", "24");
        formatDelta.addAttribute("v", infoWindowTarget);
        formatDelta.closeElement();
        if (hasTopMostChanged) {
            formatDelta.addChild("pr");
            formatDelta.addAttribute("pri", "31");
            formatDelta.addAttribute("v", isTopMost ? "1" : "0");
            formatDelta.closeElement();
        }
        formatDelta.closeElement();
        formatDelta.closeElement();
        formatDelta.endDelta();
    }

    /**
     * Sets Panel Target Key for Info Window control
     */
    public void setInfoWindowTarget(String targetKey) throws IllegalArgumentException {
        // Check whether node identified by targetKey exists and is a panel stack
        if (StringUtils.isNotEmpty(targetKey)) {
            RWUnitDefImpl unitDef = getRwDefImpl().findUnitImpl(targetKey);
            if (unitDef == null || unitDef.getType() != EnumRWUnitTypes.RWUNIT_PANEL_STACK) {
                throw new IllegalArgumentException("Target " + targetKey + " is not a Panel Stack.");
            }
        }
        // Null or empty input is stored as "", which clears the target.
        infoWindowTarget = StringUtils.isNotEmpty(targetKey) ? targetKey : "";
    }

    /**
     * Gets Panel Target Key for Info Window control
     */
    public String getInfoWindowTarget() {
        return infoWindowTarget;
    }

    /**
     * Sets Top Most property
     */
    public void setTopMost(boolean isTopMost) {
        // The flag is set only on a real change and stays set until a parsed rwfmt clears it.
        if (this.isTopMost != isTopMost) {
            hasTopMostChanged = true;
            this.isTopMost = isTopMost;
        }
    }


    /**
     * Gets Top Most property
     */
    public boolean isTopMost() {
        return isTopMost;
    }

    /**
     * Placeholder link: phs is the live index set. The constructor registers the link with the
     * grid and the control, first swapping the shared immutable empty list for an ArrayList.
     */
    static class PhLink {
        RWControlImpl ctl;
        RWGridGraphDefImpl phTarget;
        Set<Integer> phs;

        PhLink(RWControlImpl ctl, RWGridGraphDefImpl target, Set<Integer> phs) {
            this.ctl = ctl;
            this.phTarget = target;
            this.phs = phs;

            if (this.phTarget.phCtlLinks == Collections.EMPTY_LIST) {
                this.phTarget.phCtlLinks = new ArrayList<PhLink>();
            }
            this.phTarget.phCtlLinks.add(this);

            if (this.ctl.phLinks == Collections.EMPTY_LIST) {
                this.ctl.phLinks = new ArrayList<PhLink>();
            }
            this.ctl.addToPhLinks(this);
        }

        /**
         * Removes the link from both sides but leaves phs unchanged.
         */
        void unlink() {
            phTarget.phCtlLinks.remove(this);
            ctl.phLinks.remove(this);
        }

        String getBackendTargetKey() {
            return phTarget.getKeyImpl();
        }
    }

    /**
     * Data set link; it registers and unregisters on both sides, like PhLink.
     */
    static class DsLink {
        RWControlImpl ctl;
        RWDataSetImpl dsTarget;

        DsLink(RWControlImpl ctl, RWDataSetImpl target) {
            this.ctl = ctl;
            this.dsTarget = target;

            if (this.dsTarget.ctlLinks == Collections.EMPTY_LIST) {
                this.dsTarget.ctlLinks = new ArrayList();
            }
			this.dsTarget.ctlLinks.add(this);

            if (this.ctl.dsLinks == Collections.EMPTY_LIST) {
                this.ctl.dsLinks = new ArrayList();
            }
            this.ctl.addToDsLinks(this);
        }
        void unlink() {
            dsTarget.ctlLinks.remove(this);
            ctl.dsLinks.remove(this);
        }
    }

    /**
     * Unit target link. Building one is what adds a target: it joins the target's ctlLinks and the
     * control's links, replacing the shared empty lists on first use.
     */
    static class Link {
        RWControlImpl ctl;
        RWUnitDefImpl target;

        Link(RWControlImpl ctl, RWUnitDefImpl target) {
            this.ctl = ctl;
            this.target = target;

            if (this.target.ctlLinks == Collections.EMPTY_LIST) {
                this.target.ctlLinks = new ArrayList();
            }
            this.target.ctlLinks.add(this);

            if (this.ctl.links == Collections.EMPTY_LIST) {
                this.ctl.links = new ArrayList();
            }
            this.ctl.addToLinks(this);

        }

        void unlink() {
            target.ctlLinks.remove(this);
            ctl.links.remove(this);
        }

        /**
         * The key sent in deltas and written as rwtg text is the target's getKey value.
         */
        String getBackendTargetKey() {
            return target.getKey();
        }
    }

    /**
     * Parses rwctl children straight into the enclosing control's fields. depth counts levels
     * below rwctl.
     */
    class RwctlHandler extends WebAbstractHandler {
        private String currentPhNodeKey;
        private boolean isTransaction = false;
        private WebFormat ctlFormat; // rwfmt within rwctl, read for info window target and top most

        RwctlHandler(SAXSupport parser, WebObjectInfoImpl oiForRW) {
            super(parser, oiForRW);
        }

        public void doStartElement(String uri, String name, String qName,
                                      AttributesXt atts) throws SAXException {
            if (depth == 1) {
                if ("rwfmt".equals(name)) {
                    this.ctlFormat = parent.handleCtlFormat(parser, atts);
                } else if ("rwtg_datasets".equals(name)) {
                    inDsTarget = true;
                } else if ("rwphtgs".equals(name)) {
                    // The map is created lazily, since the field starts as the immutable empty
                    // map.
                    if (phTargets == Collections.<String, Set<Integer>>emptyMap()) {
                        phTargets = new HashMap<String, Set<Integer>>();
                    }
                } else if ("transaction_thresholds".equals(name)) {
                    isTransaction = true;
                }
            } else if (depth == 2) {
                if ("rwphtg".equals(name)) {
                    // Remembers nk so that the rwph elements below it add their indexes to this
                    // grid's set.
                    currentPhNodeKey = atts.getValue("nk");
                    if (!phTargets.containsKey(currentPhNodeKey)) {
                        phTargets.put(currentPhNodeKey, new HashSet<Integer>());
                    }
                } else if (isTransaction && "thresholds".equals(name)) {
                    // Passes the thresholds element to the transactions handler only while inside
                    // transaction_thresholds.
                    parent.getTransactionsImpl().pushTransactionThresholdsHandler(parser, _oiMap);
                }
                
            } else if (depth == 4) {
                // Parse rd to get id of the dataset target.
                if (inDsTarget && "rd".equals(name)) {
                    // When rfd is present, the dependent object's ID is used if it has one;
                    // otherwise did is used. Empty and duplicate ids are skipped.
                    String dataSetKey = atts.getValue("rfd");
                    String dataSetID = atts.getValue("did");

                    if(StringUtils.isNotEmpty(dataSetKey)) {
                        WebObjectInfoImpl woi = _oiMap.getDependent(dataSetKey);
                        dataSetID = (woi.getID() != null) ? woi.getID() : dataSetID;
                    }
                    if (StringUtils.isNotEmpty(dataSetID) && !datasetList.contains(dataSetID)) {
                        datasetList.add(dataSetID);
                    }
                }
                // Check for placeholders
                else if ("rwph".equals(name)) {
                    // Depends on the enclosing rwphtg having set currentPhNodeKey and created its
                    // set.
                    phTargets.get(currentPhNodeKey).add(atts.getIntValue("ix"));
                }
            }
        }

        protected void doEndElement(String uri, String name, String qName)
                throws SAXException {
            if (depth == 1) {
                if ("rwtg_datasets".equals(name)) {
                    inDsTarget = false;
                } else if ("transaction_thresholds".equals(name)) {
                    isTransaction = false;
                } else if ("rwfmt".equals(name) && ctlFormat != null) {
                    // A non-empty value from the format overrides the target; an empty one keeps
                    // the current value.
                    String infoWindowTarget = ctlFormat.getValue("FormattingSelector", "InformationWindowTarget", null);
                    if (StringUtils.isNotEmpty(infoWindowTarget)) {
                        RWControlImpl.this.infoWindowTarget = infoWindowTarget;
                    }
                    try {
                        // Failures are ignored and the previous values kept. The change flag is
                        // reset so that a parsed value is not reported as an edit.
                        RWControlImpl.this.isTopMost = ctlFormat.getBoolValue("FormattingSelector", "AutoPickBasedOnSourceTemplateControl", false);
                        RWControlImpl.this.hasTopMostChanged = false;
                    } catch (Exception e) {}
                } else if ("rwtg_topMost".equals(name)) {
                    // "0" means false and any other text means true.
                    isTopMost = !getText().equals("0");
                }
            } else if (depth == 2) {
                if ("rwtg".equals(name)) {
                    // The rwtg texts are gathered here and resolved into links by onParsingEnd.
                    targetKeys.add(getText());
                } else if ("rwtg_infowin".equals(name)) {
                    infoWindowTarget = getText();
                }
            }
        }
    }

    /**
     * Adapts the links list into an Enumeration of target units by unwrapping each Link's target.
     */
    private static class TargetEnum implements Enumeration<RWUnitDef> {
        Enumeration<RWUnitDef> linkEnum;

        TargetEnum(List<RWUnitDef> links) {
            linkEnum = Collections.enumeration(links);
        }

        public boolean hasMoreElements() {
            return linkEnum.hasMoreElements();
        }

        public RWUnitDef nextElement() {
            return ((Link) (linkEnum.nextElement())).target;
        }
    }
}
