package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.xml.XMLBuilder;

import java.util.ArrayList;

/**
 * MonitorSort provides the methods to set sort criteria for 
 * monitor models.
 */
class MonitorSortImpl implements MonitorSort {
    
    /** Classname */
    private static final String CLASSNAME = "com.ralrerix.web.objects.admin.monitors.MonitorSortImpl";

    /**
     * The list holds only MonitorSortConditionImpl objects, in insertion order; buildXML casts
     * each entry and would fail on any other type.
     */
    private ArrayList sortConditions;
  
    //------------------------------------------------------------------------------------------
    /** 
     * Constructor.
     */ 
    MonitorSortImpl() {
        sortConditions = new ArrayList();
    }

    /**
     * Adds a new sort condition to the list of sort conditions.
     *
     * @param sortField <code>int</code> type of sort.
     * @param sortOrder <code>int</code> sort order.
     * @return <code>MonitorSortCondition</code> returns a new
     * sort condition.
     */
    public MonitorSortCondition add(int sortField, int sortOrder) {
        // Duplicates are allowed; adding the same field and order twice gives two separate
        // entries.
        MonitorSortConditionImpl sc = new MonitorSortConditionImpl(sortField, sortOrder);
        sortConditions.add(sc);        
        return sc;
    }
    
    /**
     * Get the <code>MonitorSortCondition</code> that is at the
     * specified index.
     *
     * @param index <code>int</code> index of sort condition to
     * return.
     * @return <code>MonitorSortCondition</code> sort condition at
     * the specified index.
     * @throws ArrayIndexOutOfBoundsException if the index does not exist.
     */
    public MonitorSortCondition get(int index) {
        // Bounds are checked here so that a bad index throws ArrayIndexOutOfBoundsException, as
        // documented.
        if (index < 0 || index >= sortConditions.size()) {
            throw new ArrayIndexOutOfBoundsException("Invalid index: " + index);
        }
        return (MonitorSortCondition) sortConditions.get(index);
    }
    
    /**
     * Removes the specified sort condition from the list of sort
     * conditions.
     *
     * @param sortCondition <code>MonitorSortCondition</code> sort
     * condition to remove.
     */
    public void remove(MonitorSortCondition sortCondition) {
        // Matching uses equals, which is identity here because the condition class does not
        // override it; a condition that is not in the list is ignored silently.
        if (sortConditions.contains(sortCondition)) {
            sortConditions.remove(sortCondition);
        } 
    }
    
    /**
     * Removes the sort condition at the specified index from the
     * list of sort conditions.
     * 
     * @param index <code>int</code> index of sort condition to remove.
     * @throws ArrayIndexOutOfBoundsException if the index does not exist.
     */
    public void remove(int index) {
        if (index < 0 || index >= sortConditions.size()) {
            throw new ArrayIndexOutOfBoundsException("Invalid index: " + index);
        }

        sortConditions.remove(index);
    }
    
    /**
     * Returns the number of sort conditions that were
     * added.
     *
     * @return <code>int</code> number of sort conditions that
     * were added.
     */
    public int size() {
        return sortConditions.size();
    }

    /**
     * Clears the list of sort conditions that were
     * added.
     * 
     */    
    public void clear() {
        sortConditions.clear();
    }

    //----------------------------------------------------------------------------------------------------------
    /**
     * Builds the XML for sort criteria.
     *
     * @return <code>String</code> XML representation of the sort criteria.
     */ 
    String buildXML() {
        XMLBuilder xmlBuilder = new XMLBuilder();

        // With no conditions, no "fss" element is written, and the returned string is whatever an
        // empty XMLBuilder yields.
        if (sortConditions.size() > 0) {
            xmlBuilder.addChild("fss");
            // "cn" records the number of conditions, so it always matches the count of "fs"
            // children written below.
            xmlBuilder.addAttribute("cn", this.sortConditions.size());
            for (int i = 0; i < sortConditions.size(); i++) {
                MonitorSortConditionImpl sc = (MonitorSortConditionImpl) sortConditions.get(i);
                sc.buildXML(xmlBuilder);
            }
            // closeAll closes the root "fss" element after the children, each of which has already
            // closed itself.
            xmlBuilder.closeAll();
        }
        return xmlBuilder.toString();
    }
}
