package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebObjectsException;

import java.util.Comparator;

/**
 * The RWSectionDef is where the rich stuff is.
 */
public interface RWSectionDef extends RWUnitDef {

    /**
    * Get the group by info defined for this level.
    *
    * @return RWGroupBy defined for this level
    */
    public RWGroupBy getGroupBy();

    /**
     * Get the level corresponding to this SectionNode.
     * N.B. The level of this section will be one greater than the level of the data set
     *
     * @return This section's level.
     */
    public int getGroupByLevel();

    /**
    * Get the number of children defined for this level.
    *
    * @return The number of children at this level.
    */
    public int getChildCount();

    /**
    * Get the child corresponding to a given index.
    *
    * @param The index of the child of interest.
    * @return The child corresponding to the given index.
    */
    public RWUnitDef getChild(int index);

    /**
    * Get the child corresponding to the given key.
    *
    * @param key of the child.
    * @return child corresponding to the given key.
    */
    public RWUnitDef getChildByKey(String nodeKey);

    /**
    * Add a child of the default type..
    *
    * @param the node index at which this child is added
    * @return the new node
    */
    public RWUnitDef addChild(int nodeIndex);

    /**
    * Add a child of the given type and name.
    *
    * @param type the type of the node.  Defined in RWUnitDef.  E.g.
    * @param name of the node to be added
    * @return the new node
    */
    public RWUnitDef addChild(int type, String name);

    /**
    * Add a child of the given type, name and key.
    *
    * @param type the type of the node.  Defined in RWUnitDef.  E.g.
    * @param name of the node to be added
    * @param key of the node to be added
    *
    * @return the new node
    */

    public RWUnitDef addChild(int type, String name, String key);

    /**
    * Remove child with the given key from this level.
    *
    * @param key of the item to be removed
    * @return the removed item
    */
    public RWUnitDef removeChildByKey(String key);

    /**
    * Get the index corresponding to the given child.
    *
    * @param in the child of interest.
    * @return The child's index, or -1 if not found.
    */
    public int indexOf(RWUnitDef child);

    /**
    * Sort the children using the specified comparator.
    *
    * @param in the specified comparator.
    */
    public void	sortChildren(Comparator comparator);

    /**
    * Determine if this section's children are horizontal.
    *
    * @return true if this section's childre are horizontal, false otherwise
    */
    public boolean isHorizontal();

    /**
    * Set if this section's children are horizontal.
    *
    * @param in true if this section's children are horizontal, false otherwise
    */
    public void setHorizontal(boolean horizontal) throws WebObjectsException;

    /**
    * @return the RWFieldGroup
    */
    public RWFieldGroupDef getFieldGroup();

    // Convenience methods for adding controls.

    /**
    * Add a control at this level.
    *
    * @param in the key of the control being added
    * @param in the type of the control
    * @return control
    */
    public RWControlDef addControl(String key, int type);

    /**
    * Add a control at this level.
    *
    * @param key the key of the control being added
    * @param type the type of the control
    * @param name the name of the control
    * @return control
    */
    public RWControlDef addControl(String key, int type, String name);

    /**
    * Add a control at this level.
    *
    * @param key the key of the control being added
    * @param type the type of the control
    * @param subType the subtype of the control
    * @param name of the control
    *
    * @return control
    */
    public RWControlDef addControl(String key, int type, EnumWebControlSubType subtype, String name);
}
