/*
 * Keeps the ordered list of group-bys for one document definition and keeps it in step with the
 * group-by section tree and the backend. Entries arrive either from definition parsing (the
 * section-based add and addSpecial) or from the public add, move and remove calls. The public move
 * and remove calls change the list, relink sections through RWGroupBySectionDefImpl.moveSection,
 * record a delta and then force the instance to apply changes. The seven-argument add also forces
 * apply, and the move call repairs page-by styles and horizontality. Special entries below level 1
 * are counted in firstGroupPosition, which bounds where inserts may go and shifts backend indexes.
 * The page-by tree and the first/last page flags are read from SAX and written back as state XML.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.EnumRWGroupByLevels;
import com.ralrerix.web.objects.rw.EnumRWGroupByTypes;
import com.ralrerix.web.objects.rw.EnumRWUnitTypes;
import com.ralrerix.web.objects.rw.RWDataSet;
import com.ralrerix.web.objects.rw.RWDataSetItem;
import com.ralrerix.web.objects.rw.RWDefinition;
import com.ralrerix.web.objects.rw.RWGroupBy;
import com.ralrerix.web.objects.rw.RWGroupByUnit;
import com.ralrerix.web.objects.rw.RWGroupBys;

import com.ralrerix.webapi.EnumDSSXMLRWManipulationMethod;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class RWGroupBysImpl implements RWGroupBys, EnumRWGroupByLevels,
EnumRWGroupByTypes {

    /**
     * Source class name passed to every log record written here.
     */
    private static final String CLASSNAME = "com.ralrerix.web.objects.RWGroupBysImpl"; //$NON-NLS-1$


    // ******************** Attributes ************************

    private RWDefinitionImpl rwDef;

    /**
     * Holds state for pageBy
     */
    private RWGroupByElementImpl pageByRoot;
    /**
     * Read from the fpg and lpg attributes in handlePageByTree (false when missing) and written
     * back unchanged by buildPageByTreeState.
     */
    private boolean firstPageFlag;
    private boolean lastPageFlag;

    /**
     * Count of special group-bys added with a level below 1. addImpl rejects an insert index below
     * it, and getBackendIndex subtracts it from the list index.
     */
    private int firstGroupPosition = 0;
    /**
     * Package-visible flag, reported as is by hasInvalidUnits(); it starts false.
     */
    boolean hasInvalidUnits = false;

    // **************** Constructors *****************

    RWGroupBysImpl(RWDefinitionImpl rwDef)
    {
        this.rwDef= rwDef;
    }

    /**
     * Clears group bys collection.
     */
    void reset()
    {
        // The counter is cleared together with the list because it counts entries in it; a stale
        // value would shift addImpl's lower bound and every backend index on the next parse.
        groupBys.clear();
        firstGroupPosition = 0;
    }

    /**
     * From RWGroupBys interface.
     */
    public RWDefinition getRwDefinition()
    {
        if ( Log.logger.isLoggable(Level.FINE) ) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getRwDefinition", "Property value", rwDef); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return rwDef;
    }

    // *********************************************************
    // ************************** Composite relationships ******
    // *********************************************************

    /**
     * Returns document definition implementation.
     */
    RWDefinitionImpl getDefImpl()
    {
        return rwDef;
    }

    public int size()
    {
        if ( Log.logger.isLoggable(Level.FINE) ) {
            Log.logger.logp(Level.FINE, CLASSNAME, "size", "Property value", String.valueOf(groupBys.size())); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return groupBys.size();
    }

    // ****************************** Access to elements ********

    public RWGroupBy get(int i)
    {
        // List.get throws IndexOutOfBoundsException for an index outside 0..size()-1.
        RWGroupBy groupBy = groupBys.get(i);
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "get", "Property value", new Object[] {String.valueOf(i), groupBy}); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return groupBy;
    }

    /**
     * Returns group by with the given key
     */
    public RWGroupBy getByKey(String key)
    {
        RWGroupByImpl groupBy = null;
        // The key is looked up in the definition's unit tree, not in groupBys, and the group comes
        // from the section. Null comes back when no unit matches, and the cast fails when the key
        // names a unit that is not a section.
        RWSectionDefImpl section = ((RWSectionDefImpl)rwDef.findUnit(key));
        if(section != null){
            groupBy = section.getGroupByImpl();
        }
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getByKey", "Property value", new Object[] {key, groupBy}); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return groupBy;
    }

    RWGroupBy getByKeyFromList(String key)
    {
        // Linear search of the list itself by key: the first match wins, and a null key or no
        // match gives null.
        RWGroupBy groupBy = null;
        if (key == null) {
            return null;
        }
        for (int i = 0, count = groupBys.size(); i < count; ++i) {
            RWGroupBy gb = groupBys.get(i);
            if (key.equals(gb.getKey())) {
                groupBy = gb;
                break;
            }
        }
        return groupBy;
    }
    
    /**
     * Returns group by at the given level.
     */
    public RWGroupBy getByLevel(int level)
    {
        RWGroupBy groupBy = null;
        // Takes the first entry in list order whose level equals the argument; null if none
        // matches.
        for (int i = 0, count = groupBys.size(); i < count; ++i) {
            RWGroupBy gb = groupBys.get(i);
            if (gb.getLevel() == level) {
                groupBy = gb;
                break;
            }
        }
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getByLevel", "Property value", new Object[] {String.valueOf(level), groupBy}); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return groupBy;
    }

    /**
     * Returns index for the given group by.
     */
    public int indexOf(RWGroupBy groupBy)
    {
        int index = -1;
        for(int i = 0, count = groupBys.size(); i < count; i++)
        {
            // Compares by identity, so an equal but distinct object gives -1.
            if(groupBys.get(i) == groupBy)
            {
                index = i;
                break;
            }
        }
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "indexOf", "Property value", new Object[] {groupBy, String.valueOf(index)}); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return index;
    }
    
    private WebObjectInfo getObject(String dssId, int type) {
        // Resolves a DSSID in the default data set and checks its type. An
        // IllegalArgumentException is logged at SEVERE and thrown when there is no default data
        // set, the ID is absent, or the type differs.
        RWDataSet dataSet = rwDef.getDataSets().getDefault();
        if (dataSet == null) {
            IllegalArgumentException e =
                new IllegalArgumentException(
                    "Object of DSSID " + dssId + " and type " + type + " can not be found in working set."
                );
            Log.logger.logp(Level.SEVERE, CLASSNAME, "getObject", "EXCEPTION", e);
            throw e;
        }
        WebObjectInfo dataSetObject = null;
        try {
            RWDataSetItem dataSetItem =
                dataSet.getAllUnits().get(dssId);
            if (dataSetItem != null) {
                dataSetObject = dataSetItem.getObject();
            }
        } catch (WebObjectsException e) {
        }
        
        if (dataSetObject == null || dataSetObject.getType() != type) {
            IllegalArgumentException exc = 
                new IllegalArgumentException(
                    "Object of DSSID " + dssId + " and type " + type
                    + " can not be found in data set."
                );
            Log.logger.logp(Level.SEVERE, CLASSNAME, "getObject", "EXCEPTION", exc);
            throw exc;
        } 
        
        return dataSetObject;
    }

    /**
     * Adds a group by for the object with the given DSSID and type.
     *
     * <p>
     * The object must be present in the default data set.
     *
     * @param dssId ID of the object
     * @param type object type
     * @return the new group by
     */
    public RWGroupBy add(String dssId, int type, String key, String nextGroupByKey) {
        if ( Log.logger.isLoggable(Level.FINE) ) {
            Log.logger.entering(CLASSNAME, "add", new Object[] {dssId, String.valueOf(type), key, nextGroupByKey}); //$NON-NLS-1$
        }
        RWGroupByImpl result = null;
        try {
            // getObject throws before anything changes if the object is missing. Unlike the
            // seven-argument overload, this one neither repairs page-by style or orientation nor
            // forces changes to apply.
            WebObjectInfo object = getObject(dssId, type);
            result = addImpl(object, key, nextGroupByKey);
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "add", result); //$NON-NLS-1$
            }
        }
        return result;
    }


    public RWGroupBy add(WebObjectInfo unit, String key, String nextGroupByKey) {
        if ( Log.logger.isLoggable(Level.FINE) ) {
            Log.logger.entering(CLASSNAME, "add", new Object[] {unit, key, nextGroupByKey}); //$NON-NLS-1$
        }
        RWGroupByImpl result = null;
        try {
            // Only checks that the object is in the data set; the passed unit itself, not the data
            // set's copy, becomes the group-by's unit.
            getObject(unit.getID(), unit.getType());
            result = addImpl(unit, key, nextGroupByKey);
        } finally {
            if ( Log.logger.isLoggable(Level.FINE) ) {
                Log.logger.exiting(CLASSNAME, "add", result); //$NON-NLS-1$
            }
        }
        return result;
    }

    /**
     * @param unit unit object information.
     * @param key key of the newly created group.
     * @param nextGroupByKey key of the group-by before which the new
     * group-by is inserted.
     * @param headerOne header content passed to the new group-by.
     * @param headerTwo header content passed to the new group-by.
     * @param footerOne footer content passed to the new group-by.
     * @param footerTwo footer content passed to the new group-by.
     * @return new group-by.
     */
     
    public RWGroupBy add(WebObjectInfo unit, String key, String nextGroupByKey, 
        String headerOne, String headerTwo, String footerOne, String footerTwo) 
    {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASSNAME, "add", new Object[] {unit, key, nextGroupByKey}); //$NON-NLS-1$
        }
        RWGroupByImpl groupBy = null;
        try {
            getObject(unit.getID(), unit.getType());
            groupBy = addImpl(unit, key, nextGroupByKey);
            // Insertion comes first so the neighbour fixes below run with the new group in place.
            // Headers and footers, page-by style and the previous group's orientation follow, and
            // changes are forced to apply last.
            groupBy.addHeaderFooter(headerOne, headerTwo, footerOne, footerTwo);
            this.fixPageByStyle(groupBy);
            fixOrientation(groupBy);
            this.rwDef.getRwInstanceImpl().forceApplyChanges();
            return groupBy;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "add", groupBy);
            }
        }
    }
    
    /**
     * Duplicates are detected by target object ID through contains. The index comes from
     * getInsertPosition and must be at least firstGroupPosition. If the definition is already
     * populated, the new group is also linked into the section tree.
     */
    RWGroupByImpl addImpl(WebObjectInfo unit, String key, String nextGroupByKey){
        if(contains(unit)){
            throw new IllegalArgumentException("Object already present in the group bys collection");
        }

        RWGroupByImpl groupBy = new RWGroupByImpl(this, key);
        // Example without a next key: levels [0, 0, 1, 2, 100] give index 4, because the last
        // entry with level 99 or less is at 3. The new group goes before the level-100 entry.
        int index = getInsertPosition(nextGroupByKey);
        if(index < firstGroupPosition){
            throw new IllegalArgumentException("Can not add group by before document or page group");
        }

        groupBy.setUnit(unit);
        groupBys.add(index, groupBy);

        // Once the section tree exists, the list insert alone is not enough. The section of the
        // entry at index - 1, the new group's predecessor after the add, takes the new group into
        // the tree.
        if(getDefImpl().isPopulated){
            ((RWGroupBySectionDefImpl)get(index - 1).getSection()).insertGroupBy(groupBy);
        }
        return groupBy;
    }
    
    /*
     * re-applies the previous group's horizontality after an insertion.
     */
    private void fixOrientation(RWGroupByImpl groupBy) {
        RWGroupByImpl prev = (RWGroupByImpl) groupBy.getPrevious();
        try {
            RWGroupBySectionDefImpl sec = prev.getSectionImpl(); 
            if (sec.isHorizontal()) {
                sec.setHorizontal(true);
            }
        } catch (WebObjectsException wex) {
            throw new MSTRUncheckedException(wex);
        }
    }

    /*
     * adjusts the pageBy style of the nearby groups as needed
     * when a new pageBy group is inserted amongst them.
     */
    private void fixPageByStyle(RWGroupByImpl pivot) {
    	// Style 2 on a preceding page-level group (level 1 or more) is copied onto the new group.
    	// Following groups at level 99 or less that have style 1 are set to style 3.
    	RWGroupByImpl prev = (RWGroupByImpl) pivot.getPrevious();
    	if (prev != null && prev.getLevel() >= 1 
    		&& prev.getPageByStyle() == 2) {
            // follow the style of the previous pageBy group
    	    pivot.fixPageByStyle(2);
    	}
    	RWGroupByImpl next = (RWGroupByImpl) pivot.getNext();
    	while (next != null 
    	    && next.getLevel() <= 99
    	    && next.getPageByStyle() == 1) {
            // renumber the following group's style 1 as 3
    	    next.fixPageByStyle(3);
    	}
    }
    
    /**
     * Checks for the presence of the object with the given ID in the
     * collection of group by units.
     * @param info unit object information
     * @return true if a group by unit targets an object with the same ID
     */
    public boolean contains(WebObjectInfo info) {
        // Compares IDs only, not types, against each unit's target. Entries without a unit are
        // skipped, and null info gives false.
        boolean found = false;
        if (info != null) {
            int count = size();
            for (int i = 0; i < count; ++i) {
                RWGroupByUnit unit = get(i).getUnit();
                if (unit != null) {
                    WebObjectInfo target = unit.getTarget();
                    if (info.getID().equals(target.getID())) {
                        found = true;
                        break;
                    }
                }
            }
        }
        return found;
    }

    // ***************************** Operations with hidden interface ***********************

    RWGroupByImpl add(RWGroupBySectionDefImpl section)
    {
        // Used while reading the definition: appends at the end and links group and section both
        // ways, with no duplicate or position checks.
        RWGroupByImpl groupBy = new RWGroupByImpl(this, section.getKey());
        connect(groupBy, section);
        groupBys.add(groupBy);
        return groupBy;
    }

    RWGroupBySpecialImpl addSpecial(int level, RWGroupBySectionDefImpl section)
    {
        RWGroupBySpecialImpl groupBy = new RWGroupBySpecialImpl(this, level, section.getKey());
        connect(groupBy, section);
        groupBys.add(groupBy);
        // Only entries below level 1 move the start of ordinary group-bys forward.
        if (level < 1) {
            ++firstGroupPosition;
        }
        return groupBy;
    }

    // ***************************** Operations *********************************

    public RWGroupBy removeByKey(String key)
    {
        if ( Log.logger.isLoggable(Level.FINE) ) {
            Log.logger.entering(CLASSNAME, "removeByKey", key); //$NON-NLS-1$
        }
        RWGroupByImpl groupBy = null;
        try {
            // An unknown key throws before the list, tree or backend is touched.
            groupBy = (RWGroupByImpl)getByKey(key);
            if(groupBy == null){
                throw new IllegalArgumentException("Wrong group by key " + key);
            }

            // Local removal happens before the delta, which then names the removed section by tree
            // type and node key.
            RWSectionDefImpl section = removeImpl(groupBy);
            RWDelta delta = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationRemoveGroupBySection);
            delta.addValueTag("rw_tree_type", section.getTreeType());
            delta.addValueTag("rw_node_key", section.getNodeKey());
            delta.endDelta(); // remove section
    
            // reset the incremental fetch 
            RWInstanceImpl rwLocalInstance = this.rwDef.getRwInstanceImpl();
            // If incremental fetch is keyed on the removed group, it is cleared entirely;
            // otherwise only its position is reset, since the grouping has changed.
            if (rwLocalInstance.hasIncrFetch()) {
                if (StringUtils.isEqual(groupBy.getKey(), 
                        rwLocalInstance.getIncrementalFetchSettings().getGBKey())) {
                    rwLocalInstance.clearIncrFetch();
                } else {
                    rwLocalInstance.resetIncrFetchPosition();
                }
            }
            rwLocalInstance.forceApplyChanges();
        }
        finally {
            if( Log.logger.isLoggable(Level.FINE) ) {
                Log.logger.exiting(CLASSNAME, "removeByKey", groupBy); //$NON-NLS-1$
            }
        }
        return groupBy;
    }

    /**
     * Removes group by and corresponding section from collection and definition
     * @param groupBy group by to be removed
     */
    RWSectionDefImpl removeImpl(RWGroupByImpl groupBy)
    {
        // The removed section's child group-by section is moved under the removed section's parent
        // before the parent drops the removed section by key, so deeper groupings stay in the
        // tree.
        RWGroupBySectionDefImpl section = groupBy.getSectionImpl();
        RWGroupBySectionDefImpl parent = (RWGroupBySectionDefImpl)section.getParent();
        RWGroupBySectionDefImpl.moveSection(section.getChildGroupByImpl(),
                parent);
        parent.internalRemoveChildByKey(section.getKey());
        groupBys.remove(groupBy);
        return section;
    }


    public void moveByKey(String keyFrom, String keyTo)
    {
        if ( Log.logger.isLoggable(Level.FINE) ) {
            Log.logger.entering(CLASSNAME, "moveByKey", new Object[] {keyFrom, keyTo}); //$NON-NLS-1$
        }
        try {
            // Moves keyFrom so it sits just before keyTo, or before the first group whose level
            // equals RWLEVEL_BODY when keyTo is null. The same key, or a group already in place,
            // returns with no change. A null keyFrom throws NullPointerException here.
            if(keyFrom.equals(keyTo)){
                return;
            }

            RWGroupByImpl groupBy = (RWGroupByImpl)getByKey(keyFrom);
            if(groupBy == null){
                throw new IllegalArgumentException("Wrong group by key " + keyFrom);
            }

            RWGroupByImpl next;
            if(keyTo == null){
                next = (RWGroupByImpl)getByLevel(RWLEVEL_BODY);
            }
            else{
                next = (RWGroupByImpl)getByKey(keyTo);
            }
            if(next == null){
                throw new IllegalArgumentException("Wrong group by key " + keyTo);
            }
            if(groupBy.getNext() == next){
                return;
            }

            // Save variables for section renumbering
            RWGroupByImpl prevGroupBy = (RWGroupByImpl)next.getPrevious();
            RWGroupBySectionDefImpl prevSection = prevGroupBy.getSectionImpl();
            RWGroupBySectionDefImpl fromSection = groupBy.getSectionImpl();
            RWGroupBySectionDefImpl toSection = next.getSectionImpl();
            RWGroupBySectionDefImpl toParent = (RWGroupBySectionDefImpl)toSection.getParent();
            RWGroupBySectionDefImpl fromChild = fromSection.getChildGroupByImpl();
            RWGroupBySectionDefImpl fromParent = (RWGroupBySectionDefImpl)fromSection.getParent();

            // reorder the collection
            groupBys.remove(groupBy);
            // After the removal, indexOf(next) is next's current index, so the group lands
            // directly before it.
            groupBys.add(groupBys.indexOf(next), groupBy);

            // Move sections
            RWGroupBySectionDefImpl.moveSection(fromSection, toParent);
            RWGroupBySectionDefImpl.moveSection(toSection, fromSection);
            RWGroupBySectionDefImpl.moveSection(fromChild, fromParent);

            // Fix pageBy styles 
            fixPageByStyles();
            fixOrientation(prevSection, fromSection, toSection);

            // Backend notification
            RWDelta delta = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationMoveGroupBySection);
            delta.addValueTag("rw_tree_type", fromSection.getTreeType());
            delta.addValueTag("rw_node_key", fromSection.getNodeKey());
            // The backend index is computed after the list reorder, so it reflects the new
            // position.
            delta.addValueTag("index", String.valueOf(getBackendIndex(groupBy))); //$NON-NLS-1$
            delta.endDelta();

            // reset the incremental fetch
            RWInstanceImpl rwLocalInstance = this.rwDef.getRwInstanceImpl();
            rwLocalInstance.resetIncrFetchPosition();
            rwLocalInstance.forceApplyChanges();
        }
        finally {
            if(Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "moveByKey"); //$NON-NLS-1$
            }
        }
    }
    
    /**
     * prevSection is the section of next's former predecessor, which after the move is the moved
     * group's new predecessor; nextSection is next's section.
     */
    private void fixOrientation(
        RWGroupBySectionDefImpl prevSection, 
        RWGroupBySectionDefImpl moved, 
        RWGroupBySectionDefImpl nextSection)
    {
        try {
            if (moved.isHorizontal()) {
                /* If both neighbours are vertical, change the 
                    * horizontality of moved group-by to vertical. 
                    */
                if (!prevSection.isHorizontal() && !nextSection.isHorizontal())
                {
                    moved.setHorizontal(false);
                }
            }
            else {
                /* If both neighbours of a vertical group-by are horizontal,
                    * re-apply horizontality on the previous section.
                    */
                if (prevSection.isHorizontal() && nextSection.isHorizontal()) 
                {
                    prevSection.setHorizontal(true);
                }
            }
        } catch (WebObjectsException woex) {
            throw new MSTRUncheckedException(woex);
        }
        
    }

    /**
     * Returns whether first page property
     */
    public boolean isFirstPage()
    {
        return firstPageFlag;
    }

    /**
     * Returns whether last page property
     */
    public boolean isLastPage()
    {
        return lastPageFlag;
    }

    /** 
     * Returns whether collection has units that can not be recognized.
     */
    public boolean hasInvalidUnits()
    {
        return hasInvalidUnits;
    }

    RWGroupByImpl getImpl(int index)
    {
        return (RWGroupByImpl)groupBys.get(index);
    }

    // ****************************************** Position ************************************

    private int getInsertPosition(String nextGroupByKey)
    {
        int index = 0;
        if(nextGroupByKey != null && nextGroupByKey.length() != 0){
            RWGroupBy nextGroupBy = getByKey(nextGroupByKey);
            for (int i = 0; i < groupBys.size(); ++i) {
                RWGroupBy groupBy = groupBys.get(i);
                if(groupBy == nextGroupBy) {
                    break;
                }
                if(groupBy.getSection().getType() == EnumRWUnitTypes.RWUNIT_GROUPBY){
                    ++index;
                }
            }
        }
        else{
            for (int i = groupBys.size() - 1; i >= 0; --i) {
                if(get(i).getLevel() <= 99){
                    index = i + 1;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Returns index of the group by in the page grouping tree.
     */
    int getBackendIndex(RWGroupBy groupBy)
    {
        if (groupBy == null) {
            throw new IllegalArgumentException( "Null group by."); //$NON-NLS-1$
        }
        // Example: with firstGroupPosition 2, list index 2 maps to backend index 2 and index 5 to
        // 5. With firstGroupPosition 1, list index 1 maps to 2.
        return indexOf(groupBy) - firstGroupPosition + 2;
    }

    // *********************************** pageBy handling *******************************

    void onSetPageByStyle(RWGroupByImpl groupBy)
    {
        // Spreads a group's new style to the other entries through setPageByStyleImpl. Style 1 is
        // pushed onto every earlier entry and style 2 onto every later one. Other values change
        // nothing.
        int index = indexOf(groupBy);
        int style  = groupBy.getPageByStyle();

        if(style == 1){
            for (int preIndex = index - 1; preIndex >= 0; --preIndex) {
                getImpl(preIndex).setPageByStyleImpl(1);
            }
        }
        else if(style == 2){
            for(int i = index + 1, count = size(); i < count; ++i){
                getImpl(i).setPageByStyleImpl(2);
            }
        }
        else if(style == 3){
            // Change following group-bys of style 1
            int count = size();
            for (int postIndex = index + 1; postIndex < count; ++postIndex) {
                RWGroupByImpl post = getImpl(postIndex);
                if (post.getPageByStyle() != 1) {
                    break;
                }
                post.setPageByStyleImpl(3);
            }

            // Change preceding group-bys up to one of style 1
            for (int preIndex = index - 1; preIndex >= 0; --preIndex) {
                RWGroupByImpl pre = getImpl(preIndex);
                if (pre.getPageByStyle() == 1) {
                    break;
                }
                pre.setPageByStyleImpl(3);
            }
        }
    }

    void fixPageByStyles()
    {
        RWGroupByImpl previous;
        // getImpl(0) requires at least one entry.
        RWGroupByImpl current = getImpl(0);
        // Walks adjacent pairs from the start. Pairs whose earlier entry is below level 1 are
        // skipped, and the walk stops at the first entry above level 99. Style 2 is copied forward
        // unconditionally, while style 3 only turns a following style 1 into 3.
        for (int i = 1, count = size(); i < count; ++i) {
            previous = current;
            current = getImpl(i);
            if(previous.getLevel() < 1){
                continue;
            }
            if (current.getLevel() > 99) break;
            switch(previous.getPageByStyle()){
                case 2 :
                    current.fixPageByStyle(2);
                    break;
                case 3 :
                    if (current.getPageByStyle() == 1) {
                        current.fixPageByStyle(3);
                    }
                    break;
            }
        }
    }

    static void connect(RWGroupByImpl groupBy, RWGroupBySectionDefImpl section)
    {
        // Sets both directions of the group/section link.
        groupBy.setSection(section);
        section.setGroupBy(groupBy);
    }



    // ************************** Backend ************************************

    RWDelta startDelta(int type)
    {
        // Uses the definition's shared delta object. Callers add value tags and then call endDelta
        // to close the entry.
        RWDelta delta = rwDef.getDelta();
        delta.startDelta(type);
        return delta;
    }


    // ***************************** Page by tree *******************************
    void handlePageByTree(
          SAXSupport sax,
          WebObjectInfoImpl info,
          String uri, 
          Attributes attributes) 
            throws SAXException 
    {
        // Any earlier page-by tree is replaced by a fresh root. Parsing of the rest is handed to
        // that root, which is given this collection.
        pageByRoot = new RWGroupByElementImpl(null, "Root", 0, true); //$NON-NLS-1$
        firstPageFlag = SAXSupport.getBoolAttribute(attributes, "fpg", false); //$NON-NLS-1$
        lastPageFlag = SAXSupport.getBoolAttribute(attributes, "lpg", false); //$NON-NLS-1$
        pageByRoot.handleTree(this, sax, info);
    }

    void buildPageByTreeState(WebXMLBuilder xml, int ordinal)
    {
        // Writes nothing if no page-by tree was parsed. Otherwise it writes an rwpbt element with
        // both flags and, if present, the root's children built with the same ordinal.
        if (pageByRoot != null) {
            xml.addChild("rwpbt"); //$NON-NLS-1$
            xml.addBoolAttribute("fpg", firstPageFlag); //$NON-NLS-1$
            xml.addBoolAttribute("lpg", lastPageFlag); //$NON-NLS-1$
            if (pageByRoot.getChildren() != null) {
                RWGroupByElementsImpl children = (RWGroupByElementsImpl)pageByRoot.getChildren(); 
                children.buildStateBody(xml, ordinal);
            }
            xml.closeElement();
        }
    }
    
    // helper collections
    private List<RWGroupBy> groupBys = new ArrayList<RWGroupBy>();
}
