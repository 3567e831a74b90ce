package com.ralrerix.utils;

/**
 * The MutableTreeNode interface extends the {@link GenericTreeNode} interface
 * with methods that allow users to do the following:
 * <ul>
 * <li>Modify the node's name and value.
 * <li>Add and remove children from the node.
 * </ul>
 */
public interface MutableTreeNode<T> extends GenericTreeNode<T>
{

    /**
     * Sets the name of the tree node.
     *
     * @param aName The name of the tree node.
     */
    public void setName(String aName);

    /**
     * Sets the value of the tree node.
     *
     * @param aValue The value of the tree node.
     */
    public void setValue(T aValue);

    /**
     * Adds a child to the end of the list of children associated with the tree
     * node.
     * <p>
     * This method calls the {@link #add(MutableTreeNode, int)} with an index
     * equal to one more than the last index in the list of children.
     *
     * @param child The child to add.
     */
    public void add(MutableTreeNode<T> child);

    /**
     * Adds a child at the given index in the list of children associated with
     * the tree node.
     *
     * @param treeNode The child to add.
     * @param index The index to set the child at.
     * @exception IllegalArgumentException Thrown when
     *            <ul>
     *            <li>The <code>treeNode</code> parameter is null.
     *            <li>The <code>treeNode</code> parameter is an ancestor of this
     *            tree node.
     *            </ul>
     * @exception ArrayIndexOutOfBoundsException Thrown when the
     *            <code>index</code> parameter is out of the bounds of acceptable
     *            indexes for this tree node.
     */
    public void add(MutableTreeNode<T> treeNode, int index)
        throws IllegalArgumentException,
        ArrayIndexOutOfBoundsException;

    /**
     * Removes the given node from the list of children associated with the tree
     * node.
     *
     * @param treeNode The node to remove.
     * @exception IllegalArgumentException Thrown when
     *            <ul>
     *            <li>The <code>treeNode</code> parameter is null.
     *            <li>The <code>treeNode</code> parameter is not a child of this
     *            tree node.
     *            </ul>
     */
    public void remove(MutableTreeNode<T> treeNode)
        throws IllegalArgumentException;

    /**
     * Removes the child at the given index from the list of children associated
     * with the tree node.
     *
     * @param index The index of the child to remove.
     * @return The node that was removed.
     * @exception ArrayIndexOutOfBoundsException Thrown when the
     *            <code>index</code> parameter is out of the bounds of acceptable
     *            indexes for this tree node.
     */
    public MutableTreeNode<T> remove(int index)
        throws ArrayIndexOutOfBoundsException;
}
