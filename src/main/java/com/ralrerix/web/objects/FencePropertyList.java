package com.ralrerix.web.objects;

import java.util.ArrayList;

/**
 * The Class FencePropertyList is a generic List which overrides the add and remove
 * methods to set the webFence IsModified flag to true when the list is modified
 */
class FencePropertyList<T> extends ArrayList<T> {

    /**
     * A fence of any class other than WebFenceImpl fails on the cast when the list changes.
     */
    WebFence _webFence;

    /**
     * Instantiates a new fence property list which is associated with the given WebFence
     * 
     * @param fence The fence
     */
    public FencePropertyList(WebFence fence) {
        _webFence = fence;
    }

    @Override
    public boolean add(T e) {
        // The fence is flagged only when the list actually changed. Other mutators such as addAll,
        // set and clear do not flag it.
        boolean ret = super.add(e);

        if (ret) {
            ((WebFenceImpl) _webFence).setIsModified(true);
        }

        return ret;
    }

    @Override
    public boolean remove(Object o) {
        boolean ret = super.remove(o);

        if (ret) {
            ((WebFenceImpl) _webFence).setIsModified(true);
        }

        return ret;
    }

}
