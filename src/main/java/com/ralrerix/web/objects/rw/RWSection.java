package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.SimpleList;

import java.util.Comparator;

/**
 * RSSection provides read only behavior of RWSectionDef
 */
public interface RWSection extends RWUnit {

    public int getChildCount();

    public void setSkippedChildrenOnce(boolean b);

    /**
     * The index runs from 0 to getChildCount() minus one.
     */
    public RWUnit getChild(int ii);

    public int indexOf(RWUnit child);

    /**
     * This reorders the children in place, so indexes from getChild and indexOf change afterwards.
     */
    public void sortChildren(Comparator comparator);

    public RWSection getRoot();

    boolean isBeginOfHorizontalSections();

    boolean isEndOfHorizontalSections();

    /*
	 * this method is for getting the group by elements that the current section contains
	 * the returned vector contains the key for all the group by elements
	 */
    public SimpleList getGroupByElements();
}
