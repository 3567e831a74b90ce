/*
 * Keeps a clipboard of report units inside a hidden subsection. Cut moves units into it, copy
 * duplicates them under generated "C" keys, and paste copies each clipboard unit into a target
 * section under keys the caller supplies. The subsection is created lazily and attached to the
 * first child of the section returned by getByLevel(-1). The clipboard's fields are serialized
 * into the subsection's tooltip-text format value, so they travel with the subsection's state.
 * ClipboardHandler rebuilds the subsection during parsing and then restores those fields.
 * onApplyChanges either removes an old-version subsection or sends its dirty format as a delta.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.KeyedList;
import com.ralrerix.utils.KeyedObject;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.EnumRWUnitTypes;
import com.ralrerix.web.objects.rw.RWClipboard;
import com.ralrerix.web.objects.rw.RWObject;
import com.ralrerix.web.objects.rw.RWSubsectionDef;
import com.ralrerix.web.objects.rw.RWUnit;
import com.ralrerix.web.objects.rw.RWUnitDef;

import com.ralrerix.webapi.EnumDSSXMLRWManipulationMethod;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class RWClipboardImpl implements RWClipboard {

	/**
	 * Set true whenever getCbSection creates the subsection, otherwise restored from saved state;
	 * when true, clear and onApplyChanges drop the whole subsection with a remove delta instead of
	 * emptying it.
	 */
	private boolean oldVersionFlag;
	
	// Subsection holding the clipboard units
	private RWSubsectionDefImpl cbSection;
	
	// Seed for the newly created units
	private int keySeed;
	
	// Reference to the RWDefinitionImpl
	private RWDefinitionImpl parent;
	
	// The counter for paste unit
	private KeyedList pasteCounters;
	
	// The references to the original parent sections of the units
	String [] originalParentKeys;
	
	// Indicates whether the copied units are from different sections.
	private boolean crossSectionFlag;
	
	/**
	 * Set by cutOrCopy and paste; while set, onApplyChanges serializes the members and sends the
	 * subsection format as a delta.
	 */
	private boolean dirtyFlag;
	
	// Generic key of the cross-section paste counters
	private static final String CS_KEY = "CS";
	
	/**
	 * Current layout key at cut or copy time in a multi-layout document, empty otherwise; paste
	 * compares it with the current layout to decide whether hybrid nodes are needed.
	 */
	private String layoutKey = "";
	
	/**
	 * The "sctt" value read from the parsed root node, written back unchanged by buildRootNodeXml;
	 * stays 0 if nothing was parsed.
	 */
	private int rootSectionDssType;
	
	RWClipboardImpl(RWDefinitionImpl parent) {
		this.parent = parent;
	}
	
	public int size() {
		if(cbSection != null ) {
			return cbSection.size();
		}
		return 0;
	}
	
	/**
	 * cbSection is null until the first cut, copy or successful parse, so callers should check
	 * size() first.
	 */
	public RWUnitDef get(int i) {
		return cbSection.getChildImpl(i);
	}
	
	RWUnitDef findUnit(String unitKey) {
		if (cbSection == null) {
			return null;
		}
		return cbSection.findUnit(unitKey);
	}
	
	public RWObject getAsObject(int i) {
		return (RWObject)getAsUnit(i);
	}
	
	public RWUnit getAsUnit(int i) {
		return cbSection.getChildImpl(i).getDummyUnit();
	}
	
	public String getOriginalParentKey(int i){
		return originalParentKeys[i];
	}

	public boolean isCrossSection() {
		return crossSectionFlag;
	}

	public int getPasteCountsSize() {
		return (pasteCounters != null) ? pasteCounters.size() : 0;	
	}	

	public String getPasteCountKey(int i) {
		return ((PasteCounter)(pasteCounters.get(i))).key;	
	}

	public int getPasteCount(int i) {
		return ((PasteCounter)(pasteCounters.get(i))).count;	
	}

	void copy(String[] keys, RWManipulationImpl parentImpl) throws WebObjectsException {
		cutOrCopy(keys, parentImpl, true);
	}

	void cut(String[] keys, RWManipulationImpl parentImpl) throws WebObjectsException {
		cutOrCopy(keys, parentImpl, false);
	}
	
	/**
	 * Clears the clipboard first, so every cut or copy replaces the previous contents.
	 * crossSectionFlag is set when two consecutive units have different parents; for example,
	 * parents A, A, B set it at i = 2. Copy creates a duplicate keyed by getKey, while cut moves
	 * the source unit itself into the subsection.
	 */
	private void cutOrCopy(String keys[], RWManipulationImpl newParentImpl, boolean copyFlag)
	  throws WebObjectsException
	{
		clear(keys);
		
		for(int i=0; i<keys.length; i++) {
			RWUnitDefImpl sourceImpl = parent.findUnitImpl(keys[i]);
			originalParentKeys[i] = sourceImpl.getParentImpl().getKey();

			if(i>0 && !originalParentKeys[i-1].equals(originalParentKeys[i]) ) {
				crossSectionFlag = true;
			}

			RWUnitDefImpl newUnit;
			if(copyFlag) {
				newUnit =sourceImpl.copyUnitImpl(getKey(), cbSection, null, false);
				if(sourceImpl.getType() == EnumRWUnitTypes.RWUNIT_CONTROL) {
					// Controls get their source theme reapplied on the duplicate, with the same
					// theme ID and link flag.
					copyTheme(newParentImpl, sourceImpl, newUnit);
				}
			} else {
				newParentImpl.moveUnitImpl(sourceImpl,  cbSection, null);
				newUnit = sourceImpl;
			}
			
			// Unlock the FormattingPosition on clipboard units
			WebFormat newUnitFormat = newUnit.getFormat();				
			// The lock is cleared only when it is set, so unlocked units get no format change.
			if (newUnitFormat.getBoolValue("FormattingPosition",
					"Locked", false)) {
								
				newUnitFormat.setValue("FormattingPosition", "Locked", false);
			}
		}
		
		if(copyFlag) {
			// A copy counts as one paste into the first unit's source section, or into the "CS"
			// counter for a cross-section copy; a cut adds no count.
			adjustPasteCount( originalParentKeys[0] );
		}
		
		dirtyFlag = true;
		if(parent.isMultiLayout()) {
			layoutKey = parent.getCurrentLayout().getKey();
		} else {
			layoutKey = "";
		}
	}
	
	/**
	 * There are three cases. With no subsection, one is created. An old-version subsection is
	 * removed and recreated with the seed reset. Otherwise the children are removed from last to
	 * first so that the indexes stay valid, and the seed is reset. In every case the counters,
	 * parent keys, cross-section flag and layout key are reset.
	 */
	private void clear(String[] newKeys) {
		if (cbSection == null) {
			getCbSection();
		} else if (oldVersionFlag) {
			cbSection.generateRemoveDelta();
			cbSection = null;
			keySeed = 0;
			getCbSection();
		} else {
			for(int i= cbSection.getChildCount()-1; i>=0; i--) {
				RWUnitDefImpl child = cbSection.getChildImpl(i);
				cbSection.removeChildByKey(child.getKey());
			}			
			keySeed = 0;
		}
		
		if(pasteCounters != null) {
			pasteCounters.clear();
		}
		originalParentKeys = new String[newKeys.length];
		crossSectionFlag = false;
		layoutKey = "";
	}
	
	/**
	 * Does nothing when the source has no theme; otherwise applies the source theme ID and link
	 * flag to the new unit through parentImpl.
	 */
	private void copyTheme(RWManipulationImpl parentImpl,
			                        RWUnitDef sourceImpl, 
			                        RWUnitDef newUnit) throws WebObjectsException {
		if (sourceImpl.getTheme() == null) {
			return;
		}

		parentImpl.applyThemeOnNode(
				sourceImpl.getTheme().getID(), 
				newUnit, sourceImpl.getTheme().isLink(), false);
	}

	/**
	 * Keys pair one-to-one with clipboard units, so three units need three keys; a mismatch, or a
	 * missing clipboard, raises IllegalArgumentException. An empty parentKey falls back to the
	 * first unit's original section. In a multi-layout document, pasting into a layout other than
	 * the one copied from sets needHybridNodes.
	 */
	RWUnitDef [] paste(String parentKey, String [] keys, RWManipulationImpl parentImpl) throws WebObjectsException {
		if (cbSection == null || (cbSection.size() != keys.length)) {
			throw new IllegalArgumentException(
					"Number of new keys (" + keys.length
					+ ") does not match number of units in the clipboard ("
					+ (cbSection == null ? "0" : cbSection.size()) +").");
		}

		RWUnitDef [] newUnits = new RWUnitDef[keys.length];
		String actualParentKey = parentKey;
		if (StringUtils.isEmpty(actualParentKey)) {
			// Use the original parent section if no parent key is provided
			actualParentKey = originalParentKeys[0];
		}

		RWSectionDefImpl parentImplForNewUnit = (RWSectionDefImpl) parent.findUnitImpl(actualParentKey);
		boolean needHybridNodes = false;
		if (parent.isMultiLayout()) {
			needHybridNodes = StringUtils.isNotEqual(layoutKey, parent.getCurrentLayout().getKey());
		}

		for(int i = 0; i < keys.length; i++) {
			RWUnitDefImpl sourceImpl = cbSection.getChildImpl(i);
			
			// After the loop, actualParentKey holds the last unit's parent, but adjustPasteCount
			// maps it to "CS" anyway because crossSectionFlag is set.
			if (this.crossSectionFlag && !needHybridNodes){
				// Units copied from different sections within the same layout
				// are pasted back into their original parent sections.
				actualParentKey = originalParentKeys[i];
				parentImplForNewUnit = (RWSectionDefImpl) parent.findUnitImpl(actualParentKey);
			}

            // The Zindex for the newly pasted section is set to 
			// be the one on top of existing children in the parent section.
			int zIndex = parentImplForNewUnit.nextZindex();            
			newUnits[i] = sourceImpl.copyUnitImpl(keys[i], parentImplForNewUnit, null, needHybridNodes);
			newUnits[i].getFormat().setValue("FormattingOrder", "ZIndex", String.valueOf(zIndex));            

			// Re-apply the theme on the pasted unit
			if (sourceImpl.getType() == EnumRWUnitTypes.RWUNIT_CONTROL) {
				copyTheme(parentImpl, sourceImpl, newUnits[i]);				
			}

			// For a different layout, remove the existing targets.
			if (needHybridNodes) {
				// Pasted into another layout, the copy's targets are cleared instead of changes
				// being forced.
				clearTargets(newUnits[i], sourceImpl);
			} else {						
				// Force apply changes for control and grid unit (with controls)
				if (sourceImpl instanceof RWControlDefImpl || 
				   (sourceImpl instanceof RWGridGraphDefImpl && 
				   ((RWGridGraphDefImpl)sourceImpl).getControlsImpl().size() > 0)) {
					// Called once for each qualifying unit, so pasting two controls forces apply
					// changes twice.
					parent.getRwInstanceImpl().forceApplyChanges();
				}
			}
			
		}
		
		adjustPasteCount(actualParentKey);
		
		dirtyFlag = true;
		
		return newUnits;
	}
	
	// Removes targets from a pasted control or grid_graph
	private void clearTargets(RWUnitDef newUnit, RWUnitDefImpl sourceImpl) {
		if (newUnit instanceof RWControlDefImpl) {
			((RWControlDefImpl)newUnit).getControlImpl().generateClearTargetsDelta();
		} else if (newUnit instanceof RWGridGraphDefImpl){
			if (((RWGridGraphDefImpl)sourceImpl).getControlsImpl().size() > 0) {
				((RWGridGraphDefImpl)newUnit).startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationClearControlTargets).endDelta();
				((RWGridGraphDefImpl)newUnit).startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationClearControls).endDelta();
			}
		}
	}
	
	/**
	 * Counters are keyed by section key, or by "CS" for cross-section content. For example,
	 * copying from S gives S:1, then pasting into S gives S:2 and pasting into T gives T:1; the
	 * next cut or copy clears them all.
	 */
	private void adjustPasteCount(String parentKey) {
		// Utilized the fact that the same key cannot be
		// used for the source and the target of pasting.
		if(crossSectionFlag) {
			parentKey = CS_KEY;
		}
		
		if(pasteCounters==null) {
			pasteCounters = new KeyedList();
		} 
		PasteCounter counter = (PasteCounter)pasteCounters.get(parentKey);
		if(counter==null) {
			counter = new PasteCounter(parentKey);
			pasteCounters.put(counter);
		}		
		
		counter.count++;
	}
	
	/**
	 * Does nothing without a subsection. An old-version subsection is removed and the seed reset.
	 * A dirty one first saves state with the dirty bit written as false, then sends its format.
	 */
	void onApplyChanges() {
		if (cbSection == null) {
			return;
		}
		if (oldVersionFlag) {
			cbSection.generateRemoveDelta();	
			cbSection = null;
			keySeed = 0;
		} else if (dirtyFlag) {
			saveMembersState(true);
			RWDelta d = cbSection.startDelta(cbSection.getFormatActionCode());
			cbSection.getFormatImpl().generateDeltaBody(d, false);
			cbSection.endDelta();
		}
	}

	/**
	 * Only controls, grid/graphs and panel stacks receive the end-of-parsing call; other unit
	 * kinds are skipped.
	 */
	void onParsingEnd() {
		for(int i=0; i<size(); i++) {
			if(get(i)instanceof RWControlDefImpl) {
				((RWControlDefImpl)get(i)).onParsingEnd();
			} else if(get(i)instanceof RWGridGraphDefImpl) {
				((RWGridGraphDefImpl)get(i)).onParsingEnd();
			} else if(get(i)instanceof RWPanelStackDefImpl) {
				((RWPanelStackDefImpl)get(i)).onParsingEnd();
			}
		}		
	}
	
	/**
	 * Post-increment, so the seed advances by one on every call, including the one that keys the
	 * subsection itself.
	 */
	private String getKey() {
		return 'C' + String.valueOf(keySeed++);
	}
	
	/**
	 * Marks the clipboard as old-version each time it creates the subsection, which it attaches
	 * under the document's first group-by section child with an add delta.
	 */
	private RWSubsectionDefImpl getCbSection() {
		if (cbSection == null) {
			//for old version
			oldVersionFlag = true;
			RWSectionDefImpl parentSection = (RWSectionDefImpl) parent.getGroupBys().getByLevel(-1).getSection().getChild(0);
			cbSection = new RWSubsectionDefImpl(getKey(), parent);
			cbSection.internalSetParent(parentSection);
			cbSection.generateAddDelta();
			return cbSection;
		} else {
			return cbSection;
		}
	}
	
	void handle(SAXSupport parser, String localName, Attributes attrs, WebObjectInfoImpl oiMap) throws SAXException {
		new ClipboardHandler(parser, oiMap);
	}
	
	void buildStateOis(WebXMLBuilder builder, WebObjectInfoImpl oiMap, int traversal_mode) {
		if (cbSection != null) {
			cbSection.buildStateOis(builder, oiMap, traversal_mode);
		}
	}
	
	/**
	 * Members are serialized only when the clipboard holds units. The output wraps a root node and
	 * the subsection in an "rwt" element with "trt" 4, matching the tree type the handler sets
	 * when parsing.
	 */
	void buildStateBody(WebXMLBuilder builder, WebObjectInfoImpl oiMap, int traversal_mode) {
		if (cbSection == null) {
			return;
		}
		if (cbSection.size() > 0) {
			saveMembersState(false);
		}
		builder.addChild("rwt").addAttribute("trt", 4);
		
		buildRootNodeXml(builder);
		cbSection.buildStateBody(builder, oiMap, traversal_mode);
		
		builder.closeElements("rwt", true);
	}
	
	/**
	 * Uses the subsection's parent key as the root node key, or "CB_ROOT" when it has no parent.
	 */
	private void buildRootNodeXml(WebXMLBuilder builder){
		String rootNodeKey;
		if (cbSection.getParentImpl() != null) {
			rootNodeKey = cbSection.getParentImpl().getKey();
		} else {
			rootNodeKey = "CB_ROOT";
		}

		builder.addChild("rwn")
		.addAttribute("nk", rootNodeKey)
		.addAttribute("rwnt", 1)
		.addAttribute("sctt", rootSectionDssType);
	}
	
	/**
	 * Field order must match restoreMembersState exactly: old-version flag, seed, cross-section
	 * flag, layout key, dirty flag, then the key count and keys, then the counter count and
	 * key/count pairs. With clear true, the dirty bit is stored as false.
	 */
	private void saveMembersState(boolean clear) {
		FlatStateSerializer s = new FlatStateSerializer();
		
		s.addBoolean(oldVersionFlag);
		s.addInt(keySeed);
		s.addBoolean(crossSectionFlag);
		s.addStr(layoutKey);
		s.addBoolean(clear ? false : dirtyFlag);
		
		if(originalParentKeys == null) {
			s.addInt(0);
		} else {
			s.addInt(originalParentKeys.length);
			for(int i=0; i<originalParentKeys.length; i++) {
				s.addStr(originalParentKeys[i]);
			}
		}
		
		if(pasteCounters == null) {
			s.addInt(0);
		} else {
			s.addInt(pasteCounters.size());
			int sz = pasteCounters.size();
			for(int i=0; i<sz; i++) {
				PasteCounter pc = (PasteCounter)pasteCounters.get(i);
				s.addStr(pc.key);
				s.addInt(pc.count);				
			}
		}
		
		try {
			cbSection.getFormatImpl().setValue("FormattingAppearance", "TooltipText", s.getState());
		} catch (WebObjectsException e) {
			throw new WebObjectsRuntimeException(e);
		}
	}
	
	/**
	 * An empty stored value leaves every field unchanged. Zero key or counter counts leave the
	 * existing array or list as it was.
	 */
	private void restoreMembersState() throws Exception { 
		String state = cbSection.getFormat().getValue("FormattingAppearance", "TooltipText");
		if(StringUtils.isEmpty(state)) { //for old version
			return;
		}
		FlatStateTokenizer t = new FlatStateTokenizer(state);
		
		oldVersionFlag = t.nextBoolean();
		keySeed = t.nextInt();
		crossSectionFlag = t.nextBoolean();
		layoutKey = t.nextStr();
		dirtyFlag = t.nextBoolean();
		
		int keysNum = t.nextInt();
		if(keysNum > 0) {
			originalParentKeys = new String[keysNum];
			for(int i=0; i<originalParentKeys.length; i++) {
				originalParentKeys[i] = t.nextStr();
			}
		}

		
		int counterNum = t.nextInt();
		if(counterNum > 0) {
			pasteCounters = new KeyedList();
			for(int i=0; i<counterNum; i++) {
				String key = t.nextStr();
				PasteCounter pc = new PasteCounter(key);
				pc.count = t.nextInt();
				pasteCounters.put(pc);				
			}
		}
	}
	
	/**
	 * At depth 1, an "rwn" element creates a root section of the matching unit type and delegates
	 * its parsing. At the end (depth 0), the root's first child becomes the subsection and the
	 * saved members are restored. Any failure is rethrown as WebObjectsRuntimeException.
	 */
	private class ClipboardHandler extends WebAbstractHandler {
		
		private  RWSectionDefImpl root;
		
		public ClipboardHandler(SAXSupport parser, WebObjectInfoImpl oiMap) {
			super(parser, oiMap);
		}
		
		protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes) throws SAXException {
			if(depth==1) {
				if("rwn".equals(localName)) {
					rootSectionDssType = attributes.getIntValue("sctt");	
					int type = RWUtils.DssSectionTypeToUnitType(rootSectionDssType);
					root = new RWHfdSectionDefImpl(type, attributes.getStrValue("nk"), parent);
					root.setTreeType(Integer.toString(4));
					root.handle(parser, localName, attributes, _oiMap);
				} 
			}
		}
		
		protected void doEndElement(String uri, String localName, String qName) {
			if(depth==0) {
				if(root != null && root.getChildCount() > 0) {
					// Assumes the first parsed child of the root is the clipboard subsection.
					cbSection = (RWSubsectionDefImpl)root.getChild(0);
					try {
						restoreMembersState();
						if (oldVersionFlag) {
							// For old version, reset parent and generate add delta.
							RWSectionDefImpl parentSection = (RWSectionDefImpl) parent.getGroupBys().getByLevel(-1).getSection().getChild(0);
							cbSection.internalSetParent(parentSection);
							cbSection.generateAddDelta();
						}
					} catch(Exception e) {
						throw new WebObjectsRuntimeException(e);
					}
				}
			}
		}
	}
	
	/**
	 * Looked up in the KeyedList by its section key, or by "CS"; count is incremented by
	 * adjustPasteCount and restored from state.
	 */
	private static class PasteCounter implements KeyedObject {
		
		String key;
		int count;
		
		PasteCounter(String key) {
			this.key = key;
		}
		
		public Object _getObKey() {
			return key;
		}
	}

	public RWSubsectionDef getSubsection() {
		return this.cbSection;
	}
}
