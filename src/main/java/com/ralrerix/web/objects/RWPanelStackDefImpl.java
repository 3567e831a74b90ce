/*
 * Models a panel stack: a section whose children may only be panels, one of which is tracked as
 * the current panel both by key and by the resolved panel object. During parsing, the current key
 * is read from the "rwscn" attribute, the child panels are parsed by a section handler, and
 * onParsingEnd then resolves the key into the panel. buildUnitTag writes the key back out.
 * Removing and copying keep the current panel pointing at a child that exists in the stack. Format
 * copying splits property sets between the stack and its current panel, and edits are reported
 * through copy, move and set-current deltas.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.EnumRWFormatTypes;
import com.ralrerix.web.objects.rw.EnumRWUnitTypes;
import com.ralrerix.web.objects.rw.RWControl;
import com.ralrerix.web.objects.rw.RWControlDef;
import com.ralrerix.web.objects.rw.RWControlGroupBys;
import com.ralrerix.web.objects.rw.RWPanelStackDef;
import com.ralrerix.web.objects.rw.RWUnitDef;
import com.ralrerix.webapi.EnumDSSXMLRWControlType;
import com.ralrerix.webapi.EnumDSSXMLRWPreLoadPanelState;

import java.util.Enumeration;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class RWPanelStackDefImpl extends RWSectionDefImpl implements RWPanelStackDef {
    /**
     * Key of the current panel; it can be set from parsed XML before curPanel is resolved.
     */
    private String curPanelKey;
    /**
     * Resolved current panel; it stays null until setCurPanelImpl succeeds, and
     * updateDefaultFormats dereferences it.
     */
    private RWPanelDefImpl curPanel;
    
    private static final String CLASSNAME = RWPanelStackDefImpl.class.getName();

    RWPanelStackDefImpl(String key, RWDefinitionImpl rwDefImpl) {
        super(EnumRWUnitTypes.RWUNIT_PANEL_STACK, key, rwDefImpl);
    }

    // After removal, the next sibling (or the previous one) becomes the current panel
    public RWUnitDef removeChildByKey(String key) {
        // The replacement panel is chosen before removal, while the sibling links still exist;
        // with panels A, B, C, removing C makes B current and removing A makes B current.
        RWUnitDef curPanelDef = getChildByKey(key);
        RWUnitDef curPanelNextSiblingDef = curPanelDef.nextSibling();
        if (curPanelNextSiblingDef == null)	{
			curPanelNextSiblingDef = curPanelDef.prevSibling();
        }
        super.removeChildByKey(key);
        // Goes through setCurrentPanel, so a set-current delta is also generated for the
        // replacement panel.
        setCurrentPanel(curPanelNextSiblingDef.getKey());
        return curPanelDef;
    }

    RWUnitDefImpl internalRemoveChildByKey(String key) {
        // Refuses removal when one or no panels remain, so removal through this path always leaves
        // the stack at least one panel.
        if (getChildCount() <= 1) {
            throw new UnsupportedOperationException("Can not remove the last panel");
        }
        return super.internalRemoveChildByKey(key);
    }

    public void setCurrentPanel(String currentPanelKey) {
        setCurPanelImpl(currentPanelKey);
        // Runs only after the lookup succeeded, so a bad key throws before any delta is generated.
        curPanel.generateSetCurrentDelta();
    }

    void setCurPanelImpl(String currentPanelKey) throws IllegalArgumentException {
        // The key is stored before the lookup, so an unknown key leaves curPanelKey changed,
        // curPanel null and an IllegalArgumentException thrown.
        curPanelKey = currentPanelKey; 
        curPanel = (RWPanelDefImpl) findUnit(currentPanelKey);
        if (curPanel == null) {
            throw new IllegalArgumentException("Wrong panel key " + currentPanelKey); 
        }
    }

    public RWUnitDef getCurrentPanel() {
        return curPanel;
    }

    String getCurPanelKey() {
        return curPanelKey;
    }

    void validateAdd(RWUnitDefImpl unit) {
        // Panels are the only unit type accepted; any other type goes to reportInvalidUnitType.
        if (unit.getType() != EnumRWUnitTypes.RWUNIT_PANEL) {
            reportInvalidUnitType(unit);
        }
    }

    RWUnitDefImpl copyUnitImpl(String newKey, RWSectionDefImpl destParent, String addAfterKey,
    		boolean copyFormatAndData)
    {
        addDeltas(true);
        RWUnitDefImpl newNode = getRwDefImpl().createUnitImpl(getType(), newKey);
        destParent.internalAddChild(newNode, addAfterKey);
        generateCopyDelta(newNode);
        newNode.copyContent(this, copyFormatAndData);
        // Because shouldCopyChildren returns false, the copy receives no panels from copyContent;
        // instead it gets one fresh panel formatted like this stack's current panel.
        if (getCurrentPanel() != null)  {
            ((RWPanelStackDefImpl) newNode)
                    .copyCurrentPanelInternally((RWPanelDefImpl) getCurrentPanel(), 
                    		copyFormatAndData);
        }
        return newNode;
    }

    private void copyCurrentPanelInternally(RWPanelDefImpl panel, boolean copyFormatAndData) {
        try {
            RWUnitDefImpl newPanel = getRwDefImpl().createUnitImpl(EnumRWUnitTypes.RWUNIT_PANEL, 
            		getRwDefImpl().getAutoKey());
            // The new panel is added under the stack before copyFormat so that its formats already
            // exist in the definition.
            internalAddChild(newPanel, null); // needed to fill formats
            // takes empty panel properly registered within definition and format it as 
            // the panel passed as a parameter
            newPanel.copyFormat(panel);
            // The panel's own deltas are dropped, which leaves the stack's copy delta to describe
            // the new unit.
            newPanel.discardDeltas();
            setCurPanelImpl(newPanel.getKey());
        } catch (WebObjectsException e) {
            // do nothing
        } 
        
    }

        
    boolean shouldCopyChildren() {
        return false;
    }

    int getCopyActionCode() {
        return 91;
    }

    void generateCopyDeltaBody(RWDelta delta) {
        super.generateCopyDeltaBody(delta);
        try {
            // Adds the parent key, the node key, the name (with getName's fallback label) and the
            // parent's next z-index; an exception part-way through leaves the tags already added
            // in the delta.
            delta.addValueTag("rw_node_key_parent", getParentImpl().getKey());
            delta.addValueTag("rw_node_key_dest", getNodeKey());
            delta.addValueTag("rw_panelstack_name", getName());
            delta.addValueTag("rw_zindex", getParentImpl().nextZindex());
        } catch (Exception e) {
            // Ignore it
        }
    }

    void handleTag(SAXSupport parser, String name, Attributes atts, WebObjectInfoImpl info)
			throws SAXException {
        super.handleTag(parser,name,atts,info);
		// Only the key is read here; the panel is resolved later in onParsingEnd because the child
		// panels are parsed after this tag, in handleBody.
		curPanelKey = SAXSupport.getStrAttribute(atts, "rwscn", null);
    }
    
    void handleBody(SAXSupport parser, String name, Attributes atts, WebObjectInfoImpl info)
			throws SAXException {
        new SectionHandler(parser,info);
	}
    
    void buildUnitTag(WebXMLBuilder xml, WebObjectInfoImpl webObjectInfo, int index) {
        super.buildUnitTag(xml,webObjectInfo,index);
        xml.addAttribute("rwscn", curPanelKey);
    }
    
    void onParsingEnd() {
        // Resolves the key before the superclass finishes parsing; a key that matches no unit
        // makes this throw IllegalArgumentException.
        this.setCurPanelImpl(curPanelKey);
        super.onParsingEnd();
    }
    
    public boolean onDemandPanels() {
        int preLoadAllPanels = 0;
        try {
            // The unit's own PreLoadAllPanels value applies unless it asks for the document
            // setting, in which case the document-level value is read; text that is not an integer
            // (NumberFormatException) falls back to 0.
            preLoadAllPanels = getFormatImpl().getIntValue("FormattingIncrementalFetch", "PreLoadAllPanels", 0);
            if (preLoadAllPanels == EnumDSSXMLRWPreLoadPanelState.DssXmlRWUseDocumentSetting) {
                // use doc preference 
                WebPropertyGroup docPG = getRwDefImpl().getRwInstanceImpl().getDocumentProperties();
                try {
                    preLoadAllPanels = Integer.parseInt(docPG.getItemByName("RWDocumentProperties").getItemByName("PreLoadAllPanels").getValue());
                } catch (IllegalArgumentException e) {
                    preLoadAllPanels = 0;
                }
            }
        } catch (WebObjectsException e) {
            throw new MSTRUncheckedException(e);
        } 
        
        // Panels are on demand only when the resolved state is load-current-panel; every other
        // value gives false.
        return preLoadAllPanels == EnumDSSXMLRWPreLoadPanelState.DssXmlRWLoadCurrentPanel;
    }
    
    // FUNCTIONS RELATED TO Panel name
    public String getName() {
        String name = super.getName();
        if (StringUtils.isEmpty(name)) {
            // A null or empty name is replaced by a fixed label, which is also what copy deltas
            // record.
            name = "[Panel Stack]";
        }
        return name;
    }
    
    // MOVABLE
    int getMoveActionCode() {
        return 30;
    }

    void generateMoveDeltaBody(RWDelta delta) {
        super.generateMoveDeltaBody(delta);
        // The move delta records the key of the unit's parent.
        delta.addValueTag("rw_node_key_parent", getParent().getKey());
    }
    
    void updateDefaultFormats() {
        super.updateDefaultFormats();
        // Only the current panel has its defaults updated, whereas revertToFormatDefaults walks
        // every child panel.
        curPanel.updateDefaultFormats();
    }

    public void revertToFormatDefaults() {
        super.revertToFormatDefaults();
        int cnt = getChildCount();
        for (int i = 0; i < cnt; i++) {
            getChildImpl(i).revertToFormatDefaults();
        }
    }
    
    /**
     * This method is called after adding this unit to it's parent
     */
    void onAdd() {
        getRwDefImpl().addDefaultTextFontDelta();
        super.onAdd();
    }

    public boolean isHorizontal() {
        // Orientation is fixed: this getter returns false, and the setter always throws.
        return false;
    }

	public void setHorizontal(boolean isHorizontal) throws WebObjectsException {
        throw new WebObjectsException("Panel stack's orientation cannot be changed.");
	}

    public RWControlGroupBys getElementControlGroupBys() {
		// A new group-by wrapper is built on each call.
		return new RWControlGroupBysImpl(this,
				getRwDefImpl());
    }

    public void copyFormat(RWUnitDef rwUnit) throws WebObjectsException {
        // copy format excluding panels
        RWFormatImpl.PropSetFilter filter = new RWFormatImpl.PropSetFilter() {
            public boolean shallCopy(String propertySetName) {
                return !"FormattingPatterns".equals(propertySetName);
            }
        };
        getFormatImpl().copyFormat(((RWUnitDefImpl) rwUnit).getFormatImpl(), filter);
        
        // copy only format of pannels
        RWUnitDefImpl curPanelDef = (RWUnitDefImpl) getCurrentPanel();
        if (curPanelDef != null) {
            RWFormatImpl.PropSetFilter patternFilter = new RWFormatImpl.PropSetFilter() {
                public boolean shallCopy(String propertySetName) {
                    return "FormattingPatterns".equals(propertySetName);
                }
            };
            RWFormatImpl rwFormatImpl = ((RWUnitDefImpl) rwUnit).getFormatImpl();
            // When the source is also a panel stack that has a current panel, the patterns come
            // from that panel; otherwise they come from the source unit's main format.
            if (rwUnit.getType() == EnumRWUnitTypes.RWUNIT_PANEL_STACK) {
                RWUnitDefImpl rwCurPanelDef = (RWUnitDefImpl) ((RWPanelStackDef)rwUnit).getCurrentPanel();
                if (rwCurPanelDef != null) {
                    rwFormatImpl =  rwCurPanelDef.getFormatImpl();
                }
            }
            curPanelDef.getFormatImpl().copyFormat(rwFormatImpl, patternFilter);
        }
        
        // copy title bar format only if ShowTitleBar is "-1" on both this panel stack and the source unit
        if (!"-1".equals(getFormatImpl().getValue("FormattingView", 
        	"ShowTitleBar", ""))) {
        	return;
        }
        // Controls keep their title-bar settings in the CONTROL_TITLE format; all other units keep
        // them in MAIN.
        if (!"-1".equals(rwUnit.getFormat(rwUnit.getType() == EnumRWUnitTypes.RWUNIT_CONTROL? EnumRWFormatTypes.CONTROL_TITLE : EnumRWFormatTypes.MAIN)
        	.getValue("FormattingView", "ShowTitleBar", ""))) {
        	return;
        }
        int titlebarFormatIndex = rwUnit.getType() == EnumRWUnitTypes.RWUNIT_CONTROL? EnumRWFormatTypes.CONTROL_TITLE : EnumRWFormatTypes.TITLE;
		getFormatImpl(EnumRWFormatTypes.TITLE).copyFormat(((RWUnitDefImpl)rwUnit).getFormatImpl(titlebarFormatIndex));
    }

    public boolean isSelectorTarget() {
        // Scans every control in the definition and returns true as soon as a panel-stack selector
        // lists a target whose key equals this stack's key, ignoring case.
        RWUnitDef aUnits[] = getRwDefinition().findUnitsByType(EnumRWUnitTypes.RWUNIT_CONTROL);
        boolean b = false;
        for (int iCon = 0; iCon < aUnits.length; iCon++) {
            RWControl control = ((RWControlDef) aUnits[iCon]).getControl();
            if (control.getType() == EnumDSSXMLRWControlType.DssXmlRWControlTypePanelStack) {
                Enumeration enumeration = control.getTargets();
                while (enumeration.hasMoreElements()) {
                    RWUnitDef rwunit = (RWUnitDef) enumeration.nextElement();
                    if (rwunit.getKey().equalsIgnoreCase(getKey())) {
                        b = true;
                        break;
                    }
                }
                if (b) {
                    return b;
                }
            }
        }
        return b;
    }
}
