/*
 * Presents a unit's control group-bys, exposing by index and size only those that are element
 * control group-bys, while key lookup and reordering work on the full list. ctlGroupBys is the
 * same list object as the owning unit's, so reordering here changes the unit directly.
 * elementCtlGroupBys is a snapshot rebuilt by init, which moveUp reruns after every move. Moving
 * down is done by moving the next element group-by up past this one.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.objects.rw.RWControlGroupBy;
import com.ralrerix.web.objects.rw.RWControlGroupBys;

import java.util.ArrayList;
import java.util.List;

/**
 * represent all the ctlGroupBys of the corresponding report unit
 *
 */
class RWControlGroupBysImpl implements RWControlGroupBys {

	private RWUnitDefImpl ownerUnitDef;
	private RWDefinitionImpl rwDef;
	
	// ctlGroupBys includes all the CGB as in RWUnitDefImpl
	private List<RWControlGroupByImpl> ctlGroupBys;
	/**
	 * The element control groupby's, a subset of ctlGroupBys.
	 */
	private List<RWControlGroupByImpl> elementCtlGroupBys;
	
	RWControlGroupBysImpl(RWUnitDefImpl ownerUnitDef, RWDefinitionImpl rwDef) {
		this.ownerUnitDef = ownerUnitDef;
		this.rwDef = rwDef;
		// The list is shared, not copied; changes made through either object are seen by both.
		ctlGroupBys = this.ownerUnitDef.ctlGroupBys;
		init();
	}
	
	/**
	 * Must be rerun after any change to ctlGroupBys, or get and size will report a stale subset.
	 */
	private void init(){
		elementCtlGroupBys = new ArrayList<RWControlGroupByImpl>();
		for (int i = 0; i < ctlGroupBys.size(); i++){
			RWControlGroupByImpl ctl = (RWControlGroupByImpl)ownerUnitDef.ctlGroupBys.get(i);
			if (ctl.isElementControlGroupBy()) {
				elementCtlGroupBys.add(ctl);
			}
		}
	}

	public RWControlGroupBy get(int index) {
		return getElementCtlGroupBys().get(index);
	}

	/**
	 * Searches all group-bys, not only element ones, so a key can be found here that get cannot
	 * reach by index.
	 */
	public RWControlGroupBy getItemByKey(String cgbKey) {
		for (int i = 0; i < this.ctlGroupBys.size(); i++){
			RWControlGroupBy ctlGroupBy = (RWControlGroupBy)ctlGroupBys.get(i);
			if (cgbKey.equals(ctlGroupBy.getKey())){
				return ctlGroupBy;
			}
		}
		
		throw new IllegalArgumentException("Item with key: " 
				+ cgbKey 
				+ " not found");
	}

	public void moveDown(String cgbKey) {
		RWControlGroupByImpl ctlGroupBy = getCGByItemByKey(cgbKey);
		if (ctlGroupBy == null){
			return;
		}
		
		int currIndex = ctlGroupBys.indexOf(ctlGroupBy);
		if (currIndex >= ctlGroupBys.size()-1){
			return;
		}
		
		// Example: for [A element, B non-element, C element], moveDown of A calls moveUp of C,
		// which skips B and lands at index 0, giving [C, A, B].
		for (int i = currIndex+1; i < ctlGroupBys.size(); i++){
			RWControlGroupByImpl tmpCtlGroupBy = ctlGroupBys.get(i);
			if (tmpCtlGroupBy.isElementControlGroupBy()){
				this.moveUp(tmpCtlGroupBy.getKey());
				return;
			}
			
		}		
	}

	public void moveUp(String cgbKey) {
		int findIndex = -1;
		RWControlGroupByImpl ctlGroupBy = getCGByItemByKey(cgbKey);
		if (ctlGroupBy == null) return;
		
		int currIndex = ctlGroupBys.indexOf(ctlGroupBy);
		if (currIndex <= 0){
			return;
		}
		
		RWControlGroupByImpl tmpCtlGroupBy = null;
		// Searches back for the nearest earlier element group-by, skipping non-element ones
		// between.
		for (int i = currIndex - 1; i >= 0; i--){
			tmpCtlGroupBy = ctlGroupBys.get(i);
			if (tmpCtlGroupBy.isElementControlGroupBy()) {
				findIndex = i;
				break;
			}
		}
		
		// no element group by before this one, nothing to move past
		if (findIndex < 0) {
			return;
		}
		
		if (findIndex >= 0 && tmpCtlGroupBy != null) {
			generateMoveCGBDelta(cgbKey, tmpCtlGroupBy.getKey());
		}
		
		// Because findIndex is below currIndex, removing first does not shift the target position.
		ctlGroupBys.remove(ctlGroupBy);
		ctlGroupBys.add(findIndex, ctlGroupBy);
		this.init();
	}

	public int size() {
		return getElementCtlGroupBys().size();
	}
	
	private RWControlGroupByImpl getCGByItemByKey(String cgbKey){
		if (StringUtils.isEmpty(cgbKey)) {
			throw new IllegalArgumentException("Key cannot be null");
		}
		
		for (int i = 0; i < ctlGroupBys.size(); i++){
			RWControlGroupByImpl ctlGroupBy = ctlGroupBys.get(i);
			if (cgbKey.equals(ctlGroupBy.getKey())) {
				return ctlGroupBy;
			}
		}
		
		// Returning null makes both move methods silently ignore an unknown key, unlike
		// getItemByKey which throws.
		return null;
	}
	
	private void generateMoveCGBDelta(String cgbKey, String destCgbKey){
		RWDelta delta = rwDef.getDelta();
		delta.startDelta(92);
		delta.addValueTag("rw_node_key", cgbKey);
		delta.addValueTag("rw_tree_type", ownerUnitDef.getTreeType());
		delta.addValueTag("rw_tree_type_dest", ownerUnitDef.getTreeType());		
		delta.addValueTag("rw_node_key_dest", destCgbKey);
		delta.endDelta();		
	}

	private List<RWControlGroupByImpl> getElementCtlGroupBys(){
		return this.elementCtlGroupBys;
	}
	
	
}
