/*
 * Runtime section that holds ordered child units whose definitions must be children of its own
 * definition, and passes them to an RWVisitor between start and end section events. Layout
 * sections using master page header and footer are visited with the root's header and footer in
 * place of their own. After data loads, on-demand panel stacks get empty panels and panels get
 * hidden objects, so the runtime tree covers the whole definition.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.SimpleListObj;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.rw.EnumRWUnitTypes;
import com.ralrerix.web.objects.rw.RWLayoutSectionDef;
import com.ralrerix.web.objects.rw.RWSection;
import com.ralrerix.web.objects.rw.RWUnit;
import com.ralrerix.web.objects.rw.RWVisitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class RWSectionImpl extends RWUnitImpl implements RWSection {
    private static final String CLASSNAME = "com.ralrerix.web.objects.RWSectionImpl";

    /**
     * List order is visit order; sortChildren can change it.
     */
    private List children = new ArrayList();
    /**
     * One-shot: the next visible iterate skips children and clears it.
     */
    private boolean _isSkippedChildrenOnce = false;
    private boolean _isBeginOfHorizontalSections = false;
    private boolean _isEndOfHoriztonalSections = false;
    /**
     * Null until setGroupByElements is called.
     */
    private SimpleList groupByElements;

    RWSectionImpl(RWSectionDefImpl defImpl) {
        super(defImpl);
    }

    /**
     * Definitions are compared by identity, keeping the runtime tree shaped like the definition
     * tree; the parent is set before appending.
     */
    void add(RWUnitImpl unitImpl) {
        if (unitImpl.getDefinition().getParent() != getDefinition()) {
            throw new IllegalArgumentException("Child's definition is not a child of this section definition");
        }
        unitImpl.setParent(this);
        children.add(unitImpl);
    }

    /**
     * An index outside 0..size makes the list throw IndexOutOfBoundsException.
     */
    void add(RWUnitImpl unitImpl, int index) {
        if (unitImpl.getDefinition().getParent() != getDefinition()) {
            throw new IllegalArgumentException("Child's definition is not a child of this section definition");
        }

        unitImpl.setParent(this);
        children.add(index, unitImpl);
    }

    public int getChildCount() {
		// The value string is built only when FINE logging is enabled.
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getChildCount", "Property value", String.valueOf(children.size()));
		}
        return children.size();
    }

    public RWUnit getChild(int i) {
    	RWUnit ru = (RWUnit) children.get(i);
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getChild", "Property value", ru);
		}
        return ru;
    }

    public int indexOf(RWUnit unit) {
    	return this.children.indexOf(unit);
    }

    public void setSkippedChildrenOnce(boolean isSkipped) {
        _isSkippedChildrenOnce = isSkipped;
    }

    /**
     * Only subsections and panels may be reordered; Collections.sort is stable, so ties keep their
     * order.
     */
    public void sortChildren(Comparator comparator) {
        if ((getDefImpl().getType() != EnumRWUnitTypes.RWUNIT_SUBSECTION)
            && (getDefImpl().getType() != EnumRWUnitTypes.RWUNIT_PANEL)) {
            throw new UnsupportedOperationException("Sorting is not allowed for this section type.");
        }
        Collections.sort(this.children, comparator);
    }

    RWUnitImpl getChildImpl(int i) {
        return (RWUnitImpl) children.get(i);
    }

    void iterate(RWVisitor visitor, RWIterateSettings settings) throws WebObjectsException {
        // Returning here sends neither start nor end events and leaves a pending skip flag set.
        if (!settings.visitVisibleOnly(this)) {
            return;
        }

        visitor.onStartSection(this);
        if (!_isSkippedChildrenOnce) {
            boolean useMasterPage = false;
            if (getDefImpl() instanceof RWLayoutSectionDef) {
                try {
                    // Defaults to true when absent; if reading throws, the flag stays false and
                    // children are visited directly.
                    useMasterPage =
                        getDefImpl()
                            .getFormat()
                            .getBoolValue(
                                "FormattingLayout",
                                "UseMasterPageHeaderFooter",
                                true);
                } catch (WebObjectsException e) {
                    //ignore
                }
            }
            if (useMasterPage) {
                specialIterate(visitor, settings);
            } else {
                for (int i = 0, size = getChildCount(); i < size; i++) {
                    getChildImpl(i).iterate(visitor, settings);
                }
            }
        }
        // Cleared after each visible visit, so a skip lasts one traversal.
        _isSkippedChildrenOnce = false;
        visitor.onEndSection(this);
    }

    // Visits the root's leading (type 6) and trailing (type 7) units around this
    // section's children, leaving out this section's own units of those types.
    void specialIterate(RWVisitor visitor, RWIterateSettings settings) throws WebObjectsException {
        // The root must have at least one child, since its first and last children are read
        // unconditionally.
        RWUnitImpl rootSection = (RWUnitImpl) getRoot();

        {
            RWUnitImpl child = rootSection.getChildImpl(0);
            if (child.getDefImpl().getType() == EnumRWUnitTypes.RWUNIT_PAGE_HEADER) {
                child.iterate(visitor, settings);
            }
        }

        // Example: children [header, A, B, footer] loop from 1 to before 3, visiting A and B. When
        // this section is the root, its header and footer are then visited once each, by the
        // blocks around the loop.
        int iter = 0;
        int childCount = getChildCount();
        if (childCount > 0) {
            if (this.getChildImpl(0).getDefImpl().getType() == EnumRWUnitTypes.RWUNIT_PAGE_HEADER) {
                iter++;
            }
            if (this.getChildImpl(childCount - 1).getDefImpl().getType() == EnumRWUnitTypes.RWUNIT_PAGE_FOOTER) {
                childCount--;
            }
        }
        for (int i = iter; i < childCount; i++) {
            getChildImpl(i).iterate(visitor, settings);
        }

        {
            RWUnitImpl child = rootSection.getChildImpl(rootSection.getChildCount() - 1);
            if (child.getDefImpl().getType() == EnumRWUnitTypes.RWUNIT_PAGE_FOOTER) {
                child.iterate(visitor, settings);
            }
        }
    }

    protected void setBeginOfHorizontalSections(boolean isBegin) {
        _isBeginOfHorizontalSections = isBegin;
    }

    protected void setEndOfHorizontalSections(boolean isEnd) {
        _isEndOfHoriztonalSections = isEnd;
    }

    public boolean isBeginOfHorizontalSections() {
        return _isBeginOfHorizontalSections;
    }

    public boolean isEndOfHorizontalSections() {
        return _isEndOfHoriztonalSections;
    }

    /**
     * Fills a new list of its own from ids instead of keeping ids.
     */
    void setGroupByElements(SimpleList ids) {
        groupByElements = new SimpleListObj();
        groupByElements.addAll(ids);
    }

    public SimpleList getGroupByElements() {
        return groupByElements;
    }

    /**
     * Self first, then each child recursively, so m covers the whole subtree.
     */
    void registerUnits(Map m) {
        super.registerUnits(m);

        for (int i = 0, size = children.size(); i < size; i++) {
            ((RWUnitImpl) children.get(i)).registerUnits(m);
        }
    }

    // if necessary, create empty panels
    void addMissingPanels(RWDataImpl data) {
        if (!(getDefImpl() instanceof RWPanelStackDefImpl)) {
            return;
        }
        RWPanelStackDefImpl panelStackDef = (RWPanelStackDefImpl) getDefImpl();
        if (!panelStackDef.onDemandPanels()) {
            return;
        }
        // The data holds at most the current panel; more than one child, or one that isn't
        // current, is rejected.
        int childSize = children.size();
        if (childSize == 0) {
            return;
        }

        if (childSize > 1) {
            throw new IllegalStateException("There shall be only one child panel.");
        }

        // choose current panel
        String currentPanelKey = panelStackDef.getCurPanelKey();
        RWUnitImpl currentPanel = (RWUnitImpl) children.remove(0);
        if (StringUtils.isNotEqual(currentPanel.getDefImpl().getKey(), currentPanelKey)) {
			throw new IllegalStateException("Wrong current panel in data.");
		}

        // create empty for rest panels
        childSize = panelStackDef.getChildCount();
        for (int i = 0 ; i < childSize; i++) {
            RWSectionDefImpl panelDef = (RWSectionDefImpl) panelStackDef.getChild(i);
            if (!panelDef.getKey().equals(currentPanelKey)) {
                RWSectionImpl child = data.newSection(panelDef);
                add(child);
                data.registerUnit(child);
            } else {
                add(currentPanel);
            }
        }
    }

    // add missing object for panels
    void addMissingUnitsInPanel(RWDataImpl data) {
        // For each definition child other than a panel stack with no runtime child of the same
        // definition by identity, appends a hidden object and registers it; appended objects
        // follow existing ones whatever the definition order.
        if (!(getDefImpl() instanceof RWPanelDefImpl)) {
			return;
		}
        RWPanelDefImpl panelDef = (RWPanelDefImpl) getDefImpl();
        RWUnitDefImpl unitDef;
        for (int i =0 ; i < panelDef.getChildCount(); i++) {
            unitDef = panelDef.getChildImpl(i);
            if (unitDef.getType() != EnumRWUnitTypes.RWUNIT_PANEL_STACK) {
            	boolean foundUnit = false;
	            for (int j = 0; j < this.children.size(); j++) {
	                RWUnitImpl ri = (RWUnitImpl) this.children.get(j);
	                if (ri.getDefImpl() == unitDef) {
	                	foundUnit = true;
	                	break;
	                }
	            }
	            if (foundUnit == false) {
	                RWObjectImpl obj = data.newObject(unitDef);
	                obj.setHidden(true);
	                add(obj);
	                data.registerUnit(obj);
	            }
            }
        } //for (int i)
    } //addMissingUnitsInPanel()
}
