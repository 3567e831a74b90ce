package com.ralrerix.web.objects.rw;

/**
 * RWUserObject represents a metric or attribute that has been added to the data set using a function definition.
 */
public interface RWUserObject extends RWDataSetItem {

    /**
     * Spelled getID here, while RWThreshold and RWUnitDef use getId and getKey.
     */
    String getID();

    String getName();

    void setName(String name);

    RWDataSet getDataSet();
}
