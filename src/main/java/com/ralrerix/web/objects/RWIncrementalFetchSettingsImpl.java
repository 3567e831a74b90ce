/*
 * Holds the incremental-fetch (block paging) settings for one section of a report instance, and
 * mirrors each change into that section's format under "FormattingIncrementalFetch". gbKey names
 * the section, which is looked up through parent.getDefinition().findUnit. The key, block-count
 * and enabled setters write EnableIncrementalFetch and MaxElements onto that unit. The state
 * leaves in three ways: addExtParams writes request parameters, buildStateBody writes the total
 * and the begin position as XML, and doFlatState writes or reads a token stream in a fixed order.
 * MyHandler reads teln and seln back into the fields. init seeds everything from a given section.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.RWGroupBy;
import com.ralrerix.web.objects.rw.RWGroupByElement;
import com.ralrerix.web.objects.rw.RWGroupByElements;
import com.ralrerix.web.objects.rw.RWIncrementalFetchSettings;
import com.ralrerix.web.objects.rw.RWUnitDef;

import org.xml.sax.SAXException;

class RWIncrementalFetchSettingsImpl extends AbstractPersistableWebObject implements RWIncrementalFetchSettings {
    private boolean enabled = false;
    private String gbKey;
    private String gbId;
    private int blockBegin = 1;
    private int blockCount = 0;
    private int totalElements = 0;
    private RWInstanceImpl parent;
    /**
     * hasExtParams and addExtParams emit the row window only when maxRows is -1 or more, so this
     * default keeps that window out until setMaxRows is called.
     */
    private int maxRows = -9999;

    class MyHandler extends AbstractHandler {
        public MyHandler(SAXSupport parser) {
            super(parser);
        }

        protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt attrs)
                throws Exception {
        }

        protected void doEndElement(String namespaceURI, String localName, String qName) throws SAXException {
            // Only tags at depth 2 are read, so same-named tags nested deeper are ignored.
            // Integer.parseInt throws NumberFormatException on empty or non-numeric text.
            if (depth == 2) {
                if ("teln".equals(localName)) {
                    totalElements = bufToInt();
                } else if ("seln".equals(localName)) {
                    blockBegin = bufToInt();
                }
            }
        }

        private int bufToInt() {
            return Integer.parseInt(getText());
        }
    }

    public RWIncrementalFetchSettingsImpl(RWInstanceImpl instance) {
        this.parent = instance;
    }

    public String getGBKey() {
        return gbKey;
    }

    public int getBlockBegin() {
        return blockBegin;
    }

    public int getBlockCount() {
        return blockCount;
    }

    /**
     * A repeated key returns early and writes nothing. Otherwise the old section is switched off
     * first, and then the current enabled flag and block count are pushed onto the new section.
     */
    public void setGBKey(String key) throws WebObjectsException {
        if (StringUtils.isEqual(gbKey, key)) {
            return;
        }

        // The old section's EnableIncrementalFetch is set to false before gbKey changes, because
        // after the switch only the new key can be resolved. If the found unit is not a section
        // definition, the cast in getIfSection fails.
        if (StringUtils.isNotEmpty(gbKey)) {
            RWSectionDefImpl myUnit = getIfSection();
            if (myUnit != null) {
                setEnabledProperty(myUnit, false);
            }
        }

        gbKey = key;

        // A key naming no section (or none) leaves fetching off, as getUnit() does.
        RWSectionDefImpl newSection = getUnit();
        // apply new section.
        if (newSection != null) {
            // enabled is unchanged at this point: getUnit clears it only when the lookup returns
            // null, and this branch runs only for a non-null section.
            setEnabledProperty(newSection, enabled);
            setBlockSizeProperty(newSection, blockCount);
            setGbId(newSection);
        }
    }

    public void setBlockBegin(int blockBegin) {
        this.blockBegin = blockBegin;
    }

    public void setBlockCount(int blockCount) throws WebObjectsException {
        // The section is resolved before the count changes, so MaxElements is written to the
        // section named by the current key.
        RWSectionDefImpl myUnit = getIfSection();

        this.blockCount = blockCount;
        if (myUnit != null) {
            setBlockSizeProperty(myUnit, blockCount);
        }
        // reset fetch parameters whenever bloack size set.
        blockBegin = 1;
        // disable fetch when disable block number.
        if (blockCount <= 0) {
            // This goes through setEnabled, so EnableIncrementalFetch is also written to the
            // section whenever the key resolves.
            setEnabled(false);
        }
    }

    void clear() {
        try {
            // Clearing means block count 0. That also resets blockBegin to 1 and disables
            // fetching; any failure while writing properties is dropped.
            setBlockCount(0);
        } catch (WebObjectsException ex) {
        }
    }

    public int getTotalElements() {
        return totalElements;
    }

    public int getTotalBlocks() {
        if (enabled && totalElements != 0 && blockCount != 0) {
            // A last partial block counts as a block: 25 elements in blocks of 10 give 3.
            // Fewer elements than one block still report 1.
            return Math.max(1, (totalElements + blockCount - 1) / blockCount);
        }
        // When fetching is disabled, or there is no total or block size, everything counts as a
        // single block.
        return 1;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isFetchAvailable() {
        try {
            RWSectionDefImpl sdf = getUnit();
            // Fetching is unavailable when everything fits in one block; for example, 10 elements
            // in blocks of 10 gives false. getUnit also turns enabled off here if the key no
            // longer resolves.
            if (sdf == null || !enabled || blockCount <= 0 || totalElements <= blockCount) {
                return false;
            }

            RWGroupBy grpby = sdf.getGroupBy();
            // At group-by level 100, fetching counts as available without looking at elements.
            // setGbId treats the same level as having no group-by target.
            if (grpby.getLevel() == 100) {
                return true;
            }

            RWGroupByElements elems = grpby.getUnit().getElements();
            RWGroupByElement elem = grpby.getUnit().getCurrentElement();
            // If the current element is missing or not in the list, a single element is used when
            // there is only one. Otherwise the first element flagged current is used, or none if
            // no element is flagged.
            if (elem == null || !elems.contains(elem.getID())) {
                elem = null;

                if (elems.size() == 1) {
                    elem = elems.get(0);
                }
                else {
                    for (int i = 0, n = elems.size(); i < n; ++i) {
                        RWGroupByElement e = elems.get(i);
                        if (e.isCurrent()) {
                            elem = e;
                            break;
                        }
                    }
                }
            }
            // Fetching is available only when the chosen element's ID is exactly the literal "u;".
            return elem != null && "u;".equals(elem.getID());
        }
        catch (WebObjectsException ex) {
            // Any lookup failure reports the fetch as unavailable instead of propagating.
            return false;
        }
    }

    /**
     * The property is written only on an actual change, and only when the key is non-empty and
     * resolves to a unit. The field itself changes either way.
     */
    public void setEnabled(boolean bEnable) throws WebObjectsException {
        if (enabled != bEnable) {
            if (StringUtils.isNotEmpty(gbKey)) {
                RWSectionDefImpl myUnit = getUnit();
                if (myUnit != null) {
                    setEnabledProperty(myUnit, bEnable);
                }
            }
            enabled = bEnable;
        }
    }

    public int getMaxRows() {
        return maxRows;
    }

    public void setMaxRows(int count) {
        maxRows = count;
    }

    /**
     * Enables fetching and takes the key, gbId and block size from the given section;
     * totalElements and blockBegin are left as they were. blockCount is read last, so if that read
     * throws, the earlier fields are already set.
     */
    void init(RWSectionDefImpl sdf) throws NumberFormatException, WebObjectsException, IllegalArgumentException {
        enabled = true;
        gbKey = sdf.getKey();
        setGbId(sdf);

        blockCount = sdf.getFormatImpl().getIntValue("FormattingIncrementalFetch", "MaxElements");
    }

    private void setGbId(RWSectionDefImpl sdf) {
        // gbId becomes null at level 100. That makes isOnDetails true, and addExtParams then sends
        // "ifdp" instead of "ifgbp".
        if (sdf.getGroupByLevel() != 100) {
            gbId = sdf.getGroupBy().getUnit().getTarget().getID();
        } else {
            gbId = null;
        }
    }

    private RWSectionDefImpl getIfSection() throws WebObjectsException {
        return (RWSectionDefImpl) parent.getDefinition().findUnit(gbKey);
    }

    private void setEnabledProperty(RWUnitDef unit, boolean en) throws WebObjectsException, IllegalArgumentException {
        unit.getFormat().setValue("FormattingIncrementalFetch", "EnableIncrementalFetch", en);
    }

    private void setBlockSizeProperty(RWUnitDef unit, int size) throws WebObjectsException, IllegalArgumentException {
        unit.getFormat().setValue("FormattingIncrementalFetch", "MaxElements", size);
    }

    /**
     * A key that resolves to nothing also clears enabled, so every caller of getUnit can switch
     * fetching off as a side effect.
     */
    private RWSectionDefImpl getUnit() throws WebObjectsException {
        RWUnitDef unit = parent.getDefinition().findUnit(gbKey);
        if (unit == null) {
            enabled = false;
        }
        return (RWSectionDefImpl) unit;
    }

    void hanlde(SAXSupport parser, String nsURI, AttributesXt attrs) {
        new MyHandler(parser);
    }

    boolean hasExtParams() {
        // Checks the same two conditions that addExtParams tests, so it is true exactly when
        // addExtParams will write something.
        return enabled && ((blockBegin > 0 && blockCount > 0) || maxRows >= -1);
    }

    void addExtParams(WebXMLBuilder builder) {
        // Example: enabled, begin 11, count 10 and gbId set write ifgbp containing gbuid, seln 11
        // and meln 10. With gbId empty, the same values go under ifdp without gbuid.
        if (enabled && blockBegin > 0 && blockCount > 0) {
            if (isOnDetails()) {
                builder.addChild("ifdp");
            } else {
                builder.addChild("ifgbp");
                builder.addValueTag("gbuid", gbId);
            }
            builder.addValueTag("seln", blockBegin);
            builder.addValueTag("meln", blockCount);
            builder.closeElement();
        }
        if (enabled && maxRows >= -1) {
            // The window starts at row 0, column 0, with maxRows as the row limit and -1 as the
            // column limit. closeElements then closes back through ifgdps.
            builder.addChild("ifgdps");
            builder.addChild("ifgdp");
            builder.addChild("wds");
            builder.addAttribute("wsr", 0);
            builder.addAttribute("wsc", 0);
            builder.addAttribute("wmr", maxRows);
            builder.addAttribute("wmc", -1);
            builder.closeElements("ifgdps", true);
        }
    }

    boolean isOnDetails() {
        return StringUtils.isEmpty(gbId);
    }

    protected void doFlatState(FlatStateSerializer ss, int mask, FlatStateTokenizer st) {
        // The mask is not used: a non-null tokenizer means restore, and otherwise the state is
        // saved.
        if (st != null) {
            restoreFlatState(st);
        }
        else {
            saveFlatState(ss);
        }
    }

    private void saveFlatState(FlatStateSerializer ss) {
        // The write order must match restoreFlatState exactly. maxRows is not written, so a
        // restore leaves its current value in place.
        ss.addBoolean(enabled);
        ss.addStr(gbKey);
        ss.addStr(gbId);
        ss.addInt(blockBegin);
        ss.addInt(blockCount);
        ss.addInt(totalElements);
    }

    private void restoreFlatState(FlatStateTokenizer st) {
        enabled = st.nextBoolean();
        gbKey = st.nextStr();
        gbId = st.nextStr();
        blockBegin = st.nextInt();
        blockCount = st.nextInt();
        totalElements = st.nextInt();
    }

    protected void saveXMLState(StringBuffer sb, int mask) {
        throw new UnsupportedOperationException("XML state format is not supported in "
            + getClass().getName());
    }

    protected void restoreXMLState(String sb) throws SAXException {
        // The state handler ignores every element, so restoring from XML parses the text but
        // changes no field.
        SAXSupport.getInstance().parse(sb, getStateHandler());
    }

    protected AbstractHandler getStateHandler() throws UnsupportedOperationException {
        return new AbstractHandler() {
            protected void doStartElement(String uri, String localName, String name, AttributesXt attrs) {
            }

            protected void doEndElement(String uri, String localName, String name) {
            }
        };
    }

    void buildStateBody(WebXMLBuilder xml, RWInstanceObjectInfo oi, int mask) {
        xml.addChild("rwifd");

        xml.addChild("ifdp");
        // teln and seln are the same tag names that MyHandler reads back into totalElements and
        // blockBegin.
        xml.addValueTag("teln", totalElements);
        xml.addValueTag("seln", blockBegin);
        xml.closeElement();

        xml.closeElement();
    }
}
